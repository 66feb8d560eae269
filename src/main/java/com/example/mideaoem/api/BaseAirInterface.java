/*
 * Declares what a version A client offers: accounts, homes, appliances, frames passed through to
 * an appliance, schedules, sleep curves, checks, power and version queries. Most calls take a
 * session string and answer through a ResponseHandler. setFunctions and getFunctions instead
 * return a CmdB5 directly, and QueryDeviceInfo answers through QueryDeviceInfoResponse, which gets
 * the result, the status and the functions together.
 */
package com.example.mideaoem.api;

import android.content.Context;

import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.DeviceAppoint;
import com.example.mideaoem.api.handler.SharePerferenceHandle;
import com.example.mideaoem.api.response.QueryDeviceInfoResponse;
import com.example.mideaoem.model.ApplianceInfo;
import com.example.mideaoem.model.CmdB5;

/**
 * The calls of version A's API. The cloud calls pass each reply as its JSON text to the
 * ResponseHandler, on a worker thread.
 */
public interface BaseAirInterface {

    void CheckEmailAvailability(String emailOrPhone, ResponseHandler responseHandler);

    void UserRegister(String emailOrPhone, String pwd, ResponseHandler responseHandler);

    void getLoginId(String emailOrPhone, ResponseHandler responseHandler);

    /**
     * Takes a loginId beside the password; SecurityHandle.loginEncrypt describes a password salted
     * with the login id the cloud gave.
     */
    void userLogin(String emailOrPhone, String pwd, String loginId, ResponseHandler responseHandler);

    void userLogin(String emailOrPhone, String pwd, String loginId, String token, ResponseHandler responseHandler);

    void userLogout(String session, ResponseHandler responseHandler);

    void getUserInfo(String session, ResponseHandler responseHandler);

    void updatePasswd(String oldpwd, String newpwd, String session, String account, ResponseHandler responseHandler);

    void forgetPasswd(String account, ResponseHandler responseHandler);

    void getHomeList(String session, ResponseHandler responseHandler);

    void createFamily(String session, String homeName, String addr, String city, ResponseHandler responseHandler);

    void getDeviceList(String session, String familyid, ResponseHandler responseHandler);

    void activeDevice(String session, String applianceName, String applianceSn, String deviceType, String familyId, String lastResultId, String account, ResponseHandler responseHandler);

    /**
     * order is a raw appliance frame; MessageManagerHandler describes how such a frame becomes
     * encrypted order text with a session key. A TransparentCmdResponse decrypts the reply with
     * the key it was built with, so it must be given the session key this request used, or it gets
     * an empty frame and a default status.
     */
    void transparentCmd(String session, String familyId, String applianceId, String lastResultId, byte[] order, ResponseHandler responseHandler);

    void deleteDevice(String session, String applianceId, ResponseHandler responseHandler);

    void refreshSession(String session, ResponseHandler responseHandler);

    /**
     * CheckForUpdateResponse is a handler for this kind of reply and passes subclasses the version
     * list.
     */
    void checkForUpdate(ResponseHandler responseHandler);

    /**
     * GetLastestAppInfoResponse reads this kind of reply as an AppInfo.
     */
    void getLastestAppInfo(String VersionName, ResponseHandler responseHandler);

    void queryElec(String session, String familyId, String applianceId, int appointId, int year, int month, int date, ResponseHandler responseHandler);

    void getSleepCurveStatus(String session, String familyId, String applianceId, int appointId, ResponseHandler responseHandler);

    void updateSleepCurve(String session, String familyId, String applianceId, CurveSleep sleep, ResponseHandler responseHandler);

    void startCurveSleep(String session, String familyId, String applianceId, CurveSleep sleep, ResponseHandler responseHandler);

    void stopCurveSleep(String session, String familyId, String applianceId, ResponseHandler responseHandler);

    void startACCheck(String session, String familyId, String applianceId, ResponseHandler responseHandler);

    void getACCheckDetails(String session, String familyId, String applianceId, ResponseHandler responseHandler);

    void addDeviceAppoint(String session, String familyId, DeviceAppoint room, ResponseHandler responseHandler);

    void updateDeviceAppoint(String session, String familyId, DeviceAppoint room, ResponseHandler responseHandler);

    void getAppointList(String session, String familyId, String applianceId, ResponseHandler responseHandler);

    void startAppoint(String session, String familyId, String order, ResponseHandler responseHandler);

    void stopAppoint(String session, String familyId, String order, ResponseHandler responseHandler);

    void queryT1Temperature(String session, String familyId, String applianceId, ResponseHandler responseHandler);

    void addT1Temperature(String session, String familyId, String applianceId, String date, String time, int range, ResponseHandler responseHandler);

    void updateT1Temperature(String session, String familyId, String applianceId, String date, String time, int range, ResponseHandler responseHandler);

    void userModifyInfo(String session, String nickName, ResponseHandler responseHandler);

    void DeviceModifyInfo(String session, String deviceName, String tag, ResponseHandler responseHandler);

    void UserIcon(Context context, String session, String imgname, ResponseHandler responseHandler);

    void getDeviceInfo(String session, String familyId, String applianceId, ResponseHandler responseHandler);

    /**
     * Answers through its return value, with no handler; sharePreference is the store that keeps
     * appliance function sets, the same one version B uses.
     */
    CmdB5 setFunctions(ApplianceInfo appInfo, int fun, SharePerferenceHandle sharePreference);

    CmdB5 getFunctions(ApplianceInfo appInfo, SharePerferenceHandle sharePreference);

    /**
     * Takes the whole ApplianceInfo rather than an id, and reports through
     * QueryDeviceInfoResponse.notifyData in a single call.
     */
    void QueryDeviceInfo(String session, String familyId, ApplianceInfo appInfo, SharePerferenceHandle sharePreference, QueryDeviceInfoResponse responseHandler);

    /**
     * B5Response reads this kind of reply and gives base functions when the reply holds no 0xB5
     * frame.
     */
    void QueryB5(String session, String familyId, String applianceId, ResponseHandler responseHandler);

    /**
     * ClearPowerCalResponse handles this kind of reply and passes on only its result message.
     */
    void ClearPowerCal(String session, String familyId, String applianceId, ResponseHandler responseHandler);

    void sendActivEmail(String email, ResponseHandler responseHandler);

    void updateVersionInfo(Context context, String packageName, int versionCode, ResponseHandler responseHandler);
}
