/*
 * Shows troubleshooting help as two collapsible sections, flashing and no Wi-Fi, each with an
 * HTML-rendered label and an arrow button that shows or hides its content. The no-Wi-Fi section
 * also carries a support line whose phone numbers become tel: links. Two further buttons call the
 * host GasCooktopMainActivity or open ReInstallConnectPlus for the current jid. Views and icons
 * are bound by ButterKnife in onCreateView and released in onDestroyView.
 */
package com.talbeza.connect.applianceUI.gascooktop;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.ReInstallConnectPlus;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.utility.ImageGetter;
import com.talbeza.connect.utility.RegionHelper;

public class TroubleShootingFragment extends AnalyticsFragmentV4 {

    @BindView(R.id.flash_text_label) TextView flashTextLabel;
    @BindView(R.id.flash_expand_button) ImageView flashLabelIcon;
    @BindView(R.id.flash_content_layout) View flashContentLayout;
    @BindView(R.id.no_wifi_text_label) TextView noWifiTextLabel;
    @BindView(R.id.no_wifi_expand_button) ImageView noWifiLabelIcon;
    @BindView(R.id.no_wifi_content_layout) View noWifiContentLayout;

    /**
     * The expand icon is shown while a section is collapsed, the pull-in icon while it is open.
     */
    @BindDrawable(R.drawable.vector_ic_expand_more_24dp) Drawable expandIcon;
    @BindDrawable(R.drawable.vector_ic_expand_less_24dp) Drawable pullInIcon;

    private Unbinder unbinder = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trouble_shooting, container, false);

        unbinder = ButterKnife.bind(this, view);

        // Labels are HTML strings; ImageGetter supplies drawables for their img tags, and the null
        // tag handler leaves unknown tags unhandled.
        Spanned flashStringLabel = Html.fromHtml(getString(R.string.trouble_flashing_label), new ImageGetter(getActivity()), null);
        flashTextLabel.setText(flashStringLabel);

        Spanned noWifiStringLabel = Html.fromHtml(getString(R.string.trouble_no_wifi_label), new ImageGetter(getActivity()), null);
        noWifiTextLabel.setText(noWifiStringLabel);

        TextView noWiFiLineSupportTextView = (TextView) view.findViewById(R.id.no_wifi_line_message);
        // The support text id is resolved by resource name through RegionHelper, not a fixed R
        // constant.
        noWiFiLineSupportTextView.setText(RegionHelper.getResourceId(getActivity(), "string", "trouble_shooting_customer_support"));

        // Phone-number matches become tel: links using the platform's phone match and transform
        // filters; the movement method set next is what makes those links respond to taps.
        Linkify.addLinks(noWiFiLineSupportTextView, Patterns.PHONE, "tel:",
                Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
         noWiFiLineSupportTextView.setMovementMethod(LinkMovementMethod.getInstance());


        return view;
    }

    @Override
    public void onDestroyView() {
        // unbinder is null if onCreateView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick(R.id.flash_expand_button)
    void toggleFlashErrorDescriptions() {
        // Any state other than VISIBLE counts as collapsed, so a section starting GONE or
        // INVISIBLE opens on the first tap; collapsing uses GONE so the hidden content takes no
        // layout space.
        if (flashContentLayout.getVisibility() == View.VISIBLE) {
            flashContentLayout.setVisibility(View.GONE);
            flashLabelIcon.setImageDrawable(expandIcon);
        } else {
            flashContentLayout.setVisibility(View.VISIBLE);
            flashLabelIcon.setImageDrawable(pullInIcon);
        }
    }

    @OnClick(R.id.no_wifi_expand_button)
    void toggleFNoWifiErrorDescriptions() {
        // Same toggle for the no-Wi-Fi section.
        if (noWifiContentLayout.getVisibility() == View.VISIBLE) {
            noWifiContentLayout.setVisibility(View.GONE);
            noWifiLabelIcon.setImageDrawable(expandIcon);
        } else {
            noWifiContentLayout.setVisibility(View.VISIBLE);
            noWifiLabelIcon.setImageDrawable(pullInIcon);
        }
    }

    /**
     * Calls the activity's dismissSignOutDialog, the same call the product info remove dialog
     * makes.
     */
    @OnClick(R.id.reconnect_wifi_button)
    void onReconnectWifiButtonClicked() {
        ((GasCooktopMainActivity) getActivity()).dismissSignOutDialog();
    }

    @OnClick(R.id.remove_appliance_button)
    void onRemoveApplianceButtonClicked() {
        openReinstallApp();
    }

    private void openReinstallApp() {
        // get jid
        String jid = ((GasCooktopMainActivity) getActivity()).getJid();
        Intent intent = new Intent(getActivity(), ReInstallConnectPlus.class);
        // The jid is passed under the "SelectedJid" extra key.
        intent.putExtra("SelectedJid", jid);
        startActivity(intent);
    }
}
