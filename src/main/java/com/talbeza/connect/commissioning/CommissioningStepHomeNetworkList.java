package com.talbeza.connect.commissioning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.dataModel.WifiNetworkInfo;
import com.talbeza.commonframework.https.HttpsAsyncSocket;
import com.talbeza.commonframework.https.HttpsListener;
import com.talbeza.commonframework.https.HttpsResponse;
import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.commonframework.systemUtility.MobileUtilities;
import com.talbeza.commonframework.xmlParsers.NetworkListXmlParserHandler;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.MonogramConfig;
import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.selectList.NetworkListAdapter;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class CommissioningStepHomeNetworkList extends CommissioningAppCompatActivity {
    @BindView(R.id.commissioning_list)
    ListView homeNetListView;
    public NetworkListThread networkThread;
    private ArrayList<WifiNetworkInfo> networks;
    private ArrayAdapter<WifiNetworkInfo> networkAdapter;
    private FpPopupWithOneButton wepPopup;
    private FpPopupWithOneButton helpPopup;
    private PopupForWaiting waitingPopup;
    private String selectedSsid;
    private String selectedSecurity;
    public ArrayList<WifiNetworkInfo> parsedNetworks = null;
    private CommissioningSelectApplianceActivity.Appliance appliance = null;
    private HttpsListener networkListListener = new HttpsListener() {
        @Override
        public void onReceivedNetworkList(final HttpsResponse networkListResponse) {
            try {
                if ((networkListResponse.getStatusCode()).equals("200")) {
                    final String xmlResponse = networkListResponse.getData();
                    final String cleanedXml = stripInvalidXmlChars(xmlResponse);
                    parseNetworkList(cleanedXml);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onNetworksLoaded(parsedNetworks);
                        }
                    });
                    for (WifiNetworkInfo wifiNetwork : parsedNetworks) {
                    }
                }
            } catch (Exception e) {
                showConnectionError();
            }
        }

        // The socket hands a reply other than 200 (and a timeout or refused certificate) here.
        @Override
        public void onError(HttpsResponse response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (waitingPopup != null) {
                        waitingPopup.dismiss();
                        waitingPopup = null;
                    }
                }
            });
            showConnectionError();
        }
    };

    public CommissioningStepHomeNetworkList() {
        networks = new ArrayList<WifiNetworkInfo>();
        selectedSsid = "";
        selectedSecurity = "";
    }

    private void openOtherNetworkForm() {
        Intent i = new Intent(this, CommissioningStepOtherNetwork.class);
        startActivityForResult(i, 201);
        HttpsAsyncSocket.getInstance().removeListener();
    }

    private void openPasswordForm() {
        Intent i = new Intent(this, CommissioningStepHomeNetworkPassword.class);
        i.putExtra("securityType", selectedSecurity);
        startActivityForResult(i, 202);
        HttpsAsyncSocket.getInstance().removeListener();
    }

    // Removes characters that are not allowed in XML before parsing
    private String stripInvalidXmlChars(String xml) {
        return Pattern.compile("[^\\u0009\\u000A\\u000D -\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]+").matcher(xml)
                .replaceAll("");
    }

    private void parseNetworkList(String xml) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();

            SAXParser sp = spf.newSAXParser();
            NetworkListXmlParserHandler handler = new NetworkListXmlParserHandler();
            sp.parse(new InputSource(new StringReader(xml)), handler);

            this.parsedNetworks = handler.getResult();

            for (WifiNetworkInfo parsedNetwork : parsedNetworks) {
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    public void showConnectionError() {
        if (networkThread != null) {
            networkThread.stop();
        }

        Intent i = new Intent(this, CommissioningStep4of5ErrorActivity.class);

        startActivity(i);

        HttpsAsyncSocket.getInstance().removeListener();
    }

    public void setUpListView() {
        // define variables for adapters
        networkAdapter = new NetworkListAdapter(this, networks);
        homeNetListView.setAdapter(networkAdapter);

        // define onclick listener for listview items
        ListViewClick btnClick = new ListViewClick();
        homeNetListView.setOnItemClickListener(btnClick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 201:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String ssid = data.getStringExtra("ssid");
                        String securityType = data.getStringExtra("securityType");
                        String password = data.getStringExtra("routerPassword");

                        connectToNetwork(ssid, securityType, password);
                        return;
                    }
                }
                break;
            case 202:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String passowrd = data.getStringExtra("routerPassword");
                        connectToNetwork(selectedSsid, selectedSecurity, passowrd);
                        return;
                    }
                }
                break;
            case 1018:
                if (resultCode == 24) {
                    setResult(24);
                    finish();
                    return;
                }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (networkThread != null) {
            networkThread.stop();
        }

        ActivityTransitionEffect.applySlideRightTransition(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commissioning_home_network_list);

        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT == 17) {
            getWindow().setSoftInputMode(23);
        }

        LinearLayout linearLayoutSubHwading = findViewById(R.id.layout_sub_heading);
        ViewGroup.MarginLayoutParams linearLayoutSubHwadingParams = (ViewGroup.MarginLayoutParams) linearLayoutSubHwading.getLayoutParams();

        linearLayoutSubHwadingParams.setMargins(MobileUtilities.dpToPx(getApplicationContext(), 24),
                MobileUtilities.dpToPx(getApplicationContext(), 80), MobileUtilities.dpToPx(getApplicationContext(), 24),
                MobileUtilities.dpToPx(getApplicationContext(), 48));

        linearLayoutSubHwading.setLayoutParams(linearLayoutSubHwadingParams);

        ActivityTransitionEffect.applySlideLeftTransition(this);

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
        // keep the parent from scrolling while the list is being touched

        homeNetListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intrusect touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });


        if (MonogramConfig.enabled) {
            MonogramConfig.enabled = false;
        }

        homeNetListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        this.setNetworks((ArrayList<WifiNetworkInfo>) getIntent().getSerializableExtra(""));

        View refreshButton = findViewById(R.id.commissioning_button_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When the user clicks on the refresh button clear the current list
                // and ask for a new list
                networks.clear();
                networkAdapter.notifyDataSetChanged();
                switch (appliance) {
                    case Oven:
                    case ProRange:
                    case Dryer:
                    case SteamAssist:
                        waitingPopup = new PopupForWaiting(CommissioningStepHomeNetworkList.this, getString(R.string.popup_please_wait),
                                getString(R.string.communicating_with_your_appliance_));
                        break;
                    case ColumnB:
                    case WineColumn:
                    case ColumnSingle:
                    case DishDrawer:
                        waitingPopup = new PopupForWaiting(CommissioningStepHomeNetworkList.this, getString(R.string.popup_please_wait),
                                getString(R.string.communicating_with_appliance));
                        break;
                }

                waitingPopup.show();

                networkThread = new NetworkListThread();
                new Thread(networkThread).start();
            }
        });

        String ici = getResources().getString(R.string.cannot_find_home_network);
        SpannableString contentgss = new SpannableString(ici);

        Drawable as = getResources().getDrawable(R.drawable.vector_ic_help_outline);

        as.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width), getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width));

        int start = ici.indexOf( '@' );            // find '@'.
        contentgss.setSpan(new ImageSpan(as, ImageSpan.ALIGN_BASELINE),
                start,                     // Start of '@'.
                start + 1,                   // Include '@'.
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        contentgss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                helpPopup = new FpPopupWithOneButton(CommissioningStepHomeNetworkList.this, R.string.popup_HomeNetwork,
                        R.string.popup_HomeNetwork_contents, R.string.popup_button_OK, true);

                Button helpPopupCancelButton = (Button) helpPopup.findViewById(R.id.fp_dialog_btn_positive);
                helpPopupCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        helpPopup.dismiss();
                    }
                });
                helpPopup.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);

            }
        }, start, start+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        TextView HomeNetworkComesfirst = findViewById(R.id.commissioning_question);
        HomeNetworkComesfirst.setText(contentgss);
        HomeNetworkComesfirst.setMovementMethod(LinkMovementMethod.getInstance());

        networkAdapter = new NetworkListAdapter(this, networks);
        homeNetListView.setAdapter(networkAdapter);

        // define onclick listener for listview items
        ListViewClick btnClick = new ListViewClick();
        homeNetListView.setOnItemClickListener(btnClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        HttpsAsyncSocket.getInstance().removeListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        HttpsAsyncSocket.getInstance().addListener(networkListListener);
    }

    private void setNetworks(ArrayList<WifiNetworkInfo> networks) {
        if (networks == null) {
            networks = new ArrayList<WifiNetworkInfo>();
        }

        this.networks = (ArrayList<WifiNetworkInfo>) networks.clone();

        WifiNetworkInfo other = new WifiNetworkInfo(MonogramApplication.getInstance().getString(R.string.other), "");

        this.networks.add(other);
    }

    public void onNetworksLoaded(ArrayList<WifiNetworkInfo> networks) {
        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }

        this.setNetworks(networks);
        this.setUpListView();

        networkAdapter.notifyDataSetChanged();
    }

    private void connectToNetwork(String ssid, String security, String password) {

        Intent intent = new Intent(CommissioningStepHomeNetworkList.this, CommissioningConnectingActivity.class);
        intent.putExtra("ssid", ssid);
        intent.putExtra("securityType", security);
        intent.putExtra("routerPassword", password);

        if (appliance != CommissioningSelectApplianceActivity.Appliance.Oven) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            startActivityForResult(intent, 1018);
        }

        HttpsAsyncSocket.getInstance().removeListener();
    }

    /*
     * When a list item is clicked check if you shoudl show the popup (if WEP or an open network was selected).
     * Open the next screen.
     */
    private class ListViewClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Get the checkbox tagged on the list item currently clicked
            CheckBox selectedCheckBox = (CheckBox) view.getTag(R.id.selected);
            // Reset all checkboxes as unselected
            for (int i = 0; i < networkAdapter.getCount(); i++) {
                networkAdapter.getItem(i).setSelected(false);
            }

            // Set this item as selected in the adapter and notify that it has changed
            networkAdapter.getItem(position).setSelected(true);
            networkAdapter.notifyDataSetChanged();

            selectedSsid = networkAdapter.getItem(position).getSsid();
            selectedSecurity = networkAdapter.getItem(position).getSecurityMode();

            if (selectedSsid.equals(MonogramApplication.getInstance().getString(R.string.other))) {
                openOtherNetworkForm();
            } else if (selectedSecurity.equals("WEP")) {
                wepPopup = new FpPopupWithOneButton(CommissioningStepHomeNetworkList.this, R.string.popup_OpenNetwork,
                        R.string.popup_WEPNetwork_contents, R.string.popup_button_OK, false);

                Button wepPopupCancelButton = (Button) wepPopup.findViewById(R.id.fp_dialog_btn_positive);
                wepPopupCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        wepPopup.dismiss();
                        openPasswordForm();
                    }
                });
                wepPopup.show();
            } else if (selectedSecurity.equals("Disabled")) {
                PopupWithTwoButton pwtb = new PopupWithTwoButton(CommissioningStepHomeNetworkList.this, R.string.popup_OpenNetwork,
                        R.string.popup_NonSecureNetwork_contents, R.string.popup_button_OK, R.string.Cancel, new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        connectToNetwork(selectedSsid, selectedSecurity, "");
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                });
                pwtb.show();
            } else {
                openPasswordForm();
            }
        }
    }

    private class NetworkListThread implements Runnable {
        /*
         * This thread repeats the network list request until it is sent,
         * for at most three attempts.
         * */
        private volatile boolean running = true;
        private volatile Thread worker;

        public void stop() {
            running = false;
            Thread w = worker;
            if (w != null) {
                w.interrupt();
            }
        }

        @Override
        public void run() {
            worker = Thread.currentThread();
            try {
                boolean success = false;

                int retryAttempts = 3;

                while (retryAttempts > 0 && running) {
                    if (!success) {
                        String password = DataManager.LoadDataFromLocal(
                                CommissioningStepHomeNetworkList.this.getApplicationContext(), "ACMPWD");

                        success = HttpsAsyncSocket.getInstance().sendHttpsRequest("GET", "networks", password, "");
                    }

                    if (success) {
                        break;
                    }

                    retryAttempts--;
                    Thread.sleep(1000);
                }

                if (!success) {
                    showConnectionError();
                }
            } catch (Exception e) {
            }
        }
    }
}
