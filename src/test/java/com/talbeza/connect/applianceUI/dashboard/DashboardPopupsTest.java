package com.talbeza.connect.applianceUI.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.talbeza.commonframework.StandInCloud;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.R;
import com.talbeza.connect.SplashActivity;
import com.talbeza.connect.applianceUI.dryer.DryerMainActivity;
import com.talbeza.connect.applianceUI.fridge.FridgeMainActivity;
import com.talbeza.connect.commissioning.CommissioningCheckModelNumberActivity;
import com.talbeza.connect.firebase.FirebaseReceiver;
import com.talbeza.connect.regionpicker.RegionPickerActivity;
import com.talbeza.connect.settings.SettingsMainActivity;
import com.talbeza.connect.utility.RegionHelper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;

import stubs.cloud.CloudStub;
import stubs.location.FusedLocationStandIn;

/** Popups on the dashboard: a push message (its notification and its popup), a dish-drawer error. */
@RunWith(RobolectricTestRunner.class)
public class DashboardPopupsTest extends DashboardTestBase {
    @Test
    public void aPushMessageNotifiesAndItsTapShowsTheMessageOnTheDashboard() throws Exception {
        // The receiver is built as a service and created, so its context is in place before a
        // message arrives.
        FirebaseReceiver receiver = Robolectric.buildService(FirebaseReceiver.class).create().get();
        // The text arrives in the message's "msg" data entry, which the notification and popup
        // below show.
        receiver.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("msg", "Door open").build());

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is where the receiver's notification is expected; under any other id
        // this lookup finds nothing.
        android.app.Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Door open", shadowOf(shown).getContentText().toString());
        // The PendingIntent's saved Intent is what a tap on the notification would start.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // The dashboard hands the message to Splash, which opens the dashboard again with it.
        open(DashboardActivity.class, tap);
        Intent splash = awaitStarted(SplashActivity.class);
        // The dashboard is opened from Splash's start Intent, so the message rides along in its
        // extras.
        openDashboard(splash);
        String popup = dialogText();
        assertTrue(popup, popup.contains("Door open"));
    }

    @Test
    public void aDishDrawerErrorShowsItsPopupAndWritesTheSettingBack() throws Exception {
        cloud.setErd(DISHWASHER, "0x300c", "01"); // a single drawer
        cloud.setErd(DISHWASHER, "0x3007", "000400"); // user setting, bits 12-13 "01": running
        openDashboard();
        // Waits until the app holds the running setting before the error is raised, since the
        // error's write-back depends on it.
        await(() -> ApplianceMangerKt.Companion.getInstance().getErdValue2(cloud.getApplianceJid(DISHWASHER), "0x3007").equals("000400"));

        // ERD 0x3008 carries the drawer error; setting it makes the appliance publish it to the
        // app.
        cloud.setErd(DISHWASHER, "0x3008", "01");
        await(() -> dialogText().contains("Please check water supply"));
        // Title and message are checked separately, because the dialog's text holds both.
        assertTrue(dialogText(), dialogText().contains("Error from Dish drawer"));
        // While it runs, the error writes bits 2-3 of the setting as "10" back to the appliance.
        await(() -> "200400".equals(cloud.getErd(DISHWASHER, "0x3007")));
    }

    @Test
    public void aDishDrawerReminderOfTheUpperDrawerShowsItsPopup() throws Exception {
        cloud.setErd(DISHWASHER, "0x300c", "02"); // two drawers
        openDashboard();
        // Waits until the app knows of both drawers, because the reminder's text names the Upper
        // drawer.
        await(() -> ApplianceMangerKt.Companion.getInstance().getErdValue2(cloud.getApplianceJid(DISHWASHER), "0x300c").equals("02"));

        cloud.setErd(DISHWASHER, "0x3203", "09"); // bits 0 and 3: clean filter and fill salt
        // The expected text is three lines joined by newlines, so the two reminders and the drawer
        // name must appear in exactly this layout.
        await(() -> dialogText().contains("Clean the filter\nAND\nFill the salt on the Upper drawer"));
        assertTrue(dialogText(), dialogText().contains("Reminder from Dish drawer"));
    }
}
