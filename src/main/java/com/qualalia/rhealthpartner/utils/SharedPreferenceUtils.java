/*
 * Reads and writes single values in one private SharedPreferences file named by
 * SHARED_PREFERENCES_ID, so each getter sees what the matching setter stored under the same key.
 * Writes use apply(), which updates the in-memory values at once and saves to disk in the
 * background.
 */
package com.qualalia.rhealthpartner.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {

	public static String getString(Context mContext, String key) {
		if (mContext != null) {
			SharedPreferences settings = mContext.getSharedPreferences(Constants.PreferenceConstants.SHARED_PREFERENCES_ID, Context.MODE_PRIVATE);

			// A missing key reads as an empty string, while a null context returns null, so
			// callers can get either.
			return settings.getString(key, "");
		}

		return null;
	}

	public static void setString(Context mContext, String key, String value) {
		if (mContext != null) {
			SharedPreferences settings = mContext.getSharedPreferences(Constants.PreferenceConstants.SHARED_PREFERENCES_ID, Context.MODE_PRIVATE);
			settings.edit().putString(key, value).apply();
		}
	}

	/**
	 * The boolean methods and clearPreference have no null check on the context, so the caller
	 * must pass a non-null one.
	 */
	public static boolean getBoolean(Context mContext, String key) {
		SharedPreferences settings = mContext.getSharedPreferences(Constants.PreferenceConstants.SHARED_PREFERENCES_ID, Context.MODE_PRIVATE);

		// A missing key reads as false.
		return settings.getBoolean(key, false);
	}

	public static void setBoolean(Context mContext, String key, boolean value) {
		SharedPreferences settings = mContext.getSharedPreferences(Constants.PreferenceConstants.SHARED_PREFERENCES_ID, Context.MODE_PRIVATE);
		settings.edit().putBoolean(key, value).apply();
	}

	public static void clearPreference(Context mContext, String key) {
		SharedPreferences settings = mContext.getSharedPreferences(Constants.PreferenceConstants.SHARED_PREFERENCES_ID, Activity.MODE_PRIVATE);
		// Once the key is removed, the getters return their defaults for it again.
		settings.edit().remove(key).apply();
	}

	public static void setInt(Context mContext, String key, int value) {
		if (mContext != null) {
			SharedPreferences settings = mContext.getSharedPreferences(Constants.PreferenceConstants.SHARED_PREFERENCES_ID, Context.MODE_PRIVATE);
			settings.edit().putInt(key, value).apply();
		}
	}

	public static int getInt(Context mContext, String key) {

		// 0 is returned for a missing key and for a null context alike, so neither can be told
		// apart from a stored 0.
		int i = 0;

		if (mContext != null) {
			SharedPreferences settings = mContext.getSharedPreferences(Constants.PreferenceConstants.SHARED_PREFERENCES_ID, Context.MODE_PRIVATE);

			i = settings.getInt(key, 0);
		}

		return i;
	}
}
