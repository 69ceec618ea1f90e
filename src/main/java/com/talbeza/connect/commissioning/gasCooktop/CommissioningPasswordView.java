/*
 * Commissioning page where the user types a password. checkPassword validates every edit and sets
 * the text color and the next button. getPassword returns the raw text, and clearPassword empties
 * the field; the activity calls clearPassword after returning from the network list. The other
 * setters match CommissioningCommonView, except that show-me-how is ignored.
 */
package com.talbeza.connect.commissioning.gasCooktop;

import android.text.Editable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.talbeza.connect.R;

import java.util.regex.Pattern;

public class CommissioningPasswordView extends CommissioningView {

    @BindView(R.id.commissioning_image_view)
    ImageView mainImageView;
    @BindView(R.id.description)
    TextView descriptionView;
    @BindView(R.id.password_view)
    EditText passwordInput;

    @BindColor(R.color.colorPrimaryText)
    int normalColor;
    @BindColor(R.color.colorWarning)
    int warningColor;

    public void clearPassword() {
        // setText fires the text-changed binding, so clearing also turns the text warning-colored
        // and disables next through checkPassword.
        passwordInput.setText("");
    }

    @OnTextChanged(R.id.password_view)
    void checkPassword(Editable editable) {
        // Passes only at exactly 8 characters, each from the listed uppercase consonants, so no
        // vowels, digits or lowercase letters. Examples: "BCDFGHJK" passes, while "BCDFGHJ" (7
        // characters) and "ABCDFGHJ" (contains A) fail.
        if (
                editable != null &&
                        editable.length() == 8 &&
                        Pattern.compile("^[BCDFGHJKLMNPQRSTVWXYZ]+$")
                                .matcher(editable.toString())
                                .matches()
        ) {
            passwordInput.setTextColor(normalColor);
            setNextButtonEnable(true);
        } else {
            passwordInput.setTextColor(warningColor);
            setNextButtonEnable(false);
        }
    }

    public String getPassword() {
        // Returned as typed, with no trimming.
        return passwordInput.getText().toString();
    }

    @OnClick(R.id.next_button)
    public void next() {
        if (nextButtonListener != null) {
            nextButtonListener.onClick(this);
        }
    }
    @Override
    public void setDescription(int resId) {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setText(resId);
    }

    @Override
    public void setImageResourceId(int resId) {
        Glide.with(getContext())
                .load(resId)
                .into(mainImageView);
    }

    @BindView(R.id.next_button)
    Button nextButton;
    @Override
    public void setNextButtonEnable(boolean enable) {

        nextButton.setEnabled(enable);
        nextButton.invalidate();
    }

    @Override
    public void setNextButtonText(int resId) {
        nextButton.setText(resId);
    }

    @Override
    public void setVisibleShowMeHow(boolean showMeHow) {
    }

    @Override
    public void setNextButtonText(String text) {
        nextButton.setText(text);
    }

    @Override
    public void setDescription(String description) {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setText(description);
    }

    @Override
    public void setDescription(Spanned description) {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setText(description);
    }
}
