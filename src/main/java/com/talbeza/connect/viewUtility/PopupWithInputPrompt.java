package com.talbeza.connect.viewUtility;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Popup with a title, a content text, a text field and one button. The field starts with the
 * prefill text and shows the hint when empty. The button hands the entered text to the
 * InputCallback and dismisses the popup; it is disabled while the text is shorter than
 * minLength or longer than maxLength, and while it is empty unless allowEmptyInput (a minLength
 * above 0 forbids empty input).
 */
public class PopupWithInputPrompt extends MaterialDialog
{
    public PopupWithInputPrompt(Context context, int titleRes, int contentRes, int maxLength, int minLength,
                                int positiveRes, int hintRes, CharSequence prefill, boolean allowEmptyInput,
                                MaterialDialog.InputCallback callback)
    {
        super(new MaterialDialog.Builder(context)
                .title(FpPopupWithOneButton.textOf(context, titleRes))
                .content(FpPopupWithOneButton.textOf(context, contentRes))
                .positiveText(FpPopupWithOneButton.textOf(context, positiveRes))
                .input(FpPopupWithOneButton.textOf(context, hintRes), prefill, allowEmptyInput, callback)
                .inputRange(minLength, maxLength));
    }
}
