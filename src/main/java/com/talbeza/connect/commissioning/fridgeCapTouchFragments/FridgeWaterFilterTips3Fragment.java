/*
 * Third water-filter tip page. Unlike the other pages it inflates fragment_water_filter_tip3 and
 * sets only a top image of the filter lugs aligned and a single caption read through the
 * application context.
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

public class FridgeWaterFilterTips3Fragment extends AnalyticsFragmentV4 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the top image and caption are filled here; the bottom image and text used by the
        // other pages are not touched.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_water_filter_tip3, container, false);

        // Filter
        Bitmap topImage = BitmapFactory.decodeResource(getResources(), R.drawable.water_filter_lugs_aligned);
        ((ImageView) rootView.findViewById(R.id.image_water_filter_top)).setImageBitmap(topImage);

        // Get dynamic text and feed them
        TextView topTextView = rootView.findViewById(R.id.text_water_filter_top);
        // The single caption uses the tips4 string.
        topTextView.setText(MonogramApplication.getAppContext().getString(R.string.fridge_water_filter_tips4));

        return rootView;
    }
}
