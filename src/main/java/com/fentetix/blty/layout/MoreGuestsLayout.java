/*
 * Shows guests as a paged waterfall list, with a title bar whose drop-down popup switches between
 * guest views. Each constructor at once requests the page held in nextLoadPage. MoreGuestsTask
 * reports back through moreGuestsListener, which advances nextLoadPage or sets isEndPage and
 * passes the list to resolveResult. resolveResult places each guest in a column and updates the
 * per-column height and index arrays from FallsFlowLayout. The title bar buttons and the popup
 * entries all share one TitleBarOnClickListener, which dispatches on the view id.
 */
package com.fentetix.blty.layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.ApplyBltyActivity;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.FlowVo;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.flow.FlowItem;
import com.fentetix.blty.flow.FlowParam;
import com.fentetix.blty.layoutframe.BaseTaskLayout;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.MoreGuestsTask;
import com.fentetix.blty.tools.DebugTool;
import com.fentetix.blty.tools.DensityUtils;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.tools.ToastUtils;
import com.fentetix.blty.view.more.TitleBarPopupWindow;
import com.fentetix.blty.view.more.TopView;

import java.util.ArrayList;

/**
 * 更多嘉宾
 */
public class MoreGuestsLayout extends FallsFlowLayout {
	
	/** 选中的嘉宾索引 */
	public static final int SELECTED_GUESTS_INDEX = 2;
	
	/**
	 * 标题栏弹出选择框
	 */
	private TitleBarPopupWindow titleBarPopupWindow;
	/** 标题栏的顶部View */
	private TopView moreGuestsTopView;
	
	
	public MoreGuestsLayout(Context context) {
		super(context);
		loadData(nextLoadPage);
	}
	
	public MoreGuestsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadData(nextLoadPage);
	}
	
	@Override
	public void initTopView(TopView topView) {
		// Sets up the title bar. The left button opens the application screen and the right button
		// opens search. The drop-down title opens a popup whose entries carry the ids 1, 2 and 3,
		// and the click listener matches these as plain view ids.
		super.initTopView(topView);
		moreGuestsTopView = topView;
		TitleBarOnClickListener titleBarOnClickListener = new TitleBarOnClickListener();
		moreGuestsTopView.initLeftButton("报名" , R.drawable.blty_apply_selector, 0, titleBarOnClickListener);
		moreGuestsTopView.initRightButton("搜索", R.drawable.search_btn_selector, 0,titleBarOnClickListener);
		moreGuestsTopView.initTitleBarDrapView("缘来网-附近", R.drawable.titlebar_drap_image_down, titleBarOnClickListener);
		// 弹出框关闭时恢复标题栏下拉图标
		PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Passing false restores the drop-down image that the titlebar_drap_view click
				// switched with true.
				moreGuestsTopView.performTitleBarDrapImageClick(false);
			}
		};
		
		// Popup labels prefix HomeActivity.scheduleDate to the male and female guest captions; the
		// third entry is the current view.
		String maleText = HomeActivity.scheduleDate + "男嘉宾";
		String feMaleText = HomeActivity.scheduleDate + "女嘉宾";
		moreGuestsTopView.initTitleBarDrapView("更多嘉宾", R.drawable.titlebar_drap_image_down, titleBarOnClickListener);
		titleBarPopupWindow = new TitleBarPopupWindow(
				context,
				new int[]{1, 2, 3},
				new String[]{
						maleText,
						feMaleText,
						"更多嘉宾"
				}, titleBarOnClickListener, onDismissListener, 3
		);
	}
	
	@Override
	protected void loadData(int pageIndex) {
		// Once isEndPage is set, a further request only shows a toast. Otherwise a loading dialog
		// is shown until moreGuestsListener.onResult dismisses it. The same listener object fills
		// both listener arguments of the task.
		if (isEndPage) {
			ToastUtils.showMessage(context, "已经是最后一页了");
		} else {
			LoadingDialog.showLoading(context, "正在加载数据，请稍候...");
			DebugTool.info("++++++++++->> loading page: " + pageIndex);
			new MoreGuestsTask(context, moreGuestsListener, moreGuestsListener, TaskKey.YL_POPULAR_USER_TASK).commit(pageIndex);
		}
	}
	/**
	 * 标题栏的点击监听
	 */
	private class TitleBarOnClickListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Entries 1 and 2 hand control to HomeActivity.setRecommend, and only entry 2 also
			// calls refreshLayout. Entry 3 only closes the popup.
			case 1:
				//查看本期男嘉宾
				titleBarPopupWindow.dismiss();
				((HomeActivity)context).setRecommend(1);
				break;
			case 2:
				//查看女嘉宾
				titleBarPopupWindow.dismiss();
				((HomeActivity)context).setRecommend(2);
				refreshLayout();
				break;
			case 3:
				//查看更多嘉宾
				titleBarPopupWindow.dismiss();
				break;
			case R.id.top_button_left:
				context.startActivity(new Intent(context, ApplyBltyActivity.class));//申请一对一
				break;
			case R.id.titlebar_drap_view:
				if (moreGuestsTopView != null && titleBarPopupWindow != null) {
					moreGuestsTopView.performTitleBarDrapImageClick(true);
					// The popup opens 25 px to the left of the drop-down view and
					// POPUPWINDOW_Y_OFF dip below it, converted to pixels.
					titleBarPopupWindow.showAsDropDown(v, -25, DensityUtils.dip2px(context, POPUPWINDOW_Y_OFF));
				}
				break;
			case R.id.top_button_right:
				((HomeActivity)context).setGuestsSearch();//跳转到搜索
				break;
			default:
				break;
			}
		}
	}
	private BaseTaskLayout.TaskListener<ArrayList<FlowVo>> moreGuestsListener = new TaskListener<ArrayList<FlowVo>>() {
											
												@Override
												public void onResult(TaskResult<ArrayList<FlowVo>> result) {
													// Handles each result code: -1 is a failure and
													// shows the server message or "请求失败"; -2 means no
													// data and marks the end; 1 is a page with more to
													// come; 11 is the last page with data. Any other
													// code only dismisses the dialog. Example: page 1
													// returns code 1, so nextLoadPage becomes 2 and the
													// next loadData asks for page 2.
													super.onResult(result);
													LoadingDialog.dismissLoading();
													switch (result.getCode()) {
													case -1:
														ToastUtils.showMessage(context, StringTool.isEmpty(result.getMsg()) ? "请求失败" : result.getMsg());
														break;
													case -2:
														isEndPage = true;
														resolveResult(null, true, "没有数据");
														break;
													case 1:
														nextLoadPage++;
														resolveResult(result.getData(), false, result.getMsg());
														break;
													case 11:
														isEndPage = true;
														resolveResult(result.getData(), true, result.getMsg());
														break;
													}
												}
											};
											
	/**
	 * The isEndPage parameter shadows the field of the same name. For each item, the column chosen
	 * by getMinColumn grows by the item height. Example: column 0 at height 120 with lineIndex 3
	 * gets an item of height 300, so its height becomes 420, lineIndex and bottomIndex become 4,
	 * and flowItemHeight[0] maps 4 to 420.
	 */
	private void resolveResult(ArrayList<FlowVo> datas, boolean isEndPage ,String msg){
												if (datas != null && !datas.isEmpty()) {
													for (FlowVo flowVo : datas) {
														int columnIndex = getMinColumn(columnHeightArray);
														int avatarWidth = computeAvatarWidth();
														int avatarHeight = computeAvatarHeight(flowVo.getAvatarWidth(), flowVo.getAvatarHeight());
														FlowParam flowParam = new FlowParam(flowVo.getUserId(), flowVo.getDistance(), flowVo.getNickname(), flowVo.getAvatar(), avatarWidth, avatarHeight, flowItemWidth, FlowItem.TYPE_NICKNAME, columnHeightArray[columnIndex]);
														FlowItem flowItem = new FlowItem(context, flowParam, imageLoader);
														flowItems.get(columnIndex).addView(flowItem);
														imageUrls.add(flowVo.getAvatar());
														flowItem.loadImage();
														columnHeightArray[columnIndex] += flowItem.getItemHeight();
														lineIndex[columnIndex]++;
														bottomIndex[columnIndex] = lineIndex[columnIndex];
														flowItemHeight[columnIndex].put(lineIndex[columnIndex], columnHeightArray[columnIndex]);
													}
												}else{
													// The empty-result layout appears, and automatic
													// loading stops, only when the end is reached with
													// no data while nextLoadPage is still 1.
													if(isEndPage && nextLoadPage == 1){
														showNoSearchDataLayout();
														setAutoLoadData(false);
													}
												}
											} 
											
											
	@Override
	public void onDestroy() {
		// The listener is also told to stop, so a late task result is handled by its onDestroy
		// state.
		super.onDestroy();
		if(moreGuestsListener != null)
			moreGuestsListener.onDestroy();
	}
}
