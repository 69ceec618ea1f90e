/*
 * Shows one step of the commissioning flow from values held in the shared base fragment.
 * refreshViews copies the description, sub-description, title, button labels and visibility flags
 * into the bound views, then either starts a frame animation or loads a still image with Glide.
 * onCreateView inflates the layout and binds the views before calling refreshViews, because
 * refreshViews writes into those bound fields. Taps are routed back to the hosting activity: next
 * button A checks its flags in a fixed order to choose where to go, while button B always shows
 * its own configured action.
 */
package com.talbeza.connect.newcommissioning;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningFridgeCE5ShowMeHowActivity;

public class CommissioningBasicFragment extends CommissioningCommonFragment {
    @BindView(R.id.commissioning_image_view)
    ImageView mainImageView;
    @BindView(R.id.commissioning_animation_image_view)
    ImageView animationImageView;
    @BindView(R.id.description)
    TextView descriptionView;
    @BindView(R.id.description_for_connect_plus)
    TextView subDescriptionView;
    @BindView(R.id.next_buttonA)
    Button nextButtonA;
    @BindView(R.id.next_buttonB)
    Button nextButtonB;
    @BindView(R.id.password_view)
    EditText passwordView;
    @BindView(R.id.show_me_how_button)
    TextView showMeHowButton;
    @BindView(R.id.image_view_wifi)
    ImageView imageWifi;
    @BindView(R.id.commissioning_image_view_area)
    RelativeLayout commissioningImageViewArea;
    @BindView(R.id.topBase)
    RelativeLayout topBase;
    @BindView(R.id.back_btn)
    ImageView backButton;


    /**
     * The sub-description is filled and shown only when a click listener is set. Without one, its
     * visibility is left as the layout defines it, so the message text never appears without a
     * handler.
     */
    private void updateSubDescription() {
        if (clickListener != null) {
        subDescriptionView.setText(messageResId);
        subDescriptionView.setVisibility(View.VISIBLE);
        subDescriptionView.setOnClickListener(clickListener);
        }
    }

    private void updateDescription() {
        // The movement method is set before the text so that any link spans in descriptionText
        // respond to taps instead of showing as styled text only.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setLinksClickable(true);
        descriptionView.setText(descriptionText);
    }

    protected void refreshViews() {
        updateDescription();
        updateSubDescription();

        if (showMeHowHidden) {
            showMeHowButton.setVisibility(View.GONE);
        } else {
            showMeHowButton.setVisibility(View.VISIBLE);
        }
        // The Wi-Fi image follows nextHidden directly: it is visible when nextHidden is true. The
        // next buttons do not follow that flag; their visibility depends on the message texts set
        // below.
        if (nextHidden) {
            imageWifi.setVisibility(View.VISIBLE);
        } else {
            imageWifi.setVisibility(View.GONE);
        }

        if (!backButtonHidden) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        title_view.setText(title);
        // A button is visible only when its text is non-null. An empty string still shows the
        // button with a blank label, and null is replaced by "" so that setText never receives
        // null.
        nextButtonA.setVisibility(flashingMessageText == null ? View.GONE : View.VISIBLE);
        nextButtonB.setVisibility(solidMessageText == null ? View.GONE : View.VISIBLE);
        nextButtonA.setText(flashingMessageText == null ? "" : flashingMessageText);
        nextButtonB.setText(solidMessageText == null ? "" : solidMessageText);

        // In auto-advance mode, extraResId has to resolve to an animation-list drawable, because
        // the cast to AnimationDrawable throws ClassCastException for any other type. The
        // animation is started, then the top container is given a transparent background and
        // redrawn.
        if (autoAdvance) {
            Drawable drawable = context.getDrawable(extraResId);
            if (drawable != null) {
                mainImageView.setImageDrawable(drawable);
                ((AnimationDrawable)mainImageView.getDrawable()).start();

                topBase.setBackgroundResource(R.color.transparent);
                topBase.invalidate();
            }

        } else {
            try {
                // Otherwise the still image is loaded by resource id through Glide. Any exception
                // thrown while starting the load is caught and ignored, so refreshViews returns
                // normally.
                Glide.with(getContext()).load(Integer.valueOf(mainImageResId)).into(mainImageView);
            } catch (Exception e) {

            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Binding keeps the unbinder so the views can be released later. refreshViews has to come
        // after the bind, or its view fields would still be null.
        View view = inflater.inflate(R.layout.new_commissioning_base_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        refreshViews();

        return view;
    }

    /**
     * Back navigation is passed to the host cast to NewCommissioningActivity, so this fragment
     * must be attached to that activity type or the cast fails.
     */
    @OnClick(R.id.back_btn)
    public void backButton() {
        ((NewCommissioningActivity) getActivity()).handleBack();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time this step becomes visible, it dismisses whatever dialog the activity is still
        // showing, such as the waiting popup from the network check step.
        activity.dismissDialog();
    }

    @OnClick(R.id.next_buttonA)
    public void onClickNextButtonA() {
        // The flags are checked in priority order: done, then retryEnabled, then confirmEnabled,
        // then skipNext. For example, with both retryEnabled and confirmEnabled set, the button
        // returns to the previous screen and the password screen is never shown. Only when no flag
        // is set is flashingMessageAction shown through showScreen; skipNext sends the same action
        // through goToScreen with true instead.
        if (done) {
            activity.goToDashboard();
        } else if (retryEnabled) {
            activity.returnToPreviousScreen();
        } else if (confirmEnabled) {
            activity.showScreen(activity.findPasswordScreen());
        } else if (skipNext) {
            activity.goToScreen(flashingMessageAction, true);
        } else {
            activity.showScreen(flashingMessageAction);
        }
    }

    @OnClick(R.id.next_buttonB)
    public void onClickNextButtonB() {
        activity.showScreen(solidMessageAction);
    }

    @OnClick(R.id.show_me_how_button)
    public void showMeHow() {
        // Opens the show-me-how activity and passes subtitle as the extra value, under a key read
        // from a string resource.
        Intent intent = new Intent(context, CommissioningFridgeCE5ShowMeHowActivity.class);
        intent.putExtra(getString(R.string.isfromshowmehow), subtitle);
        startActivity(intent);
    }
}
