/*
 * Drives the gas cooktop screen end to end under Robolectric by seeding appliance values (ERDs)
 * through a ScreenSession, opening GasCooktopMainActivity for one device and then checking both
 * the rendered views and the values written back to the session's cloud. Each test seeds ERDs
 * before opening the screen, because the screen reads them when it starts. Interactions go through
 * real clicks, touches, dialogs and a push message. Work that finishes later is handled with
 * session.idle() and session.await(condition).
 */
package com.talbeza.connect.applianceUI.gascooktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.RemoteMessage;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.ota.NeoOtaManager;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.ScreenSession;
import com.talbeza.connect.firebase.FirebaseReceiver;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The gas cooktop screen as the dashboard opens it, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GasCooktopScreensTest {
    /**
     * Device identifier that every ERD read, write and jid lookup is keyed by.
     */
    private static final String COOKTOP = "D8280B1A2C05";
    private ScreenSession session;

    @Before
    public void setUp() throws Exception {
        session = ScreenSession.get();
    }

    /**
     * Opens the activity for COOKTOP and idles the session once, so the first load of ERDs has
     * been applied before a test inspects any view.
     */
    private GasCooktopMainActivity open() {
        GasCooktopMainActivity cooktop = session.open(GasCooktopMainActivity.class, COOKTOP).get();
        session.idle();
        return cooktop;
    }

    @Test
    public void lockedValvesShowOffWithTheLock() {
        session.setErd(COOKTOP, "0x5900", "02");
        GasCooktopMainActivity cooktop = open();
        TextView burner = cooktop.findViewById(R.id.burner_status_view);
        // Waits for the status text first, because the ERD values reach the view asynchronously
        // after open().
        session.await(() -> "Off".contentEquals(burner.getText()));

        assertEquals("Off", burner.getText().toString());
        assertEquals(View.VISIBLE, cooktop.findViewById(R.id.lock_icon).getVisibility());
        assertTrue(((SwitchCompat) cooktop.findViewById(R.id.control_lock_switch)).isChecked());
    }

    @Test
    public void kitchenTimerSetAndCancel() {
        session.setErd(COOKTOP, "0x5900", "00");
        session.setErd(COOKTOP, "0x5020", "010000000000");
        GasCooktopMainActivity cooktop = open();
        SwitchCompat timerSwitch = cooktop.findViewById(R.id.timer_switch);
        // Turning the timer switch on shows the time picker layout instead of writing anything
        // yet; the write happens only on the set button.
        timerSwitch.performClick();
        session.idle();
        assertEquals(View.VISIBLE, cooktop.findViewById(R.id.timer_set_layout).getVisibility());
        TimePicker picker = cooktop.findViewById(R.id.time_picker);
        picker.setHour(1);
        picker.setMinute(30);
        cooktop.findViewById(R.id.set).performClick();
        TextView timer = cooktop.findViewById(R.id.timer_view);
        // One hour thirty minutes is 90 minutes, which as four hex digits is 005a, the value
        // expected here; the later five-minute case expects 0005 in the same way. The wait covers
        // both the cloud write and the refreshed text, since either can land first.
        session.await(() -> "005a".equals(session.cloud.getErd(COOKTOP, "0x5105")) && timer.getText().toString().startsWith("1"));

        assertEquals("005a", session.cloud.getErd(COOKTOP, "0x5105"));
        // The test expects the 0x5020 value seeded above to be all zeros after the timer is set.
        assertEquals("000000000000", session.cloud.getErd(COOKTOP, "0x5020"));
        assertTrue(timer.getText().toString(), timer.getText().toString().startsWith("1"));

        // Lets pending work from the set step finish, so the second switch click acts on the
        // running timer.
        session.idle();
        timerSwitch.performClick();
        // Turning the switch off is expected to write 0000 and hide the countdown view.
        session.await(() -> "0000".equals(session.cloud.getErd(COOKTOP, "0x5105")) && timer.getVisibility() == View.GONE);
        assertEquals("0000", session.cloud.getErd(COOKTOP, "0x5105"));
        assertEquals(View.GONE, timer.getVisibility());
    }

    @Test
    public void lockingTheControlsWritesTheLockErd() {
        session.setErd(COOKTOP, "0x5900", "00");
        session.setErd(COOKTOP, "0x5901", "00");
        GasCooktopMainActivity cooktop = open();
        View lock = cooktop.findViewById(R.id.control_lock_switch);
        long now = SystemClock.uptimeMillis();
        // The lock switch is driven by a raw ACTION_UP touch event rather than performClick, and
        // that touch is what brings up the confirmation dialog.
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(cooktop.getString(R.string.gas_cooktop_lock_confirm_title), confirm.getTitleView().getText().toString());
        // Only confirming the dialog writes the lock value. The test then checks that the dialog
        // has closed.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        session.await(() -> "01".equals(session.cloud.getErd(COOKTOP, "0x5901")));

        assertEquals("01", session.cloud.getErd(COOKTOP, "0x5901"));
        assertFalse(confirm.isShowing());
    }

    @Test
    public void burnersOnShowOnWithoutTheLock() {
        // Valve state 05 with the cooktop status 0x5520 reporting the left front burner on (0x4c).
        session.setErd(COOKTOP, "0x5520", "004c000000000000000000000000");
        session.setErd(COOKTOP, "0x5900", "05");
        GasCooktopMainActivity cooktop = open();
        TextView burner = cooktop.findViewById(R.id.burner_status_view);
        session.await(() -> "ON".contentEquals(burner.getText()));

        assertEquals("ON", burner.getText().toString());
        // INVISIBLE rather than GONE is expected for the lock icon here.
        assertEquals(View.INVISIBLE, cooktop.findViewById(R.id.lock_icon).getVisibility());
        assertFalse(((SwitchCompat) cooktop.findViewById(R.id.control_lock_switch)).isChecked());
    }

    @Test
    public void softwareUpdatePromptStartsTheApplianceUpdate() {
        // The appliance reports a newer control software (0x0104) than it runs (0x0103), image ready (0x0105 00).
        session.setErd(COOKTOP, "0x0103", "00000105");
        session.setErd(COOKTOP, "0x0105", "00");
        session.setErd(COOKTOP, "0x0104", "00000106");
        try {
            GasCooktopMainActivity cooktop = open();
            // Menu action 7 is followed by clicks on buttons of the product info view,
            // btn_software_update here and btn_edit_nickname in the rename test.
            cooktop.onApplianceMenuAction(7);
            session.idle();
            cooktop.findViewById(R.id.btn_software_update).performClick();
            session.idle();
            Dialog prompt = ShadowDialog.getLatestDialog();
            // The dialog is included in the failure message, so a wrong popup type shows up in the
            // assertion output.
            assertTrue(String.valueOf(prompt), prompt instanceof PopupWithTwoButton && prompt.isShowing());
            assertEquals(cooktop.getString(R.string.popup_available_appliance_contents),
                    ((MaterialDialog) prompt).getContentView().getText().toString());
            ((MaterialDialog) prompt).getActionButton(DialogAction.POSITIVE).performClick();
            // Accepting the prompt is expected to write 01 to 0x0105, after which a waiting popup
            // stays on screen.
            session.await(() -> "01".equals(session.cloud.getErd(COOKTOP, "0x0105")));

            assertEquals("01", session.cloud.getErd(COOKTOP, "0x0105"));
            assertTrue(ShadowDialog.getLatestDialog() instanceof PopupForWaiting && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            NeoOtaManager.getInstance().unsubscribe();
            ApplianceMangerKt.Companion.getInstance().setApplianceStatus(session.jid(COOKTOP), "");
            session.setErd(COOKTOP, "0x0104", "00000105");
        }
    }

    @Test
    public void aNotificationAcknowledgedEndsTheWaitAfterAWrite() {
        session.setErd(COOKTOP, "0x5900", "00");
        session.setErd(COOKTOP, "0x5105", "0000");
        GasCooktopMainActivity cooktop = open();
        ((SwitchCompat) cooktop.findViewById(R.id.timer_switch)).performClick();
        session.idle();
        ((TimePicker) cooktop.findViewById(R.id.time_picker)).setMinute(5);
        cooktop.findViewById(R.id.set).performClick();
        session.await(() -> "0005".equals(session.cloud.getErd(COOKTOP, "0x5105")));
        Dialog wait = ShadowDialog.getLatestDialog();
        // After the write, a waiting popup is expected to be showing until the appliance confirms.
        assertTrue(String.valueOf(wait), wait instanceof PopupForWaiting && wait.isShowing());

        // The appliance's notification reaches the phone as a push.
        Robolectric.setupService(FirebaseReceiver.class).onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("msg", "Kitchen timer set").build());
        session.idle();
        Dialog note = ShadowDialog.getLatestDialog();
        // The push text is expected to appear in an in-app popup with one button.
        assertTrue(String.valueOf(note), note instanceof FpPopupWithOneButton && note.isShowing());
        assertEquals("Kitchen timer set", ((TextView) note.findViewById(R.id.fp_dialog_content)).getText().toString());
        note.findViewById(R.id.fp_dialog_btn_positive).performClick();

        assertFalse(note.isShowing());
        // Acknowledging the notification popup also dismisses the earlier waiting popup, which is
        // the behaviour this test checks.
        assertFalse(wait.isShowing());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // No system notification is expected to be posted for this push.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void productInfoRenamesTheCooktop() {
        // Seeds no ERDs, since only the nickname path is exercised.
        GasCooktopMainActivity cooktop = open();
        cooktop.onApplianceMenuAction(7);
        session.idle();
        cooktop.findViewById(R.id.btn_edit_nickname).performClick();
        session.idle();
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        prompt.getInputEditText().setText("Island Cooktop");
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        // Waits on the cloud's nickname before checking the appliance manager and the label, which
        // are updated from it.
        session.await(() -> "Island Cooktop".equals(session.cloud.getNickname(COOKTOP)));
        session.idle();

        assertEquals("Island Cooktop", ApplianceMangerKt.Companion.getInstance().getNickName(session.jid(COOKTOP)));
        assertEquals("Island Cooktop", ((TextView) cooktop.findViewById(R.id.text_nickname)).getText().toString());
    }
}
