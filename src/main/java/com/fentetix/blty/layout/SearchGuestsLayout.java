/*
 * Guest search screen: the user types a name, and searchGuests passes it to getAttentionData from
 * SearchGuestsLayoutFrame. The frame answers through returnAttentionData or taskFailure. A found
 * userId opens ThirdDataActivity with that ID and closes this screen, while an empty one shows the
 * empty-result panel. Views are bound only in initTopView, so the view fields stay null until that
 * call.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.SearchGuestsActivity;
import com.fentetix.blty.activity.ThirdDataActivity;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.SearchGuestsLayoutFrame;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.view.more.TopView;

public class SearchGuestsLayout extends SearchGuestsLayoutFrame {

	private ButtonOnClickListener buttonOnClickListener;

	private EditText guests_edit;
	private Button search_guests_btn;
	private LinearLayout layout_empty;
	private TextView empty_text;

	/**
	 * Neither constructor binds views; that is left to initTopView.
	 */
	public SearchGuestsLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.search_guests, this);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}

	public SearchGuestsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_guests, this);
	}

	@Override
	public void initTopView(TopView topView) {
		// The listener is created before viewInit because viewInit attaches it to the search
		// button; created later, the button would get null.
		buttonOnClickListener = new ButtonOnClickListener();
		topView.initBackButton(buttonOnClickListener);
		topView.unVisibleRightButton();
		topView.initTextInView("嘉宾搜索");
		viewInit();
	}

	private void viewInit() {
		guests_edit = (EditText) findViewById(R.id.search_guests_edit);
		search_guests_btn = (Button) findViewById(R.id.search_guests_btn);
		search_guests_btn.setOnClickListener(buttonOnClickListener);
		layout_empty = (LinearLayout) findViewById(R.id.guests_empty);
		empty_text = (TextView) findViewById(R.id.guests_text);

	}

	private void searchGuests() {
		if (StringTool.isEmpty(guests_edit.getText().toString())) {
			showToastMsg("请输入您要搜索的嘉宾姓名");
		} else {
			// The loading dialog is shown only when getAttentionData returns true.
			if (getAttentionData(guests_edit.getText().toString())) {
				LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
			}
		}
	}

	/***********************************接口监听*********************************/


	@Override
	protected void returnAttentionData(String userId, String msg) {
		// The loading dialog is closed on both outcomes, found or not.
		super.returnAttentionData(userId, msg);
		LoadingDialog.dismissLoading();
		// An empty userId shows the empty panel with the frame's msg, or a default text when msg
		// is empty.
		if(StringTool.isEmpty(userId)){
			layout_empty.setVisibility(View.VISIBLE);
			empty_text.setText(StringTool.isEmpty(msg)?"没有找到您要搜索的嘉宾":msg);
		}else{
			// The found ID goes as the "userId" extra, and this screen is finished so Back skips
			// it.
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);
			Intent mainIntent = new Intent(context, ThirdDataActivity.class);
			mainIntent.putExtras(bundle);
			((Activity) context).startActivity(mainIntent);
			((Activity) context).finish();
		}
	}

	@Override
	protected void taskFailure() {
		// super runs first, then the loading dialog opened by searchGuests is closed.
		super.taskFailure();
		LoadingDialog.dismissLoading();
	}

	/*******监听器********/
	private class ButtonOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Back casts context to SearchGuestsActivity, so the host must be that Activity.
			switch (v.getId()) {
			case R.id.top_button_left:
				((SearchGuestsActivity) context).finish();
				break;
			case R.id.search_guests_btn:
				searchGuests();
				break;
			default:
				break;
			}
		}
	}
}
