/*
 * Shows the error screen for a failed fourth commissioning step and lets the user retry.
 * ButterKnife binds nextButton and subTitle and sends taps on Next to onClickRetryButton, which
 * back also calls. For the four oven-type appliances, that method returns to
 * CommissioningStepAfterOcr and finishes this screen. The content text gets an '@' marker turned
 * into a help icon that opens a popup whose message id is looked up by name through RegionHelper.
 */
package com.talbeza.connect.commissioning;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talbeza.commonframework.systemUtility.MobileUtilities;
import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;

public class CommissioningStep4of5ErrorActivity extends CommissioningAppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate, and null before that and after unbind.
     */
    @BindView(R.id.commissioning_button_next)
    Button nextButton;
    @BindView(R.id.sub_title)
    TextView subTitle;
    private FpPopupWithOneButton retryPopup;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back does not simply pop this screen. It runs the retry route instead, so for other
        // appliances back only plays the slide transition.
        onClickRetryButton();
    }

    @OnClick(R.id.commissioning_button_next)
    public void onClickRetryButton() {
        ActivityTransitionEffect.applySlideRightTransition(this);
        switch (CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext())) {
            case Oven:
            case ProRange:
            case Dryer:
            case SteamAssist:
                Intent intent = new Intent(this, CommissioningStepAfterOcr.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commissioning);
        super.onCreate(savedInstanceState);
        // Must come after setContentView, because binding looks views up in the inflated layout
        // and throws if a required one is missing.
        ButterKnife.bind(this);

        ActivityTransitionEffect.applySlideLeftTransition(this);

        ((TextView) findViewById(R.id.commissioning_text_content)).setText(R.string.commissioning4of5error_Contents);
        switch (CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext())) {
            case Oven:
            case ProRange:
            case Dryer:
            case SteamAssist:
                subTitle.setText(R.string.wrong_password);
                break;
        }
        nextButton.setText(R.string.commissioning4of5error_Button);

        String contents = getResources().getString(R.string.commissioning4of5error_Contents);

        SpannableString spannableString = new SpannableString(contents);
        Drawable drawableLeftIcon = getResources().getDrawable(R.drawable.vector_ic_help_outline);
        int widthLeftIcon = getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width);
        drawableLeftIcon.setBounds(0, 0, widthLeftIcon, widthLeftIcon);

        LinearLayout layoutSubHeading = findViewById(R.id.layout_sub_heading);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutSubHeading.getLayoutParams();
        marginLayoutParams.setMargins(MobileUtilities.dpToPx(getApplicationContext(), 24),
                MobileUtilities.dpToPx(getApplicationContext(), 80),
                MobileUtilities.dpToPx(getApplicationContext(), 24),
                MobileUtilities.dpToPx(getApplicationContext(), 48));
        layoutSubHeading.setLayoutParams(marginLayoutParams);

        // The contents string must contain '@', because a -1 index makes setSpan throw. The icon
        // is aligned to the bottom of the line rather than the baseline.
        int indexWiFi = contents.indexOf('@');
        ImageSpan spanWiFi = new ImageSpan(drawableLeftIcon, ImageSpan.ALIGN_BOTTOM);
        spannableString.setSpan(spanWiFi, indexWiFi, indexWiFi + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The message id is resolved from the name popup_issue_contents through
                // RegionHelper rather than a fixed R.string reference.
                retryPopup = new FpPopupWithOneButton(CommissioningStep4of5ErrorActivity.this, R.string.popup_issue,
                        RegionHelper.getResourceId(CommissioningStep4of5ErrorActivity.this, "string", "popup_issue_contents"),
                        R.string.popup_button_OK,
                        true);
                Button okButton = (Button) retryPopup.findViewById(R.id.fp_dialog_btn_positive);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryPopup.dismiss();
                    }
                });
                retryPopup.show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the icon from being underlined like a link.
                ds.setUnderlineText(false);
            }
        }, indexWiFi, indexWiFi + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textViewCommissioning4of5Content = findViewById(R.id.commissioning_text_content);
        textViewCommissioning4of5Content.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        textViewCommissioning4of5Content.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
