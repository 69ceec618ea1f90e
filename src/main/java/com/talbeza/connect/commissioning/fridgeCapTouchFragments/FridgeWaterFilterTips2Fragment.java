/*
 * Second water-filter tip page: the same two-image layout, showing the filter being turned
 * counterclockwise on top and the old filter being discarded below, with two captions read from
 * string resources through the application context.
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

public class FridgeWaterFilterTips2Fragment extends AnalyticsFragmentV4 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_water_filter_tips, container, false);

        // Unscrew Filter
        Bitmap topImage = BitmapFactory.decodeResource(getResources(), R.drawable.water_filter_counterclockwise);
        ((ImageView) rootView.findViewById(R.id.image_water_filter_top)).setImageBitmap(topImage);

        // Discard Filter
        Bitmap bottomImage = BitmapFactory.decodeResource(getResources(), R.drawable.water_filter_discard_old);
        ((ImageView) rootView.findViewById(R.id.image_water_filter_bottom)).setImageBitmap(bottomImage);
        // Get dynamic text and feed them
        TextView topTextView = rootView.findViewById(R.id.text_water_filter_top);
        // The top caption uses tips3.
        topTextView.setText(MonogramApplication.getAppContext().getString(R.string.fridge_water_filter_tips3));
        TextView bottomTextView = rootView.findViewById(R.id.text_water_filter_bottom);
        // The bottom caption uses tips7, so string keys do not follow page order; this page shows
        // tips3 and tips7.
        bottomTextView.setText(MonogramApplication.getAppContext().getString(R.string.fridge_water_filter_tips7));

        return rootView;
    }
}
