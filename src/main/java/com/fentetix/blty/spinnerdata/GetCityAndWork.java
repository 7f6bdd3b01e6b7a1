/*
 * Maps numeric city and work-type codes to Chinese names, using lookup tables from CityAndWork,
 * GetCity and GetWork. getCityName makes a province code by replacing the last three digits with
 * "000", matches it to a province, then looks up the exact city code. getWorkName does the same
 * with the last two digits and "00". The names and matched indexes are kept in instance fields, so
 * a lookup that matches nothing returns what the previous call on this instance left.
 */
package com.fentetix.blty.spinnerdata;

import android.util.Log;

/**
 * 获取特定城市的数据
 */
public class GetCityAndWork {

	private static final String TAG = "GetCityAndWork";
	String provinceName = "";// 从0000开始的省份名全称
	String provinceNum = null;// 已经加了省下面的城市代码后的完整省代码
	String cityName = "";// 省下的城市的名字
	String cityNum = null;// 用户工作所在城市完整代码
	CityAndWork city = new CityAndWork();
	String proNum[] = city.getProvinceNum();
	String proName[] = city.getProvince();
	String pan[][] = city.getPandc();

	int panIndex = 0;
	int citIndex = 0;
	int flage = 0;

	String workType = null;
	String typeNum = null;// 工种分类代码
	String workName = null;// 工种中文名称
	String workNum = null;// 工种代码

	String work[][] = city.getWork();
	String workT[] = city.getWorkType();
	String workN[] = city.getWorkNum();

	int workTIndex = 0;
	int workIndex = 0;
	int flage2 = 0;

	/**
	 * 由城市的完整代码获取省份和城市中文名
	 */
	public String[] getCityName(int cNum) {
		// Zero falls back to the code "10100000".
		if (cNum == 0) {
			cityNum = "10100000";
		} else {
			cityNum = cNum + "";
		}
		// For example, 10100123 becomes "10100" + "000" = "10100000". A code with fewer than three
		// digits makes subSequence throw.
		String newStr = cityNum.subSequence(0, cityNum.length() - 3).toString()
				+ "000";// 获取某市下对应的省份
		for (int i = 0; i < proNum.length; i++) {
			if ((proNum[i]).trim().endsWith(newStr) || (proNum[i]).equals(newStr)) {
				provinceName = proName[i];// 从0000开始的省份名全称
				provinceNum = newStr;
				panIndex = i;
				break;
			}
		}
		String[] citynum = GetCity.getCitynum(); // 获取用户所在城市名
		String[] cityname = GetCity.getCityname();
		for (int j = 0; j < citynum.length; j++) {
			if ((citynum[j]).trim().equals(cityNum)) {
				cityName = cityname[j];
				break;
			}
		}
		Log.e("GetCityAndWork-->getCityName", provinceName + ":" + cityName);
		return new String[] { provinceName, cityName };
	}

	/**
	 * 由工种的完整代码获取工种中文名
	 */
	public String getWorkName(int wNum) {
		if (wNum == 0) {
			workNum = "000";
		} else {
			workNum = wNum + "";
		}
		// For example, 1203 becomes "12" + "00" = "1200", and the zero default "000" becomes "0" +
		// "00". A nonzero one-digit code makes subSequence throw.
		String newStr = workNum.subSequence(0, workNum.length() - 2).toString()
				+ "00";
		for (int m = 0; m < workN.length; m++) {
			if ((workN[m]).trim().endsWith(newStr) || workN[m] == newStr) {
				workType = workN[m];
				typeNum = newStr;
				workTIndex = m;
				break;
			}
		}
		String workname[] = GetWork.workName;
		String worknum[] = GetWork.workNum;
		for (int n = 0; n < worknum.length; n++) {
			if ((worknum[n]).trim().equals(workNum) || worknum[n] == workNum) {
				workName = workname[n];
				break;
			}
		}
		// workName may still be null on the first unmatched lookup.
		Log.e("GetCityAndWork--> getWorkName", String.valueOf(workName));
		return workName;
	}
}
