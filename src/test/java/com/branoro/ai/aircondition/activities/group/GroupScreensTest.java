/*
 * setUp signs in through SignedInCloud and places one air conditioner, with that session's
 * appliance id, in MyApplication's device list, which the group screens offer as members. Each
 * test opens a screen from GroupInfoActivity or from a built intent, acts as the user would, and
 * then checks the groups either in the list or by asking BusinessApi directly through answer. The
 * group list is filled asynchronously, so awaitRows and awaitFinishing run the main looper against
 * a 20-second deadline rather than asserting right away.
 */
package com.branoro.ai.aircondition.activities.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.api.BusinessApi;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.SignedInCloud;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.GroupInfo;
import com.example.mideaoem.model.ApplianceInfo;
import com.inventor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The group screens as GroupInfoActivity opens them: a group created from a section row and a
 * group renamed from its row reach the stand-in cloud's group services and come back in the list;
 * the control screen left before its members answered shows no dialog of their differing states.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GroupScreensTest {

	/**
	 * Holds the signed-in session and its appliance; closed after each test.
	 */
	private SignedInCloud signedIn;
	/**
	 * The id every group in these tests lists as its only member.
	 */
	private String applianceId;

	@Before
	public void setUp() throws Exception {
		signedIn = new SignedInCloud();
		applianceId = signedIn.applianceInfo.getApplianceId();
		// The home screen keeps the user's devices in the application.
		ApplianceInfo airConditioner = new ApplianceInfo();
		airConditioner.setApplianceId(applianceId);
		airConditioner.setApplianceType("0xAC");
		airConditioner.setName("Living room");
		List<ApplianceInfo> devices = new ArrayList<>();
		devices.add(airConditioner);
		// Without this list the create and edit screens would have no device row to tick.
		MyApplication.getInstance().setApplianceInfoList(devices);
	}

	@After
	public void tearDown() {
		signedIn.close();
	}

	@Test
	public void createdGroupIsListed() throws Exception {
		ActivityController<GroupInfoActivity> info = Robolectric.buildActivity(GroupInfoActivity.class).setup();
		ListView groups = info.get().findViewById(R.id.lv_all_group);
		// With no groups the list has just two rows; row 0 is the one that opens
		// CreateGroupActivity.
		awaitRows(groups, 2);
		groups.performItemClick(null, 0, 0);
		Intent create = shadowOf(info.get()).getNextStartedActivity();
		assertEquals(CreateGroupActivity.class.getName(), create.getComponent().getClassName());

		CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class, create).setup().get();
		((EditText) activity.findViewById(R.id.et_group_name)).setText("Upstairs");
		ListView devices = activity.findViewById(R.id.lv_devices);
		// Robolectric creates no item views until this call, and the click below needs them.
		shadowOf(devices).populateItems();
		shadowOf(devices).performItemClick(0);
		activity.findViewById(R.id.btn_confirm).performClick();
		// The screen finishes only after the cloud accepts the group, so waiting for that means
		// the group is stored.
		awaitFinishing(activity);

		// The pause and resume cycle is what the test relies on to make the list load the groups
		// again.
		info.pause().resume();
		awaitRows(groups, 3);
		// A group created from row 0 lists right below it, at position 1, and keeps type 1.
		GroupInfo group = ((GroupInfoAdapter.DeviceItemData) groups.getItemAtPosition(1)).getGroupInfo();
		assertEquals("Upstairs", group.getGroupName());
		assertEquals(1, group.getGroupType());
		assertEquals(Collections.singletonList(applianceId), group.getApplianceIds());
	}

	@Test
	public void renamedGroupIsListed() throws Exception {
		GroupInfo added = new GroupInfo();
		added.setDefault();
		added.setGroupType(2);
		added.setGroupName("Upstairs");
		added.setApplianceIds(new ArrayList<>(Collections.singletonList(applianceId)));
		// The group is added straight through BusinessApi, and the call blocks until the cloud
		// answers, so it exists before the list loads.
		answer(h -> BusinessApi.getInstance().addGroup(MSmartSDKHelper.getUserManager().getUserID(), added, h));

		ActivityController<GroupInfoActivity> info = Robolectric.buildActivity(GroupInfoActivity.class).setup();
		ListView groups = info.get().findViewById(R.id.lv_all_group);
		awaitRows(groups, 3);
		// A type-2 group lists at position 2, below both section rows.
		groups.performItemClick(null, 2, 2);
		Intent edit = shadowOf(info.get()).getNextStartedActivity();
		assertEquals(EditGroupActivity.class.getName(), edit.getComponent().getClassName());

		EditGroupActivity activity = Robolectric.buildActivity(EditGroupActivity.class, edit).setup().get();
		EditText name = activity.findViewById(R.id.et_group_name);
		assertEquals("Upstairs", name.getText().toString());
		// The edit screen is expected to tick the group's current member on opening.
		assertTrue(((ListView) activity.findViewById(R.id.lv_devices)).isItemChecked(0));
		name.setText("First floor");
		activity.findViewById(R.id.btn_confirm).performClick();
		awaitFinishing(activity);

		JSONObject group = new JSONObject(answer(h -> BusinessApi.getInstance().getGroupInfo(
				MSmartSDKHelper.getUserManager().getUserID(), h))).getJSONArray("result").getJSONObject(0);
		assertEquals("First floor", group.getString("groupName"));
		assertEquals(2, group.getInt("groupType"));
		assertEquals(applianceId, group.getJSONArray("applianceIds").getString(0));
	}

	@Test
	public void groupWithoutDeviceIsNotCreated() throws Exception {
		// Opened directly with groupType 1, the extra the list row would add.
		Intent create = new Intent(MyApplication.getInstance(), CreateGroupActivity.class).putExtra("groupType", 1);
		CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class, create).setup().get();
		((EditText) activity.findViewById(R.id.et_group_name)).setText("Upstairs");
		activity.findViewById(R.id.btn_confirm).performClick();

		// With no device ticked, the toast appears at once and the screen stays open, so no
		// waiting is needed.
		assertEquals(activity.getString(R.string.please_select_one_device), ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
		String groups = answer(h -> BusinessApi.getInstance().getGroupInfo(MSmartSDKHelper.getUserManager().getUserID(), h));
		// An empty result array shows nothing reached the cloud.
		assertEquals("[]", new JSONObject(groups).getJSONArray("result").toString());
	}

	@Test
	public void controlLeftBeforeTheMembersAnswerShowsNoStateDialog() throws Exception {
		// the member runs at fan 102, not the group's 80: the states differ
		GroupInfo group = new GroupInfo();
		group.setDefault();
		group.setGroupType(2);
		group.setGroupName("Upstairs");
		group.setApplianceIds(new ArrayList<>(Collections.singletonList(applianceId)));
		Intent open = new Intent(MyApplication.getInstance(), GroupControlActivity.class).putExtra("GroupInfo", group);
		// the member answers only once the user has left (the stand-in answers under its lock)
		synchronized (signedIn.airConditioner) {
			GroupControlActivity control = Robolectric.buildActivity(GroupControlActivity.class, open).setup().get();
			// The screen is built and left inside the lock, so any answer can arrive only after
			// the user has gone.
			control.findViewById(R.id.layout_top_left).performClick();
		}

		long end = System.currentTimeMillis() + 20000;
		// The logged queryAllStatus line marks that the answer came back; until then the main
		// looper keeps running, so its handler can act.
		while (ShadowLog.getLogsForTag("GroupControlActivity").stream().noneMatch(l -> l.msg.startsWith("queryAllStatus"))) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				fail("no answer to the status query");
			}
			Thread.sleep(5);
		}
		// Only CustomDialog instances still showing count, so dialogs that were dismissed do not
		// fail the test.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CustomDialog && d.isShowing()));
	}

	/** Runs the main looper until the list shows the given number of rows. */
	private static void awaitRows(ListView list, int rows) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (list.getAdapter() == null || list.getAdapter().getCount() != rows) {
			// The adapter is filled from the main looper, so it has to be idled for rows to
			// appear.
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				// The failure message gives the row count that was reached, with 0 when no adapter
				// is set.
				fail("rows: " + (list.getAdapter() == null ? 0 : list.getAdapter().getCount()));
			}
			// The sleep gives the cloud's threads time to answer between idles.
			Thread.sleep(5);
		}
	}

	private static void awaitFinishing(android.app.Activity activity) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!activity.isFinishing()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				// The latest toast often says why the screen stayed open.
				fail("still open: " + ShadowToast.getTextOfLatestToast());
			}
			Thread.sleep(5);
		}
	}

	private static String answer(java.util.function.Consumer<ResponseHandler> call) throws InterruptedException {
		final AtomicReference<String> answer = new AtomicReference<String>();
		call.accept(new ResponseHandler() {
			@Override
			public void DataReceive(String data) {
				// compareAndSet keeps only the first answer, so a later callback cannot replace
				// it.
				answer.compareAndSet(null, data);
			}
		});
		// The call blocks until SignedInCloud.await returns the stored answer.
		return SignedInCloud.await(answer);
	}
}
