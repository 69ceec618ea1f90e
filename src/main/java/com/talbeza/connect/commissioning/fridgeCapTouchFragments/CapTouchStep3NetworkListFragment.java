/*
 * Runs the network-selection step of cap-touch commissioning, with the activity acting as host
 * through CommissioningFridgeCapTouchInterface, which is cast in onAttach and used from
 * onCreateView onward. The host supplies the scanned networks through showNetworks, which needs
 * the list view that onCreateView binds. Pressing refresh calls the host's pause, shows a waiting
 * popup and starts a 20-second timer. If hideWaitingPopup has not run by then, the timer swaps the
 * waiting popup for a connection-issue popup. Tapping a network passes its SSID and security mode
 * to the host, then branches on them: the "other" row goes to setLed(9, true), WEP and open
 * networks show a popup first, and anything else calls update.
 */
package com.talbeza.connect.commissioning.fridgeCapTouchFragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.dataModel.WifiNetworkInfo;
import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningFridgeCapTouchInterface;
import com.talbeza.connect.commissioning.selectList.NetworkListAdapter;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CapTouchStep3NetworkListFragment extends AnalyticsFragmentV4 {

    /**
     * Set in onAttach and cleared in onDetach. onCreateView, the refresh button and item clicks
     * all call through it.
     */
    private CommissioningFridgeCapTouchInterface commissioningInterface;
    private TextView subTitle;
    private ListView networkList;
    /**
     * Replaced on each showNetworks call. ListViewClick reads the items and sets their selected
     * flags through it.
     */
    private ArrayAdapter<WifiNetworkInfo> networkAdapter;
    private FpPopupWithOneButton connectionFailedPopup;
    private FpPopupWithOneButton homeNetworkPopup;
    private FpPopupWithOneButton wepNetworkPopup;
    /**
     * Created in onCreateView, so showWaitingPopup and the timer task both need the view to have
     * been created first.
     */
    private PopupForWaiting waitingPopup;
    /**
     * Holds the pending 20-second wait after a refresh. It is null once hideWaitingPopup has
     * cancelled it.
     */
    private Timer timeoutTimer;


    /**
     * Starts a 20000 ms countdown. The failure-popup Runnable is built here but posted only if the
     * waiting popup is still showing when the timer fires. If hideWaitingPopup cancels the timer
     * first, the connection-issue popup never appears.
     */
    private void startTimeoutTimer(){
        Runnable showConnectionIssuePopup = new Runnable() {
            public void run() {
                connectionFailedPopup = new FpPopupWithOneButton(getActivity(),
                        getString(R.string.popup_oops),
                        getString( RegionHelper.getResourceId(getContext(), "string", "commissioningoopsfailed_ConnectionIssue")),
                        getString(R.string.ok),
                        true);
                Button positiveButton = (Button) connectionFailedPopup.findViewById(R.id.fp_dialog_btn_positive);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        connectionFailedPopup.dismiss();
                    }
                });
                connectionFailedPopup.show();
            }
        };

        // Cancelling any earlier timer stops a second refresh press from leaving two countdowns
        // running, so only the latest 20-second wait can raise the popup.
        if (timeoutTimer != null) timeoutTimer.cancel();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread. A waiting popup that is still open after
                // 20 s is treated as a connection failure.
                if(waitingPopup.isShowing()){
                    waitingPopup.dismiss();
                    // Dialogs have to be created and shown on the UI thread, so the failure popup
                    // is posted there rather than built on the timer thread.
                    getActivity().runOnUiThread(showConnectionIssuePopup);
                }
            }
        }, 20000L);
    }

    /**
     * Dismisses the waiting popup if it is showing and cancels the countdown, so the
     * connection-issue popup does not follow. Calling it with nothing pending does nothing,
     * because both steps check for null first.
     */
    public void hideWaitingPopup(){

        if (waitingPopup != null && waitingPopup.isShowing()) waitingPopup.dismiss();
        if(timeoutTimer != null){
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Needs onCreateView to have run, because waitingPopup is created there.
     */
    public void showWaitingPopup(){
       waitingPopup.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        commissioningInterface = null;
        // The popup can't be cancelled by the user, so it goes with the timer that would close it.
        hideWaitingPopup();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View commissioningHomeNetworkListView = inflater.inflate(R.layout.activity_commissioning_home_network_list, container, false);
        ButterKnife.bind(this, commissioningHomeNetworkListView);
        // The waiting popup is built once per view, before the refresh button can use it.
        this.waitingPopup = new PopupForWaiting(getActivity(), getString(R.string.popup_please_wait), getString(R.string.please_wait_content));

        final String notice = getResources().getString(R.string.cannot_find_home_network);
        final SpannableString ss = new SpannableString(notice);
        Drawable helpIcon = getResources().getDrawable(R.drawable.vector_ic_help_outline);
        // The icon is square because its height reuses the width dimension. For example, a 24 px
        // width gives 24x24 bounds.
        int iw = getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width);
        int ih = iw;
        helpIcon.setBounds(0, 0, iw, ih);

        commissioningHomeNetworkListView.findViewById(R.id.app_bar).setVisibility(View.GONE);
        // The '@' in the text is replaced by a clickable help icon.
        int atPosition = notice.indexOf('@');
        // The notice string must contain an '@'. With none, atPosition is -1 and setSpan throws
        // IndexOutOfBoundsException. Both this image span and the clickable span below cover just
        // that one character, from atPosition to atPosition+1.
        ImageSpan mImageSpan = new ImageSpan(helpIcon, DynamicDrawableSpan.ALIGN_BASELINE);
        /*Adding it to our span*/
        ss.setSpan(mImageSpan, atPosition, atPosition+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Each tap builds a new help popup and keeps it in homeNetworkPopup, so its OK button can
        // dismiss that same instance.
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                homeNetworkPopup = new FpPopupWithOneButton(getActivity(),
                        R.string.popup_HomeNetwork,
                        R.string.popup_HomeNetwork_contents,
                        R.string.popup_button_OK, true);
                Button positiveButton = (Button) homeNetworkPopup.findViewById(R.id.fp_dialog_btn_positive);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        homeNetworkPopup.dismiss();
                    }
                });
                homeNetworkPopup.show();
            }

            /**
             * Removes underline from the span
             * @param ds    text paint
             */
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(cs, atPosition, atPosition+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        TextView questionView = (TextView) commissioningHomeNetworkListView.findViewById(R.id.commissioning_question);
        questionView.setText(ss);
        // LinkMovementMethod is what routes taps to the ClickableSpan. Without it the icon would
        // be drawn but would not respond.
        questionView.setMovementMethod(LinkMovementMethod.getInstance());
        subTitle = (TextView) commissioningHomeNetworkListView.findViewById(R.id.sub_title);
        networkList = (ListView) commissioningHomeNetworkListView.findViewById(R.id.commissioning_list);
        // On ACTION_DOWN the parent is asked not to intercept, so drags scroll the list rather
        // than an enclosing scroller. ACTION_UP hands interception back. Calling onTouchEvent
        // directly and returning true consumes every event here, while the list still handles its
        // own scrolling and clicks.
        networkList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Handle ListView touch events.
                v.onTouchEvent(motionEvent);
                return true;
            }
        });
        // Single choice mode allows one checked row at a time. ListViewClick also keeps a matching
        // selected flag on the data items.
        networkList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Calls the host as soon as the view exists, so onAttach must already have set
        // commissioningInterface.
        commissioningInterface.show();
        commissioningHomeNetworkListView.findViewById(R.id.commissioning_button_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Refresh order is the host's pause, then the waiting popup, then the timer that
                // turns a long wait into the connection-issue popup.
                commissioningInterface.pause();
                showWaitingPopup();
                startTimeoutTimer();

            }
        });

        return commissioningHomeNetworkListView;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            commissioningInterface = (CommissioningFridgeCapTouchInterface) getActivity();
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Done here because subTitle is only bound in onCreateView.
        subTitle.setText(getString(R.string.step4of5));
    }
    /**
     * void showNetworks(final ArrayList<WifiNetworkInfo> networkInfoList)
     * Shows the list of committed available network.
     *
     * @param networkInfoList an ArrayList containing WifiNetworkInfo.
     *
     */
    public void showNetworks(final ArrayList<WifiNetworkInfo> networkInfoList) {
        // Each call builds a fresh adapter over the given list and replaces the old one. This must
        // come after onCreateView, because networkList is bound there.
        networkAdapter = new NetworkListAdapter(getActivity(), networkInfoList);
        networkList.setAdapter(networkAdapter);
        networkList.setOnItemClickListener(new ListViewClick());
    }



    /**
     * ListViewClick
     * Network item click function
     */
    public class ListViewClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // Clears every item's flag before setting the tapped one, so exactly one network is
            // marked. For example, tapping row 2 after row 0 leaves only row 2 selected.
            for (int index = 0; index < networkAdapter.getCount(); index++) {
                networkAdapter.getItem(index).setSelected(false);
            }

            networkAdapter.getItem(i).setSelected(true);
            networkAdapter.notifyDataSetChanged();

            String selectedNetwork = networkAdapter.getItem(i).getSsid();
            String selectedSecurityMode = networkAdapter.getItem(i).getSecurityMode();
            // The SSID and security mode go to the host before branching, so each branch below
            // acts on the network just chosen.
            commissioningInterface.setMessage(selectedNetwork);
            commissioningInterface.notify(selectedSecurityMode);
            // The row whose SSID equals the "other" string is checked first. It therefore skips
            // the WEP and open-network popups whatever its security mode is.
            if (selectedNetwork.equals(getString(R.string.other))) {
                commissioningInterface.setLed(9,true);
            } else if (selectedSecurityMode.equals("WEP")) {
                //WEP network popup.
                wepNetworkPopup = new FpPopupWithOneButton(getContext(),
                        R.string.popup_OpenNetwork,
                        R.string.popup_WEPNetwork_contents,
                        R.string.popup_button_OK, false);
                Button positiveButton = (Button) wepNetworkPopup.findViewById(R.id.fp_dialog_btn_positive);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        wepNetworkPopup.dismiss();
                        // update runs only from this OK button, so the WEP notice has to be
                        // acknowledged before the flow moves on.
                        commissioningInterface.update();
                    }
                });
                wepNetworkPopup.show();
            } else if (selectedSecurityMode.equals("Disabled")) {
                //Non-secure network popup.
                PopupWithTwoButton nonsecureNetworkPopup = new PopupWithTwoButton(getContext(),
                        R.string.popup_OpenNetwork,
                        R.string.popup_NonSecureNetwork_contents,
                        R.string.popup_button_OK,
                        R.string.Cancel,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Passes an empty string to setPassphrase before calling setLed(10,
                                // true).
                                commissioningInterface.setPassphrase("");
                        commissioningInterface.setLed(10,true);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {

                            }
                        });
                // Cancelling with back or an outside touch does nothing, like the empty Cancel
                // callback, and leaves the user on the list to choose again.
                nonsecureNetworkPopup.setCancelable(true);
                nonsecureNetworkPopup.show();
            } else {
                // Any mode other than the exact, case-sensitive strings "WEP" or "Disabled" moves
                // straight on with update.
                commissioningInterface.update();
            }
        }
    }

}
