/*
 * Shows a string array as a multiple-choice list and keeps its own per-row flags, which a click
 * listener installed by viewInit toggles; getCheckBoxRows turns those flags into the indexes of
 * the checked rows.
 */
package com.fentetix.blty.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class CheckBoxListView extends ListView {

	private ArrayAdapter<String> adapter;
	/**
	 * Holds one flag per data row and is flipped on every click of that row; it stays null until
	 * viewInit receives a non-null array.
	 */
	private boolean[] listLift;
	private Context context;

	public CheckBoxListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public CheckBoxListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CheckBoxListView(Context context) {
		super(context);
		this.context = context;
	}

	public void viewInit(String[] data) {

		if (data != null) {
			listLift = new boolean[data.length];
			adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_multiple_choice, data);
			setChoiceMode(CHOICE_MODE_MULTIPLE);
			setAdapter(adapter);
			setOnItemClickListener(new CheckBoxOnItemClick());
		}
	}

	/**
	 * Returns null before a successful viewInit, otherwise the flagged indexes in ascending order;
	 * for example, clicks on rows 0, 2, 0 leave only [2].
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

	private class CheckBoxOnItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			listLift[position] = !listLift[position];
		}

	}
}
