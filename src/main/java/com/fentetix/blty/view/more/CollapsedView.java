/*
 * Builds a vertical list of title/content rows from a list of maps, where tapping a row's title
 * shows or hides its content and swaps an optional arrow image. viewInit stores the data, the
 * three map keys and the title background. setTitleImageRes optionally sets the two images.
 * notifyDataSetChanged must come after viewInit with non-null data; it creates, refreshes or drops
 * rows so their count matches the data. Each row keeps its open state in the visibility of its
 * content view.
 */
package com.fentetix.blty.view.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 折叠View
 */
public class CollapsedView extends LinearLayout {

	private List<Map<String, Object>> data;
	private String titleKey;
	private String contentKey;
	private String openKey;
	private Context context;

	private ArrayList<View> childViews = new ArrayList<View>();

	private int title_bg;// 标题背景

	/**
	 * -1 means no images. Both ids must be positive before the title image is shown.
	 */
	private int openId = -1, closeId = -1;// 打开/关闭图片图

	public CollapsedView(Context context) {
		super(context);
		this.context = context;
		this.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public CollapsedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * A null list is ignored entirely, so the keys and background from an earlier call are kept as
	 * well.
	 */
	public void viewInit(List<Map<String, Object>> data, String titleKey,
			String contentKey, String openKey, int title_bg) {
		if (data != null) {
			this.data = data;
			this.titleKey = titleKey;
			this.contentKey = contentKey;
			this.openKey = openKey;
			this.title_bg = title_bg;
		}
	}

	/**
	 * 设置标题图片
	 * */
	public void setTitleImageRes(int openId, int closeId) {
		this.openId = openId;
		this.closeId = closeId;
	}

	public void notifyDataSetChanged() {
		// Throws if viewInit was never given a non-null list, since data is still null.
		for (int i = 0; i < data.size(); i++) {
			Map<String, Object> map = data.get(i);
			View child = null;
			// Rows are reused by position; if the list shrinks, the extra rows are removed after
			// the loop.
			if (i < childViews.size()) {
				child = childViews.get(i);
			} else {
				child = (LinearLayout) LayoutInflater.from(context).inflate(
						R.layout.list_collapsed_child, null);
				child.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				this.addView(child);
				childViews.add(child);
			}
			
			final TextView titleView = (TextView) child
					.findViewById(R.id.text_title);
			// title_bg is a drawable resource id, and it is applied again to every row on each
			// refresh.
			titleView.setBackgroundDrawable(this.getResources().getDrawable(
					this.title_bg));

			final TextView contentView = (TextView) child
					.findViewById(R.id.text_content);
			
			final ImageView imgView = (ImageView) child
					.findViewById(R.id.image_title);
			
			final Object objTitle = map.get(titleKey);
			final Object objContent = map.get(contentKey);
			final Object objOpen = map.get(openKey);
			if (objTitle != null) {
				titleView.setText(objTitle.toString());
			}
			if (objContent != null) {
				contentView.setText(objContent.toString());
			}
			// The open state changes only when the map holds a Boolean under openKey. Otherwise a
			// reused row keeps whatever visibility it had before.
			if (objOpen != null && objOpen instanceof Boolean) {
				contentView.setVisibility((Boolean) objOpen ? View.VISIBLE
						: View.GONE);
			}
			// The image shows openId while the content is hidden and closeId while it is shown.
			// For example, open=false gives openId.
			if (openId > 0 && closeId > 0) {
				imgView.setVisibility(View.VISIBLE);
				
				imgView.setImageResource(contentView.getVisibility() == View.GONE ? openId 
						: closeId);
			}

			// Each refresh sets a new listener, which replaces the old one, so a reused row never
			// holds two. A tap flips the content's visibility and swaps the image only if it was
			// made visible above.
			titleView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (contentView.getVisibility() == View.VISIBLE) {
						contentView.setVisibility(View.GONE);
						if (imgView.getVisibility() == View.VISIBLE) {
							imgView.setImageResource(openId);
						}
					} else {
						contentView.setVisibility(View.VISIBLE);
						if (imgView.getVisibility() == View.VISIBLE) {
							imgView.setImageResource(closeId);
						}
					}
				}
			});
		}
		while (childViews.size() > data.size()) {
			this.removeView(childViews.remove(childViews.size() - 1));
		}
	}
}
