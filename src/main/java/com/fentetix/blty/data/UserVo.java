/*
 * Extends FlowVo with the list details of one user. It adds a sized avatar address, age, gender,
 * height, education and work city as strings, plus photo count, lock state and three verification
 * flags as ints. The constructor lets FlowVo read its own fields from the JSON object first, then
 * reads these extra keys from it.
 */
package com.fentetix.blty.data;

import org.json.JSONObject;

/**
 * 用户列表项(在瀑布流用户之外还有资料与验证信息)
 */
public class UserVo extends FlowVo {

    // Fields

    // 带尺寸的头像
    private String avatarWithSize;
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

    // Constructors

    /**
     * minimal constructor
     */
    public UserVo(JSONObject jsonObject) {

        // Java requires super to run first; init follows it so the extra fields are read from the
        // same object the superclass used.
        super(jsonObject);
        init(jsonObject);
    }

    /**
     * 初始化方法
     * 
     * @param jsonObject
     */
    private void init(JSONObject jsonObject) {

        // Missing string keys become empty strings and missing int keys become 0, so an absent
        // verification key reads as 0.
        avatarWithSize = jsonObject.optString("avatarWithSize");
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
    }

    public String getAvatarWithSize() {
        return avatarWithSize;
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
}
