package com.branoro.iot.sdk.openapi;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartKeyDefine;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 发送常用网络请求、进行常用的数据编码/解码以及本地数据库的查询
 * 注：请确保在{@link MSmartSDK#initSDKWithAppID(Context, String, String, String)}之后使用
 *
 */
public interface MSmartRequestManager extends MSmartKeyDefine {

    /**
     * 获取当前登录账号的session信息，详情请参见{@link MSmartKeyDefine#KEY_PANEL_SESSION}
     * @return 返回panel session信息
     */
    String getLoginSession();

    /**
     * 提交POST请求
     * @param requestPath 请求路径
     * @param params 请求参数
     * @param callback 请求结果回调
     */
    void submitPostRequest(String requestPath, Map<String, String> params, MSmartDataCallback<String> callback);

    /**
     * 提交GET请求
     * @param requestPath 请求路径
     * @param params 请求参数
     * @param callback 请求结果回调
     */
    void submitGetRequest(String requestPath, Map<String, String> params, MSmartDataCallback<String> callback);

    /**
     * 提交HTTP POST请求
     * @param requestPath 请求路径
     * @param params 请求参数
     * @param callback 请求结果回调
     */
    void submitHttpPostRequest(String requestPath, Map<String, String> params, MSmartDataCallback<String> callback);

    /**
     * 提交上传文件请求
     * @param requestPath 请求路径
     * @param params 请求参数
     * @param uploadFiles 需要上传的文件
     * @param callback 请求结果回调
     */
    void submitUploadFileRequest(String requestPath, Map<String, String> params, Map<String, File> uploadFiles, MSmartDataCallback<String> callback);

    /**
     * 加密请求参数
     * @param content 需要加密的内容
     * @return 加密后的内容
     */
    String encodeByAESByDataKey(String content);

    /**
     * 解密请求参数
     * @param content 需要解密的内容
     * @return 解密后的内容
     */
    String decodeByAESByDataKey(String content);

    /**
     * 以{@link com.branoro.iot.sdk.openapi.common.MSmartDeviceInfoKeyDefine}为索引的设备信息列表
     * @return 返回以{@link com.branoro.iot.sdk.openapi.common.MSmartDeviceInfoKeyDefine}为索引的设备信息列表
     */
    List<Bundle> getDeviceListFromLocal();

    /**
     * 以{@link com.branoro.iot.sdk.openapi.common.MSmartFamilyInfoKeyDefine}为索引的家庭信息列表
     * @return 返回以{@link com.branoro.iot.sdk.openapi.common.MSmartFamilyInfoKeyDefine}为索引的家庭信息列表
     */
    List<Bundle> getFamilyListFromLocal();


    /**
     * 激活设备（旧设备使用可忽略，新设备需必填）
     * @param deviceId 设备ID
     * @param productKey 设备产品Key
     * @param devSession 设备session
     * @param sn 设备sn
     * @param extra 附加信息
     * @param callback 激活结果回调
     */
    void activeDeviceBySN(String deviceId, String productKey, String devSession, String sn, Bundle extra, MSmartDataCallback<Bundle> callback);

    /**
     * 激活设备（旧设备使用可忽略，新设备需必填）
     * @param deviceId 设备ID
     * @param productKey 设备产品Key
     * @param devSession 设备session
     * @param sn 设备sn
     * @param productModel 产品型号
     * @param extra 附加信息
     * @param callback 激活结果回调
     */
    void activeDeviceBySN(String deviceId, String productKey, String devSession, String sn, String productModel, Bundle extra, MSmartDataCallback<Bundle> callback);

    /**
     * 激活设备（旧设备使用可忽略，新设备需必填）
     * @param deviceId 设备ID
     * @param productKey 设备产品Key
     * @param devSession 设备session
     * @param sn 设备sn
     * @param productModel 产品型号
     * @param callback 激活结果回调
     */
    void activeDeviceBySN(String deviceId, String productKey, String devSession, String sn, String productModel, MSmartDataCallback<Bundle> callback);

    /**
     * 激活设备（旧设备使用可忽略，新设备需必填）
     * @param deviceId 设备ID
     * @param productKey 设备产品Key
     * @param devSession 设备session
     * @param sn 设备sn
     * @param activeCode 设备激活码
     * @param callback 激活结果回调
     */
    void activeDeviceByActiveCode(String deviceId, String productKey, String devSession, String sn, String activeCode, MSmartDataCallback<Bundle> callback);

    /**
     * 激活设备（旧设备使用可忽略，新设备需必填）
     * @param deviceId 设备ID
     * @param productKey 设备产品Key
     * @param devSession 设备session
     * @param sn 设备sn
     * @param activeCode 设备激活码
     * @param productModel 产品型号
     * @param deviceType 设备类型
     * @param categoryID 分类ID
     * @param extra 附加信息
     * @param callback 激活结果回调
     */
    void activeDeviceByActiveCode(String deviceId, String productKey, String devSession, String sn, String activeCode, String productModel, String deviceType, String categoryID, String extra, MSmartDataCallback<Bundle> callback);

    /**
     * 激活设备（旧设备使用可忽略，新设备需必填）
     * @param deviceId 设备ID
     * @param productKey 设备产品Key
     * @param devSession 设备session
     * @param sn 设备sn
     * @param activeCode 设备激活码
     * @param productModel 产品型号
     * @param deviceType 设备类型
     * @param categoryID 分类ID
     * @param extra 附加信息
     * @param reserved 预留参数
     * @param callback 激活结果回调
     */
    void activeDeviceByActiveCode(String deviceId, String productKey, String devSession, String sn, String activeCode, String productModel, String deviceType, String categoryID, String extra, String reserved, MSmartDataCallback<Bundle> callback);
}
