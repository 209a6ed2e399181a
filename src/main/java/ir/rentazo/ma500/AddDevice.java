/*
 * Lists the stored panels, adds new ones and lets the user pick the selected panel. Saving passes
 * the three typed fields to mshDevice.addDevice, which also selects the new panel, and then
 * rebuilds the list. Tapping a row selects that panel and closes the screen.
 */
package ir.rentazo.ma500;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import ir.rentazo.ma500.Classes.DeviceAdapter;

public class AddDevice extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        ListView lstDevice = (ListView) findViewById(R.id.lstDevice);
        lstDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 shows panel 1, as DeviceAdapter.getView maps it.
                mshDevice.setActiveDeviceIndex(position + 1);
                finish();
            }
        });
        ShowList();
    }

    /**
     * Sets a new DeviceAdapter each time, so the list reads mshDevice again and a panel that was
     * just saved shows up.
     */
    void ShowList()
    {
        ((ListView) findViewById(R.id.lstDevice)).setAdapter(new DeviceAdapter(this));
    }

    public void onbtnSaveClick(View view)
    {
        String name = ((EditText) findViewById(R.id.txtName)).getText().toString();
        String number = ((EditText) findViewById(R.id.txtNumber)).getText().toString();
        String password = ((EditText) findViewById(R.id.txtPassword)).getText().toString();
        // The fields are stored as typed, even when they are empty, and the new panel becomes the
        // selected one without a tap.
        mshDevice.addDevice(name, number, password);
        ShowList();
    }
}
