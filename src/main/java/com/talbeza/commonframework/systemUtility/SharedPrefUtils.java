package com.talbeza.commonframework.systemUtility;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Plain string values in the app's default SharedPreferences.
 */
public class SharedPrefUtils {

    /** The value stored under key, or null when there is none. */
    public static String getString(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
