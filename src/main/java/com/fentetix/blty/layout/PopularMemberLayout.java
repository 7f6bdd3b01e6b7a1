/*
 * Runs a two-column-style waterfall list of popular members, fetched one page at a time by
 * PopularUserTask. Each page request goes out through loadData, and popularMemberListener handles
 * the reply. That listener advances nextLoadPage or sets isEndPage, then passes the items to
 * resolveResult. resolveResult drops each item into a column and updates the column height and row
 * bookkeeping that the inherited layout keeps. The title bar's drop-down switches to the
 * nearby-member view through HomeActivity, and the right button opens search settings.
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
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.FlowVo;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.flow.FlowItem;
import com.fentetix.blty.flow.FlowParam;
import com.fentetix.blty.layoutframe.BaseTaskLayout;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.PopularUserTask;
import com.fentetix.blty.tools.DebugTool;
import com.fentetix.blty.tools.DensityUtils;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.tools.ToastUtils;
import com.fentetix.blty.view.more.TitleBarPopupWindow;
import com.fentetix.blty.view.more.TopView;

import java.util.ArrayList;

/**
 * 人气会员Layout
 *
 */
public class PopularMemberLayout extends FallsFlowLayout {

	//人气会员选中position
	public static final int SELECTED_RECOMMEND_INDEX = 2;

	
	//人气会员选择
	private TitleBarPopupWindow titleBarPopupWindow;
	
	//自定义顶部
	private TopView popularTopView;
	
 	public PopularMemberLayout(Context context) {
		super(context);
        // This runs after super() returns, by which point popularMemberListener's field
        // initializer has run, so the first page request gets a non-null listener.
        loadData(nextLoadPage);

	}

    public PopularMemberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadData(nextLoadPage);

    }

	/**
	 * 初始化顶部按钮
	 * @param topView
	 */
	public void initTopView(TopView topView) {
		super.initTopView(topView);
		
		this.popularTopView = topView;
		
		TitleBarOnClickListener onClickListener = new TitleBarOnClickListener();
		
		topView.initLeftButton("", 0, View.GONE, onClickListener);
		topView.initRightButton("设置", R.drawable.setting_type, View.VISIBLE, onClickListener);
		topView.initTitleBarDrapView("缘来网-人气", R.drawable.titlebar_drap_image_down, onClickListener);

		// Passing true when the title is clicked and false here on dismiss keeps the drop arrow in
		// step with whether the popup is open.
		PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popularTopView.performTitleBarDrapImageClick(false);
			}
		};
        // Item ids double as view ids, so TitleBarOnClickListener handles them as its cases; the
        // popular-member entry is selected.
        titleBarPopupWindow = new TitleBarPopupWindow(context, new int[]{ NEARBY_MEMBER_ID ,
                POPULAR_MEMBER_ID} , new String[] {"附近会员" , "人气会员"} , onClickListener, onDismissListener , SELECTED_RECOMMEND_INDEX);
	}
	
	private class TitleBarOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_drap_view:
				//标题切换
				popularTopView.performTitleBarDrapImageClick(true);
				// The vertical offset is given in dp and converted to pixels, so the gap below the
				// title looks the same across screen densities.
				titleBarPopupWindow.showAsDropDown(v, 0, DensityUtils.dip2px(context, POPUPWINDOW_Y_OFF));
				break;		
			
			/**** 弹出PopupWindow 处理start *****/
			case NEARBY_MEMBER_ID:	
				 ((HomeActivity) context).setNearbyMember();
                 // Switching is left to HomeActivity; the popup is only closed here. This cast
                 // requires that the hosting context be a HomeActivity.
                 titleBarPopupWindow.dismiss();//弹窗消失
				break;
			case POPULAR_MEMBER_ID:
                // The current view is already the popular list, so choosing it only closes the
                // popup.
                titleBarPopupWindow.dismiss();
				break;
			/**** 弹出PopupWindow 处理end *****/
			
			case R.id.top_button_right:
                ((Activity)context).startActivityForResult(new Intent( context, SearchSetActivity.class), 100);
				// Launches search settings with request code 100. The cast requires that context
				// be an Activity.
				break;		
			}
		}
	}
	
	
	
    /**
     * 加载数据
     *
     * @param nextLoadPage
     */
    @Override
    protected void loadData(int nextLoadPage) {
        // Once a reply has marked the last page, later calls only show a toast, and no loading
        // dialog or request is started.
        if (isEndPage) {
            ToastUtils.showMessage(context, "已经是最后一页了");
            return;
        }
        LoadingDialog.showLoading(context, "正在加载数据，请稍候...");
        DebugTool.info("++++++++++->> loading page: " + nextLoadPage);
        (new PopularUserTask(context, popularMemberListener, popularMemberListener, TaskKey.YL_POPULAR_USER_TASK)).commit(nextLoadPage);
    }
    

	private BaseTaskLayout.TaskListener<ArrayList<FlowVo>> popularMemberListener = new BaseTaskLayout.TaskListener<ArrayList<FlowVo>>() {
		@Override
		public void onResult(TaskResult<ArrayList<FlowVo>> result) {
			super.onResult(result);
			// The dialog is dismissed before the switch, so any result code closes it, including
			// codes that no case handles.
			LoadingDialog.dismissLoading();
			switch (result.getCode()) {
			case -1: // 返回失败
				ToastUtils.showMessage(context, StringTool.isEmpty(result.getMsg()) ? "请求失败" : result.getMsg());
                break;
			case -2: // 请求过程中无数据
                // nextLoadPage is not incremented here. So if the very first request returns -2,
                // it is still 1 in resolveResult, and the empty-state layout is shown.
                isEndPage = true;
                resolveResult(null, true, "" + "没有数据");
				break;
			case 1: // 请求成功 1 处理显示
                // Only code 1 advances the page, so the next loadData call asks for the following
                // page; after code 11 no further page is requested.
                nextLoadPage++;
                resolveResult(result.getData(), false, result.getMsg());
				break;
			case 11: // 请求成功 11 处理显示
                isEndPage = true;
				resolveResult(result.getData(), true, result.getMsg());
				break;
			}
		}
	};

    /**
     * 处理响应结果
     *
     * @param datas 数据源
     * @param isEndPage 是否最尾页
     * @param msg 信息
     */
    private void resolveResult(ArrayList<FlowVo> datas, boolean isEndPage, String msg) {
        // The isEndPage checked below is the parameter, which shadows the field. With non-empty
        // data nothing else is checked, so items from a final page are still laid out.
        if (datas != null && !datas.isEmpty()) {
            for (FlowVo flowVo : datas) {
                // 取当前最低的列
                int column = getMinColumn(columnHeightArray);

                // 计算头像的宽高
                int imageBesideWidth = computeAvatarWidth();
                // The width is the same for every item, while the height is derived from this
                // avatar's own dimensions.
                int imageBesideHeight = computeAvatarHeight(flowVo.getAvatarWidth() , flowVo.getAvatarHeight());

                FlowParam flowParam = new FlowParam(flowVo.getUserId(), flowVo.getDistance(), flowVo.getNickname(),
                        flowVo.getAvatar(), imageBesideWidth, imageBesideHeight, flowItemWidth, SELECTED_RECOMMEND_INDEX,
                        columnHeightArray[column]);

                FlowItem flowItem = new FlowItem(context, flowParam, imageLoader);
                flowItems.get(column).addView(flowItem);
                imageUrls.add(flowVo.getAvatar());
                flowItem.loadImage();

                // 更新该列的高度
                columnHeightArray[column] += flowItem.getItemHeight();
                //加到相应的行索引中
                lineIndex[column]++;
                // Example: say getMinColumn returns column 1 with height 250, and the new item is
                // 180 tall. The column then grows to 430, lineIndex[1] goes from 3 to 4,
                // bottomIndex[1] becomes 4, and flowItemHeight[1] maps row 4 to 430.
                bottomIndex[column] = lineIndex[column];
                //获取每列每行的高度集合
                flowItemHeight[column].put(lineIndex[column], columnHeightArray[column]);
            }
        } else {
            if (isEndPage && nextLoadPage == 1) {
                showNoSearchDataLayout();
                // Auto-loading is turned off so that scrolling the empty state does not trigger
                // further requests.
                setAutoLoadData(false);
                return;
            }
        }
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		// Passes destruction on to the listener after the base cleanup.
		if (popularMemberListener != null) {
			popularMemberListener.onDestroy();
		}
	}

}
