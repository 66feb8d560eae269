package com.branoro.iot.sdk.openapi.common;

/**
 * [SDK常量定义]<br>
 */
public interface MSmartConstant {
    /**
     * [AP配网类型]<br>
     */
    int CONFIGURE_TYPE_AP = 6101;
    /**
     * [SOFT AP配网类型]<br>
     */
    int CONFIGURE_TYPE_MSC = 6102;
    /**
     * [未识别配网类型]<br>
     */
    int CONFIGURE_TYPE_UNKNOWN = 6104;

    /**
     * [一键配置-AP配网类型]<br>
     */
    int CONFIGURE_TYPE_ONE_AP = 6116;

    /**
     * [一键配置-SOFTAP配网类型]<br>
     */
    int CONFIGURE_TYPE_ONE_MSC = 6117;

    /**
     * [注册时使用的验证码类型]<br>
     */
    String VERIFY_CODE_TYPE_REGISTER = "1";

    /**
     * [找回密码时使用的验证码类型]<br>
     */
    String VERIFY_CODE_TYPE_RESET_PWD = "2";

    /**
     * [更改手机号时使用的验证码类型]<br>
     */
    String VERIFY_CODE_TYPE_UPDATE_MOBILE = "3";

    /**
     * [男性]<br>
     */
    String GENDER_MALE = "1";

    /**
     * [女性]<br>
     */
    String GENDER_FEMALE = "2";


}
