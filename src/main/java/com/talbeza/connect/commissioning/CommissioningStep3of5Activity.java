/*
 * Shows the third commissioning screen, with content and image chosen by the appliance selected
 * earlier, and moves to the network step when Next is pressed. For column, dish drawer and wine
 * appliances, showLedHelp turns an '@' marker in the text into a tappable help icon. Tapping it
 * opens an LED popup, and the method also adds a flashing LED animation over the circle image.
 * Oven-type appliances and washers get plain text, with the oven wording swapped for washer or
 * dryer where needed, and an enabled Next button.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talbeza.commonframework.systemUtility.MobileUtilities;
import com.talbeza.connect.R;
import com.talbeza.connect.appliance.Appliance;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;

import rx.Subscription;

public class CommissioningStep3of5Activity extends CommissioningAppCompatActivity {

    public static String blankText = "";
    /**
     * Unsubscribed and set to null before Next starts the following screen, and again in
     * onDestroy.
     */
    private Subscription subscription = null;
    /**
     * Built in onCreate and read by the Next listener at click time, so a later setClass changes
     * where Next goes.
     */
    private Intent nextIntent = null;
    /**
     * Kept in a field so the OK button's listener can dismiss its own popup. Each tap on the icon
     * creates a new popup.
     */
    private FpPopupWithOneButton ledPopup;

    private void setContentText(String contentText) {
        ((TextView) findViewById(R.id.commissioning_text_content)).setText(contentText);
    }

    /**
     * The text must contain '@', because a -1 index makes setSpan throw. The same one-character
     * range carries both the icon and a ClickableSpan. updateDrawState turns off underlining so
     * the icon is not drawn like a link, and LinkMovementMethod lets the TextView deliver taps to
     * the span.
     */
    private void showLedHelp(String text) {
        SpannableString spannableString = new SpannableString(text);
        Drawable drawableLeftIcon = getResources().getDrawable(R.drawable.vector_ic_help_outline);
        int widthLeftIcon = getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width);
        drawableLeftIcon.setBounds(0, 0, widthLeftIcon, widthLeftIcon);
        int indexWiFi = text.indexOf('@');
        ImageSpan spanWiFi = new ImageSpan(drawableLeftIcon, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(spanWiFi, indexWiFi, indexWiFi + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ledPopup = new FpPopupWithOneButton(CommissioningStep3of5Activity.this,
                        R.string.popup_LED,
                        R.string.popup_LED_contents,
                        R.string.popup_button_OK,
                        true);
                Button okButton = (Button) ledPopup.findViewById(R.id.fp_dialog_btn_positive);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ledPopup.dismiss();
                    }
                });
                ledPopup.show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, indexWiFi, indexWiFi + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textViewCommissioning3of5Content = findViewById(R.id.commissioning_text_content);
        textViewCommissioning3of5Content.setText(spannableString);
        textViewCommissioning3of5Content.setMovementMethod(LinkMovementMethod.getInstance());

        FrameLayout commissioningCircleFrame = findViewById(R.id.commissioning_circle_frame);
        // The include layout is inflated with no parent only to get the LED view. The view is
        // detached first because addView throws for a view that already has a parent.
        FrameLayout include = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.include_anim_flash_led, null);
        ImageView LED_Anim = (ImageView) include.findViewById(R.id.commissioning3of5Content_led_anim);
        include.removeView(LED_Anim);
        commissioningCircleFrame.addView(LED_Anim);

        // Loaded with the application context and started at once, so the LED flashes as soon as
        // the screen shows.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flashing_led);
        LED_Anim.startAnimation(animation);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitionEffect.applySlideRightTransition(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commissioning);
        super.onCreate(savedInstanceState);

        ActivityTransitionEffect.applySlideLeftTransition(this);

        Button nextButton = findViewById(R.id.commissioning_button_next);

        nextButton.setText(getString(R.string.commissioning3of5_Button));

        LinearLayout layoutSubHeading = findViewById(R.id.layout_sub_heading);
        // Replaces the layout's sub-heading margins with 24, 80, 24 and 48 dp for left, top, right
        // and bottom, converted to pixels for the screen density.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutSubHeading.getLayoutParams();
        marginLayoutParams.setMargins(MobileUtilities.dpToPx(getApplicationContext(),24),
                MobileUtilities.dpToPx(getApplicationContext(), 80),
                MobileUtilities.dpToPx(getApplicationContext(), 24),
                MobileUtilities.dpToPx(getApplicationContext(), 48));
        layoutSubHeading.setLayoutParams(marginLayoutParams);

        nextIntent = new Intent(this, CommissioningStepGEnetwork.class);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends any subscription before navigating so it cannot act on this screen while it
                // is covered.
                if (subscription != null) subscription.unsubscribe();
                subscription = null;
                startActivity(nextIntent);
            }
        });

        // Appliances outside both case groups get no content text or image here and keep the
        // layout's default Next state.
        switch (CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext())) {
            case ColumnB:
            case ColumnSingle:
            case DishDrawer:
            case WineColumn:
                showLedHelp(getResources().getString(R.string.commissioning3of5_Contents));
                ((ImageView) findViewById(R.id.commissioning_circle_image)).setImageResource(R.drawable.img_commissioningimages_c14_1acmsolid);
                break;
            case Oven:
            case ProRange:
            case Dryer:
            case ClothesWasherLCD:
            case ClothesWasherLED:
            case SteamAssist:
                String contentText = getString(R.string.commissioning3of5_content_oven);
                ((ImageView) findViewById(R.id.commissioning_rect_image)).setImageResource(R.drawable.img_wo_commisionning_img_step3);
                // Each branch starts from the oven text. The LED washer gets its own text and
                // image, while the LCD washer and the dryer only replace the lowercased oven word:
                // if R.string.oven were Oven, each 'oven' would become the washer string. The
                // match is case-sensitive, so a capitalized Oven stays.
                if(CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext()).equals(Appliance.ClothesWasherLED)){
                    contentText = getString(R.string.commissioning3of5_content_washer);
                    ((ImageView) findViewById(R.id.commissioning_rect_image)).setImageResource(R.drawable.img_wo_commisionning_img_step_three_washer);
                }else if(CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext()).equals(Appliance.ClothesWasherLCD)){
                    contentText = contentText.replace(getResources().getString(R.string.oven).toLowerCase(),getResources().getString(R.string.washer));
                }else if(CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext()).equals(CommissioningSelectApplianceActivity.Appliance.Dryer))
                {
                    contentText = contentText.replace(getResources().getString(R.string.oven).toLowerCase(),getResources().getString(R.string.dryer));
                }
                setContentText(contentText);
                nextIntent.setClass(this, CommissioningStepGEnetwork.class);
                // Only this group enables Next explicitly.
                nextButton.setEnabled(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the subscription before the activity is destroyed.
        if (subscription != null) subscription.unsubscribe();
        subscription = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
