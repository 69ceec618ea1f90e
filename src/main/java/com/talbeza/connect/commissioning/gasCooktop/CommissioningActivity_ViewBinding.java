/*
 * Connects CommissioningActivity's pager, toolbar and page-numbering string to the layout, and
 * forwards page selection to its onPageSelected. unbind clears those fields and detaches the
 * listener, and it may run only once per binding.
 */
package com.talbeza.connect.commissioning.gasCooktop;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class CommissioningActivity_ViewBinding implements Unbinder {
  private CommissioningActivity target;

  private ViewPager.OnPageChangeListener onPageChangeListener;

  private View pagerView;

  @UiThread
  public CommissioningActivity_ViewBinding(CommissioningActivity target2) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target2, target2.getWindow().getDecorView());
  }

  @UiThread
  public CommissioningActivity_ViewBinding(final CommissioningActivity target2, View source) {
    this.target = target2;
    View findRequiredView = Utils.findRequiredView(
        source,
        R.id.commissioning_pager,
        "field 'viewPager' and method 'onPageSelected'"
    );
    // The pager view is looked up once and serves both the field and the listener. It is kept in
    // pagerView so unbind can remove the listener.
    target2.viewPager = Utils.castView(findRequiredView, R.id.commissioning_pager, "field 'viewPager'", ViewPager.class);
    pagerView = findRequiredView;
    // Only page selection is forwarded; scroll callbacks do nothing.
    this.onPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float f, int i2) {
      }

      @Override
      public void onPageScrollStateChanged(int i) {
      }

      @Override
      public void onPageSelected(int p1) {
        target2.onPageSelected(p1);
      }
    };
    ((ViewPager) findRequiredView).addOnPageChangeListener(this.onPageChangeListener);
    target2.toolbar = Utils.findRequiredViewAsType(source, R.id.app_toolbar, "field 'toolbar'", Toolbar.class);
    Resources res = source.getContext().getResources();
    // The string is read from the resources of the source view's context.
    target2.titleFormat = res.getString(R.string.commissioning_page_numbering);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissioningActivity target2 = this.target;
    // A second call finds target null and throws IllegalStateException.
    if (target2 != null) {
      this.target = null;
      target2.viewPager = null;
      target2.toolbar = null;
      ((ViewPager) this.pagerView).removeOnPageChangeListener(this.onPageChangeListener);
      this.onPageChangeListener = null;
      this.pagerView = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
