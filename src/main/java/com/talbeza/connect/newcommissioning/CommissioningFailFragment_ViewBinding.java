/*
 * Binds the fail page's views and wires its click handlers, on top of the base binding that
 * handles title_view. Each clickable view is kept in its own field so that unbind can detach its
 * listener. The constructor fails if a required id is missing from the layout.
 */
package com.talbeza.connect.newcommissioning;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class CommissioningFailFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
  private CommissioningFailFragment target;

  private View backButtonView;

  private View flashingMessageView;

  private View solidMessageView;

  @UiThread
  public CommissioningFailFragment_ViewBinding(final CommissioningFailFragment target,
      View source) {
    // The base binding runs first and fills title_view.
    super(target, source);

    this.target = target;

    View view;
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    // The view found here serves both as the field and as the click source, so it is looked up
    // once and then cast.
    view = Utils.findRequiredView(source, R.id.flashing_message, "field 'flashingMessage' and method 'onClickFlashingMessage'");
    target.flashingMessage = Utils.castView(view, R.id.flashing_message, "field 'flashingMessage'", TextView.class);
    flashingMessageView = view;
    // Ignores further taps until its posted re-enable runs, then calls the fragment handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickFlashingMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.solid_message, "field 'solidMessage' and method 'onClickSolidMessage'");
    target.solidMessage = Utils.castView(view, R.id.solid_message, "field 'solidMessage'", TextView.class);
    solidMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSolidMessage();
      }
    });
    target.flashingImageView = Utils.findRequiredViewAsType(source, R.id.flashing_image, "field 'flashingImageView'", ImageView.class);
    target.solidImageView = Utils.findRequiredViewAsType(source, R.id.solid_image, "field 'solidImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backButton' and method 'backButton'");
    target.backButton = Utils.castView(view, R.id.back_btn, "field 'backButton'", ImageView.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.backButton();
      }
    });
  }

  @Override
  public void unbind() {
    CommissioningFailFragment target = this.target;
    // This binding's own guard runs before the base one, so a repeated unbind fails here first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionView = null;
    target.flashingMessage = null;
    target.solidMessage = null;
    target.flashingImageView = null;
    target.solidImageView = null;
    target.backButton = null;

    // Listeners are removed so the views no longer reach the fragment through the anonymous
    // classes.
    flashingMessageView.setOnClickListener(null);
    flashingMessageView = null;
    solidMessageView.setOnClickListener(null);
    solidMessageView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    // The base unbind runs last and clears title_view.
    super.unbind();
  }
}
