/*
 * Shows and edits the logged-in user's mate conditions. Construction only starts a download
 * through getMateData and shows a loading dialog if the request started. The view hierarchy is
 * built in returnGetMateData once a MateCondition arrives: viewInit binds the widgets and
 * listeners, and dataInit renders the entity. After that, mateEntity is the shared state. Each row
 * opens a dialog whose listener class writes the choice into it. The submit button sends it
 * through editMateData and stays disabled until returnEditMateData or taskFailure re-enables it.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.MateSelectionActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.MateCondition;
import com.fentetix.blty.dialog.DialogTools;
import com.fentetix.blty.dialog.DialogTools_Expand;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.MateConditionLayoutFrame;
import com.fentetix.blty.spinnerdata.GetCityAndWork;
import com.fentetix.blty.tools.CommonTool;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.view.more.TopView;

/**
 * 择偶条件布局
 */
public class MateSelectionLayout extends MateConditionLayoutFrame {

	/**
	 * Request keys passed to showItemDialog and echoed back as t[0] to ItemExpand, so one listener
	 * can tell marriage picks from education picks; the two values must stay distinct.
	 */
	private final int EXKEY_MARRIAGE = 10;
	private final int EXKEY_EDUCATION = 20;

	/**
	 * Created at field initialisation rather than with the widgets, so initTopView can give it to
	 * the back button before any layout has been inflated.
	 */
	private OnClick onClick = new OnClick(); // 按钮监听
	/**
	 * Assigned in returnGetMateData and shared by the marriage and education dialogs.
	 */
	private ItemExpand expand; // Item选择监听

	// 控件
	private TextView textSex;
	private TextView textAge;
	private TextView textHeight;
	private TextView textMarriage;
	private TextView textEducation;
	private TextView textCity;
	private RadioButton photoHave;
	private RadioButton photoNo;
	private Button buttonSubmit; // 修改按钮

	// 实体数据
	private MateCondition mateEntity;

	/**
	 * The view stays empty until returnGetMateData inflates it; the loading dialog is shown only
	 * when getMateData reports that the request was started.
	 */
	public MateSelectionLayout(Context context) {
		super(context);

		// 下载择偶条件数据
		if (getMateData())
			LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
	}

	public MateSelectionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 下载择偶条件数据
		if (getMateData())
			LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
	}

	@Override
	public void initTopView(TopView topView) {
		topView.initBackButton(onClick);
		topView.unVisibleRightButton();
		topView.initTextInView("择偶条件");
	}

	/**
	 * 布局初始化
	 */
	private void viewInit() {

		// These lookups only succeed after returnGetMateData has inflated R.layout.meta_selection
		// into this view.
		textSex = (TextView) findViewById(R.id.text_sex);
		textAge = (TextView) findViewById(R.id.text_age);
		textHeight = (TextView) findViewById(R.id.text_height);
		textMarriage = (TextView) findViewById(R.id.text_marriage);
		textEducation = (TextView) findViewById(R.id.text_education);
		textCity = (TextView) findViewById(R.id.text_city);
		photoHave = (RadioButton) findViewById(R.id.radiobut_have);
		photoNo = (RadioButton) findViewById(R.id.radiobut_no);

		RadioGroup photoGroup = (RadioGroup) findViewById(R.id.radiogroup_photov);
		// Registered before dataInit runs, so the setChecked calls in dataInit already go through
		// this listener.
		photoGroup.setOnCheckedChangeListener(new OnCheckedChange());

		buttonSubmit = (Button) findViewById(R.id.button_submit);

		// 注册各选项及提交按钮的单击监听
		findViewById(R.id.layout_age).setOnClickListener(onClick);
		findViewById(R.id.layout_height).setOnClickListener(onClick);
		findViewById(R.id.layout_marriage).setOnClickListener(onClick);
		findViewById(R.id.layout_education).setOnClickListener(onClick);
		findViewById(R.id.layout_city).setOnClickListener(onClick);
		buttonSubmit.setOnClickListener(onClick);
	}

	/**
	 * 数据初始化
	 * 
	 * @param entity
	 */
	private void dataInit(MateCondition entity) {

		// Must be assigned before the radio buttons are checked below, because their change
		// listener writes into mateEntity.
		mateEntity = entity;

		// 性别
		String gender = mateEntity.getGender();
		// Any gender other than "1" or "2" is replaced by the opposite of the logged-in user's: a
		// user with "1" gets "2", anyone else gets "1". The replacement is only displayed and is
		// not stored in the entity.
		if (!("1".equals(gender) || "2".equals(gender))) {
			gender = "1".equals(BaseApplication.loginUser.getGender()) ? "2" : "1";
		}
		textSex.setText(BaseApplication.dataDictionary.get("gender").get(gender));

		// 年龄
		String sAge1;
		// A value of "0" shows the first entry of R.array.age; any other value gets 岁 appended, so
		// "25" is shown as 25岁.
		if ("0".equals(mateEntity.getAge1()))
			sAge1 = context.getResources().getStringArray(R.array.age)[0];
		else
			sAge1 = new StringBuilder(String.valueOf(mateEntity.getAge1())).append("岁").toString();

		String sAge2;
		if ("0".equals(mateEntity.getAge2()))
			sAge2 = context.getResources().getStringArray(R.array.age)[0];
		else
			sAge2 = new StringBuilder(String.valueOf(mateEntity.getAge2())).append("岁").toString();

		textAge.setText(new StringBuilder(sAge1).append(" - ").append(sAge2));

		// 身高
		String sHeight1;
		// Heights follow the same rule with the height array and a cm suffix, so "170" becomes
		// 170cm.
		if ("0".equals(mateEntity.getHeight1()))
			sHeight1 = context.getResources().getStringArray(R.array.height)[0];
		else
			sHeight1 = new StringBuilder(String.valueOf(mateEntity.getHeight1())).append("cm")
					.toString();

		String sHeight2;
		if ("0".equals(mateEntity.getHeight2()))
			sHeight2 = context.getResources().getStringArray(R.array.height)[0];
		else
			sHeight2 = new StringBuilder(String.valueOf(mateEntity.getHeight2())).append("cm")
					.toString();

		textHeight.setText(new StringBuilder(sHeight1).append(" - ").append(sHeight2));

		// 婚姻
		textMarriage.setText(StringTool.transformNullValue(BaseApplication.dataDictionary.get(
				"marriage").get(mateEntity.getMarriages())));

		// 学历
		textEducation.setText((StringTool.transformNullValue(BaseApplication.dataDictionary.get(
				"education").get(mateEntity.getEducation1()))));

		// 城市
		String[] provinceAndCity = new GetCityAndWork().getCityName(Integer
				.parseInt(mateEntity.getWorkCity1()));
		// workCity1 must be a decimal string, since Integer.parseInt throws otherwise; the two
		// parts from getCityName are joined with no separator, while CityExpand inserts a space.
		textCity.setText(new StringBuilder(String.valueOf(provinceAndCity[0])).append(provinceAndCity[1]));

		// 头像
		if (mateEntity.getPhoto().equalsIgnoreCase("1"))
			photoHave.setChecked(true);
		else
			photoNo.setChecked(true);
	}

	/**
	 * 当获取择偶条件数据回调
	 */
	@Override
	protected void returnGetMateData(MateCondition entity, String msg) {

		// Closes the loading dialog opened by the constructor or by the retry button.
		LoadingDialog.dismissLoading();

		// 初始化布局
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// Inflation happens here rather than in the constructor, so no child views exist until the
		// first successful download.
		LayoutInflater.from(context).inflate(R.layout.meta_selection, this);

		// 服务器返回的提示
		if (!TextUtils.isEmpty(msg))
			showToastMsg(msg);

		// 初始化“Item选择监听”
		expand = new ItemExpand();

		// viewInit must run before dataInit because dataInit writes into the widgets it looks up.
		viewInit();
		dataInit(entity);
	}

	/**
	 * 当修改择偶条件回调
	 */
	@Override
	protected void returnEditMateData(String msg) {

		LoadingDialog.dismissLoading();

		// 服务器返回的提示
		if (!TextUtils.isEmpty(msg)) {
			// A non-empty server message ends editing: it is shown as a long toast and the host,
			// which must be a MateSelectionActivity for this cast, is finished.
			showToastMsg(msg, Toast.LENGTH_LONG);
			((MateSelectionActivity) context).finish();
		}

		// Re-enabled in every case, undoing the disable done when submit was pressed.
		buttonSubmit.setEnabled(true);
	}

	@Override
	protected void taskFailure() {
		// 如果尚未下载择偶条件，提示重试
		if (mateEntity == null) {
			// mateEntity is still null only if no download has succeeded, so this failure was the
			// load and a retry dialog is offered; otherwise it came from an upload and only the
			// submit button is re-enabled.
			new AlertDialog.Builder(context).setTitle(R.string.dialog_msg_title_taskerror)
					.setPositiveButton("重试", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 从新下载数据
							if (getMateData())
								LoadingDialog.showLoading(context,
										context.getString(R.string.loading_msg_load));
						}
					}).setNegativeButton("取消", null).create().show();

		} else
			buttonSubmit.setEnabled(true);

		super.taskFailure();
	}

	/** Item选择监听 */
	private class ItemExpand implements DialogTools_Expand<Integer> {

		@Override
		public void result(Integer[] t) {

			// t[0] 选项标识
			// t[1] 选择选项位置

			switch (t[0]) {

			case EXKEY_MARRIAGE:
				// t[1] is the chosen position; getValueFromTreeMap maps it back to the dictionary
				// entry whose key is stored, the reverse of the getIndexFromTreeMap call used to
				// preselect the dialog.
				mateEntity.setMarriages(CommonTool.getValueFromTreeMap(
						BaseApplication.dataDictionary.get("marriage"), t[1]).get("key"));
				break;

			case EXKEY_EDUCATION:
				mateEntity.setEducation1(CommonTool.getValueFromTreeMap(
						BaseApplication.dataDictionary.get("education"), t[1]).get("key"));
				break;

			}
		}
	}

	/**
	 * t[0] and t[1] are positions in R.array.age for the lower and upper bound. Position 0 is
	 * stored as "0", matching the "0" check in dataInit, and other positions store the array entry
	 * itself. The label shows the raw array entries.
	 */
	private class AgeExpand implements DialogTools_Expand<Integer> {

		@Override
		public void result(Integer[] t) {

			String age1 = MateSelectionLayout.this.context.getResources().getStringArray(
					R.array.age)[t[0]];
			String age2 = MateSelectionLayout.this.context.getResources().getStringArray(
					R.array.age)[t[1]];
			textAge.setText(new StringBuilder(age1).append(" - ").append(age2));

			mateEntity.setAge1(t[0] > 0 ? age1 : "0");
			mateEntity.setAge2(t[1] > 0 ? age2 : "0");
		}
	}

	/**
	 * Same scheme as AgeExpand over R.array.height, but the label is built as in dataInit, with cm
	 * appended for positions above 0 and the first array entry otherwise.
	 */
	private class HeightExpand implements DialogTools_Expand<Integer> {

		@Override
		public void result(Integer[] t) {

			String height1 = MateSelectionLayout.this.context.getResources().getStringArray(
					R.array.height)[t[0]];
			String height2 = MateSelectionLayout.this.context.getResources().getStringArray(
					R.array.height)[t[1]];
			textHeight.setText(new StringBuilder(t[0] > 0 ? new StringBuilder(height1).append("cm")
					.toString() : context.getResources().getStringArray(R.array.height)[0])
					.append(" - ").append(
							t[1] > 0 ? new StringBuilder(height2).append("cm").toString() : context
									.getResources().getStringArray(R.array.height)[0]));

			mateEntity.setHeight1(t[0] > 0 ? height1 : "0");
			mateEntity.setHeight2(t[1] > 0 ? height2 : "0");
		}
	}

	/** 城市选择监听 */
	private class CityExpand implements DialogTools_Expand<String> {

		@Override
		public void result(String[] t) {
			textCity.setText(new StringBuilder(String.valueOf(t[0])).append(" ").append(t[2]));
			// t[0] and t[2] form the label; t[3] is stored as the work city when non-empty,
			// otherwise t[1].
			mateEntity.setWorkCity1(TextUtils.isEmpty(t[3]) ? t[1] : t[3]);
		}
	}

	private class OnCheckedChange implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Also fires when dataInit checks a button, so the photo flag becomes "1" or "0" even
			// if the downloaded value was something else.
			switch (checkedId) {
			case R.id.radiobut_have:
				mateEntity.setPhoto("1");
				break;

			case R.id.radiobut_no:
				mateEntity.setPhoto("0");
				break;
			}
		}
	}

	private class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.top_button_left:
				((Activity) context).finish();
				break;

			// The current bounds are parsed back to numbers and passed as the dialog's starting
			// selection.
			case R.id.layout_age:
				// 当年龄，选择之后
				DialogTools.showAgeDialog(context, StringTool.parseInt(mateEntity.getAge1()),
						StringTool.parseInt(mateEntity.getAge2()), new AgeExpand());
				break;

			case R.id.layout_height:
				// 当身高，选择之后
				DialogTools.showHeightDialog(context, StringTool.parseInt(mateEntity.getHeight1()),
						StringTool.parseInt(mateEntity.getHeight2()), new HeightExpand());
				break;

			case R.id.layout_marriage:
				// Lists the dictionary values in map order, preselects the index of the current
				// key and reports through expand with EXKEY_MARRIAGE as t[0].
				DialogTools.showItemDialog(context, R.string.dialog_msg_title_marriage,
						BaseApplication.dataDictionary.get("marriage").values().toArray(
								new String[0]), CommonTool.getIndexFromTreeMap(
								BaseApplication.dataDictionary.get("marriage"), mateEntity
										.getMarriages()), textMarriage, expand, EXKEY_MARRIAGE);
				break;

			// Same flow as the marriage row, using the education dictionary and EXKEY_EDUCATION.
			case R.id.layout_education:
				DialogTools.showItemDialog(context, R.string.dialog_msg_title_education,
						BaseApplication.dataDictionary.get("education").values().toArray(
								new String[0]), CommonTool.getIndexFromTreeMap(
								BaseApplication.dataDictionary.get("education"), mateEntity
										.getEducation1()), textEducation, expand, EXKEY_EDUCATION);
				break;

			case R.id.layout_city:
				DialogTools.showCityDialog(context, R.string.dialog_msg_title_workcity, mateEntity
						.getWorkCity1(), new CityExpand());
				break;

			case R.id.button_submit:

				// 修改择偶条件
				if (editMateData(mateEntity)) {
					// A disabled button fires no clicks, so a second tap cannot send another
					// request while the upload runs; returnEditMateData or taskFailure re-enables
					// it.
					buttonSubmit.setEnabled(false);
					LoadingDialog.showLoading(context, context
							.getString(R.string.loading_msg_upload));
				}
				break;
			}
		}
	}
}
