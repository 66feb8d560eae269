/*
 * Drives a function screen with on and off timer rows, a sleep-curve switch and an eight-heat
 * switch. With a user and device set, each onResume requests the appoint list and, in mode 2 or 4,
 * the sleep curves; the callbacks parse the replies and post a code to UIHandler, and handleMsg
 * applies each code to the views and to Content's static fields. The handlers for these two
 * replies hide the loading view only once isclose1 and isclose2 are both set. Timer switches flip
 * an Appoint in mAppoints and send it; the heat switch encodes set_DeviceStatus and sends it to
 * the device.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.config.OemConfig;
import com.example.mideaoem.data.DataBodyDevOld;
import com.example.mideaoem.data.DeviceStatus;
import com.example.mideaoem.data.FactoryDataBody;
import com.branoro.util.DataUtils;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ac.oversea.beans.Appoint;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.tools.JumpUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.ai.aircondition.tools.TimerUtil;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.DateZoomTransformer;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FunctionActivity extends JBaseActivity implements View.OnClickListener {

    /**
     * Message code that getAppoint posts with the parsed DeviceAppoint list; handleMsg draws the
     * timer rows from that list and then again from getAppoints().
     */
    public static final int APPOINT_CODE = 121;
    public static final int SLEEP_CODE = 122;
    /**
     * Localized all-days string; when the joined day names from weekToString equal it and the
     * appoint repeats, the row shows Everyday instead of the names.
     */
    String MonTuesWedThurFriSatSun;
    /**
     * Day names loaded in initView and appended by weekToString, so initView has to run before an
     * appoint reply is drawn, or StringBuilder would append the text "null" for each unset name.
     */
    private String Mon;
    private String Tues;
    private String Wed;
    private String Thur;
    private String Fri;
    private String Sat;
    private String Sun;
    private String Everyday;
    /**
     * Switch states: is_on_time and is_off_time mirror the first on and off DeviceAppoint,
     * is_sleep decides whether the sleep switch stops or starts a curve, and isHeatOn decides
     * whether the heat switch turns eight heat off.
     */
    private boolean is_on_time;
    private boolean is_off_time;
    private boolean is_sleep;
    private boolean isHeatOn;
    /**
     * Last DeviceAppoint list received in handleMsg; codes 101, 102 and APPOINT_CODE overwrite it.
     */
    List<DeviceAppoint> currappointlist;
    private TextView tv_on_time, tv_timer11, tv_time22, tv_on_week, tv_off_week, tv_off_time;
    private ImageView iv_on_time, iv_off_time, iv_sleep, iv_heat, iv_heat_8;

    /**
     * Live appoint list shared by getAppoint, which clears and refills it, by updateUI and
     * refresh, which draw from it, and by the timer switch clicks, which change its entries in
     * place.
     */
    List<Appoint> mAppoints = new ArrayList<>();
    /**
     * Set by updateUI to the list entry with switcher 2 or 1, so flipping their status changes the
     * object the list holds; null until a matching appoint has been drawn, and a tap on that
     * switch does nothing until then.
     */
    private Appoint mTimerOnAppoint, mTimerOffAppoint;
    /**
     * isget_on_time and isget_off_time stop later appoints from replacing the first on and off
     * ones; isclose1 and isclose2 are set when the appoint reply and the sleep reply (or the
     * skipped sleep request) have come back.
     */
    boolean isget_on_time, isget_off_time, isclose1, isclose2;

    /**
     * The caller has already flipped the status, so the endpoint follows the new value. Example: a
     * switch at status 1 is tapped, onClick sets 2 and startApplianceAppoint is called; from 2 it
     * becomes 1 and closeApplianceAppoint is called. needShowLoad only controls the loading view.
     */
    private void sendRequest(Appoint appoint, boolean needShowLoad) {
        if (needShowLoad) {
            showLoad();
        }
        String url;
        if (appoint.getStatus() == 2) {
            url = "/applianceappoint/startApplianceAppoint";
        } else {
            url = "/applianceappoint/closeApplianceAppoint";
        }
        // The path is stored in the url field and read back through getUrl for the request.
        setUrl(url);
        RequestUtils.request(getUrl(), appoint, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                // On success the screen is redrawn from getAppoints(). That list holds the same
                // object that was flipped, so the switch follows the new status. On error the flip
                // is undone.
                refresh();
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // The tap never changed the switch image, so restoring the status keeps the
                // Appoint and the drawn switch in agreement: 2 goes back to 1, any other value to
                // 2.
                hideLoad();
                appoint.setStatus(appoint.getStatus() == 2 ? 1 : 2);
            }
        });
    }

    /**
     * Returns early on a null or empty list, leaving the rows as they are. Entries are drawn in
     * list order, so when two appoints share a switcher value the later one's text and switch stay
     * on screen and it becomes mTimerOnAppoint or mTimerOffAppoint.
     */
    @Override
    public void refresh() {
        hideLoad();
        if (getAppoints() == null || getAppoints().isEmpty()) {
            return;
        }
        // Cases 101 and 102 apply the same first-on/first-off rule as case APPOINT_CODE, then
        // replace this screen with the on-timer or off-timer page.
        for (Appoint appoint : getAppoints()) {
            updateUI(appoint);
        }
    }

    /**
     * Draws one appoint into the on row when switcher is 2 or the off row when it is 1; any other
     * value leaves both rows untouched. The IS_USER_SELECT24 flag is read through
     * SharedPreferencesTool and its negation is passed to TimerUtil.getTimeStr with the time
     * converted by toLOCALTime.
     */
    private void updateUI(Appoint appoint) {
        boolean isIOT = !SharedPreferencesTool.getBooleanBySharedPreferences(this, "IS_USER_SELECT24", "0");
        if (appoint.getSwitcher() == 2) {
            mTimerOnAppoint = appoint;
            tv_on_time.setText(TimerUtil.getTimeStr(isIOT, TimerUtil.toLOCALTime(appoint.getTime())));
            // Day names are shown only when a week list exists and repeat is 2; otherwise the week
            // text is cleared so a label from an earlier appoint does not remain.
            if (appoint.getWeek() != null && 2 == appoint.getRepeat()) {
                // Works on a new list, so converting each day with toLocalWeek leaves the
                // appoint's own week list as received.
                List<Integer> weeks = new ArrayList<Integer>();
                weeks.addAll(appoint.getWeek());
                String iotTime = TimerUtil.toLOCALTime(appoint.getTime());
                for (int i = 0; i < weeks.size(); i++) {
                    weeks.set(i, TimerUtil.toLocalWeek(iotTime, weeks.get(i)));
                }
                // Sorted after conversion, so the label's order follows the converted day values
                // rather than the order they arrived in.
                Collections.sort(weeks);
                tv_on_week.setText(TimerUtil.getWeekStr(FunctionActivity.this, weeks));
            } else {
                tv_on_week.setText("");
            }
            // Status 2 draws the switch on; any other status draws it off.
            iv_on_time.setImageResource(appoint.getStatus() == 2 ? R.drawable.switch_on : R.drawable.switch_off);
        } else if (appoint.getSwitcher() == 1) {
            mTimerOffAppoint = appoint;
            tv_off_time.setText(TimerUtil.getTimeStr(isIOT, TimerUtil.toLOCALTime(appoint.getTime())));
            if (appoint.getWeek() != null && 2 == appoint.getRepeat()) {
                List<Integer> weeks = new ArrayList<Integer>();
                weeks.addAll(appoint.getWeek());
                String iotTime = TimerUtil.toLOCALTime(appoint.getTime());
                for (int i = 0; i < weeks.size(); i++) {
                    weeks.set(i, TimerUtil.toLocalWeek(iotTime, weeks.get(i)));
                }
                Collections.sort(weeks);
                tv_off_week.setText(TimerUtil.getWeekStr(FunctionActivity.this, weeks));
            } else {
                tv_off_week.setText("");
            }
            iv_off_time.setImageResource(appoint.getStatus() == 2 ? R.drawable.switch_on : R.drawable.switch_off);
        }
    }

    /**
     * super.handleMsg runs first for every code, then the switch below; codes without a case fall
     * to default and do nothing more here.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);

        switch (msg.what) {
            // Codes 11 to 14 hide the loading view and set the on or off timer switch image
            // directly, without touching the Appoint objects or the is_on_time and is_off_time
            // flags.
            case 11:
                hideLoad();
                iv_on_time.setImageResource(R.drawable.switch_off);
                break;
            case 12:
                hideLoad();
                iv_on_time.setImageResource(R.drawable.switch_on);
                break;
            case 13:
                hideLoad();
                iv_off_time.setImageResource(R.drawable.switch_off);
                break;
            case 14:
                hideLoad();
                iv_off_time.setImageResource(R.drawable.switch_on);
                break;
            // Code 15 is posted after stopSleepCurve succeeds and 16 after startSleepCurve
            // succeeds; both need Content.currCurve to be non-null, and the status written here is
            // what case 18 later reads to draw the sleep switch.
            case 15:
                hideLoad();
                Content.currCurve.setCurveStatus(1);
                iv_sleep.setImageResource(R.drawable.switch_off);
                break;
            case 16:
                hideLoad();
                Content.currCurve.setCurveStatus(2);
                iv_sleep.setImageResource(R.drawable.switch_on);
                break;
            case 101:
                // The cast is unchecked: msg.obj must hold a List of DeviceAppoint or the loop
                // fails with ClassCastException; a null obj skips the drawing but the screen is
                // still replaced.
                currappointlist = (List<DeviceAppoint>) msg.obj;
                if (currappointlist != null) {
                    for (DeviceAppoint da : currappointlist) {
                        if (!isget_on_time && da.isSwitcher()) {
                            String on = da.getWeek();
                            Log.d("tag", "on=" + on);
                            Content.set_on_week = Content.on_week = weekToString(on);

                            tv_on_time.setText(da.getTime());
                            tv_on_week.setText("");
                            // Example: week "1234567" joins all seven names; if that equals
                            // MonTuesWedThurFriSatSun and repeat is true the row reads Everyday, a
                            // week like "15" shows its two names, and a non-repeating appoint
                            // leaves the day text empty.
                            if (Content.on_week.equals(MonTuesWedThurFriSatSun)) {
                                if (da.isRepeat()) {
                                    tv_on_week.setText(Everyday);
                                }
                            } else {
                                if (da.isRepeat()) {
                                    tv_on_week.setText(Content.on_week);
                                }
                            }
                            // isStatus is true only when the server status was 2, as mapped in
                            // getAppoint, and that draws the switch on.
                            is_on_time = da.isStatus();
                            if (is_on_time) {
                                iv_on_time.setImageResource(R.drawable.switch_on);
                            } else {
                                iv_on_time.setImageResource(R.drawable.switch_off);
                            }
                            Content.on_appoint = da;
                            isget_on_time = true;
                        }
                        if (!isget_off_time && !da.isSwitcher()) {
                            String off = da.getWeek();
                            Log.d("tag", "off=" + off);
                            Content.set_off_week = Content.off_week = weekToString(off);

                            tv_off_time.setText(da.getTime());
                            tv_off_week.setText("");
                            if (Content.off_week.equals(
                                    MonTuesWedThurFriSatSun)) {
                                if (da.isRepeat()) {
                                    tv_off_week.setText(Everyday);
                                }
                            } else {
                                if (da.isRepeat()) {
                                    tv_off_week.setText(Content.off_week);
                                }
                            }
                            is_off_time = da.isStatus();
                            if (is_off_time) {
                                iv_off_time.setImageResource(R.drawable.switch_on);
                            } else {
                                iv_off_time.setImageResource(R.drawable.switch_off);
                            }
                            Content.off_appoint = da;
                            isget_off_time = true;
                        }
                    }
                }
                // Nothing above stops this step: after the list is handled the screen is always
                // replaced by TimerActivity.
                startActivity(new Intent(this, TimerActivity.class));
                finish();
                break;
            case 102:
                hideLoad();
                currappointlist = (List<DeviceAppoint>) msg.obj;
                if (currappointlist != null) {
                    for (DeviceAppoint da : currappointlist) {
                        if (!isget_on_time && da.isSwitcher()) {
                            String on = da.getWeek();
                            Log.d("tag", "on=" + on);
                            Content.set_on_week = Content.on_week = weekToString(on);

                            tv_on_time.setText(da.getTime());
                            tv_on_week.setText("");
                            if (Content.on_week.equals(MonTuesWedThurFriSatSun)) {
                                if (da.isRepeat()) {
                                    tv_on_week.setText(Everyday);
                                }
                            } else {
                                if (da.isRepeat()) {
                                    tv_on_week.setText(Content.on_week);
                                }
                            }
                            is_on_time = da.isStatus();
                            if (is_on_time) {
                                iv_on_time.setImageResource(R.drawable.switch_on);
                            } else {
                                iv_on_time.setImageResource(R.drawable.switch_off);
                            }
                            Content.on_appoint = da;
                            isget_on_time = true;
                        }
                        if (!isget_off_time && !da.isSwitcher()) {
                            String off = da.getWeek();
                            Log.d("tag", "off=" + off);
                            Content.set_off_week = Content.off_week = weekToString(off);

                            tv_off_time.setText(da.getTime());
                            tv_off_week.setText("");
                            if (Content.off_week
                                    .equals(MonTuesWedThurFriSatSun)) {
                                if (da.isRepeat()) {
                                    tv_off_week.setText(Everyday);
                                }
                            } else {
                                if (da.isRepeat()) {
                                    tv_off_week.setText(Content.off_week);
                                }
                            }
                            is_off_time = da.isStatus();
                            if (is_off_time) {
                                iv_off_time.setImageResource(R.drawable.switch_on);
                            } else {
                                iv_off_time.setImageResource(R.drawable.switch_off);
                            }
                            Content.off_appoint = da;
                            isget_off_time = true;
                        }
                    }
                }
                // finish only marks the activity to close; this method keeps running, so the
                // hideLoad below still executes.
                startActivity(new Intent(this, TimerOffActivity.class));
                finish();
                hideLoad();
                break;
            // Error path for every request: hides loading, shows the message text posted as obj,
            // and points set_DeviceStatus back at Content.currstatus so the next heat command
            // starts from the shared status.
            case 0:
                hideLoad();
                set_DeviceStatus = Content.currstatus;
                Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                break;
            case 18:
                // Replaces the shared status with the one decoded from the device reply, and
                // set_DeviceStatus follows it, so later heat commands edit the new object.
                Content.currstatus = (DeviceStatus) msg.obj;
                set_DeviceStatus = Content.currstatus;

                // Heat counts as on only when mode is 4 and Eight_Hot is 1. With no curve loaded,
                // getSleep(205) fetches the curves and case 205 draws the sleep switch and hides
                // loading; otherwise the switch is drawn from the loaded curve's status and
                // loading is hidden here.
                if (Content.currstatus != null && Content.currstatus.mode == 4 && Content.currstatus.Eight_Hot == 1) {
                    isHeatOn = true;
                    iv_heat.setImageResource(R.drawable.switch_on);
                    if (Content.currCurve == null) {
                        getSleep(205);
                    } else {
                        if (Content.currCurve.getCurveStatus() == 2) {
                            iv_sleep.setImageResource(R.drawable.switch_on);
                        } else {
                            iv_sleep.setImageResource(R.drawable.switch_off);
                        }
                        hideLoad();
                    }
                } else {
                    isHeatOn = false;
                    iv_heat.setImageResource(R.drawable.switch_off);
                    hideLoad();
                }
                break;

            // The first curve with status 2 becomes current and the loop stops; each non-active
            // curve before it sets curves[3] as current, so the reply needs at least four curves
            // unless the first one is active. Example: statuses 1,1,2,1 choose curves[2] with
            // is_sleep true; statuses 1,1,1,1 choose curves[3] with is_sleep false.
            case 201:
                Content.curves = (CurveSleep[]) msg.obj;
                for (CurveSleep curve_s : Content.curves) {
                    if (curve_s.getCurveStatus() == 2) {
                        Content.currCurve = curve_s;
                        // currCurve and set_currCurve refer to the same object here, so both
                        // setCurveMode calls write the current status mode into that one curve.
                        Content.set_currCurve = Content.currCurve;
                        Content.currCurve.setCurveMode(Content.currstatus.mode);
                        Content.set_currCurve.setCurveMode(Content.currstatus.mode);
                        is_sleep = true;
                        iv_sleep.setImageResource(R.drawable.switch_on);
                        break;
                    } else {
                        Content.currCurve = Content.curves[3];
                        Content.set_currCurve = Content.currCurve;
                        Content.currCurve.setCurveMode(Content.currstatus.mode);
                        Content.set_currCurve.setCurveMode(Content.currstatus.mode);
                        is_sleep = false;
                        iv_sleep.setImageResource(R.drawable.switch_off);
                    }
                }
                Log.d("tag", "sleep_i=" + Content.set_currCurve.getCurveType());
                // Code 201 comes from the sleep clicks when no curve was loaded; after choosing
                // the curve it opens SleepCurveActivity and closes this screen if the mode is 2 or
                // 4.
                if (Content.currstatus.mode == 2 || Content.currstatus.mode == 4) {
                    startActivity(new Intent(this, SleepCurveActivity.class));
                    finish();
                }
                hideLoad();
                break;
            // Code 205 comes from case 18 and only redraws the sleep switch; it does not leave the
            // screen.
            case 205:
                Content.curves = (CurveSleep[]) msg.obj;
                for (CurveSleep curve_s : Content.curves) {
                    if (curve_s.getCurveStatus() == 2) {
                        Content.currCurve = curve_s;
                        Content.set_currCurve = Content.currCurve;
                        Content.currCurve.setCurveMode(Content.currstatus.mode);
                        Content.set_currCurve.setCurveMode(Content.currstatus.mode);
                        is_sleep = true;
                        iv_sleep.setImageResource(R.drawable.switch_on);
                        break;
                    } else {
                        Content.currCurve = Content.curves[3];
                        Content.set_currCurve = Content.currCurve;
                        Content.currCurve.setCurveMode(Content.currstatus.mode);
                        Content.set_currCurve.setCurveMode(Content.currstatus.mode);
                        is_sleep = false;
                        iv_sleep.setImageResource(R.drawable.switch_off);
                    }
                }
                hideLoad();
                break;
            // Code 2 is the sleep reply requested in onResume; loading is hidden here only when
            // the appoint reply has also arrived, otherwise case APPOINT_CODE hides it when
            // handled.
            case 2:
                Content.curves = (CurveSleep[]) msg.obj;
                for (CurveSleep curve_s : Content.curves) {
                    if (curve_s.getCurveStatus() == 2) {
                        Content.currCurve = curve_s;
                        Content.set_currCurve = Content.currCurve;
                        Content.currCurve.setCurveMode(Content.currstatus.mode);
                        Content.set_currCurve.setCurveMode(Content.currstatus.mode);
                        is_sleep = true;
                        iv_sleep.setImageResource(R.drawable.switch_on);
                        break;
                    } else {
                        Content.currCurve = Content.curves[3];
                        Content.set_currCurve = Content.currCurve;
                        Content.currCurve.setCurveMode(Content.currstatus.mode);
                        Content.set_currCurve.setCurveMode(Content.currstatus.mode);
                        is_sleep = false;
                        iv_sleep.setImageResource(R.drawable.switch_off);
                    }
                }
                Log.d("tag", "sleep_i=" + Content.set_currCurve.getCurveType());
                if (isclose1 && isclose2) {
                    hideLoad();
                }
                break;
            // getAppoint posts APPOINT_CODE whatever index it is given.
            case APPOINT_CODE:
                // msg.obj is the list built by getAppoint, which is empty rather than null when
                // the reply had no result.
                currappointlist = (List<DeviceAppoint>) msg.obj;
                Log.d("tag", "currappointlist=" + currappointlist.toString());
                if (currappointlist != null) {
                    for (DeviceAppoint da : currappointlist) {
                        // Only the first appoint with the on switcher and the first with the off
                        // switcher are taken. isget_on_time and isget_off_time are never reset in
                        // this class, so later lists delivered to the same instance do not change
                        // Content.on_appoint and Content.off_appoint; updateUI below redraws the rows.
                        if (!isget_on_time && da.isSwitcher()) {
                            String on = da.getWeek();
                            Log.d("tag", "on=" + on);
                            Content.set_on_week = Content.on_week = weekToString(on);

                            // This time comes from the DeviceAppoint; updateUI below overwrites
                            // the same view from the Appoint list whenever an entry with switcher
                            // 2 exists, so the final text is formatted by TimerUtil.
                            tv_on_time.setText(da.getTime());
                            tv_on_week.setText("");
                            if (Content.on_week.equals(MonTuesWedThurFriSatSun)) {
                                if (da.isRepeat()) {
                                    tv_on_week.setText(Everyday);
                                }
                            } else {
                                if (da.isRepeat()) {
                                    tv_on_week.setText(Content.on_week);
                                }
                            }
                            is_on_time = da.isStatus();
                            if (is_on_time) {
                                iv_on_time.setImageResource(R.drawable.switch_on);
                            } else {
                                iv_on_time.setImageResource(R.drawable.switch_off);
                            }
                            Content.on_appoint = da;
                            isget_on_time = true;
                        }
                        if (!isget_off_time && !da.isSwitcher()) {
                            String off = da.getWeek();
                            Content.set_off_week = Content.off_week = weekToString(off);

                            tv_off_time.setText(da.getTime());
                            tv_off_week.setText("");
                            if (Content.off_week
                                    .equals(MonTuesWedThurFriSatSun)) {
                                if (da.isRepeat()) {
                                    tv_off_week.setText(Everyday);
                                }
                            } else {
                                if (da.isRepeat()) {
                                    tv_off_week.setText(Content.off_week);
                                }
                            }
                            is_off_time = da.isStatus();
                            if (is_off_time) {
                                iv_off_time.setImageResource(R.drawable.switch_on);
                            } else {
                                iv_off_time.setImageResource(R.drawable.switch_off);
                            }
                            Content.off_appoint = da;
                            isget_off_time = true;
                        }
                    }
                }
                // the rows and their switches follow the timers the cloud holds now
                for (Appoint appoint : getAppoints()) {
                    updateUI(appoint);
                }
                // Hidden only when the sleep reply, or the skipped sleep request, has also set
                // isclose2.
                if (isclose1 && isclose2) {
                    hideLoad();
                }
                break;

            // Codes 333 and 222 are posted with a 500 ms delay by the sleep row clicks and only
            // show a toast.
            case 333:
                Toast.makeText(getApplicationContext(), R.string.Sleepfunctioncantbeusedunder8Heat, Toast.LENGTH_SHORT)
                        .show();
                break;

            case 222:
                Toast.makeText(getApplicationContext(), R.string.Sleepfunctioncanbeusedonlyundercoolandheatmode,
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is attached before super.onCreate, so views from activity_function exist
        // before the superclass's onCreate runs.
        setContentView(R.layout.activity_function);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.function);
        initTopRight(true, 0, R.drawable.icon_set);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getAppoint reads Content.currDevice without a check, so with no user or device both
        // requests are skipped and only a toast is shown.
        if (Content.currUser == null || Content.currDevice == null) {
            Toast.makeText(this, "Device is'not connected.", Toast.LENGTH_SHORT).show();
        } else {
            // Both requests run on every resume, so coming back from the timer or curve pages
            // reloads the rows; each callback sets its own isclose flag.
            getAppoint(1);
            getSleep(2);
        }

    }

    /**
     * Holds the DeviceStatus object that Content.currstatus referred to at construction;
     * setEightHeat and dianfure write into it, so those writes reach the shared status until case
     * 0 or 18 re-points this field.
     */
    DeviceStatus set_DeviceStatus = Content.currstatus;

    private void getSleep(final int handler_index) {
        // Curves are requested only in modes 4 and 2; in any other mode, or with no status,
        // nothing is sent and isclose2 is set at once so the appoint reply alone can hide the
        // loading view.
        if (Content.currstatus != null && (Content.currstatus.mode == 4 || Content.currstatus.mode == 2)) {
            showLoad();

            BusinessApi.getInstance().getSleepCurveStatus(Content.currDevice.getApplianceId(), Content.currstatus.mode, new ResponseHandler() {

                @Override
                public void DataReceive(String data) {
                    // A reply without an errCode key is ignored: no message is posted, so the
                    // loading view shown above stays until another code hides it.
                    JSONObject jobj = (JSONObject) JSON.parse(data);
                    if (jobj.containsKey("errCode")) {
                        int errCode = (int) jobj.get("errCode");
                        String errMsg = jobj.getString("errMsg");
                        // Set before the result is checked, so an error reply also counts as the
                        // sleep reply having arrived.
                        isclose2 = true;
                        if (errCode == 0) {
                            List<CurveSleep> curves = new ArrayList<CurveSleep>();
                            if (jobj.containsKey("result")) {
                                JSONArray json = jobj.getJSONArray("result");
                                for (int i = 0; i < json.size(); i++) {
                                    JSONObject jo = json.getJSONObject(i);
                                    CurveSleep curveSleep = new CurveSleep();
                                    // Each result entry supplies status, type and value0 to
                                    // value9; a missing key yields null from getInteger or
                                    // getFloat and the unboxing here throws.
                                    curveSleep.setCurveStatus(jo.getInteger("status").intValue());
                                    curveSleep.setCurveType(jo.getInteger("type").toString());
                                    curveSleep.setValues(new float[]{jo.getFloat("value0"),
                                            jo.getFloat("value1"), jo.getFloat("value2"), jo.getFloat("value3"),
                                            jo.getFloat("value4"), jo.getFloat("value5"), jo.getFloat("value6"),
                                            jo.getFloat("value7"), jo.getFloat("value8"), jo.getFloat("value9")});
                                    curves.add(curveSleep);
                                }
                            }
                            // Copied into an array because cases 2, 201 and 205 cast msg.obj to
                            // CurveSleep[]; an errCode 0 reply without result posts an empty
                            // array.
                            CurveSleep[] array = new CurveSleep[curves.size()];
                            for (int i = 0; i < array.length; i++) {
                                array[i] = curves.get(i);
                            }
                            UIHandler.obtainMessage(handler_index, array).sendToTarget();
                        } else {
                            // Any non-zero code is shown through case 0; codes 3106, 3204 and 3205
                            // also open LoginActivity and close this screen.
                            UIHandler.obtainMessage(0, StringUtils.errorCodeToString(errCode)).sendToTarget();
                            if (errCode == 3106 || errCode == 3204 || errCode == 3205) {
                                Intent intent = new Intent(FunctionActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }
            });
        } else {
            isclose2 = true;
        }
    }

    /**
     * Parses one reply two ways: fastjson maps the raw result entries onto Appoint objects in
     * mAppoints for updateUI and the switch clicks, and a hand-built DeviceAppoint list, posted as
     * APPOINT_CODE, feeds the first-on and first-off handling.
     */
    private void getAppoint(final int handler_index) {
        showLoad();

        BusinessApi.getInstance().getAppointList(Content.currDevice.getApplianceId(), new ResponseHandler() {

            @Override
            public void DataReceive(String data) {
                Log.v("", "");
                Log.i("JUNE", data);
                JSONObject jobj = (JSONObject) JSON.parse(data);
                if (jobj.containsKey("errCode")) {
                    int errCode = jobj.getInteger("errCode");
                    String errMsg = jobj.getString("errMsg");
                    // Set for success and error alike, so a failed appoint request still lets the
                    // sleep reply hide the loading view.
                    isclose1 = true;
                    if (errCode == 0) {
                        // Replaces a null list, then clears it so timers gone from the server do
                        // not linger; clearing keeps the same list instance, while mTimerOnAppoint
                        // and mTimerOffAppoint still point at the earlier objects until updateUI
                        // reassigns them.
                        if (getAppoints() == null) {
                            setAppoints(new ArrayList<Appoint>());
                        }
                        getAppoints().clear();
                        List<DeviceAppoint> list = new ArrayList<DeviceAppoint>();
                        if (jobj.containsKey("result")) {
                            JSONArray json = jobj.getJSONArray("result");
                            getAppoints().addAll(JSON.parseArray(json.toJSONString(), Appoint.class));

                            for (int i = 0; i < json.size(); i++) {
                                JSONObject jo = json.getJSONObject(i);
                                Log.i("JUNE", jo.toJSONString());
                                DeviceAppoint deviceAppoint = new DeviceAppoint();
                                deviceAppoint.setApplianceAppointId(jo.get("id").toString());
                                deviceAppoint.setApplianceId(jo.get("applianceid").toString());
                                // A value of 2 becomes true for switcher, repeat and status,
                                // anything else false; each field must arrive as a JSON integer
                                // because the Object is cast to int. Example: switcher 2, repeat
                                // 1, status 2 gives an on-timer that does not repeat, drawn with
                                // its switch on.
                                deviceAppoint.setSwitcher((int) jo.get("switcher") == 2 ? true : false);
                                // This time is converted with DateZoomTransformer.toLocal, while
                                // updateUI converts Appoint times with TimerUtil.toLOCALTime.
                                deviceAppoint.setTime(DateZoomTransformer.getInstance().toLocal(jo.get("time").toString()));
                                deviceAppoint.setWeek(jo.get("week").toString());
                                deviceAppoint.setRepeat((int) jo.get("repeat") == 2 ? true : false);
                                deviceAppoint.setStatus((int) jo.get("status") == 2 ? true : false);

                                list.add(deviceAppoint);
                            }
                        }
                        // Posted even when result is missing, as an empty list, so the rows are
                        // still redrawn from getAppoints().
                        UIHandler.obtainMessage(APPOINT_CODE, list).sendToTarget();

                    } else {
                        UIHandler.obtainMessage(0, StringUtils.errorCodeToString(errCode)).sendToTarget();
                        if (errCode == 3106 || errCode == 3204 || errCode == 3205) {
                            Intent intent = new Intent(FunctionActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the day names first, then sets which rows are visible from Content.acCmdB5 and the
     * device owner flag, and draws the initial heat switch from the current status.
     */
    @Override
    public void initView() {
        MonTuesWedThurFriSatSun = getResources().getString(R.string.MonTuesWedThurFriSatSun);
        Mon = getResources().getString(R.string.Mon);
        Tues = getResources().getString(R.string.Tues);
        Wed = getResources().getString(R.string.Wed);
        Thur = getResources().getString(R.string.Thur);
        Fri = getResources().getString(R.string.Fri);
        Sat = getResources().getString(R.string.Sat);
        Sun = getResources().getString(R.string.Sun);
        Everyday = getResources().getString(R.string.Everyday);

        // The heat row is made visible only when acCmdB5 exists and reports eightHot; otherwise it
        // keeps the visibility the layout gives it.
        if (Content.acCmdB5 != null && Content.acCmdB5.eightHot) {
            RelativeLayout relativeLayout7 = (RelativeLayout) findViewById(R.id.heat_layout);
            relativeLayout7.setVisibility(View.VISIBLE);
        }

        RelativeLayout relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
        relativeLayout4.setOnClickListener(this);
        // Self-check is hidden only when acCmdB5 exists and reports selfcheck false; with no
        // acCmdB5 the row stays visible.
        if (Content.acCmdB5 != null && !Content.acCmdB5.selfcheck) {
            relativeLayout4.setVisibility(View.GONE);
        } else {
            relativeLayout4.setVisibility(View.VISIBLE);
        }

        RelativeLayout relativeLayout5 = (RelativeLayout) findViewById(R.id.relativeLayout5);
        relativeLayout5.setOnClickListener(this);
        // This row keeps its click listener but is always hidden, as relativeLayout2 is at the end
        // of this method.
        relativeLayout5.setVisibility(View.GONE);

        RelativeLayout relativeLayout6 = (RelativeLayout) findViewById(R.id.relativeLayout6);
        relativeLayout6.setOnClickListener(this);

        RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        relativeLayout1.setOnClickListener(this);
        relativeLayout2.setOnClickListener(this);
        RelativeLayout relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
        ImageView iv = (ImageView) findViewById(R.id.imageView33);
        relativeLayout3.setOnClickListener(this);
        iv.setOnClickListener(this);

        tv_on_time = (TextView) findViewById(R.id.timer11);
        tv_off_time = (TextView) findViewById(R.id.time22);
        tv_on_week = (TextView) findViewById(R.id.textView1);
        tv_off_week = (TextView) findViewById(R.id.textView2);
        iv_on_time = (ImageView) findViewById(R.id.imageView1);
        iv_off_time = (ImageView) findViewById(R.id.imageView2);
        iv_sleep = (ImageView) findViewById(R.id.imageView3);
        iv_sleep.setOnClickListener(this);
        iv_on_time.setOnClickListener(this);
        iv_off_time.setOnClickListener(this);

        iv_heat = (ImageView) findViewById(R.id.iv_heat);
        iv_heat.setOnClickListener(this);

        // Sharing appears only when OemConfig.isShareDeviceEnable is on and isDeviceOwner is true
        // for the current device; otherwise the listener is removed as well as the row hidden.
        if (OemConfig.isShareDeviceEnable && Content.currDevice != null && Content.currDevice.isDeviceOwner()) {
            findViewById(R.id.rl_share_device).setOnClickListener(this);
            findViewById(R.id.rl_share_device).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_share_device).setOnClickListener(null);
            findViewById(R.id.rl_share_device).setVisibility(View.GONE);
        }
        // Same rule as case 18: on only for mode 4 with Eight_Hot 1, and off when no status is
        // known.
        if (Content.currstatus != null) {
            if (Content.currstatus.mode == 4 && Content.currstatus.Eight_Hot == 1) {
                isHeatOn = true;
                iv_heat.setImageResource(R.drawable.switch_on);
            } else {
                isHeatOn = false;
                iv_heat.setImageResource(R.drawable.switch_off);
            }
        } else {
            isHeatOn = false;
            iv_heat.setImageResource(R.drawable.switch_off);
        }
        relativeLayout2.setVisibility(View.GONE);
    }

    /**
     * Content.currstatus is dereferenced without a check in the heat, sleep and curve cases, so
     * those cases need a status to have been received first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_heat:
                // Checks run in a fixed order: power, capability, mode 4, current heat state, then
                // an active sleep curve; each failed check returns before any command is sent.
                if (Content.currstatus.powerStatus != 1) {
                    Toast.makeText(this, R.string.EightHeatisnotsupportinthisdevicepoweroff, Toast.LENGTH_LONG).show();
                    return;
                }
                // Refused when acCmdB5 exists and lacks either hot or eightHot; with no acCmdB5
                // this check passes.
                if ((Content.acCmdB5 != null && !Content.acCmdB5.hot) || (Content.acCmdB5 != null && !Content.acCmdB5.eightHot)) {
                    Toast.makeText(this, R.string.EightHeatisnotsupportinthisdevice, Toast.LENGTH_LONG).show();
                    return;
                }
                if (Content.currstatus.mode != 4) {
                    new AlertDialog.Builder(this).setMessage(getString(R.string.this_function_can_only_used_in_heat_mode)).setCancelable(true)
                            .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                    return;
                }
                // When heat is already on, the tap turns it off and skips the sleep prompt.
                if (isHeatOn) {
                    setEightHeat((byte) 0);
                    return;
                }
                // Turning heat on while a curve is active asks first; only the yes button sends
                // the heat command and stops the curve.
                if (is_sleep) {
                    new AlertDialog.Builder(this).setMessage(getString(R.string.terminate_the_sleep_mode)).setCancelable(true)
                            .setNegativeButton(getString(R.string.no_but), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(getString(R.string.yes_but), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0,
                                            int arg1) {
                            if (Content.currstatus.mode != 4) {
                                dianfure();
                            }
                            // The heat command goes out before the curve stop request, and the
                            // curve status and sleep switch are set off locally at once, which
                            // needs Content.currCurve; is_sleep only becomes false when
                            // stopSleepCurve succeeds.
                            setEightHeat((byte) 1);

                            Content.currCurve.setCurveStatus(1);
                            iv_sleep.setImageResource(R.drawable.switch_off);

                            BusinessApi.getInstance()
                                    .stopSleepCurve(Content.currDevice.getApplianceId(),
                                            new ResponseHandler() {

                                                @Override
                                                public void DataReceive(
                                                        String data) {
                                                    JSONObject jobj = (JSONObject) JSON.parse(data);
                                                    if (jobj.containsKey("errCode")) {
                                                        int errCode = jobj.getInteger("errCode");
                                                        String errMsg = jobj.getString("errMsg");
                                                        if (errCode == 0) {
                                                            UIHandler.sendEmptyMessage(15);
                                                            is_sleep = false;
                                                        } else {
                                                            UIHandler.obtainMessage(0,
                                                                    StringUtils.errorCodeToString(errCode))
                                                                    .sendToTarget();
                                                            if (errCode == 3106 || errCode == 3204 || errCode == 3205) {
                                                                Intent intent = new Intent(FunctionActivity.this, LoginActivity.class);
                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                        }
                    }).create().show();
                    return;
                }
                if (Content.currstatus.mode != 4) {
                    dianfure();
                }
                setEightHeat((byte) 1);
                break;
            case R.id.right_part:
                Intent itinfo = new Intent(FunctionActivity.this, InformationActivity.class);
                startActivity(itinfo);
                break;
            case R.id.relativeLayout1:
                // Opens the timer editor with a fresh Appoint for this appliance and switcher 2,
                // or with new Appoint(entry) built from the last list entry with switcher 2, so
                // the editor receives a separate object rather than the list entry.
                if (getAppoints() != null) {
                    Intent timer = new Intent(this, TimerNewActivity.class);
                    Appoint temp = new Appoint(Long.valueOf(Content.currDevice.getApplianceId()));
                    temp.setSwitcher(2);
                    if (getAppoints() != null && !getAppoints().isEmpty()) {
                        for (Appoint appoint : getAppoints()) {
                            if (appoint != null) {
                                if (appoint.getSwitcher() == 2) {
                                    temp = new Appoint(appoint);
                                }
                            }
                        }
                    }
                    timer.putExtra("Appoint", temp);
                    startActivity(timer);
                }
                break;
            case R.id.relativeLayout2:
                if (getAppoints() != null) {
                    Intent timer = new Intent(this, TimerNewActivity.class);
                    Appoint temp = new Appoint(Long.valueOf(Content.currDevice.getApplianceId()));
                    // Same as the on timer, with switcher 1 selecting the off appoint.
                    temp.setSwitcher(1);
                    if (getAppoints() != null && !getAppoints().isEmpty()) {
                        for (Appoint appoint : getAppoints()) {
                            if (appoint != null) {
                                if (appoint.getSwitcher() == 1) {
                                    temp = new Appoint(appoint);
                                }
                            }
                        }
                    }
                    timer.putExtra("Appoint", temp);
                    startActivity(timer);
                }
                break;

            case R.id.imageView1:
                // Flips the drawn appoint's status between 2 and 1 before sending; sendRequest
                // picks the endpoint from the new value and undoes the flip on error.
                if (mTimerOnAppoint != null) {
                    mTimerOnAppoint.setStatus(mTimerOnAppoint.getStatus() == 2 ? 1 : 2);
                    sendRequest(mTimerOnAppoint, true);
                }
                break;
            case R.id.imageView2:
                if (mTimerOffAppoint != null) {
                    mTimerOffAppoint.setStatus(mTimerOffAppoint.getStatus() == 2 ? 1 : 2);
                    sendRequest(mTimerOffAppoint, true);
                }
                break;
            case R.id.imageView3:
                // Sleep switch gates: power on, mode 4 or 2, and no eight heat in mode 4; each
                // failure shows a toast and returns.
                if (Content.currstatus.powerStatus != 1) {
                    Toast.makeText(this, R.string.EightHeatisnotsupportinthisdevicepoweroff, Toast.LENGTH_LONG).show();
                    return;
                }
                if (Content.currstatus.mode != 4 && Content.currstatus.mode != 2) {
                    Toast.makeText(getApplicationContext(), R.string.Sleepfunctioncanbeusedonlyundercoolandheatmode, Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                if (Content.currstatus.mode == 4 && Content.currstatus.Eight_Hot == 1) {
                    Toast.makeText(getApplicationContext(), R.string.Sleepfunctioncantbeusedunder8Heat, Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                // With anything missing the curves are fetched under 201, whose handler opens the
                // curve page instead of toggling the switch.
                if (Content.currUser == null || Content.currDevice == null || Content.currstatus == null || Content.currCurve == null) {
                    getSleep(201);
                    break;
                }
                if (Content.currstatus.mode == 4 || Content.currstatus.mode == 2) {
                    showLoad();

                    // is_sleep decides the direction: an active curve is stopped, otherwise
                    // Content.currCurve is started; success posts 15 or 16 and updates is_sleep in
                    // the callback, and errors go to case 0, which also hides the loading view.
                    if (is_sleep) {

                        BusinessApi.getInstance().stopSleepCurve(Content.currDevice.getApplianceId(), new ResponseHandler() {

                            @Override
                            public void DataReceive(String data) {
                                JSONObject jobj = (JSONObject) JSON.parse(data);
                                if (jobj.containsKey("errCode")) {
                                    int errCode = jobj.getInteger("errCode");
                                    String errMsg = jobj.getString("errMsg");
                                    if (errCode == 0) {
                                        UIHandler.sendEmptyMessage(15);
                                        is_sleep = false;
                                    } else {
                                        UIHandler.obtainMessage(0, StringUtils.errorCodeToString(errCode)).sendToTarget();
                                        if (errCode == 3106 || errCode == 3204 || errCode == 3205) {
                                            Intent intent = new Intent(FunctionActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        BusinessApi.getInstance().startSleepCurve(Content.currDevice.getApplianceId(), Content.currCurve, new ResponseHandler() {

                            @Override
                            public void DataReceive(String data) {
                                JSONObject jobj = (JSONObject) JSON.parse(data);
                                if (jobj.containsKey("errCode")) {
                                    int errCode = jobj.getInteger("errCode");
                                    String errMsg = jobj.getString("errMsg");
                                    if (errCode == 0) {
                                        UIHandler.sendEmptyMessage(16);
                                        is_sleep = true;
                                    } else {
                                        UIHandler.obtainMessage(0, StringUtils.errorCodeToString(errCode)).sendToTarget();
                                        if (errCode == 3106 || errCode == 3204 || errCode == 3205) {
                                            Intent intent = new Intent(FunctionActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
                break;

            case R.id.relativeLayout3:
                // The curve row and its image share one flow: a mode other than 4 or 2 posts 222
                // and eight heat in mode 4 posts 333, both 500 ms later; without a loaded curve
                // getSleep(201) fetches first and its handler opens the page.
                if (Content.currstatus.mode != 4 && Content.currstatus.mode != 2) {
                    UIHandler.sendEmptyMessageDelayed(222, 500);
                    return;
                }
                if (Content.currstatus.mode == 4 && Content.currstatus.Eight_Hot == 1) {
                    UIHandler.sendEmptyMessageDelayed(333, 500);
                    return;
                }
                if (Content.currCurve == null) {
                    getSleep(201);
                    break;
                }
                if (Content.currstatus.mode == 4 || Content.currstatus.mode == 2) {
                    startActivity(new Intent(this, SleepCurveActivity.class));
                    finish();
                }
                break;
            case R.id.imageView33:
                if (Content.currstatus.mode != 4 && Content.currstatus.mode != 2) {
                    UIHandler.sendEmptyMessageDelayed(222, 500);
                    return;
                }
                if (Content.currstatus.mode == 4 && Content.currstatus.Eight_Hot == 1) {
                    UIHandler.sendEmptyMessageDelayed(333, 500);
                    return;
                }
                if (Content.currCurve == null) {
                    getSleep(201);
                    break;
                }
                if (Content.currstatus.mode == 4 || Content.currstatus.mode == 2) {
                    startActivity(new Intent(this, SleepCurveActivity.class));
                    finish();
                }
                break;

            case R.id.relativeLayout5:
                // Energy opens unless acCmdB5 exists and reports powerCal false.
                if (Content.acCmdB5 != null && !Content.acCmdB5.powerCal) {
                    Toast.makeText(getApplicationContext(), R.string.Energyisnotsupportedatthisdevice, Toast.LENGTH_LONG).show();
                } else {
                    Intent it = new Intent(this, EnergyActivity.class);
                    startActivity(it);
                }
                break;
            case R.id.relativeLayout6:
                Intent it = new Intent(this, LimitPowerActivity.class);
                startActivity(it);
                break;
            case R.id.relativeLayout4:
                Intent checking = new Intent(this, DeviceCheckActivity.class);
                startActivity(checking);
                break;

            // The top-left part and the system back button both go to the AC control page and
            // close this screen.
            case R.id.layout_top_left:
                JumpUtils.goToAcControlPage(this);
                finish();
                break;
            case R.id.rl_share_device:
                Intent shareDeviceIntent = new Intent(FunctionActivity.this, ShareDeviceActivity.class);
                startActivity(shareDeviceIntent);
                break;
        }

    }

    /**
     * Copies the acCmdB5 dianfure capability into ptcAssis, 1 or 0, of the status sent next;
     * acCmdB5 must be non-null here.
     */
    private void dianfure() {
        if (Content.acCmdB5.dianfure) {
            set_DeviceStatus.ptcAssis = 1;
        } else {
            set_DeviceStatus.ptcAssis = 0;
        }
    }

    /**
     * Needs a user, a device and a known status; without user or device a toast is shown, without
     * a status it returns silently.
     */
    private void setEightHeat(byte onoff) {
        if (Content.currUser == null || Content.currDevice == null) {
            Toast.makeText(this, R.string.Deviceisnotconnected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (Content.currstatus == null) {
            return;
        }
        showLoad();

        // These writes land in set_DeviceStatus before sending, so when it is the shared status
        // object it shows mode 4, power on and eco 0 even if the command fails, until a case 18
        // reply replaces Content.currstatus.
        set_DeviceStatus.Eight_Hot = onoff;
        set_DeviceStatus.eco = 0;
        set_DeviceStatus.mode = 4;
        set_DeviceStatus.powerStatus = (byte) 1;
        // The body is created with type 0x40 and protocol 3 and filled from the status; the cast
        // below needs it to be a DataBodyDevOld, and its toBytes(false) is what is sent, while the
        // log shows toBytes().
        FactoryDataBody factoryDataBody = FactoryDataBody.createFactoryDataBody(0x40);
        factoryDataBody.updateProtocol((byte) 3);
        factoryDataBody.setDataBodyStatus(set_DeviceStatus);

        DataBodyDevOld bodyDevOld = (DataBodyDevOld) factoryDataBody;
        byte[] setValues = bodyDevOld.toBytes(false);

        Log.i("more", "新查询：" + DataUtils.getByteArrayToHexString(factoryDataBody.toBytes()));
        MSmartUserDeviceManager deviceManager = (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager
                ("deviceManager");
        // The appliance id is passed as a string; onComplete receives the device's reply bytes.
        deviceManager.sendDeviceData(Content.currDevice.getApplianceId().toString(), setValues,
                new MSmartDataCallback<byte[]>() {

                    @Override
                    public void onComplete(byte[] data) {
                        hideLoad();
                        if (data != null) {
                            if (data.length > 0) {
                                // Byte 10 of the reply is compared with 0xc0 and 0xa0; an 0xa0
                                // reply is accepted but posts nothing, and any other value is
                                // ignored, with loading already hidden.
                                if (data[10] == (byte) 0xc0 || data[10] == (byte) 0xc0 || data[10] == (byte) 0xa0
                                        || data[10] == (byte) 0xa0) {
                                    Log.i("", "");
                                    // only a 0xc0 reply carries the device status
                                    if (data[10] == (byte) 0xc0 || data[10] == (byte) 0xc0) {
                                        FactoryDataBody factoryDataBody = FactoryDataBody.cmdResponse(0);
                                        // The decoded status is posted as 18, where it replaces
                                        // Content.currstatus and redraws the heat and sleep
                                        // switches.
                                        DeviceStatus deviceStatus = (DeviceStatus) factoryDataBody.toObject(data);
                                        Log.i("", "");
                                        UIHandler.obtainMessage(18, deviceStatus).sendToTarget();
                                    }
                                }
                            }
                        }
                        Log.i("", "");
                    }

                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        Log.i("", "");
                        hideLoad();
                        // The SDK sub-error code is turned into text for case 0 and also handed to
                        // api.sessionInvalid with LoginActivity as the target.
                        int errCode = errorMessage.getSubErrorCode();
                        String errMsg = errorMessage.getErrorMessage();
                        UIHandler.obtainMessage(0, StringUtils.errorCodeToString(errCode)).sendToTarget();
                        api.sessionInvalid(errCode, FunctionActivity.this, LoginActivity.class);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        JumpUtils.goToAcControlPage(this);
        finish();
    }

    // Joins the localized names of the days (digits 1-7) contained in the week string
    private String weekToString(String week) {
        // Each digit 1 to 7 is searched anywhere in the string and names are appended in
        // Monday-to-Sunday order with no separator, so "531" and "135" both give the Mon, Wed and
        // Fri names and a repeated digit adds its name once; a null week throws.
        StringBuilder weekString = new StringBuilder();
        weekString.append("");
        if (week.indexOf("1") != -1) {
            weekString.append(Mon);
        }
        if (week.indexOf("2") != -1) {
            weekString.append(Tues);
        }
        if (week.indexOf("3") != -1) {
            weekString.append(Wed);
        }
        if (week.indexOf("4") != -1) {
            weekString.append(Thur);
        }
        if (week.indexOf("5") != -1) {
            weekString.append(Fri);
        }
        if (week.indexOf("6") != -1) {
            weekString.append(Sat);
        }
        if (week.indexOf("7") != -1) {
            weekString.append(Sun);
        }
        return weekString.toString();
    }

    /**
     * Set by sendRequest just before each request and read back through getUrl.
     */
    String url;

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the live list, not a copy; getAppoint clears and refills it and the timer switch
     * clicks change its entries.
     */
    public List<Appoint> getAppoints() {
        return mAppoints;
    }

    /**
     * getAppoint calls this only when the list is null; a list set here is cleared and refilled on
     * the next appoint reply.
     */
    public void setAppoints(List<Appoint> mAppoints) {
        this.mAppoints = mAppoints;
    }

}
