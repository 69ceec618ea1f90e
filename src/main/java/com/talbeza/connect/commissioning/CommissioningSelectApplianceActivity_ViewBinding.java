/*
 * Connects the three bound view fields of CommissioningSelectApplianceActivity to views in its
 * layout by id, and clears them on unbind.
 */
package com.talbeza.connect.commissioning;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class CommissioningSelectApplianceActivity_ViewBinding
        implements Unbinder {

    private CommissioningSelectApplianceActivity target;

    @UiThread
    public CommissioningSelectApplianceActivity_ViewBinding(CommissioningSelectApplianceActivity target) {
        // Without an explicit root view, the window's decor view is searched, so ids anywhere in
        // the activity's content are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommissioningSelectApplianceActivity_ViewBinding(CommissioningSelectApplianceActivity target, View source) {
        this.target = target;

        // Each lookup requires the view to exist with the given type; the quoted field name is
        // used in the error raised when it does not.
        target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layoutRoot'", RelativeLayout.class);
        target.listAppliance = Utils.findRequiredViewAsType(source, R.id.choose_appliance, "field 'listAppliance'", ListView.class);
        target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommissioningSelectApplianceActivity target = this.target;
        // A second unbind fails, because target is set to null the first time and the view fields
        // are released with it.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.layoutRoot = null;
        target.listAppliance = null;
        target.layoutContainer = null;
    }
}
