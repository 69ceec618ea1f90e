/*
 * Connects a DishDrawerSetModeTempFragment to its settings-screen views and routes two taps to the
 * fragment. The views fall into rows for wash cycle, cycle option, sound level, delay start time,
 * zone selection and control lock. Each row binds a number picker, a detail layout, a row layout
 * and a text view for the selected value. Further views cover a time-remaining block with hour,
 * minute and second values and labels, a remote-enable row, dividers, a subtitle and an
 * explanation text. Taps on the delay-start switch and on the save button call fragment methods.
 * unbind nulls every field it set and removes both listeners, once only.
 */
package com.talbeza.connect.applianceUI.dishdrawer;

import android.view.View;
import android.widget.ImageView;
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

public class DishDrawerSetModeTempFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first in unbind; a null value means the binding is already
   * released.
   */
  private DishDrawerSetModeTempFragment target;

  /**
   * Holds the delay-start switch as a plain View so unbind can clear its listener without going
   * through the fragment's field.
   */
  private View viewDelayStartSwitch;

  /**
   * The save button has no fragment field; this is the only reference unbind can use to remove its
   * listener.
   */
  private View viewSave;

  @UiThread
  public DishDrawerSetModeTempFragment_ViewBinding(
      final DishDrawerSetModeTempFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a NumberPicker, so the
    // layout must contain every picker bound here.
    target.pickerWashCycle = Utils.findRequiredViewAsType(source, R.id.picker_wash_cycle, "field 'pickerWashCycle'", NumberPicker.class);
    // findRequiredView returns a plain View with no cast, so these layout fields accept any view
    // type under that id.
    target.layoutWashCycleDetail = Utils.findRequiredView(source, R.id.layout_wash_cycle_detail, "field 'layoutWashCycleDetail'");
    target.layoutWashCycle = Utils.findRequiredView(source, R.id.layout_wash_cycle, "field 'layoutWashCycle'");
    target.textSelectedWashCycle = Utils.findRequiredViewAsType(source, R.id.text_wash_cycle_detail, "field 'textSelectedWashCycle'", TextView.class);
    // Only the wash cycle row binds an extra info image; the other rows bind just picker, detail
    // layout, row layout and selected text.
    target.btnWashCycleInfo = Utils.findRequiredViewAsType(source, R.id.btn_wash_cycle_info, "field 'btnWashCycleInfo'", ImageView.class);
    target.pickerCycleOption = Utils.findRequiredViewAsType(source, R.id.picker_cycle_option, "field 'pickerCycleOption'", NumberPicker.class);
    target.layoutCycleOptionDetail = Utils.findRequiredView(source, R.id.layout_cycle_option_detail, "field 'layoutCycleOptionDetail'");
    target.layoutCycleOption = Utils.findRequiredView(source, R.id.layout_cycle_option, "field 'layoutCycleOption'");
    target.textSelectedCycleOption = Utils.findRequiredViewAsType(source, R.id.text_cycle_option_detail, "field 'textSelectedCycleOption'", TextView.class);
    target.pickerSoundLevel = Utils.findRequiredViewAsType(source, R.id.picker_sound_level, "field 'pickerSoundLevel'", NumberPicker.class);
    target.layoutSoundLevelDetail = Utils.findRequiredView(source, R.id.layout_sound_level_detail, "field 'layoutSoundLevelDetail'");
    target.layoutSoundLevel = Utils.findRequiredView(source, R.id.layout_sound_level, "field 'layoutSoundLevel'");
    target.textSelectedSoundLevel = Utils.findRequiredViewAsType(source, R.id.text_sound_level_detail, "field 'textSelectedSoundLevel'", TextView.class);
    // The delay-start picker is bound like the other pickers; the delay-start switch below has a
    // click handler, and the picker has none.
    target.pickerDelayStartTime = Utils.findRequiredViewAsType(source, R.id.picker_delay_start_time, "field 'pickerDelayStartTime'", NumberPicker.class);
    target.layoutDelayTimeDetail = Utils.findRequiredView(source, R.id.layout_delay_start_time_detail, "field 'layoutDelayTimeDetail'");
    target.layoutDelayTime = Utils.findRequiredView(source, R.id.layout_delay_start_time, "field 'layoutDelayTime'");
    target.textSelectedDelayTime = Utils.findRequiredViewAsType(source, R.id.text_delay_start_time_detail, "field 'textSelectedDelayTime'", TextView.class);
    target.pickerZoneSelection = Utils.findRequiredViewAsType(source, R.id.picker_zone_selection, "field 'pickerZoneSelection'", NumberPicker.class);
    target.layoutZoneSelectionDetail = Utils.findRequiredView(source, R.id.layout_zone_selection_detail, "field 'layoutZoneSelectionDetail'");
    target.layoutZoneSelection = Utils.findRequiredView(source, R.id.layout_zone_selection, "field 'layoutZoneSelection'");
    target.textSelectedZoneSelection = Utils.findRequiredViewAsType(source, R.id.text_zone_selection_detail, "field 'textSelectedZoneSelection'", TextView.class);
    target.pickerControlLock = Utils.findRequiredViewAsType(source, R.id.picker_control_lock, "field 'pickerControlLock'", NumberPicker.class);
    target.layoutControlLockDetail = Utils.findRequiredView(source, R.id.layout_control_lock_detail, "field 'layoutControlLockDetail'");
    target.layoutControlLock = Utils.findRequiredView(source, R.id.layout_control_lock, "field 'layoutControlLock'");
    target.textSelectedControlLock = Utils.findRequiredViewAsType(source, R.id.text_control_lock_detail, "field 'textSelectedControlLock'", TextView.class);
    // The time-remaining block binds the value text and the label text separately for hours,
    // minutes and seconds, giving six text views.
    target.textTimeRemainingTimeHour = Utils.findRequiredViewAsType(source, R.id.time_remaining_hour_value, "field 'textTimeRemainingTimeHour'", TextView.class);
    target.textTimeRemainingTimeMinute = Utils.findRequiredViewAsType(source, R.id.time_remaining_minute_value, "field 'textTimeRemainingTimeMinute'", TextView.class);
    target.textTimeRemainingTimeSeconds = Utils.findRequiredViewAsType(source, R.id.time_remaining_seconds_value, "field 'textTimeRemainingTimeSeconds'", TextView.class);
    target.lblTimeRemainingTimeHour = Utils.findRequiredViewAsType(source, R.id.time_remaining_text_hr, "field 'lblTimeRemainingTimeHour'", TextView.class);
    target.lblTimeRemainingTimeMinute = Utils.findRequiredViewAsType(source, R.id.time_remaining_text_min, "field 'lblTimeRemainingTimeMinute'", TextView.class);
    target.lblTimeRemainingTimeSeconds = Utils.findRequiredViewAsType(source, R.id.time_remaining_text_sec, "field 'lblTimeRemainingTimeSeconds'", TextView.class);
    // The switch is looked up once for two uses: cast to StyledSwitch for the fragment field, and
    // kept as a View for the click listener.
    view = Utils.findRequiredView(source, R.id.switch_delay_start_time, "field 'switchDelayStartTime' and method 'onClickDelayStartSwitch'");
    // castView throws if the view under switch_delay_start_time is not a StyledSwitch, so changing
    // the widget type in the layout breaks binding.
    target.switchDelayStartTime = Utils.castView(view, R.id.switch_delay_start_time, "field 'switchDelayStartTime'", StyledSwitch.class);
    viewDelayStartSwitch = view;
    // Debouncing drops a tap that arrives while an earlier tap is still being handled, so a rapid
    // double tap calls onClickDelayStartSwitch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDelayStartSwitch();
      }
    });
    // layoutTimer is bound to the remote-enable row layout, and textSelectedTime below to that
    // row's detail text; the field names do not follow the ids.
    target.layoutTimer = Utils.findRequiredView(source, R.id.layout_remote_enable, "field 'layoutTimer'");
    // switchRemoteStatusOn gets no click handler here; any reaction to it has to be wired by the
    // fragment itself.
    target.switchRemoteStatusOn = Utils.findRequiredViewAsType(source, R.id.switch_remote_enable, "field 'switchRemoteStatusOn'", StyledSwitch.class);
    target.textSelectedTime = Utils.findRequiredViewAsType(source, R.id.text_remote_enable_detail, "field 'textSelectedTime'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
    // Each row's divider is bound separately so the fragment can show or hide a divider together
    // with its row.
    target.washCycleDivider = Utils.findRequiredViewAsType(source, R.id.wash_cycle_divider, "field 'washCycleDivider'", ImageView.class);
    target.cycleOptionDivider = Utils.findRequiredViewAsType(source, R.id.cycle_option_divider, "field 'cycleOptionDivider'", ImageView.class);
    target.soundLevelDivider = Utils.findRequiredViewAsType(source, R.id.sound_level_divider, "field 'soundLevelDivider'", ImageView.class);
    target.delayTimeDivider = Utils.findRequiredViewAsType(source, R.id.delay_start_time_divider, "field 'delayTimeDivider'", ImageView.class);
    target.zoneSelectionDivider = Utils.findRequiredViewAsType(source, R.id.zone_selection_divider, "field 'zoneSelectionDivider'", ImageView.class);
    target.controlLockDivider = Utils.findRequiredViewAsType(source, R.id.control_lock_divider, "field 'controlLockDivider'", ImageView.class);
    target.timeRemainingDivider = Utils.findRequiredViewAsType(source, R.id.time_remaining_divider, "field 'timeRemainingDivider'", ImageView.class);
    target.remoteStatusDivider = Utils.findRequiredViewAsType(source, R.id.remote_enable_divider, "field 'remoteStatusDivider'", ImageView.class);
    // The time-remaining container is typed as RelativeLayout; a layout that changes its type
    // makes this lookup throw.
    target.timeRemainingContainer = Utils.findRequiredViewAsType(source, R.id.time_remaining_container, "field 'timeRemainingContainer'", RelativeLayout.class);
    target.textExplanation = Utils.findRequiredViewAsType(source, R.id.text_explanation, "field 'textExplanation'", TextView.class);
    // Bound only for its handler: the fragment has no field for the save button.
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClickSaveButtonRoot'");
    viewSave = view;
    // The handler name ends in Root; the binding only calls it and passes nothing from the tapped
    // view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSaveButtonRoot();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DishDrawerSetModeTempFragment target = this.target;
    // The check makes a repeated unbind throw IllegalStateException instead of a
    // NullPointerException on the already-cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so unbind reads the fragment only through the local
    // copy from here on.
    this.target = null;

    // Every field set in the constructor is nulled here; a field added to the constructor without
    // a matching line would keep its view after unbind.
    target.pickerWashCycle = null;
    target.layoutWashCycleDetail = null;
    target.layoutWashCycle = null;
    target.textSelectedWashCycle = null;
    target.btnWashCycleInfo = null;
    target.pickerCycleOption = null;
    target.layoutCycleOptionDetail = null;
    target.layoutCycleOption = null;
    target.textSelectedCycleOption = null;
    target.pickerSoundLevel = null;
    target.layoutSoundLevelDetail = null;
    target.layoutSoundLevel = null;
    target.textSelectedSoundLevel = null;
    target.pickerDelayStartTime = null;
    target.layoutDelayTimeDetail = null;
    target.layoutDelayTime = null;
    target.textSelectedDelayTime = null;
    target.pickerZoneSelection = null;
    target.layoutZoneSelectionDetail = null;
    target.layoutZoneSelection = null;
    target.textSelectedZoneSelection = null;
    target.pickerControlLock = null;
    target.layoutControlLockDetail = null;
    target.layoutControlLock = null;
    target.textSelectedControlLock = null;
    target.textTimeRemainingTimeHour = null;
    target.textTimeRemainingTimeMinute = null;
    target.textTimeRemainingTimeSeconds = null;
    target.lblTimeRemainingTimeHour = null;
    target.lblTimeRemainingTimeMinute = null;
    target.lblTimeRemainingTimeSeconds = null;
    target.switchDelayStartTime = null;
    target.layoutTimer = null;
    target.switchRemoteStatusOn = null;
    target.textSelectedTime = null;
    target.subTitle = null;
    target.washCycleDivider = null;
    target.cycleOptionDivider = null;
    target.soundLevelDivider = null;
    target.delayTimeDivider = null;
    target.zoneSelectionDivider = null;
    target.controlLockDivider = null;
    target.timeRemainingDivider = null;
    target.remoteStatusDivider = null;
    target.timeRemainingContainer = null;
    target.textExplanation = null;

    // Clearing the listeners releases the fragment, because each anonymous listener captured it as
    // a final parameter.
    viewDelayStartSwitch.setOnClickListener(null);
    viewDelayStartSwitch = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
