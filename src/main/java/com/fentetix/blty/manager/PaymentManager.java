/*
 * Wraps the server's payment endpoints: redeeming a free letter, reading balance and membership,
 * creating an Alipay order, card recharge, SMS-code payment and subscribing to a product. Methods
 * either hand off to the inherited commonPostRequest or read the JSON "status" themselves, with 1
 * for success, -1 for a non-success status and -3 for any exception. getUserAssetsInfo and
 * openService both pass their "data" object to parseUserAssets. That method also writes the
 * balance and membership flags into the shared BaseApplication.loginUser, so these calls update
 * the logged-in user as a side effect.
 */
package com.fentetix.blty.manager;

import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.exception.JsonParseException;
import com.fentetix.blty.task.TaskResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PaymentManager extends BaseManager {
    private static PaymentManager manager = null;

    private PaymentManager() {

    }

    public static PaymentManager getInstance() {
	if (manager == null) {
	    manager = new PaymentManager();
	}
	return manager;
    }

    /**
     * 兑换信件
     * 
     * @param oppositeUserId
     * @param contentId
     * @return
     */
    public TaskResult<Void> addYuanDian(String oppositeUserId, String contentId) {

	// Posts the recipient and content id with no local checks; the code and message come entirely
	// from commonPostRequest.
	String url = "email/add-free-email.do";
	ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	params.add(new BasicNameValuePair("oppositeUserId", oppositeUserId));
	params.add(new BasicNameValuePair("contentId", contentId));

	return commonPostRequest(url, params);
    }

    /**
     * 获取用户的付费账户信息（包含元点和会员类型）
     * 
     * @return
     */
    public TaskResult<HashMap<String, String>> getUserAssetsInfo() {
	TaskResult<HashMap<String, String>> result = new TaskResult<HashMap<String, String>>();

	try {
	    String url = "payment/payment-account.do";

	    JSONObject json = getHttpClient().get(url).asJSONObject();
	    if (json.optInt("status") == 1) {
		result.setCode(1);
		// parseUserAssets throws when "data" is missing, and the catch below reports that as -3
		// rather than -1.
		result.setData(parseUserAssets(json.optJSONObject("data")));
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
     * 调用服务端接口，生成支付宝订单号
     * 
     * @param money ：充值金额，必须为整数
     * @return
     */
    public TaskResult<String> generateAlipayOrder(int money) {

	TaskResult<String> result = new TaskResult<String>();
	try {
	    String url = "payment/alipay-generate-order.do";
	    ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	    params.add(new BasicNameValuePair("money", new StringBuilder(String.valueOf(money)).toString()));
	    JSONObject json = getHttpClient().post(url, params).asJSONObject();
	    if (json.optInt("status") == 1) {
		result.setCode(1);
		// A missing "orderId" gives an empty string with code 1, while a missing "data" object
		// fails on the null call and ends as -3.
		result.setData(json.optJSONObject("data").optString("orderId", ""));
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
     * 充值
     * 
     * @param cardNo
     * @param cardPwd
     * @param cardType
     * @param money
     * @return
     */
    public TaskResult<Void> recharge(String cardNo, String cardPwd, String cardType, String money) {

	String url = "payment/payment.do";
	ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	params.add(new BasicNameValuePair("cardNo", cardNo));
	params.add(new BasicNameValuePair("cardPwd", cardPwd));
	params.add(new BasicNameValuePair("cardType", cardType));
	params.add(new BasicNameValuePair("money", money));

	return commonPostRequest(url, params);
    }

    /**
     * 短信验证支付
     * 
     * @param oppositeUserId ：对方用户ID
     * @param validCode ：短信验证码
     * @return
     */
    public TaskResult<Boolean> smsPay(String oppositeUserId, String validCode) {
	TaskResult<Boolean> result = new TaskResult<Boolean>();

	String url = "email/check-pay-valid.do";
	ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	params.add(new BasicNameValuePair("oppositeUserId", oppositeUserId));
	params.add(new BasicNameValuePair("validCode", validCode));

	try {
	    JSONObject json = getHttpClient().post(url, params).asJSONObject();
	    // Both branches set code 1: code 1 means the request succeeded, and the Boolean data says
	    // whether the SMS code was accepted, so callers must read getData, not the code.
	    if (json.optInt("status") == 1) {
		result.setCode(1);
		result.setData(true);
		result.setMsg(json.optString("msg"));
	    } else {
		result.setCode(1);
		result.setData(false);
		result.setMsg(json.optString("msg"));
	    }
	} catch (Exception e) {
	    result.setCode(-3);
	    result.setException(e);
	}
	return result;
    }

    /**
     * 开通服务，返回最新的会员信息
     * 
     * @param productId
     * @return
     */
    public TaskResult<HashMap<String, String>> openService(int productId) {
	TaskResult<HashMap<String, String>> result = new TaskResult<HashMap<String, String>>();
	try {
	    String url = "payment/subscribe-service.do";
	    ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	    params.add(new BasicNameValuePair("productId", new StringBuilder(String.valueOf(productId)).toString()));

	    JSONObject json = getHttpClient().post(url, params).asJSONObject();
	    if (json.optInt("status") == 1) {
		result.setCode(1);
		// Returns the refreshed balance and membership label after subscribing, parsed the same
		// way as in getUserAssetsInfo.
		result.setData(parseUserAssets(json.optJSONObject("data")));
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
     * 解析用户资产数据
     * 
     * @param data
     * @return
     * @throws JsonParseException
     */
    private HashMap<String, String> parseUserAssets(JSONObject data) throws JsonParseException {
	if (data == null) {
	    throw new JsonParseException("会员信息解析出错，请稍后再试");
	}
	HashMap<String, String> rlt = new HashMap<String, String>();
	// The balance is read as a double, defaults to 0 when "account" is absent, and is truncated
	// toward zero, so 12.7 becomes 12.
	int goldAmount = new Double(data.optDouble("account", 0)).intValue();
	String tmpMemberType = data.optString("memberType", "");
	BaseApplication.loginUser.setGoldAmount(goldAmount);
	// Each flag is set independently by whether its digit appears anywhere in memberType, so "23"
	// makes both the send and diamond flags true.
	BaseApplication.loginUser.setReadMember(tmpMemberType.indexOf("1") != -1);
	BaseApplication.loginUser.setSendMember(tmpMemberType.indexOf("2") != -1);
	BaseApplication.loginUser.setDiamondMember(tmpMemberType.indexOf("3") != -1);
	BaseApplication.loginUser.setVipMember(tmpMemberType.indexOf("5") == -1 ? false : true);

	String memberType = "";
	// Unlike the flags, the label names only the first match in the order 1, 2, 3, 5, so "23"
	// gives " 发信包月". The text always starts with a space and falls back to the ordinary-member
	// label when no digit matches.
	if (tmpMemberType.indexOf("1") != -1) {
	    memberType += " 看信包月";
	} else if (tmpMemberType.indexOf("2") != -1) {
	    memberType += " 发信包月";
	} else if (tmpMemberType.indexOf("3") != -1) {
	    memberType += " 金钻会员";
	} else if (tmpMemberType.indexOf("5") != -1) {
	    memberType += " VIP会员";
	} else {
	    memberType += " 普通会员";
	}

	rlt.put("goldAmount", new StringBuilder(String.valueOf(goldAmount)).toString());
	rlt.put("memberType", memberType);
	return rlt;
    }
}
