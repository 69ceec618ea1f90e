/*
 * Shows the two commissioning dialogs, a wait popup and a single-button error popup, and returns
 * each dialog after showing it so the caller can dismiss it later. Both methods fall back to the
 * application's current activity when they are given a null context.
 */
package com.talbeza.connect.newcommissioning;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;

public class CommissioningPopupManager {
  public static MaterialDialog showWaitingPopup(Context paramActivity) {
    if (paramActivity == null) {
      paramActivity = MonogramApplication.getCurrentActivity();
    }

    // The title and body strings are resolved through the given or fallback context.
    PopupForWaiting window = new PopupForWaiting(paramActivity,
        paramActivity.getString(R.string.popup_please_wait),
        paramActivity.getString(R.string.popup_waiting_content_communicate_with_your_appliance));
    window.show();
    return window;
  }

  public static MaterialDialog showErrorPopup(Context paramActivity, View.OnClickListener onClickListener){
    Context context = paramActivity;
    if (context== null) {
      context = MonogramApplication.getCurrentActivity();
    }

    final FpPopupWithOneButton reTry = new FpPopupWithOneButton(context,
        R.string.popup_oops,
        R.string.commissioning_connection_error_description,
        R.string.popup_button_OK,
        false);
    // The positive button is looked up inside the popup, and the caller's listener is attached to
    // it, so the caller decides what tapping OK does.
    final Button retryBt = (Button) reTry.findViewById(R.id.fp_dialog_btn_positive);
    retryBt.setOnClickListener(onClickListener);
    reTry.show();
    return reTry;
  }
}
