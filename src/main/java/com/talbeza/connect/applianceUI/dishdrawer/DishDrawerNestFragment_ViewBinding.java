/*
 * Connects a DishDrawerNestFragment to the views of its inflated layout and undoes that link on
 * unbind. The constructor looks up each view in source by id, stores it in the fragment's fields,
 * and sends taps on the structure-next, sign-in and structure-back views to three of the
 * fragment's methods. The constructor has to run after the layout exists, because every lookup is
 * required and fails on a missing id. unbind clears the fragment's fields and the three click
 * listeners, and it may be called only once per binding.
 */
package com.talbeza.connect.applianceUI.dishdrawer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class DishDrawerNestFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, so a null here means the bindings are
   * already cleared.
   */
  private DishDrawerNestFragment target;

  /**
   * Kept only so unbind can detach the click listener; the listener captures the fragment and
   * would otherwise keep it reachable from the view.
   */
  private View viewNestStructureNext;

  private View viewNestStructureBack;

  /**
   * The sign-in view has no field on the fragment, so this reference is the only way unbind can
   * reach it.
   */
  private View viewSignIn;

  @UiThread
  public DishDrawerNestFragment_ViewBinding(final DishDrawerNestFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from source or is not a LinearLayout; the quoted text names the
    // field in that error.
    target.layoutSignIn = Utils.findRequiredViewAsType(source, R.id.layout_nest_signin, "field 'layoutSignIn'", LinearLayout.class);
    target.layoutControlContent = Utils.findRequiredViewAsType(source, R.id.layout_nest_control_content, "field 'layoutControlContent'", LinearLayout.class);
    target.layoutControl = Utils.findRequiredViewAsType(source, R.id.layout_nest_control, "field 'layoutControl'", LinearLayout.class);
    target.layoutStructure = Utils.findRequiredViewAsType(source, R.id.layout_nest_structure, "field 'layoutStructure'", LinearLayout.class);
    target.numberPickerNestStructure = Utils.findRequiredViewAsType(source, R.id.oven_nest_structure_picker, "field 'numberPickerNestStructure'", NumberPicker.class);
    // One view serves as both a field and a click target, so it is looked up once as a plain View,
    // cast for the field, and kept for the listener.
    view = Utils.findRequiredView(source, R.id.button_nest_structure_next, "field 'buttonNextNestStructure' and method 'onNestStructureNextClicked'");
    target.buttonNextNestStructure = Utils.castView(view, R.id.button_nest_structure_next, "field 'buttonNextNestStructure'", Button.class);
    viewNestStructureNext = view;
    // DebouncingOnClickListener drops a tap that arrives while an earlier one is still being
    // handled, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNestStructureNextClicked();
      }
    });
    target.textNestStructure = Utils.findRequiredViewAsType(source, R.id.nest_structure_text, "field 'textNestStructure'", TextView.class);
    target.nestFeatureDescriptionListView = Utils.findRequiredViewAsType(source, R.id.netsDescriptionList, "field 'nestFeatureDescriptionListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.button_nest_sign_in, "method 'onSignInClicked'");
    viewSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignInClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.nest_structure_back, "method 'onNestStructureBackClicked'");
    viewNestStructureBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNestStructureBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DishDrawerNestFragment target = this.target;
    // A second unbind fails loudly instead of calling setOnClickListener on views that were
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutSignIn = null;
    target.layoutControlContent = null;
    target.layoutControl = null;
    target.layoutStructure = null;
    target.numberPickerNestStructure = null;
    target.buttonNextNestStructure = null;
    target.textNestStructure = null;
    target.nestFeatureDescriptionListView = null;

    // Removing each listener drops the view's reference to the fragment; the stored view is then
    // released as well.
    viewNestStructureNext.setOnClickListener(null);
    viewNestStructureNext = null;
    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
    viewNestStructureBack.setOnClickListener(null);
    viewNestStructureBack = null;
  }
}
