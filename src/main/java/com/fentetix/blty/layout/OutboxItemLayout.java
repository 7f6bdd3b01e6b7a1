/*
 * Shows the sent-mail list as a paged list view. Each Email from the base frame's fetch callback
 * becomes a map of row values under the string keys, and viewInit binds those keys to the row
 * layout's view ids in matching order. Rows are appended page by page: on creation, on scroll
 * through ScrollAddData, and after a full reset in dataBreak. A checkbox mode, toggled by outside
 * calls, records ticks in checkedRows by row position, and delOutboxMail uses them to build the id
 * string and drop rows. Row clicks either open the mail content screen or request an additional
 * email, which needs the logged-in user's gold amount to be at least 1.
 */
package com.fentetix.blty.layout;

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
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.Email;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.image.ImageDimension;
import com.fentetix.blty.image.SimpleImageLoader;
import com.fentetix.blty.layoutframe.OutboxLayoutFrame;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.tools.UrlTools;
import com.fentetix.blty.view.listview.SlowListView;
import com.fentetix.blty.view.listview.SlowListView_Expand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 发件箱tab的布局
 */
public class OutboxItemLayout extends OutboxLayoutFrame
{
	private SimpleImageLoader	simpleImageLoader;
	public SlowListView			slowListView;
	private Context				context;
	/**
	 * Mirrored into every row's OUTBOXCHECK and OUTBOXCHECKBOXLAYOUT values and passed to
	 * HomeActivity.changeBottom.
	 */
	public boolean				checkIsShow;	// 是否已显示checkBox

	/**
	 * Keys of each row map; initView pairs them in order with view ids, so OUTBOXCHECK,
	 * OUTBOXCHECKINT and OUTBOXCHECKCLICK all target R.id.outbox_check. OUTBOXUSERID and
	 * OUTBOXMAILID are not bound to views and carry data for clicks and deletion.
	 */
	private final String		OUTBOXAVATAR		= "outbox_avatar";
	private final String		OUTBOXPHOTONUM		= "outbox_photo_num";
	private final String		OUTBOXUSERID		= "outbox_userid";
	private final String		OUTBOXMAILID		= "outbox_mailid";
	private final String		OUTBOXITEM			= "outbox_item";
	private final String		MAILNAME			= "mail_name";
	private final String		MAILTXT				= "mail_txt";
	private final String		MAILTIME			= "mail_time";
	private final String		OUTBOXLOOK			= "outbox_look";
	private final String		OUTBOXCHECK			= "outbox_check";
	private final String		OUTBOXCHECKINT		= "outbox_checkint";
	private final String		OUTBOXCHECKCLICK	= "outbox_checkclick";
	private final String		OUTBOXFREELOOK		= "outbox_freelook";
	private final String		OUTBOXYUANDIAN		= "outbox_yuandian";
	private final String		OUTBOXYUANDIANCLICK	= "outbox_yuandian_click";
	private final String		OUTBOXCHECKBOXLAYOUT= "outbox_checkbox_layout";
	private final String		OUTBOXCHECKFREE		= "outbox_click_free";
	private final String		OUTBOXCLICKLOOK		= "outbox_click_look";
	private final String		OUTBOX_OPEN		= "outbox_open";
	private final String		OUTBOX_CLOSE		= "outbox_close";
	/**
	 * Indexed by position in list, and recreated at the full list size, all false, after every
	 * non-empty page.
	 */
	private boolean[]			checkedRows;		// 选中的条目
	public ArrayList<Map<String, Object>>	list				= new ArrayList<Map<String, Object>>();
	/**
	 * Scratch reference reused for each row built in getOutboxEmailResult.
	 */
	private Map<String, Object> map=null;
	/**
	 * Holds the rows picked for deletion; only dataBreak empties it.
	 */
	private ArrayList<Map<String, Object>> delList	= new ArrayList<Map<String, Object>>();
	/**
	 * Last page requested; set back to 1 on construction, on dataBreak and when a deletion empties
	 * the list, and incremented by each scroll load.
	 */
	private int					pageIndex			= 1;
	private int					itemUserId;

	private boolean    	isLastPage;						// 标识是否是最后一页

	public OutboxItemLayout(Context context)
	{
		super(context);
		this.context = context;
		pageIndex = 1;
		// Only this constructor shows the loading dialog; the result and failure callbacks dismiss
		// it.
		LoadingDialog.showLoading(context,
				context.getString(R.string.loading_msg_load));
		LayoutInflater.from(context).inflate(R.layout.mail_list, this);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// The shared mail_list layout holds three lists; hiding the other two leaves only
		// outboxmail_list visible.
		findViewById(R.id.system_list).setVisibility(View.GONE);
		findViewById(R.id.inboxmail_list).setVisibility(View.GONE);
		initView();
	}

	public OutboxItemLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		pageIndex = 1;
		LayoutInflater.from(context).inflate(R.layout.mail_list, this);
		findViewById(R.id.system_list).setVisibility(View.GONE);
		findViewById(R.id.inboxmail_list).setVisibility(View.GONE);
		initView();
	}

	private void initView()
	{
		simpleImageLoader = new SimpleImageLoader((HomeActivity) context);
		slowListView = (SlowListView) findViewById(R.id.outboxmail_list);
		// The fetch starts before viewInit; the adapter gets list by reference, and results append
		// to it and call notifyDataSetChanged.
		getOutboxEmail(pageIndex);
		// Both arrays must keep the same length and order, because the i-th key fills the i-th
		// view id.
		slowListView.viewInit(list,
				R.layout.mail_outbox,
				new String[] { OUTBOXAVATAR, OUTBOXPHOTONUM, OUTBOXITEM,
						MAILNAME, MAILTXT, MAILTIME, OUTBOXLOOK, OUTBOXCHECK,
						OUTBOXCHECKINT, OUTBOXCHECKCLICK, OUTBOXFREELOOK,
						OUTBOXYUANDIAN, OUTBOXYUANDIANCLICK,OUTBOXCHECKBOXLAYOUT,OUTBOX_OPEN,OUTBOX_CLOSE, OUTBOXCHECKFREE, OUTBOXCLICKLOOK },
				new int[] { R.id.outbox_avatar, R.id.outbox_img_num,
						R.id.outbox_item, R.id.outbox_name, R.id.outbox_txt,
						R.id.outbox_time, R.id.outbox_look, R.id.outbox_check,
						R.id.outbox_check, R.id.outbox_check,
						R.id.outbox_freelook, R.id.outbox_yuandian,
						R.id.outbox_yuandian, R.id.outbox_checkbox_layout,R.id.layout_open,R.id.text_locked, R.id.outbox_look, R.id.outbox_freelook });
		slowListView.addScroll(new ScrollAddData());
	}

	// 恢复checkBox状态
	public void reductionCheckBox()
	{
		// Forces the hidden state whatever the current one is, clearing ticks and each row's check
		// value.
		checkIsShow = false;
		if (checkedRows != null)
			Arrays.fill(checkedRows, false);
		for (Map<String, Object> map : list)
		{
			map.put(OUTBOXCHECK, checkIsShow);
			map.put(OUTBOXCHECKINT, 0);
			map.put(OUTBOXCHECKBOXLAYOUT, checkIsShow);
		}
		((HomeActivity) context).changeBottom(checkIsShow);
		slowListView.notifyDataSetChanged();
	}

	// 改变CheckBox状态
	public void changeCheckBox()
	{
		// Entering or leaving checkbox mode always starts with nothing ticked.
		checkIsShow = !checkIsShow;
		if (checkedRows != null)
			Arrays.fill(checkedRows, false);
		for (Map<String, Object> map : list)
		{
			map.put(OUTBOXCHECK, checkIsShow);
			map.put(OUTBOXCHECKINT, 0);
			map.put(OUTBOXCHECKBOXLAYOUT, checkIsShow);
		}
		((HomeActivity) context).changeBottom(checkIsShow);
		slowListView.notifyDataSetChanged();
		// Scroll paging is closed while checkboxes show and opened again when they hide.
		if (checkIsShow)
			slowListView.closeScroll();
		else
			slowListView.openScroll();
	}

	/** Whether any row is ticked. */
	private boolean hasChecked()
	{
		// Expects checkedRows to be non-null; delOutboxMail tests that before calling.
		for (boolean checked : checkedRows)
		{
			if (checked)
				return true;
		}
		return false;
	}

	// 删除选中的邮件
	public void delOutboxMail()
	{
		// A missing flag array or no ticked row shows the default notice instead of the dialog.
		if (checkedRows == null || !hasChecked())
		{
			showToastMsg(R.string.item_text_default);
			return;
		}
		new AlertDialog.Builder(context).setTitle("提示")
			.setMessage("是否确定删除？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					StringBuffer deleteMailId = new StringBuffer();
					// Ids of ticked rows are joined with '&'; the separator is added between
					// ids, e.g. ticks at rows 0 and 2 of 3 give "id0&id2".
					for (int i = 0; i < checkedRows.length; i++)
					{
						if (checkedRows[i])
						{
							// Each flag is cleared as its row is collected, so a later dialog
							// starts from no ticks.
							checkedRows[i] = false;
							delList.add(list.get(i));
							if (deleteMailId.length() > 0)
								deleteMailId.append("&");
							deleteMailId.append(list.get(i)
									.get(OUTBOXMAILID));
						}
					}
					// The loading dialog is dismissed in deleteEmailResult or taskFailure.
					LoadingDialog.showLoading(context,
							context.getString(R.string.loading_msg_load));
					deleteEmail(deleteMailId.toString());
					// Rows are removed only after all ids are read, because the loop above indexes
					// list by positions in checkedRows.
					for (int i = 0; i < delList.size(); i++)
						list.remove(delList.get(i));
					// Removal shifts positions, so each remaining checkbox listener is rebuilt
					// with its new index; e.g. after deleting row 0 of 3, the old row 2 gets index
					// 1.
					for (int i = 0; i < list.size(); i++)
						list.get(i).put(OUTBOXCHECKCLICK,
								new ButtonClickListener(i));
					slowListView.notifyDataSetChanged();
					// 判断列表是否没数据了
					if (list.isEmpty()){
						LoadingDialog.showLoading(context,context.getString(R.string.loading_msg_load));
						// With every row deleted, page 1 is fetched again and checkbox mode is
						// left.
						pageIndex = 1;
						getOutboxEmail(pageIndex);
						if (checkIsShow)
							reductionCheckBox();
						}
				}
			}).setNegativeButton("取消", null).create().show();
	}

	@Override
	protected void getOutboxEmailResult(ArrayList<Email> entity, String msg,
			boolean isLastPage)
	{
		// Dismissed first so that the empty and non-empty paths both close the dialog.
		LoadingDialog.dismissLoading();
		// An empty result hides the list and shows the empty-outbox message only when no earlier
		// pages are on screen, and returns before isLastPage is updated.
		if (entity == null || entity.isEmpty())
		{
			if (list.isEmpty())
			{
				slowListView.setVisibility(View.GONE);
				findViewById(R.id.layout_failure).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.failure_text))
						.setText("您的发件箱暂无信件");
			}
			return;
		}
		// Reverses an earlier empty result that hid the list.
		slowListView.setVisibility(View.VISIBLE);
		findViewById(R.id.layout_failure).setVisibility(View.GONE);
		this.isLastPage = isLastPage;
		for (int i = 0; i < entity.size(); i++)
		{
			Email email = entity.get(i);
			map = new HashMap<String, Object>();
			map.put(OUTBOXUSERID, email.getOppositeUserId());
			map.put(OUTBOXMAILID, email.getEmailId());
			map.put(MAILNAME, email.getNickname());
			// Gives e.g. "25岁 | 170cm | " followed by the city for age 25 and height 170.
			map.put(MAILTXT, email.getAge() + "岁 | " + email.getHeight()
					+ "cm | " + email.getWorkCity());
			map.put(MAILTIME, email.getSendTime());
			map.put(OUTBOXCLICKLOOK,
					new ButtonClickListener(email.getEmailId(),
							email.getOppositeUserId(), email.getEmailType()));
			map.put(OUTBOXCHECKFREE,
					new ButtonClickListener(email.getEmailId(),
							email.getOppositeUserId(), email.getEmailType()));
			// Unread and not free shows outbox_yuandian; unread and free shows the free-look
			// button; read shows the look button. An isRead or isFree value other than 0 or 1
			// leaves these three keys unset.
			if (email.getIsRead() == 0)
			{
				if (email.getIsFree() == 0)
				{
					map.put(OUTBOXLOOK, false);
					map.put(OUTBOXFREELOOK, false);
					map.put(OUTBOXYUANDIAN, true);
				}
				else if (email.getIsFree() == 1)
				{
					map.put(OUTBOXLOOK, false);
					map.put(OUTBOXFREELOOK, true);
					map.put(OUTBOXYUANDIAN, false);
				}
			}
			else if (email.getIsRead() == 1)
			{
				map.put(OUTBOXLOOK, true);
				map.put(OUTBOXFREELOOK, false);
				map.put(OUTBOXYUANDIAN, false);
			}

			map.put(OUTBOXCHECK, false);
			map.put(OUTBOXCHECKINT, 0);
			map.put(OUTBOXCHECKBOXLAYOUT, false);
			// 使用该项在整个列表中的位置
			map.put(OUTBOXCHECKCLICK, new ButtonClickListener(list.size()));
			// Carries the content id and user id that the yuandian branch passes to
			// additionalEmail.
			map.put(OUTBOXYUANDIANCLICK,
					new ButtonClickListener(i, email.getEmailId(), email
							.getContentId(), email.getOppositeUserId()));
			if (email.getLocked() > 0)
			{
				// A locked mail shows the placeholder drawable in place of the avatar and no photo
				// count.
				map.put(OUTBOX_OPEN, false);
				map.put(OUTBOX_CLOSE, true);
				map.put(OUTBOXPHOTONUM, false);
				map.put(OUTBOXAVATAR, R.drawable.avatar);
				// 锁定的邮件点击无响应
				map.put(OUTBOXITEM, new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
					}
				});
			}
			else
			{
				map.put(OUTBOX_OPEN, true);
				map.put(OUTBOX_CLOSE, false);
				map.put(OUTBOXPHOTONUM, email.getPhotoCount() + "张照片");
				// The avatar url is transformed before setNetworkImage loads it.
				map.put(OUTBOXAVATAR, UrlTools.transformUrl(email.getAvatar(),"-20"));
				map.put(OUTBOXITEM,
						new ButtonClickListener(email.getEmailId(), email
								.getOppositeUserId(), email.getEmailType()));
			}
			list.add(map);
		}
		// Sized to every row so that the cross-page index in each OUTBOXCHECKCLICK listener stays
		// in range.
		checkedRows = new boolean[list.size()];
		slowListView.notifyDataSetChanged();
	}

	@Override
	protected void additionalEmailResult(String msg)
	{
		LoadingDialog.dismissLoading();
		// An empty message gives the default success toast.
		showToastMsg(StringTool.isEmpty(msg) ? "补加成功" : msg);
		for (int i = 0; i < list.size(); i++)
		{
			// Each row's stored user id is compared with itemUserId as a decimal string, and every
			// match switches to the free-look button.
			if (list.get(i).get(OUTBOXUSERID)
					.equals(String.valueOf(itemUserId)))
			{
				list.get(i).put(OUTBOXLOOK, false);
				list.get(i).put(OUTBOXFREELOOK, true);
				list.get(i).put(OUTBOXYUANDIAN, false);
			}
		}
		slowListView.notifyDataSetChanged();
	}

	@Override
	protected void deleteEmailResult(String msg)
	{
		LoadingDialog.dismissLoading();
		showToastMsg(msg);
	}

	@Override
	protected void taskFailure()
	{
		LoadingDialog.dismissLoading();
	}

	/**
	 * One class serves several row views: onClick branches on the clicked view's id, and each
	 * constructor fills only the fields its branch reads.
	 */
	private class ButtonClickListener implements OnClickListener
	{
		private int		row;
		private String	mailId;
		private String	contentId;
		private String	userId;
		private String	mailType;

		public ButtonClickListener(int row)
		{
			this.row = row;
		}

		public ButtonClickListener(int row, String mailId, String contentId,
				String userId)
		{
			this.row = row;
			this.mailId = mailId;
			this.contentId = contentId;
			this.userId = userId;
		}

		public ButtonClickListener(String mailId, String userId, String mailType)
		{
			this.mailId = mailId;
			this.userId = userId;
			this.mailType = mailType;
		}

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.outbox_check:
					// Flips the tick at this row and stores it as 1 or 0 in the checkbox's bound
					// value; the list is not refreshed here.
					checkedRows[row] = !checkedRows[row];
					list.get(row).put(OUTBOXCHECKINT,
							checkedRows[row] ? 1 : 0);
					break;
				case R.id.outbox_item:
				case R.id.outbox_look:
				case R.id.outbox_freelook:
					Bundle bundle = new Bundle();
					bundle.putString("userId", userId);
					bundle.putString("mailId", mailId);
					bundle.putString("mailType", mailType);
					Intent intent = new Intent(context,
							MailContentActivity.class);
					intent.putExtras(bundle);
					((HomeActivity) context).startActivityForResult(intent, 20);
					break;
				case R.id.outbox_yuandian:
					// A gold amount under 1 offers a recharge through buy page 1 and skips the
					// request.
					if (BaseApplication.loginUser.getGoldAmount() < 1)
					{
						new AlertDialog.Builder(context).setTitle("提示")
								.setMessage("缘点不足,是否充值?")
								.setPositiveButton("充值",
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												((HomeActivity) context)
														.setBuy(1);
											}
										}).setNegativeButton("取消", null)
								.create().show();
						return;
					}
					// Kept for additionalEmailResult, which marks the rows sent to this user.
					itemUserId = Integer.parseInt(userId);
					// The loading dialog appears only when additionalEmail reports that the
					// request started.
					if (additionalEmail(userId, contentId))
					{
						LoadingDialog.showLoading(context,
								context.getString(R.string.loading_msg_upload));
					}
					break;
			}
		}
	}

	// 图片加载完成后刷新列表
	@Override
	public void breakImage()
	{
		slowListView.notifyDataSetChanged();
	}

	@Override
	public void dataBreak()
	{
		// Clears both lists and fetches page 1 again, showing loading only if the fetch started.
		pageIndex = 1;
		list.clear();
		delList.clear();
		if (getOutboxEmail(pageIndex))
			LoadingDialog.showLoading(context,
					context.getString(R.string.loading_msg_load));
		super.dataBreak();
	}

	private class ScrollAddData implements SlowListView_Expand
	{
		@Override
		public boolean addData()
		{
			// isLastPage changes only on non-empty results, so it reflects the last page that held
			// mails.
			if (isLastPage)
				showToastMsg("已经到最后一页");
			else
			{
				LoadingDialog.showLoading(context,
						context.getString(R.string.loading_msg_load));
				// pageIndex is incremented before the request is made.
				getOutboxEmail(++pageIndex);
			}
			// Returns false on both paths.
			return false;
		}

		@Override
		public void getPageInformation(int row, int pageIndex)
		{
		}

		@Override
		public void setNetworkImage(ImageView iamgeView, String url)
		{
			iamgeView.setTag(url);
			// The loader gets the list view and the list-head size; breakImage refreshes the list
			// when an image finishes.
			iamgeView.setImageBitmap(simpleImageLoader.showListImage(
					slowListView, url, ImageDimension.LIST_HEAD, true));
		}
	}
}
