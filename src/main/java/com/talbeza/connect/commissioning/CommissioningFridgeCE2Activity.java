/*
 * Asks a yes/no question on the two-button commissioning layout. Both answers store WineColumn as
 * the selected appliance through CommissioningSelectApplianceActivity, where later screens such as
 * the flash failure screen read it back. The answer only decides whether the flow goes on to
 * CommissioningFridgeCE3Activity or to CommissioningHaveAcmActivity. Locale and slide transitions
 * are handled as on the other fridge screens.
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

public class CommissioningFridgeCE2Activity extends Activity {

    private Boolean reverseTransition = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Runs after the superclass has started finishing, so this slide-right animation is the
        // one shown.
        ActivityTransitionEffect.applySlideRightTransition(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This layout has yes and no buttons in place of a single next button.
        setContentView(R.layout.activity_commissioning_2buttons);

        if (reverseTransition == true) {
            ActivityTransitionEffect.applySlideRightTransition(this);
        } else {
            ActivityTransitionEffect.applySlideLeftTransition(this);
        }

        TextView titleText = findViewById(R.id.commissioning_text_title);
        titleText.setText(getString(R.string.setup_appliance));

        ImageView image = findViewById(R.id.commissioning_circle_image);
        image.setImageResource(R.drawable.img_cx_ce2);

        TextView contentTextView = findViewById(R.id.commissioning_text_content);
        contentTextView.setText(getString(R.string.CommissioningFridgeCE2_Content));

        TextView yesButton = findViewById(R.id.commissioning_button_yes);
        yesButton.setText(getString(R.string.CommissioningFridgeCE2_YesButton));
        findViewById(R.id.commissioning_button_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                //Select wine column as the appliance
                CommissioningSelectApplianceActivity.setSelectedAppliance(CommissioningFridgeCE2Activity.this.getBaseContext(), CommissioningSelectApplianceActivity.Appliance.WineColumn);
				//Go to next activity
                Intent nextPage = new Intent(CommissioningFridgeCE2Activity.this, CommissioningFridgeCE3Activity.class);
                // WineColumn is stored above before this call is made.
                startActivity(nextPage);
            }
        });

        // The no branch stores the same appliance as the yes branch; only its target screen
        // differs.
        TextView noButton = findViewById(R.id.commissioning_button_no);
        noButton.setText(getString(R.string.CommissioningFridgeCE2_NoButton));
        findViewById(R.id.commissioning_button_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                //Select wine column as the appliance
                CommissioningSelectApplianceActivity.setSelectedAppliance(CommissioningFridgeCE2Activity.this.getBaseContext(), CommissioningSelectApplianceActivity.Appliance.WineColumn);
				//Go to next activity
                Intent nextPage = new Intent(CommissioningFridgeCE2Activity.this, CommissioningHaveAcmActivity.class);
                // Leads to CommissioningHaveAcmActivity instead of CommissioningFridgeCE3Activity.
                startActivity(nextPage);
            }
        });
    }
}
