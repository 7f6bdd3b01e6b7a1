/*
 * Registration verification screen whose entire content view is a RegisterVerifyLayout built
 * around this activity.
 */
package com.fentetix.blty.activity;

import android.os.Bundle;

import com.fentetix.blty.layout.RegisterVerifyLayout;

public class RegisterValidateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new RegisterVerifyLayout(this));
	}
	
}
