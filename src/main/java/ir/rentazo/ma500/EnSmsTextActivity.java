/*
 * Lets the user send the device a new text for the alarm message or for a zone, and keeps the last
 * text sent for each code. Picking a spinner entry calls Set(int), which chooses the code, its
 * default text and the length limit, applies the limit to the edit box and shows the stored
 * current text. The send button builds "*" + code + "pass" + text. Send swaps in the password,
 * asks for confirmation and applies the same 25-second gap as DeviceActivity. It then sends the
 * message, stores the text under the code and shows it.
 */
package ir.rentazo.ma500;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.regex.Matcher;

public class EnSmsTextActivity extends ActionBarActivity {

    /**
     * Length limit of the selected entry, set by Set(int) and read by the counter. It stays 0
     * until an entry is selected.
     */
    int maxLength;
    /**
     * Static, so shared by all instances. Send fills phoneNumber and smsMessage, onbtnSendClick
     * fills name and value, and the confirm listener reads them only when yes is pressed.
     */
    static String phoneNumber;
    static String smsMessage;
    static String password;
    static String name;
    static String value;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_en_sms_text);
        init();
    }


    private void init() {

        try {
            Spinner spnText = (Spinner) findViewById(R.id.spnEnsmsText);
            ArrayAdapter<CharSequence> spnAdapter = ArrayAdapter.createFromResource(this,
                    R.array.EnSmsTXT,
                    android.R.layout.simple_spinner_item);
            spnAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnText.setAdapter(spnAdapter);

            spnText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Indexes 0 to 5 map to a code in Set(int). The entries themselves come from
                    // the EnSmsTXT array resource.
                    Spinner spnText = (Spinner) findViewById(R.id.spnEnsmsText);
                    int index = spnText.getSelectedItemPosition();
                    Set(index);
                }

                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }


        EditText txt = (EditText) findViewById(R.id.txtText);
        txt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left against the limit. With maxLength 10 and "abc" typed,
                // the counter reads 7/10.
                EditText txt = (EditText) findViewById(R.id.txtText);
                String text = txt.getText().toString();
                ((TextView) findViewById(R.id.txtCount)).setText(maxLength - text.length() + "/" + maxLength);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    void Set(int index)
    {
        String name = "";
        String defaultText = "";
        // Ten is the limit for every zone entry and for any index without a case. Only index 0,
        // the MA entry, raises it to 40.
        maxLength=10;
        switch (index) {
            case 0:
                name = "MA";
                defaultText = "آژیر دزدگیر";
                maxLength = 40;
                break;
            case 1:
                name = "Z1";
                defaultText = "زون1";
                break;
            case 2:
                name = "Z2";
                defaultText = "زون2";
                break;
            case 3:
                name = "Z3";
                defaultText = "زون3";
                break;
            case 4:
                name = "Z4";
                defaultText = "زون4";
                break;
            case 5:
                name = "Z5";
                defaultText = "زون5";
                break;
        }
        String nameText =mshDevice.getValue(name, defaultText);
        InputFilter[] FilterArray = new InputFilter[1];
        // A new length filter limits only later edits and leaves the text already present alone,
        // so the text is trimmed below.
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        ((EditText) findViewById(R.id.txtText)).setFilters(FilterArray);




        ((TextView) findViewById(R.id.txtCurrent)).setText(nameText);


        EditText txt = (EditText) findViewById(R.id.txtText);
        String text = txt.getText().toString();
        // Switching from MA with 15 characters typed to Z1 cuts the text to its first 10
        // characters, and the counter then reads 0/10.
        if (text.length()> maxLength)
            text = text.substring(0, maxLength);
        txt.setText(text);

        ((TextView) findViewById(R.id.txtCount)).setText(maxLength - text.length() + "/" + maxLength);
    }

    public void onbtnSendClick(View view)
    {
        String sms = "";
        Spinner spnText = (Spinner) findViewById(R.id.spnEnsmsText);
        int index = spnText.getSelectedItemPosition();
        switch (index) {
            case 0:
                sms = "*MA";
                break;
            case 1:
                sms = "*Z1";
                break;
            case 2:
                sms = "*Z2";
                break;
            case 3:
                sms = "*Z3";
                break;
            case 4:
                sms = "*Z4";
                break;
            case 5:
                sms = "*Z5";
                break;
            case 6:
                sms = "*Z6";
                break;
        }

        // The code without its star becomes name, and the raw typed text becomes value. For Z1 and
        // the text "door", Send receives "*Z1passdoor" and turns it into "*Z1" + password +
        // "door".
        name=sms.substring(1);
        value=((EditText) findViewById(R.id.txtText)).getText().toString();
        // "pass" sits right after the code, so replaceFirst in Send hits the placeholder even when
        // the typed text itself contains "pass".
        sms=sms+"pass" + value;

        Send(sms, "آیا پیامک ارسال شود؟");
    }
    void Save(String Name,String text)
    {
        mshDevice.putValue(Name, text);
    }
    /**
     * Shows the stored text for one code with an empty default. Set(int), by contrast, falls back
     * to a per-code text.
     */
    void Set(String Name)
    {
        String currentText=mshDevice.getValue(Name, "");
        ((TextView) findViewById(R.id.txtCurrent)).setText(currentText);
    }
    public void Send(String sms)
    {
        Send(sms, "آیا پیامک ارسال شود؟");
    }
    public void Send(String sms,String message)
    {
        phoneNumber=mshDevice.getActiveDeviceNumber();
        EnSmsTextActivity.password=mshDevice.getActiveDevicePassword();
        // quoteReplacement keeps characters such as $ or \ in the password literal in the outgoing
        // text.
        sms = sms.replaceFirst("pass", Matcher.quoteReplacement(EnSmsTextActivity.password));
        smsMessage=sms;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {

                    // A false result means CheckTime has already shown its own error dialog.
                    if (!CheckTime())
                        return;

                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                    // The sent text is stored under its code, e.g. "Z1", and shown as the current one.
                    Save(name, value);
                    Set(name);
                    Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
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
     * Same rule as DeviceActivity.CheckTime, reading and writing the same SMSdate key. After a
     * send at t=0 stores 25000 ms, a try at t=20 s compares 21000 with it and is refused. A try at
     * t=24.5 s compares 25500 with it and passes.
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





}
