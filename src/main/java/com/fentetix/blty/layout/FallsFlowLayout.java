/*
 * An abstract three-column waterfall of image items inside a FlowScrollView. Subclasses implement
 * loadData(page), which the base class calls when the scroll view reports reaching the bottom
 * (while auto-loading is on) and from refreshLayout. The scroll listener keeps a per-column window
 * between topIndex and bottomIndex: scrolling down loads images of items up to two screen heights
 * below the offset and recycles those more than two screen heights above, and scrolling up
 * reverses both moves. initDatas resets the shared paging and index state, and the constructors
 * call it before inflating and initView.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentetix.blty.R;
import com.fentetix.blty.flow.FlowItem;
import com.fentetix.blty.flow.FlowScrollView;
import com.fentetix.blty.image.SimpleImageLoader;
import com.fentetix.blty.layoutframe.BaseTaskLayout;
import com.fentetix.blty.tools.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class FallsFlowLayout extends BaseTaskLayout {

	protected Context context;
	protected LinearLayout flowContainer;//流动父容器
	protected FlowScrollView flowScrollView;//自定义滚动条
	protected ArrayList<LinearLayout> flowItems;//流动数据
	protected SimpleImageLoader imageLoader;	//图片装载器
	/**
	 * Per-column height totals; getMinColumn picks the shortest column from this array.
	 */
	protected int[] columnHeightArray;//列高度数组 
	/**
	 * topIndex starts at 0 and bottomIndex at -1, meaning no item has been loaded below yet.
	 */
	protected int[] topIndex;//各列顶部已加载项下标
	protected int[] bottomIndex;//各列底部已加载项下标
	/**
	 * Upper cap for bottomIndex when it advances. It is -1 after initDatas, the only place this
	 * class writes it.
	 */
	protected int[] lineIndex;
	protected int currentScrollHeight;
	protected int flowScrollViewHeight;//flowScrollView高度
	/**
	 * One map per column, keyed by child index. Its values are compared with the scroll offset t ±
	 * 2 × viewport height, so they serve as each item's vertical position. Three maps match
	 * COLUMN_COUNT.
	 */
	@SuppressWarnings("unchecked")
	protected HashMap<Integer, Integer>[] flowItemHeight = new HashMap[] {new HashMap<Integer, Integer>(),
		new HashMap<Integer, Integer>(), new HashMap<Integer, Integer>()};
	/**
	 * Avatar URLs of the items shown; shouldBeRecycle counts duplicates here, and initDatas clears
	 * the list.
	 */
	protected ArrayList<String> imageUrls = new ArrayList<String>();//图片装载容器
	/**
	 * Set to 1 by initDatas; this class never advances it.
	 */
	protected int nextLoadPage;	//下一装载页面
	protected boolean isEndPage;//是否处于最后页面
	protected boolean isAutoLoadData = true;//是否自适应加载数据

	protected ImageView noSearchDataIV;

	protected int flowItemWidth;

	protected static final int COLUMN_COUNT = 3;
	protected static final int COLUMN_PADDING = 5;
	public static final float POPUPWINDOW_Y_OFF = 2.8F;

	protected static final int NEARBY_MEMBER_ID=1;
	protected static final String NEARBY_MEMBER_TEXT="附近会员";
	protected static final int POPULAR_MEMBER_ID=2;
	protected static final String POPULAR_MEMBER_TEXT="人气会员";

	protected abstract void loadData(int nextLoadPage);

	public FallsFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDatas();
		//注入视图
		LayoutInflater.from(context).inflate(R.layout.flow_scroll_view, this);//具体查看编译后的R文件
		initView();
	}

	public FallsFlowLayout(Context context) {
		super(context);
		this.context = context;
		initDatas();
		//注入视图
		LayoutInflater.from(context).inflate(R.layout.flow_scroll_view, this);//具体查看编译后的R文件
		setLayoutParams(new LinearLayout.LayoutParams(-1, -1));   
		initView();
	}

	protected void initDatas(){
		columnHeightArray = new int[COLUMN_COUNT];
		topIndex = new int[COLUMN_COUNT];
		bottomIndex = new int[]{-1, -1, -1};
		lineIndex = new int[]{-1, -1, -1};
		currentScrollHeight = 0;
		flowScrollViewHeight = 0;
		imageUrls.clear();
		nextLoadPage = 1;
		isEndPage = false;
		setAutoLoadData(true);
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		// Column width is (screen width − 4 × 5 px) / 3. For example, 720 px gives (720 − 20) / 3
		// = 233.
		flowItemWidth = (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - (COLUMN_COUNT + 1) * COLUMN_PADDING) / COLUMN_COUNT;
		imageLoader = new SimpleImageLoader((Activity) context);
		flowScrollView = (FlowScrollView) findViewById(R.id.flow_scroll_view);
		flowScrollView.initFlowContainer();
		flowScrollView.setOnScrollListener(new FlowScrollView.OnScrollListener() {
			@Override  
			public void onBottom() {
				if(isAutoLoadData) {
					loadData(nextLoadPage);
				}
			}

			@Override
			public void onAutoScroll(int l, int t, int oldl, int oldt) {
				flowScrollViewHeight = flowScrollView.getMeasuredHeight();
				// Scroll moves of 10 px or less from the last handled offset are ignored. From
				// 100, a move to 108 is skipped, while 115 is handled and becomes the new
				// currentScrollHeight.
				if(Math.abs(t - currentScrollHeight) > 10) {
					currentScrollHeight = t;
					// Example: with an 800 px viewport at t = 1000, items starting at or above
					// 2600 get loaded, and only items above −600 are recycled, so nothing at the
					// top is freed yet.
					if(t > oldt && t > 10) {
						for(int i = 0; i < COLUMN_COUNT; i++) {
							LinearLayout column = flowItems.get(i);
							if(flowItemHeight[i].get(bottomIndex[i]) <= flowScrollViewHeight * 2 + t) {
								((FlowItem) column.getChildAt(bottomIndex[i])).loadImage();
								// bottomIndex advances one item per handled scroll event and never
								// passes lineIndex.
								bottomIndex[i] = Math.min(bottomIndex[i] + 1, lineIndex[i]);
							}
							if(flowItemHeight[i].get(topIndex[i]) < t - flowScrollViewHeight * 2) {
								FlowItem tempflowItem = (FlowItem) column.getChildAt(topIndex[i]);
								String avatarUrl = tempflowItem.getFlowParam().getAvatarUrl();
								// The bitmap is recycled only when no other item shares the same
								// URL.
								if(shouldBeRecycle(avatarUrl)) {
									tempflowItem.recycleImage();
								}
								topIndex[i]++;
							}
						}
					}else if(t < oldt && t > 10) {
						for(int i = 0; i < COLUMN_COUNT; i++) {
							LinearLayout column = flowItems.get(i);
							if(flowItemHeight[i].get(topIndex[i]) >= t - flowScrollViewHeight * 2) {
								((FlowItem) column.getChildAt(topIndex[i])).loadImage();
								topIndex[i] = Math.max(topIndex[i] - 1, 0);
							}
							if(flowItemHeight[i].get(bottomIndex[i]) > flowScrollViewHeight * 2 + t) {
								FlowItem tempflowItem = (FlowItem) column.getChildAt(bottomIndex[i]);
								String avatarUrl = tempflowItem.getFlowParam().getAvatarUrl();
								if(shouldBeRecycle(avatarUrl)) {
									tempflowItem.recycleImage();
								}
								bottomIndex[i]--;
							}
						}
					}
				}
			} 
		});
		flowContainer = (LinearLayout) findViewById(R.id.flow_container);
		noSearchDataIV = (ImageView) findViewById(R.id.no_search_data_iv);
		flowItems = initFlowItems();

		hideNoSearchDataLayout();
	}

	/**
	 * 初始化流容器
	 * @return
	 */
	private ArrayList<LinearLayout> initFlowItems(){
		ArrayList<LinearLayout> flowItems = new ArrayList<LinearLayout>();
		for(int i = 0; i < COLUMN_COUNT; i++) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams columnLayoutParams = new LinearLayout.LayoutParams(flowItemWidth, -2);
			
			// The middle column has no side margins, and each outer column has 5 on both sides.
			// That gives 20 = (COLUMN_COUNT + 1) × COLUMN_PADDING, which matches the width
			// formula.
			columnLayoutParams.setMargins(i == 1 ? 0 : COLUMN_PADDING, 0, i == 1 ? 0 : COLUMN_PADDING, 0);
			layout.setLayoutParams(columnLayoutParams);
			flowContainer.addView(layout);	
			flowItems.add(layout);
		}
		return flowItems;
	}



	/**
	 * 清空数据源,重新加载
	 */
	public void refreshLayout(){
		// Only the items are removed; the three column layouts stay attached to flowContainer.
		for(LinearLayout item : flowItems) {
			item.removeAllViews();
		}
		initDatas();
		// This loads page 1, because initDatas has just reset nextLoadPage.
		loadData(nextLoadPage);
		hideNoSearchDataLayout();
	}

	/**
	 * 查找图片资源最小高度指针
	 * @param array
	 * @return
	 */
	protected int getMinColumn(int[] array) {
		// Returns the first index of the smallest value, so ties go to the lowest index. For
		// example, {300, 200, 200} gives 1.
		int index = 0;
		for(int i = 0, len = array.length; i < len; i++) {
			if(array[i] < array[index]) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * 判断是否是可重复利用的图片资源
	 * @param avatarUrl
	 * @return
	 */
	protected boolean shouldBeRecycle(String avatarUrl) {
		// True when the URL is absent or occurs once. For the list [a, b, a], a gives false and b
		// gives true.
		return imageUrls.indexOf(avatarUrl) == -1 ||
				imageUrls.indexOf(avatarUrl) == imageUrls.lastIndexOf(avatarUrl);
	}

	/**
	 * 计算图片资源宽度
	 * @return
	 */
	protected int computeAvatarWidth() {
		// The padding is converted from dp to px on both sides. At density 2 the padding becomes
		// 10, so 233 − 20 = 213.
		return flowItemWidth - DensityUtils.dip2px(context, COLUMN_PADDING)*2;
	}

	/**
	 * 计算图片资源高度
	 * @param avatarWidth
	 * @param avatarHeight
	 * @return
	 */
	protected int computeAvatarHeight(int avatarWidth, int avatarHeight) {
		// The image height is scaled by the ratio that maps its width to computeAvatarWidth, then
		// truncated. With a width of 213, a 400 × 600 image gives 319.5, which becomes 319.
		return new Double((computeAvatarWidth() / (double) avatarWidth) * avatarHeight).intValue();
	}

	/**
	 * onBottom reads this flag, so false stops scroll-triggered loading; initDatas sets it back to
	 * true.
	 */
	public void setAutoLoadData(boolean isAutoLoadData) {
		this.isAutoLoadData = isAutoLoadData;
	}

	/**
	 * 显示无搜索数据图片
	 */
	public void showNoSearchDataLayout(){
		// The image and the scroll view swap visibility; hideNoSearchDataLayout, which initView
		// and refreshLayout call, swaps them back.
		flowScrollView.setVisibility(View.GONE);
		noSearchDataIV.setVisibility(View.VISIBLE);
	}
	/**
	 * 隐藏无搜索数据图片
	 */
	public void hideNoSearchDataLayout(){
		flowScrollView.setVisibility(View.VISIBLE);
		noSearchDataIV.setVisibility(View.GONE);
	}
}
