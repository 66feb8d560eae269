/*
 * Static text helpers for the UI: images drawn over numbered placeholders in a string, email and
 * mobile-number format checks, null-or-empty tests, and readable messages for SDK error codes.
 * Error lookup runs in layers. handleErrorMessage and errorCodeToString(MSmartErrorMessage) read
 * the sub error code. errorCodeToString(int) matches it against a table of hex codes, and its
 * default branch tries the decimal table in errorCodeToMsgOld. An empty result means neither table
 * knew the code, and both wrappers then fall back to the SDK's own message. A few entries come
 * from string resources through the application context; the rest are fixed English text.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.branoro.air.ui.R;
import com.branoro.util.ContextUtil;
import com.branoro.util.DateUtil;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Template for an image marker used by formatStrImage. "NO" is replaced by a 1-based position,
     * so the first marker is {1#pic} and the tenth is {10#pic}. Because the digit is followed by
     * '#', searching for {1#pic} never matches inside {10#pic}.
     */
    public static final String PIC_INDEX = "{NO#pic}";

    /**
     * Returns format as a SpannableString in which the i-th resource id in ids is drawn over the
     * marker numbered i. The marker characters stay in the text, and the ImageSpan renders the
     * drawable in their place. With format "Tap {1#pic} then {2#pic}" and two ids, the first image
     * covers offsets 4 to 11 and the second covers the next marker. With no ids, the text is
     * returned without spans.
     */
    public static SpannableString formatStrImage(Context context, String format, int... ids) {
        SpannableString ss = new SpannableString(format);
        if (ids != null && ids.length > 0) {
            // Marker numbers start at 1 and advance once per id, so the order of ids decides which
            // image lands on which marker.
            int i = 1;
            for (int resId : ids) {
                String img = PIC_INDEX.replace("NO", i + "");
                // Only the first occurrence of each marker gets an image. A marker missing from
                // format gives -1 here, and setSpan throws on a negative start, so every id needs
                // its marker in the text.
                int index = format.indexOf(img);

                //设置图片
                ss.setSpan(new ImageSpan(context, resId), index, index + img.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                i++;
            }
        }
        return ss;
    }

    public final static String EMAIL_REGEX = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

    /**
     * 判断邮箱是否合法
     */
    public static boolean isEmail(String email) {
        // The pattern is compiled again on every call. The whole string must match, since
        // matches() is used rather than find(). A null email makes matcher throw
        // NullPointerException, so callers must pass a string.
        Pattern p = Pattern.compile(EMAIL_REGEX);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 手机号码验证
     */
    public static final String REGEX_MOBILE = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";

    /**
     * Works like isEmail: the pattern is compiled per call, the entire input must match, and null
     * input throws from matcher.
     */
    public static boolean isPhone(String input) {
        Pattern p = Pattern.compile(REGEX_MOBILE);
        Matcher m = p.matcher(input);
        return m.matches();
    }

    /**
     * 检查是否非空
     */
    public static boolean isNotEmpty(String str) {
        // Exact complement of isNullOrEmpty. A string holding only spaces, such as " ", counts as
        // not empty.
        return str != null && str.length() > 0;
    }

    /**
     * 检查是否为空
     */
    public static boolean isNullOrEmpty(String str) {
        // Compares against the empty literal without trimming, so strings of spaces are not empty.
        // handleErrorMessage uses this test to detect a code that neither table knows.
        return str == null || "".equals(str);
    }

    /**
     * The same check under the name version A's screens call.
     */
    public static boolean isNullorEmpty(String str) {
        // Delegates instead of repeating the test, so both spellings always give the same answer.
        return isNullOrEmpty(str);
    }

    /**
     * Appends the text to the configuration time log (see DateUtil.saveFile).
     */
    public static void saveFile(String str) {
        DateUtil.saveFile(str);
    }

    /**
     * Builds a display line of the form [code]:text, with the code printed in decimal. Sub error
     * code 0x2001 therefore becomes "[8193]:Http timeout". A null errorMessage is treated as code
     * 0, which neither table lists, so the result is "[0]:". When the tables have no text for a
     * non-null error, the SDK's own error message is used instead.
     */
    public static String handleErrorMessage(MSmartErrorMessage errorMessage) {
        int errorCode = 0;
        // Starting from 0 lets the lookup run without an error object; getSubErrorCode is called
        // only on a non-null object.
        if (errorMessage != null)errorCode = errorMessage.getSubErrorCode();
        String again = errorCodeToString(errorCode);
        // The null check is needed because again can be empty while errorMessage is null. In that
        // case the empty table text is kept and nothing follows the colon.
        return "[" + errorCode + "]:" + (isNullOrEmpty(again) && errorMessage != null ? errorMessage.getErrorMessage() : again);
    }

    /**
     * Resolves a message through three fallbacks: the table text for the sub error code, then the
     * SDK's own error message, then a fixed generic English sentence. Unlike handleErrorMessage,
     * it adds no code prefix. It also dereferences message directly, so message must not be null.
     */
    public static String errorCodeToString(MSmartErrorMessage message) {
        String msg = errorCodeToString(message.getSubErrorCode());
        // TextUtils.isEmpty treats both null and "" as empty, so an unknown code and a missing SDK
        // message are handled the same way.
        if (TextUtils.isEmpty(msg)) {
            if (TextUtils.isEmpty(message.getErrorMessage())) {
                return "Something went wrong, please try again.";
            }
            return message.getErrorMessage();
        }
        return msg;
    }

    /**
     * Resolves through the running application, so codes mapped to string resources follow the
     * current locale; all other messages are fixed English.
     */
    private static String getString(int res) {
        // A resource-backed code can only be resolved once the application context is available.
        return ContextUtil.getApplicationContext().getResources().getString(res);
    }

    /**
     * Looks up a sub error code in this hex table and, through the default branch, in the decimal
     * table of errorCodeToMsgOld. Cases are compared as plain ints, so 0x1101 is 4353 and does not
     * collide with the decimal 1101 in the older table. Returns "" when neither table has the
     * code, and both callers treat that as unknown.
     */
    public static String errorCodeToString(int errCode) {
        String msg = "";
        switch (errCode) {
            // 0x1100 is 4352 in decimal, which is the form handleErrorMessage prints.
            case 0x1100:
                msg = "Interface calls repeatedly";
                break;
            case 0x1101:
                // Resolved from a string resource, so this text follows the device language. The
                // older table maps several decimal codes to the same resource.
                msg = getString(R.string.unable_verify_account);
                break;
            case 0x1201:
                msg = "Device don’t exist";
                break;
            case 0x1202:
                msg = "Device already binded";
                break;
            case 0x1205:
                msg = "Device type invalid";
                break;
            case 0x1351:
                msg = "Family doesn’t exist";
                break;
            case 0x1352:
                msg = "You aren’t family member";
                break;
            case 0x1353:
                msg = "You aren’t family owner";
                break;
            case 0x2000:
                // Also resource-backed, so this message is localized while its neighbours stay
                // English.
                msg = getString(R.string.network_not_good);
                break;
            case 0x2001:
                msg = "Http timeout";
                break;
            case 0x2002:
                msg = "Parse http failed";
                break;
            case 0x2003:
                msg = "Http error";
                break;
            case 0x2004:
                msg = "Http server error";
                break;
            // 0x2100 to 0x2103 fall through to one shared retry message, the same text the older
            // table gives for 4106.
            case 0x2100:
            case 0x2101:
            case 0x2102:
            case 0x2103:
                msg = "Control failed, please try again";
                break;
            case 0x2104:
                msg = "Send socket disconnect";
                break;
            case 0x2105:
                msg = "Parse device protocol error";
                break;
            case 0x2106:
                msg = "Device protocol illegal";
                break;
            case 0x2200:
                msg = "Unknown message";
                break;
            case 0x2201:
                msg = "Upgrade file lost";
                break;
            case 0x2202:
                msg = "Download error";
                break;
            case 0x2203:
                msg = "File checksum error";
                break;
            case 0x2204:
                msg = "TFTP server timeout";
                break;
            case 0x2205:
                msg = "File name is wrong";
                break;
            case 0x2206:
                msg = "Protocol doesn’t support";
                break;
            case 0x2207:
                msg = "Partition invalid";
                break;
            case 0x2208:
                msg = "Image hdr error";
                break;
            case 0x2209:
                msg = "Device restart failed";
                break;
            case 0x3001:
                msg = "Configure type invalid";
                break;
            case 0x3002:
                msg = "Configuring is running";
                break;
            case 0x3100:
                msg = "Enable WiFi failed";
                break;
            case 0x3200:
                msg = "Connect router failed";
                break;
            // 0x3A01 sits here beside 0x3201, out of order with its 0x3A00 neighbours, so both
            // codes share the encryption text.
            case 0x3201:
            case 0x3A01:
                msg = "Router encryption type unsupported";
                break;
            case 0x3202:
                msg = "Router password is wrong";
                break;
            case 0x3203:
                msg = "Router WiFi is not enabled";
                break;
            case 0x3204:
                msg = "Connect router timeout";
                break;
            case 0x3300:
                msg = "Connect AP failed";
                break;
            case 0x3301:
                msg = "AP WiFi is not enabled";
                break;
            case 0x3302:
                msg = "Connect AP timeout";
                break;
            case 0x3303:
                msg = "AP password is wrong";
                break;
            case 0x3400:
                msg = "Find device in AP timeout";
                break;
            case 0x3500:
                msg = "Connect device failed";
                break;
            case 0x3600:
                // In the 0x36xx to 0x39xx groups, entries 00 to 03 prefix their text with a step
                // name before a colon.
                msg = "Write id:Data transmission request failed";
                break;
            case 0x3601:
                msg = "Write id:Data transmission thread interrupt";
                break;
            case 0x3602:
                msg = "Write id:Data transmission request timeout";
                break;
            case 0x3603:
                msg = "Write id:arse data transmission failed";
                break;
            case 0x3604:
                msg = "Write id:Send socket disconnect";
                break;
            case 0x3700:
                msg = "Get A0:Data transmission failed";
                break;
            case 0x3701:
                msg = "Get A0:Data transmission thread interrupt";
                break;
            case 0x3702:
                msg = "Get A0:Data transmission timeout";
                break;
            case 0x3703:
                msg = "Get A0:Parse data transmission failed";
                break;
            case 0x3704:
                msg = "Socket transmission disconnect";
                break;
            case 0x3800:
                msg = "Switch STA:Data transmission request failed";
                break;
            case 0x3801:
                msg = "Switch STA:Data transmission thread interrupt";
                break;
            case 0x3802:
                msg = "Switch STA:Data transmission request timeout";
                break;
            case 0x3803:
                msg = "Switch STA:Parse data transmission failed";
                break;
            case 0x3804:
                msg = "Send socket interrupt";
                break;
            case 0x3900:
                msg = "Write wifi cfg:Data transmission request failed";
                break;
            case 0x3901:
                msg = "Write wifi cfg:Data transmission thread interrupt";
                break;
            case 0x3902:
                msg = "Write wifi cfg:Data transmission request timeout";
                break;
            case 0x3903:
                msg = "Write wifi cfg:Parse data transmission failed";
                break;
            case 0x3904:
                msg = "Write wifi cfg:Send socket disconnect";
                break;
            // 0x3A01 is not listed in this group because it is handled above together with 0x3201.
            case 0x3A00:
                msg = "Reconnect router failed";
                break;
            case 0x3A02:
                msg = "Reconnect, Router password is wrong";
                break;
            case 0x3A03:
                msg = "Connection router WiFi is not enabled";
                break;
            case 0x3A04:
                msg = "Reconnect router timeout";
                break;
            case 0x3B00:
                msg = "Find device in router timeout";
                break;
            case 0x3C00:
                msg = "Maltiest configure failed";
                break;
            case 0x3C01:
                msg = "Multi configure WiFi invalid";
                break;
            // 0x35401 is 218113 in decimal, the largest value in this table.
            case 0x35401:
                msg = "Connect device exception";
                break;
            default:
                // codes not known here fall back to the older table
                msg = errorCodeToMsgOld(errCode);
                break;
        }
        // msg is still "" only when the default branch ran and the older table also had no match.
        return msg;
    }

    /**
     * Decimal code table consulted after the hex table. It has no default branch, so any unmatched
     * code leaves msg as "". That includes the 0 that handleErrorMessage uses for a null error.
     * Cases are not in numeric order, so search for a code before adding it; a duplicate case
     * label would not compile.
     */
    public static String errorCodeToMsgOld(int errorCode) {
        String msg = "";

        switch (errorCode) {
            // Codes 1001 to 1010 and 1101 to 1103 are the lowest here. The 1101 below is unrelated
            // to hex 0x1101 in errorCodeToString.
            case 1001:
                msg = "invoke interface error, Please first login SDK and then use interface";
                break;
            case 1002:
                msg = "Parameter error";
                break;
            case 1003:
                msg = "Internet is not available";
                break;
            case 1004:
                msg = "Internet Error";
                break;
            case 1005:
                msg = "Internet Request time out";
                break;
            case 1006:
                msg = "Internet request server time out";
                break;
            case 1007:
                msg = "Internet Request status code error";
                break;
            case 1008:
                msg = "SDK not initialized";
                break;
            case 1009:
                msg = "Resolve json error";
                break;
            case 1010:
                msg = "Scan QR code must larger than 0";
                break;
            case 1101:
                msg = "AppId is not exist";
                break;
            case 1102:
                msg = "Do not support this area language";
                break;
            case 1103:
                msg = "Server is Unavailable";
                break;
            case 2001:
                msg = "APPid is invalid";
                break;
            case 3001:
                msg = "Login Failure";
                break;
            case 3002:
                msg = "Obtain token failure";
                break;
            case 3003:
                msg = "Obtain device type failure";
                break;
            case 3004:
                msg = "Obtain family group failure";
                break;
            case 3005:
                msg = "Phone number is illegal ";
                break;
            case 3006:
                msg = "Registration failure";
                break;
            case 3007:
                msg = "Account or password error";
                break;
            case 3008:
                msg = "create family group failure";
                break;
            case 3009:
                msg = "Setting default family group failure";
                break;
            case 3101:
                // 3101 and 3007 are separate labels that carry identical text.
                msg = "Account or password error";
                break;
            case 3102:
                msg = "Account does not exist";
                break;
            case 3103:
                msg = "The user is not activated";
                break;
            case 3104:
                msg = "Sorry，the user was banned";
                break;
            // Eight codes, from 3105 to 4099, fall through to the localized resource string that
            // hex 0x1101 also uses.
            case 3105:
            case 3106:
            case 3204:
            case 3205:
            case 3209:
            case 3212:
            case 3213:
            case 4099:
                msg = getString(R.string.unable_verify_account);
                break;
            case 3107:
                msg = "The user have in the family";
                break;
            case 3124:
                msg = "Email is already registered";
                break;
            case 3202:
                msg = "Email is not activated";
                break;
            case 3203:
                msg = "Account is disable ";
                break;
            case 3201:
                msg = "You are not the user of this appliance";
                break;
            case 3301:
                msg = "This user belongs to Family member already";
                break;
            case 3302:
                msg = "This family is not exist ";
                break;
            case 3303:
                msg = "Can't delete family creator";
                break;
            case 3304:
                msg = "can't delete yourself from family";
                break;
            case 3305:
                msg = "Family creator can't quit family";
                break;
            case 3306:
                msg = "can't distribute role";
                break;
            case 3307:
                msg = "can't change creator role";
                break;
            case 3308:
                msg = "This user is not family member";
                break;
            case 3309:
                msg = "This user do not apply to join in family";
                break;
            case 3310:
                msg = "The chosen user is not family member";
                break;
            case 3311:
                msg = "Activate failure, request SN timeout";
                break;
            case 3312:
                msg = "Signature error";
                break;
            case 3313:
                msg = "Not invited to join in family or friend";
                break;
            // 3123 is grouped with 4056 out of numeric order, so both report the device as
            // offline.
            case 3123:
            case 4056:
                msg = "Device is offline";
                break;
            case 4001:
                msg = "SSID error";
                break;
            case 4002:
                msg = "QR code error";
                break;
            case 4003:
                msg = "can't find access token";
                break;
            case 6101:
                msg = "AP connection";
                break;
            case 6102:
                msg = "QL connection";
                break;
            case 6103:
                msg = "JD connection";
                break;
            case 6104:
                msg = "QR code illegal";
                break;
            case 6105:
                msg = "Device validation";
                break;
            case 6106:
                msg = "SDK validation";
                break;
            case 6107:
                msg = "Request device owner share it";
                break;
            case 6108:
                msg = "Response sharing device";
                break;
            case 6109:
                msg = "Family group mode add device";
                break;
            case 6110:
                msg = "Family group mode delete device";
                break;
            case 6111:
                msg = "Share device request";
                break;
            case 6112:
                msg = "Share device response";
                break;
            case 6113:
                msg = "Cancel sharing device";
                break;
            case 6114:
                msg = "Owner delete device";
                break;
            case 6118:
                msg = "Friend request friend request";
                break;
            // The 6000 to 6017 codes follow the 61xx group rather than coming before it.
            case 6000:
                msg = "Device online";
                break;
            case 6001:
                msg = "Device offline";
                break;
            case 6002:
                msg = "User login again";
                break;
            case 6003:
                msg = "Server push ";
                break;
            case 6004:
                msg = "Device reactivated";
                break;
            case 6005:
                msg = "Configure device";
                break;
            case 6006:
                msg = "DeviceID update";
                break;
            case 6007:
                msg = "dealing push message failure";
                break;
            case 6008:
                msg = "delete family ";
                break;
            case 6009:
                msg = "delete family member invalid";
                break;
            case 6010:
                msg = "join in family request";
                break;
            case 6011:
                msg = "Join in family response";
                break;
            case 6012:
                msg = "Invite user join in family request";
                break;
            case 6013:
                msg = "Invite user join in family response";
                break;
            case 6015:
                msg = "Configure device failure";
                break;
            case 6016:
                msg = "Add configured device failure";
                break;
            case 6017:
                msg = "Send adding friend request";
                break;
            case 7000:
                msg = "apply join in family parameter invalid";
                break;
            case 7001:
                msg = "apply join in family response parameter invalid";
                break;
            // 6014 falls through with 7002, so it shares the logout parameter text.
            case 6014:
            case 7002:
                msg = "Logout family parameter invalid";
                break;
            case 7003:
                msg = "Delete family parameter invalid";
                break;
            case 7004:
                msg = "Invite join in family request parameter invalid";
                break;
            case 7005:
                msg = "Invite join in family response parameter invalid";
                break;
            case 7006:
                msg = "Delete family parameter invalid";
                break;
            case 7007:
                msg = "Create family parameter invalid";
                break;
            case 7008:
                msg = "Obtain family parameter invalid";
                break;
            case 7009:
                msg = "Can't check family";
                break;
            // 7010 and 7012 share one message, while 7011 between them has its own.
            case 7010:
            case 7012:
                msg = "Modify family name parameter invalid";
                break;
            case 7011:
                msg = "Modify family information invalid";
                break;
            case 7013:
                msg = "Modify family name failure";
                break;
            case 7014:
                msg = "Setting default family group parameter failure";
                break;
            case 7015:
                msg = "Scanning family parameter invalid";
                break;
            case 7016:
                msg = "Logout family error, because you are not the owner";
                break;
            case 7017:
                msg = "Delete family error, because you are not the owner";
                break;
            case 7018:
                msg = "Family member is not exist";
                break;
            case 7019:
                msg = "have no permission";
                break;
            case 7020:
                msg = "Obtain family member interface invalid";
                break;
            case 7021:
                msg = "Change family interface parameter invalid";
                break;
            case 4101:
                msg = "Device type is not exist";
                break;
            case 4102:
                msg = "Device is already in Family";
                break;
            case 4103:
                msg = "Device is disconnected with server";
                break;
            case 4104:
                msg = "Request Device ID invalid";
                break;
            case 4105:
                msg = "This device is not connected to M-cloud";
                break;
            // Same retry text as hex 0x2100 to 0x2103 in errorCodeToString.
            case 4106:
                msg = "Control failed, please try again";
                break;
            case 4107:
                msg = "Device SN invalid";
                break;
            case 4108:
                msg = "Device Subtype is not exist";
                break;
            case 4109:
                msg = "Not the device owner";
                break;
            case 4110:
                msg = "Friend can't be yourself";
                break;
            case 4111:
                msg = "device is not banded";
                break;
            case 4112:
                msg = "User has build connection with device";
                break;
            case 4113:
                msg = "Device Owner can's share";
                break;
            case 4114:
                msg = "async transmission result is not exist";
                break;
            case 4115:
                msg = "async transmission ID is not exist";
                break;
            case 4116:
                msg = "User has not relationship with device";
                break;
            // 3225 and the 32xx codes after it appear below the 41xx group, apart from the earlier
            // 32xx entries. Check both places when looking for a 32xx code.
            case 3225:
                msg = "Only support http post method";
                break;
            case 5001:
                msg = "Html 5 package is not exist";
                break;
            case 5002:
                msg = "Package information error";
                break;
            case 5003:
                msg = "create TCP connection failure";
                break;
            case 3214:
                msg = "Email sent failure";
                break;
            case 3215:
                msg = "not bind email";
                break;
            case 3216:
                msg = "can't add yourself to be friend";
                break;
            case 3217:
                msg = "already been friend";
                break;
            case 3218:
                msg = "Device in family can't be share";
                break;
            case 3219:
                msg = "can't delete yourself";
                break;
            case 3220:
                msg = "no friend, can't delete";
                break;
            case 3207:
                msg = "Current third party user is bind";
                break;
            case 3208:
                msg = "Current third party user is not bind";
                break;
            case 3210:
                msg = "Verification code error";
                break;
            case 3211:
                msg = "Phone has already been registered";
                break;
            case 3206:
                msg = "Account has already been activated";
                break;
            case 4025:
                msg = "Configuration failure";
                break;
            case 4026:
                msg = "Non Acme device";
                break;
            case 4027:
                msg = "Acme device connect failure";
                break;
            case 4028:
                msg = "device connection initialize failure";
                break;
            case 4029:
                msg = "User must scan QR code when device is in AP mode";
                break;
            case 4030:
                msg = "Obtaining device list failure";
                break;
            case 4031:
                msg = "Socket creating failure";
                break;
            case 4032:
                msg = "Send TCP timeout";
                break;
            case 4033:
                msg = "Obtaining appliance information timeout";
                break;
            case 4034:
                msg = "Write into Device ID timeout";
                break;
            case 4035:
                msg = "Write into WIFI configuration information timeout";
                break;
            case 4036:
                msg = "Write into WIFI configuration information failure";
                break;
            case 4038:
                msg = "Configuration parameter failure";
                break;
            case 4039:
                msg = "Scanning device failure in local network";
                break;
            case 4040:
                msg = "async request failure";
                break;
            case 4041:
                msg = "WIFI is not open";
                break;
            case 4042:
                msg = "Can't find defined WIFI hotpot";
                break;
            case 4043:
                msg = "Connecting hotspot failure";
                break;
            case 4044:
                msg = "Connecting hotspot password error";
                break;
            case 4045:
                msg = "Request bind failure";
                break;
            case 4046:
                msg = "Scanning WIFI timeout";
                break;
            case 4047:
                msg = "Connecting WIFI timeout";
                break;
            case 4048:
                msg = "Not connected to WIFI network";
                break;
            case 4049:
                msg = "Open and close Phone WIFI time out";
                break;
            case 4050:
                msg = "Connecting AP hotpot parameter invalid";
                break;
            case 4051:
                msg = "Using data transport interface invalid";
                break;
            case 4052:
                msg = "Activating failure, Device is not configured";
                break;
            case 4053:
                msg = "Family ID invalid";
                break;
            case 4054:
                msg = "Appliance registration failure";
                break;
            case 4055:
                msg = "Device is not activated, can't be control via internet";
                break;
            case 4057:
                msg = "Push code invalid";
                break;
            case 4058:
                msg = "Resolve push message failure";
                break;
            case 4059:
                msg = "Device Control timeout";
                break;
            case 4060:
                msg = "Device ID invalid";
                break;
            case 4061:
                msg = "Database delete device invalid";
                break;
            case 4062:
                msg = "Request server delete device failure";
                break;
            case 4063:
                msg = "No local device, add failure or been deleted";
                break;
            case 4064:
                msg = "SDK do not support local control";
                break;
            case 4065:
                msg = "SDK do not support remote control";
                break;
            case 4066:
                msg = "SDK do not support local or remote control";
                break;
            case 4067:
                msg = "Device is not exist";
                break;
            case 4068:
                msg = "Broadcasting parameter invalid";
                break;
            case 4069:
                msg = "Obtaining quick-connection device timeout";
                break;
            case 4070:
                msg = "Require validation";
                break;
            case 4071:
                msg = "Validation timeout";
                break;
            case 4072:
                msg = "parameter timeout should be larger than 0";
                break;
            case 4073:
                msg = "Obtaining device subtype parameter invalid";
                break;
            case 4074:
                msg = "Request sharing device parameter invalid";
                break;
            case 4075:
                msg = "Request sharing device failure, you are the owner of this device";
                break;
            case 4076:
                msg = "Request sharing device failure,device is not bind";
                break;
            case 4077:
                msg = "Device is been bind";
                break;
            // 4010 to 4020 come last, after 4077, not with the other 40xx codes.
            case 4010:
                msg = "SSID and password send error";
                break;
            case 4011:
                msg = "Network is not switched";
                break;
            case 4012:
                msg = "This network can't be access to server";
                break;
            case 4018:
                msg = "Binding failure, please check wifi module ";
                break;
            case 4019:
                msg = "Binding parameter invalid";
                break;
            case 4020:
                msg = "Activating failure";
                break;
        }
        // Returns the initial "" for any code that no case lists.
        return msg;
    }
}
