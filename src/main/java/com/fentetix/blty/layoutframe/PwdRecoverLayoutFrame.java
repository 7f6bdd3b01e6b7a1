/*
 * A BaseTaskLayout with only the two view constructors; it adds no tasks, listeners or hooks of
 * its own.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 找回密码
 */
public class PwdRecoverLayoutFrame extends BaseTaskLayout {

	public PwdRecoverLayoutFrame(Context context) {
		super(context);
	}

	public PwdRecoverLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
