/*
 * Builds the enrollment form screen. It inflates the form and wires the top bar and photo controls
 * to one shared click listener. When a "bltyBundle" extra is present, it fills the fields from it.
 * The avatar comes from the photo kept in BaseApplication, or else from a server download whose
 * result sets the static HEAD_UPLOAD flag. Submitting checks the inputs in a fixed order and sends
 * them, with or without a photo file, through BltyEnrollTask. The screen then either finishes or
 * hands the entered values to ApplayValidataActivity for code verification. A loading dialog is
 * shown before each task, and the listeners, taskFailure and onDestroy dismiss it.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.ApplayValidataActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.PhotoHashMap;
import com.fentetix.blty.dialog.DialogTools;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.image.SimpleImageLoader;
import com.fentetix.blty.layoutframe.BaseTaskLayout;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.BltyEnrollTask;
import com.fentetix.blty.task.impl.PhotoAvatarGetTask;
import com.fentetix.blty.tools.ActivityIntentTools;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.tools.UrlTools;
import com.fentetix.blty.tools.VerifyTools;
import com.fentetix.blty.view.more.TopView;

import java.io.File;

public class ApplyBltyLayout extends BaseTaskLayout {

	/**
	 * Name passed to ActivityIntentTools.imageCapture together with IMAGECAPTUREKEY.
	 */
	public static final String TEMPORARYIMAGE = "temporaryImage";

	/**
	 * Request code for the gallery choice, kept distinct from IMAGECAPTUREKEY so the two kinds of
	 * result can be told apart.
	 */
	public static final int IMAGECHOOSEKEY = 10;

	public static final int IMAGECAPTUREKEY = 20;

	private InitOnClick onClick = null;
	private Context mContext = null;
	private EditText userName = null;
	private EditText mobile = null;
	private EditText email = null;
	/**
	 * Public and not assigned within this class; when non-null, validateApply sends it in
	 * preference to BaseApplication.bltyHeadFile.
	 */
	public File userAvatar = null;
	public ImageView imgAvatar = null;
	public String filePath = null;
	private View imgChooseView = null;
	/**
	 * Static, so its value outlives this layout instance, and only photoDownLoadListener changes
	 * it. When initLayout shows a kept photo and skips the download, the flag keeps whatever value
	 * it last had, which starts as true.
	 */
	public static boolean HEAD_UPLOAD = true;
	private TextView bltyEnrollText = null;

	private SimpleImageLoader simpleImageLoader = null;

	public ApplyBltyLayout(Context context) {
		super(context);
		// Passing this layout as the root attaches the inflated children directly to it.
		LayoutInflater.from(context).inflate(R.layout.applyblty, this);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mContext = context;
		onClick = new InitOnClick();
		simpleImageLoader = new SimpleImageLoader((Activity) context);
	}

	public ApplyBltyLayout(Context context, AttributeSet attrs) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.applyblty, this);
		mContext = context;
		onClick = new InitOnClick();
		simpleImageLoader = new SimpleImageLoader((Activity) context);
	}

	@Override
	public void initTopView(TopView topView) {
		super.initTopView(topView);
		topView.initLeftButton("取消", R.drawable.title_button_bg, 0, onClick);
		topView.initRightButton("提交", R.drawable.title_button_bg, 0, onClick);
		topView.initTextInView("百里挑一报名");
	}

	@Override
	public void initLayout() {
		super.initLayout();
		imgAvatar = (ImageView) findViewById(R.id.head_imageView);
		imgAvatar.setOnClickListener(onClick);
		userName = (EditText) findViewById(R.id.apply_name);
		mobile = (EditText) findViewById(R.id.apply_mobileNum);
		email = (EditText) findViewById(R.id.apply_email);
		imgChooseView = findViewById(R.id.blty_choose_image);
		imgChooseView.setOnClickListener(onClick);
		bltyEnrollText = (TextView) findViewById(R.id.blty_enroll_text);

		// The bundle is present when the verification screen sends the user back, and its values
		// restore the form. The avatar source is chosen in order: kept file, then kept path, then
		// a fresh server download.
		Bundle bundle = ((Activity) mContext).getIntent().getBundleExtra("bltyBundle");
		if (bundle != null) {
			userName.setText(bundle.getString("userName"));
			mobile.setText(bundle.getString("mobile"));
			email.setText(bundle.getString("email"));
			if (BaseApplication.bltyHeadFile != null) {
				simpleImageLoader.showLocalImage(imgAvatar, BaseApplication.bltyHeadFile.getAbsolutePath(), 3, false);
			} else if (!StringTool.isEmpty(BaseApplication.bltyHeadPath)) {
				simpleImageLoader.showLocalImage(imgAvatar, BaseApplication.bltyHeadPath, 3, false);
			} else {
				downLoadHeadAvatar();
			}
		} else {
			downLoadHeadAvatar();
		}
	}

	public class InitOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// One listener serves the avatar image, the choose-photo view and both top buttons,
			// dispatched on view id.
			switch (v.getId()) {
			case R.id.head_imageView:
			case R.id.blty_choose_image:
				showImageLoadDialog(R.string.dialog_msg_title_imageupload);
				break;
			case R.id.top_button_left:
				// Clearing the kept photo before finishing means a later visit to the form starts
				// without it.
				BaseApplication.bltyHeadPath = null;
				BaseApplication.bltyHeadFile = null;
				((Activity) mContext).finish();
				break;
			case R.id.top_button_right:
				validateApply();
				break;
			}
		}

	}

	/**
	 * 下载默认头像
	 */
	private void downLoadHeadAvatar() {
		// The loading dialog is closed by photoDownLoadListener or by taskFailure.
		LoadingDialog.showLoading(mContext, "数据加载中...");
		new PhotoAvatarGetTask(mContext, photoDownLoadListener, photoDownLoadListener,
				TaskKey.BLTY_DOWNLOAD_USER_HEAD_TASK).commit();
	}

	/**
	 * 验证报名信息
	 */
	private void validateApply() {
		// Checks stop at the first failure, each showing one message dialog. They test the photo,
		// then the name, then the mobile number and its format, then the email and its format. A
		// photo counts if userAvatar, bltyHeadFile or a non-empty bltyHeadPath exists.
		if (userAvatar == null 
				&& BaseApplication.bltyHeadFile == null
				&& StringTool.isEmpty(BaseApplication.bltyHeadPath)) {
			DialogTools.showMessgeDialog(mContext, "提示信息", "您还没有上传照片哦！");
		}else if (TextUtils.isEmpty(String.valueOf(userName.getText()))) {
			DialogTools.showMessgeDialog(mContext, "提示信息", "请输入您的真实姓名");
		} else if (TextUtils.isEmpty(String.valueOf(mobile.getText()))) {
			DialogTools.showMessgeDialog(mContext, "提示信息", "请输入您的手机号码");
		} else if (!VerifyTools.isMobileNO(String.valueOf(mobile.getText()))) {
			DialogTools.showMessgeDialog(mContext, "提示信息", "手机号码格式不正确");
		} else if (TextUtils.isEmpty(String.valueOf(email.getText()))) {
			DialogTools.showMessgeDialog(mContext, "提示信息", "请输入您的邮箱");
		} else if (!VerifyTools.isEmail(String.valueOf(email.getText()))) {
			DialogTools.showMessgeDialog(mContext, "提示信息", "邮箱格式不正确");
		} else {
			LoadingDialog.showLoading(mContext, "数据提交中...");
			// HEAD_UPLOAD is true once the server returned an existing photo. In that case no file
			// is sent; otherwise the locally picked userAvatar, or the kept bltyHeadFile, is attached.
			if (HEAD_UPLOAD) {
				new BltyEnrollTask(mContext, applyListener, applyListener, TaskKey.BLTY_USER_HEAD_TASK)
						.commit(String.valueOf(userName.getText()), String.valueOf(mobile.getText()),
								String.valueOf(email.getText()), null);
			} else {
				new BltyEnrollTask(mContext, applyListener, applyListener, TaskKey.BLTY_USER_HEAD_TASK)
						.commit(String.valueOf(userName.getText()), String.valueOf(mobile.getText()),
								String.valueOf(email.getText()), userAvatar != null ? userAvatar : BaseApplication.bltyHeadFile);
			}
		}
	}

	/**
	 * Result code 1 with data 1 means enrollment is done, and data 0 sends the user on to code
	 * verification. Code -1 shows the server message or a fallback text. Any other code or data
	 * only closes the loading dialog.
	 */
	private BaseTaskLayout.TaskListener<Integer> applyListener = new BaseTaskLayout.TaskListener<Integer>() {

		@Override
		public void onResult(TaskResult<Integer> result) {
			LoadingDialog.dismissLoading();
			switch (result.getCode()) {
			case 1:
				if (result.getData() == 1) {
					new AlertDialog.Builder(context).setMessage("您的报名信息已提交成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							((Activity) mContext).finish();
						}
					}).create().show();
				} else if (result.getData() == 0) {
					goApplyValidata();
				}
				break;
			case -1:
				if (StringTool.isEmpty(result.getMsg())) {
					showToastMsg("提交失败，请完善资料重新报名！");
				} else {
					showToastMsg(result.getMsg());
				}
				break;
			}
		}
	};

	/**
	 * Code 1 with a photo map marks the photo as already on the server, relabels the enroll text
	 * and shows the converted URL. The URL is also stored in bltyHeadPath, which lets
	 * validateApply count it as a photo. Null data clears HEAD_UPLOAD so the submit attaches a
	 * file. Code -3 falls back to the base listener's handling.
	 */
	private BaseTaskLayout.TaskListener<PhotoHashMap> photoDownLoadListener = new BaseTaskLayout.TaskListener<PhotoHashMap>() {

		@Override
		public void onResult(TaskResult<PhotoHashMap> result) {
			LoadingDialog.dismissLoading();
			switch (result.getCode()) {
			case -3:
				super.onResult(result);
				break;
			case 1:
				if (result.getData() != null) {
					HEAD_UPLOAD = true;
					bltyEnrollText.setText("重新上传");
					String tmpUrl = UrlTools.transformUrl(result.getData().get("photo"), "-40");
					BaseApplication.bltyHeadPath = tmpUrl;
					simpleImageLoader.showImage(imgAvatar, tmpUrl, 3, false);
				} else {
					HEAD_UPLOAD = false;
					bltyEnrollText.setText("上传照片");
				}
				break;
			case -1:
				showToastMsg(result.getMsg());
				break;
			}
		}
	};

	/**
	 * Uses the same "bltyBundle" keys that initLayout reads, so returning from the verification
	 * screen restores the form. This screen finishes after starting the next one.
	 */
	private void goApplyValidata() {
		Intent intent = new Intent(mContext, ApplayValidataActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("userName", String.valueOf(userName.getText()));
		bundle.putString("mobile", String.valueOf(mobile.getText()));
		bundle.putString("email", String.valueOf(email.getText()));
		intent.putExtra("bltyBundle", bundle);
		mContext.startActivity(intent);
		((Activity) mContext).finish();
	}

	/**
	 * Offers camera capture under IMAGECAPTUREKEY or gallery choice under IMAGECHOOSEKEY, both
	 * started from the hosting activity. The null listener on the negative button just closes the
	 * dialog.
	 */
	private void showImageLoadDialog(int title) {
		new AlertDialog.Builder(mContext).setTitle(title).setPositiveButton("拍照上传", new DialogInterface.OnClickListener() {
			// capture
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityIntentTools.imageCapture((Activity) mContext, IMAGECAPTUREKEY, TEMPORARYIMAGE, 1);
			}
		}).setNeutralButton("本地上传", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityIntentTools.imageChoose((Activity) mContext, "请选择照片进行上传", IMAGECHOOSEKEY, 1);
			}
		}).setNegativeButton("取消", null).show();
	}

	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LoadingDialog.dismissLoading();
		if (applyListener != null) {
			applyListener.onDestroy();
		}

		if (photoDownLoadListener != null) {
			photoDownLoadListener.onDestroy();
		}
	}

}
