/*
 * Builds the appliance endpoints as ApiCall objects ready to run. Each method starts from a
 * session request for one URI, adds that endpoint's params, picks a JSON parser for the expected
 * result type, and wraps the result as a POST. No network work happens here; the caller runs the
 * returned call. Serial numbers and transmitted data are AES-encrypted with SdkConfig's access
 * token, as it stands at build time. Because ApiCall signs in its constructor, every param must be
 * added before the call is wrapped.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import java.util.List;

public final class ApplianceApi extends ApiClient {

    /**
     * Shared body of the home-group bind calls. Each caller supplies only one of tsn and udpid and
     * passes null for the other.
     */
    public final HttpRequest buildBindParams(String homegroupId, String sn, String applianceName,
                                             String applianceType, String modelNumber, String tsn, String udpid, String verificationCode) {
        HttpRequest request = createSessionRequest("appliance/home/bind");
        // The serial is encrypted with the access token current when this method runs, not when
        // the call executes.
        request.addParam("referSn", CryptoUtils.encryptAesWithKey(sn, appConfig.accessToken));

        request.addParam("homegroupId", homegroupId);
        request.addParam("applianceName", applianceName);
        request.addParam("applianceType", applianceType);
        request.addParam("modelNumber", modelNumber);
        request.addParam("tsn", tsn);
        request.addParam("verificationCode", verificationCode);
        // The udpid argument is sent under the name verificationCodeKey, not udpid.
        request.addParam("verificationCodeKey", udpid);
        return request;
    }

    public final ApiCall<ApplianceInfo2> requestBindAppliance(String homegroupId, String sn,
                                                              String applianceName, String applianceType, String modelNumber, String udpid,
                                                              String verificationCode) {
        // The tsn is null in this variant; the udpid carries the verification key instead.
        HttpRequest request = buildBindParams(homegroupId, sn,
                applianceName, applianceType, modelNumber, null, udpid, verificationCode);
        ResponseParser<ApplianceInfo2> parser = new JsonResultRequest<>(ApplianceInfo2.class);
        return new ApiCall<>(request, parser, "POST");
    }

    /**
     * Binds to the user rather than a home group, because it builds on buildUserBindParams. It
     * then adds the verification code, randomLength and the coordinates.
     */
    public final ApiCall<ApplianceInfo2> requestBindApplianceWithVerification(String sn,
                                                                              String applianceName, String applianceType, String modelNumber, String applianceDes,
                                                                              String verificationCode, String randomLength, String lng, String lat) {
        HttpRequest request = buildUserBindParams(sn, applianceName,
                applianceType, modelNumber, applianceDes);
        request.addParam("verificationCode", verificationCode);
        request.addParam("randomLength", randomLength);
        request.addParam("lng", lng);
        request.addParam("lat", lat);
        ResponseParser<ApplianceInfo2> parser = new JsonResultRequest<>(ApplianceInfo2.class);
        return new ApiCall<>(request, parser, "POST");
    }

    /**
     * Home-group variant that sends tsn and leaves out the verification key (passed as null).
     * randomLength, lng and lat are added after the shared params.
     */
    public final ApiCall<ApplianceInfo2> requestBindApplianceWithLocation(String homegroupId,
                                                                           String sn, String applianceName, String applianceType, String modelNumber,
                                                                           String tsn, String verificationCode, String randomLength, String lng, String lat) {
        HttpRequest request = buildBindParams(homegroupId, sn,
                applianceName, applianceType, modelNumber, tsn, null, verificationCode);
        request.addParam("randomLength", randomLength);
        request.addParam("lng", lng);
        request.addParam("lat", lat);
        ResponseParser<ApplianceInfo2> parser = new JsonResultRequest<>(ApplianceInfo2.class);
        return new ApiCall<>(request, parser, "POST");
    }

    public final ApiCall<Void> modifyApplianceInfo(String applianceId, String applianceName,
                                                   String applianceDes) {
        HttpRequest request = createSessionRequest("appliance/info/modify");
        request.addParam("applianceId", applianceId);
        request.addParam("applianceName", applianceName);
        // A null or empty description is left out of the request entirely.
        if (!TextUtils.isEmpty(applianceDes)) {
            request.addParam("applianceDes", applianceDes);
        }
        ResponseParser<Void> parser = new JsonResultRequest<>(Void.class);
        return new ApiCall<>(request, parser, "POST");
    }

    public final ApiCall<ReplyInfo> sendTransparentOrder(String order, String applianceId) {
        HttpRequest request = createSessionRequest("appliance/transparent/send");
        request.addParam("applianceId", applianceId);
        // The funId is fixed to "0000" for every transparent order.
        request.addParam("funId", "0000");
        request.addParam("order", order);
        ResponseParser<ReplyInfo> parser = new JsonResultRequest<>(ReplyInfo.class);
        return new ApiCall<>(request, parser, "POST");
    }

    public final ApiCall<HomegroupList> listApplianceTypes() {
        HttpRequest request = createSessionRequest("appliance/type/list/get");
        // The value 0xFF is sent as a literal string, not as a number.
        request.addParam("applianceType", "0xFF");
        ResponseParser<HomegroupList> parser = new JsonResultRequest<>(HomegroupList.class);
        return new ApiCall<>(request, parser, "POST");
    }

    /**
     * The udpid is sent as given, without encryption, under its own name.
     */
    public final ApiCall<TokenListResult> requestToken(String udpid) {
        HttpRequest request = this.createSessionRequest("iot/secure/getToken");
        request.addParam("udpid", udpid);
        ResponseParser<TokenListResult> parser = new JsonResultRequest<>(TokenListResult.class);
        return new ApiCall<>(request, parser, "POST");
    }

    /**
     * 获取设备绑定状态
     *
     * @param applianceId 设备标识符
     * @return 设备绑定信息
     */
    public final ApiCall<HomegroupDeviceInfo> getApplianceBindInfo(String applianceId) {
        HttpRequest request = this.createSessionRequest("appliance/info/bind/get");
        request.addParam("applianceId", applianceId);
        ResponseParser<HomegroupDeviceInfo> parser = new JsonResultRequest<>(HomegroupDeviceInfo.class);
        return new ApiCall<>(request, parser, "POST");
    }

    /**
     * 查询用户绑定的设备列表
     */
    public final ApiCall<DeviceList> listApplianceUsers() {
        // Sends nothing beyond the common and session params.
        HttpRequest request = this.createSessionRequest("appliance/user/list/get");
        ResponseParser<DeviceList> parser = new JsonResultRequest<>(DeviceList.class);
        return new ApiCall<>(request, parser, "POST");
    }

    /**
     * 请求发送分享请求
     *
     * @param applianceId 设备标识符
     * @param userId      被分享者主账号id
     */
    public final ApiCall<Void> requestShareUser(String applianceId, String userId) {
        HttpRequest request = createSessionRequest("appliance/user/share/request/send");
        request.addParam("applianceId", applianceId);
        request.addParam("userId", userId);
        ResponseParser<Void> parser = new JsonResultRequest<>(Void.class);
        return new ApiCall<>(request, parser, "POST");
    }

    public final ApiCall<Void> respondShareRequest(String applianceId, String userId, boolean accept) {
        HttpRequest request = createSessionRequest("appliance/user/share/response");
        request.addParam("applianceId", applianceId);
        request.addParam("userId", userId);
        // Status "1" accepts and "2" rejects; this method can produce no other value.
        if (accept) {
            request.addParam("status", "1");
        } else {
            //拒绝
            request.addParam("status", "2");
        }
        ResponseParser<Void> parser = new JsonResultRequest<>(Void.class);
        return new ApiCall<>(request, parser, "POST");
    }

    /**
     * Common params for binding to the user, with no home group. Name and type are always added.
     * modelNumber and applianceDes are omitted when null or empty.
     */
    private HttpRequest buildUserBindParams(String sn, String applianceName, String applianceType,
                                            String modelNumber, String applianceDes) {
        HttpRequest request = createSessionRequest("appliance/user/bind");
        request.addParam("referSn", CryptoUtils.encryptAesWithKey(sn, appConfig.accessToken));
        request.addParam("applianceName", applianceName);
        request.addParam("applianceType", applianceType);
        if (!TextUtils.isEmpty(modelNumber)) {
            request.addParam("modelNumber", modelNumber);
        }
        if (!TextUtils.isEmpty(applianceDes)) {
            request.addParam("applianceDes", applianceDes);
        }
        return request;
    }


    /**
     * Plain user bind with no verification code.
     */
    public final ApiCall<ApplianceInfo2> bindUser(String sn, String applianceName,
                                                  String applianceType, String modelNumber, String applianceDes) {
        HttpRequest request = buildUserBindParams(sn,
                applianceName, applianceType, modelNumber, applianceDes);
        ResponseParser<ApplianceInfo2> parser = new JsonResultRequest<>(ApplianceInfo2.class);
        return new ApiCall<>(request, parser, "POST");
    }

    //带认证信息绑定到当前用户。
    public final ApiCall<ApplianceInfo2> bindUserWithVerification(String sn, String applianceName
            , String applianceType, String modelNumber, String applianceDes, String verificationCode,
                                                                  String udpid) {
        HttpRequest request = buildUserBindParams(sn,
                applianceName, applianceType, modelNumber, applianceDes);
        // Added before ApiCall is built, so both fall under the signature.
        request.addParam("verificationCode", verificationCode);
        request.addParam("verificationCodeKey", udpid);
        ResponseParser<ApplianceInfo2> parser = new JsonResultRequest<>(ApplianceInfo2.class);
        return new ApiCall<>(request, parser, "POST");
    }

    public final ApiCall<Void> unbindAppliance(String applianceId) {
        HttpRequest request = createSessionRequest("appliance/user/unbind");
        request.addParam("applianceId", applianceId);
        ResponseParser<Void> parser = new JsonResultRequest<>(Void.class);
        return new ApiCall<>(request, parser, "POST");
    }

    /**
     * 分享设备
     *
     * @param loginAccount 被分享者的登录账号
     * @param applianceId  设备id
     */
    public final ApiCall<Void> inviteShareUser(String loginAccount, String applianceId) {
        // The login account goes into the userId param, the same name that requestShareUser uses
        // for a user id.
        HttpRequest request = this.createSessionRequest("appliance/user/share/invite/send");
        request.addParam("applianceId", applianceId);
        request.addParam("userId", loginAccount);
        ResponseParser<Void> parser = new JsonResultRequest<>(Void.class);
        return new ApiCall<>(request, parser, "POST");
    }

    public final ApiCall<ApplianceUserList> listShareUsers(List<String> applianceIds) {
        HttpRequest request = createSessionRequest("appliance/share/user/list");
        // Joins the ids with commas, so ["a","b"] becomes "a,b". An empty list sends an empty
        // string, and a null list throws NullPointerException.
        String joinMe = "";
        for (String i : applianceIds) {
            joinMe += i + ",";
        }
        request.addParam("applianceIds", joinMe.isEmpty() ? joinMe : joinMe.substring(0, joinMe.length() - 1));
        ResponseParser<ApplianceUserList> parser = new JsonResultRequest<>(ApplianceUserList.class);
        return new ApiCall<>(request, parser, "POST");
    }

    public final ApiCall<Void> cancelShare(String loginAccount, String applianceId) {
        HttpRequest request = createSessionRequest("appliance/user/share/cancel");
        // Unlike most session calls, this one also sends appId.
        request.addParam("appId", appId);
        request.addParam("applianceId", applianceId);
        request.addParam("userId", loginAccount);
        ResponseParser<Void> parser = new JsonResultRequest<>(Void.class);
        return new ApiCall<>(request, parser, "POST");
    }


    /**
     * The caller's firmware version is sent under the name wifiVersion.
     */
    public final ApiCall<UpdateInfo2> checkWifiUpdate(String firmwareVersion) {
        HttpRequest request = createSessionRequest("appliance/wifi/update/check");
        request.addParam("wifiVersion", firmwareVersion);
        ResponseParser<UpdateInfo2> parser = new JsonResultRequest<>(UpdateInfo2.class);
        return new ApiCall<>(request, parser, "POST");
    }

    public final ApiCall<DeviceSnList> checkApExists(String sn, String udpid) {
        HttpRequest request = createSessionRequest("appliance/sn/apExists");
        request.addParam("appId", appId);
        //空字符串需要传原始字符串
        if (sn.replaceAll("0", "").equals("")) {
            request.addParam("sn", sn);
        } else {
            request.addParam("sn", CryptoUtils.encryptAesWithKey(sn, appConfig.accessToken));
        }
        request.addParam("randomCode", udpid);
        ResponseParser<DeviceSnList> parser = new JsonResultRequest<>(DeviceSnList.class);
        return new ApiCall<>(request, parser, "POST");
    }

    public final ApiCall<ReturnResult> transmitData(String json, String proType, String data) {
        HttpRequest request = createSessionRequest("app2base/data/transmit");
        request.addParam("proType", proType);
        //always encrypt
        request.addParam("data", CryptoUtils.encryptAesWithKey(data, appConfig.accessToken));
        ResponseParser<ReturnResult> parser = new JsonResultRequest<>(ReturnResult.class);
        // This is the only method here that passes JSON to ApiCall. Its fields are added as params
        // and appended to the signed path as a query string.
        return new ApiCall<>(request, parser, "POST", json);
    }

    /**
     * 下载protocol文件
     *
     * @param applianceMFCode 设备厂商编码
     * @param applianceType   设备类型
     * @param modelNumber     设备型号
     * @param applianceSn     设备编码
     * @param version         版本号
     */
    public final ApiCall<FirmwareInfo> getLuaProtocol(String applianceMFCode, String applianceType,
                                                      String modelNumber, String applianceSn, String version) {
        HttpRequest request = this.createSessionRequest("appliance/protocol/lua/get");
        request.addParam("appId", appId);
        // The app key itself is sent as a param here, in addition to being the secret appended
        // when signing.
        request.addParam("appKey", appKey);
        request.addParam("applianceMFCode", applianceMFCode);
        request.addParam("applianceType", applianceType);
        request.addParam("modelNumber", modelNumber);
        request.addParam("applianceSn", applianceSn);
        request.addParam("version", version);
        ResponseParser<FirmwareInfo> parser = new JsonResultRequest<>(FirmwareInfo.class);
        return new ApiCall<>(request, parser, "POST");
    }


    public final ApiCall<PackageUpdateList> checkDeviceUpdate(String applianceId) {
        HttpRequest request = this.createSessionRequest("device/update/check");
        request.addParam("applianceId", applianceId);
        ResponseParser<PackageUpdateList> parser = new JsonResultRequest<>(PackageUpdateList.class);
        return new ApiCall<>(request, parser, "POST");
    }

    public final ApiCall<Void> confirmDeviceUpdate(String applianceId) {
        HttpRequest request = this.createSessionRequest("device/update/confirm");
        request.addParam("applianceId", applianceId);
        // The confirm value is always "1"; this method offers no way to decline.
        request.addParam("confirm", "1");
        ResponseParser<Void> parser = new JsonResultRequest<>(Void.class);
        return new ApiCall<>(request, parser, "POST");
    }
}
