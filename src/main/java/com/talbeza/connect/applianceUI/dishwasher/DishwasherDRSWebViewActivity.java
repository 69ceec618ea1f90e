/*
 * Shows the dishwasher DRS web flow in a WebView and returns to DishwasherMainActivity when the
 * flow ends. onCreate picks a page from the "mode" extra. "setup" and "manage" load different
 * paths on the DRS host, built from the appliance's JID, its model number and global config
 * values, and any other mode goes straight to the main screen. The WebView client tracks page
 * loads to show a spinner and block touches, and it intercepts every navigation so that a redirect
 * to the app's DRS scheme or a 204 response code ends the flow. Every way out first stores a
 * per-appliance skip flag, except the direct jump for an unknown mode.
 */
package com.talbeza.connect.applianceUI.dishwasher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.StyledButton;

public class DishwasherDRSWebViewActivity extends Activity {
    @BindView(R.id.loading_icon)
    View loadingIcon;
    @BindView(R.id.button_exit)
    StyledButton buttonExit;
    @BindView(R.id.webview_drs)
    WebView webView;

    private FpPopupWithOneButton popup;
    /**
     * True between onPageStarted and onPageFinished, and cleared by openMainScreen; onTouchWebView
     * returns it, so touches are swallowed while a page loads.
     */
    private boolean pageLoading = false;
    private boolean backNavigationEnabled = true;

    @Override
    protected void attachBaseContext(Context context) {
        // The context passes through LocaleHelper.applyLocale before it becomes the base, so
        // resource lookups go through the context it returns.
        super.attachBaseContext(LocaleHelper.applyLocale(context));
    }

    @Override
    public void onBackPressed() {
        // Because super is never called, a back press never closes the activity. It only steps
        // back in the web history, and does nothing when that is disabled or empty.
        if (backNavigationEnabled && webView.canGoBack()) {
            webView.goBack();
        }
    }

    @OnClick(R.id.button_exit)
    public void onClickButtonExit() {
        Intent intent = getIntent();
        String jid = intent.getStringExtra("SelectedJid");
        // Exit counts as skipping setup: the flag is stored and the main screen opens.
        storeSetupSkip(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishwasher_drs_webview);
        ButterKnife.bind(this);
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        Intent intent = getIntent();
        String mode = intent.getStringExtra("mode");
        buttonExit.setText(MonogramApplication.getInstance().getString(R.string.exit));
        if("setup".equals(mode)) {
            loadSetupPage();
        } else if("manage".equals(mode)) {
            loadManagePage();
        } else {
            openMainScreen();
        }
    }

    @OnTouch(R.id.webview_drs)
    public boolean onTouchWebView() {
        // Returning true consumes the touch, so the page cannot be used while it is loading.
        return pageLoading;
    }

    private void loadSetupPage() {
        Intent intent = getIntent();
        String jid = intent.getStringExtra("SelectedJid");
        // The MAC is the JID's first 12 characters in upper case, so a JID starting "a1b2c3d4e5f6"
        // gives "A1B2C3D4E5F6"; a JID shorter than 12 characters throws here.
        String mac = jid.substring(0, 12).toUpperCase();
        String model = ApplianceMangerKt.Companion.getInstance().getModelNumber(jid);
        // The "mobile" parameter carries the app's DRS scheme, the same value
        // shouldOverrideUrlLoading compares redirects against; loadManagePage builds the same
        // query on the /drs/manage path.
        Uri drsUrl = new Uri.Builder().scheme("https")
                .encodedAuthority(GlobalConfig.getDrsHost())
                .path("/drs/teaser")
                .appendQueryParameter("mac", mac)
                .appendQueryParameter("model", model)
                .appendQueryParameter("mobile", GlobalConfig.getDrsScheme())
                .appendQueryParameter("id_token", GlobalConfig.pendingToken)
                .build();
        webView.loadUrl(drsUrl.toString());
    }

    private void loadManagePage() {
        Intent intent = getIntent();
        String jid = intent.getStringExtra("SelectedJid");
        String mac = jid.substring(0, 12).toUpperCase();
        String model = ApplianceMangerKt.Companion.getInstance().getModelNumber(jid);
        Uri drsUrl = new Uri.Builder().scheme("https")
                .encodedAuthority(GlobalConfig.getDrsHost())
                .path("/drs/manage")
                .appendQueryParameter("mac", mac)
                .appendQueryParameter("model", model)
                .appendQueryParameter("mobile", GlobalConfig.getDrsScheme())
                .appendQueryParameter("id_token", GlobalConfig.pendingToken)
                .build();
        webView.loadUrl(drsUrl.toString());
    }

    private void storeSetupSkip(boolean drsSetupSkip) {
        Intent intent = getIntent();
        String jid = intent.getStringExtra("SelectedJid");
        // The key is the JID with "drsSetupSkip" appended, so each appliance keeps its own flag,
        // stored as the string "true" or "false".
        DataManager.StoreDataToLocal(this.getBaseContext(), jid + "drsSetupSkip", String.valueOf(drsSetupSkip));
        openMainScreen();
    }

    public void openMainScreen() {
        webView.stopLoading();
        this.pageLoading = false;
        Intent intent = getIntent();
        // Reuses the launching intent, so its extras such as SelectedJid reach
        // DishwasherMainActivity; CLEAR_TOP removes activities above an existing instance of it.
        intent.setClass(this, DishwasherMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
    }

    /**
     * An inner class, so it updates the activity's loading icon and flags directly.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingIcon.setVisibility(View.GONE);
            pageLoading = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // disable going back while on the Amazon sign-in page
            // other pages on the website can be navigated using the back button
            if(url.startsWith("https://www.amazon.com/ap/signin")) {
                backNavigationEnabled = false;
            } else {
                backNavigationEnabled = true;
            }

            loadingIcon.setVisibility(View.VISIBLE);
            pageLoading = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);

            // The app's scheme is matched on scheme plus "://" plus authority, so the path and
            // query are ignored.
            if((uri.getScheme() + "://" + uri.getAuthority()).equals(GlobalConfig.getDrsScheme())) {
                // redirect back to the app's scheme: 200 and 204 finish the setup, anything else shows an error
                String resp = uri.getQueryParameter("responseCode");
                // A missing responseCode becomes an empty string and so takes the error branch.
                switch(resp == null ? "" : resp) {
                    case "200":
                    case "204":
                        storeSetupSkip(true);
                        break;
                    default:
                        popup = new FpPopupWithOneButton(DishwasherDRSWebViewActivity.this, R.string.popup_oops,
                                RegionHelper.getResourceId(DishwasherDRSWebViewActivity.this, "string", "popup_error_somethingwentwrong"),
                                R.string.popup_button_OK, false);
                        // The OK button's listener is replaced so that dismissing the error still
                        // stores the skip flag and leaves for the main screen.
                        Button button_action = (Button) popup.findViewById(R.id.fp_dialog_btn_positive);
                        button_action.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                popup.dismiss();
                                storeSetupSkip(true);
                            }
                        });
                        popup.show();
                        break;
                }
            } else {
                String resp = uri.getQueryParameter("responseCode");
                // On other hosts only a 204 code ends the flow; anything else, including 200, is
                // loaded in this WebView.
                if(resp != null) {
                    switch (resp) {
                        case "204":
                            storeSetupSkip(true);
                            break;
                        default:
                            view.loadUrl(url);
                            break;
                    }
                } else {
                    view.loadUrl(url);
                }
            }
            // Returning true tells the WebView not to load the URL itself; each branch above
            // either leaves the screen or loads the URL explicitly.
            return true;
        }

    }
}
