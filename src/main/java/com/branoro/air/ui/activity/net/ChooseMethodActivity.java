/*
 * Lets the user pick a device category to start network setup, while a Bluetooth LE scan and a
 * Wi-Fi list scan run in the ConfigManger singleton. loadData registers the activity as a
 * ConfigManger callback, and the scan events then drive a rotating BLE icon and a ConfigNetDialog.
 * The dialog is shown through a handler message, so it is created asynchronously. Picking a
 * category writes the device type, SSID pattern and subtype into the shared Content.mNetBean and
 * opens ConfigNet1. onResume and onNewIntent drop the tracked setup-step activities from
 * ActivityUtils, and onDestroy removes callbacks and stops configuration and scanning.
 */
package com.branoro.air.ui.activity.net;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.net.ble.CallBack;
import com.branoro.air.ui.activity.net.ble.ConfigManger;
import com.branoro.air.ui.activity.net.ble.ConfigNetDialog;
import com.branoro.air.ui.activity.net.ble.InputDialog;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.ai.aircondition.activities.net.ConfigNet1;
import com.branoro.ai.aircondition.activities.net.ConfigNet3_1;
import com.branoro.ai.aircondition.activities.net.ConfigNet3_2;
import com.branoro.ai.aircondition.activities.net.ConfigNet4;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.example.mideaoem.utils.DeviceConnectUtil;
import com.branoro.air.ui.tools.GPSUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

public class ChooseMethodActivity extends JBaseActivity implements CallBack{
    /**
     * Message code that the handler below turns into showing or refreshing the setup dialog.
     */
    private static final int ON_SCAN_FINISH = 101;
    /**
     * Request code passed with the system enable-Bluetooth request from both loadData and
     * enableBle.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    private BluetoothAdapter bleAdapter;
    private ImageView mBleIcon;
    /**
     * Location prompt, built once in showDialogToOpenLocation and reused on later calls.
     */
    private CustomDialog mCustomDialog;

    @Override
    public int setLayout() {
        return R.layout.activity_method;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked on every creation, so recreating the activity with location still off shows the
        // prompt again.
        if (!GPSUtils.isOpen(ChooseMethodActivity.this))
            showDialogToOpenLocation();
    }

    @Override
    public void loadData() {

        // Registered before any scan starts so onBleScanStart, onBleScanDone and onConfigError
        // reach this activity; onDestroy undoes it with removeAllCallbacks.
        ConfigManger.getInstance().getCallBacks().add(this);

        // With Bluetooth off, no BLE scan starts here; the system is asked to enable it and
        // onBleScanStop is called directly so the icon does not keep spinning (when mBleIcon is
        // already bound).
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            L.i("WJL", "Ble close");
            onBleScanStop();
        } else {
        /* BLE */
            ConfigManger.getInstance().startScanBleDevices();
        }

        // The Wi-Fi list scan starts whether or not Bluetooth is on.
        ConfigManger.getInstance().startScanWifiList();
    }

    @Override
    public void initBar() {
        initTopLeft(true,false,R.drawable.icon_back);
        initTitle(R.string.add_method);
    }

    @Override
    public void initView() {
        // Every category view is routed through onClick to chooseCategory.
        findViewById(R.id.split_ac).setOnClickListener(this);
        findViewById(R.id.portable_ac).setOnClickListener(this);
        findViewById(R.id.window_ac).setOnClickListener(this);
        findViewById(R.id.humi).setOnClickListener(this);
        findViewById(R.id.dehu).setOnClickListener(this);
        findViewById(R.id.dm).setOnClickListener(this);
        findViewById(R.id.rl_air2water).setOnClickListener(this);
        View ptacBtn = findViewById(R.id.ptac);
        ptacBtn.setOnClickListener(this);
        // The package checks use contains and are not exclusive, so each matching block hides its
        // own set of categories.
        if (getPackageName().contains("com.pohl.schmitt")) {
            findViewById(R.id.split_ac).setVisibility(View.GONE);
            findViewById(R.id.portable_ac).setVisibility(View.GONE);
            findViewById(R.id.window_ac).setVisibility(View.GONE);
            findViewById(R.id.humi).setVisibility(View.GONE);
            findViewById(R.id.dehu).setVisibility(View.GONE);
            findViewById(R.id.rl_air2water).setVisibility(View.GONE);
        }
        if (getPackageName().contains("com.branoro.toshiba")) {
            findViewById(R.id.split_ac).setVisibility(View.GONE);
            findViewById(R.id.humi).setVisibility(View.GONE);
        }
        if (getPackageName().contains("com.olimpia.ac")) {
            findViewById(R.id.window_ac).setVisibility(View.GONE);
            findViewById(R.id.dehu).setVisibility(View.GONE);
            findViewById(R.id.rl_air2water).setVisibility(View.GONE);
            findViewById(R.id.dm).setVisibility(View.GONE);
        }
        if (getPackageName().contains("com.danby.ai.acm")) {
            findViewById(R.id.humi).setVisibility(View.GONE);
            findViewById(R.id.rl_air2water).setVisibility(View.GONE);
        }
        if (getPackageName().contains("com.oxygensmart.ac")) {
            findViewById(R.id.window_ac).setVisibility(View.GONE);
            findViewById(R.id.dehu).setVisibility(View.GONE);
            findViewById(R.id.rl_air2water).setVisibility(View.GONE);
            findViewById(R.id.dm).setVisibility(View.GONE);
        }
        // The PTAC entry is hidden for every package, although it keeps its click listener and its
        // chooseCategory mapping.
        ptacBtn.setVisibility(View.GONE);
        mBleIcon = findViewById(R.id.ble_icon);
        startRotate();
    }

    /**
     * Created lazily on the first startRotate and reused for each later start.
     */
    RotateAnimation rotateAnimation;

    /**
     * One full turn every 600 ms around the view's centre, repeated without end at constant speed;
     * if mBleIcon is not yet bound, the call only prepares the animation.
     */
    private void startRotate() {
        if(null == rotateAnimation) {
            rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(600);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }

        if(null != mBleIcon) {
            mBleIcon.startAnimation(rotateAnimation);
        }
    }


    /**
     * clearAnimation stops the spin, but rotateAnimation is kept so startRotate can reuse it.
     */
    private void stopRotate() {
        if(null != mBleIcon) {
            mBleIcon.clearAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        // Callbacks are removed first so the activity and its dialog get no further events while
        // config and the BLE scan are being stopped.
        ConfigManger.getInstance().removeAllCallbacks();

        ConfigManger.getInstance().stopConfig();
        ConfigManger.getInstance().stopScanBleDevices();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The top-left back area needs nothing here beyond super.onClick.
            case R.id.layout_top_left:
                break;

            // All four of these views lead to the same Bluetooth check and setup dialog.
            case R.id.ble_scan_parent:
            case R.id.right_part:
            case R.id.layout_top_right_text:
            case R.id.layout_top_right_icon:
                enableBle(v);
                break;

            case R.id.split_ac:
            case R.id.portable_ac:
            case R.id.window_ac:
            case R.id.humi:
            case R.id.dehu:
            case R.id.rl_air2water:
            case R.id.dm:
            case R.id.ptac:
                chooseCategory(v, v.getId());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the one that brought the
        // activity back to the front.
        setIntent(intent);
        // Returning here by a new intent drops each tracked setup-step screen by its simple class
        // name, the same list onResume clears.
        ActivityUtils.getInstance().delActivity(ConfigNet1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet4.class.getSimpleName());
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on every resume so that coming back from any setup step leaves none of those
        // screens tracked.
        ActivityUtils.getInstance().delActivity(ConfigNet1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet4.class.getSimpleName());

        // Copies the router SSID from DataBase's device config into Content.FAMiLY_SSID and
        // ConfigManger's config bean. It also records whether the current Wi-Fi is 5 GHz, so both
        // are current before the dialog refreshes.
        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(ChooseMethodActivity.this);
        ConfigManger.getInstance().getConfigBean().setRouterSSID(DataBase.getInstance().getDeviceConfigBean().getRouterSSID());

        refresh();
    }

    /**
     * With Bluetooth on, restarts both scans, asks the handler to show the setup dialog and then
     * resets the dialog to its first step.
     */
    private void enableBle(View v) {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            onBleScanStop();
        } else {
            ConfigManger.getInstance().startScanBleDevices();
            ConfigManger.getInstance().startScanWifiList();
            showNetDialog();

            // On the first press the dialog does not exist yet, so the step reset is retried 1500
            // ms later on the view's queue.
            try {
                if (getNetDialog() != null) {
                    getNetDialog().toFirstStep();
                } else {
                    // the dialog is created asynchronously by the handler
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getNetDialog().toFirstStep();
                        }
                    }, 1500);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the BLE scan, maps the tapped view to a device type, an SSID pattern and a subtype,
     * and opens ConfigNet1 in every case. For example, window_ac gives "0xAC", "net_ac_XXXX", 3,
     * and dm gives "0xA1", "net_a1_XXXX", 1.
     */
    private void chooseCategory(View v, int id) {
        ConfigManger.getInstance().stopScanBleDevices();

        // The defaults equal the split AC values and are kept for any id the switch does not
        // match.
        String type = "0xAC";
        String ssid = "net_ac_XXXX";
        int subType = 1;
        Intent intent = new Intent(this, ConfigNet1.class);
        switch (id) {
            case R.id.split_ac:
                type = "0xAC";
                ssid = "net_ac_XXXX";
                subType = 1;
                break;
            case R.id.window_ac:
                type = "0xAC";
                ssid = "net_ac_XXXX";
                subType = 3;
                break;
            case R.id.portable_ac:
                type = "0xAC";
                ssid = "net_ac_XXXX";
                subType = 2;
                break;
            case R.id.ptac:
                type = "0xAC";
                ssid = "net_ac_XXXX";
                subType = 5;
                break;
            case R.id.humi:
                type = "0xAC";
                ssid = "net_ac_XXXX";
                subType = 4;
                break;
            case R.id.dehu:
                type = "0xA1";
                ssid = "net_a1_XXXX";
                subType = 0;
                break;
            case R.id.dm:
                type = "0xA1";
                ssid = "net_a1_XXXX";
                subType = 1;
                break;
            case R.id.rl_air2water:
                type = "0xC3";
                ssid = "net_c3_XXXX";
                subType = 1;
                break;
            default:
                break;
        }
        // Later steps read these from the shared Content.mNetBean; ConfigNet2.loadData takes the
        // type and subtype from here.
        Content.mNetBean.setDeviceSubType(subType);
        Content.mNetBean.setDeviceType(type);
        Content.mNetBean.setDeviceSSID(ssid);

        navigate(intent);
    }


    /**
     * Becomes false after the first ON_SCAN_FINISH, so that first message only shows the dialog
     * and each later one also refreshes the screen.
     */
    private boolean isFirstShowNetDialog = true;

    /**
     * Built at field initialisation on the UI thread, so dialog creation and show happen there
     * even when a scan callback posts the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ON_SCAN_FINISH) {
                if (!isFirstShowNetDialog){
                    refresh();
                }
                isFirstShowNetDialog = false;
                // Returns before creating or showing a dialog window for an activity that is
                // already finishing.
                if (isFinishing())
                    return;
                if (getNetDialog() == null) {
                    initNetDialog();
                }
                if (!getNetDialog().isShowing()) {
                    getNetDialog().show();
                }
            }
        };
    };

    private ConfigNetDialog mNetDialog;

    /**
     * Creates a dialog that back or an outside touch cannot dismiss; going through setNetDialog
     * also registers it as a ConfigManger callback.
     */
    private void initNetDialog() {
        if (getNetDialog() == null) {
            this.setNetDialog(new ConfigNetDialog.Builder(this).create());
            getNetDialog().setCancelable(false);
            getNetDialog().setCanceledOnTouchOutside(false);
            getNetDialog().setActivity(this);
        }
    }

    /**
     * Posts the message instead of showing directly, so the dialog may still be null right after
     * this returns.
     */
    public void showNetDialog() {
        handler.sendEmptyMessage(ON_SCAN_FINISH);
    }

    public void dismissDialog() {
        if (getNetDialog() != null && getNetDialog().isShowing()) {
            getNetDialog().dismiss();
        }
    }

    public ConfigNetDialog getNetDialog() {
        return mNetDialog;
    }

    /**
     * Each call adds the given dialog to ConfigManger's callback list.
     */
    public void setNetDialog(ConfigNetDialog mNetDialog) {
        this.mNetDialog = mNetDialog;
        ConfigManger.getInstance().getCallBacks().add(getNetDialog());
    }

    /* CALLBACK */
    @Override
    public void onStepChanged(int curStep, int subStep, Bundle extras) {

    }

    @Override
    public void onWifiScanDone() {

    }

    @Override
    public void onScanDone() {
    }


    @Override
    public void onBleScanDone() {
        // ble scan finish
        if (getNetDialog()==null || !getNetDialog().isNotNowClicked()) {
            showNetDialog();
        }
        // Because showNetDialog is asynchronous, a scan that finishes before the dialog exists is
        // not forwarded to it here.
        if (null!=getNetDialog()) getNetDialog().onBleScanDone();
    }

    @Override
    public void onBleScanStart() {
        startRotate();
    }

    @Override
    public void onBleScanStop() {
        stopRotate();
    }

    @Override
    public void onConfigDone() {
    }

    @Override
    public void onConfigError(MSmartErrorMessage errMsg) {
        String msg = errMsg.getErrorMessage();
        int errCode = errMsg.getErrorCode();
        if (errMsg.getExtras() != null) {
            // The manualOperation flag is only read when extras exist; otherwise mOperation keeps
            // its previous value.
            mOperation = errMsg.getExtras().getBoolean("manualOperation");
        }
        Log.i("JUNE", "mOperation: " + mOperation);
        Log.i("JUNE", "errCode: " + errCode + " Msg: " + msg);
        // Any of the three wrong-password codes opens the password prompt; other errors are only
        // logged.
        if (errCode == MSmartErrorCode.CODE_CONNECT_ROUTER_PWD_WRONG
                || errCode == MSmartErrorCode.CODE_RECONNECT_ROUTER_PWD_WRONG
                || errCode == MSmartErrorCode.CODE_CONNECT_AP_PWD_WRONG) {
            showInputDialog();
        }
    }

    /**
     * Last manualOperation flag seen in onConfigError, starting false.
     */
    boolean mOperation = false;

    @Override
    public void onConfigFail() {
    }

    /**
     * Builds a new prompt on each call; OK stores the entered text as the Wi-Fi password in
     * ConfigManger's config bean and refreshes the screen and dialog.
     */
    public void showInputDialog() {
        InputDialog.Builder builder = new InputDialog.Builder(this);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            ConfigManger.getInstance().getConfigBean().setWifiPd(builder.getMessage());
            refresh();
            dialog.cancel();
        });
        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    /**
     * Extends the base refresh so the setup dialog, once created, is refreshed too.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (getNetDialog() != null)
            getNetDialog().refresh();
    }

    /**
     * The prompt cannot be cancelled by back; its positive button opens the location settings page
     * through GPSUtils, and the negative button only closes it.
     */
    public void showDialogToOpenLocation() {
        if (mCustomDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.gps_request_title);
            builder.setMessage(R.string.gps_request_content);
            builder.setNegativeButton(R.string.permission_request_btn_cancel, null);
            builder.setPositiveButton(R.string.go_to_gps_settings,
                        (dialog, which) -> {
                    GPSUtils.jumpToOpenPage(ChooseMethodActivity.this);
                    dialog.dismiss();
                    });
            mCustomDialog = builder.create();
            mCustomDialog.setCancelable(false);
        }

        if (!mCustomDialog.isShowing()) {
            mCustomDialog.show();
        }
    }
}
