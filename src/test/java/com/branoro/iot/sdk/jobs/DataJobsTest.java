package com.branoro.iot.sdk.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.example.mideaoem.data.DataBodyDevOld;
import com.example.mideaoem.data.DeviceStatus;
import com.example.mideaoem.data.FactoryDataBody;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.AirConditioner;
import standin.Appliance;
import standin.CloudHost;
import standin.LanHost;

/**
 * The data jobs: the app's frames to the stand-in air conditioner through sendDeviceData, over the
 * cloud's transparent send and over the LAN, and a service of app2base/data/transmit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class DataJobsTest {

    private CloudHost cloud;
    private LanHost lan;
    /**
     * The cloud and the LAN both answer with this one object, so a set over either path changes
     * the temperature field checked below.
     */
    private final AirConditioner airConditioner =
            new AirConditioner(Appliance.serial((byte) 0xAC, 1), "17592186044417");

    @Before
    public void setUp() throws Exception {
        cloud = SdkJobs.startCloud();
        cloud.registerAccount("owner@example.com", "secret1", "Owner");
        // Bound before any login, so the device list the SDK gets at login holds it.
        cloud.bindAppliance("owner@example.com", airConditioner, "Living room");
    }

    @After
    public void tearDown() {
        cloud.close();
        // Only the LAN tests create a LanHost.
        if (lan != null) {
            lan.close();
        }
    }

    @Test
    public void setAndQueryOverTheCloud() {
        SdkJobs.login("owner@example.com", "secret1").ok();

        // The set's reply is dropped; the query that follows reads the state back.
        send(setFrame(24));
        DeviceStatus status = parse(send(FactoryDataBody.createQueryRequest().toBytes()));

        // The appliance's own field shows that the frame arrived, and the parsed status shows that
        // the reply came back.
        assertEquals(24, airConditioner.temperature);
        assertEquals(1, status.powerStatus);
        assertEquals(24, status.setTemperature);
    }

    @Test
    public void setAndQueryOverTheLan() throws Exception {
        loginWithTheLanOnly();

        send(setFrame(22));
        DeviceStatus status = parse(send(FactoryDataBody.createQueryRequest().toBytes()));

        assertEquals(22, airConditioner.temperature);
        assertEquals(22, status.setTemperature);
    }

    @Test
    public void lanQueryWithoutAReplyTimesOut() throws Exception {
        loginWithTheLanOnly();
        // Taken offline once the cloud is closed, so neither path can answer the query.
        airConditioner.online = false;

        SdkJobs.Outcome<byte[]> query = SdkJobs.call(o -> SdkJobs.devices().sendDeviceData(airConditioner.id,
                FactoryDataBody.createQueryRequest().toBytes(), o));

        // A timeout shows as this sub code; the top-level code is not checked.
        assertEquals(8450, query.error.getSubErrorCode());
    }

    @Test
    public void appointmentServiceRoundTrip() throws Exception {
        SdkJobs.login("owner@example.com", "secret1").ok();
        // The service URL travels in its own JSON object, apart from the body.
        String url = new JSONObject().put("serviceUrl", "/applianceappoint/addApplianceAppoint").toString();
        String body = new JSONObject().put("applianceId", airConditioner.id).put("time", "07:30")
                .put("switcher", 1).put("isStart", true).toString();

        // BusinessApi / TransportManager.executeRequest: service type 0x01.
        Bundle reply = SdkJobs.<Bundle>call(o -> SdkJobs.devices().sendDataToBaseServer("0x01", url, body, o)).ok().data;

        // The reply holds the service's JSON answer as a string under "data".
        JSONObject answer = new JSONObject(reply.getString("data"));
        assertEquals("0", answer.getString("errCode"));
        List<Map<String, Object>> stored = cloud.appointments(airConditioner.id);
        assertEquals(1, stored.size());
        assertEquals("07:30", stored.get(0).get("time"));
        // The id the cloud stored for the appointment must come back as applianceAppointId.
        assertEquals(stored.get(0).get("id").toString(), answer.getJSONObject("result").get("applianceAppointId").toString());
    }

    /** Logs in with the appliance on the LAN, waits for the SDK's connection, then drops the cloud. */
    private void loginWithTheLanOnly() throws Exception {
        // Listens on the port the SDK scans. lanOnLoopback comes before login, so the connection
        // the SDK opens after login goes to loopback.
        lan = new LanHost(LanHost.SCAN_PORT);
        lan.add(airConditioner);
        SdkJobs.lanOnLoopback();
        SdkJobs.login("owner@example.com", "secret1").ok();
        SdkJobs.awaitLanConnection(airConditioner.id);
        // The cloud closes only once the connection exists, which leaves the LAN as the sole path
        // for the sends that follow.
        cloud.close();
    }

    /** A 0x40 set as the AC screens build it: on, cooling at the given temperature. */
    private static byte[] setFrame(int temperature) {
        DeviceStatus status = new DeviceStatus();
        status.powerStatus = 1;
        status.mode = 2;
        status.setTemperature = temperature;
        status.fanSpeed = 60;
        FactoryDataBody body = FactoryDataBody.createFactoryDataBody(0x40);
        body.updateProtocol((byte) 3);
        body.setDataBodyStatus(status);
        // toBytes(boolean) exists on DataBodyDevOld, so the 0x40 body is cast to it.
        return ((DataBodyDevOld) body).toBytes(false);
    }

    private byte[] send(byte[] frame) {
        return SdkJobs.<byte[]>call(o -> SdkJobs.devices().sendDeviceData(airConditioner.id, frame, o)).ok().data;
    }

    private static DeviceStatus parse(byte[] reply) {
        // Parsed as an air-conditioner reply, whichever command it answers.
        return (DeviceStatus) FactoryDataBody.cmdResponse(FactoryDataBody.AIR_CONDITIONER).toObject(reply);
    }
}
