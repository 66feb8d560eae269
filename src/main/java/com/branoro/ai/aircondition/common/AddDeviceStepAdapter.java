/*
 * Binds AddDeviceBean rows into the list_add_device_connect_step layout and styles each row by its
 * state code. getView reuses rows through a ViewHolder stored as the view tag. It then sets the
 * state text and colors for the state, and after that the step and retry labels. One progress
 * string, set through setProgress, is shared by every row in state 1; changing it redraws nothing
 * until the list binds its rows again.
 */
package com.branoro.ai.aircondition.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.inventor.R;

import java.util.List;

public class AddDeviceStepAdapter extends ArrayAdapter<AddDeviceBean> {

    private LayoutInflater mInflater;
    private Context context;
    private String mProgress;

    public String getProgress() {
        return mProgress;
    }

    public void setProgress(String progress) {
        mProgress = progress;
    }

    public AddDeviceStepAdapter(Context context, int resource, List<AddDeviceBean> objects) {
        super(context, resource, objects);
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddDeviceBean item = getItem(position);
        // A null item returns the recycled view unchanged, which is null when no view was offered.
        if (item == null) return convertView;
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_add_device_connect_step, parent, false);
            holder = new ViewHolder();
            holder.mConnectStep = (TextView) convertView.findViewById(R.id.add_device_connect_step);
            holder.mConnectState = (TextView) convertView.findViewById(R.id.add_device_connect_state);
            holder.mConnectRetry = (TextView) convertView.findViewById(R.id.add_device_connect_retry);
            // The retry listener is attached only when a row is first inflated. A recycled row
            // keeps the listener of the item it was created for, because later items bound to it
            // do not replace it.
            holder.mConnectRetry.setOnClickListener(item.getRetryListener());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the failed state shows the retry view; the other branches hide it.
        // A state outside 0 to 3 keeps the recycled row's old state text and colors.
        switch (item.getDeviceAddState()) {
            case 0:
                holder.mConnectState.setText(R.string.Waiting);
                holder.mConnectState.setTextColor(context.getResources().getColor(R.color.add_device_step_entry));
                holder.mConnectStep.setTextColor(context.getResources().getColor(R.color.add_device_step_entry));
                holder.mConnectRetry.setVisibility(View.GONE);
                break;
            case 1:
                // Shows the shared progress text rather than a per-item value, so every
                // in-progress row shows the same text.
                holder.mConnectState.setText(getProgress());
                holder.mConnectStep.setTextColor(context.getResources().getColor(R.color.add_device_step_connecting));
                holder.mConnectState.setTextColor(context.getResources().getColor(R.color.add_device_step_connecting));
                holder.mConnectRetry.setVisibility(View.GONE);
                break;
            case 2:
                holder.mConnectState.setText(R.string.Failed);
                holder.mConnectStep.setTextColor(context.getResources().getColor(R.color.add_device_step_failure));
                holder.mConnectState.setTextColor(context.getResources().getColor(R.color.add_device_step_failure));
                holder.mConnectRetry.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.mConnectState.setText(R.string.Done);
                holder.mConnectStep.setTextColor(context.getResources().getColor(R.color.add_device_step_done));
                holder.mConnectState.setTextColor(context.getResources().getColor(R.color.add_device_step_done));
                holder.mConnectRetry.setVisibility(View.GONE);
                break;
        }
        // The step and retry labels are set on every bind, whatever the state, so recycled rows
        // never keep old labels.
        holder.mConnectStep.setText(item.getDeviceAddStep());
        holder.mConnectRetry.setText(item.getDeviceAddRetry());

        return convertView;
    }

    /**
     * Caches the three TextViews so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView mConnectStep;
        TextView mConnectState;
        TextView mConnectRetry;
    }

}
