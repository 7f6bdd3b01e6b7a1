/*
 * Holds one user's profile as parsed from a server JSON object. Plain values are kept as strings,
 * and verification and contact flags as ints. The photo list and the appearance, detail, interest
 * and mate sections are flattened into string maps. The JSON constructor runs init, which reads
 * each scalar key and then copies each nested object through toMap. Account, password and the
 * birth year, month and day are never read from JSON and change only through their setters. The
 * collections are created with the object, so they are never null, and the getters hand out those
 * same live collections.
 */
package com.fentetix.blty.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户资料
 */
public class User {

    // Fields

    // 用户ID
    private String userId;
    // 帐号
    private String account;
    // 密码
    private String password;
    // 昵称
    private String nickname;
    // 性别
    private String gender;
    // 出生年
    private String year;
    // 出生月
    private String month;
    // 出生日
    private String day;
    // 头像
    private String avatar;
    // 年龄
    private String age;
    // 生日
    private String birthday;
    // 工作城市
    private String workCity;
    // 婚姻状况
    private String marriage;
    // 身高
    private String height;
    // 学历
    private String education;
    // 月收入
    private String salary;
    // 民族
    private String nation;
    // 职业
    private String occupation;
    // 血型
    private String bloodType;
    // 住房
    private String house;
    // 购车
    private String car;
    // 子女
    private String children;
    // 内心独白
    private String introduce;
    // 照片数
    private int photoCount;
    // 资料完成度
    private String profilePercent;
    // 邮箱验证
    private int verifiedMail;
    // 手机验证
    private int verifiedMobile;
    // 身份证验证
    private int verifiedIdentityCard;
    // 是否是好友
    private int isContact;
    // 是否是优选
    private int isHonor;
    // 照片列表
    private ArrayList<HashMap<String, String>> photoList = new ArrayList<HashMap<String, String>>();
    // 外貌
    private HashMap<String, String> appearance = new HashMap<String, String>();
    // 详细资料
    private HashMap<String, String> detail = new HashMap<String, String>();
    // 兴趣爱好
    private HashMap<String, String> interest = new HashMap<String, String>();
    // 择偶要求
    private HashMap<String, String> mate = new HashMap<String, String>();

    // Constructors

    /** default constructor */
    public User() {

    }

    /**
     * minimal constructor
     */
    public User(JSONObject jsonObject) {

        // jsonObject must not be null; a null argument fails on the first optString call in init.
        init(jsonObject);
    }

    /**
     * 初始化方法
     * 
     * @param jsonObject
     */
    private void init(JSONObject jsonObject) {

        // optString returns an empty string for a missing key, so absent text fields become ""
        // rather than null. A numeric value such as 170 is turned into its text "170".
        userId = jsonObject.optString("userId");
        nickname = jsonObject.optString("nickname");
        gender = jsonObject.optString("gender");
        avatar = jsonObject.optString("avatar");
        age = jsonObject.optString("age");
        birthday = jsonObject.optString("birthday");
        workCity = jsonObject.optString("workCity");
        marriage = jsonObject.optString("marriage");
        height = jsonObject.optString("height");
        education = jsonObject.optString("education");
        salary = jsonObject.optString("salary");
        nation = jsonObject.optString("nation");
        occupation = jsonObject.optString("occupation");
        bloodType = jsonObject.optString("bloodType");
        house = jsonObject.optString("house");
        car = jsonObject.optString("car");
        children = jsonObject.optString("children");
        introduce = jsonObject.optString("introduce");
        // optInt gives 0 for a missing or non-numeric value, so a missing count or flag reads as
        // 0.
        photoCount = jsonObject.optInt("photoCount");
        profilePercent = jsonObject.optString("profilePercent");
        verifiedMail = jsonObject.optInt("verifiedMail");
        verifiedMobile = jsonObject.optInt("verifiedMobile");
        verifiedIdentityCard = jsonObject.optInt("verifiedIdentityCard");
        isContact = jsonObject.optInt("isContact");
        isHonor = jsonObject.optInt("isHonor");

        // optJSONArray returns null when photoList is missing or is not an array; the list then
        // stays empty.
        JSONArray photos = jsonObject.optJSONArray("photoList");
        if (photos != null) {
            for (int i = 0; i < photos.length(); i++) {
                // An array slot that is not a JSON object makes optJSONObject return null, and
                // toMap then returns the fresh map unfilled. Such a slot still adds an empty map,
                // so the list keeps one element per slot.
                photoList.add(toMap(photos.optJSONObject(i), new HashMap<String, String>()));
            }
        }
        // These sections are copied into the maps created with the fields rather than replacing
        // them, so the maps are never null. A missing or non-object section leaves its map empty.
        toMap(jsonObject.optJSONObject("appearance"), appearance);
        toMap(jsonObject.optJSONObject("detail"), detail);
        toMap(jsonObject.optJSONObject("interest"), interest);
        toMap(jsonObject.optJSONObject("mate"), mate);
    }

    public String getUserId() {
        return userId;
    }

    /**
     * init does not read account, so on an object built from JSON it stays null until setAccount
     * is called.
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Like account, password is only set through its setter.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * year, month and day are only set through setters; init fills birthday and age instead, which
     * have no setters.
     */
    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getWorkCity() {
        return workCity;
    }

    public void setWorkCity(String workCity) {
        this.workCity = workCity;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public String getProfilePercent() {
        return profilePercent;
    }

    public int getVerifiedMail() {
        return verifiedMail;
    }

    public int getVerifiedMobile() {
        return verifiedMobile;
    }

    public int getVerifiedIdentityCard() {
        return verifiedIdentityCard;
    }

    public int getIsContact() {
        return isContact;
    }

    public int getIsHonor() {
        return isHonor;
    }

    /**
     * 将JSON对象的字段以字符串放入map
     */
    private HashMap<String, String> toMap(JSONObject jsObj, HashMap<String, String> map) {
        // A null object leaves the map untouched, so callers can pass optJSONObject results
        // without checking them.
        if (jsObj != null) {
            Iterator<String> keys = jsObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is stored as text via optString: a nested object or array becomes
                // its JSON text. A key already in the map is overwritten.
                map.put(key, jsObj.optString(key));
            }
        }
        // Returning the same map lets init create and fill a photo entry in one expression.
        return map;
    }

    /**
     * The returned list and maps are this user's own, so changes a caller makes to them change
     * this object.
     */
    public ArrayList<HashMap<String, String>> getPhotoList() {
        return photoList;
    }

    public HashMap<String, String> getAppearance() {
        return appearance;
    }

    public HashMap<String, String> getDetail() {
        return detail;
    }

    public HashMap<String, String> getInterest() {
        return interest;
    }

    public HashMap<String, String> getMate() {
        return mate;
    }

}
