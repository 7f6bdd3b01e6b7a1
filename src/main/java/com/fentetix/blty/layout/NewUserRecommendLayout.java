/*
 * Shows a paged list of recommended new users and inflates its own layout only when the first
 * result arrives. dataLoad asks the superclass for page pageIndex, and results come back through
 * returnRecommendData. That method turns each UserVo into a row map keyed by the KEY_ constants,
 * appends it to datas and advances pageIndex; taskFailure closes the loading dialog. Scrolling to
 * the end, through SVExpand.addData, loads the next page unless pageEnd was reported, and the
 * refresh menu item starts over through dataBreak. Both the back key and the top back button
 * switch the HomeActivity to its more mode.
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
import com.fentetix.blty.layoutframe.RecommendNewUserLayoutFrame;
import com.fentetix.blty.tools.UrlTools;
import com.fentetix.blty.view.listview.SlowListView;
import com.fentetix.blty.view.listview.SlowListView_Expand;
import com.fentetix.blty.view.more.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewUserRecommendLayout extends RecommendNewUserLayoutFrame{
	private SlowListView slowListView;
	/**
	 * Id of the single refresh item, added in onCreateOptionsMenu and matched in
	 * onOptionsItemSelected.
	 */
	private final int MENU_KEY_01 = Menu.FIRST + 9;
	private View dataNullView;
	private TextView dataNullText;

	/**
	 * Row-map keys shared by setData and the key array in initView, where each key pairs by
	 * position with a view id.
	 */
	private final String KEY_NICKNAME = "_Key_Nickname";
	private final String KEY_DATA = "_Key_Data";
	private final String KEY_ITEM_ONCLICK = "_Key_Item_OnClick";
	
	private final String KEY_AVATAR = "_Key_Avatar";
	private final String KEY_PHOTO_COUNT = "Key_Photo_Count";
	private final String KEY_MOBILE_VERIFY = "Key_Mobile_Verify";
	private final String KEY_MAIL_VERIFY = "Key_Mail_Verify";
	private final String KEY_IDENTITYCARD_VERIFY = "Key_IDENTITYCARD_Verify";
	private SimpleImageLoader simpleImageLoader;
	/**
	 * Overwritten by every returnRecommendData call; while true, addData shows a page-end toast
	 * instead of loading.
	 */
	private boolean pageEnd;
	private ArrayList <Map<String,Object>> datas = new ArrayList<Map<String,Object>>();
	/**
	 * Holds only the most recently built row; each entry in datas is its own HashMap.
	 */
	private Map <String,Object> map = null;
	/**
	 * Page to request next: starts at 1, rises by one after each setData and is reset to 1 by
	 * dataBreak.
	 */
	private int pageIndex = 1;
	
	public NewUserRecommendLayout(Context context) {
		super(context);
		// Starts fetching the first page; the views stay uninflated until returnRecommendData
		// runs.
		dataLoad();
		simpleImageLoader=new SimpleImageLoader((Activity)context);
	}

	public NewUserRecommendLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dataLoad();
		simpleImageLoader=new SimpleImageLoader((Activity)context);
	}
	
	@Override
	public void dataLoad(){
		// The loading dialog appears only when getRecommendData returns true; returnRecommendData
		// and taskFailure dismiss it.
		if(getRecommendData(pageIndex)){
			LoadingDialog.showLoading(context, R.string.loading_msg_load);
		}
		
		super.dataLoad();
	}
	
	private void initView(){
		dataNullView = findViewById(R.id.layout_failure);
		dataNullText = (TextView) findViewById(R.id.failure_text);
		slowListView = (SlowListView) findViewById(R.id.search_list);
		// The two arrays are parallel: KEY_DATA fills new_data, the KEY_ITEM_ONCLICK listener goes
		// on new_item_layout, and so on through identitycard.
		slowListView.viewInit(datas,R.layout.newuser_recommend_item,
				new String [] { KEY_DATA, KEY_ITEM_ONCLICK ,KEY_NICKNAME , KEY_AVATAR ,KEY_PHOTO_COUNT ,KEY_MOBILE_VERIFY, KEY_MAIL_VERIFY ,KEY_IDENTITYCARD_VERIFY   },
				new int []{ R.id.new_data,R.id.new_item_layout,R.id.new_name ,R.id.new_img , R.id.new_num ,R.id.mobile_verify ,R.id.mail_verify,R.id.identitycard  });

		slowListView.addScroll(new SVExpand());
	}
	
	private class SVExpand implements SlowListView_Expand{
   		public void getPageInformation(int number,int maxNumber) {
   			
   		}
   		
		@Override
		public boolean addData() {
			if(pageEnd){
				showToastMsg(R.string.page_end_msg);
			}else{
				dataLoad();
			}
			// Always false, because new rows arrive later through returnRecommendData rather than
			// during this call.
			return false;
		}
		
		@Override
		public void setNetworkImage(ImageView head ,String url) {
			// The tag and the loader request use the same URL, transformed with "-30".
			head.setTag(UrlTools.transformUrl(url,"-30"));
			head.setImageBitmap(simpleImageLoader.showListImage(slowListView,UrlTools.transformUrl(url,"-30"), ImageDimension.LIST_HEAD, true));
		}
	}

	private class OnClick implements View.OnClickListener{
		/**
		 * User id of this row, sent to ThirdDataActivity as the "userId" extra.
		 */
		private String id;
		
		public OnClick(String id){
			this.id = id;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.new_item_layout:
					// Opens ThirdDataActivity with request code 104, so its result returns to the
					// hosting Activity.
					Intent in = new Intent();
					in.putExtra("userId", id);
					in.setClass(context, ThirdDataActivity.class);
					((Activity)context).startActivityForResult(in,104);
				break;
			}
		}
	}
	
	private void setData(ArrayList<UserVo> userVos){
		for (int i = 0; i < userVos.size(); i++) {
			UserVo uv = userVos.get(i);
			map = new HashMap<String,Object>();
			map.put(KEY_NICKNAME,uv.getNickname());
			// Rows read like "<gender> | 25岁 | 175cm  | <education> | <city>"; string
			// concatenation prints any null field as "null".
			map.put(KEY_DATA,uv.getGender() +" | "+ uv.getAge() +"岁 | "+ uv.getHeight()+"cm  | "+uv.getEducation()+" | "+ uv.getWorkCity());
			map.put(KEY_ITEM_ONCLICK, new OnClick(uv.getUserId()));
			map.put(KEY_AVATAR,uv.getAvatar());
			map.put(KEY_PHOTO_COUNT,uv.getPhotoCount()+"张照片");
			// Mobile and mail use the unverified icon only when their flag is 0, but the identity
			// card uses the verified icon only when its flag is 1; a flag of 2 therefore shows
			// mobile verified and identity card unverified.
			map.put(KEY_MOBILE_VERIFY,uv.getVerifiedMobile()==0?R.drawable.phone_unverify:R.drawable.phone_verify);
			map.put(KEY_MAIL_VERIFY,uv.getVerifiedMail()==0?R.drawable.email_unverify:R.drawable.email_verify);
			map.put(KEY_IDENTITYCARD_VERIFY,uv.getVerifiedIdentityCard()==1?R.drawable.identitycard_verify:R.drawable.identitycard_unverify);
			datas.add(map);
		}
		// Advanced once per delivered batch, even an empty one, so the next dataLoad requests the
		// following page.
		pageIndex += 1;
		slowListView.notifyDataSetChanged();
	}

	@Override
	public void initTopView(TopView topView) {
		topView.initBackButton(new TopOnClick());
		topView.unVisibleRightButton();
		topView.initTextInView("新用户推荐");
	}
	
	@Override
	protected void returnRecommendData(ArrayList<UserVo> userVos,boolean pageEnd,String msg) {
		LoadingDialog.dismissLoading();
		// The first result inflates R.layout.search into this view and binds the list; a non-null
		// slowListView marks that this has happened.
		if(slowListView ==null){
			LayoutInflater.from(context).inflate(R.layout.search, this);
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			initView();
		}
		this.pageEnd = pageEnd;
		// The empty view appears when the result is null, or when it is empty and no rows are
		// listed yet; an empty later page keeps the existing rows.
		if (userVos == null || ((userVos.size() == 0) && (datas.size() == 0))) {
			// A non-empty msg replaces the layout's default failure text.
			if(!TextUtils.isEmpty(msg)){
				dataNullText.setText(msg);
			}
			slowListView.setVisibility(View.GONE);
			dataNullView.setVisibility(View.VISIBLE);
		}else{
			dataNullView.setVisibility(View.GONE);
			slowListView.setVisibility(View.VISIBLE);
			setData(userVos);
		}
		
		super.returnRecommendData(userVos,pageEnd,msg);
	}
	
	@Override
	protected void taskFailure(){
		LoadingDialog.dismissLoading();
		// The retry dialog appears only before the list has been inflated; a failure on a later
		// page just closes the loading dialog.
		if(slowListView == null){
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
	public void onCreateOptionsMenu(Menu menu) {
		// Clearing first keeps repeated calls from stacking duplicate refresh items.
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
		}
	}


	@Override
	public void dataBreak() {
		// Resetting the page and rows makes the reload replace the list instead of appending; the
		// notify is skipped while the list is uninflated.
		pageIndex = 1;
		datas.clear();
		if(slowListView != null){
			slowListView.notifyDataSetChanged();
		}
		dataLoad();
	}
	
	private class TopOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.top_button_left:
					((HomeActivity)context).setMoreMode();
					break;	
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode){
			// Consumes the back key and switches to more mode instead of letting the default
			// handling run.
			case KeyEvent.KEYCODE_BACK:
				((HomeActivity)context).setMoreMode();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
}
