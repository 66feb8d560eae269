/*
 * Calls BusinessApi's appliance services against a signed-in cloud session and checks the JSON or
 * beans they answer with. Each test adds or starts something, or sets a counter on the session's
 * air conditioner, and then queries it back: timers, sleep curves, monthly energy, power limits
 * and the device check. Replies arrive through callbacks, so answer and the energy test keep the
 * first one in an AtomicReference and block on SignedInCloud.await until it is there. Each test
 * opens a fresh session, so what one test stores does not reach the next.
 */
package com.branoro.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.branoro.api.handler.DateZoomTransformer;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.api.model.Elec;
import com.branoro.api.response.QueryElecResponse;
import com.branoro.bean.BaseMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * BusinessApi's services of an appliance behind app2base/data/transmit, answered by the stand-in
 * cloud from what it keeps per appliance and from the stand-in air conditioner's state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ApplianceServiceTest {

	private SignedInCloud signedIn;
	private String applianceId;

	@Before
	public void setUp() throws Exception {
		signedIn = new SignedInCloud();
		applianceId = signedIn.applianceInfo.getApplianceId();
	}

	@After
	public void tearDown() {
		signedIn.close();
	}

	@Test
	public void requestsAreStampedWithTheCurrentMonth() throws Exception {
		// Only the stamp's first six characters, year then month, are compared, so the rest of the
		// stamp is free to vary.
		String month = new java.text.SimpleDateFormat("yyyyMM", Locale.US).format(new java.util.Date());
		String stamp = new JSONObject(JsonParser.getInstance().getApplianceListRequest("s", "")).getString("stamp");
		assertEquals(month, stamp.substring(0, 6));
	}

	@Test
	public void addedTimerIsListed() throws Exception {
		final DeviceAppoint appoint = new DeviceAppoint();
		appoint.setApplianceId(applianceId);
		appoint.setWeek("");
		appoint.setTime("07:30");
		appoint.setSwitcher(true);
		appoint.setStatus(true);
		JSONObject added = new JSONObject(answer(h -> BusinessApi.getInstance().addDeviceAppoint(appoint, h)));
		// An errCode of "0" is success, and its result carries the new timer's applianceAppointId.
		assertEquals("0", added.getString("errCode"));

		JSONObject listed = new JSONObject(answer(h -> BusinessApi.getInstance().getAppointList(applianceId, h)));
		JSONObject timer = listed.getJSONArray("result").getJSONObject(0);

		// The listed timer's id must be the id the add returned, which ties the two calls
		// together.
		assertEquals(added.getJSONObject("result").getLong("applianceAppointId"), timer.getLong("id"));
		// The stored time goes through toLocal before the comparison, so the round trip must give
		// back the 07:30 that was added.
		assertEquals("07:30", DateZoomTransformer.getInstance().toLocal(timer.getString("time")));
		// The booleans come back as numbers: true for both switcher and status is listed as 2.
		assertEquals(2, timer.getInt("switcher"));
		assertEquals(2, timer.getInt("status"));
	}

	@Test
	public void startedSleepCurveIsReportedRunning() throws Exception {
		final CurveSleep curve = new CurveSleep();
		curve.setCurveType("2");
		curve.setCurveMode(2);
		// Ten set points for curve type 2; the type is given as a string here, while the query
		// reads it back as an int.
		curve.setValues(new float[]{25, 26, 27, 27, 27, 27, 27, 26, 26, 25});
		assertEquals("0", new JSONObject(answer(h -> BusinessApi.getInstance().startSleepCurve(applianceId, curve, h)))
				.getString("errCode"));

		// The raw reply is parsed by JsonParser into CurveSleep beans rather than read as JSON.
		CurveSleep[] curves = (CurveSleep[]) JsonParser.getInstance().getSleepCurveStatusResponse(
				answer(h -> BusinessApi.getInstance().getSleepCurveStatus(applianceId, 2, h))).getBeanInfo();

		// Four curves come back. The one at index 1 is the curve just started and reports status
		// 2, while the one at index 0 reports 1.
		assertEquals(4, curves.length);
		assertEquals(2, curves[1].getCurveType());
		assertEquals(2, curves[1].getCurveStatus());
		// getValue2 gives 27, one of the values set above.
		assertEquals(27, curves[1].getValue2());
		assertEquals(1, curves[0].getCurveStatus());
	}

	@Test
	public void monthEnergyComesFromTheCounters() throws Exception {
		// The counters are set before the query so the monthly answer is built from them: 3.5 kWh
		// over 4 hours.
		signedIn.airConditioner.totalKwh = 3.5;
		signedIn.airConditioner.totalHours = 4;
		Calendar today = Calendar.getInstance();
		// The query month is the first day of the current month; Calendar's zero-based month is
		// shifted up by one and padded to two digits.
		String month = String.format(Locale.US, "%d-%02d-01", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
		final AtomicReference<Object> answer = new AtomicReference<Object>();
		BusinessApi.getInstance().energyQuery(applianceId, 2, month, new QueryElecResponse() {
			@Override
			public void receiveData(BaseMessage baseMessage, Elec elec) {
				// Only the first answer is kept: the Elec on code 0, otherwise the BaseMessage
				// itself, so a failure reaches the cast below instead of leaving the wait
				// unanswered.
				answer.compareAndSet(null, baseMessage.getCode() == 0 ? elec : baseMessage);
			}
		});
		Elec elec = (Elec) SignedInCloud.await(answer);

		assertEquals(3.5, elec.getTotalValue(), 0.001);
		assertEquals(4, elec.getTotalHour(), 0.001);
		// All 3.5 kWh land in today's cell, and cells are zero-based by day, so on the 15th this
		// reads cell 14.
		assertEquals(3.5, elec.getCells().get(today.get(Calendar.DAY_OF_MONTH) - 1).getElecValue(), 0.001);
	}

	@Test
	public void startedPowerLimitIsRunning() throws Exception {
		// The 3 passed here is the time the query echoes back below.
		assertEquals("0", new JSONObject(answer(h -> BusinessApi.getInstance().energyLimitOpen(applianceId, 2.5f, 3, h)))
				.getString("errCode"));

		JSONObject limit = new JSONObject(answer(h -> BusinessApi.getInstance().energyLimitQuery(applianceId, h)))
				.getJSONObject("result");

		// Status 2 marks the limit as running, and the consumption so far reads "0.00", with two
		// decimals.
		assertEquals(2, limit.getInt("status"));
		assertEquals(3, limit.getInt("time"));
		assertEquals("0.00", limit.getString("electricityConsumption"));
	}

	@Test
	public void checkFindsTheFaultOfTheAirConditioner() throws Exception {
		// Fault code 5 on the air conditioner makes one of the six checked items a serious fault,
		// which leaves five normal.
		signedIn.airConditioner.errorCode = 5;
		JSONObject check = new JSONObject(answer(h -> BusinessApi.getInstance().checkDevice(applianceId, h)))
				.getJSONObject("result");
		assertEquals(6, check.getInt("checkNum"));
		assertEquals(5, check.getInt("normNum"));
		assertEquals(1, check.getInt("seriousFault"));

		JSONArray details = new JSONObject(answer(h -> BusinessApi.getInstance().getCheckDetails(applianceId, h)))
				.getJSONArray("result");
		// The fault-code detail is the fifth entry, at index 4, and carries the raw code 5 with
		// status 2.
		JSONObject fault = details.getJSONObject(4);
		assertEquals("Fault code", fault.getString("parameterName"));
		assertEquals(5, fault.getInt("realValue"));
		assertEquals(2, fault.getInt("status"));
	}

	/** The first reply the call hands its ResponseHandler. */
	static String answer(Consumer<ResponseHandler> call) throws InterruptedException {
		final AtomicReference<String> reply = new AtomicReference<String>();
		call.accept(new ResponseHandler() {
			@Override
			public void DataReceive(String data) {
				// compareAndSet from null keeps the first reply and ignores any later ones.
				reply.compareAndSet(null, data);
			}
		});
		return SignedInCloud.await(reply);
	}
}
