/*
 * Builds page 0 of the "show me how" guide: it inflates the shared page layout, decodes one
 * drawable into the image and sets this step's text.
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

public class CapTouchStep2ShowMeHowStep1Fragment extends AnalyticsFragmentV4 {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_showmehow_page, container, false);

        // The image and text ids come from fragment_showmehow_page, the layout that every page
        // inflates.
        ImageView imageView = (ImageView) rootView.findViewById(R.id.showmehow_rect_image);
        // The drawable is decoded into a new bitmap each time onCreateView runs, which happens
        // again whenever the pager rebuilds this page.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_commissioning_6_2);

        imageView.setImageBitmap(bitmap);

        TextView textView = (TextView) rootView.findViewById(R.id.showmehow_text_content);
        // The text is read through the application context instead of getString() as most pages do.
        textView.setText(MonogramApplication.getAppContext().getString(R.string.commissioning_captouch_show_me_how_step1_content));

        return rootView;
    }
}
