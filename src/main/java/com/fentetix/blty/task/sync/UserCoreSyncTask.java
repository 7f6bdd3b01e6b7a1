/*
 * Exposes the gender, education, marriage and salary dictionary categories through typed wrappers
 * over BaseSyncTask. Each category gets four calls: the value array for lists, a key's position in
 * that array, the key for a display text, and the text for a key.
 */
package com.fentetix.blty.task.sync;

/**
 * 
 * @ClassName: UserCoreSyncTask
 * @Description: 处理UserCore表中的数据结构
 */
public class UserCoreSyncTask extends BaseSyncTask {

	// 性别
	public static String[] getGenderArray(boolean isRemoveHeader) {
		// Returns the gender texts in dictionary order, minus the first when isRemoveHeader is
		// set.
		return getArray(GENDER, isRemoveHeader);

	}

	public static int getGenderIndex(String Gender, boolean isRemoveHeader) {
		// The first argument is a dictionary key, not display text; -1 means it was not found.
		return getIndex(GENDER, Gender, isRemoveHeader);

	}

	public static int getGenderKey(String GenderValue) {
		// Returns 0 when the text is unknown or its key is not numeric.
		return getKey(GENDER, GenderValue);

	}

	public static String getGenderValue(String GenderKey) {
		// Returns "" for an unknown key.
		return getValue(GENDER, GenderKey);

	}

	// 学历

	public static String[] getEducationArray(boolean isRemoveHeader) {
		return getArray(EDUCATION, isRemoveHeader);

	}

	public static int getEducationIndex(String Key, boolean isRemoveHeader) {
		// Same key-to-position rules as getGenderIndex, applied to education.
		return getIndex(EDUCATION, Key, isRemoveHeader);

	}

	public static int getEducationKey(String Value) {
		return getKey(EDUCATION, Value);

	}

	public static String getEducationValue(String Key) {
		return getValue(EDUCATION, Key);

	}

	// 婚姻状态

	public static String[] getMarriageArray(boolean isRemoveHeader) {
		return getArray(MARRIAGE, isRemoveHeader);
	}

	public static int getMarriageIndex(String Key, boolean isRemoveHeader) {
		// Same key-to-position rules as getGenderIndex, applied to marriage.
		return getIndex(MARRIAGE, Key, isRemoveHeader);

	}

	public static int getMarriageKey(String Value) {
		return getKey(MARRIAGE, Value);

	}

	public static String getMarriageValue(String Key) {
		return getValue(MARRIAGE, Key);

	}

	// 薪资

	public static String[] getSalaryArray(boolean isRemoveHeader) {
		return getArray(SALARY, isRemoveHeader);

	}

	public static int getSalaryIndex(String Key, boolean isRemoveHeader) {
		// Same key-to-position rules as getGenderIndex, applied to salary.
		return getIndex(SALARY, Key, isRemoveHeader);

	}

	public static int getSalaryKey(String Value) {
		return getKey(SALARY, Value);

	}

	public static String getSalaryValue(String Key) {
		return getValue(SALARY, Key);

	}

}
