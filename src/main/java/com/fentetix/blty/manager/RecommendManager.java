/*
 * Fetches paged lists of recommended people from server endpoints and returns each outcome as a
 * TaskResult instead of throwing. Each public method builds a relative URL and query parameters,
 * usually pageIndex, then hands them to one of two private parsers. obtainRecommends turns the
 * response's "data" array into Recommend objects, and obtainUsers turns it into UserVo objects.
 * Both parsers map the response "status" to a result code and message. Any exception from the
 * request or the parsing is caught in the public method and stored as code -3 with the exception.
 * One instance is shared through getInstance.
 */
package com.fentetix.blty.manager;

import com.fentetix.blty.data.Recommend;
import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.exception.HttpRequestException;
import com.fentetix.blty.exception.HttpResponseException;
import com.fentetix.blty.exception.IllegalUrlException;
import com.fentetix.blty.exception.NetworkNotFoundException;
import com.fentetix.blty.task.TaskResult;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendManager extends BaseManager{

	/**
	 * Holds the shared instance, which getInstance creates on its first call; the private
	 * constructor stops other code from making more.
	 */
	private static RecommendManager manager=null;

	private RecommendManager(){
    }
    public static RecommendManager getInstance(){
        if(manager==null){
            manager=new RecommendManager();
        }
        return manager;
    }

	/**
	 * Requests one page of recommended users; pageIndex is sent as its decimal text, e.g. 2
	 * becomes "2".
	 */
	public TaskResult<ArrayList<Recommend>> listRecommendUsers(int pageIndex) {
		TaskResult<ArrayList<Recommend>> taskResult=new TaskResult<ArrayList<Recommend>>();
		try {
			String url="recommend/index.do";
			ArrayList<BasicNameValuePair> parameters=new ArrayList<BasicNameValuePair>();
			parameters.add(new BasicNameValuePair("pageIndex" , pageIndex+""));
			obtainRecommends(taskResult, url, parameters);
		}catch (Exception e){
			// Network, URL or response failures thrown by obtainRecommends end up here, so callers
			// get code -3 and the exception; data stays unset.
			taskResult.setCode(-3);
			taskResult.setException(e);
		}
		return taskResult;
	}

	/**
	 * Calls the same endpoint as listSquaredUp but parses the entries as Recommend rather than
	 * UserVo.
	 */
	public TaskResult<ArrayList<Recommend>> listBltyGuests(int pageIndex) {
		TaskResult<ArrayList<Recommend>> taskResult=new TaskResult<ArrayList<Recommend>>();
		try {
			String url="blty/squaredup.do";
			ArrayList<BasicNameValuePair> parameters=new ArrayList<BasicNameValuePair>();
			parameters.add(new BasicNameValuePair("pageIndex" , pageIndex+""));
			obtainRecommends(taskResult, url, parameters);
		}catch (Exception e){
			taskResult.setCode(-3);
			taskResult.setException(e);
		}
		return taskResult;
	}

	/**
	 * Searches by an identity string; no pageIndex is sent, so the server decides how much one
	 * call returns.
	 */
	public TaskResult<ArrayList<Recommend>> searchGuests(String identity) {
		TaskResult<ArrayList<Recommend>> taskResult=new TaskResult<ArrayList<Recommend>>();
		try {
			String url="blty/search-by-identity.do";
			ArrayList<BasicNameValuePair> parameters=new ArrayList<BasicNameValuePair>();
			parameters.add(new BasicNameValuePair("identity" , identity));
			obtainRecommends(taskResult, url, parameters);
		}catch (Exception e){
			taskResult.setCode(-3);
			taskResult.setException(e);
		}
		return taskResult;
	}

	/**
	 * Adds a gender filter to the paged request; both ints are sent as text, e.g. gender 1 goes
	 * out as "1".
	 */
	public TaskResult<ArrayList<Recommend>> listBltyGuestsByGender(int pageIndex, int gender) {
		TaskResult<ArrayList<Recommend>> taskResult=new TaskResult<ArrayList<Recommend>>();
		try {
			String url="blty/get_honor.do";
			ArrayList<BasicNameValuePair> parameters=new ArrayList<BasicNameValuePair>();
			parameters.add(new BasicNameValuePair("pageIndex" , pageIndex+""));
			parameters.add(new BasicNameValuePair("gender" , gender+""));
			obtainRecommends(taskResult, url, parameters);
		}catch (Exception e){
			taskResult.setCode(-3);
			taskResult.setException(e);
		}
		return taskResult;
	}

	/**
	 * Same error handling as the Recommend methods, but entries go through obtainUsers and become
	 * UserVo objects.
	 */
	public TaskResult<ArrayList<UserVo>> listRecommendNewUsers(int pageIndex) {
		TaskResult<ArrayList<UserVo>> taskResult=new TaskResult<ArrayList<UserVo>>();
		try {
			String url="recommend/latest.do";
			ArrayList<BasicNameValuePair> parameters=new ArrayList<BasicNameValuePair>();
			parameters.add(new BasicNameValuePair("pageIndex" , pageIndex+""));
			obtainUsers(taskResult, url, parameters);
		}catch (Exception e){
			taskResult.setCode(-3);
			taskResult.setException(e);
		}
		return taskResult;
	}

	public TaskResult<ArrayList<UserVo>> listSquaredUp(int pageIndex) {
		TaskResult<ArrayList<UserVo>> taskResult=new TaskResult<ArrayList<UserVo>>();
		try {
			String url="blty/squaredup.do";
			ArrayList<BasicNameValuePair> parameters=new ArrayList<BasicNameValuePair>();
			parameters.add(new BasicNameValuePair("pageIndex" , pageIndex+""));
			obtainUsers(taskResult, url, parameters);
		}catch (Exception e){
			taskResult.setCode(-3);
			taskResult.setException(e);
		}
		return taskResult;
	}

	/**
	 * memberType is passed through unchanged as a text parameter next to pageIndex.
	 */
	public TaskResult<ArrayList<Recommend>> listBltyRecommends(int pageIndex, int memberType) {
		TaskResult<ArrayList<Recommend>> taskResult=new TaskResult<ArrayList<Recommend>>();
		try {
			String url="blty/recommend.do";
			ArrayList<BasicNameValuePair> parameters=new ArrayList<BasicNameValuePair>();
			parameters.add(new BasicNameValuePair("pageIndex" , pageIndex+""));
			parameters.add(new BasicNameValuePair("memberType" , memberType+""));
			obtainRecommends(taskResult, url, parameters);
		}catch (Exception e){
			taskResult.setCode(-3);
			taskResult.setException(e);
		}
		return taskResult;
	}

	/**
	 * Performs the GET and fills taskResult in place, while checked exceptions propagate to the
	 * caller, which turns them into code -3. Status 1 with items gives code 1. Status 11 gives
	 * code 11 with the last-page message, whether or not items come back. Status 1 with a missing
	 * or empty array gives code -2. Any other status gives code -1 with the server's msg.
	 */
	private void obtainRecommends(TaskResult<ArrayList<Recommend>> taskResult,
			String url, ArrayList<BasicNameValuePair> parameters)
			throws HttpResponseException, IllegalUrlException,
			HttpRequestException, NetworkNotFoundException {
		JSONObject jsonObject=getHttpClient().get(url, parameters).asJSONObject();
		// Status is read with optInt, so a missing or non-numeric status reads as 0 and takes the
		// -1 branch.
		if(jsonObject.optInt("status")==1||jsonObject.optInt("status")==11){
			if(jsonObject.optInt("status")==11){
				taskResult.setCode(11);
				taskResult.setMsg("已经是最后一页了");
			}else{
				taskResult.setCode(1);
			}
			// optJSONArray returns null when "data" is absent or is not an array, and the next
			// check treats that the same as an empty list.
			JSONArray jsonArray=jsonObject.optJSONArray("data");
			if(jsonArray==null||jsonArray.length()==0){
				// For status 11 the code stays 11 and the last-page message is set again; only
				// status 1 is changed to -2.
				if(jsonObject.optInt("status")==11){
					taskResult.setMsg("已经是最后一页了");
				}else{
					taskResult.setCode(-2);
					taskResult.setMsg("没有数据");
				}
				// Returning here leaves data unset on the result.
				return;
			}
			ArrayList<Recommend> data=new ArrayList<Recommend>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the array; e.g. [object, 5, object] gives two items.
				JSONObject object=jsonArray.optJSONObject(i);
				if(object!=null){
					data.add(new Recommend(object));
				}
			}
			taskResult.setData(data);
			// Replaces the last-page message set for status 11 with the server's msg, or with an
			// empty string when msg is absent.
			taskResult.setMsg(jsonObject.optString("msg"));
		}else{
			taskResult.setCode(-1);
			taskResult.setMsg(jsonObject.optString("msg"));
		}
	}
	
	/**
	 * Works like obtainRecommends with the same status handling, except that it builds UserVo
	 * objects.
	 */
	private void obtainUsers(TaskResult<ArrayList<UserVo>> taskResult,
			String url, ArrayList<BasicNameValuePair> parameters) throws HttpResponseException, IllegalUrlException, HttpRequestException, NetworkNotFoundException {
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
					taskResult.setCode(-2);
					taskResult.setMsg("没有数据");
				}
				return;
			}
			ArrayList<UserVo> data=new ArrayList<UserVo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object=jsonArray.optJSONObject(i);
				if(object!=null){
					data.add(new UserVo(object));
				}
			}
			taskResult.setData(data);
			taskResult.setMsg(jsonObject.optString("msg"));
		}else{
			taskResult.setCode(-1);
			taskResult.setMsg(jsonObject.optString("msg"));
		}
	}

}
