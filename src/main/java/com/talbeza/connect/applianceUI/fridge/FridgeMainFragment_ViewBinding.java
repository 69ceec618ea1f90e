/*
 * Binds FridgeMainFragment to its inflated layout, in the style of Butter Knife. The constructor
 * looks up each view by id in source, stores it in a fragment field, and wires six views to
 * debounced click listeners that call the fragment's handlers. The clickable views are kept here
 * so unbind can detach them. unbind nulls every bound field and may run only once per binding.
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

public class FridgeMainFragment_ViewBinding implements Unbinder {

    /**
     * Set in the constructor and cleared first in unbind; a null value marks the binding as
     * already cleared.
     */
    private FridgeMainFragment target;

    /**
     * These six views are kept only so unbind can remove their click listeners; the three layouts
     * are also stored in fragment fields.
     */
    private View             iceMakerLayoutClick;
    private View             iceBoostLayoutClick;
    private View             waterFilterLayoutClick;
    private View             tempClick;
    private View                            temperatureUnitClick;
    private View sabbathModeClick;

    /**
     * Must run on the UI thread with an inflated layout. Each required lookup fails with an
     * exception that names the description string if the id is missing or the view has another
     * type.
     */
    @UiThread
    public FridgeMainFragment_ViewBinding(final FridgeMainFragment target, final View source) {
        this.target = target;

        target.statusWaterFilter = Utils.findRequiredViewAsType(source, R.id.status_water_filter, "field 'statusWaterFilter'",
                TextView.class);
        target.headerWaterFilter = Utils.findRequiredViewAsType(source, R.id.header_water_filter, "field 'headerWaterFilter'",
                TextView.class);
        target.splitLineWaterFilter = Utils.findRequiredViewAsType(source, R.id.splitLineWaterFilter, "field 'splitLineWaterFilter'",
                ImageView.class);
        target.splitLineIceMaker = Utils.findRequiredViewAsType(source, R.id.splitLineIceMaker, "field 'splitLineIceMaker'",
                ImageView.class);
        target.splitLineIceBoost = Utils.findRequiredViewAsType(source, R.id.splitLineIceBoost, "field 'splitLineIceBoost'",
                ImageView.class);
        target.headerIceMaker = Utils.findRequiredViewAsType(source, R.id.header_ice_maker, "field 'headerIceMaker'",
                TextView.class);
        target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'",
                TextView.class);

        // One lookup serves both the layoutIceMaker field and its click handler, so the
        // description names both, and the cast is checked separately.
        View view = Utils.findRequiredView(source, R.id.layout_ice_maker, "field 'layoutIceMaker' and method 'onClickIceMaker'");
        target.layoutIceMaker = Utils.castView(view, R.id.layout_ice_maker,
                "field 'layoutIceMaker'",
                RelativeLayout.class);
        iceMakerLayoutClick = view;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled, so a double tap runs onClickIceMaker once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onClickIceMaker(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.layout_ice_boost, "field 'layoutIceBoost' and method 'onClickIceBoost'");
        target.layoutIceBoost = Utils.castView(view, R.id.layout_ice_boost,
                "field 'layoutIceBoost'",
                RelativeLayout.class);
        iceBoostLayoutClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onClickIceBoost(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.layout_water_filter, "field 'layoutWaterFilter' and method 'onClickWaterFilter'");
        target.layoutWaterFilter = Utils.castView(view, R.id.layout_water_filter,
                "field 'layoutWaterFilter'",
                RelativeLayout.class);
        waterFilterLayoutClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                // Unlike the ice maker and ice boost handlers, onClickWaterFilter takes no view
                // argument.
                target.onClickWaterFilter();
            }
        });

        target.textTemperatureUnit = Utils.findRequiredViewAsType(source, R.id.text_fridge_TemperatureUnit, "field 'textTemperatureUnit'",
                StyledTextView.class);
        target.textIceMaker = Utils.findRequiredViewAsType(source, R.id.text_ice_maker, "field 'textIceMaker'",
                StyledTextView.class);
        target.textIceBoost = Utils.findRequiredViewAsType(source, R.id.text_ice_boost, "field 'textIceBoost'",
                StyledTextView.class);
        target.textSabbathMode = Utils.findRequiredViewAsType(source, R.id.text_sabbath_mode, "field 'textSabbathMode'",
                StyledTextView.class);

        target.layoutCircle = Utils.findRequiredViewAsType(source, R.id.circle_section_on, "field 'layoutCircle'",
                LinearLayout.class);

        target.layOutSingleFreshCompartment = Utils.findRequiredViewAsType(source, R.id.rectSingleFresh,
                "field 'layOutSingleFreshCompartment'",
                LinearLayout.class);

        target.layOutSingleFreezerCompartment = Utils.findRequiredViewAsType(source, R.id.rectSingleFreezer,
                "field 'layOutSingleFreezerCompartment'",
                LinearLayout.class);

        target.statusFreshTemperature = Utils.findRequiredViewAsType(source, R.id.statusSingleTempFresh, "field 'statusFreshTemperature'",
                TextView.class);

        target.statusFreezerTemperature = Utils.findRequiredViewAsType(source, R.id.statusSingleTempFreezer,
                "field 'statusFreezerTemperature'",
                TextView.class);

        target.headerFridgeFF = Utils.findRequiredViewAsType(source, R.id.header_Fridge_FF, "field 'headerFridgeFF'",
                TextView.class);

        target.headerFreezer = Utils.findRequiredViewAsType(source, R.id.header_freezer, "field 'headerFreezer'",
                TextView.class);

        target.applianceSettings = Utils.findRequiredViewAsType(source, R.id.appliance_settings, "field 'applianceSettings'",
                ImageView.class);

        //onClickTemp
        view = Utils.findRequiredView(source, R.id.layout_temp, "method 'onClickTemp'");
        tempClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onClickTemp();
            }

        });

        //onClickTemperatureUnit
        view = Utils.findRequiredView(source, R.id.temperature_unit_container, "method 'onClickTemperatureUnit'");
        // The tapped view is passed on to onClickTemperatureUnit.
        temperatureUnitClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onClickTemperatureUnit(v);
            }
        });

        //onClickSabbathMode
        view = Utils.findRequiredView(source, R.id.layout_sabbath_mode, "method 'onClickSabbathMode'");
        sabbathModeClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onClickSabbathMode(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds target null and throws IllegalStateException rather than clearing
        // twice.
        final FridgeMainFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so even if a later step fails the binding counts as
        // released.
        this.target = null;

        // Fragment fields are nulled so the fragment does not hold views of a destroyed layout.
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

        // Each listener is removed before its reference is dropped, so the debouncing listeners no
        // longer call into the fragment.
        iceMakerLayoutClick.setOnClickListener(null);
        iceMakerLayoutClick = null;
        iceBoostLayoutClick.setOnClickListener(null);
        iceBoostLayoutClick = null;
        waterFilterLayoutClick.setOnClickListener(null);
        waterFilterLayoutClick = null;
        tempClick.setOnClickListener(null);
        tempClick = null;
        temperatureUnitClick.setOnClickListener(null);
        temperatureUnitClick = null;
        sabbathModeClick.setOnClickListener(null);
        sabbathModeClick = null;

    }
}
