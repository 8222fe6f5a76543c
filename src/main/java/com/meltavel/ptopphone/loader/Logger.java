/*
 * Sends errors to Log.e only while the static enabled flag, false by default, is true.
 */
package com.meltavel.ptopphone.loader;

import android.util.Log;

public class Logger {

	public static boolean enabled = false;

	public static void error(String className, String value) {
		if (enabled) {
			Log.e(className, value);
		}
	}
}
