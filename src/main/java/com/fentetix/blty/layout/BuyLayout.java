/*
 * Builds the purchase screen: a header strip with membership icons and a coin balance, two tab
 * buttons, and a content area that shows one sub-panel at a time. Each set* method swaps the panel
 * inside linearLayout, lets the outgoing panel reset itself through dataRecover, records the new
 * one in showContent, and updates the title-bar buttons and the host HomeActivity's bottom bar.
 * showContent is the state that the click handler, the back-button logic, the tab styling and the
 * slide animations all compare against. initView must run before initTopView, because the click
 * listener handed to the title bar is only created in initView.
 */
package com.fentetix.blty.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.FrameLayout;
import com.fentetix.blty.layoutframe.UserAssetsInfoLayoutFrame;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.view.more.TopView;

/**
 * 购买的滑动页面
 *
 */
public class BuyLayout extends UserAssetsInfoLayoutFrame {

	/**
	 * Used to inflate panels and to reach HomeActivity; the set* methods cast it, so it must be a
	 * HomeActivity.
	 */
	private Context context;
	/**
	 * The panel currently inside linearLayout, or null before the first set* call; it is compared
	 * by identity against the cached panel fields.
	 */
	public FrameLayout showContent;
	/**
	 * Panels are created lazily on first use and then reused, except editPrepaidLayout, which
	 * setEditPrepaid rebuilds on every call.
	 */
	public SendLetterLayout sendLetterLayout;
	public LookLetterLayout lookLetterLayout;
	public PrepaidCardLayout prepaidCardLayout;
	public EditPrepaidLayout editPrepaidLayout;
	public AlipayLayout alipayLayout;
	public GoldVipLayout goldVipLayout;
	public ServiceOpenLayout serviceOpenLayout;
	
	//左顶部按钮
	private Button leftTitleButton;
	//右顶部按钮
	private Button rightTitleButton;
	
	private ImageView img1;
	private ImageView img4;
	/**
	 * Built in initView; the click handler plays toLeft on img1 and toRight on img4 when switching
	 * between the two tab groups.
	 */
	private TranslateAnimation toLeft;
	private TranslateAnimation toRight;
	private ImageView service_vip_img;
	private ImageView read_img;
	private ImageView send_img;
	private ImageView gold_img;
	private LinearLayout yuandian_layout;
	private TextView    yuandian_txt;
	
	private Button buy_yuandian;
	private Button service_open;
	
	private BuyYuanDianLayout buyYuanDianLayout;
	
	private LinearLayout linearLayout;
	private ButtonClickListener buttonClickListener;
	
	public BuyLayout(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.buy, this);
		// The one-argument constructor sets match-parent params itself because no XML attributes
		// supply them.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public BuyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.buy, this);
	}
	
	@Override
	public void initTopView(TopView topView) {
		leftTitleButton = (Button) topView.findViewById(R.id.top_button_left);
		rightTitleButton = (Button) topView.findViewById(R.id.top_button_right);
		// buttonClickListener is still null here unless initView has already run, so the back and
		// refresh buttons would get no handler.
		topView.initBackButton(buttonClickListener);
		topView.initRightButton("刷新", R.drawable.refresh_btn_bg_selector,
				0, buttonClickListener);
		// The back button is shown only for panels reached from a parent panel; the buy and
		// service-open panels hide it.
		if (showContent == prepaidCardLayout || showContent == editPrepaidLayout || showContent == alipayLayout ||
				showContent == lookLetterLayout || showContent == sendLetterLayout
				|| showContent == goldVipLayout) {
			changeLeftButton(true);
		} else {
			changeLeftButton(false);
		}
		topView.initTextInView("购买");
	}

	/**
	 * 初始化子面板
	 * 
	 * @param index 初始显示的子面板
	 */
	public void initView(int index) {
		// The balance is first filled from the logged-in user's gold amount and is later
		// overwritten by changeUserAssetsInfo with the account string from the server result.
		TextView text=(TextView)findViewById(R.id.yuandian_num);
		text.setText(new StringBuilder(String.valueOf(BaseApplication.loginUser.getGoldAmount())).toString());
		buttonClickListener = new ButtonClickListener();
        this.img1 = (ImageView)findViewById(R.id.img1);
        this.img4 = (ImageView)findViewById(R.id.img4);
        this.service_vip_img = (ImageView)findViewById(R.id.service_vip_img);
        this.read_img = (ImageView)findViewById(R.id.read_img);
        this.send_img = (ImageView)findViewById(R.id.send_img);
        this.gold_img = (ImageView)findViewById(R.id.gold_img);
        this.yuandian_layout = (LinearLayout)findViewById(R.id.yuandian_layout);
        this.linearLayout = (LinearLayout) findViewById(R.id.buy_content);
        this.yuandian_txt = (TextView)findViewById(R.id.yuandian_num);
        this.buy_yuandian = (Button)findViewById(R.id.buy_yuandian);
        this.service_open = (Button)findViewById(R.id.service_open);
        buy_yuandian.setOnClickListener(buttonClickListener);
        service_open.setOnClickListener(buttonClickListener);
        
        
        // The view starts four of its own widths to the left and slides back into place in 200 ms;
        // a 50 px wide image begins at -200 px. toLeft mirrors this, starting from +200 px.
        this.toRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF,-4.0F, Animation.RELATIVE_TO_SELF,
                0.0F,Animation.RELATIVE_TO_SELF, 0.0F,Animation.RELATIVE_TO_SELF, 0.0F);
        this.toRight.setDuration(200);
        this.toRight.setAnimationListener(new ToRightAnimationListener());
        this.toLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF,4.0F,Animation.RELATIVE_TO_SELF,0.0F,Animation.RELATIVE_TO_SELF,0.0F,Animation.RELATIVE_TO_SELF, 0.0F);
        this.toLeft.setDuration(200);
        this.toLeft.setAnimationListener(new ToLeftAnimationListener());
        
        // The loading dialog stays up until getUserAssetsInfoResult or taskFailure dismisses it.
        LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
        getUserAssetsInfo();
        // Index 1 opens the buy panel, 2 look-letter, 3 send-letter and 4 gold; any other value
        // leaves the content area empty and showContent unchanged.
        if (index == 1) {
        setBuyLayout();
        } else if (index == 2) {
            setLookLayout();
        } else if (index == 3) {
            setSendkLayout();
        } else if (index == 4) {
            setGoldLayout();
        }
	}
	
	@Override
	protected void getUserAssetsInfoResult(String memberType, String account,
			String message) {
		LoadingDialog.dismissLoading();
		if (!StringTool.isEmpty(message)) {
			// A non-empty server message is shown as a toast, and the icons and balance are still
			// refreshed afterwards.
			showToastMsg(message);
		}
		changeUserAssetsInfo(memberType, account);
	}
	
	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
	}
	
	//更换按钮的背景
	private void changeButton(){
		// Highlights the tab that matches the current panel; for any panel other than the buy or
		// service-open ones, both tab styles are left as they were.
		if(showContent == buyYuanDianLayout){
			buy_yuandian.setBackgroundResource(R.drawable.buy_yuandian_r1);
			service_open.setBackgroundResource(R.drawable.gold_vip);
			buy_yuandian.setTextColor(Color.WHITE);
			service_open.setTextColor(0xee333333);
		}
		else if(showContent != lookLetterLayout && showContent != sendLetterLayout
				&& showContent == serviceOpenLayout){
			buy_yuandian.setBackgroundResource(R.drawable.buy_yuandian);
			service_open.setBackgroundResource(R.drawable.gold_vip_r1);
			buy_yuandian.setTextColor(0xee333333);
			service_open.setTextColor(Color.WHITE);
		}
	}
	
	private void changedLayout(boolean isShow) {
		// Shows or hides the icon-and-balance header; only the card edit panel hides it.
		yuandian_layout.setVisibility(isShow ? VISIBLE : GONE);
	}
	
	//改变左边按钮
	private void changeLeftButton(boolean isShow) {
		if (leftTitleButton != null)
			leftTitleButton.setVisibility(isShow ? VISIBLE : GONE);
		// Every call also makes the refresh button visible, so setEditPrepaid must hide that
		// button after calling this, not before.
		changeRightButton(true);
	}
	
	//改变右边按钮
	private void changeRightButton(boolean isShow) {
		if (rightTitleButton != null) {
			rightTitleButton.setVisibility(isShow ? VISIBLE : GONE);
	}
	}
	
	/**
	 * The icons come from the flags on BaseApplication.loginUser rather than from memberType;
	 * account only sets the balance text.
	 */
	public void changeUserAssetsInfo(String memberType, String account) {
		//通过loginuser判断是否是vip会员
		service_vip_img.setImageResource(BaseApplication.loginUser.isVipMember()?R.drawable.service_vip_icon_on:R.drawable.service_vip_icon);
		//通过loginuser判断是否是看信会员
		if(BaseApplication.loginUser.isReadMember()){
			read_img.setImageDrawable(getResources().getDrawable(R.drawable.read_icon_r1));
		}
		else{
			read_img.setImageDrawable(getResources().getDrawable(R.drawable.read_icon));
		}
		//通过loginuser判断是否是发信会员
		if(BaseApplication.loginUser.isSendMember()){
			send_img.setImageDrawable(getResources().getDrawable(R.drawable.send_icon_r1));
		}
		else{
			send_img.setImageDrawable(getResources().getDrawable(R.drawable.send_icon));
		}
		//通过loginuser判断是否是钻石会员
		if(BaseApplication.loginUser.isDiamondMember()){
			gold_img.setImageDrawable(getResources().getDrawable(R.drawable.vip_icon_r1));
		}
		else{
			gold_img.setImageDrawable(getResources().getDrawable(R.drawable.vip_icon));
		}
		yuandian_txt.setText(account);
	}
	
	/**
	 * 设置购买
	 */
	public void setBuyLayout() {
		// The set* methods share one sequence: set the header, set the title buttons, create the
		// panel lazily, swap it into linearLayout, call dataRecover on the outgoing panel, record
		// the new panel, then restyle the tabs.
		changedLayout(true);
		changeLeftButton(false);
		if (buyYuanDianLayout == null)
			buyYuanDianLayout = new BuyYuanDianLayout(context);
		
		linearLayout.removeAllViews();
		linearLayout.addView(buyYuanDianLayout);
		// dataRecover runs on the panel being replaced, which showContent still references until
		// the next line.
		if (showContent != null)
			showContent.dataRecover();
		showContent = buyYuanDianLayout;
		changeButton();
		((HomeActivity) context).isGoneBottom(false);
	}
	
	public void setLookLayout() {
		changedLayout(true);
		changeLeftButton(true);
		if (lookLetterLayout == null)
			lookLetterLayout = new LookLetterLayout(context);
		
		linearLayout.removeAllViews();
		linearLayout.addView(lookLetterLayout);
		if (showContent != null)
			showContent.dataRecover();
		showContent = lookLetterLayout;
		changeButton();
		((HomeActivity) context).isGoneBottom(false);
	}
	
	public void setSendkLayout() {
		changedLayout(true);
		changeLeftButton(true);
		if (sendLetterLayout == null)
			sendLetterLayout = new SendLetterLayout(context);
		
		linearLayout.removeAllViews();
		linearLayout.addView(sendLetterLayout);
		if (showContent != null)
			showContent.dataRecover();
		showContent = sendLetterLayout;
		changeButton();
		((HomeActivity) context).isGoneBottom(false);
	}
	
	/**
	 * 设置金会员
	 */
	public void setGoldLayout() {
		changedLayout(true);
		changeLeftButton(true);
		if (goldVipLayout == null)
			goldVipLayout = new GoldVipLayout(context);
		
		linearLayout.removeAllViews();
		linearLayout.addView(goldVipLayout);
		if (showContent != null)
			showContent.dataRecover();
		showContent = goldVipLayout;
		changeButton();
		((HomeActivity) context).isGoneBottom(false);
	}
	
	/**
	 * 设置服务开通
	 */
	public void setServiceOpen() {
		// The service-open panel is a tab root like the buy panel, so it hides the back button.
		changedLayout(true);
		changeLeftButton(false);
		if (serviceOpenLayout == null)
			serviceOpenLayout = new ServiceOpenLayout(context);
		
		linearLayout.removeAllViews();
		linearLayout.addView(serviceOpenLayout);
		if (showContent != null)
			showContent.dataRecover();
		showContent = serviceOpenLayout;
		changeButton();
		((HomeActivity) context).isGoneBottom(false);
	}
	
	/**
	 * 设置充卡充值
	 */
	public void setPrepaid() {
		changedLayout(true);
		changeLeftButton(true);
		if (prepaidCardLayout == null)
			prepaidCardLayout = new PrepaidCardLayout(context);
		// Closes the keyboard left open by the card edit panel when returning from it.
		if (editPrepaidLayout != null) {
			editPrepaidLayout.hideSoftKeyboard();
		}
		
		linearLayout.removeAllViews();
		linearLayout.addView(prepaidCardLayout);
		if (showContent != null)
			showContent.dataRecover();
		// Unlike the tab panels, this method does not call changeButton, so the tab styling stays
		// as it was.
		showContent = prepaidCardLayout;
		((HomeActivity) context).isGoneBottom(false);
	}
	
	/**
	 * 设置支付宝购买
	 */
	public void setAlipayBuy() {
		changedLayout(true);
		changeLeftButton(true);
		if (alipayLayout == null)
			alipayLayout = new AlipayLayout(context);
		if (alipayLayout != null)
			alipayLayout.hideSoftKeyboard();
		
		linearLayout.removeAllViews();
		linearLayout.addView(alipayLayout);
		if (showContent != null)
			showContent.dataRecover();
		showContent = alipayLayout;
		
		((HomeActivity) context).isGoneBottom(false);
	}
	
	/**
	 * 设置充卡
	 */
	public void setEditPrepaid() {
		// Hides the header and, after changeLeftButton has shown it, the refresh button. It also
		// hides the activity's bottom bar, which no other panel does.
		changedLayout(false);
		changeLeftButton(true);
		changeRightButton(false);
		// A new instance is created each time, so any input typed on an earlier visit is
		// discarded.
		editPrepaidLayout = new EditPrepaidLayout(context);
		linearLayout.removeAllViews();
		linearLayout.addView(editPrepaidLayout);
		if (showContent != null) {
			showContent.dataRecover();
		}
		showContent = editPrepaidLayout;
		((HomeActivity) context).isGoneBottom(true);
	}
	
	// listener
		/**
		 * 按钮响应类
		 * 
		 */
		private class ButtonClickListener implements OnClickListener {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.buy_yuandian:
					// The slide plays only when moving from the service-open group to the buy tab;
					// a click while already on the buy side just reloads the panel.
					if(showContent == serviceOpenLayout || showContent == lookLetterLayout || showContent == sendLetterLayout
							|| showContent == goldVipLayout){
					img1.startAnimation(toLeft);
					}
					setBuyLayout();
					break;
				case R.id.service_open:
					// Mirrors the case above: img4 slides in only when coming from outside the
					// service-open group.
					if(showContent != serviceOpenLayout && showContent != lookLetterLayout && showContent != sendLetterLayout
							&& showContent != goldVipLayout){
				    img4.startAnimation(toRight);
					}
				    setServiceOpen();	
					break;
				case R.id.top_button_right:
					// Refresh repeats the initial asset request, with the same loading dialog.
					LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
					getUserAssetsInfo();
					break;
				case R.id.top_button_left:
					// Back navigation: prepaid and Alipay return to the buy panel, card editing
					// returns to the prepaid panel, and the three membership panels return to
					// service-open; any other panel ignores the click.
					if (showContent == prepaidCardLayout || showContent == alipayLayout) {
						setBuyLayout();
					} else if (showContent == editPrepaidLayout) {
						setPrepaid();
					}else if(showContent == lookLetterLayout || showContent == sendLetterLayout || showContent == goldVipLayout){
						setServiceOpen();
				    }
					break;
				default:
					break;
				}
			}
		}
		
		private class ToRightAnimationListener implements Animation.AnimationListener
		{
		  public void onAnimationEnd(Animation paramAnimation)
		  {
		    // By the time the animation ends, the click handler has already switched showContent,
		    // so this checks the panel just opened and shows the indicator for its tab.
		    if ((showContent == buyYuanDianLayout) || (showContent == prepaidCardLayout) || (showContent == editPrepaidLayout))
		      img1.setVisibility(View.VISIBLE);
		    if (showContent == serviceOpenLayout)
		      img4.setVisibility(View.VISIBLE);
		  }

		  public void onAnimationRepeat(Animation paramAnimation)
		  {
		  }

		  public void onAnimationStart(Animation paramAnimation)
		  {
		    if ((showContent != buyYuanDianLayout) || (showContent != prepaidCardLayout) || (showContent != editPrepaidLayout))
		      img1.setVisibility(View.INVISIBLE);
		    if (showContent != serviceOpenLayout)
		      img4.setVisibility(View.INVISIBLE);
		  }
		}

		/**
		 * Listener for toLeft; same as ToRightAnimationListener, but img4 returns at the end only for
		 * the gold panel.
		 */
		private class ToLeftAnimationListener  implements Animation.AnimationListener
		{
		  public void onAnimationEnd(Animation paramAnimation)
		  {
			  // After the buy tab is clicked, showContent is buyYuanDianLayout, so img1 reappears
			  // here.
			  if ((showContent == buyYuanDianLayout) || (showContent == prepaidCardLayout) || (showContent == editPrepaidLayout))
				  img1.setVisibility(View.VISIBLE);
			  if (showContent == goldVipLayout)
				  img4.setVisibility(View.VISIBLE);
		  }
		  
		  public void onAnimationRepeat(Animation paramAnimation)
		  {
		  }
		  	  
		  public void onAnimationStart(Animation paramAnimation)
		  {
			  if ((showContent != buyYuanDianLayout) || (showContent != prepaidCardLayout) || (showContent != editPrepaidLayout))
				  img1.setVisibility(View.INVISIBLE);
			  if (showContent != goldVipLayout)
				  img4.setVisibility(View.INVISIBLE);
		  }			  
		}

		@Override
		public void onCreateOptionsMenu(Menu menu) {
			if (menu != null) {
				// Clearing the menu removes any option items while this screen is shown; a null
				// menu is ignored.
				menu.clear();
			}
		}

}
