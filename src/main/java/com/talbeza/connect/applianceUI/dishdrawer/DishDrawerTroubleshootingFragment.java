/*
 * Shows a troubleshooting screen with two collapsible sections, one for a flashing LED and one for
 * an LED that is off. A header tap opens or closes its section and swaps the plus or minus icon to
 * match, and both sections start closed each time the view is created. A support text is loaded
 * through RegionHelper and its phone numbers become tappable tel: links. Two buttons start
 * ReInstallConnectPlus with the SelectedJid extra copied from the host activity's intent. A
 * looping flashing animation runs on the Wi-Fi image.
 */
package com.talbeza.connect.applianceUI.dishdrawer;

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

public class DishDrawerTroubleshootingFragment extends AnalyticsFragmentV4 {

  /**
   * Section bodies whose visibility the header listeners toggle; the listeners read these fields,
   * so they must be set before any tap.
   */
  private View ledFlashingContent;
  private View ledOffContent;

  /**
   * Icons that show whether the matching section is open: plus when closed, minus when open.
   */
  private ImageView ledFlashingToggle;
  private ImageView ledOffToggle;

  private TextView supportNumberText;

  /** Activity containing the fragment. */
  private DishDrawerMainActivity mainActivity;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast throws ClassCastException if the fragment is attached to any activity other than
    // DishDrawerMainActivity.
    mainActivity = (DishDrawerMainActivity) getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The activity title is set again on every view creation, so it returns after another screen
    // changes it.
    getActivity().setTitle(getString(R.string.troubleshooting_capital));
    // The shared oven troubleshooting layout is inflated; every id looked up below has to exist in
    // that layout.
    View view = inflater.inflate(R.layout.fragment_oven_troubleshooting, container, false);

    ledFlashingContent = view.findViewById(R.id.troubleshooting_led_flashing_content);
    ledOffContent = view.findViewById(R.id.troubleshooting_led_off_content);

    ledFlashingToggle = view.findViewById(R.id.image_led_flashing_toggle);
    ledOffToggle = view.findViewById(R.id.image_led_off_toggle);

    view.findViewById(R.id.header_led_flashing).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only VISIBLE counts as open; GONE or INVISIBLE falls to the else branch and opens the
        // section.
        if (ledFlashingContent.getVisibility() == View.VISIBLE) {
          ledFlashingContent.setVisibility(View.GONE);
          ledFlashingToggle.setImageResource(R.drawable.ic_add_24px);
        } else {
          ledFlashingContent.setVisibility(View.VISIBLE);
          ledFlashingToggle.setImageResource(R.drawable.ic_remove_24px);
        }
      }
    });

    view.findViewById(R.id.header_led_off).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Same toggle as the flashing section, applied to the LED-off section with its own icon.
        if (ledOffContent.getVisibility() == View.VISIBLE) {
          ledOffContent.setVisibility(View.GONE);
          ledOffToggle.setImageResource(R.drawable.ic_add_24px);
        } else {
          ledOffContent.setVisibility(View.VISIBLE);
          ledOffToggle.setImageResource(R.drawable.ic_remove_24px);
        }
      }
    });

    // start collapsed
    ledOffContent.setVisibility(View.GONE);
    // Content and icon are set together so the first header tap, which reads the visibility, shows
    // the right icon.
    ledOffToggle.setImageResource(R.drawable.ic_add_24px);

    ledFlashingContent.setVisibility(View.GONE);
    ledFlashingToggle.setImageResource(R.drawable.ic_add_24px);


    // support number which can be called
    supportNumberText = view.findViewById(R.id.support_number);
    // The string is found by name at run time through RegionHelper, not by a fixed R.string id.
    supportNumberText.setText(RegionHelper.getResourceId(getContext(), "string", "fridge_troubleshooting_more_assistance"));
    // Only text matching Patterns.PHONE becomes a link; the match filter skips runs with too few
    // digits, and the transform filter keeps only digits and plus signs for the tel: URI.
    Linkify.addLinks(supportNumberText, Patterns.PHONE, "tel:", Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
    // Without LinkMovementMethod the link spans would be drawn but would not respond to taps.
    supportNumberText.setMovementMethod(LinkMovementMethod.getInstance());


    // Both buttons open ReInstallConnectPlus for the selected appliance
    view.findViewById(R.id.button_remove_flash_cat).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        openReInstallConnectPlus();
      }
    });

    view.findViewById(R.id.button_remove_solid_cat).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        openReInstallConnectPlus();
      }
    });

    Animation flashingRedAnimation = AnimationUtils.loadAnimation(getContext(),
            R.anim.flashing_led);

    // The animation starts on every view creation and is not stopped anywhere in this class.
    View flashingRed = view.findViewById(R.id.image_wifi_flashing);
    flashingRed.startAnimation(flashingRedAnimation);

    return view;
  }

  private void openReInstallConnectPlus()
  {
    // getStringExtra returns null when the host intent has no SelectedJid, and that null is passed
    // on as the extra.
    String jid = getActivity().getIntent().getStringExtra("SelectedJid");
    Intent interstitialActivity = new Intent(getActivity(), ReInstallConnectPlus.class);
    // The extra key is the same SelectedJid key read above, so the next activity reads it under
    // the same name.
    interstitialActivity.putExtra("SelectedJid", jid);
    startActivity(interstitialActivity);
  }

  @Override
  public void onResume() {
    super.onResume();
  }
}
