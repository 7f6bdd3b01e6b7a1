/*
 * Shows the inbox page of a mail list: it inflates a shared layout, hides the other two lists in
 * it and binds a list of per-row maps to the inbox list view through a key array and a view-id
 * array. Pages are requested from the parent frame with getInboxEmail, and getInboxEmailResult
 * turns each Email into a row map, appends it and advances the page counter; scrolling to the end
 * requests the next page. In edit mode each row shows a checkbox, and ticks are kept in
 * checkedRows by the row's position in list. delInboxMail asks for confirmation, then removes the
 * ticked rows locally and sends their ids. Opening a mail either starts the content screen or
 * offers payment, and activity results reload the list from page one.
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
import com.fentetix.blty.activity.MailContentActivity;
import com.fentetix.blty.activity.SmsPayActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.Email;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.image.ImageDimension;
import com.fentetix.blty.image.SimpleImageLoader;
import com.fentetix.blty.layoutframe.InboxLayoutFrame;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.tools.UrlTools;
import com.fentetix.blty.view.listview.SlowListView;
import com.fentetix.blty.view.listview.SlowListView_Expand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 收件箱
 */
public class InboxItemLayout extends InboxLayoutFrame {
	/**
	 * Row-map keys; each key is paired by position with a view id in the arrays passed to
	 * viewInit, so the value under a key feeds the view at the same index.
	 */
	private final String INBOXAVATAR = "outbox_avatar";
	private final String INBOXPHOTONUM = "outbox_photo_num";
	private final String INBOXUSERID = "inbox_userid";
	private final String INBOXMAILID = "inbox_mailid";
	private final String INBOXITEM = "inbox_item";
	private final String MAILNAME = "mail_name";
	private final String MAILTXT = "mail_txt";
	private final String MAILTIME = "mail_time";
	private final String INBOXLOOK = "inbox_look";
	/**
	 * INBOXCHECK, INBOXCHECKINT and INBOXCHECKCLICK are all bound to R.id.inbox_check, so one
	 * checkbox view takes its visibility, its ticked state and its click listener from three keys.
	 */
	private final String INBOXCHECK = "inbox_check";
	private final String INBOXCHECKINT = "inbox_checkint";
	private final String INBOXCHECKCLICK = "inbox_checkclick";
	private final String INBOXFREELOOK = "inbox_freelook";
	private final String INBOXFREE = "inbox_unfree_look";
	private final String INBOXLOOKBTN = "inbox_look_btn";
	private final String INBOXCHECKBOXLAYOUT = "inbox_checkbox_layout";
	private final String INBOXCLICKUNFREE = "inbix_click_unfree";
	private final String INBOXCLICKFREE = "inbix_click_free";

	/**
	 * These drive a row's open layout and its locked label; getInboxEmailResult sets exactly one
	 * of them to true for each row.
	 */
	private final String INBOX_OPEN = "inbox_open";
	private final String INBOX_CLOSE = "inbox_close";

	/** 当前收件箱列表是否在编辑状态 **/
	public boolean checkIsShow = false;
	/** 收信箱 */
	public SlowListView slowListView;
	/** 加载图片 */
	private SimpleImageLoader simpleImageLoader = null;
	/** 邮件列表 */
	public ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Reused while building rows in getInboxEmailResult; each pass assigns a new map before adding
	 * it to list.
	 */
	private HashMap<String, Object> map = null;
	/** 要删除的 */
	private ArrayList<HashMap<String, Object>> delList = new ArrayList<HashMap<String, Object>>();
	/** 当前邮箱列表页码 */
	private int pageIndex = 1;
	/** 是否是最后一页 */
	private boolean isLastPage;
	/**
	 * One flag per row of list at the same index. It is rebuilt at the length of list after each
	 * non-empty page, which clears earlier ticks, and stays null until the first such page
	 * arrives.
	 */
	private boolean[] checkedRows;

	public InboxItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The inflated layout holds three lists; the system and outbox lists are hidden so only
		// the inbox list shows.
		LayoutInflater.from(context).inflate(R.layout.mail_list, this);
		findViewById(R.id.system_list).setVisibility(View.GONE);
		findViewById(R.id.outboxmail_list).setVisibility(View.GONE);
		initView();
	}

	public InboxItemLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.mail_list, this);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		findViewById(R.id.system_list).setVisibility(View.GONE);
		findViewById(R.id.outboxmail_list).setVisibility(View.GONE);
		initView();
	}

	private void initView() {
		simpleImageLoader = new SimpleImageLoader((HomeActivity) context);
		slowListView = (SlowListView) findViewById(R.id.inboxmail_list);
		// The loading dialog is shown only when getInboxEmail returns true; getInboxEmailResult
		// and taskFailure dismiss it.
		if (this.getInboxEmail(pageIndex)) {
			LoadingDialog.showLoading(context,
					context.getString(R.string.loading_msg_load));
		}
		// The key and id arrays must keep the same length and order, because inbox_check and
		// inbox_look each appear more than once; adding a key means adding its id at the same
		// position.
		slowListView.viewInit(list, R.layout.mail_inbox, new String[] {
				INBOXAVATAR, INBOXPHOTONUM, INBOXITEM, MAILNAME, MAILTXT,
				MAILTIME, INBOXLOOK, INBOXCHECK, INBOXCHECKINT, INBOXCHECKCLICK,
				INBOXFREELOOK, INBOXFREE, INBOXLOOKBTN, INBOXCHECKBOXLAYOUT,
				INBOX_OPEN, INBOX_CLOSE, INBOXCLICKUNFREE, INBOXCLICKFREE },
				new int[] { R.id.inbox_avatar, R.id.inbox_img_num,
						R.id.inbox_item, R.id.inbox_name, R.id.inbox_txt,
						R.id.inbox_time, R.id.inbox_look, R.id.inbox_check,
						R.id.inbox_check, R.id.inbox_check,
						R.id.inbox_freelook, R.id.inbox_unfree_look,
						R.id.inbox_look, R.id.inbox_checkbox_layout,
						R.id.layout_open, R.id.text_locked,
						R.id.inbox_unfree_look, R.id.inbox_freelook });
		slowListView.setItemsCanFocus(false);
		// ScrollAddData is the list's callback for loading more rows and for setting row images.
		slowListView.addScroll(new ScrollAddData());
	}

	/**
	 * 去掉checkbox编辑状态
	 */
	public void reductionCheckBox() {
		// Unlike changeCheckBox, this always turns edit mode off and does not reopen scroll
		// paging.
		checkIsShow = false;
		if (checkedRows != null) {
			Arrays.fill(checkedRows, false);
		}
		for (HashMap<String, Object> map : list) {
			map.put(INBOXCHECK, checkIsShow);
			map.put(INBOXCHECKINT, 0);
			map.put(INBOXCHECKBOXLAYOUT, checkIsShow);
		}
		((HomeActivity) context).changeBottom(checkIsShow);
		slowListView.notifyDataSetChanged();
	}

	/**
	 * 修改checkbox编辑状态
	 */
	public void changeCheckBox() {
		// Each toggle clears every tick and resets every row's checkbox to unticked, so entering
		// edit mode always starts with nothing selected.
		checkIsShow = !checkIsShow;
		if (checkedRows != null) {
			Arrays.fill(checkedRows, false);
		}
		for (HashMap<String, Object> map : list) {
			map.put(INBOXCHECK, checkIsShow);
			map.put(INBOXCHECKINT, 0);
			map.put(INBOXCHECKBOXLAYOUT, checkIsShow);
		}
		((HomeActivity) context).changeBottom(checkIsShow);
		slowListView.notifyDataSetChanged();
		// Paging is closed while editing, so no new page can grow list and replace checkedRows
		// under the user's ticks; it reopens when editing ends.
		if (checkIsShow) {
			slowListView.closeScroll();
		} else {
			slowListView.openScroll();
		}
	}

	/** 删除邮件 */
	public void delInboxMail() {
		// checkedRows is null while no mail has been loaded; with no row ticked the default
		// notice shows.
		if (checkedRows == null || !hasChecked()) {
			showToastMsg(R.string.item_text_default);
		} else {
			new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("是否确定删除？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									LoadingDialog.showLoading(
											context,
											context.getString(R.string.loading_msg_upload));
									removeItem();
								}
							}).setNegativeButton("取消", null).create().show();
		}
	}

	/** Whether any row is ticked. */
	private boolean hasChecked() {
		for (boolean checked : checkedRows) {
			if (checked)
				return true;
		}
		return false;
	}

	/** 删除Item */
	private void removeItem() {
		StringBuffer deleteMailId = new StringBuffer();
		int i = 0;
		// checkedRows and list share indexes, so ticks map straight to rows. For example, ticks on
		// rows 0 and 2 whose INBOXUSERID values are "a" and "c" build the string "a&c".
		for (i = 0; i < checkedRows.length; i++) {
			if (checkedRows[i]) {
				checkedRows[i] = false;
				// Ticked rows are only collected here and removed after the loop, so the indexes
				// stay valid while scanning.
				delList.add(list.get(i));
				// The separator is added between ids.
				if (deleteMailId.length() > 0)
					deleteMailId.append("&");
				deleteMailId.append(list.get(i).get(INBOXUSERID));
			}
		}
		// The ids go to the parent's deleteEmail, and the rows are removed from the screen at once
		// without waiting for deleteEmailResult.
		deleteEmail(deleteMailId.toString());
		for (int j = 0; j < delList.size(); j++) {
			list.remove(delList.get(j));
		}
		// Removal shifts positions, so each checkbox listener is rebuilt with its new index. For
		// example, after deleting row 0 of three rows, the old row 2 gets a listener for row 1.
		for (i = 0; i < list.size(); i++) {
			list.get(i).put(INBOXCHECKCLICK, new ButtonClickListener(i));
		}
		slowListView.notifyDataSetChanged();
		LoadingDialog.dismissLoading();
		// When the last item on screen has been deleted, the first page is fetched again, as the
		// mails left on the server have moved up, and edit mode is left.
		if (list.isEmpty()) {// 当前页已经全被删除需要重新加载一页数据
			LoadingDialog.showLoading(context,
					context.getString(R.string.loading_msg_load));
			pageIndex = 1;
			this.getInboxEmail(pageIndex);// 重新刷新一页数据
			if (checkIsShow) {// 所有项被删光后需要变为非编辑状态
				reductionCheckBox();
			}
		}
	}

	@Override
	protected void getInboxEmailResult(ArrayList<Email> entity,
			String description, boolean isLastPage) {
		// The dialog is dismissed first, for empty and non-empty pages alike.
		LoadingDialog.dismissLoading();
		// A null or empty page hides the list and shows the empty-inbox text only when no
		// earlier pages are on screen.
		if (entity == null || entity.isEmpty()) {
			if (list.isEmpty()) {
				slowListView.setVisibility(View.GONE);
				findViewById(R.id.layout_failure).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.failure_text)).setText("您的收件箱暂无信件");
			}
		} else {
			slowListView.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_failure).setVisibility(View.GONE);
			// isLastPage is stored only when a page has rows; an empty page leaves the earlier
			// value.
			this.isLastPage = isLastPage;
			for (int i = 0; i < entity.size(); i++) {
				Email email = entity.get(i);
				map = new HashMap<String, Object>();
				map.put(INBOXUSERID, email.getOppositeUserId());
				map.put(INBOXMAILID, email.getEmailId());
				// The look button and both free and unfree views get listeners with the same mail
				// data.
				map.put(INBOXLOOKBTN,
						new ButtonClickListener(i,
								email.getOppositeUserId(), email.getEmailId(),
								email.getEmailType(), email.getIsFree()));
				map.put(INBOXCLICKUNFREE,
						new ButtonClickListener(i,
								email.getOppositeUserId(), email.getEmailId(),
								email.getEmailType(), email.getIsFree()));
				map.put(INBOXCLICKFREE,
						new ButtonClickListener(i,
								email.getOppositeUserId(), email.getEmailId(),
								email.getEmailType(), email.getIsFree()));

				// Builds the summary line; for example, age 25, height 170 and work city X give
				// "25岁 | 170cm | X".
				map.put(MAILTXT,
						new StringBuilder().append(email.getAge()).append("岁 | ")
								.append(email.getHeight()).append("cm | ")
								.append(email.getWorkCity()).toString());
				map.put(MAILTIME, email.getSendTime());
				// An unread mail that is not free, seen by a user who is neither a read member nor
				// a diamond member, shows the look button and hides the sender: the avatar is a
				// fixed URL picked by the user's gender, and a pronoun replaces the nickname.
				// Other unread mail shows the sender with the unfree-look view. Read mail (isRead
				// 1) shows the free-look view. Any other isRead value leaves these keys unset.
				if (email.getIsRead() == 0) {
					if (1 != email.getIsFree()
							&& !BaseApplication.loginUser.isReadMember()
							&& !BaseApplication.loginUser.isDiamondMember()) {
						map.put(INBOXLOOK, true);
						map.put(INBOXFREE, false);
						map.put(INBOXFREELOOK, false);
						map.put(INBOXAVATAR, "1".equalsIgnoreCase(BaseApplication.loginUser.getGender())?"http://203.0.113.10/p1/u/default/2-20.jpg":"http://203.0.113.10/p1/u/default/1-20.jpg");
						map.put(MAILNAME, "1".equalsIgnoreCase(BaseApplication.loginUser.getGender())?"她":"他");
					} else {
						map.put(INBOXLOOK, false);
						map.put(INBOXFREE, true);
						map.put(INBOXFREELOOK, false);
						map.put(INBOXAVATAR, UrlTools.transformUrl(email.getAvatar(), "-20"));
						map.put(MAILNAME, email.getNickname());
					}
				} else if (email.getIsRead() == 1) {
					map.put(INBOXLOOK, false);
					map.put(INBOXFREE, false);
					map.put(INBOXFREELOOK, true);
					map.put(INBOXAVATAR, UrlTools.transformUrl(email.getAvatar(), "-20"));
					map.put(MAILNAME, email.getNickname());
				}
				map.put(INBOXCHECK, false);
				map.put(INBOXCHECKINT, 0);
				map.put(INBOXCHECKBOXLAYOUT, false);
				// 使用该项在整个列表中的位置
				map.put(INBOXCHECKCLICK, new ButtonClickListener(list.size()));
				// A locked row shows the locked label and a drawable avatar, hides the photo
				// count, and gets a row listener that does nothing.
				if (email.getLocked() > 0) {// 锁定的邮件不可点击
					map.put(INBOX_OPEN, false);
					map.put(INBOX_CLOSE, true);
					map.put(INBOXPHOTONUM, false);
					map.put(INBOXAVATAR, R.drawable.avatar);
					map.put(INBOXITEM, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				} else {
					map.put(INBOX_OPEN, true);
					map.put(INBOX_CLOSE, false);
					map.put(INBOXPHOTONUM, new StringBuilder().append(email.getPhotoCount()).append("张照片").toString());
					map.put(INBOXITEM, new ButtonClickListener(i,
							email.getOppositeUserId(), email.getEmailId(),
							email.getEmailType(), email.getIsFree()));
				}
				list.add(map);
			}
			// Sized after the new rows are added, so it covers every row from all loaded pages.
			checkedRows = new boolean[list.size()];
			// The page counter advances only after a non-empty page, so an empty page is asked for
			// again on the next load.
			pageIndex++;
			slowListView.notifyDataSetChanged();
		}
	}

	@Override
	protected void deleteEmailResult(String description) {
		LoadingDialog.dismissLoading();
		// Any non-empty description from the delete request is shown to the user.
		if (!StringTool.isEmpty(description)) {
			showToastMsg(description);
		}
	}

	@Override
	public void breakImage() {
		// Redraws the rows so each image view is set again through setNetworkImage.
		slowListView.notifyDataSetChanged();
	}

	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
	}

	/**
	 * 显示邮件内容
	 */
	public void showMailContent(int row, String userId, String mailId,
			String mailType, int isFree, boolean isPay) {
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putString("mailId", mailId);
		bundle.putString("mailType", mailType);
		Intent intent = new Intent(context, MailContentActivity.class);
		intent.putExtras(bundle);

		// With isPay set, the mail opens without any check; the row listeners always pass false.
		if (isPay) {
			((HomeActivity) context).startActivity(intent);
		} else {
			// The mail opens when it is free, when the user is a read or diamond member, or when
			// the gold amount is at least 1; otherwise the pay dialog is shown. For read or
			// diamond members the local gold amount is lowered by one before opening.
			if (isFree == 1 || BaseApplication.loginUser.isReadMember()
					|| BaseApplication.loginUser.isDiamondMember()
					|| BaseApplication.loginUser.getGoldAmount() >= 1) {
				if (BaseApplication.loginUser.isReadMember()
						|| BaseApplication.loginUser.isDiamondMember()) {
					BaseApplication.loginUser.setGoldAmount(BaseApplication.loginUser.getGoldAmount() - 1);
				}
				((HomeActivity) context).startActivityForResult(intent, 0);
			} else {
				showPayDialog(userId, mailId, mailType);
			}
		}
	}

	/** 展示购买对话框 */
	private void showPayDialog(final String userId, final String mailId,
			final String mailType) {
		// Offers two routes: an SMS payment screen started with request code 10001 and the mail's
		// ids, or HomeActivity.setPay with the same ids.
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("您需要1缘点就能永久与该用户邮件沟通，您的缘点不足，是否购买？")
				.setPositiveButton("短信支付",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Bundle bundle = new Bundle();
								bundle.putString("userId", userId);
								bundle.putString("mailId", mailId);
								bundle.putString("mailType", mailType);
								Intent intent = new Intent(context,
										SmsPayActivity.class);
								intent.putExtras(bundle);
								((HomeActivity) context)
										.startActivityForResult(intent, 10001);
							}
						})
				.setNeutralButton("其他支付",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								((HomeActivity) context).setPay(userId, mailId, mailType);
							}
						}).setNegativeButton("取消", null).create().show();
	}

	/** 发生数据改变 */
	@Override
	public void dataBreak() {
		// Resets paging and drops all rows and pending deletions before fetching page one, so
		// fresh rows are not appended to stale ones.
		pageIndex = 1;
		list.clear();
		delList.clear();
		if (this.getInboxEmail(pageIndex)) {
			LoadingDialog.showLoading(context,
					context.getString(R.string.loading_msg_load));
		}
		((HomeActivity) context).mailLayout.changeMailCount();
		super.dataBreak();
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode,
			Intent data) {
		// For the SMS payment request, a result code of 10002 reuses the returned intent to open
		// the mail content screen. Any other request code leaves edit mode and reloads the inbox
		// from page one.
		if (requestCode == 10001) {
			if (resultCode == 10002) {
				data.setClass(context, MailContentActivity.class);
				((Activity) context).startActivityForResult(data, 202);
			}
		} else {
			if (checkIsShow) {// 判断items是否进入编辑状态
				changeCheckBox();
			}
			dataBreak();
		}
		// Always reports the result as handled, whatever the codes.
		return true;
	}

	/**
	 * One listener class serves every clickable view in a row, and the clicked view's id picks the
	 * action. Checkbox listeners are built with the one-argument constructor; the others use the
	 * five-argument one.
	 */
	private class ButtonClickListener implements android.view.View.OnClickListener {
		private int row;
		private String userId;
		private String mailId;
		private String mailType;
		private int isFree;

		public ButtonClickListener(int row) {
			this.row = row;
		}

		public ButtonClickListener(int row, String userId, String mailId,
				String mailType, int isFree) {
			this.userId = userId;
			this.mailId = mailId;
			this.mailType = mailType;
			this.isFree = isFree;
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.inbox_check:
				// Flips the row's tick and mirrors it into INBOXCHECKINT as 1 or 0 for the
				// checkbox view; the list is not refreshed here.
				checkedRows[row] = !checkedRows[row];
				list.get(row).put(INBOXCHECKINT, checkedRows[row] ? 1 : 0);
				break;
			case R.id.inbox_item:
			case R.id.inbox_look:
			case R.id.inbox_unfree_look:
			case R.id.inbox_freelook:
				showMailContent(row, userId, mailId, mailType, isFree, false);
				break;
			}
		}

	}
	private class ScrollAddData implements SlowListView_Expand {
		@Override
		public void getPageInformation(int currentPage, int num) {
		}
		@Override
		public void setNetworkImage(ImageView img, String url) {
			// The URL is stored as the view's tag before the loader is called, and the bitmap the
			// loader returns at once is set on the view.
			img.setTag(url);
			img.setImageBitmap(simpleImageLoader.showListImage(slowListView, url, ImageDimension.LIST_HEAD, true));
		}
		@Override
		public boolean addData() {
			// On the last page only a notice is shown; otherwise the next page is requested with
			// the current pageIndex. Either way the method returns false.
			if (isLastPage) {// 收信箱已经最后一页
				showToastMsg("已经最后一页");
			} else {// 加载数据
				LoadingDialog.showLoading(context,
						context.getString(R.string.loading_msg_load));
				getInboxEmail(pageIndex);
			}
			return false;
		}
	}
}
