/*
 * First water-filter tip page. It inflates the two-image tip layout, decodes the filter hatch and
 * hatch-tool pictures into the top and bottom images, and sets the two captions from string
 * resources read through the application context.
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

public class FridgeWaterFilterTips1Fragment extends AnalyticsFragmentV4 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_water_filter_tips, container, false);

        // Filter Hatch
        Bitmap topImage = BitmapFactory.decodeResource(getResources(), R.drawable.water_filter_hatch);
        ((ImageView) rootView.findViewById(R.id.image_water_filter_top)).setImageBitmap(topImage);

        // The bottom image shows the tool used on the hatch.
        Bitmap bottomImage = BitmapFactory.decodeResource(getResources(), R.drawable.water_filter_hatch_tool);
        ((ImageView) rootView.findViewById(R.id.image_water_filter_bottom)).setImageBitmap(bottomImage);
        // Get dynamic text and feed them
        TextView topTextView = rootView.findViewById(R.id.text_water_filter_top);
        // Caption text comes from the application context returned by getAppContext rather than
        // from the fragment's own context.
        topTextView.setText(MonogramApplication.getAppContext().getString(R.string.fridge_water_filter_tips1));
        TextView bottomTextView = rootView.findViewById(R.id.text_water_filter_bottom);
        // The bottom caption uses the tips2 string.
        bottomTextView.setText(MonogramApplication.getAppContext().getString(R.string.fridge_water_filter_tips2));

        return rootView;
    }
}
