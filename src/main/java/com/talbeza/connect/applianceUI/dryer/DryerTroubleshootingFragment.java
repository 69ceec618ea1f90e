/*
 * Builds the dryer troubleshooting screen: two sections (LED flashing, LED off) that open and
 * close when their header is tapped, a support text with tappable phone links, two buttons that
 * open the reinstall screen, and an animation on the Wi-Fi image. All wiring happens in
 * onCreateView. The toggle listeners read the current visibility of their section, so the
 * collapsed state set at the end of setup decides what the first tap does.
 */
package com.talbeza.connect.applianceUI.dryer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.ReInstallConnectPlus;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.utility.RegionHelper;

/**
 * Shows the dryer troubleshooting steps in collapsible sections.
 */
public class DryerTroubleshootingFragment extends AnalyticsFragmentV4 {

    private ImageView ledOffToggle;
    private ImageView ledFlashingToggle;

    private View ledOffContent;
    private View ledFlashingContent;

    // Product specific field
    private TextView supportNumber;
    /**
     * Set in onAttach by casting the host activity, so the fragment must be attached to a
     * DryerMainActivity or the cast throws ClassCastException.
     */
    private DryerMainActivity dryerActivity;

    //Required empty public constructor
    public DryerTroubleshootingFragment() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dryerActivity = (DryerMainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Basic UI things
        getActivity().setTitle(getString(R.string.troubleshooting_capital));

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would fail.
        View contents = inflater.inflate(R.layout.fragment_dryer_troubleshooting, container, false);

        ledFlashingContent = contents.findViewById(R.id.troubleshooting_led_flashing_content);
        ledOffContent = contents.findViewById(R.id.troubleshooting_led_off_content);
        ledFlashingToggle = (ImageView) contents.findViewById(R.id.image_led_flashing_toggle);
        ledOffToggle = (ImageView) contents.findViewById(R.id.image_led_off_toggle);

        // Each header flips its own section: VISIBLE becomes GONE with the add icon, any other
        // state becomes VISIBLE with the remove icon, so the icon always shows what the next tap
        // will do.
        contents.findViewById(R.id.header_led_flashing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ledFlashingContent.getVisibility() == View.VISIBLE) {
                    ledFlashingContent.setVisibility(View.GONE);
                    ledFlashingToggle.setImageResource(R.drawable.ic_add_24px);
                } else {
                    ledFlashingContent.setVisibility(View.VISIBLE);
                    ledFlashingToggle.setImageResource(R.drawable.ic_remove_24px);
                }
            }
        });

        contents.findViewById(R.id.header_led_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ledOffContent.getVisibility() == View.VISIBLE) {
                    ledOffContent.setVisibility(View.GONE);
                    ledOffToggle.setImageResource(R.drawable.ic_add_24px);
                } else {
                    ledOffContent.setVisibility(View.VISIBLE);
                    ledOffToggle.setImageResource(R.drawable.ic_remove_24px);
                }
            }
        });

        // Both sections start collapsed every time the view is built, whatever the layout file
        // says, so the first tap on either header expands it.
        ledOffContent.setVisibility(View.GONE);
        ledOffToggle.setImageResource(R.drawable.ic_add_24px);

        ledFlashingContent.setVisibility(View.GONE);
        ledFlashingToggle.setImageResource(R.drawable.ic_add_24px);

        // Product specific layouts

        supportNumber = (TextView)contents.findViewById(R.id.support_number);
        supportNumber.setText(RegionHelper.getResourceId(getContext(), "string", "fridge_troubleshooting_more_assistance"));

        // Turns phone-number matches into tel: links; the match filter drops matches with too few
        // digits and the transform filter keeps only digits and the plus sign in the link target.
        Linkify.addLinks(supportNumber, Patterns.PHONE, "tel:",
                Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);


        // Without LinkMovementMethod the link spans added above are drawn but taps on them do
        // nothing.
        supportNumber.setMovementMethod(LinkMovementMethod.getInstance());

        contents.findViewById(R.id.button_remove_flash_cat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReinstallConnectPlus();
            }
        });

        contents.findViewById(R.id.button_remove_solid_cat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReinstallConnectPlus();
            }
        });

        Animation flashingLed = AnimationUtils.loadAnimation(this.getContext(), R.anim.flashing_led);
        contents.findViewById(R.id.image_wifi_flashing).startAnimation(flashingLed);

        return contents;
    }


    /**
     * Forwards the SelectedJid extra from the host activity's intent to ReInstallConnectPlus; if
     * that extra is missing, null is put into the new intent.
     */
    private void openReinstallConnectPlus() {

        String jid = getActivity().getIntent().getStringExtra("SelectedJid");

        Intent contents = new Intent(getActivity(), ReInstallConnectPlus.class);

        contents.putExtra("SelectedJid", jid);

        startActivity(contents);
    }
}
