/*
 * Suggests the user's region from the device's last known location and compares it with the region
 * saved in shared preferences. It also maps region names to two-letter codes used as suffixes for
 * region-specific resources. Constructing a RegionHelper starts the location request at once, and
 * the result reaches the callbacks asynchronously. Geocoding turns the coordinates into a country
 * code, which maps to one of five supported region names. saveRegion and getSavedRegion share one
 * preference file and key.
 */
package com.talbeza.connect.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import androidx.annotation.NonNull;

import com.talbeza.connect.MonogramApplication;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.List;

public class RegionHelper {
    private final Context context;
    private static final String LOG_TAG = "RegionHelper";

    /**
     * onRegionSelected receives the saved region and a suggestion, either of which may be null.
     * onRegionKept means the location matches the saved region.
     */
    public interface RegionPickerCallbacks {
        void onRegionSelected(String currentRegion, String suggestedRegion);
        void onRegionKept();
    }

    public RegionHelper(final RegionPickerCallbacks callbacks) {
        // Uses the application context, so the helper holds no reference to an activity.
        this.context = MonogramApplication.getAppContext();

        requestLastLocation(context, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location lastKnownLocation) {
                // A null last location produces no callback at all.
                if (lastKnownLocation != null) {
                    Geocoder geocoder = new Geocoder(context);

                    try {
                        // Asks for at most one address; its country code drives the suggestion.
                        List<Address> addresses = geocoder.getFromLocation(
                                lastKnownLocation.getLatitude(),
                                lastKnownLocation.getLongitude(),
                                1);
                        String countryCode = (addresses == null || addresses.isEmpty())
                                ? null : addresses.get(0).getCountryCode();
                        String locationSuggestion = mapCountryToRegion(countryCode);

                        Log.i(LOG_TAG, "RegionHelper found country code: " + countryCode +
                                " mapped to location: " + locationSuggestion);

                        // unsupported country: keep the saved region
                        if (locationSuggestion == null) {
                            callbacks.onRegionSelected(getSavedRegion(), null);
                            return;
                        }

                        String currentLocation = getSavedRegion();
                        // The comparison ignores case. A saved "Canada" with a US location gives
                        // onRegionSelected("Canada", "United States"), and a saved "Canada" in
                        // Canada gives onRegionKept. With nothing saved, the result is
                        // onRegionSelected(null, suggestion).
                        if (currentLocation != null && locationSuggestion != null) {
                            if (!locationSuggestion.equalsIgnoreCase(currentLocation)) {
                                callbacks.onRegionSelected(currentLocation, locationSuggestion);
                            } else {
                                callbacks.onRegionKept();
                            }
                        } else {
                            callbacks.onRegionSelected(null, locationSuggestion);
                        }
                    }
                    // geocoder.getFromLocation may throw when no network connection available
                    catch (IOException e) {
                        Log.i(LOG_TAG, "RegionHelper setting default region, error getting last location: " + e.getLocalizedMessage());
                        // Handled like a failed location request: the saved region is passed with
                        // no suggestion.
                        callbacks.onRegionSelected(getSavedRegion(), null);
                    }
                }
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.i(LOG_TAG, "RegionHelper setting default region, failed to get last location: " + e.getLocalizedMessage());
                callbacks.onRegionSelected(getSavedRegion(), null);
            }
        });
    }

    /**
     * Codes are compared case-insensitively. Null, or any code other than the five listed, gives
     * null, which the constructor treats as an unsupported country.
     */
    private String mapCountryToRegion(String countryCode) {
        if (countryCode == null) {
            return null;
        } else if (countryCode.equalsIgnoreCase("AU")) {
            return "Australia";
        } else if (countryCode.equalsIgnoreCase("CA")) {
            return "Canada";
        } else if (countryCode.equalsIgnoreCase("NZ")) {
            return "New Zealand";
        } else if (countryCode.equalsIgnoreCase("GB")) {
            return "United Kingdom";
        } else if (countryCode.equalsIgnoreCase("US")) {
            return "United States";
        } else {
            return null;
        }
    }

    /**
     * apply writes to disk asynchronously but updates the in-memory preferences at once, so
     * getSavedRegion sees the new value immediately.
     */
    public static void saveRegion(String region) {
        Context context = MonogramApplication.getAppContext();
        SharedPreferences region_pref = context.getSharedPreferences("preference_region", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = region_pref.edit();
        editor.putString("region", region);
        editor.apply();
    }

    /**
     * Listeners added without an executor run on the main thread. The raw listener types are
     * passed through to the typed Task.
     */
    private static void requestLastLocation(Context context,
                                            OnSuccessListener onSuccessListener,
                                            OnFailureListener onFailureListener) {
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);

        Task<Location> task = fusedLocationProviderClient.getLastLocation();

        task.addOnSuccessListener(onSuccessListener);
        task.addOnFailureListener(onFailureListener);
    }

    /**
     * Matching ignores case. Null or any unknown name gives "au".
     */
    public static String regionToCode(String region) {
        if (region == null) {
            return "au";
        }

        if (region.equalsIgnoreCase("Australia")) {
            return "au";
        } else if (region.equalsIgnoreCase("Canada")) {
            return "ca";
        } else if (region.equalsIgnoreCase("New Zealand")) {
            return "nz";
        } else if (region.equalsIgnoreCase("United Kingdom")) {
            return "gb";
        } else if (region.equalsIgnoreCase("United States")) {
            return "us";
        } else {
            return "au";
        }
    }

    public static String getSavedRegion() {
        Context context = MonogramApplication.getAppContext();
        SharedPreferences region_pref = context.getSharedPreferences("preference_region", Context.MODE_PRIVATE);

        // Null when no region has been saved.
        return region_pref.getString("region", null);
    }

    /**
     * The region in use: the saved one, else Australia, the region regionToCode falls back to.
     */
    public static String getRegion() {
        String saved = getSavedRegion();
        return saved != null ? saved : "Australia";
    }

    public static int getResourceId(Context context, String type, String name) {
        if (context != null) {
            // For example, the name popup_connectivity_contents_splash with a saved region of
            // "Canada" looks up popup_connectivity_contents_splash_ca.
            String nameSuffix = "_" + regionToCode(RegionHelper.getSavedRegion());
            return context.getResources().getIdentifier(name + nameSuffix, type, context.getPackageName());
        } else {
            // Returns 0, the same value getIdentifier returns when no resource matches.
            return 0;
        }
    }
}
