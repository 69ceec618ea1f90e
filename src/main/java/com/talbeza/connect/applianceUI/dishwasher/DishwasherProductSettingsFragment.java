/*
 * Shows two switches, sound and sabbath mode, that each mirror one bit of the ERD 0x3007 hex
 * string for the appliance named by the activity's "SelectedJid" extra. To read, updateSwitches
 * takes the cached value from ApplianceMangerKt and expands its first and fifth hex digits into
 * four-character binary strings. It decodes those with DishwasherErdStrip.fromErd and sets both
 * switches while updatingSwitches is raised. To write, each switch listener flips one bit in its
 * digit and sends the whole string back with setErd. Between onStart and onStop, WebSocketManger
 * messages for this appliance trigger the same refresh.
 */
package com.talbeza.connect.applianceUI.dishwasher;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.dishWasher.DishwasherErdStrip;
import com.talbeza.connect.erdStrip.dishWasher.ErdSound;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;

import io.reactivex.disposables.Disposable;

import java.math.BigInteger;
import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public class DishwasherProductSettingsFragment extends AnalyticsFragmentV4 {

    /**
     * Filled from the "SelectedJid" extra in onCreateView and only used to filter incoming socket
     * payloads; the listeners and updateSwitches read the extra again instead.
     */
    private String applianceJid = "";
    private Switch soundSwitch;
    private Switch sabbathSwitch;
    /**
     * True only while updateSwitches calls setChecked, so the listeners return early and a refresh
     * from the appliance's state is not sent back to it as a write.
     */
    private boolean updatingSwitches;
    /**
     * Both subscriptions are non-null only between onStart and onStop; disposeSubscriptions resets
     * them to null so subscribeToSocket can recreate them.
     */
    private Disposable allErdSubscription;
    private Disposable erdSubscription;
    private View soundsLayout;
    private View sabbathModeLayout;

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.product_settings_capital));

        View productSettings = layoutInflater.inflate(R.layout.fragment_dishwasher_product_settings, viewGroup, false);

        Intent intent = getActivity().getIntent();
        applianceJid = intent.getStringExtra("SelectedJid");

        soundsLayout = productSettings.findViewById(R.id.layoutSounds);
        sabbathModeLayout = productSettings.findViewById(R.id.layoutSabbathMode);

        //sounds
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Gotham-Book.otf");
        sabbathSwitch = productSettings.findViewById(R.id.sabbathValue);
        sabbathSwitch.setTypeface(font);
        sabbathSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Intent i = getActivity().getIntent();
                String ApplianceJid = i.getStringExtra("SelectedJid");
                String valueHex = ApplianceMangerKt.Companion.getInstance().getErdValue2(ApplianceJid, "0x3007");
                // Without a cached 0x3007 value, or while the switches are being refreshed, nothing is written.
                if (updatingSwitches || valueHex == null || valueHex.trim().isEmpty()) {
                    return;
                }
                // The sabbath flag is the second bit of the fifth hex digit (index 4). For
                // example, a digit of "4" expands to "0100".
                String valueString = hexDigitToBinary(valueHex.trim().substring(4, 5));

                if (isChecked){
                    // Rewrites only the second binary character, so checking turns "0000" into
                    // "0100" and unchecking turns "0110" into "0010".
                    valueString = valueString.substring(0, 1) + "1"  +valueString.substring(2,valueString.length());
                }else{
                    valueString = valueString.substring(0, 1) + "0"  +valueString.substring(2,valueString.length());
                }

                // Parses the four bits back to a number and prints it as uppercase hex,
                // right-aligned in 21 columns; the trim below strips the padding. For example,
                // "0100" becomes 4 and then "4", and "1111" becomes "F".
                String digitHex = String.format("%21X", Long.parseLong(valueString.trim(), 2));

                // replace the fifth hex digit of the sound ERD
                valueHex = valueHex.substring(0,4) + digitHex.trim() + valueHex.substring(5,valueHex.length());

                // Sends the full ERD string with only the fifth digit changed.
                ApplianceMangerKt.Companion.getInstance().setErd(ApplianceJid, "0x3007", valueHex.trim());
            }
        });

        soundSwitch = productSettings.findViewById(R.id.soundValue);
        // Set before the listener is attached below, so this default sends nothing; it stays
        // checked if no 0x3007 value is cached yet.
        soundSwitch.setChecked(true);
        soundSwitch.setTypeface(font);

        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Intent i = getActivity().getIntent();
                String ApplianceJid = i.getStringExtra("SelectedJid");
                String valueHex = ApplianceMangerKt.Companion.getInstance().getErdValue2(ApplianceJid, "0x3007");
                if (updatingSwitches || valueHex == null || valueHex.trim().isEmpty()) {
                    return;
                }
                // The sound flag is the most significant bit of the first hex digit.
                String valueString = hexDigitToBinary(valueHex.trim().substring(0, 1));

                if (isChecked){
                    // The sense is inverted: checked clears the bit and unchecked sets it. For
                    // example, "0000" unchecked becomes "1000", which is 8.
                    valueString = "0" + valueString.substring(1,valueString.length());
                }else{
                    valueString = "1" + valueString.substring(1,valueString.length());
                }
                // The new first digit is prefixed to the remaining characters; its space padding
                // is removed by the trim in setErd's argument. For example, "0A00" with sound
                // turned off becomes "8A00".
                valueHex = String.format("%21X", Long.parseLong(valueString.trim(), 2))  + valueHex.substring(1,valueHex.length());

                ApplianceMangerKt.Companion.getInstance().setErd(ApplianceJid, "0x3007", valueHex.trim());
            }
        });

        // The listeners are already attached here, but they ignore changes made while the
        // switches are being refreshed.
        updateSwitches();

        return productSettings;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with disposeSubscriptions in onStop. The null checks in subscribeToSocket keep one
        // subscription per stream.
        subscribeToSocket();
    }

    @Override
    public void onStop() {
        // Subscriptions are disposed before the fragment stops, so no refresh reaches views after
        // onStop.
        disposeSubscriptions();
        super.onStop();
    }

    /**
     * Only the jid in the pair is checked; the map is ignored because updateSwitches reads the
     * cached value from the appliance manager.
     */
    public void onAllErdReceived(@NotNull Pair<String, HashMap<String, String>> payload) {
        if (applianceJid.equals(payload.getFirst())) {
            updateSwitches();
        }
    }

    /**
     * The ERD pair is not inspected; any ERD for this appliance triggers a full refresh of both
     * switches.
     */
    public void onErdReceived(@NotNull String applianceJid, @NotNull Pair<String, String> erdInfo) {
        if (DishwasherProductSettingsFragment.this.applianceJid.equals(applianceJid)) {
            updateSwitches();
        }
    }

    private void disposeSubscriptions() {
        if (allErdSubscription != null) {
            allErdSubscription.dispose();
        }
        allErdSubscription = null;

        if (erdSubscription != null) {
            erdSubscription.dispose();
        }
        erdSubscription = null;
    }

    private void subscribeToSocket() {
        WebSocketManger webSocketManager = WebSocketManger.Companion.getInstance();
        if (allErdSubscription == null) {
            allErdSubscription = webSocketManager.getSubjectRecevieAllErd()
                    .subscribe(payload -> {
                        // Update the switches when all ERDs polled.
                        onAllErdReceived(payload);
                    });
        }
        if (erdSubscription == null) {
            erdSubscription = webSocketManager.getSubjectReceiveErd()
                    .subscribe(payload -> {
                        // Update the switches when one appliance ERD received.
                        onErdReceived(payload.getFirst(), payload.getSecond());
                    });
        }
    }

    private void updateSwitches() {
        Intent intent = getActivity().getIntent();
        String ApplianceJid = intent.getStringExtra("SelectedJid");
        String valueHex = ApplianceMangerKt.Companion.getInstance().getErdValue2(ApplianceJid, "0x3007");

        if (valueHex != null && !valueHex.equals("")){
            // The sound switch is decided by the firstLabel that fromErd returns for the first
            // digit's bits; the result is cast to ErdSound.
            ErdSound enable = (ErdSound) DishwasherErdStrip.fromErd("0x3007", hexDigitToBinary(valueHex.substring(0, 1)));
            // The sabbath switch uses the fifth digit's bits and that result's secondLabel.
            ErdSound enableSabbath = (ErdSound) DishwasherErdStrip.fromErd("0x3007", hexDigitToBinary(valueHex.substring(4, 5)));
            updatingSwitches = true;
            // The finally block lowers the flag even if setChecked throws, so the listeners do not
            // stay muted.
            try {
                soundSwitch.setChecked(enable.firstLabel.equals(DishwasherErdStrip.enableLabel));
                sabbathSwitch.setChecked(enableSabbath.secondLabel.equals(DishwasherErdStrip.enableLabel));
            } finally {
                updatingSwitches = false;
            }
        }
    }

    private String hexDigitToBinary(String hexDatum){
        // Builds the binary text through BigInteger, reads it back as a decimal int, and zero-pads
        // it to four digits. For example, "5" gives "101", then 101, then "0101"; "F" gives
        // "1111".
        String binary = String.format("%04d", Integer.parseInt(new BigInteger(hexDatum, 16).toString(2)));
        return binary;
    }
}
