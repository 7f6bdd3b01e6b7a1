/*
 * Shows the signed-in user's profile page and routes its rows to other screens. The view is not
 * inflated in the constructor. dataLoad requests the user data through UserProfileLayoutFrame, and
 * the first returnGetUserData call inflates more_model, runs initLayout and fills the fields;
 * isViewInit prevents a second inflation. Tapping the profile area offers to take or choose a
 * photo. onActivityResult_2 then turns the result into a path kept in filePath and uploads it, and
 * uploadPhotoResult shows that local file as the avatar. The refresh menu item and the retry
 * button of the failure dialog both call dataLoad again.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.AboutActivity;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.ImageBrowseActivity;
import com.fentetix.blty.activity.MateSelectionActivity;
import com.fentetix.blty.activity.ModifyPassActivity;
import com.fentetix.blty.activity.SuggestonActivity;
import com.fentetix.blty.activity.UserDataActivity;
import com.fentetix.blty.data.PhotoHashMap;
import com.fentetix.blty.data.User;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.image.ImageDimension;
import com.fentetix.blty.image.SimpleImageLoader;
import com.fentetix.blty.layoutframe.UserProfileLayoutFrame;
import com.fentetix.blty.tools.ActivityIntentTools;
import com.fentetix.blty.tools.UrlTools;
import com.fentetix.blty.view.more.TopView;

import java.io.File;
import java.util.ArrayList;

/**
 * 我的 界面
 */
public class MoreModelLayout extends UserProfileLayoutFrame implements
		View.OnClickListener {

	private ImageView imageAvatar;// 头像
	private ImageView imageMobile;// 手机认证
	private ImageView imageEmail;// 邮箱认证
	private ImageView imageIdentitycard;// 身份证认证
	private TextView textNickname;// 昵称
	private TextView textId;// ID
	private TextView textDetail;// 个人资料
	private TextView textDatacomplete;// 资料完成度
	private TextView textEditImg;// 编辑图片

	private SimpleImageLoader simpleImageLoader;

	/**
	 * Set in onActivityResult_2 and read by uploadPhotoResult to show the just-uploaded file.
	 */
	private String filePath;
	/**
	 * The transformed server avatar URL, kept so that breakImage can reload the avatar later.
	 */
	private String avatarUrl;
	/**
	 * Request codes passed to the chooser and camera intents; onActivityResult_2 handles only
	 * these two values.
	 */
	private final int ImageChooseKey = 301;// 本地上传
	private final int ImageCaptureKey = 302;// 拍照上传
	/**
	 * Base name of the camera output file; onActivityResult_2 reads it back as this name plus
	 * ".png" in the external storage root.
	 */
	private final String TemporaryImage = "temporaryImage";

	/**
	 * Item id of the refresh entry, matched in onOptionsItemSelected.
	 */
	private final int MENU_KEY_01 = 10;

	/**
	 * Becomes true at the end of initLayout; before that the view fields are null. While it is
	 * false, returnGetUserData inflates the layout first and taskFailure offers a retry.
	 */
	private boolean isViewInit;
	
	public MoreModelLayout(Context context) {
		super(context);
		dataLoad();
		simpleImageLoader = new SimpleImageLoader((Activity) context);
	}

	public MoreModelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dataLoad();
		simpleImageLoader = new SimpleImageLoader((Activity) context);
	}

	@Override
	public void dataLoad() {
		// The loading dialog appears only when getUserData returns true. It is closed in
		// returnGetUserData or in taskFailure.
		if(getUserData())
			LoadingDialog.showLoading(context,context.getString(R.string.loading_msg_load));
		super.dataLoad();
	}
	
	@Override
	public void breakImage() {
		// Clears the avatar, then reloads it from avatarUrl. Nothing happens until the layout has
		// been inflated.
		if(imageAvatar != null) {
			imageAvatar.setImageBitmap(null);
			simpleImageLoader.showImage(imageAvatar, avatarUrl, ImageDimension.USER_INFO_HEAD);
			super.breakImage();
		}
	}

	@Override
	public void initTopView(TopView topView) {
		// The profile page hides both title bar buttons and shows only its title.
		topView.unVisibleLeftButton();
		topView.unVisibleRightButton();
		topView.initTextInView("我的");
	}

	@Override
	public void initLayout() {
		super.initLayout();
		imageAvatar = (ImageView) findViewById(R.id.image_avatar);
		imageMobile = (ImageView) findViewById(R.id.image_mobile);
		imageEmail = (ImageView) findViewById(R.id.image_email);
		imageIdentitycard = (ImageView) findViewById(R.id.image_identitycard);

		textNickname = (TextView) findViewById(R.id.text_nickname);
		textDetail = (TextView) findViewById(R.id.text_detail);// 个人资料
		textId = (TextView) findViewById(R.id.text_id);// ID
		textDatacomplete = (TextView) findViewById(R.id.text_datacomplete);// 资料完成度
		textEditImg = (TextView) findViewById(R.id.text_editimg);// 编辑图片

		// Every row shares this layout as its click listener, and onClick dispatches on the row
		// id.
		findViewById(R.id.relative_edit_image).setOnClickListener(this);// 编辑图片
		findViewById(R.id.relative_basedata).setOnClickListener(this);// 基本资料
		findViewById(R.id.relative_mateselection).setOnClickListener(this);// 择偶标准
		findViewById(R.id.relative_datadetail).setOnClickListener(this);// 登录电脑端修改 资料
		findViewById(R.id.relative_passmodify).setOnClickListener(this);// 密码修改
		findViewById(R.id.relative_myattention).setOnClickListener(this);// 我的关注
		findViewById(R.id.relative_vatior).setOnClickListener(this);// 谁看过我？
		findViewById(R.id.relative_xinrecommend).setOnClickListener(this);// 谁新推荐？
		findViewById(R.id.relative_suggestion).setOnClickListener(this);// 意见反馈
		findViewById(R.id.relative_about).setOnClickListener(this);// 关于我们
		findViewById(R.id.relative_logout).setOnClickListener(this);// 退出登录
		findViewById(R.id.layout_profile).setOnClickListener(this);// 上传头像
		
		textEditImg.setVisibility(View.GONE);
		isViewInit = true;
	}
	
	@Override
	protected void returnGetUserData(User entity, String msg) {
		LoadingDialog.dismissLoading();
		// Inflation happens on the first data result, so the fields below exist before they are
		// filled. The two -1 values are MATCH_PARENT for width and height.
		if(!isViewInit) {
			LayoutInflater.from(context).inflate(R.layout.more_model, this);
			setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			initLayout();
		}
		if(!TextUtils.isEmpty(msg))
			showToastMsg(msg);
		avatarUrl = UrlTools.transformUrl((entity.getAvatar()),"-30");
		simpleImageLoader.showImage(imageAvatar, avatarUrl, ImageDimension.USER_INFO_HEAD);
		// Each badge changes only when its flag equals 1; otherwise the drawable already shown is
		// kept.
		if (entity.getVerifiedMail() == 1)
			imageEmail.setImageDrawable(getResources().getDrawable(
					R.drawable.email_verify));

		if (entity.getVerifiedMobile() == 1)
			imageMobile.setImageDrawable(getResources().getDrawable(
					R.drawable.phone_verify));

		if (entity.getVerifiedIdentityCard() == 1)
			imageIdentitycard.setImageDrawable(getResources().getDrawable(
					R.drawable.identitycard_verify));
		textNickname.setText(entity.getNickname());// 昵称
		textId.setText(entity.getUserId());// ID
		// Builds one detail line, e.g. age 28 and height 170 give "28岁 | 170cm | " followed by
		// marriage and education.
		textDetail.setText(entity.getAge() + "岁 | " + entity.getHeight()
				+ "cm | " + entity.getMarriage() + " | "
				+ entity.getEducation());
		textDatacomplete.setText("（资料完成度为" + entity.getProfilePercent()
				+ "%）");// 资料完成度
		textEditImg.setText(String.valueOf(entity.getPhotoCount()));// 编辑图片

	}
	
	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
		// The retry dialog appears only when the page was never shown. Once data is displayed, a
		// failed refresh keeps the old content. Retrying calls dataLoad, which can end here again.
		if(!isViewInit)
			new AlertDialog.Builder(context).setTitle(R.string.dialog_msg_title_taskerror).setPositiveButton("重试", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dataLoad();
				}
			}).setNegativeButton("取消", null).create().show();
		super.taskFailure();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_basedata:// 基本资料 UserDataActivity
			ActivityIntentTools.gotoActivityNotFinish(context,
					UserDataActivity.class);
			break;
		case R.id.layout_profile://上传头像
			showImageLoadDialog(R.string.dialog_msg_title_imageupload);
			break;
		case R.id.relative_edit_image:
			ActivityIntentTools.gotoActivityNotFinish(context,
					ImageBrowseActivity.class);// 编辑图片
			break;
		case R.id.relative_mateselection:// 择偶标准 MateSelectionActivity
			ActivityIntentTools.gotoActivityNotFinish(context,
					MateSelectionActivity.class);
			break;
		case R.id.relative_datadetail:
			showToastMsg("详细资料请登录电脑端修改!");
			break;
		case R.id.relative_myattention:// 我的关注(跳转到你关注的)
			((HomeActivity)context).setMyAttention();
			break;
		case R.id.relative_vatior:// 谁是看过我(跳转到看过你)
			((HomeActivity)context).setLookMe();
			break;
		case R.id.relative_xinrecommend:// 谁是新推荐(跳转到新用户)
			((HomeActivity)context).setNewUser();
			break;
		case R.id.relative_passmodify:// 密码修改 ModifyPassActivity
			ActivityIntentTools.gotoActivityNotFinish(context,
					ModifyPassActivity.class);
			break;
		case R.id.relative_suggestion:// 意见反馈 SuggestonActivity
			ActivityIntentTools.gotoActivityNotFinish(context,
					SuggestonActivity.class);
			break;
		case R.id.relative_about:// 关于我们 AboutActivity
			ActivityIntentTools.gotoActivityNotFinish(context,
					AboutActivity.class);
			break;
		// Logging out needs confirmation; it then calls userLogout and finishes the hosting
		// Activity.
		case R.id.relative_logout:
			new AlertDialog.Builder(context).setTitle("提示")
					.setMessage("是否确定退出百里挑一？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							userLogout();
							((Activity) context).finish();
						}
					}).setNegativeButton("取消", null).create().show();
			break;

		}

	}

	/**
	 * Both choices pass KEY_ISAVATAR along with their request code, and the result arrives in
	 * onActivityResult_2.
	 */
	private void showImageLoadDialog(int title) {
		new AlertDialog.Builder(context).setTitle(title)
				.setPositiveButton("拍照上传", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityIntentTools.imageCapture((Activity) context, ImageCaptureKey,
								TemporaryImage, KEY_ISAVATAR);
					}

				}).setNeutralButton("本地上传", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityIntentTools.imageChoose((Activity) context, "请选择照片进行上传",
								ImageChooseKey, KEY_ISAVATAR);
					}
				}).setNegativeButton("取消", null).show();

	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		// Returns true for this layout's two request codes even when the user cancels or no path
		// is found, so the caller stops looking. It returns false for any other request.
		if (ImageChooseKey == requestCode || ImageCaptureKey == requestCode) {
			if (resultCode != Activity.RESULT_OK) {
				return true;
			}

			Uri intentData = null;
			// The chooser returns its URI in the intent. The camera wrote to the fixed temporary
			// file, so its URI is built from that file.
			if (ImageChooseKey == requestCode)// 本地上传
				intentData = data.getData();
			else if (ImageCaptureKey == requestCode)// 拍照上传
				intentData = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), TemporaryImage + ".png"));

			filePath = ActivityIntentTools.getIntentDataFilePath(
					(Activity) context, intentData);
			// An unresolvable URI ends the flow without a message or upload.
			if (filePath == null)
				return true;

			// The upload dialog is shown only when uploadPhoto returns true; uploadPhotoResult
			// dismisses it.
			if(uploadPhoto(new File(filePath), KEY_ISAVATAR))
				LoadingDialog.showLoading(context,R.string.loading_msg_upload);
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 上传图片结果
	 */
	@Override
	protected void uploadPhotoResult(ArrayList<PhotoHashMap> photos, String msg) {
		LoadingDialog.dismissLoading();
		if(!TextUtils.isEmpty(msg))
			showToastMsg(msg);
		// The avatar shows the local file at filePath rather than a reloaded server image.
		simpleImageLoader.showLocalImage(imageAvatar, filePath, 2, false);
		super.uploadPhotoResult(photos, msg);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {
		// The menu is cleared first, so repeated calls do not add a second refresh item.
		menu.clear();
		menu.add(0, MENU_KEY_01, 0, "刷新").setIcon(R.drawable.ic_menu_refresh);

	}

	@Override
	public void onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_KEY_01:
			// Refresh runs the same load as the constructor, which shows the loading dialog again
			// when getUserData returns true.
			dataLoad();
			break;
		}

	}

}
