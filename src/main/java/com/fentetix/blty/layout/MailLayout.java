/*
 * Hosts three mail lists (inbox, outbox, system notices) behind three tab views. Each list is
 * created lazily on first selection and swapped into one container. showContent tracks the shown
 * list, and the title's edit button, delete, activity results and breakImage are forwarded to it.
 * Every switch first leaves edit mode on the list being left, repaints the tab backgrounds and
 * refetches the unread counts. Their result updates the inbox and system badges and the home
 * activity's total. onDestroy destroys only lists that were created.
 */
package com.fentetix.blty.layout;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.data.MailUnreadCount;
import com.fentetix.blty.layoutframe.FrameLayout;
import com.fentetix.blty.layoutframe.HomeLayoutFrame;
import com.fentetix.blty.view.more.TopView;

/**
 * 信件页面: 收件箱、发件箱、系统通知三个标签,显示未读数
 */
public class MailLayout extends HomeLayoutFrame {

	public InboxItemLayout inboxItemLayout;

	public OutboxItemLayout outboxItemLayout;

	public SystemItemLayout systemItemLayout;

	/**
	 * Null until the constructor's setInbox call; after that it always holds one of the three list
	 * fields.
	 */
	private FrameLayout showContent; // 当前显示的列表

	private LinearLayout mailContent;

	private View layoutInbox;

	private View layoutOutbox;

	private View layoutSystem;

	private TextView inboxNum;

	private TextView systemNum;

	private ButtonClickListener buttonClickListener = new ButtonClickListener();

	public MailLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.mail, this);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		mailContent = (LinearLayout) findViewById(R.id.mail_content);
		layoutInbox = findViewById(R.id.layout_inbox);
		layoutOutbox = findViewById(R.id.layout_outbox);
		layoutSystem = findViewById(R.id.system_layout);
		inboxNum = (TextView) findViewById(R.id.inbox_num);
		systemNum = (TextView) findViewById(R.id.system_num);
		layoutInbox.setOnClickListener(buttonClickListener);
		layoutOutbox.setOnClickListener(buttonClickListener);
		layoutSystem.setOnClickListener(buttonClickListener);
		// Opens on the inbox, which also sets showContent so the forwarding methods have a target.
		setInbox();
	}

	@Override
	public void initTopView(TopView topView) {
		topView.unVisibleLeftButton();
		topView.initRightButton("编辑", R.drawable.title_button_bg, 0, buttonClickListener);
		topView.initTextInView("信件");
	}

	/**
	 * Reuses the list created on an earlier visit, so switching back shows the same list object.
	 */
	public void setInbox() {
		if (inboxItemLayout == null)
			inboxItemLayout = new InboxItemLayout(context);
		showList(inboxItemLayout);
	}

	public void setOutbox() {
		if (outboxItemLayout == null)
			outboxItemLayout = new OutboxItemLayout(context);
		showList(outboxItemLayout);
	}

	public void setSystem() {
		if (systemItemLayout == null)
			systemItemLayout = new SystemItemLayout(context);
		showList(systemItemLayout);
	}

	private void showList(FrameLayout list) {
		// Leaving a list also leaves its edit mode.
		reductionCheckBox();
		// Assigned only after reductionCheckBox, which inspects the list being left.
		showContent = list;
		// The container holds only the current list.
		mailContent.removeAllViews();
		mailContent.addView(list);
		// Each tab uses its _r1 drawable when its list is the one shown. A list field that was
		// never created is null and never equals list.
		layoutInbox.setBackgroundResource(list == inboxItemLayout ? R.drawable.mail_top_inbox_r1 : R.drawable.mail_top_inbox);
		layoutOutbox.setBackgroundResource(list == outboxItemLayout ? R.drawable.mail_top_outbox_r1 : R.drawable.mail_top_outbox);
		layoutSystem.setBackgroundResource(list == systemItemLayout ? R.drawable.mail_top_sys_r1 : R.drawable.mail_top_sys);
		// Counts are refetched on every tab switch, including the first one from the constructor.
		changeMailCount();
	}

	private void reductionCheckBox() {
		if (showContent == null)
			return;
		// Only the list being shown, and only while it is in edit mode, is reset.
		if (showContent == inboxItemLayout && inboxItemLayout.checkIsShow)
			inboxItemLayout.reductionCheckBox();
		else if (showContent == outboxItemLayout && outboxItemLayout.checkIsShow)
			outboxItemLayout.reductionCheckBox();
		else if (showContent == systemItemLayout && systemItemLayout.checkIsShow)
			systemItemLayout.reductionCheckBox();
	}

	/**
	 * 重新取未读邮件数
	 */
	public void changeMailCount() {
		getEmailUnreadCount();
	}

	@Override
	protected void getEmailUnreadCountResult(MailUnreadCount entity, String msg) {
		// Only inbox and system have badges; the all-mail total goes to the home activity.
		showCount(inboxNum, entity.getInboxCount());
		showCount(systemNum, entity.getSystemCount());
		((HomeActivity) context).showMailCount(entity.getAllCount());
	}

	private void showCount(TextView view, int count) {
		view.setText(String.valueOf(count));
		// A count of 3 shows "3", while 0 hides the badge entirely.
		view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 删除当前列表中选中的邮件
	 */
	public void delMail() {
		// Any list other than inbox or outbox falls through to the system list.
		if (showContent == inboxItemLayout)
			inboxItemLayout.delInboxMail();
		else if (showContent == outboxItemLayout)
			outboxItemLayout.delOutboxMail();
		else
			systemItemLayout.delSystemMail();
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		// The request code and data are handed unchanged to the shown list, and its answer is
		// returned.
		return showContent.onActivityResult_2(requestCode, resultCode, data);
	}

	@Override
	public void breakImage() {
		showContent.breakImage();
	}

	@Override
	public void onDestroy() {
		if (inboxItemLayout != null)
			inboxItemLayout.onDestroy();
		if (outboxItemLayout != null)
			outboxItemLayout.onDestroy();
		if (systemItemLayout != null)
			systemItemLayout.onDestroy();
		// Child lists are torn down before the frame's own teardown.
		super.onDestroy();
	}

	private class ButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_inbox:
				setInbox();
				break;
			case R.id.layout_outbox:
				setOutbox();
				break;
			case R.id.system_layout:
				setSystem();
				break;
			case R.id.top_button_right: // 编辑
				// Toggles edit mode on the list being shown only.
				if (showContent == inboxItemLayout)
					inboxItemLayout.changeCheckBox();
				else if (showContent == outboxItemLayout)
					outboxItemLayout.changeCheckBox();
				else
					systemItemLayout.changeCheckBox();
				break;
			}
		}
	}
}
