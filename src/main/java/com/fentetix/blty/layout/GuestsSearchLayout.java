/*
 * Lets the user look up a guest by name or ID and opens that guest's profile screen. The search
 * button checks for input, hides the keyboard, shows a loading dialog and starts a
 * GuestsSearchTask. The task's listener dismisses the dialog and sorts result codes: four codes
 * feed resolveResult, and the rest go to the base listener. An empty result swaps the input area
 * for an empty-state view. The back button first swaps the input area back, and only a later press
 * leaves through the home activity. The context must be an Activity, and a HomeActivity for the
 * back button.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.ThirdDataActivity;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.Recommend;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.BaseTaskLayout;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.GuestsSearchTask;
import com.fentetix.blty.tools.DeviceTool;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.tools.ToastUtils;
import com.fentetix.blty.view.more.TopView;

import java.util.ArrayList;

/**
 * 嘉宾查询页
 */
public class GuestsSearchLayout extends BaseTaskLayout {

    private EditText searchName;
    private Button searchBtn;

    /**
     * The input area and the empty-state view are shown one at a time through showEmptyLayout.
     * TopOnClick reads the input area's visibility to tell which of the two is on screen.
     */
    private View guestsSearchInput;
    private View emptyLayout;

    public GuestsSearchLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GuestsSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Both constructors reach this, so inflation and the match-parent params apply however the
        // layout is created.
        LayoutInflater.from(context).inflate(R.layout.guests_search, this);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        searchName = (EditText) findViewById(R.id.guests_search_name);
        searchBtn = (Button) findViewById(R.id.guests_search_btn);

        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blank input, as StringTool.isEmpty judges it, only shows a toast; no task starts
                // and no loading dialog appears.
                String identity = searchName.getText().toString();
                if (StringTool.isEmpty(identity)) {
                    ToastUtils.showMessage(context, "请输入嘉宾名字或ID");
                } else {
                    DeviceTool.hideSoftKeyboardFromView(context, searchName);
                    // The loading dialog opened here is closed at the top of
                    // guestsSearchListener.onResult, whatever the result code.
                    LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
                    searchGuests(identity);
                }
            }
        });

        guestsSearchInput = findViewById(R.id.guests_search_input);
        emptyLayout = findViewById(R.id.layout_empty);

    }

    @Override
    public void initTopView(TopView topView) {
        TopOnClick topOnClick = new TopOnClick();
        topView.initBackButton(topOnClick);
        // The right button gets empty text and is made invisible, leaving only the back button and
        // the title in the bar.
        topView.initRightButton("", 0, View.INVISIBLE, topOnClick);
        topView.initTextInView("嘉宾搜索");//	嘉宾搜索
        guestsSearchInput.setFocusable(true);
    }

    private class TopOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.top_button_left: // 返回键
                    // A GONE input area means the empty state is showing, so this press restores
                    // the form and stays on the page. Only a press while the form is visible calls
                    // setRecommend(-1) and hides the keyboard.
                    if(guestsSearchInput.getVisibility() == View.GONE) { // 如果是空页面
                        showEmptyLayout(false);
                    } else {
                        ((HomeActivity) context).setRecommend(-1);
                        DeviceTool.hideSoftKeyboardFromView(context, searchName);
                    }
                    break;
            }
        }
    }

    private void searchGuests(String identity) {
        // The same listener fills both listener arguments of the task, and the typed text goes to
        // commit.
        new GuestsSearchTask(
                this.context,
                this.guestsSearchListener,
                this.guestsSearchListener,
                TaskKey.BLTY_SEARCH_BY_IDENTITY).commit(identity);
    }

    protected TaskListener<ArrayList<Recommend>> guestsSearchListener = new TaskListener<ArrayList<Recommend>>() {

        @Override
        public void onResult(TaskResult<ArrayList<Recommend>> result) {
            LoadingDialog.dismissLoading();

            // Codes -2, -1, 1 and 11 all go to resolveResult, which decides by the list alone, so
            // a null or empty list under any of them shows the empty state. Any other code, for
            // example 0, falls through to the base TaskListener's onResult.
            switch (result.getCode()) {
                case -2:
                case -1:
                case 1:
                case 11:
                    resolveResult(result.getData());
                    break;
                default:
                    super.onResult(result);
                    break;
            }

        }
    };

    private void resolveResult(ArrayList<Recommend> list) {
        // Only the first match is used: with three results, the profile of list.get(0) opens and
        // the rest are ignored. The form is restored first, so it is visible again when the user
        // returns.
        if(list == null || list.isEmpty()) { // 如果值为空
            showEmptyLayout(true);
        } else {
            showEmptyLayout(false);
            Bundle bundle = new Bundle();
            bundle.putString("userId", list.get(0).getUserId());
            Intent intent = new Intent(context, ThirdDataActivity.class);
            // userId is the only extra passed to ThirdDataActivity, and the next line's cast
            // requires the context to be an Activity.
            intent.putExtras(bundle);
            ((Activity) context).startActivity(intent);
        }
    }

    private void showEmptyLayout(boolean showEmpty) {
        if(showEmpty) {
            guestsSearchInput.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            guestsSearchInput.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
