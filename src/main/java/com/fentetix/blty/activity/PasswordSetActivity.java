/*
 * Shows a PwdSetLayout built from the "mobileNum" Intent extra, which is null when the caller sent
 * no extra.
 */
package com.fentetix.blty.activity;

import android.os.Bundle;

import com.fentetix.blty.layout.PwdSetLayout;

public class PasswordSetActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String mobileNum = getIntent().getStringExtra("mobileNum");
		setContentView(new PwdSetLayout(this, mobileNum));
	}
}
