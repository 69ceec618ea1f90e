/*
 * Shows the failure page: a description, a flashing message and a solid message that each open a
 * screen through the activity, two images and an optional back button. onCreateView applies the
 * base-class settings once through updateViews. The flashing image animates only between onResume
 * and onPause.
 */
package com.talbeza.connect.newcommissioning;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.talbeza.connect.R;

public class CommissioningFailFragment extends CommissioningCommonFragment {

    @BindView(R.id.description)
    TextView descriptionView;
    @BindView(R.id.flashing_message)
    TextView flashingMessage;
    @BindView(R.id.solid_message)
    TextView solidMessage;

    @BindView(R.id.flashing_image)
    ImageView flashingImageView;
    @BindView(R.id.solid_image)
    ImageView solidImageView;
    @BindView(R.id.back_btn)
    ImageView backButton;

    /**
     * Zero means no image, and updateViews loads only non-zero ids.
     */
    private int flashingImageResId = 0;
    private int solidImageResId = 0;

    private void setupDescription() {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setLinksClickable(true);
        if (descriptionText != null)
            descriptionView.setText(descriptionText);
        // Hidden both when no description was set and when the one set is empty, so no blank gap
        // is left.
        if (descriptionText == null || descriptionText.toString().isEmpty())
            descriptionView.setVisibility(View.GONE);
    }

    protected void updateViews() {
        setupDescription();
        // A null message shows as empty text, because TextView treats null as empty.
        flashingMessage.setText(flashingMessageText);
        solidMessage.setText(solidMessageText);
        if (flashingImageResId != 0)
            Glide.with(getContext())
                    .load(flashingImageResId)
                    .into(flashingImageView);
        if (solidImageResId != 0) {
            Glide.with(getContext())
                    .load(solidImageResId)
                    .into(solidImageView);
        }

        // Decided on each updateViews by the flag stored before the view was created.
        if(!backButtonHidden){
            backButton.setVisibility(View.VISIBLE);
        }else{
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_commissioning_failed_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Makes isAtFirstStep return false for this page once its view exists.
        interactive = false;
        updateViews();
        return view;
    }

    public void setFlashingImage(int flashingTextResId, int imageResId) {
        this.flashingImageResId = imageResId;
    }

    public void setSolidImage(int imageResId) {
        this.solidImageResId = imageResId;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Needs the bound view, which stays set until onDestroyView unbinds it.
        flashingImageView.clearAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with clearAnimation in onPause. Each onResume starts a new animation loaded from
        // R.anim.flashing_led.
        Animation flashingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.flashing_led);
        flashingImageView.startAnimation(flashingAnimation);
    }

    @OnClick(R.id.flashing_message)
    public void onClickFlashingMessage() {
        // Opens the screen name that was passed to setFlashingMessage; the activity resolves that
        // name.
        activity.showScreen(flashingMessageAction);
    }

    @OnClick(R.id.solid_message)
    public void onClickSolidMessage() {
        // Works like the flashing message, using the action given to setSolidMessage.
        activity.showScreen(solidMessageAction);
    }

    @OnClick(R.id.back_btn)
    public void backButton() {
        // Throws ClassCastException unless getActivity() returns a NewCommissioningActivity.
        NewCommissioningActivity activity = (NewCommissioningActivity) getActivity();
        activity.handleBack();
    }
}
