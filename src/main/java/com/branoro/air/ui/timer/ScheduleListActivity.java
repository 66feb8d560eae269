/*
 * Shows the current device's schedules in a list and reloads them from the server on each resume.
 * The user can open a schedule for editing, add one from the toolbar, toggle one with its switch,
 * or delete one after a long press and confirmation. Every server call goes through RequestUtils
 * with this activity as the callback and shows a loading indicator; onSucceed and onError hide it.
 * onSucceed treats any non-empty result as a schedule list that replaces the shown one, while an
 * empty result triggers another list request.
 */
package com.branoro.air.ui.timer;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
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

public class ScheduleListActivity extends JBaseActivity {
	ListView mListView;
	ScheduleAdapter mAdapter;
	List<Schedule> mScheduleList;

	@Override
	public int setLayout() {
		return R.layout.activity_schedule_list;
	}

	@Override
	public void loadData() {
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
		// The adapter gets the very list from getScheduleList, so onSucceed refills it in place
		// and refresh redraws the rows.
		mAdapter = new ScheduleAdapter(ScheduleListActivity.this, getScheduleList());
		// onClick below expects the switch view's tag to hold its Schedule.
		mAdapter.setOnClickListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener((parent, view, position, id) -> {
			Schedule schedule = getScheduleList().get(position);
			jumpToSchedulePage(schedule);
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Schedule schedule = getScheduleList().get(position);
				showDeleteDialog(schedule);
				return true;
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.layout_top_right_icon:
			case R.id.layout_top_right_text:
			case R.id.right_part:
				navigate(ScheduleActivity.class);
				break;
			case R.id.switch_button:
				Schedule schedule = (Schedule) view.getTag();
				if (view instanceof ImageView) {
					// Status 2 counts as on: the icon turns off and a close request follows; any
					// other status turns it on and sends open. The icon changes before the server
					// answers.
					if (schedule.getStatus() == 2) {
						((ImageView) view).setImageResource(R.drawable.switch_off);
					} else {
						((ImageView) view).setImageResource(R.drawable.switch_on);
					}
				}

				if (schedule.getStatus() == 2) {
					closeScheduleFromServer(schedule);
				} else {
					openScheduleFromServer(schedule);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume refreshes the list after returning from another screen.
		getScheduleListFromServer();
	}

	@Override
	public void refresh() {
		super.refresh();
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void jumpToSchedulePage(Schedule schedule) {
		Intent intent = new Intent(this, ScheduleActivity.class);
		// ScheduleActivity receives the schedule under the extra key "Schedule".
		intent.putExtra("Schedule", schedule);
		navigate(intent);
	}

	private void closeScheduleFromServer(Schedule schedule) {
		showLoad();
		RequestUtils.request("/schedule/close", schedule, ScheduleListActivity.this);
	}

	private void openScheduleFromServer(Schedule schedule) {
		showLoad();
		RequestUtils.request("/schedule/open", schedule, ScheduleListActivity.this);
	}

	/**
	 * get schedule list from server
	 */
	private void getScheduleListFromServer() {
		// Without a current device, no request is made and the list keeps its contents.
		if (null == Content.currDevice) {
			return;
		}
		showLoad();
		// The body is JSON text with the appliance id inserted as-is.
		String params = "{\"applianceId\":" + Content.currDevice.getApplianceId() + "}";
		RequestUtils.request("/schedule/getList", params, ScheduleListActivity.this);
	}

	public void showDeleteDialog(Schedule schedule) {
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
		RequestUtils.request("/schedule/remove", schedule, ScheduleListActivity.this);
	}

	@Override
	public void onError(MSmartErrorMessage error) {
		super.onError(error);
		// Posts a ReportEvent carrying the error text before the loader is hidden.
		EventBus.getDefault().post(new ReportEvent("/schedule/remove /schedule/open", error.toString()));

		hideLoad();
	}

	@Override
	public void onSucceed(String urlFlag, ResultModel resultModel) {
		super.onSucceed(urlFlag, resultModel);
		// Replies to every request end here, so any non-empty result is parsed as a schedule list
		// and replaces the shown one.
		String result = resultModel.getResult();
		if (StringUtils.isNotEmpty(result)) {
			getScheduleList().clear();
			List<Schedule> schedules = JSON.parseArray(result, Schedule.class);
			if (null != schedules && !schedules.isEmpty()) {
				for (Schedule schedule : schedules) {
					// Only entries with switcher 1 or 2 are kept; null entries and other values
					// are dropped, and each kept entry gets type 0.
					if (null != schedule && (schedule.getSwitcher() == 2
							|| schedule.getSwitcher() == 1)) {
						schedule.setType(0);
						getScheduleList().add(schedule);
					}
				}
			}

			refresh();
		} else {
			// An empty result starts a fresh list request.
			getScheduleListFromServer();
		}

		hideLoad();
	}

	public void setScheduleList(List<Schedule> scheduleList) {
		mScheduleList = scheduleList;
	}

	public List<Schedule> getScheduleList() {
		// Created lazily so callers never get null.
		if (null == mScheduleList) {
			setScheduleList(new ArrayList<Schedule>());
		}
		return mScheduleList;
	}

}
