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

/** The dashboard as the app opens it (base of the dashboard tests): signed in, Splash loads the appliances and opens it, against the cloud stand-in. */
public abstract class DashboardTestBase {
    protected static final String FRIDGE = "D8280B1A2C01", DISHWASHER = "D8280B1A2C03", DRYER = "D8280B1A2C04";

    // One clock per JVM: the WebSocket manager (a singleton) binds its throttles to it once.
    protected static final TestScheduler time = new TestScheduler();
    protected CloudStub cloud;

    @Before
    public void setUp() throws Exception {
        // Computation (the WebSocket's start throttle and events, the card refresh throttle) runs
        // on a test scheduler; io work on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        cloud = StandInCloud.start();
        cloud.setTermsAccepted(true);
        StandInCloud.signIn();
    }

    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /** Starts a screen the way the system does, and closes it after the test. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        // A screen that finishes in onCreate goes straight to onDestroy.
        if (controller.get().isFinishing()) controller.destroy();
        else controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        opened.add(controller);
        return controller.get();
    }

    @After
    public void tearDown() {
        // The dashboards of a test stop listening when they close, as they do in the app.
        for (org.robolectric.android.controller.ActivityController<?> controller : opened) {
            try { controller.pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
        RxJavaPlugins.setComputationSchedulerHandler(null);
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    protected void await(BooleanSupplier done) throws InterruptedException {
        await(10000, done);
    }

    protected void await(long millis, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // The app's throttles (start, all-ERD requests, card refresh) run on the test clock.
            time.advanceTimeBy(200, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets the throttled card refresh run (3 s window). */
    protected void refresh() throws InterruptedException {
        time.advanceTimeBy(4, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
    }

    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected Intent awaitStarted(Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i;
            while ((i = nextStarted()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Splash (signed in) → appliance list, privacy check → the dashboard it opens. */
    protected DashboardActivity openDashboard(Intent splashIntent) throws Exception {
        open(SplashActivity.class, splashIntent);
        time.advanceTimeBy(6, TimeUnit.SECONDS);
        Intent toDashboard = awaitStarted(DashboardActivity.class);
        // The socket Splash started connects in the meantime (the dashboard asks for ERDs over it).
        await(() -> WebSocketManger.Companion.getInstance().isConnected());
        DashboardActivity dashboard = open(DashboardActivity.class, toDashboard);
        // onResume asks for every appliance's ERDs over the WebSocket.
        String fridge = cloud.getApplianceJid(FRIDGE);
        await(() -> ApplianceMangerKt.Companion.getInstance().getErdValue2(fridge, "0x101d").length() > 0);
        refresh();
        return dashboard;
    }

    protected DashboardActivity openDashboard() throws Exception {
        return openDashboard(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    protected static View card(DashboardActivity d, int position) {
        RecyclerView list = d.applianceCardList;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int position(DashboardActivity d, String mac) {
        for (int i = 0; i < d.adapter.getItemCount(); i++) {
            if (d.adapter.getCardInfo(i).applianceId.startsWith(mac.toLowerCase(Locale.ROOT))) return i;
        }
        throw new AssertionError(mac);
    }

    /** The texts of every dialog that is showing. */
    protected static String dialogText() {
        StringBuilder sb = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) sb.append(texts(dialog.getWindow().getDecorView()));
        }
        return sb.toString();
    }

    /** Waits until the card of the appliance shows a text matching the check (refreshing as the app does). */
    protected void awaitCard(DashboardActivity d, String mac, java.util.function.Predicate<String> check) throws InterruptedException {
        try {
            await(() -> {
                try { refresh(); } catch (InterruptedException e) { throw new RuntimeException(e); }
                return check.test(cardText(d, mac));
            });
        } catch (AssertionError e) {
            throw new AssertionError(cardText(d, mac));
        }
    }

    protected static String cardText(DashboardActivity d, String mac) {
        return texts(card(d, position(d, mac)));
    }
}
