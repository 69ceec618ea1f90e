/*
 * A dashboard card view with a nickname, online and offline containers, and up to three
 * label/value lines inflated from include_card_new_view. DashboardCardView's constructor calls
 * init, which inflates the layout, binds the annotated fields through ButterKnife and hides every
 * line. Callers then fill and reveal the first or second line with the line setters, or switch any
 * line directly with the visibility setters. setIsOnline swaps which container is shown.
 */
package com.talbeza.connect.applianceUI.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatDrawableManager;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.talbeza.connect.R;

public class DashboardCardNewView extends DashboardCardView {

    /**
     * ButterKnife.bind in init fills these fields through DashboardCardNewView_ViewBinding. They
     * are null before init runs and after unbind.
     */
    @BindView(R.id.nickName)
    TextView nickNameView;

    @BindView(R.id.container_online)
    View onlineView;

    @BindView(R.id.container_offline)
    View offlineView;

    @BindView(R.id.line_1)
    View firstLineView;

    @BindView(R.id.line_2)
    View secondLineView;

    @BindView(R.id.line_3)
    View thirdLineView;

    /**
     * Colours are resolved once at bind time. Because they are ints, unbind does not reset them.
     */
    @BindColor(R.color.dashboardCardSelected)
    int selectedColor;

    @BindColor(R.color.dashboardCardDimOut)
    int dimmedColor;

    public DashboardCardNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void init(AttributeSet attrs) {
        // Inflating into this card makes the layout its children, which bind must then find by id,
        // so bind has to come after inflate.
        LayoutInflater.from(getContext()).inflate(R.layout.include_card_new_view, this);
        ButterKnife.bind(this);

        // Clears CardView's own background, elevation and corner-overlap padding so only the
        // inflated layout draws the card.
        setCardBackgroundColor(Color.TRANSPARENT);
        setCardElevation(0);
        setPreventCornerOverlap(false);

        // Hide all action lines first
        this.firstLineView.setVisibility(View.GONE);
        this.secondLineView.setVisibility(View.GONE);
        this.thirdLineView.setVisibility(View.GONE);
    }

    /**
     * Exactly one of the two containers is visible after each call, and GONE removes the hidden
     * one from layout.
     */
    @Override
    void setIsOnline(boolean isOnline) {
        // Show/hide the online/offline fields
        if (isOnline) {
            this.onlineView.setVisibility(View.VISIBLE);
            this.offlineView.setVisibility(View.GONE);
        } else {
            this.onlineView.setVisibility(View.GONE);
            this.offlineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void setImageColorFilter(int color) {

    }

    @Override
    public void setCardImage(int cardImage) {
        // Not implemented
    }

    /**
     * The int is a string resource id passed to TextView.setText(int), which throws if no such
     * resource exists.
     */
    @Override
    public void setNickName(int nickName) {
        this.nickNameView.setText(nickName);
    }

    @Override
    public void setNickName(String nickName) {
        this.nickNameView.setText(nickName);
    }

    @Override
    public void setNickName(Spanned nickName) {
        this.nickNameView.setText(nickName);
    }

    public void setFirstLineText(String text1, String text2, @DrawableRes int image2) {
        // Bind to the first section
        bindLine(
                (TextView) firstLineView.findViewById(R.id.label_1),
                (TextView) firstLineView.findViewById(R.id.value_1),
                text1,
                text2,
                image2);

        // Set the section visible
        this.firstLineView.setVisibility(View.VISIBLE);
    }

    public void setSecondLineText(String text1, String text2, @DrawableRes int image2) {
        // Bind to the second section
        bindLine(
                (TextView) secondLineView.findViewById(R.id.label_2),
                (TextView) secondLineView.findViewById(R.id.value_2),
                text1,
                text2,
                image2);

        // Set the section visible
        this.secondLineView.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a Spanned value so styled text keeps its spans; the label stays plain text.
     */
    public void setSecondLineSpanned(String text1, Spanned text2, @DrawableRes int image2) {
        // Bind to the second section
        bindLineSpanned(
                (TextView) secondLineView.findViewById(R.id.label_2),
                (TextView) secondLineView.findViewById(R.id.value_2),
                text1,
                text2,
                image2);

        // Set the section visible
        this.secondLineView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets both texts, then either attaches a square drawable at the end side of the value or
     * clears it. Clearing removes any drawable left from an earlier call when image2 is 0.
     */
    private void bindLine(TextView label, TextView value, String text1, String text2, @DrawableRes int image2) {
        // Set the text
        label.setText(text1);
        value.setText(text2);

        if (image2 != 0) {
            // Set the resource image
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.card_status_text_size);
            final Drawable drawable = AppCompatDrawableManager.get().getDrawable(getContext(), image2);
            drawable.setBounds(0, 0, size, size);
            // Relative placement puts the image after the text: on the right in left-to-right
            // layouts and on the left in right-to-left ones.
            value.setCompoundDrawablesRelative(null, null, drawable, null);
        } else {
            // Remove any image
            value.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    /**
     * Works like bindLine, except the value is a Spanned.
     */
    private void bindLineSpanned(TextView label, TextView value, String text1, Spanned text2, @DrawableRes int image2) {
        // Set the text
        label.setText(text1);
        value.setText(text2);

        if (image2 != 0) {
            // Set the resource image
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.card_status_text_size);
            final Drawable drawable = AppCompatDrawableManager.get().getDrawable(getContext(), image2);
            drawable.setBounds(0, 0, size, size);
            value.setCompoundDrawablesRelative(null, null, drawable, null);
        } else {
            // Remove any image
            value.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE. The third line has no text setter in this class, so
     * it shows whatever the layout gives it.
     */
    public void setThirdLineVisibility(int visibility) {
        // Set third action line visibility
        this.thirdLineView.setVisibility(visibility);
    }

    /**
     * Hiding a filled line leaves its text in place, so setting VISIBLE later shows the same
     * content again.
     */
    public void setSecondLineVisibility(int visibility) {
        // Set second action line visibility
        this.secondLineView.setVisibility(visibility);
    }

    public void setFirstLineVisibility(int visibility) {
        // Set first action line visibility
        this.firstLineView.setVisibility(visibility);
    }
}
