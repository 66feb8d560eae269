/*
 * Builds the HTTP requests for user account operations (verification codes, registration, several
 * kinds of login, password and mobile changes, profile edits, avatar upload and sub-accounts) and
 * returns each as an ApiCall paired with a JsonResultRequest for the expected result class, always
 * with method POST. Each request starts from the inherited createRequest, createAppRequest or
 * createSessionRequest, and the methods read the inherited appId, appKey, appChannel and appConfig
 * (its needActiveEmail and accessToken). Passwords never go out as typed. Most endpoints get two
 * derived forms: "password" from CryptoUtils.sha and "iampwd" from CryptoUtils.md5 applied twice.
 * These are salted with codeType and appKey for login and cancel, or encrypted under the session
 * access token for changes made while signed in.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

public final class AccountApi extends ApiClient {

    /**
     * Uses the plain createRequest rather than createAppRequest and adds appId itself; mobile and
     * type are forwarded as given.
     */
    public final ApiCall<Void> sendMobileVerifyCode(final String mobile, final String type) {
        final HttpRequest httpRequest = createRequest("user/mobile/verify/get");
        httpRequest.addParam("appId", appId);
        httpRequest.addParam("mobile", mobile);
        httpRequest.addParam("type", type);
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(Void.class), "POST");
    }

    public final ApiCall<Void> registerByMobile(final String mobile, final String verifyCode,
            final String nickname, final String password) {
        final HttpRequest httpRequest = createAppRequest("user/mobile/register");
        httpRequest.addParam("mobile", mobile);
        httpRequest.addParam("verifyCode", verifyCode);
        // A null or empty nickname is left out of the request entirely rather than sent blank.
        if (!TextUtils.isEmpty(nickname)) {
            httpRequest.addParam("nickname", nickname);
        }
        // needActive is the string form of appConfig.needActiveEmail, e.g. true becomes "true".
        httpRequest.addParam("needActive", Boolean.toString(appConfig.needActiveEmail));

        // Two forms of the same password are sent: CryptoUtils.sha for "password" and
        // CryptoUtils.md5 applied twice for "iampwd". registerByEmail, registerMidea and
        // resetMobilePassword send the same unsalted pair.
        httpRequest.addParam("password", CryptoUtils.sha(password));
        httpRequest.addParam("iampwd", CryptoUtils.md5(CryptoUtils.md5(password)));
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(Void.class), "POST");
    }

    public final ApiCall<Void> registerByEmail(final String email, final String nickname,
            final String password) {
        final HttpRequest httpRequest = createAppRequest("user/email/register");
        httpRequest.addParam("email", email);
        if (!TextUtils.isEmpty(nickname)) {
            httpRequest.addParam("nickname", nickname);
        }
        httpRequest.addParam("needActive", Boolean.toString(appConfig.needActiveEmail));
        httpRequest.addParam("password", CryptoUtils.sha(password));
        httpRequest.addParam("iampwd", CryptoUtils.md5(CryptoUtils.md5(password)));
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(Void.class), "POST");
    }

    public final ApiCall<Void> registerMidea(final String account, final String password,
            final String nickname, final String token) {
        final HttpRequest httpRequest = createAppRequest("midea/user/register");
        httpRequest.addParam("password", CryptoUtils.sha(password));
        httpRequest.addParam("iampwd", CryptoUtils.md5(CryptoUtils.md5(password)));
        httpRequest.addParam("nickname", nickname);
        httpRequest.addParam("needActive", Boolean.toString(appConfig.needActiveEmail));
        httpRequest.addParam("token", token);
        // When DigitsChecker.isDigits accepts the account it is sent as mobile, otherwise as
        // email. Unlike the other register methods, nickname is added even when empty.
        if (DigitsChecker.isDigits(account)) {
            httpRequest.addParam("mobile", account);
        } else {
            httpRequest.addParam("email", account);
        }
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(Void.class), "POST");
    }

    public final ApiCall<Void> cancelAccount(final String loginAccount, final String password,
            final String codeType) {
        final HttpRequest httpRequest = createAppRequest("user/account/cancel");
        httpRequest.addParam("loginAccount", loginAccount);
        // Salted form: codeType, then sha(password), then appKey are concatenated in that order
        // and hashed again, e.g. codeType "a" gives sha("a" + sha(password) + appKey). login
        // builds its password params with the identical formula.
        httpRequest.addParam("password", CryptoUtils.sha(
                codeType + CryptoUtils.sha(password) + appKey));
        httpRequest.addParam("iampwd", CryptoUtils.sha(
                codeType + CryptoUtils.md5(CryptoUtils.md5(password)) + appKey));
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(Void.class), "POST");
    }

    public final ApiCall<LoginInfo> getLoginId(final String loginAccount) {
        final HttpRequest httpRequest = createAppRequest("user/login/id/get");
        // clientType carries the inherited appChannel, as in the other login calls.
        httpRequest.addParam("clientType", appChannel);
        httpRequest.addParam("loginAccount", loginAccount);
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(LoginInfo.class), "POST");
    }

    public final ApiCall<LoginResult2> login(final String loginAccount, final String password,
            final String codeType, final Bundle extraInfo) {
        // Starts empty, so a null Bundle or one without a pushToken key leads to "false" below.
        String pushToken = "";
        if (extraInfo != null && extraInfo.containsKey("pushToken")) {
            pushToken = extraInfo.getString("pushToken");
        }

        final HttpRequest httpRequest = createAppRequest("user/login");
        httpRequest.addParam("clientType", appChannel);
        httpRequest.addParam("loginAccount", loginAccount);
        httpRequest.addParam("password", CryptoUtils.sha(codeType + CryptoUtils.sha(password) + appKey));
        httpRequest.addParam("pushType", "5");
        // A missing or empty push token is sent as the literal string "false" instead of an empty
        // value.
        httpRequest.addParam("pushToken", TextUtils.isEmpty(pushToken) ? "false" : pushToken);

        httpRequest.addParam("iampwd", CryptoUtils.sha(codeType + CryptoUtils.md5(CryptoUtils.md5(password)) + appKey));

        // Every Bundle entry is then added as a param through getString, after the fixed ones. A
        // Bundle that holds pushToken therefore adds that name a second time, and a value that is
        // not a String reads as null.
        if (extraInfo != null && extraInfo.size() > 0) {
            for (String key : extraInfo.keySet()) {
                httpRequest.addParam(key, extraInfo.getString(key));
            }
        }
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(LoginResult2.class), "POST");
    }

    public final ApiCall<LoginResult2> loginMidea(final String account, final String token) {
        // No password is sent; only the token and the account go out, the account chosen as mobile
        // or email the same way as in registerMidea.
        final HttpRequest httpRequest = createAppRequest("midea/user/login");
        httpRequest.addParam("clientType", appChannel);
        httpRequest.addParam("token", token);
        if (DigitsChecker.isDigits(account)) {
            httpRequest.addParam("mobile", account);
        } else {
            httpRequest.addParam("email", account);
        }
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(LoginResult2.class), "POST");
    }

    public final ApiCall<LoginResult2> loginThird(final String accessToken, final String thirdUid,
            final String src, final Bundle extraInfo) {
        final HttpRequest httpRequest = createAppRequest("user/third/login");
        httpRequest.addParam("clientType", appChannel);
        httpRequest.addParam("tAccessToken", accessToken);
        // The third-party uid is AES-encrypted with appKey rather than hashed, while the access
        // token is sent as is.
        httpRequest.addParam("thirdUID", CryptoUtils.encryptAes(thirdUid, appKey));
        httpRequest.addParam("src", src);

        if (extraInfo != null && extraInfo.size() > 0) {
            for (String key : extraInfo.keySet()) {
                httpRequest.addParam(key, extraInfo.getString(key));
            }
        }
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(LoginResult2.class), "POST");
    }

    /**
     * Posts a session request with no params to the user/logout path and expects no result object.
     */
    public final ApiCall<Void> currentLanguage() {
        return new ApiCall<>(createSessionRequest("user/logout"), new JsonResultRequest<>
                (Void.class), "POST");
    }

    public final ApiCall<UserProfile> getUserInfo() {
        return new ApiCall<>(createSessionRequest("user/info/get"), new JsonResultRequest<>
                (UserProfile.class), "POST");
    }

    public final ApiCall<Void> resetEmailPassword(final String loginAccount) {
        final HttpRequest httpRequest = createAppRequest("user/password/email/reset");
        // Only the account goes out, with no password or verification code.
        httpRequest.addParam("loginAccount", loginAccount);
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(Void.class), "POST");
    }

    public final ApiCall<ResetIdInfo> verifyResetMobile(final String mobile, final String verifyCode) {
        final HttpRequest httpRequest = createAppRequest("user/reset/mobile/verify");
        httpRequest.addParam("mobile", mobile);
        httpRequest.addParam("verifyCode", verifyCode);
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(ResetIdInfo.class),
                "POST");
    }

    public final ApiCall<Void> resetMobilePassword(final String mobile, final String resetId,
            final String password) {
        final HttpRequest httpRequest = createAppRequest("user/password/mobile/reset");
        httpRequest.addParam("mobile", mobile);
        // resetId is sent exactly as given, and the new password gets the same unsalted sha and
        // double-md5 pair as registration.
        httpRequest.addParam("resetId", resetId);
        httpRequest.addParam("password", CryptoUtils.sha(password));
        httpRequest.addParam("iampwd", CryptoUtils.md5(CryptoUtils.md5(password)));
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(Void.class), "POST");
    }

    public final ApiCall<Void> modifyPassword(final String oldPassword, final String newPassword) {
        // Within a session the digests are AES-encrypted with appConfig.accessToken, so this
        // relies on a current token. Only the new password gets an iampwd form.
        final HttpRequest httpRequest = createSessionRequest("user/password/modify");
        httpRequest.addParam("oldPassword", CryptoUtils.encryptAesWithKey(CryptoUtils.sha(
                oldPassword), appConfig.accessToken));
        httpRequest.addParam("newPassword", CryptoUtils.encryptAesWithKey(CryptoUtils.sha(
                newPassword), appConfig.accessToken));
        httpRequest.addParam("newIampwd", CryptoUtils.encryptAesWithKey(
                CryptoUtils.md5(CryptoUtils.md5(newPassword)), appConfig.accessToken));
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(Void.class), "POST");
    }

    public final ApiCall<UserProfile> searchAccount(final String loginAccount) {
        final HttpRequest httpRequest = createSessionRequest("user/account/search");
        httpRequest.addParam("loginAccount", loginAccount);
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(UserProfile.class),
                "POST");
    }

    public final ApiCall<Void> modifyMobile(final String password, final String newMobile,
            final String verifyCode) {
        final HttpRequest httpRequest = createSessionRequest("user/mobile/modify");
        // The current password uses the same token-keyed encryption as modifyPassword, applied to
        // both its sha and double-md5 forms.
        httpRequest.addParam("password", CryptoUtils.encryptAesWithKey(CryptoUtils.sha(password),
                appConfig.accessToken));
        httpRequest.addParam("newMobile", newMobile);
        httpRequest.addParam("verifyCode", verifyCode);
        httpRequest.addParam("iampwd", CryptoUtils.encryptAesWithKey(CryptoUtils.md5(
                CryptoUtils.md5(password)), appConfig.accessToken));
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(Void.class), "POST");
    }

    public final ApiCall<Void> updateSession() {
        return new ApiCall<>(createSessionRequest("user/session/update"), new JsonResultRequest<>
                (Void.class), "POST");
    }

    public final ApiCall<Void> updatePushToken(final String pushToken) {
        final HttpRequest httpRequest = createSessionRequest("user/push/token/update");
        httpRequest.addParam("pushToken", pushToken);
        // pushType is fixed at "5", the same value login sends.
        httpRequest.addParam("pushType", "5");
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(Void.class), "POST");
    }

    public final ApiCall<AvatarInfo> uploadProfilePic(final String path) {
        final HttpRequest httpRequest = createSessionRequest("user/profile/pic/upload");
        // The file at path is attached under the name pic; the path is not checked here.
        httpRequest.addFile("pic", new File(path));
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(AvatarInfo.class),
                "POST");
    }

    public final ApiCall<Void> modifyUserInfo(final String nickname, final boolean male,
            final String age, final String address, final String phoneNumber, final String signature) {
        final HttpRequest httpRequest = createSessionRequest("user/info/modify");
        if (!TextUtils.isEmpty(nickname)) {
            httpRequest.addParam("nickname", nickname);
        }
        // sex is always sent: true gives "1" and false gives "2". The other fields are left out
        // when null or empty.
        if (male) {
            httpRequest.addParam("sex", "1");
        } else {
            httpRequest.addParam("sex", "2");
        }
        if (!TextUtils.isEmpty(age)) {
            httpRequest.addParam("age", age);
        }
        if (!TextUtils.isEmpty(address)) {
            httpRequest.addParam("address", address);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            httpRequest.addParam("phone", phoneNumber);
        }
        if (!TextUtils.isEmpty(signature)) {
            httpRequest.addParam("signature", signature);
        }
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(Void.class), "POST");
    }

    public final ApiCall<SubAccountInfo> createSubAccount(final String uuid) {
        final HttpRequest httpRequest = createAppRequest("subAccount/create");
        // Without a session the uuid is AES-encrypted with appKey. bindSubAccount keys it with the
        // access token instead, and querySubAccountBind with a caller-given key.
        httpRequest.addParam("uuid", CryptoUtils.encryptAes(uuid, appKey));
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(SubAccountInfo.class), "POST");
    }

    public final ApiCall<Void> bindSubAccount(final String uuid, final String subAccount) {
        final HttpRequest httpRequest = createSessionRequest("subAccount/bind");
        // This is a session call, so the uuid key is appConfig.accessToken; appId is also added
        // explicitly.
        httpRequest.addParam("uuid", CryptoUtils.encryptAesWithKey(uuid, appConfig.accessToken));
        httpRequest.addParam("subAccount", subAccount);
        httpRequest.addParam("appId", appId);
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(Void.class), "POST");
    }

    public final ApiCall<UserIdInfo> querySubAccountBind(final String uuid, final String subAccount,
            final String key) {
        final HttpRequest httpRequest = createAppRequest("subAccount/bind/query");
        httpRequest.addParam("uuid", CryptoUtils.encryptAes(uuid, key));
        httpRequest.addParam("subAccount", subAccount);
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(UserIdInfo.class), "POST");
    }

    public final ApiCall<LoginResult2> loginSubAccount(final String uuid, final String subAccount,
            final String userId) {
        final HttpRequest httpRequest = createAppRequest("subAccount/login");
        // Uses the same appKey encryption of uuid as createSubAccount, sent together with the
        // given subAccount and userId.
        httpRequest.addParam("uuid", CryptoUtils.encryptAes(uuid, appKey));
        httpRequest.addParam("subAccount", subAccount);
        httpRequest.addParam("userId", userId);
        return new ApiCall<>(httpRequest, new JsonResultRequest<>(LoginResult2.class), "POST");
    }
}
