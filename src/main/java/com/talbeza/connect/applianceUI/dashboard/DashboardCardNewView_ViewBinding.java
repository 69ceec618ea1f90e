/*
 * Connects DashboardCardNewView's annotated fields to views and colours. The constructor looks up
 * each view by id under source and resolves the two colours, and unbind clears the view fields so
 * the card no longer holds them. The card's init reaches this class through
 * ButterKnife.bind(this).
 */
package com.talbeza.connect.applianceUI.dashboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class DashboardCardNewView_ViewBinding implements Unbinder {
    /**
     * This field is non-null from construction until unbind, which uses null to detect a second
     * call.
     */
    private DashboardCardNewView target;

    @UiThread
    public DashboardCardNewView_ViewBinding(DashboardCardNewView target) {
        // Uses the card as its own view root, which is the case that ButterKnife.bind(this) sets
        // up.
        this(target, target);
    }

    @UiThread
    public DashboardCardNewView_ViewBinding(DashboardCardNewView target, View source) {
        this.target = target;

        // A required lookup throws, with the quoted field name in its message, if the id is
        // absent. The inflated layout must therefore contain all six ids.
        target.nickNameView = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickNameView'", TextView.class);
        target.onlineView = Utils.findRequiredView(source, R.id.container_online, "field 'onlineView'");
        target.offlineView = Utils.findRequiredView(source, R.id.container_offline, "field 'offlineView'");
        target.firstLineView = Utils.findRequiredView(source, R.id.line_1, "field 'firstLineView'");
        target.secondLineView = Utils.findRequiredView(source, R.id.line_2, "field 'secondLineView'");
        target.thirdLineView = Utils.findRequiredView(source, R.id.line_3, "field 'thirdLineView'");
        Context context = source.getContext();
        // Colours come from the source view's context, so they follow its theme and configuration.
        target.selectedColor = ContextCompat.getColor(context, R.color.dashboardCardSelected);
        target.dimmedColor = ContextCompat.getColor(context, R.color.dashboardCardDimOut);
    }

    @Override
    @CallSuper
    public void unbind() {
        DashboardCardNewView target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view fields are cleared; the int colour fields keep their values.
        target.nickNameView = null;
        target.onlineView = null;
        target.offlineView = null;
        target.firstLineView = null;
        target.secondLineView = null;
        target.thirdLineView = null;
    }
}
