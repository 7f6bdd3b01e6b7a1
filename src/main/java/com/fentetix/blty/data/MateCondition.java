package com.fentetix.blty.data;

import org.json.JSONObject;

/**
 * 择偶条件
 */
public class MateCondition {

    // Fields

    // 性别
    private String gender;
    // 是否有照片
    private String photo;
    // 年龄下限
    private String age1;
    // 年龄上限
    private String age2;
    // 身高下限
    private String height1;
    // 身高上限
    private String height2;
    // 学历下限
    private String education1;
    // 学历上限
    private String education2;
    // 工作城市1
    private String workCity1;
    // 工作城市2
    private String workCity2;
    // 工作城市3
    private String workCity3;
    // 婚姻状况
    private String marriages;

    // Constructors

    /**
     * minimal constructor
     */
    public MateCondition(JSONObject jsonObject) {

        init(jsonObject);
    }

    /**
     * 初始化方法
     * 
     * @param jsonObject
     */
    private void init(JSONObject jsonObject) {

        gender = jsonObject.optString("gender");
        photo = jsonObject.optString("photo");
        age1 = jsonObject.optString("age1");
        age2 = jsonObject.optString("age2");
        height1 = jsonObject.optString("height1");
        height2 = jsonObject.optString("height2");
        education1 = jsonObject.optString("education1");
        education2 = jsonObject.optString("education2");
        workCity1 = jsonObject.optString("workCity1");
        workCity2 = jsonObject.optString("workCity2");
        workCity3 = jsonObject.optString("workCity3");
        marriages = jsonObject.optString("marriages");
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAge1() {
        return age1;
    }

    public void setAge1(String age1) {
        this.age1 = age1;
    }

    public String getAge2() {
        return age2;
    }

    public void setAge2(String age2) {
        this.age2 = age2;
    }

    public String getHeight1() {
        return height1;
    }

    public void setHeight1(String height1) {
        this.height1 = height1;
    }

    public String getHeight2() {
        return height2;
    }

    public void setHeight2(String height2) {
        this.height2 = height2;
    }

    public String getEducation1() {
        return education1;
    }

    public void setEducation1(String education1) {
        this.education1 = education1;
    }

    public String getEducation2() {
        return education2;
    }

    public String getWorkCity1() {
        return workCity1;
    }

    public void setWorkCity1(String workCity1) {
        this.workCity1 = workCity1;
    }

    public String getWorkCity2() {
        return workCity2;
    }

    public String getWorkCity3() {
        return workCity3;
    }

    public String getMarriages() {
        return marriages;
    }

    public void setMarriages(String marriages) {
        this.marriages = marriages;
    }
}
