/*
 * Eagerly created singleton that records screen views in Firebase Analytics for a given activity
 * and screen name.
 */
package com.talbeza.connect.firebase;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseManager {
    private static FirebaseManager instance = new FirebaseManager();

    public static FirebaseManager getInstance() {
        return instance;
    }

    public void trackScreen(Activity activity, String screenName) {
        // Obtain the FirebaseAnalytics instance.

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // Passing null as the class override leaves the activity's own class recorded as the
        // screen class.
        firebaseAnalytics.setCurrentScreen(activity, screenName, null /* class override */);
    }
}
