/*
 * Binds the Nest web view activity's WebView, loading icon and exit button into the activity and
 * routes touch and click events to its methods; unbind undoes this once.
 */
package com.talbeza.connect.applianceUI.oven;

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

public class OvenNestWebViewActivity_ViewBinding implements Unbinder {
    private OvenNestWebViewActivity target;

    private View viewWebView;

    private View viewButtonExit;

    @UiThread
    public OvenNestWebViewActivity_ViewBinding(OvenNestWebViewActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The touch listener below never calls performClick, which this lint suppression covers.
     */
    @SuppressLint("ClickableViewAccessibility")
    @UiThread
    public OvenNestWebViewActivity_ViewBinding(final OvenNestWebViewActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.webview_nest, "field 'webView' and method 'onTouchWebView'");
        target.webView = Utils.castView(view, R.id.webview_nest, "field 'webView'", WebView.class);
        viewWebView = view;
        // Returning true consumes the event before the WebView sees it. While onTouchWebView
        // reports a page load in progress (true), touches are swallowed; once it returns false,
        // the WebView handles them normally.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onTouchWebView();
            }
        });
        // Kept as a plain View, so no type check is applied.
        target.loadingIcon = Utils.findRequiredView(source, R.id.loading_icon, "field 'loadingIcon'");
        view = Utils.findRequiredView(source, R.id.button_exit, "method 'onClickButtonExit'");
        viewButtonExit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickButtonExit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OvenNestWebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.loadingIcon = null;

        viewWebView.setOnTouchListener(null);
        viewWebView = null;
        viewButtonExit.setOnClickListener(null);
        viewButtonExit = null;
    }
}
