/*
 * Collects an appliance's model number, checks it with a server, and on success stores it locally
 * and writes it to the appliance before moving on. Typed letters are forced to upper case, and
 * Next is enabled only while the text is all letters and digits. Pressing Next hides the keyboard,
 * shows a waiting popup and starts an Rx chain that fetches a token and then model information on
 * an IO thread. Results arrive on the main thread: a valid number is saved, sent as framed hex
 * through the appliance manager, and after one second leads either to a destination chosen by the
 * dashboard or to the connected screen. An invalid number or a failure shows a popup or another
 * screen. Popups sit in static fields, and onDestroy dismisses and clears each one.
 */
package com.talbeza.connect.commissioning;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.ModelInformation;
import com.talbeza.commonframework.https.jsonstructure.oauth.Token;
import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.commonframework.xmpp.XmppDataResponse;
import com.talbeza.commonframework.xmpp.XmppError;
import com.talbeza.commonframework.xmpp.XmppListener;
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.commonframework.xmpp.XmppRosterResponse;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.MainQueue;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.StyledTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommissioningCheckModelNumberActivity extends CommissioningAppCompatActivity {

    @BindView(R.id.commissioning_check_model_number_next_button)
    Button nextButton;
    @BindView(R.id.commissioning_rect_image)
    ImageView rectangleImageVIew;
    @BindView(R.id.commissioning_check_model_number_edit_text)
    EditText modelNumberEditText;
    @BindView(R.id.commissioning_check_model_number_text)
    StyledTextView modelNumberLabelTextView;

    /**
     * Set by submitButtonStatus from the pattern check and read by updateNextButtonEnabled; it
     * starts false to match Next being disabled in onCreate.
     */
    private boolean isModelNumberValid = false;
    /**
     * Snapshot of the edit text taken when a check starts; the request, the local save and the hex
     * write all read this field, not the view.
     */
    private String modelNumber = "";
    /**
     * Taken from the "SelectedJid" extra in onCreate; it keys the local record, the value written
     * to the appliance and the appliance type lookup.
     */
    private String applianceJid = "";
    /**
     * The value "DashboardActivity" switches both the navigation after a valid check and whether
     * back closes the screen.
     */
    private String sourceActivity = "";
    /**
     * Created on the first Next press and reused afterwards; every result path dismisses it.
     */
    private PopupForWaiting waitingPopup = null;
    private BroadcastReceiver notificationReceiver = null;
    /**
     * Static, so these references outlive the instance; onDestroy dismisses and nulls each one,
     * and the null check in showPopup keeps at most one notification popup open.
     */
    private static FpPopupWithOneButton notificationPopup = null;
    private static FpPopupWithOneButton modelNumberPopup = null;
    private static FpPopupWithOneButton modelNumberErrorPopup = null;

    /**
     * Registered with XmppManager in onCreate; none of its callbacks changes screen state.
     */
    private XmppListener xmppListener = new XmppListener() {
        @Override
        public void onReceivedData(XmppDataResponse message) {
            message.getJid();
            message.getUri();
            message.getErdValue();
            message.getMethod();
        }

        @Override
        public void onRosterUpdated(ArrayList<XmppRosterResponse> responseArrayList) {
        }

        @Override
        public void onError(XmppError error) {
        }
    };

    /**
     * Runs the whole server check. flatMap makes the model request wait for the token, so a token
     * failure skips the model request and goes straight to onError. subscribeOn moves both calls
     * to an IO thread, and observeOn brings the callbacks back to the main thread, where they
     * touch views.
     */
    private void checkModelNumber(){
        modelNumber = modelNumberEditText.getText().toString();

        //Check model number with server
        HttpManager.getInstance().requestGeToken()
                .flatMap((Token token) -> {
                    // Builds the header value as token type, a space and access token; for
                    // example, type "Bearer" with access token "abc" gives "Bearer abc". The model
                    // request below reuses this value.
                    GlobalConfig.legacyConfig = token.token_type + " " + token.access_token;
                    GlobalConfig.pendingToken = token.id_token;

                    return HttpManager.getInstance().getModelInformation(GlobalConfig.legacyConfig, modelNumber);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<ModelInformation>() {
                            @Override
                            public void onNext(ModelInformation modelInformation) {
                                if(modelInformation.valid){
                                    //Model number has being validated.
                                    String modelNumberHex = ModelUtilities.framePayloadHex(ModelUtilities.stringToHex(modelNumber));
                                    // The local record is written before the value is sent to the
                                    // appliance.
                                    saveModelNumberLocally();

                                    ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x0001", modelNumberHex);

                                    // Navigation, finish and closing the waiting popup all wait
                                    // 1000 ms after the write is issued; this activity is finished
                                    // whichever navigation path runs.
                                    MainQueue.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            navigateAfterCheck();
                                            finish();
                                            if(waitingPopup != null) {
                                                waitingPopup.dismiss();
                                            }
                                        }
                                    }, 1000);
                                }
                                else{
                                    // Invalid number: the waiting popup closes, the invalid popup
                                    // opens and the field is cleared. Clearing fires
                                    // submitButtonStatus with "", which fails the pattern and
                                    // disables Next.
                                    if (waitingPopup != null) {
                                        waitingPopup.dismiss();
                                    }

                                    //Invalid model number
                                    showInvalidModelPopup();
                                    modelNumberEditText.setText("");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (waitingPopup != null) {
                                    waitingPopup.dismiss();
                                }

                                // 401 opens the welcome screen, and 1000 (a code returned by
                                // HttpManager.getStatusCode) opens the certificate error screen;
                                // this activity stays open underneath in both cases. Any other
                                // code shows the generic popup.
                                switch (HttpManager.getInstance().getStatusCode(e)) {
                                    case 401: {
                                        //show login page when error is 401
                                        Intent myIntent = new Intent(CommissioningCheckModelNumberActivity.this, WelcomeActivity.class);
                                        startActivity(myIntent);

                                        break;
                                    }
                                    case 1000: {
                                        //show security error page
                                        Intent myIntent = new Intent(CommissioningCheckModelNumberActivity.this, InvalidCertificateActivity.class);
                                        startActivity(myIntent);
                                        break;
                                    }
                                    default: {
                                        //show error popup for any other error
                                        modelNumberErrorPopup = new FpPopupWithOneButton(CommissioningCheckModelNumberActivity.this, R.string.popup_modelNumberOops, RegionHelper.getResourceId(CommissioningCheckModelNumberActivity.this, "string", "popup_modelNumberOops_contents"), R.string.popup_button_OK, true);

                                        Button btn = (Button) modelNumberErrorPopup.findViewById(R.id.fp_dialog_btn_positive);
                                        btn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                modelNumberErrorPopup.dismiss();
                                            }
                                        });

                                        modelNumberErrorPopup.show();
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onCompleted() {

                            }
                        });
    }

    /**
     * Acts only while a notification popup exists. It cancels all of the app's notifications, then
     * dismisses and clears the popup so showPopup can create a new one.
     */
    private void dismissNotificationPopup() {
        if (notificationPopup != null) {
            // Close all notifications
            NotificationManager manager = (NotificationManager)CommissioningCheckModelNumberActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();

            notificationPopup.dismiss();
            notificationPopup = null;
        }
    }

    /**
     * Called by NotificationDataReceiver with the broadcast's message text.
     */
    final void onNotificationData(String message) {
        showPopup(message);
    }

    private void navigateAfterCheck(){

        // Dashboard path: the destination class is loaded by name from the "DestinationActivity"
        // extra. Jid, presence, theme and color extras are forwarded, with theme defaulting to
        // AppTheme and color to colorPrimary, and the appliance's DRS capability status is added.
        // Any exception, such as an unknown class name, skips navigation silently, yet the caller
        // still finishes this screen.
        if(sourceActivity != null && sourceActivity.equals("DashboardActivity")){
            //Navigation for changing model number from dashboard.

            String destActivity = this.getIntent().getExtras().getString("DestinationActivity");
            try {
                Class destClass = Class.forName(destActivity);
                Intent myIntent = new Intent(CommissioningCheckModelNumberActivity.this, destClass);
                myIntent.putExtra("SelectedJid",this.getIntent().getExtras().getString("SelectedJid"));
                myIntent.putExtra("SelectedPresence",this.getIntent().getExtras().getString("SelectedPresence"));
                myIntent.putExtra("SelectedTheme",this.getIntent().getIntExtra("SelectedTheme", R.style.AppTheme));
                myIntent.putExtra("SelectedColor",this.getIntent().getIntExtra("SelectedColor", R.color.colorPrimary));

                String drsStatus = ApplianceMangerKt.Companion.getInstance().getCapabilityStatus(applianceJid,"DRS");
                myIntent.putExtra("drsStatus",drsStatus);

                startActivity(myIntent);
            }
            catch(Exception e) {
            }
        }
        else{
            //Navigation for new commission action
            Intent intent = new Intent(this, CommissioningConnectedActivity.class);
            // New commission path: clearing the task makes the connected screen the root, so back
            // cannot return to the commissioning steps.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Upserts {jid, modelNumber} into the JSON array stored under "applianceData". An empty string
     * or "[]" yields a new single-entry array. Otherwise the first entry with a matching jid has
     * its model number replaced, or a new entry is appended. Example: stored
     * [{"jid":"a","modelNumber":"X"}] with jid "a" replaces X; with jid "b" the array grows to two
     * entries. Any exception, such as unparsable data or an entry lacking "jid", abandons the save
     * and stores nothing.
     */
    private void saveModelNumberLocally(){
        try{
            boolean isMatch = false;

            String applianceDataString = DataManager.LoadDataFromLocal(this.getBaseContext(),"applianceData");
            JSONArray applianceDataJSON;

            if(applianceDataString.equals("") || applianceDataString.equals("[]")){
                applianceDataJSON = new JSONArray();
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("jid", applianceJid);
                jsonObj.put("modelNumber", modelNumber);

                applianceDataJSON.put(jsonObj);
            }
            else{
                applianceDataJSON = new JSONArray(applianceDataString);

                for (int x = 0; x < applianceDataJSON.length(); x++)
                {
                    JSONObject obj = applianceDataJSON.getJSONObject(x);

                    String jid = obj.getString("jid");
                    if(obj.length() > 0 && jid.equals(applianceJid)){
                        obj.put("modelNumber",modelNumber);
                        isMatch = true;
                        break;
                    }
                }

                if(!isMatch){
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("jid", applianceJid);
                    jsonObj.put("modelNumber", modelNumber);
                    applianceDataJSON.put(jsonObj);
                }
            }

            // The whole array is written back, replacing the stored string.
            DataManager.StoreDataToLocal(this.getBaseContext(), "applianceData", applianceDataJSON.toString());
        }
        catch(Exception e){
        }
    }

    //Event handling
    @OnClick(R.id.commissioning_check_model_number_next_button)
    void onClickNextButton() {
        // The request starts before the waiting popup is shown. Its results are delivered through
        // the main thread, and this handler runs there too, so the popup is always showing before
        // any callback tries to dismiss it.
        InputMethodManager im = (InputMethodManager)getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(modelNumberEditText.getWindowToken(), 0);

        checkModelNumber();

        if (waitingPopup == null) {
            StringBuilder modelNumberValidationStringBuffer = new StringBuilder();
            modelNumberValidationStringBuffer.append(getString(R.string.check_model_number));

            waitingPopup = new PopupForWaiting(CommissioningCheckModelNumberActivity.this, getString(R.string.popup_please_wait), modelNumberValidationStringBuffer.toString());
        }

        waitingPopup.show();
    }

    /**
     * Runs after every edit. matches() tests the whole string against one or more ASCII letters or
     * digits, so "AB12" enables Next, while "", "AB-12" and "AB 12" disable it. The AllCaps filter
     * means lower-case input arrives here already upper case.
     */
    @OnTextChanged(value = R.id.commissioning_check_model_number_edit_text, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void submitButtonStatus(Editable text) {
        String pattern = "[A-Za-z0-9]+";
        isModelNumberValid = text.toString().matches(pattern);

        updateNextButtonEnabled();
    }

    public void updateNextButtonEnabled(){
        nextButton.setEnabled(isModelNumberValid);
    }

    /**
     * Builds a new popup on each call and replaces the static reference; OK dismisses whichever
     * popup that field holds when it is tapped.
     */
    public void showInvalidModelPopup() {
        modelNumberPopup = new FpPopupWithOneButton(this, R.string.popup_modelNumberOops, RegionHelper.getResourceId(this, "string", "popup_modelNumberOops_contents"), R.string.popup_button_OK, true);

        Button btn = (Button) modelNumberPopup.findViewById(R.id.fp_dialog_btn_positive);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modelNumberPopup.dismiss();
            }
        });

        modelNumberPopup.show();
    }

    /**
     * Shows a message only when no notification popup is open, so messages that arrive while one
     * is open are dropped. OK routes through dismissNotificationPopup, which also cancels
     * notifications.
     */
    public void showPopup(String message) {
        if (notificationPopup == null) {
            notificationPopup = new FpPopupWithOneButton(this, getString(R.string.app_name), message, getString(R.string.ok), false);

            Button positiveButton = (Button) notificationPopup.findViewById(R.id.fp_dialog_btn_positive);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissNotificationPopup();
                }
            });

            notificationPopup.showUnconditionally();
        }
    }

    /**
     * Does nothing when no receiver is held. A failed unregister is ignored and leaves the field
     * set.
     */
    private void unregisterNotificationReceiver() {
        if (notificationReceiver != null) {
            try {
                unregisterReceiver(notificationReceiver);
                notificationReceiver = null;
            }
            catch(Exception e) {
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale before the activity uses it.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commissioning_check_model_number);
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.getWindow().setSoftInputMode(23);
        }

        // getExtras() is dereferenced directly, so this activity must be started with extras.
        applianceJid = this.getIntent().getExtras().getString("SelectedJid");
        sourceActivity = this.getIntent().getExtras().getString("SourceActivity");

        modelNumberEditText.setSingleLine();
        modelNumberEditText.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        //Disable 'Next' button by default
        nextButton.setEnabled(false);

        // The appliance type code picks the image and label. "03", "06", "0d" and "07" each set
        // both. "01" and "02" change only the label and keep the img_drs_model_id image. Any other
        // code keeps the default label with the generic image.
        String currentApplianceType = ApplianceMangerKt.Companion.getInstance().getType(applianceJid);

        String checkModelNumberTextLabel = getResources().getString(R.string.commissioning_check_model_number_text);
        int imageName = R.drawable.img_drs_model_id;

        switch(currentApplianceType) {
            case "03": {
                // Fridge style
                imageName = R.drawable.img_check_model_number_fridge;
                checkModelNumberTextLabel = getResources().getString(R.string.commissioning_check_model_number_text_fridge);

                break;
            }
            case "01": {
                // Dryer style
                checkModelNumberTextLabel = getResources().getString(R.string.commissioning_check_model_number_text_dryer);

                break;
            }
            case "02": {
                // Washer style
                checkModelNumberTextLabel = getResources().getString(R.string.commissioning_check_model_number_text_washer);

                break;
            }
            case "06": {
                // Dish Drawer style
                imageName = R.drawable.img_dd_check_model_number;
                checkModelNumberTextLabel = getResources().getString(R.string.commissioning_check_model_number_text_dishdrawer);

                break;
            }
            case "0d": {
                // Gas Cooktop style
                imageName = R.drawable.image_gas_cooktop_commissioning_step4;
                checkModelNumberTextLabel = getResources().getString(R.string.commissioning_check_model_number_text_gas_cooktop);

                break;
            }
            case "07": {
                // Oven style
                imageName = R.drawable.img_check_model_number;
                checkModelNumberTextLabel = getResources().getString(R.string.commissioning_check_model_number_text_oven);

                break;
            }
            default: {
                imageName = R.drawable.img_check_model_number;
                break;
            }
        }

        // Glide loads the chosen drawable resource into the image view.
        Glide.with(this)
                .load(imageName)
                .into(rectangleImageVIew);

        modelNumberLabelTextView.setText(checkModelNumberTextLabel);

        XmppManager.getInstance().addListener(this.xmppListener);
    }

    /**
     * Dismissing the static popups here keeps them from staying attached to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (notificationPopup != null) {
            notificationPopup.dismiss();
            notificationPopup = null;
        }
        if (modelNumberPopup != null) {
            modelNumberPopup.dismiss();
            modelNumberPopup = null;
        }
        if (modelNumberErrorPopup != null) {
            modelNumberErrorPopup.dismiss();
            modelNumberErrorPopup = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The receiver is released each time the screen leaves the foreground.
        unregisterNotificationReceiver();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Presence is set only while the XMPP connection is up.
        if (XmppManager.getInstance().isConnected()) {
            XmppManager.getInstance().setPresence("available");
        }
    }

    /**
     * Back closes the screen only when it was opened from the dashboard; during a new commission
     * it is ignored.
     */
    @Override
    public void onBackPressed() {
        if(sourceActivity != null && sourceActivity.equals("DashboardActivity")){
            finish();
        }
    }

    /**
     * Forwards the "Message" extra of "NotificationData" broadcasts to the activity it holds and
     * ignores every other action.
     */
    static class NotificationDataReceiver extends BroadcastReceiver {
        CommissioningCheckModelNumberActivity activity;

        NotificationDataReceiver(CommissioningCheckModelNumberActivity activity1) {
            activity = activity1;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("NotificationData")) {
                String notificationMessage = intent.getStringExtra("Message");
                activity.onNotificationData(notificationMessage);
            }
        }
    }
}
