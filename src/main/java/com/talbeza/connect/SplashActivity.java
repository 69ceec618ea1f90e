/*
 * Decides where the app goes after launch. If no locale was stored, it waits three seconds and
 * then opens the welcome or invalid certificate screen. Otherwise it loads the user info, fetches
 * the appliance list over RxJava and starts the socket. When the list stream completes, the
 * privacy policy is shown, and its callback leads to navigateToHome. navigationStarted ties
 * together navigateToHome, onResume and the privacy callback so the dashboard is opened once, even
 * if the app was backgrounded midway.
 */
package com.talbeza.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.TransitionInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;

import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.applianceManager.Appliance;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.connection.ConnectionManager;
import com.talbeza.commonframework.connection.NewConnectionManager;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.ApplianceItem;
import com.talbeza.commonframework.https.jsonstructure.ApplianceList;
import com.talbeza.commonframework.systemUtility.AppForegroundDetector;
import com.talbeza.connect.Interface.IPrivacyPolicy;
import com.talbeza.connect.applianceUI.ClockSync;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.PrivacyPolicy;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * This is the first screen the user will see. It shows the logo, loads the appliance list
 * from the server, then shows the privacy policy and navigates to the dashboard.
 * If the certificate can not be validated, the invalid certificate screen is shown.
 */
public class SplashActivity extends AppCompatActivity implements IPrivacyPolicy {

    /**
     * Set by MonogramApplication.onCreate when loading "mdt" reports BadPaddingException, and
     * cleared by InvalidCertificateActivity's re-sign-in button. onCreate reads it before
     * inflating any layout.
     */
    public static Boolean invalidCertificate = false;


    /**
     * Filled by onNext as list responses arrive and handed to the appliance manager in
     * onCompleted.
     */
    private ArrayList<com.talbeza.commonframework.applianceManager.Appliance> appliances = new ArrayList<>();

    /**
     * Empty means there is no notification. Otherwise it comes from the launch extra
     * "notificationMessage" and is forwarded to the dashboard as "notification".
     */
    private String notificationMessage = "";

    /**
     * Set at the start of navigateToHome, even when that call returns early because the app is in
     * the background. onResume then retries, and onPrivacyPolicyResult skips its own call once
     * this is true.
     */
    private boolean navigationStarted = false;

    /**
     * show the Privacy Policy; its result is reported to onPrivacyPolicyResult.
     */
    private void showPrivacyPolicy() {

        // The outcome comes back through IPrivacyPolicy.onPrivacyPolicyResult, which this activity
        // implements.
        new PrivacyPolicy().checkPrivacyPolicy(this, true);

    }

    /*
     * loads the appliances from the server with a valid token; on a 401 the token is
     * refreshed and the request is made again.
     * this https request is asyn using subscribeOn, observeOn, and then return the appliancelist
     *
     */
    private void loadAppliances() {

        // The token observable's value is turned into the appliance list request. The request runs
        // on the io scheduler and its results are delivered on the main thread.
        ModelNumberValidateTool.getValidToken().flatMap(new Func1<String, Observable<ApplianceList>>() {
            @Override
            public Observable<ApplianceList> call(String token) {
                return HttpManager.getInstance().getApplianceList(token);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends ApplianceList>>() {
            // Only a 401 is recovered, by refreshing the token and requesting the list once more.
            // Errors from that retry are not caught again and reach onError.
            @Override
            public Observable<? extends ApplianceList> call(Throwable throwable) {
                int statusCode = HttpManager.getInstance().getStatusCode(throwable);


                switch (statusCode) {
                    case 401:
                        return ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<ApplianceList>>() {
                            @Override
                            public Observable<ApplianceList> call(String token) {
                                return HttpManager.getInstance().getApplianceList(token);
                            }
                        });
                    default:
                        // Any other status code passes the original error on to onError unchanged.
                        return Observable.error(throwable);
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApplianceList>() {

                    @Override
                    public void onCompleted() {


                        // Runs only after the stream completes without error, so on failure
                        // neither the manager update nor the privacy policy happens.
                        ApplianceMangerKt.Companion.getInstance().setApplianceDataFromCloud(appliances);

                        showPrivacyPolicy();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 1000 opens InvalidCertificateActivity without the BadPaddingException
                        // extra. 401, meaning the refreshed token was also rejected, opens
                        // WelcomeActivity. Any other code shows a connectivity popup. None of
                        // these branches finishes the splash.
                        int statusCode = HttpManager.getInstance().getStatusCode(e);
                        switch (statusCode) {
                            case 1000:
                            /* certificate error code is 1000 */
                                Intent newActivity = new Intent(getApplicationContext(), InvalidCertificateActivity.class);
                                startActivity(newActivity);

                                break;
                            case 401:

                                /* token error code is 401 */
                                Intent activeNewActivity = new Intent(getApplicationContext(), WelcomeActivity.class);
                                startActivity(activeNewActivity);

                                break;
                            default:
                                //unknow error, alert to check network connectivity
                                FpPopupWithOneButton popup = new FpPopupWithOneButton(
                                        SplashActivity.this,
                                        R.string.popup_connectivity,
                                        RegionHelper.getResourceId(SplashActivity.this,"string","popup_connectivity_contents_splash"),
                                        R.string.blank,
                                        false);
                                popup.show();
                                break;

                        }
                    }

                    @Override
                    public void onNext(ApplianceList response) {
                        Appliance pending = getPendingAppliance();
                        if (pending != null) {
                            appliances.add(pending);
                        }
                        // Each ApplianceItem is converted by the appliance manager and appended,
                        // so several onNext calls accumulate into one list.
                        for (ApplianceItem applianceItem : response.getItems()) {
                            Appliance append = ApplianceMangerKt.Companion.getInstance().convertApplianceFromApplianceItem(applianceItem);
                            appliances.add(append);
                        }


                    }
                });


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * opens the dashboard, passing on a pending notification message if there is one.
     */
    public void navigateToHome() {
        // Set before the background check so that onResume can resume navigation when the user
        // returns.
        navigationStarted = true;
        if (AppForegroundDetector.getInstance().isInBackground()) {
            // Leaves the splash in place without starting the dashboard; onResume calls this
            // method again later.
            return;
        }
        try {
            // Clock sync is started but not awaited, so navigation below goes ahead at once. An
            // error 1000 opens InvalidCertificateActivity and detaches this listener.
            ClockSync.getInstance().initialize(new ClockSync.ClockSyncListener() {
                @Override
                public void onStepCompleted(String flag) {


                }

                @Override
                public void onError(int ErrorCode) {
                    if (ErrorCode == 1000) {
                        Intent newActivity = new Intent(SplashActivity.this, InvalidCertificateActivity.class);
                        startActivity(newActivity);
                        ClockSync.getInstance().clearListener();
                    }

                }


            });
            if (notificationMessage.isEmpty()) {

                Intent newActivity = new Intent(this, DashboardActivity.class);
                // NEW_TASK with CLEAR_TASK makes the dashboard the only activity in the task, so
                // back does not return to the splash.
                newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(newActivity);
                finish();
            } else {
                Intent newActivity = new Intent(this, DashboardActivity.class);
                newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                newActivity.putExtra("notification", notificationMessage);
                // Cleared after being copied into the intent so that a later navigation does not
                // forward it again.
                notificationMessage = "";
                startActivity(newActivity);
                finish();
            }
        } catch (Exception exception) {

        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts analytics and crash reporting with the application before any other startup work.
        AppCenter.start(getApplication(), "<APP_CENTER_SECRET>",
                Analytics.class,
                Crashes.class
        );
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("notificationMessage") != null) {
                notificationMessage = bundle.getString("notificationMessage");
            }
        }

        // A launch into an existing task with no notification finishes at once and leaves the
        // running screens as they are. A notification launch continues so the message can reach
        // the dashboard.
        if (!isTaskRoot() && (notificationMessage.equals(""))) {
            finish();
            return;
        }






        // Forwards with BadPaddingException set to true, which is what makes
        // InvalidCertificateActivity show its message and re-sign-in button, then finishes the
        // splash.
        if (SplashActivity.invalidCertificate) {
            Intent newActivity = new Intent(this, InvalidCertificateActivity.class);
            newActivity.putExtra("BadPaddingException", true);
            startActivity(newActivity);

            finish();

            return;
        }

        setContentView(R.layout.activity_splash);

        // The shared element transition is applied only on API levels above 21.
        if (Build.VERSION.SDK_INT > 21) {
            getWindow().setSharedElementEnterTransition(
                    TransitionInflater.from(this).inflateTransition(R.transition.change_image_transform));
        }

        final View logoView = findViewById(R.id.img_logo);




        // An empty defaultLocale means MonogramApplication found no stored "mdt" value. The
        // BadPaddingException case also leaves it empty, but that case already returned above.
        if (GlobalConfig.defaultLocale.isEmpty()) {
            final String profile = "profile";
            // After 3000 ms, the Welcome screen is opened with the logo as shared element
            // "profile". If ClockSync had reported error 1000, InvalidCertificateActivity is
            // opened instead and the splash is not finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(SplashActivity.this, logoView, profile);
                    if (MonogramApplication.clockSynced) {
                        Intent newActivity = new Intent(SplashActivity.this, InvalidCertificateActivity.class);

                        startActivity(newActivity);
                    } else {
                        Intent newActivity = new Intent(SplashActivity.this, WelcomeActivity.class);
                        startActivity(newActivity, options.toBundle());
                        finish();
                    }

                }
            }, 3000L);
        } else {
            // An empty argument makes loadUserInfo read the stored "xmppCredential". Running it
            // before connectSocket means setUserInfo has already been called when the socket
            // starts.
            MonogramApplication.getInstance().loadUserInfo("");
            loadAppliances();
            MonogramApplication.getInstance().connectSocket();
        }

        // These connection services are started on both branches, regardless of the stored locale.
        startService(new Intent(getBaseContext(), ConnectionManager.AppCloseObserver.class));

        ConnectionManager.getInstance().enableReceiver(MonogramApplication.getInstance());

        NewConnectionManager.getInstance().enableTracking(getApplicationContext());


    }


    public static Appliance getPendingAppliance() {
        return null;

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_splash, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is reported as handled; other items go to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes navigation that navigateToHome began but abandoned while the app was in the
        // background.
        if (navigationStarted) {
            navigateToHome();
        }
    }

    @Override
    public void onPrivacyPolicyResult(boolean accept) {

        // Navigation runs on the UI thread, and the accept value is not consulted. The
        // navigationStarted check keeps a repeated callback from starting the dashboard twice.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!navigationStarted) {
                    navigateToHome();
                }
            }
        });

    }


}
