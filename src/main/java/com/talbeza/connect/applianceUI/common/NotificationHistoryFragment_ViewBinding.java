/*
 * Fills the fragment's list, progress bar and empty-message view by id from the inflated layout,
 * and loads the divider drawable through the source view's context. unbind() nulls the three views
 * but leaves the drawable, and can be called only once.
 */
package com.talbeza.connect.applianceUI.common;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class NotificationHistoryFragment_ViewBinding implements Unbinder {
  private NotificationHistoryFragment target;

  @UiThread
  public NotificationHistoryFragment_ViewBinding(NotificationHistoryFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.notification_list, "field 'listView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.emptyView = Utils.findRequiredView(source, R.id.list_empty_message, "field 'emptyView'");
    // The drawable is loaded from resources rather than found in the layout.
    target.divider = ContextCompat.getDrawable(source.getContext(), R.drawable.divider);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationHistoryFragment target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.progressBar = null;
    target.emptyView = null;
  }
}
