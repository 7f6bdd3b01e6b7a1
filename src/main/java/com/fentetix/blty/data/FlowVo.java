package com.fentetix.blty.data;

import com.fentetix.blty.tools.LocationUtils;
import org.json.JSONObject;

/**
 * 瀑布流用户
 */
public class FlowVo {

    // Fields

    // 用户ID
    private String userId;
    // 昵称
    private String nickname;
    // 头像
    private String avatar;
    // 头像宽度
    private int avatarWidth;
    // 头像高度
    private int avatarHeight;
    // 用户相距距离
    private String distance;

    // Constructors

    /**
     * minimal constructor
     */
    public FlowVo(JSONObject jsonObject) {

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
        avatarWidth = jsonObject.optInt("avatarWidth");
        avatarHeight = jsonObject.optInt("avatarHeight");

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

    public int getAvatarWidth() {
        return avatarWidth;
    }

    public int getAvatarHeight() {
        return avatarHeight;
    }

    public String getDistance() {
        return distance;
    }
}
