/*
 * Shows and edits a fridge's temperature unit, Sabbath mode, Turbo Cool and Turbo Freeze, reading
 * current values from ApplianceMangerKt and writing changes back through setErd. onCreateView
 * inflates the layout, stores the appliance id from the activity intent's "SelectedJid" extra,
 * wires the unit popup and three switch listeners, then fills the controls with refreshState.
 * Between onStart and onStop the fragment listens on two WebSocketManger streams and redraws the
 * whole screen whenever an update for this appliance arrives. The updatingSwitches flag, shared by
 * refreshState and the switch listeners, keeps a redraw from sending switch values back to the
 * appliance.
 */
package com.talbeza.connect.applianceUI.fridge;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdSingleString;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.common.ErdSabbathMode;
import com.talbeza.connect.erdStrip.fridge.ErdTurboCoolStatus;
import com.talbeza.connect.erdStrip.fridge.ErdTurboFreezeStatus;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.viewUtility.PopupWithSingleChoice;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public class FridgeProductSettingsFragment extends AnalyticsFragmentV4 {

    /**
     * Empty until onCreateView copies the intent extra. The update handlers compare incoming ids
     * against it, so no update matches before then.
     */
    private String applianceJid =  "";

    private PopupWithSingleChoice temperaturePopup;
    private TextView temperatureUnitText;

    private Switch sabbathSwitch;
    /**
     * True only while refreshState runs, and each switch listener skips its setErd call while it
     * is set.
     */
    private boolean updatingSwitches;
    private View sabbathLayout;

    private Switch turboCoolSwitch;
    private View turboCoolLayout;

    private Switch turboFreezeSwitch;
    private View turboFreezeLayout;

    /**
     * Both subscriptions are null whenever the fragment is not listening, which is what
     * subscribeToErd checks before subscribing.
     */
    private Disposable allErdSubscription;
    private Disposable erdSubscription;

    /**
     * Disposes each live subscription and resets the field to null, so the next subscribeToErd
     * call subscribes afresh instead of skipping.
     */
    private void clearSubscriptions() {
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
        WebSocketManger manger = WebSocketManger.Companion.getInstance();

        // The null checks stop a second subscription from being created on a stream that is
        // already being listened to.
        if (allErdSubscription == null) {
            // Each item pairs an appliance id with a map of values, and onAllErdReceived keeps
            // only items for this appliance.
            allErdSubscription = manger.getSubjectRecevieAllErd().subscribe(val -> {
                onAllErdReceived(val);
            });}

        if (erdSubscription == null) {
            // Each item pairs an appliance id with one code/value pair, which is split apart
            // before it is passed to onErdReceived.
            erdSubscription = manger.getSubjectReceiveErd().subscribe(val -> {
                onErdReceived(val.getFirst(), val.getSecond());
            });
        }
    }

    /**
     * The pushed code and value are not used. Any update for this appliance triggers a full
     * refreshState, which re-reads every value from ApplianceMangerKt.
     */
    public void onErdReceived(@NotNull String applianceJid, @NotNull Pair<String, String> erd) {
        if (this.applianceJid.equals(applianceJid)) {
            refreshState();
        }
    }

    public void onAllErdReceived(@NotNull Pair<String, HashMap<String, String>> erds) {
        if (!this.applianceJid.equals(erds.getFirst())) {
            return;
        }

        refreshState();
    }

    @Override
    public void onPause() {super.onPause();}

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Subscribes only after super.onStart(). onStop disposes before super.onStop(), so each
     * onStart/onStop pair holds at most one subscription per stream.
     */
    @Override
    public void onStart() {
        super.onStart();

        subscribeToErd();
    }

    @Override
    public void onStop() {
        clearSubscriptions();
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.product_settings_capital));
        View view = inflater.inflate(R.layout.fragment_fridge_product_settings, container, false);

        turboCoolLayout = view.findViewById(R.id.layoutTurboCool);
        turboFreezeLayout = view.findViewById(R.id.layoutTurboFreeze);

        Typeface typeFaceBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Gotham-Book.otf");

        //
        //      Temperature Units
        //
        RelativeLayout layoutTemperature = (RelativeLayout) view.findViewById(R.id.layoutTemperature);
        temperatureUnitText = (TextView) view.findViewById(R.id.temperatureUnit);
        // Only the update filters use this field. The listeners and refreshState read the intent
        // extra again each time they run.
        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");

        layoutTemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String jid = getActivity().getIntent().getStringExtra("SelectedJid");
                // Preselects the popup row that matches the current unit. "00" selects row 0
                // (Fahrenheit) and anything else selects row 1 (Celsius), the same order the
                // selection handler below uses.
                int index = 1;
                if (ErdStrip.normalizeBinaryState(jid).equals("00")) {
                    index = 0;
                }

                temperaturePopup = new PopupWithSingleChoice(getActivity(),
                        R.string.popup_temperature_unit,
                        R.array.array_temperature_unit,
                        index,
                        R.string.popup_button_OK,
                        new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int himeraItemIndex, CharSequence text) {
                                // Row 0 writes "00" and row 1 writes "01" to code 0x0007. The
                                // label is updated at once rather than waiting for the next
                                // refreshState.
                                if (himeraItemIndex == 0) {
                                    ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x0007", "00");
                                    temperatureUnitText.setText(getActivity().getResources().getString(R.string.farehenheit_unit));
                                } else {
                                    ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x0007", "01");
                                    temperatureUnitText.setText(getActivity().getResources().getString(R.string.celciues_unit));
                                }
                                return true;
                            }
                        });

                temperaturePopup.show();
            }
        });

        //
        //   Sabbath mode
        //
        sabbathSwitch = (Switch) view.findViewById(R.id.sabbathValue);
        sabbathSwitch.setTypeface(typeFaceBold);
        sabbathSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final String jid = getActivity().getIntent().getStringExtra("SelectedJid");
                // Checked sends "01" and unchecked sends "00"; all three switches use this same
                // mapping.
                String requestValue = isChecked ? "01":"00";
                // Without this check, the setChecked calls in refreshState would send the value
                // just read straight back to the appliance.
                if (!updatingSwitches) {
                    ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x0009", requestValue);
                }
            }
        });

        //
        //   Turbo Cool mode
        //
        turboCoolSwitch = (Switch) view.findViewById(R.id.turboCoolValue);
        turboCoolSwitch.setTypeface(typeFaceBold);
        turboCoolSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final String jid = getActivity().getIntent().getStringExtra("SelectedJid");
                String requestValue = isChecked ? "01":"00";
                if (!updatingSwitches) {
                    ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x100f", requestValue);
                }
            }
        });

        //
        //   Turbo freeze mode
        //
        turboFreezeSwitch = (Switch) view.findViewById(R.id.turboFreezeValue);
        turboFreezeSwitch.setTypeface(typeFaceBold);
        turboFreezeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final String jid = getActivity().getIntent().getStringExtra("SelectedJid");
                String requestValue = isChecked ? "01":"00";
                if (!updatingSwitches) {
                    ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x100e", requestValue);
                }
            }
        });

        sabbathLayout = view.findViewById(R.id.layout_sabbath_mode);
        // The switch listeners are already installed here, but they write nothing while
        // refreshState sets the switches.
        refreshState();
        return view;
    }

    private void refreshState() {
        // The flag is set first and cleared last, so every setChecked below runs with the
        // listeners muted. For example, if Sabbath reads as enabled while the switch is off,
        // setChecked(true) fires the listener, which sees updatingSwitches and sends nothing.
        updatingSwitches = true;
        final String jid = getActivity().getIntent().getStringExtra("SelectedJid");
        ApplianceMangerKt appliance = ApplianceMangerKt.Companion.getInstance();
        // Uses the same test as the popup: "00" shows the Fahrenheit label, and any other value
        // shows Celsius.
        String unitValue = ErdStrip.normalizeBinaryState(jid);
        String sabbathValue = appliance.getErdValue2(jid, "0x0009");
        String turboCoolValue = appliance.getErdValue2(jid, "0x100f");
        String turboFreezeValue = appliance.getErdValue2(jid, "0x100e");

        // Each raw value is parsed according to its own code. The casts throw ClassCastException
        // if parseByErdCode returns another type for that code.
        ErdSingleString sabbath = (ErdSabbathMode) ErdStrip.parseByErdCode("0x0009", sabbathValue);
        ErdSingleString turboCool = (ErdTurboCoolStatus) ErdStrip.parseByErdCode("0x100f", turboCoolValue);
        ErdSingleString turboFreeze = (ErdTurboFreezeStatus) ErdStrip.parseByErdCode("0x100e", turboFreezeValue);

        if (unitValue.equals("00")) {
            temperatureUnitText.setText(getActivity().getResources().getString(R.string.farehenheit_unit));
        } else {
            temperatureUnitText.setText(getActivity().getResources().getString(R.string.celciues_unit));
        }

        // Sabbath mode
        if (sabbath.value.equals(ErdStrip.naLabel)) {
            sabbathLayout.setVisibility(View.GONE);
        } else {
            sabbathLayout.setVisibility(View.VISIBLE);
            sabbathSwitch.setChecked(sabbath.value.equals(ErdStrip.enableLabel));
        }

        // Turbo Cool
        if (turboCool.value.equals(ErdStrip.naLabel)) {
            turboCoolLayout.setVisibility(View.GONE);
        } else {
            turboCoolLayout.setVisibility(View.VISIBLE);
            turboCoolSwitch.setChecked(turboCool.value.equals(ErdStrip.enableLabel));
        }

        // Turbo Freeze
        if (turboFreeze.value.equals(ErdStrip.naLabel)) {
            turboFreezeLayout.setVisibility(View.GONE);
        } else {
            turboFreezeLayout.setVisibility(View.VISIBLE);
            turboFreezeSwitch.setChecked(turboFreeze.value.equals(ErdStrip.enableLabel));
        }
        // This line is reached only if every call above returns normally. If one throws, the flag
        // stays true and all three switches stop sending.
        updatingSwitches = false;
    }
}
