package com.branoro.iot.sdk.openapi;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartConstant;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartKeyDefine;

/**
 * 用户信息管理器
 * 负责用户登录、注册、密码发送
 *
 */
public interface MSmartUserManager extends MSmartKeyDefine, MSmartConstant {

    /**
     * 通过验证码注册，不可用的账号：
     * 用户名：null,""," "（全空格),长度大于40
     *
     * @param userName 账号
     * @param password 密码
     * @param captch   验证码
     * @param userType 账号的类型，邮箱：{@link #USER_NAME_TYPE_MAIL}，手机{@link #USER_NAME_TYPE_PHONE},
     *                 平台账号{@link #USER_NAME_TYPE_MIDEA}
     * @param callback 注册结果回调
     */
    void registerWithMideaAccount(String userName, String password, String captch,
                                  String userType, MSmartCallback callback);

    /**
     * 通过邮箱注册，可用的邮箱的类型：qq,163,sina,126
     *
     * @param email    要注册的邮箱
     * @param password 密码
     * @param clientId 是否自动创建给设备申请的账号密码，如果是admin（管理员权限）注册则可以自动创建，否则就会失败
     * @param callBack 注册结果回调
     */
    void registerWithEmail(String email, String password, String clientId, MSmartCallback callBack);


    /**
     * 通过手机注册,需要先通过的验证码
     *
     * @param phone    要注册的手机号码
     * @param password 密码
     * @param clientId 是否自动创建给设备申请的账号密码，如果是admin（管理员权限）注册则可以自动创建，否则就会失败
     * @param countryCode 国家代码，如\“86\”
     * @param callback 注册结果回调
     */
    void registerWithMobileNum(String phone, String password, String countryCode, String clientId, MSmartCallback callback);

    /**
     * 发送手机验证码
     *
     * @param phone    要发送的手机号码
     * @param cType    发送验证码的类型（1表示发送的是注册手机的验证码；
     *                 2表示发送的是给注册账号绑定手机的验证码，
     *                 如果要判断手机是否已经纳入注册体系，
     *                 请使用{@link #searchUserByAccount(String, MSmartDataCallback)})
     * @param callback 注册结果回调
     *                 返回{@link #CALLBACK_CODE_SUCCESS}表示发送成功；
     *                 返回{@value #CALLBACK_CODE_FAIL}表示程序异常；
     *                 返回{@value #CALLBACK_CODE_INVALID}表示网络错误；
     *                 返回{@value #EVENT_CODE_ACCOUNT_ALREADY_EXIST}表示账户已注册；
     *                 返回{@value #CALLBACK_CODE_LIMITED}表示验证码请求过于频繁，请稍后重试；
     *                 返回{@value #EVENT_CODE_ILLEGAL_PARAMS}表示参数异常；
     *                 返回{@value #EVENT_CODE_SMS_SEND_FAILED}表示发送失败；
     *                 返回{@value #CALLBACK_CODE_INVALID_MEMORY}表示数据操作异常；
     */
    void getVerifyCodeBySMS(String phone, String cType, MSmartCallback callback);


    /**
     * 注销账号,取消时间间隔
     *
     * @param username 注销账号
     * @param unBindId 用于解绑的Id，在{@link #loginWithMideaAccount(String, String, String, MSmartCallback)}
     *                 请求中使用的Id
     * @param callback 注销结果回调
     */
    void unRegisterAccount(String username, String unBindId, MSmartCallback callback);


    /**
     * 获取登录返回用户id
     *
     * @return 结果
     */
    String getUserID();

    /**
     * 账号加密登录,不可用的账号：
     * 用户名：null,""," "（全空格）
     *
     * @param userName 账号
     * @param password 密码
     * @param clientId 客户端Id
     * @param callback 登录结果回调
     */
    void loginWithMideaAccount(String userName, String password, String clientId, MSmartCallback callback);

    /**
     * 账号加密登录
     * 用户名：null,""," "（全空格）,#userName#@#@#@,
     *
     * @param userName  账号
     * @param password  密码
     * @param clientCfg 客户端信息
     * @param callback  登录结果回调
     */
    void loginWithAccount(String userName, String password, Bundle clientCfg, MSmartCallback callback);

    /**
     * 用户通过第三方登录
     *
     * @param openKey  第三方返回的openKey
     * @param openId   第三方返回的openId
     * @param userType 第三方账号类型(触屏版本对应的userType : 2微信 3微博 4QQ 5百度 6支付宝 7短信 8其他)
     * @param clientCfg 客户端信息,当且仅当用户使用登录成功后才可以使用
     * @param callback  登录结果回调
     */
    void loginWithThirdAccessToken(String openKey, String openId, int userType, Bundle clientCfg, MSmartCallback callback);

    /**
     * 登录子账号
     *
     * @param account 家庭账号
     * @param subUser 子账号
     * @param userPwd 子账号登录密码
     * @param callBack 登录结果返回
     */
    void loginWithSubAccount(String account, String subUser, String userPwd, MSmartCallback callBack);

    /**
     * 修改用户密码
     * 要求登录成功，否则无效
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @param callback    回调
     */
    void modifyPassword(String oldPassword, String newPassword, MSmartCallback callback);

    /**
     * 通过短信重设密码
     * 不可用的手机号: null,""," "( 全空格 )
     *
     * @param phoneNumber 手机号
     * @param captcha     验证码
     * @param newpassword 新密码
     * @param callback    重置密码回调{@link MSmartCallback} 详情请参见{@link MSmartConstant}
     */
    void resetPwdByMobile(String phoneNumber, String captcha, String newpassword, MSmartCallback callback);

    /**
     * 通过邮箱重设密码
     * （要求是合作账号，如qq、163、sina、126的合作账号):
     * 不可用的邮箱：null,""," "( 全空格 )
     *
     * @param email    邮箱
     * @param callback 重置密码回调{@link MSmartCallback} 详情请参见{@link MSmartConstant}
     */
    void resetPwdByEmail(String email, MSmartCallback callback);

    /**
     * 关联家庭账号
     * 要求登录成功后才有效
     *
     * @param outerUid 外部账号
     * @param innerUid 平台账号
     * @param callback 结果回调
     */
    void bindSubAccount(String outerUid, String innerUid, MSmartCallback callback);

    /**
     * 要求登录成功后才有效
     * 创建子账号
     *
     * @param userName 当前的家庭账号
     * @param callback 回调
     *                 {@link  MSmartConstant#KEY_SUB_ACCOUNT}
     *                 {@link  MSmartConstant#KEY_SUB_TOKEN}
     */
    void createSubAccount(String userName, MSmartDataCallback<Bundle> callback);

    /**
     * 检测关联状态
     * 要求登录成功后才有效
     *
     * @param outerUid 外部账号
     * @param innerUid 平台账号
     * @param token    用于加密的token,用于解封
     * @param callback 结果回调
     *                 {@link #KEY_BIND_STATUS}在{@link EMBindStatusType#STATUS_ALREADY_BOUND}等
     */
    void checkSubAccountState(String outerUid, String innerUid, String token, MSmartDataCallback<Bundle> callback);

    /**
     * 搜索账号信息（用于：手机集成判断用户是否注册；注册成功后用户手动点击注册）
     *
     * @param account  待搜索的账号
     * @param callBack 结果回调 {@link #KEY_IS_USER_EXIST} 在{@link EMULoginType} 等信息也会返回
     */
    void searchUserByAccount(String account, MSmartDataCallback<Bundle> callBack);

    /**
     * 下线用户
     */
    void logout();

    /**
     * 更新用户Session，如果登录失败后可尝试进行session.r刷新
     *
     * @param callback 回调{@link MSmartCallback} 详情请参见{@link MSmartConstant}
     */
    void updateUserSession(MSmartCallback callback);

    /**
     * 修改用户手机号码
     *
     * @param userName 需要修改的 家庭账号
     * @param phone    手机号码 ，根据接口规定传相应的内容
     * @param code     手机验证码
     * @param callback 结果回调
     */
    void modifyUserMobile(String userName, String phone, String code, MSmartCallback callback);

    /**
     * 修改用户信息
     *
     * @param userPhoto 用户头像 （图片服务器返回的文件名）
     * @param nickName  用户昵称
     * @param gender    用户性别 true为男,false为女
     * @param site      用户地点
     * @param birthday  用户生日
     * @param userName  修改用户的账号
     * @param callback  修改用户信息的回调接口。 {@link #successCallBack} 结构如下：
     *                  {   "KEY_USER_HEAD":"1.hdph" ,
     *                  "KEY_USER_NICKNAME" : "中国" ,
     *                  "KEY_USER_GENDER": 1,
     *                  "KEY_USER_SITE": "中国",
     *                  "KEY_USER_BIRTHDAY" : "1948-07-29"
     *                  }
     */
    void modifyUserInfo(String userPhoto, boolean gender, String nickName, String site, String birthday, String userName, MSmartCallback callback);

    /**
     * 获取用户信息
     *
     * @param callback 获取用户信息回调接口。 {@link #successCallBack} 结构如下：
     *                 {   "KEY_USER_HEAD":"1.hdph" ,
     *                 "KEY_USER_NICKNAME" : "中国" ,
     *                 "KEY_USER_GENDER": 1,
     *                 "KEY_USER_SITE": "中国",
     *                 "KEY_USER_BIRTHDAY" : "1948-07-29" ,
     *                 "KEY_USER_UID " : "1948-07-29"
     *                 }
     */
    void getUserInfo(MSmartDataCallback<Bundle> callback);


    /**
     * 获取上传用户头像信息
     *
     * @param filePath 用户头像存放的地址。
     * @param callback 上传用户头像回调接口。 {@link #successCallBack} 结构如下：
     *                 {   "KEY_USER_PHOTONAME": "1.hdph"}
     */

    void uploadUserProfilePhoto(String filePath, MSmartDataCallback<Bundle> callback);

    /**
     * 设置push上报token
     *
     * @param token    推送服务器返回的token
     * @param callback 结果回调
     */
    void updatePushToken(String token, MSmartCallback callback);

}
