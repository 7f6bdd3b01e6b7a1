/*
 * Base view for one page of ItemLayoutFrame. initViewData is empty here, so a page shows nothing
 * per item unless a subclass overrides it.
 */
package com.fentetix.blty.layout.defaultrecommend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ItemLayoutChild<T> extends LinearLayout{

	protected Context context;
	
	public ItemLayoutChild(Context context) {
		super(context);
		this.context = context;
	}

	public ItemLayoutChild(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void initViewData(T entity){
		
	}
}
