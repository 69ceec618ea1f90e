package com.talbeza.connect.utility;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Builds contexts whose resources are in a given language. Activities wrap their base context in
 * the user's language, the device's default locale; the application context is built in "en".
 */
public class LocaleHelper {

    /**
     * Returns a context on the given one whose configuration has the given language. With
     * setDefault the language also becomes the process's default locale.
     */
    public static Context localize(Context context, String language, boolean setDefault) {
        Locale locale = new Locale(language);
        if (setDefault) {
            Locale.setDefault(locale);
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Returns a context on the given one in the user's language, for attachBaseContext.
     */
    public static Context applyLocale(Context context) {
        return localize(context, Locale.getDefault().getLanguage(), false);
    }
}
