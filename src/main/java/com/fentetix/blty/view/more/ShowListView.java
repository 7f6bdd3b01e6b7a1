/*
 * Lists one text per map as tappable rows; tapping a row appends its text to an EditText given by
 * the caller. viewInit stores the list, the map key and the target field. notifyDataSetChanged
 * then builds or reuses one inflated row per entry and removes surplus rows.
 */
package com.fentetix.blty.view.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示List中的内容View
 *
 */
public class ShowListView extends LinearLayout {

	private List<HashMap<String, Object>> data;
	private String contentKey;
	private Context context;
	private EditText editView;

	private ArrayList<View> childViews = new ArrayList<View>();

	public ShowListView(Context context) {
		super(context);
		this.context = context;
		this.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

	}

	public ShowListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void viewInit(List<HashMap<String, Object>> data, String contentKey,
			EditText edit) {
		// With null data nothing is stored, not even the key or the EditText.
		if (data != null) {
			this.data = data;
			this.contentKey = contentKey;
			this.editView = edit;
		}
	}

	public void notifyDataSetChanged() {
		// Requires viewInit with non-null data; rows are reused by index, and rows left over from
		// a longer list are removed after the loop.
		for (int i = 0; i < data.size(); i++) {
			Map<String, Object> map = data.get(i);
			View child = null;
			if (i < childViews.size()) {
				child = childViews.get(i);
			} else {
				child = (LinearLayout) LayoutInflater.from(context).inflate(
						R.layout.list_show_child, null);
				child.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				this.addView(child);
				childViews.add(child);
			}
			final TextView contentView = (TextView) child
					.findViewById(R.id.text_content);
			Object objContent = map.get(contentKey);
			// A missing value leaves the row's earlier text, which on a reused row comes from the
			// previous data.
			if (objContent != null) {
				contentView.setText(objContent.toString());
			}
			// Only the final row hides its separator line; with 3 entries, only index 2 does.
			if(i == data.size() - 1){
				child.findViewById(R.id.text_line).setVisibility(View.GONE);
			}
			child.findViewById(R.id.child_layout).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The text is read at tap time, so the field gets what the row shows
							// then. editView must already be set by viewInit.
							editView.append(contentView.getText().toString());
						}
					});
			
		}
		while (childViews.size() > data.size()) {
			this.removeView(childViews.remove(childViews.size() - 1));
		}
	}

}
