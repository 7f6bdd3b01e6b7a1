/*
 * Builds log tags by prefixing a class's simple name with Androidpn_.
 */
package com.fentetix.blty.androidpn.client;

public class LogUtil {

	public static String makeLogTag(Class cls) {
        return "Androidpn_" + cls.getSimpleName();
    }

}
