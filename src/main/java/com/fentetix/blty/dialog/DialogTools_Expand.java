/*
 * Callback through which static DialogTools methods hand back a dialog's results as an array.
 */
package com.fentetix.blty.dialog;

public interface DialogTools_Expand<T> {
	public void result(T[] data);
}
