/*
 * Binds the product-information screen of DryerProductInfoFragment. It fills thirteen fields, two
 * of them buttons and the rest text views, and routes clicks for software update, appliance
 * removal and nickname editing to the fragment. The constructor looks up each view by id under the
 * source view. Each button field is cast from the same view that receives its listener, and the
 * three clickable views are kept here for unbind. unbind clears the target first, then nulls all
 * thirteen fields and detaches the three listeners, and a repeated call throws
 * IllegalStateException.
 */
package com.talbeza.connect.applianceUI.dryer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class DryerProductInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private DryerProductInfoFragment target;

  /**
   * These three views are held only to remove their click listeners in unbind.
   */
  private View buttonSoftwareUpdateView;

  private View buttonRemoveApplianceView;

  private View buttonEditNickNameView;

  @UiThread
  public DryerProductInfoFragment_ViewBinding(DryerProductInfoFragment target, View source) {
    this.target = target;

    View view;
    // These five text views are looked up by one set of ids, and the six bound below use a second
    // set. The two groups are separate fields, and both must exist in the layout or the lookup
    // throws.
    target.textDryerProductNickName = Utils.findRequiredViewAsType(source, R.id.textTitleNickName, "field 'textDryerProductNickName'", TextView.class);
    target.textDryerModelNumber = Utils.findRequiredViewAsType(source, R.id.fridge_modelnumber, "field 'textDryerModelNumber'", TextView.class);
    target.textDryerSerialNumber = Utils.findRequiredViewAsType(source, R.id.fridge_serialnumber, "field 'textDryerSerialNumber'", TextView.class);
    target.textDryerSoftwareVersion = Utils.findRequiredViewAsType(source, R.id.fridge_softwareversion, "field 'textDryerSoftwareVersion'", TextView.class);
    target.textDryerWifiModuleSoftwareVersion = Utils.findRequiredViewAsType(source, R.id.fridge_wifimodule_softwareversion, "field 'textDryerWifiModuleSoftwareVersion'", TextView.class);
    // Fetched once as a View, then cast to Button for the field and given the listener, so both
    // point at the same button.
    view = Utils.findRequiredView(source, R.id.btn_software_update, "field 'buttonDryerSoftwareUpdate' and method 'onClickSoftwareUpdate'");
    target.buttonDryerSoftwareUpdate = Utils.castView(view, R.id.btn_software_update, "field 'buttonDryerSoftwareUpdate'", Button.class);
    buttonSoftwareUpdateView = view;
    // The debouncing listener ignores repeat taps until the main thread re-enables it, so a double
    // tap calls onClickSoftwareUpdate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSoftwareUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remove_appliance, "field 'buttonDryerRemoveAppliance' and method 'onClickRemoveAppliance'");
    target.buttonDryerRemoveAppliance = Utils.castView(view, R.id.btn_remove_appliance, "field 'buttonDryerRemoveAppliance'", Button.class);
    buttonRemoveApplianceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRemoveAppliance();
      }
    });
    // These lookups happen after the button wiring, but order does not matter, because each one is
    // an independent id search under the same source.
    target.textProductName = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'textProductName'", TextView.class);
    target.textNickName = Utils.findRequiredViewAsType(source, R.id.text_nickname, "field 'textNickName'", TextView.class);
    target.textViewModelNumber = Utils.findRequiredViewAsType(source, R.id.text_model_number, "field 'textViewModelNumber'", TextView.class);
    target.textViewSerialNumber = Utils.findRequiredViewAsType(source, R.id.text_serial_number, "field 'textViewSerialNumber'", TextView.class);
    target.textViewSoftwareVersion = Utils.findRequiredViewAsType(source, R.id.text_software_version, "field 'textViewSoftwareVersion'", TextView.class);
    target.textViewWiFiNumber = Utils.findRequiredViewAsType(source, R.id.text_wifi_module_version, "field 'textViewWiFiNumber'", TextView.class);
    // The edit-nickname view has a click handler and no fragment field, so the only reference to
    // it lives here.
    view = Utils.findRequiredView(source, R.id.btn_edit_nickname, "method 'onClickEditNickName'");
    buttonEditNickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditNickName();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DryerProductInfoFragment target = this.target;
    // Throwing on a second call keeps unbind from touching listeners that were already cleared and
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its references to the old view tree, so that tree
    // can be released.
    target.textDryerProductNickName = null;
    target.textDryerModelNumber = null;
    target.textDryerSerialNumber = null;
    target.textDryerSoftwareVersion = null;
    target.textDryerWifiModuleSoftwareVersion = null;
    target.buttonDryerSoftwareUpdate = null;
    target.buttonDryerRemoveAppliance = null;
    target.textProductName = null;
    target.textNickName = null;
    target.textViewModelNumber = null;
    target.textViewSerialNumber = null;
    target.textViewSoftwareVersion = null;
    target.textViewWiFiNumber = null;

    // Each listener is removed before its view reference is dropped, since that reference is the
    // only way to reach the view again.
    buttonSoftwareUpdateView.setOnClickListener(null);
    buttonSoftwareUpdateView = null;
    buttonRemoveApplianceView.setOnClickListener(null);
    buttonRemoveApplianceView = null;
    buttonEditNickNameView.setOnClickListener(null);
    buttonEditNickNameView = null;
  }
}
