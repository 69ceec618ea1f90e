/*
 * Shows a commissioning step whose Start button stays disabled until an appliance provisioning
 * token has been fetched. On each resume it wraps a connectivity broadcast receiver in an Rx
 * observable; the first state it reports either starts the token request (Wi-Fi or mobile data) or
 * shows an error popup, and monitoring then stops. The token request gets a token, asks for a
 * provisioning token, retries once with a refreshed token on a 401, and saves the result before
 * enabling the button. onPause cancels both subscriptions, so the next resume runs the whole
 * sequence again.
 */
package com.talbeza.connect.commissioning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.ApplianceProvisioningToken;
import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.commonframework.systemUtility.MobileUtilities;
import com.talbeza.commonframework.systemUtility.NetworkUtil;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CommissioningStepBeforeOcr extends CommissioningAppCompatActivity
{
    private Button nextButton;
    private String provisioningToken;
    private Subscription networkSubscription;
    private NetworkCheckReceiver networkReceiver;
    private Subscription tokenSubscription;
    private FpPopupWithOneButton errorPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commissioning);
        super.onCreate(savedInstanceState);

        nextButton = (Button) findViewById(R.id.commissioning_button_next);
        nextButton.setText(getString(R.string.start));
        // Stays disabled until the token request's onCompleted enables it, so the user cannot move
        // on without a provisioning token.
        nextButton.setEnabled(false);

        LinearLayout sub = (LinearLayout) findViewById(R.id.layout_sub_heading);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) sub.getLayoutParams();
        // Margins of 24dp left and right, 80dp top and 48dp bottom are converted to pixels for the
        // sub heading on this step.
        params.setMargins(
                MobileUtilities.dpToPx(getApplicationContext(), 24), MobileUtilities.dpToPx(getApplicationContext(), 80),
                MobileUtilities.dpToPx(getApplicationContext(), 24), MobileUtilities.dpToPx(getApplicationContext(), 48));
        sub.setLayoutParams(params);

        ActivityTransitionEffect.applySlideLeftTransition(this);
        // Only these four appliance types get the content text and a click listener; for any other
        // type the button never gets a listener, so pressing it does nothing even once enabled.
        switch (CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext())) {
            case Oven:
            case SteamAssist:
            case ProRange:
            case Dryer:
                TextView textViewContents = (TextView) findViewById(R.id.commissioning_text_content);
                String contents = getResources().getString(R.string.ConnectingContents);

                // Compares the selected appliance's string form with the localized heat pump dryer
                // string and uses the dryer-specific text when they match.
                if (CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext()).toString().equals(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_heat_pump_dryer))) {
                    contents = getResources().getString(R.string.ConnectingContents_dryer);
                }

                // Replace the '^' placeholder with the menu icon
                SpannableString content = new SpannableString(contents);
                Drawable dr = getResources().getDrawable(R.drawable.ic_menu_24px);
                // The icon is sized from two dimension resources: its width from the image button
                // width and its height from the menu top margin.
                dr.setBounds(0, 0,
                        getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width),
                        getResources().getDimensionPixelSize(R.dimen.spannable_menu_top_margin));
                // The span covers the single caret character, so a caret at index 10 is drawn as
                // the icon over characters 10 to 11.
                int i = contents.indexOf('^');
                content.setSpan(new ImageSpan(dr, ImageSpan.ALIGN_BASELINE), i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textViewContents.setText(content);

                nextButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CommissioningStepBeforeOcr.this, CommissioningStepGEnetwork.class);
                        startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void requestProvisioningToken() {
        // Gets a valid token, exchanges it for a provisioning token, and on failure hands the
        // error to the onErrorResumeNext handler below.
        tokenSubscription = ModelNumberValidateTool.getValidToken()
                .flatMap(new Func1<String, Observable<ApplianceProvisioningToken>>() {
                    @Override
                    public Observable<ApplianceProvisioningToken> call(String token) {
                        return HttpManager.getInstance().requestApplianceProvisioningToken(token);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<ApplianceProvisioningToken>>() {
                    @Override
                    public Observable<ApplianceProvisioningToken> call(Throwable throwable) {
                        // Only a 401 gets a retry, with a refreshed token; an error from that
                        // retry goes straight to onError because this handler wraps only the first
                        // attempt.
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                            //Do token refresh
                            return ModelNumberValidateTool.refreshToken()
                                    .flatMap(new Func1<String, Observable<ApplianceProvisioningToken>>() {
                                        @Override
                                        public Observable<ApplianceProvisioningToken> call(String token) {
                                            return HttpManager.getInstance().requestApplianceProvisioningToken(token);
                                        }
                                    });
                        }

                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApplianceProvisioningToken>() {
                    @Override
                    public void onCompleted() {
                        nextButton.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Code 1000 opens the certificate error screen, a 401 (including one left
                        // after the refresh retry) returns to the welcome screen, and any other
                        // code shows the popup.
                        int statusCode = HttpManager.getInstance().getStatusCode(e);
                        if (statusCode == 1000) {
                            Intent intent = new Intent(getApplicationContext(), InvalidCertificateActivity.class);
                            startActivity(intent);
                        } else if (statusCode == 401) {
                            Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                            startActivity(intent);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showModelNumberError();
                                }
                            });
                        }
                    }

                    @Override
                    public void onNext(ApplianceProvisioningToken token) {
                        // The token is saved locally under the key "apt" and also kept in the
                        // field.
                        DataManager.StoreDataToLocal(getApplicationContext(), "apt", token.apt);
                        provisioningToken = token.apt;
                    }
                });
    }

    private void startNetworkCheck(Observer<Integer> observer) {
        // While a receiver exists, repeated calls do nothing; stopNetworkMonitoring sets it back
        // to null so the next resume can start monitoring again.
        if (networkReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            networkReceiver = new NetworkCheckReceiver(filter);
            // Subscribing runs NetworkCheckReceiver.call on the io scheduler, which registers the
            // broadcast receiver; each broadcast then arrives in the observer's onNext on the main
            // thread.
            networkSubscription = Observable.create(networkReceiver)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    public void watchNetworkState() {
        startNetworkCheck(new Observer<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Integer networkState) {
                // 0: Wi-Fi, 1: mobile data, otherwise no network
                if (networkState == 0
                        || networkState == 1) {
                    // Each Wi-Fi or mobile data state starts its own token request.
                    requestProvisioningToken();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nextButton.setEnabled(false);
                            showModelNumberError();
                        }
                    });
                }
                // Monitoring stops after the first state, so each resume makes at most one token
                // request or shows one error.
                stopNetworkMonitoring();
            }
        });
    }

    /**
     * Turns connectivity broadcasts into onNext calls for one subscriber. call() runs on an io
     * thread while unregister() is called from the main thread, so both lock this object around
     * the registered and stopped flags.
     */
    public class NetworkCheckReceiver implements Observable.OnSubscribe<Integer> {
        private IntentFilter filter;
        private BroadcastReceiver receiver;
        private boolean stopped;
        private boolean registered;

        public NetworkCheckReceiver(IntentFilter f) {
            this.filter = f;
        }

        public synchronized void unregister() {
            // If call() has not registered yet, this stops it from registering later.
            stopped = true;
            // The registered check keeps unregisterReceiver from being called for a receiver that
            // was never registered, which Android rejects with an exception.
            if (registered) {
                unregisterReceiver(receiver);
                registered = false;
            }
        }

        @Override
        public void call(final Subscriber<? super Integer> subscriber) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String state = NetworkUtil.getConnectivityStatusString(context);
                    int nState;
                    // Any status string other than the two enabled strings, null included, maps to
                    // 2, which the observer treats as no network.
                    if ("Wifi enabled".equals(state)) {
                        nState = 0;
                    } else if ("Mobile data enabled".equals(state)) {
                        nState = 1;
                    } else {
                        nState = 2;
                    }

                    subscriber.onNext(nState);
                }
            };
            // Holding the lock makes the stopped check and the registration a single step, so a
            // concurrent unregister either comes before it and prevents it, or comes after it and
            // undoes it.
            synchronized (this) {
                if (!stopped) {
                    registerReceiver(receiver, filter);
                    registered = true;
                }
            }
        }
    }

    public void unsubscribeToken() {
        if (tokenSubscription != null) {
            tokenSubscription.unsubscribe();
        }

        // Setting the field to null makes repeated calls harmless.
        tokenSubscription = null;
    }

    public void stopNetworkMonitoring() {
        // Unsubscribing stops delivery to the observer, and unregister removes the broadcast
        // receiver itself; both are needed to fully stop monitoring.
        networkSubscription.unsubscribe();
        if (networkReceiver != null) {
            networkReceiver.unregister();
            networkReceiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, CommissioningSelectApplianceActivity.class);
        // Returns to appliance selection with a back_pressed flag, and clears the task so the
        // earlier commissioning screens are removed.
        intent.putExtra("back_pressed", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        // Both streams are cancelled before pausing so that no callback enables the button or
        // opens another screen while this one is in the background.
        stopNetworkMonitoring();
        unsubscribeToken();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Monitoring restarts on every resume, so coming back to this screen fetches a new
        // provisioning token.
        watchNetworkState();
    }

    public void showModelNumberError() {
        // A new popup is built on each call; its OK button only dismisses it and leaves the Start
        // button as it was.
        errorPopup = new FpPopupWithOneButton(
                CommissioningStepBeforeOcr.this,
                R.string.popup_modelNumberOops,
                R.string.popup_welcomeoops_contents,
                R.string.popup_button_OK,
                true);

        Button popBtnOk = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
        popBtnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                errorPopup.dismiss();
            }
        });
        errorPopup.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper so this activity's resources resolve in the
        // app's chosen locale.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }
}
