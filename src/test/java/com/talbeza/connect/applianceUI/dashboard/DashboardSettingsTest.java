/*
 * Opens settings from the dashboard's menu and signs out there. Clicking the About menu item must
 * start SettingsMainActivity with that item's id. The settings screen, built from that Intent,
 * must show the About title and a version string. The sign-out button opens a confirmation dialog,
 * and its positive button leads to WelcomeActivity.
 */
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
import stubs.location.GeocoderStandIn;

/** The menu's settings items, and signing out from settings. */
@RunWith(RobolectricTestRunner.class)
public class DashboardSettingsTest extends DashboardTestBase {
    @Test
    public void settingsItemsOpenTheirSectionAndSignOutWorksThere() throws Exception {
        DashboardActivity d = openDashboard();

        // clickMenuItem dispatches the item through the activity's options-menu handling, as a
        // real tap would.
        shadowOf(d).clickMenuItem(R.id.action_about);
        Intent settings = awaitStarted(SettingsMainActivity.class);
        // The menu item's id travels as selectedItem; the default of 0 makes an absent extra fail
        // the check.
        assertEquals(R.id.action_about, settings.getIntExtra("selectedItem", 0));
        SettingsMainActivity screen = Robolectric.buildActivity(SettingsMainActivity.class, settings).setup().get();
        // The screen's visible text, gathered into one string so that a single match can check it.
        String shown = texts(screen.getWindow().getDecorView());
        // The next check needs "Version ", a digit, then any text up to a "|". For example,
        // "Version 2.4.1|" matches, while "Version |" does not.
        assertTrue(shown, shown.contains(screen.getString(R.string.menu_about)));
        // The app's version, from the manifest (the pom's version).
        assertTrue(shown, shown.matches("(?s).*Version \\d[^|]*\\|.*"));

        screen.findViewById(R.id.settings_sign_out).performClick();
        // Runs the click's posted work, so the confirmation dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.widget.Button) ShadowDialog.getLatestDialog().findViewById(R.id.fp_dialog_btn_positive)).performClick();
        // Confirming the sign-out ends on the welcome screen.
        awaitStarted(com.talbeza.connect.WelcomeActivity.class);
    }
}
