/*
 * Keeps SharedPreferences access behind a lazily created singleton. Each save or get call opens
 * the named preferences file, or the default file when the name is empty, and writes or reads one
 * string or int, with writes done synchronously through commit.
 */
package com.draberen.trackerlib.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceHelper {

	public static PreferenceHelper instance;

	private PreferenceHelper() {
	}

	/**
	 * Synchronized so two threads making the first call together cannot build two instances.
	 */
	public static synchronized PreferenceHelper getInstance() {
		if (instance == null) {
			instance = new PreferenceHelper();
		}
		return instance;
	}

	/**
	 * An empty or null name falls back to the shared default file, opened private to this app.
	 */
	private SharedPreferences getPreferences(String preferenceName,
			Context context) {
		if (TextUtils.isEmpty(preferenceName)) {
			preferenceName = "com.mitara.realtrack";
		}
		return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
	}

	public boolean saveString(String key, String value, String preferenceName,
			Context context) {
		// commit writes on the calling thread and returns whether the write succeeded.
		return getPreferences(preferenceName, context).edit()
				.putString(key, value).commit();
	}

	public String getString(String key, String preferenceName, Context context,
			String defValue) {
		String result = defValue;
		SharedPreferences pref = getPreferences(preferenceName, context);
		if (pref != null) {
			result = pref.getString(key, defValue);
		}
		return result;
	}
	
	public boolean saveInt(String key, int value, String preferenceName,
			Context context) {
		return getPreferences(preferenceName, context).edit()
				.putInt(key, value).commit();
	}

	public int getInt(String key, String preferenceName, Context context) {
		// A missing key reads as -1, so a stored -1 cannot be told apart from an absent value.
		return getPreferences(preferenceName, context).getInt(key, -1);
	}

}
