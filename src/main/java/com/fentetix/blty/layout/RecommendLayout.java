/*
 * Shows recommended guests one at a time and pages through server results. A constructor resets
 * paging state and calls getRecommendData, which commits a RecommendTask; the data comes back
 * through returnRecommendData, which inflates the layout once, stores the list and calls
 * showRecommendData. showRecommendData reads the shared listIndex field, fills in the nickname,
 * photo and call and letter buttons, and requests the next page when listIndex runs past the list.
 * Swipes on MyImageView arrive through Expand, which moves listIndex back or forward. The title
 * bar popup switches the guest gender, which resets state through refreshLayout and reloads from
 * page 1; avatar upload results are handled in onActivityResult_2.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.ApplyBltyActivity;
import com.fentetix.blty.activity.CallActivity;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.LetterActivity;
import com.fentetix.blty.activity.LoginActivity;
import com.fentetix.blty.activity.ThirdDataActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.PhotoHashMap;
import com.fentetix.blty.data.Recommend;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.image.ImageDimension;
import com.fentetix.blty.image.SimpleImageLoader;
import com.fentetix.blty.layout.defaultrecommend.ItemChildOnClickListener;
import com.fentetix.blty.layoutframe.PhotoLayoutFrame;
import com.fentetix.blty.layoutframe.RecommendLayoutFrame;
import com.fentetix.blty.task.impl.RecommendTask;
import com.fentetix.blty.tools.ActivityIntentTools;
import com.fentetix.blty.tools.DensityUtils;
import com.fentetix.blty.tools.GuestsUtils;
import com.fentetix.blty.tools.MyImageView;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.tools.UrlTools;
import com.fentetix.blty.view.more.TitleBarPopupWindow;
import com.fentetix.blty.view.more.TopView;

import java.io.File;
import java.util.ArrayList;

/**
 * Needs context to be a HomeActivity: initView, the button handlers and TopOnClick cast it without
 * checking.
 */
public class RecommendLayout extends RecommendLayoutFrame{

	/** 选中的嘉宾单选列表索引 */
	public static final int SELECTED_GUESTS_INDEX = 1;
	/** 男嘉宾ID */
	public static final int MALE_GUESTS_ID = 1;
	/** 女嘉宾ID */
	public static final int FEMALE_GUESTS_ID = 2;
	/** 更多嘉宾ID */
	public static final int MORE_GUESTS_ID = 3;
	/** 男嘉宾文字显示 */
	public static final String MALE_GUESTS_TEXT = "男嘉宾";
	/** 女嘉宾文字显示 */
	public static final String FEMALE_GUESTS_TEXT = "女嘉宾";
	/** 更多嘉宾文字显示 */
	public static final String MORE_GUESTS_TEXT = "更多嘉宾";
	
	/** 推荐数据 */
	private ArrayList<Recommend> recommendList = new ArrayList<Recommend>();
	/** 缓存图片 */
	private SimpleImageLoader simpleImageLoader = null;
	
	/** 上次图片展示的URL */
	private String recommendURL;
	/** 刷新页索引 */
	private int pageIndex;
	/** 用户展示列表索引 */
	public int listIndex;
	
//********************************************************************************************
	//上传照片
	/** 上传照片 */
	protected final int KEY_ISAVATAR = 1;
	/** Image图片选择Activity标识  */
	private final int ImageChooseKey = 10;
	/** Image图片拍照Activity标识 */
	private final int ImageCaptureKey = 20;
	/** 临时保存图片文件名字 */
	private final String TemporaryImage = "temporaryImage";
//********************************************************************************************
	
	private ImageView recommend_bg;
	/**
	 * The call and letter buttons get new listeners of one class for each guest shown; the
	 * listener tells them apart by view ID.
	 */
	private ImageButton text_call;
	private ImageButton text_letter;
	private TextView userNickname = null;
	private Context context;
	private MyImageView myImageView;
	private LinearLayout layout_empty;
	/** 是否是数据最后一页 */
	private boolean isLastPage = false;
	private TopView guestsTopView;
	/**
	 * Guards initTopView so the top bar buttons are set up only once; initVariables clears it, so
	 * a refresh sets them up again.
	 */
	private boolean isInitTopView = false;
	private TopOnClick topOnClick = null;
	/**
	 * 1 requests male guests and 2 female, matching MALE_GUESTS_ID and FEMALE_GUESTS_ID; it is
	 * sent with every page request.
	 */
	private int currentGuestsGender;
	/**
	 * Null means the title and popup must be rebuilt; initCenterTopView creates them only while
	 * this is null.
	 */
	private TitleBarPopupWindow titleBarPopupWindow;
	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener(){

		// Turns the title bar drop image back when the popup closes, mirroring the
		// performTitleBarDrapImageClick(true) call made when it opens.
		public void onDismiss() {
			if(guestsTopView != null)
				guestsTopView.performTitleBarDrapImageClick(false);
		}
		
	};
	
	/**
	 * Takes the gender from the logged-in user, then starts loading page 1; getRecommendData
	 * always returns true, so the loading dialog is always shown.
	 */
	public RecommendLayout(Context context) {
		super(context);
		this.context = context;
		initCurrentGuestsType();
		initVariables();
		if(getRecommendData(pageIndex))
			LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
	}
	/**
	 * Takes the gender from the caller instead of the logged-in user.
	 */
	public RecommendLayout(Context context, int currentGuestsGender) {
		super(context);
		this.context = context;
		this.currentGuestsGender = currentGuestsGender;
		initVariables();
		if(getRecommendData(pageIndex))
			LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
	}
	public RecommendLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initCurrentGuestsType();
		initVariables();
		if(getRecommendData(pageIndex))
			LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
	}
	/**
	 * 初始化数据
	 */
	public void initVariables(){
		// Page numbers start at 1; listIndex -1 marks that no guest has been shown yet, and
		// showRecommendData raises it to 0.
		pageIndex = 1;
		listIndex = -1;
		isLastPage = false;
		isInitTopView = false;
		titleBarPopupWindow = null;
		// Clearing keeps the same list object instead of allocating a new one.
		if(recommendList == null)
			recommendList = new ArrayList<Recommend>();
		else
			recommendList.clear();
	}
	public void initCurrentGuestsType(){
		// Picks the opposite gender: a user whose gender is "1" gets 2 (female guests), and any
		// other value, including null, gets 1.
		currentGuestsGender = "1".equals(BaseApplication.loginUser.getGender()) ? 2 : 1;
	}
	/**
	 * 初始化组件
	 */
	public void initView(){
		// The loader is created once and kept across refreshes.
		if(simpleImageLoader == null)
			simpleImageLoader = new SimpleImageLoader((HomeActivity)context);
		// Looked up each time data arrives; returnRecommendData inflates R.layout.recommend only
		// while myImageView is still null.
		myImageView = (MyImageView)findViewById(R.id.my_image_view);
		recommend_bg = (ImageView)findViewById(R.id.recommend_bg);
		text_call = (ImageButton)findViewById(R.id.recommend_call);
		text_letter = (ImageButton)findViewById(R.id.recommend_letter);
		userNickname = (TextView)findViewById(R.id.user_nickname);
		layout_empty = (LinearLayout)findViewById(R.id.layout_empty);
	}
	public void initTopView(TopView topView) {
		// Only the first TopView passed in is set up; later calls do nothing until initVariables
		// clears the flag.
		if(!isInitTopView){
			this.guestsTopView = topView;
			topOnClick = new TopOnClick();
			guestsTopView.initLeftButton("报名", R.drawable.blty_apply_selector, 0, topOnClick);
			guestsTopView.initRightButton("搜索", R.drawable.search_btn_selector, 0, topOnClick);
			guestsTopView.initInView();
			isInitTopView = true;
		}
	}
	public void initCenterTopView(){
		if(!isInitTopView)
			initTopView(((HomeActivity)context).getTopView());
		// Title and popup are built from HomeActivity.scheduleDate as it is now, so
		// showRecommendData sets that date first; once the popup exists, later dates do not change
		// the title until refreshLayout clears it.
		if(titleBarPopupWindow == null){
			String maleText = HomeActivity.scheduleDate + MALE_GUESTS_TEXT;
			String feMaleText = HomeActivity.scheduleDate + FEMALE_GUESTS_TEXT;
			String titleText = currentGuestsGender == 1 ? maleText : feMaleText;
			guestsTopView.initTitleBarDrapView(titleText, R.drawable.titlebar_drap_image_down, topOnClick);
			// The ids 1, 2 and 3 are the values TopOnClick switches on for the popup items; the
			// current gender is passed along as the last argument.
			titleBarPopupWindow = new TitleBarPopupWindow(context, new int[]{MALE_GUESTS_ID, FEMALE_GUESTS_ID, MORE_GUESTS_ID},
					new String[]{maleText, feMaleText, MORE_GUESTS_TEXT}, topOnClick, onDismissListener, currentGuestsGender);
		}
	}
	
	/**
	 * 加载界面
	 */
	protected void returnRecommendData(ArrayList<Recommend> recommendList, boolean isLastPage, String result) {
		//加载recommend布局文件
		if(myImageView == null)
			LayoutInflater.from(context).inflate(R.layout.recommend, this);
		
		//设置宽高
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		//引用组件
		initView();
		
		// Closes the dialog opened by the constructor, by refreshLayout or by a page request in
		// showRecommendData.
		LoadingDialog.dismissLoading();
		
		//更新List
		if(recommendList == null || recommendList.isEmpty()){
			// On an empty or null result, the old list and isLastPage stay as they were and only
			// the empty view is shown.
			myImageView.setVisibility(View.GONE);
			layout_empty.setVisibility(View.VISIBLE);
		}else{
			// Read by getRecommendData, which wraps back to page 1 on the next request once this
			// is true.
			this.isLastPage = isLastPage;
			myImageView.setVisibility(View.VISIBLE);
			layout_empty.setVisibility(View.GONE);
			// Replaces the stored list with the new page, so from here listIndex indexes into this
			// page only.
			this.recommendList = recommendList;
			//刷新用户数据
			showRecommendData(listIndex);
		}
	}
	/**
	 * 展示用户数据
	 * @param index 用户列表索引
	 */
	public void showRecommendData(int index){
		// Once the static flag is set, later guests skip this prompt, even if the user cancels it.
		if(!BaseApplication.isUpload
				&& BaseApplication.loginUser.getPhotoCount() <= 0){
			BaseApplication.isUpload = true;
			//提示用户上传头像
			AlertDialog alertDialog =  new AlertDialog.Builder(context)    
	        	.setTitle("提示")
	        	.setMessage("您还没有上传形象照，上传后将极大提高您的受关注度哦。")
	        	.setPositiveButton("本地上传", new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int which) {
	        			ActivityIntentTools.imageChoose((Activity)context, "请选择照片进行上传", ImageChooseKey, KEY_ISAVATAR);
	        		}
	        	})
	        	.setNeutralButton("拍照", new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int which) {
	        			//拍照上传图片
	        			ActivityIntentTools.imageCapture((Activity)context, ImageCaptureKey, TemporaryImage, KEY_ISAVATAR);
	        		}
	        	})
	        	.setNegativeButton("取消", null).create();
	        	alertDialog.show();
		}
		
		// The index parameter is not read; the method works from the listIndex field, which Expand
		// has already moved by the time this runs.
		if(listIndex < 0)
			listIndex = 0;
		
		// Running past the end fetches the next page. Example: with 10 guests on page 1, go() from
		// listIndex 9 makes it 10, so listIndex goes back to 0 and page 2 is requested; the new
		// list arrives through returnRecommendData.
		if(listIndex > recommendList.size() - 1){
			//请求刷新
			listIndex = 0;
			LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
			// The pre-increment stores the new page number in the field before the request;
			// getRecommendData may still reset it to 1 if the last page was reached.
			getRecommendData(++pageIndex);
		}else{
			Recommend recommend = recommendList.get(listIndex);
			//刷新档期CENTER
			HomeActivity.scheduleDate = recommend.getScheduleDate();
			initCenterTopView();
			//刷新昵称
			userNickname.setText(recommend.getNickname());
			//刷新三维数据
			myImageView.setItemChildOnClickListener(new Expand(recommend.getUserId()));
			//刷新图片
			recommend_bg.setImageBitmap(null);
			// The avatar URL is rewritten by UrlTools with "-80" and kept in recommendURL so that
			// breakImage can reload it later.
			recommendURL = UrlTools.transformUrl(recommend.getAvatar(),"-80");
			simpleImageLoader.showImage(recommend_bg, recommendURL,ImageDimension.RECOMMEND, false, null);
			
			// New listeners capture this guest's id, nickname and contact flag, so both buttons
			// act on the guest just shown.
			text_call.setOnClickListener(new ButtonOnClickListener(recommend.getUserId(),recommend.getNickname(),recommend.getIsContact()));
			text_letter.setOnClickListener(new ButtonOnClickListener(recommend.getUserId(),recommend.getNickname(),recommend.getIsContact()));
			
		}
	}
	public void refreshLayout(){
		// Clearing the popup makes the next guest shown rebuild the title with the current gender
		// and date.
		titleBarPopupWindow = null;
		// Needs initView to have run, because recommend_bg is only assigned there.
		recommend_bg.setImageBitmap(null);
		initVariables();
		if(getRecommendData(pageIndex))
			LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
	}
	/*
	 * 获取用户推荐列表信息
	 */
	protected boolean getRecommendData(int pageIndex) {
		// Once the server has reported the last page, the next request goes back to page 1 with
		// listIndex 0. Both the local parameter and the field pageIndex are reset to 1.
		if(isLastPage){				//如果已刷新到最后一页，那么往前滑时还是请求第一页数据，并且清零
			pageIndex = 1;
			this.pageIndex = 1;
			listIndex = 0;
		}
		new RecommendTask(context, recommendTaskListener, recommendTaskListener, TaskKey.RECOMMEND_TASK).commit(pageIndex, currentGuestsGender);
		// Always returns true, so every caller shows the loading dialog.
		return true;
	}
	/**
	 * Only closes the loading dialog; the current guest and list stay on screen.
	 */
	protected void taskFailure(){
		LoadingDialog.dismissLoading();
	}
	private class ButtonOnClickListener implements View.OnClickListener{
		private String userId;
		private String nickname;
		private int isContact;
		public ButtonOnClickListener(String userId,String nickname,int isContact){
			this.userId = userId;
			this.nickname = nickname;
			this.isContact = isContact;
		}
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.recommend_call://打电话
				if(BaseApplication.loginUser.isLogin()){
				// Without contact permission the user is offered a purchase; confirming calls
				// setBuy(1) on the HomeActivity.
				if(GuestsUtils.isContactPass(isContact)){
						// Request code 103 is used for calls and 102 for letters below; the last
						// argument goes into the bundle as isHonor.
						startActivityForResultAndBundle(CallActivity.class, 103, userId, nickname, isContact,1);
					}else {
						HomeActivity tmpAct = (HomeActivity)context;
						GuestsUtils.alertAndGoBuy((Activity)context, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								tmpAct.setBuy(1);
							}
						});
					}	
				}else{
					((Activity)context).startActivity(new Intent(context,LoginActivity.class));
				}
				break;
			case R.id.recommend_letter://写信
				if(BaseApplication.loginUser.isLogin()){
					if(GuestsUtils.isContactPass(isContact)){
						startActivityForResultAndBundle(LetterActivity.class, 102, userId, nickname, isContact,1);
					}else {
						HomeActivity tmpAct = (HomeActivity)context;
						GuestsUtils.alertAndGoBuy((Activity)context, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								tmpAct.setBuy(1);
							}
						});
					}
				}else{
					((Activity)context).startActivity(new Intent(context,LoginActivity.class));
				}
				break;
			default:
				break;
			}
		}
	}
	
	/***
	 * 3D效果点击事件
	 * 
	 */
	private class Expand implements ItemChildOnClickListener {
		private String userId;
		
		public Expand(String userId) {
			this.userId = userId;
		}

		public void onClickListener(int x, int y) {}

		/**
		 * A tap on the picture opens the guest's detail screen with request code 104 and passes
		 * the id under "userId", not the "userID" key used for the call and letter screens.
		 */
		public boolean onClickListener() {
			Bundle bundle = new Bundle();   
			bundle.putString("userId",userId);
			Intent intent = new Intent(context, ThirdDataActivity.class);
			intent.putExtras(bundle);
			((Activity)context).startActivityForResult(intent, 104);	
			return true;
		}

		/**
		 * At the first guest of a page this returns false and nothing moves; otherwise the
		 * post-decrement lowers listIndex before showRecommendData reads it.
		 */
		public boolean back() {
			if(listIndex == 0){
				return false;
			}else{				
				RecommendLayout.this.showRecommendData(listIndex--);	
				return true;
			}			
		}

		/**
		 * Always returns true; moving past the last guest is handled inside showRecommendData,
		 * which fetches the next page.
		 */
		public boolean go() {
			RecommendLayout.this.showRecommendData(listIndex++);	
			return true;
		}
	}
	@Override
	public void breakImage() {
		// Reloads the current photo only after a guest has been shown, because recommendURL is set
		// in showRecommendData.
		if(simpleImageLoader != null
				&& !StringTool.isEmpty(recommendURL))
			simpleImageLoader.showImage(recommend_bg, recommendURL, ImageDimension.RECOMMEND);
	}

	/**
	 * 跳转到相关Activity
	 */
	private void startActivityForResultAndBundle(Class<? extends Activity> intentClass,
			int requestCode, String userID, String nickname, int isContact, int isHonor) {	
		Bundle bundle = new Bundle();
		bundle.putString("userID", userID);
		bundle.putString("nickname", nickname);
		bundle.putInt("isContact", isContact);
		bundle.putInt("isHonor", isHonor);
		Intent intent = new Intent(context, intentClass);
		intent.putExtras(bundle);
		((Activity)context).startActivityForResult(intent, requestCode);
	}
	/**
	 * 菜单
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu) {
		// Removes any items so this page shows an empty options menu; a null menu is skipped.
		if (menu != null) {
			menu.clear();
		}
	}
	/**
	 * 菜单被选择后调用方法
	 */
	@Override
	public void onOptionsItemSelected(MenuItem item) {
		// Item id 0 reloads from page 1; other ids are ignored.
		switch (item.getItemId()) {
		case 0: // 刷新
			refreshLayout();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		// Returns true for the two photo request codes, even after a cancel or an unreadable path,
		// so the caller treats them as handled; any other code returns false.
		if(ImageChooseKey == requestCode
				|| ImageCaptureKey == requestCode){
			//用户已取消
			if (resultCode != Activity.RESULT_OK)
				return true;
			Uri uri = null;
			if(ImageChooseKey == requestCode){
				uri = data.getData();
			}else if(ImageCaptureKey == requestCode){
				// The camera picture is read from external storage under TemporaryImage plus
				// ".png", not from the result intent.
				uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TemporaryImage + ".png"));
			}
			// A null path ends handling with no upload and no message.
			String srcPath = ActivityIntentTools.getIntentDataFilePath((Activity)context, uri);
			if(srcPath == null)
				return true;
			UploadPhoto uploadPhoto = new UploadPhoto(context);
			File imgFile = new File(srcPath);
			// The dialog is shown only when the upload starts; UploadPhoto closes it on a result
			// or a failure.
			if(uploadPhoto.uploadPhoto(imgFile, KEY_ISAVATAR))
				LoadingDialog.showLoading(context, R.string.loading_msg_upload);
			return true;
		}
		return false;
	}
	
	/**
	 * 上传照片
	 *
	 */
	private class UploadPhoto extends PhotoLayoutFrame{
		/**
		 * Gives access to PhotoLayoutFrame's protected upload and receives its result callbacks; a
		 * new instance is made for each upload.
		 */
		public UploadPhoto(Context context) {
			super(context);
		}
		public UploadPhoto(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		protected boolean uploadPhoto(File avatarFile, int isAvatar){
			return super.uploadPhoto(avatarFile, isAvatar);
		}
		/**
		 * Closes the loading dialog and shows the returned message when it is not empty.
		 */
		@Override
		protected void uploadPhotoResult(ArrayList<PhotoHashMap> pms, String result) {
			LoadingDialog.dismissLoading();
			if(!StringTool.isEmpty(result))
				showToastMsg(result);
		}
		protected void taskFailure(){
			LoadingDialog.dismissLoading();
		}
	}
	/**
	 * Handles the popup items (ids 1 to 3), the title drop-down and both top buttons in one
	 * switch.
	 */
	private class TopOnClick implements View.OnClickListener{
		public void onClick(View view) {
			switch (view.getId()) {
			case MALE_GUESTS_ID://1
				titleBarPopupWindow.dismiss();
				// Choosing the gender already shown only closes the popup; a different gender
				// reloads from page 1.
				if(currentGuestsGender != MALE_GUESTS_ID){
					currentGuestsGender = MALE_GUESTS_ID;
					refreshLayout();
				}
				break;
			case FEMALE_GUESTS_ID://2
				titleBarPopupWindow.dismiss();
				if(currentGuestsGender != FEMALE_GUESTS_ID){
					currentGuestsGender = FEMALE_GUESTS_ID;
					refreshLayout();
				}
				break;
			case MORE_GUESTS_ID://3
				titleBarPopupWindow.dismiss();
				((HomeActivity)context).setMoreGuests();
				break;
			// Does nothing until initCenterTopView has built the popup.
			case R.id.titlebar_drap_view:{
				if(guestsTopView == null
						|| titleBarPopupWindow == null)
					break;
				guestsTopView.performTitleBarDrapImageClick(true);
				// The horizontal offset is -30 pixels when there is no schedule date and 10 when
				// the title starts with one; the vertical offset is 2.8dp converted to pixels.
				int xoff = -30;
				if(!StringTool.isEmpty(HomeActivity.scheduleDate))
					xoff = 10;
				titleBarPopupWindow.showAsDropDown(view, xoff, DensityUtils.dip2px(context, 2.8f));
				
				break;
			}
			case R.id.top_button_left:
				context.startActivity(new Intent(context,ApplyBltyActivity.class));
				break;
			case R.id.top_button_right:
				((HomeActivity)context).setGuestsSearch();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only stores the gender; nothing reloads until refreshLayout or the next page request.
	 */
	public void setCurrentGuestsGender(int currentGuestsGender) {
		this.currentGuestsGender = currentGuestsGender;
	}
	
}
