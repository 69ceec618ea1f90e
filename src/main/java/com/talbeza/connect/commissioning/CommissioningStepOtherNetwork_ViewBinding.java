/*
 * Wires CommissioningStepOtherNetwork to the views under a root view. Each required view is found
 * by id, cast to the field's type and stored in the target. Watchers on the name and password
 * fields forward afterTextChanged to onNetworkNameChanged and onPasswordChanged, and the Connect
 * button's clicks reach onClickConnect through a debouncing listener. unbind undoes this wiring,
 * and a second call throws.
 */
package com.talbeza.connect.commissioning;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class CommissioningStepOtherNetwork_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks these bindings as cleared.
   */
  private CommissioningStepOtherNetwork target;

  /**
   * Views and watchers are kept so that unbind can detach exactly the listeners added here.
   */
  private View otherNetworkView;
  private TextWatcher otherNetworkWatcher;
  private View passwordView;
  private TextWatcher passwordWatcher;
  private View nextButtonView;

  @UiThread
  public CommissioningStepOtherNetwork_ViewBinding(CommissioningStepOtherNetwork target) {
    // Uses the window's decor view as the root, so the target's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommissioningStepOtherNetwork_ViewBinding(final CommissioningStepOtherNetwork target, View source) {
    this.target = target;

    // Fails with an error that names the field when the id is absent or the view has the wrong
    // type.
    target.securityListView = Utils.findRequiredViewAsType(source, R.id.commissioning_securitylist, "field 'securityListView'", ListView.class);
    target.spinnerSecurity = Utils.findRequiredViewAsType(source, R.id.commissioning_othernetwork_security, "field 'spinnerSecurity'", Spinner.class);
    View view;
    view = Utils.findRequiredView(source, R.id.commissioning_othernetworkname, "field 'otherNetwork' and method 'onNetworkNameChanged'");
    target.otherNetwork = Utils.castView(view, R.id.commissioning_othernetworkname, "field 'otherNetwork'", EditText.class);
    otherNetworkView = view;
    otherNetworkWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Only afterTextChanged forwards, so the handler always sees the Editable with the edit
        // already applied.
        target.onNetworkNameChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(otherNetworkWatcher);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commissioning_otherpassword, "field 'password' and method 'onPasswordChanged'");
    target.password = Utils.castView(view, R.id.commissioning_otherpassword, "field 'password'", EditText.class);
    passwordView = view;
    passwordWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onPasswordChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(passwordWatcher);
    view = Utils.findRequiredView(source, R.id.commissioning_button_next, "field 'nextButton' and method 'onClickConnect'");
    target.nextButton = Utils.castView(view, R.id.commissioning_button_next, "field 'nextButton'", Button.class);
    nextButtonView = view;
    // A debouncing listener drops rapid repeated clicks, which keeps double taps from calling
    // onClickConnect twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConnect();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissioningStepOtherNetwork target = this.target;
    // Guards against a second unbind, since every reference below is already null after the first
    // one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.securityListView = null;
    target.spinnerSecurity = null;
    target.otherNetwork = null;
    target.subTitle = null;
    target.password = null;
    target.nextButton = null;

    ((TextView) otherNetworkView).removeTextChangedListener(otherNetworkWatcher);
    otherNetworkWatcher = null;
    otherNetworkView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordWatcher);
    passwordWatcher = null;
    passwordView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
