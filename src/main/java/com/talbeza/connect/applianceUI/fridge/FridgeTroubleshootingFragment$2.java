package com.talbeza.connect.applianceUI.fridge;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;

import rx.Observer;

/**
 * Observer for an appliance deletion request. onNext does nothing because a Void stream carries no
 * useful items.
 */
class FridgeTroubleshootingFragment$2 implements Observer<Void> {
    FridgeTroubleshootingFragment fragment;

    FridgeTroubleshootingFragment$2(FridgeTroubleshootingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * waitingPopup must be set before this runs. The appliance is removed locally only after the
     * server call completes, and the dashboard then opens with the same flags the error popup
     * uses.
     */
    @Override
    public void onCompleted() {
        this.fragment.waitingPopup.dismiss();

        String applianceJid = this.fragment.getActivity().getIntent().getStringExtra("SelectedJid");

        ApplianceMangerKt appliance = ApplianceMangerKt.Companion.getInstance();
        appliance.remove(applianceJid);

        Intent intent = new Intent(this.fragment.getActivity(), DashboardActivity.class);
        intent.setFlags(268468224);
        this.fragment.startActivity(intent);
    }

    @Override
    public void onError(Throwable e) {
        // The waiting popup is closed first on every error path, including 1000 and 401.
        this.fragment.waitingPopup.dismiss();
        int statusCode = HttpManager.getInstance().getStatusCode(e);

        if (statusCode == 1000) {
            // Invalid Certificate
            Intent intent = new Intent(this.fragment.getActivity().getApplicationContext(), InvalidCertificateActivity.class);
            this.fragment.startActivity(intent);
        } else if (statusCode == 401) {
            // Go back to Login screen, Invalid Access Token
            Intent intent = new Intent(this.fragment.getActivity().getApplicationContext(), WelcomeActivity.class);
            this.fragment.startActivity(intent);
        } else {
            // Any other error: show a popup, then return to the dashboard
            this.fragment.errorPopup = new FpPopupWithOneButton(this.fragment.getContext(),
                this.fragment.getString(R.string.popup_modelNumberOops),
                this.fragment.getString(RegionHelper.getResourceId(this.fragment.getContext(), "string", "popup_error_somethingwentwrong")),
                this.fragment.getString(R.string.popup_button_OK),
                false);

            // OK is rewired to dismiss the popup and then open the dashboard, instead of only
            // closing.
            Button btnOK = (Button) this.fragment.errorPopup.findViewById(R.id.fp_dialog_btn_positive);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FridgeTroubleshootingFragment$2.this.fragment.errorPopup.dismiss();
                    Intent intent = new Intent(FridgeTroubleshootingFragment$2.this.fragment.getActivity(), DashboardActivity.class);
                    intent.setFlags(268468224);
                    FridgeTroubleshootingFragment$2.this.fragment.startActivity(intent);
                }
            });

            this.fragment.errorPopup.show();
        }
    }

    @Override
    public void onNext(Void val) {}
}
