/*
 * Hosts a pager of commissioning pages and relays events from a CommissioningModel to the screen.
 * The model binds a background service and watches Wi-Fi state, and it reports back through the
 * CommissioningListener methods implemented here. Each callback that touches views posts its work
 * with runOnUiThread, and the scan list is shared with the service side under a lock. Pages change
 * only through setCurrentItem, with firstPage and lastPage as the jump targets for back, failure
 * and return from the network list. The model is created at the end of onCreate, is used by
 * onPause and onResume, and is unbound in onDestroy.
 */
package com.talbeza.connect.commissioning.gasCooktop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnPageChange;

import com.talbeza.commonframework.dataModel.WifiNetworkInfo;
import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningAppCompatActivity;
import com.talbeza.connect.commissioning.CommissioningSelectApplianceActivity;
import com.talbeza.connect.commissioning.CommissioningStepHomeNetworkList;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;

import java.util.ArrayList;

import org.xml.sax.XMLReader;

public class CommissioningActivity extends CommissioningAppCompatActivity implements CommissioningListener {

    @BindString(R.string.commissioning_page_numbering)
    String titleFormat;
    @BindView(R.id.app_toolbar)
    Toolbar toolbar;
    @BindView(R.id.commissioning_pager)
    ViewPager viewPager;

    private FpPopupWithOneButton wrongPasswordPopup;
    private FpPopupWithOneButton autoNetworkPopup;

    /**
     * Identity marker: the page whose tag is this exact object is the one whose next button tracks
     * Wi-Fi status. Lookups compare by reference, through == and through findViewWithTag, which
     * uses Object.equals.
     */
    private final Object viewTag = new Object();

    /**
     * Backing list for the pager adapter. Its order defines page positions, so firstPage, lastPage
     * and every setCurrentItem target index into it.
     */
    private final ArrayList<CommissioningView> views = new ArrayList<>();

    private PopupForWaiting waitingPopup;

    private CommissioningPageAdapter pageAdapter;

    private CommissioningModel model;

    /**
     * Page indices used as jump targets; as int fields they hold 0 until assigned.
     */
    private int firstPage;
    private int lastPage;

    /**
     * Last enable state pushed by onNextEnableChanged.
     */
    private boolean nextEnabled = false;

    /**
     * Empties the page list before onCreate attaches the adapter, so getCount starts from the
     * current list contents.
     */
    private void resetViews(String productType) {
        views.clear();
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        // attachBaseContext runs before onCreate, so wrapping the context here makes every
        // resource load use the chosen locale.
        super.attachBaseContext(LocaleHelper.applyLocale(baseContext));
    }

    @Override
    public void onNetworkListRequested() {
        // Closes the service's communication before leaving for the network list screen.
        model.resetService();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitingPopup != null) waitingPopup.dismiss();
                // start host network list screen
                Intent intent = new Intent(CommissioningActivity.this, CommissioningStepHomeNetworkList.class);
                // onNetworksFound clears and refills under the same lock, so this copy never sees
                // a half-filled list, and the intent gets a snapshot that later scans cannot
                // change.
                synchronized (networks) {
                    intent.putExtra("", new ArrayList<>(networks));
                }
                // The result comes back to onActivityResult under request code 1018.
                startActivityForResult(intent, 1018);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1018 returning result 24 is handled here; every other result goes to the
        // superclass.
        if ((requestCode == 1018) && (resultCode == 24)) {
            // return to first page
            viewPager.setCurrentItem(firstPage, false);

            // Any exception while walking the children is swallowed, and it ends the clearing loop
            // early; a ClassCastException from a child that is not a CommissioningView is one
            // example.
            try {
                // clear all password view
                for (int i = 0, n = viewPager.getChildCount(); i < n; i++) {
                    CommissioningView commissioningView = (CommissioningView) viewPager.getChildAt(i);
                    if (commissioningView instanceof CommissioningPasswordView) {
                        ((CommissioningPasswordView) commissioningView).clearPassword();
                    }
                }
            } catch (Exception ex) {
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Example with firstPage 0 and lastPage 4: from page 4 back jumps to 0 without animation,
        // from page 2 it animates to 1, and from page 0 it leaves the activity. When lastPage
        // equals firstPage, the first branch never applies.
        int currentPage = viewPager.getCurrentItem();

        if (currentPage == lastPage && currentPage != firstPage) {
            viewPager.setCurrentItem(firstPage, false);
        } else if (currentPage > 0) {
            viewPager.setCurrentItem(currentPage - 1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commissioning_base);
        super.onCreate(savedInstanceState);
        // Binding looks up views in the content view, so setContentView must already have run.
        ButterKnife.bind(this);

        // setup toolbar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // If the starter sent no productType, the Oven appliance name is used.
        String productName = getIntent().getStringExtra("productType");
        if (productName == null) {
            productName = CommissioningSelectApplianceActivity.Appliance.Oven.toString();
        }
        resetViews(productName);

        // remove scroll behavior
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the user cannot swipe and only
                // setCurrentItem changes the page.
                return true;
            }
        });

        pageAdapter = new CommissioningPageAdapter();
        viewPager.setAdapter(pageAdapter);

        // bindService delivers onServiceConnected later on the main thread, so the listener set on
        // the next line is the one the model hands to the service.
        model = new CommissioningModel(productName, this);
        model.setListener(this);
    }

    @Override
    protected void onDestroy() {
        // model is null if onCreate did not reach its construction.
        if (model != null) {
            model.unbindFromService();
        }
        super.onDestroy();
    }

    @OnPageChange(R.id.commissioning_pager)
    void onPageSelected(int position) {
        // getViewAt returns null for an out-of-range position. Only a selected page that carries
        // viewTag re-registers the model's network receiver.
        CommissioningView commView = pageAdapter.getViewAt(position);
        if (
                commView != null && viewTag == commView.getTag()
        ) {
            model.restartNetworkMonitor();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        model.pause();
    }

    @Override
    protected void onResume() {
        // The next button on the tagged page is disabled first. refreshNetworkStatus then
        // re-enables it through onNextEnableChanged only if the current Wi-Fi qualifies, so a
        // stale enabled state never shows after resume.
        View currentView = viewPager.findViewWithTag(viewTag);
        if (currentView != null) {
            ((CommissioningView) currentView).setNextButtonEnable(false);
        }
        super.onResume();
        model.refreshNetworkStatus();
    }

    @Override
    public void onSetupFailed(final String message) {
        // Closes service communication, then on the UI thread drops the waiting popup and jumps to
        // lastPage without animation.
        model.resetService();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitingPopup != null) waitingPopup.dismiss();
                viewPager.setCurrentItem(lastPage, false);

            }
        });
    }

    /**
     * Latest scan results, guarded by synchronizing on this list itself.
     */
    private final ArrayList<WifiNetworkInfo> networks = new ArrayList<>();

    @Override
    public void onNetworksFound(ArrayList<WifiNetworkInfo> wifiNetworkInfos) {
        // The list is refilled in place rather than reassigned, so the lock object stays the same
        // one that onNetworkListRequested synchronizes on.
        synchronized (networks) {
            networks.clear();
            networks.addAll(wifiNetworkInfos);
        }
    }

    /**
     * Walks the spans from the end of the array backwards and returns the first one whose flags
     * are exactly SPAN_MARK_MARK, which is a zero-length marker left by an opening tag. Returns
     * null when no span of the class exists or none carries those flags.
     */
    private Object findSpan(Editable text, Class<FpPopupWithOneButton> spanClass) {
        Object[] spans = text.getSpans(0, text.length(), spanClass);
        if (spans.length == 0) {
            return null;
        }

        for (int i = spans.length; i > 0; i--) {
            if (text.getSpanFlags(spans[i - 1]) == Spanned.SPAN_MARK_MARK) {
                return spans[i - 1];
            }
        }

        return null;
    }

    /**
     * Html tag handler for <click> and <click_err>. An opening tag builds its popup once and drops
     * a zero-length marker at the current end of the text, using the popup itself as the span. The
     * closing tag finds that marker and lays a ClickableSpan over the single character that starts
     * there. Example: for "Tap <click>?</click>" the marker lands at offset 4, and the span
     * covering 4 to 5 makes "?" open the popup.
     */
    private class TagHandler implements Html.TagHandler {
        /**
         * Must be set before parsing, because every branch dereferences it.
         */
        CommissioningActivity activity;

        @Override
        public void handleTag(boolean opening, String tag, Editable text, XMLReader xmlReader) {
            if (tag.equalsIgnoreCase("click")) {
                // handle <click>
                if (opening) {
                    // The popup is created on the first <click> and reused by later tags and later
                    // parses.
                    if (activity.autoNetworkPopup == null) {
                        // build popup when first loaded
                        activity.autoNetworkPopup = new FpPopupWithOneButton(activity, R.string.popup_autoNetwork, R.string.popup_autoNetwork_contents, R.string.popup_button_OK, true);
                        // config button
                        ((Button) activity.autoNetworkPopup.findViewById(R.id.fp_dialog_btn_positive)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.autoNetworkPopup.dismiss();
                            }
                        });
                    }
                    // mark clickable place on spannable string
                    text.setSpan(activity.autoNetworkPopup, text.length(), text.length(), Spannable.SPAN_MARK_MARK);
                } else {
                    Object obj = activity.findSpan(text, FpPopupWithOneButton.class);
                    int start = text.getSpanStart(obj);

                    // cover marked clickable place with a span which calls popup when clicked
                    text.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // handling popup
                            activity.autoNetworkPopup.show();
                        }
                    }, start, start + 1, 0);
                }
            } else if (tag.equalsIgnoreCase("click_err")) {
                // handle <click_err>
                if (opening) {
                    // The content string id is resolved by name through RegionHelper, not taken
                    // from R directly.
                    if (activity.wrongPasswordPopup == null) {
                        // build popup when first loaded
                        activity.wrongPasswordPopup = new FpPopupWithOneButton(activity, RegionHelper.getResourceId(activity, "string", "commissioning_captouch_wrong_password_popup_content"), R.string.popup_button_OK, true);
                        // config button
                        ((Button) activity.wrongPasswordPopup.findViewById(R.id.fp_dialog_btn_positive)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.wrongPasswordPopup.dismiss();
                            }
                        });
                    }
                    // mark clickable place on spannable string
                    text.setSpan(activity.wrongPasswordPopup, text.length(), text.length(), Spannable.SPAN_MARK_MARK);
                } else {
                    Object obj = activity.findSpan(text, FpPopupWithOneButton.class);
                    int start = text.getSpanStart(obj);

                    // cover marked clickable place with a span which calls popup when clicked
                    text.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // handling popup
                            activity.wrongPasswordPopup.show();
                        }
                    }, start, start + 1, 0);
                }
            }
        }
    }

    /**
     * Runs on the UI thread. It stores the flag, applies it to the tagged page's next button, and
     * rebuilds every page. Example: if the Wi-Fi changes to a non-matching SSID while the service
     * is busy, next is disabled, communication is closed and the waiting popup is hidden.
     */
    @Override
    public void onNextEnableChanged(final String ssid, final boolean isGEModule) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nextEnabled = isGEModule;
                View currentView = viewPager.findViewWithTag(viewTag);
                if (currentView != null) {
                    ((CommissioningView) currentView).setNextButtonEnable(nextEnabled);
                }

                // Losing the qualifying network during a connection aborts that connection.
                if (model.isConnecting() && !isGEModule) {
                    model.resetService();
                    if (waitingPopup != null && waitingPopup.isShowing()) waitingPopup.hide();
                }
                // Because getItemPosition returns POSITION_NONE, this makes the pager destroy and
                // re-add every page.
                pageAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Serves the pre-built views from the views list. The view itself is the key object:
     * instantiateItem adds it to the pager, and destroyItem removes that same instance.
     */
    private class CommissioningPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * An out-of-range position, including any position while the list is empty, yields null
         * instead of throwing.
         */
        public CommissioningView getViewAt(int position) {
            try {
                return views.get(position);
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (CommissioningView) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CommissioningView view = views.get(position);
            // The pager passes itself as container, so adding to viewPager adds to the container.
            viewPager.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((CommissioningView) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every item as gone, so each notifyDataSetChanged re-adds all
            // pages.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
