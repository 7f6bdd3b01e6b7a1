/*
 * Reads a user's push setting and online flag from a JSON object into three fields with plain
 * getters and setters.
 */
package com.fentetix.blty.data;

import org.json.JSONObject;

/**
 * 推送开关
 * 
 * 
 */
public class PushSwitch {

    // Fields

    // 用户ID
    private String userId;
    // 推送开关
    private int pushSwitch;
    // 是否在线
    private int online;

    // Constructors

    /** default constructor */
    public PushSwitch() {

    }

    /**
     * minimal constructor
     */
    public PushSwitch(JSONObject jsonObject) {

        init(jsonObject);
    }

    /**
     * 初始化方法
     * 
     * @param jsonObject
     */
    private void init(JSONObject jsonObject) {

        // A null object throws NullPointerException at this first read; a missing userId becomes
        // an empty string and a missing or non-numeric int becomes 0.
        userId = jsonObject.optString("userId");
        pushSwitch = jsonObject.optInt("pushSwitch");
        online = jsonObject.optInt("online");
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPushSwitch() {
        return pushSwitch;
    }

    public void setPushSwitch(int pushSwitch) {
        this.pushSwitch = pushSwitch;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

}
