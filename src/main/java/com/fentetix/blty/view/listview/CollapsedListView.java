/*
 * Turns caller-supplied row maps into expandable rows: each row's content text stays hidden until
 * its title area is tapped, and a title image switches between two resources. viewInit rewrites
 * every map in place. It wraps the content in a CollapsedData holding the expanded flag, and adds
 * a per-row click listener, the image visibility and the image resource. The click listener,
 * openItemContent and the setters change those maps and refresh the adapter, and the binder
 * applies them to each row's views.
 */
package com.fentetix.blty.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fentetix.blty.R;

import java.util.List;
import java.util.Map;

public class CollapsedListView extends ListView {

	private boolean imageVisible;
	/**
	 * openId is the image shown while a row's content is hidden, and closeId is shown while it is
	 * expanded; both are 0 until setTitleImageRes.
	 */
	private int openId, closeId;
	private List<Map<String, Object>> data;
	private String contentKey;
	private SimpleAdapter adapter;
	private final String ONCLICKKEY = "_OnClickKey";
	private final String IMAGEVISIBLEKEY = "_ImageVisibleKey";
	private final String IMAGERESKEY = "_ImageResKey";
	private Context context;

	public CollapsedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public CollapsedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CollapsedListView(Context context) {
		super(context);
		this.context = context;
	}

	public void viewInit(List<Map<String, Object>> data, String titleKey, String contentKey) {

		this.contentKey = contentKey;
		this.data = data;

		// imageVisible and openId are read here, so calling setTitleVisible or setTitleImageRes
		// before viewInit applies them to every row; an openId of 0 adds no image resource.
		for (int i = 0; i < data.size(); i++) {
			Map<String, Object> map = data.get(i);

			// The original content value is replaced by a wrapper around its toString() text, so
			// the value must be non-null beforehand, and afterwards the key always holds a
			// CollapsedData.
			map.put(contentKey, new CollapsedData(false, map.get(contentKey).toString()));
			map.put(ONCLICKKEY, new CollapsedOnClick(i));
			map.put(IMAGEVISIBLEKEY, imageVisible);

			if (openId > 0)
				map.put(IMAGERESKEY, openId);
		}

		adapter = new CollapsedAdapter(context, data, R.layout.list_collapsed_child, new String[] { ONCLICKKEY, IMAGEVISIBLEKEY,
				IMAGERESKEY, titleKey, contentKey }, new int[] { R.id.layout_title, R.id.image_title, R.id.image_title, R.id.text_title,
				R.id.text_content });
		adapter.setViewBinder(new CollapsedBinder());
		setAdapter(adapter);
	}

	public void setTitleImageRes(int openId, int closeId) {

		this.openId = openId;
		this.closeId = closeId;

		if (data != null) {
			for (Map<String, Object> map : data)
				map.put(IMAGERESKEY, ((CollapsedData) map.get(contentKey)).isLift() ? closeId : openId);
		}

	}

	public void setTitleVisible(boolean visible) {
		imageVisible = visible;
		if (data != null) {
			for (Map<String, Object> map : data)
				map.put(IMAGEVISIBLEKEY, imageVisible);

			adapter.notifyDataSetChanged();
		}
	}

	public void openItemContent(int index) {
		// Toggles a row the same way a tap on its title does; an index at or beyond the list size
		// is ignored.
		if (data != null && data.size() > index) {
			CollapsedData cd = (CollapsedData) data.get(index).get(contentKey);
			cd.setLift(!cd.isLift());
			data.get(index).put(IMAGERESKEY, cd.isLift() ? closeId : openId);
			adapter.notifyDataSetChanged();
		}
	}

	private class CollapsedOnClick implements OnClickListener {
		private int index;

		public CollapsedOnClick(int index) {
			super();
			this.index = index;
		}

		@Override
		public void onClick(View v) {

			CollapsedData cd = (CollapsedData) data.get(index).get(contentKey);
			// For a collapsed row, lift goes from false to true, the content becomes visible and
			// the image switches to closeId; the next tap reverses all three.
			cd.setLift(!cd.isLift());
			data.get(index).put(IMAGERESKEY, cd.isLift() ? closeId : openId);
			adapter.notifyDataSetChanged();

		}
	}

	private class CollapsedData {

		private boolean lift;
		private String content;

		public CollapsedData(boolean lift, String content) {
			super();
			this.lift = lift;
			this.content = content;
		}

		public boolean isLift() {
			return lift;
		}

		public void setLift(boolean lift) {
			this.lift = lift;
		}

		public String getContent() {
			return content;
		}
	}

	private class CollapsedBinder implements SimpleAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			boolean bind = false;

			if (data instanceof OnClickListener) {
				OnClickListener oc = (OnClickListener) data;
				view.setOnClickListener(oc);
				bind = true;
			} else if (data instanceof CollapsedData) {
				TextView tv = (TextView) view;
				CollapsedData md = (CollapsedData) data;
				tv.setText(md.getContent());
				tv.setVisibility(md.isLift() ? VISIBLE : GONE);
				bind = true;
			} else if (data instanceof Boolean) {
				boolean bl = (Boolean) data;
				view.setVisibility(bl ? VISIBLE : GONE);
			}

			return bind;
		}

	}

	private class CollapsedAdapter extends SimpleAdapter {

		public CollapsedAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		/**
		 * 此处禁止截获点击事件
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// With every row disabled, the list does not handle row clicks itself, and taps reach
			// the listener bound to R.id.layout_title instead.
			return false;
		}

	}
}
