package com.meltavel.ptopphone.loader;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short message; duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
 */
public class ToastUtil {

	public static void show(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
