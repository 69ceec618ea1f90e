/*
 * Binds the connecting activity's views: it finds the content text view and the Next button in the
 * source view, casts them into the activity's fields, and sends clicks on the button to
 * onClickNextButton. unbind clears those fields and the click listener, and it can run only once.
 */
package com.talbeza.connect.commissioning;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class CommissioningConnectingActivity_ViewBinding implements Unbinder {
    private CommissioningConnectingActivity target;

    private View nextButtonView;

    @UiThread
    public CommissioningConnectingActivity_ViewBinding(CommissioningConnectingActivity target) {
        // The window's decor view is the root that the views are looked up in.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommissioningConnectingActivity_ViewBinding(final CommissioningConnectingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the view is missing or has the wrong type, and the
        // quoted text names the field in that message.
        target.contentTextView = Utils.findRequiredViewAsType(source, R.id.comissionconnectcontent, "field 'contentTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.commissioning_button_next, "field 'okButton' and method 'onClickNextButton'");
        target.okButton = Utils.castView(view, R.id.commissioning_button_next, "field 'okButton'", Button.class);
        nextButtonView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled
        // on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickNextButton();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CommissioningConnectingActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentTextView = null;
        target.okButton = null;

        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
    }
}
