/*
 * Lets an item react to taps; ItemLayoutFrame calls onClickListener(x, y) when its current item is
 * tapped.
 */
package com.fentetix.blty.layout.defaultrecommend;

public interface ItemChildOnClickListener {
	
	public void onClickListener(int x, int y);
	
	public boolean onClickListener();
	
	public boolean go();
	
	public boolean back();
}
