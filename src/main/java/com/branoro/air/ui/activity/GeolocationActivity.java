/*
 * Edits the geofence rule for the current appliance: an on/off switch, a map-picked address with
 * coordinates, a radius in kilometres or miles, and separate leave and enter actions that set
 * power plus mode, temperature and fan speed. initLocation seeds the fields and views from
 * GeoCache, and later edits only change those fields and views. The map page returns the address
 * through onActivityResult. The ScheduleDialog confirm button writes into the device's Express and
 * then refresh, which copies mode, temperature and wind into the leave or enter settings chosen by
 * the dialog tag. Back or the top-left button builds a GeoLocation and posts it to
 * "/lbs/setDeviceConfig", closing the screen when the request ends.
 */
package com.branoro.air.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.ac.oversea.beans.Express;
import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;
import com.branoro.air.ui.activity.geo.GeoCache;
import com.branoro.air.ui.activity.geo.GeoDistanceTransformUtil;
import com.branoro.air.ui.activity.geo.GeoEvent;
import com.branoro.air.ui.activity.geo.GeoMapActivity;
import com.branoro.air.ui.beans.GeoLocation;
import com.branoro.air.ui.dialog.ItemSelectDialog;
import com.branoro.air.ui.timer.ScheduleDialog;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.view.GeoRangeSelectDialog;
import com.branoro.api.TransportManager;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.branoro.util.TemUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GeolocationActivity extends JBaseActivity {
    /**
     * Request code for the map page; onActivityResult only reads the address and coordinates when
     * this code comes back with RESULT_OK.
     */
    public final static int REQUEST_CODE = 1;
    /**
     * LEAVE and ENTER are set as the ScheduleDialog tag, so refresh knows which of the two
     * settings a confirmed schedule belongs to.
     */
    public final static int LEAVE = 0x01;
    public final static int ENTER = 0x02;
    String[] powerItems, mFanContent;
    LinearLayout llGeolocation;
    TextView tvLocation, tvMile, tvPowerEnter, tvPowerLeave, tvSettingEnter, tvSettingLeave;
    CheckBox cbGeolocation, cbLeave, cbEnter;
    RelativeLayout rlLeavePower, rlLeaveSetting, rlEnterPower, rlEnterSetting, rlMile;

    //公里或这迈
    private int geoRadiusSelectedLabel = 1;
    private int geoUnit = 0;//0 公里 1 迈
    private String geoLocation = "";
    private double geoLng, geoLat;//经度,//纬度

    /**
     * Whether the leave or enter action powers the unit on; this decides if the matching settings
     * row is shown and becomes "on" or "off" on submit.
     */
    private boolean isLeaveOn, isEnterOn;//离家/回家 开
    /**
     * Each Settings object is made through a throwaway GeoLocation because Settings is an inner
     * class; both persist across edits and are sent as they stand when their checkbox is ticked.
     */
    private GeoLocation.Settings leaveSetting = new GeoLocation().new Settings();
    private GeoLocation.Settings enterSetting = new GeoLocation().new Settings();

    private ScheduleDialog mScheduleDialog;
    private Schedule mSchedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the findViewById calls in initView find
        // these views if the base class runs initView during its own onCreate.
        setContentView(R.layout.activity_geolocation);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true);
        initTitle(R.string.tv_geolocation);

    }

    @Override
    public void initView() {
        // Item order matters: index 0 is "on" and index 1 is "off", matching how the power dialogs
        // read their selection.
        powerItems = new String[]{getString(R.string.on), getString(R.string.off)};
        // getWindGeo indexes this array directly, so Auto, Low, Medium, High must stay in this
        // order.
        mFanContent = new String[]{getString(R.string.Auto), getString(R.string.Low), getString(R.string.schedule_medium), getString(R.string.High)};

        llGeolocation = (LinearLayout) findViewById(R.id.llGeolocation);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvMile = (TextView) findViewById(R.id.tvMile);
        cbGeolocation = (CheckBox) findViewById(R.id.cbGeolocation);
        cbLeave = (CheckBox) findViewById(R.id.cbLeave);
        cbEnter = (CheckBox) findViewById(R.id.cbEnter);
        rlLeavePower = (RelativeLayout) findViewById(R.id.rlLeavePower);
        rlLeaveSetting = (RelativeLayout) findViewById(R.id.rlLeaveSetting);
        rlEnterPower = (RelativeLayout) findViewById(R.id.rlEnterPower);
        rlEnterSetting = (RelativeLayout) findViewById(R.id.rlEnterSetting);
        rlMile = (RelativeLayout) findViewById(R.id.rlMile);

        tvPowerEnter = (TextView) findViewById(R.id.tvPowerEnter);
        tvSettingEnter = (TextView) findViewById(R.id.tvSettingEnter);
        tvSettingLeave = (TextView) findViewById(R.id.tvSettingLeave);
        tvPowerLeave = (TextView) findViewById(R.id.tvPowerLeave);
        setScheduleDialog(new ScheduleDialog(this));
        // When a schedule is confirmed, its values are written into the device's Express before
        // refresh reads them back for the leave or enter summary.
        getScheduleDialog().setOnClickListener(v -> {
            getExpressBean()
                    .update(getScheduleDialog()
                            .getSchedule());
            refresh();
            getScheduleDialog().getDialog().dismiss();
        });

        // initLocation runs before the checkbox listeners are attached, so its setChecked calls do
        // not fire them; it sets the row visibility itself instead.
        initLocation();

        cbGeolocation.setOnCheckedChangeListener(onCheckedChangeListener);
        cbLeave.setOnCheckedChangeListener(onCheckedChangeListener);
        cbEnter.setOnCheckedChangeListener(onCheckedChangeListener);
        tvLocation.setOnClickListener(this);
        rlMile.setOnClickListener(this);
        rlLeavePower.setOnClickListener(this);
        rlLeaveSetting.setOnClickListener(this);
        rlEnterPower.setOnClickListener(this);
        rlEnterSetting.setOnClickListener(this);
    }


    private void initLocation() {
        try {
            // Any exception in the lookup or parsing is caught below, leaving the fields at their
            // defaults and the views at their layout state.
            GeoLocation geoLocation = GeoCache.getInstance().getGeoLocation(Content.mCurrentDevice.getApplianceInfo().getApplianceId());
            if (geoLocation != null) {
                geoUnit = geoLocation.getRange_unit();

                // The cached range is converted back into a count in its unit, which is what the
                // range dialog and generateRangeResult work with.
                geoRadiusSelectedLabel = GeoDistanceTransformUtil.transformMileOrKilometer(geoLocation.getRange(), geoLocation.getRange_unit());

                this.geoLocation = geoLocation.getLocation();
                // An empty longitude or latitude becomes 0 rather than failing in parseDouble.
                geoLng = Double.parseDouble(TextUtils.isEmpty(geoLocation.getLng()) ? "0" : geoLocation.getLng());
                geoLat = Double.parseDouble(TextUtils.isEmpty(geoLocation.getLat()) ? "0" : geoLocation.getLat());
                cbGeolocation.setChecked(geoLocation.getStatus() == 1);
                llGeolocation.setVisibility(geoLocation.getStatus() == 1 ? View.VISIBLE : View.GONE);
                tvMile.setText(generateRangeResult(geoRadiusSelectedLabel, geoUnit));
                tvLocation.setText(this.geoLocation);

                GeoLocation.Settings leave = geoLocation.getLeave();

                // The cached values are copied into the long-lived leaveSetting, so a later submit
                // keeps mode, temperature and wind even if the user never opens the settings
                // dialog.
                if (leave != null) {
                    isLeaveOn = "on".equals(leave.getPower());
                    leaveSetting.setEnable(leave.getEnable());
                    leaveSetting.setPower(leave.getPower());
                    leaveSetting.setWind_speed(leave.getWind_speed());
                    leaveSetting.setTemperature(leave.getTemperature());
                    leaveSetting.setMode(leave.getMode());
                } else {
                    // With no cached leave action, the action starts disabled and off, and mode
                    // stays unset.
                    isLeaveOn = false;
                    leaveSetting.setEnable(0);
                    leaveSetting.setPower("off");
                }

                cbLeave.setChecked(leave != null && leave.getEnable() == 1);
                rlLeavePower.setVisibility(leave != null && leave.getEnable() == 1 ? View.VISIBLE : View.GONE);
                tvPowerLeave.setText(leave != null && "on".equals(leave.getPower()) ? R.string.on : R.string.off);
                // The settings row is shown only when the action is enabled and powers the unit
                // on.
                rlLeaveSetting.setVisibility(leave != null && leave.getEnable() == 1 && isLeaveOn ? View.VISIBLE : View.GONE);
                if (leave != null && "on".equals(leave.getPower())) {
                    StringBuilder strSettings = new StringBuilder();
                    // The temperature is added to the summary only when the current device status
                    // is known, because its tempUnit chooses between Celsius and Fahrenheit text.
                    if (Content.currstatus != null) {
                        strSettings.append(generateTemp(leave.getTemperature(), Content.currstatus.tempUnit == 1)).append(" ");
                    }
                    strSettings.append(leave.getMode()).append(" ").append(getWindGeo(leave.getWind_speed()));
                    tvSettingLeave.setText(strSettings.toString());
                }


                GeoLocation.Settings enter = geoLocation.getEnter();


                // Same seeding as the leave block, applied to the enter action and its own views.
                if (enter != null) {
                    isEnterOn = "on".equals(enter.getPower());
                    enterSetting.setEnable(enter.getEnable());
                    enterSetting.setPower(enter.getPower());
                    enterSetting.setWind_speed(enter.getWind_speed());
                    enterSetting.setTemperature(enter.getTemperature());
                    enterSetting.setMode(enter.getMode());
                } else {
                    isEnterOn = false;
                    enterSetting.setEnable(0);
                    enterSetting.setPower("off");
                }

                cbEnter.setChecked(enter != null && enter.getEnable() == 1);
                rlEnterPower.setVisibility(enter != null && enter.getEnable() == 1 ? View.VISIBLE : View.GONE);
                tvPowerEnter.setText(enter != null && "on".equals(enter.getPower()) ? R.string.on : R.string.off);
                rlEnterSetting.setVisibility(enter != null && enter.getEnable() == 1 && isEnterOn ? View.VISIBLE : View.GONE);
                if (enter != null && "on".equals(enter.getPower())) {
                    StringBuilder strSettings = new StringBuilder();
                    if (Content.currstatus != null) {
                        strSettings.append(generateTemp(enter.getTemperature(), Content.currstatus.tempUnit == 1)).append(" ");
                    }
                    strSettings.append(enter.getMode()).append(" ").append(getWindGeo(enter.getWind_speed()));
                    tvSettingEnter.setText(strSettings.toString());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param str wind_speed
     */
    public String getWindGeo(int str) {
        // Maps a stored fan value to a label: 40 gives Low, 60 Medium, 80 High, and any other
        // value, including 0, falls back to Auto.
        if (str == 40) {
            return mFanContent[1];
        } else if (str == 60) {
            return mFanContent[2];
        } else if (str == 80) {
            return mFanContent[3];
        }
        return mFanContent[0];
    }


    /**
     * Listener shared by the three checkboxes; it only changes visibility, and the checked state
     * itself is read again at submit time.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cbGeolocation:
                    // Unticking the main switch uses INVISIBLE, so the block keeps its space,
                    // while initLocation uses GONE for the same state.
                    llGeolocation.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                    break;
                case R.id.cbLeave:
                    rlLeavePower.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    // The settings row also needs power on, so ticking the box with power off
                    // shows only the power row.
                    rlLeaveSetting.setVisibility(isChecked && isLeaveOn ? View.VISIBLE : View.GONE);
                    break;
                case R.id.cbEnter:
                    rlEnterPower.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    rlEnterSetting.setVisibility(isChecked && isEnterOn ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    };


    /**
     * Builds the radius label; for example distance 3 with unit 0 gives "3 " plus the kilometre
     * string plus "s", while a distance of 1 gets no "s".
     */
    private String generateRangeResult(int distance, int unit) {
        StringBuilder unitBuilder = new StringBuilder();
        //单位
        if (unit == 0) {
            unitBuilder
                    .append(getResources().getString(R.string.tv_kilometer));
        } else {
            unitBuilder
                    .append(getResources().getString(R.string.tv_mile));
        }
        if (distance > 1) {
            unitBuilder
                    .append("s");
        }

        return String.format("%d %s", distance, unitBuilder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top-left button saves in the same way as the back key instead of closing
            // directly.
            case R.id.layout_top_left:
                submitDataToServer();
                break;
            case R.id.tvLocation:
                toLocationMapPage();
                break;
            case R.id.rlMile:
                // The dialog gets a zero-based index and a unit flag reversed from geoUnit: 1 when
                // the unit is kilometres and 0 when it is miles. On confirm, the returned
                // selection and unit are stored as they come.
                new GeoRangeSelectDialog(GeolocationActivity.this, geoRadiusSelectedLabel - 1, geoUnit == 0 ? 1 : 0) {

                    @Override
                    public void onConfirm(int selected, int unit) {
                        tvMile.setText(generateRangeResult(selected, unit));
                        geoRadiusSelectedLabel = selected;
                        geoUnit = unit;
                        dismiss();
                    }
                }

                        .show();
                break;

            case R.id.rlLeavePower:
                // Preselects index 0 when the action powers on and 1 when off, and reads the
                // choice back the same way.
                new ItemSelectDialog(this, isLeaveOn ? 0 : 1, powerItems, getString(R.string.power)) {

                    @Override
                    public void onConfirm(int selected) {
                        // Turning power on reveals the settings row, and turning it off hides it.
                        // Only isLeaveOn changes here; leaveSetting's power is set from it at
                        // submit.
                        if (selected == 0) {
                            rlLeaveSetting.setVisibility(View.VISIBLE);
                            tvPowerLeave.setText(R.string.on);

                            isLeaveOn = true;
                        } else {
                            rlLeaveSetting.setVisibility(View.GONE);
                            tvPowerLeave.setText(R.string.off);
                            isLeaveOn = false;
                        }
                        dismiss();
                    }
                }

                        .show();
                break;
            case R.id.rlLeaveSetting:
                // The settings dialog is opened with the LEAVE tag so the confirmed values land in
                // leaveSetting.
                showSettingDialog(LEAVE);
                break;

            case R.id.rlEnterPower:
                new ItemSelectDialog(this, isEnterOn ? 0 : 1, powerItems, getString(R.string.power)) {

                    @Override
                    public void onConfirm(int selected) {
                        if (selected == 0) {
                            rlEnterSetting.setVisibility(View.VISIBLE);
                            tvPowerEnter.setText(R.string.on);
                            isEnterOn = true;
                        } else {
                            rlEnterSetting.setVisibility(View.GONE);
                            tvPowerEnter.setText(R.string.off);
                            isEnterOn = false;
                        }
                        dismiss();
                    }
                }

                        .show();
                break;
            case R.id.rlEnterSetting:
                showSettingDialog(ENTER);
                break;
        }
    }

    private void toLocationMapPage() {
        Intent intent = new Intent(GeolocationActivity.this, GeoMapActivity.class);
        // The current radius is passed to the map page in meters. A non-positive result falls back
        // to 1600, so the page always gets a positive radius.
        int meter = GeoDistanceTransformUtil.transformMeter(geoRadiusSelectedLabel, geoUnit);
        if (meter <= 0) {
            meter = 1 * 1600;
        }
        intent.putExtra("geo_radius", meter);
        startActivityForResult(intent, REQUEST_CODE);

    }

    private void showSettingDialog(int tag) {


        // Nothing opens when there is no device Express or no current status, because the
        // temperature unit comes from that status.
        if (getExpressBean() == null || Content.currstatus == null) {
            return;
        }

        // The tag must be set before the dialog is built, since refresh later reads it to pick
        // leave or enter.
        getScheduleDialog().setTag(tag);

        // The Express temperature is converted to the unit the device status shows before the
        // dialog reads it.
        getExpressBean().toTemperature(Content.currstatus.tempUnit == 1);

        showSettingsDialog();
    }

    public ScheduleDialog getScheduleDialog() {
        return mScheduleDialog;
    }

    public void setScheduleDialog(ScheduleDialog mScheduleDialog) {
        this.mScheduleDialog = mScheduleDialog;
    }

    public Schedule getSchedule() {
        return mSchedule;
    }

    public void setSchedule(Schedule mSchedule) {
        this.mSchedule = mSchedule;
    }

    /**
     * When the current device exists but has no Express, a new one is attached to it, so later
     * calls reuse the same object. With no device, null is returned and nothing is stored.
     */
    public Express getExpressBean() {
        if ((getDevice() == null) || getDevice().getExpress() == null) {
            setExpressBean(new Express());
        }
        return getDevice() == null ? null : getDevice().getExpress();
    }

    private void setExpressBean(Express expressBean) {
        if (getDevice() != null) {
            getDevice().setExpress(expressBean);
        }
    }

    public Device getDevice() {
        return MyApplication.getInstance().getCurrentDevice();
    }

    private void showSettingsDialog() {
        if (getScheduleDialog() == null) {
            setScheduleDialog(new ScheduleDialog(this));
        }
        // Each time, the dialog is seeded with a new Schedule built from the current Express, so
        // it opens with the device's latest values.
        getScheduleDialog().setSchedule(new Schedule(getExpressBean()));
        getScheduleDialog().builderDialog();
        // The dialog's confirm button is relabelled after builderDialog, which is when its view
        // exists.
        final TextView tv = (TextView) getScheduleDialog().getView().findViewById(R.id.confirm_btn);
        tv.setText(R.string.confirm);
    }

    /**
     * @param temperature FAHRENHEIT = true CENTIGRADE = false ;
     */
    private String generateTemp(int temperature, boolean FAHRENHEIT) {
        // First snaps the value into one of two bands: values below 17 become 17, values from 31
        // to 61 become 30, and values above 86 become 86. For example, 45 becomes 30.
        if (temperature < 17) {
            temperature = 17;
        } else if (temperature > 30 && temperature < 62) {
            temperature = 30;
        } else if (temperature > 86) {
            temperature = 86;
        }
        // After clamping, values below 31 are Celsius and values above 61 are Fahrenheit, and they
        // are converted only when they differ from the unit to show.
        if (FAHRENHEIT && temperature < 31) {
            temperature = Integer.valueOf(TemUtil.centigrade2Fahrenheit(String.valueOf(temperature)));
        } else if (!FAHRENHEIT && temperature > 61) {
            temperature = Integer.valueOf(TemUtil.fahrenheit2CentigradeInt(String.valueOf(temperature)));
        }
        // Celsius values index the dialog's temperature labels from 17 and Fahrenheit values index
        // them from 62, so 25 Celsius and 70 Fahrenheit both read element 8.
        return temperature > 50 ? getScheduleDialog().getTempContent()[temperature - 62] :
                getScheduleDialog().getTempContent()[temperature - 17];
    }

    /**
     * @return temp FAHRENHEIT = true CENTIGRADE = false ;
     */
    private String generateTempByAutoUnit() {
        // Called only from refresh, which has already checked that Content.currstatus is present;
        // it uses the same 17/62 index offsets as generateTemp.
        if (getExpressBean() != null) {
            getExpressBean().toTemperature(Content.currstatus.tempUnit == 1);
            printLog(getExpressBean().toString());
            return getExpressBean().getTemperature() > 50 ? getScheduleDialog().getTempContent()[getExpressBean().getTemperature() - 62] :
                    getScheduleDialog().getTempContent()[getExpressBean().getTemperature() - 17];
        }
        return "";
    }

    @Override
    public void refresh() {
        super.refresh();
        // Returns early unless the Express, the device status, the dialog and its mode labels all
        // exist, because each is read below.
        if (getExpressBean() == null || Content.currstatus == null || getScheduleDialog() == null || getScheduleDialog().getModeContent() == null) {
            return;
        }
        if (getScheduleDialog() != null) {
            getScheduleDialog().init();
        }

        // The summary reads mode, then temperature, then fan, each translated through the dialog's
        // local label arrays.
        String payResult = getScheduleDialog().getModeContent()[getScheduleDialog().toLocalModeValue(getExpressBean().toMode())] + " " + generateTempByAutoUnit() + " " +
                getScheduleDialog().getFanContent()[getScheduleDialog().toLocalWindValue(getExpressBean().getWind())];
        if (getScheduleDialog().getTag() == LEAVE) {
            tvSettingLeave.setText(payResult);
            // The mode is stored as its display label; setGeoLocation later sends it lower-cased
            // as the mode value.
            leaveSetting.setMode(getScheduleDialog().getModeContent()[getScheduleDialog().toLocalModeValue(getExpressBean().toMode())]);
            leaveSetting.setTemperature(getExpressBean().getTemperature());
            leaveSetting.setWind_speed(getExpressBean().getWindGeo());

        } else if (getScheduleDialog().getTag() == ENTER) {
            // Same copy as the leave branch but into enterSetting; with any other tag only the
            // base refresh and the dialog init run.
            tvSettingEnter.setText(payResult);
            enterSetting.setMode(getScheduleDialog().getModeContent()[getScheduleDialog().toLocalModeValue(getExpressBean().toMode())]);
            enterSetting.setTemperature(getExpressBean().getTemperature());
            enterSetting.setWind_speed(getExpressBean().getWindGeo());

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A missing lat or lng extra becomes 0, and the location string is shown as returned.
            geoLocation = data.getStringExtra("location");
            geoLat = data.getDoubleExtra("lat", 0);
            geoLng = data.getDoubleExtra("lng", 0);
            tvLocation.setText(geoLocation);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; closing happens in setGeoLocation's failure
        // paths or in its response callback.
        submitDataToServer();
    }

    private void submitDataToServer() {
        GeoLocation g = new GeoLocation();
        // Status 1 means the geofence is enabled, matching the check in initLocation.
        g.setStatus(cbGeolocation.isChecked() ? 1 : 0);
        g.setApplianceId(Content.mCurrentDevice.getApplianceInfo().getApplianceId());
        g.setUserId(Content.userInfo.getId());
        g.setLocation(geoLocation);
        // The count in the chosen unit is sent as meters, together with the unit, so the next load
        // can rebuild the same label.
        g.setRange(GeoDistanceTransformUtil.transformMeter(geoRadiusSelectedLabel, geoUnit));
        g.setRange_unit(geoUnit);
        g.setLng(String.valueOf(geoLng));
        g.setLat(String.valueOf(geoLat));
        // leave
        if (cbLeave.isChecked()) {
            if (leaveSetting == null) {
                leaveSetting = new GeoLocation().new Settings();
            }
            leaveSetting.setEnable(cbLeave.isChecked() ? 1 : 0);
            // Power is taken from the toggle state here, overwriting whatever was seeded from the
            // cache.
            leaveSetting.setPower(isLeaveOn ? "on" : "off");
            g.setLeave(leaveSetting);
        }
        //enter
        if (cbEnter.isChecked()) {
            if (enterSetting == null) {
                enterSetting = new GeoLocation().new Settings();
            }
            enterSetting.setEnable(cbEnter.isChecked() ? 1 : 0);
            enterSetting.setPower(isEnterOn ? "on" : "off");
            g.setEnter(enterSetting);
        }
        setGeoLocation(g);
    }

    private void setGeoLocation(final GeoLocation gl) {
        // The loader is shown first, so every exit below hides it again: the build failure,
        // onError and onComplete.
        showLoad();
        StringBuilder url = new StringBuilder();
        StringBuilder request = new StringBuilder();
        JSONObject urlRequest = new JSONObject();
        JSONObject requests = new JSONObject();
        try {
            // The service path and the body go in two separate JSON strings, and the transport
            // call takes each as its own argument.
            urlRequest.put("serviceUrl", "/lbs/setDeviceConfig");
            requests.put("applianceId", gl.getApplianceId());
            requests.put("userId", gl.getUserId());
            requests.put("status", gl.getStatus());
            requests.put("location", gl.getLocation());
            requests.put("range", gl.getRange());//米
            requests.put("range_unit", gl.getRange_unit());//0 公里 1 迈
            requests.put("lat", gl.getLat());
            requests.put("lng", gl.getLng());

            //leave
            if (gl.getLeave() != null) {
                // Temperature, wind and mode are added only for a powered-on action; an "off"
                // action sends just enable and power.
                JSONObject leaveObj = new JSONObject();
                GeoLocation.Settings leaveset = gl.getLeave();
                leaveObj.put("enable", leaveset.getEnable());
                leaveObj.put("power", leaveset.getPower());
                if ("on".equals(leaveset.getPower())) {
                    leaveObj.put("temperature", leaveset.getTemperature());
                    leaveObj.put("wind_speed", leaveset.getWind_speed());
                    // mode must be set whenever power is on, otherwise toLowerCase fails. That
                    // failure is caught below: no request is sent and the screen closes.
                    leaveObj.put("mode", leaveset.getMode().toLowerCase());
                }
                requests.put("leave", leaveObj);
            }
            //enter
            if (gl.getEnter() != null) {
                JSONObject enterObj = new JSONObject();
                GeoLocation.Settings enterset = gl.getEnter();
                enterObj.put("enable", enterset.getEnable());
                enterObj.put("power", enterset.getPower());
                if ("on".equals(enterset.getPower())) {
                    enterObj.put("temperature", enterset.getTemperature());
                    enterObj.put("wind_speed", enterset.getWind_speed());
                    // Same rule as the leave block: a powered-on enter action needs its mode set
                    // for toLowerCase.
                    enterObj.put("mode", enterset.getMode().toLowerCase());
                }
                requests.put("enter", enterObj);
            }
        } catch (
                Exception e) {
            e.printStackTrace();
            hideLoad();
            ToastUtil.show(this, R.string.Failed);
            finish();
            return;
        }
        url.append(urlRequest.toString());
        request.append(requests.toString());
        L.i("BusinessApi", "setGeoLocation url : " + url + "rquest : " + request);
        TransportManager.getInstance().executeRequest("0x01", url.toString(), request.toString(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // On a transport error, the server's message is shown and the screen closes with
                // no result set.
                hideLoad();
                ToastUtil.show(GeolocationActivity.this, errorMessage.getErrorMessage());
                finish();

            }

            @Override
            public void onComplete(Bundle result) {
                hideLoad();
                // The response arrives as a JSON string under "data", and its "errCode" decides
                // success.
                String errorCode = (String) result.get("data");
                try {
                    JSONObject remsg = new JSONObject(errorCode);
                    if (remsg.getString("errCode").equals("0")) {
                        // On success, a GeoEvent carrying the appliance id is posted before
                        // RESULT_OK is set and the screen finishes.
                        EventBus.getDefault().post(new GeoEvent(Content.mCurrentDevice.getApplianceInfo().getApplianceId()));

                        L.i("BusinessApi", "setGeoLocation onComplete:" + errorCode);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        // A non-zero errCode closes the screen without a result or message.
                        finish();
                    }
                } catch (Exception e) {
                    // If the response cannot be parsed, the loader is already hidden and the
                    // screen stays open.
                    e.printStackTrace();
                }

            }
        });
    }
}
