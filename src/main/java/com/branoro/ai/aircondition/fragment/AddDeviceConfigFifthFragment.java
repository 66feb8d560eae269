/*
 * Shows the Wi-Fi step of device setup: the current network name, a password field, and a row that
 * opens the system Wi-Fi settings. updateView copies the SSID held in Content into the shared
 * DataBase config bean. It marks 5 GHz networks in red with a reminder and pre-fills any password
 * saved under that SSID through SharedPreferencesTool. A connectivity receiver is registered in
 * onStart and removed in onStop, and it reruns updateView whenever the network changes. Every edit
 * to the password field is copied into the config bean as it is typed.
 */
package com.branoro.ai.aircondition.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;

public class AddDeviceConfigFifthFragment extends BaseFragment {

    private static final int FAMILY_WIFI = 1;
    private static final int WIFI_SETTING = 2;
    private TextView mTvRouterSSID;
    private ImageView mClickWifiSet;
    private ImageView configStepFive;
    private View selectWifi;
    private EditText routerPWD;
    private RelativeLayout rootLayout;
    private BroadcastReceiver mReceiver;
    private ImageView mShowHidePWD;
    private TextView m5GReminder;

    /**
     * Chooses which branch the next eye-icon tap takes: true reveals the text, false masks it. The
     * flag flips after each tap.
     */
    private Boolean mShowPassword = false;

    public static AddDeviceConfigFifthFragment newInstance(){
        Bundle bundle = new Bundle();
        AddDeviceConfigFifthFragment addDeviceConfigFifth = new AddDeviceConfigFifthFragment();
        addDeviceConfigFifth.setArguments(bundle);
        return addDeviceConfigFifth;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("JUNE","AddDeviceConfigFifthFragment");
        View view = inflater.inflate(R.layout.fragment_config_layout_five,container,false);
        initView(view);
        // Runs after initView because updateView writes to the views that initView binds.
        updateView(Content.FAMiLY_SSID);
        return view;
    }

    public void initView(View view){

        m5GReminder = (TextView) view.findViewById(R.id.add_device_5g_error);
        ImageView configImage = view.findViewById(R.id.add_device_config_img);
        Glide.with(this).load(R.drawable.add_device_router_img).apply(MyApplication.getInstance().mGlideOptions).into(configImage);
        rootLayout = view.findViewById(R.id.fifth_fragment_layout);
        selectWifi = view.findViewById(R.id.layout_select_wifi);
        selectWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                // Started through the activity, so the WIFI_SETTING result is delivered to the
                // activity's onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent, WIFI_SETTING);
            }
        });
        mTvRouterSSID = (TextView) view.findViewById(R.id.tv_wifi_name);
        mClickWifiSet = (ImageView) view.findViewById(R.id.click_set_wifi);
        configStepFive = (ImageView) view.findViewById(R.id.add_device_hint_img);

        routerPWD = (EditText) view.findViewById(R.id.wifi_password);

        mShowHidePWD = (ImageView) view.findViewById(R.id.password_visibility);

        routerPWD.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Copies the full field text on every change, so the config bean always holds the
                // current password, including an empty string after clearing. A password
                // pre-filled by updateView also passes through here.
                DataBase.getInstance().getDeviceConfigBean().setWifiPd(routerPWD.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the background dismisses the keyboard, and returning true consumes
                // the event.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(routerPWD.getWindowToken(), 0); //强制隐藏键盘

                return true;
            }
        });
        mShowHidePWD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the flag is true, the text is shown plainly and the icon switches to the
                // plain image; the flip below makes the following tap mask it again.
                if(mShowPassword){
                    mShowHidePWD.setBackgroundResource(R.drawable.password_plain);
                    routerPWD.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                }else{
                    //否则隐藏密码
                    mShowHidePWD.setBackgroundResource(R.drawable.password_hide);
                    routerPWD.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }
                mShowPassword = !mShowPassword;
                routerPWD.postInvalidate();

            }
        });
        // Picks the step indicator by device type: "0xAC", "0xA1" and "0xFD" share
        // add_device_img_4_4 and "0xAD" uses add_device_img_5_5. Any other type keeps the image
        // set in the layout.
        if(DataBase.getInstance().getDeviceConfigBean().getDeviceType().equals("0xAC")){
            configStepFive.setImageResource(R.drawable.add_device_img_4_4);
        }else if(DataBase.getInstance().getDeviceConfigBean().getDeviceType().equals("0xA1")){
            configStepFive.setImageResource(R.drawable.add_device_img_4_4);
        }else if(DataBase.getInstance().getDeviceConfigBean().getDeviceType().equals("0xFD")){
            configStepFive.setImageResource(R.drawable.add_device_img_4_4);
        }else if(DataBase.getInstance().getDeviceConfigBean().getDeviceType().equals("0xAD")){
            configStepFive.setImageResource(R.drawable.add_device_img_5_5);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerBroadcastReceiver();
    }

    @Override
    public void onStop() {

        super.onStop();
        unregisterBroadcastReceiver();
    }

    private void registerBroadcastReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Network changes fire this action, so returning from Wi-Fi settings on a
                // different network refreshes the name, the 5 GHz marking and the saved password.
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    updateView(Content.FAMiLY_SSID);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mReceiver, filter);
    }

    private void unregisterBroadcastReceiver() {
        // Skips unregistering when no receiver has been created.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    public void updateView(String familyId) {
        // The SSID is stored even when empty, so an unset network also clears the router name held
        // in the bean.
        DataBase.getInstance().getDeviceConfigBean().setRouterSSID(familyId);
        if (StringUtils.isNotEmpty(familyId)) {
            // The 5 GHz flag is read from Content separately from familyId, not worked out from
            // the name passed in.
            boolean isFamilyId5G = Content.isFamilyId5G;
            if (m5GReminder != null) {
                m5GReminder.setVisibility(isFamilyId5G ? View.VISIBLE : View.GONE);
            }
            mTvRouterSSID.setTextColor(isFamilyId5G ? Color.RED : Color.BLACK);
            mTvRouterSSID.setText(familyId);
        mClickWifiSet.setImageResource(R.drawable.air_more_arrow);
        String password = SharedPreferencesTool.get(getActivity(),familyId,"");
        // A saved password only replaces the field when it is non-empty, so typed text survives a
        // refresh for a network with no stored password.
        if(StringUtils.isNotEmpty(password)){
            routerPWD.setText(password);
        }
        } else {
            // With no SSID, a prompt string and the clickable arrow image are shown instead of a
            // network name.
            mTvRouterSSID.setText(getString(R.string.config_four_content2));
            mClickWifiSet.setImageResource(R.drawable.air_more_arrow_click);

        }
    }

}
