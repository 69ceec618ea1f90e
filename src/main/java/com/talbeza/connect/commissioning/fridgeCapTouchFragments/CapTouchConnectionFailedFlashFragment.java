/*
 * Shows an error detail screen with an error image, a comment string found by name, and a Retry
 * button that calls update on the hosting activity. The activity becomes the listener in onAttach
 * and is released in onDetach. The subtitle is stored in onCreateView and filled in onViewCreated.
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

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningFridgeCapTouchInterface;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.utility.RegionHelper;

/**
 * Commissioning connection failed flash fragment.
 */
public class CapTouchConnectionFailedFlashFragment extends AnalyticsFragmentV4 {

    private CommissioningFridgeCapTouchInterface listener;

    private TextView subTitle;

    public CapTouchConnectionFailedFlashFragment() {
    }

    // Releases the listener.
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_commissioning_connection_failed_detail, container, false);

        subTitle = v.findViewById(R.id.sub_title);
        ImageView image = v.findViewById(R.id.commissioning_captouch_connection_failed_detail_image);
        image.setImageDrawable(getResources().getDrawable(R.drawable.vector_img_commissioning_home_wifi_error));

        TextView content = v.findViewById(R.id.commissioning_captouch_connection_failed_detail_comment);
        // The id comes from RegionHelper, given the type "string" and a name, rather than from R,
        // so the compiler does not check the name. The lookup uses the fragment's context, while
        // the text is read through the application context.
        content.setText(MonogramApplication.getAppContext().getString(RegionHelper.getResourceId(getContext(), "string", "commissioning_captouch_connection_failed_detail_flash_comment")));

        Button button = v.findViewById(R.id.commissioning_captouch_connection_failed_detail_button);
        // Label is read through the application context, as is the comment above.
        button.setText(MonogramApplication.getAppContext().getString(R.string.popup_button_Retry));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry only notifies the activity through update, the same call the other
                // commissioning screens make.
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

        // Uses the same subtitle as the solid failure screen.
        subTitle.setText(getString(R.string.error_1));
    }
}
