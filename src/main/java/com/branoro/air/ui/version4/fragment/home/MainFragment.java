/*
 * Drives the home screen that lists the user's appliances, shows a weather card and starts device
 * setup, device control screens and deletion. The shown device list is rebuilt from MyApplication
 * on every getDeviceList call and ends with an add-device entry. One MainRVAdapter feeds both a
 * two-column grid and a horizontal strip. After onResume, a handler loop sends ACTION_REFRESH
 * every second so refresh() re-reads that list. Pull-to-refresh and LBS events go through
 * refreshDeviceList to update the SDK copy first. The weather card runs a chain of location,
 * cached access token and weather request, and each step is started from the previous step's
 * callback.
 */
package com.branoro.air.ui.version4.fragment.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.air.ui.activity.geo.GeoEvent;
import com.branoro.air.ui.activity.geo.GeoHelper;
import com.branoro.air.ui.activity.geo.LbsExecuteEvent;
import com.branoro.air.ui.activity.net.ChooseMethodActivity;
import com.branoro.ai.aircondition.activities.net.ConfigNet3_1;
import com.branoro.air.ui.adapter.MainRVAdapter;
import com.branoro.air.ui.beans.Machine;
import com.branoro.air.ui.component.recyclerView.HorizontalSpaceItemDecoration;
import com.branoro.air.ui.component.recyclerView.SpaceItemDecoration;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.DensityUtil;
import com.example.mideaoem.utils.DeviceConnectUtil;
import com.branoro.air.ui.tools.DisplayUtils;
import com.branoro.ai.aircondition.tools.JumpUtils;
import com.branoro.air.ui.tools.LocationUtil;
import com.branoro.air.ui.tools.OfflineReminderDialog;
import com.branoro.air.ui.tools.ReminderDialog;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.TokenNetworkHelper;
import com.branoro.air.ui.version4.activity.air.AirConditionActivityV2;
import com.branoro.air.ui.version4.activity.dehu.DMActivity;
import com.branoro.air.ui.version4.activity.dehu.DehumidifierActivity;
import com.branoro.air.ui.version4.activity.weather.TemperatureUnitEnum;
import com.branoro.air.ui.version4.activity.weather.WeatherNetworkHelper;
import com.branoro.air.ui.version4.activity.weather.WeatherWebActivity;
import com.branoro.air.ui.version4.activity.weather.WeatherWindowView;
import com.branoro.air.ui.version4.beans.AccessTokenBean;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.HttpResult;
import com.branoro.air.ui.version4.beans.weather.WeatherDataBean;
import com.branoro.air.ui.version4.fragment.JBaseFragment;
import com.branoro.air.ui.view.DmBasicInformationDialog;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.api.BusinessApi;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.shareperference.MideaSharePerference;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on JBaseFragment for the root view, the handler, navigate and showToast. The handler is
 * null-checked before most posts because messages can arrive around the view lifecycle.
 */
public class MainFragment extends JBaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback{
    /**
     * Message code that each refresh cycle sends; handleMsg answers it by calling refresh().
     */
    private static final int ACTION_REFRESH = 0x65;
    /**
     * Delay in milliseconds between refresh cycles. With 1000, the list is redrawn about once per
     * second while the loop runs.
     */
    private static final int ACTION_REFRESH_PER_TIME = 1000;
    /**
     * Message code that handleMsg answers by calling queryDeviceList.
     */
    private static final int GET_DEVICE_LIST = 0x66;//第一次进入界面获取设备
    /**
     * Public message code; when it is received, handleMsg hides the weather card.
     */
    public static final int ACTION_GONE_WEATHERVIEW = 2000;
    /**
     * Broadcast action of a function screen that deleted the device in the "deviceId" extra.
     */
    public static final String DELETE_DEVICE_UPDATE = "DELETE_DEVICE_UPDATE";

    /**
     * Backing list handed to the adapter. getDeviceList clears and refills this same instance
     * instead of assigning a new list.
     */
    private List<Device> deviceList = new ArrayList<>();

    private View mNoDeviceView;
    private SmartRefreshLayout mRefreshView;
    private MainRVAdapter mainRVAdapter;//当前界面有两种视图：大视图和小视图 由于他们的样式一样，所以使用同一个适配器
    private Dialog mFunctionDialog;
    /**
     * Air conditioner or C3 device whose B5 code was -99. It is kept so the function dialog's OK
     * button can attach the chosen B5 to it and open its page.
     */
    private Device mDevice;

    private RecyclerView rv_layout_container;

    private RecyclerView layout_container;
    private ImageView function_iv_cool;//制冷checkbox
    private ImageView function_iv_heat;//制热checkbox
    private ImageView function_iv_cool_heat;//热泵checkbox
    private ImageView function_iv_cool_fan;//智冷风扇checkbox

    /**
     * Radio-style choice in the function dialog: each row click sets one flag and clears the other
     * three. The flags are not reset after OK, so the dialog reopens with the last choice marked.
     */
    boolean is_function_iv_cool = false;
    boolean is_function_iv_heat = false;
    boolean is_function_iv_cool_heat = false;
    boolean is_function_iv_cool_fan = false;
    public LinearLayoutCompat top_part;

    /**
     * 天气
     */
    public WeatherWindowView weather_window_view;

    /**
     * Latest weather data, taken from the stored JSON or from a successful request. Event 10013
     * pushes it to the weather card.
     */
    private WeatherDataBean weatherDataBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册事件
        EventBus.getDefault().register(this);
        // Runs before onCreateView, so loadData must not touch views. The EventBus registration
        // just above lasts until onDestroy, so events also arrive while the fragment is paused.
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Dispatches numeric MessageEvent codes; any code not listed is ignored.
        if (messageEvent != null) {
            switch (messageEvent.msg) {
                case 10013://更新天气数据
                    if (weather_window_view != null && weatherDataBean != null) {
                        weather_window_view.setData(weatherDataBean);
                    }
                    break;
                // 10014 re-applies the same weather visibility rule that ends initView.
                case 10014:
                    if (DisplayUtils.isNeedShowWeather()) {
                        showGetLocationWindow(false, false);
                    } else {
                        dealGoneWeatherWindowView();
                    }
                    break;
                // 10016 shows the location prompt only while it is still unanswered, because
                // either of its buttons clears IS_SHOW_PRIVACY_POLICY_DIALOG. Weather display must
                // also be enabled.
                case 10016:
                    if ((boolean) SharedPreferencesTool.getObj(MyApplication.getInstance().getApplicationContext(), "IS_SHOW_PRIVACY_POLICY_DIALOG", true)
                            && DisplayUtils.isNeedShowWeather()) {
                        showLocationDialog();
                    }
                    break;
                // 10017 restarts the location and weather path without checking any flag.
                case 10017:
                    showGetLocationWindow(false, false);
                    break;
            }
        }
    }

    /**
     * 启动定时刷新线程
     */
    private void startTimerToRefreshUI() {
        // Removing any pending run first keeps a single loop. Without it, each onResume would add
        // another chain: after two resumes the list would refresh twice per second.
        stopTimerToRefreshUI();
        if (getHandler() != null) {
            getHandler().post(mRunnable);
        }
    }

    /**
     * 停止定时刷新线程
     */
    private void stopTimerToRefreshUI() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(mRunnable);
        }
    }

    /**
     * One cycle. refreshUI schedules the next run ACTION_REFRESH_PER_TIME ms later, then
     * ACTION_REFRESH makes handleMsg call refresh(). The loop ends only through
     * stopTimerToRefreshUI.
     */
    Runnable mRunnable = () -> {
        refreshUI();//刷新UI
        getHandler().sendEmptyMessage(ACTION_REFRESH);//刷新UI
    };

    /**
     * Only reschedules the runnable; the redraw itself comes from the ACTION_REFRESH message.
     */
    private void refreshUI() {//刷新UI
        if (getHandler() != null) {
            getHandler().postDelayed(mRunnable, ACTION_REFRESH_PER_TIME);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Every case below needs an activity for toasts or navigation, so messages that arrive
        // after detach are dropped.
        if (getActivity() == null) {
            return;
        }
        switch (msg.what) {
            // Code -2 always sends the user to sign-in and closes the host activity.
            case -2: // 超时
                Toast.makeText(getActivity(), R.string.The_request_is_over_time_Please_Login, Toast.LENGTH_SHORT).show();
                LoginActivity.toSignInActivity(getActivity());
                getActivity().finish();
                break;
            case -1: // 服务器返回错误码
                BaseMessage baseMsg1 = (BaseMessage) msg.obj;
                Toast.makeText(getActivity(),
                        StringUtils.errorCodeToString(baseMsg1.getCode()),
                        Toast.LENGTH_SHORT).show();
                // token 错误，重新登陆
                if (baseMsg1.getCode() == 3106 ||
                        baseMsg1.getCode() == 3205 ||
                        baseMsg1.getCode() == 4103) {
                    // Only these three codes force sign-in. Any other server code just shows its
                    // mapped text.
                    LoginActivity.toSignInActivity(getActivity());
                    getActivity().finish();
                }
                break;
            // Code 1 shows the message text. For the same three codes it opens sign-in but, unlike
            // code -1, leaves the current activity open.
            case 1: // 请求网络错误
                BaseMessage baseMsg2 = (BaseMessage) msg.obj;
                Toast.makeText(getActivity(), baseMsg2.toString(), Toast.LENGTH_SHORT).show();
                // token 错误，重新登陆
                if (baseMsg2.getCode() == 3106 ||
                        baseMsg2.getCode() == 3205 ||
                        baseMsg2.getCode() == 4103) {
                    LoginActivity.toSignInActivity(getActivity());
                }
                break;
            case 2: // 连接设备
                // Uses Content.currDevice's type. jumpToDevicePage(String) treats a null or empty
                // type as 0xAC.
                jumpToDevicePage(Content.currDevice.getApplianceType());
                break;
            case ACTION_REFRESH://刷新
                refresh();
                break;
            case GET_DEVICE_LIST://第一次进入界面获取设备
                queryDeviceList();
                break;
            case ACTION_GONE_WEATHERVIEW:
                dealGoneWeatherWindowView();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume, so Content holds the language of the current context whenever
        // the screen returns.
        Content.language = Machine.getLanguage(getContext());

        // The SDK update is asynchronous. The status queries below work on the list as it stands
        // now, not on the updated one.
        refreshDeviceList();
        // The list also holds the add-device entry; only non-null online entries are queried.
        // Status is requested on every resume, B1 only when the device reports it is needed, and
        // B5 only while getB5 is still null.
        for (Device device : getDeviceList()) {
            if (device != null && device.isOnline()) {
                device.queryStatusData();
                if (device.needQueryB1()) {
                    device.queryStatusDataB1();
                }
                if (device.getB5() == null) {
                    device.queryB5Data();
                }
            }
        }
        // Starts, or restarts, the one-second refresh loop.
        startTimerToRefreshUI();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops the loop here because the runnable keeps reposting itself on the handler until it
        // is removed.
        stopTimerToRefreshUI();
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated. initView still
        // runs every time, so its setup has to tolerate repeats.
        if (getRtView() == null) {
            setRtView(inflater.inflate(R.layout.fragment_main, container, false));
        }
        initView();
        return getRtView();
    }

    @Override
    public void loadData() {
        super.loadData();
        printLog("isLogin=" + MyApplication.getInstance().isLogin());
        queryDeviceList();
    }

    @Override
    public void initView() {
        super.initView();

        // In builds whose package name contains this string, the title keeps its space but is not
        // shown.
        if (getContext() != null && getContext().getPackageName().contains("com.ch.air")) {
            getRtView().findViewById(R.id.wlc_title).setVisibility(View.INVISIBLE);
        }

        ((TextView)getRtView().findViewById(R.id.wlc_title)).setTextColor(Color.BLACK);

        getRtView().findViewById(R.id.tv_add_device).setOnClickListener(this);
        weather_window_view = getRtView().findViewById(R.id.weather_window_view);
        // The first tap, while IS_AGREE_LOCATION is not yet true, runs the location path with
        // isChecked false and then records the flag. Later taps pass isChecked true, which opens
        // the weather details page once data with a location exists.
        weather_window_view.setOnWeatherWindowViewClickListener(new WeatherWindowView.OnWeatherWindowViewClickListener() {
            @Override
            public void onWeatherWindowViewClick() {

                boolean isAgreeLocation = SharedPreferencesTool.getBooleanBySharedPreferences(getContext(), "IS_AGREE_LOCATION", "0");
                if (!isAgreeLocation) {
                    // 进入设置弹框
                    showGetLocationWindow(false, true);
                    SharedPreferencesTool.saveBooleanBySharedPreferences(getContext(), "IS_AGREE_LOCATION", true);
                } else {
                    showGetLocationWindow(true, true);
                }
            }

            @Override
            public void onWeatherWindowViewCloseClick() {
                // 弹出dialog
                showCloseWeatherDialog();
            }
        });

        // Only pull-to-refresh is enabled; it reloads the SDK device list through
        // refreshDeviceList.
        mRefreshView = getRtView().findViewById(R.id.refresh_root_layout);
        // 关闭加载更多
        mRefreshView.setEnableAutoLoadMore(false);
        mRefreshView.setEnableLoadMore(false);
        mRefreshView.setOnRefreshListener(layout -> {
            refreshDeviceList();
        });

        //初始化RecyclerView
        layout_container = (RecyclerView) getRtView().findViewById(R.id.layout_container);
        rv_layout_container = (RecyclerView) getRtView().findViewById(R.id.rv_layout_container);
        layout_container.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The count checks keep repeated initView calls from stacking another 10 dp spacing
        // decoration on each RecyclerView.
        if (layout_container.getItemDecorationCount() == 0) {
            layout_container.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getContext(), 10), 2));
        }

        rv_layout_container.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        if (rv_layout_container.getItemDecorationCount() == 0) {
            rv_layout_container.addItemDecoration(new HorizontalSpaceItemDecoration(DensityUtil.dip2px(getContext(), 10)));
        }

        /**
         * 适配器 同时兼用大视图和小视图的视图
         */
        mainRVAdapter = new MainRVAdapter(getContext(), getDeviceList(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注意：点击此按钮 开关
                Device device = (Device) v.getTag();
                // Power toggle for a card's switch; the device comes from the view tag. Offline or
                // untagged cards show the offline dialog instead. One notifyDataSetChanged redraws
                // both RecyclerViews because they share this adapter.
                if (device != null && device.isOnline()) {
                    device.switchPowerStatus();

                    if (mainRVAdapter != null) {
                        mainRVAdapter.notifyDataSetChanged();
                    }

                } else {
                    showOfflineReminderDialog();
                }
            }
        });
        // Taps and long presses come back as positions in getDeviceList.
        mainRVAdapter.setOnItemClickListener(new MainRVAdapter.OnItemClickListener() {
            @Override
            public void OnClick(int position) {
                onListItemClick(position);
            }

            @Override
            public boolean OnLongClick(int position) {
                return onListItemLongClick(position);
            }
        });

        // Both RecyclerViews use the same adapter, so they show the same entries.
        layout_container.setAdapter(mainRVAdapter);
        rv_layout_container.setAdapter(mainRVAdapter);

        mNoDeviceView = getRtView().findViewById(R.id.bot_part_no_devices);
        // Same rule as event 10014: load weather when it should be shown, otherwise hide the card.
        if (DisplayUtils.isNeedShowWeather()) {
            showGetLocationWindow(false, false);
        } else {
            dealGoneWeatherWindowView();
        }
        getRtView().findViewById(R.id.tv_add_device).setOnClickListener(this);
    }

    /**
     * A position outside the rebuilt list is caught here and leaves device null, so the tap does
     * nothing.
     */
    private void onListItemClick(int position) {
        Device device = null;
        try {
            device = getDeviceList().get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (device == null)
            return;
        // The trailing add entry follows the same steps as the add-device button. The reminder
        // dialog appears until isRemindered is saved true. After that, a permission request with
        // code 103 is made if fine location is missing; otherwise the network setup flow opens.
        if (device.isAdd) {
            if (SharedPreferencesTool.getBooleanBySharedPreferences(getContext(), "isRemindered", "0")) {
                if (checkLocationPermission()) {
                    requestLocationPermission();
                } else {
                    jumpToConfigNetPage();
                }
            } else {
                showReminderDialog();
            }
        } else {
            if (device.isOnline()) {
                // A device opens only when both status and B5 are present. Content and
                // MyApplication are updated before the type branches, so the target screen and
                // later dialogs read this device.
                if (device.getB5() != null && device.getStatus() != null) {
                    Content.currDevice = device.getApplianceInfo();
                    Content.mCurrentDevice = device;
                    MyApplication.getInstance().setCurrentDevice(device);
                    // Types are compared ignoring case: "0xA1".toUpperCase() gives "0XA1", so a
                    // type of "0xa1" or "0XA1" matches. Dehumidifiers go further only when B5 is a
                    // DeHumiFunctions.
                    if ("0xA1".toUpperCase().equals(device.getType().toUpperCase())) {//除湿机
                        if (device.getB5() instanceof DeHumiFunctions) {
                            // DM units need B5 code 0. If a model record exists for this device id
                            // the screen opens; otherwise the basic information dialog comes
                            // first. Any other code does nothing.
                            if (device.isDM()) {
                                if (device.getB5().getCode() == 0) {
                                    if (checkDMBasicInformationRecord(device)) {
                                        this.jumpToDevicePage(device, position);
                                    } else {
                                        showDmBasicInformationDialog(position);
                                    }
                                }
                            } else {
                                // Builds with this package name handle every dehumidifier like a
                                // DM unit. Other builds open DehumidifierActivity with the B5
                                // object and its AutoDehumi value as extras.
                                if (getContext() != null && getContext().getPackageName().contains("com.example.partner")) {
                                    if (checkDMBasicInformationRecord(device)) {
                                        this.jumpToDevicePage(device, position);
                                    } else {
                                        showDmBasicInformationDialog(position);
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), DehumidifierActivity.class);
                                    intent.putExtra("AutoDehumi", ((DeHumiFunctions) device.getB5()).AutoDehumi);
                                    intent.putExtra("DeHumiFunctions_KEY", ((DeHumiFunctions) device.getB5()));
                                    navigate(intent);
                                }
                            }
                        }
                    } else if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())) {//家用空调
                        // B5 code 0 stores it as the current functions and opens the device
                        // screen. Code -99 first asks the user for the function type in the
                        // dialog. Other codes do nothing.
                        if (device.getB5().getCode() == 0) {
                            Content.currFuncs = (CmdB5) device.getB5();
                            Content.funcs = (CmdB5) device.getB5();
                            this.jumpToDevicePage(device, position);
                        } else if (device.getB5().getCode() == -99) {
                            mDevice = device;
                            showFunctionDialog();
                        }
                    } else if ("0xC3".toUpperCase().equals(device.getType().toUpperCase())) {//C3
                        // Same code handling as 0xAC, except that code 0 opens the C3 control page
                        // directly.
                        if (device.getB5().getCode() == 0) {
                            Content.currFuncs = (CmdB5) device.getB5();
                            Content.funcs = (CmdB5) device.getB5();
                            JumpUtils.goToC3ControlPage(getContext());
                        } else if (device.getB5().getCode() == -99) {
                            mDevice = device;
                            showFunctionDialog();
                        }
                    }
                } else if (device.getStatus() == null) {
                    device.queryStatusData();
                    L.i("query1", "query1");
                } else {
                    if (device.getB5() == null) {
                        device.queryB5Data();
                        L.i("query2", "query2");
                    } else if (device.getB1() == null && device.needQueryB1()) {
                        device.queryStatusDataB1();
                        L.i("query3", "query3");
                    }
                    showToast(R.string.please_waite_for_a_moment);
                }
            } else {
                showOfflineReminderDialog();
            }
        }
    }

    /**
     * A long press on any entry, the add entry included, asks to delete it by its device id. The
     * method always returns true.
     */
    private boolean onListItemLongClick(int position) {
        Device device = null;
        try {
            device = getDeviceList().get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (device != null) {
            showDeleteDialog(device.getDeviceId());
        }

        return true;
    }

    /**
     * @param isChecked 已有天气数据时是否进入天气详情
     * @param isDirectlyClick_WeatherWindow 是否直接点击了天气view
     */
    public void showGetLocationWindow(boolean isChecked, boolean isDirectlyClick_WeatherWindow) {
        // checkLocationPermission is true when the permission is missing, so this branch runs
        // without location access. The card keeps its close control, a direct tap asks for
        // location, and a saved choice to hide the card is applied.
        if (checkLocationPermission()) {
            weather_window_view.setRlCloseVisiable();
            if (isDirectlyClick_WeatherWindow) {
                showLocationDialog();
            }
            if (!(boolean) SharedPreferencesTool.getObj(MyApplication.getInstance().getApplicationContext(), "IS_SHOW_WEATHER_WINDOW_VIEW", true)) {
                dealGoneWeatherWindowView();
            }
        } else {

            // With permission granted, the close control is hidden. Weather is reloaded when the
            // card has no data or no location. Otherwise isChecked true opens WeatherWebActivity
            // with a details URL built from the card's data, and false reloads.
            weather_window_view.setRlCloseInvisiable();

            if (weather_window_view != null && weather_window_view.weatherDataBean == null || weather_window_view.weatherDataBean.location == null) {//需要同意拒绝
                getLocation();
            } else {
                //直接进去详情
                if (isChecked) {
                    if (weather_window_view != null && weather_window_view.weatherDataBean == null || weather_window_view.weatherDataBean.location == null) {//需要同意拒绝
                        return;
                    }
                    String weatherDetailsUrl = WeatherNetworkHelper.getWeatherDetailsUrl(weather_window_view.weatherDataBean);
                    getContext().startActivity(new Intent(getContext(), WeatherWebActivity.class)
                            .putExtra("weatherUrl", weatherDetailsUrl));
                } else {
                    getLocation();
                }
            }
        }
    }

    public void dealGoneWeatherWindowView() {
        // Hidden rather than removed, so later calls still find the view and can fill it.
        weather_window_view.setVisibility(View.GONE);
    }

    /**
     * 刷新设备列表
     */
    private void refreshDeviceList() {
        // Both callbacks post to the handler to stop the pull-to-refresh spinner and redraw, which
        // keeps view work on the handler's thread. Only success goes on to the LBS configuration
        // query.
        MyApplication.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> data) {
                if (getHandler() != null) {
                    getHandler().post(() -> {
                        if (mRefreshView != null) {
                            mRefreshView.finishRefresh();
                        }

                        if (mainRVAdapter != null) {
                            refresh();
                        }
                    });
                }
                // Runs on the callback's own thread, not through the handler.
                getLbsConfig();
            }

            @Override
            public void onError(MSmartErrorMessage errmsg) {
                if (getHandler() != null) {
                    getHandler().post(() -> {
                        if (mRefreshView != null) {
                            mRefreshView.finishRefresh();
                        }

                        if (mainRVAdapter != null) {
                            refresh();
                        }
                    });
                }
            }
        });
    }

    /**
     * Only devices from MyApplication are queried; see queryAllDeviceLbsConfig for the filter.
     */
    private void getLbsConfig() {
        if (getDeviceList() == null || getDeviceList().isEmpty()) {
            return;
        }

        queryAllDeviceLbsConfig();
    }

    /**
     * 显示智速模式弹窗
     */
    private void showFunctionDialog() {
        // Created once and reused, so the check views found in initFunctionDialog stay valid for
        // later shows. The isShowing check avoids a second show call.
        if (mFunctionDialog == null) {
            initFunctionDialog();
        }
        if (mFunctionDialog != null) {
            if (!mFunctionDialog.isShowing()) {
                mFunctionDialog.show();
            }
        }

    }

    /**
     * 智速模式弹窗
     */
    private void initFunctionDialog() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.myfunctiondialog, null);
        // requireActivity throws if the fragment is detached. Touches outside the dialog do not
        // close it, but back does.
        mFunctionDialog = new Dialog(requireActivity(), R.style.my_loading_dialog);
        mFunctionDialog.setCanceledOnTouchOutside(false);
        mFunctionDialog.setCancelable(true);
        mFunctionDialog.setContentView(contentView);

        function_iv_cool = (ImageView) contentView.findViewById(R.id.function_iv_cool);
        function_iv_heat = (ImageView) contentView.findViewById(R.id.function_iv_heat);
        function_iv_cool_heat = (ImageView) contentView.findViewById(R.id.function_iv_cool_heat);
        function_iv_cool_fan = (ImageView) contentView.findViewById(R.id.function_iv_cool_fan);
        RelativeLayout function_only_cool = (RelativeLayout) contentView.findViewById(R.id.function_only_cool);
        RelativeLayout function_only_heat = (RelativeLayout) contentView.findViewById(R.id.function_only_heat);
        RelativeLayout function_cool_heat = (RelativeLayout) contentView.findViewById(R.id.function_cool_heat);
        RelativeLayout function_cool_fan = (RelativeLayout) contentView.findViewById(R.id.function_cool_fan);

        // The four rows and the OK button all report to this fragment's onClick.
        function_cool_fan.setOnClickListener(this);
        function_only_cool.setOnClickListener(this);
        function_only_heat.setOnClickListener(this);
        function_cool_heat.setOnClickListener(this);

        Button function_bt_ok = (Button) contentView.findViewById(R.id.function_bt_ok);
        function_bt_ok.setOnClickListener(this);
    }

    /**
     * 智速模式弹窗
     */
    public void updateFunctionDialog() {
        // After a choice, exactly one check mark is visible, because onClick sets only one flag.
        // If no flag is set, nothing changes and the layout keeps its initial state.
        if (is_function_iv_cool) {
            function_iv_cool.setVisibility(View.VISIBLE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (is_function_iv_heat) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.VISIBLE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (is_function_iv_cool_heat) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.VISIBLE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (is_function_iv_cool_fan) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void refresh() {
        super.refresh();
        // An entry without isAdd is a real device. With at least one, the list layout shows; with
        // only the add entry, the no-device view replaces it and pull-to-refresh is hidden with
        // it. Calling getDeviceList here also rebuilds the adapter's list from MyApplication,
        // which is how deletions and SDK updates reach the screen on the next tick.
        if (mNoDeviceView != null && getDeviceList() != null && !getDeviceList().isEmpty()) {
            boolean hasDevice = false;
            for (int i = 0; i < getDeviceList().size(); i++) {
                if (!getDeviceList().get(i).isAdd) {
                    hasDevice = true;
                    break;
                }
            }

            if (hasDevice) {
                mNoDeviceView.setVisibility(View.GONE);
                mRefreshView.setVisibility(View.VISIBLE);
            } else {
                mNoDeviceView.setVisibility(View.VISIBLE);
                mRefreshView.setVisibility(View.GONE);
            }
        }

        if (mainRVAdapter != null) {
            mainRVAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Returns before super.onClick when detached, so neither this class nor the base handles
        // the click.
        if (getContext() == null) {
            return;
        }
        super.onClick(v);
        Device device;
        switch (v.getId()) {
            case R.id.tv_add_device://"点击添加设备
                if (SharedPreferencesTool.getBooleanBySharedPreferences(getContext(), "isRemindered", "0")) {
                    if (checkLocationPermission()) {
                        requestLocationPermission();
                    } else {
                        jumpToConfigNetPage();
                    }
                } else {
                    showReminderDialog();
                }
                break;
            case R.id.function_bt_ok://智速模式弹窗： 分别为:制冷、制热、热泵、智冷风扇
                // OK needs a choice. The mapping is cool 0, cool-heat 1, heat 2, fan 3, so picking
                // heat passes 2 to setFunctions. The B5 is built for Content.currDevice, which
                // onListItemClick set to the tapped device before opening the dialog.
                if (!is_function_iv_cool && !is_function_iv_heat && !is_function_iv_cool_heat && !is_function_iv_cool_fan) {
                    Toast.makeText(getActivity(), R.string.Please_choose_the_device_type, Toast.LENGTH_SHORT).show();
                    return;
                }
                int result = 0;
                if (is_function_iv_cool)
                    result = 0;
                else if (is_function_iv_heat)
                    result = 2;
                else if (is_function_iv_cool_heat)
                    result = 1;
                else
                    result = 3;
                CmdB5 b5 = BusinessApi.getInstance().setFunctions(Content.currDevice, result, MideaSharePerference.getInstance(getActivity()));
                Content.funcs = b5;
                Content.currFuncs = b5;
                mFunctionDialog.dismiss();
                // indexOf searches the freshly rebuilt list and gives -1 if mDevice is no longer
                // in it. That value is passed on as DEVICE_INDEX_KEY.
                if (mDevice != null && getDeviceList() != null) {
                    mDevice.setB5(b5);
                    this.jumpToDevicePage(mDevice, getDeviceList().indexOf(mDevice));
                }
                break;

            case R.id.layout_add_shared_device://扫一扫
                // Opens ConfigNet3_1 with SCALE_TYPE set to 1.
                Intent intent = new Intent(getActivity(), ConfigNet3_1.class);
                intent.putExtra("SCALE_TYPE", 1);
                navigate(intent);
                break;
            case R.id.function_only_cool://制冷
                is_function_iv_cool = true;
                is_function_iv_heat = false;
                is_function_iv_cool_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case R.id.function_only_heat://制热
                is_function_iv_heat = true;
                is_function_iv_cool = false;
                is_function_iv_cool_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case R.id.function_cool_heat://热泵
                is_function_iv_cool_heat = true;
                is_function_iv_cool = false;
                is_function_iv_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case R.id.function_cool_fan://智冷风扇
                is_function_iv_cool_heat = false;
                is_function_iv_cool = false;
                is_function_iv_heat = false;
                is_function_iv_cool_fan = true;
                updateFunctionDialog();
                break;
            // Same power toggle as the adapter's switch listener, for switcher clicks routed to
            // this fragment.
            case R.id.switcher:
                device = (Device) v.getTag();//每个设备都有的开关

                if (device != null && device.isOnline()) {
                    device.switchPowerStatus();

                    if (getMainAdapter() != null) {
                        getMainAdapter().notifyDataSetChanged();
                    }
                } else {
                    showOfflineReminderDialog();
                }
                break;
        }
    }

    /**
     * 查询设备列表
     */
    public void queryDeviceList() {
        printLog("--------------DeviceList  begin -------------");
        if (getDeviceList() == null || getDeviceList().isEmpty()) {
            // 查询设备列表
            MyApplication.getInstance().queryDeviceList();
        }
    }


    public void showDeleteDialog(String id) {
        // Builds the delete confirmation; the negative button has no action.
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(R.string.Delete_device);
        builder.setMessage(R.string.delete_device_content);
        builder.setNegativeButton(R.string.no_but, null);
        // On confirm, the SDK delete starts and the dialog closes at once, without waiting for the
        // result. Success removes the id's stored preferences and the app's record, and the screen
        // follows on the next refresh tick because getDeviceList rebuilds from MyApplication. An
        // error only shows a toast, after checking the fragment is still attached.
        builder.setPositiveButton(R.string.yes_but, (dialog, which) -> {
            try {
                MSmartSDKHelper.getUserDeviceManager().deleteDevice(id, new MSmartCallback() {
                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        if (getActivity() == null) {
                            return;
                        }
                        showToast(StringUtils.handleErrorMessage(errorMessage));
                    }

                    @Override
                    public void onComplete() {
                        MideaSharePerference.getInstance(getContext()).delete(id);
                        MyApplication.getInstance().removeDeviceById(id);
                        showToast(R.string.delete_device_successful);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            dialog.cancel();
        });
        builder.create().show();
    }

    //提醒弹窗
    public void showReminderDialog() {
        ReminderDialog.Builder builder = new ReminderDialog.Builder(getActivity());
        // Any click in the dialog's content toggles the agree mark.
        builder.setOnClickListener(v -> {
            //切换同意勾选
            ImageView iv_agree = (ImageView) v.findViewById(R.id.iv_agree);
            iv_agree.setSelected(!iv_agree.isSelected());
        });
        builder.setOnOkClickListener(v -> {
            // Saves whether the mark was ticked. An unticked mark means the reminder appears again
            // on the next add attempt; either way, the add flow continues now.
            SharedPreferencesTool.saveBooleanBySharedPreferences(getContext(), "isRemindered", builder.getAgreeImg().isSelected());
            builder.getDialog().dismiss();
            if (checkLocationPermission()) {
                requestLocationPermission();
            } else {
                jumpToConfigNetPage();
            }
        });
        builder.create().show();
    }

    /**
     * 定位dialog
     */
    private void showLocationDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage(getString(R.string.we_want_to_have_your_location));
        builder.setMessageTextColor(R.color.grey_8a8a8f);
        builder.setCancelTextColor(R.color.grey_8a8a8f);
        builder.setBackgroundDrawable(R.drawable.bg_dialog2);
        // Both buttons clear IS_SHOW_PRIVACY_POLICY_DIALOG, so event 10016 does not show this
        // prompt again. With permission already granted, yes loads weather at once. The dialog is
        // not cancelable, so only a button closes it.
        builder.setPositiveButton(getString(R.string.yes), (dialog1, which) -> {
            if (checkLocationPermission()) {
                // Request code LOCATION_PERMISSION_REQUEST_CODE_2 (104) separates this
                // weather-triggered request from the add-device request, which uses 103.
                requestLocationPermission2();
            } else {
                getLocation();
            }
            SharedPreferencesTool.putObj(MyApplication.getInstance().getApplicationContext(), "IS_SHOW_PRIVACY_POLICY_DIALOG", false);
            dialog1.dismiss();
        });
        builder.setNegativeButton(getString(R.string.no), (dialog1, which) -> {
            SharedPreferencesTool.putObj(MyApplication.getInstance().getApplicationContext(), "IS_SHOW_PRIVACY_POLICY_DIALOG", false);
            dialog1.dismiss();
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 关闭天气信息弹框
     */
    private void showCloseWeatherDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage(getString(R.string.if_you_want_this_weather));
        builder.setMessageTextColor(R.color.grey_8a8a8f);
        builder.setBackgroundDrawable(R.drawable.bg_dialog2);
        // Stores IS_SHOW_WEATHER_WINDOW_VIEW as false, which showGetLocationWindow applies in its
        // no-permission branch, and hides the card now.
        builder.setPositiveButton(getString(R.string.ok_2), (dialog1, which) -> {
            SharedPreferencesTool.putObj(MyApplication.getInstance().getApplicationContext(), "IS_SHOW_WEATHER_WINDOW_VIEW", false);
            dealGoneWeatherWindowView();
            dialog1.dismiss();
        });

        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * 获取地址
     */
    public void getLocation() {
        // Stored weather JSON is shown at once, so the card has content while the location and
        // network requests run.
        String weatherDataBeanStr = SharedPreferencesTool.get(getContext(), "WEATHER_DATA_BEAN");
        String weatherUnit = SharedPreferencesTool.get(MyApplication.getInstance(), "WEATHER_UNIT");

        // An empty stored unit leaves Content.temperatureUnitEnum unchanged. Any non-empty value
        // whose upper case differs from the Fahrenheit constant selects Celsius.
        if (!TextUtils.isEmpty(weatherUnit)) {
            if (weatherUnit.toUpperCase().equals(TemperatureUnitEnum.FAHRENHEIT.toString())) {
                Content.temperatureUnitEnum = TemperatureUnitEnum.FAHRENHEIT;
            } else {
                Content.temperatureUnitEnum = TemperatureUnitEnum.CELSIUS;
            }
        }


        if (!TextUtils.isEmpty(weatherDataBeanStr)) {
            WeatherDataBean weatherDataBean2 = JSON.parseObject(weatherDataBeanStr, WeatherDataBean.class);
            weatherDataBean = weatherDataBean2;
            if (weatherDataBean2 != null) {
                weather_window_view.setData(weatherDataBean);
            }
        }

        // The location string is kept in Content, and the token step starts from this callback.
        LocationUtil.getLocationLongitudeLatitude(getContext(), new LocationUtil.LocationRequest() {
            @Override
            public void onResult(String str) {
                Content.longitudeAndLatitude = str;
                getAccessToken();
            }

        });
    }

    private void getAccessToken() {
        try {
            // The token is stored per user under the email followed by "ACCESS_TOKEN"; a stored
            // token skips the token request. If this step throws, for example with
            // Content.userInfo null, the exception is printed and dropped.
            Content.AccessToken = SharedPreferencesTool.get(getContext(), Content.userInfo.getEmail() + "ACCESS_TOKEN");
            if (TextUtils.isEmpty(Content.AccessToken)) {
                TokenNetworkHelper.getAccessToken(new TokenNetworkHelper.OnTokenResult() {
                    @Override
                    public void getTokenResult(AccessTokenBean accessTokenBean) {
                        if (accessTokenBean != null) {
                            Content.accessTokenBean = accessTokenBean;
                            if (Content.accessTokenBean != null) {
                                SharedPreferencesTool.put(MyApplication.getInstance().getApplicationContext(), Content.userInfo.getEmail() + "ACCESS_TOKEN", accessTokenBean.access_token);
                                Content.AccessToken = Content.accessTokenBean.access_token;
                                getWeatherInfo();
                            }
                        } else {
                            // A null bean or a token error marks the card as failed, and no
                            // weather request is made.
                            weather_window_view.setDataError();
                        }
                    }

                    @Override
                    public void getTokenError(Throwable throwable) {
                        weather_window_view.setDataError();
                    }
                });
            } else {
                getWeatherInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every call, without waiting for the token or weather callbacks above.
        WeatherNetworkHelper.getTemperatureUnit();
    }

    private void getWeatherInfo() {
        WeatherNetworkHelper.getWeatherInfo(new WeatherNetworkHelper.OnWeatherInfoResult() {
            @Override
            public void getWeatherInfoResult(HttpResult<WeatherDataBean> weatherDataBeanHttpResult) {
                if (weatherDataBeanHttpResult != null) {

                    try {
                        // Only non-null data overwrites the stored JSON, so a failed reply leaves
                        // the last good weather for the next getLocation.
                        weatherDataBean = weatherDataBeanHttpResult.data;
                        if (weatherDataBean != null) {
                            SharedPreferencesTool.put(getContext(), "WEATHER_DATA_BEAN", JSON.toJSONString(weatherDataBean));
                        }

                        weather_window_view.setData(weatherDataBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        weather_window_view.setDataError();
                    }
                } else {
                    weather_window_view.setDataError();
                }
            }

            @Override
            public void getWeatherInfoError(Throwable throwable) {
                weather_window_view.setDataError();
            }

            @Override
            public void getTokenAgain() {
                // Clearing both the in-memory and the stored token makes getAccessToken request a
                // new one and then fetch weather again.
                Content.AccessToken = "";
                Content.accessTokenBean = null;
                SharedPreferencesTool.put(getContext(), Content.userInfo.getEmail() + "ACCESS_TOKEN", "");
                getAccessToken();
            }
        });
    }


    /**
     * 离线dialog
     */
    public void showOfflineReminderDialog() {
        // The OK button only dismisses the dialog.
        OfflineReminderDialog.Builder builder = new OfflineReminderDialog.Builder(getActivity());
        builder.setOnOkClickListener(v -> {

            builder.getDialog().dismiss();
        });
        builder.create().show();
    }

    public void showDmBasicInformationDialog(int position) {
        DmBasicInformationDialog dmBasicInformationDialog = new DmBasicInformationDialog(getContext());
        // Uses MyApplication's current device, which onListItemClick set just before, together
        // with the tapped position.
        dmBasicInformationDialog.setOnClickListener(v -> {
            this.jumpToDevicePage(MyApplication.getInstance().getCurrentDevice(), position);
        });
        dmBasicInformationDialog.builder().show();
    }


    private boolean checkDMBasicInformationRecord(Device device) {
        try {
            // Matched by substring: the result is true when the stored record contains the device
            // id anywhere. A missing or empty record, or a read error, gives false.
            String record = SharedPreferencesTool.get(getContext(), "DM_CHOOSE_MODEL_RECORD");
            if (!TextUtils.isEmpty(record)) {
                if (record.contains(device.getDeviceId())) {
                    return true;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * @des 跳转到配网页面
     */
    public void jumpToConfigNetPage() {
        if (getContext() == null) {
            return;
        }

        // The current SSID becomes the router SSID unless DeviceConnectUtil's AP check accepts it;
        // in that case the previously saved router SSID is kept.
        if (!DeviceConnectUtil.isMideaAP(DeviceConnectUtil.getCurrentSSID(getContext()))) {
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(getContext()));
        }

        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(getContext());

        // When DeviceConnectUtil reports 5G Wi-Fi, both copies of the SSID are cleared, so setup
        // starts without a prefilled network.
        if (Content.isFamilyId5G) {
            Content.FAMiLY_SSID = "";
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID("");
        }

        navigate(ChooseMethodActivity.class);
    }

    /**
     * ------------ 界面跳转 ------------
     */
    private void jumpToDevicePage(String deviceType) {
        // A null or empty type counts as 0xAC. Every other type, C3 included, opens
        // DehumidifierActivity here.
        String mDeviceType = StringUtils.isNullOrEmpty(deviceType) ? "0xAC" : deviceType;
        if ("0xAC".toUpperCase().equals(mDeviceType.toUpperCase())) {
            navigate(new Intent(getActivity(),
                    AirConditionActivityV2.class));
        } else {
            navigate(new Intent(getActivity(),
                    DehumidifierActivity.class));
        }
    }

    /**
     * 0xC3 opens the C3 control page, and every other type except 0xAC opens DMActivity. The
     * index refers to the position in getDeviceList.
     */
    private void jumpToDevicePage(Device device, int deviceIndex) {
        // The current device is set before either target, so whichever screen opens reads this
        // device.
        MyApplication.getInstance().setCurrentDevice(device);
        if ("0xC3".toUpperCase().equals(device.getType().toUpperCase())) {
            JumpUtils.goToC3ControlPage(getContext());
            return;
        }
        Intent intent = new Intent(getActivity(),
                "0xAC".toUpperCase().equals(device.getType().toUpperCase()) ?
                        AirConditionActivityV2.class :
                        DMActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", deviceIndex);
        navigate(intent);
    }

    /**
     * ------------ Getter Setter ------------
     */
    public List<Device> getDeviceList() {
        // Rebuilt on each call. For example, two devices in MyApplication give three entries, the
        // last being the Device(true) add entry. Because it mutates the adapter's list, calling
        // this also changes what the RecyclerViews show.
        deviceList.clear();
        deviceList.addAll(MyApplication.getInstance().getDeviceList());
        deviceList.add(new Device(true));
        return deviceList;//返回列表 + 一个添加按钮
    }

    public MainRVAdapter getMainAdapter() {
        return mainRVAdapter;
    }

    public void setMainAdapter(MainRVAdapter mainAdapter) {
        this.mainRVAdapter = mainAdapter;
    }


    // 未获得定位权限时返回true
    public boolean checkLocationPermission() {
        // requireContext throws IllegalStateException when the fragment is not attached.
        return ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }


    // 动态申请定位权限
    public void requestLocationPermission() {
        // Requested through the activity, so the result reaches the host activity's
        // onRequestPermissionsResult with code 103, not this fragment.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                103);
    }

    public void requestLocationPermission2() {
        // Same permission request; its result also goes to the host activity.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                HomeActivity.LOCATION_PERMISSION_REQUEST_CODE_2);
    }

    private void queryAllDeviceLbsConfig() {
        try {
            // Only owned, online devices whose type is exactly "0xAC" are queried. This comparison
            // is case-sensitive, unlike the one in onListItemClick. Version checking is off here,
            // and any exception is logged under the Geofence tag.
            for (Device device : MyApplication.getInstance().getDeviceList()) {
                if ("0xAC".equals(device.getType())) {
                    if (device.isOwner() && device.isOnline()) {
                        queryDeviceLbsConfig(device.getApplianceInfo().getApplianceId(), false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("Geofence", e);
        }
    }

    private void queryDeviceLbsConfig(String applianceId, boolean needCheckVersion) {
        GeoHelper.queryDeviceLbsConfig("MainFragment Geofence", applianceId, needCheckVersion);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGeoData(GeoEvent geoEvent) {
        // Re-queries with version checking on, then posts LbsExecuteEvent. This fragment's
        // responseLbsExecuteEvent also receives that event, so a geo update ends in a
        // pull-to-refresh of the device list.
        queryDeviceLbsConfig(geoEvent.getApplianceId(), true);
        // 通知刷新围栏执行状态
        EventBus.getDefault().post(new LbsExecuteEvent());
    }

    // 执行LBS指令改变设备状态之后重新读取设备数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void responseLbsExecuteEvent(LbsExecuteEvent lbsExecuteEvent) {
        // autoRefresh starts the layout's refresh and calls the listener set in initView, which
        // runs refreshDeviceList.
        if (mRefreshView != null) {
            mRefreshView.autoRefresh();
        }
    }

}
