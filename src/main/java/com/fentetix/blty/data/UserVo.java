package com.fentetix.blty.data;

import com.fentetix.blty.tools.LocationUtils;
import org.json.JSONObject;

/**
 * 用户列表项
 */
public class UserVo {

    // Fields

    // 用户ID
    private String userId;
    // 昵称
    private String nickname;
    // 头像
    private String avatar;
    // 带尺寸的头像
    private String avatarWithSize;
    // 头像宽度
    private int avatarWidth;
    // 头像高度
    private int avatarHeight;
    // 年龄
    private String age;
    // 性别
    private String gender;
    // 身高
    private String height;
    // 学历
    private String education;
    // 工作城市
    private String workCity;
    // 照片数
    private int photoCount;
    // 是否锁定
    private int locked;
    // 手机验证
    private int verifiedMobile;
    // 邮箱验证
    private int verifiedMail;
    // 身份证验证
    private int verifiedIdentityCard;
    // 用户相距距离
    private String distance;

    // Constructors

    /**
     * minimal constructor
     */
    public UserVo(JSONObject jsonObject) {

        init(jsonObject);
    }

    /**
     * 初始化方法
     * 
     * @param jsonObject
     */
    private void init(JSONObject jsonObject) {

        userId = jsonObject.optString("userId");
        nickname = jsonObject.optString("nickname");
        avatar = jsonObject.optString("avatar");
        avatarWithSize = jsonObject.optString("avatarWithSize");
        avatarWidth = jsonObject.optInt("avatarWidth");
        avatarHeight = jsonObject.optInt("avatarHeight");
        age = jsonObject.optString("age");
        gender = jsonObject.optString("gender");
        height = jsonObject.optString("height");
        education = jsonObject.optString("education");
        workCity = jsonObject.optString("workCity");
        photoCount = jsonObject.optInt("photoCount");
        locked = jsonObject.optInt("locked");
        verifiedMobile = jsonObject.optInt("verifiedMobile");
        verifiedMail = jsonObject.optInt("verifiedMail");
        verifiedIdentityCard = jsonObject.optInt("verifiedIdentityCard");

        JSONObject jsObj = jsonObject.optJSONObject("LocationInfo");
        if (jsObj != null) {
            distance = LocationUtils.getDistance(jsObj.optDouble("longitude"), jsObj.optDouble("latitude"));
        } else {
            distance = "";
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarWithSize() {
        return avatarWithSize;
    }

    public int getAvatarWidth() {
        return avatarWidth;
    }

    public int getAvatarHeight() {
        return avatarHeight;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getHeight() {
        return height;
    }

    public String getEducation() {
        return education;
    }

    public String getWorkCity() {
        return workCity;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public int getLocked() {
        return locked;
    }

    public int getVerifiedMobile() {
        return verifiedMobile;
    }

    public int getVerifiedMail() {
        return verifiedMail;
    }

    public int getVerifiedIdentityCard() {
        return verifiedIdentityCard;
    }

    public String getDistance() {
        return distance;
    }
}
