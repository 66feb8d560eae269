/*
 * Feeds the home screen list with a mixed sequence of rows: section headers, device rows, group
 * rows, an empty spacer and an add-device row. Each row is a DeviceItemData whose type selects the
 * layout. getItemViewType maps that type into one of VIEW_TYPE_COUNT slots, so the list only hands
 * back a recycled view that was inflated for the same type. getView then either inflates the
 * layout for that type with a Holder in its tag, or reuses the tagged Holder, before filling in
 * text and icons. The list passed in is kept by reference.
 */
package com.branoro.ai.aircondition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mideaoem.model.ApplianceInfo;
import com.inventor.R;
import com.branoro.ai.aircondition.activities.group.GroupUtil;
import com.branoro.api.model.GroupInfo;

import java.util.List;

/**
 * @description 首页设备列表listview adapter
 */
public class HomeDeviceAdapter extends BaseAdapter {
    LayoutInflater inflater;

    List<DeviceItemData> list;
    /**
     * The type constants run from 0 to 5 and double as view-type indexes, so each one must stay
     * below VIEW_TYPE_COUNT.
     */
    public static int TYPE_ITEM_DEVICE_DATA = 2;
    public static int TYPE_ITEM_GROUP_DATA = 3;
    public static int TYPE_SECTION_EMPTY = 4;
    public static int TYPE_SECTION_ADD_DEVICE = 5;
    public static int TYPE_SECTION_GROUP = 1;
    public static int TYPE_SECTION_SHARE_DEVICE = 0;
    /**
     * Must equal the number of distinct row types; a smaller value would let layouts of different
     * types share a recycled view.
     */
    public static int VIEW_TYPE_COUNT = 6;

    /**
     * One list row, and which fields are set depends on the constructor used: a section title for
     * headers, an ApplianceInfo for device rows, a GroupInfo for group rows. The other fields stay
     * null, so a row must be read only through the field its type expects.
     */
    public static class DeviceItemData {
        private int type;
        private String sectionTitle;
        private ApplianceInfo applianceInfo;
        private GroupInfo groupInfo;

        public DeviceItemData(int type, String sectionTitle) {
            this.type = type;
            this.sectionTitle = sectionTitle;
        }

        public DeviceItemData(int type, ApplianceInfo applianceInfo) {
            this.type = type;
            this.applianceInfo = applianceInfo;
        }

        public DeviceItemData(int type, GroupInfo groupInfo) {
            this.type = type;
            this.groupInfo = groupInfo;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getSectionTitle() {
            return sectionTitle;
        }

        public void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        public ApplianceInfo getApplianceInfo() {
            return applianceInfo;
        }

        public void setApplianceInfo(ApplianceInfo applianceInfo) {
            this.applianceInfo = applianceInfo;
        }

        public GroupInfo getGroupInfo() {
            return groupInfo;
        }

        public void setGroupInfo(GroupInfo groupInfo) {
            this.groupInfo = groupInfo;
        }
    }

    public HomeDeviceAdapter(Context c, List<DeviceItemData> list) {
        inflater = LayoutInflater.from(c);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DeviceItemData getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The modulo keeps a non-negative type inside 0 to 5; a type of 7 would be drawn as 1, the
        // group section header.
        return list.get(position).type % getViewTypeCount();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder hondler;
        DeviceItemData device = getItem(position);
        int viewType = getItemViewType(position);

        // The Holder filled here only has the views its layout contains: tv_state and iv_device
        // only for device rows, and no tv_name for the empty spacer.
        if (convertView == null) {
            if (viewType == TYPE_ITEM_DEVICE_DATA) {//如果是具体的设备列表数据
                convertView = inflater.inflate(R.layout.device_listview_item, null);
                hondler = new Holder();
                hondler.tv_name = (TextView) convertView.findViewById(R.id.tv_device);
                hondler.tv_state = (TextView) convertView.findViewById(R.id.tv_device_on_or_off);
                hondler.iv_device = (ImageView) convertView.findViewById(R.id.iv_device);
                convertView.setTag(hondler);
            } else if (viewType == TYPE_ITEM_GROUP_DATA) {//如果是群组
                convertView = inflater.inflate(R.layout.device_listview_group_item, null);
                hondler = new Holder();
                hondler.tv_name = (TextView) convertView.findViewById(R.id.tv_device_group_name);
                convertView.setTag(hondler);
            } else if (viewType == TYPE_SECTION_SHARE_DEVICE) {//如果是分享设备分组
                convertView = inflater.inflate(R.layout.device_listview_section_share_device_item, null);
                hondler = new Holder();
                hondler.tv_name = (TextView) convertView.findViewById(R.id.tv_device_list_section);
                convertView.setTag(hondler);
            } else if (viewType == TYPE_SECTION_ADD_DEVICE) {//如果是添加设备
                convertView = inflater.inflate(R.layout.device_listview_section_own_device_item, null);
                hondler = new Holder();
                hondler.tv_name = (TextView) convertView.findViewById(R.id.add_device);
                convertView.setTag(hondler);
            } else if (viewType == TYPE_SECTION_EMPTY) {
                convertView = inflater.inflate(R.layout.device_listview_section_empty_item, null);
                hondler = new Holder();
                convertView.setTag(hondler);
            } else {//如果是自有设备
                // Reached for TYPE_SECTION_GROUP and for any other view type not matched above.
                convertView = inflater.inflate(R.layout.device_listview_section_group_item, null);
                hondler = new Holder();
                hondler.tv_name = (TextView) convertView.findViewById(R.id.tv_device_list_section);
                convertView.setTag(hondler);
            }
        } else {
            // Reusing the tagged Holder is sound only because getItemViewType keeps views of
            // different types apart.
            hondler = (Holder) convertView.getTag();
        }

        if (viewType == TYPE_ITEM_DEVICE_DATA) {
            ApplianceInfo item = device.getApplianceInfo();
            String applianceName = item.getName();
            hondler.tv_name.setText(applianceName);
            if (item.isOnlineStatus()) {
                hondler.tv_state.setText(R.string.Online);
            } else {
                hondler.tv_state.setText(R.string.Offline);
            }

            // Both sides are upper-cased, so the match ignores case: a type of "0xa1" becomes
            // "0XA1" and takes the first branch.
            String applianceType = item.getApplianceType().toUpperCase();
            if ("0xA1".toUpperCase().equals(applianceType)) {
                hondler.iv_device.setImageResource(R.drawable.applince_device_3);
            } else if ("0xFD".toUpperCase().equals(applianceType)) {
                hondler.iv_device.setImageResource(R.drawable.applince_device_4);
            } else if ("0xAC".toUpperCase().equals(applianceType)) {
                hondler.iv_device.setImageResource(R.drawable.applince_device_2);
            } else {
                hondler.iv_device.setImageResource(R.drawable.applince_device_2);
            }
        } else if (viewType == TYPE_ITEM_GROUP_DATA) {
            GroupInfo groupInfo = device.getGroupInfo();
            // The text is the group name followed by the member count from GroupUtil in brackets,
            // such as "Living(3)".
            hondler.tv_name.setText(groupInfo.getGroupName() + "(" + GroupUtil.getDevicesCount(groupInfo.getApplianceIds()) + ")");
        } else if (viewType == TYPE_SECTION_ADD_DEVICE) {
            hondler.tv_name.setText(device.getSectionTitle());
        } else if (viewType == TYPE_SECTION_SHARE_DEVICE) {
            hondler.tv_name.setText(device.getSectionTitle());
        } else if (viewType == TYPE_SECTION_EMPTY) {
            // The spacer layout has no name view, so its Holder's tv_name stays null and is
            // checked before use.
            if (hondler.tv_name != null) {
                hondler.tv_name.setText("");
            }
        } else {
            hondler.tv_name.setText(device.getSectionTitle());
        }
        return convertView;
    }

    /**
     * Caches the views found at inflation; which fields are non-null depends on the row type the
     * view was built for.
     */
    private class Holder {
        TextView tv_name;
        TextView tv_state;
        ImageView iv_device;
    }
}
