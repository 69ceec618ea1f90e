/*
 * Runs an OAuth authorization-code sign-in inside a WebView. onCreate clears cookies, generates a
 * random state, builds the authorization URL from GlobalConfig values and loads it.
 * MyWebViewClient checks each page start. A URL with a non-empty code and the matching state puts
 * the code into WelcomeActivity.refreshToken and finishes the activity. A non-empty error
 * parameter finishes it without a code. signInDone stops these checks after a successful capture.
 */
package com.talbeza.connect.account;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.utility.LocaleHelper;

import java.security.SecureRandom;
import java.util.Random;

// This class implements the web view to start the OAuth browser session
@SuppressLint("SetJavaScriptEnabled")
public class ExternalSignInActivity extends Activity {

  private WebView webView;
  private ProgressBar progressBar;
  /**
   * Set only after a code has been accepted, so later redirects are not parsed again.
   */
  private boolean signInDone;
  private String oauthState = "";


  /**
   * Wraps the base context with LocaleHelper so this screen's resources follow the app's chosen
   * locale.
   */
  protected void attachBaseContext(Context newBase) {
    Context context=LocaleHelper.applyLocale(newBase);
    super.attachBaseContext(context);

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    signInDone = false;

    this.setContentView(R.layout.activity_webview);
    // Clearing all cookies means the provider's sign-in page starts without an earlier session.
    CookieManager.getInstance().removeAllCookie();

    progressBar = (ProgressBar)findViewById(R.id.progress_loading);
    progressBar.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);

    webView = (WebView)findViewById(R.id.webview);
    webView.setWebViewClient(new MyWebViewClient());

    // Generate an oauthState for identifying the session
    oauthState = generateOauthState();

    // encodedAuthority takes the host string unchanged, while appendQueryParameter encodes each
    // value.
    Uri uri = new Uri.Builder()
        .scheme("https")
        .encodedAuthority(GlobalConfig.getAccountsHost())
        .path(GlobalConfig.getAuthPath())
        .appendQueryParameter("client_id", GlobalConfig.getClientId())
        .appendQueryParameter("redirect_uri", GlobalConfig.getOauthRedirect())
        .appendQueryParameter("response_type", "code")
        .appendQueryParameter("access_type", "offline")
        .appendQueryParameter("state", oauthState)
        .build();

    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    // The WebView will not offer to remember passwords typed into the sign-in form.
    webSettings.setSavePassword(false);

    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
      }
    });

    webView.loadUrl(uri.toString());
  }

  // Generates a random 10-letter state string
  public String generateOauthState() {
    // nextFloat is in [0, 1), so multiplying by 52 and truncating gives an index from 0 to 51. For
    // example, 0.5 gives 26, which is 'a'.
    final StringBuilder sb = new StringBuilder();
    final String CHARACTERS =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    Random random = new SecureRandom();
    while (sb.length() < 10) {
      sb.append(CHARACTERS.charAt((int) (random.nextFloat() * CHARACTERS.length())));
    }
    return sb.toString();
  }

  private class MyWebViewClient extends WebViewClient {
    public void onPageFinished(WebView webView, String url) {
      super.onPageFinished(webView, url);
      progressBar.setVisibility(View.GONE);
    }

    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
      progressBar.setVisibility(View.VISIBLE);
      if (!signInDone) {
        Uri uri = Uri.parse(url);
        String authCode = uri.getQueryParameter("code");
        String authError = uri.getQueryParameter("error");
        String returnedState = uri.getQueryParameter("state");
        // The state must be non-empty and equal to the one sent. A code with a different state
        // neither finishes the activity nor records the code.
        if ((authCode != null && !authCode.isEmpty())
            && !oauthState.isEmpty() && oauthState.equals(returnedState)) {
          WelcomeActivity.refreshToken = authCode;
          // Returning here skips super.onPageStarted for the redirect that carried the code.
          finish();
          signInDone = true;
          return;
        } else if (authError != null && !authError.isEmpty()) {
          // On an error the activity finishes with signInDone left false and no refresh token set.
          finish();
          signInDone = false;
        }
      }
      super.onPageStarted(webView, url, bitmap);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      // On API 23 and later the error is also forwarded to the older overload, so both paths reach
      // one handler.
      onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // mailto links go to an email app via ACTION_SENDTO. Every other URL is loaded in this
      // WebView, and returning true tells the WebView the load was handled here.
      if(url.startsWith("mailto:")) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        startActivity(intent);
        return true;
      }
      view.loadUrl(url);
      return true;
    }
  }
}
