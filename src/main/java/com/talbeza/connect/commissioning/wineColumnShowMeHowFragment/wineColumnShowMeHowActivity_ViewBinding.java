/*
 * Links the activity's toolbar field to its view and clears it again. A constructor finds the
 * toolbar by id under a root view and stores it in the target. unbind nulls that field and forgets
 * the target, so a binder can be unbound only once.
 */
package com.talbeza.connect.commissioning.wineColumnShowMeHowFragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class wineColumnShowMeHowActivity_ViewBinding implements Unbinder {
    private wineColumnShowMeHowActivity target;

    @UiThread
    public wineColumnShowMeHowActivity_ViewBinding(wineColumnShowMeHowActivity target) {
        // The window's decor view is the root of the whole window, so any view in the content
        // layout can be found under it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public wineColumnShowMeHowActivity_ViewBinding(wineColumnShowMeHowActivity target, View source) {
        this.target = target;

        // ButterKnife fails here if no view has this id or if it has the wrong type; the text
        // names the field in the error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.app_toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        wineColumnShowMeHowActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the field means a second unbind call hits the check above and
        // throws.
        this.target = null;

        target.toolbar = null;
    }
}
