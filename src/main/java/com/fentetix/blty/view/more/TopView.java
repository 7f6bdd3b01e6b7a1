/*
 * A title bar inflated from a layout, with a left button, a right button and a center area. The
 * center shows one of text, an image or a tappable drop-down label with an arrow, or nothing. Each
 * center init method first calls initInView to hide all three and then shows its own, so calling a
 * different one switches modes. Only the XML-inflation constructor exists.
 */
package com.fentetix.blty.view.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.R;

/**
 * 顶部标题栏
 *
 */
public class TopView extends LinearLayout {
	protected Context context;

	private Button leftButton;
	private Button rightButton;

	public TopView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		// The layout is inflated into this view, so both buttons can be found right after.
		LayoutInflater.from(context).inflate(R.layout.top, this);

		leftButton = (Button) findViewById(R.id.top_button_left);
		rightButton = (Button) findViewById(R.id.top_button_right);
	}

	/**
	 * 不显示左边按钮
	 */
	public void unVisibleLeftButton() {
		// INVISIBLE keeps the button's space so the title does not shift. Resource 0 clears the
		// background, and a null listener removes any click handler.
		this.initLeftButton("", 0, View.INVISIBLE, null);
	}

	/**
	 * 初始化后退按钮
	 */
	public void initBackButton(OnClickListener onClickListener) {
		// Shows a fixed label with the standard left-button background selector.
		this.initLeftButton("返回", R.drawable.topview_left_btn_bg_selector,
				View.VISIBLE, onClickListener);
	}

	/**
	 * 初始化左边按钮
	 */
	public void initLeftButton(String text, int resId, int visible,
			OnClickListener onClickListener) {
		// Text, background, visibility and listener are all replaced on each call, so a later call
		// fully overrides earlier settings.
		leftButton.setText(text);
		leftButton.setBackgroundResource(resId);
		leftButton.setVisibility(visible);
		leftButton.setOnClickListener(onClickListener);
	}

	/**
	 * 不显示右边按钮
	 */
	public void unVisibleRightButton() {
		this.initRightButton("", 0, View.INVISIBLE, null);
	}

	/**
	 * 初始化右边按钮
	 */
	public void initRightButton(String text, int resId, int visible,
			OnClickListener onClickListener) {
		// Follows the same rules as the left button: each call replaces all four settings.
		rightButton.setText(text);
		rightButton.setBackgroundResource(resId);
		rightButton.setVisibility(visible);
		rightButton.setOnClickListener(onClickListener);
	}

	/**
	 * Hides all three center variants; callers can use it alone to leave the center empty.
	 */
	public void initInView() {
		findViewById(R.id.intop_text).setVisibility(View.GONE);
		findViewById(R.id.intop_image).setVisibility(View.GONE);

		findViewById(R.id.titlebar_drap_view).setVisibility(View.GONE);
	}

	/**
	 * 文本标题
	 */
	public void initTextInView(String title) {
		initInView();

		TextView tv = (TextView) findViewById(R.id.intop_text);
		tv.setVisibility(View.VISIBLE);
		tv.setText(title);
	}

	/**
	 * 图片标题
	 */
	public void initImageInView(int imgRid) {
		initInView();

		ImageView iv = (ImageView) findViewById(R.id.intop_image);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(imgRid);
	}

	/**
	 * 标题栏下拉框view
	 * 
	 * @param imgResId
	 *            为0时使用默认向下图片
	 */
	public void initTitleBarDrapView(String text, int imgResId,
			OnClickListener onClickListener) {
		this.initInView();

		LinearLayout drapView = (LinearLayout) findViewById(R.id.titlebar_drap_view);
		drapView.setOnClickListener(onClickListener);
		drapView.setVisibility(View.VISIBLE);

		// 设置下拉框名称
		TextView drapTextView = (TextView) drapView
				.findViewById(R.id.titlebar_drap_textview);
		drapTextView.setText(text);

		// Passing 0 selects the default down arrow.
		int arrowResId = imgResId;
		if (arrowResId == 0) {
			arrowResId = R.drawable.titlebar_drap_image_down;
		}

		ImageView drapImage = (ImageView) drapView
				.findViewById(R.id.titlebar_drap_imageview);
		// The arrow is set as the background, not the image source, which is why
		// performTitleBarDrapImageClick also changes the background.
		drapImage.setBackgroundResource(arrowResId);
	}

	/**
	 * 执行标题栏下拉框图片点击
	 * 
	 * @param isDown
	 *            true时显示向上图片，false时显示向下图片
	 */
	public void performTitleBarDrapImageClick(boolean isDown) {
		// Changes the arrow even while the drop-down view is hidden by another title mode.
		View view = findViewById(R.id.titlebar_drap_view).findViewById(
				R.id.titlebar_drap_imageview);

		if (isDown)
			view.setBackgroundResource(R.drawable.titlebar_drap_image_up);
		else
			view.setBackgroundResource(R.drawable.titlebar_drap_image_down);
	}
}
