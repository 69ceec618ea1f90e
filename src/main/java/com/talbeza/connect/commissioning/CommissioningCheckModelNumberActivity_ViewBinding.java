/*
 * Connects the activity's annotated fields and handlers to views in its layout. Each required view
 * is looked up by id and stored in the target's field. The text field gets a watcher that calls
 * submitButtonStatus, and Next gets a debounced listener that calls onClickNextButton. unbind
 * reverses all of this and may run only once.
 */
package com.talbeza.connect.commissioning;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;
import com.talbeza.connect.viewUtility.StyledTextView;

public class CommissioningCheckModelNumberActivity_ViewBinding implements Unbinder {
  private CommissioningCheckModelNumberActivity target;

  private View modelNumberEditTextView;

  private TextWatcher modelNumberTextWatcher;

  private View nextButtonView;

  @UiThread
  public CommissioningCheckModelNumberActivity_ViewBinding(CommissioningCheckModelNumberActivity target) {
    // Binds against the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommissioningCheckModelNumberActivity_ViewBinding(final CommissioningCheckModelNumberActivity target,
      View source) {
    this.target = target;

    View view;
    // Fails with the given description if the id is missing from the layout; castView then checks
    // that the view is an EditText.
    view = Utils.findRequiredView(source, R.id.commissioning_check_model_number_edit_text, "field 'modelNumberEditText' and method 'submitButtonStatus'");
    target.modelNumberEditText = Utils.castView(view, R.id.commissioning_check_model_number_edit_text, "field 'modelNumberEditText'", EditText.class);
    modelNumberEditTextView = view;
    // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback declared on the
    // activity.
    modelNumberTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.submitButtonStatus(p0);
      }
    };
    ((TextView) view).addTextChangedListener(modelNumberTextWatcher);
    view = Utils.findRequiredView(source, R.id.commissioning_check_model_number_next_button, "field 'nextButton' and method 'onClickNextButton'");
    target.nextButton = Utils.castView(view, R.id.commissioning_check_model_number_next_button, "field 'nextButton'", Button.class);
    nextButtonView = view;
    // The debouncing listener ignores repeat taps that arrive before its reset runs on the main
    // thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNextButton();
      }
    });
    target.rectangleImageVIew = Utils.findRequiredViewAsType(source, R.id.commissioning_rect_image, "field 'rectangleImageVIew'", ImageView.class);
    target.modelNumberLabelTextView = Utils.findRequiredViewAsType(source, R.id.commissioning_check_model_number_text, "field 'modelNumberLabelTextView'", StyledTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissioningCheckModelNumberActivity target = this.target;
    // A second unbind throws. After that, the fields are nulled and both listeners are removed, so
    // the views stop calling into the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.modelNumberEditText = null;
    target.nextButton = null;
    target.rectangleImageVIew = null;
    target.modelNumberLabelTextView = null;

    ((TextView) modelNumberEditTextView).removeTextChangedListener(modelNumberTextWatcher);
    modelNumberTextWatcher = null;
    modelNumberEditTextView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
