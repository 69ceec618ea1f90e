/*
 * Builds the walkthrough page that asks the user to choose a Wi-Fi network: it inflates the shared
 * page layout, then fills its image and text views.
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

public class CommissioningFridgeCE5_5Fragment extends AnalyticsFragmentV4 {

	ImageView imageView = null;

	public CommissioningFridgeCE5_5Fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_showmehow_page, container, false);
		imageView = (ImageView)rootView.findViewById(R.id.showmehow_rect_image);
		// decodeResource builds a new Bitmap from the drawable every time the view is created, and
		// this runs on the UI thread.
		imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_commissioning_6_5));
		
		TextView textViewContent = (TextView) rootView.findViewById(R.id.showmehow_text_content);
		// getString resolves the caption against the fragment's current resources at view creation
		// time.
		textViewContent.setText(getString(R.string.choose_wifi));

		return rootView;
	}
}
