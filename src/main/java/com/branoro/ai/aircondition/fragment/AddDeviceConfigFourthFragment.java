/*
 * Shows the fourth device-setup step, where the phone must join the device's own Wi-Fi network,
 * and reveals a retry link when it has not. initView fills the hint texts and step image from
 * DataBase's device config, and updateView refreshes the current-SSID label and decides on the
 * retry layout. A connectivity receiver lives from onStart to onStop. The shared preference under
 * ISRETRY_SP is empty until the first connectivity broadcast is handled, so that first broadcast
 * never shows the retry layout and later ones may. The flag is emptied again on a retry click and
 * in onDestroyView.
 */
package com.branoro.ai.aircondition.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.mideaoem.utils.DeviceConnectUtil;
import com.inventor.R;
import com.branoro.ai.aircondition.activities.AddDeviceConfigActivity;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceConfigFourthFragment extends BaseFragment {
    private static final int WIFI_SETTING = 1;
    /**
     * Preference key whose value is either "" or "isShow"; a non-empty value means a connectivity
     * broadcast has already been handled for this view.
     */
    private static final String ISRETRY_SP = "is_show_retry_sp";

    private TextView findDeviceSSID;
    private TextView currentWifi;
    private ImageView configStepFour;
    private TextView deviceSSID;

    private List<String> mWifiList;
    private TextView mDeviceConRemind;
    /**
     * SSID passed through newInstance; only its first nine characters are compared against the
     * current network in updateView.
     */
    private String mDeviceSSID;
    private TextView configRetry;
    private View mRetryLayout;
    private BroadcastReceiver mReceiver;


    /**
     * Stores the SSID under ARG_PARAM1, which onCreate reads back here and BaseFragment.onCreate
     * also copies into mParam1.
     */
    public static AddDeviceConfigFourthFragment newInstance(String deviceSSID) {
        AddDeviceConfigFourthFragment fragment = new AddDeviceConfigFourthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, deviceSSID);
        fragment.setArguments(args);
        return fragment;
    }

    public AddDeviceConfigFourthFragment() {
        mWifiList = new ArrayList<>();
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDeviceSSID = getArguments().getString(ARG_PARAM1);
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.i("JUNE", "AddDeviceConfigFourthFragment");
        View view = inflater.inflate(R.layout.fragment_config_layout_four, container, false);
        initView(view);
        // Passing false only refreshes the current-network label and never reveals the retry
        // layout.
        updateView(false);// 初始化界面
        return view;
    }

    public void initView(View view) {
        deviceSSID = (TextView) view.findViewById(R.id.config_device_ssid);
        configRetry = (TextView) view.findViewById(R.id.config_retry);
        configStepFour = (ImageView) view.findViewById(R.id.add_device_hint_img);
        mRetryLayout = view.findViewById(R.id.layout_config_retry);
        findDeviceSSID = (TextView) view.findViewById(R.id.add_device_warning_hint);
        currentWifi = (TextView) view.findViewById(R.id.current_wifi);

        ImageView setContainer = (ImageView) view.findViewById(R.id.add_device_config_setting_img);
        Glide.with(this).load(R.drawable.add_device_ssid_img)
                .apply(MyApplication.getInstance().mGlideOptions).into(setContainer);
        /** 说明文字 */
        mDeviceConRemind = (TextView) view.findViewById(R.id.add_device_hint_item);

        /** 第四步的提示字段 */
        findDeviceSSID.setText(getResources().getString(R.string.text_wifi_not_find_4)
                + " " + DataBase.getInstance().getDeviceConfigBean().getDeviceSSID() + "？");
        // The displayed SSID comes from DataBase's config bean, while the retry check in
        // updateView uses mDeviceSSID from the arguments.
        deviceSSID.setText(DataBase.getInstance().getDeviceConfigBean().getDeviceSSID());
        // Filled once here; updateView rewrites this label right after creation and on each
        // connectivity broadcast.
        currentWifi.setText(getResources().getString(R.string.text_wifi_current_4)
                + DeviceConnectUtil.getCurrentSSID(getContext()));

        // Picks the tip texts and step image by device type. "0xAD" only swaps the image, leaving
        // both tip views with their layout text, and any other type leaves all three views
        // untouched.
        if (DataBase.getInstance().getDeviceConfigBean().getDeviceType().equals("0xAC")) {
            DeviceConnectUtil.showConfigTip(getContext(), mDeviceConRemind, R.string.text_hint_4);
            DeviceConnectUtil.showConfigTip(getContext(), configRetry, R.string.text_wifi_not_find_cause_4);
            configStepFour.setImageResource(R.drawable.add_device_img_4_3);
        } else if (DataBase.getInstance().getDeviceConfigBean().getDeviceType().equals("0xA1")) {
            DeviceConnectUtil.showConfigTip(getContext(), mDeviceConRemind, R.string.text_hint_dhu_4);
            DeviceConnectUtil.showConfigTip(getContext(), configRetry, R.string.text_wifi_not_find_cause_dhu4);
            configStepFour.setImageResource(R.drawable.add_device_img_4_3);
        } else if (DataBase.getInstance().getDeviceConfigBean().getDeviceType().equals("0xFD")) {
            DeviceConnectUtil.showConfigTip(getContext(), configRetry, R.string.text_wifi_not_find_cause_hu4);
            DeviceConnectUtil.showConfigTip(getContext(), mDeviceConRemind, R.string.text_hint_hu_4);
            configStepFour.setImageResource(R.drawable.add_device_img_4_3);
        } else if (DataBase.getInstance().getDeviceConfigBean().getDeviceType().equals("0xAD")) {
            configStepFour.setImageResource(R.drawable.add_device_img_5_4);
        }
        // The host must be an AddDeviceConfigActivity, or this cast throws ClassCastException
        // while the view is built.
        final AddDeviceConfigActivity GetActivity = (AddDeviceConfigActivity) getActivity();
        configRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetActivity.jumpToFragment();
                // Emptying the flag makes the next connectivity broadcast count as a first one
                // again, so that broadcast won't show the retry layout.
                SharedPreferencesTool.put(getActivity(), ISRETRY_SP, "");
            }
        });

    }

    /**
     * Builds a fresh receiver each time the fragment starts and registers it with the host
     * activity for connectivity-change broadcasts.
     */
    private void registerBroadcastReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // A non-empty flag means an earlier broadcast was already handled, so this one
                    // may reveal the retry layout. Otherwise the label is only refreshed and the
                    // flag is set for the next broadcast.
                    if(StringUtils.isNotEmpty(SharedPreferencesTool.get(getActivity(), ISRETRY_SP))) {
                        updateView(true);
                    } else {
                        updateView(false);
                        SharedPreferencesTool.put(getActivity(), ISRETRY_SP, "isShow");
                    }

                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the flag so a recreated view again treats its first connectivity broadcast as one
        // that cannot show the retry layout.
        SharedPreferencesTool.put(getActivity(), ISRETRY_SP, "");
    }

    private void unregisterBroadcastReceiver() {
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * Shows the current SSID and, when isShow is true, reveals the retry layout if that SSID lacks
     * the first nine characters of mDeviceSSID. The layout is never hidden again here.
     */
    public void updateView(boolean isShow) {
        String ssid = DeviceConnectUtil.getCurrentSSID(getContext());
        // With no current SSID, the label shows just its prefix text and the method returns before
        // the retry check, so having no network never reveals the retry layout.
        if (StringUtils.isNullorEmpty(ssid)) {
            currentWifi.setText("" + getResources().getString(R.string.text_wifi_current_4));
            return;
        }
        currentWifi.setText(getResources().getString(R.string.text_wifi_current_4) + ssid);
        // mDeviceSSID must have at least nine characters for substring(0,9). For example,
        // mDeviceSSID "abcdefghi_01" gives the prefix "abcdefghi"; a current SSID of
        // "abcdefghi_01" contains it and leaves the layout as is, while "HomeNet" does not and
        // shows it.
        if (isShow && (StringUtils.isNullorEmpty(ssid) || ! ssid.contains(mDeviceSSID.substring(0,9)))) {
            mRetryLayout.setVisibility(View.VISIBLE);
        }

    }
}
