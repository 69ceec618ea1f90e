/*
 * Shows one over-the-air update popup at a time, chosen by a status string, and reports the user's
 * button presses to an optional listener. Callers drive it through showStatus: each call builds
 * the popup for the new status, records the status, dismisses whatever dialog was current and
 * shows the new one, unless the same status is already on screen. The recorded status and current
 * dialog are shared with the button handlers, which reset the status to STATUS_NONE when most
 * popups are answered. Dialogs are created and shown from showStatus and dismissCurrentDialog, so
 * both belong on the UI thread.
 */
package com.talbeza.connect.applianceUI.gascooktop;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.connect.R;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OtaPopupManager {

    @StringDef({STATUS_NONE, STATUS_NO_NEED_UPDATE, STATUS_APP_DOING, STATUS_MANDATORY, STATUS_START_APP, STATUS_START_OTA, STATUS_ACM_DOING, STATUS_DONE, ERROR_IMAGE, ERROR_WRITING, ERROR_ACM})
    @Retention(RetentionPolicy.CLASS)
    public @interface OtaStatus {}
    /**
     * These values are the case labels in showStatus, so each must differ from the others or the
     * switch will not compile; STATUS_NONE means no popup and is also the value handlers reset to.
     */
    public static final String STATUS_NONE = "none";
    public static final String STATUS_NO_NEED_UPDATE = "noNeedUpdate";
    public static final String STATUS_APP_DOING = "appDoing";
    public static final String STATUS_MANDATORY = "mandatory";
    public static final String STATUS_START_APP = "startApp";
    public static final String STATUS_START_OTA = "startOta";
    public static final String STATUS_ACM_DOING = "acmDoing";
    public static final String STATUS_DONE = "done";
    public static final String ERROR_IMAGE = "imageError";
    public static final String ERROR_WRITING = "writingError";
    public static final String ERROR_ACM = "acmError";

    /**
     * Both callbacks receive the status of the popup whose button was pressed, not getStatus(),
     * which the handler may already have set to STATUS_NONE.
     */
    public interface OnOtaPopupButtonListener {
        void onPopupDismissed(@OtaStatus String status);

        void onPopupApplyClicked(@OtaStatus String status);
    }

    private final Context context;
    /**
     * Compared in showStatus to skip rebuilding a popup that is still showing.
     */
    @OtaStatus private String currentStatus = STATUS_NONE;
    /**
     * Each one-button builder overwrites this field, and the button handlers dismiss through it.
     */
    private FpPopupWithOneButton oneButtonPopup;
    /**
     * Null after STATUS_NONE or an unknown status was shown, and after dismissCurrentDialog.
     */
    private MaterialDialog currentDialog = null;
    /**
     * Handlers read this when a button is pressed, so clearing it also silences popups already on
     * screen.
     */
    private OnOtaPopupButtonListener listener = null;


    /**
     * A null listener is allowed; handlers then skip reporting.
     */
    public OtaPopupManager(@NonNull Context context, @Nullable OnOtaPopupButtonListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // clear the listener
    public void clearListener() {
        this.listener = null;
    }

    /**
     * @return the status string which indicates what the popup is doing or about to do
     */
    @OtaStatus
    public String getStatus() {
        return currentStatus;
    }

    /**
     *
     * @param status preset status that work with specific popup
     * @return the possibly newly built popup if the status changed
     */
    public MaterialDialog showStatus(@OtaStatus String status) {

        // Same status with its dialog still up returns that dialog untouched; if the status
        // matches but the dialog was closed or never built, a new one is made. A null status
        // throws NullPointerException at the switch below.
        if (currentStatus.equals(status) && currentDialog != null && currentDialog.isShowing()) {
            return currentDialog;
        }

        MaterialDialog dialog;

        // STATUS_NONE and any unlisted string both give no dialog, so the call only dismisses the
        // current one and returns null; the unlisted string is still stored as the status.
        switch (status) {
            case STATUS_NONE:
                dialog = null;
                break;
            case STATUS_NO_NEED_UPDATE:
                dialog = createNoUpdatePopup();
                break;
            case STATUS_APP_DOING:
                dialog = createAppUpdatingPopup();
                break;
            case STATUS_MANDATORY:
                dialog = createMandatoryUpdatePopup();
                break;
            case STATUS_START_APP:
                dialog = createStartAppPopup();
                break;
            case STATUS_START_OTA:
                dialog = createStartOtaPopup();
                break;
            case STATUS_ACM_DOING:
                dialog = createAcmUpdatingPopup();
                break;
            case STATUS_DONE:
                dialog = createDonePopup();
                break;
            case ERROR_IMAGE:
                dialog = createImageErrorPopup();
                break;
            case ERROR_WRITING:
                dialog = createWritingErrorPopup();
                break;
            case ERROR_ACM:
                dialog = createAcmErrorPopup();
                break;
            default:
                dialog = null;
                break;
        }

        // update current status
        currentStatus = status;

        // dismiss previous dialog (if there is one)
        dismissCurrentDialog();

        // sync with new Dialog (which we now show on screen)
        if (dialog != null) {
            dialog.show();
        }
        // Replaced even when dialog is null, so after STATUS_NONE nothing is left to dismiss and a
        // later call with the same status builds a new popup.
        currentDialog = dialog;

        return currentDialog;
    }

    /**
     * Only a dialog still showing is dismissed, but the reference is dropped either way;
     * currentStatus is left unchanged.
     */
    public void dismissCurrentDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }

    /**
     * No handlers are attached here; a showStatus call with another status or dismissCurrentDialog
     * dismisses it.
     */
    private PopupForWaiting createAppUpdatingPopup() {
        return new PopupForWaiting(context, R.string.popup_updating, R.string.popup_app_updating_contents);
    }

    /**
     * Callback onNegative clears currentStatus before reporting apply. Callback onPositive only reports dismissal,
     * so currentStatus stays STATUS_START_APP.
     */
    private PopupWithTwoButton createStartAppPopup() {
        return new PopupWithTwoButton(context,
                R.string.popup_available,
                R.string.popup_available_appliance_contents,
                R.string.popup_button_apply,
                R.string.popup_button_later,
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        currentStatus = STATUS_NONE;
                        if (listener != null) {
                            listener.onPopupApplyClicked(STATUS_START_APP);
                        }
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (listener != null) {
                            listener.onPopupDismissed(STATUS_START_APP);
                        }
                    }
                }
        );
    }

    /**
     * Same shape as the app popup: onNegative resets the status and reports apply for
     * STATUS_START_OTA, while onPositive only reports dismissal and leaves STATUS_START_OTA
     * recorded.
     */
    private PopupWithTwoButton createStartOtaPopup() {
        return new PopupWithTwoButton(context,
                R.string.popup_available,
                R.string.popup_available_contents,
                R.string.popup_button_apply,
                R.string.popup_button_later,
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        currentStatus = STATUS_NONE;
                        if (listener != null) {
                            listener.onPopupApplyClicked(STATUS_START_OTA);
                        }
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (listener != null) {
                            listener.onPopupDismissed(STATUS_START_OTA);
                        }
                    }
                }
        );
    }

    /**
     * Unlike the other one-button popups, its button only dismisses: the status stays
     * STATUS_MANDATORY and the listener is not called. It passes true as the last constructor
     * argument where the others pass false.
     */
    private FpPopupWithOneButton createMandatoryUpdatePopup() {

        oneButtonPopup = new FpPopupWithOneButton(context,
                R.string.popup_available,
                R.string.popup_available_contents,
                R.string.popup_button_apply,
                true);

        // setOnClickListener replaces any click handling the positive button view already had.
        oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneButtonPopup.dismiss();
            }
        });

        // The builder shows the popup itself, before showStatus dismisses the previous dialog.
        oneButtonPopup.show();

        return oneButtonPopup;
    }

    /**
     * Same waiting popup as the app one, with the ACM contents text.
     */
    private PopupForWaiting createAcmUpdatingPopup() {
        return new PopupForWaiting(context, R.string.popup_updating, R.string.popup_acm_updating_contents);
    }

    /**
     * On OK: dismiss, set the status to STATUS_NONE, then report ERROR_ACM. The no-update, done,
     * image-error and writing-error popups follow the same pattern with their own status.
     */
    private FpPopupWithOneButton createAcmErrorPopup() {
        oneButtonPopup = new FpPopupWithOneButton(context,
                R.string.popup_fail,
                R.string.popup_acm_error_contents,
                R.string.popup_button_OK,
                false);

        oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneButtonPopup.dismiss();
                // Reset before the listener runs, so getStatus already returns STATUS_NONE inside
                // the callback.
                currentStatus = STATUS_NONE;
                if (listener != null) {
                    listener.onPopupDismissed(ERROR_ACM);
                }
            }
        });

        oneButtonPopup.show();

        return oneButtonPopup;
    }

    /**
     * Answering this popup reports STATUS_NO_NEED_UPDATE.
     */
    private FpPopupWithOneButton createNoUpdatePopup() {
        oneButtonPopup = new FpPopupWithOneButton(context,
                R.string.popup_noupdate,
                R.string.popup_noupdate_contents,
                R.string.popup_button_OK,
                false);

        oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneButtonPopup.dismiss();
                currentStatus = STATUS_NONE;
                if (listener != null) {
                    listener.onPopupDismissed(STATUS_NO_NEED_UPDATE);
                }
            }
        });

        oneButtonPopup.show();

        return oneButtonPopup;
    }

    private FpPopupWithOneButton createDonePopup() {
        oneButtonPopup = new FpPopupWithOneButton(context,
                R.string.popup_done,
                R.string.popup_done_contents,
                R.string.popup_button_OK,
                false);

        oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneButtonPopup.dismiss();
                currentStatus = STATUS_NONE;
                if (listener != null) {
                    listener.onPopupDismissed(STATUS_DONE);
                }
            }
        });

        oneButtonPopup.show();

        return oneButtonPopup;
    }

    private FpPopupWithOneButton createImageErrorPopup() {
        oneButtonPopup = new FpPopupWithOneButton(context,
                R.string.popup_fail,
                R.string.popup_fail_contents,
                R.string.popup_button_OK,
                false);

        oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneButtonPopup.dismiss();
                currentStatus = STATUS_NONE;
                if (listener != null) {
                    listener.onPopupDismissed(ERROR_IMAGE);
                }
            }
        });

        oneButtonPopup.show();

        return oneButtonPopup;
    }

    /**
     * The contents string id is looked up by resource name through RegionHelper when the popup is
     * built, not taken from a fixed R constant.
     */
    private FpPopupWithOneButton createWritingErrorPopup() {
        oneButtonPopup = new FpPopupWithOneButton(context,
                R.string.popup_fail,
                RegionHelper.getResourceId(context, "string","popup_oven_writing_fail_contents"),
                R.string.popup_button_OK,
                false);

        oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneButtonPopup.dismiss();
                currentStatus = STATUS_NONE;
                if (listener != null) {
                    listener.onPopupDismissed(ERROR_WRITING);
                }
            }
        });

        oneButtonPopup.show();

        return oneButtonPopup;
    }
}
