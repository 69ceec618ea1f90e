/*
 * Base type for commissioning pages that show a diagram, a description and a next button.
 * Subclasses supply how each is set, and callers register one listener for next-button clicks.
 */
package com.talbeza.connect.commissioning.gasCooktop;

import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Abstract class for all commissioning views (diagram + description pages)
 */
public abstract class CommissioningView extends RelativeLayout {

    /**
     * Callback given the clicked view when a page's next button is pressed.
     */
    public interface OnClickNextButtonListener {
        void onClick(View v);
    }

    protected OnClickNextButtonListener nextButtonListener;

    protected CommissioningView() {
        // Passes a null Context to RelativeLayout.
        super(null);
    }

    /**
     * Replaces any earlier listener; passing null removes it.
     */
    public void setOnClickNextButton(OnClickNextButtonListener listener) {
        this.nextButtonListener = listener;
    }

    public abstract void setImageResourceId(int resId);
    public abstract void setDescription(String description);
    public abstract void setDescription(Spanned description);
    public abstract void setDescription(int description);
    public abstract void setNextButtonEnable(boolean enable);
    public abstract void setNextButtonText(String text);
    public abstract void setNextButtonText(int text);
    public abstract void setVisibleShowMeHow(boolean showMeHow);
}
