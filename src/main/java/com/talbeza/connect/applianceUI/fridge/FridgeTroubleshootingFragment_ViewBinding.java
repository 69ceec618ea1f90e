/*
 * Wires a FridgeTroubleshootingFragment to its inflated layout. The constructor looks up four
 * views into the fragment's fields and attaches debounced click listeners to four more views, each
 * forwarding to one of the fragment's handler methods. The listener views are kept in this
 * object's own fields so unbind() can detach the listeners and drop every reference it set.
 * unbind() may run only once; a second call throws.
 */
package com.talbeza.connect.applianceUI.fridge;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class FridgeTroubleshootingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); a null value marks the bindings as already released.
   */
  private FridgeTroubleshootingFragment target;

  private View viewHeaderLedFlashing;

  private View viewHeaderLedOff;

  private View viewButtonRemoveFlashCat;

  private View viewButtonRemoveSolidCat;

  @UiThread
  public FridgeTroubleshootingFragment_ViewBinding(final FridgeTroubleshootingFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, naming the quoted field in its
    // message, so a layout missing any of these ids fails here instead of leaving a null field.
    target.layoutLedFlasing = Utils.findRequiredView(source, R.id.troubleshooting_led_flashing_content, "field 'layoutLedFlasing'");
    target.layoutLedOff = Utils.findRequiredView(source, R.id.troubleshooting_led_off_content, "field 'layoutLedOff'");
    target.imageExpandFlashing = Utils.findRequiredViewAsType(source, R.id.image_led_flashing_toggle, "field 'imageExpandFlashing'", ImageView.class);
    target.imageExpandOff = Utils.findRequiredViewAsType(source, R.id.image_led_off_toggle, "field 'imageExpandOff'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.header_led_flashing, "method 'onClickLedFlashing'");
    viewHeaderLedFlashing = view;
    // DebouncingOnClickListener ignores repeat clicks that come in before it re-enables itself, so
    // a fast double tap on the header calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLedFlashing();
      }
    });
    view = Utils.findRequiredView(source, R.id.header_led_off, "method 'onClickLedOff'");
    viewHeaderLedOff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLedOff();
      }
    });
    // The remove_flash_cat button forwards to onClickReconnectWifi and remove_solid_cat to
    // onClickReinstall; the pairing comes from these calls, not from the id names.
    view = Utils.findRequiredView(source, R.id.button_remove_flash_cat, "method 'onClickReconnectWifi'");
    viewButtonRemoveFlashCat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickReconnectWifi();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_remove_solid_cat, "method 'onClickReinstall'");
    viewButtonRemoveSolidCat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickReinstall();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FridgeTroubleshootingFragment target = this.target;
    // Copying target into a local lets this check reject a second unbind, which would otherwise
    // reach the already nulled listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutLedFlasing = null;
    target.layoutLedOff = null;
    target.imageExpandFlashing = null;
    target.imageExpandOff = null;

    // Each listener is removed before its view field is nulled, because each anonymous listener
    // captures the fragment and would keep it reachable through the view.
    viewHeaderLedFlashing.setOnClickListener(null);
    viewHeaderLedFlashing = null;
    viewHeaderLedOff.setOnClickListener(null);
    viewHeaderLedOff = null;
    viewButtonRemoveFlashCat.setOnClickListener(null);
    viewButtonRemoveFlashCat = null;
    viewButtonRemoveSolidCat.setOnClickListener(null);
    viewButtonRemoveSolidCat = null;
  }
}
