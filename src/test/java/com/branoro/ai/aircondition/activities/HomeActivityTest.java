/*
 * Each test gets a fresh SignedInHome and signs in through it, which leaves the home activity in
 * signedIn.home. Rows are found by device name with SignedInHome.row, and a tap is followed to the
 * intent it starts. Tests that need a special state either set it before signing in, as with the
 * offline humidifier, or create it on the cloud through BusinessApi before the list is refreshed,
 * as with the group. groupRow scans the adapter for the first group item, because a group row has
 * no device name to search by.
 */
package com.branoro.ai.aircondition.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.branoro.ai.aircondition.activities.group.EditGroupActivity;
import com.branoro.ai.aircondition.adapter.HomeDeviceAdapter;
import com.branoro.air.ui.activity.AirConditionActivity;
import com.branoro.api.BusinessApi;
import com.branoro.api.model.GroupInfo;
import com.example.mideatest.network.Content;
import com.inventor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Version A's home screen after sign-in, against the stand-in cloud and appliances: a tapped device
 * is asked for its capabilities and its control page opens, an offline one opens nothing, a long
 * press deletes a device, and pulling the list down shows a new group, whose row opens its control.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomeActivityTest {

	private SignedInHome signedIn;

	@Before
	public void setUp() throws Exception {
		signedIn = new SignedInHome();
	}

	@After
	public void tearDown() {
		signedIn.close();
	}

	@Test
	public void tappedDeviceOpensTheControlPageOfItsType() throws Exception {
		signedIn.signIn();

		// open returns the intent the tap started, and each one is checked for the control page of
		// that device type.
		Intent dehumidifier = signedIn.open("Cellar");
		assertEquals(DehumidifierActivity.class.getName(), dehumidifier.getComponent().getClassName());
		// the stand-in dehumidifier's capabilities (0xB5) include automatic dehumidifying
		assertTrue(dehumidifier.getBooleanExtra("AutoDehumi", false));

		Intent humidifier = signedIn.open("Bedroom");
		assertEquals(HumidifierActivity.class.getName(), humidifier.getComponent().getClassName());

		Intent airConditioner = signedIn.open("Living room");
		assertEquals(AirConditionActivity.class.getName(), airConditioner.getComponent().getClassName());
		// Opening the air conditioner also fills the shared Content.currDevice with its appliance
		// and sets Content.acCmdB5.
		assertEquals(signedIn.airConditioner.id, Content.currDevice.getApplianceId());
		assertNotNull(Content.acCmdB5);
	}

	@Test
	public void offlineDeviceOpensNothing() throws Exception {
		signedIn.humidifier.online = false;
		signedIn.signIn();

		ListView list = signedIn.list();
		int row = SignedInHome.row(list, "Bedroom");
		// performItemClick with a null view fires the list's item listener for that row, as a tap
		// would.
		list.performItemClick(null, row, row);

		assertEquals(signedIn.home.get().getString(R.string.Deviceisoffline), ShadowToast.getTextOfLatestToast());
		Intent started;
		// This loop drains every intent the home page started. Any intent with a component must be
		// GdprActivity, so no control page was opened.
		while ((started = shadowOf(signedIn.home.get()).getNextStartedActivity()) != null) {
			assertTrue(started.toString(), started.getComponent() == null
					|| started.getComponent().getClassName().endsWith(".GdprActivity"));
		}
	}

	@Test
	public void longPressDeletesTheDevice() throws Exception {
		signedIn.signIn();
		ListView list = signedIn.list();
		int row = SignedInHome.row(list, "Bedroom");

		// The long-click listener is called directly with the row as both position and id, and a
		// null view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();

		// The test waits until the row leaves the list, then checks that the name is gone from the
		// cloud's devices and that the other devices stay listed.
		SignedInHome.waitFor(() -> SignedInHome.row(list, "Bedroom") < 0);
		assertFalse(SignedInHome.deviceNames().contains("Bedroom"));
		assertTrue(SignedInHome.row(list, "Cellar") >= 0);
	}

	@Test
	public void pulledDownListShowsTheNewGroupWhoseRowOpensItsControl() throws Exception {
		signedIn.signIn();
		GroupInfo group = new GroupInfo();
		group.setDefault();
		group.setGroupType(1);
		group.setGroupName("Upstairs");
		// The group holds only the air conditioner, so that device must move under the group in
		// the list.
		group.setApplianceIds(new ArrayList<>(Collections.singletonList(signedIn.airConditioner.id)));
		AtomicReference<String> added = new AtomicReference<>();
		// The group is added on the cloud directly, so only a refresh can bring it into the list
		// already on screen.
		BusinessApi.getInstance().addGroup(signedIn.userId, group, added::set);
		SignedInHome.waitFor(() -> added.get() != null);

		ListView list = signedIn.list();
		long time = SystemClock.uptimeMillis();
		// The drag is 100 dp converted to pixels by the display density, for example 200 px at
		// density 2, so the pull is the same on any screen.
		float pull = 100 * list.getResources().getDisplayMetrics().density;
		// DOWN, MOVE and UP share one down time and x, forming a single downward drag of pull
		// pixels.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 10, 10 + pull, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 10, 10 + pull, 0));
		// The test polls because the group row appears only after the refresh has reloaded from
		// the cloud.
		SignedInHome.waitFor(() -> groupRow(list) >= 0);
		// a grouped device is listed under its group only
		assertTrue(SignedInHome.row(list, "Living room") < 0);

		int row = groupRow(list);
		// Tapping the group row is expected to start EditGroupActivity in control mode, with the
		// group passed as a parcelable extra.
		list.performItemClick(null, row, row);
		Intent control = SignedInHome.nextPage(signedIn.home.get());
		assertEquals(EditGroupActivity.class.getName(), control.getComponent().getClassName());
		assertTrue(control.getBooleanExtra("is_control", false));
		assertEquals("Upstairs", ((GroupInfo) control.getParcelableExtra("GroupInfo")).getGroupName());
	}

	/**
	 * Returns the index of the first item that is a DeviceItemData of group type, or -1 when none
	 * is; items of other classes are skipped.
	 */
	private static int groupRow(ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof HomeDeviceAdapter.DeviceItemData
					&& ((HomeDeviceAdapter.DeviceItemData) item).getType() == HomeDeviceAdapter.TYPE_ITEM_GROUP_DATA) {
				return i;
			}
		}
		return -1;
	}
}
