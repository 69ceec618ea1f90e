/*
 * Connects the welcome fragment's annotated fields and click methods to views in its inflated
 * layout, on top of the base fragment's own binding class.
 */
package com.talbeza.connect.newcommissioning;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;
import com.talbeza.connect.viewUtility.StyledButton;
import com.talbeza.connect.viewUtility.StyledTextView;

/**
 * Binds the welcome fragment's views and click handlers. unbind() undoes the binding.
 */
public class CommissioningWelcomFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
  /**
   * Lets unbind clear the fragment's view fields; null marks a binding that is already cleared.
   */
  private CommissioningWelcomFragment target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View nextButtonView;

  private View backButtonView;

  private View showMeHowView;

  /**
   * super runs first so the base fields are bound before this fragment's. Each lookup throws if
   * the id is missing from the layout, and the quoted text names the field or method involved.
   */
  @UiThread
  public CommissioningWelcomFragment_ViewBinding(final CommissioningWelcomFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.title_view = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'title_view'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.commissioning_text_content, "field 'descriptionView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.next_buttonA, "field 'nextButtonA' and method 'onClickNextA'");
    target.nextButtonA = Utils.castView(view, R.id.next_buttonA, "field 'nextButtonA'", StyledButton.class);
    nextButtonView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap on
    // Next shows the next screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickNextA();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backButton' and method 'backButton'");
    target.backButton = Utils.castView(view, R.id.back_btn, "field 'backButton'", ImageView.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.textshowmehow, "field 'mShowMeHow' and method 'showMeHow'");
    target.mShowMeHow = Utils.castView(view, R.id.textshowmehow, "field 'mShowMeHow'", StyledTextView.class);
    showMeHowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showMeHow();
      }
    });
  }

  @Override
  public void unbind() {
    CommissioningWelcomFragment target = this.target;
    // unbind() may run only once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled and listeners removed before super.unbind, the reverse of the order used
    // in the constructor.
    target.title_view = null;
    target.descriptionView = null;
    target.nextButtonA = null;
    target.backButton = null;
    target.mShowMeHow = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    showMeHowView.setOnClickListener(null);
    showMeHowView = null;

    super.unbind();
  }
}
