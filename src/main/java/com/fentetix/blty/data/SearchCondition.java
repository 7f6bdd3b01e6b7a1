/*
 * Holds the integer criteria of a user search: a gender, lower and upper bounds for age and
 * height, and codes for work city, marriage, salary, education and avatar. An instance is either
 * filled from a JSON object whose keys match the field names, or built empty and then set field by
 * field through the setters.
 */
package com.fentetix.blty.data;

import org.json.JSONObject;

/**
 * 搜索条件
 */
public class SearchCondition {

    // Fields

    // 性别
    private int gender;
    // 年龄下限
    private int age1;
    // 年龄上限
    private int age2;
    // 工作城市
    private int workCity;
    // 婚姻状况
    private int marriage;
    // 身高下限
    private int height1;
    // 身高上限
    private int height2;
    // 月收入
    private int salary;
    // 学历
    private int education;
    // 是否有头像
    private int avatar;

    // Constructors

    /** default constructor */
    public SearchCondition() {

    }

    /**
     * minimal constructor
     */
    public SearchCondition(JSONObject jsonObject) {

        // All fields come from the keys read in init. The object passed must not be null, because
        // init calls methods on it directly.
        init(jsonObject);
    }

    /**
     * 初始化方法
     * 
     * @param jsonObject
     */
    private void init(JSONObject jsonObject) {

        // optInt yields 0 for a missing key or a non-numeric value, so an absent criterion reads
        // the same as an explicit 0. A numeric string such as "25" is parsed to 25.
        gender = jsonObject.optInt("gender");
        age1 = jsonObject.optInt("age1");
        age2 = jsonObject.optInt("age2");
        workCity = jsonObject.optInt("workCity");
        marriage = jsonObject.optInt("marriage");
        height1 = jsonObject.optInt("height1");
        height2 = jsonObject.optInt("height2");
        salary = jsonObject.optInt("salary");
        education = jsonObject.optInt("education");
        avatar = jsonObject.optInt("avatar");
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge1() {
        return age1;
    }

    public void setAge1(int age1) {
        this.age1 = age1;
    }

    public int getAge2() {
        return age2;
    }

    public void setAge2(int age2) {
        this.age2 = age2;
    }

    public int getWorkCity() {
        return workCity;
    }

    public void setWorkCity(int workCity) {
        this.workCity = workCity;
    }

    public int getMarriage() {
        return marriage;
    }

    public void setMarriage(int marriage) {
        this.marriage = marriage;
    }

    public int getHeight1() {
        return height1;
    }

    public void setHeight1(int height1) {
        this.height1 = height1;
    }

    public int getHeight2() {
        return height2;
    }

    public void setHeight2(int height2) {
        this.height2 = height2;
    }

    public int getSalary() {
        return salary;
    }

    public void setSalary(int salary) {
        this.salary = salary;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }
}
