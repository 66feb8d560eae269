/*
 * Turns server push messages about devices, sharing and the login session into local state changes
 * and dispatched MSmartEvent notifications. init pairs each push type with a message class.
 * onMessage picks a branch by case-insensitive type match and casts the message. Most branches
 * resolve the device first from DeviceRegistry and then from the device table, update the device
 * table, the user-device table and the registry, and dispatch an event whose Bundle holds device
 * and user fields. Status reports go through handleStatusReport, which decrypts and parses the
 * payload, applies it to the registry on a pooled thread through StateUpdateTask, and dispatches
 * event 4100. onMessage returns false only for an unknown type or an unknown gas-alarm device;
 * every other path returns true.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

/**
 * 设备上行消息 事件处理器
 */
public final class DeviceEventHandler extends PushMessageHandler {

    /**
     * Device rows looked up by id or SN; used as the fallback when DeviceRegistry has no entry,
     * and as the store that online flags and newly shared devices are written to.
     */
    private DeviceDao deviceStore = DatabaseManager.getInstance().getDeviceDao();
    /**
     * User-device rows, looked up by SN plus user id; each holds one user's role, bind flag and
     * name for one device, and the sharing branches insert or delete these rows.
     */
    private UserDeviceTable shareStore = DatabaseManager.getInstance().getUserDeviceTable();

    @Override
    protected final void init() {
        // Each push type is paired with the class that onMessage casts messages of that type to. A
        // type added here also needs a branch in onMessage, or it reaches the unknown-type path
        // and returns false.
        resolvers.put("user/login", TipsInfo.class);
        resolvers.put("appliance/online/status/on", ApplianceIdTipsInfo.class);
        resolvers.put("appliance/online/status/off", ApplianceInfo3.class);
        // Both report types share ApplianceMessage because both of their branches go through
        // handleStatusReport.
        resolvers.put("appliance/status/report", ApplianceMessage.class);
        resolvers.put("appliance/vital/data/report", ApplianceMessage.class);
        resolvers.put("appliance/active", UserHomegroupTransferParams.class);
        resolvers.put("pro2base/msg/push", ContentInfo.class);
        resolvers.put("appliance/user/share/send", ApplianceBaseInfo.class);
        resolvers.put("appliance/user/share/response", ApplianceShareInfo.class);
        resolvers.put("appliance/user/ask/share", ApplianceDetailInfo.class);
        resolvers.put("appliance/user/ask/share/response", ApplianceStatusInfo.class);
        resolvers.put("appliance/user/share/cancel", ApplianceDetail.class);
        resolvers.put("appliance/owner/delete", ApplianceOnlineInfo.class);
        resolvers.put("gas/alarm/push", ApplianceTipsInfo.class);
    }


    /**
     * 处理Push消息
     * @param pushMessage 消息体
     * @return true or false
     */
    @Override
    protected final boolean onMessage(PushMessage pushMessage) {
        // Matching below calls equalsIgnoreCase on the literal, so a null type matches no branch
        // and reaches the final else, which returns false.
        final String pushType = pushMessage.getMessageType();
        Logger.info("Push type: " + pushType);

        if ("appliance/active".equalsIgnoreCase(pushType)) {
            //设备激活上报
            UserHomegroupTransferParams applianceActiveMessage = (UserHomegroupTransferParams) pushMessage;
            // Lookup order used by each branch that resolves a device by appliance id: the
            // registry first, then the device table by the same id; the device counts as unknown
            // only when both miss.
            Device device = DeviceRegistry.getInstance().getDeviceById(applianceActiveMessage.applianceId);
            if (device == null) {
                device = deviceStore.findById(applianceActiveMessage.applianceId);
            }

            // The message is skipped, still returning true, when the device is unknown, when the
            // old owner account is null or empty, or when the old and new owner ids are equal
            // ignoring case; only a real change of owner continues.
            if (device == null || TextUtils.isEmpty(applianceActiveMessage.oldUserAccount) || applianceActiveMessage.oldUserId.equalsIgnoreCase(applianceActiveMessage.newUserId)) {
                Logger.error("MSmartEventHandler", "Device " + applianceActiveMessage.applianceId + " not exists local!");
                return true;
            }

            // The current user's share row for this device is deleted before the registry entry is
            // removed, so the device no longer belongs to this user locally; the Device row in the
            // device table is left in place.
            UserDevice userDevice = shareStore.findUserDevice(device.deviceSN, SdkConfig.getInstance().userId);
            if (userDevice != null) {
                shareStore.deleteUserDevice(userDevice);
            }

            Logger.warn("The device active by other:" + device.deviceSN);
            DeviceRegistry.getInstance().removeDeviceBySn(device.deviceSN);
            Bundle data = new Bundle();
            data.putString("deviceID", device.deviceID);
            data.putString("deviceSN", device.deviceSN);
            data.putString("oldOwnerAccount", applianceActiveMessage.oldUserAccount);
            data.putString("oldOwnerID", applianceActiveMessage.oldUserId);
            data.putString("newOwnerAccount", applianceActiveMessage.newUserAccount);
            data.putString("newOwnerID", applianceActiveMessage.newUserId);
            data.putString("tips", applianceActiveMessage.tips);

            // Event 4102 carries the old and new owner ids and accounts from the message, plus the
            // local device's id and SN.
            MSmartEvent mSmartEvent = new MSmartEvent(4102, applianceActiveMessage.tips, data);
            EventDispatcher.getInstance().dispatchEvent(mSmartEvent);
        } else if ("appliance/online/status/on".equalsIgnoreCase(pushType)) {
            //设备上线上报
            ApplianceIdTipsInfo applianceIdTipsInfo = (ApplianceIdTipsInfo) pushMessage;

            Device device = DeviceRegistry.getInstance().getDeviceById(applianceIdTipsInfo.applianceId);
            if (device == null) {
                device = deviceStore.findById(applianceIdTipsInfo.applianceId);
            }

            if (device == null) {
                Logger.error("MSmartEventHandler", "Device " + applianceIdTipsInfo.applianceId + " not exists local!");
                return true;
            }


            // preOnline must be read before isWanOnline is set, because it decides whether
            // listeners hear about the change. Example: LAN true and WAN false gives preOnline
            // true, so the WAN flag is saved but no 4101 fires; both flags false gives preOnline
            // false and an event with isOnline true.
            boolean preOnline = device.isLanOnline || device.isWanOnline;
            device.isWanOnline = true;
            deviceStore.updateDevice(device);

            // The table is written first and then the registry flag for the same SN, so both
            // layers agree before any event is dispatched.
            DeviceRegistry.getInstance().updateDeviceFlag(device.deviceSN, true);
            if (!preOnline) {
                Bundle data = new Bundle();
                data.putString("deviceID", device.deviceID);
                data.putString("deviceSN", device.deviceSN);
                data.putBoolean("isOnline", true);
                data.putString("tips", applianceIdTipsInfo.tips);

                MSmartEvent mSmartEvent = new MSmartEvent(4101, applianceIdTipsInfo.tips, data);
                EventDispatcher.getInstance().dispatchEvent(mSmartEvent);
            }
        } else if ("appliance/online/status/off".equalsIgnoreCase(pushType)) {
            //设备下线上报
            ApplianceInfo3 applianceInfo3 = (ApplianceInfo3) pushMessage;

            Device device = DeviceRegistry.getInstance().getDeviceById(applianceInfo3.applianceId);
            if (device == null) {
                device = deviceStore.findById(applianceInfo3.applianceId);
            }

            if (device == null) {
                Logger.error("MSmartEventHandler", "Device " + applianceInfo3.applianceId + " not exists local!");
                return true;
            }

            // Only the WAN flag is cleared; isLanOnline is kept, so a device still reachable on
            // the local network stays online.
            device.isWanOnline = false;
            deviceStore.updateDevice(device);

            DeviceRegistry.getInstance().updateDeviceFlag(device.deviceSN, false);
            // The offline event fires only when the device is now fully offline. Example: WAN off
            // with LAN true sends nothing; WAN off with LAN false sends 4101 with isOnline false.
            if (!device.isLanOnline) {
                Bundle data = new Bundle();
                data.putString("deviceID", device.deviceID);
                data.putString("deviceSN", device.deviceSN);
                data.putBoolean("isOnline", false);
                data.putString("tips", applianceInfo3.tips);

                MSmartEvent mSmartEvent = new MSmartEvent(4101, applianceInfo3.tips, data);
                EventDispatcher.getInstance().dispatchEvent(mSmartEvent);
            }
        } else if ("appliance/status/report".equalsIgnoreCase(pushType)) {
            // 家电状态上报
            ApplianceMessage statusReportMessage = (ApplianceMessage) pushMessage;
            // All three report types take the same path. handleStatusReport's boolean is not
            // passed on, so these branches return true even when the device is unknown or the
            // packet is rejected.
            handleStatusReport(statusReportMessage);
        } else if ("appliance/vital/data/report".equalsIgnoreCase(pushType)) {
            ApplianceMessage statusReportMessage = (ApplianceMessage) pushMessage;
            handleStatusReport(statusReportMessage);
        } else if ("appliance/special/status/report".equalsIgnoreCase(pushType)) {
            ApplianceMessage statusReportMessage = (ApplianceMessage) pushMessage;
            handleStatusReport(statusReportMessage);
        } else if ("appliance/user/ask/share".equalsIgnoreCase(pushType)) {
            // 设备分享
            ApplianceDetailInfo applianceDetailInfo = (ApplianceDetailInfo) pushMessage;
            // Event 12291 is dispatched only when the current user already has a share row for
            // this SN; otherwise the request is logged and dropped, and true is still returned.
            UserDevice userDevice = shareStore.findUserDevice(applianceDetailInfo.sn, SdkConfig.getInstance().userId);

            if (userDevice != null) {
                Bundle data = new Bundle();
                data.putString("userAccount", applianceDetailInfo.loginAccount);
                data.putString("userID", applianceDetailInfo.userId);
                data.putString("deviceID", applianceDetailInfo.applianceId);
                data.putString("deviceSN", applianceDetailInfo.sn);
                data.putString("deviceType", applianceDetailInfo.applianceType);
                data.putString("deviceSubType", applianceDetailInfo.modelNumber);
                data.putString("deviceName", applianceDetailInfo.applianceName);
                data.putString("deviceDes", applianceDetailInfo.applianceDes);
                data.putString("tips", applianceDetailInfo.tips);

                MSmartEvent mSmartEvent = new MSmartEvent(12291, applianceDetailInfo.tips, data);
                EventDispatcher.getInstance().dispatchEvent(mSmartEvent);
            } else {
                Logger.error("MSmartEventHandler", "Device " + applianceDetailInfo.applianceId + " not exists local!");
            }
        } else if ("appliance/user/ask/share/response".equalsIgnoreCase(pushType)) {
            // 确认分享
            ApplianceStatusInfo applianceStatusInfo = (ApplianceStatusInfo) pushMessage;

            // Only the string "1" counts as acceptance; any other value, including null, takes the
            // rejection path, which changes no local data.
            if ("1".equals(applianceStatusInfo.accept)) {
                // Fetches the bind info for the appliance with execute(null) and reads its result
                // right here; on failure only a log line is written and no event is dispatched.
                ResponseFuture responseFuture = new ApplianceApi().getApplianceBindInfo(applianceStatusInfo.applianceId).execute(null);
                if (responseFuture.getResult().isSuccess()) {
                    final HomegroupDeviceInfo result = (HomegroupDeviceInfo) responseFuture.getResult().data;
                    // An existing Device row for the SN is reused as it is. Otherwise a new one is
                    // built from the bind info and the message, WAN-online when onlineStatus is
                    // "1", LAN-offline, with an empty SSID, and then inserted.
                    Device device = deviceStore.findBySn(applianceStatusInfo.sn);
                    if (device == null) {
                        device = new Device();
                        device.deviceID = applianceStatusInfo.applianceId;
                        device.deviceSN = applianceStatusInfo.sn;
                        device.deviceName = result.name;
                        device.deviceDescription = result.des;
                        device.deviceProtocolVersion = applianceStatusInfo.wifiVersion;
                        device.setDeviceType(result.type);
                        device.deviceSubtype = result.modelNumber;
                        device.isWanOnline = "1".equals(result.onlineStatus) ? true : false;
                        device.isLanOnline = false;
                        device.deviceSSID = "";
                        deviceStore.insertDevice(device);
                    }
                    // A share row for the current user is added only if none exists, with role
                    // "1004", the bind flag set and the name from the bind info, so a repeated
                    // acceptance inserts no duplicate.
                    if (shareStore.findUserDevice(applianceStatusInfo.sn, SdkConfig.getInstance().userId) == null) {
                        UserDevice normalUser = new UserDevice();
                        normalUser.userID = SdkConfig.getInstance().userId;
                        normalUser.deviceSN = applianceStatusInfo.sn;
                        normalUser.isBind = true;
                        normalUser.roleID = "1004";
                        normalUser.deviceName = result.name;
                        shareStore.insertUserDevice(normalUser);
                    }
                    // The registry receives whichever Device was found or created above, so
                    // registry and table describe the same device from here on.
                    DeviceRegistry.getInstance().putDevice(device);

                    Bundle data = new Bundle();
                    data.putBoolean("accept", true);
                    data.putString("ownerAccount", applianceStatusInfo.loginAccount);
                    data.putString("ownerID", applianceStatusInfo.userId);
                    data.putString("deviceID", applianceStatusInfo.applianceId);
                    data.putString("deviceSN", applianceStatusInfo.sn);
                    data.putString("deviceType", applianceStatusInfo.applianceType);
                    data.putString("deviceSubType", applianceStatusInfo.modelNumber);
                    data.putString("deviceName", applianceStatusInfo.applianceName);
                    data.putString("deviceDes", applianceStatusInfo.applianceDes);
                    data.putString("tips", applianceStatusInfo.tips);

                    MSmartEvent mSmartEvent = new MSmartEvent(12292, applianceStatusInfo.tips, data);
                    EventDispatcher.getInstance().dispatchEvent(mSmartEvent);
                } else {
                    Logger.info("Receive confirm share device,but failed: " + responseFuture.getResult().message);
                }
            } else {
                // A declined request still dispatches 12292, with accept false, so listeners see
                // both outcomes under one event code.
                Bundle data = new Bundle();
                data.putBoolean("accept", false);
                data.putString("ownerAccount", applianceStatusInfo.loginAccount);
                data.putString("ownerID", applianceStatusInfo.userId);
                data.putString("deviceID", applianceStatusInfo.applianceId);
                data.putString("deviceSN", applianceStatusInfo.sn);
                data.putString("deviceType", applianceStatusInfo.applianceType);
                data.putString("deviceSubType", applianceStatusInfo.modelNumber);
                data.putString("deviceName", applianceStatusInfo.applianceName);
                data.putString("deviceDes", applianceStatusInfo.applianceDes);
                data.putString("tips", applianceStatusInfo.tips);

                MSmartEvent mSmartEvent = new MSmartEvent(12292, applianceStatusInfo.tips, data);
                EventDispatcher.getInstance().dispatchEvent(mSmartEvent);
            }
        } else if ("appliance/user/share/cancel".equalsIgnoreCase(pushType)) {
            // 取消分享
            ApplianceDetail applianceDetail = (ApplianceDetail) pushMessage;

            UserDevice localUserDevice = shareStore.findUserDevice(applianceDetail.sn, SdkConfig.getInstance().userId);
            // Returns early when the current user has no share row for the SN, or when the
            // cancelling user id equals the current user id ignoring case.
            if (localUserDevice == null || applianceDetail.userId.equalsIgnoreCase(SdkConfig.getInstance().userId)) {
                Logger.error("MSmartEventHandler", "Device " + applianceDetail.applianceId + " not exists local!");
                return true;
            }

            // When the current user's row has role "1003", the row to delete is the one for the
            // user named in the message; with any other role the current user's own row is
            // deleted. If that second lookup finds nothing, no row is deleted but 12293 is still
            // dispatched.
            if ("1003".equals(localUserDevice.roleID)) {
                localUserDevice = shareStore.findUserDevice(applianceDetail.sn, applianceDetail.userId);
            }

            if (localUserDevice != null) {
                shareStore.deleteUserDevice(localUserDevice);
            }

            Bundle data = new Bundle();
            data.putString("ownerAccount", applianceDetail.loginAccount);
            data.putString("ownerID", applianceDetail.userId);
            data.putString("deviceID", applianceDetail.applianceId);
            data.putString("deviceSN", applianceDetail.sn);
            data.putString("deviceType", applianceDetail.applianceType);
            data.putString("deviceSubType", applianceDetail.modelNumber);
            data.putString("deviceName", applianceDetail.applianceName);
            data.putString("deviceDes", applianceDetail.applianceDes);
            data.putString("tips", applianceDetail.tips);

            MSmartEvent mSmartEvent = new MSmartEvent(12293, applianceDetail.tips, data);
            EventDispatcher.getInstance().dispatchEvent(mSmartEvent);
        } else if ("appliance/user/share/send".equalsIgnoreCase(pushType)) {
            // 设备分享邀请
            final ApplianceBaseInfo inviteRequest = (ApplianceBaseInfo) pushMessage;
            Logger.info("handleDevInviteReq");

            // An invitation becomes event 12289 only when the current user has no share row for
            // this SN yet; for a device the user already holds, it is only logged.
            UserDevice localUserDevice = shareStore.findUserDevice(inviteRequest.sn, SdkConfig.getInstance().userId);
            if (localUserDevice == null) {
                Bundle data = new Bundle();
                data.putString("ownerAccount", inviteRequest.loginAccount);
                data.putString("ownerID", inviteRequest.userId);
                data.putString("deviceID", inviteRequest.applianceId);
                data.putString("deviceSN", inviteRequest.sn);
                data.putString("deviceType", inviteRequest.applianceType);
                data.putString("deviceSubType", inviteRequest.modelNumber);
                data.putString("deviceName", inviteRequest.applianceName);
                data.putString("deviceDes", inviteRequest.applianceDes);
                data.putString("tips", inviteRequest.tips);

                MSmartEvent mSmartEvent = new MSmartEvent(12289, inviteRequest.tips, data);
                EventDispatcher.getInstance().dispatchEvent(mSmartEvent);
                Logger.info("Dispatch invite request event");
            } else {
                Logger.info("handleDevInviteReq failed as local user device already exist!");
            }
        } else if ("appliance/user/share/response".equalsIgnoreCase(pushType)) {
            // 设备分享邀请回复
            final ApplianceShareInfo inviteResponse = (ApplianceShareInfo) pushMessage;
            // The device is resolved by SN from the table only, not from the registry; a miss
            // returns true without any event.
            Device localDevice = deviceStore.findBySn(inviteResponse.sn);

            if (localDevice == null) {
                Logger.error("MSmartEventHandler", "Device " + inviteResponse.applianceId + " not exists local!");
                return true;
            }

            //是否同意邀请回复
            Bundle data = new Bundle();
            if ("1".equals(inviteResponse.accept)) {
                //邀请确认,添加到本地
                UserDevice localUserDevice = shareStore.findUserDevice(localDevice.deviceSN, inviteResponse.userId);

                if (localUserDevice == null) {
                    localUserDevice = new UserDevice();
                    localUserDevice.userID = inviteResponse.userId;
                    localUserDevice.deviceSN = localDevice.deviceSN;
                    localUserDevice.isBind = true;
                    localUserDevice.roleID = "1004";
                    localUserDevice.deviceName = localDevice.deviceName;
                    shareStore.insertUserDevice(localUserDevice);
                }

                data.putBoolean("accept", true);
            } else {
                //拒绝了邀请
                data.putBoolean("accept", false);
            }

            data.putString("userAccount", inviteResponse.loginAccount);
            data.putString("userID", inviteResponse.userId);
            data.putString("deviceID", inviteResponse.applianceId);
            data.putString("deviceSN", inviteResponse.sn);
            data.putString("deviceType", inviteResponse.applianceType);
            data.putString("deviceSubType", inviteResponse.modelNumber);
            data.putString("deviceName", inviteResponse.applianceName);
            data.putString("deviceDes", inviteResponse.applianceDes);
            data.putString("tips", inviteResponse.tips);

            // Event 12290 is sent for both outcomes; the accept flag set above tells them apart.
            MSmartEvent mSmartEvent = new MSmartEvent(12290, inviteResponse.tips, data);
            EventDispatcher.getInstance().dispatchEvent(mSmartEvent);
        } else if ("pro2base/msg/push".equalsIgnoreCase(pushType)) {
            // 通用push消息
            ContentInfo contentInfo = (ContentInfo) pushMessage;

            Bundle data = new Bundle();

            // Only the content field is forwarded, and the event tip is an empty string.
            data.putString("content", contentInfo.content);

            MSmartEvent mSmartEvent = new MSmartEvent(4103, "", data);
            EventDispatcher.getInstance().dispatchEvent(mSmartEvent);
        } else if ("user/login".equalsIgnoreCase(pushType)) {
            // 踢下线
            TipsInfo tipsMessage = (TipsInfo) pushMessage;
            // The session in SdkConfig is cleared before dispatching, so listeners of 4099 already
            // see the user as logged out, and later branches that read SdkConfig's userId get
            // null.
            SdkConfig.getInstance().loggedIn = false;
            SdkConfig.getInstance().userId = null;
            SdkConfig.getInstance().sessionId = null;

            MSmartEvent mSmartEvent = new MSmartEvent(4099, tipsMessage.tips, null);
            EventDispatcher.getInstance().dispatchEvent(mSmartEvent);
        } else if ("appliance/owner/delete".equalsIgnoreCase(pushType)) {
            // 主人权限删除
            ApplianceOnlineInfo applianceOnlineInfo = (ApplianceOnlineInfo) pushMessage;

            // The current user's share row is deleted and the device is removed from the registry
            // by that row's SN before 12294 is dispatched; with no row, the message is logged and
            // true is returned.
            UserDevice localUserDevice = shareStore.findUserDevice(applianceOnlineInfo.sn, SdkConfig.getInstance().userId);

            if (localUserDevice != null) {
                shareStore.deleteUserDevice(localUserDevice);
                Logger.warn("The ower delete this device:" + localUserDevice.deviceSN);
                DeviceRegistry.getInstance().removeDeviceBySn(localUserDevice.deviceSN);
                Bundle data = new Bundle();
                data.putString("ownerAccount", applianceOnlineInfo.loginAccount);
                data.putString("ownerID", applianceOnlineInfo.userId);
                data.putString("deviceID", applianceOnlineInfo.applianceId);
                data.putString("deviceSN", applianceOnlineInfo.sn);
                data.putString("deviceType", applianceOnlineInfo.applianceType);
                data.putString("deviceSubType", applianceOnlineInfo.modelNumber);
                data.putString("deviceName", applianceOnlineInfo.applianceName);
                data.putString("deviceDes", applianceOnlineInfo.applianceDes);
                data.putString("tips", applianceOnlineInfo.tips);

                MSmartEvent mSmartEvent = new MSmartEvent(12294, applianceOnlineInfo.tips, data);
                EventDispatcher.getInstance().dispatchEvent(mSmartEvent);
            } else {
                Logger.error("MSmartEventHandler", "Device " + applianceOnlineInfo.applianceId + " not exists local!");
                return true;
            }
        } else if ("gas/alarm/push".equalsIgnoreCase(pushType)) {
            // 可燃气报警上报
            ApplianceTipsInfo applianceTipsInfo = (ApplianceTipsInfo) pushMessage;

            Logger.debug("MSmartEventHandler", "Handle gas alarm push message!");
            // The Bundle takes id and SN from the resolved local device, not from the message. An
            // unknown device here returns false, unlike the other device branches, which return
            // true.
            Device device = DeviceRegistry.getInstance().getDeviceById(applianceTipsInfo.applianceId);
            if (device == null) {
                device = deviceStore.findById(applianceTipsInfo.applianceId);
            }
            if (device == null) {
                Logger.error("MSmartEventHandler", "Device " + applianceTipsInfo.applianceId + " not exists local!");
                return false;
            }

            Bundle data = new Bundle();
            data.putString("deviceID", device.deviceID);
            data.putString("deviceSN", device.deviceSN);
            data.putString("tips", applianceTipsInfo.tips);

            MSmartEvent mSmartEvent = new MSmartEvent(16391, applianceTipsInfo.tips, data);
            EventDispatcher.getInstance().dispatchEvent(mSmartEvent);
        }else {
            Logger.error("MSmartEventHandler", "No result class by push type:" + pushType);
            return false;
        }

        return true;
    }

    /**
     * 家电状态上报
     */
    private boolean handleStatusReport(ApplianceMessage statusReportMessage) {

        // Resolves the device by id from the registry and then from the table, and returns false
        // when neither has it, before any decryption is tried.
        Device device = DeviceRegistry.getInstance().getDeviceById(statusReportMessage.applianceId);
        if (device == null) {
            device = deviceStore.findById(statusReportMessage.applianceId);
        }

        if (device == null) {
            Logger.error("MSmartEventHandler", "Device " + statusReportMessage.applianceId + " not exists local!");
            return false;
        }

        String hexData = statusReportMessage.msg;
        // The AES key string is the message's user id followed by the SDK's app key; the decrypted
        // text is split on commas into hex bytes by parseHexBytes for the packet parser.
        String secureKey = statusReportMessage.getMessageUserID() + SdkConfig.getInstance().appKey;

        hexData = CryptoUtils.decryptAes(hexData, secureKey);

        ControlPacket statusReportPacket = ControlPacket.parsePacket(ByteUtils2.parseHexBytes(hexData, ","));
        // A null packet is logged with the decrypted text, and neither a state update nor an event
        // follows.
        if (statusReportPacket == null) {
            Logger.error("MSmartEventHandler", "Receive illegal device running state report : " + hexData);
            return false;
        }

        final byte[] stateData = statusReportPacket.payload;
        // The registry update runs on a pooled thread while the 4100 event below is dispatched at
        // once, so a listener may handle the event before the registry holds the new state.
        ThreadPools.getCachedThreadPool().execute(new StateUpdateTask(this, device, stateData));

        Bundle data = new Bundle();

        data.putString("deviceID", device.deviceID);
        data.putString("deviceSN", device.deviceSN);
        data.putByteArray("data", stateData);
        // messageType tells listeners which of the report types produced this payload.
        data.putString("messageType", statusReportMessage.getMessageType());

        MSmartEvent mSmartEvent = new MSmartEvent(4100, "", data);
        EventDispatcher.getInstance().dispatchEvent(mSmartEvent);

        return true;
    }

    @Override
    public final MSmartErrorMessage handleEvent(MSmartEvent event) {
        return null;
    }
}
