/*
 * Pages horizontally through a list of items using only three reusable page views (left, current
 * and right), placed side by side on a strip wider than the visible area. The public viewInit must
 * run first to size and create the strip; setChilds then places the pages, and touches are ignored
 * until a non-empty list is set. Each touch down rebinds the three pages to the items around
 * layoutKey and resets the strip so the middle page shows. Drags move the strip with the finger,
 * and a release or fling either commits to a neighbour, changing layoutKey, or snaps back with a
 * slide animation. The ItemLayoutFrame_Expand callback hears the index after each settled release,
 * and hears when a touch starts on the last item.
 */
package com.fentetix.blty.layout.defaultrecommend;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.LoginActivity;
import com.fentetix.blty.activity.RegisterActivity;
import com.fentetix.blty.layoutframe.FrameLayout;
import com.fentetix.blty.view.more.TopView;

import java.util.ArrayList;

public class ItemLayoutFrame<T> extends FrameLayout implements GestureDetector.OnGestureListener{

	private GestureDetector gestureDetector;
	
	private ArrayList<T> childs;
	private ItemLayoutChild<T> leftChild;
	private ItemLayoutChild<T> inChild;
	private ItemLayoutChild<T> rightChild;
	
	private ItemLayoutFrame_Expand expand;
	
	private AbsoluteLayout contentLayout;
	
	/**
	 * Index in childs of the item shown on the middle page.
	 */
	private int layoutKey;
	private int tableSize;
	
	private int contentView_W;
	private int contentView_H;
	private int contentLayout_W;
	private int contentLayout_H;
	/**
	 * Current left offset of the strip; onScroll moves it with the finger, and a settle sets it
	 * one page either side of change_ContentLayout_X or back onto it.
	 */
	private int contentLayout_X;
	
	private int layoutSpacing = 10;
	
	/**
	 * Distance between the left edges of neighbouring pages: a page width plus layoutSpacing.
	 */
	private int view_Spacing;
	
	/**
	 * Resting offset of the strip, -view_Spacing, which puts the middle page at the visible
	 * origin; it is set only in viewInit.
	 */
	private int change_ContentLayout_X;
	
	/**
	 * Set in onDown. moveMax is 0 only when a left neighbour exists, and moveMin is
	 * -2*view_Spacing only when a right one exists; otherwise both equal -view_Spacing.
	 */
	private int moveMax;
	private int moveMin;
	
	private Animation animContent;
	
	/**
	 * Slide duration in milliseconds.
	 */
	private int animTime = 400;
	
	protected Context context = null;
	
	public ItemLayoutFrame(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.home_itemframe, this);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT);
		setLayoutParams(layoutparams);
	}

	public ItemLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.home_itemframe, this);
	}

	@Override
	public void initTopView(TopView topView) {
		ItemLayoutFrame<T>.TopOnClick tourOnClick = new TopOnClick();
		topView.initLeftButton("登录", R.drawable.title_button_type, 0, tourOnClick);
		topView.initRightButton("注册", R.drawable.title_button_type, 0, tourOnClick);
		topView.initImageInView(R.drawable.logo);
	}
	
	/**
	 * Must be called before setChilds, which uses the strip this creates. layoutWidth and
	 * layoutHeight size both the visible area and every page.
	 */
	public void viewInit(ItemLayoutChild<T> leftChild, ItemLayoutChild<T> inChild, ItemLayoutChild<T> reightChild, ItemLayoutFrame_Expand expand, int layoutWidth, int layoutHeight){
		this.expand = expand;
		gestureDetector = new GestureDetector(this);
		gestureDetector.setIsLongpressEnabled(false);
		AbsoluteLayout layoutTop = (AbsoluteLayout)findViewById(R.id.layout_content);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				layoutWidth, 
				layoutHeight);
		layoutTop.setLayoutParams(layoutparams);
		this.contentView_W = layoutWidth;
		this.contentView_H = layoutHeight;
		viewInit(leftChild, inChild, reightChild);
	}
	
	private void viewInit(ItemLayoutChild<T> leftChild, ItemLayoutChild<T> inChild, ItemLayoutChild<T> reightChild){
		// Example with pages 300 wide: the strip is 920 wide, view_Spacing is 310 and the resting
		// X is -310. The pages sit at 0, 310 and 620, so only the middle one shows.
		contentLayout_W = contentView_W * 3 + layoutSpacing * 2;
		contentLayout_H = contentView_H;
		
		view_Spacing = contentView_W + layoutSpacing;
		
		change_ContentLayout_X = - view_Spacing;
		contentLayout_X = change_ContentLayout_X;
		
		contentLayout = new AbsoluteLayout(context);
		AbsoluteLayout layoutTop = (AbsoluteLayout)findViewById(R.id.layout_content);
		layoutTop.addView(contentLayout, new AbsoluteLayout.LayoutParams(
				contentLayout_W, 
				contentLayout_H,
				change_ContentLayout_X,
				0));
		
		this.leftChild = leftChild;
		this.inChild = inChild;
		this.rightChild = reightChild;
	}
	
	/**
	 * Null or empty lists are ignored. The three pages are placed on the strip here, replacing
	 * any placed before.
	 */
	public void setChilds(ArrayList<T> childs){
		if(childs != null && childs.size() != 0){
			// The list reference itself is kept, so later adds change the caller's list.
			this.childs = childs;
			tableSize = childs.size();
			
			// An index past the end of the new list falls back to the first item.
			if(layoutKey > tableSize - 1){
				layoutKey = 0;
			}
			
			// Only the middle page is bound here; the side pages get their items on the next
			// onDown.
			contentLayout.removeAllViews();
			leftChild.setLayoutParams(new AbsoluteLayout.LayoutParams(
					contentView_W, 
					contentView_H,
					0,
					0));
			contentLayout.addView(leftChild);
			
			inChild.initViewData(childs.get(layoutKey));
			inChild.setLayoutParams(new AbsoluteLayout.LayoutParams(
					contentView_W, 
					contentView_H, 
					view_Spacing,
					0));
			contentLayout.addView(inChild);
			
			rightChild.setLayoutParams(new AbsoluteLayout.LayoutParams(
					contentView_W, 
					contentView_H, 
					view_Spacing * 2,
					0));
			contentLayout.addView(rightChild);
		}
	}
	
	/**
	 * Appends the non-null items to the stored list. When nothing is stored yet, the list goes to
	 * setChilds unfiltered so the pages get placed.
	 */
	public void addChilds(ArrayList<T> childs){
		if(childs != null && childs.size() != 0){
			if(this.childs == null || this.childs.size() == 0){
				setChilds(childs);
			}else{
				for(T child: childs){
					if(child != null){
						this.childs.add(child);
					}
				}
				tableSize = this.childs.size();
			}
		}
	}
	
	/**
	 * A list is created only when none exists; an existing empty list just grows, without
	 * setChilds placing the pages again.
	 */
	public void addChild(T child){
		if(child != null){
			if(childs == null){
				ArrayList<T> childList = new ArrayList<T>();
				childList.add(child);
				setChilds(childList);
			}else{
				childs.add(child);
				tableSize = childs.size();
			}
		}
	}
	
	/**
	 * Removes only when index is below tableSize; layoutKey is not changed.
	 */
	public void removeChild(int index){
		if(childs != null && childs.size() > 0 && tableSize > index){
			childs.remove(index);
			tableSize = childs.size();
		}
	}
	
	public void removeChildLast(){
		if(childs != null && childs.size() > 0){
			childs.remove(childs.size() - 1);
			tableSize = childs.size();
		}
	}
	
	/**
	 * Requires a list to have been set, since childs is cleared directly.
	 */
	public void removeChildAll(){
		childs.clear();
		tableSize = 0;
		layoutKey = 0;
	}

	/**
	 * 从第几个（0开始）的index开始展示
	 * @param index
	 */
	public void setIndex(int index){
		this.layoutKey = index;
	}
	
	public void setAnimTime(int time){
		this.animTime = time;
	}
	
	/**
	 * Binds the right page to the last item, or to the one before it when isLastPage is false,
	 * which needs at least two items.
	 */
	public void breakLastChild(boolean isLastPage){
		rightChild.initViewData(childs.get(childs.size() - (isLastPage ? 1 : 2)));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until the pages and a non-empty list exist, touches are swallowed without moving
		// anything.
		if(inChild == null || leftChild == null || rightChild == null || childs == null || childs.size() == 0){
			return true;
		}
		 if (gestureDetector.onTouchEvent(event))// 如果返回true则表示滑动事件交于onFling处理
	            return true;
	        // A release the detector did not consume, such as the end of a slow drag, settles
	        // here.
	        switch (event.getAction()) {
	        case MotionEvent.ACTION_UP://手指屏上离开
	        {
	        	int change_X = contentLayout_X - change_ContentLayout_X;
	        	int animX;
	        	// A drag past half a page step commits to the next or previous page; a shorter one
	        	// snaps back, as does one past the first or last item.
	        	if( change_X < -(view_Spacing>>1) && layoutKey < tableSize - 1 ){
	        		// Example with view_Spacing 310: a 200-pixel drag left gives change_X -200,
	        		// which is past -155. animX becomes -110 and the strip ends at -620, one page
	        		// left of rest.
	        		animX = -(view_Spacing + change_X);
	        		contentLayout_X = change_ContentLayout_X - view_Spacing;
	        		layoutKey++;
	        	}else if( change_X > view_Spacing>>1 && layoutKey > 0 ){
	        		animX = view_Spacing - change_X;
	        		contentLayout_X = change_ContentLayout_X + view_Spacing;
	        		layoutKey--;
	        	}else{
	        		animX = -change_X;
	        		contentLayout_X = change_ContentLayout_X;
	        	}	        	
	        	// The strip is placed at its final offset first; the animation then draws it from
	        	// where the finger left it and slides it the rest of the way.
	        	contentLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
					contentLayout_W, 
					contentLayout_H, 
					contentLayout_X,
					0));
				
	        	animContent = initAnim(animX, animTime);
				
				contentLayout.startAnimation(animContent);
				// A settled release always reports the index, snap-backs included, so expand must
				// be non-null here.
				expand.getPageIndex(layoutKey);
	        	break;
	        }
	        // A cancelled gesture keeps the strip where the drag left it.
	        case MotionEvent.ACTION_CANCEL:
	        {
	        	contentLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
						contentLayout_W, 
						contentLayout_H, 
						contentLayout_X,
						0));
	        	break;
	        }
	        }
	        return true;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Each touch rebinds the middle page and moves the strip back to rest. After a committed
		// move the strip was a page off, and rebinding puts the new current item on the middle
		// page in the same place.
		inChild.initViewData(childs.get(layoutKey));
		contentLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
				contentLayout_W, 
				contentLayout_H, 
				change_ContentLayout_X,
				0));
		contentLayout_X = change_ContentLayout_X;
		
		if(layoutKey > 0){
			leftChild.initViewData(childs.get(layoutKey - 1));
			leftChild.setVisibility(ItemLayoutFrame.VISIBLE);
			moveMax = 0;
		}else{
			leftChild.setVisibility(ItemLayoutFrame.GONE);
			moveMax = - view_Spacing;
		}
		if(layoutKey < tableSize - 1){
			rightChild.initViewData(childs.get(layoutKey + 1));
			rightChild.setVisibility(ItemLayoutFrame.VISIBLE);
			moveMin = -(view_Spacing<<1);
		}else{
			rightChild.setVisibility(ItemLayoutFrame.GONE);
			moveMin = - view_Spacing;
			// Touching down on the last item reports the list size plus one, for example 11 for 10
			// items, on every such touch.
			if(expand != null){
				expand.addPageIndex(childs.size() + 1);
			}
		}
		// Stops any slide still running so the reset position shows at once.
		contentLayout.clearAnimation();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int change_X = contentLayout_X - change_ContentLayout_X;
    	int animX;
    	// A fling commits on a half-page drag, as on release, or on a speed above 1000 pixels per
    	// second in that direction. The speed rule applies only when change_ContentLayout_X
    	// differs from moveMin, which is when a right neighbour exists. Here only layoutKey is
    	// kept in range; the strip moves by a page either way.
    	if( change_X < -(view_Spacing>>1) || (velocityX < -1000 && change_ContentLayout_X != moveMin)){
    		animX = -(view_Spacing + change_X);
    		contentLayout_X = change_ContentLayout_X - view_Spacing;
    		if(layoutKey < tableSize - 1){
    			layoutKey++;
    		}
    	}else if( change_X > view_Spacing>>1 || (velocityX > 1000 && change_ContentLayout_X != moveMax)){
    		animX = view_Spacing - change_X;
    		contentLayout_X = change_ContentLayout_X + view_Spacing;
    		if(layoutKey > 0){
    			layoutKey--;
    		}
    	}else{
    		animX = -change_X;
    		contentLayout_X = change_ContentLayout_X;
    	}
    	contentLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
				contentLayout_W, 
				contentLayout_H, 
				contentLayout_X,
				0));
		
    	animContent = initAnim(animX, animTime);
		
		contentLayout.startAnimation(animContent);
		expand.getPageIndex(layoutKey);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// change_ContentLayout_X never changes after viewInit. It equals moveMax only when there
		// is no left neighbour, and moveMin only when there is no right one, so dragging toward a
		// missing neighbour moves the strip at half speed.
		if ((change_ContentLayout_X == moveMax && distanceX < 0) ||
				(change_ContentLayout_X == moveMin && distanceX > 0)) {
			contentLayout_X -= ((int) distanceX) >> 1; // 减慢滑动速度
		} else {
			// distanceX is the previous finger position minus the current one, so subtracting it
			// makes the strip follow the finger.
			contentLayout_X -= (int) distanceX;
		}
		contentLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
				contentLayout_W, 
				contentLayout_H, 
				contentLayout_X,
				0));
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// The tap goes to the current item itself when it implements ItemChildOnClickListener,
		// with coordinates relative to this view.
		T item = childs.get(layoutKey);
		if(item instanceof ItemChildOnClickListener){
			((ItemChildOnClickListener)item).onClickListener((int)e.getX(), (int)e.getY());
		}
		return true;
	}

	private Animation initAnim(float animX, long animTime){
		// The animation runs from -animX to 0 relative to the strip's real position. For example,
		// an animX of -110 starts the strip drawn 110 pixels right of that position.
		Animation anim = new TranslateAnimation(-animX, 0, 0, 0);
		anim.setDuration(animTime);
		anim.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator));
		
		return anim;
	}
	
	public int getLayoutKey() {
		return layoutKey;
	}

	/**
	 * The left button opens login and the right one opens registration; the cast requires the
	 * context to be a HomeActivity.
	 */
	private class TopOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.top_button_left:
				((HomeActivity)context).startActivity(new Intent(context, LoginActivity.class));
				break;
			case R.id.top_button_right:
				((HomeActivity)context).startActivity(new Intent(context, RegisterActivity.class));
				break;
			}
		}
	}
}
