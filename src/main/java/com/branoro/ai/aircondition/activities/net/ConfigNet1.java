package com.branoro.ai.aircondition.activities.net;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.air.ui.activity.net.ConfigNet2;

/**
 * First step of adding a device: plug the device in. Type and sub type come from
 * Content.mNetBean, as set by the category screen (or by the home screen for builds that skip it);
 * Next goes on to ConfigNet2, which puts the device into setup mode.
 */
public class ConfigNet1 extends JBaseActivity{

    Button mButton;
    TextView mContentTxt;
    String mType;
    int mSubType;
    ImageView mTopView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_1);
        super.onCreate(savedInstanceState);
        // Registered by simple name so the category and home screens can close this step.
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), this);
    }

    /**
     * initBar branches on mType and mSubType, so they have to be read before it runs.
     * Content.mNetBean has to be set before this screen opens.
     */
    @Override
    public void loadData() {
        super.loadData();
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
    }

    @Override
    public void  initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.action_bar_quit);

        mContentTxt = ((TextView) findViewById(R.id.content));
        // The air-conditioner hint stays for every type but "0xFD" and "0xA1", whatever the sub
        // type.
        int content = R.string.text_hint_airc_1;
        // The same type and sub type branches as the later steps.
        if ("0xFD".equals(mType)){
            initTitle(R.string.air_device_humidifier);
            content = R.string.text_hint_humi_1;
        } else if ("0xA1".equals(mType)){
            initTitle(R.string.air_device_dehum);
            content = R.string.text_hint_dehu_1;
        } else {
            // Sub type 3 is titled window, 2 portable; any other sub type falls to the last
            // branch.
            if (mSubType == 3){
                initTitle(R.string.air_device_window_ac);
            } else if (mSubType == 2){
                initTitle(R.string.air_device_portable_ac);
            } else {
                // In packages whose name contains "com.branoro.iris" this branch sets no title.
                // Sub type 4 takes the humidifier title even under an air-conditioner type.
                if (!getPackageName().contains("com.branoro.iris"))
                    initTitle(mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac);
            }
        }
        setText(mContentTxt, content);
    }

    @Override
    public void initView() {
        super.initView();
        mButton = (Button) findViewById(R.id.button);
        mButton.setOnClickListener(this);
        mTopView = (ImageView) findViewById(R.id.top_img);
        Glide.with(this).load(R.drawable.add_device_config_one).apply(MyApplication.getInstance().mGlideOptions).into(mTopView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.button:
                navigate(ConfigNet2.class);
                break;
            case R.id.right_part:
                // Quit goes home and finishes only this screen; other steps close only by name
                // through ActivityUtils.
                navigate(HomeActivity.class);
                finish();
                break;
        }
    }
}
