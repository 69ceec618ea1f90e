/*
 * Presents the have-ACM commissioning screen, which offers two ways forward. An icon placed inside
 * the content text opens the buy-ACM model check, and the next button opens the step before OCR.
 * The locale is applied in attachBaseContext, which runs before onCreate, so every string and
 * drawable loaded there uses it.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;

public class CommissioningHaveAcmActivity extends CommissioningAppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_commissioning);
        super.onCreate(savedInstanceState);
        ((ImageView) findViewById(R.id.commissioning_circle_image)).setImageResource(R.drawable.img_commissioningimages_c2);
        String replaceForLink = getResources().getString(R.string.commissioninghaveacm_Contents);
        SpannableString ss = new SpannableString(replaceForLink);
        Drawable d = getResources().getDrawable(R.drawable.vector_ic_go_to);
        // The ImageSpan needs bounds on its drawable or it draws at zero size; width and height
        // use the same dimension, so the icon is square.
        d.setBounds(0,0, getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width), getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width));
        // The '@' placeholder in the text is replaced by the go-to icon, which is also the link
        int startIndexOfLink = replaceForLink.indexOf('@');
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        // The string must contain '@': with none, indexOf returns -1 and setSpan throws
        // IndexOutOfBoundsException.
        ss.setSpan(span, startIndexOfLink, startIndexOfLink + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(CommissioningHaveAcmActivity.this, CommissioningBuyACMModelCheckActivity.class);
                intent.putExtra("", "buyACM");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Turns off the underline that ClickableSpan draws by default, so the icon alone
                // marks the link.
                ds.setUnderlineText(false);
            }
        };
        // The click span covers the same single character as the image span, so a tap on the icon
        // reaches onClick.
        ss.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + 1, 33);
        TextView textView = findViewById(R.id.commissioning_text_content);
        textView.setText(ss);
        // LinkMovementMethod routes taps on the TextView to the ClickableSpan; without it the icon
        // would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        Button button = findViewById(R.id.commissioning_button_next);
        button.setText(getString(R.string.commissioninghaveacm_Button));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommissioningHaveAcmActivity.this, CommissioningStepBeforeOcr.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
