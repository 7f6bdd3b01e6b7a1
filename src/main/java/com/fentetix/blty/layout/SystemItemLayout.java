/*
 * Shows system mails as a paged list with optional check boxes for bulk deletion. Each page from
 * getSystemboxEmail becomes row maps appended to list, keyed by the string constants that initView
 * binds to row view ids; scrolling to the end requests the next page until the last one.
 * checkedRows holds one tick flag per row index and is rebuilt after each loaded page, while each
 * row's check listener carries its own index into list and checkedRows. Deleting sends the ticked
 * ids, removes those rows locally and renumbers the listeners; dataBreak reloads everything from
 * page one.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.WebViewActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.Email;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.SystemMailboxLayoutFrame;
import com.fentetix.blty.tools.UrlTools;
import com.fentetix.blty.view.listview.SlowListView;
import com.fentetix.blty.view.listview.SlowListView_Expand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统邮件的父界面
 */
public class SystemItemLayout extends SystemMailboxLayoutFrame {

	/**
	 * Row map keys; initView pairs most of them in order with row view ids, while SYSMAILID stays
	 * in the map only for building delete requests.
	 */
	private final String SYSAVATAR = "system_avatar";
	private final String SYSMAILID = "system_mailid";
	private final String SYSTEMITEM = "system_item";
	private final String MAILNAME = "mail_name";
	private final String MAILTXT = "mail_txt";
	private final String MAILTIME = "mail_time";
	private final String SYSTEMCHECK = "system_check";
	private final String SYSTEMCHECKINT = "system_checkint";
	private final String SYSTEMCHECKCLICK = "system_checkclick";
	private final String SYSTEMCHECKLAYOUT = "system_check_layout";

	public SlowListView slowListView;
	/**
	 * Next page to request: 1 at start and after a reset, incremented after each non-empty page.
	 */
	private int pageIndex = 1;
	private Context context;

	/**
	 * Null until the first non-empty page arrives; after that it is replaced, all false and sized
	 * to list, after every loaded page, so ticks made before a page load are lost.
	 */
	private boolean[] checkedRows; // 选择标示
	public boolean checkIsShow; // 是否显示了选框
	private boolean isLastPage; // 是否是最后一页

	public ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Scratch reference to the row being built in getSystemboxEmailResult.
	 */
	private Map<String, Object> map = null;
	/**
	 * Rows removed by delSystemMail; emptied only in dataBreak.
	 */
	private ArrayList<Map<String, Object>> delList = new ArrayList<Map<String, Object>>();

	public SystemItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		pageIndex = 1;

		LayoutInflater.from(context).inflate(R.layout.mail_list, this);
		// 隐藏收件箱和发件箱列表
		findViewById(R.id.inboxmail_list).setVisibility(View.GONE);
		findViewById(R.id.outboxmail_list).setVisibility(View.GONE);
		initView();
	}

	public SystemItemLayout(Context context) {
		super(context);
		this.context = context;
		pageIndex = 1;
		// Only this constructor opens the loading dialog for the first request; the attrs
		// constructor also sets no layout params.
		LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));

		LayoutInflater.from(context).inflate(R.layout.mail_list, this);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// 隐藏收件箱和发件箱列表
		findViewById(R.id.inboxmail_list).setVisibility(View.GONE);
		findViewById(R.id.outboxmail_list).setVisibility(View.GONE);
		initView();
	}

	/**
	 * 初始化listView
	 */
	private void initView() {
		slowListView = (SlowListView) findViewById(R.id.system_list);
		getSystemboxEmail(pageIndex);
		// Three keys map to the same system_check view id; rows come from list, which the result,
		// delete and reload methods all change.
		slowListView.viewInit(list, R.layout.mail_system, new String[] {
				SYSAVATAR, SYSTEMITEM, MAILNAME, MAILTXT, MAILTIME, SYSTEMCHECK,
				SYSTEMCHECKINT, SYSTEMCHECKCLICK, SYSTEMCHECKLAYOUT },
				new int[] { R.id.inbox_avatar, R.id.system_item,
						R.id.system_name, R.id.system_txt, R.id.system_time,
						R.id.system_check, R.id.system_check,
						R.id.system_check, R.id.system_checkbox_layout });
		slowListView.addScroll(new ScrollAddData());
	}

	// 邮件条目背景点击管理
	private class ButtonClickListener implements OnClickListener {
		/**
		 * Each instance uses one constructor: row-based ones serve the check box and leave mailUrl
		 * null, URL-based ones open the mail and leave row at 0.
		 */
		private int row;
		private String mailUrl;

		public ButtonClickListener(int row) {
			this.row = row;
		}

		public ButtonClickListener(String mailUrl) {
			this.mailUrl = mailUrl;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.system_check:
				checkedRows[row] = !checkedRows[row];
				// SYSTEMCHECKINT mirrors the flag as 1 or 0 for the row's bound view.
				list.get(row).put(SYSTEMCHECKINT, checkedRows[row] == false ? 0 : 1);
				break;
			case R.id.system_item:
				Bundle bundle = new Bundle();
				bundle.putString("mailURL", mailUrl);
				Intent intent = new Intent(context, WebViewActivity.class);
				// Opening a mail starts WebViewActivity for result with request code 0 and then
				// asks HomeActivity's mailLayout to update the mail count, so context must be a
				// HomeActivity.
				intent.putExtras(bundle);
				((Activity) context).startActivityForResult(intent, 0);
				((HomeActivity)context).mailLayout.changeMailCount();
				break;
			}
		}
	}

	// 滚动到底部添加数据
	private class ScrollAddData implements SlowListView_Expand {
		@Override
		public void setNetworkImage(ImageView imageview, String url) {

		}

		@Override
		public void getPageInformation(int pageSize, int dataSize) {

		}

		@Override
		public boolean addData() {
			if (isLastPage) {
				showToastMsg("已经最后一页");
			} else {
				LoadingDialog.showLoading(context,
						context.getString(R.string.loading_msg_load));
				getSystemboxEmail(pageIndex);
			}
			// Returns false in both branches, whether or not a page was requested.
			return false;
		}
	}

	// 取消选择框的选择
	public void reductionCheckBox() {
		// Forces the check boxes hidden, whereas changeCheckBox toggles them; both clear every
		// tick and reset SYSTEMCHECKINT to 0.
		checkIsShow = false;
		if (checkedRows != null) {
			Arrays.fill(checkedRows, false);
		}
		for (Map<String, Object> map : list) {
			map.put(SYSTEMCHECK, checkIsShow);
			map.put(SYSTEMCHECKINT, 0);
			map.put(SYSTEMCHECKLAYOUT, checkIsShow);
		}
		// 隐藏底部的全选和删除按钮
		((HomeActivity) context).changeBottom(checkIsShow);
		// 刷新
		slowListView.notifyDataSetChanged();
	}

	// 改变选择框的现实情况
	public void changeCheckBox() {
		checkIsShow = !checkIsShow;
		if (checkedRows != null) {
			Arrays.fill(checkedRows, false);
		}
		for (Map<String, Object> map : list) {
			map.put(SYSTEMCHECK, checkIsShow);
			map.put(SYSTEMCHECKINT, 0);
			map.put(SYSTEMCHECKLAYOUT, checkIsShow);
		}
		((HomeActivity) context).changeBottom(checkIsShow);
		slowListView.notifyDataSetChanged();

		// While boxes show, scroll loading is closed; a page arriving then would replace
		// checkedRows with a fresh all-false array and drop the ticks.
		if (checkIsShow)
			slowListView.closeScroll();
		else
			slowListView.openScroll();
	}

	/** Whether any row is ticked. */
	private boolean hasChecked() {
		// Requires checkedRows to be non-null, which delSystemMail checks before calling.
		for (boolean checked : checkedRows) {
			if (checked)
				return true;
		}
		return false;
	}

	// 删除系统邮件
	public void delSystemMail() {
		// checkedRows is null until the first page loads; that and no ticked row show the default
		// notice.
		if (checkedRows == null || !hasChecked()) {
			showToastMsg(R.string.item_text_default);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示").setMessage("是否确定删除？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_upload));
							StringBuffer deleteMailId = new StringBuffer();
							// Ticked ids are joined with "&": if rows 0 and 2 are ticked with ids
							// 5 and 9, the request gets "5&9". Each tick is cleared as it is read.
							for (int i = 0; i < checkedRows.length; i++) {
								if (checkedRows[i]) {
									checkedRows[i] = false;
									delList.add(list.get(i));
									// The separator is added between ids.
									if (deleteMailId.length() > 0)
										deleteMailId.append("&");
									deleteMailId.append(list.get(i).get(
											SYSMAILID));
								}
							}
							// 执行删除
							deleteEmail(deleteMailId.toString());
							// Rows are removed locally right after deleteEmail is called, without
							// waiting for deleteEmailResult.
							for (int j = 0; j < delList.size(); j++)
								list.remove(delList.get(j));

							// Removal shifts positions, so each check listener is rebuilt with its
							// new index; with rows 0, 1 and 2, deleting row 0 moves the old row 2
							// to index 1.
							for (int i = 0; i < list.size(); i++)
								list.get(i).put(SYSTEMCHECKCLICK, new ButtonClickListener(i));
							slowListView.notifyDataSetChanged();
							LoadingDialog.dismissLoading();
							
							// 如果删除没有数据，则进行相应的处理
							if (list.isEmpty()) {
								LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
								// The list is empty, so load the first page, to which the mails
								// left on the server have moved up.
								pageIndex = 1;
								getSystemboxEmail(pageIndex);
								if (checkIsShow)
									reductionCheckBox();
							}

						}
					}).setNegativeButton("取消", null).create().show();
		}
	}

	// 获取系统邮件的结果处理
	@Override
	protected void getSystemboxEmailResult(ArrayList<Email> entity, String msg, boolean isLastPages) {
		LoadingDialog.dismissLoading();
		// An empty or null page leaves isLastPage and pageIndex unchanged.
		if (entity != null && !entity.isEmpty()) {
			// 是否是最后一页
			isLastPage = isLastPages;
			for (int i = 0; i < entity.size(); i++) {
				Email email = entity.get(i);

				map = new HashMap<String, Object>();
				// The mail id is kept for deletes; the item listener below gets a URL built from
				// it and the logged-in user's id, so BaseApplication.loginUser must be set.
				map.put(SYSMAILID, email.getEmailId());
				// 点击条目，进入邮件详细
				map.put(SYSTEMITEM, new ButtonClickListener(UrlTools
						.wrapSystemEmailUrl(BaseApplication.loginUser.getUserId(),
								email.getEmailId())));

				map.put(MAILNAME, "管理员");
				map.put(MAILTXT, email.getEmailTitle());
				map.put(MAILTIME, email.getSendTime());
				map.put(SYSTEMCHECK, false);
				map.put(SYSTEMCHECKINT, 0);
				map.put(SYSTEMCHECKLAYOUT, false);
				// 行号为在整个列表中的位置
				map.put(SYSTEMCHECKCLICK, new ButtonClickListener(list.size()));
				list.add(map);
			}
			checkedRows = new boolean[list.size()];

			// 页面处理
			pageIndex++;
			slowListView.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_failure).setVisibility(View.GONE);
			slowListView.notifyDataSetChanged();
		} else if (list.isEmpty()) {
			// An empty or null page hides the list only when no rows have been loaded.
			slowListView.setVisibility(View.GONE);
			findViewById(R.id.layout_failure).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.failure_text)).setText("您暂未收到管理员来信");
		}
		// Runs on every branch, including an empty page added to rows already shown.
		slowListView.notifyDataSetChanged();
	}

	// 删除邮件的结果处理
	@Override
	protected void deleteEmailResult(String msg) {
		LoadingDialog.dismissLoading();
		showToastMsg(msg);
	}

	@Override
	public void breakImage() {
		slowListView.notifyDataSetChanged();
	}

	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
	}

	@Override
	public void dataBreak() {
		// Resets paging and rows before requesting page one; checkedRows keeps its old array until
		// that page arrives.
		pageIndex = 1;
		list.clear();
		delList.clear();
		// The loading dialog opens only when the request call returns true.
		if( getSystemboxEmail(pageIndex) )
			LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
		//更新自己邮件数量
		((HomeActivity)context).mailLayout.changeMailCount();
		super.dataBreak();
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) 
	{
		// Returning from a mail first hides the check boxes, which also reopens scroll loading,
		// then reloads from page one; true is returned for every request code.
		if( checkIsShow ) changeCheckBox();
		dataBreak();
		return true;
	}
	
}
