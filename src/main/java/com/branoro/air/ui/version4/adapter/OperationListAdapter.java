/*
 * Shows each DeviceModel's applianceName in a reused row. The outcome icon is chosen once for the
 * whole list by the constructor's isSuccess, so successes and failures need two separate adapters.
 * The list is held by reference with no setter, so rows show whatever the caller's list contains
 * at the next refresh.
 */
package com.branoro.air.ui.version4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.DeviceModel;

import java.util.List;

/**
 * The devices of a scene run that succeeded or failed: each one's name with the sign of the
 * outcome.
 */
public class OperationListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<DeviceModel> mList;
    /**
     * Fixed for the adapter's life: every row gets the same icon.
     */
    private boolean isSuccess;

    public OperationListAdapter(Context context, List<DeviceModel> list, boolean isSuccess) {
        mInflater = LayoutInflater.from(context);
        mList = list;
        this.isSuccess = isSuccess;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of an exception.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public DeviceModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row's name and icon are both overwritten below, so nothing from its previous
        // device remains.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_operation_result, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(getItem(position).applianceName);
        ((ImageView) convertView.findViewById(R.id.iv_state)).setImageResource(isSuccess ? R.drawable.dialog_success : R.drawable.dialog_failed);
        return convertView;
    }
}
