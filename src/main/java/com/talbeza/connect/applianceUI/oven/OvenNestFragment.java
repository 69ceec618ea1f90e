/*
 * Runs a fragment screen that checks whether the account has activated the linked home service,
 * then leads the user through sign-in, structure choice and per-appliance feature switches. Each
 * step is an RxJava chain that first gets an auth token (cached in GlobalConfig or freshly
 * requested), does its HTTP work on the io scheduler and handles results on the main thread, where
 * callbacks advance the screen through showState. The normal path is onResume, then
 * checkNestActivation, then loadUserData(true) and loadStructures in parallel, then
 * applyStructureSelection once both have arrived, then either the structure picker or
 * loadFeatureDescriptions, which runs applyDefaults and showFeatureList. Fields such as userData,
 * structures and structureId carry results from one chain to the next. A waiting popup with a
 * 30-second timeout covers loading, and an error cancels every pending request and shows one error
 * popup.
 */
package com.talbeza.connect.applianceUI.oven;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.HttpsOAuthConnect;
import com.talbeza.commonframework.https.HttpsThirdPartyConnect;
import com.talbeza.commonframework.https.ResponseData;
import com.talbeza.commonframework.https.jsonstructure.nest.NestData;
import com.talbeza.commonframework.https.jsonstructure.nest.NestItems;
import com.talbeza.commonframework.https.jsonstructure.nest.NestPostData;
import com.talbeza.commonframework.https.jsonstructure.nest.NestStructures;
import com.talbeza.commonframework.https.jsonstructure.nest.NestTextItem;
import com.talbeza.commonframework.https.jsonstructure.nest.NestTextList;
import com.talbeza.commonframework.https.jsonstructure.nest.NestUserDataList;
import com.talbeza.connect.R;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.NestDescriptionViewAdapter;
import com.talbeza.connect.viewUtility.NestDescriptionViewItem;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Every request's subscription goes into one CompositeSubscription, so an error or onDestroy
 * cancels all in-flight work together.
 */
public class OvenNestFragment extends AnalyticsFragmentV4 {
    /**
     * Instance variables - general
     */
    @BindView(R.id.layout_nest_signin)
    LinearLayout layoutSignIn;
    @BindView(R.id.layout_nest_control)
    LinearLayout layoutControl;
    @BindView(R.id.layout_nest_structure)
    LinearLayout layoutStructure;
    @BindView(R.id.layout_nest_control_content)
    LinearLayout layoutControlContent;
    @BindView(R.id.netsDescriptionList)
    ListView nestFeatureDescriptionListView;
    @BindView(R.id.oven_nest_structure_picker)
    NumberPicker numberPickerNestStructure;
    @BindView(R.id.button_nest_structure_next)
    Button buttonNextNestStructure;
    @BindView(R.id.nest_structure_text)
    TextView textNestStructure;
    private Unbinder unbinder = null;
    /**
     * Holds "RESET", "SIGN_IN", "NEST_CONTROL" or "NEST_STRUCTURE"; showState is the only writer
     * besides the constructor, and onResume reads it to decide whether to restart the flow.
     */
    private String state;
    /**
     * Key into structures; set from user data in applyStructureSelection or from the picker in
     * onNestStructureNextClicked.
     */
    public String structureId = "";
    private NestUserDataList userData = null;
    /**
     * Maps each structureId to that structure's key/value pairs, including "structureName"; filled
     * by loadStructures.
     */
    private HashMap<String, Map<String, String>> structures = null;
    /**
     * This flag and structuresLoaded are set by the two parallel loads and cleared in
     * applyStructureSelection, which acts only once both are true for the current round.
     */
    private boolean userDataLoaded;
    private boolean structuresLoaded;
    /**
     * Set by the back button so applyStructureSelection proceeds without both flags and shows the
     * picker again.
     */
    private boolean goingBack;
    /**
     * Never reset, so defaults are posted at most once per fragment instance; without it,
     * applyDefaults → checkNestActivation → loadUserData → applyStructureSelection →
     * loadFeatureDescriptions → applyDefaults would loop.
     */
    private boolean defaultsApplied;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Kept as a field so the popups can detach and reattach it around a silent switch restore.
     */
    NestDescriptionViewAdapter.ClickSwitchItem clickSwitchItem = null;
    /**
     * Waiting
     */
    private Handler timeoutHandler = null;
    private PopupForWaiting waitingPopup = null;
    private FpPopupWithOneButton errorPopup = null;
    /**
     * Fires 30 seconds after showWaitingPopup unless dismissWaitingPopup removed it first, turning
     * a stalled load into the error popup.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            showErrorPopup();
        }
    };
    /**
     * Latest feature texts; applyDefaults reads each item's defaultvalue from here.
     */
    private NestTextList featureText = null;
    private FpPopupWithOneButton structureProtectPopup;

    public OvenNestFragment() {
        // Starting in RESET makes the first onResume run checkNestActivation.
        state = "RESET";
    }

    /**
     * Stops the timeout, closes both popups and unsubscribes all chains before showing the error,
     * so callbacks of other in-flight requests are no longer delivered.
     */
    private void showErrorPopup() {
        dismissWaitingPopup();
        dismissErrorPopup();
        // clear() unsubscribes the current entries but keeps the composite usable, so later
        // requests can still be added.
        subscriptions.clear();
        errorPopup = new FpPopupWithOneButton(getActivity(),
                R.string.popup_oops,
                RegionHelper.getResourceId(getActivity(), "string", "popup_error_somethingwentwrong"), R.string.popup_button_OK, false);
        {
            Button button = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorPopup.dismiss();
                    // OK returns the host to page 0 only when it is an OvenMainActivity; otherwise
                    // it just closes the popup.
                    if (getActivity() instanceof OvenMainActivity)
                        ((OvenMainActivity) getActivity()).onPageChanged(0);
                }
            });
        }
        errorPopup.show();
    }

    private void showWaitingPopup() {
        dismissWaitingPopup();
        dismissErrorPopup();
        // Any earlier waiting or error popup is dismissed first, which also cancels the earlier
        // timeout, so only the newest timeout can fire.
        waitingPopup = new PopupForWaiting(getActivity(), getString(R.string.popup_please_wait), getString(R.string.loading_information));
        waitingPopup.show();

        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(timeoutRunnable, 30000);
    }

    /**
     * Acts only when user data holds at most one item. For each key of the selected structure's
     * map that equals a feature name in featureText, it posts that feature's defaultvalue as its
     * status, then restarts the flow so the screen reloads from the server.
     */
    private void applyDefaults() {
        // check if we're in the state where there is only one control item to be edited
        boolean onlyStructure = userData.items.size() <= 1;

        // if in this state, apply defaults (once, so the reload below cannot repeat them)
        if (onlyStructure && !defaultsApplied) {
            defaultsApplied = true;
            Map<String, String> defaults = structures.get(structureId);
            for (Map.Entry entry : defaults.entrySet()) {
                if (featureText != null) {
                    for (NestTextItem item : featureText.items) {
                        if (entry.getKey().equals(item.name)) {
                            // send http request
                            NestData data = new NestData("status", item.defaultvalue);
                            NestPostData postData = buildPostData(item.name, data);
                            // The posts are not awaited; checkNestActivation below starts its
                            // reload right away.
                            postFeature(postData);
                        }
                    }
                }
            }
            // finish Nest handling
            checkNestActivation();
        }
    }

    /**
     * Posts status "false" for every user-data item except "structure", one request per item;
     * called before a new structure is chosen.
     */
    private void disableAllFeatures() {
        for (NestItems items : userData.items) {
            if (items.name.equals("structure")) continue;

            // send http request
            NestData data = new NestData("status", "false");
            NestPostData postData = buildPostData(items.name, data);
            postFeature(postData);
        }
    }

    /**
     * A non-empty cached value is used as is; an empty one triggers fetchIdToken.
     */
    private Observable<String> ensureToken() {
        return (getCachedToken().flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String token) {
                if (token.isEmpty()) {
                    return fetchIdToken();
                } else {
                    return Observable.just(token);
                }
            }
        }));
    }

    private void checkNestActivation() {
        showWaitingPopup();

        // If the first attempt fails, for instance a cached token answered with a non-200 code,
        // onErrorResumeNext retries once with a freshly fetched token. The fallback chain is built
        // here but its request runs only if it is subscribed after an error.
        Subscription subscription = (ensureToken().flatMap(new Func1<String, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(String token) {
                return isNestActivated(token);
            }
        }).onErrorResumeNext(fetchIdToken().flatMap(new Func1<String, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(String token) {
                return (isNestActivated(token));
            }})).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showErrorPopup();
            }

            @Override
            public void onNext(Boolean nestActivation) {
                // Both loads start together; applyStructureSelection waits for the second of them
                // to arrive.
                if (nestActivation) {
                    loadUserData(true);
                    loadStructures();
                } else {
                    // No further load follows, so the waiting popup is closed here.
                    showState("SIGN_IN");
                    dismissWaitingPopup();
                }
            }
        });
        subscriptions.add(subscription);
    }

    private void loadFeatureDescriptions() {
        // The token is not passed on; the texts are requested with the fixed key "oven".
        Subscription subscription = (ensureToken().flatMap(new Func1<String, Observable<NestTextList>>() {
            @Override
            public Observable<NestTextList> call(String token) {
                return (HttpManager.getInstance().getNestFeatureText("oven"));
            }
        })).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<NestTextList>() {
            @Override
            public void onCompleted() {
                dismissWaitingPopup();
            }

            @Override
            public void onError(Throwable e) {
                showErrorPopup();
            }

            @Override
            public void onNext(NestTextList textList) {
                // Stored before applyDefaults because applyDefaults reads featureText;
                // showFeatureList also relies on userData set earlier by loadUserData.
                featureText = textList;

                applyDefaults();

                // handles switches
                showFeatureList(textList);
                showState("NEST_CONTROL");
            }
        });
        subscriptions.add(subscription);
    }

    private void loadStructures() {
        Subscription subscription = (ensureToken().flatMap(new Func1<String, Observable<NestStructures>>() {
            @Override
            public Observable<NestStructures> call(String token) {
                return (HttpManager.getInstance().getNestStructures(token));
            }
        })).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<NestStructures>() {
            @Override
            public void onCompleted() {
                dismissWaitingPopup();

            }

            @Override
            public void onError(Throwable e) {
                showErrorPopup();
            }

            @Override
            public void onNext(NestStructures nestUserDataList) {
                // A response item whose data is [structureId=A, structureName=X] becomes
                // structures["A"] = {structureId: A, structureName: X}; a later item with the same
                // structureId replaces the earlier one.
                structures = new HashMap<>();
                for (NestItems items : nestUserDataList.items) {
                    Map<String, String> val = new HashMap<String, String>()
                            ;
                    for (NestData data : items.data) {
                        val.put(data.getKey(), data.getValue());
                    }
                    structures.put(val.get("structureId"), val);
                }
                populateStructurePicker(structures);
                structuresLoaded = true;
                // Returns early unless user data has also arrived, or goingBack is set.
                applyStructureSelection();
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Runs the token request synchronously on the subscribing thread, which is io in every chain
     * here. On 200 it stores token_type and access_token joined by one space, so type "T" and
     * token "k" give "T k", and that string is what the chains pass on. A parse failure clears
     * both cached values so the next ensureToken fetches again; a non-200 status becomes an error
     * whose message is the code.
     */
    private Observable<String> fetchIdToken() {
        return (Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                HttpsOAuthConnect httpsOAuthConnect = new HttpsOAuthConnect(getActivity().getApplicationContext());
                ResponseData responseData = httpsOAuthConnect.requestIdToken();
                int responseCode = responseData.getStatus();
                if (responseCode == 200) {
                    try {
                        // read response
                        JSONObject jsonTokenResponse = new JSONObject(responseData.getData());
                        String tokenType = jsonTokenResponse.getString("token_type");
                        String accessToken = jsonTokenResponse.getString("access_token");
                        String pendingToken = jsonTokenResponse.getString("id_token");

                        GlobalConfig.legacyConfig = (tokenType + " " + accessToken);
                        GlobalConfig.pendingToken = pendingToken;

                        subscriber.onNext(GlobalConfig.legacyConfig);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        GlobalConfig.legacyConfig = "";
                        GlobalConfig.pendingToken = "";
                        subscriber.onError(new Throwable("ERROR_PARSING_GETOKEN"));
                    }
                } else {
                    subscriber.onError(new Throwable(Integer.toString(responseCode)));
                }
            }
        }));
    }

    private Observable<String> getCachedToken() {
        // The value is read when the chain is built, not when it is subscribed.
        return Observable.just(GlobalConfig.legacyConfig);
    }

    /**
     * Posts the chosen structureId under the feature name "structure"; on success,
     * loadUserData(false) goes straight to the feature descriptions instead of rerunning structure
     * selection.
     */
    private void postStructureId() {
        NestData data = new NestData("structureId", structureId);
        final NestPostData postData = buildPostData("structure", data);

        Subscription subscription = ensureToken().flatMap(new Func1<String, Observable<Object>>() {
            @Override
            public Observable<Object> call(String token) {
                return (HttpManager.getInstance().postNestUserFeature(token, postData));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showErrorPopup();
            }

            @Override
            public void onNext(Object responseObj) {
                loadUserData(false);
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Null-checked and nulled afterwards, so repeated calls do nothing extra.
     */
    private void dismissErrorPopup() {
        if (errorPopup != null) {
            errorPopup.dismiss();
            errorPopup = null;
        }
    }

    private void dismissWaitingPopup() {
        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }
        if (timeoutHandler != null) {
            // Removing the callback keeps the timeout from firing once loading has ended.
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler = null;
        }
    }

    private void applyStructureSelection() {
        // When entered through goingBack, structures must already exist from an earlier load.
        if (!(structuresLoaded && userDataLoaded) && !goingBack) return;

        // restore default structure value from user data
        for (NestItems item : userData.items) {
            for (NestData data : item.data) {
                if (item.name.equals("structure")) {
                    structureId = data.getValue();
                }
            }
        }

        // reset/show the structure picker
        structuresLoaded = false;
        userDataLoaded = false;
        if (structures.containsKey(structureId)) {
            textNestStructure.setText(structures.get(structureId).get("structureName"));
        } else {
            textNestStructure.setText(R.string.dash);
        }

        // show the structure picker if no known structure is set or when going back,
        // otherwise load the feature list
        if (!structures.containsKey(structureId) || goingBack) {
            showState("NEST_STRUCTURE");
            dismissWaitingPopup();
        } else {
            loadFeatureDescriptions();
        }
        // Cleared so later ordinary loads gate on both flags again.
        goingBack = false;
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests and closes the popups so no callback or popup outlives the
        // fragment.
        subscriptions.clear();
        dismissWaitingPopup();
        dismissErrorPopup();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts from activation only in RESET or NEST_CONTROL; the sign-in and structure
        // screens are left as shown.
        if (state == "NEST_CONTROL" || state == "RESET") {
            showState("RESET");
            checkNestActivation();
        }
    }

    /**
     * Update current nest values
     */
    public void loadUserData(final boolean showStructure) {
        // showStructure true goes through the structure gate; false skips to the feature
        // descriptions.
        Subscription subscription = ensureToken().flatMap(new Func1<String, Observable<NestUserDataList>>() {
            @Override
            public Observable<NestUserDataList> call(String token) {
                // The appliance id is the first 12 characters of "SelectedJid", upper-cased; a
                // shorter extra throws inside the chain and ends in the error popup.
                String s = getActivity().getIntent().getStringExtra("SelectedJid").substring(0, 12).toUpperCase();
                return (HttpManager.getInstance().getNestUserFeatureList(token, s));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<NestUserDataList>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showErrorPopup();
            }

            @Override
            public void onNext(NestUserDataList nestUserDataList) {
                userData = nestUserDataList;
                userDataLoaded = true;
                for (NestItems item : nestUserDataList.items) {
                    for (NestData data : item.data) {
                    }
                }
                if (showStructure) applyStructureSelection();
                else loadFeatureDescriptions();
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * When Back button is clicked on Structure selection
     */
    @OnClick(R.id.nest_structure_back)
    public void onNestStructureBackClicked() {
        showWaitingPopup();
        // goingBack makes the reloaded user data reopen the picker, even when a known structure is
        // set.
        goingBack = true;
        loadUserData(true);
    }

    /**
     * When Next button is clicked on Structure selection
     */
    @OnClick(R.id.button_nest_structure_next)
    public void onNestStructureNextClicked() {
        showWaitingPopup();

        // Disable existing features first.
        disableAllFeatures();

        try {
            // pick right name
            String dispValue = numberPickerNestStructure.getDisplayedValues()[numberPickerNestStructure.getValue()];
            {
                for (Map.Entry entry : structures.entrySet()) {
                    if (((Map<String, String>) entry.getValue()).get("structureName").equals(dispValue)) {
                        structureId = (String) entry.getKey();
                    }
                }
            }
            postStructureId();
            textNestStructure.setText(dispValue);
        } catch (Exception e) {
            // show the error to the user
            showErrorPopup();
        }
    }

    /**
     * When SignIn pressed
     */
    @OnClick(R.id.button_nest_sign_in)
    public void onSignInClicked() {
        // Reuses the activity's own intent, so extras such as SelectedJid reach
        // OvenNestWebViewActivity; setClass changes that intent object itself.
        Intent startNest = getActivity().getIntent();
        startNest.setClass(getActivity().getApplicationContext(), OvenNestWebViewActivity.class);
        startActivity(startNest);

    }

    /**
     * On 200, reads items[0].data[0].value: an empty items array gives false, "true" in any case
     * gives true, and any other value gives false. Missing keys become
     * ERROR_PARSING_NEST_ACTIVATION; a non-200 status becomes an error carrying the code, which
     * triggers the retry in checkNestActivation.
     */
    private Observable<Boolean> isNestActivated(final String authToken) {
        return (Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                HttpsThirdPartyConnect connection = new HttpsThirdPartyConnect(GlobalConfig.getApiHost());
                ResponseData response = connection.getNestActivationStatus(authToken);
                int responseCode = response.getStatus();
                if (responseCode == 200) {
                    try {
                        JSONObject json = new JSONObject(response.getData());
                        JSONArray items = json.getJSONArray("items");
                        if (items.length() == 0) {
                            subscriber.onNext(false);
                        } else {
                            JSONObject item = items.getJSONObject(0);
                            JSONArray data = item.getJSONArray("data");
                            JSONObject status = data.getJSONObject(0);
                            String result = status.getString("value");
                            subscriber.onNext(("true".equalsIgnoreCase(result)));
                        }
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onError(new Throwable("ERROR_PARSING_NEST_ACTIVATION"));
                    }
                } else {
                    subscriber.onError(new Throwable(Integer.toString(responseCode)));
                }
            }
        }));
    }

    private void showState(String newState) {
        // All three layouts are hidden first, so at most one is visible; RESET or an unknown name
        // leaves none visible.
        layoutSignIn.setVisibility(View.GONE);
        layoutControl.setVisibility(View.GONE);
        layoutStructure.setVisibility(View.GONE);

        switch (newState) {
            case "SIGN_IN":
                state = newState;
                layoutSignIn.setVisibility(View.VISIBLE);
                break;
            case "NEST_CONTROL":
                state = newState;
                layoutControl.setVisibility(View.VISIBLE);
                break;
            case "NEST_STRUCTURE":
                state = newState;
                layoutStructure.setVisibility(View.VISIBLE);
                break;
            default:
                state = "RESET";
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_oven_nest, container, false);
        // The unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, v);

        getActivity().setTitle(R.string.works_with_nest_);
        return v;
    }

    /**
     * The success result is ignored; a failure shows the error popup and cancels every other
     * pending request.
     */
    private void postFeature(NestPostData postData) {
        Subscription subscription = ensureToken().flatMap(new Func1<String, Observable<Object>>() {
            @Override
            public Observable<Object> call(String updatedToken) {
                return (HttpManager.getInstance().postNestUserFeature(updatedToken, postData));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorPopup();
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });

        subscriptions.add(subscription);
    }

    private void populateStructurePicker(Map<String, Map<String, String>> structures) {

        ArrayList<String> dispValues = new ArrayList<>();
        // Names follow HashMap iteration order, so a picker index is never used as a map position.
        for (Map.Entry entry : structures.entrySet()) {
            Map<String, String> map = (Map<String, String>) entry.getValue();
            dispValues.add(map.get("structureName"));
        }

        String[] displayValues = dispValues.toArray(new String[dispValues.size()]);

        numberPickerNestStructure.setMinValue(0);
        numberPickerNestStructure.setMaxValue(dispValues.size() - 1);
        numberPickerNestStructure.setDisplayedValues(displayValues);
        numberPickerNestStructure.setWrapSelectorWheel(false);
        // With saving off, the picker's values come only from this call, not from restored
        // instance state.
        numberPickerNestStructure.setSaveFromParentEnabled(false);
        numberPickerNestStructure.setSaveEnabled(false);
    }

    /**
     * Yes posts the new status; No restores the switch with the listener detached, so the restore
     * does not fire onSwitchChanged again.
     */
    private void confirmSwitchOff(final CompoundButton buttonView, final NestDescriptionViewItem clickItem, final NestDescriptionViewAdapter adapter, final boolean isChecked) {
        PopupWithTwoButton popupWithTwoButton = new PopupWithTwoButton(getActivity(),
                R.string.oven_nest_structure_protect_note_off, R.string.oven_nest_button_yes, R.string.oven_nest_button_no,
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        clickItem.checked = isChecked;
                        NestData data = new NestData("status", Boolean.toString(isChecked));
                        NestPostData postData = buildPostData(clickItem.detail, data);
                        postFeature(postData);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // make a silent restoration for checked state...
                        adapter.clickListener = null;
                        buttonView.setChecked(!isChecked);
                        adapter.clickListener = clickSwitchItem;

                    }
                });
        popupWithTwoButton.show();
    }

    /**
     * OK flips the switch back the same silent way, so this path never posts a change.
     */
    private void showProtectNote(final CompoundButton buttonView, final NestDescriptionViewAdapter adapter, final boolean isChecked) {
        structureProtectPopup = new FpPopupWithOneButton(getActivity(), R.string.oven_nest_structure_protect_note, R.string.popup_button_OK, false);
        {
            Button button = (Button) structureProtectPopup.findViewById(R.id.fp_dialog_btn_positive);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    structureProtectPopup.dismiss();
                    adapter.clickListener = null;
                    buttonView.setChecked(!isChecked);
                    adapter.clickListener = clickSwitchItem;
                }
            });
        }
        structureProtectPopup.show();
    }

    private void showFeatureList(NestTextList textList) {

        // populate adapters with data
        final NestDescriptionViewAdapter adapter = new NestDescriptionViewAdapter();
        // If the structure's value for this feature is "true", any toggle posts directly.
        // Otherwise, turning it off asks for confirmation and turning it on is refused with a
        // note; for example, with {F: "false"}, switching F on shows the note and reverts.
        clickSwitchItem = new NestDescriptionViewAdapter.ClickSwitchItem() {
            @Override
            public void onSwitchChanged(CompoundButton buttonView, boolean isChecked, NestDescriptionViewItem clickItem) {

                // silently change value of structure features...
                Map<String, String> current = structures.get(structureId);

                // With no selected structure the toggle is ignored and the switch keeps its new
                // position.
                if (current == null) return;
                // A feature name absent from the structure's map is treated as an error.
                if (clickItem == null || current.get(clickItem.detail) == null) {
                    showErrorPopup();
                    return;
                }

                // allow turning the feature ON normally
                if (current.get(clickItem.detail).equalsIgnoreCase("true")) {
                    clickItem.checked = isChecked;
                    NestData data = new NestData("status", Boolean.toString(isChecked));
                    NestPostData postData = buildPostData(clickItem.detail, data);
                    postFeature(postData);
                } else {
                    // otherwise disallow turning the feature OFF, and need confirmation if user want to.
                    if (isChecked == false) {
                        confirmSwitchOff(buttonView, clickItem, adapter, isChecked);
                    } else {
                        showProtectNote(buttonView, adapter, isChecked);
                    }
                }
            }
        };
        adapter.clickListener = clickSwitchItem;

        // Collects feature name to "status" value from user data; only features present in both
        // the user data and the texts are listed, in text order, checked when the status is "true"
        // in any case.
        Map<String, String> items = new HashMap<>();
        for (NestItems item : userData.items) {
            for (NestData data : item.data) {
                if (data.getKey().equalsIgnoreCase("status"))
                    items.put(item.name, data.getValue());
            }
        }

        for (NestTextItem item : textList.items) {
            if (items.containsKey(item.name)) {
                String stat = items.get(item.name);
                adapter.addItem(stat.equalsIgnoreCase("true"), item.title, item.description, item.name);
            }
        }

        nestFeatureDescriptionListView.setAdapter(adapter);
        nestFeatureDescriptionListView.invalidate();
    }

    /**
     * The user id is the text between the first "_" and the first "@": "ABCDEF123456_user7@host"
     * gives start 13 and end 18, so "user7". If "@" is missing or comes before that point, the id
     * runs to the end of the string; with no "_", it starts at 0. The appliance id is the first 12
     * characters, upper-cased.
     */
    private NestPostData buildPostData(String name, NestData data) {
        String selectedJID = getActivity().getIntent().getStringExtra("SelectedJid");
        int start = selectedJID.indexOf("_") + 1;
        int end = selectedJID.indexOf("@");
        String userId = selectedJID.substring(start, start <= end ? end : selectedJID.length());
        String applianceId = selectedJID.substring(0, 12).toUpperCase();
        NestPostData postData = new NestPostData();
        postData.setApplianceId(applianceId);
        postData.setUserId(userId);
        postData.setName(name);
        postData.getData().add(data);
        return postData;
    }

}
