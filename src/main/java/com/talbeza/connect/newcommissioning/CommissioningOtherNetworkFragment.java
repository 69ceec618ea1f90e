/*
 * Lets the user enter a network that was not listed: an SSID, a security mode picked from a list,
 * and a password. Mode keys 0 to 6 map to the mode strings sent on. The field showing the mode
 * keeps the chosen key in its tag, and the dialog and both text handlers read that tag. Next is
 * enabled only when an SSID is present and either a password is typed or key 0 is chosen. Pressing
 * it stores the network info and passphrase in the activity, clears both inputs and opens
 * flashingMessageAction.
 */
package com.talbeza.connect.newcommissioning;

import android.os.Bundle;
import android.text.Editable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.https.jsonstructure.commissioning.NetworkInfo;
import com.talbeza.connect.R;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupWithSingleChoice;

public class CommissioningOtherNetworkFragment extends CommissioningCommonFragment {

  @BindView(R.id.back_btn) ImageView backButton;
  @BindView(R.id.next_buttonA) Button nextButtonA;
  @BindView(R.id.security_input) TextView securityField;
  @BindView(R.id.ssid_input) EditText ssidNameField;
  @BindArray(R.array.network_security) String[] securityList;
  @BindView(R.id.password_input) EditText passwordField;
  /**
   * Maps a mode key to the mode string. It is filled in setupViews, so a lookup made before then
   * returns null.
   */
  private SparseArray<String> securityModes = new SparseArray<>();

  private MaterialDialog buildProgressDialog() {
    return CommissioningPopupManager.showWaitingPopup(context);
  }

  protected void setupViews() {
    if (!backButtonHidden) {
      backButton.setVisibility(View.VISIBLE);
    } else {
      backButton.setVisibility(View.GONE);
    }
    nextButtonA.setVisibility(View.VISIBLE);
    nextButtonA.setEnabled(false);
    if (flashingMessageText != null) {
      nextButtonA.setText(flashingMessageText);
    }
    // Tag 0 selects key 0, "Disabled". The text shows securityList[1] because entry 0 of that
    // array is the dialog's prompt.
    securityField.setText(securityList[1]);
    securityField.setTag(Integer.valueOf(0));
    // The password starts disabled to match key 0, which needs none. Next stays disabled until an
    // SSID is typed.
    passwordField.setEnabled(false);
    securityModes.append(0, "Disabled");
    securityModes.append(1, "WEP");
    securityModes.append(2, "WPA_AES_PSK");
    securityModes.append(3, "WPA_TKIP_PSK");
    securityModes.append(4, "WPA2_AES_PSK");
    securityModes.append(5, "WPA2_TKIP_PSK");
    securityModes.append(6, "WPA2_MIXED_PSK");
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    View view =
        inflater.inflate(R.layout.new_commissioning_other_network_fragment, container, false);
    unbinder = ButterKnife.bind(this, view);
    setupViews();
    return view;
  }

  @OnClick(R.id.back_btn)
  public void backButton() {
    ((NewCommissioningActivity) getActivity()).handleBack();
  }

  @Override
  public void onDestroyView() {
    // Shows the waiting popup each time the view is destroyed, before the base class runs its own
    // teardown.
    activity.showDialog(buildProgressDialog());
    super.onDestroyView();
  }

  @OnClick(R.id.next_buttonA)
  public void onClickNextButtonA() {
    NetworkInfo netInfo = new NetworkInfo();
    netInfo.ssid = ssidNameField.getText().toString();
    // Example: with tag 4 this sends "WPA2_AES_PSK". The tag is set only by setupViews and by the
    // dialog.
    netInfo.securityMode = securityModes.get(((Integer) securityField.getTag()).intValue());
    netInfo.passphrase = passwordField.getText().toString();
    activity.setPassphrase(netInfo.passphrase);
    activity.setNetworkInfo(netInfo);
    // The inputs are cleared after their values are copied. Clearing fires the text handlers,
    // which disable Next again.
    ssidNameField.setText("");
    passwordField.setText("");
    activity.showScreen(flashingMessageAction);
  }

  @OnClick(R.id.security_input)
  void onClickSecuritySelect() {
    // Preselects position key + 1 so the current mode appears chosen. A missing tag counts as key
    // 0.
    PopupWithSingleChoice dialog =
            new PopupWithSingleChoice(
                    getActivity(),
                    R.string.select_security_type,
                    R.array.network_security,
                    (securityField.getTag() == null ? 0 : (int) securityField.getTag()) + 1,
                    R.string.done,
                    new MaterialDialog.ListCallbackSingleChoice() {

                      @Override
                      public boolean onSelection(
                              MaterialDialog dialog, View itemView, int which, CharSequence text) {

                        // The list opens with its prompt, so position p is mode key p - 1; the
                        // prompt itself keeps the current choice. Keys 0 and 1 show an
                        // open-network notice. Only 0 enables Next at once, because it needs no
                        // password.
                        int key = which - 1;
                        if (key < 0) {
                          return true;
                        }
                        securityField.setTag(key);
                        securityField.setText(text);
                        passwordField.setEnabled(key != 0);
                        if (key == 0 || key == 1) {
                          final FpPopupWithOneButton popup =
                                  new FpPopupWithOneButton(
                                          getActivity(),
                                          R.string.popup_OpenNetwork,
                                          R.string.popup_OpenNetwork_contents,
                                          R.string.popup_button_OK,
                                          true);
                          Button posButton = (Button) popup.findViewById(R.id.fp_dialog_btn_positive);
                          posButton.setOnClickListener(
                                  new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                      popup.dismiss();
                                    }
                                  });
                          popup.show();
                        }

                        // Clearing the password fires onPasswordChanged first, so the setEnabled
                        // call after it sets Next's final state.
                        if (key == 0) {
                          passwordField.setText("");
                          nextButtonA.setEnabled(true);
                        } else {
                          passwordField.setText("");
                          nextButtonA.setEnabled(false);
                        }
                        return true;
                      }
                    });
    dialog.show();
  }

  @OnTextChanged(R.id.password_input)
  void onPasswordChanged(Editable input) {
    // Reads the SSID field directly, since only the password's Editable is passed in.
    int ssidLength = ssidNameField.getText().length();
    int passLength = input.length();

    // Next needs an SSID, and a password unless mode 0 is chosen. onSsidNameChanged applies the
    // same rule from the other field.
    boolean enable =
        (ssidLength > 0) && (passLength > 0 || Integer.valueOf(0).equals(securityField.getTag()));
    nextButtonA.setEnabled(enable);
  }

  @OnTextChanged(R.id.ssid_input)
  void onSsidNameChanged(Editable input) {
    int passLength = passwordField.getText().length();
    int ssidLength = input.length();

    boolean enable =
        (ssidLength > 0) && (passLength > 0 || Integer.valueOf(0).equals(securityField.getTag()));
    nextButtonA.setEnabled(enable);
  }
}
