/*
 * Hosts the search-settings screen, switching one container between a base-search page and a
 * nickname-search page with two tab buttons. Each page is built on first use and reused
 * afterwards. Switching restyles the tabs and replaces the container content. When the page
 * actually changes, it also slides an indicator image whose listener swaps which of img1 and img2
 * is visible. Back returns RESULT_OK to the caller, while the cancel button just finishes.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.SearchSetActivity;
import com.fentetix.blty.layoutframe.FrameLayout;
import com.fentetix.blty.layoutframe.SearchConditionLayoutFrame;
import com.fentetix.blty.view.more.TopView;

/**搜索设置
 */
public class SearchSetLayout extends SearchConditionLayoutFrame{
	private OnButtonClickListener onButtonClickListener = new OnButtonClickListener();

	private Button base_search, nickname_search;
	private LinearLayout search_set_layout;
	private BaseSearchLayout layoutBaseSearch;
	private NicknameSearchLayout layoutNicknameSearch;
	private ImageView img1,img2;//动画图片
	// TranslateAnimation 通过指定偏移量来移动控件的动画
	private TranslateAnimation toRight,toLeft;

	/** 是否已显示基本搜索页面 **/
	private boolean isBaseSearch;
	/** 是否已显示昵称搜索页面 **/
	private boolean isNicknameSearch;
	/** 当前显示的页面 **/
	private FrameLayout showContent;

	public SearchSetLayout(Context context) {
		super(context);
		// Inflating into this layout must come before initView, whose findViewById lookups need
		// the inflated children.
		LayoutInflater.from(context).inflate(R.layout.search_set_layout, this);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initView();
	}

	public SearchSetLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_set_layout, this);
		initView();
	}

	private void initView() {
		search_set_layout = (LinearLayout) findViewById(R.id.search_set_layout);

		base_search = (Button) findViewById(R.id.base_search);
		nickname_search = (Button) findViewById(R.id.nickname_search);
		base_search.setOnClickListener(onButtonClickListener);
		nickname_search.setOnClickListener(onButtonClickListener);

		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		
		//位移动画控制类的构造函数：fromXType，fromXValue 初始X坐标  toXType，toXValue 结束X坐标；fromYType，fromYValue Y轴初始坐标；	toYType toYValue Y轴结束坐标；
		//Animation.RELATIVE_TO_SELF控件相对自身，Animation.ABSOLUTE绝对坐标
		toRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, - 4.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		toRight.setDuration(400);
		// Each animation's listener hides the other indicator at the start and reveals its own at
		// the end, so only one indicator ends up visible.
		toRight.setAnimationListener(new ToNicknameSearchListener());

		toLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 4.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		toLeft.setDuration(400);
		toLeft.setAnimationListener(new ToBaseSearchListener());
		
		// On this first call showContent and layoutBaseSearch are both null, so they compare equal
		// and no slide runs; the base page is then created and shown without animation.
		setBaseSearch();
	}

	/**
	 * 基本搜索按钮点击事件
	 */
	private void setBaseSearch() {
		//判断之前是否在基本搜索页面
		if(showContent != layoutBaseSearch){
			//启动动画
			img1.startAnimation(toLeft);
		}
		base_search.setTextColor(Color.WHITE);
		base_search.setBackgroundResource(R.drawable.search_set_left_r1);
		nickname_search.setTextColor(0xff666666);
		nickname_search.setBackgroundResource(R.drawable.search_set_right);
		
		// The flag keeps the page a single instance: later switches re-add the same object instead
		// of building a new one.
		if (!isBaseSearch) {
			isBaseSearch = true;
			layoutBaseSearch = new BaseSearchLayout(context);
		}
		// Clearing first matters because a view can have only one parent; re-adding the page
		// already in the container would otherwise throw.
		search_set_layout.removeAllViews();
		search_set_layout.addView(layoutBaseSearch);
		showContent = layoutBaseSearch;
	}

	/**
	 * 昵称搜索按钮点击事件
	 */
	private void setNicknameSearch() {
		// Comparing with the current page skips the slide when the nickname tab is tapped while
		// that page is already showing.
		if(showContent != layoutNicknameSearch){
			//启动动画
			img2.startAnimation(toRight);
		}
		base_search.setTextColor(0xff666666);
		base_search.setBackgroundResource(R.drawable.search_set_left);
		nickname_search.setTextColor(Color.WHITE);
		nickname_search.setBackgroundResource(R.drawable.search_set_right_r1);

		if (!isNicknameSearch) {
			isNicknameSearch = true;
			layoutNicknameSearch = new NicknameSearchLayout(context);
		}
		search_set_layout.removeAllViews();
		search_set_layout.addView(layoutNicknameSearch);
		showContent = layoutNicknameSearch;
	}

	private class OnButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_button_left://返回，并设置结果标记
				Activity activity = (Activity) context;
				// RESULT_OK goes back to the starting activity only on this path; the cancel case
				// finishes without setting a result.
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
				break;
			case R.id.base_search://基本搜索
				((SearchSetActivity)context).hideSoftKeyboard(search_set_layout);
				setBaseSearch();
				break;
			case R.id.nickname_search://昵称搜索
				((SearchSetActivity)context).hideSoftKeyboard(search_set_layout);
				setNicknameSearch();
				break;
			case R.id.nicksearch_btn://取消
				((Activity) context).finish();
				break;
			}
		}
	}

	@Override
	public void initTopView(TopView topView) {
		// The back button gets the same listener that handles the tab buttons.
		topView.initBackButton(onButtonClickListener);
		topView.unVisibleRightButton();
		topView.initTextInView("搜索设置");
	}

	/** 从基本搜索到昵称搜索时 **/
	private class ToNicknameSearchListener implements Animation.AnimationListener{

		@Override
		public void onAnimationStart(Animation animation) {
			// Runs as img2 starts sliding in from the left.
			img1.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			img2.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
	}

	/** 从昵称搜索到基本搜索时 **/
	private class ToBaseSearchListener implements Animation.AnimationListener{

		@Override
		public void onAnimationStart(Animation animation) {
			img2.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			img1.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
