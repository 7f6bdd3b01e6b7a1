/*
 * Creates a QQRegisterLayout, keeps it in a field, and sets it as the activity's whole content
 * view in onCreate.
 */
package com.fentetix.blty.activity;

import android.os.Bundle;

import com.fentetix.blty.layout.QQRegisterLayout;

/**
 * QQ注册主界面
 * 
 */
public class QQRegisterActivity extends BaseActivity {
	private QQRegisterLayout reigister = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reigister = new QQRegisterLayout(this);
		this.setContentView(reigister);
	}
}
