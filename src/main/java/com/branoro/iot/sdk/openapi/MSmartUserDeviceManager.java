package com.branoro.iot.sdk.openapi;

import android.net.wifi.ScanResult;
import android.os.Bundle;

import com.branoro.iot.sdk.business.internal.bluetooth.model.BleScanInfo;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartConstant;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceState;
import com.branoro.iot.sdk.openapi.common.MSmartKeyDefine;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;
import com.branoro.iot.sdk.openapi.event.MSmartDeviceScanListener;

import java.util.List;
import java.util.Map;

/**
 * 家庭中的用户以及设备的管理器类，继承{@link MSmartConstant}和{@link MSmartKeyDefine}
 * 请不要在{@link com.branoro.iot.sdk.openapi.event.MSmartEventListener}
 * 回调中同步调用此类中的方法
 *
 */
public interface MSmartUserDeviceManager extends MSmartConstant, MSmartKeyDefine {

    /**
     * 启动局域网扫描，扫描局域网范围内的设备
     * 注意：不能重复开启
     *
     * @param timeout  局域网扫描时间，默认传1
     * @param callback 查询结果回调，列表项包含KEY_DEVICE_ID，KEY_IP，
     */
    void startScanLanDevice(int timeout, MSmartDataCallback<List<Bundle>> callback);

    /**
     * 注册设备扫描监听，需配合{@link #startScanLanDevice(int, MSmartDataCallback)}使用
     * @param listener 设备上线监听
     */
    void registerDeviceScanListener(MSmartDeviceScanListener listener);

    /**
     * 移除设备扫描监听
     * @param listener 设备上线监听
     */
    void removeDeviceScanListener(MSmartDeviceScanListener listener);

    /**
     * 家庭所有设备信息表
     *
     * @param callback 查询结果回调，列表项包含
     *                 {@link com.branoro.iot.sdk.openapi.common.MSmartDeviceInfoKeyDefine}与
     *                 {@link com.branoro.iot.sdk.openapi.common.MSmartFamilyInfoKeyDefine}与
     *                 {@value #KEY_DEVICE_ACCOUNT}与
     *                 {@value #KEY_DEVICE_PASSWORD}与
     *                 {@value #KEY_DEVICE_AUTH_INFO}
     *                 isLocalDevice区分是否是局域网设备
     *
     */
    void getAllDeviceList(MSmartDataCallback<List<Bundle>> callback);

    /**
     * 开启添加设备
     *
     * @param deviceId 设备ID
     * @param familyId 家庭ID
     * @param callback 添加设备{@link MSmartCallback},详情请参考{@link MSmartDeviceAddStepDefine}
     */
    void addDevice(String deviceId, String familyId, MSmartStepDataCallback<Bundle> callback);

    /**
     * 停止添加设备
     */
    void stopAddDevice();

    /**
     * 删除设备
     *
     * @param deviceId 设备Id
     * @param callback 删除设备回调{@link MSmartCallback}
     */

    void deleteDevice(String deviceId, MSmartCallback callback);

    /**
     * 开启配置设备联网
     *
     * @param deviceSsid   设备AP名称
     * @param routerSsid   路由器的AP名称
     * @param routerBssid  路由器的BSSID
     * @param encryptType  网络加密类型
     * @param password     WiFi密码
     * @param callback     配置设备回调
     */
    void startConfigureDevice(String deviceSsid, String routerSsid, String routerBssid, int encryptType, String password, MSmartStepDataCallback<Bundle> callback);

    /**
     * 开启配置设备联网（Android手机原生配网）
     *
     * @param accessPoint 无线网设备热点对象（包含设备热点名称等)
     * @param routerSsid  路由器的AP名称
     * @param encryptType 网络加密类型
     * @param password    WiFi密码
     * @param callback    配置设备回调
     */
    void startConfigureDevice(final ScanResult accessPoint, String routerSsid, int encryptType, String password, MSmartStepDataCallback<Bundle> callback);

    /**
     * Configures a device through its BLE module (configure type 6103).
     *
     * @param routerSsid   the router's SSID
     * @param password     the router's Wi-Fi password
     * @param capabilities the router's security capabilities
     * @param configType   configure type, 6103 for BLE
     * @param bleName      advertised name of the device's BLE module
     * @param bleMac       address of the device's BLE module
     * @param frequency    the router's frequency in MHz
     * @param proVersion   protocol version of the device's BLE module
     * @param callback     configure callback
     * @param extra        extra values, such as "deviceName"
     */
    void startConfigureDevice(String routerSsid, String password, String capabilities, int configType, String bleName, String bleMac, int frequency, int proVersion, MSmartStepDataCallback<Bundle> callback, Map<String, String> extra);

    /**
     * 停止配置设备联网
     */
    void stopConfigureDevice();

    /**
     * Starts a BLE scan for devices; every advertisement found is passed to the callback.
     *
     * @param timeout  scan time in seconds
     * @param callback receives each device found
     */
    void startScan(int timeout, MSmartDataCallback<BleScanInfo> callback);

    /**
     * Stops the BLE scan started by {@link #startScan(int, MSmartDataCallback)}.
     */
    void stopScan();

    /**
     * 恢复配置设备联网
     */
    void resumeConfigureDevice();

    /**
     * 申请设备，申请设备成功后还需要调用确认流程将由管理员审核设备，
     * 如果同意则返回{@link #EVENT_CODE_APPLY_DEVICE_SUCCESSED}事件，
     * 否则返回{@link #EVENT_CODE_ADD_DEVICE_FAILED}事件
     *
     * @param deviceId 设备Id
     * @param userId   用户Id
     * @param callback 申请设备结果返回
     */
    void applyDevice(String deviceId, String userId, MSmartCallback callback);


    /**
     * 确认申请设备,确认应该由管理员调用
     *
     * @param applyer  申请人账号
     * @param deviceId 设备Id
     * @param isAgree  是否同意申请
     * @param callback 确认申请设备结果返回
     */
    void confirmDeviceApply(String applyer, String deviceId, boolean isAgree, MSmartCallback callback);

    /**
     * 激活设备
     *
     * @param deviceId  设备Id
     * @param callback  激活设备回调{@link MSmartCallback}
     */
    void activeDevice(String deviceId, MSmartCallback callback);

    /**
     * 激活设备
     *
     * @param bindToken 激活token
     * @param timeZone  时区信息
     * @param deviceId  设备Id
     * @param familyId  家庭id
     * @param extra     附加信息
     * @param callback  激活设备回调
     *                  {@link com.branoro.iot.sdk.openapi.common.MSmartDeviceBindFamilyKeyDefine}
     */
    void activeDevice(String bindToken, String timeZone, String deviceId, String familyId, String extra, MSmartDataCallback<Bundle> callback);

    /**
     * 查询设备绑定信息（激活态等）
     *
     * @param deviceId 设备Id
     * @param callback 查询设备绑定信息回调
     *                 {@link com.branoro.iot.sdk.openapi.common.MSmartDeviceBindKeyDefine}
     */
    void getDeiceBindInfo(String deviceId, MSmartDataCallback<Bundle> callback);

    /**
     * 邀请用户，设备邀请用户成功后还需要调用确认流程将由家庭成员审核设备，
     * 如果同意则返回{@link #EVENT_CODE_ADD_DEVICE_SUCCESS}事件，
     * 否则返回{@link #EVENT_CODE_ADD_DEVICE_FAILED}事件
     *
     * @param deviceId   设备Id
     * @param invitedUid 被邀请的用户
     * @param callback   邀请设备结果返回
     */
    void inviteDeviceUser(String deviceId, String invitedUid, MSmartCallback callback);

    /**
     * 确认邀请设备，应该由邀请人调用
     *
     * @param inviter     邀请人
     * @param deviceId    设备Id
     * @param isAgreeInvi 是否同意邀请
     * @param callback    结果回调
     */
    void confirmDeviceInvitation(String inviter, String deviceId, boolean isAgreeInvi, MSmartCallback callback);

    /**
     * 修改设备信息
     *
     * @param deviceId 设备Id
     * @param name     设备新名称
     * @param remark   设备备注
     * @param callback 修改设备信息回调{@link MSmartCallback}
     */
    void modifyDeviceInfo(String deviceId, String name, String remark, MSmartCallback callback);

    /**
     * 获取设备信息
     *
     * @param deviceId  设备Id
     * @param callback  查询结果回调，列表项包含{@link com.branoro.iot.sdk.openapi.common.MSmartDeviceInfoKeyDefine},
     *                  {@linkplain null} 表示失败
     */
    void getDeviceByID(String deviceId, MSmartDataCallback<Bundle> callback);


    /**
     * 删除设备用户，应由管理员调用
     *
     * @param deviceId 设备Id
     * @param userId   被删除者
     * @param callback 删除结果回调
     */
    void deleteDeviceUser(String deviceId, String userId, MSmartCallback callback);

    /**
     * Same operation as the overload above, but the argument order puts userId before deviceId;
     * swapping them sends the wrong IDs without any compile error.
     */
    void deleteDeviceUser(Boolean userIsAdmin, String userId, String deviceId, MSmartCallback callback);

    /**
     * 获取某一个设备的所有用户信息
     *
     * @param deviceId 设备Id
     * @param callback 查询结果回调，列表项包含用户信息 {@link MSMartUserInfoKeyDefine}
     */
    void getDeviceUserList(String deviceId, MSmartDataCallback<List<Bundle>> callback);

    /**
     * 获取多个设备的所有用户信息
     *
     * @param deviceIds 设备Id列表
     * @param callback  查询结果回调，列表项包含设备ID及用户信息 {@link MSMartUserInfoKeyDefine}
     */
    void getDeviceUserList(List<String> deviceIds, MSmartDataCallback<List<Bundle>> callback);


    /**
     * 发送数据到设备，需要设备的账号密码
     *
     * @param deviceId 设备Id
     * @param msg      需要发送的数据
     * @param callback 接收结果回调，成功返回收到的数据，否则返回异常信息
     */
    void sendDeviceData(String deviceId, byte[] msg, MSmartDataCallback<byte[]> callback);

    /**
     * 上报设备状态数据
     *
     * @param deviceId 设备Id
     * @param status   需要上报的数据
     * @param callback 一般为null
     */
    void updateDeviceState(String deviceId, Map<String, String> status, MSmartDataCallback<MSmartDeviceState> callback);

    /**
     * 获取设备状态，如果{@link #updateDeviceState(String, Map, MSmartDataCallback)}
     * 交流模块有托管，则返回托管值，否则返回从硬件端拉取的状态值
     *
     * @param deviceId 设备Id
     * @return 设备状态
     */
    MSmartDeviceState getDeviceState(String deviceId);

    /**
     * 查询设备状态
     *
     * @param deviceId 设备ID
     * @param pull     是否直接从硬件拉取设备状态
     * @param callback 查询结果回调
     */
    void queryDeviceState(String deviceId, boolean pull, MSmartDataCallback<MSmartDeviceState> callback);

    /**
     * 根据二维码获取其配网类型{@link #DEVICE_CONFIGURE_TYPE_AP}、{@link #DEVICE_CONFIGURE_TYPE_AP_TO_AP}、等
     * 无法识别则返回-1
     *
     * @param deviceCode 二维码内容
     * @return <ul>
     *     <li>返回{@link #DEVICE_CONFIGURE_TYPE_AP}表示设备可连入AP进行配网</li>
     *     <li>返回{@value #DEVICE_CONFIGURE_TYPE_AP_TO_AP}表示设备不能连入AP进行配网</li>
     *     <li>返回{@value #DEVICE_CONFIGURE_TYPE_OTHER}表示设备不能连入AP进行配网</li>
     *     </ul>
     */
    int getConfigureTypeByQRCode(String deviceCode);

    /**
     * Syncs cloud data; the result arrives only through the callback.
     */
    void syncCloudData(MSmartCallback callback);

    /**
     * 查询设备当前版本
     *
     * @param deviceId 设备ID
     * @param callback 查询结果回调
     */
    void queryDeviceCurrentVer(String deviceId, MSmartStepDataCallback<Bundle> callback);

    /**
     * 查询设备类型名称
     *
     * @param deviceId 设备ID
     * @param callback 记录项如下：
     *                 <ul>
     *                 <li>KEY_DEVICE_TYPE_CODE:设备类型码</li>
     *                 <li>KEY_DEVICE_TYPE_NAME:设备类型名称</li>
     *                 </ul>
     */
    void getDeviceTypeName(String deviceId, MSmartDataCallback<Bundle> callback);

    /**
     * 检测设备OTA升级固件
     *
     * @param deviceId 查询OTA设备的设备Id
     * @param callback 检测升级结果回调，列表项包含设备ID、当前版本、最新版本、MD5校验值、升级包路径
     */
    void checkOTAFirmware(String deviceId, MSmartDataCallback<Bundle> callback);
    /**
     * 查询设备OTA版本
     *
     * @param deviceId 查询OTA设备的设备Id
     * @param callback 检测升级结果回调，具体OTA版本详情参考
     *                 {@link  com.branoro.iot.sdk.openapi.common.MSmartDeviceOtaKeyDefine}
     */
    void queryDeviceOTAVersion(String deviceId, MSmartDataCallback<List<Bundle>> callback);

    /**
     * 升级设备至指定版本
     *
     * @param deviceId    设备ID
     * @param version     需要升级的版本号;即查询至的最新版本号
     * @param forceUpdate 是否强制升级
     * @param callback    升级结果回调
     */
    void startOTAUpdate(String deviceId, String version, boolean forceUpdate, MSmartStepDataCallback<Bundle> callback);

    /**
     * 开启OTA升级
     *
     * @param deviceId 设备Id
     * @param callback 请求结果回调
     */
    void startDeviceOTA(String deviceId, MSmartCallback callback);

    /**
     * 发送数据到设备，需要设备的账号密码
     *
     * @param deviceId   设备Id
     * @param serverPath 设备所属分类服务器的操作路径
     * @param message    需要发送的数据
     * @param callback   接收结果回调，具体请参考{@link com.branoro.iot.sdk.openapi.common.MSmartPluginDeviceMessageDefine}
     */
    void sendDataToBaseServer(String deviceId, String serverPath, String message, MSmartDataCallback<Bundle> callback);


}
