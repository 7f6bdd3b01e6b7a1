/*
 * Shows the service-opening menu with three tappable rows for gold, viewing and sending. Each row
 * forwards to a HomeActivity method through one shared click listener, so the context must be a
 * HomeActivity.
 */
package com.fentetix.blty.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.layoutframe.FrameLayout;

public class ServiceOpenLayout extends FrameLayout {
	private Context context;
	private View serviceGoldView,serviceViewView,serviceSendView;
	public ServiceOpenLayout(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.service_open, this);
		// Only the instance built in code sets MATCH_PARENT parameters; the XML constructor keeps
		// the ones from its attributes.
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initView();
	}

	public ServiceOpenLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.service_open, this);
		initView();
	}
	
	private void initView() {
		serviceGoldView = findViewById(R.id.service_gold_layout);
		serviceViewView = findViewById(R.id.service_view_layout);
		serviceSendView = findViewById(R.id.service_send_layout);
		// clickListener is a field initialised before either constructor body runs, so it is ready
		// here.
		serviceGoldView.setOnClickListener(clickListener);
		serviceViewView.setOnClickListener(clickListener);
		serviceSendView.setOnClickListener(clickListener);
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Rows are told apart by their view ids; any other id is ignored.
			switch (v.getId()) {
			case R.id.service_gold_layout:
				((HomeActivity)context).setGoldLayout();
				break;
			case R.id.service_view_layout:
				((HomeActivity)context).setLookLayout();
				break;
			case R.id.service_send_layout:
				((HomeActivity)context).setSendkLayout();
				break;
			default:
				break;
			}
		}
	};
}
