/*
 * Second commissioning step. When CommissioningInfo.enabled is set, Next starts disabled and leads
 * to CommissioningFlashFailedActivity. While the screen is resumed, a Timer rechecks the Wi-Fi
 * SSID and, for four appliance types, enables Next at once or after a delay. When the flag is off,
 * Next opens CommissioningStepAfterOcr only if the selected appliance's label contains the
 * pizza_oven string. The timer starts in onResume, stops in onPause and on Back, and is rebuilt on
 * the next resume.
 */
package com.talbeza.connect.commissioning;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talbeza.connect.MainQueue;
import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;

import java.util.Timer;
import java.util.TimerTask;

public class CommissioningStep2_2of5Activity
        extends CommissioningAppCompatActivity {
    private Button nextButton;
    private Timer refreshTimer = null;
    private TimerTask refreshTask;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.applyLocale(context));
    }

    public void createRefreshTask() {
        // A fresh TimerTask is built for every start, because a cancelled task cannot be scheduled
        // again. The Timer runs tasks on its own thread, so the view work is passed to MainQueue.
        refreshTask = new TimerTask() {
            public void run() {
                MainQueue.post(new Runnable() {
                    @Override
                    public void run() {
                        updateNextEnabled(false);
                    }
                });
            }
        };
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops polling as this screen is left, so the timer does not keep posting checks.
        stopRefreshTimer();
        ActivityTransitionEffect.applySlideRightTransition(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commissioning);
        super.onCreate(savedInstanceState);

        ActivityTransitionEffect.applySlideLeftTransition(this);

        nextButton = (Button) findViewById(R.id.commissioning_button_next);
        nextButton.setText(getString(R.string.Next));
        // In this mode the button begins disabled and is only enabled through updateNextEnabled.
        if (CommissioningInfo.enabled == true) {
            nextButton.setEnabled(false);
            nextButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    stopRefreshTimer();
                    Intent intent = new Intent(CommissioningStep2_2of5Activity.this, CommissioningFlashFailedActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            nextButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CommissioningSelectApplianceActivity.Appliance appliance = CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext());
                    // Compares lowercased text, so the match ignores case in both the label and
                    // the pizza_oven string.
                    if (appliance.toString().toLowerCase().contains(getString
                            (R.string.pizza_oven).toLowerCase())) {
                        Intent intent = new Intent(CommissioningStep2_2of5Activity.this, CommissioningStepAfterOcr.class);
                        startActivity(intent);
                    }
                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CommissioningInfo.enabled == true) {
            // The null check keeps a second resume from starting a second timer. After 1000 ms an
            // immediate check runs, so Next can turn on before the first timer run at 2 s.
            if(refreshTimer == null)
            {
                startRefreshTimer();
            }

            MainQueue.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateNextEnabled(true);
                }
            }, 1000);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRefreshTimer();
    }

    /**
     * Only Dryer, Oven, ProRange and SteamAssist ever enable Next here; other types leave it
     * disabled. With enableNow true the button is enabled at once. With enableNow false it is
     * enabled at once if the SSID contains the pattern, as in "GE_OVEN_A1"; otherwise it is
     * enabled after 5 s. For example, SSID "Home" from a timer run enables Next 5 s later.
     */
    private void updateNextEnabled(boolean enableNow)
    {
        String SSID_COMMISSIONING_PATTERN = "GE_OVEN_";
        String ssid = getCurrentSsid();

        CommissioningSelectApplianceActivity.Appliance appliance = CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext());
        switch (appliance) {
            case Dryer:
            case Oven:
            case ProRange:
            case SteamAssist:
                if( ssid.contains(SSID_COMMISSIONING_PATTERN) == false )
                {
                    if( enableNow)
                    {
                        nextButton.setEnabled(true);
                    }
                    else
                    {
                        enableNextDelayed();
                    }
                }
                else{
                    nextButton.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    private void startRefreshTimer() {
        refreshTimer = new Timer();
        createRefreshTask();
        // First run 2000 ms after start, then 7000 ms after each previous run.
        int refreshInitDelay = 2000;
        int refreshFreq = 7000;
        refreshTimer.schedule(refreshTask, refreshInitDelay, refreshFreq);
    }

    private String getCurrentSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // Android returns the SSID wrapped in double quotes when it can be read as UTF-8.
        // Stripping them turns "\"Home\"" into Home, and a null becomes an empty string that never
        // matches the pattern.
        String ssid = connectionInfo.getSSID();
        if( ssid == null)
        {
            ssid = "";
        }
        ssid = ssid.replace("\"","");
        return ssid;
    }
    private void enableNextDelayed() {
        int disableTimeInMs = 5000;
        // Each call posts its own delayed enable. These runnables are not cancelled by
        // stopRefreshTimer, so one can still fire after the screen is paused.
        MainQueue.postDelayed(new Runnable() {
            @Override
            public void run() {
                nextButton.setEnabled(true);
            }
        }, disableTimeInMs);
    }

    private void stopRefreshTimer()
    {
        // Nulling the field after cancel lets onResume's null check start a fresh timer.
        if(refreshTimer != null)
        {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }
}
