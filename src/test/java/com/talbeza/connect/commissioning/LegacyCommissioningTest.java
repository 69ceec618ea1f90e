package com.talbeza.connect.commissioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talbeza.commonframework.StandInCloud;
import com.talbeza.commonframework.https.HttpsAsyncSocket;
import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.connect.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.appliance.ApplianceStub;
import stubs.cloud.CloudStub;

/** The legacy commissioning chain (the screens NewCommissioningActivity.showFlashFailed() leads to). */
@RunWith(RobolectricTestRunner.class)
public class LegacyCommissioningTest {

    /** The phone is on a Wi-Fi network, as Robolectric's Wi-Fi and connectivity shadows hold it. */
    private static void joinWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    /** Runs the main looper (with its delayed posts) while Rx threads and timers work, until done. */
    private static void await(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Builds the screen the given one started last, checking its class. */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> expected) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    @Test
    public void recoveryFromAFailedFlashStoresTheAppliancePasswordAndOpensTheAccessPointStep() throws Exception {
        CloudStub cloud = StandInCloud.start();
        StandInCloud.signIn();
        Context app = RuntimeEnvironment.getApplication();
        CommissioningSelectApplianceActivity.setSelectedAppliance(app, CommissioningSelectApplianceActivity.Appliance.Oven);
        joinWifi("HomeNet");
        // Android keeps the connectivity broadcast sticky: the pre-OCR step's receiver gets it at once.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // As NewCommissioningActivity.showFlashFailed() opens it.
        Intent intent = new Intent(app, CommissioningFlashFailedActivity.class)
                .putExtra("applianceType", CommissioningSelectApplianceActivity.Appliance.Oven.toString());
        CommissioningFlashFailedActivity failed = Robolectric.buildActivity(CommissioningFlashFailedActivity.class, intent).setup().get();
        assertEquals(failed.getString(R.string.title_wifi_connection_failed), ((TextView) failed.findViewById(R.id.sub_title)).getText().toString());
        failed.findViewById(R.id.comissioningFlashRetryButton).performClick();

        // Start is enabled once the cloud has issued a provisioning token.
        CommissioningStepBeforeOcr beforeOcr = next(failed, CommissioningStepBeforeOcr.class);
        View start = beforeOcr.findViewById(R.id.commissioning_button_next);
        await(start::isEnabled, 30);
        assertTrue(cloud.getProvisioningTokens().contains(DataManager.LoadDataFromLocal(app, "apt")));
        start.performClick();

        // The phone joins the Wi-Fi module's access point (not the oven's own): Next asks for its password.
        CommissioningStepGEnetwork network = next(beforeOcr, CommissioningStepGEnetwork.class);
        joinWifi("GE_MODULE_7A91");
        View connect = network.findViewById(R.id.commissioning_button_next);
        await(connect::isEnabled, 15);
        connect.performClick();

        CommissioningStepAfterOcr afterOcr = next(network, CommissioningStepAfterOcr.class);
        View done = afterOcr.findViewById(R.id.commissioning_button_next);
        ((EditText) afterOcr.findViewById(R.id.commissioning_acm_password_input)).setText("bcdfghjk");
        assertTrue(done.isEnabled());
        done.performClick();
        assertEquals("BCDFGHJK", DataManager.LoadDataFromLocal(app, "ACMPWD"));

        // Back on the access-point step, the module is asked for its networks with that password.
        // The stand-in's certificate has the form the app checks, but its name is not the salted
        // hash of the password (see the README), so the check refuses it: the access-point error.
        ApplianceStub.Options options = new ApplianceStub.Options();
        options.https = true;
        options.certSubject = "CN=" + "0".repeat(64) + ", OU=Brillion, O=GE";
        ApplianceStub ap = new ApplianceStub(options).start();
        System.setProperty("connect.appliance.baseUrl", ap.getBaseUrl());
        try {
            CommissioningStepGEnetwork withPassword = next(afterOcr, CommissioningStepGEnetwork.class);
            await(() -> shadowOf(withPassword).peekNextStartedActivity() != null, 30);
            assertEquals(CommissioningStep4of5ErrorActivity.class.getName(),
                    shadowOf(withPassword).getNextStartedActivity().getComponent().getClassName());
            assertEquals("BCDFGHJK", ReflectionHelpers.getField(HttpsAsyncSocket.getInstance(), "passPhrase"));
        } finally {
            System.clearProperty("connect.appliance.baseUrl");
            ap.stop();
        }
    }

    @Test
    public void columnOnAnOvenAccessPointOpensTheStep4Error() throws Exception {
        CommissioningSelectApplianceActivity.setSelectedAppliance(RuntimeEnvironment.getApplication(),
                CommissioningSelectApplianceActivity.Appliance.WineColumn);
        joinWifi("GE_OVEN_4F21");
        // As CommissioningFridgeCapTouchMainActivity opens the access-point step for a column.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommissioningStepGEnetwork.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.isfromcommisioningprocess), "ColumnB");
        CommissioningStepGEnetwork screen = Robolectric.buildActivity(CommissioningStepGEnetwork.class, intent).setup().get();
        View next = screen.findViewById(R.id.commissioning_button_next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(next.isEnabled());
        next.performClick();

        // The version check tries three times, one second apart, and then gives up.
        long end = System.currentTimeMillis() + 10_000;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(screen).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(CommissioningStep4of5ErrorActivity.class.getName(), started.getComponent().getClassName());
        CommissioningStep4of5ErrorActivity error = Robolectric.buildActivity(CommissioningStep4of5ErrorActivity.class, started).setup().get();
        assertEquals(error.getString(R.string.commissioning4of5error_Button),
                ((android.widget.Button) error.findViewById(R.id.commissioning_button_next)).getText().toString());
    }
}
