/*
 * Builds a guide screen that shows one instruction text for every appliance. For each handled
 * appliance type it loads the locate-password picture into the layout's image. The subtitle is set
 * to step one of three in onViewCreated. Next calls update on the hosting activity, which onAttach
 * casts to the commissioning interface.
 */
package com.talbeza.connect.commissioning.fridgeCapTouchFragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningFridgeCapTouchInterface;
import com.talbeza.connect.commissioning.CommissioningSelectApplianceActivity;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;

public class CapTouchStep1Guide2Fragment extends AnalyticsFragmentV4 {
    private CommissioningFridgeCapTouchInterface commissioningInterface;
    private TextView subTitle;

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

        // A null appliance keeps the layout's image. All four handled types share one branch, so
        // they get the same picture.
        CommissioningSelectApplianceActivity.Appliance applianceType = CommissioningSelectApplianceActivity.getSelectedAppliance(getContext());

        if(applianceType != null) {
            switch (applianceType) {
                case ColumnB:
                case ColumnSingle:
                case WineColumn:
                case DishDrawer:
                    ImageView moreInfoImage = (ImageView) rootView.findViewById(R.id.commissioning_rect_image);
                    // The bitmap is decoded again each time the view is created.
                    Bitmap bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.locate_password);
                    moreInfoImage.setImageBitmap(bitMap);
                    break;
            }
        }

        TextView textView = (TextView) rootView.findViewById(R.id.commissioning_text_content);
        // The text comes from the application context and is the same for every appliance.
        textView.setText(MonogramApplication.getAppContext().getString(R.string.commissioning_captouch_step1_guide2_content));
        subTitle = (TextView) rootView.findViewById(R.id.sub_title);
        textView.setGravity(Gravity.START);

        Button nextButton = (Button) rootView.findViewById(R.id.commissioning_button_next);
        nextButton.setText(getString(R.string.next));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the flow forward through the interface set in onAttach.
                commissioningInterface.update();
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, the cast failure is caught and the
            // field stays null.
            commissioningInterface = (CommissioningFridgeCapTouchInterface) getActivity();
        } catch (ClassCastException e) {

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // subTitle is assigned in onCreateView, which runs before this callback.
        subTitle.setText(getString(R.string.step1of3));
    }
}
