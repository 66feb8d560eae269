/*
 * Runs the screen that joins an appliance to the home Wi-Fi router through the appliance's access
 * point, showing four step rows with a running percentage. It scans nearby Wi-Fi for the home
 * router's SSID, then passes the router's SSID, password, capabilities and BSSID to the device
 * manager's configure call. Scan and configure callbacks post messages to UIHandler, and handleMsg
 * turns them into a configure start, a row failure, a resume or a success toast. Step reports 4, 9
 * and 10 move the rows forward, restart one shared animator and arm or cancel a 35-second delayed
 * runnable. mBean, mCurrentStep and mScanResultSuc are shared by all these paths.
 */
package com.branoro.ai.aircondition.activities.net;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.mideaoem.model.ApplianceInfo;
import com.example.mideaoem.utils.WifiSearcher;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ai.aircondition.activities.DeviceNameListActivity;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.adapter.MyWifiScanResult;
import com.branoro.ai.aircondition.common.AddDeviceBean;
import com.branoro.ai.aircondition.common.AddDeviceStepAdapter;
import com.branoro.ai.aircondition.common.CircleWaveView;
import com.branoro.ai.aircondition.common.Constants;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.config.fragment.DeviceConfigBean;
import com.branoro.ai.aircondition.fragment.ActionBarBackFragment;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.PermissionUtils;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConfigNet5 extends JBaseActivity {

    /**
     * Message code whose obj must be a MyWifiScanResult; handleMsg reads the router fields from it
     * and starts configuration through the five-argument preConnect.
     */
    private static final int CONFIG_DEVICE = 2;

    /**
     * Request codes are compared only in onActivityResult, so REQUEST_CODE_EDIT_DEVICE sharing the
     * value 3 with the CONFIG_WIFI_SIGN message code causes no clash.
     */
    public static final int REQUEST_CODE_SEARCH_DEVICE = 1;
    private static final int REQUEST_CODE_EDIT_DEVICE = 3;

    /**
     * CONFIG_WIFI_SIGN is sent when the scan finds no home router. CONFIG_RESUME is posted five
     * seconds after an error that asks for manual operation; onActivityResult also passes it as a
     * result code.
     */
    private static final int CONFIG_WIFI_SIGN = 3;
    private static final int CONFIG_RESUME = 4;

    /**
     * For ERROR, handleMsg casts obj to Integer and shows it as a string resource id, so the
     * sender must put a resource id there.
     */
    private static final int SUCCEED = 1;
    /**
     * 失败
     */
    private static final int ERROR = 0;
    /**
     * 配网步骤状态
     */
    public static final int WAITING = 0, CONNECTING = 1, FAILURE = 2, DONE = 3;

    private ImageView deviceImage;
    private TextView mTvDeviceConnecting;

    private ListView mListView;


    /**
     * One string resource per step row; its four entries fix the row count, and other methods
     * address rows 0 to 3 directly by index, so a shorter array would make those get calls throw.
     */
    private int []dataAP =  {
            R.string.air_add_device_tip_ap_1,
            R.string.air_add_device_tip_ap_2,
            R.string.air_add_device_tip_ap_3,
            R.string.air_add_device_tip_ap_4,

    };
    /**
     * Backing list of mAdapter; each change to a row state needs notifyDataSetChanged before it
     * shows on screen.
     */
    private List<AddDeviceBean> mAddDeviceStepsList = new ArrayList<>();

    private AddDeviceStepAdapter mAdapter;
    private ActionBarBackFragment barFragment;
    private DeviceConfigBean mBean;
    private String mDeviceId;

    private String mMsg;
    private int mResult;
    private String mTitle;
    private int mErrorCode;
    private CircleWaveView mCircleWaveView;

    /**
     * One animator serves every step. Each step end()s it, sets a new duration and starts it
     * again; its update listener writes the value into the adapter as a percentage.
     */
    private ValueAnimator mAnimator;
    private TextView mTvConnectingPro;

    /**
     * Highest step number the SDK has reported in the current attempt. It is reset to 0 when an
     * attempt starts, drops stale step reports and picks the row to fail on error.
     */
    private int mCurrentStep = 0;

    private boolean mIsFirstScan;

    /**
     * Set only when a scan finds the home router; the 35-second timer resends it to restart
     * configuration.
     */
    MyWifiScanResult mScanResultSuc;

    /**
     * 处理配网过程中的界面消息：失败、成功、开始配置设备、未扫描到家庭路由器、恢复配网.
     * @param message
     */
    @Override
    public void handleMsg(Message message) {
        super.handleMsg(message);
        // Every branch runs on the handler's thread, so adapter and row updates here need no extra
        // posting.
        switch (message.what) {
            case ERROR:
                Toast.makeText(getApplicationContext(), (Integer)message.obj, Toast.LENGTH_SHORT).show();
                finish();
                break;

            case SUCCEED:
                //绑定成功
                mAddDeviceStepsList.get(3).setDeviceAddState(DONE);
                // Row 3 is the last row, so marking it DONE completes the list before the success
                // toast.
                mAdapter.notifyDataSetChanged();
                View layout = View.inflate(this, R.layout.toast_sucess, null);
                Toast toast = Toast.makeText(getApplicationContext(), R.string.AddedsuccessfullyYoucanstartcontrol, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(layout);
                toast.show();
                // HomeActivity is started without finish(), so this screen stays on the back
                // stack.
                startActivity(new Intent(this, HomeActivity.class));
                break;

            case CONFIG_DEVICE:
                MyWifiScanResult myWifiScanResult = ((MyWifiScanResult) message.obj);

                // The device SSID comes from the global Content.mNetBean; the router SSID,
                // password, capabilities and BSSID come from the scan result.
                String ssid = Content.mNetBean.getDeviceSSID();
                String psd = myWifiScanResult.PSD;
                String capabilities = myWifiScanResult.capabilities;

                preConnect(myWifiScanResult.SSID, psd, ssid, capabilities, myWifiScanResult.BSSID);

                break;

            case CONFIG_WIFI_SIGN:
                // The toast names the expected router SSID in brackets, and only row 0 is marked
                // failed.
                String fmSSID = getResources().getString(R.string.config_four_content2) + "(" + Content.FAMiLY_SSID + ")";
                showToast(fmSSID);
                markScanFailed();
                break;

            case CONFIG_RESUME:
                ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).resumeConfigureDevice();
                break;


        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: listeners must exist before init builds rows, because init attaches them
        // by index, and init ends by starting the scan.
        super.onCreate(savedInstanceState);
        PermissionUtils.requestNetWorkPermission(this);
        setContentView(R.layout.activity_add_device_connect_one_type_new);

        initActionBar();

        // Falls back to the shared DataBase bean; if that is null too, init returns after wiring
        // the views, so no rows are built and no scan starts.
        if (getBean() == null)
            setBean(DataBase.getInstance().getDeviceConfigBean());

        initListeners();

        init();

    }

    /**
     * One retry listener per step row, matched by index. Each resets every row to WAITING and
     * starts a new scan from step 0.
     */
    private List<View.OnClickListener> mTryAgainListeners = new ArrayList<>();

    private void initActionBar() {
        FrameLayout bar_parent = (FrameLayout) findViewById(R.id.bar_parent);
        ViewGroup.LayoutParams params = bar_parent.getLayoutParams();
        // Bar height is the top margin plus 60dp, so the white bar content sits below the top
        // inset.
        params.height = Constants.getTopMargin() + getResources().getDimensionPixelSize(R.dimen.height_60dp);
        bar_parent.setLayoutParams(params);
        barFragment = (ActionBarBackFragment) getSupportFragmentManager().findFragmentById(R.id.bar_fragment);
        barFragment.getBackButton().setTextColor(getResources().getColor(R.color.common_white));
        barFragment.setBackLeftIcon(R.drawable.air_action_bar_left_white);
        barFragment.getTvTitle().setText(R.string.air_add_device_connecting);
        barFragment.getTvTitle().setTextColor(getResources().getColor(R.color.common_white));
        barFragment.getBotLine().setVisibility(View.GONE);
        barFragment.getTvBarRight().setText(R.string.action_bar_quit);
        barFragment.getTvBarRight().setVisibility(View.GONE);
        barFragment.getTvBarRight().setTextColor(getResources().getColor(R.color.common_white));
        barFragment.getBarFullLayout().setBackgroundColor(getResources().getColor(R.color.top_bar_bg_color));

        barFragment.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    private void initListeners() {
        // Cleared first so that calling this again does not add a second set of listeners.
        mTryAgainListeners.clear();

        mTryAgainListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryAgain(0);
                startAPConnect();
            }
        });

        mTryAgainListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryAgain(0);
                startAPConnect();
            }
        });

        mTryAgainListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryAgain(0);
                startAPConnect();
            }
        });

        mTryAgainListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryAgain(0);
                startAPConnect();
            }
        });
    }

    /**
     * Resets rows from index to the end; with index 0 all four rows go back to WAITING. It reads
     * mAdapter, so it may only run after init.
     */
    private void tryAgain(int index) {
        for (int i = index; i < mAddDeviceStepsList.size(); i++) {
            mAddDeviceStepsList.get(i).setDeviceAddState(WAITING);
        }

        mAdapter.notifyDataSetChanged();
    }

    public void init() {

        deviceImage = (ImageView) findViewById(R.id.iv_device_icon);
        mCircleWaveView = (CircleWaveView) findViewById(R.id.iv_device_wave);

        mListView = (ListView) findViewById(R.id.add_device_step);
        mTvDeviceConnecting = (TextView) findViewById(R.id.tv_device_connecting);
        mTvConnectingPro = (TextView) findViewById(R.id.tv_device_connecting_progress);
        TextView tv_try_again =  (TextView) findViewById(R.id.add_device_connect_btn);

        // This bottom button closes the screen; retries come from the listeners on each row.
        tv_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (getBean() == null)
            return;
        String deviceType = getBean().getDeviceType();
        int subtype = getBean().getDeviceSubType();


        // Type 0xAC picks an image by subtype 1, 2 or 3 and uses another image for any other
        // subtype; the other two types use one image each. An unknown type leaves the image and
        // heading unchanged.
        if ("0xAC".equals(deviceType)) {
            if (subtype == 1) {
                Glide.with(getBaseContext()).load(R.drawable.air_add_device_ac).into(deviceImage);
            } else if (subtype == 2) {
                Glide.with(getBaseContext()).load(R.drawable.air_add_device_portable_ac).into(deviceImage);
            } else if (subtype == 3) {
                Glide.with(getBaseContext()).load(R.drawable.air_add_device_window_ac).into(deviceImage);
            } else {
                Glide.with(getBaseContext()).load(R.drawable.humi_new).into(deviceImage);
            }

            mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting) + getString(R.string.air_device_ac));
            mCircleWaveView.setWaveColor(getResources().getColor(R.color.air_device_ac));

        } else if ("0xFD".equals(deviceType)) {
            Glide.with(getBaseContext()).load(R.drawable.air_add_device_hum).into(deviceImage);
            mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting) + getString(R.string.air_device_hum));
            mCircleWaveView.setWaveColor(getResources().getColor(R.color.air_device_ac));

        } else if ("0xA1".equals(deviceType)) {

            Glide.with(getBaseContext()).load(R.drawable.air_add_device_dehum1).into(deviceImage);
            mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting) + getString(R.string.air_device_dehum));
            mCircleWaveView.setWaveColor(getResources().getColor(R.color.air_device_ac));
        }

        // Rebuilds the rows from dataAP, each starting WAITING, with a retry label and, where
        // present, the listener at the same index.
        mAddDeviceStepsList.clear();
        for (int i = 0; i < dataAP.length; i++) {
            AddDeviceBean bean = new AddDeviceBean();
            bean.setDeviceAddStep(getResources().getString(dataAP[i]));
            bean.setDeviceAddState(WAITING);
            bean.setDeviceAddRetry(getString(R.string.Retry));
            if (i < mTryAgainListeners.size()) {
                bean.setRetryListener(mTryAgainListeners.get(i));
            }
            mAddDeviceStepsList.add(bean);
        }
        mAdapter = new AddDeviceStepAdapter(this, 0, mAddDeviceStepsList);
        mListView.setAdapter(mAdapter);

        // The 0 to 100 range is replaced by 0 to 99 in startAPConnect before the first start.
        mAnimator = ValueAnimator.ofInt(0, 100);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every animation frame refreshes the whole list so the connecting row shows the
                // new percentage.
                mAdapter.setProgress(animation.getAnimatedValue() + "%");
                mAdapter.notifyDataSetChanged();
            }
        });

        preConnect();

    }

    @Override
    public void onError(MSmartErrorMessage cloudErrorMessage) {

    }

    @Override
    public void onComplete(Object result) {

    }

    /**
     * The overload without arguments starts the wave animation and the Wi-Fi scan; the
     * five-argument overload starts the actual device configuration.
     */
    private void preConnect() {
        mCircleWaveView.startAnimatorSet();
        startAPConnect();
    }


    /**
     * Cancels the progress animation, stops the wave and stops configuration; stopAPConnect also
     * clears every pending UIHandler message.
     */
    private void stopConfigure() {
        if (null != mAnimator) {
            mAnimator.cancel();
        }
        mCircleWaveView.stopAnimatorSet();
        stopAPConnect();
    }

    private void stopAPConnect() {
        cancelTimer();
        ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).stopConfigureDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // stopConfigure runs cancelTimer again through stopAPConnect, so pending handler work is
        // cleared before the SDK is told to stop.
        cancelTimer();
        stopConfigure();
    }

    /**
     * Starts one attempt: row 0 connecting, row 1 waiting, step counter reset, a 20-second
     * progress run, then an asynchronous Wi-Fi scan.
     */
    private void startAPConnect() {
        PermissionUtils.requestLocationPermission(this);

        mAddDeviceStepsList.get(0).setDeviceAddState(CONNECTING);
        mAddDeviceStepsList.get(1).setDeviceAddState(WAITING);
        mCurrentStep = 0;
        // The range ends at 99, so 100% is never shown; end() on a step report jumps the display
        // to 99%.
        mAnimator.setIntValues(0, 99);
        mAnimator.setDuration(20 * 1000);
        mAnimator.start();

        Log.i("JUNE", "路由器的SSID=" + mBean.getRouterSSID());
        Log.i("JUNE", "设备的SSID=" + mBean.getDeviceSSID());

        WifiSearcher wifiSearcher = new WifiSearcher(this, new WifiSearcher.SearchWifiListener() {
            @Override
            public void onSearchWifiFailed(WifiSearcher.ErrorType errorType) {

                if (WifiSearcher.ErrorType.NO_WIFI_FOUND == errorType) {
                    ToastUtil.show(getBaseContext(), getString(R.string.no_wifi_info_is_scanned));
                } else {
                    ToastUtil.show(getBaseContext(), getString(R.string.scan_wifi_timeout));
                }

                Log.i("JUNE", "获取路由器热点列表 失败： errorType= " + errorType);
                // Only the row update is posted to UIHandler; the toast above is shown directly
                // from the callback.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        markScanFailed();
                    }
                });
            }

            @Override
            public void onSearchWifiSuccess(List<ScanResult> scanResultList) {

                // SSIDs starting with "net_" are skipped. The first SSID equal to
                // Content.FAMiLY_SSID is copied into mScanResultSuc with the saved Wi-Fi password,
                // sent as CONFIG_DEVICE, and the loop stops. Example: [net_a, Home] with
                // FAMiLY_SSID "Home" sends CONFIG_DEVICE. An empty list, or one with no match,
                // leaves flag at 0 and sends CONFIG_WIFI_SIGN.
                int flag = 0;
                for (ScanResult result : scanResultList) {
                    String ssid = result.SSID;
                    if(ssid.startsWith("net_"))
                    ;
                        else if (Content.FAMiLY_SSID.equals(ssid)) {
                        flag = 1;

                        mScanResultSuc = new MyWifiScanResult();
                        mScanResultSuc.SSID = result.SSID;
                        mScanResultSuc.BSSID = result.BSSID;
                        mScanResultSuc.capabilities = result.capabilities;
                        mScanResultSuc.level = result.level;
                        mScanResultSuc.frequency = result.frequency;
                        mScanResultSuc.PSD = DataBase.getInstance().getDeviceConfigBean().getWifiPd();


                        Message message = new Message();
                        message.obj = mScanResultSuc;
                        message.what = CONFIG_DEVICE;
                        UIHandler.sendMessage(message);
                        break;

                    }
                    else{
                        Log.i("WIFI", "获取路由器热点列表 成功： key= " + ssid);
                    }
                }
                if (flag <= 0) {
                    UIHandler.sendEmptyMessage(CONFIG_WIFI_SIGN);
                }
            }
        });
        wifiSearcher.search();

    }
    /**
     * Only row 0 can fail here, because scanning happens before any step report.
     */
    private void markScanFailed() {
        if (null != mAnimator) {
            mAnimator.cancel();
        }
        mAddDeviceStepsList.get(0).setDeviceAddState(FAILURE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 失败，显示操作
     *
     * @param msg
     */
    private void showCheckDeviceStatusDlg(String msg) {

        // Shows the message, then closes the screen; callers still run their row-marking code
        // after this returns.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 提示信息后关闭界面
     *
     * @param msg
     */
    private void showConfirmRouterPswDlg(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 记录配网结果信息
     *
     * @param title
     * @param msg
     * @param errorCode
     */
    private void setResultMsg(String title, String msg, int errorCode) {
        // Stores the failure details for this attempt and stops the progress animation; mResult is
        // always set to 0 here.
        if (null != mAnimator) {
            mAnimator.cancel();
        }
        mTitle = title;
        mMsg = msg;
        mResult = 0;
        mErrorCode = errorCode;
    }

    public DeviceConfigBean getBean() {
        return mBean;
    }

    public void setBean(DeviceConfigBean bean) {
        mBean = bean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 just closes; 0 closes with RESULT_OK; any other value closes with
        // CONFIG_RESUME (4) as the result.
        if (requestCode == REQUEST_CODE_SEARCH_DEVICE) {
            if (resultCode == 2) {
                finish();

            } else if (resultCode == 0) {
                setResult(RESULT_OK);
                finish();

            } else {
                setResult(CONFIG_RESUME);
                finish();
            }

        } else if (requestCode == REQUEST_CODE_EDIT_DEVICE) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Armed when step 4 is reported. If no step 9 or 10 cancels it within 35 seconds,
     * configuration is stopped and CONFIG_DEVICE is resent with the saved scan result, which
     * starts configuring again.
     */
    private void startTimer() {

        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopConfigure();

                if (mScanResultSuc != null) {

                    Message message = new Message();
                    message.obj = mScanResultSuc;
                    message.what = CONFIG_DEVICE;
                    UIHandler.sendMessage(message);

                }
            }
        }, 35 * 1000);
    }

    private void cancelTimer() {
        // A null token removes every pending runnable and message on UIHandler, so it also drops a
        // queued CONFIG_DEVICE or a delayed CONFIG_RESUME, not only the timer.
        UIHandler.removeCallbacksAndMessages(null);
    }


    boolean isDevScaled = false;

    /**
     * routerSsid is the scanned home network and ssid is the device's access point; a fixed board
     * value is passed on to connect.
     */
    private void preConnect(String routerSsid, String psd, String ssid, final String capabilities, String bssid) {
        isDevScaled = false;
        connect(routerSsid, psd, capabilities, 0x17e4, ssid);
    }

    private void connect(String routerSsid, String psd, final String capabilities, final int BOARD_INFO, String ssid) {
        Log.i("JUNE", "路由器的SSID=" + mBean.getRouterSSID());
        Log.i("JUNE", "设备的SSID=" + mBean.getDeviceSSID());

        // Reset so that step reports from this attempt, starting above 0, are accepted by
        // onStepChanged.
        mCurrentStep = 0;
        try {

            // Appends the start time through StringUtils.saveFile before configuration begins.
            StringUtils.saveFile("startTime------- " + new Date().toString() + "\r\n");
            ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).startConfigureDevice(routerSsid, psd, capabilities, BOARD_INFO, ssid, new MSmartStepDataCallback<Bundle>() {
                @Override
                public void onError(MSmartErrorMessage msmartErrorMessage) {
                    String msg = msmartErrorMessage.getErrorMessage();
                    int errCode = msmartErrorMessage.getErrorCode();
                    printLog("errCode: " + errCode + " Msg: " + msg);
                    // When the error extras flag manual operation, nothing is marked failed;
                    // CONFIG_RESUME is posted five seconds later to resume configuring.
                    boolean pass = msmartErrorMessage.getExtras().getBoolean("manualOperation");
                    Log.i("JUNE", "operation: " + pass);
                    Log.i("JUNE", "errCode: " + errCode + " Msg: " + msg);

                    if (pass) {
                        Message message = new Message();
                        message.obj = mScanResultSuc;
                        message.what = CONFIG_RESUME;
                        UIHandler.sendMessageDelayed(message, 5 * 1000);
                    } else {

                        // With CODE_CONNECT_AP_FAILED, the toast and jump to the manual screen are
                        // shown and the method returns without marking any row as failed.
                        if (errCode == MSmartErrorCode.CODE_CONNECT_AP_FAILED) {
                            // Returns right after navigating to the manual screen, so no row is
                            // marked failed for this code.
                            showErrorJumpToManual(msg);
                            return;
                        } else if (errCode == MSmartErrorCode.CODE_CONNECT_AP_TIMEOUT) {
                            showCheckDeviceStatusDlg(getString(R.string.other_error));

                        } else if ((Build.VERSION.SDK_INT >= 23 && errCode == MSmartErrorCode.CODE_FIND_DEVICE_IN_ROUTER_TIMEOUT) || (Build.VERSION.SDK_INT < 23 && errCode == MSmartErrorCode.CODE_CONNECT_AP_FAILED)) {
                            showConfirmRouterPswDlg(getString(R.string.other_error));

                        } else {
                            // Unlisted error codes store the details and go to the manual screen,
                            // then still fall through to mark a row.
                            setResultMsg(getString(R.string.other_error), msg, errCode);
                            showErrorJumpToManual(msg);
                        }

                        // Maps the last reported step to a row: 0 to 3 fails row 0, 4 to 8 row 1,
                        // 9 row 2, and 10 or higher row 3. Example: an error after step 6 marks
                        // row 1 failed.
                        if (mCurrentStep >= 0 && mCurrentStep < 4) {
                            //连接失败
                            mAddDeviceStepsList.get(0).setDeviceAddState(FAILURE);
                            mAdapter.notifyDataSetChanged();

                        } else if (mCurrentStep >= 4 && mCurrentStep < 9) {
                            mAddDeviceStepsList.get(1).setDeviceAddState(FAILURE);
                            mAdapter.notifyDataSetChanged();

                        } else if (mCurrentStep >= 9 && mCurrentStep < 10) {
                            mAddDeviceStepsList.get(2).setDeviceAddState(FAILURE);
                            mAdapter.notifyDataSetChanged();

                        } else {

                            mAddDeviceStepsList.get(3).setDeviceAddState(FAILURE);
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                }

                @Override
                public void onComplete(Bundle bundle) {
                    printLog("onComplete");
                    dismissLoadDialog();

                    String deviceId = bundle.getString("deviceID");
                    String SN = bundle.getString("deviceSN");
                    String name = Utils.obtainDeviceName(bundle, ConfigNet5.this);

                    final ApplianceInfo info = new ApplianceInfo();
                    info.setApplianceId(deviceId);
                    info.setName(name);
                    info.setOnlineStatus(bundle.getBoolean("isOnline"));
                    info.setApplianceType(bundle.getString("deviceType"));
                    info.setApplianceSN(SN);


                    MSmartSDKHelper.getUserDeviceManager().modifyDeviceInfo(deviceId, name, "", new MSmartCallback() {
                        @Override
                        public void onError(MSmartErrorMessage msmartErrorMessage) {
                            // A failed rename is only logged, so the user stays on this screen
                            // with no navigation.
                            dismissLoadDialog();
                            printLog("modifyDeviceInfoBySn()" + "onError : " + msmartErrorMessage);
                        }

                        @Override
                        public void onComplete() {

                            // Compared without regard to case, so "0xac" also opens the device
                            // naming list; a null type goes home.
                            if (info.getApplianceType() != null && "0xAC".toUpperCase().equals(info.getApplianceType().toUpperCase())) {
                                Intent intent = new Intent(ConfigNet5.this, DeviceNameListActivity.class);
                                intent.putExtra("ApplianceInfo_key", info);
                                intent.putExtra("config_key", true);
                                startActivity(intent);
                                finish();

                            } else {

                                Intent intent = new Intent(ConfigNet5.this, HomeActivity.class);
                                // Passes the page index as the string "0", which the home screen
                                // reads as its start page.
                                intent.putExtra("index_page", "0");
                                startActivity(intent);

                                finish();
                            }
                        }
                    });
                }

                @Override

                public void onStepChanged(int i, int i1, Bundle bundle) {
                    int totalStep = (int) bundle.get("totalStep");
                    int currentStep = (int) bundle.get("currentStep");
                    String des = (String) bundle.get("manualOperation");
                    Log.i("JUNE", "total=" + totalStep);
                    Log.i("JUNE", "curr=" + currentStep);
                    Log.i("JUNE", "des=" + des);
                    Log.i("JUNE", "mCurrentStep=" + mCurrentStep);
                    // Reports at or below the last step are ignored. Example: after 4, a second 4
                    // is dropped, while 5 to 8 only raise mCurrentStep.
                    if (currentStep <= mCurrentStep) {
                        return;
                    }
                    mCurrentStep = currentStep;

                    // Only steps 4, 9 and 10 change the rows; each ends the running progress,
                    // marks the current row DONE, starts the next row and restarts progress.
                    switch (currentStep) {
                        case 4:
                            mAnimator.end();
                            mAddDeviceStepsList.get(0).setDeviceAddState(DONE);
                            mAdapter.notifyDataSetChanged();

                            mAddDeviceStepsList.get(1).setDeviceAddState(CONNECTING);

                            // Progress lengths are 20 s for row 0, 30 s for row 1, 20 s for row 2
                            // and 60 s for row 3.
                            mAnimator.setDuration(30 * 1000);
                            mAnimator.start();

                            startTimer();
                            break;

                        case 9:
                            mAnimator.end();
                            mAddDeviceStepsList.get(1).setDeviceAddState(DONE);
                            mAdapter.notifyDataSetChanged();

                            mAddDeviceStepsList.get(2).setDeviceAddState(CONNECTING);
                            mAnimator.setDuration(20 * 1000);
                            mAnimator.start();
                            // Stops the step-4 timer; like every cancelTimer call, it also removes
                            // any other pending handler messages.
                            cancelTimer();
                            break;

                        case 10:
                            mAnimator.end();
                            mAddDeviceStepsList.get(2).setDeviceAddState(DONE);
                            mAdapter.notifyDataSetChanged();

                            mAddDeviceStepsList.get(3).setDeviceAddState(CONNECTING);
                            mAnimator.setDuration(60 * 1000);
                            mAnimator.start();
                            cancelTimer();
                            break;

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from starting configuration closes the screen with no message to the
            // user.
            finish();
        }
    }

    /**
     * Shows the message, opens ConfigNet3_2 for manual setup and closes this screen.
     */
    private void showErrorJumpToManual(String msg) {
        showToast(msg);
        navigate(ConfigNet3_2.class);
        finish();
    }

}
