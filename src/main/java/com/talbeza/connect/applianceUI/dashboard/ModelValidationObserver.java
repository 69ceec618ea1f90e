/*
 * Handles the answer to a model-number validation for a pending dashboard launch. A valid number
 * is saved for the JID and sets action A; an invalid one sets action B and shows the model-number
 * pop-up. Both go through setActionBits, which may start the pending launch at once. On error,
 * status 1000 opens the certificate screen and 401 the welcome screen, each dropping launchIntent,
 * while other statuses show the model-number pop-up; every error closes the connect waiting
 * pop-up. The activity, modelNumber and jid fields must be set before subscribing.
 */
package com.talbeza.connect.applianceUI.dashboard;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.ModelInformation;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;

import rx.Observer;

class ModelValidationObserver implements Observer<ModelInformation> {
    DashboardActivity activity;

    /**
     * Model number sent for validation; saved under jid when the server reports it valid.
     */
    String modelNumber;
    /**
     * JID of the appliance.
     */
    String jid;

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        int statusCode = HttpManager.getInstance().getStatusCode(e);
        switch (statusCode) {
            case 1000: {
                //Invalid certifcate, show the user help page.
                Intent intent = new Intent(activity, InvalidCertificateActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                // With launchIntent null, later setActionBits or setTargetBits calls start
                // nothing.
                activity.launchIntent = null;
                break;
            }
            case 401: {
                //Token has been expired or not correct, need to reauthencation.
                Intent intent = new Intent(activity, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                activity.launchIntent = null;
                break;
            }
            default: {
                // The pop-up is stored in DashboardActivity's static field, replacing any earlier
                // reference there.
                DashboardActivity.modelNumberPopup = new FpPopupWithOneButton(activity, R.string.popup_modelNumberOops,
                        RegionHelper.getResourceId(activity, "string", "popup_modelNumberOops_contents"), R.string.popup_button_OK, true);
                Button okButton = (Button) DashboardActivity.modelNumberPopup.findViewById(R.id.fp_dialog_btn_positive);

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DashboardActivity.modelNumberPopup.dismiss();
                    }
                });
                DashboardActivity.modelNumberPopup.show();
            }


        }

        // Runs after every status branch, so the connect waiting pop-up is closed on any error.
        activity.dismissWaitingPopup();

    }

    @Override
    public void onNext(ModelInformation response) {
        //Check the model number whether it is valid.
        if (response.valid) {
            //Mark this appliance as valid
            ModelNumberValidateTool.saveModelNumber(jid, modelNumber);
            // With target X already set, this starts the destination, and cancelLoadTimer there
            // closes the waiting pop-up.
            activity.setActionBits(DashboardActivity.STATE_BIT_ACTION_A);

        } else {
            // setActionBits runs before the pop-up is built, so a pending launch has already been
            // redirected to the model-number check.
            activity.setActionBits(DashboardActivity.STATE_BIT_ACTION_B);
            DashboardActivity.modelNumberPopup = new FpPopupWithOneButton(activity, R.string.popup_modelNumberOops,
                    RegionHelper.getResourceId(activity, "string", "popup_modelNumberOops_contents"),
                    R.string.popup_button_OK, true);
            Button okButton = (Button) DashboardActivity.modelNumberPopup.findViewById(R.id.fp_dialog_btn_positive);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DashboardActivity.modelNumberPopup.dismiss();
                }
            });
            DashboardActivity.modelNumberPopup.show();
            // Closed here because with action B the pop-up stays on the dashboard after any
            // redirect.
            activity.dismissWaitingPopup();
        }
    }
}
