/*
 * Robolectric tests for DeviceActivity, using one panel that setUp stores with password 1234. They
 * cover the first display built from stored values and the confirm dialog before any SMS. They
 * check the message form "*" + command + password + suffix and the 25-second hold between two
 * sends. They also cover a panel with no number, the refresh stopping once the screen is
 * destroyed, and the menu's two targets.
 */
package ir.rentazo.ma500;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static ir.rentazo.ma500.ScreenHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

    @Before
    public void setUp() {
        setUpApp();
        // addDevice selects this panel, so every startDevice below shows it.
        mshDevice.addDevice("خانه", "09120000001", "1234");
    }

    @After
    public void tearDown() {
        stopTimers();
    }

    @Test
    public void startShowsStoredStateAndPanelName() throws Exception {
        // Values are stored before the start, so the assertions show what DeviceActivity reads
        // when it starts, not what it sends.
        mshDevice.putValue("r1", "on");
        mshDevice.putValue("out1name", "چراغ");
        mshDevice.putValue("line", "on");
        DeviceActivity activity = startDevice();
        assertEquals("خانه", activity.getTitle().toString());
        assertEquals(R.drawable.on2, image(activity, R.id.imgON1));
        // r2 was never stored, so output 2 is expected to show its off image.
        assertEquals(R.drawable.off2, image(activity, R.id.imgOFF2));
        assertEquals("چراغ", text(activity, R.id.txtOut1));
        assertEquals("تلفن وصل", text(activity, R.id.txtphone));
        assertEquals("برق قطع", text(activity, R.id.txtpower));
    }

    @Test
    public void outputOnIsSentStoredAndShownOnlyAfterYes() throws Exception {
        DeviceActivity activity = startDevice();
        activity.findViewById(R.id.imgON1).performClick();
        // Answering no must send nothing and must not change what is stored.
        answer(BUTTON_NEGATIVE);
        assertNull(lastSms());

        activity.findViewById(R.id.imgON1).performClick();
        answer(BUTTON_POSITIVE);
        // "*r1" + "1234" + "on"; the value and the image change only after this send.
        assertEquals("09120000001 *r11234on", lastSms());
        assertEquals("on", mshDevice.getValue("r1", "off"));
        assertEquals(R.drawable.on2, image(activity, R.id.imgON1));
    }

    @Test
    public void momentaryOutputSendsNFAndStaysOff() throws Exception {
        DeviceActivity activity = startDevice();
        // Found by its tag; this momentary control sends "NF", and the check below uses the
        // default "on" to show that "off" was actually written.
        activity.getWindow().getDecorView().findViewWithTag("r1_NF").performClick();
        answer(BUTTON_POSITIVE);
        assertEquals("09120000001 *r11234NF", lastSms());
        assertEquals("off", mshDevice.getValue("r1", "on"));
    }

    @Test
    public void statusAndAlarmCommandsAreSentAndShown() throws Exception {
        DeviceActivity activity = startDevice();
        withText(activity, "وضعیت").performClick();
        answer(BUTTON_POSITIVE);
        assertEquals("09120000001 *CT1234", lastSms());

        int[] controls = {R.id.imgArm, R.id.imgDisArm, R.id.imgHalfArm};
        String[] commands = {"*AR1234", "*DI1234", "*HA1234"};
        int[] shown = {R.drawable.arm2, R.drawable.disarm2, R.drawable.halfarm2};
        for (int i = 0; i < 3; i++)
        {
            // Moves the clock 25 s before each send so that the hold after the previous SMS lets
            // it through.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(25));
            activity.findViewById(controls[i]).performClick();
            answer(BUTTON_POSITIVE);
            assertEquals("09120000001 " + commands[i], lastSms());
            assertEquals(shown[i], image(activity, controls[i]));
        }
        // Half-arm was sent last, so it is what stays stored.
        assertEquals("half", mshDevice.getValue("arm", "off"));
    }

    @Test
    public void secondSmsWithin25sIsHeldBack() throws Exception {
        DeviceActivity activity = startDevice();
        activity.findViewById(R.id.imgON1).performClick();
        answer(BUTTON_POSITIVE);

        // Only 20 s after the first send, so the "off" is held back: the last SMS is unchanged, an
        // error dialog shows and r1 stays "on".
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        activity.findViewById(R.id.imgOFF1).performClick();
        answer(BUTTON_POSITIVE);
        assertEquals("09120000001 *r11234on", lastSms());
        assertEquals("خطا", shadowOf(latestDialog()).getTitle().toString());
        assertEquals("on", mshDevice.getValue("r1", "off"));

        // 25 s after the first send in total; at exactly this point the send goes through.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        activity.findViewById(R.id.imgOFF1).performClick();
        answer(BUTTON_POSITIVE);
        assertEquals("09120000001 *r11234off", lastSms());
    }

    @Test
    public void panelWithoutNumberCannotSend() throws Exception {
        // This panel, which has no number, becomes the selected one, so sending fails with a toast
        // and r1 keeps its default.
        mshDevice.addDevice("بی شماره", "", "1234");
        DeviceActivity activity = startDevice();
        activity.findViewById(R.id.imgON1).performClick();
        answer(BUTTON_POSITIVE);
        assertEquals("پیامک قابل ارسال نیست", ShadowToast.getTextOfLatestToast());
        assertEquals("off", mshDevice.getValue("r1", "off"));
    }

    @Test
    public void closedScreenStopsRefreshing() throws Exception {
        // Built directly so that the test does not wait for a refresh; it is still added to
        // started so that tearDown cancels its timer.
        ActivityController<DeviceActivity> screen = Robolectric.buildActivity(DeviceActivity.class).setup();
        started.add(screen.get());
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Gives the Timer thread time to post. If the looper is still idle afterwards, nothing was
        // posted once the screen was destroyed.
        Thread.sleep(1500);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void menuOpensAddDeviceAndSettings() throws Exception {
        DeviceActivity activity = startDevice();
        shadowOf(activity).clickMenuItem(R.id.menu_add_device);
        assertEquals(AddDevice.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_setting);
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
