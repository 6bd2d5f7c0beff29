package com.nordetix.apps;

import android.content.Context;

/**
 * The highest app id seen in the more-apps list, kept in the "more_apps" preferences.
 */
public class AppPrefs {

	private static final String PREFS_NAME = "more_apps";
	private static final String KEY_LAST_APP_ID = "last_app_id";

	/**
	 * commit() writes synchronously and blocks the caller until the file is written.
	 */
	public static void saveLastAppId(Context context, int appId) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt(KEY_LAST_APP_ID, appId).commit();
	}

	/**
	 * 0 until an id has been saved.
	 */
	public static int getLastAppId(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getInt(KEY_LAST_APP_ID, 0);
	}
}
