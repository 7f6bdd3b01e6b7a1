package com.fentetix.blty.data;

import org.json.JSONObject;

/**
 * 邮件
 */
public class Email {

    // Fields

    // 邮件ID
    private String emailId;
    // 对方用户ID
    private String oppositeUserId;
    // 邮件类型
    private String emailType;
    // 是否免费
    private int isFree;
    // 是否已读
    private int isRead;
    // 是否锁定
    private int locked;
    // 昵称
    private String nickname;
    // 头像
    private String avatar;
    // 年龄
    private String age;
    // 身高
    private String height;
    // 工作城市
    private String workCity;
    // 照片数
    private int photoCount;
    // 发送时间
    private String sendTime;
    // 内容
    private String content;
    // 内容ID
    private String contentId;
    // 邮件标题
    private String emailTitle;
    // 邮箱验证
    private int verifiedMail;
    // 手机验证
    private int verifiedMobile;

    // Constructors

    /**
     * minimal constructor
     */
    public Email(JSONObject jsonObject) {

        init(jsonObject);
    }

    /**
     * 初始化方法
     * 
     * @param jsonObject
     */
    private void init(JSONObject jsonObject) {

        emailId = jsonObject.optString("emailId");
        oppositeUserId = jsonObject.optString("oppositeUserId");
        emailType = jsonObject.optString("emailType");
        isFree = jsonObject.optInt("isFree");
        isRead = jsonObject.optInt("isRead");
        locked = jsonObject.optInt("locked");
        nickname = jsonObject.optString("nickname");
        avatar = jsonObject.optString("avatar");
        age = jsonObject.optString("age");
        height = jsonObject.optString("height");
        workCity = jsonObject.optString("workCity");
        photoCount = jsonObject.optInt("photoCount");
        sendTime = jsonObject.optString("sendTime");
        content = jsonObject.optString("content");
        contentId = jsonObject.optString("contentId");
        emailTitle = jsonObject.optString("emailTitle");
        verifiedMail = jsonObject.optInt("verifiedMail");
        verifiedMobile = jsonObject.optInt("verifiedMobile");
    }

    public String getEmailId() {
        return emailId;
    }

    public String getOppositeUserId() {
        return oppositeUserId;
    }

    public String getEmailType() {
        return emailType;
    }

    public int getIsFree() {
        return isFree;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getLocked() {
        return locked;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public String getWorkCity() {
        return workCity;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getContent() {
        return content;
    }

    public String getContentId() {
        return contentId;
    }

    public String getEmailTitle() {
        return emailTitle;
    }

    public int getVerifiedMail() {
        return verifiedMail;
    }

    public int getVerifiedMobile() {
        return verifiedMobile;
    }
}
