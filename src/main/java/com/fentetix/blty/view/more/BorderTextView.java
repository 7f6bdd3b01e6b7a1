/*
 * Draws straight light-gray lines on any chosen edges of a TextView, over its normal text. The
 * four edge flags come from XML attributes read in the two-argument constructor, or from setBorder
 * and the single-edge setters. onDraw reads the flags on each pass, and all lines share one
 * antialiased paint.
 */
package com.fentetix.blty.view.more;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fentetix.blty.R;

/**
 * 带边框的TextView类（只能使用直线边框）
 * 
 * @property bLeft 设置左边显示直线边框
 * @property bRight 设置右边显示直线边框
 * @property bTop 设置上边显示直线边框
 * @property bBottom 设置下边显示直线边框
 */
public class BorderTextView extends TextView {
	/**
	 * All four flags start true, so a view built in code draws every edge. The XML constructor
	 * overwrites each flag with false unless its attribute is set.
	 */
	private boolean bLeft = true;// 是否绘制左边线
	private boolean bRight = true;// 是否绘制右边线
	private boolean bTop = true;// 是否绘制上边线
	private boolean bBottom = true;// 是否绘制下边线

	private Paint paint = null;// 画笔

	public BorderTextView(Context context) {
		super(context);
		this.initPaint();
	}

	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initPaint();
		// 配置自定义属性
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.BorderTextView);
		// Attributes are read by position in the styleable array: index 0 is left, 1 right, 2 top
		// and 3 bottom. A missing attribute becomes false.
		this.setbLeft(ta.getBoolean(0, false));
		this.setbRight(ta
				.getBoolean(1, false));
		this.setbTop(ta.getBoolean(2, false));
		this.setbBottom(ta.getBoolean(3, false));
		// Recycled only after all four values are read, because the TypedArray may not be read
		// once it is returned.
		ta.recycle();
	}

	/**
	 * 设置4条边是否显示<br/>
	 * 如果不设置，默认全部显示
	 */
	public void setBorder(boolean left, boolean right, boolean top,
			boolean bottom) {
		this.bLeft = left;
		this.bRight = right;
		this.bTop = top;
		this.bBottom = bottom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The text is drawn first so the edge lines paint over it. Each line spans the full side,
		// from (0,0) to (getWidth(), getHeight()).
		super.onDraw(canvas);
		// 绘制4条边框
		if (this.bTop) {
			canvas.drawLine(0, 0, this.getWidth(), 0, this.paint);
		}
		if (this.bLeft) {
			canvas.drawLine(0, 0, 0, this.getHeight(), this.paint);
		}
		if (this.bRight) {
			canvas.drawLine(this.getWidth(), 0, this.getWidth(),
					this.getHeight(), this.paint);
		}
		if (this.bBottom) {
			canvas.drawLine(0, this.getHeight(), this.getWidth(),
					this.getHeight(), this.paint);
		}
	}

	private void initPaint() {
		// 初始化画笔
		this.paint = new Paint();
		// Opaque light gray: alpha 255 and 192 on each color channel.
		this.paint.setColor(Color.argb(255, 192, 192, 192));
		this.paint.setAntiAlias(true);
	}

	public void setbLeft(boolean bLeft) {
		this.bLeft = bLeft;
	}

	public void setbRight(boolean bRight) {
		this.bRight = bRight;
	}

	public void setbTop(boolean bTop) {
		this.bTop = bTop;
	}

	public void setbBottom(boolean bBottom) {
		this.bBottom = bBottom;
	}
}
