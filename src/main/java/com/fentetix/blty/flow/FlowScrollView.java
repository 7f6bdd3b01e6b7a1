/*
 * A ScrollView that reports each scroll change to a listener. It also tells the listener when the
 * visible bottom reaches the end of its first child. initFlowContainer must be called once that
 * child exists, or the bottom check never fires.
 */
package com.fentetix.blty.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 瀑布流滚动视图,滚动时回调OnScrollListener,滚到底部时回调onBottom
 */
public class FlowScrollView extends ScrollView {

	private View flowContainer; // 滚动的内容

	private OnScrollListener onScrollListener;

	public FlowScrollView(Context context) {
		super(context);
	}

	public FlowScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call this after the content child is added; on an empty view getChildAt(0) returns null.
	 */
	public void initFlowContainer() {
		flowContainer = getChildAt(0);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		onScrollListener.onAutoScroll(l, t, oldl, oldt);
		// Example: scrolled to t=1200 in an 800-pixel-high view over 2000 pixels of content gives
		// 2000 >= 2000, so onBottom fires. It fires again on every later scroll change while still
		// at the bottom.
		if (flowContainer != null && t + getHeight() >= flowContainer.getMeasuredHeight()) {
			onScrollListener.onBottom();
		}
	}

	public interface OnScrollListener {

		void onBottom();

		void onAutoScroll(int l, int t, int oldl, int oldt);
	}
}
