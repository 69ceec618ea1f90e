/*
 * Shows a blocking mandatory-update screen whose text is resolved through RegionHelper and
 * linkified, with ring and line animations and back presses ignored. A receiver for the
 * publishData action is registered while the activity is resumed and removed on pause and destroy.
 * scheduleRecheck reposts itself to the main queue every minute until onDestroy sets finished.
 */
package com.talbeza.connect.commissioning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import com.talbeza.connect.MainQueue;
import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;
import com.talbeza.connect.viewUtility.FrameAnimWelcome;

import java.util.Timer;
import java.util.TimerTask;

public class CommissioningMandatoryUpdateActivity extends CommissioningAppCompatActivity {
    /**
     * Non-null only while registered; the null checks make repeated register and unregister calls
     * do nothing.
     */
    private BroadcastReceiver receiver = null;
    private TextView contentText;
    public Timer retryTimer;
    /**
     * Set in onDestroy; the self-reposting recheck chain stops at its next run.
     */
    public boolean finished = false;

    private void registerUpdateReceiver() {
        if (receiver != null) {
            // Already registered.
            return;
        }
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("publishData");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String fullTopic = intent.getAction();
                // If it's on our topic.
                if (fullTopic.equals("publishData")) {
                    String message = intent.getStringExtra("Message");
                }
            }
        };
        this.registerReceiver(receiver, itFilter);
    }

    private void unregisterUpdateReceiver() {
        if (receiver != null) {
            this.unregisterReceiver(receiver);
            // Cleared so a later onResume registers a new receiver and a second unregister call is
            // skipped.
            receiver = null;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * Create a recheck task.
     */
    public void scheduleRecheck() {
        // Each run checks finished before reposting, so after onDestroy at most one pending
        // callback still fires, and it ends the chain.
        if (!finished) {
            MainQueue.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleRecheck();
                }
            }, 60000L);
        }
    }

    /**
     * Stop the recheck task
     */
    public void cancelRecheck() {
        // Requires retryTimer to be non-null; onDestroy checks this before calling.
        retryTimer.cancel();
        retryTimer = null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_commissioning_mandatory_update);
        super.onCreate(savedInstanceState);
        ActivityTransitionEffect.applySlideLeftTransition(this);
        contentText = findViewById(R.id.commissioningMandatoryUpdatecontent);
        // The string is picked through RegionHelper by resource type and name rather than a fixed
        // R id.
        contentText.setText(RegionHelper.getResourceId(this, "string", "commissioningfailed_MandatoryUpdate"));
        // Linkify scans the resolved text and turns web addresses and phone numbers into tappable
        // links.
        Linkify.addLinks(contentText, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        FrameAnimWelcome welcomeAmination = findViewById(R.id.commissioning_mandatory_anim);
        welcomeAmination.showRings(true);
        welcomeAmination.showLines();
        scheduleRecheck();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finished = true;
        unregisterUpdateReceiver();
        if (retryTimer != null) {
            cancelRecheck();
        }
    }

    @Override protected void onPause()
    {
        // Unregistering here pairs with the registration in onResume, so the receiver is live only
        // between resume and pause.
        unregisterUpdateReceiver();
        super.onPause();
    }

    @Override protected void onResume()
    {
        registerUpdateReceiver();
        super.onResume();
    }

    // Back navigation is blocked on this screen.
    @Override
    public void onBackPressed() {
    }

    /**
     * Reads retryTimer and finished through its activity field, which must be set before run; it
     * then cancels or reschedules the recheck.
     */
    public class mandatoryOTATimerTask extends TimerTask {
        CommissioningMandatoryUpdateActivity activity;
        @Override
        public void run() {
            if (activity.retryTimer != null) {
                if (activity.finished) {
                    activity.cancelRecheck();
                } else {
                    activity.scheduleRecheck();
                }
            }
        }
    }
}
