/*
 * Shows an appliance's notification settings as rows of switches and sends each change the user
 * makes back to the server. On view creation it fetches the notification list for the appliance
 * code and then the user's stored preferences. It copies matching preference values onto the
 * notifications' defaults, sorts and groups the notifications, and inflates one row per group into
 * the group layout. Every server call first gets a valid token and, on an HTTP 401, refreshes the
 * token and retries once; remaining failures go to a certificate or welcome screen by status code.
 * Rows with several values have a master switch kept in step with three check boxes, and each box
 * posts its own preference.
 */
package com.talbeza.connect.applianceUI.common;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.PreferenceItem;
import com.talbeza.commonframework.https.jsonstructure.notification.NotificationData;
import com.talbeza.commonframework.https.jsonstructure.notification.NotificationDataList;
import com.talbeza.commonframework.https.jsonstructure.schedule.PreferenceList;
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;
import com.talbeza.connect.viewUtility.PopupForWaiting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class NotificationFragment extends AnalyticsFragmentV4{
    /**
     * Bundle key under which newInstance stores the appliance type; onCreateView reads it back
     * from the arguments.
     */
    private static final String KEY_APPLIANCE_TYPE = "key_appliance_type";
    /**
     * Hex appliance type code such as "01" or "07"; it decides which rows are shown and is
     * converted to decimal for the notification request.
     */
    private String applianceType = "";

    private ProgressBar progressBar;
    /**
     * Container that receives one inflated row per notification group, in sorted order.
     */
    private LinearLayout groupLayout;

    /**
     * The one waiting popup currently open, or null when none is showing.
     */
    private PopupForWaiting waitingPopup = null;
    /**
     * Holds the two load subscriptions so onDestroyView can cancel them; preference posts are
     * never added here.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Set by the notification load and read by applyPreferences; its item list is later sorted in
     * place by populateList.
     */
    private NotificationDataList notificationDataList;
    /**
     * Set by the preference load; rows are built only when this and notificationDataList are both
     * non-null.
     */
    private PreferenceList preferenceList;
    /**
     * JID from the hosting activity's intent; postPreference strips the server address and the
     * "/wildcat" suffix from it to get the login id.
     */
    private String selectedJid = "";

    /**
     * Passes the appliance type through the fragment arguments, so it is restored along with the
     * fragment instead of living only in a field.
     */
    public static NotificationFragment newInstance(String applianceType) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putString(KEY_APPLIANCE_TYPE, applianceType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.notification_capital));

        // Arguments exist only when the fragment was built through newInstance; otherwise
        // applianceType keeps its empty default.
        if (getArguments() != null) {
            applianceType = getArguments().getString(KEY_APPLIANCE_TYPE);
            Log.d("Notification", "ApplicationType: " + applianceType);
        }

        // Read before any loading starts, since postPreference later builds the login id from this
        // field.
        selectedJid = getActivity().getIntent().getStringExtra("SelectedJid");
        View view = inflater.inflate(R.layout.fragment_dishwasher_notification, container, false);

        groupLayout = (LinearLayout) view.findViewById(R.id.layoutGroup);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Starts the chained load: notifications first, then preferences, and finally the rows are
        // built on the main thread.
        loadNotifications();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() unsubscribes the pending loads but leaves the composite usable, so a recreated
        // view can add new subscriptions; this keeps late callbacks from touching views that no
        // longer exist.
        subscriptions.clear();
    }

    private void loadNotifications() {
        // The request takes the appliance code in decimal: "0A" parses as hex 10 and becomes "10",
        // and "01" becomes "1".
        final String applianceCode = String.valueOf(Integer.parseInt(applianceType, 16));

        // The token step and the request form one chain, so the onErrorResumeNext below also
        // catches a failure of the token step itself.
        Subscription subscription = ModelNumberValidateTool.getValidToken().
                flatMap(new Func1<String, Observable<NotificationDataList>>() {
                    @Override
                    public Observable<NotificationDataList> call(String token) {
                        return HttpManager.getInstance().getNotificationList(token, applianceCode);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<NotificationDataList>>() {
                    @Override
                    public Observable<NotificationDataList> call(Throwable throwable) {
                        int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                        // Only a 401 is retried, and only once, with a refreshed token; if the
                        // retry fails too, its error goes straight to onError with no further
                        // refresh.
                        if (statusCode == 401) {
                            return ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<NotificationDataList>>() {
                                @Override
                                public Observable<NotificationDataList> call(String s) {
                                    return HttpManager.getInstance().getNotificationList(s, applianceCode);
                                }
                            });
                        } else {
                            // Any other error passes through unchanged to onError.
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NotificationDataList>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Status 1000 opens the invalid certificate screen and a 401 that remains
                        // after the retry opens the welcome screen; any other failure leaves the
                        // progress bar showing and the list empty.
                        int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                        if(statusCode == 1000){
                            Intent startActivity = new Intent(getActivity().getApplicationContext(), InvalidCertificateActivity.class);
                            startActivity(startActivity);
                        }else if (statusCode == 401){
                            Intent startActivity = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
                            startActivity(startActivity);
                        }
                    }

                    @Override
                    public void onNext(NotificationDataList notifications) {
                        // Stores the list for applyPreferences; the preference request starts only
                        // after notifications have arrived, so both results exist when it
                        // completes.
                        notificationDataList = notifications;
                        loadPreferences();
                    }
                });

        subscriptions.add(subscription);
    }

    private void loadPreferences() {
        // Same token and single-401-retry chain as loadNotifications, here fetching all of the
        // user's stored preferences.
        Subscription sub = ModelNumberValidateTool.getValidToken().
                flatMap(new Func1<String, Observable<PreferenceList>>() {
                    @Override
                    public Observable<PreferenceList> call(String token) {
                        return HttpManager.getInstance().getPreferenceList(token);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<PreferenceList>>() {
                    @Override
                    public Observable<PreferenceList> call(Throwable throwable) {
                        int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                        if (statusCode == 401) {
                            return ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<PreferenceList>>() {
                                @Override
                                public Observable<PreferenceList> call(String token) {
                                    return HttpManager.getInstance().getPreferenceList(token);
                                }
                            });
                        } else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PreferenceList>() {

                    @Override
                    public void onCompleted() {
                        // Rows are built in onCompleted rather than onNext so that preferenceList
                        // is fully set; if either result is missing, no rows are added, but the
                        // progress bar is still hidden.
                        if (notificationDataList != null && preferenceList != null) {
                            applyPreferences(notificationDataList.items);
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                        if(statusCode == 1000){
                            Intent startActivity = new Intent(getActivity().getApplicationContext(), InvalidCertificateActivity.class);
                            startActivity(startActivity);
                        }else if (statusCode == 401){
                            Intent startActivity = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
                            startActivity(startActivity);
                        }
                    }

                    @Override
                    public void onNext(PreferenceList preferences) {
                        // Only saves the result; the rows are built once the stream completes.
                        preferenceList = preferences;
                    }
                });

        subscriptions.add(sub);
    }

    private void applyPreferences(ArrayList<NotificationData> notificationDatas) {
        // Reads the same intent extra again into a local that hides the field of the same name.
        String selectedJid = getActivity().getIntent().getStringExtra("SelectedJid");
        String serverAddress = XmppManager.getInstance().getXmppServerAddressWithPrefixAt();
        // Strips the server address and the "/wildcat" suffix, leaving the login id that
        // preference names contain; with server address "@host", "z_42@host/wildcat" gives "z_42".
        String loginId = selectedJid.replace(serverAddress, "").replace("/wildcat","");

        //change default values with preference values
        for(PreferenceItem item : preferenceList.items) {
            String pName = item.getName();
            // Only preferences whose name contains this login id belong to the selected user.
            if (pName.contains(loginId)) {
                // Names are split on dots and must have at least four parts, the third containing
                // "notification"; for "p.z_42.notificationA.Beep" the key becomes
                // "notificationA.Beep".
                String[] section = pName.split("\\.");
                if (section[2].contains("notification")) {
                    String key = section[2] + "." + section[3];
                    String value = item.getValue();
                    // Every notification whose name contains the key takes the stored value as its
                    // default; Boolean.parseBoolean turns anything but "true" (ignoring case) into
                    // false.
                    for (NotificationData data : notificationDataList.items) {
                        if(data.getName().contains(key)) {
                            data.setDefaultValue(Boolean.parseBoolean(value));
                        }
                    }
                }
            }
        }

        // The overridden defaults are in place before the rows read them through isEnabled and
        // getDefaultValues.
        populateList(notificationDatas);

    }

    private void populateList(ArrayList<NotificationData> notificationDatas) {
        //sort by sequence
        Collections.sort(notificationDatas, new Comparator<NotificationData>() {
            @Override
            public int compare(NotificationData lhs, NotificationData rhs) {
                // Sequences are compared as integers, so "3" sorts before "10" rather than after
                // it; each sequence must parse as an integer or the sort throws.
                int l = Integer.parseInt(lhs.getSequence());
                int r = Integer.parseInt(rhs.getSequence());
                return l - r;
            }
        });

        //organize repeated items into one item with multiple values
        Map<String, OrganizedNotificationData> organizedNotifications = new LinkedHashMap<>();
        // The LinkedHashMap keeps groups in the sorted order of their first member; three entries
        // with the same description become one row with three values.
        for(NotificationData notification : notificationDatas) {
            String descriptionKey = notification.getDescription();

            if (organizedNotifications.containsKey(descriptionKey)) {
                // Later members are appended after the first, so check box order follows sequence
                // order.
                organizedNotifications.get(descriptionKey).add2(notification);
            } else {
                OrganizedNotificationData container = new OrganizedNotificationData(notification);
                organizedNotifications.put(descriptionKey, container);
            }
        }

        //create a view for each item in organized list and add it to group layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The font asset is loaded once here and shared by every row.
        String path = "fonts/Gotham-Book.otf";
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), path);

        for(OrganizedNotificationData notification : organizedNotifications.values()) {
            //inflate new row from layout file
            View row = inflater.inflate(R.layout.fragment_dishwasher_notification_low, null, false);

            //items with multiple values have three check boxes under the switch
            if(notification.hasMultipleValues()) {
                //set reference to views in the row

                Switch switchView = (Switch) row.findViewById(R.id.notificationValue);
                TextView descriptionView = (TextView) row.findViewById(R.id.notificationDescription);
                // The three boxes are filled by index 0, 1 and 2, matching the three slots of the
                // arrays that OrganizedNotificationData returns.
                CheckBox zeroPods = (CheckBox) row.findViewById(R.id.zero_pods_txt);
                CheckBox fivePods = (CheckBox) row.findViewById(R.id.five_pods_txt);
                CheckBox tenPods = (CheckBox) row.findViewById(R.id.ten_pods_txt);

                switchView.setText(notification.getDisplayText());
                descriptionView.setText(notification.getDescription());

                //create listener for make the three check boxes synchronous with each other when clicked
                OnCheckedChangeListener podsCheckListener = createPodsListener(zeroPods, fivePods, tenPods);

                //set correct text values for the check boxes
                String[] displayNames = notification.getDisplayNames();
                // Not null here because hasMultipleValues is true; a group of only two members
                // leaves the third slot null.
                if(displayNames != null) {
                    zeroPods.setTypeface(typeface);
                    fivePods.setTypeface(typeface);
                    tenPods.setTypeface(typeface);

                    zeroPods.setText(displayNames[0]);
                    fivePods.setText(displayNames[1]);
                    tenPods.setText(displayNames[2]);

                    //select the correct check boxes
                    boolean[] defaults = notification.getDefaultValues();
                    // Defaults are applied before any check box listener is attached, so the
                    // initial state posts nothing to the server.
                    if(defaults != null) {
                        zeroPods.setChecked(defaults[0]);
                        fivePods.setChecked(defaults[1]);
                        tenPods.setChecked(defaults[2]);
                    }

                    //create a class for enabling the master switch
                    SwitchEnableHandler switchHandler = new SwitchEnableHandler(switchView, podsCheckListener, zeroPods, fivePods, tenPods);

                    //post the preference of each check box when it changes
                    String[] names = notification.getNames();
                    // Each box gets its own NotificationData carrying only its preference name;
                    // its listener posts that name with the new state and then has the handler
                    // re-sync the master switch.
                    if(names != null) {
                        NotificationData zeroData = new NotificationData();
                        zeroData.setName(names[0]);
                        NotificationData fiveData = new NotificationData();
                        fiveData.setName(names[1]);
                        NotificationData tenData = new NotificationData();
                        tenData.setName(names[2]);

                        zeroPods.setOnCheckedChangeListener(createSwitchListener(zeroData, switchHandler));
                        fivePods.setOnCheckedChangeListener(createSwitchListener(fiveData, switchHandler));
                        tenPods.setOnCheckedChangeListener(createSwitchListener(tenData, switchHandler));
                    }
                }

                // Dryer rows ("01") whose first name matches one of these five strings are hidden
                // entirely and their switch gets no listener; other dryer rows get a working
                // master switch.
                if (applianceType != null && !applianceType.isEmpty() && applianceType.equalsIgnoreCase("01")) {
                    if (notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.withdraw_clothes)) ||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.five_dryer_sheets)) ||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.dryer_notification_name_dryer_vent_blocked)) ||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.dryer_notification_name_dryer_delay_cycle)) ||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.dryer_notification_name_dryer_clothes_damp_notification))) {
                        switchView.setVisibility(View.GONE);
                        descriptionView.setVisibility(View.GONE);
                        zeroPods.setVisibility(View.GONE);
                        fivePods.setVisibility(View.GONE);
                        tenPods.setVisibility(View.GONE);
                    } else {
                        // The switch state is set before the pods listener is attached, so loading
                        // does not flip the boxes; a later user toggle sets all three boxes to
                        // match, and each changed box posts its own preference.
                        switchView.setChecked(notification.isEnabled());
                        switchView.setSwitchTypeface(typeface);
                        switchView.setOnCheckedChangeListener(podsCheckListener);
                    }
                }else if (applianceType != null && !applianceType.isEmpty() && applianceType.equalsIgnoreCase("02")) {
                    // Washer rows ("02") follow the same pattern with five washer names.
                    if (notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.washer_notification_name_service_alert)) ||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.washer_notification_name_withdraw_clothes)) ||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.washer_notification_name_delay_cycle)) ||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.washer_notification_name_smart_dispense_empty))||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext()
                                    .getString(R.string.washer_notification_name_smart_dispense_low))) {
                        switchView.setVisibility(View.GONE);
                        descriptionView.setVisibility(View.GONE);
                        zeroPods.setVisibility(View.GONE);
                        fivePods.setVisibility(View.GONE);
                        tenPods.setVisibility(View.GONE);
                    } else {
                        switchView.setChecked(notification.isEnabled());
                        switchView.setSwitchTypeface(typeface);
                        switchView.setOnCheckedChangeListener(podsCheckListener);
                    }
                }else if (applianceType != null && !applianceType.isEmpty() && applianceType.equalsIgnoreCase("06")) {
                    // A match here hides only the switch and description; the boxes are covered by
                    // the visibility calls after this if.
                    if (notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.dish_drawer_notification_name_rinse_agent)) ||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.dish_drawer_notification_name_eoc)) ||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.dish_drawer_notification_name_leak_detected))) {
                        switchView.setVisibility(View.GONE);
                        descriptionView.setVisibility(View.GONE);

                    } else {
                        switchView.setText(notification.getDisplayText());
                        descriptionView.setText(notification.getDescription());
                        switchView.setChecked(notification.isEnabled());
                        switchView.setSwitchTypeface(typeface);
                        switchView.setOnCheckedChangeListener(podsCheckListener);
                    }

                    // dish drawer rows with multiple values are always hidden
                    switchView.setVisibility(View.GONE);
                    descriptionView.setVisibility(View.GONE);
                    zeroPods.setVisibility(View.GONE);
                    fivePods.setVisibility(View.GONE);
                    tenPods.setVisibility(View.GONE);
                }else {
                    // Any other appliance type shows every grouped row with a working master
                    // switch.
                    switchView.setChecked(notification.isEnabled());
                    switchView.setSwitchTypeface(typeface);
                    switchView.setOnCheckedChangeListener(podsCheckListener);
                }

            }
            else {
                // hide the check boxes of items with a single value
                row.findViewById(R.id.lnLayoutPodsValues).setVisibility(View.GONE);
                // The header is hidden along with the switch for rows filtered out below; the row
                // is still added to the layout, only its parts are hidden.
                LinearLayout headerLayout = (LinearLayout) row.findViewById(R.id.layout_notification_header);

                Switch switchView = (Switch) row.findViewById(R.id.notificationValue);
                TextView descriptionView = (TextView) row.findViewById(R.id.notificationDescription);

                // Oven rows ("07") show only oven-on, cook-timer and meat-probe; every other
                // single-value oven row is hidden.
                if (applianceType != null && !applianceType.isEmpty() && applianceType.equalsIgnoreCase("07")) {
                    if (notification.getDisplayText().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.oven_on))
                            || notification.getDisplayText().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.cook_timer)) ) {
                        switchView.setText(notification.getDisplayText());
                        descriptionView.setText(notification.getDescription());
                    } else if (notification.getDisplayText().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.meat_probe))) {
                        // The meat probe row is shown with the food probe wording; these patterns
                        // are case-sensitive and whole-word, so only an exact "MEAT PROBE" in the
                        // title and "Meat Probe" in the description are replaced.
                        String text = notification.getDisplayText().replaceAll("\\bMEAT PROBE\\b", MonogramApplication.getAppContext().getString(R.string.food_probe));
                        String description = notification.getDescription().replaceAll("\\bMeat Probe\\b", MonogramApplication.getAppContext().getString(R.string.food_probe));
                        switchView.setText(text);
                        descriptionView.setText(description);
                    } else {
                        headerLayout.setVisibility(View.GONE);
                        switchView.setVisibility(View.GONE);
                        descriptionView.setVisibility(View.GONE);

                    }
                }else if (applianceType != null && !applianceType.isEmpty() && applianceType.equalsIgnoreCase("03")) {
                    // Type "03" shows only the filter expiration row.
                    if (notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.name_filter_expiration))) {
                        switchView.setText(notification.getDisplayText());
                        descriptionView.setText(notification.getDescription());
                    } else {
                        headerLayout.setVisibility(View.GONE);

                        switchView.setVisibility(View.GONE);
                        descriptionView.setVisibility(View.GONE);
                    }
                } else if (applianceType != null && !applianceType.isEmpty() && applianceType.equalsIgnoreCase("01")) {
                    // Dryer, washer and dish drawer rows are hidden when their first name is in
                    // the listed set, the reverse of the oven and "03" filters, which keep only
                    // the listed rows.
                    if (notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.withdraw_clothes)) ||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.five_dryer_sheets)) ||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.dryer_notification_name_dryer_vent_blocked)) ||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.dryer_notification_name_dryer_delay_cycle)) ||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.dryer_notification_name_dryer_clothes_damp_notification))) {
                        headerLayout.setVisibility(View.GONE);
                        switchView.setVisibility(View.GONE);
                        descriptionView.setVisibility(View.GONE);
                    } else {
                        switchView.setText(notification.getDisplayText());
                        descriptionView.setText(notification.getDescription());
                    }
                } else if (applianceType != null && !applianceType.isEmpty() && applianceType.equalsIgnoreCase("02")) {
                    if (notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.washer_notification_name_service_alert)) ||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.washer_notification_name_withdraw_clothes)) ||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.washer_notification_name_delay_cycle)) ||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.washer_notification_name_smart_dispense_empty))||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext()
                                    .getString(R.string.washer_notification_name_smart_dispense_low))) {
                        headerLayout.setVisibility(View.GONE);
                        switchView.setVisibility(View.GONE);
                        descriptionView.setVisibility(View.GONE);
                    } else {
                        switchView.setText(notification.getDisplayText());
                        descriptionView.setText(notification.getDescription());
                    }
                }
                else if (applianceType != null && !applianceType.isEmpty() && applianceType.equalsIgnoreCase("06")) {
                    if (notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.dish_drawer_notification_name_rinse_agent)) ||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.dish_drawer_notification_name_eoc)) ||
                            notification.getName2().equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.dish_drawer_notification_name_leak_detected))) {
                        headerLayout.setVisibility(View.GONE);
                        switchView.setVisibility(View.GONE);
                        descriptionView.setVisibility(View.GONE);

                    } else {
                        switchView.setText(notification.getDisplayText());
                        descriptionView.setText(notification.getDescription());
                    }

                }

                else {
                    // Any other appliance type shows every single-value row with its own text.
                    switchView.setText(notification.getDisplayText());
                    descriptionView.setText(notification.getDescription());
                }

                //set correct switch value at loading
                switchView.setChecked(notification.isEnabled());

                //set font of switch
                switchView.setSwitchTypeface(typeface);

                //set post new value and cancel waiting popup after done
                NotificationData data = new NotificationData();
                // The posted name is the raw notification name, whose "{jid}" placeholder
                // postPreference fills in; the checked state above is set before the listener, so
                // loading posts nothing.
                data.setName(notification.getName2());

                // No handler, because a single-value row has no check boxes to keep in step.
                switchView.setOnCheckedChangeListener(createSwitchListener(data, null));
            }

            //add the inflated row to the group layout
            groupLayout.addView(row);
        }
    }

    /**
     * At most one popup is open at a time: while one is showing, further calls do nothing and the
     * first message stays.
     */
    private void showWaitingPopup(int messageId) {
        if(waitingPopup == null) {
            waitingPopup = new PopupForWaiting(getActivity(), getString(R.string.notification_with_dots), getString(messageId));
            waitingPopup.show();
        }
    }

    /**
     * Clearing the field lets the next post open a fresh popup.
     */
    private void dismissWaitingPopup() {
        if(waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }
    }

    /**
     * Keeps a multi-value row's master switch in line with its check boxes: on while any box is
     * checked, off when none is.
     */
    private class SwitchEnableHandler {
        private Switch switchView;
        private OnCheckedChangeListener listener; //needed for restoring previous listener when master switch has to be turned ON
        private ArrayList<CheckBox> checkBoxes = new ArrayList<>();

        public SwitchEnableHandler(Switch switchView, OnCheckedChangeListener listener, CheckBox... checkBoxes) {
            this.switchView = switchView;
            this.listener = listener;
            for (CheckBox box : checkBoxes) {
                this.checkBoxes.add(box);
            }
        }

        /**
         * Called after every check box change. Example: with the switch on, unchecking the last
         * checked box turns the switch off; the pods listener then sees false, finds every box
         * already unchecked and changes nothing.
         */
        public void syncSwitch() {
            boolean hasCheckedBox = false;
            for(CheckBox box : checkBoxes) {
                if(box.isChecked()) {
                    hasCheckedBox = true;
                    break;
                }
            }

            //change the switch value if needed
            if(switchView.isChecked() && !hasCheckedBox) {
                switchView.setChecked(false);
            }
            else if(!switchView.isChecked() && hasCheckedBox) {
                //set listener to null so turning the switch on doesn't change the check boxes
                switchView.setOnCheckedChangeListener(null);
                switchView.setChecked(true);
                // The stored listener is the same pods listener given to the switch in
                // populateList, so restoring it keeps later user toggles driving the boxes.
                switchView.setOnCheckedChangeListener(listener);
            }
        }
    }

    /**
     * Sets all three boxes to the switch's new state. The checks skip boxes already in that state,
     * so box listeners fire, and posts go out, only for boxes that actually change.
     */
    OnCheckedChangeListener createPodsListener(final CheckBox zeroPods, final CheckBox fivePods, final CheckBox tenPods) {
        return new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(zeroPods.isChecked() != isChecked) {
                    zeroPods.setChecked(isChecked);
                }
                if(fivePods.isChecked() != isChecked) {
                    fivePods.setChecked(isChecked);
                }
                if(tenPods.isChecked() != isChecked) {
                    tenPods.setChecked(isChecked);
                }
            }
        };
    }

    /**
     * Used by check boxes and by single-value switches alike: posts the change first, then, when a
     * handler is given, re-syncs the master switch; a null handler marks a single-value row.
     */
    OnCheckedChangeListener createSwitchListener(final NotificationData data, final SwitchEnableHandler switchHandler) {
        return new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                postPreference(data, isChecked);

                if(switchHandler != null) {
                    switchHandler.syncSwitch();
                }
            }
        };
    }

    private void postPreference(NotificationData notification, boolean isChecked) {
        // The name may hold a "{jid}" placeholder that is filled in below.
        String prefName = notification.getName();

        //get login Id from selected jid
        String serverAddress = XmppManager.getInstance().getXmppServerAddressWithPrefixAt();
        // Derived as in applyPreferences, but from the field read in onCreateView.
        String loginId = selectedJid.replace(serverAddress, "").replace("/wildcat","");
        // Takes the second underscore-separated part, so the login id must contain an underscore:
        // "z_42" gives "42", and "a_b_c" gives "b".
        final String loginIdNoZ = loginId.split("_")[1];

        //replace {jid} with login Id
        final String prefNameFinal = prefName.replace("{jid}", loginId);
        final String prefValueFinal = String.valueOf(isChecked);

        // Same token and single-401-retry chain as the loads, here sending one name and value pair
        // with the value as "true" or "false".
        ModelNumberValidateTool.getValidToken().flatMap(new Func1<String, Observable<Void>>() {
            @Override
            public Observable<Void> call(String token) {
                return HttpManager.getInstance().postSingleUserPreference(token, loginIdNoZ, prefNameFinal, prefValueFinal);
            }
        })
                .onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Throwable throwable) {
                        int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                        if (statusCode == 401) {
                            return ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<Void>>() {
                                @Override
                                public Observable<Void> call(String s) {
                                    return HttpManager.getInstance().postSingleUserPreference(s, loginIdNoZ, prefNameFinal, prefValueFinal);
                                }
                            });
                        } else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {

            @Override
            public void onCompleted() {
                // Runs once the post finishes and closes the popup opened in onNext; it does
                // nothing when no popup is open.
                dismissWaitingPopup();
            }

            @Override
            public void onError(Throwable throwable) {
                // The post outlives the screen, so the user's choice is still saved after leaving.
                if (!isAdded()) {
                    return;
                }
                // The isAdded guard above matters because getActivity returns null once the
                // fragment is detached; status handling then matches the two loads.
                int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                if(statusCode == 1000){
                    Intent startActivity = new Intent(getActivity().getApplicationContext(), InvalidCertificateActivity.class);
                    startActivity(startActivity);
                }else if (statusCode == 401){
                    Intent startActivity = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
                    startActivity(startActivity);
                }
            }

            @Override
            public void onNext(Void aVoid) {
                // Skips the popup when the fragment is no longer added, since the popup is built
                // on the hosting activity.
                if (!isAdded()) {
                    return;
                }
                showWaitingPopup(R.string.notification_sending_contents);
            }
        });
    }

    /**
     * Groups notifications that share a description: first holds the first one, and dataList is
     * created only when a second arrives, then keeps all members in the order added.
     */
    private class OrganizedNotificationData {

        private NotificationData first;
        private ArrayList<NotificationData> dataList;

        public OrganizedNotificationData(NotificationData data) {
            first = data;
        }

        /**
         * On the second add the list is created with first already in it, so dataList never exists
         * with fewer than two items.
         */
        public void add2(NotificationData data) {
            //create the list and add first item if necessary
            if (dataList == null) {
                dataList = new ArrayList<>();
                dataList.add(first);
            }

            dataList.add(data);
        }

        public String getDescription() {
            return first.getDescription();
        }

        /**
         * Any display name containing "Pods" is replaced by the low-pods resource text; other
         * names are returned unchanged.
         */
        public String getDisplayText() {
            String text = first.getDisplayName();
            if(text.contains("Pods")) {
                text = MonogramApplication.getAppContext().getString(R.string.pods_remaining_low_pods);
            }

            return text;
        }

        /**
         * Name of the first member only; the row filters in populateList compare against it.
         */
        public String getName2() {
            return first.getName();
        }

        /**
         * The array has three slots to match the three check boxes and is filled in group order;
         * with two members the last slot keeps false.
         */
        public boolean[] getDefaultValues() {
            boolean[] defaults = null;
            if(hasMultipleValues()) {
                defaults = new boolean[3];
                int i = 0;
                for(NotificationData data : dataList) {
                    defaults[i] = data.getDefaultValue();
                    i++;
                }
            }

            return defaults;
        }

        /**
         * Same layout as getDefaultValues; these are the names the check box listeners post, and a
         * missing third name stays null.
         */
        public String[] getNames() {
            String[] names = null;
            if(hasMultipleValues()) {
                names = new String[3];
                int i = 0;
                for(NotificationData data : dataList) {
                    names[i] = data.getName();
                    i++;
                }
            }

            return names;
        }

        public String[] getDisplayNames() {
            String[] displayNames = null;
            if(hasMultipleValues()) {
                displayNames = new String[3];
                int i = 0;
                for(NotificationData data : dataList) {
                    String displayName;
                    // Pre-cycle-end names show their minute count instead of the display name: for
                    // a name ending in "_15min", the part after the last underscore keeps its
                    // digits "15" and becomes "15", a space and the min resource text.
                    if (data.getName().contains("PreCycleEnd")) {
                        StringBuilder sb = new StringBuilder();
                        int endIndex = data.getName().lastIndexOf("_");
                        String minuteValue = data.getName().substring(endIndex+1);
                        String removeLetters = minuteValue.replaceAll("[^0-9]","");
                        sb.append(removeLetters)
                                .append(" ")
                                .append(getString(R.string.min));
                        displayName  = sb.toString();
                    } else {
                        displayName = data.getDisplayName();
                    }
                    displayNames[i] = displayName;
                    i++;
                }
            }

            return displayNames;
        }

        /**
         * A group of one member keeps dataList null, so only groups of two or more count.
         */
        public boolean hasMultipleValues() {
            return (dataList != null && dataList.size() > 1);
        }

        /**
         * A multi-value group counts as enabled when any member's default is true, which turns its
         * master switch on at load; a single item uses its own default.
         */
        public boolean isEnabled() {
            boolean enabled = false;
            if(hasMultipleValues()) {
                //if any of the names is enabled count the whole item as enabled
                for(NotificationData name : dataList) {
                    if(name.getDefaultValue()) {
                        enabled = true;
                        break;
                    }
                }
            }
            else {
                enabled = first.getDefaultValue();
            }

            return enabled;
        }
    }

}
