/*
 * Welcome screen of the commissioning flow that keeps its Next button disabled until the hosting
 * activity holds an appliance provisioning token. When onResume or refreshNextButton finds no
 * token, it wraps a connectivity broadcast receiver as an Rx Observable. The first network event
 * from that receiver either shows an error popup or starts the token request, and the receiver is
 * then torn down. The token request gets a valid auth token, retries once with a refreshed one on
 * a 401, stores the result on the activity and enables Next. onPause cancels both subscriptions so
 * neither callback reaches a paused fragment.
 */
package com.talbeza.connect.newcommissioning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.ApplianceProvisioningToken;
import com.talbeza.commonframework.systemUtility.NetworkUtil;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.commissioning.wineColumnShowMeHowFragment.wineColumnShowMeHowActivity;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.StyledButton;
import com.talbeza.connect.viewUtility.StyledTextView;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CommissioningWelcomFragment extends CommissioningCommonFragment implements ICommissioningFragment {

    /**
     * Pending token request; unsubscribeToken cancels it and clears the reference.
     */
    private Subscription tokenSubscription;
    /**
     * Set together with networkReceiver by registerNetworkObserver and cleared together with it by
     * unsubscribeNetwork.
     */
    private Subscription networkSubscription;
    /**
     * A non-null receiver is what makes registerNetworkObserver ignore a second registration.
     */
    private NetworkCheckReceiver networkReceiver;

    //1 declare title
    @BindView(R.id.title_view)
    TextView title_view;

    //2 declare description view
    @BindView(R.id.commissioning_text_content)
    TextView descriptionView;

    //3 declare next button
    @BindView(R.id.next_buttonA)
    StyledButton nextButtonA;

    //4 declare back button
    @BindView(R.id.back_btn)
    ImageView backButton;

    @BindView(R.id.textshowmehow)
    StyledTextView mShowMeHow;


    /**
     * Runs the chain on the io scheduler and delivers results on the main thread, so the observer
     * methods may touch views directly.
     */
    private void requestProvisioningToken() {

        // getValidToken supplies the auth token string, which flatMap passes to the provisioning
        // request.
        tokenSubscription = ModelNumberValidateTool.getValidToken().flatMap(new Func1<String, Observable<ApplianceProvisioningToken>>() {
            @Override
            public Observable<ApplianceProvisioningToken> call(String s) {
                return HttpManager.getInstance().requestApplianceProvisioningToken(s);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<ApplianceProvisioningToken>>() {
            @Override
            public Observable<ApplianceProvisioningToken> call(Throwable throwable) {
                // A 401 from either the auth-token step or the provisioning request gets one
                // retry: a refreshed token is fetched and the request is repeated. If the retry
                // fails, that error reaches onError unchanged.
                if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                    return ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<ApplianceProvisioningToken>>() {
                        @Override
                        public Observable<ApplianceProvisioningToken> call(String s) {
                            return HttpManager.getInstance().requestApplianceProvisioningToken(s);
                        }
                    });
                }
                else {
                    // Any other error is passed straight to onError without a retry.
                    return Observable.error(throwable);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApplianceProvisioningToken>() {
            @Override
            public void onCompleted() {
                // Completion follows onNext, so the token is already stored on the activity by the
                // time the user can press Next.
                nextButtonA.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                int code = HttpManager.getInstance().getStatusCode(e);

                // 1000: invalid certificate
                if (code == 1000) {
                    Intent intent = new Intent(CommissioningWelcomFragment.this.getContext(), InvalidCertificateActivity.class);
                    startActivity(intent);
                    CommissioningWelcomFragment.this.getActivity().finish();
                } else if (code == 401) {
                    // A 401 at this point means the retry with a refreshed token was rejected too,
                    // so the user goes back to the welcome activity and this flow closes.
                    Intent intent = new Intent(CommissioningWelcomFragment.this.getContext(), WelcomeActivity.class);
                    startActivity(intent);
                    CommissioningWelcomFragment.this.getActivity().finish();
                } else {
                    // Other failures show the generic oops popup and leave Next disabled until a
                    // later refreshNextButton or onResume subscribes again.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommissioningWelcomFragment.this.showOopsPopup();
                        }
                    });
                }
            }

            @Override
            public void onNext(ApplianceProvisioningToken applianceProvisioningToken) {
                // The token is kept on the activity. onResume and refreshNextButton read it to decide
                // whether Next is enabled.
                CommissioningWelcomFragment.this.activity.setToken(applianceProvisioningToken.apt);
            }
        });
    }


    private void updateDescription() {
        descriptionView.setText(descriptionText);
    }


    @Override
    public void onPause() {
        // Both teardowns run before super.onPause so no network or token callback arrives while
        // paused; onResume rebuilds whichever is still needed.
        unsubscribeNetwork();
        unsubscribeToken();
        super.onPause();
    }

    @Override
    public void onResume() {
        // With no token yet, the first connectivity event decides whether to fetch one. With a
        // token already stored, for example on coming back to this screen, Next is enabled without
        // a new request.
        if (this.activity.getToken().isEmpty()) {
            nextButtonA.setEnabled(false);
            subscribeToNetworkChanges();
        } else {
            nextButtonA.setEnabled(true);
        }

        super.onResume();
    }

    /**
     * registerNetworkObserver ignores the call while a receiver is active, so repeated calls from
     * onResume and refreshNextButton don't stack up requests.
     */
    public void subscribeToNetworkChanges() {
        registerNetworkObserver(new Observer<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer type) {
                // 0: wifi, 1: mobile data
                if (type != 0 && type != 1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           showOopsPopup();
                        }
                    });
                } else {
                    CommissioningWelcomFragment.this.requestProvisioningToken();
                }

                // Only the first event is acted on: the receiver is dropped after it, whatever the
                // outcome, so later broadcasts start no further requests.
                unsubscribeNetwork();
            }
        });
    }

    /**
     * Each call builds and shows a new popup whose OK button only dismisses it.
     */
    public void showOopsPopup() {
        FpPopupWithOneButton FpPopupWithOneButton = new FpPopupWithOneButton(getActivity(), R.string.popup_modelNumberOops, R.string.popup_welcomeoops_contents, R.string.popup_button_OK, false);
        final FpPopupWithOneButton finalPopup = FpPopupWithOneButton;
        ((Button) FpPopupWithOneButton.findViewById(R.id.fp_dialog_btn_positive)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalPopup.dismiss();
            }
        });
        FpPopupWithOneButton.show();
    }

    @OnClick(R.id.back_btn)
    public void backButton(){
        ((NewCommissioningActivity)getActivity()).handleBack();
    }

    //1 refresh next button
    @Override
    public void refreshNextButton() {

        // The activity calls this on every connectivity broadcast. Only the no-token case acts; an
        // existing token leaves the button as it is.
        if (this.activity.getToken().isEmpty()) {
            nextButtonA.setEnabled(false);
            subscribeToNetworkChanges();
        }
    }

    //2 check if interactive screen
    @Override
    public boolean isAtFirstStep() {
        // Returns the inherited interactive flag; the activity's handleBack pops this screen only
        // when it is true.
        return interactive;
    }

    //3 return title
    @Override
    public String getTitle() {
        // The fragment tag serves as the title; the activity compares titles against screen tags
        // such as the password-input tag.
        return getTag();
    }

    //3 next button click
    @OnClick(R.id.next_buttonA)
    public void onClickNextA() {
         // flashingMessageAction names the next screen. The activity pushes it, or goes back to
         // the previous screen if it is null or empty.
         this.activity.showScreen(flashingMessageAction);
    }

    @OnClick(R.id.textshowmehow)
    public void showMeHow() {
        Intent i = new Intent(getActivity(), wineColumnShowMeHowActivity.class);
        startActivity(i);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        //1 inflate view
        View views = inflater.inflate(R.layout.new_commissioning_welcom_fragment, container, false);
        // The unbinder is kept so the bound views can be released later; binding must happen
        // before the setup steps below.
        unbinder = ButterKnife.bind(this, views);

        //2 update description
        updateDescription();

        //3 update button state
        if (backButtonHidden == false) {
            // backButtonHidden and showMeHowHidden are inherited flags; GONE also removes the view
            // from the layout space.
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        if (showMeHowHidden == false) {
            mShowMeHow.setVisibility(View.VISIBLE);
        } else {
            mShowMeHow.setVisibility(View.GONE);
        }

        //4 update title
        title_view.setText(title);

        return views;
    }

    //4 dealing with network
    public void unsubscribeNetwork() {
        // Each step is null-guarded and nulls its field, so a repeated call does nothing and
        // registerNetworkObserver can register again afterwards.
        if (networkSubscription != null) {
            networkSubscription.unsubscribe();
            networkSubscription = null;
        }

        if (networkReceiver != null) {
            networkReceiver.unregister();
            networkReceiver = null;
        }
    }

    private void registerNetworkObserver(Observer<Integer> observer) {
        // The receiver object is created first; the subscription's call() then registers it with
        // the activity on an io thread.
        if (this.networkReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            this.networkReceiver = new NetworkCheckReceiver(filter);
            this.networkSubscription = Observable.create(this.networkReceiver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        }
    }

    /**
     * Adapts a BroadcastReceiver into an Observable source. call() runs on the io scheduler while
     * unregister() runs on the main thread, hence the synchronized methods. The unregistered flag
     * covers an unregister that wins that race.
     */
    public class NetworkCheckReceiver implements Observable.OnSubscribe<Integer> {
        private BroadcastReceiver receiver;
        private IntentFilter filter;

        public NetworkCheckReceiver(IntentFilter filter) {
            this.filter = filter;
        }

        private boolean unregistered;

        /**
         * If this runs before call(), call() registers no receiver.
         */
        public synchronized void unregister() {
            unregistered = true;
            if (this.receiver != null) {
                CommissioningWelcomFragment.this.getActivity().unregisterReceiver(this.receiver);
                this.receiver = null;
            }
        }

        public synchronized void call(final Subscriber<? super Integer> subscriber) {
            if (unregistered) {
                return;
            }
            this.receiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    // Maps the status string to the codes the observer expects. For example
                    // "Mobile data enabled" gives 1, and any unmatched string, null included,
                    // gives 2.
                    String wifiStatus = NetworkUtil.getConnectivityStatusString(context);
                    // 0: wifi, 1: mobile data, 2: no connection
                    int type = 2;
                    if ("Wifi enabled".equals(wifiStatus)) {
                        type = 0;
                    } else if ("Mobile data enabled".equals(wifiStatus)) {
                        type = 1;
                    }

                    // No onCompleted is sent; the stream ends only when unsubscribeNetwork cancels
                    // it and unregisters the receiver.
                    subscriber.onNext(type);
                }
            };
            CommissioningWelcomFragment.this.getActivity().registerReceiver(this.receiver, this.filter);
        }
    }

    //4 dealing with token
    public void unsubscribeToken() {
        // Cancelling stops delivery of a pending result; the field is nulled in either case.
        if (this.tokenSubscription != null) {
            tokenSubscription.unsubscribe();
        }
        tokenSubscription = null;
    }
}
