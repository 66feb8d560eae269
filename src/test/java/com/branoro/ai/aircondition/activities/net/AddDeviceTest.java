package com.branoro.ai.aircondition.activities.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.ai.aircondition.activities.DeviceNameListActivity;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.ai.aircondition.activities.ProgramScreens;
import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.ai.aircondition.adapter.HomeDeviceAdapter;
import com.branoro.ai.aircondition.common.AddDeviceBean;
import com.branoro.air.ui.activity.net.ChooseMethodActivity;
import com.branoro.air.ui.activity.net.ConfigNet2;
import com.branoro.air.ui.activity.net.ble.ConfigNetDialog;
import com.branoro.iot.sdk.NetworkManager;
import com.branoro.iot.sdk.SdkConfig;
import com.branoro.iot.sdk.WifiController;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.example.mideaoem.api.BaseAPI;
import com.inventor.R;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.AirConditioner;
import standin.Appliance;
import standin.BleAppliance;
import standin.CloudHost;
import standin.LanHost;

/**
 * Adding a device as the program reaches it, against the stand-in cloud and appliance: from
 * Home's "add device" through the category, the plug-in and guide steps, joining the device's
 * hotspot, the home router and its password, to the configuration run and its four rows, the
 * naming screen, and Home listing the new appliance; then the run's error paths, the guide's Quit
 * and the router screen's 5 GHz refusal; and the BLE path of the add-device screen, whose dialog
 * asks for the router's password and hands the router to an appliance near the phone
 * (BleAppliance), and its wrong router password. The phone's
 * radios are Robolectric's: the test plays the Wi-Fi radio, putting the phone on each network the
 * SDK (or the user) joins when the key it was given is that network's, and reporting an
 * authentication error when it is not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AddDeviceTest {

	private static final String EMAIL = "user@example.com";
	private static final String PASSWORD = "secret12";
	private static final String ROUTER = "HomeWifi";
	private static final String ROUTER_PASSWORD = "router-pass1";
	/** The key of every device hotspot (DeviceApConfigParams.devicePassword). */
	private static final String AP_PASSWORD = "12345678";

	private CloudHost cloud;
	private LanHost lan;
	private AirConditioner airConditioner;
	private WifiManager wifi;
	private final Map<String, String> keys = new HashMap<>();
	private String announced;
	/** The new appliance configured over BLE, not on the LAN before it joined the router. */
	private AirConditioner nearby;
	/** How far the main looper's clock moves in each wait, in ms. */
	private long tick = 10;
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Frames come only as the test moves the clock: an unpaused Choreographer moves it on by
		// itself for each frame of the run screen's progress animation, so the SDK's timeouts ran
		// out as fast as frames were drawn, before the appliance's replies came on a busy machine.
		ShadowChoreographer.setPaused(true);
		cloud = new CloudHost(0);
		cloud.registerAccount(EMAIL, PASSWORD, "user");
		MSmartSDK.getInstance().setServerHost(cloud.host());
		BaseAPI.server_url = "http://" + cloud.host() + "/v1";
		BaseAPI.update_url_version = BaseAPI.server_url;

		// A new appliance, known to the cloud but bound to nobody, running its hotspot.
		airConditioner = new AirConditioner(Appliance.serial((byte) 0xAC, 7), "0");
		airConditioner.resetToFactory();
		cloud.addAppliance(airConditioner);
		lan = new LanHost(LanHost.SCAN_PORT);
		lan.add(airConditioner);

		// The SDK initialises once a JVM and keeps the first application's Wi-Fi; pointed at this
		// test's, as in a new process.
		Field wifiController = NetworkManager.class.getDeclaredField("wifiController");
		wifiController.setAccessible(true);
		wifiController.set(NetworkManager.getInstance(), null);
		NetworkManager.getInstance().init(RuntimeEnvironment.getApplication());
		SdkConfig.getInstance().context = RuntimeEnvironment.getApplication();

		// The phone: Wi-Fi on, the router and the hotspot in range, on the router (a saved network).
		wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		inRange(2437);
		keys.put(ROUTER, ROUTER_PASSWORD);
		keys.put(airConditioner.ssid, AP_PASSWORD);
		join(ROUTER, ROUTER_PASSWORD);
	}

	@After
	public void tearDown() {
		// The user leaves: the screens opened are destroyed (ConfigNet5 stops the configuration).
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		if (lan != null) {
			lan.close();
		}
		cloud.close();
	}

	@Test
	public void apConfigurationAddsTheApplianceToHome() throws Exception {
		ConfigNet4 router = walkToRouterScreen();
		View routerNext = router.findViewById(R.id.button);
		assertFalse(routerNext.isEnabled());
		((EditText) router.findViewById(R.id.edit_password)).setText(ROUTER_PASSWORD);
		assertTrue(routerNext.isEnabled());
		routerNext.performClick();

		// The run: the appliance is given the router and bound; three of the four rows are done
		// when the naming screen opens.
		ConfigNet5 run = start(router, ConfigNet5.class);
		DeviceNameListActivity naming = awaitStart(run, DeviceNameListActivity.class, 60000);
		assertArrayEquals(new int[]{ConfigNet5.DONE, ConfigNet5.DONE, ConfigNet5.DONE, ConfigNet5.CONNECTING}, rows(run));
		assertEquals(ROUTER, airConditioner.routerSsid);
		assertEquals(ROUTER_PASSWORD, airConditioner.routerPassword);
		assertNotEquals("0", airConditioner.id);

		// Naming, then Home lists the appliance under its new name.
		AdapterView<?> names = naming.findViewById(R.id.device_name_list_view);
		await(() -> names.getAdapter() != null && names.getAdapter().getCount() > 2, "the suggested names");
		((EditText) naming.findViewById(R.id.et_device_name)).setText("Bedroom");
		naming.findViewById(R.id.right_part).performClick();
		HomeActivity home = awaitStart(naming, HomeActivity.class, 20000);
		await(() -> ProgramScreens.shows(home.getWindow().getDecorView(), "Bedroom"), "Bedroom on Home");
	}

	@Test
	public void wrongRouterPasswordSendsTheUserBackToTheHotspotStep() throws Exception {
		ConfigNet4 router = walkToRouterScreen();
		((EditText) router.findViewById(R.id.edit_password)).setText("wrong-pass9");
		router.findViewById(R.id.button).performClick();

		// The phone cannot join the router with that password: the first row fails and the user
		// is sent back to join the hotspot again; the appliance was given nothing.
		ConfigNet5 run = start(router, ConfigNet5.class);
		Intent back = awaitIntent(run, ConfigNet3_2.class, 20000);
		assertEquals("Router password wrong!", ShadowToast.getTextOfLatestToast());
		assertTrue(run.isFinishing());
		assertEquals(ConfigNet5.FAILURE, rows(run)[0]);
		assertNull(airConditioner.routerSsid);

		// Back on the hotspot, the router screen offers the password typed for that router.
		join(airConditioner.ssid, AP_PASSWORD);
		ConfigNet3_2 hotspot = open(ConfigNet3_2.class, back).get();
		hotspot.findViewById(R.id.button).performClick();
		ConfigNet4 again = start(hotspot, ConfigNet4.class);
		assertEquals("wrong-pass9", ((EditText) again.findViewById(R.id.edit_password)).getText().toString());
	}

	@Test
	public void applianceSilentInItsHotspotFailsTheSecondRow() throws Exception {
		ConfigNet4 router = walkToRouterScreen();
		((EditText) router.findViewById(R.id.edit_password)).setText(ROUTER_PASSWORD);
		airConditioner.online = false;
		router.findViewById(R.id.button).performClick();

		// The phone joins the hotspot but nothing answers the scan there: after the scan and its
		// two retries the second row fails and the user is sent back to the hotspot step.
		ConfigNet5 run = start(router, ConfigNet5.class);
		tick = 100;
		awaitIntent(run, ConfigNet3_2.class, 30000);
		assertEquals("Find device in AP timeout!", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new int[]{ConfigNet5.DONE, ConfigNet5.FAILURE, ConfigNet5.WAITING, ConfigNet5.WAITING}, rows(run));
		assertEquals("0", airConditioner.id);
	}

	@Test
	public void routerOn5GHzIsRefused() throws Exception {
		inRange(5180);
		join(ROUTER, ROUTER_PASSWORD);
		ConfigNet4 router = walkToRouterScreen();
		((EditText) router.findViewById(R.id.edit_password)).setText(ROUTER_PASSWORD);

		TextView caution = router.findViewById(R.id.caution);
		assertEquals(View.VISIBLE, caution.getVisibility());
		assertEquals(router.getString(R.string.text_5g_error), caution.getText().toString());
		assertEquals(Color.RED, ((TextView) router.findViewById(R.id.wifi_name)).getCurrentTextColor());
		assertFalse(router.findViewById(R.id.button).isEnabled());
	}

	@Test
	public void enterpriseRouterIsJoinedAsATypeNotSupported() {
		Bundle extras = new Bundle();
		extras.putString("password", ROUTER_PASSWORD);
		assertEquals(-3, NetworkManager.getInstance().getWifiHelper().connectToSsid(ROUTER,
				WifiController.SecurityType.SECURITY_TYPE_EAP, extras));
	}

	@Test
	public void quitOnTheGuideReturnsToHome() throws Exception {
		ConfigNet2 guide = walkToGuide();
		guide.findViewById(R.id.layout_top_right_text).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bleConfigurationAddsTheApplianceToHome() throws Exception {
		ConfigNetDialog dialog = configureOverBle(ROUTER_PASSWORD);

		// It joined the router, was found there and bound: the success page, and Home lists it
		// under the name the page shows.
		assertEquals(dialog.getContext().getString(R.string.success), ((TextView) dialog.findViewById(R.id.result_text)).getText().toString());
		assertEquals(ROUTER_PASSWORD, nearby.routerPassword);
		assertNotEquals("0", nearby.id);
		String name = ((TextView) dialog.findViewById(R.id.device_name)).getText().toString();
		dialog.findViewById(R.id.btn_ok).performClick();
		HomeActivity home = awaitStart(dialog.getActivity(), HomeActivity.class, 10000);
		await(() -> ProgramScreens.shows(home.getWindow().getDecorView(), name), name + " on Home");
	}

	@Test
	public void wrongRouterPasswordOverBleEndsOnTheFailurePage() throws Exception {
		ConfigNetDialog dialog = configureOverBle("wrong-pass9");

		// The appliance cannot join the router with that password: the failure page, nothing bound.
		assertEquals(dialog.getContext().getString(R.string.Fail), ((TextView) dialog.findViewById(R.id.result_text)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_retry).getVisibility());
		assertEquals("0", nearby.id);
	}

	/**
	 * With a new appliance near the phone and Bluetooth on, signs in and goes from Home's "add
	 * device" to the BLE dialog, picks the appliance there, gives the router's password and waits
	 * for the dialog's result page.
	 */
	private ConfigNetDialog configureOverBle(String routerPassword) throws Exception {
		nearby = new AirConditioner(Appliance.serial((byte) 0xAC, 8), "0");
		nearby.resetToFactory();
		cloud.addAppliance(nearby);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		BleAppliance.inRange(nearby, lan, ROUTER, ROUTER_PASSWORD);
		HomeActivity home = signIn();
		tapRow(home, HomeDeviceAdapter.TYPE_SECTION_ADD_DEVICE);
		ChooseMethodActivity choose = start(home, ChooseMethodActivity.class);

		await(() -> choose.getNetDialog() != null && choose.getNetDialog().isShowing(), "the BLE dialog");
		ConfigNetDialog dialog = choose.getNetDialog();
		// its pages are laid out on the dialog's first frame
		await(() -> ProgramScreens.shows(dialog.findViewById(R.id.device_list), "AC_0008"), "the appliance in the dialog");
		AdapterView<?> devices = dialog.findViewById(R.id.device_list);
		devices.performItemClick(null, 0, 0);
		assertEquals(ROUTER, ((TextView) dialog.findViewById(R.id.wifi_name)).getText().toString());
		// Start, on the password's page (each page has a btn_next): first with no password.
		EditText password = dialog.findViewById(R.id.edit_password);
		password.setText("");
		View page = password;
		while (!(page.getParent() instanceof ViewPager)) {
			page = (View) page.getParent();
		}
		page.findViewById(R.id.btn_next).performClick();
		assertEquals("Please enter the Wi-Fi name and password", ShadowToast.getTextOfLatestToast());
		password.setText(routerPassword);
		page.findViewById(R.id.btn_next).performClick();
		ViewPager pages = dialog.findViewById(R.id.vp);
		await(() -> pages.getCurrentItem() == 3, "the result page");
		return dialog;
	}

	/**
	 * Signs in and goes from Home's "add device" to the router screen as a user adding a split
	 * air conditioner does: the category, plug in, the guide's countdown, and joining the
	 * appliance's hotspot in the Wi-Fi settings.
	 */
	private ConfigNet4 walkToRouterScreen() throws Exception {
		ConfigNet2 guide = walkToGuide();
		View next = guide.findViewById(R.id.button);
		assertFalse(next.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(next.isEnabled());
		next.performClick();

		ActivityController<ConfigNet3_2> hotspot = controller(guide, ConfigNet3_2.class);
		TextView goOn = hotspot.get().findViewById(R.id.button);
		assertEquals(hotspot.get().getString(R.string.go_to_wifi_settings), goOn.getText().toString());
		goOn.performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(hotspot.get()).getNextStartedActivityForResult().intent.getAction());
		hotspot.pause();
		join(airConditioner.ssid, AP_PASSWORD);
		hotspot.resume();
		assertEquals(hotspot.get().getString(R.string.next), goOn.getText().toString());
		goOn.performClick();

		ConfigNet4 router = start(hotspot.get(), ConfigNet4.class);
		assertEquals(ROUTER, ((TextView) router.findViewById(R.id.wifi_name)).getText().toString());
		return router;
	}

	private ConfigNet2 walkToGuide() throws Exception {
		HomeActivity home = signIn();
		tapRow(home, HomeDeviceAdapter.TYPE_SECTION_ADD_DEVICE);

		ChooseMethodActivity choose = start(home, ChooseMethodActivity.class);
		choose.findViewById(R.id.split_ac).performClick();

		ConfigNet1 plugIn = start(choose, ConfigNet1.class);
		plugIn.findViewById(R.id.button).performClick();
		return start(plugIn, ConfigNet2.class);
	}

	/** The states of the run's four rows. */
	private static int[] rows(ConfigNet5 run) {
		Adapter adapter = ((AdapterView<?>) run.findViewById(R.id.add_device_step)).getAdapter();
		int[] states = new int[adapter.getCount()];
		for (int i = 0; i < states.length; i++) {
			states[i] = ((AddDeviceBean) adapter.getItem(i)).getDeviceAddState();
		}
		return states;
	}

	// ---- the user ---------------------------------------------------------------------------

	private HomeActivity signIn() throws InterruptedException {
		Activity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).get();
		((EditText) login.findViewById(R.id.login_text)).setText(EMAIL);
		((EditText) login.findViewById(R.id.password_text)).setText(PASSWORD);
		login.findViewById(R.id.sign_in).performClick();
		return awaitStart(login, HomeActivity.class, 20000);
	}

	private static void tapRow(HomeActivity home, int type) {
		AdapterView<?> list = home.findViewById(R.id.device_list_view);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof HomeDeviceAdapter.DeviceItemData && ((HomeDeviceAdapter.DeviceItemData) item).getType() == type) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		fail("no row of type " + type);
	}

	// ---- the phone's Wi-Fi ------------------------------------------------------------------

	/** The networks in range: the router on that frequency (MHz), the hotspot on 2.4 GHz. */
	private void inRange(int routerFrequency) {
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance(ROUTER, "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, routerFrequency),
				ShadowScanResult.newInstance(airConditioner.ssid, "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -40, 2412)));
	}

	/** The user joins a network in the Wi-Fi settings. */
	private void join(String ssid, String key) throws InterruptedException {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		config.preSharedKey = "\"" + key + "\"";
		int id = wifi.addNetwork(config);
		wifi.enableNetwork(id, true);
		wifi.reconnect();
		radio();
	}

	/**
	 * Plays the radio: once the phone was sent to another network, it is on it when its key is
	 * right (supplicant completed, an address on 127.0.0.1/8, the broadcasts the system sends), or
	 * the supplicant reports an authentication error.
	 */
	private void radio() {
		WifiInfo info = wifi.getConnectionInfo();
		String ssid = info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
		if (!keys.containsKey(ssid) || (ssid + "#" + info.getNetworkId()).equals(announced)) {
			return;
		}
		announced = ssid + "#" + info.getNetworkId();
		WifiConfiguration config = shadowOf(wifi).getWifiConfiguration(info.getNetworkId());
		Context context = RuntimeEnvironment.getApplication();
		if (config == null || !("\"" + keys.get(ssid) + "\"").equals(config.preSharedKey)) {
			shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
			announced = null;
			Intent failed = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
			failed.putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.DISCONNECTED);
			failed.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING);
			context.sendBroadcast(failed);
			return;
		}
		for (ScanResult result : wifi.getScanResults()) {
			if (ssid.equals(result.SSID)) {
				shadowOf(info).setBSSID(result.BSSID);
				shadowOf(info).setFrequency(result.frequency);
			}
		}
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007F;
		dhcp.netmask = 0x000000FF;
		shadowOf(wifi).setDhcpInfo(dhcp);
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
		Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, network);
		context.sendBroadcast(changed);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	// ---- waiting ----------------------------------------------------------------------------

	/** The screen the activity started, as its caller built the intent, set up. */
	private <T extends Activity> T start(Activity from, Class<T> screen) throws InterruptedException {
		return controller(from, screen).get();
	}

	private <T extends Activity> ActivityController<T> controller(Activity from, Class<T> screen) throws InterruptedException {
		return open(screen, awaitIntent(from, screen, 10000));
	}

	private <T extends Activity> T awaitStart(Activity from, Class<T> screen, long millis) throws InterruptedException {
		return open(screen, awaitIntent(from, screen, millis)).get();
	}

	private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(0, controller);
		return controller;
	}

	private Intent awaitIntent(Activity from, Class<?> screen, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
			if (next == null) {
				idle();
			}
		}
		throw new AssertionError(from.getClass().getSimpleName() + " did not open " + screen.getSimpleName());
	}

	private void await(BooleanSupplier condition, String what) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("no " + what);
			}
			idle();
		}
	}

	/** Moves the main looper's clock on by tick ms, and lets the hosts' threads run. */
	private void idle() throws InterruptedException {
		radio();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tick));
		Thread.sleep(10);
	}
}
