package com.talbeza.connect.applianceUI.interfaces;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleItemData;
import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleListData;
import com.talbeza.commonframework.https.jsonstructure.schedule.SchedulePostBodyData;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps no schedule data of its own: every call goes to the server. Results reach the view only
 * while one is attached.
 */
public class SchedulePresenter implements ISchedule.Presenter {

    /**
     * Cleared by detachView. Every callback checks it, so results that arrive after detaching are
     * dropped.
     */
    private ISchedule.View view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Package-visible so the helper classes can read it. They read the current value when the
     * request runs, not when it was created.
     */
    String applianceId = "";
    private String userId = "";

    /**
     * Both deletes start together with no ordering. The view may get the two results in either
     * order, and one may fail while the other succeeds.
     */
    @Override
    public void deleteSchedules() {
        deleteSchedule2(scheduleName(true), true);
        deleteSchedule2(scheduleName(false), false);
    }

    @Override
    public void loadSchedules() {
        // If this fails, the view is not called at all.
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
                        // A 401 triggers one token refresh and one retry. A second failure, or any
                        // other status, is passed to onError unchanged.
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
     * The on and off entries are found again by these two fixed names, as isScheduleOn does.
     */
    String scheduleName(boolean on) {
        return on ? "NTSM-Schedule-1-ON" : "NTSM-Schedule-1-OFF";
    }

    @Override
    public void setApplianceId(String id) {
        // The id must have at least 12 characters, or substring throws. Example: "abcdef123456xyz"
        // gives "ABCDEF123456".
        this.applianceId = id.substring(0, 12).toUpperCase();

        // user id is the part between "_" and "@" (or the end)
        String v2UserId = ApplianceMangerKt.Companion.getInstance().getAppliance(id).getJid();
        // Without "_", indexOf gives -1, so the substring starts at 0. Without "@", or with "@"
        // before "_", the rest of the string is taken. Examples: "ab_user1@host" gives "user1",
        // and "user1" stays "user1".
        int beginIndex = v2UserId.indexOf("_");
        int endIndex = v2UserId.indexOf("@");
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

    @Override
    public boolean isScheduleOn(ScheduleListData scheduleList) {
        if (scheduleList != null) {
            for (ScheduleItemData item : scheduleList.items) {
                // Only the first item with the on name decides the result; the off item is never
                // checked.
                if (scheduleName(true).equals(item.name)) {
                    return item.active;
                }
            }
        }
        return false;
    }

    @Override
    public void saveSchedules(ScheduleItemData onItem, ScheduleItemData offItem) {
        // Both bodies use the ids set by setApplianceId. Until it is called, both ids are empty
        // strings.
        final SchedulePostBodyData onPostBody = new SchedulePostBodyData(userId, applianceId, onItem);
        final SchedulePostBodyData offPostBody = new SchedulePostBodyData(userId, applianceId, offItem);

        // The two posts run independently. Neither waits for the other, and each reports its own
        // result.
        postSchedule(onPostBody);
        postSchedule(offPostBody);
    }

    /**
     * Package-visible so the helper observers can call it. Success is reported on completion,
     * because the call emits no value.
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
     * Uses the same single refresh and retry on 401 as loadSchedules. Results are reported with
     * the schedule name.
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

                    @Override
                    public void onNext(Void scheduleList) {
                        if (view != null) {
                            view.onDeleteResult(true, name);
                        }
                    }
                });
    }
}
