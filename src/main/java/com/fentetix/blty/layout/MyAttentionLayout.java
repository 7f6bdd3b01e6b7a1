/*
 * Shows a paged list of the users the current user follows, and lets the user drop a follow or
 * open a followed user's profile. dataLoad asks the superclass for page pageIndex. The first
 * returnAttentionData inflates the list, and each result passes through setData, which appends one
 * map per user to datas. The maps are keyed by tag strings that initView binds to item view ids.
 * Listeners created for each row hold that row's index, which deleteAttentionDataResult later
 * removes before it rebinds every listener. dataBreak clears datas and pageIndex and loads from
 * page one again.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.image.ImageDimension;
import com.fentetix.blty.image.SimpleImageLoader;
import com.fentetix.blty.layoutframe.AttentionLayoutFrame;
import com.fentetix.blty.tools.UrlTools;
import com.fentetix.blty.view.listview.SlowListView;
import com.fentetix.blty.view.listview.SlowListView_Expand;
import com.fentetix.blty.view.more.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的关注布局
 *
 */
public class MyAttentionLayout extends AttentionLayoutFrame {
	/**布局中元素TAG*/
	private final int MENU_KEY_01 = 0x0a;
	/**
	 * Holds the user id inside each row map only, so that deleteAttentionDataResult can rebuild
	 * that row's listeners; no view id is bound to it.
	 */
	private final String DATA_USERID = "_data_userid";
	/**
	 * These keys map to the view ids in initView by position, so adding a key means adding its id
	 * at the same place.
	 */
	private final String ATTENTION_DATA = "attention_data";
	private final String ATTENTION_ITEM_LAYOUT = "attention_item_layout";
	private final String ATTENTION_CANCEL = "attention_cancel";
	private final String ATTENTION_NICKNAME = "attention_nickname";
	private final String ATTENTION_AVATAR = "attention_avatar";
	private final String ATTENTION_PHOTOCOUNT = "attention_photocount";
	private final String KEY_MOBILE_VERIFY = "Key_Mobile_Verify";
	private final String KEY_MAIL_VERIFY = "Key_Mail_Verify";
	private final String KEY_IDENTITYCARD_VERIFY = "Key_IDENTITYCARD_Verify";
	private final String ATTENTION_OPEN = "attention_open";
	private final String ATTENTION_CLOSE = "attention_close";
	/**没有数据提示布局*/
	private View dataNullView;
	/**没有数据提示信息*/
	private TextView dataNullText;
	/**列表布局*/
	private SlowListView slowListView;
	/**页尾标记*/
	private boolean pageEnd;
	
	/**
	 * Assigned after dataLoad has been called, and read only in SVExpand.setNetworkImage.
	 */
	private SimpleImageLoader simpleImageLoader;
	/**数据源*/
	private ArrayList<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	/**
	 * Scratch reference for the row being built; setData creates a fresh HashMap for each user, so
	 * rows never share a map.
	 */
	private Map<String, Object> map = null;
	/**页码*/
	private int pageIndex = 1;
	
	/**
	 * The context is cast to Activity here and elsewhere, so it must be one; the first page is
	 * requested at once.
	 */
	public MyAttentionLayout(Context context) {
		super(context);
		dataLoad();
		simpleImageLoader = new SimpleImageLoader((Activity) context);
	}
	
	public MyAttentionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dataLoad();
		simpleImageLoader = new SimpleImageLoader((Activity) context);
	}
	
	/**
	 * The loading dialog opens only when getAttentionData returns true, and it is closed again in
	 * returnAttentionData or taskFailure.
	 */
	@Override
	public void dataLoad() {
		if(getAttentionData(pageIndex)){
			LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
		}
		super.dataLoad();
	}
	
	private void initView(){
		dataNullView = findViewById(R.id.layout_failure);
		dataNullText = (TextView) findViewById(R.id.failure_text);
		slowListView = (SlowListView) findViewById(R.id.search_list);
		// Eleven keys and eleven ids paired by position; DATA_USERID is deliberately not bound to
		// any view.
		slowListView.viewInit(datas, R.layout.myattention_item, 
				new String[]{ATTENTION_DATA, ATTENTION_ITEM_LAYOUT, ATTENTION_CANCEL, 
				ATTENTION_NICKNAME, ATTENTION_AVATAR, ATTENTION_PHOTOCOUNT, 
				KEY_MOBILE_VERIFY, KEY_MAIL_VERIFY, KEY_IDENTITYCARD_VERIFY,
				ATTENTION_OPEN, ATTENTION_CLOSE},
				new int[]{R.id.attention_data, R.id.attention_item_layout, R.id.cancel_attention, 
				R.id.attention_name, R.id.attention_img, R.id.attention_num, 
				R.id.mobile_verify, R.id.mail_verify, R.id.identitycard,
				R.id.layout_open,R.id.text_locked});
		slowListView.addScroll(new SVExpand());
	}
	
	/**
	 * Appends one row per UserVo after the existing rows, then advances pageIndex so the next
	 * dataLoad asks for the following page.
	 */
	private void setData(ArrayList<UserVo> list){
		for (int i = 0; i < list.size(); i++) {
			UserVo uv = list.get(i);
			map = new HashMap<String, Object>();
			map.put(DATA_USERID, uv.getUserId());
			// For example, a user with age 25 and height 170 yields "gender | 25岁 | 170cm  |
			// education | city".
			map.put(ATTENTION_DATA, uv.getGender() +" | "+uv.getAge()+"岁 | "+uv.getHeight()+"cm  | "+uv.getEducation()+" | "+uv.getWorkCity());
			// Listeners capture the row's index in the whole of datas.
			map.put(ATTENTION_CANCEL, new OnButtonClickListener(datas.size(),uv.getUserId()));
			map.put(ATTENTION_NICKNAME, uv.getNickname());
			// Mobile and mail count as unverified only when the value is 0, but the identity card
			// counts as verified only when the value is exactly 1.
			map.put(KEY_MOBILE_VERIFY,uv.getVerifiedMobile()==0?R.drawable.phone_unverify:R.drawable.phone_verify);
			map.put(KEY_MAIL_VERIFY,uv.getVerifiedMail()==0?R.drawable.email_unverify:R.drawable.email_verify);
			map.put(KEY_IDENTITYCARD_VERIFY,uv.getVerifiedIdentityCard()==1?R.drawable.identitycard_verify:R.drawable.identitycard_unverify);
			// A positive locked value shows the locked marker, hides the photo count, and shows
			// the default avatar instead of the user's own.
			if(uv.getLocked()>0){
				map.put(ATTENTION_OPEN, false);
				map.put(ATTENTION_CLOSE, true);
				map.put(ATTENTION_PHOTOCOUNT, false);
				map.put(ATTENTION_AVATAR, R.drawable.avatar);
				// 锁定的用户不响应点击
				map.put(ATTENTION_ITEM_LAYOUT,new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
			}else{
				map.put(ATTENTION_OPEN, true);
				map.put(ATTENTION_CLOSE, false);
				// For example, a photo count of 12 is shown as "12张照片".
				map.put(ATTENTION_PHOTOCOUNT, uv.getPhotoCount()+"张照片");
				map.put(ATTENTION_AVATAR, uv.getAvatar());
				map.put(ATTENTION_ITEM_LAYOUT,new OnButtonClickListener(i,uv.getUserId()));
			}
			datas.add(map);
		}
		// This runs even for an empty list, so an empty later page still moves pageIndex on by
		// one.
		pageIndex++;
		slowListView.notifyDataSetChanged();
	}
	
	@Override
	public void initTopView(TopView topView) {
		topView.initBackButton(new TopOnClick());
		topView.unVisibleRightButton();
		topView.initTextInView("我的关注");
	}
	
	/**
	 * A null slowListView means the layout has not been inflated yet, so the first result inflates
	 * R.layout.search into this view before any rows are added.
	 */
	@Override
	protected void returnAttentionData(ArrayList<UserVo> datas, String msg, boolean isEnd) {
		LoadingDialog.dismissLoading();
		if(slowListView == null){
			LayoutInflater.from(context).inflate(R.layout.search,this);
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
			initView();
		}
		
		// SVExpand.addData reads this flag to decide between loading more and showing the
		// end-of-list toast.
		pageEnd = isEnd;
		// The empty view appears when the list is null, or when both the page and the existing
		// rows are empty; an empty later page keeps the rows already shown.
		if(datas==null||(datas.size()==0&&this.datas.size()==0)){
			if(!TextUtils.isEmpty(msg)){
				dataNullText.setText("您暂未关注其TA用户");
			}
			slowListView.setVisibility(View.GONE);
			dataNullView.setVisibility(View.VISIBLE);
		}else{
			dataNullView.setVisibility(View.GONE);
			slowListView.setVisibility(View.VISIBLE);
			setData(datas);
		}
	}
	
	/**
	 * A row of -1 removes nothing but still shows the message and rebinds the listeners.
	 */
	@Override
	protected void deleteAttentionDataResult(int row,String msg) {
		LoadingDialog.dismissLoading();
		if(-1!=row){
			this.datas.remove(row);
		}
		if(!TextUtils.isEmpty(msg)){
			showToastMsg(msg);
		}
		if(this.datas.size()==0){
			dataNullText.setText("您暂未关注其TA用户");
			slowListView.setVisibility(View.GONE);
			dataNullView.setVisibility(View.VISIBLE);
			return;
		}
		
		// 删除后行号变化，重新绑定监听
		for(int i=0;i<this.datas.size();i++){
			String userId = String.valueOf(this.datas.get(i).get(DATA_USERID));
			// ATTENTION_OPEN is false for locked rows, so they keep their no-op item listener and
			// only the cancel button is rebound.
			boolean flag = (Boolean) this.datas.get(i).get(ATTENTION_OPEN);
			if(flag){
				this.datas.get(i).put(ATTENTION_ITEM_LAYOUT,new OnButtonClickListener(i,userId));
			}
			this.datas.get(i).put(ATTENTION_CANCEL, new OnButtonClickListener(i,userId));
		}
		slowListView.notifyDataSetChanged();
	}
	
	/**
	 * The retry dialog appears only before the first successful result; retrying calls dataLoad
	 * again with the unchanged pageIndex.
	 */
	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
		if(slowListView == null){
			new android.app.AlertDialog.Builder(context)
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
	public void onCreateOptionsMenu(Menu menu) {
		menu.clear();
		menu.add(0, MENU_KEY_01, 0, "刷新")
				.setIcon(R.drawable.ic_menu_refresh);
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
		this.pageIndex = 1;
		datas.clear();
		if(slowListView != null){
			slowListView.notifyDataSetChanged();
		}
		dataLoad();
	}
	
	/**
	 * 上拉翻页
	 *
	 */
	private class SVExpand implements SlowListView_Expand {

		@Override
		public void getPageInformation(int countSize, int perPageSize) {
			
		}

		@Override
		public boolean addData() {
			if(pageEnd){
				showToastMsg(R.string.page_end_msg);
			}else{
				dataLoad();
			}
			return false;
		}

		@Override
		public void setNetworkImage(ImageView imageView, String url) {
			// The same transformed URL is used both as the view tag and as the URL passed to
			// showListImage.
			imageView.setTag(UrlTools.transformUrl(url, "-30"));
			imageView.setImageBitmap(simpleImageLoader.showListImage(
					slowListView, UrlTools.transformUrl(url, "-30"),
					ImageDimension.LIST_HEAD, true));
		}
		
	}
	
	/**
	 * 标题按钮监听
	 *
	 */
	private class TopOnClick implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The context must be a HomeActivity for this cast to succeed.
			case R.id.top_button_left:
				((HomeActivity) context).setMoreMode();
				break;
			
			default:
				break;
			}
		}
	}
	
	/**
	 * 按钮监听
	 *
	 */
	private class OnButtonClickListener implements View.OnClickListener {
		/**
		 * Index in datas that is handed to deleteAttentionData; deleteAttentionDataResult replaces
		 * these listeners when rows shift.
		 */
		private int row;
		private String userId;
		
		public OnButtonClickListener(int row,String userId){
			this.row = row;
			this.userId = userId;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_attention:
				new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("是否确定取消关注？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The loading dialog opens only if the request started, and
						// deleteAttentionDataResult later receives this same row.
						if(deleteAttentionData(userId,row)){
							LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_upload));
						}
					}
				}).setNegativeButton("取消", null).create().show();
				break;
			
			case R.id.attention_item_layout:
				Intent intent = new Intent();
				intent.putExtra("userId", userId);
				intent.setClass(context, ThirdDataActivity.class);
				Activity activity = (Activity) context;
				// Request code 104 identifies this launch when the result comes back to the
				// activity.
				activity.startActivityForResult(intent, 104);//跳转到个人详细中门
				break;
			
			default:
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			((HomeActivity) context).setMoreMode();
			// Back is consumed here and returns HomeActivity to its "more" mode; every other key
			// goes to the superclass.
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
