package com.talbeza.connect.applianceUI.dashboard.helper;

import android.view.View;

/**
 * Told when a dashboard card is tapped.
 */
public interface OnCardClickListener {

    void onCardClick(View v, int position);
}
