/*
 * Builds a guide screen that hides the app bar and shows text chosen by the selected appliance.
 * For the handled types it also makes the show-me-how link visible. The subtitle is set to step
 * two of five once the view exists. Next calls update on the hosting activity, and the link opens
 * FridgeConnectApplianceShowMeHow.
 */
package com.talbeza.connect.commissioning.fridgeCapTouchFragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningFridgeCapTouchInterface;
import com.talbeza.connect.commissioning.CommissioningSelectApplianceActivity;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;

public class CapTouchStep1Guide1Fragment extends AnalyticsFragmentV4 {
    private CommissioningFridgeCapTouchInterface commissioningInterface;
    private TextView subTitle;
    private TextView showMeHowLink;

    @Override
    public void onDetach() {
        super.onDetach();
        commissioningInterface = null;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_commissioning, container, false);

        TextView textView = (TextView) rootView.findViewById(R.id.commissioning_text_content);
        View appBar = rootView.findViewById(R.id.app_bar);
        subTitle = (TextView) rootView.findViewById(R.id.sub_title);
        showMeHowLink = (TextView) rootView.findViewById(R.id.textshowmehow);

        appBar.setVisibility(View.GONE);
        // A null appliance, or a type the switch does not list, keeps the layout's own text and
        // link visibility.
        CommissioningSelectApplianceActivity.Appliance applianceType = CommissioningSelectApplianceActivity.getSelectedAppliance(getContext());

        if(applianceType != null) {
            switch (applianceType) {
                // Both column variants share the refrigerator text.
                case ColumnB:
                case ColumnSingle:
                    showMeHowLink.setVisibility(View.VISIBLE);
                    textView.setText(getString(R.string.commissioning_column_step1_guide1_refrigerator));
                    break;
                case WineColumn:
                    showMeHowLink.setVisibility(View.VISIBLE);
                    textView.setText(getString(R.string.commissioning_column_step1_guide1_content));
                    break;
                case DishDrawer:
                    showMeHowLink.setVisibility(View.VISIBLE);
                    textView.setText(getString(R.string.commissioning_column_step1_guide1_content_dish_drawer));
                    break;
            }
        }

        textView.setGravity(Gravity.START);

        Button nextButton = (Button) rootView.findViewById(R.id.commissioning_button_next);
        nextButton.setText(getString(R.string.next));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commissioningInterface.update();
            }
        });

        // The listener is attached for every appliance, but the link is made visible only in the
        // listed cases.
        showMeHowLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the how-to screen as a new activity above this one.
                Intent intent = new Intent(getActivity(), FridgeConnectApplianceShowMeHow.class);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, the cast failure is caught and the
            // field stays null, so Next then has no interface to call.
            commissioningInterface = (CommissioningFridgeCapTouchInterface) getActivity();
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // subTitle is assigned in onCreateView, which runs before this callback.
        subTitle.setText(getString(R.string.step2of5));
    }
}
