package com.sdk.common;

import android.util.Log;

/**
 * Stand-in for the SDK's logger: hands errors on to android.util.Log.
 */
public class Logger {

	public static void error(String tag, String msg, Throwable throwable) {
		Log.e(tag, msg, throwable);
	}
}
