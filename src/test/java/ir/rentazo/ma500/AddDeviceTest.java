/*
 * Robolectric tests for AddDevice and DeviceAdapter. Panels saved through the button are listed in
 * the order they were added. Tapping a row makes DeviceActivity use that panel's name, number and
 * password. The row background and the shown views follow the stored values. Each test sets up the
 * app context first and cancels the DeviceActivity timers at the end.
 */
package ir.rentazo.ma500;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static ir.rentazo.ma500.ScreenHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.rentazo.ma500.Classes.DeviceAdapter;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    @Before
    public void setUp() {
        setUpApp();
    }

    @After
    public void tearDown() {
        stopTimers();
    }

    /**
     * getChildAt returns only rows that have been laid out, so this is called only after the
     * looper has idled.
     */
    static String rowName(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txtName)).getText().toString();
    }

    @Test
    public void savedPanelsAreListed() {
        AddDevice activity = Robolectric.buildActivity(AddDevice.class).setup().get();
        String[][] panels = {{"خانه", "09120000001", "1111"}, {"مغازه", "09120000002", "2222"}};
        for (String[] panel : panels)
        {
            ((EditText) activity.findViewById(R.id.txtName)).setText(panel[0]);
            ((EditText) activity.findViewById(R.id.txtNumber)).setText(panel[1]);
            ((EditText) activity.findViewById(R.id.txtPassword)).setText(panel[2]);
            // Finds the save button by its label, so the click goes through the layout's handler
            // just as a user tap would.
            withText(activity, "ذخیره").performClick();
        }
        // Lets the ListView lay out the new adapter's rows; without this getChildCount could still
        // be 0.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.lstDevice);
        assertEquals(2, list.getChildCount());
        assertEquals("خانه", rowName(list, 0));
        assertEquals("مغازه", rowName(list, 1));
    }

    @Test
    public void tapOnARowSelectsThatPanel() throws Exception {
        mshDevice.addDevice("خانه", "09120000001", "1111");
        // After two adds panel 2 is selected, so the tap on row 0 has to move the selection back
        // to panel 1.
        mshDevice.addDevice("مغازه", "09120000002", "2222");
        AddDevice activity = Robolectric.buildActivity(AddDevice.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lstDevice);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(activity.isFinishing());

        // If the selection worked, the title is panel 1's name and the SMS goes to panel 1's
        // number with password 1111: "*r1" + "1111" + "on".
        DeviceActivity device = startDevice();
        assertEquals("خانه", device.getTitle().toString());
        device.findViewById(R.id.imgON1).performClick();
        answer(BUTTON_POSITIVE);
        assertEquals("09120000001 *r11111on", lastSms());
    }

    @Test
    public void rowColourAndShownViewsFollowTheStoredValues() {
        Context context = RuntimeEnvironment.getApplication();
        mshDevice.addDevice("خانه", "09120000001", "1111");
        // Panel 1 is armed only; panel 2 is also armed and has a Siren time one minute ahead, and
        // the rows are expected to be yellow and red.
        mshDevice.putValue("arm", "on");
        mshDevice.addDevice("مغازه", "09120000002", "2222");
        mshDevice.putValue("arm", "on");
        // The app's System.currentTimeMillis() is Robolectric's SystemClock.uptimeMillis() (robolectric.properties).
        mshDevice.putValue("Siren", SystemClock.uptimeMillis() + 60000);
        // No screen sets these app-wide flags, so they are written where mshDevice keeps them.
        context.getSharedPreferences("mshDevice", Context.MODE_PRIVATE).edit().putBoolean("OutVisible", true).apply();
        // Selects panel 1 before any row is drawn; the last assertion checks that drawing both
        // rows leaves it selected.
        mshDevice.setActiveDeviceIndex(1);

        DeviceAdapter adapter = new DeviceAdapter(context);
        int[] backgrounds = {R.drawable.bg_yellow_item, R.drawable.bg_red_item};
        for (int row = 0; row < 2; row++)
        {
            // A FrameLayout parent lets getView inflate the row as it would inside the list.
            View item = adapter.getView(row, null, new FrameLayout(context));
            assertEquals(backgrounds[row], shadowOf(item.findViewById(R.id.llItem).getBackground()).getCreatedFromResId());
            // "OutVisible" is true for the whole app, so txtOut1 is expected to show in both rows.
            assertEquals(View.VISIBLE, item.findViewById(R.id.txtOut1).getVisibility());
            assertEquals(View.GONE, item.findViewById(R.id.txtLine).getVisibility());
        }
        assertEquals("خانه", mshDevice.getActiveDeviceName());
    }
}
