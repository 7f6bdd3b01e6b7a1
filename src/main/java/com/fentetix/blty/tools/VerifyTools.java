/*
 * Regex checks for user input; each returns false for null.
 */
package com.fentetix.blty.tools;

/**
 * 输入格式校验
 */
public class VerifyTools {

	/**
	 * 邮箱
	 */
	public static boolean isEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * 手机号码(11位,1开头)
	 */
	public static boolean isMobileNO(String mobile) {
		// Requires 11 digits starting with 1, then 3 to 9. 13800000000 passes and 12345678901
		// fails.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 昵称(2-12位中文、字母、数字或下划线)
	 */
	public static boolean isNickName(String nickname) {
		// Counts characters, not bytes: 2 to 12 of CJK ideographs, letters, digits or underscore.
		return nickname != null && nickname.matches("^[\\u4e00-\\u9fa5\\w]{2,12}$");
	}

	/**
	 * 纯数字
	 */
	public static boolean verifyNumber(String number) {
		return number != null && number.matches("^\\d+$");
	}

	/**
	 * 密码格式(字母、数字或下划线)
	 */
	public static boolean verifyPasswordFormat(String password) {
		return password != null && password.matches("^\\w+$");
	}
}
