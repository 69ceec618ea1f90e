/*
 * Binds CommissioningCheckGeNetworkFragment's views and click handlers. The constructor finds each
 * required view by id, assigns it to the fragment, and attaches debouncing listeners that call
 * onClickNextButtonA, showMeHow and backButton. unbind clears the fragment's fields and detaches
 * those listeners, then hands over to the parent, and it throws if called a second time.
 */
package com.talbeza.connect.newcommissioning;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class CommissioningCheckGeNetworkFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
    /**
     * Set to null in unbind; a null value means the bindings were already cleared.
     */
    private CommissioningCheckGeNetworkFragment target;

    /**
     * Only the three views that carry listeners are held, so unbind can detach them.
     */
    private View nextButtonAView;
    private View showMeHowButtonView;
    private View backButtonView;

    @UiThread
    public CommissioningCheckGeNetworkFragment_ViewBinding(final CommissioningCheckGeNetworkFragment target, View source) {
        super(target, source);

        this.target = target;

        // A missing id or a view of the wrong type makes these lookups fail with an exception
        // naming the quoted field.
        target.mainImageView = Utils.findRequiredViewAsType(source, R.id.commissioning_image_view, "field 'mainImageView'", ImageView.class);
        target.animationImageView = Utils.findRequiredViewAsType(source, R.id.commissioning_animation_image_view, "field 'animationImageView'", ImageView.class);
        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.next_buttonA, "field 'nextButtonA' and method 'onClickNextButtonA'");
        target.nextButtonA = Utils.castView(view, R.id.next_buttonA, "field 'nextButtonA'", Button.class);
        nextButtonAView = view;
        // The debouncing listener ignores rapid repeat taps, so one quick double tap starts only
        // one network request sequence.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickNextButtonA();
            }
        });
        // nextButtonB is bound as a field only, because this fragment has no click handler for it
        // and only changes its visibility.
        target.nextButtonB = Utils.findRequiredViewAsType(source, R.id.next_buttonB, "field 'nextButtonB'", Button.class);
        view = Utils.findRequiredView(source, R.id.show_me_how_button, "field 'showMeHowButton' and method 'showMeHow'");
        target.showMeHowButton = Utils.castView(view, R.id.show_me_how_button, "field 'showMeHowButton'", TextView.class);
        showMeHowButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.showMeHow();
            }
        });
        view = Utils.findRequiredView(source, R.id.back_btn, "field 'backButton' and method 'backButton'");
        target.backButton = Utils.castView(view, R.id.back_btn, "field 'backButton'", ImageView.class);
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.backButton();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and this.target is set to null before the fields are
        // cleared, so a repeated call throws instead of running again.
        CommissioningCheckGeNetworkFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mainImageView = null;
        target.animationImageView = null;
        target.descriptionView = null;
        target.nextButtonA = null;
        target.nextButtonB = null;
        target.showMeHowButton = null;
        target.backButton = null;

        // Detaching the listeners removes each view's reference back to the fragment before the
        // stored views are dropped.
        nextButtonAView.setOnClickListener(null);
        nextButtonAView = null;
        showMeHowButtonView.setOnClickListener(null);
        showMeHowButtonView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        // The parent unbind runs last and releases the fields it bound.
        super.unbind();
    }
}
