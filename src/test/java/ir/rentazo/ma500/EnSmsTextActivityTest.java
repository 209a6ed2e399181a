/*
 * Robolectric tests for EnSmsTextActivity, opened through MenuActivity's button. Spinner entry 0
 * edits a 40-character alarm text and the zone entries edit 10-character texts. txtCount shows the
 * characters left and the limit. A send goes out as "*Z1" + password + text and is held back
 * within 25 s of an SMS sent from DeviceActivity.
 */
package ir.rentazo.ma500;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static ir.rentazo.ma500.ScreenHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnSmsTextActivityTest {

    @Before
    public void setUp() {
        setUpApp();
        mshDevice.addDevice("خانه", "09120000001", "1234");
    }

    @After
    public void tearDown() {
        stopTimers();
    }

    /** Opened as the user does: the settings screen's button. */
    static EnSmsTextActivity open() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        withText(menu, "متن زون‌ها").performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        // Starts the screen with the Intent that the menu built, so it receives whatever the menu
        // passes.
        EnSmsTextActivity activity = Robolectric.buildActivity(EnSmsTextActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void choose(EnSmsTextActivity activity, int entry) {
        ((Spinner) activity.findViewById(R.id.spnEnsmsText)).setSelection(entry);
        // Runs the Spinner's selection callback, which loads the entry's text and limit.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static EditText typed(EnSmsTextActivity activity) {
        return (EditText) activity.findViewById(R.id.txtText);
    }

    @Test
    public void zoneTextIsCountedAndSent() {
        EnSmsTextActivity activity = open();
        choose(activity, 1);
        assertEquals("زون1", text(activity, R.id.txtCurrent));
        // Empty field: 10 of 10 left; after "Door" (4 characters) the count drops to 6/10.
        assertEquals("10/10", text(activity, R.id.txtCount));
        typed(activity).setText("Door");
        assertEquals("6/10", text(activity, R.id.txtCount));

        withText(activity, "ارسال").performClick();
        answer(BUTTON_POSITIVE);
        // "*Z1" + "1234" + "Door"; after the send txtCurrent shows the new text.
        assertEquals("09120000001 *Z11234Door", lastSms());
        assertEquals("Door", text(activity, R.id.txtCurrent));
    }

    @Test
    public void alarmTextAllows40AndAZoneCutsItTo10() {
        EnSmsTextActivity activity = open();
        // 50 characters are cut to 40, which leaves "0/40".
        typed(activity).setText("12345678901234567890123456789012345678901234567890");
        assertEquals(40, typed(activity).length());
        assertEquals("0/40", text(activity, R.id.txtCount));
        // Zone 2 has a limit of 10, so the typed text keeps only its first 10 characters.
        choose(activity, 2);
        assertEquals("1234567890", typed(activity).getText().toString());
        assertEquals("0/10", text(activity, R.id.txtCount));
    }

    @Test
    public void smsFromDeviceScreenHoldsThisSendBack() throws Exception {
        // The device screen sends first, with no clock change, so the zone send falls inside the
        // 25 s hold.
        startDevice().findViewById(R.id.imgON1).performClick();
        answer(BUTTON_POSITIVE);
        EnSmsTextActivity activity = open();
        choose(activity, 1);
        typed(activity).setText("Door");
        withText(activity, "ارسال").performClick();
        answer(BUTTON_POSITIVE);
        assertEquals("09120000001 *r11234on", lastSms());
        assertEquals("خطا", shadowOf(latestDialog()).getTitle().toString());
    }
}
