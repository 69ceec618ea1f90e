/*
 * Runs the connecting screen of commissioning. A background thread POSTs the chosen SSID, security
 * mode and passphrase to the module over HTTPS, and a 200 reply starts a second thread that POSTs
 * the stored APT value. The first network broadcast then schedules an XMPP connect 80 seconds
 * later with stored credentials. The roster is watched for a JID containing the stored MAC id, and
 * then for cache data from that JID. setStep marks three progress rows, roster and connect timers
 * (180 s, then 60 s) lead to a failure screen, and each outcome is parked in pendingIntent and
 * offered through the Next button.
 */
package com.talbeza.connect.commissioning;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talbeza.commonframework.https.HttpsAsyncSocket;
import com.talbeza.commonframework.https.HttpsListener;
import com.talbeza.commonframework.https.HttpsResponse;
import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.commonframework.systemUtility.NetworkUtil;
import com.talbeza.commonframework.xmpp.XmppDataResponse;
import com.talbeza.commonframework.xmpp.XmppError;
import com.talbeza.commonframework.xmpp.XmppListener;
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.commonframework.xmpp.XmppRosterResponse;
import com.talbeza.connect.MainQueue;
import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CommissioningConnectingActivity extends Activity {

    /**
     * Static, so one timer is shared by every instance of this activity; cancelTimers cancels it
     * and sets it back to null.
     */
    private static Timer connectTimer = null;

    @BindView(R.id.comissionconnectcontent)
    TextView contentTextView;

    @BindView(R.id.commissioning_button_next)
    Button okButton;

    /**
     * Set by the first network broadcast so that later broadcasts do not schedule another XMPP
     * connect; onCreate clears it.
     */
    private boolean connectScheduled = false;
    /**
     * True between onPause and onResume; while it is set, outcomes are only stored in
     * pendingIntent and offered again on resume.
     */
    private boolean paused = false;

    /**
     * The outcome screen chosen most recently; it is replaced on each success or failure and read
     * by onResume and the XMPP error handling.
     */
    private Intent pendingIntent = null;
    /**
     * The screen the Next button opens; it is set only by the delayed runnable in
     * enableNextButton.
     */
    private Intent nextIntent = null;

    private Timer rosterTimer;
    private LastCheckRosterTimerTask rosterCheckTask;

    /**
     * These three are filled from the launching intent's extras in onCreate and sent in the
     * chooseNetwork request.
     */
    private String ssid = "";
    private String securityType = "";
    private String routerPassword = "";
    /**
     * Set when the roster entry matching the MAC id is available; onReceivedData accepts cache
     * data only from this JID.
     */
    private String jid = "";
    /**
     * Set once the module answers the APT request with 200; onResume re-registers the receiver
     * only after that.
     */
    private boolean aptSent = false;
    /**
     * Counts cache re-requests in XmppListener.onError; error codes 0 and 4 share this counter.
     */
    private int retryCount = 0;
    private ConnectTimerTask connectTimeoutTask = null;
    private NetworkChangeReceiver networkReceiver;
    public Thread retryThread;
    public Thread networkThread;
    public Thread aptThread;
    /**
     * Stays -1 until setStep runs; setStep(0) follows the APT reply, and the roster and error
     * handlers branch on this value.
     */
    private int currentStep = -1;
    /**
     * Both flags are cleared again for every roster entry in onRosterUpdated.
     */
    boolean deviceFound;
    boolean deviceAvailable;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1018 is the request code onClickNextButton uses; a child screen that returns 24
        // closes this screen as well and passes 24 back.
        if ((requestCode == 1018) && (resultCode == 24)) {
            this.setResult(resultCode);
            finish();
        } else {
            super.onActivityResult(requestCode,resultCode,data);
        }
    }

    @OnClick(R.id.commissioning_button_next)
    void onClickNextButton() {
        // Null until enableNextButton's runnable has run, so early taps do nothing.
        if (nextIntent != null) {
            String nextClassName = nextIntent.getComponent().getClassName();
            if (nextClassName.equals(CommissioningOopsFailedActivity.class.getName())) {
                // Started for a result so the error screen can also close this one (see onActivityResult).
                startActivityForResult(nextIntent, 1018);
            }
            else if ((CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext()) == CommissioningSelectApplianceActivity.Appliance.Oven) && nextClassName.equals(CommissioningStep4of5ErrorActivity.class.getName())) {
                // For an oven, the step-4 error screen is started for a result, so it can close
                // this screen through code 1018 as well.
                startActivityForResult(nextIntent, 1018);
            }
            else {
                // Other screens are started plainly, and this screen stays underneath them.
                startActivity(nextIntent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before ButterKnife.bind, because bind looks the annotated views up in
        // it.
        super.setContentView(R.layout.activity_commissioning_connecting);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        ActivityTransitionEffect.applySlideLeftTransition(this);

        FirebaseAnalytics.getInstance(this); //Singleton

        // Shows the connecting text and the three-step rows before any work starts.
        setConnectingView(true);

        // Disable the next button until we feel like allowing the user to continue.
        okButton.setEnabled(false);

        // Create a new BroadcastReceiver and
        // register it to monitor network changes.
        // When a change is detected, the onReceive method of the BroadcastReceiver is called.
        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Also monitor for changes to the WiFi state.
        registerReceiver(networkReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

        connectScheduled = false;

        Intent intent = this.getIntent();
        ssid = intent.getStringExtra("ssid");
        securityType = intent.getStringExtra("securityType");
        routerPassword = intent.getStringExtra("routerPassword");

        okButton.setEnabled(false);

        // The chooseNetwork request does network I/O with retries and sleeps, so it runs off the
        // main thread.
        networkThread = new Thread(new chooseNetworkThread());
        networkThread.start();
    }

    @Override
    public void onPause() {
        try {
            // onResume registers the receiver again only after aptSent, so a later pause can find
            // it unregistered; the exception that unregisterReceiver throws then is ignored.
            unregisterReceiver(networkReceiver);
        }
        catch (Exception e) {
        }
        paused = true;

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (okButton != null) {
            okButton.setText(getString(R.string.done));
        }

        paused = false;

        if (aptSent) {
            // Re-register the receiver for connectivity changes once the APT was sent
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registerReceiver(networkReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        }

        // An outcome that arrived while the screen was paused is offered now through the Next
        // button.
        if (pendingIntent != null) {
            enableNextButton(pendingIntent);
        }
    }

    @Override
    protected void onDestroy() {
        cancelTimers();
        super.onDestroy();
    }

    /**
     * Back is ignored, so this screen is left only through Next or a result of 24.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Can be called repeatedly, because each field is set to null after it is cancelled.
     */
    private void cancelTimers() {
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
        if (connectTimeoutTask != null) {
            connectTimeoutTask.cancel();
            connectTimeoutTask = null;
        }
        if (rosterCheckTask != null) {
            rosterCheckTask.cancel();
            rosterCheckTask = null;
        }
        if (rosterTimer != null) {
            rosterTimer.cancel();
            rosterTimer = null;
        }
    }

    /**
     * Called from onSendNetworkInformation after the module answers chooseNetwork with 200.
     */
    public void startAptThread() {
        aptThread = new Thread(new APTThread());
        aptThread.start();
    }

    /**
     * Schedules LastCheckRosterTimerTask once, 180000 ms (3 minutes) later.
     */
    private void startRosterTimer(int use) {
        rosterTimer = new Timer();
        rosterCheckTask = new LastCheckRosterTimerTask();
        rosterTimer.schedule(rosterCheckTask, 180000);
    }

    /**
     * The false branch only swaps the text and leaves the rows and the animation as they are.
     */
    private void setConnectingView(boolean connecting) {
        if (connecting) {
            contentTextView.setText(R.string.ConnectingContentsConnecting);
            // The three-step rows are shown and the animation hidden.
            findViewById(R.id.layout_threestep).setVisibility(View.VISIBLE);
            findViewById(R.id.comissionconnect_anim).setVisibility(View.GONE);
        } else {
            contentTextView.setText(R.string.ConnectingOvenContentsE);
        }
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            // Only the first broadcast schedules the connect; with the 80 s delay, the 180 s
            // roster timer and the 60 s connect timer, the failure screen comes about 320 s after
            // that broadcast unless a roster match cancels the timers.
            if (!connectScheduled) {
                connectScheduled = true;
                // The Handler is created in onReceive, which runs on the main thread, so the
                // delayed runnable runs there too.
                android.os.Handler mHandler = new android.os.Handler();
                mHandler.postDelayed(new Runnable() {
                    public void run() {

                        try {
                            // The credential is stored as JSON holding jid, jidPassword,
                            // xmppAddress and xmppPort, with the port kept as a string and parsed
                            // here.
                            String xmppCrential   = DataManager.LoadDataFromLocal(getApplicationContext(), "xmppCredential");
                            JSONObject jobj = (JSONObject) new JSONTokener((String) xmppCrential).nextValue();

                            String user    = jobj.getString("jid");
                            String pass    = jobj.getString("jidPassword");
                            String address = jobj.getString("xmppAddress");
                            Integer port   = Integer.parseInt(jobj.getString("xmppPort"));

                            // The listener is added before connect, so the connection's callbacks
                            // reach mXmppListener.
                            XmppManager.getInstance().addListener(mXmppListener);
                            XmppManager.getInstance().connect(user, pass, address, port);

                            // The roster timer starts whether or not the connect was attempted, so
                            // either path still ends in a timeout if no device shows up.
                            startRosterTimer(3);
                        } catch (Exception e) {
                            // Missing or malformed credentials: no connection is attempted.
                            startRosterTimer(3);
                        }

                    }
                },80000);
            }
        }
    };

    /**
     * Runs on the timer's thread and switches to the UI thread before it touches views or
     * pendingIntent.
     */
    private class ConnectTimerTask extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {

                    if (currentStep != 1)
                    {
                        if (currentStep != 2)
                        {
                        }
                        else
                        {
                        }
                    }

                    cancelTimers();
                    // Step 5 marks the second row failed with the cloud-off icon.
                    setStep(5);
                    pendingIntent = new Intent(CommissioningConnectingActivity.this, CommissioningOopsFailedActivity.class);
                    if (paused == false) {
                        enableNextButton(pendingIntent);
                    }
                }
            });
        }
    }

    /**
     * Fires 180 s after startRosterTimer and arms the 60 s connect timeout, which cancelTimers
     * stops when a matching roster entry turns available.
     */
    private class LastCheckRosterTimerTask extends TimerTask {
        public void run() {
            /* start connect timeout timer */
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connectTimer = new Timer();
                    connectTimeoutTask = new ConnectTimerTask();
                    connectTimer.schedule(connectTimeoutTask, (long)60000);
                }
            });
        }
    }


    /**
     * Called from the worker threads and the HTTPS listener; it interrupts all three threads,
     * which can include the one calling it.
     */
    public void onConnectionFailed() {
        if (retryThread != null) {
            retryThread.interrupt();
            retryThread = null;
        }
        if (networkThread != null) {
            networkThread.interrupt();
            networkThread = null;
        }
        if (aptThread != null) {
            aptThread.interrupt();
            aptThread = null;
        }

        // Starts the error screen at once when not paused; otherwise onResume offers it through
        // Next.
        pendingIntent = new Intent(this, CommissioningStep4of5ErrorActivity.class);
        if (paused == false) {
            startActivity(pendingIntent);
        }
    }

    /**
     * Steps 1 to 3 mark row n done and start the next row's progress, while steps 4 to 6 mark row
     * n-3 failed with the cloud-off icon. For example, setStep(5) hides progress_step2 and shows
     * img_step2 as cloud-off. Other values, such as 0, only update currentStep.
     */
    private void setStep(int step) {
        currentStep = step;
        switch(step) {
            case 1:
                findViewById(R.id.progress_step1).setVisibility(View.GONE);
                findViewById(R.id.img_step1).setVisibility(View.VISIBLE);
                findViewById(R.id.progress_step2).setVisibility(View.VISIBLE);
                break;
            case 2:
                findViewById(R.id.progress_step2).setVisibility(View.GONE);
                findViewById(R.id.img_step2).setVisibility(View.VISIBLE);
                findViewById(R.id.progress_step3).setVisibility(View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.progress_step3).setVisibility(View.GONE);
                findViewById(R.id.img_step3).setVisibility(View.VISIBLE);
                break;
            case 4:
                findViewById(R.id.progress_step1).setVisibility(View.GONE);
                ImageView step1 = (ImageView)findViewById(R.id.img_step1);
                step1.setImageResource(R.drawable.ic_cloud_off_24px);
                step1.setVisibility(View.VISIBLE);
                break;
            case 5:
                findViewById(R.id.progress_step2).setVisibility(View.GONE);
                ImageView step2 = (ImageView)findViewById(R.id.img_step2);
                step2.setImageResource(R.drawable.ic_cloud_off_24px);
                step2.setVisibility(View.VISIBLE);
                break;
            case 6:
                findViewById(R.id.progress_step3).setVisibility(View.GONE);
                ImageView step3 = (ImageView)findViewById(R.id.img_step3);
                step3.setImageResource(R.drawable.ic_cloud_off_24px);
                step3.setVisibility(View.VISIBLE);
                break;
        }
    }

    private HttpsListener mHttpsListener = new HttpsListener() {
        public void onSendNetworkInformation(HttpsResponse resp) {
            try {
                // The status code is compared as a string; any other reply does nothing here, and
                // a null status code ends in onConnectionFailed through the catch.
                if (resp.getStatusCode().equals("200")) {
                    // Add a small delay before the next request
                    Thread.sleep(1000);
                    startAptThread();
                }
            }
            catch (Exception e)
            {
                onConnectionFailed();
            }
        }

        public void onSendApt(HttpsResponse resp) {
            try {
                if (resp.getStatusCode().equals("200")) {
                    // Registering the receiver again lets a broadcast arrive, but connectScheduled
                    // still limits the XMPP connect to one.
                    aptSent = true;
                    registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    registerReceiver(networkReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Step 0 changes no views; it lets the first roster update move to
                            // step 1 and lets error code 6 map to step 4.
                            setStep(0);
                        }
                    });
                    HttpsAsyncSocket.getInstance().removeListener();
                }
            }
            catch (Exception e) {
                onConnectionFailed();
            }
        }

        @Override
        public void onError(HttpsResponse httpsResponse) {
        }
    };

    private XmppListener mXmppListener = new XmppListener() {

        private void resetRetryCount() {
            if (retryCount > 0) {
                retryCount = 0;
            }
        }

        @Override
        public void onRosterUpdated(ArrayList<XmppRosterResponse> arrayList)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first roster update after the APT reply marks the first row done.
                    if (currentStep == 0)
                    {
                        setStep(1);
                    }

                    String macId = DataManager.LoadDataFromLocal(getApplicationContext(), "macid");
                    for(XmppRosterResponse entry : arrayList){
                        String jid = entry.getJid();
                        String presence = entry.getPresence();

                        deviceFound = false;
                        deviceAvailable = false;
                        // Matches when the lowercased MAC id appears anywhere in the JID; if
                        // several entries match, the last available one sets jid.
                        if (jid.contains(macId.toLowerCase()))
                        {
                            deviceFound = true;
                            if (presence.equalsIgnoreCase("available")) {
                                deviceAvailable = true;
                                // The cache reply arrives in onReceivedData, and cancelTimers
                                // stops the roster and connect timeouts.
                                XmppManager.getInstance().requestCache(jid);
                                setStep(2);

                                CommissioningConnectingActivity.this.jid = jid;
                                cancelTimers();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onReceivedData(XmppDataResponse xmppDataRespone)
        {
            String dataJid = xmppDataRespone.getJid();
            String dataUri = xmppDataRespone.getUri();

            // Data is ignored until a matching roster entry has set jid.
            if (dataJid != null && jid != null && !jid.isEmpty())
            {
                if (jid.equals(dataJid) && dataUri.contains("cache"))
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setStep(3);
                        }
                    });
                    pendingIntent = new Intent(CommissioningConnectingActivity.this,
                            CommissioningConnectedActivity.class);
                    // The new task flags make the connected screen the root, so the commissioning
                    // screens are gone once it opens.
                    pendingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if (paused == false) {
                        enableNextButton(pendingIntent);
                    }
                    resetRetryCount();
                }
            }
        }

        @Override
        public void onError(XmppError error)
        {
            // Code 0 retries the cache request: retryCount counts up from 0 to 6 with a request
            // each time, and the next code-0 error, at 6, marks row 3 failed and offers the
            // failure screen.
            if (error.getCode() == 0) {
                if (retryCount > 5) {
                    retryCount = 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setStep(6);
                        }
                    });
                    pendingIntent = new Intent(CommissioningConnectingActivity.this, CommissioningOopsFailedActivity.class);
                    if (!paused) {
                        enableNextButton(pendingIntent);
                    }
                } else {
                    XmppManager.getInstance().requestCache(jid);
                    ++retryCount;
                }
            } else if (error.getCode() == 3) {
                resetRetryCount();
                if (!paused) {
                    enableNextButton(pendingIntent);
                }
            } else if (error.getCode() == 4) {
                // Code 4 re-requests the cache while retryCount is 2 or less, so after three
                // retries the next code-4 error offers the stored pendingIntent.
                if (retryCount > 2) {
                    retryCount = 0;
                    if (!paused) {
                        enableNextButton(pendingIntent);
                    }
                } else
                {
                    XmppManager.getInstance().requestCache(jid);
                    ++retryCount;
                }
            } else if ((currentStep == 2)) {
            } else if (currentStep == 0)  {
                if (error.getCode() == 6) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setStep(4);
                        }
                    });
                    cancelTimers();
                    pendingIntent = new Intent(CommissioningConnectingActivity.this,
                            CommissioningOopsFailedActivity.class);
                    if (paused == false) {
                        enableNextButton(pendingIntent);
                    }
                }
            }
        }
    };


    /**
     * Up to three sendAPT POSTs, 1 s apart. A true result only means the request was sent, and the
     * module's 200 reply arrives in onSendApt. Exceptions, including the interrupt from
     * onConnectionFailed during the sleep, end the thread silently.
     */
    private class APTThread implements Runnable {
        @Override
        public void run() {

            String acmPassword = "";
            String apt = "";
            String uriType = "";

            try {
                // The current SSID is uppercased; only SSIDs with this prefix use the stored
                // ACMPWD as the password, and all others send an empty one.
                String macid = NetworkUtil.getCurrentSsid(getApplicationContext()).toUpperCase();
                if (macid.startsWith("GE_MODULE_")) {
                    acmPassword = DataManager.LoadDataFromLocal(getApplicationContext(), "ACMPWD");
                }

                apt = DataManager.LoadDataFromLocal(getApplicationContext(), "apt");
                uriType = "<aptUriType><apt>" + apt + "</apt></aptUriType>";

                boolean result = false;
                int retries = 3;
                while (retries > 0)
                {
                    result = HttpsAsyncSocket.getInstance().sendHttpsRequest("POST", "sendAPT",
                            acmPassword, uriType);
                    if (result) {
                        break; // successful, no need to continue
                    }
                    // The sending failed so don't forget to reduce the retry count.
                    --retries;
                    Thread.sleep(1000);
                }
                if (result == false)
                {
                    onConnectionFailed();
                }
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Adds the HTTPS listener before the first request and then makes up to three chooseNetwork
     * POSTs, 1 s apart. The reply is handled in onSendNetworkInformation, and onConnectionFailed
     * runs if every send fails.
     */
    private class chooseNetworkThread implements Runnable {
        @Override
        public void run() {

            String acmPassword = "";
            String xmlType = "";
            String macid = "";

            try {
                macid = NetworkUtil.getCurrentSsid(getApplicationContext()).toUpperCase();

                if (macid.startsWith("GE_MODULE_")) {
                    acmPassword = DataManager.LoadDataFromLocal(getApplicationContext(), "ACMPWD");
                }

                boolean result = false;
                String url = "chooseNetwork";
                HttpsAsyncSocket.getInstance().addListener(mHttpsListener);
                int retries = 3;
                while (retries > 0)
                {
                    // A "]]>" inside the values would end the CDATA section early, so it is split.
                    xmlType = "<commissioningNetworksAvailableUriType><networks><ssid><![CDATA[" + escapeCdata(ssid) +
                            "]]></ssid><securityMode>" + securityType +
                            "</securityMode><passphrase><![CDATA[" + escapeCdata(routerPassword) +
                            "]]></passphrase></networks></commissioningNetworksAvailableUriType>";
                    // The body is rebuilt on every attempt from the same fields, so each retry
                    // sends identical XML.
                    result = HttpsAsyncSocket.getInstance().sendHttpsRequest("POST", url, acmPassword, xmlType);
                    if (result) {
                        break; // successful, no need to continue
                    } else {
                        // The sending failed so don't forget to reduce the retry count.
                        --retries;
                        Thread.sleep(1000);
                    }
                }
                if (result == false)
                {
                    onConnectionFailed();
                }
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Splits each "]]>" across two CDATA sections, for example a]]>b becomes a]]]]><![CDATA[>b,
     * which an XML parser reads back as a]]>b. A null value is returned as null.
     */
    private static String escapeCdata(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("]]>", "]]]]><![CDATA[>");
    }

    /**
     * Each call posts its own runnable 3000 ms later on the main queue; when outcomes arrive close
     * together, the runnable that runs last decides nextIntent.
     */
    private void enableNextButton(Intent intent) {
        MainQueue.postDelayed(new Runnable() {
            @Override
            public void run() {
                nextIntent = intent;
                okButton.setEnabled(true);
            }
        }, 3000);
    }
}
