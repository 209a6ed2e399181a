package ir.rentazo.ma500;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

/** What the tests of the screens share: the app's start, DeviceActivity's refresh, the dialogs and the sent SMS. */
final class ScreenHelper {

    /** What DeviceActivity.init does first; and no SMS sent yet, as SmsManager keeps the last one across tests. */
    static void setUpApp() {
        mshDevice.setAppContext(RuntimeEnvironment.getApplication());
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    static final List<DeviceActivity> started = new ArrayList<>();

    static DeviceActivity startDevice() throws InterruptedException {
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        started.add(activity);
        waitForRefresh();
        return activity;
    }

    /** The tests leave DeviceActivity open, so its Timer runs on; stopped, so that its refreshes do not run into the next one. */
    static void stopTimers() {
        for (DeviceActivity activity : started)
            activity.timer.cancel();
        started.clear();
    }

    /** The refresh comes from DeviceActivity's Timer thread, which posts it to the main looper. */
    static void waitForRefresh() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
            Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void answer(int button) {
        latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** "number text" of the last SMS, or null while none was sent. */
    static String lastSms() {
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        return sms == null ? null : sms.getDestinationAddress() + " " + sms.getText();
    }

    static View withText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
