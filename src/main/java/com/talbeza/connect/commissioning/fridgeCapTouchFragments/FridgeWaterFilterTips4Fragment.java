/*
 * Fourth and last water-filter tip page: the shared two-image layout, showing the filter being
 * turned clockwise on top and storage below, with two captions read from string resources through
 * the application context.
 */
package com.talbeza.connect.commissioning.fridgeCapTouchFragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;

public class FridgeWaterFilterTips4Fragment extends AnalyticsFragmentV4 {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_water_filter_tips, container, false);

        // Filter
        Bitmap topImage = BitmapFactory.decodeResource(getResources(), R.drawable.water_filter_clockwise);
        ((ImageView) rootView.findViewById(R.id.image_water_filter_top)).setImageBitmap(topImage);

        // Storage
        Bitmap bottomImage = BitmapFactory.decodeResource(getResources(), R.drawable.water_filter_storage);
        ((ImageView) rootView.findViewById(R.id.image_water_filter_bottom)).setImageBitmap(bottomImage);
        // Get dynamic text and feed them
        TextView topTextView = rootView.findViewById(R.id.text_water_filter_top);
        // The top caption uses tips5.
        topTextView.setText(MonogramApplication.getAppContext().getString(R.string.fridge_water_filter_tips5));
        TextView bottomTextView = rootView.findViewById(R.id.text_water_filter_bottom);
        // The bottom caption uses tips6, the last tip string shown across the four pages.
        bottomTextView.setText(MonogramApplication.getAppContext().getString(R.string.fridge_water_filter_tips6));

        return rootView;
    }
}
