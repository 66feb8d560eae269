/*
 * Implements the public request-manager interface by holding a RequestManagerImpl and calling the
 * matching method on it with the same arguments in the same order. It adds no checks, defaults,
 * threading or caching of its own. Return values come back unchanged, and callbacks are handed
 * over untouched, so when and on which thread they fire is decided by the delegate. Any exception
 * the delegate throws reaches the caller directly.
 */
package com.branoro.iot.sdk.business;

import android.os.Bundle;

import com.branoro.iot.sdk.RequestManagerImpl;
import com.branoro.iot.sdk.openapi.MSmartRequestManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Public facade over RequestManagerImpl, created by name when the SDK starts; every call goes to
 * the delegate as it is.
 */
public class MSmartRequestManagerProxy implements MSmartRequestManager {

    /**
     * Each proxy instance creates its own delegate when it is constructed, so two proxies do not
     * share a RequestManagerImpl through this field.
     */
    final MSmartRequestManager requestManager = new RequestManagerImpl();

    @Override
    public String getLoginSession() {
        // Returns whatever session the delegate holds; the proxy keeps no copy of it.
        return requestManager.getLoginSession();
    }

    @Override
    public void submitPostRequest(String requestPath, Map<String, String> params, MSmartDataCallback<String> callback) {
        // No null check is made here, so a null path, params map or callback reaches the delegate
        // as given.
        requestManager.submitPostRequest(requestPath, params, callback);
    }

    @Override
    public void submitGetRequest(String requestPath, Map<String, String> params, MSmartDataCallback<String> callback) {
        requestManager.submitGetRequest(requestPath, params, callback);
    }

    @Override
    public void submitHttpPostRequest(String requestPath, Map<String, String> params, MSmartDataCallback<String> callback) {
        requestManager.submitHttpPostRequest(requestPath, params, callback);
    }

    @Override
    public void submitUploadFileRequest(String requestPath, Map<String, String> params, Map<String, File> uploadFiles, MSmartDataCallback<String> callback) {
        // The files map goes through untouched; reading the files and building the request is left
        // to the delegate.
        requestManager.submitUploadFileRequest(requestPath, params, uploadFiles, callback);
    }

    @Override
    public String encodeByAESByDataKey(String content) {
        // Both the encode and decode calls return the delegate's string unchanged, with no key or
        // format handling in the proxy.
        return requestManager.encodeByAESByDataKey(content);
    }

    @Override
    public String decodeByAESByDataKey(String content) {
        return requestManager.decodeByAESByDataKey(content);
    }

    @Override
    public List<Bundle> getDeviceListFromLocal() {
        // The list comes straight from the delegate, so changing it affects whatever list the
        // delegate returned.
        return requestManager.getDeviceListFromLocal();
    }

    @Override
    public List<Bundle> getFamilyListFromLocal() {
        return requestManager.getFamilyListFromLocal();
    }

    @Override
    public void activeDeviceBySN(String deviceId, String productKey, String devSession, String sn, Bundle extra, MSmartDataCallback<Bundle> callback) {
        // Each overload of this method maps to the delegate's overload with the same parameter
        // list, so any value left out of a shorter form is filled in, or not, by the delegate.
        requestManager.activeDeviceBySN(deviceId, productKey, devSession, sn, extra, callback);
    }

    @Override
    public void activeDeviceBySN(String deviceId, String productKey, String devSession, String sn, String productModel, Bundle extra, MSmartDataCallback<Bundle> callback) {
        requestManager.activeDeviceBySN(deviceId, productKey, devSession, sn, productModel, extra, callback);
    }

    @Override
    public void activeDeviceBySN(String deviceId, String productKey, String devSession, String sn, String productModel, MSmartDataCallback<Bundle> callback) {
        requestManager.activeDeviceBySN(deviceId, productKey, devSession, sn, productModel, callback);
    }

    @Override
    public void activeDeviceByActiveCode(String deviceId, String productKey, String devSession, String sn, String activeCode, MSmartDataCallback<Bundle> callback) {
        requestManager.activeDeviceByActiveCode(deviceId, productKey, devSession, sn, activeCode, callback);
    }

    @Override
    public void activeDeviceByActiveCode(String deviceId, String productKey, String devSession, String sn, String activeCode, String productModel, String deviceType, String categoryID, String extra, MSmartDataCallback<Bundle> callback) {
        // The longer activation forms pass productModel, deviceType, categoryID, extra and
        // reserved through in the declared order, so swapping arguments of the same type here
        // would not be caught.
        requestManager.activeDeviceByActiveCode(deviceId, productKey, devSession, sn, activeCode, productModel, deviceType, categoryID, extra, callback);
    }

    @Override
    public void activeDeviceByActiveCode(String deviceId, String productKey, String devSession, String sn, String activeCode, String productModel, String deviceType, String categoryID, String extra, String reserved, MSmartDataCallback<Bundle> callback) {
        requestManager.activeDeviceByActiveCode(deviceId, productKey, devSession, sn, activeCode, productModel, deviceType, categoryID, extra, reserved, callback);
    }
}
