/*
 * Base AndroidX fragment that logs each resume to Firebase Analytics under the runtime class name.
 * It also lets subclasses refresh their presence through the shared WebSocketManger singleton.
 */
package com.talbeza.connect.firebase;

import androidx.fragment.app.Fragment;

import com.talbeza.commonframework.websocket.WebSocketManger;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsFragmentV4 extends Fragment {

    private FirebaseAnalytics analytics;

    /**
     * Hands the given service class name straight to WebSocketManger.
     */
    public void updatePresence(String serviceClassName) {
        WebSocketManger.Companion.getInstance().manuallyUpdatePresence(serviceClassName);
    }



    @Override
    public void onResume() {
        super.onResume();
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(getActivity());

        // getClass() returns the concrete subclass, so each screen reports under its own name.
        analytics.setCurrentScreen(getActivity(),
                getClass().getSimpleName(),null /* class override */);
    }
}
