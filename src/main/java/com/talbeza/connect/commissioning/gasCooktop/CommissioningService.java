package com.talbeza.connect.commissioning.gasCooktop;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.talbeza.commonframework.dataModel.WifiNetworkInfo;
import com.talbeza.commonframework.https.HttpsAsyncSocket;
import com.talbeza.commonframework.https.HttpsListener;
import com.talbeza.commonframework.https.HttpsResponse;
import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.commonframework.xmlParsers.NetworkListXmlParserHandler;
import com.talbeza.commonframework.xmlParsers.SingleDataXmlParserHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Service to connect to wifi device
 */
public class CommissioningService extends Service {

    public class CommissioningBinder extends Binder {
        CommissioningService getService() {
            return CommissioningService.this;
        }
    }

    private final CommissioningBinder binder = new CommissioningBinder();

    private CommissioningListener listener;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        final boolean result = super.onUnbind(intent);
        if (httpsSocket != null) {
            httpsSocket.removeListener();
            httpsSocket = null;
        }
        if (listener != null) {
            listener = null;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        if (requestThread != null) {
            requestThread.quit();
            requestThread = null;
        }
        super.onDestroy();
    }

    private class CommissioningHttpsListener extends HttpsListener {
        CommissioningService service;

        private int retryCount;
        boolean ignoreNextFailure;

        @Override
        public void onError(HttpsResponse httpsResponse) {
            final String errorCode = httpsResponse.getStatusCode();
            service.listener.onSetupFailed("Commissioning failed: " + errorCode);
            retryCount = 0;
            ignoreNextFailure = true;
            service.busy = false;
        }

        @Override
        public void onReceivedGetCurrentVersion(HttpsResponse httpsResponse) {
            try {
                if (httpsResponse.getStatusCode().equals("200")) {
                    final SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    final SingleDataXmlParserHandler xmlParserHandler = new SingleDataXmlParserHandler();
                    xmlParserHandler.setTag("version");

                    final String responseData = httpsResponse.getData();
                    parser.parse(new InputSource(new StringReader(responseData)), xmlParserHandler);
                    final String version = xmlParserHandler.getResult();
                    final String[] items = version.replace(".", "/").split("/");

                    // check network list
                    final boolean supportList = items.length > 2 && !items[2].equals("1");
                    if (supportList) {
                        retryCount = 0;
                        service.sendRequest("networks");
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (retryCount < 3) {
                ++retryCount;
                service.sendRequest("currentVersion");
            }
            else {
                retryCount = 0;
                service.busy = false;
                service.listener.onSetupFailed("Get current version failed.");
            }
        }

        @Override
        public void onReceivedNetworkList(HttpsResponse httpsResponse) {
            try {
                if (httpsResponse.getStatusCode().equals("200")) {
                    final String responseData = httpsResponse.getData();
                    final String rightXmlString = service.stripInvalidXmlChars(responseData);
                    final ArrayList<WifiNetworkInfo> networkInfos = service.parseNetworkList(rightXmlString);
                    service.listener.onNetworksFound(networkInfos);
                    if (networkInfos.size() >= 0) {
                        retryCount = 0;
                        service.sendRequest("macid");
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (retryCount < 3) {
                ++retryCount;
                service.sendRequest("networks");
            }
            else {
                retryCount = 0;
                service.busy = false;
                service.listener.onSetupFailed("Get network list failed.");
            }
        }

        @Override
        public void onReceivedMacAddress(HttpsResponse httpsResponse) {
            try {
                if (httpsResponse.getStatusCode().equals("200")) {
                    final SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    final SingleDataXmlParserHandler xmlParserHandler = new SingleDataXmlParserHandler();
                    xmlParserHandler.setTag("macid");

                    final String responseData = httpsResponse.getData();
                    parser.parse(new InputSource(new StringReader(responseData)), xmlParserHandler);

                    final String macId = xmlParserHandler.getResult();
                    DataManager.StoreDataToLocal(service.getApplicationContext(), "macid", macId);
                    DataManager.StoreDataToLocal(service.getApplicationContext(), "ACMPWD", service.password);

                    service.busy = false;
                    service.listener.onNetworkListRequested();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (retryCount < 3) {
                ++retryCount;
                service.sendRequest("macid");
            }
            else {
                retryCount = 0;
                service.busy = false;
                service.listener.onSetupFailed("Get mac id failed.");
            }
        }
    }

    private String password = "";
    private boolean busy = false;

    private HttpsAsyncSocket httpsSocket;
    private CommissioningHttpsListener httpsListener;

    private HandlerThread requestThread;

    private void sendRequest(final String request) {
        if (requestThread == null) {
            requestThread = new HandlerThread("request");
        }

        if (!requestThread.isAlive()) {
            requestThread.start();
        }
        final Handler handler = new Handler(requestThread.getLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String usePassword = "";
                switch (request) {
                    case "networks":
                    case "macid":
                        usePassword = password;
                        break;
                }

                if (!httpsSocket.sendHttpsRequest("GET", request, usePassword, "") &&
                        httpsListener != null) {
                    if (httpsListener.ignoreNextFailure) {
                        httpsListener.ignoreNextFailure = false;
                    }
                    else if (request.equals("currentVersion")) {
                        httpsListener.onReceivedGetCurrentVersion(new HttpsResponse("900", request));
                    }
                    else if (request.equals("macid")) {
                        httpsListener.onReceivedMacAddress(new HttpsResponse("900", request));
                    }
                    else {
                        httpsListener.onReceivedNetworkList(new HttpsResponse("900", request));
                    }
                }
            }
        }, 1000);
    }

    public void closeCommunication() {
        if (busy && httpsSocket != null) {
            httpsSocket.closeCommunication();
            httpsSocket.removeListener();
        }
    }

    public void setListener(CommissioningListener listener) {
        this.listener = listener;
    }

    public boolean isBusy() {
        return busy;
    }

    // removes characters outside the matched ranges before XML parsing
    private String stripInvalidXmlChars(final String xmlString) {
        final String validXMLChars = "[^" +
                "\\u0009\\u000A\\u000D" +
                " -\\uD7FF" +
                "\\uE000-\\uFFFD" +
                "\\x{10000}-\\x{10FFFF}" + "]+";
        final Pattern pattern = Pattern.compile(validXMLChars);
        final Matcher matcher = pattern.matcher(xmlString);
        return matcher.replaceAll("");
    }

    private ArrayList<WifiNetworkInfo> parseNetworkList(final String string) {
        final ArrayList<WifiNetworkInfo> result = new ArrayList<>();
        try {
            final SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            final NetworkListXmlParserHandler xmlParserHandler = new NetworkListXmlParserHandler();
            parser.parse(new InputSource(new StringReader(string)), xmlParserHandler);
            result.addAll(xmlParserHandler.getResult());
        } catch (Exception e) {
            // a parse failure yields an empty list
        }
        return result;
    }
}
