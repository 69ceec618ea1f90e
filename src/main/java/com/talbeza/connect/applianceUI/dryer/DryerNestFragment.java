/*
 * Drives the dryer's Nest screen through three panels: sign-in, structure picker and feature
 * switches. Each resume on the control or reset screen starts checkNestActivation, which obtains a
 * session token and asks whether Nest is activated. If it is, loadUserFeatures and loadStructures
 * run side by side, and updateStructureDisplay waits until both have reported before choosing the
 * picker or the feature list. All requests are RxJava chains that do network work on the io
 * scheduler, deliver results on the main thread, and share one CompositeSubscription. A waiting
 * popup with a 30-second timeout covers each stage, and any failure clears every pending request
 * and shows one error popup.
 */
package com.talbeza.connect.applianceUI.dryer;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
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

public class DryerNestFragment extends AnalyticsFragmentV4 {
    @BindView(R.id.dryer_nest_numberPickerNestStructure) NumberPicker numberPickerNestStructure;
    @BindView(R.id.dryer_nest_textNestStructure) TextView textNestStructure;
    @BindView(R.id.dryer_nest_structure_layout) LinearLayout layoutStructure;
    @BindView(R.id.dryer_nest_control_layout) LinearLayout layoutControl;
    @BindView(R.id.dryer_nest_sign_in_layout) LinearLayout layoutSignIn;
    @BindView(R.id.dryer_nest_list_parent) LinearLayout layoutControlContent;
    @BindView(R.id.dryer_nest_listview) ListView nestFeatureDescriptionListView;
    @BindView(R.id.dryer_nest_button_select_structure_next) Button buttonNextNestStructure;

    private Unbinder unbinder = null;
    /**
     * Created anew by every showWaitingPopup call and nulled by dismissWaitingPopup, so at most
     * one timeout is pending at a time.
     */
    private Handler timeoutHandler = null;
    private PopupForWaiting waitingPopup = null;
    private FpPopupWithOneButton errorPopup = null;

    /**
     * Set by the two parallel loads and reset together in updateStructureDisplay, so the next
     * display pass again needs both loads to complete.
     */
    private boolean structuresLoaded;
    private boolean userDataLoaded;
    /**
     * When true, updateStructureDisplay runs without waiting for structures and always shows the
     * picker; it is cleared at the end of that pass.
     */
    private boolean changingStructure;

    /**
     * Latest user feature list from the server, holding one item per feature plus an item named
     * "structure" whose data value is the chosen structure id.
     */
    private NestUserDataList userDataList = null;
    /**
     * Guards applyDefaultStatuses so defaults go out at most once for this fragment instance, even
     * though that method restarts the whole load flow.
     */
    private boolean defaultsPosted = false;

    /**
     * Key into structureMap, filled either from the server's "structure" item or from the picker
     * selection.
     */
    public String selectedStructureId = "";
    /**
     * clear() is used rather than unsubscribe(), so the same composite keeps accepting new
     * requests after a pause or an error.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Maps a structure id to that structure's key/value data, including "structureId",
     * "structureName" and per-feature entries that onSwitchChanged compares with "true".
     */
    private HashMap<String, Map<String, String>> structureMap =null;
    private FpPopupWithOneButton protectNotePopup;
    /**
     * Kept in a field so the protect popups can detach the adapter's listener while they reset a
     * switch and then reattach this same instance.
     */
    NestDescriptionViewAdapter.ClickSwitchItem switchListener= null;
    private NestTextList featureText =null;
    /**
     * One of "RESET", "SIGN_IN", "NEST_CONTROL" or "NEST_STRUCTURE", written only by showScreen
     * and read in onResume.
     */
    private String currentScreen ="RESET";

    /**
     * Reloads the user features with changingStructure set, so updateStructureDisplay shows the
     * structure picker even when a valid structure is already selected.
     */
    @OnClick(R.id.nest_structure_back)
    public void onNestStructureBackClicked() {
        showWaitingPopup();
        changingStructure=true;
        loadUserFeatures(true);
    }

    /**
     * Switches every feature off, stores the picked structure on the server, then
     * postStructureSelection reloads features and text for the new structure.
     */
    @OnClick(R.id.button_nest_structure_next)
    public void onNestStructureNextClicked() {
        showWaitingPopup();
        setAllStatusesOff();
        try {
            // The picker's value is an index into the names set by populateStructurePicker, so the
            // id is found by matching the name rather than by position. With duplicate names, the
            // last match in HashMap iteration order wins.
            String selectedStructure = numberPickerNestStructure.getDisplayedValues()[numberPickerNestStructure.getValue()];
            for (Map.Entry<String, Map<String, String>> entry : structureMap.entrySet()) {
                if (entry.getValue().get("structureName").equals(selectedStructure)) {
                    selectedStructureId = entry.getKey();
                }
            }
            // The post runs asynchronously, so the label below is updated before the server has
            // answered.
            postStructureSelection();
            textNestStructure.setText(selectedStructure);
        } catch (Exception e) {
            // Any exception in this block, for example from a missing map or picker values, ends
            // in the error popup.
            showErrorPopup();
        }

    }

    @OnClick(R.id.button_nest_sign_in)
    public void onSignInClicked() {
        // Reuses the hosting activity's intent so its extras, such as "SelectedJid", travel to the
        // web view activity.
        Intent intent = getActivity().getIntent();
        intent.setClass(getActivity().getApplicationContext(), DryerNestWebViewActivity.class);
        startActivity(intent);
    }

    /**
     * Posted by showWaitingPopup after 30000 ms and removed by dismissWaitingPopup. If it fires,
     * the load is treated as failed and pending requests are dropped.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            showErrorPopup();
        }
    };

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
                  android.os.Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dryer_nest, container, false);
        unbinder = ButterKnife.bind(this, view);
        getActivity().setTitle(R.string.works_with_nest_);
        return view;
    }

    /**
     * Any request's onError and the waiting timeout both end here, so one failure cancels all
     * requests still in flight.
     */
    private void showErrorPopup()
    {
        // dismiss the old waiting pop ups and error popup
        dismissWaitingPopup();
        dismissErrorPopup();
        // unsubscribe any incomplete observable
        subscriptions.clear();
        errorPopup = new FpPopupWithOneButton(getActivity(), R.string.popup_oops
                , RegionHelper.getResourceId(getActivity(), "string", "popup_error_somethingwentwrong")
                , R.string.popup_button_OK, false);
        Button posBtn = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                errorPopup.dismiss();

                // Only a DryerMainActivity host is told to change its menu; any other host simply
                // keeps the fragment after the popup closes.
                if(getActivity() instanceof DryerMainActivity)
                    ((DryerMainActivity)getActivity()).onApplianceMenuAction(0);
            }
        });
        errorPopup.show();
    }

    /**
     * Replaces any visible waiting or error popup and restarts the 30-second timeout, so
     * consecutive stages each get a full timeout window.
     */
    private void showWaitingPopup()
    {
        dismissWaitingPopup();
        dismissErrorPopup();
        waitingPopup = new PopupForWaiting(getActivity(),getString(R.string.popup_please_wait)
                ,getString(R.string.loading_information));
        waitingPopup.show();

        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(timeoutRunnable, 30000);
    }

    /**
     * Posts each feature's default status from the feature text, but only for features named in
     * the selected structure's map. It then restarts checkNestActivation so the screen is rebuilt
     * from the server's updated data.
     */
    private void applyDefaultStatuses()
    {
        // Defaults are posted only when the user data holds at most one item, and only once per
        // fragment. Once the server returns more items, later passes stop here.
        if(userDataList.items.size()>1 || defaultsPosted)
            return;
        defaultsPosted = true;
        // Entries like "structureId" and "structureName" match no feature text item, so only
        // feature keys produce posts.
        Map<String, String> defaultValue = structureMap.get(selectedStructureId);
        for (Map.Entry<String, String> entry : defaultValue.entrySet()) {
            if(featureText!=null) {
                for (NestTextItem items : featureText.items) {
                    if (entry.getKey().equals(items.name)) {
                        NestData data = new NestData("status", items.defaultvalue);
                        NestPostData dataJson = buildPostData(items.name, data);
                        sendPostData(dataJson);
                    }
                }
            }

        }
        // The restart reloads user data, and defaultsPosted stops this method from posting again
        // on the next pass.
        checkNestActivation();
    }

    private void setAllStatusesOff()   // turns off every feature except the structure entry
    {
        for(NestItems items : userDataList.items)
        {
            if(items.name.equals("structure"))
                continue;
            // Each post is an independent subscription, so these and the structure post in
            // onNestStructureNextClicked reach the server in no guaranteed order.
            NestData data = new NestData("status", "false");
            NestPostData dataJson = buildPostData(items.name, data);
            sendPostData(dataJson);
        }
    }

    /**
     * Uses the token cached in GlobalConfig.legacyConfig and fetches a new one only when that
     * string is empty.
     */
    private Observable<String> getActiveSessionToken() {
        return getStoredToken()
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String token) {
                        // getStoredToken reads legacyConfig when the chain is built, not when it
                        // is subscribed, so a token stored afterwards is not seen by this chain.
                        if (token.isEmpty()) {
                            return fetchAccessToken();
                        }
                        return Observable.just(token);
                    }
                });
    }

    /**
     * Activated: both loads start, and each hands off to updateStructureDisplay when done. Not
     * activated: the sign-in panel is shown.
     */
    private void checkNestActivation() {
        showWaitingPopup();
        Subscription subscription = getActiveSessionToken()
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String token) {
                        return fetchActivationStatus(token);
                    }
                })
                .onErrorResumeNext(fetchAccessToken()
                        .flatMap(new Func1<String, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(String token) {
                                return fetchActivationStatus(token);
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
                    public void onNext(Boolean activated) {
                        // The two loads run in parallel; their flags let updateStructureDisplay
                        // continue only after both have arrived.
                        if(activated) {
                            loadUserFeatures(true);
                            loadStructures();
                        }
                        else
                        {
                            showScreen("SIGN_IN");
                            dismissWaitingPopup();
                        }
                    }
                });
        subscriptions.add(subscription);
    }


    /**
     * The token is only used to obtain a session here; the text request itself is made for the
     * "Dryer" appliance type without it.
     */
    private void loadFeatureText() {
        Subscription subscription = getActiveSessionToken()
                .flatMap(new Func1<String, Observable<NestTextList>>() {
                    @Override
                    public Observable<NestTextList> call(String paramToken) {
                        return HttpManager.getInstance().getNestFeatureText("Dryer");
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
                    public void onNext(NestTextList nestTextList) {
                        featureText = nestTextList;
                        // Defaults are applied before the list is drawn. If they are posted,
                        // applyDefaultStatuses restarts the load and the list is rebuilt from the
                        // refreshed data.
                        applyDefaultStatuses();
                        populateFeatureList(nestTextList);
                        showScreen("NEST_CONTROL");
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Rebuilds structureMap from the server's structure list, refreshes the picker and marks
     * structures as loaded.
     */
    private void loadStructures() {

        Subscription subscription = getActiveSessionToken()
                .flatMap(new Func1<String, Observable<NestStructures>>() {
                    @Override
                    public Observable<NestStructures> call(String paramToken) {
                        return HttpManager.getInstance().getNestStructures(paramToken);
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
                        // A new map replaces the old one, so structures no longer returned by the
                        // server disappear.
                        structureMap = new HashMap<>();
                        for(NestItems items : nestStructures.items)
                        {
                            Map<String, String> singleStructureMap = new HashMap<>();
                            for(NestData data : items.data)
                            {
                                singleStructureMap.put(data.getKey(), data.getValue());
                            }
                            // Each structure is keyed by its own "structureId" data value, and a
                            // later duplicate key overwrites the earlier one.
                            structureMap.put(singleStructureMap.get("structureId"), singleStructureMap);
                        }

                        populateStructurePicker(structureMap);
                        structuresLoaded = true;

                        updateStructureDisplay();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Runs the OAuth request synchronously when subscribed, so it executes on whatever scheduler
     * the caller's chain subscribes on (io in this fragment).
     */
    private Observable<String> fetchAccessToken() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                HttpsOAuthConnect tpc = new HttpsOAuthConnect(getActivity().getApplicationContext());
                ResponseData responseData = tpc.requestIdToken();
                int httpStatus = responseData.getStatus();
                if(httpStatus == 200)
                {
                    try {
                        JSONObject jsonObject = new JSONObject(responseData.getData());
                        String tokenType = jsonObject.getString("token_type");
                        String accessToken = jsonObject.getString("access_token");
                        String idToken = jsonObject.getString("id_token");
                        // Stored as "<token_type> <access_token>", and this combined string is the
                        // token emitted to callers and passed to the Nest requests.
                        GlobalConfig.legacyConfig = tokenType + " " + accessToken;
                        GlobalConfig.pendingToken = idToken;

                        subscriber.onNext(GlobalConfig.legacyConfig);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        // Both globals are cleared on a parse failure, so the next
                        // getActiveSessionToken call fetches a new token instead of reusing a
                        // half-written one.
                        GlobalConfig.legacyConfig="";
                        GlobalConfig.pendingToken="";
                        subscriber.onError(new Throwable("ERROR_PARSING_GETOKEN"));
                    }
                }
                else
                    subscriber.onError(new Throwable(Integer.toString(httpStatus)));
            }
        });
    }

    private Observable<String> getStoredToken() {
        // Observable.just captures the value at call time; the value is not re-read on each
        // subscription.
        return Observable.just(GlobalConfig.legacyConfig);
    }

    /**
     * Works on a local copy and then nulls the field, so calling this when no error popup exists
     * does nothing.
     */
    private void dismissErrorPopup()
    {
        MaterialDialog popup = errorPopup;
        if (popup != null) {
            popup.dismiss();
            errorPopup = null;
        }
    }

    private void dismissWaitingPopup()
    {
        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }
        if (timeoutHandler != null) {
            // Removing the callback is what stops the timeout from showing an error after a stage
            // has already finished.
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler = null;
        }
    }

    /**
     * Unbinds the ButterKnife views; callbacks arriving after this point would reach unbound
     * views.
     */
    @Override
    public void onDestroyView(){
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {

        // Drops all in-flight requests so their results do not arrive while the fragment is
        // paused; onResume starts them again where needed.
        subscriptions.clear();
        dismissWaitingPopup();
        dismissErrorPopup();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the control and reset states reload on resume. The sign-in and structure-picker
        // panels are left as they were.
        if(currentScreen.equals("NEST_CONTROL") || currentScreen.equals("RESET")) {
            showScreen("RESET");
            checkNestActivation();
        }
    }

    /**
     * Saves selectedStructureId as the "structure" feature's "structureId" value, then loads the
     * user features with false so the feature text and list follow.
     */
    private void postStructureSelection()
    {
        NestData data = new NestData("structureId",selectedStructureId);
        final NestPostData dataJson= buildPostData("structure", data);
        Subscription subscription = getActiveSessionToken()
                .flatMap(new Func1<String, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(String token) {
                        return HttpManager.getInstance().postNestUserFeature(token, dataJson);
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
                    public void onNext(Object nestStructures) {
                        // Passing false makes loadUserFeatures continue to loadFeatureText instead
                        // of updateStructureDisplay.
                        loadUserFeatures(false);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * With true, the result feeds updateStructureDisplay (the initial load and going back to the
     * picker); with false, it goes straight to loadFeatureText after a structure post.
     */
    public void loadUserFeatures(final boolean fromStructureSelection) {
        Subscription subscription =getActiveSessionToken()
                .flatMap(new Func1<String, Observable<NestUserDataList>>() {
                    @Override
                    public Observable<NestUserDataList> call(String paramToken) {
                        Intent intent = getActivity().getIntent();
                        // The appliance id is the first 12 characters of "SelectedJid",
                        // upper-cased, matching what buildPostData sends. A shorter extra makes
                        // substring throw.
                        String selectedJid = intent.getStringExtra("SelectedJid").substring(0, 12).toUpperCase();
                        return HttpManager.getInstance().getNestUserFeatureList(paramToken, selectedJid);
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
                    public void onNext(NestUserDataList userFeatureList) {
                        userDataList = userFeatureList;
                        userDataLoaded = true;
                        for(NestItems items : userFeatureList.items)
                        {
                            for(NestData data : items.data)
                            {
                            }
                        }

                        if(fromStructureSelection)
                            updateStructureDisplay();
                        else
                            loadFeatureText();
                    }
                });
        subscriptions.add(subscription);
    }

    // Runs once both the structures and the user data are loaded, or when the user goes back to structure selection
    private void updateStructureDisplay()
    {
        // changingStructure bypasses the two-load gate, so going back works on the structures
        // already loaded earlier.
        if((structuresLoaded && userDataLoaded) || changingStructure) {
            for (NestItems items : userDataList.items) {
                for (NestData data : items.data) {
                    if (items.name.equals("structure")) {
                        // The id comes from the data of the item named "structure"; if several
                        // data entries exist, the last one wins. Without such an item, the
                        // previous id stays.
                        selectedStructureId = data.getValue();
                    }
                }
            }
            // Both flags are reset here, so a later single load cannot reach this block again on
            // its own.
            userDataLoaded=structuresLoaded=false;
            if(structureMap.containsKey(selectedStructureId))
                textNestStructure.setText(structureMap.get(selectedStructureId).get("structureName"));
            else
                textNestStructure.setText(R.string.dash);

            // An id unknown to structureMap, for example an empty one on first use, sends the user
            // to the picker; otherwise the feature text is loaded for the control screen.
            if(!structureMap.containsKey(selectedStructureId) || changingStructure) {
                showScreen("NEST_STRUCTURE");
                dismissWaitingPopup();
            }
            else
                loadFeatureText();
            changingStructure = false;
        }
    }

    /**
     * Reads activation from the first item's first data value: an empty "items" array gives false,
     * and a value of "TRUE" in any case gives true. Non-200 replies fail with the status code as
     * the message.
     */
    private Observable<Boolean> fetchActivationStatus(final String accessToken) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                HttpsThirdPartyConnect tpc = new HttpsThirdPartyConnect(GlobalConfig.getApiHost());
                ResponseData responseData = tpc.getNestActivationStatus(accessToken);
                int httpStatus = responseData.getStatus();
                if(httpStatus == 200)
                {
                    try {
                        JSONObject jsonObject = new JSONObject(responseData.getData());
                        JSONArray itemsArray = jsonObject.getJSONArray("items");
                        if(itemsArray.length()==0) {
                            subscriber.onNext(false);
                        }
                        else {
                            // A response with items but no "data" array or no "value" throws here,
                            // which is reported as a parse error.
                            JSONObject data = (itemsArray.getJSONObject(0));
                            JSONArray dataArray = data.getJSONArray("data");
                            JSONObject statusObj = dataArray.getJSONObject(0);
                            String status = statusObj.getString("value");
                            subscriber.onNext("true".equalsIgnoreCase(status));
                        }
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onError(new Throwable("ERROR_PARSING_NEST_ACTIVATION"));
                    }
                }
                else
                    subscriber.onError(new Throwable(Integer.toString(httpStatus)));
            }
        });
    }

    /**
     * Hides all three panels first, so at most one is visible. Any unknown name leaves all hidden
     * and records "RESET".
     */
    private void showScreen(String layoutName)
    {
        layoutSignIn.setVisibility(View.GONE);
        layoutControl.setVisibility(View.GONE);
        layoutStructure.setVisibility(View.GONE);
        switch(layoutName){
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
        }
    }

    /**
     * Fire-and-forget post of one feature change; the reply body is ignored and only a failure is
     * shown, through the error popup.
     */
    private void sendPostData(NestPostData dataJson){
        Subscription subscription =getActiveSessionToken()
                .flatMap(new Func1<String, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(String paramToken) {
                        return HttpManager.getInstance().postNestUserFeature(paramToken, dataJson);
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
                    public void onNext(Object nestDescriptionList) {

                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Picker order follows HashMap iteration. Since onNestStructureNextClicked maps the chosen
     * name back to its id, that order need not match the server's.
     */
    private void populateStructurePicker(Map<String, Map<String, String>> structureMap)
    {
        List<String> nestStructuresList = new ArrayList<>();
        for(Map.Entry<String, Map<String, String>> entry : structureMap.entrySet())
        {
            nestStructuresList.add(entry.getValue().get("structureName"));
        }
        String[] structureArray = nestStructuresList.toArray(new String[nestStructuresList.size()]);
        numberPickerNestStructure.setMinValue(0);
        // Indexes run from 0 to size - 1; for example, three structures give values 0..2 shown
        // with the three names.
        numberPickerNestStructure.setMaxValue(nestStructuresList.size() - 1);
        numberPickerNestStructure.setDisplayedValues(structureArray);
        numberPickerNestStructure.setWrapSelectorWheel(false);
    }

    /**
     * Asks for confirmation before turning off a feature that the structure does not allow to
     * change freely. Yes posts the new status; No flips the switch back.
     */
    private void showStructureProtectConfirm(CompoundButton button,NestDescriptionViewItem item,NestDescriptionViewAdapter adapter,boolean isChecked)
    {
        final CompoundButton finalButton = button;
        final boolean checked =isChecked;
        final NestDescriptionViewItem finalItem =item;
        final NestDescriptionViewAdapter finaladapter =adapter;

        PopupWithTwoButton WarningPopUp = null;
        MaterialDialog.ButtonCallback listener = new MaterialDialog.ButtonCallback(){
            @Override
            public void onPositive(MaterialDialog dialog){
                // Only a confirmed change updates the item and reaches the server; item.detail is
                // used as the feature name in the post.
                finalItem.checked = checked;
                NestData data1 = new NestData("status", Boolean.toString(checked));
                NestPostData dataJson1 = buildPostData(item.detail, data1);
                sendPostData(dataJson1);
            }

            @Override
            public void onNegative(MaterialDialog dialog){
                // The adapter's listener is removed while the switch is reset and switchListener
                // is put back afterwards, so the revert is not handled as a new user change.
                finaladapter.clickListener = null;
                finalButton.setChecked(!checked);
                finaladapter.clickListener = switchListener;
            }};
        WarningPopUp = new PopupWithTwoButton(getActivity(),R.string.dryer_nest_structure_protect_note_off,R.string.dryer_nest_button_yes,R.string.dryer_nest_button_no, listener);
        WarningPopUp.show();
    }

    /**
     * Shows a note when enabling a restricted feature. The OK button only restores the switch and
     * posts nothing to the server.
     */
    private void showStructureProtectNote(CompoundButton button,NestDescriptionViewAdapter adapter,boolean isChecked)
    {
        final CompoundButton finalButton = button;
        final NestDescriptionViewAdapter finaladapter =adapter;
        final boolean checked =isChecked;
        protectNotePopup = new FpPopupWithOneButton(getActivity(), R.string.dryer_nest_structure_protect_note
                ,R.string.popup_button_OK, false);
        Button posBtn = (Button) protectNotePopup.findViewById(R.id.fp_dialog_btn_positive);
        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                protectNotePopup.dismiss();
                finaladapter.clickListener = null;
                finalButton.setChecked(!checked);
                finaladapter.clickListener = switchListener;
            }
        });
        protectNotePopup.show();
    }
    /**
     * Builds the switch list from the feature text, showing each text item only if the user data
     * holds a status for it, checked when that status equals "true" in any case.
     */
    private void populateFeatureList(NestTextList listText) {
        final NestDescriptionViewAdapter adapter = new NestDescriptionViewAdapter();

        adapter.clickListener = switchListener = new NestDescriptionViewAdapter.ClickSwitchItem() {

            @Override
            public void onSwitchChanged(CompoundButton button,final boolean isChecked, final NestDescriptionViewItem item) {
                // Looked up at click time, so switches always act on the currently selected
                // structure.
                Map<String, String> singleStructureMap = structureMap.get(selectedStructureId);
                if(singleStructureMap!=null) {
                    if(  item != null && singleStructureMap.get(item.detail) != null ) {
                        // A "true" entry in the structure map lets the switch post directly; any
                        // other value routes turning off to the confirm popup and turning on to
                        // the note popup.
                        if (singleStructureMap.get(item.detail).equalsIgnoreCase("true")) {
                            item.checked = isChecked;
                            NestData data = new NestData("status", Boolean.toString(isChecked));
                            NestPostData dataJson = buildPostData(item.detail, data);
                            sendPostData(dataJson);
                        } else {
                            if(!isChecked)
                                showStructureProtectConfirm(button, item, adapter, isChecked);
                            else
                                showStructureProtectNote(button, adapter,isChecked);
                        }
                    }
                    else
                        showErrorPopup();
                }
            }
        };

        // Collects the "status" value of each user feature by feature name; for example, an item
        // "f1" with status "TRUE" makes f1's switch checked.
        Map<String,String> currentStatusList = new HashMap<String, String>();
        for(NestItems items : userDataList.items)
        {
            for(NestData data : items.data)
            {
                if(data.getKey().equalsIgnoreCase("status"))
                    currentStatusList.put(items.name,data.getValue());
            }
        }


        // Feature text items without a matching status are skipped, so the list shows only
        // features the server reports for this user.
        for(NestTextItem item : listText.items)
        {
            if(currentStatusList.containsKey(item.name))
            {
                adapter.addItem(currentStatusList.get(item.name).equalsIgnoreCase("true"),item.title,item.description,item.name);
            }
        }

        nestFeatureDescriptionListView.setAdapter(adapter);
        nestFeatureDescriptionListView.invalidate();
    }

   /**
    * Wraps one data entry into a post for this appliance and user, both taken from the
    * "SelectedJid" extra.
    */
   private NestPostData buildPostData(String postName,NestData nestData)
    {
        Intent intent = getActivity().getIntent();
        String selectedJid = intent.getStringExtra("SelectedJid");
        // The user id is the part between the first "_" and the first "@": "0a1b2c3d4e5f_u1@x"
        // gives start 13 and end 15, so "u1". With no "@" (end -1), it runs to the end of the
        // string, and with no "_", it starts at 0.
        int start = selectedJid.indexOf("_")+1;
        int end = selectedJid.indexOf("@");
        String jidWithoutReg = selectedJid.substring(start, start>end ? selectedJid.length() : end);
        // Same 12-character upper-cased prefix that loadUserFeatures sends, so posts and reads
        // target the same appliance.
        String applianceID = selectedJid.substring(0, 12).toUpperCase();
        NestPostData postData =new NestPostData();
        postData.setApplianceId(applianceID);
        postData.setUserId(jidWithoutReg);
        postData.setName(postName);
        postData.getData().add(nestData);
        return postData;
    }
}
