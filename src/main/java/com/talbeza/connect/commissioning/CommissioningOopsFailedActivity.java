/*
 * Shows the commissioning failure screen, which neither back nor navigation can leave. For the
 * SteamAssist, Dryer, Oven and ProRange appliance types it wires two panels, one for a solid and
 * one for a flashing Wi-Fi light, and each opens a follow-up failure screen for a result. It also
 * starts a blink animation on the flashing icon. When a follow-up screen returns result 24 for
 * request 1018, this screen passes 24 back to its caller and closes.
 */
package com.talbeza.connect.commissioning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;

public class CommissioningOopsFailedActivity extends CommissioningAppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; null before that.
     */
    @BindView(R.id.wifi_solid)
   LinearLayout wifiSolidView;
    @BindView(R.id.wifi_flashing)
   LinearLayout wifiFlashingView;
    @BindView(R.id.wifi_icon_flashing)
    ImageView wifiIconFlashingImageView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected boolean isNavigationEnabled() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code used by both follow-up screens, combined with result 24, is
        // forwarded; any other result goes to the base class.
        if (requestCode == 1018 && resultCode == 24){
            this.setResult(24);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_commissioning_oopsfailed);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        ActivityTransitionEffect.applySlideLeftTransition(this);
        // Other appliance types leave the panels without click handlers and the icon without
        // animation.
        switch (CommissioningSelectApplianceActivity.getSelectedAppliance(this.getBaseContext())) {
            case SteamAssist:
            case Dryer:
            case Oven:
            case ProRange:
                setupSolidView();
                setupFlashingClick();
                break;
            default:
                break;
        }
    }
    private void setupFlashingClick() {
        wifiFlashingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(CommissioningOopsFailedActivity.this, CommissioningFlashFailedActivity.class);
                    CommissioningOopsFailedActivity.this.startActivityForResult(intent, 1018);
            }
        });
    }
    private void setupSolidView() {
        wifiSolidView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommissioningOopsFailedActivity.this, CommissioningSolidFailedActivity.class);
                CommissioningOopsFailedActivity.this.startActivityForResult(intent, 1018);
            }
        });

        // The animation is loaded with the application context and runs on the icon inside the
        // flashing panel.
        Animation blink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flashing_led);
        wifiIconFlashingImageView.startAnimation(blink);

    }

    // Back navigation is blocked on this screen.
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // Both branches return false without calling super, so this override handles no key
        // itself.
        switch(keycode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:
                return false;
        }
    }
}
