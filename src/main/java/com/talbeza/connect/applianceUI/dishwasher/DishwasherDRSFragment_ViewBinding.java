/*
 * Connects a DishwasherDRSFragment to its inflated layout. The constructor finds each required
 * view in the given root, stores it in the fragment's fields, and wires three clickable views to
 * the fragment's click handlers. It keeps its own references to those three views so unbind can
 * detach their listeners after the fragment's fields are cleared. The constructor must run before
 * the fragment uses its bound fields, and unbind may run only once per instance.
 */
package com.talbeza.connect.applianceUI.dishwasher;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;
import com.talbeza.connect.viewUtility.StyledTextView;

public class DishwasherDRSFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here marks the bindings as already
   * released.
   */
  private DishwasherDRSFragment target;

  /**
   * Held only so unbind can remove this view's click listener; the same holds for the two fields
   * below.
   */
  private View layoutDishwasherPodsView;

  private View layoutCurrentPodView;

  private View manageDrsButtonView;

  @UiThread
  public DishwasherDRSFragment_ViewBinding(final DishwasherDRSFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from the layout, and the quoted text names
    // the field in that error; the typed variant also throws when the view is not a
    // StyledTextView.
    target.textContent = Utils.findRequiredViewAsType(source, R.id.dishwasher_drs_content, "field 'textContent'", StyledTextView.class);
    target.textDisable = Utils.findRequiredViewAsType(source, R.id.dishwasher_drs_disable, "field 'textDisable'", StyledTextView.class);
    target.textReorder = Utils.findRequiredViewAsType(source, R.id.dishwasher_drs_reorder, "field 'textReorder'", StyledTextView.class);
    View view = Utils.findRequiredView(source, R.id.layoutDishwasherPods, "field 'layoutDishwasherPods' and method 'onClickLayoutDishwasherPods'");
    target.layoutDishwasherPods = Utils.castView(view, R.id.layoutDishwasherPods, "field 'layoutDishwasherPods'", RelativeLayout.class);
    layoutDishwasherPodsView = view;
    // ButterKnife's debouncing listener filters out rapid repeat taps before it forwards to the
    // fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickLayoutDishwasherPods();
      }
    });
    target.podTitle = Utils.findRequiredViewAsType(source, R.id.dishwasherPodsTitle, "field 'podTitle'", StyledTextView.class);
    target.podValue = Utils.findRequiredViewAsType(source, R.id.dishwasherPodsValue, "field 'podValue'", StyledTextView.class);
    view = Utils.findRequiredView(source, R.id.layoutCurrentPod, "field 'layoutCurrentPod' and method 'onClickLayoutCurrentPod'");
    target.layoutCurrentPod = Utils.castView(view, R.id.layoutCurrentPod, "field 'layoutCurrentPod'", RelativeLayout.class);
    layoutCurrentPodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickLayoutCurrentPod();
      }
    });
    target.currentPodValue = Utils.findRequiredViewAsType(source, R.id.dishwasherCurrentPodValue, "field 'currentPodValue'", StyledTextView.class);
    target.layoutManageButton = Utils.findRequiredViewAsType(source, R.id.layout_button_manage_drs, "field 'layoutManageButton'", RelativeLayout.class);
    // This button only gets a click handler; the layout around it is stored above as
    // layoutManageButton instead.
    view = Utils.findRequiredView(source, R.id.button_manage_drs, "method 'onButtonManageDrsClicked'");
    manageDrsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onButtonManageDrsClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DishwasherDRSFragment target = this.target;
    // A second unbind finds target already null and fails at once instead of clearing twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.textContent = null;
    target.textDisable = null;
    target.textReorder = null;
    target.layoutDishwasherPods = null;
    target.podTitle = null;
    target.podValue = null;
    target.layoutCurrentPod = null;
    target.currentPodValue = null;
    target.layoutManageButton = null;

    // Removing the listeners means the views no longer hold the anonymous handlers, which capture
    // the fragment.
    layoutDishwasherPodsView.setOnClickListener(null);
    layoutDishwasherPodsView = null;
    layoutCurrentPodView.setOnClickListener(null);
    layoutCurrentPodView = null;
    manageDrsButtonView.setOnClickListener(null);
    manageDrsButtonView = null;
  }
}
