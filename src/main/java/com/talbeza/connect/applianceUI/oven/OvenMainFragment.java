/*
 * Shows one or two oven sections for the appliance whose JID comes from the activity intent extra
 * "SelectedJid". Each section gets a status circle built from ERD values parsed through ErdStrip,
 * plus turn-off and edit buttons. Between onStart and onStop, WebSocketManger subscriptions call
 * refreshCircles and an OTA check whenever an all-ERD snapshot or a single ERD update arrives for
 * this appliance, and onResume requests a fresh snapshot. NeoOtaManager events reach otaListener,
 * which maps each one to a status string that showOtaPopup turns into a dialog on the UI thread.
 * Edit taps go through openEditor, which checks the state and remote enable before swapping in
 * OvenSetModeTempFragment.
 */
package com.talbeza.connect.applianceUI.oven;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.transition.Transition;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.ota.NeoOtaManager;
import com.talbeza.commonframework.ota.OtaListener;
import com.talbeza.commonframework.systemUtility.AppForegroundDetector;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.oven.ErdConfiguration;
import com.talbeza.connect.erdStrip.oven.ErdCookMode;
import com.talbeza.connect.erdStrip.oven.ErdCookTimeReaming;
import com.talbeza.connect.erdStrip.oven.ErdCurrentState;
import com.talbeza.connect.erdStrip.oven.ErdDelayTimeRemaining;
import com.talbeza.connect.erdStrip.oven.ErdElapsedCookTime;
import com.talbeza.connect.erdStrip.oven.ErdKitchenTimer;
import com.talbeza.connect.erdStrip.oven.ErdProbeDisplayTemp;
import com.talbeza.connect.erdStrip.oven.ErdProbePresent;
import com.talbeza.connect.erdStrip.oven.ErdRemoteEnable;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.FpPopupWithTwoButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public class OvenMainFragment extends AnalyticsFragmentV4 {
  /**
   * A non-null value means an apply/later offer is on screen. The "start" and "startApp" statuses
   * share this slot, and checkOtaIfIdle and showOtaPopup use the null test to decide whether to
   * act.
   */
  private PopupWithTwoButton otaAvailablePopup = null;
  /**
   * Holds the one-button result dialog for the three error statuses and for the final "done"
   * branch of showOtaPopup, so only one result dialog exists at a time.
   */
  private FpPopupWithOneButton errorPopup = null;
  /**
   * Cleared either by its own OK button or by dismissOtaPopups. It is not part of the idle test in
   * checkOtaIfIdle.
   */
  private FpPopupWithOneButton mandatoryUpdatePopup = null;
  private FpPopupWithOneButton remoteEnablePopup;
  private FpPopupWithOneButton cannotEditPopup;
  /**
   * Null means not subscribed. subscribeErd fills this and disposeSubscriptions clears it, so
   * repeated onStart calls never stack duplicate subscribers.
   */
  private Disposable allErdSubscription;
  private Disposable erdSubscription;

  private RelativeLayout upperSection;
  private RelativeLayout lowerSection;
  private FpPopupWithTwoButton upperTurnOffPopup = null;
  private FpPopupWithTwoButton lowerTurnOffPopup = null;
  /**
   * Shared by the "acmDoing" and "appDoing" statuses; any error or done dialog dismisses it first.
   */
  private PopupForWaiting waitingPopup = null;
  private OvenMainActivity ovenActivity;
  /**
   * Static, so the value is shared by every instance of this fragment. The updating callbacks set
   * it to true and applyOtaResult writes its first argument into it.
   */
  public static boolean otaInProgress = false;
  /**
   * Starts empty and is set from the intent extra in onCreateView, and again in openEditor. The
   * ERD callbacks compare incoming JIDs against it.
   */
  private String applianceJid = "";

  /**
   * Disposes and nulls both subscriptions so the next subscribeErd creates fresh ones instead of
   * keeping disposed handles.
   */
  private void disposeSubscriptions() {
    if (allErdSubscription != null) {
      allErdSubscription.dispose();
    }
    allErdSubscription = null;
    if (erdSubscription != null) {
      erdSubscription.dispose();
    }
    erdSubscription = null;
  }

  /**
   * Each subscription is created only when its field is null, so calling this twice in a row
   * subscribes once. The all-ERD subject delivers a Pair of JID and value map. The single-ERD
   * subject delivers a Pair whose first item is the JID, which the lambda unpacks into
   * onErdUpdate's two arguments.
   */
  private void subscribeErd() {
    WebSocketManger webSocketManger = WebSocketManger.Companion.getInstance();
    if (allErdSubscription == null) {
      allErdSubscription = webSocketManger.getSubjectRecevieAllErd().subscribe((result) -> onAllErdReceived(result));
    }
    if (erdSubscription == null) {
      erdSubscription = webSocketManger.getSubjectReceiveErd().subscribe((erdResult) -> onErdUpdate(erdResult.getFirst(), erdResult.getSecond()));
    }
  }

  /**
   * An OTA check starts only when no offer, error or waiting dialog is open, so a burst of ERD
   * updates cannot restart the check while the user is looking at a dialog.
   */
  private void checkOtaIfIdle() {
    if (otaAvailablePopup == null && errorPopup == null && waitingPopup == null) {
      checkForOta();
    }
  }

  /**
   * Snapshots for other appliances are ignored. The map itself is not read here; refreshCircles
   * re-reads every value through ErdStrip.parseErdFromDevice.
   */
  public void onAllErdReceived(@NotNull Pair<String, HashMap<String, String>> result) {
    if (applianceJid.equals(result.getFirst())) {
      refreshCircles();
      checkOtaIfIdle();
    }
  }

  /**
   * Same JID filter as onAllErdReceived. The changed value in erdValue is not used, and the whole
   * screen is redrawn from ErdStrip.
   */
  public void onErdUpdate(@NotNull String jid, @NotNull Pair<String,String> erdValue) {
    if (applianceJid.equals(jid)) {
      refreshCircles();
      checkOtaIfIdle();
    }
  }

  /**
   * Reads the configuration ERD and lays out one or two sections. isSabbathModeCapable shows the lower
   * section and the per-section oven icons. obsoleteCookingTopConfig switches the labels to left/right and
   * turns the icons by -90 degrees.
   */
  private void updateSectionLayout() {
    // Indicating dual oven support to hide appropriate circles
    ErdConfiguration ovenConfig = (ErdConfiguration) ErdStrip.parseErdFromDevice(applianceJid, "0x5007");

    if (ovenConfig.isSabbathModeCapable) {
      lowerSection.setVisibility(View.VISIBLE);
      ((ImageView) upperSection.findViewById(R.id.upper_oven_icon)).setVisibility(View.VISIBLE);
      ((ImageView) upperSection.findViewById(R.id.lower_oven_icon)).setVisibility(View.GONE);

      ((ImageView) lowerSection.findViewById(R.id.upper_oven_icon)).setVisibility(View.GONE);
      ((ImageView) lowerSection.findViewById(R.id.lower_oven_icon)).setVisibility(View.VISIBLE);


      if (ovenConfig.obsoleteCookingTopConfig) {
        ((TextView) upperSection.findViewById(R.id.label_appliance_section)).setText(getString(R.string.range_pro_double_left_oven));
        ((ImageView) upperSection.findViewById(R.id.upper_oven_icon)).setRotation(-90);
        ((ImageView) lowerSection.findViewById(R.id.lower_oven_icon)).setRotation(-90);
      } else {
        ((TextView) upperSection.findViewById(R.id.label_appliance_section)).setText(getString(R.string.dialog_temp_adjust_double_upper_oven));

        ((ImageView) upperSection.findViewById(R.id.upper_oven_icon)).setRotation(0);
        ((ImageView) lowerSection.findViewById(R.id.lower_oven_icon)).setRotation(0);
      }
    } else {
      // INVISIBLE rather than GONE keeps the lower section's space in the layout, so the upper
      // section keeps the same position on single-oven appliances.
      lowerSection.setVisibility(View.INVISIBLE);
      ((ImageView) upperSection.findViewById(R.id.upper_oven_icon)).setVisibility(View.GONE);
      ((ImageView) upperSection.findViewById(R.id.lower_oven_icon)).setVisibility(View.GONE);

      ((ImageView) lowerSection.findViewById(R.id.upper_oven_icon)).setVisibility(View.GONE);

      ((ImageView) lowerSection.findViewById(R.id.lower_oven_icon)).setVisibility(View.GONE);

      ((TextView) upperSection.findViewById(R.id.label_appliance_section)).setText(getString(R.string.oven));

    }

    // This runs for both configurations, so the hidden lower section of a single oven still gets a
    // label.
    if (ovenConfig.obsoleteCookingTopConfig) {

      ((TextView) lowerSection.findViewById(R.id.label_appliance_section)).setText(getString(R.string.range_pro_double_right_oven));

    } else {

      ((TextView) lowerSection.findViewById(R.id.label_appliance_section)).setText(getString(R.string.dialog_temp_adjust_double_lower_oven));
    }
  }


  @Override
  public void onResume() {
    super.onResume();
    // The OTA listener is registered here and NeoOtaManager is reset in onDestroy.
    NeoOtaManager.getInstance().setListener(otaListener);
    // Drops any waiting dialog left from before the pause. A new one appears only if the listener
    // reports an updating event again.
    dismissWaitingPopup();


    // Request All ERDs:
    WebSocketManger webSocketManger = WebSocketManger.Companion.getInstance();
    // The reply comes back through allErdSubscription, which onStart has already set up, and
    // triggers another refreshCircles through onAllErdReceived.
    webSocketManger.sendRequestApplainceAllErd(ApplianceMangerKt.Companion.getInstance().getAppliance(applianceJid).getAccountId());

    // Draws right away from whatever ErdStrip already holds, without waiting for the requested
    // snapshot.
    refreshCircles();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Paired with disposeSubscriptions in onStop, so ERD callbacks only redraw while the fragment
    // is started.
    subscribeErd();
  }

  @Override
  public void onStop() {
    // Subscriptions are disposed before super.onStop(), so no ERD callback can redraw circles after
    // this point.
    disposeSubscriptions();
    super.onStop();
  }

  @Override
  public void onDestroy() {
    // Closes every OTA dialog and detaches their callbacks before leaving NeoOtaManager, so no
    // dialog built by this fragment stays on screen after it is destroyed.
    super.onDestroy();
    dismissOtaPopups();
    dismissErrorPopup();
    dismissWaitingPopup();
    NeoOtaManager.getInstance().unsubscribe();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // openEditor writes ovenActivity.statusText and onCreateView registers the transition listener
    // through it, so both depend on the fragment still being attached.
    ovenActivity = null;
  }

  /**
   * Reads the JID from the intent instead of the field. The outcome arrives later through
   * otaListener, which calls showOtaPopup.
   */
  private void checkForOta() {
    final String applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
    NeoOtaManager.getInstance().startOta(applianceJid);
  }

  /**
   * Each dialog is dismissed, its builder callback is cleared, and its field is nulled, which
   * frees the slot for showOtaPopup and checkOtaIfIdle. This is also called from inside the offer
   * dialog's own button callbacks.
   */
  public void dismissOtaPopups() {
    if (otaAvailablePopup != null) {
      otaAvailablePopup.dismiss();
      otaAvailablePopup.getBuilder().callback(null);
      otaAvailablePopup = null;
    }

    if (mandatoryUpdatePopup != null) {
      mandatoryUpdatePopup.dismiss();
      mandatoryUpdatePopup.getBuilder().callback(null);
      mandatoryUpdatePopup = null;
    }
  }

  /**
   * Nulling the field lets a later "acmDoing" or "appDoing" status show a new waiting dialog.
   */
  public void dismissWaitingPopup() {
    if (waitingPopup != null) {
      waitingPopup.dismiss();
      waitingPopup = null;
    }
  }

  /**
   * Called at the end of applyOtaResult, after the result has been recorded, and again from
   * onDestroy.
   */
  public void dismissErrorPopup() {
    if (errorPopup != null) {
      errorPopup.dismiss();
      errorPopup.getBuilder().callback(null);
      errorPopup = null;
    }
  }

  /**
   * Runs when the enter transition starts, so the off views are hidden until onTransitionEnd calls
   * refreshCircles. The null checks cover a section whose circle view cannot be found.
   */
  public void hideOffCircles() {
    View upperOffCircle = upperSection.findViewById(R.id.circle_section_off);
    if (upperOffCircle != null) {
      upperOffCircle.setVisibility(View.GONE);
    }
    View lowerOffCircle = lowerSection.findViewById(R.id.circle_section_off);
    if (lowerOffCircle != null) {
      lowerOffCircle.setVisibility(View.GONE);
    }
  }

  public void refreshCircles() {
    final String applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
    // u is passed to every updateCircle call, where "01" selects Celsius labels and drives
    // ModelUtilities.convertTemperatureForUnit.
    String u = ErdStrip.normalizeBinaryState(applianceJid);

    ErdConfiguration ovenConfig = (ErdConfiguration) ErdStrip.parseErdFromDevice(applianceJid, "0x5007");

    // updateSectionLayout parses the same ErdConfiguration again itself, so labels and visibility
    // are reapplied on every refresh before the circles are filled.
    updateSectionLayout();

    // In the dual layout the upper section reads keys starting 0x51 and the lower reads the same
    // suffixes starting 0x52, for example 0x5100 and 0x5200 for the cook mode.
    if (ovenConfig.isSabbathModeCapable) {
      ErdCookMode modeSetting = (ErdCookMode) ErdStrip.parseErdFromDevice(applianceJid, "0x5100");
      ErdCurrentState currentState = (ErdCurrentState) ErdStrip.parseErdFromDevice(applianceJid, "0x5101");
      ErdCookTimeReaming cookTimeRemaining = (ErdCookTimeReaming) ErdStrip.parseErdFromDevice(applianceJid, "0x5104");
      ErdElapsedCookTime elapsedCookTime = (ErdElapsedCookTime) ErdStrip.parseErdFromDevice(applianceJid, "0x5108");

      ErdKitchenTimer kitchenTimer = (ErdKitchenTimer) ErdStrip.parseErdFromDevice(applianceJid, "0x5105");
      ErdDelayTimeRemaining delayTimeRemaining = (ErdDelayTimeRemaining) ErdStrip.parseErdFromDevice(applianceJid, "0x5102");
      ErdProbePresent probePresent = (ErdProbePresent) ErdStrip.parseErdFromDevice(applianceJid, "0x5107");

      ErdProbeDisplayTemp probeTemperature = (ErdProbeDisplayTemp) ErdStrip.parseErdFromDevice(applianceJid, "0x5103");

      // updateCircle takes the delay time before the cook time, which differs from the order the
      // values were parsed above.
      updateCircle(upperSection, modeSetting, currentState, delayTimeRemaining, cookTimeRemaining, elapsedCookTime, kitchenTimer, u, probePresent, probeTemperature);


      ErdCookMode modeSetting1 = (ErdCookMode) ErdStrip.parseErdFromDevice(applianceJid, "0x5200");
      ErdCurrentState currentState1 = (ErdCurrentState) ErdStrip.parseErdFromDevice(applianceJid, "0x5201");
      ErdCookTimeReaming cookTimeRemaining1 = (ErdCookTimeReaming) ErdStrip.parseErdFromDevice(applianceJid, "0x5204");
      ErdElapsedCookTime elapsedTimeLT = (ErdElapsedCookTime) ErdStrip.parseErdFromDevice(applianceJid, "0x5208");

      ErdKitchenTimer kitchenTimer1 = (ErdKitchenTimer) ErdStrip.parseErdFromDevice(applianceJid, "0x5205");
      ErdDelayTimeRemaining delayTimeRemaining1 = (ErdDelayTimeRemaining) ErdStrip.parseErdFromDevice(applianceJid, "0x5202");
      ErdProbePresent presenceOfProbe1 = (ErdProbePresent) ErdStrip.parseErdFromDevice(applianceJid, "0x5207");

      ErdProbeDisplayTemp probeDisplayTemp = (ErdProbeDisplayTemp) ErdStrip.parseErdFromDevice(applianceJid, "0x5203");


      updateCircle(lowerSection, modeSetting1, currentState1, delayTimeRemaining1, cookTimeRemaining1, elapsedTimeLT, kitchenTimer1, u, presenceOfProbe1, probeDisplayTemp);


    } else {

      ErdCookMode modeSetting = (ErdCookMode) ErdStrip.parseErdFromDevice(applianceJid, "0x5100");
      ErdCurrentState currentState = (ErdCurrentState) ErdStrip.parseErdFromDevice(applianceJid, "0x5101");
      ErdCookTimeReaming cookTimeRemaining = (ErdCookTimeReaming) ErdStrip.parseErdFromDevice(applianceJid, "0x5104");
      ErdElapsedCookTime elapsedCookTime = (ErdElapsedCookTime) ErdStrip.parseErdFromDevice(applianceJid, "0x5108");

      ErdKitchenTimer kitchenTimer = (ErdKitchenTimer) ErdStrip.parseErdFromDevice(applianceJid, "0x5105");
      ErdDelayTimeRemaining delayTimeRemaining = (ErdDelayTimeRemaining) ErdStrip.parseErdFromDevice(applianceJid, "0x5102");
      ErdProbePresent probePresent = (ErdProbePresent) ErdStrip.parseErdFromDevice(applianceJid, "0x5107");

      ErdProbeDisplayTemp probeTemperature = (ErdProbeDisplayTemp) ErdStrip.parseErdFromDevice(applianceJid, "0x5103");

      updateCircle(upperSection, modeSetting, currentState, delayTimeRemaining, cookTimeRemaining, elapsedCookTime, kitchenTimer, u, probePresent, probeTemperature);


    }
  }

  /**
   * Posts its work with runOnUiThread, so otaListener can call it from whichever thread
   * NeoOtaManager uses. Statuses are compared ignoring case, and any unmatched string, including
   * "done", reaches the final success branch. Any exception thrown inside the runnable is caught
   * and dropped.
   */
  public void showOtaPopup(final String otaStatus) {
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          // "Later" postpones the update and "apply" starts the ACM update. Both dismiss the offer
          // first, so the slot is free for the next status.
          if (otaStatus.equalsIgnoreCase("start")) {
            if (otaAvailablePopup == null) {
              otaAvailablePopup = new PopupWithTwoButton(getActivity(), R.string.popup_available, R.string.popup_available_contents, R.string.popup_button_apply, R.string.popup_button_later, new MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(MaterialDialog dialog) {
                  dismissOtaPopups();
                  NeoOtaManager.getInstance().postponeUpdate();
                }

                @Override
                public void onPositive(MaterialDialog dialog) {
                  dismissOtaPopups();
                  NeoOtaManager.getInstance().startAcmUpdate();
                }
              });
              otaAvailablePopup.show();
            }
          } else if (otaStatus.equalsIgnoreCase("mandatory")) {
            // The only button just closes the dialog, and nothing is sent to NeoOtaManager from
            // this branch.
            if (mandatoryUpdatePopup == null) {
              mandatoryUpdatePopup = new FpPopupWithOneButton(getActivity(), R.string.popup_available, R.string.popup_available_contents, R.string.popup_button_apply, true);
              Button btn = (Button) mandatoryUpdatePopup.findViewById(R.id.fp_dialog_btn_positive);
              btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  mandatoryUpdatePopup.dismiss();
                  mandatoryUpdatePopup = null;
                }
              });
              mandatoryUpdatePopup.show();
            }
          } else if (otaStatus.equalsIgnoreCase("startApp")) {
            // Shares the otaAvailablePopup slot with "start", so an app offer is skipped while an
            // ACM offer is still open. The positive button calls startAppUpdate instead of
            // startAcmUpdate.
            if (otaAvailablePopup == null) {
              otaAvailablePopup = new PopupWithTwoButton(getActivity(), R.string.popup_available, R.string.popup_available_appliance_contents, R.string.popup_button_apply, R.string.popup_button_later, new MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(MaterialDialog dialog) {
                  dismissOtaPopups();
                  NeoOtaManager.getInstance().postponeUpdate();
                }

                @Override
                public void onPositive(MaterialDialog dialog) {
                  dismissOtaPopups();
                  NeoOtaManager.getInstance().startAppUpdate();
                }
              });
              otaAvailablePopup.show();
            }
          } else if (otaStatus.equalsIgnoreCase("acmError")) {
            // The waiting dialog is dismissed because the update has ended. OK calls
            // applyOtaResult(false, true, false, false), which clears only the ACM OTA record and
            // does not postpone.
            if (errorPopup == null) {
              dismissWaitingPopup();
              errorPopup = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, R.string.popup_acm_error_contents, R.string.popup_button_OK, false);
              Button btn = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
              btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  applyOtaResult(false, true, false, false);
                }
              });
              errorPopup.show();
            }
          } else if (otaStatus.equalsIgnoreCase("imageError")) {
            if (errorPopup == null) {
              dismissWaitingPopup();
              errorPopup = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, R.string.popup_fail_contents, R.string.popup_button_OK, false);
              Button btn = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
              btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  applyOtaResult(false, false, true, true);
                }
              });
              errorPopup.show();
            }
          } else if (otaStatus.equalsIgnoreCase("writingError")) {
            if (errorPopup == null) {
              dismissWaitingPopup();
              // The message id is resolved by name through RegionHelper.getResourceId instead of a
              // fixed R.string field. The OK button behaves the same as for "imageError".
              errorPopup = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, RegionHelper.getResourceId(getActivity(), "string", "popup_oven_writing_fail_contents"), R.string.popup_button_OK, false);
              Button btn = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
              btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  applyOtaResult(false, false, true, true);
                }
              });
              errorPopup.show();
            }
          } else if (otaStatus.equalsIgnoreCase("acmDoing")) {
            // "acmDoing" and "appDoing" differ only in body text. A second updating event while
            // one dialog is shown changes nothing.
            if (waitingPopup == null) {
              waitingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_updating), getActivity().getString(R.string.popup_acm_updating_contents));
              waitingPopup.show();
            }
          } else if (otaStatus.equalsIgnoreCase("appDoing")) {
            if (waitingPopup == null) {
              waitingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_updating), getActivity().getString(R.string.popup_app_updating_contents));
              waitingPopup.show();
            }
          } else {
            // OK calls applyOtaResult(false, true, true, false), clearing both the ACM record and
            // the appliance status without postponing.
            if (errorPopup == null) {
              dismissWaitingPopup();
              errorPopup = new FpPopupWithOneButton(getActivity(), R.string.popup_done, R.string.popup_done_contents, R.string.popup_button_OK, false);
              Button btn = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
              btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  applyOtaResult(false, true, true, false);
                }
              });
              errorPopup.show();
            }
          }
        } catch (Exception ex) {

        }
      }
    });
  }

  /**
   * Turns each NeoOtaManager event into a showOtaPopup status. onNoUpdateAvailable and
   * onAcmUpdateDeferred do nothing, and onAcmFailed shows its dialog only while
   * AppForegroundDetector reports the app in the foreground. Registered in onResume.
   */
  private OtaListener otaListener = new OtaListener() {
    @Override
    public void onNoUpdateAvailable() {
      return;
    }

    @Override
    public void onAcmUpdating() {
      showOtaPopup("acmDoing");
      // The flag is set right after the dialog is queued, and the dialog itself appears later on
      // the UI thread.
      otaInProgress = true;
    }

    @Override
    public void onAcmUpdateAvailable() {
      showOtaPopup("start");
    }

    @Override
    public void onAcmSuccess() {
      showOtaPopup("done");
    }

    @Override
    public void onAppUpdateStarted() {
      showOtaPopup("startApp");
    }

    @Override
    public void onAppUpdating() {
      showOtaPopup("appDoing");
      otaInProgress = true;
    }

    @Override
    public void onAppSuccess() {
      showOtaPopup("done");
    }

    @Override
    public void onAcmFailed() {
      if (AppForegroundDetector.getInstance().isInForeground()) {
        showOtaPopup("acmError");
      }
    }

    @Override
    public void onAcmUpdateDeferred() {
      // A deferred ACM update shows no popup.
      return;
    }

    @Override
    public void onAppImageFailed() {
      showOtaPopup("imageError");
    }

    @Override
    public void onAppWritingFailed() {
      showOtaPopup("writingError");
    }
  };

  /**
   * Leaves NeoOtaManager first, then stores otaProgress in the static flag, clears the stored ACM
   * OTA and/or appliance status by writing an empty string, optionally postpones, refreshes
   * presence, and finally closes the result dialog. For example, imageError passes (false, false,
   * true, true): the flag becomes false, the appliance status is cleared and the update is
   * postponed.
   */
  private void applyOtaResult(boolean otaProgress, boolean acm, boolean app, boolean cancelOta) {
    NeoOtaManager.getInstance().unsubscribe();
    otaInProgress = otaProgress;

    // update application and ACM last version
    if (acm) {
      ApplianceMangerKt.Companion.getInstance().setAcmOta(applianceJid, "");
    }

    if (app) {
      ApplianceMangerKt.Companion.getInstance().setApplianceStatus(applianceJid, "");
    }

    if (cancelOta) {
      NeoOtaManager.getInstance().postponeUpdate();
    }

    updatePresence(applianceJid);

    // remove the popup
    dismissErrorPopup();
  }

  @Override
  public View onCreateView(LayoutInflater layout, ViewGroup container, Bundle b) {

    // Every ERD lookup and title below keys on this JID, so it is read before anything else.
    applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
    getActivity().setTitle(ApplianceMangerKt.Companion.getInstance().getNickName(applianceJid));
    Display display = getActivity().getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);

    View rootView = layout.inflate(R.layout.fragment_oven_main, container, false);
    final String applianceName = ApplianceMangerKt.Companion.getInstance().getNickName(applianceJid);

    TextView subTitle = (TextView) rootView.findViewById(R.id.sub_title);
    subTitle.setText(applianceName);

    View btnSettings = rootView.findViewById(R.id.appliance_settings);
    btnSettings.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        final OvenMainActivity settingMenu = (OvenMainActivity) getActivity();
        settingMenu.createApplianceMenu(v).show();
      }
    });

    // Both sections must be found before the ViewStubs inflate and before updateSectionLayout
    // looks up icons and labels inside them.
    upperSection = (RelativeLayout) rootView.findViewById(R.id.layoutUpper);
    lowerSection = (RelativeLayout) rootView.findViewById(R.id.layoutLower);


    final int titleRes;
    // Inflating the stub puts the circle views into the section. updateCircle's findViewById calls
    // and the button listeners below rely on these views existing.
    ViewStub upperCircle = (ViewStub) upperSection.findViewById(R.id.upper_circle_container);
    upperCircle.setLayoutResource(R.layout.include_oven_circle_small);
    upperCircle.inflate();

    ViewStub lowerCircle = (ViewStub) lowerSection.findViewById(R.id.lower_circle_container);
    lowerCircle.setLayoutResource(R.layout.include_oven_circle_small);
    lowerCircle.inflate();

    updateSectionLayout();
    ErdConfiguration ovenConfig = (ErdConfiguration) ErdStrip.parseErdFromDevice(applianceJid, "0x5007");

    // Chosen once when the view is created. A single oven gets the "turn off oven" title and a
    // dual oven the "turn off upper" title.
    titleRes = (!ovenConfig.isSabbathModeCapable) ? R.string.popup_oven_turn_off_oven_title : R.string.popup_oven_turn_off_upper_title;

    View btnTurnOff = upperSection.findViewById(R.id.btn_turn_off);
    btnTurnOff.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        upperTurnOffPopup = new FpPopupWithTwoButton(getActivity(), titleRes, R.string.blank, R.string.popup_button_YES, R.string.popup_button_NO, true, new FpPopupWithTwoButton.YesNoButtonCallbacks() {

          @Override
          public void onPositive(View v) {
            upperTurnOffPopup.dismiss();
            // Writes fixed zero-filled values to the keys refreshCircles reads as the upper cook
            // mode and kitchen timer. Nothing here redraws; the circles change when the resulting
            // ERD update arrives.
            ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x5100", "00000000000000000000000000");
            ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x5105", "0000");

          }

          @Override
          public void onNegative(View v) {
            upperTurnOffPopup.dismiss();

          }
        });

        upperTurnOffPopup.show();

      }
    });

    btnTurnOff = lowerSection.findViewById(R.id.btn_turn_off);
    btnTurnOff.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Mirrors the upper turn-off but writes to the lower keys, 0x5200 and 0x5205, under a
        // fixed lower-oven title.
        lowerTurnOffPopup = new FpPopupWithTwoButton(getActivity(), R.string.popup_oven_turn_off_lower_title, R.string.blank, R.string.popup_button_YES, R.string.popup_button_NO, true, new FpPopupWithTwoButton.YesNoButtonCallbacks() {

          @Override
          public void onPositive(View v) {
            lowerTurnOffPopup.dismiss();
            ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x5200", "00000000000000000000000000");

            ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x5205", "0000");


          }

          @Override
          public void onNegative(View v) {
            lowerTurnOffPopup.dismiss();

          }
        });

        lowerTurnOffPopup.show();

      }
    });

    // The btnTurnOff variable is reused for the edit button. The section string is chosen from a
    // fresh ErdConfiguration at tap time, and openEditor matches these same strings to choose the
    // upper key set.
    btnTurnOff = upperSection.findViewById(R.id.btn_edit);
    btnTurnOff.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ErdConfiguration ovenConfig = (ErdConfiguration) ErdStrip.parseErdFromDevice(applianceJid, "0x5007");

        if (ovenConfig.isSabbathModeCapable && ovenConfig.obsoleteCookingTopConfig) {
          openEditor(MonogramApplication.getInstance().getResources().getString(R.string.range_pro_double_left));
        } else if (ovenConfig.isSabbathModeCapable) {
          openEditor(MonogramApplication.getInstance().getResources().getString(R.string.upper_1));
        } else {
          openEditor(getString(R.string.single));
        }

      }
    });


    // Any string that is not upper, single or left sends openEditor to the lower key set, so both
    // "right" and "lower" work here.
    btnTurnOff = lowerSection.findViewById(R.id.btn_edit);
    btnTurnOff.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ErdConfiguration ovenConfig = (ErdConfiguration) ErdStrip.parseErdFromDevice(applianceJid, "0x5007");
        // The lower editor uses "right" for obsoleteCookingTopConfig configurations and "lower" otherwise.
        if (ovenConfig.obsoleteCookingTopConfig) {
          openEditor(MonogramApplication.getInstance().getResources().getString(R.string.range_pro_double_right));
        } else {
          openEditor(getString(R.string.lower));
        }
      }
    });

    // getEnterTransition needs API 21. ovenActivity must already be set, which happens in
    // onAttach(Context).
    if (Build.VERSION.SDK_INT >= 21)
      ovenActivity.getWindow().getEnterTransition().addListener(new Transition.TransitionListener() {
        // The listener removes itself on the first end event, so refreshCircles runs once per
        // enter transition. Any exception during the redraw is caught and dropped.
        @TargetApi(19)
        @Override
        public void onTransitionEnd(Transition transition) {
          try {
            transition.removeListener(this);
            if (getActivity().getIntent() != null) {
              refreshCircles();
            }
          } catch (Exception e) {

          }
        }

        @Override
        public void onTransitionResume(Transition transition) {
        }

        @Override
        public void onTransitionPause(Transition transition) {
        }

        @Override
        public void onTransitionCancel(Transition transition) {
        }

        @Override
        public void onTransitionStart(Transition transition) {
          hideOffCircles();
        }
      });

    return rootView;
  }

  /**
   * Reloads applianceJid from the intent, then picks the upper or lower key set from the section
   * string. The upper and single labels are matched exactly, and the left label ignoring case.
   */
  private void openEditor(String section) {

    applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
    ErdConfiguration ovenConfig = (ErdConfiguration) ErdStrip.parseErdFromDevice(applianceJid, "0x5007");
    ErdRemoteEnable remoteEnable;
    ErdCurrentState curstate;
    if (section.equals(getString(R.string.upper_1)) || section.equals(getString(R.string.single)) || section.equalsIgnoreCase(getString(R.string.range_pro_double_left))) {
      remoteEnable = (ErdRemoteEnable) ErdStrip.parseErdFromDevice(applianceJid, "0x510a");
      curstate = (ErdCurrentState) ErdStrip.parseErdFromDevice(applianceJid, "0x5101");
    } else {
      remoteEnable = (ErdRemoteEnable) ErdStrip.parseErdFromDevice(applianceJid, "0x520a");
      curstate = (ErdCurrentState) ErdStrip.parseErdFromDevice(applianceJid, "0x5201");
    }
    // Self-clean, steam-clean and delay-start states are not editable. They lead to the "sorry"
    // dialog, whose text is the state name followed by the cannot-be-edited string.
    if (!curstate.displayName.equals(ErdCurrentState.selfCleanLabel) && !curstate.displayName.equals(ErdCurrentState.steamCleanLabel) && !curstate.displayName.equals(ErdCurrentState.delayStartLabel)) {
      // With remote enable off, the user gets an explanation dialog instead of the editor.
      if (!remoteEnable.enabled) {

        String bodyText = getResources().getString(R.string.popup_oven_remote_enable_content);
        SpannableString content = new SpannableString(bodyText);
        Drawable d = getResources().getDrawable(R.drawable.ic_menu_24px);
        d.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width), getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width));
        // The '^' character in the message is covered by the menu icon, drawn as a square whose
        // side is spannable_img_btn_width.
        int index = bodyText.indexOf('^');
        content.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (ovenConfig.isKoreaMarket) {

          remoteEnablePopup = new FpPopupWithOneButton(getActivity(), content, R.string.popup_button_OK, true);
          Button button = (Button) remoteEnablePopup.findViewById(R.id.fp_dialog_btn_positive);
          button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              remoteEnablePopup.dismiss();
            }

          });
          remoteEnablePopup.show();

        } else {
          remoteEnablePopup = new FpPopupWithOneButton(getActivity(), content, R.string.popup_button_OK, true);
          Button button = (Button) remoteEnablePopup.findViewById(R.id.fp_dialog_btn_positive);
          button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              remoteEnablePopup.dismiss();
            }

          });
          remoteEnablePopup.show();
        }
      } else {

        // The activity's statusText takes the section string before navigating, which requires
        // ovenActivity to be set from onAttach.
        ovenActivity.statusText = section;
        final ErdCookMode cookSetting;

        if (section.equals(getString(R.string.upper_1)) || section.equals(getString(R.string.single)) || section.equalsIgnoreCase(getString(R.string.range_pro_double_left))) {
          cookSetting = (ErdCookMode) ErdStrip.parseErdFromDevice(applianceJid, "0x5100");
        } else {
          cookSetting = (ErdCookMode) ErdStrip.parseErdFromDevice(applianceJid, "0x5200");
        }
        final OvenSetModeTempFragment oven = new OvenSetModeTempFragment();
        oven.setPosition(section);
        // The editor is preset from the cook mode's modeSetting for the same section, for example
        // the value stored under 0x5200 for the lower section.
        oven.setPresetTemp(cookSetting.modeSetting);
        replaceFragment(oven);
      }
    } else {
      cannotEditPopup = new FpPopupWithOneButton(getActivity(), getString(R.string.sorry), curstate.displayName + getString(R.string.cannot_be_edited), getString(R.string.ok), true);
      Button button = (Button) cannotEditPopup.findViewById(R.id.fp_dialog_btn_positive);
      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          cannotEditPopup.dismiss();
        }

      });

      cannotEditPopup.show();

    }
  }

  /**
   * The transaction is added to the back stack, so Back returns to this fragment, which rebuilds
   * its view in onCreateView and resubscribes in onStart.
   */
  public void replaceFragment(Fragment fragment) {
    FragmentTransaction transaction = getFragmentManager().beginTransaction();

    transaction.replace(R.id.content_frame, fragment);
    transaction.addToBackStack(null);
    transaction.commit();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Acts only on request code 5456 with RESULT_OK. It asks XMPP for the cached appliance data
    // when connected, then redraws from the current ErdStrip values either way.
    if (requestCode == 5456 && resultCode == Activity.RESULT_OK) {
      if (XmppManager.getInstance().isConnected()) {
        XmppManager.getInstance().requestCache(applianceJid);
      }
      refreshCircles();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // If the result of getActivity() is not an OvenMainActivity, ovenActivity stays null.
      ovenActivity = (OvenMainActivity) getActivity();
    } catch (ClassCastException ex) {

    }
  }

  /**
   * Looks up the circle views inside the given section, resets the button margins, then chooses
   * one of five layouts by comparing currentState.displayName with the dash, busy, off and
   * busy-display labels; anything else is treated as running. Running states also pick the
   * temperature text, mode title and the preheat, probe or time area.
   */
  private void updateCircle(View circle, ErdCookMode modeSetting, ErdCurrentState currentState, ErdDelayTimeRemaining delayTimeRemaining, ErdCookTimeReaming cookTimeRemaining, ErdElapsedCookTime elapsedCookTime, ErdKitchenTimer kitchenTimer, String u, ErdProbePresent probePresent, ErdProbeDisplayTemp probeTemperature) {
    TextView temp = (TextView) circle.findViewById(R.id.circle_temp_value);
    TextView tempUnit = (TextView) circle.findViewById(R.id.circle_temp_unit);
    TextView probeTemp = (TextView) circle.findViewById(R.id.circle_text_probe_temp);
    TextView probeTempUnit = (TextView) circle.findViewById(R.id.circle_text_probe_temp_unit);
    TextView mode = (TextView) circle.findViewById(R.id.circle_mode);
    TextView hour = (TextView) circle.findViewById(R.id.circle_hour_value);
    TextView minute = (TextView) circle.findViewById(R.id.circle_minute_value);
    TextView remainingTxt = (TextView) circle.findViewById(R.id.circle_text_remaining);
    TextView off_busy = (TextView) circle.findViewById(R.id.circle_section_off_busy);
    TextView status = (TextView) circle.findViewById(R.id.circle_section_off_status);
    View preheat = circle.findViewById(R.id.circle_section_preheat);
    View time = circle.findViewById(R.id.circle_section_time);
    View probe = circle.findViewById(R.id.circle_section_probe);
    View onSection = circle.findViewById(R.id.circle_section_on);
    View offSection = circle.findViewById(R.id.circle_section_off);
    View offText = circle.findViewById(R.id.section_off);
    Button btnTurnOff = (Button) circle.findViewById(R.id.btn_turn_off);
    Button btnEdit = (Button) circle.findViewById(R.id.btn_edit);
    View bg = circle.findViewById(R.id.layout_header_section);

    ((TextView) offSection).setText(getString(R.string.off));


    // Side margins are reset to zero on every call because the running branch adds 16 to them, and
    // the non-running layouts must not keep that spacing.
    ViewGroup.MarginLayoutParams tlp = (ViewGroup.MarginLayoutParams) btnTurnOff.getLayoutParams();
    tlp.setMargins(0, tlp.topMargin, 0, tlp.bottomMargin);

    btnEdit.setVisibility(View.VISIBLE);

    ViewGroup.MarginLayoutParams tlpedit = (ViewGroup.MarginLayoutParams) btnEdit.getLayoutParams();
    tlpedit.setMargins(0, tlpedit.topMargin, 0, tlpedit.bottomMargin);

    String region = RegionHelper.getRegion();
    ErdConfiguration ovenConfig = (ErdConfiguration) ErdStrip.parseErdFromDevice(applianceJid, "0x5007");
    // Shows only the off area with a dash, and hides both buttons, the header background and the
    // mode.
    if (currentState.displayName.equals(ErdCurrentState.dashLabel)) {

      offSection.setVisibility(View.VISIBLE);
      offText.setVisibility(View.VISIBLE);

      onSection.setVisibility(View.GONE);
      btnTurnOff.setVisibility(View.GONE);
      btnEdit.setVisibility(View.GONE);
      status.setVisibility(View.GONE);
      off_busy.setVisibility(View.GONE);
      bg.setVisibility(View.GONE);

      ((TextView) offSection).setText(getString(R.string.dash));
      mode.setVisibility(View.GONE);


    } else if (currentState.displayName.equals(ErdCurrentState.busyLabel)) {

      offSection.setVisibility(View.VISIBLE);
      offText.setVisibility(View.VISIBLE);
      onSection.setVisibility(View.GONE);
      btnTurnOff.setVisibility(View.VISIBLE);
      btnEdit.setVisibility(View.GONE);
      status.setVisibility(View.GONE);
      off_busy.setVisibility(View.VISIBLE);
      bg.setVisibility(View.GONE);

      ((TextView) offSection).setText(getString(R.string.on));

      mode.setVisibility(View.GONE);


    } else if (currentState.displayName.equals(ErdCurrentState.offLabel)) {
      offSection.setVisibility(View.VISIBLE);
      offText.setVisibility(View.VISIBLE);
      onSection.setVisibility(View.GONE);
      btnTurnOff.setVisibility(View.GONE);
      btnEdit.setVisibility(View.VISIBLE);
      status.setVisibility(View.VISIBLE);
      off_busy.setVisibility(View.GONE);
      bg.setVisibility(View.VISIBLE);


      ((TextView) offSection).setText(getString(R.string.off));
      btnEdit.setText(R.string.start);
      btnEdit.setEnabled(true);


    } else if (currentState.displayName.equals(ErdCurrentState.busyDisplayLabel)) {
      offSection.setVisibility(View.VISIBLE);
      offText.setVisibility(View.VISIBLE);
      onSection.setVisibility(View.GONE);
      btnTurnOff.setVisibility(View.GONE);
      btnEdit.setVisibility(View.GONE);
      status.setVisibility(View.GONE);
      off_busy.setVisibility(View.VISIBLE);
      bg.setVisibility(View.GONE);
      ((TextView) offSection).setText(getString(R.string.on));


      mode.setVisibility(View.GONE);


    } else {
      offSection.setVisibility(View.GONE);
      offText.setVisibility(View.GONE);
      onSection.setVisibility(View.VISIBLE);
      status.setVisibility(View.GONE);
      off_busy.setVisibility(View.GONE);
      bg.setVisibility(View.VISIBLE);

      btnTurnOff.setVisibility(View.VISIBLE);
      ViewGroup.MarginLayoutParams onTlp = (ViewGroup.MarginLayoutParams) btnTurnOff.getLayoutParams();
      onTlp.setMargins(0, onTlp.topMargin, 16, onTlp.bottomMargin);

      btnEdit.setVisibility(View.VISIBLE);
      ViewGroup.MarginLayoutParams onTlpedit = (ViewGroup.MarginLayoutParams) btnEdit.getLayoutParams();
      onTlpedit.setMargins(16, onTlpedit.topMargin, 0, onTlpedit.bottomMargin);
      btnEdit.setText(R.string.button_edit);

      // Branches on the numeric state. Values 13 to 17 show fixed words, 18 and 19 show the state
      // name, 21 to 27 also show the state name but disable editing, and every other value shows
      // the set temperature with its unit.
      switch (currentState.value) {
        case 13:
          tempUnit.setVisibility(View.GONE);
          temp.setText(getString(R.string.low));
          mode.setVisibility(View.VISIBLE);
          mode.setText(currentState.displayName);
          btnEdit.setEnabled(true);
          // Zeroing the parsed cook time makes the time block below skip the cook-time branch and
          // fall through to the kitchen timer or the elapsed time. This mutates the object passed
          // in.
          cookTimeRemaining.value = 0;
          break;
        case 14:
          tempUnit.setVisibility(View.GONE);
          temp.setText(getString(R.string.high));
          mode.setVisibility(View.VISIBLE);
          mode.setText(currentState.displayName);
          btnEdit.setEnabled(true);
          cookTimeRemaining.value = 0;
          break;
        case 15:
          tempUnit.setVisibility(View.GONE);
          temp.setText(getString(R.string.high));
          mode.setVisibility(View.VISIBLE);
          mode.setText(currentState.displayName);
          btnEdit.setEnabled(true);
          cookTimeRemaining.value = 0;
          break;
        case 16:
          tempUnit.setVisibility(View.GONE);
          temp.setText(getString(R.string.low));
          mode.setVisibility(View.VISIBLE);
          mode.setText(currentState.displayName);
          btnEdit.setEnabled(true);
          cookTimeRemaining.value = 0;
          break;
        case 17:
          tempUnit.setVisibility(View.GONE);
          temp.setText(getString(R.string.dashboard_status_oven_crisp));
          mode.setVisibility(View.VISIBLE);
          mode.setText(currentState.displayName);
          btnEdit.setEnabled(true);
          cookTimeRemaining.value = 0;
          break;
        case 18:
        case 19:
          tempUnit.setVisibility(View.GONE);
          temp.setText(currentState.displayName);
          mode.setVisibility(View.GONE);
          btnEdit.setEnabled(true);
          cookTimeRemaining.value = 0;
          break;
        // These states keep the parsed cook time, so their countdown can still be shown, and the
        // edit button is disabled.
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
          tempUnit.setVisibility(View.GONE);
          temp.setText(currentState.displayName);
          mode.setVisibility(View.GONE);
          btnEdit.setEnabled(false);
          break;
        default:
          tempUnit.setVisibility(View.VISIBLE);

          // "01" selects the Celsius unit label, and any other value, including an empty one,
          // shows Fahrenheit.
          if (u.equals("01")) {
            tempUnit.setText(getActivity().getResources().getString(R.string.celciues_unit));

          } else {
            tempUnit.setText(getActivity().getResources().getString(R.string.farehenheit_unit));
          }
          // When modeSetting is 0, the temperature text is left as it was from the previous draw.
          if (modeSetting.modeSetting != 0) {
            temp.setText(ModelUtilities.convertTemperatureForUnit(u, modeSetting.modeSetting, true) + "");
          }
          mode.setVisibility(View.VISIBLE);

          String cmState = currentState.displayName;
          // The multi-bake label is compared ignoring case, but the plain convection-bake label
          // below uses exact equals.
          if (cmState.equalsIgnoreCase(MonogramApplication.getInstance().getString(R.string.oven_conv_bake_multi_))) {
            // Region names are compared ignoring case. Australia, New Zealand and United Kingdom
            // share one title, and elsewhere obsoleteCookingTopConfig picks the pro-range title.
            if (region.equalsIgnoreCase("Australia") || region.equalsIgnoreCase("New Zealand") || region.equalsIgnoreCase("United Kingdom")) {


              mode.setText(getString(R.string.popup_cycle_conv_multi_bake_titie_au_nz_gb));

            } else {

              if (ovenConfig.obsoleteCookingTopConfig) {
                mode.setText(getString(R.string.popup_cycle_conv_multi_bake_titie_prorange));
              } else {
                mode.setText(getString(R.string.popup_cycle_conv_multi_bake_titie_oven));
              }
            }

          } else if (cmState.equals(MonogramApplication.getInstance().getString(R.string.conv_bake_))) {
            if (region.equalsIgnoreCase("Australia") || region.equalsIgnoreCase("New Zealand") || region.equalsIgnoreCase("United Kingdom")) {
              mode.setText(getString(R.string.popup_cycle_conv_bake_titie_au_nz_gb));

            } else {
              if (ovenConfig.obsoleteCookingTopConfig) {
                mode.setText(getString(R.string.popup_cycle_conv_bake_titie_prorange));

              } else {
                mode.setText(getString(R.string.popup_cycle_conv_bake_titie_oven));

              }
            }
          } else {
            mode.setText(cmState);
          }
          btnEdit.setEnabled(true);
          break;
      }
      // Only one area is shown, in order of priority: preheat, then probe, then time.
      if (currentState.isPreheating) {
        preheat.setVisibility(View.VISIBLE);
        time.setVisibility(View.GONE);
        probe.setVisibility(View.GONE);

        // The bar is switched to indeterminate, so the progress increment before it has no visible
        // effect on the animation.
        ProgressBar bar = (ProgressBar) circle.findViewById(R.id.preheating_bar);
        bar.incrementProgressBy(2);

        bar.setIndeterminate(true);
        bar.animate();

      } else if (probePresent.present) {
        if (u.equals("01")) {
          probeTempUnit.setText(getActivity().getResources().getString(R.string.celciues_unit));
        } else {
          probeTempUnit.setText(getActivity().getResources().getString(R.string.farehenheit_unit));
        }
        // The probe reading goes through the same unit conversion as the set temperature.
        probeTemp.setText(ModelUtilities.convertTemperatureForUnit(u, probeTemperature.value, true) + "");
        preheat.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
        probe.setVisibility(View.VISIBLE);
      } else {
        // The countdown uses the delay time in state 27, otherwise the cook time, then the kitchen
        // timer, and finally the elapsed time. Minutes are not zero-padded: 135 gives "2" and
        // "15", and 65 gives "1" and "5".
        String hourString;
        String minuteString;
        // state 27 shows the delayed start countdown
        if (currentState.value == 27) {
          hourString = (delayTimeRemaining.value / 60) + "";
          minuteString = (delayTimeRemaining.value % 60) + "";
          remainingTxt.setText(getString(R.string.include_oven_circle_time_remaining));
        } else if (cookTimeRemaining.value > 0) {
          hourString = (cookTimeRemaining.value / 60) + "";
          minuteString = (cookTimeRemaining.value % 60) + "";
          remainingTxt.setText(getString(R.string.include_oven_circle_time_remaining));
        } else if (kitchenTimer.value > 0) {
          hourString = (kitchenTimer.value / 60) + "";
          minuteString = (kitchenTimer.value % 60) + "";
          remainingTxt.setText(getString(R.string.include_oven_circle_time_remaining));
        } else {
          // Only this fallback changes the caption from "remaining" to "total".
          hourString = (elapsedCookTime.value / 60) + "";
          minuteString = (elapsedCookTime.value % 60) + "";
          remainingTxt.setText(getString(R.string.include_oven_circle_time_total));
        }
        hour.setText(hourString);
        minute.setText(minuteString);
        preheat.setVisibility(View.GONE);
        time.setVisibility(View.VISIBLE);
        probe.setVisibility(View.GONE);
      }
    }
  }


}
