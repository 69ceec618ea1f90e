/*
 * Shows the second commissioning screen for four oven-type appliances, with icons placed in the
 * instruction text, and decides when its Next button becomes usable. When
 * CommissioningInfo.enabled is true, onResume starts a Timer that posts updateNextButton to the
 * main queue every 7 seconds. That method reads the current Wi-Fi SSID and enables Next either at
 * once or after a 5 second delay. The Timer is cancelled on Next, back and destroy. When the flag
 * is false, Next is not disabled here and routes to the following step by appliance name.
 */
package com.talbeza.connect.commissioning;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeza.connect.MainQueue;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;

import java.util.Timer;
import java.util.TimerTask;

public class CommissioningStep2of5Activity extends CommissioningAppCompatActivity {

    /**
     * Recreated by createPollTask before each schedule, because a TimerTask can be scheduled only
     * once.
     */
    private TimerTask pollTask;
    /**
     * Null means not polling. onResume checks this so it does not start a second Timer, and
     * stopPolling resets it so a later onResume can start again.
     */
    private Timer pollTimer = null;
    private Button nextButton;

    /**
     * Enables Next as soon as the SSID contains the fixed prefix checked below. Otherwise,
     * forceEarlyCheck true enables it now and false schedules enableNextDelayed, so each poll tick
     * off that network queues another 5 second enable. Appliances outside the four cases leave the
     * button unchanged.
     */
    private void updateNextButton(boolean forceEarlyCheck) {
        String ssid = getConnectedSsid();
        switch (CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext())) {
            case Oven:
            case ProRange:
            case Dryer:
            case SteamAssist:
                if (!ssid.contains("GE_OVEN_")) {
                    if (forceEarlyCheck) {
                        nextButton.setEnabled(true);
                    } else {
                        enableNextDelayed();
                    }
                } else {
                    nextButton.setEnabled(true);
                }
                break;
        }
    }

    private void startPolling() {
        pollTimer = new Timer();
        createPollTask();
        pollTimer.schedule(pollTask, 2000, 7000);
    }

    /**
     * WifiInfo reports a UTF-8 name wrapped in double quotes, so every quote is removed: a quoted
     * Home becomes Home. A null SSID becomes an empty string so the contains checks cannot throw.
     */
    private String getConnectedSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info.getSSID();
        if (ssid == null) {
            ssid = "";
        }
        return ssid.replace("\"", "");
    }

    /**
     * Runs on the main queue after 5000 ms. Nothing here cancels it, so it still fires after
     * polling has stopped.
     */
    private void enableNextDelayed() {
        MainQueue.postDelayed(new Runnable() {
            @Override
            public void run() {
                nextButton.setEnabled(true);
            }
        }, 5000);
    }

    /**
     * Next, back and onDestroy all call this, and the null check makes every call after the first
     * do nothing.
     */
    private void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Puts a Wi-Fi icon on the first '#' in contents and a connect icon on the first '$', both
     * drawn as squares of spannable_img_btn_width. Each marker must be present, because indexOf
     * returns -1 otherwise and setSpan throws. The second SpannableString copies the first, so the
     * Wi-Fi span carries over.
     */
    private void setContentWithIcons(String contents) {

        //Update Left icon
        SpannableString spannableWiFi = new SpannableString(contents);
        Drawable drawableLeftIcon = getResources().getDrawable(R.drawable.vector_ic_commissioning_wifi);
        int widthLeftIcon = getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width);
        drawableLeftIcon.setBounds(0, 0, widthLeftIcon, widthLeftIcon);
        int indexWiFi = contents.indexOf('#');
        ImageSpan spanWiFi = new ImageSpan(drawableLeftIcon, ImageSpan.ALIGN_BASELINE);
        spannableWiFi.setSpan(spanWiFi, indexWiFi, indexWiFi + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //Update right icon
        SpannableString spannableConnect = new SpannableString(spannableWiFi);
        Drawable drawableRightIcon = getResources().getDrawable(R.drawable.vector_ic_commissioning_connect);
        int widthRightIcon = getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width);
        drawableRightIcon.setBounds(0, 0, widthRightIcon, widthRightIcon);
        int indexConnect = contents.indexOf('$');
        ImageSpan spanConnect = new ImageSpan(drawableRightIcon, ImageSpan.ALIGN_BASELINE);
        spannableConnect.setSpan(spanConnect, indexConnect, indexConnect + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ((TextView) findViewById(R.id.commissioning_text_content)).setText(spannableConnect);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * Each tick is posted to MainQueue because TimerTask runs on the Timer's background thread,
     * while updateNextButton changes a view.
     */
    public void createPollTask() {
        pollTask = new TimerTask() {
            @Override
            public void run() {
                MainQueue.post(new Runnable() {
                    @Override
                    public void run() {
                        updateNextButton(false);
                    }
                });
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the Timer so no further ticks post button updates after leaving.
        stopPolling();
        ActivityTransitionEffect.applySlideRightTransition(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commissioning);
        super.onCreate(savedInstanceState);

        ActivityTransitionEffect.applySlideLeftTransition(this);

        nextButton = findViewById(R.id.commissioning_button_next);

        // Only these four appliances get content text and the step image, and
        // CommissioningInfo.enabled picks which wording is used.
        switch (CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext())) {
            case Oven:
            case ProRange:
            case Dryer:
            case SteamAssist:
                if (CommissioningInfo.enabled) {
                    setContentWithIcons(getResources().getString(R.string.commissioning2of5_ContentsOopsKnob));
                    ((ImageView) findViewById(R.id.commissioning_rect_image)).setImageResource(R.drawable.img_wo_commisionning_img_step2);
                } else {
                    setContentWithIcons(getResources().getString(R.string.commissioning2of5_Contents_knob));
                    ((ImageView) findViewById(R.id.commissioning_rect_image)).setImageResource(R.drawable.img_wo_commisionning_img_step2);
                }
                break;
        }

        nextButton.setText(getString(R.string.next));

        if (CommissioningInfo.enabled) {
            // Starts disabled and is enabled by the checks that onResume starts.
            nextButton.setEnabled(false);

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopPolling();
                    Intent intent = new Intent(CommissioningStep2of5Activity.this, CommissioningFlashFailedActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Compares the lowercased enum name with localized resource text, so the match
                    // depends on the current locale's dishwasher and pizza oven strings. Any other
                    // appliance goes to step 3.
                    if (CommissioningSelectApplianceActivity.getSelectedAppliance(MonogramApplication.getAppContext()).toString().toLowerCase().contains(getString(R.string.dishwasher).toLowerCase())) {
                        intent = new Intent(CommissioningStep2of5Activity.this, CommissioningStepAfterOcr.class);
                        startActivity(intent);
                    } else if (CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext()).toString().toLowerCase().contains(getString(R.string.pizza_oven).toLowerCase())) {
                        intent = new Intent(CommissioningStep2of5Activity.this, CommissioningStep2_2of5Activity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(CommissioningStep2of5Activity.this, CommissioningStep3of5Activity.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CommissioningInfo.enabled) {
            // Returning to this screen does not add a second Timer while one is running.
            if (pollTimer == null) {
                startPolling();
            }

            // One second after each resume, runs a check with forceEarlyCheck true, which for the
            // four appliances enables Next whatever network is connected.
            MainQueue.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateNextButton(true);
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the Timer so it stops posting work once the activity is gone.
        stopPolling();
        super.onDestroy();
    }
}
