/*
 * Shows device names in a list where one row at a time can be marked as selected by a visible
 * icon. selectedPosition toggles the mark and refreshes the list, and getSelectedPosition reports
 * it. getView shows the icon only on the row whose position equals index. setList swaps in a new
 * list and redraws.
 */
package com.branoro.ai.aircondition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.inventor.R;

import java.util.List;

/**
 * @description:设备列表名称列表adapter
 */
public class DeviceNameListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<ItemData> list;
    /**
     * -1 means no row is selected; the field is public, so a caller can also set it directly,
     * which does not refresh the list.
     */
    public int index = -1;

    public static class ItemData {
        public String deviceName;

        public ItemData(String deviceName) {
            this.deviceName = deviceName;
        }
    }

    public DeviceNameListAdapter(Context c, List<ItemData> list) {

        inflater = LayoutInflater.from(c);
        this.list = list;
    }

    /**
     * The selected index is left as it is, so after a shorter list it may point past the end and
     * then simply matches no row.
     */
    public void setList(List<ItemData> list) {

        this.list = list;
        notifyDataSetChanged();
    }

    public void selectedPosition(int position) {

        // Tapping the selected row clears the mark and any other row moves it: with index 2,
        // position 2 gives -1 and position 4 gives 4.
        index = index == position ? -1 : position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return index;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Hondler hondler;
        // Recycled views come back with their holder in the tag, so the two view lookups run only
        // once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.device_name_listview_item, null);
            hondler = new Hondler();
            hondler.ivDeviceSelect = (ImageView) convertView.findViewById(R.id.iv_device_item_select);
            hondler.tvDeviceName = (TextView) convertView.findViewById(R.id.tv_device_name);
            convertView.setTag(hondler);
        } else {
            hondler = (Hondler) convertView.getTag();
        }

        ItemData itemData = list.get(position);
        hondler.tvDeviceName.setText(itemData.deviceName);
        if (index == position) {
            hondler.ivDeviceSelect.setVisibility(View.VISIBLE);
        } else {
            hondler.ivDeviceSelect.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class Hondler {
        ImageView ivDeviceSelect;
        TextView tvDeviceName;
    }

}
