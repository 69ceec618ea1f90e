package com.talbeza.connect.applianceUI.fridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.ReInstallConnectPlus;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;

public class FridgeTroubleshootingFragment extends AnalyticsFragmentV4 {
    @BindView(R.id.layoutLedOff)
    View layoutLedOff;

    @BindView(R.id.imageExpandOff)
    ImageView imageExpandOff;

    @BindView(R.id.layoutLedFlasing)
    View layoutLedFlasing;

    @BindView(R.id.imageExpandFlashing)
    ImageView imageExpandFlashing;

    private TextView supportNumberText;
    private Unbinder unbinder = null;

    private FridgeMainActivity parentActivity;

    PopupForWaiting waitingPopup = null;

    /**
     * unbinder is still null if onCreateView never ran, and unbinding then is skipped.
     */
    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * GONE pairs with the expand-more icon and VISIBLE with expand-less. onCreateView starts each
     * section in the GONE state.
     */
    @OnClick(R.id.btn_led_off)
    public void onClickLedOff() {
        if (layoutLedOff.getVisibility() == View.VISIBLE) {
            //  CLOSE button
            layoutLedOff.setVisibility(View.GONE);
            imageExpandOff.setImageResource(R.drawable.vector_ic_expand_more_24dp);
        } else {
            layoutLedOff.setVisibility(View.VISIBLE);
            imageExpandOff.setImageResource(R.drawable.vector_ic_expand_less_24dp);
        }
    }

    @OnClick(R.id.btn_led_flashing)
    public void onClickLedFlashing() {
        if (layoutLedFlasing.getVisibility() == View.VISIBLE) {
            //  CLOSE button
            layoutLedFlasing.setVisibility(View.GONE);
            imageExpandFlashing.setImageResource(R.drawable.vector_ic_expand_more_24dp);
        } else {
            layoutLedFlasing.setVisibility(View.VISIBLE);
            imageExpandFlashing.setImageResource(R.drawable.vector_ic_expand_less_24dp);
        }
    }

    @OnClick(R.id.btn_reconnect_wifi)
    public void onClickReconnectWifi() {
        openReinstallScreen();
    }

    @OnClick(R.id.btn_reinstall)
    public void onClickReinstall() {
        openReinstallScreen();
    }

    /**
     * Passes this screen's SelectedJid extra on, so ReInstallConnectPlus works on the same
     * appliance.
     */
    private void openReinstallScreen() {
        final String jid = getActivity().getIntent().getStringExtra("SelectedJid");
        Intent intent = new Intent(getActivity(), ReInstallConnectPlus.class);
        intent.putExtra("SelectedJid", jid);
        startActivity(intent);
    }

    private void showExplanationDialog(int index) {
        // Index 0 picks the LCD layout. Any other index picks the captouch one.
        int dialogId = (index == 0 ? R.layout.dialog_explain_fridge_lcd : R.layout.dialog_explain_fridge_captouch);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(dialogId, true);
        builder.positiveText(R.string.ok);

        builder.cancelable(false);

        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog materialDialog) { }

            @Override
            public void onPositive(MaterialDialog materialDialog) { }
        });

        builder.build().show();
    }

    /**
     * All row buttons share this one listener. Each button's tag holds its row position.
     */
    class FridgeTypeAdapter extends BaseAdapter implements View.OnClickListener {
        private CharSequence[] items;
        private Context context;

        FridgeTroubleshootingFragment fragment;

        @Override
        public int getCount() {
            return items.length;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(context, R.layout.adapter_fridge_type, null);
            }

            TextView title = (TextView)view.findViewById(R.id.title);
            title.setText(items[position]);

            View button = view.findViewById(R.id.button);
            button.setTag(position);
            button.setOnClickListener(this);

            return view;
        }

        @Override
        public void onClick(View v) {
            // fragment must be set before any row button is clicked, or this throws
            // NullPointerException.
            int index = (Integer) v.getTag();
            fragment.showExplanationDialog(index);
        }

        @Override
        public CharSequence getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A failed cast is swallowed and leaves parentActivity null.
        try {
            parentActivity = (FridgeMainActivity) getActivity();
        } catch (ClassCastException e) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.troubleshooting_capital));
        View view = inflater.inflate(R.layout.fragment_fridge_troubleshooting, container, false);

        // Must run before the @BindView fields are used below.
        unbinder = ButterKnife.bind(this, view);

        //
        //    Customer support
        //
        supportNumberText = (TextView) view.findViewById(R.id.support_number);
        supportNumberText.setText(RegionHelper.getResourceId(getContext(), "string", "fridge_troubleshooting_more_assistance"));

        // Turns phone numbers in the text into tel: links. The movement method is needed for taps
        // on them to open.
        Linkify.addLinks(supportNumberText, Patterns.PHONE, "tel:",
                Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
        supportNumberText.setMovementMethod(LinkMovementMethod.getInstance());

        //
        //  Collapse
        //
        layoutLedOff.setVisibility(View.GONE);
        imageExpandOff.setImageResource(R.drawable.vector_ic_expand_more_24dp);

        layoutLedFlasing.setVisibility(View.GONE);
        imageExpandFlashing.setImageResource(R.drawable.vector_ic_expand_more_24dp);

        return view;
    }
    /**
     * Set by the deletion observer's error path and dismissed from its OK button.
     */
    FpPopupWithOneButton errorPopup;
}
