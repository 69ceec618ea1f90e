/*
 * Wires GasCooktopMainFragment's bound fields and handlers to an inflated layout; ButterKnife
 * builds it when the fragment calls ButterKnife.bind. The constructor finds each required view by
 * id, stores it in the fragment's field, and attaches click or touch listeners that forward to the
 * fragment's handler methods. It also loads the two timer format strings. It keeps every view it
 * put a listener on, so unbind can detach those listeners before clearing the fragment's view
 * fields; unbind may run once per binding.
 */
package com.talbeza.connect.applianceUI.gascooktop;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;
import com.talbeza.connect.viewUtility.SpinningCircleView;

public class GasCooktopMainFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a second unbind is detected.
   */
  private GasCooktopMainFragment target;

  /**
   * Views carrying listeners, kept only so unbind can remove them.
   */
  private View timerView;
  private View timerSwitchView;
  private View controlLockSwitchView;
  private View cancelView;
  private View setView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public GasCooktopMainFragment_ViewBinding(final GasCooktopMainFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, naming the field or method in
    // its message.
    target.burnerlabel = Utils.findRequiredViewAsType(source, R.id.burner_label, "field 'burnerlabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.timer_view, "field 'timerTextView' and method 'onClickedTimerView'");
    target.timerTextView = Utils.castView(view, R.id.timer_view, "field 'timerTextView'", TextView.class);
    timerView = view;
    // A DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a handler such as onClickedTimerView is not run twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedTimerView();
      }
    });
    target.burnerStatusView = Utils.findRequiredViewAsType(source, R.id.burner_status_view, "field 'burnerStatusView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.timer_switch, "field 'timerSwitch' and method 'onTimeSwitchClicked'");
    target.timerSwitch = Utils.castView(view, R.id.timer_switch, "field 'timerSwitch'", SwitchCompat.class);
    timerSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimeSwitchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.control_lock_switch, "field 'controlLockSwitch' and method 'onControlLockTouchEvent'");
    target.controlLockSwitch = Utils.castView(view, R.id.control_lock_switch, "field 'controlLockSwitch'", SwitchCompat.class);
    controlLockSwitchView = view;
    // A plain touch listener with no debouncing, because onControlLockTouchEvent's return value
    // decides whether the event is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onControlLockTouchEvent(event);
      }
    });
    target.circleView = Utils.findRequiredViewAsType(source, R.id.circle_view, "field 'circleView'", SpinningCircleView.class);
    target.lockImageView = Utils.findRequiredView(source, R.id.lock_icon, "field 'lockImageView'");
    target.informationLayout = Utils.findRequiredView(source, R.id.info_layout, "field 'informationLayout'");
    target.timerSetLayout = Utils.findRequiredView(source, R.id.timer_set_layout, "field 'timerSetLayout'");
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.time_picker, "field 'timePicker'", TimePicker.class);
    // cancel and set have no field in the fragment; only their click handlers are bound.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onTimeSettingCanceled'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimeSettingCanceled();
      }
    });
    view = Utils.findRequiredView(source, R.id.set, "method 'onTimeSet'");
    setView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimeSet();
      }
    });

    // The format strings come from the layout's context; showTimer formats with them.
    Resources res = source.getContext().getResources();
    target.timeFormat = res.getString(R.string.dashboard_timer_format);
    target.minFormat = res.getString(R.string.dashboard_timer_min_format);
  }

  @CallSuper
  @Override
  public void unbind() {
    GasCooktopMainFragment target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.burnerlabel = null;
    target.timerTextView = null;
    target.burnerStatusView = null;
    target.timerSwitch = null;
    target.controlLockSwitch = null;
    target.circleView = null;
    target.lockImageView = null;
    target.informationLayout = null;
    target.timerSetLayout = null;
    target.timePicker = null;

    // Removing the listeners leaves the views with no reference to the fragment.
    timerView.setOnClickListener(null);
    timerView = null;
    timerSwitchView.setOnClickListener(null);
    timerSwitchView = null;
    controlLockSwitchView.setOnTouchListener(null);
    controlLockSwitchView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    setView.setOnClickListener(null);
    setView = null;
  }
}
