/*
 * Fills the three @BindView fields of FridgeConnectApplianceShowMeHow from a view tree and clears
 * them in unbind. The one-argument constructor uses the activity window's decor view as the root.
 * findRequiredViewAsType throws if an id is missing or the view has the wrong type.
 */
package com.talbeza.connect.commissioning.fridgeCapTouchFragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class FridgeConnectApplianceShowMeHow_ViewBinding implements Unbinder
{
    /**
     * Activity whose fields are bound; set to null by unbind.
     */
    private FridgeConnectApplianceShowMeHow target;

    @UiThread
    public FridgeConnectApplianceShowMeHow_ViewBinding(FridgeConnectApplianceShowMeHow target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FridgeConnectApplianceShowMeHow_ViewBinding(FridgeConnectApplianceShowMeHow target, View source)
    {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.app_toolbar, "field 'toolbar'", Toolbar.class);
        target.mCabinetryImageView = Utils.findRequiredViewAsType(source, R.id.image_cabinetry, "field 'mCabinetryImageView'",
                AppCompatImageView.class);
        target.mWifiImageView = Utils.findRequiredViewAsType(source, R.id.img_wifi_label, "field 'mWifiImageView'",
                AppCompatImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FridgeConnectApplianceShowMeHow target = this.target;
        // A second unbind call throws because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbar = null;
        target.mCabinetryImageView = null;
        target.mWifiImageView = null;
    }
}
