/*
 * Builds one listed member from a JSON object. The constructor runs init, which copies the plain
 * fields and turns the raw timeline into a short month-day label. It then reads coordinates from a
 * nested LocationInfo object before asking LocationUtils for a distance string. The derived fields
 * scheduleDate and distance are computed once there; later setters for timeline, longitude or
 * latitude do not recompute them.
 */
package com.fentetix.blty.data;

import com.fentetix.blty.tools.LocationUtils;
import com.fentetix.blty.tools.StringTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 联谊帖友
 * 
 * 
 */
public class Recommend {

    // Fields

    // 用户ID
    private String userId;
    // 昵称
    private String nickname;
    // 头像
    private String avatar;
    // 是否是好友
    private int isContact;
    // 是否是优选
    private int isHonor;
    // 经度
    private Double longitude = null;
    // 纬度
    private Double latitude = null;
    // 用户相距距离
    private String distance = null;
    // 日程时间
    private String timeline;
    // 日程日期
    private String scheduleDate;

    // Constructors

    /** default constructor */
    public Recommend() {

    }

    /**
     * minimal constructor
     */
    public Recommend(JSONObject jsonObject) {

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
        isContact = jsonObject.optInt("isContact", 0);
        isHonor = jsonObject.optInt("isHonor", 0);
        // Read before scheduleDate, which is derived from it on the next line; an absent key gives
        // an empty string, which resolveTimeline turns into an empty label.
        timeline = jsonObject.optString("timeline", "");
        scheduleDate = resolveTimeline(timeline);

        JSONObject jsObj = jsonObject.optJSONObject("LocationInfo");
        if (jsObj != null) {
            // optDouble yields NaN, not null, when a coordinate is missing or not a number, so
            // longitude and latitude are null only when LocationInfo itself is absent.
            longitude = jsObj.optDouble("longitude");
            latitude = jsObj.optDouble("latitude");
        } else {
            longitude = null;
            latitude = null;
        }
        // Computed in both branches, so LocationUtils.getDistance may receive null coordinates.
        distance = LocationUtils.getDistance(longitude, latitude);
    }
    
    /**
     * 解析日程日期
     * @param timeline
     * @return 形如"M月d日 "的日期，无法解析时为空串
     */
    private String resolveTimeline(String timeline) {
    	// The length check guards substring(0, 10) below, which would throw for shorter text.
    	if (!StringTool.isEmpty(timeline) && timeline.length()>=10) {
    		//处理日期数据
    		SimpleDateFormat simIn = new SimpleDateFormat("yyyy-MM-dd");
    		SimpleDateFormat simOut = new SimpleDateFormat("M月d日");
    		try {
				// Only the first ten characters are parsed as yyyy-MM-dd, and the output drops
				// leading zeros and appends one space: month 03 and day 05 become "3月5日 ". Text
				// that does not parse gives an empty string.
				return simOut.format(simIn.parse(timeline.substring(0, 10))) + " ";
			} catch (ParseException e) {
				return "";
			}
    	} else {
    		return "";
    	}
	}

    public String getUserId() {
    	return userId;
    }

    public void setUserId(String userId) {
    	this.userId = userId;
    }

    public String getNickname() {
    	return nickname;
    }

    public void setNickname(String nickname) {
    	this.nickname = nickname;
    }

    public String getAvatar() {
    	return avatar;
    }

    public void setAvatar(String avatar) {
    	this.avatar = avatar;
    }

    public int getIsContact() {
		return isContact;
	}

	public void setIsContact(int isContact) {
		this.isContact = isContact;
	}

	public int getIsHonor() {
		return isHonor;
	}

	public void setIsHonor(int isHonor) {
		this.isHonor = isHonor;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getTimeline() {
		return timeline;
	}

	public void setTimeline(String timeline) {
		this.timeline = timeline;
	}

	public String getScheduleDate() {
		return scheduleDate;
	}

	public void setScheduleDate(String scheduleDate) {
		this.scheduleDate = scheduleDate;
	}


}
