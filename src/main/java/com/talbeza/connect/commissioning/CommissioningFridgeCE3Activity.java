/*
 * Shows the step 1 of 3 screen with the CE3 picture and text on the single-button layout, and its
 * button opens CommissioningStepAfterOcr. In the flow shown, it follows the yes answer on
 * CommissioningFridgeCE2Activity, after WineColumn has been stored as the selected appliance.
 */
package com.talbeza.connect.commissioning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;

public class CommissioningFridgeCE3Activity extends Activity {

    private Boolean reverseTransition = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Applied after super.onBackPressed so the finishing activity slides out to the right.
        ActivityTransitionEffect.applySlideRightTransition(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commissioning);

        // reverseTransition stays false here, so entry uses the slide-left animation, as on the
        // earlier screens.
        if (reverseTransition == true) {
            ActivityTransitionEffect.applySlideRightTransition(this);
        } else {
            ActivityTransitionEffect.applySlideLeftTransition(this);
        }

        TextView titleText = findViewById(R.id.commissioning_text_title);
        // The title is the step counter string, unlike the generic setup title used on the two
        // earlier screens.
        titleText.setText(getString(R.string.step1of3));

        ImageView image = findViewById(R.id.commissioning_circle_image);
        image.setImageResource(R.drawable.img_cx_ce3);

        TextView contentTextView = findViewById(R.id.commissioning_text_content);
        contentTextView.setText(getString(R.string.CommissioningFridgeCE3_Content));

        TextView nextButton = findViewById(R.id.commissioning_button_next);
        nextButton.setText(getString(R.string.CommissioningFridgeCE3_Button));
        findViewById(R.id.commissioning_button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                //Go to next activity
                Intent nextPage = new Intent(CommissioningFridgeCE3Activity.this, CommissioningStepAfterOcr.class);
                // Goes straight on to the after-OCR step and passes no extras.
                startActivity(nextPage);
            }
        });
    }
}
