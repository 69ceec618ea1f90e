/*
 * Connects ProductInfoFragment to its inflated layout: the constructor finds each required view by
 * id, stores it in the fragment's fields, wires the three buttons to the fragment's click methods
 * and loads the two strings from resources. unbind reverses this by nulling the fragment's view
 * fields and removing the button listeners, and may run only once. ButterKnife.bind creates this
 * object and returns it as the Unbinder the fragment keeps.
 */
package com.talbeza.connect.applianceUI.gascooktop;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class ProductInfoFragment_ViewBinding implements Unbinder {
  private ProductInfoFragment target;

  /**
   * Button views are kept here so unbind can remove their listeners; the fragment has no fields
   * for them.
   */
  private View viewEditNickname;

  private View viewSoftwareUpdate;

  private View viewRemoveAppliance;

  @UiThread
  public ProductInfoFragment_ViewBinding(final ProductInfoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has another type, so the
    // layout must contain each of these ids.
    target.productNameTextView = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'productNameTextView'", TextView.class);
    target.nickNameTextView = Utils.findRequiredViewAsType(source, R.id.text_nickname, "field 'nickNameTextView'", TextView.class);
    target.modelNumberTextView = Utils.findRequiredViewAsType(source, R.id.text_model_number, "field 'modelNumberTextView'", TextView.class);
    target.serialNumberTextView = Utils.findRequiredViewAsType(source, R.id.text_serial_number, "field 'serialNumberTextView'", TextView.class);
    target.softwareVersionTextView = Utils.findRequiredViewAsType(source, R.id.text_software_version, "field 'softwareVersionTextView'", TextView.class);
    target.wiFiNumberTextView = Utils.findRequiredViewAsType(source, R.id.text_wifi_module_version, "field 'wiFiNumberTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_edit_nickname, "method 'onEditNicknameButtonClicked'");
    viewEditNickname = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled,
    // which keeps a double tap from opening two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditNicknameButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_software_update, "method 'onSoftwareUpdateButtonClicked'");
    viewSoftwareUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSoftwareUpdateButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remove_appliance, "method 'onRemoveApplianceButtonClicked'");
    viewRemoveAppliance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveApplianceButtonClicked();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // The two @BindString fields are loaded here from the source view's resources.
    target.undefinedMessage = res.getString(R.string.undefined);
    target.cooktop = res.getString(R.string.cooktop);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductInfoFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productNameTextView = null;
    target.nickNameTextView = null;
    target.modelNumberTextView = null;
    target.serialNumberTextView = null;
    target.softwareVersionTextView = null;
    target.wiFiNumberTextView = null;

    // Removing the listeners drops their hold on the fragment, which each anonymous handler
    // captures.
    viewEditNickname.setOnClickListener(null);
    viewEditNickname = null;
    viewSoftwareUpdate.setOnClickListener(null);
    viewSoftwareUpdate = null;
    viewRemoveAppliance.setOnClickListener(null);
    viewRemoveAppliance = null;
  }
}
