/*
 * Wires the password page's views, listeners and colors on top of the base binding. The
 * constructor lets the base binding fill the base title_view, then fills this class's own
 * title_view and the other views. It attaches debouncing click listeners to the next button, the
 * QR image and the back button, and adds a text watcher that passes each finished edit to
 * checkPassword. Colors are resolved once, here. unbind clears the fields, detaches each listener
 * and the watcher, then hands over to the base unbind.
 */
package com.talbeza.connect.newcommissioning;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class CommissioningGePasswordFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
  private CommissioningGePasswordFragment target;

  private View nextButtonAView;

  private View passwordInputView;

  private TextWatcher passwordInputTextWatcher;

  private View qrImageView;

  private View backButtonView;

  @UiThread
  public CommissioningGePasswordFragment_ViewBinding(final CommissioningGePasswordFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fills the subclass field; the base constructor above has already filled the field it hides.
    target.title_view = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'title_view'", TextView.class);
    target.mainImageView = Utils.findRequiredViewAsType(source, R.id.commissioning_image_view, "field 'mainImageView'", ImageView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.next_buttonA, "field 'nextButtonA' and method 'onClickNextButtonA'");
    target.nextButtonA = Utils.castView(view, R.id.next_buttonA, "field 'nextButtonA'", Button.class);
    nextButtonAView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickNextButtonA();
      }
    });
    // Bound without a listener, because the fragment declares no click handler for it.
    target.nextButtonB = Utils.findRequiredViewAsType(source, R.id.next_buttonB, "field 'nextButtonB'", Button.class);
    target.showMeHowButton = Utils.findRequiredViewAsType(source, R.id.show_me_how_button, "field 'showMeHowButton'", TextView.class);
    view = Utils.findRequiredView(source, R.id.password_view, "field 'passwordInput' and method 'checkPassword'");
    target.passwordInput = Utils.castView(view, R.id.password_view, "field 'passwordInput'", EditText.class);
    // Kept so that unbind can remove the watcher from this same view.
    passwordInputView = view;
    // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback the fragment asked
    // for; the other two callbacks are empty.
    passwordInputTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.checkPassword(editable);
      }
    };
    ((TextView) view).addTextChangedListener(passwordInputTextWatcher);
    target.passwordContainer = Utils.findRequiredViewAsType(source, R.id.password_container, "field 'passwordContainer'", LinearLayout.class);
    target.qrArea = Utils.findRequiredViewAsType(source, R.id.qr_area, "field 'qrArea'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.commissioning_qr_image, "field 'qrImage' and method 'qrImageClicked'");
    target.qrImage = Utils.castView(view, R.id.commissioning_qr_image, "field 'qrImage'", ImageView.class);
    qrImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.qrImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backButton' and method 'backButton'");
    target.backButton = Utils.castView(view, R.id.back_btn, "field 'backButton'", ImageView.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.backButton();
      }
    });
    // Colors come from the layout's context, so they follow its theme and stay fixed while this
    // binding exists.
    Context context = source.getContext();
    // checkPassword uses warningColor for an invalid code and normalColor for a valid one.
    target.warningColor = ContextCompat.getColor(context, R.color.commissioning_appliance_select);
    target.normalColor = ContextCompat.getColor(context, R.color.colorPrimaryText);
  }

  @Override
  public void unbind() {
    CommissioningGePasswordFragment target = this.target;
    // This binding's own guard runs first, so a repeated unbind throws before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_view = null;
    target.mainImageView = null;
    target.descriptionView = null;
    target.nextButtonA = null;
    target.nextButtonB = null;
    target.showMeHowButton = null;
    target.passwordInput = null;
    target.passwordContainer = null;
    target.qrArea = null;
    target.qrImage = null;
    target.backButton = null;

    // Each listener and the watcher are detached, so the views no longer call into the fragment
    // after unbinding.
    nextButtonAView.setOnClickListener(null);
    nextButtonAView = null;
    ((TextView) passwordInputView).removeTextChangedListener(passwordInputTextWatcher);
    // The removal above needs the exact watcher instance added in the constructor, which is why it
    // was kept in a field.
    passwordInputTextWatcher = null;
    passwordInputView = null;
    qrImageView.setOnClickListener(null);
    qrImageView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    // The base unbind runs last and clears the base title_view.
    super.unbind();
  }
}
