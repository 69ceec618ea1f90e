package com.talbeza.connect.applianceUI.dashboard.helper;

import com.talbeza.connect.applianceUI.dashboard.DashboardCardInfo;

import java.util.ArrayList;

/**
 * Told when the order of the dashboard cards has changed.
 */
public interface OnCardListChangedListener {

    void onCardListChanged(ArrayList<DashboardCardInfo> list);
}
