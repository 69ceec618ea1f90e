/*
 * Builds the first setup screen. It reads the stored appliance name, picks the matching
 * instruction text, and draws a Wi-Fi icon in place of the first '@' in that text. After the view
 * exists the subtitle is set to step one of four. The Next button calls update on the hosting
 * activity, which onAttach casts to the commissioning interface.
 */
package com.talbeza.connect.commissioning.fridgeCapTouchFragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningFridgeCapTouchInterface;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;

public class CapTouchSetupFragment extends AnalyticsFragmentV4 {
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

        // Only WineColumn and DishDrawer have text. Any other name leaves the text empty, so no
        // icon is placed. A switch on a null String throws NullPointerException, so a stored name
        // must be present.
        String applianceType = DataManager.LoadDataFromLocal(getContext(),"applianceName");
        String commissioningText = "";
        switch (applianceType) {
            case "WineColumn":
                commissioningText = getResources().getString(R.string.commissioning_captouch_setup_appliance_content);
                break;
            case "DishDrawer":
                commissioningText = getResources().getString(R.string.commissioning_captouch_setup_appliance_content_dish_drawer);
                break;
        }

        TextView textView = (TextView) rootView.findViewById(R.id.commissioning_text_content);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.commissionwelcome);
        Button nextButton = (Button) rootView.findViewById(R.id.commissioning_button_next);
        subTitle = (TextView) rootView.findViewById(R.id.sub_title);

        // Replace the '@' placeholder in the text with the wifi icon
        SpannableString ss = new SpannableString(commissioningText);
        Drawable d = getResources().getDrawable(R.drawable.vector_ic_commissioning_wifi);
        // The icon is square, using the button width for both sides.
        d.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width),
                getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width));
        // Only the first '@' is replaced, and text without one shows unchanged. For "Press @ now"
        // the index is 6, so the span covers 6 to 7.
        int index = commissioningText.indexOf('@');
        if (index >= 0) {
            ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
            ss.setSpan(span, index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ss);

        textView.setGravity(Gravity.START);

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
        } catch (ClassCastException e) {}
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // subTitle is assigned in onCreateView, which runs before this callback.
        subTitle.setText(getString(R.string.step1of4));
    }
}
