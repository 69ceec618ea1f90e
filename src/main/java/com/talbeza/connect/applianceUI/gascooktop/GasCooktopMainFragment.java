/*
 * Shows a gas cooktop's burner state, control lock and timer, and sends timer and lock settings
 * through the hosting activity. onCreateView binds the views and reads the appliance id from the
 * activity. onStart subscribes to two WebSocket streams and onStop disposes them. Any message
 * whose device id matches the appliance id triggers refreshStatus, which re-parses the stored
 * state and redraws the burner text, lock icon and timer. Taps on the timer text, the timer switch
 * and the Set and Cancel buttons switch between the information layout and the time picker layout,
 * and showTimer formats every duration shown.
 */
package com.talbeza.connect.applianceUI.gascooktop;

import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.gascooktop.ErdGasCooktopNotification;
import com.talbeza.connect.erdStrip.gascooktop.ErdGasCooktopStatus;
import com.talbeza.connect.erdStrip.gascooktop.ErdGasCooktopTimer;
import com.talbeza.connect.erdStrip.gascooktop.ErdGasValveStatus;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;
import com.talbeza.connect.viewUtility.SpinningCircleView;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

/**
 * This fragment shows the gas cooktop status in real time.
 */
public class GasCooktopMainFragment extends AnalyticsFragmentV4  {

  /**
   * Empty until onCreateView copies it from the activity; incoming messages are compared against
   * it, so none match before then.
   */
  private String applianceId = "";
  private FpPopupWithOneButton popup;
  /**
   * Held so onStop can dispose them; null means not subscribed, which subscribeToErd checks so it
   * never subscribes twice.
   */
  private Disposable allErdSubscription, erdSubscription;
  @BindString(R.string.dashboard_timer_format) String timeFormat;
  @BindString(R.string.dashboard_timer_min_format) String minFormat;

  /**
   * Set in onCreateView by casting the host activity; every setting is sent through its
   * saveSetting.
   */
  private GasCooktopMainActivity activity;

  @BindView(R.id.burner_label) TextView burnerlabel;
  @BindView(R.id.timer_view) TextView timerTextView;
  @BindView(R.id.burner_status_view) TextView burnerStatusView;
  @BindView(R.id.timer_switch) SwitchCompat timerSwitch;
  @BindView(R.id.control_lock_switch) SwitchCompat controlLockSwitch;
  @BindView(R.id.circle_view) SpinningCircleView circleView;
  @BindView(R.id.lock_icon) View lockImageView;
  @BindView(R.id.info_layout) View informationLayout;
  @BindView(R.id.timer_set_layout) View timerSetLayout;
  @BindView(R.id.time_picker) TimePicker timePicker;

  private Unbinder unbinder = null;

  /**
   * Nulls both fields after disposing, so the next subscribeToErd creates fresh subscriptions.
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

  /**
   * Subscribes each stream only when its field is null, so a repeat call while subscribed adds no
   * second handler. Both handlers end in refreshStatus for a matching device id.
   */
  private void subscribeToErd() {
    WebSocketManger webSocketManger = WebSocketManger.Companion.getInstance();
    if (allErdSubscription == null) {
      allErdSubscription = webSocketManger.getSubjectRecevieAllErd().subscribe(this::onAllErdReceived);
    }
    if (erdSubscription == null) {
      erdSubscription = webSocketManger.getSubjectReceiveErd().subscribe(p -> onErdReceived(p.getFirst(), p.getSecond()));
    }
  }

  /** updates the fragment with all current erd information */
  private void refreshStatus(String jid) {
    String dash = getString(R.string.dash);

    String off = getString(R.string.off).toUpperCase();
    String on = getString(R.string.on).toUpperCase();
    String status = on;
    boolean controlLock = false;

    // Valve state sets the first status: 2 or 3 read as off, 1 or 5 as on, and 0, 4 or any other
    // value as the dash. The valve-open flag becomes the lock flag. If nothing parses, status
    // stays on and the lock stays false.
    ErdGasValveStatus statusValue = ErdGasValveStatus.parseAirFilterStatus(applianceId);

    if (statusValue != null) {
      switch (statusValue.valveState) {
        case 2:
        case 3:
          status = off;
          break;
        case 5:
          status = on;
          break;
        case 1:
          status = on;
          break;
        case 0:
        case 4:
        default:
          status = dash;
          break;
      }
      controlLock = statusValue.valveOpen;
    }

    // When the status reads on, the lock flag is dropped and the cooktop status string decides
    // instead. It is compared case-insensitively with the off text and the dash, and anything else
    // counts as on.
    if (status.equals(on)) { // display the erd status
      // ERD status
      ErdGasCooktopStatus programNotification = ErdGasCooktopStatus.parseAirFilterStatus(applianceId);
      controlLock = false;
      if (programNotification.status.equalsIgnoreCase(off)) {
        status = off;
      } else if (!programNotification.status.equalsIgnoreCase(dash)) {
        status = on;
      } else {
        status = dash;
      }
    }

    // The lock can only be true when statusValue parsed, so reading its valveState here never
    // meets null. State 3 flashes the text and icon; other states stop the flash.
    if (controlLock) {
      // controls are locked
      burnerStatusView.setText(R.string.off);
      lockImageView.setVisibility(View.VISIBLE);
      controlLockSwitch.setChecked(true);
      if (statusValue.valveState == 3) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.flashing_led_500);
        burnerStatusView.startAnimation(animation);
        lockImageView.startAnimation(animation);
      } else {
        burnerStatusView.clearAnimation();
        lockImageView.clearAnimation();
      }
    } else {
      // update gas burner Status
      burnerStatusView.setText(status);
      burnerStatusView.clearAnimation();
      lockImageView.clearAnimation();
      lockImageView.setVisibility(View.INVISIBLE);
      controlLockSwitch.setChecked(false);
    }

    // A positive timer value is split by 60, so 125 gives 2 and 5, passed as showTimer's hour and
    // minute. Otherwise an active notification shows a zero timer, and with neither the timer text
    // is cleared and hidden.
    final int timerValue = ErdGasCooktopTimer.parseAirFilterStatus(jid).timerValue;
    if (timerValue > 0) {
      final int min = timerValue / 60;
      final int sec = timerValue % 60;

      showTimer(min, sec, false);
      timerSwitch.setChecked(true);
    } else {
      ErdGasCooktopNotification notification = ErdGasCooktopNotification.parseAirFilterStatus(jid);
      if (notification != null && notification.active) {
        showTimer(0, 0, notification.active);
        timerSwitch.setChecked(true);
      } else {
        timerTextView.setText("");
        timerTextView.setVisibility(View.GONE);
        timerSwitch.setChecked(false);
      }
    }
  }

  /** shows the confirm dialog upon lock user interaction */
  public void showLockConfirmDialog() {
    // Yes sends the lock setting and keeps the switch on. No turns the switch back off, since the
    // touch handler kept the switch from toggling itself.
    PopupWithTwoButton dialog = new PopupWithTwoButton(
        getActivity(), getString(R.string.gas_cooktop_lock_confirm_title),
        getString(R.string.gas_cooktop_lock_confirm_message),
        getString(R.string.yes), getString(R.string.no),
        new MaterialDialog.ButtonCallback() {
          @Override
          public void onNegative(MaterialDialog dialog) {
            controlLockSwitch.setChecked(false);
          }

          @Override
          public void onPositive(MaterialDialog dialog) {
            activity.saveSetting("0x5901", "01");
            controlLockSwitch.setChecked(true);
          }});
    dialog.show();
  }

  /** shows the warning dialog upon unlock user interaction */
  public void showLockWarningDialog() {
    // Kept in a field so the button listener can dismiss it. OK only dismisses and leaves the
    // switch checked; no setting is sent.
    popup = new FpPopupWithOneButton(getActivity(), getString(R.string.gas_cooktop_lock_warning_title), getString(R.string.gas_cooktop_lock_warning_message), getString(R.string.ok), false);
    popup.findViewById(R.id.fp_dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popup.dismiss();
        controlLockSwitch.setChecked(true);
      }});
    popup.show();
  }

  /**
   * Only the device id in the pair is checked; the map is not read, since refreshStatus re-parses
   * state by appliance id.
   */
  public void onAllErdReceived(@NotNull Pair<String, HashMap<String, String>> p) {
    if (applianceId.equals(p.getFirst())) {
      refreshStatus(applianceId);
    }
  }

  /**
   * The pair is not read; a matching device id redraws the whole view.
   */
  public void onErdReceived(@NotNull String deviceId, @NotNull Pair<String, String> p) {
    if (applianceId.equals(deviceId)) {
      refreshStatus(deviceId);
    }
  }

  @Override
  public void onDestroyView() {
    // unbinder is null if onCreateView never ran; unbind clears the bound view fields.
    if (unbinder != null) {
      unbinder.unbind();
    }
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    // Labels are set before the redraw. refreshStatus runs on each resume because onStop disposed
    // the subscriptions, so no updates were drawn in the meantime.
    timerSwitch.setText(R.string.timer);
    controlLockSwitch.setText(R.string.control_lock);
    burnerlabel.setText(R.string.dashboard_gas_burners);
    super.onResume();
    refreshStatus(applianceId);
  }

  @Override
  public void onStart() {
    // Subscriptions live only between onStart and onStop, which disposes them.
    super.onStart();
    subscribeToErd();
  }

  @Override
  public void onStop() {
    disposeSubscriptions();
    super.onStop();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Binding has to come first, because the picker and layout calls below use the bound fields.
    View view = inflater.inflate(R.layout.fragment_gascooktop_main, container, false);
    unbinder = ButterKnife.bind(this, view);

    timePicker.setIs24HourView(true);
    // setHour and setMinute exist from API 23; older releases use setCurrentHour and
    // setCurrentMinute.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      timePicker.setHour(0);
      timePicker.setMinute(0);
    } else {
      timePicker.setCurrentHour(0);
      timePicker.setCurrentMinute(0);
    }

    circleView.refreshView();
    timerSetLayout.setVisibility(View.INVISIBLE);
    // The cast fails if the host is any other activity type; applianceId is read only here.
    activity = (GasCooktopMainActivity) getActivity();
    applianceId = activity.getJid();

    // The lock switch starts hidden, though refreshStatus and the dialogs still set its checked
    // state.
    controlLockSwitch.setVisibility(View.GONE);
    return view;
  }

  // Gas Cooktop Main Dialogs Controls

  @OnTouch(R.id.control_lock_switch) boolean onControlLockTouchEvent(MotionEvent ev) {
    // Only the up action opens a dialog: the warning for a checked switch, the confirmation for an
    // unchecked one. Returning true consumes it, so the switch does not toggle itself; other
    // actions return false and pass through.
    if (ev.getAction() == MotionEvent.ACTION_UP) {
      if (controlLockSwitch.isChecked()) {
        showLockWarningDialog();
      } else {
        showLockConfirmDialog();
      }
      return true;
    }
    return false;
  }

  @OnClick(R.id.timer_view) void onClickedTimerView() {
    int hour = 0;
    int min = 0;

    // Here the stored value is read as minutes, so 90 loads 1 hour 30 into the picker; zero or
    // less leaves 0:00.
    int timerValue = ErdGasCooktopTimer.parseAirFilterStatus(applianceId).timerValue;
    if (timerValue > 0) {
      hour = timerValue / 60;
      min = timerValue % 60;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      timePicker.setHour(hour);
      timePicker.setMinute(min);
    } else {
      timePicker.setCurrentHour(hour);
      timePicker.setCurrentMinute(min);
    }

    informationLayout.setVisibility(View.INVISIBLE);
    timerSetLayout.setVisibility(View.VISIBLE);
  }

  @OnClick(R.id.cancel) void onTimeSettingCanceled() {
    // Non-empty timer text means a timer is showing, so the switch stays on; otherwise closing the
    // picker turns it off.
    if (timerTextView.getText().length() > 0) {
      informationLayout.setVisibility(View.VISIBLE);
      timerSetLayout.setVisibility(View.INVISIBLE);
      timerTextView.setVisibility(View.VISIBLE);
      timerSwitch.setChecked(true);
    } else {
      informationLayout.setVisibility(View.VISIBLE);
      timerSetLayout.setVisibility(View.INVISIBLE);
      timerSwitch.setChecked(false);
    }
  }

  @OnClick(R.id.set) void onTimeSet() {
    informationLayout.setVisibility(View.VISIBLE);
    timerSetLayout.setVisibility(View.INVISIBLE);

    int hour;
    int min;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      hour = timePicker.getHour();
      min = timePicker.getMinute();
    } else {
      hour = timePicker.getCurrentHour();
      min = timePicker.getCurrentMinute();
    }

    // Any hour of 10 or more is capped to 9:59, the largest duration this sends.
    if (hour >= 10) {
      hour = 9;
      min = 59;
    }

    // 0:00 sends nothing and redraws from the stored state instead.
    if (hour == 0 && min == 0) {
      refreshStatus(applianceId);
    } else {
      // Total minutes go out as at least four lowercase hex digits, so 1:30 gives 90, sent as
      // 005a. The other setting is always sent just before it.
      int totMin = hour * 60 + min;

      String setValue = String.format("%04x", totMin);
      activity.saveSetting("0x5020", "000000000000");
      activity.saveSetting("0x5105", setValue);
      showTimer(hour, min, false);
    }
  }

  @OnClick(R.id.timer_switch) void onTimeSwitchClicked() {
    // The click arrives after the switch has toggled, so isChecked is the new state; on opens the
    // picker.
    if (timerSwitch.isChecked()) {
      informationLayout.setVisibility(View.INVISIBLE);
      timerSetLayout.setVisibility(View.VISIBLE);
    } else {
      // Turning the switch off while the picker is open acts like Cancel. Otherwise the picker is
      // reset, zeros are sent in the same order as in onTimeSet, and the timer text is cleared and
      // hidden.
      if (timerSetLayout.getVisibility() == View.VISIBLE) {
        onTimeSettingCanceled();
      } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          timePicker.setHour(0);
          timePicker.setMinute(0);
        } else {
          timePicker.setCurrentHour(0);
          timePicker.setCurrentMinute(0);
        }

        activity.saveSetting("0x5020", "000000000000");
        activity.saveSetting("0x5105", "0000");
        showTimer(0, 0, false);

        timerTextView.setText("");
        timerTextView.setVisibility(View.GONE);
        timerSetLayout.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Uses the hours-and-minutes format when hours are positive or the timer is active, and the
   * minutes-only format otherwise. An 'H' or 'M' found after the first character has two or three
   * characters, starting at it, drawn at 80% size.
   */
  private void showTimer(int hour, int min, boolean isActive) {
    String timer;
    if (hour > 0 || isActive) {
      timer = String.format(timeFormat, hour, min);
    } else {
      timer = String.format(minFormat, min);
    }
    int hIndex = timer.indexOf('H');
    int mIndex = timer.indexOf('M');

    SpannableString ss = new SpannableString(timer);
    if (hIndex > 0) {
      ss.setSpan(new RelativeSizeSpan(0.8f), hIndex, hIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    if (mIndex > 0) {
      ss.setSpan(new RelativeSizeSpan(0.8f), mIndex, mIndex + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    timerTextView.setText(ss);
    if (timerTextView.getVisibility() != View.VISIBLE) {
      timerTextView.setVisibility(View.VISIBLE);
    }
  }
}
