/*
 * Runs one air-conditioner control screen. It picks a Device from MyApplication's device list by
 * the index passed in the intent, and builds the function menu from the device's CmdB5 flags. It
 * draws power, mode, temperatures, humidity, fan speed and menu states from the shared
 * DeviceStatus and B1Status objects. A button or menu tap edits those objects in place, then
 * either sends the whole status through sendCmd on the thread pool or sends a single B0 command
 * through BusinessApi. Each B0 reply stores the returned object and posts DEVICE_RESULT_B0, which
 * re-queries B1 and redraws. Redraws come from a 10-second handler loop, EventBus events, the
 * device's status listener and a broadcast. All of them funnel into refreshHandler, which waits
 * 800 ms between draws. The controlling flag in MyApplication stops timer redraws from overwriting
 * values the user is still changing.
 */
package com.branoro.air.ui.version4.activity.air;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.branoro.util.L;
import com.branoro.ac.oversea.beans.Express;
import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.air.ui.activity.FunctionActivity;
import com.branoro.air.ui.event.DeviceStatusNotifyEvent;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.air.ui.timer.ScheduleListActivity;
import com.branoro.air.ui.tools.ActionSheetDialog;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.air.ui.tools.DeviceHelper;
import com.branoro.ai.aircondition.tools.MineDialog;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseFragmentActivity;
import com.branoro.ai.aircondition.adapter.BaseFragmentAdapter;
import com.branoro.air.ui.version4.adapter.MenuAdapter;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.Menu;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.fragment.AirMenuFragment;
import com.branoro.air.ui.version4.view.CirqueProgressOffView;
import com.branoro.air.ui.version4.view.CirqueProgressView;
import com.branoro.air.ui.view.BottomDialog;
import com.branoro.air.ui.view.WrapSlidingDrawer;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.interfaces.CommandB0Response;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.response.GetSleepCurveStatusResponse;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.util.TemperatureUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the Device so that each status push calls refresh, and handles icon taps from the
 * first menu page. Those taps arrive as indexes into the full mMenus list, not into a page list.
 */
public class AirConditionActivityV2 extends JBaseFragmentActivity implements OnStatusChangeListener, MenuAdapter.OnIconClickListener {
    //region 常量
    public static final byte CLOSE = (byte) 0x00;//关
    public static final byte OPEN = (byte) 0x66;
    /**
     * The five direction levels (decimal 1, 25, 50, 75 and 100) each fall into a different bucket
     * in updatePopView. So sending D_n lights icon n: D_3 (50) lands in the range 50 to 74 and
     * lights the third icon.
     */
    public static final byte D_1 = (byte) 0x01;
    public static final byte D_2 = (byte) 0x19;
    public static final byte D_3 = (byte) 0x32;
    public static final byte D_4 = (byte) 0x4B;
    public static final byte D_5 = (byte) 0x64;
    /**
     * handleMsg shows msg.obj as a toast when it receives this message.
     */
    public static final int TOAST_MESSAGE = 2;
    /**
     * Posted 50 ms after each B0 reply. handleMsg then re-queries B1, copies the blowing and avoid
     * flags, and redraws.
     */
    private static final int DEVICE_RESULT_B0 = 0x04;
    /**
     * Static, so every instance of this activity shares the 800 ms throttle in refreshHandler.
     */
    private static long lastTime=0;
    /**
     * A single dialog reused by showOKDialog. Only its message changes between calls.
     */
    private AlertDialog mOkDialog;

    /**
     * Set only in loadData. When it stays null the activity finishes, but later callers still use
     * it without a check.
     */
    private Device mDevice;
    /** The status the page edits until the device has one of its own. */
    private DeviceStatus mDefaultStatus = new DeviceStatus();
    /**
     * The three bottom dialogs are built on first use and kept, so a later show only moves the
     * selection mark.
     */
    private BottomDialog mCascadeOptionDialog;
    private BottomDialog mBreezeOptionDialog;
    private BottomDialog mGearDialog;

    /**定时刷新 时间*/
    private static final int ACTION_REFRESH_UI_TIME = 10 * 1000;
    /**
     * Message code for the timed redraw. handleMsg skips it while the user is controlling.
     */
    private static final int ACTION_REFRESH_UI = 103;
    private static final int ACTION_ANIMATION_DURATION = 200;
    private static final float LINE_START_HEIGHT = 116f;
    private static final float LINE_HEIGHT = 102f;
    /**
     * The delay refresh() puts before refreshHandler runs.
     */
    private static final int REFRESH_DELAYED_TIME = 500; // ms

    /**定时刷新界面*/
    Runnable mRunnable = () -> {
        refreshDeviceStatus();
        getHandler().sendEmptyMessage(ACTION_REFRESH_UI);
    };
    //endregion

    //region 控件
    //触摸盘相关
    private CirqueProgressView mSeekView;
    private CirqueProgressOffView mSeekViewClose;
    /**
     * When opened, this drawer shows all menu pages. Its open and close listeners hide the small
     * handle grid and slide the centre views.
     */
    private WrapSlidingDrawer slidingdrawer;
    /**
     * The full ordered menu list built by initMenuData. Indexes 0 to 11 form page one and 12
     * onward form page two.
     */
    private ArrayList<Menu> mMenus;
    private AirMenuFragment[] mFragments;
    private BaseFragmentAdapter mFragmentAdapter;
    private ViewPager mMenuVp;
    private TextView mTextTxtDot;
    /**
     * Half the height of the first menu grid, set in onWindowFocusChanged. It is the distance the
     * centre views move when the drawer opens.
     */
    private int topMargin;
    //menu fans 点击弹出界面
    private String speedStr = "";
    /**
     * Created in loadData. It holds the stored sleep on/off flag and the local sleep curve.
     */
    private Utils mUtils =null;

    /**
     * Resolves the device from the DEVICE_INDEX_KEY extra. Index 2 with a three-device list picks
     * the third device, and an out-of-range index leaves mDevice null. After that it registers
     * this screen as the device's status listener, starts any missing queries, and builds the menu
     * once CmdB5 is known.
     */
    public void loadData() {
        mUtils = new Utils(this);
        if (getIntent() != null && getIntent().getExtras() != null) {

            if (getIntent().getExtras().containsKey("DEVICE_INDEX_KEY")) {
                int idx = getIntent().getIntExtra("DEVICE_INDEX_KEY", 0);
                printLog("index="+idx);

                try {
                    // The size check keeps get() in range. Any other exception is printed and
                    // leaves mDevice null.
                    if (idx < MyApplication.getInstance().getDeviceList().size()) {
                        mDevice = MyApplication.getInstance().getDeviceList().get(idx);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(mDevice != null) {
                    // Pairs with removeStatusChangeListener in onDestroy, so the device stops
                    // calling a destroyed screen.
                    mDevice.addStatusChangeListener(this);
                    if (mDevice.getStatus() != null && mDevice.getStatus() instanceof DeviceStatus) {
                        mDevice.setStatus((DeviceStatus) mDevice.getStatus());
                    }
                    if (mDevice.getB5() != null && mDevice.getB5() instanceof CmdB5) {
                        setB5((CmdB5) mDevice.getB5());
                    }
                    printLog(mDevice.toString());
                }
            }
        }

        // finish() does not leave this method, so the sleep flag on the last line is still read
        // when the device is missing.
        if(mDevice == null){
            finish();
        }else{
            // The express menu needs this preset. When it is still missing at tap time,
            // sendMenuCmd queries again and applies the preset in the callback.
            if(mDevice.getExpress() == null ){
                mDevice.queryExpress();
            }
            // Only queries B1 when none is cached and the device says it needs one. The B0 reply
            // path also queries again after each command.
            if (mDevice.getB1() == null && mDevice.needQueryB1()) {
                mDevice.queryStatusDataB1();
            }
            // Both the menu and the Fahrenheit limits depend on CmdB5. Without it mMenus stays
            // unset and the limit fields keep their defaults of 62 and 88.
            if(getB5() != null) {
                initMenuData();
                upDownLimitTempC2F();
            }
        }

        // Starts from the locally stored sleep flag. getSleepCurveStatus in onResume can overwrite
        // it with the server's curve state.
        isSleepOn = mUtils != null && mUtils.getSleepStatus();
    }

    /**按设备能力生成菜单*/
    private void initMenuData() {
        // Creates the list only when it is missing. A second call would append a second copy of
        // every item rather than rebuild the list.
        if (mMenus == null) {
            setMenus(new ArrayList<>());
        }
        CmdB5 funcs = getB5();
        if (funcs != null) {
            printLog(funcs.toString());
        }

        // Every item is identified by its drawable id. sendMenuCmd and updateMenuUI switch on
        // getId(), so the drawable and the behaviour are tied together.
        Menu eyeMenu = new Menu();
        eyeMenu.setId(R.drawable.ac_menu_eye);
        // The type string is compared only for "clean", which onMenuClick lets through while the
        // unit is off.
        eyeMenu.setTypeStr("eye");
        eyeMenu.tagTxt = getResources().getString(R.string.smart_eye);

        Menu silkyMenu = new Menu();
        silkyMenu.setId(R.drawable.ac_menu_silky);
        silkyMenu.setTypeStr("silky");
        silkyMenu.tagTxt = getResources().getString(R.string.naturalflow);

        Menu windDirectionMenu = new Menu();
        windDirectionMenu.setId(R.drawable.ac_menu_wind_direction);
        windDirectionMenu.setTypeStr("wind_direction");
        windDirectionMenu.tagTxt = getResources().getString(R.string.direction);

        Menu fourDirectionMenu = new Menu();
        fourDirectionMenu.setId(R.drawable.ac_menu_wind_four_direction);
        fourDirectionMenu.setTypeStr("wind_four_direction");
        fourDirectionMenu.tagTxt = getResources().getString(R.string.direction_four);

        Menu vSwingMenu = new Menu();
        vSwingMenu.setId(R.drawable.ac_menu_vswing);
        vSwingMenu.setTypeStr("vswing");
        vSwingMenu.tagTxt = getResources().getString(R.string.swing);

        Menu hSwingMenu = new Menu();
        hSwingMenu.setId(R.drawable.ac_menu_hswing);
        hSwingMenu.setTypeStr("hswing");
        hSwingMenu.tagTxt = getResources().getString(R.string.luffing);

        Menu ecoMenu = new Menu();
        ecoMenu.setId(R.drawable.ac_menu_eco);
        ecoMenu.setTypeStr("eco");
        ecoMenu.tagTxt = getResources().getString(R.string.eco);

        Menu sleepMenu = new Menu();
        sleepMenu.setId(R.drawable.ac_menu_sleep);
        sleepMenu.setTypeStr("sleep");
        sleepMenu.tagTxt = getResources().getString(R.string.sleep);

        Menu turboMenu = new Menu();
        turboMenu.setId(R.drawable.ac_menu_turbo);
        turboMenu.setTypeStr("turbo");
        turboMenu.tagTxt = getResources().getString(R.string.turbo);

        Menu heat8Menu = new Menu();
        heat8Menu.setId(R.drawable.ac_menu_8heat);
        heat8Menu.setTypeStr("8heat");
        heat8Menu.tagTxt = getResources().getString(R.string.heat_8);

        Menu dryMenu = new Menu();
        dryMenu.setId(R.drawable.ac_menu_dry);
        dryMenu.setTypeStr("dry");
        dryMenu.tagTxt = getResources().getString(R.string.personality_pumping);

        Menu windOnMeMenu = new Menu();
        windOnMeMenu.setId(R.drawable.ac_menu_windonme);
        windOnMeMenu.setTypeStr("windonme");
        windOnMeMenu.tagTxt = getString(R.string.blowingPeople);

        Menu windOffMeMenu = new Menu();
        windOffMeMenu.setId(R.drawable.ac_menu_windoffme);
        windOffMeMenu.setTypeStr("windoffme");
        windOffMeMenu.tagTxt = getString(R.string.avoidPeople);

        Menu lightMenu = new Menu();
        lightMenu.setId(R.drawable.ac_menu_light);
        lightMenu.setTypeStr("light");
        lightMenu.tagTxt = getString(R.string.LED);

        Menu beepMenu = new Menu();
        beepMenu.setId(R.drawable.ac_menu_beep);
        beepMenu.setTypeStr("beep");
        beepMenu.tagTxt = getString(R.string.Beep);

        Menu cleanMenu = new Menu();
        cleanMenu.setId(R.drawable.ac_menu_clean);
        cleanMenu.setTypeStr("clean");
        cleanMenu.tagTxt = getResources().getString(R.string.self_clean);

        Menu breezeLessMenu = new Menu();
        breezeLessMenu.setId(R.drawable.ac_menu_bleezeless);
        breezeLessMenu.setTypeStr("bleezeless");
        breezeLessMenu.tagTxt = getResources().getString(R.string.breeze_less);

        Menu breezeAwayMenu = new Menu();
        breezeAwayMenu.setId(R.drawable.ac_menu_bleezeawayonekey);
        breezeAwayMenu.setTypeStr("bleezeawayonekey");
        breezeAwayMenu.tagTxt = getResources().getString(R.string.breeze_away);

        Menu fanMenu = new Menu();
        // With on-state disabled, updateMenuUI never sets fan, express or schedule as on. These
        // three items open a dialog or a page instead of toggling.
        fanMenu.setOnEnable(false);
        fanMenu.setId(R.drawable.ac_menu_fan);
        fanMenu.setTypeStr("fan");
        fanMenu.tagTxt = getResources().getString(R.string.wind);

        Menu expressMenu = new Menu();
        expressMenu.setOnEnable(false);
        expressMenu.setId(R.drawable.ac_menu_express);
        expressMenu.setTypeStr("express");
        expressMenu.tagTxt = getResources().getString(R.string.favorite);

        Menu scheduleMenu = new Menu();
        scheduleMenu.setOnEnable(false);
        scheduleMenu.setId(R.drawable.ac_menu_schedule);
        scheduleMenu.setTypeStr("schedule");
        scheduleMenu.tagTxt = getResources().getString(R.string.Schedule);

        Menu breezeOptionMenu = new Menu();
        breezeOptionMenu.setId(R.drawable.ac_menu_breezeoption);
        breezeOptionMenu.setTypeStr("breezeoption");
        breezeOptionMenu.tagTxt = getResources().getString(R.string.menu_avoid_me);

        Menu cascadeOptionMenu = new Menu();
        cascadeOptionMenu.setId(R.drawable.ac_menu_cascadeoption);
        cascadeOptionMenu.setTypeStr("cascadeoption");
        cascadeOptionMenu.tagTxt = getResources().getString(R.string.menu_cascade);

        Menu jetCoolMenu = new Menu();
        jetCoolMenu.setId(R.drawable.ac_menu_jetcool);
        jetCoolMenu.setTypeStr("jetcool");
        jetCoolMenu.tagTxt = getResources().getString(R.string.jet_cool);

        Menu gearMenu = new Menu();
        gearMenu.setId(R.drawable.ac_menu_gear);
        gearMenu.setTypeStr("gear");
        gearMenu.tagTxt = getResources().getString(R.string.menu_gear);

        // Fan, express, sleep and schedule are added whatever CmdB5 says; every other item depends
        // on a flag. The order decides which four items fill the handle grid and which items move
        // to page two after index 11.
        mMenus.add(fanMenu);
        mMenus.add(expressMenu);
        if (funcs.leftrightFan) {
            mMenus.add(vSwingMenu);
        }
        if (funcs.updownFan) {
            mMenus.add(hSwingMenu);
        }
        if (funcs.hasJetCool) {
            mMenus.add(jetCoolMenu);
        }
        if (funcs.hasGear) {
            mMenus.add(gearMenu);
        }
        if (funcs.hasBreeze) {
            mMenus.add(breezeLessMenu);
        }
        // A single direction item covers both axes. The popup later hides the row for whichever
        // axis CmdB5 lacks.
        if (funcs.hasHorizontalWind || funcs.hasVerticalWind) {
            mMenus.add(windDirectionMenu);
        }
        // Twin and four-direction units share one item. Its popup shows the second row only for
        // twins.
        if (funcs.isTwins || funcs.isFourDirection) {
            mMenus.add(fourDirectionMenu);
        }
        if (funcs.eco || funcs.special_eco) {
            mMenus.add(ecoMenu);
        }
        if (funcs.strongHot || funcs.strongCool) {
            mMenus.add(turboMenu);
        }
        if (funcs.hasHandClearHumidity) {
            mMenus.add(dryMenu);
        }
        mMenus.add(sleepMenu);
        if (funcs.eightHot) {
            mMenus.add(heat8Menu);
        }
        if (funcs.hasNoWindFeel) {
            mMenus.add(silkyMenu);
        }
        if (funcs.hasBlowingPeople) {
            // Sends B0 command 0x32 with source id 0x12 before adding the item. The reply reaches
            // handleMsg, which sets isBlowing and isAvoid from B1 so the item's first drawn state
            // comes from the device.
            sendB0commend(0x32, (byte) 0, null, (byte) 0, (byte) 0x12);
            mMenus.add(windOnMeMenu);
        }
        if (funcs.hasAvoidPeople) {
            mMenus.add(windOffMeMenu);
        }
        // Any nonzero lightType adds the light item. Which nonzero value it is does not matter
        // here.
        if (funcs.lightType != 0) {
            mMenus.add(lightMenu);
        }
        if (funcs.hasBuzzer) {
            mMenus.add(beepMenu);
        }
        mMenus.add(scheduleMenu);
        if (funcs.hasSelfClean) {
            mMenus.add(cleanMenu);
        }
        // When a device has hasOneKeyNoWindOnMe, this item and the breeze option item below
        // exclude each other: hasBreezeOption picks the option item instead.
        if (funcs.hasOneKeyNoWindOnMe && !funcs.hasBreezeOption) {
            mMenus.add(breezeAwayMenu);
        }
        if (funcs.hasSmartEye) {
            mMenus.add(eyeMenu);
        }
        if (funcs.hasBreezeOption && funcs.hasOneKeyNoWindOnMe) {
            mMenus.add(breezeOptionMenu);
        }
        if (funcs.cascadeEnable) {
            mMenus.add(cascadeOptionMenu);
        }
        // Each item reads its state through the device, so every item gets the current device
        // before the first sync.
        if (mDevice != null) {
            for (Menu bean : mMenus) {
                bean.setDevice(mDevice);
            }
        }
        // Gives the new items their on/off state straight away, before any fragment draws them.
        updateMenuUI();
    }

    /**
     * The layout is set before super.onCreate. Registration here pairs with unregister in
     * onDestroy and enables onReceiveEvent.
     */
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_aircondition_new);
        initTopLeft(true, R.drawable.icon_back);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Sets the title and the back and more buttons only when a device was found. The action bar is
     * made transparent in every case.
     */
    @Override
    public void initBar() {
        super.initBar();
        if(mDevice != null) {
            ((TextView) findViewById(R.id.layout_top_title)).setText(mDevice.getName());

            // Both top buttons go to this activity's onClick, which finishes or opens
            // FunctionActivity.
            findViewById(R.id.layout_top_left).setOnClickListener(this);
            ((ImageView) findViewById(R.id.layout_top_right_icon)).setImageResource(R.drawable.icon_more);
            findViewById(R.id.layout_top_right_icon).setOnClickListener(this);
        }
        findViewById(R.id.action_bar).setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Needs mMenus already built. The page listener below swaps what the handle grid shows to
     * match the visible page.
     */
    private void initMenuView() {
        initMenuFragments();
        mMenuVp = (ViewPager) findViewById(R.id.menu_vp);

        mFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments);
        mMenuVp.setAdapter(mFragmentAdapter);
        mMenuVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDot(position);
                // Page 0 puts mMenus items 0 to 3 in the handle grid, but only when there are more
                // than four items. With four or fewer the grid gets an empty list.
                if (position == 0) {
                    ArrayList<Menu> mlist = new ArrayList<Menu>();
                    if (mMenus.size() > 4) {
                        for (int i = 0; i < 4; i++) {
                            mlist.add(mMenus.get(i));
                        }
                    }
                    sliding_handle_gridview_adapter.setInfoList(mlist);
                    sliding_handle_gridview_adapter.notifyDataSetChanged();
                } else {
                    ArrayList<Menu> mlist = new ArrayList<Menu>();
                    if (mMenus.size() > 16) {
                        for (int i = 12; i < 16; i++) {
                            mlist.add(mMenus.get(i));
                        }
                    } else if (mMenus.size() > 12) {
                        for (int i = 12; i < mMenus.size(); i++) {
                            mlist.add(mMenus.get(i));
                        }
                    }
                    sliding_handle_gridview_adapter.setInfoList(mlist);
                    sliding_handle_gridview_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Sets the page dots for the first page, since no page-selected callback comes before the
        // first swipe.
        updateDot(0);
    }

    /**每页 12 个菜单，最多两页*/
    protected void initMenuFragments() {
        int menuPageCount = 12;
        if (mMenus != null) {
            printLog("mMenuBeans.size()=" + mMenus.size());
            if (mMenus.size() < menuPageCount + 1) {
                mFragments = new AirMenuFragment[1];
                mFragments[0] = AirMenuFragment.newInstance(mMenus);
                mFragments[0].setBeanList(mMenus);
                // The first page reports taps through onIconClick, whose index goes straight into
                // mMenus.
                mFragments[0].setOnClickListener(this);
            } else if (mMenus.size() < 2 * menuPageCount + 1) {
                mFragments = new AirMenuFragment[2];
                ArrayList<Menu> mlist1 = new ArrayList<>();
                ArrayList<Menu> mlist2 = new ArrayList<>();
                for (int i = 0; i < 12; i++) {
                    mlist1.add(mMenus.get(i));
                }
                for (int i = 12; i < mMenus.size(); i++) {
                    mlist2.add(mMenus.get(i));
                }
                mFragments[0] = AirMenuFragment.newInstance(mlist1);
                mFragments[0].setBeanList(mlist1);
                mFragments[0].setOnClickListener(this);
                mFragments[1] = AirMenuFragment.newInstance(mlist2);
                mFragments[1].setBeanList(mlist2);
                // The second page's list starts at mMenus[12], so its position is shifted: a tap
                // on position 1 opens mMenus[13].
                mFragments[1].setOnClickListener((view,position) -> {
                    onMenuClick(position + 12);
                });
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case TOAST_MESSAGE:
                postShowToast((String) msg.obj);
                break;
            // Timer redraws skip the 500 ms delay of refresh() and are dropped while the user is
            // controlling, so a change in progress is not replaced by stale device data.
            case ACTION_REFRESH_UI:
                if (!MyApplication.getInstance().isControlling())
                    refreshHandler();
                break;
            // Runs once per burst of B0 replies, because sendB0commend removes any pending copy
            // before posting. It copies the blowing and avoid flags from whatever B1 is cached at
            // this moment.
            case DEVICE_RESULT_B0:
                if(mDevice != null){
                    mDevice.queryStatusDataB1();
                    if(mDevice.getB1() != null && mDevice.getB1().isBlowingPeopleOn) {
                        Log.d("lqi", "handleMsg:风吹人 " + mDevice.getB1().isBlowingPeopleOn);
                        isBlowing = true;
                    } else {
                        isBlowing = false;
                    }
                    if(mDevice.getB1() != null && mDevice.getB1().isAvoidPeopleOn) {
                        Log.d("lqi", "handleMsg: 风避人" + mDevice.getB1().isAvoidPeopleOn);
                        isAvoid = true;
                    } else {
                        isAvoid = false;
                    }
                }
                refresh();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters. The timer starts, the arc is set with the first-show flag, a redraw is
     * queued, and only then is the controlling flag cleared so later timer ticks can redraw. The
     * sleep state is fetched last.
     */
    protected void onResume() {
        super.onResume();
        startTimerToRefreshDeviceList();
        updateSeekView(true);
        refresh();
        MyApplication.getInstance().setControlling(false);
        startArrowAnimator();
        getSleepCurveStatus();
    }

    /**
     * Only the arrow animation stops. The refresh loop started in onResume is not removed here.
     */
    protected void onPause() {
        super.onPause();
        stopArrowAnimator();
    }

    /**
     * Clears the shared controlling flag so another screen is not left blocked from redrawing. It
     * then detaches from the device and EventBus and shuts the pool, which refuses any task sent
     * afterwards.
     */
    protected void onDestroy() {
        MyApplication.getInstance().setControlling(false);
        if(mDevice != null) {
            mDevice.removeStatusChangeListener(this);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (cachedThreadPool != null && !cachedThreadPool.isShutdown()) {
            cachedThreadPool.shutdown();
        }

    }

    /**
     * Removing first means repeated onResume calls never run two loops at once.
     */
    private void startTimerToRefreshDeviceList() {
        stopTimerToRefreshDeviceList();
        if (getHandler() != null) {
            getHandler().post(mRunnable);
        }
    }

    /**
     * Only schedules the next loop run. The redraw itself comes from the message mRunnable sends.
     */
    private void refreshDeviceStatus() {
        if (getHandler() != null) {
            getHandler().postDelayed(mRunnable, ACTION_REFRESH_UI_TIME);
        }
    }

    private void stopTimerToRefreshDeviceList() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(mRunnable);
        }
    }


    /**
     * Ignores taps when there is no menu, or when the unit is off and the item is not "clean".
     * Because && binds tighter than ||, the clean exception applies only to the power check.
     * Setting the controlling flag keeps timer redraws from undoing the optimistic state change.
     */
    private void onMenuClick(Menu menu) {
        if (menu == null || getStatus() == null || getStatus().powerStatus == 0 && !"clean".equals(menu.getTypeStr())) {
            return;
        }
        MyApplication.getInstance().setControlling(true);
        sendMenuCmd(menu);
    }

    /**
     * The index is into the full mMenus list, not a page list.
     */
    private void onMenuClick(int index) {
        onMenuClick(mMenus.get(index));
    }

    @Override
    public void onIconClick(View view, int index) {
        onMenuClick(index);
    }

    /**
     * When true, tapping the background closes the drawer, and updateWaterReminder keeps the water
     * notice hidden.
     */
    private boolean isMenuFullDisplay = true;//全屏展示模式
    /**
     * Called when the drawer opens. It hides the mode row and the power and temperature buttons,
     * then moves both centre views up by topMargin in 100 ms.
     */
    private void outMenuAnimation() {
        findViewById(R.id.mode_parent_container).setVisibility(View.GONE);
        // Hiding the temperature buttons also blocks addTemp and reduceTemp, which return while
        // their button is not visible.
        mPowerBtn.setVisibility(View.GONE);
        mPowerBtnClose.setVisibility(View.GONE);
        mAddTempBtn.setVisibility(View.GONE);
        mReduceTempBtn.setVisibility(View.GONE);

        ObjectAnimator objAnim = ObjectAnimator.ofFloat(mACenterOpenView, "translationY", 0, -topMargin);
        objAnim.setDuration(100);
        objAnim.start();

        ObjectAnimator objAnims = ObjectAnimator.ofFloat(mACenterCloseView, "translationY", 0, -topMargin);
        objAnims.setDuration(100);
        objAnims.start();
    }

    /**
     * Reverses outMenuAnimation when the drawer closes: it shows the controls again and moves the
     * centre views from -topMargin back to 0.
     */
    private void inMenuAnimation() {
        findViewById(R.id.mode_parent_container).setVisibility(View.VISIBLE);
        mPowerBtn.setVisibility(View.VISIBLE);

        mPowerBtnClose.setVisibility(View.VISIBLE);
        mAddTempBtn.setVisibility(View.VISIBLE);
        mReduceTempBtn.setVisibility(View.VISIBLE);

        ObjectAnimator objAnim = ObjectAnimator.ofFloat(mACenterOpenView, "translationY", -topMargin, 0);
        objAnim.setDuration(100);
        objAnim.start();

        ObjectAnimator objAnims = ObjectAnimator.ofFloat(mACenterCloseView, "translationY", -topMargin, 0);
        objAnims.setDuration(100);
        objAnims.start();

    }

    private View mOpenPage;
    private View mClosePage;
    private View mAddTempBtn, mReduceTempBtn;
    private View mACenterOpenView, mACenterCloseView;
    private ImageView mBgView;
    /**
     * Every click, even back, sets the controlling flag, and every case ends in the delayed
     * refresh at the bottom.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        MyApplication.getInstance().setControlling(true);

        switch (v.getId()) {
            case R.id.layout_top_left:
                finish();
                break;
            // Publishes the device, its CmdB5 and its status through Content's static fields and
            // MyApplication before starting FunctionActivity. The set temperature travels as the
            // "temp" string extra.
            case R.id.layout_top_right_icon://设置
                Content.mCurrentDevice = mDevice;
                Content.currDevice = mDevice.getApplianceInfo();
                Content.currFuncs = getB5();
                Content.funcs = getB5();
                Content.currstatus = getStatus();
                //传递参数
                MyApplication.getInstance().setCurrentDevice(mDevice);
                MyApplication.getInstance().setExpress(getExpressBean());
                Intent intent = new Intent(this, FunctionActivity.class);
                intent.putExtra("temp", String.valueOf(getStatus().setTemperature));
                navigate(intent);
                break;
            // Flips power between 1 and 0. Any other starting value also turns into 1.
            case R.id.power_btn_open:
            case R.id.power_btn_close:
                if (getStatus().powerStatus == 1) {
                    getStatus().powerStatus = 0;
                } else {
                    getStatus().powerStatus = 1;
                }
                // Turning on in heat mode (4) with dianfure support also sets ptcAssis to 1.
                // Example: off, mode 4, dianfure true gives powerStatus 1 and ptcAssis 1, sent
                // together.
                if ((getStatus().powerStatus == 1) && (getStatus().mode == 4) && getB5().dianfure) {//模式
                    getStatus().ptcAssis = (byte) 1;//电辅助加热
                }
                mDevice.setStatus(getStatus());
                sendCmd();
                break;
            // Mode buttons act only while powered on and only when the mode would change. The
            // numbers match updateModeView: 2 cool, 3 dry, 1 auto, 4 heat, 5 fan.
            case R.id.mode_cool:
                if (isPowerOn() && getStatus().mode != 2)
                    setMode((byte) 2);
                break;
            case R.id.mode_dry:
                if (isPowerOn() && getStatus().mode != 3) {
                    setMode((byte) 3);
                }
                break;
            case R.id.mode_auto:
                if (isPowerOn() && getStatus().mode != 1)
                    setMode((byte) 1);
                break;
            case R.id.mode_heat:
                if (isPowerOn() && getStatus().mode != 4)
                    setMode((byte) 4);
                break;
            case R.id.mode_fan:
                if (isPowerOn() && getStatus().mode != 5)
                    setMode((byte) 5);
                break;
            case R.id.ac_re_tem_btn:
                reduceTemp();
                break;
            case R.id.ac_add_tem_btn:
                addTemp();
                break;
            // With no break this falls into default, which does nothing.
            case R.id.bg:
                if(isMenuFullDisplay) {
                    slidingdrawer.close();
                }
            default:
                break;
        }
        refresh();
    }

    /**
     * A mode change clears turbo and Eight_Hot. Entering heat sets ptcAssis from dianfure. Leaving
     * cool and heat stops a running sleep curve, because sleep is only allowed in modes 2 and 4.
     * Example: heat to fan with sleep stored on calls stopSleepFun, then sends.
     */
    public void setMode(byte mode) {
        if (getStatus().mode != mode) {
            getStatus().mode = mode;
            getStatus().turbo = 0;
            getStatus().Eight_Hot = 0;
            // ptcAssis is only written when entering heat; other modes keep whatever value was
            // there.
            if (mode == 4) {
                if (getB5() != null && getB5().dianfure) {
                    getStatus().ptcAssis = 1;//电暖宝
                } else {
                    getStatus().ptcAssis = 0;
                }
            }
            if (mode != 2 && mode != 4) {
                if (mUtils.getSleepStatus()) {
                    stopSleepFun();
                }
            }
            mDevice.setStatus(getStatus());
            sendCmd();
        }
    }


    /**
     * Flags set by updateFanSpeed from CmdB5.hasWindSpeed. They choose both the label thresholds
     * and the dialog style for the fan menu.
     */
    private boolean isNoLevelSpeed = false;
    private boolean isNeedAuto = false;
    private boolean isNeedMid = false;
    private boolean isOneSpeed = false;

    /**
     * Runs sendCmd, the sleep commands and the debounced temperature sends off the main thread. It
     * is shut down in onDestroy.
     */
    private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    @Override
    public void refresh() {
        getHandler().postDelayed(refreshRunnanble, REFRESH_DELAYED_TIME);
    }

    Runnable refreshRunnanble = () -> refreshHandler();

    /**
     * Anything within 800 ms of the last draw is dropped, whatever its source. A change that
     * arrives just after a draw shows on the next timer tick or refresh.
     */
    private void refreshHandler() {
        if (System.currentTimeMillis() - lastTime <= 800) {
            return;
        }
        lastTime = System.currentTimeMillis();

        // The converted value is discarded here. Only getExpressBean's own conversion call on the
        // cached preset takes effect.
        if (getExpressBean() != null && getStatus() != null) {
            getExpressBean().toTemperature(getStatus().tempUnit == 1);
        }
        if (getStatus() != null) {
            // The open and closed pages are exclusive: power 1 shows the open page, and any other
            // value shows the closed one.
            mOpenPage.setVisibility(getStatus().powerStatus == 1 ? View.VISIBLE : View.GONE);
            mClosePage.setVisibility(getStatus().powerStatus == 1 ? View.GONE : View.VISIBLE);

            // Temperatures and humidity must run before updateInfoUI, which hides the separator
            // that these methods have just made visible again.
            outdoorTemp();
            indoorTemp();
            indoorHumidity();
            updateInfoUI();
            updateModeView();
            updateFanSpeed();
            // The arc and set-temperature text are left alone while controlling, so a drag or a
            // run of button taps is not snapped back to old status.
            if (getStatus().powerStatus == 1) {//开机
                if (!MyApplication.getInstance().isControlling()) {
                    updateSeekView(false);
                    updateTempUI();
                }
            } else {
                // Replaces the mode background that updateModeView has just set, so a powered-off
                // unit shows the closed background.
                mBgView.setBackgroundResource(R.drawable.ac_bg_close);
            }
            updateMenuUI();
            updateNestCheckReminder();
            updateWaterReminder();
        }
    }

    /**
     * Lets the filter reminder be considered on the first draw only.
     */
    private boolean isFirstShow = true;
    private boolean isBlowing = false;
    private boolean isAvoid = false;

    /**
     * Checked once per screen: whatever nestCheck and dusFull say at the first draw decides
     * whether the dialog appears. Choosing Clean sets cleanFanTime to 1 and sends the status.
     */
    private void updateNestCheckReminder() {
        if(isFirstShow){
            if (getB5() != null && getB5().nestCheck) {
                if (getStatus() != null && getStatus().dusFull == 1) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage(R.string.pleasecleanthefilter);
                    builder.setPositiveButton(R.string.Clean, (dialog, which) -> {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog.cancel();
                        }
                        getStatus().cleanFanTime = 1;
                        sendCmd();
                    });
                    builder.setNegativeButton(R.string.Cancel, (dialog, which) -> {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            }
            isFirstShow = false;
        }
    }

    /**
     * Shown for errInfo 38. Both updateTempUI and updateWaterReminder set it, and
     * updateWaterReminder runs later in refreshHandler, so its rule wins.
     */
    private TextView mWaterFull;

    private void updateWaterReminder() {
        if (mWaterFull != null && getStatus() != null) {
            if (getStatus().errInfo == 38) {
                // While the full menu display is on, the notice stays hidden even for errInfo 38.
                mWaterFull.setVisibility(isMenuFullDisplay ? View.GONE : View.VISIBLE);
            } else {
                mWaterFull.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows indoor temperature when it is inside the display range, −9 to 50 °C or 16 to 122 °F,
     * and hides the row otherwise. The text is still set to a clamped value. Fahrenheit shows no
     * decimal and Celsius shows one.
     */
    private void indoorTemp() {
        if (mIndoorText != null && mInParent != null && getStatus() != null) {
            // Any unit value other than 0 is treated as Fahrenheit for the symbol, matching the ==
            // 1 tests used elsewhere.
            String unit = getStatus().tempUnit == 0 ? "℃" : "℉";
            double indoorTemp = getStatus().indoor_temp;
            if (getStatus().tempUnit == 1) {
                if (indoorTemp >= 16 && indoorTemp <= 122) {
                    mInParent.setVisibility(View.VISIBLE);
                } else {
                    if (indoorTemp < 32) {
                        indoorTemp = 32;
                    } else if (indoorTemp > 122) {
                        indoorTemp = 122;
                    }
                    mInParent.setVisibility(View.GONE);
                }
            } else if (indoorTemp >= -9 && indoorTemp <= 50) {
                mInParent.setVisibility(View.VISIBLE);
            } else {
                if (indoorTemp < -9) {
                    indoorTemp = -9;
                } else if (indoorTemp > 50) {
                    indoorTemp = 50;
                }
                mInParent.setVisibility(View.GONE);
            }
            mIndoorText.setText(Utils.format((float) indoorTemp, getStatus().tempUnit == 1 ? 0 : 1) + unit);
            if (mInParent != null) {
                // The separator is shown on every pass, so updateInfoUI can then hide only the
                // last visible one.
                mInParent.findViewById(R.id.indoor_sep).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same scheme as indoorTemp for the outdoor value: −9 to 50 °C or 16 to 122 °F shows the row,
     * anything else hides it after clamping the text to the nearest limit.
     */
    public void outdoorTemp() {
        if (mOutdoorText != null && mOutParent != null && getStatus() != null) {
            String unit = getStatus().tempUnit == 0 ? "℃" : "℉";
            double outdoorTemp = getStatus().outdoor_temp;
            if (getStatus().tempUnit == 1) {
                if (outdoorTemp >= 16 && outdoorTemp <= 122) {
                    mOutParent.setVisibility(View.VISIBLE);
                } else {
                    if (outdoorTemp < 16) {
                        outdoorTemp = 16;
                    } else if (outdoorTemp > 122) {
                        outdoorTemp = 122;
                    }
                    mOutParent.setVisibility(View.GONE);
                }
            } else if (outdoorTemp >= -9 && outdoorTemp <= 50) {
                mOutParent.setVisibility(View.VISIBLE);
            } else {
                if (outdoorTemp < -9) {
                    outdoorTemp = -9;
                } else if (outdoorTemp > 50) {
                    outdoorTemp = 50;
                }
                mOutParent.setVisibility(View.GONE);
            }
            mOutdoorText.setText(Utils.format((float) outdoorTemp, getStatus().tempUnit == 1 ? 0 : 1) + unit);
            if (mOutParent != null) {
                mOutParent.findViewById(R.id.outdoor_sep).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Humidity needs B1, CmdB5 and hasIndoorHumidity, and a reading from 30 to 90 percent. Since
     * the field is a byte, raw values above 127 read as negative and are hidden by the lower test.
     */
    public void indoorHumidity() {
        if (mHumiParent != null && mHumidityTxt != null && getB1() != null && getB5() != null && getB5().hasIndoorHumidity) {
            mHumiParent.setVisibility(View.VISIBLE);
            byte indoorHumidity = getB1().indoorHumidity;
            if (indoorHumidity < 30 || indoorHumidity > 90) {
                mHumiParent.setVisibility(View.GONE);
            } else {
                mHumidityTxt.setText(indoorHumidity + "%");
                mHumiParent.setVisibility(View.VISIBLE);
            }
            // Returns early so the hide at the end only applies when the preconditions fail.
            return;
        }
        if (mHumiParent != null) {
            mHumiParent.setVisibility(View.GONE);
        }
    }

    /**湿度不显示时隐藏最后一个可见项的分隔符*/
    public void updateInfoUI() {
        if (mHumiParent != null && mHumiParent.getVisibility() == View.GONE) {
            if (mInParent != null) {
                if (mInParent.getVisibility() == View.VISIBLE) {
                    mInParent.findViewById(R.id.indoor_sep).setVisibility(View.GONE);
                } else if (mOutParent != null && mOutParent.getVisibility() == View.VISIBLE) {
                    mOutParent.findViewById(R.id.outdoor_sep).setVisibility(View.GONE);
                }
            }
        }
    }

    private TextView mTempTxtInt, mTempUnit;
    /**
     * Writes the integer part, the unit and, in Celsius with isHavePoint, the half-degree digit.
     * Example: setTemperature 24 with setTemperature_dot 1 shows "24", a dot and "5". Fahrenheit
     * hides the dot and the fraction.
     */
    private void updateTempUI() {


        if (getStatus() == null) {
            return;
        }
        float setTemperature = getStatus().setTemperature;

        if (mTempTxtInt != null) {
            mTempTxtInt.setText((int) setTemperature + "");
        }

        if (mWaterFull != null) {//缺水
            if (getStatus().errInfo == 38) {
                mWaterFull.setVisibility(View.VISIBLE);
            } else {
                mWaterFull.setVisibility(View.GONE);
            }
        }

        if (mTempUnit != null) {
            mTempUnit.setText(getStatus().tempUnit == 1 ? "℉" : "℃");
        }

        if (getStatus().tempUnit == 1) {
            if (mTextTxtDot != null) {
                mTextTxtDot.setVisibility(View.GONE);
            }
            if (mTempTxtAfterDot != null) {
                mTempTxtAfterDot.setVisibility(View.GONE);
            }
        } else {
            if (mTextTxtDot != null) {
                mTextTxtDot.setVisibility((getB5() != null && getB5().isHavePoint) ? View.VISIBLE : View.GONE);
            }

            if (mTempTxtAfterDot != null) {
                // Any dot value other than 1 shows "0".
                mTempTxtAfterDot.setText(getStatus().setTemperature_dot == 1 ?  "5" : "0");
                mTempTxtAfterDot.setVisibility((getB5() != null && getB5().isHavePoint) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Live preview while dragging. Example: 24.5 gives integer 24 and fraction 5, so the text
     * reads 24 and 5 without touching the status.
     */
    private void updateTempSetValue(float temp) {
        printLog(temp + "");
        String int_txt = getSettingTempInt(temp) + "";
        String dot_txt = getSettingTempDot(temp)  + "";
        if (mTempTxtInt != null) {
            mTempTxtInt.setText(int_txt);
        }
        if (mTempTxtAfterDot != null) {
            mTempTxtAfterDot.setText(dot_txt);
        }
    }



    /**
     * Redraws, then clears eco when the set point falls below 24 °C or 75 °F on devices without
     * special_eco. This is the other side of the eco menu, which raises the set point to those
     * values when eco turns on.
     */
    private void updateTemp() {
        updateTempUI();

        if(getStatus() == null){
            return ;
        }
        float setTemperature = getStatus().setTemperature;

        if(getStatus().tempUnit == 1){
            if(getB5() != null && !getB5().special_eco){
                if(setTemperature < 75){
                    getStatus().eco = 0;
                }
            }
        }else{
            if(getB5() != null && !getB5().special_eco){
                if(setTemperature < 24){
                    getStatus().eco = 0;
                }
            }
        }
    }

    /**更新mode*/
    private void updateModeView() {
        if (getStatus() == null) {
            return;
        }
        byte mode = getStatus().mode;

        ((ImageView) mModeDry.findViewById(R.id.img)).setImageResource(R.drawable.ac_mode_dry);
        ((ImageView) mModeFan.findViewById(R.id.img)).setImageResource(R.drawable.ac_mode_fan);
        ((ImageView) mModeAuto.findViewById(R.id.img)).setImageResource(R.drawable.ac_mode_auto);
        ((ImageView) mModeCool.findViewById(R.id.img)).setImageResource(R.drawable.ac_mode_cool);
        ((ImageView) mModeHeat.findViewById(R.id.img)).setImageResource(R.drawable.ac_mode_heat);

        ((TextView) mModeDry.findViewById(R.id.txt)).setTextColor(getResources().getColor(R.color.grey_55ffffff));
        ((TextView) mModeFan.findViewById(R.id.txt)).setTextColor(getResources().getColor(R.color.grey_55ffffff));
        ((TextView) mModeAuto.findViewById(R.id.txt)).setTextColor(getResources().getColor(R.color.grey_55ffffff));
        ((TextView) mModeCool.findViewById(R.id.txt)).setTextColor(getResources().getColor(R.color.grey_55ffffff));
        ((TextView) mModeHeat.findViewById(R.id.txt)).setTextColor(getResources().getColor(R.color.grey_55ffffff));
        mLineModeDry.setVisibility(View.INVISIBLE);
        mLineModeFan.setVisibility(View.INVISIBLE);
        mLineModeAuto.setVisibility(View.INVISIBLE);
        mLineModeCool.setVisibility(View.INVISIBLE);
        mLineModeHeat.setVisibility(View.INVISIBLE);

        switch (mode) {
            case 2:
                ((ImageView) mModeCool.findViewById(R.id.img)).setImageResource(R.drawable.ac_mode_big_cool);
                ((TextView) mModeCool.findViewById(R.id.txt)).setTextColor(0xffffffff);
                mLineModeCool.setVisibility(View.VISIBLE);
                mBgView.setBackgroundResource(R.drawable.ac_bg_cool);
                break;
            case 3:
            case 6:
                ((ImageView) mModeDry.findViewById(R.id.img)).setImageResource(R.drawable.ac_mode_big_dry);
                ((TextView) mModeDry.findViewById(R.id.txt)).setTextColor(0xffffffff);
                mLineModeDry.setVisibility(View.VISIBLE);
                mBgView.setBackgroundResource(R.drawable.ac_bg_dry);
                break;
            case 4:
                ((ImageView) mModeHeat.findViewById(R.id.img)).setImageResource(R.drawable.ac_mode_big_heat);
                ((TextView) mModeHeat.findViewById(R.id.txt)).setTextColor(0xffffffff);
                mLineModeHeat.setVisibility(View.VISIBLE);
                mBgView.setBackgroundResource(R.drawable.ac_bg_heat);
                break;
            case 5:
                ((ImageView) mModeFan.findViewById(R.id.img)).setImageResource(R.drawable.ac_mode_big_fan);
                ((TextView) mModeFan.findViewById(R.id.txt)).setTextColor(0xffffffff);
                mLineModeFan.setVisibility(View.VISIBLE);
                mBgView.setBackgroundResource(R.drawable.ac_bg_fan);
                break;
            case 1:
                ((ImageView) mModeAuto.findViewById(R.id.img)).setImageResource(R.drawable.ac_mode_big_auto);
                ((TextView) mModeAuto.findViewById(R.id.txt)).setTextColor(0xffffffff);
                mLineModeAuto.setVisibility(View.VISIBLE);
                mBgView.setBackgroundResource(R.drawable.ac_bg_auto);
                break;
            default:
                break;

        }
    }

    /**
     * Turns CmdB5.hasWindSpeed into the label rules, then writes the label. Values 0, 5 and 6 all
     * mean Low, Mid, High and Auto. Value 1 only sets isNoLevelSpeed and leaves the other flags as
     * before.
     */
    private void updateFanSpeed() {
        if (getStatus() == null || getB5() == null) {
            return;
        }

        Log.d("hasWindSpeed", "updateFanSpeed: " + getB5().hasWindSpeed);
        switch (getB5().hasWindSpeed) {
            case 0:
                isNeedAuto = true;
                isNeedMid = true;
                isOneSpeed = false;
                break;
            case 1:
                isNoLevelSpeed = true;
                break;
            case 2:
                isNeedAuto = false;
                isNeedMid = false;
                isOneSpeed = true;
                break;
            case 3:
                isNeedAuto = false;
                isNeedMid = false;
                isOneSpeed = false;
                break;
            case 4:
                isNeedAuto = true;
                isNeedMid = false;
                isOneSpeed = false;
                break;
            case 5:
                isNeedAuto = true;
                isNeedMid = true;
                isOneSpeed = false;
                break;
            case 6:
                isNeedAuto = true;
                isNeedMid = true;
                isOneSpeed = false;
                break;
            case 7:
                isNeedAuto = false;
                isNeedMid = true;
                isOneSpeed = false;
                break;
        }

        // fanSpeed is a signed byte, so negative values show "--".
        byte fanSpeed = getStatus().fanSpeed;
        if (fanSpeed < 0) {
            mFunSpeedTxt.setText("\t" + "--");
        } else {
            speedStr = "";

            // Stepless units show a percentage, and 102 shows Auto. Example: 45 gives "45%".
            if (getB5() != null && isNoLevelSpeed) {
                speedStr ="\t"+(fanSpeed == 102 ? getString(R.string.Auto) : (fanSpeed + "%"));
                mFunSpeedTxt.setText(speedStr);
            } else {
                // Four-step scale: up to 40 is Low, 41 to 79 Mid, 80 to 100 High, above 100 Auto.
                // Example: 60 is Mid, 102 is Auto.
                if (isNeedMid && isNeedAuto) {
                    if (fanSpeed <= 40) {
                        speedStr = getString(R.string.Low);
                    } else if (fanSpeed < 80) {
                        speedStr = getString(R.string.Mid);
                    } else if (fanSpeed <= 100) {
                        speedStr = getString(R.string.High);
                    } else {
                        speedStr = getString(R.string.Auto);
                    }
                } else if (isNeedMid && !isNeedAuto) {
                    if (fanSpeed <= 40) {
                        speedStr = getString(R.string.Low);
                    } else if (fanSpeed < 80) {
                        speedStr = getString(R.string.Mid);
                    } else if (fanSpeed <= 100) {
                        speedStr = getString(R.string.High);
                    }
                } else if (!isNeedMid && isNeedAuto) {
                    if (fanSpeed <= 50) {
                        speedStr = getString(R.string.Low);
                    } else if (50 < fanSpeed && fanSpeed <= 100) {
                        speedStr = getString(R.string.High);
                    }
                    if (fanSpeed > 100) {
                        speedStr = getString(R.string.Auto);
                    }
                } else if (!isNeedMid && !isNeedAuto) {
                    if (fanSpeed <= 50) {
                        speedStr = getString(R.string.Low);
                    } else if (fanSpeed > 50) {
                        speedStr = getString(R.string.High);
                    }
                } else if (isOneSpeed) {
                    speedStr = getString(R.string.Low);
                }
                mFunSpeedTxt.setText("\t" + speedStr);
            }

            // Keeps the open fan dialog's label matching the on-screen value.
            if(mMineDialog !=null) {
                mMineDialog.setFanTxt(speedStr);
            }
            Log.d("hasWindSpeed", "speedStr: " + speedStr + "speed" + fanSpeed);
        }
    }


    /**
     * The caller edits getStatus() first; the pool then calls mDevice.sendControlCmd. Setting the
     * controlling flag here holds off timer redraws until onResume clears it.
     */
    private void sendCmd() {
        MyApplication.getInstance().setControlling(true);
        if(cachedThreadPool!=null){
            cachedThreadPool.execute(mSendCmdRunnable);
        }
    }

    /**
     * Debounces repeated taps. Each tap adds the send task and restarts a 500 ms timer, so three
     * taps 200 ms apart give one send 500 ms after the last tap, carrying the final set point.
     */
    private void sendCmdBtn() {
        MyApplication.getInstance().setControlling(true);
        runnableList.add(mSendCmdRunnable);
        getHandler().removeCallbacks(timeRunnale);
        getHandler().postDelayed(timeRunnale, 500);
    }

    /**
     * Runs on a pool thread and reads the device's status when it runs, not when it was queued.
     */
    Runnable mSendCmdRunnable = ()->{
        if(mDevice != null) {
            mDevice.sendControlCmd();
        }
    };

    /**
     * Dialog type 0 or −1 is a fan speed: natural picks 102, the Auto value. Type 1 is humidity:
     * natural sends that humidity in mode 6, plain confirm switches to mode 3. Example: type 0,
     * speed 60, not natural calls setWindSpeed(60).
     */
    public void initDialog() {
        mMineDialog.setOnclickConfirm((type, natural, speed) -> {
            switch (type) {
                case 0:
                case -1:
                    byte newSpeed = (byte) speed;
                    if (natural) {
                        newSpeed = 102;
                    }
                    setWindSpeed(newSpeed);
                    refresh();
                    break;
                case 1:
                    // Devices without hasHandClearHumidity only get a toast, though a redraw is
                    // still queued.
                    if (getB5() != null && getB5().hasHandClearHumidity  ) {
                        if (natural) {
                            adjustHumidity((byte) speed, (byte) 6);
                        } else {
                            setMode((byte)3);
                        }
                    } else {
                        showToast(R.string.CustomDryisnotsupportinthisdevice);
                    }
                    refresh();
                    break;

            }
        });
    }

    /**
     * Sets the target humidity and Auto speed (102). It then either changes mode, letting setMode
     * send, or sends directly when the mode is already right, so one confirm gives one send.
     */
    public void adjustHumidity(byte humidity, byte mode) {
        if (getStatus() == null) {
            return;
        }
        getStatus().humidity = humidity;
        getStatus().fanSpeed = 102;
        if (getStatus().mode != mode) {
            setMode(mode);
        } else {
            mDevice.setStatus(getStatus());
            sendCmd();
        }
    }

    /**
     * A manual speed turns off sleepFunc, Eight_Hot and turbo in the same command.
     */
    public void setWindSpeed(byte newSpeed) {
        if(getStatus()!=null){
            getStatus().fanSpeed = newSpeed;
            getStatus().sleepFunc = 0;
            getStatus().Eight_Hot = 0;
            getStatus().turbo = (byte) 0;
            mDevice.setStatus(getStatus());
            sendCmd();
        }
    }

    /**限制摄氏可调范围，并换算各模式的华氏上下限*/
    public void upDownLimitTempC2F(){
        CmdB5 funcs = getB5();
        if(funcs.cool_adjust_up_temp > 30){
            funcs.cool_adjust_up_temp = (byte) 30;
        }else if(funcs.cool_adjust_up_temp < 15){
            funcs.cool_adjust_up_temp = (byte) 15;
        }

        if(funcs.cool_adjust_down_temp < 16){
            funcs.cool_adjust_down_temp = (byte) 16;
        }

        if(funcs.hot_adjust_up_temp > 30){
            funcs.hot_adjust_up_temp = (byte) 30;
        }

        if(funcs.hot_adjust_down_temp < 16){
            funcs.hot_adjust_down_temp = (byte) 16;
        }

        if(funcs.auto_adjust_up_temp > 30){
            funcs.auto_adjust_up_temp = (byte) 30;
        }
        if(funcs.auto_adjust_down_temp < 16){
            funcs.auto_adjust_down_temp = (byte) 16;
        }

        this.cool_down_F = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(funcs.cool_adjust_down_temp + ".0"));
        // After the clamps, every limit except hot and auto upper is nonzero, so only those two
        // can skip conversion. Example: hot_adjust_up_temp 0 leaves hot_up_F at its default of 88.
        if(funcs.cool_adjust_up_temp != 0) {
            this.cool_up_F = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(funcs.cool_adjust_up_temp + ".0"));
        }

        if(funcs.auto_adjust_down_temp != 0) {
            this.auto_down_F = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(funcs.auto_adjust_down_temp + ".0"));
        }
        if(funcs.auto_adjust_up_temp != 0) {
            this.auto_up_F = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(funcs.auto_adjust_up_temp + ".0"));
        }

        if(funcs.hot_adjust_down_temp != 0) {
            this.hot_down_F = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(funcs.hot_adjust_down_temp + ".0"));
        }
        if(funcs.hot_adjust_up_temp != 0) {
            this.hot_up_F = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(funcs.hot_adjust_up_temp + ".0"));
        }

    }

    /**
     * Created in initView; the fan and dry menus open it. Its confirm callback is installed by
     * initDialog.
     */
    private MineDialog mMineDialog = null;

    /**
     *点击事件 根据点击不同  弹出不同Dialog
     * @param menu
     */
    private void sendMenuCmd(Menu menu) {
        if (menu == null) {
            return;
        }
        switch (menu.getId()) {
            case R.drawable.ac_menu_jetcool:
                // Sends the opposite of the shown state, then writes it into B1 so the item flips
                // before the reply arrives.
                setJetCoolCommend((byte) (menu.isOn() ? 0 : 1));
                getB1().isJetCoolEnable = !menu.isOn();
                updateMenuUI();
                break;
            case R.drawable.ac_menu_gear:
                if (getStatus().mode == 2) {
                    showGearDialog();
                } else {
                    showToast(R.string.functioncanbechangedundercool);
                }
                break;
            case R.drawable.ac_menu_cascadeoption:
                // Cascade options only work in mode 2 or 5; other modes just get a toast.
                if (getStatus().mode != 2&&getStatus().mode!=5) {
                    showToast(R.string.function_not_be_used_under_current_mode);
                    break;
                }
                showCascadeOptionDialog();
                break;
            case R.drawable.ac_menu_bleezeawayonekey:
                if (getB1() != null) {
                    // Allowed when one-key mode is already on, so it can always be turned off, or
                    // when the mode is neither auto nor heat. Turning on sends 0x02 and off sends
                    // 0x01. Example: heat mode with it off gives a toast.
                    if (getB1().isOneKeyNoWindOnMeOn == true || (getStatus().mode != 1) && (getStatus().mode != 4)) {
                        getB1().isOneKeyNoWindOnMeOn = !getB1().isOneKeyNoWindOnMeOn;
                        setOneKeyNoWindOnMe(getB1().isOneKeyNoWindOnMeOn ? (byte) 0x02 : 0x01);
                    } else {
                        showToast(R.string.breeze_away_can_not_used_under_current_mode);
                    }
                    refresh();
                }
                break;
            case R.drawable.ac_menu_bleezeless:
                // Breeze choice is only offered in cool; adjustBreeze shows the three-way sheet.
                if (getStatus() != null && getStatus().mode == 2) {
                    adjustBreeze();
                    refresh();
                } else {
                    showToast(R.string.functioncanbechangedundercool);
                }
                break;
            case R.drawable.ac_menu_clean:
                // Marks the unit off locally before the self-clean command. The item's state flips
                // locally because onMenuClick lets "clean" through while off.
                getStatus().powerStatus = 0;
                refresh();
                setSelfCleanOn((byte) (!menu.isOn() ? 1 : 0));
                menu.setOn(!menu.isOn());
                break;
            case R.drawable.ac_menu_light:
                // updateMenuUI shows the light item as on when light is 0. Writing 7 when it shows
                // on and 0 when it shows off flips it.
                getStatus().light = (byte) (menu.isOn() ? 7 : 0);
                menu.setDevice(mDevice);
                refresh();
                sendLightCommend();
                break;
            case R.drawable.ac_menu_8heat:
                // 8-heat needs both hot and eightHot in CmdB5, heat mode, and no sleep. Turning it
                // on also sets ptcAssis.
                if ((getB5() != null && !getB5().hot) || (getB5() != null && !getB5().eightHot)) {
                    showToast(R.string.EightHeatisnotsupportinthisdevice);
                    return;
                } else if (getStatus().mode != 4) {
                    showToast(getString(R.string.this_function_can_only_be_used_in_heat_mode));
                    return;
                } if (mUtils.getSleepStatus()) {
                    showToast(getString(R.string.heat8_cant_be_used_under_sleep_function));
                    return;
                }
                getStatus().Eight_Hot = (byte) (!menu.isOn() ? 1 : 0);
                if ((getStatus().Eight_Hot > 0)) {
                    getStatus().ptcAssis = 1;
                }
                sendCmd();
                break;
            case R.drawable.ac_menu_express:
                // Applies the stored preset's temperature (converted to the current unit), mode
                // and fan speed, clearing the half degree. With no cached preset it queries first
                // and applies the same steps in the callback.
                if (mDevice != null) {
                    if (getExpressBean() != null && getStatus() != null) {
                        getStatus().setTemperature = getExpressBean().toTemperature(getStatus().tempUnit == 1);
                        getStatus().setTemperature_dot = 0;
                        getStatus().mode = getExpressBean().toMode();
                        getStatus().fanSpeed = getExpressBean().toFanSpeed();
                        mDevice.setStatus(getStatus());
                        updateSeekView(false);
                        updateTemp();
                        menu.setDevice(mDevice);
                        updateMenuUI();
                        sendCmd();
                    } else {
                        mDevice.queryExpress(() -> {
                                    if (getExpressBean() != null && getStatus() != null) {
                                        getStatus().setTemperature = getExpressBean().toTemperature(getStatus().tempUnit == 1);
                                        getStatus().setTemperature_dot = 0;
                                        getStatus().mode = getExpressBean().toMode();
                                        getStatus().fanSpeed = getExpressBean().toFanSpeed();
                                        mDevice.setStatus(getStatus());
                                        updateSeekView(false);
                                        updateTemp();
                                        menu.setDevice(mDevice);
                                        updateMenuUI();
                                        sendCmd();
                                    }
                                }
                        );
                    }
                }
                break;
            case R.drawable.ac_menu_wind_direction:
                showPopupWindow4WindDirection();
                break;
            case R.drawable.ac_menu_hswing:
                // The swing items toggle updownFan or leftRightFan to the opposite of the shown
                // state and send the full status.
                getStatus().updownFan = (byte) (!menu.isOn() ? 1 : 0);
                sendCmd();
                break;
            case R.drawable.ac_menu_vswing:
                getStatus().leftRightFan = (byte) (!menu.isOn() ? 1 : 0);
                sendCmd();
                break;
            case R.drawable.ac_menu_eco:
                // Regular eco only works in cool. Turning it on clears 8-heat and turbo and lifts
                // the set point to at least 24 °C or 75 °F. Example: cool at 22 °C becomes 24, dot
                // 0. special_eco devices also allow dry and auto, without the lift.
                if (getB5().eco && getStatus().mode == 2) {
                    getStatus().eco = (byte) (!menu.isOn() ? 1 : 0);
                    if (getStatus().eco == 1) {
                        getStatus().Eight_Hot = 0;
                        getStatus().turbo = 0;
                        if(getStatus().tempUnit == 1){
                            if(getStatus().setTemperature < 75){
                                getStatus().setTemperature = 75;
                                getStatus().setTemperature_dot = 0;
                            }
                        }else{
                            if(getStatus().setTemperature < 24){
                                getStatus().setTemperature = 24;
                                getStatus().setTemperature_dot = 0;
                            }
                        }
                    }
                } else if (getB5().special_eco){
                    if(getStatus().mode != 2 && getStatus().mode != 3 && getStatus().mode != 1){
                        showToast(R.string.ECOcanbeusedonlyundercoolmode);
                        return;
                    }
                    getStatus().eco = (byte) (!menu.isOn() ? 1 : 0);
                }else {
                    showToast(R.string.ECOcanbeusedonlyundercoolmode);
                    return;
                }
                sendCmd();
                break;
            case R.drawable.ac_menu_turbo:
                // && binds tighter, so this reads as cool with strongCool, or heat with strongHot.
                if (getStatus().mode == 2 &&getB5().strongCool || getStatus().mode == 4&&getB5().strongHot) {
                    getStatus().turbo = (byte) (!menu.isOn() ? 1 : 0);
                    sendCmd();
                } else {
                    showToast(R.string.Strongisnotsupportedatthismode);
                    return;
                }
                break;
            case R.drawable.ac_menu_schedule:
                navigate(ScheduleListActivity.class);
                break;
            case R.drawable.ac_menu_fan:
                // Speed cannot be set in auto or dry modes (1, 3 and 6).
                if(getStatus().mode == 1 || getStatus().mode == 3 || getStatus().mode == 6){
                    showToast(R.string.WindSpeedcannotbechangedunderAutoDrymode);
                    break;
                }
                Content.currstatus = getStatus();
                if (mMineDialog != null) {
                    updateFanSpeed();
                    mMineDialog.setFanTxt(speedStr);
                }
                // Stepless units get the percentage dialog. Others get the step dialog, built from
                // the flags the last updateFanSpeed set.
                if (getB5()!=null&&isNoLevelSpeed) {
                    mMineDialog.builderNoWind(0);
                } else {
                    mMineDialog.builderNaturalFlow(isNeedAuto, isNeedMid, isOneSpeed);
                }
                break;
            case R.drawable.ac_menu_dry:
                Content.currstatus = getStatus();
                if (mMineDialog != null) {
                    // Type 1 matches the humidity branch of the confirm callback in initDialog.
                    mMineDialog.builderProgress(1, getStatus().humidity, getStatus().mode);
                }
                break;
            case R.drawable.ac_menu_eye:
                if (getB1() != null) {
                    // Allowed when the eye is on, so it can be turned off, or when the mode is not
                    // 3, 6 or 5. The flag flips before sending so the value matches the new state.
                    if ((getB1().isSmartEyeOn == true) || (getStatus().mode != 3) && (getStatus().mode != 6) && (getStatus().mode != 5)) {
                        getB1().isSmartEyeOn = !getB1().isSmartEyeOn;
                        sendSmartEyeCmd(getB1().isSmartEyeOn ? (byte) 0x01 : 0x00);
                    } else {
                        showToast(R.string.eco_eye_not_support_in_this_mode);
                    }
                    refresh();
                }
                break;
            case R.drawable.ac_menu_silky:
                if (getStatus().mode == 2) {
                    // Flips first, and setWindFeel then picks 0x63 when the new flag is on and
                    // 0x64 when it is off.
                    getB1().isNoWindFeelOn=!getB1().isNoWindFeelOn;
                    setWindFeel();
                    refresh();
                } else {
                    showToast(R.string.nowindcanbechangedundercool);
                }
                break;
            case R.drawable.ac_menu_sleep:
                // Flips first. Turning off always sends the stop. Turning on needs power, cool or
                // heat, and no active 8-heat; on failure the flag goes back to false. Example:
                // heat with Eight_Hot 1 gives a toast and no send.
                isSleepOn = !isSleepOn;
                if(!isSleepOn){
                    sendSleepCmdDelay();//睡眠
                    refresh();
                }else if (getStatus().powerStatus == 1) {//睡眠
                    if (getStatus().mode == 2 || getStatus().mode == 4) {
                        if (getStatus().mode == 4 && getStatus().Eight_Hot == 1 && (!menu.isOn())) {
                            showToast(R.string.Sleepfunctioncantbeusedunder8Heat);
                            isSleepOn = false;
                            return;
                        }
                        sendSleepCmdDelay();//睡眠
                        refresh();
                    } else {
                        showToast(R.string.Sleepfunctioncanbeusedonlyundercoolandheatmode);
                        isSleepOn = false;
                        return;
                    }
                }
                // Also sends the full status after the sleep request is queued.
                sendCmd();
                break;
            case R.drawable.ac_menu_windonme:
                // Blowing and avoiding exclude each other. Turning blowing on sends 1, sets both
                // swings to 1 and clears isAvoid. Eight_Hot is cleared only in the local status,
                // since no full send follows.
                if (getStatus().mode == 2 || getStatus().mode == 1 || getStatus().mode == 4) {
                    Log.d("lqi", "sendMenuCmd风吹人: " + isBlowing);
                    if (isBlowing == true) {
                        sendWindBlowing((byte) 0x00);
                        isBlowing = false;
                    } else {
                        sendWindBlowing((byte) 0x01);
                        getStatus().updownFan = 1;
                        getStatus().leftRightFan = 1;
                        isBlowing = true;
                        isAvoid = false;
                    }
                    getStatus().Eight_Hot = 0;
                } else {
                    showToast(R.string.function_not_be_used_under_current_mode);
                }
                break;
            case R.drawable.ac_menu_windoffme:
                // Turning avoiding on sends 1, sets both swings to 0 and clears isBlowing,
                // mirroring the blowing case.
                if (getStatus().mode == 2 || getStatus().mode == 1 || getStatus().mode == 4) {
                    if (isAvoid == true) {
                        sendWindAvoid((byte) 0x00);
                        isAvoid = false;
                    } else {
                        sendWindAvoid((byte) 0x01);
                        getStatus().updownFan = 0;
                        getStatus().leftRightFan = 0;
                        isAvoid = true;
                        isBlowing = false;

                    }
                    getStatus().Eight_Hot = 0;
                } else {
                    showToast(R.string.function_not_be_used_under_current_mode);
                }
                break;
            case R.drawable.ac_menu_beep:
                if (getB1() != null) {
                    getB1().isBuzzerOn = !getB1().isBuzzerOn;
                    setBuzzer(getB1().isBuzzerOn ? (byte) 0x01 : 0x00);
                    refresh();
                }
                break;
            case R.drawable.ac_menu_breezeoption:
                // Breeze options work in cool, fan or dry (modes 2, 5 and 3).
                if ((getStatus().mode != 2)&&(getStatus().mode != 5)&&(getStatus().mode != 3)) {
                    showToast(R.string.function_not_be_used_under_current_mode);
                } else {
                    showBreezeOptionDialog();
                }
                break;
            case R.drawable.ac_menu_wind_four_direction:
                showPopupWindow4FourWindDirection();
                break;
            default:
                break;

        }
        // Shared tail for cases that did not return. It reattaches the device and redraws every
        // item.
        menu.setDevice(mDevice);
        updateMenuUI();
    }


    /**
     * Copies on/off state from status or B1 into each item, but only while powered on; when off
     * only the clean item follows B1. It then redraws every page and the handle grid.
     */
    private void updateMenuUI() {
        if (mMenus != null && !mMenus.isEmpty()) {
            for (Menu bean : mMenus) {
                bean.setDevice(mDevice);
                if (bean.isOnEnable() && getStatus() != null &&getStatus().powerStatus == 1) {
                    switch (bean.getId()) {
                        case R.drawable.ac_menu_eye:
                            bean.setOn(getB1() != null && getB1().isSmartEyeOn);
                            break;
                        case R.drawable.ac_menu_silky:
                            bean.setOn(getB1() != null && getB1().isNoWindFeelOn);
                            break;
                        case R.drawable.ac_menu_sleep:
                            bean.setOn(isSleepOn);
                            break;
                        case R.drawable.ac_menu_hswing:
                            bean.setOn(getStatus().updownFan == 1);
                            break;
                        case R.drawable.ac_menu_vswing:
                            bean.setOn(getStatus().leftRightFan == 1);
                            break;
                        case R.drawable.ac_menu_eco:
                            bean.setOn(getStatus().eco == 1);
                            break;
                        case R.drawable.ac_menu_turbo:
                            bean.setOn(getStatus().turbo == 1);
                            break;
                        case R.drawable.ac_menu_dry:
                            bean.setOn(getStatus().mode == 6);//湿度
                            break;
                        case R.drawable.ac_menu_8heat:
                            bean.setOn(getStatus().Eight_Hot == 1);
                            break;
                        case R.drawable.ac_menu_bleezeless:
                            // When the combined breeze is on, the label follows breezeType: 2
                            // away, 3 mild, 4 or anything else less. These match the values
                            // adjustBreeze sends.
                            if(getB1() != null && getB1().isCombineBreezeOn == true) {
                                bean.setOn(true);
                                if(getB1().breezeType == 2){
                                    bean.setTagTxt(getResources().getString(R.string.breeze_away));
                                }else if(getB1().breezeType == 3){
                                    bean.setTagTxt(getResources().getString(R.string.breeze_mild));
                                }else if(getB1().breezeType == 4){
                                    bean.setTagTxt(getResources().getString(R.string.breeze_less));
                                }else{
                                    bean.setTagTxt(getResources().getString(R.string.breeze_less));
                                }
                            }else{
                                bean.setOn(false);
                                // When the combined breeze is off, the item shows the "away"
                                // label.
                                bean.setTagTxt(getResources().getString(R.string.breeze_away));
                            }
                            break;
                        case R.drawable.ac_menu_wind_direction:
                            bean.setOn(getB1() != null && getB1().isWindDirectionOn());
                            break;
                        case R.drawable.ac_menu_light:
                            bean.setOn(getStatus().light == 0);
                            break;
                        case R.drawable.ac_menu_clean:
                            bean.setOn(getB1() != null && getB1().isSelfCleanOn);
                            break;
                        case R.drawable.ac_menu_bleezeawayonekey:
                            bean.setOn(getB1() != null && getB1().isOneKeyNoWindOnMeOn);
                            break;
                        case R.drawable.ac_menu_windoffme:
                            // Sends the same 0x32 query as initMenuData on every sync. The shown
                            // state comes from isAvoid and isBlowing, which handleMsg sets from B1
                            // after each B0 reply.
                            sendB0commend(0x32,(byte) 0,null,(byte) 0,(byte) 0x12);
                            bean.setOn(isAvoid);
                            break;
                        case R.drawable.ac_menu_windonme:
                            sendB0commend(0x32,(byte) 0,null,(byte) 0,(byte) 0x12);
                            bean.setOn(isBlowing);
                            break;
                        case R.drawable.ac_menu_wind_four_direction:
                            bean.setOn(getB1() != null && getB1().isFourDirectionOn());
                            break;
                        case R.drawable.ac_menu_beep:
                            bean.setOn(getB1() != null && getB1().isBuzzerOn);
                            break;
                        case R.drawable.ac_menu_cascadeoption:
                            bean.setOn(getB1() != null && getB1().cascadeEnable);
                            break;
                        case R.drawable.ac_menu_breezeoption:
                            if(getB1() != null){
                                // On only while one-key is on with option 2 or 3, the two values
                                // setBreezeOptionFunc sends for the upper and lower choices.
                                if(((getB1().breezeOption == 2) || (getB1().breezeOption == 3)) && getB1().isOneKeyNoWindOnMeOn){
                                    bean.setOn(true);
                                }else{
                                    bean.setOn(false);
                                }
                            }
                            break;
                        case R.drawable.ac_menu_jetcool:
                            bean.setOn(getB1() != null && getB1().isJetCoolEnable);
                            break;
                        case R.drawable.ac_menu_gear:
                            // 100 is the value the cancel entry in the gear dialog sends, so any
                            // other option shows as on.
                            bean.setOn(getB1() != null && getB1().hasGear && getB1().gearOption !=100);
                            break;
                        default:
                            break;
                    }
                }else if(bean.isOnEnable() && getStatus() != null && getStatus().powerStatus != 1 && bean.getId() == R.drawable.ac_menu_clean){
                    bean.setOn(getB1() != null && getB1().isSelfCleanOn);
                }
            }
        }
        // Each page fragment redraws from its own list, which holds the same Menu objects that
        // were just updated.
        if (mFragments != null && mFragments.length > 0) {
            for (AirMenuFragment mFragment : mFragments) {
                mFragment.refresh();
            }
        }
        if (sliding_handle_gridview_adapter != null) {
            sliding_handle_gridview_adapter.notifyDataSetChanged();
        }
    }

    private GridView sliding_handle_gridview;
    private MenuAdapter sliding_handle_gridview_adapter;
    private View mHumiParent;
    private View mInParent, mOutParent;
    private ImageView mArrowUpAnimateView;

    /**
     * Reads mMenus, so initMenuData must have run first. Sets up the drawer, the handle grid, the
     * buttons, the arc and the fan dialog, then starts the arrow animation.
     */
    @Override
    public void initView() {
        initMenuView();
        mACenterOpenView = findViewById(R.id.layout_ac_center_parent);
        mACenterCloseView = findViewById(R.id.layout_ac_center_close_parent);

        mOutParent = findViewById(R.id.outdoor_parent);
        mInParent = findViewById(R.id.indoor_parent);
        mHumiParent = findViewById(R.id.humidity_parent);
        mHumidityTxt = (TextView) findViewById(R.id.humidity);

        mOpenPage = findViewById(R.id.status_open);
        mClosePage = findViewById(R.id.status_closed);

        mModeLayout = findViewById(R.id.mode_parent_container);
        mBgView = (ImageView) findViewById(R.id.bg);

        mAddTempBtn = findViewById(R.id.ac_add_tem_btn);
        mReduceTempBtn = findViewById(R.id.ac_re_tem_btn);
        mArrowUpAnimateView = (ImageView) findViewById(R.id.arrow_up);

        mBgView.setOnClickListener(this);
        mAddTempBtn.setOnClickListener(this);
        mReduceTempBtn.setOnClickListener(this);

        slidingdrawer = (WrapSlidingDrawer)findViewById(R.id.slidingdrawer);
        // On open, the arrow flips and the handle grid hides, since the drawer now shows every
        // item.
        slidingdrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                mArrowUpAnimateView.setRotation(180);
                sliding_handle_gridview.setVisibility(View.GONE);
                outMenuAnimation();
            }
        });

        slidingdrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                mArrowUpAnimateView.setRotation(0);
                sliding_handle_gridview.setVisibility(View.VISIBLE);
                inMenuAnimation();
            }
        });


        // The handle grid starts with the first four items, as page 0 of the pager does.
        ArrayList<Menu> mList = new ArrayList<>();
        if (mMenus.size() > 4) {
            mList.add(mMenus.get(0));
            mList.add(mMenus.get(1));
            mList.add(mMenus.get(2));
            mList.add(mMenus.get(3));
        }
        sliding_handle_gridview = (GridView) findViewById(R.id.sliding_handle_gridview);
        // Resolves taps through the adapter's current list, which the pager swaps between pages.
        sliding_handle_gridview_adapter = new MenuAdapter(this, mList, (view, index) -> onMenuClick(sliding_handle_gridview_adapter.getItem(index)));
        sliding_handle_gridview.setAdapter(sliding_handle_gridview_adapter);


        mPowerBtn = findViewById(R.id.power_btn_open);
        mPowerBtnClose = findViewById(R.id.power_btn_close);
        mOutdoorText = (TextView) findViewById(R.id.outdoor);
        mIndoorText = (TextView) findViewById(R.id.indoor);


        initModeView();

        mFunSpeedTxt = (TextView) findViewById(R.id.fun_speed);


        mPowerBtn.setOnClickListener(this);
        mPowerBtnClose.setOnClickListener(this);

        mWaterFull = (TextView) findViewById(R.id.tv_water_full);
        mTempTxtInt = (TextView) findViewById(R.id.temp_main);
        mTextTxtDot = (TextView) findViewById(R.id.temp_dot);
        mTempUnit = (TextView) findViewById(R.id.temp_unit);
        mTempTxtAfterDot = (TextView) findViewById(R.id.temp_after_dot);
        mTempMin = (TextView) findViewById(R.id.temp_min);
        mTempMax = (TextView) findViewById(R.id.temp_max);

        mSeekView = (CirqueProgressView) findViewById(R.id.half_circular_scale_view);
        mSeekViewClose = (CirqueProgressOffView) findViewById(R.id.half_circular_scale_view_close);

        /**送风模式下不能调温*/
        mSeekView.setOnCirqueProgressChangeListener(new CirqueProgressView.OnCirqueProgressChangeListener() {
            @Override
            public void onChange(int start, int value, int end) {
                MyApplication.getInstance().setControlling(true);
                if(getStatus() != null && getStatus().mode == 5){
                    showOKDialog(AirConditionActivityV2.this, getString(R.string.TemperaturecanntbechangedunderFanmode));
                    return;
                }
                // With half steps each arc unit is half a degree. Example: start 17 and end 30
                // gives 17 + 13 / 2 = 23.5.
                updateTempSetValue(start + (end - start) / (IS_HAVE_POINT ? 2.0f : 1.0f));
            }

            @Override
            public void onChangeEnd(int start, int value, int end) {
                // On release the value is split into integer and half flags. Example: 23.5 gives
                // setTemperature 23 and dot 1 (fraction digit 5 > 0). It is then eco-checked and
                // sent.
                if(getStatus().mode==5){
                    return;
                }
                CURRENT_VALUE_TEMP = start + (end - start) / (IS_HAVE_POINT ? 2.0f : 1.0f);
                getStatus().setTemperature = getSettingTempInt(CURRENT_VALUE_TEMP);
                getStatus().setTemperature_dot = getSettingTempDot(CURRENT_VALUE_TEMP) > 0 ? (byte) 1 : (byte) 0;

                updateTemp();
                sendCmd();
            }
        });

        // Must exist before the fan or dry menu is tapped. initDialog installs its confirm
        // callback.
        mMineDialog = new MineDialog(this);
        initDialog();

        mArrowUpAnimateView.setImageDrawable(getResources().getDrawable(R.drawable.animate_arrow_up));
        startArrowAnimator();
    }

    /**
     * Sizes the drawer once the grid has a height. The top margin is screen height minus grid
     * height minus 50 dp. Example: a 1920 px screen, a 600 px grid and 150 px for 50 dp give 1170.
     * Half the grid height becomes the slide distance.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mFragments[0].myGridView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slidingdrawer.getLayoutParams();
            layoutParams.topMargin = DeviceHelper.screenHeightWithContext(this) - mFragments[0].myGridView.getHeight() - UnitHelper.dp2px(this, 50);
            topMargin = mFragments[0].myGridView.getHeight()/2;
            slidingdrawer.setLayoutParams(layoutParams);
        }
    }

    /**配置变化时无动画重启界面*/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * Sends the body from FactoryDataBody.cmdLightRequest through transportCmd41ForLight. The
     * reply handlers are empty, so the item's state comes from the local light field.
     */
    private void sendLightCommend() {
        if (mDevice == null) {
            showToast(R.string.Deviceisnotconnected);
            return;
        }
        try {
            FactoryDataBody fdb = FactoryDataBody.cmdLightRequest();
            byte[] body41 = fdb.toBytes();
            BusinessApi.getInstance().transportCmd41ForLight(body41, mDevice.getApplianceInfo(), new CommandC0Response() {
                @Override
                public void notifyData(DeviceBean data) {
                    if (data instanceof B1Status) {
                    }
                }
                @Override
                public void notifyErrorData(BaseMessage error, DeviceBean deviceBean) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for sleep curves with type argument 2. The fourth curve becomes the current
     * one and is stored locally; curve status 2 counts as sleep on, which is saved and redrawn.
     */
    public void getSleepCurveStatus() {
        if (mDevice != null) {
            try {
                BusinessApi.getInstance().getSleepCurveStatus(mDevice.getDeviceId(), 2, new GetSleepCurveStatusResponse() {
                    @Override
                    public void receiveData(BaseMessage error, CurveSleep[] mCurveSleepLists) {
                        // The length test keeps index 3 in range, and nothing is changed unless
                        // the call reports code 0.
                        if (mCurveSleepLists != null && error.getCode() == 0 && mCurveSleepLists.length > 3) {
                            Content.currCurve = mCurveSleepLists[3];
                            mUtils.setLocalSleepCurve(Content.currCurve);
                            isSleepOn = Content.currCurve.getCurveStatus() == 2;
                            mUtils.saveSleepStatus(isSleepOn);
                            refresh();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**睡眠*/
    private boolean isSleepOn = false;

    /**
     * Runs the start or stop request on the pool right away; the flag is set beforehand by the
     * menu.
     */
    private void sendSleepCmdDelay() {
        MyApplication.getInstance().setControlling(true);
        if(cachedThreadPool!=null){
            cachedThreadPool.execute(mSleepRunnable);
        }
    }

    Runnable mSleepRunnable = () ->{
        if(mDevice != null){
            updateSleepFun();
        }
    };

    /**
     * Starts or stops the sleep curve to match isSleepOn at the moment the pool runs it.
     */
    private void updateSleepFun() {
        if(isSleepOn){
            startSleepFun();
        }else{
            stopSleepFun();
        }
    }

    /**
     * Takes the local curve, stamps it with the current mode and starts it on the server. The
     * stored flag is set only when the reply's errCode is "0". Any exception, such as a missing
     * local curve, is printed and nothing is sent.
     */
    private void startSleepFun(){
        try {
            CurveSleep mCurveSleep = mUtils.getLocalSleepCurve();
            mCurveSleep.setCurveMode(getStatus().mode);
            BusinessApi.getInstance().startSleepCurve(mDevice.getDeviceId(), mCurveSleep, response -> {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        if (jsonObj.has("errCode") && "0".equals(jsonObj.getString("errCode"))) {
                            mUtils.saveSleepStatus(true);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the shown flag at once, but stores false only when the server reply has errCode "0".
     */
    public void stopSleepFun() {
        this.isSleepOn = false;
        BusinessApi.getInstance().stopSleepCurve(mDevice.getDeviceId(), response -> {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonobj = new JSONObject(response);
                    if (jsonobj.has("errCode") && "0".equals(jsonobj.getString("errCode"))) {
                        mUtils.saveSleepStatus(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Truncates toward zero: 23.9 gives 23.
     */
    public static int getSettingTempInt(float temp){
        return (Float.valueOf(temp)).intValue();
    }

    /**
     * Returns the first decimal digit, truncated. Example: 24.5 gives 5. 24.3 gives 2, because
     * 24.3f − 24 is just under 0.3. Callers only test for a value above 0, so both set the half
     * flag.
     */
    public static int getSettingTempDot(float temp){
        temp = temp - getSettingTempInt(temp);
        return (Float.valueOf(temp * 10)).intValue();
    }

    private TextView mTempTxtAfterDot;
    private TextView mTempMin;
    private TextView mTempMax;
    /**
     * Static values shared across instances. updateSeekView recomputes them, and addTemp,
     * reduceTemp and the arc listener read and write them.
     */
    public static boolean IS_HAVE_POINT = false;
    public static float CURRENT_VALUE_TEMP = 26.5f;
    public static int START_VALUE_TEMP = 16;
    public static int END_VALUE_TEMP = 30;

    private TextView mHumidityTxt;

    private View mModeDry;
    private View mModeFan;
    private View mModeAuto;
    private View mModeCool;
    private View mModeHeat;
    private View mModeLayout;
    private View mPowerBtn;
    private View mPowerBtnClose;
    private TextView mOutdoorText;
    private TextView mIndoorText;
    private View mLineModeAuto;
    private View mLineModeDry;
    private View mLineModeCool;
    private View mLineModeHeat;
    private View mLineModeFan;

    /**
     * Labels the five mode buttons and shows only the modes CmdB5 supports, with their divider
     * lines. With no CmdB5 the layout's own visibility stays.
     */
    private void initModeView() {
        mModeCool = findViewById(R.id.mode_cool);
        mModeDry = findViewById(R.id.mode_dry);
        mModeFan = findViewById(R.id.mode_fan);
        mModeAuto = findViewById(R.id.mode_auto);
        mModeHeat = findViewById(R.id.mode_heat);

        mLineModeAuto = findViewById(R.id.line_mode_auto);
        mLineModeDry = findViewById(R.id.line_mode_dry);
        mLineModeCool = findViewById(R.id.line_mode_cool);
        mLineModeHeat = findViewById(R.id.line_mode_heat);
        mLineModeFan = findViewById(R.id.line_mode_fan);

        mModeDry.setOnClickListener(this);
        mModeFan.setOnClickListener(this);
        mModeAuto.setOnClickListener(this);
        mModeCool.setOnClickListener(this);
        mModeHeat.setOnClickListener(this);

        ((TextView) (mModeDry.findViewById(R.id.txt))).setText(R.string.DRY);
        ((TextView) (mModeFan.findViewById(R.id.txt))).setText(R.string.FAN);
        ((TextView) (mModeAuto.findViewById(R.id.txt))).setText(R.string.AUTO);
        ((TextView) (mModeCool.findViewById(R.id.txt))).setText(R.string.COOL);
        ((TextView) (mModeHeat.findViewById(R.id.txt))).setText(R.string.HEAT);

        CmdB5 funcs = getB5();
        if (funcs != null) {
            mModeCool.setVisibility(funcs.cool ? View.VISIBLE : View.GONE);
            mModeDry.setVisibility(funcs.dry ? View.VISIBLE : View.GONE);
            mModeFan.setVisibility(funcs.wind ? View.VISIBLE : View.GONE);
            mModeAuto.setVisibility(funcs.auto ? View.VISIBLE : View.GONE);
            mModeHeat.setVisibility(funcs.hot ? View.VISIBLE : View.GONE);

            findViewById(R.id.mode_cool_line).setVisibility(funcs.cool ? View.VISIBLE : View.GONE);
            findViewById(R.id.mode_dry_line).setVisibility(funcs.dry ? View.VISIBLE : View.GONE);
            findViewById(R.id.mode_fan_line).setVisibility(funcs.wind ? View.VISIBLE : View.GONE);
            findViewById(R.id.mode_auto_line).setVisibility(funcs.auto ? View.VISIBLE : View.GONE);
            findViewById(R.id.mode_heat_line).setVisibility(funcs.hot ? View.VISIBLE : View.GONE);
        }
    }

    private TextView mFunSpeedTxt;

    /**更新温度圆弧的范围、进度及上下限文字*/
    private void updateSeekView(boolean isFromOnCreat) {
        if (getStatus() == null || getB5() == null) {
            return;
        }

        // Defaults are 17–30 °C or 62–86 °F. Cool limits also apply to dry (3 and 6) and fan (5).
        int min = (getStatus().tempUnit == 0 ? 17 : 62);
        int max = (getStatus().tempUnit == 0 ? 30 : 86);
        if (getStatus().mode == 2 || getStatus().mode == 3 || getStatus().mode == 6 || getStatus().mode == 5) {
            min = (getStatus().tempUnit == 0 ? getB5().cool_adjust_down_temp : cool_down_F);
            max = (getStatus().tempUnit == 0 ? getB5().cool_adjust_up_temp : cool_up_F);
        }else if(getStatus().mode == 1){
            min = (getStatus().tempUnit == 0 ? getB5().auto_adjust_down_temp : auto_down_F);
            max = (getStatus().tempUnit == 0 ? getB5().auto_adjust_up_temp : auto_up_F);
        }else if(getStatus().mode == 4){
            min = (getStatus().tempUnit == 0 ? getB5().hot_adjust_down_temp : hot_down_F);
            max = (getStatus().tempUnit == 0 ? getB5().hot_adjust_up_temp : hot_up_F);
        }

        // Half-degree steps apply only in Celsius and only with isHavePoint.
        IS_HAVE_POINT = (getB5() != null && getB5().isHavePoint && getStatus().tempUnit == 0);

        // This region check replaces the limits with 20–28 °C or 68–82 °F, whatever CmdB5 says.
        if (RegionHelper.ifUserIsEgyptOrUAERegion()) {
            START_VALUE_TEMP = (getStatus().tempUnit == 0 ? 20 : 68);
            END_VALUE_TEMP = (getStatus().tempUnit == 0 ? 28 : 82);
        } else {
            START_VALUE_TEMP = min;
            END_VALUE_TEMP = max;
        }

        CURRENT_VALUE_TEMP = getStatus().setTemperature;
        if(IS_HAVE_POINT && getStatus().setTemperature_dot == 1){
            CURRENT_VALUE_TEMP = CURRENT_VALUE_TEMP + 0.5f;
        }

        // Skipped while a finger is on the arc, so a drag is not moved under the user.
        if (null != mSeekView && !mSeekView.isTouchOnArc()) {
            mSeekView.setProgressRange(START_VALUE_TEMP, START_VALUE_TEMP + (END_VALUE_TEMP - START_VALUE_TEMP) * (IS_HAVE_POINT ? 2 : 1));
            if (IS_HAVE_POINT) {
                // Each degree is two arc units. Example: limits 16 to 30 give range 16 to 44, and
                // 24.5 gives 16 + round(8.5 × 2) = 33.
                float value = START_VALUE_TEMP + Math.round((CURRENT_VALUE_TEMP - START_VALUE_TEMP) * 2.0f);
                mSeekView.setProgress((int) (value), isFromOnCreat);
            }else{
                mSeekView.setProgress((int)CURRENT_VALUE_TEMP, isFromOnCreat);
            }
        }

        if (getStatus().tempUnit == 1) {
            if (mTempMin != null) {
                mTempMin.setText(START_VALUE_TEMP + "℉");
            }
            if (mTempMax != null) {
                mTempMax.setText(END_VALUE_TEMP + "℉");
            }
        } else {
            if (mTempMin != null) {
                mTempMin.setText(START_VALUE_TEMP + "℃");
            }
            if (mTempMax != null) {
                mTempMax.setText(END_VALUE_TEMP + "℃");
            }
        }
    }

    /**
     * True only for powerStatus 1. Mode buttons use this check.
     */
    private boolean isPowerOn() {
        return getStatus() != null && (getStatus().powerStatus == 1);
    }

    /**
     * The dots show only when there are two pages, with the current one highlighted.
     */
    private void updateDot(int position) {
        if (mFragments != null && mFragments.length >= 2) {
            findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
            findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.v_dot0)).setImageResource(position == 0 ? R.drawable.page_point : R.drawable.page_point_21);
            ((ImageView) findViewById(R.id.v_dot1)).setImageResource(position == 1 ? R.drawable.page_point : R.drawable.page_point_21);
        } else {
            findViewById(R.id.v_dot0).setVisibility(View.GONE);
            findViewById(R.id.v_dot1).setVisibility(View.GONE);
        }
    }


    /**
     * Returns mDefaultStatus rather than null, so callers see a non-null status even before the
     * device reports.
     */
    public DeviceStatus getStatus() {
        if (mDevice != null && mDevice.getStatus() != null && mDevice.getStatus() instanceof DeviceStatus) {
            return (DeviceStatus) mDevice.getStatus();
        }
        return mDefaultStatus;
    }

    public void setMenus(ArrayList<Menu> mMenuBeans) {
        this.mMenus = mMenuBeans;
    }

    /**
     * Returns null without a device or CmdB5, so callers that read flags must check first.
     */
    public CmdB5 getB5() {
        if (mDevice != null && mDevice.getB5() instanceof CmdB5) {
            return (CmdB5) mDevice.getB5();
        }
        return null;
    }

    public void setB5(CmdB5 b5) {
        if (mDevice != null) {
            mDevice.setB5(b5);
        }
    }

    /**
     * May return null until the device has a B1; the menu handlers that read it mostly check
     * first.
     */
    public B1Status getB1() {
        if (mDevice != null && mDevice.getB1() != null) {
            return mDevice.getB1();
        }
        return null;
    }

    public void setB1(B1Status b1) {
        if (mDevice != null) {
            mDevice.setB1(b1);
        }
    }

    /**B0*/
    public void setB0(B0Status b0) {
        if (mDevice != null) {
            mDevice.setB0(b0);
        }
    }

    /**
     * Converts the cached preset for the current unit on every access before returning it.
     */
    public Express getExpressBean() {
        if (mDevice != null && mDevice.getExpress() != null) {
            if (getStatus() != null) {
                mDevice.getExpress().toTemperature(getStatus().tempUnit == 1);
            }
            return mDevice.getExpress();
        }
        return null;
    }

    protected ImageView mWindV_1, mWindV_2, mWindV_3, mWindV_4, mWindV_5;
    protected ImageView mWindH_1, mWindH_2, mWindH_3, mWindH_4, mWindH_5;

    protected Dialog popupWindow4WindDirection;
    protected View mWindVP;
    protected View mWindHP;
    /**
     * Builds the bottom direction dialog once and reuses it. Every show marks the current
     * positions from B1 and hides the axis rows CmdB5 lacks.
     */
    protected void showPopupWindow4WindDirection() {
        if (popupWindow4WindDirection == null) {
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_window_wind_direction, null);

            popupWindow4WindDirection = new Dialog(AirConditionActivityV2.this, R.style.ActionSheetDialogStyle);
            popupWindow4WindDirection.setContentView(inflate);
            Window dialogWindow = popupWindow4WindDirection.getWindow();
            // Pinned to the bottom at full width.
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.x = 0;
            p.y = 0;

            dialogWindow.setAttributes(p);
            popupWindow4WindDirection.setCancelable(true);
            popupWindow4WindDirection.setCanceledOnTouchOutside(true);

            mWindV_1 = (ImageView) inflate.findViewById(R.id.wind_v_1);
            mWindV_1.setOnClickListener(mWindDirectionListener);
            mWindV_2 = (ImageView) inflate.findViewById(R.id.wind_v_2);
            mWindV_2.setOnClickListener(mWindDirectionListener);
            mWindV_3 = (ImageView) inflate.findViewById(R.id.wind_v_3);
            mWindV_3.setOnClickListener(mWindDirectionListener);
            mWindV_4 = (ImageView) inflate.findViewById(R.id.wind_v_4);
            mWindV_4.setOnClickListener(mWindDirectionListener);
            mWindV_5 = (ImageView) inflate.findViewById(R.id.wind_v_5);
            mWindV_5.setOnClickListener(mWindDirectionListener);

            mWindH_1 = (ImageView) inflate.findViewById(R.id.wind_h_1);
            mWindH_1.setOnClickListener(mWindDirectionListener);
            mWindH_2 = (ImageView) inflate.findViewById(R.id.wind_h_2);
            mWindH_2.setOnClickListener(mWindDirectionListener);
            mWindH_3 = (ImageView) inflate.findViewById(R.id.wind_h_3);
            mWindH_3.setOnClickListener(mWindDirectionListener);
            mWindH_4 = (ImageView) inflate.findViewById(R.id.wind_h_4);
            mWindH_4.setOnClickListener(mWindDirectionListener);
            mWindH_5 = (ImageView) inflate.findViewById(R.id.wind_h_5);
            mWindH_5.setOnClickListener(mWindDirectionListener);

            mWindVP = inflate.findViewById(R.id.up_down_parent);
            mWindHP = inflate.findViewById(R.id.left_right_parent);

            View btn = inflate.findViewById(R.id.function_bt_ok);
            btn.setOnClickListener(mWindDirectionListener);
        }

        updatePopView(getB1());

        if (getB5() != null) {
            mWindVP.setVisibility(getB5().hasVerticalWind ? View.VISIBLE : View.GONE);
            mWindHP.setVisibility(getB5().hasHorizontalWind ? View.VISIBLE : View.GONE);
        }
        popupWindow4WindDirection.show();
    }

    /**
     * Turns all icons off, then lights one per axis by bucket: 1–24, 25–49, 50–74, 75–99, exactly
     * 100. Zero or values outside these buckets light none.
     */
    private void updatePopView(B1Status status) {
        if (status == null || popupWindow4WindDirection == null) {
            return;
        }
        offAllImg();
        if (status.hWindDirection > 0 && status.hWindDirection < 25) {
            mWindH_1.setImageResource(R.drawable.icon_wind_h_1_on);
        } else if (status.hWindDirection >= 25 && status.hWindDirection < 50) {
            mWindH_2.setImageResource(R.drawable.icon_wind_h_2_on);
        } else if (status.hWindDirection >= 50 && status.hWindDirection < 75) {
            mWindH_3.setImageResource(R.drawable.icon_wind_h_3_on);
        } else if (status.hWindDirection >= 75 && status.hWindDirection < 100) {
            mWindH_4.setImageResource(R.drawable.icon_wind_h_4_on);
        } else if (status.hWindDirection == 100) {
            mWindH_5.setImageResource(R.drawable.icon_wind_h_5_on);
        }

        if (status.vWindDirection > 0 && status.vWindDirection < 25) {
            mWindV_1.setImageResource(R.drawable.icon_wind_v_1_on);
        } else if (status.vWindDirection >= 25 && status.vWindDirection < 50) {
            mWindV_2.setImageResource(R.drawable.icon_wind_v_2_on);
        } else if (status.vWindDirection >= 50 && status.vWindDirection < 75) {
            mWindV_3.setImageResource(R.drawable.icon_wind_v_3_on);
        } else if (status.vWindDirection >= 75 && status.vWindDirection < 100) {
            mWindV_4.setImageResource(R.drawable.icon_wind_v_4_on);
        } else if (status.vWindDirection == 100) {
            mWindV_5.setImageResource(R.drawable.icon_wind_v_5_on);
        }
    }

    private void offAllImg() {
        mWindH_1.setImageResource(R.drawable.icon_wind_h_1);
        mWindH_2.setImageResource(R.drawable.icon_wind_h_2);
        mWindH_3.setImageResource(R.drawable.icon_wind_h_3);
        mWindH_4.setImageResource(R.drawable.icon_wind_h_4);
        mWindH_5.setImageResource(R.drawable.icon_wind_h_5);

        mWindV_1.setImageResource(R.drawable.icon_wind_v_1);
        mWindV_2.setImageResource(R.drawable.icon_wind_v_2);
        mWindV_3.setImageResource(R.drawable.icon_wind_v_3);
        mWindV_4.setImageResource(R.drawable.icon_wind_v_4);
        mWindV_5.setImageResource(R.drawable.icon_wind_v_5);
    }

    /**
     * Vertical icons send type 9 and horizontal icons type 10, each with one of the five levels.
     */
    View.OnClickListener mWindDirectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.function_bt_ok:
                    if (popupWindow4WindDirection != null) {
                        popupWindow4WindDirection.dismiss();
                    }
                    break;
                case R.id.wind_v_1:
                    sendWindDirection(9, D_1);
                    break;
                case R.id.wind_v_2:
                    sendWindDirection(9, D_2);
                    break;
                case R.id.wind_v_3:
                    sendWindDirection(9, D_3);
                    break;
                case R.id.wind_v_4:
                    sendWindDirection(9, D_4);
                    break;
                case R.id.wind_v_5:
                    sendWindDirection(9, D_5);
                    break;
                case R.id.wind_h_1:
                    sendWindDirection(10, D_1);
                    break;
                case R.id.wind_h_2:
                    sendWindDirection(10, D_2);
                    break;
                case R.id.wind_h_3:
                    sendWindDirection(10, D_3);
                    break;
                case R.id.wind_h_4:
                    sendWindDirection(10, D_4);
                    break;
                case R.id.wind_h_5:
                    sendWindDirection(10, D_5);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Writes B1 first so the popup and menu update before any reply. The three-argument overload
     * sends value with valueNew 0.
     */
    public void sendWindDirection(int type, byte value) {
        if (type == 9) {
            getB1().vWindDirection = value;
        } else {
            getB1().hWindDirection = value;
        }
        sendB0commend(type, value,(byte) 0);
        updatePopView(getB1());
        refresh();
    }

    protected ImageView mSwitchBtn;
    protected View mWindUP,mWindDP;
    protected ImageView mWindU_1, mWindU_2, mWindU_3, mWindU_4, mWindD_1, mWindD_2, mWindD_3, mWindD_4;

    protected Dialog popupWindow4FourWindDirection;
    /**
     * The switch sets all four master bytes to 0x66, or to 0x00 when four-direction is already on,
     * and repeats for the slave row on twins. Each arrow flips its own byte between the two values
     * and resends the whole row.
     */
    View.OnClickListener mWindFourDirectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.switch_button:
                    byte[] byteAry = {(byte) 0x66, (byte) 0x66, 0x66, 0x66};
                    if (getB1() != null && getB1().isFourDirectionOn()) {
                        byteAry = new byte[]{0x00, 0x00, 0x00, 0x00};
                    }
                    getB1().mMasterValues = byteAry;
                    // Type 48 addresses the master row and 49 the slave row, matching
                    // sendFourWindDirection.
                    sendFourWindDirection(48, byteAry);
                    if (getB5().isTwins) {
                        getB1().mSlaveValues = byteAry;
                        sendFourWindDirection(49, byteAry);
                    }
                    break;
                case R.id.wind_v_1:
                    if (getB1().mMasterValues != null && getB1().mMasterValues.length > 0) {
                        getB1().mMasterValues[0] =getB1().mMasterValues[0]  == (byte) 0x66 ? 0x00 : (byte) 0x66;
                        sendFourWindDirection(48, getB1().mMasterValues);
                    }
                    break;
                case R.id.wind_v_2:
                    if (getB1().mMasterValues != null && getB1().mMasterValues.length > 1) {
                        getB1().mMasterValues[1] =getB1().mMasterValues[1] == (byte) 0x66 ? 0 : (byte) 0x66;
                        sendFourWindDirection(48, getB1().mMasterValues);
                    }

                    break;
                case R.id.wind_v_3:
                    if (getB1().mMasterValues != null && getB1().mMasterValues.length > 2) {
                        getB1().mMasterValues[2] = getB1().mMasterValues[2] == (byte) 0x66 ? 0 : (byte) 0x66;
                        sendFourWindDirection(48, getB1().mMasterValues);
                    }

                    break;
                case R.id.wind_v_4:
                    if (getB1().mMasterValues != null && getB1().mMasterValues.length > 3) {
                        getB1().mMasterValues[3] = getB1().mMasterValues[3] == (byte) 0x66 ? 0 : (byte) 0x66;
                        sendFourWindDirection(48, getB1().mMasterValues);
                    }
                    break;
                case R.id.wind_h_1:
                    if (getB1().mSlaveValues != null && getB1().mSlaveValues.length > 0) {
                        getB1().mSlaveValues[0] = getB1().mSlaveValues[0] ==(byte) 0x66 ? 0 : (byte) 0x66;
                        sendFourWindDirection(49, getB1().mSlaveValues);
                    }
                    break;
                case R.id.wind_h_2:
                    if (getB1().mSlaveValues != null && getB1().mSlaveValues.length > 1) {

                        getB1().mSlaveValues[1] = getB1().mSlaveValues[1] ==(byte) 0x66 ? 0 : (byte) 0x66;
                        sendFourWindDirection(49, getB1().mSlaveValues);
                    }

                    break;
                case R.id.wind_h_3:
                    if (getB1().mSlaveValues != null && getB1().mSlaveValues.length > 2) {

                        getB1().mSlaveValues[2] = getB1().mSlaveValues[2] ==(byte) 0x66? 0 : (byte) 0x66;
                        sendFourWindDirection(49, getB1().mSlaveValues);
                    }

                    break;
                case R.id.wind_h_4:
                    if (getB1().mSlaveValues != null && getB1().mSlaveValues.length > 3) {
                        getB1().mSlaveValues[3] = getB1().mSlaveValues[3] ==(byte) 0x66? 0 : (byte) 0x66;
                        sendFourWindDirection(49, getB1().mSlaveValues);
                    }
                    break;
                case R.id.function_bt_ok:
                    if (popupWindow4FourWindDirection != null) {
                        popupWindow4FourWindDirection.dismiss();
                    }
                    break;

            }
        }
    };

    /**
     * Built once and reused. The wind_v ids form the master row and the wind_h ids the slave row,
     * shown only for twins.
     */
    protected void showPopupWindow4FourWindDirection() {
        if (popupWindow4FourWindDirection == null) {
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_window_four_wind_direction, null);

            popupWindow4FourWindDirection = new Dialog(AirConditionActivityV2.this, R.style.ActionSheetDialogStyle);
            popupWindow4FourWindDirection.setContentView(inflate);
            Window dialogWindow = popupWindow4FourWindDirection.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.x = 0;
            p.y = 0;

            dialogWindow.setAttributes(p);
            popupWindow4FourWindDirection.setCancelable(true);
            popupWindow4FourWindDirection.setCanceledOnTouchOutside(true);


            mWindU_1 = (ImageView) inflate.findViewById(R.id.wind_v_1);
            mWindU_1.setOnClickListener(mWindFourDirectionListener);
            mWindU_2 = (ImageView) inflate.findViewById(R.id.wind_v_2);
            mWindU_2.setOnClickListener(mWindFourDirectionListener);
            mWindU_3 = (ImageView) inflate.findViewById(R.id.wind_v_3);
            mWindU_3.setOnClickListener(mWindFourDirectionListener);
            mWindU_4 = (ImageView) inflate.findViewById(R.id.wind_v_4);
            mWindU_4.setOnClickListener(mWindFourDirectionListener);

            mWindD_1 = (ImageView) inflate.findViewById(R.id.wind_h_1);
            mWindD_1.setOnClickListener(mWindFourDirectionListener);
            mWindD_2 = (ImageView) inflate.findViewById(R.id.wind_h_2);
            mWindD_2.setOnClickListener(mWindFourDirectionListener);
            mWindD_3 = (ImageView) inflate.findViewById(R.id.wind_h_3);
            mWindD_3.setOnClickListener(mWindFourDirectionListener);
            mWindD_4 = (ImageView) inflate.findViewById(R.id.wind_h_4);
            mWindD_4.setOnClickListener(mWindFourDirectionListener);

            mWindUP = inflate.findViewById(R.id.up_down_parent);
            mWindDP = inflate.findViewById(R.id.left_right_parent);

            mSwitchBtn = (ImageView) inflate.findViewById(R.id.switch_button);

            mSwitchBtn.setOnClickListener(mWindFourDirectionListener);

            View btn = inflate.findViewById(R.id.function_bt_ok);
            btn.setOnClickListener(mWindFourDirectionListener);
        }
        updateFourPopView(getB1());

        if (getB5() != null) {
            mWindDP.setVisibility(getB5().isTwins ? View.VISIBLE : View.GONE);
        }
        popupWindow4FourWindDirection.show();
    }
    /**
     * Needs four bytes per row. A byte of 0x66 lights its arrow, in order up, right, down, left.
     * The switch image follows isFourDirectionOn.
     */
    private void updateFourPopView(B1Status status) {
        if (status == null || popupWindow4FourWindDirection == null) {
            return;
        }
        if (status.mMasterValues != null && status.mMasterValues.length > 3) {
            mWindU_1.setImageResource(status.mMasterValues[0] == (byte) 0x66 ? R.drawable.icon_wind_u_on : R.drawable.icon_wind_u);
            mWindU_2.setImageResource(status.mMasterValues[1] == (byte) 0x66 ? R.drawable.icon_wind_r_on : R.drawable.icon_wind_r);
            mWindU_3.setImageResource(status.mMasterValues[2] == (byte) 0x66 ? R.drawable.icon_wind_d_on : R.drawable.icon_wind_d);
            mWindU_4.setImageResource(status.mMasterValues[3] == (byte) 0x66 ? R.drawable.icon_wind_l_on : R.drawable.icon_wind_l);
        }
        if (status.mSlaveValues != null && status.mSlaveValues.length > 3) {
            mWindD_1.setImageResource(status.mSlaveValues[0] == (byte) 0x66 ? R.drawable.icon_wind_u_on : R.drawable.icon_wind_u);
            mWindD_2.setImageResource(status.mSlaveValues[1] == (byte) 0x66 ? R.drawable.icon_wind_r_on : R.drawable.icon_wind_r);
            mWindD_3.setImageResource(status.mSlaveValues[2] == (byte) 0x66 ? R.drawable.icon_wind_d_on : R.drawable.icon_wind_d);
            mWindD_4.setImageResource(status.mSlaveValues[3] == (byte) 0x66 ? R.drawable.icon_wind_l_on : R.drawable.icon_wind_l);
        }
        mSwitchBtn.setImageResource(status.isFourDirectionOn() ? R.drawable.switch_new_on : R.drawable.switch_new_off);
    }

    /**
     * Stores the row in B1 and redraws the popup before sending with source id 2, so the icons
     * change without waiting for a reply.
     */
    public void sendFourWindDirection(int type, byte[] byteAry) {
        if (getB1() != null) {
            if (type == 48) {
                getB1().mMasterValues = byteAry;
            } else {
                getB1().mSlaveValues = byteAry;
            }
            updateFourPopView(getB1());
        }
        sendB0commend(type, (byte) 0, byteAry, (byte) 0, (byte) 2);
        refresh();
    }

    public void sendQueryIndoorHumidityCmd() {
        sendB0commend(21,(byte) 0x00,(byte) 0x00);
    }

    /**
     * Sends 0x2C with source id 2, through the four-argument overload.
     */
    public void setBuzzer(byte value) {
        L.i("JUNE", "setBuzzer called value=" + value);
        sendB0commend(0x2C,value,(byte) 0x00,(byte)2);
    }

    /**
     * Jet cool sends its value with valueNew 1, unlike most toggles here, which pass 0.
     */
    public void setJetCoolCommend(byte value) {
        L.i("JUNE", "setJetCoolCommend called value=" + value);
        sendB0commend(0x67,value,(byte) 0x01);
    }

    public void sendWindBlowing(byte value){
        sendB0commend(0x32,value,null,(byte) 0 ,(byte) 0);
    }

    public void sendWindAvoid(byte value){
        sendB0commend(0x33,value,null,(byte) 0,(byte) 0);
    }

    public void sendSmartEyeCmd(byte value) {
        L.i("JUNE", "sendSmartEyeCmd called value=" + value);
        sendB0commend(0x30,value,(byte) 0x00);
    }

    public void setOneKeyNoWindOnMe(byte value) {
        L.i("JUNE", "setOneKeyNoWindOnMe called value=" + value);
        sendB0commend(0x42,value,(byte) 0x00);
    }

    public void setSelfCleanOn(byte value) {
        L.i("JUNE", "setSelfCleanOn called value=" + value);
        sendB0commend(0x39,value,(byte) 0x00);
    }

    public void setBreeze(byte value) {
        L.i("JUNE", "setBreeze called value=" + value);
        sendB0commend(0x43, value,(byte) 0x01);
    }

    /**风感 设置*/
    public void setWindFeel(byte value) {
        // The id comes from the current flag: 0x64 while no-wind feel is off, 0x63 while on. The
        // caller flips the flag before this call.
        sendB0commend(getB1() != null && !getB1().isNoWindFeelOn ? 0x64 : 0x63,value);
    }

    public void setWindFeel() {
        setWindFeel((byte) 1);
    }

    /**发送命令到B0*/
    public void sendB0commend(int tempid, byte value, byte[] byas, byte valueNew,byte sourceId) {
        BusinessApi.getInstance().transportCmdB0(mDevice.getApplianceInfo(), new CommandB0Response() {
            @Override
            public void notifyData(DeviceBean data) {
                if (data instanceof B0Status) {
                    setB0((B0Status)data);
                } else if (data instanceof B1Status) {
                    setB1((B1Status) data);
                }
                Message msg = Message.obtain();
                msg.what = DEVICE_RESULT_B0;
                msg.obj = data;
                if (getHandler() != null) {
                    getHandler().removeMessages(DEVICE_RESULT_B0);
                    getHandler().sendMessageDelayed(msg, 50);
                }
            }

            @Override
            public void notifyErrorData(BaseMessage error, DeviceBean expands) { }
        }, tempid,value, byas,valueNew,sourceId);
    }

    /**
     * The third value becomes valueNew; byas is null and source id 0.
     */
    public void sendB0commend(int tempid, byte value, byte value1) {
        sendB0commend(tempid, value, null, value1,(byte) 0);
    }

    public void sendB0commend(int tempid, byte value, byte value1, byte sourceId) {
        sendB0commend(tempid, value, null, value1, sourceId);
    }

    /**
     * Puts value in the valueNew slot and sends 0 as value. Example: setWindFeel((byte) 1) gives
     * tempid 0x63 or 0x64, value 0, valueNew 1.
     */
    public void sendB0commend(int tempid, byte value) {
        sendB0commend(tempid, (byte) 0, value);
    }

    /**
     * Holds the queued send tasks for sendCmdBtn; each entry is mSendCmdRunnable.
     */
    private List<Runnable> runnableList = new ArrayList<>();
    /**
     * Runs only the last queued task, so a burst of taps gives one send.
     */
    Runnable timeRunnale = new Runnable() {
        @Override
        public void run() {
            cachedThreadPool.execute(
            runnableList.get(runnableList.size() - 1));
        }
    };

    /**
     * Fahrenheit limits used by updateSeekView. upDownLimitTempC2F overwrites them from CmdB5; the
     * hot and auto ones can keep these defaults.
     */
    private int cool_down_F = 62;
    private int cool_up_F = 88;
    private int auto_down_F = 62;
    private int auto_up_F = 88;
    private int hot_down_F = 62;
    private int hot_up_F = 88;

    /**
     * Ignored while the button is hidden (drawer open). In fan mode it shows the OK dialog.
     * Otherwise it steps by 0.5 or 1 and clamps to the arc limits.
     */
    private void addTemp() {
        if ((mAddTempBtn != null && mAddTempBtn.getVisibility() != View.VISIBLE)) {
            return;
        }
        if(getStatus() != null && getStatus().mode == 5){
            showOKDialog(this, getString(R.string.TemperaturecanntbechangedunderFanmode));
            return;
        }

        CURRENT_VALUE_TEMP = CURRENT_VALUE_TEMP + (IS_HAVE_POINT ? 0.5f : 1);

        printLog("CURRENT_VALUE_TEMP=" + CURRENT_VALUE_TEMP);
        printLog("IS_HAVE_POINT=" + IS_HAVE_POINT);
        printLog("START_VALUE_TEMP=" + START_VALUE_TEMP);
        printLog("END_VALUE_TEMP=" + END_VALUE_TEMP);
        if(CURRENT_VALUE_TEMP < START_VALUE_TEMP){
            CURRENT_VALUE_TEMP = START_VALUE_TEMP;
        }else if(CURRENT_VALUE_TEMP > END_VALUE_TEMP){
            CURRENT_VALUE_TEMP = END_VALUE_TEMP;
            showToast(R.string.up_limit);
            return;
        }

       if(getStatus() != null){
           getStatus().setTemperature= getSettingTempInt(CURRENT_VALUE_TEMP);
           getStatus().setTemperature_dot = getSettingTempDot(CURRENT_VALUE_TEMP) > 0 ? (byte)1 : (byte)0;
       }

        // Redraws the arc and the text, applies the eco rule, then queues the debounced send.
        updateSeekView(false);
        updateTemp();
        sendCmdBtn();

    }


    /**
     * Mirror of addTemp. Going below the lower limit resets to it, shows a toast and sends
     * nothing.
     */
    private void reduceTemp() {
        if ((mReduceTempBtn != null && mReduceTempBtn.getVisibility() != View.VISIBLE)) {
            return;
        }
        if(getStatus() != null && getStatus().mode == 5){
            showOKDialog(this, getString(R.string.TemperaturecanntbechangedunderFanmode));
            return;
        }
        CURRENT_VALUE_TEMP = CURRENT_VALUE_TEMP - (IS_HAVE_POINT ? 0.5f : 1);

        printLog("CURRENT_VALUE_TEMP=" + CURRENT_VALUE_TEMP);
        printLog("IS_HAVE_POINT=" + IS_HAVE_POINT);
        printLog("START_VALUE_TEMP=" + START_VALUE_TEMP);
        printLog("END_VALUE_TEMP=" + END_VALUE_TEMP);
        if(CURRENT_VALUE_TEMP < START_VALUE_TEMP){
            CURRENT_VALUE_TEMP = START_VALUE_TEMP;
            showToast(R.string.down_limit);
            return;
        }else if(CURRENT_VALUE_TEMP > END_VALUE_TEMP){
            CURRENT_VALUE_TEMP = END_VALUE_TEMP;
        }

        if(getStatus() != null){
            getStatus().setTemperature= getSettingTempInt(CURRENT_VALUE_TEMP);
            getStatus().setTemperature_dot = getSettingTempDot(CURRENT_VALUE_TEMP) > 0 ? (byte)1 : (byte)0;
        }

        updateSeekView(false);
        updateTemp();
        sendCmdBtn();
    }


    /**
     * Offers away, mild and less, sent as 2, 3 and 4. Cancel sends 1 and closes the sheet.
     */
    public void adjustBreeze() {
        if (getStatus() == null) {
            return;
        }

        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        dialog.addSheetItem(getResources().getString(R.string.breeze_away), ActionSheetDialog.SheetItemColor.Blue, which -> {
            setBreeze((byte) 2);
        }).addSheetItem(getResources().getString(R.string.breeze_mild), ActionSheetDialog.SheetItemColor.Blue, which -> {
            setBreeze((byte) 3);
        }).addSheetItem(getResources().getString(R.string.breeze_less), ActionSheetDialog.SheetItemColor.Blue, which -> {
            setBreeze((byte) 4);
        });

        dialog.addCancelListener(view -> {
            setBreeze((byte) 1);
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public synchronized void showOKDialog(Context mContext, String message) {
        if (mOkDialog == null) {
            mOkDialog = new AlertDialog.Builder(mContext)
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.ok), mOKListener)
                    .create();
        } else {
            mOkDialog.setMessage(message);
        }
        mOkDialog.show();
    }

    /**
     * Redraws the arc from status, undoing a drag rejected in fan mode, then closes the dialog.
     */
    private DialogInterface.OnClickListener mOKListener = (DialogInterface dialog, int which) -> {//温度复位错误提示
        if (DialogInterface.BUTTON_POSITIVE == which) {
            updateSeekView(false);
            mOkDialog.cancel();
        }
    };

    /**
     * Upper and lower send options 1 and 2, cancel turns cascade off. The marked row follows
     * B1.cascadeOption, and a disabled cascade clears the mark.
     */
    private void showCascadeOptionDialog() {
        List<BottomDialog.ListItem> items;
        if (mCascadeOptionDialog == null) {
            items = new ArrayList<>();
            items.add(new BottomDialog.ListItem(getString(R.string.option_upper)));
            items.add(new BottomDialog.ListItem(getString(R.string.option_downer)));
            items.add(new BottomDialog.ListItem(getString(R.string.option_cancel)));
            mCascadeOptionDialog = new BottomDialog(this)
                    .setNeedSelectionFlag(true)
                    .setCanceledOnTouchOutside(true)
                    .addListItems(items)
                    .setOnItemClickListener(new BottomDialog.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(BottomDialog.ListItem item) {
                            if (getString(R.string.option_upper).equals(item.getStrName())) {
                                setCascadeOptionFunc(1, true);
                            } else if (getString(R.string.option_downer).equals(item.getStrName())) {
                                setCascadeOptionFunc(2, true);
                            } else if (getString(R.string.option_cancel).equals(item.getStrName())) {
                                setCascadeOptionFunc(1, false);
                            }
                            updateMenuUI();
                        }
                    }).builder();
        }
        if (getB1() != null) {
            if (getB1().cascadeOption == 1) {
                mCascadeOptionDialog.setCurrentSelectedPosition(0);
            } else if (getB1().cascadeOption == 2) {
                mCascadeOptionDialog.setCurrentSelectedPosition(1);
            }

            if (!getB1().cascadeEnable) {
                mCascadeOptionDialog.setCurrentSelectedPosition(-1);
            }
        }

        mCascadeOptionDialog.show();
    }

    private void showBreezeOptionDialog() {
        List<BottomDialog.ListItem> items;
        if (mBreezeOptionDialog == null) {
            items = new ArrayList<>();

            items.add(new BottomDialog.ListItem(getString(R.string.option_upper)));
            items.add(new BottomDialog.ListItem(getString(R.string.option_downer)));
            items.add(new BottomDialog.ListItem(getString(R.string.option_cancel)));

            mBreezeOptionDialog = new BottomDialog(this)
                    .setNeedSelectionFlag(true)
                    .setCanceledOnTouchOutside(true)
                    .addListItems(items)
                    .setOnItemClickListener(new BottomDialog.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(BottomDialog.ListItem item) {
                            if (getString(R.string.option_upper).equals(item.getStrName())) {
                                setBreezeOptionFunc(2, true);
                            } else if (getString(R.string.option_downer).equals(item.getStrName())) {
                                setBreezeOptionFunc(3, true);
                            } else if (getString(R.string.option_cancel).equals(item.getStrName())) {
                                setBreezeOptionFunc(2, false);
                            }
                            updateMenuUI();
                        }
                    }).builder();
        }
        if (getB1() != null) {
            if (getB1().isOneKeyNoWindOnMeOn) {
                if (getB1().breezeOption == 2) {
                    mBreezeOptionDialog.setCurrentSelectedPosition(0);
                } else if (getB1().breezeOption == 3) {
                    mBreezeOptionDialog.setCurrentSelectedPosition(1);
                }
            } else {
                mBreezeOptionDialog.setCurrentSelectedPosition(-1);
            }
        }
        mBreezeOptionDialog.show();
    }

    /**
     * Builds the two-byte payload as enable then option: upper gives {1,1}, lower {1,2}, off
     * {0,0}. B1 is updated to match before sending as command 89.
     */
    private void setCascadeOptionFunc(int option, boolean open) {

        byte[] byteAry = new byte[2];
        if (open) {
            byteAry[0] = (byte) 1;
            getB1().cascadeEnable = true;
            if (option == 1) {
                byteAry[1] = (byte) 1;
                getB1().cascadeOption = 1;
            } else {
                byteAry[1] = (byte) 2;
                getB1().cascadeOption = 2;
            }
        } else {
            byteAry[0] = (byte) 0;
            byteAry[1] = (byte) 0;
            getB1().cascadeEnable = false;
            getB1().cascadeOption = 0;
        }
        sendB0commend(89,(byte) 0,  byteAry,(byte) 0, (byte)0);

    }

    /**
     * Stores the option in B1 and sends it as command 72 with valueNew 1. 100 is the value the
     * cancel entry sends.
     */
    private void setGearOptionFunc(int option) {
        getB1().gearOption = option;
        sendB0commend(72,(byte) option,(byte) 1);
    }

    /**
     * Options 0 to 3 pass through unchanged and any other value becomes 0. Opening sends command
     * 88 with the option. Closing turns one-key mode off with 0x01.
     */
    private void setBreezeOptionFunc(int option, boolean open) {
        int op = 0;
        if (open) {
            switch (option) {
                case 0:
                    op = 0;
                    break;
                case 1:
                    op = 1;
                    break;
                case 2:
                    op = 2;
                    break;
                case 3:
                    op = 3;
                    break;
                default:
                    break;
            }
            getB1().isOneKeyNoWindOnMeOn = true;
            getB1().breezeOption = op;
            sendB0commend(88,(byte)  op,(byte) 0);
        } else {
            getB1().isOneKeyNoWindOnMeOn = false;
            setOneKeyNoWindOnMe(getB1().isOneKeyNoWindOnMeOn ? (byte) 0x02 : 0x01);
        }

    }

    /**
     * 75% and 50% send gear options 75 and 50, cancel sends 100. The mark follows B1: 100 or above
     * marks cancel, 75 to 99 marks 75%, 50 to 74 marks 50%. Without hasGear the mark is cleared.
     */
    private void showGearDialog() {
        List<BottomDialog.ListItem> items;
        if (mGearDialog == null) {
            items = new ArrayList<>();
            BottomDialog.ListItem one = new BottomDialog.ListItem("75%");
            BottomDialog.ListItem two = new BottomDialog.ListItem("50%");
            BottomDialog.ListItem three = new BottomDialog.ListItem(getString(R.string.option_cancel));
            int color = getResources().getColor(R.color.text_blue_normal);
            int unselectedColor = getResources().getColor(R.color.black);
            one.setSelectedTextColor(color);
            one.setUnSelectedTextColor(unselectedColor);

            two.setSelectedTextColor(color);
            two.setUnSelectedTextColor(unselectedColor);

            three.setSelectedTextColor(color);
            three.setUnSelectedTextColor(unselectedColor);

            items.add(one);
            items.add(two);
            items.add(three);
            mGearDialog = new BottomDialog(this)
                    .setNeedSelectionFlag(true)
                    .setCanceledOnTouchOutside(true)
                    .addListItems(items)
                    .setOnItemClickListener(new BottomDialog.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(BottomDialog.ListItem item) {

                            if ("75%".equals(item.getStrName())) {
                                setGearOptionFunc(75);
                            } else if ("50%".equals(item.getStrName())) {
                                setGearOptionFunc(50);
                            } else if (getString(R.string.option_cancel).equals(item.getStrName())) {
                                setGearOptionFunc(100);
                            }
                            updateMenuUI();
                        }
                    }).builder();
        }
        if (getB1() != null) {
            if (getB1().hasGear) {
                if (getB1().gearOption >= 100) {
                    mGearDialog.setCurrentSelectedPosition(2);
                } else if (getB1().gearOption >= 75) {
                    mGearDialog.setCurrentSelectedPosition(0);
                } else if (getB1().gearOption >= 50) {
                    mGearDialog.setCurrentSelectedPosition(1);
                }
            } else {
                mGearDialog.setCurrentSelectedPosition(-1);
            }
        }

        mGearDialog.show();
    }

    @Override
    protected void handleAction(String action, Intent intent) {
        super.handleAction(action, intent);
        if ("ACTION_RED_POINT_UPDATE".equals(intent.getAction())) {
            refresh();
        }
    }

    @Override
    protected IntentFilter makeIntentFilter() {
        IntentFilter filter = super.makeIntentFilter();

        filter.addAction("ACTION_RED_POINT_UPDATE");
        return filter;
    }

    /**
     * Delivered on the main thread while registered between onCreate and onDestroy; any event
     * queues a redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DeviceStatusNotifyEvent notifyEvent) {
        if (notifyEvent != null) {
            refresh();
        }
    }

    @Override
    public void onStatusChange(DeviceBean deviceBean) {
        refresh();
    }

    /**
     * Stopping before starting restarts the arrow animation from its first frame instead of
     * leaving a running one alone.
     */
    private void startArrowAnimator(){
        Drawable drawable = null;
        if(mArrowUpAnimateView == null){
            return;
        }
        try{
            drawable = mArrowUpAnimateView.getDrawable();
            if(drawable instanceof Animatable) {
                ((Animatable) drawable).stop();
                ((Animatable) drawable).start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stops the animation only when it is running; a missing or non-animatable drawable is
     * ignored.
     */
    private void stopArrowAnimator(){
        Drawable drawable = null;
        if(mArrowUpAnimateView == null){
            return;
        }
        try{
            drawable = mArrowUpAnimateView.getDrawable();
            if(drawable instanceof Animatable) {
                if (((Animatable) drawable).isRunning()) {
                    ((Animatable) drawable).stop();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
