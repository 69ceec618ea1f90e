/*
 * Collects an eight-character password and starts the connection step through the host's
 * CommissioningFridgeCapTouchInterface. The Next button is enabled only while the field holds
 * exactly eight letters from a fixed consonant set. Tapping Next shows a waiting popup, stops SSID
 * monitoring, calls clear() on the interface and starts a 20-second timeout. If the waiting popup
 * is still up when the timeout fires, it is dismissed, Next is re-enabled and an error popup is
 * posted to the UI thread. dismissWaitingAndCancelTimer ends the wait without an error, and
 * onDetach and onResume in state 2 both call it.
 */
package com.talbeza.connect.commissioning.fridgeCapTouchFragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningFridgeCapTouchInterface;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class CapTouchStep2Fragment extends AnalyticsFragmentV4 {

    /**
     * Host activity, cast in onAttach and set to null in onDetach; lifecycle methods and listeners
     * here call through it without a null check.
     */
    private CommissioningFridgeCapTouchInterface commissioningInterface;

    private EditText passwordInput;

    private Button nextButton;
    private TextView subTitle;
    private PopupForWaiting waitingPopup;
    private FpPopupWithOneButton errorPopup;

    /**
     * The pending connection timeout, or null when none is pending; startConnectionTimeout
     * replaces it and dismissWaitingAndCancelTimer clears it.
     */
    private Timer timeoutTimer;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Precondition: the host activity implements CommissioningFridgeCapTouchInterface; if
            // the cast fails, the catch leaves the field unset.
            commissioningInterface = (CommissioningFridgeCapTouchInterface) getActivity();
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cancelling the timer here means no timeout task fires for this fragment after it has
        // left its activity.
        commissioningInterface.stopSsidMonitoring();
        dismissWaitingAndCancelTimer();

        // The interface is cleared only after its last call, so stopSsidMonitoring still has a target here.
        commissioningInterface = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The state is read from the interface on every resume, not cached in this fragment.
        int state = commissioningInterface.getState();

        // State 0 asks the interface to start SSID monitoring. State 2 first ends any pending wait and
        // timeout, then calls update(). Other states do nothing here.
        switch (state) {
            case 0:
                commissioningInterface.startSsidMonitoring();
                break;
            case 2:
                dismissWaitingAndCancelTimer();
                commissioningInterface.update();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.activity_commissioning_with_password, container, false);

        // Views below are still looked up with findViewById; the bind call does not assign them.
        ButterKnife.bind(this, rootView);
        subTitle = (TextView) rootView.findViewById(R.id.sub_title);
        TextView commissioningTextContent = (TextView) rootView.findViewById(R.id.commissioning_text_content);
        commissioningTextContent.setText(getString(R.string.commissioning_column_step1_guide2_content));

        // Hide the screen fridge password
        TextView passwordFromScreen = (TextView) rootView.findViewById(R.id.password_from_screen);
        passwordFromScreen.setVisibility(View.GONE);

        //Set max chars to 8 and capitalize all characters
        passwordInput = (EditText) rootView.findViewById(R.id.commissioning_ap_password_input);
        // Filters run in order, so text is uppercased and then cut to eight characters: pasting
        // "bcdfghjklm" into an empty field leaves "BCDFGHJK".
        passwordInput.setFilters(new InputFilter[] {
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(8)
        });

        nextButton = (Button) rootView.findViewById(R.id.commissioning_button_next);
        nextButton.setText(getString(R.string.next));
        // Next starts disabled, and the text watcher enables it only for a complete, valid
        // password.
        nextButton.setEnabled(false);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputPassURW = passwordInput.getText().toString();
                if (inputPassURW == null) {
                    inputPassURW = "";
                }
                // Steps run as log, show the waiting popup, stop monitoring, clear, start the
                // timeout, then disable Next, so this attempt cannot be started again until the
                // timeout or setNextEnabled re-enables the button.
                commissioningInterface.log(inputPassURW);
                showWaitingPopup();
                commissioningInterface.stopSsidMonitoring();
                commissioningInterface.clear();
                startConnectionTimeout();
                nextButton.setEnabled(false);
            }
        });


        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged and afterTextChanged both validate the same text, so each edit
                // sets Next twice to the same value.
                String input = s.toString();
                validateInput(input);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = editable.toString();
                validateInput(input);
            }

            private void validateInput(String input)
            {
                // Only uppercase consonants are accepted, Y included and the five vowels excluded;
                // lowercase input is already uppercased by the AllCaps filter.
                Pattern validPattern = Pattern.compile("^[BCDFGHJKLMNPQRSTVWXYZ]+$");
                // Both the pattern and the length must hold: "BCDFGHJK" enables Next, "BCDFGHJ"
                // (seven letters) does not, and "BCDFGHJA" fails on the A.
                final boolean valid = (validPattern.matcher(input).matches())  && input.length() == 8;

                nextButton.setEnabled(valid);
            }

        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Only IME_ACTION_DONE is consumed; any other action returns false and gets the
                // default handling.
                boolean eventHandled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Hide the keyboard
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                    passwordInput.clearFocus();

                    eventHandled = true;
                }
                return eventHandled;
            }
        });

        // Attached to the surrounding layout, so a tap anywhere in it focuses the field and asks
        // for the keyboard.
        View.OnClickListener showKeyboardListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                passwordInput.requestFocus();

                // Show the keyboard
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);

            }
        };


        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.commissioning_ap_password_layout);
        layout.setOnClickListener(showKeyboardListener);



        return rootView;
    }



    /**
     * Arms the 20-second connection timeout that follows a tap on Next.
     */
    private void startConnectionTimeout() {
        // The timer task runs off the UI thread, so the dialog and button work is kept in this
        // Runnable and handed to runOnUiThread.
        final Runnable showErrorPopup = new Runnable() {
            @Override
            public void run() {
                // Re-enabling Next lets the user try again after a failed wait.
                nextButton.setEnabled(true);
                // The message resource id is resolved by name through RegionHelper.getResourceId
                // rather than through a fixed R.string field.
                errorPopup = new FpPopupWithOneButton(getActivity(), getString(R.string.popup_oops), getString(RegionHelper.getResourceId(getContext(), "string", "commissioningoopsfailed_ConnectionIssue")),
                        getString(R.string.ok), true);
                Button hiddenBtn = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
                hiddenBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorPopup.dismiss();
                    }
                });
                errorPopup.show();
            }
        };


        // Any earlier timer is cancelled first, so only one timeout is pending at a time.
        if (timeoutTimer != null) timeoutTimer.cancel();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task acts only while waitingPopup is non-null; dismissWaitingAndCancelTimer
                // sets it to null, so a wait that has already ended shows no error.
                if (waitingPopup != null) {
                    waitingPopup.dismiss();
                    waitingPopup = null;
                    getActivity().runOnUiThread(showErrorPopup);
                }
            }
        }, 20000);
    }

    /**
     * Each part checks for null first, so calling this with no popup and no timer does nothing.
     */
    public void dismissWaitingAndCancelTimer() {
        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

    }

    public boolean isNextEnabled() {
        // Reads the button created in onCreateView, so this needs the view to exist.
        return nextButton.isEnabled();
    }


    public void showWaitingPopup() {
        // This overwrites waitingPopup, which is the field the timeout task checks before showing
        // the error.
        waitingPopup = new PopupForWaiting(getActivity(), getString(R.string.popup_please_wait), getString(R.string.please_wait_content));
        waitingPopup.show();
    }

    public void setNextEnabled(boolean enabled) {
        // Sets Next directly, whatever the current input holds.
        nextButton.setEnabled(enabled);
    }


    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // subTitle was assigned in onCreateView, which runs before this callback.
        subTitle.setText(getString(R.string.step3of4));
    }
}
