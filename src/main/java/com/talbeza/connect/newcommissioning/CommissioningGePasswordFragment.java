/*
 * Shows the page where the user types or scans an eight-letter code and hands it to the activity.
 * When onCreateView calls updateViews, the base-class fields decide which buttons, title,
 * description, image and QR area appear. After that, the text watcher enables the first button
 * only while the code is valid. The QR icon starts a scanner activity whose result fills the same
 * field, so that text goes through the same filters and check.
 */
package com.talbeza.connect.newcommissioning;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.talbeza.connect.R;

public class CommissioningGePasswordFragment extends CommissioningCommonFragment {
    /**
     * Returned by getTitle in place of the class name.
     */
    public static String passwordInputTag = "PasswordInput";

    @BindView(R.id.commissioning_image_view)
    ImageView mainImageView;
    /**
     * Hides the base field of the same name; each binding fills its own copy, so both copies point
     * at the same view.
     */
    @BindView(R.id.title_view)
    TextView title_view;
    @BindView(R.id.description)
    TextView descriptionView;
    @BindView(R.id.next_buttonA)
    Button nextButtonA;
    @BindView(R.id.next_buttonB)
    Button nextButtonB;
    @BindView(R.id.password_view)
    EditText passwordInput;
    @BindView(R.id.password_container)
    LinearLayout passwordContainer;
    @BindView(R.id.qr_area)
    RelativeLayout qrArea;
    @BindView(R.id.commissioning_qr_image)
    ImageView qrImage;
    @BindView(R.id.show_me_how_button)
    TextView showMeHowButton;
    @BindView(R.id.back_btn)
    ImageView backButton;

    @BindColor(R.color.commissioning_appliance_select)
    int warningColor;
    @BindColor(R.color.colorPrimaryText)
    int normalColor;

    private MaterialDialog buildDialog() {
        return CommissioningPopupManager.showWaitingPopup(context);
    }

    private void showQrArea() {
        this.qrArea.setVisibility(View.VISIBLE);
    }

    private void setupDescription() {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setLinksClickable(true);
        descriptionView.setText(descriptionText);
    }

    protected void updateViews() {
        setupDescription();
        title_view.setText(title);
        // Starts disabled; checkPassword enables it once the field holds a valid code.
        nextButtonA.setEnabled(false);
        // Each button appears only if its message text was set, and the setters skip empty
        // strings.
        nextButtonA.setVisibility(flashingMessageText == null ? View.GONE : View.VISIBLE);
        nextButtonB.setVisibility(solidMessageText == null ? View.GONE : View.VISIBLE);
        passwordInput.setVisibility(View.VISIBLE);
        passwordContainer.setVisibility(View.VISIBLE);
        // Entered text is upper-cased and cut at eight characters, which matches the length the
        // check requires.
        passwordInput.setFilters(new InputFilter[] {new InputFilter.AllCaps(), new InputFilter.LengthFilter(8)});
        if(showMeHowHidden){
            showMeHowButton.setVisibility(View.GONE);
        }else{
            showMeHowButton.setVisibility(View.VISIBLE);
        }

        if(!backButtonHidden){
            backButton.setVisibility(View.VISIBLE);
        }else{
            backButton.setVisibility(View.GONE);
        }

        Glide.with(getContext())
                .load(mainImageResId)
                .into(mainImageView);
        if(qrVisible)
            showQrArea();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_commissioning_base_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        updateViews();
        return view;
    }

    // Valid passwords are eight upper-case consonants.
    @OnTextChanged(value = R.id.password_view, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void checkPassword(Editable editable) {
        // For example, BCDFGHJK passes; BCDFGHJA fails because of the vowel, and a seven-letter
        // entry fails on length.
        if (editable != null && editable.length() == 8 && editable.toString().matches("[B-DF-HJ-NP-TV-Z]+")) {
            passwordInput.setTextColor(normalColor);
            nextButtonA.setEnabled(true);
            // Only a valid code clears an error that is showing; invalid input leaves it in place.
            setPasswordError(null);
        } else {
            passwordInput.setTextColor(warningColor);
            nextButtonA.setEnabled(false);
        }
    }

    @Override
    public String getTitle() {
        return passwordInputTag;
    }

    public void setPasswordError(String str) {
        passwordInput.setError(str);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any waiting popup the activity still shows, such as the one opened from the next
        // button.
        activity.dismissDialog();
    }

    @OnClick(R.id.next_buttonA)
    public void onClickNextButtonA() {
        // The code is handed over before the field is cleared, because clearing fires
        // checkPassword and disables the button.
        activity.setPassword(passwordInput.getText().toString());
        if (activity.isUsiCat())
            activity.showDialog(buildDialog());
        passwordInput.setText("");
        activity.showScreen(flashingMessageAction);
    }

    @OnClick(R.id.commissioning_qr_image)
    void qrImageClicked() {
        startActivityForResult(new Intent(context, QrScanActivity.class), 114);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 114 ties this result to the request made in qrImageClicked.
        if(resultCode == Activity.RESULT_OK && requestCode == 114){
            // The scanned text passes through the field's filters and watcher, so it is
            // upper-cased, cut to eight characters and checked like typed input.
            passwordInput.setText(data.getStringExtra("modelNumber"));
        }
    }

    @OnClick(R.id.back_btn)
    public void backButton() {
        NewCommissioningActivity activity = (NewCommissioningActivity) getActivity();
        activity.handleBack();
    }
}
