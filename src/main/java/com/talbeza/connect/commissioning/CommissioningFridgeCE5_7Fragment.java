/*
 * Produces a walkthrough page with its own commissioning image and a caption string named after
 * this class, on the shared page layout.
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

public class CommissioningFridgeCE5_7Fragment extends AnalyticsFragmentV4 {

	/**
	 * Null until the view is created.
	 */
	ImageView imageView = null;

	public CommissioningFridgeCE5_7Fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_showmehow_page, container, false);
		imageView = (ImageView)rootView.findViewById(R.id.showmehow_rect_image);
		imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_commissioning_6_7));
		
		TextView textViewContent = (TextView) rootView.findViewById(R.id.showmehow_text_content);
		// setText with a resource id resolves the string itself, which gives the same result as
		// the getString calls on the sibling pages.
		textViewContent.setText(R.string.CommissioningFridgeCE5_7_Content);

		return rootView;
	}
}
