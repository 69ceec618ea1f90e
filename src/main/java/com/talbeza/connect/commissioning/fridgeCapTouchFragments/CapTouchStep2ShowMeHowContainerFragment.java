/*
 * Shows a six-page "show me how" guide in a ViewPager, with six dot indicators that follow the
 * selected page. ScreenSlidePagerAdapter builds one page fragment per position, from
 * CapTouchStep2ShowMeHowStep1Fragment at 0 to CapTouchStep2ShowMeHowStep6Fragment at 5, through
 * the child fragment manager. On each page change the listener fills the dot for that position and
 * empties the other five. Both the close menu item and goToPreviousPage on the first page end the
 * flow by calling stop() on the host's CommissioningFridgeCapTouchInterface. The page count of 6,
 * the six dots and the six switch cases all have to stay in step.
 */
package com.talbeza.connect.commissioning.fridgeCapTouchFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningFridgeCapTouchInterface;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;

public class CapTouchStep2ShowMeHowContainerFragment extends AnalyticsFragmentV4 {

    private TextView subTitle;
    private ViewPager pager;
    /**
     * The dots follow page order: firstDot is page 0 and sixthDot is page 5, and at most one of
     * them shows the filled drawable.
     */
    private ImageView firstDot = null;
    private ImageView secondDot = null;
    private ImageView thirdDot = null;
    private ImageView fourthDot = null;
    private ImageView fifthDot = null;
    private ImageView sixthDot = null;

    /**
     * Set in onAttach and set to null in onDetach; the close menu item and goToPreviousPage use
     * it.
     */
    private CommissioningFridgeCapTouchInterface commissioningInterface;


    @Override
    public void onDetach() {
        super.onDetach();
        commissioningInterface = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.activity_commissioning_show_me_how, container,
                false);

        subTitle = (TextView) rootView.findViewById(R.id.sub_title);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        firstDot = (ImageView) rootView.findViewById(R.id.dot1);
        secondDot = (ImageView) rootView.findViewById(R.id.dot2);
        thirdDot = (ImageView) rootView.findViewById(R.id.dot3);
        fourthDot = (ImageView) rootView.findViewById(R.id.dot4);
        fifthDot = (ImageView) rootView.findViewById(R.id.dot5);
        sixthDot = (ImageView) rootView.findViewById(R.id.dot6);


        // The number of dots corresponds to number of pages (Content Fragment).
        ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        // The child fragment manager makes the page fragments children of this fragment rather
        // than of the activity.
        pager.setAdapter(pagerAdapter);

        // The page listener is added only after this, so the starting dots are set here to match
        // page 0.
        firstDot.setImageResource(R.drawable.vector_ic_dot_filled);
        secondDot.setImageResource(R.drawable.vector_ic_dot_empty);
        thirdDot.setImageResource(R.drawable.vector_ic_dot_empty);
        fourthDot.setImageResource(R.drawable.vector_ic_dot_empty);
        fifthDot.setImageResource(R.drawable.vector_ic_dot_empty);
        sixthDot.setImageResource(R.drawable.vector_ic_dot_empty);


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case fills the dot at the position and empties the other five; for example,
                // position 3 fills fourthDot. Any other position leaves the dots as they were.
                switch (position) {
                    case 0:
                        firstDot.setImageResource(R.drawable.vector_ic_dot_filled);
                        secondDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        thirdDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        fourthDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        fifthDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        sixthDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        break;
                    case 1:
                        firstDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        secondDot.setImageResource(R.drawable.vector_ic_dot_filled);
                        thirdDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        fourthDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        fifthDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        sixthDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        break;
                    case 2:
                        firstDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        secondDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        thirdDot.setImageResource(R.drawable.vector_ic_dot_filled);
                        fourthDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        fifthDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        sixthDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        break;
                    case 3:
                        firstDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        secondDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        thirdDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        fourthDot.setImageResource(R.drawable.vector_ic_dot_filled);
                        fifthDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        sixthDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        break;
                    case 4:
                        firstDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        secondDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        thirdDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        fourthDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        fifthDot.setImageResource(R.drawable.vector_ic_dot_filled);
                        sixthDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        break;
                    case 5:
                        firstDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        secondDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        thirdDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        fourthDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        fifthDot.setImageResource(R.drawable.vector_ic_dot_empty);
                        sixthDot.setImageResource(R.drawable.vector_ic_dot_filled);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Needed so that onCreateOptionsMenu is called and menu_settings is added to the toolbar.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Precondition: the host activity implements the interface; if the cast fails, the
            // catch leaves the field unset.
            commissioningInterface = (CommissioningFridgeCapTouchInterface) getActivity();
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        subTitle.setText(getString(R.string.CommissioningFridgeCE5_1_TitleShowMeHow));
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.app_toolbar);
        // Removes the toolbar's navigation icon, and the next line hides the action bar title;
        // this needs the host to be an AppCompatActivity with a support action bar.
        toolbar.setNavigationIcon(null);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the close item is handled here, and the result always comes from the superclass
        // call.
        if (item.getItemId() == R.id.close) {
            commissioningInterface.stop();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_settings, menu);
        super.onCreateOptionsMenu(menu, menuInflater);

    }


    /**
     * Builds a new page fragment for each position it is asked for; positions outside 0 to 5
     * return null, and getCount keeps the pager within that range.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return new CapTouchStep2ShowMeHowStep1Fragment();
                case 1:
                    return new CapTouchStep2ShowMeHowStep2Fragment();
                case 2:
                    return new CapTouchStep2ShowMeHowStep3Fragment();
                case 3:
                    return new CapTouchStep2ShowMeHowStep4Fragment();
                case 4:
                    return new CapTouchStep2ShowMeHowStep5Fragment();
                case 5:
                    return new CapTouchStep2ShowMeHowStep6Fragment();
                default:
                    break;

            }
            return null;
        }

        @Override
        public int getCount() {
            // Must match the six cases in getItem and the six dots handled in onPageSelected.
            return 6;
        }
    }

    /**
     * On page 0 this ends the flow through stop(); otherwise it moves back one page, for example
     * from 2 to 1, which fires onPageSelected and moves the filled dot.
     */
    public void goToPreviousPage() {
        if (pager.getCurrentItem() == 0) {
            commissioningInterface.stop();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }
}
