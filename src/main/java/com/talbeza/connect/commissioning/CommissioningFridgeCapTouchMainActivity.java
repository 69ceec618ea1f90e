package com.talbeza.connect.commissioning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talbeza.commonframework.connection.NewConnectionManager;
import com.talbeza.commonframework.dataModel.WifiNetworkInfo;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.HttpsAsyncSocket;
import com.talbeza.commonframework.https.HttpsListener;
import com.talbeza.commonframework.https.HttpsResponse;
import com.talbeza.commonframework.https.jsonstructure.ApplianceProvisioningToken;
import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.commonframework.systemUtility.NetworkUtil;
import com.talbeza.commonframework.xmlParsers.NetworkListXmlParserHandler;
import com.talbeza.commonframework.xmlParsers.SingleDataXmlParserHandler;
import com.talbeza.commonframework.xmpp.XmppDataResponse;
import com.talbeza.commonframework.xmpp.XmppError;
import com.talbeza.commonframework.xmpp.XmppListener;
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.commonframework.xmpp.XmppRosterResponse;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.MainQueue;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.commissioning.fridgeCapTouchFragments.CapTouchConnectedFragment;
import com.talbeza.connect.commissioning.fridgeCapTouchFragments.CapTouchConnectingFragment;
import com.talbeza.connect.commissioning.fridgeCapTouchFragments.CapTouchConnectionFailedFlashFragment;
import com.talbeza.connect.commissioning.fridgeCapTouchFragments.CapTouchConnectionFailedFragment;
import com.talbeza.connect.commissioning.fridgeCapTouchFragments.CapTouchConnectionFailedSolidFragment;
import com.talbeza.connect.commissioning.fridgeCapTouchFragments.CapTouchCustomNetworkFragment;
import com.talbeza.connect.commissioning.fridgeCapTouchFragments.CapTouchStep1Guide1Fragment;
import com.talbeza.connect.commissioning.fridgeCapTouchFragments.CapTouchStep2Fragment;
import com.talbeza.connect.commissioning.fridgeCapTouchFragments.CapTouchStep2ShowMeHowContainerFragment;
import com.talbeza.connect.commissioning.fridgeCapTouchFragments.CapTouchStep3NetworkListFragment;
import com.talbeza.connect.commissioning.fridgeCapTouchFragments.CapTouchStep3NetworkPasswordFragment;
import com.talbeza.connect.commissioning.fridgeCapTouchFragments.CapTouchWelcomeFragment;
import com.talbeza.connect.commissioning.fridgeCapTouchFragments.CapTouchWrongPasswordFragment;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.xml.sax.InputSource;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CommissioningFridgeCapTouchMainActivity extends AppCompatActivity
    implements CommissioningFridgeCapTouchInterface
{
    private FragmentManager fragmentManager = getSupportFragmentManager();
    private Fragment currentFragment;
    private int step = 0;
    private APTThread aptThread;
    private int connectionStatus;
    private Runnable ssidCheckRunnable;
    private MacAddressThread macAddressThread;
    private NetworkListThread networkListThread;
    private ChooseNetworkThread chooseNetworkThread;
    private Subscription tokenSubscription;
    private String aptToken = "";
    public ArrayList<WifiNetworkInfo> networkList = null;
    private Subscription networkCheckSubscription;
    private Subscription ssidSubscription;
    private Subscription connectionSubscription;
    private SSIDListener ssidListener;
    private NetworkCheckReceiver networkCheckReceiver;
    private Boolean paused = false;
    private Toolbar toolbar;
    private String deviceId = "";
    private String ssid = "";
    private String jid = "";
    private String passphrase = "";
    private String securityMode = "";
    private boolean xmppRetryDone = false;
    private int xmppRetryCount = 0;
    private Timer timer;
    boolean macFound;
    boolean deviceAvailable;

    public static final int NULL = 0;
    public static final int MAIN_WELCOME = 1;
    public static final int NETWORKG = 2;
    public static final int STEP1_GUIDE1 = 3;
    public static final int STEP2 = 4;
    public static final int STEP2_HOWTO = 5;
    public static final int STEP3_WRONG_PASSPHRASE = 6;
    public static final int STEP3_NETWORK_LIST = 7;
    public static final int STEP3_NETWORK_PASSWORD = 8;
    public static final int STEP3_CUSTOM_NETWORK = 9;
    public static final int APT_SENDING = 10;
    public static final int CONNECTED = 11;
    public static final int ERROR = 12;
    public static final int ERROR_FLASH_ORANGE = 13;
    public static final int ERROR_RED_SOLID = 14;
    public static final int GOTO_DASHBOARD = -1;
    public static final int GOTO_OOPS = -2;
    public static final int INVALID = -3;
    public static final int FRAGMENT_CONTAINER_ID = R.id.fragment_container;

    // connection status
    public static final int STATUS_NULL = 0;


    public static final int STATUS_SOCKET_SETUP_COMPLETED = 1;

    public static final int STATUS_MACID_RECEIVED = 2;

    public static final int STATUS_CHOOSE_NETWORK_COMPLETED = 4;
    public static final int STATUS_APT_SENDING = 5;
    public static final int STATUS_APT_SENDING_COMPLETED = 6;
    public static final int STATUS_DEVICE_RECONNECTING = 7;

    public static final int STATUS_XMPP_CONNECTION = 8;


    public static final int STATUS_XMPP_REQUEST_CACHE = 9;
    public static final int STATUS_XMPP_REQUEST_CACHE_COMPLETED = 10;
    public static final int STATUS_XMPP_REQUEST_CACHE_FAILED = 11;

    public static final int STATUS_XMPP_TIMEOUT = 12;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        InputMethodManager imm;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        switch(step){
            case MAIN_WELCOME:
                Intent nextScreen = new Intent(this, DashboardActivity.class);
                nextScreen.putExtra("fromCommisioningColumnB", true);
                nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(nextScreen);
                break;
            case STEP2_HOWTO:
                if (currentFragment instanceof CapTouchStep2ShowMeHowContainerFragment) {
                    ((CapTouchStep2ShowMeHowContainerFragment) currentFragment).goToPreviousPage();
                }
                break;
            case APT_SENDING:
            case CONNECTED:
            case ERROR:
                break;
            default :
                stop();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Bundle intent;
        String isFromColumnB;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commissioning_fridge_captouch_main);
        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        if (Build.VERSION.SDK_INT == 17) {
            this.getWindow().setSoftInputMode(23);
        }

        registerHttpsListener();

        intent = getIntent().getExtras();
        if (intent != null)
        {
            isFromColumnB = intent.getString(this.getString(R.string.isfromcommisioningprocess));
            if (isFromColumnB.equalsIgnoreCase("ColumnB"))
            {
                step = NETWORKG;  // temporary because we move to first step next.
                update();
            }
            else if (isFromColumnB.equalsIgnoreCase("columnBBackPressed"))
            {
                step = NETWORKG;
                stop();
            }
            else
            {
                step = NULL;
            }
        }
        else {
            step = NULL;
            update();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterHttpsListener();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
        }
        return true;

    }

    @Override
    protected void onPause()
    {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        paused = false;
    }

    private void requestAptToken() {
        tokenSubscription = ModelNumberValidateTool.getValidToken().flatMap(new Func1<String, Observable<ApplianceProvisioningToken>>() {
            @Override
            public Observable<ApplianceProvisioningToken> call(String token) {
                return HttpManager.getInstance().requestApplianceProvisioningToken(token);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<ApplianceProvisioningToken>>() {
            @Override
            public Observable<ApplianceProvisioningToken> call(Throwable throwable) {
                int code = HttpManager.getInstance().getStatusCode(throwable);
                if (code != 401)
                    return Observable.error(throwable);
                return ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<ApplianceProvisioningToken>>() {
                    @Override
                    public Observable<ApplianceProvisioningToken> call(String token) {
                        return HttpManager.getInstance().requestApplianceProvisioningToken(token);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApplianceProvisioningToken>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        int code = HttpManager.getInstance().getStatusCode(e);
                        if (code == 1000) {
                            Intent intent = new Intent(getApplicationContext(), InvalidCertificateActivity.class);
                            startActivity(intent);
                        } else if (code == 401) {
                            Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                            startActivity(intent);
                        }
                        else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if( currentFragment instanceof CapTouchWelcomeFragment) {
                                        ((CapTouchWelcomeFragment) currentFragment).showOopsPopup();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onNext(ApplianceProvisioningToken applianceProvisioningToken) {
                        DataManager.StoreDataToLocal(getApplicationContext(), "apt", applianceProvisioningToken.apt);
                        aptToken = applianceProvisioningToken.apt;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if( currentFragment instanceof CapTouchWelcomeFragment)
                                    ((CapTouchWelcomeFragment) currentFragment).setNextEnabled(true);
                            }
                        });
                    }
                });
    }

    class APTThread implements Runnable {

        private volatile boolean running = true;
        private Thread thread = null;

        public void stop() {
            running = false;
            if (thread != null) {
                thread.interrupt();
                thread = null;
            }
        }

        @Override
        public void run() {
            this.thread = Thread.currentThread();
            int i = 0;
            boolean success = false;
            final int RETRIES = 3;
            String data;

            try {
                while (i < RETRIES && running) {
                    if(!success) {
                        data = "<aptUriType>" + "<apt>" + DataManager.LoadDataFromLocal(getApplicationContext(),
                                "apt") + "</apt></aptUriType>";
                        success = HttpsAsyncSocket.getInstance().sendHttpsRequest("POST", "sendAPT", deviceId, data);
                    }
                    if (success)
                        break;
                    i++;
                    Thread.sleep(1000);
                }
                if (!success) {
                    onCommissioningFailed();
                }
            } catch (Exception e) {
            }
        }
    }

    private void startAptThread() {
        setConnectionStatus(STATUS_APT_SENDING);
        aptThread = new APTThread();
        (new Thread(aptThread)).start();
    }

    public void onCommissioningFailed()
    {
        if(macAddressThread != null)
            macAddressThread.stop();
        if(networkListThread != null)
            networkListThread.stop();
        if(aptThread != null)
            aptThread.stop();

        int status;

        switch(step) {
            case STEP2:
                if(currentFragment instanceof CapTouchStep2Fragment) {
                    ((CapTouchStep2Fragment) currentFragment).dismissWaitingAndCancelTimer();
                }
                status = STEP3_WRONG_PASSPHRASE;
                break;
            case APT_SENDING:
                status = ERROR;
                break;
            default:
                status = STEP3_WRONG_PASSPHRASE;
                break;
        }

        setConnectionStatus(0);

        if( step != status) {
            setLed(status, true);
        }

    }

    private void  scheduleSsidCheck() {

        if( ssidCheckRunnable == null){
            ssidCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    String ssid = NetworkUtil.getCurrentSsid(getApplicationContext());
                    handleSsidChange(ssid);
                    if (currentFragment instanceof CapTouchStep2Fragment  && !((CapTouchStep2Fragment) currentFragment).isNextEnabled()) {
                        // no connection yet, wait a little and check again
                        MainQueue.postDelayed(ssidCheckRunnable, 7000);
                    }
                }
            };
        }

        MainQueue.cancel(ssidCheckRunnable);
        MainQueue.postDelayed(ssidCheckRunnable, 7000);
    }

    private void cancelSsidCheck() {
        MainQueue.cancel(ssidCheckRunnable);
        ssidCheckRunnable = null;
    }

    class MacAddressThread implements Runnable {

        private boolean running = true;
        private Thread thread = null;

        public void stop() {
            running = false;
            if(thread != null)
            {
                thread.interrupt();
                thread = null;
            }
        }

        @Override
        public void run() {
            this.thread = Thread.currentThread();
            int i = 0;
            boolean success = false;
            final int RETRIES = 3;


            try {
                while ( i < RETRIES && running) {
                    if(!success) {
                        success = HttpsAsyncSocket.getInstance().sendHttpsRequest("GET", "macid",
                                deviceId, "");
                    }
                    if (success)
                        break;
                    i++;
                    Thread.sleep(1000);
                }
                if(!success) {
                    onCommissioningFailed();
                }
            }
            catch (Exception e) {
            }


        }
    }

    private void handleSsidChange(String ssid) {

        if (ssid.contains("GE_MODULE_")) {

            onGeModuleFound(ssid);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentFragment instanceof CapTouchStep2Fragment) {
                        ((CapTouchStep2Fragment) currentFragment).setNextEnabled(true);
                        NetworkUtil.bindToWifiNetwork(getApplicationContext());
                    }
                }
            });

        } else {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentFragment instanceof CapTouchStep2Fragment) {
                        ((CapTouchStep2Fragment) currentFragment).setNextEnabled(false);
                        scheduleSsidCheck();
                    }
                }
            });
        }
    }

    public void onGeModuleFound(String result) {
    }

    public class SSIDListener implements Observable.OnSubscribe<String> {

        private BroadcastReceiver receiver;
        private IntentFilter filter;

        public SSIDListener(IntentFilter filter) {
            this.filter = filter;
        }

        public void unregister() {
            unregisterReceiver(receiver);
        }

        @Override
        public void call(final Subscriber<? super String> subscriber) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    NetworkUtil.getConnectivityStatusString(context);
                    String ssid = NetworkUtil.getCurrentSsid(getApplicationContext());

                    subscriber.onNext(ssid);
                }
            };
            registerReceiver(receiver, filter);
        }
    }

    public void registerSsidListener(Observer<String> observer) {
        if (ssidListener == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            ssidListener = new SSIDListener(filter);
            ssidSubscription = Observable.create(ssidListener).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    public class NetworkCheckReceiver implements Observable.OnSubscribe<Integer> {

        private BroadcastReceiver receiver;
        private IntentFilter filter;

        public NetworkCheckReceiver(IntentFilter filter) {
            this.filter = filter;
        }

        public void unregister() {
            unregisterReceiver(receiver);
        }

        @Override
        public void call(final Subscriber<? super Integer> subscriber) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    String state = NetworkUtil.getConnectivityStatusString(context);
                    int s = -1;
                    if ("Wifi enabled".equals(state)) {
                        s = 0;
                    } else if ("Mobile data enabled".equals(state)) {
                        s = 1;
                    } else {
                        s = 2;
                    }

                    subscriber.onNext(s);
                }
            };
            registerReceiver(receiver, filter);
        }
    }

    private void registerNetworkCheck(Observer<Integer> observer) {
        if (networkCheckReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            networkCheckReceiver = new NetworkCheckReceiver(filter);
            networkCheckSubscription = Observable.create(networkCheckReceiver).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    class NetworkListThread implements Runnable {

        private boolean running = true;
        private Thread thread = null;

        public void stop() {
            running = false;
            if(thread != null)
            {
                thread.interrupt();
                thread = null;
            }
        }

        @Override
        public void run() {
            this.thread = Thread.currentThread();
            int i = 0;
            boolean success = false;
            final int RETRIES = 3;

            try {
                while ( i < RETRIES && running) {
                    if(!success) {
                        success = HttpsAsyncSocket.getInstance().sendHttpsRequest("GET", "networks",
                                deviceId, "");
                    }
                    if (success)
                        break;
                    i++;
                    Thread.sleep(1000);
                }

                if (!success) {
                    onCommissioningFailed();
                }
            }
            catch (Exception e) {
                onCommissioningFailed();
            }
        }
    }

    // Keeps a value from closing the CDATA section it is placed in.
    private static String escapeCdata(String value) {
        return value == null ? null : value.replace("]]>", "]]]]><![CDATA[>");
    }

    class ChooseNetworkThread implements Runnable {

        private volatile boolean running = true;
        private Thread thread = null;

        public void stop() {
            running = false;
            if(thread != null)
            {
                thread.interrupt();
                thread = null;
            }
        }

        @Override
        public void run() {
            this.thread = Thread.currentThread();
            int i = 0;
            boolean success = false;
            final int RETRIES = 3;
            String data;
            try {
                while (i < RETRIES && running) {
                    if(!success) {
                        data = "<commissioningNetworksAvailableUriType><networks>" +
                                "<ssid><![CDATA[" + escapeCdata(ssid) + "]]></ssid>" +
                                "<securityMode>" + securityMode + "</securityMode>" +
                                "<passphrase><![CDATA[" + escapeCdata(passphrase) + "]]></passphrase>" +
                                "</networks></commissioningNetworksAvailableUriType>";
                        success = HttpsAsyncSocket.getInstance().sendHttpsRequest("POST", "chooseNetwork",
                                deviceId, data);
                    }
                    if (success)
                        break;
                    i++;
                    Thread.sleep(1000);
                }

                if (!success) {
                    onCommissioningFailed();
                }

            }
            catch (Exception e) {
            }
        }
    }

    public void startMacAddressThread()
    {
        macAddressThread  = new MacAddressThread();
        (new Thread(macAddressThread)).start();
    }

    // Waits for a network change, then connects to XMPP and waits for the appliance to appear.
    @Override
    public void start() {

        registerNetworkCheck(new Observer<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Integer netState) {
                if (!xmppRetryDone) {
                    xmppRetryDone = true;
                    MainQueue.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String xmppCredential = DataManager.LoadDataFromLocal(getBaseContext(), "xmppCredential");
                                JSONTokener tokener = new JSONTokener(xmppCredential);
                                JSONObject credential = (JSONObject) tokener.nextValue();
                                String jid = credential.getString("jid");
                                String jidPassword = credential.getString("jidPassword");
                                String xmppAddress = credential.getString("xmppAddress");
                                Integer jidPort = Integer.parseInt(credential.getString("xmppPort"));
                                registerXmppListener();

                                XmppManager.getInstance().connect(jid, jidPassword, xmppAddress, jidPort);
                                setConnectionStatus(STATUS_DEVICE_RECONNECTING);
                                setConnectionStatus(STATUS_XMPP_CONNECTION);
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if(connectionStatus != STATUS_XMPP_CONNECTION)
                                        {
                                            // do nothing
                                        }
                                        setConnectionStatus(STATUS_XMPP_TIMEOUT);
                                        XmppManager.getInstance().removeListener(xmppListener);
                                    }
                                }, 180000 );
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }, 80000);
                }
            }
        });

    }

    // Moves to the step that follows the current one.
    @Override
    public void update() {
        int frag;
        switch(step) {
            case STEP1_GUIDE1:
                frag = STEP2;
                break;
            case STEP2:
                frag = STEP3_NETWORK_LIST;
                break;
            case STEP3_WRONG_PASSPHRASE:
                frag = STEP2;
                break;
            case STEP3_NETWORK_PASSWORD:
                frag = APT_SENDING;
                break;
            case APT_SENDING:
                frag = GOTO_DASHBOARD;
                break;
            case ERROR_FLASH_ORANGE:
                frag = MAIN_WELCOME;
                break;
            case ERROR_RED_SOLID:
                frag = GOTO_OOPS;
                break;
            default:
                frag = step + 1;
                break;
        }

        if (frag == GOTO_DASHBOARD)
        {
            final Intent nextScreen = new Intent(this, DashboardActivity.class);
            nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(nextScreen);
        }
        else if (frag == GOTO_OOPS)
        {
            final Intent nextScreen = new Intent(this, DashboardActivity.class);
            nextScreen.putExtra("fromCommissioningOops", true);
            nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(nextScreen);
        }
        else
        {
            setLed(frag, true);
        }
    }

    private XmppListener xmppListener = new XmppListener() {

        private void resetRetryCount() {
            if (xmppRetryCount > 0) {
                xmppRetryCount = 0;
            }
        }

        @Override
        public void onError(XmppError xmppError) {
            if (xmppError.getCode() == 0) {
                if (xmppRetryCount > 5) {
                    xmppRetryCount = 0;
                    setConnectionStatus(STATUS_XMPP_REQUEST_CACHE_FAILED);
                } else {
                    XmppManager.getInstance().requestCache(jid);
                    xmppRetryCount++;
                }
            } else if (xmppError.getCode() == 3) {
                resetRetryCount();
                setConnectionStatus(STATUS_XMPP_REQUEST_CACHE_FAILED);
            } else if (xmppError.getCode() == 4) {
                if (xmppRetryCount > 2) {
                    resetRetryCount();
                    setConnectionStatus(STATUS_XMPP_REQUEST_CACHE_FAILED);
                } else {
                    XmppManager.getInstance().requestCache(jid);
                    xmppRetryCount++;
                }
            } else if (CommissioningFridgeCapTouchMainActivity.this.getState() != STATUS_XMPP_REQUEST_CACHE
                    && CommissioningFridgeCapTouchMainActivity.this.getState() == STATUS_DEVICE_RECONNECTING) {
                xmppError.getCode();
            }
        }

        @Override
        public void onReceivedData(XmppDataResponse xmppDataResponse) {
            String responseJid = xmppDataResponse.getJid();
            String uri = xmppDataResponse.getUri();

            if (responseJid == null || jid.equals("") || !jid.equals(responseJid)) {
                return;
            }

            if (uri.contains("cache")) {
                setConnectionStatus(STATUS_XMPP_REQUEST_CACHE_COMPLETED);
                resetRetryCount();
            }
        }

        @Override
        public void onRosterUpdated(ArrayList<XmppRosterResponse> rosters) {
            String deviceIdLocal = DataManager.LoadDataFromLocal(getBaseContext(), "macid");
            macFound = false;
            deviceAvailable = false;
           for(XmppRosterResponse response : rosters) {
                String realJid = response.getJid();
                String type = response.getPresence();

                if(realJid.contains(deviceIdLocal.toLowerCase())) {
                    macFound = true;
                    if(type.equals("available")) {
                        deviceAvailable = true;
                        jid = realJid;
                        XmppManager.getInstance().requestCache(jid);
                        setConnectionStatus(STATUS_XMPP_REQUEST_CACHE);
                        if(timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }
            }
        }
    };

    @Override
    public void reset()
    {
        XmppManager.getInstance().removeListener(xmppListener);
    }
    
    public void setConnectionStatus(int status) {
        connectionStatus = status;
        if( step == APT_SENDING ) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if( currentFragment instanceof CapTouchConnectingFragment ) {
                        ((CapTouchConnectingFragment)currentFragment).showStep(connectionStatus);
                    }
                }
            });
        }
    }

    @Override
    public void setLedWithDelay(final int step, final boolean forward, int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setLed(step, forward);
            }
        }, delay);
    }

    @Override
    public void setLed(int step, boolean forward) {
        int enter=0;
        int exit=0;
        boolean setAnimation;

        Fragment fragment = createFragment(step, forward);
        if (step != INVALID)
        {
            setAnimation = true;
            if (forward){
                enter = R.anim.slide_in_left;
                exit = R.anim.slide_out_left;
            }
            else {
                enter = R.anim.slide_in_right;
                exit = R.anim.slide_out_right;
            }
            FragmentTransaction transaction;

            try {
                transaction = fragmentManager.beginTransaction();
                if (setAnimation)
                    transaction.setCustomAnimations(enter, exit);
                transaction.replace(FRAGMENT_CONTAINER_ID, fragment);
                transaction.commit();
                currentFragment = fragment;
                this.step = step;
            }
            catch(NullPointerException e) {
            }
        }
        return;

    }

    public Fragment createFragment(int step, boolean forward) {
        AnalyticsFragmentV4 fragment = null;
        switch(step) {
	        case MAIN_WELCOME:
	            fragment = new CapTouchWelcomeFragment();
	            break;
            case NETWORKG:
                // this step is handled by a separate activity
                Intent nextScreen = new Intent(this, CommissioningStepGEnetwork.class);
                nextScreen.putExtra(this.getString(R.string.isfromcommisioningprocess), "ColumnB");
                startActivity(nextScreen);
                if (forward)
                    ActivityTransitionEffect.applySlideLeftTransition(this);
                else
                    ActivityTransitionEffect.applySlideRightTransition(this);
                break;

            case STEP1_GUIDE1:
	            fragment = new CapTouchStep1Guide1Fragment();
	            break;
	        case STEP2:
	            fragment = new CapTouchStep2Fragment();
	            break;
	        case STEP2_HOWTO:
	            fragment = new CapTouchStep2ShowMeHowContainerFragment();
	            break;
            case STEP3_WRONG_PASSPHRASE:
                fragment = new CapTouchWrongPasswordFragment();
                break;
	        case STEP3_NETWORK_LIST:
	            fragment = new CapTouchStep3NetworkListFragment();
	            break;
	        case STEP3_NETWORK_PASSWORD:
	            fragment = new CapTouchStep3NetworkPasswordFragment();
	            break;
            case(STEP3_CUSTOM_NETWORK):
                fragment = new CapTouchCustomNetworkFragment();
                break;
	        case APT_SENDING:
	            fragment = new CapTouchConnectingFragment();
	            break;
	        case CONNECTED:
	            fragment = new CapTouchConnectedFragment();
	            break;
            case ERROR:
                fragment = new CapTouchConnectionFailedFragment();
                break;
	        case ERROR_FLASH_ORANGE:
	            fragment = new CapTouchConnectionFailedFlashFragment();
	            break;
        	case ERROR_RED_SOLID:
	            fragment = new CapTouchConnectionFailedSolidFragment();
	            break;
            case INVALID:
                fragment = null;
            default:
	            break;
	    }        
	    return fragment;
    }

    @Override
    public void show() {

        if (networkList == null) {
            networkList = new ArrayList<>();
        }

        ArrayList<WifiNetworkInfo> network = (ArrayList<WifiNetworkInfo>) networkList.clone();

        network.add(new WifiNetworkInfo(getString(R.string.other), "Disabled"));

        if(currentFragment instanceof CapTouchStep3NetworkListFragment) {
            ((CapTouchStep3NetworkListFragment)currentFragment).showNetworks(network);
        }

    }

    @Override
    public void hide(){
        setConnectionStatus(3);
        chooseNetworkThread = new ChooseNetworkThread();
        new Thread(chooseNetworkThread).start();
        return;
    }

    @Override
    public int getState() { return connectionStatus; }

    // Moves back to the step before the current one.
    @Override
    public void stop() {
        int targetStep;
        if (step == STEP2_HOWTO || step == STEP3_WRONG_PASSPHRASE)
        {
            targetStep = STEP2;
        }
        else if (step == STEP3_NETWORK_LIST)
        {
            setConnectionStatus(STATUS_NULL);
            targetStep = STEP2;
        }
        else if (step == STEP3_CUSTOM_NETWORK)
        {
            targetStep = STEP3_NETWORK_LIST;
        }
        else if (step == CONNECTED)
        {
            targetStep = INVALID;
        }
        else if (step == ERROR_FLASH_ORANGE || step == ERROR_RED_SOLID)
        {
            targetStep = ERROR;
        }
        else
        {
            targetStep = step -1;
        }
        setLed(targetStep, false);
        return;
    }

    @Override
    public void cancel() {
        if(networkCheckSubscription != null){
            networkCheckSubscription.unsubscribe();
        }
        
        if(connectionSubscription != null){
            connectionSubscription.unsubscribe();
        }

        if (networkCheckReceiver != null) {
            networkCheckReceiver.unregister();
            networkCheckReceiver = null;
        }

        return;
    }

    @Override
    public void clear() {
        setConnectionStatus(STATUS_SOCKET_SETUP_COMPLETED);
        pause();
    }

    @Override
    public void pause() {
        networkListThread = new NetworkListThread();
        new Thread(networkListThread).start();
    }
    
    @Override
    public void resume() {
        if (tokenSubscription != null) {
            tokenSubscription.unsubscribe();
        }
        tokenSubscription = null;
    }

    @Override
    public void select() {
        connectionSubscription = NewConnectionManager.getInstance().getConnectionType().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer connectionType) {
                        if(connectionType.intValue() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if( currentFragment instanceof CapTouchWelcomeFragment ) {
                                        ((CapTouchWelcomeFragment) currentFragment).showOopsPopup();
                                        ((CapTouchWelcomeFragment) currentFragment).setNextEnabled(false);
                                    }
                                }
                            });
                        }
                        else
                        {
                            requestAptToken();
                        }
                    }
                });
    }

    @Override
    public void startSsidMonitoring() {
        registerSsidListener(new Subscriber<String>() {
            @Override
            public void onNext(String currentSsid) {
                handleSsidChange(currentSsid);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        scheduleSsidCheck();
    }

    @Override
    public void stopSsidMonitoring() {
        if (ssidListener != null) {
            ssidListener.unregister();
            ssidListener = null;
        }
        if (ssidSubscription != null) {
            ssidSubscription.unsubscribe();
        }
        ssidSubscription = null;
        cancelSsidCheck();
    }

    @Override
    public void setMessage(String message) {
        ssid = message;
    }
    @Override
    public void notify(String message) { securityMode = message; }
    @Override
    public void log(String message) { deviceId = message; }
    @Override
    public void setPassphrase(String message) { passphrase = message; }

    @Override
    public void dismiss() { 
        setConnectionStatus(0);
        xmppRetryDone = false;
    }

    @Override
    public String getMessage() { return aptToken; }
    @Override
    public String getSecurityMode() {
        return securityMode;
    }

    public void registerXmppListener() {
        XmppManager.getInstance().addListener(xmppListener);
    }

    private HttpsListener httpsListener = new HttpsListener() {
        @Override
        public void onError(HttpsResponse httpsResponse) {
            if (step == STEP2) {
                httpsResponse.getStatusCode();
                onCommissioningFailed();
            }
        }

        @Override
        public void onReceivedMacAddress(HttpsResponse httpsResponse) {
            SingleDataXmlParserHandler handler = null;
            switch(step) {
                case(STEP2):
                {
                    try {
                        if(httpsResponse.getStatusCode().equals("200")) {
                            if(macAddressThread != null)
                                macAddressThread.stop();

                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            SAXParser parser = spf.newSAXParser();

                            handler = new SingleDataXmlParserHandler();
                            handler.setTag("macid");

                            parser.parse(new InputSource(new StringReader(httpsResponse.getData())), handler);
                            String macid = handler.getResult();
                            DataManager.StoreDataToLocal(getApplicationContext(), "macid", macid);
                            setConnectionStatus(STATUS_MACID_RECEIVED);

                            if(paused == false) {

                                if (currentFragment instanceof CapTouchStep2Fragment) {
                                    ((CapTouchStep2Fragment) currentFragment).dismissWaitingAndCancelTimer();
                                }

                                update();
                            }
                        }
                    }
                    catch (Exception e){
                        onCommissioningFailed();
                    }
                    break;
                }

                default:
                    break;
            }
        }

        @Override
        public void onReceivedNetworkList(HttpsResponse httpsResponse) {
            try {
                if (httpsResponse.getStatusCode().equals("200")) {
                    String temp = "";
                    String data = "";

                    if (step == STEP2) {
                        if (networkListThread != null)
                            networkListThread.stop();
                        // Remove characters that are not valid in XML before parsing
                        data = httpsResponse.getData();
                        temp = stripInvalidXmlChars(data);

                        parseNetworkList(temp);

                        if (networkList.size() >= 0) {
                            Thread.sleep(1000);
                            startMacAddressThread();
                        }
                    } else if (step == STEP3_NETWORK_LIST) {

                        if (networkListThread != null)
                            networkListThread.stop();
                        // Remove characters that are not valid in XML before parsing
                        data = httpsResponse.getData();
                        temp = stripInvalidXmlChars(data);

                        parseNetworkList(temp);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                show();
                                ((CapTouchStep3NetworkListFragment)currentFragment).hideWaitingPopup();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                onCommissioningFailed();
            }
        }

        @Override
        public void onSendApt(HttpsResponse httpsResponse) {
            HttpsAsyncSocket.getInstance().closeCommunication();
            if (step == APT_SENDING) {
                try {
                    if(httpsResponse.getStatusCode().equals("200")) {
                        if(aptThread != null)
                            aptThread.stop();
                        setConnectionStatus(STATUS_APT_SENDING_COMPLETED);

                        start();
                    }
                }
                catch(Exception e) {
                    onCommissioningFailed();
                }
            }
        }

        @Override
        public void onSendNetworkInformation(HttpsResponse httpsResponse) {
            if (step == APT_SENDING) {
                try {
                    if (httpsResponse.getStatusCode().equals("200")) {
                        if(chooseNetworkThread != null)
                            chooseNetworkThread.stop();

                        Thread.sleep(1000);
                        setConnectionStatus(STATUS_CHOOSE_NETWORK_COMPLETED);

                        startAptThread();
                    }
                }
                catch (Exception e){
                    onCommissioningFailed();
                }
            }
        }
    };

    public void unregisterHttpsListener () {
        HttpsAsyncSocket.getInstance().removeListener();
    }

    public void registerHttpsListener() {
        HttpsAsyncSocket.getInstance().addListener(httpsListener);
    }

    private String stripInvalidXmlChars(String xmlFileData) {
        String xml10pattern = "[^\\u0009\\u000A\\u000D -\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]+";
        String filteredString = Pattern.compile(xml10pattern).matcher(xmlFileData).replaceAll("");
        return filteredString;
    }

    private void parseNetworkList(String temp) {
        SAXParser parser = null;
        try {

            SAXParserFactory spf = SAXParserFactory.newInstance();
            parser = spf.newSAXParser();
            NetworkListXmlParserHandler handler = new NetworkListXmlParserHandler();
            parser.parse(new InputSource(new StringReader(temp)), handler);
            networkList = handler.getResult();
            for(WifiNetworkInfo network : networkList) {
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
