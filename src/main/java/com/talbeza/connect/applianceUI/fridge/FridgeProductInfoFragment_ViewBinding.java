/*
 * Binds the views of a fridge product-info layout onto fields of a FridgeProductInfoFragment and
 * routes three button clicks to its handler methods, following ButterKnife's Unbinder contract.
 * The constructor looks up each view by id in the given source view and assigns it to the target.
 * unbind later clears those same fields and detaches the listeners. The three clickable views are
 * also kept in this object's own fields, so unbind can still reach them after the target's
 * references are gone. A binding can be cleared only once, because a second unbind throws.
 */
package com.talbeza.connect.applianceUI.fridge;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class FridgeProductInfoFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind, so null here means the bindings have already
     * been cleared.
     */
    private FridgeProductInfoFragment target;

    /**
     * Held apart from target.removeappliance so that unbind can still remove its listener.
     */
    private View removeApplianceView;

    private View softwareUpdateView;

    private View editNickNameView;

    @UiThread
    public FridgeProductInfoFragment_ViewBinding(final FridgeProductInfoFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent from source or the view is not a
        // TextView. A layout missing any of these ids therefore fails here, rather than later
        // through a null field.
        target.fridge_texttitlenickname = Utils.findRequiredViewAsType(source, R.id.textTitleNickName, "field 'fridge_texttitlenickname'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_remove_appliance, "field 'removeappliance' and method 'onClickRemoveAppliance'");
        target.removeappliance = Utils.castView(view, R.id.btn_remove_appliance, "field 'removeappliance'", Button.class);
        removeApplianceView = view;
        // The debouncing listener ignores a click that arrives while an earlier one is still being
        // handled in the same frame, so a double tap calls onClickRemoveAppliance only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRemoveAppliance();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_software_update, "field 'softwareupdate' and method 'onClickSoftwareUpdate'");
        target.softwareupdate = Utils.castView(view, R.id.btn_software_update, "field 'softwareupdate'", Button.class);
        softwareUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSoftwareUpdate();
            }
        });
        target.fridgewifimodulesoftwareversion = Utils.findRequiredViewAsType(source, R.id.fridge_wifimodule_softwareversion, "field 'fridgewifimodulesoftwareversion'", TextView.class);
        target.fridgesoftwareversion = Utils.findRequiredViewAsType(source, R.id.fridge_softwareversion, "field 'fridgesoftwareversion'", TextView.class);
        target.fridgeserialnumber = Utils.findRequiredViewAsType(source, R.id.fridge_serialnumber, "field 'fridgeserialnumber'", TextView.class);
        target.fridgemodelnumber = Utils.findRequiredViewAsType(source, R.id.fridge_modelnumber, "field 'fridgemodelnumber'", TextView.class);
        target.textProductName = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'textProductName'", TextView.class);
        target.textNickName = Utils.findRequiredViewAsType(source, R.id.text_nickname, "field 'textNickName'", TextView.class);
        target.textViewModelNumber = Utils.findRequiredViewAsType(source, R.id.text_model_number, "field 'textViewModelNumber'", TextView.class);
        target.textViewSerialNumber = Utils.findRequiredViewAsType(source, R.id.text_serial_number, "field 'textViewSerialNumber'", TextView.class);
        target.textViewSoftwareVersion = Utils.findRequiredViewAsType(source, R.id.text_software_version, "field 'textViewSoftwareVersion'", TextView.class);
        target.textViewWiFiNumber = Utils.findRequiredViewAsType(source, R.id.text_wifi_module_version, "field 'textViewWiFiNumber'", TextView.class);
        // This button is bound only for its click handler, and the target has no field for it, so
        // editNickNameView is the only reference kept to it.
        view = Utils.findRequiredView(source, R.id.btn_edit_nickname, "method 'onClickEditNickName'");
        editNickNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEditNickName();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FridgeProductInfoFragment target = this.target;
        // A second unbind lands here and throws, because the first call set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.fridge_texttitlenickname = null;
        target.removeappliance = null;
        target.softwareupdate = null;
        target.fridgewifimodulesoftwareversion = null;
        target.fridgesoftwareversion = null;
        target.fridgeserialnumber = null;
        target.fridgemodelnumber = null;
        target.textProductName = null;
        target.textNickName = null;
        target.textViewModelNumber = null;
        target.textViewSerialNumber = null;
        target.textViewSoftwareVersion = null;
        target.textViewWiFiNumber = null;

        // Removing the listeners drops the anonymous classes, which capture the fragment, from
        // views that may outlive this binding.
        removeApplianceView.setOnClickListener(null);
        removeApplianceView = null;
        softwareUpdateView.setOnClickListener(null);
        softwareUpdateView = null;
        editNickNameView.setOnClickListener(null);
        editNickNameView = null;
    }
}
