/*
 * Supplies the walkthrough page about turning off smart network switching, reusing the shared
 * picture-and-caption layout that the other numbered pages also fill.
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

public class CommissioningFridgeCE5_6Fragment extends AnalyticsFragmentV4 {

	/**
	 * Keeps the image view found in the inflated layout so it stays reachable after onCreateView
	 * returns.
	 */
	ImageView imageView = null;

	public CommissioningFridgeCE5_6Fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The root is cast to ViewGroup only to hold the inflated layout; the same object is
		// returned as the fragment's view.
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_showmehow_page, container, false);
		imageView = (ImageView)rootView.findViewById(R.id.showmehow_rect_image);
		imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_commissioning_6_6));
		
		TextView textViewContent = (TextView) rootView.findViewById(R.id.showmehow_text_content);
		textViewContent.setText(getString(R.string.disable_smart_network_description));

		return rootView;
	}
}
