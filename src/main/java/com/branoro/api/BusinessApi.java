/*
 * Gives the app one shared entry point for two kinds of appliance traffic. Binary command frames
 * go through TransportManager.executeCmd, and their replies arrive as DeviceBean objects on a
 * UICallback. JSON service calls go through TransportManager.executeRequest, and their Bundle
 * replies are forwarded to a ResponseHandler as strings. Frame failures become error callbacks
 * that carry a fallback object, taken from the static status holders or from default function
 * sets. Function sets (B5 replies) are cached per appliance id in the caller's
 * SharePerferenceInterface and fetched from the device only when the cache has nothing usable.
 * setFunctions reads the B5Timeout flag left by the latest transportCmdB5 reply.
 */
package com.branoro.api;

import android.os.Bundle;
import android.util.Log;

import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.HumiFunctions;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.api.command.humidificator.Humidification;
import com.branoro.api.handler.DateZoomTransformer;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.interfaces.CommandB0Response;
import com.branoro.api.interfaces.CommandB1Response;
import com.branoro.api.interfaces.CommandB5DeHumiResponse;
import com.branoro.api.interfaces.CommandB5HumiResponse;
import com.branoro.api.interfaces.CommandB5Response;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.interfaces.QueryDeviceInfoResponse;
import com.branoro.api.interfaces.SharePerferenceInterface;
import com.branoro.api.logic.CmdB5Logic;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.api.model.GroupInfo;
import com.branoro.api.response.QueryElecResponse;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BaseAirInterface. Every field it keeps is static except B5Timeout, so the status
 * fallbacks are shared by the whole process no matter how many instances exist.
 */
public class BusinessApi implements BaseAirInterface {

    /**
     * Last air conditioner status, used as the 0xAC failure fallback. There is one value for the
     * process, not one per appliance. queryAcB5's error path passes this field itself to its
     * caller.
     */
    private static DeviceStatus status;
    /**
     * Last dehumidifier state, used as the fallback when a 0xA1 frame fails. Like status, it is a
     * single process-wide value that every appliance shares.
     */
    private static DeHumidification dehumi_status;
    /**
     * Last humidifier state, used as the fallback when a 0xFD frame fails. It is a single
     * process-wide value that every appliance shares.
     */
    private static Humidification humi_status;
    /**
     * Public process-wide slot, written by setCmdB5.
     */
    public static CmdB5 tcmdB5;
    /**
     * True after the most recent transportCmdB5 failed and false after one succeeded. setFunctions
     * reads it under protocol 3 to clear powerCal. Because callers reach this class through the
     * singleton, the flag reflects whichever appliance was queried last, not the appliance passed
     * to setFunctions.
     */
    private boolean B5Timeout = false;

    private static final String TAG = "BusinessApi";

    /**
     * Singleton slot, filled on the first getInstance call.
     */
    private static BusinessApi instance;

    /**
     * Creates the instance on first use and returns that same object on every later call. This is
     * what makes B5Timeout shared between queryAcB5, transportCmdB5 and setFunctions.
     */
    public static BusinessApi getInstance() {
        if (instance == null) {
            instance = new BusinessApi();
        }
        return instance;
    }

    /**
     * Keeps the reference exactly as given.
     */
    public static void setCmdB5(CmdB5 cmdB5) {
        tcmdB5 = cmdB5;
    }

    /**
     * Keeps a new DeviceStatus built from s, not the caller's object. The value stored here is
     * what later 0xAC failures report through getDeviceStatus.
     */
    public static void setDeviceStatus(DeviceStatus s) {

        status = new DeviceStatus(s);
    }

    /**
     * When nothing has been stored yet, seeds the static field with fixed fallback values:
     * temperature 26, power 1, fan 102 and mode 2. It then returns a new DeviceStatus built from
     * the stored one, so callers never get the shared field itself. Because this seeds the field,
     * any 0xAC failure leaves status non-null afterwards.
     */
    public static DeviceStatus getDeviceStatus() {

        if (status == null) {
            status = new DeviceStatus();
            status.setTemperature = 26;
            status.powerStatus = 1;
            status.fanSpeed = 102;
            status.mode = 2;
        }
        return new DeviceStatus(status);
    }

    /**
     * Keeps a new DeHumidification built from s, which becomes the fallback for later 0xA1
     * failures.
     */
    public static void setDeHumidification(DeHumidification s) {

        dehumi_status = new DeHumidification(s);
    }

    /**
     * Seeds defaults on first use, just as getDeviceStatus does. Unlike getDeviceStatus, it
     * returns the stored object itself. A caller that edits the result therefore edits the
     * fallback that every later 0xA1 failure reports.
     */
    public static DeHumidification getDeHumidification() {

        if (dehumi_status == null) {
            dehumi_status = new DeHumidification();
            dehumi_status.powerMode = 1;
            dehumi_status.windSpeed = 40;
            dehumi_status.humidity_set = 50;
        }
        return dehumi_status;
    }

    /**
     * Keeps a new Humidification built from s, which becomes the fallback for later 0xFD failures.
     */
    public static void setHumidification(Humidification s) {

        humi_status = new Humidification(s);
    }

    /**
     * Seeds defaults on first use, including humidity 0, and returns the stored object itself
     * rather than a new one. Edits made by a caller therefore carry over to later 0xFD failure
     * reports.
     */
    public static Humidification getHumidification() {

        if (humi_status == null) {
            humi_status = new Humidification();
            humi_status.powerMode = 1;
            humi_status.windSpeed = 102;
            humi_status.humidity = 0;
            humi_status.humidity_set = 50;
        }
        return humi_status;
    }


    /**
     * MARK: 查询家用空调器基本信息（queryAcB5），包括查询C0/C1和B5功能;
     */
    @Override
    public void queryAcB5(final ApplianceInfo applianceInfo, final SharePerferenceInterface sharePerferenceInterface, final QueryDeviceInfoResponse queryDeviceInfoResponse) {

        // b5 is used only by the empty-id branch below. Every other branch reports a function set
        // that comes from the device, the cache or the serial number.
        final CmdB5 b5 = new CmdB5();

        // Step one asks for status with device type 0xAC. The function lookup runs only inside
        // these callbacks, so status has arrived or failed before functions are looked up. The two
        // branches differ in which status they report alongside the functions.
        this.transportCmd41(applianceInfo, new CommandC0Response() {
            @Override
            public void notifyData(DeviceBean c0Status) {

                // When the appliance id is empty, the function query is skipped. Base functions
                // are stored under the empty id and the callback ends here with no call on
                // queryDeviceInfoResponse.
                if (applianceInfo.getApplianceId().isEmpty() || applianceInfo.getApplianceId().equals("")) {
                    b5.setBaseFunc();
                    sharePerferenceInterface.updateObject(applianceInfo.getApplianceId(), b5);
                    return;
                }

                // Nothing is cached for this appliance, so functions are fetched from the device.
                // Only a reply that really is a CmdB5 gets stored. A failed query yields base
                // functions through notifyErrorData and is never stored, so the next call asks the
                // device again.
                if (sharePerferenceInterface.getObject(applianceInfo.getApplianceId()) == null) {
                    BusinessApi.this.transportCmdB5(applianceInfo, new CommandB5Response() {
                        @Override
                        public void notifyData(DeviceBean deviceBean) {

                            if (deviceBean instanceof CmdB5) {
                                sharePerferenceInterface.updateObject(applianceInfo.getApplianceId(), deviceBean);
                            }
                            // Reports code 0 with the fresh status from step one and the function
                            // set just received.
                            queryDeviceInfoResponse.notifyData(0, (DeviceStatus) c0Status, deviceBean);
                        }

                        @Override
                        public void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean) {

                            // The function query failed. The error goes out with the step-one
                            // status and the base CmdB5 that transportCmdB5 builds on failure.
                            queryDeviceInfoResponse.notifyErrorData(baseMessage, (DeviceStatus) c0Status, deviceBean);
                        }
                    });

                } else {

                    // Cached functions are reused without contacting the device. The stored object
                    // must be a CmdB5 for this cast to succeed.
                    CmdB5 cmdB5 = (CmdB5) sharePerferenceInterface.getObject(applianceInfo.getApplianceId());
                    queryDeviceInfoResponse.notifyData(0, (DeviceStatus) c0Status, cmdB5);

                }
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean) {

                // The status query failed. Units whose serial number CmdB5Logic recognises get
                // their function set from that number, with no function query and nothing written
                // to the cache.
                boolean hasTargetSN = (CmdB5Logic.hasTargetSN(applianceInfo.getApplianceSN()));

                if (hasTargetSN) {
                    CmdB5 target = CmdB5Logic.getFuncsViaSN(applianceInfo.getApplianceSN());
                    // status is the static field, and it is not null here. The failing
                    // transportCmd41 ran its 0xAC branch, which called getDeviceStatus and so
                    // seeded the field. The field is passed directly, not the object that arrived
                    // in deviceBean.
                    queryDeviceInfoResponse.notifyData(0, status, target);
                    return;
                }

                if (sharePerferenceInterface.getObject(applianceInfo.getApplianceId()) == null) {
                    // Same function query and caching rule as the success path. The reply is
                    // reported with the static status because no fresh status exists.
                    BusinessApi.this.transportCmdB5(applianceInfo, new CommandB5Response() {
                        @Override
                        public void notifyData(DeviceBean deviceBean) {

                            if (deviceBean instanceof CmdB5) {
                                sharePerferenceInterface.updateObject(applianceInfo.getApplianceId(), deviceBean);
                            }
                            queryDeviceInfoResponse.notifyData(0, status, deviceBean);
                        }

                        @Override
                        public void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean) {

                            queryDeviceInfoResponse.notifyErrorData(baseMessage, status, deviceBean);
                        }
                    });

                } else {

                    // With a cached entry, status is reported as null. If the stored object is not
                    // a CmdB5, the cast throws and the catch reports null for both status and
                    // functions, still with code 0.
                    try {
                        CmdB5 cmdB5 = (CmdB5) sharePerferenceInterface.getObject(applianceInfo.getApplianceId());
                        queryDeviceInfoResponse.notifyData(0, null, cmdB5);
                    } catch (Exception e) {
                        queryDeviceInfoResponse.notifyData(0, null, null);
                    }

                }
            }
        }, (byte) 0xAC);
    }


    /**
     * MARK: 查询和控制C0/C1设备状态；
     */
    @Override
    public void transportCmd40(byte[] cmdBody, ApplianceInfo applianceInfo, CommandC0Response commandC0Response, final byte deviceType) {
        Log.i("yun","info.getApplianceId() == "+applianceInfo.getApplianceId());
        // Sends the caller's body unchanged as message type 0x02. Nothing is built here, unlike
        // transportCmd41. deviceType only decides how the reply and the failure are reported.
        TransportManager.getInstance().executeCmd(applianceInfo.getApplianceId(), 0, false, (byte) 0x02, cmdBody, new UICallback() {
            @Override
            public void onUISuccess(Object o) {
                // The success object is forwarded as a DeviceBean for each handled type. Only
                // 0xAC, 0xA1 and 0xFD have cases, so for any other deviceType neither
                // commandC0Response method is called.
                switch (deviceType) {
                    case (byte) 0xAC:
                        commandC0Response.notifyData((DeviceBean) o);
                        break;
                    case (byte) 0xA1:
                        commandC0Response.notifyData((DeviceBean) o);
                        Log.i("yun","DeHumidification = "+o.toString());
                        break;
                    case (byte) 0xFD:
                        commandC0Response.notifyData((DeviceBean) o);
                        Log.i("yun","Humidification = "+o.toString());
                        break;
                }
            }

            @Override
            public void onUIFailure(Map<String, Object> map) {
                // Turns the transport failure map's errorCode and errorMsg entries into a
                // BaseMessage. The same three steps recur in every frame method of this class.
                BaseMessage baseMessage = new BaseMessage();
                baseMessage.setCode((Integer) map.get("errorCode"));
                baseMessage.setMessage((String) map.get("errorMsg"));
                // The fallback matches the device type: DeviceStatus for 0xAC, DeHumidification
                // for 0xA1 and Humidification for 0xFD. Each comes from the static holders, which
                // are seeded with defaults on first use. Other device types get no error callback.
                switch (deviceType) {
                    case (byte) 0xAC: {
                        DeviceStatus status = BusinessApi.getDeviceStatus();
                        commandC0Response.notifyErrorData(baseMessage, status);
                        break;
                    }
                    case (byte) 0xA1: {
                        DeHumidification humidification = BusinessApi.getDeHumidification();
                        commandC0Response.notifyErrorData(baseMessage, humidification);
                        break;
                    }
                    case (byte) 0xFD: {
                        Humidification humidification = BusinessApi.getHumidification();
                        commandC0Response.notifyErrorData(baseMessage, humidification);
                        break;
                    }
                }
            }
        });
    }


    /**
     * MARK: 按设备类型查询设备状态；
     */
    @Override
    public void transportCmd41(ApplianceInfo applianceInfo, CommandC0Response commandC0Response, final byte deviceType) {
        // Builds a status query body for deviceType with FactoryDataBody and sends it as message
        // type 0x03. Replies and failures are reported the same way as in transportCmd40.
        TransportManager.getInstance().executeCmd(applianceInfo.getApplianceId(), 0, false, (byte) 0x03, FactoryDataBody.queryRequest(deviceType).toBytes(), new UICallback() {
            @Override
            public void onUISuccess(Object o) {
                switch (deviceType) {
                    case (byte) 0xAC:
                        commandC0Response.notifyData((DeviceBean) o);
                        break;
                    case (byte) 0xA1:
                        commandC0Response.notifyData((DeviceBean) o);
                        Log.i("yun","DeHumidification = "+o.toString());
                        break;
                    case (byte) 0xFD:
                        commandC0Response.notifyData((DeviceBean) o);
                        Log.i("yun","Humidification = "+o.toString());
                        break;
                }
            }

            @Override
            public void onUIFailure(Map<String, Object> map) {
                BaseMessage baseMessage = new BaseMessage();
                baseMessage.setCode((Integer) map.get("errorCode"));
                baseMessage.setMessage((String) map.get("errorMsg"));
                // Same fallback choice as transportCmd40. queryAcB5 depends on the 0xAC branch
                // seeding the static status before its own error path reads that field.
                switch (deviceType) {
                    case (byte) 0xAC: {
                        DeviceStatus status = BusinessApi.getDeviceStatus();
                        commandC0Response.notifyErrorData(baseMessage, status);
                        break;
                    }
                    case (byte) 0xA1: {
                        DeHumidification humidification = BusinessApi.getDeHumidification();
                        commandC0Response.notifyErrorData(baseMessage, humidification);
                        break;
                    }
                    case (byte) 0xFD: {
                        Humidification humidification = BusinessApi.getHumidification();
                        commandC0Response.notifyErrorData(baseMessage, humidification);
                        break;
                    }
                }
            }
        });

    }

    /**
     * MARK: 查询KW设备状态；
     */
    @Override
    public void transportCmd41ForKW(ApplianceInfo applianceInfo, CommandC0Response commandC0Response) {

        // Message type 0x03 with a body from queryKWRequest. This method has no device type, so a
        // failure falls back to the air conditioner status from getDeviceStatus.
        TransportManager.getInstance().executeCmd(applianceInfo.getApplianceId(), 0, false, (byte) 0x03, FactoryDataBody.queryKWRequest().toBytes(), new UICallback() {
            @Override
            public void onUISuccess(Object o) {
                commandC0Response.notifyData((DeviceBean) o);
            }

            @Override
            public void onUIFailure(Map<String, Object> map) {
                BaseMessage baseMessage = new BaseMessage();
                baseMessage.setCode((Integer) map.get("errorCode"));
                baseMessage.setMessage((String) map.get("errorMsg"));
                DeviceStatus status = BusinessApi.getDeviceStatus();
                commandC0Response.notifyErrorData(baseMessage, status);
            }

        });
    }

    /**
     * MARK: 查询空调B5功能信息；
     */
    @Override
    public void transportCmdB5(ApplianceInfo applianceInfo, CommandB5Response commandB5Response) {
        // Asks for the function set using message type 0x04, with device type 0xAC in the body.
        // queryAcB5 and direct callers both arrive here.
        TransportManager.getInstance().executeCmd(applianceInfo.getApplianceId(), 0, false, (byte) 0x04, FactoryDataBody.createQueryB5Request((byte) 0xAC).toBytes(), new UICallback() {

            @Override
            public void onUISuccess(Object o) {
                // The flag is written before the caller is notified. A setFunctions call made from
                // inside the callback therefore already sees the outcome of this query.
                B5Timeout = false;
                commandB5Response.notifyData((DeviceBean) o);
            }

            @Override
            public void onUIFailure(Map<String, Object> map) {
                // On failure the flag is set and base functions are supplied, so callers can still
                // build their controls. The callers in this class do not cache this fallback.
                B5Timeout = true;
                CmdB5 cmd = new CmdB5();
                cmd.setBaseFunc();
                BaseMessage baseMessage = new BaseMessage();
                baseMessage.setCode((Integer) map.get("errorCode"));
                baseMessage.setMessage((String) map.get("errorMsg"));
                commandB5Response.notifyErrorData(baseMessage, cmd);
            }
        });
    }


    /**
     * 强制打开各功能，并读取 B5 调用
     */
    public CmdB5 setFunctions(ApplianceInfo applianceInfo, int type, SharePerferenceInterface sharedUtils) {

        // Starts from the cached function set for this appliance, or from a new CmdB5 when nothing
        // is cached. A stored object of any other type makes the cast throw.
        Object o = sharedUtils.getObject(applianceInfo.getApplianceId());

        CmdB5 cmd = null;

        if (o == null)
            cmd = new CmdB5();
        else
            cmd = (CmdB5) o;

        // These three flags are forced on every call, whatever the cache held. hotcold records the
        // type the caller chose.
        cmd.nestCheck = true;
        cmd.hotcold = type;
        cmd.unitChangeable = true;

        // Protocol 0 resets the set to base functions before the type presets run. The presets and
        // fan flags below therefore land on top of the base set, not on the cached one.
        if (FactoryDataBody.getProtocol() == 0)
            cmd.setBaseFunc();

        // Under protocol 3, a failed last B5 query clears powerCal. A successful one leaves
        // powerCal as the cache had it.
        if (FactoryDataBody.getProtocol() == 3) {
            if (B5Timeout) {
                cmd.powerCal = false;
            }
        }

        // Example: type 1 under protocol 3 calls toAllEnable, then sets leftrightFan false and
        // updownFan true. Types 0, 1 and 2 share one fan rule: both fans are off under protocol 0,
        // and only the up-down fan is on otherwise.
        switch (type) {
            case 0://只制冷
                cmd.toOnlyCool();
                if (FactoryDataBody.getProtocol() == 0) {
                    cmd.leftrightFan = false;
                    cmd.updownFan = false;
                } else {
                    cmd.leftrightFan = false;
                    cmd.updownFan = true;
                }
                break;
            case 1://制冷+制热
                cmd.toAllEnable();
                if (FactoryDataBody.getProtocol() == 0) {
                    cmd.leftrightFan = false;
                    cmd.updownFan = false;
                } else {
                    cmd.leftrightFan = false;
                    cmd.updownFan = true;
                }
                break;
            case 2://只制热
                cmd.toOnlyHot();
                if (FactoryDataBody.getProtocol() == 0) {
                    cmd.leftrightFan = false;
                    cmd.updownFan = false;
                } else {
                    cmd.leftrightFan = false;
                    cmd.updownFan = true;
                }
                break;
            // Type 3 sets its fans only under protocols 3 and 0, and protocol 3 also clears
            // strongHot. Under any other protocol, the fan flags keep whatever toSubCool and the
            // cache left.
            case 3://冷热差
                cmd.toSubCool();
                if (FactoryDataBody.getProtocol() == 3) {
                    cmd.leftrightFan = false;
                    cmd.updownFan = true;
                    cmd.strongHot = false;
                }
                if (FactoryDataBody.getProtocol() == 0) {
                    cmd.leftrightFan = false;
                    cmd.updownFan = false;
                }
                break;
            // Any other type, for example 7, enables cooling and heating but leaves the fan flags
            // untouched. hotcold still stores 7.
            default: //制冷+制热
                cmd.toAllEnable();
        }

        // The edited set replaces the cache entry. The method then returns the object read back
        // from storage, setting hotcold on it again, so the returned object carries the type
        // whether or not storage hands back the same instance.
        sharedUtils.updateObject(applianceInfo.getApplianceId(), cmd);
        CmdB5 objectToSave = (CmdB5) sharedUtils.getObject(applianceInfo.getApplianceId());
        objectToSave.hotcold = type;

        // This reads the static status field directly, and logs null for the protocol if no
        // status has been set or requested yet.
        Log.d("rawData", (status != null ? status.protocol : null) + "  --------------  " + "\n" + cmd.toString());

        return objectToSave;
    }


    /**
     * MARK: 开启预约；
     */
    public void startAppoint(String applianceAppointId, final ResponseHandler responseHandler) {
        // Each JSON service call in this class follows one shape. An object holding only
        // serviceUrl becomes the url argument, a second object becomes the request body, and both
        // go to executeRequest with "0x01" as the first argument. This call sends only the
        // appointment id.
        final String TAG = "BusinessApi";

        JSONObject mJSONObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            mJSONObject.put("serviceUrl", "/applianceappoint/startApplianceAppoint");
            jsonObject1.put("applianceAppointId", applianceAppointId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mURL = mJSONObject.toString();
        final String mRequest = jsonObject1.toString();

        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                // If bundle is null, bundle.get throws, the catch swallows it, and data stays
                // null. The handler is then called with null rather than not at all.
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onComplete:" + data);
                responseHandler.DataReceive(data);
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                // Transport errors become a JSON string with errCode and errMsg. The handler
                // therefore receives a string for success and failure alike and has to tell them
                // apart by content.
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errCode", msmartErrorMessage.getErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString());
            }
        });
    }

    /**
     * MARK: 关闭预约；
     */
    public void stopAppoint(String applianceAppointId, final ResponseHandler responseHandler) {
        // Same request and reply handling as startAppoint, but with the close service URL. The
        // body holds only the appointment id.
        final String TAG = "BusinessApi";
        JSONObject mJSONObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            mJSONObject.put("serviceUrl", "/applianceappoint/closeApplianceAppoint");
            jsonObject1.put("applianceAppointId", applianceAppointId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mURL = mJSONObject.toString();
        final String mRequest = jsonObject1.toString();

        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onComplete:" + data);
                responseHandler.DataReceive(data);
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errCode", msmartErrorMessage.getErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString());
            }
        });
    }

    /**
     * MARK: 查询预约列表
     */
    public void getAppointList(String applianceId, final ResponseHandler responseHandler) {
        // The body holds the appliance id rather than an appointment id. Unlike startAppoint, this
        // call parses the reply before forwarding it.
        final String TAG = "BusinessApi";
        JSONObject mJSONObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            mJSONObject.put("serviceUrl", "/applianceappoint/getApplianceAppointList");
            jsonObject1.put("applianceId", applianceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mURL = mJSONObject.toString();
        final String mRequest = jsonObject1.toString();

        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {

                // Logs every Bundle entry. This is skipped when bundle is null; bundle.get below
                // then throws, and the outer catch leaves data null.
                if (bundle != null) {
                    Set<String> keys = bundle.keySet();
                    for (String key : keys) {
                        Log.i("JUNE","Key=" + key + ", content=" + bundle.get(key));
                    }
                }

                String data = null;
                try {
                    data = (String) bundle.get("data");
                    try {
                        // The reply is parsed only to read errCode. Example: {"errCode":"0",...}
                        // forwards data exactly as received, while {"errCode":"1001",...} forwards
                        // the parsed reply serialised again.
                        JSONObject json = new JSONObject(data);
                        JSONObject jsonObj = new JSONObject();
                        String errCode = json.getString("errCode");

                        if (!errCode.equals("0")) {
                            jsonObj.put("result", new JSONArray());
                            jsonObj.put("errCode", errCode);
                            jsonObj.put("errMsg", json.getString("errMsg"));
                            Log.i(TAG, "getAppointList onComplete:" + json.toString());
                            responseHandler.DataReceive(json.toString());
                        } else {
                            Log.i(TAG, "getAppointList onComplete:" + data);
                            responseHandler.DataReceive(data);
                        }
                        // return stops the fallthrough below. The fallthrough runs only when data
                        // was null or could not be parsed, or errCode was missing; the raw data,
                        // possibly null, is then forwarded.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onComplete:" + data);
                responseHandler.DataReceive(data);
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errCode", msmartErrorMessage.getErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString());
            }
        });
    }

    /**
     * MARK: 添加一个设备的预约；
     */
    public void addDeviceAppoint(DeviceAppoint deviceAppoint, final ResponseHandler responseHandler) {
        // Adding an appointment uses the shared path with the add service URL, which picks the
        // add body (appliance id and switcher, no appointment id yet).
        this.updateDeviceAppoint(deviceAppoint, "/applianceappoint/addApplianceAppoint", responseHandler);
    }

    /**
     * MARK: 更新预约时间等信息。
     */
    public void updateDeviceAppoint(DeviceAppoint deviceAppoint, final ResponseHandler responseHandler) {
        this.updateDeviceAppoint(deviceAppoint, "/applianceappoint/updateApplianceAppoint", responseHandler);
    }

    /**
     * MARK: 开启实时功率限制器功能;
     */
    public void energyLimitOpen(String applianceId, float limitValue, int time, final ResponseHandler responseHandler) {

        // The body holds the appliance id, limitValue and time. The float and the int are stored
        // as JSON numbers, not strings.
        final String TAG = "BusinessApi";

        JSONObject mJSONObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            mJSONObject.put("serviceUrl", "/electricityLimit/startLimit");
            jsonObject1.put("applianceId", applianceId);
            jsonObject1.put("limitValue", limitValue);
            jsonObject1.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mURL = mJSONObject.toString();
        final String mRequest = jsonObject1.toString();
        Log.i(TAG, "energyOpen url : " + mURL + "rquest : " + mRequest);
        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                // If bundle is null, or data is not JSON containing errCode, no DataReceive call
                // is made. The handler then hears nothing about this reply; only transport errors
                // reach it through onError.
                if (bundle != null) {
                    String data = (String) bundle.get("data");
                    try {
                        JSONObject json = new JSONObject(data);
                        JSONObject jsonObj = new JSONObject();
                        String errCode = json.getString("errCode");

                        // A non-zero errCode forwards the parsed reply serialised again. errCode
                        // "0" forwards data unchanged. Either way the handler receives the
                        // server's own JSON.
                        if (!errCode.equals("0")) {
                            jsonObj.put("result", new JSONArray());
                            jsonObj.put("errCode", errCode);
                            jsonObj.put("errMsg", json.getString("errMsg"));
                            Log.i(TAG, "getAppointList onComplete:" + json.toString());
                            responseHandler.DataReceive(json.toString());
                        } else {
                            Log.i(TAG, "getAppointList onComplete:" + data);
                            responseHandler.DataReceive(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errCode", msmartErrorMessage.getErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString());
            }
        });

    }

    /**
     * MARK: 关闭实时功率限制器功能;
     */
    public void energyLimitClose(String applianceId, final ResponseHandler responseHandler) {

        // Same reply handling as energyLimitOpen: parse, check errCode, and stay silent on a null
        // bundle or unparsable data. The body holds only the appliance id.
        final String TAG = "BusinessApi";

        JSONObject mJSONObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            mJSONObject.put("serviceUrl", "/electricityLimit/stopLimit");
            jsonObject1.put("applianceId", applianceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mURL = mJSONObject.toString();
        final String mRequest = jsonObject1.toString();

        Log.i(TAG, "energyClose url : " + mURL + "rquest : " + mRequest);

        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                // Same silent cases as energyLimitOpen: a null bundle or data without a readable
                // errCode produces no callback.
                if (bundle != null) {
                    String data = (String) bundle.get("data");
                    try {
                        JSONObject json = new JSONObject(data);
                        JSONObject jsonObj = new JSONObject();
                        String errCode = json.getString("errCode");

                        if (!errCode.equals("0")) {
                            jsonObj.put("result", new JSONArray());
                            jsonObj.put("errCode", errCode);
                            jsonObj.put("errMsg", json.getString("errMsg"));
                            Log.i(TAG, "getAppointList onComplete:" + json.toString());
                            responseHandler.DataReceive(json.toString());
                        } else {
                            Log.i(TAG, "getAppointList onComplete:" + data);
                            responseHandler.DataReceive(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errCode", msmartErrorMessage.getErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString());
            }
        });

    }

    /**
     * MARK: 查询实时功率限制器状态;
     */
    public void energyLimitQuery(String applianceId, final ResponseHandler responseHandler) {
        // Queries the limiter state for the appliance. Reply handling follows energyLimitOpen,
        // including sending nothing to the handler when the reply cannot be parsed.
        final String TAG = "BusinessApi";
        JSONObject mJSONObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            mJSONObject.put("serviceUrl", "/electricityLimit/queryLimit");
            jsonObject1.put("applianceId", applianceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mURL = mJSONObject.toString();
        final String mRequest = jsonObject1.toString();
        Log.i(TAG, "energyLimitQuery url : " + mURL + "rquest : " + mRequest);
        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {

                if (bundle != null) {
                    String data = (String) bundle.get("data");
                    try {
                        JSONObject json = new JSONObject(data);
                        JSONObject jsonObj = new JSONObject();
                        String errCode = json.getString("errCode");

                        if (!errCode.equals("0")) {
                            jsonObj.put("result", new JSONArray());
                            jsonObj.put("errCode", errCode);
                            jsonObj.put("errMsg", json.getString("errMsg"));
                            Log.i(TAG, "getAppointList onComplete:" + json.toString());
                            responseHandler.DataReceive(json.toString());
                        } else {
                            Log.i(TAG, "getAppointList onComplete:" + data);
                            responseHandler.DataReceive(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errCode", msmartErrorMessage.getErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString());
            }
        });

    }

    /**
     * MARK: 查询实时功率限制器功率区间;
     */
    public void energyLimitQueryRange(String applianceId, final ResponseHandler responseHandler) {
        // Queries the power range for the appliance. Reply handling follows energyLimitOpen, with
        // its own log tags on both branches.
        final String TAG = "BusinessApi";
        JSONObject mJSONObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            mJSONObject.put("serviceUrl", "/electricityLimit/queryRatio");
            jsonObject1.put("applianceId", applianceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mURL = mJSONObject.toString();
        final String mRequest = jsonObject1.toString();
        Log.i(TAG, "energyLimitQueryRange url : " + mURL + "rquest : " + mRequest);
        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                if (bundle != null) {
                    String data = (String) bundle.get("data");
                    try {
                        JSONObject json = new JSONObject(data);
                        JSONObject jsonObj = new JSONObject();
                        String errCode = json.getString("errCode");

                        if (!errCode.equals("0")) {
                            jsonObj.put("result", new JSONArray());
                            jsonObj.put("errCode", errCode);
                            jsonObj.put("errMsg", json.getString("errMsg"));
                            Log.i(TAG, "energyLimitQueryRange error:" + json.toString());
                            responseHandler.DataReceive(json.toString());
                        } else {
                            Log.i(TAG, "energyLimitQueryRange onComplete:" + data);
                            responseHandler.DataReceive(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errCode", msmartErrorMessage.getErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString());
            }
        });
    }

    /**
     * MARK: 查询电量。
     */
    public void energyQuery(String applianceId, final int type, String date, final QueryElecResponse responseHandler) {
        // type and date go in the body. type is also handed back with every reply, on success, on
        // a server error and on a transport error, so one QueryElecResponse can tell apart replies
        // to queries of different types.
        final String TAG = "BusinessApi";
        JSONObject mJSONObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            mJSONObject.put("serviceUrl", "/electricity/queryElec");
            jsonObject1.put("applianceId", applianceId);
            jsonObject1.put("type", type);
            jsonObject1.put("date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mURL = mJSONObject.toString();
        final String mRequest = jsonObject1.toString();

        Log.i(TAG, "energyQuery url : " + mURL + "rquest : " + mRequest);

        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                if (bundle != null) {
                    String data = (String) bundle.get("data");
                    try {

                        JSONObject json = new JSONObject(data);
                        JSONObject jsonObj = new JSONObject();
                        String errCode = json.getString("errCode");

                        if (!errCode.equals("0")) {
                            jsonObj.put("result", new JSONArray());
                            jsonObj.put("errCode", errCode);
                            jsonObj.put("errMsg", json.getString("errMsg"));
                            Log.i(TAG, "energyQuery error:" + json.toString());
                            responseHandler.DataReceive(json.toString(), type);
                        } else {
                            Log.i(TAG, "energyQuery onComplete:" + data);
                            responseHandler.DataReceive(data, type);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errCode", msmartErrorMessage.getErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString(), type);
            }
        });
    }

    /**
     * MARK: 启动检测
     */
    public void checkDevice(String applianceId, final ResponseHandler responseHandler) {
        // Starts a check for the appliance. The reply is passed through raw, as in startAppoint,
        // so any server error inside data is left to the handler to detect.
        final String TAG = "BusinessApi";
        JSONObject mJSONObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            mJSONObject.put("serviceUrl", "/acCheck/startACCheck");
            jsonObject1.put("applianceId", applianceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mURL = mJSONObject.toString();
        final String mRequest = jsonObject1.toString();

        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onComplete:" + data);
                responseHandler.DataReceive(data);
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errCode", msmartErrorMessage.getErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString());
            }
        });
    }

    /**
     * MARK: 查询检测详情;
     */
    public void getCheckDetails(String applianceId, final ResponseHandler responseHandler) {
        // Fetches check details for the appliance, with the same raw pass-through of data and the
        // same JSON error string on transport failure.
        final String TAG = "BusinessApi";
        JSONObject mJSONObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            mJSONObject.put("serviceUrl", "/acCheck/acCheckDetails");
            jsonObject1.put("applianceId", applianceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mURL = mJSONObject.toString();
        final String mRequest = jsonObject1.toString();

        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onComplete:" + data);
                responseHandler.DataReceive(data);
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errCode", msmartErrorMessage.getErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString());
            }
        });

    }

    /**
     * MARK: 查询B0状态信息。
     */
    @Override
    public void transportCmdB0(ApplianceInfo applianceInfo, CommandB0Response commandB0Response, int type) {
        // Message type 0x02 with a B0 query body built for type. A successful reply is forwarded
        // as a DeviceBean.
        TransportManager.getInstance().executeCmd(applianceInfo.getApplianceId(), 0, false, (byte) 0x02, FactoryDataBody.createQueryB0Request(type).toBytes(), new UICallback() {
            @Override
            public void onUISuccess(Object o) {
                commandB0Response.notifyData((DeviceBean) o);
            }

            @Override
            public void onUIFailure(Map<String, Object> map) {

                // The failure fallback is a fresh B0Status with isNoWindFeelOn set to false
                // explicitly.
                B0Status status = new B0Status();
                status.isNoWindFeelOn = false;

                BaseMessage baseMessage = new BaseMessage();
                baseMessage.setCode((Integer) map.get("errorCode"));
                baseMessage.setMessage((String) map.get("errorMsg"));

                commandB0Response.notifyErrorData(baseMessage, status);
            }
        });

    }

    /**
     * 查询曲线睡眠状态
     */
    public void getSleepCurveStatus(String deviceId, int type, final ResponseHandler responseHandler) {
        // Only serviceUrl goes through a local JSONObject here. The body comes from JsonParser, so
        // the field names sent for deviceId and type are defined there.
        final String TAG = "BusinessApi";
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("serviceUrl", "/sleepcurve/getSleepCurveStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mURL = mJSONObject.toString();
        // The request body is built before sending, so JsonParser decides how deviceId and type
        // appear on the wire.
        final String mRequest = JsonParser.getInstance().getSleepCurveStatusRequest(deviceId, type);

        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onComplete:" + data);
                responseHandler.DataReceive(data);
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errCode", msmartErrorMessage.getErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString());
            }
        });
    }

    /**
     * 更新曲线睡眠
     */
    public void updateSleepCurve(String deviceId, CurveSleep curveSleep, final ResponseHandler responseHandler) {

        // Same shape as getSleepCurveStatus. The body is built by JsonParser from deviceId and the
        // curve, and the reply's data is forwarded raw.
        final String TAG = "BusinessApi";
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("serviceUrl", "/sleepcurve/updateSleepCurve");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mURL = mJSONObject.toString();
        final String mRequest = JsonParser.getInstance().UpdateSleepCurveRequest(deviceId, curveSleep);

        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onComplete:" + data);
                responseHandler.DataReceive(data);
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errCode", msmartErrorMessage.getErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString());
            }
        });
    }

    /**
     * 启动曲线睡眠
     */
    public void startSleepCurve(String deviceId, CurveSleep curveSleep, final ResponseHandler responseHandler) {
        // Same shape again, with the start service URL. JsonParser builds the body from deviceId
        // and the curve.
        final String TAG = "BusinessApi";
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("serviceUrl", "/sleepcurve/startSleepCurve");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mURL = mJSONObject.toString();
        final String mRequest = JsonParser.getInstance().StartSleepCurveRequest(deviceId, curveSleep);

        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onComplete:" + data);
                responseHandler.DataReceive(data);
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errCode", msmartErrorMessage.getErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString());
            }
        });
    }

    /**
     * 关闭曲线睡眠
     */
    public void stopSleepCurve(String deviceId, final ResponseHandler responseHandler) {
        // Closes the sleep curve. The body is built by JsonParser from deviceId alone, and reply
        // handling is the raw pass-through.
        final String TAG = "BusinessApi";
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("serviceUrl", "/sleepcurve/closeSleepCurve");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mURL = mJSONObject.toString();
        final String mRequest = JsonParser.getInstance().CloseSleepCurveRequest(deviceId);

        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onComplete:" + data);
                responseHandler.DataReceive(data);
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errCode", msmartErrorMessage.getErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "startAppoint onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString());
            }
        });
    }

    /**
     * 群组获取群信息。
     */
    public void getGroupInfo(String groupId, final ResponseHandler responseHandler) {
        // The group calls read data with getString, which gives null when the entry is absent
        // instead of throwing. A null bundle still throws inside the try, and the handler then
        // receives null.
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("serviceUrl", "/deviceGroup/getGroupInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mURL = mJSONObject.toString();
        final String mRequest = JsonParser.getInstance().getGroupInfoBody(groupId);

        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = bundle.getString("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("BusinessApi", "onComplete:" + data);
                responseHandler.DataReceive(data);
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errCode", msmartErrorMessage.getErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("BusinessApi", "onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString());
            }
        });
    }

    /**
     * 群组创建群信息。
     */
    public void addGroup(String groupId, GroupInfo groupInfo, final ResponseHandler responseHandler) {
        // groupId and groupInfo both go into the body built by JsonParser.addGroupBody. The reply
        // is forwarded raw.
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("serviceUrl", "/deviceGroup/addGroup");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mURL = mJSONObject.toString();
        final String mRequest = JsonParser.getInstance().addGroupBody(groupId, groupInfo);

        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = bundle.getString("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("BusinessApi", "onComplete:" + data);
                responseHandler.DataReceive(data);
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errCode", msmartErrorMessage.getErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("BusinessApi", "onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString());
            }
        });
    }

    /**
     * 群组更新群信息。
     */
    public void updateGroup(GroupInfo groupInfo, final ResponseHandler responseHandler) {
        // Takes no separate id: the body is built from groupInfo alone, so any id it needs must
        // already be inside groupInfo.
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("serviceUrl", "/deviceGroup/updateGroup");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mURL = mJSONObject.toString();
        final String mRequest = JsonParser.getInstance().updateGroupBody(groupInfo);

        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = bundle.getString("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("BusinessApi", "onComplete:" + data);
                responseHandler.DataReceive(data);
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errCode", msmartErrorMessage.getErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("BusinessApi", "onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString());
            }
        });
    }

    /**
     * 群组删除群信息。
     */
    public void deleteGroup(String groupId, final ResponseHandler responseHandler) {
        // Deletes by groupId, with the body from JsonParser and the same raw pass-through of the
        // reply.
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("serviceUrl", "/deviceGroup/deleteGroup");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mURL = mJSONObject.toString();
        final String mRequest = JsonParser.getInstance().deleteGroupBody(groupId);

        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = bundle.getString("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("BusinessApi", "onComplete:" + data);
                responseHandler.DataReceive(data);
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errCode", msmartErrorMessage.getErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("BusinessApi", "onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString());
            }
        });
    }


    /**
     * MARK: 查询B1状态信息；
     */
    @Override
    public void transportCmdB1(ApplianceInfo applianceInfo, CommandB1Response commandB1Response) {
        // Message type 0x03 with a B1 query body, whereas the B0 status query uses 0x02.
        TransportManager.getInstance().executeCmd(applianceInfo.getApplianceId(), 0, false, (byte) 0x03, FactoryDataBody.createQueryB1Request().toBytes(), new UICallback() {
            @Override
            public void onUISuccess(Object o) {
                commandB1Response.notifyData((DeviceBean) o);
            }

            @Override
            public void onUIFailure(Map<String, Object> map) {


                // The failure fallback is a fresh B1Status with isNoWindFeelOn set to false
                // explicitly, matching the B0 query's fallback.
                B1Status status = new B1Status();
                status.isNoWindFeelOn = false;
                BaseMessage baseMessage = new BaseMessage();
                baseMessage.setCode((Integer) map.get("errorCode"));
                baseMessage.setMessage((String) map.get("errorMsg"));

                commandB1Response.notifyErrorData(baseMessage, status);
            }
        });
    }

    /**
     * B1 query of a unit whose functions are known; the query the tree builds asks the same
     * properties whatever the functions.
     */
    public void transportCmdB1(ApplianceInfo applianceInfo, CmdB5 cmdB5, CommandB1Response commandB1Response) {
        transportCmdB1(applianceInfo, commandB1Response);
    }

    /**
     * Sets property type to request (or, for 0xB1, queries the blowing and avoid properties) and
     * reports the B0 or B1 reply.
     */
    public void transportCmdB0(ApplianceInfo applianceInfo, CommandB0Response commandB0Response, int type, byte request, byte soundByte) {
        // Both five- and seven-argument overloads go through transportB0Frame, which takes the
        // message type from the frame itself rather than from a fixed constant.
        transportB0Frame(applianceInfo, commandB0Response, FactoryDataBody.createQueryB0Request(type, request, soundByte).toBytes());
    }

    /**
     * Sets property tempId (high id byte valueNew) to the bytes given, or to value when there are
     * none; sourceId goes before the CRC as the sound byte does.
     */
    public void transportCmdB0(ApplianceInfo applianceInfo, CommandB0Response commandB0Response, int tempId, byte value,
                               byte[] values, byte valueNew, byte sourceId) {
        // The frame is built from the property id and values given, then sent as is.
        transportB0Frame(applianceInfo, commandB0Response,
                new com.example.mideaoem.data.DataBodyDevNew(tempId, value, values, valueNew, sourceId).toBytes());
    }

    /**
     * Byte 9 of the frame is passed to executeCmd as the message type. The frame must therefore
     * hold at least 10 bytes, or indexing throws before anything is sent.
     */
    private void transportB0Frame(ApplianceInfo applianceInfo, final CommandB0Response commandB0Response, byte[] frame) {
        TransportManager.getInstance().executeCmd(applianceInfo.getApplianceId(), 0, false, frame[9], frame, new UICallback() {
            @Override
            public void onUISuccess(Object o) {
                commandB0Response.notifyData((DeviceBean) o);
            }

            @Override
            public void onUIFailure(Map<String, Object> map) {
                // This fallback B0Status keeps the field values it has on construction. Unlike
                // transportCmdB0 with a type, isNoWindFeelOn is not set here.
                B0Status status = new B0Status();
                BaseMessage baseMessage = new BaseMessage();
                baseMessage.setCode((Integer) map.get("errorCode"));
                baseMessage.setMessage((String) map.get("errorMsg"));
                commandB0Response.notifyErrorData(baseMessage, status);
            }
        });
    }

    /**
     * Sends the display light command, a 0x41 frame the caller built, and reports the reply as
     * transportCmd41 does.
     */
    public void transportCmd41ForLight(byte[] cmdBody, ApplianceInfo applianceInfo, final CommandC0Response commandC0Response) {
        // cmdBody goes out unchanged. On failure, getDeviceStatus supplies the fallback and seeds
        // the static status if it was empty.
        TransportManager.getInstance().executeCmd(applianceInfo.getApplianceId(), 0, false, (byte) 0x03, cmdBody, new UICallback() {
            @Override
            public void onUISuccess(Object o) {
                commandC0Response.notifyData((DeviceBean) o);
            }

            @Override
            public void onUIFailure(Map<String, Object> map) {
                BaseMessage baseMessage = new BaseMessage();
                baseMessage.setCode((Integer) map.get("errorCode"));
                baseMessage.setMessage((String) map.get("errorMsg"));
                commandC0Response.notifyErrorData(baseMessage, BusinessApi.getDeviceStatus());
            }
        });
    }

    /**
     * The functions (0xB5) of a heat pump (0xC3), kept per appliance like the air conditioner's
     * and reported with code 0 and no status.
     */
    public void queryATWB5(final ApplianceInfo applianceInfo, final SharePerferenceInterface sharePerferenceInterface,
                           final QueryDeviceInfoResponse queryDeviceInfoResponse) {
        // The cache counts only when it holds a CmdB5. A null entry or any other stored type leads
        // to a device query.
        Object stored = sharePerferenceInterface.getObject(applianceInfo.getApplianceId());
        if (stored instanceof CmdB5) {
            queryDeviceInfoResponse.notifyData(0, null, (CmdB5) stored);
            return;
        }
        // Message type 0x04, the same as the air conditioner function query, but with 0xC3 in the
        // body.
        TransportManager.getInstance().executeCmd(applianceInfo.getApplianceId(), 0, false, (byte) 0x04, FactoryDataBody.createQueryB5Request((byte) 0xC3).toBytes(), new UICallback() {
            @Override
            public void onUISuccess(Object o) {
                // Only a CmdB5 reply is cached, but every reply is reported with code 0 and a null
                // status.
                if (o instanceof CmdB5) {
                    sharePerferenceInterface.updateObject(applianceInfo.getApplianceId(), o);
                }
                queryDeviceInfoResponse.notifyData(0, null, (DeviceBean) o);
            }

            @Override
            public void onUIFailure(Map<String, Object> map) {
                // Failure reports base functions without caching them, so the next call asks the
                // device again.
                CmdB5 cmd = new CmdB5();
                cmd.setBaseFunc();
                BaseMessage baseMessage = new BaseMessage();
                baseMessage.setCode((Integer) map.get("errorCode"));
                baseMessage.setMessage((String) map.get("errorMsg"));
                queryDeviceInfoResponse.notifyErrorData(baseMessage, null, cmd);
            }
        });
    }

    /**
     * MARK: 查询加湿器B5功能信息；
     */
    @Override
    public void transportCmdB5ForHumi(final ApplianceInfo applianceInfo, final SharePerferenceInterface sharePerferenceInterface, final CommandB5HumiResponse commandB5Response) {

        final String applianceId = applianceInfo.getApplianceId();

        // The cache test checks for null only. A stored object of the wrong type takes the cached
        // branch below, where the failed cast ends in defaults.
        if (sharePerferenceInterface.getObject(applianceInfo.getApplianceId()) == null) {
            TransportManager.getInstance().executeCmd(applianceInfo.getApplianceId(), 0, false, (byte) 0x04, FactoryDataBody.createQueryB5Request((byte) 0xFD).toBytes(), new UICallback() {
                @Override
                public void onUISuccess(Object o) {

                    // The reply must be a HumiFunctions for this cast. It is logged and cached
                    // before the caller is notified.
                    HumiFunctions cmdB5 = (HumiFunctions) o;
                    Log.d("rawData", "B5  " + cmdB5.toString());
                    sharePerferenceInterface.updateObject(applianceId, cmdB5);
                    commandB5Response.notifyData((DeviceBean) o);
                }

                @Override
                public void onUIFailure(Map<String, Object> map) {
                    // Failure reports defaults together with the transport error. They are not
                    // cached, so the next call queries the device again.
                    HumiFunctions cmd = new HumiFunctions();
                    cmd.setAsDefault();
                    BaseMessage baseMessage = new BaseMessage();
                    baseMessage.setCode((Integer) map.get("errorCode"));
                    baseMessage.setMessage((String) map.get("errorMsg"));
                    commandB5Response.notifyErrorData(baseMessage, cmd);

                }
            });
        } else {
            BaseMessage baseMessage = new BaseMessage();
            baseMessage.setCode(0);
            try {
                // The cached branch never calls notifyErrorData. A null entry and a failed cast
                // both end with a HumiFunctions set to defaults, reported as data.
                HumiFunctions cmdB5 = (HumiFunctions) sharePerferenceInterface.getObject(applianceId);

                if (cmdB5 == null) {
                    cmdB5 = new HumiFunctions();
                    cmdB5.setAsDefault();
                }
                Log.d("rawData", "B5  " + cmdB5.toString());
                commandB5Response.notifyData(cmdB5);
            } catch (Exception e) {
                HumiFunctions cmd = new HumiFunctions();
                cmd.setAsDefault();
                commandB5Response.notifyData(cmd);
            }

        }
    }

    /**
     * MARK: 查询除湿机B5功能信息；
     */
    @Override
    public void transportCmdB5ForDeHumi(final ApplianceInfo applianceInfo, final SharePerferenceInterface sharePerferenceInterface, final CommandB5DeHumiResponse commandB5Response) {

        final String applianceId = applianceInfo.getApplianceId();

        // The cache test here uses get(id).isEmpty(), where the humidifier path uses getObject. If
        // get reports a value but getObject then yields null, the cached branch reports defaults.
        if (sharePerferenceInterface.get(applianceInfo.getApplianceId()).isEmpty()) {
            TransportManager.getInstance().executeCmd(applianceInfo.getApplianceId(), 0, false, (byte) 0x04, FactoryDataBody.createQueryB5Request((byte) 0xA1).toBytes(), new UICallback() {
                @Override
                public void onUISuccess(Object o) {

                    // The reply must be a DeHumiFunctions for this cast. It is logged and cached
                    // under the appliance id before the caller is notified.
                    DeHumiFunctions cmdB5 = (DeHumiFunctions) o;
                    Log.d("rawData", "B5  " + cmdB5.toString());
                    sharePerferenceInterface.updateObject(applianceId, cmdB5);
                    commandB5Response.notifyData((DeviceBean) o);
                }

                @Override
                public void onUIFailure(Map<String, Object> map) {
                    // Failure reports defaults with the transport error and caches nothing.
                    DeHumiFunctions cmd = new DeHumiFunctions();
                    cmd.setAsDefault();
                    BaseMessage baseMessage = new BaseMessage();
                    baseMessage.setCode((Integer) map.get("errorCode"));
                    baseMessage.setMessage((String) map.get("errorMsg"));
                    commandB5Response.notifyErrorData(baseMessage, cmd);

                }
            });
        } else {
            BaseMessage baseMessage = new BaseMessage();
            baseMessage.setCode(0);
            try {
                // A cached entry of the wrong type throws here and the catch reports defaults, so
                // this branch always answers through notifyData.
                DeHumiFunctions cmdB5 = (DeHumiFunctions) sharePerferenceInterface.getObject(applianceId);

                if (cmdB5 == null) {
                    cmdB5 = new DeHumiFunctions();
                    cmdB5.setAsDefault();
                }
                Log.d("rawData", "B5  " + cmdB5.toString());
                commandB5Response.notifyData(cmdB5);
            } catch (Exception e) {
                DeHumiFunctions cmd = new DeHumiFunctions();
                cmd.setAsDefault();
                commandB5Response.notifyData(cmd);
            }

        }
    }

    /**
     * 查询设备名称列表
     */
    public void getDeviceNameList(final ResponseHandler responseHandler) {
        final String TAG = "BusinessApi";
        JSONObject mJSONObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();

        // english is the default for any language without an entry in the map below.
        String languageName = "english";
        String language = Locale.getDefault().getLanguage();
        Log.i("Hello", language);
        // Example: a device locale language of ja sends lang japanese, and es sends spanish. fr
        // has no entry and sends english, and zh is mapped to english explicitly.
        Map<String, String> map = new HashMap<String, String>() {{
            put("zh", "english");
            put("en", "english");
            put("ja", "japanese");
            put("ru", "russian");
            put("el", "greek");
            put("es", "spanish");
            put("it", "italian");
        }};
        // Checks every entry in turn. The result is the same as one map lookup with english as the
        // default, since keys are unique.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey().equals(language)) {
                languageName = entry.getValue();
            }
        }
        try {
            mJSONObject.put("serviceUrl", "/alexa/deviceNameList");
            jsonObject1.put("lang", languageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mURL = mJSONObject.toString();
        final String mRequest = jsonObject1.toString();

        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                // No try here, unlike the other calls. A null bundle makes this callback throw
                // instead of forwarding null.
                String data = (String) bundle.get("data");
                Log.i(TAG, "getDeviceNameList onComplete:" + data);
                responseHandler.DataReceive(data);
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                JSONObject errorObject = new JSONObject();
                try {
                    // The error JSON carries the sub error code under errCode, where the other
                    // calls in this class use getErrorCode.
                    errorObject.put("errCode", msmartErrorMessage.getSubErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "getDeviceNameList onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString());
            }
        });
    }

    /**
     * Shared by addDeviceAppoint and updateDeviceAppoint. serviceUrl picks both the endpoint and
     * the body builder, and both builders receive the DateZoomTransformer singleton.
     */
    public void updateDeviceAppoint(DeviceAppoint deviceAppoint, String serviceUrl, final ResponseHandler responseHandler) {
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("serviceUrl", serviceUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: a URL ending in /addApplianceAppoint gets addApplianceAppointRequest. The
        // update URL, or any other suffix, gets updateApplianceAppointRequest.
        final String mRequest = serviceUrl.endsWith("/addApplianceAppoint")
                ? JsonParser.getInstance().addApplianceAppointRequest(deviceAppoint, DateZoomTransformer.getInstance())
                : JsonParser.getInstance().updateApplianceAppointRequest(deviceAppoint, DateZoomTransformer.getInstance());
        final String mURL = mJSONObject.toString();
        // Reply handling matches startAppoint: the raw data is forwarded, or null when bundle is
        // null, and transport errors arrive as a JSON error string.
        TransportManager.getInstance().executeRequest("0x01", mURL, mRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("BusinessApi", "startAppoint onComplete:" + data);
                responseHandler.DataReceive(data);
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("errCode", msmartErrorMessage.getErrorCode());
                    errorObject.put("errMsg", msmartErrorMessage.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("BusinessApi", "startAppoint onError:" + errorObject.toString());
                responseHandler.DataReceive(errorObject.toString());
            }
        });
    }

}
