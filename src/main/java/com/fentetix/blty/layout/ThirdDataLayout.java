/*
 * Builds another user's profile screen inside ThirdDataActivity. The constructor asks for that
 * user's data through the inherited getThirdData, and the returnThirdData callback inflates the
 * layout and fills the header, avatar, verification badges, photo strip and five collapsible text
 * sections. No child views exist until that callback runs with a non-null user, so initView and
 * every findViewById field stay unset before then. The thirdSex, isHonor and isContact values
 * saved from the user drive ButtonClickListener. It blocks same-gender actions, sends logged-out
 * users to LoginActivity and gates letters and calls. Result codes 102, 103 and 106 go back to the
 * host activity.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.CallActivity;
import com.fentetix.blty.activity.LetterActivity;
import com.fentetix.blty.activity.LoginActivity;
import com.fentetix.blty.activity.PhotoOpenActivity;
import com.fentetix.blty.activity.ReportActivity;
import com.fentetix.blty.activity.ThirdDataActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.User;
import com.fentetix.blty.dialog.DialogTools;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.image.ImageDimension;
import com.fentetix.blty.image.SimpleImageLoader;
import com.fentetix.blty.layoutframe.OtherProfileLayoutFrame;
import com.fentetix.blty.tools.GuestsUtils;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.tools.ThirdDataTools;
import com.fentetix.blty.tools.UrlTools;
import com.fentetix.blty.view.more.CollapsedView;
import com.fentetix.blty.view.more.TopView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ThirdDataLayout extends OtherProfileLayoutFrame implements
		Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * One shared listener handles the top back button, the three action buttons and the report
	 * button, dispatching on view id.
	 */
	private ButtonClickListener buttonClickListener = new ButtonClickListener();

	private LinearLayout third_gaGallery;
	private ImageButton third_attention, third_letter, third_call;
	private TextView title_name;
	private CollapsedView collapsedView;

	/**
	 * Created in initView, so it is null until profile data has arrived.
	 */
	private SimpleImageLoader simpleImageLoader = null;

	/**
	 * Key names shared by every section map in data and handed to CollapsedView.viewInit, so each
	 * map must use exactly these keys.
	 */
	private static final String CONTENTKEY = "contentKey";
	private static final String TITLEKEY = "titleKey";
	private static final String IMGOPENKEY = "imgOpenKey";

	/**
	 * Gender code of the viewed user, "1" or "2", set in returnThirdData and compared with the
	 * logged-in user's gender before attention, letter and call.
	 */
	private String thirdSex;
	private Map<String, Object> map;
	/**
	 * Replaced by the user's own list when it is non-empty, and read again by each photo click
	 * listener at click time.
	 */
	private ArrayList<HashMap<String, String>> photoList = new ArrayList<HashMap<String, String>>();
	/**
	 * One map per collapsible section, in display order. Entries are only ever added, never
	 * cleared.
	 */
	private ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private Context context;
	private String userID;
	/**
	 * Copied from the loaded user; together they decide whether a letter or call may start or the
	 * buy prompt is shown instead.
	 */
	private int isContact, isHonor;

	/**
	 * The context must be a ThirdDataActivity, because its userId field is read through a cast;
	 * any other context throws ClassCastException.
	 */
	public ThirdDataLayout(Context context) {
		super(context);
		this.context = context;
		userID = ((ThirdDataActivity) context).userId;
		// The loading dialog appears only when the request reports that it started.
		// returnThirdData or taskFailure dismisses it.
		if (getThirdData(userID))
			LoadingDialog.showLoading(context,
					context.getString(R.string.loading_msg_load));
	}

	/**
	 * Same steps as the single-argument constructor, used when the view is inflated from XML.
	 */
	public ThirdDataLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		userID = ((ThirdDataActivity) context).userId;
		if (getThirdData(userID))
			LoadingDialog.showLoading(context,
					context.getString(R.string.loading_msg_load));
	}

	/**
	 * The title TextView comes from the top bar rather than from the inflated content, so
	 * title_name exists before the data loads. The report actions later read the nickname back
	 * from it.
	 */
	@Override
	public void initTopView(TopView topView) {
		title_name = (TextView) topView.findViewById(R.id.intop_text);
		topView.initBackButton(buttonClickListener);
		topView.unVisibleRightButton();
		topView.initTextInView(null);
	}

	/**
	 * Must run after third_data_layout is inflated into this view; otherwise every findViewById
	 * here returns null.
	 */
	private void initView() {
		simpleImageLoader = new SimpleImageLoader(((ThirdDataActivity) context));
		third_gaGallery = (LinearLayout) findViewById(R.id.third_gallery);
		third_attention = (ImageButton) findViewById(R.id.third_attention);
		third_letter = (ImageButton) findViewById(R.id.third_letter);
		third_call = (ImageButton) findViewById(R.id.third_call);
		third_attention.setOnClickListener(buttonClickListener);
		third_letter.setOnClickListener(buttonClickListener);
		third_call.setOnClickListener(buttonClickListener);

		// The report button shares the listener, so its id needs a case in ButtonClickListener.
		findViewById(R.id.thrid_data_submit).setOnClickListener(
				buttonClickListener);
	}

	/**
	 * Only delegates to the frame. The success result comes back through returnAttentionAdd.
	 */
	@Override
	protected boolean attentionAdd(String userId) {
		return super.attentionAdd(userId);
	}

	/**
	 * Receives the loaded user. A null entity only dismisses the dialog and leaves this layout
	 * with no content.
	 */
	@Override
	protected void returnThirdData(User entity, String msg) {
		LoadingDialog.dismissLoading();

		if (entity != null) {
			// Inflating with this as the root attaches the profile content directly to this view.
			LayoutInflater.from(context).inflate(R.layout.third_data_layout,
					this);
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));

			initView();
			// Only the exact gender string "男士" maps to code "1" with the matching attention icon;
			// any other value, including null, maps to "2".
			if ("男士".equals(entity.getGender())) {
				thirdSex = "1";
				third_attention
						.setImageDrawable(getResources().getDrawable(
								R.drawable.third_attention_ta_type));
			} else {
				thirdSex = "2";
				third_attention.setImageDrawable(getResources().getDrawable(
						R.drawable.third_attention_type));
			}

			isContact = entity.getIsContact();
			isHonor = entity.getIsHonor();

			title_name.setText(entity.getNickname());
			// The avatar and the gallery thumbnails pass different transform arguments to
			// UrlTools.transformUrl along with different ImageDimension values.
			simpleImageLoader.showImage((ImageView) findViewById(R.id.third_data_avatar),
					UrlTools.transformUrl(entity.getAvatar(),"-30"),ImageDimension.USER_INFO_HEAD);
			((TextView) findViewById(R.id.third_data_info)).setText(entity
					.getAge()
					+ "岁"
					+ " | "
					+ entity.getHeight()
					+ "cm"
					+ " | "
					+ entity.getMarriage()
					+ " | "
					+ entity.getEducation()
					+ " | "
					+ entity.getWorkCity()
					+ " | " + entity.getSalary());
			((TextView) findViewById(R.id.third_data_id)).setText("缘来ID:"
					+ entity.getUserId());

			// Each badge changes only when its flag equals 1; otherwise the layout's default image
			// stays.
			if (1 == entity.getVerifiedMail())
				((ImageView) findViewById(R.id.third_data_email_verfity))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.email_verify));
			if (1 == entity.getVerifiedMobile())
				((ImageView) findViewById(R.id.third_data_phone_verfity))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.phone_verify));
			if (1 == entity.getVerifiedIdentityCard())
				((ImageView) findViewById(R.id.third_data_identitycard_verfity))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.identitycard_verify));

			if (entity.getPhotoList() != null
					&& !entity.getPhotoList().isEmpty()) {
				photoList = entity.getPhotoList();
				// 标题添加照片
				for (int i = 0; i < photoList.size(); i++) {
					// Copied to a final local so each click listener keeps its own index; the
					// listener cannot capture the loop variable.
					final int position = i;

					LinearLayout linearLayout = (LinearLayout) LayoutInflater
							.from(context).inflate(R.layout.image, null);
					ImageView title_image = (ImageView) linearLayout
							.findViewById(R.id.image);

					simpleImageLoader.showImage(title_image, UrlTools.transformUrl(
							photoList.get(i).get("photo"),"-80"), ImageDimension.OTHER_PHOTO_BAR, false, null);

					// Opening a photo passes the tapped index, every photo URL in list order and
					// the whole photo list to PhotoOpenActivity. For example, tapping the third of
					// five photos sends index 2 and a five-entry URL array.
					linearLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putInt("_Key_ShowIndex", position);
							// A missing "photo" value becomes the text "null" through
							// String.valueOf, so the array always matches the list size.
							String[] urls = new String[photoList.size()];
							for (int i = 0; i < photoList.size(); i++) {
								urls[i] = String.valueOf(photoList.get(i).get(
										"photo"));
							}
							bundle.putStringArray("_Key_PhotoUrls", urls);

							Intent intent = new Intent(context,
									PhotoOpenActivity.class);
							intent.putExtra("_Key_Photo_Hashmap", photoList);
							intent.putExtras(bundle);

							((ThirdDataActivity) context)
									.startActivity(intent);
						}
					});

					// Thumbnails are added in list order. With no photos the strip is hidden
					// instead.
					third_gaGallery.addView(linearLayout);
				}
			} else
				third_gaGallery.setVisibility(View.GONE);

			// The map variable is reassigned for each section, so each entry added to data is a
			// separate map.
			map = new HashMap<String, Object>();
			map.put(TITLEKEY, "内心独白");
			// An empty introduction leaves CONTENTKEY absent from this section rather than storing
			// an empty string.
			if (!StringTool.isEmpty(entity.getIntroduce()))
				map.put(CONTENTKEY, entity.getIntroduce());
			// The first section is the only one whose IMGOPENKEY flag is true; the other four pass
			// false.
			map.put(IMGOPENKEY, true);
			data.add(map);

			map = new HashMap<String, Object>();
			map.put(TITLEKEY, "外貌体型");
			// The appearance text is the concatenation of ThirdDataTools.verifyLables results for
			// indexes 0 to 7; only index 0 passes the extra true argument, as each section's first
			// label does.
			map.put(CONTENTKEY,
					(ThirdDataTools.verifyLables(0,
							entity.getAppearance().get("labels"), true))
							+ (ThirdDataTools.verifyLables(1,
									entity.getAppearance().get("bodyStyle")))
							+ (ThirdDataTools.verifyLables(2,
									entity.getAppearance().get("feature")))
							+ (ThirdDataTools.verifyLables(3,
									entity.getAppearance().get("hairstyle")))
							+ (ThirdDataTools.verifyLables(4,
									entity.getAppearance().get("charmPart")))
							+ (StringTool.isEmpty(ThirdDataTools
									.verifyLables(5, entity.getAppearance()
											.get("weight"))) ? "" : ThirdDataTools
									.verifyLables(5, entity.getAppearance()
											.get("weight"))
									+ "公斤")
							+ (ThirdDataTools.verifyLables(6,
									entity.getAppearance().get("hairColor")))
							+ (ThirdDataTools.verifyLables(7,
									entity.getAppearance().get("eyeColor"))));
			map.put(IMGOPENKEY, false);
			data.add(map);

			map = new HashMap<String, Object>();
			map.put(TITLEKEY, "详细资料");
			map.put(CONTENTKEY,
					(ThirdDataTools.verifyLables(8, entity.getDetail().get(
							"animalSign"), true))
							+ (ThirdDataTools.verifyLables(9, entity
									.getDetail().get("bloodType")))
							+ (ThirdDataTools.verifyLables(10, entity
									.getDetail().get("regResidence")))
							+ (ThirdDataTools.verifyLables(11, entity
									.getDetail().get("hometown")))
							+ (ThirdDataTools.verifyLables(12, entity
									.getDetail().get("nationality")))
							+ (ThirdDataTools.verifyLables(13, entity
									.getDetail().get("faith")))
							+ (ThirdDataTools.verifyLables(14, entity
									.getDetail().get("workSituation")))
							+ (ThirdDataTools.verifyLables(15, entity
									.getDetail().get("corporationType")))
							+ (ThirdDataTools.verifyLables(16, entity
									.getDetail().get("corporationName")))
							+ (ThirdDataTools.verifyLables(17, entity
									.getDetail().get("incomeDescription")))
							+ (ThirdDataTools.verifyLables(18, entity
									.getDetail().get("consumption")))
							+ (ThirdDataTools.verifyLables(19, entity
									.getDetail().get("graduateSchool")))
							+ (ThirdDataTools.verifyLables(20, entity
									.getDetail().get("major")))
							+ (ThirdDataTools.verifyLables(21, entity
									.getDetail().get("languages")))
							+ (ThirdDataTools.verifyLables(22, entity
									.getDetail().get("restHabit")))
							+ (ThirdDataTools.verifyLables(23, entity
									.getDetail().get("exerciseHabit")))
							+ (ThirdDataTools.verifyLables(24, entity
									.getDetail().get("smoking")))
							+ (ThirdDataTools.verifyLables(25, entity
									.getDetail().get("drinking")))
							+ (ThirdDataTools.verifyLables(26, entity
									.getDetail().get("personality")))
							+ (ThirdDataTools.verifyLables(27, entity
									.getDetail().get("romantic")))
							+ (ThirdDataTools.verifyLables(28, entity
									.getDetail().get("sibling")))
							+ (ThirdDataTools.verifyLables(29, entity
									.getDetail().get("wantChildren")))
							+ (ThirdDataTools.verifyLables(30, entity
									.getDetail().get("liveWithInLaws"))));
			map.put(IMGOPENKEY, false);
			data.add(map);

			map = new HashMap<String, Object>();
			map.put(TITLEKEY, "兴趣爱好");
			// Interest indexes run 32 to 34 and then 36 to 40; 35 is not used.
			map.put(CONTENTKEY, (ThirdDataTools.verifyLables(32, entity
					.getInterest().get("favoriteSports"), true))
					+ (ThirdDataTools.verifyLables(33,
							entity.getInterest().get("favoriteFoods")))
					+ (ThirdDataTools.verifyLables(34,
							entity.getInterest().get("favoriteBooks")))
					+ (ThirdDataTools.verifyLables(36,
							entity.getInterest().get("favoriteMovies")))
					+ (ThirdDataTools.verifyLables(37,
							entity.getInterest().get("favoritePrograms")))
					+ (ThirdDataTools.verifyLables(38,
							entity.getInterest().get("favoriteActions")))
					+ (ThirdDataTools.verifyLables(39,
							entity.getInterest().get("favoritePlaces")))
					+ (ThirdDataTools.verifyLables(40,
							entity.getInterest().get("favoritePets"))));
			map.put(IMGOPENKEY, false);
			data.add(map);

			map = new HashMap<String, Object>();
			map.put(TITLEKEY, "择偶条件");

			// Each mate-range bound defaults to "不限" and is replaced only by a non-empty value.
			String age1 = "不限", age2 = "不限";
			String height1 = "不限", height2 = "不限";
			String education1 = "不限", education2 = "不限";
			// For age and height a value of "0" also counts as unset. For example, age1 "0" and
			// age2 "30" give "不限-30".
			if (!StringTool.isEmpty(entity.getMate().get("age1"))
					&& !("0".equals(entity.getMate().get("age1"))))
				age1 = entity.getMate().get("age1");
			if (!StringTool.isEmpty(entity.getMate().get("age2"))
					&& !("0".equals(entity.getMate().get("age2"))))
				age2 = entity.getMate().get("age2");
			if (!StringTool.isEmpty(entity.getMate().get("height1"))
					&& !("0".equals(entity.getMate().get("height1"))))
				height1 = entity.getMate().get("height1");
			if (!StringTool.isEmpty(entity.getMate().get("height2"))
					&& !("0".equals(entity.getMate().get("height2"))))
				height2 = entity.getMate().get("height2");
			// Education bounds have no "0" check, so only an empty value falls back to "不限".
			if (!StringTool.isEmpty(entity.getMate().get("education1")))
				education1 = entity.getMate().get("education1");
			if (!StringTool.isEmpty(entity.getMate().get("education2")))
				education2 = entity.getMate().get("education2");

			// The mate text puts gender and photo on one line and then age, height and education
			// lines, each prefixed by ThirdDataTools.getLabel. City 1 comes through verifyLables
			// 56, while cities 2 and 3 are concatenated raw, space-separated, with marriage last.
			map.put(CONTENTKEY,
					ThirdDataTools.verifyLables(41, entity.getMate()
							.get("gender"), true)
							+ (ThirdDataTools.verifyLables(42, entity.getMate()
									.get("photo")))
							+ "\n"
							+

							ThirdDataTools.getLabel(53) + age1 + "-" + age2
							+ " 岁\n"
							+

							ThirdDataTools.getLabel(54) + height1 + "-"
							+ height2 + " 厘米\n"
							+

							ThirdDataTools.getLabel(55) + education1 + "-"
							+ education2
							+

							(ThirdDataTools.verifyLables(56, entity.getMate()
									.get("workCity1")))
							+ " "
							+ entity.getMate().get("workCity2")
							+ " "
							+ entity.getMate().get("workCity3")
							+

							ThirdDataTools.verifyLables(52, entity.getMate()
									.get("marriage")));
			map.put(IMGOPENKEY, false);
			data.add(map);

			// CollapsedView receives the list and the three key names, so it reads each section's
			// title, content and flag by those keys.
			collapsedView = (CollapsedView) findViewById(R.id.collapsedView);
			collapsedView.viewInit(data, TITLEKEY, CONTENTKEY, IMGOPENKEY,
					R.drawable.data_content_title);
			collapsedView.setTitleImageRes(R.drawable.data_right,
					R.drawable.data_bottom);
			// Called after viewInit and the title images are set, so the sections render with the
			// full data.
			collapsedView.notifyDataSetChanged();
		}
	}

	/**
	 * The toast text is fixed; the msg argument is ignored.
	 */
	@Override
	protected void returnAttentionAdd(String msg) {
		showToastMsg("关注成功");
	}

	/**
	 * Only closes the loading dialog, so a failed load leaves the view without content.
	 */
	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
	}

	/**
	 * Rebuilds the menu on each call, keeping a single report entry with item id 0.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu) {
		if (menu != null) {
			menu.clear();
			menu.add(0, 0, 0, "举报").setIcon(R.drawable.ic_menu_blocked_user);
		}
	}

	/**
	 * Item id 0 is the report entry added in onCreateOptionsMenu.
	 */
	@Override
	public void onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// A logged-in user opens ReportActivity with the viewed user's id and nickname. Otherwise
		// login starts with request code 201, unlike the button paths, which start LoginActivity
		// without a result.
		case 0:
			//举报
			if (BaseApplication.loginUser.isLogin()) {
				Bundle bundle = new Bundle();
				bundle.putString("userID", userID);
				bundle.putString("nickname", title_name.getText().toString());
				Intent intent = new Intent(context, ReportActivity.class);
				intent.putExtras(bundle);
				((Activity)context).startActivity(intent);
			} else {
				((Activity) context).startActivityForResult(new Intent(context,LoginActivity.class), 201);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The attention, letter and call cases check login first, then gender; a null thirdSex is
	 * possible only if a click arrives before data is loaded.
	 */
	private class ButtonClickListener implements OnClickListener {
		/**
		 * Reused and overwritten on each click that opens a screen; they hold no state between
		 * clicks.
		 */
		private Bundle bundle;
		private Intent intent;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// After dataRecover, result code 106 is set and the host activity finishes.
			case R.id.top_button_left:
				dataRecover();
				Activity activity = (Activity) context;
				activity.setResult(106);
				activity.finish();
				break;
			case R.id.third_attention:
				if (BaseApplication.loginUser.isLogin()) {
					// The check passes only when the logged-in user's gender string equals this
					// code, ignoring case. A match shows the same-gender dialog, and the action is
					// not run.
					if (thirdSex.equalsIgnoreCase(BaseApplication.loginUser
							.getGender())) {
						DialogTools.showMessgeDialog(context, null,
								"对不起，您不能对同性进行操作！");
					} else {
						attentionAdd(userID);
					}
				} else {
					((Activity) context).startActivity(new Intent(context,
							LoginActivity.class));
				}

				break;
			case R.id.third_letter:
				if (BaseApplication.loginUser.isLogin()) {
					if (thirdSex.equalsIgnoreCase(BaseApplication.loginUser
							.getGender())) {
						DialogTools.showMessgeDialog(context, null,
								"对不起，您不能对同性进行操作！");
					} else {
						// A letter is allowed when the user is not marked honor (isHonor != 1), or
						// when GuestsUtils.isContactPass accepts isContact. For example, isHonor 0
						// always passes.
						if (isHonor != 1
								|| (isHonor == 1 && GuestsUtils
										.isContactPass(isContact))) {
							bundle = new Bundle();
							bundle.putString("userID", userID);
							bundle.putString("nickname", title_name.getText()
									.toString());
							bundle.putInt("isContact", isContact);
							bundle.putInt("isHonor", isHonor);
							intent = new Intent(context, LetterActivity.class);
							intent.putExtras(bundle);
							((Activity) context).startActivityForResult(intent,
									102);
						} else {
							// Captured as a final local so the dialog callback can set result 102
							// and finish the host activity.
							final Activity tmpAct = (Activity) context;
							GuestsUtils.alertAndGoBuy(tmpAct,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											tmpAct.setResult(102);
											tmpAct.finish();
										}
									});
						}

					}
				} else {
					((Activity) context).startActivity(new Intent(context,
							LoginActivity.class));
				}
				break;
			case R.id.third_call:
				if (BaseApplication.loginUser.isLogin()) {
					if (thirdSex.equalsIgnoreCase(BaseApplication.loginUser
							.getGender())) {
						DialogTools.showMessgeDialog(context, null,
								"对不起，您不能对同性进行操作！");
					} else {
						if (isHonor != 1
								|| (isHonor == 1 && GuestsUtils
										.isContactPass(isContact))) {
							// The call extras match the letter extras, but CallActivity starts
							// with request code 103.
							bundle = new Bundle();
							bundle.putString("userID", userID);
							bundle.putString("nickname", title_name.getText()
									.toString());
							bundle.putInt("isContact", isContact);
							bundle.putInt("isHonor", isHonor);
							intent = new Intent(context, CallActivity.class);
							intent.putExtras(bundle);
							((Activity) context).startActivityForResult(intent,
									103);
						} else {
							// On the refused-call path, confirming the dialog returns result 103
							// and finishes the activity.
							final Activity tmpAct = (Activity) context;
							GuestsUtils.alertAndGoBuy(tmpAct,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											tmpAct.setResult(103);
											tmpAct.finish();
										}
									});
						}
					}
				} else {
					((Activity) context).startActivity(new Intent(context,
							LoginActivity.class));
				}
				break;
			// Opens the same report screen as the menu entry, but a logged-out user goes to
			// LoginActivity without a request code.
			case R.id.thrid_data_submit:
				if (BaseApplication.loginUser.isLogin()) {
					bundle = new Bundle();
					bundle.putString("userID", userID);
					bundle.putString("nickname", title_name.getText()
							.toString());
					intent = new Intent(context, ReportActivity.class);
					intent.putExtras(bundle);
					((Activity) context).startActivity(intent);
				} else {
					((Activity) context).startActivity(new Intent(context,
							LoginActivity.class));
				}

				break;

			default:
				break;
			}
		}
	}
}
