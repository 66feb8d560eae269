package com.branoro.air.ui.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.AirConditionActivity;
import com.branoro.air.ui.activity.FunctionActivity;
import com.branoro.air.ui.model.PictureModel;
import com.branoro.air.ui.tools.ActionSheetDialog;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.Utils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.interfaces.CommandB0Response;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.model.CurveSleep;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the buttons of the air conditioner page do (AirConditionActivity), and the temperature unit
 * switch of the function pages (FunctionActivity, ToshibaFunctionActivity). A change is made on the
 * status given, sent as a 0x40 command (properties as 0xB0), and the reply goes to the page's
 * handler under the page's own message ids.
 */
public class CassetteLogic {

    /**
     * Protocol version of the 0x40 command the pages build.
     */
    private static final byte PROTOCOL = 0x03;

    /**
     * Properties set with 0xB0 (B1Status reads them back): no-wind feel, self-clean, no wind on me
     * and breeze.
     */
    private static final int PROPERTY_NO_WIND_FEEL = 0x18;
    private static final int PROPERTY_SELF_CLEAN = 0x39;
    private static final int PROPERTY_NO_WIND_ON_ME = 0x42;
    private static final int PROPERTY_BREEZE = 0x43;

    /**
     * Every reply and toast goes through this handler, so network callbacks reach the handler's
     * thread.
     */
    private final Context mContext;
    private final Handler mHandler;
    private final Activity mActivity;
    private final Utils mUtils;

    public interface AdjustModeListener {
        void setMode(int mode);
    }

    /**
     * activity must be an AirConditionActivity, because adjustMode casts it.
     */
    public CassetteLogic(Context context, Handler handler, Activity activity) {
        mContext = context;
        mHandler = handler;
        mActivity = activity;
        mUtils = new Utils(context);
    }

    /**
     * The buttons of the functions the air conditioner has (Content.currFuncs); without its
     * functions, the basic ones.
     */
    public List<PictureModel> showButtons() {
        // Without a function list (null), both swings are offered and the list ends after sleep.
        CmdB5 funcs = Content.currFuncs;
        List<PictureModel> list = new ArrayList<PictureModel>();
        list.add(button(R.string.power, R.drawable.ac_control_power));
        list.add(button(R.string.mode, R.drawable.ac_control_mode));
        list.add(button(R.string.wind, R.drawable.ac_control_wind));
        if (funcs == null || funcs.leftrightFan) {
            list.add(button(R.string.swing, R.drawable.ac_control_swing));
        }
        if (funcs == null || funcs.updownFan) {
            list.add(button(R.string.luffing, R.drawable.ac_control_luffing));
        }
        list.add(button(R.string.sleep, R.drawable.ac_control_sleep));
        if (funcs == null) {
            return list;
        }
        if (funcs.strongCool || funcs.strongHot) {
            list.add(button(R.string.turbo, R.drawable.ac_control_turbo));
        }
        if (funcs.eco || funcs.special_eco) {
            list.add(button(R.string.eco, R.drawable.ac_control_eco));
        }
        if (funcs.eightHot) {
            list.add(button(R.string.heat_8, R.drawable.ac_control_8heat));
        }
        if (funcs.hasHandClearHumidity) {
            list.add(button(R.string.personality_pumping, R.drawable.ac_control_dry));
        }
        if (funcs.hasNoWindFeel) {
            list.add(button(R.string.naturalflow, R.drawable.ac_control_naturalflow));
        }
        if (funcs.hasBlowingPeople) {
            list.add(button(R.string.blowingPeople, R.drawable.button_wind_blowing));
        }
        if (funcs.hasAvoidPeople) {
            list.add(button(R.string.avoidPeople, R.drawable.button_wind_avoid));
        }
        // lightType 0 means no light button.
        if (funcs.lightType != 0) {
            list.add(button(R.string.LED, R.drawable.ac_menu_light));
        }
        if (funcs.hasBuzzer) {
            list.add(button(R.string.Sound, R.drawable.ac_menu_beep));
        }
        if (funcs.hasSelfClean) {
            list.add(button(R.string.self_clean, R.drawable.ac_control_self_clean));
        }
        if (funcs.hasOneKeyNoWindOnMe) {
            list.add(button(R.string.breeze_away, R.drawable.ac_control_bleezeaway_onekey));
        }
        if (funcs.hasBreeze) {
            list.add(button(R.string.breeze_less, R.drawable.ac_control_bleezeaway));
        }
        return list;
    }

    private PictureModel button(int title, int image) {
        return new PictureModel(mContext.getString(title), image);
    }

    /**
     * Power on or off. Turning off also ends turbo, eco and both swings, so they do not come back
     * with the next power on.
     */
    public void switchDevice(DeviceStatus status) {
        // connected shows the not-connected toast itself.
        if (!connected(status)) {
            return;
        }
        // Turning off clears these in the status that is sent; turning on leaves them as they are.
        if (status.powerStatus == 1) {
            status.powerStatus = 0;
            status.eco = 0;
            status.turbo = 0;
            status.leftRightFan = 0;
            status.updownFan = 0;
        } else {
            status.powerStatus = 1;
        }
        send(status);
    }

    /**
     * The next mode, which the page worked out from the current one (AirConditionActivity
     * modeStatus); the listener hears it before it is sent.
     */
    public void adjustMode(boolean isPowerOff, DeviceStatus status, AdjustModeListener listener) {
        if (isPowerOff || !connected(status)) {
            return;
        }
        // The page works out the next mode before calling. The listener hears it even if the send
        // later fails.
        byte mode = ((AirConditionActivity) mActivity).modeStatus;
        if (listener != null) {
            listener.setMode(mode);
        }
        // setMode repeats the connection check, which passes here.
        setMode(status, mode);
    }

    /**
     * A new mode ends turbo and 8 °C heat.
     */
    public void setMode(DeviceStatus status, byte mode) {
        if (!connected(status)) {
            return;
        }
        // Eco is left as it is.
        status.mode = mode;
        status.turbo = 0;
        status.Eight_Hot = 0;
        send(status);
    }

    /**
     * A fan speed (102 is auto) ends sleep, turbo and 8 °C heat.
     */
    public void setWindSpeed(DeviceStatus status, byte speed) {
        if (!connected(status)) {
            return;
        }
        // The whole status is sent, so the cleared sleep, turbo and 8 °C heat go out with the new
        // speed.
        status.fanSpeed = speed;
        status.sleepFunc = 0;
        status.turbo = 0;
        status.Eight_Hot = 0;
        send(status);
    }

    /**
     * The target humidity, in the mode given (6 is custom dry), with the fan on auto.
     */
    public void adjustHumidity(boolean isPowerOff, DeviceStatus status, byte humidity, byte mode) {
        if (isPowerOff || !connected(status)) {
            return;
        }
        status.humidity = humidity;
        // The fan goes to auto (102) whatever speed it had.
        status.fanSpeed = 102;
        status.mode = mode;
        send(status);
    }

    /**
     * Eco in cool mode, where eco on ends turbo and 8 °C heat and raises the set temperature to
     * 24 °C (75 °F); special eco also in auto and dry. False when it cannot be changed.
     */
    public boolean adjustECO(boolean isPowerOff, DeviceStatus status) {
        if (isPowerOff || !connected(status)) {
            return false;
        }
        CmdB5 funcs = Content.currFuncs;
        // Without a function list, eco is allowed in cool mode (2).
        if ((funcs == null || funcs.eco) && status.mode == 2) {
            status.eco = (byte) (status.eco == 1 ? 0 : 1);
            if (status.eco == 1) {
                status.turbo = 0;
                status.Eight_Hot = 0;
                // Example: cool at 22 °C with eco turned on becomes 24 °C with its dot 0, and 70
                // °F becomes 75 °F. 26 °C stays as it is, and turning eco off lowers nothing.
                int lowest = status.tempUnit == 1 ? 75 : 24;
                if (status.setTemperature < lowest) {
                    status.setTemperature = (byte) lowest;
                    status.setTemperature_dot = 0;
                }
            }
        } else if (funcs != null && funcs.special_eco && (status.mode == 1 || status.mode == 2 || status.mode == 3)) {
            status.eco = (byte) (status.eco == 1 ? 0 : 1);
        } else {
            // Every other case, special eco outside these modes included, shows the cool-mode
            // hint.
            toast(R.string.ECOcanbeusedonlyundercoolmode);
            return false;
        }
        send(status);
        return true;
    }

    /**
     * Turbo in cool or heat mode, as the unit can; turbo on ends eco. False when it cannot be
     * changed.
     */
    public boolean adjustTurbo(boolean isPowerOff, DeviceStatus status) {
        if (isPowerOff || !connected(status)) {
            return false;
        }
        CmdB5 funcs = Content.currFuncs;
        // Without a function list, turbo is allowed in modes 2 and 4.
        boolean cool = status.mode == 2 && (funcs == null || funcs.strongCool);
        boolean heat = status.mode == 4 && (funcs == null || funcs.strongHot);
        if (!cool && !heat) {
            toast(R.string.Strongisnotsupportedatthismode);
            return false;
        }
        // Turning turbo off leaves eco off.
        status.turbo = (byte) (status.turbo == 1 ? 0 : 1);
        if (status.turbo == 1) {
            status.eco = 0;
        }
        send(status);
        return true;
    }

    /**
     * 8 °C heat on or off; on, it ends eco and turbo.
     */
    public void adjustEightHot(boolean isPowerOff, DeviceStatus status) {
        if (isPowerOff || !connected(status)) {
            return;
        }
        // There is no mode check here; 8 °C heat is toggled in any mode.
        status.Eight_Hot = (byte) (status.Eight_Hot == 1 ? 0 : 1);
        if (status.Eight_Hot == 1) {
            status.eco = 0;
            status.turbo = 0;
        }
        send(status);
    }

    public void adjustLeftrightFan(boolean isPowerOff, DeviceStatus status) {
        if (isPowerOff || !connected(status)) {
            return;
        }
        // Any value other than 1 counts as off, so the next tap sets 1.
        status.leftRightFan = (byte) (status.leftRightFan == 1 ? 0 : 1);
        send(status);
    }

    public void adjustUpdownFan(boolean isPowerOff, DeviceStatus status) {
        if (isPowerOff || !connected(status)) {
            return;
        }
        status.updownFan = (byte) (status.updownFan == 1 ? 0 : 1);
        send(status);
    }

    /**
     * Switches between °C and °F on a function page; the new status comes back as its
     * DEVISCE_RESULT, a failure as its RETURN_FAILE.
     */
    public void adjustTempUnit(DeviceStatus status) {
        if (!connected(status)) {
            return;
        }
        // Only the unit flag flips; setTemperature is sent unchanged, not converted.
        status.tempUnit = (byte) (status.tempUnit == 1 ? 0 : 1);
        send(status, FunctionActivity.DEVISCE_RESULT, FunctionActivity.RETURN_FAILE);
    }

    /**
     * No-wind feel the other way round from what the unit last reported.
     */
    public void setWindFeel(DeviceStatus status) {
        // With no report yet (b1status null), the feel counts as off and is turned on.
        setWindFeel(status, (byte) (Content.b1status != null && Content.b1status.isNoWindFeelOn ? 0 : 1));
    }

    /**
     * No-wind feel on (1) or off (0); the reply comes as the page's DEVICE_RESULT_40_FEEL.
     */
    public void setWindFeel(DeviceStatus status, byte value) {
        if (!connected(status)) {
            return;
        }
        // status is only checked for the connection; the property is sent alone, without the
        // status.
        sendProperty(PROPERTY_NO_WIND_FEEL, value, AirConditionActivity.DEVICE_RESULT_40_FEEL);
    }

    /**
     * No wind on me on (2) or off (1).
     */
    public void setOneKeyNoWindOnMe(byte value) {
        // There is no status check; sendProperty checks only for a current device.
        sendProperty(PROPERTY_NO_WIND_ON_ME, value, AirConditionActivity.DEVICE_RESULT_B1_2);
    }

    public void setSelfCleanOn(byte value) {
        sendProperty(PROPERTY_SELF_CLEAN, value, AirConditionActivity.DEVICE_RESULT_B1_2);
    }

    /**
     * Offers the breeze kinds: away (2), mild (3) and less (4); cancel turns breeze off (1).
     */
    public void adjustBreeze(boolean isPowerOff) {
        // The device is checked only when a choice is sent.
        if (isPowerOff) {
            return;
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(mActivity).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        dialog.addSheetItem(mContext.getString(R.string.breeze_away), ActionSheetDialog.SheetItemColor.Blue,
                which -> sendProperty(PROPERTY_BREEZE, (byte) 2, AirConditionActivity.DEVICE_RESULT_B1_2))
                .addSheetItem(mContext.getString(R.string.breeze_mild), ActionSheetDialog.SheetItemColor.Blue,
                        which -> sendProperty(PROPERTY_BREEZE, (byte) 3, AirConditionActivity.DEVICE_RESULT_B1_2))
                .addSheetItem(mContext.getString(R.string.breeze_less), ActionSheetDialog.SheetItemColor.Blue,
                        which -> sendProperty(PROPERTY_BREEZE, (byte) 4, AirConditionActivity.DEVICE_RESULT_B1_2));
        // Cancel turns breeze off as well as closing the sheet.
        dialog.addCancelListener(view -> {
            sendProperty(PROPERTY_BREEZE, (byte) 1, AirConditionActivity.DEVICE_RESULT_B1_2);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Gives the page a sleep curve to start: the one kept on the phone, or else the user's own
     * curve (type 4), flat at the set temperature, for the current mode.
     */
    public void setDefaultSleepCurveValue() {
        // The curve kept on the phone comes first; a default is made only when none is kept.
        if (Content.currCurve == null) {
            Content.currCurve = mUtils.getLocalSleepCurve();
        }
        if (Content.currCurve == null) {
            CurveSleep curve = new CurveSleep();
            curve.setCurveType("4");
            curve.setCurveStatus(1);
            int temperature = 26;
            if (Content.currstatus != null) {
                curve.setCurveMode(Content.currstatus.mode);
                // Only a Celsius set temperature of 16 or more is taken; °F, or a value below 16,
                // gives 26. Example: 22 °C gives ten points of 22.
                if (Content.currstatus.tempUnit != 1 && Content.currstatus.setTemperature >= 16) {
                    temperature = Content.currstatus.setTemperature;
                }
            }
            float[] values = new float[10];
            for (int i = 0; i < values.length; i++) {
                values[i] = temperature;
            }
            curve.setValues(values);
            Content.currCurve = curve;
            // Saved at once, so the kept curve is found next time.
            mUtils.setLocalSleepCurve(curve);
        }
        if (Content.set_currCurve == null) {
            // The same object as currCurve, not a copy, so a change to one shows in the other.
            Content.set_currCurve = Content.currCurve;
        }
    }

    /**
     * Sleep on or off: starts the sleep curve in the current mode, or ends it; the button and the
     * list of functions that are on follow once the cloud has done it.
     */
    public void showSleepDialog(final View button, final List<String> funcList) {
        // The on/off state comes from the phone, not from the unit.
        final boolean on = mUtils.getSleepStatus();
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.sleep)
                .setSingleChoiceItems(new String[]{mContext.getString(R.string.on), mContext.getString(R.string.off)},
                        on ? 0 : 1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Choosing the state already shown sends nothing.
                                if ((which == 0) != on) {
                                    switchSleep(which == 0, button, funcList);
                                }
                            }
                        })
                .setNegativeButton(R.string.Cancel, null)
                .create()
                .show();
    }

    private void switchSleep(final boolean on, final View button, final List<String> funcList) {
        // Without a device, nothing is sent and nothing is shown.
        if (Content.currDevice == null) {
            return;
        }
        ResponseHandler handler = new ResponseHandler() {
            @Override
            public void DataReceive(String response) {
                // A missing or unreadable errCode counts as -1, a failure.
                int code = -1;
                try {
                    code = new JSONObject(response).optInt("errCode", -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (code != 0) {
                    toast(StringUtils.errorCodeToString(code));
                    return;
                }
                // Saved only after the cloud reports success (errCode 0).
                mUtils.saveSleepStatus(on);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String sleep = mContext.getString(R.string.sleep);
                        button.setBackgroundResource(on ? R.drawable.ac_control_sleep_on : R.drawable.ac_control_sleep);
                        // Removing before adding keeps sleep in the list once, if it was there at
                        // most once.
                        funcList.remove(sleep);
                        if (on) {
                            funcList.add(sleep);
                        }
                    }
                });
            }
        };
        if (on) {
            setDefaultSleepCurveValue();
            CurveSleep curve = Content.currCurve;
            if (Content.currstatus != null) {
                // This changes the shared curve object, so set_currCurve follows when both refer
                // to it.
                curve.setCurveMode(Content.currstatus.mode);
            }
            BusinessApi.getInstance().startSleepCurve(Content.currDevice.getApplianceId(), curve, handler);
        } else {
            BusinessApi.getInstance().stopSleepCurve(Content.currDevice.getApplianceId(), handler);
        }
    }

    /**
     * Whether the user agreed to the privacy policy: the cloud's reply (a ResultModel) goes to the
     * handler.
     */
    public static void queryPrivacyAgree(Context context, final ResponseHandler handler) {
        GDPR gdpr = new GDPR();
        // A phone with no stored login sends "0".
        gdpr.setUserName(SharedPreferencesTool.getStringBySharedPreferences(context, "userLogin", "0"));
        gdpr.setAppId(Constant.APPID);
        gdpr.setPrivacyVersion("2.0");
        RequestUtils.request("/privacy/queryAgree", gdpr, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                // Bundle.getString gives null when there is no "data", and the handler gets that
                // null.
                handler.DataReceive(result.getString("data"));
            }

            // Errors are dropped; the handler is never called for them.
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
            }
        });
    }

    /**
     * Makes a grid inside a scrolling page as tall as all its rows.
     */
    public static void setGrideViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        // getNumColumns is -1 (AUTO_FIT) before layout, and then each item counts as a row.
        int columns = Math.max(1, gridView.getNumColumns());
        int height = 0;
        // The first item of each row stands for its row. Example: 7 items in 3 columns measure
        // items 0, 3 and 6, giving three rows.
        for (int i = 0; i < adapter.getCount(); i += columns) {
            View item = adapter.getView(i, null, gridView);
            // UNSPECIFIED lets the item take its natural height.
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }

    private boolean connected(DeviceStatus status) {
        // Also false without a current device, since every command is sent to it.
        if (status == null || Content.currDevice == null) {
            toast(R.string.Deviceisnotconnected);
            return false;
        }
        return true;
    }

    private void toast(int text) {
        toast(mContext.getString(text));
    }

    private void toast(final String text) {
        // Posted, so a toast can be asked for from a network callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void send(DeviceStatus status) {
        // Replies go to AirConditionActivity's ids unless the caller gives others.
        send(status, AirConditionActivity.DEVICE_RESULT_40, AirConditionActivity.RETURN_FAIL);
    }

    /**
     * Sends the status as a 0x40 command; the new status goes to the handler as resultWhat, a
     * failure's message as failWhat.
     */
    private void send(DeviceStatus status, final int resultWhat, final int failWhat) {
        FactoryDataBody body = FactoryDataBody.cmdRequest((byte) 0xAC);
        body.updateProtocol(PROTOCOL);
        // The whole status is sent, so callers make every change to it before calling.
        body.setDataBodyStatus(status);
        BusinessApi.getInstance().transportCmd40(body.toBytes(), Content.currDevice, new CommandC0Response() {
            @Override
            public void notifyData(DeviceBean obj) {
                // Replies that are not a DeviceStatus are dropped, and the page hears nothing for
                // them.
                if (obj instanceof DeviceStatus) {
                    mHandler.obtainMessage(resultWhat, obj).sendToTarget();
                }
            }

            @Override
            public void notifyErrorData(BaseMessage order, DeviceBean obj) {
                // The failed order goes to the page; obj is not passed on.
                mHandler.obtainMessage(failWhat, order).sendToTarget();
            }
        }, (byte) 0xAC);
    }

    /**
     * Sets a property with 0xB0; the unit's B0 reply goes to the handler as resultWhat.
     */
    private void sendProperty(int property, byte value, final int resultWhat) {
        // Checks only the device, since a property needs no status.
        if (Content.currDevice == null) {
            toast(R.string.Deviceisnotconnected);
            return;
        }
        BusinessApi.getInstance().transportCmdB0(Content.currDevice, new CommandB0Response() {
            @Override
            public void notifyData(DeviceBean obj) {
                // Either kind of property reply goes to the page under resultWhat.
                if (obj instanceof B0Status || obj instanceof B1Status) {
                    mHandler.obtainMessage(resultWhat, obj).sendToTarget();
                }
            }

            @Override
            public void notifyErrorData(BaseMessage order, DeviceBean obj) {
                // Failures always go as RETURN_FAIL, whatever resultWhat is.
                mHandler.obtainMessage(AirConditionActivity.RETURN_FAIL, order).sendToTarget();
            }
        }, property, value, (byte) 0);
    }
}
