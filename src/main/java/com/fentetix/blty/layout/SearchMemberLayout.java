/*
 * Shows search results as member cards in a multi-column waterfall, one page per request, from
 * either a condition search or an identity search. Each constructor starts the first load.
 * loadData shows a loading dialog and commits the task, and searchMemberListener closes that
 * dialog, updates nextLoadPage and isEndPage from the result code, and passes the users to
 * resolveResult, which appends cards and grows the column records. Title-bar clicks go to
 * HomeActivity or SearchSetActivity, so the context must be a HomeActivity.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.SearchSetActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.flow.FlowItem;
import com.fentetix.blty.flow.FlowParam;
import com.fentetix.blty.layoutframe.BaseTaskLayout;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.SearchByIdentityTask;
import com.fentetix.blty.task.impl.SearchTask;
import com.fentetix.blty.tools.DebugTool;
import com.fentetix.blty.tools.DensityUtils;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.tools.ToastUtils;
import com.fentetix.blty.view.more.TitleBarPopupWindow;
import com.fentetix.blty.view.more.TopView;

import java.util.ArrayList;

/**
 * 搜索会员布局
 */
public class SearchMemberLayout extends FallsFlowLayout {

	/**
	 * 身份标识，按身份搜索时使用
	 */
	public static String identity = null;
	/**
	 * 首页左分类选中位置
	 */
	public static final int SELECTED_RECOMMEND_INDEX = 3;
	
	/**
	 * 标题头标记
	 */
	private TopView searchTopView;
	/**
	 * 标题头点击pop
	 */
	private TitleBarPopupWindow titleBarPopupWindow;
	/**
	 * 是否为基本搜索
	 */
	private boolean isBaseSearch = true;

	public SearchMemberLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadData(nextLoadPage);
	}

	public SearchMemberLayout(Context context) {
		super(context);
		loadData(nextLoadPage);
	}
	
	/**
	 * 
	 * @param isBaseSearch 是否为基本搜索
	 * @param context
	 */
	public SearchMemberLayout(Context context, boolean isBaseSearch) {
		super(context);
		// Field initializers have already set the flag to true by this point, so assigning it
		// before loadData makes even the first page use the chosen mode.
		this.isBaseSearch = isBaseSearch;
		loadData(nextLoadPage);
	}

	@Override
	public void initTopView(TopView topView) {
		super.initTopView(topView);
		this.searchTopView = topView;
		TitleBarOnClickListener titleBarOnClickListener = new TitleBarOnClickListener();
		topView.initLeftButton("", 0, View.GONE, titleBarOnClickListener);
		topView.initRightButton("设置", R.drawable.setting_type, View.VISIBLE, titleBarOnClickListener);
		topView.initTitleBarDrapView("缘来网-搜索", R.drawable.titlebar_drap_image_down, titleBarOnClickListener);

		// Resets the title arrow whenever the pop-up closes, matching the state set when the drop
		// view opened it.
		PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				SearchMemberLayout.this.searchTopView
					.performTitleBarDrapImageClick(false);
			}
		};
		titleBarPopupWindow = new TitleBarPopupWindow(context, 
				new int[]{
					NEARBY_MEMBER_ID,
					POPULAR_MEMBER_ID
				}, new String[]{
					"附近会员",
					"人气会员"
				}, titleBarOnClickListener, onDismissListener, -1);
	}
	

	/**
	 * 加载数据
	 */
	@Override
	protected void loadData(int pageIndex) {
		// Once a result has marked the last page, a load only shows a toast and turns auto-loading
		// off instead of querying again.
		if(isEndPage){
			ToastUtils.showMessage(context, "已经是最后一页了");
			setAutoLoadData(false);
			return;
		}
		setAutoLoadData(true);
		LoadingDialog.showLoading(context, "正在加载数据，请稍候...");
		
		DebugTool.info("++++++++++->> loading page: " + pageIndex);
		// Base search sends the application-wide search condition with the requested page;
		// identity search sends the static identity and the page counter.
		if(isBaseSearch){//基本搜索
			new SearchTask(context, searchMemberListener, searchMemberListener, TaskKey.SEARCH_TASK).commit(
					BaseApplication.searchCondition, pageIndex);
		}else{//按身份搜索
			new SearchByIdentityTask(context, searchMemberListener, searchMemberListener, TaskKey.YL_SERACH_USER_BY_IDENTITY_TASK).commit(identity, nextLoadPage);
		}
	}

	/**
	 * 查找会员监听
	 */
	private BaseTaskLayout.TaskListener<ArrayList<UserVo>> searchMemberListener = new BaseTaskLayout.TaskListener<ArrayList<UserVo>>() {
		@Override
		public void onResult(TaskResult<ArrayList<UserVo>> result) {
			super.onResult(result);
			LoadingDialog.dismissLoading();
			// Other codes only close the dialog. nextLoadPage rises only on code 1, so a failed
			// page keeps its number.
			switch (result.getCode()) {
			case -2:// 没有数据
				isEndPage = true;
				// Passing null with the end flag lets resolveResult show the empty-state view when
				// this happens on the first page.
				resolveResult(null, true, "没有数据");
				break;
			case 1:// 成功
				nextLoadPage++;
				resolveResult(result.getData(), false, result.getMsg());
				break;
			case 11://最后一页
				isEndPage = true;
				// The last page can still carry users, so they are drawn before loading stops.
				resolveResult(result.getData(), true, result.getMsg());
				break;
			case -1://请求失败
				ToastUtils.showMessage(context, StringTool
						.isEmpty(result.getMsg()) ? "请求失败" : result.getMsg());
				break;
			}
		}
	};
	
	/**
	 * 处理显示会员信息
	 * @param memberList
	 */
	private void resolveResult(ArrayList<UserVo> memberList,boolean isEndPage,String msg){
		if (memberList != null && !memberList.isEmpty()) {
			for (UserVo userVo : memberList) {
				// Each card goes to the column getMinColumn picks from the running heights, and
				// its top offset is that column's height before the card is added.
				final int index = getMinColumn(columnHeightArray);
				// 适配头像大小
				final int avatarWidth = computeAvatarWidth();
				final int avatarHeight = computeAvatarHeight(userVo
						.getAvatarWidth(), userVo.getAvatarHeight());
				final FlowParam mFlowParam = new FlowParam(
						userVo.getUserId(), userVo.getDistance(),
						userVo.getNickname(),
						userVo.getAvatarWithSize(), avatarWidth,
						avatarHeight, flowItemWidth,
						FlowItem.TYPE_NICKNAME,
						columnHeightArray[index]);
				final FlowItem mFlowItem = new FlowItem(context,
						mFlowParam, imageLoader);
				flowItems.get(index).addView(mFlowItem);
				imageUrls.add(userVo.getAvatarWithSize());
				mFlowItem.loadImage();
				// Example: a column at 300 px receiving a 200 px card grows to 500; if its line
				// counter was 0 it becomes 1, bottomIndex follows it, and that column's
				// flowItemHeight maps 1 to 500.
				columnHeightArray[index] += mFlowItem.getItemHeight();
				lineIndex[index]++;
				bottomIndex[index] = lineIndex[index];
				flowItemHeight[index].put(lineIndex[index],
						columnHeightArray[index]);

			}
		} else {//服务器没有返回数据时
			// The parameter shadows the field. The no-result view appears and auto-loading stops
			// only when the end flag is set while nextLoadPage is 1; a later empty page leaves the
			// shown cards untouched.
			if(isEndPage && nextLoadPage == 1){//第一页无数据
				showNoSearchDataLayout();
				setAutoLoadData(false);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (searchMemberListener != null) {
			searchMemberListener.onDestroy();
		}
	}
	
	@Override
	public void refreshLayout() {
		// A plain refresh always returns to base search.
		search(true);
	}
	
	public void search(boolean isBaseSearch){
		// The mode is set before delegating, so any load the parent refresh triggers uses it.
		this.isBaseSearch = isBaseSearch;
		super.refreshLayout();
	}

	/**
	 * 标题栏及下拉弹窗点击监听器
	 * 
	 */
	private class TitleBarOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Both pop-up items ask HomeActivity to switch pages and then close the pop-up, which
			// also resets the arrow through the dismiss listener.
			case NEARBY_MEMBER_ID://附近会员
				((HomeActivity)context).setNearbyMember();
				titleBarPopupWindow.dismiss();
				break;
			case POPULAR_MEMBER_ID://人气会员
				((HomeActivity)context).setPopularMember();
				titleBarPopupWindow.dismiss();
				break;
			// Opens search settings with request code 100 so the activity can recognise the
			// returned result.
			case R.id.top_button_right://跳转到搜索设置
				((Activity)context).startActivityForResult(new Intent(context, SearchSetActivity.class), 100);
				break;
			case R.id.titlebar_drap_view://切换标题下拉图标并显示弹窗
				SearchMemberLayout.this.searchTopView
				.performTitleBarDrapImageClick(true);
				titleBarPopupWindow.showAsDropDown(v, 0, DensityUtils
						.dip2px(SearchMemberLayout.this.context, POPUPWINDOW_Y_OFF));
				break;
			}

		}
	}
}
