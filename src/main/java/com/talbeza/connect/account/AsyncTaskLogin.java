/*
 * Runs the steps after sign-in on a background thread, then acts on their results on the UI
 * thread. doInBackground posts the stored push token, fetches the XMPP credential XML and stores
 * it as JSON, fetches the appliance list and saves it, and may post the privacy policy preference.
 * Each request's status code goes into a field. onPostExecute reads those fields and either shows
 * the invalid-certificate screen, an error popup or the welcome screen, or registers the roster
 * listener and connects XMPP. The dashboard opens later, when XmppRosterListener gets a roster
 * update and calls openDashboard.
 */
package com.talbeza.connect.account;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.applianceManager.Appliance;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.dataModel.XMPPCredential;
import com.talbeza.commonframework.https.HttpsCloudConnect;
import com.talbeza.commonframework.https.ResponseData;
import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.commonframework.xmlParsers.AppliancesListXmlParserHandler;
import com.talbeza.commonframework.xmlParsers.XMPPCredentialParserHandler;
import com.talbeza.commonframework.xmpp.XmppListener;
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.applianceUI.ClockSync;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xml.sax.InputSource;

public class AsyncTaskLogin extends AsyncTask<HttpsCloudConnect, Void, Void>
{
    /**
     * Parsed credential; set only when the credential request returns 200 and the XML parses.
     */
    private XMPPCredential xmppCredential;
    private ArrayList<Appliance> appliances;
    /**
     * An empty accountId skips all three cloud requests, which leaves their status fields at 0.
     * userEmail and userId are the arguments of the resend-confirmation request.
     */
    private String accountId, userId, userEmail;
    private Context context;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background writes
     * visible there. A skipped step leaves its field at 0.
     */
    private int pushTokenStatus, privacyPolicyStatus, appliancesStatus, credentialStatus;
    /**
     * 1 posts the preference and uses the returned status. 2 counts as 200 without a request. Any
     * other value leaves privacyPolicyStatus at 0, so a successful sign-in then stops with no
     * popup (0 is not 200 and matches no case, so errMsg stays empty).
     */
    private int privacyPolicyMode;

    /**
     * Kept in fields so the dismiss methods and the resend task can close them later.
     */
    private PopupWithTwoButton twoButtonPopup;
    private PopupForWaiting waitingPopup;
    private FpPopupWithOneButton oneButtonPopup;

    /**
     * Package-visible so XmppRosterListener can unregister it through loginTask.
     */
    XmppListener xmppListener;

    /**
     * Sets the context and account (the mobile device token) the steps run for and the privacy
     * policy mode, and links an XmppRosterListener to this task, so the first roster update after
     * connectXmpp opens the dashboard.
     */
    public AsyncTaskLogin(Context context, String accountId, int privacyPolicyMode) {
        this.context = context;
        this.accountId = accountId;
        this.privacyPolicyMode = privacyPolicyMode;
        XmppRosterListener rosterListener = new XmppRosterListener();
        rosterListener.loginTask = this;
        this.xmppListener = rosterListener;
    }

    /**
     * Reads the credential JSON stored by doInBackground under "xmppCredential" and connects. On
     * any failure (no stored data, missing key, non-numeric port) no connection is attempted: the
     * roster listener is removed and the server-down popup is shown.
     */
    private void connectXmpp() {
        try {
            String jsonData = DataManager.LoadDataFromLocal(context, "xmppCredential");
            JSONObject jsonDataObj = (JSONObject)new JSONTokener(jsonData).nextValue();

            String jid = jsonDataObj.getString("jid");
            String jidPassword = jsonDataObj.getString("jidPassword");

            String xmppAddress = jsonDataObj.getString("xmppAddress");
            Integer xmppPort = Integer.parseInt(jsonDataObj.getString("xmppPort"));

            XmppManager.getInstance().connect(jid, jidPassword, xmppAddress, xmppPort);
        } catch (Exception ex) {
            // Unregistering here means a later roster update cannot open the dashboard for this
            // failed attempt.
            XmppManager.getInstance().removeListener(xmppListener);
            dismissWaitingPopup();
            oneButtonPopup = new FpPopupWithOneButton(context, R.string.popup_oops, R.string.popup_error_server_down, R.string.popup_button_OK, true);
            oneButtonPopup.show();
        }
    }

    /**
     * The null check and the reset to null make repeated calls harmless. The resend task calls
     * this after a successful resend.
     */
    public void dismissTwoButtonPopup(){
        if(null!=twoButtonPopup){
            twoButtonPopup.dismiss();
            twoButtonPopup=null;
        }
    }

    /**
     * Starts clock sync with no-op callbacks and asks for the WebSocket as a sign-in (the only
     * request that reconnects it after a sign-out), then opens the dashboard. NEW_TASK|CLEAR_TASK
     * drops the sign-in screens from the back stack, and NEW_TASK is required when context is not
     * an Activity.
     */
    public void openDashboard() {
        dismissWaitingPopup();
        // Start clock synchronisation
        ClockSync.getInstance().initialize(new ClockSync.ClockSyncListener() {
            @Override
            public void onStepCompleted(String errorCode) {

            }

            @Override
            public void onError(int status) {

            }
        });
        MonogramApplication.getInstance().connectSocket();

        Intent intent = new Intent(context, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The null check and the reset make this a no-op when no waiting popup is held. openDashboard,
     * connectXmpp and the error paths all call it.
     */
    public void dismissWaitingPopup(){
        if(null!=waitingPopup){
            waitingPopup.dismiss();
            waitingPopup=null;
        }
    }

    /**
     * The steps run one after another, and only the first HttpsCloudConnect is used. Parse
     * failures are swallowed, so a step can record 200 without producing data.
     */
    @Override
    protected Void doInBackground(HttpsCloudConnect... httpsCloudConnect) {
        //post push token
        if(!accountId.isEmpty()) {
            ResponseData result;
            String pushToken = DataManager.LoadDataFromLocal(context, "pushToken");
            if(pushToken != null) {
                result = httpsCloudConnect[0].postPushToken(pushToken);
            } else {
                result = null;
            }
            if(result != null) {
                pushTokenStatus = result.getStatus();
            }
        }

        //get credential
        if(!accountId.isEmpty()) {
            ResponseData result = httpsCloudConnect[0].getMobileCredentials(accountId);
            credentialStatus = result.getStatus();
            if(credentialStatus == 200) {
                try {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMPPCredentialParserHandler mCredentialHandler = new XMPPCredentialParserHandler();
                    parser.parse(new InputSource(new StringReader(result.getData())), mCredentialHandler);

                    xmppCredential = mCredentialHandler.getResult();

                    // The cast needs XMPPCredential.toString() to render a JSON object; any other
                    // value throws and is swallowed by the catch below. The stored string is what
                    // connectXmpp later reads back under "xmppCredential".
                    JSONObject xmppCredentialJson = (JSONObject)new JSONTokener(xmppCredential.toString()).nextValue();
                    DataManager.StoreDataToLocal(context, "xmppCredential", xmppCredentialJson.toString());
                    MonogramApplication.getInstance().loadUserInfo(xmppCredentialJson.toString());
                } catch (Exception ex) {
                }
            }
        }

        //get appliances and store them
        if(!accountId.isEmpty()) {
            ResponseData result = httpsCloudConnect[0].getAppliances(accountId);
            appliancesStatus = result.getStatus();
            if(appliancesStatus == 200) {
                try {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    AppliancesListXmlParserHandler mAppliancesListHandler = new AppliancesListXmlParserHandler();
                    parser.parse(new InputSource(new StringReader(result.getData())), mAppliancesListHandler);

                    appliances = mAppliancesListHandler.getResult();
                    // The appliance manager gets the fresh cloud list before the same list is also
                    // saved locally by storeAppliances.
                    ApplianceMangerKt.Companion.getInstance().setApplianceDataFromCloud(appliances);
                    storeAppliances(appliances);
                } catch (Exception ex) {
                }
            }
        }

        // post privacy policy if any
        if(privacyPolicyMode == 1) {
            privacyPolicyStatus = httpsCloudConnect[0].postSingleUserPreference("home.privacypolicy", "2");
        } else if (privacyPolicyMode == 2) {
            privacyPolicyStatus = 200;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        // 1000 is handled as a certificate problem. CLEAR_TASK removes the sign-in screens, so
        // Back cannot return to them.
        if(pushTokenStatus==1000) {
            Intent intent = new Intent(context, InvalidCertificateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);

        } else if(pushTokenStatus==200) {
            String errMsg = "";
            // Only 500, 400, 401 and 404 get a message. Any other non-200 value (for example 0 or
            // 403) still returns below, but without a popup.
            switch(privacyPolicyStatus) {
                case 200:
                    break;
                case 500:
                    errMsg = context.getString(R.string.popup_privacypolicy_unavailable);
                    break;
                case 400:
                case 401:
                case 404:
                    errMsg = context.getString(R.string.popup_privacypolicy_somethingwrong);
                    break;
            }
            if(privacyPolicyStatus != 200) {
                if(!errMsg.isEmpty()) {
                    dismissWaitingPopup();
                    //show popup, click ok to dismiss
                    oneButtonPopup = new FpPopupWithOneButton(context, context.getString(R.string.popup_oops), errMsg, context.getString(R.string.ok), true);
                    // The popup's positive button is replaced so that a tap only closes the
                    // dialog.
                    Button btn = (Button)oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            oneButtonPopup.dismiss();
                        }
                    });
                    oneButtonPopup.show();
                }
                return;
            }

            // Only appliancesStatus gates this step. A failed credential fetch still reaches
            // connectXmpp, which uses whatever credential was stored earlier, or shows the
            // server-down popup when none can be read.
            if(appliancesStatus == 200) {
                // The "haveAccount" flag is stored before connecting, whether or not the XMPP
                // connection later succeeds.
                DataManager.StoreDataToLocal(context, "haveAccount", "true");
                String macId = MonogramApplication.getInstance().getResources().getString(R.string.macid_1);
                DataManager.LoadDataFromLocal(context, macId);
                // The listener is added before connectXmpp so the first roster update from the new
                // connection is not missed.
                XmppManager.getInstance().addListener(xmppListener);
                connectXmpp();
            }
            else
            {
                // The numeric status is appended to the error__1 text, so a 404 shows that text
                // immediately followed by "404".
                Toast.makeText(context, MonogramApplication.getInstance().getResources().getString(R.string.error__1) + appliancesStatus, Toast.LENGTH_LONG).show();
            }

        } else {
            // Reached for any push token status other than 200 and 1000, including 0 when no token
            // was posted.
            dismissWaitingPopup();
            switch (pushTokenStatus) {
                case 1000:
                    Intent intent = new Intent(context, InvalidCertificateActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    return;
                // 460 and 461 look up their message by resource name through RegionHelper, so the
                // wording can differ by region.
                case 460:
                    oneButtonPopup = new FpPopupWithOneButton(context, R.string.popup_oops, RegionHelper.getResourceId(context,"string", "popup_error_sign_in_wrong_five_and_lock"), R.string.popup_button_OK, true);
                    break;
                case 461:
                    oneButtonPopup = new FpPopupWithOneButton(context, R.string.popup_attention, RegionHelper.getResourceId(context,"string", "popup_error_sign_in_wrong_four_times_alert"), R.string.popup_button_OK, true);
                    break;
                case 400:
                    oneButtonPopup = new FpPopupWithOneButton(context, R.string.popup_oops, R.string.popup_error_invalid_request, R.string.popup_button_OK, true);
                    break;
                case 401:
                    // 401 sends the user back to WelcomeActivity with a cleared task, with no
                    // popup.
                    Intent unauthorizeIntent = new Intent(context, WelcomeActivity.class);
                    unauthorizeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(unauthorizeIntent);
                    return;
                case 403:
                    //show warning and link button to resend email
                    String errMsg = context.getString(R.string.popup_error_account_not_verified_yet);
                    String leftButton = context.getString(R.string.popup_button_resend);
                    String rightButton = context.getString(R.string.ok).toUpperCase();
                    // onPositive runs the resend on a new HttpsCloudConnect built from
                    // GlobalConfig's base URL. The popup stays open until the resend succeeds and
                    // calls dismissTwoButtonPopup.
                    twoButtonPopup = new PopupWithTwoButton(context,context.getString(R.string.popup_oops), errMsg, leftButton, rightButton, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            HttpsCloudConnect httpsCloudConnect = new HttpsCloudConnect(context, GlobalConfig.getCbsBaseUrl());
                            new AsyncTaskPostResendEmail().execute(httpsCloudConnect);
                        }
                    });
                    twoButtonPopup.show();
                    return;
                // Also covers 0 (no token or empty accountId) and any status without its own case.
                default:
                    oneButtonPopup = new FpPopupWithOneButton(context, R.string.popup_oops, R.string.popup_error_server_down, R.string.popup_button_OK, true);
                    break;

            }

            // Shared tail for the cases that break (460, 461, 400 and default). The cases that
            // return have already started an activity or shown their own popup.
            Button btn = (Button)oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oneButtonPopup.dismiss();
                }
            });
            oneButtonPopup.show();
        }
    }

    @Override
    protected void onPreExecute() {

    }

    /**
     * Appends one {jid, modelNumber} object per appliance to the stored "applianceData" array, and
     * existing entries are kept. For example, a stored "[]" with two appliances becomes an array
     * of two objects. Any exception leaves the stored value unchanged.
     */
    private void storeAppliances(ArrayList<Appliance> appliances)
    {
        try
        {
            JSONArray applianceArray;

            String jsonData = DataManager.LoadDataFromLocal(context, "applianceData");
            // An empty string or "[]" starts a new array. Anything else is parsed, and malformed
            // JSON throws into the catch, so nothing is written.
            if(jsonData.equals("") || jsonData.equals("[]")) {
                applianceArray = new JSONArray();
            } else {
                applianceArray = new JSONArray(jsonData);
            }

            for(Appliance appliance : appliances)
            {
                JSONObject obj = new JSONObject();
                // The appliance serial number is stored under the key "jid".
                obj.put("jid", appliance.getSerialNumber());
                obj.put("modelNumber", appliance.getModelName());

                applianceArray.put(obj);
            }

            DataManager.StoreDataToLocal(context, "applianceData", applianceArray.toString());
        } catch (Exception ex) {}
    }

    /**
     * Inner task that uses the outer task's context, userEmail, userId and popup fields.
     * resendStatus stays 0 if the request never sets it, which falls into the server-down popup.
     */
    private class  AsyncTaskPostResendEmail extends AsyncTask<HttpsCloudConnect, Void, Void> {
        int resendStatus = 0;
        @Override
        protected Void doInBackground(HttpsCloudConnect... params) {
            resendStatus = params[0].postResendemailconfirmation(userEmail, userId);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The outcomes match the login flow: 200 shows a toast and closes the two-button
            // popup, 1000 opens the certificate screen, 401 returns to the welcome screen, and
            // anything else shows a server-down popup.
            if(resendStatus == 200) {
                Toast.makeText(context, MonogramApplication.getInstance().getString(R.string.success_resend_email), Toast.LENGTH_LONG).show();
                dismissTwoButtonPopup();
            } else if (resendStatus == 1000) {
                Intent intent = new Intent(context, InvalidCertificateActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            } else if (resendStatus == 401) {
                Intent unauthorizeIntent = new Intent(context, WelcomeActivity.class);
                unauthorizeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(unauthorizeIntent);
            } else {
                oneButtonPopup = new FpPopupWithOneButton(context, R.string.popup_oops, R.string.popup_error_server_down, R.string.popup_button_OK, true);
                Button btn = (Button)oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        oneButtonPopup.dismiss();
                    }
                });
                oneButtonPopup.show();
            }
        }
    }
}
