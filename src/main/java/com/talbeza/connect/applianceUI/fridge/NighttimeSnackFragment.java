/*
 * Lets the user turn a daily nighttime schedule on or off and choose its timezone, start hour and
 * end hour. The pickers are set up only once ClockSync has timezone data: onCreateView either
 * shows a waiting popup and starts a sync, or sets the pickers up at once. In onResume the
 * ISchedule presenter is taken from the hosting activity and loads schedules into showSchedules.
 * Saving either posts an ON item and an OFF item or deletes the schedules. Results close the
 * shared waiting popup and pop the screen, and a dismiss that throws is retried in onResume.
 */
package com.talbeza.connect.applianceUI.fridge;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleErdItemData;
import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleItemData;
import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleListData;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.ClockSync;
import com.talbeza.connect.applianceUI.interfaces.ISchedule;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.StyledNumberPicker;

public class NighttimeSnackFragment extends AnalyticsFragmentV4 implements ISchedule.View {

    /**
     * Taken from the activity in onResume when the activity implements ISchedule.Glue, and set
     * back to null in onDetach.
     */
    private ISchedule.Presenter presenter;

    @BindView(R.id.nightTimeSwitch)
    Switch nightTimeSwitch;
    @BindView(R.id.layoutNightTimeSchedule)
    LinearLayout layoutNightTimeSchedule;
    @BindView(R.id.layoutTimeZone)
    LinearLayout layoutTimeZone;

    @BindView(R.id.pickerTimezone)
    StyledNumberPicker pickerTimezone;
    @BindView(R.id.pickerNighttimeStart)
    NumberPicker pickerNighttimeStart;
    @BindView(R.id.pickerNighttimeEnd)
    NumberPicker pickerNighttimeEnd;

    private Unbinder unbinder = null;
    /**
     * Replaced whenever a new waiting popup is made: it is shown in onCreateView and onClickSave
     * but not in setupPickers. dismissPopup acts on whichever popup is current.
     */
    private PopupForWaiting popup;
    /**
     * Set when dismissing the popup threw; onResume() then tries the dismiss again.
     */
    private boolean dismissPending = false;

    private void dismissPopup() {
        // Besides closing the popup, this pops the fragment back stack, so each caller also leaves
        // the screen; it does nothing when popup is null.
        if (popup != null) {
            popup.dismiss();
            getFragmentManager().popBackStack();
        }
    }

    // --- Clock Sync ---

    private void syncClock() {
        // The callbacks may arrive after the view is gone, so onStepCompleted sets up the pickers
        // only while getView() is non-null.
        ClockSync.getInstance().initialize(new ClockSync.ClockSyncListener() {
            @Override
            public void onStepCompleted(String step) {
                // Here the popup is closed without popping the back stack, so the screen stays
                // open for editing.
                if (popup != null) {
                    popup.dismiss();
                }
                if (getView() != null) {
                    onClockSynced();
                }
            }

            @Override
            public void onError(int errorCode) {
                // If the dismiss throws, it is deferred to the next onResume().
                try {
                    // On a sync error the popup is closed and the screen is left through
                    // dismissPopup.
                    dismissPopup();
                } catch (Exception e) {
                    dismissPending = true;
                }
            }
        });
    }

    private void onClockSynced() {
        ClockSync.getInstance().selectDeviceTimezone();
        setupPickers();
        afterClockSync();
    }

    private void setupPickers() {
        // Timezone
        String[] timezoneLabels = ClockSync.getInstance().getTimezoneLabels();
        // The picker values 0 to length-1 index the labels; for example, three labels give the
        // values 0, 1 and 2.
        pickerTimezone.setMaxValue(timezoneLabels.length - 1);
        pickerTimezone.setMinValue(0);
        pickerTimezone.setDisplayedValues(timezoneLabels);
        pickerTimezone.setWrapSelectorWheel(false);
        // Preselects the timezone ClockSync chose; showSchedules may later replace it with the
        // saved schedule's timezone.
        pickerTimezone.setValue(ClockSync.getInstance().getSelectedIndex());
        // With state saving off, the framework does not restore an old picker value over the one
        // set here when the view is recreated.
        pickerTimezone.setSaveFromParentEnabled(false);
        pickerTimezone.setSaveEnabled(false);

        // Nighttime hours (12-hour format)
        String[] hourLabels = {"12", " 1", " 2", " 3", "4", "5", "6", "7", "8", "9", "10", "11"};
        // Index i shows hour label i, with index 0 shown as 12. buildScheduleItem adds 12 to the
        // start index, so start index 0 is saved as 12:00 and 11 as 23:00. The end index is saved
        // as is, so index 7 becomes 07:00.
        pickerNighttimeStart.setMaxValue(11);
        pickerNighttimeStart.setMinValue(0);
        pickerNighttimeStart.setDisplayedValues(hourLabels);
        pickerNighttimeStart.setWrapSelectorWheel(false);
        pickerNighttimeStart.setSaveFromParentEnabled(false);
        pickerNighttimeStart.setSaveEnabled(false);

        pickerNighttimeEnd.setMaxValue(11);
        pickerNighttimeEnd.setMinValue(0);
        pickerNighttimeEnd.setDisplayedValues(hourLabels);
        pickerNighttimeEnd.setWrapSelectorWheel(false);
        pickerNighttimeEnd.setSaveFromParentEnabled(false);
        pickerNighttimeEnd.setSaveEnabled(false);

        // The defaults are applied and the pickers disabled until showSchedules or the switch
        // enables them.
        resetPickerDefaults();
        setPickersEnabled(false);

        // A new popup replaces the sync popup that onStepCompleted just dismissed, but it is not
        // shown; onClickSave replaces it again before showing one.
        popup = new PopupForWaiting(getContext(), getString(R.string.popup_please_wait), getString(R.string.popup_update_schedule));
    }

    private void clearSchedule() {
        if (presenter != null) {
            presenter.deleteSchedules();
        }
    }

    private void submitSchedule() {
        // The ON and OFF items are recognised by these exact names in isNighttimeScheduleName,
        // applyScheduledHour, onSaveResult and onDeleteResult, so all these places must use the
        // same names.
        ScheduleItemData itemOn = new ScheduleItemData();
        itemOn.name = "NTSM-Schedule-1-ON";
        itemOn.active = true;
        ScheduleItemData itemOff = new ScheduleItemData();
        itemOff.name = "NTSM-Schedule-1-OFF";
        itemOff.active = true;
        buildScheduleItem(true, itemOn);
        buildScheduleItem(false, itemOff);
        presenter.saveSchedules(itemOn, itemOff);
    }

    private void resetPickerDefaults() {
        // The default start is index 11, shown as 11 and saved as 23:00; the default end is index
        // 7, saved as 07:00.
        pickerNighttimeStart.setValue(pickerNighttimeStart.getMaxValue());
        pickerNighttimeEnd.setValue(7);
    }

    private int findTimezoneIndex(String tzString) {
        String[] labels = ClockSync.getInstance().getTimezoneLabels();
        for (int i = 0; i < labels.length; i++) {
            // Matching is by substring, so the first label containing tzString wins; with no
            // match, index 0 is returned.
            if (labels[i].contains(tzString)) {
                return i;
            }
        }
        return 0;
    }

    private boolean isNighttimeScheduleName(String name) {
        return "NTSM-Schedule-1-ON".equals(name) || "NTSM-Schedule-1-OFF".equals(name);
    }

    private void setSwitchChecked(boolean checked) {
        // setChecked fires the bound checked-change listener when the state changes, so this can
        // also run onClickNightTimeSwitch, which enables the pickers or resets them.
        nightTimeSwitch.setChecked(checked);
    }

    private void setPickersEnabled(boolean enabled) {
        pickerTimezone.setEnabled(enabled);
        pickerNighttimeEnd.setEnabled(enabled);
        pickerNighttimeStart.setEnabled(enabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fridge_nighttime_snack, container, false);
        // Binding has to happen first, because the picker setup below uses the bound pickers.
        unbinder = ButterKnife.bind(this, rootView);

        // An empty timezone list is taken to mean that ClockSync has not synced yet.
        if (ClockSync.getInstance().getTimezones().isEmpty()) {
            // Not yet synced, sync now
            popup = new PopupForWaiting(getContext(), getString(R.string.popup_please_wait), getString(R.string.popup_update_schedule));
            popup.show();
            syncClock();
        } else {
            // Already synced, set up pickers directly
            onClockSynced();
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        if (popup != null) {
            popup.dismiss();
        }
        if (unbinder != null) {
            // Clears every bound view field and removes the switch and save listeners.
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (presenter != null) {
            presenter.detachView();
            // Cleared so onResume() attaches the presenter again.
            presenter = null;
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The flag is cleared before the retry and set again if the dismiss throws, so a failing
        // dismiss is retried on each resume.
        if (dismissPending) {
            dismissPending = false;
            try {
                dismissPopup();
            } catch (Exception e) {
                dismissPending = true;
            }
        }
        // Attaches and loads once per attachment; if the activity is not an ISchedule.Glue,
        // presenter stays null.
        if (presenter == null) {
            if (getActivity() instanceof ISchedule.Glue) {
                presenter = ((ISchedule.Glue) getActivity()).getPresenter();
                presenter.attachView(this);
                presenter.loadSchedules();
            }
        }
        super.onResume();
    }

    @OnCheckedChanged(R.id.nightTimeSwitch)
    public void onClickNightTimeSwitch(CompoundButton button, boolean checked) {
        // Turning the switch off also resets the hour pickers, so re-enabling them starts from 11
        // and 7.
        setPickersEnabled(checked);
        if (!checked) {
            resetPickerDefaults();
        }
    }

    @OnClick(R.id.saveButton)
    public void onClickSave() {
        popup = new PopupForWaiting(getContext(), getString(R.string.popup_please_wait), getString(R.string.popup_update_schedule));
        popup.show();
        // The switch decides the action: on posts both items, off deletes the schedules. The
        // result callbacks close the popup.
        if (nightTimeSwitch.isChecked()) {
            submitSchedule();
        } else {
            clearSchedule();
        }
    }

    @Override
    public void showSchedules(ScheduleListData scheduleListData) {
        boolean isScheduleOn = presenter.isScheduleOn(scheduleListData);
        setSwitchChecked(isScheduleOn);
        setPickersEnabled(isScheduleOn);
        // When the schedule is off, the pickers keep their current values and stay disabled.
        if (isScheduleOn) {
            applyScheduleItems(scheduleListData);
            showScheduleTimezone(scheduleListData);
        }
    }

    private void applyScheduleItems(ScheduleListData scheduleListData) {
        // Each item goes to applyScheduledHour, which ignores any name other than the two
        // nighttime names.
        for (ScheduleItemData item : scheduleListData.items) {
            applyScheduledHour(item.weeklyTime, item.name);
        }
    }

    private void showScheduleTimezone(ScheduleListData scheduleListData) {
        // Only the first item's timezone is used; with no items, the ClockSync selection is shown
        // instead.
        if (scheduleListData.items.size() > 0) {
            String timezone = scheduleListData.items.get(0).timezone;
            pickerTimezone.setValue(findTimezoneIndex(timezone));
        } else {
            ClockSync clockSync = ClockSync.getInstance();
            pickerTimezone.setValue(clockSync.getSelectedIndex());
        }
    }

    @Override
    public void onSaveResult(boolean status, String scheduleName) {
        // A failed post of either item closes the waiting popup, keeps the screen and shows the
        // failure. Otherwise only the OFF item's result closes the popup and the screen.
        if (!status && popup != null) {
            popup.dismiss();
            // Nulling the popup makes any later dismissPopup do nothing, so a following OFF result
            // does not close the screen after a failure.
            popup = null;
            new FpPopupWithOneButton(getContext(), R.string.popup_fail, R.string.popup_fail_contents,
                    R.string.popup_button_OK, true).show();
        } else if (scheduleName.equals("NTSM-Schedule-1-OFF")) {
            try {
                dismissPopup();
            } catch (Exception e) {
                dismissPending = true;
            }
        }
    }

    @Override
    public void onDeleteResult(boolean status, String scheduleName) {
        // Status is not read here; the OFF item's result closes the popup and the screen either
        // way.
        if (scheduleName.equals("NTSM-Schedule-1-OFF")) {
            try {
                dismissPopup();
            } catch (Exception e) {
                dismissPending = true;
            }
        }
    }

    private ScheduleItemData buildScheduleItem(boolean isOnSchedule, ScheduleItemData scheduleItemData) {
        // ERD 0x101e gets 01 in the ON item and 00 in the OFF item.
        scheduleItemData.erds.add(new ScheduleErdItemData("0x101e", isOnSchedule ? "01" : "00"));
        String[] timezoneValues = pickerTimezone.getDisplayedValues();
        String timezone = timezoneValues[pickerTimezone.getValue()];
        // Keeps the label text after the first newline. A label with no newline gives indexOf -1,
        // so the whole label is kept.
        scheduleItemData.timezone = timezone.substring(timezone.indexOf('\n') + 1);
        // For example, start index 10 gives hour 22 and end index 6 gives hour 6.
        int hour = isOnSchedule ? pickerNighttimeStart.getValue() + 12 : pickerNighttimeEnd.getValue();
        // %02d pads to two digits, so hour 6 is written as 06:00.
        scheduleItemData.weeklyTime = String.format("%02d", hour) + ":00";
        // The item repeats on all seven days.
        scheduleItemData.weeklyMonday = true;
        scheduleItemData.weeklyTuesday = true;
        scheduleItemData.weeklyWednesday = true;
        scheduleItemData.weeklyThursday = true;
        scheduleItemData.weeklyFriday = true;
        scheduleItemData.weeklySaturday = true;
        scheduleItemData.weeklySunday = true;
        return scheduleItemData;
    }

    private void applyScheduledHour(String scheduledTime, String scheduleName) {
        if (!isNighttimeScheduleName(scheduleName)) {
            // skip
        } else {
            // A time that fails to parse leaves the hour at 0.
            int hour = 0;
            try {
                hour = Integer.parseInt(scheduledTime.split(":")[0]);
            } catch (Exception e) {
            }
            boolean isOnSchedule = "NTSM-Schedule-1-ON".equals(scheduleName);
            NumberPicker nightTimePicker = isOnSchedule ? pickerNighttimeStart : pickerNighttimeEnd;
            // Reverses buildScheduleItem: a saved ON time of 22:00 gives start index 10, and an
            // OFF time of 07:00 gives end index 7.
            hour = hour - (isOnSchedule ? 12 : 0);
            nightTimePicker.setValue(hour);
        }
    }

    private void afterClockSync() {
    }
}
