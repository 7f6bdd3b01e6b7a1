package com.fentetix.blty.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringTool {

	/**
	 * 是否为空串(null或长度为0)
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null转换为空串
	 */
	public static String transformNullValue(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 转换为整数,无法转换时为0
	 */
	public static int parseInt(String str) {
		try {
			// Surrounding spaces are trimmed, so " 42 " gives 42. Null, blank or non-numeric text
			// and values beyond int range all give 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 是否为邮箱格式
	 */
	public static boolean emailFormat(String email) {
		// Delegates to VerifyTools.isEmail, so null gives false.
		return VerifyTools.isEmail(email);
	}

	/**
	 * 去掉数组的第一项
	 */
	public static String[] removeFirstItem(String[] items) {
		// Null and empty arrays come back as they are; a one-item array gives an empty array.
		if (items == null || items.length == 0) {
			return items;
		}
		String[] result = new String[items.length - 1];
		System.arraycopy(items, 1, result, 0, result.length);
		return result;
	}

	/**
	 * 将服务器数据中的\\uXXXX转义还原为字符
	 */
	public static String unescapeUnicode(String str) {
		if (isEmpty(str)) {
			return str;
		}
		Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(str);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			// quoteReplacement keeps a decoded backslash or $ from being read as replacement
			// syntax.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
