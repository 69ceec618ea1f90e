/*
 * Builds one page of a show-me-how sequence by inflating the shared show-me-how page layout and
 * filling its image and text with this step's drawable and string.
 */
package com.talbeza.connect.commissioning.fridgeCapTouchFragments;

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

public class CapTouchStep2ShowMeHowStep6Fragment extends AnalyticsFragmentV4 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot set to false, so the fragment manager adds the page to its
        // container. The bitmap is decoded again each time the view is created.
        ViewGroup fragmentShowMeHowPageView = (ViewGroup) inflater.inflate(R.layout.fragment_showmehow_page,container, false);
        ((ImageView)fragmentShowMeHowPageView.findViewById(R.id.showmehow_rect_image)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_commissioning_6_7));
        ((TextView)fragmentShowMeHowPageView.findViewById(R.id.showmehow_text_content)).setText(MonogramApplication.getAppContext().getString(R.string.choose_ge_module));
        return fragmentShowMeHowPageView;
    }
}
