/*
 * Keeps the checked row as a single index instead of using the ListView's choice mode. Each row's
 * click listener calls setSelectIndex, which redraws the list so only the row at that index shows
 * as checked. The index starts at -1, so no row is checked until the owner or a tap sets one.
 * getSelectIndex gives the owner the chosen position in the list it passed in.
 */
package com.branoro.ai.aircondition.activities.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.example.mideaoem.model.ApplianceInfo;

import java.util.List;

/**
 * The group's devices by name, one of them checked; tapping a row checks it instead.
 */
public class GroupMasterSelectAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<DeviceItemData> mList;
    private int mSelectIndex = -1;

    public GroupMasterSelectAdapter(Context context, List<DeviceItemData> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    /**
     * -1 checks no row.
     */
    public void setSelectIndex(int selectIndex) {
        this.mSelectIndex = selectIndex;
        // The whole list is redrawn so the previously checked row is drawn unchecked; an index
        // outside 0 to size-1 leaves every row unchecked.
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DeviceItemData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so convertView must come from the same single-choice
        // layout for the cast to hold.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : mInflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        row.setText(mList.get(position).getApplianceInfo().getName());
        // The checked state is set on every bind because a recycled row may still carry the state
        // of the row it showed before.
        row.setChecked(position == mSelectIndex);
        // The listener is replaced on each bind so the position it captures is always the row now
        // shown, not the one the recycled view held earlier.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectIndex(position);
            }
        });
        return row;
    }

    public static class DeviceItemData {
        private final ApplianceInfo applianceInfo;

        public DeviceItemData(ApplianceInfo applianceInfo) {
            this.applianceInfo = applianceInfo;
        }

        public ApplianceInfo getApplianceInfo() {
            return applianceInfo;
        }
    }
}
