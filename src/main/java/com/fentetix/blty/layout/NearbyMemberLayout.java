/*
 * Fills a waterfall grid with nearby members and adds pages as they load. loadData starts a
 * NearbyUserTask with the stored coordinates, and nearbyMemberListener reads the result code. That
 * listener advances nextLoadPage or sets isEndPage, then hands the data to resolveResult.
 * resolveResult places each member in whichever column is currently shortest and updates the
 * per-column height and index arrays inherited from FallsFlowLayout. The title bar's popup
 * switches to popular members or opens the search settings.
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
import com.fentetix.blty.data.FlowVo;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.flow.FlowItem;
import com.fentetix.blty.flow.FlowParam;
import com.fentetix.blty.layoutframe.BaseTaskLayout;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.NearbyUserTask;
import com.fentetix.blty.tools.DebugTool;
import com.fentetix.blty.tools.DensityUtils;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.tools.ToastUtils;
import com.fentetix.blty.view.more.TitleBarPopupWindow;
import com.fentetix.blty.view.more.TopView;

import java.util.ArrayList;

/**
 * 附近会员布局
 * 
 * 
 */
public class NearbyMemberLayout extends FallsFlowLayout {
	public static final int SELECTED_RECOMMEND_INDEX = 1;
	private TitleBarPopupWindow titleBarPopupWindow;
	private TopView nearbyTopView;

	/**
	 * Requests the first page as soon as the view is built, using the inherited nextLoadPage.
	 */
	public NearbyMemberLayout(Context context) {
		super(context);
		this.loadData(this.nextLoadPage);// 加载第一页数据
	}

	public NearbyMemberLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.loadData(this.nextLoadPage);// 加载第一页数据
	}

	@Override
	public void initTopView(TopView topView) {
		super.initTopView(topView);
		this.nearbyTopView = topView;
		TitleBarOnClickListener titleBarOnClickListener = new TitleBarOnClickListener();
		topView.initLeftButton("", 0, View.GONE, titleBarOnClickListener);
		topView.initRightButton("设置", R.drawable.setting_type, View.VISIBLE, titleBarOnClickListener);
		// 初始化标题栏下拉图标
		topView.initTitleBarDrapView("知音社-附近", R.drawable.titlebar_drap_image_down, titleBarOnClickListener);
		// 下拉标题栏
		PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Flips the title bar's drop-down image back when the popup closes.
				nearbyTopView.performTitleBarDrapImageClick(false);
			}
		};
		// Entry ids and labels are paired by position, and the clicks come back through the same
		// listener as the buttons.
		titleBarPopupWindow = new TitleBarPopupWindow(context,
				new int[] { NEARBY_MEMBER_ID, POPULAR_MEMBER_ID }, new String[] { "附近会员", "人气会员" },
				titleBarOnClickListener, onDismissListener,
				SELECTED_RECOMMEND_INDEX);
	}

	@Override
	protected void loadData(int pageIndex) {
		// Once a result has marked the last page, no further task is started.
		if (isEndPage) {
			ToastUtils.showMessage(context, "已经是最后一页了");
			return;
		}

		// The dialog opens before the location check; the no-location branch runs no task, so it
		// closes the dialog itself.
		LoadingDialog.showLoading(context, "正在加载数据，请稍候...");
		DebugTool.info("++++++++++->> loading page: " + pageIndex);
		// Both coordinates must be set before a request is made; otherwise no task runs.
		if (BaseApplication.longitude != null
				&& BaseApplication.latitude != null) {
			new NearbyUserTask(context,
					this.nearbyMemberListener, this.nearbyMemberListener,
					TaskKey.YL_POPULAR_USER_TASK).commit(pageIndex, BaseApplication.longitude,
					BaseApplication.latitude);

		} else {
			LoadingDialog.dismissLoading();
			ToastUtils.showMessage(context, "定位失败，无法获取附近会员");
		}

	}

	/**
	 * Appends each member to the shortest column; an empty or null list shows the no-data layout
	 * only when the very first page was the last one.
	 */
	private void resolveResult(ArrayList<FlowVo> datas, boolean isEndFlag,
			String message) {

		if (datas != null && datas.isEmpty() == false) {
			for (FlowVo flowVo : datas) {

				// 获取高度最小的列
				int minColumn = this.getMinColumn(this.columnHeightArray);
				// 获取单个头像宽度
				int width = this.computeAvatarWidth();
				// 根据屏宽度计算出所占像素高度
				int height = this.computeAvatarHeight(flowVo.getAvatarWidth(),
						flowVo.getAvatarHeight());
				// 创建item参数
				FlowParam param = new FlowParam(flowVo.getUserId(),
						flowVo.getDistance(), flowVo.getNickname(),
						flowVo.getAvatar(), width, height,
						this.flowItemWidth,
						FlowItem.TYPE_DISTANCE,
						this.columnHeightArray[minColumn]);
				// 创建item
				FlowItem item = new FlowItem(this.context, param,
						this.imageLoader);
				this.flowItems.get(minColumn).addView(item);
				this.imageUrls.add(flowVo.getAvatar());
				// 加载item图片
				item.loadImage();

				this.columnHeightArray[minColumn] += item.getItemHeight();
				this.lineIndex[minColumn]++;

				// flowItemHeight maps each line number in the column to that column's bottom edge
				// after the line.
				this.bottomIndex[minColumn] = this.lineIndex[minColumn];
				this.flowItemHeight[minColumn].put(
						this.lineIndex[minColumn],
						this.columnHeightArray[minColumn]);

			}
		} else {
			// Codes -2 and 11 leave nextLoadPage unchanged, so this value is still 1 only when
			// nothing has loaded yet.
			if (isEndFlag && this.nextLoadPage == 1) {
				this.showNoSearchDataLayout();
				this.setAutoLoadData(false);
			}
		}

	}

	private class TitleBarOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The cases are the ids given to the popup entries; NEARBY_MEMBER_ID is the current
			// screen, so it only closes the popup.
			case NEARBY_MEMBER_ID:
				titleBarPopupWindow.dismiss();
				break;
			case POPULAR_MEMBER_ID:
				titleBarPopupWindow.dismiss();
				((HomeActivity) context).setPopularMember();
				break;
			case R.id.titlebar_drap_view:
				nearbyTopView.performTitleBarDrapImageClick(true);
				// The vertical offset is converted from dip to pixels before the popup is shown
				// under the title view.
				titleBarPopupWindow.showAsDropDown(v, 0, DensityUtils.dip2px(
						context, POPUPWINDOW_Y_OFF));
				break;
			case R.id.top_button_right:
				((Activity) context).startActivityForResult(new Intent(context, SearchSetActivity.class), 100);
				break;
			default:
				break;

			}
		}

	}

	/**
	 * Code -1 shows the server message or "请求失败"; code 1 advances the page; codes -2 and 11 mark
	 * the end, and 11 still appends its data.
	 */
	private BaseTaskLayout.TaskListener<ArrayList<FlowVo>> nearbyMemberListener = new BaseTaskLayout.TaskListener<ArrayList<FlowVo>>() {

		@Override
		public void onResult(TaskResult<ArrayList<FlowVo>> result) {
			super.onResult(result);
			// The dialog closes for every code, including ones the switch ignores.
			LoadingDialog.dismissLoading();
			switch (result.getCode()) {
			case -1: // 失败
				ToastUtils
						.showMessage(
								context,
								StringTool.isEmpty(result.getMsg()) ? "请求失败"
										: result.getMsg());
				break;
			case 1: // 成功
				nextLoadPage += 1;
				resolveResult(result.getData(), false, result.getMsg());
				break;
			case -2:
				isEndPage = true;
				resolveResult(null, true, "没有数据");
				break;
			case 11:
				isEndPage = true;
				resolveResult(result.getData(), true, result.getMsg());
				break;
			default:
				break;
			}
		}

	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Forwards destruction to the task listener, which the tasks started in loadData hold.
		if (this.nearbyMemberListener != null) {
			this.nearbyMemberListener.onDestroy();
		}
	}

}
