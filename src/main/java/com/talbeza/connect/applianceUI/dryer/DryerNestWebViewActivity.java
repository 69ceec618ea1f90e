/*
 * Hosts a WebView that runs the Nest sign-in page and returns the user to DryerMainActivity when
 * that flow ends. onCreate binds the views, installs MyWebViewClient and then calls loadNestUrl,
 * which builds an https URL from GlobalConfig values and the pending token. The client checks each
 * navigation. A URL whose scheme and authority match the Nest scheme ends the flow: response code
 * 200 or 204 returns at once, and any other code shows an error popup first. Every other URL loads
 * in the same WebView. The isLoading flag is set when a page starts and cleared when it finishes
 * or the user exits, and it decides whether touches on the WebView are swallowed.
 */
package com.talbeza.connect.applianceUI.dryer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;

public class DryerNestWebViewActivity extends Activity {

    /**
     * True between onPageStarted and onPageFinished; onTouchWebView returns it, so touches are
     * consumed while a page loads.
     */
    private boolean isLoading = false;
    private FpPopupWithOneButton errorPopup;
    @BindView(R.id.webview_nest)
    WebView webView;
    @BindView(R.id.loading_icon)
    View loadingIcon;

    private void loadNestUrl() {

        // appendQueryParameter encodes the mobile and id_token values, while encodedAuthority
        // takes the host text as given, so GlobalConfig must supply it already encoded.
        Uri authorizeUrl = new Uri.Builder().scheme("https")
                .encodedAuthority(GlobalConfig.getNestHost())
                .path(GlobalConfig.getLoginPath())
                .appendQueryParameter("mobile", GlobalConfig.getNestScheme())
                .appendQueryParameter("id_token", GlobalConfig.pendingToken).build();
        webView.loadUrl(authorizeUrl.toString());
    }

    @Override
    protected void attachBaseContext(Context mContext) {
        // Wrapping the base context applies the app locale before any resources are read, so
        // layout and popup strings resolve in that locale.
        super.attachBaseContext(LocaleHelper.applyLocale(mContext));
    }

    @OnClick(R.id.button_exit)
    public void onClickButtonExit() {
        // The load is stopped and the flag cleared before leaving, so no page still in flight
        // keeps the loading state.
        webView.stopLoading();
        isLoading = false;
        returnToDryerMain();
    }

    // The physical back button is disabled; the user leaves through the exit button
    // or when the web flow finishes.
    @Override
    public void onBackPressed() {
        //empty disabling the physical back button.
    }


    //Loads the initial webview nest page.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dryer_nest_webview);
        ButterKnife.bind(this);

        // The client is installed before the first load, so every later navigation from the
        // sign-in page goes through MyWebViewClient.
        webView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        loadNestUrl();
    }

    // Touches are consumed while a page is loading.
    @OnTouch(R.id.webview_nest)
    public boolean onTouchWebView() {
        // Returning true from an OnTouch handler marks the event as consumed, so the WebView never
        // sees it.
        return isLoading;
    }


    public void returnToDryerMain() {
        // The activity's own intent is reused, so its extras travel to DryerMainActivity.
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing DryerMainActivity in the
        // task, including this one.
        Intent intent = getIntent();
        intent.setClass(this, DryerMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    class MyWebViewClient extends WebViewClient {
        //If the webview is redirected to the app's nest scheme with a 200 or 204 response code
        //then it needs to return to the DryerMainActivity; any other code shows an error popup.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme() + "://" + uri.getAuthority();
            if (scheme.equals(GlobalConfig.getNestScheme())) {
                // String.valueOf turns a missing responseCode parameter into the text "null",
                // which falls through to the error case.
                switch (String.valueOf(uri.getQueryParameter("responseCode"))) {
                    case "200":
                        returnToDryerMain();
                        break;
                    case "204":
                        returnToDryerMain();
                        break;
                    default:
                        // The message id is resolved by name through RegionHelper rather than
                        // through a fixed R constant.
                        errorPopup = new FpPopupWithOneButton(DryerNestWebViewActivity.this, R.string.popup_oops, RegionHelper.getResourceId(DryerNestWebViewActivity.this, "string", "popup_error_somethingwentwrong"), R.string.popup_button_OK, false);
                        Button btn = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
                        // The OK button both dismisses the popup and leaves, so the error path
                        // also ends at DryerMainActivity.
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                errorPopup.dismiss();
                                returnToDryerMain();
                            }
                        });
                        errorPopup.show();

                        break;
                }
            } else {
                // Other URLs are loaded manually here; together with the true returned below, the
                // WebView never handles a navigation on its own.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The spinner and the flag are shown and set together and are cleared together in
            // onPageFinished, so the touch blocking matches what the user sees.
            loadingIcon.setVisibility(View.VISIBLE);
            isLoading = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingIcon.setVisibility(View.GONE);
            isLoading = false;

        }

    }
}
