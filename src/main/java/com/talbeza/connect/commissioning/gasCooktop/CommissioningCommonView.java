/*
 * A commissioning page with an image, a description, a next button and an optional show-me-how
 * link. It implements the CommissioningView setters that the activity uses to fill the page and
 * enable next. A next click passes this view to nextButtonListener, and show-me-how launches a
 * separate activity. Its view fields are filled by the generated binding, so the setters rely on
 * binding having run first.
 */
package com.talbeza.connect.commissioning.gasCooktop;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningFridgeCE5ShowMeHowActivity;

public class CommissioningCommonView extends CommissioningView {

    @BindView(R.id.commissioning_image_view)
    ImageView mainImageView;
    @BindView(R.id.description)
    TextView descriptionView;

    @OnClick(R.id.next_button)
    public void next() {
        // Does nothing when no listener has been set.
        if (nextButtonListener != null) {
            nextButtonListener.onClick(this);
        }
    }
    @Override
    public void setDescription(int resId) {
        // LinkMovementMethod makes ClickableSpans in the description respond to taps, such as
        // those built by the activity's TagHandler. Every description setter installs it, so any
        // variant keeps its links working.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setText(resId);
    }

    @Override
    public void setImageResourceId(int resId) {
        // Glide loads the resource off the caller's path and ties the request to this view's
        // context.
        Glide.with(getContext())
                .load(resId)
                .into(mainImageView);
    }

    @BindView(R.id.next_button)
    Button nextButton;
    @Override
    public void setNextButtonEnable(boolean enable) {

        nextButton.setEnabled(enable);
        // Forces a redraw so the enabled state shows at once.
        nextButton.invalidate();
    }

    @Override
    public void setNextButtonText(int resId) {
        nextButton.setText(resId);
    }

    @BindView(R.id.show_me_how_button)
    TextView showMeHowButton;

    @OnClick(R.id.show_me_how_button)
    public void showMeHow() {
        // Starts the show-me-how activity from the view's context with no extras.
        Intent intent = new Intent(getContext(), CommissioningFridgeCE5ShowMeHowActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public void setVisibleShowMeHow(boolean showMeHow) {
        // GONE rather than INVISIBLE, so a hidden link takes no layout space.
        if (showMeHow)
            showMeHowButton.setVisibility(View.VISIBLE);
        else
            showMeHowButton.setVisibility(View.GONE);
    }

    @Override
    public void setNextButtonText(String text) {
        nextButton.setText(text);
    }

    @Override
    public void setDescription(Spanned description) {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setText(description);
    }

    @Override
    public void setDescription(String description) {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setText(description);
    }
}
