/*
 * Collects a Wi-Fi network name, a security type and a password from the user, and hands them back
 * to the calling activity as a result. The security type can be chosen from the spinner or from
 * the list of seven preset WifiNetworkInfo rows. Both paths write the shared securityType string,
 * and both may show an open-network or WEP notice popup. The flags networkNameEntered,
 * securitySelected and passwordValid are updated by the text-change callbacks and the selection
 * handlers, and each of them calls updateNextButtonState afterwards. onClickConnect packs ssid,
 * securityType and routerPassword into the result intent and finishes.
 */
package com.talbeza.connect.commissioning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.talbeza.commonframework.dataModel.WifiNetworkInfo;
import com.talbeza.commonframework.systemUtility.MobileUtilities;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.selectList.NetworkListAdapter;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.Utils;

import java.util.ArrayList;

public class CommissioningStepOtherNetwork extends CommissioningAppCompatActivity {

    @BindView(R.id.commissioning_securitylist)
    ListView securityListView;
    @BindView(R.id.commissioning_othernetwork_security)
    Spinner spinnerSecurity;
    @BindView(R.id.commissioning_othernetworkname)
    EditText otherNetwork;
    @BindView(R.id.sub_title)
    TextView subTitle;
    @BindView(R.id.commissioning_otherpassword)
    EditText password;
    @BindView(R.id.commissioning_button_next)
    Button nextButton;

    private FpPopupWithOneButton securityListPopup;
    private FpPopupWithOneButton spinnerSecurityPopup;
    private ArrayAdapter<WifiNetworkInfo> networkAdapter;
    private ArrayList<String> alNetworkListSSID = new ArrayList<>();
    /**
     * Backs NetworkListAdapter. addDefaultNetworks fills it once during onCreate with seven
     * entries at fixed indices 0 to 6.
     */
    private ArrayList<WifiNetworkInfo> networkList = new ArrayList<>();
    /**
     * Preset rows, each pairing a display label with the security mode string that a tap copies
     * into securityType.
     */
    private WifiNetworkInfo openNetwork = new WifiNetworkInfo();
    private WifiNetworkInfo wepNetwork = new WifiNetworkInfo();
    private WifiNetworkInfo wpaAesNetwork = new WifiNetworkInfo();
    private WifiNetworkInfo wpaTkipNetwork = new WifiNetworkInfo();
    private WifiNetworkInfo wpa2AesNetwork = new WifiNetworkInfo();
    private WifiNetworkInfo wpa2TkipNetwork = new WifiNetworkInfo();
    private WifiNetworkInfo wpa2MixedNetwork = new WifiNetworkInfo();
    /**
     * Holds a mode string such as "Disabled" or "WPA2_AES_PSK" once a choice is made, and is sent
     * as the securityType extra. It starts non-null, so the equals call in onPasswordChanged does
     * not throw when a password is typed before any choice.
     */
    private String securityType = "";
    /**
     * Readiness flags set by the text and selection handlers below; updateNextButtonState needs
     * all three to be true.
     */
    public boolean networkNameEntered = false;
    public boolean securitySelected = false;
    public boolean passwordValid = false;
    private CommissioningSelectApplianceActivity.Appliance appliance = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context through LocaleHelper before the activity attaches it, so
        // later resource lookups in this activity go through the wrapped context.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    public void updateNextButtonState() {
        // Example: name "Home" and a WPA2 choice with password "abc" leave passwordValid false, so
        // Connect stays disabled. A fifth character enables it.
        nextButton.setEnabled((networkNameEntered && securitySelected && passwordValid));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitionEffect.playExitTransition(this);
    }

    /**
     * Hides the soft keyboard when the network-name field loses focus. The id check means any
     * other view given this listener is ignored.
     */
    private class MyFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == R.id.commissioning_othernetworkname) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_commissioning_other_network);
        super.onCreate(savedInstanceState);
        // Binding looks views up in the window's decor view, so the content view must be set
        // first. The bound fields stay null until this call.
        ButterKnife.bind(this);

        LinearLayout titleLayout = this.findViewById(R.id.layout_sub_heading);
        ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
        // Subheading margins are 24dp left and right and 80dp top, converted to pixels for the
        // device's density.
        titleLayoutParams.setMargins(MobileUtilities.dpToPx(getApplicationContext(),24),MobileUtilities.dpToPx(getApplicationContext(),80),MobileUtilities.dpToPx(getApplicationContext(),24),0);
        titleLayout.setLayoutParams(titleLayoutParams);

        if (Build.VERSION.SDK_INT == 17) {
            // Level17 Jelly Bean	(4.2.x)
            getWindow().setSoftInputMode(23);
        }

        ActivityTransitionEffect.playEnterTransition(this);

        appliance = CommissioningSelectApplianceActivity.getSelectedAppliance(this.getBaseContext());
        // Each listed appliance gets the step-four-of-four subtitle; any other value keeps the
        // subtitle from the layout.
        switch (appliance) {

            case ColumnSingle:
            case ColumnB:
            case DishDrawer:
            case WineColumn:
                subTitle.setText(R.string.step4of4);
                break;

            case Dryer:
            case ProRange:
            case Oven:
            case SteamAssist:
                subTitle.setText(R.string.step4of4);
                break;
            default:
                break;
        }

        nextButton.setText(getString(R.string.connect));
        // Starts disabled. In this class, only updateNextButtonState enables it again, once all
        // three flags are true.
        nextButton.setEnabled(false);

        MyFocusChangeListener myFocusChangeListener = new MyFocusChangeListener();
        otherNetwork.setOnFocusChangeListener(myFocusChangeListener);

        //Spinner for Security
        String[] securityTypeItems = getResources().getStringArray(R.array.network_security);

        // Spinner adapter over the network_security array. Row 0 acts as a prompt: the closed
        // spinner shows the prompt text there, and the drop-down shows that row as a zero-height
        // disabled view.
        final ArrayAdapter<String> adapterSecurity = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, securityTypeItems) {

            private int disabledPosition = 0;

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Passes null instead of convertView, so each drop-down row starts from a freshly
                // built view before buildSecurityItemView decides whether to keep it or to swap in
                // a hidden TextView.
                View result = super.getDropDownView(position, null, parent);
                return buildSecurityItemView(position, convertView, parent, getContext(), result, disabledPosition);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View result = super.getView(position, convertView, parent);
                return buildSecurityPromptView(position, convertView, parent, getContext(), result,
                        MonogramApplication.getInstance().getResources().getString(R.string.select_security_type_1));
            }
        };

        // Add default Other Network List
        addDefaultNetworks();

        adapterSecurity.setDropDownViewResource(R.layout.adapter_security_type_list_view);
        spinnerSecurity.setAdapter(adapterSecurity);
        spinnerSecurity.setOnItemSelectedListener(securityItemSelectedListener);
        // Selects the prompt row. If the listener fires for it, position 0 sets no security flag
        // and leaves securityType unchanged; only passwordValid is recomputed.
        spinnerSecurity.setSelection(0);

        networkAdapter = new NetworkListAdapter(CommissioningStepOtherNetwork.this, networkList);
        securityListView.setAdapter(networkAdapter);
        securityListView.setOnItemClickListener(new ListViewClick());

    }

    /**
     * Handles taps on the preset list, keeping one row marked as selected and copying its mode
     * into securityType.
     */
    public class ListViewClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Clears every row's selected mark and then marks the tapped one, so exactly one row
            // shows as selected after notifyDataSetChanged redraws the list.
            for (int i = 0; i < networkAdapter.getCount(); i++) {
                networkAdapter.getItem(i).setSelected(false);
            }
            networkAdapter.getItem(position).setSelected(true);
            networkAdapter.notifyDataSetChanged();
            securitySelected = true;

            securityType = networkAdapter.getItem(position).getSecurityMode();

            // Open and WEP choices show an informational popup whose OK button only dismisses it.
            // Other modes show nothing.
            if (securityType.equals("Disabled")) {
                securityListPopup = new FpPopupWithOneButton(CommissioningStepOtherNetwork.this,
                        R.string.popup_OpenNetwork,
                        R.string.popup_OpenNetwork_contents,
                        R.string.popup_button_OK,
                        true);

                Button buttonClose = (Button) securityListPopup.findViewById(R.id.fp_dialog_btn_positive);

                buttonClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        securityListPopup.dismiss();
                    }
                });

                securityListPopup.show();
            }

            if (securityType.equals("WEP")) {
                securityListPopup = new FpPopupWithOneButton(CommissioningStepOtherNetwork.this,
                        R.string.popup_OpenNetwork,
                        R.string.popup_WEPNetwork_contents,
                        R.string.popup_button_OK,
                        true);
                Button buttonClose = (Button) securityListPopup.findViewById(R.id.fp_dialog_btn_positive);

                buttonClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        securityListPopup.dismiss();
                    }
                });

                securityListPopup.show();
            }

            // A tap sets passwordValid from the mode alone. It is true for "Disabled" and false
            // for every secured mode, even if a long password is already typed, until the next
            // password edit recomputes it.
            passwordValid = securityType.equals("Disabled");

            updateNextButtonState();
        }

    }

    /**
     * Maps spinner positions 1 to 7 to the same mode strings that addDefaultNetworks gives the
     * preset rows, then re-evaluates the password and the button.
     */
    private AdapterView.OnItemSelectedListener securityItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the prompt row, so it changes neither securitySelected nor
            // securityType.
            if (position != 0) {

                spinnerSecurity.requestFocus();

                securitySelected = true;
                // Recolours the text shown in the closed spinner once a real type is chosen; the
                // prompt row uses colorPrimaryText instead.
                int color = getResources().getColor(R.color.commissioning_contenttext_color);
                ((TextView) parent.getChildAt(0)).setTextColor(color);

                // Example: position 5 yields "WPA2_AES_PSK". Any position outside 1 to 7 leaves
                // securityType as it was.
                switch (position) {
                    case 1:
                        securityType = "Disabled";
                        break;

                    case 2:
                        securityType = "WEP";
                        break;

                    case 3:
                        securityType = "WPA_AES_PSK";
                        break;

                    case 4:
                        securityType = "WPA_TKIP_PSK";
                        break;

                    case 5:
                        securityType = "WPA2_AES_PSK";
                        break;

                    case 6:
                        securityType = "WPA2_TKIP_PSK";
                        break;

                    case 7:
                        securityType = "WPA2_MIXED_PSK";
                        break;

                    default:
                        break;
                }
            }

            // Shows the same open-network or WEP popup as the list path, using a separate popup
            // field.
            if (securityType != null) {
                if (securityType.equals("Disabled")) {
                    spinnerSecurityPopup = new FpPopupWithOneButton(CommissioningStepOtherNetwork.this,
                            R.string.popup_OpenNetwork,
                            R.string.popup_OpenNetwork_contents,
                            R.string.popup_button_OK,
                            true);

                    Button buttonClose = (Button) spinnerSecurityPopup.findViewById(R.id.fp_dialog_btn_positive);
                    buttonClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            spinnerSecurityPopup.dismiss();
                        }
                    });

                    spinnerSecurityPopup.show();
                } else if (securityType.equals("WEP")) {
                    spinnerSecurityPopup = new FpPopupWithOneButton(CommissioningStepOtherNetwork.this,
                            R.string.popup_OpenNetwork,
                            R.string.popup_WEPNetwork_contents,
                            R.string.popup_button_OK,
                            true);
                    Button buttonClose = (Button) spinnerSecurityPopup.findViewById(R.id.fp_dialog_btn_positive);
                    buttonClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            spinnerSecurityPopup.dismiss();
                        }
                    });
                    spinnerSecurityPopup.show();
                }

                // An open network is always valid. Otherwise the password must be longer than four
                // characters: "secret" passes and "key1" does not.
                if (securityType.equals("Disabled")) {
                    passwordValid = true;
                } else {
                    String editTextValue = password.getText().toString();
                    passwordValid = editTextValue.length() > 4;
                }

                updateNextButtonState();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @OnTextChanged(R.id.commissioning_othernetworkname)
    void onNetworkNameChanged(Editable editable) {
        // The text is not trimmed, so a name made only of spaces still counts as entered.
        networkNameEntered = !editable.toString().isEmpty();
        updateNextButtonState();
    }

    @OnTextChanged(R.id.commissioning_otherpassword)
    void onPasswordChanged(Editable editable) {
        String editTextValue = editable.toString();
        // Five or more characters mark the password valid: "abcd" does not enable Connect, "abcde"
        // does. An open network needs no password.
        passwordValid = securityType.equals("Disabled") || editTextValue.length() > 4;
        updateNextButtonState();
    }

    @OnClick(R.id.commissioning_button_next)
    void onClickConnect() {
        // Both values are read at click time, so the latest text in each field is what gets
        // returned.
        String ssid = otherNetwork.getText().toString();
        String pass = password.getText().toString();

        // A password made only of whitespace is sent as empty. Any other password is sent
        // untrimmed, so " pass1 " keeps its spaces.
        if (pass.trim().isEmpty()) {
            pass = "";
        }
        // The extras "ssid", "securityType" and "routerPassword" go back with RESULT_OK to the
        // activity that started this one for a result.
        Intent intent = new Intent();
        intent.putExtra("ssid", ssid);
        intent.putExtra("securityType", securityType);
        intent.putExtra("routerPassword", pass);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    /**
     * Styles one drop-down row. Position 0 and disabledPosition become a new zero-height, disabled
     * TextView, which hides them. Example: position 3 returns the row view from the adapter with
     * the font, background and padding applied.
     */
    private View buildSecurityItemView(int position, View convertView, ViewGroup parent, Context context, View v, int disabledPosition) {

        TextView tv;

        if (position != 0 && position != disabledPosition) {
            tv = (TextView) v;
        } else {
            // hide the prompt and disabled rows in the drop-down
            tv = new TextView(context);
            tv.setHeight(0);
            tv.setEnabled(false);
        }

        // Turns off the scroll bar of the drop-down list that holds these rows.
        parent.setVerticalScrollBarEnabled(false);

        Utils.applyFontRecursive(this, tv);
        tv.setBackground(ContextCompat.getDrawable(context, R.drawable.background_editor));
        // Horizontal padding comes from the commissioning margin dimensions; vertical padding is
        // zero.
        tv.setPadding(getResources().getDimensionPixelSize(R.dimen.commissioning_left_margin),
                0, getResources().getDimensionPixelSize(R.dimen.commissioning_right_margin), 0);
        return tv;
    }

    /**
     * Builds the closed-spinner view. At position 0 it is a new TextView showing the prompt after
     * one leading space; any other position reuses the adapter's view. Both get the same font, a
     * text size of 15 and horizontal padding of 32 pixels.
     */
    private View buildSecurityPromptView(int position, View convertView, ViewGroup parent, Context context, View v, String prompt) {
        TextView tv;
        if (position == 0) {
            tv = new TextView(context);
            tv.setText(" " + prompt);
            tv.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
        } else {
            tv = (TextView) v;
        }
        Utils.applyFontRecursive(this, tv);
        tv.setTextSize(15);
        tv.setPadding(32, 0, 32, 0);
        return tv;
    }

    /**
     * Builds the seven preset rows in a fixed order. Each add at index n goes onto a list that
     * already holds n items, so it appends. The mode at list index n matches spinner position n +
     * 1, so index 4 and position 5 both give "WPA2_AES_PSK".
     */
    private void addDefaultNetworks() {
        // The open and WEP labels come from string resources; the WPA labels are literal text.
        openNetwork.setSsid(MonogramApplication.getInstance().getString(R.string.none));
        openNetwork.setSecurityMode("Disabled");
        networkList.add(0, openNetwork);

        wepNetwork.setSsid(MonogramApplication.getInstance().getString(R.string.wep));
        wepNetwork.setSecurityMode("WEP");
        networkList.add(1, wepNetwork);

        wpaAesNetwork.setSsid("WPA(AES)");
        wpaAesNetwork.setSecurityMode("WPA_AES_PSK");
        networkList.add(2, wpaAesNetwork);

        wpaTkipNetwork.setSsid("WPA(TKIP)");
        wpaTkipNetwork.setSecurityMode("WPA_TKIP_PSK");
        networkList.add(3, wpaTkipNetwork);

        wpa2AesNetwork.setSsid("WPA2(AES)");
        wpa2AesNetwork.setSecurityMode("WPA2_AES_PSK");
        networkList.add(4, wpa2AesNetwork);

        wpa2TkipNetwork.setSsid("WPA2(TKIP)");
        wpa2TkipNetwork.setSecurityMode("WPA2_TKIP_PSK");
        networkList.add(5, wpa2TkipNetwork);

        wpa2MixedNetwork.setSsid("WPA2(Mixed)");
        wpa2MixedNetwork.setSecurityMode("WPA2_MIXED_PSK");
        networkList.add(6, wpa2MixedNetwork);
    }
}
