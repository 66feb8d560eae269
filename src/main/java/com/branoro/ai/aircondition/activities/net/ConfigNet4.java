/*
 * Collects the home router SSID and password for device setup, and enables Next only when a router
 * SSID is set, the network is not flagged as 5 GHz and the password is longer than seven
 * characters. The router SSID comes from the shared config bean, from a connectivity receiver
 * registered in loadData, or from the return from system Wi-Fi settings. refresh shows it and
 * fills in a password stored in SharedPreferences under that SSID. Each keystroke copies the
 * password into the bean and rechecks the button. Next saves the SSID and password pair and opens
 * ConfigNet5.
 */
package com.branoro.ai.aircondition.activities.net;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mideaoem.utils.DeviceConnectUtil;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;

public class ConfigNet4 extends JBaseActivity{
    Button mButton;
    TextView mCautionTxt, mContentTxt;
    TextView mSSIDTxt;
    EditText mPasswordTxt;
    String mType;
    int mSubType;
    ImageView mArrowImg,mEyeIcon;
    BroadcastReceiver wifiReceiver;

    /**
     * Compared with ">", so a password needs at least 8 characters; one of exactly 7 leaves Next
     * disabled.
     */
    public static final int WIFI_PASSWORD_LENGTH = 7;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_4);
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), this);
        //clear the router SSID on Android 6.0
        if (Build.VERSION.SDK_INT == 23){
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after onActivityResult, so a router SSID set there is
        // shown at once.
        refresh();
    }

    @Override
    public void loadData() {
        super.loadData();
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        // On each connectivity change a network that is not the device's access point becomes the
        // router SSID. The receiver is registered here and unregistered in onDestroy.
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    // Only networks that fail the device access-point check overwrite the router
                    // SSID, so joining the device's own hotspot leaves the stored router intact.
                    if(!DeviceConnectUtil.isMideaAP(DeviceConnectUtil.getCurrentSSID(getApplicationContext()))){
                        DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(getApplicationContext()));
                        refresh();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiReceiver,filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in loadData; if loadData has not run, wifiReceiver
        // is null.
        unregisterReceiver(wifiReceiver);
        super.onDestroy();
    }

    @Override
    public void  initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.action_bar_quit);
        initTopBgColor(getResources().getColor(R.color.top_bar_bg_color));
        mCautionTxt = ((TextView) findViewById(R.id.caution));
        mContentTxt = ((TextView) findViewById(R.id.content));

        // Same type and subtype mapping as the previous step, but using the step 4 string
        // variants; in refresh the caution text is later replaced once a router SSID exists.
        int caution = R.string.net_caution_humidifier_4, content = R.string.net_content_humidifier_4;
        if ("0xFD".equals(mType)){
            initTitle(R.string.air_device_humidifier);
        } else if ("0xA1".equals(mType)){
            initTitle(R.string.air_device_dehum);
            caution = R.string.net_caution_dehumidifier_4;
            content = R.string.net_content_dehumidifier_4;
        } else {
            if (mSubType == 3){
                initTitle(R.string.air_device_window_ac);
                caution = R.string.net_caution_window_4;
                content = R.string.net_content_window_4;
            } else if (mSubType == 2){
                initTitle(R.string.air_device_portable_ac);
                caution = R.string.net_caution_portable_4;
                content = R.string.net_content_portable_4;
            } else {
                if (!getPackageName().contains("com.branoro.iris"))
                    initTitle(mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac);
                caution = R.string.net_caution_split_4;
                content = R.string.net_content_split_4;
            }
        }
        setText(mCautionTxt, caution);
        setText(mContentTxt, content);

    }

    @Override
    public void initView() {
        super.initView();
        mButton = (Button) findViewById(R.id.button);
        mButton.setOnClickListener(this);
        mSSIDTxt = (TextView) findViewById(R.id.wifi_name);
        mPasswordTxt = (EditText) findViewById(R.id.edit_password);
        mArrowImg = (ImageView) findViewById(R.id.click_set_wifi);
        // The whole select-Wi-Fi row opens system settings, with request code
        // REQUEST_APPLICATION_SETTINGS, which onActivityResult checks.
        findViewById(R.id.layout_select_wifi).setOnClickListener(this);

        mPasswordTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s. Programmatic setText calls in refresh also fire
                // this, so a restored password reaches the bean too.
                DataBase.getInstance().getDeviceConfigBean().setWifiPd(mPasswordTxt.getText().toString());
                updateNextStepText();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A touch anywhere on the layout hides the keyboard and rechecks the button; returning
        // true consumes the touch.
        findViewById(R.id.net_4_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mPasswordTxt.getWindowToken(), 0); //强制隐藏键盘
                updateNextStepText();
                return true;
            }
        });

        mEyeIcon = (ImageView) findViewById(R.id.password_visibility);
        mEyeIcon.setOnClickListener(this);
    }
    @Override
    public void refresh() {
        super.refresh();
        String ssid = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        if (StringUtils.isNotEmpty(ssid)){
            // Content.isFamilyId5G is set in onActivityResult; when true, both the caution line
            // and the SSID turn red, and updateNextStepText keeps Next disabled.
            boolean is5GIssue = Content.isFamilyId5G;
            if (mCautionTxt != null) {
                // Overwrites the caution text chosen in initBar; it is shown only while the 5G
                // flag is set.
                mCautionTxt.setText(R.string.text_5g_error);
                mCautionTxt.setVisibility(is5GIssue ? View.VISIBLE : View.GONE);
                mCautionTxt.setTextColor(is5GIssue ? Color.RED : Color.BLACK);
            }
            mSSIDTxt.setTextColor(is5GIssue ? Color.RED : Color.BLACK);
            mSSIDTxt.setText(ssid);
            mArrowImg.setImageResource(R.drawable.air_more_arrow);
            // The password saved under this SSID by an earlier Next tap; setting it triggers the
            // TextWatcher, which copies it into the bean.
            String pwd = SharedPreferencesTool.get(getApplicationContext(),ssid);
            mPasswordTxt.setText(pwd);
        } else {
            // No router yet: a prompt replaces the SSID and the arrow icon switches to its
            // clickable form.
            mSSIDTxt.setText(getString(R.string.config_four_content2));
            mArrowImg.setImageResource(R.drawable.air_more_arrow_click);
        }
        updateNextStepText();

    }

    /**
     * Starts false, so the first tap applies the masking transformation and later taps alternate
     * between plain and masked.
     */
    private Boolean mShowPassword = false;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.button:
                // Guards against taps while disabled; the enabled state is kept only by
                // updateNextStepText.
                if(mButton.isEnabled()) {
                    if (mPasswordTxt != null) {
                        DataBase.getInstance().getDeviceConfigBean().setWifiPd(mPasswordTxt.getText().toString());
                        String ssid = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
                        String pwd = DataBase.getInstance().getDeviceConfigBean().getWifiPd();
                        // Stores the password with the SSID as its key, which is how refresh
                        // restores it on a later visit.
                        SharedPreferencesTool.put(getApplicationContext(),ssid,pwd);
                    }
                    navigate(ConfigNet5.class);
                }
                break;
            case R.id.layout_select_wifi:
                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), ConfigNet4.REQUEST_APPLICATION_SETTINGS);
                break;
            case R.id.password_visibility:
                if(mShowPassword){
                    mEyeIcon.setImageResource(R.drawable.password_plain);
                    //show password
                    mPasswordTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    mEyeIcon.setImageResource(R.drawable.password_hide);
                    //hide password
                    mPasswordTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mShowPassword = !mShowPassword;
                mPasswordTxt.postInvalidate();
                //Change the cursor to the last
                Editable etable=mPasswordTxt.getText();
                // Changing the transformation can move the cursor, so it is put back at the end of
                // the text.
                Selection.setSelection(etable,etable.length());
                break;
            case R.id.right_part:
                navigate(HomeActivity.class);
                finish();
                break;
        }
    }

    public static final int REQUEST_APPLICATION_SETTINGS = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result for this request code is handled; any other result leaves the
        // router SSID as it was.
        if (requestCode == REQUEST_APPLICATION_SETTINGS && resultCode == Activity.RESULT_CANCELED) {
            if(!DeviceConnectUtil.isMideaAP(DeviceConnectUtil.getCurrentSSID(this))) {
                DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(this));
                // These shared fields are the ones refresh and updateNextStepText read for the 5G
                // warning and the button state.
                Content.FAMiLY_SSID = DeviceConnectUtil.getCurrentSSID(this);
                Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(this);
                updateNextStepText();
            }
        }
    }

    private void updateNextStepText(){
        // Example: SSID "Home", 5G flag false and password "abcdefgh" (8 characters) enables Next;
        // the same with "abcdefg" (7) or a 5G network disables it.
        if(!Content.isFamilyId5G&&StringUtils.isNotEmpty(DataBase.getInstance().getDeviceConfigBean().getRouterSSID())
                &&StringUtils.isNotEmpty(DataBase.getInstance().getDeviceConfigBean().getWifiPd())
                &&DataBase.getInstance().getDeviceConfigBean().getWifiPd().length()>WIFI_PASSWORD_LENGTH) {
           mButton.setEnabled(true);
        }else{
            mButton.setEnabled(false);
        }
    }
}
