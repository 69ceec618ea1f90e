/*
 * Wires the other-network commissioning screen's views to its fragment. The constructor looks up
 * each required view by id and casts it into the fragment's field. It then attaches listeners that
 * send clicks on the next, security and back views, and text edits in the SSID and password
 * inputs, to fragment methods. Each view and each text watcher is also kept in a field here, so
 * unbind can detach exactly the listeners it attached. The fragment's fields are usable only after
 * the constructor runs, and unbind may run only once; the parent binding handles the fields of the
 * common fragment.
 */
package com.talbeza.connect.newcommissioning;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class CommissioningOtherNetworkFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
  private CommissioningOtherNetworkFragment target;

  private View viewNextButtonA;

  private View viewSsidInput;

  private TextWatcher viewSsidInputTextWatcher;

  private View viewSecurityInput;

  private View viewPasswordInput;

  private TextWatcher viewPasswordInputTextWatcher;

  private View viewBackBtn;

  @UiThread
  public CommissioningOtherNetworkFragment_ViewBinding(final CommissioningOtherNetworkFragment target,
      View source) {
    // The parent binding is set up first, so the common fragment's fields are bound before the
    // ones declared here.
    super(target, source);

    this.target = target;

    View view;
    TextWatcher textWatcher;
    // findRequiredView fails with this description string, naming the field and the method, when
    // the layout lacks the id, so a layout missing any of these ids stops binding at that point.
    view = Utils.findRequiredView(source, R.id.next_buttonA, "field 'nextButtonA' and method 'onClickNextButtonA'");
    target.nextButtonA = Utils.castView(view, R.id.next_buttonA, "field 'nextButtonA'", Button.class);
    viewNextButtonA = view;
    // Debounced, so rapid repeated taps do not call the fragment handler several times in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNextButtonA();
      }
    });
    view = Utils.findRequiredView(source, R.id.ssid_input, "field 'ssidNameField' and method 'onSsidNameChanged'");
    target.ssidNameField = Utils.castView(view, R.id.ssid_input, "field 'ssidNameField'", EditText.class);
    viewSsidInput = view;
    // Only afterTextChanged forwards to the fragment, passing the resulting Editable; the other
    // two callbacks are empty, so the fragment gets one call per edit with the full current text.
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onSsidNameChanged(p0);
      }
    };
    // The exact watcher instance is kept because removeTextChangedListener in unbind needs the
    // same object to detach it.
    viewSsidInputTextWatcher = textWatcher;
    ((TextView) view).addTextChangedListener(textWatcher);
    view = Utils.findRequiredView(source, R.id.security_input, "field 'securityField' and method 'onClickSecuritySelect'");
    target.securityField = Utils.castView(view, R.id.security_input, "field 'securityField'", TextView.class);
    viewSecurityInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSecuritySelect();
      }
    });
    view = Utils.findRequiredView(source, R.id.password_input, "field 'passwordField' and method 'onPasswordChanged'");
    target.passwordField = Utils.castView(view, R.id.password_input, "field 'passwordField'", EditText.class);
    viewPasswordInput = view;
    textWatcher = new TextWatcher() {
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
    viewPasswordInputTextWatcher = textWatcher;
    ((TextView) view).addTextChangedListener(textWatcher);
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backButton' and method 'backButton'");
    target.backButton = Utils.castView(view, R.id.back_btn, "field 'backButton'", ImageView.class);
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButton();
      }
    });

    // The security choices come from a string array resource and are loaded once at bind time
    // through the source view's context.
    target.securityList = source.getContext().getResources().getStringArray(R.array.network_security);
  }

  @Override
  public void unbind() {
    CommissioningOtherNetworkFragment target = this.target;
    // A second unbind throws instead of passing silently, because the target is nulled the first
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextButtonA = null;
    target.ssidNameField = null;
    target.securityField = null;
    target.passwordField = null;
    target.backButton = null;

    // Listeners are removed from the views before the references are dropped, so the views stop
    // calling into a fragment that has been unbound.
    viewNextButtonA.setOnClickListener(null);
    viewNextButtonA = null;
    ((TextView) viewSsidInput).removeTextChangedListener(viewSsidInputTextWatcher);
    viewSsidInputTextWatcher = null;
    viewSsidInput = null;
    viewSecurityInput.setOnClickListener(null);
    viewSecurityInput = null;
    ((TextView) viewPasswordInput).removeTextChangedListener(viewPasswordInputTextWatcher);
    viewPasswordInputTextWatcher = null;
    viewPasswordInput = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;

    // The parent's unbind runs last, after the views declared in this class are released.
    super.unbind();
  }
}
