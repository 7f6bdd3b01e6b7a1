/*
 * Runs the account calls against the server: password and QQ login, registration, logout, password
 * change and recovery, and mobile verification. Each method posts form fields through the client
 * from BaseApplication, reads the JSON status and maps it to a TaskResult code: 1 on status 1, -1
 * on any other status or unusable data, -3 on any exception. The calls that return a session
 * (login, qqLogin for returning users, both registrations, reset by mobile) add the server's
 * cookie to the client and store the user in BaseApplication.loginUser.
 */
package com.fentetix.blty.manager;

import com.fentetix.blty.R;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.LoginUser;
import com.fentetix.blty.data.User;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.tools.StringTool;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 帐号管理类
 */
public class AccountManager extends BaseManager {

	/**
	 * Single instance, created lazily by getInstance and kept in a static field for the life of
	 * the process.
	 */
	private static AccountManager accountManager = null;
	
	private AccountManager() {
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards; the
	 * constructor reads the application context at that moment, so it must already be set.
	 */
	public static AccountManager getInstance() {
		if (accountManager == null) {
			accountManager = new AccountManager();
		}
		return accountManager;
	}

	/**
	 * Posts account and password; on status 1 the data object becomes a LoginUser. Example: status
	 * 1 with full cookie fields gives code 1 and the server msg, status 0 gives code -1 with the
	 * server msg, and a thrown network or parse error gives -3 with the exception and no message.
	 */
	public TaskResult<Void> login(String account, String password) {
		TaskResult<Void> result = new TaskResult<Void>();
		try {
			String url = "account/login.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("account", account));
			params.add(new BasicNameValuePair("password", password));
			JSONObject json = getHttpClient().post(url, params).asJSONObject();
			if (json.optInt("status") == 1) {
				LoginUser loginUser = new LoginUser(json.optJSONObject("data"));
				// A user id, cookie name and cookie value are all required; if any is empty the
				// reply is treated as unusable and a local resource string replaces the server
				// msg.
				if (loginUser == null || StringTool.isEmpty(loginUser.getUserId()) || StringTool.isEmpty(loginUser.getCookieName()) || StringTool.isEmpty(loginUser.getCookieValue())) {
					result.setCode(-1);
					result.setMsg(context.getResources().getString(R.string.http_response_exception));
				}else {
					// Cookie first, then the user is marked logged in and published in
					// BaseApplication; when the check above fails, neither happens.
					getHttpClient().addCookie(loginUser.getCookieName(), loginUser.getCookieValue());
					loginUser.setLogin(true);
					BaseApplication.loginUser = loginUser;
					
					result.setCode(1);
					result.setMsg(json.optString("msg"));
				}
			}else {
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
	 * qq访问登录
	 * @param openid
	 * @return
	 */
	public TaskResult<Boolean> qqLogin(String openid) {
		TaskResult<Boolean> result = new TaskResult<Boolean>();
		try {
			String url = "qq/qq-login.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("openId", openid));
			JSONObject json = getHttpClient().post(url, params).asJSONObject();
			if (json.optInt("status") == 1) {
				JSONObject dataJson = json.optJSONObject("data");
				// A missing flag counts as a first login. Example: data {} gives isFirstLogin
				// true, code 1 and no session; a reply with no data object makes dataJson null, so
				// the call throws and the result is -3.
				boolean isFirstLogin = dataJson.optBoolean("isFirstLogin", true);
				result.setData(Boolean.valueOf(isFirstLogin));
				result.setCode(1);
				
				if (!isFirstLogin) {
					LoginUser loginUser = new LoginUser(dataJson);
					// Same three-field check as login; on failure the code drops to -1 while data
					// stays false.
					if (loginUser == null || StringTool.isEmpty(loginUser.getUserId()) || StringTool.isEmpty(loginUser.getCookieName()) || StringTool.isEmpty(loginUser.getCookieValue())) {
						result.setCode(-1);
						result.setMsg(context.getResources().getString(R.string.http_response_exception));
					}else {
						getHttpClient().addCookie(loginUser.getCookieName(), loginUser.getCookieValue());
						loginUser.setLogin(true);
						BaseApplication.loginUser = loginUser;
						
						result.setCode(1);
						result.setMsg(json.optString("msg"));
					}
				}
			}else {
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
	 * Posts with no parameters and only reports the outcome; it changes no local state, so the
	 * cookie and BaseApplication.loginUser stay as they were.
	 */
	public TaskResult<Void> logout() {
		TaskResult<Void> result = new TaskResult<Void>();
		try {
			String url = "account/logout.do";
			JSONObject json = getHttpClient().post(url).asJSONObject();
			if (json.optInt("status") == 1) {
				result.setCode(1);
				result.setMsg(json.optString("msg"));
			}else {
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
	 * Sends all twelve fields from the User as given, with no local checks on them.
	 */
	public TaskResult<Void> register(User user) {
		TaskResult<Void> result = new TaskResult<Void>();
		try {
			String url = "account/register.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("account", user.getAccount()));
			params.add(new BasicNameValuePair("password", user.getPassword()));
			params.add(new BasicNameValuePair("nickname", user.getNickname()));
			params.add(new BasicNameValuePair("gender", user.getGender()));
			params.add(new BasicNameValuePair("year", user.getYear()));
			params.add(new BasicNameValuePair("month", user.getMonth()));
			params.add(new BasicNameValuePair("day", user.getDay()));
			params.add(new BasicNameValuePair("workCity", user.getWorkCity()));
			params.add(new BasicNameValuePair("marriage", user.getMarriage()));
			params.add(new BasicNameValuePair("height", user.getHeight()));
			params.add(new BasicNameValuePair("education", user.getEducation()));
			params.add(new BasicNameValuePair("salary", user.getSalary()));
			JSONObject json = getHttpClient().post(url, params).asJSONObject();
			if (json.optInt("status") == 1) {
				LoginUser loginUser = new LoginUser(json.optJSONObject("data"));
				// Unlike login, no user id is required here; only the cookie name and value must
				// be present.
				if (loginUser == null || StringTool.isEmpty(loginUser.getCookieName()) || StringTool.isEmpty(loginUser.getCookieValue())) {
					result.setCode(-1);
					result.setMsg(context.getResources().getString(R.string.http_response_exception));
				}else {
					getHttpClient().addCookie(loginUser.getCookieName(), loginUser.getCookieValue());
					loginUser.setLogin(true);
					BaseApplication.loginUser = loginUser;
					
					result.setCode(1);
					result.setMsg(json.optString("msg"));
				}
			}else {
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
	 * Registers a profile for the QQ open id held in BaseApplication, sending no account or
	 * password. If that id is empty it returns -1 with a fixed message and makes no request;
	 * otherwise the flow matches register, including the session setup.
	 */
	public TaskResult<Void> qqRegister(User user) {
		TaskResult<Void> result = new TaskResult<Void>();
		if (StringTool.isEmpty(BaseApplication.openid)) {
			result.setCode(-1);
			result.setMsg("QQ验证信息已失效，请重新登录");
		}else {
			try {
				String url = "qq/save-account-info.do";
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("openId", BaseApplication.openid));
				params.add(new BasicNameValuePair("nickname", user.getNickname()));
				params.add(new BasicNameValuePair("gender", user.getGender()));
				params.add(new BasicNameValuePair("year", user.getYear()));
				params.add(new BasicNameValuePair("month", user.getMonth()));
				params.add(new BasicNameValuePair("day", user.getDay()));
				params.add(new BasicNameValuePair("workCity", user.getWorkCity()));
				params.add(new BasicNameValuePair("marriage", user.getMarriage()));
				params.add(new BasicNameValuePair("height", user.getHeight()));
				params.add(new BasicNameValuePair("education", user.getEducation()));
				params.add(new BasicNameValuePair("salary", user.getSalary()));
				JSONObject json = getHttpClient().post(url, params).asJSONObject();
				if (json.optInt("status") == 1) {
					LoginUser loginUser = new LoginUser(json.optJSONObject("data"));
					if (loginUser == null || StringTool.isEmpty(loginUser.getCookieName()) || StringTool.isEmpty(loginUser.getCookieValue())) {
						result.setCode(-1);
						result.setMsg(context.getResources().getString(R.string.http_response_exception));
					}else {
						getHttpClient().addCookie(loginUser.getCookieName(), loginUser.getCookieValue());
						loginUser.setLogin(true);
						BaseApplication.loginUser = loginUser;
						
						result.setCode(1);
						result.setMsg(json.optString("msg"));
					}
				}else {
					result.setCode(-1);
					result.setMsg(json.optString("msg"));
				}
			} catch (Exception e) {
				result.setCode(-3);
				result.setException(e);
			}
		}
		return result;
	}
	
	/**
	 * Both passwords must be non-empty, checked in that order, so with both empty the message
	 * names the old one; only then does commonPostRequest run, and its result replaces the
	 * placeholder built here.
	 */
	public TaskResult<Void> editPassword(String oldPassword, String newPassword) {
		TaskResult<Void> result = new TaskResult<Void>();
		if (StringTool.isEmpty(oldPassword)) {
			result.setCode(-1);
			result.setMsg("旧密码不能为空");
		}else if (StringTool.isEmpty(newPassword)) {
			result.setCode(-1);
			result.setMsg("新密码不能为空");
		}else {
			String url = "account/password-modify.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("oldPassword", oldPassword));
			params.add(new BasicNameValuePair("newPassword", newPassword));
			result = commonPostRequest(url, params);
		}
		return result;
	}
	
	/**
	 * Resets the password with a mobile number and verification code; on success the reply also
	 * carries session fields, handled as in register, so the user is stored as logged in.
	 */
	public TaskResult<Void> editPasswordByMobile(String mobile, String verifyCode, String newPassword) {
		TaskResult<Void> result = new TaskResult<Void>();
		try {
			String url = "account/password-modify-by-mobile.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("verifyCode", verifyCode));
			params.add(new BasicNameValuePair("newPassword", newPassword));
			JSONObject json = getHttpClient().post(url, params).asJSONObject();
			if (json.optInt("status") == 1) {
				LoginUser loginUser = new LoginUser(json.optJSONObject("data"));
				if (loginUser == null || StringTool.isEmpty(loginUser.getCookieName()) || StringTool.isEmpty(loginUser.getCookieValue())) {
					result.setCode(-1);
					result.setMsg(context.getResources().getString(R.string.http_response_exception));
				}else {
					getHttpClient().addCookie(loginUser.getCookieName(), loginUser.getCookieValue());
					loginUser.setLogin(true);
					BaseApplication.loginUser = loginUser;
					
					result.setCode(1);
					result.setMsg(json.optString("msg"));
				}
			}else {
				result.setCode(-1);
				result.setMsg(json.optString("msg"));
			}
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
			
		}
		return result;
	}
	
	@Deprecated
	public TaskResult<Void> recoverPassword(String email) {
		TaskResult<Void> result;
		if (StringTool.isEmpty(email)) {
			result = new TaskResult<Void>();
			result.setCode(-1);
			result.setMsg("邮箱帐号不能为空");
		}
		else {
			String url = "account/password-recover.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("email", email));
			result = commonPostRequest(url, params);
		}
		return result;
	}
	
	/**
	 * 找回密码
	 * @param account	用户账号
	 * @return int类型       服务端返回的跳转方式（forward），缺省为0
	 */
	public TaskResult<Integer> recoverPassword2(String account) {
		TaskResult<Integer> result = new TaskResult<Integer>();
		try {
			String url = "account/password-recover.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("account", account));
			JSONObject json = getHttpClient().post(url, params).asJSONObject();
			if (json.optInt("status") == 1) {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					result.setData(data.optInt("forward", 0));
				}
				
				result.setCode(1);
				result.setMsg(json.optString("msg"));
			}else {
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
	 * 提交手机注册
	 * @param mobile 待验证的手机号
	 * @return map  ，key: mobile, 手机号，用于提交验证码给接口用
	 * 			     key: isVerified        缺省为"0"
	 */
	public TaskResult<HashMap<String, String>> commitMobileRegister(String mobile) {
		TaskResult<HashMap<String, String>> result = new TaskResult<HashMap<String,String>>();
		try {
			String url = "account/commit-mobile.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("mobile", mobile));
			JSONObject json = getHttpClient().post(url, params).asJSONObject();
			if (json.optInt("status") == 1) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					map.put("mobile", data.optString("mobile", mobile));
					map.put("isVerified", data.optString("isVerified", "0"));
				}
				result.setCode(1);
				result.setData(map);
				result.setMsg(json.optString("msg"));
			}else {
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
	 * 验证手机注册
	 * @param mobile 输入注册或是找回密码的手机号
	 * @param verifyCode 验证码
	 * @return map  ，key: mobile,    		手机号，用于提交验证码给接口用
	 * 			     key: verifyResult  验证结果，缺省为"-1"
	 */
	public TaskResult<HashMap<String, String>> verifyMobileRegister(String mobile, String verifyCode) {
		TaskResult<HashMap<String, String>> result = new TaskResult<HashMap<String,String>>();
		try {
			String url = "account/verify-mobile.do";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("verifyCode", verifyCode));
			JSONObject json = getHttpClient().post(url, params).asJSONObject();
			if (json.optInt("status") == 1) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					map.put("mobile", data.optString("mobile", mobile));
					map.put("verifyResult", data.optString("verifyResult", "-1"));
				}
				result.setCode(1);
				result.setData(map);
				result.setMsg(json.optString("msg"));
			}else {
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
