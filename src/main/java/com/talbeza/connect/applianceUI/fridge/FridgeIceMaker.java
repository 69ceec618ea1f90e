/*
 * Lets the user switch up to two ice makers on or off for the appliance named by the "SelectedJid"
 * extra. updateStatus reads bucket status ERD 0x1007 and control ERD 0x100a from
 * ApplianceMangerKt. From these it decides which rows are visible, sets each switch from the
 * control value and chooses the row labels. It runs from onCreateView and again for every
 * WebSocket event for this appliance between onStart and onStop. A user toggle enables the Save
 * button, which encodes both rows into one value, writes it to ERD 0x100a and pops the fragment.
 * Switch positions are set with listeners detached, so a status refresh by itself never enables
 * Save.
 */
package com.talbeza.connect.applianceUI.fridge;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.fridge.ErdIceMakerBucketStatus;
import com.talbeza.connect.erdStrip.fridge.ErdIceMakerControl;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public class FridgeIceMaker extends com.talbeza.connect.firebase.AnalyticsFragmentV4 {
    /**
     * Index 0 of each array is the row driven by bucketPresent and primaryControl, and index 1 the
     * row driven by bucketFull and secondaryControl. All four arrays have fixed length 2.
     */
    private LinearLayout[] layouts = new LinearLayout[2];
    private Switch[] switches = new Switch[2];
    private TextView[] names = new TextView[2];
    private TextView[] statuses = new TextView[2];
    /**
     * Disabled in onCreateView and enabled by a user toggle on either switch.
     */
    private Button saveButton = null;
    /**
     * Both kinds of switch listener check this flag first; while it is true, a toggle leaves Save
     * and iceMakerChanged untouched.
     */
    private boolean suppressListener = false;

    /**
     * Shown and hidden together with row 1.
     */
    private View divider;

    private Disposable allErdSubscription;
    private Disposable erdSubscription;

    /**
     * Filters incoming events and is the target of the Save write.
     */
    private String selectedJid = "";

    private boolean iceMakerChanged;


    //region lifecycle

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Nulling after dispose lets subscribeToErd subscribe again on the next onStart.
     */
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

    private void subscribeToErd() {
        WebSocketManger webSocketManger = WebSocketManger.Companion.getInstance();
        if (allErdSubscription == null)
            allErdSubscription = webSocketManger.getSubjectRecevieAllErd().subscribe(pair -> {
                onAllErdReceived(pair);
            });

        if (erdSubscription == null)
            erdSubscription = webSocketManger.getSubjectReceiveErd().subscribe(pair -> {
                onErdReceived(pair.getFirst(), pair.getSecond());
            });
    }


    // Subscribes to ERD updates
    @Override
    public void onStart() {
        super.onStart();
        subscribeToErd();
    }


    // Disposes the ERD subscriptions
    @Override
    public void onStop() {
        disposeSubscriptions();
        super.onStop();
    }


    //endregion

    public void onAllErdReceived(@NotNull Pair<String, HashMap<String, String>> pair) {
        // Only the jid is read from the pair; the values are reread from the appliance manager.
        String jid = pair.getFirst();
        if (selectedJid.equals(jid)) {
            updateStatus();
        }
    }

    public void onErdReceived(@NotNull String jid, @NotNull Pair<String, String> erds) {
        if (selectedJid.equals(jid)) {
            updateStatus();
        }
    }

    /**
     * Installed on both switches by updateStatus. Any toggle, on or off, enables Save.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (!suppressListener) {
                iceMakerChanged = true;

                saveButton.setEnabled(true);
            }
        }
    };


    /**
     * Rebuilds the whole screen from stored ERD values and does not use incoming event data. It
     * needs the arrays, divider and saveButton already filled by onCreateView.
     */
    private void updateStatus() {
        // Reads the same "SelectedJid" extra that onCreateView stored in selectedJid.
        String jid = getActivity().getIntent().getStringExtra("SelectedJid");
        ApplianceMangerKt applianceMangerKt = ApplianceMangerKt.Companion.getInstance();
        // Both raw strings come from the appliance manager's stored values. They are parsed by ERD
        // code and cast to the typed status and control classes.
        String iceMakerStatusValue = applianceMangerKt.getErdValue2(jid, "0x1007");
        String iceMakerControlValue = applianceMangerKt.getErdValue2(jid, "0x100a");

        ErdIceMakerBucketStatus iceMakerStatus = (ErdIceMakerBucketStatus) ErdStrip.parseByErdCode("0x1007", iceMakerStatusValue);
        ErdIceMakerControl iceMakerControl = (ErdIceMakerControl) ErdStrip.parseByErdCode("0x100a", iceMakerControlValue);

        // Row 0 is shown when bucketPresent is true, and its switch is on when primaryControl
        // equals ErdStrip.onLabel. The listener is removed first so that setChecked does not count
        // as a user change.
        if (iceMakerStatus.bucketPresent == true) {
            layouts[0].setVisibility(View.VISIBLE);
            switches[0].setOnCheckedChangeListener(null);
            switches[0].setChecked(iceMakerControl.primaryControl.equals(ErdStrip.onLabel));
            statuses[0].setText(iceMakerStatus.bucketLevel);
        } else {
            // GONE removes row 0 from the layout entirely, and its switch is forced off.
            layouts[0].setVisibility(View.GONE);
            switches[0].setOnCheckedChangeListener(null);
            switches[0].setChecked(false);
        }

        // Row 1 is hidden with INVISIBLE instead, so it and the divider keep their space in the
        // layout.
        if (iceMakerStatus.bucketFull == true) {

            layouts[1].setVisibility(View.VISIBLE);
            switches[1].setOnCheckedChangeListener(null);
            switches[1].setChecked(iceMakerControl.secondaryControl.equals(ErdStrip.onLabel));
            statuses[1].setText(iceMakerStatus.bucketStatus);
            divider.setVisibility(View.VISIBLE);

        } else {
            layouts[1].setVisibility(View.INVISIBLE);
            switches[1].setOnCheckedChangeListener(null);
            switches[1].setChecked(false);
            divider.setVisibility(View.INVISIBLE);
        }

        // With both rows visible, each row gets its own label, and the part from '(' through ')'
        // is drawn at 80% size. The +1 makes the exclusive end include ')'. For a label "Ice (x)"
        // the span covers indexes 4 to 7.
        if (iceMakerStatus.bucketPresent == true && iceMakerStatus.bucketFull == true) {
            String refString = MonogramApplication.getInstance().getResources().getString(R.string.ice_maker_refrigerator_1);
            String fridgeString = MonogramApplication.getInstance().getResources().getString(R.string.ice_maker_freezer_1);
            SpannableStringBuilder refStr = new SpannableStringBuilder(refString);
            SpannableStringBuilder fridStr = new SpannableStringBuilder(fridgeString);
            refStr.setSpan(new RelativeSizeSpan(0.8f), refString.indexOf("("), refString.indexOf(")") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            fridStr.setSpan(new RelativeSizeSpan(0.8f), fridgeString.indexOf("("), fridgeString.indexOf(")") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            names[0].setText(refStr);
            names[1].setText(fridStr);


        } else {

            // When at most one row is visible, both labels get the same plain string.
            names[0].setText(MonogramApplication.getInstance().getString(R.string.ice_maker_capital));
            names[1].setText(MonogramApplication.getInstance().getString(R.string.ice_maker_capital));


        }
        // Reattached last, so every programmatic change above happened without a listener. This
        // also replaces the listeners set in onCreateView.
        switches[0].setOnCheckedChangeListener(checkedListener);
        switches[1].setOnCheckedChangeListener(checkedListener);
    }

    // Inflates the layout, wires the switches and the save button and shows the current status
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(MonogramApplication.getInstance().getString(R.string.ice_maker_capital));
        final View fragementView = inflater.inflate(R.layout.fragment_fridge_ice_maker, container, false);
        selectedJid = getActivity().getIntent().getStringExtra("SelectedJid");

        // Each findViewById result is cast directly, so these ids must exist in
        // fragment_fridge_ice_maker with matching view types.
        this.saveButton = (Button) fragementView.findViewById(R.id.saveButton);
        this.layouts[0] = (LinearLayout) fragementView.findViewById(R.id.layoutIceMaker1);
        this.layouts[1] = (LinearLayout) fragementView.findViewById(R.id.layoutIceMaker2);
        this.names[0] = (TextView) fragementView.findViewById(R.id.nameIceMaker1);
        this.names[1] = (TextView) fragementView.findViewById(R.id.nameIceMaker2);
        this.switches[0] = (Switch) fragementView.findViewById(R.id.switchIceMaker1);
        this.switches[1] = (Switch) fragementView.findViewById(R.id.switchIceMaker2);
        // updateStatus replaces this listener with checkedListener when it runs at the end of
        // onCreateView.
        this.switches[0].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                        @Override
                                                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                                            if (!suppressListener) {
                                                                iceMakerChanged = true;
                                                                saveButton.setEnabled(true);
                                                            }
                                                        }
                                                    }
        );
        // Same body as the row 0 listener above; updateStatus replaces both with checkedListener.
        this.switches[1].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                        @Override
                                                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                                            if (!suppressListener) {
                                                                iceMakerChanged = true;
                                                                saveButton.setEnabled(true);
                                                            }
                                                        }
                                                    }
        );
        this.statuses[0] = (TextView) fragementView.findViewById(R.id.statusIceMaker1);
        this.statuses[1] = (TextView) fragementView.findViewById(R.id.statusIceMaker2);
        this.divider = fragementView.findViewById(R.id.divider);
        // Save starts disabled, and updateStatus below does not enable it.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each row encodes to two hex characters: "01" when on, "00" when off, and "FF"
                // when the row is not VISIBLE (GONE or INVISIBLE), whatever its switch shows.
                String data1 = "";
                if (layouts[0].getVisibility() == View.VISIBLE) {
                    if (switches[0].isChecked()) {
                        data1 += "01";
                    } else {
                        data1 += "00";
                    }
                } else {
                    data1 += "FF";
                }
                String data2 = "";
                if (layouts[1].getVisibility() == View.VISIBLE) {
                    if (switches[1].isChecked()) {
                        data2 += "01";
                    } else {
                        data2 += "00";
                    }
                } else {
                    data2 += "FF";
                }
                // Row 1's byte goes first. For example, row 0 visible and on with row 1 invisible
                // gives data1 "01", data2 "FF" and data "FF01". Both visible with row 0 off and
                // row 1 on gives "0100".
                String data = data2 + data1;
                ApplianceMangerKt.Companion.getInstance().setErd(selectedJid, "0x100a", data);

                // The screen closes right after the write call, without waiting for the appliance
                // to report the new control value.
                getFragmentManager().popBackStack();
            }
        });

        // Fills the rows only after every field above is assigned, and swaps in checkedListener on
        // both switches.
        updateStatus();
        return fragementView;
    }


}
