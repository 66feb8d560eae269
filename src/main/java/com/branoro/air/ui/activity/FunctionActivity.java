/*
 * Drives a per-device settings screen: it shows timer, sleep-curve, quick-setting, geofence and
 * temperature-unit state, and sends each row tap to the matching page or dialog. Server calls go
 * through BusinessApi, the user device manager and RequestUtils, and their callbacks post Message
 * objects to UIHandler so that handleMsg updates views and the shared static state in Content on
 * the UI thread. onResume starts the sleep-curve fetch, syncs the unit switch and schedules a
 * geofence label refresh. The flags isclose1 and isclose2 keep the loading dialog open until both
 * the appointment fetch and the sleep-curve fetch have reported. Geofence entry walks a permission
 * chain across dealGeolocation and onRequestPermissionsResult before the geofence page opens.
 */
package com.branoro.air.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.ai.aircondition.activities.DeviceCheckActivity;
import com.branoro.ai.aircondition.activities.EnergyActivity;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.ai.aircondition.activities.LimitPowerActivity;
import com.branoro.ai.aircondition.activities.TimerActivity;
import com.branoro.ai.aircondition.activities.TimerOffActivity;
import com.branoro.ac.oversea.beans.Express;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;
import com.branoro.air.ui.activity.geo.GeoCache;
import com.branoro.air.ui.activity.geo.GeoHelper;
import com.branoro.air.ui.activity.geo.GeoLocationEvent;
import com.branoro.air.ui.beans.GeoLocation;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.logic.CassetteLogic;
import com.branoro.air.ui.timer.ScheduleDialog;
import com.branoro.air.ui.timer.ScheduleListActivity;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.air.ui.tools.PermissionPageUtils;
import com.branoro.ai.aircondition.tools.PermissionUtils;
import com.branoro.air.ui.tools.QCheckBox;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.TimerHelper;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.BusinessApi;
import com.branoro.api.MSmartOnCompleteListener;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.api.response.GetAppointListResponse;
import com.branoro.api.response.GetSleepCurveStatusResponse;
import com.branoro.bean.BaseMessage;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.util.L;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FunctionActivity extends JBaseActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Message what-values and request codes; each what-value here is matched by a case in
     * handleMsg, and GEOLOCATION_REQUEST_CODE is checked again in onActivityResult.
     */
    public static final int DEVISCE_RESULT = 731;
    public static final int GEOLOCATION_REQUEST_CODE = 1732;//地理围栏页面的request code
    private static final String TAG = "FunctionActivity";

    /**
     * Working copy of the device status, taken from Content.currstatus when the activity is built
     * and reassigned whenever handleMsg receives a new status or an error.
     */
    DeviceStatus set_DeviceStatus = Content.currstatus;
    public byte protocol = 3;
    private TextView sleep_status;
    /**
     * Cached appointment list; while it is null, a tap on a timer row fetches the list before
     * opening the timer page.
     */
    List<DeviceAppoint> currappointlist;

    private QCheckBox switch_temp;

    private RelativeLayout rl_sleep, rl_about, rl_delete, energy_layout,
            rlGeolocation;

    private TextView tv_on_time, tv_off_time, tvGeolocation;

    private RelativeLayout rl_limit;

    /**
     * isclose1 marks the appointment fetch as finished and isclose2 marks the sleep-curve fetch;
     * handleMsg cases 1 and 2 close the loading dialog only when both are true.
     */
    boolean isclose1, isclose2;
    public static final int RETURN_FAILE = 0x0002DA;
    Utils utils = null;
    public boolean virtual = false;

    public static final int ENABLE_SWITCH_TEMPERATURE_UNIT = 0x0002DC;
    /**
     * Cleared for 30 seconds after the geofence page returns RESULT_OK; volatile because it is
     * written from a delayed handler message and read in the click listener.
     */
    public volatile boolean mEnableSwitchTemperatureUnit = true;//是否可以切换温度单位

    /**
     * Holds the "temp" intent extra, read in loadData; it stays empty when the activity has no
     * intent.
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
        // Asks the current device to load its quick-setting Express only when one is not already
        // attached, so repeated loads do not query again.
        if (getDevice() != null && getDevice().getExpress() == null) {
            getDevice().queryExpress();
        }
        // utils must exist before initView reads the local sleep curve from it.
        utils = new Utils(this);
        mSlkDeviceManager = MSmartSDKHelper.getUserDeviceManager();
        if (getIntent() != null) {
            temp = getIntent().getStringExtra("temp");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_function);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so updateLocationStatusData receives
        // GeoLocationEvent posts only while this activity is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMsg(Message msg) {

        // Every branch runs on the UI thread; callers on network threads reach it by posting to
        // UIHandler.
        switch (msg.what) {
            case 1:
                // The list is cached before it is rendered, so a later tap on a timer row opens
                // the page directly instead of fetching again.
                setTimerOnOffData(currappointlist = (List<DeviceAppoint>) msg.obj);
                if (isclose1 && isclose2) { // 当获取时间设置和睡眠曲线关闭对话框
                    dismissLoadDialog();
                }
                break;
            // 101 and 102 are the what-values passed to getAppoint by the on-timer and off-timer
            // rows; after the list is stored, the matching timer page opens.
            case 102:
                dismissLoadDialog();
                setTimerOnOffData(currappointlist = (List<DeviceAppoint>) msg.obj);
                startActivity(new Intent(this, TimerOffActivity.class));
                dismissLoadDialog();
                break;
            case 101:
                setTimerOnOffData(currappointlist = (List<DeviceAppoint>) msg.obj);
                dismissLoadDialog();
                startActivity(new Intent(this, TimerActivity.class));
                break;
            case 2:
                if (isclose1 && isclose2) { // 当获取时间设置和睡眠曲线关闭对话框
                    dismissLoadDialog();
                }
                // Result of getSleep(2); the curve sent is element 3 of the array that the server
                // returned.
                CurveSleep curveSleep = (CurveSleep) msg.obj;

                // A curve status of 2 shows "on" and any other value shows "off"; the label
                // becomes visible in both cases, since initView hid it.
                if (curveSleep.getCurveStatus() == 2) {
                    sleep_status.setVisibility(View.VISIBLE);
                    sleep_status.setText(getText(R.string.on));
                } else {
                    sleep_status.setVisibility(View.VISIBLE);
                    sleep_status.setText(getText(R.string.off));
                }

                // The curve is saved locally and stamped with the current mode, and set_currCurve
                // receives newOne() of it, so the editing copy is separate from currCurve.
                Content.currCurve = curveSleep;
                utils.setLocalSleepCurve(Content.currCurve);
                Content.currCurve.setCurveMode(Content.currstatus.mode);
                if (Content.currCurve != null) {
                    Content.set_currCurve = Content.currCurve.newOne();
                } else {
                    Content.set_currCurve = null;
                }
                break;
            // Generic failure path: the obj is the already-translated error text, and the editable
            // status is reset to the global one.
            case 0:
                dismissLoadDialog();
                set_DeviceStatus = Content.currstatus;
                Toast.makeText(getApplicationContext(),
                        (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case RETURN_FAILE: {
                BaseMessage baseMessage = (BaseMessage) msg.obj;
                Toast.makeText(getApplicationContext(),
                        StringUtils.errorCodeToString(baseMessage.getCode()), Toast.LENGTH_SHORT).show();
                dismissLoadDialog();
                // 需要重新登录的错误码
                if (baseMessage.getCode() == 3106
                        || baseMessage.getCode() == 3205
                        || baseMessage.getCode() == 4103) {
                    LoginActivity.toSignInActivity(this);
                    finish();
                }
                break;
            }
            // Posted by the unit switch with the flipped status; a null obj skips the update but
            // still refreshes the quick-setting text.
            case DEVISCE_RESULT:
                dismissLoadDialog();
                if (msg.obj != null) {
                    Content.currstatus = (DeviceStatus) msg.obj;
                    set_DeviceStatus = Content.currstatus;
                    // The switch shows checked only for tempUnit 1; for example, a status flipped
                    // from 1 to 0 unchecks it.
                    switch_temp
                            .setChecked(set_DeviceStatus.tempUnit == 1 ? true : false);
                }
                refresh();
                break;
            // Sent after a successful delete; it returns to HomeActivity on page "0", and
            // CLEAR_TOP removes the activities stacked above it.
            case 99:
                Toast.makeText(FunctionActivity.this, R.string.DeleteSuccessfully, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(FunctionActivity.this, HomeActivity.class);
                intent.putExtra("index_page", "0");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case ENABLE_SWITCH_TEMPERATURE_UNIT://切换温度单位延时执行
                mEnableSwitchTemperatureUnit = true;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set before the null-device return, so it is set even when no device is
        // connected.
        Content.isfunctionback = true;
        if (Content.currDevice == null) {
            Toast.makeText(this, R.string.Device_isnot_connected, Toast.LENGTH_SHORT).show();
            return;
        }

        // isclose1 is set right after this call because onResume fetches no appointments, so only
        // the sleep-curve fetch can hold the loading dialog open.
        getSleep(2);
        isclose1 = true;
        if (Content.currstatus != null) {
            if (Content.currstatus.tempUnit == 1) {
                switch_temp.setChecked(true);
            } else {
                switch_temp.setChecked(false);
            }

        }
        refresh();
        // Refreshes the geofence label on every resume, in addition to the GeoLocationEvent path.
        updateGeoLocation();
    }


    private void updateGeoLocation() {
        // Deferred by 1500 ms on the label's own handler; the cache lookup runs only after that
        // delay.
        tvGeolocation.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure in this chain, such as no current device, is caught and only
                    // printed, and the label keeps its previous text.
                    GeoLocation geoLocation = GeoCache.getInstance().getGeoLocation(Content.mCurrentDevice.getApplianceInfo().getApplianceId());
                    // Only status 1 counts as enabled; any other status or a missing cache entry
                    // shows "off" without changing visibility.
                    if (null != geoLocation && geoLocation.getStatus() == 1) {
                        tvGeolocation.setVisibility(View.VISIBLE);
                        tvGeolocation.setText(R.string.on);
                    } else {
                        tvGeolocation.setText(R.string.off);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500);

    }

    // 弹出设置dialog
    private void showSettingsDialog() {
        // Reuses the dialog that initView created and builds a new one only if none is set; the
        // Schedule is rebuilt from the current Express on every open.
        if (getScheduleDialog() == null) {
            setScheduleDialog(new ScheduleDialog(this));
        }
        getScheduleDialog().setSchedule(new Schedule(getExpressBean()));
        getScheduleDialog().builderDialog();
        View v = getScheduleDialog().getView();
        TextView confirm_btn = (TextView) v.findViewById(R.id.confirm_btn);
        confirm_btn.setText(R.string.confirm);
    }

    // 更新快捷设置
    private void updateExpressToServer(Express ex) {
        // A null Express is dropped silently, so nothing is sent to the server.
        if (ex == null) {
            return;
        }
        String postUrl = "/expressRun/update";
        // This activity is passed as the request callback; a non-empty result comes back through
        // onSucceed, which replaces the device's Express.
        RequestUtils.request(postUrl, ex, this);

    }

    @Override
    public void onSucceed(String url, ResultModel result) {
        super.onSucceed(url, result);
        String res = result.getResult();
        // An empty result leaves both the current Express and the loading indicator as they are.
        if (StringUtils.isNotEmpty(res)) {
            hideLoad();
            Express ex = JSON.parseObject(res, Express.class);
            setExpressBean(ex);
            // Converts the stored temperature to the unit in use (tempUnit 1 passes true) before
            // the text is refreshed.
            getExpressBean().toTemperature(Content.currstatus.tempUnit == 1 ? true : false);
            printLog(getExpressBean().toString());
            refresh();
        }
    }

    /**
     * Lazily attaches an empty Express when the device has none, so callers get an object whenever
     * a device exists. With no current device, setExpressBean does nothing and the result is null.
     */
    public Express getExpressBean() {
        if (getDevice() == null || getDevice().getExpress() == null) {
            setExpressBean(new Express());
        }
        if (getDevice() != null) {
            return getDevice().getExpress();
        }
        return null;
    }

    private void setExpressBean(Express expressBean) {
        if (getDevice() != null) {
            getDevice().setExpress(expressBean);
        }
    }

    /**
     * msgwhat picks the handleMsg branch that receives the list: 101 opens the on-timer page and
     * 102 the off-timer page.
     */
    private void getAppoint(final int msgwhat) {
        if (Content.currDevice == null) {
            Toast.makeText(this, R.string.Device_isnot_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadDialog();
        BusinessApi.getInstance().getAppointList(Content.currDevice.getApplianceId(), new GetAppointListResponse() {

            @Override
            public void receiveData(BaseMessage baseMessage, List<DeviceAppoint> deviceAppointList) {
                if (baseMessage.getCode() == 0) {
                    // isclose1 is set on both success and failure, so a failed fetch does not keep
                    // the loading dialog open.
                    isclose1 = true;
                    UIHandler.obtainMessage(msgwhat, deviceAppointList).sendToTarget();
                } else {
                    isclose1 = true;
                    UIHandler.obtainMessage(0, StringUtils.errorCodeToString(baseMessage.getCode())).sendToTarget();
                    // 需要重新登录的错误码
                    if (baseMessage.getCode() == 3106
                            || baseMessage.getCode() == 3205
                            || baseMessage.getCode() == 4103) {
                        LoginActivity.toSignInActivity(FunctionActivity.this);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void refresh() {
        super.refresh();
        // Runs only when the label, Express, status, dialog and its mode labels all exist;
        // otherwise the quick-setting text is left unchanged.
        if (mExpressTxt != null && getExpressBean() != null
                && Content.currstatus != null && getScheduleDialog() != null && getScheduleDialog().getModeContent() != null) {

            if (getScheduleDialog() != null) {
                getScheduleDialog().init();
            }
            // Device mode and wind values are mapped to local indexes into the dialog's label
            // arrays, and the text becomes "mode temperature fan" joined by single spaces.
            String mode_str = getScheduleDialog().getModeContent()[getScheduleDialog()
                    .toLocalModeValue(getExpressBean().toMode())];

            // temperature
            String tem_str = "";
            if (getExpressBean() != null) {
                // Converts to the current unit before formatting, so the displayed value matches
                // the unit switch.
                getExpressBean().toTemperature(Content.currstatus.tempUnit == 1 ? true : false);
                printLog(getExpressBean().toString());
                tem_str = getScheduleDialog().getTempContentDisplay(getExpressBean().getTemperature());
            }
            // fan
            String fan_str = getScheduleDialog().getFanContent()[getScheduleDialog()
                    .toLocalWindValue(getExpressBean().getWind())];
            mExpressTxt.setText(mode_str + " " + tem_str + " " + fan_str);
        }

    }

    @Override
    public void initView() {
        // The quick-setting row is hidden for builds whose package name contains either of these
        // strings.
        if (getPackageName().contains("com.branoro.toshiba") ||
                getPackageName().contains("com.arcticking.ac")) {
            findViewById(R.id.express_item).setVisibility(View.GONE);
        }
        setScheduleDialog(new ScheduleDialog(this));
        // Confirm copies the dialog's Schedule into the Express, redraws the label, closes the
        // dialog and then posts the Express to the server.
        getScheduleDialog().setOnClickListener(v -> {
            getExpressBean().update(getScheduleDialog().getSchedule());
            refresh();
            getScheduleDialog().getDialog().dismiss();// 关闭dialog
            updateExpressToServer(getExpressBean());// 更新到服务器
        });
        // init express
        mExpressTxt = (TextView) findViewById(R.id.express_item_txt);
        MonTuesWedThurFriSatSun = getResources().getString(R.string.MonTuesWedThurFriSatSun);
        Everyday = getResources().getString(R.string.Everyday);
        rl_sleep = (RelativeLayout) findViewById(R.id.rl_sleep);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);

        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);

        rl_limit = (RelativeLayout) findViewById(R.id.rl_limit);

        energy_layout = (RelativeLayout) findViewById(R.id.relativeLayout5);

        sleep_status = (TextView) findViewById(R.id.sleep_status);
        sleep_status.setVisibility(View.GONE);
        rlGeolocation = findViewById(R.id.rlGeolocation);
        tvGeolocation = findViewById(R.id.tvGeolocation);

        // The geofence row is shown only when the app enables the feature and the device is owned
        // by the user; the ownership check below can hide it again.
        if (GeoHelper.hasEnableGeoFunction()) {
            rlGeolocation.setVisibility(View.VISIBLE);
        } else {
            //APP未启用地理围栏功能
            rlGeolocation.setVisibility(View.GONE);
        }
        if (getDevice() != null && !getDevice().isOwner()) {
            // 共享的设备不显示地理围栏
            rlGeolocation.setVisibility(View.GONE);
        }
        rlGeolocation.setOnClickListener(this);

        rl_sleep.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_delete.setOnClickListener(this);
        rl_limit.setOnClickListener(this);
        energy_layout.setOnClickListener(this);
        if (Content.currDevice != null) {
            // The share row is shown only to the device owner; with no current device its default
            // visibility is kept.
            findViewById(R.id.rl_share_device).setVisibility(Content.currDevice.isDeviceOwner() ? View.VISIBLE : View.GONE);
        }
        findViewById(R.id.rl_share_device).setOnClickListener(this);

        switch_temp = (QCheckBox) findViewById(R.id.switch_temp);

        RelativeLayout timer1 = (RelativeLayout) this.findViewById(R.id.relativeLayout1);
        RelativeLayout timer2 = (RelativeLayout) this.findViewById(R.id.relativeLayout2);
        timer1.setOnClickListener(this);
        timer2.setOnClickListener(this);
        tv_on_time = (TextView) this.findViewById(R.id.timer11);
        tv_off_time = (TextView) this.findViewById(R.id.time22);

        RelativeLayout rl_device_check = (RelativeLayout) this
                .findViewById(R.id.relativeLayout4);
        rl_device_check.setOnClickListener(this);

        // Each feature row is hidden only when funcs is present and turns that feature off; a null
        // funcs leaves all three rows visible.
        if (!Content.isVirtual) {
            if (Content.funcs != null && !Content.funcs.selfcheck) {
                rl_device_check.setVisibility(View.GONE);
            } else {
                rl_device_check.setVisibility(View.VISIBLE);
            }
            if (Content.funcs != null && !Content.funcs.powerCalSetting) {
                rl_limit.setVisibility(View.GONE);
            } else {
                rl_limit.setVisibility(View.VISIBLE);
            }
            if (Content.funcs != null && !Content.funcs.powerCal) {
                energy_layout.setVisibility(View.GONE);
            } else {
                energy_layout.setVisibility(View.VISIBLE);
            }
        } else {
            // Virtual devices get fixed sample timer text instead of server data.
            tv_on_time.setText("22:00 " + Everyday);
            tv_off_time.setText("08:00 " + Everyday);
        }

        // Reads utils, so loadData must already have created it; set_currCurve starts as the same
        // object as currCurve.
        Content.currCurve = utils.getLocalSleepCurve();
        Content.set_currCurve = Content.currCurve;
        switch_temp.setOnClickListener(v -> {
            // Blocks taps during the 30-second lock set in onActivityResult.
            if (!mEnableSwitchTemperatureUnit) {//切换温度单位太快提示
                showToast(R.string.please_waite_for_a_moment);
                return;
            }
            if (Content.currstatus != null) {
                L.i(TAG, "status-" + Content.currstatus.toString());
                // Without a DeviceStatus on the current device, CassetteLogic performs the change
                // and reports back through UIHandler.
                if (Content.mCurrentDevice == null || !(Content.mCurrentDevice.getStatus() instanceof DeviceStatus)) {
                    new CassetteLogic(FunctionActivity.this, UIHandler, FunctionActivity.this)
                            .adjustTempUnit(Content.currstatus);
                } else {
                    DeviceStatus status = (DeviceStatus) Content.mCurrentDevice.getStatus();
                    // Flips between 1 and 0: tempUnit 1 becomes 0, and any other value becomes 1.
                    // The new status is sent with sendCmd40, stored globally and posted as
                    // DEVISCE_RESULT so the switch and the quick-setting text update.
                    status.tempUnit = status.tempUnit == 1 ? (byte) 0 : (byte) 1;
                    Content.mCurrentDevice.setStatus(status);
                    Content.mCurrentDevice.sendCmd40();
                    Content.currstatus = status;
                    Message message = Message.obtain();
                    message.what = DEVISCE_RESULT;
                    message.obj = status;
                    UIHandler.sendMessage(message);
                }
            }
        });

        findViewById(R.id.schedule_item).setOnClickListener(this);
        findViewById(R.id.express_item).setOnClickListener(this);
    }

    private void getSleep(final int msgwhat) {
        // The curve is fetched only in modes 2 and 4; in any other mode, or with no status,
        // isclose2 is set at once so the dialog logic does not wait for it.
        if (Content.currstatus == null
                || (Content.currstatus.mode != 2 && Content.currstatus.mode != 4)) {
            isclose2 = true;
            return;
        }
        showLoadDialog();
        BusinessApi.getInstance().getSleepCurveStatus(Content.currDevice.getApplianceId(), Content.currstatus.mode, new GetSleepCurveStatusResponse() {
            @Override
            public void receiveData(BaseMessage baseMessage, CurveSleep[] curveSleeps) {
                // isclose2 is set before the code check, so both success and failure count as
                // finished.
                isclose2 = true;
                if (baseMessage.getCode() == 0) {
                    // The whole array is kept in Content.curves, and only element 3 goes to the
                    // handler for display.
                    Content.curves = curveSleeps;
                    UIHandler.obtainMessage(msgwhat, curveSleeps[3]).sendToTarget();
                } else {
                    UIHandler.obtainMessage(0, StringUtils.errorCodeToString(baseMessage.getCode())).sendToTarget();
                    // 需要重新登录的错误码
                    if (baseMessage.getCode() == 3106
                            || baseMessage.getCode() == 3205
                            || baseMessage.getCode() == 4103) {
                        LoginActivity.toSignInActivity(FunctionActivity.this);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.express_item:
                // Without an Express or a status the activity closes instead of opening the
                // dialog.
                if (getExpressBean() == null || Content.currstatus == null) {
                    finish();
                    return;
                }
                getExpressBean().toTemperature(Content.currstatus.tempUnit == 1 ? true : false);
                // 显示设置
                showSettingsDialog();
                break;
            case R.id.relativeLayout1:
                if (!Content.isVirtual) {
                    // A cached list opens the on-timer page directly; otherwise getAppoint(101)
                    // fetches it, and handleMsg opens the page once the list arrives.
                    if (currappointlist != null) {

                        Intent intent = new Intent(this, TimerActivity.class);
                        startActivity(intent);

                    } else {
                        getAppoint(101);
                    }
                } else {
                    Intent intent = new Intent(this, TimerActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.relativeLayout2:
                if (!Content.isVirtual) {
                    // Same flow as the on-timer row, using what-value 102 and TimerOffActivity.
                    if (currappointlist != null) {
                        Intent intent2 = new Intent(this, TimerOffActivity.class);
                        startActivity(intent2);

                    } else {
                        getAppoint(102);
                    }
                } else {
                    Intent intent2 = new Intent(this, TimerOffActivity.class);
                    startActivity(intent2);
                }
                break;

            case R.id.layout_top_left:
                finish();
                break;

            case R.id.layout_top_right_icon:
                // The information page from the top-right icon opens only for real devices; the
                // About row below opens it without that check.
                if (!Content.isVirtual) {
                    Intent set = new Intent(this, InformationActivity.class);
                    startActivity(set);
                }
                break;

            case R.id.rlGeolocation://地理围栏
                dealGeolocation();
                break;
            case R.id.rl_about:
                Intent intent_about = new Intent(this, InformationActivity.class);
                startActivity(intent_about);

                break;
            case R.id.rl_delete:
                // 删除设备
                showDeleteDialog();
                break;
            case R.id.rl_limit:

                Intent limit = new Intent(this, LimitPowerActivity.class);
                startActivity(limit);
                break;
            case R.id.rl_sleep:
                if (Content.currstatus == null) {
                    return;
                }
                // The sleep page requires mode 2 or 4, and mode 4 is refused when Eight_Hot is 1;
                // each refusal shows its own toast.
                if (Content.currstatus.mode != 2
                        && Content.currstatus.mode != 4) {

                    showToast(R.string.Sleepfunctioncanbeusedonlyundercoolandheatmode);
                    return;
                }

                if (Content.currstatus.mode == 4
                        && Content.currstatus.Eight_Hot == 1) {
                    showToast(R.string.Sleepfunctioncantbeusedunder8Heat);
                    return;
                }

                // With no curve loaded the tap does nothing; otherwise this screen closes after
                // opening the sleep page.
                if (Content.currCurve != null) {
                    Intent intent = new Intent(this, SleepCurveActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.schedule_item:
                navigate(ScheduleListActivity.class);
                break;

            case R.id.relativeLayout4:
                Intent device_check = new Intent(this, DeviceCheckActivity.class);
                startActivity(device_check);
                break;

            case R.id.relativeLayout5:
                if (!Content.isVirtual) {

                    // For real devices the energy page is refused when funcs turns powerCal off;
                    // virtual devices always open it.
                    if (Content.funcs != null && !Content.funcs.powerCal) {
                        showToast(R.string.Energyisnotsupportedatthisdevice);
                        return;
                    }
                    Intent intent2 = new Intent(this, EnergyActivity.class);
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(this, EnergyActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.rl_share_device:
                startActivity(new Intent(this, ShareDeviceActivity.class));
                break;
        }
    }

    /**
     * 处理地理围栏点击事件
     */
    private void dealGeolocation() {
        // Order of checks: fine location, then background location, then Google Play services
        // availability; only when all three pass does the geofence page open for a result.
        if (checkLocationPermission()) {
            //在已经已经获取地理围栏权限的情况下
            //需要进一步判断是否有后台权限，API 29 及以下视为有后台权限
            if (!checkBackgroundLocationPermission()) {
                showBackgroundLocationPermissionDialog();
                return;
            }
            //判断能否启用谷歌定位服务，启用了则到设置页面，反之提示错误
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(FunctionActivity.this) == ConnectionResult.SUCCESS) {
                startActivityForResult(new Intent(FunctionActivity.this, GeolocationActivity.class), GEOLOCATION_REQUEST_CODE);
            } else {
                ToastUtil.show(FunctionActivity.this, "google play service is not available!");
            }
        } else {
            //没有地理围栏权限
            //请求地理围栏权限
            CustomDialog.Builder builder = new CustomDialog.Builder(FunctionActivity.this);
            View view = LayoutInflater.from(FunctionActivity.this)
                    .inflate(R.layout.dialog_content_location_info, null);
            builder.setContentView(view);
            builder.setNegativeButton(R.string.no, null);
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                // On API 29 and below, fine and background location are requested together; above
                // 29, fine and coarse are requested here, and background is asked for later
                // through showBackgroundLocationPermissionDialog.
                if (Build.VERSION.SDK_INT <= 29) {
                    PermissionUtils.checkAndRequestPermission(FunctionActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                            106);
                } else {
                    PermissionUtils.checkAndRequestPermission(FunctionActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            106);
                }
                dialog.dismiss();
            });
            CustomDialog customDialog = builder.create();
            // The dialog cannot be dismissed by tapping outside; the user must pick yes or no.
            customDialog.setCancelable(false);
            customDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    String MonTuesWedThurFriSatSun;
    private String Everyday;

    /**
     * Checks the presence of each digit 1 to 7 and appends day labels in Monday-to-Sunday order,
     * ignoring input order, repeats and other characters. For example "531" and "1135" both give
     * the Mon, Wed and Fri labels joined with no separator; an empty string gives "". num must not
     * be null.
     */
    private String weekToString(String num) {

        StringBuilder newNum = new StringBuilder("");
        if (num.indexOf("1") != -1)
            newNum.append(getResources().getString(R.string.Mon));
        if (num.indexOf("2") != -1)
            newNum.append(getResources().getString(R.string.Tues));
        if (num.indexOf("3") != -1)
            newNum.append(getResources().getString(R.string.Wed));
        if (num.indexOf("4") != -1)
            newNum.append(getResources().getString(R.string.Thur));
        if (num.indexOf("5") != -1)
            newNum.append(getResources().getString(R.string.Fri));
        if (num.indexOf("6") != -1)
            newNum.append(getResources().getString(R.string.Sat));
        if (num.indexOf("7") != -1)
            newNum.append(getResources().getString(R.string.Sun));

        return newNum.toString();
    }

    /**
     * The yes button deletes only real devices; for a virtual device the dialog just closes. The
     * result reaches the UI as message 99 on success or as message 0 with error text on failure.
     */
    public void showDeleteDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                FunctionActivity.this);
        builder.setTitle(R.string.Delete_device);
        builder.setMessage(R.string.delete_device_content);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.yes_but, (dialog, which) -> {
            if (!Content.isVirtual)
                mSlkDeviceManager.deleteDevice(Content.currDevice.getApplianceId(),
                        new MSmartOnCompleteListener() {

                            @Override
                            public void onComplete(int code, String successMsg, String errorMsg,
                                                   HashMap<String, Object> data) {
                                if (code == 0) {
                                    UIHandler.sendEmptyMessage(99);
                                } else {
                                    UIHandler.obtainMessage(0,
                                            StringUtils.errorCodeToString(code))
                                            .sendToTarget();
                                }

                            }
                        });
            dialog.cancel();
        });
        builder.create().show();

    }

    /**
     * Takes the first appointment whose switcher is true as the on-timer and the first with
     * switcher false as the off-timer; later entries of either kind are ignored. A null list
     * changes nothing.
     */
    public void setTimerOnOffData(List<DeviceAppoint> appointsList) {

        if (appointsList != null) {
            boolean isOn = false, isOff = false;
            for (int i = 0; i < appointsList.size(); i++) {
                DeviceAppoint delint = appointsList.get(i);
                if (!isOn && delint.isSwitcher()) {
                    String str = delint.getWeek();
                    L.d(TAG, "on=" + str);
                    Content.on_week = weekToString(str);
                    Content.set_on_week = Content.on_week;
                    // A disabled appointment clears the row text, but its week and the appointment
                    // are still stored in Content.
                    if (delint.isStatus()) {
                        tv_on_time.setText(TimerHelper.formatTimeByTimeType(this, delint.getTime()));
                        // When the day labels equal the full-week string, "Everyday" is shown
                        // instead, for example "22:00 Everyday".
                        if (Content.on_week.equals(MonTuesWedThurFriSatSun)) {
                            tv_on_time.setText(tv_on_time.getText() + " " + Everyday);
                        } else {
                            tv_on_time.setText(tv_on_time.getText() + " "
                                    + Content.on_week);
                        }
                    } else {
                        tv_on_time.setText("");
                    }
                    Content.on_appoint = delint;
                    isOn = true;
                }
                if (!isOff && !delint.isSwitcher()) {
                    String str = delint.getWeek();
                    L.d(TAG, "off=" + str);
                    Content.off_week = weekToString(str);
                    Content.set_off_week = Content.off_week;
                    if (delint.isStatus()) {
                        tv_off_time.setText(TimerHelper.formatTimeByTimeType(this, delint.getTime()));
                        if (Content.off_week.equals(MonTuesWedThurFriSatSun)) {
                            tv_off_time.setText(tv_off_time.getText() + " " + Everyday);
                        } else {
                            tv_off_time.setText(tv_off_time.getText() + " "
                                    + Content.off_week);
                        }
                    } else {
                        tv_off_time.setText("");
                    }
                    Content.off_appoint = delint;
                    isOff = true;
                }
            }
            // Version A's timer pages (TimerActivity, TimerOffActivity) read them from their Content.
            com.example.mideatest.network.Content.on_appoint = Content.on_appoint;
            com.example.mideatest.network.Content.on_week = Content.on_week;
            com.example.mideatest.network.Content.set_on_week = Content.set_on_week;
            com.example.mideatest.network.Content.off_appoint = Content.off_appoint;
            com.example.mideatest.network.Content.off_week = Content.off_week;
            com.example.mideatest.network.Content.set_off_week = Content.set_off_week;
        }
    }

    private MSmartUserDeviceManager mSlkDeviceManager;
    private Schedule mSchedule;
    private ScheduleDialog mScheduleDialog;

    private TextView mExpressTxt;

    public ScheduleDialog getScheduleDialog() {
        return mScheduleDialog;
    }

    public void setScheduleDialog(ScheduleDialog scheduleDialog) {
        this.mScheduleDialog = scheduleDialog;
    }

    public Schedule getSchedule() {
        return mSchedule;
    }

    public void setSchedule(Schedule schedule) {
        this.mSchedule = schedule;
    }

    /**
     * Read from the application on each call, so the result follows whichever device is current at
     * that moment.
     */
    public Device getDevice() {
        return MyApplication.getInstance().getCurrentDevice();
    }

    public byte[] order;

    /**
     * 确定是否有精确定位权限
     */
    private boolean checkLocationPermission() {
        return ActivityCompat.checkSelfPermission(FunctionActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 弹出添加后台定位权限的弹框
     */
    private void showBackgroundLocationPermissionDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(FunctionActivity.this);
        View view = LayoutInflater.from(FunctionActivity.this)
                .inflate(R.layout.dialog_content_background_location, null);
        TextView strKeyInfo2 = (TextView) view.findViewById(R.id.background_info2);
        strKeyInfo2.setText(getString(R.string.location_background_info2, getString(R.string.app_name), getString(R.string.app_name)));
        builder.setContentView(view);
        builder.setTitle(R.string.location_permission_request_title);
        builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
            ActivityCompat.requestPermissions(FunctionActivity.this,
                    new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    104);
            dialog.dismiss();
        });
        CustomDialog customDialog = builder.create();
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * 确定该应用是否有后台定位权限
     *
     * @return true，如果是Android 版本 <=29时，或者有后台定位权限
     */
    private boolean checkBackgroundLocationPermission() {
        // Background location is treated as granted on API 29 and below.
        if (Build.VERSION.SDK_INT <= 29) {
            return true;
        } else {
            return ContextCompat.checkSelfPermission(FunctionActivity.this,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // After the fine-location request, re-running dealGeolocation either continues the chain
        // or, if still denied, shows the explanation dialog again.
        if (requestCode == 106) {
            //刚请求完权限，重新请求判断决定是去地理围栏还是权限获取页
            dealGeolocation();
        } else if (requestCode == 104) {
            // After the background request, a grant re-enters the chain; a denial opens the system
            // permission page instead.
            if (checkBackgroundLocationPermission()) {
                //添加了后台定位权限
                dealGeolocation();
            } else {
                //没有添加到后台定位权限，主动进入权限管理页
                new PermissionPageUtils(FunctionActivity.this).jumpToPermissionPage();
            }
        }
        // Posted after every permission result, whatever the request code.
        EventBus.getDefault().post(new MessageEvent(10014));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the geofence page locks the unit switch; the delayed
        // ENABLE_SWITCH_TEMPERATURE_UNIT message unlocks it after 30 * 1000 ms.
        if (requestCode == GEOLOCATION_REQUEST_CODE && resultCode == RESULT_OK) {
            //锁定切换温度单位功能30秒
            mEnableSwitchTemperatureUnit = false;
            Message message = Message.obtain();
            message.what = ENABLE_SWITCH_TEMPERATURE_UNIT;
            UIHandler.sendMessageDelayed(message, 30 * 1000);
        }
    }

    //更新地理位置状态框
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLocationStatusData(GeoLocationEvent event) {
        // Reuses the same 1500 ms deferred cache read as onResume.
        if (null != event) {
            updateGeoLocation();
        }
    }
}
