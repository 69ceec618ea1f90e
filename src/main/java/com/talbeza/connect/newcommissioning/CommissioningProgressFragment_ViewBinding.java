/*
 * Binds the progress screen's views into its fragment. It binds the description text, the back
 * button with a debounced click that calls backButton(), and the three-element progress and check
 * lists. Each list is in login, find, finish order, which the fragment reads by index 0 to 2.
 * unbind clears these fields and the click listener, may run only once, and then delegates to the
 * parent binding.
 */
package com.talbeza.connect.newcommissioning;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class CommissioningProgressFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
  private CommissioningProgressFragment target;

  private View viewBackBtn;

  @UiThread
  public CommissioningProgressFragment_ViewBinding(final CommissioningProgressFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backButton' and method 'backButton'");
    target.backButton = Utils.castView(view, R.id.back_btn, "field 'backButton'", ImageView.class);
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButton();
      }
    });
    // listFilteringNull drops null entries, but findRequiredView already fails on a missing id, so
    // each list ends up with three views in the order given.
    target.progressViews = Utils.listFilteringNull((View) Utils.findRequiredView(
        source, R.id.progress_login, "field 'progressViews'"), (View) Utils.findRequiredView(source, R.id.progress_find, "field 'progressViews'"), (View) Utils.findRequiredView(source, R.id.progress_finish, "field 'progressViews'"));
    target.checkViews = Utils.listFilteringNull((View) Utils.findRequiredView(
        source, R.id.check_login, "field 'checkViews'"), (View) Utils.findRequiredView(source, R.id.check_find, "field 'checkViews'"), (View) Utils.findRequiredView(source, R.id.check_finish, "field 'checkViews'"));
  }

  @Override
  public void unbind() {
    CommissioningProgressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionView = null;
    target.backButton = null;
    target.progressViews = null;
    target.checkViews = null;

    // The listener is removed so the back view no longer calls the fragment after unbinding.
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;

    super.unbind();
  }
}
