/*
 * Builds and shows a bottom-anchored dialog with three wheels (mode, target humidity and fan
 * speed) that edits a Schedule in place. The constructor runs one of the init overloads. Each
 * overload reads the device's capabilities, from a JSON string in shared preferences or a
 * DeHumiFunctions object already held on a Device, and turns them into the mode and fan label
 * arrays. builderDialog then inflates the view, fills the wheels and positions them from the
 * schedule. After that, onChanged turns each wheel move into a server code and writes it back to
 * the same Schedule. Conversions go through the label text: modes use codes 1, 2, 3, 4, 6 and 7,
 * fan uses 1 to 3, and humidity runs 35 to 85.
 */
package com.branoro.air.ui.timer;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.FacebookSdk;
import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.shareperference.MideaSharePerference;
import com.branoro.cons.Content;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScheduleDHDialog implements OnWheelChangedListener {
    /**
     * Schedule shared with the caller; initData reads it and onChanged changes it directly, so
     * nothing is copied back on confirm.
     */
    private Schedule mSchedule;
    private Context mContext;
    private Display mDisplay;
    private Dialog mDialog;

    private WheelView mModeWheel;
    private WheelView mDehumidifyWheel;
    private WheelView mFanWheel;

    private View mView;

    /**
     * Full set of six mode labels in a fixed order; used as the mode wheel's content when no
     * capabilities are found.
     */
    private String[] sModeContent;
    /**
     * Mode labels actually shown on the wheel; toServerModeValue and toLocalModeValue index into
     * this array, so its order defines wheel positions.
     */
    private String[] mModeContent;
    private String[] mDehumidify;
    private String[] sFanContent;
    private String[] mFanContent;
    /**
     * Eleven humidity steps of 5; wheel index i stands for 35 + 5 * i, so index 0 is 35 and index
     * 10 is 85.
     */
    private String[] sDehumidify = {"35%", "40%", "45%", "50%", "55%", "60%", "65%", "70%", "75%", "80%", "85%"};

    private View.OnClickListener mOnClickListener;

    /**
     * Filtered mode labels built by init; empty when no capability data exists.
     */
    private List<String> mModeList = new ArrayList<>();
    /**
     * Filtered fan labels; the fan conversion methods look up this list rather than mFanContent.
     */
    private List<String> mFanList = new ArrayList<>();

    /**
     * Uses the application's current device for capability lookup; the label arrays must be set
     * before init because init falls back to them.
     */
    public ScheduleDHDialog(Context context) {
        this.mContext = context;
        // Labels are read from resources here so they match the locale in use, and so equals
        // comparisons in the conversion methods match the strings shown on the wheel.
        sModeContent = new String[]{getContext().getResources().getString(R.string.schedule_dh_anti_mould), getContext().getResources().getString(R.string.schedule_dh_air_purifier), getContext().getResources().getString(R.string.schedule_dh_dehumidify), getContext().getResources().getString(R.string.schedule_dh_smart), getContext().getResources().getString(R.string.schedule_dh_continuous), getContext().getResources().getString(R.string.schedule_dh_dry_clothes)};
        sFanContent = new String[]{getContext().getResources().getString(R.string.Low), getContext().getResources().getString(R.string.schedule_medium), getContext().getResources().getString(R.string.High)};
        init();
    }

    /**
     * Same as the first constructor, but capabilities come from the given Device rather than the
     * global current device.
     */
    public ScheduleDHDialog(Context context, Device device) {
        this.mContext = context;
        sModeContent = new String[]{getContext().getResources().getString(R.string.schedule_dh_anti_mould), getContext().getResources().getString(R.string.schedule_dh_air_purifier), getContext().getResources().getString(R.string.schedule_dh_dehumidify), getContext().getResources().getString(R.string.schedule_dh_smart), getContext().getResources().getString(R.string.schedule_dh_continuous), getContext().getResources().getString(R.string.schedule_dh_dry_clothes)};
        sFanContent = new String[]{getContext().getResources().getString(R.string.Low), getContext().getResources().getString(R.string.schedule_medium), getContext().getResources().getString(R.string.High)};
        init(device);
    }

    /**
     * Capabilities come from a DeviceModel, matched by appliance id against the application's
     * device list.
     */
    public ScheduleDHDialog(Context context, DeviceModel device) {
        this.mContext = context;
        sModeContent = new String[]{getContext().getResources().getString(R.string.schedule_dh_anti_mould), getContext().getResources().getString(R.string.schedule_dh_air_purifier), getContext().getResources().getString(R.string.schedule_dh_dehumidify), getContext().getResources().getString(R.string.schedule_dh_smart), getContext().getResources().getString(R.string.schedule_dh_continuous), getContext().getResources().getString(R.string.schedule_dh_dry_clothes)};
        sFanContent = new String[]{getContext().getResources().getString(R.string.Low), getContext().getResources().getString(R.string.schedule_medium), getContext().getResources().getString(R.string.High)};
        init(device);
    }


    /**
     * Derives mode and fan labels for the current device and caches the display; initView depends
     * on mDisplay being set here.
     */
    public void init() {
        // Stored capabilities are keyed by appliance id followed by "dh".
        String funcJson = MideaSharePerference.getInstance(FacebookSdk.getApplicationContext()).get(Content.currDevice.getApplianceId() + "dh");
        DeHumiFunctions func = JSON.parseObject(funcJson, DeHumiFunctions.class);
        // A DeHumiFunctions held on the current device replaces the parsed preferences value, so
        // stored JSON is only used when no such object exists.
        if (MyApplication.getInstance().getCurrentDevice().getB5() != null && MyApplication.getInstance().getCurrentDevice().getB5() instanceof DeHumiFunctions) {
            func = (DeHumiFunctions) MyApplication.getInstance().getCurrentDevice().getB5();
        }
        // Only needed if setModeList(null) was called earlier; the field is otherwise created at
        // construction.
        if (getModeList() == null) {
            setModeList(new ArrayList<String>());
        }
        // Cleared so repeated init calls do not append duplicate labels.
        getModeList().clear();
        if (null != func) {
            if (func.MouldProof) {
                getModeList().add(getContext().getResources().getString(R.string.schedule_dh_anti_mould));
            }
            if (func.Pure) {
                getModeList().add(getContext().getResources().getString(R.string.schedule_dh_air_purifier));
            }
            // Dehumidify and continuous are added whenever capabilities exist; e.g. Pure and
            // DryClothes only gives purifier, dehumidify, continuous, dry clothes.
            getModeList().add(getContext().getResources().getString(R.string.schedule_dh_dehumidify));
            if (func.AutoDehumi) {
                getModeList().add(getContext().getResources().getString(R.string.schedule_dh_smart));
            }
            getModeList().add(getContext().getResources().getString(R.string.schedule_dh_continuous));
            if (func.DryClothes) {
                getModeList().add(getContext().getResources().getString(R.string.schedule_dh_dry_clothes));
            }
        }

        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        mDisplay = windowManager.getDefaultDisplay();


        // With no capabilities, the wheel shows all six modes, but mModeList stays empty; both
        // look-ups use mModeContent.
        if (null != func && null != getModeList() && !getModeList().isEmpty()) {
            // Copied into an array so later list changes do not change the wheel's adapter
            // content.
            mModeContent = getModeList().toArray(new String[getModeList().size()]);
        } else {
            mModeContent = sModeContent;
        }

        // Humidity steps do not depend on capabilities.
        mDehumidify = this.sDehumidify;

        if (getFanList() == null) {
            setFanList(new ArrayList<String>());
        }
        getFanList().clear();
        if (func != null) {
            // Motor type 2 gives a single Auto entry, 3 gives Low and High, and any other value
            // gives Low, Medium and High.
            if (func.MotorType == 2) {
                getFanList().add(getContext().getResources().getString(R.string.Auto));
            } else if (func.MotorType == 3) {
                getFanList().add(getContext().getResources().getString(R.string.Low));
                getFanList().add(getContext().getResources().getString(R.string.High));
            } else {
                getFanList().add(getContext().getResources().getString(R.string.Low));
                getFanList().add(getContext().getResources().getString(R.string.schedule_medium));
                getFanList().add(getContext().getResources().getString(R.string.High));
            }
        }
        // With no capabilities the fan list stays empty, so the wheel shows sFanContent while the
        // fan conversion methods fall back to their defaults.
        if (null != func && null != getFanList() && !getFanList().isEmpty()) {
            mFanContent = getFanList().toArray(new String[getFanList().size()]);
        } else {
            mFanContent = sFanContent;
        }
    }

    /**
     * Same derivation as init(), but reads capabilities for the given device id.
     */
    public void init(Device device) {
        String funcJson = MideaSharePerference.getInstance(FacebookSdk.getApplicationContext()).get(device.getDeviceId() + "dh");
        DeHumiFunctions func = JSON.parseObject(funcJson, DeHumiFunctions.class);
        // Object on the device wins over the stored JSON, as in init().
        if (device.getB5() != null && device.getB5() instanceof DeHumiFunctions) {
            func = (DeHumiFunctions) device.getB5();
        }
        if (getModeList() == null) {
            setModeList(new ArrayList<String>());
        }
        getModeList().clear();
        if (null != func) {
            if (func.MouldProof) {
                getModeList().add(getContext().getResources().getString(R.string.schedule_dh_anti_mould));
            }
            if (func.Pure) {
                getModeList().add(getContext().getResources().getString(R.string.schedule_dh_air_purifier));
            }
            getModeList().add(getContext().getResources().getString(R.string.schedule_dh_dehumidify));
            if (func.AutoDehumi) {
                getModeList().add(getContext().getResources().getString(R.string.schedule_dh_smart));
            }
            getModeList().add(getContext().getResources().getString(R.string.schedule_dh_continuous));
            if (func.DryClothes) {
                getModeList().add(getContext().getResources().getString(R.string.schedule_dh_dry_clothes));
            }
        }

        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        mDisplay = windowManager.getDefaultDisplay();


        if (null != func && null != getModeList() && !getModeList().isEmpty()) {
            mModeContent = getModeList().toArray(new String[getModeList().size()]);
        } else {
            mModeContent = sModeContent;
        }

        mDehumidify = this.sDehumidify;

        if (getFanList() == null) {
            setFanList(new ArrayList<String>());
        }
        getFanList().clear();
        if (func != null) {
            if (func.MotorType == 2) {
                getFanList().add(getContext().getResources().getString(R.string.Auto));
            } else if (func.MotorType == 3) {
                getFanList().add(getContext().getResources().getString(R.string.Low));
                getFanList().add(getContext().getResources().getString(R.string.High));
            } else {
                getFanList().add(getContext().getResources().getString(R.string.Low));
                getFanList().add(getContext().getResources().getString(R.string.schedule_medium));
                getFanList().add(getContext().getResources().getString(R.string.High));
            }
        }
        if (null != func && null != getFanList() && !getFanList().isEmpty()) {
            mFanContent = getFanList().toArray(new String[getFanList().size()]);
        } else {
            mFanContent = sFanContent;
        }
    }

    /**
     * Finds the matching Device to read its cached capabilities; if none matches, only the stored
     * JSON is used.
     */
    public void init(DeviceModel deviceModel) {

        Device device = null;
        for (int i = 0; i < MyApplication.getInstance().getDeviceList().size(); i++) {
            if (deviceModel.applianceId.equals(MyApplication.getInstance().getDeviceList().get(i).getDeviceId())) {
                device = MyApplication.getInstance().getDeviceList().get(i);
                // Stops at the first device with a matching id.
                break;
            }
        }

        // Preferences key uses the model's appliance id with the "dh" suffix.
        String funcJson = MideaSharePerference.getInstance(FacebookSdk.getApplicationContext()).get(deviceModel.applianceId + "dh");
        DeHumiFunctions func = JSON.parseObject(funcJson, DeHumiFunctions.class);

        if (device != null && device.getB5() != null && device.getB5() instanceof DeHumiFunctions) {
            func = (DeHumiFunctions) device.getB5();
        }

        if (getModeList() == null) {
            setModeList(new ArrayList<String>());
        }
        getModeList().clear();
        if (null != func) {
            if (func.MouldProof) {
                getModeList().add(getContext().getResources().getString(R.string.schedule_dh_anti_mould));
            }
            if (func.Pure) {
                getModeList().add(getContext().getResources().getString(R.string.schedule_dh_air_purifier));
            }
            getModeList().add(getContext().getResources().getString(R.string.schedule_dh_dehumidify));
            if (func.AutoDehumi) {
                getModeList().add(getContext().getResources().getString(R.string.schedule_dh_smart));
            }
            getModeList().add(getContext().getResources().getString(R.string.schedule_dh_continuous));
            if (func.DryClothes) {
                getModeList().add(getContext().getResources().getString(R.string.schedule_dh_dry_clothes));
            }
        }

        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        mDisplay = windowManager.getDefaultDisplay();


        if (null != func && null != getModeList() && !getModeList().isEmpty()) {
            mModeContent = getModeList().toArray(new String[getModeList().size()]);
        } else {
            mModeContent = sModeContent;
        }

        mDehumidify = this.sDehumidify;

        if (getFanList() == null) {
            setFanList(new ArrayList<String>());
        }
        getFanList().clear();
        if (func != null) {
            if (func.MotorType == 2) {
                getFanList().add(getContext().getResources().getString(R.string.Auto));
            } else if (func.MotorType == 3) {
                getFanList().add(getContext().getResources().getString(R.string.Low));
                getFanList().add(getContext().getResources().getString(R.string.High));
            } else {
                getFanList().add(getContext().getResources().getString(R.string.Low));
                getFanList().add(getContext().getResources().getString(R.string.schedule_medium));
                getFanList().add(getContext().getResources().getString(R.string.High));
            }
        }
        if (null != func && null != getFanList() && !getFanList().isEmpty()) {
            mFanContent = getFanList().toArray(new String[getFanList().size()]);
        } else {
            mFanContent = sFanContent;
        }
    }

    /**
     * Inflates the layout, hooks up the buttons and fills the wheels; needs mDisplay and the
     * content arrays from init.
     */
    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_schedule,
                null);
        // Minimum width equal to the display width makes the sheet span the screen.
        mView.setMinimumWidth(mDisplay.getWidth());
        TextView tv = (TextView) mView.findViewById(R.id.dialog_settings_temp_label);
        // The shared schedule layout labels this column as temperature; it is relabelled to
        // humidity here.
        tv.setText(R.string.humidity);

        mModeWheel = (WheelView) mView.findViewById(R.id.mode);
        // The layout's temperature wheel is reused for humidity values.
        mDehumidifyWheel = (WheelView) mView.findViewById(R.id.temperature);
        mFanWheel = (WheelView) mView.findViewById(R.id.fan);

        mView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        // The listener is read once here, so setOnClickListener must be called before
        // builderDialog for the confirm button to get it.
        mView.findViewById(R.id.confirm_btn).setOnClickListener(getOnClickListener());
        updateWheelView();
    }

    /**
     * Sets adapters, visible rows and touch gating for all three wheels, then positions them from
     * the schedule.
     */
    private void updateWheelView() {
        mModeWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mModeContent));
        mModeWheel.setVisibleItems(5);
        mModeWheel.setCyclic(false);
        mModeWheel.setVisibility(View.VISIBLE);

        mDehumidifyWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mDehumidify));
        mDehumidifyWheel.setVisibleItems(5);
        // Cyclic, so scrolling past 85% wraps to 35%, and onChanged still computes the value from
        // the index.
        mDehumidifyWheel.setCyclic(true);
        mDehumidifyWheel.setVisibility(View.VISIBLE);

        mDehumidifyWheel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Humidity can be scrolled only while the schedule's mode is 1 (dehumidify); in
                // other modes the touch is consumed.
                if (getSchedule().getMode() == 1) {
                    return false;
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Toast is shown on ACTION_DOWN only, so one gesture gives one message
                        // rather than one per move event.
                        ToastUtil.show(getContext(), R.string.function_not_be_used_under_current_mode);
                    }
                    return true;// 禁止滚动
                }
            }
        });

        mFanWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mFanContent));
        mFanWheel.setVisibleItems(5);
        mFanWheel.setCyclic(false);
        mFanWheel.setVisibility(View.VISIBLE);
        mFanWheel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Fan can be scrolled in modes 1, 2 and 3; the check reads the live schedule, so
                // it follows the mode wheel as it changes.
                if (getSchedule().getMode() == 1 || getSchedule().getMode() == 2 || getSchedule().getMode() == 3) {
                    return false;
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ToastUtil.show(getContext(), R.string.function_not_be_used_under_current_mode);
                    }
                    return true;// 禁止滚动
                }

            }
        });
        // The same listener handles all three wheels; onChanged tells them apart by reference.
        mModeWheel.addChangingListener(this);
        mDehumidifyWheel.addChangingListener(this);
        mFanWheel.addChangingListener(this);
        initData();
    }

    /**
     * Moves each wheel to the schedule's stored values; does nothing if no schedule was set.
     */
    private void initData() {
        if (getSchedule() == null) {
            return;
        }
        // A mode missing from the shown labels maps to index 0.
        int pos = toLocalModeValue(getSchedule().getMode());
        mModeWheel.setCurrentItem(pos);
        // Writes the mode back from the wheel position so the schedule holds a mode the wheel
        // shows; e.g. stored 7 without anti-mould, with first label dehumidify, becomes 1.
        getSchedule().setMode(toServerModeValue(pos));

        // A wind code whose label is not in the fan list lands on index 0; e.g. 2 with a Low/High
        // list selects Low.
        mFanWheel.setCurrentItem(toLocalWindValue(getSchedule().getWind()));

        // Inverse of onChanged's formula: 50 gives 50 / 5 - 7 = 3, the fourth step.
        mDehumidifyWheel.setCurrentItem((getSchedule().getTemperature() / 5) - 7);
    }

    /**
     * Builds views, wraps them in a Dialog and shows it; call after setSchedule and
     * setOnClickListener.
     */
    public void builderDialog() {
        initView();
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(mView);
        Window window = mDialog.getWindow();
        int mX = 0, mY = 0;
        // 设置显示位置
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Zero offsets keep the window flush with the bottom edge under the gravity set above.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = mX;
        wl.y = mY;
        window.setAttributes(wl);
        // In the platform Dialog, setCanceledOnTouchOutside(true) also sets the dialog cancelable
        // again, so the order of these two calls decides the final state.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    public Schedule getSchedule() {
        return mSchedule;
    }

    public void setSchedule(Schedule schedule) {
        this.mSchedule = schedule;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public Display getDisplay() {
        return mDisplay;
    }

    public void setDisplay(Display display) {
        this.mDisplay = display;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void setDialog(Dialog dialog) {
        this.mDialog = dialog;
    }

    public WheelView getModeWheel() {
        return mModeWheel;
    }

    public void setModeWheel(WheelView wheel) {
        this.mModeWheel = wheel;
    }

    public WheelView getDehumidifyWheel() {
        return mDehumidifyWheel;
    }

    public void setDehumidifyWheel(WheelView wheel) {
        this.mDehumidifyWheel = wheel;
    }

    public WheelView getFanWheel() {
        return mFanWheel;
    }

    public void setFanWheel(WheelView wheel) {
        this.mFanWheel = wheel;
    }

    public View getView() {
        return mView;
    }

    public void setView(View view) {
        this.mView = view;
    }

    public String[] getModeContent() {
        return mModeContent;
    }

    /**
     * Replacing this after init changes both what the wheel shows and how indexes convert to
     * server modes.
     */
    public void setModeContent(String[] modeContent) {
        this.mModeContent = modeContent;
    }

    public String[] getDehumidify() {
        return mDehumidify;
    }

    public void setDehumidify(String[] dehumidify) {
        this.mDehumidify = dehumidify;
    }

    public String[] getFanContent() {
        return mFanContent;
    }

    public void setFanContent(String[] fanContent) {
        this.mFanContent = fanContent;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    /**
     * Called by the wheels whenever their current item changes; each branch converts the new index
     * to a server value and writes it to the schedule.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        Log.i("TRACE", "newValue=" + newValue);
        if (wheel == mModeWheel) {
            Log.i("TRACE", "mModeWheel newValue=" + newValue);
            // Mode index becomes a server code by its label, so the same index can mean different
            // modes on different devices.
            getSchedule().setMode(toServerModeValue(newValue));
        } else if (wheel == mDehumidifyWheel) {
            Log.i("TRACE", "mTempWheel newValue=" + newValue);
            // Index back to a percentage: index 3 gives (3 + 7) * 5 = 50.
            getSchedule().setTemperature((newValue + 7) * 5);
        } else if (wheel == mFanWheel) {
            Log.i("TRACE", "mFanWheel newValue=" + newValue);
            // Fan index is resolved through mFanList, which may differ from the shown mFanContent
            // when no capabilities exist.
            getSchedule().setWind(toServerWindValue(newValue));
        }
        return;
    }

    public List<String> getModeList() {
        return mModeList;
    }

    public void setModeList(List<String> modeList) {
        this.mModeList = modeList;
    }

    /**
     * Fan label list used by toLocalWindValue and toServerWindValue.
     */
    public List<String> getFanList() {
        return mFanList;
    }

    public void setFanList(List<String> fanList) {
        this.mFanList = fanList;
    }

    /**
     * Maps a mode wheel index to a server code by comparing its label with each known label; an
     * index outside mModeContent throws, is caught, and yields 0.
     */
    public int toServerModeValue(int newValue) {
        int serverMode = 0;
        try {
            // E.g. labels purifier, dehumidify, continuous with index 2 gives continuous, so the
            // code is 2.
            String mode = mModeContent[newValue];
            if (mode.equals(getContext().getString(R.string.schedule_dh_dehumidify))) {
                serverMode = 1;
            } else if (mode.equals(getContext().getString(R.string.schedule_dh_continuous))) {
                serverMode = 2;
            } else if (mode.equals(getContext().getString(R.string.schedule_dh_smart))) {
                serverMode = 3;
            } else if (mode.equals(getContext().getString(R.string.schedule_dh_dry_clothes))) {
                serverMode = 4;
            } else if (mode.equals(getContext().getString(R.string.schedule_dh_anti_mould))) {
                serverMode = 7;
            } else if (mode.equals(getContext().getString(R.string.schedule_dh_air_purifier))) {
                serverMode = 6;
            } else {
                // Any label that matches none of the six maps to 1.
                serverMode = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverMode;
    }

    /**
     * Reuses the parameter to hold a string resource id, then finds that label's position in
     * mModeContent.
     */
    public int toLocalModeValue(int serverMode) {

        switch (serverMode) {
            case 1:
                serverMode = R.string.schedule_dh_dehumidify;
                break;

            case 2:
                serverMode = R.string.schedule_dh_continuous;
                break;

            case 3:
                serverMode = R.string.schedule_dh_smart;
                break;

            case 4:
                serverMode = R.string.schedule_dh_dry_clothes;
                break;
            case 6:
                serverMode = R.string.schedule_dh_air_purifier;
                break;
            case 7:
                serverMode = R.string.schedule_dh_anti_mould;
                break;

            // An unmatched code is passed on unchanged as a resource id; if that lookup throws or
            // its label is not shown, the result stays 0.
            default:
                break;
        }
        int localMode = 0;
        try {
            // Label search rather than numeric math, because the shown list drops modes the device
            // lacks.
            localMode = Arrays.asList(mModeContent).indexOf(getContext().getResources().getString(serverMode));
            // A label missing from the list gives -1 from indexOf, which is clamped to the first
            // wheel position.
            if (localMode < 0) {
                localMode = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localMode;
    }

    /**
     * Turns a server wind code into a fan wheel index through mFanList; codes other than 1 to 3
     * are treated like unmatched modes above.
     */
    public int toLocalWindValue(int serverWindValue) {

        switch (serverWindValue) {
            case 1:
                serverWindValue = R.string.Low;
                break;

            case 2:
                serverWindValue = R.string.schedule_medium;
                break;

            case 3:
                serverWindValue = R.string.High;
                break;

            default:
                break;
        }
        int localWind = 0;
        try {
            // With an empty fan list indexOf returns -1, so the result is 0.
            localWind = getFanList().indexOf(getContext().getResources().getString(serverWindValue));
            if (localWind < 0) {
                localWind = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localWind;
    }

    /**
     * Maps a fan wheel index to a server wind code; starts at 2, which is returned when the label
     * is Auto or the index is outside mFanList.
     */
    public int toServerWindValue(int newValue) {
        int serverWind = 2;
        try {
            // E.g. with motor type 3 the list is Low, High, so index 1 gives High and the code 3.
            String wind = getFanList().get(newValue);
            if (wind.equals(getContext().getString(R.string.Low))) {
                serverWind = 1;
            } else if (wind.equals(getContext().getString(R.string.schedule_medium))) {
                serverWind = 2;
            } else if (wind.equals(getContext().getString(R.string.High))) {
                serverWind = 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverWind;
    }
}
