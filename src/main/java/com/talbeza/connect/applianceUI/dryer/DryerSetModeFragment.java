/*
 * Shows and edits a dryer's cycle and delay-start settings for the appliance whose JID comes in
 * the host activity's intent. refreshUi rebuilds both pickers and the cycle, time-remaining and
 * remote-enable displays from ERD values read through ErdStrip. It runs when the view is created,
 * on resume, and whenever the web socket subjects report ERDs for this appliance. Picker listeners
 * record the user's choice in selectedCycle and delayStartTimeHex. The save button writes those to
 * ERDs 0x2020 and 0x2038 and shows a waiting popup; the next single-ERD update for this appliance
 * dismisses it and pops the back stack, or a ten-second timer dismisses it. Subscriptions live
 * from onStart to onStop, and the host must be a DryerMainActivity because refreshUi and
 * saveSettings read the intent through it.
 */
package com.talbeza.connect.applianceUI.dryer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.talbeza.connect.erdStrip.ErdSingleInteger;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.dryer.ErdDryerAvailableConnectedCycle;
import com.talbeza.connect.erdStrip.dryer.ErdDryerCurrentState;
import com.talbeza.connect.erdStrip.dryer.ErdDryerCycleSelected;
import com.talbeza.connect.erdStrip.dryer.ErdDryerDelayStartTime;
import com.talbeza.connect.erdStrip.dryer.ErdDryerMainCycleState;
import com.talbeza.connect.erdStrip.dryer.ErdDryerRemoteEnable;
import com.talbeza.connect.erdStrip.dryer.ErdDryerSubCycleState;
import com.talbeza.connect.erdStrip.dryer.ErdDryerTimeRemaining;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.StyledSwitch;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public class DryerSetModeFragment extends AnalyticsFragmentV4 {

  // region Variable Declaration
  public static final String dashText = MonogramApplication.getInstance().getString(R.string.dash);

  @BindView(R.id.btn_connected_cycle_info)
  ImageView btnConnectedCycleInfo;

  @BindView(R.id.layout_remote_enable)
  View layoutTimer;

  @BindView(R.id.layout_connected_cycle)
  View layoutConnectedCycle;

  @BindView(R.id.layout_connected_cycle_detail)
  View layoutConnectedCycleDetail;

  @BindView(R.id.layout_delay_start_time)
  View layoutDelayTime;

  @BindView(R.id.layout_delay_start_time_detail)
  View layoutDelayTimeDetail;

  @BindView(R.id.switch_remote_enable)
  StyledSwitch switchRemoteStatusOn;

  @BindView(R.id.text_explanation)
  TextView textExplanation;

  @BindView(R.id.text_connected_cycle_detail)
  TextView textSelectedConnectedCycle;

  @BindView(R.id.text_delay_start_time_detail)
  TextView textSelectedDelayTime;

  @BindView(R.id.time_remaining_hour_value)
  TextView textTimeRemainingTimeHour;

  @BindView(R.id.time_remaining_minute_value)
  TextView textTimeRemainingTimeMinute;

  @BindView(R.id.time_remaining_seconds_value)
  TextView textTimeRemainingTimeSeconds;

  @BindView(R.id.text_remote_enable_detail)
  TextView textSelectedTime;

  @BindView(R.id.picker_connected_cycle)
  NumberPicker pickerConnectedCycle;

  @BindView(R.id.picker_delay_start_time)
  NumberPicker pickerDelayStartTime;

  @BindView(R.id.sub_title)
  TextView subTitle;

  @BindView(R.id.time_remaining_text_hr)
  TextView lblTimeRemainingTimeHour;

  @BindView(R.id.time_remaining_text_min)
  TextView lblTimeRemainingTimeMinute;

  @BindView(R.id.time_remaining_text_sec)
  TextView lblTimeRemainingTimeSeconds;

  @BindView(R.id.time_remaining_container)
  RelativeLayout timeRemainingContainer;

  @BindView(R.id.time_remaining_auto)
  TextView timeRemainingAuto;

  @BindView(R.id.time_remaining_display)
  LinearLayout timeRemainingDisplay;

  @BindView(R.id.function_divider)
  ImageView functionDivider;

  @BindView(R.id.sub_cycle_divider)
  ImageView subCycleDivider;

  @BindView(R.id.delay_start_time_divider)
  ImageView delayTimeDivider;

  @BindView(R.id.time_remaining_divider)
  ImageView timeRemainingDivider;

  @BindView(R.id.remote_enable_divider)
  ImageView remoteStatusDivider;

  /**
   * Delay labels from R.array.dryer_delay_start_time, indexed the same as pickerDelayStartTime
   * values; each must be an integer followed by " HR" or " MIN", or formatDelayHex throws
   * NumberFormatException when it is picked.
   */
  private String[] delayTimeOptions;

  /**
   * Entries of the connected-cycle picker, index for index; refreshUi refills or replaces it on
   * every run, so picker indexes are only valid against the latest refresh.
   */
  private List<String> connectedCycles = new ArrayList<>();

  private DryerMainActivity applianceActivity;

  private Unbinder unbinder = null;

  /**
   * Set by the delay picker listener and by refreshUi when the device's delay matches an option;
   * nothing in this class sets it back to false.
   */
  private boolean delayTimeChanged;

  private boolean connectedCycleChanged;

  /**
   * Four hex digits of delay minutes from formatDelayHex, for example "0078" for a "2 HR" label.
   */
  private String delayStartTimeHex;

  private String subTitleText = "";

  private String applianceJid = "";

  /**
   * Cycle name as it appears in connectedCycles; null means saveSettings writes nothing, as
   * happens after refreshUi sees the dryer off.
   */
  private String selectedCycle = null;

  /**
   * Non-null while the please-wait popup is up; onErdReceived uses this to tell that a save is
   * waiting for the device to answer.
   */
  private PopupForWaiting waitingPopup = null;

  private Disposable allErdSubscription;

  private Disposable erdSubscription;

  // endregion

  // region Override Methods

  @Override
  public void onDestroyView() {
    // Releases the view fields and save-button listener bound in onCreateView; a failed inflate
    // leaves unbinder null, hence the check.
    if (unbinder != null) {
      unbinder.unbind();
    }

    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    this.applianceActivity = null;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Subscriptions are made each time this runs and disposed in onStop. ERD events therefore only
    // refresh the UI between those two calls.
    this.subscribeToErds();
  }

  @Override
  public void onStop() {
    this.disposeSubscriptions();
    super.onStop();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // Any other host type leaves applianceActivity null, and refreshUi and saveSettings would
      // then throw on their first use of it.
      this.applianceActivity = (DryerMainActivity) getActivity();
    } catch (ClassCastException ignored) {
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = null;

    // Any exception during setup is logged and swallowed, so this can return null or a partly
    // bound view.
    try {
      view = inflater.inflate(R.layout.fragment_dryer_set_mode_temp, container, false);
      // Used to filter socket events by appliance and for the account lookup in onResume;
      // refreshUi and saveSettings read the same extra again from the activity.
      this.applianceJid = this.getActivity().getIntent().getStringExtra("SelectedJid");

      this.unbinder = ButterKnife.bind(this, view);

      // Opens the menu that DryerMainActivity builds for the tapped view.
      view.findViewById(R.id.appliance_settings).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ((DryerMainActivity) getActivity()).createApplianceMenu(v).show();
        }
      });
      this.subTitle.setText(subTitleText);
      this.delayTimeOptions = getResources().getStringArray(R.array.dryer_delay_start_time);
      // Blocks focus on the pickers' inner text field, so values change only by scrolling and no
      // keyboard appears.
      this.pickerConnectedCycle.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
      this.pickerDelayStartTime.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

      this.pickerConnectedCycle.setWrapSelectorWheel(false);
      this.pickerDelayStartTime.setWrapSelectorWheel(false);
      this.btnConnectedCycleInfo.setVisibility(View.GONE);

      this.pickerConnectedCycle.setOnValueChangedListener(
          new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(
                NumberPicker numberPicker, int oldValue, int newValue) {
              // newValue indexes connectedCycles, which refreshUi keeps in step with the displayed
              // values; an auto-time cycle swaps the numeric time remaining for timeRemainingAuto
              // at once, before any save.
              selectedCycle = connectedCycles.get(newValue);
              connectedCycleChanged = true;

              if (selectedCycle != null && isAutoTimeCycle(selectedCycle)) {
                timeRemainingDisplay.setVisibility(View.GONE);
                timeRemainingAuto.setVisibility(View.VISIBLE);
              } else {
                timeRemainingDisplay.setVisibility(View.VISIBLE);
                timeRemainingAuto.setVisibility(View.GONE);
              }
            }
          });

      this.pickerDelayStartTime.setOnValueChangedListener(
          new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(
                NumberPicker numberPicker, int oldValue, int newValue) {
              // Example: picking a "30 MIN" label stores "001E"; nothing is sent until save.
              String minutes = delayTimeOptions[newValue];
              delayStartTimeHex = formatDelayHex(minutes);
              delayTimeChanged = true;
            }
          });
    } catch (Exception e) {
      Log.e("CrashlyticsCore", "onCreateView: " + e.toString());
    }

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // First fill runs here, before onStart subscribes, using the ERD values ErdStrip has for the
    // appliance at this moment.
    this.refreshUi();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Asks the socket for every ERD of this appliance, keyed by its account id; the reply comes on
    // the all-ERD subject that onStart, which runs before onResume, has already subscribed, and
    // onAllErdReceived then refreshes again.
    WebSocketManger sockets = WebSocketManger.Companion.getInstance();
    String token = ApplianceMangerKt.Companion.getInstance().getAppliance(applianceJid).getAccountId();
    sockets.sendRequestApplainceAllErd(token);

    this.refreshUi();
  }

  private void disposeSubscriptions() {
    // Fields are nulled after disposal so that subscribeToErds creates new subscriptions on the
    // next onStart.
    if (this.allErdSubscription != null) {
      this.allErdSubscription.dispose();
    }
    this.allErdSubscription = null;

    if (this.erdSubscription != null) {
      this.erdSubscription.dispose();
    }
    this.erdSubscription = null;
  }

  // endregion

  // region View Binding

  private void dismissWaitingPopup() {
    // Nulling the field lets the next save show a fresh popup and stops onErdReceived from popping
    // the back stack for later updates.
    if (this.waitingPopup != null) {
      this.waitingPopup.dismiss();
      this.waitingPopup = null;
    }
  }

  @OnClick(R.id.btn_save)
  public void onClickSaveButtonRoot() {
    saveSettings();
  }

  // endregion

  // region Sockets Subscription

  private void saveSettings() {
    // The popup appears only when both writes were sent, that is when a cycle is selected and
    // getCycleCode knows it; otherwise a click has no visible effect.
    boolean showPleaseWaitWindow = false;
    String jid = this.applianceActivity.getIntent().getStringExtra("SelectedJid");

    if (this.selectedCycle != null && this.getCycleCode(this.selectedCycle) >= 0) {
      // Example: COTTONS has code 128, hex "80"; TOWELS has 6, hex "6", which padLeft is asked to
      // widen to two characters.
      String cycleValueHex = ModelUtilities.padLeft(Integer.toHexString(this.getCycleCode(this.selectedCycle)), 2, null);
      ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x2020", cycleValueHex);
      // The delay picked on the picker, or "0000" (start now) when it wasn't changed.
      String delayTimeHex = this.delayTimeChanged ? this.delayStartTimeHex : "0000";
      ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x2038", delayTimeHex);

      showPleaseWaitWindow = true;
    }

    // check if it is already shown
    if (this.waitingPopup == null && showPleaseWaitWindow) {
      {
        this.waitingPopup =
            new PopupForWaiting(
                this.getActivity(),
                this.getActivity().getString(R.string.popup_please_wait),
                this.getActivity().getString(R.string.notification_wait_content_cloud));
        this.waitingPopup.show();
      }
    }

    // Posted whenever a popup exists, including one from an earlier save, so each such click adds
    // another delayed dismiss; the no-argument Handler posts to the calling thread's looper, here
    // the main thread.
    if (this.waitingPopup != null) {
      // handle timeout after 10 seconds
      new Handler()
          .postDelayed(
              new Runnable() {
                @Override
                public void run() {
                  dismissWaitingPopup();
                }
              },
              10000);
    }
  }

  private void subscribeToErds() {
    WebSocketManger sockets = WebSocketManger.Companion.getInstance();

    // Null checks make repeated calls harmless; only disposeSubscriptions resets the fields so new
    // subscriptions can be made.
    if (this.allErdSubscription == null) {
      this.allErdSubscription =
          sockets.getSubjectRecevieAllErd().subscribe(event -> onAllErdReceived(event));
    }

    if (this.erdSubscription == null) {
      // Single-ERD events carry the appliance JID first and the changed ERD pair second;
      // onErdReceived filters on the JID.
      this.erdSubscription =
          sockets.getSubjectReceiveErd().subscribe(event -> onErdReceived(event.getFirst(), event.getSecond()));
    }
  }

  // endregion

  // region Update UI

  private void refreshUi() {
    String jid = this.applianceActivity.getIntent().getStringExtra("SelectedJid");

    // Each ERD is parsed for this appliance and cast to its dryer type; this local selectedCycle
    // is the ERD object and shadows the field of the same name, which holds a cycle name.
    ErdDryerCycleSelected selectedCycle =
        (ErdDryerCycleSelected) ErdStrip.parseErdFromDevice(jid, "0x200a");
    ErdDryerCurrentState currentState =
        (ErdDryerCurrentState) ErdStrip.parseErdFromDevice(jid, "0x2000");
    ErdDryerMainCycleState cycleState =
        (ErdDryerMainCycleState) ErdStrip.parseErdFromDevice(jid, "0x201c");
    ErdDryerSubCycleState subCycleState =
        (ErdDryerSubCycleState) ErdStrip.parseErdFromDevice(jid, "0x2001");
    ErdSingleInteger delayStartTime =
        (ErdDryerDelayStartTime) ErdStrip.parseErdFromDevice(jid, "0x2038");
    ErdSingleInteger timeRemainTime =
        (ErdDryerTimeRemaining) ErdStrip.parseErdFromDevice(jid, "0x2007");
    ErdDryerRemoteEnable remoteEnable =
        (ErdDryerRemoteEnable) ErdStrip.parseErdFromDevice(jid, "0x2039");
    ErdDryerAvailableConnectedCycle availableConnectedCycles =
        (ErdDryerAvailableConnectedCycle) ErdStrip.parseErdFromDevice(jid, "0x2021");
    // Empties whatever list the field held, then either points the field at the device's list or
    // fills it with the single dash entry, so the picker always gets at least one item.
    this.connectedCycles.clear();

    if (availableConnectedCycles.availableCycles != null && availableConnectedCycles.availableCycles.size() > 0) {
      this.connectedCycles = availableConnectedCycles.availableCycles;
    } else {
      this.connectedCycles.add(dashText);
    }

    // Displayed values are cleared before the range changes so an old array never has to cover a
    // new, larger max; the new array is set only after min and max.
    this.pickerConnectedCycle.setDisplayedValues(null);
    this.pickerConnectedCycle.setMinValue(0);
    this.pickerConnectedCycle.setMaxValue(connectedCycles.size() - 1);
    this.pickerConnectedCycle.setDisplayedValues(connectedCycles.toArray(new String[0]));
    this.pickerConnectedCycle.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    this.pickerConnectedCycle.setWrapSelectorWheel(false);
    // Saving is off so the framework does not restore an old index over the value chosen from
    // ERDs.
    this.pickerConnectedCycle.setSaveFromParentEnabled(false);
    this.pickerConnectedCycle.setSaveEnabled(false);

    this.pickerDelayStartTime.setDisplayedValues(delayTimeOptions);
    this.pickerDelayStartTime.setMinValue(0);
    this.pickerDelayStartTime.setMaxValue(delayTimeOptions.length - 1);
    this.pickerDelayStartTime.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    this.pickerDelayStartTime.setWrapSelectorWheel(false);
    this.pickerDelayStartTime.setSaveFromParentEnabled(false);
    this.pickerDelayStartTime.setSaveEnabled(false);

    String hour = null;
    String minutes = null;
    String timeRemainHour = null;
    String timeRemainMinute = null;
    String timeRemainSeconds = null;

    // if the dryer is not off, show its current settings
    if (!currentState.statusText.equalsIgnoreCase(ErdDryerCurrentState.offLabel2)) {
      // initialize selectedCycle in case no proper value gotten from ERDs
      if (connectedCycles.size() > 0) {
        this.selectedCycle = connectedCycles.get(0);
      }

      for (int i = 0; i < this.connectedCycles.size(); i++) {
        // Device cycle names are upper-cased before comparing, so list entries match only in upper
        // case; with no match the picker value is not set here while selectedCycle stays the first
        // entry.
        if (this.connectedCycles.get(i).equals(selectedCycle.cycleName.toUpperCase())) {
          this.pickerConnectedCycle.setValue(i);
          this.selectedCycle = connectedCycles.get(i);
          break;
        }
      }

      // Delay is in minutes. Example: 90 gives hour "1" and minutes "30", so only a "1 HR" option
      // can match and the 30 minutes are dropped; 45 gives hour "0" and looks for "45 MIN".
      hour = delayStartTime.value / 60 + "";
      minutes = delayStartTime.value % 60 + "";
      String delayTime = null;

      if ((hour.isEmpty() || hour.equals("0"))) {
        delayTime = minutes + " MIN";
        for (int i = 0; i < this.delayTimeOptions.length; i++) {
          if (this.delayTimeOptions[i].equals(delayTime)) {
            this.pickerDelayStartTime.setValue(i);
            this.delayStartTimeHex = this.formatDelayHex(this.delayTimeOptions[i]);
            // A match also marks the delay as changed, so saving without touching the picker
            // resends the device's current delay.
            this.delayTimeChanged = true;
            break;
          }
        }

      } else {
        delayTime = hour + " HR";
        for (int i = 0; i < this.delayTimeOptions.length; i++) {
          if (this.delayTimeOptions[i].equals(delayTime)) {
            this.pickerDelayStartTime.setValue(i);
            this.delayStartTimeHex = this.formatDelayHex(this.delayTimeOptions[i]);
            this.delayTimeChanged = true;
            break;
          }
        }
      }

      // Time remaining is in seconds. Example: 3725 gives 1 hour, 2 minutes, 5 seconds; a zero
      // hour or minute hides both its value and label, while seconds are always written.
      timeRemainHour = timeRemainTime.value / 3600 + "";
      timeRemainMinute = timeRemainTime.value % 3600 / 60 + "";
      timeRemainSeconds = timeRemainTime.value % 60 + "";

      if (!timeRemainHour.equals("0")) {
        this.textTimeRemainingTimeHour.setText(timeRemainHour);
        this.textTimeRemainingTimeHour.setVisibility(View.VISIBLE);
        this.lblTimeRemainingTimeHour.setVisibility(View.VISIBLE);
      } else {
        this.textTimeRemainingTimeHour.setVisibility(View.GONE);
        this.lblTimeRemainingTimeHour.setVisibility(View.GONE);
      }

      if (!timeRemainMinute.equals("0")) {
        this.textTimeRemainingTimeMinute.setText(timeRemainMinute);
        this.textTimeRemainingTimeMinute.setVisibility(View.VISIBLE);
        this.lblTimeRemainingTimeMinute.setVisibility(View.VISIBLE);
      } else {
        this.textTimeRemainingTimeMinute.setVisibility(View.GONE);
        this.lblTimeRemainingTimeMinute.setVisibility(View.GONE);
      }
      this.textTimeRemainingTimeSeconds.setText(timeRemainSeconds);

      if (remoteEnable.enabled) {
        this.switchRemoteStatusOn.setChecked(true);
      } else {
        this.switchRemoteStatusOn.setChecked(false);
      }

      // Same auto-time rule as the picker listener, applied to the cycle chosen above.
      if (this.selectedCycle != null && isAutoTimeCycle(this.selectedCycle)) {
        this.timeRemainingDisplay.setVisibility(View.GONE);
        this.timeRemainingAuto.setVisibility(View.VISIBLE);
      } else {
        this.timeRemainingDisplay.setVisibility(View.VISIBLE);
        this.timeRemainingAuto.setVisibility(View.GONE);
      }
    }
    // if the dryer is off, reset all
    else {
      // Off state: index 0 on both pickers and zeros in the time fields; selectedCycle null makes
      // save a no-op until a refresh or a picker change sets a cycle.
      this.pickerConnectedCycle.setValue(0);
      this.pickerDelayStartTime.setValue(0);
      this.textTimeRemainingTimeHour.setText("0");
      this.textTimeRemainingTimeMinute.setText("0");
      this.textTimeRemainingTimeSeconds.setText("0");
      this.switchRemoteStatusOn.setChecked(true); // remote enable show as on
      this.selectedCycle = null;
    }

    // disable remote enable switch
    this.switchRemoteStatusOn.setEnabled(false);
  }

  /**
   * True for the seventeen cycle names whose time remaining is replaced by timeRemainingAuto;
   * matching is exact and case-sensitive, and a null argument would throw, so both callers check
   * for null first.
   */
  public boolean isAutoTimeCycle(String autoCycle) {
    switch (autoCycle) {
      case "MIXED":
      case "HEAVY":
      case "SYNTHETICS":
      case "SILK":
      case "DENIM":
      case "HYGIENE":
      case "SHEETS":
      case "BULKY":
      case "EASY IRON":
      case "ACTIVE WEAR":
      case "SPORTS":
      case "OUTDOOR":
      case "DELICATE":
      case "ULTRA DELICATE":
      case "COTTONS":
      case "TOWELS":
      case "EVERYDAY":
        {
          return true;
        }
      default:
        {
          return false;
        }
    }
  }

  // endregion

  // region Helpers

  private int getCycleCode(String cycleName) {
    // Holds the code written to ERD 0x2020; any name without a case keeps -1, which saveSettings
    // treats as nothing to send. Both "20°C" and "20 DEGREE" map to 51.
    int cycleCode = -1;
    ApplianceMangerKt.Companion.getInstance().getType(this.applianceJid);
    switch (cycleName) {
      case "COTTONS":
        {
          cycleCode = 128;
          break;
        }
      case "TIMED DRY":
        {
          cycleCode = 131;
          break;
        }
      case "ACTIVE WEAR":
        {
          cycleCode = 130;
          break;
        }
      case "DRUM CLEAN":
        {
          cycleCode = 44;
          break;
        }
      case "SANITISE":
        {
          cycleCode = 5;
          break;
        }
      case "HAND WASH":
        {
          cycleCode = 12;
          break;
        }
      case "ALLERGY":
        {
          cycleCode = 16;
          break;
        }
      case "TOWELS":
        {
          cycleCode = 6;
          break;
        }
      case "JEANS":
        {
          cycleCode = 11;
          break;
        }
      case "SOAK":
        {
          cycleCode = 33;
          break;
        }
      case "SPIN":
        {
          cycleCode = 37;
          break;
        }
      case "RINSE":
        {
          cycleCode = 18;
          break;
        }
      case "QUICK 30":
        {
          cycleCode = 47;
          break;
        }
      case "QUICK 15":
        {
          cycleCode = 46;
          break;
        }
      case "EASY IRON":
        {
          cycleCode = 48;
          break;
        }
      case "SPORTS":
        {
          cycleCode = 49;
          break;
        }
      case "MIXED":
        {
          cycleCode = 137;
          break;
        }
      case "WARM UP":
        {
          cycleCode = 140;
          break;
        }
      case "BULKY":
        {
          cycleCode = 4;
          break;
        }
      case "HEAVY":
        {
          cycleCode = 15;
          break;
        }
      case "SYNTHETICS":
        {
          cycleCode = 41;
          break;
        }
      case "SILK":
        {
          cycleCode = 42;
          break;
        }
      case "DENIM":
        {
          cycleCode = 43;
          break;
        }
      case "HYGIENE":
        {
          cycleCode = 152;
          break;
        }
      case "SHEETS":
        {
          cycleCode = 45;
          break;
        }
      case "EVERYDAY":
        {
          cycleCode = 38;
          break;
        }
      case "OUTDOOR":
        {
          cycleCode = 154;
          break;
        }
      case "SOFT TOYS":
        {
          cycleCode = 39;
          break;
        }
      case "SNEAKERS":
        {
          cycleCode = 40;
          break;
        }
      case "PRE IRON":
        {
          cycleCode = 151;
          break;
        }
      case "WOOL":
        {
          cycleCode = 34;
          break;
        }
      case "DELICATE":
        {
          cycleCode = 13;
          break;
        }
      case "ULTRA DELICATE":
        {
          cycleCode = 155;
          break;
        }
      case "RACK DRY":
        {
          cycleCode = 143;
          break;
        }
      case "COOL AIR":
        {
          cycleCode = 153;
          break;
        }
      case "20\u00b0C":
      case "20 DEGREE":
        {
          cycleCode = 51;
          break;
        }
      case "ECO 40-60":
        {
          cycleCode = 50;
          break;
        }
      case "STEAM FRESHEN":
        {
          cycleCode = 134;
          break;
        }
      case "STEAM REFRESH":
        {
          cycleCode = 7;
          break;
        }
      default:
        {
          break;
        }
    }
    return cycleCode;
  }

  /**
   * Example: "2 HR" gives 120 minutes and "0078"; "30 MIN" gives 30 and "001E". %04X yields
   * upper-case hex, zero-padded to four digits.
   */
  private String formatDelayHex(String delayTime) {
    int value = 0;

    if (delayTime.contains(" HR")) {
      value = Integer.parseInt(delayTime.replace(" HR", "")) * 60;
    } else {
      value = Integer.parseInt(delayTime.replace(" MIN", ""));
    }

    return String.format("%04X", value);
  }

  /**
   * Any single-ERD change for this appliance ends a pending save: the popup is dismissed and the
   * fragment pops the back stack, leaving this screen; the refresh runs in either case.
   */
  public void onErdReceived(@NotNull String jid, @NotNull Pair<String, String> event) {
    if (applianceJid.equals(jid)) {
      if (this.waitingPopup != null) {
        this.dismissWaitingPopup();
        getFragmentManager().popBackStack();
      }

      this.refreshUi();
    }
  }

  /**
   * Answers the all-ERD request from onResume or any full update; only this appliance's JID
   * triggers a refresh.
   */
  public void onAllErdReceived(@NotNull Pair<String, HashMap<String, String>> event) {
    if (applianceJid.equals(event.getFirst())) {
      this.refreshUi();
    }
  }

  // endregion

}
