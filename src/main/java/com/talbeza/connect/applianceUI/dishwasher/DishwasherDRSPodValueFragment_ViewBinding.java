/*
 * Binds DishwasherDRSPodValueFragment's number picker and save button from the inflated root, and
 * clears them again in unbind, which throws if it is called twice.
 */
package com.talbeza.connect.applianceUI.dishwasher;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;
import com.talbeza.connect.viewUtility.StyledNumberPicker;

public class DishwasherDRSPodValueFragment_ViewBinding implements Unbinder {
  private DishwasherDRSPodValueFragment target;

  private View podSaveButtonView;

  @UiThread
  public DishwasherDRSPodValueFragment_ViewBinding(final DishwasherDRSPodValueFragment target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a StyledNumberPicker.
    target.podPicker = Utils.findRequiredViewAsType(source, R.id.dishwasher_pod_picker, "field 'podPicker'", StyledNumberPicker.class);
    // One view carries the podSaveBtn field and two click methods, so a single tap runs
    // onPodSaveButtonClicked and then onClickButtonDrsPodSave, in that order.
    View view = Utils.findRequiredView(source, R.id.button_drs_pod_save, "field 'podSaveBtn', method 'onPodSaveButtonClicked', and method 'onClickButtonDrsPodSave'");
    target.podSaveBtn = Utils.castView(view, R.id.button_drs_pod_save, "field 'podSaveBtn'", Button.class);
    podSaveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPodSaveButtonClicked();
        target.onClickButtonDrsPodSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DishwasherDRSPodValueFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.podPicker = null;
    target.podSaveBtn = null;

    // Removing the listener drops the anonymous handler, which captures the fragment.
    podSaveButtonView.setOnClickListener(null);
    podSaveButtonView = null;
  }
}
