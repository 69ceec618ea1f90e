/*
 * Shows the gas cooktop's nickname, model, serial number, software and Wi-Fi module versions,
 * taken from the shared ApplianceMangerKt for the host activity's jid, and handles the
 * edit-nickname, remove and software-update buttons. The manager's values are read in
 * updateApplianceInfo, run on each resume and after a successful rename. A rename puts the new
 * text in the label at once and passes it to the activity's changeNickname2 with this fragment as
 * listener; onSuccess then stores the label's text, while onFailure puts back the last stored
 * nickname. The host must be a GasCooktopMainActivity, since the handlers cast getActivity() to
 * it.
 */
package com.talbeza.connect.applianceUI.gascooktop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.ota.NeoOtaManager;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.connect.R;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.viewUtility.PopupWithInputPrompt;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;

public class ProductInfoFragment extends AnalyticsFragmentV4 implements EventResultListener {

    /**
     * These views and the two strings are filled by ButterKnife.bind in onCreateView and cleared
     * through unbinder in onDestroyView, so they are usable only between those calls.
     */
    @BindView(R.id.text_product_name) TextView productNameTextView;
    @BindView(R.id.text_nickname) TextView nickNameTextView;
    @BindView(R.id.text_model_number) TextView modelNumberTextView;
    @BindView(R.id.text_serial_number) TextView serialNumberTextView;
    @BindView(R.id.text_software_version) TextView softwareVersionTextView;
    @BindView(R.id.text_wifi_module_version) TextView wiFiNumberTextView;

    @BindString(R.string.undefined) String undefinedMessage;
    @BindString(R.string.cooktop) String cooktop;

    private Unbinder unbinder = null;
    /**
     * Last nickname read from or written to the manager; onFailure restores the label from it.
     */
    private String nickName;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monogram_product_info, container, false);

        unbinder = ButterKnife.bind(this, view);

        // set product name
        productNameTextView.setText(R.string.monogram_gascooktop);

        return view;
    }

    @Override
    public void onResume() {
        // Values are re-read from the manager on every resume, not only when the view is created.
        updateApplianceInfo();
        super.onResume();
    }

    // EventResultListener
    @Override
    public void onSuccess() {
        // get jid
        String jid = ((GasCooktopMainActivity) getActivity()).getJid();

        // get nickname
        String nickName = nickNameTextView.getText().toString();
        // Stores the displayed nickname and makes it the new value onFailure falls back to. The
        // fields are refreshed only after that, so they show what was stored.
        ApplianceMangerKt.Companion.getInstance().setNickName(jid, nickName);
        this.nickName = nickName;
        updateApplianceInfo();
    }

    // EventResultListener
    @Override
    public void onFailure() {
        // Undoes the label change the edit dialog made before the activity answered.
        nickNameTextView.setText(nickName);
    }

    private void updateApplianceInfo() {
        // get jid
        String jid = ((GasCooktopMainActivity) getActivity()).getJid();
        ApplianceMangerKt manager = ApplianceMangerKt.Companion.getInstance();
        String nick = manager.getNickName(jid);
        nickName = nick;

        // A missing or empty nickname becomes the cooktop string in upper case and is written
        // back, so the manager and the edit dialog get a name from then on.
        if (nickName == null || nickName.isEmpty()) {
            nickName = cooktop.toUpperCase();
            manager.setNickName(jid, nickName);
        }
        // nick name
        nickNameTextView.setText(nickName);

        // model number
        String model = manager.getModelNumber(jid);
        // A missing or empty value shows the undefined string; the serial number below follows the
        // same rule.
        if (model == null || model.isEmpty()) {
            model = undefinedMessage;
        }
        modelNumberTextView.setText(model);

        // serial number
        String serialNumber = manager.getSerialNumber(jid);
        if (serialNumber == null || serialNumber.isEmpty()) {
            serialNumber = undefinedMessage;
        }
        serialNumberTextView.setText(serialNumber);

        // software version
        String softwareVersion = ModelUtilities.hexToDecimalList(manager.getErdValue2(jid, "0x0103"), ".");
        // The ERD "0x0103" value is converted to a dot-joined decimal list; null or empty shows
        // the undefined string, otherwise the last character is cut off, so a result such as
        // "1.2.3." shows as "1.2.3".
        if (softwareVersion == null || softwareVersion.isEmpty()) {
            softwareVersion = undefinedMessage;
        } else {
            softwareVersion = softwareVersion.substring(0, softwareVersion.length() - 1);
        }
        softwareVersionTextView.setText(softwareVersion);

        //wifi module version
        String wifiVersion = ModelUtilities.hexToDecimalList(manager.getErdValue2(jid, "0x0100"), ".");
        if (wifiVersion == null || wifiVersion.isEmpty()) {
            wifiVersion = undefinedMessage;
        } else {
            // Same conversion and last-character cut for the Wi-Fi module version read from ERD
            // "0x0100".
            wifiVersion = wifiVersion.substring(0, wifiVersion.length() - 1);
        }
        wiFiNumberTextView.setText(wifiVersion);
    }

    @Override
    public void onDestroyView() {
        // unbinder is set only once onCreateView has inflated the view, so it may still be null here.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick(R.id.btn_edit_nickname)
    void onEditNicknameButtonClicked() {
        // create & show dialog with a input prompt
        new PopupWithInputPrompt(getActivity(),
                                 R.string.popup_edit_nickname,
                                 R.string.blank,
                                 20,
                                 0,
                                 R.string.popup_button_OK,
                                 R.string.gas_cooktop,
                                 nickName,
                                 false,
                                 new MaterialDialog.InputCallback() {
                                     @Override
                                     public void onInput(MaterialDialog dialog, CharSequence inputText) {
                                         // set the nickname to the new input
                                         String nickname = String.valueOf(inputText);
                                         // The label changes before the activity confirms;
                                         // onSuccess later stores whatever the label holds and
                                         // onFailure reverts it.
                                         nickNameTextView.setText(nickname);
                                         ((GasCooktopMainActivity) getActivity()).changeNickname2(nickname, ProductInfoFragment.this);
                                     }
                                 }).show();
    }

    @OnClick(R.id.btn_remove_appliance)
    void onRemoveApplianceButtonClicked() {
        // show confirm dialog
        new PopupWithTwoButton(getActivity(), R.string.popup_remove_gas_cooktop, R.string.popup_remove_contents_gas_cooktop, R.string.popup_remove_yes,
                               R.string.popup_remove_no, new MaterialDialog.ButtonCallback() {
            // Only onPositive is handled; it hands off to the activity's dismissSignOutDialog.
            @Override
            public void onPositive(MaterialDialog dialog) {
                ((GasCooktopMainActivity) getActivity()).dismissSignOutDialog();
            }
        }).show();
    }

    @OnClick(R.id.btn_software_update)
    void onSoftwareUpdateButtonClicked() {
        // Calls clearPostpone on the shared NeoOtaManager, then passes this fragment to the
        // activity's setResultListener.
        NeoOtaManager.getInstance().clearPostpone();

        ((GasCooktopMainActivity) getActivity()).setResultListener(this);
    }
}
