/*
 * Attaches an OvenProductInfoFragment to its layout. The constructor fills thirteen view fields on
 * the fragment and sets click handlers on three buttons, which call its software-update,
 * remove-appliance and edit-nickname methods. The clicked views are remembered here. unbind clears
 * the fragment's fields and those listeners, and throws if it is called again.
 */
package com.talbeza.connect.applianceUI.oven;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class OvenProductInfoFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the null check there turns a repeated unbind into an
     * IllegalStateException.
     */
    private OvenProductInfoFragment target;

    /**
     * Views carrying click listeners, held so unbind can detach them without going through the
     * fragment's fields.
     */
    private View viewSoftwareUpdate;
    private View viewRemoveAppliance;
    private View viewEditNickName;

    @UiThread
    public OvenProductInfoFragment_ViewBinding(final OvenProductInfoFragment target, View source) {
        this.target = target;

        View view;
        // These five text views come from ids prefixed fridge_ and from textTitleNickName. Each
        // lookup fails with the quoted field name if the id is absent or is not a TextView.
        target.textovenproductnickname = Utils.findRequiredViewAsType(source, R.id.textTitleNickName, "field 'textovenproductnickname'", TextView.class);
        target.textovenmodelnumber = Utils.findRequiredViewAsType(source, R.id.fridge_modelnumber, "field 'textovenmodelnumber'", TextView.class);
        target.textovenserialnuber = Utils.findRequiredViewAsType(source, R.id.fridge_serialnumber, "field 'textovenserialnuber'", TextView.class);
        target.textovensoftwareversion = Utils.findRequiredViewAsType(source, R.id.fridge_softwareversion, "field 'textovensoftwareversion'", TextView.class);
        target.textovenwifimodulesoftwareversion = Utils.findRequiredViewAsType(source, R.id.fridge_wifimodule_softwareversion, "field 'textovenwifimodulesoftwareversion'", TextView.class);
        // Found once as a View because the same id feeds both the field and the click handler;
        // castView then checks that it is a Button.
        view = Utils.findRequiredView(source, R.id.btn_software_update, "field 'buttonovensoftwareupdate' and method 'onClickSoftwareUpdate'");
        target.buttonovensoftwareupdate = Utils.castView(view, R.id.btn_software_update, "field 'buttonovensoftwareupdate'", Button.class);
        viewSoftwareUpdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSoftwareUpdate();
            }
        });
        // Same pattern as the update button: one lookup serves both the field and the listener.
        view = Utils.findRequiredView(source, R.id.btn_remove_appliance, "field 'buttonovenremoveappliance' and method 'onClickRemoveAppliance'");
        target.buttonovenremoveappliance = Utils.castView(view, R.id.btn_remove_appliance, "field 'buttonovenremoveappliance'", Button.class);
        viewRemoveAppliance = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRemoveAppliance();
            }
        });
        // A second group of six text fields, bound from text_ ids and separate from the fridge_
        // ones above.
        target.textProductName = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'textProductName'", TextView.class);
        target.textNickName = Utils.findRequiredViewAsType(source, R.id.text_nickname, "field 'textNickName'", TextView.class);
        target.textViewModelNumber = Utils.findRequiredViewAsType(source, R.id.text_model_number, "field 'textViewModelNumber'", TextView.class);
        target.textViewSerialNumber = Utils.findRequiredViewAsType(source, R.id.text_serial_number, "field 'textViewSerialNumber'", TextView.class);
        target.textViewSoftwareVersion = Utils.findRequiredViewAsType(source, R.id.text_software_version, "field 'textViewSoftwareVersion'", TextView.class);
        target.textViewWiFiNumber = Utils.findRequiredViewAsType(source, R.id.text_wifi_module_version, "field 'textViewWiFiNumber'", TextView.class);
        // The edit-nickname button is bound for its click only, so the fragment gets no field for
        // it.
        view = Utils.findRequiredView(source, R.id.btn_edit_nickname, "method 'onClickEditNickName'");
        viewEditNickName = view;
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
        OvenProductInfoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, which marks the binding as used up for any later unbind call.
        this.target = null;

        // Nulling the fields stops the fragment holding views after the layout is gone; fragment
        // code that reads them afterwards gets null.
        target.textovenproductnickname = null;
        target.textovenmodelnumber = null;
        target.textovenserialnuber = null;
        target.textovensoftwareversion = null;
        target.textovenwifimodulesoftwareversion = null;
        target.buttonovensoftwareupdate = null;
        target.buttonovenremoveappliance = null;
        target.textProductName = null;
        target.textNickName = null;
        target.textViewModelNumber = null;
        target.textViewSerialNumber = null;
        target.textViewSoftwareVersion = null;
        target.textViewWiFiNumber = null;

        // Removing the listeners drops the anonymous classes that reference the fragment, so these
        // views no longer keep it reachable.
        viewSoftwareUpdate.setOnClickListener(null);
        viewSoftwareUpdate = null;
        viewRemoveAppliance.setOnClickListener(null);
        viewRemoveAppliance = null;
        viewEditNickName.setOnClickListener(null);
        viewEditNickName = null;
    }
}
