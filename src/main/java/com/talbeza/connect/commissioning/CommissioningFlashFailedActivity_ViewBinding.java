/*
 * ButterKnife binding for CommissioningFlashFailedActivity: the constructor fills its views,
 * colour and string and wires the retry button, and unbind clears them again. The one-argument
 * constructor uses the window's decor view, so the activity's layout must be set first.
 */
package com.talbeza.connect.commissioning;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;
import com.talbeza.connect.viewUtility.StyledTextView;

public class CommissioningFlashFailedActivity_ViewBinding implements Unbinder {
    private CommissioningFlashFailedActivity target;

    private View retryButton;

    @UiThread
    public CommissioningFlashFailedActivity_ViewBinding(CommissioningFlashFailedActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommissioningFlashFailedActivity_ViewBinding(final CommissioningFlashFailedActivity target, View source) {
        this.target = target;

        // A required lookup throws if the id is absent from the layout or the view has another
        // type; the quoted text names the field in that error.
        target.messageTextView = Utils.findRequiredViewAsType(source, R.id.commissioningfailedFlashContent, "field 'messageTextView'", StyledTextView.class);
        target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.comissioningFlashRetryButton, "method 'retry'");
        retryButton = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first one, so a fast double tap calls retry once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.retry();
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();
        target.commissioningTextColor = ContextCompat.getColor(context, R.color.commissioning_contenttext_color);
        target.defaultTitle = res.getString(R.string.title_wifi_connection_failed);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommissioningFlashFailedActivity target = this.target;
        // A second unbind call throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.messageTextView = null;
        target.subTitle = null;

        // Removing the listener drops the view's reference to the activity held by the anonymous
        // class.
        retryButton.setOnClickListener(null);
        retryButton = null;
    }
}
