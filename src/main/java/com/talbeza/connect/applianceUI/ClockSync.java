/*
 * A process-wide singleton that loads the server's list of time zones, reads the user's stored
 * clock-sync and time-zone preferences, and writes them back. initialize() starts the chain: on
 * first use fetchTimezones() fills the cached list, computes offset bounds and then requests
 * preferences, while later calls go straight to the preferences. If either preference is missing,
 * clock sync is switched on, a zone is picked from the device default, and both values are posted;
 * otherwise the zone step is simply marked done. Every request gets a token first and retries once
 * with a refreshed token on a 401, and results reach the single listener on the main thread.
 */
package com.talbeza.connect.applianceUI;

import android.content.Context;

import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.PreferenceItem;
import com.talbeza.commonframework.https.jsonstructure.schedule.PreferenceList;
import com.talbeza.commonframework.https.jsonstructure.schedule.TimeZoneItemData;
import com.talbeza.commonframework.https.jsonstructure.schedule.TimeZoneListData;
import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.timezone.TimezoneInfo;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClockSync {
    /**
     * Callback for progress: a step name on success, or the HTTP status code taken from the
     * failure.
     */
    public interface ClockSyncListener {
        void onStepCompleted(String stepName);
        void onError(int statusCode);
    }

    private static ClockSync instance = new ClockSync();
    private ClockSync() {}

    /**
     * Filled lazily by loadJid from stored credentials; an empty string means it has not been
     * loaded yet.
     */
    public String jid = "";
    /**
     * Entries are only appended and never cleared, which is why initialize fetches only while this
     * list is empty.
     */
    protected ArrayList<TimezoneInfo> timezones = new ArrayList<>();
    /**
     * Stays -1 until a stored preference, selectDeviceTimezone or setSelectedIndex sets it;
     * getSelectedTimezone and saveTimezoneSetting index the list with it directly.
     */
    protected int selectedIndex = -1;
    private PreferenceList preferences;
    private boolean clockSyncEnabled = false;
    private int lastOffset = 0;
    /**
     * firstOffset, lastOffset and midOffset are written only by computeOffsetRange and read by the
     * fallback in selectDeviceTimezone.
     */
    private int firstOffset = 0;
    private int midOffset = 0;
    /**
     * Reset by initialize and set by markTimezonePosted, so it reflects only the current run.
     */
    private boolean timezonePosted = false;
    private ClockSyncListener listener;

    private void markTimezonePosted() {
        timezonePosted = true;
        if (listener != null) {
            listener.onStepCompleted("PostTimeZone");
        }
    }

    private void fetchPreferences() {
        ModelNumberValidateTool.getValidToken()
                .flatMap(token -> HttpManager.getInstance().getPreferenceList(token))
                .onErrorResumeNext(throwable -> {
                    int code = HttpManager.getInstance().getStatusCode(throwable);
                    if (code == 401)
                        return ModelNumberValidateTool.refreshToken()
                                .flatMap(token -> HttpManager.getInstance().getPreferenceList(token));
                    return Observable.error(throwable);
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PreferenceList>() {
                    // Only stores the list; it is processed in onCompleted. The field keeps an
                    // earlier list, so a completion with no new item reprocesses that one.
                    @Override public void onNext(PreferenceList tk) { preferences = tk; }
                    @Override public void onCompleted() {
                        if (preferences != null) {
                            boolean isTimezone = false, isClockSync = false;
                            String timezoneString = "";
                            // When a name occurs more than once, the later item wins.
                            for (PreferenceItem item : preferences.items) {
                                String name = item.getName();
                                String value = item.getValue();
                                if (name.equals("home.clocksync")) {
                                    isClockSync = true;
                                    // Boolean.parseBoolean returns true only for "true" in any
                                    // case, so any other value disables sync.
                                    clockSyncEnabled = Boolean.parseBoolean(value);
                                }
                                if (name.equals("home.timezone")) {
                                    isTimezone = true;
                                    timezoneString = value;
                                }
                            }
                            // If the stored zone is not in the cached list, selectedIndex keeps
                            // its previous value.
                            if (isTimezone) {
                                for (int i = 0; i < timezones.size(); i++) {
                                    if (timezones.get(i).timezone.equals(timezoneString)) {
                                        selectedIndex = i;
                                        break;
                                    }
                                }
                            }
                            // Runs even when only one key was found; applyPreferences treats that
                            // case like neither being found.
                            applyPreferences(isClockSync, isTimezone);
                        }
                    }
                    @Override public void onError(Throwable throwable) {
                        int code = HttpManager.getInstance().getStatusCode(throwable);
                        if (listener != null) {
                            listener.onError(code);
                        }
                    }
                });
    }

    public static ClockSync getInstance() { return instance; }

    private void loadPreferences() {
        fetchPreferences();
    }

    private void saveClockSyncSetting() {
        loadJid();
        String appId = XmppManager.getInstance().getXmppServerAddressWithPrefixAt();
        String value = String.valueOf(clockSyncEnabled);
        // The user id comes from the jid: the server address with prefix and the "/wildcat"
        // resource are removed, then the part after the first underscore is kept. For example,
        // "abc_123" plus the address and "/wildcat" gives "123". The stripped jid must contain an
        // underscore.
        String useruid = jid.replace(appId, "").replace("/wildcat", "");
        String s[] = useruid.split("_");
        useruid = s[1];
        // An effectively final copy so that the lambdas below can capture it.
        String finalUseruid = useruid;
        ModelNumberValidateTool.getValidToken()
                .flatMap(token -> HttpManager.getInstance().postSingleUserPreference(token, finalUseruid,"home.clocksync", value))
                .onErrorResumeNext(throwable -> {
                    int code = HttpManager.getInstance().getStatusCode(throwable);
                    if (code == 401)
                        return ModelNumberValidateTool.refreshToken()
                                .flatMap(token -> HttpManager.getInstance().postSingleUserPreference(token, finalUseruid,"home.clocksync", value));
                    return Observable.error(throwable);
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    // Success is not reported to the listener; only failures are.
                    @Override public void onNext(Void t) { }
                    @Override public void onCompleted() { }
                    @Override public void onError(Throwable throwable) {
                        int code = HttpManager.getInstance().getStatusCode(throwable);
                        if (listener != null) {
                            listener.onError(code);
                        }
                    }
                });
    }

    private void saveTimezoneSetting() {
        loadJid();
        String appId = XmppManager.getInstance().getXmppServerAddressWithPrefixAt();
        String useruid = jid.replace(appId, "").replace("/wildcat", "");
        String s[] = useruid.split("_");
        useruid = s[1];
        // Requires a valid selectedIndex; with -1 this throws before any request is sent.
        String value = timezones.get(selectedIndex).timezone;
        String finalUseruid = useruid;
        ModelNumberValidateTool.getValidToken()
                .flatMap(token -> HttpManager.getInstance().postSingleUserPreference(token, finalUseruid,"home.timezone", value))
                .onErrorResumeNext(throwable -> {
                    int code = HttpManager.getInstance().getStatusCode(throwable);
                    if (code == 401)
                        return ModelNumberValidateTool.refreshToken()
                                .flatMap(token -> HttpManager.getInstance().postSingleUserPreference(token, finalUseruid,"home.timezone", value));
                    return Observable.error(throwable);
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override public void onCompleted() {
                        // The timezone step counts as done only after the server accepts the post.
                        markTimezonePosted();
                    }
                    @Override public void onError(Throwable throwable) {
                        int code = HttpManager.getInstance().getStatusCode(throwable);
                        if (listener != null) {
                            listener.onError(code);
                        }
                    }
                    @Override public void onNext(Void t) { }
                });
    }

    /**
     * Requires at least one cached zone, because the first and last entries are read directly.
     */
    private void computeOffsetRange() {
        firstOffset = timezones.get(0).gmtOffset;
        lastOffset = timezones.get(timezones.size() - 1).gmtOffset;
        // For example, first -11 and last 12 give abs(23)/2 = 11.5, cast to 11, so mid = 12 + 12 +
        // 11 = 35, which the next line reduces to 13.
        midOffset = lastOffset + 12 + (int)(Math.abs(lastOffset - firstOffset) / (double)2);
        // The subtraction is applied at most once.
        if (midOffset > 12) midOffset -= 22;
    }

    public void fetchTimezones() {
        ModelNumberValidateTool.getValidToken()
                .flatMap(token -> HttpManager.getInstance().getTimeZone(token))
                .onErrorResumeNext(throwable -> {
                    int code = HttpManager.getInstance().getStatusCode(throwable);
                    if (code == 401)
                        return ModelNumberValidateTool.refreshToken()
                                .flatMap(token -> HttpManager.getInstance().getTimeZone(token));
                    return Observable.error(throwable);
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TimeZoneListData>() {
                    // Items are appended, so a second fetch adds duplicates. The offset range and
                    // the preference request start here, before onCompleted reports "GetTimezone".
                    @Override public void onNext(TimeZoneListData tl) {
                        List<TimeZoneItemData> tld = tl.items;
                        if (tld != null && tld.size() > 0) {
                            for (int i = 0; i < tld.size(); i++) {
                                TimeZoneItemData tzd = tld.get(i);
                                TimezoneInfo tm = new TimezoneInfo(tzd);
                                timezones.add(tm);
                            }
                        }
                        computeOffsetRange();
                        loadPreferences();
                    }
                    @Override public void onCompleted() {
                        if (listener != null) {
                            listener.onStepCompleted("GetTimezone");
                        }
                    }
                    @Override public void onError(Throwable throwable) {
                        int code = HttpManager.getInstance().getStatusCode(throwable);
                        if (listener != null) {
                            listener.onError(code);
                        }
                    }
                });
    }

    public String[] getTimezoneLabels() {
        String labels[] = new String[timezones.size()];
        for (int i = 0; i < timezones.size(); i++) {
            TimezoneInfo tzi = timezones.get(i);
            // %02d pads without a sign: offset 5 gives "(GMT05:00)", and -10 gives "(GMT-10:00)".
            String label = String.format("(GMT%02d:00)\n%s", tzi.gmtOffset, tzi.timezone);
            labels[i] = label;
        }
        return labels;
    }

    public boolean isClockSyncEnabled() { return clockSyncEnabled; }

    public boolean isTimezonePosted() { return timezonePosted; }
    public void clearListener() {
        listener = null;
    }
    /**
     * Replaces any earlier listener and clears the posted flag before the chain starts again.
     */
    public void initialize(ClockSyncListener clockSyncListener) {
        setListener(clockSyncListener);
        timezonePosted = false;
        if (timezones.isEmpty()) {
            fetchTimezones();
        } else {
            loadPreferences();
        }
    }

    /**
     * Throws while selectedIndex is still -1.
     */
    public TimezoneInfo getSelectedTimezone() { return timezones.get(selectedIndex); }
    public int getSelectedIndex() { return selectedIndex; }

    /**
     * Reads the JSON string stored under "xmppCredential" and takes its "jid". Any exception
     * leaves jid empty, so the next call tries again.
     */
    void loadJid() {
        if (jid.equals("")) {
            try {
                Context context = MonogramApplication.getInstance().getApplicationContext();
                String xmppJid = DataManager.LoadDataFromLocal(context, "xmppCredential");
                JSONObject xmppDataObject = (JSONObject) new JSONTokener(xmppJid).nextValue();
                jid = xmppDataObject.getString("jid");
            } catch (Exception e) {
            }
        }
    }

    public void setListener(ClockSyncListener listener) {
        this.listener = listener;
    }

    /**
     * Updates the local flag before posting, so isClockSyncEnabled reflects the change even if the
     * post fails.
     */
    public void setClockSyncEnabled(boolean enabledState) {
        clockSyncEnabled = enabledState;
        saveClockSyncSetting();
    }

    /**
     * Matches the device zone first by ID, then by whole-hour offset, then falls back to one end
     * of the list.
     */
    public void selectDeviceTimezone() {
        TimeZone dftTimezone = TimeZone.getDefault();
        String tmzStr = dftTimezone.getID();
        int rawOffset = dftTimezone.getRawOffset();
        // The raw offset ignores daylight saving, and the conversion truncates, so +5:30
        // (19,800,000 ms) becomes 5.
        int gmtOffset = (int)TimeUnit.HOURS.convert(rawOffset, TimeUnit.MILLISECONDS);
        boolean matched = false;
        for (TimezoneInfo tz : timezones) {
            if (tz.timezone.equals(tmzStr)) {
                selectedIndex = timezones.indexOf(tz);
                matched = true;
                break;
            }
        }
        if (!matched) {
            for (TimezoneInfo tz : timezones) {
                if (tz.gmtOffset == gmtOffset) {
                    selectedIndex = timezones.indexOf(tz);
                    matched = true;
                    break;
                }
            }
        }
        if (!matched) {
            // With first -11 and mid 13, an unmatched offset of -12 is not above -11, so the last
            // index is chosen.
            if (firstOffset < gmtOffset && gmtOffset < midOffset)
                selectedIndex = 0;
            else
                selectedIndex = timezones.size() - 1;
        }
    }

    public ArrayList<TimezoneInfo> getTimezones() { return timezones; }

    private void applyPreferences(boolean isClockSync, boolean isTimezone) {
        // If either key is missing, sync is forced on and both settings are posted; the zone post
        // marks the step done once it completes.
        if (!isClockSync || !isTimezone) {
            clockSyncEnabled = true;
            saveClockSyncSetting();
            selectDeviceTimezone();
            saveTimezoneSetting();
        } else {
            markTimezonePosted();
        }
    }
    
    /**
     * Posts at once without checking bounds; the caller must pass an index within getTimezones().
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        saveTimezoneSetting();
    }
}
