/*
 * Implements the public request manager. It signs HTTP calls with the app key, sends them through
 * one shared dispatcher, picks debug or secure transport from SdkConfig.debugEnabled and wraps
 * each caller callback in an adapter. It also encrypts and decrypts strings with the session
 * access token, builds device and family lists for the current user from the local database, and
 * starts device-activation tasks on the inherited executor. Requests come from the inner
 * RequestFactory, which exposes ApiClient's session and app request builders.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.MSmartRequestManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 服务请求管理
 */
public final class RequestManagerImpl extends CloudService implements MSmartRequestManager {
    /**
     * Static, so all instances share one dispatcher backed by a cached thread pool, which lets
     * independent requests run in parallel.
     */
    private static final RequestDispatcher REQUEST_EXECUTOR = new RequestDispatcher(ThreadPools.getCachedThreadPool());

    private FamilyDao familyDao;

    private RequestFactory requestFactory = new RequestFactory();

    /**
     * The user-family, family-device and family DAOs come from the DAO map only when the database
     * helper exists and are null otherwise; the user-device table always comes from its getter.
     */
    public RequestManagerImpl() {
        DatabaseManager manager = DatabaseManager.getInstance();
        userFamilyTable = manager.dbHelper != null ? (UserFamilyTable) manager.daoMap.get(UserFamilyTable.class.getName()) : null;
        DatabaseManager manager1 = DatabaseManager.getInstance();
        familyDeviceDao = manager1.dbHelper != null ? (FamilyDeviceDao) manager1.daoMap.get(FamilyDeviceDao.class.getName()) : null;
        DatabaseManager manager2 = DatabaseManager.getInstance();
        familyDao = manager2.dbHelper != null ? (FamilyDao) manager2.daoMap.get(FamilyDao.class.getName()) : null;
        userDeviceTable = DatabaseManager.getInstance().getUserDeviceTable();
    }

    @Override
    public final String getLoginSession() {
        return SdkConfig.getInstance().sessionId;
    }

    /**
     * The steps run in a fixed order: build a session request, add the params, sign with the app
     * key, then post. Signing comes after the params, so the request it signs already holds them.
     */
    @Override
    public final void submitPostRequest(String apiPath, Map<String, String> params, MSmartDataCallback<String> callback) {
        //构建请求
        HttpRequest request = this.requestFactory.sessionRequest(apiPath);
        //请求参数
        request.addParams(params);
        //签名
        ApiClient.signRequest(request, SdkConfig.getInstance().appKey, null);
        if (SdkConfig.getInstance().debugEnabled) {
            REQUEST_EXECUTOR.debugPost(request, null, new StringResultCallback(this, callback));
        } else {
            REQUEST_EXECUTOR.postSecure(request, null, new StringResultDispatcher(this, callback));
        }
    }

    /**
     * Same flow as submitPostRequest, except that the request comes from appRequest instead of
     * sessionRequest.
     */
    @Override
    public final void submitHttpPostRequest(String apiPath, Map<String, String> params, MSmartDataCallback<String> callback) {
        HttpRequest request = this.requestFactory.appRequest(apiPath);
        request.addParams(params);
        //签名
        ApiClient.signRequest(request, SdkConfig.getInstance().appKey, null);
        if (SdkConfig.getInstance().debugEnabled) {
            REQUEST_EXECUTOR.debugPost(request, null,
                    new StringResultRelay(this, callback));
        } else {
            REQUEST_EXECUTOR.postSecure(request, null,
                    new StringResultNotifier(this, callback));
        }
    }

    /**
     * Builds and signs the request like the POST variants, but sends it with debugGet or
     * getSecure.
     */
    @Override
    public final void submitGetRequest(String apiPath, Map<String, String> params, MSmartDataCallback<String> callback) {
        HttpRequest request = this.requestFactory.sessionRequest(apiPath);
        request.addParams(params);
        //签名
        ApiClient.signRequest(request, SdkConfig.getInstance().appKey, null);
        if (SdkConfig.getInstance().debugEnabled) {
            REQUEST_EXECUTOR.debugGet(request, null, new StringResultBridge(this, callback));
        } else {
            REQUEST_EXECUTOR.getSecure(request, null,  new StringResultHandler(this, callback));
        }
    }

    @Override
    public final void submitUploadFileRequest(String apiPath, Map<String, String> params, Map<String, File> files, MSmartDataCallback<String> callback) {
        HttpRequest request = this.requestFactory.sessionRequest(apiPath);
        request.addParams(params);
        //添加上传文件
        if (files != null && files.size() > 0) {
            Iterator<String> it = files.keySet().iterator();
            while (it.hasNext()) {
                String fileName = it.next();
                request.addFile(fileName, files.get(fileName));
            }
        }

        //签名
        ApiClient.signRequest(request, SdkConfig.getInstance().appKey, null);

        if (SdkConfig.getInstance().debugEnabled) {
            REQUEST_EXECUTOR.debugPost(request, null, new StringResultSink(this, callback));
        } else {
            REQUEST_EXECUTOR.postSecure(request, null, new StringResultEmitter(this, callback));
        }
    }

    /**
     * The access token is the AES key. decodeByAESByDataKey reverses this with the same key, and
     * TransmitDataTask uses that key too to decrypt replies.
     */
    @Override
    public final String encodeByAESByDataKey(String encodeString) {
        return CryptoUtils.encryptAesWithKey(encodeString, SdkConfig.getInstance().accessToken);
    }

    @Override
    public final String decodeByAESByDataKey(String decryptString) {
        return CryptoUtils.decryptAesWithKey(decryptString, SdkConfig.getInstance().accessToken);
    }

    /**
     * Walks each family of the current user, then each device in that family, and emits a Bundle
     * only when DeviceDao has that serial. A device listed in two families appears twice with
     * different familyID values; a user with no families gets an empty list.
     */
    @Override
    public final List<Bundle> getDeviceListFromLocal() {
        List<Bundle> devices = new ArrayList<Bundle>();
        //按家庭遍历
        List<UserFamily> uhRecords = UserFamilyTable.findUserFamiliesByUserId(SdkConfig.getInstance().userId);
        for (UserFamily uh : uhRecords) {
            //家庭下设备
            List<FamilyDevice> familyDevices = FamilyDeviceDao.findByFamilyId(uh.familyID);
            for (FamilyDevice familyDevice : familyDevices) {
                //取设备详情
                Device device = DeviceDao.findBySn(familyDevice.deviceSN);
                if (null != device) {
                    Bundle devData = new Bundle();
                    devData.putString("deviceName", device.deviceName);
                    devData.putString("deviceID", device.deviceID);
                    devData.putString("deviceType", device.deviceType);
                    devData.putString("deviceSubType", device.deviceSubtype);
                    devData.putString("deviceSSID", device.deviceSSID);
                    devData.putString("deviceDes", device.deviceDescription);
                    devData.putBoolean("isAdded", true);
                    devData.putBoolean("isActivated", familyDevice.isActivated);
                    // Online means reachable over either the LAN or the WAN.
                    devData.putBoolean("isOnline", device.isLanOnline || device.isWanOnline);
                    devData.putString("deviceSN", device.deviceSN);
                    devData.putString("familyID", familyDevice.familyID);
                    devices.add(devData);
                }
            }
        }
        return devices;
    }

    /**
     * Builds one Bundle per user-family record whose family exists locally; records without a
     * family are logged and skipped. isFamilyOwner is true only when the role ID equals "1001",
     * and familyBG is taken from familyExtra.
     */
    @Override
    public final List<Bundle> getFamilyListFromLocal() {
        List<Bundle> mFamilyList = new ArrayList<Bundle>();
        List<UserFamily> uhRecords = UserFamilyTable.findUserFamiliesByUserId(SdkConfig.getInstance().userId);
        for (UserFamily uh : uhRecords) {
            Family2 family = FamilyDao.findByFamilyId(uh.familyID);
            if (null != family) {
                String role = uh.roleID;
                Bundle familyData = new Bundle();
                familyData.putString("familyID", family.familyID);
                familyData.putString("familyNumber", family.familyNumber);
                familyData.putString("familyName", family.familyName);
                familyData.putBoolean("isDefaultFamily", uh.isDefaultFamily);
                familyData.putBoolean("isFamilyOwner", "1001".equals(role));
                familyData.putString("familyDescription", family.familyDescription);
                familyData.putString("familyAddress", family.familyAddress);
                familyData.putString("familyBG", family.familyExtra);
                familyData.putString("familyCoordinate", family.familyCoordinate);
                familyData.putString("familyCreateTime", family.familyCreateTime);
                mFamilyList.add(familyData);
            } else {
                Logger.warn("Family not exist in local,but found it int user family list!");
            }
        }
        //返回家庭列表
        return mFamilyList;
    }

    /**
     * The task constructor takes deviceSN, then deviceSsidPassword before deviceSsid, which
     * differs from this method's order, so arguments must be matched by meaning when editing.
     */
    @Override
    public final void activeDeviceByActiveCode(final String familyId, final String deviceSN, final String deviceSsid,
                                               final String deviceSsidPassword, final String deviceName,
                                               final String deviceType, final String activeCode,
                                               final String wifiSsid, final String wifiPassword,
                                               final String devicePassword,
                                               final MSmartDataCallback<Bundle> recCallback) {
        new ActivateDeviceInFamilyTask2(this, familyId, deviceSN, deviceSsidPassword,
                deviceSsid, activeCode, deviceType, wifiSsid, wifiPassword,
                devicePassword, recCallback)
                .executeOnExecutor(executor);
    }

    /**
     * Passes deviceSsid before deviceSN to ActivateDeviceBySnTask; the task runs on the inherited
     * executor and reports through recCallback.
     */
    @Override
    public final void activeDeviceByActiveCode(final String familyId, final String deviceSN, final String deviceSsid,
                                               final String deviceName, final String deviceType,
                                               final String activeCode, final String wifiSsid,
                                               final String wifiPassword, final String devicePassword,
                                               final MSmartDataCallback<Bundle> recCallback) {
        new ActivateDeviceBySnTask(this, familyId, deviceSsid, deviceSN,
                activeCode, deviceType, wifiSsid, wifiPassword, devicePassword, recCallback)
                .executeOnExecutor(executor);
    }

    /**
     * Identifies the device by deviceId; the task constructor takes deviceSN first.
     */
    @Override
    public final void activeDeviceByActiveCode(final String deviceId, final String deviceSN,
                                               final String deviceSsid, final String deviceSsidPassword,
                                               final String activeCode,
                                               final MSmartDataCallback<Bundle> recCallback) {
        new ActivateDeviceByIdTask(this, deviceSN, deviceId, deviceSsid, deviceSsidPassword, activeCode, recCallback)
                .executeOnExecutor(executor);
    }

    /**
     * ActivateDeviceInFamilyTask takes deviceType before wifiPass, the reverse of this method's
     * order.
     */
    @Override
    public final void activeDeviceBySN(final String deviceSN, final String familyId,
                                       final String wifiSn, final String wifiPass,
                                       final String deviceType,
                                       final MSmartDataCallback<Bundle> recCallback) {
        new ActivateDeviceInFamilyTask(this, familyId, deviceSN, wifiSn, deviceType,
                wifiPass, recCallback)
                .executeOnExecutor(executor);
    }

    /**
     * Same argument mapping as the previous overload, with extras passed on to
     * ActivateDeviceWithExtrasTask.
     */
    @Override
    public final void activeDeviceBySN(final String deviceSN, final String familyId,
                                       final String wifiSn, final String wifiPass,
                                       final String deviceType, final Bundle extras,
                                       final MSmartDataCallback<Bundle> recCallback) {
        new ActivateDeviceWithExtrasTask(this, familyId, deviceSN,
                wifiSn, deviceType, wifiPass, extras, recCallback)
                .executeOnExecutor(executor);
    }

    /**
     * ActivateDeviceBySnTask2 receives deviceType before deviceSsidPassword.
     */
    @Override
    public final void activeDeviceBySN(final String deviceSN, final String deviceSsid,
                                       final String deviceSsidPassword, final String deviceType,
                                       final Bundle extras,
                                       final MSmartDataCallback<Bundle> recCallback) {
        new ActivateDeviceBySnTask2(this, deviceSN, deviceSsid,
                deviceType, deviceSsidPassword, recCallback)
                .executeOnExecutor(executor);
    }

    /**
     * 请求生成工具
     */
    final class RequestFactory extends ApiClient {

        /**
         * Session requests back every submit method except submitHttpPostRequest, which uses
         * appRequest.
         */
        public final HttpRequest sessionRequest(String apiPath) {
            return createSessionRequest(apiPath);
        }

        public final HttpRequest appRequest(String apiPath) {
            return super.createAppRequest(apiPath);
        }
    }
}
