package com.talbeza.connect.applianceUI.interfaces;

import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleItemData;
import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleListData;
import com.talbeza.commonframework.https.jsonstructure.schedule.SchedulePostBodyData;

import java.util.ArrayList;

import rx.Observer;

/**
 * Sets every held schedule's active flag to one value and posts only the items whose flag changed.
 */
class SchedulePresenter$4 implements Observer<ScheduleListData> {
    boolean active;
    ScheduleListData schedules;
    SchedulePresenter presenter;

    @Override
    public void onCompleted() {}

    @Override
    public void onError(Throwable throwable) {}

    @Override
    public void onNext(ScheduleListData list) {
        ArrayList<SchedulePostBodyData> postBodies = new ArrayList<>();
        // Iterates the held schedules; the emitted list only starts the work.
        for (ScheduleItemData item : schedules.items) {
            // Items that already match send no request. If none differ, nothing is posted and the
            // view gets no save result.
            if (active != item.active) {
                item.active = active;
                SchedulePostBodyData postBody = new SchedulePostBodyData(
                        schedules.userId, schedules.applianceId, item);
                postBodies.add(postBody);
            }
        }

        // Posting happens after the loop, so every flag is updated before any request starts.
        for (SchedulePostBodyData postBody: postBodies) {
            presenter.postSchedule(postBody);
        }
    }
}
