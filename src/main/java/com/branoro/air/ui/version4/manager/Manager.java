/*
 * Sends appliance queries and control commands through BusinessApi and RequestUtils, and fetches
 * or pushes server data, writing every answer back into the Device passed in. A single lazily
 * built instance serves all callers. The device type string ("0xAC", "0xA1" or "0xC3", compared
 * case-insensitively) picks the command byte and which branch runs. Replies share state with the
 * rest of the app: the MyApplication controlling flag is cleared by control and B1 callbacks and
 * read by the 41 query and the dehumidifier query, and Content.currdeHumi also receives parsed
 * dehumidifier status. The B5 query should run before B1 and 40 commands, which read the B5 stored
 * on the device.
 */
package com.branoro.air.ui.version4.manager;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.meisdk.utils.SLKCallBack;
import com.branoro.ac.oversea.beans.DMBean;
import com.branoro.ac.oversea.beans.DMWaterLevel;
import com.branoro.ac.oversea.beans.Express;
import com.branoro.ac.oversea.beans.Firmware;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.air.ui.event.DeviceStatusNotifyEvent;
import com.branoro.air.ui.report.B5ReportHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.dehumidificator.DataBodyDeHumiRequest;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.api.interfaces.CommandB1Response;
import com.branoro.api.interfaces.CommandB5DeHumiResponse;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.interfaces.QueryDeviceInfoResponse;
import com.branoro.api.shareperference.MideaSharePerference;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import org.greenrobot.eventbus.EventBus;

public class Manager {

    /**
     * Shared instance, created by the first getInstance call and kept afterwards; getInstance does
     * no locking.
     */
    private static Manager instance;

    public static Manager getInstance() {
        if (instance == null) {
            instance = new Manager();
        }
        return instance;
    }

    /**
     * 查询 空调B5 请求回包
     *
     * @param device
     */
    public void queryB5ForAirCondition(final Device device) {
        // Asks for the air conditioner B5 reply using the app's shared preferences and stores it
        // on the device; the device's B5-sent flag is cleared when a usable reply or an error
        // arrives.
        BusinessApi.getInstance().queryAcB5(device.getApplianceInfo(),
                MideaSharePerference.getInstance(MyApplication.getInstance().getApplicationContext()), new QueryDeviceInfoResponse() {

                    @Override
                    public void notifyData(int deviceId, DeviceBean notifyTo, DeviceBean response) {
                        // A DeviceStatus reply is ignored here: no B5 is stored and the B5-sent
                        // flag stays as it was.
                        if (response instanceof DeviceStatus) {

                        } else if (response != null) {
                            // Only ids 0 and -99 store the reply as the device's B5; any other id
                            // skips storing but still clears the sent flag below.
                            if (deviceId == 0 || deviceId == -99) {
                                device.setB5(response);
                                try {
                                    if (response instanceof CmdB5) {
                                        // Only CmdB5 replies are reported, using their hex record;
                                        // a failure while reporting is logged and does not stop
                                        // the flag from being cleared.
                                        B5ReportHelper.reportB5(device.getApplianceInfo().getApplianceId(), B5ReportHelper.B5DeviceTypeForAirCondition, ((CmdB5) response).getB5HexStringRecord());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    L.e("JUNE queryB5ForAirCondition notifyData: ",e.getMessage());
                                }
                            }
                            // Reached for every non-null reply that is not a DeviceStatus,
                            // whatever the id.
                            device.setCmdB5Send(false);
                        }
                    }

                    @Override
                    public void notifyErrorData(BaseMessage message, DeviceBean notifyTo,
                                                DeviceBean errorInfo) {
                        // On error the sent flag is cleared first, then the report is made with an
                        // empty record in place of a hex string.
                        device.setCmdB5Send(false);
                        try {
                            B5ReportHelper.reportB5(device.getApplianceInfo().getApplianceId(), B5ReportHelper.B5DeviceTypeForAirCondition,"");
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.e("JUNE queryB5ForAirCondition notifyErrorData: ",e.getMessage());
                        }
                    }
                });
    }

    /**
     * 查询 除湿机B5 请求回包
     *
     * @param device
     */
    public void queryB5ForDeHumi(final Device device) {
        // Dehumidifier B5 query; unlike the air conditioner path, it never touches the B5-sent
        // flag and reports nothing.
        BusinessApi.getInstance().transportCmdB5ForDeHumi(device.getApplianceInfo(),
                (MideaSharePerference.getInstance(MyApplication.getInstance().getApplicationContext())),
                new CommandB5DeHumiResponse() {
                    @Override
                    public void notifyData(DeviceBean response) {
                        // Replies of other types are dropped and the earlier B5 stays.
                        if (response instanceof DeHumiFunctions) {
                            device.setB5(response);
                        }
                    }

                    @Override
                    public void notifyErrorData(BaseMessage baseMessage, DeHumiFunctions deHumiFunctions) {
                        // The object handed to the error callback replaces the stored B5 either
                        // way.
                        device.setB5(deHumiFunctions);
                    }
                });
    }

    /**
     * 查询 ATW B5 请求回包
     *
     * @param device
     */
    public void queryB5ForATW(final Device device) {
        BusinessApi.getInstance().queryATWB5(device.getApplianceInfo(), MideaSharePerference.getInstance(MyApplication.getInstance().getApplicationContext()), new QueryDeviceInfoResponse() {

                    @Override
                    public void notifyData(int i, DeviceBean notifyTo, DeviceBean response) {
                        // The ATW path clears the sent flag before any check, so even a null or
                        // DeviceStatus reply clears it.
                        device.setCmdB5Send(false);
                        if (response instanceof DeviceStatus) {

                        } else if (response != null) {
                            // As in the air conditioner path, only ids 0 and -99 store the reply
                            // as B5.
                            if (i == 0 || i == -99) {
                                device.setB5(response);
                            }
                        }
                    }

                    @Override
                    public void notifyErrorData(BaseMessage baseMessage, DeviceBean notifyTo,
                                                DeviceBean errorInfo) {
                        device.setCmdB5Send(false);
                    }
                });
    }

    /**
     * 查询 41 状态
     *
     * @param device
     */
    public void query41ForDevice(final Device device) {
        if (device == null) {
            return;
        }
        // Sends the 41 status query and stores the answer as the device status; errors are
        // ignored.
        BusinessApi.getInstance().transportCmd41(device.getApplianceInfo(), new CommandC0Response() {
            @Override
            public void notifyData(DeviceBean response) {
                // The second argument is true only while no control is in progress, i.e. the
                // negation of the app's controlling flag at reply time.
                device.setStatus(response, !MyApplication.getInstance().isControlling());
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage, DeviceBean response) {
            }
        }, ("0xAC").toUpperCase().equals(device.getType().toUpperCase()) ? ((byte) 0xAC) : ((byte) 0xC3));
    }

    /**
     * 查询 B1
     *
     * @param device
     */
    public void queryB1ForDevice(final Device device) {
        // When a CmdB5 is stored it is passed with the B1 request; otherwise the overload without
        // B5 is used.
        if (device.getB5() != null && device.getB5() instanceof CmdB5) {
            BusinessApi.getInstance().transportCmdB1(device.getApplianceInfo(), ((CmdB5) device.getB5()), new CommandB1Response() {
                @Override
                public void notifyData(DeviceBean response) {
                    // A B0Status reply fills B0 and a B1Status reply fills B1; any other type
                    // changes neither.
                    if (response instanceof B0Status) {
                        device.setB0((B0Status) response);
                    } else if (response instanceof B1Status) {
                        device.setB1((B1Status) response);
                    }
                    // Controlling is cleared on success and on error, so a finished B1 query ends
                    // the control state.
                    MyApplication.getInstance().setControlling(false);
                    // A DeviceStatusNotifyEvent is posted only in this branch; the branch without
                    // a stored CmdB5 posts nothing.
                    EventBus.getDefault().post(new DeviceStatusNotifyEvent());
                }

                @Override
                public void notifyErrorData(BaseMessage baseMessage, DeviceBean response) {
                    MyApplication.getInstance().setControlling(false);
                }
            });
        } else {

            BusinessApi.getInstance().transportCmdB1(device.getApplianceInfo(), new CommandB1Response() {
                @Override
                public void notifyData(DeviceBean response) {
                    if (response instanceof B0Status) {
                        device.setB0((B0Status) response);
                    } else if (response instanceof B1Status) {
                        device.setB1((B1Status) response);
                    }
                    MyApplication.getInstance().setControlling(false);

                }

                @Override
                public void notifyErrorData(BaseMessage baseMessage, DeviceBean response) {
                    MyApplication.getInstance().setControlling(false);
                }
            });
        }
    }

    /**
     * 本地执行给设备的控制命令
     *
     * @param device
     */
    public void switchPower(Device device) {

        // Toggles power on the local status object, then sends it; the status must be a
        // DeviceStatus for "0xAC" and "0xC3", or a DeHumidification for "0xA1".
        if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())
                && device.getStatus() != null && device.getStatus() instanceof DeviceStatus) {
            DeviceStatus data = ((DeviceStatus) device.getStatus());
            // Any value other than 1 becomes 1: 1 goes to 0, while 0 or 2 go to 1.
            if (data.powerStatus == 1) {
                data.powerStatus = 0;
            } else {
                data.powerStatus = 1;
            }

            // The same object, now changed, is stored back so the device sees the update before
            // the command is sent.
            device.setStatus(data);
        } else if ("0xA1".toUpperCase().equals(device.getType().toUpperCase())
                && device.getStatus() != null && device.getStatus() instanceof DeHumidification) {
            DeHumidification data = (DeHumidification) device.getStatus();
            if (data.powerMode == 1) {
                data.powerMode = 0;
            } else {
                data.powerMode = 1;
            }
            device.setStatus(data);
        } else if ("0xC3".toUpperCase().equals(device.getType().toUpperCase())
                && device.getStatus() != null && device.getStatus() instanceof DeviceStatus) {
            DeviceStatus data = ((DeviceStatus) device.getStatus());
            if (data.powerStatus == 1) {
                data.powerStatus = 0;
            } else {
                data.powerStatus = 1;
            }
            device.setStatus(data);
        } else {
            // Other types, a null status or a status of the wrong class leave everything unchanged
            // and send nothing.
            return;
        }
        // The command is built from the status just stored.
        device.sendControlCmd();
    }

    public void send40ToDevice(final Device device) {
        // cmd is an int holding a sign-extended byte: (byte) 0xAC is -84 and (byte) 0xC3 is -61;
        // the comparison and cast below rely on the same conversion.
        int cmd = 0;

        if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())) {
            cmd = (byte) 0xAC;
        } else if ("0xC3".toUpperCase().equals(device.getType().toUpperCase())) {
            cmd = (byte) 0xC3;
        } else {
            // Types other than "0xAC" and "0xC3" send no 40 command.
            return;
        }
        // The stored B5 is passed as a CmdB5, so it has to be null or a CmdB5 for this cast.
        FactoryDataBody body = FactoryDataBody.cmdRequest((byte) cmd, (CmdB5) device.getB5());
        // Sets protocol version 3 on the request body before the status is copied into it.
        body.updateProtocol((byte) 3);
        body.setDataBodyStatus(device.getStatus());
        // cmd == (byte) 0xAC compares -84 with -84, so air conditioners use toBytes and "0xC3"
        // devices use toAtwBytes; the last argument casts back to the original byte.
        BusinessApi.getInstance().transportCmd40(cmd == ((byte) 0xAC) ? body.toBytes() : body.toAtwBytes(), device.getApplianceInfo(), new CommandC0Response() {
            @Override
            public void notifyData(DeviceBean response) {
                // The reply replaces the device status with the flag set to true, then controlling
                // is cleared; on error only controlling is cleared.
                device.setStatus(response, true);
                if (device.getStatus() != null) {
                    L.i("JUNE",device.getStatus().toString());
                }
                MyApplication.getInstance().setControlling(false);

            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage, DeviceBean response) {
                MyApplication.getInstance().setControlling(false);
            }
        }, ((byte) cmd));

    }

    /**
     * 向设备发送查询指令（A1）
     *
     * @param device
     */
    public void sendDehumiQueryCmdToDevice(Device device) {

        // Any type other than "0xAC" yields 0xA1, so for example "0xa1" and "0xC3" both continue
        // while "0xac" returns at once.
        byte cmd = "0xAC".toUpperCase().equals(device.getType().toUpperCase()) ? ((byte) 0xAC) : ((byte) 0xA1);
        if (cmd != ((byte) 0xA1)) {
            return;
        }
        // A plain query body is sent straight to the device by id, not through BusinessApi.
        FactoryDataBody body = FactoryDataBody.queryRequest(cmd);
        RequestUtils.send(device.getDeviceId(), body, new MSmartDataCallback<byte[]>() {
            @Override
            public void onComplete(byte[] result) {
                // While the controlling flag is set, the reply is dropped and the status last set
                // on the device stays.
                if (MyApplication.getInstance().isControlling()) {
                    return;
                }
                // The byte at index 10, masked to 0..255, must equal 0xC8 for the reply to be
                // parsed.
                if (result != null && result.length > 0 && (result[10] & 0xFF) == 0xC8) {
                    // A response body for the same command byte parses the raw bytes into a
                    // DeHumidification.
                    FactoryDataBody body = FactoryDataBody.cmdResponse(cmd, 0);
                    DeHumidification dhm = (DeHumidification) body.toObject(result);
                    if (dhm != null) {
                        // The parsed status is also kept in Content.currdeHumi for other readers,
                        // besides the device.
                        Content.currdeHumi = dhm;
                        device.setStatus(dhm);
                    }
                }
            }

            // Query errors are ignored and do not touch the controlling flag.
            @Override
            public void onError(MSmartErrorMessage message) {

            }
        });
    }

    /**
     * 向设备发送控制指令（A1）
     *
     * @param device
     */
    public void sendDehumiCtlCmdToDevice(Device device) {
        byte cmd = "0xAC".toUpperCase().equals(device.getType().toUpperCase()) ? ((byte) 0xAC) : ((byte) 0xA1);
        if (cmd != ((byte) 0xA1)) {
            return;
        }
        // The request body for 0xA1 is cast to DataBodyDeHumiRequest and filled from the device's
        // current status.
        DataBodyDeHumiRequest body = (DataBodyDeHumiRequest) FactoryDataBody.cmdRequest(cmd);
        body.setDataBodyStatus(device.getStatus());
        RequestUtils.send(device.getDeviceId(), body, new MSmartDataCallback<byte[]>() {
            @Override
            public void onComplete(byte[] result) {
                // The reply is parsed with the same index-10 check as the query, but without the
                // controlling check.
                if (result != null && result.length > 0 && (result[10] & 0xFF) == 0xC8) {
                    FactoryDataBody body = FactoryDataBody.cmdResponse(cmd, 0);
                    DeHumidification dhm = (DeHumidification) body.toObject(result);
                    if (dhm != null) {
                        Content.currdeHumi = dhm;
                        device.setStatus(dhm);
                    }
                }
                // Controlling is cleared after every completion, even when the reply fails the
                // check or parses to null.
                MyApplication.getInstance().setControlling(false);
            }

            @Override
            public void onError(MSmartErrorMessage message) {
                MyApplication.getInstance().setControlling(false);

            }
        });
    }

    /**
     * 向服务端请求 DM 信息
     *
     * @param device
     */
    public void requestDMBeanData(final Device device, final SLKCallBack callBack) {
        // Post body is built by concatenation with the id unquoted: id 123 gives
        // {"applianceId":123}.
        String url = "/appliance/getDmParameter";
        String postBody = "{\"applianceId\":" + device.getDeviceId() + "}";
        RequestUtils.request(url, postBody, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {

                // Only a reply holding "data" is parsed: the data string is read as a ResultModel,
                // and its result string is parsed again as a DMBean.
                if (result.containsKey("data")) {
                    String resData = result.getString("data");
                    ResultModel resultModel = JSON.parseObject(resData, ResultModel.class);
                    String json = resultModel.getResult();
                    if (StringUtils.isNotEmpty(json)) {
                        L.i("JUNE", "response json=" + json);
                        device.setDMBean(JSON.parseObject(json, DMBean.class));
                        if (device.getDMBean() != null) {
                            // The parsed bean is stamped with the device id.
                            device.getDMBean().setApplianceId(device.getDeviceId());
                        }
                        L.i("JUNE", "Bean=" + device.getDMBean().toString());
                    }
                }
                // The callback runs whether or not anything was parsed, and also on error.
                if (callBack != null) {
                    callBack.onSlkDone();
                }
            }


            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                if (callBack != null) {
                    callBack.onSlkDone();
                }
            }
        });
    }

    /**
     * 更新 DM 信息到服务端
     *
     * @param device
     */
    public void updateDmDataToServer(final Device device, final SLKCallBack callBack) {

        // With no device or no DMBean there is no request and the callback is never called.
        if (device == null || device.getDMBean() == null) {
            return;
        }
        String url = "/appliance/setDmParameter";
        // The DMBean object itself is the request body; the reply content is not read.
        RequestUtils.request(url, device.getDMBean(), new MSmartDataCallback<Bundle>() {

            @Override
            public void onComplete(Bundle result) {
                if (callBack != null) {
                    callBack.onSlkDone();
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                if (callBack != null) {
                    callBack.onSlkDone();
                }
            }
        });
    }

    /**
     * 向服务端请求 DMWaterLevel 信息
     *
     * @param device
     */
    public void requestDMWaterLevel(final Device device, final SLKCallBack callBack) {
        // Same request, parse and stamp steps as the DM request, but the result is stored as the
        // device's DMWaterLevel.
        String url = "/appliance/computeDmWaterLevel";
        String postBody = "{\"applianceId\":" + device.getDeviceId() + "}";
        RequestUtils.request(url, postBody, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {

                if (result.containsKey("data")) {
                    String resData = result.getString("data");
                    ResultModel resultModel = JSON.parseObject(resData, ResultModel.class);
                    String json = resultModel.getResult();
                    if (StringUtils.isNotEmpty(json)) {
                        L.i("JUNE", "response json=" + json);
                        device.setDMWaterLevel(JSON.parseObject(json, DMWaterLevel.class));
                        if (device.getDMWaterLevel() != null) {
                            device.getDMWaterLevel().setApplianceId(device.getDeviceId());
                        }
                        L.i("JUNE", "Bean=" + device.getDMWaterLevel().toString());
                    }
                }
                // The callback runs after a reply with or without "data", and after an error.
                if (callBack != null) {
                    callBack.onSlkDone();
                }
            }


            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                if (callBack != null) {
                    callBack.onSlkDone();
                }
            }
        });
    }

    /**
     * 请求 Express 数据
     *
     * @param device
     */
    public void requestExpressData(final Device device, final SLKCallBack callBack) {
        // Only air conditioners request Express data; for other types there is no request and the
        // callback is not called.
        if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())) {
            String url = "/expressRun/get";
            String postBody = "{\"applianceId\":" + device.getDeviceId() + "}";
            RequestUtils.request(url, postBody, new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle result) {

                    if (result.containsKey("data")) {
                        String resData = result.getString("data");
                        ResultModel resultModel = JSON.parseObject(resData, ResultModel.class);
                        String json = resultModel.getResult();
                        if (StringUtils.isNotEmpty(json)) {
                            L.i("JUNE", "response json=" + json);
                            device.setExpress(JSON.parseObject(json, Express.class));
                            if (device.getExpress() != null) {
                                device.getExpress().setApplianceId(device.getDeviceId());
                                // toTemperature gets true only when the status is a DeviceStatus
                                // with tempUnit 1; a null or other status gives false.
                                device.getExpress().toTemperature(device.getStatus() != null
                                        && device.getStatus() instanceof DeviceStatus
                                        && ((DeviceStatus) device.getStatus()).tempUnit == 1);
                            }


                        }
                    }
                    if (callBack != null) {
                        callBack.onSlkDone();
                    }
                }


                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    if (callBack != null) {
                        callBack.onSlkDone();
                    }
                }
            });
        }
    }

    /**
     * 请求固件版本
     *
     * @param device
     */
    public void requestFirmwareVersion(final Device device, final SLKCallBack callBack) {
        // Without logged-in user info no request is made and the callback is not called.
        if (Content.userInfo != null) {
            String url = "/ota/queryOtaStaus";
            // The user id is added unquoted after the appliance id, e.g.
            // {"applianceId":123,"userId":45}.
            String postBody = "{\"applianceId\":" + device.getDeviceId() + ",\"userId\":" + Content.userInfo.getId() + "}";
            RequestUtils.request(url, postBody, new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle result) {
                    if (result.containsKey("data")) {
                        String resData = result.getString("data");

                        ResultModel resultModel = JSON.parseObject(resData, ResultModel.class);
                        String json = resultModel.getResult();
                        if (StringUtils.isNotEmpty(json)) {
                            Log.i("JUNE", "response json=" + json);
                            // The parsed Firmware is stored even if parsing yields null, replacing
                            // any earlier value.
                            Firmware f = JSON.parseObject(json, Firmware.class);
                            device.setFirmware(f);
                        }
                    }
                    // The callback runs after any reply and also on error.
                    if (callBack != null) {
                        callBack.onSlkDone();
                    }

                }


                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    if (callBack != null) {
                        callBack.onSlkDone();
                    }
                }
            });
        }
    }

}
