/*
 * Shows the connection-failed screen: an upper image running a flashing animation and two
 * paragraphs, one from the flashing string and one from the solid string. In each paragraph, the
 * first '!' is drawn as a Wi-Fi icon and the first '@' as a go-to icon. Tapping the go-to icon
 * calls setLed on the hosting activity, with code 13 in the first paragraph and 14 in the second.
 * Both paragraphs are built the same way: a SpannableString with an image span, then a copy that
 * adds a second image span and a clickable span, then LinkMovementMethod so taps reach the span.
 * The activity is the listener from onAttach to onDetach.
 */
package com.talbeza.connect.commissioning.fridgeCapTouchFragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningFridgeCapTouchInterface;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;

/**
 * Commissioning connection failed fragment.
 */
public class CapTouchConnectionFailedFragment extends AnalyticsFragmentV4 {

    private CommissioningFridgeCapTouchInterface listener;
    private TextView subTitle;

    public CapTouchConnectionFailedFragment() {

    }

    // Releases the listener.
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_commissioning_oopsfailed, container, false);
        // The animation starts as soon as the view is built, before it is attached.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.flashing_led);
        v.findViewById(R.id.commissioning_upper_image_flashing).startAnimation(animation);
        subTitle = v.findViewById(R.id.sub_title);

        TextView contentFlashing = v.findViewById(R.id.commissioning_connection_failed_flashing_content);
        String textFlashing = getResources().getString(R.string.commissioning_captouch_connection_failed_content_flash);
        SpannableString contentFlashingSS = new SpannableString(textFlashing);

        // '!' in the text is replaced by the wifi icon
        Drawable wifiIcon = getResources().getDrawable(R.drawable.vector_ic_commissioning_wifi);
        // A Drawable needs bounds before ImageSpan can draw it; both sizes come from dimen
        // resources, so icon size follows those values.
        wifiIcon.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width), getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_height));
        // indexOf returns the first match, so only the first '!' becomes an icon; the character
        // stays in the text and is drawn as the image.
        int exclamationMarkPosition = textFlashing.indexOf('!');
        // The span covers exactly one character, from the position up to position + 1.
        contentFlashingSS.setSpan(new ImageSpan(wifiIcon, ImageSpan.ALIGN_BASELINE), exclamationMarkPosition, exclamationMarkPosition + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // '@' in the text is replaced by a clickable go-to icon
        SpannableString contentFlashingSS2 = new SpannableString(contentFlashingSS);
        Drawable chainIcon = getResources().getDrawable(R.drawable.vector_ic_go_to);
        chainIcon.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width), getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_height));
        // The index is taken from the plain string; it also holds for the copy, since copying
        // keeps the same text and offsets.
        int chainMarkPosition = textFlashing.indexOf('@');
        contentFlashingSS2.setSpan(new ImageSpan(chainIcon, ImageSpan.ALIGN_BASELINE), chainMarkPosition, chainMarkPosition + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Tapping calls setLed with code 13. updateDrawState removes the underline a clickable
        // span would otherwise draw.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.setLed(13, true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // The clickable span shares the image span's range, so the tap area is exactly the icon.
        contentFlashingSS2.setSpan(clickableSpan, chainMarkPosition, chainMarkPosition + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentFlashing.setText(contentFlashingSS2);
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
        contentFlashing.setMovementMethod(LinkMovementMethod.getInstance());

        TextView contentSolid = v.findViewById(R.id.commissioning_connection_failed_solid_content);
        String textSolid = getResources().getString(R.string.commissioning_captouch_connection_failed_content_solid);
        SpannableString contentSolidSS = new SpannableString(textSolid);

        // Repeats the steps above for the solid text, with its own drawable instances.
        Drawable wifiIcon2 = getResources().getDrawable(R.drawable.vector_ic_commissioning_wifi);
        wifiIcon2.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width), getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_height));
        int exclamationMarkPosition2 = textSolid.indexOf('!');
        contentSolidSS.setSpan(new ImageSpan(wifiIcon2, ImageSpan.ALIGN_BASELINE), exclamationMarkPosition2, exclamationMarkPosition2 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString contentSolidSS2 = new SpannableString(contentSolidSS);
        Drawable chainIcon2 = getResources().getDrawable(R.drawable.vector_ic_go_to);
        chainIcon2.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width), getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_height));
        int chainMarkPosition2 = textSolid.indexOf('@');
        contentSolidSS2.setSpan(new ImageSpan(chainIcon2, ImageSpan.ALIGN_BASELINE), chainMarkPosition2, chainMarkPosition2 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Code 14 here, against 13 in the flashing paragraph, is the only difference in
                // behavior between the two clickable spans.
                listener.setLed(14, true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        contentSolidSS2.setSpan(clickableSpan2, chainMarkPosition2, chainMarkPosition2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The copy holding both image spans and the clickable span is the one displayed.
        contentSolid.setText(contentSolidSS2);
        contentSolid.setMovementMethod(LinkMovementMethod.getInstance());
        return v;

    }

    /**
     * Used Listener
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (CommissioningFridgeCapTouchInterface) getActivity();
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        subTitle.setText(getString(R.string.commissioningoopsfailed_Title));
    }
}
