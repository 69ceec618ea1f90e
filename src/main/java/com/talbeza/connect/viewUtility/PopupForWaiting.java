package com.talbeza.connect.viewUtility;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Popup with a title, a message and an indeterminate progress indicator. It has no buttons and
 * cannot be cancelled by the user, so the caller dismisses it when the wait is over. A null title
 * is left out.
 */
public class PopupForWaiting extends MaterialDialog
{
    public PopupForWaiting(Context context, CharSequence title, CharSequence content)
    {
        super(new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .progress(true, 0)
                .cancelable(false));
    }

    public PopupForWaiting(Context context, int titleRes, int contentRes)
    {
        this(context, FpPopupWithOneButton.textOf(context, titleRes), FpPopupWithOneButton.textOf(context, contentRes));
    }
}
