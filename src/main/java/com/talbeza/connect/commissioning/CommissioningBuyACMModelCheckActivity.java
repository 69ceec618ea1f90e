package com.talbeza.connect.commissioning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talbeza.commonframework.https.jsonstructure.ModelInformation;
import com.talbeza.commonframework.systemUtility.NetworkUtil;
import com.talbeza.connect.R;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;

import rx.Observer;

/**
 * The user enters a model number and checks it with the server. checkType picks the behaviour:
 * "buyACM" opens a result screen and adds a help icon. "withPopup" shows the oops popup on open.
 * Any other value shows it only on an invalid result.
 */
public class CommissioningBuyACMModelCheckActivity extends CommissioningAppCompatActivity {


    private TextView instructionsText;
    private EditText modelNumberEdit;
    private Button checkButton;

    private FpPopupWithOneButton modelNumberPopup, modelNumberOopsPopup;


    /**
     * The check button is enabled only when both flags are true. networkConnected stays false
     * until the receiver first reports a connection.
     */
    private boolean hasInput = false, networkConnected = false;


    // Receiver for network state changes
    private NetworkCheckReceiver networkReceiver;


    // This is extremely useful in indicating "where" in the app the call is from and to alter
    // operation in this activity accordingly.

    private String checkType = "";


    // override superclass to include do base implementation from super, but return value from
    // LocaleHelper
    @Override
    protected void attachBaseContext(final Context context) {
        super.attachBaseContext(LocaleHelper.applyLocale(context));
    }


    /*
     * @pre : None
     * @post : Prompt up model number oops popup. User can click an OK button that will dismiss this
     *         popup
     * @return : void
     */

    public void showModelOopsPopup() {


        // Instantiate popup
        modelNumberOopsPopup =
                new FpPopupWithOneButton(
                        CommissioningBuyACMModelCheckActivity.this,
                        R.string.popup_modelNumberOops,
                        RegionHelper.getResourceId(this, "string", "popup_modelNumberOops_contents"),
                        R.string.popup_button_OK, true);


        Button popupButton =
                (Button) modelNumberOopsPopup.findViewById(R.id.fp_dialog_btn_positive);


        // Add listener to button
        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Just dismiss the pop-up
                modelNumberOopsPopup.dismiss();

            }
        });


        // Show popup
        modelNumberOopsPopup.show();


    }


    /*
     * @pre : None
     * @return : void
     * @post : Updates check button so it is only enabled when there is an input in model number
     *         and network is enabled.
     */

    public void updateButtonState() {


        // Called from both the text watcher and the network receiver, so either change can flip
        // the button.
        checkButton
                .setEnabled(networkConnected && hasInput);


    }


    /**
     * Results arrive in onNext. Errors and completion are ignored, so a failed request leaves the
     * screen unchanged.
     */
    public void checkModelNumber(String modelNumberInput) {


            ModelNumberValidateTool.fetchModelInformation(modelNumberInput, new Observer<ModelInformation>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(ModelInformation modelInfo) {

                    // For types other than "buyACM", a valid number does nothing; only an invalid
                    // one shows the popup.
                    if (modelInfo.valid) {


                        // Model number is valid, so go to the model check results page (inside
                        // result activity

                        if (checkType.equals("buyACM")) {
                            Intent goToResult = new Intent(CommissioningBuyACMModelCheckActivity.this, CommissioningModelCheckResultActivity.class);
                            // Tells the result screen whether the model was valid.
                            goToResult.putExtra("check_result", true);
                            startActivity(goToResult);
                        }


                    } else {
                        if (checkType.equals("buyACM")) {


                            // Model number is invalid, so go to the model check results page
                            Intent goToResult = new Intent(CommissioningBuyACMModelCheckActivity.this, CommissioningModelCheckResultActivity.class);
                            goToResult.putExtra("check_result", false);
                            startActivity(goToResult);
                        } else {
                            showModelOopsPopup();
                        }
                    }
                }


            });


    }


    @Override
    public void onBackPressed() {


        // Back is ignored unless checkType is "buyACM". The toolbar arrow from the base class
        // still finishes the activity.
        if (checkType.equals("buyACM")) {


            // Kill current activity and launch parent
            super.onBackPressed();

            // Slide left to right transition, reverses original going to activity transition
            ActivityTransitionEffect.applySlideRightTransition(this);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {


        // This must come before super.onCreate, which looks up the toolbar in this layout.
        setContentView(R.layout.activity_commissioning_buy_acm_model_check);

        super.onCreate(savedInstanceState);


        // Override the soft input mode in code on API level 17.

        if (Build.VERSION.SDK_INT == 17) {
            // Applies only on API level 17; other levels keep the manifest setting.
            getWindow().setSoftInputMode(23);
        }


        // Slide right to left transition, to indicate to the user that they have navigated one
        // level down.

        ActivityTransitionEffect.applySlideLeftTransition(this);


        // Instantiate a new Network Check object
        networkReceiver = new NetworkCheckReceiver();


        // Set up an intent receiver to change button state and register it
        registerReceiver(networkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        // One receiver is registered for both actions. A single unregisterReceiver call removes
        // both filters.
        registerReceiver(networkReceiver, new IntentFilter(
                WifiManager.WIFI_STATE_CHANGED_ACTION));


        checkType = getIntent().getExtras().getString("");


        // Initialise model number input field
        modelNumberEdit =
                findViewById(R.id.commissioning_modelcheck_edit);


        // Force all caps input.

        modelNumberEdit
                .setFilters(new InputFilter[] { new InputFilter.AllCaps() });


        // Make the edit text single line.

        modelNumberEdit.setSingleLine();


        // Set up listener to monitor user input
        modelNumberEdit
                .addTextChangedListener(new TextWatcher() {
                    // Whitespace counts as input; only an empty field keeps the button disabled.
                    @Override
                    public void afterTextChanged(Editable s) {

                        // Check if we have input
                        hasInput = !s.toString().isEmpty();


                        // Update button
                        updateButtonState();
                    }


                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });


        // Initialise check button
        checkButton =
                findViewById(R.id.commissioning_modelcheck_button);


        // Disable button by default as user hasn't entered anything
        checkButton.setEnabled(false);


        // Set up listener for button click
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Hide the keyboard to ensure more screen real estate is exposed for results.
                InputMethodManager imm = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(modelNumberEdit.getWindowToken(), 0);

                // Get the model number the user has entered.
                String modelNumberInput = modelNumberEdit.getText().toString();


                // Check the model number at server, the results are displayed in a callback
                // from server.
                checkModelNumber(modelNumberInput);
            }
        });


        // Only the "buyACM" variant gets the tappable help icon in the instructions text.
        if (checkType.equals("buyACM")) {

            // Initialise text view
            this.instructionsText =
                    findViewById(R.id.commissioning_modelcheck_text);


            // Get original text from text view
            String origText =
                    this.instructionsText
                            .getText()
                            .toString();


            // Build a new Spannable String from original text
            SpannableString spanText =
                    new SpannableString(origText);


            // Create drawable to show in text
            Drawable drawable =
                    getResources().getDrawable(
                            R.drawable.vector_ic_help_outline);


            // Set drawable bounds to the spannable image button size

            drawable.setBounds(
                    0,
                    0,
                    getResources().getDimensionPixelSize(
                            R.dimen.spannable_img_btn_width),
                    getResources().getDimensionPixelSize(
                            R.dimen.spannable_img_btn_width));


            int position =
                    origText.length();


            // Initialise the image span
            ImageSpan imageSpan =
                    new ImageSpan(
                            drawable,
                            ImageSpan.ALIGN_BASELINE);


            // Image and click spans both cover one character at index length-2. With 40 characters
            // that is index 38, leaving index 39 as plain text. The text needs at least 2
            // characters. LinkMovementMethod is needed for the click span to receive taps.
            position -= 2;


            // Attach image to text
            spanText.setSpan(
                    imageSpan,
                    position,
                    position + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


            // Initialise click listener
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {


                    // Inflate a new pop-up when user clicks more info button.
                    modelNumberPopup =
                            new FpPopupWithOneButton(
                                    CommissioningBuyACMModelCheckActivity.this,
                                    R.string.popup_modelNumber,
                                    R.string.popup_modelNumber_contents,
                                    R.string.popup_button_OK,
                                    true);


                    Button models_ok_button =
                            (Button) modelNumberPopup.findViewById(R.id.fp_dialog_btn_positive);


                    // Run on click
                    models_ok_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // Dismiss the model number popup
                            modelNumberPopup.dismiss();
                        }
                    });


                    // Display the pop-up to the user, overlayed on this activity
                    modelNumberPopup.show();

                }


                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Removes the link underline that ClickableSpan draws by default.
                    ds.setUnderlineText(false); // substitute "true" to get original underline style back
                }
            };


            // Attach click listener
            spanText.setSpan(
                    clickableSpan,
                    position,
                    position + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            // Set text of text view to this new built spannable string
            this.instructionsText
                    .setText(spanText);


            // Enable the link
            this.instructionsText
                    .setMovementMethod(LinkMovementMethod.getInstance());
        } else if (checkType.equals("withPopup")) {
            // "withPopup" shows the invalid-model popup as soon as the screen opens.
            showModelOopsPopup();
        }


    }


    @Override
    public void onPause() {


        // Unregister the network state change receiver
        unregisterReceiver(networkReceiver);


        // Unregistered on every pause, so network updates are not received while the screen is in
        // the background.
        super.onPause();


    }


    @Override
    public void onResume() {


        // Register back the broadcast receiver
        registerReceiver(networkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(networkReceiver, new IntentFilter(
                WifiManager.WIFI_STATE_CHANGED_ACTION));


        // Paired with the unregister in onPause.
        super.onResume();


    }


    /**
     *
     * This class checks to see if network (WiFi or mobile data) is enabled or not. This receiver
     * is an event driven receiver. This means that Android system monitors this receiver, and
     * forcibly calls out it's method only when the events are retrieved.
     *
     */

    public class NetworkCheckReceiver extends BroadcastReceiver {


        /**
         * Receivers registered without a handler run on the main thread, so the button can be
         * updated directly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {


            String networkName =
                    NetworkUtil.getConnectivityStatusString(context);


            // Only these exact strings from NetworkUtil count as connected. Any other value
            // disables the check button.
            if (networkName.equals("Wifi enabled") || networkName.equals("Mobile data enabled")) {

                // Network is enabled, so update button state
                networkConnected = true;
                updateButtonState();


            } else {


                // Network is disabled, so update button
                networkConnected = false;
                updateButtonState();
            }


        }


    }


}
