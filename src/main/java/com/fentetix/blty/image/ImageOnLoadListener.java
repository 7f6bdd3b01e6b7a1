/*
 * Single-method listener that ImageLoadedCallback can hold for its subclasses to call.
 */
package com.fentetix.blty.image;

public interface ImageOnLoadListener {

	public abstract void onLoaded();
	
}
