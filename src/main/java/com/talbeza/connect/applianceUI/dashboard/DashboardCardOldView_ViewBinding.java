/*
 * Fills DashboardCardOldView's annotated fields. The constructor finds the nickname, both
 * containers and the label and value TextViews by id under source and resolves the two colours.
 * unbind nulls the view fields and throws on a second call.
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

public class DashboardCardOldView_ViewBinding implements Unbinder {

    private DashboardCardOldView target;

    @UiThread
    public DashboardCardOldView_ViewBinding(DashboardCardOldView target) {
        // The card serves as its own view root.
        this(target, target);
    }

    @UiThread
    public DashboardCardOldView_ViewBinding(DashboardCardOldView target, View source) {
        this.target = target;

        target.nickNameView = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickNameView'", TextView.class);
        target.onlineView = Utils.findRequiredView(source, R.id.container_online, "field 'onlineView'");
        target.offlineView = Utils.findRequiredView(source, R.id.container_offline, "field 'offlineView'");
        // A typed lookup throws, with the quoted field name, if the id is missing or the view
        // found is not a TextView.
        target.labelView = Utils.findRequiredViewAsType(source, R.id.status1, "field 'labelView'", TextView.class);
        target.valueView = Utils.findRequiredViewAsType(source, R.id.status2, "field 'valueView'", TextView.class);
        Context context = source.getContext();
        target.selectedColor = ContextCompat.getColor(context, R.color.dashboardCardSelected);
        target.dimmedColor = ContextCompat.getColor(context, R.color.dashboardCardDimOut);
    }

    @Override
    @CallSuper
    public void unbind() {
        DashboardCardOldView target = this.target;
        // A null target means unbind has already run, so the call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the views are cleared; the int colours keep their values.
        target.nickNameView = null;
        target.onlineView = null;
        target.offlineView = null;
        target.labelView = null;
        target.valueView = null;
    }
}
