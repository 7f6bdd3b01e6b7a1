/*
 * Shows a full-width pop-up with an optional title and message, a stack of caller-defined buttons
 * that share one click listener, and an optional cancel button that dismisses it. The constructor
 * inflates the layout and sets size, focus and the input-method slide animation. viewInit then
 * fills the views, and a null or empty text hides its view.
 */
package com.fentetix.blty.view.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.tools.StringTool;

/**
 * 底部弹窗，带自定义按钮和取消按钮
 *
 */
public class PopupButtonWindow extends PopupWindow {
	private Context context;

	private View window;

	/**
	 * A caller-side value; nothing in this class reads it.
	 */
	private int row;

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	/**
	 * The id is looked up in the inflated content, so it must name a view in that layout.
	 */
	public void setVisibility(int viewId, int v) {
		if (window != null) {
			window.findViewById(viewId).setVisibility(v);
		}
	}

	/**
	 * 底部弹窗，带自定义按钮和取消按钮
	 */
	public PopupButtonWindow(Context context, String title, String message,
			int[] otherIds, String[] otherButtonTexts,
			View.OnClickListener otherOnClick, String cancelButtonText) {
		super(context);
		this.context = context;

		// Inflated before viewInit, which finds every child view inside it.
		window = LayoutInflater.from(context).inflate(
				R.layout.popup_button_window, null);

		// Focusable so the pop-up takes input, such as Back, while it is open.
		setFocusable(true);
		setContentView(window);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// 动画
		setAnimationStyle(android.R.style.Animation_InputMethod);

		this.viewInit(title, message, otherIds, otherButtonTexts, otherOnClick,
				cancelButtonText);
	}

	private void viewInit(String title, String message, int[] otherIds,
			String[] otherButtonTexts, android.view.View.OnClickListener otherOnClick,
			String cancelButtonText) {
		// 标题
		TextView titleView = (TextView) window.findViewById(R.id.text_title);
		// 消息
		TextView messageView = (TextView) window.findViewById(R.id.text_message);
		// 其他按钮
		LinearLayout otherLayout = (LinearLayout) window
				.findViewById(R.id.layout_other);
		// 取消按钮
		Button cancelButton = (Button) window.findViewById(R.id.button_cancel);
		// The same bottom padding of 2 is given to each extra button below.
		cancelButton.setPadding(0, 0, 0, 2);

		if (StringTool.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}

		if (StringTool.isEmpty(message)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setText(message);
		}

		if (otherButtonTexts != null && otherButtonTexts.length != 0) {
			// One LayoutParams object is shared by all extra buttons: full width, a height of 60
			// pixels, side margins of 10 and a bottom gap of 3.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 60);
			params.setMargins(10, 0, 10, 3);

			for (int i = 0; i < otherButtonTexts.length; i++) {
				Button otherButton = new Button(context);
				otherButton.setLayoutParams(params);
				otherButton
						.setBackgroundResource(R.drawable.window_otherbut_type);
				otherButton.setText(otherButtonTexts[i]);
				otherButton.setTextSize(18);
				otherButton.setPadding(0, 0, 0, 2);

				// Ids are paired with texts by index. With 3 texts and 2 ids, the third button
				// gets no id, so the shared listener cannot tell it apart by id.
				if (otherIds != null && i < otherIds.length) {
					otherButton.setId(otherIds[i]);
				}

				otherButton.setOnClickListener(otherOnClick);
				otherLayout.addView(otherButton);
			}
		} else {
			otherLayout.setVisibility(View.GONE);
		}

		// With no cancel text the button is hidden, and closing is left to the caller's listener
		// or other dismiss calls.
		if (StringTool.isEmpty(cancelButtonText)) {
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setText(cancelButtonText);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
