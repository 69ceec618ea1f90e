/*
 * Lets the user pick a wash cycle, cycle option, sound level, delay start, command and lock for
 * one dish drawer, then writes the choices back to the appliance as edited ERD values. onStart
 * subscribes to the web socket's all-ERD and single-ERD subjects, onResume asks for a full ERD
 * refresh, and every event for this fragment's appliance re-runs populatePickers, which reads the
 * parsed ERDs and positions each picker. Picker listeners and populatePickers share the selected*
 * fields, and sendSettings reads them when the save button is pressed. setDrawerName must be
 * called before the view is used, because the drawer name decides which ERD keys are read and
 * written. After a save, the next ERD change for the appliance closes the waiting popup and leaves
 * the screen.
 */
package com.talbeza.connect.applianceUI.dishdrawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.ApplianceMainActivity;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.common.ErdSoundLevel;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerCycleIndication;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerDoorStatus;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerEnabledFeature;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerUserSetting;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.StyledSwitch;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

/**
 * Holds each picker's choice as a display label; sendSettings turns those labels into bit patterns
 * inside the stored user-setting string before writing it.
 */
public class DishDrawerSetModeTempFragment extends AnalyticsFragmentV4 {
    // Arrays for pickers
    private String[] washCycles = {"AUTO", "HEAVY", "MEDIUM", "LIGHT", "60MIN", "GLASSWARE", "ECO", "RINSE"};
    /**
     * Rebuilt by updateCycleOptions, so its indices always line up with the values of
     * pickerCycleOption.
     */
    private List<String> cycleOptions = new ArrayList<String>();
    /**
     * Filled from a string-array resource in onCreateView; entries of the form "N HR" are what
     * parseDelayHours and the delay matching in populatePickers rely on.
     */
    private String[] delayStartTimes;

    /**
     * Index 0 is the default; populatePickers maps a stored sound value of 0 to MUTE and 3 to
     * HIGH.
     */
    private String[] soundLevels = {"MUTE", "HIGH"};
    /**
     * Rebuilt on each populatePickers from the user setting's status label, so the commands
     * offered depend on the cycle state.
     */
    private List<String> zoneOptions = new ArrayList<String>();

    /**
     * Picker index equals array index; the matching in populatePickers compares these against the
     * stored lock state upper-cased.
     */
    private String[] controlLocks = {"UNLOCK", "LOCK"};

    // View binding & Activity connection
    private Unbinder unbinder = null;
    /**
     * Set in onAttach and cleared in onDetach; populatePickers and saveSettings read the intent
     * through it, so they need the fragment to be attached.
     */
    private DishDrawerMainActivity mainActivity;

    // Set when the user changes the delay start time
    private boolean delayStartChanged;

    // Subscriptions to ERD updates
    private Disposable allErdSubscription;
    /**
     * Both subscriptions are non-null only between onStart and onStop; subscribeErd creates them
     * only when null, so a repeated onStart does not subscribe twice.
     */
    private Disposable erdSubscription;

    // Appliance and user settings
    private String drawerName = "";
    /**
     * Filled from the "SelectedJid" intent extra and used to ignore web socket events for other
     * appliances.
     */
    private String applianceJid = "";
    /**
     * Stays empty until a listener or populatePickers sets it; sendSettings leaves the wash-cycle
     * bits alone while it is empty.
     */
    private String selectedWashCycle = "";
    private String selectedCycleOption = "";
    private String selectedSoundLevel;
    /**
     * When null, or while the delay switch is off, sendSettings writes zero into the delay bits.
     */
    private String selectedDelayTime = null;
    private String selectedZone;
    private String selectedControlLock;

    // Popup
    private PopupForWaiting waitingPopup = null;
    /**
     * Shared by the Wi-Fi and door-open messages; each OK button dismisses whichever popup is
     * current.
     */
    private FpPopupWithOneButton messagePopup;

    // String constants
    public static final String noneLabel;

    static {
        MonogramApplication.getInstance().getString(R.string.dash);
        // Resolved once when the class loads; updateCycleOptions adds it upper-cased as the first
        // cycle option, and sendSettings spots it by an ignore-case compare with the same string
        // resource.
        noneLabel = MonogramApplication.getInstance().getString(R.string.none);
    }

    // Views
    @BindView(R.id.text_explanation)
    TextView textExplanation;

    @BindView(R.id.layout_timer)
    View layoutTimer;
    @BindView(R.id.time_remaining_container)
    RelativeLayout timeRemainingContainer;
    @BindView(R.id.time_divider)
    ImageView timeRemainingDivider;

    @BindView(R.id.text_time_remaining_time_hour)
    TextView textTimeRemainingTimeHour;
    @BindView(R.id.lbl_time_remaining_time_hour)
    TextView lblTimeRemainingTimeHour;
    @BindView(R.id.text_time_remaining_time_minute)
    TextView textTimeRemainingTimeMinute;
    @BindView(R.id.lbl_time_remaining_time_minute)
    TextView lblTimeRemainingTimeMinute;
    @BindView(R.id.text_time_remaining_time_seconds)
    TextView textTimeRemainingTimeSeconds;
    @BindView(R.id.lbl_time_remaining_time_seconds)
    TextView lblTimeRemainingTimeSeconds;

    @BindView(R.id.btn_wash_cycle_info)
    ImageView btnWashCycleInfo;

    @BindView(R.id.sub_title_drawer)
    TextView subTitle;
    @BindView(R.id.layout_wash_cycle)
    View layoutWashCycle;
    @BindView(R.id.layout_wash_cycle_detail)
    View layoutWashCycleDetail;
    @BindView(R.id.picker_wash_cycle)
    NumberPicker pickerWashCycle;
    @BindView(R.id.text_selected_wash_cycle)
    TextView textSelectedWashCycle;
    @BindView(R.id.wash_cycle_divider)
    ImageView washCycleDivider;

    @BindView(R.id.layout_cycle_option)
    View layoutCycleOption;
    @BindView(R.id.layout_cycle_option_detail)
    View layoutCycleOptionDetail;
    @BindView(R.id.picker_cycle_option)
    NumberPicker pickerCycleOption;

    @BindView(R.id.text_selected_cycle_option)
    TextView textSelectedCycleOption;
    @BindView(R.id.cycle_option_divider)
    ImageView cycleOptionDivider;


    @BindView(R.id.layout_sound_level)
    View layoutSoundLevel;
    @BindView(R.id.layout_sound_level_detail)
    View layoutSoundLevelDetail;
    @BindView(R.id.picker_sound_level)
    NumberPicker pickerSoundLevel;
    @BindView(R.id.text_selected_sound_level)
    TextView textSelectedSoundLevel;
    @BindView(R.id.sound_level_divider)
    ImageView soundLevelDivider;

    @BindView(R.id.layout_delay_time)
    View layoutDelayTime;
    @BindView(R.id.layout_delay_time_detail)
    View layoutDelayTimeDetail;

    @BindView(R.id.text_selected_time)
    TextView textSelectedTime;
    /**
     * Its checked state decides whether the delay picker is shown and whether a delay is encoded
     * on save.
     */
    @BindView(R.id.switch_delay_start_time)
    StyledSwitch switchDelayStartTime;
    @BindView(R.id.picker_delay_start_time)
    NumberPicker pickerDelayStartTime;

    @BindView(R.id.text_selected_delay_time)
    TextView textSelectedDelayTime;
    @BindView(R.id.delay_time_divider)
    ImageView delayTimeDivider;

    @BindView(R.id.layout_zone_selection)
    View layoutZoneSelection;
    @BindView(R.id.layout_zone_selection_detail)
    View layoutZoneSelectionDetail;
    @BindView(R.id.picker_zone_selection)
    NumberPicker pickerZoneSelection;
    @BindView(R.id.text_selected_zone_selection)
    TextView textSelectedZoneSelection;
    @BindView(R.id.zone_selection_divider)
    ImageView zoneSelectionDivider;

    @BindView(R.id.layout_control_lock)
    View layoutControlLock;
    @BindView(R.id.layout_control_lock_detail)
    View layoutControlLockDetail;
    @BindView(R.id.picker_control_lock)
    NumberPicker pickerControlLock;
    @BindView(R.id.text_selected_control_lock)
    TextView textSelectedControlLock;
    @BindView(R.id.control_lock_divider)
    ImageView controlLockDivider;

    /**
     * Display only: populatePickers mirrors the drawer's remote-enable flag here and disables the
     * switch.
     */
    @BindView(R.id.switch_remote_status_on)
    StyledSwitch switchRemoteStatusOn;
    @BindView(R.id.remote_status_divider)
    ImageView remoteStatusDivider;

    /**
     * Everything after inflation runs inside one try block; if any step throws, the error is
     * logged and whatever view was inflated, possibly null, is returned with its later setup
     * skipped.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        try {
            view = inflater.inflate(R.layout.fragment_dishdrawer_set_mode_temp, container, false);
            // Read here and again in sendSettings, so the fragment always acts on the appliance
            // named by the hosting activity's intent.
            applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
            unbinder = ButterKnife.bind(this, view);

            // Set up the menu for this screen
            view.findViewById(R.id.appliance_settings).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DishDrawerMainActivity) getActivity()).createApplianceMenu(v).show();
                }
            });

            // Shows whatever drawerName holds at this point, so setDrawerName has to run before
            // the view is created.
            subTitle.setText(drawerName);
            // Must be loaded before onViewCreated calls populatePickers, which uses its length as
            // the picker's maximum.
            delayStartTimes = getResources().getStringArray(R.array.dish_drawer_delay_start_time);

            // To prevent pickers from being selectable
            pickerWashCycle.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickerCycleOption.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickerSoundLevel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickerDelayStartTime.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickerZoneSelection.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickerControlLock.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            // To prevent pickers from wrapping back to 0
            pickerWashCycle.setWrapSelectorWheel(false);
            pickerCycleOption.setWrapSelectorWheel(false);
            pickerSoundLevel.setWrapSelectorWheel(false);
            pickerDelayStartTime.setWrapSelectorWheel(false);
            pickerZoneSelection.setWrapSelectorWheel(false);
            pickerControlLock.setWrapSelectorWheel(false);

            btnWashCycleInfo.setVisibility(View.GONE);

            // Number Pickers with Listener to manage state
            pickerWashCycle.setOnValueChangedListener(
                    new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            // The picker's displayed values are washCycles with a minimum of 0, so
                            // newVal indexes that array directly; changing the cycle rebuilds the
                            // option list and resets the option to its first entry.
                            selectedWashCycle = washCycles[newVal];
                            updateCycleOptions(selectedWashCycle);
                        }
                    });

            pickerCycleOption.setOnValueChangedListener(
                    new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            // Valid only while cycleOptions matches the picker's range, which
                            // updateCycleOptions keeps in step.
                            selectedCycleOption = cycleOptions.get(newVal);
                        }
                    }
            );

            pickerSoundLevel.setOnValueChangedListener(
                    new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            selectedSoundLevel = soundLevels[newVal];
                        }
                    }
            );

            pickerDelayStartTime.setOnValueChangedListener(
                    new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            String number = delayStartTimes[newVal];
                            selectedDelayTime = number;
                            // Marks that the user moved the delay picker, as opposed to
                            // populatePickers setting it.
                            delayStartChanged = true;
                        }
                    }
            );

            pickerZoneSelection.setOnValueChangedListener(
                    new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            // zoneOptions is rebuilt on every refresh, so the same index can mean
                            // a different command after a status change.
                            selectedZone = zoneOptions.get(newVal);
                        }
                    }
            );

            pickerControlLock.setOnValueChangedListener(
                    new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            selectedControlLock = controlLocks[newVal];
                        }
                    }
            );
        } catch (Exception e) {
            // Failures are only logged; the fragment keeps running with whatever bindings and
            // listeners were set before the exception.
            Log.e("DishDrawerSetModeTemp", "onCreateView: " + e.toString());
        }

        return view;
    }

    // Show or hide the delay time selector depending on switch setting
    @OnClick(R.id.switch_delay_start_time)
    public void onClickDelayStartSwitch() {
        // Only toggles visibility; sendSettings reads the same switch state to decide whether the
        // delay is sent.
        if (switchDelayStartTime.isChecked()) {
            layoutDelayTime.setVisibility(View.VISIBLE);
        } else {
            layoutDelayTime.setVisibility(View.GONE);
        }
    }

    // Save button
    @OnClick(R.id.layout_save_btn_root)
    public void onClickSaveButtonRoot() {
        saveSettings();
    }

    // Method to set the drawer name
    public void setDrawerName(String drawerName) {
        this.drawerName = drawerName;
    }

    // Listener for changes to all ERD values
    public void onAllErdReceived(@NotNull Pair<String, HashMap<String, String>> applianceAllERD) {
        // Any full ERD snapshot for this appliance resets every picker from the cached values,
        // which overwrites unsaved picker changes.
        if (applianceJid.equals(applianceAllERD.getFirst())) {
            populatePickers();
        }
    }

    // Listener for changes to individual ERD values
    public void onErdChanged(@NotNull String applianceJid, @NotNull Pair<String, String> erdAndValue) {
        // The parameter shadows the field, so the field is reached through this.
        if (this.applianceJid.equals(applianceJid)) {
            // If we are waiting for an update we now have it, kill the popup and go back
            if (waitingPopup != null) {
                // waitingPopup is non-null only after a save, so the first ERD change for this
                // appliance after a save counts as confirmation and closes the screen; any key's
                // change does this, not only the ones written.
                dismissWaitingPopup();
                ((ApplianceMainActivity) getActivity()).onBackPressed();
            }
            populatePickers();
        }
    }

    // Keep a reference to the parent activity
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Takes the activity as the concrete dish-drawer type; a cast failure is caught and
            // leaves the field null.
            mainActivity = (DishDrawerMainActivity) getActivity();
        } catch (ClassCastException e) {

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First fill, run once ButterKnife has bound the pickers in onCreateView.
        populatePickers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the socket for a full ERD set; the reply arrives through the all-ERD subscription
        // opened in onStart and refreshes the pickers again, while the call below fills them from
        // values already cached.
        WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(ApplianceMangerKt.Companion.getInstance().getAppliance(applianceJid).getAccountId());
        populatePickers();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribing in onStart and disposing in onStop keeps ERD callbacks from reaching the
        // fragment while it is not visible.
        subscribeErd();
    }

    @Override
    public void onStop() {
        // Disposed before super.onStop so no callback touches views during the stop.
        disposeSubscriptions();
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment does not hold the activity; populatePickers and
        // saveSettings would fail on it after this.
        mainActivity = null;
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings before the view is torn down.
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroyView();
    }

    // Subscribe to ERD updates from the web socket
    private void subscribeErd() {

        // No scheduler is applied, so the callbacks run on whatever thread the subjects emit on.
        WebSocketManger wsManager = WebSocketManger.Companion.getInstance();

        // Subscribe to all ERDs
        if (allErdSubscription == null)
            allErdSubscription = wsManager.getSubjectRecevieAllErd()
                    .subscribe(pair -> {
                        // Delegates to onAllErdReceived, which filters by appliance before
                        // refreshing.
                        onAllErdReceived(pair);
                    });

        // Subscribe to individual ERDs
        if (erdSubscription == null)
            erdSubscription = wsManager.getSubjectReceiveErd()
                    .subscribe(pair -> {
                        // Splits the event into appliance id and the key/value pair for
                        // onErdChanged.
                        onErdChanged(pair.getFirst(), pair.getSecond());
                    });
    }

    // Method to destruct individual ERD subscriptions
    private void disposeSubscriptions() {
        // Each field is reset to null after disposal so the next subscribeErd call opens fresh
        // subscriptions.
        if (allErdSubscription != null)
            allErdSubscription.dispose();
        allErdSubscription = null;

        if (erdSubscription != null)
            erdSubscription.dispose();
        erdSubscription = null;
    }

    // Method to dismiss waiting notification popup
    private void dismissWaitingPopup() {
        // The null check lets both onErdChanged and the ten-second timer call this without
        // dismissing twice.
        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }
    }

    // Method to populate the picks with data from the Erd Strip
    private void populatePickers() {

        // Both lists are emptied first so a refresh never appends to the previous contents.
        cycleOptions.clear();
        zoneOptions.clear();

        // Hard code all possible cycles then filter down as they are requested
        cycleOptions.add("SANI");
        cycleOptions.add("DRY+");
        cycleOptions.add("QUIET");

        // Find the desired appliance
        String selectedJid = mainActivity.getIntent().getStringExtra("SelectedJid");

        // Get user setting ERDs
        ErdDishDrawerUserSetting userSetting;
        // Parsed from the device's cached ERD strip; the casts assume each key parses to the named
        // type.
        ErdDishDrawerCycleIndication cycleIndication;
        ErdSoundLevel soundLevel;
        // Only the upper-tub name selects the first key set; any other name, including an empty
        // one, reads the second set.
        if (drawerName.equals(getString(R.string.dish_drawer_upper_tub))) {
            userSetting = (ErdDishDrawerUserSetting) ErdStrip.parseErdFromDevice(selectedJid, "0x3207");
            ErdDishDrawerEnabledFeature enabledFeature = (ErdDishDrawerEnabledFeature) ErdStrip.parseErdFromDevice(selectedJid, "0x3222");
            cycleIndication = (ErdDishDrawerCycleIndication) ErdStrip.parseErdFromDevice(selectedJid, "0x320e");
            // The sound key is the same for both drawers.
            soundLevel = (ErdSoundLevel) ErdStrip.parseErdFromDevice(selectedJid, "0x000a");
        } else {
            userSetting = (ErdDishDrawerUserSetting) ErdStrip.parseErdFromDevice(selectedJid, "0x3007");
            ErdDishDrawerEnabledFeature enabledFeature = (ErdDishDrawerEnabledFeature) ErdStrip.parseErdFromDevice(selectedJid, "0x3086");
            cycleIndication = (ErdDishDrawerCycleIndication) ErdStrip.parseErdFromDevice(selectedJid, "0x300e");
            soundLevel = (ErdSoundLevel) ErdStrip.parseErdFromDevice(selectedJid, "0x000a");
        }

        // The commands offered depend on the cycle state
        switch (userSetting.statusLabel) {
            // IDLE and FINISHED offer only START, RUNNING offers PAUSE and CANCEL, PAUSED offers
            // START and CANCEL, and any other status label offers all three, so the list is never
            // empty.
            case "IDLE":
                zoneOptions.add("START");
                break;
            case "RUNNING":
                zoneOptions.add("PAUSE");
                zoneOptions.add("CANCEL");
                break;
            case "PAUSED":
                zoneOptions.add("START");
                zoneOptions.add("CANCEL");
                break;
            case "FINISHED":
                zoneOptions.add("START");
                break;
            default:
                zoneOptions.add("START");
                zoneOptions.add("PAUSE");
                zoneOptions.add("CANCEL");
                break;
        }

        // Set up picker display values and limits
        pickerWashCycle.setDisplayedValues(washCycles);
        // washCycles has a fixed length, so the labels already cover the range when the maximum is
        // set.
        pickerWashCycle.setMinValue(0);
        pickerWashCycle.setMaxValue(washCycles.length - 1);
        pickerWashCycle.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerWashCycle.setWrapSelectorWheel(false);
        // State saving is turned off so the platform does not restore an old picker position over
        // the values just read from the ERDs.
        pickerWashCycle.setSaveFromParentEnabled(false);
        pickerWashCycle.setSaveEnabled(false);

        pickerSoundLevel.setDisplayedValues(soundLevels);
        pickerSoundLevel.setMinValue(0);
        pickerSoundLevel.setMaxValue(soundLevels.length - 1);
        pickerSoundLevel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerSoundLevel.setWrapSelectorWheel(false);
        pickerSoundLevel.setSaveFromParentEnabled(false);
        pickerSoundLevel.setSaveEnabled(false);

        pickerDelayStartTime.setDisplayedValues(delayStartTimes);
        pickerDelayStartTime.setMinValue(0);
        pickerDelayStartTime.setMaxValue(delayStartTimes.length - 1);
        pickerDelayStartTime.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerDelayStartTime.setWrapSelectorWheel(false);
        pickerDelayStartTime.setSaveFromParentEnabled(false);
        pickerDelayStartTime.setSaveEnabled(false);

        // The old labels are cleared before the range changes, so the previous array, which may be
        // shorter or longer than the new list, is not in use while the maximum moves.
        pickerZoneSelection.setDisplayedValues(null);
        // zoneOptions always holds one to three entries, so the maximum is between 0 and 2.
        pickerZoneSelection.setMaxValue(zoneOptions.size() - 1);
        pickerZoneSelection.setDisplayedValues(zoneOptions.toArray(new String[0]));
        pickerZoneSelection.setMinValue(0);
        pickerZoneSelection.setMaxValue(zoneOptions.size() - 1);
        pickerZoneSelection.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerZoneSelection.setWrapSelectorWheel(false);
        pickerZoneSelection.setSaveFromParentEnabled(false);
        pickerZoneSelection.setSaveEnabled(false);

        pickerControlLock.setDisplayedValues(controlLocks);
        pickerControlLock.setMinValue(0);
        pickerControlLock.setMaxValue(soundLevels.length - 1);
        pickerControlLock.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerControlLock.setWrapSelectorWheel(false);
        pickerControlLock.setSaveFromParentEnabled(false);
        pickerControlLock.setSaveEnabled(false);

        // Populate from the stored settings unless the cycle indication is off
        if (!cycleIndication.status.equals(ErdDishDrawerCycleIndication.dashLabel)) {
            // Wash cycle picker
            selectedWashCycle = washCycles[0];
            // The stored cycle type is upper-cased before matching, so a value such as "Heavy"
            // becomes HEAVY and selects index 1; if nothing matches, the selection stays AUTO.
            for (int i = 0; i < washCycles.length; i++) {
                if (washCycles[i].equals(userSetting.cycleType.toUpperCase())) {
                    pickerWashCycle.setValue(i);
                    selectedWashCycle = washCycles[i];
                    break;
                }
            }

            // Update cycle options once the wash cycle is set
            updateCycleOptions(selectedWashCycle);

            // Default cycle option picker
            if (cycleOptions.size() > 0) {
                // updateCycleOptions has already chosen index 0; this repeats that selection after
                // the wash cycle is positioned.
                selectedCycleOption = cycleOptions.get(0);
                pickerCycleOption.setValue(0);
            }

            // Sound level picker
            selectedSoundLevel = soundLevels[0];
            String userSoundLevel = "";
            // Only 0 and 3 map to a label; any other level leaves an empty string that matches
            // nothing, so the MUTE default stays.
            if (soundLevel.value == 0) {
                userSoundLevel = "MUTE";
            } else if (soundLevel.value == 3) {
                userSoundLevel = "HIGH";
            }
            for (int i = 0; i < soundLevels.length; i++) {
                if (soundLevels[i].equals(userSoundLevel)) {
                    pickerSoundLevel.setValue(i);
                    selectedSoundLevel = soundLevels[i];
                    break;
                }
            }

            // Delay start picker: a delay of 0 hours matches no entry
            String displayedValue2 = "";
            // For example, a stored value2 of 4 becomes "4 HR", which is then looked up among the
            // resource labels.
            String delayHours = "" + userSetting.value2;
            if (!delayHours.isEmpty() && !delayHours.equals("0")) {
                displayedValue2 = delayHours + " HR";
            }
            // The first resource entry is the fallback when no label matches.
            selectedDelayTime = delayStartTimes[0];
            for (int i = 0; i < delayStartTimes.length; i++) {
                String delayTime = delayStartTimes[i];
                if (delayTime.equals((displayedValue2))) {
                    pickerDelayStartTime.setValue(i);
                    selectedDelayTime = delayStartTimes[i];
                    break;
                }
            }

            // Zone selection picker
            if (zoneOptions.size() > 0) {
                // Defaults to the first command offered for the current status.
                selectedZone = zoneOptions.get(0);
            }
            // The stored zone state is upper-cased and looked up among the commands offered; a
            // state outside that list leaves the first command selected.
            for (int i = 0; i < zoneOptions.size(); i++) {
                if (zoneOptions.get(i).equals(userSetting.zoneState.toUpperCase())) {
                    pickerZoneSelection.setValue(i);
                    selectedZone = zoneOptions.get(i);
                    break;
                }
            }

            // Control lock picker
            selectedControlLock = controlLocks[0];
            // Same lookup for the lock state; UNLOCK is the fallback.
            for (int i = 0; i < controlLocks.length; i++) {
                if (controlLocks[i].equals(userSetting.lockState.toUpperCase())) {
                    pickerControlLock.setValue(i);
                    selectedControlLock = controlLocks[i];
                    break;
                }
            }

            // Remote status
            if (userSetting.enabled) {
                // Reflects the drawer's remote-enable flag, the same flag sendSettings checks
                // before sending anything.
                switchRemoteStatusOn.setChecked(true);
            } else {
                switchRemoteStatusOn.setChecked(false);
            }
            // Disabled so the user cannot change it; it only reports the drawer's state.
            switchRemoteStatusOn.setEnabled(false);

            // Delay start time selector
            if (switchDelayStartTime.isChecked()) {
                // The delay switch itself is not set from the ERDs, so it keeps whatever the user
                // last chose.
                layoutDelayTime.setVisibility(View.VISIBLE);
            } else {
                layoutDelayTime.setVisibility(View.GONE);
            }
        }
        // Otherwise reset the pickers to their defaults
        else {
            // Reached when the cycle indication equals the dash label: every picker goes back to
            // its first entry and the countdown shows zeros.
            pickerWashCycle.setValue(0);
            updateCycleOptions(washCycles[0]);
            pickerCycleOption.setValue(0);
            pickerSoundLevel.setValue(0);
            pickerDelayStartTime.setValue(0);
            pickerZoneSelection.setValue(0);
            pickerControlLock.setValue(0);
            textTimeRemainingTimeHour.setText("0");
            textTimeRemainingTimeMinute.setText("0");
            textTimeRemainingTimeSeconds.setText("0");
            // "0000" contains no " HR", so parseDelayHours would read it as zero hours.
            selectedDelayTime = "0000";
            // Shown as on in this branch regardless of the stored flag.
            switchRemoteStatusOn.setChecked(true);
        }
    }

    // Method to update cycle options based on the selected wash cycle
    private void updateCycleOptions(String selectedWashCycle) {
        // Every branch below adds the upper-cased none label first, so the list has at least one
        // entry and the new maximum is never below 0.
        cycleOptions.clear();

        // Update cycle options based on the wash cycle selected (Hard code wash cycle types)
        switch (selectedWashCycle) {
            // HEAVY offers three entries, giving a maximum of 2.
            case "HEAVY":
                cycleOptions.add(noneLabel.toUpperCase());
                cycleOptions.add("DRY+");
                cycleOptions.add("SANI");
                break;
            // MEDIUM offers the most options, four, giving a maximum of 3.
            case "MEDIUM":
                cycleOptions.add(noneLabel.toUpperCase());
                cycleOptions.add("DRY+");
                cycleOptions.add("QUIET");
                cycleOptions.add("SANI");
                break;
            // These four cycles offer only none and DRY+, a maximum of 1.
            case "AUTO":
            case "LIGHT":
            case "60MIN":
            case "GLASSWARE":
                cycleOptions.add(noneLabel.toUpperCase());
                cycleOptions.add("DRY+");
                break;
            case "ECO":
            case "RINSE":
                cycleOptions.add(noneLabel.toUpperCase());
                break;
            default:
                cycleOptions.add(noneLabel.toUpperCase());
        }

        // The current maximum decides which of the two update orders below is used.
        int currentMax = pickerCycleOption.getMaxValue();
        int newMax = cycleOptions.size() - 1;

        // When the list grows set the displayed values before the maximum, otherwise the other way round
        if (newMax > currentMax) {
            // When growing, for example from ECO (maximum 0) to MEDIUM (maximum 3), the four
            // labels are installed first so they already cover the range when the maximum rises to
            // 3.
            pickerCycleOption.setMinValue(0);
            pickerCycleOption.setDisplayedValues(cycleOptions.toArray(new String[0]));
            pickerCycleOption.setMaxValue(newMax);
        } else {
            // When shrinking, for example from MEDIUM to ECO, the maximum drops to 0 first, so the
            // range fits the single label before the shorter array is installed.
            pickerCycleOption.setMinValue(0);
            pickerCycleOption.setMaxValue(newMax);
            pickerCycleOption.setDisplayedValues(cycleOptions.toArray(new String[0]));
        }

        pickerCycleOption.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerCycleOption.setWrapSelectorWheel(false);
        pickerCycleOption.setSaveFromParentEnabled(false);
        pickerCycleOption.setSaveEnabled(false);

        // Always true, since every branch adds at least one entry; the choice and picker both
        // return to the none option.
        if (cycleOptions.size() > 0) {
            selectedCycleOption = cycleOptions.get(0);
            pickerCycleOption.setValue(0);
        }
    }

    // Save settings for the Dish Drawer
    private void saveSettings() {
        String applianceJid = mainActivity.getIntent().getStringExtra("SelectedJid");

        // All of the work, including reading the appliance id again, is done in sendSettings.
        sendSettings();
    }

    // Send the selected settings to the appliance
    private void sendSettings() {
        // Fetch the updated appliance jid
        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");

        // Capture all settings represented by ERDs
        ErdDishDrawerUserSetting storedSettings;
        // Read here because cycle commands are sent only while the door is closed.
        ErdDishDrawerDoorStatus doorStatus;
        ErdDishDrawerEnabledFeature enabledFeatureGroup;

        // If this is the upper drawer check upper ERDs
        if (drawerName.equals(getString(R.string.dish_drawer_upper_tub))) {
            // Upper-drawer keys for the user setting, door status and enabled feature group, in
            // that order.
            storedSettings = (ErdDishDrawerUserSetting) ErdStrip.parseErdFromDevice(applianceJid, "0x3207");
            doorStatus = (ErdDishDrawerDoorStatus) ErdStrip.parseErdFromDevice(applianceJid, "0x3237");
            enabledFeatureGroup = (ErdDishDrawerEnabledFeature) ErdStrip.parseErdFromDevice(applianceJid, "0x3222");
        } else {
            // The same three values read from the other drawer's keys.
            storedSettings = (ErdDishDrawerUserSetting) ErdStrip.parseErdFromDevice(applianceJid, "0x3007");
            doorStatus = (ErdDishDrawerDoorStatus) ErdStrip.parseErdFromDevice(applianceJid, "0x3037");
            enabledFeatureGroup = (ErdDishDrawerEnabledFeature) ErdStrip.parseErdFromDevice(applianceJid, "0x3086");
        }

        // Holds the stored user setting as a binary string; the fixed character positions edited
        // below depend on the padding done by toPaddedBinary.
        String settingBits;

        // Remote control must be enabled on the drawer
        if (!storedSettings.enabled) {

            // Tell the user how to enable Wi-Fi on the drawer
            String message = getResources().getString(R.string.popup_didhdrawer_wifi_enable_content);
            // The message text has a '^' placeholder, which is swapped for an icon below.
            SpannableString spannableMessage = new SpannableString(message);

            // ImageSpan draws the drawable at its bounds, so the size has to be set here for the
            // icon to appear at the popup's button size.
            Drawable drawable = getResources().getDrawable(R.drawable.ic_double_arrow_circle);
            drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.popup_img_btn_width), getResources().getDimensionPixelSize(R.dimen.popup_img_btn_height));
            ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);

            // Replace the '^' placeholder with the icon
            int index = message.indexOf('^');
            // The span covers only the one placeholder character.
            spannableMessage.setSpan(imageSpan, index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // Nothing is written to the appliance and no waiting popup is shown while remote
            // control is off.
            messagePopup = new FpPopupWithOneButton(getActivity(), spannableMessage, R.string.popup_button_OK, true);
            // The OK button only dismisses the popup.
            Button button1 = (Button) messagePopup.findViewById(R.id.fp_dialog_btn_positive);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messagePopup.dismiss();
                }
            });
            messagePopup.show();
            // Exit
            return;
        }

        // Current user setting as a bit string
        settingBits = ModelUtilities.toPaddedBinary(storedSettings.text);

        // Only a closed door lets the settings be written; any other door status shows an error
        // and returns before the waiting popup.
        if (doorStatus.status.equals(ErdDishDrawerDoorStatus.closedLabel)) {
            // Set Wash Cycle (bits 19 to 22)
            if (selectedWashCycle != null && !selectedWashCycle.isEmpty()) {
                // The indices follow the washCycles order; for example GLASSWARE gives 5, binary
                // "101", padded to "0101" and written over the four characters starting at index
                // 19.
                int index = washCycleIndex(selectedWashCycle);
                String newBits = ModelUtilities.padLeft(Integer.toBinaryString(index), 4, null);
                StringBuffer stringBuffer = new StringBuffer(settingBits);
                stringBuffer.replace(19, 23, newBits);
                settingBits = stringBuffer.toString();
            }

            // Stays null when no cycle option is selected, which stops the delayed writes further
            // down from being scheduled.
            String optionBits = null;

            // Cycle option, sent separately to the enabled feature ERD
            if (selectedCycleOption != null && !selectedCycleOption.isEmpty()) {

                // NONE
                if (selectedCycleOption.equalsIgnoreCase(getActivity().getString(R.string.none))) {
                    // Matches the upper-cased none label added by updateCycleOptions, since the
                    // compare ignores case.
                    optionBits = "00";
                } else {
                    // optionBits maps SANI to 2, DRY+ to 6 and QUIET to 7; that number is passed
                    // to setBit as the bit to set in "00".
                    optionBits = ModelUtilities.setBit("00", optionBits(selectedCycleOption), true);
                    Log.d("DishDrawerSetModeTemp", "Before adding 1 bit to Cycle: " + "00");
                    Log.d("DishDrawerSetModeTemp", "After adding 1 bit to Cycle: " + optionBits);
                }
            }

            // Set Delay Time (bits 4 to 7)
            if (selectedDelayTime != null && !selectedDelayTime.isEmpty() && switchDelayStartTime.isChecked()) {
                // For example "3 HR" gives 3, binary "11", padded to "0011" and written into the
                // four characters starting at index 4.
                int hours = parseDelayHours(selectedDelayTime);
                String newBits = ModelUtilities.padLeft(Integer.toBinaryString(hours), 4, null);

                StringBuffer stringBuffer = new StringBuffer(settingBits);
                stringBuffer.replace(4, 8, newBits);
                settingBits = stringBuffer.toString();
            } else {
                // With the switch off or no delay chosen, the four delay characters are set to
                // "0000".
                String newBits = ModelUtilities.padLeft(Integer.toBinaryString(0), 4, null);
                StringBuffer stringBuffer = new StringBuffer(settingBits);
                stringBuffer.replace(4, 8, newBits);
                settingBits = stringBuffer.toString();
            }

            // Set Zone Selection (2 bits starting at index 2, 3) {"START", "PAUSE", "CANCEL"}
            String firstCommand = (selectedZone == null || selectedZone.equals("START")) ? "CANCEL" : selectedZone;
            // START or null is sent first as CANCEL, code 0, giving "00"; PAUSE gives code 2,
            // "10"; CANCEL stays "00".
            String newBits = ModelUtilities.padLeft(Integer.toBinaryString(encodeCommand(firstCommand)), 2, null);
            StringBuffer stringBuffer = new StringBuffer(settingBits);
            stringBuffer.replace(2, 4, newBits);
            // The first command code now sits in the two characters at index 2.
            settingBits = stringBuffer.toString();
            // This copy is taken after the first command code is placed, so the later write differs
            // from the first only in characters 2 and 3.
            String optionBits2 = settingBits;
            // The command actually chosen, with null treated as START: START is code 1, padded to
            // "01".
            String newBits2 = ModelUtilities.padLeft(Integer.toBinaryString(encodeCommand(selectedZone == null ? "START" : selectedZone)), 2, null);

            // Send the settings with CANCEL (or the chosen command), then the cycle option and finally the settings with the chosen command
            if (drawerName.equals(getString(R.string.dish_drawer_upper_tub))) {
                // The first write carries the CANCEL code, or the chosen command when it is not
                // START. The cycle option goes to the enabled-feature key 500 ms later, and the
                // same setting with the chosen command follows 500 ms after that, about 1000 ms
                // after this write. When no cycle option was chosen, only this first write is sent.
                ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x3207", ModelUtilities.formatBinaryTemperature(settingBits));

                // The delayed chain runs only when a cycle option was chosen.
                if (optionBits != null) {
                    // A Handler built with no looper argument posts to the current thread's
                    // looper, here the main thread that handled the click.
                    Handler handler = new Handler();
                    // Held in an array so the runnable can update it
                    String[] settingBits2Array = new String[]{optionBits2};
                    // A final copy so the anonymous Runnable can capture it.
                    final String optionBitsForLambda = optionBits;
                    // Replace the command bits with the chosen command
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // First delayed step: the cycle option goes to the enabled-feature
                            // key, then the copied setting gets the chosen command's code.
                            ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x3222", optionBitsForLambda);
                            StringBuffer stringBuffer = new StringBuffer(settingBits2Array[0]);
                            stringBuffer.replace(2, 4, newBits2);
                            settingBits2Array[0] = stringBuffer.toString();

                            Handler handler2 = new Handler();
                            handler2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Second delayed step, 500 ms after the first: the setting now
                                    // carrying the chosen command is written to the same key as
                                    // the first write.
                                    ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x3207", ModelUtilities.formatBinaryTemperature(settingBits2Array[0]));

                                }
                            }, 500);
                        }
                    }, 500);
                }

            } else {
                // Same sequence for the other drawer: first the setting write, then the option to
                // its enabled-feature key 500 ms later, and the setting with the chosen command
                // 500 ms after that.
                ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x3007", ModelUtilities.formatBinaryTemperature(settingBits));
                if (optionBits != null) {
                    Handler handler = new Handler();
                    // Held in an array so the runnable can update it
                    String[] settingBits2Array = new String[]{optionBits2};
                    final String optionBitsForLambda = optionBits;
                    // Replace the command bits with the chosen command
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x3086", optionBitsForLambda);
                            StringBuffer stringBuffer = new StringBuffer(settingBits2Array[0]);
                            stringBuffer.replace(2, 4, newBits2);
                            settingBits2Array[0] = stringBuffer.toString();

                            Handler handler2 = new Handler();
                            handler2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x3007", ModelUtilities.formatBinaryTemperature(settingBits2Array[0]));
                                }
                            }, 500);
                        }
                    }, 500);
                }

            }

        } else {
            // Send the error message because door must be closed to send cycle commands
            messagePopup = new FpPopupWithOneButton(getActivity(), R.string.popup_dishdrawer_door_is_open, R.string.popup_button_OK, true);
            // The OK button only closes this popup; the user must close the door and save again.
            Button alertButton = (Button) messagePopup.findViewById(R.id.fp_dialog_btn_positive);
            alertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messagePopup.dismiss();
                }
            });
            messagePopup.show();
            return;
        }

        // Put up a waiting popup to indicate we are waiting for the appliance to update
        if (waitingPopup == null) {
            // Created at most once; the next ERD change for this appliance dismisses it and
            // navigates back.
            waitingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_please_wait), getActivity().getString(R.string.notification_wait_content_cloud));
            waitingPopup.show();
        }

        // Dismiss it after 10 seconds at the latest
        if (waitingPopup != null) {
            // The ten-second timer only dismisses the popup and does not navigate back; if a
            // change already closed it, dismissWaitingPopup finds null and does nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissWaitingPopup();
                }
            }, 10000);
        }
    }

    // Conversion methods to allow labels to interact with underlying ERD values
    private int washCycleIndex(String selectedWashCycle) {
        // The numbers follow the positions in washCycles, so AUTO is 0 and RINSE is 7, filling
        // four bits.
        switch (selectedWashCycle) {
            case "AUTO":
                return 0;
            case "HEAVY":
                return 1;
            case "MEDIUM":
                return 2;
            case "LIGHT":
                return 3;
            case "60MIN":
                return 4;
            case "GLASSWARE":
                return 5;
            case "ECO":
                return 6;
            case "RINSE":
                return 7;
            default:
                return -1;
        }
    }

    /**
     * Returns the bit number that sendSettings passes to setBit; any option other than the three
     * named, such as the none label, gives 0.
     */
    public static int optionBits(String option) {
        if (option.equalsIgnoreCase("SANI")) return 2;
        if (option.equalsIgnoreCase("DRY+")) return 6;
        if (option.equalsIgnoreCase("QUIET")) return 7;
        return 0;
    }

    /**
     * "5 HR" returns 5; any label without " HR" returns 0, which is how "0000" and a zero-hour
     * entry both mean no delay.
     */
    private int parseDelayHours(String delay) {
        if (delay.contains(" HR")) {
            return Integer.parseInt(delay.replace(" HR", ""));
        }
        return 0;
    }

    // Conversion methods to allow labels to interact with underlying ERD values
    private int encodeCommand(String selectedZone) {
        // Two-bit command codes: START is 1, PAUSE is 2 and CANCEL is 0, padded to two characters
        // by the caller.
        switch (selectedZone) {
            case "START":
                return 1;
            case "PAUSE":
                return 2;
            case "CANCEL":
                return 0;
            default:
                return -1;
        }
    }
}
