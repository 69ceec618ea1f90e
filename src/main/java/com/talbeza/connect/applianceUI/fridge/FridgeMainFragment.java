/*
 * Shows a fridge dashboard built from the appliance's ERD values, lets the user change settings
 * through small dialogs that write ERDs back, and shows over-the-air update popups. onCreateView
 * stores the appliance jid and binds the views, onStart subscribes to the WebSocket ERD streams,
 * and onResume attaches the schedule presenter, registers the OTA listener, asks for all ERDs and
 * redraws from cached values. Every ERD event for this jid redraws the whole screen through
 * refreshAllUi and requests an OTA check only while no OTA popup is showing. onStop disposes the
 * streams and onDestroy closes dialogs and unsubscribes from OTA. The popup fields act both as
 * handles and as "currently showing" flags, and the last temperature strings are passed on to the
 * fragments this screen pushes.
 */
package com.talbeza.connect.applianceUI.fridge;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleListData;
import com.talbeza.commonframework.ota.NeoOtaManager;
import com.talbeza.commonframework.ota.OtaListener;
import com.talbeza.commonframework.systemUtility.AppForegroundDetector;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.interfaces.ISchedule;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.common.ErdSabbathMode;
import com.talbeza.connect.erdStrip.fridge.ErdFridgeModelInfo;
import com.talbeza.connect.erdStrip.fridge.ErdIceMakerControl;
import com.talbeza.connect.erdStrip.fridge.ErdQuickIceStatus;
import com.talbeza.connect.erdStrip.fridge.ErdTemperatureStatus;
import com.talbeza.connect.erdStrip.fridge.ErdWaterFilter;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;
import com.talbeza.connect.viewUtility.StyledButton;
import com.talbeza.connect.viewUtility.StyledTextView;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

/**
 * Fridge dashboard screen that also serves as the ISchedule.View, so the hosting activity's
 * schedule presenter can deliver schedule results to it while it is resumed.
 */
public class FridgeMainFragment extends AnalyticsFragmentV4 implements ISchedule.View {

    //butter knife binding for the products
    @BindView(R.id.textSabbathMode)
    StyledTextView textSabbathMode;
    @BindView(R.id.textIceBoost)
    StyledTextView textIceBoost;
    @BindView(R.id.textIceMaker)
    StyledTextView textIceMaker;
    @BindView(R.id.textTemperatureUnit)
    StyledTextView textTemperatureUnit;
    @BindView(R.id.layout_circle)
    LinearLayout layoutCircle;
    @BindView(R.id.layout_ice_boost)
    RelativeLayout layoutIceBoost;
    @BindView(R.id.layout_ice_maker)
    RelativeLayout layoutIceMaker;
    @BindView(R.id.layout_water_filter)
    RelativeLayout layoutWaterFilter;
    @BindView(R.id.layout_single_fresh_compartment)
    LinearLayout layOutSingleFreshCompartment;
    @BindView(R.id.layout_single_freezer_compartment)
    LinearLayout layOutSingleFreezerCompartment;
    @BindView(R.id.splitLineIceBoost)
    ImageView splitLineIceBoost;
    @BindView(R.id.splitLineIceMaker)
    ImageView splitLineIceMaker;
    @BindView(R.id.splitLineWaterFilter)
    ImageView splitLineWaterFilter;
    @BindView(R.id.sub_title)
    TextView subTitle;
    @BindView(R.id.appliance_settings)
    ImageView applianceSettings;
    @BindView(R.id.freezer_header_text_view)
    TextView headerFreezer;
    /**
     * Shows the value derived from the temperature status field setTemperature;
     * updateFreezerTemperatureUi writes it with a smaller degree part.
     */
    @BindView(R.id.freezer_temperature_text_view)
    TextView statusFreezerTemperature;
    @BindView(R.id.fridge_header_text_view)
    TextView headerFridgeFF;
    /**
     * Shows the value derived from the temperature status field currentTemperature;
     * updateFridgeTemperatureUi writes it.
     */
    @BindView(R.id.fridge_temperature_text_view)
    TextView statusFreshTemperature;
    @BindView(R.id.ice_maker_header_text_view)
    TextView headerIceMaker;
    @BindView(R.id.water_filter_header_text_view)
    TextView headerWaterFilter;
    /**
     * Besides showing the filter status, its text is compared with the dash label in
     * onClickWaterFilter to decide whether the water filter screen may open.
     */
    @BindView(R.id.water_filter_status_text_view)
    TextView statusWaterFilter;
    /**
     * Holds only the most recently opened settings dialog. Each show...Dialog method overwrites
     * it, and the OK handlers and onDestroy dismiss whichever one it holds.
     */
    private AlertDialog alertDialog;
    /**
     * Obtained from the activity in onResume when the activity implements ISchedule.Glue, and
     * cleared again in releasePresenter during onPause.
     */
    ISchedule.Presenter schedulePresenter;

    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroy to release the bound
     * views.
     */
    private Unbinder unbinder = null;
    /**
     * Empty until onCreateView copies the "SelectedJid" intent extra into it. The ERD handlers
     * compare incoming jids with this field, and several methods read the same extra again into a
     * local of the same name.
     */
    private String applianceJid = "";
    /**
     * Numeric temperature text without a unit, in the unit currently shown. The
     * update...TemperatureUi methods set it, and pushFragment forwards it. It stays at its
     * previous value, or empty, while the status code is -1234.
     */
    private String fridgeTemperatureValue = "", freezerTemperatureValue = "";
    /**
     * Null means not subscribed. subscribeToErdUpdates subscribes only when the field is null, and
     * disposeSubscriptions resets it to null so the next onStart subscribes again.
     */
    private Disposable allErdSubscription, erdSubscription;
    /**
     * Static, so one flag is shared by every instance. The two "updating" callbacks set it true,
     * and resetOtaState sets it from its first argument.
     */
    public static boolean otaUpdating;
    /**
     * Non-null while the install offer is showing. showOtaStatusPopup creates a new offer only
     * when this is null, and startOtaIfIdle requests OTA only when it is null.
     */
    private PopupWithTwoButton otaPopupTwoButton = null;
    /**
     * otaPopupOneButton holds the result popup (error or done), and a new one is created only when
     * the field is null, so one result is shown at a time.
     */
    private FpPopupWithOneButton otaPopupOneButton = null, mandatoryPopup = null;
    /**
     * Progress popup shared by the ACM and appliance "updating" statuses. Result popups and
     * onResume dismiss it and set it to null.
     */
    private PopupForWaiting waitingPopup = null;


    //listener to notify status of ota
    private OtaListener otaListener = new OtaListener() {
        @Override
        public void onNoUpdateAvailable() {

        }

        @Override
        public void onAppUpdateStarted() {
            // Offers the appliance update using the same two-button popup slot as the ACM offer,
            // so only one offer can show at a time.
            showOtaStatusPopup("startApp");
        }

        @Override
        public void onAcmUpdateAvailable() {

        }

        @Override
        public void onAcmSuccess() {
            // "done" has no branch of its own in showOtaStatusPopup and falls through to the final
            // else, which shows the completion popup; onAppSuccess takes the same path.
            showOtaStatusPopup("done");
        }

        @Override
        public void onAcmUpdateDeferred() {
            // A deferred ACM update is offered again through the "start" branch, which shows Apply
            // and Later buttons.
            showOtaStatusPopup("start");
        }

        @Override
        public void onAcmFailed() {

            // When the app is in the background, an ACM failure shows no popup.
            if (AppForegroundDetector.getInstance().isInForeground())  { //only when app is in foreground
                showOtaStatusPopup("acmError");
            }

        }

        @Override
        public void onAppSuccess() {
            showOtaStatusPopup("done");
        }

        @Override
        public void onAcmUpdating() {
            showOtaStatusPopup("acmDoing");
            // The flag is set right away, while the popup itself appears later because
            // showOtaStatusPopup posts its work to the UI thread.
            otaUpdating = true;
        }

        @Override
        public void onAppImageFailed() {
            showOtaStatusPopup("imageError");
        }

        @Override
        public void onAppUpdating() {
            showOtaStatusPopup("appDoing");
            otaUpdating = true;
        }

        @Override
        public void onAppWritingFailed() {
            showOtaStatusPopup("writingError");
        }
    };


    @OnClick(R.id.layout_fridge_temp)
    public void onClickTemp() {

        // The sabbath ERD is parsed fresh on every click. Sabbath mode counts as on only when its
        // value equals the localized "enable" string, ignoring case.
        ErdSabbathMode erdSabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(applianceJid, "0x0009");
        boolean isSabbathMode = erdSabbathMode.value.equalsIgnoreCase(
                MonogramApplication.getInstance().getString(R.string.enable));
        //don't allow temperature change in sabbath mode
        if (!isSabbathMode) {

            // pushFragment adds the current header labels and temperature values as arguments
            // before replacing the content frame.
            Fragment frag = new FridgeTemperatureFragment();
            pushFragment(frag);
        }
    }

    @OnClick(R.id.layout_ice_maker)
    public void onClickIceMaker(View v) {

        //cases when ice maker is disabled
        ErdIceMakerControl erdIceMakerControl =
                (ErdIceMakerControl) ErdStrip.parseErdFromDevice(applianceJid, "0x100a");



        // The ice maker dialog opens only when sabbath mode is off and the ice maker control, read
        // above, is not the N/A label.
        ErdSabbathMode erdSabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(applianceJid, "0x0009");
        boolean isSabbathMode = erdSabbathMode.value.equalsIgnoreCase(
                MonogramApplication.getInstance().getString(R.string.enable));
        //don't allow Ice maker change in sabbath mode
        if (!isSabbathMode && !ErdStrip.naLabel.equalsIgnoreCase(erdIceMakerControl.secondaryControl)) {

            showIceMakerDialog();
        }
    }


    @OnClick(R.id.layout_sabbath_mode)
    public void onClickSabbathMode(View v) {

        //cases when sabbath mode is disabled
        ErdSabbathMode erdSabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(applianceJid, "0x0009");

        // Unlike the other rows, this one opens even while sabbath mode is on, so the user can
        // turn it off; only an N/A value blocks it.
        if (!erdSabbathMode.value.equalsIgnoreCase(ErdStrip.naLabel)) {

            showSabbathDialog();
        }
    }

    @OnClick(R.id.layout_ice_boost)
    public void onClickIceBoost(View v) {

        //cases when ice boost is disabled
        ErdQuickIceStatus erdQuickIceStatus =
                (ErdQuickIceStatus) ErdStrip.parseErdFromDevice(applianceJid, "0x100d");
        // The ice boost dialog opens only when sabbath mode is off and the quick ice state, read
        // above, is not the N/A label.
        ErdSabbathMode erdSabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(applianceJid, "0x0009");
        boolean isSabbathMode = erdSabbathMode.value.equalsIgnoreCase(
                MonogramApplication.getInstance().getString(R.string.enable));

        //don't show ice boost dialog when quick ice state is not applicable or sabbath mode is on
        if (!isSabbathMode && !ErdStrip.naLabel.equalsIgnoreCase(erdQuickIceStatus.quickIceState)) {

            showIceBoostDialog();
        }
    }


    @OnClick(R.id.temperatureUnitLay)
    public void onClickTemperatureUnit(View v) {

        // Temperature unit changes are blocked only by sabbath mode, with no N/A check.
        ErdSabbathMode erdSabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(applianceJid, "0x0009");
        boolean isSabbathMode = erdSabbathMode.value.equalsIgnoreCase(
                MonogramApplication.getInstance().getString(R.string.enable));
        //don't allow temperature unit change in sabbath mode
        if (!isSabbathMode) {

            showTemperatureUnitDialog();
        }
    }

    @OnClick(R.id.water_filter)
    public void onClickWaterFilter() {

        ErdSabbathMode erdSabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(applianceJid, "0x0009");
        boolean isSabbathMode = erdSabbathMode.value.equalsIgnoreCase(
                MonogramApplication.getInstance().getString(R.string.enable));


        // Besides sabbath mode, the row must show something other than the dash label.
        // updateWaterFilterUi is the only code here that changes that text, and it does so only
        // when the filter row is made visible.
        if (!isSabbathMode && !ErdStrip.dashLabel.equals(statusWaterFilter.getText())) {

            Fragment frag = new FridgeWaterFilter();
            pushFragment(frag);
        }
    }




    //----------------------------------------------- fridge dashboard part -----------------------------------------------------------------------------


    public void showSabbathDialog() {
        // Builds a two-radio dialog from the shared single-column layout and preselects the
        // current sabbath state. OK sets the row label at once, closes the dialog and writes "01"
        // or "00" to ERD 0x0009. The next ERD event redraws the label from the device value.
        // Cancelling leaves both the label and the ERD unchanged.
        ErdSabbathMode erdSabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(applianceJid, "0x0009");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_custom_alert_columns_single, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        TextView headerText = dialogView.findViewById(R.id.header_text);
        RadioButton enable = dialogView.findViewById(R.id.enable);
        RadioButton disable = dialogView.findViewById(R.id.disable);
        StyledButton ok = dialogView.findViewById(R.id.btn_ok);
        headerText.setText(getActivity().getString(R.string.sabbath_mode));

        // Any value other than the enable string, N/A included, preselects Disable.
        if (erdSabbathMode.value.equalsIgnoreCase(
                MonogramApplication.getInstance().getString(R.string.enable))) {

            enable.setChecked(true);
        } else {

            disable.setChecked(true);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts as "01" for the Enable radio, and only a checked Disable switches it to
                // "00".
                String value = "01";
                if (disable.isChecked()) {

                    textSabbathMode.setText(MonogramApplication.getInstance().getString(R.string.disable));
                    value = "00";
                } else {

                    textSabbathMode.setText(MonogramApplication.getInstance().getString(R.string.enable));
                }
                // alertDialog holds this dialog unless another show...Dialog call has replaced it
                // since it opened.
                if (alertDialog != null) {

                    alertDialog.dismiss();
                }
                ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x0009", value);


            }
        });
        // Overwrites the previous reference without dismissing it, so onDestroy only closes the
        // dialog created last.
        alertDialog = dialogBuilder.create();
        // Makes the window background transparent, so only the inflated layout's own drawing shows
        // around the content.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }


    public void showIceMakerDialog() {

        // Reuses the sabbath dialog layout with the radios relabelled On and Off. Off is
        // preselected only when secondaryControl equals the localized off_1 string, ignoring case;
        // any other value preselects On.
        ErdIceMakerControl erdIceMakerControl =
                (ErdIceMakerControl) ErdStrip.parseErdFromDevice(applianceJid, "0x100a");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_custom_alert_columns_single, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        TextView headerText = dialogView.findViewById(R.id.header_text);
        RadioButton enable = dialogView.findViewById(R.id.enable);
        RadioButton disable = dialogView.findViewById(R.id.disable);
        StyledButton ok = dialogView.findViewById(R.id.btn_ok);
        headerText.setText(getActivity().getString(R.string.ice_maker));
        enable.setText(MonogramApplication.getInstance().getString(R.string.on));
        disable.setText(MonogramApplication.getInstance().getString(R.string.off_1));

        if (erdIceMakerControl.secondaryControl.equalsIgnoreCase(
                MonogramApplication.getInstance().getString(R.string.off_1))) {

            disable.setChecked(true);
        } else {

            enable.setChecked(true);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = "01";
                if (disable.isChecked()) {

                    textIceMaker.setText(MonogramApplication.getInstance().getString(R.string.off_1));
                    value = "00";
                } else {

                    textIceMaker.setText(MonogramApplication.getInstance().getString(R.string.on));
                }
                if (alertDialog != null) {

                    alertDialog.dismiss();
                }
                // Appends "FF" to the choice, so the ERD receives "01FF" for On or "00FF" for Off,
                // unlike the one-byte writes of the other dialogs.
                ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x100a", value + "FF");

            }
        });
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    public void showIceBoostDialog() {

        // Same dialog pattern as the ice maker: Off is preselected only when quickIceState equals
        // off_1, and any other value preselects On.
        ErdQuickIceStatus erdQuickIceStatus =
                (ErdQuickIceStatus) ErdStrip.parseErdFromDevice(applianceJid, "0x100d");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_custom_alert_columns_single, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        TextView headerText = dialogView.findViewById(R.id.header_text);
        RadioButton enable = dialogView.findViewById(R.id.enable);
        RadioButton disable = dialogView.findViewById(R.id.disable);
        StyledButton ok = dialogView.findViewById(R.id.btn_ok);
        headerText.setText(getActivity().getString(R.string.fridge_ice_boost));
        enable.setText(MonogramApplication.getInstance().getString(R.string.on));
        disable.setText(MonogramApplication.getInstance().getString(R.string.off_1));

        if (erdQuickIceStatus.quickIceState.equalsIgnoreCase(
                MonogramApplication.getInstance().getString(R.string.off_1))) {

            disable.setChecked(true);
        } else {

            enable.setChecked(true);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = "01";
                if (disable.isChecked()) {

                    // The row label uses the R.string.off resource here, while the radio above
                    // uses off_1.
                    textIceBoost.setText(MonogramApplication.getInstance().getString(R.string.off));
                    value = "00";
                } else {

                    textIceBoost.setText(MonogramApplication.getInstance().getString(R.string.on));
                }
                if (alertDialog != null) {

                    alertDialog.dismiss();
                }
                // Writes the single byte "01" or "00" to ERD 0x100d, with no suffix.
                ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x100d", value);

            }
        });
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    public void showTemperatureUnitDialog() {

        // Captured as final when the dialog opens; the OK handler redraws the temperatures from
        // this snapshot, not from a fresh read.
        final ErdTemperatureStatus erdTemperatureStatus =
                (ErdTemperatureStatus) ErdStrip.parseByErdCode("0x1005", ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceJid, "0x1005"));
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_custom_alert_columns_single, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        TextView headerText = dialogView.findViewById(R.id.header_text);
        final RadioButton enable = dialogView.findViewById(R.id.enable);
        final RadioButton disable = dialogView.findViewById(R.id.disable);
        StyledButton ok = dialogView.findViewById(R.id.btn_ok);
        headerText.setText(getActivity().getString(R.string.fragment_oven_product_settings_title_unit));
        enable.setText(getActivity().getString(R.string.fahrenheit));
        disable.setText(getActivity().getString(R.string.celsius));
        // The unit state from normalizeBinaryState: "01" preselects the Celsius radio (the
        // relabelled Disable), and anything else preselects Fahrenheit.
        String value = ErdStrip.normalizeBinaryState(applianceJid);
        if (value.equals("01")) {

            disable.setChecked(true);
        } else {

            enable.setChecked(true);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (disable.isChecked()) {

                    // Redraws both temperatures in the chosen unit before the ERD write, pairing
                    // currentTemperature with the fridge row and setTemperature with the freezer
                    // row, as updateFreshTemperatureUi does. It then writes "01" for Celsius to
                    // ERD 0x0007.
                    updateFridgeTemperatureUi(erdTemperatureStatus.currentTemperature, "01");
                    updateFreezerTemperatureUi(erdTemperatureStatus.setTemperature, "01");
                    textTemperatureUnit.setText(getActivity().getString(R.string.celsius));
                    ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x0007", "01");
                } else {

                    updateFridgeTemperatureUi(erdTemperatureStatus.currentTemperature, "00");
                    updateFreezerTemperatureUi(erdTemperatureStatus.setTemperature, "00");
                    textTemperatureUnit.setText(getActivity().getString(R.string.fahrenheit));
                    ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x0007", "00");
                }
                // Here the dialog closes after the ERD write, whereas the other three dialogs
                // close it before writing.
                if (alertDialog != null) {

                    alertDialog.dismiss();
                }
            }
        });
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }


    @Override
    public void showSchedules(ScheduleListData scheduleListData) {
        // A presenter exists only between onResume and onPause. Results that arrive outside that
        // window are dropped.
        if (schedulePresenter != null) {
            // Passes the list back to the presenter's hasActiveSchedule; this view does nothing
            // else with schedule data.
            schedulePresenter.hasActiveSchedule(scheduleListData);
        }
    }

    /**
     * Required by ISchedule.View; this screen does nothing with delete results.
     */
    @Override
    public void onDeleteResult(boolean isSuccess, String applianceTypeCode) {

    }

    /**
     * Required by ISchedule.View; this screen does nothing with save results.
     */
    @Override
    public void onSaveResult(boolean isSuccess, String applianceTypeCode) {

    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }

    public void refreshAllUi() {

        // Reads the jid from the intent into a local that shadows the field; the update methods
        // below receive this local.
        String applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        ((ErdFridgeModelInfo) ErdStrip.parseByErdCode("0x101d", ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceJid, "0x101d"))).getCompartmentType();

        // Each update method parses the ERDs it needs by itself, so the order of these calls does
        // not change what they show. Only the temperature update stores state, in the two value
        // fields.
        updateFreshTemperatureUi(applianceJid);
        updateWaterFilterUi(applianceJid);
        updateSabbathUi(applianceJid);
        updateIceBoostUi(applianceJid);

        updateIceMakerUi(applianceJid);

    }

    /**
     * Example: with unit "01" the label shows the localized Celsius text and both temperatures are
     * converted; any other unit value shows Fahrenheit and the raw values.
     */
    private void updateFreshTemperatureUi(String applianceJid) {

        final ErdTemperatureStatus erdTemperatureStatus =
                (ErdTemperatureStatus) ErdStrip.parseByErdCode("0x1005", ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceJid, "0x1005"));
        String tempUnitValue = ErdStrip.normalizeBinaryState(applianceJid);
        updateFridgeTemperatureUi(erdTemperatureStatus.currentTemperature, tempUnitValue);
        updateFreezerTemperatureUi(erdTemperatureStatus.setTemperature, tempUnitValue);
        if (tempUnitValue.equals("01")) {

            textTemperatureUnit.setText(getActivity().getString(R.string.celsius));
        } else {

            textTemperatureUnit.setText(getActivity().getString(R.string.fahrenheit));
        }
    }

    private void updateSabbathUi(String applianceJid) {

        ErdSabbathMode erdSabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(applianceJid, "0x0009");
        // Shows the parsed sabbath value string as it is, which may be the N/A label.
        textSabbathMode.setText(erdSabbathMode.value);
    }

    /**
     * The label is always updated. Visibility changes only when the raw model info ERD starts with
     * "09", and otherwise keeps whatever it was before.
     */
    private void updateIceBoostUi(String applianceJid) {

        String applianceType = ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceJid, "0x101d");
        ErdWaterFilter erdWaterFilterReality =
                (ErdWaterFilter) ErdStrip.parseByErdCode("0x1009", ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceJid, "0x1009"));
        ErdQuickIceStatus erdQuickIceStatus =
                (ErdQuickIceStatus) ErdStrip.parseErdFromDevice(applianceJid, "0x100d");
        textIceBoost.setText(erdQuickIceStatus.quickIceState);

        // Visible only when quick ice and the water filter are both not N/A, the set temperature
        // is outside 14–18 inclusive and is not -13. Example: set temperature 16 hides the row,
        // and 20 shows it when neither value is N/A.
        if (applianceType.startsWith("09")) {
            //hide if quick ice state or water filter is N/A, or the temperature status checks match
            if (!ErdStrip.naLabel.equalsIgnoreCase(erdQuickIceStatus.quickIceState) &&
                    !ErdStrip.naLabel.equalsIgnoreCase(erdWaterFilterReality.value) && !isFreshTempInRange() && !isFreshTempInvalid()) {
                layoutIceBoost.setVisibility(View.VISIBLE);
                splitLineIceBoost.setVisibility(View.VISIBLE);
            } else {
                layoutIceBoost.setVisibility(View.GONE);
                splitLineIceBoost.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same "09" gate as ice boost, but the row is hidden when the ice maker or the water filter is
     * N/A, or when the set temperature is in 14–18. A set temperature of -13 alone does not hide
     * this row.
     */
    private void updateIceMakerUi(String applianceJid) {

        String applianceType = ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceJid, "0x101d");
        ErdWaterFilter erdWaterFilterReality =
                (ErdWaterFilter) ErdStrip.parseByErdCode("0x1009", ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceJid, "0x1009"));
        ErdIceMakerControl erdIceMakerControl =
                (ErdIceMakerControl) ErdStrip.parseErdFromDevice(applianceJid, "0x100a");
        textIceMaker.setText(erdIceMakerControl.secondaryControl);

        if (applianceType.startsWith("09")) {
            //hide if ice maker or water filter is N/A, or the temperature is in range
            if (ErdStrip.naLabel.equalsIgnoreCase(erdIceMakerControl.secondaryControl) ||
                    ErdStrip.naLabel.equalsIgnoreCase(erdWaterFilterReality.value) || isFreshTempInRange()) {
                layoutIceMaker.setVisibility(View.GONE);
                splitLineIceMaker.setVisibility(View.GONE);
            } else {
                layoutIceMaker.setVisibility(View.VISIBLE);
                splitLineIceMaker.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only changes anything for model info starting with "09". When the filter value is N/A the
     * row is hidden and the status text keeps its previous value, which then decides whether
     * onClickWaterFilter opens the filter screen.
     */
    private void updateWaterFilterUi(String applianceJid) {


        String applianceType = ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceJid, "0x101d");
        ErdWaterFilter erdWaterFilterReality =
                (ErdWaterFilter) ErdStrip.parseByErdCode("0x1009", ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceJid, "0x1009"));

        if (applianceType.startsWith("09")) {
            //hide if water filter is N/A
            if (!ErdStrip.naLabel.equalsIgnoreCase(erdWaterFilterReality.value)) {
                layoutWaterFilter.setVisibility(View.VISIBLE);
                splitLineWaterFilter.setVisibility(View.VISIBLE);
                statusWaterFilter.setText(erdWaterFilterReality.value);
            } else {
                layoutWaterFilter.setVisibility(View.GONE);
                splitLineWaterFilter.setVisibility(View.GONE);
            }
        }
    }

    private boolean isFreshTempInRange() {

        // Reads the field applianceJid, not a parameter. Both bounds are inclusive: 14 and 18
        // return true, while 13 and 19 return false.
        final ErdTemperatureStatus erdTemperatureStatus =
                (ErdTemperatureStatus) ErdStrip.parseByErdCode("0x1005", ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceJid, "0x1005"));
        return erdTemperatureStatus.setTemperature >= 14 && erdTemperatureStatus.setTemperature <= 18;
    }

    // release presenter from view
    private void releasePresenter() {
        // Detaches before clearing the field, so the null check in showSchedules drops any result
        // that arrives after onPause.
        if (schedulePresenter != null) {
            schedulePresenter.detachView();
            schedulePresenter = null;
        }
    }

    //check if the temperature status reports -13
    private boolean isFreshTempInvalid() {

        // Exact comparison of the set temperature with -13; any other value, -12 for example,
        // returns false.
        final ErdTemperatureStatus erdTemperatureStatus =
                (ErdTemperatureStatus) ErdStrip.parseByErdCode("0x1005", ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceJid, "0x1005"));
        return erdTemperatureStatus.setTemperature == -13;
    }

    ////subscribe to erd change events ////
    private void subscribeToErdUpdates() {
        //service
        final WebSocketManger service = WebSocketManger.Companion.getInstance();

        //only subscribe to all erds if there is no subscription
        if (allErdSubscription == null) {
            // Both streams redraw the whole screen and may request OTA. They are paired with
            // disposeSubscriptions in onStop.
            allErdSubscription = service.getSubjectRecevieAllErd().subscribe(allErdHashMap -> onAllErdReceived(allErdHashMap));
        }
        //only subscribe to single erd if there is no subscription
        if (erdSubscription == null) {
            // Each event Pair carries the jid first and the ERD code/value Pair second. Both
            // handlers ignore events whose jid differs from applianceJid.
            erdSubscription = service.getSubjectReceiveErd().subscribe(erdV -> onErdReceived(erdV.getFirst(), erdV.getSecond()));
        }

    }

    public void showOtaStatusPopup(final String status) {

        // Posts to the UI thread so listener callbacks can build dialogs whatever thread they run
        // on. Each branch creates its popup only when that popup's field is null, so a repeated
        // status adds no second popup. Strings without a branch of their own, such as "done",
        // reach the final else.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // ACM update offer. Later closes the offers and postpones the update, and
                    // Apply closes them and starts the ACM update. Both buttons first clear the
                    // offer field through dismissOtaDialogs.
                    if (status.equalsIgnoreCase("start")) {
                        if (otaPopupTwoButton == null) {
                            otaPopupTwoButton = new PopupWithTwoButton(getActivity(),
                                    R.string.popup_available, R.string.popup_available_contents,
                                    R.string.popup_button_apply, R.string.popup_button_later, new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    dismissOtaDialogs();
                                    NeoOtaManager.getInstance().postponeUpdate();
                                }

                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dismissOtaDialogs();
                                    NeoOtaManager.getInstance().startAcmUpdate();
                                }
                            });
                            otaPopupTwoButton.show();
                        }
                    } else if (status.equalsIgnoreCase("mandatory")) {
                        // Non-cancelable-style mandatory offer built with the last constructor
                        // argument true; its button only dismisses the popup.
                        if (mandatoryPopup == null) {
                            mandatoryPopup = new FpPopupWithOneButton(getActivity(), R.string.popup_available,
                                    R.string.popup_available_contents, R.string.popup_button_apply, true);
                            Button ok = (Button) mandatoryPopup.findViewById(R.id.fp_dialog_btn_positive);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mandatoryPopup.dismiss();
                                }
                            });
                            mandatoryPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("startApp")) {

                        // Appliance update offer. It shares the otaPopupTwoButton slot with the
                        // ACM offer, and Apply calls startAppUpdate instead of startAcmUpdate.
                        if (otaPopupTwoButton == null) {

                            otaPopupTwoButton = new PopupWithTwoButton(getActivity(),
                                    R.string.popup_available, R.string.popup_available_appliance_contents,
                                    R.string.popup_button_apply, R.string.popup_button_later, new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    dismissOtaDialogs();
                                    NeoOtaManager.getInstance().postponeUpdate();

                                }

                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dismissOtaDialogs();
                                    NeoOtaManager.getInstance().startAppUpdate();
                                }
                            });
                            otaPopupTwoButton.show();
                        }
                    } else if (status.equalsIgnoreCase("acmError")) {
                        if (otaPopupOneButton == null) {
                            // The progress popup closes first, so the error replaces it. OK clears
                            // only the ACM OTA status and does not postpone.
                            dismissWaitingPopup();
                            otaPopupOneButton = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, R.string.popup_acm_error_contents,
                                    R.string.popup_button_OK, false);

                            Button ok = (Button) otaPopupOneButton.findViewById(R.id.fp_dialog_btn_positive);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    resetOtaState(false, true, false, false);

                                }
                            });
                            otaPopupOneButton.show();
                        }
                    } else if (status.equalsIgnoreCase("imageError")) {
                        if (otaPopupOneButton == null) {
                            // Image error: OK clears the appliance status and postpones the
                            // update, and leaves the ACM status untouched.
                            dismissWaitingPopup();
                            otaPopupOneButton = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, R.string.popup_fail_contents,
                                    R.string.popup_button_OK, false);
                            Button ok = (Button) otaPopupOneButton.findViewById(R.id.fp_dialog_btn_positive);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    resetOtaState(false, false, true, true);
                                }
                            });
                            otaPopupOneButton.show();
                        }

                    } else if (status.equalsIgnoreCase("writingError")) {
                        if (otaPopupOneButton == null) {
                            // Writing error is handled exactly like the image error, with the same
                            // text and the same reset arguments.
                            dismissWaitingPopup();
                            otaPopupOneButton = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, R.string.popup_fail_contents,
                                    R.string.popup_button_OK, false);
                            Button ok = (Button) otaPopupOneButton.findViewById(R.id.fp_dialog_btn_positive);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    resetOtaState(false, false, true, true);
                                }
                            });
                            otaPopupOneButton.show();
                        }
                    } else if (status.equalsIgnoreCase("acmDoing")) {
                        // Both progress statuses share waitingPopup. Whichever arrives first stays
                        // shown until a result popup or onResume closes it.
                        if (waitingPopup == null) {
                            // Text tells the user the ACM is being updated; a later "appDoing"
                            // does not replace it while this popup is showing.
                            waitingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_updating),
                                    getActivity().getString(R.string.popup_acm_updating_contents));
                            waitingPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("appDoing")) {
                        if (waitingPopup == null) {
                            waitingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_updating),
                                    getActivity().getString(R.string.popup_app_updating_contents));
                            waitingPopup.show();
                        }
                    } else {

                        if (otaPopupOneButton == null) {
                            // Completion popup for "done" and any other unmatched status. OK
                            // clears both the ACM and the appliance status and does not postpone.
                            dismissWaitingPopup();
                            otaPopupOneButton = new FpPopupWithOneButton(getActivity(), R.string.popup_done, R.string.popup_done_contents,
                                    R.string.popup_button_OK, false);
                            Button ok = (Button) otaPopupOneButton.findViewById(R.id.fp_dialog_btn_positive);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    resetOtaState(false, true, true, false);

                                }
                            });
                            otaPopupOneButton.show();
                        }
                    }
                } catch (Exception ex) {
                    // Any exception while building or showing a popup is logged with the status
                    // and swallowed, so the listener callback still returns normally.
                    Log.e("FridgeMainFragment", "OTA popup failed for status " + status, ex);
                }
            }
        });


    }

    public void dismissOtaDialogs() {

        // Clearing the fields as well as dismissing lets showOtaStatusPopup build a new offer and
        // lets startOtaIfIdle run again.
        if (otaPopupTwoButton != null) {
            otaPopupTwoButton.dismiss();
            otaPopupTwoButton = null;
        }

        if (mandatoryPopup != null) {
            mandatoryPopup.dismiss();
            mandatoryPopup = null;
        }

    }

    public void dismissOneButtonPopup() {
        // Setting the field to null reopens the slot for the next error or completion popup and
        // for startOtaIfIdle.
        if (otaPopupOneButton != null) {
            otaPopupOneButton.dismiss();
            otaPopupOneButton = null;
        }

    }

    public void dismissWaitingPopup() {
        // Called before any result popup and in onResume, so a progress popup never stays behind a
        // result.
        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }

    }

    private void startOtaIfIdle() {
        // Runs on every ERD event for this appliance, so an OTA check is requested again and again
        // while the offer, result and progress popups are all closed. mandatoryPopup is not part
        // of this check.
        if (otaPopupTwoButton == null && otaPopupOneButton == null && waitingPopup == null) {
            requestOtaUpdate();
        }
    }

    private void disposeSubscriptions() {
        // Each field is set to null whether or not it held a subscription, so
        // subscribeToErdUpdates subscribes again on the next onStart.
        if (allErdSubscription != null) {
            allErdSubscription.dispose();
        }
        allErdSubscription = null;
        if (erdSubscription != null) {
            erdSubscription.dispose();
        }
        erdSubscription = null;
    }

    @Override
    public void onPause() {

        super.onPause();
        // Releases the presenter after super.onPause, so schedule results that arrive while paused
        // are dropped.
        releasePresenter();
    }


    private void requestOtaUpdate() {

        // Uses the intent extra again rather than the applianceJid field.
        String applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        NeoOtaManager.getInstance().startOta(applianceJid);
    }

    private void resetOtaState(boolean isupdating, boolean resetAcm, boolean resetAppStatus, boolean isPostpone) {

        // Example from the completion popup, (false, true, true, false): unsubscribe from OTA, set
        // otaUpdating to false, clear the ACM OTA and appliance status to empty strings, skip the
        // postpone, update presence, then close the result popup. Closing it last clears
        // otaPopupOneButton so startOtaIfIdle can request OTA again.
        NeoOtaManager.getInstance().unsubscribe();
        otaUpdating = isupdating;
        if (resetAcm) {

            ApplianceMangerKt.Companion.getInstance().setAcmOta(applianceJid, "");
        }
        if (resetAppStatus) {
            ApplianceMangerKt.Companion.getInstance().setApplianceStatus(applianceJid, "");
        }
        if (isPostpone) {

            NeoOtaManager.getInstance().postponeUpdate();
        }
        updatePresence(applianceJid);
        dismissOneButtonPopup();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Only hosts that implement ISchedule.Glue supply a presenter; otherwise it stays null and
        // showSchedules ignores results.
        if (getActivity() instanceof ISchedule.Glue) {
            schedulePresenter = ((ISchedule.Glue) getActivity()).getPresenter();
            schedulePresenter.attachView(this);
        }
        String applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        NeoOtaManager.getInstance().setListener(otaListener); //set ota listener


        // Any progress popup left from before the pause is closed, and a later "updating" status
        // creates a new one.
        dismissWaitingPopup();
        // The all-ERD request is answered through allErdSubscription, which calls onAllErdReceived
        // and redraws. refreshAllUi below draws the cached values in the meantime.
        WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(ApplianceMangerKt.Companion.getInstance().getAppliance(applianceJid).getJid());
        refreshAllUi();


    }

    @Override
    public void onStart() {
        // Subscribing here and disposing in onStop keeps ERD-driven redraws limited to the visible
        // lifecycle window.
        super.onStart();
        // ERD subscriptions live between onStart and onStop, and onStop disposes them before
        // calling super.
        subscribeToErdUpdates();
    }

    @Override
    public void onStop() {
        // Disposes before super.onStop, so no ERD event redraws views during or after the stop.
        disposeSubscriptions();
        super.onStop();
    }

    @Override
    public void onDestroy() {

        // Closes the last settings dialog and releases the Butter Knife bindings before
        // super.onDestroy. It then closes all OTA popups and unsubscribes from NeoOtaManager, so
        // no result popup is built for a destroyed screen.
        if (alertDialog != null) {

            alertDialog.dismiss();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();

        dismissOtaDialogs();
        dismissOneButtonPopup();
        dismissWaitingPopup();
        //unsubscribe from ota
        NeoOtaManager.getInstance().unsubscribe();

    }

    public void onErdReceived(@NotNull String jid, @NotNull Pair<String, String> erd) {

        // The ERD pair itself is not read: any change for this appliance triggers a full redraw
        // that parses every needed value again from the appliance manager.
        if (applianceJid.equals(jid)) {

            refreshAllUi();
            startOtaIfIdle();
        }

    }

    public void onAllErdReceived(@NotNull Pair<String, HashMap<String, String>> erdData) {

        // Handled like a single ERD change: the map is not read, and only the jid is compared
        // before a full redraw and the idle OTA check.
        if (applianceJid.equals(erdData.getFirst())) {

            refreshAllUi();
            startOtaIfIdle();
        }

    }



    //----------------------------------------------Fridge Temperature------------------------------------
    private SpannableString formatDegreeSpan(String displayedText) {
        // Looks for the first occurrence of the marker string. When it is found at an index
        // greater than 0, the text from one character before it to the end is drawn at 60% size.
        // Example: marker at index 2 of a five-character text means indices 1 through 4 shrink.
        // Text without the marker, or with the marker at index 0, is returned unchanged.
        int degreePosition = displayedText.indexOf("Â°");
        SpannableString spanString = new SpannableString(displayedText);
        if (degreePosition > 0) {
            RelativeSizeSpan smallSpan = new RelativeSizeSpan(0.6f);
            spanString.setSpan(smallSpan, degreePosition - 1, displayedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }

    private void updateFreezerTemperatureUi(int temperatureStatus, String value) {

        // Starts as the dash label, which stays shown when the status is -1234; the header and
        // freezerTemperatureValue then keep their previous values.
        String temperatureValue = ErdStrip.dashLabel;

        if (temperatureStatus != -1234) { //convert code to fahrenheit/celsius

            if ("01".equals(value)) { //unit is celsius

                // For Celsius the status code is converted with getTemperatureForCode both for the
                // display and for the stored value, and any other unit value shows the raw code
                // with the Fahrenheit unit.
                temperatureValue = ModelUtilities.getTemperatureForCode(temperatureStatus) + MonogramApplication.getInstance().getString(R.string.celciues_unit);
                freezerTemperatureValue = String.valueOf(ModelUtilities.getTemperatureForCode(temperatureStatus));
            } else { //unit is fahrenheit

                temperatureValue = temperatureStatus + MonogramApplication.getInstance().getString(R.string.farehenheit_unit);
                freezerTemperatureValue = String.valueOf(temperatureStatus);
            }

            // The freezer header is chosen from the raw status code, whichever unit is shown.
            headerFreezer.setText(ModelUtilities.getFreezerStatusLabel(temperatureStatus));
        }
        SpannableString spanString = formatDegreeSpan(temperatureValue);
        statusFreezerTemperature.setText(spanString);


    }


    private void updateFridgeTemperatureUi(int temperatureStatus, String value) {

        // Same -1234 rule as the freezer: the dash label stays, and the header and
        // fridgeTemperatureValue are left unchanged.
        String temperatureValue = ErdStrip.dashLabel;

        if (temperatureStatus != -1234) { //convert code to fahrenheit/celsius

            if ("01".equals(value)) { //unit is celsius

                temperatureValue = ModelUtilities.getTemperatureForCode(temperatureStatus) + MonogramApplication.getInstance().getString(R.string.celciues_unit);
                fridgeTemperatureValue = String.valueOf(ModelUtilities.getTemperatureForCode(temperatureStatus));
            } else { //unit is fahrenheit

                temperatureValue = temperatureStatus + MonogramApplication.getInstance().getString(R.string.farehenheit_unit);
                fridgeTemperatureValue = String.valueOf(temperatureStatus);

            }

            // The fridge header is chosen from the raw value converted by fahrenheitToCelsius,
            // whichever unit is displayed.
            headerFridgeFF.setText(ModelUtilities.getCompartmentLabel(ModelUtilities.fahrenheitToCelsius(temperatureStatus)));
        }
        SpannableString spanString = formatDegreeSpan(temperatureValue);
        // Sets the span text with the SPANNABLE buffer type, while the freezer row uses plain
        // setText.
        statusFreshTemperature.setText(spanString, TextView.BufferType.SPANNABLE);

    }

    //---------------------new life cycle-----------------------------------//

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The jid is stored before binding, so the ERD handlers and the dialogs have it when
        // onStart subscribes.
        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        View view = inflater.inflate(R.layout.fragment_fridge_main, container, false);
        unbinder = ButterKnife.bind(this, view);
        subTitle.setText(ApplianceMangerKt.Companion.getInstance().getNickName(applianceJid));
        // Casts the host to FridgeMainActivity when the settings icon is clicked, so this click
        // works only in that activity.
        applianceSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FridgeMainActivity) getActivity()).createApplianceMenu(view).show();
            }
        });

        return view;
    }

    public void pushFragment(Fragment fragment) {

        Bundle args = new Bundle();
        // Keys are localized string resources, so the receiving fragment must read them with the
        // same resources. Values are the current header texts and the last stored temperature
        // values.
        args.putString(MonogramApplication.getInstance().getString(R.string.freezer), headerFreezer.getText().toString());
        args.putString(MonogramApplication.getInstance().getString(R.string.fridge), headerFridgeFF.getText().toString());
        args.putString(MonogramApplication.getInstance().getString(R.string.fridge_value), fridgeTemperatureValue);
        args.putString(MonogramApplication.getInstance().getString(R.string.freezer_value), freezerTemperatureValue);
        fragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Replaces the content frame and adds the transaction to the back stack, so Back returns
        // to this dashboard, which then resumes and redraws.
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }



}
