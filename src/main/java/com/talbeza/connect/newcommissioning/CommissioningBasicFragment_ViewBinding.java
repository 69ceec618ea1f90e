/*
 * Connects CommissioningBasicFragment's view fields and click handlers to an inflated view tree.
 * The constructor finds each required view by id, casts it and assigns it to the fragment. For the
 * four clickable views it also installs a debouncing listener that calls the matching fragment
 * method. unbind reverses this: it clears the fragment's fields, detaches the listeners and drops
 * the held views, then lets the parent binding release its own fields. The parent binds first and
 * unbinds last, and a second call to unbind throws.
 */
package com.talbeza.connect.newcommissioning;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class CommissioningBasicFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
    /**
     * Kept so unbind can clear the fragment's fields. It is set to null during unbind, and that
     * null also serves as the marker that bindings were already cleared.
     */
    private CommissioningBasicFragment target;

    /**
     * The views that carry listeners are held separately so their listeners can still be removed
     * after the target reference is dropped.
     */
    private View nextButtonAView;
    private View nextButtonBView;
    private View showMeHowButtonView;
    private View backButtonView;

    @UiThread
    public CommissioningBasicFragment_ViewBinding(final CommissioningBasicFragment target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType fails with an exception when the id is missing or the view has
        // another type. The quoted description names the field in that error message.
        target.mainImageView = Utils.findRequiredViewAsType(source, R.id.commissioning_image_view, "field 'mainImageView'", ImageView.class);
        target.animationImageView = Utils.findRequiredViewAsType(source, R.id.commissioning_animation_image_view, "field 'animationImageView'", ImageView.class);
        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
        target.subDescriptionView = Utils.findRequiredViewAsType(source, R.id.description_for_connect_plus, "field 'subDescriptionView'", TextView.class);
        View view;
        // Each clickable view is looked up once as a plain View and then cast for the field, so
        // the field and the listener share the same view instance.
        view = Utils.findRequiredView(source, R.id.next_buttonA, "field 'nextButtonA' and method 'onClickNextButtonA'");
        target.nextButtonA = Utils.castView(view, R.id.next_buttonA, "field 'nextButtonA'", Button.class);
        nextButtonAView = view;
        // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a
        // fast double tap does not run onClickNextButtonA twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickNextButtonA();
            }
        });
        view = Utils.findRequiredView(source, R.id.next_buttonB, "field 'nextButtonB' and method 'onClickNextButtonB'");
        target.nextButtonB = Utils.castView(view, R.id.next_buttonB, "field 'nextButtonB'", Button.class);
        nextButtonBView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickNextButtonB();
            }
        });
        // The password field is bound as a field only, with no listener, so taps on it never reach
        // the fragment through this binding.
        target.passwordView = Utils.findRequiredViewAsType(source, R.id.password_view, "field 'passwordView'", EditText.class);
        view = Utils.findRequiredView(source, R.id.show_me_how_button, "field 'showMeHowButton' and method 'showMeHow'");
        target.showMeHowButton = Utils.castView(view, R.id.show_me_how_button, "field 'showMeHowButton'", TextView.class);
        showMeHowButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.showMeHow();
            }
        });
        target.imageWifi = Utils.findRequiredViewAsType(source, R.id.image_view_wifi, "field 'imageWifi'", ImageView.class);
        target.commissioningImageViewArea = Utils.findRequiredViewAsType(source, R.id.commissioning_image_view_area, "field 'commissioningImageViewArea'", RelativeLayout.class);
        target.topBase = Utils.findRequiredViewAsType(source, R.id.topBase, "field 'topBase'", RelativeLayout.class);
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
        // The target is copied to a local first so this.target can be set to null before the
        // fields are cleared. A second call then finds null and throws.
        CommissioningBasicFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mainImageView = null;
        target.animationImageView = null;
        target.descriptionView = null;
        target.subDescriptionView = null;
        target.nextButtonA = null;
        target.nextButtonB = null;
        target.passwordView = null;
        target.showMeHowButton = null;
        target.imageWifi = null;
        target.commissioningImageViewArea = null;
        target.topBase = null;
        target.backButton = null;

        // Removing the listeners breaks the link from each view back to the fragment through the
        // anonymous listener classes. The stored views are then dropped.
        nextButtonAView.setOnClickListener(null);
        nextButtonAView = null;
        nextButtonBView.setOnClickListener(null);
        nextButtonBView = null;
        showMeHowButtonView.setOnClickListener(null);
        showMeHowButtonView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        // The parent unbind runs last, after this class has cleared all of its own state.
        super.unbind();
    }
}
