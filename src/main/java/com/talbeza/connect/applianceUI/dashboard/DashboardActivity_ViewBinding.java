/*
 * Binds the dashboard activity's toolbar, add button, card list, empty-dashboard text, subtitle
 * and test button from a root view. It also routes clicks on the add button through a debouncing
 * listener to onClickAddCardAppliance. The one-argument constructor uses the activity window's
 * decor view as the root. unbind() nulls every bound field, detaches the click listener and can
 * run only once.
 */
package com.talbeza.connect.applianceUI.dashboard;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class DashboardActivity_ViewBinding implements Unbinder {
  private DashboardActivity target;

  /**
   * A separate reference to the add button, kept so unbind can remove its listener after the
   * activity's field is nulled.
   */
  private View addApplianceButtonView;

  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DashboardActivity_ViewBinding(final DashboardActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.app_toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // The description string names both the field and the click method, and it appears in the
    // error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.addCardAppliance, "field 'addApplianceButton' and method 'onClickAddCardAppliance'");
    target.addApplianceButton = view;
    addApplianceButtonView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls
    // onClickAddCardAppliance only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddCardAppliance();
      }
    });
    target.applianceCardList = Utils.findRequiredViewAsType(source, R.id.listCardAppliance, "field 'applianceCardList'", RecyclerView.class);
    target.emptyDashboard = Utils.findRequiredViewAsType(source, R.id.emptyDashboard, "field 'emptyDashboard'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
    // The test button is bound as a field only; no click listener is attached here.
    target.testButton = Utils.findRequiredView(source, R.id.addCardApplianceForTest, "field 'testButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws, because target is nulled on the first call.
    this.target = null;

    target.toolbar = null;
    target.addApplianceButton = null;
    target.applianceCardList = null;
    target.emptyDashboard = null;
    target.subTitle = null;
    target.testButton = null;

    // Removing the listener drops the button's reference to the activity held by the anonymous
    // click handler.
    addApplianceButtonView.setOnClickListener(null);
    addApplianceButtonView = null;
  }
}
