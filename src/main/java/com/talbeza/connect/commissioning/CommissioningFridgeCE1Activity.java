/*
 * First screen of the fridge setup flow: it fills the single-button commissioning layout with a
 * title, a picture and start-aligned text, and its button opens CommissioningFridgeCE2Activity.
 * The locale is applied in attachBaseContext, and slide transitions are used on entry and on back.
 */
package com.talbeza.connect.commissioning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;

public class CommissioningFridgeCE1Activity extends Activity {

    private Boolean reverseTransition = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Called after super.onBackPressed so the slide-right animation replaces the default one
        // for the finishing activity.
        ActivityTransitionEffect.applySlideRightTransition(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commissioning);

        // reverseTransition is private and keeps its initial false in this class, so the
        // slide-left branch runs on entry.
        if (reverseTransition == true) {
            ActivityTransitionEffect.applySlideRightTransition(this);
        } else {
            ActivityTransitionEffect.applySlideLeftTransition(this);
        }

        TextView titleText = findViewById(R.id.commissioning_text_title);
        titleText.setText(getString(R.string.setup_appliance));

        ImageView image = findViewById(R.id.commissioning_circle_image);
        image.setImageResource(R.drawable.img_cx_ce1);

        TextView contentTextView = findViewById(R.id.commissioning_text_content);
        contentTextView.setText(getString(R.string.CommissioningFridgeCE1_Content));
        // START aligns the text to the leading edge: left for left-to-right languages and right
        // for right-to-left ones.
        contentTextView.setGravity(Gravity.START);

        TextView nextButton = findViewById(R.id.commissioning_button_next);
        nextButton.setText(getString(R.string.CommissioningFridgeCE1_Button));
        // The listener is set on the same view as nextButton, looked up again by id.
        findViewById(R.id.commissioning_button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                //Go to next activity
                Intent nextPage = new Intent(CommissioningFridgeCE1Activity.this, CommissioningFridgeCE2Activity.class);
                startActivity(nextPage);
            }
        });
    }
}
