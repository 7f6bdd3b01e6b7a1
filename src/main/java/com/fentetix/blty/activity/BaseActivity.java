package com.fentetix.blty.activity;

import android.app.Activity;

/**
 * 活动基类
 */
public class BaseActivity extends Activity {
}
