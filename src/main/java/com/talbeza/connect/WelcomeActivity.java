package com.talbeza.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.HttpsCloudConnect;
import com.talbeza.commonframework.https.jsonstructure.oauth.MDTFormat;
import com.talbeza.commonframework.https.jsonstructure.oauth.Token;
import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.connect.account.AsyncTaskLogin;
import com.talbeza.connect.account.ExternalSignInActivity;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Sign-in screen. The sign-in button opens ExternalSignInActivity, which puts the OAuth
 * authorization code into refreshToken and finishes. Back here, the code is exchanged for tokens,
 * the access token for a mobile device token (MDT), which is stored, and AsyncTaskLogin then
 * fetches the legacy credentials and connects XMPP; its roster listener opens the dashboard.
 */
public class WelcomeActivity extends AppCompatActivity {

    /**
     * Authorization code handed over by ExternalSignInActivity; null when none is waiting. It is
     * cleared when taken, so a code is exchanged once.
     */
    public static String refreshToken;

    /**
     * privacyPolicyMode for AsyncTaskLogin: the acceptance counts as done here; the connected
     * terms are checked through PrivacyPolicy on the dashboard.
     */
    private static final int PRIVACY_POLICY_DONE = 2;

    private PopupForWaiting waitingPopup;
    private Subscription signInSubscription;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_sign_in);

        Button signInButton = (Button) findViewById(R.id.welcome_button_sign_in);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WelcomeActivity.this, ExternalSignInActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshToken != null && !refreshToken.isEmpty()) {
            String authCode = refreshToken;
            refreshToken = null;
            signIn(authCode);
        }
    }

    @Override
    protected void onDestroy() {
        if (signInSubscription != null) {
            signInSubscription.unsubscribe();
        }
        dismissWaitingPopup();
        super.onDestroy();
    }

    /**
     * Exchanges the authorization code (grant_type authorization_code), then gets the MDT with
     * the access token. The MDT is stored under "mdt" and kept in GlobalConfig.defaultLocale, where
     * the cloud requests read it, and the login task runs with it.
     */
    private void signIn(String authCode) {
        waitingPopup = new PopupForWaiting(this, R.string.popup_please_wait, R.string.welcome_signing_in);
        waitingPopup.show();

        signInSubscription = HttpManager.getInstance().requestRefreshToken(authCode)
                .flatMap(new Func1<Token, Observable<MDTFormat>>() {
                    @Override
                    public Observable<MDTFormat> call(Token token) {
                        return HttpManager.getInstance().requestMobileDeviceToken(token.access_token);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MDTFormat>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissWaitingPopup();
                        int statusCode = HttpManager.getInstance().getStatusCode(e);
                        if (statusCode == 1000) {
                            // certificate error code is 1000
                            startActivity(new Intent(WelcomeActivity.this, InvalidCertificateActivity.class));
                        } else {
                            FpPopupWithOneButton popup = new FpPopupWithOneButton(
                                    WelcomeActivity.this,
                                    R.string.popup_connectivity,
                                    RegionHelper.getResourceId(WelcomeActivity.this, "string", "popup_connectivity_contents_splash"),
                                    R.string.ok,
                                    true);
                            popup.show();
                        }
                    }

                    @Override
                    public void onNext(MDTFormat mdtFormat) {
                        DataManager.StoreDataToLocal(WelcomeActivity.this, "mdt", mdtFormat.mdt);
                        GlobalConfig.defaultLocale = mdtFormat.mdt;
                        dismissWaitingPopup();
                        login(mdtFormat.mdt);
                    }
                });
    }

    /**
     * Runs the legacy login steps for the account; the task's roster listener opens the dashboard
     * once XMPP reports its roster.
     */
    private void login(String accountId) {
        AsyncTaskLogin loginTask = new AsyncTaskLogin(this, accountId, PRIVACY_POLICY_DONE);
        loginTask.execute(new HttpsCloudConnect(this, GlobalConfig.getCbsBaseUrl()));
    }

    private void dismissWaitingPopup() {
        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }
    }
}
