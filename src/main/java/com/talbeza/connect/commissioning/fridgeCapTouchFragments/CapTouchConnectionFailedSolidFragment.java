/*
 * Shows an error detail screen with a cloud image, a comment string found by name, and a relaunch
 * button that calls update on the hosting activity. Before building the view, it disconnects the
 * shared XMPP manager if that manager reports a connection, so the check repeats each time the
 * view is recreated. The listener is held from onAttach until onDetach, and the subtitle is filled
 * in onViewCreated.
 */
package com.talbeza.connect.commissioning.fridgeCapTouchFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningFridgeCapTouchInterface;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.utility.RegionHelper;

/**
 * Commissioning connect failed solid.
 */
public class CapTouchConnectionFailedSolidFragment extends AnalyticsFragmentV4 {

    private CommissioningFridgeCapTouchInterface listener;
    private TextView subTitle;

    public CapTouchConnectionFailedSolidFragment() {

    }

    // Releases the listener.
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (XmppManager.getInstance().isConnected())
            XmppManager.getInstance().disconnect();

        // Same detail layout as the flash failure screen; only the image, text, button label and
        // the XMPP disconnect differ.
        View v = inflater.inflate(R.layout.fragment_commissioning_connection_failed_detail, container, false);

        subTitle = v.findViewById(R.id.sub_title);
        ImageView image = v.findViewById(R.id.commissioning_captouch_connection_failed_detail_image);
        image.setImageDrawable(getResources().getDrawable(R.drawable.vector_ic_commissioningimages_cloud_image));

        TextView content = v.findViewById(R.id.commissioning_captouch_connection_failed_detail_comment);
        // Both the name lookup and getString use the application context, while the flash screen
        // does its lookup with the fragment's context.
        content.setText(MonogramApplication.getAppContext().getString(RegionHelper.getResourceId(MonogramApplication.getAppContext(), "string", "commissioningfailed_Solid")));

        Button button = v.findViewById(R.id.commissioning_captouch_connection_failed_detail_button);
        button.setText(MonogramApplication.getAppContext().getString(R.string.commissioningoopsfailed_Relaunch_Button));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relaunch only notifies the activity through update; the fragment does not change
                // screens itself.
                listener.update();
            }
        });
        return v;
    }


    /**
     * Add Listener
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (CommissioningFridgeCapTouchInterface) getActivity();
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Same subtitle as the flash failure screen.
        subTitle.setText(getString(R.string.error_1));
    }
}
