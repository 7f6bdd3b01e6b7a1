/*
 * Builds a drop-down menu pop-up that wraps its content, with one button per text, thin gray
 * separators, and the button whose id matches selectedId highlighted. The constructor inflates the
 * container and sets focus, size, background and the dismiss listener. initChildren then adds the
 * rows once. One click listener serves every button, which are told apart by the ids supplied.
 */
package com.fentetix.blty.view.more;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.tools.DensityUtils;

public class TitleBarPopupWindow extends PopupWindow {
	private Context context;

	private View drapParent;

	/**
	 * Compared with each button id only while the buttons are being built.
	 */
	private int selectedId;

	public TitleBarPopupWindow(Context context, int[] ids, String[] texts,
			View.OnClickListener onClickListener,
			OnDismissListener onDismissListener, int selectedId) {
		super(context);
		this.context = context;
		this.drapParent = LayoutInflater.from(context).inflate(
				R.layout.title_bar_popup_window, null);
		this.selectedId = selectedId;

		this.setFocusable(true);
		this.setContentView(this.drapParent);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background is set because older platform versions dismiss a PopupWindow on an
		// outside touch or Back only when it has one.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOnDismissListener(onDismissListener);

		initChildren(ids, texts, onClickListener);
	}

	private void initChildren(int[] ids, String[] texts,
			View.OnClickListener onClickListener) {
		LinearLayout drapContainer = (LinearLayout) this.drapParent
				.findViewById(R.id.title_bar_drap_container);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView separateTop = new TextView(this.context);
		// Separators are 0.5 dp tall, converted to pixels. With n texts there are n+1 of them:
		// this one plus one after each button.
		separateTop.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(
						context, 0.5f)));
		separateTop.setBackgroundColor(Color.argb(255, 192, 192, 192));

		drapContainer.addView(separateTop);

		// texts must not be null. ids may be null or shorter; buttons past its end get no id and
		// no selected or unselected styling.
		for (int i = 0; i < texts.length; i++) {
			Button child = new Button(this.context);
			child.setLayoutParams(params);
			// Three spaces on each side widen the button, since the window wraps its content.
			child.setText("   " + texts[i] + "   ");
			child.setTextSize(18f);
			// 文字居中
			child.setGravity(17);

			if (ids != null && i < ids.length) {
				child.setId(ids[i]);

				// The selected button gets white text on a fixed highlight background. The others
				// get black text and a state selector.
				if (ids[i] == this.selectedId) {
					child.setTextColor(Color.WHITE);
					child.setBackgroundResource(R.drawable.title_bar_drap_item_bg_on);
				} else {
					child.setTextColor(Color.BLACK);
					child.setBackgroundResource(R.drawable.titlebar_drap_item_selector);
				}
			}

			child.setOnClickListener(onClickListener);

			drapContainer.addView(child);

			TextView separate = new TextView(this.context);
			separate.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(
							context, 0.5f)));
			separate.setBackgroundColor(Color.argb(255, 192, 192, 192));
			drapContainer.addView(separate);
		}
	}

	/**
	 * Only stores the id; buttons already built keep the colors chosen in the constructor.
	 */
	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}
}
