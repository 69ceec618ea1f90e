/*
 * Binds DishwasherDRSWebViewActivity's WebView, loading icon and exit button. It hooks a touch
 * listener on the WebView and a click listener on the exit button to the activity's methods.
 * unbind clears both the fields and the listeners and may run only once.
 */
package com.talbeza.connect.applianceUI.dishwasher;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;
import com.talbeza.connect.viewUtility.StyledButton;

public class DishwasherDRSWebViewActivity_ViewBinding implements Unbinder {
  private DishwasherDRSWebViewActivity target;

  private View webViewTouchListenerView;

  private View buttonExitView;

  @UiThread
  public DishwasherDRSWebViewActivity_ViewBinding(DishwasherDRSWebViewActivity target) {
    // Binding an activity directly searches its window's decor view for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public DishwasherDRSWebViewActivity_ViewBinding(final DishwasherDRSWebViewActivity target,
      View source) {
    this.target = target;

    View view = Utils.findRequiredView(source, R.id.webview_drs, "field 'webView' and method 'onTouchWebView'");
    target.webView = Utils.castView(view, R.id.webview_drs, "field 'webView'", WebView.class);
    webViewTouchListenerView = view;
    // The listener returns whatever onTouchWebView returns, so the activity decides for each event
    // whether the touch is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouchWebView();
      }
    });
    // Bound as a plain View, since only its visibility is changed.
    target.loadingIcon = Utils.findRequiredView(source, R.id.loading_icon, "field 'loadingIcon'");
    view = Utils.findRequiredView(source, R.id.button_exit, "field 'buttonExit' and method 'onClickButtonExit'");
    target.buttonExit = Utils.castView(view, R.id.button_exit, "field 'buttonExit'", StyledButton.class);
    buttonExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickButtonExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DishwasherDRSWebViewActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.webView = null;
    target.loadingIcon = null;
    target.buttonExit = null;

    // Detaching both listeners drops the anonymous handlers, which hold the activity.
    webViewTouchListenerView.setOnTouchListener(null);
    webViewTouchListenerView = null;
    buttonExitView.setOnClickListener(null);
    buttonExitView = null;
  }
}
