/*
 * Feeds a list view with one row per device, drawing each row from that device's stored values:
 * output states and names, arm state, phone line and power icons, and a red background while a
 * stored siren time lies in the future. getView briefly switches the shared active-device index in
 * mshDevice to the row's device so that its reads return that device's values, then puts the
 * earlier index back. The row count comes from mshDevice, while getItem reads the device list
 * captured in the constructor.
 */
package ir.rentazo.ma500.Classes;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.rentazo.ma500.R;
import ir.rentazo.ma500.mshDevice;

public class DeviceAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Read once in the constructor and not refreshed here; getItem indexes it directly by list
     * position.
     */
    String[] mDevice;
    /**
     * Overwritten on every getView call, so together with phoneIsvisible it holds the flags read
     * for the most recently drawn row.
     */
    public boolean outIsvisible=false;
    public boolean phoneIsvisible=false;

    public DeviceAdapter(Context context) {
        mContext = context;
        mDevice = mshDevice.getDeviceList();
    }
    @Override
    public int getCount() {
        // The count comes from mshDevice rather than from the length of mDevice.
        return mshDevice.getActiveDeviceCount();

    }

    @Override
    public Object getItem(int position) {
        return mDevice[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // List positions start at 0 while device indexes start at 1, so row 0 draws device 1 and
        // row 2 draws device 3.
        int device_index=position+1;
        // A recycled row is reused as is; a new one is inflated without attaching it to the
        // parent, since the list view attaches rows itself.
        if (convertView==null) {
            convertView= LayoutInflater.from(mContext).inflate(R.layout.device_item,parent,false);
        }
        ImageView imgLine=(ImageView)convertView.findViewById(R.id.imgLine);
        ImageView imgPower=(ImageView)convertView.findViewById(R.id.imgPower);
        ImageView imgArm=(ImageView)convertView.findViewById(R.id.imgArm);
        ImageView imgOut1=(ImageView)convertView.findViewById(R.id.imgOut1);
        ImageView imgOut2=(ImageView)convertView.findViewById(R.id.imgOut2);
        TextView txtName=(TextView)convertView.findViewById(R.id.txtName);
        TextView txtOut1=(TextView)convertView.findViewById(R.id.txtOut1);
        TextView txtOut2=(TextView)convertView.findViewById(R.id.txtOut2);
        TextView txtLine=(TextView)convertView.findViewById(R.id.txtLine);
        TextView txtPower=(TextView)convertView.findViewById(R.id.txtPower);
        // Must come before the getValue and getActiveDeviceName calls below, which read the device
        // selected here. The user's selection is put back at the end.
        int active_index=mshDevice.getActiveDeviceIndex();
        mshDevice.setActiveDeviceIndex(device_index);

        String out1_status=mshDevice.getValue("r1","off");
        String out2_status=mshDevice.getValue("r2","off");
        String device_name=mshDevice.getActiveDeviceName();
        txtName.setText(device_name);
        // A status other than "off" or "on" leaves the icon as the view already had it.
        if(out1_status.equals("off"))
        {
            imgOut1.setImageResource(R.drawable.off2);
        }else if(out1_status.equals("on"))
        {
            imgOut1.setImageResource(R.drawable.on2);
        }
        if(out2_status.equals("off"))
        {
            imgOut2.setImageResource(R.drawable.off2);
        }else if(out2_status.equals("on"))
        {
            imgOut2.setImageResource(R.drawable.on2);
        }
        // These default labels are shown when no output name is stored for the device.
        String out1_name=mshDevice.getValue("out1name","خروجی 1");
        String out2_name=mshDevice.getValue("out2name","خروجی 2");
        txtOut1.setText(out1_name);
        txtOut2.setText(out2_name);
        String arm_status=mshDevice.getValue("arm","off");
        // The background picked here can still be replaced by the siren check further down.
        if (arm_status.equals("off")) {
            imgArm.setImageResource(R.drawable.disarm2);
            LinearLayout parentLinearlayout = (LinearLayout)convertView.findViewById(R.id.llItem);
            parentLinearlayout.setBackgroundResource(R.drawable.bg_white_item);
        } else if (arm_status.equals("on")) {
            imgArm.setImageResource(R.drawable.arm2);
            LinearLayout parentLinearlayout = (LinearLayout)convertView.findViewById(R.id.llItem);
            parentLinearlayout.setBackgroundResource(R.drawable.bg_yellow_item);
        } else {
            // An arm value other than "off" or "on" shows the half-armed icon on a white row, as a
            // recycled row may still have another row's colour.
            imgArm.setImageResource(R.drawable.halfarm2);
            LinearLayout parentLinearlayout = (LinearLayout)convertView.findViewById(R.id.llItem);
            parentLinearlayout.setBackgroundResource(R.drawable.bg_white_item);
        }
        String rphone_status=mshDevice.getValue("line","off");
        String power_status=mshDevice.getValue("power","off");
        // Only "off" picks the second icon; any other value, including an unexpected one, picks
        // the first.
        if (rphone_status.equals("off")) {
            imgLine.setImageResource(R.drawable.rphone2);
        } else {
            imgLine.setImageResource(R.drawable.rphone1);
        }
        if (power_status.equals("off")){
            imgPower.setImageResource(R.drawable.rpower2);
        } else {
            imgPower.setImageResource(R.drawable.rpower1);
        }
        outIsvisible=mshDevice.getPublicValue("OutVisible",false);
        phoneIsvisible=mshDevice.getPublicValue("LineVisible",false);
        // GONE removes the views from the layout, so hidden outputs take no space in the row.
        int outVisible=(outIsvisible) ? View.VISIBLE : View.GONE;
        imgOut1.setVisibility(outVisible);
        imgOut2.setVisibility(outVisible);
        txtOut1.setVisibility(outVisible);
        txtOut2.setVisibility(outVisible);
        int phoneVisible=(phoneIsvisible) ? View.VISIBLE : View.GONE;
        imgLine.setVisibility(phoneVisible);
        txtLine.setVisibility(phoneVisible);
        imgPower.setVisibility(phoneVisible);
        txtPower.setVisibility(phoneVisible);
        // With no stored Siren value the default is the current time, which is read before
        // current_time and so can never exceed it, leaving the row uncoloured. A stored time 30000
        // ms ahead turns the row red whenever it is drawn within the next 30 s.
        long siren_time=mshDevice.getValue("Siren",System.currentTimeMillis());
        long current_time=System.currentTimeMillis();
        if(siren_time>current_time)
        {
            LinearLayout parentLinearlayout = (LinearLayout)convertView.findViewById(R.id.llItem);
            parentLinearlayout.setBackgroundResource(R.drawable.bg_red_item);
        }

        // Logged before the restore, so the name is that of the row's device.
        Log.e("MSH", "getView: "+device_index+" "+mshDevice.getActiveDeviceName() );
        mshDevice.setActiveDeviceIndex(active_index);
        return convertView;
    }
}
