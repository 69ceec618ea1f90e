/*
 * Shows one page of a picture-and-caption walkthrough: onCreateView inflates the shared page
 * layout, puts a decoded commissioning image into its image slot and the tap-the-apps-icon caption
 * into its text slot, and returns the view.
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

public class CommissioningFridgeCE5_3Fragment extends AnalyticsFragmentV4 {

	ImageView imageView = null;

	/**
	 * Kept public and with no arguments so the framework can recreate the fragment after a
	 * configuration change or process restart.
	 */
	public CommissioningFridgeCE5_3Fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_showmehow_page, container, false);
		imageView = (ImageView)rootView.findViewById(R.id.showmehow_rect_image);
		imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_commissioning_6_3));
		
		TextView textViewContent = (TextView) rootView.findViewById(R.id.showmehow_text_content);
		textViewContent.setText(getString(R.string.tap_apps_icon_description));

		return rootView;
	}
}
