/*
 * Shows the last commissioning screen. It reuses the shared commissioning layout, hides that
 * layout's app bar, fills in the title and body text, and relabels the next button as a done
 * button that calls update on the hosting activity. The activity is held as the listener from
 * onAttach until onDetach. subTitle is found in onCreateView but only filled in onViewCreated, so
 * the view must exist before its text is set.
 */
package com.talbeza.connect.commissioning.fridgeCapTouchFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningFridgeCapTouchInterface;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;

/**
 * Commissioning connected sub fragment.
 */
public class CapTouchConnectedFragment extends AnalyticsFragmentV4 {
    /**
     * Hosting activity cast to the commissioning interface in onAttach; it stays null if the cast
     * fails.
     */
    private CommissioningFridgeCapTouchInterface listener;

    private TextView subTitle;

    public CapTouchConnectedFragment() {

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
        View v = inflater.inflate(R.layout.activity_commissioning, container, false);

        // Kept as a field because its text is set later, in onViewCreated, after onCreateView has
        // returned.
        subTitle = v.findViewById(R.id.sub_title);
        TextView content = v.findViewById(R.id.commissioning_text_content);
        content.setText(getString(R.string.commissioningconnected_Content));
        Button doneButton = v.findViewById(R.id.commissioning_button_next);
        // The search starts at the inflated view, so only the app bar inside this layout is
        // hidden.
        v.findViewById(R.id.app_bar).setVisibility(View.GONE);
        doneButton.setText(getString(R.string.done));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done only notifies the activity; the fragment does not change screens itself.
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

        subTitle.setText(getString(R.string.commissioningconnected_Title));
    }
}
