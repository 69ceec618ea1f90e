/*
 * One page of the fridge show-me-how guide, shown first by the default page set: it inflates the
 * shared page layout, puts the CE5_2 picture into its image view and sets the page text.
 */
package com.talbeza.connect.commissioning;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeza.connect.R;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;

public class CommissioningFridgeCE5_2Fragment extends AnalyticsFragmentV4
{
    ImageView pageImage = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the ViewPager adds the returned view to the container
        // itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_showmehow_page, container, false);
        pageImage = rootView.findViewById(R.id.showmehow_rect_image);
        // decodeResource builds a new full bitmap from the drawable each time the view is created.
        pageImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_commissioning_6_2));

        //Set text data for this page
        TextView contentTextView = rootView.findViewById(R.id.showmehow_text_content);
        contentTextView.setText(getString(R.string.CommissioningFridgeCE5_2_Content));

        return rootView;
    }
}
