/*
 * Binds a NighttimeSnackFragment to its layout. The constructor assigns the switch, two layouts
 * and three pickers to the fragment's fields. Switch state changes go to onClickNightTimeSwitch,
 * and save clicks go, debounced, to onClickSave. The two listener views are kept so unbind() can
 * remove their listeners and null every field it set; unbind() throws if called a second time.
 */
package com.talbeza.connect.applianceUI.fridge;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;
import com.talbeza.connect.viewUtility.StyledNumberPicker;

public class NighttimeSnackFragment_ViewBinding implements Unbinder {
  private NighttimeSnackFragment target;

  private View viewNightTimeSwitch;

  private View viewSaveButton;

  @UiThread
  public NighttimeSnackFragment_ViewBinding(final NighttimeSnackFragment target, View source) {
    this.target = target;

    View view;
    // The switch is looked up once and used both as a field and as a listener source; the
    // description names both uses so a missing id reports each.
    view = Utils.findRequiredView(source, R.id.nightTimeSwitch, "field 'nightTimeSwitch' and method 'onClickNightTimeSwitch'");
    // castView checks that the found view is a Switch and throws otherwise.
    target.nightTimeSwitch = Utils.castView(view, R.id.nightTimeSwitch, "field 'nightTimeSwitch'", Switch.class);
    // Unlike the save click, checked-change events are not debounced, so each setChecked that
    // changes the state also reaches the fragment.
    viewNightTimeSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onClickNightTimeSwitch(button, checked);
      }
    });
    target.layoutNightTimeSchedule = Utils.findRequiredViewAsType(source, R.id.layoutNightTimeSchedule, "field 'layoutNightTimeSchedule'", LinearLayout.class);
    target.layoutTimeZone = Utils.findRequiredViewAsType(source, R.id.layoutTimeZone, "field 'layoutTimeZone'", LinearLayout.class);
    // The timezone picker must be a StyledNumberPicker and the hour pickers need only be
    // NumberPickers; a view of the wrong type in the layout throws here.
    target.pickerTimezone = Utils.findRequiredViewAsType(source, R.id.pickerTimezone, "field 'pickerTimezone'", StyledNumberPicker.class);
    target.pickerNighttimeStart = Utils.findRequiredViewAsType(source, R.id.pickerNighttimeStart, "field 'pickerNighttimeStart'", NumberPicker.class);
    target.pickerNighttimeEnd = Utils.findRequiredViewAsType(source, R.id.pickerNighttimeEnd, "field 'pickerNighttimeEnd'", NumberPicker.class);
    view = Utils.findRequiredView(source, R.id.saveButton, "method 'onClickSave'");
    viewSaveButton = view;
    // Debounced so that a quick double tap on save starts only one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NighttimeSnackFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment fields are nulled first. The listener views are released only after their
    // listeners are detached, because each listener captures the fragment.
    target.nightTimeSwitch = null;
    target.layoutNightTimeSchedule = null;
    target.layoutTimeZone = null;
    target.pickerTimezone = null;
    target.pickerNighttimeStart = null;
    target.pickerNighttimeEnd = null;

    ((CompoundButton) viewNightTimeSwitch).setOnCheckedChangeListener(null);
    viewNightTimeSwitch = null;
    viewSaveButton.setOnClickListener(null);
    viewSaveButton = null;
  }
}
