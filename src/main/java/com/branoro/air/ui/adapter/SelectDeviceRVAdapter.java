/*
 * Shows each Device of the given list as an item_select_device row whose icon, status text, tick
 * and opacity are worked out from the device at bind time, and hands a tapped row's Device to the
 * constructor's listener. The list is read in place, so flag changes show once the caller notifies
 * the adapter.
 */
package com.branoro.air.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;

import java.util.List;

/**
 * The devices a scene can be made of: each with its icon, name and online state, a tick on those
 * selected. A tap is passed on with its device.
 */
public class SelectDeviceRVAdapter extends RecyclerView.Adapter<SelectDeviceRVAdapter.ViewHolder> {

    private Context mContext;
    private List<Device> mList;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(Device device);
    }

    public SelectDeviceRVAdapter(Context context, List<Device> list, OnItemClickListener listener) {
        mContext = context;
        mList = list;
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_select_device, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Device device = mList.get(position);
        // "0xA1".equals(...) is also false for a null type, so a device with no type gets the
        // air_add_device_ac icon like any other type.
        holder.mIcon.setImageResource("0xA1".equals(device.getType()) ? R.drawable.air_add_device_dehum1 : R.drawable.air_add_device_ac);
        holder.mName.setText(device.getName());
        // An online device shows an empty status; only offline ones show the Offline string.
        holder.mStatus.setText(device.isOnline() ? "" : mContext.getString(R.string.Offline));
        holder.mSelect.setVisibility(device.isSelect() ? View.VISIBLE : View.GONE);
        // Offline rows are dimmed to half opacity but keep their click listener, so a tap on an
        // offline device is still passed on.
        holder.itemView.setAlpha(device.isOnline() ? 1f : 0.5f);
        // Each bind replaces the listener of the recycled row, so a tap reports the device bound
        // last, not the one first shown there.
        holder.itemView.setOnClickListener(v -> mOnItemClickListener.OnItemClick(device));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIcon;
        ImageView mSelect;
        TextView mName;
        TextView mStatus;

        ViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.iv_icon);
            mSelect = itemView.findViewById(R.id.iv_select);
            mName = itemView.findViewById(R.id.tv_name);
            mStatus = itemView.findViewById(R.id.tv_status);
        }
    }
}
