/*
 * Offers three prepaid card types as buttons from R.layout.prepaid_card. A click stores "SZX",
 * "UNICOM" or "TELECOM" in the public card_type field and asks the hosting HomeActivity to move on
 * to prepaid editing. card_type stays empty until one of the buttons is clicked.
 */
package com.fentetix.blty.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.layoutframe.FrameLayout;

/**
 * 卡类型
 *
 */
public class PrepaidCardLayout extends FrameLayout {
   
 	private Context context;

	/**
	 * 卡类型：SZX UNICOM TELECOM
	 */
	public String card_type = "";
 	
	private ButtonClickListener buttonClickListener;
	
	public PrepaidCardLayout(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.prepaid_card, this);
		// Only code-built instances set fill-parent layout params; the XML constructor keeps
		// whatever the layout file gives.
		this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		initView();
	}

	public PrepaidCardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.prepaid_card, this);
		initView();
	}
    
	public void initView() {
		// One listener instance serves all three buttons and tells them apart by view id.
		buttonClickListener = new ButtonClickListener();
		((Button)findViewById(R.id.szx)).setOnClickListener(buttonClickListener);
		((Button)findViewById(R.id.unicom)).setOnClickListener(buttonClickListener);
		((Button)findViewById(R.id.telecom)).setOnClickListener(buttonClickListener);
		
	}
	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.szx:
				// card_type is assigned before setEditPrepaid runs, so it already holds the chosen
				// type during that call. The cast requires a HomeActivity context.
				card_type = "SZX";
 				((HomeActivity) context).setEditPrepaid();
				break;
			case R.id.unicom:
				card_type = "UNICOM";
 				((HomeActivity) context).setEditPrepaid();
				break;
			case R.id.telecom:
				card_type = "TELECOM";
 				((HomeActivity) context).setEditPrepaid();
				break;
			}
		}
	}
	

}
