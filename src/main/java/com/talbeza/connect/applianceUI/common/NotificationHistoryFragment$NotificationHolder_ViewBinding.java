/*
 * Binds the row's time and message text views into a notification holder by id, failing when
 * either is missing or of the wrong type. unbind() clears them again and works only once.
 */
package com.talbeza.connect.applianceUI.common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class NotificationHistoryFragment$NotificationHolder_ViewBinding implements Unbinder {
  private NotificationHistoryFragment.NotificationHolder target;

  @UiThread
  public NotificationHistoryFragment$NotificationHolder_ViewBinding(
      NotificationHistoryFragment.NotificationHolder target, View source) {
    this.target = target;

    target.timeView = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'timeView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.text_message, "field 'messageView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationHistoryFragment.NotificationHolder target = this.target;
    // A second unbind throws, because the line below nulls target after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeView = null;
    target.messageView = null;
  }
}
