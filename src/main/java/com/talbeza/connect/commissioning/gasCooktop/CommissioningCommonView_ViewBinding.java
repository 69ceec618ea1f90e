/*
 * Fills CommissioningCommonView's four view fields and routes clicks on next and show-me-how to
 * its methods. The Utils lookups throw when an id is absent or has the wrong view type. unbind
 * reverses all of this and throws on a second call.
 */
package com.talbeza.connect.commissioning.gasCooktop;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class CommissioningCommonView_ViewBinding implements Unbinder {
    private CommissioningCommonView target;

    private View nextButtonView;
    private View showMeHowView;

    @UiThread
    public CommissioningCommonView_ViewBinding(CommissioningCommonView target) {
        // Searches the view's own children, since the view is its own root.
        this(target, target);
    }

    @UiThread
    public CommissioningCommonView_ViewBinding(CommissioningCommonView target, View sourceView) {
        this.target = target;
        target.mainImageView = Utils.findRequiredViewAsType(sourceView, R.id.commissioning_image_view, "field 'mainImageView'", ImageView.class);
        target.descriptionView = Utils.findRequiredViewAsType(sourceView, R.id.description, "field 'descriptionView'", TextView.class);

        // next_button is found once and used for both the field and the click listener. It is kept
        // so unbind can detach the listener.
        View nextButtonView = Utils.findRequiredView(sourceView, R.id.next_button, "field 'nextButton' and method 'next'");
        target.nextButton = Utils.castView(nextButtonView, R.id.next_button, "field 'nextButton'", Button.class);
        this.nextButtonView = nextButtonView;
        // DebouncingOnClickListener drops further clicks until the first has been handled, so a
        // quick double tap calls next once.
        nextButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.next();
            }
        });

        View showMeHowView = Utils.findRequiredView(sourceView, R.id.show_me_how_button, "field 'showMeHowButton' and method 'showMeHow'");
        target.showMeHowButton = Utils.castView(showMeHowView, R.id.show_me_how_button, "field 'showMeHowButton'", TextView.class);
        this.showMeHowView = showMeHowView;
        showMeHowView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showMeHow();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        CommissioningCommonView target = this.target;
        // target is null only after an earlier unbind.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mainImageView = null;
        target.descriptionView = null;
        target.nextButton = null;
        target.showMeHowButton = null;

        // Removing the listeners stops the views from calling into the cleared target.
        this.nextButtonView.setOnClickListener(null);
        this.nextButtonView = null;

        this.showMeHowView.setOnClickListener(null);
        this.showMeHowView = null;
    }
}
