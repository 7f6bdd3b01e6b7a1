/*
 * Sets a new RegisterMobileLayout as the whole content view in onCreate and keeps no reference to
 * it.
 */
package com.fentetix.blty.activity;

import android.os.Bundle;

import com.fentetix.blty.layout.RegisterMobileLayout;

public class RegisterMobileActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new RegisterMobileLayout(this));
	}
}
