package com.talbeza.connect.newcommissioning;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

/**
 * Binds the network list fragment's views plus its back and refresh clicks. The refresh button is
 * bound only for its click and has no field on the fragment.
 */
public class CommissioningNetworkListFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
  private CommissioningNetworkListFragment target;

  private View backButtonView;

  private View refreshButtonView;

  @UiThread
  public CommissioningNetworkListFragment_ViewBinding(final CommissioningNetworkListFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.title_view = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'title_view'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    target.homeNetListView = Utils.findRequiredViewAsType(source, R.id.commissioning_list, "field 'homeNetListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backButton' and method 'backButton'");
    target.backButton = Utils.castView(view, R.id.back_btn, "field 'backButton'", ImageView.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButton();
      }
    });
    target.textSpecialMessage = Utils.findRequiredViewAsType(source, R.id.commissioning_text_special_message, "field 'textSpecialMessage'", TextView.class);
    // Only a listener is attached here, so unbind clears it through refreshButtonView.
    view = Utils.findRequiredView(source, R.id.commissioning_button_refresh, "method 'onClickRefresh'");
    refreshButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRefresh();
      }
    });
  }

  @Override
  public void unbind() {
    CommissioningNetworkListFragment target = this.target;
    // Unbinding twice throws instead of succeeding quietly.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.title_view = null;
    target.descriptionView = null;
    target.homeNetListView = null;
    target.backButton = null;
    target.textSpecialMessage = null;

    // Listeners are detached before the references are dropped, so the views cannot call into an
    // unbound fragment.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    refreshButtonView.setOnClickListener(null);
    refreshButtonView = null;

    // Parent bindings are cleared last.
    super.unbind();
  }
}
