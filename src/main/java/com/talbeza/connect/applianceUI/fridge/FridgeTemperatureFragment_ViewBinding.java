/*
 * Assigns seven views of the fridge temperature layout to fields of a FridgeTemperatureFragment
 * and clears them again on unbind, following ButterKnife's Unbinder contract. The constructor
 * throws if any id is missing from the source view or has the wrong type. unbind may be called
 * only once.
 */
package com.talbeza.connect.applianceUI.fridge;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class FridgeTemperatureFragment_ViewBinding implements Unbinder {
    private FridgeTemperatureFragment target;

    @UiThread
    public FridgeTemperatureFragment_ViewBinding(FridgeTemperatureFragment target, View source) {
        this.target = target;

        // Field names differ from the ids: layoutFresh is bound to layoutRefrigerator, and the two
        // label fields are bound to the textFridge ids.
        target.layoutFresh = Utils.findRequiredViewAsType(source, R.id.layoutRefrigerator, "field 'layoutFresh'", LinearLayout.class);
        target.layoutFreezer = Utils.findRequiredViewAsType(source, R.id.layoutFreezer, "field 'layoutFreezer'", LinearLayout.class);
        target.imageDivider = Utils.findRequiredViewAsType(source, R.id.imageDivider, "field 'imageDivider'", ImageView.class);
        target.relativeFreezer = Utils.findRequiredViewAsType(source, R.id.relativeFreezer, "field 'relativeFreezer'", RelativeLayout.class);
        target.layoutSpace = Utils.findRequiredViewAsType(source, R.id.layoutSpace, "field 'layoutSpace'", LinearLayout.class);
        target.textUpperLabel = Utils.findRequiredViewAsType(source, R.id.textFridgeUpperLabel, "field 'textUpperLabel'", TextView.class);
        target.textLowerLabel = Utils.findRequiredViewAsType(source, R.id.textFridgeLowerLabel, "field 'textLowerLabel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FridgeTemperatureFragment target = this.target;
        // A second call throws here, because the first call nulled target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // No listeners were installed, so clearing these fields is all that unbind has to undo.
        target.layoutFresh = null;
        target.layoutFreezer = null;
        target.imageDivider = null;
        target.relativeFreezer = null;
        target.layoutSpace = null;
        target.textUpperLabel = null;
        target.textLowerLabel = null;
    }
}
