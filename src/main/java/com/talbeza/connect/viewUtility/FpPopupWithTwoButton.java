/*
 * Builds a confirmation popup from the fp_popup_two_button layout through the MaterialDialog
 * builder. The constructor fills the title and content with FpPopupWithOneButton's helpers and
 * then wires the two buttons. Each click goes to the YesNoButtonCallbacks when they are given; in
 * that case the popup stays open until a callback dismisses it. When the callbacks are null,
 * either button dismisses the popup.
 */
package com.talbeza.connect.viewUtility;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.connect.R;

/**
 * Popup with a title, a content text and a positive (R.id.fp_dialog_btn_positive) and a negative
 * (R.id.fp_dialog_btn_negative) button. The buttons only report to the callbacks, which dismiss the
 * popup themselves; without callbacks either button dismisses it. An empty title or content is
 * hidden.
 */
public class FpPopupWithTwoButton extends MaterialDialog
{
    /**
     * Button clicks of the popup.
     */
    public interface YesNoButtonCallbacks
    {
        void onPositive(View v);

        void onNegative(View v);
    }

    /**
     * A title or content resource of 0, or one whose string is empty, becomes null in textOf, so
     * setPopupText hides that view. Callbacks is final so that both anonymous listeners can
     * capture it.
     */
    public FpPopupWithTwoButton(Context context, int titleRes, int contentRes, int positiveRes, int negativeRes,
                                boolean cancelable, final YesNoButtonCallbacks callbacks)
    {
        super(new MaterialDialog.Builder(context)
                .customView(R.layout.fp_popup_two_button, false)
                .cancelable(cancelable));
        FpPopupWithOneButton.setPopupText((TextView) findViewById(R.id.fp_dialog_title),
                FpPopupWithOneButton.textOf(context, titleRes));
        FpPopupWithOneButton.setPopupText((TextView) findViewById(R.id.fp_dialog_content),
                FpPopupWithOneButton.textOf(context, contentRes));

        Button positive = (Button) findViewById(R.id.fp_dialog_btn_positive);
        // A resource id of 0 keeps the text the layout already gives this button.
        if (positiveRes != 0)
        {
            positive.setText(positiveRes);
        }
        positive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With callbacks set, this click does not dismiss the popup. onPositive must call
                // dismiss itself, or the popup stays on screen.
                if (callbacks != null)
                {
                    callbacks.onPositive(v);
                }
                else
                {
                    dismiss();
                }
            }
        });

        Button negative = (Button) findViewById(R.id.fp_dialog_btn_negative);
        // A resource id of 0 keeps the layout's text, as for the positive button.
        if (negativeRes != 0)
        {
            negative.setText(negativeRes);
        }
        negative.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The rule matches the positive button: when callbacks are set, onNegative owns
                // the dismissal.
                if (callbacks != null)
                {
                    callbacks.onNegative(v);
                }
                else
                {
                    dismiss();
                }
            }
        });
    }
}
