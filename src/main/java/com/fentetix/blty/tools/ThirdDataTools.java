/*
 * Holds display labels for profile fields and joins a label to its value when the value is not
 * empty.
 */
package com.fentetix.blty.tools;

/**
 * 
 * 描述：第三步转化相关类，包含相关的常量
 * 
 */
public class ThirdDataTools {

	/**
	 * Indexed by callers; the order must stay fixed or labels shift onto the wrong fields.
	 */
	public static String[] lables = { "缘来标签:", "体型:", "脸型:", "发型:", "魅力部位:",
			"体重:", "发色:", "眼镜颜色:", "生肖:", "血型:", "户口地区:", "籍贯:", "国籍:", "信仰:",
			"工作状况:", "公司类型:", "公司名称:", "收入描述:", "最大消费:", "毕业院校:", "专业类型:",
			"语言能力:", "作息习惯:", "锻炼习惯:", "吸烟状况:", "喝酒状况:", "个性:", "喜欢制造浪漫:",
			"兄弟姐妹:", "是否想要孩子:", "愿与对方父母同住吗:", "特长:", "喜欢的运动:", "喜欢的食物:",
			"喜欢的书籍:", "喜欢的音乐:", "喜欢的电影:", "喜欢的节目:", "娱乐休闲:", "喜欢的旅游去处:",
			"喜欢的宠物:", "对象性别:", "有无照片:", "年龄下限:", "年龄上限:", "身高下限:", "身高上限:",
			"学历下限:", "学历上限:", "工作地区1:", "工作地区2", "工作地区3", "婚姻状况:", "年龄:", "身高:",
			"学历:", "工作地区:" };

	public static String verifyLables(int i, String value) {
		return verifyLables(i, value, false);
	}

	public static String verifyLables(int i, String value, boolean isFistRow) {
		// Empty values give "", others "\n" plus label plus value, without the newline for a first
		// row. verifyLables(0, "v", true) gives "缘来标签:v".
		return !StringTool.isEmpty(value) ? (isFistRow ? lables[i] + value
				: "\n" + lables[i] + value) : "";
	}

	public static String getLabel(int i) {
		return lables[i];
	}

}
