/*
 * Shows the Nest link screens for a dish drawer and keeps the user's Nest feature settings in step
 * with a web service. On resume, checkActivation gets an access token (cached in GlobalConfig or
 * fetched over OAuth) and asks whether Nest is active. If it is not, the sign-in layout is shown;
 * if it is, the user's feature list and the Nest structures load together, and
 * updateStructureSelection waits for both before choosing the structure screen or the control
 * screen. The control screen lists feature switches whose changes are posted back one at a time,
 * and choosing a new structure resets the features, posts the structure and reloads. Every request
 * runs on the io scheduler, reports on the main thread and is held in one CompositeSubscription,
 * which onPause and the error popup clear.
 */
package com.talbeza.connect.applianceUI.dishdrawer;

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
import com.talbeza.connect.applianceUI.oven.OvenNestWebViewActivity;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.NestDescriptionViewAdapter;
import com.talbeza.connect.viewUtility.NestDescriptionViewItem;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

public class DishDrawerNestFragment extends AnalyticsFragmentV4 {

    /**
     * Note shown when the user tries to turn on a feature that the selected structure does not
     * allow; it is kept in a field so its OK handler can dismiss it.
     */
    private FpPopupWithOneButton protectNotePopup;
    @BindView(R.id.button_nest_structure_next)
    Button buttonNextNestStructure;
    /**
     * Set by loadUserFeatureList and loadStructures when their responses arrive.
     * updateStructureSelection goes on only when both are true and then clears them, so the two
     * parallel loads started by checkActivation meet there, whichever finishes last.
     */
    private boolean userDataLoaded;
    private boolean structuresLoaded;
    /**
     * Set by the back button so updateStructureSelection runs with only the user data reloaded and
     * always ends on the structure screen; it is cleared once that method has run.
     */
    private boolean returningToStructure;

    @BindView(R.id.layout_nest_control)
    LinearLayout layoutControl;
    @BindView(R.id.layout_nest_control_content)
    LinearLayout layoutControlContent;
    @BindView(R.id.layout_nest_signin)
    LinearLayout layoutSignIn;
    @BindView(R.id.layout_nest_structure)
    LinearLayout layoutStructure;
    @BindView(R.id.netsDescriptionList)
    ListView nestFeatureDescriptionListView;
    @BindView(R.id.oven_nest_structure_picker)
    NumberPicker numberPickerNestStructure;
    @BindView(R.id.nest_structure_text)
    TextView textNestStructure;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder = null;
    /**
     * Created for each waiting popup; removing timeoutRunnable from it in dismissWaitingPopup
     * cancels the timeout.
     */
    private Handler timeoutHandler = null;
    private PopupForWaiting waitingPopup = null;
    private FpPopupWithOneButton errorPopup = null;
    /**
     * Latest feature list for this appliance. applyTextStatuses, resetItemStatuses,
     * updateStructureSelection and populateFeatureList all read it, so each of them needs a
     * completed loadUserFeatureList first.
     */
    private NestUserDataList userDataList = null;
    /**
     * Key into structureMap for the structure in use. It is taken from the user data's "structure"
     * item or from the picker, and postSelectedStructure sends it.
     */
    public String structureId = "";
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Built in loadStructures: each structure's "structureId" value maps to all of that
     * structure's key/value pairs, including "structureName" and entries keyed by feature name
     * whose "true" value lets that feature be switched without a note.
     */
    private HashMap<String,Map<String,String>> structureMap = null;
    /**
     * Kept so the revert code in the protect-note popups can put the listener back on the adapter
     * after changing a switch from code.
     */
    NestDescriptionViewAdapter.ClickSwitchItem clickSwitchListener = null;
    private NestTextList textList = null;
    /**
     * Stops applyTextStatuses from running again until a new structure is posted;
     * postSelectedStructure clears it.
     */
    private boolean textStatusesApplied = false;
    /**
     * Starts as "RESET" so the first call of onResume runs the activation check. onResume compares
     * against the same literals that showScreen assigns.
     */
    private String currentScreen = "RESET";

    /**
     * Fires when a waiting popup is still shown after the timeout, and turns the load into the
     * error popup.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            showErrorPopup();
        }
    };

    /**
     * Clearing subscriptions ends every running request, so a late response cannot replace the
     * error with another screen. Pressing OK dismisses the popup and, when the host is
     * DishDrawerMainActivity, calls its onApplianceMenuAction with 0.
     */
    private void showErrorPopup() {
        dismissWaitingPopup();
        dismissErrorPopup();
        subscriptions.clear();
        errorPopup = new FpPopupWithOneButton(getActivity(), R.string.popup_oops, RegionHelper.getResourceId(getActivity(), "string", "popup_error_somethingwentwrong"), R.string.popup_button_OK, false);
        Button btnOK = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorPopup.dismiss();
                if (getActivity() instanceof DishDrawerMainActivity) {
                    ((DishDrawerMainActivity)getActivity()).onApplianceMenuAction(0);
                }
            }
        });
        errorPopup.show();
    }

    /**
     * Replaces any earlier waiting or error popup, so only one popup is shown and only one timeout
     * is pending.
     */
    private void showWaitingPopup() {
        dismissWaitingPopup();
        dismissErrorPopup();
        waitingPopup = new PopupForWaiting(getActivity(), getString(R.string.popup_please_wait), getString(R.string.loading_information));
        waitingPopup.show();

        // Add a timeout for the progress
        timeoutHandler = new Handler();
        // 30000 ms, so a load that has not reached dismissWaitingPopup within 30 seconds ends in
        // the error popup.
        timeoutHandler.postDelayed(timeoutRunnable, 30000);
    }

    /**
     * Posts the selected structure's feature defaults once. For every key in the structure's value
     * map that matches a feature text name, a "status" post carrying that feature's defaultvalue
     * is sent. It needs userDataList, textList and a structureMap entry for structureId, and is
     * called from loadNestFeatureText after textList is set.
     */
    private void applyTextStatuses(){

        // Nothing to apply when the user data already holds more than one item
        if(userDataList.items.size() > 1 || textStatusesApplied) {
            return;
        }
        textStatusesApplied = true;

        // Read what we want to set
        for(Map.Entry<String,String> pair : structureMap.get(structureId).entrySet()) {

            // Only when the feature text has been loaded
            if(textList != null) {

                // Loop through all the possible text data that we can post
                for(NestTextItem item : textList.items) {

                    // Watch for a specific option and set it
                    if(pair.getKey().equals(item.name)) {
                        // Each matching feature goes out on its own request; these posts run
                        // alongside the reload started below and are not waited for.
                        NestData data = new NestData("status",item.defaultvalue);
                        NestPostData updatePost = buildPostData(item.name,data);
                        postFeature(updatePost);
                    }
                }
            }
        }

        // This restarts the whole load, which eventually comes back into this method, so the
        // guard at the top ends that cycle.
        checkActivation();
    }

    /**
     * Called by the Next button before the new structure is posted, so features switched on for
     * the old structure are turned off. Each post is a separate request that is not waited for,
     * and a failing one shows the error popup.
     */
    private void resetItemStatuses(){

        // Post a false status for every item except the structure info
        for(NestItems item : userDataList.items) {

            // Post only that isn't the structure
            if(!item.name.equals("structure")) {
                NestData data = new NestData("status", "false");
                NestPostData updatePost = buildPostData(item.name, data);
                postFeature(updatePost);
            }
        }
    }

    /**
     * Emits the token cached in GlobalConfig.legacyConfig or, when that is empty, a freshly
     * fetched one; every request in this class starts from it.
     */
    private Observable<String> getAccessTokenOrFetch() {
        return cachedAccessToken().
                flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String accessToken) {
                        if(accessToken.isEmpty())
                            return fetchAccessToken();
                        else
                            return Observable.just(accessToken);
                    }
                });
    }

    /**
     * Shows the waiting popup and starts the load chain. A true answer starts the feature-list and
     * structure loads at the same time, and updateStructureSelection is where they meet.
     */
    private void checkActivation() {
        showWaitingPopup();
        // Any error from the query made with the cached token is retried once, with a newly
        // fetched token, through onErrorResumeNext. The fallback is built now, but because it is
        // made with Observable.create it sends nothing until an error subscribes to it. A failure
        // in the retry reaches onError.
        Subscription activationSub = getAccessTokenOrFetch()
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String accessToken) {
                        return queryActivationStatus(accessToken);
                    }
                })
                .onErrorResumeNext(fetchAccessToken().flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        return queryActivationStatus(s);
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorPopup();
                    }

                    @Override
                    public void onNext(Boolean nestActive) {
                        if (nestActive) {
                            loadUserFeatureList(true);
                            loadStructures();
                        } else {
                            // False comes from an empty items list or a stored value other than
                            // "true"; the popup is dismissed here because no further load follows.
                            showScreen("SIGN_IN");
                            dismissWaitingPopup();
                        }
                    }
                });

        subscriptions.add(activationSub);
    }

    /**
     * Fetches the feature texts, then stores them, applies the structure defaults, builds the
     * switch list and shows the control screen, in that order. The token stage only makes sure a
     * token is cached, because the text request itself takes the fixed argument "oven".
     */
    private void loadNestFeatureText(){

        Subscription activationSub = getAccessTokenOrFetch()
                .flatMap(new Func1<String, Observable<NestTextList>>() {
                    @Override
                    public Observable<NestTextList> call(String accessToken) {
                        return HttpManager.getInstance().getNestFeatureText("oven");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NestTextList>() {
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
                        DishDrawerNestFragment.this.textList = textList;
                        applyTextStatuses();
                        populateFeatureList(textList);
                        showScreen("NEST_CONTROL");
                    }
                });

        subscriptions.add(activationSub);
    }

    private void loadStructures(){

        Subscription activationSub = getAccessTokenOrFetch()
                .flatMap(new Func1<String, Observable<NestStructures>>() {
                    @Override
                    public Observable<NestStructures> call(String accessToken) {
                        return HttpManager.getInstance().getNestStructures(accessToken);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NestStructures>() {
                    @Override
                    public void onCompleted() {
                        dismissWaitingPopup();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorPopup();
                    }

                    @Override
                    public void onNext(NestStructures nestStructures) {
                        // Rebuilt from scratch on each response. Example: a structure whose data
                        // holds structureId=s1 and structureName=Home becomes the entry s1 ->
                        // {structureId=s1, structureName=Home}.
                        structureMap = new HashMap<>();
                        HashMap<String,String> structureValues;
                        for (NestItems structure : nestStructures.items) {
                            structureValues = new HashMap<>();
                            for(NestData data : structure.data){
                                structureValues.put(data.getKey(),data.getValue());
                            }
                            // Keyed by the structure's own "structureId" value; when two
                            // structures share an id, only the later one is kept.
                            structureMap.put(structureValues.get("structureId"),structureValues);

                        }
                        populateStructurePicker(structureMap);
                        structuresLoaded = true;
                        updateStructureSelection();
                    }

                });

        subscriptions.add(activationSub);
    }

    /**
     * Runs the OAuth request on the subscribing thread, which is io here. On HTTP 200 it stores
     * "token_type access_token" in GlobalConfig.legacyConfig and the id_token in
     * GlobalConfig.pendingToken, then emits the combined string. A JSON problem clears both fields
     * and errors with ERROR_PARSING_GETOKEN; any other status errors with the status number as the
     * message.
     */
    private Observable<String> fetchAccessToken() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriberStr) {
                HttpsOAuthConnect refreshConnect = new HttpsOAuthConnect(getActivity().getApplicationContext());
                ResponseData response = refreshConnect.requestIdToken();

                int status = response.getStatus();
                if(status == 200) {
                    try {
                        JSONObject token = new JSONObject(response.getData());

                        String tokenType = token.getString("token_type");
                        String accessToken = token.getString("access_token");
                        String refreshToken = token.getString("id_token");

                        GlobalConfig.legacyConfig = tokenType + " " + accessToken;
                        GlobalConfig.pendingToken = refreshToken;
                        subscriberStr.onNext(GlobalConfig.legacyConfig);
                        subscriberStr.onCompleted();
                    } catch (Exception e) {
                        GlobalConfig.legacyConfig = "";
                        GlobalConfig.pendingToken = "";
                        subscriberStr.onError(new Throwable("ERROR_PARSING_GETOKEN"));
                    }
                } else {
                    subscriberStr.onError(new Throwable(Integer.toString(status)));
                }
            }
        });
    }

    /**
     * Observable.just takes the value of GlobalConfig.legacyConfig when this method is called, not
     * when the observable is subscribed.
     */
    private Observable<String> cachedAccessToken() {
        return Observable.just(GlobalConfig.legacyConfig);
    }

    /**
     * Sends the chosen structure as the "structure" item. On success it clears textStatusesApplied
     * and reloads the feature list with updateStructure false, so the chain goes straight to
     * loadNestFeatureText and applies the new structure's defaults.
     */
    private void postSelectedStructure(){

        NestData data = new NestData("structureId", structureId);
        final NestPostData postData = buildPostData("structure",data);

        Subscription activationSub = getAccessTokenOrFetch()
                .flatMap(new Func1<String, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(String accessToken) {
                        return HttpManager.getInstance().postNestUserFeature(accessToken, postData);
                    }
                })
                .subscribeOn(Schedulers.io())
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
                        textStatusesApplied = false;
                        loadUserFeatureList(false);
                    }
                });

        subscriptions.add(activationSub);
    }

    private void dismissErrorPopup() {
        if (errorPopup != null) {
            errorPopup.dismiss();
            errorPopup = null;
        }
    }

    /**
     * Skips whatever is already gone. It also cancels the pending timeout, so the error popup
     * cannot appear after a load has finished.
     */
    private void dismissWaitingPopup() {
        // Dismiss any existing popup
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
     * Meeting point of the two loads. structureId becomes the value of the last data entry in the
     * user data's "structure" item, or keeps its old value if there is none. A known id with no
     * back press goes on to the feature text; an unknown id, or a back press, shows the structure
     * picker with the structure's name or a dash.
     */
    private void updateStructureSelection() {
        // Example: after checkActivation, if the structures arrive first, only structuresLoaded is
        // true and nothing happens; the feature-list response then sets userDataLoaded and this
        // block runs.
        if((structuresLoaded && userDataLoaded) || returningToStructure) {
            for (NestItems structure : userDataList.items) {
                for (NestData data : structure.data) {
                    if (structure.name.equals("structure")) {
                        structureId = data.getValue();
                    }
                }
            }
            // Cleared here so a later single response cannot pass the gate on its own.
            structuresLoaded = false;
            userDataLoaded = false;

            if (structureMap.containsKey(structureId)) {
                textNestStructure.setText(structureMap.get(structureId).get("structureName"));
            } else {
                textNestStructure.setText(R.string.dash);
            }

            if(structureMap.containsKey(structureId) && !returningToStructure) {
                loadNestFeatureText();
            } else {
                showScreen("NEST_STRUCTURE");
                dismissWaitingPopup();
            }

            returningToStructure = false;
        }
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * Clearing the subscriptions drops any response that would otherwise change views or popups
     * while paused; onResume starts loading again when needed.
     */
    @Override
    public void onPause() {
        subscriptions.clear();
        dismissWaitingPopup();
        dismissErrorPopup();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-check the activation unless the sign-in or structure screen is shown
        if(currentScreen == "NEST_CONTROL" || currentScreen == "RESET") {
            showScreen("RESET");
            checkActivation();
        }
    }

    /**
     * Fetches the appliance's feature items. With updateStructure true the result goes to
     * updateStructureSelection (activation and back button); with false it goes straight to
     * loadNestFeatureText (after a structure is posted).
     */
    public void loadUserFeatureList(final boolean updateStructure) {
        Subscription activationSub = getAccessTokenOrFetch()
                .flatMap(new Func1<String, Observable<NestUserDataList>>() {
                    @Override
                    public Observable<NestUserDataList> call(String accessToken) {
                        Intent i = getActivity().getIntent();
                        String selectedCbJid = i.getStringExtra("SelectedJid");
                        // The first 12 characters of the SelectedJid extra, upper-cased, which is
                        // the same value buildPostData sends as the appliance id. The extra must
                        // be present and at least 12 characters long, or substring throws.
                        String userId = selectedCbJid.substring(0, 12).toUpperCase();
                        return HttpManager.getInstance().getNestUserFeatureList(accessToken, userId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NestUserDataList>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorPopup();
                    }

                    @Override
                    public void onNext(NestUserDataList nestUserDataList) {
                        DishDrawerNestFragment.this.userDataList = nestUserDataList;
                        userDataLoaded = true;
                        // Walks the returned items; nothing is done with them
                        for (NestItems item : nestUserDataList.items) {
                            for (NestData data : item.data) {
                            }
                        }
                        if(updateStructure) {
                            updateStructureSelection();
                        } else {
                            loadNestFeatureText();
                        }
                    }
                });

        subscriptions.add(activationSub);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View relativeLayoutNest = inflater.inflate(R.layout.fragment_oven_nest, container, false);
        unbinder = ButterKnife.bind(this, relativeLayoutNest);

        getActivity().setTitle(R.string.works_with_nest_);

        return relativeLayoutNest;
    }

    @OnClick(R.id.nest_structure_back)
    public void onNestStructureBackClicked(){
        // Reloads only the user data; returningToStructure lets updateStructureSelection run
        // without a new structure load and end on the picker.
        showWaitingPopup();
        returningToStructure = true;
        loadUserFeatureList(true);
    }

    @OnClick(R.id.button_nest_structure_next)
    public void onNestStructureNextClicked(){
        // The reset posts are sent before the selection is read, and they are not undone if
        // reading the selection fails.
        showWaitingPopup();

        // Reset every feature status before switching structure
        resetItemStatuses();

        // Any failure while reading the selection shows the error popup
        try {
            int itemId = numberPickerNestStructure.getValue();
            // getValue is an index into the displayed names, which populateStructurePicker set in
            // structureMap's iteration order. Example: displayed names [Home, Cabin] and value 1
            // give Cabin.
            String curSelItem = numberPickerNestStructure.getDisplayedValues()[itemId];

            // Matches by name, so when two structures share a name the last one in iteration order
            // wins; when none matches, structureId keeps its old value.
            for(Map.Entry<String,Map<String,String>> pair : structureMap.entrySet()) {
                if (pair.getValue().get("structureName").equals(curSelItem)) {
                    structureId = pair.getKey();
                }
            }

            postSelectedStructure();
            // Shown straight away, before postSelectedStructure's response arrives.
            textNestStructure.setText(curSelItem);
        } catch (Exception e) {
            showErrorPopup();
        }
    }

    @OnClick(R.id.button_nest_sign_in)
    public void onSignInClicked(){
        // getIntent returns the host activity's own intent, so setClass changes that object too;
        // the web view activity receives the same extras, including SelectedJid.
        Intent intent = getActivity().getIntent();
        intent.setClass(getActivity().getApplicationContext(), OvenNestWebViewActivity.class);
        startActivity(intent);
    }

    /**
     * Asks the API host for the activation status with the given token, on the subscribing thread.
     * HTTP 200 with an empty "items" array emits false. Otherwise the "value" of the first data
     * entry of the first item goes through Boolean.parseBoolean, so only "true" in any case gives
     * true. Malformed JSON errors with ERROR_PARSING_NEST_ACTIVATION, and other statuses error
     * with the status number.
     */
    private Observable<Boolean> queryActivationStatus(final String accessToken) {

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriberStr) {
                HttpsThirdPartyConnect thirdPartyControl = new HttpsThirdPartyConnect(GlobalConfig.getApiHost());
                ResponseData response = thirdPartyControl.getNestActivationStatus(accessToken);

                int status = response.getStatus();
                if (status == 200) {
                    try {
                        JSONObject nestStatu = new JSONObject(response.getData());
                        JSONArray itemArray = nestStatu.getJSONArray("items");

                        if (itemArray.length() == 0) {
                            subscriberStr.onNext(false);
                        } else {
                            JSONObject item = itemArray.getJSONObject(0);
                            JSONObject data = item.getJSONArray("data").getJSONObject(0);
                            String isActive = data.getString("value");
                            subscriberStr.onNext(Boolean.parseBoolean(isActive));
                        }
                        subscriberStr.onCompleted();
                    } catch (Exception ex) {
                        subscriberStr.onError(new Throwable("ERROR_PARSING_NEST_ACTIVATION"));
                    }
                } else {
                    subscriberStr.onError(new Throwable(Integer.toString(status)));
                }
            }
        });
    }

    /**
     * Hides all three layouts first, so at most one is visible. Any other name, such as "RESET",
     * leaves them all hidden and records RESET, which onResume treats as needing a reload.
     */
    private void showScreen(String screen) {
        layoutSignIn.setVisibility(View.GONE);
        layoutControl.setVisibility(View.GONE);
        layoutStructure.setVisibility(View.GONE);

        switch (screen) {
            case "SIGN_IN":
                currentScreen = "SIGN_IN";
                layoutSignIn.setVisibility(View.VISIBLE);
                break;
            case "NEST_CONTROL":
                currentScreen = "NEST_CONTROL";
                layoutControl.setVisibility(View.VISIBLE);
                break;
            case "NEST_STRUCTURE":
                currentScreen = "NEST_STRUCTURE";
                layoutStructure.setVisibility(View.VISIBLE);
                break;
            default:
                currentScreen = "RESET";
                break;
        }
    }

    /**
     * Posts one feature item without waiting on the result. Success does nothing; failure shows
     * the error popup, which also clears every other running request.
     */
    private void postFeature(final NestPostData data){
        Subscription activationSub = getAccessTokenOrFetch()
                .flatMap(new Func1<String, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(String accessToken) {
                        return HttpManager.getInstance().postNestUserFeature(accessToken, data);
                    }
                })
                .subscribeOn(Schedulers.io())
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

        subscriptions.add(activationSub);
    }

    /**
     * Names follow HashMap iteration order, not any sorting. Example: two structures give min 0,
     * max 1 and both names; wrap is off, so the wheel stops at either end.
     */
    private void populateStructurePicker(Map<String, Map<String, String>> structuresMap){
        // Populate the numberpicker
        List<String> nestStructures = new ArrayList<>();
        for(Map.Entry<String,Map<String,String>> pair : structuresMap.entrySet()){
            nestStructures.add(pair.getValue().get("structureName"));
        }

        String[] strNestStructures = new String[nestStructures.size()];
        strNestStructures = nestStructures.toArray(strNestStructures);

        numberPickerNestStructure.setMinValue(0);
        numberPickerNestStructure.setMaxValue(nestStructures.size()-1);
        numberPickerNestStructure.setDisplayedValues(strNestStructures);
        numberPickerNestStructure.setWrapSelectorWheel(false);
    }

    /**
     * Confirmation before turning off a protected feature. Yes records the new state on the item
     * and posts it; No puts the switch back without posting.
     */
    private void showProtectNoteDialog(final CompoundButton button, final NestDescriptionViewItem viewItem, final NestDescriptionViewAdapter adapter, final boolean checked){
        MaterialDialog.ButtonCallback pauseCookingCallback = new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                viewItem.checked = checked;
                NestData data = new NestData("status", Boolean.toString(viewItem.checked));
                NestPostData postData = buildPostData(viewItem.detail,data);
                postFeature(postData);
            }
            @Override
            public void onNegative(MaterialDialog dialog) {
                // Revert the switch without triggering the listener
                adapter.clickListener = null;
                button.setChecked(!checked);
                adapter.clickListener = clickSwitchListener;
            }
        };

        PopupWithTwoButton pauseDialog = new PopupWithTwoButton(
                getActivity(),
                R.string.oven_nest_structure_protect_note_off,
                R.string.oven_nest_button_yes,
                R.string.oven_nest_button_no,
                pauseCookingCallback);
        pauseDialog.show();
    }

    /**
     * Turning on a protected feature is not allowed: the note has only an OK button, which puts
     * the switch back without posting.
     */
    private void showProtectNotePopup(final CompoundButton button, final NestDescriptionViewAdapter adapter, final boolean checked) {
        protectNotePopup = new FpPopupWithOneButton(getActivity(), R.string.oven_nest_structure_protect_note, R.string.popup_button_OK, false);
        Button btnOK = (Button) protectNotePopup.findViewById(R.id.fp_dialog_btn_positive);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                protectNotePopup.dismiss();
                // Revert the switch without triggering the listener
                adapter.clickListener = null;
                button.setChecked(!checked);
                adapter.clickListener = clickSwitchListener;
            }
        });
        protectNotePopup.show();
    }

    /**
     * Builds the switch list from the feature texts. Only features that have a status in the user
     * data are shown, and a switch is checked when that status is "true" in any case. The listener
     * decides, for each switch change, whether to post it or to ask first.
     */
    private void populateFeatureList(NestTextList textData) {
        final NestDescriptionViewAdapter adapter = new NestDescriptionViewAdapter();

        clickSwitchListener = new NestDescriptionViewAdapter.ClickSwitchItem() {
            @Override
            public void onSwitchChanged(CompoundButton compoundButton, final boolean checked, NestDescriptionViewItem item) {
                final NestDescriptionViewItem viewItem = item;
                final CompoundButton button = compoundButton;
                // Looks up this feature in the current structure's values: "true" posts the change
                // at once, any other value goes through a protect note, and a missing entry shows
                // the error popup. When structureId has no entry at all, nothing happens and the
                // switch keeps its new position.
                Map<String, String> structMap = structureMap.get(structureId);

                if (structMap != null) {
                    if (viewItem != null && structMap.get(viewItem.detail) != null) {
                        if (structMap.get(viewItem.detail).equalsIgnoreCase("true")) {
                            viewItem.checked = checked;
                            NestData data = new NestData("status", Boolean.toString(viewItem.checked));
                            NestPostData postData = buildPostData(viewItem.detail, data);
                            postFeature(postData);
                        } else {
                            if (!checked) {
                                showProtectNoteDialog(button, viewItem, adapter, checked);
                            } else {
                                showProtectNotePopup(button, adapter, checked);
                            }
                        }
                    } else {
                        showErrorPopup();
                    }
                }
            }
        };

        adapter.clickListener = clickSwitchListener;

        // Map the user data so we can look up the current status from the user record
        Map<String, String> userDataMap = new HashMap<>();
        for(NestItems nestItem : userDataList.items){
            for(NestData data : nestItem.data){
                // When an item has several status entries, the last one wins.
                if(data.getKey().equalsIgnoreCase("status")){
                    userDataMap.put(nestItem.name,data.getValue());
                }
            }
        }

        // Populate the list with the feature text, checked from the user record
        for (NestTextItem item : textData.items) {
            if (userDataMap.containsKey(item.name)){
                boolean checkedStatus = userDataMap.get(item.name).equalsIgnoreCase("true");
                adapter.addItem(checkedStatus, item.title, item.description, item.name);
            }
        }

        nestFeatureDescriptionListView.setAdapter(adapter);
        nestFeatureDescriptionListView.invalidate();
    }

    /**
     * Builds the body that every post uses: appliance id and user id from SelectedJid, the item
     * name, and one data entry.
     */
    private NestPostData buildPostData(String name, NestData data){
        Intent i = getActivity().getIntent();
        String cloudbrainedJID = i.getStringExtra("SelectedJid");
        int sindex = cloudbrainedJID.indexOf("_");
        int eindex = cloudbrainedJID.indexOf("@");
        // userId is the text after the first "_" up to the first "@", or up to the end when the
        // "@" is missing or comes before the "_". Example: "0123456789ab_u42@h" gives sindex 12,
        // eindex 16 and userId "u42", with applianceId "0123456789AB". Without an "@", eindex is
        // -1, so everything after the "_" is taken.
        String userId = cloudbrainedJID.substring(sindex + 1, sindex >= eindex ? cloudbrainedJID.length() : eindex);
        String applianceId = cloudbrainedJID.substring(0,12).toUpperCase();

        NestPostData jsonPostData = new NestPostData();
        jsonPostData.setApplianceId(applianceId);
        jsonPostData.setUserId(userId);
        jsonPostData.setName(name);
        jsonPostData.getData().add(data);

        return jsonPostData;
    }
}
