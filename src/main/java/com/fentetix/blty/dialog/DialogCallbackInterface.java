/*
 * Callback that DialogTools.showLoginDialog invokes when its exit button is pressed.
 */
package com.fentetix.blty.dialog;

public interface DialogCallbackInterface {
	public void dialogBreak();
}
