/*
 * Android registration form that collects a nickname, gender, birthday, work city, height,
 * education, marriage and salary into one User, taking the nickname from the launching activity's
 * "nickname" extra. Picker dialogs report back through the date, city and item callbacks. Each
 * callback updates the label, the User field and the index field that preselects that picker next
 * time. Until any item picker reports, a gender change resets the item defaults. Submit validates
 * the User, then commits QQRegisterTask, and its listener finishes the activity on code 1.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.LoginActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.User;
import com.fentetix.blty.dialog.DialogTools;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.BaseTaskLayout;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.QQRegisterTask;
import com.fentetix.blty.task.sync.UserCoreSyncTask;
import com.fentetix.blty.tools.ActivityIntentTools;
import com.fentetix.blty.tools.CommonTool;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.tools.VerifyTools;

import java.util.TreeMap;

public class QQRegisterLayout extends BaseTaskLayout {
	/**
	 * Set to true by the first item picker result, whatever it is; after that, gender changes keep
	 * the user's chosen items instead of restoring gender defaults.
	 */
	private boolean ITEMUPDATE = false;
	/**
	 * Keys handed to showItemDialog and returned as datas[0] to ItemExpand so it knows which
	 * picker answered; they must stay distinct.
	 */
	private final int EXKEY_HEIGHT = 10;
	private final int EXKEY_EDUCATION = 20;
	private final int EXKEY_MARRIAGE = 30;
	private final int EXKEY_SALARY = 40;
	private DateExpand dateExpand;
	private CityExpand cityExpand;
	private ItemExpand itemExpand;
	private User userEntity;
	private Context mContext = null;
	private Button buttonSubmit;
	private EditText editNickname;
	private TextView textBirthday;
	private TextView textCity;
	private TextView textHeight;
	private TextView textEducation;
	private TextView textMarriage;
	private TextView textSalary;
	/**
	 * Seed values for the date dialog only; the User's year, month and day stay empty until
	 * DateExpand runs, so submission is blocked until a date is picked.
	 */
	private int year = 1990;
	private int month = 1;
	private int day = 1;
	/**
	 * One-based position in the height array after its first entry is removed; 43 preselects index
	 * 42, shown as 172.
	 */
	private int height = 43;// 172
	/**
	 * education and marriage are one-based positions like height, while salary holds a salary key
	 * that getSalaryIndex converts; initItem overwrites all four during construction.
	 */
	private int education = 4;
	private int marriage = 1;
	private int salary = 2;

	public QQRegisterLayout(Context context) {
		super(context);
		mContext = context;
		// The form is inflated with this view as its parent.
		LayoutInflater.from(context).inflate(R.layout.qq_register, this);
		// Only this constructor forces fill-parent size; the XML constructor keeps the params from
		// the layout file.
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		initLayout();
	}

	public QQRegisterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.qq_register, this);
		initLayout();
	}

	@Override
	public void initLayout() {
		dateExpand = new DateExpand();
		cityExpand = new CityExpand();
		itemExpand = new ItemExpand();
		userEntity = new User();
		buttonSubmit = (Button) findViewById(R.id.button_submit);

		// 昵称
		editNickname = (EditText) findViewById(R.id.edit_nickname);

		// The cast requires the context to be an Activity, otherwise it throws ClassCastException.
		Intent intent = ((Activity) mContext).getIntent();
		if (intent != null) {
			if (!StringTool.isEmpty(intent.getStringExtra("nickname")))
				editNickname.setText(intent.getStringExtra("nickname"));
		}

		// 生日
		textBirthday = (TextView) findViewById(R.id.text_birthday);
		// 身高
		textHeight = (TextView) findViewById(R.id.text_height);
		// 工作城市
		textCity = (TextView) findViewById(R.id.text_city);
		// 学历
		textEducation = (TextView) findViewById(R.id.text_education);
		// 婚否
		textMarriage = (TextView) findViewById(R.id.text_marriage);
		// 月薪
		textSalary = (TextView) findViewById(R.id.text_salary);
		// 初始化
		initItem("1");
		// 性别
		RadioGroup radiogroupSex = (RadioGroup) findViewById(R.id.radiogroup_sex);
		// Attaching the listener does not fire it, so the male defaults set just above stay until
		// the user changes gender.
		radiogroupSex.setOnCheckedChangeListener(new OnCheckedChange());

		// One listener instance serves every row and dispatches on the clicked view's id.
		OnClick onClick = new OnClick();
		findViewById(R.id.layout_birthday).setOnClickListener(onClick);
		findViewById(R.id.layout_height).setOnClickListener(onClick);
		findViewById(R.id.layout_city).setOnClickListener(onClick);
		findViewById(R.id.layout_education).setOnClickListener(onClick);
		findViewById(R.id.layout_marriage).setOnClickListener(onClick);
		findViewById(R.id.layout_salary).setOnClickListener(onClick);
		findViewById(R.id.register_back).setOnClickListener(onClick);
		buttonSubmit.setOnClickListener(onClick);
		
	}

	/**
	 * Any value other than "1" gets the female defaults (height 160 at position 31). Both branches
	 * use education 4, marriage 1 and salary 4. Each value is written to the index field, the
	 * label and the User, and these three must change together.
	 */
	private void initItem(String sexStr) {
		if (sexStr.equalsIgnoreCase("1")) {
			height = 43;// 172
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
			height = 31;// 160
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
	 * The button is disabled only when the task was actually committed, which blocks repeat
	 * submits while loading; taskFailure enables it again.
	 */
	private void submit() {
		userEntity.setNickname(editNickname.getText().toString());
		if (userSignup(userEntity)) {
			buttonSubmit.setEnabled(false);
			LoadingDialog.showLoading(mContext,mContext.getString(R.string.loading_msg_upload));
		}
	}

	// 注册提交
	private boolean userSignup(User entity) {
		// Fields are checked in a fixed order and only the first empty or invalid one is reported.
		// A null entity returns false without any message.
		boolean flag = false;
		if (null != entity) {
			if (TextUtils.isEmpty(entity.getNickname())) {
				DialogTools.showMessgeDialog(mContext,"提示信息", getResources()
						.getString(R.string.signup_nickname_null));
			} else if (!VerifyTools.isNickName(entity.getNickname())) {
				DialogTools.showMessgeDialog(mContext,"提示信息",  getResources().getString(
						R.string.signup_nickname_error));
			} else if (TextUtils.isEmpty(entity.getGender())) {
				DialogTools.showMessgeDialog(mContext,"提示信息",getResources().getString(R.string.signup_sex_null));
			} else if (TextUtils.isEmpty(entity.getYear())
					|| TextUtils.isEmpty(entity.getMonth())
					|| TextUtils.isEmpty(entity.getDay())) {
				DialogTools.showMessgeDialog(mContext, "提示信息",getResources().getString(
						R.string.signup_birthday_null));

			} else if (TextUtils.isEmpty(entity.getWorkCity())) {
				DialogTools.showMessgeDialog(mContext, "提示信息",getResources().getString(
						R.string.signup_residence_null));
			} else if (TextUtils.isEmpty(entity.getMarriage())) {
				DialogTools.showMessgeDialog(mContext,"提示信息", getResources().getString(
						R.string.signup_marriage_null));
			} else if (TextUtils.isEmpty(entity.getHeight())) {
				DialogTools.showMessgeDialog(mContext, "提示信息",getResources().getString(
						R.string.signup_height_null));
			} else if (TextUtils.isEmpty(entity.getEducation())) {
				DialogTools.showMessgeDialog(mContext,"提示信息", getResources().getString(
						R.string.signup_education_null));
			} else if (TextUtils.isEmpty(entity.getSalary())) {
				DialogTools.showMessgeDialog(mContext, "提示信息",getResources().getString(
						R.string.signup_salary_null));
			} else {

				// The same listener object is passed for both listener parameters.
				new QQRegisterTask(mContext, registerTaskListener,registerTaskListener,TaskKey.QQ_REG_TASK).commit(entity);

				flag = true;
			}
		}
		return flag;
	}


	/**
	 * Shows the server message only if it is non-empty, then closes the hosting activity whether
	 * or not a message was shown.
	 */
	protected void userSignupRecover(String info) {
		if (!TextUtils.isEmpty(info)) {
			showToastMsg(info);
		}
		((Activity) mContext).finish();
	}

	/**
	 * Every result hides the loading dialog. Only code 1 closes the screen, and other codes get no
	 * further handling here beyond the superclass call.
	 */
	private TaskListener<Void> registerTaskListener = new TaskListener<Void>() {

		@Override
		public void onResult(TaskResult<Void> taskResult) {
			super.onResult(taskResult);
			LoadingDialog.dismissLoading();
			switch (taskResult.getCode()) {
			case 1:
				userSignupRecover(taskResult.getMsg());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Undoes what submit did, so the user can correct the form and try again.
	 */
	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
		buttonSubmit.setEnabled(true);
	}

	private class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.layout_height:
				// Dropping the first entry is why position height - 1 is preselected, and why
				// ItemExpand adds one back.
				String[] heightDatas = StringTool.removeFirstItem(mContext
						.getResources().getStringArray(R.array.height));
				DialogTools.showItemDialog(mContext,
						R.string.dialog_msg_title_height, heightDatas,
						height - 1, textHeight, itemExpand, EXKEY_HEIGHT);
				break;
			case R.id.layout_marriage:
				// Values come out in TreeMap key order with the first removed, so marriage - 1 is
				// the zero-based position in the list shown.
				String[] marriageDatas = StringTool.removeFirstItem(BaseApplication
						.dataDictionary.get("marriage")
						.values()
						.toArray(new String[] {}));// 过滤第一项
				DialogTools.showItemDialog(mContext,
						R.string.dialog_msg_title_marriage, marriageDatas,
						marriage - 1, textMarriage, itemExpand, EXKEY_MARRIAGE);
				break;
			case R.id.layout_education:
				String[] eduDatas = StringTool.removeFirstItem(BaseApplication
						.dataDictionary.get("education")
						.values()
						.toArray(new String[] {}));// 过滤第一项
				DialogTools.showItemDialog(mContext,
						R.string.dialog_msg_title_education, eduDatas,
						education - 1, textEducation, itemExpand, EXKEY_EDUCATION);
				break;
			case R.id.layout_city:
				// No current selection is passed, so the city dialog opens without a preselection.
				DialogTools.showCityDialog(mContext,
						R.string.dialog_msg_title_workcity, null, cityExpand);
				break;
			case R.id.button_submit:
				submit();
				break;
			case R.id.register_back:
				ActivityIntentTools.gotoActivity(mContext,LoginActivity.class);
				break;
			case R.id.layout_birthday:
				DialogTools.showDateDialog(mContext, dateExpand, year, month, day);
				break;
			case R.id.layout_salary:
				// Unlike the other pickers, the preselected position is looked up from the stored
				// salary key with getSalaryIndex.
				DialogTools.showItemDialog(mContext,
						R.string.dialog_msg_title_salary,
						UserCoreSyncTask.getSalaryArray(true),UserCoreSyncTask.getSalaryIndex(String.valueOf(salary), true), textSalary, itemExpand, EXKEY_SALARY);
				break;
			default:
				break;
			}
		}
	}

	private class CityExpand implements
			com.fentetix.blty.dialog.DialogTools_Expand<String> {
		@Override
		public void result(String[] arr) {
			// Needs at least four entries: entries 0 and 2 form the label, and entry 3 is saved as
			// the work city value.
			textCity.setText(arr[0] + " " + arr[2]);
			userEntity.setWorkCity(arr[3]);
		}
	}

	private class DateExpand implements
			com.fentetix.blty.dialog.DialogTools_Expand<Integer> {
		@Override
		public void result(Integer[] date) {
			// Parts are not zero-padded, so for example 1990, 1, 5 shows as 1990-1-5.
			textBirthday.setText(date[0] + "-" + date[1] + "-" + date[2]);
			userEntity.setYear(String.valueOf(date[0]));
			userEntity.setMonth(String.valueOf(date[1]));
			userEntity.setDay(String.valueOf(date[2]));
			year = date[0];
			month = date[1];
			day = date[2];
		}
	}

	// 高、学历，婚否，月薪
	private class ItemExpand implements
			com.fentetix.blty.dialog.DialogTools_Expand<Integer> {
		@Override
		public void result(Integer[] datas) {
			// datas[1] is the zero-based position in the list that was shown, which excludes its
			// first entry.
			switch (datas[0]) {
			case EXKEY_HEIGHT:
				ITEMUPDATE = true;
				String[] heightDatas = StringTool.removeFirstItem(mContext
						.getResources().getStringArray(R.array.height));
				// The User receives the label string, while the field stores position plus one;
				// for example position 42 stores 43.
				userEntity.setHeight(heightDatas[datas[1]]);
				height = datas[1] + 1;
				break;
			case EXKEY_EDUCATION:
				ITEMUPDATE = true;
				TreeMap<String, String> educationMap = BaseApplication
						.dataDictionary.get("education");
				// Position plus one is passed as a string to getIndexFromTreeMap for the preselect
				// field. The User gets the "key" entry that getValueFromTreeMap returns for the
				// same number.
				education = CommonTool.getIndexFromTreeMap(educationMap,
						String.valueOf(datas[1] + 1));
				userEntity
						.setEducation(CommonTool.getValueFromTreeMap(
								educationMap, datas[1] + 1).get("key"));
				break;
			case EXKEY_MARRIAGE:
				ITEMUPDATE = true;
				TreeMap<String, String> marriageMap = BaseApplication
						.dataDictionary.get("marriage");
				marriage = CommonTool.getIndexFromTreeMap(marriageMap,
						String.valueOf(datas[1] + 1));
				userEntity.setMarriage(CommonTool.getValueFromTreeMap(
						marriageMap, datas[1] + 1).get("key"));
				break;
			case EXKEY_SALARY:
				ITEMUPDATE = true;
				// The chosen label is mapped back to its salary key, and that key is what the
				// field and the User keep.
				salary = UserCoreSyncTask.getSalaryKey(UserCoreSyncTask.getSalaryArray(true)[datas[1]]);
				userEntity.setSalary(String.valueOf(salary));
				break;
			default:
				break;
			}
		}
	}

	private class OnCheckedChange implements
			RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int id) {
			// Gender is written on every change. The defaults are refreshed only before any item
			// was picked, and an unknown id sets gender "1" without resetting items.
			switch (id) {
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

	@Override
	public void onDestroy() {
		// Passes the destroy on to the task listener so it can release its work when this view is
		// torn down.
		registerTaskListener.onDestroy();
	}
}
