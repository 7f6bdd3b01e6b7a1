/*
 * Layout that feeds its touches to a GestureDetector and maps taps and horizontal flings onto an
 * ItemChildOnClickListener. Taps call onClickListener, leftward flings call go, rightward flings
 * call back; without a listener, taps and flings are left unconsumed.
 */
package com.fentetix.blty.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.fentetix.blty.layout.defaultrecommend.ItemChildOnClickListener;

public class MyImageView extends LinearLayout implements
		GestureDetector.OnGestureListener {

	/**
	 * The view itself is the gesture listener, so the detector calls back into the methods below.
	 */
	private GestureDetector gestureDetector = new GestureDetector(this);
	private ItemChildOnClickListener itemChildOnClickListener;

	public MyImageView(Context context) {
		super(context);
		// Disabling long press keeps a held finger from cutting off later fling detection.
		gestureDetector.setIsLongpressEnabled(false);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setItemChildOnClickListener(
			ItemChildOnClickListener itemChildOnClickListener) {
		this.itemChildOnClickListener = itemChildOnClickListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Consuming the down event is needed for the rest of the gesture to reach this view.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (itemChildOnClickListener == null) {
			return false;
		}
		return itemChildOnClickListener.onClickListener();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Scrolls are consumed so the view keeps receiving the gesture until fling.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (itemChildOnClickListener == null) {
			return false;
		}
		// Finger moving left over 50 px calls go; any rightward move calls back; a leftward move
		// of 0 to 50 px does nothing but is still consumed. Start x 200, end x 120: difference 80,
		// so go.
		if ((e1.getX() - e2.getX()) > 50) {
			itemChildOnClickListener.go();
		} else if ((e1.getX() - e2.getX()) < 0) {
			itemChildOnClickListener.back();
		}
		return true;
	}

}
