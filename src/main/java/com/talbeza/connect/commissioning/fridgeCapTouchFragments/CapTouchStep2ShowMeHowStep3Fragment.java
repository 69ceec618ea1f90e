/*
 * Builds page 2 of the guide from the shared page layout, with its own decoded image and the
 * settings-icon text.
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

import com.talbeza.connect.R;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;

public class CapTouchStep2ShowMeHowStep3Fragment extends AnalyticsFragmentV4 {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_showmehow_page, container, false);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.showmehow_rect_image);
        // The drawable is decoded into a full bitmap on every onCreateView call.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_commissioning_6_4);

        imageView.setImageBitmap(bitmap);

        TextView textView = (TextView) rootView.findViewById(R.id.showmehow_text_content);
        // getString needs the fragment to be attached, which holds while its view is being
        // created.
        textView.setText(getString(R.string.tap_settings_icon_description));



        return rootView;
    }


}
