/*
 * Client-side gateway that turns account, family, appliance and schedule operations into HTTP
 * posts, and sends appliance query frames either through the cloud transparent-command endpoint or
 * straight to the device through the MSmartSDK device manager. Most public methods start a new
 * thread, build a body with FormGenerator or JsonParser, post it to a URL that getTargetURL builds
 * from the inherited id map, and pass the raw reply string to a ResponseHandler on that worker
 * thread. Capability discovery (QueryDeviceInfo, setFunctions and the QueryB5For methods) caches
 * results per appliance id in a SharePerferenceHandle, so later calls can skip the device round
 * trip. Static fields hold one process-wide instance and the last known status object for each
 * appliance kind, and every caller shares them.
 */
package com.example.mideaoem.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.mideaoem.api.funcs.AirConditionerFuncSN;
import com.example.mideaoem.api.funcs.AirConditionerFuncs;
import com.branoro.api.handler.DateZoomTransformer;
import com.example.mideaoem.api.handler.IHandler;
import com.branoro.api.handler.ResponseHandler;
import com.example.mideaoem.api.handler.SecurityHandle;
import com.example.mideaoem.api.handler.SharePerferenceHandle;
import com.example.mideaoem.api.messagemanager.MsgManager;
import com.example.mideaoem.api.response.B5Response;
import com.example.mideaoem.api.response.QueryDeviceInfoResponse;
import com.example.mideaoem.api.response.TransparentCmdResponse;
import com.example.mideaoem.api.response.dehumidification.DeHumiB5ResponseHandler;
import com.example.mideaoem.api.response.humidification.HumiB5ResponseHandler;
import com.branoro.bean.BaseMessage;
import com.example.mideaoem.data.DeviceStatus;
import com.example.mideaoem.data.FactoryDataBody;
import com.example.mideaoem.data.dehumidificator.DeHumidification;
import com.example.mideaoem.data.humidification.Humidification;
import com.example.mideaoem.interfaces.CommandC0Response;
import com.example.mideaoem.model.ApplianceInfo;
import com.example.mideaoem.model.CmdB5;
import com.branoro.api.model.CurveSleep;
import com.example.mideaoem.model.DeHumiFunctions;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.api.command.HumiFunctions;
import com.branoro.util.DataUtils;
import com.branoro.util.DateUtil;
import com.example.mideaoem.utils.HttpUtil;
import com.example.mideaoem.utils.NetUtils;
import com.google.gson.Gson;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;

import java.io.File;

/**
 * Built only through getInstance. The first call fixes the SecurityHandle that every FormGenerator
 * request built here uses.
 */
public class XPGApplianceApi extends BaseAPI implements BaseAirInterface {

    public static boolean DEBUG = false;
    public static boolean RELEASE = true;
    public static int cmdLength = 24;
    public static boolean mode = RELEASE;
    public static byte[] testData;
    /**
     * Number of extra resends transparentCmd allows after a 3138 reply. With 2, the same command
     * is posted at most three times.
     */
    public static int RepeatTimes = 2;
    /**
     * queryElec overwrites this on every call with whatever DateUtil.getDayOfMonth returns, so
     * readers see the value for the month queried last.
     */
    public static int elecTotalDay = 30;//use for queryELec
    /**
     * Lives for the whole process. Whichever getInstance overload runs first sets its handle and
     * needPush, and later calls do not change them.
     */
    private static XPGApplianceApi instance;
    /**
     * Last known states per appliance kind, shared by all callers. They stay null until a setter
     * runs or a getter fills in defaults on first read.
     */
    private static DeHumidification dehumi_status;
    private static Humidification humi_status;
    private static DeviceStatus status;
    /**
     * Always true. The sleep-curve, check, appointment, T1 and electricity calls pass it to
     * getTargetURL so their URLs take the serviceUrl form.
     */
    private final boolean isFunc = true;
    /**
     * Only TestPost uses this prefix, and only when the mapped entry does not already contain
     * "http".
     */
    private String ServerURL = "http://api.example:10050/v1";

    private SecurityHandle securityBuilder;
    private boolean needPush = false;
    /**
     * Written by the B5 callbacks in QueryDeviceInfo: true after a failed B5 reply, false after a
     * good one. setFunctions reads it to turn powerCal off under protocol 3.
     */
    boolean B5Timeout = false;

    private XPGApplianceApi(SecurityHandle handle) {
        this.securityBuilder = handle;
    }

    /**
     * Stores a new DeHumidification built from the argument, not the argument object itself.
     */
    public static void setDeHumidification(DeHumidification hmidification) {
        dehumi_status = new DeHumidification(hmidification);
    }

    public static DeHumidification getDeHumidification() {
        // Defaults apply only when nothing was set: power mode 1, wind speed 40, humidity target
        // 50. The shared object itself is returned, so a caller's edits change the stored state.
        if (dehumi_status == null) {
            dehumi_status = new DeHumidification();
            dehumi_status.powerMode = 1;
            dehumi_status.windSpeed = 40;
            dehumi_status.humidity_set = 50;
        }
        return dehumi_status;
    }

    public static void setHumidification(Humidification humi) {
        humi_status = new Humidification(humi);
    }

    public static Humidification getHumidification() {
        // Defaults when unset: power mode 1, wind speed 102, humidity 0, humidity target 50. As
        // with the dehumidifier getter, callers get the shared object itself.
        if (humi_status == null) {
            humi_status = new Humidification();
            humi_status.powerMode = 1;
            humi_status.windSpeed = 102;
            humi_status.humidity = 0;
            humi_status.humidity_set = 50;
        }
        return humi_status;
    }

    public static void setDeviceStatus(DeviceStatus _status) {
        status = new DeviceStatus(_status);
    }

    /**
     * Unlike the two getters above, this builds a new DeviceStatus from the stored one on every
     * call. Callers must use setDeviceStatus to change the shared state. Defaults when unset: 26
     * degrees, power 1, fan 102, mode 2.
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

    public static XPGApplianceApi getInstance(SecurityHandle handle) {
        if (instance == null) {
            instance = new XPGApplianceApi(handle);
        }
        return instance;
    }

    /**
     * needpush is applied only when this call creates the instance. If the other overload ran
     * first, needPush keeps its false default.
     */
    public static XPGApplianceApi getInstance(boolean needpush, SecurityHandle handle) {
        if (instance == null) {
            instance = new XPGApplianceApi(handle);
            instance.needPush = needpush;
        }
        return instance;
    }

    /**
     * Codes 3106, 3204 and 3205 send the user to loginActivityClass and close the current
     * activity. All other codes are ignored.
     */
    public void sessionInvalid(int errorcode, Activity activity, Class loginActivityClass) {
        switch (errorcode) {
            case 3106:
            case 3204:
            case 3205:
                activity.startActivity(new Intent(activity, loginActivityClass));
                activity.finish();
                break;
        }
    }

    /**
     * Context variant: it only starts loginActivityClass, because a plain Context cannot be
     * finished.
     */
    public void sessionInvalid(int errorcode, Context context, Class loginActivityClass) {
        switch (errorcode) {
            case 3106:
            case 3204:
            case 3205:
                Intent intent = new Intent(context, loginActivityClass);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // Context that is not an Activity, so the flag is added only in that case.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Posts through the given IHandler instead of HttpUtil, on a new thread. The reply reaches
     * responseHandler through the ResponseCallback.
     */
    public void TestPost(final String emailOrPhone, final String pwd, final IHandler handler, final ResponseHandler responseHandler) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Entry 1 of the inherited map may be a full URL or a path. A path gets ServerURL
                // put in front of it.
                String tmp = map.get(1);
                if (!tmp.contains("http")) {
                    tmp = ServerURL + tmp;
                }
                handler.post(tmp, JsonParser.getInstance().TestPostRequest(emailOrPhone, pwd), new ResponseCallback() {
                    @Override
                    public void receiveMessage(String data) {
                        responseHandler.DataReceive(data);
                    }
                });
            }
        }).start();
    }

    @Override
    public void CheckEmailAvailability(final String emailOrPhone, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Shared pattern of the plain account calls: one worker thread per call, a
                // blocking HttpUtil post to the URL for endpoint id 4, and the raw reply passed on
                // from that thread. The same id goes to FormGenerator so the body matches the
                // endpoint.
                String result = HttpUtil.getInstance().post(getTargetURL(4), FormGenerator.getInstance(securityBuilder).CheckEmailAvailableRequest(emailOrPhone, 4));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void UserRegister(final String emailOrPhone, final String pwd, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same pattern with endpoint id 3. There is no local check, so null or empty input
                // goes to the server as given.
                String result = HttpUtil.getInstance().post(getTargetURL(3), FormGenerator.getInstance(securityBuilder).UserRegisterRequest(emailOrPhone, pwd, 3));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    /**
     * Plain form of the URL, without the serviceUrl wrapper.
     */
    protected String getTargetURL(int id) {
        return getTargetURL(id, false);
    }

    /**
     * This isFunc parameter hides the field of the same name. When true, map entry 40 becomes the
     * path and the real endpoint goes into the serviceUrl query; id 23 gives server_url/<entry
     * 40>?serviceUrl=<entry 23>. When false, id 23 gives server_url/<entry 23>.
     */
    protected String getTargetURL(int id, boolean isFunc) {
        if (isFunc) {
            return server_url + "/" + map.get(40) + "?serviceUrl=" + map.get(id);
        }
        return server_url + "/" + map.get(id);
    }

    /**
     * Uses the inherited update_url_version base instead of server_url. Only updateVersionInfo
     * calls it.
     */
    protected String getUpdateVersionURL(int id) {
        return update_url_version + "/" + map.get(id);
    }

    @Override
    public void getLoginId(final String emailOrPhone, final ResponseHandler responseHandler) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Endpoint id 5. The reply is expected to carry the loginId that userLogin needs.
                String result = HttpUtil.getInstance().post(getTargetURL(5), FormGenerator.getInstance(securityBuilder).getLoginIDRequest(emailOrPhone, 5));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void userLogin(final String emailOrPhone, final String pwd, final String loginId, final ResponseHandler responseHandler) {
        // A missing loginId is answered at once on the caller's thread with the -2 error JSON, not
        // on a worker thread. Handlers must therefore cope with being called on either thread.
        if (loginId == null) {
            responseHandler.DataReceive(getErrResult("请获取登陆ID"));
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.getInstance().post(getTargetURL(6), FormGenerator.getInstance(securityBuilder).userLoginRequest(emailOrPhone, pwd, loginId, 6, ""));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    /**
     * Same as the overload above, except that the token goes into the login body where that one
     * passes an empty string.
     */
    @Override
    public void userLogin(final String emailOrPhone, final String pwd, final String loginId, final String token, final ResponseHandler responseHandler) {

        if (loginId == null) {
            responseHandler.DataReceive(getErrResult("请获取登陆ID"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.getInstance().post(getTargetURL(6), FormGenerator.getInstance(securityBuilder).userLoginRequest(emailOrPhone, pwd, loginId, 6, token));
                responseHandler.DataReceive(result);
            }
        }).start();
    }


    @Override
    public void userLogout(final String session, final ResponseHandler responseHandler) {

        // Only null is rejected here. An empty session string still goes to the server.
        if (session == null) {
            responseHandler.DataReceive(getErrResult("请登录"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.getInstance().post(getTargetURL(7), FormGenerator.getInstance(securityBuilder).userLogoutRequest(session, 7));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    /**
     * A local error shaped like a server reply: errorCode is the string "-2" and msg is placed
     * into the JSON as given. Callers can parse both kinds of reply the same way.
     */
    private String getErrResult(String msg) {
        String errResult = "{\"errorCode\":\"-2\",\"msg\":\"" + msg + "\"}";
        return errResult;
    }

    @Override
    public void getUserInfo(final String session, final ResponseHandler responseHandler) {
        // Unlike most session checks in this class, this one rejects an empty string as well as
        // null.
        if ((session == null) || (session.equals(""))) {
            responseHandler.DataReceive(getErrResult("请登陆"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.getInstance().post(getTargetURL(8), FormGenerator.getInstance(securityBuilder).getUserInfoRequest(session, 8));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void updatePasswd(final String oldpwd, final String newpwd, final String session, final String account, final ResponseHandler responseHandler) {
        // Nothing is checked locally. Both passwords, the session and the account go into the
        // endpoint 9 body as given.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.getInstance().post(getTargetURL(9), FormGenerator.getInstance(securityBuilder).modufyPassword(session, account, oldpwd, newpwd, 9));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void forgetPasswd(final String account, final ResponseHandler responseHandler) {
        // Rejects null or empty accounts on the caller's thread before any request is built.
        if ((account == null) || (account.equals(""))) {
            responseHandler.DataReceive(getErrResult("请输入emial地址"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.getInstance().post(getTargetURL(10), FormGenerator.getInstance(securityBuilder).resetPassword(account, 10));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void getHomeList(final String session, final ResponseHandler responseHandler) {
        // Only null is rejected, so an empty session is still posted to endpoint 11.
        if ((session == null)) {
            responseHandler.DataReceive(getErrResult("请登陆"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.getInstance().post(getTargetURL(11), FormGenerator.getInstance(securityBuilder).getHomeListRequest(session, 11));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void createFamily(final String session, final String homeName, final String addr, final String city, final ResponseHandler responseHandler) {

        // Only the session is checked. The home name, address and city go to endpoint 12
        // unchecked.
        if (session == null) {
            responseHandler.DataReceive(getErrResult("请登陆"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.getInstance().post(getTargetURL(12), FormGenerator.getInstance(securityBuilder).createFamilyRequest(session, homeName, addr, city, 12));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void getDeviceList(final String session, final String familyid, final ResponseHandler responseHandler) {
        if ((session == null)) {
            responseHandler.DataReceive(getErrResult("请登陆"));
            return;
        }
        // Both checks run before any thread starts. familyid must also be non-empty, since the
        // device list is asked for per family.
        if ((familyid == null) || (familyid.equals(""))) {
            responseHandler.DataReceive(getErrResult("请获取家庭列表"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.getInstance().post(getTargetURL(14), FormGenerator.getInstance(securityBuilder).getApplianceListRequest(session, familyid, 14));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void activeDevice(final String session, final String applianceName, final String applianceSn, final String deviceType,
                             final String familyId, final String lastResultId, final String account, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Endpoint id 15. No field is checked, and the reply is passed on raw.
                String result = HttpUtil.getInstance().post(getTargetURL(15),
                        FormGenerator.getInstance(securityBuilder).activeApplianceRequest(session, applianceName, applianceSn, deviceType,
                                familyId, lastResultId, account, 15));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void transparentCmd(final String session, final String familyId, final String applianceId,
                               final String lastResultId, final byte[] order, final ResponseHandler responseHandler) {
        // Only applianceId is checked here. Session, family and order bytes reach the request as
        // given.
        if (applianceId == null) {
            responseHandler.DataReceive(getErrResult("请获取设备"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The first post happens before the loop, so each pass looks at a reply that has
                // already arrived.
                String result = request();

                // code 3138 triggers a resend, up to RepeatTimes extra attempts
                for (int i = 0; i <= RepeatTimes; i++) {
                    BaseMessage basemessage = JsonParser.getInstance().IsSuccess(result);
                    Log.d("oemresult", "basemessage = " + basemessage.toString());

                    // Any code other than 3138 ends the work at once. With RepeatTimes 2: passes
                    // i=0 and i=1 resend after a 3138 and i=2 does not, so there are at most three
                    // posts, and a third 3138 reply is delivered after the loop.
                    if (basemessage.getCode() != 3138) {
                        responseHandler.DataReceive(result);
                        return;
                    } else {
                        Log.e("oemresult", "重发  basemessage = " + basemessage.toString());
                        if (i != RepeatTimes)
                            result = request();
                    }
                }

                // Reached only when every attempt returned 3138. That last reply is passed on
                // unchanged.
                responseHandler.DataReceive(result);
            }

            private String request() {
                // A new MsgManager is made for every post, so a resend builds its body again
                // rather than reusing the earlier one.
                MsgManager manager = new MsgManager();
                String result = HttpUtil.getInstance().post(getTargetURL(17), FormGenerator.getInstance(securityBuilder).applianceSendRequest(session, familyId, applianceId, lastResultId, order, 17, manager));
                return result;
            }
        }).start();
    }

    @Override
    public void deleteDevice(final String session, final String applianceId, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Endpoint id 16, with no local checks on session or applianceId.
                String result = HttpUtil.getInstance().post(getTargetURL(16), FormGenerator.getInstance(securityBuilder).deleteAppianceRequest(session, applianceId, 16));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void refreshSession(final String session, final ResponseHandler responseHandler) {
        // Only null is rejected. The refreshed session comes back inside the raw reply string.
        if ((session == null)) {
            responseHandler.DataReceive(getErrResult("请登陆"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.getInstance().post(getTargetURL(22), FormGenerator.getInstance(securityBuilder).refreshSession(session, 22));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void checkForUpdate(final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Needs no session. Only the endpoint id goes into the body.
                String result = HttpUtil.getInstance().post(getTargetURL(41), FormGenerator.getInstance(securityBuilder).app_checkforupdate(41));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void getLastestAppInfo(final String VersionName, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.getInstance().post(getTargetURL(42), FormGenerator.getInstance(securityBuilder).app_update(VersionName, 42));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void queryElec(final String session, final String familyId, final String applianceId, final int appointId, final int year, final int month, final int date, final ResponseHandler responseHandler) {

        // The string passed here is not zero-padded: month 3 and date 7 give year-3-7.
        XPGApplianceApi.elecTotalDay = DateUtil.getDayOfMonth(year + "-" + month + "-" + date);

        // Builds the first day of the month with a two-digit month: month 3 gives year-03-01 and
        // month 11 gives year-11-01. The date argument only affects elecTotalDay, not the request.
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append("-");
        if (month < 10) {
            sb.append("0");
        }
        sb.append(month);
        sb.append("-");
        sb.append("01");

        final String datestr = sb.toString();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Calls in this group wrap the JsonParser payload in FormGenerator.app2baseTransit
                // together with session and family id, and post it to the serviceUrl form of the
                // URL for the same id.
                String result = HttpUtil.getInstance().post(getTargetURL(23, isFunc),
                        FormGenerator.getInstance(securityBuilder).app2baseTransit(session, familyId, JsonParser.getInstance().queryElecRequest(applianceId, appointId, datestr), 23));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void getSleepCurveStatus(final String session, final String familyId, final String applianceId, final int appointId, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Endpoint id 24 with the serviceUrl form. appointId goes into the payload as
                // given.
                String result = HttpUtil.getInstance().post(getTargetURL(24, isFunc),
                        FormGenerator.getInstance(securityBuilder).app2baseTransit(session, familyId, JsonParser.getInstance().getSleepCurveStatusRequest(applianceId, appointId), 24));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void updateSleepCurve(final String session, final String familyId, final String applianceId, final CurveSleep sleep, final ResponseHandler responseHandler) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The whole CurveSleep object goes to JsonParser. Update and start use different
                // payload builders and endpoint ids 25 and 26.
                String result = HttpUtil.getInstance().post(getTargetURL(25, isFunc),
                        FormGenerator.getInstance(securityBuilder).app2baseTransit(session, familyId, JsonParser.getInstance().UpdateSleepCurveRequest(applianceId, sleep), 25));
                responseHandler.DataReceive(result);
            }
        }).start();

    }

    @Override
    public void startCurveSleep(final String session, final String familyId, final String applianceId, final CurveSleep sleep, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.getInstance().post(getTargetURL(26, isFunc),
                        FormGenerator.getInstance(securityBuilder).app2baseTransit(session, familyId, JsonParser.getInstance().StartSleepCurveRequest(applianceId, sleep), 26));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void stopCurveSleep(final String session, final String familyId, final String applianceId, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Endpoint id 27. Closing needs only the appliance id.
                String result = HttpUtil.getInstance().post(getTargetURL(27, isFunc),
                        FormGenerator.getInstance(securityBuilder).app2baseTransit(session, familyId, JsonParser.getInstance().CloseSleepCurveRequest(applianceId), 27));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void startACCheck(final String session, final String familyId, final String applianceId, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Endpoint ids 30 and 31 form a pair: this starts the check, and getACCheckDetails
                // reads its result.
                String result = HttpUtil.getInstance().post(getTargetURL(30, isFunc),
                        FormGenerator.getInstance(securityBuilder).app2baseTransit(session, familyId, JsonParser.getInstance().StartACCheckRequest(applianceId), 30));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void getACCheckDetails(final String session, final String familyId, final String applianceId, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.getInstance().post(getTargetURL(31, isFunc),
                        FormGenerator.getInstance(securityBuilder).app2baseTransit(session, familyId, JsonParser.getInstance().AcCheckDetailsRequest(applianceId), 31));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void addDeviceAppoint(final String session, final String familyId, final DeviceAppoint room, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The appointment and the DateZoomTransformer instance both go to the payload
                // builder. The update call below uses the same inputs with id 33.
                String result = HttpUtil.getInstance().post(getTargetURL(32, isFunc),
                        FormGenerator.getInstance(securityBuilder).app2baseTransit(session, familyId, JsonParser.getInstance().addApplianceAppointRequest(room, DateZoomTransformer.getInstance()), 32));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void updateDeviceAppoint(final String session, final String familyId, final DeviceAppoint room, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.getInstance().post(getTargetURL(33, isFunc),
                        FormGenerator.getInstance(securityBuilder).app2baseTransit(session, familyId, JsonParser.getInstance().updateApplianceAppointRequest(room, DateZoomTransformer.getInstance()), 33));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void getAppointList(final String session, final String familyId, final String applianceId, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.getInstance().post(getTargetURL(34, isFunc),
                        FormGenerator.getInstance(securityBuilder).app2baseTransit(session, familyId, JsonParser.getInstance().getApplianceAppointDetailRequest(applianceId), 34));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void startAppoint(final String session, final String familyId, final String order, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // order is a ready-made string that goes straight into the start payload.
                // stopAppoint sends it the same way with id 36.
                String result = HttpUtil.getInstance().post(getTargetURL(35, isFunc),
                        FormGenerator.getInstance(securityBuilder).app2baseTransit(session, familyId, JsonParser.getInstance().startApplianceAppointRequest(order), 35));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void stopAppoint(final String session, final String familyId, final String order, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.getInstance().post(getTargetURL(36, isFunc),
                        FormGenerator.getInstance(securityBuilder).app2baseTransit(session, familyId, JsonParser.getInstance().closeApplianceAppointRequest(order), 36));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void queryT1Temperature(final String session, final String familyId, final String applianceId, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Parsed on the worker thread. A non-numeric id throws there, and responseHandler
                // is not called.
                Long applianceid = Long.parseLong(applianceId);
                String result = HttpUtil.getInstance().post(getTargetURL(37, isFunc),
                        FormGenerator.getInstance(securityBuilder).app2baseTransit(session, familyId, JsonParser.getInstance().queryT1Schedule(applianceid), 37));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void addT1Temperature(final String session, final String familyId, final String applianceId, final String date, final String time, final int range, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String result = HttpUtil.getInstance().post(getTargetURL(38, isFunc),
                        FormGenerator.getInstance(securityBuilder).app2baseTransit(session, familyId,
                                JsonParser.getInstance().addT1Schedule(applianceId, date, time, range, DateZoomTransformer.getInstance()), 38));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void updateT1Temperature(final String session, final String familyId, final String applianceId, final String date, final String time, final int range, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses id 39 for the URL and the body, but builds the payload with addT1Schedule,
                // the same builder addT1Temperature uses.
                String result = HttpUtil.getInstance().post(getTargetURL(39, isFunc),
                        FormGenerator.getInstance(securityBuilder).app2baseTransit(session, familyId,
                                JsonParser.getInstance().addT1Schedule(applianceId, date, time, range, DateZoomTransformer.getInstance()), 39));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void userModifyInfo(final String session, final String nickName, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Endpoint id 46. Only the nickname is sent along with the session.
                String result = HttpUtil.getInstance().post(getTargetURL(46), FormGenerator.getInstance(securityBuilder).userModifyInfo(session, nickName, 46));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void DeviceModifyInfo(final String session, final String deviceName, final String tag, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fourth argument to deviceModifyInfo is always an empty string here.
                String result = HttpUtil.getInstance().post(getTargetURL(47), FormGenerator.getInstance(securityBuilder).deviceModifyInfo(session, deviceName, tag, "", 47));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void UserIcon(Context context, final String session, final String imgname, final ResponseHandler responseHandler) {

        // Only the path is wrapped here. The log shows the size in whole megabytes, so 3,500,000
        // bytes logs 3.
        File target = new File(imgname);
        Log.d("usericon", "file size = " + target.length() / 1024 / 1024);

        // No thread is started here. The upload and the callback to responseHandler are left to
        // HttpUtil.userIcon.
        HttpUtil.getInstance().userIcon(context, getTargetURL(43), target, FormGenerator.getInstance(securityBuilder).user_icon(session, 43), responseHandler);
    }

    public void uploadIcon(String caption, byte[] data) {
    }

    @Override
    public void getDeviceInfo(final String session, final String familyId, final String applianceId, final ResponseHandler responseHandler) {
        //do nothing
    }

    @Override
    public CmdB5 setFunctions(ApplianceInfo appInfo, int fun, SharePerferenceHandle sharePreference) {

        // Builds the air conditioner capability set from fun, stores it under the appliance id,
        // and returns what the store gives back.
        sharePreference.get(appInfo.getApplianceId());
        CmdB5 func = new CmdB5();
        func.setBaseFunc();
        func.nestCheck = true;

        func.hotcold = fun;
        func.unitChangeable = true;

        // The protocol is read from FactoryDataBody's static state at each check. Under protocol
        // 3, a B5 query that failed earlier (B5Timeout) turns powerCal off.
        if (FactoryDataBody.getProtocol() == 0) func.setBaseFunc();
        if (FactoryDataBody.getProtocol() == 3)
            if (B5Timeout) func.powerCal = false;

        // fun 0 is cool only, 1 is cool and heat, 2 is heat only, 3 is sub cool and 4 is the new
        // base set. Any other value enables everything.
        switch (fun) {
            case 0://only cold
                func.toOnlyCool();
                if (FactoryDataBody.getProtocol() == 0) {
                    func.leftrightFan = false;
                    func.updownFan = false;
                    func.eco = false;
                } else {
                    if (FactoryDataBody.getProtocol() == 3) func.eco = true;
                    func.leftrightFan = false;
                    func.updownFan = true;
                }


                break;
            case 1://cool & hot
                func.toAllEnable();
                func.eco = false;
                if (FactoryDataBody.getProtocol() == 0) {
                    func.leftrightFan = false;
                    func.updownFan = false;
                } else {
                    func.leftrightFan = false;
                    func.updownFan = true;
                }
                break;
            case 2://only hot
                func.toOnlyHot();
                func.eco = false;
                if (FactoryDataBody.getProtocol() == 0) {
                    func.leftrightFan = false;
                    func.updownFan = false;
                } else {
                    func.leftrightFan = false;
                    func.updownFan = true;
                }
                break;
            case 3://sub cool
                func.toSubCool();
                if (FactoryDataBody.getProtocol() == 3) {
                    func.leftrightFan = false;
                    func.updownFan = true;
                    func.strongHot = false;
                }
                if (FactoryDataBody.getProtocol() == 0) {
                    func.leftrightFan = false;
                    func.updownFan = false;
                    func.eco = false;
                }
                break;
            case 4:
                func.setBaseFuncNew();
                break;
            default:
                func.toAllEnable();
                break;

        }
        // Whatever the switch chose, eco and both fan flags end this method false, and isTimerOut
        // ends it true.
        func.eco = false;
        func.leftrightFan = false;
        func.updownFan = false;
        func.isTimerOut = true;
        // The object is stored and then read back, and hotcold is set on the object read back. The
        // caller gets what getFunctions returns, with hotcold equal to fun.
        sharePreference.updateObject(appInfo.getApplianceId(), func);
        CmdB5 ref = (CmdB5) sharePreference.getObject(appInfo.getApplianceId());
        ref.hotcold = fun;
        return ref;
    }

    public void clearFunctionsRecord(ApplianceInfo appInfo, SharePerferenceHandle sharePreference) {
        // Removes whatever is stored under this appliance id.
        sharePreference.delete(appInfo.getApplianceId());
    }

    @Override
    public CmdB5 getFunctions(ApplianceInfo appInfo, SharePerferenceHandle sharePreference) {
        // No device query. It returns whatever is stored under the id, cast to CmdB5, or null if
        // nothing is there.
        return (CmdB5) sharePreference.getObject(appInfo.getApplianceId());
    }

    @Override
    public void QueryDeviceInfo(String session, final String familyId, final ApplianceInfo appInfo, final SharePerferenceHandle sharePreference, final QueryDeviceInfoResponse responseHandler) {

        // Empty capability object. It is returned as is only for an empty appliance id and in the
        // protocol 0 failure reply.
        AirConditionerFuncs fun = new AirConditionerFuncs();

        // Step one sends the status query over transparentCmd, so the 3138 retries apply. All
        // later steps run in its callback on the worker thread.
        transparentCmd(session, familyId, appInfo.getApplianceId(), "1000", FactoryDataBody.createQueryRequest().toBytes(), new TransparentCmdResponse(familyId) {
            @Override
            public void getControlResponse(BaseMessage message, String rawData, DeviceStatus status) {
                // The shared DeviceStatus is reset to defaults on every reply, whatever its code.
                // The parsed status reaches the handler only through the callback argument.
                DeviceStatus device = new DeviceStatus();
                device.setTemperature = 26;
                device.mode = 2;
                device.fanSpeed = 102;
                device.powerStatus = 1;
                setDeviceStatus(device);


                // Code 0 means the device answered. The order is: empty id, then cache, then
                // protocol 0 as unrecognized, then the SN table, then a B5 query.
                if (message.getCode() == 0) {

                    if ((appInfo.getApplianceId().isEmpty()) || (appInfo.getApplianceId().equals(""))) {
                        fun.setBaseFunc();
                        sharePreference.update(appInfo.getApplianceId(), fun.toString());
                        responseHandler.notifyData(message, status, fun);

                    } else {
                        String rawlocaldata = sharePreference.get(appInfo.getApplianceId());
                        // An empty cache string means capabilities for this appliance were never
                        // stored.
                        if (rawlocaldata.isEmpty()) {//first time search

                            // Protocol 0 in the status reply ends here with code -99 and the empty
                            // capability set. No B5 query is sent.
                            if (status.protocol == 0) {
                                message.setCode(-99);
                                message.setMessage("Failed to recognize");
                                responseHandler.notifyData(message, status, fun);
                            } else {

                                // A known serial number gives the capabilities without a device
                                // query. The result is not written to the cache, so the table is
                                // checked again on the next call.
                                if (AirConditionerFuncSN.hasTargetSN(appInfo.getApplianceSN())) {
                                    AirConditionerFuncs temp = getFuncsViaSN(appInfo.getApplianceSN());
                                    responseHandler.notifyData(message, status, temp);
                                } else {
                                    transparentCmd(session, familyId, appInfo.getApplianceId(), "1000", FactoryDataBody.createQueryB5Request().toBytes(), new B5Response(familyId) {
                                        @Override
                                        public void getAirFuncs(BaseMessage message, AirConditionerFuncs _fun) {
                                            if (message.getCode() == 0) {
                                                // A good B5 reply clears B5Timeout and caches the
                                                // string form, which the cache branch later rebuilds
                                                // with the AirConditionerFuncs string constructor.
                                                B5Timeout = false;
                                                sharePreference.update(appInfo.getApplianceId(), _fun.toString());
                                                responseHandler.notifyData(message, status, _fun);

                                            } else {

                                                // A failed B5 reply sets B5Timeout for setFunctions
                                                // and is reported as -99 together with whatever _fun
                                                // the callback supplied.
                                                B5Timeout = true;
                                                message.setCode(-99);
                                                message.setMessage("Failed to recognize");
                                                responseHandler.notifyData(message, status, _fun);
                                            }
                                        }
                                    });
                                }
                            }
                        } else { //not first time search

                            AirConditionerFuncs stored = new AirConditionerFuncs(rawlocaldata);
                            Log.d("rawData", "applianceId = " + appInfo.getApplianceId() + "  fun = " + stored.toString());
                            responseHandler.notifyData(message, status, stored);
                        }
                    }
                } else {

                    // With a non-zero status code, the SN table is tried before the cache, unlike
                    // the code 0 path.
                    if (AirConditionerFuncSN.hasTargetSN(appInfo.getApplianceSN())) {
                        AirConditionerFuncs temp = getFuncsViaSN(appInfo.getApplianceSN());
                        responseHandler.notifyData(message, status, temp);
                        return;
                    }

                    String rawlocaldata = sharePreference.get(appInfo.getApplianceId());
                    if (rawlocaldata.isEmpty()) {

                        transparentCmd(session, familyId, appInfo.getApplianceId(), "1000", FactoryDataBody.createQueryB5Request().toBytes(), new B5Response(familyId) {
                            @Override
                            public void getAirFuncs(BaseMessage message, AirConditionerFuncs _fun) {
                                if (message.getCode() == 0) {

                                    // Both outcomes of this branch set protocol to 3, so the
                                    // handler sees protocol 3 whether or not the B5 query worked.
                                    status.protocol = 3;
                                    B5Timeout = false;
                                    sharePreference.update(appInfo.getApplianceId(), _fun.toString());
                                    responseHandler.notifyData(message, status, _fun);
                                } else {

                                    B5Timeout = true;
                                    status.protocol = 3;
                                    message.setCode(-99);
                                    message.setMessage("Failed to recognize");
                                    responseHandler.notifyData(message, status, _fun);

                                }
                            }
                        });
                    } else {

                        AirConditionerFuncs stored = new AirConditionerFuncs(rawlocaldata);
                        Log.d("rawData", "applianceId = " + appInfo.getApplianceId() + "  fun = " + stored.toString());
                        responseHandler.notifyData(message, status, stored);
                    }
                }
            }
        });


    }

    private AirConditionerFuncs getFuncsViaSN(String appSN) {
        // Capabilities come from the serial number alone, with no device traffic.
        AirConditionerFuncSN sn = new AirConditionerFuncSN(appSN);
        return sn.getFuncs();
    }

    @Override
    public void QueryB5(String session, final String familyId, String applianceId, final ResponseHandler responseHandler) {
        // Forwards the raw transparentCmd reply unchanged, after the same 3138 retry handling.
        transparentCmd(session, familyId, applianceId, "1000", FactoryDataBody.createQueryB5Request().toBytes(), new ResponseHandler() {
            @Override
            public void DataReceive(String rawData) {
                responseHandler.DataReceive(rawData);
            }
        });
    }

    @Override
    public void ClearPowerCal(String session, final String familyId, final String applianceId, final ResponseHandler responseHandler) {
        // Sends the power query frame built with false and forwards the raw reply unchanged.
        transparentCmd(session, familyId, applianceId, "1000", FactoryDataBody.createQueryPowerRequest(false).toBytes(), new ResponseHandler() {
            @Override
            public void DataReceive(String rawData) {
                responseHandler.DataReceive(rawData);
            }
        });
    }

    @Override
    public void sendActivEmail(final String email, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.getInstance().post(getTargetURL(48), FormGenerator.getInstance(securityBuilder).sendActiveEmail(email, 48));
                responseHandler.DataReceive(result);
            }
        }).start();
    }

    @Override
    public void updateVersionInfo(Context context, String packageName, int versionCode, final ResponseHandler responseHandler) {
        // Passes a fixed appId of "1108" to the five-argument overload.
        updateVersionInfo(context, "1108", packageName, versionCode, responseHandler);
    }

    public void updateVersionInfo(final Context context, String appId, String packageName, int versionCode, final ResponseHandler handler) {

        final String id = appId;
        final String pkgName = packageName;
        final int version = versionCode;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts with NetUtils, built from the Context, instead of HttpUtil. The reply
                // comes back through the ResponseCallback.
                String target = getUpdateVersionURL(49);
                NetUtils.getInstance(context).post(target, JsonParser.getInstance().getUpdateVersionInfo(id, pkgName, version), new ResponseCallback() {
                    @Override
                    public void receiveMessage(String data) {
                        handler.DataReceive(data);
                    }
                });
            }
        }).start();
    }

    public void QueryB5ForDehumi(final String applianceId, SharePerferenceHandle sharePreference, final DeHumiB5ResponseHandler responseHandler) {

        // The device is asked only when the cache string for this id is empty. Otherwise the
        // answer comes from the cache on the caller's thread.
        if (sharePreference.get(applianceId).isEmpty()) {


            MSmartSDK.getInstance().registerSDKEventListener(new MSmartEventListener() {
                @Override
                public void onSDKEventNotify(MSmartEvent event) {
                    event.getExtraData();

                }
            });


            final byte[] queryB5 = FactoryDataBody.createQueryB5Request((byte) 0xa1).toBytes();

            Log.i("more", "新查询：" + DataUtils.getByteArrayToHexString(queryB5));
            // The SDK device id is the appliance id without its last two characters, so "12345678"
            // becomes "123456". An id shorter than two characters throws here.
            final String deviceID = applianceId.substring(0, applianceId.length() - 2);
            ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).sendDeviceData(deviceID, queryB5, new MSmartDataCallback<byte[]>() {
                @Override
                public void onComplete(byte[] result) {

                    // A null or empty reply ends the callback without calling responseHandler.
                    if ((result == null) || (result.length <= 0)) return;
                    // Only a reply whose byte at index 10 is 0xB5 is parsed. Any other reply also
                    // leaves responseHandler uncalled.
                    if ((result[10] == (byte) 0xb5) | (result[10] == (byte) 0xb5)) {

                        DeHumiFunctions _fun = (new DeHumiFunctions());
                        _fun = (DeHumiFunctions) _fun.getDeviceBean(result);

                        // The cache holds the toString form, and the cached branch reads it back
                        // with Gson into DeHumiFunctions, so the two formats must stay in step.
                        sharePreference.update(applianceId, _fun.toString());

                        Log.i("JUNE", "DehuB5  " + _fun.toString());
                        // A fresh device reply comes with a null message and an empty string. Only
                        // the cached path passes code 0 and "success", so callers must null-check
                        // the message.
                        responseHandler.getDeHumiFuncs(null, _fun, "");
                    }

                }

                @Override
                public void onError(MSmartErrorMessage msmartErrorMessage) {

                    // On an SDK error, both the message and the functions are null.
                    responseHandler.getDeHumiFuncs(null, null, "");
                }
            });

        } else {
            BaseMessage message = new BaseMessage();
            message.setCode(0);
            DeHumiFunctions _fun = new Gson().fromJson(sharePreference.get(applianceId), DeHumiFunctions.class);
            Log.d("rawData", "B5  " + _fun.toString());
            responseHandler.getDeHumiFuncs(message, _fun, "success");
        }
    }

    public void QueryB5ForHumi(final String applianceId, SharePerferenceHandle sharePreference, final HumiB5ResponseHandler responseHandler) {
        if (sharePreference.get(applianceId).isEmpty()) {


            final byte[] queryB5 = FactoryDataBody.createQueryB5Request((byte) 0xFD).toBytes();

            Log.i("more", "新查询：" + DataUtils.getByteArrayToHexString(queryB5));
            ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).sendDeviceData(applianceId.toString().substring(0, applianceId.length() - 2), queryB5, new MSmartDataCallback<byte[]>() {
                @Override
                public void onError(MSmartErrorMessage msmartErrorMessage) {

                    // Unlike the dehumidifier path, SDK errors go to mSmartError with the sub
                    // error code and its text.
                    int errorCode = msmartErrorMessage.getSubErrorCode();          //获取错误码
                    String errorMessage = msmartErrorMessage.getErrorMessage();
                    responseHandler.mSmartError(errorCode, errorMessage);
                }

                @Override
                public void onComplete(byte[] result) {

                    if ((result == null) || (result.length <= 0)) return;
                    if ((result[10] == (byte) 0xb5) | (result[10] == (byte) 0xb5)) {

                        HumiFunctions _fun = (new HumiFunctions());
                        _fun = (HumiFunctions) _fun.getDeviceBean(result);

                        // Stored as a string that the cached branch parses with Gson into
                        // HumiFunctions. As with the dehumidifier, a fresh reply is reported with
                        // a null message.
                        sharePreference.update(applianceId, _fun.toString());
                        Log.d("rawData", "B5  " + _fun.toString());
                        responseHandler.getHumiFuncs(null, _fun, "");
                    }
                }
            });

        } else {
            BaseMessage message = new BaseMessage();
            message.setCode(0);
            HumiFunctions _fun = new Gson().fromJson(sharePreference.get(applianceId), HumiFunctions.class);
            Log.d("rawData", "B5  " + _fun.toString());
            responseHandler.getHumiFuncs(message, _fun, "success");
        }
    }

    public void QueryB5ForAc(final String applianceId, final SharePerferenceHandle sharePreference, final CommandC0Response responseHandler) {
        // The AC cache stores a CmdB5 object through updateObject, so the test is for null, not
        // for an empty string.
        if (sharePreference.getObject(applianceId) == null) {

            final byte[] queryB5 = FactoryDataBody.createQueryB5Request((byte) 0xAC).toBytes();

            Log.i("more", "新查询：" + DataUtils.getByteArrayToHexString(queryB5));
            final String deviceID = applianceId.substring(0, applianceId.length() - 2);
            ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).sendDeviceData(deviceID, queryB5, new MSmartDataCallback<byte[]>() {
                // A field of this callback object. Because the same callback is passed to the
                // second send, both frames see the same acB5.
                private CmdB5 acB5 = new CmdB5();

                @Override
                public void onComplete(byte[] result) {

                    // Unlike the dehumidifier and humidifier paths, an empty reply still calls
                    // back, with null.
                    if ((result == null) || (result.length <= 0)) {
                        responseHandler.notifyData(null);
                        return;
                    }

                    if ((result[10] == (byte) 0xb5) | (result[10] == (byte) 0xb5)) {

                        // Both flags come from the same frame: more selects the new format, and
                        // more2 says another frame must be requested.
                        boolean more = AirConditionerFuncs.isNewB5(result);
                        boolean more2 = AirConditionerFuncs.haveNextSend(result);


                        if (more) {
                            // A first new-format frame replaces acB5 with the parsed bean. When a
                            // second frame follows, it is parsed from that result, so both frames
                            // add to the same object before it is stored.
                            acB5 = (CmdB5) acB5.getDeviceBean(result);

                            // the new B5 format may need a second query to get the remaining functions
                            if (more2) {
                                // toBytesSecond builds the follow-up query. Sending it with this
                                // callback makes onComplete run again with the next frame.
                                final byte[] queryB5 = FactoryDataBody.createQueryB5Request((byte) 0xAC).toBytesSecond();
                                Log.i("more", "新查询：" + DataUtils.getByteArrayToHexString(queryB5));
                                final String deviceID = applianceId.substring(0, applianceId.length() - 2);
                                ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).sendDeviceData(deviceID, queryB5, this);
                            } else {
                                // Only the final frame of a multi-frame reply is stored and
                                // reported. The earlier frames only build up acB5.
                                sharePreference.updateObject(applianceId, acB5);
                                responseHandler.notifyData(acB5);
                            }

                        } else {
                            // Old-format replies are parsed, stored and reported in one step.
                            CmdB5 _fun = (CmdB5) acB5.getDeviceBean(result);
                            sharePreference.updateObject(applianceId, _fun);
                            responseHandler.notifyData(_fun);
                        }


                        Log.i("", "");
                    }
                }

                @Override
                public void onError(MSmartErrorMessage msmartErrorMessage) {
                    // Errors, including one on the second frame, report null, and nothing acB5 has
                    // gathered is stored.
                    responseHandler.notifyData(null);
                }
            });
        } else {
            // The cached object is returned on the caller's thread, with no device traffic.
            CmdB5 key = (CmdB5) sharePreference.getObject(applianceId);
            responseHandler.notifyData(key);
        }
    }


}
