/*
 * Finds the required title_view in the inflated layout and stores it on the fragment; unbind
 * clears it again. Target is set to null by the first unbind, so a second unbind throws.
 */
package com.talbeza.connect.newcommissioning;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class CommissioningCommonFragment_ViewBinding implements Unbinder {
  private CommissioningCommonFragment target;

  @UiThread
  public CommissioningCommonFragment_ViewBinding(CommissioningCommonFragment target, View source) {
    this.target = target;

    target.title_view = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'title_view'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissioningCommonFragment target = this.target;
    // Blocks a double unbind; subclass bindings call this method last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_view = null;
  }
}
