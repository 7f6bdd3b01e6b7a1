/*
 * Callbacks from ItemLayoutFrame: the settled page index, and touches on the last item.
 */
package com.fentetix.blty.layout.defaultrecommend;

public interface ItemLayoutFrame_Expand {

	public void addPageIndex(int count);
	
	public void getPageIndex(int index);
}
