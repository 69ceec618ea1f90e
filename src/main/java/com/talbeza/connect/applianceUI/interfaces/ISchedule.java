package com.talbeza.connect.applianceUI.interfaces;

import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleItemData;
import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleListData;

/**
 * Contract between the schedule screen and the presenter that loads, saves and deletes an
 * appliance's on and off schedules.
 */
public interface ISchedule {
    interface Presenter {
        /**
         * Set the appliance whose schedules are managed
         * @param applianceId The id of the appliance
         */
        void setApplianceId(String applianceId);

        /**
         * Attach a view for schedule results
         * @param view The view to show results
         */
        void attachView(View view);

        /**
         * Detach the view from presenter
         */
        void detachView();

        /**
         * Load the schedules of the appliance
         */
        void loadSchedules();

        /**
         * Save the on and off items; each sends its own request and reports its own result.
         */
        void saveSchedules(ScheduleItemData onItem, ScheduleItemData offItem);

        /**
         * Delete both schedules; the view gets one result per schedule name.
         */
        void deleteSchedules();

        /**
         * True if any item in the list is active. A null list gives false.
         */
        boolean hasActiveSchedule(ScheduleListData scheduleList);

        /**
         * True only if the on schedule item is present and active.
         */
        boolean isScheduleOn(ScheduleListData scheduleList);
    }

    interface View {
        void showSchedules(ScheduleListData scheduleList);

        void onSaveResult(boolean ok, String scheduleName);

        void onDeleteResult(boolean ok, String scheduleName);
    }

    interface Glue {
        Presenter getPresenter();
    }
}
