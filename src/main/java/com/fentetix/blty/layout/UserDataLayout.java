/*
 * Shows a user's profile for editing and sends changes back through the superclass task methods.
 * The constructors start loading the user's data, and the layout is only inflated and bound once
 * returnGetUserData delivers the User, so the view fields stay null until then. The picker rows
 * open item dialogs whose choices come back through ItemExpand and change only the in-memory
 * userEntity. The submit button then sends that entity, with the monologue text, in one
 * editUserData call. The avatar row starts a camera or gallery pick; onActivityResult_2 uploads
 * the file and uploadPhotoResult shows it and bumps the photo count.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.PhotoHashMap;
import com.fentetix.blty.data.User;
import com.fentetix.blty.dialog.DialogTools;
import com.fentetix.blty.dialog.DialogTools_Expand;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.image.ImageDimension;
import com.fentetix.blty.image.SimpleImageLoader;
import com.fentetix.blty.layoutframe.UserProfileLayoutFrame;
import com.fentetix.blty.task.sync.UserCoreSyncTask;
import com.fentetix.blty.tools.ActivityIntentTools;
import com.fentetix.blty.tools.CommonTool;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.tools.UrlTools;
import com.fentetix.blty.view.more.TopView;

import java.io.File;
import java.util.ArrayList;

public class UserDataLayout extends UserProfileLayoutFrame {
	private ImageView imgAvatar;
	private TextView textNickname,textDetail,textId,textPhotocount,textNation,textProfession,textSalary,
						textBloodtype,textLivingconditions,textCarconditions,textChildconditions;
	private EditText editMonologue;
	private Button buttonSubmit;
	
	/**
	 * Stays null until the first load succeeds; taskFailure uses that null to tell a failed
	 * initial load from a failed save.
	 */
	private User userEntity;							//用户实体数据
	private ItemExpand expand;
	/**
	 * Set from the picked or captured image in onActivityResult_2 and read again in
	 * uploadPhotoResult to show that local file as the new avatar.
	 */
	private String filePath;
	/**
	 * These two request codes alone decide whether onActivityResult_2 claims a result, so they
	 * must not clash with other codes the activity routes through it.
	 */
	private final int ImageChooseKey = 301;				//本地上传 点击事件回调 回调值 (修改用户头像)
	private final int ImageCaptureKey = 302;			//相机上传 点击事件回调 回调值 (修改用户头像)
	/**
	 * The same name is used in onActivityResult_2 to rebuild the capture path as external storage
	 * plus this name plus ".png".
	 */
	private final String TemporaryImage = "temporaryImage";
	
	/**
	 * Each tag is passed to showItemDialog and comes back as t[0] in ItemExpand.result to pick
	 * which field to set, so the values must stay distinct.
	 */
	private final int EXKEY_NATION = 10;				//民族监听
	private final int EXKEY_PRORESSION = 20;			//职业监听
	private final int EXKEY_SALARY = 30;				//收入监听
	private final int EXKEY_BLOODTYPE = 40;				//血型监听
	private final int EXKEY_LIVING = 50;				//居住状况监听
	private final int EXKEY_CAR = 60;					//购车状况监听
	private final int EXKEY_CHILD = 70;					//子女状况监听
	
	private OnClick onClick = new OnClick();	
	private SimpleImageLoader simpleImageLoader;
	
	public UserDataLayout(Context context) {
		super(context);
		// The context is cast to Activity here and in several handlers, so a non-Activity context
		// fails with ClassCastException.
		simpleImageLoader = new SimpleImageLoader((Activity)context);
		// The loading dialog is shown only when getUserData reports that the request actually
		// started.
		if(getUserData()) LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
	}

	public UserDataLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		simpleImageLoader = new SimpleImageLoader((Activity)context);
		if(getUserData()) LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
	}

	@Override
	public void initTopView(TopView topView) {
		topView.initBackButton(onClick);
		topView.unVisibleRightButton();
		topView.initTextInView("编辑资料");
	}
	
	private void viewInit(){
		imgAvatar = (ImageView)findViewById(R.id.image_avatar);
		textNickname = (TextView)findViewById(R.id.text_nickname);
		textDetail = (TextView)findViewById(R.id.text_detail);
		textId = (TextView)findViewById(R.id.text_id);
		textPhotocount = (TextView)findViewById(R.id.text_photocount);
		textNation = (TextView)findViewById(R.id.text_nation);
		textProfession = (TextView)findViewById(R.id.text_profession);
		textSalary = (TextView)findViewById(R.id.text_salary);
		textBloodtype = (TextView)findViewById(R.id.text_bloodtype);
		textLivingconditions = (TextView)findViewById(R.id.text_livingconditions);
		textCarconditions = (TextView)findViewById(R.id.text_carconditions);
		textChildconditions = (TextView)findViewById(R.id.text_childconditions);
		editMonologue = (EditText)findViewById(R.id.edit_monologue);
		buttonSubmit = (Button)findViewById(R.id.button_submit);
		
		findViewById(R.id.layout_basic).setOnClickListener(onClick);
		findViewById(R.id.layout_nation).setOnClickListener(onClick);
		findViewById(R.id.layout_profession).setOnClickListener(onClick);
		findViewById(R.id.layout_salary).setOnClickListener(onClick);
		findViewById(R.id.layout_bloodtype).setOnClickListener(onClick);
		findViewById(R.id.layout_livingconditions).setOnClickListener(onClick);
		findViewById(R.id.layout_carconditions).setOnClickListener(onClick);
		findViewById(R.id.layout_childconditions).setOnClickListener(onClick);
		buttonSubmit.setOnClickListener(onClick);
	}
	
	private void dataInit(User entity){
		this.userEntity = entity;
		
		simpleImageLoader.showImage(imgAvatar, UrlTools.transformUrl(userEntity.getAvatar(),"-30"), ImageDimension.USER_INFO_HEAD);
		textNickname.setText(userEntity.getNickname());
		// Joins the fields with " | " and appends "cm" to the height, e.g. height 170 gives "... |
		// 170cm | ...".
		textDetail.setText(userEntity.getBirthday()+" | "+userEntity.getGender()+" | "+userEntity.getHeight()+"cm | "+userEntity.getEducation());
		textId.setText(userEntity.getUserId());
		textPhotocount.setText(userEntity.getPhotoCount()+"张照片");
		// Each stored code is looked up in the matching dictionary to get its display label; a
		// code missing from the dictionary yields null, which goes through transformNullValue
		// before display.
		textNation.setText(StringTool.transformNullValue(BaseApplication.dataDictionary.get("nation").get(userEntity.getNation())));
		textProfession.setText(StringTool.transformNullValue(BaseApplication.dataDictionary.get("occupation").get(userEntity.getOccupation())));
		// Salary is not in the dictionary; its label comes from UserCoreSyncTask using the
		// salary's string form.
		textSalary.setText(StringTool.transformNullValue(UserCoreSyncTask.getSalaryValue(String.valueOf(userEntity.getSalary()))));
		textBloodtype.setText(StringTool.transformNullValue(BaseApplication.dataDictionary.get("bloodType").get(userEntity.getBloodType())));
		textLivingconditions.setText(StringTool.transformNullValue(BaseApplication.dataDictionary.get("house").get(userEntity.getHouse())));
		textCarconditions.setText(StringTool.transformNullValue(BaseApplication.dataDictionary.get("car").get(userEntity.getCar())));
		textChildconditions.setText(StringTool.transformNullValue(BaseApplication.dataDictionary.get("children").get(userEntity.getChildren())));
		editMonologue.setText(userEntity.getIntroduce());
	}
	
	@Override
	protected void returnGetUserData(User entity, String msg) {
		LoadingDialog.dismissLoading();
		// Inflation happens here rather than in the constructor, so viewInit and dataInit must run
		// after it.
		LayoutInflater.from(context).inflate(R.layout.userdata_layout, this);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		if(!TextUtils.isEmpty(msg)) showToastMsg(msg);
		// Created before viewInit so the click handlers already have a non-null expand to hand to
		// the item dialogs.
		expand = new ItemExpand();
		viewInit();
		dataInit(entity);
	}
	
	@Override
	protected void returnEditUserData(String msg) {
		LoadingDialog.dismissLoading();
		if(!TextUtils.isEmpty(msg)) showToastMsg(msg);
		// Re-enables the button disabled by the submit click once the save returns.
		buttonSubmit.setEnabled(true);
	}
	
	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
		// No entity means the initial load failed, so a retry dialog is offered; otherwise a save
		// failed and the submit button is re-enabled.
		if(userEntity==null){
			new AlertDialog.Builder(context).setTitle(R.string.dialog_msg_title_taskerror).
				setPositiveButton("重试", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(getUserData()) LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
					}
				}).setNegativeButton("取消", null).create().show();
		}else{
			buttonSubmit.setEnabled(true);
		}
		super.taskFailure();
	}
	
	private void showImageLoadDialog(int title){
		new android.app.AlertDialog.Builder(context).setTitle(title)
			.setPositiveButton("拍照上传", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityIntentTools.imageCapture((Activity)context, ImageCaptureKey, TemporaryImage, KEY_ISAVATAR);
				}
			})
			.setNeutralButton("本地上传", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityIntentTools.imageChoose((Activity)context, "请选择照片进行上传", ImageChooseKey, KEY_ISAVATAR);
				}
			}).setNegativeButton("取消", null).show();
	}
	
	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		boolean handled = false;
		// Both image codes count as handled even when the user cancels, so the caller does not
		// pass them on; any other code returns false.
		if(ImageChooseKey==requestCode || ImageCaptureKey==requestCode){
			handled = true;
			if(resultCode != Activity.RESULT_OK) return handled;
			Uri uri = null;
			// A gallery pick carries its Uri in the intent, while a capture is read back from the
			// fixed file under external storage.
			if(ImageChooseKey == requestCode) uri = data.getData();
			else if(ImageCaptureKey == requestCode) uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TemporaryImage + ".png"));
			filePath = ActivityIntentTools.getIntentDataFilePath((Activity)context, uri);
			// Stops when no file path can be resolved from the Uri, so no upload starts.
			if(filePath==null) return handled;
			// The upload dialog is shown only when uploadPhoto reports that the upload started.
			if(uploadPhoto(new File(filePath), KEY_ISAVATAR)) LoadingDialog.showLoading(context, R.string.loading_msg_upload);
		}
		return handled;
	}
	
	@Override
	protected void uploadPhotoResult(ArrayList<PhotoHashMap> pms, String msg) {
		LoadingDialog.dismissLoading();
		if(!TextUtils.isEmpty(msg)) showToastMsg(msg);
		// Shows the local file just uploaded instead of fetching the avatar again from the server.
		simpleImageLoader.showLocalImage(imgAvatar, filePath, 2, false);
		// Adds one to the count for each upload result, e.g. 5 becomes "6张照片".
		userEntity.setPhotoCount(userEntity.getPhotoCount()+1);
		textPhotocount.setText(userEntity.getPhotoCount()+"张照片");
		super.uploadPhotoResult(pms, msg);
	}
	
	private class OnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The top bar's back button closes the hosting activity.
			case R.id.top_button_left:
				((Activity)context).finish();
				break;
			case R.id.layout_basic:
				showImageLoadDialog(R.string.dialog_msg_title_imageupload);
				break;
			case R.id.layout_nation:
				// The dialog lists the dictionary's values in iteration order and preselects the
				// current code's index; ItemExpand relies on that same order to map the chosen
				// index back to a code.
				DialogTools.showItemDialog(context, R.string.dialog_msg_title_nation, 
						BaseApplication.dataDictionary.get("nation").values().toArray(new String[0]), 
						CommonTool.getIndexFromTreeMap(BaseApplication.dataDictionary.get("nation"), userEntity.getNation()), 
						textNation, expand, EXKEY_NATION);
				break;
			case R.id.layout_profession:
				DialogTools.showItemDialog(context, R.string.dialog_msg_title_profession, 
						BaseApplication.dataDictionary.get("occupation").values().toArray(new String[0]), 
						CommonTool.getIndexFromTreeMap(BaseApplication.dataDictionary.get("occupation"), userEntity.getOccupation()), 
						textProfession, expand, EXKEY_PRORESSION);
				break;
			case R.id.layout_salary:
				// Salary uses UserCoreSyncTask's array with the flag true; ItemExpand rebuilds the
				// same array with true, so both flags must match or the index points at a
				// different label.
				DialogTools.showItemDialog(context, R.string.dialog_msg_title_salary, 
						UserCoreSyncTask.getSalaryArray(true), 
						UserCoreSyncTask.getSalaryIndex(String.valueOf(userEntity.getSalary()), true),
						textSalary, expand, EXKEY_SALARY);
				break;
			case R.id.layout_bloodtype:
				DialogTools.showItemDialog(context, R.string.dialog_msg_title_bloodtype, 
						BaseApplication.dataDictionary.get("bloodType").values().toArray(new String[0]), 
						CommonTool.getIndexFromTreeMap(BaseApplication.dataDictionary.get("bloodType"), userEntity.getBloodType()), 
						textBloodtype, expand, EXKEY_BLOODTYPE);
				break;
			case R.id.layout_livingconditions:
				DialogTools.showItemDialog(context, R.string.dialog_msg_title_livingconditions, 
						BaseApplication.dataDictionary.get("house").values().toArray(new String[0]), 
						CommonTool.getIndexFromTreeMap(BaseApplication.dataDictionary.get("house"), userEntity.getHouse()), 
						textLivingconditions, expand, EXKEY_LIVING);
				break;
			case R.id.layout_carconditions:
				DialogTools.showItemDialog(context, R.string.dialog_msg_title_carconditions, 
						BaseApplication.dataDictionary.get("car").values().toArray(new String[0]), 
						CommonTool.getIndexFromTreeMap(BaseApplication.dataDictionary.get("car"), userEntity.getCar()), 
						textCarconditions, expand, EXKEY_CAR);
				break;
			case R.id.layout_childconditions:
				DialogTools.showItemDialog(context, R.string.dialog_msg_title_childconditions, 
						BaseApplication.dataDictionary.get("children").values().toArray(new String[0]), 
						CommonTool.getIndexFromTreeMap(BaseApplication.dataDictionary.get("children"), userEntity.getChildren()), 
						textChildconditions, expand, EXKEY_CHILD);
				break;
			case R.id.button_submit:
				String introduce = editMonologue.getText().toString();
				// An empty monologue blocks the whole submit, including any picker changes.
				if(StringTool.isEmpty(introduce)) {
					showToastMsg("内心独白不能为空");
					return;
				}
				// userEntity already holds every picker change, so this one call sends them all
				// together.
				userEntity.setIntroduce(introduce);
				if(editUserData(userEntity)){
					// Disabled to stop a second submit until returnEditUserData or taskFailure
					// enables it again.
					buttonSubmit.setEnabled(false);
					LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_upload));
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Receives the dialog choice as a pair: t[0] is the EXKEY tag and t[1] the chosen index.
	 */
	private class ItemExpand implements DialogTools_Expand<Integer>{
		@Override
		public void result(Integer[] t) {
			switch (t[0]) {
			case EXKEY_NATION:
				// getValueFromTreeMap finds the entry at index t[1], and its "key" value is the
				// code stored on the user.
				userEntity.setNation(CommonTool.getValueFromTreeMap(BaseApplication.dataDictionary.get("nation"), t[1]).get("key"));
				break;
			case EXKEY_PRORESSION:
				userEntity.setOccupation(CommonTool.getValueFromTreeMap(BaseApplication.dataDictionary.get("occupation"), t[1]).get("key"));
				break;
			case EXKEY_SALARY:
				// The index picks a label from the salary array, getSalaryKey turns the label into
				// its key, and that key is stored as a string.
				userEntity.setSalary(String.valueOf(UserCoreSyncTask.getSalaryKey(UserCoreSyncTask.getSalaryArray(true)[t[1]])));
				break;
			case EXKEY_BLOODTYPE:
				userEntity.setBloodType(CommonTool.getValueFromTreeMap(BaseApplication.dataDictionary.get("bloodType"), t[1]).get("key"));
				break;
			case EXKEY_LIVING:
				userEntity.setHouse(CommonTool.getValueFromTreeMap(BaseApplication.dataDictionary.get("house"), t[1]).get("key"));
				break;
			case EXKEY_CAR:
				userEntity.setCar(CommonTool.getValueFromTreeMap(BaseApplication.dataDictionary.get("car"), t[1]).get("key"));
				break;
			case EXKEY_CHILD:
				userEntity.setChildren(CommonTool.getValueFromTreeMap(BaseApplication.dataDictionary.get("children"), t[1]).get("key"));
				break;
			default:
				break;
			}
		}
	}
}
