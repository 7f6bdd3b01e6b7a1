/*
 * Decides whether the logged-in user may contact a guest and, if not, offers a purchase dialog.
 */
package com.fentetix.blty.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fentetix.blty.app.BaseApplication;

/**
 * 过客相关类
 *
 */
public class GuestsUtils {
	/**
	 * 缘点是否满足缘分值
	 * @param isContact
	 */
	public static boolean isContactPass(int isContact){
		// Passes when isContact is 1, or the user is a diamond or send member, or holds at least
		// one gold.
		return (isContact==1) || (BaseApplication.loginUser.isDiamondMember()||BaseApplication.loginUser.isSendMember() || BaseApplication.loginUser.getGoldAmount()>=1);
	}
	
	/**
	 * 不足缘点提示和跳转
	 * @param activity
	 * @param listener
	 */
	public static void alertAndGoBuy(Activity activity,DialogInterface.OnClickListener listener){
		// The buy button runs the caller's listener; cancel just dismisses.
		new AlertDialog.Builder(activity).setTitle("提示信息").setMessage(
				"缘点不足，您需要加缘点或开通发信服务后才能跟嘉宾联系").setPositiveButton("购买",listener).setNegativeButton(
				"取消", null).create().show();
	}

}
