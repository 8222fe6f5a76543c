/*
 * Singleton around the private preferences file "play_file"; the context from the first
 * getInstance call builds it and later contexts are ignored. Each put opens an editor and commits
 * synchronously, and each get returns the default when the key is absent.
 */
package com.meltavel.ptopphone.loader.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
	private static PrefStore instance = null;
	private SharedPreferences prefs = null;

	private PrefStore(Context context) {
		prefs = context.getSharedPreferences("play_file", Context.MODE_PRIVATE);
	}

	public static PrefStore getInstance(Context context) {
		if (instance == null) {
			instance = new PrefStore(context);
		}
		return instance;
	}

	public void putInt(String key, int value) {
		 SharedPreferences.Editor editor = prefs.edit();
		 editor.putInt(key, value);
		 editor.commit();
	}
	
	public void putString(String key, String value) {
		 SharedPreferences.Editor editor = prefs.edit();
		 editor.putString(key, value);
		 editor.commit();
	}
	
	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}
	
	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}
	
}
