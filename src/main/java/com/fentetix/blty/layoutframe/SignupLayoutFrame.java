/*
 * Adds no task logic of its own; both constructors only forward to BaseTaskLayout, one with and
 * one without an AttributeSet.
 */
package com.fentetix.blty.layoutframe;

import android.content.Context;
import android.util.AttributeSet;

public class SignupLayoutFrame extends BaseTaskLayout {

	public SignupLayoutFrame(Context context) {
		super(context);
	}

	public SignupLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
