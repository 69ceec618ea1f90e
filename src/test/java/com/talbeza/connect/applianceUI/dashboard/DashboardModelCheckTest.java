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
import com.talbeza.connect.applianceUI.oven.OvenMainActivity;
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

/** Opening an appliance whose model number is empty. */
@RunWith(RobolectricTestRunner.class)
public class DashboardModelCheckTest extends DashboardTestBase {
    @Test
    public void anEmptyModelNumberIsEnteredOnTheModelNumberCheckThenTheCardOpensTheOven() throws Exception {
        // The jid is read before the appliance is added, and every check below compares against
        // it.
        String oven = "D8280B1A2C0B", jid = cloud.getApplianceJid(oven);
        // The fourth argument, left empty, is the empty model number the test is about.
        cloud.addAppliance(oven, "Oven", "07", "", "No Model Oven", true);
        try {
            DashboardActivity d = openDashboard();

            // The card's position is looked up on each tap, since adding the oven changed the
            // list.
            card(d, position(d, oven)).performClick();
            Intent empty = nextStarted();
            // A card with no model number leads to the model-number check instead of the oven
            // screen, and it passes the same jid on.
            assertEquals(CommissioningCheckModelNumberActivity.class.getName(), empty.getComponent().getClassName());
            assertEquals(jid, empty.getStringExtra("SelectedJid"));

            // Built from the tapped card's Intent, so the check screen works on this oven's jid.
            Activity check = open(CommissioningCheckModelNumberActivity.class, empty);
            ((android.widget.EditText) check.findViewById(R.id.commissioning_check_model_number_edit_text)).setText("ov3000ws");
            // Subscribed before Next is clicked, so the echo cannot be missed.
            // compareAndSet(false, …) latches to true on the first event for this jid and ERD
            // 0x0001, and later events leave it unchanged.
            java.util.concurrent.atomic.AtomicBoolean echoed = new java.util.concurrent.atomic.AtomicBoolean();
            WebSocketManger.Companion.getInstance().getSubjectReceiveErd()
                    .subscribe(erd -> echoed.compareAndSet(false, jid.equals(erd.getFirst()) && erd.getSecond().getFirst().equals("0x0001")));
            check.findViewById(R.id.commissioning_check_model_number_next_button).performClick();
            // The appliance echoes the written model number (publish#erd 0x0001).
            await(echoed::get);
            // The model number was typed in lowercase but is stored in uppercase.
            assertEquals("OV3000WS", ApplianceMangerKt.Companion.getInstance().getModelNumber(jid));
            // Moves the main looper one second on, so work the check screen posts with a delay
            // runs.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // The check flow itself goes on to the oven screen; that start is consumed here so the
            // next wait sees only the card's own start.
            awaitStarted(OvenMainActivity.class);

            // A second tap, now that the model number is known, goes straight to the oven with the
            // uppercased number in its extras.
            card(d, position(d, oven)).performClick();
            Intent screen = awaitStarted(OvenMainActivity.class);
            assertEquals(jid, screen.getStringExtra("SelectedJid"));
            assertEquals("OV3000WS", screen.getStringExtra("SelectedModelNumber"));
        } finally {
            // Removed even on failure, so later dashboards do not list the extra oven.
            cloud.removeAppliance(oven);
        }
    }

    @Test
    public void aModelTheCloudCallsInvalidOpensTheModelNumberCheck() throws Exception {
        cloud.removeModel("RF2800XS");
        try {
            DashboardActivity d = openDashboard();

            card(d, position(d, FRIDGE)).performClick();
            Intent invalid = awaitStarted(CommissioningCheckModelNumberActivity.class);
            assertEquals(cloud.getApplianceJid(FRIDGE), invalid.getStringExtra("SelectedJid"));
        } finally {
            // Restored in finally, so a failed assertion does not leave the fridge's model invalid
            // for later tests.
            cloud.addModel("RF2800XS", "03");
        }
    }

    @Test
    public void aModelCheckWithoutAnswerShowsTheOopsPopupAfter15Seconds() throws Exception {
        cloud.setModelCheckSilent(true);
        try {
            DashboardActivity d = openDashboard();

            // The 20 000 ms bound leaves five seconds of slack over the fifteen-second timeout.
            card(d, position(d, FRIDGE)).performClick();
            // The dashboard's load timer is a java.util.Timer: it runs on the real clock.
            await(20000, () -> dialogText().contains("The appliance data could not be loaded. Please try again."));
            assertTrue(dialogText(), dialogText().contains("Oops"));
            // The timeout shows a popup but starts no screen.
            assertEquals(null, nextStarted());
        } finally {
            // Switched back in finally, so later card taps get their answers.
            cloud.setModelCheckSilent(false);
        }
    }
}
