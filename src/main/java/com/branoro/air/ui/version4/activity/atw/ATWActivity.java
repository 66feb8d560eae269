/*
 * Drives the control screen for an air-to-water unit: it polls the appliance for status, shows
 * power, mode, turbo and set-point state, and turns user choices into control commands. A single
 * DeviceStatus object is shared by every path: parsed status replies replace it, while clicks and
 * the two center fragments' temperature callbacks edit its fields in place, redraw through
 * updateStatus and send it whole in sendControlCmd. The isControlling flag coordinates the two
 * directions, pausing polling and dropping status replies while an edit is pending. loadData must
 * supply the user and appliance before onResume starts the first query, the 5 s polling loop and a
 * one-shot redraw.
 */
package com.branoro.air.ui.version4.activity.atw;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.ai.aircondition.model.MenuBean;
import com.branoro.air.ui.version4.activity.JBaseFragmentActivity;
import com.branoro.ai.aircondition.adapter.BaseFragmentAdapter;
import com.branoro.air.ui.version4.fragment.OnSetTempListener;
import com.branoro.air.ui.version4.fragment.atw.ATWMenuFragment;
import com.branoro.air.ui.version4.fragment.atw.Air2WaterDHWFragment;
import com.branoro.air.ui.version4.fragment.atw.Air2WaterFragment;
import com.branoro.api.command.DataResponseForC3;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.User;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.TemperatureUtil;
import com.branoro.util.TemperatureUtil_atw;

import java.util.ArrayList;
import java.util.List;

public class ATWActivity extends JBaseFragmentActivity {
    /**
     * All three codes lead to updateStatus in handleMsg; the refresh code is posted by
     * startRefresh and the query code by onCmdComplete after a status reply is parsed.
     */
    private static final int ACTION_REFRESH_UI = 0;
    private static final int ACTION_QUERY_BACK = 1;
    private static final int ACTION_CONTROL_BACK = 2;
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case ACTION_QUERY_BACK:
            case ACTION_CONTROL_BACK:
            case ACTION_REFRESH_UI:
                updateStatus();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Resets the lifecycle and pending-control flags, then starts three things in order: an
        // immediate query with the loading indicator, the polling runnable first firing after 500
        // ms, and a one-shot redraw after 1 s. The final updateStatus draws whatever status is
        // already held, which is the closed layout while no status has arrived.
        super.onResume();
        setDestroy(false);
        setControlling(false);
        // Without a device the title stays the default string set in initBar.
        if (getDevice() != null) {
            initTitle(getDevice().getName());
        }
        sendQueryCmd(true);
        startQueryDelay(500);
        startRefresh();
        updateStatus();
    }

    /**
     * Posts a single delayed refresh; the hasMessages check keeps repeated resumes from queueing
     * more than one. handleMsg does not post it again, so each call causes one redraw.
     */
    private void startRefresh() {
        if (getUIHandler() != null) {
            if (!getUIHandler().hasMessages(ACTION_REFRESH_UI)) {
                getUIHandler().sendEmptyMessageDelayed(ACTION_REFRESH_UI, 1000);
            }
        }
    }

    /**
     * Polling period: each run of mRunnable reschedules itself 5000 ms later through this method.
     */
    private void startQuery() {
        startQueryDelay(5 * 1000);
    }

    /**
     * Removing pending posts before posting keeps at most one copy of mRunnable queued, so calls
     * from onResume and from the runnable itself never double the polling rate. With no handler
     * nothing is scheduled.
     */
    private void startQueryDelay(long timeMs) {
        if (getUIHandler() != null) {
            getUIHandler().removeCallbacks(mRunnable);
            getUIHandler().postDelayed(mRunnable, timeMs);
        }
    }

    /**
     * Polling loop: skips the query while a control is pending so a reply carrying the old state
     * is not requested mid-edit, but reschedules on every run, so polling resumes once
     * isControlling drops back to false.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isControlling()) {
                sendQueryCmd();
            }
            startQuery();
        }
    };

    /**
     * Redraws everything from the current status. Power on is powerStatus 1; a null status counts
     * as off and shows the closed layout. The helpers return early or skip views that are not
     * built yet, so this can run before any reply arrives or any popup exists.
     */
    private void updateStatus() {
        if(getDeviceStatus() != null && getDeviceStatus().powerStatus == 1) {
            mCloseLayout.setVisibility(View.GONE);
            mOpenLayout.setVisibility(View.VISIBLE);
        }else{
            mCloseLayout.setVisibility(View.VISIBLE);
            mOpenLayout.setVisibility(View.GONE);
        }
        updateCenterFragment(getDeviceStatus());
        updateButtons(getDeviceStatus());
        updateMode();
        updateTurboColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_air2water);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setDestroy(true);
    }

    @Override
    public void loadData() {
        super.loadData();
        if (Content.currUser != null) {
            setUser(Content.currUser);
        }
        if (Content.currDevice != null) {
            setDevice(Content.currDevice);
        } else {
            finish();
        }
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.cassette);
        initTopRight(true, 0, R.drawable.icon_more);
        initTopBgColor(0);
    }

    /**
     * Views
     **/
    private View mOpenLayout;
    /**
     * Shown when the unit is off or no status is held; mOpenLayout is its opposite, and
     * updateStatus always makes exactly one of the two visible.
     */
    private View mCloseLayout;
    private View mOpenBtn;
    /**
     * Labels above the center pager showing the HEAT and DHW set points; the one for the current
     * page is bold, and both are visible only in mode 4.
     */
    private TextView mACSetTempTxt;
    private TextView mDHWSetTempTxt;
    /**
     * Two pages, index 0 heating and index 1 DHW. Swiping is enabled only in mode 4; in modes 2
     * and 3 updateMode pins the page.
     */
    private ATWViewPager mCenterViewPager;
    private ViewPager mMenuViewPager;
    /**
     * Bottom sheets built on first show and reused afterwards.
     */
    private Dialog popupWindow4Turbo;
    private Dialog popupWindow4Mode;
    /**
     * Mode and turbo option views stay null until their popup is first built; updateMode and
     * updateTurboColor check them for null before recolouring.
     */
    TextView mode_heat;
    TextView mode_dhw ;
    TextView mode_heat_dhw ;
    TextView turbo_cancel;
    TextView turbo_heat;
    TextView turbo_dhw;
    TextView turbo_heat_dhw;
    View mLineHeat;
    View mLineDHW;
    View mLineHeatDHW;
    @Override
    public void initView() {
        // initMenuData must run before the menu pager is set up because it builds mFragments,
        // which that pager's adapter takes. Both pagers share the support fragment manager.
        super.initView();

        initMenuData();

        mOpenLayout = findViewById(R.id.device_open);
        mCloseLayout = findViewById(R.id.close_layout);
        mOpenBtn = findViewById(R.id.close_device);
        mACSetTempTxt = (TextView) findViewById(R.id.tv_ac_set_temp);
        mDHWSetTempTxt = (TextView) findViewById(R.id.tv_dhw_set_temp);

        mCenterViewPager = (ATWViewPager) findViewById(R.id.center_control_viewPager);
        mAir2WaterFragment = Air2WaterFragment.newInstance();
        mAir2WaterDHWFragment = Air2WaterDHWFragment.newInstance();
        // Heating page callback: the chosen value is truncated to a whole number, e.g. 45.5
        // becomes 45, and the half-degree flag is cleared before the whole status is sent with the
        // loading indicator. It dereferences getDeviceStatus() directly, so a status must already
        // be held.
        mAir2WaterFragment.setOnSetTempListener(new OnSetTempListener() {
            @Override
            public void onSetTemp(float temp) {
                printLog("set temp=" + temp);
                getDeviceStatus().setTemperature = (int) temp;
                getDeviceStatus().setTemperature_dot = 0;
                sendControlCmd();
            }

            @Override
            public void updateControlling(boolean controlling) {
                ATWActivity.this.setControlling(controlling);
            }
        });
        // DHW page callback: same truncation, writing the DHW set point and clearing its boolean
        // half-degree flag.
        mAir2WaterDHWFragment.setOnSetTempListener(new OnSetTempListener() {
            @Override
            public void onSetTemp(float temp) {
                getDeviceStatus().atwDhwSetTemperature = (int) temp;
                getDeviceStatus().atwDhwSetTemperature_dot = false;
                sendControlCmd();
            }

            @Override
            public void updateControlling(boolean controlling) {
                ATWActivity.this.setControlling(controlling);
            }
        });
        // Page order fixes the index meaning used elsewhere: 0 is heating and 1 is DHW, matching
        // the setCurrentItem calls in updateMode and onClick.
        Fragment[] mainFragment = {mAir2WaterFragment, mAir2WaterDHWFragment};
        BaseFragmentAdapter mCenterFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mainFragment);
        mCenterViewPager.setAdapter(mCenterFragmentAdapter);
        // Selects the first indicator and bolds the HEAT label before any swipe.
        updateCenterIndicator(0);
        mCenterViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateCenterIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mMenuViewPager = (ViewPager) findViewById(R.id.vp_menu);
        // mFragments holds one or two ATWMenuFragment pages, built by the no-argument
        // updateButtons.
        mFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments);
        mMenuViewPager.setAdapter(mFragmentAdapter);
        mMenuViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Sets the dot state for the first page; with a single page both dots are hidden.
        updateDot(0);
    }

    /**
     * Marks the indicator for the current center page as selected and bolds its label; position 1
     * selects the second indicator and bolds the DHW label.
     */
    private void updateCenterIndicator(int position) {
        findViewById(R.id.vp_indicator0).setSelected(position == 0);
        findViewById(R.id.vp_indicator1).setSelected(position == 1);
        mACSetTempTxt.setTypeface(position == 0 ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        mDHWSetTempTxt.setTypeface(position == 1 ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    private BaseFragmentAdapter mFragmentAdapter;
    /**
     * Menu entries, split into pages of up to eight by the no-argument updateButtons.
     */
    List<MenuBean> mMenuBeans;
    private Air2WaterFragment mAir2WaterFragment;
    private Air2WaterDHWFragment mAir2WaterDHWFragment;

    /**
     * Dots appear only with two or more pages, and index picks which dot gets the filled image.
     * The five entries from initMenuData give one page, so both dots are hidden.
     */
    private void updateDot(int index) {
        if (mFragments == null || mFragments.length < 2) {
            findViewById(R.id.v_dot0).setVisibility(View.GONE);
            findViewById(R.id.v_dot1).setVisibility(View.GONE);
        } else {
            findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
            findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.v_dot0)).setImageResource(index == 0 ? R.drawable.page_point : R.drawable.page_point_21);
            ((ImageView) findViewById(R.id.v_dot1)).setImageResource(index == 1 ? R.drawable.page_point : R.drawable.page_point_21);
        }
    }

    Fragment[] mFragments;

    private void initMenuData() {
        // Entries are added only when Content.funcs exists; otherwise the list stays empty and a
        // single empty page is still built. The list is appended to, not cleared, so a second call
        // would add the five entries again.
        if (mMenuBeans == null) {
            mMenuBeans = new ArrayList<MenuBean>();
        }
        if (Content.funcs != null) {
            mMenuBeans.add(new MenuBean("开关机", R.drawable.selector_air2water_home_start, R.drawable.selector_air2water_home_start, false, R.id.home_start));
            mMenuBeans.add(new MenuBean("模式", R.drawable.selector_air2water_home_mode, R.drawable.selector_air2water_home_mode, false, R.id.home_mode));

            mMenuBeans.add(new MenuBean("强劲", R.drawable.btn_air2water_turbo_select, R.drawable.btn_air2water_turbo_normal, false, R.id.home_turbo));
            mMenuBeans.add(new MenuBean("ECO", R.drawable.btn_air2water_eco_select, R.drawable.btn_air2water_eco_normal, false, R.id.home_eco));

            mMenuBeans.add(new MenuBean("华氏", R.drawable.selector_air2water_home_fahrenheit, R.drawable.selector_air2water_home_fahrenheit, false, R.id.home_fahrenheit));
        }
        // The no-argument overload builds the pages; the overload taking a status only refreshes
        // pages that already exist.
        updateButtons();
    }

    private void updateButtons() {
        // Fewer than 9 entries give one page holding a copy of the list; 9 to 16 give two, e.g. 12
        // entries put indices 0 to 7 on the first page and 8 to 11 on the second.
        if (mMenuBeans != null) {
            if (mMenuBeans.size() < 9) {
                mFragments = new Fragment[1];
                ArrayList<MenuBean> mMenuBeansList = new ArrayList<>(mMenuBeans);
                mFragments[0] = ATWMenuFragment.newInstance(mMenuBeansList);
            } else if (mMenuBeans.size() < 17) {
                mFragments = new Fragment[2];
                ArrayList<MenuBean> mMenuBeansList1 = new ArrayList<>();
                ArrayList<MenuBean> mMenuBeansList2 = new ArrayList<>();
                for (int i = 0; i < 8; i++) {
                    mMenuBeansList1.add(mMenuBeans.get(i));
                }
                for (int i = 8; i < mMenuBeans.size(); i++) {
                    mMenuBeansList2.add(mMenuBeans.get(i));
                }
                mFragments[0] = ATWMenuFragment.newInstance(mMenuBeansList1);
                mFragments[1] = ATWMenuFragment.newInstance(mMenuBeansList2);
            }
        }
    }

    private void updateButtons(DeviceStatus deviceStatus) {
        // Pushes the status to every menu page; a null status leaves the pages as they are.
        if (deviceStatus == null) {
            return;
        }
        for (int i = 0; i < mFragments.length; i++) {
            ((ATWMenuFragment) mFragments[i]).update(deviceStatus);
        }
    }

    private void updateCenterFragment(DeviceStatus deviceStatus) {
        // Enables swiping only in mode 4, feeds both pages the status and rewrites the labels. The
        // unit is Celsius unless tempUnit is 1, e.g. setTemperature 45 with tempUnit 0 reads HEAT:
        // 45℃. The labels read getDeviceStatus() rather than the argument; updateStatus passes
        // that same object.
        if(deviceStatus == null){
            return;
        }
        if(mCenterViewPager != null) {
            mCenterViewPager.setScrollable(deviceStatus.mode == 4);
        }
        if(mAir2WaterFragment != null) {
            mAir2WaterFragment.update(deviceStatus);
        }
        if(mAir2WaterDHWFragment != null) {
            mAir2WaterDHWFragment.update(deviceStatus);
        }
        String unit = "℃";
        if (deviceStatus.tempUnit == 1) {
            unit = "℉";
        }
        if(mACSetTempTxt != null){
            mACSetTempTxt.setText("HEAT: " + getDeviceStatus().setTemperature + unit);
        }
        if(mDHWSetTempTxt != null){
            mDHWSetTempTxt.setText("DHW: " + getDeviceStatus().atwDhwSetTemperature + unit);
        }
    }

    private void showPopupWindow4Turbo() {
        // Builds the turbo sheet once: anchored at the bottom, full width, dismissable by back or
        // an outside tap, with this activity handling option clicks. At creation, options that
        // Content.funcs marks unsupported are hidden.
        if (popupWindow4Turbo == null) {
            View contentView_ = LayoutInflater.from(getApplicationContext()).inflate(R.layout.atw_pop_window_turbo, null);
            popupWindow4Turbo = new Dialog(this, R.style.ActionSheetDialogStyle);
            popupWindow4Turbo.setContentView(contentView_);
            Window dialogWindow = popupWindow4Turbo.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
            p.x = 0;//设置x坐标
            p.y = 0;//设置y坐标
            dialogWindow.setAttributes(p);

            popupWindow4Turbo.setCancelable(true);
            popupWindow4Turbo.setCanceledOnTouchOutside(true);

            turbo_heat = (TextView) contentView_.findViewById(R.id.turbo_heat);
            turbo_dhw = (TextView) contentView_.findViewById(R.id.turbo_dhw);
            turbo_heat_dhw = (TextView) contentView_.findViewById(R.id.turbo_heat_dhw);
            turbo_cancel = (TextView) contentView_.findViewById(R.id.turbo_cancel);
            mLineHeat = contentView_.findViewById(R.id.line_heat);
            mLineDHW = contentView_.findViewById(R.id.line_dhw);
            mLineHeatDHW = contentView_.findViewById(R.id.line_heat_dhw);
            turbo_heat.setOnClickListener(this);
            turbo_dhw.setOnClickListener(this);
            turbo_heat_dhw.setOnClickListener(this);
            turbo_cancel.setOnClickListener(this);

            if(Content.funcs != null) {
                if (!Content.funcs.atwHeat) {
                    turbo_heat.setVisibility(View.GONE);
                    turbo_heat_dhw.setVisibility(View.GONE);
                }
                if (!Content.funcs.atwDhw) {
                    turbo_dhw.setVisibility(View.GONE);
                    turbo_heat_dhw.setVisibility(View.GONE);
                }
            }
        }
        // Runs on every show and sets each option's visibility again from the current mode, so in
        // modes 2, 3 and 4 it overrides the capability hiding done at creation; in mode 4 all
        // three options and their divider lines show. Other mode values leave visibility as it
        // was.
        if(getDeviceStatus() != null) {
            if (getDeviceStatus().mode == 2) {//Heat
                turbo_heat.setVisibility(View.VISIBLE);
                mLineHeat.setVisibility(View.VISIBLE);
                turbo_dhw.setVisibility(View.GONE);
                mLineDHW.setVisibility(View.GONE);
                turbo_heat_dhw.setVisibility(View.GONE);
                mLineHeatDHW.setVisibility(View.GONE);
            } else if (getDeviceStatus().mode == 3) {//DHW
                turbo_heat.setVisibility(View.GONE);
                mLineHeat.setVisibility(View.GONE);
                turbo_dhw.setVisibility(View.VISIBLE);
                mLineDHW.setVisibility(View.VISIBLE);
                turbo_heat_dhw.setVisibility(View.GONE);
                mLineHeatDHW.setVisibility(View.GONE);
            } else if (getDeviceStatus().mode == 4) {//Heat + DHW
                turbo_heat.setVisibility(View.VISIBLE);
                mLineHeat.setVisibility(View.VISIBLE);
                turbo_dhw.setVisibility(View.VISIBLE);
                mLineDHW.setVisibility(View.VISIBLE);
                turbo_heat_dhw.setVisibility(View.VISIBLE);
                mLineHeatDHW.setVisibility(View.VISIBLE);
            }
        }
        // Colours the current turbo choice before showing; the isShowing check avoids calling show
        // on a dialog that is already visible.
        updateTurboColor();
        if (popupWindow4Turbo != null && !popupWindow4Turbo.isShowing()) {
            popupWindow4Turbo.show();
        }
    }

    private void showPopupWindow4Mode() {
        // Same lazy bottom-sheet pattern as the turbo popup. When DHW is unsupported, the DHW row
        // container and the combined option are hidden once at creation, and nothing later makes
        // them visible again.
        if (popupWindow4Mode == null) {
            View contentView_ = LayoutInflater.from(getApplicationContext()).inflate(R.layout.atw_pop_window_mode, null);
            popupWindow4Mode = new Dialog(this, R.style.ActionSheetDialogStyle);
            popupWindow4Mode.setContentView(contentView_);
            Window dialogWindow = popupWindow4Mode.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
            p.x = 0;//设置x坐标
            p.y = 0;//设置y坐标
            dialogWindow.setAttributes(p);

            popupWindow4Mode.setCancelable(true);
            popupWindow4Mode.setCanceledOnTouchOutside(true);

            mode_heat = (TextView) contentView_.findViewById(R.id.mode_heat);
            mode_dhw = (TextView) contentView_.findViewById(R.id.mode_dhw);
            mode_heat_dhw = (TextView) contentView_.findViewById(R.id.mode_heat_dhw);
            mode_heat.setOnClickListener(this);
            mode_dhw.setOnClickListener(this);
            mode_heat_dhw.setOnClickListener(this);

            if(Content.funcs != null) {
                if (!Content.funcs.atwDhw) {
                    contentView_.findViewById(R.id.mode_dhw_parent).setVisibility(View.GONE);
                    mode_heat_dhw.setVisibility(View.GONE);
                }
            }
        }
        updateMode();
        if (popupWindow4Mode != null && !popupWindow4Mode.isShowing()) {
            popupWindow4Mode.show();
        }
    }

    private void updateMode() {
        // Two independent parts. First, once the mode popup exists, the active mode's option takes
        // the top-bar colour and the others a fixed dark colour. Second, modes 2 and 3 hide the
        // indicators and both labels and pin the center pager to page 0 or 1, while mode 4 shows
        // them. INVISIBLE keeps their layout space. Other mode values change nothing.
        if (getDeviceStatus() != null && mode_heat != null && mode_dhw != null && mode_heat_dhw != null) {
            if (getDeviceStatus().mode == 2) {//Heat
                mode_heat.setTextColor(getResources().getColor(R.color.top_bar_bg_color));
                mode_dhw.setTextColor(Color.parseColor("#060606"));
                mode_heat_dhw.setTextColor(Color.parseColor("#060606"));
            } else if (getDeviceStatus().mode == 3) {//DHW
                mode_heat.setTextColor(Color.parseColor("#060606"));
                mode_dhw.setTextColor(getResources().getColor(R.color.top_bar_bg_color));
                mode_heat_dhw.setTextColor(Color.parseColor("#060606"));
            } else if (getDeviceStatus().mode == 4) {//Heat + DHW
                mode_heat.setTextColor(Color.parseColor("#060606"));
                mode_dhw.setTextColor(Color.parseColor("#060606"));
                mode_heat_dhw.setTextColor(getResources().getColor(R.color.top_bar_bg_color));
            }
        }
        if (getDeviceStatus() != null && mACSetTempTxt != null && mDHWSetTempTxt != null) {
            if(getDeviceStatus().mode == 2 || getDeviceStatus().mode == 3){
                findViewById(R.id.vp_indicator0).setVisibility(View.INVISIBLE);
                findViewById(R.id.vp_indicator1).setVisibility(View.INVISIBLE);
                if (getDeviceStatus().mode == 2) {//Heat
                    mACSetTempTxt.setVisibility(View.INVISIBLE);
                    mDHWSetTempTxt.setVisibility(View.INVISIBLE);
                    if(mCenterViewPager != null){
                        mCenterViewPager.setCurrentItem(0);
                    }
                } else if (getDeviceStatus().mode == 3) {//DHW
                    mACSetTempTxt.setVisibility(View.INVISIBLE);
                    mDHWSetTempTxt.setVisibility(View.INVISIBLE);
                    if(mCenterViewPager != null){
                        mCenterViewPager.setCurrentItem(1);
                    }
                }
            }else if(getDeviceStatus().mode == 4){
                findViewById(R.id.vp_indicator0).setVisibility(View.VISIBLE);
                findViewById(R.id.vp_indicator1).setVisibility(View.VISIBLE);
                mACSetTempTxt.setVisibility(View.VISIBLE);
                mDHWSetTempTxt.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateTurboColor() {
        // Maps the two turbo flags to one highlighted option: turbo 1 with DHW turbo highlights
        // the combined option, DHW turbo alone highlights DHW, turbo 1 alone highlights heat, and
        // neither leaves all three dark. The cancel option is never recoloured here.
        if (getDeviceStatus() != null && turbo_heat != null && turbo_dhw != null && turbo_heat_dhw != null) {
            if (getDeviceStatus().turbo == 1 && (getDeviceStatus().atwDhwTurbo)) {
                turbo_heat_dhw.setTextColor(getResources().getColor(R.color.top_bar_bg_color));
                turbo_heat.setTextColor(Color.parseColor("#060606"));
                turbo_dhw.setTextColor(Color.parseColor("#060606"));
            } else if (getDeviceStatus().turbo != 1 && (getDeviceStatus().atwDhwTurbo)) {
                turbo_heat_dhw.setTextColor(Color.parseColor("#060606"));
                turbo_heat.setTextColor(Color.parseColor("#060606"));
                turbo_dhw.setTextColor(getResources().getColor(R.color.top_bar_bg_color));
            } else if (getDeviceStatus().turbo == 1 && !(getDeviceStatus().atwDhwTurbo)) {
                turbo_heat_dhw.setTextColor(Color.parseColor("#060606"));
                turbo_heat.setTextColor(getResources().getColor(R.color.top_bar_bg_color));
                turbo_dhw.setTextColor(Color.parseColor("#060606"));
            } else {
                turbo_heat_dhw.setTextColor(Color.parseColor("#060606"));
                turbo_heat.setTextColor(Color.parseColor("#060606"));
                turbo_dhw.setTextColor(Color.parseColor("#060606"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Three passes over the view id. The first handles the top bar. The rest needs a status:
        // any open popup is dismissed, the popup openers show one, and other ids become edits to
        // the live status followed by updateStatus and sendControlCmd, so the screen shows the
        // change before any reply arrives.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_part:
            case R.id.layout_top_right_icon:
                // The settings screen opens only when a device is held.
                if (getDevice() == null) {
                    break;
                }
                Intent intent = new Intent(this, ATWSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_top_left:
                onBackPressed();
                break;
        }

        // Without a status there is nothing to edit, so popups stay as they are and nothing is
        // sent.
        if(getDeviceStatus() == null){
            return;
        }

        // Dismissing first means choosing an option closes its popup, and tapping a menu button
        // closes any other popup before its own opens.
        if (popupWindow4Mode != null && popupWindow4Mode.isShowing()) {
            popupWindow4Mode.dismiss();
        }
        if (popupWindow4Turbo != null && popupWindow4Turbo.isShowing()) {
            popupWindow4Turbo.dismiss();
        }

        switch (v.getId()) {
            case R.id.home_turbo://强劲
                showPopupWindow4Turbo();
                break;
            case R.id.home_mode://模式
                showPopupWindow4Mode();
                break;
            default:
                // Every click other than the two popup openers marks a control as pending, which
                // pauses status replies until sendControlCmd or the end of this method clears the flag.
                setControlling(true);
                break;
        }
        switch (v.getId()) {
            // close_device turns the unit on with powerStatus 1, while home_start turns it off
            // with 0; calling updateStatus before sending switches the layouts at once.
            case R.id.close_device:
                getDeviceStatus().powerStatus = 1;
                updateStatus();
                sendControlCmd();
                break;
            case R.id.home_start:
                getDeviceStatus().powerStatus = 0;
                updateStatus();
                sendControlCmd();
                break;
            case R.id.home_eco:
                // The ECO toggle is refused in mode 3 with a toast and no command; otherwise save
                // flips between 0 and 1.
                if (getDeviceStatus().mode == 3) {
                    showToast(R.string.ECOcanbeusedonlyundercoolmode);
                    break;
                }
                if (getDeviceStatus().save == 0) {
                    getDeviceStatus().save = 1;
                } else {
                    getDeviceStatus().save = 0;
                }
                updateStatus();
                sendControlCmd();
                break;
            // Switches the display unit and converts both set points and both measured
            // temperatures, so the status sent next carries values in the new unit.
            case R.id.home_fahrenheit:
                String temp;
                if (getDeviceStatus().tempUnit == 0) {
                    getDeviceStatus().tempUnit = 1;
                    getDeviceStatus().setTemperature_dot = 0;
                    // The converter's string is split at the point and its integer part kept, with
                    // a .5 fraction recorded in the dot flag. E.g. a result of "113.5" gives
                    // setTemperature 113 and setTemperature_dot 1, while "113.0" gives 113 and dot
                    // 0.
                    temp = TemperatureUtil_atw.atwC2F(getDeviceStatus().setTemperature + ".0");
                    if (temp.contains(".5")) {
                        getDeviceStatus().setTemperature_dot = 1;
                    }
                    getDeviceStatus().setTemperature = Integer.parseInt(temp.split("\\.")[0]);

                    getDeviceStatus().atwDhwSetTemperature_dot = false;
                    temp = TemperatureUtil_atw.atwC2F(getDeviceStatus().atwDhwSetTemperature + ".0");
                    if (temp.contains(".5")) {
                        getDeviceStatus().atwDhwSetTemperature_dot = true;
                    }
                    getDeviceStatus().atwDhwSetTemperature = Integer.parseInt(temp.split("\\.")[0]);

                    // Integer.valueOf rejects any string containing a decimal point, so a
                    // fractional converter result falls into the catch, which converts directly
                    // and truncates: indoor_temp 25 becomes (int)(25 * 1.8 + 32) = 77.
                    try{
                        String temp_ = String.format("%.1f", Double.valueOf(getDeviceStatus().indoor_temp));
                        getDeviceStatus().indoor_temp = Integer.valueOf(TemperatureUtil_atw.atwC2F(temp_));
                    }catch(Exception ex){
                        getDeviceStatus().indoor_temp = (int)(getDeviceStatus().indoor_temp * 1.8 + 32);
                    }
                    try{
                        String temp_ = String.format("%.1f", Double.valueOf(getDeviceStatus().atwDhwIndoor_temp));
                        // The DHW measured value goes through TemperatureUtil rather than
                        // TemperatureUtil_atw; the same catch fallback applies.
                        getDeviceStatus().atwDhwIndoor_temp = Integer.valueOf(TemperatureUtil.atwC2F(temp_));
                    }catch(Exception ex){
                        getDeviceStatus().atwDhwIndoor_temp = (int)(getDeviceStatus().atwDhwIndoor_temp * 1.8 + 32);
                    }
                } else {
                    // The reverse direction uses atwF2C with the same integer-part and .5 handling
                    // for both set points.
                    getDeviceStatus().tempUnit = 0;
                    getDeviceStatus().setTemperature_dot = 0;
                    temp = TemperatureUtil_atw.atwF2C(getDeviceStatus().setTemperature + ".0");
                    if (temp.contains(".5")) {
                        getDeviceStatus().setTemperature_dot = 1;
                    }
                    getDeviceStatus().setTemperature = Integer.parseInt(temp.split("\\.")[0]);

                    getDeviceStatus().atwDhwSetTemperature_dot = false;
                    temp = TemperatureUtil_atw.atwF2C(getDeviceStatus().atwDhwSetTemperature + ".0");
                    if (temp.contains(".5")) {
                        getDeviceStatus().atwDhwSetTemperature_dot = true;
                    }
                    getDeviceStatus().atwDhwSetTemperature = Integer.parseInt(temp.split("\\.")[0]);

                    try{
                        String temp_ = String.format("%.1f", Double.valueOf(getDeviceStatus().indoor_temp));
                        getDeviceStatus().indoor_temp = Integer.valueOf(TemperatureUtil_atw.atwF2C(temp_));
                    }catch(Exception ex){
                        // The fallback truncates toward zero: 77 gives (77 - 32) / 1.8 = 25.0, so
                        // 25, while 70 gives 21.11, so 21.
                        getDeviceStatus().indoor_temp = (int)((getDeviceStatus().indoor_temp - 32) / 1.8);
                    }
                    try{
                        String temp_ = String.format("%.1f", Double.valueOf(getDeviceStatus().atwDhwIndoor_temp));
                        getDeviceStatus().atwDhwIndoor_temp = Integer.valueOf(TemperatureUtil.atwF2C(temp_));
                    }catch(Exception ex){
                        getDeviceStatus().atwDhwIndoor_temp = (int)((getDeviceStatus().atwDhwIndoor_temp - 32) / 1.8);
                    }
                }
                updateStatus();
                sendControlCmd();
                break;
            case R.id.mode_heat://制热
                // The mode is changed only when it differs, so tapping the active mode sends
                // nothing. Heat moves the center pager to page 0 and DHW to page 1.
                if (getDeviceStatus().mode != 2) {
                    getDeviceStatus().mode = 2;
                    updateStatus();
                    sendControlCmd();
                    if(mCenterViewPager != null){
                        mCenterViewPager.setCurrentItem(0);
                    }
                }
                break;
            case R.id.mode_dhw://热水
                if (getDeviceStatus().mode != 3) {
                    getDeviceStatus().mode = 3;
                    updateStatus();
                    sendControlCmd();
                    if(mCenterViewPager != null){
                        mCenterViewPager.setCurrentItem(1);
                    }
                }
                break;
            case R.id.mode_heat_dhw://制热+热水
               // Mode 4 keeps the current page and, through updateCenterFragment, enables swiping
               // between the two pages.
               if (getDeviceStatus().mode != 4) {
                    getDeviceStatus().mode = 4;
                    updateStatus();
                    sendControlCmd();
                }
                break;
            case R.id.turbo_heat://制热
                // Heat turbo: nothing happens when heat-only turbo is already on; otherwise DHW
                // turbo is cleared, turbo set to 1 and ECO switched off if save was 1.
                if (getDeviceStatus().turbo == 1 && !(getDeviceStatus().atwDhwTurbo)) {
                } else {
                    getDeviceStatus().atwDhwTurbo = false;
                    getDeviceStatus().turbo = 1;
                    if (getDeviceStatus().save == 1) {
                        getDeviceStatus().save = 0;
                    }
                    updateStatus();
                    sendControlCmd();
                }
                break;
            case R.id.turbo_dhw://热水
                // DHW turbo: nothing happens when DHW-only turbo is already on; otherwise DHW
                // turbo is set, heat turbo cleared and save left untouched.
                if ((getDeviceStatus().atwDhwTurbo) && getDeviceStatus().turbo != 1) {
                } else {
                    getDeviceStatus().atwDhwTurbo = true;
                    getDeviceStatus().turbo = 0;
                    updateStatus();
                    sendControlCmd();
                }
                break;
            case R.id.turbo_heat_dhw://制热+热水
                // Both turbos on; like heat turbo, this also switches ECO off if it was on.
                if ((getDeviceStatus().atwDhwTurbo) && getDeviceStatus().turbo == 1) {
                } else {
                    getDeviceStatus().atwDhwTurbo = true;
                    getDeviceStatus().turbo = 1;
                    if (getDeviceStatus().save == 1) {
                        getDeviceStatus().save = 0;
                    }
                    updateStatus();
                    sendControlCmd();
                }
                break;
            case R.id.turbo_cancel://禁用
                // Cancel does nothing when neither turbo is on; otherwise both are cleared.
                if (!(getDeviceStatus().atwDhwTurbo) && getDeviceStatus().turbo != 1) {
                } else {
                    getDeviceStatus().atwDhwTurbo = false;
                    getDeviceStatus().turbo = 0;
                    updateStatus();
                    sendControlCmd();
                }
                break;
        }
        // Clears the pending flag after every click that reaches this point, including the popup
        // openers, so status replies are accepted again.
        setControlling(false);
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly rather than going through the framework's default
        // handling.
        finish();
    }

    /**
     * Pending-control flag shared by polling and reply handling: while true, mRunnable skips
     * queries and onCmdComplete drops status replies. It is set by clicks and fragment callbacks
     * and cleared after a control command is sent or a click is handled.
     */
    boolean isControlling = false;
    public boolean isControlling() {
        return isControlling;
    }
    public void setControlling(boolean controlling) {
        if(controlling != isControlling()) {
            isControlling = controlling;
        }
    }


    private void sendQueryCmd(boolean showLoad) {
        // Status query. With showLoad set, the indicator appears even when the user or device is
        // missing and nothing is sent; otherwise onComplete or onError hides it.
        if(showLoad) {
            showLoad();
        }
        if (getUser_2() == null || getDevice() == null) {
            return;
        }
        // The query body is serialized with toAtwBytes; the reply is parsed in onCmdComplete.
        FactoryDataBody body = FactoryDataBody.createFactoryDataBody(0x41);
        sendCmd(body.toAtwBytes());
    }
    private void sendQueryCmd() {
        sendQueryCmd(false);
    }

    private void sendControlCmd(boolean showLoad) {
        // Sends the whole current status, not just the changed field, stamped with
        // mProtocolVersion. Clearing the pending flag right after sending lets the next status
        // reply through.
        if(showLoad) {
            showLoad();
        }
        if (getUser_2() == null || getDevice() == null) {
            return;
        }
        if(getDeviceStatus() == null){
            return;
        }
        FactoryDataBody body = FactoryDataBody.createFactoryDataBody(0x40);
        body.updateProtocol(mProtocolVersion);
        body.setDataBodyStatus(getDeviceStatus());
        sendCmd(body.toAtwBytes());
        setControlling(false);
    }
    /**
     * Every call in this class uses this form, so control commands always show the loading
     * indicator.
     */
    private void sendControlCmd() {
        sendControlCmd(true);
    }

    private void sendCmd(byte[] cmd) {
        // Logs the bytes as hex, then sends them through the SDK device manager to the held
        // appliance id, passing this activity as the callback object.
        if (getUser_2() == null || getDevice() == null) {
            return;
        }
        printLog("ATW CMD_SEND = " + FactoryDataBody.printHexString(cmd));
        MSmartUserDeviceManager deviceManager = (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager");
        deviceManager.sendDeviceData(getDevice().getApplianceId(), cmd, this);
    }

    @Override
    public void onCmdComplete(byte[] cmd) {
        // Only replies whose byte at index 10 equals 0xC0 are parsed as status; others are only
        // logged. The parsed object replaces the held status entirely, the cast sits inside the
        // try so a reply that does not yield a DeviceStatus is printed and ignored, and the redraw
        // is posted to the UI handler.
        super.onCmdComplete(cmd);
        printLog("ATW CMD_REP = " + FactoryDataBody.printHexString(cmd));
        if (cmd[10] == (byte) 0xC0) {
            // Dropping the reply while an edit is pending keeps the user's unsent change from
            // being overwritten by older device state.
            if(isControlling()){
                return ;
            }
            DataResponseForC3 responseForC3 = new DataResponseForC3();
            Object object = responseForC3.toObject(cmd);

            try {
                DeviceStatus status = (DeviceStatus) object;
                setDeviceStatus(status);
                printLog(status.toString());
                if(getDeviceStatus() != null) {
                    getUIHandler().sendEmptyMessage(ACTION_QUERY_BACK);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onComplete(Object content) {
        // Uses the framework's isDestroyed() to skip work after teardown, then hides the loading
        // indicator before the base handling.
        if (isDestroyed()) {
            return;
        }
        hideLoad();
        super.onComplete(content);
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        if (isDestroyed()) {
            return;
        }
        hideLoad();
        // The four listed sub-codes send the user to the login screen and close this one; 0x2000
        // shows a timeout toast and closes this screen. Any other code only hides the loading
        // indicator.
        switch (errorMessage.getSubErrorCode()) {
            case 0xC22://3106
            case 0xC84://3204
            case 0xC85://3205
            case 0x1101://4353
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case 0x2000://8192
                showToast("time out!");
                onBackPressed();
                break;
        }
    }

    /**
     * User and appliance filled by loadData from Content; every send method returns early if
     * either is null.
     */
    ApplianceInfo mDevice;
    User mUser;

    public ApplianceInfo getDevice() {
        return mDevice;
    }

    public void setDevice(ApplianceInfo device) {
        this.mDevice = device;
    }

    public User getUser_2() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }

    boolean isDestroy = false;
    public boolean isDestroy() {
        return isDestroy;
    }
    public void setDestroy(boolean destroy) {
        isDestroy = destroy;
    }

    /**
     * Passed to updateProtocol on every control command; queries do not use it.
     */
    public byte mProtocolVersion = 0x03;

    /**
     * Null until the first parsed status reply; setDeviceStatus replaces it rather than merging
     * fields.
     */
    DeviceStatus mDeviceStatus;

    public DeviceStatus getDeviceStatus() {
        return mDeviceStatus;
    }

    public void setDeviceStatus(DeviceStatus statusBody) {
        mDeviceStatus = statusBody;
    }

}
