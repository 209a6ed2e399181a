/*
 * Checks that values stored through mshDevice stay with the panel that was selected when they were
 * written.
 */
package ir.rentazo.ma500;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MshDeviceTest {

    @Test
    public void eachPanelKeepsItsOwnValues() {
        mshDevice.setAppContext(RuntimeEnvironment.getApplication());
        mshDevice.addDevice("خانه", "09120000001", "1111");
        mshDevice.putValue("r1", "on");
        mshDevice.putValue("SMSdate", 1234567890123L);
        mshDevice.addDevice("مغازه", "09120000002", "2222");
        // addDevice selected panel 2, which has neither key yet, so both reads give their
        // defaults.
        assertEquals("off", mshDevice.getValue("r1", "off"));
        assertEquals(7L, mshDevice.getValue("SMSdate", 7L));

        // Selecting panel 1 again brings back its String and long values, and the list gives the
        // names in panel order.
        mshDevice.setActiveDeviceIndex(1);
        assertEquals("on", mshDevice.getValue("r1", "off"));
        assertEquals(1234567890123L, mshDevice.getValue("SMSdate", 7L));
        assertArrayEquals(new String[] {"خانه", "مغازه"}, mshDevice.getDeviceList());
    }
}
