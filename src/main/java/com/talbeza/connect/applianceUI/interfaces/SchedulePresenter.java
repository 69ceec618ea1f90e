/*
 * Manages the two fixed-name on/off schedules of one appliance over HTTP and reports results to an
 * attached view. setApplianceId must run first: it fills applianceId and userId, which the
 * presenter's own requests and post bodies read. Each request follows the same chain: get a token,
 * call HttpManager, and on a 401 status refresh the token and repeat the call once. Work runs on
 * the io scheduler, and results are delivered on the Android main thread. Callbacks reach the view
 * only while one is attached, so detachView silences later results without cancelling requests.
 * The nested static classes split this chain into pieces that fetch the list and then repost the
 * items whose active flag, timezone or on/off content must change.
 */
package com.talbeza.connect.applianceUI.interfaces;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleItemData;
import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleListData;
import com.talbeza.commonframework.https.jsonstructure.schedule.SchedulePostBodyData;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SchedulePresenter implements ISchedule.Presenter {

    /**
     * Null until attachView runs and again after detachView; every callback checks it before use,
     * so results that arrive after detaching are dropped.
     */
    private ISchedule.View view;
    /**
     * Holds only the loadSchedules subscription; the save and delete chains are subscribed without
     * being added here.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Package-private so the nested fetch helpers can read it through their presenter field; it
     * stays empty until setApplianceId runs.
     */
    String applianceId = "";
    /**
     * Taken from the appliance jid in setApplianceId and put into both post bodies built by
     * saveSchedules.
     */
    private String userId = "";

    /**
     * Sends two independent delete requests, one for each fixed name; each one reports separately
     * through onDeleteResult with its own name.
     */
    @Override
    public void deleteSchedules() {
        deleteSchedule2(scheduleName(true), true);
        deleteSchedule2(scheduleName(false), false);
    }

    /**
     * Fetches the schedule list and hands it to the view on the main thread. Failures end the
     * chain quietly, and the view gets no call for them.
     */
    @Override
    public void loadSchedules() {
        Subscription result = ModelNumberValidateTool.getValidToken()
                .flatMap(new Func1<String, Observable<ScheduleListData>>() {
                    @Override
                    public Observable<ScheduleListData> call(String token) {
                        return HttpManager.getInstance().getSchedules(token, applianceId);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<ScheduleListData>>() {
                    @Override
                    public Observable<ScheduleListData> call(Throwable throwable) {
                        // Only a 401 status triggers a token refresh and one repeat of the call.
                        // The repeat is not wrapped again, so its own failure reaches onError,
                        // just as any other status does.
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                            return ModelNumberValidateTool.refreshToken()
                                    .flatMap(new Func1<String, Observable<ScheduleListData>>() {
                                        @Override
                                        public Observable<ScheduleListData> call(String token) {
                                            return HttpManager.getInstance().getSchedules(token, applianceId);
                                        }
                                    });
                        } else {
                            return Observable.error(throwable);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ScheduleListData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ScheduleListData scheduleList) {
                        if (view != null) {
                            view.showSchedules(scheduleList);
                        }
                    }
                });
        subscriptions.add(result);
    }

    /**
     * These are the fixed names that isScheduleOn and deleteSchedules match and that
     * OnOffPostObserver assigns; true selects the ON name.
     */
    String scheduleName(boolean on) {
        return on ? "NTSM-Schedule-1-ON" : "NTSM-Schedule-1-OFF";
    }

    @Override
    public void setApplianceId(String id) {
        // The id must be at least 12 characters long, or substring throws. The first 12 characters
        // are uppercased, so "a1b2c3d4e5f6xyz" becomes "A1B2C3D4E5F6".
        this.applianceId = id.substring(0, 12).toUpperCase();

        // user id is the part between "_" and "@" (or the end)
        String v2UserId = ApplianceMangerKt.Companion.getInstance().getAppliance(id).getJid();
        // The jid comes from a lookup by the full, untruncated id, and only the first "_" and the
        // first "@" are found.
        int beginIndex = v2UserId.indexOf("_");
        int endIndex = v2UserId.indexOf("@");
        // If "@" is missing (endIndex -1) or comes before "_", the end falls back to the full
        // length; if "_" is missing, beginIndex -1 makes the start 0. Example: "dev_12345@host"
        // gives begin 3 and end 9, so userId is "12345".
        this.userId = v2UserId.substring(beginIndex + 1, beginIndex < endIndex ? endIndex : v2UserId.length());
    }

    @Override
    public void attachView(ISchedule.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * Returns true when any item is active, whatever its name; a null list or an empty items list
     * gives false. A null items field would throw in the loop.
     */
    @Override
    public boolean hasActiveSchedule(ScheduleListData scheduleList) {
        if (scheduleList != null) {
            for (ScheduleItemData item : scheduleList.items) {
                if (item.active) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks only at the first item whose name equals the ON name and returns its active flag. With
     * no match or a null list the result is false, even when the OFF schedule is active.
     */
    @Override
    public boolean isScheduleOn(ScheduleListData scheduleList) {
        if (scheduleList != null) {
            for (ScheduleItemData item : scheduleList.items) {
                if (scheduleName(true).equals(item.name)) {
                    return item.active;
                }
            }
        }
        return false;
    }

    /**
     * Both bodies are built from the current userId and applianceId before either post starts. The
     * two posts then run independently, and each reports through onSaveResult with its body's
     * name.
     */
    @Override
    public void saveSchedules(ScheduleItemData onItem, ScheduleItemData offItem) {
        final SchedulePostBodyData onPostBody = new SchedulePostBodyData(userId, applianceId, onItem);
        final SchedulePostBodyData offPostBody = new SchedulePostBodyData(userId, applianceId, offItem);

        postSchedule(onPostBody);
        postSchedule(offPostBody);
    }

    /**
     * Package-private so the nested observers can repost items. It always passes the presenter's
     * applianceId to postSchedules, even when the body carries ids taken from elsewhere.
     */
    void postSchedule(final SchedulePostBodyData postBody) {
        ModelNumberValidateTool.getValidToken()
                .flatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String token) {
                        return HttpManager.getInstance().postSchedules(token, applianceId, postBody);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Throwable throwable) {
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                            return ModelNumberValidateTool.refreshToken()
                                    .flatMap(new Func1<String, Observable<Void>>() {
                                        @Override
                                        public Observable<Void> call(String token) {
                                            return HttpManager.getInstance().postSchedules(token, applianceId, postBody);
                                        }
                                    });
                        } else {
                            return Observable.error(throwable);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    // Success is reported from onCompleted, so it reaches the view only after the
                    // whole chain, including any refresh and retry, has ended without error.
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.onSaveResult(true, postBody.name);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.onSaveResult(false, postBody.name);
                        }
                    }

                    @Override
                    public void onNext(Void scheduleList) {
                    }
                });
    }

    /**
     * Runs the same token and 401-retry chain as postSchedule, but deletes one schedule by its
     * name.
     */
    private void deleteSchedule2(final String name, final boolean saveSchedule) {
        ModelNumberValidateTool.getValidToken()
                .flatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String token) {
                        return HttpManager.getInstance().deleteSchedule(token, applianceId, name);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Throwable throwable) {
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                            return ModelNumberValidateTool.refreshToken()
                                    .flatMap(new Func1<String, Observable<Void>>() {
                                        @Override
                                        public Observable<Void> call(String token) {
                                            return HttpManager.getInstance().deleteSchedule(token, applianceId, name);
                                        }
                                    });
                        } else {
                            return Observable.error(throwable);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.onDeleteResult(false, name);
                        }
                    }

                    // Here success is reported from onNext rather than onCompleted, so the view
                    // hears of it once for each item the delete stream emits.
                    @Override
                    public void onNext(Void scheduleList) {
                        if (view != null) {
                            view.onDeleteResult(true, name);
                        }
                    }
                });
    }

    /**
     * Sets every item in the schedules field to the active value and reposts only the items whose
     * flag changed. Callers must set all three fields first, and schedules.userId and
     * schedules.applianceId go into the bodies.
     */
    static class ActiveFlagUpdateObserver implements Observer<ScheduleListData> {
        boolean active;
        ScheduleListData schedules;
        SchedulePresenter presenter;

        @Override
        public void onCompleted() {}

        @Override
        public void onError(Throwable throwable) {}

        /**
         * The list passed in only acts as the signal to go on; the items are read from and written
         * to the schedules field.
         */
        @Override
        public void onNext(ScheduleListData list) {
            ArrayList<SchedulePostBodyData> postBodies = new ArrayList<>();
            for (ScheduleItemData item : schedules.items) {
                // Items are changed in place before posting, so the schedules object shows the new
                // flag even if a later post fails.
                if (active != item.active) {
                    item.active = active;
                    SchedulePostBodyData postBody = new SchedulePostBodyData(
                            schedules.userId, schedules.applianceId, item);
                    postBodies.add(postBody);
                }
            }

            // Posting starts only after the scan ends, and each post reports its own onSaveResult
            // through the presenter's view.
            for (SchedulePostBodyData postBody: postBodies) {
                presenter.postSchedule(postBody);
            }
        }
    }

    /**
     * Error step of a list fetch: a 401 refreshes the token and fetches once more for
     * presenter.applianceId, and any other error is passed on unchanged. The presenter field must
     * be set first.
     */
    static class ActiveFlagFetchRetry implements Func1<Throwable, Observable<ScheduleListData>> {
        SchedulePresenter presenter;

        @Override
        public Observable<ScheduleListData> call(Throwable throwable) {
            if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                return ModelNumberValidateTool.refreshToken()
                        .flatMap(new Func1<String, Observable<ScheduleListData>>() {
                            @Override
                            public Observable<ScheduleListData> call(String token) {
                                return HttpManager.getInstance().getSchedules(token, presenter.applianceId);
                            }
                        });
            } else {
                return Observable.error(throwable);
            }
        }
    }

    /**
     * First step of a list fetch: given a token, it requests the list for presenter.applianceId,
     * which must already be set.
     */
    static class ActiveFlagFetchCall implements Func1<String, Observable<ScheduleListData>> {
        SchedulePresenter presenter;

        @Override
        public Observable<ScheduleListData> call(String token) {
            return HttpManager.getInstance().getSchedules(token, presenter.applianceId);
        }
    }

    /**
     * Rewrites each item's timezone to the given value and reposts only the items that differed,
     * using the ids held in the schedules field.
     */
    static class TimezoneUpdateObserver implements Observer<ScheduleListData> {
        SchedulePresenter presenter;
        ScheduleListData schedules;
        String timezone;

        @Override
        public void onCompleted() {}

        @Override
        public void onError(Throwable throwable) {}

        @Override
        public void onNext(ScheduleListData scheduleList) {
            ArrayList<SchedulePostBodyData> postBodies = new ArrayList<>();
            for (ScheduleItemData item : schedules.items) {
                // The comparison ignores case, so "utc" and "UTC" count as equal and cause no
                // post. A null item timezone would throw here, while a null timezone field makes
                // every item differ.
                if (!item.timezone.equalsIgnoreCase(timezone)) {
                    item.timezone = timezone;
                    SchedulePostBodyData postBody = new SchedulePostBodyData(
                            schedules.userId, schedules.applianceId, item);
                    postBodies.add(postBody);
                }
            }

            for (SchedulePostBodyData postBody: postBodies) {
                presenter.postSchedule(postBody);
            }
        }
    }

    /**
     * Same 401 refresh-and-refetch rule as ActiveFlagFetchRetry, used for the timezone flow.
     */
    static class TimezoneFetchRetry implements Func1<Throwable, Observable<ScheduleListData>> {
        SchedulePresenter presenter;

        @Override
        public Observable<ScheduleListData> call(Throwable throwable) {
            if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                return ModelNumberValidateTool.refreshToken()
                        .flatMap(new Func1<String, Observable<ScheduleListData>>() {
                            @Override
                            public Observable<ScheduleListData> call(String token) {
                                return HttpManager.getInstance().getSchedules(token, presenter.applianceId);
                            }
                        });
            } else {
                return Observable.error(throwable);
            }
        }
    }

    /**
     * Fetch step for the timezone flow, the same as ActiveFlagFetchCall.
     */
    static class TimezoneFetchCall implements Func1<String, Observable<ScheduleListData>> {
        SchedulePresenter presenter;

        @Override
        public Observable<ScheduleListData> call(String token) {
            return HttpManager.getInstance().getSchedules(token, presenter.applianceId);
        }
    }

    /**
     * Posts the given on and off items after a fetch, taking userId and applianceId from the
     * fetched list rather than from the presenter's fields.
     */
    static class OnOffPostObserver implements Observer<ScheduleListData> {
        SchedulePresenter presenter;
        ScheduleItemData onItem;
        ScheduleItemData offItem;


        @Override
        public void onCompleted() {}

        @Override
        public void onError(Throwable throwable) {}

        @Override
        public void onNext(ScheduleListData list) {
            String userId = list.userId;
            String applianceId = list.applianceId;

            // Either item may be null, which skips it. Each item that is posted is first renamed
            // to its fixed name, which replaces any name the caller set.
            if (onItem != null) {
                onItem.name = presenter.scheduleName(true);
                SchedulePostBodyData onPostBody = new SchedulePostBodyData(userId, applianceId, onItem);
                presenter.postSchedule(onPostBody);
            }

            if (offItem != null) {
                offItem.name = presenter.scheduleName(false);
                SchedulePostBodyData offPostBody = new SchedulePostBodyData(userId, applianceId, offItem);
                presenter.postSchedule(offPostBody);
            }
        }
    }

    /**
     * Same 401 refresh-and-refetch rule as ActiveFlagFetchRetry, used for the on/off flow.
     */
    static class OnOffFetchRetry implements Func1<Throwable, Observable<ScheduleListData>> {
        SchedulePresenter presenter;

        @Override
        public Observable<ScheduleListData> call(Throwable throwable) {
            if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                return ModelNumberValidateTool.refreshToken()
                        .flatMap(new Func1<String, Observable<ScheduleListData>>() {
                            @Override
                            public Observable<ScheduleListData> call(String token) {
                                return HttpManager.getInstance().getSchedules(token, presenter.applianceId);
                            }
                        });
            } else {
                return Observable.error(throwable);
            }
        }
    }

    /**
     * Fetch step for the on/off flow, the same as ActiveFlagFetchCall.
     */
    static class OnOffFetchCall implements Func1<String, Observable<ScheduleListData>> {
        SchedulePresenter presenter;

        @Override
        public Observable<ScheduleListData> call(String token) {
            return HttpManager.getInstance().getSchedules(token, presenter.applianceId);
        }
    }
}
