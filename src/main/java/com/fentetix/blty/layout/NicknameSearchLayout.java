/*
 * Presents a nickname/ID search form with one text field and one button. A tap with non-empty text
 * hides the keyboard and logs the Umeng event "searchByIdentify". It then stores the text in the
 * static SearchMemberLayout.identity, reports result 101 to the hosting SearchSetActivity and
 * finishes that activity, so the context must be a SearchSetActivity.
 */
package com.fentetix.blty.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.blty.R;
import com.fentetix.blty.activity.SearchSetActivity;
import com.fentetix.blty.layoutframe.FrameLayout;
import com.fentetix.blty.tools.DeviceTool;
import com.fentetix.blty.tools.StringTool;

public class NicknameSearchLayout extends FrameLayout{
	private OnButtonClickListener onButtonClickListener;
    private Button btn_nickname_search; //按钮 
    private EditText search_edit;  //输入
    private Context context;
    
	public NicknameSearchLayout(Context context) {
        super(context);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.nickname_search, this);
        // Only this constructor sets fill-parent layout params; the XML constructor keeps whatever
        // its attributes give.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        initView();
    }

	public NicknameSearchLayout(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout.nickname_search, this);
		initView();
	}
	private void initView() {
		// initView must run after inflation, because the button and field are looked up inside the
		// nickname_search layout.
		onButtonClickListener = new OnButtonClickListener();
		
		btn_nickname_search= (Button) findViewById(R.id.nicksearch_btn);
		btn_nickname_search.setOnClickListener(onButtonClickListener);
		search_edit =(EditText) findViewById(R.id.search_edit);
	}

	private class OnButtonClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
        	switch (v.getId()) {	
        	case R.id.nicksearch_btn:
    			// Empty input only shows the "请输入ID/昵称" toast and leaves the activity open.
    			if(StringTool.isEmpty(search_edit.getText().toString())){
    				showToastMsg("请输入ID/昵称");
    			}else{
    				DeviceTool.hideSoftKeyboardFromView(context, search_edit);
    				//此处进行BLTY搜索
    				MobclickAgent.onEvent(context, "searchByIdentify");
    				
					// The search text is stored before setBaseSearchResult and finish, so the
					// value is in place by the time the activity closes.
					SearchMemberLayout.identity = search_edit.getText().toString();
					((SearchSetActivity) context).setBaseSearchResult(101);
					((SearchSetActivity) context).finish();
    			}
    			break;
        	}	
        }
    }

}
