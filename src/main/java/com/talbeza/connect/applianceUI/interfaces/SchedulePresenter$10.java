package com.talbeza.connect.applianceUI.interfaces;

import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleItemData;
import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleListData;
import com.talbeza.commonframework.https.jsonstructure.schedule.SchedulePostBodyData;

import rx.Observer;

/**
 * Posts the on and off items once a schedule list arrives, using the user and appliance ids from
 * that list.
 */
class SchedulePresenter$10 implements Observer<ScheduleListData> {
    SchedulePresenter presenter;
    ScheduleItemData onItem;
    ScheduleItemData offItem;


    @Override
    public void onCompleted() {}

    @Override
    public void onError(Throwable throwable) {}

    @Override
    public void onNext(ScheduleListData list) {
        // These ids come from the server list, not from the presenter's fields.
        String userId = list.userId;
        String applianceId = list.applianceId;

        // A null item is skipped, so only one of the two schedules may be posted.
        if (onItem != null) {
            // This overwrites the caller's item name with the fixed on name, so the posted body
            // always matches isScheduleOn.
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
