/*
 * Renders one walkthrough page that pairs a commissioning image with the tap-the-settings-icon
 * caption, using the same page layout and view ids as its sibling pages.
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

public class CommissioningFridgeCE5_4Fragment extends AnalyticsFragmentV4 {

	/**
	 * Assigned in onCreateView and stays null until then.
	 */
	ImageView imageView = null;

	public CommissioningFridgeCE5_4Fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Passing false for attachToRoot leaves attaching to the fragment's container, so the
		// inflated view is returned unattached.
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_showmehow_page, container, false);
		imageView = (ImageView)rootView.findViewById(R.id.showmehow_rect_image);
		imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_commissioning_6_4));
		
		TextView textViewContent = (TextView) rootView.findViewById(R.id.showmehow_text_content);
		textViewContent.setText(getString(R.string.tap_settings_icon_description));

		return rootView;
	}
}
