/*
 * Turns a list of BLE scan results into rows, each showing an icon and a name. The name is the
 * device type and the last four characters of the serial number. The constructor takes the list
 * once from the ConfigManger singleton. setBleInfoList can replace it later, but it does not call
 * notifyDataSetChanged itself. getView reads each row's data through getItem and reuses recycled
 * row views through a Holder stored as each view's tag.
 */
package com.branoro.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.inventor.R;
import com.branoro.air.ui.activity.net.ble.ConfigManger;
import com.branoro.iot.sdk.business.internal.bluetooth.model.BleScanInfo;

import java.util.List;

public class HorizontalListViewAdapter  extends BaseAdapter {

    /**
     * Caches a row's two child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class Holder{
        ImageView mDeviceIcon;
        TextView mDeviceName;
    }

    private List<BleScanInfo> mBleInfoList;

    LayoutInflater mLayoutInflater;

    public HorizontalListViewAdapter(Context context){
        mLayoutInflater = LayoutInflater.from(context);
        setBleInfoList(ConfigManger.getInstance().getBleInfoList());
    }

    @Override
    public int getCount() {
        return getBleInfoList().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list, or for a position at or past its size. getView
        // then leaves the row's contents as they were.
        if(getBleInfoList()!=null && !getBleInfoList().isEmpty() && position<getBleInfoList().size()){
            return  getBleInfoList().get(position);
        }
        return  null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if(convertView==null){
            convertView = mLayoutInflater.inflate(R.layout.dialog_config_net_ble_1_item,null);
            holder = new Holder();
            holder.mDeviceIcon = (ImageView)convertView.findViewById(com.branoro.R.id.icon);
            holder.mDeviceName = (TextView)convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }

        BleScanInfo item = (BleScanInfo)getItem(position);

        if(item!=null){
            // For example, type "A1" with last four characters "1234" gives the label "A1_1234".
            holder.mDeviceName.setText(item.getDeviceType()+"_"+item.getLastFourForSn());
            // Starts from the default icon and changes it only for types "A1" and "C3". Any other
            // type, including null, keeps the default, because equals is called on the literal.
            int iconRes = R.drawable.air_add_device_ac;
            String deviceType = item.getDeviceType();
            if("A1".equals(deviceType)){
                iconRes = R.drawable.air_add_device_dehum1;
            }else if("C3".equals(deviceType)){
                iconRes = R.drawable.air_add_device_air2water_connect;
            }

            holder.mDeviceIcon.setImageResource(iconRes);
        }

        return convertView;
    }

    public List<BleScanInfo> getBleInfoList() {
        return mBleInfoList;
    }

    public void setBleInfoList(List<BleScanInfo> bleInfoList) {
        mBleInfoList = bleInfoList;
    }

    /**
     * A small value type that holds a single device name.
     */
    public static class ItemData {

        public String deviceName;

        public ItemData(String deviceName){
            this.deviceName = deviceName;
        }
    }
}
