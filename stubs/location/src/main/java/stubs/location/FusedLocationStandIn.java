// Stand-in for Google Play services' fused location client, used by the tests under Robolectric.
package stubs.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the fused location provider, which runs inside Google Play services (not present
 * here): the real play-services-location client, with its last location answered from the
 * device's LocationManager (set in tests through Robolectric's ShadowLocationManager), or null
 * when none is set. Use with {@code @Config(shadows = FusedLocationStandIn.class,
 * instrumentedPackages = "com.google.android.gms.location")}.
 */
@Implements(value = FusedLocationProviderClient.class, isInAndroidSdk = false)
public class FusedLocationStandIn {
    @Implementation
    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        return Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }
}
