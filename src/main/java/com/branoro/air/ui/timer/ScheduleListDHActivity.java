/*
 * Shows the current device's schedules in a list and sends the server requests that load, switch
 * on or off, and remove them. onResume asks for the list through RequestUtils with this activity
 * as the callback, and replies come back through onSucceed or onError. onSucceed rebuilds the list
 * held in mScheduleList, which the adapter also uses, and then refresh() redraws it. Tapping a row
 * opens ScheduleDHActivity with that schedule as the "Schedule" extra, the top-right add button
 * opens it with no schedule, and a long press asks for confirmation before removing.
 */
package com.branoro.air.ui.timer;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;
import com.branoro.event.ReportEvent;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScheduleListDHActivity extends JBaseActivity {

    ListView mListView;
    ScheduleAdapter mAdapter;
    List<Schedule> mScheduleList;

    @Override
    public void loadData() {
    }

    @Override
    public int setLayout() {
        return R.layout.activity_schedule_list;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.Schedule);
        initTopRight(true, 0, R.drawable.icon_add);
    }

    @Override
    public void initView() {
        mListView = (ListView) findViewById(R.id.schedule_list);
        // The adapter gets the same list object that getScheduleList returns, so the clear and add
        // calls in onSucceed change what it shows once notifyDataSetChanged runs.
        mAdapter = new ScheduleAdapter(this, getScheduleList());
        mAdapter.setOnClickListener(this);
        mListView.setAdapter(mAdapter);
        // position is an index into that shared list, so the list must not change between drawing
        // a row and clicking it.
        mListView.setOnItemClickListener((parent, view, position, id) -> jumpToSchedulePage(getScheduleList().get(position)));
        mListView.setOnItemLongClickListener((parent, view, position, id) -> {
            showDeleteDialog(getScheduleList().get(position));
            // Returning true consumes the long press, so the plain item click does not also fire
            // and open the edit page.
            return true;
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_top_right_text:
            case R.id.layout_top_right_icon:
            case R.id.right_part:
                navigate(ScheduleDHActivity.class);
                break;
            case R.id.switch_button:
            // The view's tag must hold a Schedule, or the cast fails. The icon changes before the
            // request is sent: status 2 shows switch_off and sends /schedule/close, and any other
            // status shows switch_on and sends /schedule/open.
            if (v instanceof ImageView){
                Schedule schedule = (Schedule) v.getTag();
                ((ImageView)v).setImageResource(schedule.getStatus()==2? R.drawable.switch_off:R.drawable.switch_on);
            }
                if (((Schedule) v.getTag()).getStatus() == 2)
                    closeScheduleFromServer((Schedule) v.getTag());
                else
                    openScheduleFromServer((Schedule) v.getTag());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again on every resume, so changes made in ScheduleDHActivity appear
        // when the user comes back.
        getScheduleListFromServer();
    }

    @Override
    public void refresh() {
        super.refresh();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    private void jumpToSchedulePage(Schedule schedule) {
        Intent intent = new Intent(this, ScheduleDHActivity.class);
        intent.putExtra("Schedule", schedule);
        navigate(intent);
    }

    private void closeScheduleFromServer(Schedule schedule) {
        showLoad();
        RequestUtils.request("/schedule/close", schedule, this);
    }

    private void openScheduleFromServer(Schedule schedule) {
        showLoad();
        RequestUtils.request("/schedule/open", schedule, this);
    }

    private void getScheduleListFromServer() {
        // With no current device nothing is requested, and the list keeps what it held before.
        if (Content.currDevice == null) return;
        showLoad();
        // The id is added without quotes, so an id of 123 gives the body {"applianceId":123}.
        String input = "{\"applianceId\":" + Content.currDevice.getApplianceId() + "}";
        RequestUtils.request("/schedule/getList", input, this);
    }

    public void showDeleteDialog(final Schedule schedule) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.delete_schedule);
        builder.setMessage(R.string.ask_you);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.yes_but, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeScheduleFromServer(schedule);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void removeScheduleFromServer(Schedule schedule) {
        showLoad();
        RequestUtils.request("/schedule/remove", schedule, this);
    }

    @Override
    public void onError(MSmartErrorMessage msg) {
        super.onError(msg);

        // Errors from any of the schedule requests are reported under the one "/schedule/" prefix,
        // so the event does not say which request failed.
        EventBus.getDefault().post(new ReportEvent("/schedule/", msg.toString()));
        hideLoad();
    }

    @Override
    public void onSucceed(String method, ResultModel results) {
        super.onSucceed(method, results);
        final String result = results.getResult();
        // method is not checked, so a non-empty result from any request is parsed as an array of
        // schedules and replaces the list. The list is cleared first, so a reply that parses to
        // nothing leaves it empty.
        if (StringUtils.isNotEmpty(result)) {
            hideLoad();
            getScheduleList().clear();
            List<Schedule> list = JSON.parseArray(result, Schedule.class);
            if (list != null && !list.isEmpty()) {
                for (Schedule schedule : list) {
                    // only switcher types 4 and 3 are listed here
                    if (schedule != null && (schedule.getSwitcher() == 4 || schedule.getSwitcher() == 3)) {
                        // For example, switchers 1, 3 and 4 in the reply leave two entries, and
                        // each one is marked type 1 before it is shown.
                        schedule.setType(1);
                        getScheduleList().add(schedule);
                    }
                }
            }
            refresh();
        } else {
            // An empty result from any request starts a new list fetch and leaves the current list
            // untouched.
            getScheduleListFromServer();
        }
    }

    public void setScheduleList(List<Schedule> scheduleList) {
        this.mScheduleList = scheduleList;
    }

    /**
     * The list is created on first use, so this never returns null. If setScheduleList swaps in a
     * new list later, the adapter still holds the old one.
     */
    public List<Schedule> getScheduleList() {
        if (mScheduleList == null) {
            setScheduleList(new ArrayList<>());
        }
        return mScheduleList;
    }

}
