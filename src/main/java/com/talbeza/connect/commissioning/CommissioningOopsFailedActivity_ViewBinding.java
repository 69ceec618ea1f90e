/*
 * Binds and releases the three views of the failure activity. The constructors look the views up
 * by id in the given root, which defaults to the window's decor view, and store them in the
 * target's fields. unbind clears those fields once.
 */
package com.talbeza.connect.commissioning;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class CommissioningOopsFailedActivity_ViewBinding implements Unbinder  {
   private CommissioningOopsFailedActivity target;

   @UiThread
   public CommissioningOopsFailedActivity_ViewBinding(CommissioningOopsFailedActivity target) {
      this(target, target.getWindow().getDecorView());
   }

   @UiThread
   public CommissioningOopsFailedActivity_ViewBinding(CommissioningOopsFailedActivity target, View source) {
      this.target = target;

      // findRequiredViewAsType fails when a view is missing or has the wrong type, and the quoted
      // field name is used in its error message.
      target.wifiSolidView = Utils.findRequiredViewAsType(source, R.id.wifi_solid, "field 'wifiSolidView'", LinearLayout.class);
      target.wifiFlashingView = Utils.findRequiredViewAsType(source, R.id.wifi_flashing, "field 'wifiFlashingView'", LinearLayout.class);
      target.wifiIconFlashingImageView = Utils.findRequiredViewAsType(source, R.id.wifi_icon_flashing, "field 'wifiIconFlashingImageView'", ImageView.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      CommissioningOopsFailedActivity target = this.target;
      if (target == null) {
         // A second unbind call throws, because the first call nulls target.
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;

         target.wifiSolidView = null;
         target.wifiFlashingView = null;
         target.wifiIconFlashingImageView = null;
      }
   }
}
