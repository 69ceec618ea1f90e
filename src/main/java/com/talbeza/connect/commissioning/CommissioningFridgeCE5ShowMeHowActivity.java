/*
 * Presents a six-page swipe guide in a ViewPager with six dot indicators beneath it. An intent
 * extra picks the page set: any non-empty value gives the wine column fragments, and otherwise the
 * CE5 fridge fragments are used. onCreate fills the first dot by hand, and a page-change listener
 * moves the filled dot as pages change. Back steps back one page before it leaves the screen, and
 * the close menu item finishes the activity.
 */
package com.talbeza.connect.commissioning;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.wineColumnShowMeHowFragment.wineColumnShowMeHowFragmentStep1;
import com.talbeza.connect.commissioning.wineColumnShowMeHowFragment.wineColumnShowMeHowFragmentStep2;
import com.talbeza.connect.commissioning.wineColumnShowMeHowFragment.wineColumnShowMeHowFragmentStep3;
import com.talbeza.connect.commissioning.wineColumnShowMeHowFragment.wineColumnShowMeHowFragmentStep4;
import com.talbeza.connect.commissioning.wineColumnShowMeHowFragment.wineColumnShowMeHowFragmentStep5;
import com.talbeza.connect.commissioning.wineColumnShowMeHowFragment.wineColumnShowMeHowFragmentStep6;
import com.talbeza.connect.utility.LocaleHelper;

public class CommissioningFridgeCE5ShowMeHowActivity extends CommissioningAppCompatActivity {

    /**
     * Set in onCreate; onBackPressed reads it, so it must be assigned before any back press.
     */
    private ViewPager pager;
    /**
     * Dots one to six stand for pager positions 0 to 5, and one of them is filled at a time.
     */
    ImageView dot1 = null;
    ImageView dot2 = null;
    ImageView dot3 = null;
    ImageView dot4 = null;
    ImageView dot5 = null;
    ImageView dot6 = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected boolean isNavigationEnabled() { return false; }

    @Override
    public void onBackPressed() {
        // On the first page, back leaves the screen; on a later page it moves back one page, for
        // example from position 3 to 2, without leaving.
        if(0 == pager.getCurrentItem()){
            super.onBackPressed();
        }
        else{
            pager.setCurrentItem(pager.getCurrentItem()-1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in the other commissioning screens, the layout is set before super.onCreate so it
        // exists when the base class's onCreate runs.
        setContentView(R.layout.activity_commissioning_show_me_how);
        super.onCreate(savedInstanceState);

        pager = (ViewPager) findViewById(R.id.pager);

        // The extra's key is itself a string resource, so the sender must use the same resource.
        // Only whether the value is present and non-empty matters, not what it says.
        String isFromWineColumnShowMeHow = getIntent().getStringExtra(getString(R.string.isfromshowmehow));

        if (null != isFromWineColumnShowMeHow && !isFromWineColumnShowMeHow.isEmpty()) {
            pager.setAdapter(new ScreenSlideWineColumnPagerAdapter(getSupportFragmentManager()));

        } else {
            pager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager()));
        }

        dot1 = findViewById(R.id.dot1);
        dot2 = findViewById(R.id.dot2);
        dot3 = findViewById(R.id.dot3);
        dot4 = findViewById(R.id.dot4);
        dot5 = findViewById(R.id.dot5);
        dot6 = findViewById(R.id.dot6);

        // Page 0 is shown first, and the listener added below only reacts to later selections, so
        // its dot is filled here by hand.
        dot1.setImageResource(R.drawable.vector_ic_dot_filled);
        dot2.setImageResource(R.drawable.vector_ic_dot_empty);
        dot3.setImageResource(R.drawable.vector_ic_dot_empty);
        dot4.setImageResource(R.drawable.vector_ic_dot_empty);
        dot5.setImageResource(R.drawable.vector_ic_dot_empty);
        dot6.setImageResource(R.drawable.vector_ic_dot_empty);

        // Only onPageSelected does work; the two scroll callbacks are required by the interface
        // and left empty.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }


            @Override
            public void onPageScrollStateChanged(int state) { }

            // Highlights the dot of the selected page
            @Override
            public void onPageSelected(int position)
            {
                // Each case fills the dot of the new position and empties the other five; for
                // example, position 2 fills dot3. A position outside 0 to 5 would leave the dots
                // as they were.
                switch (position)
                {
                    case 0:
                        dot1.setImageResource(R.drawable.vector_ic_dot_filled);
                        dot2.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot3.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot4.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot5.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot6.setImageResource(R.drawable.vector_ic_dot_empty);
                        break;

                    case 1:
                        dot1.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot2.setImageResource(R.drawable.vector_ic_dot_filled);
                        dot3.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot4.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot5.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot6.setImageResource(R.drawable.vector_ic_dot_empty);
                        break;

                    case 2:
                        dot1.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot2.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot3.setImageResource(R.drawable.vector_ic_dot_filled);
                        dot4.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot5.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot6.setImageResource(R.drawable.vector_ic_dot_empty);
                        break;

                    case 3:
                        dot1.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot2.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot3.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot4.setImageResource(R.drawable.vector_ic_dot_filled);
                        dot5.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot6.setImageResource(R.drawable.vector_ic_dot_empty);
                        break;

                    case 4:
                        dot1.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot2.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot3.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot4.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot5.setImageResource(R.drawable.vector_ic_dot_filled);
                        dot6.setImageResource(R.drawable.vector_ic_dot_empty);
                        break;

                    case 5:
                        dot1.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot2.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot3.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot4.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot5.setImageResource(R.drawable.vector_ic_dot_empty);
                        dot6.setImageResource(R.drawable.vector_ic_dot_filled);
                        break;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_settings; returning true lets the menu be shown.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close finishes the activity at once from any page, and the item is still passed on to
        // the superclass.
        if(item.getItemId() == R.id.close){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Default fridge page set: positions 0 to 5 map in order to CommissioningFridgeCE5_2Fragment
     * through CommissioningFridgeCE5_7Fragment. FragmentStatePagerAdapter calls getItem only when
     * a page needs a fragment and may destroy off-screen ones while keeping their saved state, so
     * each call builds a fresh instance.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new CommissioningFridgeCE5_2Fragment();
                case 1:
                    return new CommissioningFridgeCE5_3Fragment();
                case 2:
                    return new CommissioningFridgeCE5_4Fragment();
                case 3:
                    return new CommissioningFridgeCE5_5Fragment();
                case 4:
                    return new CommissioningFridgeCE5_6Fragment();
                case 5:
                    return new CommissioningFridgeCE5_7Fragment();
            }
            // Only reached for positions past the six cases, which the pager does not request
            // while getCount returns 6.
            return null;
        }

        @Override
        public int getCount() {
            // Must match the number of cases in getItem and the six dots in the layout; any page
            // beyond position 5 would get null from getItem.
            return 6;
        }

    }

    /**
     * Wine column page set, chosen when the intent extra is present and non-empty; it maps
     * positions 0 to 5 to the six wineColumnShowMeHowFragment steps in order.
     */
    private class ScreenSlideWineColumnPagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlideWineColumnPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new wineColumnShowMeHowFragmentStep1();
                case 1:
                    return new wineColumnShowMeHowFragmentStep2();
                case 2:
                    return new wineColumnShowMeHowFragmentStep3();
                case 3:
                    return new wineColumnShowMeHowFragmentStep4();
                case 4:
                    return new wineColumnShowMeHowFragmentStep5();
                case 5:
                    return new wineColumnShowMeHowFragmentStep6();
            }
            // As in the other adapter, only reached past position 5.
            return null;
        }

        @Override
        public int getCount() {
            // Also six pages, so the same six dots serve both page sets.
            return 6;
        }
    }
}
