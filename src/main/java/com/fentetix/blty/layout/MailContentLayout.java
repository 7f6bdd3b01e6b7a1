/*
 * Shows one mail thread inside a MailContentActivity, whose mailType, userId and mailId it reads
 * through casts, so the Context must be that activity. Construction requests the single mail; the
 * first non-null getEmailSingleContentResult inflates mail_content, runs initView and fills the
 * header and a fixed row. The show and edit buttons request the full conversation, whose rows go
 * into content_layout with checkboxes. Checked rows feed deletion, replies are appended through
 * addContent, and the flags isShowed, isLoading, isShowCheckBox, isEdit and isShowOrGone decide
 * what each callback does.
 */
package com.fentetix.blty.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.MailContentActivity;
import com.fentetix.blty.activity.ThirdDataActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.Email;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.image.ImageDimension;
import com.fentetix.blty.image.SimpleImageLoader;
import com.fentetix.blty.layoutframe.EmailContentLayoutFrame;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.tools.UrlTools;
import com.fentetix.blty.view.more.ShowListView;
import com.fentetix.blty.view.more.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MailContentLayout extends EmailContentLayoutFrame {

	private Context context;

	private LinearLayout edit_layout, del_layout, content_data_layout, fixed_layout;

	private LinearLayout content_layout;

	private Button edit_btn;

	private Button contend_del;

	private EditText edit_content;

	private Button show_mail, send_mail;

	private ScrollView scroll;

	private SimpleImageLoader simpleImageLoader = null;

	/**
	 * Emails of the full conversation; getEmailContentResult replaces this reference with the
	 * server list, and deletion and addContent edit it in place.
	 */
	private ArrayList<Email> list = new ArrayList<Email>();

	/**
	 * One inflated row per conversation email, in the order added; changedCheck walks it to show
	 * or hide and uncheck every checkbox.
	 */
	private ArrayList<View> childList = new ArrayList<View>();
	/**
	 * checkList and checkDataList stay index-aligned: each checkbox listener adds or removes its
	 * row and its email together, and the delete handler reads both at the same index.
	 */
	private ArrayList<View> checkList = new ArrayList<View>();
	private ArrayList<Email> checkDataList = new ArrayList<Email>();

	/**
	 * isShowCheckBox is selection mode; isEdit records that edit was pressed before the
	 * conversation loaded, so the result handler enters selection mode once rows exist.
	 */
	public boolean isShowCheckBox = false,isEdit = false;

	/**
	 * isShowed is set as soon as the conversation is requested, before it arrives; isLoading marks
	 * that mail_content was inflated, so later single-mail results reuse the same views.
	 */
	private boolean isShowed, isLoading;

	private ButtonClickListener buttonClickListener = new ButtonClickListener();

	private HashMap<String, Object> map;

	/**
	 * Rows for the stencil list, each map holding one BaseApplication.listData entry under
	 * CONTENTKEY.
	 */
	private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private ShowListView content_stencil;
	private String CONTENTKEY;
	/**
	 * Holds the argument showContent passes to changedLayout; changedLayout stores the negation of
	 * its input, so each show press flips it. Example: initView calls changedLayout(false),
	 * leaving true; one show press calls changedLayout(true), leaving false.
	 */
	private boolean isShowOrGone;

	/**
	 * Views are not inflated yet; they appear only when the requested single mail comes back.
	 */
	public MailContentLayout(Context context) {
		super(context);
		this.context = context;
		LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
		getEmailSingleContent(
				((MailContentActivity) context).mailType,
				((MailContentActivity) context).userId,
				((MailContentActivity) context).mailId);
	}

	/**
	 * Same request as the other constructor, but without a loading dialog.
	 */
	public MailContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getEmailSingleContent(
				((MailContentActivity) context).mailType,
				((MailContentActivity) context).userId,
				((MailContentActivity) context).mailId);
	}

	/**
	 * 组件初始化
	 */
	public void initView() {
		// Runs only after mail_content has been inflated into this layout, since every
		// findViewById below depends on it.
		simpleImageLoader = new SimpleImageLoader(
				(MailContentActivity) context);

		scroll = (ScrollView) findViewById(R.id.content_scroll);
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		content_data_layout = (LinearLayout) findViewById(R.id.content_data_layout);
		content_data_layout.setOnClickListener(buttonClickListener);
		edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
		del_layout = (LinearLayout) findViewById(R.id.del_layout);
		fixed_layout = (LinearLayout) findViewById(R.id.fixed_layout);

		contend_del = (Button) findViewById(R.id.contend_del);
		contend_del.setOnClickListener(buttonClickListener);

		show_mail = (Button) findViewById(R.id.show_content);
		show_mail.setOnClickListener(buttonClickListener);
		edit_content = (EditText) findViewById(R.id.edit_mail);
		send_mail = (Button) findViewById(R.id.send_mail);
		send_mail.setOnClickListener(buttonClickListener);
		// For mailType "1" the show button is hidden, and initTopView also hides the edit button,
		// so the conversation cannot be opened for that type.
		if ("1".equals(((MailContentActivity) context).mailType)) {
			show_mail.setVisibility(View.GONE);
		}
		// Fills data before viewInit so the stencil list receives the entries.
		setData();
		
		content_stencil = (ShowListView) findViewById(R.id.mail_content_stencil);
		content_stencil.viewInit(data, CONTENTKEY, edit_content);
		content_stencil.notifyDataSetChanged();
		
		// With false, the final assignments in changedLayout hide content_layout and show
		// fixed_layout, so the single mail is visible first.
		changedLayout(false);
	}

	/**
	 * Appends without clearing; it runs once because initView is guarded by isLoading.
	 */
	private void setData() {
		for (int i = 0; i < BaseApplication.listData.size(); i++) {
			map = new HashMap<String, Object>();
			map.put(CONTENTKEY, BaseApplication.listData.get(i));
			data.add(map);
		}
	}

	/**
	 * TopView界面内容赋值
	 */
	@Override
	public void initTopView(TopView topView) {
		// Kept so changedCheck and getEmailContentResult can swap its text and background, and
		// sendingEmailResult checks whether it is enabled.
		edit_btn = (Button) topView.findViewById(R.id.top_button_right);
		topView.initBackButton(buttonClickListener);
		if ("1".equals(((MailContentActivity) context).mailType)) {
			topView.unVisibleRightButton();
		} else {
			topView.initRightButton("编辑", R.drawable.title_button_type, 0,
					buttonClickListener);
		}
		topView.initTextInView("邮件");
	}

	/**
	 * The first call requests the conversation and lets its result set the layout; later calls
	 * flip between the two areas through isShowOrGone, except in selection mode.
	 */
	private void showContent() {
		if (!isShowed) {
			isShowed = true;
			LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
			getEmailContent(((MailContentActivity) context).mailType,
					((MailContentActivity) context).userId);
		}
		if (!isShowCheckBox) {
			changedLayout(isShowOrGone);
		}
	}

	/**
	 * An empty input only shows a toast; otherwise the text goes to sendingEmail with the user id
	 * and "0".
	 */
	private void sendMail() {
		send_mail.setEnabled(false);
		if (StringTool.isEmpty(edit_content.getText().toString())) {
			Toast.makeText(context, "请输入发送内容", Toast.LENGTH_SHORT).show();
		} else {
			LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_upload));
			sendingEmail(((MailContentActivity) context).userId,
					edit_content.getText().toString(), "0");
		}
		send_mail.setEnabled(true);
	}

	/**
	 * Ignored until the conversation has been requested; otherwise the sent email becomes a new
	 * row styled like those built in getEmailContentResult, with type "2" getting content_bg and
	 * the other name colour.
	 */
	private void addContent(final Email email) {
		if (isShowed) {
			list.add(email);
			final View child = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.content_item, null);
			if ("2".equals(list.get(list.size() - 1).getEmailType())) {
				child.findViewById(R.id.content_bg_layout)
						.setBackgroundResource(R.drawable.content_bg);
				((TextView) child.findViewById(R.id.he_name))
						.setTextColor(0xffe35480);
			} else {
				child.findViewById(R.id.content_bg_layout)
						.setBackgroundResource(R.drawable.content_bg_w);
				((TextView) child.findViewById(R.id.he_name))
						.setTextColor(0x66333333);
			}
			((TextView) child.findViewById(R.id.he_name)).setText(list.get(
					list.size() - 1).getNickname());
			((TextView) child.findViewById(R.id.he_content)).setText(list.get(
					list.size() - 1).getContent());
			((TextView) child.findViewById(R.id.he_time)).setText(list.get(
					list.size() - 1).getSendTime());
			((CheckBox) child.findViewById(R.id.he_check))
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checking appends and unchecking removes, which keeps both lists in
							// step.
							if (isChecked) {
								checkList.add(child);
								checkDataList.add(email);
							} else {
								checkList.remove(child);
								checkDataList.remove(email);
							}
						}
					});
			content_layout.addView(child);
			// 滚动条下滑到最低层
			scroll.scrollTo(0, content_layout.getHeight());
			childList.add(child);
		}
	}

	/**
	 * If the conversation was never requested, this only requests it, and the result handler
	 * applies the selection state. Otherwise every row's checkbox is shown or hidden and
	 * unchecked, and unchecking fires the listener that removes it from the check lists.
	 */
	public void changedCheck(boolean show) {
		if (isShowed) {
			for (int i = 0; i < childList.size(); i++) {
				if (childList.get(i).findViewById(R.id.he_check) == null) {
					((CheckBox) childList.get(i).findViewById(R.id.he_check))
							.setVisibility(show ? View.VISIBLE : View.GONE);
					((CheckBox) childList.get(i).findViewById(R.id.he_check))
							.setChecked(false);
				} else {
					((CheckBox) childList.get(i).findViewById(R.id.he_check))
							.setVisibility(show ? View.VISIBLE : View.GONE);
					((CheckBox) childList.get(i).findViewById(R.id.he_check))
							.setChecked(false);
				}
				// These steps sit inside the row loop, so with no rows the layout and the edit and
				// delete bars stay unchanged.
				isShowOrGone = true;
				changedLayout(true);
				edit_layout.setVisibility(show ? View.GONE : View.VISIBLE);
				del_layout.setVisibility(show ? View.VISIBLE : View.GONE);
			}
			// Entering selection empties checkList and turns the button into cancel; leaving
			// restores the edit label.
			if (show) {
				checkList.clear();
				edit_btn.setBackgroundResource(R.drawable.cancel_type);
				edit_btn.setText("取消");
			} else {
				edit_btn.setBackgroundResource(R.drawable.title_button_bg);
				edit_btn.setText("编辑");
			}
		} else {
			isShowed = true;
			LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
			getEmailContent(((MailContentActivity) context).mailType,
					((MailContentActivity) context).userId);
		}
	}

	/**
	 * Switches between the conversation list and the single fixed mail, and changes the show
	 * button's drawable.
	 */
	private void changedLayout(boolean fixed) {
		if (fixed) {
			show_mail.setBackgroundResource(R.drawable.unshow_mail);
			content_layout.setVisibility(View.GONE);
			fixed_layout.setVisibility(View.VISIBLE);
		} else {
			show_mail.setBackgroundResource(R.drawable.show_mail);
			content_layout.setVisibility(View.VISIBLE);
			fixed_layout.setVisibility(View.GONE);
		}
		// Stores the opposite of fixed, so the next showContent call switches back.
		isShowOrGone = !fixed;
		// These assignments override the ones above: fixed true shows content_layout and hides
		// fixed_layout, and false does the reverse.
		content_layout.setVisibility(fixed ? View.VISIBLE : View.GONE);
		fixed_layout.setVisibility(!fixed ? View.VISIBLE : View.GONE);
	}

	/**
	 * 获取邮件详情查询结果
	 */
	@Override
	protected void getEmailSingleContentResult(Email entity, String msg) {
		LoadingDialog.dismissLoading();

		// fixed_layout is null before the first inflation; clearing it keeps a reload, such as
		// after a delete, from stacking a second copy of the row.
		if (fixed_layout != null) {
			fixed_layout.removeAllViews();
		}

		// A null entity only closes the loading dialog and leaves the layout as it was.
		if (entity != null) {
			if (!isLoading) {
				isLoading = true;
				LayoutInflater.from(context).inflate(R.layout.mail_content,
						MailContentLayout.this);
				setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				initView();
			}

			((TextView) findViewById(R.id.mail_content_top_name))
					.setText(entity.getNickname());

			simpleImageLoader.showImage(
					(ImageView) findViewById(R.id.mail_content_avatar),
					UrlTools.transformUrl(entity.getAvatar(), "-20"), ImageDimension.EMAIL_CONTENT_HEAD);

			// The verify icons change only when the flag equals 1; otherwise the layout's own
			// images stay.
			if (1 == entity.getVerifiedMail()) {
				((ImageView) findViewById(R.id.mail_content_email_verify))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.email_verify));
			}

			if (1 == entity.getVerifiedMobile()) {
				((ImageView) findViewById(R.id.mail_content_phone_verify))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.phone_verify));
			}

			final View child = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.content_item, null);
			if ("1".equals(entity.getEmailType())) {
				child.findViewById(R.id.content_bg_layout)
						.setBackgroundResource(R.drawable.content_bg_w);
			} else {
				child.findViewById(R.id.content_bg_layout)
						.setBackgroundResource(R.drawable.content_bg);
			}
			// For mailType "2" the row shows the sender's nickname; otherwise it shows the
			// logged-in user's.
			if ("2".equals(((MailContentActivity) context).mailType)) {
				((TextView) child.findViewById(R.id.he_name)).setText(entity
						.getNickname());
			} else {
				((TextView) child.findViewById(R.id.he_name))
						.setText(BaseApplication.loginUser.getNickname());
			}
			((TextView) child.findViewById(R.id.he_content)).setText(entity
					.getContent());
			((TextView) child.findViewById(R.id.he_time)).setText(entity
					.getSendTime());
			fixed_layout.addView(child);
		}
	}

	/**
	 * 获取邮件查询结果
	 */
	@Override
	protected void getEmailContentResult(ArrayList<Email> entity, String msg) {
		LoadingDialog.dismissLoading();
		if (!list.isEmpty()) {
			list.clear();
		}
		// New rows are appended after whatever content_layout and childList already hold.
		list = entity;
		for (int i = 0; i < list.size(); i++) {
			final Email email = list.get(i);
			final View child = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.content_item, null);
			if ("2".equals(email.getEmailType())) {
				child.findViewById(R.id.content_bg_layout)
						.setBackgroundResource(R.drawable.content_bg);
				((TextView) child.findViewById(R.id.he_name))
						.setTextColor(0xffe35480);
			} else {
				child.findViewById(R.id.content_bg_layout)
						.setBackgroundResource(R.drawable.content_bg_w);
				((TextView) child.findViewById(R.id.he_name))
						.setTextColor(0x66333333);
			}
			((TextView) child.findViewById(R.id.he_name)).setText(email
					.getNickname());
			((TextView) child.findViewById(R.id.he_content)).setText(email
					.getContent());
			((TextView) child.findViewById(R.id.he_time)).setText(email
					.getSendTime());
			((CheckBox) child.findViewById(R.id.he_check))
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								checkList.add(child);
								checkDataList.add(email);
							} else {
								checkList.remove(child);
								checkDataList.remove(email);
							}
						}
					});
			content_layout.addView(child);
			// 滚动条下滑到最低层
			scroll.scrollTo(0, content_layout.getHeight());
			childList.add(child);
		}
		// Applies the current selection mode to all rows, the same way changedCheck does with
		// isShowCheckBox as its argument.
		if (isShowed) {
			for (int i = 0; i < childList.size(); i++) {
				if (childList.get(i).findViewById(R.id.he_check) == null) {
					((CheckBox) childList.get(i).findViewById(R.id.he_check))
							.setVisibility(isShowCheckBox ? View.VISIBLE
									: View.GONE);
					((CheckBox) childList.get(i).findViewById(R.id.he_check))
							.setChecked(false);
				} else {
					((CheckBox) childList.get(i).findViewById(R.id.he_check))
							.setVisibility(isShowCheckBox ? View.VISIBLE
									: View.GONE);
					((CheckBox) childList.get(i).findViewById(R.id.he_check))
							.setChecked(false);
				}
				isShowOrGone = true;
				changedLayout(true);
				edit_layout.setVisibility(isShowCheckBox ? View.GONE
						: View.VISIBLE);
				del_layout.setVisibility(isShowCheckBox ? View.VISIBLE
						: View.GONE);
			}

			if (isShowCheckBox) {
				checkList.clear();
				edit_btn.setBackgroundResource(R.drawable.cancel_type);
				edit_btn.setText("取消");
			} else {
				edit_btn.setBackgroundResource(R.drawable.title_button_bg);
				edit_btn.setText("编辑");
			}
		}
		
		// Edit was pressed before loading, so selection mode is toggled now if the list has
		// emails; an empty list only shows a toast.
		if(isEdit){
			if (list != null && !list.isEmpty()) {
				isShowCheckBox = !isShowCheckBox ? true : false;
				changedCheck(isShowCheckBox);
			} else {
				showToastMsg("暂未有编辑内容");
			}
		}
	}

	/**
	 * 删除邮件结果
	 */
	@Override
	protected void deleteEmailResult(String msg) {
		// Reloads the single mail, which clears and refills fixed_layout.
		LoadingDialog.dismissLoading();
		showToastMsg("删除成功");
		getEmailSingleContent(((MailContentActivity) context).mailType,
				((MailContentActivity) context).userId,
				((MailContentActivity) context).mailId);
	}

	/**
	 * 发送邮件到服务器结果处理
	 */
	@Override
	protected void sendingEmailResult(Email email, String msg) {
		// When the edit button is enabled, the reply is appended to the conversation and the input
		// is cleared; otherwise the activity closes after the toast.
		send_mail.setEnabled(true);
		LoadingDialog.dismissLoading();

		if (edit_btn.isEnabled()) {
			addContent(email);
			edit_content.setText(null);
			showToastMsg("发送成功.");
		} else {
			showToastMsg("发送成功.");
			((MailContentActivity) context).finish();
		}
	}

	/**
	 * 任务失败
	 */
	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
		// send_mail is null if the failure comes before the layout is inflated.
		if (send_mail != null) {
			send_mail.setEnabled(true);
		}
	}

	/**
	 * One listener for all buttons, dispatched by view id.
	 */
	private class ButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Opens ThirdDataActivity for the same userId with request code 104.
			case R.id.content_data_layout:
				Bundle bundle = new Bundle();
				bundle.putString("userId",
						((MailContentActivity) context).userId);
				Intent intent = new Intent(context, ThirdDataActivity.class);
				intent.putExtras(bundle);
				((MailContentActivity) context).startActivityForResult(intent,
						104);
				break;
			case R.id.show_content:
				// Clearing isEdit keeps the conversation result from switching into selection
				// mode.
				isEdit = false;
				showContent();
				break;
			case R.id.send_mail:
				sendMail();
				break;
			case R.id.contend_del:
				// Removes each checked row and its email, then joins the ids with "&", adding a
				// separator only while i < size-1. Example: ids 11, 12 and 13 give "11&12&13".
				// Both check lists are cleared after the request starts.
				if (checkList != null && !checkList.isEmpty()) {
					StringBuffer deleteMailId = new StringBuffer();
					for (int i = 0; i < checkList.size(); i++) {
						content_layout.removeView(checkList.get(i));
						list.remove(checkDataList.get(i));
						deleteMailId.append(checkDataList.get(i).getEmailId());
						if (i < checkList.size() - 1) {
							deleteMailId.append("&");
						}
					}
					LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_upload));
					deleteEmail(deleteMailId.toString());
					checkList.clear();
					checkDataList.clear();
				} else {
					showToastMsg(R.string.item_text_default);
				}
				break;
			case R.id.top_button_left:
				// In selection mode, back leaves selection instead of closing the activity.
				if (isShowCheckBox) {
					isShowCheckBox = !isShowCheckBox ? true : false;
					changedCheck(isShowCheckBox);
				} else {
					((MailContentActivity) context).finish();
				}
				break;
			case R.id.top_button_right:
				// Once loaded, edit toggles selection if rows exist or selection is already on;
				// before loading, it sets isEdit and loads the conversation first.
				if (isShowed) {
					if (isShowCheckBox || (list != null && !list.isEmpty())) {
						isShowCheckBox = !isShowCheckBox ? true : false;
						changedCheck(isShowCheckBox);
					} else {
						showToastMsg("暂未有编辑内容");
					}
				} else {
					isEdit = true;
					showContent();
				}
				break;
			}
		}
	}
}
