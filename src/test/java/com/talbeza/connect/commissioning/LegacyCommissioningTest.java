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

import com.talbeza.connect.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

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
