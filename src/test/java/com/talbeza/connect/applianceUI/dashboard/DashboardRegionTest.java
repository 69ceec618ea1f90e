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

/** Region detection, with the location stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FusedLocationStandIn.class, GeocoderStandIn.class}, instrumentedPackages = "com.google.android.gms.location")
public class DashboardRegionTest extends DashboardTestBase {
    @Test
    public void aDetectedRegionWithNoneSavedOpensTheRegionPicker() throws Exception {
        // Both location permissions are granted up front, so the dashboard's permission check
        // passes without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // A fix from the GPS provider, fed to the system LocationManager below, is the device's
        // position.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7);
        here.setLongitude(-74.0);
        // simulateLocation publishes the fix as the last known and current location.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
        GeocoderStandIn.setCountryCode("US");
        openDashboard();

        Intent picker = awaitStarted(RegionPickerActivity.class);
        // The code "US" reaches the picker as the display name "United States".
        assertEquals("United States", picker.getStringExtra("detectedCountry"));
        // With nothing saved yet, the picker gets no current country.
        assertEquals(null, picker.getStringExtra("currentCountry"));
        // Built from the dashboard's Intent, so the picker starts with the detected country.
        RegionPickerActivity screen = Robolectric.buildActivity(RegionPickerActivity.class, picker).setup().get();
        screen.findViewById(R.id.region_picker_save).performClick();
        // Saving without changing the choice stores the detected country as the region.
        assertEquals("United States", RegionHelper.getSavedRegion());
    }
}
