/*
 * Shows the water filter status for one appliance, whose id comes from the hosting activity's
 * intent extra "SelectedJid". onCreateView builds the view and fills the status text once. Between
 * onStart and onStop the fragment listens to two WebSocketManger streams, and each event for the
 * selected id re-runs updateStatus. updateStatus reads ERD values through ApplianceMangerKt and
 * parses them with ErdStrip. When the parsed filter value equals ErdStrip.naLabel, the fragment
 * pops itself off the back stack.
 */
package com.talbeza.connect.applianceUI.fridge;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.fridgeCapTouchFragments.FridgeWaterFilterContainerActivity;
import com.talbeza.connect.erdStrip.ErdSingleString;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.fridge.ErdWaterFilter;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public class FridgeWaterFilter extends AnalyticsFragmentV4 {

    private ImageView statusIcon;
    private TextView statusText;
    private ImageView instructionImage;
    private TextView orderFilterLink;

    /**
     * Starts empty so the equals checks in the ERD handlers match nothing until onCreateView sets
     * it from the intent.
     */
    private String selectedJid = "";

    @Override
    public void onStart() {
        // Subscriptions are made here and released in onStop(); the null checks in subscribeErd
        // stop a repeat call from subscribing twice.
        super.onStart();
        subscribeErd();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(MonogramApplication.getInstance().getString(R.string.water_filter_capital));

        View rootView = inflater.inflate(R.layout.fragment_fridge_water_filter, container, false);
        selectedJid = getActivity().getIntent().getStringExtra("SelectedJid");

        orderFilterLink = rootView.findViewById(R.id.link_order_filter);
        // LinkMovementMethod makes link spans in the text clickable. OR-ing UNDERLINE_TEXT_FLAG
        // into the current paint flags underlines the text without clearing the other flags.
        orderFilterLink.setMovementMethod(LinkMovementMethod.getInstance());
        orderFilterLink.setPaintFlags(orderFilterLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        orderFilterLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent waterFilterContainerIntent = new Intent(getActivity(), FridgeWaterFilterContainerActivity.class);
                startActivity(waterFilterContainerIntent);
            }
        });
        statusText = rootView.findViewById(R.id.textStatus);
        // Runs only after statusText is found, because updateStatus writes to it; statusIcon and
        // instructionImage are not used by updateStatus.
        updateStatus(selectedJid);
        statusIcon = rootView.findViewById(R.id.icon_status);
        instructionImage = rootView.findViewById(R.id.img_waterfilter_instruction);

        return rootView;
    }

    private Disposable allErdDisposable;
    private Disposable erdDisposable;

    /**
     * Each field is nulled after disposing so that subscribeErd, which subscribes only when a
     * field is null, subscribes again on the next onStart.
     */
    private void disposeSubscriptions() {
        if (allErdDisposable != null) {
            allErdDisposable.dispose();
        }
        allErdDisposable = null;

        if (erdDisposable != null) {
            erdDisposable.dispose();
        }
        erdDisposable = null;
    }

    private void subscribeErd() {
        WebSocketManger webSocketManger = WebSocketManger.Companion.getInstance();
        if (allErdDisposable == null) {
            // The all-ERD stream delivers a pair of appliance id and a map of ERD values; only the
            // id is used.
            allErdDisposable = webSocketManger.getSubjectRecevieAllErd().subscribe(erd -> onAllErdReceived(erd));
        }
        if (erdDisposable == null) {
            // Each single-ERD event pairs an appliance id with an ERD code/value pair. The handler
            // ignores that pair and re-reads the ERDs itself.
            erdDisposable = webSocketManger.getSubjectReceiveErd().subscribe(erd -> {
                onErdReceived(erd.getFirst(), erd.getSecond());
            });
        }
    }

    @Override
    public void onStop() {
        // Disposing before super.onStop means no further stream event calls updateStatus once the
        // fragment has stopped.
        disposeSubscriptions();
        super.onStop();
    }

    /**
     * The erd argument is unused: any ERD change for the selected appliance triggers a full
     * re-read in updateStatus.
     */
    public void onErdReceived(@NotNull String jid, @NotNull Pair<String, String> erd) {
        if (selectedJid.equals(jid)) {
            updateStatus(jid);
        }
    }

    public void onAllErdReceived(@NotNull Pair<String, HashMap<String, String>> allErdInfo) {
        if (selectedJid.equals(allErdInfo.getFirst())) {
            updateStatus(selectedJid);
        }
    }

    private void updateStatus(String jid) {
        // Reads the appliance's values for two ERD code strings; the first decides whether the
        // text changes, and the second is the one parsed for display.
        String code = ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x101d");
        String value = ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x1009");
        // The parse result is cast to ErdWaterFilter, so ErdStrip must return that type for code
        // 0x1009 or a ClassCastException is thrown.
        ErdSingleString erdWaterFilter = (ErdWaterFilter) ErdStrip.parseByErdCode("0x1009", value);
        // The text changes only when the 0x101d value starts with 09, 0C or 0D; a value beginning
        // 0A leaves the previous text in place.
        if (code.startsWith("09") || code.startsWith("0C") || code.startsWith("0D")) {
            statusText.setText(erdWaterFilter.value);
        }
        // This check runs regardless of the prefix test. A value equal to naLabel, ignoring case,
        // pops this screen, even during onCreateView.
        if (ErdStrip.naLabel.equalsIgnoreCase(erdWaterFilter.value)) {
            getFragmentManager().popBackStack();
        }

    }

}
