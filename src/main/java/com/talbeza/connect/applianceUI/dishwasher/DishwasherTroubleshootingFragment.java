/*
 * Builds a troubleshooting screen with two collapsible help sections whose text comes from HTML
 * string resources. It also has a button that opens ReInstallConnectPlus, a button that deletes
 * the appliance from the account, and a customer-support message with linked URLs and phone
 * numbers. removeAppliance fetches a token and calls HttpManager.deleteAppliance. After a 401 it
 * refreshes the token and retries once. On success it removes the appliance locally and restarts
 * DashboardActivity in a cleared task; on failure it picks a screen or a popup from the error's
 * status code. onDestroy cancels a delete that is still running and closes its waiting popup.
 */
package com.talbeza.connect.applianceUI.dishwasher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.applianceUI.ReInstallConnectPlus;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;
import com.talbeza.connect.utility.ImageGetter;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DishwasherTroubleshootingFragment extends AnalyticsFragmentV4  {

    /**
     * Created on each reconnect click and dismissed by either outcome of the delete, or by
     * onDestroy if the request is still pending.
     */
    private PopupForWaiting waitingPopup;
    private FpPopupWithOneButton resultPopup;
    /**
     * Assigned by a cast in onAttach, so the host activity must be a DishwasherMainActivity.
     */
    private DishwasherMainActivity mainActivity;
    /**
     * Holds the in-flight delete request so onDestroy can unsubscribe it.
     */
    private Subscription deleteSubscription;

    private ImageView wifiOffToggle;
    private ImageView flashingToggle;
    private View wifiOffContent;
    private View flashingContent;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Activity activity = getActivity();

        activity.setTitle(getString(R.string.troubleshooting_capital));

        View troubleshootingFragmentView = layoutInflater.inflate(R.layout.fragment_dishwasher_troubleshooting, viewGroup, false);

        // wifi flashing
        String flashingText = getString(R.string.fragment_dishwasher_troubleshooting_flashing);
        TextView flashingTextView = troubleshootingFragmentView.findViewById(R.id.text_wifi_flashing);
        // ImageGetter supplies drawables for image tags in the resource HTML; no tag handler is
        // passed.
        flashingTextView.setText(Html.fromHtml(flashingText, new ImageGetter(getActivity()), null));
        //wifi off
        String noWifiText = getString(R.string.fragment_dishwasher_troubleshooting_no_wifi);
        TextView noWifiTextView = troubleshootingFragmentView.findViewById(R.id.text_no_wifi);
        noWifiTextView.setText(Html.fromHtml(noWifiText, new ImageGetter(getActivity()), null));

        flashingContent = troubleshootingFragmentView.findViewById(R.id.troubleshooting_wifi_flashing_content);
        wifiOffContent = troubleshootingFragmentView.findViewById(R.id.troubleshooting_wifi_off_content);
        flashingToggle = troubleshootingFragmentView.findViewById(R.id.image_wifi_flashing_toggle);
        wifiOffToggle = troubleshootingFragmentView.findViewById(R.id.image_wifi_off_toggle);


        // Each header tap flips its section's visibility; the icon shows expand_more while the
        // section is collapsed and expand_less while it is expanded.
        troubleshootingFragmentView.findViewById(R.id.header_wifi_flashing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(flashingContent.getVisibility() == View.VISIBLE) {
                    flashingContent.setVisibility(View.GONE);
                    flashingToggle.setImageResource(R.drawable.vector_ic_expand_more_24dp);
                } else {
                    flashingContent.setVisibility(View.VISIBLE);
                    flashingToggle.setImageResource(R.drawable.vector_ic_expand_less_24dp);
                }
            }
        });

        troubleshootingFragmentView.findViewById(R.id.header_wifi_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(wifiOffContent.getVisibility() == View.VISIBLE) {
                    wifiOffContent.setVisibility(View.GONE);
                    wifiOffToggle.setImageResource(R.drawable.vector_ic_expand_more_24dp);
                } else {
                    wifiOffContent.setVisibility(View.VISIBLE);
                    wifiOffToggle.setImageResource(R.drawable.vector_ic_expand_less_24dp);
                }
            }
        });

        // Collapse by default
        wifiOffContent.setVisibility(View.GONE);
        // The initial icons match the collapsed state so the first tap expands the section.
        wifiOffToggle.setImageResource(R.drawable.vector_ic_expand_more_24dp);

        flashingContent.setVisibility(View.GONE);
        flashingToggle.setImageResource(R.drawable.vector_ic_expand_more_24dp);

        troubleshootingFragmentView.findViewById(R.id.button_remove_reinstall_connectplus1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = getActivity().getIntent();
                String ApplianceJid = intent.getStringExtra("SelectedJid");

                // The new activity receives the same jid this screen was opened with.
                Intent reinstallintent = new Intent(getActivity(), ReInstallConnectPlus.class);
                reinstallintent.putExtra("SelectedJid", ApplianceJid);
                startActivity(reinstallintent);
            }
        });

        troubleshootingFragmentView.findViewById(R.id.button_reconnect_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown before the network call starts and dismissed in onCompleted or onError.
                waitingPopup = new PopupForWaiting(getActivity(), null, getString(R.string.removing));
                waitingPopup.show();

                Intent intent = getActivity().getIntent();
                String ApplianceJid = intent.getStringExtra("SelectedJid");

                // The serial number is the part of the jid before the first underscore; for
                // example, "ABC123_xyz" gives "ABC123". A jid with no underscore is used whole.
                String serialNumber = ApplianceJid.split("_")[0];
                removeAppliance(serialNumber);
            }
        });

        // The string is looked up by name through RegionHelper instead of a fixed R.string id.
        String customerSupportMsg = getResources().getString(RegionHelper.getResourceId(getActivity(), "string", "trouble_shooting_customer_support"));
        TextView customerSupport = troubleshootingFragmentView.findViewById(R.id.txt_customer_support_msg);
        customerSupport.setText(customerSupportMsg);
        customerSupport.setLinkTextColor(Color.BLUE);
        // The web URLs and phone numbers in the text become tappable links, drawn in blue.
        Linkify.addLinks(customerSupport, Linkify.WEB_URLS|Linkify.PHONE_NUMBERS);

        return troubleshootingFragmentView;
    }

    /**
     * The chain runs on an IO thread and delivers results on the main thread, so the popups and
     * activity starts in the observer run on the UI thread.
     */
    private void removeAppliance(String serialNumber) {

        deleteSubscription = ModelNumberValidateTool.getValidToken()
                .flatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(final String token) {
                        return HttpManager.getInstance().deleteAppliance(token, serialNumber);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Throwable throwable) {
                        // re-establish an API connection if necessary due to an authentication error
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                            // Only one retry is made: an error from the refreshed-token call is
                            // not caught again and goes straight to onError.
                            return ModelNumberValidateTool.refreshToken()
                                    .flatMap(new Func1<String, Observable<Void>>() {
                                        @Override
                                        public Observable<Void> call(final String token) {
                                            return HttpManager.getInstance().deleteAppliance(token, serialNumber);
                                        }
                                    });
                        }

                        // Any error other than 401 passes through unchanged to the observer.
                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                        waitingPopup.dismiss();

                        Intent intent = getActivity().getIntent();
                        String ApplianceJid = intent.getStringExtra("SelectedJid");
                        // remove from the local appliance manager
                        ApplianceMangerKt.Companion.getInstance().remove(ApplianceJid);

                        // The flags clear the existing task, so the back button cannot return to
                        // screens for the removed appliance.
                        Intent homeintent = new Intent(getActivity(), DashboardActivity.class);
                        homeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(homeintent);
                    }

                    @Override
                    public void onError(Throwable error) {
                        waitingPopup.dismiss();

                        int errorStatusCode = HttpManager.getInstance().getStatusCode(error);
                        // The code 1000 from getStatusCode is sent to InvalidCertificateActivity
                        // instead of the generic error popup.
                        if (errorStatusCode == 1000) {
                            Context context = getActivity().getApplicationContext();
                            Intent intent = new Intent(context, InvalidCertificateActivity.class);
                            startActivity(intent);
                            return;
                        }

                        // A 401 that arrives here has already been through the token refresh.
                        if (errorStatusCode == 401) {
                            Context context = getActivity().getApplicationContext();
                            Intent intent = new Intent(context, WelcomeActivity.class);
                            startActivity(intent);
                            return;
                        }

                        // Any other failure shows a one-button popup; pressing OK leads to the
                        // dashboard, as a success does.
                        resultPopup = new FpPopupWithOneButton(getContext(),
                                getString(R.string.popup_modelNumberOops),
                                getString(RegionHelper.getResourceId(getContext(), "string", "popup_error_somethingwentwrong")),
                                getString(R.string.popup_button_OK), false);

                        final Button alertYesButton = (Button) resultPopup.findViewById(R.id.fp_dialog_btn_positive);
                        alertYesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                resultPopup.dismiss();

                                Intent homeintent = new Intent(getActivity(), DashboardActivity.class);
                                homeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(homeintent);
                            }
                        });
                        resultPopup.show();
                    }

                    @Override
                    public void onNext(Void unused) { }
                });
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops observer callbacks, which call getActivity(), from running after the
        // fragment is destroyed. The popup is closed only in that pending case because both
        // callbacks already dismiss it.
        if (deleteSubscription != null && !deleteSubscription.isUnsubscribed()) {
            deleteSubscription.unsubscribe();
            if (waitingPopup != null) {
                waitingPopup.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the host is a different activity.
        mainActivity = (DishwasherMainActivity) getActivity();
    }
}
