/*
 * Shows a Wi-Fi connection step whose title and hint texts depend on the device type and subtype
 * from the shared network bean. Its main button either moves on to ConfigNet4 or sends the user to
 * the system Wi-Fi settings. loadData fills mType and mSubType, which initBar reads to pick the
 * strings, and initView then hooks listeners onto views that initBar looked up, so the three must
 * run in that order. One test, whether the current SSID contains the first six characters of the
 * device SSID, sets the button label on resume and picks the action on click.
 */
package com.branoro.ai.aircondition.activities.net;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.mideaoem.utils.DeviceConnectUtil;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.ai.aircondition.tools.ActivityUtils;

public class ConfigNet3_2 extends JBaseActivity{

    Button mButton;
    TextView mCautionTxt, mContentTxt, mTopTxt;
    String mType;
    int mSubType;
    ImageView mTopView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_3_2);
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), this);
    }

    @Override
    public void loadData() {
        super.loadData();
        // initBar branches on these two values, so they must be loaded before it runs.
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
    }

    @Override
    public void  initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.action_bar_quit);

        mCautionTxt = ((TextView) findViewById(R.id.caution));
        mContentTxt = ((TextView) findViewById(R.id.content));
        mTopTxt = (TextView) findViewById(R.id.top_img_txt);
        // The humidifier strings are the defaults and stay only for type "0xFD". Every other
        // branch replaces them: subtype 3 gives window, 2 gives portable, and any other subtype
        // gives the split strings, e.g. subtype 4 with type "0xA1" still takes the dehumidifier
        // branch, because the type is tested first.
        int caution = R.string.net_caution_humidifier_3, content = R.string.net_content_humidifier_3;
        if ("0xFD".equals(mType)){
            initTitle(R.string.air_device_humidifier);
            mTopTxt.setText("net_fd_XXXX");
        } else if ("0xA1".equals(mType)){
            initTitle(R.string.air_device_dehum);
            caution = R.string.net_caution_dehumidifier_3;
            content = R.string.net_content_dehumidifier_3;
            mTopTxt.setText("net_a1_XXXX");
        }
        else {
            mTopTxt.setText("net_ac_XXXX");
            if (mSubType == 3){
                initTitle(R.string.air_device_window_ac);
                caution = R.string.net_caution_window_3;
                content = R.string.net_content_window_3;
            } else if (mSubType == 2){
                initTitle(R.string.air_device_portable_ac);
                caution = R.string.net_caution_portable_3;
                content = R.string.net_content_portable_3;
            } else {
                // Packages whose name contains "com.branoro.iris" keep whatever title the base class
                // set for this branch.
                if (!getPackageName().contains("com.branoro.iris"))
                    initTitle(mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac);
                caution = R.string.net_caution_split_3;
                content = R.string.net_content_split_3;
            }
        }
        setText(mCautionTxt, caution);
        setText(mContentTxt, content);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relabels the button each time the screen returns, for example from Wi-Fi settings,
        // because the phone may now be on a different network.
        updateNextStepText();
    }

    private static final int WIFI_SETTING = 1;
    @Override
    public void initView() {
        super.initView();
        mButton = (Button) findViewById(R.id.button);
        mButton.setOnClickListener(this);
        // mCautionTxt is assigned in initBar, so initBar must already have run or this call throws
        // NullPointerException.
        mCautionTxt.setOnClickListener(this);
        mTopView = (ImageView) findViewById(R.id.top_img);
        Glide.with(this).load(R.drawable.add_device_ssid_img).apply(MyApplication.getInstance().mGlideOptions).into(mTopView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.button:
                boolean contain = false;
                try {
                    // Example: a device SSID of "ABCDEF_12" gives the prefix "ABCDEF", and a
                    // current SSID of "ABCDEF_99" matches. A device SSID shorter than six
                    // characters makes substring throw, which is caught, so contain stays false
                    // and the settings branch runs.
                    contain = DeviceConnectUtil.getCurrentSSID(this).contains(Content.mNetBean.getDeviceSSID().substring(0,6));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (contain){
                    // Connected to the device's network: its full current SSID is stored as the
                    // device SSID before the next step opens.
                    DataBase.getInstance().getDeviceConfigBean().setDeviceSSID(DeviceConnectUtil.getCurrentSSID(this));
                    navigate(ConfigNet4.class);
                }else {
                    // Not on the device network, so the network the phone is on now is remembered
                    // as the router SSID before the user leaves for Wi-Fi settings.
                    DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(this));
                    startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), WIFI_SETTING);
                }
                break;
            case R.id.caution:
                // Tapping the caution text restarts the flow at ConfigNet1 and closes this screen.
                navigate(ConfigNet1.class);
                finish();
                break;
            case R.id.right_part:
                navigate(HomeActivity.class);
                finish();
                break;
        }
    }

    private void updateNextStepText(){
        // Unlike onClick, the default here is true, so if the check throws, the label still reads
        // "next".
        boolean contain = true;
        try {
            contain = DeviceConnectUtil.getCurrentSSID(this).contains(Content.mNetBean.getDeviceSSID().substring(0,6));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mButton == null) return;
        mButton.setText(contain ? getString(R.string.next) : getString(R.string.go_to_wifi_settings));
    }
}
