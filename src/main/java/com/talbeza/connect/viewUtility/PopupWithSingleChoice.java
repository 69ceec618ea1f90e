package com.talbeza.connect.viewUtility;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Popup with a title, a list of choices from a string array resource with one of them selected,
 * and one button. The button hands the selected choice to the ListCallbackSingleChoice and
 * dismisses the popup.
 */
public class PopupWithSingleChoice extends MaterialDialog
{
    public PopupWithSingleChoice(Context context, int titleRes, int itemsArrayRes, int selectedIndex, int positiveRes,
                                 MaterialDialog.ListCallbackSingleChoice callback)
    {
        super(new MaterialDialog.Builder(context)
                .title(FpPopupWithOneButton.textOf(context, titleRes))
                .items(itemsArrayRes)
                .itemsCallbackSingleChoice(selectedIndex, callback)
                .positiveText(FpPopupWithOneButton.textOf(context, positiveRes)));
    }
}
