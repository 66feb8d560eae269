/*
 * Second setup step, which shows instructions for the device picked on the category screen and
 * then moves on. loadData reads the type and subtype from Content.mNetBean, and initBar uses them
 * to pick the title, caution text, content text and image. The Next button stays disabled during a
 * 10-second countdown. Next or a left swipe opens ConfigNet3 or ConfigNet3_2 depending on
 * isScanQrCodeEnable, a right swipe or preStep goes back, and quit returns to HomeActivity. A
 * ConfigNetDialog can be created and registered with ConfigManger, and the handler shows it only
 * on the first ON_SCAN_FINISH and only when the countdown value is positive and a scan list has
 * entries.
 */
package com.branoro.air.ui.activity.net;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.air.ui.activity.net.ble.ConfigManger;
import com.branoro.air.ui.activity.net.ble.ConfigNetDialog;
import com.branoro.ai.aircondition.activities.net.ConfigNet3_2;
import com.branoro.ai.aircondition.tools.ActivityUtils;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;

public class ConfigNet2 extends JBaseActivity {

    private static final int ON_SCAN_FINISH = 101;
    String mType;
    int mSubType;
    View mRootLayout;
    TextView mCautionTxt;
    TextView mContentTxt;
    ImageView mTopImg;
    private Button mNextBtn;
    /**
     * Seconds left on the Next countdown, set to 10 in initView; onTick writes the truncated
     * remainder, and onFinish leaves it unchanged.
     */
    private int countDownTime;
    private CountDownTimer mCountDownTimer;

    @Override
    public int setLayout() {
        return com.branoro.air.ui.R.layout.activity_config_layout_2;
    }

    private ConfigNetDialog mNetDialog;

    /**
     * isFinishing is checked before creating the dialog and again just before show.
     */
    public void showNetDialog() {
        if(isFinishing()) return;

        if (mNetDialog == null) {
            initNetDialog();
        }
        if (!mNetDialog.isShowing()) {
            if(isFinishing()) return;
            mNetDialog.show();
        }
    }

    /**
     * Registers the new dialog with ConfigManger right after creation, so it receives scan and
     * config events from then on.
     */
    private void initNetDialog() {
        if (mNetDialog == null) {
            mNetDialog = new ConfigNetDialog.Builder(this).create();
            ConfigManger.getInstance().getCallBacks().add(mNetDialog);
            mNetDialog.setCancelable(false);
            mNetDialog.setCanceledOnTouchOutside(false);
            mNetDialog.setActivity(this);
        }
    }

    private boolean isFirstShowNetDialog = true;
    /**
     * Only the first ON_SCAN_FINISH is acted on. The flag is cleared even when nothing is shown,
     * so later messages never open the dialog. With the countdown positive, either a non-empty BLE
     * list or a non-empty Wi-Fi list is enough to show it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ON_SCAN_FINISH) {
                if (isFirstShowNetDialog) {
                    isFirstShowNetDialog = false;
                    if (countDownTime > 0 && !ConfigManger.getInstance().getBleInfoList().isEmpty()) {
                        showNetDialog();
                    } else if (countDownTime > 0 && !ConfigManger.getInstance().getWifiList().isEmpty()) {
                        showNetDialog();
                    }
                }
            }

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the screen and any existing dialog each time the step comes to the front.
        refresh();
    }

    @Override
    protected void onDestroy() {
        // The same teardown as the category screen: callbacks first, then config and the BLE scan
        // are stopped.
        ConfigManger.getInstance().removeAllCallbacks();
        ConfigManger.getInstance().stopConfig();
        ConfigManger.getInstance().stopScanBleDevices();
        super.onDestroy();
    }

    @Override
    public void refresh() {
        super.refresh();
        if (null != mNetDialog) mNetDialog.refresh();
    }

    @Override
    public void loadData() {
        // initBar reads mType and mSubType, so these must be set before it runs.
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        // Tracked under its simple class name so the category screen can remove it on resume or
        // new intent.
        ActivityUtils.getInstance().addActivity(this.getClass().getSimpleName(), this);
    }

    @Override
    public void initBar() {

        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.action_bar_quit);
        mCautionTxt = (TextView) findViewById(R.id.caution);
        mContentTxt = (TextView) findViewById(R.id.content);
        mTopImg = (ImageView) findViewById(R.id.top_img);
        // The type checks come first, and the subtype only decides for the remaining types. For
        // example, "0xA1" with subtype 1 gets the DM title, image and content with the split
        // caution text, while "0xAC" with subtype 4 gets the humidifier title with the split image
        // and texts.
        if ("0xFD".equals(mType)) {
            initTitle(R.string.air_device_humidifier);
            setText(mCautionTxt, R.string.net_caution_humidifier_2);
            setText(mContentTxt, R.string.net_content_humidifier_2);
            Glide.with(this).load(com.branoro.air.ui.R.drawable.add_device_config_humi_two).into(mTopImg);
        } else if ("0xA1".equals(mType)) {
            if(mSubType == 1){
                initTitle(R.string.air_device_dehum_dm);
            }else {
                initTitle(R.string.air_device_dehum);
            }
            setText(mCautionTxt, (mSubType == 1 ? R.string.net_caution_split_2 : R.string.net_caution_dehumidifier_2));
            Glide.with(this).load((mSubType == 1) ? R.drawable.add_device_config_dm_two : R.drawable.add_device_config_dehu_two).into(mTopImg);
            setText(mContentTxt, (mSubType == 1) ? R.string.net_content_dm_2 : R.string.net_content_dehumidifier_2);
        } else if ("0xC3".equals(mType)) {
            initTitle(R.string.air_to_water);
            Glide.with(this).load(R.drawable.add_device_config_air2water_two).into(mTopImg);
            SpannableString ss = StringUtils.formatStrImage(this,
                    getResources().getString(R.string.net_content_air2water_2),
                    R.drawable.ic_air2water_config_net_function,
                    R.drawable.ic_air2water_config_net_wifi,
                    R.drawable.ic_air2water_config_net_confirm);
            mContentTxt.setText(ss);
            setText(mCautionTxt, R.string.net_caution_window_2);
        } else if (mSubType == 3) {
            initTitle(R.string.air_device_window_ac);
            Glide.with(this).load(com.branoro.air.ui.R.drawable.add_device_config_window_airc_two).into(mTopImg);
            setText(mContentTxt, R.string.net_content_window_2);
            setText(mCautionTxt, R.string.net_caution_window_2);
        } else if (mSubType == 2) {
            initTitle(R.string.air_device_portable_ac);
            Glide.with(this).load(com.branoro.air.ui.R.drawable.add_device_config_portable_airc_two).into(mTopImg);
            setText(mContentTxt, R.string.net_content_portable_2);
            setText(mCautionTxt, R.string.net_caution_portable_2);
        } else if (mSubType == 5) {
            initTitle(R.string.air_device_ptac);
            Glide.with(this).load(com.branoro.air.ui.R.drawable.add_device_config_ptac_airc_two).into(mTopImg);
            setText(mContentTxt, R.string.net_content_ptac_1);
            setText(mCautionTxt, R.string.net_caution_split_2);
        } else if (mSubType == 4) {
            initTitle(R.string.air_device_humidifier);
            Glide.with(this).load(com.branoro.air.ui.R.drawable.add_device_config_split_two).into(mTopImg);
            setText(mCautionTxt, R.string.net_caution_split_2);
            setText(mContentTxt, R.string.net_content_split_2);
        } else {
            initTitle(R.string.air_device_split_type_ac);
            Glide.with(this).load(com.branoro.air.ui.R.drawable.add_device_config_split_two).into(mTopImg);
            setText(mCautionTxt, R.string.net_caution_split_2);
            setText(mContentTxt, R.string.net_content_split_2);
        }
        // split AC shows the animated guide
        if ("0xAC".equals(mType) && mSubType == 1) {
            // Loads the same drawable again as an animated GIF in full 32-bit colour, replacing
            // the static image set in the final else branch.
            Glide.with(this).asGif().load(com.branoro.air.ui.R.drawable.add_device_config_split_two).set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888).into(mTopImg);
        }
    }


    @Override
    public void initView() {
        mNextBtn = findViewById(R.id.button);
        mNextBtn.setOnClickListener(this);
        findViewById(R.id.nextStep).setOnClickListener(this);
        findViewById(R.id.preStep).setOnClickListener(this);
        mRootLayout = findViewById(R.id.rootLayout);

        initGestureDetector();
        // Being clickable, the root consumes ACTION_DOWN itself when the gesture listener returns
        // false (onDown does). Later move events therefore keep arriving and reach onScroll.
        mRootLayout.setClickable(true);
        mRootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector == null) return false;
                return mGestureDetector.onTouchEvent(event);
            }
        });
        // Next stays disabled until the countdown finishes; the label shows the seconds left,
        // starting at "(10)".
        mNextBtn.setEnabled(false);
        countDownTime = 10;
        mNextBtn.setText(getResources().getString(R.string.next) + "(" + countDownTime + ")");
        // Any earlier timer is cancelled before it is replaced, so two countdowns never update the
        // button at once.
        if (mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
        // Runs for 10 seconds and ticks once per second.
        mCountDownTimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                 if (mNextBtn!=null){
                     mNextBtn.setEnabled(false);
                 }

                // Integer division truncates, so 6400 ms left shows as 6.
                int second = (int)(millisUntilFinished / 1000);
                countDownTime = second;
                mNextBtn.setText(getResources().getString(R.string.next) + "(" + second + ")");
            }

            @Override
            public void onFinish() {
                // The plain label and an enabled button both come only when the full 10 seconds
                // have passed.
                mNextBtn.setText(getResources().getString(R.string.next));
                mNextBtn.setEnabled(true);
            }
        };
        mCountDownTimer.start();

        /*network business*/
        newNetworkBusiness();
    }


    private GestureDetector mGestureDetector;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.branoro.air.ui.R.id.nextStep:
            case R.id.button:
                // The boolean resource decides whether the next step is the QR scan screen
                // ConfigNet3 or ConfigNet3_2.
                if (getResources().getBoolean(R.bool.isScanQrCodeEnable)) {
                    navigate(ConfigNet3.class);
                }else{
                    navigate(ConfigNet3_2.class);
                }
                break;
            case com.branoro.air.ui.R.id.layout_top_right_text:
                doQuitAction();
                break;
            case com.branoro.air.ui.R.id.preStep:
                doPreStepAction();
                break;
            default:
                break;
        }

    }

    private void doQuitAction() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP brings an existing HomeActivity forward and closes the activities above it in
        // the task, and finish also closes this step.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navigate(intent);
        finish();
    }

    private void doPreStepAction() {
        // Going back is the same as a system back press, returning to the previous step.
        onBackPressed();
    }

    private void doNextStepAction() {
        // A swipe follows the same QR flag as the Next button.
        if (getResources().getBoolean(R.bool.isScanQrCodeEnable)) {
            navigate(ConfigNet3.class);
        } else {
            navigate(ConfigNet3_2.class);
        }
    }

    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            // Reset on each touch-down, so each drag triggers at most one navigation.
            private boolean mSwipeHandled;

            @Override
            public boolean onDown(MotionEvent e) {
                mSwipeHandled = false;
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so a leftward drag gives a
                // positive value and goes forward. The 20 px threshold is checked on every scroll
                // event, but only the first event over it in one drag navigates.
                if (mSwipeHandled) return true;
                if(distanceX>20){
                    mSwipeHandled = true;
                    doNextStepAction();
                }
                if(distanceX<-20){
                    mSwipeHandled = true;
                    doPreStepAction();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling is consumed without acting; only onScroll navigates.
                return true;
            }
        });
    }

    private void newNetworkBusiness() {

    }
}
