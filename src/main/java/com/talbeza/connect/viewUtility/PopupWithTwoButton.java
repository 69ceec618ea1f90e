package com.talbeza.connect.viewUtility;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Popup with a title, a content text and positive and negative action buttons. A click calls the
 * builder's ButtonCallback, if any is still set, and then dismisses the popup.
 */
public class PopupWithTwoButton extends MaterialDialog
{
    public PopupWithTwoButton(Context context, CharSequence title, CharSequence content, CharSequence positiveText,
                              CharSequence negativeText, MaterialDialog.ButtonCallback callback)
    {
        super(new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(positiveText)
                .negativeText(negativeText)
                .callback(callback));
    }

    public PopupWithTwoButton(Context context, int titleRes, int contentRes, int positiveRes, int negativeRes,
                              MaterialDialog.ButtonCallback callback)
    {
        this(context, FpPopupWithOneButton.textOf(context, titleRes), FpPopupWithOneButton.textOf(context, contentRes),
                FpPopupWithOneButton.textOf(context, positiveRes), FpPopupWithOneButton.textOf(context, negativeRes),
                callback);
    }

    /** Popup without a title. */
    public PopupWithTwoButton(Context context, int contentRes, int positiveRes, int negativeRes,
                              MaterialDialog.ButtonCallback callback)
    {
        this(context, null, FpPopupWithOneButton.textOf(context, contentRes), FpPopupWithOneButton.textOf(context, positiveRes),
                FpPopupWithOneButton.textOf(context, negativeRes), callback);
    }
}
