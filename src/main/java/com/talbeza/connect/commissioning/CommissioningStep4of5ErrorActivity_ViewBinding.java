/*
 * Wires the error activity's views for ButterKnife. The constructor finds the Next button and the
 * subtitle, stores them in the activity's fields and sends debounced clicks on Next to
 * onClickRetryButton. unbind reverses this and may run only once.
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

public class CommissioningStep4of5ErrorActivity_ViewBinding implements Unbinder {
    private CommissioningStep4of5ErrorActivity target;
    private View nextButtonView;

    @UiThread
    public CommissioningStep4of5ErrorActivity_ViewBinding(CommissioningStep4of5ErrorActivity target) {
        // Searches for views under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommissioningStep4of5ErrorActivity_ViewBinding(CommissioningStep4of5ErrorActivity target, View source) {
        this.target = target;

        View view;
        // Throws with this description if the layout has no such view.
        view = Utils.findRequiredView(source, R.id.commissioning_button_next, "field 'nextButton' and method 'onClickRetryButton'");
        target.nextButton = Utils.castView(view, R.id.commissioning_button_next, "field 'nextButton'", Button.class);
        nextButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRetryButton();
            }
        });
        target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommissioningStep4of5ErrorActivity target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nextButton = null;
        target.subTitle = null;

        // Removing the listener drops its reference to the activity.
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
    }
}
