/*
 * Shows the Wi-Fi flashing failure screen and decides where the retry button leads. onCreate reads
 * the appliance chosen earlier in commissioning and sets the failure subtitle. For eight listed
 * appliance kinds it also shows a message whose phone numbers become tappable tel: links. retry
 * switches on the same appliance, and for four of the kinds it reads and resets the static fields
 * of CommissioningInfo to choose the next screen.
 */
package com.talbeza.connect.commissioning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;
import com.talbeza.connect.viewUtility.StyledTextView;

public class CommissioningFlashFailedActivity extends CommissioningAppCompatActivity {

    /**
     * These four fields are filled by the generated binding during ButterKnife.bind in onCreate,
     * and stay null or zero until then.
     */
    @BindView(R.id.commissioningfailedFlashContent)
    StyledTextView messageTextView;

    @BindView(R.id.sub_title)
    TextView subTitle;

    @BindColor(R.color.commissioning_contenttext_color)
    int commissioningTextColor;

    @BindString(R.string.title_wifi_connection_failed)
    String defaultTitle;
    /**
     * Loaded in onCreate; retry loads it again if it is still null when the button is pressed.
     */
    private CommissioningSelectApplianceActivity.Appliance appliance = null;

    /**
     * Sets the colour and text, then Linkify wraps each phone-number match in a tel: link, and
     * LinkMovementMethod lets a tap on such a span open it.
     */
    private void showMessage(CharSequence msg) {
        messageTextView.setTextColor(commissioningTextColor);
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        messageTextView.setText(msg);
        Linkify.addLinks(messageTextView, Patterns.PHONE, "tel:", Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it already exists when the base class's
        // onCreate runs.
        setContentView(R.layout.activity_commissioning_flash);
        super.onCreate(savedInstanceState);
        // Binding must follow setContentView, because the binding looks up views from the window's
        // decor view.
        ButterKnife.bind(this);

        ActivityTransitionEffect.applySlideLeftTransition(this);
        appliance = CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext());

        // Both case groups do the same work. Any other appliance gets only the subtitle, and the
        // message view keeps whatever text the layout gives it.
        switch (appliance) {
            case DishDrawer:
            case WineColumn:
            case ColumnB:
            case ColumnSingle:
                subTitle.setText(defaultTitle);
                showMessage(getString(RegionHelper.getResourceId(this, "string", "wifi_flashing_message")));
                break;
            case ProRange:
            case Oven:
            case Dryer:
            case SteamAssist:
                subTitle.setText(defaultTitle);
                showMessage(getString(RegionHelper.getResourceId(this, "string", "wifi_flashing_message")));
                break;
            default:
                subTitle.setText(defaultTitle);
                break;
        }
    }

    @OnClick(R.id.comissioningFlashRetryButton)
    void retry() {
        if (appliance == null) {
            appliance = CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext());
        }
        Intent intent = null;
        // Appliances that are not listed leave intent null, so the press starts nothing.
        switch (appliance) {
            case DishDrawer:
            case WineColumn:
            case ColumnB:
            case ColumnSingle:
                intent = new Intent(this, CommissioningStepBeforeOcr.class);
                break;
            case ProRange:
            case Oven:
            case Dryer:
            case SteamAssist:
                // An empty message sends the user back to the screen before OCR. Otherwise enabled
                // picks step 2 of 5; when it is false, both fields are cleared so the next run
                // starts from empty state.
                if (CommissioningInfo.message.isEmpty()) {
                    intent = new Intent(this, CommissioningStepBeforeOcr.class);
                } else if (CommissioningInfo.enabled) {
                    CommissioningInfo.enabled = true;
                    intent = new Intent(this, CommissioningStep2of5Activity.class);
                } else {
                    CommissioningInfo.enabled = false;
                    CommissioningInfo.message = "";
                    intent = new Intent(this, DashboardActivity.class);
                    intent.putExtra("fromCommissioningOops", true);
                    // NEW_TASK with CLEAR_TASK removes every activity of the task, so the
                    // dashboard is left alone and back cannot return to commissioning.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                break;
        }

        if (intent != null)
            startActivity(intent);
    }


}
