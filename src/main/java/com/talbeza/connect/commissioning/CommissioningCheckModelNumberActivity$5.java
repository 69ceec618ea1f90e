package com.talbeza.connect.commissioning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards the "Message" extra of "NotificationData" broadcasts to the activity and ignores other
 * actions. A broadcast with no action would throw on equals.
 */
class CommissioningCheckModelNumberActivity$5 extends BroadcastReceiver {
    CommissioningCheckModelNumberActivity activity;

    CommissioningCheckModelNumberActivity$5(CommissioningCheckModelNumberActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("NotificationData")) {
            String notificationMessage = intent.getStringExtra("Message");
            activity.onNotificationData(notificationMessage);
        }
    }
}
