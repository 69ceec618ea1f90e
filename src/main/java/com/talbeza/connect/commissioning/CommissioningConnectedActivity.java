/*
 * Shows the final commissioning confirmation: sets the heading and body text, widens the heading
 * margins, and relabels the button as Done. Done opens the dashboard as a new task and clears the
 * current one. Back does nothing and navigation is reported disabled, so Done is the only way out.
 */
package com.talbeza.connect.commissioning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeza.commonframework.systemUtility.MobileUtilities;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;

public class CommissioningConnectedActivity extends CommissioningAppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    public void openDashboard() {
        Intent myIntent = new Intent(CommissioningConnectedActivity.this, DashboardActivity.class);
        // Clearing the task drops every commissioning screen, so back from the dashboard cannot
        // return here.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(myIntent);
    }

    @Override
    protected boolean isNavigationEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commissioning);
        super.onCreate(savedInstanceState);

        ActivityTransitionEffect.applySlideLeftTransition(this);

        //Head title
        TextView headTitleView = (TextView) findViewById(R.id.sub_title);
        headTitleView.setText(getString(R.string.applianceConnected));

        //Content
        TextView contentTextView = (TextView) findViewById(R.id.commissioning_text_content);
        contentTextView.setText(getString(R.string.commissioningconnected_Content));

        LinearLayout linearLayoutHeading = (LinearLayout) findViewById(R.id.layout_sub_heading);
        ViewGroup.MarginLayoutParams marginParamsForLayoutHeading = (ViewGroup.MarginLayoutParams) linearLayoutHeading.getLayoutParams();
        // setMargins takes left, top, right, bottom, here 24, 80, 24 and 48 dp, each converted to
        // pixels for this device.
        marginParamsForLayoutHeading.setMargins(MobileUtilities.dpToPx(this.getApplicationContext(), 24),
                MobileUtilities.dpToPx(this.getApplicationContext(), 80),
                MobileUtilities.dpToPx(this.getApplicationContext(), 24),
                MobileUtilities.dpToPx(this.getApplicationContext(),48));
        linearLayoutHeading.setLayoutParams(marginParamsForLayoutHeading);

        //Next button
        Button nextButton = (Button) findViewById(R.id.commissioning_button_next);
        nextButton.setText(getString(R.string.done));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDashboard();
            }
        });
    }

    /**
     * Left empty so back cannot leave the confirmation screen.
     */
    @Override
    public void onBackPressed() {
    }
}
