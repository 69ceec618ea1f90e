/*
 * Shows a fridge troubleshooting screen with two collapsible help sections, buttons that open the
 * reinstall screen for the selected appliance, and a region-specific support text whose phone
 * numbers become tappable links. The BindView fields are bound through ButterKnife in onCreateView
 * and released in onDestroyView. FridgeTypeAdapter lists fridge types whose row buttons open an
 * explanation dialog. Three static nested classes handle deleting an appliance over HTTP:
 * DeleteApplianceCall sends the request with a token, and DeleteApplianceRetry refreshes the token
 * and repeats the request after a 401. DeleteApplianceObserver reacts to the final outcome through
 * the fragment's waitingPopup and errorPopup.
 */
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.applianceUI.ReInstallConnectPlus;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;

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
    /**
     * Null until onCreateView binds, which is why onDestroyView checks it before unbinding.
     */
    private Unbinder unbinder = null;

    /**
     * Stays null when the host activity is not a FridgeMainActivity, because onAttach swallows the
     * failed cast.
     */
    private FridgeMainActivity parentActivity;

    /**
     * DeleteApplianceObserver dismisses this popup on both success and error. It must be non-null
     * by then, or the dismiss call throws.
     */
    PopupForWaiting waitingPopup = null;

    @Override
    public void onDestroyView() {
        // Unbinding nulls the BindView fields, so the fragment no longer references the destroyed
        // view hierarchy.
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

    @OnClick(R.id.btn_led_off)
    public void onClickLedOff() {
        // Toggles on the current visibility: a visible section is hidden and gets the expand-more
        // icon, and a hidden one is shown with expand-less. This relies on onCreateView starting
        // the section hidden.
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
        // The reconnect and reinstall buttons both lead to the same reinstall screen.
        openReinstallScreen();
    }

    @OnClick(R.id.btn_reinstall)
    public void onClickReinstall() {
        openReinstallScreen();
    }

    private void openReinstallScreen() {
        // The selected appliance id is passed on under the same "SelectedJid" key this fragment
        // reads it from.
        final String jid = getActivity().getIntent().getStringExtra("SelectedJid");
        Intent intent = new Intent(getActivity(), ReInstallConnectPlus.class);
        intent.putExtra("SelectedJid", jid);
        startActivity(intent);
    }

    private void showExplanationDialog(int index) {
        // Index 0 picks the LCD explanation layout, and any other index picks the captouch layout.
        int dialogId = (index == 0 ? R.layout.dialog_explain_fridge_lcd : R.layout.dialog_explain_fridge_captouch);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(dialogId, true);
        builder.positiveText(R.string.ok);

        // Because the dialog is not cancelable, it closes only through its OK button. Both
        // callbacks are empty, so closing it has no other effect.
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
     * Each row's button carries its row position as a tag, and the shared onClick uses that tag to
     * choose which explanation dialog to open.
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
            // A recycled row view is reused when one is given. The tag and listener are reset on
            // every call, so a reused row reports its new position.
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
            // getView set the tag, so this is the clicked row's position, and it is passed on as
            // the dialog index.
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
            // Ids are row positions, which stay stable only while items is not replaced.
            return true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            parentActivity = (FridgeMainActivity) getActivity();
        } catch (ClassCastException e) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.troubleshooting_capital));
        View view = inflater.inflate(R.layout.fragment_fridge_troubleshooting, container, false);

        unbinder = ButterKnife.bind(this, view);

        //
        //    Customer support
        //
        supportNumberText = (TextView) view.findViewById(R.id.support_number);
        // RegionHelper looks up the string resource by name for the current region, and setText
        // receives that resource id.
        supportNumberText.setText(RegionHelper.getResourceId(getContext(), "string", "fridge_troubleshooting_more_assistance"));

        // Phone numbers in the text become tel: links. LinkMovementMethod is needed for taps on
        // those links to be followed.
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
    FpPopupWithOneButton errorPopup;

    static class DeleteApplianceObserver implements Observer<Void> {
        FridgeTroubleshootingFragment fragment;

        DeleteApplianceObserver(FridgeTroubleshootingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCompleted() {
            // Runs after the server delete finishes. Only then is the appliance removed from the
            // local manager, and the dashboard opens as a fresh task with the old back stack
            // cleared.
            this.fragment.waitingPopup.dismiss();

            String applianceJid = this.fragment.getActivity().getIntent().getStringExtra("SelectedJid");

            ApplianceMangerKt appliance = ApplianceMangerKt.Companion.getInstance();
            appliance.remove(applianceJid);

            Intent intent = new Intent(this.fragment.getActivity(), DashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.fragment.startActivity(intent);
        }

        @Override
        public void onError(Throwable e) {
            this.fragment.waitingPopup.dismiss();
            // HttpManager maps the throwable to a status code, which picks what comes next: the
            // invalid-certificate screen, the welcome screen for 401, or an error popup for
            // anything else.
            int statusCode = HttpManager.getInstance().getStatusCode(e);

            if (statusCode == 1000) {
                // Invalid Certificate
                Intent intent = new Intent(this.fragment.getActivity().getApplicationContext(), InvalidCertificateActivity.class);
                this.fragment.startActivity(intent);
            } else if (statusCode == 401) {
                // Go back to Login screen, Invalid Access Token
                Intent intent = new Intent(this.fragment.getActivity().getApplicationContext(), WelcomeActivity.class);
                this.fragment.startActivity(intent);
            } else {
                // Any other error: show a popup, then return to the dashboard
                this.fragment.errorPopup = new FpPopupWithOneButton(this.fragment.getContext(),
                    this.fragment.getString(R.string.popup_modelNumberOops),
                    this.fragment.getString(RegionHelper.getResourceId(this.fragment.getContext(), "string", "popup_error_somethingwentwrong")),
                    this.fragment.getString(R.string.popup_button_OK),
                    false);

                // The OK button is rewired so that dismissing the popup also returns to the
                // dashboard with a cleared task, the same way success does.
                Button btnOK = (Button) this.fragment.errorPopup.findViewById(R.id.fp_dialog_btn_positive);
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteApplianceObserver.this.fragment.errorPopup.dismiss();
                        Intent intent = new Intent(DeleteApplianceObserver.this.fragment.getActivity(), DashboardActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        DeleteApplianceObserver.this.fragment.startActivity(intent);
                    }
                });

                this.fragment.errorPopup.show();
            }
        }

        /**
         * The delete emits no items, so only completion or error has any effect.
         */
        @Override
        public void onNext(Void val) {}
    }

    static class DeleteApplianceRetry implements Func1<Throwable, Observable<Void>> {
        String applianceJid;

        DeleteApplianceRetry(String applianceJid) {
            this.applianceJid = applianceJid;
        }

        @Override
        public Observable<Void> call(Throwable e) {
            // On a 401, a new token is fetched and the delete is repeated with it. Any other error
            // is passed on unchanged through Observable.error. The repeated request is not wrapped
            // again here, so if it fails, that error goes straight on.
            if (HttpManager.getInstance().getStatusCode(e) == 401) {
                return ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String token) {
                        return HttpManager.getInstance().deleteAppliance(token, DeleteApplianceRetry.this.applianceJid);
                    }
                });
            } else {
                return Observable.error(e);
            }
        }
    }

    static class DeleteApplianceCall implements Func1<String, Observable<Void>> {
        String applianceJid;

        DeleteApplianceCall(String applianceJid) {
            this.applianceJid = applianceJid;
        }

        @Override
        public Observable<Void> call(String token) {
            // Sends the delete request for the stored id with the given token. The returned
            // observable carries no values, only completion or an error.
            return HttpManager.getInstance().deleteAppliance(token, this.applianceJid);
        }
    }
}
