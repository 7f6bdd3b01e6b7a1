/*
 * A search-condition form that shows gender, age range, work city, marriage, height range, income,
 * education and a photo checkbox, and lets the user change each one through a dialog. For a
 * logged-in user it starts the inherited getSearchData load, whose result arrives in
 * returnGetSearchData to fill the int fields and labels; a guest gets fixed defaults instead. Item
 * and height dialogs report back by sending a message code to the shared handler, the age dialog
 * calls back through AgeExpand, and the city dialog stores its choice in fields before sending
 * CITY. commitSearchData later copies every int field into BaseApplication.searchCondition and
 * closes the host, which must be a SearchSetActivity.
 */
package com.fentetix.blty.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.SearchSetActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.SearchCondition;
import com.fentetix.blty.dialog.DialogTools;
import com.fentetix.blty.dialog.DialogTools_Expand;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.SearchConditionLayoutFrame;
import com.fentetix.blty.spinnerdata.GetCityAndWork;
import com.fentetix.blty.spinnerdata.SearchSetCity;
import com.fentetix.blty.task.sync.UserCoreSyncTask;
import com.fentetix.blty.tools.CommonTool;
import com.fentetix.blty.tools.StringTool;

import java.util.HashMap;

public class BaseSearchLayout extends SearchConditionLayoutFrame {

	// Message codes handled by the handler
	private final int HEIGHT = 2;
	private final int MARRIAGE = 3;
	private final int EDUCATION = 4;
	private final int INCOME = 5;
	private final int CITY = 6;
	private final int SEX = 7;

	private Context context;
	private DialogTools dialogTools;
	private OnButtonClickListener onButtonClickListener;
	private GroupChangedListener groupChangedListener;

	private TextView txt_sex;
	private TextView txt_age;
	private TextView txt_workCity;
	private TextView txt_marriage;
	private TextView txt_height;
	private TextView txt_salary;
	private TextView txt_education;
	private CheckBox photo_checkbox;

	/**
	 * Fields that start at -1 keep that value unless loaded or picked, and commitSearchData sends
	 * them as they are.
	 */
	private int sex = -1;
	private int age1;
	private int age2;
	private int workCity;
	private int marriage = -1;
	private int height1;
	private int height2;
	private int salary = -1;
	private int education = -1;
	/**
	 * Only two values are produced here: 1 when photos are required (checkbox ticked or loaded
	 * avatar of 1), otherwise -1.
	 */
	private int photoSelectedId = -1;

	/**
	 * Scratch map reused by returnGetSearchData and the handler; the code reads its "key" and
	 * "value" entries.
	 */
	private HashMap<String, String> value;

	/**
	 * Used when built from code: inflates base_search into this view and forces fill-parent size
	 * before wiring the views.
	 */
	public BaseSearchLayout(Context context) {
		super(context);

		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.base_search, this);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		initView();
	}

	/**
	 * Used when inflated from XML, so the layout size comes from the attributes rather than being
	 * forced here.
	 */
	public BaseSearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.base_search, this);
		initView();
	}

	/**
	 * Must run after inflation, since every findViewById here looks up a view from base_search.
	 */
	private void initView() {

		dialogTools = new DialogTools();
		onButtonClickListener = new OnButtonClickListener();
		groupChangedListener = new GroupChangedListener();

		txt_sex = (TextView) findViewById(R.id.sex);
		txt_age = (TextView) findViewById(R.id.age);
		txt_workCity = (TextView) findViewById(R.id.city);
		txt_marriage = (TextView) findViewById(R.id.marriage);
		txt_height = (TextView) findViewById(R.id.height);
		txt_salary = (TextView) findViewById(R.id.income);
		txt_education = (TextView) findViewById(R.id.education);

		findViewById(R.id.age_layout).setOnClickListener(onButtonClickListener);
		findViewById(R.id.city_layout)
				.setOnClickListener(onButtonClickListener);
		findViewById(R.id.marriage_layout).setOnClickListener(
				onButtonClickListener);
		findViewById(R.id.income_layout).setOnClickListener(
				onButtonClickListener);
		findViewById(R.id.education_layout).setOnClickListener(
				onButtonClickListener);
		findViewById(R.id.height_layout)
				.setOnClickListener(onButtonClickListener);
		findViewById(R.id.save_search).setOnClickListener(
				onButtonClickListener);
		photo_checkbox = (CheckBox) findViewById(R.id.photo_checkbox);
		photo_checkbox.setOnCheckedChangeListener(groupChangedListener);
		// The loading dialog is shown before getSearchData so that both returnGetSearchData and
		// taskFailure have one to dismiss.
		if (BaseApplication.loginUser.isLogin()) {
			findViewById(R.id.image_age_r).setVisibility(View.INVISIBLE);
			LoadingDialog.showLoading(context,
					context.getString(R.string.loading_msg_load));
			getSearchData();
		} else {
			// Only guests get a click listener on the gender row, so a logged-in user cannot
			// change gender from this form.
			findViewById(R.id.sex_layout).setOnClickListener(
					onButtonClickListener);
			// Guest defaults; the two labels below are written to match these numbers.
			sex = 2;
			age1 = 18;
			age2 = 25;
			txt_sex.setText("女士");
			txt_age.setText("18岁 - 25岁");
		}
	}

	/**
	 * Runs even when msg is non-empty: the toast is shown and then entity is still read, so entity
	 * must not be null.
	 */
	@Override
	protected void returnGetSearchData(SearchCondition entity, String msg) {
		LoadingDialog.dismissLoading();
		if (!StringTool.isEmpty(msg))
			showToastMsg(msg);

		sex = entity.getGender();
		age1 = entity.getAge1();
		age2 = entity.getAge2();
		workCity = entity.getWorkCity();
		marriage = entity.getMarriage();
		height1 = entity.getHeight1();
		height2 = entity.getHeight2();
		salary = entity.getSalary();
		education = entity.getEducation();
		// Any avatar other than 1 is stored as -1, matching the two values GroupChangedListener
		// produces.
		if (entity.getAvatar() != 1) {
			photoSelectedId = -1;
		} else {
			photoSelectedId = entity.getAvatar();
		}

		txt_sex.setText(BaseApplication.dataDictionary.get("gender").get(
				String.valueOf(entity.getGender())));

		// A bound of 0 means no limit and gets the placeholder text; for example age1 0 and age2
		// 30 give the placeholder, " - ", then "30" with the age suffix.
		String tmpAge1 = entity.getAge1() == 0 ? "不限" : entity.getAge1() + "岁";
		String tmpAge2 = entity.getAge2() == 0 ? "不限" : entity.getAge2() + "岁";
		txt_age.setText(tmpAge1 + " - " + tmpAge2);

		// The label is the province name followed by the city name, each part added only when
		// non-empty.
		String[] provinceAndCity = new GetCityAndWork().getCityName(entity
				.getWorkCity());
		if (!StringTool.isEmpty(provinceAndCity[0]))
			txt_workCity.setText(provinceAndCity[0]);
		if (!StringTool.isEmpty(provinceAndCity[1]))
			txt_workCity.setText(txt_workCity.getText().toString()
					+ provinceAndCity[1]);

		value = CommonTool.getValueFromTreeMap(
				BaseApplication.dataDictionary.get("marriage"),
				entity.getMarriage());
		txt_marriage.setText(value.get("value"));

		String tmpH1 = entity.getHeight1() == 0 ? "不限" : entity.getHeight1()
				+ "cm";
		String tmpH2 = entity.getHeight2() == 0 ? "不限" : entity.getHeight2()
				+ "cm";
		txt_height.setText(tmpH1 + " - " + tmpH2);

		txt_salary.setText(UserCoreSyncTask.getSalaryValue(String.valueOf(salary)));

		value = CommonTool.getValueFromTreeMap(
				BaseApplication.dataDictionary.get("education"),
				entity.getEducation());
		((TextView) findViewById(R.id.education)).setText(value
				.get("value"));
		txt_education.setText(value.get("value"));

		// setChecked also triggers GroupChangedListener, which sets photoSelectedId again to 1 or
		// -1; an avatar other than 0 or 1 leaves the checkbox as it was.
		if (entity.getAvatar() == 0) {
			photo_checkbox.setChecked(false);
		} else if (entity.getAvatar() == 1) {
			photo_checkbox.setChecked(true);
		}
	}

	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
	}

	/**
	 * Routes each row click by view id; item dialogs receive the handler plus the message code the
	 * handler switches on.
	 */
	private class OnButtonClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sex_layout:
				// The gender dialog opens with -1 as its preselection, while the income dialog
				// converts the stored salary key to an index with getSalaryIndex.
				dialogTools.showItemDialog(context, "选择性别",
						BaseApplication.dataDictionary.get("gender").values()
								.toArray(new String[0]), -1, handler, SEX);
				break;

			case R.id.age_layout:
				DialogTools.showAgeDialog(context, age1, age2, new AgeExpand());
				break;

			case R.id.city_layout:
				proviceShowItemDialog(context, "选择城市", handler);
				break;

			case R.id.marriage_layout:
				dialogTools.showItemDialog(context, "选择婚姻",
						BaseApplication.dataDictionary.get("marriage").values()
								.toArray(new String[0]), marriage, handler,
						MARRIAGE);
				break;

			case R.id.income_layout:
				dialogTools.showItemDialog(context, "选择月收入",
						UserCoreSyncTask.getSalaryArray(false),
						UserCoreSyncTask.getSalaryIndex(String.valueOf(salary), false), handler,
						INCOME);
				break;

			case R.id.education_layout:
				dialogTools.showItemDialog(context, "选择学历",
						BaseApplication.dataDictionary.get("education").values()
								.toArray(new String[0]), education, handler,
						EDUCATION);
				break;

			case R.id.height_layout:
				dialogTools.showHeightDialog(context, height1, height2,
						handler, HEIGHT);
				break;

			case R.id.save_search:
				commitSearchData();
				break;
			}

		}
	}

	/**
	 * Receives two indexes into R.array.age; index 0 is stored as 0, meaning no bound, and every
	 * other entry must parse as an integer.
	 */
	private class AgeExpand implements DialogTools_Expand<Integer> {

		public void result(Integer[] t) {
			String[] ageArray = context.getResources().getStringArray(
					R.array.age);
			age1 = t[0].intValue() == 0 ? 0 : Integer.parseInt(ageArray[t[0]]);
			age2 = t[1].intValue() == 0 ? 0 : Integer.parseInt(ageArray[t[1]]);

			// For indexes {0, 5} the label becomes ageArray[0], " - ", ageArray[5] and the suffix;
			// the suffix is skipped for a zero bound.
			txt_age.setText(ageArray[t[0]]);
			if (age1 != 0) {
				txt_age.append("岁");
			}
			txt_age.append(" - " + ageArray[t[1]]);
			if (age2 != 0) {
				txt_age.append("岁");
			}
		}

	}

	private class GroupChangedListener implements CompoundButton.OnCheckedChangeListener {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				photoSelectedId = 1;
			} else {
				photoSelectedId = -1;
			}
		}

	}

	/**
	 * These indexes and names live across dialog openings, so the city dialog reopens at the last
	 * chosen province and city.
	 */
	private Spinner spinner_province;
	private Spinner spinner_city;

	private ArrayAdapter<String> adapter;
	private ArrayAdapter<String> adapter2;

	private int proviceIndex;
	private int cityIndex;
	private String province;
	private String city;
	private String cityNum;

	/**
	 * Builds two spinners inside empty_layout; picking a province rebuilds the city spinner from
	 * that province's row of getPandc().
	 */
	public void proviceShowItemDialog(final Context context, String title,
			final Handler handler) {

		View view = LayoutInflater.from(context).inflate(R.layout.empty_layout,
				null);
		LinearLayout empty_layout = (LinearLayout) view
				.findViewById(R.id.empty_layout);

		// The city spinner exists before the province listener is set, because that listener fills
		// it on every province selection.
		spinner_city = new Spinner(context);

		final AdapterView.OnItemSelectedListener selectListener2 = new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// Tracks the current city so the confirm button and the next province switch can
				// use it.
				cityIndex = spinner_city.getSelectedItemPosition();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};

		AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				proviceIndex = spinner_province.getSelectedItemPosition();
				adapter2 = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, searchSetCity
								.getPandc()[proviceIndex]);
				adapter2
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_city.setAdapter(adapter2);
				// cityIndex carries over from the last choice, so after switching province it is
				// reset to the first city when it points past the end of the new city list.
				if (cityIndex >= adapter2.getCount()) {
					cityIndex = 0;
				}
				spinner_city.setSelection(cityIndex);
				spinner_city.setOnItemSelectedListener(selectListener2);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};

		adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item,
				searchSetCity.getProvince());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_province = new Spinner(context);
		// The listener is attached before the adapter and the restored selection are set, so
		// choosing the province also fills the city spinner.
		spinner_province.setOnItemSelectedListener(selectListener);
		spinner_province.setAdapter(adapter);
		spinner_province.setSelection(proviceIndex);

		empty_layout.addView(spinner_province);
		empty_layout.addView(spinner_city);

		new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(view)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

								// cityNum is written twice and the second write replaces the
								// first, so the handler receives the city's number rather than the
								// province's.
								province = searchSetCity.getProvince()[proviceIndex];
								cityNum = searchSetCity.getProvinceNum()[proviceIndex];
								city = searchSetCity.getPandc()[proviceIndex][cityIndex];
								cityNum = searchSetCity.getPandcNum()[proviceIndex][cityIndex];

								// The handler's CITY branch reads province, city and cityNum from
								// the fields set just above.
								handler.sendEmptyMessage(CITY);
							}
						}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * Supplies parallel arrays: province names and numbers per province, city names and numbers
	 * per province and city; the dialog indexes them all with the same proviceIndex and cityIndex.
	 */
	private SearchSetCity searchSetCity = new SearchSetCity();

	/**
	 * Created without a looper argument, so it runs on the thread that builds this view; every
	 * dialog result passes through here.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String sHeight1 = null;
			String sHeight2 = null;

			switch (msg.what) {
			case CITY:
				// Throws if cityNum is not numeric; the city label is the province name followed
				// by the city name.
				workCity = Integer.parseInt(cityNum);
				txt_workCity.setText(province + city);
				break;
			case HEIGHT:
				// Any height under 130 is stored as 0, meaning no bound; for example arg1 120 and
				// arg2 175 give 0 and 175 and the label placeholder " - 175cm".
				height1 = msg.arg1 >= 130 ? msg.arg1 : 0;
				height2 = msg.arg2 >= 130 ? msg.arg2 : 0;

				sHeight1 = height1 > 0 ? height1 + "cm" : "不限";
				sHeight2 = height2 > 0 ? height2 + "cm" : "不限";

				txt_height.setText(sHeight1 + " - " + sHeight2);
				break;

			case SEX:
				value = CommonTool.getValueFromTreeMap(
						BaseApplication.dataDictionary.get("gender"), msg.arg1);
				// arg1 is the chosen list position and a negative value leaves the field and label
				// unchanged; the lookup above runs before this check.
				if (msg.arg1 >= 0) {
					sex = Integer.parseInt(value.get("key"));
					txt_sex.setText(value.get("value"));
				}
				break;

			case MARRIAGE:
				value = CommonTool.getValueFromTreeMap(
						BaseApplication.dataDictionary.get("marriage"), msg.arg1);
				if (msg.arg1 >= 0) {
					marriage = Integer.parseInt(value.get("key"));
					txt_marriage.setText(value.get("value"));
				}
				break;

			case EDUCATION:
				value = CommonTool.getValueFromTreeMap(
						BaseApplication.dataDictionary.get("education"),
						msg.arg1);
				if (msg.arg1 >= 0) {
					education = Integer.parseInt(value.get("key"));
					txt_education.setText(value.get("value"));
				}
				break;

			case INCOME:
				// The index picks a label from the salary array, and getSalaryKey turns that label
				// back into the key that is stored.
				if (msg.arg1 >= 0) {
					String salaryToShow = UserCoreSyncTask
							.getSalaryArray(false)[msg.arg1];
					salary = UserCoreSyncTask.getSalaryKey(salaryToShow);
					txt_salary.setText(salaryToShow);
				}
				break;

			}
		}

	};

	/**
	 * Each call replaces the global condition with a new object, so no earlier values carry over;
	 * the reported 100 and the cast both require the context to be a SearchSetActivity.
	 */
	private void commitSearchData() {

		BaseApplication.searchCondition = new SearchCondition();

		BaseApplication.searchCondition.setGender(sex);
		BaseApplication.searchCondition.setAge1(age1);
		BaseApplication.searchCondition.setAge2(age2);
		BaseApplication.searchCondition.setWorkCity(workCity);
		BaseApplication.searchCondition.setMarriage(marriage);
		BaseApplication.searchCondition.setHeight1(height1);
		BaseApplication.searchCondition.setHeight2(height2);
		BaseApplication.searchCondition.setSalary(salary);
		BaseApplication.searchCondition.setEducation(education);
		BaseApplication.searchCondition.setAvatar(photoSelectedId);

		((SearchSetActivity) context).setBaseSearchResult(100);
		((SearchSetActivity) context).finish();
	}

}
