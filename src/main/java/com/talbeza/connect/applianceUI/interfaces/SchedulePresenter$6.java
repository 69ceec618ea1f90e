package com.talbeza.connect.applianceUI.interfaces;

import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleListData;

import rx.Observable;
import rx.functions.Func1;

/**
 * Fetches schedules with the given token for the presenter's current appliance id, which must
 * already be set.
 */
class SchedulePresenter$6 implements Func1<String, Observable<ScheduleListData>> {
    SchedulePresenter presenter;

    @Override
    public Observable<ScheduleListData> call(String token) {
        return HttpManager.getInstance().getSchedules(token, presenter.applianceId);
    }
}
