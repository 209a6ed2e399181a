/*
 * Settings screen; its one button handler starts EnSmsTextActivity, where the zone and alarm texts
 * are edited and sent.
 */
package ir.rentazo.ma500;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
    }

    public void onbtnEnSmsTextClick(View view) {
        startActivity(new Intent(this, EnSmsTextActivity.class));
    }
}
