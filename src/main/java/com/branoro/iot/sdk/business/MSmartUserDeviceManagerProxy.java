/*
 * Forwards every device-management call to a UserDeviceManagerImpl while enforcing calling rules
 * in front of it. Each forwarding method logs its name, rejects bad arguments by throwing
 * IllegalArgumentException, asks checkLogin whether SdkConfig reports a logged-in user, and then
 * calls the delegate. If WifiSsidUtils.isMainThread() is true the delegate call runs at once;
 * otherwise it is posted to a Handler on the main Looper. checkLogin reports a not-logged-in error
 * to the callback when one is given, on that same main-thread path. The device-state methods also
 * require SdkConfig.deviceStateSupported, and a few stop, resume and remove calls skip the login
 * check.
 */
package com.branoro.iot.sdk.business;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.branoro.iot.sdk.Logger;
import com.branoro.iot.sdk.SdkConfig;
import com.branoro.iot.sdk.UserDeviceManagerImpl;
import com.branoro.iot.sdk.WifiSsidUtils;
import com.branoro.iot.sdk.business.internal.bluetooth.model.BleScanInfo;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceState;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;
import com.branoro.iot.sdk.openapi.event.MSmartDeviceScanListener;

import java.util.List;
import java.util.Map;

/**
 * Most methods keep the same order: log, validate, check login, dispatch. Because validation comes
 * before the login check, a bad argument throws even when no user is logged in, so callers see
 * argument errors before session errors.
 */
public class MSmartUserDeviceManagerProxy implements MSmartUserDeviceManager {

    /**
     * Bound to the main Looper when the proxy is built, so posted runnables run on the main thread
     * in the order they were posted. A call from a worker thread therefore reaches the delegate
     * after the proxy method has already returned.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created once per proxy, so every call through one proxy goes to the same
     * UserDeviceManagerImpl instance, and two proxies never share a delegate.
     */
    final MSmartUserDeviceManager delegate = new UserDeviceManagerImpl();

    /**
     * The callback is the only argument, so a null callback throws before login is consulted.
     */
    @Override
    public void getAllDeviceList(final MSmartDataCallback<List<Bundle>> callback) {
        Logger.logDebug("getAllDeviceList");

        if (callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        // When checkLogin returns false it has already sent the not-logged-in error to this
        // callback, or queued it, so the method only returns and the delegate is never touched.
        if (!checkLogin(callback)) {
            return;
        }

        // On the main thread the delegate runs synchronously inside this call. From any other
        // thread it runs later from the main queue, so an exception thrown by the delegate
        // surfaces on the main thread rather than in the caller.
        if (WifiSsidUtils.isMainThread()) {
            delegate.getAllDeviceList(callback);
        } else {
            // The parameters are final because the anonymous Runnable captures them for the
            // deferred call.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.getAllDeviceList(callback);
                }
            });
        }
    }

    @Override
    public void getDeviceByID(final String deviceID, final MSmartDataCallback<Bundle> callback) {
        Logger.logDebug("getDeviceByID");

        if (TextUtils.isEmpty(deviceID) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.getDeviceByID(deviceID, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.getDeviceByID(deviceID, callback);
                }
            });
        }
    }

    /**
     * deviceID is not validated and is forwarded as given, even if null or empty. Only deviceType
     * and callback are required.
     */
    @Override
    public void addDevice(final String deviceType, final String deviceID, final MSmartStepDataCallback<Bundle> callback) {
        Logger.logDebug("addDevice");

        if (TextUtils.isEmpty(deviceType) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.addDevice(deviceType, deviceID, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.addDevice(deviceType, deviceID, callback);
                }
            });
        }
    }

    /**
     * There is no callback to report to, so checkLogin gets null and a logged-out call only logs a
     * warning and returns.
     */
    @Override
    public void stopAddDevice() {
        Logger.logDebug("stopAddDevice");

        if (!checkLogin(null)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.stopAddDevice();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.stopAddDevice();
                }
            });
        }
    }

    /**
     * Rejects a null or empty list, so an empty list throws while a list holding one ID passes.
     * The elements themselves are not checked, so an empty string inside the list is forwarded.
     */
    @Override
    public void getDeviceUserList(final List<String> deviceIDList, final MSmartDataCallback<List<Bundle>> callback) {
        Logger.logDebug("getDeviceUserList");

        if (deviceIDList == null || deviceIDList.isEmpty() || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.getDeviceUserList(deviceIDList, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.getDeviceUserList(deviceIDList, callback);
                }
            });
        }
    }

    /**
     * Overloaded with the List version. A literal null as the first argument matches both
     * overloads and will not compile without a cast, and either choice then throws here at
     * runtime.
     */
    @Override
    public void getDeviceUserList(final String deviceID, final MSmartDataCallback<List<Bundle>> callback) {
        Logger.logDebug("getDevicesUserList");

        if (TextUtils.isEmpty(deviceID) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.getDeviceUserList(deviceID, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.getDeviceUserList(deviceID, callback);
                }
            });
        }
    }

    /**
     * Both deviceID and callback are required. A logged-out call gets CODE_USER_NOT_LOGGED through
     * callback.onError.
     */
    @Override
    public void activeDevice(final String deviceID, final MSmartCallback callback) {
        Logger.logDebug("activeDevice: " + deviceID);

        if (TextUtils.isEmpty(deviceID) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.activeDevice(deviceID, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.activeDevice(deviceID, callback);
                }
            });
        }
    }

    /**
     * Only deviceID, deviceType and deviceSubType must be non-empty. ssid and password are
     * forwarded unchecked, so a call with an empty password passes validation.
     */
    @Override
    public void activeDevice(final String deviceID,final String deviceType,final String deviceSubType, final String ssid, final String password, final MSmartDataCallback<Bundle> callback) {
        Logger.logDebug("activeDevice: " + deviceID + " ,deviecType" + deviceType + " ,deviceSubType" + deviceSubType);

        if (TextUtils.isEmpty(deviceID)|| TextUtils.isEmpty(deviceType) || TextUtils.isEmpty(deviceSubType)  || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.activeDevice(deviceID,deviceType,deviceSubType, ssid, password, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.activeDevice(deviceID,deviceType,deviceSubType, ssid, password, callback);
                }
            });
        }
    }

    /**
     * Same validate, login check and dispatch order as activeDevice. The delegate receives
     * deviceID exactly as passed.
     */
    @Override
    public void deleteDevice(final String deviceID, final MSmartCallback callback) {
        Logger.logDebug("deleteDevice: " + deviceID);

        if (TextUtils.isEmpty(deviceID) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.deleteDevice(deviceID, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.deleteDevice(deviceID, callback);
                }
            });
        }
    }

    /**
     * The method name is kept exactly as the interface declares it. deviceID and callback are both
     * required before the login check.
     */
    @Override
    public void getDeiceBindInfo(final String deviceID, final MSmartDataCallback<Bundle> callback) {
        Logger.logDebug("getDeiceBindInfo: " + deviceID);

        if (TextUtils.isEmpty(deviceID) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.getDeiceBindInfo(deviceID, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.getDeiceBindInfo(deviceID, callback);
                }
            });
        }
    }

    /**
     * Takes targetUserID before deviceID, while confirmDeviceApply and applyDevice take deviceID
     * first. Both are Strings, so swapped arguments still pass validation.
     */
    @Override
    public void inviteDeviceUser(final String targetUserID, final String deviceID, final MSmartCallback callback) {
        Logger.logDebug("inviteDeviceUser: " + targetUserID + "  deviceID:" + deviceID);

        if (TextUtils.isEmpty(deviceID) || TextUtils.isEmpty(targetUserID) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.inviteDeviceUser(targetUserID, deviceID, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.inviteDeviceUser(targetUserID, deviceID, callback);
                }
            });
        }
    }

    /**
     * accept is a primitive boolean, so it needs no null check. Only the two IDs and the callback
     * are validated.
     */
    @Override
    public void confirmDeviceApply(final String deviceID, final String applicationID, final boolean accept, final MSmartCallback callback) {
        Logger.logDebug("confirmDeviceApply: " + applicationID + "  deviceID:" + deviceID);

        if (TextUtils.isEmpty(deviceID) || TextUtils.isEmpty(applicationID) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.confirmDeviceApply(deviceID, applicationID, accept, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.confirmDeviceApply(deviceID, applicationID, accept, callback);
                }
            });
        }
    }

    /**
     * Same checks as confirmDeviceApply without the accept flag. applicationID must be non-empty.
     */
    @Override
    public void applyDevice(final String deviceID, final String applicationID, final MSmartCallback callback) {
        Logger.logDebug("applyDevice: " + applicationID + "  deviceID:" + deviceID);

        if (TextUtils.isEmpty(deviceID) || TextUtils.isEmpty(applicationID) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.applyDevice(deviceID, applicationID, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.applyDevice(deviceID, applicationID, callback);
                }
            });
        }
    }

    /**
     * Shares the argument order and checks of confirmDeviceApply, with invitationID in the second
     * position.
     */
    @Override
    public void confirmDeviceInvitation(final String deviceID, final String invitationID, final boolean accept, final MSmartCallback callback) {
        Logger.logDebug("confirmDeviceInvitation: " + invitationID + "  deviceID:" + deviceID);

        if (TextUtils.isEmpty(deviceID) || TextUtils.isEmpty(invitationID) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.confirmDeviceInvitation(deviceID, invitationID, accept, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.confirmDeviceInvitation(deviceID, invitationID, accept, callback);
                }
            });
        }
    }

    /**
     * Both userID and deviceID must be non-empty, and this overload passes no ownership flag to
     * the delegate.
     */
    @Override
    public void deleteDeviceUser(final String userID, final String deviceID, final MSmartCallback callback) {
        Logger.logDebug("deleteDeviceUser: " + userID + "  deviceID:" + deviceID);

        if (TextUtils.isEmpty(deviceID) || TextUtils.isEmpty(userID) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.deleteDeviceUser(userID, deviceID, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.deleteDeviceUser(userID, deviceID, callback);
                }
            });
        }
    }

    /**
     * isOwer is a boxed Boolean and is not validated, so null is forwarded to the delegate as is.
     * Overload resolution picks this version only when a Boolean or boolean comes first.
     */
    @Override
    public void deleteDeviceUser(final Boolean isOwer, final String userID, final String deviceID, final MSmartCallback callback) {
        Logger.logDebug("deleteDeviceUser: " + userID + "  deviceID:" + deviceID);

        if (TextUtils.isEmpty(deviceID) || TextUtils.isEmpty(userID) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.deleteDeviceUser(isOwer,userID,deviceID, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.deleteDeviceUser(isOwer,userID,deviceID, callback);
                }
            });
        }
    }

    /**
     * No argument is validated, so any timeoutMillis, including zero or a negative value, and a
     * null callback are forwarded. Because checkLogin gets null, a logged-out call returns without
     * telling the callback.
     */
    @Override
    public void startScanLanDevice(final int timeoutMillis, final MSmartDataCallback<List<Bundle>> callback) {
        Logger.logDebug("startScanLanDevice");

        if (!checkLogin(null)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.startScanLanDevice(timeoutMillis, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.startScanLanDevice(timeoutMillis, callback);
                }
            });
        }
    }

    /**
     * A logged-out call returns before registering, so the listener silently gets nothing. A null
     * listener is ignored rather than rejected.
     */
    @Override
    public void registerDeviceScanListener(MSmartDeviceScanListener listener) {
        Logger.logDebug("registerDeviceScanListener");

        if (!checkLogin(null)) {
            return;
        }

        if (listener != null) {
            delegate.registerDeviceScanListener(listener);
        }
    }

    /**
     * No login check here, so a listener registered earlier can still be removed after logout.
     */
    @Override
    public void removeDeviceScanListener(MSmartDeviceScanListener listener) {
        Logger.logDebug("removeDeviceScanListener");

        if (listener != null) {
            delegate.removeDeviceScanListener(listener);
        }
    }

    /**
     * scanResult and callback are required. ssid is not checked and is forwarded as given.
     */
    @Override
    public void startConfigureDevice(final ScanResult scanResult, final String ssid, final int configureType, final String wifiPass, final MSmartStepDataCallback<Bundle> callback) {
        Logger.logDebug("startConfigureDevice");

        if (scanResult == null || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        // Only configureType 6102 may come with a null or empty wifiPass. For example, 6102 with
        // no password passes, while any other type with an empty password throws.
        if (configureType != 6102 && TextUtils.isEmpty(wifiPass)) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.startConfigureDevice(scanResult, ssid, configureType, wifiPass, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.startConfigureDevice(scanResult, ssid, configureType, wifiPass, callback);
                }
            });
        }
    }

    /**
     * deviceID and callback are required. lanDeviceID and ssid are forwarded unchecked, and the
     * same 6102 password rule follows.
     */
    @Override
    public void startConfigureDevice(final String deviceID, final String lanDeviceID, final String ssid, final int configureType, final String wifiPass, final MSmartStepDataCallback<Bundle> callback) {
        Logger.logDebug("startConfigureDevice");

        if (TextUtils.isEmpty(deviceID) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (configureType != 6102 && TextUtils.isEmpty(wifiPass)) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.startConfigureDevice(deviceID, lanDeviceID, ssid, configureType, wifiPass, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.startConfigureDevice(deviceID, lanDeviceID, ssid, configureType, wifiPass, callback);
                }
            });
        }
    }

    /**
     * The BLE overload: callback is required, then login is checked like the other overloads.
     */
    @Override
    public void startConfigureDevice(final String routerSsid, final String password, final String capabilities, final int configType, final String bleName, final String bleMac, final int frequency, final int proVersion, final MSmartStepDataCallback<Bundle> callback, final Map<String, String> extra) {
        Logger.logDebug("startConfigureDevice");

        // Only the callback is checked, and the 6102 password rule does not apply here.
        // routerSsid, password, bleName, bleMac, frequency, proVersion and extra are all forwarded
        // unchecked.
        if (callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.startConfigureDevice(routerSsid, password, capabilities, configType, bleName, bleMac, frequency, proVersion, callback, extra);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.startConfigureDevice(routerSsid, password, capabilities, configType, bleName, bleMac, frequency, proVersion, callback, extra);
                }
            });
        }
    }

    /**
     * Like startScanLanDevice, a logged-out call returns without invoking callback.
     */
    @Override
    public void startScan(final int timeout, final MSmartDataCallback<BleScanInfo> callback) {
        Logger.logDebug("startScan");

        // Checking callback before login means a null callback throws even when logged out.
        if (callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(null)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.startScan(timeout, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.startScan(timeout, callback);
                }
            });
        }
    }

    /**
     * No login check, so a scan can be stopped after logout.
     */
    @Override
    public void stopScan() {
        Logger.logDebug("stopScan");

        // Goes through the same main-thread dispatch as the start calls, so a stop posted from a
        // worker thread runs after any start already queued.
        if (WifiSsidUtils.isMainThread()) {
            delegate.stopScan();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.stopScan();
                }
            });
        }
    }

    /**
     * Neither resumeConfigureDevice nor stopConfigureDevice checks login or takes arguments, so
     * both always reach the delegate, directly or through the main queue.
     */
    @Override
    public void resumeConfigureDevice() {
        Logger.logDebug("resumeConfigureDevice");

        if (WifiSsidUtils.isMainThread()) {
            delegate.resumeConfigureDevice();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.resumeConfigureDevice();
                }
            });
        }
    }

    @Override
    public void stopConfigureDevice() {
        Logger.logDebug("stopConfigureDevice");

        if (WifiSsidUtils.isMainThread()) {
            delegate.stopConfigureDevice();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.stopConfigureDevice();
                }
            });
        }
    }

    /**
     * Returns a value, so it cannot be posted and runs on the caller's thread. It needs no login,
     * and it throws only for a null or empty qrCode.
     */
    @Override
    public int getConfigureTypeByQRCode(String qrCode) {
        Logger.logDebug("getConfigureTypeByQRCode: " + qrCode);

        if (TextUtils.isEmpty(qrCode)) {
            throw new IllegalArgumentException("Illegal params!");
        }

        return delegate.getConfigureTypeByQRCode(qrCode);
    }

    /**
     * deviceType and callback are required, and a logged-out call reports through
     * callback.onError.
     */
    @Override
    public void getDeviceTypeName(final String deviceType, final MSmartDataCallback<Bundle> callback) {
        Logger.logDebug("getDeviceTypeName");

        if (TextUtils.isEmpty(deviceType) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.getDeviceTypeName(deviceType, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.getDeviceTypeName(deviceType, callback);
                }
            });
        }
    }

    /**
     * Uses a step callback like addDevice. deviceID must be non-empty before login is checked.
     */
    @Override
    public void queryDeviceCurrentVer(final String deviceID, final MSmartStepDataCallback<Bundle> callback) {
        Logger.logDebug("queryDeviceCurrentVer");

        if (TextUtils.isEmpty(deviceID) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.queryDeviceCurrentVer(deviceID, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.queryDeviceCurrentVer(deviceID, callback);
                }
            });
        }
    }

    /**
     * otaVer must be non-empty as well as deviceID. otaType is a primitive boolean and is passed
     * through.
     */
    @Override
    public void startOTAUpdate(final String deviceID, final String otaVer, final boolean otaType, final MSmartStepDataCallback<Bundle> callback) {
        Logger.logDebug("startOTAUpdate");

        if (TextUtils.isEmpty(deviceID) || TextUtils.isEmpty(otaVer) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.startOTAUpdate(deviceID, otaVer, otaType, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.startOTAUpdate(deviceID, otaVer, otaType, callback);
                }
            });
        }
    }

    /**
     * Nothing is validated, and checkLogin gets null, so a logged-out call is silent. The
     * parameters are not declared final but are never reassigned, so the Runnable can capture
     * them.
     */
    @Override
    public void startDeviceOTA(String deviceID, MSmartCallback callback) {
        Logger.logDebug("startDeviceOTA");

        if (!checkLogin(null)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.startDeviceOTA(deviceID, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.startDeviceOTA(deviceID, callback);
                }
            });
        }
    }

    /**
     * Arguments are checked before the feature flag, so with the feature off a bad deviceID throws
     * IllegalArgumentException rather than UnsupportedOperationException. updateState may be null
     * and is forwarded.
     */
    @Override
    public void updateDeviceState(final String deviceID, final Map<String, String> updateState, final MSmartDataCallback<MSmartDeviceState> callback) {
        Logger.logDebug("updateDeviceState");

        if (TextUtils.isEmpty(deviceID) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!SdkConfig.getInstance().deviceStateSupported) {
            throw new UnsupportedOperationException("Method not supported in current version");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.updateDeviceState(deviceID, updateState, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.updateDeviceState(deviceID, updateState, callback);
                }
            });
        }
    }

    /**
     * Checks the feature flag before the arguments, the reverse of updateDeviceState. With the
     * feature off and an empty deviceID this throws UnsupportedOperationException.
     */
    @Override
    public MSmartDeviceState getDeviceState(String deviceID) {
        Logger.logDebug("getDeviceState");

        if (!SdkConfig.getInstance().deviceStateSupported) {
            throw new UnsupportedOperationException("Method not supported in current version");
        }

        if (TextUtils.isEmpty(deviceID)) {
            throw new IllegalArgumentException("Illegal params!");
        }

        // A logged-out call returns null instead of a state, so callers must handle null. The
        // delegate is called on the caller's thread because a value is returned.
        if (!checkLogin(null)) {
            return null;
        }

        return delegate.getDeviceState(deviceID);
    }

    /**
     * Same check order as updateDeviceState: arguments, then feature flag, then login. forceQuery
     * is forwarded unchanged.
     */
    @Override
    public void queryDeviceState(final String deviceID, final boolean forceQuery, final MSmartDataCallback<MSmartDeviceState> callback) {
        Logger.logDebug("queryDeviceState");

        if (TextUtils.isEmpty(deviceID) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!SdkConfig.getInstance().deviceStateSupported) {
            throw new UnsupportedOperationException("Method not supported in current version");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.queryDeviceState(deviceID, forceQuery, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.queryDeviceState(deviceID, forceQuery, callback);
                }
            });
        }
    }

    /**
     * Only deviceID is checked. deviceData and callback may be null, and with a null callback a
     * logged-out call ends with just the warning log.
     */
    @Override
    public void sendDeviceData(final String deviceID, final byte[] deviceData, final MSmartDataCallback<byte[]> callback) {
        Logger.logDebug("sendDeviceData");

        if (TextUtils.isEmpty(deviceID)) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.sendDeviceData(deviceID, deviceData, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.sendDeviceData(deviceID, deviceData, callback);
                }
            });
        }
    }

    /**
     * deviceName and deviceSubName are forwarded unchecked, so either may be null or empty.
     */
    @Override
    public void modifyDeviceInfo(final String deviceID, final String deviceName, final String deviceSubName, final MSmartCallback callback) {
        Logger.logDebug("modifyDeviceInfo");

        if (TextUtils.isEmpty(deviceID) || callback == null) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.modifyDeviceInfo(deviceID, deviceName, deviceSubName, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.modifyDeviceInfo(deviceID, deviceName, deviceSubName, callback);
                }
            });
        }
    }

    /**
     * Only deviceID is validated. The callback goes to checkLogin as is, so a null callback makes
     * a logged-out call silent.
     */
    @Override
    public void checkOTAFirmware(final String deviceID, final MSmartDataCallback<Bundle> callback) {
        Logger.logDebug("checkOTAFirmware");

        if (TextUtils.isEmpty(deviceID)) {
            throw new IllegalArgumentException("Illegal params!");
        }

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.checkOTAFirmware(deviceID, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.checkOTAFirmware(deviceID, callback);
                }
            });
        }
    }


    /**
     * 查询设备版本信息
     */
    @Override
    public void queryDeviceOTAVersion(String deviceID, MSmartDataCallback<List<Bundle>> callback) {
        // Nothing is validated and checkLogin gets null, so a logged-out call returns without any
        // callback.
        Logger.logDebug("queryDeviceOTAVersion");

        if (!checkLogin(null)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.queryDeviceOTAVersion(deviceID, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.queryDeviceOTAVersion(deviceID, callback);
                }
            });
        }
    }

    /**
     * 检查用户是否登录，若未登录返回错误码至errorCallback
     *
     * @param errorCallback 错误回调
     *
     * @return 若已登录返回true
     */
    private boolean checkLogin(final MSmartErrorCallback errorCallback) {

        // Reads the shared SdkConfig flag once per call, so a login or logout that happens after
        // this point is not seen by the current call.
        if (!SdkConfig.getInstance().loggedIn) {
            Logger.logWarn("User not login,please login first!");

            // With a null errorCallback the only trace of a refused call is the warning log, yet
            // false is still returned so the caller stops.
            if (errorCallback != null) {
                // On the main thread onError runs before checkLogin returns, inside the public
                // method. From another thread it runs later, so error callbacks always arrive on
                // the main thread, as delegate calls do.
                if (WifiSsidUtils.isMainThread()) {
                    errorCallback.onError(new MSmartErrorMessage(MSmartErrorCode.CODE_USER_NOT_LOGGED, "User not login, please login first!", null));
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            errorCallback.onError(new MSmartErrorMessage(MSmartErrorCode.CODE_USER_NOT_LOGGED, "User not login, please login first!", null));
                        }
                    });
                }
            }
            // false means the caller must not reach the delegate, and every caller returns right
            // away on false.
            return false;
        }
        return true;
    }

    /**
     * None of url, data, prodId or callback is validated. A logged-out call is silent because
     * checkLogin gets null.
     */
    @Override
    public void sendDataToBaseServer(String url, String data, String prodId, MSmartDataCallback<Bundle> callback) {
        Logger.logDebug("sendDataToBaseServer");

        if (!checkLogin(null)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.sendDataToBaseServer(url, data, prodId, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.sendDataToBaseServer(url, data, prodId, callback);
                }
            });
        }
    }

    /**
     * 同步云端数据
     *
     * @param callback 请求回调
     */
    @Override
    public void syncCloudData(final MSmartCallback callback) {
        // The callback is not checked for null. When logged out a null callback only produces the
        // warning log, and when logged in it is forwarded to the delegate as is.
        Logger.logDebug("syncCloudData");

        if (!checkLogin(callback)) {
            return;
        }

        if (WifiSsidUtils.isMainThread()) {
            delegate.syncCloudData(callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.syncCloudData(callback);
                }
            });
        }
    }
}
