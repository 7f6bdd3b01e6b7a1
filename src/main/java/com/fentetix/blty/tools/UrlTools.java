/*
 * Builds image and system email URLs: suffix constants are inserted before a file extension to
 * pick an image variant.
 */
package com.fentetix.blty.tools;

import com.fentetix.blty.app.Constants;

public class UrlTools {
	public final static String TYPE_10 = "-10";
	public final static String TYPE_20 = "-20";
	public final static String TYPE_30 = "-30";
	public final static String TYPE_40 = "-40";
	public final static String TYPE_50 = "-50";
	public final static String TYPE_60 = "-60";
	public final static String TYPE_70 = "-70";
	public final static String TYPE_80 = "-80";

	public static String transformUrl(String imgurl, String type) {
		String url = "";
		if (!StringTool.isEmpty(imgurl) && imgurl.lastIndexOf(".") != -1) {
			StringBuffer strBf = new StringBuffer(imgurl);
			// Inserts before the last dot, e.g. "a/b.jpg" with TYPE_20 gives "a/b-20.jpg"; empty
			// input or no dot returns "".
			strBf.insert(imgurl.lastIndexOf("."), type);
			url = strBf.toString();
		}
		return url;
	}

	public static String wrapSystemEmailUrl(String memberId, String emailId) {
		// Parameters are appended as given, memberId first, then emailId.
		return Constants.SYSTEM_EMAIL_BASE_URL + "?memberId="
				+ memberId + "&emailId=" + emailId;
	}
}
