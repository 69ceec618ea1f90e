/*
 * Connects WineColumnMainFragment's five @BindView fields to views of the inflated layout by id
 * when it is constructed, and nulls them all on unbind. The fragment's onCreateView gets this
 * Unbinder from ButterKnife.bind, and its onDestroy calls unbind.
 */
package com.talbeza.connect.applianceUI.fridge;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class WineColumnMainFragment_ViewBinding implements Unbinder {
  private WineColumnMainFragment target;

  @UiThread
  public WineColumnMainFragment_ViewBinding(WineColumnMainFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes findRequiredViewAsType
    // throw, naming the field in the message.
    target.lowerCompartment = Utils.findRequiredViewAsType(source, R.id.lower_compartment, "field 'lowerCompartment'", RelativeLayout.class);
    target.upperTempValue = Utils.findRequiredViewAsType(source, R.id.upper_temp_value, "field 'upperTempValue'", TextView.class);
    target.lowerTempValue = Utils.findRequiredViewAsType(source, R.id.lower_temp_value, "field 'lowerTempValue'", TextView.class);
    target.upperCompartmentTitle = Utils.findRequiredViewAsType(source, R.id.upper_compartment_title, "field 'upperCompartmentTitle'", TextView.class);
    target.lowerCompartmentTitle = Utils.findRequiredViewAsType(source, R.id.lower_compartment_title, "field 'lowerCompartmentTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WineColumnMainFragment target = this.target;
    // target is cleared before the fields are nulled, so a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lowerCompartment = null;
    target.upperTempValue = null;
    target.lowerTempValue = null;
    target.upperCompartmentTitle = null;
    target.lowerCompartmentTitle = null;
  }
}
