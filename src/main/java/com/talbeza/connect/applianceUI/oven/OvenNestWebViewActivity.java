package com.talbeza.connect.applianceUI.oven;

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
import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;

/**
 * Hosts the Nest sign-in page. It leaves for OvenMainActivity once the page redirects to the app's
 * Nest scheme, or when the user taps exit.
 */
public class OvenNestWebViewActivity extends Activity {

    @BindView(R.id.webview_nest)
    WebView webView;

    @BindView(R.id.loading_icon)
    View loadingIcon;

    private FpPopupWithOneButton errorPopup;

    /**
     * True from onPageStarted until onPageFinished or exit. Touches on the web view are swallowed
     * while it is set.
     */
    private boolean isPageLoading = false;

    /**
     * Creates the url and loads webView with the appropriate url
     */
    private void loadNestWebPage() {
        // The mobile parameter carries the same scheme value that shouldOverrideUrlLoading
        // compares redirects against. The builder URL-encodes both query values.
        Uri url = new Uri.Builder()
                .scheme("https")
                .encodedAuthority(GlobalConfig.getNestHost())
                .path(GlobalConfig.getLoginPath())
                .appendQueryParameter("mobile", GlobalConfig.getNestScheme())
                .appendQueryParameter("id_token", GlobalConfig.pendingToken)
                .build();

        webView.loadUrl(url.toString());
    }

    @Override
    protected void attachBaseContext(Context newBase){
        // Applied before onCreate, so the layout and the popup strings resolve against the context
        // LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * @return true if the page is actively loading, false otherwise
     */
    @OnTouch(R.id.webview_nest)
    public boolean onTouchWebView() {
        // Returning true consumes the event, so the web view ignores taps and scrolls while a page
        // is loading.
        return isPageLoading;
    }

    /**
     * Contains customizations of the webView
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingIcon.setVisibility(View.GONE);
            isPageLoading = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingIcon.setVisibility(View.VISIBLE);
            isPageLoading = true;
        }

        /**
         * Called when a link is clicked on the webpage.
         * If the url redirects to the scheme defined in GlobalConfig,
         * we stop loading the webpage and read the response code from the url.
         * For response codes 200 and 204 we return to the oven main screen;
         * for any other code an error popup is shown first.
         * If the url does not redirect to the specified scheme url, simply load the new url.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String schemaPart = uri.getScheme() + "://" + uri.getAuthority();

            if (schemaPart.equals(GlobalConfig.getNestScheme())) {
                // 200 and 204 both count as success. Any other code shows the popup, and the
                // return to the main screen waits until OK is tapped.
                switch (String.valueOf(uri.getQueryParameter("responseCode"))) {
                    case "200":
                        returnToOvenMain();
                        break;
                    case "204":
                        returnToOvenMain();
                        break;
                    default:
                        errorPopup = new FpPopupWithOneButton(OvenNestWebViewActivity.this, R.string.popup_oops,
                                            RegionHelper.getResourceId(OvenNestWebViewActivity.this, "string", "popup_error_somethingwentwrong"),
                                            R.string.popup_button_OK, false);
                        ((Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        errorPopup.dismiss();
                                        returnToOvenMain();
                                    }
                                });
                        errorPopup.show();
                }
            } else {
                // Other URLs load in this same web view. Returning true below keeps the default
                // handling from also running.
                view.loadUrl(url);

            }

            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_oven_nest_webview);
        ButterKnife.bind(this);

        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        loadNestWebPage();
    }

    /**
     * Stops loading the page and returns to the oven main screen
     */
    @OnClick(R.id.button_exit)
    public void onClickButtonExit() {
        webView.stopLoading();
        isPageLoading = false;
        returnToOvenMain();
    }

    /**
     * Returns the oven to oven main screen
     */
    public void returnToOvenMain(){
        // Reuses the launching intent, keeping its extras, and only changes the target class.
        Intent intent = getIntent();
        intent.setClass(this, OvenMainActivity.class);
        // If OvenMainActivity is already in the task, this activity and any others above it are
        // closed instead of stacking a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Intentionally left blank: the user cannot back out of this screen.
    }
}
