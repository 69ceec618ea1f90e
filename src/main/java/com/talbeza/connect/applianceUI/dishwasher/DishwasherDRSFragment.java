/*
 * Shows a dishwasher's automatic pod reorder state and lets the user open setup or management
 * pages, change the reorder level, or correct the pods remaining. onResume picks one of two paths.
 * If the arguments carry no replenishment level, it fetches the status from the cloud behind a
 * waiting popup, and loadPodData reduces the reply to a state string that applyDrsState renders.
 * If they carry a level, it posts that level and renders the enabled state at once. HTTP requests
 * share one CompositeSubscription that pause and errors clear, while websocket ERD subscriptions
 * live from onStart to onStop and refresh the current pod text.
 */
package com.talbeza.connect.applianceUI.dishwasher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.GECloudData;
import com.talbeza.commonframework.https.jsonstructure.GECloudFormat;
import com.talbeza.commonframework.https.jsonstructure.drs.DRSInformation;
import com.talbeza.commonframework.https.jsonstructure.drs.DRSSlot;
import com.talbeza.commonframework.https.jsonstructure.oauth.Token;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.StyledTextView;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Each lifecycle callback has its own job. onAttach checks the host, onCreateView binds views and
 * records the jid, onStart and onStop own the websocket subscriptions, onResume decides what to
 * load, and onPause cancels requests and popups.
 */
public class  DishwasherDRSFragment extends AnalyticsFragmentV4 {

    /**
     * The bound views below are all hidden at the start of onResume. applyDrsState then shows the
     * subset that matches the state it receives.
     */
    @BindView(R.id.text_content)
    StyledTextView textContent;
    @BindView(R.id.text_disable)
    StyledTextView textDisable;
    @BindView(R.id.text_reorder)
    StyledTextView textReorder;
    @BindView(R.id.layout_dishwasher_pods)
    RelativeLayout layoutDishwasherPods;
    @BindView(R.id.layout_manage_button)
    RelativeLayout layoutManageButton;
    @BindView(R.id.layout_current_pod)
    RelativeLayout layoutCurrentPod;
    @BindView(R.id.pod_value)
    StyledTextView podValue;
    @BindView(R.id.pod_title)
    StyledTextView podTitle;
    @BindView(R.id.current_pod_value)
    StyledTextView currentPodValue;

    /**
     * Set in onAttach. onResume later calls onSettingsUpdated on it.
     */
    private DishwasherMainActivity activity;
    private PopupForWaiting waitingPopup = null;
    private FpPopupWithOneButton errorPopup = null;
    private MaterialDialog learnMoreDialog = null;
    private Unbinder unbinder = null;
    /**
     * Exists only while a waiting popup is up. dismissWaitingPopup sets it back to null.
     */
    private Handler timeoutHandler = null;
    /**
     * Comes either from the "podInformation" argument or from the slot information request in
     * loadPodData. The "true" branch of applyDrsState loops over its slots, so it must be set
     * before that state is applied.
     */
    private DRSInformation drsInformation = null;
    /**
     * Set from the cloud reply in loadPodData or from the arguments in onResume. It is shown in
     * podValue and handed on to the pod value fragment.
     */
    private int replenishmentLevel = 0;
    /**
     * Holds every HTTP request and token refresh. clear() unsubscribes them but leaves the
     * container usable, so later calls can add new ones.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Filled in onCreateView from the host intent. Both ERD callbacks compare against it to ignore
     * other appliances.
     */
    private String selectedJid = "";
    /**
     * These are RxJava 2 disposables, kept apart from the RxJava 1 subscriptions because they
     * follow onStart and onStop rather than onPause.
     */
    private Disposable erdSubscription;
    private Disposable allErdSubscription;

    /**
     * Posted 15 s after a waiting popup opens. It turns a request that never answers into the
     * error popup.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            showErrorPopup();
        }
    };

    /**
     * Closes any other popup first, so only one dialog is ever open. It also cancels all pending
     * requests, so a late reply cannot redraw the screen behind the error.
     */
    private void showErrorPopup() {
        dismissWaitingPopup();
        dismissErrorPopup();
        dismissLearnMoreDialog();
        subscriptions.clear();
        errorPopup = new FpPopupWithOneButton(getActivity(),
                R.string.popup_oops,
                RegionHelper.getResourceId(getContext(), "string", "popup_error_somethingwentwrong"),
                R.string.popup_button_OK, false);
        Button button = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorPopup.dismiss();
                // Checking the host type also guards against a null activity if the fragment was
                // detached before the tap.
                if (getActivity() instanceof DishwasherMainActivity)
                    ((DishwasherMainActivity) getActivity()).onApplianceMenuAction(0);
            }
        });
        errorPopup.show();
    }

    /**
     * Opened from the clickable span in the content text. The OK button just closes it.
     */
    private void showLearnMoreDialog() {
        dismissWaitingPopup();
        dismissErrorPopup();
        dismissLearnMoreDialog();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(R.layout.dialog_drs_learn_more, true);
        builder.positiveText(android.R.string.ok);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                dismissLearnMoreDialog();
            }
        });
        learnMoreDialog = builder.build();
        learnMoreDialog.show();
    }

    /**
     * Each show method dismisses all three dialogs first, so a waiting popup replaces any error or
     * learn more dialog.
     */
    private void showWaitingPopup() {
        dismissWaitingPopup();
        dismissErrorPopup();
        dismissLearnMoreDialog();
        waitingPopup = new PopupForWaiting(getActivity(), getString(R.string.popup_please_wait),
                getString(R.string.loading_information));
        waitingPopup.show();

        // A new Handler is made each time, and dismissWaitingPopup removes the pending runnable.
        // Every path that ends the wait therefore also stops the timeout error.
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(timeoutRunnable, 15000);
    }

    /**
     * Setting the fields to null lets the next subscribeErdUpdates call create fresh
     * subscriptions.
     */
    private void disposeErdSubscriptions() {
        if (allErdSubscription != null) {
            allErdSubscription.dispose();
        }
        allErdSubscription = null;

        if (erdSubscription != null) {
            erdSubscription.dispose();
        }
        erdSubscription = null;
    }

    private void dismissErrorPopup() {
        if (errorPopup != null) {
            errorPopup.dismiss();
            errorPopup = null;
        }
    }

    private void dismissLearnMoreDialog() {
        if (learnMoreDialog != null) {
            learnMoreDialog.dismiss();
            learnMoreDialog = null;
        }
    }

    /**
     * Cancelling the timeout here is why the success paths only need this one call to stop the
     * delayed error popup.
     */
    private void dismissWaitingPopup() {
        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }

        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler = null;
        }
    }

    /**
     * The null checks keep a repeated onStart from adding a second listener to the same subject.
     */
    private void subscribeErdUpdates() {
        WebSocketManger mng = WebSocketManger.Companion.getInstance();
        if (allErdSubscription == null) {
            allErdSubscription = mng.getSubjectRecevieAllErd().subscribe(it -> onErdsReceived(it));
        }
        if (erdSubscription == null) {
            erdSubscription = mng.getSubjectReceiveErd().subscribe(it -> onErdChanged(it.getFirst(), it.getSecond()));
        }
    }

    /**
     * Asks the cloud whether reordering is set up for this appliance. 404 or empty data leads to
     * setup, 401 leads to a token refresh and retry, and any other error shows the error popup.
     */
    private void fetchDrsStatus() {
        showWaitingPopup();
        // The serial is the first 12 characters of the jid in upper case, so "abcdef123456_x"
        // gives "ABCDEF123456". A jid shorter than 12 characters throws here.
        String serial = getActivity().getIntent().getStringExtra("SelectedJid").substring(0, 12).toUpperCase();
        Subscription subscription = HttpManager.getInstance().getDRSStatus(GlobalConfig.legacyConfig, serial)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GECloudFormat>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        int errorCode = HttpManager.getInstance().getStatusCode(e);
                        // A 404 means there is no reorder record yet, so the user is sent to the
                        // web setup page.
                        if (errorCode == 404) {
                            // This changes the host activity's own intent, so the "mode" extra
                            // stays on it. The SelectedJid extra travels with it to the web view.
                            Intent intent = getActivity().getIntent();
                            intent.putExtra("mode", "setup");
                            intent.setClass(getActivity().getApplicationContext(),
                                    DishwasherDRSWebViewActivity.class);
                            startActivity(intent);
                        } else if (errorCode == 401) {
                            // A 401 refreshes the token, stores "token_type access_token" as the
                            // shared auth header, and retries the whole fetch. If the refresh
                            // itself fails, nothing happens here, and the waiting popup stays
                            // until the timeout shows the error. The refresh is kept with the
                            // fetch, so a pause cancels both and the resume fetches again.
                            subscriptions.add(HttpManager.getInstance()
                                    .requestGeToken()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<Token>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        public void onNext(Token Token) {

                                            GlobalConfig.legacyConfig = Token.token_type + " " +
                                                    Token.access_token;
                                            GlobalConfig.pendingToken = Token.id_token;
                                            fetchDrsStatus();
                                        }
                                    }));
                        } else {
                            showErrorPopup();
                        }
                    }

                    @Override
                    public void onNext(GECloudFormat response) {

                        // An empty status list is treated the same as a 404 and leads to setup.
                        if (response.data.isEmpty()) {
                            Intent intent = getActivity().getIntent();
                            intent.putExtra("mode", "setup");
                            intent.setClass(getActivity().getApplicationContext(),
                                    DishwasherDRSWebViewActivity.class);
                            startActivity(intent);
                        } else {
                            loadPodData(response.data);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings made in onCreateView.
        if (unbinder != null) {
            unbinder.unbind();
        }

        super.onDestroyView();
    }

    /**
     * Clearing the requests here and dismissing the popups means a reply never arrives while
     * paused. onResume then starts the load again.
     */
    @Override
    public void onPause() {
        subscriptions.clear();
        dismissWaitingPopup();
        dismissErrorPopup();
        dismissLearnMoreDialog();
        super.onPause();
    }

    /**
     * Runs on every resume, including the return from the web view or the pod value fragment. Each
     * time it rebuilds the content text and reloads the state.
     */
    @Override
    public void onResume() {
        super.onResume();

        activity.onSettingsUpdated();
        // This local shadows the field. The field is only updated in the else branch below, or by
        // loadPodData.
        int replenishmentLevel = 0;
        Bundle bundle = getArguments();
        // getArguments() is null when the fragment was made without a bundle. The resulting
        // exception is swallowed, which leaves the level at 0 and drsInformation as it was.
        try {
            drsInformation = bundle.getParcelable("podInformation");
            replenishmentLevel = bundle.getInt("replenishmentLevel");
        } catch (NullPointerException e) {
        }

        // Everything starts hidden, so views from an earlier state do not linger while the new one
        // loads.
        textContent.setVisibility(View.GONE);
        textDisable.setVisibility(View.GONE);
        textReorder.setVisibility(View.GONE);
        layoutDishwasherPods.setVisibility(View.GONE);
        layoutCurrentPod.setVisibility(View.GONE);
        layoutManageButton.setVisibility(View.GONE);
        String fullString = getString(R.string.dishwasher_drs_content);
        SpannableString spannableString = new SpannableString(fullString);
        // '@' in the text marks where the info icon is placed
        int startIdx = fullString.indexOf('@');
        // Sized to fixed dimensions because an ImageSpan draws the drawable at its bounds.
        Drawable tmImage = getResources().getDrawable(R.drawable.ic_about);
        int width = getResources().getDimensionPixelSize(R.dimen.spannable_small_img_btn_width);
        int height = getResources().getDimensionPixelSize(R.dimen
                .spannable_small_img_btn_height);
        tmImage.setBounds(0, 0, width, height);
        ImageSpan imageSpan = new ImageSpan(tmImage,
                DynamicDrawableSpan.ALIGN_BASELINE);
        // The image replaces exactly the one '@' character. The string resource must contain '@',
        // since indexOf returns -1 otherwise and setSpan rejects a negative index.
        spannableString.setSpan(imageSpan, startIdx, startIdx + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan superScriptSpan = new RelativeSizeSpan(0.8f);
        // Text after the icon is drawn at 80 % of the normal size.
        spannableString.setSpan(superScriptSpan, startIdx + 1, fullString.length(), 0);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                showLearnMoreDialog();
            }
        };
        // The tappable area runs from the icon to the end, so both the icon and the smaller text
        // open the learn more dialog.
        spannableString.setSpan(clickableSpan, startIdx, fullString.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        textContent.setText(spannableString);
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpan.
        textContent.setMovementMethod(LinkMovementMethod.getInstance());



        String serial = getActivity().getIntent().getStringExtra("SelectedJid").substring(0, 12).toUpperCase();
        // A level of 0 means no level came in the arguments, so the state is fetched from the
        // cloud. A non-zero level is posted to the server and shown as enabled, with
        // drsInformation taken from the same bundle.
        if (replenishmentLevel ==0) {
            fetchDrsStatus();
        } else {
            // The post runs in the background. The screen is drawn right away with the new level
            // and does not wait for the reply.
            postReplenishmentLevel2(replenishmentLevel);
            this.replenishmentLevel = replenishmentLevel;
            applyDrsState("true");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        subscribeErdUpdates();
    }

    @Override
    public void onStop() {
        disposeErdSubscriptions();
        super.onStop();
    }

    /**
     * Opens the web view in "manage" mode, again reusing the host intent so the jid goes with it.
     */
    @OnClick(R.id.btn_manage_drs)
    public void onButtonManageDrsClicked() {
        Intent intent = getActivity().getIntent();
        intent.putExtra("mode", "manage");
        intent.setClass(getActivity().getApplicationContext(), DishwasherDRSWebViewActivity.class);
        startActivity(intent);
    }

    /**
     * Reads the stored ERD value for key "0x301f" and converts it from hex to decimal. It then
     * opens the editor with that value, trimmed, as the starting number.
     */
    @OnClick(R.id.layout_current_pod)
    public void onClickLayoutCurrentPod() {
        String jid = getActivity().getIntent().getStringExtra("SelectedJid");
        String currentPodValue = ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x301f");
        if (currentPodValue != null && !currentPodValue.isEmpty()) {
            currentPodValue = ModelUtilities.hexToDecimalString(currentPodValue);
        }
        Intent intent = new Intent(getActivity(), UpdatePodsRemainingActivity.class);
        intent.putExtra("currentPodValue", currentPodValue.trim());
        intent.putExtra("SelectedJid", jid);
        // Request code 100 is the one onActivityResult checks for.
        startActivityForResult(intent, 100);
    }

    /**
     * Passes the current slot information and level under the same keys onResume reads back. It
     * then swaps this fragment out through showFragment.
     */
    @OnClick(R.id.layout_dishwasher_pods)
    public void onClickLayoutDishwasherPods() {
        Fragment fragment = new DishwasherDRSPodValueFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("podInformation", drsInformation);
        bundle.putInt("replenishmentLevel", replenishmentLevel);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Renders one of the state strings made by loadPodData, or "true" from onResume. "true" and
     * "false" show content, "drsDisabled" opens setup, and anything else, such as
     * "replenishmentValueError", shows the error popup.
     */
    private void applyDrsState(String value) {
        String jid = getActivity().getIntent().getStringExtra("SelectedJid");
        String currentPodValue = ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x301f");
        switch (value) {
            case "true":
                podValue.setText(String.valueOf(replenishmentLevel));
                // Only the first slot whose ID is "DishwasherPods" sets the title. If there is
                // none, the title keeps its layout text.
                for (DRSSlot slot : drsInformation.slots) {
                    if ("DishwasherPods".equals(slot.slotID)) {
                        String description = MonogramApplication.getInstance().getResources()
                                .getString(R.string.dishwasher__1);
                        podTitle.setText(description + slot.slotDescription);
                        break;
                    }
                }
                // A missing or empty ERD value clears the text. Otherwise the hex value is shown
                // in decimal after the "approx" prefix.
                if (currentPodValue == null || currentPodValue.equals("")) {
                    this.currentPodValue.setText("");
                } else {
                    currentPodValue = ModelUtilities.hexToDecimalString(currentPodValue);
                    this.currentPodValue.setText(getString(R.string.approx) + currentPodValue);
                }
                textContent.setVisibility(View.VISIBLE);
                textReorder.setVisibility(View.VISIBLE);
                layoutDishwasherPods.setVisibility(View.VISIBLE);
                layoutCurrentPod.setVisibility(View.VISIBLE);
                layoutManageButton.setVisibility(View.VISIBLE);
                dismissWaitingPopup();
                break;
            // The disabled state shows the disable text instead of the reorder text and pods
            // layout. The current pod value and the manage button stay visible.
            case "false":
                if (currentPodValue == null || currentPodValue.equals("")) {
                    this.currentPodValue.setText("");
                } else {
                    currentPodValue = ModelUtilities.hexToDecimalString(currentPodValue);
                    this.currentPodValue.setText(getString(R.string.approx) + currentPodValue);
                }
                textContent.setVisibility(View.VISIBLE);
                textDisable.setVisibility(View.VISIBLE);
                layoutCurrentPod.setVisibility(View.VISIBLE);
                layoutManageButton.setVisibility(View.VISIBLE);
                dismissWaitingPopup();
                break;
            // Reached when the status has no "DishwasherPods" entry or has a value other than
            // "true" or "false".
            case "drsDisabled":
                dismissWaitingPopup();
                Intent intent = getActivity().getIntent();
                intent.putExtra("mode", "setup");
                intent.setClass(getActivity().getApplicationContext(),
                        DishwasherDRSWebViewActivity.class);
                startActivity(intent);
                break;
            default:
                showErrorPopup();
        }
    }


    /**
     * Shared by both ERD callbacks. It reads the latest cached value for key "0x301f" and shows it
     * in decimal, or shows nothing when it is empty.
     */
    private void refreshCurrentPod(String jid) {

        String currentPodValue = ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x301f");
        if (currentPodValue == null || currentPodValue.equals("")) {
            this.currentPodValue.setText("");
        } else {
            currentPodValue = ModelUtilities.hexToDecimalString(currentPodValue);
            this.currentPodValue.setText(getString(R.string.approx) + currentPodValue);
        }
    }

    /**
     * Called for each full ERD update from the websocket. Only updates for the jid this screen
     * shows refresh the pod text.
     */
    public void onErdsReceived(@NotNull Pair<String, HashMap<String, String>> data) {
        if(selectedJid.equals(data.getFirst())) {
            refreshCurrentPod(selectedJid);
        }
    }

    /**
     * Adding to the back stack lets the back button bring this fragment back, which runs onResume
     * again.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dishwasher_drs, container, false);
        unbinder = ButterKnife.bind(this, view);
        getActivity().setTitle(getString(R.string.replenishment));

        // Read once here, so the ERD filters depend on the view having been created before onStart
        // subscribes.
        selectedJid = getActivity().getIntent().getStringExtra("SelectedJid");
        return view;
    }

    /**
     * Shows the count returned by the update activity. If the extra is missing, the count defaults
     * to 0 and the text reads as "approx" followed by 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (100 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                int podsRemaining = data.getIntExtra("podsRemaining", 0);
                currentPodValue.setText(getString(R.string.approx) + podsRemaining);
            }
        }
    }


    /**
     * Reduces the status list to a single state string in two flatMap steps. The first finds the
     * "DishwasherPods" value. The second, for "true", fetches the slot information for the model
     * and then the reorder level, storing both in fields before applyDrsState reads them.
     */
    private void loadPodData(final List<GECloudData> data) {
        Subscription subscription = Observable.just(data)
                .flatMap(new Func1<List<GECloudData>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<GECloudData> data) {
                        // With no "DishwasherPods" entry, the result defaults to "drsDisabled".
                        Observable<String> result = Observable.just("drsDisabled");
                        for (GECloudData kv : data) {
                            if ("DishwasherPods".equals(kv.key)) {
                                result = Observable.just(kv.value);
                                break;
                            }
                        }
                        return result;
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String drs) {
                        Observable<String> result;
                        if ("true".equals(drs)) {
                            String jid = getActivity().getIntent().getStringExtra("SelectedJid");
                            String appId = ApplianceMangerKt.Companion.getInstance().getModelNumber(jid);
                            result = HttpManager.getInstance().getDRSSlotInformation(appId)
                                    .flatMap(new Func1<DRSInformation, Observable<GECloudFormat>>() {
                                        @Override
                                        public Observable<GECloudFormat> call(DRSInformation information) {
                                            // Stored before the level request, so applyDrsState
                                            // can read its slots once the chain emits "true".
                                            drsInformation = information;
                                            String serial = getActivity().getIntent().getStringExtra("SelectedJid").substring(0, 12).toUpperCase();
                                            return HttpManager.getInstance()
                                                    .getReplenishmentLevel(GlobalConfig.legacyConfig, serial);
                                        }
                                    })
                                    .flatMap(new Func1<GECloudFormat, Observable<String>>() {
                                        @Override
                                        public Observable<String> call(GECloudFormat response) {
                                            // If the level reply has no "DishwasherPods" entry,
                                            // "replenishmentValueError" reaches applyDrsState and
                                            // falls into its error branch.
                                            Observable<String> inner = Observable.just("replenishmentValueError");
                                            for (GECloudData kv : response.data) {
                                                if ("DishwasherPods".equals(kv.key)) {
                                                    // The value is parsed as a float and truncated, so
                                                    // "12.0" becomes 12 and "7.9" becomes 7. A value
                                                    // that does not parse throws, which ends in onError.
                                                    replenishmentLevel = (int) Float.parseFloat(kv.value);
                                                    inner = Observable.just("true");
                                                    break;
                                                }
                                            }
                                            return inner;
                                        }
                                    });
                        } else if ("false".equals(drs)) {
                            result = Observable.just("false");
                        } else {
                            // Any value other than "true" or "false" is treated as disabled and
                            // leads to setup.
                            result = Observable.just("drsDisabled");
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        int errorCode = HttpManager.getInstance().getStatusCode(e);
                        // Every failure in the chain, whether a network, parse or HTTP error,
                        // shows the same error popup.
                        showErrorPopup();
                    }

                    @Override
                    public void onNext(String value) {
                        applyDrsState(value);
                    }
                });
        subscriptions.add(subscription);
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a DishwasherMainActivity, because onResume calls onSettingsUpdated
        // on it. Attaching to any other host fails immediately.
        if (!(activity instanceof DishwasherMainActivity)) {
            throw new ClassCastException("must extends from  " + DishwasherMainActivity.class.getSimpleName());
        }
        this.activity = ((DishwasherMainActivity) activity);
    }

    /**
     * Called for each single ERD change. As with full updates, only changes for the selected jid
     * refresh the pod text.
     */
    public void onErdChanged(@NotNull String jid, @NotNull Pair<String, String> erd) {
        if(selectedJid.equals(jid)) {
            refreshCurrentPod(jid);
        }
    }

    /**
     * The post runs without a waiting popup. A 401 refreshes the token and posts again. Any other
     * error, or a failed refresh, shows the error popup. The refresh is kept with the post, so a
     * pause cancels both and the resume posts again.
     */
    private void postReplenishmentLevel2(final int replenishmentLevel) {

        // SelectedJid must be at least 12 characters long and contain "_".
        Intent intent = getActivity().getIntent();
        String SelectedJid = intent.getStringExtra("SelectedJid");
        String serial = SelectedJid.substring(0, 12).toUpperCase();
        // The dsn keeps the underscore, so "abcdef123456_x" gives "_x". A jid without "_" makes
        // indexOf return -1, and substring then throws.
        String dsn = SelectedJid.substring(SelectedJid.indexOf("_"), SelectedJid.length());


        Subscription subscription = HttpManager.getInstance().postReplenishmentLevel(GlobalConfig.legacyConfig, dsn,
                serial, replenishmentLevel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        int errorCode = HttpManager.getInstance().getStatusCode(e);
                        // Only a 401 is retried, and only after a new token is stored in the
                        // shared auth header.
                        if (errorCode == 401) {
                            subscriptions.add(HttpManager.getInstance().requestGeToken()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<Token>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            showErrorPopup();
                                        }

                                        @Override
                                        public void onNext(Token Token) {

                                            GlobalConfig.legacyConfig = Token
                                                    .token_type + " " + Token.access_token;
                                            GlobalConfig.pendingToken = Token.id_token;
                                            postReplenishmentLevel2(replenishmentLevel);

                                        }
                                    }));
                        } else {
                            showErrorPopup();
                        }
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
        subscriptions.add(subscription);
    }
}
