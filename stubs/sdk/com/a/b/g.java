package com.a.b;

import android.content.Context;

/**
 * Stand-in for a second analytics SDK (obfuscated names kept as the app calls them): start,
 * pause and resume reports, which do nothing here.
 */
public class g {

	public static void a(Context context) {
	}

	public static void b(Context context) {
	}

	public static void c(Context context) {
	}
}
