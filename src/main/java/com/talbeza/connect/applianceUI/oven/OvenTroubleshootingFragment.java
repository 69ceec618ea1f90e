/*
 * Shows an oven troubleshooting screen with two collapsible help sections and a blinking Wi-Fi
 * icon. It also shows a region-specific support text in which phone numbers become tappable links.
 * Both sections start collapsed; tapping a section's header shows or hides its content and swaps
 * its plus/minus icon. Two buttons open the reinstall screen, passing on the appliance id that the
 * host activity received in its "SelectedJid" extra.
 */
package com.talbeza.connect.applianceUI.oven;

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

public class OvenTroubleshootingFragment extends AnalyticsFragmentV4 {
    private View ledFlashingContent;
    private ImageView ledFlashingToggle;

    private View ledOffContent;
    private ImageView ledOffToggle;

    private OvenMainActivity ovenMainActivity;
    private TextView supportNumberText;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The cast requires the host activity to be an OvenMainActivity; any other host throws
     * ClassCastException on attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ovenMainActivity =
                (OvenMainActivity) getActivity();
    }

    /**
     * Copies the "SelectedJid" extra from the host activity's launch intent into the new intent;
     * if the extra is absent, null is passed along.
     */
    private void launchReInstall() {
        String appId = getActivity().getIntent().getStringExtra("SelectedJid");

        Intent intent = new Intent(this.getActivity(),
                ReInstallConnectPlus.class);
        intent.putExtra("SelectedJid", appId);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getActivity().setTitle(getString(R.string.troubleshooting_capital));

        View troubleshootingLayout = inflater.inflate(R.layout.fragment_oven_troubleshooting, container, false);

        this.ledFlashingContent = troubleshootingLayout.findViewById(R.id.troubleshooting_led_flashing_content);
        this.ledOffContent = troubleshootingLayout.findViewById(R.id.troubleshooting_led_off_content);
        this.ledFlashingToggle = troubleshootingLayout.findViewById(R.id.image_led_flashing_toggle);
        this.ledOffToggle = troubleshootingLayout.findViewById(R.id.image_led_off_toggle);

        // Visibility decides the state: visible content collapses and gets the plus icon, anything
        // else expands and gets the minus icon. The icon therefore always shows the action the
        // next tap will take.
        troubleshootingLayout.findViewById(R.id.header_led_flashing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ledFlashingContent.getVisibility() == View.VISIBLE) {
                    ledFlashingContent.setVisibility(View.GONE);
                    ledFlashingToggle.setImageResource(R.drawable.ic_add_24px);
                } else {
                    ledFlashingContent.setVisibility(View.VISIBLE);
                    ledFlashingToggle.setImageResource(R.drawable.ic_remove_24px);
                }
            }
        });

        troubleshootingLayout.findViewById(R.id.header_led_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ledOffContent.getVisibility() == View.VISIBLE) {
                    ledOffContent.setVisibility(View.GONE);
                    ledOffToggle.setImageResource(R.drawable.ic_add_24px);
                } else {
                    ledOffContent.setVisibility(View.VISIBLE);
                    ledOffToggle.setImageResource(R.drawable.ic_remove_24px);
                }
            }
        });

        // Forces both sections collapsed with plus icons on every view creation, whatever the
        // layout file sets. This keeps the header toggles' icon-to-visibility pairing consistent
        // from the start.
        this.ledOffContent.setVisibility(View.GONE);
        this.ledOffToggle.setImageResource(R.drawable.ic_add_24px);
        this.ledFlashingContent.setVisibility(View.GONE);
        this.ledFlashingToggle.setImageResource(R.drawable.ic_add_24px);

        supportNumberText = troubleshootingLayout.findViewById(R.id.support_number);
        // The string resource is resolved by name at runtime through RegionHelper rather than by a
        // fixed id.
        supportNumberText.setText(RegionHelper.getResourceId(
                this.getContext(), "string", "fridge_troubleshooting_more_assistance"));
        // Linkify scans the shown text for phone-number patterns and wraps each match in a "tel:"
        // link, using Android's standard filters to pick matches and normalize the dialed number.
        Linkify.addLinks(supportNumberText, Patterns.PHONE, "tel:", Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
        // Without LinkMovementMethod the links would be styled but taps on them would not open the
        // dialer.
        supportNumberText.setMovementMethod(LinkMovementMethod.getInstance());

        // Both buttons run the same reinstall launch.
        troubleshootingLayout.findViewById(R.id.button_remove_flash_cat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchReInstall();
            }
        });

        troubleshootingLayout.findViewById(R.id.button_remove_solid_cat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchReInstall();
            }
        });

        // The animation is loaded from resources and started on each view creation, so it runs
        // again each time the view is rebuilt.
        Animation animation = AnimationUtils.loadAnimation(this.getContext(),
                R.anim.flashing_led);
        troubleshootingLayout.findViewById(R.id.image_wifi_flashing).startAnimation(animation);

        return troubleshootingLayout;
    }
}
