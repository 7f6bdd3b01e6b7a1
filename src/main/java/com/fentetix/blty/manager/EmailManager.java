/*
 * Wraps the server's email endpoints (sending letters and greetings, listing mailboxes and
 * conversations, fetching the newest message, deleting, unread counts and reply templates) as
 * blocking calls that each return a TaskResult. The methods share one path: optional argument
 * checks that return early with code -1, then a GET or POST built from name/value pairs, then a
 * read of the JSON "status" field that sets the code, message and parsed data. Across the class, 1
 * means success, -1 means rejected input or a non-success status, -2 means success with no data,
 * and -3 means an exception, which is stored on the result. listEmails also returns 11 for the
 * last page. Some methods hand the request and its parsing to the inherited commonPostRequest.
 */
package com.fentetix.blty.manager;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.blty.data.Email;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.tools.StringTool;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class EmailManager extends BaseManager {
	private static EmailManager emailManager = null;

	private EmailManager() {
	}

	/**
	 * The private constructor leaves this as the only way to get an instance, and it creates the
	 * object on the first call.
	 */
	public static EmailManager getInstance() {
		if (emailManager == null) {
			emailManager = new EmailManager();
		}
		return emailManager;
	}

	/**
	 * 发送邮件
	 * 
	 * @param oppositeUserId
	 * @param content
	 * @param isFree
	 * @return
	 */
	public TaskResult<Email> sendEmail(String oppositeUserId, String content, String isFree) {
		// Both checks run before any network call, so an empty recipient or body returns -1 with a
		// message and sends no request; isFree is passed through unchecked.
		TaskResult<Email> result = new TaskResult<Email>();
		/**
		 * 1.检查收件人是否为空
		 */
		if (StringTool.isEmpty(oppositeUserId)) {
			result.setCode(-1);
			result.setMsg("请选择给哪个用户发邮件");
			return result;
		}

		/**
		 * 2.检查邮件内容是否为空
		 */
		if (StringTool.isEmpty(content)) {
			result.setCode(-1);
			result.setMsg("邮件内容不能为空");
			return result;
		}

		/**
		 * 3.组装参数，发出HTTP请求
		 */
		try {
			String url = "email/send-email.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("oppositeUserId", oppositeUserId));
			params.add(new BasicNameValuePair("content", content));
			params.add(new BasicNameValuePair("isFree", isFree));

			JSONObject json = getHttpClient().post(url, params).asJSONObject();
			// Only status 1 counts as sent. A status-1 reply without a "data" object is still
			// reported as -1, so code 1 always comes with an Email.
			if (json.optInt("status") == 1) {

				JSONObject data = json.optJSONObject("data");
				if (data == null) {
					result.setCode(-1);
					result.setMsg("没有数据");
					return result;
				}
				// The analytics event below fires only after the reply has been parsed into an
				// Email; rejections and exceptions record nothing.
				result.setCode(1);
				result.setData(new Email(data));
				result.setMsg(json.optString("msg"));
				
				//发信成功统计友盟事件
				MobclickAgent.onEvent(context, "sendEmail");
			} else {
				result.setCode(-1);
				result.setMsg(json.optString("msg"));
				return result;
			}

		} catch (Exception e) {
			// Any exception thrown in the try block ends here as code -3 with the exception
			// attached and no message set.
			result.setCode(-3);
			result.setException(e);
		}
		return result;
	}

	/**
	 * 发送打招呼
	 * 
	 * @param oppositeUserIds
	 * @param content
	 * @param isFree
	 * @return
	 */
	public TaskResult<Void> sendGreet(String oppositeUserIds, String content, String isFree) {
		// The checks match sendEmail, but several recipients travel in the one oppositeUserIds
		// string, and commonPostRequest's result replaces this local one.
		TaskResult<Void> result = new TaskResult<Void>();
		/**
		 * 1.检查收件人是否为空
		 */
		if (StringTool.isEmpty(oppositeUserIds)) {
			result.setCode(-1);
			result.setMsg("请选择打招呼的用户");
			return result;
		}

		/**
		 * 2.检查招呼内容是否为空
		 */
		if (StringTool.isEmpty(content)) {
			result.setCode(-1);
			result.setMsg("招呼内容不能为空");
			return result;
		}

		/**
		 * 3.组装参数，发出HTTP请求
		 */
		String url = "email/send-hi.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("oppositeUserIds", oppositeUserIds));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("isFree", isFree));
		result = commonPostRequest(url, params);

		//打招呼成功统计友盟事件
		if (result.getCode() == 1) {
			MobclickAgent.onEvent(context, "sayHello");
		}
		return result;
	}

	/**
	 * 列出邮件列表
	 * 
	 * @param type
	 * @param pageIndex
	 * @return
	 */
	public TaskResult<ArrayList<Email>> listEmails(String type, int pageIndex) {
		TaskResult<ArrayList<Email>> result = new TaskResult<ArrayList<Email>>();
		/**
		 * 1.检查邮件类型
		 */
		if (!"123".contains(type)) {
			result.setCode(-1);
			result.setMsg("邮件类型有误");
			return result;
		}

		/**
		 * 2.组装参数，发出HTTP请求
		 */
		try {
			String url = "email/list.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("emailType", type));
			params.add(new BasicNameValuePair("pageIndex", new StringBuilder(String.valueOf(pageIndex)).toString()));

			JSONObject json = getHttpClient().get(url, params).asJSONObject();
			// Status 11 is treated as a success alongside 1; any other status returns -1 with the
			// server's message.
			if (json.optInt("status") != 1 && json.optInt("status") != 11) {
				result.setCode(-1);
				result.setMsg(json.optString("msg"));
				return result;
			}
			if(json.optInt("status") == 11){
				result.setCode(11);
				result.setMsg("已经是最后一页了");
			}else {
				result.setCode(1);
			}

			JSONArray jsonArray = json.optJSONArray("data");
			// An empty or missing array keeps code 11 and the last-page text when the status was
			// 11, but becomes -2 when it was 1. For example, status 11 with [] returns code 11 and
			// null data.
			if (jsonArray == null || jsonArray.length() == 0) {
				if(json.optInt("status") == 11){
					result.setMsg("已经是最后一页了");
				}else{
					result.setCode(-2);
					result.setMsg("没有数据");
				}
				return result;
			}

			ArrayList<Email> data = new ArrayList<Email>();
			JSONObject item;
			for (int i = 0; i < jsonArray.length(); i++) {
				item = jsonArray.optJSONObject(i);
				// Array entries that are not objects are skipped, so the list can be shorter than
				// the array.
				if (item != null) {
					data.add(new Email(item));
				}
			}
			result.setData(data);
			// This overwrites the last-page text set above, so a status-11 reply that still
			// carries items returns code 11 with the server's msg.
			result.setMsg(json.optString("msg"));
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		return result;
	}

	/**
	 * 获取某个用户名下的邮件列表
	 * 
	 * @param type
	 * @param id
	 * @return
	 */
	public TaskResult<ArrayList<Email>> listEmailContents(String type, String id) {
		TaskResult<ArrayList<Email>> result = new TaskResult<ArrayList<Email>>();
		/**
		 * 1.检查邮件类型
		 */
		if (!"12".contains(type)) {
			result.setCode(-1);
			result.setMsg("邮件类型有误");
			return result;
		}

		/**
		 * 2.组装参数，发出HTTP请求
		 */
		try {
			String url = "email/content.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("emailType", type));
			// The same id goes out under both the oppositeUserId and emailId keys.
			params.add(new BasicNameValuePair("oppositeUserId", id));
			params.add(new BasicNameValuePair("emailId", id));

			JSONObject json = getHttpClient().get(url, params).asJSONObject();
			// Unlike listEmails there is no last-page status here: only 1 succeeds, an empty array
			// gives -2, and anything else gives -1.
			if (json.optInt("status") == 1) {
				JSONArray jsonArray = json.optJSONArray("data");
				if (jsonArray == null || jsonArray.length() == 0) {
					result.setCode(-2);
					result.setMsg("没有数据");
					return result;
				}

				ArrayList<Email> data = new ArrayList<Email>();
				JSONObject item;
				for (int i = 0; i < jsonArray.length(); i++) {
					item = jsonArray.optJSONObject(i);
					if (item != null) {
						data.add(new Email(item));
					}
				}
				result.setCode(1);
				result.setData(data);
				result.setMsg(json.optString("msg"));
			} else {
				result.setCode(-1);
				result.setMsg(json.optString("msg"));
				return result;
			}
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		return result;
	}

	/**
	 * 获取某个用户名下的最新邮件内容
	 * 
	 * @param emailType
	 * @param oppositeUserId
	 * @param emailId
	 * @return
	 */
	public TaskResult<Email> listEmailContentNewest(String emailType, String oppositeUserId, String emailId) {
		// No argument checks are made; all three values go to the server as given.
		TaskResult<Email> result = new TaskResult<Email>();
		/**
		 * 1.组装参数，发出HTTP请求
		 */
		try {
			String url = "email/newest.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("emailType", emailType));
			params.add(new BasicNameValuePair("oppositeUserId", oppositeUserId));
			params.add(new BasicNameValuePair("emailId", emailId));

			JSONObject json = getHttpClient().get(url, params).asJSONObject();
			if (json.optInt("status") == 1) {
				JSONObject data = json.optJSONObject("data");
				if (data == null) {
					result.setCode(-2);
					// The fixed "no data" text is used only when the server's msg is empty, so a
					// server explanation is kept.
					result.setMsg(StringTool.isEmpty(json.optString("msg")) ? "没有数据" : json.optString("msg"));
					return result;
				}
				result.setCode(1);
				result.setData(new Email(data));
				result.setMsg(json.optString("msg"));
			} else {
				result.setCode(-1);
				result.setMsg(json.optString("msg"));
				return result;
			}
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		return result;
	}

	/**
	 * 删除邮件
	 * 
	 * @param mailIds
	 *            待删除的邮件ID
	 * @return
	 */
	public TaskResult<Void> deleteEmailByMailIds(String mailIds) {
		// result is built locally only on the validation path; otherwise it is whatever
		// commonPostRequest returns.
		TaskResult<Void> result;
		/**
		 * 1.检查邮件id是否为空
		 */
		if (StringTool.isEmpty(mailIds)) {
			result = new TaskResult<Void>();
			result.setCode(-1);
			result.setMsg("请选择您要删除的邮件");
			return result;
		}

		/**
		 * 2.组装参数，发出HTTP请求
		 */
		String url = "email/delete-by-emailid.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("emailIds", mailIds));
		result = commonPostRequest(url, params);
		return result;
	}

	/**
	 * 删除邮件
	 * @param userIds
	 *            待删除的用户ID
	 * @return
	 */
	public TaskResult<Void> deleteEmailByUserlIds(String userIds) {
		TaskResult<Void> result;
		/**
		 * 1.检查用户id是否为空
		 */
		if (StringTool.isEmpty(userIds)) {
			result = new TaskResult<Void>();
			result.setCode(-1);
			result.setMsg("请选择您要删除的邮件");
			return result;
		}

		/**
		 * 2.组装参数，发出HTTP请求
		 */
		String url = "email/delete-by-userid.do";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// userIds goes out under oppositeUserIds, the same key sendGreet uses for several
		// recipients.
		params.add(new BasicNameValuePair("oppositeUserIds", userIds));
		result = commonPostRequest(url, params);
		return result;
	}

	/**
	 * 获取未读邮件数
	 * 
	 * @return
	 */
	public TaskResult<HashMap<String, Integer>> getUnreadEmailCount() {
		TaskResult<HashMap<String, Integer>> result = new TaskResult<HashMap<String, Integer>>();
		/**
		 * 1.组装参数，发出HTTP请求
		 */
		try {
			String url = "email/unread-count.do";

			JSONObject json = getHttpClient().get(url).asJSONObject();
			// A status-1 reply without "data" still succeeds with both counts 0, because the map
			// always gets both keys receiveCount and adminCount.
			if (json.optInt("status") == 1) {

				int receiveCount = 0;
				int adminCount = 0;
				JSONObject dataJson = json.optJSONObject("data");
				if (dataJson != null) {
					receiveCount = dataJson.optInt("receiveCount");
					adminCount = dataJson.optInt("adminCount");
				}

				result.setCode(1);
				HashMap<String, Integer> data = new HashMap<String, Integer>();
				data.put("receiveCount", receiveCount);
				data.put("adminCount", adminCount);
				result.setData(data);
				result.setMsg(json.optString("msg"));
			} else {
				result.setCode(-1);
				result.setMsg(json.optString("msg"));
			}
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		return result;
	}

	/**
	 * Returns the "content" strings of the template objects for the given gender, with the usual
	 * 1/-1/-2/-3 codes.
	 */
	public TaskResult<ArrayList<String>> listEmailTemplate(String gender) {
		TaskResult<ArrayList<String>> result = new TaskResult<ArrayList<String>>();
		/**
		 * 1.组装参数，发出HTTP请求
		 */
		try {
			String url = "email/email-template.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("gender", gender));
			JSONObject json = getHttpClient().get(url, params).asJSONObject();
			if (json.optInt("status") == 1) {
				JSONArray jsonArray = json.optJSONArray("data");
				if (jsonArray == null || jsonArray.length() == 0) {
					result.setCode(-2);
					result.setMsg("没有数据");
					return result;
				}

				ArrayList<String> data = new ArrayList<String>();
				JSONObject item;
				for (int i = 0; i < jsonArray.length(); i++) {
					item = jsonArray.optJSONObject(i);
					// Entries that are not objects or have empty content are dropped. If every
					// entry is dropped, the result is code 1 with an empty list, not -2.
					if (item != null && !StringTool.isEmpty(item.optString("content"))) {
						data.add(item.optString("content"));
					}
				}
				result.setCode(1);
				result.setData(data);
				result.setMsg(json.optString("msg"));
			} else {
				result.setCode(-1);
				result.setMsg(json.optString("msg"));
			}
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		return result;
	}
}
