/*
 * Reports each resume of a platform Fragment to Firebase Analytics as a screen view.
 */
package com.talbeza.connect.firebase;

import android.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsFragment extends Fragment {

    private FirebaseAnalytics analytics;

    @Override
    public void onResume() {
        super.onResume();
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(getActivity());

        // The screen name is the fixed class name, so every subclass reports itself as
        // AnalyticsFragment.
        analytics.setCurrentScreen(getActivity(),
                AnalyticsFragment.class.getSimpleName(),null /* class override */);
    }
}
