/*
 * Binds TroubleShootingFragment to its inflated layout: the constructor stores the two labels, two
 * content layouts and two arrow buttons in the fragment's fields, wires four buttons to the
 * fragment's click methods and loads the expand and pull-in drawables. unbind nulls those fields,
 * removes the four listeners and throws if called a second time. The arrow buttons serve both as
 * fields and as click targets, so each is found once and then cast.
 */
package com.talbeza.connect.applianceUI.gascooktop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class TroubleShootingFragment_ViewBinding implements Unbinder {
  private TroubleShootingFragment target;

  /**
   * These four views are kept only so unbind can remove their click listeners.
   */
  private View viewFlashExpand;

  private View viewRemoveAppliance;

  private View viewNoWifiExpand;

  private View viewReconnectWifi;

  @UiThread
  public TroubleShootingFragment_ViewBinding(final TroubleShootingFragment target, View source) {
    this.target = target;

    View view;
    target.flashTextLabel = Utils.findRequiredViewAsType(source, R.id.flash_text_label, "field 'flashTextLabel'", TextView.class);
    // Found once as a plain View for the listener, then cast to ImageView for the field; castView
    // fails if the view is of another type.
    view = Utils.findRequiredView(source, R.id.flash_expand_button, "field 'flashLabelIcon' and method 'toggleFlashErrorDescriptions'");
    target.flashLabelIcon = Utils.castView(view, R.id.flash_expand_button, "field 'flashLabelIcon'", ImageView.class);
    viewFlashExpand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleFlashErrorDescriptions();
      }
    });
    // Content layouts are stored as plain View, so any view type in the layout is accepted.
    target.flashContentLayout = Utils.findRequiredView(source, R.id.flash_content_layout, "field 'flashContentLayout'");
    target.noWifiTextLabel = Utils.findRequiredViewAsType(source, R.id.no_wifi_text_label, "field 'noWifiTextLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.no_wifi_expand_button, "field 'noWifiLabelIcon' and method 'toggleFNoWifiErrorDescriptions'");
    target.noWifiLabelIcon = Utils.castView(view, R.id.no_wifi_expand_button, "field 'noWifiLabelIcon'", ImageView.class);
    viewNoWifiExpand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleFNoWifiErrorDescriptions();
      }
    });
    target.noWifiContentLayout = Utils.findRequiredView(source, R.id.no_wifi_content_layout, "field 'noWifiContentLayout'");
    // Buttons bound only to a method get no fragment field; only this class keeps them.
    view = Utils.findRequiredView(source, R.id.remove_appliance_button, "method 'onRemoveApplianceButtonClicked'");
    viewRemoveAppliance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveApplianceButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.reconnect_wifi_button, "method 'onReconnectWifiButtonClicked'");
    viewReconnectWifi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReconnectWifiButtonClicked();
      }
    });

    Context context = source.getContext();
    // ContextCompat.getDrawable loads the vector icons from the source view's context on any
    // supported API level.
    target.expandIcon = ContextCompat.getDrawable(context, R.drawable.vector_ic_expand_more_24dp);
    target.pullInIcon = ContextCompat.getDrawable(context, R.drawable.vector_ic_expand_less_24dp);
  }

  @Override
  @CallSuper
  public void unbind() {
    TroubleShootingFragment target = this.target;
    // target is cleared on the first call, so a repeated unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flashTextLabel = null;
    target.flashLabelIcon = null;
    target.flashContentLayout = null;
    target.noWifiTextLabel = null;
    target.noWifiLabelIcon = null;
    target.noWifiContentLayout = null;

    // Clearing the listeners drops their hold on the fragment, which each anonymous handler
    // captures through target.
    viewFlashExpand.setOnClickListener(null);
    viewFlashExpand = null;
    viewNoWifiExpand.setOnClickListener(null);
    viewNoWifiExpand = null;
    viewRemoveAppliance.setOnClickListener(null);
    viewRemoveAppliance = null;
    viewReconnectWifi.setOnClickListener(null);
    viewReconnectWifi = null;
  }
}
