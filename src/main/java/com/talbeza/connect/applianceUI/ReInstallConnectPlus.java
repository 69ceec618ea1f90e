/*
 * Lets the user confirm, then deletes the selected appliance from the account on the server and
 * restarts commissioning in a fresh task. The reinstall button opens a yes/no popup. Yes runs
 * removeAppliance, which shows a waiting popup, fetches a token and sends the delete, retrying
 * once with a refreshed token on a 401. Success removes the appliance from the local appliance
 * manager and calls startCommissioning. Failures lead to the certificate screen, the welcome
 * screen or an error popup, and onDestroy cancels the request and closes every popup.
 */
package com.talbeza.connect.applianceUI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.commissioning.CommissioningAppCompatActivity;
import com.talbeza.connect.commissioning.CommissioningSelectApplianceActivity;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.FpPopupWithTwoButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Removes an appliance from the account and starts commissioning again, for an appliance whose
 * Wi-Fi module has to be installed again. Extras: "SelectedJid", the appliance, and optionally
 * "Title", the heading shown (the troubleshooting label by default).
 * <p>
 * After the server removed the appliance, the dashboard is started in a new task with the
 * appliance type selection of commissioning on top of it.
 */
public class ReInstallConnectPlus extends CommissioningAppCompatActivity {

    /**
     * Null when the extra is missing, which removeAppliance treats the same as empty.
     */
    private String selectedJid = "";
    private FpPopupWithTwoButton confirmPopup = null;
    private PopupForWaiting waitingPopup = null;
    private FpPopupWithOneButton errorPopup = null;
    /**
     * Pending delete request; unsubscribed in onDestroy so its callbacks do not touch popups of a
     * destroyed screen.
     */
    private Subscription removeSubscription = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // CommissioningAppCompatActivity looks the toolbar up in this layout.
        setContentView(R.layout.activity_reinstall_connect_plus);
        super.onCreate(savedInstanceState);

        selectedJid = getIntent().getStringExtra("SelectedJid");
        String title = getIntent().getStringExtra("Title");
        // An empty title is replaced as well, not only a missing one.
        if (title == null || title.isEmpty()) {
            title = getString(R.string.label_button_remove_reinstall_connectplus1);
        }
        TextView titleView = findViewById(R.id.reinstall_title);
        titleView.setText(title);

        Button reinstallButton = findViewById(R.id.reinstall_button);
        reinstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmPopup();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (removeSubscription != null) {
            removeSubscription.unsubscribe();
            removeSubscription = null;
        }
        dismissConfirmPopup();
        dismissWaitingPopup();
        if (errorPopup != null) {
            errorPopup.dismiss();
            errorPopup = null;
        }
        super.onDestroy();
    }

    private void showConfirmPopup() {
        // A new popup is built on each tap; the field holds the latest one so dismissConfirmPopup
        // and onDestroy can close it.
        confirmPopup = new FpPopupWithTwoButton(this, R.string.reinstall_confirm_title, R.string.reinstall_confirm_content,
                R.string.popup_button_YES, R.string.popup_button_NO, true, new FpPopupWithTwoButton.YesNoButtonCallbacks() {
            @Override
            public void onPositive(View view) {
                // The confirm popup closes before removeAppliance opens the waiting popup.
                dismissConfirmPopup();
                removeAppliance();
            }

            @Override
            public void onNegative(View view) {
                dismissConfirmPopup();
            }
        });
        confirmPopup.show();
    }

    private void dismissConfirmPopup() {
        if (confirmPopup != null) {
            confirmPopup.dismiss();
            confirmPopup = null;
        }
    }

    private void dismissWaitingPopup() {
        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }
    }

    /**
     * Deletes the appliance on the server (one token refresh and retry on a 401). The server id is
     * the part of the jid before the first underscore.
     */
    private void removeAppliance() {
        // Without a jid there is nothing to delete on the server, so commissioning starts at once.
        if (selectedJid == null || selectedJid.isEmpty()) {
            startCommissioning();
            return;
        }

        waitingPopup = new PopupForWaiting(this, getString(R.string.popup_removing), "");
        waitingPopup.show();

        // Example: "a1b2_c3" gives "a1b2"; a jid without an underscore is used whole.
        final String applianceId = selectedJid.split("_")[0];

        // The token lookup and the delete form one chain, so a failure in either reaches the error
        // handler below.
        removeSubscription = ModelNumberValidateTool.getValidToken().flatMap(new Func1<String, Observable<Void>>() {
            @Override
            public Observable<Void> call(String token) {
                return HttpManager.getInstance().deleteAppliance(token, applianceId);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
            @Override
            public Observable<Void> call(Throwable throwable) {
                // Only a 401 is retried, and only once: a failure of the refreshed call goes on to
                // onError without another retry.
                if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                    return ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<Void>>() {
                        @Override
                        public Observable<Void> call(String token) {
                            return HttpManager.getInstance().deleteAppliance(token, applianceId);
                        }
                    });
                }
                return Observable.error(throwable);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {
                dismissWaitingPopup();
                // The local copy is removed only after the server confirmed the delete.
                ApplianceMangerKt.Companion.getInstance().remove(selectedJid);
                startCommissioning();
            }

            @Override
            public void onError(Throwable e) {
                dismissWaitingPopup();
                // The code may come from the first call or, after a 401, from the retry.
                int statusCode = HttpManager.getInstance().getStatusCode(e);
                switch (statusCode) {
                    case 1000:
                        // Code 1000 opens the certificate help screen; this screen stays open
                        // beneath it.
                        startActivity(new Intent(getApplicationContext(), InvalidCertificateActivity.class));
                        break;
                    case 401:
                        // A 401 that remains after the retry sends the user to the welcome screen
                        // to log in again.
                        startActivity(new Intent(getApplicationContext(), WelcomeActivity.class));
                        break;
                    default:
                        // Any other code shows a generic error popup; its OK only dismisses it, so
                        // the user can tap reinstall again.
                        errorPopup = new FpPopupWithOneButton(ReInstallConnectPlus.this, getString(R.string.popup_oops),
                                getString(RegionHelper.getResourceId(ReInstallConnectPlus.this, "string", "popup_error_somethingwentwrong")),
                                getString(R.string.popup_button_OK), true);
                        Button button = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                errorPopup.dismiss();
                            }
                        });
                        errorPopup.show();
                        break;
                }
            }

            // The delete carries no useful item; success is handled in onCompleted.
            @Override
            public void onNext(Void aVoid) {
            }
        });
    }

    /**
     * The screens of the removed appliance are dropped with the old task; Back from the appliance
     * type selection returns to the dashboard.
     */
    private void startCommissioning() {
        Intent dashboardIntent = new Intent(this, DashboardActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK; the dashboard then starts a task
        // that holds none of the current activities.
        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Intent commissioningIntent = new Intent(this, CommissioningSelectApplianceActivity.class);
        // startActivities stacks the intents in array order, so the selection screen opens on top
        // of the dashboard.
        startActivities(new Intent[]{dashboardIntent, commissioningIntent});
        // finish ends this activity at once, whether or not the task clear has removed it yet.
        finish();
    }
}
