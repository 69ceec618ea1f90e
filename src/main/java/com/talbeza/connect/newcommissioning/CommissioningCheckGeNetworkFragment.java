/*
 * Drives the step that waits for the phone to join the appliance's Wi-Fi network and then queries
 * the module over HTTP. refreshViews disables the next button. checkNetworkModule, which runs on
 * resume and from refreshNextButton, enables it again only when the current SSID has an accepted
 * prefix, after binding to that network and creating the activity's HTTP manager. Tapping next
 * shows a waiting popup, then moves on directly when isUsiCat() is true. Otherwise ovens
 * (isGeOven()) check the firmware version before fetching the MAC id, and other appliances fetch
 * the MAC id at once. Failed requests retry after one second using the shared retryCount, and when
 * retries run out the error goes to handleConnectionError.
 */
package com.talbeza.connect.newcommissioning;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.talbeza.commonframework.https.Commissioning.CommissioningHttpManager;
import com.talbeza.commonframework.https.jsonstructure.commissioning.AcmInfo;
import com.talbeza.commonframework.https.jsonstructure.commissioning.FirmwareCurrent;
import com.talbeza.commonframework.https.jsonstructure.commissioning.NetworkInfo;
import com.talbeza.commonframework.systemUtility.NetworkUtil;
import com.talbeza.commonframework.utilities.DeviceSettings;
import com.talbeza.connect.MainQueue;
import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningFridgeCE5ShowMeHowActivity;
import com.talbeza.connect.commissioning.fridgeCapTouchFragments.FridgeConnectApplianceShowMeHow;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommissioningCheckGeNetworkFragment extends CommissioningCommonFragment {
    @BindView(R.id.commissioning_image_view)
    ImageView mainImageView;
    @BindView(R.id.commissioning_animation_image_view)
    ImageView animationImageView;
    @BindView(R.id.description)
    TextView descriptionView;
    @BindView(R.id.next_buttonA)
    Button nextButtonA;
    @BindView(R.id.next_buttonB)
    Button nextButtonB;
    @BindView(R.id.show_me_how_button)
    TextView showMeHowButton;
    @BindView(R.id.back_btn)
    ImageView backButton;

    /**
     * Counts retries for whichever request is currently failing. The firmware and MAC paths share
     * it, and it is reset to 0 on completion, when switching to refresh mode, and in
     * handleConnectionError.
     */
    int retryCount = 0;

    /**
     * Check GPS status.
     */
    private boolean isGpsEnabled() {
        // Reads the GPS provider state from the system LocationManager. onResume calls it only on
        // API 26 and above.
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void checkNetworkModule() {
        boolean connected = false;
        if (NetworkUtil.isWifiConnected(context)) {
            String ssid = NetworkUtil.getCurrentSsid(context);
            // The module prefix is always accepted. The oven prefix is accepted only when
            // progressHidden is set. Any other SSID stores "NONE" as the prefix and leaves
            // connected false. When Wi-Fi is not connected at all, the prefix is not touched and
            // the next button stays disabled.
            if (ssid.startsWith("GE_MODULE_")) {
                connected = true;
                activity.setNetworkPrefix("GE_MODULE_");
            } else if (ssid.startsWith("GE_OVEN_") && progressHidden) {
                connected = true;
                activity.setNetworkPrefix("GE_OVEN_");
            } else {
                activity.setNetworkPrefix("NONE");
            }
        }

        if (connected) {
            // The process is bound to the Wi-Fi network before the HTTP manager is created. The
            // next button is enabled only after both steps, so a tap on it finds a manager made
            // for this connection.
            NetworkUtil.bindToWifiNetwork(context);
            // Create the HTTP manager now that the module network is connected
            activity.createHttpManager();
            nextButtonA.setEnabled(true);
        }
    }

    private MaterialDialog showWifiSettingsDialog() {
        // The popup's action clears the stored password and returns to the password screen, so the
        // user has to enter the password again.
        return CommissioningPopupManager.showErrorPopup(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.setPassword("");
                activity.showScreen(activity.findPasswordScreen());
            }
        });
    }

    /**
     * Shows a popup asking the user to turn on GPS location.
     */
    private FpPopupWithOneButton showLocationPermissionPopup() {
        // The positive button opens the location settings and closes the popup. The popup is
        // already showing when it is returned.
        FpPopupWithOneButton popup = new FpPopupWithOneButton(getActivity(), R.string.request_permission_title,
                R.string.permission_location_reason_gps, R.string.popup_button_OK, true);
        Button positiveButton = (Button) popup.findViewById(R.id.fp_dialog_btn_positive);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceSettings.openLocationSettings(getActivity(), true);
                popup.dismiss();
            }
        });
        popup.show();
        return popup;
    }


    private MaterialDialog showCommissioningPopup() {
        return CommissioningPopupManager.showWaitingPopup(context);
    }

    private void continueWithFirmwareUrl() {
        // This is reached when the error mentions an invalid certificate. It goes to
        // secondaryAction if that is non-empty, and otherwise back one screen.
        if (secondaryAction != null && !secondaryAction.isEmpty()) {
            activity.showScreen(secondaryAction);
        } else {
            activity.returnToPreviousScreen();
        }
    }

    private void proceedToNextStep() {
        // Ovens continue to solidMessageAction and other appliances to flashingMessageAction. Both
        // the usiCat shortcut and a completed MAC fetch end here.
        if (activity.isGeOven()) {
            activity.showScreen(solidMessageAction);
        } else {
            activity.showScreen(flashingMessageAction);
        }
    }

    private void fetchMacId() {
        final String password = activity.getPassword();
        final CommissioningHttpManager manager = activity.getHttpManager();
        // Ovens check the firmware first with refresh off. An accepted version chains into
        // fetchMacAddress, so both branches end with the MAC fetch.
        if (activity.isGeOven()) {
            checkFirmwareVersion(manager, password, false);
        } else {
            fetchMacAddress(manager, password);
        }
    }

    private void showDescription() {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setLinksClickable(true);
        descriptionView.setText(descriptionText);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_commissioning_base_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        refreshViews();

        return view;
    }

    protected void refreshViews() {
        // Every refresh resets the step: any dialog is dismissed, the next button is disabled
        // until checkNetworkModule finds the module network, button B is hidden, the usiCat flag
        // is copied from progressHidden, and the stored network info is cleared.
        Glide.with(getContext()).load(Integer.valueOf(mainImageResId)).into(mainImageView);
        activity.dismissDialog();
        showDescription();
        nextButtonA.setEnabled(false);
        nextButtonB.setVisibility(View.GONE);
        showMeHowButton.setVisibility(View.VISIBLE);
        title_view.setText(title);
        activity.setUsiCat(progressHidden);
        // The cast selects the NetworkInfo overload of setNetworkInfo for the null argument.
        activity.setNetworkInfo((NetworkInfo) null);

        if (!backButtonHidden) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.back_btn)
    public void backButton() {
        ((NewCommissioningActivity) getActivity()).handleBack();
    }

    @Override
    public void refreshNextButton() {
        checkNetworkModule();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On API 26 and above, a popup leading to the location settings appears when GPS is off.
        // The network check runs in either case.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isGpsEnabled()) {
                showLocationPermissionPopup();
            }
        }

        checkNetworkModule();
    }

    @OnClick(R.id.next_buttonA)
    public void onClickNextButtonA() {
        // The waiting popup stays up until a failure path dismisses it or the next screen does,
        // for example in CommissioningBasicFragment.onResume.
        activity.showDialog(showCommissioningPopup());

        if (activity.isUsiCat()) {
            proceedToNextStep();
        } else {
            fetchMacId();
        }
    }

    @OnClick(R.id.show_me_how_button)
    public void showMeHow() {
        int index;
        // Maps subtitle to a case index. An unknown subtitle gives -1, which matches no case
        // below, so nothing is launched. A null subtitle makes the string switch throw
        // NullPointerException.
        switch (subtitle) {
            case "oven":
                index = 0;
                break;
            case "wineColumn":
                index = 1;
                break;
            case "ledWasherAppliancePassword":
                index = 2;
                break;
            case "findAppliancePassword":
                index = 3;
                break;
            default:
                index = -1;
                break;
        }

        Intent intent = null;
        switch (index) {
            case 0:
                intent = new Intent(context, CommissioningFridgeCE5ShowMeHowActivity.class);
                intent.putExtra(getString(R.string.isfromshowmehow), "oven");
                startActivity(intent);
                break;
            case 1:
                intent = new Intent(context, CommissioningFridgeCE5ShowMeHowActivity.class);
                intent.putExtra(getString(R.string.isfromshowmehow), "wineColumn");
                startActivity(intent);
                break;
            case 2:
            // Cases 2 and 3 open the same screen and pass no extra.
            case 3:
                intent = new Intent(context, FridgeConnectApplianceShowMeHow.class);
                startActivity(intent);
                break;
        }
    }

    private void checkFirmwareVersion(final CommissioningHttpManager manager, final String password, final boolean refresh) {
        subscriptions.add(manager.getCurrentVersion(password, refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FirmwareCurrent>() {
                    @Override
                    public void onNext(FirmwareCurrent firmwareCurrent) {
                        // A version is accepted when its string contains "0.0.2"; the MAC fetch
                        // then starts after one second. Any other version dismisses the waiting
                        // popup and reports a failed flash.
                        if (firmwareCurrent.version.contains("0.0.2")) {
                            // pendingRetry always holds the most recently scheduled runnable and
                            // is replaced on each post.
                            MainQueue.postDelayed(pendingRetry = new Runnable() {
                                @Override
                                public void run() {
                                    fetchMacAddress(manager, password);
                                }
                            }, 1000L);
                        } else {
                            activity.dismissDialog();
                            activity.showFlashFailed();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Completion resets the retry budget, even while the delayed MAC fetch is
                        // still pending.
                        retryCount = 0;
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        // The retry keeps the refresh flag this call was made with.
                        retryFirmwareCheck(throwable, refresh);
                    }
                }));
    }

    private void fetchMacAddress(CommissioningHttpManager manager, final String password) {
        subscriptions.add(manager.getMacId(password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AcmInfo>() {
                    @Override
                    public void onNext(AcmInfo acmInfo) {
                        // Only the MAC id is stored here; moving on waits for onCompleted.
                        activity.setMacId(acmInfo.macid);
                    }

                    @Override
                    public void onCompleted() {
                        retryCount = 0;
                        proceedToNextStep();
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        retryMacFetch(activity.getPassword(), throwable);
                    }
                }));
    }

    private void retryFirmwareCheck(final Throwable throwable, final boolean refresh) {
        // Each retry waits one second. Trace from a refresh=false start: failures raise the count
        // 0→1→2→3, each followed by another non-refresh check. The fourth failure finds 3, resets
        // it to 0 and switches to refresh=true, which again gets three retries. Only the eighth
        // failure in a row reaches handleConnectionError.
        MainQueue.postDelayed(pendingRetry = new Runnable() {
            @Override
            public void run() {
                final CommissioningHttpManager manager = activity.getHttpManager();
                final String password = activity.getPassword();
                if (refresh) {
                    if (retryCount < 3) {
                        retryCount++;
                        checkFirmwareVersion(manager, password, true);
                    } else {
                        handleConnectionError(throwable.getMessage(), "Get current version failed.");
                    }
                } else {
                    if (retryCount < 3) {
                        retryCount++;
                        checkFirmwareVersion(manager, password, false);
                    } else {
                        retryCount = 0;
                        checkFirmwareVersion(manager, password, true);
                    }
                }
            }
        }, 1000L);
    }

    private void retryMacFetch(final String password, final Throwable throwable) {
        // Each MAC retry creates a new HTTP manager and reuses the password read when the error
        // occurred. After three retries, which makes four attempts in all, the error goes to
        // handleConnectionError.
        MainQueue.postDelayed(pendingRetry = new Runnable() {
            @Override
            public void run() {
                if (retryCount < 3) {
                    retryCount++;
                    fetchMacAddress(activity.createHttpManager(), password);
                } else {
                    handleConnectionError(throwable.getMessage(), "Get current version failed.");
                }
            }
        }, 1000L);
    }

    private void handleConnectionError(String errorMessage, String errorInformation) {
        retryCount = 0;
        // A null message is treated as empty, which falls through to the last branch.
        String lowercaseError = errorMessage == null ? "" : errorMessage.toLowerCase();

        activity.dismissDialog();
        // Connection failures and unrecognised errors both show the Wi-Fi settings popup. Only an
        // invalid-certificate message continues through continueWithFirmwareUrl instead. In every
        // case the waiting popup is dismissed first and the retry budget is reset.
        if (lowercaseError.contains("failed to connect") ||
                lowercaseError.contains("ssl handshake timed out") ||
                lowercaseError.contains("connection reset by peer")) {
            activity.showDialog(showWifiSettingsDialog());
        } else if (lowercaseError.contains("invalidcertificate")) {
            continueWithFirmwareUrl();
        } else {
            activity.showDialog(showWifiSettingsDialog());
        }
    }

}
