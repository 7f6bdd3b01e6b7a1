/*
 * Builds the registration screen as a view: it collects account, password, nickname, gender,
 * birthday, height, city, education, marriage and salary into one User, checks them, and starts a
 * registration task. Picker dialogs report back through the DateExpand, CityExpand and ItemExpand
 * callbacks. These write into userEntity and into the int fields that preselect the next dialog.
 * After the registration task returns code 1, registerTaskListener starts a PhotoUploadTask when
 * an avatar file is set. userSignupRecover then closes the screen. The Context must be an
 * Activity, since it is cast to one to read the intent, start pickers and finish.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.RegisterMobileActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.PhotoHashMap;
import com.fentetix.blty.data.User;
import com.fentetix.blty.dialog.DialogTools;
import com.fentetix.blty.dialog.DialogTools_Expand;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.BaseTaskLayout;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.PhotoUploadTask;
import com.fentetix.blty.task.impl.UserRegisterTask;
import com.fentetix.blty.task.sync.UserCoreSyncTask;
import com.fentetix.blty.tools.ActivityIntentTools;
import com.fentetix.blty.tools.CommonTool;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.tools.VerifyTools;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 注册界面
 */
public class RegisterLayout extends BaseTaskLayout {

	/** 本地选择图片请求码 */
	public final int ImageChooseKey = 10;

	/**
	 * Request code handed to ActivityIntentTools.imageCapture together with TemporaryImage when
	 * the user picks "拍照上传".
	 */
	public final int ImageCaptureKey = 20;

	/**
	 * Name passed to imageCapture for the captured picture.
	 */
	public final String TemporaryImage = "temporaryImage";

	/** 用户类 */
	private User userEntity;

	/**
	 * Set once the user picks height, education, marriage or salary. From then on, switching
	 * gender no longer resets those choices through initItem.
	 */
	private boolean ITEMUPDATE = false;

	public ImageView imgAvatar;

	private Button buttonSubmit;

	/**
	 * editAccess is filled and disabled when a mobile number arrives in the launching intent.
	 */
	private EditText editAccess, editPassword, editNickname;

	private TextView textBirthday, textHeight, textCity, textEducation,
			textMarriage, textSalary;

	/**
	 * Each callback is created once in initLayout and reused by every dialog it serves.
	 */
	private DateExpand dateExpand;
	private CityExpand cityExpand;
	private ItemExpand itemExpand;

	/** 用户形象照 */
	public File userAvatar;

	/**
	 * True when the intent carries a non-empty mobileNumber. The email checks on the account are
	 * then skipped.
	 */
	private boolean MOBILE_REGISTER = false;
	private String mobileNumber = null;

	/**
	 * These keys are passed to showItemDialog and come back as t[0] in ItemExpand, telling which
	 * picker answered.
	 */
	private final int EXKEY_HEIGHT = 10;
	private final int EXKEY_EDUCATION = 20;
	private final int EXKEY_MARRIAGE = 30;
	private final int EXKEY_SALARY = 40;

	private Context mContext = null;

	/**
	 * Preselection state for the dialogs. year, month and day are the last picked date. height is
	 * a one-based position in the trimmed height list, so 43 opens the list at index 42. salary
	 * starts at 2, but initLayout's call to initItem sets it to 4 at once.
	 */
	private int year = 1990;
	private int month = 1;
	private int day = 1;
	private int height = 43;
	private int education = 4;
	private int marriage = 1;
	private int salary = 2;

	/**
	 * Unlike the two-argument constructor, this one also makes the view fill its parent.
	 */
	public RegisterLayout(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.register, this);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// Runs after inflation because initLayout looks up the inflated views.
		initLayout();
	}

	public RegisterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.register, this);
		initLayout();
	}

	/**
	 * 初始化注册界面
	 */
	@Override
	public void initLayout() {

		dateExpand = new DateExpand();
		cityExpand = new CityExpand();
		itemExpand = new ItemExpand();

		userEntity = new User();

		imgAvatar = (ImageView) findViewById(R.id.image_avatar);
		buttonSubmit = (Button) findViewById(R.id.button_submit);

		editAccess = (EditText) findViewById(R.id.edit_access);
		editPassword = (EditText) findViewById(R.id.edit_password);
		editNickname = (EditText) findViewById(R.id.edit_nickname);

		textBirthday = (TextView) findViewById(R.id.text_birthday);
		textHeight = (TextView) findViewById(R.id.text_height);
		textCity = (TextView) findViewById(R.id.text_city);
		textEducation = (TextView) findViewById(R.id.text_education);
		textMarriage = (TextView) findViewById(R.id.text_marriage);
		textSalary = (TextView) findViewById(R.id.text_salary);

		// Starts with the male defaults. This needs the TextViews found just above.
		initItem("1");

		((RadioGroup) findViewById(R.id.radiogroup_sex)).setOnCheckedChangeListener(new OnCheckedChange());

		OnClick onClick = new OnClick();
		imgAvatar.setOnClickListener(onClick);
		findViewById(R.id.layout_birthday).setOnClickListener(onClick);
		findViewById(R.id.layout_height).setOnClickListener(onClick);
		findViewById(R.id.layout_city).setOnClickListener(onClick);
		findViewById(R.id.layout_education).setOnClickListener(onClick);
		findViewById(R.id.layout_marriage).setOnClickListener(onClick);
		findViewById(R.id.layout_salary).setOnClickListener(onClick);
		findViewById(R.id.register_back).setOnClickListener(onClick);
		findViewById(R.id.mobileRegister).setOnClickListener(onClick);
		buttonSubmit.setOnClickListener(onClick);

		// The cast throws if the context is not an Activity.
		mobileNumber = ((Activity) mContext).getIntent().getStringExtra("mobileNumber");
		if (!TextUtils.isEmpty(mobileNumber)) {
			editAccess.setText(mobileNumber);
			editAccess.setEnabled(false);
			MOBILE_REGISTER = true;
		}
	}

	/**
	 * 设置默认显示的变量值
	 * 
	 * @param sexStr
	 */
	private void initItem(String sexStr) {
		// Any value other than "1" takes the female branch. Both branches set the same education,
		// marriage and salary. Only gender, height index and shown height differ (43 shows "172",
		// 31 shows "160").
		if (sexStr.equalsIgnoreCase("1")) {
			height = 43;
			education = 4;
			marriage = 1;
			salary = 4;
			userEntity.setGender("1");
			textHeight.setText("172");
			textEducation.setText("本科");
			textMarriage.setText("未婚");
			textSalary.setText(UserCoreSyncTask.getSalaryValue(String.valueOf(salary)));
			userEntity.setHeight("172");
			userEntity.setEducation("4");
			userEntity.setMarriage("1");
			userEntity.setSalary("4");
		} else {
			height = 31;
			education = 4;
			marriage = 1;
			salary = 4;
			userEntity.setGender("2");
			textHeight.setText("160");
			textEducation.setText("本科");
			textMarriage.setText("未婚");
			textSalary.setText(UserCoreSyncTask.getSalaryValue(String.valueOf(salary)));
			userEntity.setHeight("160");
			userEntity.setEducation("4");
			userEntity.setMarriage("1");
			userEntity.setSalary("4");
		}
	}

	/**
	 * 取得界面数据, 并验证提交
	 */
	private void submit() {
		// Only the three text fields are read here; every other field was already stored by the
		// picker callbacks.
		userEntity.setAccount(editAccess.getText().toString());
		userEntity.setPassword(editPassword.getText().toString());
		userEntity.setNickname(editNickname.getText().toString());

		// userSignup returns true only when an avatar is set and the task was committed. It
		// returns false on a failed check, and also when the skip-or-upload dialog is shown, which
		// handles the button and loading itself.
		if (userSignup(userEntity, userAvatar)) {
			buttonSubmit.setEnabled(false);
			LoadingDialog.showLoading(mContext, mContext.getString(R.string.loading_msg_upload));
		}
	}

	/**
	 * 处理用户创建的结果把界面恢复原样
	 */
	protected void userSignupRecover(boolean imgStatus, String msg) {
		// Always finishes the Activity at the end. The photo count is raised only when the upload
		// succeeded and the file still exists.
		LoadingDialog.dismissLoading();
		if(!TextUtils.isEmpty(msg)){
			showToastMsg(msg);
		}
		// When called with no avatar, as registerTaskListener does, neither branch runs and only
		// msg is shown.
		if (!imgStatus && userAvatar != null) {
			showToastMsg("形象照上传失败, 请重新上传");
		} else if (imgStatus && userAvatar != null) {
			if (userAvatar.exists()) {
				BaseApplication.loginUser.setPhotoCount((BaseApplication.loginUser.getPhotoCount() + 1));
			}
		}
		((Activity) mContext).finish();
	}

	/**
	 * 加载图片对话框
	 * 
	 * @param title
	 */
	private void showImageLoadDialog(int title) {
		// The camera and gallery buttons both start pickers on the host Activity, passing 1 as the
		// last argument. Cancel just closes the dialog.
		new AlertDialog.Builder(mContext).setTitle(title)
				.setPositiveButton("拍照上传", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityIntentTools.imageCapture((Activity) mContext, ImageCaptureKey, TemporaryImage, 1);
					}
				}).setNeutralButton("本地上传", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityIntentTools.imageChoose((Activity) mContext, "请选择照片进行上传", ImageChooseKey, 1);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 用户注册处理
	 * 
	 * @param entity
	 * @param photo
	 */
	private boolean userSignup(final User entity, File photo) {
		// The first failing check shows one message dialog and stops. For example, "abc" that
		// passes verifyPasswordFormat still fails the length check (3 < 6).
		boolean submitFlag = false;
		if (entity != null) {
			// The account checks are skipped in mobile registration because the account field is
			// prefilled and locked.
			if (!MOBILE_REGISTER && TextUtils.isEmpty(entity.getAccount())) {
				DialogTools.showMessgeDialog(mContext, "提示信息", getResources().getString(R.string.signup_account_null));
			} else if (!MOBILE_REGISTER && !VerifyTools.isEmail(entity.getAccount())) {
				DialogTools.showMessgeDialog(mContext, "提示信息", getResources().getString(R.string.signup_account_error));
			} else if (TextUtils.isEmpty(entity.getPassword())) {
				DialogTools.showMessgeDialog(mContext, "提示信息",
						getResources().getString(R.string.signup_password_null));
			} else if (!VerifyTools.verifyPasswordFormat(entity.getPassword())) {
				DialogTools.showMessgeDialog(mContext, "提示信息",
						getResources().getString(R.string.signup_password_format));

			} else if (entity.getPassword().length() < 6) {
				DialogTools.showMessgeDialog(mContext, "提示信息",
						getResources().getString(R.string.signup_password_short));
			} else if (entity.getPassword().length() > 20) {
				DialogTools.showMessgeDialog(mContext, "提示信息",
						getResources().getString(R.string.signup_password_long));
			} else if (TextUtils.isEmpty(entity.getNickname())) {
				DialogTools.showMessgeDialog(mContext, "提示信息",
						getResources().getString(R.string.signup_nickname_null));
			} else if (!VerifyTools.isNickName(entity.getNickname())) {
				DialogTools.showMessgeDialog(mContext, "提示信息",
						getResources().getString(R.string.signup_nickname_error));
			} else if (TextUtils.isEmpty(entity.getGender())) {
				DialogTools.showMessgeDialog(mContext, "提示信息", getResources().getString(R.string.signup_sex_null));
			} else if (TextUtils.isEmpty(entity.getYear()) || TextUtils.isEmpty(entity.getMonth())
					|| TextUtils.isEmpty(entity.getDay())) {
				DialogTools.showMessgeDialog(mContext, "提示信息",
						getResources().getString(R.string.signup_birthday_null));
			} else if (TextUtils.isEmpty(entity.getWorkCity())) {
				DialogTools.showMessgeDialog(mContext, "提示信息",
						getResources().getString(R.string.signup_residence_null));
			} else if (TextUtils.isEmpty(entity.getMarriage())) {
				DialogTools.showMessgeDialog(mContext, "提示信息",
						getResources().getString(R.string.signup_marriage_null));
			} else if (TextUtils.isEmpty(entity.getHeight())) {
				DialogTools.showMessgeDialog(mContext, "提示信息",
						getResources().getString(R.string.signup_height_null));
			} else if (TextUtils.isEmpty(entity.getEducation())) {
				DialogTools.showMessgeDialog(mContext, "提示信息",
						getResources().getString(R.string.signup_education_null));
			} else if (TextUtils.isEmpty(entity.getSalary())) {
				DialogTools.showMessgeDialog(mContext, "提示信息",
						getResources().getString(R.string.signup_salary_null));
			} else {
				// With no avatar the method returns false. The submit button is then disabled and
				// the loading dialog shown only when the user picks "跳过" and registration
				// starts.
				if (userAvatar == null) {
					new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage("上传形象照将极大提高您的受关注度哦")
					.setPositiveButton("跳过", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							buttonSubmit.setEnabled(false);
							LoadingDialog.showLoading(mContext, mContext.getString(R.string.loading_msg_upload));
							// The same task key is used whether or not MOBILE_REGISTER is set.
							new UserRegisterTask(mContext, registerTaskListener, registerTaskListener, 
									TaskKey.USER_MOBILE_REG_TASK).commit(entity);
						}
					}).setNegativeButton("上传", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Registration does not start on this path; after picking a photo the
							// user must press submit again.
							showImageLoadDialog(R.string.dialog_msg_title_imageupload);
						}
					}).show();
				} else {
					new UserRegisterTask(mContext, registerTaskListener, registerTaskListener, 
							TaskKey.USER_MOBILE_REG_TASK).commit(entity);
					submitFlag = true;
				}
			}
		}
		return submitFlag;
	}

	/**
	 * After super.onResult runs, only code 1 gets handled in this switch. Any other code leaves
	 * the button and loading state to the base class.
	 */
	private BaseTaskLayout.TaskListener<Void> registerTaskListener = new BaseTaskLayout.TaskListener<Void>(){
		@Override
		public void onResult(TaskResult<Void> result) {
			super.onResult(result);
			switch(result.getCode()){
			case 1:
				if (userAvatar != null) {
					// With an avatar, success here is not final: the photo upload listener
					// finishes the screen.
					new PhotoUploadTask(context, photoUploadTaskListener, photoUploadTaskListener, TaskKey.PHOTO_UPLOAD_TASK)
							.commit(userAvatar,1);
				} else {
					// With no avatar there is nothing to upload, so the screen closes at once with
					// the server message.
					userSignupRecover(false, result.getMsg());
				}
				break;
			}
		}
	};

	/**
	 * Unlike registerTaskListener, this does not call super.onResult. Codes other than 1, -1 and
	 * -3 leave the loading dialog open.
	 */
	private TaskListener<ArrayList<PhotoHashMap>> photoUploadTaskListener = new TaskListener<ArrayList<PhotoHashMap>>(){
		@Override
		public void onResult(TaskResult<ArrayList<PhotoHashMap>> result) {
			switch (result.getCode()) {
			case 1:
				userSignupRecover(true, result.getMsg());
				break;
			case -1:
				// The error text is shown first. userSignupRecover then adds the photo failure
				// toast and closes the screen.
				showToastMsg(result.getErrorMsg());
				userSignupRecover(false, result.getMsg());
				break;
			case -3:
				BaseApplication.handlerException(result.getException());
				userSignupRecover(false, result.getMsg());
				break;
			}
		}
	};
	
	
	/**
	 * Dismissing the dialog and re-enabling the button lets the user correct input and submit
	 * again.
	 */
	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
		buttonSubmit.setEnabled(true);
	};

	@Override
	public void onDestroy() {
		// Both listeners are told to stop, so results that arrive later are not applied to a
		// destroyed screen.
		registerTaskListener.onDestroy();
		photoUploadTaskListener.onDestroy();
	}
	
	/** 日期选择回调接口 */
	private class DateExpand implements DialogTools_Expand<Integer> {

		@Override
		public void result(Integer[] t) {
			// t is year, month and day, e.g. [1992, 5, 8] shows "1992-5-8". They are kept as ints
			// too, so the next date dialog opens on this date.
			textBirthday.setText(t[0] + "-" + t[1] + "-" + t[2]);
			userEntity.setYear(String.valueOf(t[0]));
			userEntity.setMonth(String.valueOf(t[1]));
			userEntity.setDay(String.valueOf(t[2]));
			year = t[0];
			month = t[1];
			day = t[2];
		}
	}

	/** 城市选择回调接口 */
	private class CityExpand implements DialogTools_Expand<String> {

		@Override
		public void result(String[] t) {
			// Shows t[0] and t[2] but stores t[3] as the work city; t[1] is not used.
			textCity.setText(t[0] + " " + t[2]);
			userEntity.setWorkCity(t[3]);
		}
	}

	/** 单一Item选择回调接口 */
	private class ItemExpand implements DialogTools_Expand<Integer> {

		@Override
		public void result(Integer[] t) {
			// t[0] is the EXKEY sent by showItemDialog and t[1] the zero-based choice. This
			// callback never sets text; the TextView is handed to showItemDialog.
			TreeMap<String, String> map = null;
			switch (t[0]) {
			case EXKEY_HEIGHT:
				ITEMUPDATE = true;
				String[] heightDatas = StringTool.removeFirstItem(mContext.getResources().getStringArray(
						R.array.height));
				// The stored height is the label itself. The index is kept one-based, so choosing
				// t[1] = 9 gives height 10, and the dialog reopens at 9.
				userEntity.setHeight(heightDatas[t[1]]);
				height = t[1] + 1;
				break;
			case EXKEY_EDUCATION:
				ITEMUPDATE = true;
				map = BaseApplication.dataDictionary.get("education");
				// t[1] + 1 offsets for the first dictionary entry, which removeFirstItem dropped
				// from the list the dialog showed.
				education = CommonTool.getIndexFromTreeMap(map, String.valueOf(t[1] + 1));
				userEntity.setEducation(CommonTool.getValueFromTreeMap(map, t[1] + 1).get("key"));
				break;
			case EXKEY_MARRIAGE:
				ITEMUPDATE = true;
				map = BaseApplication.dataDictionary.get("marriage");
				marriage = CommonTool.getIndexFromTreeMap(map, String.valueOf(t[1] + 1));
				userEntity.setMarriage(CommonTool.getValueFromTreeMap(map, t[1] + 1).get("key"));
				break;
			case EXKEY_SALARY:
				ITEMUPDATE = true;
				// The chosen salary label is turned back into its key. That key is both stored and
				// used by getSalaryIndex to preselect next time.
				salary = UserCoreSyncTask.getSalaryKey(UserCoreSyncTask.getSalaryArray(true)[t[1]]);
				userEntity.setSalary(String.valueOf(salary));
				break;
			}
		}

	}

	private class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_birthday:
				// Opens on the last picked date, or 1990-1-1 before any pick.
				DialogTools.showDateDialog(mContext, dateExpand, year, month, day);
				break;
			case R.id.layout_height:
				String[] heightDatas = StringTool.removeFirstItem(mContext.getResources().getStringArray(R.array.height));
				// height - 1 turns the one-based field back into the dialog's zero-based
				// selection.
				DialogTools.showItemDialog(mContext, R.string.dialog_msg_title_height, heightDatas, height - 1,
						textHeight, itemExpand, EXKEY_HEIGHT);
				break;
			case R.id.layout_city:
				DialogTools.showCityDialog(mContext, R.string.dialog_msg_title_workcity, null, cityExpand);
				break;
			case R.id.layout_education:
				// The first dictionary value is removed, matching the offset that ItemExpand adds
				// back.
				String[] eduDatas = StringTool.removeFirstItem(BaseApplication.dataDictionary.get("education")
						.values().toArray(new String[0]));
				DialogTools.showItemDialog(mContext, R.string.dialog_msg_title_education, eduDatas, education - 1,
						textEducation, itemExpand, EXKEY_EDUCATION);
				break;
			case R.id.layout_marriage:
				String[] marriageDatas = StringTool.removeFirstItem(BaseApplication.dataDictionary.get("marriage").values().toArray(new String[0]));
				DialogTools.showItemDialog(mContext, R.string.dialog_msg_title_marriage, marriageDatas, marriage - 1, textMarriage, itemExpand, EXKEY_MARRIAGE);
				break;
			case R.id.layout_salary:
				// Both the list and the index use the same true flag, so positions line up with
				// ItemExpand's lookup.
				DialogTools.showItemDialog(mContext, R.string.dialog_msg_title_salary, UserCoreSyncTask.getSalaryArray(true),
						UserCoreSyncTask.getSalaryIndex(String.valueOf(salary), true), textSalary, itemExpand,
						EXKEY_SALARY);
				break;
			case R.id.image_avatar:
				showImageLoadDialog(R.string.dialog_msg_title_imageupload);
				break;
			case R.id.button_submit:
				submit();
				break;
			// Leaves without saving anything entered.
			case R.id.register_back:// 返回按钮
				((Activity) mContext).finish();
				break;
			case R.id.mobileRegister:
				// Opens the mobile registration screen without finishing this one.
				ActivityIntentTools.gotoActivity(mContext, RegisterMobileActivity.class);
				break;
			}
		}
	}

	private class OnCheckedChange implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int groupId) {
			// groupId is the id of the checked button. Gender is always stored. The height,
			// education, marriage and salary defaults are reset only while no item was picked;
			// birthday and city are never reset. Any other id stores "1" without resetting items.
			switch (groupId) {
			case R.id.radiobut_man:
				userEntity.setGender("1");
				if (!ITEMUPDATE) {
					initItem("1");
				}
				break;
			case R.id.radiobut_woman:
				userEntity.setGender("2");
				if (!ITEMUPDATE) {
					initItem("2");
				}
				break;
			default:
				userEntity.setGender("1");
				break;
			}
		}
	}

	

}
