/*
 * Shows a paged list of the users who viewed the current user, built on a layout frame whose
 * results arrive through the overridden callbacks returnVisitorData, taskFailure and
 * deleteVisitorDataResult. dataLoad requests page pageIndex. The first successful result inflates
 * and binds the list. setData turns each page into row maps keyed by the string constants and
 * appends them to datas, which backs the list. An edit mode toggled by changeCheckBox shows check
 * boxes, and checked rows are sent as one "&"-joined id string for deletion and are removed from
 * datas when the delete result comes back.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.ThirdDataActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.image.ImageDimension;
import com.fentetix.blty.image.SimpleImageLoader;
import com.fentetix.blty.layoutframe.VisitorLayoutFrame;
import com.fentetix.blty.tools.UrlTools;
import com.fentetix.blty.view.listview.SlowListView;
import com.fentetix.blty.view.listview.SlowListView_Expand;
import com.fentetix.blty.view.more.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
  * 类名：谁看过我
  */
public class LookMeLayout extends VisitorLayoutFrame {
	/**
	 * 控件区
	 */
	private SlowListView slowListView;//数据列表
	/**
	 * Shown in place of the list whenever there are no rows, both after loading and after
	 * deleting.
	 */
	private View dataNullView;//数据为空视图
	private TextView dataNullText;//数据为空提示文字
	/**
	 * 用户数据
	 */
	private final int MENU_KEY_01 = Menu.FIRST + 9;
	/**
	 * Keys into each row map; initView pairs most of them with view ids by position, while
	 * DATA_USERID is only read back by code.
	 */
	private final String LOOKAVATAR = "_look_avatar";//头像URL
	private final String LOOKPHOTOCOUNT = "_look_photo_count";//照片数
	private final String DATA_USERID = "_data_userid";//用户ID
	private final String LOOKMEITEM = "look_me_item";//条目
	private final String LOOKMENAME = "look_me_name";//用户昵称
	private final String LOOKMETXT = "look_me_txt";//信息描述
	private final String LOOKMECHECKLICK = "look_me_checkclick";//多选框按下事件
	private final String LOOKMECHECK = "look_me_check";//多选框是否可见
	private final String LOOKMECHECKCHECKED = "look_me_check_checked";//多选是否选中
	private final String KEY_MOBILE_VERIFY = "Key_Mobile_Verify";//手机已验证
	private final String KEY_MAIL_VERIFY = "Key_Mail_Verify";//邮箱已验证
	private final String KEY_IDENTITYCARD_VERIFY = "Key_IDENTITYCARD_Verify";//身份证已验证
	private final String LOOK_OPEN = "look_me_open";//业务可点击
	private final String LOOK_CLOSE = "look_me_close";//业务不可点击
	/**
	 * 控件工具区
	 */
	private SimpleImageLoader simpleImageLoader;//图片加载器
	/**
	 * 控件状态区
	 */
	public boolean changeCheckBox;//多选框是否可见
	/**
	 * 存储区
	 */
	private boolean pageEnd;//最后一页
	/**
	 * Next page to request: setData advances it after each page and dataBreak resets it to 1.
	 */
	private int pageIndex = 1;//页数
	/**
	 * Handed to the list in viewInit and afterwards only changed in place, each change followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();//用户集合
	private HashMap<String, Object> map = null;//用户数据

	public LookMeLayout(Context context) {
		super(context);
		// The context is cast to Activity here and in the listeners, so a non-Activity context
		// throws ClassCastException.
		dataLoad();
		simpleImageLoader = new SimpleImageLoader((Activity) context);
	}
	
	public LookMeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dataLoad();
		simpleImageLoader = new SimpleImageLoader((Activity) context);
	}

	@Override
	public void dataLoad() {
		// The loading dialog appears only when getVisitorData returns true, and each result
		// callback dismisses it.
		if (getVisitorData(pageIndex)) {
			LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
		}
		super.dataLoad();
	}

	@Override
	public void initTopView(TopView topView) {
		TopOnClick onClick = new TopOnClick();
		topView.initBackButton(onClick);
		topView.initRightButton("编辑", R.drawable.title_button_type, 0, onClick);
		topView.initTextInView("谁看过我");
	}

	/**
	 * 方法说明：视图初始化
	 */
	private void initView() {
		dataNullView = findViewById(R.id.layout_failure);
		dataNullText = (TextView) findViewById(R.id.failure_text);
		slowListView = (SlowListView) findViewById(R.id.search_list);
		// Keys and ids pair by index, so LOOKMECHECKLICK, LOOKMECHECK and LOOKMECHECKCHECKED all
		// bind to look_me_check; keep both arrays in the same order when adding a field.
		slowListView.viewInit(datas, R.layout.look_me, new String[] {
				LOOKMEITEM, LOOKMENAME, LOOKMETXT, LOOKMECHECKLICK, LOOKMECHECK,
				LOOKMECHECKCHECKED, LOOKPHOTOCOUNT, LOOKAVATAR,
				KEY_MOBILE_VERIFY, KEY_MAIL_VERIFY, KEY_IDENTITYCARD_VERIFY, LOOK_OPEN, LOOK_CLOSE }, new int[] {
				R.id.look_me_item, R.id.look_me_name, R.id.look_me_txt,
				R.id.look_me_check, R.id.look_me_check, R.id.look_me_check, R.id.look_num, R.id.look_img,  R.id.mobile_verify, R.id.mail_verify, R.id.identitycard, R.id.layout_open, R.id.text_locked});
		// SVExpand loads the next page when the list asks for more data and loads row images.
		slowListView.addScroll(new SVExpand());
	}

	/**
	 * 方法说明：填充列表数据
	 */
	private void setData(ArrayList<UserVo> list) {
		for (int i = 0; i < list.size(); i++) {
			// row is the index this row will have once added, and the listeners below capture it.
			// Deleting rows shifts the indexes, so deleteVisitorDataResult rebuilds these
			// listeners.
			int row = datas.size();
			UserVo uv = list.get(i);
			map = new HashMap<String, Object>();
			map.put(DATA_USERID, uv.getUserId());
			// For gender "F", age 25, height 165, education "B" and city "X" this gives "F | 25岁 |
			// 165cm  | B | X".
			map.put(LOOKMETXT, uv.getGender() + " | " + uv.getAge() + "岁" + " | " + uv.getHeight() + "cm " + " | " + uv.getEducation() + " | " + uv.getWorkCity());
			map.put(LOOKMECHECK, changeCheckBox);
			map.put(LOOKMECHECKCHECKED, 0);
			// Only when isDiamondMember is true does a row get the real avatar, nickname and a
			// click that opens the profile. Otherwise the avatar and pronoun are picked from the
			// logged-in user's own gender, and the click shows the upgrade prompt.
			if (BaseApplication.loginUser.isDiamondMember()) {
				map.put(LOOKAVATAR, UrlTools.transformUrl(uv.getAvatar(), "-20"));
				map.put(LOOKMENAME, uv.getNickname());
				map.put(LOOKMEITEM, new ButtonClickListener(row, uv.getUserId()));
			} else {
				map.put(LOOKAVATAR, "1".equalsIgnoreCase(BaseApplication.loginUser.getGender()) ? "http://203.0.113.10/p1/u/default/2-20.jpg" : "http://203.0.113.10/p1/u/default/1-20.jpg");
				map.put(LOOKMENAME, "1".equalsIgnoreCase(BaseApplication.loginUser.getGender()) ? "她" : "他");
				map.put(LOOKMEITEM, new InterceptClickListener());
			}
			// The check listener is set for every row, whatever the membership, so any row can be
			// selected for deletion.
			map.put(LOOKMECHECKLICK, new ButtonClickListener(row, uv.getUserId()));
			map.put(KEY_MOBILE_VERIFY, uv.getVerifiedMobile() == 0 ? R.drawable.phone_unverify : R.drawable.phone_verify);
			map.put(KEY_MAIL_VERIFY, uv.getVerifiedMail() == 0 ? R.drawable.email_unverify : R.drawable.email_verify);
			map.put(KEY_IDENTITYCARD_VERIFY, uv.getVerifiedIdentityCard() == 1 ? R.drawable.identitycard_verify : R.drawable.identitycard_unverify);
			// Locked rows overwrite the avatar and item listener set above with a local drawable
			// and a click that does nothing. Their LOOK_OPEN false also stops
			// deleteVisitorDataResult from giving them a working listener again.
			if (uv.getLocked() > 0) {
				map.put(LOOK_OPEN, false);
				map.put(LOOK_CLOSE, true);
				map.put(LOOKPHOTOCOUNT, false);
				map.put(LOOKAVATAR, R.drawable.avatar);
				map.put(LOOKMEITEM, new OnClickListener() {
					@Override
					public void onClick(View v) {
						return;
					}
				});
			} else {
				map.put(LOOK_OPEN, true);
				map.put(LOOK_CLOSE, false);
				map.put(LOOKPHOTOCOUNT, uv.getPhotoCount() + "张照片");
			}
			datas.add(map);
		}
		// This runs even for an empty page: with rows already shown and an empty page returned,
		// pageIndex still moves from, say, 3 to 4.
		pageIndex++;
		slowListView.notifyDataSetChanged();
	}

	/**
	 * 方法说明：更改选择框状态
	 */
	public void changeCheckBox() {
		// Leaving edit mode is always allowed, but entering it needs at least one row. Each toggle
		// clears every check mark and tells HomeActivity to switch its bottom bar.
		if (changeCheckBox || (datas != null && datas.size() != 0)) {
			changeCheckBox = !changeCheckBox;
			HashMap<String, Object> hMap;
			for (Iterator<HashMap<String, Object>> iterator = datas.iterator(); iterator.hasNext();) {
				hMap = iterator.next();
				hMap.put(LOOKMECHECK, changeCheckBox);
				hMap.put(LOOKMECHECKCHECKED, 0);
			}
			((HomeActivity) context).changeBottom(changeCheckBox);
			slowListView.notifyDataSetChanged();
		} else {
			showToastMsg("暂未有编辑数据");
		}
	}

	/**
	 * 方法说明：删除提示框
	 */
	public void delLookMe() {
		new AlertDialog.Builder(context)
		.setTitle("提示")
		.setMessage("是否确定删除？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletion starts only after the user confirms.
				removeItem();
			}
		})
		.setNegativeButton("取消", null)
		.create().show();
	}
	
	/**
	 * 方法说明：删除指定条目
	 */
	private void removeItem() {
		ArrayList<HashMap<String, Object>> array = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < datas.size(); i++) {
			HashMap<String, Object> hMap = datas.get(i);
			// The cast holds because setData and ButtonClickListener store only Integer 0 or 1
			// here.
			if ((Integer)hMap.get(LOOKMECHECKCHECKED) == 1) {
				array.add(hMap);
			}
		}
		if (array.size() != 0) {
			// For checked ids "12" and "34" this builds "12&34". The selected maps are passed too,
			// so the result callback can remove those same rows.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < array.size(); i++) {
				sb.append(array.get(i).get(DATA_USERID));
				if (i < array.size() - 1) {
				   	sb.append("&");
				}
			}
			if (deleteVisitorData(sb.toString(), array)) {
				LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_upload));
			}
		} else {
			showToastMsg("请选择需要删除的用户");
		}
	}

	@Override
	protected void returnVisitorData(ArrayList<UserVo> list, String msg, boolean isLastPage) {
		LoadingDialog.dismissLoading();
		// A null list means this is the first result, so the search layout is inflated into this
		// view and bound once; later pages skip this.
		if (slowListView == null) {
			LayoutInflater.from(context).inflate(R.layout.search, this);
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			initView();
		}
		pageEnd = isLastPage;
		// An empty page while rows already exist still goes to setData, so the list stays visible.
		if (list == null || (list.size() == 0 && datas.size() == 0)) {
			//返回的提示
			if (!TextUtils.isEmpty(msg)) {
				showToastMsg(msg);
			}
			dataNullText.setText("暂时没有谁看过我记录");
			slowListView.setVisibility(View.GONE);
			dataNullView.setVisibility(View.VISIBLE);
		} else {
			dataNullView.setVisibility(View.GONE);
			slowListView.setVisibility(View.VISIBLE);
			setData(list);
		}
	}

	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
		// The retry dialog appears only if no list has been built yet; a failure while paging
		// leaves the shown rows in place.
		if (slowListView == null) {
			new AlertDialog.Builder(context)
			.setTitle(R.string.dialog_msg_title_taskerror)
			.setPositiveButton("重试", new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dataLoad();
				}
			})
			.setNegativeButton("取消", null)
			.create().show();
		}
		super.taskFailure();
	}

	@Override
	protected void deleteVisitorDataResult(ArrayList<HashMap<String, Object>> array, String msg) {
		LoadingDialog.dismissLoading();
		if (!TextUtils.isEmpty(msg)) {
			showToastMsg(msg);
		}
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				// ArrayList.remove drops the first row whose map equals each selected map.
				datas.remove(array.get(i));
			}
			if (datas.size() == 0) {
				dataNullText.setText("暂时没有谁看过我记录");
				slowListView.setVisibility(View.GONE);
				dataNullView.setVisibility(View.VISIBLE);
			} else {
				// 删除后行号变化，重新生成点击事件
				if (BaseApplication.loginUser.isDiamondMember()) {
					// Rows have shifted after removal, so each listener is rebuilt with the row's
					// new index i. Locked rows keep their do-nothing item listener.
					for (int i = 0; i < datas.size(); i++) {
						// Every row built by setData stores a Boolean under LOOK_OPEN, so this
						// unboxing cannot see null.
						boolean open = (Boolean) datas.get(i).get(LOOK_OPEN);
						if (open) {
							datas.get(i).put(LOOKMEITEM, new ButtonClickListener(i, datas.get(i).get(DATA_USERID) + ""));
						}
						datas.get(i).put(LOOKMECHECKLICK, new ButtonClickListener(i, datas.get(i).get(DATA_USERID) + ""));
					}
				} else {
					for (int i = 0; i < datas.size(); i++) {
						boolean open = (Boolean) datas.get(i).get(LOOK_OPEN);
						if (open) {
							datas.get(i).put(LOOKMEITEM, new InterceptClickListener());
						}
						datas.get(i).put(LOOKMECHECKLICK, new ButtonClickListener(i, datas.get(i).get(DATA_USERID) + ""));
					}
				}
				slowListView.notifyDataSetChanged();
			}
		} else {
			Log.w("App_LookMeLayout", "deleteVisitorDataResult data is null");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {
		// The menu is cleared first, so it always holds only the single refresh item.
		menu.clear();
		menu.add(0, MENU_KEY_01, 0, "刷新").setIcon(R.drawable.ic_menu_refresh);
	}

	@Override
	public void onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_KEY_01:
			dataBreak();
			break;
		default:
			break;
		}
	}

	@Override
	public void dataBreak() {
		// The page and rows are reset before dataLoad, so page 1 is requested and stale rows are
		// not shown while it loads.
		pageIndex = 1;
		datas.clear();
		if(slowListView != null){
			slowListView.notifyDataSetChanged();
		}
		dataLoad();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back leaves edit mode if it is on, otherwise hands control to HomeActivity. The key
			// is consumed in both cases.
			if (changeCheckBox) {
				changeCheckBox();
			} else {
				((HomeActivity) context).setMoreMode();
			}
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * 类说明：列表滑动操作
	 */
	private class SVExpand implements SlowListView_Expand {

		@Override
		public void getPageInformation(int dataCount, int showCount) {
		}

		@Override
		public boolean addData() {
			// Always returns false. On the last page it shows a toast instead of sending another
			// request.
			if(pageEnd) {
				showToastMsg(R.string.page_end_msg);
			} else {
				dataLoad();
			}
			return false;
		}

		@Override
		public void setNetworkImage(ImageView view, String imageUrl) {
			view.setTag(imageUrl);
			view.setImageBitmap(simpleImageLoader.showListImage(slowListView, imageUrl, ImageDimension.LIST_HEAD, true));
		}
	}
	
	/**
	 * 类说明：顶部按钮
	 */
	private class TopOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_button_left:
				if (changeCheckBox) {
					changeCheckBox();
				} else {
					((HomeActivity) context).setMoreMode();
				}
				break;
			case R.id.top_button_right:
				changeCheckBox();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 类说明：普通用户的处理
	 */
	private class InterceptClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// In edit mode the click is ignored, so tapping a row to check it does not open the
			// prompt; "开通" calls setBuy(4).
			if (!changeCheckBox) {
				new AlertDialog.Builder(context).setTitle("提示信息")
				   .setMessage("开通金钻会员服务就能查看喜欢您的人的详细资料了哦！")
				   .setPositiveButton("开通", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((HomeActivity) context).setBuy(4);
						}
					})
					.setNegativeButton("取消", null)
					.create().show();
			}
		}
	}
	
	/**
	 * Holds the row index and user id captured when the row was built. The item view opens
	 * ThirdDataActivity for that user with request code 104, but only outside edit mode. The check
	 * view toggles that row's selection.
	 */
	private class ButtonClickListener implements OnClickListener {
		private int row;
		private String userId;
		public ButtonClickListener(int row, String userId) {
			this.row = row;
			this.userId = userId;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.look_me_item:
				if (!changeCheckBox) {
					Intent in = new Intent();
					in.putExtra("userId", userId);
					in.setClass(context, ThirdDataActivity.class);
					((Activity) context).startActivityForResult(in, 104);
				}
				break;
			case R.id.look_me_check:
				// Flips the flag 0 to 1 or 1 to 0 in datas, which removeItem later reads. No
				// notifyDataSetChanged call follows.
				datas.get(row).put(LOOKMECHECKCHECKED, (Integer) datas.get(row).get(LOOKMECHECKCHECKED) == 0 ? 1 : 0);
				break;
			default:
				break;
			}
		}
	}
}
