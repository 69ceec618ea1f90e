/*
 * Collects the home Wi-Fi password and hands it back to the calling screen as the "routerPassword"
 * extra with RESULT_OK. onCreate sets the layout, reads the "securityType" extra, adjusts the
 * header margins and starts with the connect button disabled. Each edit of the password field
 * re-checks whether the button may be enabled. Tapping the button returns the result and closes
 * the screen. The companion binding class routes the button click and the text watcher to these
 * methods.
 */
package com.talbeza.connect.commissioning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.talbeza.commonframework.systemUtility.MobileUtilities;
import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;

public class CommissioningStepHomeNetworkPassword extends CommissioningAppCompatActivity {
    @BindView(R.id.commissioning_button_next)
    Button commissioningButton;

    @BindView(R.id.commissioning_ap_password_input)
    EditText homePassword;
    private String securityType = "";
    private CommissioningSelectApplianceActivity.Appliance appliance = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @OnClick(R.id.commissioning_button_next)
    void onClickConnect() {
        String password = homePassword.getText().toString();

        // A password made only of whitespace is sent as an empty string.
        if (password.trim().isEmpty()) {
            password = "";
        }

        Intent i = new Intent();
        i.putExtra("routerPassword", password);

        // setResult must run before finish so that the caller's onActivityResult receives the
        // password extra.
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before ButterKnife.bind, which looks the bound views up in this
        // layout.
        setContentView(R.layout.activity_commissioning_home_network_password);

        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        Intent i = getIntent();
        // Kept for updateConnectButton, which compares it with "Disabled" to choose the minimum
        // password length.
        securityType = i.getStringExtra("securityType");

        ActivityTransitionEffect.applySlideLeftTransition(this);

        LinearLayout linearLayoutSubHwading = findViewById(R.id.layout_sub_heading);
        ViewGroup.MarginLayoutParams linearLayoutSubHwadingParams = (ViewGroup.MarginLayoutParams) linearLayoutSubHwading.getLayoutParams();

        // Margins are given in dp and converted to pixels: 24 on the left, top and right, and 48
        // on the bottom.
        linearLayoutSubHwadingParams.setMargins(MobileUtilities.dpToPx(getApplicationContext(), 24),
                MobileUtilities.dpToPx(getApplicationContext(), 24), MobileUtilities.dpToPx(getApplicationContext(), 24),
                MobileUtilities.dpToPx(getApplicationContext(), 48));

        linearLayoutSubHwading.setLayoutParams(linearLayoutSubHwadingParams);

        appliance = CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext());
        switch (appliance) {
            case WineColumn:
                break;
            case Dryer:
                break;
            case Oven:
                break;
            case ProRange:
                break;
            case SteamAssist:
                break;
            case ColumnSingle:
                break;
            case ColumnB:
                break;
            case DishDrawer:
                break;
            default:
                break;
        }

        int stringId = R.string.request_home_wifi_paassword;

        TextView textContent = findViewById(R.id.commissioning_text_content);
        textContent.setText(getString(stringId));

        // Only the text watcher enables the button again. It therefore stays disabled until the
        // field is first edited, even for an open network.
        commissioningButton.setEnabled(false);

        commissioningButton.setText(R.string.connect);
    }

    /**
     * Runs after every edit, through the TextWatcher that the binding class adds to the password
     * field.
     */
    @OnTextChanged(value = R.id.commissioning_ap_password_input, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onPasswordChanged(Editable str) {
        updateConnectButton(str.toString());
    }

    private void updateConnectButton(String str) {
        // The minimum is 0 for "Disabled" security and 4 otherwise. For a secured network, "abc"
        // (3 characters) keeps the button off and "abcd" turns it on.
        int minLength = 0;

        if (!securityType.equals("Disabled")) {
            minLength = 4;
        }

        commissioningButton.setEnabled(str.length() >= minLength);
    }
}
