/*
 * Binds the activity's required network list view into its homeNetListView field when constructed,
 * searching either the window's decor view or a given root view, and clears that field again on
 * unbind.
 */
package com.talbeza.connect.commissioning;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class CommissioningStepHomeNetworkList_ViewBinding implements Unbinder {
    private CommissioningStepHomeNetworkList activity;

    @UiThread
    public CommissioningStepHomeNetworkList_ViewBinding(CommissioningStepHomeNetworkList activity) {
        // The one-argument form searches the whole window, so it needs the layout to have been set
        // already; the activity calls setContentView before binding.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public CommissioningStepHomeNetworkList_ViewBinding(CommissioningStepHomeNetworkList activity, View view) {
        this.activity = activity;

        activity.homeNetListView = Utils.findRequiredViewAsType(view, R.id.commissioning_list, "field 'homeNetListView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommissioningStepHomeNetworkList activity = this.activity;
        // unbind nulls the stored activity, so a second call finds null here and throws. Callers
        // must unbind at most once.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        activity.homeNetListView = null;
    }
}
