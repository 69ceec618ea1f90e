/*
 * Collects a hand-entered Wi-Fi network name, security type and password, then passes them to the
 * hosting activity; the subtitle labels the screen as step four of four. The user can choose the
 * security type from a spinner backed by a string array or from a list of WifiNetworkInfo rows
 * built by addSecurityOptions. Both pickers set securityMode, securitySelected and passwordValid.
 * The two text watchers set nameEntered and passwordValid. Each listener finishes by calling
 * updateNextButton, which enables the connect button only when all three flags are true. The
 * button hands the name, passphrase and mode to the interface and then calls update.
 */
package com.talbeza.connect.commissioning.fridgeCapTouchFragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talbeza.commonframework.dataModel.WifiNetworkInfo;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningFridgeCapTouchInterface;
import com.talbeza.connect.commissioning.selectList.NetworkListAdapter;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.Utils;

import java.util.ArrayList;

public class CapTouchCustomNetworkFragment extends AnalyticsFragmentV4 {
    /**
     * Set in onAttach when the cast succeeds, otherwise left null. onDetach() sets it back to null.
     */
    private CommissioningFridgeCapTouchInterface commissioningInterface;
    private TextView subTitle;
    private EditText networkNameInput;
    /**
     * Backing rows for the security list adapter. addSecurityOptions clears the list and refills
     * it with the seven entries below, so after each call it holds exactly seven.
     */
    private ArrayList<WifiNetworkInfo> networkList = new ArrayList<WifiNetworkInfo>();
    /**
     * One reused object per security type. Its ssid holds the display label and its security mode
     * holds the string sent on connect; the list click toggles its selected mark.
     */
    private WifiNetworkInfo noneNetwork = new WifiNetworkInfo();
    private WifiNetworkInfo wepNetwork = new WifiNetworkInfo();
    private WifiNetworkInfo wpaAesNetwork = new WifiNetworkInfo();
    private WifiNetworkInfo wpaTkipNetwork = new WifiNetworkInfo();
    private WifiNetworkInfo wpa2AesNetwork = new WifiNetworkInfo();
    private WifiNetworkInfo wpa2TkipNetwork = new WifiNetworkInfo();
    private WifiNetworkInfo wpa2MixedNetwork = new WifiNetworkInfo();
    private Spinner securitySpinner;
    private EditText passwordInput;
    private Button nextButton;
    private ArrayAdapter<WifiNetworkInfo> networkAdapter;
    /**
     * Mode string handed to notify on connect. It starts empty, so until a type is chosen no popup
     * shows and every equals check against it is false.
     */
    private String securityMode = "";
    private FpPopupWithOneButton popup;
    /**
     * Gate flags for the connect button. Listeners update them and then call updateNextButton.
     */
    public boolean nameEntered = false;
    public boolean securitySelected = false;
    public boolean passwordValid = false;
    /**
     * Rebuilds networkList in a fixed order where each index matches its add position: 0 is none,
     * 1 is WEP, and 2 to 6 are the WPA and WPA2 variants. The first two labels come from string
     * resources, so the fragment must be attached when this runs.
     */
    private void addSecurityOptions() {
        // Without the clear, the indexed adds would insert in front of the old rows, and a second
        // call would leave fourteen entries.
        networkList.clear();
        noneNetwork.setSsid(getString(R.string.none));
        noneNetwork.setSecurityMode("Disabled");
        networkList.add(0, noneNetwork);
        wepNetwork.setSsid(getString(R.string.wep));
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

    /**
     * Enabled only when all three flags hold. For example, a name plus WPA2 with a four-character
     * password stays disabled.
     */
    public void updateNextButton() {
        if (nameEntered && securitySelected && passwordValid) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        commissioningInterface = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_commissioning_other_network, container, false);

        View appBar = rootView.findViewById(R.id.app_bar);
        // The shared layout's app bar is hidden on this screen.
        appBar.setVisibility(View.GONE);

        networkNameInput = (EditText) rootView.findViewById(R.id.commissioning_othernetworkname);
        networkNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text counts, including text made only of spaces.
                nameEntered = !s.toString().isEmpty();
                updateNextButton();
            }
        });

        // Hides the soft keyboard when the name field loses focus.
        MyFocusChangeListener focusChangeListener = new MyFocusChangeListener();
        networkNameInput.setOnFocusChangeListener(focusChangeListener);

        subTitle = (TextView) rootView.findViewById(R.id.sub_title);

        // Security type list
        ListView listView = (ListView) rootView.findViewById(R.id.commissioning_securitylist);

        // Security type spinner
        securitySpinner = (Spinner) rootView.findViewById(R.id.commissioning_othernetwork_security);
        // Spinner labels come from this array. The selected listener maps positions 1 to 7 onto
        // mode strings and treats row 0 as a header, so the array must follow that order.
        String[] mSecurityModeListString = getResources().getStringArray(R.array.network_security);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getContext(), android.R.layout.simple_spinner_item, mSecurityModeListString) {
            // Always 0, so styleDropDownItem hides only row 0.
            int hintPosition = 0;

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                // Passing null instead of convertView makes the adapter inflate a fresh row. That
                // way the zero-height header view built for row 0 is never reused as a real row.
                View rootView = super.getDropDownView(position, null, parent);
                return styleDropDownItem(position, convertView, parent, getContext(), rootView, hintPosition);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View rootView = super.getView(position, convertView, parent);
                // Header text shown in the collapsed spinner while row 0 is selected.
                String spinnerHeader = MonogramApplication.getInstance().getResources().getString(R.string.select_security_type_2);
                return styleSpinnerItem(position, convertView, parent, getContext(), rootView, spinnerHeader);
            }
        };
        // Fills networkList before the list adapter below wraps it.
        addSecurityOptions();
        adapter.setDropDownViewResource(R.layout.adapter_security_type_list_view);
        securitySpinner.setAdapter(adapter);

        securitySpinner.setOnItemSelectedListener(securityItemSelectedListener);
        // Starts on the header row. The listener leaves the mode unchanged for this row but still
        // runs its password check.
        securitySpinner.setSelection(0);

        // The adapter wraps networkList itself, so selection marks set through it change these
        // same objects.
        networkAdapter = new NetworkListAdapter(getActivity(), networkList);
        listView.setAdapter(networkAdapter);
        listView.setOnItemClickListener(new ListViewClick());

        passwordInput = (EditText) rootView.findViewById(R.id.commissioning_otherpassword);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Five or more characters set the flag: "abcd" clears it, and "abcde" sets it.
                // An open network needs no password, so the flag stays set for it.
                passwordValid = s.toString().length() > 4 || securityMode.equals("Disabled");
                updateNextButton();
            }
        });

        nextButton = (Button) rootView.findViewById(R.id.commissioning_button_next);
        nextButton.setText(MonogramApplication.getAppContext().getString(R.string.connect));
        // Starts disabled because every gate flag starts false.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed network name is sent through setMessage.
                String message = networkNameInput.getText().toString();
                String password = passwordInput.getText().toString();
                if (password == null) {
                    password = "";
                }
                // Name and passphrase are set before notify and update, so the host already has
                // all three values when it moves on.
                commissioningInterface.setMessage(message);
                commissioningInterface.setPassphrase(password);
                commissioningInterface.notify(securityMode);
                commissioningInterface.update();
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, the cast failure is caught and the
            // field stays null.
            commissioningInterface = (CommissioningFridgeCapTouchInterface) getActivity();
        } catch (ClassCastException e) {}
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // subTitle is assigned in onCreateView, which runs before this callback.
        subTitle.setText(getString(R.string.step4of4));
    }

    private class MyFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only the name field uses this listener; the id check limits the keyboard hiding to
            // that field losing focus.
            if (v.getId() == R.id.commissioning_othernetworkname && hasFocus == false) {
                // Hide soft input
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Flag 0 hides the keyboard with no extra conditions.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Security type list item click listener
     */
    public class ListViewClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clears every row's selected mark so only the tapped row stays marked.
            // notifyDataSetChanged then redraws the list.
            for (int i = 0; i < networkAdapter.getCount(); i++) {
                WifiNetworkInfo thisNetwork = networkAdapter.getItem(i);
                thisNetwork.setSelected(false);
            }
            WifiNetworkInfo wifiInfo= networkAdapter.getItem(position);
            wifiInfo.setSelected(true);
            networkAdapter.notifyDataSetChanged();

            securitySelected = true;
            // The mode comes from the tapped entry; for example, row 4 gives WPA2_AES_PSK.
            securityMode = networkAdapter.getItem(position).getSecurityMode();
            // Open and WEP choices show a one-button notice whose OK only dismisses it. Other
            // modes show nothing.
            if (securityMode.equals("Disabled")) {
                popup = new FpPopupWithOneButton(getContext(), R.string.popup_OpenNetwork,
                        R.string.popup_OpenNetwork_contents, R.string.popup_button_OK,true);
                Button okButton = (Button) popup.findViewById(R.id.fp_dialog_btn_positive);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
                popup.show();
            } else if (securityMode.equals("WEP")) {
                popup = new FpPopupWithOneButton(getContext(), R.string.popup_OpenNetwork,
                        R.string.popup_WEPNetwork_contents, R.string.popup_button_OK,true);
                Button okButton = (Button) popup.findViewById(R.id.fp_dialog_btn_positive);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
                popup.show();
            }
            // An open network passes the password check at once. Any other mode clears the flag
            // until the password watcher runs again.
            if (securityMode.equals("Disabled")) {
                passwordValid = true;
            } else {
                passwordValid = false;
            }
            updateNextButton();
        }
    }
    /**
     * Builds each drop-down row. Row 0 and the hint position are replaced by a disabled, empty,
     * zero-height TextView, so the header never appears as a choice. Other rows reuse the inflated
     * view. Every row gets the editor background and the side margins as padding. convertView is
     * never read.
     */
    private View styleDropDownItem(int position,
                                   View convertView,
                                   ViewGroup parent,
                                   Context context,
                                   View rootView, int mHintPosition) {
        TextView textView;
        if (position != 0 && position != mHintPosition) {
            textView = (TextView) rootView;
        } else {
            // First row is header, hidden from the drop-down
            textView = new TextView(context);
            textView.setHeight(0);
            textView.setEnabled(false);
        }

        // Turns off the drop-down list's scroll bar each time a row is built.
        parent.setVerticalScrollBarEnabled(false);
        Utils.applyFontRecursive(getContext(), textView);

        textView.setBackground(ContextCompat.getDrawable(context,R.drawable.background_editor));
        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.commissioning_left_margin), 0,
                getResources().getDimensionPixelSize(R.dimen.commissioning_right_margin), 0);
        return textView;
    }

    /**
     * Builds the collapsed spinner view. Position 0 shows the header, prefixed with one space, in
     * the primary text colour; other positions keep the adapter's label. Every view gets the app
     * font, 18 sp text and the side-margin padding.
     */
    private View styleSpinnerItem(int position,
                                  View convertView,
                                  ViewGroup parent,
                                  Context context,
                                  View rootView, String spinnerHeader) {
        TextView textView;
        if (position == 0) {
            // First row shows the header text
            textView = new TextView(context);
            textView.setText(" " + spinnerHeader);
            textView.setTextColor(ContextCompat.getColor(context,R.color.colorPrimaryText));
        } else {
            textView = (TextView) rootView;
        }

        Utils.applyFontRecursive(getContext(), textView);
        // A plain float size is read as scaled pixels, so this is 18 sp.
        textView.setTextSize(18);
        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.commissioning_left_margin), 0,
                getResources().getDimensionPixelSize(R.dimen.commissioning_right_margin), 0);

        return textView;
    }

    /**
     * Handles a spinner pick by mapping it to a mode, showing a notice for open or WEP networks,
     * and recomputing passwordValid.
     */
    private AdapterView.OnItemSelectedListener securityItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent,
                                   View view,
                                   int position,
                                   long id) {
            // Position 0 leaves securityMode and securitySelected as they were, so the earlier
            // choice is kept.
            if (position != 0) {
                securitySpinner.requestFocus();
                securitySelected = true;
                // Recolours the collapsed spinner's shown row once a real type is picked.
                int color = getResources().getColor(R.color.commissioning_contenttext_color);
                ((TextView) parent.getChildAt(0)).setTextColor(color);

                // Positions run one ahead of the list indexes because row 0 is the header. For
                // example, position 3 gives WPA_AES_PSK, which is list index 2.
                switch (position) {
                    case 1:
                        securityMode = "Disabled";
                        break;
                    case 2:
                        securityMode = "WEP";
                        break;
                    case 3:
                        securityMode = "WPA_AES_PSK";
                        break;
                    case 4:
                        securityMode = "WPA_TKIP_PSK";
                        break;
                    case 5:
                        securityMode = "WPA2_AES_PSK";
                        break;
                    case 6:
                        securityMode = "WPA2_TKIP_PSK";
                        break;
                    case 7:
                        securityMode = "WPA2_MIXED_PSK";
                        break;
                }
            }
            if (securityMode != null) {
                if (securityMode.equals("Disabled")) {
                    popup = new FpPopupWithOneButton(getContext(), R.string.popup_OpenNetwork,
                            R.string.popup_OpenNetwork_contents, R.string.popup_button_OK,true);
                    Button okButton = (Button) popup.findViewById(R.id.fp_dialog_btn_positive);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                        }
                    });
                    popup.show();
                } else if (securityMode.equals("WEP")) {
                    popup = new FpPopupWithOneButton(getContext(), R.string.popup_OpenNetwork,
                            R.string.popup_WEPNetwork_contents, R.string.popup_button_OK, true);
                    Button okButton = (Button) popup.findViewById(R.id.fp_dialog_btn_positive);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                        }
                    });
                    popup.show();
                }
                // Unlike the list click, a secured type re-checks the password already typed,
                // so one of five or more characters still counts.
                if (securityMode.equals("Disabled")) {
                    passwordValid = true;
                } else {
                    passwordValid = passwordInput.getText().length() > 4;
                }
                updateNextButton();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
}
