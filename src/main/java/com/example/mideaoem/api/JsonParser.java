/*
 * Builds the JSON request bodies and parses the JSON replies for a remote server API covering
 * accounts, homes, appliances, power use, sleep curves, diagnostics, appointments and app updates.
 * Request builders put fixed client fields (appId, src, format and a DateUtil timestamp) together
 * with the call arguments into a JSONObject and return its text. Response parsers turn the server
 * text into model objects, or into a MessageInfo that carries an error code, a message and a
 * payload. Most methods catch parse errors, print the stack trace and return whatever they built
 * so far, so callers get defaults or partial objects instead of exceptions. One instance is shared
 * through getInstance, and the mode stored by getSleepCurveStatusRequest is later sent by
 * UpdateSleepCurveRequest, so the order of those two calls matters.
 */
package com.example.mideaoem.api;

import android.util.Log;

import com.branoro.api.handler.IDateZoomTransformer;
import com.example.mideaoem.api.handler.SecurityHandle;
import com.branoro.bean.BaseMessage;
import com.example.mideaoem.model.AcCheckItemDetails;
import com.branoro.api.model.AppInfo;
import com.example.mideaoem.model.ApplianceInfo;
import com.example.mideaoem.model.CheckDetails;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.api.model.Elec;
import com.example.mideaoem.model.Family;
import com.example.mideaoem.model.FamilyInfo;
import com.branoro.api.model.MessageInfo;
import com.branoro.api.model.QueryElecCell;
import com.branoro.api.model.User;
import com.branoro.api.model.UserInfo;
import com.branoro.api.model.VersionInfo;
import com.branoro.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * Client type codes; of these, only ANDROID is sent, as clientType or type in request bodies.
     */
    private int PC = 0;
    private int ANDROID = 1;
    private int IOS = 2;
    /**
     * Success value for the error code; StartACCheckResponse and GetApplianceInfoResponse compare
     * the reply's code string with "" + OKCode, which is "0".
     */
    private int OKCode = 0;
    /**
     * Key names for the error code and message in one reply shape; several parsers fall back to
     * "errCode" and "errMsg" when these keys are absent.
     */
    private String CODE = "errorCode";
    private String MSG = "msg";
    /**
     * Fixed client fields sent as appId, src and format in account, login and version requests.
     */
    private int appId = 1005;
    private int src = 5;
    private int format = 2;

    /**
     * Lazily created shared instance; the constructor is private, so getInstance is the only way
     * to get one.
     */
    private static JsonParser instance = null;
    /**
     * Mode last passed to getSleepCurveStatusRequest, starting at 2; UpdateSleepCurveRequest sends
     * it as mode, so its value depends on which request ran before.
     */
    private int SleepingMode = 2;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so
     * SleepingMode is shared by everyone who uses the parser.
     */
    public static JsonParser getInstance() {
        if (instance == null) {
            instance = new JsonParser();
        }
        return instance;
    }

    private JsonParser() {
    }

    /**
     * Body holds only phone_number and password, without the appId, format or stamp fields that
     * the other requests add.
     */
    public String TestPostRequest(String phone_number, String password) {
        JSONObject object = new JSONObject();
        try {
            object.put("phone_number", phone_number);
            object.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Here appId is the caller's string, not the appId field, and type is fixed to the ANDROID
     * code 1.
     */
    public String getUpdateVersionInfo(String appId, String packageId, int versionCode) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", ANDROID);
            object.put("appId", appId);
            object.put("package", packageId);
            object.put("versionCode", versionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Returns the integer "code" field as it is (0 on success, the server value otherwise), or -1
     * when the text is not JSON or has no integer code.
     */
    public int TestPostResponse(String jsonString) {
        int returnInt = 0;
        try {
            JSONObject userJsonObject = new JSONObject(jsonString);
            // Reads the "code" key, not the errorCode key used by IsSuccess.
            int error = userJsonObject.getInt("code");
            if (error != 0) {
                returnInt = error;
            } else {
                returnInt = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            returnInt = -1;
        }
        return returnInt;
    }

    /**
     * Reads the code from "errorCode" and falls back to "errCode"; if neither key exists, the
     * outer catch returns the BaseMessage as it was constructed. A nonzero code takes its message
     * from "msg", or else "errMsg"; a zero code gets the fixed text "success!".
     */
    public BaseMessage IsSuccess(String jsonString) {
        BaseMessage info = new BaseMessage();
        try {
            JSONObject obj = new JSONObject(jsonString);
            try {
                info.setCode(obj.getInt(CODE));
            } catch (JSONException e) {
                // Second reply shape: the short key names are used when errorCode is missing.
                info.setCode(obj.getInt("errCode"));
                e.printStackTrace();
            }
            if (info.getCode() != 0) {
                try {
                    info.setMessage(obj.getString(MSG));
                } catch (JSONException e) {
                    info.setMessage(obj.getString("errMsg"));
                    e.printStackTrace();
                }
            } else {
                info.setMessage("success!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public String CheckEmailAvailableRequest(String email) {
        JSONObject object = new JSONObject();
        try {
            object.put("appId", appId);
            object.put("format", format);
            // Each call takes a fresh stamp, so a body that is kept and sent later still carries
            // the time it was built.
            object.put("stamp", DateUtil.getTimeStamp());
            object.put("email", email);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Parses result.emailStatus, which arrives as a string, into an int; 0 comes back both for a
     * status of "0" and for any missing or unparsable field.
     */
    public int CheckEmailAvailableResponse(String jsonString) {
        int returnInfo = 0;
        try {
            JSONObject object = new JSONObject(jsonString);
            // The status sits inside result, not at the top level of the reply.
            object = object.getJSONObject("result");
            returnInfo = Integer.valueOf(object.getString("emailStatus"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnInfo;
    }


    public String UserRegisterRequest(String mail, String password) {
        JSONObject object = new JSONObject();
        try {
            object.put("appId", appId);
            object.put("format", format);
            object.put("stamp", DateUtil.getTimeStamp());
            object.put("email", mail);
            object.put("password", password);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**************************** 用户登录 *******************************/
    public String getLoginIDRequest(String loginAccount) {
        // Asks for the login id of an account; clientType marks the request as coming from the
        // Android client.
        JSONObject object = new JSONObject();
        try {
            object.put("appId", appId);
            object.put("clientType", ANDROID);
            object.put("format", format);
            object.put("stamp", DateUtil.getTimeStamp());
            object.put("loginAccount", loginAccount);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();

    }

    /**
     * Returns result.loginId, or an empty string when the reply has no result or no loginId, so an
     * empty value signals failure.
     */
    public String getLoginIdResponse(String jsonString) {
        String loginId = "";
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONObject object2 = object.getJSONObject("result");
            loginId = object2.getString("loginId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginId;
    }

    public String userLoginRequest(String loginAccount, String password) {
        // Full login body: adds src and a fixed zh_CN language to the fields of getLoginIDRequest,
        // plus the password as passed in.
        JSONObject object = new JSONObject();
        try {
            object.put("appId", appId);
            object.put("clientType", ANDROID);
            object.put("src", src);
            object.put("format", format);
            object.put("stamp", DateUtil.getTimeStamp());
            object.put("loginAccount", loginAccount);
            object.put("password", password);
            object.put("language", "zh_CN");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return object.toString();

    }

    /**
     * The code is read as a string and converted with Integer.valueOf, so a numeric errorCode and
     * a string one both work. Only code 0 reads result.sessionId, userId, nickname and
     * accessToken; any other code stores msg instead. A missing field stops parsing at that point
     * and leaves the later fields unset.
     */
    public User userLoginResponse(String jsonString) {
        User user = new User();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            user.setCode(Integer.valueOf(jsonObject.getString(CODE)));
            if (user.getCode() == 0) {
                JSONObject jsonResult = jsonObject.getJSONObject("result");
                user.setSessionId(jsonResult.getString("sessionId"));
                user.setUserId(jsonResult.getString("userId"));
                user.setNickname(jsonResult.getString("nickname"));
                user.setAccessToken(jsonResult.getString("accessToken"));
            } else {
                // Error case: only the message is set, and the session fields stay unset.
                user.setMessage(jsonObject.getString(MSG));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }


    /**************************** 用户注销 *******************************/
    public String userLogoutRequest(String sessionId) {
        // Requests that need a session carry src, sessionId, format and stamp instead of appId.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("src", src);
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("format", format);
            jsonObject.put("stamp", DateUtil.getTimeStamp());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }


    /***************************** 获取用户信息 ******************************/
    public String getUserInfoRequest(String sessionId) {
        JSONObject object = new JSONObject();
        try {
            object.put("src", src);
            object.put("sessionId", sessionId);
            object.put("format", format);
            object.put("stamp", DateUtil.getTimeStamp());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Copies nine string fields from result into UserInfo in order; the first missing key ends
     * parsing, so the fields after it keep their UserInfo defaults.
     */
    public UserInfo getUserInfoResponse(String jsonString) {
        UserInfo userInfo = new UserInfo();
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONObject jsonResult = object.getJSONObject("result");
            userInfo.setId(jsonResult.getString("id"));
            userInfo.setNickName(jsonResult.getString("nickname"));
            userInfo.setMobile(jsonResult.getString("mobile"));
            userInfo.setSex(jsonResult.getString("sex"));
            userInfo.setAge(jsonResult.getString("age"));
            userInfo.setAddress(jsonResult.getString("address"));
            userInfo.setPhone(jsonResult.getString("phone"));
            userInfo.setRegisterTime(jsonResult.getString("registerTime"));
            userInfo.setProfilePicUrl(jsonResult.getString("profilePicUrl"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**************************** 修改密码 *******************************/
    public String modifyPassword(String sessionId, String oldPwd, String newPwd) {
        JSONObject object = new JSONObject();
        try {
            object.put("src", src);
            object.put("sessionId", sessionId);
            object.put("format", format);
            object.put("stamp", DateUtil.getTimeStamp());
            object.put("oldPassword", oldPwd);
            object.put("newPassword", newPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**************************** 重置密码 *******************************/
    public String resetPassword(String loginAccount) {
        // Request without a session: the account is named by loginAccount, together with appId.
        JSONObject object = new JSONObject();
        try {
            object.put("appId", appId);
            object.put("src", src);
            object.put("format", format);
            object.put("stamp", DateUtil.getTimeStamp());
            object.put("loginAccount", loginAccount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**************************** 获取home列表*******************************/
    public String getHomeListRequest(String sessionId) {
        JSONObject object = new JSONObject();
        try {
            object.put("src", src);
            object.put("sessionId", sessionId);
            object.put("format", format);
            object.put("stamp", DateUtil.getTimeStamp());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Walks result.list and builds one FamilyInfo per entry, with every field kept as a string. If
     * an entry lacks a key, the exception ends the loop and the list holds only the entries before
     * it; a missing result or list gives an empty list.
     */
    public List<FamilyInfo> getHomeListResponse(String jsonString) {
        List<FamilyInfo> listInfo = new ArrayList<FamilyInfo>();
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONObject jsonResult = object.getJSONObject("result");
            JSONArray jsonArray = jsonResult.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                FamilyInfo info = new FamilyInfo();
                info.setId(jsonArray.getJSONObject(i).getString("id"));
                info.setNumber(jsonArray.getJSONObject(i).getString("number"));
                info.setRoleId(jsonArray.getJSONObject(i).getString("roleId"));
                info.setIsDefault(jsonArray.getJSONObject(i).getString("isDefault"));
                info.setName(jsonArray.getJSONObject(i).getString("name"));
                info.setNickname(jsonArray.getJSONObject(i).getString("nickname"));
                info.setDes(jsonArray.getJSONObject(i).getString("des"));
                info.setAddress(jsonArray.getJSONObject(i).getString("address"));
                info.setCoordinate(jsonArray.getJSONObject(i).getString("coordinate"));
                info.setCreateTime(jsonArray.getJSONObject(i).getString("createTime"));
                listInfo.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listInfo;
    }

    /**************************** createFamily *******************************/
    public String createFamilyRequest(String sessionId, String name, String des,
                                      String address, String coordinate) {
        // A null name, des, address or coordinate leaves that key out of the body, because
        // JSONObject.put with a null value removes the key.
        JSONObject object = new JSONObject();
        try {
            object.put("src", src);
            object.put("sessionId", sessionId);
            object.put("format", format);
            object.put("stamp", DateUtil.getTimeStamp());
            object.put("name", name);
            object.put("des", des);
            object.put("address", address);
            object.put("coordinate", coordinate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Returns a Family holding only the new id and number from result; on any failure the Family
     * comes back empty.
     */
    public Family createFamilyResponse(String jsonString) {
        Family info = new Family();
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONObject jsonResult = object.getJSONObject("result");
            info.setId(jsonResult.getString("id"));
            info.setNumber(jsonResult.getString("number"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    /**************************** deleteFamily *******************************/
    public String deleteHome(String sessionId, String homeId) {
        // The home id is sent under the key homegroupId, the same key getApplianceListRequest
        // uses.
        JSONObject object = new JSONObject();
        try {
            object.put("src", src);
            object.put("sessionId", sessionId);
            object.put("format", format);
            object.put("stamp", DateUtil.getTimeStamp());
            object.put("homegroupId", homeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**************************** 获取家电列表 *******************************/

    public String getApplianceListRequest(String sessionId, String homegroupId) {
        JSONObject object = new JSONObject();
        try {
            object.put("src", src);
            object.put("sessionId", sessionId);
            object.put("format", format);
            object.put("stamp", DateUtil.getTimeStamp());
            object.put("homegroupId", homegroupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();

    }

    /**
     * The sn of each list entry is encrypted and is decrypted with BaseAPI.appKey and the access
     * token the caller passes. Characters 6 through 27 of the decrypted text (22 characters)
     * become the appliance serial. onlineStatus and activeStatus become true only when equal to
     * "1". A failed decryption or substring ends the loop, so only the appliances before that
     * entry are returned.
     */
    public List<ApplianceInfo> getApplianceListResponse(SecurityHandle security, String jsonString, String newAccessToken) {
        List<ApplianceInfo> listInfo = new ArrayList<ApplianceInfo>();
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONObject jsonResult = object.getJSONObject("result");
            JSONArray jsonArray = jsonResult.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                ApplianceInfo info = new ApplianceInfo();
                info.setApplianceId(jsonArray.getJSONObject(i).getString("id"));
                String tempSN = security.Decrypt(jsonArray.getJSONObject(i).getString("sn"), BaseAPI.appKey, newAccessToken);
                // substring(6, 28) needs a decrypted value of at least 28 characters; a
                // 32-character value, for example, keeps indexes 6 to 27, while a shorter one
                // throws StringIndexOutOfBoundsException and ends the whole loop.
                info.setApplianceSN(tempSN.substring(6, 6 + 22));
                info.setOnlineStatus(jsonArray.getJSONObject(i).getString("onlineStatus").equals("1"));
                info.setApplianceType(jsonArray.getJSONObject(i).getString("type"));
                info.setName(jsonArray.getJSONObject(i).getString("name"));
                info.setDes(jsonArray.getJSONObject(i).getString("des"));
                info.setActiveStatus(jsonArray.getJSONObject(i).getString("activeStatus").equals("1"));
                listInfo.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listInfo;
    }

    /**
     * The modelNumber argument is sent under the key referSn, and the serial under applianceSn.
     */
    public String activeApplianceRequest(String sessionId, String sn, String modelNumber, String homegroupId,
                                         String applianceName, String applianceType) {
        JSONObject object = new JSONObject();
        try {
            object.put("src", src);
            object.put("sessionId", sessionId);
            object.put("format", format);
            object.put("stamp", DateUtil.getTimeStamp());
            object.put("applianceSn", sn);
            object.put("referSn", modelNumber);
            object.put("homegroupId", homegroupId);
            object.put("applianceName", applianceName);
            object.put("applianceType", applianceType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Reads result.Id with a capital I; returns an empty string when it is absent or on any error.
     */
    public String activeApplianceResponse(String jsonString) {
        String id = "";
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONObject jsonResult = object.getJSONObject("result");
            id = jsonResult.getString("Id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


    /**************************** 删除设备 *******************************/
    public String deleteApplianceRequest(String sessionId, String applianceId) {
        // applianceId is sent as a JSON number; a string that is not a valid long throws
        // NumberFormatException, which is caught, so the body goes out without applianceId.
        JSONObject object = new JSONObject();
        try {
            object.put("src", src);
            object.put("sessionId", sessionId);
            object.put("format", format);
            object.put("stamp", DateUtil.getTimeStamp());
            object.put("applianceId", Long.parseLong(applianceId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**************************** 控制家电 *******************************/
    public String applianceSendRequest(String sessionId, String applianceId, String funId, String order) {
        // A non-numeric applianceId is swallowed by the catch, and funId and order are then
        // missing too, since they are put after it.
        JSONObject object = new JSONObject();
        try {
            object.put("src", src);
            object.put("sessionId", sessionId);
            object.put("format", format);
            object.put("stamp", DateUtil.getTimeStamp());
            object.put("applianceId", Long.parseLong(applianceId));
            object.put("funId", funId);
            object.put("order", order);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Error code and message are read in their own try, so a reply without them still yields
     * result.reply. reply stays an empty string when result is missing, and whatever it holds is
     * always set as the payload.
     */
    public MessageInfo applianceSendResponse(String jsonString) {
        MessageInfo messageInfo = new MessageInfo();
        String reply = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            try {
                messageInfo.setErrCode(jsonObject.getString("errorCode"));
                messageInfo.setMsg(jsonObject.getString(MSG));
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            // getJSONObject throws when result is missing, which jumps to the outer catch with
            // reply still empty.
            reply = jsonResult.getString("reply");

        } catch (Exception e) {
            e.printStackTrace();
        }
        messageInfo.setBeanInfo(reply);
        return messageInfo;
    }

    /**************************** 查询新版本 *******************************/
    public String checkUpdate(String appId) {
        // Sends the class's appId field together with src, format, stamp and the Android
        // clientType.
        JSONObject object = new JSONObject();
        try {
            object.put("appId", this.appId);
            object.put("src", src);
            object.put("format", format);
            object.put("stamp", DateUtil.getTimeStamp());
            object.put("clientType", ANDROID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();

    }

    /**
     * Collects versionCode and appType of each result.list entry as strings; parsing stops at the
     * first bad entry and keeps the ones before it.
     */
    public List<VersionInfo> checkUpdateResponse(String jsonString) {
        List<VersionInfo> listVerseionInfo = new ArrayList<VersionInfo>();
        try {
            // result must be an object that holds a list array; otherwise the empty list is
            // returned.
            JSONObject object = new JSONObject(jsonString).getJSONObject("result");
            JSONArray jsonArray = object.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                VersionInfo info = new VersionInfo();
                info.setVersionCode(jsonArray.getJSONObject(i).getString("versionCode"));
                info.setAppType(jsonArray.getJSONObject(i).getString("appType"));
                listVerseionInfo.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listVerseionInfo;
    }

    /**************************** 获取新版本信息 *******************************/
    public String getAppInfo(String appType, String versionCode) {
        // Asks for the details of one app type and version code, such as the pairs from
        // checkUpdateResponse.
        JSONObject object = new JSONObject();
        try {
            object.put("appId", this.appId);
            object.put("format", format);
            object.put("stamp", DateUtil.getTimeStamp());
            object.put("clientType", ANDROID);
            object.put("appType", appType);
            object.put("versionCode", versionCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**
     * Shared parser for the sleep-curve replies that carry only errCode and errMsg; a missing
     * errCode leaves both fields unset, and a missing errMsg leaves only the message unset.
     */
    private MessageInfo DefaultResponse(String response) {
        MessageInfo messageInfo = new MessageInfo();
        try {
            JSONObject object = new JSONObject(response);
            messageInfo.setErrCode(object.getString("errCode"));
            messageInfo.setMsg(object.getString("errMsg"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageInfo;
    }

    /**
     * Body holding only applianceId as a long; a non-numeric id is caught and the result is "{}".
     */
    private String createDefaultString(String applianceId) {
        JSONObject object = new JSONObject();
        try {
            object.put("applianceId", Long.parseLong(applianceId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();

    }

    /**************************** 查询用电量 **********************************/
    public String queryElecRequest(String applianceId, int type, String date) {
        // This body has no src or stamp. Long.parseLong runs inside a try that catches only
        // JSONException, so a non-numeric id throws NumberFormatException to the caller.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("applianceId", Long.parseLong(applianceId));
            jsonObject.put("type", type);
            jsonObject.put("date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Code and message come from errCode and errMsg. The Elec payload is attached to every reply
     * that parses as JSON, but it gets totals and cells only when the code is 0. A failure inside
     * the result block keeps the cells added up to that point.
     */
    public MessageInfo queryElecResponse(String jsonString, int count) {
        MessageInfo messageInfo = new MessageInfo();
        Elec Methodelec = new Elec();
        try {
            JSONObject object = new JSONObject(jsonString);
            int errorCode = object.getInt("errCode");
            String msg = object.getString("errMsg");

            if (errorCode == 0) {
                try {
                    JSONObject jsonObject = object.getJSONObject("result");
                    // Totals are read as doubles; if either one is missing, no cells are built.
                    Methodelec.setTotalValue(jsonObject.getDouble("totalValue"));
                    Methodelec.setTotalHour(jsonObject.getDouble("totalHour"));

                    JSONArray jsonArray = jsonObject.getJSONArray("elecDetails");

                    // Builds exactly count cells keyed 0 to count-1 and reads elecDetails in
                    // order, checking the current detail for the key i+1. On a hit the value is
                    // used and elecIndex moves on; on a miss the cell gets 0.0 and the same detail
                    // is tried again for the next day. Example: count 3 with elecDetails
                    // [{"2":"1.5"}] gives 0.0, 1.5 and 0.0.
                    int elecIndex = 0;
                    for (int i = 0; i < count; i++) {
                        QueryElecCell cell = new QueryElecCell();
                        cell.setDateKey(i);
                        if (elecIndex < jsonArray.length()) {
                            JSONObject elecDetail = jsonArray.getJSONObject(elecIndex);
                            try {
                                // The value is a string in the JSON and is parsed with
                                // Double.valueOf; a missing key or a bad number lands in the catch
                                // without moving elecIndex.
                                cell.setElecValue(Double.valueOf(elecDetail.getString(String.valueOf(i + 1))));
                                elecIndex++;
                            } catch (Exception e2) {
                                cell.setElecValue(0.0);
                            }
                        } else {
                            cell.setElecValue(0.0);
                        }
                        // Zero-filled cells are added too, so a successful parse adds count cells.
                        Methodelec.getCells().add(cell);
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // These are set whether or not the code is 0; with a nonzero code the Elec carries no
            // parsed totals or cells.
            messageInfo.setErrCode(String.valueOf(errorCode));
            messageInfo.setMsg(msg);
            messageInfo.setBeanInfo(Methodelec);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageInfo;

    }

    /**
     * ****************** 获取睡眠曲线准备状态 **********************
     */

    public String getSleepCurveStatusRequest(String applianceId, int mode) {
        // Stored before the body is built, so even when the id fails to parse and
        // NumberFormatException reaches the caller, the next UpdateSleepCurveRequest uses this
        // mode.
        SleepingMode = mode;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("applianceId", Long.parseLong(applianceId));
            jsonObject.put("mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * result is an array of curves, and each one becomes a CurveSleep whose status, type and
     * value0 to value7 are required. If any entry fails, the catch also skips setting the error
     * code and message, because those are set after the loop.
     */
    public MessageInfo getSleepCurveStatusResponse(String response) {
        MessageInfo messageInfo = new MessageInfo();
        try {
            JSONObject object = new JSONObject(response);
            int errorCode = object.getInt("errCode");
            String msg = object.getString("errMsg");
            if (errorCode == 0) {
                JSONArray array = object.getJSONArray("result");
                // The array is sized to the result, so positions follow the server's order.
                CurveSleep[] sleep = new CurveSleep[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    CurveSleep curveSleep = new CurveSleep();
                    JSONObject jsonObject = array.getJSONObject(i);
                    curveSleep.setCurveStatus(jsonObject.getString("status"));
                    curveSleep.setCurveType(jsonObject.getString("type"));
                    curveSleep.setValue0(jsonObject.getInt("value0"));
                    curveSleep.setValue1(jsonObject.getInt("value1"));
                    curveSleep.setValue2(jsonObject.getInt("value2"));
                    curveSleep.setValue3(jsonObject.getInt("value3"));
                    curveSleep.setValue4(jsonObject.getInt("value4"));
                    curveSleep.setValue5(jsonObject.getInt("value5"));
                    curveSleep.setValue6(jsonObject.getInt("value6"));
                    curveSleep.setValue7(jsonObject.getInt("value7"));
                    // value8 and value9 may be absent; their presence is checked by searching the
                    // entry's serialized text, and a missing value is stored as 0.
                    if (jsonObject.toString().contains("value8")) {
                        curveSleep.setValue8(jsonObject.getInt("value8"));
                    } else {
                        curveSleep.setValue8(0);
                    }
                    if (jsonObject.toString().contains("value9")) {
                        curveSleep.setValue9(jsonObject.getInt("value9"));
                    } else {
                        curveSleep.setValue9(0);
                    }
                    sleep[i] = curveSleep;
                }
                messageInfo.setBeanInfo(sleep);
            }
            messageInfo.setErrCode(String.valueOf(errorCode));
            messageInfo.setMsg(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageInfo;

    }

    /**
     * ****************** 开启睡眠曲线 **********************
     */

    public String StartSleepCurveRequest(String applianceId, CurveSleep curve) {
        // Sends the curve's type and mode and all ten values; a non-numeric id throws
        // NumberFormatException to the caller, since only JSONException is caught.
        JSONObject object = new JSONObject();
        try {
            object.put("applianceId", Long.parseLong(applianceId));
            // type and mode both come from the curve here, while UpdateSleepCurveRequest takes
            // mode from SleepingMode.
            object.put("type", curve.getCurveType());
            object.put("mode", curve.getCurveMode());
            object.put("value0", curve.getValue0());
            object.put("value1", curve.getValue1());
            object.put("value2", curve.getValue2());
            object.put("value3", curve.getValue3());
            object.put("value4", curve.getValue4());
            object.put("value5", curve.getValue5());
            object.put("value6", curve.getValue6());
            object.put("value7", curve.getValue7());
            object.put("value8", curve.getValue8());
            object.put("value9", curve.getValue9());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();

    }

    public MessageInfo StartSleepCurveResponse(String response) {
        // The reply carries only errCode and errMsg, so DefaultResponse handles it.
        return DefaultResponse(response);

    }

    /**
     * ****************** 二次开启睡眠曲线 **********************
     */

    public String RestartSleepCurveRequest(int applianceId, CurveSleep curve) {
        // The id is already an int, and only value0 through value7 are sent, with no mode.
        JSONObject object = new JSONObject();
        try {
            object.put("applianceId", applianceId);
            // Setting the type writes into the caller's CurveSleep, so the change is still there
            // after this call.
            if (curve.getCurveType() == 0) {
                curve.setCurveType("1");
            }
            object.put("type", curve.getCurveType());
            object.put("value0", curve.getValue0());
            object.put("value1", curve.getValue1());
            object.put("value2", curve.getValue2());
            object.put("value3", curve.getValue3());
            object.put("value4", curve.getValue4());
            object.put("value5", curve.getValue5());
            object.put("value6", curve.getValue6());
            object.put("value7", curve.getValue7());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();

    }

    public MessageInfo RestartSleepCurveResponse(String response) {
        return DefaultResponse(response);

    }

    /**
     * ****************** 关闭睡眠曲线 **********************
     */

    public String CloseSleepCurveRequest(String applianceId) {
        // Catches Exception, so a non-numeric id gives an empty body instead of an exception.
        JSONObject object = new JSONObject();
        try {
            object.put("applianceId", Long.parseLong(applianceId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();

    }

    public MessageInfo CloseSleepCurveResponse(String response) {
        return DefaultResponse(response);

    }

    /**
     * ****************** 更新睡眠曲线 **********************
     */

    public String UpdateSleepCurveRequest(String applianceId, CurveSleep curve) {
        // mode comes from SleepingMode, the value from the last getSleepCurveStatusRequest call (2
        // before any call), not from the curve; isStart is always true.
        JSONObject object = new JSONObject();
        try {
            object.put("applianceId", Long.parseLong(applianceId));
            object.put("type", curve.getCurveType());
            object.put("mode", SleepingMode);
            object.put("value0", curve.getValue0());
            object.put("value1", curve.getValue1());
            object.put("value2", curve.getValue2());
            object.put("value3", curve.getValue3());
            object.put("value4", curve.getValue4());
            object.put("value5", curve.getValue5());
            object.put("value6", curve.getValue6());
            object.put("value7", curve.getValue7());
            object.put("value8", curve.getValue8());
            object.put("value9", curve.getValue9());
            object.put("isStart", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();

    }

    public MessageInfo UpdateSleepCurveResponse(String response) {
        return DefaultResponse(response);

    }

    /**
     * ****************** 开启智能诊断 **********************
     */

    public String StartACCheckRequest(String applianceId) {
        // The body is only the applianceId, built by createDefaultString.
        return createDefaultString(applianceId);
    }

    /**
     * Accepts both reply shapes: the code from errCode or else errorCode, and the message from
     * errMsg or else msg. A CheckDetails is attached even on an error code, left at its defaults.
     * A missing result field with code "0" jumps to the outer catch, and then nothing is set on
     * the MessageInfo.
     */
    public MessageInfo StartACCheckResponse(String response) {
        MessageInfo messageInfo = new MessageInfo();
        try {
            JSONObject object = new JSONObject(response);

            String Code;
            String Msg;

            try {
                Code = object.getString("errCode");
            } catch (Exception e) {
                Code = object.getString("errorCode");
            }

            try {
                Msg = object.getString("errMsg");
            } catch (Exception e) {
                e.printStackTrace();
                Msg = object.getString("msg");
            }

            CheckDetails details = new CheckDetails();
            // getString returns a numeric errCode as text, so both 0 and "0" match "" + OKCode.
            if (Code.equals("" + OKCode)) {
                // The counts and proposeAction are ints; proposeDes is the only text field.
                JSONObject obj = object.getJSONObject("result");
                details.setCheckNum(obj.getInt("checkNum"));
                details.setNormNum(obj.getInt("normNum"));
                details.setSeriousFault(obj.getInt("seriousFault"));
                details.setGeneralFailure(obj.getInt("generalFailure"));
                details.setMinorFault(obj.getInt("minorFault"));
                details.setProposeDes(obj.getString("proposeDes"));
                details.setProposeAction(obj.getInt("proposeAction"));
            }
            messageInfo.setBeanInfo(details);
            messageInfo.setErrCode(Code);
            messageInfo.setMsg(Msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageInfo;

    }

    /**
     * ****************** 检测详情 **********************
     */

    public String AcCheckDetailsRequest(String applianceId) {
        return createDefaultString(applianceId);
    }

    /**
     * Only the errCode and errMsg shape is read here. The result array is mapped into an
     * AcCheckItemDetails array of the same length, with all numbers read as ints. A bad entry
     * throws away the whole array, and the code and message with it.
     */
    public MessageInfo AcCheckDetailsResponse(String response) {
        MessageInfo messageInfo = new MessageInfo();
        try {
            JSONObject object = new JSONObject(response);

            String Code = object.getString("errCode");
            String Msg = object.getString("errMsg");

            if (Code.equals("0")) {
                JSONArray array = object.getJSONArray("result");
                AcCheckItemDetails details[] = new AcCheckItemDetails[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    AcCheckItemDetails itemDetails = new AcCheckItemDetails();

                    itemDetails.setParameterName(obj.getString("parameterName"));
                    itemDetails.setRealValue(obj.getInt("realValue"));
                    itemDetails.setMinValue(obj.getInt("minValue"));
                    itemDetails.setMaxValue(obj.getInt("maxValue"));
                    itemDetails.setStatus(obj.getInt("status"));
                    details[i] = itemDetails;
                }
                messageInfo.setBeanInfo(details);
            }

            messageInfo.setErrCode(Code);
            messageInfo.setMsg(Msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageInfo;

    }

    /**
     * ****************** 获取设备信息 **********************
     */
    public String GetApplianceInfoRequest(long applianceId, int flag) {
        // Both arguments are already numeric, so nothing here has to be parsed.
        JSONObject object = new JSONObject();
        try {
            object.put("applianceId", applianceId);
            object.put("type", flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * On code "0" returns an ApplianceInfo with only the name and serial set. The serial is cut to
     * characters 6 to 27 like the decrypted serial in getApplianceListResponse, but it is not
     * decrypted here, and applianceSN must have at least 28 characters or the catch skips the code
     * and message too.
     */
    public MessageInfo GetApplianceInfoResponse(String response) {
        MessageInfo messageInfo = new MessageInfo();
        try {
            JSONObject object = new JSONObject(response);

            String Code = object.getString("errCode");
            String Msg = object.getString("errMsg");
            ApplianceInfo applianceInfo;
            if (Code.equals("" + OKCode)) {
                JSONObject obj = object.getJSONObject("result");
                applianceInfo = new ApplianceInfo();
                applianceInfo.setName(obj.getString("applianceName"));
                applianceInfo.setApplianceSN(obj.getString("applianceSN").substring(6, 6 + 22));
                messageInfo.setBeanInfo(applianceInfo);
            }
            messageInfo.setErrCode(Code);
            messageInfo.setMsg(Msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageInfo;
    }

    /**
     * ****************** 获取错误码信息 **********************
     */

    public MessageInfo getErrCodeInfo(String jsonString) {
        // Code and message start as null, so a JSON failure or a missing errCode leaves both null,
        // and a missing errMsg leaves only the message null.
        MessageInfo info = new MessageInfo();
        String codeString = null;
        String msgString = null;
        try {
            JSONObject object;
            object = new JSONObject(jsonString);
            codeString = object.getString("errCode");
            msgString = object.getString("errMsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        info.setErrCode(codeString);
        info.setMsg(msgString);
        return info;
    }

    /**
     * ******************1. 添加预约**********************
     */

    public String addApplianceAppointRequest(DeviceAppoint deviceAppoint, IDateZoomTransformer dateZoomTransformer) {
        // The appliance id must be numeric, since its NumberFormatException is not caught here;
        // switcher maps true to 2 and false to 1, and status is always 2.
        JSONObject object = new JSONObject();
        try {
            object.put("applianceId", Long.parseLong(deviceAppoint.getApplianceId()));
            object.put("switcher", deviceAppoint.isSwitcher() ? 2 : 1);
            // The time is converted to UTC with the caller's transformer;
            // getApplianceAppointDetailResponse converts it back with toLocal.
            object.put("time", dateZoomTransformer.toUTC(deviceAppoint.getTime()));
            object.put("status", 2);
            JSONArray array = new JSONArray();
            String week = deviceAppoint.getWeek();
            // An empty week means a one-time appointment: a single day is worked out from the
            // time, and the appointment is marked non-repeating on the caller's object.
            if (week.isEmpty()) {
                deviceAppoint.setRepeat(false);
                // Both DateUtil calls use the appointment time before UTC conversion, not the
                // value that is sent.
                boolean isPriorTo = DateUtil.isBeforeCurrTime(deviceAppoint.getTime());
                int w = DateUtil.getWeekType(deviceAppoint.getTime());
                // A time that has already passed moves to the next day, and 8 wraps back to 1.
                if (isPriorTo) {
                    w++;
                    w = (w == 8 ? 1 : w);
                }
                // The day is then shifted down by one, with 0 wrapping to 7: a week type of 1 is
                // sent as "7" and 3 as "2". Example: week type 7 with a past time becomes 8, wraps
                // to 1, drops to 0 and is sent as "7".
                --w;
                array.put("" + (w <= 0 ? 7 : w));
            } else {
                deviceAppoint.setRepeat(true);
                // Each character of the week string becomes one array element, so "135" becomes
                // ["1","3","5"].
                for (int j = 0; j < week.length(); j++) {
                    array.put(String.valueOf(week.charAt(j)));
                }
            }
            // repeat is 1 for a one-time appointment and 2 for a repeating one, following the flag
            // set just above.
            object.put("repeat", !deviceAppoint.isRepeat() ? 1 : 2);
            object.put("week", array);
            object.put("isStart", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Code and message each accept both key shapes. They are stored before result is read, so a
     * reply without result still returns them, with a null payload in place of the new appointment
     * id.
     */
    public MessageInfo addApplianceAppointResponse(String jsonString) {
        MessageInfo info = new MessageInfo();
        String code = null;
        String message = null;
        String id = null;
        try {
            JSONObject object;
            object = new JSONObject(jsonString);
            try {
                code = object.getString("errCode");
            } catch (Exception e) {
                e.printStackTrace();
                code = object.getString("errorCode");
            }
            try {
                message = object.getString("errMsg");
            } catch (Exception e) {
                e.printStackTrace();
                message = object.getString("msg");
            }

            JSONObject jsonObject = object.getJSONObject("result");
            id = jsonObject.getString("applianceAppointId");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        info.setErrCode(code);
        info.setMsg(message);
        info.setBeanInfo(id);
        return info;
    }

    /**
     * ****************** 2. 开启预约**********************
     */

    public String startApplianceAppointRequest(String applianceAppointID) {
        JSONObject object = new JSONObject();
        try {
            // applianceAppointId is sent as a long; a non-numeric id throws NumberFormatException,
            // because only JSONException is caught.
            object.put("applianceAppointId", Long.parseLong(applianceAppointID));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    public MessageInfo startApplianceAppointResponse(String jsonString) {

        // The reply has no payload beyond errCode and errMsg.
        return getErrCodeInfo(jsonString);
    }

    /**
     * ****************** 3. 关闭预约**********************
     */

    public String closeApplianceAppointRequest(String applianceAppointID) {
        JSONObject object = new JSONObject();
        try {
            object.put("applianceAppointId", Long.parseLong(applianceAppointID));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    public MessageInfo closeApplianceAppointResponse(String jsonString) {

        return getErrCodeInfo(jsonString);
    }


    /**
     * ****************** 4. 获取预约详情**********************
     */

    public String getApplianceAppointDetailRequest(String applianceId) {
        JSONObject object = new JSONObject();
        // Parsed before the try, so a non-numeric id always throws to the caller.
        long id = Long.parseLong(applianceId);
        try {
            object.put("applianceId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * The error fields are set before the result array is read, so they survive a bad array.
     * repeat, status and switcher are true only when equal to 2, the same 1/2 encoding used when
     * adding. Week days are joined into a string only for repeating entries, so a one-time entry
     * comes back with an empty week, which the add and update builders treat as one-time.
     */
    public MessageInfo getApplianceAppointDetailResponse(String jsonString, IDateZoomTransformer dateZoomTransformer) {
        List<DeviceAppoint> deviceAppoints = new ArrayList<DeviceAppoint>();
        MessageInfo info = new MessageInfo();
        try {
            JSONObject object = new JSONObject(jsonString);

            String code = object.getString("errCode");
            String msg = object.getString("errMsg");
            info.setErrCode(code);
            info.setMsg(msg);
            JSONArray array = object.getJSONArray("result");

            for (int i = 0; i < array.length(); i++) {
                DeviceAppoint deviceAppoint = new DeviceAppoint();
                // The numeric id becomes a string so it can go back to
                // startApplianceAppointRequest or closeApplianceAppointRequest, which parse it
                // with Long.parseLong.
                deviceAppoint.setApplianceAppointId(String.valueOf(array.getJSONObject(i).getInt("id")));

                deviceAppoint.setRepeat((array.getJSONObject(i).getInt("repeat")) == 2 ? true : false);
                deviceAppoint.setStatus((array.getJSONObject(i).getInt("status")) == 2 ? true : false);
                deviceAppoint.setSwitcher((array.getJSONObject(i).getInt("switcher") == 2 ? true : false));
                deviceAppoint.setTime(dateZoomTransformer.toLocal(array.getJSONObject(i).getString("time")));

                JSONArray jsonArray = array.getJSONObject(i).getJSONArray("week");
                StringBuilder weekBuilder = new StringBuilder();
                if (deviceAppoint.isRepeat()) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        weekBuilder.append(jsonArray.get(j));
                    }
                }
                deviceAppoint.setWeek(weekBuilder.toString());
                deviceAppoints.add(deviceAppoint);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list is attached even when parsing stopped early and holds the entries parsed so
        // far.
        info.setBeanInfo(deviceAppoints);
        return info;
    }

    private String getWeekData(boolean weekData[]) {
        StringBuffer sb = new StringBuffer();
        sb.toString();
        for (int i = 0; i < weekData.length; i++) {
            if (weekData[i]) {
                sb.append("1");
            } else {
                sb.append("0");
            }
        }
        return sb.toString();
    }

    /**
     * ****************** 5. 修改预约**********************
     */

    public String updateApplianceAppointRequest(DeviceAppoint deviceAppoint,
                                                IDateZoomTransformer dateZoomTransformer) {
        // Delegates to getDeviceYuYueJsonUpdate, which builds the update body.
        return getDeviceYuYueJsonUpdate(deviceAppoint, dateZoomTransformer);
    }

    /**
     * Update body: appointment id, UTC time, repeat flag and week days, with no switcher, status
     * or applianceId. The id goes through Integer.valueOf, so it must fit an int, and a bad value
     * throws NumberFormatException to the caller.
     */
    public String getDeviceYuYueJsonUpdate(DeviceAppoint appoint,
                                           IDateZoomTransformer dateZoomTransformer) {
        JSONObject object = new JSONObject();
        try {
            object.put("applianceAppointId", Integer.valueOf(appoint.getApplianceAppointId()));
            object.put("time", dateZoomTransformer.toUTC(appoint.getTime()));
            JSONArray array = new JSONArray();

            String week = appoint.getWeek();
            // Logs the raw week string under the ApplianceStatus tag; an empty string takes the
            // one-time path below.
            Log.d("ApplianceStatus", "  weekStr = " + week);
            // Repeat starts as true and is cleared only for an empty week; the flag is written on
            // the caller's DeviceAppoint.
            appoint.setRepeat(true);
            if (week.isEmpty()) {
                appoint.setRepeat(false);
                boolean isPriorTo = DateUtil.isBeforeCurrTime(appoint.getTime());
                // Same one-time day calculation as addApplianceAppointRequest: a past time moves
                // one day ahead, then the day shifts down by one, with 0 wrapping to 7.
                int w = DateUtil.getWeekType(appoint.getTime());
                if (isPriorTo) {
                    w++;
                    w = (w == 8 ? 1 : w);
                }
                --w;
                array.put("" + (w <= 0 ? 7 : w));
            } else {
                for (int j = 0; j < week.length(); j++) {
                    array.put(String.valueOf(week.charAt(j)));
                }
            }
            object.put("repeat", appoint.isRepeat() ? 2 : 1);
            object.put("week", array);
            object.put("isStart", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    public MessageInfo updateApplianceAppointResponse(String jsonString) {

        return getErrCodeInfo(jsonString);
    }

    /**
     * ****************** 1. 获取账号下全部预约 **********************
     */

    public String getApplianceAppointListRequest(int userId) {
        // Builds {"userId": id} through createJsonString.
        return createJsonString(userId);
    }

    public String createJsonString(int id) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * ****************** T1 预约 **********************
     */

    /**
     * 查询T1预约
     */
    public String queryT1Schedule(long id) {
        // Only the applianceId is sent.
        JSONObject object = new JSONObject();
        try {
            object.put("applianceId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**
     * 添加T1预约
     */
    public String addT1Schedule(String id, String time, String week, int repeat, IDateZoomTransformer transformer) {
        // Parsed outside the try, so a non-numeric id throws NumberFormatException; repeat is sent
        // as the caller gives it and is not derived from week.
        JSONObject object = new JSONObject();
        long applianceId = Long.parseLong(id);
        try {
            object.put("applianceId", applianceId);
            // The time is converted to UTC with the given transformer, as in the appointment
            // requests.
            object.put("time", transformer.toUTC(time));
            object.put("repeat", repeat);
            JSONArray array = new JSONArray();
            // Each week character becomes a one-character string, so "24" becomes ["2","4"].
            for (int i = 0; i < week.length(); i++) {
                array.put("" + week.charAt(i));
            }

            object.put("week", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();

    }

    /**
     * 修改T1预约
     */

    public String updateT1Schedule(long id, String time, String week, int repeat, IDateZoomTransformer transformer) {
        JSONObject object = new JSONObject();
        try {
            object.put("applianceId", id);
            object.put("time", transformer.toUTC(time));
            object.put("repeat", repeat);
            JSONArray array = new JSONArray();
            // Each character is added as a boxed char, not joined into a String as in
            // addT1Schedule.
            for (int i = 0; i < week.length(); i++) {
                array.put(week.charAt(i));
            }
            object.put("week", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 第一解析 returnData
     */
    public String decodeReturnData(String response, SecurityHandle security, String accessToken) {
        // First step of a two-step parse: takes result.returnData out of the envelope, decrypts it
        // and returns the plain text for queryT1. Any missing field or failed decryption returns
        // an empty string.
        String returnData = "";
        String msg;
        try {
            JSONObject object = new JSONObject(response);
            String errorCode = object.getString("errorCode");
            if (!errorCode.equals("0")) {
                msg = object.getString("msg");
            }
            JSONObject jsonObject = object.getJSONObject("result");
            returnData = jsonObject.getString("returnData");
            // Decryption uses BaseAPI.appKey and the caller's access token, the same pair
            // getApplianceListResponse uses for serials.
            returnData = security.Decrypt(returnData, BaseAPI.appKey, accessToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnData;
    }

    /**
     * 查询预约 第二解析 returnData  JSON 解析 <br/>
     */
    public MessageInfo queryT1(String returnData) {
        // Second step: parses the decrypted text from decodeReturnData. The payload is true when
        // result.week has at least one element. The defaults are code 0, an empty message and
        // false, so text that fails to parse reports errCode "0" with a false payload.
        MessageInfo info = new MessageInfo();
        String msg = "";
        int errorCode = 0;
        boolean isSetTimer = false;
        try {
            JSONObject object = new JSONObject(returnData);
            errorCode = object.getInt("errCode");
            msg = object.getString("errMsg");
            JSONObject jsonObject = object.getJSONObject("result");
            JSONArray jsonArray = jsonObject.getJSONArray("week");
            isSetTimer = (jsonArray.length() > 0 ? true : false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        info.setBeanInfo(isSetTimer);
        info.setErrCode(String.valueOf(errorCode));
        info.setMsg(msg);
        return info;
    }


    /**
     * The message is read only for a nonzero code, from errMsg or else msg. Every result field is
     * read into a local before any setter runs, so one missing field leaves the AppInfo with none
     * of them set. The AppInfo is always attached, even on an error code.
     */
    public MessageInfo App_updateResponse(String jsonString) {
        MessageInfo info = new MessageInfo();
        String msg = "";
        int errorCode = 0;
        AppInfo appInfo = new AppInfo();
        try {
            JSONObject object = new JSONObject(jsonString);
            // getInt accepts a number or a numeric string; anything else jumps to the catch with
            // errorCode still 0.
            errorCode = object.getInt("errorCode");
            if (errorCode != 0) {
                try {
                    msg = object.getString("errMsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = object.getString("msg");
                }
            }

            // result is read whatever the code is, so an error reply without result leaves AppInfo
            // empty while the code and message are still returned.
            JSONObject jsonObject = object.getJSONObject("result");
            String versionCode = jsonObject.getString("versionCode");
            String appType = jsonObject.getString("appType");
            String versionName = jsonObject.getString("versionName");
            String des = jsonObject.getString("des");
            String size = jsonObject.getString("packageSize");
            String uploadTime = jsonObject.getString("uploadTime");
            String downLoadURl = jsonObject.getString("url");

            appInfo.setVersionCode(versionCode);
            appInfo.setVersionName(versionName);
            appInfo.setUpdateTime(uploadTime);
            appInfo.setDes(des);
            appInfo.setDownloadURL(downLoadURl);
            appInfo.setSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }

        info.setBeanInfo(appInfo);
        info.setErrCode(String.valueOf(errorCode));
        info.setMsg(msg);

        return info;
    }

    /**
     * Same envelope handling as App_updateResponse, but the payload is a list of appType and
     * versionCode pairs from result.list; a bad entry stops the loop and keeps the earlier ones.
     */
    public MessageInfo Checkforupdate(String jsonString) {
        MessageInfo info = new MessageInfo();
        String msg = "";
        List<VersionInfo> list = new ArrayList<VersionInfo>();
        int errorCode = 0;
        try {
            JSONObject object = new JSONObject(jsonString);
            errorCode = object.getInt("errorCode");
            if (errorCode != 0) {
                try {
                    msg = object.getString("errMsg");
                } catch (JSONException e) {
                    msg = object.getString("msg");
                    e.printStackTrace();
                }
            }
            JSONObject jsonObject2 = object.getJSONObject("result");
            JSONArray jsonArray = jsonObject2.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                VersionInfo versionInfo = new VersionInfo();
                versionInfo.setAppType(jsonArray.getJSONObject(i).getString("appType"));
                versionInfo.setVersionCode(jsonArray.getJSONObject(i).getString("versionCode"));
                list.add(versionInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        info.setBeanInfo(list);
        info.setErrCode(String.valueOf(errorCode));
        info.setMsg(msg);
        return info;
    }


    /**
     * get user profile pic URL
     */
    public MessageInfo getProfileURL(String returnData) {
        // errorCode is read as a string and defaults to "0", so text that fails to parse reports
        // success with no payload and an empty message. On "0" the payload is
        // result.profilePicUrl; otherwise only the message is filled, from errMsg or else msg.
        MessageInfo info = new MessageInfo();
        String msg = "";
        String errorCode = "0";
        try {
            JSONObject jsonObject = new JSONObject(returnData);
            errorCode = jsonObject.getString("errorCode");
            if (errorCode.equals("0")) {
                JSONObject objects = jsonObject.getJSONObject("result");
                String profile_Pic_URL = objects.getString("profilePicUrl");
                info.setBeanInfo(profile_Pic_URL);
            } else {
                try {
                    msg = jsonObject.getString("errMsg");
                } catch (JSONException e) {
                    msg = jsonObject.getString("msg");
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setErrCode(errorCode);
        info.setMsg(msg);
        return info;
    }

}
