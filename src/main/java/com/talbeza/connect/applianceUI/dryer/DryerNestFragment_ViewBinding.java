/*
 * Binds the views of a Nest sign-in and structure-selection layout to fields of DryerNestFragment
 * and routes three button clicks to its handler methods. The constructor looks up each view by id
 * inside the source view and casts it where a field needs a typed view. It keeps the three
 * clickable views in its own fields so that unbind can detach their listeners. unbind clears the
 * target reference first, then nulls every bound field and removes the listeners, so a second call
 * throws IllegalStateException.
 */
package com.talbeza.connect.applianceUI.dryer;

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

public class DryerNestFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields get filled; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private DryerNestFragment target;

  /**
   * Kept beside the typed button field so that unbind removes the listener from the same view
   * instance that received it.
   */
  private View buttonNextNestStructureView;

  private View buttonSignInView;

  private View buttonNestStructureBackView;

  @UiThread
  public DryerNestFragment_ViewBinding(DryerNestFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the quoted string names the field in that error message.
    target.layoutSignIn = Utils.findRequiredViewAsType(source, R.id.layout_nest_signin, "field 'layoutSignIn'", LinearLayout.class);
    target.layoutControlContent = Utils.findRequiredViewAsType(source, R.id.layout_nest_control_content, "field 'layoutControlContent'", LinearLayout.class);
    target.layoutControl = Utils.findRequiredViewAsType(source, R.id.layout_nest_control, "field 'layoutControl'", LinearLayout.class);
    target.layoutStructure = Utils.findRequiredViewAsType(source, R.id.layout_nest_structure, "field 'layoutStructure'", LinearLayout.class);
    target.numberPickerNestStructure = Utils.findRequiredViewAsType(source, R.id.dryer_nest_structure_picker, "field 'numberPickerNestStructure'", NumberPicker.class);
    // The button is fetched once as a plain View and then cast for the field, so one instance gets
    // both the field assignment and the click listener.
    view = Utils.findRequiredView(source, R.id.button_nest_structure_next, "field 'buttonNextNestStructure' and method 'onNestStructureNextClicked'");
    target.buttonNextNestStructure = Utils.castView(view, R.id.button_nest_structure_next, "field 'buttonNextNestStructure'", Button.class);
    buttonNextNestStructureView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it after
    // the first one, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNestStructureNextClicked();
      }
    });
    target.textNestStructure = Utils.findRequiredViewAsType(source, R.id.nest_structure_text, "field 'textNestStructure'", TextView.class);
    target.nestFeatureDescriptionListView = Utils.findRequiredViewAsType(source, R.id.netsDescriptionList, "field 'nestFeatureDescriptionListView'", ListView.class);
    // The sign-in button has a click handler but no field, so this is the only reference to it,
    // kept for unbinding.
    view = Utils.findRequiredView(source, R.id.button_nest_sign_in, "method 'onSignInClicked'");
    buttonSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.nest_structure_back, "method 'onNestStructureBackClicked'");
    buttonNestStructureBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNestStructureBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DryerNestFragment target = this.target;
    // A second unbind finds target already null and fails here instead of touching fields that are
    // already cleared.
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

    // Removing the listeners stops these views from keeping the fragment reachable through the
    // anonymous listener classes.
    buttonNextNestStructureView.setOnClickListener(null);
    buttonNextNestStructureView = null;
    buttonSignInView.setOnClickListener(null);
    buttonSignInView = null;
    buttonNestStructureBackView.setOnClickListener(null);
    buttonNestStructureBackView = null;
  }
}
