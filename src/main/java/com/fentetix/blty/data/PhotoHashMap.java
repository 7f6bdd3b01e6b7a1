/*
 * Stores one photo record as a string map filled from a JSON object under six fixed keys;
 * optString gives an empty string for any absent key, and a null object leaves the map unchanged.
 * Calling init again overwrites those six keys but keeps any others.
 */
package com.fentetix.blty.data;

import com.fentetix.blty.tools.StringTool;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class PhotoHashMap extends HashMap<String, String> implements Serializable {

    /**
     * The version id.
     */
    private static final long serialVersionUID = -5982837924258610317L;

    /**
     * 默认构造函数
     * */
    public PhotoHashMap() {

    }

    /**
     * 构造函数
     * 
     * @param jsonObject
     *            JSONObject
     */
    public PhotoHashMap(JSONObject jsonObject) {

        init(jsonObject);

    }

    /**
     * 初始化
     * 
     * @param jsonObject
     *            JSONObject
     */
    public void init(JSONObject jsonObject) {

        if (jsonObject != null) {

            this.put("photoId", jsonObject.optString("photoId"));
            // Only the two photo address fields go through StringTool.unescapeUnicode; the other
            // four are stored as received.
            this.put("photo", StringTool.unescapeUnicode(jsonObject.optString("photo")));
            this.put("photoWithSize", StringTool.unescapeUnicode(jsonObject.optString("photoWithSize")));
            this.put("userId", jsonObject.optString("userId"));
            this.put("avatar", jsonObject.optString("avatar"));
            this.put("verified", jsonObject.optString("verified"));
        }
    }
}
