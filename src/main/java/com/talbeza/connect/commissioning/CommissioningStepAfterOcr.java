package com.talbeza.connect.commissioning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;

/**
 * Step after the sticker: the appliance's password is entered, stored under "ACMPWD" for the
 * requests to the appliance, and Next opens CommissioningStepGEnetwork, which then asks the
 * module's access point with it.
 */
public class CommissioningStepAfterOcr extends CommissioningAppCompatActivity {

    private Button nextButton;
    private EditText passwordInput;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitionEffect.applySlideRightTransition(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commissioning_step_after_ocr);
        super.onCreate(savedInstanceState);

        ActivityTransitionEffect.applySlideLeftTransition(this);

        ((TextView) findViewById(R.id.commissioning_text_content)).setText(R.string.commissioning_after_ocr_contents);

        nextButton = findViewById(R.id.commissioning_button_next);
        // Next stays disabled until the input is a valid password.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataManager.StoreDataToLocal(getApplicationContext(), "ACMPWD", passwordInput.getText().toString());
                CommissioningStepGEnetwork.passwordEntered = true;
                startActivity(new Intent(CommissioningStepAfterOcr.this, CommissioningStepGEnetwork.class));
            }
        });

        passwordInput = findViewById(R.id.commissioning_acm_password_input);
        // Input is upper-cased and capped at 8 characters, as on the other appliance password screens.
        passwordInput.setFilters(new InputFilter[] {new InputFilter.AllCaps(), new InputFilter.LengthFilter(8)});
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Valid passwords are eight upper-case consonants.
                nextButton.setEnabled(s.length() == 8 && s.toString().matches("[B-DF-HJ-NP-TV-Z]+"));
            }
        });
    }
}
