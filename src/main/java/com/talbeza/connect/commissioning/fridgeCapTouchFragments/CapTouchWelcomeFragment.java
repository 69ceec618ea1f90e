/*
 * Shows the first cap-touch commissioning step, a welcome page whose text depends on the appliance
 * name stored locally. The Next button starts disabled. Each onResume enables it only when the
 * host's getMessage is non-empty, and otherwise asks the host to select. Next calls the host's
 * update. An "oops" popup is built with the view and is shown or hidden by the host through
 * showOopsPopup and hideOopsPopup. Creating the view also drops any live XMPP connection, and the
 * show-me-how link opens a separate activity.
 */
package com.talbeza.connect.commissioning.fridgeCapTouchFragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningFridgeCapTouchInterface;
import com.talbeza.connect.commissioning.wineColumnShowMeHowFragment.wineColumnShowMeHowActivity;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;

/**
 * CapTouchWelcomeFragment
 * Description: The CapTouchWelcomeFragment displays the welcome text for the selected appliance.
 */

public class CapTouchWelcomeFragment extends AnalyticsFragmentV4 {

    /**
     * Set in onAttach and cleared in onDetach. onResume, onPause and the Next button all call
     * through it.
     */
    private CommissioningFridgeCapTouchInterface commissioningInterface;
    private TextView subTitle;
    private Button nextButton;
    /**
     * Built in each onCreateView and set to null by hideOopsPopup, so showOopsPopup needs a view
     * created after the last hide.
     */
    private FpPopupWithOneButton oopsPopup;
    private TextView showMeHowLink;
    public void showOopsPopup() {
        // The isShowing check stops repeated calls from showing the same dialog twice.
        if(!oopsPopup.isShowing()) {
            oopsPopup.show();
        }

    }

    /**
     * hideOopsPopup()
     * The ability to hide oopsPopup
     */
    public void hideOopsPopup() {
        // The null check makes a second call do nothing.
        if (oopsPopup != null) {
            oopsPopup.dismiss();
            oopsPopup = null;
        }
    }

    @Override
    public void onStop(){
        // The popup is dismissed before stopping so it does not outlive the visible fragment.
        if (oopsPopup != null) {
            // Only dismissed, not set to null, so showOopsPopup can show the same popup again
            // after the fragment restarts.
            oopsPopup.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onDetach() {
        commissioningInterface = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        commissioningInterface.cancel();
        commissioningInterface.resume();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getMessage must be non-null. When it is empty, Next is disabled and the host's select is
        // called. Any text enables Next. Because this runs on every resume, the check is repeated
        // after returning from the show-me-how activity.
        if(commissioningInterface.getMessage().isEmpty()) {
            setNextEnabled(false);
            commissioningInterface.select();
        } else {
            setNextEnabled(true);
        }
    }

    public void setNextEnabled(boolean enable) {
        nextButton.setEnabled(enable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View commissioningWelcomePageView = inflater.inflate(R.layout.activity_commissioning_welcome2, container, false);
        TextView loginWelcomeContentsView = (TextView) commissioningWelcomePageView.findViewById(R.id.comissionwelcomecontents);
        commissioningWelcomePageView.findViewById(R.id.app_bar).setVisibility(View.GONE);

        nextButton = (Button) commissioningWelcomePageView.findViewById(R.id.comissionwelcomebutton);
        subTitle = (TextView) commissioningWelcomePageView.findViewById(R.id.sub_title);
        showMeHowLink = (TextView) commissioningWelcomePageView.findViewById(R.id.textshowmehow);

        // The switch needs a non-null name, because switching on a null String throws
        // NullPointerException. A name that matches none of the four cases leaves the welcome text
        // empty.
        String applianceName = DataManager.LoadDataFromLocal(getContext(),"applianceName");
        String commissioningWelcomeContent = "";

        switch (applianceName){
            case "WineColumn":
                commissioningWelcomeContent = getResources().getString(R.string.commissioning_welcome_cap);
                break;
            case "ColumnB":
                commissioningWelcomeContent = getResources().getString(R.string.commissioning_welcome_cap_refrigerator);
                break;
            case "ColumnSingle":
                commissioningWelcomeContent = getResources().getString(R.string.commissioning_welcome_cap_column_single);
                break;
            case "DishDrawer":
                commissioningWelcomeContent = getResources().getString(R.string.commissioning_welcome_cap_Dish_drawer);
                break;

        }

        loginWelcomeContentsView.setText(commissioningWelcomeContent);
        // Next starts disabled, and onResume decides whether to enable it.
        setNextEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commissioningInterface.update();
            }
        });

        // Created here but shown only when showOopsPopup is called.
        oopsPopup = new FpPopupWithOneButton(getContext(),
                R.string.popup_modelNumberOops,
                R.string.popup_welcomeoops_contents,
                R.string.popup_button_OK, true);
        Button positiveButton;
        positiveButton = (Button) oopsPopup.findViewById(R.id.fp_dialog_btn_positive);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oopsPopup.dismiss();
            }
        });
        //Disconnect an existing xmpp connection.
        if (XmppManager.getInstance().isConnected()){
            XmppManager.getInstance().disconnect();
        }

        showMeHowLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent showmehowpage = new Intent(getActivity(),wineColumnShowMeHowActivity.class);
                startActivity(showmehowpage);
            }
        });

        return commissioningWelcomePageView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            commissioningInterface = (CommissioningFridgeCapTouchInterface) getActivity();
            // dismiss is called on the host as soon as the fragment attaches, before any view
            // exists.
            commissioningInterface.dismiss();

        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Set here because subTitle is bound in onCreateView, which always runs before
        // onViewCreated.
        subTitle.setText(getString(R.string.start));

        super.onViewCreated(view, savedInstanceState);
    }
}
