/*
 * Connects the fragment's layout to an OvenNestFragment. The constructor looks up eight views
 * under the given root and stores them in the fragment's fields. It also attaches click handlers
 * to three buttons, which forward to the fragment's structure-next, sign-in and structure-back
 * methods. The three clicked views are kept here so that unbind can detach their listeners and
 * null every field it set; unbind works only once.
 */
package com.talbeza.connect.applianceUI.oven;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class OvenNestFragment_ViewBinding implements Unbinder {
    /**
     * Bound fragment; unbind sets it to null, which is how a second unbind call is detected.
     */
    private OvenNestFragment target;

    /**
     * Kept only so unbind can remove the listener set on it.
     */
    private View viewNestStructureNext;

    private View viewNestSignIn;

    private View viewNestStructureBack;

    @UiThread
    public OvenNestFragment_ViewBinding(final OvenNestFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup raises an error naming the quoted field when the id is missing from
        // source or the view is not of the given class, so the layout and the fields must stay in
        // step.
        target.layoutSignIn = Utils.findRequiredViewAsType(source, R.id.layout_nest_signin, "field 'layoutSignIn'", LinearLayout.class);
        target.layoutControlContent = Utils.findRequiredViewAsType(source, R.id.layout_nest_control_content, "field 'layoutControlContent'", LinearLayout.class);
        target.layoutControl = Utils.findRequiredViewAsType(source, R.id.layout_nest_control, "field 'layoutControl'", LinearLayout.class);
        target.layoutStructure = Utils.findRequiredViewAsType(source, R.id.layout_nest_structure, "field 'layoutStructure'", LinearLayout.class);
        target.numberPickerNestStructure = Utils.findRequiredViewAsType(source, R.id.oven_nest_structure_picker, "field 'numberPickerNestStructure'", NumberPicker.class);
        // This id backs both a field and a click method, so it is found once as a plain View, then
        // cast for the field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.button_nest_structure_next, "field 'buttonNextNestStructure' and method 'onNestStructureNextClicked'");
        target.buttonNextNestStructure = Utils.castView(view, R.id.button_nest_structure_next, "field 'buttonNextNestStructure'", Button.class);
        viewNestStructureNext = view;
        // ButterKnife's debouncing listener drops rapid repeated clicks, so a fast double tap does
        // not call onNestStructureNextClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNestStructureNextClicked();
            }
        });
        target.textNestStructure = Utils.findRequiredViewAsType(source, R.id.nest_structure_text, "field 'textNestStructure'", TextView.class);
        target.nestFeatureDescriptionListView = Utils.findRequiredViewAsType(source, R.id.netsDescriptionList, "field 'nestFeatureDescriptionListView'", ListView.class);
        // The sign-in and back buttons have no field on the fragment; only this class holds
        // references to them.
        view = Utils.findRequiredView(source, R.id.button_nest_sign_in, "method 'onSignInClicked'");
        viewNestSignIn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSignInClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.nest_structure_back, "method 'onNestStructureBackClicked'");
        viewNestStructureBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNestStructureBackClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OvenNestFragment target = this.target;
        // A second unbind finds target already null and throws instead of touching stale views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutSignIn = null;
        target.layoutControlContent = null;
        target.layoutControl = null;
        target.layoutStructure = null;
        target.numberPickerNestStructure = null;
        target.buttonNextNestStructure = null;
        target.textNestStructure = null;
        target.nestFeatureDescriptionListView = null;

        // Detaching the listeners drops the anonymous classes that capture target, so the buttons
        // stop keeping the fragment reachable.
        viewNestStructureNext.setOnClickListener(null);
        viewNestStructureNext = null;
        viewNestSignIn.setOnClickListener(null);
        viewNestSignIn = null;
        viewNestStructureBack.setOnClickListener(null);
        viewNestStructureBack = null;
    }
}
