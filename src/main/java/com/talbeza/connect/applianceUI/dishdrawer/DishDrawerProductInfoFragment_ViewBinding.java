/*
 * Connects a DishDrawerProductInfoFragment to the views of its layout and releases them again on
 * unbind. The constructor fills the fragment's fields with the title, model, serial and
 * software-version text views and their labels. It also routes taps on the software-update,
 * remove-appliance and edit-nickname views to the matching fragment methods. Each lookup is
 * required, so a layout without one of these ids makes construction throw. unbind nulls the same
 * fields, removes the three listeners and refuses a second call.
 */
package com.talbeza.connect.applianceUI.dishdrawer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class DishDrawerProductInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind tests it to detect a repeated call.
   */
  private DishDrawerProductInfoFragment target;

  /**
   * Clickable views are kept here because unbind must remove their listeners after it has already
   * cleared the fragment's fields.
   */
  private View viewSoftwareUpdate;

  private View viewRemoveAppliance;

  /**
   * The edit-nickname view is bound only for its click handler, so this field holds the only
   * reference to it.
   */
  private View viewEditNickName;

  @UiThread
  public DishDrawerProductInfoFragment_ViewBinding(final DishDrawerProductInfoFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws on a missing id or a view that is not a TextView, so field names
    // and layout ids have to stay in step.
    target.textDDproductnickname = Utils.findRequiredViewAsType(source, R.id.textTitleNickName, "field 'textDDproductnickname'", TextView.class);
    // The fridge_-prefixed layout ids feed the textDD fields; the values come from these ids, not
    // from the field names.
    target.textDDmodelnumber = Utils.findRequiredViewAsType(source, R.id.fridge_modelnumber, "field 'textDDmodelnumber'", TextView.class);
    target.textDDserialnuber = Utils.findRequiredViewAsType(source, R.id.fridge_serialnumber, "field 'textDDserialnuber'", TextView.class);
    target.textDDsoftwareversion = Utils.findRequiredViewAsType(source, R.id.fridge_softwareversion, "field 'textDDsoftwareversion'", TextView.class);
    target.textDDwifimodulesoftwareversion = Utils.findRequiredViewAsType(source, R.id.fridge_wifimodule_softwareversion, "field 'textDDwifimodulesoftwareversion'", TextView.class);
    // The description covers both the field and the handler, because one failed lookup leaves both
    // without a view.
    view = Utils.findRequiredView(source, R.id.btn_software_update, "field 'buttonDDsoftwareupdate' and method 'onClickSoftwareUpdate'");
    target.buttonDDsoftwareupdate = Utils.castView(view, R.id.btn_software_update, "field 'buttonDDsoftwareupdate'", Button.class);
    viewSoftwareUpdate = view;
    // The tapped View passed to doClick is discarded; the fragment's handler takes no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSoftwareUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remove_appliance, "field 'buttonDDremoveappliance' and method 'onClickRemoveAppliance'");
    target.buttonDDremoveappliance = Utils.castView(view, R.id.btn_remove_appliance, "field 'buttonDDremoveappliance'", Button.class);
    viewRemoveAppliance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRemoveAppliance();
      }
    });
    // This second set of text views is bound from its own ids and is separate from the textDD
    // fields above.
    target.textProductName = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'textProductName'", TextView.class);
    target.textNickName = Utils.findRequiredViewAsType(source, R.id.text_nickname, "field 'textNickName'", TextView.class);
    target.textViewModelNumber = Utils.findRequiredViewAsType(source, R.id.text_model_number, "field 'textViewModelNumber'", TextView.class);
    target.textViewSerialNumber = Utils.findRequiredViewAsType(source, R.id.text_serial_number, "field 'textViewSerialNumber'", TextView.class);
    target.textViewSoftwareVersion = Utils.findRequiredViewAsType(source, R.id.text_software_version, "field 'textViewSoftwareVersion'", TextView.class);
    target.textViewWiFiNumber = Utils.findRequiredViewAsType(source, R.id.text_wifi_module_version, "field 'textViewWiFiNumber'", TextView.class);
    // This lookup is for the click handler only; the fragment keeps no field for this button.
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
    DishDrawerProductInfoFragment target = this.target;
    // Guards against a double unbind, which would otherwise fail later with a NullPointerException
    // on the view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any other step, so a re-entrant call during unbind also reaches the
    // guard.
    this.target = null;

    target.textDDproductnickname = null;
    target.textDDmodelnumber = null;
    target.textDDserialnuber = null;
    target.textDDsoftwareversion = null;
    target.textDDwifimodulesoftwareversion = null;
    target.buttonDDsoftwareupdate = null;
    target.buttonDDremoveappliance = null;
    target.textProductName = null;
    target.textNickName = null;
    target.textViewModelNumber = null;
    target.textViewSerialNumber = null;
    target.textViewSoftwareVersion = null;
    target.textViewWiFiNumber = null;

    // Listeners are removed after the fragment fields are cleared; they capture the fragment, and
    // removing them lets the views drop it.
    viewSoftwareUpdate.setOnClickListener(null);
    viewSoftwareUpdate = null;
    viewRemoveAppliance.setOnClickListener(null);
    viewRemoveAppliance = null;
    viewEditNickName.setOnClickListener(null);
    viewEditNickName = null;
  }
}
