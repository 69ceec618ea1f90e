package com.talbeza.commonframework.utilities;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens screens of the phone's own settings.
 */
public class DeviceSettings {

    /**
     * Opens the location settings (to turn GPS on); with newTask, in a task of their own.
     */
    public static void openLocationSettings(Activity activity, boolean newTask) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }
}
