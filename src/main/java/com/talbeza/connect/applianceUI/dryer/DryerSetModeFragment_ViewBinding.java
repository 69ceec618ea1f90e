/*
 * Binds DryerSetModeFragment's annotated view fields and its save button to the views of an
 * inflated layout, and undoes that binding. ButterKnife.bind in the fragment's onCreateView
 * creates it, and the constructor looks each view up by id in source and casts it to the field's
 * type; a missing view makes Utils throw, with the quoted field or method text in the message. The
 * save button forwards clicks to onClickSaveButtonRoot through a DebouncingOnClickListener, which
 * drops clicks that arrive in quick succession. unbind, called from onDestroyView, nulls every
 * field the constructor set and may run only once per instance.
 */
package com.talbeza.connect.applianceUI.dryer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;
import com.talbeza.connect.viewUtility.StyledSwitch;

public class DryerSetModeFragment_ViewBinding implements Unbinder {

  /**
   * Fragment whose fields get filled; it is null after unbind, which is how a second unbind is
   * detected.
   */
  private DryerSetModeFragment target;

  /**
   * Kept so unbind can remove the click listener it was given.
   */
  private View saveButton;

  @UiThread
  public DryerSetModeFragment_ViewBinding(DryerSetModeFragment target, View source) {
    this.target = target;

    // Each id must exist in the inflated layout, or construction throws at once and no binding is
    // returned.
    target.pickerConnectedCycle = Utils.findRequiredViewAsType(source, R.id.picker_connected_cycle,
        "field 'pickerConnectedCycle'", NumberPicker.class);
    target.layoutConnectedCycleDetail = Utils.findRequiredView(source, R.id.layout_connected_cycle_detail,
        "field 'layoutConnectedCycleDetail'");
    target.layoutConnectedCycle = Utils.findRequiredView(source, R.id.layout_connected_cycle,
        "field 'layoutConnectedCycle'");
    target.textSelectedConnectedCycle = Utils.findRequiredViewAsType(source, R.id.text_connected_cycle_detail,
        "field 'textSelectedConnectedCycle'", TextView.class);
    target.btnConnectedCycleInfo = Utils.findRequiredViewAsType(source, R.id.btn_connected_cycle_info, "field 'btnConnectedCycleInfo'", ImageView.class);
    target.pickerDelayStartTime = Utils.findRequiredViewAsType(source, R.id.picker_delay_start_time,
        "field 'pickerDelayStartTime'", NumberPicker.class);
    target.layoutDelayTimeDetail = Utils.findRequiredView(source, R.id.layout_delay_start_time_detail,
        "field 'layoutDelayTimeDetail'");
    target.layoutDelayTime = Utils.findRequiredView(source, R.id.layout_delay_start_time,
        "field 'layoutDelayTime'");
    target.textSelectedDelayTime = Utils.findRequiredViewAsType(source, R.id.text_delay_start_time_detail,
        "field 'textSelectedDelayTime'", TextView.class);
    target.textTimeRemainingTimeHour = Utils.findRequiredViewAsType(source, R.id.time_remaining_hour_value,
        "field 'textTimeRemainingTimeHour'", TextView.class);
    target.textTimeRemainingTimeMinute = Utils.findRequiredViewAsType(source, R.id.time_remaining_minute_value,
        "field 'textTimeRemainingTimeMinute'", TextView.class);
    target.textTimeRemainingTimeSeconds = Utils.findRequiredViewAsType(source, R.id.time_remaining_seconds_value,
        "field 'textTimeRemainingTimeSeconds'", TextView.class);
    target.lblTimeRemainingTimeHour = Utils.findRequiredViewAsType(source, R.id.time_remaining_text_hr,
        "field 'lblTimeRemainingTimeHour'", TextView.class);
    target.lblTimeRemainingTimeMinute = Utils.findRequiredViewAsType(source, R.id.time_remaining_text_min,
        "field 'lblTimeRemainingTimeMinute'", TextView.class);
    target.lblTimeRemainingTimeSeconds = Utils.findRequiredViewAsType(source, R.id.time_remaining_text_sec,
        "field 'lblTimeRemainingTimeSeconds'", TextView.class);
    target.layoutTimer = Utils.findRequiredView(source, R.id.layout_remote_enable, "field 'layoutTimer'");
    target.switchRemoteStatusOn = Utils.findRequiredViewAsType(source, R.id.switch_remote_enable,
        "field 'switchRemoteStatusOn'", StyledSwitch.class);
    target.textSelectedTime = Utils.findRequiredViewAsType(source, R.id.text_remote_enable_detail,
        "field 'textSelectedTime'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
    target.functionDivider = Utils.findRequiredViewAsType(source, R.id.function_divider, "field 'functionDivider'", ImageView.class);
    target.subCycleDivider = Utils.findRequiredViewAsType(source, R.id.sub_cycle_divider, "field 'subCycleDivider'", ImageView.class);
    target.delayTimeDivider = Utils.findRequiredViewAsType(source, R.id.delay_start_time_divider, "field 'delayTimeDivider'", ImageView.class);
    target.timeRemainingDivider = Utils.findRequiredViewAsType(source, R.id.time_remaining_divider, "field 'timeRemainingDivider'", ImageView.class);
    target.remoteStatusDivider = Utils.findRequiredViewAsType(source, R.id.remote_enable_divider, "field 'remoteStatusDivider'", ImageView.class);
    target.timeRemainingContainer = Utils.findRequiredViewAsType(source, R.id.time_remaining_container,
            "field 'timeRemainingContainer'", RelativeLayout.class);
    target.timeRemainingAuto = Utils.findRequiredViewAsType(source, R.id.time_remaining_auto,
            "field 'timeRemainingAuto'", TextView.class);
    target.timeRemainingDisplay = Utils.findRequiredViewAsType(source, R.id.time_remaining_display,
            "field 'timeRemainingDisplay'", LinearLayout.class);
    target.textExplanation = Utils.findRequiredViewAsType(source, R.id.text_explanation,
            "field 'textExplanation'", TextView.class);
    // Looked up as a plain View because the click handler needs no cast; the description names the
    // method for the error message.
    saveButton = Utils.findRequiredView(source, R.id.btn_save, "method 'onClickSaveButtonRoot'");

    saveButton.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClickSaveButtonRoot();
          }
        });
  }

  /**
   * Every field set in the constructor is cleared here, so fragment code that reads a view after
   * onDestroyView gets null.
   */
  @Override
  @CallSuper public void unbind() {
    // Local copy keeps access to the fragment after the field is cleared.
    DryerSetModeFragment target = this.target;

    if (target == null) {
      // A second call on the same instance ends here.
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    target.pickerConnectedCycle = null;
    target.layoutConnectedCycleDetail = null;
    target.layoutConnectedCycle = null;
    target.textSelectedConnectedCycle = null;
    target.btnConnectedCycleInfo = null;
    target.pickerDelayStartTime = null;
    target.layoutDelayTimeDetail = null;
    target.layoutDelayTime = null;
    target.textSelectedDelayTime = null;
    target.textTimeRemainingTimeHour = null;
    target.textTimeRemainingTimeMinute = null;
    target.textTimeRemainingTimeSeconds = null;
    target.lblTimeRemainingTimeHour = null;
    target.lblTimeRemainingTimeMinute = null;
    target.lblTimeRemainingTimeSeconds = null;
    target.layoutTimer = null;
    target.switchRemoteStatusOn = null;
    target.textSelectedTime = null;
    target.subTitle = null;
    target.functionDivider = null;
    target.subCycleDivider = null;
    target.delayTimeDivider = null;
    target.timeRemainingDivider = null;
    target.remoteStatusDivider = null;
    target.timeRemainingContainer = null;
    target.timeRemainingAuto = null;
    target.timeRemainingDisplay = null;
    target.textExplanation = null;

    // Removing the listener drops the button's reference to this binding and, through it, to the
    // fragment.
    saveButton.setOnClickListener(null);
    saveButton = null;
  }
}
