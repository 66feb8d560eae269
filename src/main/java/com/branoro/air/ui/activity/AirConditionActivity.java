/*
 * Drives the control screen for one air conditioner. It takes the device and function set handed
 * over by the home page, queries the device's status and extended B1 status, draws them, and turns
 * taps, the circular seek bar and the plus/minus buttons into command frames. Most network
 * callbacks post a Message to mHandler, whose handleMessage stores the reply in the shared Content
 * statics and mStatusParameter and then redraws through updateDeviceStatus and initData. Each 41
 * reply, success or error, schedules FRESH_DEVICE_STATUS ten seconds later, and the handler
 * answers it with a quiet query, so the page polls until it finishes or is destroyed. Setpoint
 * changes run setTemp, then limitCircular, then createCommand, which writes the shared order
 * array, then sendCommend, which transmits it.
 */
package com.branoro.air.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.air.ui.R;
import com.branoro.air.ui.WindOnOffMeMutexState;
import com.branoro.air.ui.WindOnOffMeResult;
import com.branoro.air.ui.activity.base.BaseFragmentActivity;
import com.branoro.air.ui.adapter.DefaultPictureAdapter;
import com.branoro.air.ui.adapter.MyAdapter;
import com.branoro.air.ui.logic.CassetteLogic;
import com.branoro.air.ui.model.PictureModel;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.MineDialog;
import com.branoro.ai.aircondition.tools.NumberFormat;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.view.CircularSeekBar;
import com.branoro.ai.aircondition.view.MyGridView;
import com.branoro.api.BusinessApi;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.interfaces.CommandB0Response;
import com.branoro.api.interfaces.CommandB1Response;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.response.GetSleepCurveStatusResponse;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.branoro.util.TemperatureUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen state is split between instance fields and the static Content holders that other pages
 * also read and write. Any change made here to a Content field, such as the clamped limits in
 * CturntoF or the setpoint replaced in setInFahrenheit, is therefore seen beyond this page. The
 * page reaches the device only through BusinessApi and the SDK device manager, and it changes
 * views only from mHandler or from view callbacks.
 */
public class AirConditionActivity extends BaseFragmentActivity {

    /**
     * Delay in milliseconds before the next poll after a 41 reply. 10000 ms gives one quiet status
     * query every ten seconds while the page is open.
     */
    public static final long FRESH_DEVICE_TIME = 10000L;
    /**
     * Request byte that onResume passes to createNewCommand, together with type 0xb1, to ask which
     * of blowing and avoiding people is on. onResume sends it only when the device supports both
     * features.
     */
    public static final byte BLOWING_REQUEST = 0x20;
    public static final byte AVOID_REQUEST = 0x21;
    /**
     * What codes for mHandler. Queries and commands post these with the reply object attached, and
     * handleMessage switches on them. DEVICE_RESULT comes from the 41 status query,
     * DEVICE_RESULT_40 from a set command or the light command, and DEVICE_RESULT_B1 from a B1
     * reply. The demo display uses the bare literal 100 instead of a constant.
     */
    private static final int DEVICE_RESULT = 1;
    public static final int RETURN_FAIL = 0;
    public static final int TOAST_MESSAGE = 2;
    private static final int DEVICE_RESULT_B1 = 3;
    public static final int DEVICE_RESULT_B1_2 = 4;
    public static final int DEVICE_RESULT_40 = 5;
    public static final int DEVICE_RESULT_40_FEEL = 11;
    public static final int DEVICE_CHANGE_BLOWING_AVOID = 12;
    public static final int DEVICE_QUERY_BLOWING_AVOID = 13;
    /**
     * Scheduled with FRESH_DEVICE_TIME after each 41 reply. Both callbacks remove any earlier copy
     * before posting, so at most one poll is pending at a time.
     */
    public static final int FRESH_DEVICE_STATUS = 113;//定时刷新

    /**
     * Shared BusinessApi instance used for the 41, 40, light and B1 requests. createNewCommand
     * bypasses it and sends raw frames through MSmartSDKHelper.
     */
    private BusinessApi bapi = BusinessApi.getInstance();
    /**
     * Protocol byte that createCommand and createNewCommand stamp on their frames with
     * updateProtocol. createCommandLight does not apply it.
     */
    public byte protocol = (byte) 0x03;
    /**
     * Flags, 0 or 1, for blowing-people and avoiding-people. setOnChecked flips one before sending
     * it, and the handler overwrites both from the device's reply. When the reply turns one on,
     * the other is set to 0. initData turns them into the windOnMe and windOffMe labels.
     */
    public byte blowingPeople = 0, avoidPeople = 0;
    public byte mSoundByte = 0;
    /**
     * Last command frame built by createCommand or createCommandLight. sendCommend and
     * sendLightCommend send whatever it holds, so a build step must run before each send.
     * Otherwise an older frame goes out.
     */
    public byte[] order;
    /**
     * pictureAdapter fills the drawer grid with every button, and lineOneAdapter fills the single
     * row with at most four. setGridView creates both again on every initData.
     */
    PictureAdapter pictureAdapter, lineOneAdapter;
    private static TextView tv_wind, tv_wind1;//风速显示
    /**
     * Static so the static circularSeekBarToSetTempUnit can reach the unit labels without an
     * instance. setView points them at the views of the most recently created page.
     */
    private static TextView tv_du, tv_du1;//设置温度左边是摄氏度还是华氏度
    /**
     * 1 while the off layout is showing; it lets powerOff skip repeated work. It starts at -1 so
     * the first powerOff of each page runs.
     */
    private int sPowerStatus = -1;
    /**
     * Setpoint in whole degrees: Fahrenheit, or Celsius without half steps. On each path that
     * reaches setTemp, one of this and change_temp carries the value and the other is 0. setTemp
     * uses the zero to decide which argument to read.
     */
    private float change_temp_int;
    private View bg_mode;
    private MyGridView gridview_func1, gridview_line_one;
    /**
     * Views for the on state and the off state. powerOn and powerOff set them as a pair, each
     * hiding one pair and showing the other.
     */
    View mOnLayout, mOnLayout2, mOffLayout, mOffLayout2;
    /**
     * Power state and unit from the previous status reply. The handler writes them only after
     * updateDeviceStatus has returned, so each redraw compares the new reply with the one before
     * it when deciding whether to move the seek bar.
     */
    private byte beforepowerStatus, beforeff;
    /**
     * Setpoint of the previous reply, written after each redraw. powerOff shows it as the setpoint
     * text while the unit is off.
     */
    private float beforechangetemp;
    private static TextView clean_warning, tv_cleaning;//集尘灯
    private ImageView del_image, add_image;
    private TextView tv_change_temp;//设置温度
    private TextView change_temp_other;//设置温度
    private TextView tv_mode, tv_water_full, tv_mode1;
    private TextView tv_outdoor_temp, tv_Indoor_temp, tv_humidity;
    /**
     * Starting value of change_temp, copied in initSeekBar. onCreate sets it to 17 before
     * initSeekBar runs, so the field's own initial value is overwritten before it is read.
     */
    private int indoor_temp = 16;
    MyAdapter myadapter;
    private ImageView imbg;//滑动开关  背景
    private SlidingDrawer mDrawer;
    private LinearLayout function_bottom_line_0;
    private RelativeLayout center_relative;
    private RelativeLayout content_top;//主页面布局
    private LinearLayout middle_linear;//主页面布局
    private MyGridView gridview_func;
    public byte modeStatus;
    /**
     * Set by powerOff and cleared by powerOn. While it is true, judgeAdd, judgeDel and most of
     * setOnChecked refuse changes, and several CassetteLogic calls receive it as an argument.
     */
    private boolean isPowerOff = false;
    /**
     * Set by a plus or minus press so the next redraw moves the seek bar to the new setpoint even
     * when power, unit and setpoint look unchanged. updateDeviceStatus clears it once it has been
     * used.
     */
    private boolean needChangeCircularSeekBar = false;
    private CassetteLogic cassetteLogic;
    private CircularSeekBar circularSeekbar;
    private MineDialog mineDialog = null;
    private Utils util = null;

    /**
     * Working status that commands are built from. The handler replaces it with each status reply
     * and stores the same object in Content.currstatus, so after a reply both names point at one
     * object and an edit through either is seen by the other.
     */
    private DeviceStatus mStatusParameter;
    private B1Status mb1Status;

    /**
     * Allows the dust-full dialog at most once per onResume. onResume sets it and the first redraw
     * clears it.
     */
    boolean isshowdus;
    /**
     * updateDeviceStatus compares this with the reported setpoint. A difference moves the seek bar
     * even when nothing else changed.
     */
    float mLastSetValue;
    /**
     * Button models from CassetteLogic.showButtons, held by reference by both PictureAdapters.
     * updateBlowingAvoid replaces items in place. transportCmd41 swaps in a new list when the
     * function set arrives.
     */
    List<PictureModel> picList = null;
    /**
     * Labels of the features that are on, shown by MyAdapter in both function grids. Entries are
     * plain strings compared by value. Each add is guarded by contains, so a label appears at most
     * once, and remove drops that single entry.
     */
    List<String> funcList = new ArrayList<String>();
    private MyGridView gridview_content;
    private TextView tvFault;
    /**
     * Localised button labels that setView loads. funcList stores these strings, so two features
     * given the same text share one list entry. no_wind_on_me and breeze both start as
     * breeze_away.
     */
    String power = "", mode = "", wind = "",
            natural_flow = "", swing = "", luffing = "", eco = "", sleep = "",
            turbo = "", heat_8 = "", personality_pumping = "", windOnMe = "", windOffMe = "",
            led = "", buzzer = "";
    String self_clean = "", no_wind_on_me = "", breeze = "";
    private String modeName;


    //华氏度下各模式的温度上下限
    int cool_down = 62;
    /**
     * Fahrenheit bounds per mode. The 62–88 defaults hold until CturntoF replaces them from the
     * device's Celsius limits. The seek bar, the plus/minus steps and the limit checks use them
     * whenever the unit is Fahrenheit.
     */
    int cool_up = 88;
    int auto_down = 62;
    int auto_up = 88;
    int hot_down = 62;
    int hot_up = 88;


    /*按键调温时跳过limitCircular中的上下限提示*/
    private boolean flag = false;

    /**
     * Static switch read by the 41 error callback and by the handler's failure branch. Failure
     * toasts and taking the status from the error object happen only while it is true. Each
     * transportCmd41 call sets it from its argument, the poll sets it false, and a failed set
     * command sets it back to true.
     */
    public static boolean isToastShow = true;

    /**
     * Setpoint text as last shown. updateDeviceStatus and createCommand refresh it, and onClick
     * passes it to FunctionActivity as the "temp" extra.
     */
    public String temp = "";
    /**
     * Setpoint with half degrees for Celsius devices that report isHavePoint. It is 0 whenever
     * change_temp_int carries the value instead.
     */
    private float change_temp;


    /**
     * The order of calls matters. takeDeviceOfHomePage fills Content before CassetteLogic and the
     * views read it. setView must run before setAction and before any redraw. CturntoF sets the
     * Fahrenheit bounds the seek bar clamps to. The one-row grid starts with a
     * DefaultPictureAdapter until the first status reply reaches initData, which installs
     * PictureAdapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        takeDeviceOfHomePage();
        setContentView(R.layout.activity_cassette);
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 0, R.drawable.icon_more);
        cassetteLogic = new CassetteLogic(this, mHandler, this);
        util = new Utils(this);
        mineDialog = new MineDialog(this);
        initDialog();
        setView();

        // Celsius value the seek bar starts from through initSeekBar, before any status has
        // arrived.
        indoor_temp = 17;
        // A non-zero cool upper limit counts as proof that the device sent its limits, so the
        // Fahrenheit bounds are recalculated from them. Otherwise the 62–88 defaults stay.
        if (Content.currFuncs != null && Content.currFuncs.cool_adjust_up_temp != 0) {
            CturntoF();
        }
        initSeekBar();
        initBeepSound();
        initSlidingDrawer();
        setAction();
        // Buttons come from the function set in Content.currFuncs, so the grid matches what the
        // device supports.
        picList = cassetteLogic.showButtons();
        gridview_line_one.setAdapter(new DefaultPictureAdapter(picList, this, false));
    }

    /**
     * Version A's home page opens this page (JumpUtils.goToAcControlPage) with the device it chose
     * and that device's functions in its own Content; this page and the pages it opens read them
     * from this Content and from the application's current device.
     */
    private void takeDeviceOfHomePage() {
        // Without a device from the home page, the Content fields already set stay unchanged.
        if (com.example.mideatest.network.Content.currDevice == null) {
            return;
        }
        // The JSON round trip copies the home page's bean into this package's ApplianceInfo by
        // matching property names. The result is a separate object of the local type.
        Content.currDevice = JSON.parseObject(JSON.toJSONString(com.example.mideatest.network.Content.currDevice), ApplianceInfo.class);
        Content.userInfo = com.example.mideatest.network.Content.userInfo;
        if (com.example.mideatest.network.Content.acCmdB5 != null) {
            Content.currFuncs = Content.funcs = JSON.parseObject(JSON.toJSONString(com.example.mideatest.network.Content.acCmdB5), CmdB5.class);
        }
        // The Device wrapper goes both to the application and to Content.mCurrentDevice, so pages
        // reading either one see the same device.
        Device device = new Device();
        device.setApplianceInfo(Content.currDevice);
        device.setDeviceId(Content.currDevice.getApplianceId());
        device.setType(Content.currDevice.getApplianceType());
        device.setName(Content.currDevice.getName());
        device.setOnline(Content.currDevice.isOnlineStatus());
        device.setOwner(Content.currDevice.isDeviceOwner());
        MyApplication.getInstance().setCurrentDevice(device);
        Content.mCurrentDevice = device;
    }

    /**
     * Registers what MineDialog's confirm does. Type -1 or 0 sends a wind speed, and oneKey
     * replaces the value with 102, which fanSpeed shows as Auto. Type 1 needs
     * hasHandClearHumidity, otherwise it only toasts. With oneKey it sends the humidity value with
     * mode byte 6; without it, it switches to mode 3. Both humidity paths arm mWindMutexState, so
     * the next status reply clears blowing and avoid.
     */
    public void initDialog() {
        mineDialog.setOnclickConfirm(new MineDialog.ClickListener() {

            @Override
            public void clickConfirm(int type, boolean oneKey, int value) {
                switch (type) {
                    case -1:
                    case 0: {
                        if (oneKey) {
                            value = 102;
                        }
                        // The chosen value is written into mStatusParameter's frame by
                        // CassetteLogic. The cast keeps only the low byte, which is enough for
                        // 0–102.
                        cassetteLogic.setWindSpeed(mStatusParameter, (byte) value);
                        break;
                    }
                    case 1: {
                        if (oneKey) {
                            if (Content.currFuncs != null && Content.currFuncs.hasHandClearHumidity) {
                                mWindMutexState = WindOnOffMeMutexState.ON_OFF_ME_MUTEX_AUTO_OFF;
                                cassetteLogic.adjustHumidity(isPowerOff, mStatusParameter, (byte) value, (byte) 6);
                            } else {
                                Toast.makeText(AirConditionActivity.this, R.string.CustomDryisnotsupportinthisdevice, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (Content.currFuncs != null && Content.currFuncs.hasHandClearHumidity) {
                                mWindMutexState = WindOnOffMeMutexState.ON_OFF_ME_MUTEX_AUTO_OFF;
                                cassetteLogic.setMode(mStatusParameter, (byte) 3);
                            } else {
                                Toast.makeText(AirConditionActivity.this, R.string.CustomDryisnotsupportinthisdevice, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    }
                }
            }
        });

    }

    /**
     * Clamps the device's Celsius limits in Content.currFuncs in place: the cool upper to 15–30,
     * the other uppers to at most 30, and every lower to at least 16. It then converts each limit
     * to Fahrenheit for the per-mode bounds. Integer.valueOf needs TemperatureUtil to return a
     * whole-number string, or it throws. Because the clamp writes to the shared CmdB5, later
     * Celsius checks here and on other pages see the clamped values.
     */
    public void CturntoF() {
        Log.i("yun", "cool_adjust_up_temp:" + Content.currFuncs.cool_adjust_up_temp);
        Log.i("yun", "cool_adjust_down_temp:" + Content.currFuncs.cool_adjust_down_temp);
        Log.i("yun", "hot_adjust_up_temp:" + Content.currFuncs.hot_adjust_up_temp);
        Log.i("yun", "hot_adjust_down_temp:" + Content.currFuncs.hot_adjust_down_temp);
        Log.i("yun", "auto_adjust_up_temp:" + Content.currFuncs.auto_adjust_up_temp);
        Log.i("yun", "auto_adjust_down_temp:" + Content.currFuncs.auto_adjust_down_temp);
        Log.i("yun", "isHavePoint:" + Content.currFuncs.isHavePoint);
        if (Content.currFuncs.cool_adjust_up_temp > 30) {
            Content.currFuncs.cool_adjust_up_temp = 30;
        } else if (Content.currFuncs.cool_adjust_up_temp < 15) {
            Content.currFuncs.cool_adjust_up_temp = 15;
        }
        if (Content.currFuncs.cool_adjust_down_temp < 16)
            Content.currFuncs.cool_adjust_down_temp = 16;
        if (Content.currFuncs.hot_adjust_up_temp > 30)
            Content.currFuncs.hot_adjust_up_temp = 30;
        if (Content.currFuncs.hot_adjust_down_temp < 16)
            Content.currFuncs.hot_adjust_down_temp = 16;
        if (Content.currFuncs.auto_adjust_up_temp > 30)
            Content.currFuncs.auto_adjust_up_temp = 30;
        if (Content.currFuncs.auto_adjust_down_temp < 16)
            Content.currFuncs.auto_adjust_down_temp = 16;
        // cool_down is converted unconditionally because the clamp above makes its source at least
        // 16. Each other limit is converted only when non-zero, so a zero limit leaves the 62 or
        // 88 default in place.
        cool_down = Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit(Content.currFuncs.cool_adjust_down_temp + ".0"));
        if (Content.currFuncs.cool_adjust_up_temp != 0)
            cool_up = Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit(Content.currFuncs.cool_adjust_up_temp + ".0"));
        if (Content.currFuncs.auto_adjust_down_temp != 0)
            auto_down = Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit(Content.currFuncs.auto_adjust_down_temp + ".0"));
        if (Content.currFuncs.auto_adjust_up_temp != 0)
            auto_up = Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit(Content.currFuncs.auto_adjust_up_temp + ".0"));
        if (Content.currFuncs.hot_adjust_down_temp != 0)
            hot_down = Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit(Content.currFuncs.hot_adjust_down_temp + ".0"));
        if (Content.currFuncs.hot_adjust_up_temp != 0)
            hot_up = Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit(Content.currFuncs.hot_adjust_up_temp + ".0"));


    }

    /**
     * Gives the drawer grid, the one-row grid and both function grids new adapters over picList
     * and funcList. The drawer grid's height is then set from its children so all of its rows get
     * room.
     */
    public void setGridView() {
        pictureAdapter = new PictureAdapter(picList, this, true);
        gridview_content.setAdapter(pictureAdapter);

        lineOneAdapter = new PictureAdapter(picList, this, false);
        gridview_line_one.setAdapter(lineOneAdapter);

        // Sizing has to follow setAdapter, because the height comes from the adapter's children.
        CassetteLogic.setGrideViewHeightBasedOnChildren(gridview_content);


        setFuncGridView();

    }

    /**
     * Brings funcList in line with Content.currstatus and Content.b1status one feature at a time,
     * adding a label when the feature is on and removing it otherwise. Swing, luffing, LED and
     * sleep also need power on. The B1-based labels are left alone while b1status is null.
     * Content.currstatus must be set. It ends by updating the breeze labels and default sleep
     * curve and rebuilding every grid.
     */
    public void initData() {
        //休眠
        boolean sleepStatus = util.getSleepStatus();
        if (sleepStatus && Content.currstatus.powerStatus == 1) {
            if (!funcList.contains(sleep)) {
                funcList.add(sleep);
            }
        } else {
            funcList.remove(sleep);
        }
        //强劲
        if (Content.currstatus.turbo == 1) {
            if (!funcList.contains(turbo))
                funcList.add(turbo);
        } else {
            funcList.remove(turbo);
        }
        //8度热
        if (Content.currstatus.Eight_Hot == 1) {
            if (!funcList.contains(heat_8))
                funcList.add(heat_8);
        } else {
            funcList.remove(heat_8);
        }


        //ECO
        if (Content.currstatus.eco == 1) {
            if (!funcList.contains(eco))
                funcList.add(eco);
        } else
            funcList.remove(eco);
        //左右扫风
        if (Content.currstatus.leftRightFan == 1 && Content.currstatus.powerStatus == 1) {
            if (!funcList.contains(swing))
                funcList.add(swing);
        } else
            funcList.remove(swing);
        //上下扫风
        if (Content.currstatus.updownFan == 1 && Content.currstatus.powerStatus == 1) {
            if (!funcList.contains(luffing))
                funcList.add(luffing);
        } else
            funcList.remove(luffing);
        //指示灯
        if (Content.currstatus.light != 7 && Content.currstatus.powerStatus == 1) {
            if (!funcList.contains(led)) {
                funcList.add(led);
            }
        }else{
            funcList.remove(led);
        }
        //无风感
        if (Content.b1status != null) {
            if (Content.b1status.isNoWindFeelOn && Content.currstatus.hasNoWindFeel == 1) {
                if (!funcList.contains(natural_flow))
                    funcList.add(natural_flow);
            } else
                funcList.remove(natural_flow);
            //自清洁
            if (Content.b1status.isSelfCleanOn && Content.currstatus.selfClean == 1) {
                if (!funcList.contains(self_clean))
                    funcList.add(self_clean);
            } else
                funcList.remove(self_clean);
            //一键防止无风(公用）
            if (Content.b1status.isOneKeyNoWindOnMeOn && Content.currstatus.noWindOnMe == 1) {
                if (!funcList.contains(no_wind_on_me))
                    funcList.add(no_wind_on_me);
            } else {
                funcList.remove(no_wind_on_me);
            }
            if (Content.b1status.isBuzzerOn) {
                if (!funcList.contains(buzzer))
                    funcList.add(buzzer);
            } else {
                funcList.remove(buzzer);
            }
        }
        // blowingPeople and avoidPeople are this page's own flags, set from the blowing/avoid
        // replies, not from the status reply.
        if (blowingPeople == 1) {
            if (!funcList.contains(windOnMe))
                funcList.add(windOnMe);
        } else {
            if (funcList.contains(windOnMe))
                funcList.remove(windOnMe);
        }

        if (avoidPeople == 1) {
            if (!funcList.contains(windOffMe))
                funcList.add(windOffMe);
        } else {
            if (funcList.contains(windOffMe))
                funcList.remove(windOffMe);
        }
        // Breeze labels are settled before setGridView, so the new adapters see the final list.
        updateBreeze();
        cassetteLogic.setDefaultSleepCurveValue();
        setGridView();
    }

    /**
     * Keeps at most one of the three breeze labels in funcList, chosen by b1status.breezeType: 2
     * gives breeze_away, 3 breeze_mild and 4 breeze_less. Any other type, or combined breeze being
     * off, removes all three. The breeze field is set to the chosen label. With b1status null the
     * list is untouched, but the adapters are still refreshed.
     */
    private void updateBreeze() {
        if (Content.b1status != null) {
            if (Content.b1status.isCombineBreezeOn) {
                if (Content.b1status.breezeType == 2) {
                    breeze = getResources().getString(R.string.breeze_away);
                    // If the chosen label is already present nothing changes. Otherwise the other
                    // two are removed before it is added: a type change from 3 to 2 swaps
                    // breeze_mild for breeze_away.
                    if (!funcList.contains(breeze)) {
                        funcList.remove(getResources().getString(R.string.breeze_less));
                        funcList.remove(getResources().getString(R.string.breeze_mild));
                        funcList.add(getResources().getString(R.string.breeze_away));
                    }
                } else if (Content.b1status.breezeType == 3) {
                    breeze = getResources().getString(R.string.breeze_mild);
                    if (!funcList.contains(breeze)) {
                        funcList.remove(getResources().getString(R.string.breeze_less));
                        funcList.remove(getResources().getString(R.string.breeze_away));
                        funcList.add(getResources().getString(R.string.breeze_mild));
                    }
                } else if (Content.b1status.breezeType == 4) {
                    breeze = getResources().getString(R.string.breeze_less);
                    if (!funcList.contains(breeze)) {
                        funcList.remove(getResources().getString(R.string.breeze_mild));
                        funcList.remove(getResources().getString(R.string.breeze_away));
                        funcList.add(getResources().getString(R.string.breeze_less));
                    }
                } else {
                    funcList.remove(getResources().getString(R.string.breeze_less));
                    funcList.remove(getResources().getString(R.string.breeze_mild));
                    funcList.remove(getResources().getString(R.string.breeze_away));
                }
            } else {
                funcList.remove(getResources().getString(R.string.breeze_less));
                funcList.remove(getResources().getString(R.string.breeze_mild));
                funcList.remove(getResources().getString(R.string.breeze_away));
            }
        }
        if (pictureAdapter != null) {
            pictureAdapter.notifyDataSetChanged();
        }
        if (lineOneAdapter != null) {
            lineOneAdapter.notifyDataSetChanged();
        }
        if (myadapter != null) {
            myadapter.notifyDataSetChanged();
        }
    }

    //按标题找到吹人/避人按钮并切换其图标
    public void updateBlowingAvoid(byte blowing, byte avoid) {
        // Dismisses the loading dialog and swaps the blowing and avoid icons in picList between
        // their on and off images. Items are found by indexOf with a model whose image is 0, which
        // works only if PictureModel equality compares titles; a missing item (index -1) is
        // skipped. Turning one on resets the other's icon, so after this call at most one shows
        // on. With both arguments 0, both show off.
        dismissLoadDialog();
        if (blowing == 1) {
            PictureModel blowingModel = new PictureModel(getResources().getString(R.string.blowingPeople),
                    R.drawable.button_wind_blowing_select);
            int blowingIndex = picList.indexOf(new PictureModel(getResources().getString(R.string.blowingPeople), 0));
            if (blowingIndex != -1) {
                picList.set(blowingIndex, blowingModel);
            }
            int avoidIndex = picList.indexOf(new PictureModel(getResources().getString(R.string.avoidPeople), 0));
            if (avoidIndex != -1) {
                picList.set(avoidIndex,
                        new PictureModel(getResources().getString(R.string.avoidPeople), R.drawable.button_wind_avoid));
            }
        } else {
            PictureModel blowingModel = new PictureModel(getResources().getString(R.string.blowingPeople),
                    R.drawable.button_wind_blowing);
            int blowingIndex = picList.indexOf(new PictureModel(getResources().getString(R.string.blowingPeople), 0));
            if (blowingIndex != -1) {
                picList.set(blowingIndex, blowingModel);
            }
        }
        if (avoid == 1) {
            PictureModel avoidModel = new PictureModel(getResources().getString(R.string.avoidPeople),
                    R.drawable.button_wind_avoid_select);
            int avoidIndex = picList.indexOf(new PictureModel(getResources().getString(R.string.avoidPeople), 0));
            if (avoidIndex != -1) {
                picList.set(avoidIndex, avoidModel);
            }
            int blowingIndex = picList.indexOf(new PictureModel(getResources().getString(R.string.blowingPeople), 0));
            if (blowingIndex != -1) {
                picList.set(blowingIndex,
                        new PictureModel(getResources().getString(R.string.blowingPeople), R.drawable.button_wind_blowing));
            }
        } else {
            int avoidIndex = picList.indexOf(new PictureModel(getResources().getString(R.string.avoidPeople), 0));
            if (avoidIndex != -1) {
                picList.set(avoidIndex,
                        new PictureModel(getResources().getString(R.string.avoidPeople), R.drawable.button_wind_avoid));
            }
        }
        // The adapters are given picList only after setGridView has created all three. Before
        // that, only the models in picList change.
        if (pictureAdapter != null && lineOneAdapter != null && myadapter != null) {
            pictureAdapter.setData(picList);
            lineOneAdapter.setData(picList);
            myadapter.notifyDataSetChanged();
        }
    }

    /**
     * One MyAdapter instance serves both function grids, so a single notifyDataSetChanged
     * refreshes both.
     */
    public void setFuncGridView() {
        myadapter = new MyAdapter(this, funcList);
        gridview_func.setAdapter(myadapter);
        gridview_func1.setAdapter(myadapter);

    }

    /**
     * Each return to the page reloads everything: the title, the 41 status query that also starts
     * the poll, the blowing/avoid query when both features exist, a B1 query when any extended
     * feature exists, and the sleep curve. In demo mode no request is sent, and message 100 draws
     * a default cool 26 °C screen after one second. Without a device the page toasts and sends
     * nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!Content.isVirtual) {
            if (Content.currDevice == null) {
                Toast.makeText(this, R.string.Deviceisnotconnected, Toast.LENGTH_SHORT).show();
                return;
            }
            initTitle(Content.currDevice.getName());
            // Allows one dust-full dialog during this visit.
            isshowdus = true;

            transportCmd41();
            if (Content.currFuncs != null && Content.currFuncs.hasBlowingPeople && Content.currFuncs.hasAvoidPeople) {
                createNewCommand(0xb1, BLOWING_REQUEST, false);
            }
            if (Content.currFuncs != null
                    && (Content.currFuncs.hasNoWindFeel || Content.currFuncs.hasSelfClean
                    || Content.currFuncs.hasOneKeyNoWindOnMe || Content.currFuncs.hasBreeze || Content.currFuncs.hasBuzzer)) {
                transportCmdB1();
            }
            getSleepCurveStatus();
        } else {
            mHandler.sendEmptyMessageDelayed(100, 1000);
        }
    }

    /**
     * Asks for the device's sleep curves with argument 2. When the call returns code 0 and more
     * than three curves, it saves sleep as on if the fourth curve's status is 2 and off otherwise.
     * Fewer curves leave the saved flag as it was. The picture grids are refreshed so getView
     * redraws the sleep tile from the new flag.
     */
    public void getSleepCurveStatus() {
        BusinessApi.getInstance().getSleepCurveStatus(Content.currDevice.getApplianceId(),
                2, new GetSleepCurveStatusResponse() {
                    @Override
                    public void receiveData(BaseMessage order, CurveSleep[] curveSleeps) {
                        // The code check comes first, so a failed call is never indexed.
                        if (order.getCode() == 0 && curveSleeps.length > 3) {
                            CurveSleep curveSleep = curveSleeps[3];
                            util.saveSleepStatus(curveSleep.getCurveStatus() == 2);
                            if (pictureAdapter != null && lineOneAdapter != null) {
                                pictureAdapter.notifyDataSetChanged();
                                lineOneAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

    }

    /**
     * Sends a B0 command with param, param1 and mode through BusinessApi; this page uses it for
     * the buzzer. A B0Status reply starts a B1 query when an extended feature exists, and that
     * query's callbacks close the loading dialog. A B1Status reply is stored and posted as
     * DEVICE_RESULT_B1. An error only closes the dialog.
     */
    public void sendB0commend(int param, byte param1, byte mode, boolean isShowLoadDialog) {
        if (isShowLoadDialog) {
            showLoadDialog();
        }
        BusinessApi.getInstance().transportCmdB0(Content.currDevice, new CommandB0Response() {
            @Override
            public void notifyErrorData(BaseMessage order, DeviceBean obj) {
                dismissLoadDialog();
            }

            @Override
            public void notifyData(DeviceBean obj) {
                // The message starts as DEVICE_RESULT_B1 but is posted only in the B1Status
                // branch, with the reply attached.
                Message message = Message.obtain();
                message.what = DEVICE_RESULT_B1;
                if (obj instanceof B0Status) {
                    if (Content.currFuncs != null
                            && (Content.currFuncs.hasNoWindFeel || Content.currFuncs.hasSelfClean
                            || Content.currFuncs.hasOneKeyNoWindOnMe || Content.currFuncs.hasBreeze || Content.currFuncs.hasBuzzer)) {
                        transportCmdB1();
                    }
                } else if (obj instanceof B1Status) {
                    Content.b1status = (B1Status) obj;
                    message.obj = obj;
                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }
                    dismissLoadDialog();
                }
            }
        }, param, param1, mode);
    }

    /**
     * Builds a raw frame with createQueryB0Request(type, request, mSoundByte), stamps the protocol
     * byte, and sends it through the SDK device manager. This page uses type 0xb1 to ask about
     * blowing and avoid, and 0x32 or 0x33 with a 0/1 request to switch blowing or avoiding people.
     * The reply is sorted by its byte 10 and handed to mHandler.
     */
    public void createNewCommand(int type, byte request, boolean isShowLoadDialog) {

        FactoryDataBody body = FactoryDataBody.createQueryB0Request(type, request, mSoundByte);

        body.updateProtocol(protocol);
        byte[] order = body.toBytes();
        // The frame is built before this check, so a missing device costs only the build; no
        // dialog is shown and nothing is sent.
        if (Content.currDevice == null) {
            Toast.makeText(this, "Device is'not connected.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (isShowLoadDialog) {
            showLoadDialog();
        }
        MSmartSDKHelper.getUserDeviceManager().sendDeviceData(Content.currDevice.getApplianceId(), order, new MSmartDataCallback<byte[]>() {
            @Override
            public void onError(MSmartErrorMessage msError) {
                AirConditionActivity.this.dismissLoadDialog();
            }

            @Override
            public void onComplete(byte[] response) {
                if (response != null) {
                    // -79 and -80 are the signed byte forms of 0xB1 and 0xB0. In a 0xB1 reply,
                    // byte 16 is the blowing flag and byte 21 the avoid flag. Only replies longer
                    // than 21 bytes fill them; shorter ones post a status with both flags left at
                    // their initial values.
                    if (response[10] == -79) {
                        boolean isMeOnOpen = false, isOffMeOpen = false;
                        QueryWindOnOffMeStatus status = new QueryWindOnOffMeStatus();
                        if (response.length > 21) {
                            isMeOnOpen = response[16] == 1 ? true : false;
                            isOffMeOpen = response[21] == 1 ? true : false;
                            status.onMeOpen = isMeOnOpen;
                            status.offMeOpen = isOffMeOpen;
                        }
                        // Posting moves the work onto the handler's thread, where the views are
                        // changed.
                        mHandler.obtainMessage(DEVICE_QUERY_BLOWING_AVOID, status).sendToTarget();

                    } else if (response[10] == -80) {
                        // A 0xB0 reply reports a switch. Byte 12 names the feature: 0x32 becomes
                        // windMeType 11 and 0x33 becomes 22, which the handler tests as 0x0b and
                        // 0x16. Byte 14 equal to 0 means the switch was executed, and byte 16
                        // equal to 1 means the feature is now on. Replies of 16 bytes or fewer, or
                        // with any other feature byte, post a result whose windMeType keeps its
                        // initial value.
                        WindOnOffMeResult result = new WindOnOffMeResult();
                        if (response.length > 16) {
                            byte[] resultbyte = {response[12], response[14], response[16]};
                            if (0x32 == resultbyte[0] || 0x33 == resultbyte[0]) {
                                result.windMeType = 0x32 == resultbyte[0] ? 11 : 22;
                                result.executeSuc = resultbyte[1] == 0x00 ? true : false;
                                result.openState = resultbyte[2] == 0x01 ? true : false;
                            }
                        }
                        mHandler.obtainMessage(DEVICE_CHANGE_BLOWING_AVOID, result).sendToTarget();
                        dismissLoadDialog();
                    }
                }

            }
        });
    }

    /**
     * Status query with the loading dialog and failure toasts turned on.
     */
    public void transportCmd41() {
        transportCmd41(true);
    }

    /**
     * Queries the device status with the 41 command and type byte 0xAC. A CmdB5 reply is the
     * function set: it replaces Content.currFuncs, picList is rebuilt from it, and the query is
     * sent again to fetch the status itself. A status reply goes to the handler as DEVICE_RESULT.
     * Success and error both schedule the next poll unless the activity is finishing, which keeps
     * polling alive.
     */
    public void transportCmd41(boolean isShowToast) {
        Log.i("JUNE", "send 41");
        // isToastShow is static and read later in the error callback, so a quiet poll and a user
        // query in flight at the same time share one value.
        isToastShow = isShowToast;
        if (isShowToast)
            showLoadDialog();
        bapi.transportCmd41(Content.currDevice, new CommandC0Response() {
            @Override
            public void notifyData(DeviceBean obj) {
                dismissLoadDialog();
                if (obj instanceof CmdB5) {
                    Content.currFuncs = (CmdB5) obj;
                    // The old list is emptied and replaced by a new one. Adapters created before
                    // this keep the emptied list until setGridView runs on the next status.
                    picList.clear();
                    picList = cassetteLogic.showButtons();
                    // Queries again, with toasts on, now that the function set is known.
                    transportCmd41();
                    return;
                }
                Message message = Message.obtain();
                message.what = DEVICE_RESULT;
                message.obj = obj;
                mHandler.sendMessage(message);
                if (!isFinishing()) {
                    // removeMessages before each post keeps a single poll pending, however many
                    // replies arrive.
                    mHandler.removeMessages(FRESH_DEVICE_STATUS);
                    mHandler.sendEmptyMessageDelayed(FRESH_DEVICE_STATUS, FRESH_DEVICE_TIME);
                }

            }

            @Override
            public void notifyErrorData(BaseMessage order, DeviceBean obj) {
                dismissLoadDialog();
                L.i("JUNE", "error code = " + order.getCode());
                L.i("JUNE", "error msg = " + order.getMessage());
                if (!isFinishing()) {
                    mHandler.removeMessages(FRESH_DEVICE_STATUS);
                    mHandler.sendEmptyMessageDelayed(FRESH_DEVICE_STATUS, FRESH_DEVICE_TIME);
                }

                // When toasts are allowed, the DeviceStatus in the error callback becomes both
                // mStatusParameter and Content.currstatus, and RETURN_FAIL carries the error
                // message so the handler can redraw and report the code. A quiet poll's failure
                // changes nothing on screen.
                if (isToastShow) {
                    mStatusParameter = (DeviceStatus) obj;
                    Content.currstatus = mStatusParameter;
                    Message message = Message.obtain();
                    message.what = RETURN_FAIL;
                    message.obj = order;
                    mHandler.sendMessage(message);
                }
            }
        }, (byte) 0xAC);
    }

    /**
     * Queries the extended B1 status. A B1Status reply is stored in Content.b1status and posted as
     * DEVICE_RESULT_B1 for a redraw. An error carrying a DeviceStatus only updates
     * Content.currstatus, without a redraw or toast. Any other error is posted as RETURN_FAIL,
     * which redraws and toasts when isToastShow allows.
     */
    public void transportCmdB1() {
        bapi.transportCmdB1(Content.currDevice, new CommandB1Response() {
            @Override
            public void notifyErrorData(BaseMessage order, DeviceBean obj) {
                dismissLoadDialog();
                if (obj instanceof DeviceStatus) {
                    Content.currstatus = (DeviceStatus) obj;
                } else {
                    Message message = Message.obtain();
                    message.what = RETURN_FAIL;
                    message.obj = order;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void notifyData(DeviceBean obj) {
                dismissLoadDialog();
                if (obj instanceof B1Status) {
                    Content.b1status = (B1Status) obj;
                    Message message = Message.obtain();
                    message.what = DEVICE_RESULT_B1;
                    message.obj = obj;
                    mHandler.sendMessage(message);
                }
            }
        });
    }


    /**
     * Builds the light frame into order with createCommandLight and sends it with
     * transportCmd41ForLight. A status reply is posted as DEVICE_RESULT_40, so the screen redraws
     * as after any set command. A B1Status reply is ignored, and an error only closes the dialog.
     */
    private void sendLightCommend() {
        if (Content.currDevice == null) {
            Toast.makeText(this, R.string.Deviceisnotconnected, Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadDialog();
        createCommandLight();
        bapi.transportCmd41ForLight(order, Content.currDevice, new CommandC0Response() {
            @Override
            public void notifyData(DeviceBean obj) {
                dismissLoadDialog();
                if (obj instanceof B1Status) {
                    return;
                }
                Message message = Message.obtain();
                message.what = DEVICE_RESULT_40;
                message.obj = obj;
                mHandler.sendMessage(message);
            }

            @Override
            public void notifyErrorData(BaseMessage order, DeviceBean obj) {
                dismissLoadDialog();
            }
        });
    }

    /**
     * Sends the frame currently in order, so createCommand must run just before. A status reply is
     * posted as DEVICE_RESULT_40, and a B1Status reply is dropped. On error, the status object in
     * the callback becomes the current status, toasts are turned back on, and RETURN_FAIL redraws
     * the screen and reports the code.
     */
    private void sendCommend() {
        if (Content.currDevice == null) {
            Toast.makeText(this, R.string.Deviceisnotconnected, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadDialog();
        bapi.transportCmd40(order, Content.currDevice, new CommandC0Response() {
            @Override
            public void notifyData(DeviceBean obj) {
                dismissLoadDialog();
                if (obj instanceof B1Status) {
                    return;
                }
                Log.i("li_y", "notifydata ----  " + obj.toString());
                Message message = Message.obtain();
                message.what = DEVICE_RESULT_40;
                message.obj = obj;
                mHandler.sendMessage(message);

            }

            @Override
            public void notifyErrorData(BaseMessage order, DeviceBean obj) {
                // Turning toasts on here means a failed user command is reported even if a quiet
                // poll turned them off earlier.
                isToastShow = true;
                dismissLoadDialog();
                mStatusParameter = (DeviceStatus) obj;
                Content.currstatus = mStatusParameter;
                Message message = Message.obtain();
                message.what = RETURN_FAIL;
                message.obj = order;
                mHandler.sendMessage(message);
            }
        }, (byte) 0xAC);
    }

    /**
     * Turns mStatusParameter into a set frame. It reads the shown setpoint into the temp field,
     * sets setTemperature_dot from it, then serialises the status with cmdRequest(0xAC) and the
     * protocol byte into order. It does nothing without a status. If building throws, the
     * exception is printed and order keeps its previous bytes.
     */
    public void createCommand() {
        try {
            if (mStatusParameter != null) {
                temp = change_temp_other.getText().toString();
                Log.i("li_y", "activity == temp " + temp);
                // Fahrenheit: the half-degree flag comes from the Celsius equivalent, but only on
                // devices with isHavePoint; otherwise the local temp stays empty and the flag is
                // 0. For example, "77" becomes "77.0" before fahrenheit2Centigrade, and a result
                // containing ".5" sets the flag.
                if (mStatusParameter.tempUnit == 1) {
                    if (!TextUtils.isEmpty(temp)) {
                        // This local shadows the temp field, so this.temp below still holds the
                        // shown text.
                        String temp = "";
                        boolean isHavePoint = false;
                        if (Content.currFuncs != null) {
                            isHavePoint = Content.currFuncs.isHavePoint;
                        }
                        if (isHavePoint) {
                            boolean ishavepoint = false;
                            if (this.temp.contains("."))
                                ishavepoint = true;
                            temp = ishavepoint ? this.temp : (this.temp + ".0");
                            temp = TemperatureUtil.fahrenheit2Centigrade(temp);
                        }
                        if (temp.contains(".5")) {
                            mStatusParameter.setTemperature_dot = 1;
                        } else {
                            mStatusParameter.setTemperature_dot = 0;
                        }
                    }

                } else {
                    // Celsius: the shown text decides directly. "24.5" sets the flag and "24.0"
                    // clears it.
                    if (!TextUtils.isEmpty(temp) && temp.contains(".5")) {
                        mStatusParameter.setTemperature_dot = 1;
                    } else {
                        mStatusParameter.setTemperature_dot = 0;
                    }
                }
                // setDataBodyStatus copies the whole status into the frame, so every field edited
                // before this call, such as eco, Eight_Hot or cleanFanTime, is sent together with
                // the setpoint.
                FactoryDataBody body = FactoryDataBody.cmdRequest((byte) 0xAC);
                body.updateProtocol(protocol);
                body.setDataBodyStatus(mStatusParameter);
                order = body.toBytes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills order with the fixed light frame. No status fields or protocol byte go into it.
     */
    public void createCommandLight() {
        try {
            FactoryDataBody body = FactoryDataBody.cmdLightRequest();
            order = body.toBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up every view the page uses and loads the label strings that funcList compares
     * against. It must run before setAction and before any redraw, since those dereference these
     * fields.
     */
    private void setView() {
        mOffLayout = findViewById(R.id.txt_off_layout);
        mOffLayout2 = findViewById(R.id.txt_off_layout_2);

        mOnLayout = findViewById(R.id.txt_info_layout);
        mOnLayout2 = findViewById(R.id.bottom_linear);
        View mTopPart = findViewById(R.id.premier_action_bar);
        // A fully transparent top bar lets the mode background show through.
        mTopPart.setBackgroundColor(Color.argb(0, 0, 0, 0));

        gridview_func = (MyGridView) findViewById(R.id.gridview_func);
        gridview_func1 = (MyGridView) findViewById(R.id.gridview_func1);
        gridview_line_one = (MyGridView) findViewById(R.id.gridview_line_one);
        tv_change_temp = (TextView) findViewById(R.id.change_temp);
        change_temp_other = (TextView) findViewById(R.id.change_temp_1);
        tv_mode = (TextView) findViewById(R.id.tv_mode);
        tv_mode1 = (TextView) findViewById(R.id.tv_mode1);
        tv_water_full = (TextView) findViewById(R.id.tv_water_full);
        tvFault = (TextView) findViewById(R.id.tv_fault);
        tv_outdoor_temp = (TextView) findViewById(R.id.text_outdoor_temp);
        tv_Indoor_temp = (TextView) findViewById(R.id.text_Indoor_temp);
        tv_humidity = (TextView) findViewById(R.id.text_humidity);
        tv_du = (TextView) findViewById(R.id.du);
        tv_du1 = (TextView) findViewById(R.id.tv_du1);
        bg_mode = findViewById(R.id.bg_mode);

        del_image = (ImageView) findViewById(R.id.del_image);
        add_image = (ImageView) findViewById(R.id.add_image);
        tv_wind = (TextView) findViewById(R.id.tv_wind);
        tv_wind1 = (TextView) findViewById(R.id.tv_wind1);

        clean_warning = (TextView) findViewById(R.id.clean_warning);
        tv_cleaning = (TextView) findViewById(R.id.tv_cleaning);

        // The humidity reading is shown only on devices with hasHandClearHumidity. The flag is
        // read once here, so a function set that arrives later does not change visibility.
        if (Content.currFuncs != null && Content.currFuncs.hasHandClearHumidity) {
            tv_humidity.setVisibility(View.VISIBLE);
        } else {
            tv_humidity.setVisibility(View.GONE);
        }

        power = getResources().getString(R.string.power);
        mode = getResources().getString(R.string.mode);
        wind = getResources().getString(R.string.wind);
        natural_flow = getResources().getString(R.string.naturalflow);
        swing = getResources().getString(R.string.swing);
        luffing = getResources().getString(R.string.luffing);
        eco = getResources().getString(R.string.eco);
        sleep = getResources().getString(R.string.sleep);
        turbo = getResources().getString(R.string.turbo);
        heat_8 = getResources().getString(R.string.heat_8);
        personality_pumping = getResources().getString(R.string.personality_pumping);
        windOnMe = getResources().getString(R.string.blowingPeople);
        windOffMe = getResources().getString(R.string.avoidPeople);
        self_clean = getResources().getString(R.string.self_clean);
        // Both labels start as breeze_away. updateBreeze later switches breeze to whichever breeze
        // type is on.
        no_wind_on_me = getResources().getString(R.string.breeze_away);
        breeze = getResources().getString(R.string.breeze_away);
        led = getResources().getString(R.string.LED);
        buzzer = getResources().getString(R.string.Sound);
    }

    /**
     * Both images route to this activity's onClick, which handles them by view id.
     */
    public void setAction() {
        del_image.setOnClickListener(this);
        add_image.setOnClickListener(this);
    }

    /**
     * Maps seek-bar movement to a setpoint and clamps it to the current mode's limits, moving the
     * bar back to the limit when clamped. Every move updates the text and beeps, but the value is
     * sent only on release (isUp), through setTemp. Demo mode ignores the bar, and a missing
     * status only queues a toast.
     */
    private void initSeekBar() {
        change_temp = indoor_temp;
        circularSeekbar = (CircularSeekBar) findViewById(R.id.CircularSeekBar);
        // Sets the bar's maximum progress to 100; the formulas below scale the listener's value
        // argument.
        circularSeekbar.setMaxProgress(100);
        circularSeekbar.setSeekBarChangeListener(new CircularSeekBar.OnSeekChangeListener() {

            @Override
            public void onProgressChange(CircularSeekBar bar, int progress, int value, boolean isUp) {

                if (Content.isVirtual) {

                } else {
                    if (Content.currstatus == null) {
                        String deviceNoConnect = getResources().getString(R.string.Deviceisnotconnected);
                        mHandler.obtainMessage(TOAST_MESSAGE, deviceNoConnect).sendToTarget();
                        return;
                    }
                    // Seek-bar input turns the limit toasts in limitCircular back on. The
                    // plus/minus buttons turn them off.
                    flag = false;
                    if (Content.currstatus.tempUnit == 1) {
                        // Fahrenheit: value / 2.5 is added to 58 and floored, so value 50 gives 20
                        // and a 78 °F setpoint. Without a function set no clamp is applied. Cool,
                        // dry and smart dry (2, 3, 6) share the cool bounds.
                        float temp_F = (float) (value / 2.5);
                        if (Content.currFuncs != null) {
                            change_temp = 0;
                            change_temp_int = (float) Math.floor(58 + temp_F);
                            if (Content.currstatus.mode == 2 || Content.currstatus.mode == 3 || Content.currstatus.mode == 6) {
                                if (change_temp_int <= cool_down) {
                                    circularSeekbar.setFahrenheit(cool_down);
                                    change_temp_int = cool_down;

                                } else if (change_temp_int > cool_up) {
                                    circularSeekbar.setFahrenheit(cool_up);
                                    change_temp_int = cool_up;

                                }
                            } else if (Content.currstatus.mode == 1) {
                                if (change_temp_int <= auto_down) {
                                    circularSeekbar.setFahrenheit(auto_down);
                                    change_temp_int = auto_down;
                                } else if (change_temp_int > auto_up) {
                                    circularSeekbar.setFahrenheit(auto_up);
                                    change_temp_int = auto_up;
                                }
                            } else if (Content.currstatus.mode == 4) {
                                if (change_temp_int <= hot_down) {
                                    circularSeekbar.setFahrenheit(hot_down);
                                    change_temp_int = hot_down;
                                } else if (change_temp_int > hot_up) {
                                    circularSeekbar.setFahrenheit(hot_up);
                                    change_temp_int = hot_up;
                                }
                            } else {

                                // Fan and other modes are held to 62–86 °F.
                                if (change_temp_int <= 62) {
                                    circularSeekbar.setFahrenheit(62);
                                    change_temp_int = 62;

                                } else if (change_temp_int > 86) {
                                    circularSeekbar.setFahrenheit(86);
                                    change_temp_int = 86;
                                }
                            }

                        }
                        tv_change_temp.setText("" + change_temp_int);
                        change_temp_other.setText("" + change_temp_int);
                    } else {
                        // value / 5 is integer division, so temp holds whole degrees and temp_c
                        // the fraction that was dropped. Value 58 gives temp 11 and temp_c of
                        // about 0.6.
                        float temp = value / 5;
                        float temp_c = value / 5.0f - temp;
                        if (Content.currFuncs != null && Content.currFuncs.isHavePoint) {

                            // A fraction above 0.4 adds a half step. Value 58 gives 11.5 and a
                            // setpoint of 26.5 °C; value 56 gives 26.0.
                            if (temp_c > 0.4) {
                                temp += 0.5;
                            }
                            change_temp = 15 + temp;
                            // Zeroing change_temp_int tells setTemp that the value is in
                            // change_temp.
                            change_temp_int = 0;

                            if (Content.currstatus.mode == 2 || Content.currstatus.mode == 3 || Content.currstatus.mode == 6) {
                                if (Content.currFuncs != null) {
                                    if (change_temp <= Content.currFuncs.cool_adjust_down_temp) {
                                        circularSeekbar.setCelsius(Content.currFuncs.cool_adjust_down_temp);
                                        change_temp = Content.currFuncs.cool_adjust_down_temp;
                                    } else if (change_temp > Content.currFuncs.cool_adjust_up_temp) {
                                        circularSeekbar.setCelsius(Content.currFuncs.cool_adjust_up_temp);
                                        change_temp = Content.currFuncs.cool_adjust_up_temp;
                                    }
                                }
                            } else if (Content.currstatus.mode == 1) {
                                if (Content.currFuncs != null) {
                                    if (change_temp <= Content.currFuncs.auto_adjust_down_temp) {
                                        circularSeekbar.setCelsius(Content.currFuncs.auto_adjust_down_temp);
                                        change_temp = Content.currFuncs.auto_adjust_down_temp;
                                    } else if (change_temp > Content.currFuncs.auto_adjust_up_temp) {
                                        circularSeekbar.setCelsius(Content.currFuncs.auto_adjust_up_temp);
                                        change_temp = Content.currFuncs.auto_adjust_up_temp;
                                    }
                                }
                            } else if (Content.currstatus.mode == 4) {
                                if (Content.currFuncs != null) {
                                    if (change_temp <= Content.currFuncs.hot_adjust_down_temp) {
                                        circularSeekbar.setCelsius(Content.currFuncs.hot_adjust_down_temp);
                                        change_temp = Content.currFuncs.hot_adjust_down_temp;
                                    } else if (change_temp > Content.currFuncs.hot_adjust_up_temp) {
                                        circularSeekbar.setCelsius(Content.currFuncs.hot_adjust_up_temp);
                                        change_temp = Content.currFuncs.hot_adjust_up_temp;
                                    }
                                }
                            } else {
                                // Modes without their own limits are held to 17–30 °C.
                                if (change_temp <= 17) {
                                    circularSeekbar.setCelsius(17);
                                    change_temp = 17;
                                } else if (change_temp > 30) {
                                    circularSeekbar.setCelsius(30);
                                    change_temp = 30;
                                }
                            }
                            tv_change_temp.setText("" + change_temp);
                            change_temp_other.setText("" + change_temp);

                        } else {
                            // Without half degrees the fraction is simply dropped, so value 58
                            // gives 26.
                            change_temp_int = temp + 15;
                            // Zeroing change_temp tells setTemp that the value is in
                            // change_temp_int.
                            change_temp = 0;
                            if (Content.currstatus.mode == 2 || Content.currstatus.mode == 3 || Content.currstatus.mode == 6) {
                                if (Content.currFuncs != null) {
                                    if (change_temp_int <= Content.currFuncs.cool_adjust_down_temp) {
                                        circularSeekbar.setCelsius(Content.currFuncs.cool_adjust_down_temp);
                                        change_temp_int = Content.currFuncs.cool_adjust_down_temp;
                                    } else if (change_temp_int > Content.currFuncs.cool_adjust_up_temp) {
                                        circularSeekbar.setCelsius(Content.currFuncs.cool_adjust_up_temp);
                                        change_temp_int = Content.currFuncs.cool_adjust_up_temp;
                                    }
                                }
                            } else if (Content.currstatus.mode == 1) {
                                if (Content.currFuncs != null) {
                                    if (change_temp_int <= Content.currFuncs.auto_adjust_down_temp) {
                                        circularSeekbar.setCelsius(Content.currFuncs.auto_adjust_down_temp);
                                        change_temp_int = Content.currFuncs.auto_adjust_down_temp;
                                    } else if (change_temp_int > Content.currFuncs.auto_adjust_up_temp) {
                                        circularSeekbar.setCelsius(Content.currFuncs.auto_adjust_up_temp);
                                        change_temp_int = Content.currFuncs.auto_adjust_up_temp;
                                    }
                                }
                            } else if (Content.currstatus.mode == 4) {
                                if (Content.currFuncs != null) {
                                    if (change_temp_int <= Content.currFuncs.hot_adjust_down_temp) {
                                        circularSeekbar.setCelsius(Content.currFuncs.hot_adjust_down_temp);
                                        change_temp_int = Content.currFuncs.hot_adjust_down_temp;
                                    } else if (change_temp_int > Content.currFuncs.hot_adjust_up_temp) {
                                        circularSeekbar.setCelsius(Content.currFuncs.hot_adjust_up_temp);
                                        change_temp_int = Content.currFuncs.hot_adjust_up_temp;
                                    }
                                }
                            } else {
                                if (change_temp_int <= 17) {
                                    circularSeekbar.setCelsius(17);
                                    change_temp_int = 17;
                                } else if (change_temp_int > 30) {
                                    circularSeekbar.setCelsius(30);
                                    change_temp_int = 30;
                                }
                            }
                            tv_change_temp.setText("" + change_temp_int);
                            change_temp_other.setText("" + change_temp_int);
                        }
                    }
                    // The beep plays on every move, not only on release, when the user's
                    // preference enables it.
                    playBeepSoundAndVibrate();
                    Log.i("yun", "isUP -- " + isUp);
                    // Only the release sends a command; without this check each intermediate move
                    // would send its own frame.
                    if (isUp)
                        setTemp(change_temp, change_temp_int);

                }
            }
        });
    }

    /**
     * Reads the setpoint from whichever argument is non-zero: temp, with half degrees, when
     * temp_int is 0, and temp_int otherwise. It clears ECO below 24 °C or 75 °F on devices without
     * special_eco, sets the half-degree flag, shows the value, clears eight-degree heat, and
     * passes the whole-degree value to limitCircular for sending. mStatusParameter must already
     * hold a status reply.
     */
    public void setTemp(float temp, float temp_int) {

        if (Content.isVirtual) {

        } else {
            if (Content.currstatus == null) {
                String deviceNoConnect = getResources().getString(R.string.Deviceisnotconnected);
                mHandler.obtainMessage(TOAST_MESSAGE, deviceNoConnect).sendToTarget();
                return;
            }

            Log.i("yun", "setTemp()  temp: " + temp + "--temp_int: " + temp_int);
            // temp_int of 0 marks the half-degree path; addTemp and the seek bar pass 0 there on
            // purpose.
            if (temp_int == 0) {
                if (Content.currstatus.tempUnit == 1) {
                    if (Content.funcs != null && !Content.funcs.special_eco && temp < 75)
                        mStatusParameter.eco = 0;
                } else {
                    if (Content.funcs != null && !Content.funcs.special_eco && temp < 24)
                        mStatusParameter.eco = 0;
                }
                // A .5 in the value or in its Celsius conversion sets the flag. This step never
                // clears it, but createCommand recomputes the flag from the shown text before
                // anything is sent.
                if (temp != 0 && String.valueOf(temp).contains(".5") || TemperatureUtil.fahrenheit2Centigrade(String.valueOf(temp)).contains(".5")) {
                    mStatusParameter.setTemperature_dot = 1;
                }
                if (Content.currstatus.tempUnit == 1) {
                    String centigrade = TemperatureUtil.fahrenheit2Centigrade(temp + ".0");
                    if (centigrade.contains(".5")) {
                        mStatusParameter.setTemperature_dot = 1;
                    }
                    // Keeps the first two characters, the whole degrees of a two-digit Celsius
                    // string, so "25.5" becomes "25". The half travels in the flag.
                    if (centigrade.contains("."))
                        centigrade = centigrade.substring(0, 2);
                    temp_int = Integer.parseInt(centigrade);
                } else {
                    // Celsius: the float is passed on, and the byte cast in limitCircular drops
                    // the half. 26.5 is sent as 26 with the flag set.
                    temp_int = temp;
                }
                Log.i("yun", "setTemp() 11111 temp: " + temp + " -- settemp=" + temp_int);
                tv_change_temp.setText("" + temp);
                change_temp_other.setText("" + temp);
            } else {
                // Whole-degree path. On Fahrenheit devices without special_eco below 75 °F, the
                // half-degree flag follows the Celsius conversion of the new value.
                if (Content.currstatus.tempUnit == 1) {
                    if (Content.funcs != null && !Content.funcs.special_eco && temp_int < 75) {
                        if (TemperatureUtil.fahrenheit2Centigrade(String.valueOf(temp_int)).contains(".5")) {
                            mStatusParameter.setTemperature_dot = 1;
                        } else {
                            mStatusParameter.setTemperature_dot = 0;
                        }
                        mStatusParameter.eco = 0;

                    }
                } else {
                    if (Content.funcs != null && !Content.funcs.special_eco && temp_int < 24)
                        mStatusParameter.eco = 0;
                }
                // The converted string only affects the flag. temp_int stays in Fahrenheit, so the
                // Fahrenheit number is what goes into the frame.
                if (Content.currstatus.tempUnit == 1) {
                    String centigrade = TemperatureUtil.fahrenheit2Centigrade(String.valueOf(temp_int));
                    if (centigrade.contains(".5")) {
                        mStatusParameter.setTemperature_dot = 1;
                    }
                    if (centigrade.contains("."))
                        centigrade = centigrade.substring(0, 2);
                }
                Log.i("yun", "setTemp() 2222222 temp_int: " + temp_int + " -- settemp=" + temp_int);
                tv_change_temp.setText("" + temp_int);
                change_temp_other.setText("" + temp_int);
            }
            // Any manual setpoint change turns eight-degree heat off in the frame.
            mStatusParameter.Eight_Hot = 0;
            limitCircular(temp_int);
        }
    }

    /**
     * When flag is false, as after seek-bar input, a request equal to the mode's upper or lower
     * bound while the device already reports that bound shows up_limit or down_limit and sends
     * nothing. Otherwise, and always after plus/minus presses, settemp becomes both setTemperature
     * and setNewTemperature, cast to a byte so fractions are cut. createCommand and then
     * sendCommend send it.
     */
    public void limitCircular(float settemp) {
        Log.i("yun", "limitCircular() settemp == " + settemp);
        Log.i("yun", "温度 000== " + Float.parseFloat(change_temp_other.getText().toString()));
        if (flag) {

        } else {
            //华氏度显示限制
            if (Content.currstatus.tempUnit == 1) {
                if (Content.currstatus.mode == 2 || Content.currstatus.mode == 3 || Content.currstatus.mode == 6) {
                    if ((settemp == cool_up) && Content.currstatus.setTemperature == cool_up) {
                        ToastUtil.show(this, R.string.up_limit);
                        return;
                    } else if ((settemp == cool_down) && Content.currstatus.setTemperature == cool_down) {
                        ToastUtil.show(this, R.string.down_limit);
                        return;
                    }
                } else if (Content.currstatus.mode == 1) {
                    if ((settemp == (auto_up)) && Content.currstatus.setTemperature == (auto_up)) {
                        ToastUtil.show(this, R.string.up_limit);
                        return;
                    } else if ((settemp == auto_down) && Content.currstatus.setTemperature == auto_down) {
                        ToastUtil.show(this, R.string.down_limit);
                        return;
                    }
                } else if (Content.currstatus.mode == 4) {
                    if ((settemp == (hot_up)) && Content.currstatus.setTemperature == (hot_up)) {
                        ToastUtil.show(this, R.string.up_limit);
                        return;
                    } else if ((settemp == hot_down) && Content.currstatus.setTemperature == hot_down) {
                        ToastUtil.show(this, R.string.down_limit);
                        return;
                    }
                } else {
                    if ((settemp == 86) && Content.currstatus.setTemperature == 86) {
                        ToastUtil.show(this, R.string.up_limit);
                        return;
                    } else if ((settemp == 60) && Content.currstatus.setTemperature == 60) {
                        ToastUtil.show(this, R.string.down_limit);
                        return;
                    }
                }

            }

            //摄氏度显示限制
            else {
                // In Celsius the lower-bound check also needs setTemperature_dot 0, so a device at
                // 17.5 asked for a lower bound of 17 still gets the command.
                if (Content.currstatus.mode == 2 || Content.currstatus.mode == 3 || Content.currstatus.mode == 6) {
                    if ((settemp == Content.currFuncs.cool_adjust_up_temp) && Content.currstatus.setTemperature == Content.currFuncs.cool_adjust_up_temp) {
                        ToastUtil.show(this, R.string.up_limit);
                        return;
                    } else if ((settemp == Content.currFuncs.cool_adjust_down_temp) && Content.currstatus.setTemperature == Content.currFuncs.cool_adjust_down_temp && Content.currstatus.setTemperature_dot == 0) {
                        ToastUtil.show(this, R.string.down_limit);
                        return;
                    }
                } else if (Content.currstatus.mode == 1) {
                    if ((settemp == Content.currFuncs.auto_adjust_up_temp) && Content.currstatus.setTemperature == Content.currFuncs.auto_adjust_up_temp) {
                        ToastUtil.show(this, R.string.up_limit);
                        return;
                    } else if ((settemp == Content.currFuncs.auto_adjust_down_temp) && Content.currstatus.setTemperature == Content.currFuncs.auto_adjust_down_temp && Content.currstatus.setTemperature_dot == 0) {
                        ToastUtil.show(this, R.string.down_limit);
                        return;
                    }
                } else if (Content.currstatus.mode == 4) {
                    if ((settemp == Content.currFuncs.hot_adjust_up_temp) && Content.currstatus.setTemperature == Content.currFuncs.hot_adjust_up_temp) {
                        ToastUtil.show(this, R.string.up_limit);
                        return;
                    } else if ((settemp == Content.currFuncs.hot_adjust_down_temp) && Content.currstatus.setTemperature == Content.currFuncs.hot_adjust_down_temp && Content.currstatus.setTemperature_dot == 0) {
                        ToastUtil.show(this, R.string.down_limit);
                        return;
                    }
                } else {
                    if ((settemp == 30) && Content.currstatus.setTemperature == 30) {
                        ToastUtil.show(this, R.string.up_limit);
                        return;
                    } else if ((settemp == 16) && Content.currstatus.setTemperature == 16 && Content.currstatus.setTemperature_dot == 0) {
                        ToastUtil.show(this, R.string.down_limit);
                        return;
                    }
                }
            }
        }


        // Both fields get the same value; the byte cast covers every setpoint here, since the
        // largest is 88 °F.
        mStatusParameter.setTemperature = (byte) settemp;
        mStatusParameter.setNewTemperature = (byte) settemp;
        createCommand();
        sendCommend();
    }

    /**
     * Plus and minus need a shown setpoint and a function set. They set flag so limitCircular
     * skips its checks, since judgeAdd and judgeDel make their own. The back icon finishes the
     * page. The top-right icons open FunctionActivity with the current setpoint text, but only
     * once a status exists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_image:
                if (!TextUtils.isEmpty(change_temp_other.getText().toString())) {
                    if (Content.currFuncs == null) {
                        return;
                    }
                    flag = true;
                    judgeAdd();
                }
                break;
            case R.id.del_image:
                if (!TextUtils.isEmpty(change_temp_other.getText().toString())) {
                    if (Content.currFuncs == null) {
                        return;
                    }
                    flag = true;
                    judgeDel();
                }
                break;
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.layout_top_right_icon:
            case R.id.right_part:
                if (Content.currstatus != null) {
                    Intent intent = new Intent(this, FunctionActivity.class);
                    intent.putExtra("temp", temp);
                    navigate(intent);

                }
                break;
        }
    }

    /**
     * Guards a plus press. Nothing happens while the unit is off, fan mode (5) shows a dialog, and
     * an up_limit toast appears when both the shown value and the device's setpoint already equal
     * the mode's upper bound. Otherwise it marks the seek bar for a redraw and calls addTemp.
     */
    public void judgeAdd() {
        if ((mStatusParameter != null && mStatusParameter.powerStatus == 0) || isPowerOff) {
            return;
        }
        if (Content.currstatus != null && Content.currstatus.mode == 5) {
            showOKDialog(this, getString(R.string.TemperaturecanntbechangedunderFanmode));
            return;
        }
        float temp = Float.parseFloat(change_temp_other.getText().toString());
        // Content.currstatus must be set from here on; only the fan-mode check above tolerates
        // null.
        if (Content.currstatus.tempUnit == 1) {
            if (Content.currstatus.mode == 2 || Content.currstatus.mode == 3 || Content.currstatus.mode == 6) {
                if ((temp == cool_up) && Content.currstatus.setTemperature == cool_up) {
                    ToastUtil.show(this, R.string.up_limit);
                    return;
                }
            } else if (Content.currstatus.mode == 1) {
                if ((temp == (auto_up)) && Content.currstatus.setTemperature == auto_up) {
                    ToastUtil.show(this, R.string.up_limit);
                    return;
                }
            } else if (Content.currstatus.mode == 4) {
                if ((temp == (hot_up)) && Content.currstatus.setTemperature == hot_up) {
                    ToastUtil.show(this, R.string.up_limit);
                    return;
                }
            } else {
                if ((temp == 86) && Content.currstatus.setTemperature == 86) {
                    ToastUtil.show(this, R.string.up_limit);
                    return;
                }
            }
        } else {
            if (Content.currstatus.mode == 2 || Content.currstatus.mode == 3 || Content.currstatus.mode == 6) {
                if ((temp == Content.currFuncs.cool_adjust_up_temp) && Content.currstatus.setTemperature == Content.currFuncs.cool_adjust_up_temp) {
                    ToastUtil.show(this, R.string.up_limit);
                    return;
                }
            } else if (Content.currstatus.mode == 1) {
                if ((temp == Content.currFuncs.auto_adjust_up_temp) && Content.currstatus.setTemperature == Content.currFuncs.auto_adjust_up_temp) {
                    ToastUtil.show(this, R.string.up_limit);
                    return;
                }
            } else if (Content.currstatus.mode == 4) {
                if ((temp == Content.currFuncs.hot_adjust_up_temp) && Content.currstatus.setTemperature == Content.currFuncs.hot_adjust_up_temp) {
                    ToastUtil.show(this, R.string.up_limit);
                    return;
                }
            } else {
                if ((temp == 30) && Content.currstatus.setTemperature == 30) {
                    ToastUtil.show(this, R.string.up_limit);
                    return;
                }
            }

        }

        // Marking the bar first means the reply to this change moves it even if power, unit and
        // setpoint otherwise look unchanged.
        needChangeCircularSeekBar = true;
        addTemp();
    }

    /**
     * Same checks as judgeAdd, for a minus press: off and fan mode are refused, and a down_limit
     * toast appears when both the shown value and the device's setpoint sit at the mode's lower
     * bound.
     */
    public void judgeDel() {
        if ((mStatusParameter != null && mStatusParameter.powerStatus == 0) || isPowerOff) {
            return;
        }
        if (Content.currstatus != null && Content.currstatus.mode == 5) {
            showOKDialog(this, getString(R.string.TemperaturecanntbechangedunderFanmode));
            return;
        }
        float temp = Float.parseFloat(change_temp_other.getText().toString());
        if (Content.currstatus.tempUnit == 1) {
            if (Content.currstatus.mode == 2 || Content.currstatus.mode == 3 || Content.currstatus.mode == 6) {
                if ((temp == cool_down) && Content.currstatus.setTemperature == cool_down) {
                    ToastUtil.show(this, R.string.down_limit);
                    return;
                }
            } else if (Content.currstatus.mode == 1) {
                if ((temp == (auto_down)) && Content.currstatus.setTemperature == (auto_down)) {
                    ToastUtil.show(this, R.string.down_limit);
                    return;
                }
            } else if (Content.currstatus.mode == 4) {
                if ((temp == (hot_down)) && Content.currstatus.setTemperature == hot_down) {
                    ToastUtil.show(this, R.string.down_limit);
                    return;
                }
            } else {

                if ((temp == 60) && Content.currstatus.setTemperature == 60) {
                    ToastUtil.show(this, R.string.down_limit);
                    return;
                }
            }

        } else {
            if (Content.currstatus.mode == 2 || Content.currstatus.mode == 3 || Content.currstatus.mode == 6) {
                if ((temp == Content.currFuncs.cool_adjust_down_temp) && Content.currstatus.setTemperature == Content.currFuncs.cool_adjust_down_temp) {
                    ToastUtil.show(this, R.string.down_limit);
                    return;
                }
            } else if (Content.currstatus.mode == 1) {
                if ((temp == Content.currFuncs.auto_adjust_down_temp) && Content.currstatus.setTemperature == Content.currFuncs.auto_adjust_down_temp) {
                    ToastUtil.show(this, R.string.down_limit);
                    return;
                }
            } else if (Content.currstatus.mode == 4) {
                if ((temp == Content.currFuncs.hot_adjust_down_temp) && Content.currstatus.setTemperature == Content.currFuncs.hot_adjust_down_temp) {
                    ToastUtil.show(this, R.string.down_limit);
                    return;
                }
            } else {
                if ((temp == 16) && Content.currstatus.setTemperature == 16) {
                    ToastUtil.show(this, R.string.down_limit);
                    return;
                }
            }


        }

        // Same order as judgeAdd: the bar is marked before the change is sent.
        needChangeCircularSeekBar = true;
        delTemp();
    }

    //调高设定温度，华氏度+1
    public void addTemp() {
        // Reads the shown value and raises it one step when it lies in [lower, upper) for the
        // mode. In cool with bounds 62–88, 77 °F becomes 78 and 88 stays 88. Fahrenheit and
        // whole-degree Celsius step by 1 and pass the result as temp_int. Half-degree Celsius
        // steps by 0.5 and passes it as temp.
        if (Content.currstatus.tempUnit == 1) {
            change_temp_int = Float.parseFloat(change_temp_other.getText().toString());
            if (Content.currstatus.mode == 2 || Content.currstatus.mode == 3 || Content.currstatus.mode == 6) {
                if (Content.currFuncs != null && (change_temp_int >= cool_down && change_temp_int < cool_up)) {
                    change_temp_int++;
                }
            } else if (Content.currstatus.mode == 1) {
                if (Content.currFuncs != null && (change_temp_int >= auto_down && change_temp_int < auto_up)) {
                    change_temp_int++;
                }
            } else if (Content.currstatus.mode == 4) {
                if (Content.currFuncs != null && (change_temp_int >= hot_down && change_temp_int < hot_up)) {
                    change_temp_int++;
                }
            } else {
                if (change_temp_int >= 62 && change_temp_int < 86)
                    change_temp_int++;
            }
            Log.i("yun", "addtemp : F change_temp_int=" + change_temp_int);

            setTemp(0, change_temp_int);

        }
        //摄氏度+0.5（带小数点）或+1
        else {
            // Content.currFuncs is dereferenced without a check; onClick has already returned when
            // it is null.
            if (Content.currFuncs.isHavePoint) {
                change_temp = Float.parseFloat(change_temp_other.getText().toString());
                if (Content.currstatus.mode == 2 || Content.currstatus.mode == 3 || Content.currstatus.mode == 6) {
                    if (Content.currFuncs != null && (change_temp >= Content.currFuncs.cool_adjust_down_temp && change_temp < Content.currFuncs.cool_adjust_up_temp)) {
                        change_temp += (float) 0.5;
                    }
                } else if (Content.currstatus.mode == 1) {
                    if (Content.currFuncs != null && (change_temp >= Content.currFuncs.auto_adjust_down_temp && change_temp < Content.currFuncs.auto_adjust_up_temp)) {
                        change_temp += (float) 0.5;
                    }
                } else if (Content.currstatus.mode == 4) {
                    if (Content.currFuncs != null && (change_temp >= Content.currFuncs.hot_adjust_down_temp && change_temp < Content.currFuncs.hot_adjust_up_temp)) {
                        change_temp += (float) 0.5;
                    }
                } else {
                    if (change_temp >= 17 && change_temp < 30) {
                        change_temp += (float) 0.5;
                    }
                }
                setTemp(change_temp, 0);

            } else {
                change_temp_int = Float.parseFloat(change_temp_other.getText().toString());
                if (Content.currstatus.mode == 2 || Content.currstatus.mode == 3 || Content.currstatus.mode == 6) {
                    if (Content.currFuncs != null && (change_temp_int >= Content.currFuncs.cool_adjust_down_temp && change_temp_int < Content.currFuncs.cool_adjust_up_temp)) {
                        change_temp_int++;
                    }
                } else if (Content.currstatus.mode == 1) {
                    if (Content.currFuncs != null && (change_temp_int >= Content.currFuncs.auto_adjust_down_temp && change_temp_int < Content.currFuncs.auto_adjust_up_temp)) {
                        change_temp_int++;
                    }
                } else if (Content.currstatus.mode == 4) {
                    if (Content.currFuncs != null && (change_temp_int >= Content.currFuncs.hot_adjust_down_temp && change_temp_int < Content.currFuncs.hot_adjust_up_temp)) {
                        change_temp_int++;
                    }
                } else {
                    if (change_temp_int >= 17 && change_temp_int < 30)
                        change_temp_int++;
                }

                setTemp(0, change_temp_int);

            }

        }
    }

    //调低设定温度，华氏度-1
    public void delTemp() {

        // Lowers the shown value one step when it lies in (lower, upper] for the mode. With a
        // 17–30 °C range, 17.5 on a half-degree device becomes 17.0, while 17 stays 17. The result
        // goes to setTemp by the same argument rules as addTemp.
        if (Content.currstatus.tempUnit == 1) {
            change_temp_int = Float.parseFloat(change_temp_other.getText().toString());
            if (Content.currstatus.mode == 2 || Content.currstatus.mode == 3 || Content.currstatus.mode == 6) {
                if (Content.currFuncs != null && (change_temp_int > cool_down && change_temp_int <= cool_up)) {
                    change_temp_int--;
                }
            } else if (Content.currstatus.mode == 1) {
                if (Content.currFuncs != null && (change_temp_int > auto_down && change_temp_int <= auto_up)) {
                    change_temp_int--;
                }
            } else if (Content.currstatus.mode == 4) {
                if (Content.currFuncs != null && (change_temp_int > hot_down && change_temp_int <= hot_up)) {
                    change_temp_int--;
                }
            } else {
                if (change_temp_int > 62 && change_temp_int <= 86)
                    change_temp_int--;
            }
            Log.i("yun", "deltemp : F change_temp_int=" + change_temp_int);
            setTemp(0, change_temp_int);


        }
        //摄氏度-0.5（带小数点）或-1
        else {
            if (Content.currFuncs.isHavePoint) {
                change_temp = Float.parseFloat(change_temp_other.getText().toString());
                if (Content.currstatus.mode == 2 || Content.currstatus.mode == 3 || Content.currstatus.mode == 6) {
                    if (Content.currFuncs != null && (change_temp > Content.currFuncs.cool_adjust_down_temp && change_temp <= Content.currFuncs.cool_adjust_up_temp)) {
                        change_temp -= (float) 0.5;
                    }
                } else if (Content.currstatus.mode == 1) {
                    if (Content.currFuncs != null && (change_temp > Content.currFuncs.auto_adjust_down_temp && change_temp <= Content.currFuncs.auto_adjust_up_temp)) {
                        change_temp -= (float) 0.5;
                    }
                } else if (Content.currstatus.mode == 4) {
                    if (Content.currFuncs != null && (change_temp > Content.currFuncs.hot_adjust_down_temp && change_temp <= Content.currFuncs.hot_adjust_up_temp)) {
                        change_temp -= (float) 0.5;
                    }
                } else {
                    if (change_temp > 17 && change_temp <= 30) {
                        change_temp -= (float) 0.5;
                    }
                }
                setTemp(change_temp, 0);

            } else {
                change_temp_int = Float.parseFloat(change_temp_other.getText().toString());
                if (Content.currstatus.mode == 2 || Content.currstatus.mode == 3 || Content.currstatus.mode == 6) {
                    if (Content.currFuncs != null && (change_temp_int > Content.currFuncs.cool_adjust_down_temp && change_temp_int <= Content.currFuncs.cool_adjust_up_temp)) {
                        change_temp_int--;
                    }
                } else if (Content.currstatus.mode == 1) {
                    if (Content.currFuncs != null && (change_temp_int > Content.currFuncs.auto_adjust_down_temp && change_temp_int <= Content.currFuncs.auto_adjust_up_temp)) {
                        change_temp_int--;
                    }
                } else if (Content.currstatus.mode == 4) {
                    if (Content.currFuncs != null && (change_temp_int > Content.currFuncs.hot_adjust_down_temp && change_temp_int <= Content.currFuncs.hot_adjust_up_temp)) {
                        change_temp_int--;
                    }
                } else {
                    if (change_temp_int > 17 && change_temp_int <= 30) {
                        change_temp_int--;
                    }
                }
                setTemp(0, change_temp_int);
            }

        }
    }

    /**
     * Redraws the whole screen from Content.currstatus and returns at once when there is none.
     * Order matters: initData rebuilds the grids first, setInFahrenheit may replace an
     * out-of-range setpoint before it is shown, and the shown text is then copied into temp for
     * createCommand.
     */
    public void updateDeviceStatus() {
        if (Content.currstatus == null) {
            return;
        }
        // The API layer answers a failed query with the last status it was given, and version A's
        // pages that this page's "more" leads back to (its FunctionActivity, opened by the timer
        // and self-check pages) read the status from their Content.
        BusinessApi.setDeviceStatus(Content.currstatus);
        com.example.mideatest.network.Content.currstatus = JSON.parseObject(JSON.toJSONString(Content.currstatus),
                com.example.mideaoem.data.DeviceStatus.class);
        // The saved sleep flag is kept only in cool (2) and heat (4); any other mode clears it.
        if (Content.currstatus.mode == 2 || Content.currstatus.mode == 4) {
        } else {
            util.saveSleepStatus(false);
        }
        initData();
        // Each helper below reads Content.currstatus again, so they must follow the null check
        // above.
        indoorTemp(Content.currstatus.indoor_temp);
        outdoorTemp(Content.currstatus.outdoor_temp);
        setHumidity(Content.currstatus.humidity);
        setInFahrenheit();
        fanSpeed(Content.currstatus.fanSpeed);
        currentDeviceMode(Content.currstatus.mode);
        powerStatus(Content.currstatus.powerStatus);
        lightStatus(Content.currstatus.light);

        // A dust-full device with nestCheck gets one cleaning dialog per visit. Its positive
        // button sends cleanFanTime.
        if (isshowdus) {
            if (Content.funcs != null && Content.funcs.nestCheck) {
                if (Content.currstatus.dusFull == 1) {

                    String title = getResources().getString(R.string.pleasecleanthefilter);
                    String sure = getResources().getString(R.string.Clean);
                    String cancel = getResources().getString(R.string.Cancel);
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage(title);
                    builder.setPositiveButton(sure,
                            mOnClickListener);
                    builder.setNegativeButton(cancel,
                            mOnClickListener);
                    builder.create().show();
                }
            }
            isshowdus = false;
        }
        // Half degrees are shown only for Celsius devices with isHavePoint. setTemperature 24 with
        // the dot flag shows 24.5.
        if (Content.currFuncs != null && Content.currFuncs.isHavePoint) {
            if (Content.currstatus.tempUnit == 1) {
                tv_change_temp.setText("" + Content.currstatus.setTemperature);
                change_temp_other.setText("" + Content.currstatus.setTemperature);
            } else {
                if (Content.currstatus.setTemperature_dot != 0) {
                    change_temp = (float) (Content.currstatus.setTemperature + 0.5);
                    tv_change_temp.setText("" + change_temp);
                    change_temp_other.setText("" + change_temp);
                } else {
                    tv_change_temp.setText("" + Content.currstatus.setTemperature);
                    change_temp_other.setText("" + Content.currstatus.setTemperature);
                }
            }
        } else {
            tv_change_temp.setText("" + Content.currstatus.setTemperature);
            change_temp_other.setText("" + Content.currstatus.setTemperature);

        }
        temp = change_temp_other.getText().toString();

        // The bar moves only after Content.isfunctionback was set (it is cleared here), or when
        // power or unit differ from the previous reply, ECO is on, a plus/minus press asked for
        // it, or the setpoint differs from mLastSetValue. Otherwise the bar keeps the user's
        // position.
        if (Content.isfunctionback) {
            setCircularSeekBarValue();
            Content.isfunctionback = false;
        } else {
            if (beforepowerStatus != Content.currstatus.powerStatus || beforeff != Content.currstatus.tempUnit || Content.currstatus.eco == 1 || needChangeCircularSeekBar) {
                needChangeCircularSeekBar = false;
                setCircularSeekBarValue();
            } else {
                if (mLastSetValue != Content.currstatus.setTemperature) {
                    setCircularSeekBarValue();
                }
            }
        }
        // Error code 38 shows the water-full label; any other code hides it.
        if (Content.currstatus.errInfo == 38) {
            tv_water_full.setVisibility(View.VISIBLE);
        } else {
            tv_water_full.setVisibility(View.GONE);
        }
        //面板显示
        tvFault.setVisibility(View.GONE);
        if (beforechangetemp == change_temp && beforechangetemp == 16) {
        }

    }

    /**
     * Places the bar and unit labels at the reported setpoint, adding 0.5 when the Celsius dot
     * flag is set, but only while the unit is on. An off unit keeps the bar where powerOff left
     * it.
     */
    private void setCircularSeekBarValue() {
        if (Content.currstatus.powerStatus == 1) {//SeekBar仅仅在处于开机状态下进行滑动
            if (Content.currstatus.tempUnit == 1) {
                circularSeekbar.setFahrenheit(Content.currstatus.setTemperature, false);
                tv_du.setText("℉");
                tv_du1.setText("℉");
            } else {
                if (Content.currstatus.setTemperature_dot != 0) {
                    circularSeekbar.setCelsius(Content.currstatus.setTemperature + 0.5f, false);
                } else {
                    circularSeekbar.setCelsius(Content.currstatus.setTemperature, false);
                }
                tv_du.setText("℃");
                tv_du1.setText("℃");
            }
        }
    }

    /**
     * Any non-zero power byte counts as on.
     */
    private void powerStatus(byte powerStatus) {
        //开关状态
        if (powerStatus != 0) {
            powerOn();
        } else {
            powerOff();
        }

    }

    /**
     * Shows the mode's name and background and lets the seek bar move only while the unit is on
     * and not in fan mode. It also leaves the next mode number in modeStatus, skipping modes the
     * function set lacks. With dry supported, cool (2) becomes 3; heat (4) becomes 5. Fan (5)
     * becomes 6 and wraps to the first supported of auto, cool, dry and heat. modeName keeps the
     * label for powerOff.
     */
    private void currentDeviceMode(byte modeStatus) {
        Log.i("mode", "当前模式=" + Content.currstatus.mode);
        Log.i("mode", "自动模式=1");
        Log.i("mode", "制冷模式=2");
        Log.i("mode", "除湿模式=3");
        Log.i("mode", "制热模式=4");
        Log.i("mode", "送风模式=5");
        Log.i("mode", "智能除湿模式=6");
        this.modeStatus = modeStatus;
        if (Content.currstatus.powerStatus == 1) {
            circularSeekbar.setIsMove(true);
        } else {
            circularSeekbar.setIsMove(false);
        }
        Log.d("tag", "circularSeekbar.setIsMove(true);");
        switch (modeStatus) {
            case 0x01:
                tv_mode.setText(R.string.AUTO);
                tv_mode1.setText(R.string.AUTO);
                bg_mode.setBackgroundResource(R.drawable.bg_dehumidification_2);
                if (Content.currFuncs != null) {
                    // In auto, each unsupported cool or dry adds a step. With both missing, 1 ends
                    // as 4 after the final increment.
                    if (!Content.currFuncs.cool)
                        this.modeStatus++;
                    if (!Content.currFuncs.dry)
                        this.modeStatus++;
                }
                modeName = getResources().getString(R.string.AUTO);
                break;
            case 0x02:
                tv_mode.setText(R.string.COOL);
                tv_mode1.setText(R.string.COOL);
                bg_mode.setBackgroundResource(R.drawable.bg_cold);
                modeName = getResources().getString(R.string.COOL);
                if (Content.currFuncs != null) {
                    if (!Content.currFuncs.dry)
                        this.modeStatus++;
                    if (!Content.currFuncs.auto)
                        this.modeStatus++;
                }

                break;
            case 0x03:
                tv_mode.setText(R.string.DRY);
                tv_mode1.setText(R.string.DRY);
                bg_mode.setBackgroundResource(R.drawable.bg_dehumidification_1);
                if (Content.currFuncs != null) {
                    if (!Content.currFuncs.hot)
                        this.modeStatus++;
                }
                modeName = getResources().getString(R.string.DRY);
                break;
            case 0x04:
                tv_mode.setText(R.string.HEAT);
                tv_mode1.setText(R.string.HEAT);
                bg_mode.setBackgroundResource(R.drawable.bg_warm);

                modeName = getResources().getString(R.string.HEAT);
                break;
            case 0x05:
                tv_mode.setText(R.string.FAN);
                tv_mode1.setText(R.string.FAN);
                // Fan mode freezes the bar regardless of power, because its setpoint cannot
                // change.
                circularSeekbar.setIsMove(false);
                Log.d("tag", "circularSeekbar.setIsMove(false);");
                bg_mode.setBackgroundResource(R.drawable.bg_wind);
                modeName = getResources().getString(R.string.FAN);
                break;
            case 0x06:
                tv_mode.setText(R.string.custom_dry);
                tv_mode1.setText(R.string.custom_dry);
                bg_mode.setBackgroundResource(R.drawable.bg_dehumidification_1);
                if (Content.currFuncs != null) {
                    if (!Content.currFuncs.hot)
                        this.modeStatus++;
                }
                modeName = getResources().getString(R.string.custom_dry);
                break;
            // Mode bytes outside 1–6 are shown as fan and freeze the bar.
            default:
                tv_mode.setText(R.string.FAN);
                tv_mode1.setText(R.string.FAN);
                circularSeekbar.setIsMove(false);
                Log.d("tag", "circularSeekbar.setIsMove(false);");
                bg_mode.setBackgroundResource(R.drawable.bg_wind);
                modeName = getResources().getString(R.string.FAN);
                break;
        }
        // The final increment steps past the current mode. Values above 5 wrap to the first
        // supported mode, and stay above 5 if currFuncs is null or supports none of the four.
        this.modeStatus++;
        if (this.modeStatus > 5) {
            if (Content.currFuncs != null) {
                if (Content.currFuncs.auto)
                    this.modeStatus = 1;
                else if (Content.currFuncs.cool)
                    this.modeStatus = 2;
                else if (Content.currFuncs.dry)
                    this.modeStatus = 3;
                else if (Content.currFuncs.hot)
                    this.modeStatus = 4;
            }
        }
    }

    /**
     * Shows the indoor temperature in the device's unit: 32–122 °F as a whole number, 0–50 °C with
     * one decimal, and "--" outside those ranges. It also gives the seek bar the cool lower bound
     * in the same unit; the Celsius branch needs Content.currFuncs.
     */
    private void indoorTemp(double indoorTemp) {
        if (Content.currstatus.tempUnit == 1) {//在华氏度模式下进行额外修改
            if (indoorTemp >= 32 && indoorTemp <= 122) {
                tv_Indoor_temp.setText(getResources().getString(R.string.Indoor) + " " + (int) indoorTemp + "℉");
            } else {
                tv_Indoor_temp.setText(getResources().getString(R.string.Indoor) + " --℉");
            }
            circularSeekbar.setIndoorTempF(cool_down);
        } else {
            if (indoorTemp >= 0 && indoorTemp <= 50) {
                tv_Indoor_temp.setText(getResources().getString(R.string.Indoor) + " " + NumberFormat.format((float) indoorTemp, 1) + "℃");
            } else {
                tv_Indoor_temp.setText(getResources().getString(R.string.Indoor) + " --℃");
            }
            circularSeekbar.setIndoorTempC(Content.currFuncs.cool_adjust_down_temp);
        }


    }

    /**
     * Shows the outdoor temperature for 16–122 °F or -9–50 °C and hides the view outside those
     * ranges. In range, the text ends with a slash.
     */
    public void outdoorTemp(double outdoorTemp) {
        if (Content.currstatus.tempUnit == 1) {
            if (outdoorTemp >= 16 && outdoorTemp <= 122) {
                tv_outdoor_temp.setVisibility(View.VISIBLE);
                tv_outdoor_temp.setText(getResources().getString(R.string.outdoor) + " " + (int) outdoorTemp
                        + "℉/");
            } else {
                tv_outdoor_temp.setVisibility(View.GONE);
                tv_outdoor_temp.setText(getResources().getString(R.string.outdoor) + " --℉");
            }
        } else {
            if (outdoorTemp >= -9 && outdoorTemp <= 50) {
                tv_outdoor_temp.setVisibility(View.VISIBLE);
                tv_outdoor_temp.setText(getResources().getString(R.string.outdoor) + " "
                        + NumberFormat.format((float) outdoorTemp, 1) + "℃/");
            } else {
                tv_outdoor_temp.setVisibility(View.GONE);
                tv_outdoor_temp.setText(getResources().getString(R.string.outdoor) + " --℃");
            }

        }

    }

    /**
     * A humidity of 0 shows as "--%"; any other byte shows as a whole percentage, so 55 gives
     * "55%" after the local label.
     */
    public void setHumidity(byte humidity) {
        if (humidity != 0) {
            tv_humidity.setText("\t" + getResources().getString(R.string.humidity) + ": " + (int) humidity + "%");
        } else {
            tv_humidity.setText("\t" + getResources().getString(R.string.humidity) + ": --" + "%");
        }
    }

    /**
     * Negative speeds show "--". Devices with hasNoWindSpeed show the raw percentage, with 102 as
     * Auto. Others get a band: up to 40 Low, 41–79 Mid, 80–100 High, above 100 Auto, so 60 shows
     * Mid.
     */
    private void fanSpeed(byte fanSpeed) {
        if (fanSpeed >= 0) {
            if (Content.currFuncs != null && Content.currFuncs.hasNoWindSpeed) {
                tv_wind.setText(getResources().getString(R.string.wind_value) + "\t" + (fanSpeed == 102 ? getString(R.string.Auto) : (int) fanSpeed + "%"));
                tv_wind1.setText(getResources().getString(R.string.wind_value) + "\t" + (fanSpeed == 102 ? getString(R.string.Auto) : (int) fanSpeed + "%"));
            } else {
                String fanstr = null;
                if (fanSpeed <= 40) {
                    fanstr = getString(R.string.Low);
                } else if (fanSpeed < 80) {
                    fanstr = getString(R.string.Mid);
                } else if (fanSpeed <= 100) {
                    fanstr = getString(R.string.High);
                } else {
                    fanstr = getString(R.string.Auto);
                }
                tv_wind.setText(fanstr + "\t" + getResources().getString(R.string.wind_value));
                tv_wind1.setText(fanstr + "\t" + getResources().getString(R.string.wind_value));
            }

        } else {
            tv_wind.setText(getResources().getString(R.string.wind_value) + "\t" + "--");
            tv_wind1.setText(getResources().getString(R.string.wind_value) + "\t" + "--");
        }
    }

    /**
     * Greys the background on every call, but the rest runs once per off period, because
     * sPowerStatus stays 1 until powerOn resets it. It swaps to the off layouts, stops the seek
     * bar, shows the previous setpoint and mode name, and clears blowing and avoid.
     */
    private void powerOff() {
        bg_mode.setBackgroundColor(Color.parseColor("#C1C1C1"));
        if (sPowerStatus == 1) return;
        sPowerStatus = 1;
        isPowerOff = true;
        if (mOffLayout != null) mOffLayout.setVisibility(View.VISIBLE);
        if (mOnLayout != null) mOnLayout.setVisibility(isPowerOff ? View.GONE : View.VISIBLE);
        if (mOffLayout2 != null)
            mOffLayout2.setVisibility(isPowerOff ? View.VISIBLE : View.GONE);
        if (mOnLayout2 != null) mOnLayout2.setVisibility(isPowerOff ? View.INVISIBLE : View.VISIBLE);
        circularSeekbar.setIsMove(isPowerOff ? false : true);
        circularSeekbar.powerOff();
        // beforechangetemp still holds the previous reply's setpoint, because the handler updates
        // it only after updateDeviceStatus returns.
        tv_change_temp.setText(String.valueOf(beforechangetemp));
        change_temp_other.setText(String.valueOf(beforechangetemp));
        tv_mode.setText(modeName);
        tv_mode1.setText(modeName);
        closeAvoidBlowing();

    }

    /**
     * Resets sPowerStatus to 0 so the next powerOff runs in full, and shows the on layouts.
     * currentDeviceMode, called just before in the redraw, has already set the bar's movability;
     * this call lets it move again.
     */
    private void powerOn() {
        sPowerStatus = 0;
        isPowerOff = false;
        if (mOffLayout != null) mOffLayout.setVisibility(View.GONE);
        if (mOnLayout != null) mOnLayout.setVisibility(isPowerOff ? View.GONE : View.VISIBLE);
        if (mOffLayout2 != null)
            mOffLayout2.setVisibility(isPowerOff ? View.VISIBLE : View.GONE);
        if (mOnLayout2 != null) mOnLayout2.setVisibility(isPowerOff ? View.INVISIBLE : View.VISIBLE);
        circularSeekbar.setIsMove(isPowerOff ? false : true);

    }

    //控温器设置
    public void setInFahrenheit() {
        // Switches the bar's unit and the labels. An out-of-range setpoint in the shared status,
        // outside 60–88 °F or 16–31 °C, is replaced by 62 °F or 17 °C, so the shown value and
        // later commands use that default.
        if (Content.currstatus.tempUnit == 1) {
            circularSeekbar.setIsInFahrenheit(true);
            if ((Content.currstatus.setTemperature < 60) || (Content.currstatus.setTemperature > 88)) {
                //若不在华氏度范围内，则默认将设置温度设置为62
                Content.currstatus.setTemperature = 62;
            }
            tv_du.setText("℉");
            tv_du1.setText("℉");
        } else {
            circularSeekbar.setIsInFahrenheit(false);
            if ((Content.currstatus.setTemperature < 16) || (Content.currstatus.setTemperature > 31)) {
                //若不在摄氏度范围内，则默认将设置温度设置为17
                Content.currstatus.setTemperature = 17;
            }
            tv_du.setText("℃");
            tv_du1.setText("℃");
        }
    }

    /**
     * Handles the dust-full dialog. Cancel only closes it. Clean hides both warnings and sends the
     * status with cleanFanTime 1 through createCommand and sendCommend.
     */
    private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.cancel();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    tv_cleaning.setVisibility(View.GONE);
                    clean_warning.setVisibility(View.GONE);
                    mStatusParameter.cleanFanTime = 1;
                    createCommand();
                    sendCommend();
                    break;
            }
        }
    };

    /**
     * Resets the demo-mode flags in Content and returns to HomeActivity on page "0". CLEAR_TOP
     * removes the activities above an existing HomeActivity, and finish closes this page.
     */
    @Override
    public void onBackPressed() {
        Content.isVirtual = false;
        Content.isVirtual_power = true;
        Content.isVirtual_mode = 1;
        Content.isVirtual_fan = 3;
        Content.isVirtual_tubro = false;
        Content.isVirtual_leftright = false;
        Content.isVirtual_updown = false;
        Content.isVirtual_eco = false;
        Content.isVirtual_fa = false;
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("index_page", "0");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Binds PictureModel buttons to CheckBox tiles. With flag true it shows every model; with
     * false it shows at most the first four, so seven models show four. getView also writes
     * funcList and the saved sleep flag, so drawing the grid changes state as well as showing it.
     */
    class PictureAdapter extends BaseAdapter {
        private List<PictureModel> pictures;
        private LayoutInflater inflater;
        private boolean flag = false;

        public PictureAdapter(List<PictureModel> pictures, Context activity, boolean flag) {
            this.pictures = pictures;
            this.flag = flag;
            inflater = LayoutInflater.from(activity);
        }

        /**
         * Replaces the list reference and redraws. Passing the list already held only redraws.
         */
        public void setData(List<PictureModel> temp) {
            this.pictures = temp;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list shows an empty grid instead of failing.
            if (pictures != null) {
                if (flag) {
                    return pictures.size();
                } else {
                    if (pictures.size() > 4)
                        return 4;
                    else
                        return pictures.size();
                }
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses tiles through ViewHolder, then picks each icon from the live status by the
         * model's image id. Content.currstatus must be set. The checked-change listener is set on
         * every bind, so a reused tile reports the model it now shows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cassette_icon_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.text_func);
                holder.check = (CheckBox) convertView.findViewById(R.id.icon_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PictureModel data = pictures.get(position);
            holder.title.setText(data.title);
            holder.check.setBackgroundResource(data.imageId);

            // Sleep shows on only in cool or heat, with the saved flag set and the unit on.
            // Leaving those modes clears the saved flag.
            if (data.imageId == R.drawable.ac_control_sleep) {
                boolean sleepStatus = util.getSleepStatus();
                if (Content.currstatus.mode == 2 || Content.currstatus.mode == 4) {
                    if (sleepStatus) {
                        util.saveSleepStatus(true);
                        if (Content.currstatus.powerStatus == 1) {
                            holder.check.setBackgroundResource(R.drawable.ac_control_sleep_on);
                            if (!funcList.contains(sleep))
                                funcList.add(sleep);
                        } else {
                            holder.check.setBackgroundResource(R.drawable.ac_control_sleep);
                            if (funcList.contains(sleep))
                                funcList.remove(sleep);
                        }
                    } else {
                        if (funcList.contains(sleep))
                            funcList.remove(sleep);
                        util.saveSleepStatus(false);
                        holder.check.setBackgroundResource(R.drawable.ac_control_sleep);
                    }
                } else {
                    if (funcList.contains(sleep))
                        funcList.remove(sleep);
                    util.saveSleepStatus(false);
                    holder.check.setBackgroundResource(R.drawable.ac_control_sleep);
                }

            }
            // Swing shows on only while the unit is on, matching initData's rule.
            if (data.imageId == R.drawable.ac_control_swing) {
                if (Content.currstatus.leftRightFan == 1 && Content.currstatus.powerStatus == 1) {
                    holder.check.setBackgroundResource(R.drawable.ac_control_swing_on);
                    if (!funcList.contains(swing)) {
                        funcList.add(swing);
                    }
                } else {
                    holder.check.setBackgroundResource(R.drawable.ac_control_swing);
                    if (funcList.contains(swing))
                        funcList.remove(swing);
                }
            }

            // While off, luffing is skipped entirely and keeps the default icon set above.
            if (data.imageId == R.drawable.ac_control_luffing && Content.currstatus.powerStatus == 1) {
                if (Content.currstatus.updownFan == 1) {
                    holder.check.setBackgroundResource(R.drawable.ac_control_luffing_on);
                    if (!funcList.contains(luffing)) {
                        funcList.add(luffing);
                    }

                } else {
                    holder.check.setBackgroundResource(R.drawable.ac_control_luffing);
                    if (funcList.contains(luffing))
                        funcList.remove(luffing);
                }
            }
            if (data.imageId == R.drawable.ac_control_turbo) {
                if (Content.currstatus.turbo == 1) {
                    holder.check.setBackgroundResource(R.drawable.ac_control_turbo_on);
                    if (!funcList.contains(turbo))
                        funcList.add(turbo);
                } else {
                    holder.check.setBackgroundResource(R.drawable.ac_control_turbo);
                    if (funcList.contains(turbo))
                        funcList.remove(turbo);
                }

            }
            //8度热
            if (data.imageId == R.drawable.ac_control_8heat) {
                if (Content.currstatus.Eight_Hot == 1) {
                    holder.check.setBackgroundResource(R.drawable.ac_control_8heat_on);
                    if (!funcList.contains(heat_8))
                        funcList.add(heat_8);
                } else {
                    holder.check.setBackgroundResource(R.drawable.ac_control_8heat);
                    if (funcList.contains(heat_8))
                        funcList.remove(heat_8);
                }
            }
            // The dry tile shows on only in smart dry (6) while on; it does not touch funcList.
            if (data.imageId == R.drawable.ac_control_dry) {
                if (Content.currstatus.mode == 6 && Content.currstatus.powerStatus == 1) {
                    holder.check.setBackgroundResource(R.drawable.ac_control_dry_on);
                } else {
                    holder.check.setBackgroundResource(R.drawable.ac_control_dry);
                }
            }
            if (data.imageId == R.drawable.ac_control_eco) {
                if (Content.currstatus.eco == 1) {
                    holder.check.setBackgroundResource(R.drawable.ac_control_eco_on);
                    if (!funcList.contains(eco))
                        funcList.add(eco);
                } else {
                    holder.check.setBackgroundResource(R.drawable.ac_control_eco);
                    if (funcList.contains(eco))
                        funcList.remove(eco);
                }
            }

            if (data.imageId == R.drawable.ac_control_naturalflow) {
                if (Content.b1status != null) {
                    if (Content.b1status.isNoWindFeelOn && Content.currstatus.hasNoWindFeel == 1) {
                        holder.check.setBackgroundResource(R.drawable.ac_control_naturalflow_on);
                        if (!funcList.contains(natural_flow))
                            funcList.add(natural_flow);
                    } else {
                        holder.check.setBackgroundResource(R.drawable.ac_control_naturalflow);
                        if (funcList.contains(natural_flow))
                            funcList.remove(natural_flow);
                    }
                }
            }

            // The LED tile shows lit for any light value other than 7 while on.
            if (data.imageId == R.drawable.ac_menu_light) {
                if (Content.currstatus.light != 7 && Content.currstatus.powerStatus == 1) {
                    if (!funcList.contains(led)) {
                        funcList.add(led);
                    }
                    holder.check.setBackgroundResource(R.drawable.ac_button_led_on);

                } else {
                    holder.check.setBackgroundResource(R.drawable.button_led);
                    funcList.remove(led);
                }
            }
            // Without a B1 status the buzzer shows off and funcList is left alone.
            if (data.imageId == R.drawable.ac_menu_beep) {
                if (Content.b1status != null) {
                    if (Content.b1status.isBuzzerOn && Content.currstatus.powerStatus == 1) {
                        holder.check.setBackgroundResource(R.drawable.ac_button_buzzer_on);
                        if (!funcList.contains(buzzer)) {
                            funcList.add(buzzer);
                        }
                    } else {
                        holder.check.setBackgroundResource(R.drawable.button_buzzer);
                        funcList.remove(buzzer);
                    }
                } else {
                    holder.check.setBackgroundResource(R.drawable.button_buzzer);
                }
            }
            if (data.imageId == R.drawable.ac_control_self_clean && Content.b1status != null) {
                if (Content.b1status.isSelfCleanOn) {
                    holder.check.setBackgroundResource(R.drawable.ac_control_self_clean_on);
                    if (!funcList.contains(self_clean))
                        funcList.add(self_clean);
                } else {
                    holder.check.setBackgroundResource(R.drawable.ac_control_self_clean);
                    if (funcList.contains(self_clean))
                        funcList.remove(self_clean);
                }
            }

            if (data.imageId == R.drawable.ac_control_bleezeaway_onekey && Content.b1status != null) {
                if (Content.b1status.isOneKeyNoWindOnMeOn) {
                    holder.check.setBackgroundResource(R.drawable.ac_control_bleezeaway_onekey_on);
                    if (!funcList.contains(no_wind_on_me))
                        funcList.add(no_wind_on_me);
                } else {
                    holder.check.setBackgroundResource(R.drawable.ac_control_bleezeaway_onekey);
                    if (funcList.contains(no_wind_on_me))
                        funcList.remove(no_wind_on_me);
                }
            }

            // The combined-breeze tile also takes the active type's title for types 2, 3 and 4.
            // Combined breeze on with any other type keeps the model's own title and icon.
            if (data.imageId == R.drawable.ac_control_bleezeaway && Content.b1status != null) {
                if (Content.b1status.isCombineBreezeOn) {
                    if (Content.b1status.breezeType == 2) {
                        holder.check.setBackgroundResource(R.drawable.ac_control_bleezeaway_on);
                        holder.title.setText(getResources().getString(R.string.breeze_away));
                    } else if (Content.b1status.breezeType == 3) {
                        holder.check.setBackgroundResource(R.drawable.ac_control_bleezemild_on);
                        holder.title.setText(getResources().getString(R.string.breeze_mild));
                    } else if (Content.b1status.breezeType == 4) {
                        holder.check.setBackgroundResource(R.drawable.ac_control_naturalflow_on);
                        holder.title.setText(getResources().getString(R.string.breeze_less));
                    }
                } else {
                    holder.check.setBackgroundResource(R.drawable.ac_control_bleezeaway);
                }
            }

            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setOnChecked(buttonView, data, isChecked);
                }
            });
            return convertView;
        }
    }

    /**
     * Keeps a tile's title and check box in the view's tag, so reused tiles skip findViewById.
     */
    class ViewHolder {
        public TextView title;
        public CheckBox check;
    }


    /**
     * Opening the drawer hides the centre and bottom rows and shows the full button grid with a
     * down arrow. Closing reverses this and shows an up arrow. The scroll callbacks do nothing.
     */
    public void initSlidingDrawer() {
        gridview_content = (MyGridView) findViewById(R.id.gridview_content);
        function_bottom_line_0 = (LinearLayout) findViewById(R.id.function_bottom_line_0);
        center_relative = (RelativeLayout) findViewById(R.id.center_relative);
        content_top = (RelativeLayout) findViewById(R.id.content_top);
        middle_linear = (LinearLayout) findViewById(R.id.middle_linear);
        imbg = (ImageView) findViewById(R.id.handle_img);
        mDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
        mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                imbg.setImageResource(R.drawable.down_arrow);
                center_relative.setVisibility(View.GONE);
                content_top.setVisibility(View.VISIBLE);
                gridview_content.setVisibility(View.VISIBLE);
                function_bottom_line_0.setVisibility(View.GONE);
                middle_linear.setVisibility(View.GONE);
            }
        });
        mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {
                imbg.setImageResource(R.drawable.up_arrow);
                center_relative.setVisibility(View.VISIBLE);
                content_top.setVisibility(View.GONE);
                gridview_content.setVisibility(View.GONE);
                function_bottom_line_0.setVisibility(View.VISIBLE);
                middle_linear.setVisibility(View.VISIBLE);
            }
        });
        mDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {

            @Override
            public void onScrollStarted() {

            }

            @Override
            public void onScrollEnded() {

            }
        });
    }

    /**
     * Handles a tile tap by image id, or by title for blowing and avoid. Power and self-clean act
     * even while off; every branch below the off check is skipped while off. Several branches flip
     * the icon and funcList at once, and the next status reply then corrects them through getView
     * and initData. Branches that change mode or airflow arm mWindMutexState, so the next reply
     * clears blowing and avoid.
     */
    public void setOnChecked(CompoundButton buttonView, PictureModel data, boolean isChecked) {

        // Power toggles through switchDevice with the current status; the reply decides the new
        // layout.
        if (data.imageId == R.drawable.ac_control_power) {
            mWindMutexState = WindOnOffMeMutexState.ON_OFF_ME_MUTEX_AUTO_OFF;
            cassetteLogic.switchDevice(mStatusParameter);
        }
        if (data.imageId == R.drawable.ac_control_self_clean) {
            if (Content.b1status != null)
                cassetteLogic.setSelfCleanOn(!Content.b1status.isSelfCleanOn ? (byte) 1 : (byte) 0);
            if (isChecked) {
                buttonView.setBackgroundResource(R.drawable.ac_control_self_clean_on);
                if (!funcList.contains(self_clean))
                    funcList.add(self_clean);
            } else {
                buttonView.setBackgroundResource(R.drawable.ac_control_self_clean);
                if (funcList.contains(self_clean))
                    funcList.remove(self_clean);
            }
        }
        // Everything below needs the unit on.
        if ((mStatusParameter != null && mStatusParameter.powerStatus == 0) || isPowerOff) {
            return;
        }
        if (data.imageId == R.drawable.ac_control_bleezeaway_onekey) {
            // One-key no-wind is refused in auto (1) and heat (4).
            if (Content.currstatus.mode == 1 || Content.currstatus.mode == 4) {
                Toast.makeText(getBaseContext(), R.string.breeze_away_can_not_used_under_current_mode, Toast.LENGTH_SHORT).show();
            } else {
                if (Content.b1status != null)
                    cassetteLogic.setOneKeyNoWindOnMe((Content.b1status.isOneKeyNoWindOnMeOn == true) ? (byte) 1 : (byte) 2);
                if (isChecked) {
                    buttonView.setBackgroundResource(R.drawable.ac_control_bleezeaway_onekey_on);
                    if (!funcList.contains(no_wind_on_me))
                        funcList.add(no_wind_on_me);
                } else {
                    buttonView.setBackgroundResource(R.drawable.ac_control_bleezeaway_onekey);
                    if (funcList.contains(no_wind_on_me))
                        funcList.remove(no_wind_on_me);
                }
            }
        }
        if (data.imageId == R.drawable.ac_control_naturalflow) {
            // No-wind feel can be changed only in cool (2).
            if (Content.currstatus.mode == 2) {
                cassetteLogic.setWindFeel(mStatusParameter);
                if (isChecked) {
                    buttonView.setBackgroundResource(R.drawable.ac_control_naturalflow_on);
                    if (!funcList.contains(natural_flow))
                        funcList.add(natural_flow);
                } else {
                    buttonView.setBackgroundResource(R.drawable.ac_control_naturalflow);
                    if (funcList.contains(natural_flow))
                        funcList.remove(natural_flow);
                }

            } else {
                Toast.makeText(getBaseContext(), R.string.nowindcanbechangedundercool, Toast.LENGTH_SHORT).show();
            }

        }

        // Breeze can be changed only in cool (2); CassetteLogic picks the next type.
        if (data.imageId == R.drawable.ac_control_bleezeaway) {
            if (Content.currstatus != null && Content.currstatus.mode == 2) {
                cassetteLogic.adjustBreeze(isPowerOff);
            } else {
                Toast.makeText(getBaseContext(), R.string.functioncanbechangedundercool, Toast.LENGTH_SHORT).show();
            }
        }

        if (data.imageId == R.drawable.ac_control_turbo) {
            // adjustTurbo returning false ends the whole handling; the icon keeps its state.
            if (cassetteLogic.adjustTurbo(isPowerOff, mStatusParameter)) {
                if (isChecked) {
                    buttonView.setBackgroundResource(R.drawable.ac_control_turbo_on);
                    if (!funcList.contains(turbo))
                        funcList.add(turbo);
                } else {
                    buttonView.setBackgroundResource(R.drawable.ac_control_turbo);
                    if (funcList.contains(turbo))
                        funcList.remove(turbo);
                }
            } else {
                return;
            }
        }
        //8度热项
        if (data.imageId == R.drawable.ac_control_8heat) {
            // Eight-degree heat needs hot and eightHot support, heat mode, and sleep off.
            if ((Content.currFuncs != null && !Content.currFuncs.hot) || ((Content.currFuncs != null && !Content.currFuncs.eightHot))) {
                ToastUtil.show(this, R.string.EightHeatisnotsupportinthisdevice);
                return;
            }
            if (Content.currstatus.mode != 4) {
                ToastUtil.show(this, getString(R.string.this_function_can_only_be_used_in_heat_mode));
                return;
            }
            //处于休眠状态的时候无法控制8度热
            else if (util.getSleepStatus()) {
                ToastUtil.show(this, getString(R.string.heat8_cant_be_used_under_sleep_function));
                return;
            } else {
                mWindMutexState = WindOnOffMeMutexState.ON_OFF_ME_MUTEX_AUTO_OFF;
                cassetteLogic.adjustEightHot(isPowerOff, mStatusParameter);
                if (isChecked) {
                    buttonView.setBackgroundResource(R.drawable.ac_control_8heat_on);
                    if (!funcList.contains(heat_8))
                        funcList.add(heat_8);
                } else {
                    buttonView.setBackgroundResource(R.drawable.ac_control_8heat);
                    if (funcList.contains(heat_8))
                        funcList.remove(heat_8);
                }
            }
        }
        // The ECO icon changes only when adjustECO accepts the change.
        if (data.imageId == R.drawable.ac_control_eco) {
            if (cassetteLogic.adjustECO(isPowerOff, mStatusParameter)) {
                if (isChecked) {
                    buttonView.setBackgroundResource(R.drawable.ac_control_eco_on);
                    if (!funcList.contains(eco))
                        funcList.add(eco);
                } else {
                    buttonView.setBackgroundResource(R.drawable.ac_control_eco);
                    if (funcList.contains(eco))
                        funcList.remove(eco);
                }
            }
        }

        if (data.imageId == R.drawable.ac_control_wind) {
            if (Content.currstatus != null && !isPowerOff) {
                // Wind speed is fixed in auto, dry and smart dry (1, 3, 6). Otherwise
                // builderNoWind opens for hasNoWindSpeed devices and builderNaturalFlow for the
                // rest; their confirm runs through initDialog.
                if (Content.currstatus.mode == 1 || Content.currstatus.mode == 3 || Content.currstatus.mode == 6)
                    Toast.makeText(getBaseContext(), R.string.WindSpeedcannotbechangedunderAutoDrymode, Toast.LENGTH_SHORT).show();
                else {
                    if (Content.currFuncs != null && Content.currFuncs.hasNoWindSpeed) {
                        mineDialog.builderNoWind(0);
                    } else {
                        mineDialog.builderNaturalFlow(true, true, false);
                    }
                }
            }

        }
        if (data.imageId == R.drawable.ac_control_dry) {
            // Opens MineDialog's progress dialog with type 1 and the current humidity and mode.
            mineDialog.builderProgress(1, Content.currstatus.humidity, Content.currstatus.mode);
        }
        if (data.imageId == R.drawable.ac_control_mode) {
            // The listener receives the mode CassetteLogic chose; only an actual change arms the
            // blowing/avoid reset.
            cassetteLogic.adjustMode(isPowerOff, mStatusParameter, new CassetteLogic.AdjustModeListener() {
                @Override
                public void setMode(int mode) {
                    if (mStatusParameter.mode != (byte) mode) {
                        mWindMutexState = WindOnOffMeMutexState.ON_OFF_ME_MUTEX_AUTO_OFF;
                    }
                }
            });
        }
        // Without a function set the swing tile does nothing.
        if (data.imageId == R.drawable.ac_control_swing && Content.currFuncs != null) {
            if (!Content.currFuncs.leftrightFan) {
                ToastUtil.show(this, R.string.LeftorRightoffanisnotsupportedatthisdevice);
                return;
            }
            mWindMutexState = WindOnOffMeMutexState.ON_OFF_ME_MUTEX_AUTO_OFF;
            // Swing works on Content.currstatus, which after a reply is the same object as
            // mStatusParameter.
            cassetteLogic.adjustLeftrightFan(isPowerOff, Content.currstatus);
            if (isChecked) {
                buttonView.setBackgroundResource(R.drawable.ac_control_swing_on);
                if (!funcList.contains(swing))
                    funcList.add(swing);
            } else {
                buttonView.setBackgroundResource(R.drawable.ac_control_swing);
                if (funcList.contains(swing))
                    funcList.remove(swing);
            }
        }

        if (data.imageId == R.drawable.ac_control_luffing) {
            if (Content.currstatus != null) {
                if (Content.currFuncs != null && !Content.currFuncs.updownFan) {
                    ToastUtil.show(this, R.string.UpDownfanisnotsupportedatthisdevice);
                    return;
                }
                mWindMutexState = WindOnOffMeMutexState.ON_OFF_ME_MUTEX_AUTO_OFF;
                cassetteLogic.adjustUpdownFan(isPowerOff, Content.currstatus);
                if (isChecked == true) {
                    buttonView.setBackgroundResource(R.drawable.ac_control_luffing_on);
                    if (!funcList.contains(luffing))
                        funcList.add(luffing);
                } else {
                    buttonView.setBackgroundResource(R.drawable.ac_control_luffing);
                    if (funcList.contains(luffing))
                        funcList.remove(luffing);
                }
            }
        }
        // Sleep is offered only in cool or heat while on. In heat with eight-degree heat on it is
        // refused unless sleep is already on, so it can still be turned off.
        if (data.imageId == R.drawable.ac_control_sleep && !Content.isVirtual) {
            if ((Content.currstatus.mode == 2) || (Content.currstatus.mode == 4)) {
                if ((Content.currstatus.mode == 4) && (Content.currstatus.Eight_Hot == 1) && (!util.getSleepStatus())) {
                    ToastUtil.show(getApplicationContext(), R.string.Sleepfunctioncantbeusedunder8Heat);
                } else {
                    if (((Content.currstatus.mode == 2) || (Content.currstatus.mode == 4)) && (!isPowerOff)) {
                        cassetteLogic.showSleepDialog(buttonView, funcList);
                    }
                }
            } else {
                ToastUtil.show(getApplicationContext(), R.string.Sleepfunctioncanbeusedonlyundercoolandheatmode);
            }

        }

        // Blowing is allowed in auto, cool and heat. Each press flips the local flag and sends it
        // as the request byte with type 0x32. The flag is overwritten when the switch reply
        // arrives as DEVICE_CHANGE_BLOWING_AVOID.
        if (data.title.equals(getResources().getString(R.string.blowingPeople))) {
            if (Content.currFuncs.hasBlowingPeople) {
                if (Content.currstatus.mode == 1 || Content.currstatus.mode == 2 || Content.currstatus.mode == 4) {
                    if (blowingPeople == 0) {
                        blowingPeople = 1;
                    } else {
                        blowingPeople = 0;
                    }
                    createNewCommand(0x32, blowingPeople, true);
                } else {
                    Toast.makeText(this, R.string.BlowingPeopleisnotsupportedatthismode, Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(this, R.string.BlowingPeoplecanntbechangedunderFanmode, Toast.LENGTH_LONG).show();
            }

        }
        // Avoid works the same way with type 0x33.
        if (data.title.equals(getResources().getString(R.string.avoidPeople))) {
            if (Content.currFuncs.hasAvoidPeople) {
                if (Content.currstatus.mode == 1 || Content.currstatus.mode == 2 || Content.currstatus.mode == 4) {
                    if (avoidPeople == 0) {
                        avoidPeople = 1;
                    } else {
                        avoidPeople = 0;
                    }
                    createNewCommand(0x33, avoidPeople, true);
                } else {
                    Toast.makeText(this, R.string.AvoidPeopisnotsupportedatthismode, Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(this, R.string.AvoidPeoplecanntbechangedunderFanmode, Toast.LENGTH_LONG).show();
            }

        }
        // Light needs no status fields; sendLightCommend builds a fixed frame.
        if (data.imageId == R.drawable.ac_menu_light) {
            sendLightCommend();
        }

        if (data.imageId == R.drawable.ac_menu_beep) {
            if (Content.b1status != null) {
                // Toggles the buzzer with a B0 command: param 0x2C and the inverse of the current
                // buzzer flag.
                sendB0commend(0x2C, !Content.b1status.isBuzzerOn ? (byte) 1 : (byte) 0, (byte) 0, true);
            }
        }
    }

    /**
     * Removing all pending messages ends the ten-second poll, since each poll is scheduled only
     * from a reply or a previous poll.
     */
    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    /**
     * Created during field initialisation on the main thread, so it runs on the main looper and
     * every view change below happens there. It is the one place where replies become screen
     * state.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Status replies. A null object sends a new query, for 41 only. A B1Status is just
            // stored. A DeviceStatus becomes both mStatusParameter and Content.currstatus. No-wind
            // feel is turned off when the unit is off, an armed mutex closes blowing and avoid,
            // the screen is redrawn, and only then are the before* values updated, so the next
            // redraw compares against this reply.
            if (message.what == DEVICE_RESULT || message.what == DEVICE_RESULT_40) {
                if (message.obj == null) {
                    if (message.what == DEVICE_RESULT)
                        transportCmd41();
                    return;
                }
                if (message.obj instanceof B1Status) {
                    Content.b1status = (B1Status) message.obj;
                    return;
                }
                mStatusParameter = (DeviceStatus) message.obj;
                Content.currstatus = mStatusParameter;
                if (Content.currstatus.powerStatus == 0 && Content.b1status != null)
                {
                    if(Content.b1status.isNoWindFeelOn)
                    {
                        cassetteLogic.setWindFeel(mStatusParameter,(byte)0);
                    }
                }
                // The mutex applies only on devices with both blowing and avoid; it is disarmed as
                // soon as it fires.
                if(Content.currFuncs != null && Content.currFuncs.hasBlowingPeople && Content.currFuncs.hasAvoidPeople) {
                    if(mWindMutexState == WindOnOffMeMutexState.ON_OFF_ME_MUTEX_AUTO_OFF)
                    {
                        mWindMutexState = WindOnOffMeMutexState.NONE;
                        closeAvoidBlowing();
                    }
                }
                updateDeviceStatus();
                beforechangetemp = Content.currstatus.setTemperature;
                if (Content.currstatus.powerStatus == 1) {
                    beforepowerStatus = 1;
                } else {
                    beforepowerStatus = 0;
                }
                if (Content.currstatus.tempUnit == 1) {
                    beforeff = 1;
                } else {
                    beforeff = 0;
                }
                // After a 41 reply from an appliance of type "0xAC" with an extended feature, the
                // B1 status is fetched too. The buzzer alone does not trigger this fetch here.
                if (message.what == DEVICE_RESULT && Content.currDevice.getApplianceType().equals("0xAC")
                        && Content.currFuncs != null
                        && (Content.currFuncs.hasNoWindFeel || Content.currFuncs.hasSelfClean
                        || Content.currFuncs.hasOneKeyNoWindOnMe || Content.currFuncs.hasBreeze)) {
                    transportCmdB1();
                }
            } else if (message.what == RETURN_FAIL) {
                updateDeviceStatus();
                if (Content.currstatus != null) {
                    beforechangetemp = Content.currstatus.setTemperature;
                    if (Content.currstatus.powerStatus == 1) {
                        beforepowerStatus = 1;

                    } else {
                        beforepowerStatus = 0;
                    }
                    if (Content.currstatus.tempUnit == 1) {
                        beforeff = 1;
                    } else {
                        beforeff = 0;
                    }
                }
                BaseMessage msg = (BaseMessage) message.obj;
                if (isToastShow) {
                    ToastUtil.show(getApplicationContext(), StringUtils.errorCodeToString(msg.getCode()));
                }
                if (msg.getCode() == 3106 || msg.getCode() == 3205 || msg.getCode() == 4103) {
                    LoginActivity.toSignInActivity(AirConditionActivity.this);
                    finish();
                }
                if (mWindMutexState == WindOnOffMeMutexState.ON_OFF_ME_MUTEX_AUTO_OFF) {
                    mWindMutexState = WindOnOffMeMutexState.NONE;
                }
            } else if (message.what == TOAST_MESSAGE) {
                ToastUtil.show(getApplicationContext(), (String) message.obj);
            } else if (message.what == 100) {
                //演示模式下的默认显示
                change_temp = 26;
                if (!Content.isVirtual_8heat) {
                    tv_change_temp.setText("26.0");
                    change_temp_other.setText("26.0");
                    tv_mode.setText(R.string.COOL);
                    tv_mode1.setText(R.string.COOL);
                }
                circularSeekbar.setIndoorTempC(17f);
                circularSeekbar.setIsInFahrenheit(false);
                circularSeekbar.setCelsius(26f);
                circularSeekbar.setIsMove(true);
            } else if (message.what == DEVICE_RESULT_B1) {
                mb1Status = (B1Status) message.obj;
                Content.b1status = mb1Status;
                if (!(Content.currFuncs == null || Content.b1status == null)) {
                    //睡眠
                    if (Content.b1status.isNoWindFeelOn) {
                        if (!funcList.contains(sleep))
                            funcList.add(sleep);
                    } else {
                        if (funcList.contains(sleep))
                            funcList.remove(sleep);
                    }
                    //自清洁
                    if (Content.b1status.isSelfCleanOn) {
                        if (!funcList.contains(self_clean))
                            funcList.add(self_clean);
                    } else {
                        if (funcList.contains(self_clean))
                            funcList.remove(self_clean);
                    }
                    //一键防止无风(公用）
                    if (Content.b1status.isOneKeyNoWindOnMeOn) {
                        if (!funcList.contains(no_wind_on_me))
                            funcList.add(no_wind_on_me);
                    } else {
                        if (funcList.contains(no_wind_on_me))
                            funcList.remove(no_wind_on_me);
                    }
                    if (Content.b1status.isBuzzerOn) {
                        if (!funcList.contains(buzzer)) {
                            funcList.add(buzzer);
                        }
                    } else {
                        funcList.remove(buzzer);
                    }
                }
                updateDeviceStatus();
                if (pictureAdapter != null) {
                    pictureAdapter.notifyDataSetChanged();
                }
                if (lineOneAdapter != null) {
                    lineOneAdapter.notifyDataSetChanged();
                }
                if (myadapter != null) {
                    myadapter.notifyDataSetChanged();
                }
            } else if (message.what == DEVICE_RESULT_B1_2) {
                if (message.obj != null && message.obj instanceof B0Status) {
                    Content.b0status = (B0Status) message.obj;
                    if (!(Content.currFuncs == null || Content.b0status == null || Content.b1status == null)) {
                        Content.b1status.isNoWindFeelOn = Content.b0status.isNoWindFeelOn;
                        Content.b1status.isSelfCleanOn = Content.b0status.isSelfCleanOn;
                        Content.b1status.isOneKeyNoWindOnMeOn = Content.b0status.isOneKeyNoWindOnMeOn;
                        Content.b1status.isCombineBreezeOn = Content.b0status.isCombineBreezeOn;
                        Content.b1status.breezeType = Content.b0status.breezeType;
                        Content.b1status.isBuzzerOn = Content.b0status.isBuzzerOn;
                        Content.currFuncs.hasNoWindFeel = Content.b0status.isNoWindFeelOn;

                        //睡眠
                        if (Content.b1status.isNoWindFeelOn) {
                            if (!funcList.contains(sleep))
                                funcList.add(sleep);
                        } else {
                            if (funcList.contains(sleep))
                                funcList.remove(sleep);
                        }
                        //自清洁
                        if (Content.b1status.isSelfCleanOn) {
                            if (!funcList.contains(self_clean))
                                funcList.add(self_clean);
                        } else {
                            if (funcList.contains(self_clean))
                                funcList.remove(self_clean);
                        }
                        //一键防止无风(公用）
                        if (Content.b1status.isOneKeyNoWindOnMeOn) {
                            if (!funcList.contains(no_wind_on_me))
                                funcList.add(no_wind_on_me);
                        } else {
                            if (funcList.contains(no_wind_on_me))
                                funcList.remove(no_wind_on_me);
                        }
                        if (Content.b1status.isBuzzerOn) {
                            if (!funcList.contains(buzzer)) {
                                funcList.add(buzzer);
                            }
                        } else {
                            funcList.remove(buzzer);
                        }
                        updateBreeze();
                    }
                    transportCmd41();
                }
            } else if (message.what == DEVICE_RESULT_40_FEEL) {
                if (Content.b1status != null && Content.b1status.isNoWindFeelOn) {
                    if (funcList.contains(natural_flow)) {
                        funcList.remove(natural_flow);
                    }
                    gridview_func.setAdapter(myadapter);
                    gridview_func1.setAdapter(myadapter);
                    transportCmdB1();
                }
                if (Content.currFuncs != null && Content.currFuncs.hasBlowingPeople && Content.currFuncs.hasAvoidPeople) {
                    if (mWindMutexState == WindOnOffMeMutexState.ON_OFF_ME_MUTEX_AUTO_OFF) {
                        mWindMutexState = WindOnOffMeMutexState.NONE;
                        closeAvoidBlowing();
                    }
                }
            } else if (message.what == DEVICE_CHANGE_BLOWING_AVOID) {
                WindOnOffMeResult result = (WindOnOffMeResult) message.obj;
                if (result != null) {
                    if (result.windMeType == 0x0b && result.executeSuc) {
                        if (result.openState) {
                            blowingPeople = 1;
                            avoidPeople = 0;
                            Content.currstatus.updownFan = 1;
                            Content.currstatus.leftRightFan = 1;
                            Content.currstatus.Eight_Hot = 0;
                        } else {
                            blowingPeople = 0;
                        }
                        updateBlowingAvoid(blowingPeople, (byte) 0);
                        initData();
                    } else if (result.windMeType == 0x16 && result.executeSuc) {
                        if (result.openState) {
                            avoidPeople = 1;
                            blowingPeople = 0;
                            Content.currstatus.updownFan = 0;
                            Content.currstatus.leftRightFan = 0;
                            Content.currstatus.Eight_Hot = 0;
                        } else {
                            avoidPeople = 0;
                        }
                        updateBlowingAvoid((byte) 0, avoidPeople);
                        initData();
                    }
                }
            } else if (message.what == DEVICE_QUERY_BLOWING_AVOID) {
                QueryWindOnOffMeStatus result = (QueryWindOnOffMeStatus) message.obj;
                if (result != null) {
                    if (result.onMeOpen) {
                        blowingPeople = 1;
                        updateBlowingAvoid(blowingPeople, (byte) 0);
                    } else if (result.offMeOpen) {
                        avoidPeople = 1;
                        updateBlowingAvoid((byte) 0, avoidPeople);
                    } else {
                        closeAvoidBlowing();
                    }
                    if (Content.currstatus != null) {
                        initData();
                    }
                }
            }else if(message.what == FRESH_DEVICE_STATUS){
                isToastShow = false;
                transportCmd41(false);
                if (Content.currFuncs != null
                        && (Content.currFuncs.hasNoWindFeel || Content.currFuncs.hasSelfClean
                        || Content.currFuncs.hasOneKeyNoWindOnMe || Content.currFuncs.hasBreeze || Content.currFuncs.hasBuzzer)) {
                    transportCmdB1();
                }
            }
        }
    };

    /**
     * Armed (ON_OFF_ME_MUTEX_AUTO_OFF) before a command that conflicts with blowing or avoiding
     * people. The next status or no-wind-feel reply closes both and sets it back to NONE. A
     * failure sets it to NONE without closing them.
     */
    WindOnOffMeMutexState mWindMutexState = WindOnOffMeMutexState.NONE;

    /**
     * Clears whichever flag is set and resets both icons. With both already 0 it does nothing, so
     * powerOff and the mutex paths can call it freely.
     */
    private void closeAvoidBlowing() {
        if (avoidPeople == 1) {
            avoidPeople = 0;
            updateBlowingAvoid((byte) 0, (byte) 0);
        }
        if (blowingPeople == 1) {
            blowingPeople = 0;
            updateBlowingAvoid((byte) 0, (byte) 0);
        }
    }

    private void lightStatus(byte lightStatus) {

    }

    //声音播放
    private MediaPlayer mediaPlayer;
    /**
     * Read once in initBeepSound from the "<user id>_tempvoice" preferences, key "0", defaulting
     * to false; a change takes effect the next time the page is created.
     */
    private boolean playBeep;

    //调节温度时播放提示音
    private void playBeepSoundAndVibrate() {
        // Plays only when the preference was on and a player was prepared.
        Log.d("tag", "mMediaPlayer----mPlayBeep = " + playBeep + " mMediaPlayer != null = " + (mediaPlayer != null));
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
            Log.d("tag", "mMediaPlayer----playing");
        }
    }

    /**
     * Prepares one player for the setpoint beep at half volume on the music stream, which the
     * volume keys also control while the page is shown. A failed load sets the player back to
     * null, so no beep plays. Nothing is loaded when the preference is off.
     */
    private void initBeepSound() {
        String userid = SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "0");
        playBeep = getSharedPreferences(userid + "_tempvoice", MODE_PRIVATE).getBoolean("0", false);
        Log.d("tag", "playBeep_boolean=" + String.valueOf(playBeep));
        if (playBeep && mediaPlayer == null) {
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.temp);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.prepare();
                Log.d("tag", "mMediaPlayer=" + mediaPlayer.toString());
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Pauses the player at completion. start() on a completed player plays from the beginning, so
     * the same prepared player serves every beep.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            Log.d("tag", "mMediaPlayer=  mBeepListener---- isplay=" + mediaPlayer.isPlaying());
            stopMedia();
        }
    };

    /**
     * Pausing keeps the player prepared for the next start; it is never released here.
     */
    public void stopMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Static entry for setting both unit labels, for example to "℉" or "℃". It writes to the views
     * of the most recently created page.
     */
    public static void circularSeekBarToSetTempUnit(String value) {
        tv_du.setText(value);
        tv_du1.setText(value);
    }

}
