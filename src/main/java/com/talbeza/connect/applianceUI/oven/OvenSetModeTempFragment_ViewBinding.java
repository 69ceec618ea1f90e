/*
 * Connects an oven mode, temperature, timer and probe settings fragment to its inflated layout.
 * The constructor looks up each required child view by id and stores it in the fragment's fields.
 * It also attaches click listeners that forward taps to the fragment's handler methods. Views that
 * received a listener are also kept in this object's own fields, so that unbind can later detach
 * them. unbind is then called once, when the views go away; it nulls every fragment field this
 * object set and removes every listener it added.
 */
package com.talbeza.connect.applianceUI.oven;

import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;
import com.talbeza.connect.viewUtility.StyledSwitch;

public class OvenSetModeTempFragment_ViewBinding implements Unbinder {
    /**
     * The fragment these views were bound to; it is null once unbind has run, and unbind uses that
     * to detect a second call.
     */
    private OvenSetModeTempFragment fragment;
    /**
     * These are kept only so unbind can clear the click listeners set in the constructor; they are
     * never read for any other purpose.
     */
    private View modeLayout;
    private View tempLayout;
    private View timerLayout;
    private View probeLayout;
    private View cycleInfoButton;
    private View saveButton;
    private View meatSuggestionsLayout;

    /**
     * Must run on the UI thread with the fragment's root view. Every lookup uses Butter Knife's
     * required-view helpers, which throw if an id is missing from the layout, so a layout change
     * that drops one of these ids fails here at bind time.
     */
    @UiThread
    public OvenSetModeTempFragment_ViewBinding(final OvenSetModeTempFragment f, View view) {
        this.fragment = f;
        f.pickerMode = Utils.findRequiredViewAsType(view, R.id.picker_mode, "field 'pickerMode'", NumberPicker.class);
        f.pickerTemp = Utils.findRequiredViewAsType(view, R.id.picker_temp, "field 'pickerTemp'", NumberPicker.class);
        f.pickerHour = Utils.findRequiredViewAsType(view, R.id.picker_hour, "field 'pickerHour'", NumberPicker.class);
        f.pickerMin = Utils.findRequiredViewAsType(view, R.id.picker_min, "field 'pickerMin'", NumberPicker.class);
        f.pickerProbeTemp = Utils.findRequiredViewAsType(view, R.id.picker_probe_temp, "field 'pickerProbeTemp'", NumberPicker.class);
        f.switchTimerOn = Utils.findRequiredViewAsType(view, R.id.switch_timer_on, "field 'switchTimerOn'", StyledSwitch.class);
        f.layoutTimerDetail = Utils.findRequiredView(view, R.id.layout_timer_detail, "field 'layoutTimerDetail'");
        f.layoutTempDetail = Utils.findRequiredView(view, R.id.layout_temp_detail, "field 'layoutTempDetail'");
        f.layoutModeDetail = Utils.findRequiredView(view, R.id.layout_mode_detail, "field 'layoutModeDetail'");
        f.layoutProbeDetail = Utils.findRequiredView(view, R.id.layout_probe_detail, "field 'layoutProbeDetail'");
        f.layoutExplanation = Utils.findRequiredView(view, R.id.layout_explanation, "field 'layoutExplanation'");

        // The layout row is both assigned to a fragment field and given a click handler, so one
        // lookup feeds the fragment field, the local field used by unbind, and the listener below.
        View layoutMode = Utils.findRequiredView(view, R.id.layout_mode, "field 'layoutMode' and method 'onClickLayoutMode'");
        f.layoutMode = layoutMode;
        modeLayout = layoutMode;
        // Butter Knife's debouncing listener ignores a further click that comes right after one it
        // has just handled, so a quick double tap calls the handler once.
        layoutMode.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                f.onClickLayoutMode();
            }
        });

        View layoutTemp = Utils.findRequiredView(view, R.id.layout_temp, "field 'layoutTemp' and method 'onclickLayoutTemp'");
        f.layoutTemp = layoutTemp;
        tempLayout = layoutTemp;
        layoutTemp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                f.onclickLayoutTemp();
            }
        });

        View layoutTimer = Utils.findRequiredView(view, R.id.layout_timer, "field 'layoutTimer' and method 'onClickLayoutTimer'");
        f.layoutTimer = layoutTimer;
        timerLayout = layoutTimer;
        layoutTimer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                f.onClickLayoutTimer();
            }
        });

        View layoutProbe = Utils.findRequiredView(view, R.id.layout_probe, "field 'layoutProbe' and method 'onClickLayoutProbe'");
        f.layoutProbe = layoutProbe;
        probeLayout = layoutProbe;
        layoutProbe.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                f.onClickLayoutProbe();
            }
        });

        f.radioGroupTimerEnd = Utils.findRequiredViewAsType(view, R.id.group_timer_end, "field 'radioGroupTimerEnd'", RadioGroup.class);
        f.textSelectedMode = Utils.findRequiredViewAsType(view, R.id.text_mode_detail, "field 'textSelectedMode'", TextView.class);
        f.textSelectedTemp = Utils.findRequiredViewAsType(view, R.id.text_temp_detail, "field 'textSelectedTemp'", TextView.class);
        f.textSelectedTime = Utils.findRequiredViewAsType(view, R.id.text_timer_detail, "field 'textSelectedTime'", TextView.class);
        f.textSelectedProbe = Utils.findRequiredViewAsType(view, R.id.text_probe_detail, "field 'textSelectedProbe'", TextView.class);
        f.subTitle = Utils.findRequiredViewAsType(view, R.id.sub_title, "field 'subTitle'", TextView.class);

        View btnCycleInfo = Utils.findRequiredView(view, R.id.btn_cycle_info, "field 'btnCycleInfo' and method 'onClickCycleInfo'");
        // castView checks the found view's type separately, because the same view is also used as
        // a plain View for the click listener; a non-ImageView here throws instead of failing
        // later.
        f.btnCycleInfo = Utils.castView(btnCycleInfo, R.id.btn_cycle_info, "field 'btnCycleInfo'", ImageView.class);
        cycleInfoButton = btnCycleInfo;
        btnCycleInfo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                f.onClickCycleInfo();
            }
        });
        f.radioTurnOff = Utils.findRequiredView(view, R.id.radio_turn_off, "field 'radioTurnOff'");
        f.radioStayOn = Utils.findRequiredView(view, R.id.radio_stay_on, "field 'radioStayOn'");
        f.functionDivider = Utils.findRequiredViewAsType(view, R.id.function_divider, "field 'functionDivider'", ImageView.class);
        f.tempDivider = Utils.findRequiredViewAsType(view, R.id.temp_divider, "field 'tempDivider'", ImageView.class);
        f.timerDivider = Utils.findRequiredViewAsType(view, R.id.timer_divider, "field 'timerDivider'", ImageView.class);
        f.textExplanation = Utils.findRequiredViewAsType(view, R.id.text_explanation, "field 'textExplanation'", TextView.class);
        f.textTempUnit = Utils.findRequiredViewAsType(view, R.id.text_temp_unit, "field 'textTempUnit'", TextView.class);
        f.textProbeTempUnit = Utils.findRequiredViewAsType(view, R.id.text_probe_temp_unit, "field 'textProbeTempUnit'", TextView.class);

        // The save button and the meat suggestions row are bound only to handler methods, so the
        // fragment gets no field for them and they live only in this object's fields.
        View btnSave = Utils.findRequiredView(view, R.id.btn_save, "method 'onClickSaveButtonRoot'");
        saveButton = btnSave;
        btnSave.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                f.onClickSaveButtonRoot();
            }
        });

        View layoutMeatSuggestions = Utils.findRequiredView(view, R.id.layout_meat_suggestions, "method 'onClickMeatSuggestions'");
        meatSuggestionsLayout = layoutMeatSuggestions;
        layoutMeatSuggestions.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                f.onClickMeatSuggestions();
            }
        });
    }

    /**
     * Subclasses that override this must call through. It is not reentrant: after the first call
     * the fragment reference is gone.
     */
    @Override
    @CallSuper
    public void unbind() {
        OvenSetModeTempFragment f = this.fragment;
        // A second call ends up here and throws, rather than quietly doing nothing.
        if (f == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        // Nulling the fragment's view fields keeps the fragment from holding on to views after its
        // view hierarchy is gone. Any fragment code that reads these fields after unbind sees
        // null.
        f.pickerMode = null;
        f.pickerTemp = null;
        f.pickerHour = null;
        f.pickerMin = null;
        f.pickerProbeTemp = null;
        f.switchTimerOn = null;
        f.layoutTimerDetail = null;
        f.layoutTempDetail = null;
        f.layoutModeDetail = null;
        f.layoutProbeDetail = null;
        f.layoutExplanation = null;
        f.layoutMode = null;
        f.layoutTemp = null;
        f.layoutTimer = null;
        f.layoutProbe = null;
        f.radioGroupTimerEnd = null;
        f.textSelectedMode = null;
        f.textSelectedTemp = null;
        f.textSelectedTime = null;
        f.textSelectedProbe = null;
        f.subTitle = null;
        f.btnCycleInfo = null;
        f.radioTurnOff = null;
        f.radioStayOn = null;
        f.functionDivider = null;
        f.tempDivider = null;
        f.timerDivider = null;
        f.textExplanation = null;
        f.textTempUnit = null;
        f.textProbeTempUnit = null;

        // Each anonymous listener captures the fragment, so removing it breaks the link from the
        // views back to the fragment.
        modeLayout.setOnClickListener(null);
        modeLayout = null;
        tempLayout.setOnClickListener(null);
        tempLayout = null;
        timerLayout.setOnClickListener(null);
        timerLayout = null;
        probeLayout.setOnClickListener(null);
        probeLayout = null;
        cycleInfoButton.setOnClickListener(null);
        cycleInfoButton = null;
        saveButton.setOnClickListener(null);
        saveButton = null;
        meatSuggestionsLayout.setOnClickListener(null);
        meatSuggestionsLayout = null;
    }
}
