// Stand-in for the platform geocoder (a network service), used by the tests under Robolectric.
package stubs.location;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the platform geocoder (a network service): every location lies in the country set
 * with {@link #setCountryCode}; with none set it finds no address.
 */
@Implements(Geocoder.class)
public class GeocoderStandIn {
    private static String countryCode;

    public static void setCountryCode(String code) {
        countryCode = code;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        if (countryCode == null) return Collections.emptyList();
        Address address = new Address(Locale.US);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setCountryCode(countryCode);
        return Collections.singletonList(address);
    }
}
