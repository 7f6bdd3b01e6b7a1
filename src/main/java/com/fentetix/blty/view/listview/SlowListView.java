/*
 * Binds row maps through a SimpleAdapter with a custom binder and reports scroll positions to a
 * SlowListView_Expand callback. viewInit must run before notifyDataSetChanged, because it creates
 * the adapter. After addScroll, each scroll-state change passes the first visible row and the rows
 * per screen to the callback. A fling near the end of the list asks the callback for more data and
 * refreshes the list when it returns true. Rows stay disabled until openItemOnClick, and
 * closeScroll and openScroll turn the scroll reports off and on.
 */
package com.fentetix.blty.view.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 滚动式列表控件，继承ListView
 */
public class SlowListView extends ListView {

	/**
	 * scrollFlag gates all scroll reports, and itemOnClickFlag is what the adapter returns as
	 * every row's enabled state, false by default.
	 */
	private boolean scrollFlag, itemOnClickFlag;
	private SimpleAdapter adapter;
	private SlowListView_Expand expand;
	private Context context;

	public SlowListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public SlowListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SlowListView(Context context) {
		super(context);
		this.context = context;
	}

	public void viewInit(List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		adapter = new SlowAdapter(context, data, resource, from, to);
		adapter.setViewBinder(new SlowBinder());
		setAdapter(adapter);
	}

	/**
	 * 绑定监听器
	 * @param expand
	 */
	public void addScroll(SlowListView_Expand expand) {
		this.expand = expand;
		scrollFlag = true;
		setOnScrollListener(new SlowOnScroll());
	}

	public void openScroll() {
		scrollFlag = true;
	}

	public void closeScroll() {
		scrollFlag = false;
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * 开启条目点击事件
	 */
	public void openItemOnClick() {
		itemOnClickFlag = true;
	}

	/**
	 * 条目默认禁用，开启条目点击事件后可点击
	 */
	private class SlowAdapter extends SimpleAdapter {

		public SlowAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return itemOnClickFlag;
		}

		@Override
		public boolean isEnabled(int position) {
			return itemOnClickFlag;
		}
	}

	private class SlowBinder implements SimpleAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			boolean bind = true;

			// Boolean data is checked first, so Boolean data bound to a CheckBox sets its
			// visibility, not its checked state.
			if (data instanceof Boolean) {
				boolean bl = (Boolean) data;
				view.setVisibility(bl ? VISIBLE : GONE);
			} else if (data instanceof OnClickListener) {
				OnClickListener oc = (OnClickListener) data;
				view.setOnClickListener(oc);
			} else {
				if (view instanceof CheckBox) {
					CheckBox cb = (CheckBox) view;
					// A CheckBox given non-Integer data is left untouched but still counts as
					// bound.
					if (data instanceof Integer) {
						int in = (Integer) data;
						cb.setChecked(in != 0);
					}
				} else if (view instanceof ImageView) {
					ImageView iv = (ImageView) view;
					if (data instanceof String) {
						String url = data.toString();
						// Without a callback, the URL is only stored as the tag and no image is
						// set.
						iv.setTag(url);
						if (expand != null)
							expand.setNetworkImage(iv, url);
					} else {
						if (data instanceof Bitmap) {
							Bitmap bm = (Bitmap) data;
							iv.setImageBitmap(bm);
						}
						if (data instanceof Integer) {
							int res = (Integer) data;
							iv.setImageResource(res);
						}
					}

				} else
					bind = false;
			}

			// bind is false only for views other than CheckBox and ImageView that receive data
			// that is neither Boolean nor a listener; those views get SimpleAdapter's default
			// binding.
			return bind;
		}
	}

	/**
	 * 滚动监听器
	 */
	private class SlowOnScroll implements OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The first child's height is used as the height of every row.
			if (scrollFlag && view != null && view.getChildAt(0) != null) {
				int first = view.getFirstVisiblePosition();
				int count = view.getCount();
				int number;
				int content_h = view.getHeight();
				int child_h = view.getChildAt(0).getHeight();

				switch (scrollState) {
				case SCROLL_STATE_TOUCH_SCROLL://滚动过程中
				{
					// Rows per screen are rounded up: a height of 1000 and a row height of 120
					// give 1000/120 = 8 with remainder 40, so 9.
					number = content_h % child_h == 0 ? content_h / child_h : content_h / child_h + 1;
					if (expand != null)
						expand.getPageInformation(first, number);
				}
					break;
				case SCROLL_STATE_IDLE://停止滚动
				{
					number = content_h % child_h == 0 ? content_h / child_h : content_h / child_h + 1;
					if (expand != null)
						expand.getPageInformation(first, number);
				}
					break;
				case SCROLL_STATE_FLING://惯性滚动
				{
					number = content_h % child_h == 0 ? content_h / child_h : content_h / child_h + 1;
					// With 30 rows and 9 per screen, index is 21, so a fling whose first visible
					// row is 21 or later asks for more data.
					int index = count - number;

					if (expand != null)
						expand.getPageInformation(first, number);

					if (first >= index && expand != null) {
						if (expand.addData()) {
							adapter.notifyDataSetChanged();
						}
					}
				}
					break;
				}
			}
		}
	}

}
