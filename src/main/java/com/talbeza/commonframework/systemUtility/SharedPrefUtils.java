package com.talbeza.commonframework.systemUtility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain string values in the "save" preferences, the file that sign-out and the invalid-certificate
 * screen clear. Each value is kept under PREFIX + key, beside the older encrypted entries that
 * DataManager reads under the bare key when no plain value is stored.
 */
public class SharedPrefUtils {

    private static final String PREFIX = "plain_";

    /** The value stored under key, or null when there is none. */
    public static String getString(String key, Context context) {
        return save(context).getString(PREFIX + key, null);
    }

    public static void setString(Context context, String key, String value) {
        save(context).edit().putString(PREFIX + key, value).apply();
    }

    private static SharedPreferences save(Context context) {
        return context.getSharedPreferences("save", Context.MODE_PRIVATE);
    }
}
