package com.talbeza.connect.commissioning.fridgeCapTouchFragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningFridgeCapTouchInterface;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;

/**
 * Last of the five steps. It collects the password for the network chosen on the list step, then
 * hands it on when Connect is pressed.
 */
public class CapTouchStep3NetworkPasswordFragment extends AnalyticsFragmentV4 {
    private EditText passwordInput;

    private CommissioningFridgeCapTouchInterface commissioningInterface;
    private TextView subTitle;
    private Button nextButton;

    /**
     * The minimum length is 0 when getSecurityMode() is "Disabled", otherwise 4. For example, with
     * a secured network, "abc" (3) keeps Next off and "abcd" turns it on. A null input counts as
     * empty.
     */
    private void updateNextButtonState() {
        int length = (commissioningInterface.getSecurityMode().equals("Disabled")) ? 0 : 4;

        String ap_password = "";
        if (passwordInput != null) ap_password = passwordInput.getText().toString();

        // Enable the next button only when the password is long enough
        if (ap_password.length() < length) {
            nextButton.setEnabled(false);

        } else {
            nextButton.setEnabled(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        commissioningInterface = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_commissioning_home_network_password, container, false);
        ButterKnife.bind(this, view);
        ((TextView)view.findViewById(R.id.commissioning_text_content)).setText(MonogramApplication.getAppContext().getString(R.string.commissioning_captouch_step3_network_password_content));
        view.findViewById(R.id.app_bar).setVisibility(View.GONE);
        passwordInput = (EditText) view.findViewById(R.id.commissioning_ap_password_input);
        subTitle = (TextView) view.findViewById(R.id.sub_title);
        nextButton = (Button) view.findViewById(R.id.commissioning_button_next);
        nextButton.setText(MonogramApplication.getAppContext().getString(R.string.connect));

        // Starts disabled and is only re-evaluated in afterTextChanged, so it stays off until the
        // first edit even when the minimum is 0.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entered text goes to setPassphrase, then update moves the flow on.
                String ap_password = passwordInput.getText().toString();
                if (ap_password == null) ap_password ="";
                commissioningInterface.setPassphrase(ap_password);
                commissioningInterface.update();
            }
        });
        /**
         * Listen to content change and update the next button.
         */
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            /**
             * Listen to the content change and apply changes on the next button.
             *
             * @param editable Current text input field content
             */
            @Override
            public void afterTextChanged(Editable editable) {
                updateNextButtonState();
            }
        });
        //Set up the parent linear layout's click event to bring up the sip and focus the input.
        View.OnClickListener passwordLayoutClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordInput.requestFocus();
                //bring up sip
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
            }
        };
        // Tapping anywhere in the row focuses the field and asks for the soft keyboard.
        LinearLayout commissioningPasswordLayout = (LinearLayout) view.findViewById(R.id.commissioning_ap_password_layout);
        commissioningPasswordLayout.setOnClickListener(passwordLayoutClick);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            commissioningInterface = (CommissioningFridgeCapTouchInterface) getActivity();
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set here because subTitle is only assigned in onCreateView.
        subTitle.setText(getString(R.string.step5of5));
    }


}
