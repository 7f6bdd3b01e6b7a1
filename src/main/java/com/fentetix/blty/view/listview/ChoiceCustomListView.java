/*
 * Shows string titles in a custom row layout where each row carries a Boolean marker that shows or
 * hides the row's image. viewInit builds one map per title and installs either a single-choice
 * listener or a multiple-choice listener. The single-choice listener moves the marker to the
 * clicked row and records that row. The multiple-choice listener toggles the marker and a parallel
 * flag array. Both listeners edit the shared maps and then refresh the adapter, and the binder
 * turns each marker into image visibility.
 */
package com.fentetix.blty.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fentetix.blty.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChoiceCustomListView extends ListView {

	/**
	 * row is what getRadioRow reports, and oldRow is the row whose marker the next single-choice
	 * click clears; both stay -1 until the first such click.
	 */
	private int row = -1, oldRow = -1;
	private SimpleAdapter adapter;
	private boolean[] listLift;
	private ArrayList<HashMap<String, Object>> data;
	private final String TITLEKEY = "_TitleKey";
	private final String ONCLICKKEY = "_OnClickKey";
	private Context context;

	public ChoiceCustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ChoiceCustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ChoiceCustomListView(Context context) {
		super(context);
		this.context = context;
	}

	public void viewInit(String[] data, boolean moreSwitch) {

		if (data != null) {

			this.data = new ArrayList<HashMap<String, Object>>();

			for (String str : data) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put(TITLEKEY, str);
				item.put(ONCLICKKEY, false);
				this.data.add(item);
			}

			adapter = new SimpleAdapter(context, this.data, R.layout.list_choice_child,
					new String[] { TITLEKEY, ONCLICKKEY }, new int[] { R.id.text_title, R.id.image_title });

			adapter.setViewBinder(new ChoiceCustomBinder());
			setAdapter(adapter);
			// CheckBoxOnItemClick sizes listLift from this.data in its constructor, so it has to
			// be created after the maps are filled.
			setOnItemClickListener(moreSwitch ? new CheckBoxOnItemClick() : new RadioOnItemClick());
		}
	}

	public int getRadioRow() {
		return row;
	}

	/**
	 * Returns null in single-choice mode, because only the CheckBoxOnItemClick constructor
	 * allocates listLift.
	 */
	public ArrayList<Integer> getCheckBoxRows() {
		ArrayList<Integer> checkRows;
		if (listLift == null) {
			checkRows = null;
		} else {
			checkRows = new ArrayList<Integer>();
			for (int i = 0; i < listLift.length; i++) {
				if (listLift[i])
					checkRows.add(i);
			}
		}
		return checkRows;
	}

	private class ChoiceCustomBinder implements SimpleAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			boolean bind = false;

			// Only the Boolean marker is handled here; title strings return false and get
			// SimpleAdapter's default text binding.
			if (data instanceof Boolean) {
				boolean visibility = (Boolean) data;
				view.setVisibility(visibility ? VISIBLE : GONE);
				bind = true;
			}

			return bind;
		}

	}

	private class RadioOnItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Clicking row 3 and then row 5 clears row 3's marker, sets row 5's marker, and leaves
			// row at 5.
			if (-1 != oldRow) {
				HashMap<String, Object> oldMap = data.get(oldRow);
				oldMap.put(ONCLICKKEY, false);
			}

			row = oldRow = position;

			HashMap<String, Object> map = data.get(position);
			map.put(ONCLICKKEY, true);

			adapter.notifyDataSetChanged();
		}
	}

	private class CheckBoxOnItemClick implements OnItemClickListener {

		public CheckBoxOnItemClick() {
			listLift = new boolean[data.size()];
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			listLift[position] = !listLift[position];
			HashMap<String, Object> map = data.get(position);
			map.put(ONCLICKKEY, !(Boolean) map.get(ONCLICKKEY));
			adapter.notifyDataSetChanged();
		}

	}
}
