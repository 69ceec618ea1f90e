package com.talbeza.connect.applianceUI.interfaces;

import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleItemData;
import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleListData;
import com.talbeza.commonframework.https.jsonstructure.schedule.SchedulePostBodyData;

import java.util.ArrayList;

import rx.Observer;

/**
 * Moves every held schedule to one timezone and posts only the items that change.
 */
class SchedulePresenter$7 implements Observer<ScheduleListData> {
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
        // Iterates the held schedules; the emitted list only starts the work.
        for (ScheduleItemData item : schedules.items) {
            // The comparison ignores case, so "utc" and "UTC" count as equal and send no request.
            // A null timezone counts as different from every item.
            if (!item.timezone.equalsIgnoreCase(timezone)) {
                item.timezone = timezone;
                SchedulePostBodyData postBody = new SchedulePostBodyData(
                        schedules.userId, schedules.applianceId, item);
                postBodies.add(postBody);
            }
        }

        // Posting happens after the loop, so every item is updated before any request starts.
        for (SchedulePostBodyData postBody: postBodies) {
            presenter.postSchedule(postBody);
        }
    }
}
