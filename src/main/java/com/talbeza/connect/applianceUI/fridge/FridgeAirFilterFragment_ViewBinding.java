/*
 * Assigns the three views of FridgeAirFilterFragment from its inflated layout and clears them
 * again on unbind. A missing id or a wrong view type makes the constructor throw
 * IllegalStateException naming the field.
 */
package com.talbeza.connect.applianceUI.fridge;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class FridgeAirFilterFragment_ViewBinding implements Unbinder {
  private FridgeAirFilterFragment target;

  @UiThread
  public FridgeAirFilterFragment_ViewBinding(FridgeAirFilterFragment target, View source) {
    this.target = target;

    target.textStatus = Utils.findRequiredViewAsType(source, R.id.textStatus, "field 'textStatus'", TextView.class);
    target.linkOrderFilter = Utils.findRequiredViewAsType(source, R.id.link_order_filter, "field 'linkOrderFilter'", TextView.class);
    target.imageWaterfilter = Utils.findRequiredViewAsType(source, R.id.img_waterfilter_instruction, "field 'imageWaterfilter'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FridgeAirFilterFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textStatus = null;
    target.linkOrderFilter = null;
    target.imageWaterfilter = null;
  }
}
