/*
 * Handles incoming Firebase Cloud Messaging data messages. onMessageReceived builds the text from
 * the msg entry and an optional url entry, then hands it to showNotification. That method
 * broadcasts the text to in-app listeners and posts a system notification that opens
 * DashboardActivity. All notifications share one channel named after the app and one notification
 * id.
 */
package com.talbeza.connect.firebase;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

public class FirebaseReceiver extends FirebaseMessagingService {

    /**
     * Delivers the message two ways: as a NotificationData broadcast with the extra Message, and
     * as a status bar notification. Tapping the notification brings DashboardActivity forward with
     * the text in the notificationMessage extra.
     */
    private void showNotification(String message) {
        Intent i = new Intent(this, DashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        ActivityManager mngr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processes = mngr.getRunningAppProcesses();

        Intent intent = new Intent(this, DashboardActivity.class);
        // Need to update broadcast if in dashboard
        Intent broadIntent = new Intent("NotificationData");
        broadIntent.putExtra("Message", message);
        getBaseContext().sendBroadcast(broadIntent);

        intent.putExtra("notificationMessage", message);

        // CLEAR_TOP together with SINGLE_TOP reuses a DashboardActivity already on top of the
        // stack and delivers the intent to it, instead of creating a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so a tap
        // carries the latest message extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id is the app_name string, which matches the channel created below on
        // Android O and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.app_name));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
        notificationBuilder.setContentText((CharSequence) message);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setDefaults(3);
        notificationBuilder.setSound(defaultSoundUri);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getString(R.string.app_name),
                    "title",
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(channel);
        }

        // Because the id is always 0, each new notification replaces the one still shown.
        notificationManager.notify(0, notificationBuilder.build());

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {

            // Both entries come from the data payload, and either one reads as null when absent.
            String message = (String) remoteMessage.getData().get("msg");
            String urlData = (String) remoteMessage.getData().get("url");
            if (urlData != null) {
                Uri webpage = Uri.parse(urlData);
                // For msg A and url B, the text becomes A, a newline, then B. A null msg with a
                // url throws NullPointerException here.
                message = new StringBuilder(message).append("\n" + webpage).toString();
            }
            // Missing or empty text posts nothing.
            if (message != null && !message.isEmpty()) {
                showNotification(message);
            }

        } catch (NullPointerException e) {
            // Only NullPointerException is caught. Its stack trace is printed and the message is
            // dropped without a notification.
            e.printStackTrace();
        }
    }
}
