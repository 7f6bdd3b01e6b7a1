/*
 * Shows a string array as a single-choice list and records the last clicked position for
 * getRadioIndex.
 */
package com.fentetix.blty.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class RadioListView extends ListView {

	/**
	 * A value of -1 means no row has been clicked yet; viewInit does not reset it, and every later
	 * click overwrites it with the clicked position.
	 */
	private int index = -1;
	private ArrayAdapter<String> adapter;
	private Context context;

	public RadioListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public RadioListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RadioListView(Context context) {
		super(context);
		this.context = context;
	}

	public void viewInit(String[] data) {
		adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, data);
		setAdapter(adapter);
		setChoiceMode(CHOICE_MODE_SINGLE);
		setOnItemClickListener(new RadioOnItemClick());
	}

	public int getRadioIndex() {
		return index;
	}

	private class RadioOnItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			index = position;
		}

	}

}
