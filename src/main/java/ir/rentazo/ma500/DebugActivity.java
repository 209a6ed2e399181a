package ir.rentazo.ma500;

import android.support.v7.app.AppCompatActivity;

/**
 * Named by the Intent that DeviceActivity.init builds and never starts; it shows nothing.
 */
public class DebugActivity extends AppCompatActivity {
}
