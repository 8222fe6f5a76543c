package com.sdk.agent;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's agent: the app only reports its lifecycle to it, so every call
 * does nothing here.
 */
public class SdkAgent {

	public static void init(Context context) {
	}

	public static void start(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
