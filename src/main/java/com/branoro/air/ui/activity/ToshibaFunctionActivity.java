/*
 * Shows an air conditioner's function screen: on and off timers, sleep curve, self check, energy,
 * power limit, sharing, deletion and a temperature-unit switch. When Content.isVirtual is false,
 * onResume fetches the appointment list and the sleep curve through BusinessApi. The callbacks
 * post coded messages to UIHandler, and handleMsg updates the views and the static Content fields
 * that other screens read. The two fetches set isclose1 and isclose2 so the loading dialog closes
 * only after both report. When Content.isVirtual is true, fixed sample values are shown and no
 * request is made.
 */
package com.branoro.air.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.ai.aircondition.activities.DeviceCheckActivity;
import com.branoro.ai.aircondition.activities.EnergyActivity;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.ai.aircondition.activities.LimitPowerActivity;
import com.branoro.ai.aircondition.activities.TimerActivity;
import com.branoro.ai.aircondition.activities.TimerOffActivity;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;
import com.branoro.air.ui.version4.fragment.home.MainFragment;
import com.branoro.air.ui.logic.CassetteLogic;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.air.ui.tools.QCheckBox;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.TimerHelper;
import com.branoro.air.ui.tools.Utils;
import com.branoro.api.BusinessApi;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.api.response.GetAppointListResponse;
import com.branoro.api.response.GetSleepCurveStatusResponse;
import com.branoro.bean.BaseMessage;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.List;

public class ToshibaFunctionActivity extends JBaseActivity {


    private static final String TAG = "FunctionActivity";
    /**
     * Snapshot of the shared status taken when the activity is built; handleMsg replaces it when a
     * new status or an error arrives.
     */
    DeviceStatus set_DeviceStatus = Content.currstatus;
    public byte protocol = 3;
    /**
     * Message codes handled in handleMsg. RETURN_FAILE carries a BaseMessage and DEVISCE_RESULT a
     * DeviceStatus, while 0, 1, 2, 99, 101 and 102 are used as literals in the same switch.
     */
    public final static int RETURN_FAILE = 730;
    public final static int DEVISCE_RESULT = 731;

    /**
     * Last appointment list received; it stays null until a fetch succeeds, and onClick uses that
     * null to fetch the list before opening a timer screen.
     */
    List<DeviceAppoint> currappointlist;
    private TextView sleep_status;
    private TextView tv_on_time, tv_off_time;
    private RelativeLayout rl_sleep, rl_about, rl_delete, rl_limit, energy_layout;
    private QCheckBox switch_temp;
    private MSmartUserDeviceManager mSlkDeviceManager;
    Utils utils = null;
    /**
     * Localized labels read in initView; setTimerOnOffData swaps a full-week day string for the
     * Everyday label.
     */
    private String Everyday;
    String MonTuesWedThurFriSatSun;
    private int currentMode;
    public byte[] order;
    /**
     * Only used when Content.isVirtual is true, where it stands in for the device's temperature
     * unit and is mirrored into Content.isVirtual_fa.
     */
    public boolean virtual = false;
    /**
     * Set true by the appointment and sleep callbacks; cases 1 and 2 of handleMsg dismiss the
     * loading dialog only when both are true.
     */
    boolean isclose1, isclose2;
    /**
     * Takes the "temp" intent extra in loadData; getStringExtra returns null when the extra is
     * absent, so this can be null rather than "".
     */
    public String temp = "";

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.function);
        initTopRight(false, 0, R.drawable.icon_set);
    }

    @Override
    public void loadData() {
        super.loadData();
        utils = new Utils(this);
        mSlkDeviceManager = MSmartSDKHelper.getUserDeviceManager();
        if (getIntent() != null) {
            temp = getIntent().getStringExtra("temp");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that views exist for any setup the base class
        // starts from there.
        setContentView(R.layout.activity_toshiba_function);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void handleMsg(Message msg) {

        switch (msg.what) {
            // Shows the error text; codes 3106, 3205 and 4103 also send the user to sign-in and
            // close this screen.
            case RETURN_FAILE:
                dismissLoadDialog();
                BaseMessage baseMessage = (BaseMessage) msg.obj;
                Toast.makeText(getApplicationContext(), StringUtils.errorCodeToString(baseMessage.getCode()), Toast.LENGTH_SHORT).show();
                dismissLoadDialog();
                if (baseMessage.getCode() == 3106 || baseMessage.getCode() == 3205 ||
                        baseMessage.getCode() == 4103) {
                    LoginActivity.toSignInActivity(this);
                    finish();
                }
                break;
            // Stores the new status both locally and in Content, then syncs the switch: tempUnit 1
            // means checked, any other value unchecked.
            case DEVISCE_RESULT:
                dismissLoadDialog();
                if (msg.obj != null) {
                    set_DeviceStatus = (DeviceStatus) msg.obj;
                    Content.currstatus = set_DeviceStatus;
                    if (Content.currstatus.tempUnit == 1) {
                        switch_temp.setChecked(true);
                    } else {
                        switch_temp.setChecked(false);
                    }
                }
                break;
            // Error path from the fetch callbacks: msg.obj is already the error text, and the
            // local status snapshot falls back to the shared one.
            case 0:
                dismissLoadDialog();
                set_DeviceStatus = Content.currstatus;
                Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
                break;
            // Appointments fetched by onResume. If they arrive while the sleep request is still
            // pending, isclose2 is false and the dialog stays open until case 2 runs.
            case 1:
                currappointlist = (List<DeviceAppoint>) msg.obj;
                setTimerOnOffData(currappointlist);
                if (isclose1 && isclose2) {
                    dismissLoadDialog();
                }
                break;
            case 2:
                if (isclose1 && isclose2) {
                    dismissLoadDialog();
                }
                CurveSleep curveSleep = (CurveSleep) msg.obj;
                // Curve status 2 shows the sleep label; only initView hides it again.
                if (curveSleep.getCurveStatus() == 2) {
                    sleep_status.setVisibility(View.VISIBLE);
                }
                Content.currCurve = curveSleep;
                utils.setLocalSleepCurve(Content.currCurve);
                // Both Content fields now hold the same object, so the two setCurveMode calls
                // below change that one object to the current device mode.
                Content.set_currCurve = Content.currCurve;
                Content.currCurve.setCurveMode(Content.currstatus.mode);
                Content.set_currCurve.setCurveMode(Content.currstatus.mode);
                break;
            // Device deletion finished: other screens are told through a broadcast carrying the
            // deviceId, then HomeActivity opens on page "0" with CLEAR_TOP and this screen closes.
            case 99:
                Toast.makeText(ToshibaFunctionActivity.this, R.string.DeleteSuccessfully, Toast.LENGTH_SHORT).show();
                Intent receiverIntent = new Intent(MainFragment.DELETE_DEVICE_UPDATE);
                receiverIntent.putExtra("deviceId", Content.currDevice.getApplianceId());
                sendBroadcast(receiverIntent);
                Intent intent1 = new Intent(ToshibaFunctionActivity.this, HomeActivity.class);
                intent1.putExtra("index_page", "0");
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                finish();
                break;
            // Appointments fetched on demand after a timer-row click; once they are shown, the
            // on-timer editor opens.
            case 101:
                currappointlist = (List<DeviceAppoint>) msg.obj;
                setTimerOnOffData(currappointlist);
                dismissLoadDialog();
                startActivity(new Intent(ToshibaFunctionActivity.this, TimerActivity.class));

                break;
            // Same flow as 101, but it opens the off-timer editor.
            case 102:
                dismissLoadDialog();
                currappointlist = (List<DeviceAppoint>) msg.obj;
                setTimerOnOffData(currappointlist);
                startActivity(new Intent(ToshibaFunctionActivity.this, TimerOffActivity.class));
                dismissLoadDialog();

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetches appointments and the sleep curve on every resume so edits made in the timer
        // and sleep screens show up on return.
        if (!Content.isVirtual) {
            Content.isfunctionback = true;
            if (Content.currDevice == null) {
                Toast.makeText(this, R.string.Device_isnot_connected, Toast.LENGTH_SHORT).show();
                return;
            }
            getAppoint(1);
            getSleep(2);
            if (Content.currstatus != null) {
                if (Content.currstatus.tempUnit == 1) {
                    switch_temp.setChecked(true);
                } else {
                    switch_temp.setChecked(false);
                }
            }
        }

    }

    /**
     * Fetches appointments for the current device. On success the list is posted under
     * handler_index: 1 from onResume, 101 or 102 from a timer-row click. Failures post code 0 with
     * the error text. isclose1 is set on both paths so the dialog logic in handleMsg can finish.
     */
    private void getAppoint(final int handler_index) {
        if (Content.currDevice == null) {
            Toast.makeText(this, R.string.Device_isnot_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadDialog();
        BusinessApi.getInstance().getAppointList(Content.currDevice.getApplianceId(), new GetAppointListResponse() {
            @Override
            public void receiveData(BaseMessage baseMessage, List<DeviceAppoint> appointList) {
                if (baseMessage.getCode() == 0) {
                    isclose1 = true;
                    UIHandler.obtainMessage(handler_index, appointList).sendToTarget();

                } else {
                    isclose1 = true;
                    UIHandler.obtainMessage(0, StringUtils.errorCodeToString(baseMessage.getCode())).sendToTarget();
                    // The same three codes as in handleMsg trigger sign-in, here straight from the
                    // callback.
                    if (baseMessage.getCode() == 3106 || baseMessage.getCode() == 3205 ||
                            baseMessage.getCode() == 4103) {
                        LoginActivity.toSignInActivity(ToshibaFunctionActivity.this);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void initView() {
        MonTuesWedThurFriSatSun = getResources().getString(R.string.MonTuesWedThurFriSatSun);
        Everyday = getResources().getString(R.string.Everyday);
        rl_sleep = (RelativeLayout) findViewById(R.id.rl_sleep);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        rl_limit = (RelativeLayout) findViewById(R.id.rl_limit);
        energy_layout = (RelativeLayout) findViewById(R.id.relativeLayout5);
        sleep_status = (TextView) findViewById(R.id.sleep_status);
        sleep_status.setVisibility(View.GONE);
        rl_sleep.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_delete.setOnClickListener(this);
        rl_limit.setOnClickListener(this);
        energy_layout.setOnClickListener(this);
        // The share row is visible only to the device owner; with no current device its visibility
        // stays as the layout defines it.
        if (Content.currDevice != null) {
            findViewById(R.id.rl_share_device).setVisibility(Content.currDevice.isDeviceOwner() ? View.VISIBLE : View.GONE);
        }
        findViewById(R.id.rl_share_device).setOnClickListener(this);
        switch_temp = (QCheckBox) findViewById(R.id.switch_temp);
        RelativeLayout timer_rl_open = (RelativeLayout) findViewById(R.id.relativeLayout1);
        RelativeLayout timer_rl_close = (RelativeLayout) findViewById(R.id.relativeLayout2);
        timer_rl_open.setOnClickListener(this);
        timer_rl_close.setOnClickListener(this);
        tv_on_time = (TextView) findViewById(R.id.timer11);
        tv_off_time = (TextView) findViewById(R.id.time22);
        RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.relativeLayout4);
        rl2.setOnClickListener(this);

        if (!Content.isVirtual) {
            if (Content.funcs == null || Content.funcs.selfcheck) {
                rl2.setVisibility(View.VISIBLE);
            } else {
                rl2.setVisibility(View.GONE);
            }
            if (Content.funcs == null || Content.funcs.powerCal) {
                rl_limit.setVisibility(View.VISIBLE);
            } else {
                rl_limit.setVisibility(View.GONE);
            }
            // energy_layout is decided twice; the later powerCal check runs last and sets its
            // final visibility.
            if (Content.funcs == null || Content.funcs.powerCalSetting) {
                energy_layout.setVisibility(View.VISIBLE);
            } else {
                energy_layout.setVisibility(View.GONE);
            }
            if (Content.funcs == null || Content.funcs.powerCal) {
                energy_layout.setVisibility(View.VISIBLE);
            } else {
                energy_layout.setVisibility(View.GONE);
            }

        } else {
            // Fixed sample times, because no appointments are fetched when Content.isVirtual is
            // true.
            tv_on_time.setText("22:00 " + Everyday);
            tv_off_time.setText("08:00 " + Everyday);
        }

        // Starts from the locally stored sleep curve; onResume may later replace it with the
        // fetched one.
        Content.currCurve = utils.getLocalSleepCurve();
        Content.set_currCurve = Content.currCurve;
        // When Content.isVirtual is false, the click does not set the check state itself.
        // CassetteLogic receives UIHandler, and the switch is updated from the status carried by a
        // later DEVISCE_RESULT message. When Content.isVirtual is true, it simply toggles.
        switch_temp.setOnClickListener((p) -> {
            if (!Content.isVirtual) {
                if (Content.currstatus != null) {
                    Log.i("tag", "status-" + Content.currstatus.toString());
                    CassetteLogic logic = new CassetteLogic(this, UIHandler, this);
                    logic.adjustTempUnit(Content.currstatus);
                }
            } else {
                if (!virtual) {
                    virtual = true;
                    Content.isVirtual_fa = true;
                    switch_temp.setChecked(true);
                } else {
                    virtual = false;
                    Content.isVirtual_fa = false;
                    switch_temp.setChecked(false);
                }
            }
        });
    }

    /**
     * Only modes 2 and 4 have a sleep curve request. Any other mode, or a null status, marks
     * isclose2 at once so the appointment handler alone can close the dialog.
     */
    private void getSleep(final int handler_index) {
        if (Content.currstatus != null && ((Content.currstatus.mode == 2) || (Content.currstatus.mode == 4))) {
            showLoadDialog();
            // Content.currDevice is not null-checked here; onResume returns before calling this
            // when it is null.
            BusinessApi.getInstance().getSleepCurveStatus(Content.currDevice.getApplianceId(), Content.currstatus.mode, new GetSleepCurveStatusResponse() {
                @Override
                public void receiveData(BaseMessage baseMessage, CurveSleep[] curveSleeps) {
                    isclose2 = true;
                    if (baseMessage.getCode() == 0) {
                        Content.curves = curveSleeps;
                        // Takes the element at index 3, so a successful reply must hold at least
                        // four curves or this throws ArrayIndexOutOfBoundsException.
                        CurveSleep cur = curveSleeps[3];
                        UIHandler.obtainMessage(handler_index, cur).sendToTarget();
                    } else {
                        UIHandler.obtainMessage(0, StringUtils.errorCodeToString(baseMessage.getCode())).sendToTarget();
                        if (baseMessage.getCode() == 3106 || baseMessage.getCode() == 3205 ||
                                baseMessage.getCode() == 4103) {
                            LoginActivity.toSignInActivity(ToshibaFunctionActivity.this);
                            finish();
                        }
                    }
                }
            });
        } else {
            isclose2 = true;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Timer rows open the editor at once when appointments are already loaded. Otherwise
            // they fetch them with code 101 or 102, and handleMsg opens the editor after the data
            // arrives.
            case R.id.relativeLayout1:
                if (!Content.isVirtual) {
                    if (currappointlist != null) {
                        startActivity(new Intent(this, TimerActivity.class));
                    } else {
                        getAppoint(101);
                    }
                } else {
                    startActivity(new Intent(this, TimerActivity.class));
                }
                break;
            case R.id.relativeLayout2:
                if (!Content.isVirtual) {
                    if (currappointlist != null) {
                        startActivity(new Intent(this, TimerOffActivity.class));
                    } else {
                        getAppoint(102);
                    }
                } else {
                    startActivity(new Intent(this, TimerOffActivity.class));
                }

                break;
            case R.id.relativeLayout4:
                startActivity(new Intent(this, DeviceCheckActivity.class));
                break;
            case R.id.relativeLayout5:
                // The energy screen needs funcs.powerCal when Content.isVirtual is false; if funcs
                // is null it is allowed.
                if (!Content.isVirtual) {
                    if (Content.funcs == null || Content.funcs.powerCal) {
                        startActivity(new Intent(this, EnergyActivity.class));
                    } else {
                        showToast(R.string.Energyisnotsupportedatthisdevice);
                    }
                } else {
                    startActivity(new Intent(this, EnergyActivity.class));
                }
                break;
            // Sleep needs mode 2 or 4, and mode 4 is refused while Eight_Hot is 1. With no loaded
            // curve the click does nothing. This screen finishes after opening SleepCurveActivity,
            // so it is not left on the back stack.
            case R.id.rl_sleep:
                if (!Content.isVirtual) {
                    if (Content.currstatus == null) {
                        return;
                    }
                    if (Content.currstatus.mode == 2 || Content.currstatus.mode == 4) {
                        if (Content.currstatus.mode == 4 && Content.currstatus.Eight_Hot == 1) {
                            showToast(R.string.Sleepfunctioncantbeusedunder8Heat);
                            return;
                        }
                        if (Content.currCurve != null) {
                            startActivity(new Intent(this, SleepCurveActivity.class));
                            finish();
                        }
                    } else {
                        showToast(R.string.Sleepfunctioncanbeusedonlyundercoolandheatmode);
                    }
                } else {
                    // When Content.isVirtual is true, the simulated mode values 1 and 3 and the
                    // isVirtual_8heat flag take the place of the device status checks.
                    if (Content.isVirtual_mode == 1 || Content.isVirtual_mode == 3) {
                        if (Content.isVirtual_mode == 3 && Content.isVirtual_8heat) {
                            Toast.makeText(getApplicationContext(), R.string.Sleepfunctioncantbeusedunder8Heat, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        startActivity(new Intent(this, SleepCurveActivity.class));
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.Sleepfunctioncanbeusedonlyundercoolandheatmode, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.rl_about:
                if (!Content.isVirtual)
                    startActivity(new Intent(this, InformationActivity.class));
                else {
                    startActivity(new Intent(this, InformationActivity.class));
                }
                break;
            case R.id.rl_share_device:
                startActivity(new Intent(this, ShareDeviceActivity.class));
                break;
            case R.id.rl_delete:
                showDeleteDialog();
                break;
            case R.id.rl_limit:
                startActivity(new Intent(this, LimitPowerActivity.class));
                break;
            // The top-right icon is hidden in initBar; if it is clicked, the information screen
            // opens only when Content.isVirtual is false.
            case R.id.layout_top_right_icon:
                if (!Content.isVirtual) {
                    startActivity(new Intent(this, InformationActivity.class));
                }
                break;
            case R.id.layout_top_left:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Maps each day digit found anywhere in str to its label, in fixed Monday-to-Sunday order and
     * with no separator. For example "531" and "135" both give Mon+Wed+Fri, a repeated digit adds
     * its day once, "" gives "", and a null str throws NullPointerException.
     */
    private String weekToString(String str) {
        StringBuilder week = new StringBuilder();
        week.append("");
        if (str.indexOf("1") != -1) {
            week.append(getResources().getString(R.string.Mon));
        }

        if (str.indexOf("2") != -1) {

            week.append(getResources().getString(R.string.Tues));
        }
        if (str.indexOf("3") != -1) {

            week.append(getResources().getString(R.string.Wed));
        }
        if (str.indexOf("4") != -1) {

            week.append(getResources().getString(R.string.Thur));
        }
        if (str.indexOf("5") != -1) {

            week.append(getResources().getString(R.string.Fri));
        }
        if (str.indexOf("6") != -1) {

            week.append(getResources().getString(R.string.Sat));
        }
        if (str.indexOf("7") != -1) {

            week.append(getResources().getString(R.string.Sun));
        }
        return week.toString();
    }

    /**
     * Confirmation dialog; Cancel has no listener and only closes it. Yes deletes through the SDK
     * when Content.isVirtual is false, and when it is true it only closes the dialog.
     */
    public void showDeleteDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.Delete_device);
        builder.setMessage(R.string.delete_device_content);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.yes_but,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!Content.isVirtual) {
                            // Errors only show a toast; success posts 99, whose handler broadcasts
                            // the deletion and leaves the screen.
                            mSlkDeviceManager.deleteDevice(Content.currDevice.getApplianceId(), new MSmartCallback() {
                                @Override
                                public void onError(MSmartErrorMessage msErrorMessage) {
                                    Toast.makeText(ToshibaFunctionActivity.this, StringUtils.handleErrorMessage(msErrorMessage), Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onComplete() {
                                    UIHandler.sendEmptyMessage(99);
                                }
                            });
                        }

                        dialog.cancel();
                    }

                });
        builder.create().show();
    }


    /**
     * Takes the first appointment with isSwitcher true as the on timer and the first with false as
     * the off timer, and ignores later ones of each kind. The week text and the appointment go
     * into Content for the timer screens. A disabled appointment (isStatus false) clears its
     * label. If no appointment of a kind exists, that label and its Content fields keep their
     * earlier values. A null list changes nothing.
     */
    public void setTimerOnOffData(List<DeviceAppoint> currappointlist) {
        if (currappointlist != null) {
            boolean isfindOn = false;
            boolean isfindOff = false;
            for (DeviceAppoint appoint : currappointlist) {
                if (!isfindOn && appoint.isSwitcher() == true) {
                    isfindOn = true;
                    String       on_Week = appoint.getWeek();
                    Log.d("tag","on="+on_Week);
                    Content.on_week = weekToString(on_Week);
                    Content.set_on_week=Content.on_week;
                    if (appoint.isStatus()) {
                        tv_on_time.setText(TimerHelper.formatTimeByTimeType(this, appoint.getTime()));
                        // When all seven day labels are present, e.g. week "1234567", the
                        // concatenation is compared with the full-week resource string, and on a
                        // match the label reads the formatted time plus Everyday instead of the
                        // day list.
                        if (Content.on_week.equals(MonTuesWedThurFriSatSun)) {
                            tv_on_time.setText(tv_on_time.getText() + " " + Everyday);
                        } else {
                            tv_on_time.setText(tv_on_time.getText() + " " + Content.on_week);
                        }
                    } else {
                        tv_on_time.setText("");
                    }
                    Content.on_appoint = appoint;
                }
                if (!isfindOff && appoint.isSwitcher() == false) {
                    isfindOff = true;
                    String  off_Week = appoint.getWeek();
                    Log.d("tag","off="+off_Week);
                    Content.off_week = weekToString(off_Week);
                    Content.set_off_week=Content.off_week;
                    if (appoint.isStatus()) {
                        tv_off_time.setText(TimerHelper.formatTimeByTimeType(this, appoint.getTime()));
                        // Same full-week check as for the on timer, applied to the off timer's
                        // days.
                        if (Content.off_week.equals(MonTuesWedThurFriSatSun)) {
                            tv_off_time.setText(tv_off_time.getText() + " " + Everyday);
                        } else {
                            tv_off_time.setText(tv_off_time.getText() + " " + Content.off_week);
                        }
                    } else {
                        tv_off_time.setText("");
                    }
                    Content.off_appoint = appoint;
                }
            }

        }

    }
}
