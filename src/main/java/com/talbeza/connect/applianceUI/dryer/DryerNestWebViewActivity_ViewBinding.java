/*
 * Connects the WebView and loading-indicator fields of DryerNestWebViewActivity to views in its
 * layout, and wires a touch listener and an exit click. The one-argument constructor searches from
 * the window decor view, so it must run after the content view is set. unbind nulls both fields
 * and detaches both listeners, and it throws if called twice.
 */
package com.talbeza.connect.applianceUI.dryer;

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

public class DryerNestWebViewActivity_ViewBinding implements Unbinder {
  private DryerNestWebViewActivity target;

  private View webViewTouchView;

  private View exitButtonView;

  @UiThread
  public DryerNestWebViewActivity_ViewBinding(DryerNestWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The lint suppression covers the touch listener below, which never calls performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public DryerNestWebViewActivity_ViewBinding(DryerNestWebViewActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.webview_nest, "field 'webView' and method 'onTouchWebView'");
    target.webView = Utils.castView(view, R.id.webview_nest, "field 'webView'", WebView.class);
    webViewTouchView = view;
    // The touch result comes straight from onTouchWebView, so while isLoading is true the listener
    // consumes the event and the WebView does not process it.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchWebView();
      }
    });
    // The loading icon is bound as a plain View because the activity only changes its visibility.
    target.loadingIcon = Utils.findRequiredView(source, R.id.loading_icon, "field 'loadingIcon'");
    view = Utils.findRequiredView(source, R.id.button_exit, "method 'onClickButtonExit'");
    exitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DryerNestWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.loadingIcon = null;

    // The touch listener is detached as well as the click listener; otherwise the WebView would
    // keep calling into the cleared activity.
    webViewTouchView.setOnTouchListener(null);
    webViewTouchView = null;
    exitButtonView.setOnClickListener(null);
    exitButtonView = null;
  }
}
