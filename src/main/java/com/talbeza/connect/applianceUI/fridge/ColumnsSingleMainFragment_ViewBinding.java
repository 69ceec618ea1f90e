/*
 * Connects a ColumnsSingleMainFragment to its inflated layout and later disconnects it. The
 * constructor looks up each view by id in the given root and stores it in the matching field of
 * the fragment. For six clickable sections it also installs a click listener that forwards to a
 * handler on the fragment. It keeps its own references to those six sections so that unbind can
 * remove their listeners. The constructor must run on the main thread after the layout exists, and
 * unbind can succeed only once per instance.
 */
package com.talbeza.connect.applianceUI.fridge;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;
import com.talbeza.connect.viewUtility.StyledTextView;

public class ColumnsSingleMainFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and a second unbind call detects that.
   */
  private ColumnsSingleMainFragment target;

  /**
   * Each of the six view fields below holds a clickable section whose listener the constructor
   * installs. They are kept only so unbind can clear those listeners. Three of them (temp,
   * temperature unit, Sabbath mode) are not stored on the fragment at all.
   */
  private View iceMakerView;

  private View iceBoostView;

  private View waterFilterView;

  private View tempView;

  private View temperatureUnitView;

  private View sabbathModeView;

  @UiThread
  public ColumnsSingleMainFragment_ViewBinding(final ColumnsSingleMainFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent from source or the
    // view is not of the given class. The quoted text names the field in that message, so a layout
    // change that drops an id fails here rather than later with a null.
    target.statusWaterFilter = Utils.findRequiredViewAsType(source, R.id.status_water_filter, "field 'statusWaterFilter'", TextView.class);
    target.headerWaterFilter = Utils.findRequiredViewAsType(source, R.id.header_water_filter, "field 'headerWaterFilter'", TextView.class);
    target.splitLineWaterFilter = Utils.findRequiredViewAsType(source, R.id.splitLineWaterFilter, "field 'splitLineWaterFilter'", ImageView.class);
    target.splitLineIceMaker = Utils.findRequiredViewAsType(source, R.id.splitLineIceMaker, "field 'splitLineIceMaker'", ImageView.class);
    target.splitLineIceBoost = Utils.findRequiredViewAsType(source, R.id.splitLineIceBoost, "field 'splitLineIceBoost'", ImageView.class);
    target.headerIceMaker = Utils.findRequiredViewAsType(source, R.id.header_ice_maker, "field 'headerIceMaker'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
    // One local is reused for every clickable section: find the view, cast it into a fragment
    // field where there is one, remember it in a binding field, then attach the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.layout_ice_maker, "field 'layoutIceMaker' and method 'onClickIceMaker'");
    target.layoutIceMaker = Utils.castView(view, R.id.layout_ice_maker, "field 'layoutIceMaker'", RelativeLayout.class);
    iceMakerView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread re-enables
    // clicking after the previous one, so a fast double tap reaches onClickIceMaker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickIceMaker(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_ice_boost, "field 'layoutIceBoost' and method 'onClickIceBoost'");
    target.layoutIceBoost = Utils.castView(view, R.id.layout_ice_boost, "field 'layoutIceBoost'", RelativeLayout.class);
    iceBoostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickIceBoost(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_water_filter, "field 'layoutWaterFilter' and method 'onClickWaterFilter'");
    target.layoutWaterFilter = Utils.castView(view, R.id.layout_water_filter, "field 'layoutWaterFilter'", RelativeLayout.class);
    waterFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // onClickWaterFilter takes no argument, so the clicked view is not passed on; onClickTemp
        // below works the same way.
        target.onClickWaterFilter();
      }
    });
    target.textTemperatureUnit = Utils.findRequiredViewAsType(source, R.id.text_fridge_TemperatureUnit, "field 'textTemperatureUnit'", StyledTextView.class);
    target.textIceMaker = Utils.findRequiredViewAsType(source, R.id.text_ice_maker, "field 'textIceMaker'", StyledTextView.class);
    target.textIceBoost = Utils.findRequiredViewAsType(source, R.id.text_ice_boost, "field 'textIceBoost'", StyledTextView.class);
    target.textSabbathMode = Utils.findRequiredViewAsType(source, R.id.text_sabbath_mode, "field 'textSabbathMode'", StyledTextView.class);
    target.layoutCircle = Utils.findRequiredViewAsType(source, R.id.circle_section_on, "field 'layoutCircle'", LinearLayout.class);
    target.layOutSingleFreshCompartment = Utils.findRequiredViewAsType(source, R.id.rectSingleFresh, "field 'layOutSingleFreshCompartment'", LinearLayout.class);
    target.layOutSingleFreezerCompartment = Utils.findRequiredViewAsType(source, R.id.rectSingleFreezer, "field 'layOutSingleFreezerCompartment'", LinearLayout.class);
    target.statusFreshTemperature = Utils.findRequiredViewAsType(source, R.id.statusSingleTempFresh, "field 'statusFreshTemperature'", TextView.class);
    target.statusFreezerTemperature = Utils.findRequiredViewAsType(source, R.id.statusSingleTempFreezer, "field 'statusFreezerTemperature'", TextView.class);
    target.headerFridgeFF = Utils.findRequiredViewAsType(source, R.id.header_Fridge_FF, "field 'headerFridgeFF'", TextView.class);
    target.headerFreezer = Utils.findRequiredViewAsType(source, R.id.header_freezer, "field 'headerFreezer'", TextView.class);
    target.applianceSettings = Utils.findRequiredViewAsType(source, R.id.appliance_settings, "field 'applianceSettings'", ImageView.class);
    // This section is bound only for its click. The fragment has no field for it, so the
    // description string names just the method.
    view = Utils.findRequiredView(source, R.id.layout_temp, "method 'onClickTemp'");
    tempView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickTemp();
      }
    });
    view = Utils.findRequiredView(source, R.id.temperature_unit_container, "method 'onClickTemperatureUnit'");
    temperatureUnitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickTemperatureUnit(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_sabbath_mode, "method 'onClickSabbathMode'");
    sabbathModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSabbathMode(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local and clears the field before anything else, so a second call throws
    // instead of touching the fragment again.
    ColumnsSingleMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all 22 view fields set in the constructor, so the fragment holds no views after its
    // layout is gone.
    target.statusWaterFilter = null;
    target.headerWaterFilter = null;
    target.splitLineWaterFilter = null;
    target.splitLineIceMaker = null;
    target.splitLineIceBoost = null;
    target.headerIceMaker = null;
    target.subTitle = null;
    target.layoutIceMaker = null;
    target.layoutIceBoost = null;
    target.layoutWaterFilter = null;
    target.textTemperatureUnit = null;
    target.textIceMaker = null;
    target.textIceBoost = null;
    target.textSabbathMode = null;
    target.layoutCircle = null;
    target.layOutSingleFreshCompartment = null;
    target.layOutSingleFreezerCompartment = null;
    target.statusFreshTemperature = null;
    target.statusFreezerTemperature = null;
    target.headerFridgeFF = null;
    target.headerFreezer = null;
    target.applianceSettings = null;

    // Each listener is cleared before its reference is dropped. The anonymous listeners hold the
    // fragment, so leaving them on the views would keep the fragment reachable from the view tree.
    iceMakerView.setOnClickListener(null);
    iceMakerView = null;
    iceBoostView.setOnClickListener(null);
    iceBoostView = null;
    waterFilterView.setOnClickListener(null);
    waterFilterView = null;
    tempView.setOnClickListener(null);
    tempView = null;
    temperatureUnitView.setOnClickListener(null);
    temperatureUnitView = null;
    sabbathModeView.setOnClickListener(null);
    sabbathModeView = null;
  }
}
