/*
 * Collects the string keys that name fields in maps and bundles exchanged with callers, grouped
 * into device, family, push, user, network setup, family transfer, ownership transfer and OTA
 * data. Interface fields are implicitly public static final, and string constants like these are
 * inlined into the classes that use them at compile time, so a changed value only reaches callers
 * once they are recompiled. Keys match as exact, case-sensitive text, and the values mix camelCase
 * with a few snake_case names, so reuse a constant rather than retyping its text.
 * MSmartDeviceState.getStateMap uses its own literals "device_id" and "device_sn", not
 * KEY_DEVICE_ID or KEY_DEVICE_SN.
 */
package com.branoro.iot.sdk.openapi.common;

/**
 * [键值定义]<br>
 */
@SuppressWarnings("unused")
public interface MSmartKeyDefine {


    ///////////////////////////////////
    // 设备相关信息
    //////////////////////////////////


    /**
     * [设备ID]<br>
     */
    String KEY_DEVICE_ID = "deviceID";
    /**
     * [设备SN]<br>
     */
    String KEY_DEVICE_SN = "deviceSN";
    /**
     * [设备IP]<br>
     */
    String KEY_DEVICE_IP = "deviceIP";
    /**
     * [设备TSN]<br>
     */
    String KEY_DEVICE_TSN = "tsn";

    /**
     * [设备名称]<br>
     */
    String KEY_DEVICE_NAME = "deviceName";
    /**
     * [设备描述]<br>
     */
    String KEY_DEVICE_DES = "deviceDes";
    /**
     * [设备品类]<br>
     */
    String KEY_DEVICE_TYPE = "deviceType";
    /**
     * [设备子类]<br>
     */
    String KEY_DEVICE_SUB_TYPE = "deviceSubType";
    /**
     * [设备品类名称]<br>
     */
    String KEY_DEVICE_TYPE_NAME = "deviceTypeName";
    /**
     * [设备MAC地址]<br>
     */
    String KEY_DEVICE_MAC = "deviceMAC";
    /**
     * [设备WPS码]<br>
     */
    String KEY_DEVICE_WPS_CODE = "deviceWPSCode";
    /**
     * [设备SSID]<br>
     */
    String KEY_DEVICE_SSID = "deviceSSID";
    /**
     * [设备密钥是否已设置]<br>
     */
    String KEY_DEVICE_IS_SECRET_SET = "isSecretKeySet";
    /**
     * [设备是否已激活]<br>
     */
    String KEY_DEVICE_IS_ACTIVATED = "isActivated";
    /**
     * [设备是否已添加]<br>
     */
    String KEY_DEVICE_IS_ADDED = "isAdded";
    /**
     * [设备是否在线]<br>
     */
    String KEY_DEVICE_IS_ONLINE = "isOnline";
    /**
     * [是否是设备所有者]<br>
     */
    String KEY_IS_DEVICE_OWNER = "isDeviceOwner";

    ///////////////////////////////////
    // 家庭相关信息
    //////////////////////////////////

    /**
     * [以下为家庭相关KEY值定义]<br>
     */
    String KEY_FAMILY_ID = "familyID";
    /**
     * [家庭号码]<br>
     */
    String KEY_FAMILY_NUMBER = "familyNumber";
    /**
     * [家庭名称]<br>
     */
    String KEY_FAMILY_NAME = "familyName";
    /**
     * [家庭照片url]<br>
     */
    String KEY_FAMILY_BG = "familyBG";
    /**
     * [家庭坐标值]<br>
     */
    String KEY_FAMILY_COORDINATE = "familyCoordinate";
    /**
     * [家庭描述]<br>
     */
    String KEY_FAMILY_DESCRIPTION = "familyDescription";
    /**
     * [家庭地址]<br>
     */
    String KEY_FAMILY_ADDRESS = "familyAddress";
    /**
     * [是否默认家庭]<br>
     */
    String KEY_IS_DEFAULT_FAMILY = "isDefaultFamily";
    /**
     * [是否是家庭主人]<br>
     */
    String KEY_IS_FAMILY_OWNER = "isFamilyOwner";
    /**
     * [家庭所有者手机号码]<br>
     */
    String KEY_FAMILY_OWNER_MOBILE = "familyOwnerMobile";
    /**
     * [家庭所有者邮箱]<br>
     */
    String KEY_FAMILY_OWNER_EMAIL = "familyOwnerEmail";
    /**
     * [家庭所有者名称]<br>
     */
    String KEY_FAMILY_OWNER_NICKNAME = "familyOwnerNickName";
    /**
     * [家庭创建时间]<br>
     */
    String KEY_FAMILY_CREATE_TIME = "familyCreateTime";
    /**
     * [家庭成员ID]<br>
     */
    String KEY_FAMILY_MEMBER_ID = "memberID";
    /**
     * [家庭成员账号]<br>
     */
    String KEY_FAMILY_MEMBER_ACCOUNT = "memberAccount";
    ///////////////////////////////////
    // 消息相关信息
    //////////////////////////////////

    /**
     * [以下为消息推送相关KEY值定义]<br>
     */
    String KEY_PUSH_TYPE = "pushType";
    String KEY_PUSH_TOKEN = "pushToken";
    /**
     * The value "pushContent" carries the push prefix, so it stays distinct from KEY_CONTENT,
     * whose value is the bare "content".
     */
    String KEY_PUSH_CONTENT = "pushContent";

    ///////////////////////////////////////////////
    // 用户相关信息
    //////////////////////////////////////////////

    /**
     * [以下为用户相关KEY值定义]<br>
     */
    String KEY_RANDOM_STR = "randomStr";
    /**
     * Most user keys prefix their values with "user". In this group, KEY_THIRD_NICK_NAME,
     * KEY_PROFILE_PHOTO, KEY_MASTER_ID and KEY_SUB_ACCOUNT have values without that prefix.
     */
    String KEY_USER_ID = "userID";
    String KEY_USER_ACCOUNT = "userAccount";
    String KEY_USER_NAME = "userName";
    /**
     * KEY_USER_MOBILE ("userMobile") and KEY_USER_PHONE ("userPhone") are separate keys; a value
     * stored under one is not found by looking up the other.
     */
    String KEY_USER_MOBILE = "userMobile";
    String KEY_USER_EMAIL = "userEmail";
    String KEY_USER_PHONE = "userPhone";
    String KEY_USER_NICKNAME = "userNickName";
    String KEY_USER_SEX = "userSex";
    String KEY_USER_AGE = "userAge";
    /**
     * The key text is "userSignature", which does not match the constant name, so searching
     * payloads for "userSign" will not find it.
     */
    String KEY_USER_SIGN = "userSignature";
    String KEY_USER_ADDRESS = "userAddress";
    String KEY_THIRD_NICK_NAME = "thirdNickName";
    /**
     * The value "profilePicUrl" has no "user" prefix even though it sits among the user keys.
     */
    String KEY_PROFILE_PHOTO = "profilePicUrl";
    String KEY_USER_REGISTER_TIME = "userRegisterTime";
    String KEY_MASTER_ID = "masterID";
    String KEY_SUB_ACCOUNT = "subAccount";

    ///////////////////////////////////////////////
    // 配网相关信息
    //////////////////////////////////////////////
    /**
     * [以下为配网相关KEY值定义]<br>
     */
    String KEY_QR_CODE = "qrCode";
    /**
     * The value is the bare word "data" with no group prefix.
     */
    String KEY_DATA = "data";
    String KEY_ROUTER_SSID = "routerSSID";

    ///////////////////////////////////////////////
    // 其它KEY值
    //////////////////////////////////////////////
    /**
     * [以下为其它相关KEY定义]<br>
     */
    String KEY_ACCEPT = "accept";
    String KEY_CONTENT = "content";
    /**
     * The stored texts "phoneSysVNum" and "appVNum" are abbreviated and do not follow the constant
     * names, so match on the values, not the names.
     */
    String KEY_PHONE_SYSTEM_VERSION = "phoneSysVNum";
    String KEY_APP_VERSION = "appVNum";
    String KEY_PHONE_MODEL = "phoneModel";
    /**
     * The value "manualOperation" shares no wording with the constant name.
     */
    String KEY_NEED_USER_OPERATION = "manualOperation";
    /**
     * KEY_CURRENT_STEP, KEY_STEP_NAME and KEY_TOTAL_STEP are three distinct keys; each must be
     * read with its own constant.
     */
    String KEY_CURRENT_STEP = "currentStep";
    String KEY_STEP_NAME = "stepName";
    String KEY_TOTAL_STEP = "totalStep";
    String KEY_TIPS = "tips";

    ////////////////////////////////////////////////
    // 家庭迁移相关定义
    ///////////////////////////////////////////////

    /**
     * [家庭迁移-迁移前家庭ID]<br>
     */
    String KEY_DEVICE_OLD_FAMILY_ID = "oldFamilyID";
    /**
     * [家庭迁移-迁移前家庭号码]<br>
     */
    String KEY_DEVICE_OLD_FAMILY_NUMBER = "oldFamilyNumber";
    /**
     * [家庭迁移-迁移后家庭ID]<br>
     */
    String KEY_DEVICE_NEW_FAMILY_ID = "newFamilyID";
    /**
     * [家庭迁移-迁移后家庭号码]<br>
     */
    String KEY_DEVICE_NEW_FAMILY_NUMBER = "newFamilyNumber";

    ///////////////////////////////////////////////
    // 设备转让相关KEY
    //////////////////////////////////////////////

    /**
     * [设备所有者ID]<br>
     */
    String KEY_OWNER_ID = "ownerID";
    /**
     * [设备所有者ACCOUNT]<br>
     */
    String KEY_OWNER_ACCOUNT = "ownerAccount";
    /**
     * [设备转让-旧所有者ID]<br>
     */
    String KEY_OLD_OWNER_ID = "oldOwnerID";
    /**
     * [设备转让-旧所有者ACCOUNT]<br>
     */
    String KEY_OLD_OWNER_ACCOUNT = "oldOwnerAccount";
    /**
     * [设备转让-新所有者ID]<br>
     */
    String KEY_NEW_OWNER_ID = "newOwnerID";
    /**
     * [设备转让-新所有者ACCOUNT]<br>
     */
    String KEY_NEW_OWNER_ACCOUNT = "newOwnerAccount";
    /**
     * [固件信息]<br>
     */
    String KEY_FIRMWARE_INFO = "firmware_info";

    /**
     * [固件升级连接]<br>
     */
    String KEY_FIRMWARE_URL = "firmware_url";

    //////////////////
    //OTA升级
    /////////////////
    String KEY_OTA_TYPE = "otaType";
    /**
     * Every OTA key prefixes its value with "ota", unlike KEY_FIRMWARE_INFO and KEY_FIRMWARE_URL
     * above, whose values are snake_case.
     */
    String KEY_OTA_RULE = "otaRule";
    /**
     * KEY_OTA_NEW_VERSION ("otaNewVersion") and KEY_OTA_VERSION ("otaVersion") differ by one word;
     * swapping them reads the other entry.
     */
    String KEY_OTA_NEW_VERSION = "otaNewVersion";
    String KEY_OTA_VERSION = "otaVersion";
    String KEY_OTA_PACKAGE_SIZE = "otaPackageSize";
    String KEY_OTA_PACKAGE_DESC = "otaPackageDesc";
    String KEY_OTA_CREATE_TIME = "otaCreateTime";
}
