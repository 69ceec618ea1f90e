/*
 * Hosts four water-filter tip pages in a ViewPager and keeps a row of indicator dots in step with
 * the page shown. onCreate sets the layout, attaches the adapter, hides two of the six dots and
 * fills the first; a page listener then moves the filled dot on each page selection. Back steps to
 * the previous page before leaving the activity, and the close menu item finishes it.
 */
package com.talbeza.connect.commissioning.fridgeCapTouchFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningAppCompatActivity;
import com.talbeza.connect.utility.LocaleHelper;

public class FridgeWaterFilterContainerActivity extends CommissioningAppCompatActivity {

    /**
     * Assigned in onCreate and read by onBackPressed to step back through pages.
     */
    private ViewPager viewPager;
    /**
     * Indicator dots from the layout; only the first four track pages, and the fifth and sixth are
     * hidden in onCreate.
     */
    private ImageView firstDot = null;
    private ImageView secondDot = null;
    private ImageView thirdDot = null;
    private ImageView fourthDot = null;
    private ImageView fifthDot = null;
    private ImageView sixthDot = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        // On the first page back leaves as usual; on any later page it moves one page back, e.g.
        // from page 2 to page 1.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

        }
    }

    @Override
    protected boolean isNavigationEnabled() {
        return false;
    }


    @Override
    protected void onCreate(Bundle bundle) {

        // The layout is set before super.onCreate, so it is already in place while the base
        // class's onCreate runs.
        setContentView(R.layout.activity_commissioning_show_me_how);
        super.onCreate(bundle);
        viewPager = findViewById(R.id.pager);

        firstDot = findViewById(R.id.dot1);
        secondDot = findViewById(R.id.dot2);
        thirdDot = findViewById(R.id.dot3);
        fourthDot = findViewById(R.id.dot4);
        fifthDot = findViewById(R.id.dot5);
        sixthDot = findViewById(R.id.dot6);
        // The layout has six dots but the pager has only four pages, so the last two are hidden.
        fifthDot.setVisibility(View.GONE);
        sixthDot.setVisibility(View.GONE);
        ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // Sets the dots for page 0 directly, because the listener is added afterwards and is not
        // called for the starting page.
        firstDot.setImageResource(R.drawable.vector_ic_dot_filled);
        secondDot.setImageResource(R.drawable.vector_ic_dot_empty);
        thirdDot.setImageResource(R.drawable.vector_ic_dot_empty);
        fourthDot.setImageResource(R.drawable.vector_ic_dot_empty);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            // Fills the dot of the shown page
            @Override
            public void onPageSelected(int position) {

                // Each case fills exactly one dot and empties the other three; positions run from
                // 0 to 3 because getCount returns 4.
                switch (position) {
                    case 0:
                        firstDot.setImageResource(R.drawable.vector_ic_dot_filled);
                        secondDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        thirdDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        fourthDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        break;
                    case 1:
                        firstDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        secondDot.setImageResource(R.drawable.vector_ic_dot_filled);
                        thirdDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        fourthDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        break;
                    case 2:
                        firstDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        secondDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        thirdDot.setImageResource(R.drawable.vector_ic_dot_filled);
                        fourthDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        break;
                    case 3:
                        firstDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        secondDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        thirdDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        fourthDot.setImageResource(R.drawable.vector_ic_dot_filled);
                        break;

                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.menu_settings, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close finishes the activity, and the item is still passed on to the superclass.
        if (item.getItemId() == R.id.close) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds each tip page from its position; FragmentStatePagerAdapter may destroy off-screen
     * page fragments and keep only their saved state.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Maps pager positions 0 to 3 onto the four tip fragments in order.
            switch (position) {
                case 0:
                    return new FridgeWaterFilterTips1Fragment();

                case 1:
                    return new FridgeWaterFilterTips2Fragment();


                case 2:
                    return new FridgeWaterFilterTips3Fragment();

                case 3:
                    return new FridgeWaterFilterTips4Fragment();

            }
            return null;

        }

        @Override
        public int getCount() {
            // This count must match the cases in getItem and the four dots handled by the page
            // listener.
            return 4;
        }
    }
}
