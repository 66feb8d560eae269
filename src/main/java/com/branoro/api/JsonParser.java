/*
 * Builds the JSON request bodies for an appliance cloud service and turns its JSON replies into
 * model objects, mostly MessageInfo wrappers that carry an error code, a message and a payload in
 * beanInfo. Callers get the single shared JsonParser from getInstance, call a ...Request method to
 * get a body string, and pass the reply text to the matching ...Response method. Every parse
 * catches its exceptions and prints the stack trace, so a bad reply gives back a partly filled or
 * default object rather than throwing. Some request builders catch only JSONException, so an id
 * string that is not a number throws NumberFormatException to the caller. The only mutable state
 * is SleepingMode: getSleepCurveStatusRequest stores the mode and UpdateSleepCurveRequest sends it
 * later. Appointment times and weekdays pass through IDateZoomTransformer and DateUtil to move
 * between local and UTC values.
 */
package com.branoro.api;

import android.util.Log;

import com.google.gson.Gson;
import com.branoro.api.handler.IDateZoomTransformer;
import com.branoro.api.model.AcCheckItemDetails;
import com.branoro.api.model.AppInfo;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.api.model.Elec;
import com.branoro.api.model.GroupInfo;
import com.branoro.api.model.MessageInfo;
import com.branoro.api.model.QueryElecCell;
import com.branoro.api.model.VersionInfo;
import com.branoro.bean.BaseMessage;
import com.branoro.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from SleepingMode, no field below is reassigned after construction, so every other field
 * acts as a constant written into request bodies or used as a reply key.
 */
public class JsonParser {

    /**
     * Stays null until the first getInstance call and is then shared by every later caller.
     */
    private static JsonParser instance;

    private int PC = 0;
    /**
     * ANDROID is the value that checkUpdate and getAppInfo send as clientType.
     */
    private int ANDROID = 1;
    private int IOS = 2;
    /**
     * GetApplianceInfoResponse compares this against the reply's errCode as the string "0".
     */
    private int OKCode = 0;

    /**
     * Reply keys read by IsSuccess; most other parsers write these key names out literally.
     */
    private String CODE = "errCode";
    private String MSG = "errMsg";

    /**
     * appId goes only into the update-check bodies, while src and format go into the bodies that
     * carry a sessionId.
     */
    private int appId = 1005;
    private int src = 5;
    private int format = 2;

    /**
     * Holds the mode from the last getSleepCurveStatusRequest call, or 2 if that method has not
     * been called yet; UpdateSleepCurveRequest sends it as "mode".
     */
    private int SleepingMode = 2;

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private JsonParser() {
    }

    /**
     * The instance is created lazily on the first call; later calls return that same object.
     */
    public static JsonParser getInstance() {
        if (instance == null)
            instance = new JsonParser();

        return instance;
    }

    /**
     * Returns {"phone_number":...,"password":...}; with org.json a null argument removes the key,
     * so a null phone or password gives a body without that field.
     */
    public String TestPostRequest(String phone, String pass) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("phone_number", phone);
            jObj.put("password", pass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }

    /**
     * Returns the integer "code" from the reply, or -1 when the text is not JSON or has no integer
     * "code".
     */
    public int TestPostResponse(String json) {
        int code = -1;
        try {
            JSONObject jObj = new JSONObject(json);

            code = jObj.getInt("code");
            if (code == 0) {
                code = 0;
            }

        } catch (JSONException je) {
            je.printStackTrace();
        }
        return code;
    }


    /**
     * Reads errCode as a string and parses it, so {"errCode":"3","errMsg":"bad"} and
     * {"errCode":3,...} both give code 3 with message "bad", because org.json getString turns
     * numbers into text.
     */
    public BaseMessage IsSuccess(String json) {
        BaseMessage obj = new BaseMessage();

        try {
            JSONObject jObj = new JSONObject(json);

            try {
                // A non-numeric errCode throws NumberFormatException here, which the outer catch
                // takes, so no message is set at all.
                obj.setCode(Integer.valueOf(jObj.getString(CODE)));
            } catch (JSONException je) {
                je.printStackTrace();

            }

            // If errCode was missing, the code keeps whatever value BaseMessage already had, and
            // that value picks the branch.
            if (obj.getCode() != 0) {
                try {
                    obj.setMessage(jObj.getString(MSG));
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            } else {
                obj.setMessage("success!");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Uses the common session envelope (src, sessionId, format, stamp) plus homegroupId; stamp is
     * taken when the body is built, so build it just before sending.
     */
    public String deleteHome(String sessionId, String homeGroupId) {

        JSONObject jObj = new JSONObject();

        try {
            jObj.put("src", src);
            jObj.put("sessionId", sessionId);
            jObj.put("format", format);
            jObj.put("stamp", DateUtil.getTimeStamp());
            jObj.put("homegroupId", homeGroupId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jObj.toString();

    }


    /**
     * Same body shape as deleteHome, with the same envelope and the homegroupId key.
     */
    public String getApplianceListRequest(String sessionId, String homeGroupId) {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("src", src);
            jObj.put("sessionId", sessionId);
            jObj.put("format", format);
            jObj.put("stamp", DateUtil.getTimeStamp());
            jObj.put("homegroupId", homeGroupId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jObj.toString();
    }

    /**
     * Reads result.list and maps each entry to an ApplianceInfo; entries are added in reply order.
     */
    public List<ApplianceInfo> getApplianceListResponse(String json) {

        List<ApplianceInfo> listAI = new ArrayList<ApplianceInfo>();

        try {

            JSONObject jObj = new JSONObject(json);

            JSONArray jArray = jObj.getJSONObject("result")
                    .getJSONArray("list");

            // A missing field throws in the middle of an entry, which ends the loop; the
            // appliances already added are still returned.
            for (int i = 0; i < jArray.length(); i++) {

                ApplianceInfo AI = new ApplianceInfo();

                AI.setApplianceId(jArray.getJSONObject(i).getString("id"));
                AI.setApplianceSN(jArray.getJSONObject(i).getString("sn"));
                // onlineStatus and activeStatus count as true only when their text is exactly "1";
                // "0", "2" or "true" all give false.
                AI.setOnlineStatus(jArray.getJSONObject(i)
                        .getString("onlineStatus").equals("1"));
                AI.setApplianceType(jArray.getJSONObject(i).getString("type"));
                AI.setName(jArray.getJSONObject(i).getString("name"));
                AI.setDes(jArray.getJSONObject(i).getString("des"));
                AI.setActiveStatus(jArray.getJSONObject(i)
                        .getString("activeStatus").equals("1"));

                listAI.add(AI);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return listAI;
    }

    /**
     * Session envelope plus the activation fields, all sent as strings.
     */
    public String activeApplianceRequest(String sessionId,
                                         String applianceSn, String referSn, String homeGroupId,
                                         String applianceName, String applianceType) {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("src", src);
            jObj.put("sessionId", sessionId);
            jObj.put("format", format);
            jObj.put("stamp", DateUtil.getTimeStamp());
            jObj.put("applianceSn", applianceSn);
            jObj.put("referSn", referSn);
            jObj.put("homegroupId", homeGroupId);
            jObj.put("applianceName", applianceName);
            jObj.put("applianceType", applianceType);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jObj.toString();
    }

    /**
     * Returns result.Id (capital I), or "" when the reply cannot be parsed or lacks that key.
     */
    public String activeApplianceResponse(String json) {

        String applianceId = "";
        try {

            JSONObject jObj = new JSONObject(json);
            applianceId = jObj.getJSONObject("result").getString("Id");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return applianceId;
    }

    /**
     * The catch is generic, so a non-numeric applianceId is swallowed and the body is sent with
     * the envelope but no applianceId.
     */
    public String deleteApplianceRequest(String sessionId, String applianceId) {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("src", src);
            jObj.put("sessionId", sessionId);
            jObj.put("format", format);
            jObj.put("stamp", DateUtil.getTimeStamp());
            jObj.put("applianceId", Long.parseLong(applianceId));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jObj.toString();
    }

    /**
     * Same envelope with applianceId as a long; if that parse fails, funId and order are also left
     * out because they are added after it.
     */
    public String applianceSendRequest(String sessionId,
                                       String applianceId, String funId, String order) {
        JSONObject jObj = new JSONObject();

        try {

            jObj.put("src", src);
            jObj.put("sessionId", sessionId);
            jObj.put("format", format);
            jObj.put("stamp", DateUtil.getTimeStamp());
            jObj.put("applianceId", Long.parseLong(applianceId));
            jObj.put("funId", funId);
            jObj.put("order", order);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jObj.toString();
    }

    /**
     * Reads the keys "errorCode" and "msg", not errCode/errMsg; if errorCode is missing, msg is
     * skipped too, but the reply is still read.
     */
    public MessageInfo applianceSendResponse(String json) {
        MessageInfo mi = new MessageInfo();
        String reply = "";
        try {

            JSONObject jObj = new JSONObject(json);
            try {
                mi.setErrCode(jObj.getString("errorCode"));
                mi.setMsg(jObj.getString("msg"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // beanInfo is always set: to result.reply when present, otherwise to "".
            reply = jObj.getJSONObject("result").getString("reply");

        } catch (Exception e) {
            e.printStackTrace();
        }

        mi.setBeanInfo(reply);
        return mi;
    }

    /**
     * The body has appId, src, format, stamp and clientType ANDROID only; no session is sent.
     */
    public String checkUpdate(String resolution) {
        JSONObject jObj = new JSONObject();

        try {

            jObj.put("appId", appId);
            jObj.put("src", src);
            jObj.put("format", format);
            jObj.put("stamp", DateUtil.getTimeStamp());
            jObj.put("clientType", ANDROID);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jObj.toString();
    }

    /**
     * Parses result.list into VersionInfo entries; a failure stops the loop and keeps the entries
     * parsed so far.
     */
    public List<VersionInfo> checkUpdateResponse(String json) {
        List<VersionInfo> listVI = new ArrayList<VersionInfo>();

        try {

            JSONObject jObj = new JSONObject(json).getJSONObject("result");

            JSONArray jArray = jObj.getJSONArray("list");

            for (int i = 0; i < jArray.length(); i++) {

                VersionInfo VI = new VersionInfo();

                VI.setVersionCode(jArray.getJSONObject(i).getString("versionCode"));
                VI.setAppType(jArray.getJSONObject(i).getString("appType"));

                listVI.add(VI);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return listVI;
    }

    /**
     * Unlike checkUpdate, this body has no src; appType and versionCode are sent as given.
     */
    public String getAppInfo(String appType, String versionCode) {
        JSONObject jObj = new JSONObject();
        try {

            jObj.put("appId", appId);
            jObj.put("format", format);
            jObj.put("stamp", DateUtil.getTimeStamp());
            jObj.put("clientType", ANDROID);
            jObj.put("appType", appType);
            jObj.put("versionCode", versionCode);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jObj.toString();
    }

    /**
     * Shared by the sleep-curve responses: errMsg is read only after errCode succeeds, so a reply
     * without errCode leaves both unset.
     */
    private MessageInfo DefaultResponse(String json) {
        MessageInfo mi = new MessageInfo();
        try {
            JSONObject jObj = new JSONObject(json);
            mi.setErrCode(jObj.getString("errCode"));
            mi.setMsg(jObj.getString("errMsg"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mi;
    }

    /**
     * Gives {"applianceId":<long>}; the catch is generic, so a non-numeric id gives "{}".
     */
    private String createDefaultString(String applianceId) {
        JSONObject jObj1 = new JSONObject();
        try {
            jObj1.put("applianceId", Long.parseLong(applianceId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObj1.toString();
    }

    /**
     * Only JSONException is caught, so a non-numeric applianceId throws NumberFormatException out
     * of this method.
     */
    public String queryElecRequest(String applianceId, int type, String time) {
        JSONObject jo1 = new JSONObject();
        try {
            jo1.put("applianceId", Long.parseLong(applianceId));
            jo1.put("type", type);
            jo1.put("date", time);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo1.toString();
    }

    /**
     * lastCellIndex sets how many cells the result holds; errCode and errMsg must both be present,
     * otherwise the outer catch returns an empty MessageInfo.
     */
    public MessageInfo queryElecResponse(String json, int lastCellIndex) {
        MessageInfo info = new MessageInfo();
        Elec elec = new Elec();
        try {
            JSONObject jo1 = new JSONObject(json);
            int errCode = jo1.getInt("errCode");
            String errMsg = jo1.getString("errMsg");

            // The cells are built only on errCode 0; on any other code, beanInfo still receives an
            // empty Elec holding the code and message.
            if (errCode == 0) {
                try {
                    JSONObject jo2 = jo1.getJSONObject("result");
                    // If totalValue, totalHour or elecDetails is missing, the inner catch ends
                    // parsing with no cells added, but the code and message are still set below.
                    elec.setTotalValue(jo2.getDouble("totalValue"));
                    elec.setTotalHour(jo2.getDouble("totalHour"));
                    JSONArray elecs = jo2.getJSONArray("elecDetails");

                    int j = 0;

                    // Builds exactly lastCellIndex + 1 cells whatever the server sends. Cell i
                    // carries dateKey i + 1 and reads the key "i + 1" from the next unconsumed
                    // elecDetails entry. For example, with lastCellIndex 2 and entries
                    // [{"1":"3.5"}, {"3":"1.2"}], cell 1 gets 3.5. Cell 2 finds no "2" in the
                    // second entry and gets 0.0. Cell 3 then reads "3" from that same entry and
                    // gets 1.2.
                    for (int i = 0; i <= lastCellIndex; i++) {

                        QueryElecCell cell = new QueryElecCell();

                        cell.setDateKey(i + 1);

                        if (j < elecs.length()) {
                            JSONObject elecDetails = elecs.getJSONObject(j);

                            try {
                                cell.setElecValue(Double
                                        .valueOf(elecDetails.getString(String
                                                .valueOf(i + 1))));
                                // j moves forward only when the entry held the day's key, so one
                                // entry may be checked against several days in turn.
                                j++;
                            } catch (Exception e) {
                                cell.setElecValue(0.0);
                            }
                        } else {
                            // Once every entry has been consumed, the remaining days are padded
                            // with 0.0 so the cell count always equals lastCellIndex + 1.
                            cell.setElecValue(0.0);
                        }
                        elec.getCells().add(cell);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached whenever errCode and errMsg were read, even if the cell parsing above failed
            // part way.
            info.setErrCode(String.valueOf(errCode));
            info.setMsg(errMsg);
            info.setBeanInfo(elec);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Stores mode in SleepingMode before building the body, so a later UpdateSleepCurveRequest
     * sends this mode even if this body failed; a non-numeric id throws NumberFormatException.
     */
    public String getSleepCurveStatusRequest(String applianceId, int mode) {
        SleepingMode = mode;
        JSONObject jo1 = new JSONObject();
        try {
            jo1.put("applianceId", Long.parseLong(applianceId));
            jo1.put("mode", mode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo1.toString();
    }

    /**
     * On errCode 0, each result entry becomes a CurveSleep in array order; beanInfo is set only on
     * success.
     */
    public MessageInfo getSleepCurveStatusResponse(String json) {

        MessageInfo info = new MessageInfo();
        try {
            JSONObject jo1 = new JSONObject(json);
            int errCode = jo1.getInt("errCode");
            String errMsg = jo1.getString("errMsg");
            if (errCode == 0) {
                JSONArray array = jo1.getJSONArray("result");

                CurveSleep[] curvesleep = new CurveSleep[array.length()];

                for (int i = 0; i < array.length(); i++) {

                    CurveSleep cs = new CurveSleep();
                    JSONObject jo2 = array.getJSONObject(i);

                    cs.setCurveStatus(jo2.getString("status"));
                    cs.setCurveType(jo2.getString("type"));
                    // value0 to value7 are required, and one missing key throws to the outer
                    // catch, which leaves beanInfo, errCode and msg all unset.
                    cs.setValue0(jo2.getInt("value0"));
                    cs.setValue1(jo2.getInt("value1"));
                    cs.setValue2(jo2.getInt("value2"));
                    cs.setValue3(jo2.getInt("value3"));
                    cs.setValue4(jo2.getInt("value4"));
                    cs.setValue5(jo2.getInt("value5"));
                    cs.setValue6(jo2.getInt("value6"));
                    cs.setValue7(jo2.getInt("value7"));

                    // value8 and value9 are read only when their key name shows up in the entry's
                    // JSON text, and are 0 otherwise.
                    if (jo2.toString().contains("value8"))
                        cs.setValue8(jo2.getInt("value8"));
                    else
                        cs.setValue8(0);

                    if (jo2.toString().contains("value9"))
                        cs.setValue9(jo2.getInt("value9"));
                    else
                        cs.setValue9(0);

                    curvesleep[i] = cs;
                }
                info.setBeanInfo(curvesleep);
            }
            info.setErrCode(String.valueOf(errCode));
            info.setMsg(errMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    /**
     * Sends the curve's own mode and all ten values; only JSONException is caught, so a
     * non-numeric id throws.
     */
    public String StartSleepCurveRequest(String applianceId, CurveSleep curveSleep) {
        JSONObject jo1 = new JSONObject();
        try {
            jo1.put("applianceId", Long.parseLong(applianceId));

            jo1.put("type", curveSleep.getCurveType());
            jo1.put("mode", curveSleep.getCurveMode());
            jo1.put("value0", curveSleep.getValue0());
            jo1.put("value1", curveSleep.getValue1());
            jo1.put("value2", curveSleep.getValue2());
            jo1.put("value3", curveSleep.getValue3());
            jo1.put("value4", curveSleep.getValue4());
            jo1.put("value5", curveSleep.getValue5());
            jo1.put("value6", curveSleep.getValue6());
            jo1.put("value7", curveSleep.getValue7());
            jo1.put("value8", curveSleep.getValue8());
            jo1.put("value9", curveSleep.getValue9());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo1.toString();
    }

    public MessageInfo StartSleepCurveResponse(String json) {

        return DefaultResponse(json);
    }

    /**
     * A curve type of 0 is replaced with "1" on the caller's CurveSleep object before sending; the
     * body has no mode and only value0 to value7.
     */
    public String RestartSleepCurveRequest(int applianceId, CurveSleep curveSleep) {
        JSONObject jo1 = new JSONObject();
        try {
            jo1.put("applianceId", applianceId);
            if (curveSleep.getCurveType() == 0)
                curveSleep.setCurveType("1");
            jo1.put("type", curveSleep.getCurveType());
            jo1.put("value0", curveSleep.getValue0());
            jo1.put("value1", curveSleep.getValue1());
            jo1.put("value2", curveSleep.getValue2());
            jo1.put("value3", curveSleep.getValue3());
            jo1.put("value4", curveSleep.getValue4());
            jo1.put("value5", curveSleep.getValue5());
            jo1.put("value6", curveSleep.getValue6());
            jo1.put("value7", curveSleep.getValue7());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo1.toString();
    }

    public MessageInfo RestartSleepCurveResponse(String json) {

        return DefaultResponse(json);
    }

    /**
     * Generic catch: a non-numeric id gives "{}".
     */
    public String CloseSleepCurveRequest(String applianceId) {
        JSONObject jo1 = new JSONObject();
        try {
            jo1.put("applianceId", Long.parseLong(applianceId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo1.toString();
    }

    public MessageInfo CloseSleepCurveResponse(String json) {
        return DefaultResponse(json);
    }

    /**
     * The mode comes from SleepingMode and not from curveSleep, so call getSleepCurveStatusRequest
     * first to send the mode that was queried; isStart is always true.
     */
    public String UpdateSleepCurveRequest(String applianceId, CurveSleep curveSleep) {
        JSONObject jo1 = new JSONObject();
        try {
            jo1.put("applianceId", Long.parseLong(applianceId));
            jo1.put("type", curveSleep.getCurveType());
            jo1.put("mode", SleepingMode);
            jo1.put("value0", curveSleep.getValue0());
            jo1.put("value1", curveSleep.getValue1());
            jo1.put("value2", curveSleep.getValue2());
            jo1.put("value3", curveSleep.getValue3());
            jo1.put("value4", curveSleep.getValue4());
            jo1.put("value5", curveSleep.getValue5());
            jo1.put("value6", curveSleep.getValue6());
            jo1.put("value7", curveSleep.getValue7());
            jo1.put("value8", curveSleep.getValue8());
            jo1.put("value9", curveSleep.getValue9());
            jo1.put("isStart", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo1.toString();
    }

    public MessageInfo UpdateSleepCurveResponse(String json) {
        return DefaultResponse(json);
    }

    /**
     * Same {"applianceId":<long>} body as createDefaultString.
     */
    public String StartACCheckRequest(String applianceId) {
        return createDefaultString(applianceId);
    }

    public String AcCheckDetailsRequest(String applianceId) {
        return createDefaultString(applianceId);
    }

    /**
     * errCode is compared as text with "0"; on success each result item needs all five fields, and
     * one missing field makes the outer catch drop the array, code and message.
     */
    public MessageInfo AcCheckDetailsResponse(String json) {
        MessageInfo info = new MessageInfo();
        try {
            JSONObject jo1 = new JSONObject(json);
            String errCode = jo1.getString("errCode");
            String errMsg = jo1.getString("errMsg");

            if (errCode.equals("0")) {
                JSONArray items = jo1.getJSONArray("result");
                AcCheckItemDetails[] itemList = new AcCheckItemDetails[items
                        .length()];
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    AcCheckItemDetails details = new AcCheckItemDetails();
                    details.setParameterName(item.getString("parameterName"));
                    details.setRealValue(item.getInt("realValue"));
                    details.setMinValue(item.getInt("minValue"));
                    details.setMaxValue(item.getInt("maxValue"));
                    details.setStatus(item.getInt("status"));
                    itemList[i] = details;
                }
                info.setBeanInfo(itemList);
            }

            info.setErrCode(errCode);
            info.setMsg(errMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * applianceId and type are sent as numbers without conversion.
     */
    public String GetApplianceInfoRequest(long applianceId, int type) {
        JSONObject jo1 = new JSONObject();
        try {
            jo1.put("applianceId", applianceId);
            jo1.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo1.toString();
    }

    /**
     * On success, beanInfo is an ApplianceInfo holding the name and the serial number cut down to
     * characters 6 to 27.
     */
    public MessageInfo GetApplianceInfoResponse(String json) {
        MessageInfo info = new MessageInfo();
        try {
            JSONObject jo1 = new JSONObject(json);
            String errCode = jo1.getString("errCode");
            String errMsg = jo1.getString("errMsg");

            if (errCode.equals(String.valueOf(OKCode))) {
                JSONObject jo2 = jo1.getJSONObject("result");
                ApplianceInfo applianceInfo = new ApplianceInfo();
                applianceInfo.setName(jo2.getString("applianceName"));
                // substring(6, 28) keeps 22 characters; a serial shorter than 28 characters
                // throws, and the outer catch then leaves beanInfo, errCode and msg unset.
                applianceInfo.setApplianceSN(jo2.getString("applianceSN")
                        .substring(6, 28));
                info.setBeanInfo(applianceInfo);
            }

            info.setErrCode(errCode);
            info.setMsg(errMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Both fields stay null when the reply lacks them or is not JSON; used by the start, close and
     * update appointment responses.
     */
    public MessageInfo getErrCodeInfo(String response) {
        MessageInfo info = new MessageInfo();
        String errCode = null;
        String errMsg = null;
        try {
            JSONObject jo = new JSONObject(response);
            errCode = jo.getString("errCode");
            errMsg = jo.getString("errMsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        info.setErrCode(errCode);
        info.setMsg(errMsg);
        return info;
    }

    /**
     * switcher true becomes 2 and false becomes 1, status is always 2, and the time is converted
     * to UTC before it is sent.
     */
    public String addApplianceAppointRequest(DeviceAppoint da, IDateZoomTransformer dateZoomTransformer) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("applianceId", Long.parseLong(da.getApplianceId()));
            jobj.put("switcher", da.isSwitcher() ? 2 : 1);
            jobj.put("time", dateZoomTransformer.toUTC(da.getTime()));
            jobj.put("status", 2);
            JSONArray jArray = new JSONArray();
            String weekStr = da.getWeek();
            // An empty week means a one-off appointment: repeat is set false on the caller's
            // object and the one element is the weekday of the time, as a string.
            if (weekStr.isEmpty()) {
                da.setRepeat(false);
                jArray.put("" + DateUtil.getWeekType(da.getTime()));
            } else {
                da.setRepeat(true);
                // Each character must be a digit; for week "31", days 3 and 1 are each moved to
                // UTC for this time, then sorted and sent as numbers.
                int[] weekCharries = new int[weekStr.length()];
                for (int i = 0; i < weekStr.length(); i++) {
                    String dayOfWeek = String.valueOf(weekStr.charAt(i));
                    weekCharries[i] = DateUtil.toUTCWeekType(da.getTime(),
                            Integer.valueOf(dayOfWeek));
                }
                Arrays.sort(weekCharries);
                for (int i = 0; i < weekCharries.length; i++) {
                    jArray.put(weekCharries[i]);
                }
            }
            // Written after the branch above, because that branch sets da's repeat flag; 2 means
            // repeating and 1 means once.
            jobj.put("repeat", da.isRepeat() ? 2 : 1);
            jobj.put("week", jArray);
            jobj.put("isStart", da.isStart());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("JUNE", jobj.toString());
        return jobj.toString();
    }

    /**
     * beanInfo gets result.applianceAppointId; errCode and errMsg are read in their own try, so a
     * reply with only a result still gives the id.
     */
    public MessageInfo addApplianceAppointResponse(String json) {
        MessageInfo messageInfo = new MessageInfo();
        String errCode = null;
        String errMsg = null;
        String applianceId = null;

        try {
            JSONObject object = new JSONObject(json);
            try {
                errCode = object.getString("errCode");
                errMsg = object.getString("errMsg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject resultObj = object.getJSONObject("result");
            applianceId = resultObj.getString("applianceAppointId");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        messageInfo.setErrCode(errCode);
        messageInfo.setMsg(errMsg);
        messageInfo.setBeanInfo(applianceId);

        return messageInfo;
    }

    /**
     * Only JSONException is caught, so a non-numeric appointId throws NumberFormatException.
     */
    public String startApplianceAppointRequest(String appointId) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("applianceAppointId", Long.parseLong(appointId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

    public MessageInfo startApplianceAppointResponse(String json) {
        return getErrCodeInfo(json);
    }

    public String closeApplianceAppointRequest(String appointId) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("applianceAppointId", Long.parseLong(appointId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();

    }

    public MessageInfo closeApplianceAppointResponse(String json) {
        return getErrCodeInfo(json);
    }

    /**
     * The id is parsed outside the try, so a non-numeric id throws to the caller.
     */
    public String getApplianceAppointDetailRequest(String applianceId) {

        JSONObject jobj = new JSONObject();
        long _applianceId = Long.parseLong(applianceId);
        try {
            jobj.put("applianceId", _applianceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();

    }

    /**
     * Reads errCode and errMsg first; if either is missing, no entries are read and beanInfo is an
     * empty list.
     */
    public MessageInfo getApplianceAppointDetailResponse(String json,
                                                         IDateZoomTransformer dateZoomTransformer) {
        List<DeviceAppoint> daList = new ArrayList<DeviceAppoint>();
        MessageInfo info = new MessageInfo();

        try {
            JSONObject object = new JSONObject(json);
            info.setErrCode(object.getString("errCode"));
            info.setMsg(object.getString("errMsg"));

            JSONArray jArray = object.getJSONArray("result");
            for (int i = 0; i < jArray.length(); i++) {
                Log.i("JUNE", "getApplianceAppointDetailResponse result="
                        + jArray);
                DeviceAppoint da = new DeviceAppoint();
                da.setApplianceAppointId(String.valueOf(jArray.getJSONObject(i)
                        .getInt("id")));
                // repeat, status and switcher are true only for the value 2, matching how the add
                // request encodes them.
                da.setRepeat(jArray.getJSONObject(i).getInt("repeat") == 2);
                da.setStatus(jArray.getJSONObject(i).getInt("status") == 2);
                da.setSwitcher(jArray.getJSONObject(i).getInt("switcher") == 2);
                // The time is converted to local first, because toLocalWeek below uses the local
                // time to map each UTC weekday.
                da.setTime(dateZoomTransformer.toLocal(jArray.getJSONObject(i)
                        .getString("time")));
                JSONArray weekStrArray = jArray.getJSONObject(i).getJSONArray(
                        "week");
                StringBuilder sb = new StringBuilder();
                // Week digits are joined only for repeating entries, so a one-off appointment
                // always ends up with week "".
                if (da.isRepeat()) {
                    for (int j = 0; j < weekStrArray.length(); j++) {
                        sb.append(weekStrArray.get(j));
                    }
                }

                da.setWeek(toLocalWeek(da.getTime(), sb.toString()));

                // A bad entry throws out of the loop; the entries already added are still returned
                // in beanInfo.
                daList.add(da);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        info.setBeanInfo(daList);
        return info;
    }

    /**
     * Turns a flag array into a digit string, e.g. {true,false,true} gives "101".
     */
    private String getWeekData(boolean[] weekArra) {

        StringBuffer sb = new StringBuffer();
        sb.toString();
        for (int i = 0; i < weekArra.length; i++) {
            if (weekArra[i])
                sb.append("1");
            else
                sb.append("0");
        }
        return sb.toString();

    }

    /**
     * Delegates to getDeviceYuYueJsonUpdate, which builds the whole update body.
     */
    public String updateApplianceAppointRequest(DeviceAppoint da, IDateZoomTransformer dateZoomTransformer) {
        return getDeviceYuYueJsonUpdate(da, dateZoomTransformer);
    }

    /**
     * Same week handling as addApplianceAppointRequest, but the body holds applianceAppointId as
     * an int instead of applianceId, and has no switcher or status.
     */
    public String getDeviceYuYueJsonUpdate(DeviceAppoint da, IDateZoomTransformer dateZoomTransformer) {
        JSONObject jobj = new JSONObject();
        try {
            // Integer.valueOf throws NumberFormatException for ids that are not numbers or do not
            // fit in an int, and that error reaches the caller.
            jobj.put("applianceAppointId", Integer.valueOf(da.getApplianceAppointId()));
            jobj.put("time", dateZoomTransformer.toUTC(da.getTime()));
            JSONArray jArray = new JSONArray();
            String weekStr = da.getWeek();
            Log.d("ApplianceStatus", "  weekStr = " + weekStr);
            da.setRepeat(true);
            // The empty check decides the repeat flag; the setRepeat(true) above it is always
            // overridden by one of the branches.
            if (weekStr.isEmpty()) {
                da.setRepeat(false);
                jArray.put("" + DateUtil.getWeekType(da.getTime()));
            } else {
                da.setRepeat(true);
                int[] weekCharries = new int[weekStr.length()];
                for (int i = 0; i < weekStr.length(); i++) {
                    String dayOfWeek = String.valueOf(weekStr.charAt(i));
                    weekCharries[i] = DateUtil.toUTCWeekType(da.getTime(),
                            Integer.valueOf(dayOfWeek));
                }
                Arrays.sort(weekCharries);
                for (int i = 0; i < weekCharries.length; i++) {
                    jArray.put(weekCharries[i]);
                }
            }
            jobj.put("repeat", da.isRepeat() ? 2 : 1);
            jobj.put("week", jArray);
            jobj.put("isStart", da.isStart());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("JUNE", jobj.toString());
        return jobj.toString();

    }

    public MessageInfo updateApplianceAppointResponse(String json) {
        return getErrCodeInfo(json);
    }

    public String getApplianceAppointListRequest(int userId) {
        return createJsonString(userId);
    }

    /**
     * userId is sent as a number here, while getGroupInfoBody sends it as a string.
     */
    public String createJsonString(int userId) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

    /**
     * Body for querying the T1 schedule, with the id as a number.
     */
    public String queryT1Schedule(long applianceId) {

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("applianceId", applianceId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

    /**
     * Unlike appointments, week digits are not moved to UTC; "135" is sent as ["1","3","5"], and
     * repeat gets status as passed.
     */
    public String addT1Schedule(String applianceId, String time,
                                String week, int status, IDateZoomTransformer dateZoomTransformer) {

        JSONObject jobj = new JSONObject();
        // Parsed outside the try, so a non-numeric id throws NumberFormatException to the caller.
        long _applianceId = Long.parseLong(applianceId);
        try {
            jobj.put("applianceId", _applianceId);
            jobj.put("time", dateZoomTransformer.toUTC(time));
            jobj.put("repeat", status);
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < week.length(); i++) {
                jArray.put("" + week.charAt(i));
            }
            jobj.put("week", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

    /**
     * Same body as addT1Schedule, but it takes the id already as a long.
     */
    public String updateT1Schedule(long applianceId, String time, String week, int status, IDateZoomTransformer dateZoomTransformer) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("applianceId", applianceId);
            jobj.put("time", dateZoomTransformer.toUTC(time));
            jobj.put("repeat", status);
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < week.length(); i++) {
                jArray.put("" + week.charAt(i));
            }
            jobj.put("week", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

    /**
     * Returns result.returnData, or "" when the reply cannot be parsed.
     */
    public String decodeReturnData(String json) {

        String str = "";
        try {
            JSONObject oj = new JSONObject(json);
            str = oj.getJSONObject("result").getString("returnData");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * beanInfo is true only when result.week has at least one element; if the parse fails before
     * that, the result is errCode "0", an empty message and false.
     */
    public MessageInfo queryT1(String json) {
        MessageInfo info = new MessageInfo();
        String errMsg = "";
        int errCode = 0;
        boolean t1add_booted = false;
        try {
            JSONObject object = new JSONObject(json);

            errCode = object.getInt("errCode");

            errMsg = object.getString("errMsg");

            JSONObject jo2 = object.getJSONObject("result");
            if (jo2.getJSONArray("week").length() > 0)
                t1add_booted = true;
            else
                t1add_booted = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        info.setBeanInfo(t1add_booted);
        info.setErrCode(String.valueOf(errCode));
        info.setMsg(errMsg);
        return info;
    }

    /**
     * Uses the key "errorCode"; the message is read only for non-zero codes, and errMsg falls back
     * to msg.
     */
    public MessageInfo App_updateResponse(String json) {
        MessageInfo info = new MessageInfo();
        String errMsg = "";
        int errorCode = 0;
        AppInfo appInfo = new AppInfo();

        try {
            JSONObject object = new JSONObject(json);
            errorCode = object.getInt("errorCode");
            if (errorCode != 0) {
                try {
                    errMsg = object.getString("errMsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                    errMsg = object.getString("msg");
                }
            }

            // The result is read whatever the code is, and all seven fields, appType included,
            // must exist; one missing field leaves appInfo empty.
            JSONObject jo2 = object.getJSONObject("result");
            String versionCode = jo2.getString("versionCode");
            String appType = jo2.getString("appType");
            String versionName = jo2.getString("versionName");
            String des = jo2.getString("des");
            String packageSize = jo2.getString("packageSize");
            String uploadTime = jo2.getString("uploadTime");
            String url = jo2.getString("url");

            appInfo.setVersionCode(versionCode);
            appInfo.setVersionName(versionName);
            appInfo.setUpdateTime(uploadTime);
            appInfo.setDes(des);
            appInfo.setDownloadURL(url);
            appInfo.setSize(packageSize);

        } catch (Exception e) {
            e.printStackTrace();
        }

        info.setBeanInfo(appInfo);
        info.setErrCode(String.valueOf(errorCode));
        info.setMsg(errMsg);
        return info;
    }

    /**
     * Same envelope handling as App_updateResponse, with the update list parsed like
     * checkUpdateResponse.
     */
    public MessageInfo Checkforupdate(String json) {
        MessageInfo info = new MessageInfo();
        String errMsg = "";
        int errorCode = 0;
        List<VersionInfo> listVI = new ArrayList<VersionInfo>();

        try {
            JSONObject object = new JSONObject(json);
            errorCode = object.getInt("errorCode");
            if (errorCode != 0) {
                try {
                    errMsg = object.getString("errMsg");
                } catch (JSONException e) {
                    errMsg = object.getString("msg");
                    e.printStackTrace();
                }
            }
            JSONObject resultObj = object.getJSONObject("result");
            JSONArray jArray = resultObj.getJSONArray("list");
            for (int i = 0; i < jArray.length(); i++) {

                VersionInfo VI = new VersionInfo();

                VI.setAppType(jArray.getJSONObject(i).getString("appType"));
                VI.setVersionCode(jArray.getJSONObject(i).getString(
                        "versionCode"));

                listVI.add(VI);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        info.setBeanInfo(listVI);
        info.setErrCode(String.valueOf(errorCode));
        info.setMsg(errMsg);
        return info;
    }

    /**
     * Keeps errorCode as text; "0" puts result.profilePicUrl in beanInfo, and any other code fills
     * the message from errMsg or, failing that, msg.
     */
    public MessageInfo getProfileURL(String json) {
        MessageInfo info = new MessageInfo();
        String errMsg = "";
        String errCode = "0";

        try {
            JSONObject object = new JSONObject(json);
            errCode = object.getString("errorCode");
            if (errCode.equals("0")) {
                JSONObject jo2 = object.getJSONObject("result");
                String profileUrlStr = jo2.getString("profilePicUrl");
                info.setBeanInfo(profileUrlStr);

            } else {
                try {
                    errMsg = object.getString("errMsg");
                } catch (JSONException e) {
                    errMsg = object.getString("msg");
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setErrCode(errCode);
        info.setMsg(errMsg);
        return info;
    }

    /**
     * Maps UTC weekday digits to local ones for the given local time; empty or null input returns
     * "".
     */
    private String toLocalWeek(String time, String utcWeekDays) {
        if (utcWeekDays == null || utcWeekDays.length() == 0)
            return "";
        Log.i("JUNE", "weeks=" + utcWeekDays);
        // The array is sized by the input length, so a repeated digit such as "11" leaves a 0
        // slot, which sorts first and gives "0" plus the converted day.
        int[] weeks = new int[utcWeekDays.length()];
        int k = 0;
        // Only the digits 1 to 7 are checked, each once, so the output comes out sorted whatever
        // the input order.
        for (int i = 1; i < 8; i++) {

            if (utcWeekDays.contains("" + i)) {

                weeks[k] = DateUtil.toLocalWeekType(time,
                        Integer.valueOf(i + ""));// 将UTC星期转Local对应的星期
                k++;
            }
        }
        Arrays.sort(weeks);
        StringBuilder sb = new StringBuilder();
        sb.append("");
        for (int i = 0; i < weeks.length; i++) {
            sb.append(weeks[i] + "");
        }

        Log.i("JUNE", "to Local week" + sb.toString());
        return sb.toString();
    }

    /**
     * userId is sent as a string.
     */
    public String getGroupInfoBody(String userid) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Gson turns groupInfo into JSON and userId is added to it; if that text is not a JSON object
     * (for example "null" for a null group), this returns "".
     */
    public String addGroupBody(String userId, GroupInfo groupInfo) {

        Gson gson = new Gson();
        String jsonApplianceIds = gson.toJson(groupInfo);
        JSONObject json = null;
        try {
            json = new JSONObject(jsonApplianceIds);
            json.put("userId", userId);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }

    /**
     * Plain Gson output with no userId, unlike addGroupBody.
     */
    public String updateGroupBody(GroupInfo groupInfo) {
        Gson gson = new Gson();
        return gson.toJson(groupInfo);
    }

    /**
     * groupId is sent as a string.
     */
    public String deleteGroupBody(String groupId) {
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
