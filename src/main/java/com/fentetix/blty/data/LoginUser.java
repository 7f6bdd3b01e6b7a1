package com.fentetix.blty.data;

import org.json.JSONObject;

/**
 * 当前登录用户
 */
public class LoginUser {

    // Fields

    // 用户ID
    private String userId;
    // 会话Cookie名
    private String cookieName;
    // 会话Cookie值
    private String cookieValue;
    // 性别
    private String gender;
    // 昵称
    private String nickname;
    // 照片数
    private int photoCount;
    // 缘点数
    private int goldAmount;
    // 看信包月会员
    private boolean readMember;
    // 发信包月会员
    private boolean sendMember;
    // 钻石会员
    private boolean diamondMember;
    // 终身VIP会员
    private boolean vipMember;
    // 是否已登录
    private boolean login;

    // Constructors

    /** default constructor */
    public LoginUser() {

    }

    /**
     * minimal constructor
     */
    public LoginUser(JSONObject jsonObject) {

        init(jsonObject);
    }

    /**
     * 初始化方法
     * 
     * @param jsonObject
     */
    private void init(JSONObject jsonObject) {

        userId = jsonObject.optString("userId");
        cookieName = jsonObject.optString("cookieName");
        cookieValue = jsonObject.optString("cookieValue");
        gender = jsonObject.optString("gender");
        nickname = jsonObject.optString("nickname");
        photoCount = jsonObject.optInt("photoCount");
        goldAmount = new Double(jsonObject.optDouble("account", 0)).intValue();
        String memberType = jsonObject.optString("memberType", "");
        readMember = memberType.indexOf("1") != -1;
        sendMember = memberType.indexOf("2") != -1;
        diamondMember = memberType.indexOf("3") != -1;
        vipMember = memberType.indexOf("5") != -1;
    }

    public String getUserId() {
        return userId;
    }

    public String getCookieName() {
        return cookieName;
    }

    public String getCookieValue() {
        return cookieValue;
    }

    public String getGender() {
        return gender;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public int getGoldAmount() {
        return goldAmount;
    }

    public void setGoldAmount(int goldAmount) {
        this.goldAmount = goldAmount;
    }

    public boolean isReadMember() {
        return readMember;
    }

    public void setReadMember(boolean readMember) {
        this.readMember = readMember;
    }

    public boolean isSendMember() {
        return sendMember;
    }

    public void setSendMember(boolean sendMember) {
        this.sendMember = sendMember;
    }

    public boolean isDiamondMember() {
        return diamondMember;
    }

    public void setDiamondMember(boolean diamondMember) {
        this.diamondMember = diamondMember;
    }

    public boolean isVipMember() {
        return vipMember;
    }

    public void setVipMember(boolean vipMember) {
        this.vipMember = vipMember;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
