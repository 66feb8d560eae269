/*
 * Shows each Device of the given list as an item_set_scene row with its icon, name and target
 * power, read from the device at bind time. Taps on the row go to the constructor's listener, and
 * taps on the delete icon go to the listener set later with setOnDelectBtnClickListener, if any.
 * Both listeners receive the row's Device.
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
import com.branoro.api.command.DeviceStatus;

import java.util.List;

/**
 * The devices of a scene being set up: each with the power it is to be switched to. A tap opens
 * its settings, the delete button asks to take it out of the scene.
 */
public class SetSceneRVAdatper extends RecyclerView.Adapter<SetSceneRVAdatper.ViewHolder> {

    private Context mContext;
    private List<Device> mList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Optional, and null until setOnDelectBtnClickListener is called; the delete tap checks for
     * that.
     */
    private OnDelectBtnClickListener mOnDelectBtnClickListener;

    public interface OnItemClickListener {
        void OnItemClick(Device device);
    }

    public interface OnDelectBtnClickListener {
        void OnDelectBtnClick(Device device);
    }

    public SetSceneRVAdatper(Context context, List<Device> list, OnItemClickListener listener) {
        mContext = context;
        mList = list;
        mOnItemClickListener = listener;
    }

    public void setOnDelectBtnClickListener(OnDelectBtnClickListener listener) {
        mOnDelectBtnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_set_scene, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Device device = mList.get(position);
        // A type equal to "0xA1" gets the air_add_device_dehum1 icon; any other type, null
        // included, gets air_add_device_ac.
        holder.mIcon.setImageResource("0xA1".equals(device.getType()) ? R.drawable.air_add_device_dehum1 : R.drawable.air_add_device_ac);
        holder.mName.setText(device.getName());
        // instanceof is false for a null status or one of another class, and then the action is
        // blanked so a recycled row does not keep the text of its last device.
        if (device.getStatus() instanceof DeviceStatus) {
            // powerStatus 1 shows the on string, any other value off; for example 0 shows off.
            holder.mAction.setText(((DeviceStatus) device.getStatus()).powerStatus == 1 ? R.string.on : R.string.off);
        } else {
            holder.mAction.setText("");
        }
        // Rebinding replaces this listener, so a recycled row reports its current device.
        holder.itemView.setOnClickListener(v -> mOnItemClickListener.OnItemClick(device));
        holder.mDelete.setOnClickListener(v -> {
            if (mOnDelectBtnClickListener != null) {
                mOnDelectBtnClickListener.OnDelectBtnClick(device);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIcon;
        ImageView mDelete;
        TextView mName;
        TextView mAction;

        ViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.iv_icon);
            mDelete = itemView.findViewById(R.id.iv_delete);
            mName = itemView.findViewById(R.id.tv_name);
            mAction = itemView.findViewById(R.id.tv_action);
        }
    }
}
