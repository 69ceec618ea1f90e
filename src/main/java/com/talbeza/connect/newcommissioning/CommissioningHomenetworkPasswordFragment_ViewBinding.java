/*
 * Binds the home-network password fragment's views from an inflated layout and connects them to
 * the fragment's handlers. The constructor looks up each required view, stores it on the target
 * fragment, and attaches a click listener or a text watcher. unbind reverses this. The base
 * binding handles the shared views in its own constructor and unbind, so both super calls must
 * stay. Utils.findRequiredView fails at bind time if an id is missing from the layout.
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

public class CommissioningHomenetworkPasswordFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
  private CommissioningHomenetworkPasswordFragment target;

  private View nextButtonAView;

  private View passwordInputView;

  /**
   * This exact watcher instance is kept so unbind can remove it from the input, because a newly
   * created watcher would not match the registered one.
   */
  private TextWatcher passwordInputTextWatcher;

  private View backButtonView;

  @UiThread
  public CommissioningHomenetworkPasswordFragment_ViewBinding(
      final CommissioningHomenetworkPasswordFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.next_buttonA, "field 'nextButtonA' and method 'onClickNextA'");
    target.nextButtonA = Utils.castView(view, R.id.next_buttonA, "field 'nextButtonA'", Button.class);
    nextButtonAView = view;
    // ButterKnife's debouncing listener drops a click that arrives too soon after the previous
    // one, so a quick double tap calls onClickNextA only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNextA();
      }
    });
    view = Utils.findRequiredView(source, R.id.password_input, "field 'passwordInput' and method 'onPasswordChanged'");
    target.passwordInput = Utils.castView(view, R.id.password_input, "field 'passwordInput'", EditText.class);
    passwordInputView = view;
    // Only afterTextChanged forwards to the fragment, passing the whole Editable after each edit.
    // The other two callbacks are required by TextWatcher and do nothing.
    passwordInputTextWatcher = new android.text.TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onPasswordChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(passwordInputTextWatcher);
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backButton' and method 'backButton'");
    target.backButton = Utils.castView(view, R.id.back_btn, "field 'backButton'", ImageView.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButton();
      }
    });
  }

  @Override
  public void unbind() {
    CommissioningHomenetworkPasswordFragment target = this.target;
    // A second unbind throws here, because the first call set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.descriptionView = null;
    target.nextButtonA = null;
    target.passwordInput = null;
    target.backButton = null;

    // Listeners are detached before the view references are dropped, so the views stop calling
    // into a fragment whose fields are already null.
    nextButtonAView.setOnClickListener(null);
    nextButtonAView = null;
    ((TextView) passwordInputView).removeTextChangedListener(passwordInputTextWatcher);
    passwordInputTextWatcher = null;
    passwordInputView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    super.unbind();
  }
}
