/*
 * Fills recycled list rows, one per schedule. Every field is set on each bind, so a reused row
 * never keeps values from a previous schedule.
 */
package com.branoro.air.ui.timer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.ai.aircondition.tools.TimerUtil;
import com.branoro.air.ui.R;

import java.util.List;

/**
 * The schedules of a device, one row each: local time, switching on (switcher 2) or off, the
 * days (repeat 2) or once, the label, and a switch showing whether the schedule runs (status 2).
 * The switch carries its schedule as tag and goes to the click listener given.
 */
public class ScheduleAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Schedule> mSchedules;
    /**
     * Rows bound before setOnClickListener keep the old listener until they are bound again.
     */
    private View.OnClickListener mOnClickListener;

    public ScheduleAdapter(Context context, List<Schedule> schedules) {
        mContext = context;
        mSchedules = schedules;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index the list directly, so they rely
        // on positions being below this count.
        return mSchedules == null ? 0 : mSchedules.size();
    }

    @Override
    public Object getItem(int position) {
        return mSchedules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when schedules are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; the views are looked up again on every
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.schedule_list_item, parent, false);
        }
        Schedule schedule = mSchedules.get(position);
        TextView time = (TextView) convertView.findViewById(R.id.schedule_item_time);
        TextView week = (TextView) convertView.findViewById(R.id.schedule_item_week);
        TextView label = (TextView) convertView.findViewById(R.id.schedule_item_label);
        ImageView switchButton = (ImageView) convertView.findViewById(R.id.switch_button);

        // Any switcher value other than 2 shows off. For example, switcher 2 gives the local time
        // followed by the on text.
        time.setText(TimerUtil.toLOCALTime(schedule.getTime()) + " "
                + mContext.getString(schedule.getSwitcher() == 2 ? R.string.on : R.string.off));
        // Repeat 2 with a null week list falls back to Once, as does any other repeat value.
        if (schedule.getRepeat() == 2 && schedule.getWeek() != null) {
            week.setText(TimerUtil.getWeekStr(mContext, schedule.getWeek()));
        } else {
            week.setText(R.string.Once);
        }
        label.setText(schedule.getLabel());
        // A null or empty label hides the view; visibility is set both ways because rows are
        // recycled.
        label.setVisibility(TextUtils.isEmpty(schedule.getLabel()) ? View.GONE : View.VISIBLE);
        switchButton.setImageResource(schedule.getStatus() == 2 ? R.drawable.switch_on : R.drawable.switch_off);
        // The tag lets the one shared listener tell which schedule was tapped; with no listener
        // given, taps do nothing.
        switchButton.setTag(schedule);
        switchButton.setOnClickListener(mOnClickListener);
        return convertView;
    }
}
