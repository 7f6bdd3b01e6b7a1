/*
 * A tile of the waterfall list. It inflates R.layout.flow_item into itself, and setFlowParam then
 * sizes the tile and its avatar and shows either a distance row or a nickname. loadImage fills the
 * avatar through a SimpleImageLoader, recycleImage frees it again, and getItemHeight reports the
 * height worked out when the param was applied. A click opens ThirdDataActivity for the item's
 * user, so the Context must be an Activity and a FlowParam must already be set.
 */
package com.fentetix.blty.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.ThirdDataActivity;
import com.fentetix.blty.image.ImageDimension;
import com.fentetix.blty.image.SimpleImageLoader;
import com.fentetix.blty.tools.DensityUtils;
import com.fentetix.blty.tools.StringTool;

/**
 * 瀑布流Item组件
 */
public class FlowItem extends LinearLayout implements View.OnClickListener {

	/**
	 * Values of FlowParam.getType() handled in initLayout; any other type leaves the distance row
	 * and nickname as they were inflated.
	 */
	public static final int TYPE_DISTANCE = 1;
	public static final int TYPE_NICKNAME = 2;
	/**
	 * These dip sizes are summed into itemHeight: 2 × padding + bottom margin + text size = 2×5 +
	 * 3 + 20 = 33 dip.
	 */
	public static final float TEXT_SIZE_DIP = 20;
	public static final float MARGIN_BOTTOM_DIP = 3;
	public static final float ITEM_LAYOUT_PADDING = 5;

	private Context context;
	private FlowParam flowParam;
	private SimpleImageLoader imageLoader;
	private ImageView avatarImage;
	private LinearLayout locationLayout;
	private TextView distanceText;
	private TextView nicknameText;
	/**
	 * Stays 0 until a non-null FlowParam is applied.
	 */
	private int itemHeight = 0;

	/**
	 * This constructor sets no FlowParam, so setFlowParam must be called before loadImage,
	 * recycleImage or a click; loadImage then creates its own loader.
	 */
	public FlowItem(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public FlowItem(Context context, FlowParam flowParam, SimpleImageLoader imageLoader) {
		super(context);
		this.context = context;
		this.imageLoader = imageLoader;
		initView();
		// Must run after initView, because initLayout writes to the child views that initView
		// looks up.
		setFlowParam(flowParam);
	}

	/**
	 * <p>
	 * 初始化界面元素
	 * </p>
	 */
	private void initView() {
		// Inflating with this view as root attaches the layout's views to this LinearLayout and
		// returns this view, so findViewById below searches them.
		View root = LayoutInflater.from(context).inflate(R.layout.flow_item, this);
		
		avatarImage = (ImageView) findViewById(R.id.flow_item_image);
		locationLayout = (LinearLayout) findViewById(R.id.flow_item_location);
		distanceText = (TextView) findViewById(R.id.flow_item_location_distance);
		nicknameText = (TextView) findViewById(R.id.flow_item_nickname);
		
		// root is this view itself, so a tap anywhere on the tile reaches onClick.
		root.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("userId", flowParam.getUserId());
		// The target activity gets the user id under the key "userId" and is started for result
		// with request code 104; the cast below fails unless context is an Activity.
		Intent intent = new Intent(context, ThirdDataActivity.class);
		intent.putExtras(bundle);
		((Activity) context).startActivityForResult(intent, 104);
	}

	/**
	 * <p>
	 * 根据参数初始化布局
	 * </p>
	 */
	private void initLayout(FlowParam flowParam) {
		// The tile takes the flow column width and wraps its content in height.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(flowParam.getFlowWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParams);

		// Params already set by inflation are reused so their type and any margins survive; only
		// the width and height are overwritten.
		layoutParams = avatarImage.getLayoutParams();
		if (layoutParams == null)
			layoutParams = new ViewGroup.LayoutParams(flowParam.getAvatarWidth(), flowParam.getAvatarHeight());
		layoutParams.width = flowParam.getAvatarWidth();
		layoutParams.height = flowParam.getAvatarHeight();
		avatarImage.setLayoutParams(layoutParams);
		avatarImage.setAdjustViewBounds(true);

		switch (flowParam.getType()) {
		case TYPE_DISTANCE:
			locationLayout.setVisibility(View.VISIBLE);
			nicknameText.setVisibility(View.GONE);
			// With no distance, the marker icon is hidden and the text reads "位置未知".
			if (StringTool.isEmpty(flowParam.getDistance())) {
				locationLayout.findViewById(R.id.distance_image_tag).setVisibility(View.GONE);
				distanceText.setText("位置未知");
			} else {
				distanceText.setText(flowParam.getDistance());
			}
			break;
		case TYPE_NICKNAME:
			locationLayout.setVisibility(View.GONE);
			nicknameText.setVisibility(View.VISIBLE);
			nicknameText.setText(flowParam.getNickname());
			break;
		default:
			break;
		}

		// Estimated, not measured: avatar height plus 33 dip in pixels, e.g. a 200 px avatar gives
		// 200 + dip2px(33).
		this.itemHeight = flowParam.getAvatarHeight() + DensityUtils.dip2px(context, 2 * ITEM_LAYOUT_PADDING + MARGIN_BOTTOM_DIP + TEXT_SIZE_DIP);
	}

	/**
	 * <p>
	 * 根据url加载图片
	 * </p>
	 */
	public void loadImage() {
		// The loader is created on first use when none was passed in; this cast also needs context
		// to be an Activity.
		if (imageLoader == null)
			imageLoader = new SimpleImageLoader((Activity) context);
		imageLoader.showImage(avatarImage, flowParam.getAvatarUrl(), ImageDimension.NORMAL);
	}

	/**
	 * <p>
	 * 释放图片内存
	 * </p>
	 */
	public void recycleImage() {
		String dimensionUrl = getFlowParam().getAvatarUrl();
		// The bitmap is recycled when the URL is empty or has no "/default/" after its first
		// character; "img/default/a.jpg" (found at index 3) keeps its bitmap.
		if (StringTool.isEmpty(dimensionUrl) || dimensionUrl.indexOf("/default/") <= 0) {
			Drawable originDrawable = avatarImage.getDrawable();
			if (originDrawable != null) {
				// Assumes a BitmapDrawable; any other drawable type throws ClassCastException.
				Bitmap bm = ((BitmapDrawable) originDrawable).getBitmap();
				if (bm != null)
					bm.recycle();
			}
			avatarImage.setImageBitmap(null);
		}
	}

	public void setFlowParam(FlowParam flowParam) {
		// A null param is ignored, and the previous param and its layout stay in effect.
		if (flowParam != null) {
			this.flowParam = flowParam;
			initLayout(flowParam);
		}
	}

	public void setImageLoader(SimpleImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public int getItemHeight() {
		return itemHeight;
	}

	public FlowParam getFlowParam() {
		return flowParam;
	}

}
