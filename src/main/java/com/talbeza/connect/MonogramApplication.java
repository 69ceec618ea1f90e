package com.talbeza.connect;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.applianceManager.Appliance;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.systemUtility.AppForegroundDetector;
import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.commonframework.systemUtility.SharedPrefUtils;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.commonframework.websocket.util.UserInformation;
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.connect.applianceUI.ClockSync;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.applianceUI.dishwasher.DishwasherMainActivity;
import com.talbeza.connect.applianceUI.fridge.FridgeMainActivity;
import com.talbeza.connect.applianceUI.oven.OvenMainActivity;
import com.talbeza.connect.firebase.FirebaseManager;
import com.talbeza.connect.utility.LocaleHelper;
import com.jakewharton.threetenabp.AndroidThreeTen;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Application singleton. It keeps track of the current activity, the activity life cycle
 * state and screen off, loads the global configuration and manages the websocket connection.
 */

public class MonogramApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {


    private static Context appContext;
    public boolean active = false;
    private static MonogramApplication instance;
    /**
     * Set by the screen-off broadcast and by onTrimMemory when the UI is hidden; read in
     * onActivityStarted to restart the socket once.
     */
    public static boolean screenOff = false;
    public static boolean clockSynced = false;
    public static boolean changeToDM;
    public static boolean changeToFM = false;
    /**
     * Static reference to the last started or resumed activity; it is never cleared when that
     * activity is destroyed.
     */
    private static Activity currentActivity = null;
    private final String dashboardClassName = DashboardActivity.class.getSimpleName();
    private final String fridgeClassName = FridgeMainActivity.class.getSimpleName();
    private final String dishwasherClassName = DishwasherMainActivity.class.getSimpleName();
    private final String ovenClassName = OvenMainActivity.class.getSimpleName();
    ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver();

    /**
     * Holds only the most recent callback across all activities, not a per-activity state.
     */
    private LIFE_CYCLE_STATE lifeCycleState = LIFE_CYCLE_STATE.UNKNOWN;
    enum LIFE_CYCLE_STATE
        {
            UNKNOWN,
            PAUSED,
            RESUMED,
            STARTED,
            STOPPED,
            CREATED,
            DESTROYED
        }

    /**
     * after user login,
     * it will provides userId, appJid, and homeid
     */
    public String homeId = "";
    public String userId = "";
    public String appJid = "";

    /**
     * clear data for current user
     */
    public void clearUserSession(){
        homeId = "";
        userId = "";
        appJid = "";
        WebSocketManger.Companion.getInstance().signoutWebSocket();
    }

    /**
     * reloads the appliances and the clock and restarts the socket connection
     */
    private void startSocketFor(Activity activity){
        // initAppliancesAndClock dereferences currentActivity, so a null activity must skip the
        // restart.
        if(activity !=null){
            initAppliancesAndClock();
            WebSocketManger.Companion.getInstance().startWebSocket(false);
        }
    }
    public void connectSocket(){
        WebSocketManger.Companion.getInstance().startWebSocket(true);
    }

    /**
     * Getters for userId, appJid, and homeid. ContextWrapper has its own int getUserId(), so the
     * application hands the WebSocket this object instead of implementing UserInformation itself.
     */
    private final UserInformation userInformation = new UserInformation() {
        @Override
        public String getHomeId() {
            return homeId;
        }
        @Override
        public String getUserId() {
            return userId;
        }
        @Override
        public String getAppJid() {
            return appJid;
        }
    };


    /**
     * return the current topest activity
     */
    public static Activity getCurrentActivity(){
        return currentActivity;
    }


    public static Context getAppContext(){

        return appContext;

    }
    public static MonogramApplication getInstance(){

        return instance;

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Because created comes before started, a newly created activity clears screenOff and the
        // socket restart in onActivityStarted is skipped.
        screenOff = false;
        lifeCycleState = LIFE_CYCLE_STATE.CREATED;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        screenOff = false;
        lifeCycleState = LIFE_CYCLE_STATE.DESTROYED;


    }

    @Override
    public void onActivityPaused(Activity activity) {
        lifeCycleState = LIFE_CYCLE_STATE.PAUSED;
    }


    /**
     * when there is one activity resume, it will be set to current activity.
     * it will also set current screen to firebase.
     * @param activity the activity to be resumed
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if(activity != null){
            FirebaseManager.getInstance().trackScreen(activity, activity.getLocalClassName());
            currentActivity = activity;
        }

        lifeCycleState = LIFE_CYCLE_STATE.RESUMED;
    }


    /**
     * keeps track of the current activity. When the app comes back after the screen was
     * turned off or the app was backgrounded, screenOff is reset and the socket is started
     * again for this activity.
     * @param activity the activity to be started.
     */
    @Override
    public void onActivityStarted(Activity activity) {

        currentActivity = activity;

        lifeCycleState = LIFE_CYCLE_STATE.STARTED;
        // Runs once per screen-off or background period; the flag is cleared first so later starts
        // don't reconnect again.
        if(screenOff == true){
            screenOff = false;
            startSocketFor(activity);


        }


    }

    @Override
    public void onActivityStopped(Activity activity) {

        lifeCycleState = LIFE_CYCLE_STATE.STOPPED;


    }

    /**
     * init the ApplianceList, register the ActivityLifecycleCallbacks and the screenOffReceiver,
     * set the global configuration, like client id and secret, and load the stored value of "mdt".
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The time library must be initialised before any date handling. instance and appContext
        // are set before the appliance manager and anything using MainQueue read them.
        AndroidThreeTen.init(this);
        instance = this;
        appContext = getApplicationContext();

        ApplianceMangerKt.Companion.getInstance().setContext(appContext);


        registerActivityLifecycleCallbacks(this);

        // The screen-off broadcast is only delivered to receivers registered at runtime, so it
        // can't be declared in the manifest.
        this.registerReceiver(screenOffReceiver,new IntentFilter(Intent.ACTION_SCREEN_OFF));

        GlobalConfig.setFlags(6);
        // Each setter takes the production value first and the field value second, both decrypted
        // with the stored CRYPT_KEY.
        String cryptKey = SharedPrefUtils.getString("CRYPT_KEY",getApplicationContext());
        GlobalConfig.setAltKeys(
                DataManager.decryption(SharedPrefUtils.getString("APP_ID_PRODUCTION",getApplicationContext()),cryptKey),
                DataManager.decryption( SharedPrefUtils.getString("APP_ID_FIELD",getApplicationContext()),cryptKey));

        GlobalConfig.setClientIds(
                DataManager.decryption(SharedPrefUtils.getString("CLIENT_ID_PRODUCTION",getApplicationContext()),cryptKey),
              DataManager.decryption(SharedPrefUtils.getString("CLIENT_ID_FIELD",getApplicationContext()),cryptKey));

                GlobalConfig.setSecrets(
                DataManager.decryption(SharedPrefUtils.getString("CLIENT_SECRET_PRODUCTION",getApplicationContext()),cryptKey),
                DataManager.decryption(SharedPrefUtils.getString("CLIENT_SECRET_FIELD",getApplicationContext()),cryptKey));

        GlobalConfig.setSchemes(
                DataManager.decryption(SharedPrefUtils.getString("REDIRECT_URI_PRODUCTION",getApplicationContext()),cryptKey),
               DataManager.decryption(SharedPrefUtils.getString("REDIRECT_URI_FIELD",getApplicationContext()),cryptKey));


        // Only loads when no locale is set yet. The flag is reset first, then set to true only
        // when loading reports BadPaddingException; SplashActivity checks it before showing
        // anything.
        if( GlobalConfig.defaultLocale.isEmpty()){
            String result = DataManager.LoadDataFromLocal(getBaseContext(),"mdt");
            SplashActivity.invalidCertificate = false;
            if( result.equals("BadPaddingException")){
                GlobalConfig.defaultLocale = "";
                SplashActivity.invalidCertificate = true;
            }else{
                GlobalConfig.defaultLocale = result;
            }

        }

        // Same type list as in initAppliancesAndClock; keep the two in step.
        ApplianceMangerKt.Companion.getInstance().setApplianceFilters(new String [] {"03","07","04","06","11","0d","05","0f","0c","02","01","17"});

        // getInstance() is called before init, so the detector exists before it is initialised.
        AppForegroundDetector.getInstance();
        AppForegroundDetector.init(this);


    }



    private void onAppBackgrounded(){
        if(MonogramApplication.getCurrentActivity() != null){
            // Pending XMPP schedules are cleared whenever there is a current activity, whichever
            // screen it is.
            XmppManager.getInstance().clearAllSchedule();
            String className = MonogramApplication.getCurrentActivity().getClass().getSimpleName();

            if(className.equals(dashboardClassName)){

                for (Appliance appliance : ApplianceMangerKt.Companion.getInstance().getApplianceList()) {
                }

            }else if(className.equals(fridgeClassName) || className.equals(dishwasherClassName) || className.equals(ovenClassName)){
                Intent intent = MonogramApplication.getCurrentActivity().getIntent();
                String applianceJid = intent.getStringExtra("SelectedJid");
                String IO = ApplianceMangerKt.Companion.getInstance().getType(applianceJid);

                if(IO.equals(""))
                    return;


            }

        }

    }

    //when the UI is hidden while the activity is stopped or paused, the app is treated as backgrounded.
    @Override
    public void onTrimMemory(int level) {
        // UI hidden while the last callback was stop or pause is treated as going to the
        // background, so the next start reconnects.
        if(level == TRIM_MEMORY_UI_HIDDEN){
            if(lifeCycleState == LIFE_CYCLE_STATE.STOPPED || lifeCycleState == LIFE_CYCLE_STATE.PAUSED) {
                screenOff = true;
                onAppBackgrounded();
            }
        }
        super.onTrimMemory(level);
    }

    @Override
    protected void attachBaseContext(Context base) {

        // The application context is always built with "en"; activities apply the user's locale
        // through LocaleHelper.applyLocale.
        super.attachBaseContext(LocaleHelper.localize(base, "en", false));
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    private class DisconnectXmppTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            XmppManager.getInstance().disconnect();

            return null;
        }
    }

    class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Only marks the flag; the reconnect happens on the next activity start.
            screenOff = true;
        }
    }

    /**
     * Reads the user information from the xmpp credential, or from the locally stored one
     * if none is given, and passes it on to the WebSocket.
     */
    public void loadUserInfo(String xmppCredential) {

        // An empty or null argument falls back to the stored credential; when none is stored
        // either, the user ids keep their current values.
        if(xmppCredential==null||xmppCredential.isEmpty()){

            xmppCredential=DataManager.LoadDataFromLocal( this.appContext,"xmppCredential");

            if(xmppCredential==null ||xmppCredential.isEmpty()){
                return;
            }
        }
        try {
            JSONObject credentials = (JSONObject) new JSONTokener(xmppCredential).nextValue();

            appJid = credentials.getString("jid");

            // The jid is userId_homeId@host, e.g. "u1_h2@host" gives userId "u1" and homeId "h2";
            // without "@" the home id runs to the end.
            int chopper = appJid.indexOf("_");

            userId = appJid.substring(0, chopper);

            if (appJid.contains("@")) {
                homeId = appJid.substring(0, appJid.indexOf("@")).substring(appJid.indexOf("_") + 1);
            } else {
                homeId = appJid.substring(appJid.indexOf("_") + 1);
            }

            // The WebSocket gets the user info only after all three ids are parsed.
            WebSocketManger.Companion.getInstance().setUserInfo(userInformation);

        }
        catch (Exception exception){

            return;
        }


    }

    /**
     * Requires currentActivity to be non-null; only startSocketFor calls this, after its null
     * check.
     */
    private void initAppliancesAndClock(){
        ApplianceMangerKt.Companion.getInstance().setApplianceFilters(new String [] {"03","07","04","06","11","0d","05","0f","0c","02","01","17"});
        ApplianceMangerKt.Companion.getInstance().setContext(currentActivity.getBaseContext());
        ClockSync.getInstance().initialize(new ClockSync.ClockSyncListener() {
            @Override
            public void onStepCompleted(String flag) {



            }

            @Override
            public void onError(int ErrorCode) {
                // Error code 1000 sets clockSynced, which SplashActivity then treats as a
                // certificate failure.
                if(ErrorCode == 1000){
                    MonogramApplication.clockSynced =true;
                }

            }


        });


    }



}
