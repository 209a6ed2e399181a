/*
 * Shows the state of the active device and sends it SMS commands. A Timer started from init fires
 * every second and posts myRefresh to the main thread through handler; myRefresh sets the title,
 * and Set redraws the output, arm, phone-line and power views from values read with
 * mshDevice.getValue. Each button handler puts a command name and value in the static fields and
 * calls Send. Send puts the device password into the text and asks for confirmation. On yes,
 * CheckTime enforces a gap between messages, the SMS goes out, and the stored values are updated
 * so the next redraw shows the new state.
 */
package ir.rentazo.ma500;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

public class DeviceActivity extends AppCompatActivity {

    /**
     * Created with the activity on the main thread, so anything posted through it runs there,
     * where views may be changed.
     */
    final Handler handler = new Handler();

    /**
     * Static, so shared by every DeviceActivity instance. Send and the click handlers fill these
     * fields, and the confirm listener reads them only when yes is pressed, so it uses whatever
     * values they hold at that moment.
     */
    static String phoneNumber;
    static String smsMessage;
    static String password;
    static String name;
    static String value;
    /**
     * Replaced on each onCreate through init and TimerStart, and cancelled in onDestroy.
     */
    Timer timer;
    TimerTask timerTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        init();
    }

    @Override
    protected void onDestroy() {
        // onCreate starts a new timer, so the closed screen's one stops here.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.device, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and unknown items get the default handling. The add-device and setting items each
        // open another screen and report the item as handled.
        switch (item.getItemId())
        {
            case R.id.menu_Exit:
                return true;
            case R.id.menu_home:
                return super.onOptionsItemSelected(item);
            case R.id.menu_add_device:
                Intent intent = new Intent(this, AddDevice.class);
                startActivity(intent);
                return true;
            case R.id.menu_setting:
                Intent intent2 = new Intent(this, MenuActivity.class);
                startActivity(intent2);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public void init() {
        // Runs before TimerStart so the context is in place when the first refresh, due 10 ms
        // later, reads through mshDevice.
        mshDevice.setAppContext(getApplicationContext());

        TimerStart();
        Intent i = new Intent(getApplicationContext(), DebugActivity.class);
    }
    public void myRefresh() {
        // Called once a second from the timer, so the title follows whichever device is active at
        // that moment.
        setTitle(mshDevice.getActiveDeviceName());
        Set();
    }
    public void onPortClick(View view) {
        // The tag holds name and value joined by an underscore. For example, tag "r1_on" gives
        // name "r1", value "on" and the template "*r1passon", which Send turns into "*r1" +
        // password + "on". A tag with no underscore makes pins[1] throw, the catch shows the
        // exception message as a toast, and nothing is sent.
        String pin = (String) view.getTag();
        String[] pins = pin.split("_");

        try
        {
            DeviceActivity.name=pins[0];
            DeviceActivity.value=pins[1];
            Send("*" + pins[0] + "pass" + pins[1]);
        }
        catch (Exception ex)
        {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    public void onbtnOutStatusClick(View view) {
        // "out" is not "arm" and the value is not "NF", so after sending, the confirm handler
        // simply stores the value under "out" and redraws.
        DeviceActivity.name="out";
        DeviceActivity.value="";
        Send("*CTpass");
    }
    public void onbtnArmClick(View view) {
        // The three arm handlers share name "arm" and differ only in value: on, off or half. The
        // confirm handler stores that value under "arm" for Set to show.
        DeviceActivity.name="arm";
        DeviceActivity.value="on";
        Send("*ARpass");
    }
    public void onbtnDisArmClick(View view) {
        DeviceActivity.name="arm";
        DeviceActivity.value="off";
        Send("*DIpass");
    }
    public void onbtnHalfArmClick(View view) {
        DeviceActivity.name="arm";
        DeviceActivity.value="half";
        Send("*HApass");
    }

    /**
     * Redraws from stored values only and sends nothing. For each output, the image for the
     * current state gets its "2" drawable and the other image gets its "1" drawable. A value for
     * r1 or r2 that is neither "off" nor "on" leaves those images as they were. Any exception,
     * such as a missing view, ends the redraw at that point without a message.
     */
    void Set()
    {
        try
        {
            //خروجی ها
            String r1=mshDevice.getValue("r1", "off");
            String r2=mshDevice.getValue("r2", "off");

            if (r1.equals("off"))
            {
                ((ImageView) findViewById(R.id.imgOFF1)).setImageResource(R.drawable.off2);
                ((ImageView) findViewById(R.id.imgON1)).setImageResource(R.drawable.on1);
            }
            else if (r1.equals("on"))
            {
                ((ImageView)findViewById(R.id.imgOFF1)).setImageResource(R.drawable.off1);
                ((ImageView) findViewById(R.id.imgON1)).setImageResource(R.drawable.on2);
            }

            if (r2.equals("off"))
            {
                ((ImageView)findViewById(R.id.imgOFF2)).setImageResource(R.drawable.off2);
                ((ImageView) findViewById(R.id.imgON2)).setImageResource(R.drawable.on1);
            }
            else if (r2.equals("on"))
            {
                ((ImageView)findViewById(R.id.imgOFF2)).setImageResource(R.drawable.off1);
                ((ImageView) findViewById(R.id.imgON2)).setImageResource(R.drawable.on2);
            }

            String out1name = mshDevice.getValue("out1name", "خروجی 1");
            String out2name = mshDevice.getValue("out2name", "خروجی 2");

            ((TextView)findViewById(R.id.txtOut1)).setText(out1name);
            ((TextView)findViewById(R.id.txtOut2)).setText(out2name);


            //آلارم
            String arm = mshDevice.getValue("arm", "off");
            String armType = mshDevice.getValue("armType", "sms");
            String armInfo = mshDevice.getValue("armInfo", "          ");
            // Any arm value other than "off" or "on", such as "half" from onbtnHalfArmClick,
            // selects the half-arm drawable.
            if (arm.equals("off"))
            {
                ((ImageView)findViewById(R.id.imgArm)).setImageResource(R.drawable.arm1);
                ((ImageView)findViewById(R.id.imgDisArm)).setImageResource(R.drawable.disarm2);
                ((ImageView)findViewById(R.id.imgHalfArm)).setImageResource(R.drawable.halfarm1);
            }
            else if (arm.equals("on"))
            {
                ((ImageView)findViewById(R.id.imgArm)).setImageResource(R.drawable.arm2);
                ((ImageView)findViewById(R.id.imgDisArm)).setImageResource(R.drawable.disarm1);
                ((ImageView)findViewById(R.id.imgHalfArm)).setImageResource(R.drawable.halfarm1);
            }
            else
            {
                ((ImageView)findViewById(R.id.imgArm)).setImageResource(R.drawable.arm1);
                ((ImageView)findViewById(R.id.imgDisArm)).setImageResource(R.drawable.disarm1);
                ((ImageView)findViewById(R.id.imgHalfArm)).setImageResource(R.drawable.halfarm2);
            }


            // Any other type, including the "anik" stored after an arm command, shows the launcher
            // icon.
            if (armType.equals("sms"))
            {
                ((ImageView)findViewById(R.id.imgInfo)).setImageResource(R.drawable.sms2);
            }
            else if (armType.equals("call"))
            {
                ((ImageView)findViewById(R.id.imgInfo)).setImageResource(R.drawable.phone2);
            }
            else if (armType.equals("remote"))
            {
                ((ImageView)findViewById(R.id.imgInfo)).setImageResource(R.drawable.remote);
            }
            else if (armType.equals("keypad"))
            {
                ((ImageView)findViewById(R.id.imgInfo)).setImageResource(R.drawable.keypad);
            }
            else
            {
                ((ImageView)findViewById(R.id.imgInfo)).setImageResource(R.drawable.ic_launcher);
            }

            ((TextView)findViewById(R.id.txtInfo)).setText(armInfo);



            //تلفن
            String phone=mshDevice.getValue("line", "off");
            String power=mshDevice.getValue("power", "off");

            // Only the exact value "off" shows the line or power as lost. Any other stored value
            // shows it as connected.
            if (phone.equals("off"))
            {
                ((ImageView)findViewById(R.id.imgphone)).setImageResource(R.drawable.rphone2);
                ((TextView)findViewById(R.id.txtphone)).setText("تلفن قطع");
            }
            else
            {
                ((ImageView)findViewById(R.id.imgphone)).setImageResource(R.drawable.rphone1);
                ((TextView)findViewById(R.id.txtphone)).setText("تلفن وصل");
            }
            if (power.equals("off"))
            {
                ((ImageView)findViewById(R.id.imgpower)).setImageResource(R.drawable.rpower2);
                ((TextView)findViewById(R.id.txtpower)).setText("برق قطع");
            }
            else
            {
                ((ImageView)findViewById(R.id.imgpower)).setImageResource(R.drawable.rpower1);
                ((TextView)findViewById(R.id.txtpower)).setText("برق وصل");
            }
        }
        catch (Exception ex)
        {

        }
    }
    // Momentary output: shown as on for one refresh, then stored as off again
    void SetMom(String name)
    {
        // Lowercased so the key matches the lowercase keys Set reads, e.g. "R1" becomes "r1". Set
        // runs between the two puts, so this redraw sees "on" while the stored value ends as
        // "off". The next timer refresh, about a second later, shows it as off.
        name = name.toLowerCase();
        mshDevice.putValue(name, "on");
        Set();
        mshDevice.putValue(name, "off");
    }
    public void Send(String sms)
    {
        // Uses the default confirmation text.
        Send(sms, "آیا پیامک ارسال شود؟");
    }
    public void Send(String sms,String message)
    {
        // The number and password are read on every call, so a change of active device takes
        // effect on the next send.
        phoneNumber=mshDevice.getActiveDeviceNumber();
        DeviceActivity.password=mshDevice.getActiveDevicePassword();
        // Only the first "pass" is replaced, and in every template here that is the placeholder
        // right after the code. quoteReplacement keeps characters such as $ or \ in the password
        // literal instead of reading them as group references.
        sms = sms.replaceFirst("pass", Matcher.quoteReplacement(DeviceActivity.password));
        smsMessage=sms;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // When the gap is too short, CheckTime has already shown its own dialog, so
                    // this just returns without sending.
                    if (!CheckTime())
                        return;

                    SmsManager smsManager = SmsManager.getDefault();
                    // With no sent or delivery intents passed, no report comes back. The state
                    // below is updated on sending alone, not on any answer from the device.
                    smsManager.sendTextMessage(DeviceActivity.phoneNumber, null, DeviceActivity.smsMessage, null, null);

                    // An arm command stores the new state and resets armType to "anik" and armInfo
                    // to ten spaces. The info icon therefore falls back to the launcher one and
                    // the info text goes blank.
                    if (DeviceActivity.name.equals("arm"))
                    {
                        mshDevice.putValue(DeviceActivity.name.toLowerCase(),DeviceActivity.value.toLowerCase());
                        mshDevice.putValue("armType","anik");
                        mshDevice.putValue("armInfo", "          ");
                        Set();
                    }
                    else
                    {
                        // The check is case-sensitive and made before lowercasing, so only a value
                        // of exactly "NF" takes the momentary path. Other values are stored
                        // lowercased, e.g. "ON" as "on".
                        if (DeviceActivity.value.equals("NF"))
                        {
                            SetMom(DeviceActivity.name);
                        }
                        else {
                            mshDevice.putValue(DeviceActivity.name.toLowerCase(),DeviceActivity.value.toLowerCase());
                            Set();
                        }
                    }



                    Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    // A failure in sending or in the updates above lands here, and any update
                    // after the failing step is skipped.
                    Toast.makeText(getApplicationContext(), "پیامک قابل ارسال نیست", Toast.LENGTH_LONG).show();
                }
            }
        });
        alertDialog.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
    /**
     * Throttles sends through the stored time "SMSdate", the earliest moment the next message may
     * go. With nothing stored the default is now, and now plus one second is after it, so the
     * first send passes. After a send at t=0, SMSdate is 25000 ms. A try at t=10 s compares 11000
     * with 25000 and fails. A try at t=24.5 s compares 25500 with 25000 and passes.
     */
    boolean CheckTime() {
        Date current = new Date(System.currentTimeMillis() + 1000);
        Date last = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        boolean result = current.after(last);
        if (result) {
            mshDevice.putValue("SMSdate", System.currentTimeMillis() + 25 * 1000);
            mshDevice.putValue("ChargeSMSdate", System.currentTimeMillis() + 50 * 1000);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("خطا");
            alertDialog.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
            alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }
        return result;
    }
    private void TimerStart() {
        try {
            // Timer runs its task on its own background thread, so myRefresh is posted through
            // handler before it touches any views.
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            myRefresh();
                        }
                    });
                }
            };

            // First run after 10 ms, then every 1000 ms. The schedule is fixed-delay, so a late
            // run pushes later ones back instead of catching up.
            timer.schedule(timerTask, 10, 1000);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
