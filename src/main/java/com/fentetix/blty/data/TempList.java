/*
 * Holds one template entry made of a text string and an image string read from a JSON object; the
 * constructor requires both keys and reports a malformed object as HttpResponseException.
 */
package com.fentetix.blty.data;

import com.fentetix.blty.exception.HttpResponseException;
import com.fentetix.blty.tools.DebugTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板（文字与图片）
 * 
 * 
 */
public class TempList {
	private String text;
	
	private String image;
	
    // Constructors

    /** default constructor */
    public TempList() {
    }

    /**
     * minimal constructor
     */
    public TempList(JSONObject jsonObject) throws HttpResponseException {

        init(jsonObject);
    }

    /**
     * 初始化方法
     * 
     * @param jsonObject
     * @throws HttpResponseException 
     */
    private void init(JSONObject jsonObject) throws HttpResponseException {

        // getString throws when either key is absent; the error is logged with the whole object
        // and rethrown as HttpResponseException, which ExceptionHandler.handle maps to the
        // http_response_exception message. A null object throws NullPointerException instead,
        // outside this catch.
        try {
        	text = jsonObject.getString("text");
        	image = jsonObject.getString("image");
        } catch (JSONException je) {
            // 打印异常信息
            DebugTool.error("JSON格式有误: " + jsonObject.toString(), je);
            throw new HttpResponseException(je.getMessage());
        }
    }
    
    public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	@Override
	public String toString() {
		return "TempList [text=" + text + ", image=" + image + "]";
	}

}
