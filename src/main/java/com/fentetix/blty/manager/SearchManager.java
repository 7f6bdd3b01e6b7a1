/*
 * Queries the server for stored search settings, for users matching filter conditions or an
 * identity, and for a user id by identity, returning each outcome as a TaskResult. The two list
 * searches build their parameters and share doListSearch. doListSearch maps the response status to
 * a code and parses the "data" array into UserVo objects. Every server call here catches all
 * exceptions and stores code -3 with the exception. One instance is shared through getInstance.
 */
package com.fentetix.blty.manager;

import com.fentetix.blty.data.SearchCondition;
import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.task.TaskResult;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchManager extends BaseManager{

	private static SearchManager searchManager=null;

	private SearchManager(){

	}
	public static SearchManager getInstance(){
		if(searchManager==null){
			searchManager=new SearchManager();
		}
		return searchManager;
	}

	/**
	 * Loads the stored search settings; on status 1 the "data" object goes to SearchCondition,
	 * which gets null when that key is absent.
	 */
	public TaskResult<SearchCondition> getSearchCondition() {
		TaskResult<SearchCondition> taskResult=new TaskResult<SearchCondition>();
		try {
			String url="search/get-setting.do";
			JSONObject jsonObject=getHttpClient().get(url).asJSONObject();
			if(jsonObject.optInt("status")==1){
				SearchCondition data=new SearchCondition(jsonObject.optJSONObject("data"));
				taskResult.setCode(1); 
				taskResult.setData(data);
				taskResult.setMsg(jsonObject.optString("msg"));
			}else{
				taskResult.setCode(-1);
				taskResult.setMsg(jsonObject.optString("msg"));
			}
		} catch (Exception e) {
			taskResult.setCode(-3);
			taskResult.setException(e);
		}
		return taskResult;
	}

	/**
	 * Builds the filter query; with a null condition only pageIndex is sent. Marriage is the only
	 * filter sent conditionally, when it is greater than zero, so 0 means no marriage filter.
	 */
	public TaskResult<ArrayList<UserVo>> listSearchUsers(SearchCondition condition, int pageIndex) {
		String url="blty/blty_search.do";
		ArrayList<BasicNameValuePair> parameters=new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("pageIndex" , pageIndex+""));
		if(condition!=null){
			parameters.add(new BasicNameValuePair("gender" , condition.getGender()+""));
			parameters.add(new BasicNameValuePair("age1" , condition.getAge1()+""));
			parameters.add(new BasicNameValuePair("age2" , condition.getAge2()+""));
			parameters.add(new BasicNameValuePair("workCity" , condition.getWorkCity()+""));
			if(condition.getMarriage()>0){
				parameters.add(new BasicNameValuePair("marriage" , condition.getMarriage()+""));
			}
			parameters.add(new BasicNameValuePair("height1" , condition.getHeight1()+""));
			parameters.add(new BasicNameValuePair("height2" , condition.getHeight2()+""));
			parameters.add(new BasicNameValuePair("salary" , condition.getSalary()+""));
			parameters.add(new BasicNameValuePair("education" , condition.getEducation()+""));
			parameters.add(new BasicNameValuePair("avatar" , condition.getAvatar()+""));
		}
		return doListSearch(url, parameters);
	}

	/**
	 * Identity search with paging; the identity is sent exactly as given.
	 */
	public TaskResult<ArrayList<UserVo>> listSearchUsersByIdentity(String identity, int pageIndex) {
		String url="blty/fentetix-search-by-identity.do";
		ArrayList<BasicNameValuePair> parameters=new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("identity" , identity));
		parameters.add(new BasicNameValuePair("pageIndex" , pageIndex+""));
		return doListSearch(url, parameters);
	}

	/**
	 * On status 1 the data is the matched user's id as text, or an empty string when no positive
	 * userId is present; e.g. userId 42 gives "42", while 0 or a missing field gives "" with code
	 * still 1.
	 */
	public TaskResult<String> searchHonor(String identity) {
		TaskResult<String> taskResult=new TaskResult<String>();
		try {
			String url="search/search-by-identity.do";
			ArrayList<BasicNameValuePair> parameters=new ArrayList<BasicNameValuePair>();
			parameters.add(new BasicNameValuePair("identity" , identity));
			JSONObject jsonObject=getHttpClient().get(url, parameters).asJSONObject();
			if(jsonObject.optInt("status")==1){
				String data="";
				JSONObject dataObject=jsonObject.optJSONObject("data");
				if(dataObject!=null&&dataObject.optInt("userId" , 0)>0){
					data=dataObject.optInt("userId")+"";
				}
				taskResult.setCode(1); 
				taskResult.setData(data);
				taskResult.setMsg(jsonObject.optString("msg"));
			}else{
				taskResult.setCode(-1);
				taskResult.setMsg(jsonObject.optString("msg"));
			}
		} catch (Exception e) {
			taskResult.setCode(-3);
			taskResult.setException(e);
		}
		return taskResult;
	}
	
	/**
	 * Differs from RecommendManager's parsers in one case: status 1 with a missing or empty array
	 * keeps code 1 and sets the no-data message. Callers can then tell that case apart only by the
	 * null data. Status 11 gives code 11 and any other status gives -1.
	 */
	private TaskResult<ArrayList<UserVo>> doListSearch(String url, ArrayList<BasicNameValuePair> parameters) {
		TaskResult<ArrayList<UserVo>> taskResult=new TaskResult<ArrayList<UserVo>>();
		try{
			JSONObject jsonObject=getHttpClient().get(url, parameters).asJSONObject();
			if(jsonObject.optInt("status")==1||jsonObject.optInt("status")==11){
				if(jsonObject.optInt("status")==11){
					taskResult.setCode(11);
					taskResult.setMsg("已经是最后一页了");
				}else{
					taskResult.setCode(1);
				}
				JSONArray jsonArray=jsonObject.optJSONArray("data");
				if(jsonArray==null||jsonArray.length()==0){
					if(jsonObject.optInt("status")==11){
						taskResult.setMsg("已经是最后一页了");
					}else{
						taskResult.setCode(1);
						taskResult.setMsg("没有数据");
					}
					return taskResult;
				}
				ArrayList<UserVo> data=new ArrayList<UserVo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// Entries that are not JSON objects are skipped, so the returned list may be
					// shorter than the array.
					JSONObject object=jsonArray.optJSONObject(i);
					if(object!=null){
						data.add(new UserVo(object));
					}
				}
				taskResult.setData(data);
				// When items were returned, the server's msg replaces the last-page message set
				// for status 11.
				taskResult.setMsg(jsonObject.optString("msg"));
			}else{
				taskResult.setCode(-1);
				taskResult.setMsg(jsonObject.optString("msg"));
			}
		}catch (Exception e) {
			taskResult.setCode(-3);
			taskResult.setException(e);
		}
		return taskResult;
	}

}
