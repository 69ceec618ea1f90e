/*
 * Runnable that, only when the captured object's m() is non-null, first calls its b with null and
 * then passes the object, its K(), 0, 0 and false to the outer manager's a.
 */
package androidx.fragment.app;

import android.view.View;

class FragmentManagerImpl$3$1 implements Runnable {
   final FragmentManagerImpl$3 this$1;

   FragmentManagerImpl$3$1(FragmentManagerImpl$3 listener) {
      this.this$1 = listener;
   }

   @Override
   public void run() {
      if(this.this$1.val$b.m() != null) {
         this.this$1.val$b.b((View)null);
         FragmentManagerImpl manager = this.this$1.this$0;
         FragmentManagerImpl$3 listener = this.this$1;
         manager.a(listener.val$b, listener.val$b.K(), 0, 0, false);
      }

   }
}
