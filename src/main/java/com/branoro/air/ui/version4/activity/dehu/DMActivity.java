/*
 * Runs a dehumidifier control screen. It reads a Device's DeHumidification status and its getB5
 * flags, draws them, and turns taps and seek-bar drags into edits of that same status object,
 * followed by a control command. Most user edits go through sendCmdDelay, which raises the
 * application-wide controlling flag and debounces sendControlCmd by 300 ms, so a burst of changes
 * produces one command carrying the latest fields. refresh is the main redraw path: it runs after
 * edits, on status-change callbacks, on command responses and from a 10-second polling loop
 * started in onResume. While controlling is set, refresh updates only power and room humidity and
 * skips the control widgets, so a poll cannot overwrite a change still waiting to be sent. The
 * water-level dialog reports back through onCallback, and the device listener added in loadData is
 * removed in onDestroy.
 */
package com.branoro.air.ui.version4.activity.dehu;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.view.CylinderView;
import com.branoro.air.ui.view.DMSeekBar;
import com.branoro.air.ui.view.DmWaterFullDialog;
import com.branoro.air.ui.view.DmWaterLevelDialog;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * 除湿机 DMActivity
 */
public class DMActivity extends JBaseActivity implements OnStatusChangeListener, DMListener {

    /**
     * Always true, so the seek-bar listener branches and the refreshSeekBar mapping always run.
     */
    private static final boolean isTYPE_1 = true;
    /**
     * Message code handled in handleMsg; msg.obj must then be a String, which is shown as a toast.
     */
    public static final int TOAST_MESSAGE = 2;
    private static final int ACTION_ANIMATION_DURATION = 200;
    private ImageView mBtnOpen;
    private TextView mRoomHumidity;
    private Device mDevice;
    DMSeekBar mSeekBar;
    /**
     * Overlay that refresh makes visible whenever powerMode is not 1.
     */
    private View mCloseBg;
    /**
     * Four mode slots. Slots 1 to 3 pair with setMode 4, 2 and 3. Slot 4 pairs with either the
     * pump switch or the ion switch, as refreshMode and onClick use them.
     */
    View mMode1, mMode2, mMode3, mMode4;
    ImageView mModeImg1, mModeImg2, mModeImg3, mModeImg4;
    TextView mModeTxt1, mModeTxt2, mModeTxt3, mModeTxt4;
    private CylinderView mCylinderView;

    private TextView mFanHigh, mFanMed, mFanLow;

    private RelativeLayout mRelativeLayoutView;
    private RelativeLayout mSleepView, mLivingView, mStorageView;

    private ImageView mIconSleep, mIconLiving, mIconStorage;

    /**
     * Which preset scene matches the current status. refreshScene recomputes these, and onClick
     * reads them to ignore a tap on the scene that is already active.
     */
    private Boolean isSleepOn = false;
    private Boolean isLivingOn = false;
    private Boolean isStorageOn = false;

    private DmWaterLevelDialog mDmWaterLevelDialog;
    private DmWaterFullDialog mDmWaterFullDialog;

    /**
     * Limits the filter reminder check to the first refresh of this activity instance.
     */
    private boolean isFirstShow = true;

    @Override
    public int setLayout() {
        return R.layout.activity_dehumidifier_dm_new;
    }

    @Override
    public void initView() {
        mSeekBar = (DMSeekBar) findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (isTYPE_1) {
                    if (b) {
                        printLog("onProgressChanged progress = " + i);
                        // Progress is clamped to 1..11 and then mapped to a target humidity of
                        // (progress + 6) * 5. For example, 1 gives 35%, 5 gives 55% and 11 gives
                        // 85%.
                        if (i < 1) {
                            seekBar.setProgress(1);
                            i = 1;
                        } else if (i > 11) {
                            seekBar.setProgress(11);
                            i = 11;
                        }

                        int t = getStatus().humidity_set;
                        t = (i + 6) * 5;
                        // An unchanged target sends nothing and clears the controlling flag set in
                        // onStartTrackingTouch, so polled redraws resume. A changed target also
                        // forces setMode 1, the same mode the scene presets use.
                        if (t != getStatus().humidity_set) {
                            getStatus().humidity_set = t;
                            getStatus().setMode = 1;
                        } else {
                            MyApplication.getInstance().setControlling(false);
                            return;
                        }
                        // During a drag each new step restarts the 300 ms debounce, so only the
                        // value reached when the drag pauses is sent.
                        sendCmdDelay();
                        refresh();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (isTYPE_1) {
                    printLog("onStartTrackingTouch ");
                    // Setting controlling makes refresh skip refreshUI, so a poll does not pull
                    // the bar back to the device's old value mid-drag.
                    MyApplication.getInstance().setControlling(true);
                    isStartTrackingTouch = true;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isTYPE_1) {
                    isStartTrackingTouch = false;
                    printLog("onStopTrackingTouch ");
                }
            }
        });
        mMode1 = findViewById(R.id.dm_icon_1_parent);
        mMode2 = findViewById(R.id.dm_icon_2_parent);
        mMode3 = findViewById(R.id.dm_icon_3_parent);
        mMode4 = findViewById(R.id.dm_icon_4_parent);
        mModeImg1 = (ImageView) findViewById(R.id.dm_icon_1_icon);
        mModeImg2 = (ImageView) findViewById(R.id.dm_icon_2_icon);
        mModeImg3 = (ImageView) findViewById(R.id.dm_icon_3_icon);
        mModeImg4 = (ImageView) findViewById(R.id.dm_icon_4_icon);
        mModeTxt1 = (TextView) findViewById(R.id.dm_icon_1_text);
        mModeTxt2 = (TextView) findViewById(R.id.dm_icon_2_text);
        mModeTxt3 = (TextView) findViewById(R.id.dm_icon_3_text);
        mModeTxt4 = (TextView) findViewById(R.id.dm_icon_4_text);
        mBtnOpen = (ImageView) findViewById(R.id.open_btn);
        mCloseBg = findViewById(R.id.close_bg);
        // 关机遮罩拦截所有触摸
        mCloseBg.setOnTouchListener((view, motionEvent) -> true);
        mRoomHumidity = (TextView) findViewById(R.id.tv_current_hum);
        mCylinderView = findViewById(R.id.cylinderView);
        mRelativeLayoutView = findViewById(R.id.rlt_dialog);
        mFanHigh = findViewById(R.id.tv_fan_high);
        mFanMed = findViewById(R.id.tv_fan_Med);
        mFanLow = findViewById(R.id.tv_fan_low);
        mIconSleep = findViewById(R.id.icon_bedroom);
        mIconLiving = findViewById(R.id.icon_livingroom);
        mIconStorage = findViewById(R.id.icon_waterbar);
        mSleepView = findViewById(R.id.rlt_bedroom);
        mLivingView = findViewById(R.id.rlt_livingroom);
        mStorageView = findViewById(R.id.rlt_waterbar);
        //new dialog
        mDmWaterLevelDialog = new DmWaterLevelDialog(this);
        mCurrentWaterTxt = findViewById(R.id.current_water_txt);
        mFullTimeTxt = findViewById(R.id.water_level_reminder);
        // The medium fan option is shown only when getB5().MotorType is 7; without getB5 data its
        // layout visibility is left as it is.
        if (getB5() != null) {
            findViewById(R.id.tv_fan_Med_parent).setVisibility(getB5().MotorType == 7 ? View.VISIBLE : View.GONE);
        }

        // Both initView and loadData close the screen when no Device was resolved, and both apply
        // the slot visibility when getB5 data exists.
        if (getDevice() == null) {
            finish();
        } else if (getB5() != null) {
            initMenuData();
        }
    }

    /**
     * Hides mode slots the flags do not allow: slot 1 needs DryClothes, slot 3 needs AutoDehumi,
     * and slot 4 needs Anion or Pumb. Slot 2 is never hidden here. With Pumb set, slot 4 is
     * relabelled Pump with the pump icon; otherwise it keeps its layout icon and text.
     */
    private void initMenuData() {
        if (getB5() == null) return;
        printLog("mFunctions = " + getB5());
        if (mMode1 != null) {
            mMode1.setVisibility(getB5().DryClothes ? View.VISIBLE : View.GONE);
        }
        if (mMode3 != null) {
            mMode3.setVisibility(getB5().AutoDehumi ? View.VISIBLE : View.GONE);
        }
        if (mMode4 != null && mModeTxt4 != null) {
            if (getB5().Pumb) {
                mModeImg4.setImageResource(R.drawable.dm_icon_pumb_off);
                mModeTxt4.setText("Pump");
            }
            mMode4.setVisibility(getB5().Anion == true || getB5().Pumb == true ? View.VISIBLE : View.GONE);

        }
    }

    @Override
    public void refresh() {
        // Room humidity and power state are updated on every call, and the control widgets only
        // when no user edit is in flight. The water-full and filter dialogs are checked after the
        // UI on every call.
        super.refresh();
        if (getDeviceStatus() != null) {
            if (mRoomHumidity != null) {
                mRoomHumidity.setText(getString(R.string.Room_Humidity) + getDeviceStatus().humidity + "%");
            }
        }
        if (getStatus() != null) {
            if (mBtnOpen != null) {
                mBtnOpen.setImageResource(getStatus().powerMode == 1 ? R.drawable.icon_dm_on : R.drawable.icon_dm_off);
                mCloseBg.setVisibility(getStatus().powerMode == 1 ? View.GONE : View.VISIBLE);
            }
        }
        if (!MyApplication.getInstance().isControlling()) {
            refreshUI();
        }
        showWaterFullDialog();
        showNestCheckReminder();
    }

    /**
     * Redraws every control widget from the shared status. refresh calls it only when not
     * controlling, but onClick calls it directly right after an edit, where it runs even while
     * controlling is set.
     */
    public void refreshUI() {
        refreshFunUI();
        refreshMode();
        refreshScene();
        refreshSeekBar();
        refreshWaterLevel();
    }

    /**
     * Highlights the active fan speed: windSpeed 40 is low, 60 medium and 80 high. The match gets
     * 18 sp bold text and the others 12 sp normal; any other windSpeed, or a null status, leaves
     * all three unhighlighted.
     */
    private void refreshFunUI() {
        if (mFanHigh == null || mFanMed == null || mFanLow == null) return;
        mFanLow.setTextSize(getStatus() != null && getStatus().windSpeed == 40 ? 18 : 12);
        mFanLow.setTypeface(Typeface.defaultFromStyle(getStatus() != null && getStatus().windSpeed == 40 ? Typeface.BOLD : Typeface.NORMAL));
        mFanMed.setTextSize(getStatus() != null && getStatus().windSpeed == 60 ? 18 : 12);
        mFanMed.setTypeface(Typeface.defaultFromStyle(getStatus() != null && getStatus().windSpeed == 60 ? Typeface.BOLD : Typeface.NORMAL));
        mFanHigh.setTextSize(getStatus() != null && getStatus().windSpeed == 80 ? 18 : 12);
        mFanHigh.setTypeface(Typeface.defaultFromStyle(getStatus() != null && getStatus().windSpeed == 80 ? Typeface.BOLD : Typeface.NORMAL));
    }

    private void refreshSeekBar() {
        if (mSeekBar == null) return;
        if (isTYPE_1) {
            // Inverse of the seek-bar mapping, using integer division: humidity_set 55 gives
            // progress 5, and 57 also gives 5.
            mSeekBar.setProgress((getStatus().humidity_set / 5) - 6);
        }
    }

    /**
     * Cylinder bucket (0, 7, 10, 13 or 16) computed by refreshWaterLevel, and the warning step
     * tankWaringLevel / 25. Both are handed to the water-level dialog.
     */
    int mCurrentWaterLevel = 0;
    int mWaringLevel = 1;
    boolean isStartTrackingTouch = false;

    /**
     * Polling period for mRunnable (10 000 ms) and the message code it sends to handleMsg.
     */
    private static final int ACTION_REFRESH_UI_TIME = 10 * 1000;
    private static final int ACTION_REFRESH_UI = 103;

    TextView mCurrentWaterTxt;
    TextView mFullTimeTxt;

    private void refreshWaterLevel() {
        if (mCurrentWaterTxt != null)
            mCurrentWaterTxt.setText("");
        // The displayed level is capped at the warning level: tankLevel 80 with tankWaringLevel 75
        // gives 75.
        int c = 0;
        if (getStatus() != null) {
            if (getStatus().tankLevel > getStatus().tankWaringLevel) {
                c = getStatus().tankWaringLevel;
            } else {
                c = getStatus().tankLevel;
            }
        }
        // Quarter thresholds map to cylinder units. For example, 75 gives 13, 24 gives 0, and
        // anything at or above 100 gives 16.
        if (c >= 100) {
            mCurrentWaterLevel = 16;
        } else if (c >= 75) {
            mCurrentWaterLevel = 13;
        } else if (c >= 50) {
            mCurrentWaterLevel = 10;
        } else if (c >= 25) {
            mCurrentWaterLevel = 7;
        } else {
            mCurrentWaterLevel = 0;
        }
        ((TextView) findViewById(R.id.current_water_txt_tag)).setText("Current water");
        findViewById(R.id.current_water_txt_unit).setVisibility(View.INVISIBLE);
        findViewById(R.id.current_water_full_parent).setVisibility(View.INVISIBLE);

        if (getStatus() != null) {
            // Warning step in quarters, by integer division: 75 gives 3 and 60 gives 2.
            // setWaringLevel multiplies the step back by 25.
            mWaringLevel = getStatus().tankWaringLevel / 25;
        }

        if (mCylinderView != null) {
            mCylinderView.setCurrentWater(mCurrentWaterLevel);
            mCylinderView.setWarningWater(String.valueOf(mWaringLevel));
            mCylinderView.invalidate();
        }
    }

    /**
     * Slots 1 to 3 light only for setMode 4, 2 and 3, and all four are forced to their off images
     * while powered off. Slot 4 is left untouched when neither Pumb nor Anion is set, matching
     * initMenuData hiding it.
     */
    private void refreshMode() {
        if (isPowerOn()) {
            mModeImg1.setImageResource(getDeviceStatus().setMode == 4 ? R.drawable.dm_icon_dry_on : R.drawable.dm_icon_dry_off);
            mModeImg2.setImageResource(getDeviceStatus().setMode == 2 ? R.drawable.dm_icon_continue_on : R.drawable.dm_icon_continue_off);
            mModeImg3.setImageResource(getDeviceStatus().setMode == 3 ? R.drawable.dm_icon_smart_on : R.drawable.dm_icon_smart_off);
            // Pumb takes precedence over Anion for the fourth slot, as in the click handler;
            // initMenuData also relabels the slot as Pump whenever Pumb is set.
            if (getB5().Pumb) {
                mModeImg4.setImageResource(getDeviceStatus().pumpSwitch == 1 ? R.drawable.dm_icon_pumb_on : R.drawable.dm_icon_pumb_off);
            } else if (getB5().Anion) {
                mModeImg4.setImageResource(getDeviceStatus().ionSetSwitch == 1 ? R.drawable.dm_icon_negative_on : R.drawable.dm_icon_negative_off);
            }
        } else {
            mModeImg1.setImageResource(R.drawable.dm_icon_dry_off);
            mModeImg2.setImageResource(R.drawable.dm_icon_continue_off);
            mModeImg3.setImageResource(R.drawable.dm_icon_smart_off);
            if (getB5().Pumb) {
                mModeImg4.setImageResource(R.drawable.dm_icon_pumb_off);
            } else if (getB5().Anion) {
                mModeImg4.setImageResource(R.drawable.dm_icon_negative_off);
            }
        }
    }

    private void refreshScene() {
        // Flags are reset first, so a status that matches no preset clears all three.
        isSleepOn = false;
        isLivingOn = false;
        isStorageOn = false;
        // A scene counts as active only with setMode 1 and the fan speed its click handler sets:
        // windSpeed 40 for bedroom (50%) and windSpeed 80 for the others.
        if (getStatus().setMode == 1) {
            if (getStatus().humidity_set == 50 && getStatus().windSpeed == 40) {
                isSleepOn = true;
            } else if (getStatus().humidity_set == 60 && getStatus().windSpeed == 80) {
                isLivingOn = true;
            } else if (getStatus().humidity_set == 55 && getStatus().windSpeed == 80) {
                isStorageOn = true;
            }
        }
        // Scene icons change only while powered on; when off they keep what they last showed,
        // though the flags above are still recomputed.
        if (isPowerOn()) {
            mIconSleep.setImageResource(isSleepOn ? R.drawable.icon_basement_select : R.drawable.icon_basement_unselect);
            mIconLiving.setImageResource(isLivingOn ? R.drawable.icon_basement_select : R.drawable.icon_basement_unselect);
            mIconStorage.setImageResource(isStorageOn ? R.drawable.icon_basement_select : R.drawable.icon_basement_unselect);
        }
    }

    @Override
    protected void onResume() {
        // Restarts polling, clears any controlling flag left from before, and redraws at once
        // rather than waiting for the first poll message.
        super.onResume();
        startTimerToRefreshDeviceStatus();
        MyApplication.getInstance().setControlling(false);
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Pairs with addStatusChangeListener in loadData so the Device stops calling back into a
        // destroyed activity.
        if (getDevice() != null) {
            getDevice().removeStatusChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void loadData() {
        // The Device is looked up by DEVICE_INDEX_KEY in the application device list. An index at
        // or beyond the list size leaves mDevice null, and the screen finishes below.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("DEVICE_INDEX_KEY")) {
            int index = getIntent().getIntExtra("DEVICE_INDEX_KEY", 0);
            printLog("index=" + index);
            if (index < MyApplication.getInstance().getDeviceList().size()) {
                setDevice(MyApplication.getInstance().getDeviceList().get(index));
            }

            if (getDevice() != null) {
                getDevice().addStatusChangeListener(this);
                if (getDevice().getStatus() != null && getDevice().getStatus() instanceof DeHumidification)
                    setStatus((DeHumidification) getDevice().getStatus());
                if (getDevice().getB5() != null && getDevice().getB5() instanceof DeHumiFunctions)
                    setB5((DeHumiFunctions) getDevice().getB5());
                printLog(getDevice().toString());
            }
        }
        if (getDevice() == null) {
            finish();
        } else if (getB5() != null) {
            initMenuData();
        }
    }

    @Override
    public void initBar() {
        // The title falls back to Dehumidifier when no Device is set; the title text is forced
        // black and the action bar transparent.
        initTopLeft(true, R.drawable.dm_back);
        initTopRight(true, 0, R.drawable.icon_dm_more);
        initTitle(getDevice() != null ? getDevice().getName() : "Dehumidifier");
        ((TextView) findViewById(R.id.layout_top_title)).setTextColor(0xFF000000);
        findViewById(R.id.action_bar).setBackgroundColor(0x00000000);
    }

    @Override
    public void onClick(View v) {
        // Handled in two passes. The first handles back, more and power, which work even when
        // powered off; everything else is ignored unless powered on. Cases that break fall through
        // to the shared redraw and debounced send at the end, while cases that return do their own
        // sending or send nothing.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_top_left:
                // Returns right after super.onClick, so none of the handling below applies to this
                // view.
                return;
            case R.id.layout_top_right_icon:
                navigate(DMMoreActivity.class);
                return;
            case R.id.open_btn:
                // Power toggles on 1: a powerMode of 1 becomes 0, and any other value becomes 1.
                if (getStatus().powerMode == 1) {
                    getStatus().powerMode = 0;
                } else {
                    getStatus().powerMode = 1;
                }
                refreshUI();
                sendCmdDelay();
                refresh();
                return;
        }
        if (!isPowerOn()) return;
        switch (v.getId()) {
            case R.id.dm_icon_1_parent:
                // Re-tapping the current mode returns early, so no command is sent.
                if (getStatus().setMode != 4) {
                    getStatus().setMode = 4;
                } else {
                    return;
                }
                break;
            case R.id.dm_icon_2_parent:
                if (getStatus().setMode != 2) {
                    getStatus().setMode = 2;
                } else {
                    return;
                }
                break;
            case R.id.dm_icon_3_parent:
                if (getStatus().setMode != 3) {
                    getStatus().setMode = 3;
                } else {
                    return;
                }
                break;
            case R.id.dm_icon_4_parent:
                // Pumb takes precedence over Anion for slot 4. The pump toggle also sets
                // pumpSwitch_flag to 1 along with the new switch value.
                if (getB5().Pumb) {
                    if (getStatus().pumpSwitch != 1) {
                        getStatus().pumpSwitch = 1;
                    } else {
                        getStatus().pumpSwitch = 0;
                    }
                    getStatus().pumpSwitch_flag = 1;
                } else if (getB5().Anion) {
                    if (getStatus().ionSetSwitch != 1) {
                        getStatus().ionSetSwitch = 1;
                    } else {
                        getStatus().ionSetSwitch = 0;
                    }
                }
                break;
            case R.id.rlt_dialog:
                // Water-level adjustment is refused while Pumb is set and pumbMode is 1. Otherwise
                // the dialog opens preloaded and reports the chosen step to onCallback.
                if (getB5().Pumb && getStatus().pumbMode == 1) {
                    showToast("Currently in the water pump function, the water level cannot be adjusted.");
                } else {
                    if (mDmWaterLevelDialog != null) {
                        mDmWaterLevelDialog.setCurrentValue(this.mCurrentWaterLevel);
                        mDmWaterLevelDialog.setWaringLevel(this.mWaringLevel);
                        mDmWaterLevelDialog.setDMListener(this);
                        mDmWaterLevelDialog.builder().show();
                    }
                }
                return;
            case R.id.tv_fan_low_parent:
                // checkFanSpeed rejects fan taps in modes 4, 6 and 7. Accepted taps send at once
                // through sendCmd instead of the debounced path, and do not set the controlling
                // flag.
                if (!checkFanSpeed()) return;
                getStatus().windSpeed = 40;
                printLog("tv_fan_low_parent");
                refreshFunUI();
                refreshUI();
                sendCmd();
                refresh();
                return;
            case R.id.tv_fan_Med_parent:
                if (!checkFanSpeed()) return;
                getStatus().windSpeed = 60;
                printLog("tv_fan_Med_parent");
                refreshFunUI();
                refreshUI();
                sendCmd();
                refresh();
                return;
            case R.id.tv_fan_high_parent:
                if (!checkFanSpeed()) return;
                getStatus().windSpeed = 80;
                printLog("tv_fan_high_parent");
                refreshFunUI();
                refreshUI();
                sendCmd();
                refresh();
                return;

            case R.id.rlt_bedroom:
                // Each scene writes a fixed triple (here humidity 50, setMode 1, windSpeed 40)
                // that refreshScene later recognises. Tapping the scene that is already active
                // returns before anything is sent.
                if (isSleepOn) {
                    return;
                }
                getStatus().humidity_set = 50;
                getStatus().setMode = 1;
                getStatus().windSpeed = 40;
                showToast(R.string.succeed);
                printLog("rlt_bedroom");
                break;
            case R.id.rlt_livingroom:
                if (isLivingOn) {
                    return;
                }
                getStatus().humidity_set = 60;
                getStatus().setMode = 1;
                getStatus().windSpeed = 80;
                showToast(R.string.succeed);
                printLog("rlt_livingroom");
                break;
            case R.id.rlt_waterbar:
                if (isStorageOn) {
                    return;
                }
                getStatus().humidity_set = 55;
                getStatus().setMode = 1;
                getStatus().windSpeed = 80;
                showToast(R.string.succeed);
                printLog("rlt_waterbar");
                break;
        }
        // Shared tail for mode, slot 4 and scene changes: redraw from the edited status, then
        // schedule the debounced send.
        refreshUI();
        sendCmdDelay();
        refresh();
    }

    private boolean checkFanSpeed() {
        // Returns false and shows the reason for setMode 4, 7 or 6; every other mode allows a fan
        // change.
        if (getStatus().setMode == 4) {
            showToast(R.string.windspeed_is_not_adjustable_under_dryer_mode);
            return false;
        } else if (getStatus().setMode == 7) {
            showToast(R.string.windspeed_is_not_adjustable_under_anti_mode);
            return false;
        } else if (getStatus().setMode == 6) {
            showToast(R.string.windspeed_is_not_adjustable_under_purifier_mode);
            return false;
        }
        return true;
    }

    public Device getDevice() {
        return mDevice;
    }

    public void setDevice(Device device) {
        mDevice = device;
    }

    public DeHumidification getStatus() {
        // Null when there is no Device or its status is not a DeHumidification. Otherwise the cast
        // returns the Device's own status object, so edits made through it change the object the
        // Device holds.
        if (getDevice() != null && getDevice().getStatus() != null && getDevice().getStatus() instanceof DeHumidification)
            return (DeHumidification) getDevice().getStatus();
        return null;
    }

    public void setStatus(DeHumidification status) {
        if (getDevice() != null) {
            getDevice().setStatus(status);
        }
    }

    public DeHumiFunctions getB5() {
        // Returns null unless the Device's getB5 value is a DeHumiFunctions.
        if (getDevice() != null && getDevice().getB5() instanceof DeHumiFunctions)
            return (DeHumiFunctions) getDevice().getB5();
        return null;
    }

    public void setB5(DeHumiFunctions B5) {
        if (getDevice() != null) {
            getDevice().setB5(B5);
        }
    }

    private void sendRequest(boolean isAutoHidePb, FactoryDataBody body) {
        // The loading indicator is shown only when isAutoHidePb is true. A null body is replaced
        // by a query request built with 0xA1, and nothing is sent when Content.currDevice is null.
        // Replies arrive in onCmdComplete or onError, both of which hide the loader.
        if (isAutoHidePb) {
            showLoad();
        }
        if (body == null) {
            body = FactoryDataBody.queryRequest((byte) 0xA1);
        }
        if (Content.currDevice != null) {
            RequestUtils.send(Content.currDevice.getApplianceId(), body, this);
        }
    }

    private void sendRequest(FactoryDataBody body) {
        sendRequest(false, body);
    }

    @Override
    public void onCmdComplete(byte[] b) {
        super.onCmdComplete(b);
        hideLoad();
        // A non-empty response is parsed only when its byte at index 10 equals 0xC8. The parsed
        // status replaces both Content.currdeHumi and the Device status before a redraw; a null
        // parse result changes nothing.
        if (b != null && b.length > 0) {
            if (b[10] == (byte) 0xC8) {
                FactoryDataBody body = FactoryDataBody.cmdResponse((byte) 0xA1, 0);
                DeHumidification status = (DeHumidification) body.toObject(b);
                if (status != null) {
                    Content.currdeHumi = status;
                    setDeviceStatus(status);
                    printLog(getDeviceStatus().toString());
                    refresh();
                }
            }
        }
    }

    @Override
    public void onError(MSmartErrorMessage strError) {
        super.onError(strError);
        hideLoad();
    }

    Runnable mRunnable = () -> {
        // Each polling step first reschedules itself 10 s later and then asks handleMsg to
        // refresh, so the loop runs until its callbacks are removed.
        refreshDeviceStatus();
        getHandler().sendEmptyMessage(ACTION_REFRESH_UI);
    };

    private void startTimerToRefreshDeviceStatus() {
        // Removing any pending run before posting keeps a single polling chain even when onResume
        // runs repeatedly.
        stopTimerToRefreshDeviceList();
        if (getHandler() != null) {
            getHandler().post(mRunnable);
        }
    }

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

    public DeHumidification getDeviceStatus() {
        return getStatus();
    }

    public void setDeviceStatus(DeHumidification deviceStatus) {
        setStatus(deviceStatus);
    }

    @Override
    public void onBackPressed() {
        // Back returns to HomeActivity with index_page "0". FLAG_ACTIVITY_CLEAR_TOP pops
        // activities above an existing HomeActivity, and this screen finishes itself as well.
        Intent i = new Intent(this, HomeActivity.class);
        i.putExtra("index_page", "0");
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        if (msg.what == ACTION_REFRESH_UI) {
            // Polled refreshes are dropped while a user edit is pending, so they cannot overwrite
            // values not yet sent.
            if (!MyApplication.getInstance().isControlling()) {
                refresh();
            }
        }
        if (msg.what == TOAST_MESSAGE) {
            postShowToast((String) msg.obj);
        }
    }

    private void sendCmd() {
        // Immediate send. It cancels any pending debounced send so the same status is not sent
        // twice, and leaves the controlling flag as it is.
        getHandler().removeCallbacks(mSendCmdRunnable);
        getHandler().post(mSendCmdRunnable);
    }

    private void sendCmdDelay() {
        sendCmdDelay(300L);
    }

    private void sendCmdDelay(long delay) {
        printLog("sendCmdDelay=" + delay);
        // Each call cancels the pending send and restarts the delay, so edits less than 300 ms
        // apart produce one sendControlCmd with the latest status.
        MyApplication.getInstance().setControlling(true);
        getHandler().removeCallbacks(mSendCmdRunnable);
        getHandler().postDelayed(mSendCmdRunnable, delay);
    }

    Runnable mSendCmdRunnable = () -> {
        if (getDevice() != null) {
            getDevice().sendControlCmd();
        }
    };

    @Override
    public void onStatusChange(DeviceBean status) {
        // Device status updates go through the full refresh, so they also respect the controlling
        // flag.
        refresh();
    }

    private boolean isPowerOn() {
        return getStatus() != null && getStatus().powerMode == 1;
    }

    @Override
    public void onCallback(String value) {
        // The value comes from the water-level dialog and must be a decimal integer, or
        // Integer.parseInt throws; for example, 3 sets tankWaringLevel to 75. The cylinder is
        // redrawn with the new warning step and the current bucket as last computed, and the
        // debounced send follows.
        setWaringLevel(Integer.parseInt(value));
        if (mCylinderView != null) {
            mCylinderView.setCurrentWater(this.mCurrentWaterLevel);
            mCylinderView.setWarningWater(String.valueOf(mWaringLevel));
            mCylinderView.invalidate();
        }
        sendCmdDelay();
    }

    public int getCurrentWaterLevel() {
        return mCurrentWaterLevel;
    }

    public void setCurrentWaterLevel(int currentWaterLevel) {
        this.mCurrentWaterLevel = currentWaterLevel;
    }

    public int getWaringLevel() {
        return mWaringLevel;
    }

    public void setWaringLevel(int waringLevel) {
        // Writes the step times 25 back to the status when one exists; for example, 2 gives 50.
        this.mWaringLevel = waringLevel;
        if (getStatus() != null) {
            getStatus().tankWaringLevel = mWaringLevel * 25;
        }
    }

    private void showWaterFullDialog() {
        // The dialog is built once and then shown on every refresh while tankShow is true. The
        // isDestroyed check stops it from being built or shown on a destroyed activity.
        if (isDestroyed()) return;
        if (mDmWaterFullDialog == null) {
            mDmWaterFullDialog = new DmWaterFullDialog(this);
            mDmWaterFullDialog = mDmWaterFullDialog.builder();
        }
        if (mDmWaterFullDialog != null) {
            if (getStatus() != null && getStatus().tankShow) {
                mDmWaterFullDialog.show();
            }
        }
    }


    private void showNestCheckReminder() {
        // Checked only on the first refresh: isFirstShow is cleared whether or not the reminder
        // was shown, so a filterShow that turns true later does not open it in this activity
        // instance.
        if (isFirstShow) {
            if (getB5() != null && getStatus() != null && getStatus().filterShow) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage(R.string.pleasecleanthefilter);
                // Clean clears filterShow, sets filterClean to 1 and sends at once; Cancel only
                // closes the dialog and changes no status.
                builder.setPositiveButton(R.string.Clean, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        getStatus().filterShow = false;
                        getStatus().filterClean = 1;
                        sendCmd();
                    }
                });
                builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.cancel();
                    }
                });
                builder.create().show();
            }
            isFirstShow = false;
        }
    }
}
