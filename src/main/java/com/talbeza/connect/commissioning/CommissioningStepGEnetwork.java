package com.talbeza.connect.commissioning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.talbeza.commonframework.dataModel.WifiNetworkInfo;
import com.talbeza.commonframework.https.HttpsAsyncSocket;
import com.talbeza.commonframework.https.HttpsListener;
import com.talbeza.commonframework.https.HttpsResponse;
import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.commonframework.systemUtility.NetworkUtil;
import com.talbeza.commonframework.xmlParsers.NetworkListXmlParserHandler;
import com.talbeza.commonframework.xmlParsers.SingleDataXmlParserHandler;
import com.talbeza.connect.MainQueue;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class CommissioningStepGEnetwork extends CommissioningAppCompatActivity {
    /** Set by CommissioningStepAfterOcr once the module's password is stored as ACMPWD. */
    static boolean passwordEntered = false;
    public ArrayList<WifiNetworkInfo> networkList = null;
    public Thread macAddressThread;
    public Thread networkListThread;
    public Thread pendingThread;
    public Thread currentVersionThread;
    private Button nextButton;
    private TimerTask refreshTask;
    private Runnable refreshRunnable;
    private Boolean networkListCancelled = false;
    private Timer refreshTimer = null;
    private TextView subTitleView;
    private Toolbar toolbar2;
    private PopupForWaiting waitingPopup;
    private Boolean isPaused = false;
    private Boolean macAddressReceived = false;
    private FpPopupWithOneButton errorPopup;
    private String backPressTarget = "";

    private HttpsListener httpsListener = new HttpsListener() {
        @Override
        public void onReceivedMacAddress(HttpsResponse httpsResponse) {
            try {
                if (httpsResponse.getStatusCode().equals("200")) {
                    SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
                    SingleDataXmlParserHandler handler = new SingleDataXmlParserHandler();
                    handler.setTag("macid");
                    String responseMessage = httpsResponse.getData();
                    saxParser.parse(new InputSource(new StringReader(responseMessage)), handler);
                    String macId = handler.getResult().toString();
                    DataManager.StoreDataToLocal(getApplicationContext(), "macid", macId);
                    macAddressReceived = true;
                    if (!isPaused) {
                        goToNetworkList();
                    }
                }
            } catch (Exception e) {
                handleError(true);
            }
        }

        @Override
        public void onError(HttpsResponse httpsResponse) {
            String statusCode = httpsResponse.getStatusCode();
            cancelPendingWork();
            cancelRefreshTimer();
            HttpsAsyncSocket.getInstance().removeListener();
            Intent errorIntent = new Intent(CommissioningStepGEnetwork.this, CommissioningStep4of5ErrorActivity.class);
            startActivity(errorIntent);
        }

        @Override
        public void onReceivedNetworkList(HttpsResponse responseObject) {
            try {
                if (responseObject.getStatusCode().equals("200")) {
                    String messageBody = responseObject.getData();
                    String sanitizedXml = sanitizeXml(messageBody);
                    parseNetworkList(sanitizedXml);
                    if (networkList.size() >= 0) {
                        Thread.sleep(1000);
                        startMacAddressThread();
                    }
                }
            } catch (Exception e) {
                handleError(true);
            }
        }

        @Override
        public void onReceivedGetCurrentVersion(HttpsResponse httpsResponse) {
            try {
                if (httpsResponse.getStatusCode().equals("200")) {
                    SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
                    SingleDataXmlParserHandler handler = new SingleDataXmlParserHandler();
                    handler.setTag("version");
                    String responseMessage = httpsResponse.getData();
                    saxParser.parse(new InputSource(new StringReader(responseMessage)), handler);
                    String currentVersion = handler.getResult().toString();
                    String[] versionArray = currentVersion.replace(".", "/").split("/");
                    if (versionArray.length > 0) {
                        if (versionArray[2].equals("1")) {
                            handleError(false);
                        } else {
                            startNetworkListThread();
                        }
                    } else {
                        handleError(false);
                    }
                }
            } catch (Exception e) {
                handleError(false);
            }


        }
    };

    // Strips characters that are not allowed in XML before parsing
    private String sanitizeXml(String xml) {
        Pattern unicodeOutOfRange = Pattern
                .compile("[^\\u0009\\u000A\\u000D -\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]+");
        String cleaned = unicodeOutOfRange.matcher(xml).replaceAll("");
        return cleaned;
    }

    private void parseNetworkList(String xml) {
        try {
            SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
            NetworkListXmlParserHandler handler = new NetworkListXmlParserHandler();
            saxParser.parse(new InputSource(new StringReader(xml)), handler);
            networkList = handler.getResult();
            for (WifiNetworkInfo aNetworkList : networkList) {
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void cancelPendingWork() {
        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }
        if (macAddressThread != null) {
            macAddressThread.interrupt();
            macAddressThread = null;
        }
        if (networkListThread != null) {
            networkListThread.interrupt();
            networkListCancelled = true;
            networkListThread = null;
        }
        if (currentVersionThread != null) {
            currentVersionThread.interrupt();
            currentVersionThread = null;
        }
        if (pendingThread != null) {
            pendingThread.interrupt();
            pendingThread = null;
        }
    }

    private void removeRefreshRunnable() {
        MainQueue.cancel(refreshRunnable);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    /**
     * Start the refresh timer
     */
    public void startRefreshTimer() {
        refreshTimer = new Timer();
        createRefreshTask();
        refreshTimer.schedule(refreshTask, 2000, 7000);
    }

    public void enableNextButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nextButton.setEnabled(true);
                NetworkUtil.bindToWifiNetwork(getApplicationContext());
            }
        });
    }

    /**
     * Task that runs per refresh time where we check for a change in network
     */
    public void createRefreshTask() {
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                if (refreshRunnable == null) {
                    refreshRunnable = new Runnable() {

                        @Override
                        public void run() {
                            String ssid = NetworkUtil.getCurrentSsid(getApplicationContext());
                            switch (CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext())) {
                                case Oven:
                                case ProRange:
                                case Dryer:
                                case SteamAssist:
                                    if (ssid.toUpperCase().startsWith("GE_OVEN_")) {
                                        if (ssid.contains("GE_OVEN_")) {
                                            CommissioningStep3of5Activity.blankText = "GE_OVEN_";
                                            enableNextButton();
                                        } else {
                                            nextButton.setEnabled(false);
                                        }
                                    } else {
                                        if (ssid.contains("GE_MODULE_")) {
                                            CommissioningStep3of5Activity.blankText = "GE_MODULE_";
                                            enableNextButton();
                                        } else {
                                            nextButton.setEnabled(false);
                                        }
                                    }
                                    break;

                                case WineColumn:
                                case ColumnSingle:
                                case DishDrawer:
                                case ColumnB:
                                    if (ssid.contains("GE_MODULE_")) {
                                        enableNextButton();
                                    } else {
                                        nextButton.setEnabled(false);
                                    }
                                    break;
                            }
                        }
                    };
                }

                MainQueue.cancel(refreshRunnable);
                MainQueue.post(refreshRunnable);
            }
        };
    }

    public void goToNetworkList() {
        cancelPendingWork();
        macAddressReceived = false;
        cancelRefreshTimer();
        Intent sIntHomeNetworkList = new Intent(CommissioningStepGEnetwork.this, CommissioningStepHomeNetworkList.class);
        sIntHomeNetworkList.putExtra("", networkList);
        HttpsAsyncSocket.getInstance().removeListener();
        CommissioningStepGEnetwork.this.startActivity(sIntHomeNetworkList);
    }

    public void startMacAddressThread() {
        macAddressThread = new Thread(new MacAddressThread());
        macAddressThread.start();
    }

    public void startNetworkListThread() {
        networkListThread = new Thread(new NetworkListThread());
        networkListCancelled = false;
        networkListThread.start();
    }

    @Override
    public void onBackPressed() {
        cancelPendingWork();
        cancelRefreshTimer();
        if (backPressTarget != null && !backPressTarget.isEmpty()) {
            Intent sIntnew = new Intent(this, CommissioningFridgeCapTouchMainActivity.class);
            sIntnew.putExtra(getString(R.string.isfromcommisioningprocess), backPressTarget);
            startActivity(sIntnew);
        } else {
            super.onBackPressed();
        }
        ActivityTransitionEffect.applySlideRightTransition(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commissioning_ge_network);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        toolbar2 = (Toolbar) findViewById(R.id.app_toolbar);
        toolbar2.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView textView = (TextView) findViewById(R.id.commissioning_text_content);
        subTitleView = (TextView) findViewById(R.id.sub_title);

        textView.setText(R.string.step1of4contents_oven);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String str = extras.getString(getString(R.string.isfromcommisioningprocess));
            if (str.equalsIgnoreCase("ColumnB") || str.equalsIgnoreCase("ColumnSingle")) {
                backPressTarget = "columnBBackPressed";
            }
        } else {
            ActivityTransitionEffect.applySlideLeftTransition(this);
        }
        switch (CommissioningSelectApplianceActivity.getSelectedAppliance(this.getBaseContext())) {

            case WineColumn:
            case ColumnSingle:
            case DishDrawer:
            case ColumnB:
                subTitleView.setText(R.string.step1of5);
                findViewById(R.id.textshowmehow).setVisibility(View.VISIBLE);
                findViewById(R.id.textshowmehow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HttpsAsyncSocket.getInstance().removeListener();
                        Intent gotoCommisioningProcStep2 = new Intent(CommissioningStepGEnetwork.this, CommissioningFridgeCE5ShowMeHowActivity.class);
                        gotoCommisioningProcStep2.putExtra(getString(R.string.isfromshowmehow), "wineColumn");
                        startActivity(gotoCommisioningProcStep2);
                    }
                });
                break;
            case Oven:
            case ProRange:
            case Dryer:
            case SteamAssist:
                subTitleView.setText(R.string.step1of4);
                findViewById(R.id.textshowmehow).setVisibility(View.VISIBLE);
                findViewById(R.id.textshowmehow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HttpsAsyncSocket.getInstance().removeListener();
                        Intent gotoCommisioningProcStep2 = new Intent(CommissioningStepGEnetwork.this, CommissioningFridgeCE5ShowMeHowActivity.class);
                        gotoCommisioningProcStep2.putExtra(getString(R.string.isfromshowmehow), "Oven");
                        startActivity(gotoCommisioningProcStep2);
                    }
                });
                break;
        }

        nextButton = (Button) findViewById(R.id.commissioning_button_next);
        nextButton.setText(getString(R.string.commissioning4of5_Button));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelRefreshTimer();
                switch (CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext())) {
                    case Oven:
                    case ProRange:
                    case Dryer:
                    case SteamAssist:
                        String ssidForOven = NetworkUtil.getCurrentSsid(getApplicationContext());
                        if (ssidForOven.toUpperCase().startsWith("GE_OVEN_")) {
                            waitingPopup = new PopupForWaiting(CommissioningStepGEnetwork.this, CommissioningStepGEnetwork.this.getString(R.string.popup_please_wait), CommissioningStepGEnetwork.this.getString(R.string.please_wait_content));
                            waitingPopup.show();
                            currentVersionThread = new Thread(new getCurrentVersionThread());
                            currentVersionThread.start();
                            macAddressReceived = false;
                        } else {
                            HttpsAsyncSocket.getInstance().removeListener();
                            Intent sIntHootetype = new Intent(CommissioningStepGEnetwork.this, CommissioningStepAfterOcr.class);
                            startActivity(sIntHootetype);
                        }
                        break;

                    case ColumnB:
                    case ColumnSingle:
                    case WineColumn:
                    case DishDrawer:
                        String ssidForColumn = NetworkUtil.getCurrentSsid(getApplicationContext());
                        if (ssidForColumn.toUpperCase().startsWith("GE_OVEN_")) {
                            waitingPopup = new PopupForWaiting(CommissioningStepGEnetwork.this, CommissioningStepGEnetwork.this.getString(R.string.popup_please_wait), CommissioningStepGEnetwork.this.getString(R.string.please_wait_content));
                            waitingPopup.show();
                            currentVersionThread = new Thread(new CommissioningStepGEnetwork.getCurrentVersionThread());
                            currentVersionThread.start();
                            macAddressReceived = false;
                        } else {
                            HttpsAsyncSocket.getInstance().removeListener();
                            Intent gotoColumnMain = new Intent(CommissioningStepGEnetwork.this, com.talbeza.connect.commissioning.CommissioningFridgeCapTouchMainActivity.class);
                            gotoColumnMain.putExtra(MonogramApplication.getInstance().getResources().getString(R.string.isfromcommisioningprocess), "ColumnB");
                            startActivity(gotoColumnMain);
                        }
                        break;
                }
            }
        });
        nextButton.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRefreshTimer();
        removeRefreshRunnable();
    }

    @Override
    public void onPause() {
        isPaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        HttpsAsyncSocket.getInstance().addListener(httpsListener);
        // Back from the password step: ask the module's access point for its networks, with the password.
        if (passwordEntered) {
            passwordEntered = false;
            waitingPopup = new PopupForWaiting(this, getString(R.string.popup_please_wait), getString(R.string.please_wait_content));
            waitingPopup.show();
            startNetworkListThread();
        }
        if (refreshTimer == null) {
            startRefreshTimer();
        }
        MainQueue.postDelayed(new Runnable() {

            @Override
            public void run() {
                String ssid = NetworkUtil.getCurrentSsid(getApplicationContext());
                if (CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext()) != null) {
                    switch (CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext())) {
                        case Oven:
                        case ProRange:
                        case Dryer:
                        case SteamAssist:
                            if (ssid.contains("GE_OVEN_")) {
                                enableNextButton();
                            } else {
                                nextButton.setEnabled(false);
                            }
                            break;
                        case WineColumn:
                        case ColumnSingle:
                        case DishDrawer:
                        case ColumnB:
                            if (ssid.contains("GE_OVEN_")) {
                                enableNextButton();
                            } else {
                                nextButton.setEnabled(false);
                            }
                            break;
                    }
                }
            }
        }, 1000);
        if (isPaused && macAddressReceived) {
            MainQueue.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToNetworkList();
                }
            }, 200);
        }
        isPaused = false;
    }

    /**
     * Cancel the refresh timer
     */
    public void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    public void handleError(boolean canRetryFromIpAddress) {
        cancelPendingWork();
        cancelRefreshTimer();
        switch (CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext())) {
            case Oven:
            case ProRange:
            case Dryer:
            case SteamAssist:
                if (canRetryFromIpAddress) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorPopup = new FpPopupWithOneButton(CommissioningStepGEnetwork.this, R.string.popup_modelNumberOops,
                                    R.string.commissioning4of5_Popup, R.string.popup_button_OK, true);
                            ((Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    errorPopup.dismiss();
                                }
                            });
                            errorPopup.show();
                        }
                    });
                } else {
                    HttpsAsyncSocket.getInstance().removeListener();
                    CommissioningInfo.message = "GEnetwork";
                    Intent intent = new Intent(CommissioningStepGEnetwork.this, CommissioningFlashFailedActivity.class);
                    startActivity(intent);
                }
                break;
            case WineColumn:
            case ColumnSingle:
            case DishDrawer:
            case ColumnB:
                HttpsAsyncSocket.getInstance().removeListener();
                Intent errorIntent = new Intent(CommissioningStepGEnetwork.this, CommissioningStep4of5ErrorActivity.class);
                startActivity(errorIntent);
        }

    }

    class MacAddressThread implements Runnable {
        @Override
        public void run() {
            try {
                boolean isSuccess = false;
                String passwordForOven = "";
                int numTries = 3;
                while (numTries > 0) {

                    switch (CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext())) {
                        case Oven:
                        case ProRange:
                        case Dryer:
                        case SteamAssist:
                            if ("GE_OVEN_".equals(CommissioningStep3of5Activity.blankText)) {
                                if (!isSuccess) {
                                    isSuccess = HttpsAsyncSocket.getInstance().sendHttpsRequest("GET", "macid", "", "");
                                }
                            } else {
                                if (!isSuccess) {
                                    passwordForOven = DataManager.LoadDataFromLocal(getApplicationContext(), "ACMPWD");
                                    isSuccess = HttpsAsyncSocket.getInstance().sendHttpsRequest("GET", "macid", passwordForOven, "");
                                }
                            }
                            break;
                        case WineColumn:
                        case ColumnSingle:
                        case DishDrawer:
                        case ColumnB:
                            if (!isSuccess) {
                                passwordForOven = DataManager.LoadDataFromLocal(getApplicationContext(), "ACMPWD");
                                isSuccess = HttpsAsyncSocket.getInstance().sendHttpsRequest("GET", "macid", passwordForOven, "");
                            }
                            break;

                    }
                    if (isSuccess) {
                        break;
                    }
                    numTries--;
                    Thread.sleep(1000);
                }
                if (!isSuccess) {
                    handleError(true);
                }
            } catch (Exception e) {

            }
        }
    }

    class NetworkListThread implements Runnable {
        @Override
        public void run() {
            try {
                boolean isSuccess = false;
                String password;
                int numTries = 3;
                while (numTries > 0) {
                    if (networkListCancelled) {
                        networkListCancelled = false;
                        return;
                    }
                    switch (CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext())) {
                        case Oven:
                        case ProRange:
                        case Dryer:
                        case SteamAssist:
                            if ("GE_OVEN_".equals(CommissioningStep3of5Activity.blankText)) {
                                if (!isSuccess) {
                                    isSuccess = HttpsAsyncSocket.getInstance().sendHttpsRequest("GET", "networks", "", "");
                                }
                            } else {
                                password = DataManager.LoadDataFromLocal(getApplicationContext(), "ACMPWD");
                                if (!isSuccess) {
                                    isSuccess = HttpsAsyncSocket.getInstance().sendHttpsRequest("GET", "networks", password, "");
                                }
                            }
                            break;
                        case WineColumn:
                        case ColumnSingle:
                        case DishDrawer:
                        case ColumnB:
                            password = DataManager.LoadDataFromLocal(getApplicationContext(), "ACMPWD");
                            if (!isSuccess) {
                                isSuccess = HttpsAsyncSocket.getInstance().sendHttpsRequest("GET", "networks", password, "");
                            }
                            break;

                    }
                    if (isSuccess) {
                        break;
                    }
                    numTries--;
                    Thread.sleep(1000);
                }
                if (!isSuccess) {
                    handleError(true);
                }
            } catch (Exception e) {

            }
        }
    }

    class getCurrentVersionThread implements Runnable {
        @Override
        public void run() {
            int numTries = 3;
            boolean isSuccess = false;
            try {
                while (numTries > 0) {
                    switch (CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext())) {
                        case Oven:
                        case ProRange:
                        case Dryer:
                        case SteamAssist:
                            if (!isSuccess) {
                                isSuccess = HttpsAsyncSocket.getInstance().sendHttpsRequest("GET", "currentVersion", "", "");
                            }
                            break;
                    }

                    if (isSuccess) {
                        break;
                    }
                    numTries--;
                    Thread.sleep(1000);
                }
                if (!isSuccess) {
                    handleError(false);
                }
            } catch (Exception e) {

            }
        }
    }
}
