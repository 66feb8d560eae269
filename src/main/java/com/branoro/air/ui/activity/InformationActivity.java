/*
 * Shows the current appliance's name, serial number and firmware version, and lets the user rename
 * it, delete it, refresh its stored functions or pick its device type in a dialog. Device data
 * lives in the static Content.currDevice and Content.funcs, which refresh and initView read and
 * which the save, rename, delete and name-list paths write. Delete and rename run through SDK
 * callbacks that post to mHandler, which closes the loading dialog and acts on the message code.
 * The firmware shown starts from the cached device and is replaced when the /ota/version request
 * succeeds in onSucceed. Saving a type, refreshing functions and deleting all end by returning to
 * HomeActivity with the activities above it cleared.
 */
package com.branoro.air.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.ai.aircondition.activities.DeviceNameListActivity;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.ac.oversea.beans.Firmware;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.api.BusinessApi;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.shareperference.MideaSharePerference;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

/**
 * More----关于设备名称
 *
 */
public class InformationActivity extends JBaseActivity {

    /**
     * Delete confirmation dialog, built in onClick for R.id.delete; Sure_to_delete and Cancel both
     * cancel it, so it must exist before either of them is clicked.
     */
    private AlertDialog dialog;

    public BusinessApi api = BusinessApi.getInstance();

    private Button function_bt_save;

    private Button function_bt_cancel;

    private ImageView function_iv_cool;

    private ImageView function_iv_heat;

    private ImageView function_iv_cool_heat;

    /**
     * Selection flags for the type dialog; each row click leaves exactly one true, and
     * fuction_bt_save maps the first true one to a type number (cool 0, cool_heat 1, heat 2,
     * cool_fan 3).
     */
    boolean is_function_iv_cool;

    boolean is_function_iv_heat;

    boolean is_function_iv_cool_heat;

    Dialog functionDialog;

    private String currentDevName;

    private TextView tv_device_name;

    private TextView tv_tv_device_num;

    private EditText et_FullName;
    private ImageView function_iv_cool_fan;
    boolean mIsFunctionIvCoolFan;

    /**
     * Request code for DeviceNameListActivity; onActivityResult only accepts results that carry
     * it.
     */
    public static final int REQUEST_CODE = 1024;
    /**
     * Firmware whose version fills firmware_version_txt; seeded from the current device in
     * loadData and replaced by each successful onSucceed, even by null.
     */
    private Firmware mFirmware;
    private TextView mFirmwareVersionTxt;
    /**
     * SDK device manager obtained in loadData and used for delete and rename, so those clicks need
     * loadData to have run first.
     */
    private MSmartUserDeviceManager mDeviceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_information);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void loadData() {
        super.loadData();
        mDeviceManager = MSmartSDKHelper.getUserDeviceManager();
        // Without a current device mFirmware stays null, and refresh then leaves the version text
        // untouched.
        if (MyApplication.getInstance().getCurrentDevice() != null) {
            mFirmware = MyApplication.getInstance().getCurrentDevice().getFirmware();
        }

        // Runs after the cached firmware is taken, so a server answer overrides it.
        queryOtaVersion();
    }

    @Override
    public void initBar() {
        super.initBar();
        initTitle(R.string.about_device);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {

        // The type-picker dialog is built once here and only shown from layout_actype; back and
        // outside taps cannot dismiss it, so only fuction_bt_save or fuction_bt_cancle closes it.
        View view = LayoutInflater.from(this).inflate(
                R.layout.myfunctiondialog_information, null);
        functionDialog = new Dialog(this, R.style.my_loading_dialog);
        functionDialog.setCanceledOnTouchOutside(false);
        functionDialog.setCancelable(false);
        functionDialog.setContentView(view);

        function_iv_cool = (ImageView) view.findViewById(R.id.function_iv_cool);
        function_iv_heat = (ImageView) view.findViewById(R.id.function_iv_heat);
        function_iv_cool_heat = (ImageView) view.findViewById(R.id.function_iv_cool_heat);
        function_iv_cool_fan = (ImageView) view.findViewById(R.id.function_iv_cool_fan);

        RelativeLayout fuction_only_cool_layout = (RelativeLayout) view.findViewById(R.id.function_only_cool);
        RelativeLayout fuction_only_heat_layout = (RelativeLayout) view.findViewById(R.id.fuction_only_heat);
        RelativeLayout fuction_cool_heat_layout = (RelativeLayout) view.findViewById(R.id.function_cool_heat);
        RelativeLayout fuction_cool_fan_layout = (RelativeLayout) view.findViewById(R.id.function_cool_fan);
        fuction_cool_fan_layout.setOnClickListener(this);

        fuction_only_cool_layout.setOnClickListener(this);
        fuction_only_heat_layout.setOnClickListener(this);
        fuction_cool_heat_layout.setOnClickListener(this);

        function_bt_save = (Button) view.findViewById(R.id.fuction_bt_save);
        function_bt_save.setOnClickListener(this);
        function_bt_cancel = (Button) view.findViewById(R.id.fuction_bt_cancle);
        function_bt_cancel.setOnClickListener(this);

        // These views belong to the activity layout, not the dialog, so they are looked up on the
        // activity.
        mFirmwareVersionTxt = findViewById(R.id.firmware_version_txt);
        et_FullName = (EditText) findViewById(R.id.setting_full_name);
        tv_tv_device_num = (TextView) findViewById(R.id.tv_device_num);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_name.setOnClickListener(this);
        findViewById(R.id.ll_refresh_function).setOnClickListener(this);

        // Preselects the mark for the stored type; if funcs is null or its type is not 0 to 3, no
        // flag is set and saving without a choice is refused.
        if (Content.funcs != null) {
            if (Content.funcs.getDeviceType() == 0) {
                is_function_iv_cool = true;
                function_iv_cool.setVisibility(View.VISIBLE);
            } else if (Content.funcs.getDeviceType() == 2) {
                is_function_iv_heat = true;
                function_iv_heat.setVisibility(View.VISIBLE);
            } else if (Content.funcs.getDeviceType() == 1) {
                is_function_iv_cool_heat = true;
                function_iv_cool_heat.setVisibility(View.VISIBLE);
            } else if (Content.funcs.getDeviceType() == 3) {
                mIsFunctionIvCoolFan = true;
                function_iv_cool_fan.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 刷新现场
     */
    @Override
    public void refresh() {
        super.refresh();
        if (Content.currDevice != null) {
            et_FullName.setText(Content.currDevice.getName());
            tv_device_name.setText(Content.currDevice.getName());
            // An empty serial shows the unknown string; the raw serial is then read again for
            // shortening.
            String sn = TextUtils.isEmpty(Content.currDevice.getApplianceSN()) ? getString(R.string.unknown) : Content.currDevice.getApplianceSN();
            tv_tv_device_num.setText(sn);
            sn = Content.currDevice.getApplianceSN();
            if (StringUtils.isNotEmpty(sn)) {
                //00 00 00 需要去除
                if (sn.startsWith("000000")) {
                    // Example: a 32-character serial beginning with six zeros is shown as its
                    // characters 6 to 27, 22 in all; a zero-led serial of any other length is
                    // shown unchanged.
                    sn = getShortSN(sn);
                    tv_tv_device_num.setText(sn);
                }
            }
        }

        // Shows the cached or server version; nothing is set until a firmware is known.
        if (mFirmware != null && mFirmwareVersionTxt != null) {
            mFirmwareVersionTxt.setText(mFirmware.getVersion());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no current device the page only shows a toast and stays open, keeping whatever the
        // layout shows.
        if (Content.currDevice == null) {
            Toast.makeText(this, R.string.Deviceisnotconnected, Toast.LENGTH_SHORT).show();
            return;
        } else {
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Each of the four type rows sets its own flag, clears the other three, then redraws
            // the marks.
            case R.id.function_only_cool:
                is_function_iv_cool = true;
                is_function_iv_heat = false;
                is_function_iv_cool_heat = false;
                mIsFunctionIvCoolFan = false;
                updateFunctionDialog();
                break;
            // The confirm dialog's two text views route back into this same onClick.
            case R.id.delete:
                View serviceView = View.inflate(this, R.layout.dialog_delete, null);
                dialog = new AlertDialog.Builder(this)
                        .setView(serviceView)
                        .create();
                dialog.show();
                TextView delete_tv = (TextView) serviceView.findViewById(R.id.Sure_to_delete);
                delete_tv.setOnClickListener(this);
                TextView cancel_tv = (TextView) serviceView.findViewById(R.id.Cancel);
                cancel_tv.setOnClickListener(this);
                break;
            case R.id.Sure_to_delete:
                // The appliance is unbound from the account; mHandler's 99 then goes home.
                showLoadDialog();
                // Requires Content.currDevice to be set; the result arrives on mHandler as 0 with
                // the error text or 99 on success.
                mDeviceManager.deleteDevice(Content.currDevice.getApplianceId(), new MSmartCallback() {
                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        mHandler.obtainMessage(0, StringUtils.handleErrorMessage(errorMessage)).sendToTarget();
                    }

                    @Override
                    public void onComplete() {
                        mHandler.sendEmptyMessage(99);
                    }
                });
                // The confirm dialog closes at once; the loading dialog stays until mHandler
                // receives 0 or 99.
                dialog.cancel();
                break;
            case R.id.layout_actype:
                functionDialog.show();
                break;
            case R.id.Cancel:
                dialog.cancel();
                break;
            // 跳到功能说明
            case R.id.device_description:
                navigate(DeviceDesWebActivity.class);
                break;
            case R.id.fuction_only_heat:
                is_function_iv_cool = false;
                is_function_iv_heat = true;
                is_function_iv_cool_heat = false;
                mIsFunctionIvCoolFan = false;
                updateFunctionDialog();
                break;
            case R.id.function_cool_heat:
                is_function_iv_cool = false;
                is_function_iv_heat = false;
                is_function_iv_cool_heat = true;
                mIsFunctionIvCoolFan = false;
                updateFunctionDialog();
                break;
            case R.id.function_cool_fan:
                is_function_iv_cool = false;
                is_function_iv_heat = false;
                is_function_iv_cool_heat = false;
                mIsFunctionIvCoolFan = true;
                updateFunctionDialog();
                break;
            case R.id.fuction_bt_save:
                // Saving with no selected type only shows a toast and leaves the dialog open.
                if(!is_function_iv_cool&&!is_function_iv_heat&&!is_function_iv_cool_heat&&!mIsFunctionIvCoolFan){
                    Toast.makeText(this, R.string.please_choose_the_device_type, Toast.LENGTH_SHORT).show();
                    return;
                }
                int deviceTyp;
                if (is_function_iv_cool) {
                    deviceTyp = 0;
                } else if (is_function_iv_heat) {
                    deviceTyp = 2;
                } else if (is_function_iv_cool_heat){
                    deviceTyp = 1;
                } else if (mIsFunctionIvCoolFan){
                    deviceTyp = 3;
                } else {
                    deviceTyp = 0;
                }
                // funcs and currFuncs each take the result of their own setFunctions call with the
                // same device, type and preferences.
                Content.funcs = api.setFunctions(Content.currDevice, deviceTyp, MideaSharePerference.getInstance(this));
                Content.currFuncs = api.setFunctions(Content.currDevice, deviceTyp, MideaSharePerference.getInstance(this));
                // also as version A's functions, under the key the program's home reads before it
                // opens the control page
                MideaSharePerference.getInstance(this).updateObject(Content.currDevice.getApplianceId() + "ac",
                        JSON.parseObject(JSON.toJSONString(Content.currFuncs), com.example.mideaoem.model.CmdB5.class));
                L.d("tag", "savefun=" + Content.funcs.getDeviceType());
                functionDialog.dismiss();
                // CLEAR_TOP removes any activities above an existing HomeActivity in the task, and
                // finish closes this page as well.
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra("index_page", "0");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.fuction_bt_cancle:
                functionDialog.dismiss();
                break;
            // The rename check reads tv_device_name, not et_FullName; names of 1 to 19 characters
            // pass, so a 20-character name is refused.
            case R.id.layout_top_right_text:
                // 判断是否输入姓名
                String name = tv_device_name.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, R.string.Pleaseinputfullname, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (name.length() > 19) {
                    Toast.makeText(this, R.string.device_name_should_be_less_than_20_characters, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Content.currDevice == null) {
                    return;
                }
                updateDevName(name);
                break;
            // Drops the stored entry keyed by the bare appliance id, not the "ac" key written on
            // save, then returns home.
            case R.id.ll_refresh_function:
                if (Content.currDevice != null) {
                    MideaSharePerference.getInstance(this).delete(Content.currDevice.getApplianceId());
                }
                Intent freshIntent = new Intent(this, HomeActivity.class);
                freshIntent.putExtra("index_page", "0");
                freshIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(freshIntent);
                finish();
                break;
            case R.id.tv_device_name:
                Intent intent1 = new Intent(this, DeviceNameListActivity.class);
                // The result comes back in onActivityResult under REQUEST_CODE. Version A's page
                // takes the device as its own ApplianceInfo.
                intent1.putExtra("ApplianceInfo_key", JSON.parseObject(JSON.toJSONString(Content.currDevice),
                        com.example.mideaoem.model.ApplianceInfo.class));
                startActivityForResult(intent1, REQUEST_CODE);
                break;
            // Any other view routed here, with an id not listed above, closes the page.
            default:
                finish();
                break;
        }
    }

    /**
     * Sends the new name to the SDK with an empty third argument; the cached device name changes
     * only later, in mHandler on message 1.
     */
    private void updateDevName(String name) {
        showLoadDialog();
        mDeviceManager.modifyDeviceInfo(Content.currDevice.getApplianceId(), name, "", new MSmartCallback() {
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                int errorCode = errorMessage.getSubErrorCode();
                mHandler.obtainMessage(0, StringUtils.handleErrorMessage(errorMessage)).sendToTarget();
                // For these three sub error codes the error toast is queued, the user is sent to
                // sign in and this page closes.
                if (errorCode == 3106 || errorCode == 3205 || errorCode == 4103) {
                    LoginActivity.toSignInActivity(InformationActivity.this);
                    finish();
                }
            }

            @Override
            public void onComplete() {
                mHandler.obtainMessage(1, name).sendToTarget();
            }
        });
    }

    /**
     * 根据选中项更新customDialog
     *
     */
    public void updateFunctionDialog() {
        // Shows only the mark of the first true flag, in cool, heat, cool_heat, cool_fan order;
        // with no flag true the marks are left as they are.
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
        }else if (mIsFunctionIvCoolFan){
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bound to the thread that creates the activity, so SDK callback results are handled there.
     * Every message first closes the loading dialog; 0 toasts the error text in obj, 1 stores obj
     * as the device's new name, and 99 reports the deletion and returns home.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            dismissLoadDialog();
            if (msg.what == 0) {
                Toast.makeText(getBaseContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1) {
                Content.currDevice.setName((String) msg.obj);
                Toast.makeText(getBaseContext(), R.string.UpdateSuccess, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 99) {
                Toast.makeText(InformationActivity.this, R.string.DeleteSuccessfully, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(InformationActivity.this, HomeActivity.class);
                intent.putExtra("index_page", "0");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the shown and cached name change here; the server gets the name when
        // layout_top_right_text is clicked, which reads tv_device_name.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String deviceName = data.getStringExtra("device_name_key");
            tv_device_name.setText(deviceName);
            Content.currDevice.setName(deviceName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only a 32-character serial is cut: the first six and last four characters go, leaving 22; an
     * empty serial or one of any other length is returned as given.
     */
    public String getShortSN(String sn) {
        String shortSN;
        if (StringUtils.isNotEmpty(sn) && sn.length() == 32) {
            shortSN = sn.substring(6, sn.length() - 4);
        } else {
            shortSN = sn;
        }
        return shortSN;
    }

    private void queryOtaVersion() {
        if (Content.currDevice == null) {
            return;
        }
        // The applianceId value is inserted without quotes, so id 123 gives {"applianceId":123}.
        String body = "{" +
                "\"applianceId\":" + Content.currDevice.getApplianceId() + "}";
        // Passes this activity as the listener, so a success arrives in onSucceed.
        RequestUtils.request("/ota/version", body, this);
    }

    @Override
    public void onSucceed(String url, ResultModel model) {
        super.onSucceed(url, model);

        // The url is not checked and the result is parsed as Firmware; a null parse clears
        // mFirmware but leaves the shown text as it was.
        Firmware firmware = JSON.parseObject(model.getResult(), Firmware.class);
        mFirmware = firmware;
        if (firmware != null) {
            printLog(firmware.toString());

            if (mFirmware != null && mFirmwareVersionTxt != null) {
                mFirmwareVersionTxt.setText(mFirmware.getVersion());
            }
        }
    }
}
