/*
 * Shows the home recommendations as swipeable pages of up to nine avatars each, loaded one server
 * page at a time with BltyGuestsTask. The constructor shows a loading dialog and requests page 1.
 * returnRecommendData swaps the trailing placeholder for a filled Entity and, while more pages may
 * follow, appends a new empty placeholder. Expand.getPageIndex requests the next page once the
 * reported index reaches the newest loaded page. initView supplies the three ItemChild views, the
 * image loader they use and the content size that Entity needs to map taps onto the 3×3 grid.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.LoginActivity;
import com.fentetix.blty.activity.RegisterMobileActivity;
import com.fentetix.blty.activity.ThirdDataActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.Recommend;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.image.ImageDimension;
import com.fentetix.blty.image.SimpleImageLoader;
import com.fentetix.blty.layout.defaultrecommend.ItemChildOnClickListener;
import com.fentetix.blty.layout.defaultrecommend.ItemLayoutChild;
import com.fentetix.blty.layout.defaultrecommend.ItemLayoutFrame;
import com.fentetix.blty.layout.defaultrecommend.ItemLayoutFrame_Expand;
import com.fentetix.blty.layoutframe.RecommendLayoutFrame;
import com.fentetix.blty.task.impl.BltyGuestsTask;
import com.fentetix.blty.tools.UrlTools;
import com.fentetix.blty.view.more.TopView;

import java.util.ArrayList;

/**
 * 首页推荐
 */
public class DefaultRecommendLayout extends RecommendLayoutFrame {
	/** 状态栏高度 {@link DefaultRecommendLayout#initView(int, int)} */
	private final int HEIGHT_STATUS_BAR = 25;
	/** 最大页数 */
	private final int PAGE_MAX = 5;
	/** 当前页码 */
	private int pageIndex = 1;
	/** 是否已到最后一页 */
	private boolean isEndPage;
	/** 内容区宽度 */
	private int m_width;
	/** 内容区高度 */
	private int m_height;
	/** 样式内嵌的 内容布局框架 */
	private ItemLayoutFrame<Entity> layoutContent;
	/** 简单图片下载 */
	private SimpleImageLoader simpleImageLoader;
	/** button */
	private Button topLiftButton;
	private Button topRightButton;
	
	public DefaultRecommendLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.default_recommend, this);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// Unchecked cast; the inflated view must be an ItemLayoutFrame whose children use Entity.
		this.layoutContent = (ItemLayoutFrame<Entity>)findViewById(R.id.item_layout_frame);
		LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
		// pageIndex is 1 here, so the first request is for page 1.
		this.getRecommendData(pageIndex);
	}
	
	public DefaultRecommendLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.default_recommend, this);
		this.layoutContent = (ItemLayoutFrame<Entity>)findViewById(R.id.item_layout_frame);
		LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
		this.getRecommendData(pageIndex);
	}
	
	/**
	 * 初始化，内容区高度为屏幕高度减去 width、height 与状态栏高度
	 * @param width 需扣除的高度
	 * @param height 需扣除的高度
	 */
	public void initView(int width,int height){

		this.simpleImageLoader = new SimpleImageLoader((HomeActivity)context);
		DisplayMetrics dm = new DisplayMetrics();
		((HomeActivity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 计算状态栏在各清晰度分辨率下的大小
		int statusBarHeight = dm.densityDpi*HEIGHT_STATUS_BAR/160;
		m_width = dm.widthPixels;
		// For example, with heightPixels 800, arguments 50 and 60 and densityDpi 240 (status bar
		// 240*25/160 = 37), the content height is 800-(50+60+37) = 653.
		m_height = dm.heightPixels-(width+height+statusBarHeight);
		layoutContent.viewInit(new ItemChild(context),new ItemChild(context), new ItemChild(context),new Expand(),dm.widthPixels,m_height);
	}
	
	@Override
	public void initTopView(TopView v){
		topLiftButton = (Button)v.findViewById(R.id.top_button_left);
		topRightButton = (Button)v.findViewById(R.id.top_button_right);
		OnClick onClick = new OnClick();
		v.initLeftButton("登录", R.drawable.title_button_type, 0, onClick);
		v.initRightButton("注册", R.drawable.title_button_type, 0, onClick);
		v.initTextInView("缘来●百里挑一");
	}
	
	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
	}

	@Override
	protected void returnRecommendData(ArrayList<Recommend> datas,
			boolean isLastPage, String msg) {
		LoadingDialog.dismissLoading();
		// A null or empty result leaves pageIndex and the existing children unchanged.
		if(datas==null||datas.isEmpty()){
			return;
		}
		// After a previous page this last child is the empty placeholder, which is replaced by
		// real data.
		layoutContent.removeChildLast();
		layoutContent.addChild(new Entity(datas));
		// Before the last page an empty Entity is appended as the page to swipe into, which
		// triggers the next load; at page 5 or on the server's last page the list is closed instead.
		isEndPage=isLastPage;
		if(pageIndex<PAGE_MAX&&!isEndPage){
			layoutContent.addChild(new Entity(null));
			layoutContent.breakLastChild(false);
		}else {
			layoutContent.breakLastChild(true);
		}
		// pageIndex becomes the number of the next page to request; after page 1 arrives it is 2.
		pageIndex++;
	}

	@Override
	protected boolean getRecommendData(int pageIndex) {
		// The same listener receives both success and failure, and the method always returns true,
		// so Expand always shows the loading dialog.
		new BltyGuestsTask(context,recommendTaskListener,recommendTaskListener,TaskKey.RECOMMEND_TASK).commit(pageIndex);
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {
		if(menu!=null){
			menu.clear();
		}
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data){
		// Once logged in, the login and register buttons are hidden; false is always returned.
		if(BaseApplication.loginUser.isLogin()){
			topLiftButton.setVisibility(View.GONE);
			topRightButton.setVisibility(View.GONE);
		}
		return false;
	}
	
	/**
	 * 推荐内容 子布局
	 * @see  com.fentetix.blty.layout.defaultrecommend.ItemLayoutChild
	 */
	private class ItemChild extends ItemLayoutChild<Entity>{
		/** 本地的View集合 */
		private ArrayList<ImageView> views;
		
		public ItemChild(Context context) {
			super(context);
			this.context = context;
			// 子布局 加载
			LayoutInflater.from(context).inflate(R.layout.child_itemframe, this);
		}

		@Override
		public void initViewData(Entity entity) {
			if(entity==null){
				return ;
			}
			// The nine image views are looked up once and reused on later binds.
			if(views==null){
				views = new ArrayList<ImageView>();
				// 九个头像视图
				views.add((ImageView)findViewById(R.id.image_item_01));
				views.add((ImageView)findViewById(R.id.image_item_02));
				views.add((ImageView)findViewById(R.id.image_item_03));
				views.add((ImageView)findViewById(R.id.image_item_04));
				views.add((ImageView)findViewById(R.id.image_item_05));
				views.add((ImageView)findViewById(R.id.image_item_06));
				views.add((ImageView)findViewById(R.id.image_item_07));
				views.add((ImageView)findViewById(R.id.image_item_08));
				views.add((ImageView)findViewById(R.id.image_item_09));
			}
			// The slots that the page does not fill are cleared: all nine for a placeholder entity.
			for(int i=entity.datas==null?0:entity.datas.size();i<views.size();i++){
				views.get(i).setBackgroundResource(0);
			}
			if(entity.getDatas()!=null){
				for(int i=0;i<entity.getDatas().size();i++){
					// Record i always goes to slot i, with its avatar URL transformed using "-60".
					simpleImageLoader.showBackgroundDrawable(views.get(i),UrlTools.transformUrl(entity.getDatas().get(i).getAvatar(),"-60"),ImageDimension.SQUARED_UP,false,null);
				}
			}
		}
	}
	
	/**
	 * 内容管理者
	 * @see  com.fentetix.blty.layout.defaultrecommend.ItemLayoutFrame_Expand
	 */
	private class Expand implements ItemLayoutFrame_Expand{

		@Override
		public void addPageIndex(int index) {}

		@Override
		public void getPageIndex(int index) {
			// For example, after pages 1 and 2 have loaded, pageIndex is 3, so any reported index
			// of 2 or more requests page 3. Nothing more is requested once isEndPage is set.
			if((index>=pageIndex-1)&&pageIndex<6&&!isEndPage){
				// 加载下一页
				if(getRecommendData(pageIndex)){
					LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_load));
				}
			}
		}
	}
	
	/**
	 * ItemChild 数据实体
	 */
	private class Entity implements ItemChildOnClickListener{
		
		private ArrayList<Recommend> datas;
		
		/**
		 * A null list marks the placeholder page that triggers loading.
		 */
		public Entity(ArrayList<Recommend> datas){this.datas = datas;}
		
		public ArrayList<Recommend> getDatas() {return datas;}

		@Override
		public boolean onClickListener() {return false;}
		@Override
		public boolean back() {return true;}
		@Override
		public boolean go() {return true;}

		@Override
		public void onClickListener(int x, int y) {
			// For example, with width 480 and height 600: aw = 75, ah = 95, px = 80, 240, 400 and
			// py = 100, 300, 500. A tap at (250, 520) gives ix 2 and iy 3, so index 8 opens record
			// 7. A tap at x = 160 lies in the gap between 155 and 165, so it opens nothing.
			int width = m_width;	// 标准宽度
			int height = m_height;// 标准高度
			int as = 5;	// 公差
			int aw = width/6-as;	// 按照3*3划分逻辑 求出好友头像的 中心点周围的点
			int ah = height/6-as;
			int ix = 0;
			int iy = 0;
			int px[] = new int[3];
			int py[] = new int[3];
			px[0] = width/6;
			px[1] = width/2;
			px[2] = width-px[0];
			py[0] = height/6;
			py[1] = height/2;
			py[2] = height-py[0];
			if(px[0]-aw<x&&x<px[0]+aw) {
				ix = 1;
			}else if (px[1]-aw<x&&x<px[1]+aw) {
				ix = 2;
			}else if (px[2]-aw<x&&x<px[2]+aw) {
				ix = 3;
			}
			
			if(py[0]-ah<y&&y<py[0]+ah) {
				iy = 1;
			}else if (py[1]-ah<y&&y<py[1]+ah) {
				iy = 2;
			}else if (py[2]-ah<y&&y<py[2]+ah) {
				iy = 3;
			}
			
			int index = 0;
			if(ix!=0&&iy!=0){
				index = ((iy-1)*3) + ix;
			}
			
			// index-1 must fall within the page's records, so taps on empty slots and on the
			// placeholder are ignored.
			if(index>0&&datas!=null&&index-1<datas.size()){
				Bundle bundle = new Bundle();
				// Opens the profile of the tapped user with request code 105.
				bundle.putString("userId", datas.get(index-1).getUserId());
				Intent intent = new Intent(context, ThirdDataActivity.class);
				intent.putExtras(bundle);
				((Activity)context).startActivityForResult(intent, 105);
			}
		}
	}
	
	private class OnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Login and registration both start with request code 10; the result is handled in
			// onActivityResult_2.
			case R.id.top_button_left:
				((Activity)context).startActivityForResult(new Intent(context, LoginActivity.class), 10);
				break;
			case R.id.top_button_right:
				((Activity)context).startActivityForResult(new Intent(context, RegisterMobileActivity.class), 10);
				break;
			default:
				break;
			}
		}
		
	}
}
