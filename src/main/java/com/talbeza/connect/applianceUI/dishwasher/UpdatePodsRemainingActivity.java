/*
 * Lets the user choose a pods-remaining count from 0 to 200 and writes it to ERD 0x301f as four
 * hex digits, then closes. The NumberPicker starts from the "currentPodValue" extra. While the
 * activity is started, isReconnectEnabled subscribes to three WebSocketManger streams and
 * connectXmpp disposes them in onStop. A presence "available" event asks for all of the
 * appliance's ERDs; all-ERD and single-ERD messages for this jid re-read the cached 0x301f value
 * into the label and the picker.
 */
package com.talbeza.connect.applianceUI.dishwasher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talbeza.commonframework.applianceManager.Appliance;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.XmppBaseActivity;
import com.talbeza.connect.utility.LocaleHelper;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

/**
 * Used to update the pods remaining (ERD 0x301f).
 */
public class UpdatePodsRemainingActivity extends XmppBaseActivity {

    /**
     * Taken from the "SelectedJid" extra in onCreate and used to filter incoming ERD messages and
     * to look up the appliance on presence events.
     */
    protected String applianceJid = "";

    private Disposable presenceSubscription;
    private Disposable allErdSubscription;
    private Disposable erdSubscription;

    /**
     * Disposes all three subscriptions and sets each to null, so the next isReconnectEnabled call
     * creates them fresh.
     */
    private void connectXmpp() {
        if (presenceSubscription != null) {
            presenceSubscription.dispose();
        }
        presenceSubscription = null;

        if (allErdSubscription != null) {
            allErdSubscription.dispose();
        }
        allErdSubscription = null;

        if (erdSubscription != null) {
            erdSubscription.dispose();
        }
        erdSubscription = null;
    }

    /**
     * Creates only the subscriptions that are null, so calling it again does not stack duplicate
     * subscribers.
     */
    private void isReconnectEnabled() {

        WebSocketManger webSocketManager = WebSocketManger.Companion.getInstance();

        if(presenceSubscription == null){
            presenceSubscription = webSocketManager.getSubjectReceivePresence()
                    .subscribe(payload -> {
                        // Set the last known state.
                        onPresenceChanged(payload.getFirst(), payload.getSecond());
                    });
        }
        if (allErdSubscription == null) {
            allErdSubscription = webSocketManager.getSubjectRecevieAllErd()
                    .subscribe(payload -> {
                        // Update the pods remaining when all ERDs polled.
                        onAllErdReceived(payload);
                    });
        }
        if (erdSubscription == null) {
            erdSubscription = webSocketManager.getSubjectReceiveErd()
                    .subscribe(payload -> {
                        // The ERD pair is passed on, but onErdReceived only checks the jid.
                        onErdReceived(payload.getFirst(), payload.getSecond());
                    });
        }

    }

    private Toolbar toolbar;
    private NumberPicker podsPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_pods_remaining);

        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.vector_ic_arrow_left_24dp);

        setTheme(R.style.AppTheme);

        Intent intent = getIntent();
        applianceJid = intent.getStringExtra("SelectedJid");
        String currentPodValue = intent.getStringExtra("currentPodValue");

        podsPicker = (NumberPicker) findViewById(R.id.podsPicker);
        podsPicker.setMinValue(0);
        podsPicker.setMaxValue(200);
        podsPicker.setWrapSelectorWheel(false);
        // The extra must be a decimal integer string; trimming allows surrounding spaces, but a
        // missing or non-numeric value throws here.
        podsPicker.setValue(Integer.parseInt(currentPodValue.trim()));


        TextView pods_remaining_value_txt = (TextView)findViewById(R.id.pods_remaining_value_txt);
        // The label shows the raw extra text, not the value the picker ends up holding.
        pods_remaining_value_txt.setText(getString(R.string.estimate) + currentPodValue);

        Button saveButton = (Button)findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = getIntent();
                String ApplianceJid = intent.getStringExtra("SelectedJid");

                // Converts to lowercase hex without padding; for example, 200 gives "c8" and 0
                // gives "0".
                String podRemainingValue = Integer.toString(podsPicker.getValue(),16);
                // Padding gives the four-character form written to the ERD, such as "00c8" for
                // 200.
                String padedValue = padHexValue(podRemainingValue);
                ApplianceMangerKt.Companion.getInstance().setErd(ApplianceJid, "0x301f", padedValue);

                // Closes right after sending; the activity does not wait for the appliance to
                // confirm the new value.
                finish();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context context) {
        // The locale is applied to the base context before the activity loads any resources.
        super.attachBaseContext(LocaleHelper.applyLocale(context));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Subscriptions are opened here and closed in onStop, so updates reach the views only
        // while the activity is started.
        isReconnectEnabled();
    }

    @Override
    public void onStop() {
        connectXmpp();

        super.onStop();
    }

    /**
     * Handles Presence changes.
     *
     * @param applianceJid
     * @param available    <code>true</code> if the appliance is available, <code>false</code> if
     *                     not.
     */
    public void onPresenceChanged(@NotNull String applianceJid, final boolean available) {
        final String newStatus = available ? "available" : "unavailable";
        if (newStatus.equals("available")) {
            // go get the whole state.
            Appliance appliance = ApplianceMangerKt.Companion.getInstance().getAppliance(this.applianceJid);
            // The request is sent by account id; the reply arrives on the all-ERD stream and is
            // handled by onAllErdReceived.
            WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(appliance.getAccountId());
        }
    }

    /**
     * Handles all_erd
     *
     * @param payload
     */
    public void onAllErdReceived(@NotNull Pair<String, HashMap<String, String>> payload) {
        if (applianceJid.equals(payload.getFirst())) {
            updatePodsRemaining();
        }
    }
    private void updatePodsRemaining() {

        Intent intent = getIntent();
        String ApplianceJid = intent.getStringExtra("SelectedJid");

        // The cached hex value is converted to decimal text by ModelUtilities.hexToDecimalString;
        // that text is shown and then parsed as an int for the picker.
        String podsRemainingValue = ApplianceMangerKt.Companion.getInstance().getErdValue2(ApplianceJid, "0x301f");

        podsRemainingValue = ModelUtilities.hexToDecimalString(podsRemainingValue);

        TextView txt = (TextView)findViewById(R.id.pods_remaining_value_txt);
        txt.setText(getString(R.string.estimate) + podsRemainingValue);

        NumberPicker picker = (NumberPicker) findViewById(R.id.podsPicker);
        picker.setValue(Integer.parseInt(podsRemainingValue.trim()));

    }

    /**
     * Left-pads with zeros to four characters and returns longer strings unchanged. For example,
     * "c8" becomes "00c8"; the picker's maximum of 200 never needs more than two hex digits.
     */
    private String padHexValue(String value){
        final int length = value.length();
        switch (length){
            case 1: return "000"+value;
            case 2: return "00"+value;
            case 3: return "0"+value;
            default:return value;
        }
    }

    /**
     * Handles individual erd changes.
     *
     * @param applianceJid
     * @param erd
     */
    public void onErdReceived(@NotNull String applianceJid, @NotNull Pair<String, String> erd) {
        // Only the jid is checked; any ERD change for this appliance re-reads 0x301f from the
        // cache.
        if (this.applianceJid.equals(applianceJid)) {
            updatePodsRemaining();
        }
    }

}
