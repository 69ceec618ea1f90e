/*
 * Failure screen of commissioning. It drops any XMPP connection, and for Oven, ProRange, Dryer or
 * SteamAssist it replaces the text with a region-chosen message and shows a relaunch button. Web
 * addresses and phone numbers in the text become links, and the button opens the dashboard in a
 * cleared task.
 */
package com.talbeza.connect.commissioning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;

public class CommissioningSolidFailedActivity
        extends CommissioningAppCompatActivity {

    @BindView(R.id.commissioningfailedSolidContents)
    TextView contentTextView;

    @BindView(R.id.comissioningSolidButton)
    Button relaunchApp;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.applyLocale(context));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commissioning_solid);
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        if (XmppManager.getInstance().isConnected()) {
            XmppManager.getInstance().disconnect();
        }

        ActivityTransitionEffect.applySlideLeftTransition(this);

        // The choice comes from CommissioningSelectApplianceActivity's shared selection, which can
        // be None when nothing was picked. Any other type keeps the layout's own text and button
        // visibility.
        CommissioningSelectApplianceActivity.Appliance appliance = CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext());
        switch (appliance) {
            case Oven:
            case ProRange:
            case Dryer:
            case SteamAssist:
                // The string is found by resource name through RegionHelper, so the exact text
                // depends on the current region.
                contentTextView.setText(getResources().getString(RegionHelper.getResourceId(getBaseContext(), "string", "wifi_solid_message")));
                relaunchApp.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Runs after the text may have been replaced, so links are built from the final message.
        Linkify.addLinks(contentTextView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

        relaunchApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommissioningSolidFailedActivity.this, DashboardActivity.class);
                // The "fromCommissioningOops" extra tells the dashboard where it was opened from.
                // NEW_TASK with CLEAR_TASK removes every commissioning screen from the stack.
                intent.putExtra("fromCommissioningOops", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });
    }

}
