/*
 * Receives the parsed appliance list from the cloud request and merges it into the dashboard's
 * appliance data. onNext builds a new list, puts SplashActivity's pending appliance first when
 * there is one, converts each received item, and passes the list to
 * DashboardActivity.syncAppliances, which fills the activity's applianceChanges map. onCompleted
 * then reads that map: a null or empty map leaves the cards alone, and any entry rebuilds and
 * refreshes them. onError sends the user to the certificate help screen for status 1000 or the
 * welcome screen for 401. The activity field must be assigned before the observer is subscribed,
 * because every callback dereferences it.
 */
package com.talbeza.connect.applianceUI.dashboard;

import android.content.Intent;

import com.talbeza.commonframework.applianceManager.Appliance;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.ApplianceItem;
import com.talbeza.commonframework.https.jsonstructure.ApplianceList;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.SplashActivity;
import com.talbeza.connect.WelcomeActivity;

import java.util.ArrayList;

import rx.Observer;

class ApplianceListObserver implements Observer<ApplianceList> {
    DashboardActivity activity;

    @Override
    public void onCompleted() {


        /* Nothing to refresh when there were no changes. */
        if (this.activity.applianceChanges == null || this.activity.applianceChanges.size() <= 0) {
            return;
        }

        /* If we got a change, need refresh. */
        activity.needsRefresh = true;

        //Start updating dashboard,
        if (this.activity.adapter != null) {
            // needsRefresh is set just above because refreshCards does nothing while it is false;
            // buildCardList reads the appliance manager that syncAppliances has just updated, so
            // the cards reflect this response.
            this.activity.adapter.setCardInfos(this.activity.buildCardList());
            this.activity.refreshCards(true);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Only statuses 1000 and 401 lead to a new screen; any other failure ends here with no
        // pop-up and no change to the cards.
        int statusCode = HttpManager.getInstance().getStatusCode(e);
        switch (statusCode) {
            case 1000: {
                //Invalid certifcate, show the user help page.
                Intent intent = new Intent(activity.getApplicationContext(), InvalidCertificateActivity.class);
                activity.startActivity(intent);
                break;
            }
            case 401: {
                Intent intent = new Intent(activity.getApplicationContext(), WelcomeActivity.class);
                activity.startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onNext(ApplianceList response) {
        // A new list is made on each emission, so appliances from an earlier response never carry
        // over into this one.
        activity.appliances = new ArrayList<Appliance>();

        // The pending appliance from SplashActivity goes in ahead of the server items, so
        // syncAppliances handles it exactly like a received appliance.
        Appliance pendingAppliance = SplashActivity.getPendingAppliance();
        if (pendingAppliance != null) {
            activity.appliances.add(pendingAppliance);

        }

        // Setting the map to null makes syncAppliances start an empty one, so onCompleted sees
        // only the changes found for this response.
        if (activity.applianceChanges != null) {
            activity.applianceChanges = null;
        }

        // Each server item is converted through the appliance manager before it is added to the
        // list.
        for (ApplianceItem item : response.getItems()) {
            Appliance appliance = ApplianceMangerKt.Companion.getInstance().convertApplianceFromApplianceItem(item);
            activity.appliances.add(appliance);
        }

        activity.appliances.size();
        ApplianceMangerKt.Companion.getInstance().getSize();

        for (Appliance item : ApplianceMangerKt.Companion.getInstance().getApplianceList()) {
        }

        // syncAppliances compares the list with the manager by serial number and records Add,
        // Update or Remove entries in applianceChanges.
        activity.syncAppliances(activity.appliances);
    }
}
