package com.talbeza.connect.applianceUI.interfaces;

import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleListData;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;

import rx.Observable;
import rx.functions.Func1;

/**
 * Handles errors from fetching schedules. A 401 refreshes the token once and fetches again; any
 * other error is re-emitted unchanged.
 */
class SchedulePresenter$5 implements Func1<Throwable, Observable<ScheduleListData>> {
    SchedulePresenter presenter;

    @Override
    public Observable<ScheduleListData> call(Throwable throwable) {
        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
            return ModelNumberValidateTool.refreshToken()
                    .flatMap(new Func1<String, Observable<ScheduleListData>>() {
                        @Override
                        public Observable<ScheduleListData> call(String token) {
                            // The appliance id is read at retry time from the presenter.
                            return HttpManager.getInstance().getSchedules(token, presenter.applianceId);
                        }
                    });
        } else {
            return Observable.error(throwable);
        }
    }
}
