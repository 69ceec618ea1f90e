package com.talbeza.connect.applianceUI.gascooktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.ScreenSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The gas cooktop screen as the dashboard opens it, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GasCooktopScreensTest {
    private static final String COOKTOP = "D8280B1A2C05";
    private ScreenSession session;

    @Before
    public void setUp() throws Exception {
        session = ScreenSession.get();
    }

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
        timerSwitch.performClick();
        session.idle();
        assertEquals(View.VISIBLE, cooktop.findViewById(R.id.timer_set_layout).getVisibility());
        TimePicker picker = cooktop.findViewById(R.id.time_picker);
        picker.setHour(1);
        picker.setMinute(30);
        cooktop.findViewById(R.id.set).performClick();
        session.await(() -> "005a".equals(session.cloud.getErd(COOKTOP, "0x5105")));

        assertEquals("005a", session.cloud.getErd(COOKTOP, "0x5105"));
        assertEquals("000000000000", session.cloud.getErd(COOKTOP, "0x5020"));
        TextView timer = cooktop.findViewById(R.id.timer_view);
        assertTrue(timer.getText().toString(), timer.getText().toString().startsWith("1"));

        session.idle();
        timerSwitch.performClick();
        session.await(() -> "0000".equals(session.cloud.getErd(COOKTOP, "0x5105")));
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
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(cooktop.getString(R.string.gas_cooktop_lock_confirm_title), confirm.getTitleView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        session.await(() -> "01".equals(session.cloud.getErd(COOKTOP, "0x5901")));

        assertEquals("01", session.cloud.getErd(COOKTOP, "0x5901"));
        assertFalse(confirm.isShowing());
    }
}
