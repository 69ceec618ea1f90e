/*
 * Builds the sixth page of the wine column guide. It inflates the shared step layout, sets this
 * page's own picture and closing text, and returns the view. Like every step class, it reads only
 * resources and keeps no fields, so the page always looks the same each time it is built.
 */
package com.talbeza.connect.commissioning.wineColumnShowMeHowFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;

public class wineColumnShowMeHowFragmentStep6 extends AnalyticsFragmentV4 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // This is the same layout resource as the other pages; the two ids looked up below must
        // exist in it.
        ViewGroup fragmentView =
                (ViewGroup) inflater.inflate(R.layout.fragment_commisioning_show_me_how_step1, container, false);

        ImageView wineColumnShowImageView = fragmentView.findViewById(R.id.image_wine_column_show_me_how);
        wineColumnShowImageView.setImageResource(R.drawable.wine_column_fisher_pay_kel);
        TextView wineColumnText = fragmentView.findViewById(R.id.text_wine_column_show_me_how);

        // The string comes from the application context, and it replaces any text the layout sets
        // for the text view.
        wineColumnText.setText(MonogramApplication.getAppContext().getString(R.string.commisioning_wine_column_talbeza));

        return fragmentView;
    }
}
