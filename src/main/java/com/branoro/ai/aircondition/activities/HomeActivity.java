/*
 * Runs the home screen, which lists the user's devices and control groups and routes a tap to the
 * right control page. The device list is loaded from the SDK device manager on resume, on
 * pull-to-refresh, on two SDK events and every 10 seconds while the screen is visible. When group
 * control is on, the group list is fetched next and showDeviceList rebuilds the rows. On creation
 * it checks for an app update and, when enabled, whether the privacy terms were accepted. If an AC
 * has no stored capability record, a dialog asks for its function type before the control page
 * opens.
 */
package com.branoro.ai.aircondition.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.config.OemConfig;
import com.example.mideaoem.api.XPGApplianceApi;
import com.example.mideaoem.api.response.dehumidification.DeHumiB5ResponseHandler;
import com.example.mideaoem.api.response.humidification.HumiB5ResponseHandler;
import com.example.mideaoem.api.security.SecurityBuilder;
import com.branoro.api.shareperference.MideaSharePerference;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.example.mideaoem.interfaces.CommandC0Response;
import com.example.mideaoem.model.ApplianceInfo;
import com.example.mideaoem.model.CmdB5;
import com.example.mideaoem.model.DeHumiFunctions;
import com.branoro.api.command.HumiFunctions;
import com.example.mideaoem.utils.DeviceConnectUtil;
import com.example.mideatest.network.Content;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.branoro.R;
import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.activities.gdpr.GdprActivity;
import com.branoro.ai.aircondition.activities.group.EditGroupActivity;
import com.branoro.air.ui.activity.net.ChooseMethodActivity;
import com.branoro.ai.aircondition.activities.net.ConfigNet1;
import com.branoro.ai.aircondition.activities.net.ConfigNet3_1;
import com.branoro.ai.aircondition.adapter.HomeDeviceAdapter;
import com.branoro.ai.aircondition.beans.UpdateInfo;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.ai.aircondition.common.ResponseArrayData;
import com.branoro.ai.aircondition.common.ResponseData;
import com.branoro.ai.aircondition.service.PollingService;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.DateUtils;
import com.branoro.ai.aircondition.tools.JumpUtils;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.PermissionUtils;
import com.branoro.ai.aircondition.tools.PollingUtils;
import com.branoro.ai.aircondition.tools.SDCardUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.ai.aircondition.tools.TimerUtil;
import com.branoro.ai.aircondition.tools.UpdateDialog;
import com.branoro.api.BusinessApi;
import com.branoro.api.model.GroupInfo;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class HomeActivity extends JBaseActivity {
    /**
     * Pull-to-refresh list; its listener reloads the devices with the loading indicator shown.
     */
    private XListView mDeviceListView;
    private HomeDeviceAdapter mDeviceAdapter;
    /**
     * The adapter keeps this same list instance, so every rebuild clears and refills it in place
     * rather than assigning a new list.
     */
    private List<HomeDeviceAdapter.DeviceItemData> mDeviceItemList = new ArrayList<>();

    private TextView mUserName;
    private ImageView mImageViewHost;

    private ImageView mFunctionCool;
    private ImageView mFunctionIvHeat;
    private ImageView mFunctionIvCoolHeat;
    private ImageView mFunctionIvCoolFan;
    /**
     * Function-type picker shown by queryB5ForAc when no capability record comes back; its row and
     * confirm clicks go to onClick.
     */
    private Dialog mFunctionDialog;

    /**
     * Created when the activity object is built, so it posts to the main thread; startRefresh and
     * stopRefresh use it for the 10-second reload chain.
     */
    private Handler mTimerHandler = new Handler();

    /**
     * Selection flags for the function dialog; each row click in onClick sets its own flag and
     * clears the other three, so at most one is true.
     */
    boolean is_function_iv_cool = false;
    boolean is_function_iv_heat = false;
    boolean is_function_iv_cool_heat = false;
    boolean is_function_iv_cool_fan = false;

    /**
     * Filled by the update-check callback and read when message 101 reaches handleMsg.
     */
    private UpdateInfo mUpdateInfo;

    /**
     * Replaced on every registerSDKUpdate call; unregisterSDKUpdate removes the listener currently
     * held here.
     */
    MSmartEventListener mEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs.
        setContentView(R.layout.activity_main);

        super.onCreate(savedInstanceState);

        // Starts the polling session, asks for all permissions and then checks for an update; the
        // update result arrives asynchronously as message 101.
        PollingUtils.startUpdateSession(this);

        PermissionUtils.requestAllPermission(this);

        checkUpdate();
    }

    private void checkUpdate() {
        // Asks the server for the newest release of this package, and sends message 101 to
        // UIHandler if the user should be prompted.
        XPGApplianceApi api = XPGApplianceApi.getInstance(SecurityBuilder.getInstance());
        api.updateVersionInfo(this, OemConfig.APPID,
                getPackageName(),getVersionCode(), new com.branoro.api.handler.ResponseHandler() {
                    @Override
                    public void DataReceive(String s) {
                        printLog(s);
                        ResultModel result = JSON.parseObject(s,ResultModel.class);
                        // Only an errCode of "0" is acted on; any other reply is ignored and no
                        // dialog is shown.
                        if("0".equals(result.getErrCode())){
                            UpdateInfo updateInfo = JSON.parseObject(result.getResult(),UpdateInfo.class);
                            setUpdateInfo(updateInfo);

                            // forceUpdate 1 prompts only when the newest version is above the
                            // version the user last deferred; 2 prompts every time; any other
                            // value never prompts.
                            int forceUpdate = Integer.valueOf(updateInfo.getForceUpdate());
                            //版本检查
                            Message obtain = UIHandler.obtainMessage();
                            // One message is prepared and is sent at most once, by whichever
                            // branch decides to prompt.
                            obtain.what = 101;
                            double newestVersion = Double.valueOf(updateInfo.getVersionCode());

                            switch (forceUpdate){
                                case 1:
                                    //是否弹出提示框
                                    String loginUpdateKey = SharedPreferencesTool.getStringBySharedPreferences(MyApplication.getInstance()
                                                    .getApplicationContext(),
                                            "login_update_key","0");
                                    if(StringUtils.isNullorEmpty(loginUpdateKey)){
                                        //确认当前版本号
                                        if(newestVersion>getVersionCode()){
                                            UIHandler.sendMessage(obtain);
                                        }
                                    }
                                    else{
                                        try{
                                            // Example: stored "3" and newest 4 gives 3 < 4, so the
                                            // prompt shows; stored "4" and newest 4 shows nothing
                                            // until a newer version appears. A stored value that
                                            // does not parse is only logged.
                                            double sharePreVersion = Double.valueOf(loginUpdateKey);
                                            if(sharePreVersion<newestVersion)
                                                UIHandler.sendMessage(obtain);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }
                                    break;
                                case 2:
                                    //是否弹出提示框
                                    UIHandler.sendMessage(obtain);
                                    break;
                            }
                        }
                    }
                });
    }

    public void loadData() {

        // The privacy-status query runs only when the isGdprEnable resource is true; its reply
        // arrives in onSucceed.
        if(getResources().getBoolean(com.inventor.R.bool.isGdprEnable)){
            queryPrivacyStatus();
        }

        super.loadData();

        //初始化服务
        PollingUtils.startPolling(this, 5, PollingService.class, PollingService.ACTION);
        Intent service = new Intent(this, PollingService.class);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForegroundService(service);
        }else{
            startService(service);
        }

        // Clears the session-timeout toast counter and the auto-logout flag for the newly entered
        // session.
        SharedPreferencesTool.saveIntBySharedPreferences(this, "session_timeout_toast", 0);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("auto_logout_flag", false)
                .apply();


        //设备列表初始化
        mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_ADD_DEVICE,
                getString(com.inventor.R.string.addDevice)));

        if (OemConfig.isShareDeviceEnable) {
            mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_EMPTY, ""));
            mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_SHARE_DEVICE,
                    getString(com.inventor.R.string.addSharedDevice)));
        }
    }

    public void initBar() {
        super.initBar();
        initTopLeft(false);
        initTitle(com.inventor.R.string.home);
        // The right-hand settings icon; its click arrives in onClick as right_part and opens
        // SettingActivity.
        initTopRight(true, 0, com.inventor.R.drawable.icon_set);
    }

    public void initView() {
        super.initView();

        // The function dialog cannot be dismissed by touching outside it, but the back key still
        // closes it.
        View view = LayoutInflater.from(this).inflate(com.inventor.R.layout.myfunctiondialog, null);
        mFunctionDialog = new Dialog(this, com.inventor.R.style.my_loading_dialog);// 创建自定义样式dialog
        mFunctionDialog.setCanceledOnTouchOutside(false);
        mFunctionDialog.setCancelable(true);
        mFunctionDialog.setContentView(view);

        mFunctionCool = (ImageView) view.findViewById(com.inventor.R.id.funtion_iv_cool);
        mFunctionIvCoolHeat = (ImageView) view.findViewById(com.inventor.R.id.funtion_iv_cool_heat);
        mFunctionIvHeat = (ImageView) view.findViewById(com.inventor.R.id.funtion_iv_heat);
        mFunctionIvCoolFan = (ImageView) view.findViewById(com.inventor.R.id.funtion_iv_cool_fan);

        RelativeLayout fuction_only_cool = (RelativeLayout) view.findViewById(com.inventor.R.id.fuction_only_cool);
        RelativeLayout fuction_only_heat = (RelativeLayout) view.findViewById(com.inventor.R.id.fuction_only_heat);
        RelativeLayout fuction_cool_heat = (RelativeLayout) view.findViewById(com.inventor.R.id.fuction_cool_heat);
        RelativeLayout fuction_cool_fan = (RelativeLayout) view.findViewById(com.inventor.R.id.fuction_cool_fan);
        Button confirm = (Button) view.findViewById(com.inventor.R.id.fuction_bt_ok);// 确定按钮

        // All four function rows and the confirm button route through this activity's onClick.
        fuction_cool_fan.setOnClickListener(this);
        fuction_only_cool.setOnClickListener(this);
        fuction_only_heat.setOnClickListener(this);
        fuction_cool_heat.setOnClickListener(this);
        confirm.setOnClickListener(this);

        mDeviceListView = (XListView)findViewById(com.inventor.R.id.device_list_view);
        mDeviceListView.setPullRefreshEnable(true);
        // Only pull-down refresh is used; load-more is off, so onLoadMore stays empty.
        mDeviceListView.setPullLoadEnable(false);
        mDeviceAdapter = new HomeDeviceAdapter(this, mDeviceItemList);
        mDeviceListView.setAdapter(mDeviceAdapter);
        mDeviceListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                requestDeviceList();
            }

            @Override
            public void onLoadMore() {

            }
        });

        AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
                // Dispatches on the row type. Device rows open a control flow, group rows open the
                // group editor in control mode, and the section rows start adding a device or a
                // shared device.
                HomeDeviceAdapter.DeviceItemData itemData = (HomeDeviceAdapter.DeviceItemData)parent.getItemAtPosition(position);
                if(itemData.getType() == HomeDeviceAdapter.TYPE_ITEM_DEVICE_DATA){
                    // Content.currDevice is global state that the queryB5 methods and the confirm
                    // button in onClick read later, so it is set before the type checks.
                    Content.currDevice = itemData.getApplianceInfo();
                    // Rows whose appliance or appliance type is missing are ignored.
                    if ((Content.currDevice == null)|| !StringUtils.isNotEmpty(Content.currDevice.getApplianceType())) {
                        return;
                    }

                    if(Content.currDevice.isOnlineStatus()){
                        // Types are compared case-insensitively. 0xA1 takes the dehumidifier path,
                        // 0xFD the humidifier path, and 0xAC or any other type takes the AC path.
                        if (Content.currDevice.getApplianceType().toUpperCase().equals("0xA1".toUpperCase())) {
                            queryB5ForDehumi();
                        } else if(Content.currDevice.getApplianceType().toUpperCase().equals("0xFD".toUpperCase())) {
                            queryB5ForHumi();
                        } else if(Content.currDevice.getApplianceType().toUpperCase().equals("0xAC".toUpperCase())) {
                            queryB5ForAc();
                        } else {
                            queryB5ForAc();
                        }
                    } else {
                        showToast(com.inventor.R.string.Deviceisoffline);
                    }

                } else if (itemData.getType() == HomeDeviceAdapter.TYPE_ITEM_GROUP_DATA) {
                    Intent intent = new Intent(HomeActivity.this, EditGroupActivity.class);
                    intent.putExtra("GroupInfo", itemData.getGroupInfo());
                    intent.putExtra("is_control", true);
                    HomeActivity.this.startActivity(intent);
                } else if (itemData.getType() == HomeDeviceAdapter.TYPE_SECTION_SHARE_DEVICE) {
                    Intent intent = new Intent(HomeActivity.this, ConfigNet3_1.class);
                    // SCALE_TYPE 1 is passed to ConfigNet3_1 for the shared-device entry.
                    intent.putExtra("SCALE_TYPE", 1);
                    HomeActivity.this.navigate(intent);
                } else if (itemData.getType() == HomeDeviceAdapter.TYPE_SECTION_ADD_DEVICE) {
                    jumpToAddDevice();
                } else if(itemData.getType() == HomeDeviceAdapter.TYPE_SECTION_EMPTY) {
                    //do nothing
                }

            }
        };
        AdapterView.OnItemLongClickListener mLongClick = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press offers deletion for device rows and group rows only; returning true
                // consumes the press for every row, so no item click follows it.
                HomeDeviceAdapter.DeviceItemData itemData = (HomeDeviceAdapter.DeviceItemData)parent.getItemAtPosition(position);
                if (itemData.getType() == HomeDeviceAdapter.TYPE_ITEM_DEVICE_DATA) {
                    ApplianceInfo applianceInfo = itemData.getApplianceInfo();
                    showDeleteDialog(applianceInfo.getApplianceId());
                } else if (itemData.getType() == HomeDeviceAdapter.TYPE_ITEM_GROUP_DATA) {
                    showDeleteGroupDialog(itemData);
                }
                return true;
            }
        };
        mDeviceListView.setOnItemClickListener(mOnClickListener);
        mDeviceListView.setOnItemLongClickListener(mLongClick);

        mImageViewHost = (ImageView) findViewById(com.inventor.R.id.user_head_icon);
        mImageViewHost.setOnClickListener(this);
        mUserName = (TextView) findViewById(R.id.username);

        // The username tag is shown only for package names containing "com.branoro.iris".
        if (getPackageName().contains("com.branoro.iris")) {
            findViewById(com.inventor.R.id.username_tag).setVisibility(View.VISIBLE);
        }
    }

    public void refresh() {
        super.refresh();
        if (mDeviceAdapter != null) {
            mDeviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the nickname, or the e-mail when the nickname is empty. Without a logged-in user
     * object it falls back to the stored userLogin value, default "0".
     */
    private void refreshUserInfo() {
        String username = "";
        if (Content.userInfo != null) {
            username = Content.userInfo.getNickName();
            if (StringUtils.isNullorEmpty(username)) {
                username = Content.userInfo.getEmail();
            }
        } else {
            username = SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "0");
        }

        if (!StringUtils.isNullorEmpty(username)) {
            if (username.contains("@")) {
                //截取@之前的
                username = username.substring(0, username.indexOf("@"));
            }
        }

        if (mUserName != null){
            mUserName.setText(username);
        }

        // The avatar is loaded only from a non-empty profile picture URL; otherwise the head icon
        // keeps whatever image it already has.
        if (Content.userInfo != null) {
            String head = Content.userInfo.getProfilePicUrl();
            if (StringUtils.isNotEmpty(head)) {
                Glide.with(this).load(head).apply(MyApplication.getInstance().mGlideOptions).into(mImageViewHost);
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // Registers for SDK events, reloads with the indicator, starts the 10-second silent
        // reload, then refreshes the list and the header; onPause undoes the timer and the
        // listener.
        registerSDKUpdate();

        requestDeviceList();

        startRefresh();

        refresh();

        refreshUserInfo();
    }

    public void onPause() {
        super.onPause();

        // Stopping the timer here keeps reloads from running while the screen is not visible;
        // onResume starts a new chain.
        stopRefresh();

        unregisterSDKUpdate();
    }

    /**
     * Each run first re-posts itself and then reloads silently, giving a reload every 10000 ms
     * until stopRefresh removes all pending callbacks.
     */
    private void startRefresh() {
        if (mTimerHandler != null) {
            mTimerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                    requestDeviceList(false);
                }
            }, 10000L);
        }
    }

    private void stopRefresh() {
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacksAndMessages(null);
        }
    }

    private void requestDeviceList() {
        requestDeviceList(true);
    }

    private void requestDeviceList(boolean isShowLoading) {
        // Without a current user nothing is requested and no loading indicator appears.
        if (Content.currUser == null)
            return;

        if (isShowLoading) {
            showLoad();
        }

        // The SDK device manager is looked up by the name "deviceManager" and cast to its
        // user-device type.
        final MSmartUserDeviceManager deviceManager = (MSmartUserDeviceManager) MSmartSDK
                .getInstance()
                .getSDKManager("deviceManager");

        deviceManager.getAllDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> bundles) {
                List<ApplianceInfo> applianceInfos = new ArrayList<ApplianceInfo>();
                for (Bundle bundle : bundles) {
                    // Null bundles and bundles whose bindUserId is "0" are skipped, so they never
                    // become rows.
                    if (bundle == null || "0".equals(bundle.get("bindUserId"))) {
                        continue;
                    }

                    // Copies the SDK bundle keys into an ApplianceInfo: name, id, serial number,
                    // type, online, activated and owner flags.
                    ApplianceInfo applianceInfo = new ApplianceInfo();
                    applianceInfo.setName(bundle.getString("deviceName"));
                    applianceInfo.setApplianceId(bundle.getString("deviceID"));
                    applianceInfo.setApplianceSN(bundle.getString("deviceSN"));
                    applianceInfo.setApplianceType(bundle.getString("deviceType"));
                    applianceInfo.setOnlineStatus(bundle.getBoolean("isOnline"));
                    applianceInfo.setActiveStatus(bundle.getBoolean("isActivated"));
                    applianceInfo.setDeviceOwner(bundle.getBoolean("isDeviceOwner"));
                    applianceInfos.add(applianceInfo);

                    //打印设备离线日志
                    String offline_log = "id="+applianceInfo.getApplianceId()+" -time="+ DateUtils.getCurrentTime() +" -"+applianceInfo.isOnlineStatus()+" -Name="+applianceInfo.getName();
                    String offline_log_name = applianceInfo.getApplianceId()+"_"+ TimerUtil.getCurrentDate()+"offline_log.txt";
                    if(("14293651197807".contains(applianceInfo.getApplianceId()) ||
                            "15393162827045".contains(applianceInfo.getApplianceId()) ||
                            "10995116307754".contains(applianceInfo.getApplianceId())) &&
                            getResources().getBoolean(com.inventor.R.bool.isOfflineLogEnable)){
                        SDCardUtils.getInstance().writeLog(offline_log_name,offline_log);
                    }
                }

                // The list is stored on the application so getGroupInfo can rebuild the rows from
                // it once the groups arrive.
                MyApplication.getInstance().setApplianceInfoList(applianceInfos);

                // With group control the rows are rebuilt only after the group reply; if that
                // reply fails, getGroupInfo just stops the refresh indicator and the old rows
                // remain.
                if (OemConfig.isGroupControlEnable) {
                    getGroupInfo(false);
                } else {
                    showDeviceList(applianceInfos);
                }
            }
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // On failure the error is shown, which may end the session, and the rows are
                // rebuilt with no devices, leaving only the fixed section rows.
                HomeActivity.this.showSLKErrorMsg(errorMessage.getSubErrorCode());
                showDeviceList(new ArrayList<ApplianceInfo>());
            }
        });
    }

    private void showDeviceList(List<ApplianceInfo> applianceInfos) {
        // Returns without touching the list when the adapter is not yet built.
        if (mDeviceAdapter == null || mDeviceItemList == null) {
            return;
        }

        List<ApplianceInfo> deviceOwner = new ArrayList<>();
        List<ApplianceInfo> deviceShare = new ArrayList<>();

        // With group control on, devices that belong to any group are left out of the device rows,
        // since they appear through their group.
        List<String> allGroupDeviceId = MyApplication.getInstance().getAllGroupDeviceIds();
        for (ApplianceInfo applianceInfo : applianceInfos) {
            if (OemConfig.isGroupControlEnable && allGroupDeviceId.contains(applianceInfo.getApplianceId())) {
                continue;
            }

            if (applianceInfo.isDeviceOwner()) {
                deviceOwner.add(applianceInfo);
            } else {
                deviceShare.add(applianceInfo);
            }
        }

        // Rebuild order is the add-device row, owned devices, then spacer and share row when
        // sharing is on, shared devices, then group sections. Example: A owned, B shared and C
        // owned but grouped gives add, A, spacer, share row, B, then the groups.
        mDeviceItemList.clear();

        mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_ADD_DEVICE,
                getString(com.inventor.R.string.addDevice)));

        for (ApplianceInfo applianceInfo : deviceOwner) {
            mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_ITEM_DEVICE_DATA, applianceInfo));
        }

        if (OemConfig.isShareDeviceEnable) {
            mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_EMPTY, ""));
            mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_SHARE_DEVICE,
                    getString(com.inventor.R.string.addSharedDevice)));
        }

        if (!deviceShare.isEmpty()) {
            for (ApplianceInfo applianceInfo : deviceShare) {
                mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_ITEM_DEVICE_DATA, applianceInfo));
            }
        }

        //后面追加分组
        if (OemConfig.isGroupControlEnable) {
            setGroupInfoData(MyApplication.getInstance().getSingleGroupInfos(), MyApplication.getInstance().getMultiGroupInfos());
        }

        // Redraws the list, ends the pull-refresh state and hides the loading indicator for every
        // caller of this method.
        mDeviceAdapter.notifyDataSetChanged();
        onLoad();
        hideLoad();
    }

    //获取群组
    public void getGroupInfo(boolean isShowLoading) {
        if (isShowLoading) {
            showLoad();
        }

        // Fetches the groups for the SDK's current user id; success splits them and rebuilds the
        // rows.
        String userId = MSmartSDKHelper.getUserManager().getUserID();
        BusinessApi.getInstance().getGroupInfo(userId, new com.branoro.api.handler.ResponseHandler() {
            @Override
            public void DataReceive(String jsonResult) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResponseArrayData<GroupInfo>>() {
                }.getType();
                // A reply that fails to parse leaves response null and falls into the else branch.
                ResponseArrayData<GroupInfo> response = null;
                try {
                    response = gson.fromJson(jsonResult, type);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                if (response != null && response.errCode == 0) {
                    List<GroupInfo> infoList0 = new ArrayList<GroupInfo>();
                    List<GroupInfo> infoList1 = new ArrayList<GroupInfo>();
                    if (response.result != null) {
                        for (GroupInfo groupInfo : response.result) {
                            // groupType 1 goes to the single-zone list and every other value to
                            // the multi-zone list; a null result clears both lists.
                            if (groupInfo.getGroupType() == 1) {
                                infoList0.add(groupInfo);
                            } else {
                                infoList1.add(groupInfo);
                            }
                        }
                    }
                    MyApplication.getInstance().setSingleGroupInfos(infoList0);
                    MyApplication.getInstance().setMultiGroupInfos(infoList1);
                    // Uses the appliance list stored by the last device reply, so the device and
                    // group rows are rebuilt together.
                    showDeviceList(MyApplication.getInstance().getApplianceInfoList());
                } else {
                    // On failure only the refresh and loading indicators stop; the rows and stored
                    // groups keep their previous content.
                    onLoad();
                    hideLoad();
                }
            }
        });
    }

    private void setGroupInfoData(List<GroupInfo> list1, List<GroupInfo> list2) {
        // Each section header is added only when that list has entries, followed by one row per
        // group in list order.
        if (list1.size() > 0) {
            mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_GROUP,
                    getString(com.inventor.R.string.single_zone_group)));
            for (GroupInfo info : list1) {
                mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_ITEM_GROUP_DATA, info));
            }
        }

        if (list2.size() > 0) {
            mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_SECTION_GROUP,
                    getString(com.inventor.R.string.multi_zone_group)));
            for (GroupInfo info : list2) {
                mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_ITEM_GROUP_DATA, info));
            }
        }
    }

    /**
     * 弹出是否删除设备的对话框
     * @param applianceId
     */
    public void showDeleteDialog(final String applianceId){
        CustomDialog.Builder builder = new CustomDialog.Builder(HomeActivity.this);
        builder.setTitle(com.inventor.R.string.delete_device);
        builder.setMessage(com.inventor.R.string.ask_you);
        builder.setNegativeButton(com.inventor.R.string.Cancel, null);
        // The positive button asks the SDK to delete the device and closes the dialog at once
        // without waiting for the reply; the negative button has no listener.
        builder.setPositiveButton(com.inventor.R.string.yes_but, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final MSmartUserDeviceManager deviceManager = (MSmartUserDeviceManager) MSmartSDK
                        .getInstance()
                        .getSDKManager("deviceManager");

                deviceManager.deleteDevice(applianceId, new MSmartCallback() {
                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        HomeActivity.this.showToast(StringUtils.errorCodeToString(errorMessage.getErrorCode()));
                    }

                    @Override
                    public void onComplete() {
                        // After a successful delete the list reloads without the loading
                        // indicator; a failure shows the mapped error text and keeps the row.
                        requestDeviceList(false);
                    }
                });

                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void showDeleteGroupDialog(final HomeDeviceAdapter.DeviceItemData itemData) {
        CustomDialog.Builder builder = new CustomDialog.Builder(HomeActivity.this);
        builder.setTitle(com.inventor.R.string.delete_group);
        builder.setMessage(com.inventor.R.string.ask_you);
        builder.setNegativeButton(com.inventor.R.string.Cancel, null);
        builder.setPositiveButton(com.inventor.R.string.yes_but, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before the delete request starts.
                dialog.dismiss();

                deleteGroup(itemData);
            }
        });
        builder.create().show();
    }

    public void deleteGroup(HomeDeviceAdapter.DeviceItemData itemData) {
        // The loading indicator is shown here and hidden as soon as the reply arrives;
        // getGroupInfo(true) shows it again while the rows are rebuilt.
        showLoad();

        BusinessApi.getInstance().deleteGroup(itemData.getGroupInfo().getGroupId(), new com.branoro.api.handler.ResponseHandler() {
            @Override
            public void DataReceive(String jsonResult) {
                hideLoad();

                Gson gson = new Gson();
                Type type = new TypeToken<ResponseData<String>>() {
                }.getType();
                ResponseData<String> response = gson.fromJson(jsonResult, type);
                // Only errCode 0 triggers the reload; any other reply leaves the list as it was,
                // with no message.
                if (response != null && response.errCode == 0) {
                    getGroupInfo(true);
                }
            }
        });
    }

    private void jumpToAddDevice() {
        // The current SSID is stored as the router SSID unless isMideaAP reports it, so being
        // joined to that network does not overwrite the router name saved earlier.
        String ssid = DeviceConnectUtil.getCurrentSSID(this);
        if(!DeviceConnectUtil.isMideaAP(ssid)) {
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(this));
        }
        // The configuration flow reads the router SSID and the 5 GHz flag from Content.
        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(this);

        // For package names containing "com.branoro.iris", the method chooser is skipped and
        // configuration starts directly with fixed AC values.
        if (getPackageName().contains("com.branoro.iris")) {
            Intent intent = new Intent(this, ConfigNet1.class);
            Content.mNetBean.setDeviceSubType(1);
            Content.mNetBean.setDeviceType("0xAC");
            Content.mNetBean.setDeviceSSID("net_ac_XXXX");
            navigate(intent);
            return;
        }

        Intent intent = new Intent(this, ChooseMethodActivity.class);
        navigate(intent);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Clicks come from the title bar, the head icon and the four function rows and confirm
            // button of the function dialog.
            case com.inventor.R.id.layout_add_device:{
                jumpToAddDevice();
                break;
            }
            case com.inventor.R.id.right_part:{
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
            }
            break;

            case com.inventor.R.id.user_head_icon:{
                Intent intent = new Intent(HomeActivity.this, AboutMeActivity.class);
                startActivity(intent);
            }
            break;
            case com.inventor.R.id.fuction_only_cool:
                // Each row writes its hotcold code into the current command when one exists: cool
                // only 0, cool and heat 1, heat only 2, cool and fan 3. The same codes are used by
                // the confirm button.
                if(Content.acCmdB5!=null){
                    Content.acCmdB5.hotcold=0;
                }
                is_function_iv_cool = true;
                is_function_iv_heat = false;
                is_function_iv_cool_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case com.inventor.R.id.fuction_only_heat:
                if(Content.acCmdB5!=null){
                    Content.acCmdB5.hotcold=2;
                }
                is_function_iv_heat = true;
                is_function_iv_cool = false;
                is_function_iv_cool_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case com.inventor.R.id.fuction_cool_heat:
                if(Content.acCmdB5!=null){
                    Content.acCmdB5.hotcold=1;
                }
                is_function_iv_cool_heat = true;
                is_function_iv_cool = false;
                is_function_iv_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case com.inventor.R.id.fuction_cool_fan:
                if(Content.acCmdB5!=null){
                    Content.acCmdB5.hotcold=3;
                }
                is_function_iv_cool_heat = false;
                is_function_iv_cool = false;
                is_function_iv_heat = false;
                is_function_iv_cool_fan  = true;
                updateFunctionDialog();
                break;

            case com.inventor.R.id.fuction_bt_ok:
                // Confirm with nothing chosen only shows a toast and keeps the dialog open.
                if (is_function_iv_cool == false && is_function_iv_heat == false
                        && is_function_iv_cool_heat == false && is_function_iv_cool_fan == false) {
                    Toast.makeText(HomeActivity.this, "Please choose the device type!", Toast.LENGTH_LONG).show();
                } else {
                    // Maps the chosen flag to the same codes as hotcold, for example heat only
                    // becomes 2.
                    int functions = 0;
                    if (is_function_iv_cool) {
                        functions = 0;
                    } else if(is_function_iv_heat) {
                        functions = 2;
                    } else if(is_function_iv_cool_heat) {
                        functions = 1;
                    } else if(is_function_iv_cool_fan) {
                        functions = 3;
                    }

                    // Builds the command from the chosen function and saves it under the appliance
                    // id plus "ac", the same key queryB5ForAc passes, then opens the AC control
                    // page and closes this screen.
                    Content.acCmdB5 = api.setFunctions(Content.currDevice, functions, MideaSharePerference.getInstance(this));
                    MideaSharePerference.getInstance(getApplicationContext()).updateObject(Content.currDevice.getApplianceId()+"ac",Content.acCmdB5);
                    mFunctionDialog.dismiss();
                    JumpUtils.goToAcControlPage(HomeActivity.this);
                    finish();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows only the check image of the selected row. With no flag set, the images keep their
     * current visibility.
     */
    public void updateFunctionDialog(){

        if (is_function_iv_cool) {
            mFunctionCool.setVisibility(View.VISIBLE);
            mFunctionIvCoolHeat.setVisibility(View.GONE);
            mFunctionIvHeat.setVisibility(View.GONE);
            mFunctionIvCoolFan.setVisibility(View.GONE);
        } else if (is_function_iv_heat) {
            mFunctionCool.setVisibility(View.GONE);
            mFunctionIvCoolHeat.setVisibility(View.GONE);
            mFunctionIvHeat.setVisibility(View.VISIBLE);
            mFunctionIvCoolFan.setVisibility(View.GONE);

        } else if(is_function_iv_cool_heat) {
            mFunctionCool.setVisibility(View.GONE);
            mFunctionIvHeat.setVisibility(View.GONE);
            mFunctionIvCoolHeat.setVisibility(View.VISIBLE);
            mFunctionIvCoolFan.setVisibility(View.GONE);

        } else if(is_function_iv_cool_fan) {
            mFunctionCool.setVisibility(View.GONE);
            mFunctionIvHeat.setVisibility(View.GONE);
            mFunctionIvCoolHeat.setVisibility(View.GONE);
            mFunctionIvCoolFan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, so the flag is shared by every instance of this activity.
     */
    private static boolean isFirstClick = false;
    public void onBackPressed() {
        // The first back press shows a toast and arms a 3000 ms window; a second press inside it
        // exits the app, and after it the next press starts over.
        if (!isFirstClick) {
            Toast.makeText(this, com.inventor.R.string.clicktwicetoexit, Toast.LENGTH_SHORT).show();
            isFirstClick = true;
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    isFirstClick = false;
                }
            }, 3000);
        } else {
            MyApplication.exit();
        }
    }

    /**
     * Ends the pull-refresh and load-more states and sets the refresh-time label to "now".
     */
    private void onLoad() {
        mDeviceListView.stopRefresh();
        mDeviceListView.stopLoadMore();
        mDeviceListView.setRefreshTime("now");
    }

    //查询是否有b5
    private void queryB5ForDehumi() {
        if (Content.currUser != null && Content.currDevice != null) {
            showLoad();
            // The capability record is queried under the appliance id plus "dh". The dehumidifier
            // page then opens whether or not functions came back, with the AutoDehumi and
            // DirtyFilter extras only when they did.
            api.QueryB5ForDehumi(Content.currDevice.getApplianceId()+"dh", MideaSharePerference.getInstance(getApplicationContext()), new DeHumiB5ResponseHandler() {
                @Override
                public void getDeHumiFuncs(BaseMessage baseMessage, DeHumiFunctions deHumiFunctions, String s) {
                    hideLoad();
                    //启动控制页面
                    Intent intent = new Intent(getApplicationContext(), DehumidifierActivity.class);
                    if (deHumiFunctions!= null) {
                        intent.putExtra("AutoDehumi", deHumiFunctions.AutoDehumi);
                        intent.putExtra("DirtyFilter", deHumiFunctions.DirtyFilter);
                    }
                    startActivity(intent);
                    finish();
                }

                @Override
                public void mSmartError(int i, String s) {
                    HomeActivity.this.showSLKErrorMsg(i);
                }
            });
        }
    }

    //查询是否有b5
    private void queryB5ForHumi() {
        if (Content.currUser != null && Content.currDevice != null) {
            showLoad();
            // Same flow for humidifiers under the key suffix "hu"; the returned functions are not
            // passed to the page.
            api.QueryB5ForHumi(Content.currDevice.getApplianceId()+"hu", MideaSharePerference.getInstance(getApplicationContext()),new HumiB5ResponseHandler() {
                @Override
                public void getHumiFuncs(BaseMessage baseMessage, HumiFunctions humiFunctions, String s) {
                    hideLoad();
                    //启动控制页面
                    Intent intent = new Intent(getApplicationContext(), HumidifierActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void mSmartError(int i, String s) {
                    HomeActivity.this.showSLKErrorMsg(i);
                }
            });
        }
    }

    //查询是否有b5
    private void queryB5ForAc() {
        if (Content.currUser != null && Content.currDevice != null) {
            showLoad();
            // Queries the AC capability record under the appliance id plus "ac".
            api.QueryB5ForAc(Content.currDevice.getApplianceId()+"ac", MideaSharePerference.getInstance(getApplicationContext()), new CommandC0Response() {
                @Override
                public void notifyData(DeviceBean deviceBean) {
                    hideLoad();
                    // A per-device flag keyed by the appliance id is written only when absent: "1"
                    // when a record came back, "0" when not. The first result is kept after that.
                    String showDialog = SharedPreferencesTool.get(getApplicationContext(), Content.currDevice.getApplianceId());
                    if (deviceBean != null) {
                        if(StringUtils.isNullorEmpty(showDialog)) {
                            SharedPreferencesTool.put(getApplicationContext(), Content.currDevice.getApplianceId(), "1");
                        }
                        // With a record, it becomes the global current command and the AC control
                        // page opens.
                        Content.acCmdB5 = (CmdB5)deviceBean;
                        JumpUtils.goToAcControlPage(HomeActivity.this);
                        finish();
                    } else {
                        if(StringUtils.isNullorEmpty(showDialog)) {
                            SharedPreferencesTool.put(getApplicationContext(), Content.currDevice.getApplianceId(), "0");
                        }

                        // Without a record, the function dialog asks for the type; it is shown
                        // only while the activity is not finishing.
                        if(!isFinishing() && mFunctionDialog != null) {
                            mFunctionDialog.show();
                        }
                    }
                }

                @Override
                public void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean) {
                    // An error reply only hides the loading indicator, so the user stays on this
                    // screen with no message.
                    hideLoad();
                }

                @Override
                public void mSmartError(int i, String s) {
                    HomeActivity.this.showSLKErrorMsg(i);
                }
            });
        }
    }

    protected void onDestroy() {
        super.onDestroy();

        // Repeats the pause cleanup so no listener or timer callback outlives the activity.
        unregisterSDKUpdate();
        stopRefresh();
    }

    /**
     * 处理各种通用消息
     *
     * @param msg
     */
    public void handleMsg(Message msg) {
        // Every case, including unknown codes, ends with hideLoad.
        switch (msg.what) {
            case -2:
                // -2 shows the timeout message, opens the login screen with CLEAR_TOP and closes
                // this one.
                Toast.makeText(getApplicationContext(), com.inventor.R.string.The_request_is_over_time_Please_Login, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this ,LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case -1:

                BaseMessage baseMessage = (BaseMessage) msg.obj;
                Toast.makeText(this, baseMessage.toString(), Toast.LENGTH_LONG).show();
                // -1 shows the message text; codes 3106, 3204 and 3205 also send the user to the
                // login screen.
                if (baseMessage.getCode()==3106 || baseMessage.getCode()==3204 || baseMessage.getCode()==3205) {
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    startActivity(intent1);
                    finish();
                }
                break;
            case 0:
                showToast((String)msg.obj);
                break;
            case 1:

                break;
            case 101:
                //版本更新
                showDialog(this,getUpdateInfo());
                break;
            default:
                break;
        }
        hideLoad();
    }

    private void showDialog(Context context, final UpdateInfo updateInfo) {
        if (updateInfo == null) {
            return;
        }
        String leftText = getString(com.inventor.R.string.update_later);
        String rightText = getString(com.inventor.R.string.update_now);

        String message = updateInfo.getDescription();
        // forceUpdate "1" offers later or now and "2" offers exit or now; other values keep the
        // later or now labels set above.
        if ("1".equals(updateInfo.getForceUpdate())) {
            leftText = getString(com.inventor.R.string.update_later);
            rightText = getString(com.inventor.R.string.update_now);
        } else if ("2".equals(updateInfo.getForceUpdate())) {
            leftText = getString(com.inventor.R.string.update_exit);
            rightText = getString(com.inventor.R.string.update_now);
        }

        UpdateDialog.Builder builder = new UpdateDialog.Builder(context);
        builder.setTitle(com.inventor.R.string.update_title);
        builder.setMessage(message);
        builder.setPositiveButton(rightText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //去市场
                JumpUtils.goToMarket(HomeActivity.this, getPackageName());
            }
        });
        builder.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Later" saves this version code as login_update_key so checkUpdate stays quiet
                // until a newer version appears; "exit" on a forced update closes the app.
                if ("1".equals(updateInfo.getForceUpdate())) {
                    dialog.dismiss();
                    SharedPreferencesTool.saveStringBySharedPreferences(MyApplication.getInstance()
                                    .getApplicationContext(),
                            "login_update_key", updateInfo.getVersionCode());
                } else if ("2".equals(updateInfo.getForceUpdate())) {
                    MyApplication.exit();
                }

            }
        });
        builder.create().show();
    }

    /**
     * Hides loading, shows the text for the code, then passes the code with LoginActivity to
     * sessionInvalid.
     */
    private void showSLKErrorMsg(int errorCode) {
        hideLoad();
        showToast(StringUtils.errorCodeToString(errorCode));
        api.sessionInvalid(errorCode, getApplicationContext(), LoginActivity.class);
    }

    private void queryPrivacyStatus(){
        // The request carries the app id, the stored login name (default "0") and privacy version
        // "2.0"; the reply comes back to this activity's onSucceed.
        String username = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(),
                "userLogin","0");
        GDPR gdpr = new GDPR();
        gdpr.setAppId(OemConfig.APPID);
        gdpr.setUserName(username);
        gdpr.setPrivacyVersion("2.0");
        RequestUtils.request("/privacy/queryAgree",gdpr,this);
    }

    @Override
    public void onSucceed(String response, ResultModel resultModel) {
        super.onSucceed(response, resultModel);
        // The parsed status is stored on the application even when null.
        GDPR gdpr = JSON.parseObject(resultModel.getResult(),GDPR.class);
        MyApplication.getInstance().setGDPR(gdpr);
        if(gdpr != null){
            // Any value other than "1" opens GdprActivity marked as logged in and not accepted;
            // this screen stays open beneath it.
            if(!"1".equals(gdpr.getIsAgree())){
                Intent intent = new Intent(this, GdprActivity.class);
                intent.putExtra("has_login",true);
                intent.putExtra("has_accept",false);
                startActivity(intent);
            }
        }
    }

    public void registerSDKUpdate() {
        Log.i("JUNE", "registerSDKUpdate ----------");

        //设备同步
        mEventListener = new MSmartEventListener() {
            @Override
            public void onSDKEventNotify(MSmartEvent event) {
                int mCode = event.getEventCode();

                if(mCode == 4101 ||
                        mCode == 4100) {
                    requestDeviceList(false);
                }
            }
        };

        // Each call registers a new listener, so unregisterSDKUpdate must run in between, as
        // onPause does, to keep old listeners from staying registered.
        MSmartSDK.getInstance().registerSDKEventListener(mEventListener);
    }

    public void unregisterSDKUpdate() {
        if (mEventListener != null) {
            MSmartSDK.getInstance().removeSDKEventListener(mEventListener);
        }
    }

    public UpdateInfo getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setUpdateInfo(UpdateInfo mUpdateInfo) {
        this.mUpdateInfo = mUpdateInfo;
    }
}
