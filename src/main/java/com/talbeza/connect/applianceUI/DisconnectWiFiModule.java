/*
 * Commissioning screen that tells the user to disconnect an appliance's Wi-Fi module, then moves
 * on to the reinstall screen. It fills the shared commissioning layout's image and text by
 * appliance. If no appliance was chosen earlier in the selection flow, the type code looked up for
 * the passed jid decides; otherwise the selected model decides. The next button forwards the same
 * jid, plus a title, to ReInstallConnectPlus.
 */
package com.talbeza.connect.applianceUI;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningAppCompatActivity;
import com.talbeza.connect.commissioning.CommissioningSelectApplianceActivity;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;

public class DisconnectWiFiModule extends CommissioningAppCompatActivity {

    /**
     * Overwritten in onCreate with the "SelectedJid" extra and passed on unchanged to the next
     * screen.
     */
    private String selectedJid = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the chosen locale so that strings from this activity's
        // resources use it.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_commissioning);

        super.onCreate(savedInstanceState);
        ActivityTransitionEffect.applySlideLeftTransition(this);

        //Receive the selected appliance's jid
        selectedJid = getIntent().getStringExtra("SelectedJid");

        // The type code is consulted only when the selection flow has no chosen appliance.
        if(CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext()) == null){
            String applianceType = ApplianceMangerKt.Companion.getInstance().getType(selectedJid);
            // Only "06" (dishwasher art with an inline icon) and "03" (fridge message) change the
            // layout; other codes leave its defaults.
            switch (applianceType){
                case "06":
                    int resID = R.drawable.img_commissioning_dishwasher_step1;
                    ImageView circleImage = findViewById(R.id.commissioning_circle_image);
                    circleImage.setImageResource(resID);

                    String templateString =  getResources().getString(R.string.dishwasher_disconnect_Wifi_module_Content);
                    Spannable spannable = new SpannableString(templateString);
                    Drawable d = getResources().getDrawable(R.drawable.vector_ic_commissioning_wifi);
                    int size = getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width);
                    d.setBounds(0, 0, size, size);
                    ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                    String wildCard = "@";
                    // The template must contain "@"; that single character is replaced by the
                    // Wi-Fi icon, sized square to the dimension and aligned on the baseline.
                    int idx = templateString.indexOf(wildCard.charAt(0));
                    spannable.setSpan(span , idx, idx + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    TextView contentTextView = findViewById(R.id.commissioning_text_content);
                    contentTextView.setText(spannable);


                    break;

                case "03":
                    resID = R.drawable.img_commissioning_wifi;
                    circleImage = findViewById(R.id.commissioning_circle_image);
                    circleImage.setImageResource(resID);
                    int resFrigeID = R.string.disconnect_frige_wifi_msg;
                    contentTextView = findViewById(R.id.commissioning_text_content);
                    // This text is read through the application's resources, not through this
                    // activity's locale-wrapped context.
                    contentTextView.setText(MonogramApplication.getInstance().getResources().getString(resFrigeID));
                    break;

                default:
                    break;

            }

        }else{
            // Four models share the generic Wi-Fi image and the LCD text; the other models leave
            // the layout unchanged.
            switch (CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext())){
                case DishDrawer:
                case ColumnSingle:
                case ColumnB:
                case WineColumn:
                    int resID = R.drawable.img_commissioning_wifi;
                    ImageView circleImage = findViewById(R.id.commissioning_circle_image);
                    circleImage.setImageResource(resID);
                    int resLCDID = R.string.fragment_disconnect_content_lcd;
                    TextView contentTextView = findViewById(R.id.commissioning_text_content);
                    contentTextView.setText(getString(resLCDID));
                    break;
                default:
                    break;
            }

        }


        Button buttonRight = findViewById(R.id.commissioning_button_next);
        int haveACMBtnResID = R.string.commissioninghaveacm_Button;
        buttonRight.setText(getString(haveACMBtnResID));
        // This activity is not finished, so going back from the reinstall screen returns here.
        buttonRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent resetWifiModuleIntent = new Intent(DisconnectWiFiModule.this, ReInstallConnectPlus.class);
                resetWifiModuleIntent.putExtra("SelectedJid", selectedJid);
                int reconnectBtnResID = R.string.reconnect_wifi_title;
                resetWifiModuleIntent.putExtra("Title", getString(reconnectBtnResID));
                startActivity(resetWifiModuleIntent);
            }
        });
    }

}
