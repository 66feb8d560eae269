/*
 * Drives the dehumidifier control screen: it polls the current appliance for its status, draws
 * that status on a circular humidity dial, text labels and a paged button menu, and turns taps and
 * dial drags into command requests. Status arrives in onCmdComplete and is stored both in
 * mDeviceStatus and in the shared Content.currdeHumi, and refresh() redraws everything from it.
 * User actions edit that same status object in place, and sendRequest() copies it into mRequest
 * before sending, so every command carries the full current state. loadData must find a current
 * device before the menu and mRequest exist, and polling runs every 10 seconds between onResume
 * and onPause.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.branoro.api.shareperference.MideaSharePerference;
import com.example.mideaoem.data.FactoryDataBody;
import com.example.mideaoem.data.dehumidificator.DataBodyDeHumiRequest;
import com.example.mideaoem.data.dehumidificator.DeHumidification;
import com.example.mideaoem.model.DeHumiFunctions;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.valrivel.ParticleView;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.adapter.BaseFragmentAdapter;
import com.branoro.ai.aircondition.fragment.DehuMenuFragment;
import com.branoro.ai.aircondition.model.MenuBean;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.WindSettingDialog;
import com.branoro.ai.aircondition.view.dehumidifiercircularseekbar.CircularSeekBar;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DehumidifierActivity extends JBaseActivity {
    /**
     * Latest status parsed from a device response; null until the first response arrives, and the
     * button handlers check for that before editing it.
     */
    private DeHumidification mDeviceStatus;
    /**
     * Command body built once in loadData; sendRequest() loads the current status into it before
     * each send.
     */
    private DataBodyDeHumiRequest mRequest;

    private BaseFragmentAdapter mFragmentAdapter;
    /**
     * Menu entries built from the cached feature flags; updateButtons splits them into pages of at
     * most eight.
     */
    private List<MenuBean> mMenuBeans;
    private ViewPager mViewPager;
    /**
     * Menu pages: one for up to 8 entries, two for 9 to 16, and null when no feature flags were
     * cached.
     */
    private Fragment[] mFragments;
    private TextView mSeekBarResult;
    private View mBg;
    private TextView mRunning;
    private TextView mWindSpeed;
    private TextView mIndoorTxt;
    private TextView mWaterRemind;
    private ViewGroup mParticleGroup;
    private ParticleView mParticleView;
    private WindSettingDialog mSettingDialog; //风速对话框提示
    private CircularSeekBar mSeekBar;
    /**
     * Target humidity chosen on the dial, snapped to a multiple of 5 and clamped to 35..85 before
     * it is sent.
     */
    private int mSetValue;//设置值
    /**
     * Last humidity reading shown; refresh() replaces it and sets isInDoorTempChange when the
     * device reports a different value.
     */
    private int mIndoorValue = 30;//室内
    /**
     * Feature flags of the current appliance, read from the JSON cached under its appliance id
     * plus "dh"; they decide which menu buttons exist, how the wind button behaves and which error
     * codes count as a water alert.
     */
    private DeHumiFunctions mFunctions;

    /**
     * Runs the 10-second polling chain; stopRefresh clears every pending callback on it.
     */
    private Handler mTimerHandler = new Handler();
    /**
     * Lets the first powered-off refresh move the dial to 0 without animation.
     */
    boolean isFirst = true;
    boolean isInDoorTempChange = false;
    private MediaPlayer mMediaPlayer;

    /**
     * Offset between dial progress and humidity percent; also passed to the dial as its indoor
     * value.
     */
    private static final int DEFAULT_VALUE = 30;
    private boolean isPlayBeep;//是否播放声音 开关

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views are already inflated for whatever
        // setup the base class does there.
        setContentView(R.layout.activity_dehumidifier_new);
        super.onCreate(savedInstanceState);

    }

    protected void onResume() {
        super.onResume();
        // A null command becomes a status query sent with the loading indicator, so the screen
        // fills in at once instead of waiting for the first 10-second poll.
        sendRequest(null);
        startRefresh();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cancels the polling chain so no queries go out while the screen is in the background;
        // onResume restarts it.
        stopRefresh();
    }

    @Override
    public void loadData() {
        super.loadData();

        //获取tempvoice状态,决定是否播放beepSound
        SharedPreferences sp = getSharedPreferences(SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "0") + "_tempvoice", MODE_PRIVATE);
        // The preferences file is per user: the stored login id ("0" if absent) plus "_tempvoice";
        // a missing key "0" means beeps are on.
        isPlayBeep = sp.getBoolean("0", true);

        // Without a current device, mFunctions, the menu and mRequest are never set up, so the
        // menu stays empty.
        if (Content.currDevice == null) {
            Toast.makeText(this, "Device is'not connected.", Toast.LENGTH_SHORT).show();
            return;
        }
        //缓存获取
        mFunctions = JSON.parseObject(MideaSharePerference.getInstance(getApplicationContext()).get(Content.currDevice.getApplianceId() + "dh"), DeHumiFunctions.class);
        // When mFunctions is null no menu entries are added and no pages are built.
        initMenuData();
        // Command type 1 is cast to DataBodyDeHumiRequest; this one body is reused by every later
        // sendRequest().
        mRequest = (DataBodyDeHumiRequest) FactoryDataBody.cmdRequest(1);

    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 0, R.drawable.icon_more);
        // The title falls back to an empty string when no device is selected.
        initTitle(Content.currDevice != null ? Content.currDevice.getName() : "");
        // A transparent action bar lets the background colour set in refresh() show behind it.
        findViewById(com.facebook.R.id.action_bar).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void initView() {
        super.initView();

        //内环百分比
        mSeekBarResult = (TextView) findViewById(R.id.tv_seekbar_result);
        //背景 界面全部
        mBg = findViewById(R.id.layout_dehumidifier_bg);
        mRunning = (TextView) findViewById(R.id.tv_running);
        mWindSpeed = (TextView) findViewById(R.id.tv_Wind_speed_value);
        mIndoorTxt = (TextView) findViewById(R.id.tv_Indoor_value);
        mWaterRemind = (TextView) findViewById(R.id.tv_water_reminder);
        initViewPager();
        //外环圆形seekbar
        initSeekBar();
        initParticle();
        //提示对话框
        initWindSettingDialog();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Nothing is drawn until the first status response has been parsed.
        if (getDeviceStatus() == null) {
            return;
        }
        // Keeps the last reported humidity so the label below always shows the latest reading.
        if (mIndoorValue != getDeviceStatus().humidity) {
            isInDoorTempChange = true;
            mIndoorValue = getDeviceStatus().humidity;
        }
        // Each menu page receives the new status so its buttons can reflect the current modes and
        // switches.
        if (mFragments != null) {
            for (Fragment fragment : mFragments) {
                ((DehuMenuFragment) fragment).update(getDeviceStatus());
            }
        }
        // The reading is shown in the water-alert state as well as in the normal state.
        mIndoorTxt.setText(mIndoorValue + "%");
        // Operator precedence groups this as (Pumb and errCode 37) or (errCode 38 and no Pumb): a
        // pump model enters the water-alert state on code 37, a model without a pump on code 38. A
        // pump model reporting 38 falls to the normal branch instead.
        if (mFunctions != null && (mFunctions.Pumb && getDeviceStatus().errCode == 37 || (getDeviceStatus().errCode == 38) && !mFunctions.Pumb)) {
            mRunning.setText("");
            // Alert state: fixed red background, particles hidden, dial switched to its off look
            // and reset, and the percentage replaced by the water reminder.
            mBg.setBackgroundColor(0xFFCE7979);
            mParticleView.setVisibility(View.INVISIBLE);
            mSeekBar.setPowerOnOrOff(false);
            mSeekBar.setpowerOffColor();
            mSeekBar.seekTo0();
            mWaterRemind.setVisibility(View.VISIBLE);
            mSeekBarResult.setVisibility(View.GONE);
            if (getDeviceStatus().errCode == 37) {
                mWaterRemind.setText(R.string.bucket_removed);
            } else if (getDeviceStatus().errCode == 38) {
                mWaterRemind.setText(R.string.bucket_full);
            }
        } else {//处于一般模式的时候
            mWaterRemind.setText("");
            mSeekBarResult.setVisibility(View.VISIBLE);
            mWaterRemind.setVisibility(View.GONE);
            // Background is green while powerMode is 1 and grey otherwise; the particles are
            // visible under the same rule.
            mBg.setBackgroundColor(getDeviceStatus().powerMode == 1 ? 0xFF2FD864 : 0xFFB2B2B2);
            mParticleView.setVisibility(getDeviceStatus().powerMode == 1 ? View.VISIBLE : View.INVISIBLE);
            // A speed of 80 shows High and a speed of 60 in the shared Content.currdeHumi shows
            // Middle; every other code, such as 40, 102 or 20, shows Low.
            if (getDeviceStatus().windSpeed == 80) {
                mWindSpeed.setText(R.string.High);
            } else if (Content.currdeHumi.windSpeed == 60) {
                mWindSpeed.setText(R.string.Middle);
            } else {
                mWindSpeed.setText(R.string.Low);
            }
            if (getDeviceStatus().powerMode == 1) {//处于开机状态
                isInDoorTempChange = false;
                int deviceValue = getDeviceStatus().humidity_set;
                // Maps the target humidity to a dial angle: each 5% step is 18 degrees, measured
                // from a start point of 198 degrees. For 50%: index (50-35)/5 = 3, jIndex 5,
                // startValue 180+90 = 270, angle 270-198 = 72. For 35% the angle is 18, and for
                // 85% it is 198.
                int index = (deviceValue - 35) / 5;
                int jIndex = index + 2;
                int startValue = 180 + 18 * jIndex;
                float RemainderToStartAngle = 198f;

                mSeekBar.setPowerOnOrOff(true);
                mSeekBar.setpowerOpenColor();

                int startValues = Math.round(RemainderToStartAngle);
                // startValue drops below 198 only for targets of 25% or less, because integer
                // division truncates toward zero; 25% gives index -2, startValue 180, and the
                // angle wraps to 360-18 = 342 with the second argument false.
                if (startValue >= startValues) {
                    int seekAngle = startValue - startValues;
                    // An angle of exactly 180 is moved to 181; this happens for targets 80..84,
                    // whose startValue is 378.
                    if (seekAngle == 180) {
                        seekAngle += 1;
                    }
                    mSeekBar.seekToByNoAnim(seekAngle, true);
                } else {
                    int seekAngle = 360 - (startValues - startValue);
                    if (seekAngle == 180) {
                        seekAngle += 1;
                    }
                    mSeekBar.seekToByNoAnim(seekAngle, false);
                }


                // Mode codes 2, 3, 4, 6 and 7 have their own labels; code 1 and any other code
                // show the generic Running text.
                if (getDeviceStatus().setMode == 2) {
                    mRunning.setText(R.string.Continuous_Mode);
                } else if (getDeviceStatus().setMode == 3) {
                    mRunning.setText(R.string.Smart_Mode);
                } else if (getDeviceStatus().setMode == 4) {
                    mRunning.setText(R.string.dry_clothes_Mode);
                } else if (getDeviceStatus().setMode == 6) {
                    mRunning.setText(R.string.air_purifier);
                } else if (getDeviceStatus().setMode == 7) {
                    mRunning.setText(R.string.anti_mould);
                } else {
                    mRunning.setText(R.string.Running);
                }
            } else {//处于关机状态
                // Off state: the dial switches to its off colours and returns to 0, and the centre
                // shows the stored target.
                mSeekBar.setPowerOnOrOff(false);
                mSeekBar.setpowerOffColor();
                // The first powered-off refresh jumps straight to 0; later ones call seekTo0.
                if (isFirst) {
                    isFirst = false;
                    mSeekBar.seekToByNoAnim(0);
                } else {
                    mSeekBar.seekTo0();
                }
                mRunning.setText(R.string.Shut_down);
                // Reads the target from the shared Content.currdeHumi, which onCmdComplete sets to
                // the same object as mDeviceStatus.
                mSeekBarResult.setText(Content.currdeHumi.humidity_set + "%");
            }
            // Reached only outside the alert branch, so for a pump model or when no functions are
            // cached; it overrides the mode label.
            if (getDeviceStatus().errCode == 38) {
                mRunning.setText(R.string.bucket_full);
            }
        }
    }

    /***
     * 添加粉末动力
     */
    private void initParticle() {
        mParticleGroup = ((ViewGroup) findViewById(R.id.liziView));
        // The particle view is created in code, added to the liziView container and kept hidden
        // until refresh() sees the device powered on.
        mParticleView = new ParticleView(this);
        mParticleGroup.addView(mParticleView);
        mParticleView.setVisibility(View.INVISIBLE);
    }

    private void initSeekBar() {
        mSeekBar = (CircularSeekBar) findViewById(R.id.circularSeekBar1);
        mSeekBar.setInDoorValue(DEFAULT_VALUE);
        mSeekBar.setSeekBarChangeListener(new CircularSeekBar.OnSeekChangeListener() {

            @Override
            public void onProgressChange(CircularSeekBar view, int newProgress, boolean touchFinish) {
                //处于开机状态时的处理
                if (getDeviceStatus() != null && getDeviceStatus().powerMode == 1) {
                    // Progress is an offset from DEFAULT_VALUE, so progress 20 means 50%.
                    mSetValue = newProgress + DEFAULT_VALUE;

                    // Snaps by the last digit to a multiple of 5: digits 1-2 round down to the
                    // ten, 3-6 go to the five, and 7-9 go up to the next ten. Progress 13 gives 43
                    // -> 45, progress 17 gives 47 -> 50, and progress 21 gives 51 -> 50.
                    int index = mSetValue % 10;
                    if (index == 0 || index == 5) {//10的倍数或者是5的倍数
                        //do nothing
                    } else if (index < 3) {//以10的倍数为基准值
                        mSetValue -= index;
                    } else if (index < 7) {
                        mSetValue -= index;
                        mSetValue += 5;
                    } else {
                        mSetValue -= index;
                        mSetValue += 10;
                    }

                    // A result over 100 wraps by subtracting 100, then the clamp keeps the target
                    // within 35..85; 108 snaps to 110, wraps to 10 and is raised to 35.
                    if (mSetValue > 100) {
                        mSetValue -= 100;
                    }

                    if (mSetValue < 35) {
                        mSetValue = 35;
                    } else if (mSetValue > 85) {
                        mSetValue = 85;
                    }

                    // In smart mode (code 3) the centre text shows Auto instead of a number.
                    if (getDeviceStatus().setMode == 3) {
                        mSeekBarResult.setText(R.string.Auto);
                    } else {
                        mSeekBarResult.setText(mSetValue + "%");
                    }


                    // Only the release of a drag sends a command: it stores the target, switches
                    // the mode to code 1 and sends the whole status.
                    if (touchFinish) {
                        if (getDeviceStatus() != null) {
                            getDeviceStatus().humidity_set = mSetValue;
                            getDeviceStatus().setMode = 1;
                            sendRequest();
                        }
                    }
                }
            }
        });
        // The dial starts in its off look until a status says the device is on.
        mSeekBar.setPowerOnOrOff(false);
        mSeekBar.setpowerOffColor();
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.vp);
        // The adapter takes mFragments as it is at this point; without functions or a device
        // updateButtons never built it and the pager has no pages.
        mFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments != null ? mFragments : new Fragment[0]);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the page dots in step with the visible menu page.
                updateDot(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
        // Sets the dots for page 0 and hides them when there are fewer than two pages.
        updateDot(0);
    }

    private void initMenuData() {
        // Entries are appended to whatever the list already holds; the list is not cleared here.
        if (mMenuBeans == null) {
            mMenuBeans = new ArrayList<MenuBean>();
        }
        if (mFunctions != null) {
            // 开关机
            printLog("mFunctions = " + mFunctions);
            // Power is always the first entry when feature flags exist; each MenuBean carries a
            // label, two image resources, a boolean and the view id that onClick matches.
            mMenuBeans.add(new MenuBean("开关机", R.drawable.dehumidifier_button_power2, R.drawable.selector_dehumidifier_power, false, R.id.iv_power));

            if (mFunctions.AutoDehumi) {
                // MotorType picks the icon set: 0 uses the smd images, 7 uses the df6 images, and
                // any other type uses the standard comfort images.
                if (mFunctions.MotorType == 0) {
                    mMenuBeans.add(new MenuBean("智能除湿",
                            R.drawable.dehumidifier_button_smd2,
                            R.drawable.selector_dehumidifier_smb, false, R.id.iv_comfort));
                } else {

                    mMenuBeans.add(new MenuBean("智能除湿",
                            mFunctions.MotorType == 7 ? R.drawable.dehumidifier_button_df6_comfort2 : R.drawable.dehumidifier_button_comfort2,
                            mFunctions.MotorType == 7 ? R.drawable.selector_dehumidifier_comfort_df6 : R.drawable.selector_dehumidifier_comfort,
                            false, R.id.iv_comfort));

                }

            }

            // 持续模式
            mMenuBeans.add(new MenuBean("连续除湿",
                    mFunctions.MotorType == 7 ? R.drawable.ac_button_continued_df6_on : R.drawable.dehumidifier_button_continued2,
                    mFunctions.MotorType == 7 ? R.drawable.selector_dehumidifier_continnued_df6 : R.drawable.dehumidifier_button_continued,
                    false, R.id.iv_continued));

            // 风速
            mMenuBeans.add(new MenuBean("风速", R.drawable.dehumidifier_button_wind2, R.drawable.selector_dehumidifier_wind, false, R.id.iv_wind));
            if (mFunctions.DryClothes) {//干衣模式
                mMenuBeans.add(new MenuBean("干衣模式", R.drawable.dehumidifier_button_dry_clothes2, R.drawable.selector_dehumidifier_dry_clothes, false, R.id.iv_dry_clothes));
            }
            if (mFunctions.Anion) {//负离子
                mMenuBeans.add(new MenuBean("负离子", R.drawable.dehumidifier_button_negative_ions2, R.drawable.selector_dehumidifier_negative_ions, false, R.id.iv_negative_ions));
            }
            if (mFunctions.Pumb) {//水泵
                // The pump entry uses view id iv_display, which onClick handles as the pump
                // toggle.
                mMenuBeans.add(new MenuBean("水泵", R.drawable.dehumidifier_button_pumb_on, R.drawable.dehumidifier_button_pumb, false, R.id.iv_display));
            }
            if (mFunctions.Pure) {//净化(送风)
                mMenuBeans.add(new MenuBean("净化(送风)模式", R.drawable.dehumidifier_button_pure_on, R.drawable.dehumidifier_button_pure, false, R.id.iv_pure));
            }
            if (mFunctions.MouldProof) {//防霉
                mMenuBeans.add(new MenuBean("防霉模式", R.drawable.dehumidifier_button_mould_proof_on, R.drawable.dehumidifier_button_mould_proof, false, R.id.iv_mould_proof));
            }


            // With every optional flag set the list holds nine entries, which updateButtons splits
            // into pages of 8 and 1.
            updateButtons();
        }
    }

    public void initWindSettingDialog() {
        // The dialog is built once here; onClick opens it for MotorType 6 and 7.
        mSettingDialog = new WindSettingDialog(DehumidifierActivity.this);
        mSettingDialog.setOnclickConfirm(new WindSettingDialog.OnclickConfirm() {
            @Override
            public void onConfirm(int type, View view) {
                // Type 1 sets high speed 80, type 2 medium 60, and any other type low 40; for
                // MotorType 6 and 7 this confirmation is where the command gets sent.
                if (type == 1) {
                    //高
                    getDeviceStatus().windSpeed = 80;
                } else if (type == 2) {
                    //中
                    getDeviceStatus().windSpeed = 60;
                } else {
                    //低
                    getDeviceStatus().windSpeed = 40;
                }
                sendRequest();
            }
        });
    }

    /***
     * 声音初始化片段程序
     */
    private void initBeepSound() {
        if (isPlayBeep && mMediaPlayer != null) {
            DehumidifierActivity.this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mMediaPlayer.setOnCompletionListener(mBeepListener);

            // Loads the raw temp resource; the descriptor is closed once the player has its data
            // source, and a failed read or prepare leaves mMediaPlayer null so that playBeep does
            // nothing.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.temp);
            try {
                mMediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mMediaPlayer.setVolume(0.50f, 0.50f);
                mMediaPlayer.prepare();
            } catch (IOException e) {
                mMediaPlayer = null;
            }
        }
    }

    private final MediaPlayer.OnCompletionListener mBeepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the next start() plays the sound from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    /***
     * 声音播放函数片段程序
     */
    private void playBeep() {
        // Silent when beeps are switched off in the preferences or no player is prepared.
        if (isPlayBeep && mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    private void updateButtons() {

        if (mMenuBeans != null) {
            printLog("mMenuBeans.size()=" + mMenuBeans.size());
            // Up to eight entries fit on one page; 9 to 16 are split into the first 8 and the
            // rest; 17 or more leave mFragments as it was.
            if (mMenuBeans.size() < 9) {
                mFragments = new Fragment[1];
                // A new ArrayList is passed, so the fragment does not hold the activity's own
                // list.
                ArrayList<MenuBean> list = new ArrayList<MenuBean>(mMenuBeans);
                mFragments[0] = DehuMenuFragment.newInstance(list);
            } else if (mMenuBeans.size() < 17) {
                mFragments = new Fragment[2];
                ArrayList<MenuBean> menuBeans0 = new ArrayList<MenuBean>();
                ArrayList<MenuBean> menuBeans1 = new ArrayList<MenuBean>();
                for (int i = 0; i < 8; i++) {
                    menuBeans0.add(mMenuBeans.get(i));
                }
                for (int i = 8; i < mMenuBeans.size(); i++) {
                    menuBeans1.add(mMenuBeans.get(i));
                }
                mFragments[0] = DehuMenuFragment.newInstance(menuBeans0);
                mFragments[1] = DehuMenuFragment.newInstance(menuBeans1);

            }

        }

    }


    private void updateDot(int position) {
        // Only two dot views exist; with fewer than two pages both are hidden.
        if (mFragments != null && mFragments.length >= 2) {
            findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
            findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.v_dot0)).setImageResource(position == 0 ? R.drawable.page_point : R.drawable.page_point_21);
            ((ImageView) findViewById(R.id.v_dot1)).setImageResource(position == 1 ? R.drawable.page_point : R.drawable.page_point_21);
        } else {
            findViewById(R.id.v_dot0).setVisibility(View.GONE);
            findViewById(R.id.v_dot1).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The back arrow opens HomeActivity with index_page "0" and finishes this screen, the
            // same as onBackPressed.
            case R.id.layout_top_left:// 返回按钮
                Intent home = new Intent(this, HomeActivity.class);
                home.putExtra("index_page", "0");
                startActivity(home);
                finish();
                break;
            case R.id.iv_power: // 开关机
                // Power toggles between 1 and 0 on the current status and sends it; with no status
                // yet it only shows the failure toast.
                if (getDeviceStatus() != null) {
                    if (1 == getDeviceStatus().powerMode) {
                        getDeviceStatus().powerMode = 0;

                    } else {
                        getDeviceStatus().powerMode = 1;

                    }
                } else {
                    showToast(R.string.Fail);
                    break;
                }
                sendRequest();
                break;
            // The mode buttons here and below are ignored while powerMode is 0; otherwise each
            // toggles between its own mode code and the plain code 1, then sends the full status.
            case R.id.iv_comfort: // 智能除湿
                if (getDeviceStatus() == null) {
                    showToast(R.string.Fail);
                    break;
                } else if (getDeviceStatus().powerMode == 0) {
                    break;
                } else if (getDeviceStatus().setMode != 3) {
                    getDeviceStatus().setMode = 3;
                } else {
                    getDeviceStatus().setMode = 1;
                }

                sendRequest();
                break;
            case R.id.iv_display: // 水泵
                if (getDeviceStatus() == null) {
                    toast(R.string.Fail);
                    break;
                } else if (getDeviceStatus().powerMode == 0) {
                    break;
                } else if (getDeviceStatus().pumbMode != 1) {
                    //开启水泵模式
                    getDeviceStatus().pumbMode = 1;

                } else {
                    //关闭水泵模式
                    getDeviceStatus().pumbMode = 0;


                }
                // pumb_flag is set on every pump toggle, on and off alike, before the full status
                // is sent.
                getDeviceStatus().pumb_flag = 1;
                sendRequest();
                break;
            case R.id.iv_pure:
                if (getDeviceStatus() == null) {//设备未连接
                    toast(R.string.Fail);
                    break;
                } else if (getDeviceStatus().powerMode == 0) {
                    break;
                } else if (getDeviceStatus().setMode != 6) {
                    getDeviceStatus().setMode = 6;
                } else {
                    getDeviceStatus().setMode = 1;
                }
                sendRequest();
                break;
            case R.id.iv_continued: // 连续模式
                if (getDeviceStatus() == null) {//设备未连接
                    showToast(R.string.Fail);
                    break;
                } else if (getDeviceStatus().powerMode == 0) {
                    break;
                } else if (getDeviceStatus().setMode != 2) {
                    getDeviceStatus().setMode = 2;
                } else {
                    getDeviceStatus().setMode = 1;
                }

                sendRequest();
                break;
            case R.id.iv_dry_clothes: // 干衣模式
                if (getDeviceStatus() == null) {//设备未连接
                    showToast(R.string.Fail);
                    break;
                } else if (getDeviceStatus().powerMode == 0) {
                    break;
                } else if (getDeviceStatus().setMode != 4) {
                    getDeviceStatus().setMode = 4;
                } else {
                    getDeviceStatus().setMode = 1;
                }
                sendRequest();
                break;
            case R.id.iv_negative_ions:// 负离子
                if (getDeviceStatus() == null) {//设备未连接
                    showToast(R.string.Fail);
                    break;
                } else if (getDeviceStatus().powerMode == 0) {
                    break;
                } else if (getDeviceStatus().ionSetSwitch != 1) {
                    // The ion switch is a separate field, so toggling it keeps the current mode.
                    getDeviceStatus().ionSetSwitch = 1;
                } else {
                    getDeviceStatus().ionSetSwitch = 0;
                }
                sendRequest();
                break;

            case R.id.iv_mould_proof:// 防霉
                if (getDeviceStatus() == null) {//设备未连接
                    toast(R.string.Fail);
                    break;
                } else if (getDeviceStatus().powerMode == 0) {
                    break;
                } else if (getDeviceStatus().setMode != 7) {
                    getDeviceStatus().setMode = 7;
                } else {
                    getDeviceStatus().setMode = 1;
                }
                sendRequest();
                break;
            case R.id.right_part:
                Intent more = new Intent(this, MoreDHActivity.class);
                startActivity(more);
                break;
            case R.id.iv_wind:
                if (getDeviceStatus() == null) {
                    showToast(R.string.Fail);
                    break;
                } else if (getDeviceStatus().powerMode == 0) {
                    break;
                }
                // Wind speed is locked in dry-clothes (4), anti-mould (7) and purifier (6) modes,
                // each with its own message.
                if (getDeviceStatus().setMode == 4) {
                    showToast(R.string.windspeed_is_not_adjustable_under_dryer_mode);
                    break;
                }
                if (getDeviceStatus().setMode == 7) {
                    showToast(R.string.windspeed_is_not_adjustable_under_anti_mode);
                    break;
                }
                if (getDeviceStatus().setMode == 6) {
                    showToast(R.string.windspeed_is_not_adjustable_under_purifier_mode);
                    break;
                }
                // MotorType decides the speed cycle: 0-2 have no speed control, 3 swaps 80 and 40,
                // 4 cycles 80 -> 102 -> 40 -> 80, and 5 cycles 80 -> 102 -> 40 -> 60 -> 80. A type
                // with no case reaches sendRequest with the speed unchanged.
                switch (mFunctions.MotorType) {
                    case 0:
                    case 1:
                    case 2:
                        showToast(R.string.WindSpeedisnotsupportedatthisdevice);
                        return;

                    case 3: // 高风与低风切换
                        getDeviceStatus().windSpeed = getDeviceStatus().windSpeed == 80 ? 40 : 80;
                        break;

                    case 4:
                        if (getDeviceStatus().windSpeed == 80)
                            getDeviceStatus().windSpeed = 102;
                        else if (getDeviceStatus().windSpeed == 102)
                            getDeviceStatus().windSpeed = 40;// 低风
                        else
                            getDeviceStatus().windSpeed = 80;// 高风

                        break;

                    case 5: //四档风速
                        if (getDeviceStatus().windSpeed == 80)
                            getDeviceStatus().windSpeed = 102;

                        else if (getDeviceStatus().windSpeed == 102)
                            getDeviceStatus().windSpeed = 40;// 低风

                        else if (getDeviceStatus().windSpeed == 40)
                            getDeviceStatus().windSpeed = 60;//中风
                        else
                            getDeviceStatus().windSpeed = 80;// 高风

                        break;
                    // Type 6 cycles 80 -> 102 -> 20 -> 40 -> 60 -> 80 on the local status and
                    // opens the dialog; the return skips sendRequest, so nothing is sent until the
                    // dialog is confirmed.
                    case 6:// 由风速对话框确认后发送
                        if (getDeviceStatus().windSpeed == 80) {
                            getDeviceStatus().windSpeed = 102;
                            mSettingDialog.builder();
                        } else if (getDeviceStatus().windSpeed == 102) {
                            getDeviceStatus().windSpeed = 20;
                            mSettingDialog.builder();
                        } else if (getDeviceStatus().windSpeed == 20) {
                            getDeviceStatus().windSpeed = 40; //低风
                            mSettingDialog.builder();
                        } else if (getDeviceStatus().windSpeed == 40) {
                            getDeviceStatus().windSpeed = 60; //中风
                            mSettingDialog.builder();
                        } else {
                            getDeviceStatus().windSpeed = 80; //高风
                            mSettingDialog.builder();
                        }

                        return;
                    // Type 7 leaves the speed unchanged and lets the dialog choose it.
                    case 7: // 由风速对话框确认后发送

                        mSettingDialog.builder();


                        return;
                }
                sendRequest();
                break;
        }
    }

    /**
     * Without a current device nothing is sent and no loading indicator appears; a null command
     * becomes a type 1 status query. This activity is passed as the callback, and both
     * onCmdComplete and onError hide the indicator.
     */
    private void sendRequest(boolean isShowLoad, FactoryDataBody cmd) {
        if (Content.currDevice == null) {
            return;
        }
        if (isShowLoad) {
            showLoad();
        }
        if (cmd == null) {
            cmd = FactoryDataBody.queryRequest(1);
        }
        RequestUtils.send(Content.currDevice.getApplianceId(), cmd, this);

    }

    /**
     * Always shows the loading indicator; only the polling timer calls the two-argument form with
     * false.
     */
    private void sendRequest(FactoryDataBody cmd) {
        sendRequest(true, cmd);
    }

    /**
     * Copies the edited status into the reusable request body, so every command carries all
     * fields, not only the one that changed.
     */
    private void sendRequest() {
        mRequest.setDataBodyStatus(getDeviceStatus());
        sendRequest(mRequest);
    }

    @Override
    public void onCmdComplete(byte[] resultData) {
        super.onCmdComplete(resultData);
        hideLoad();
        // A response is parsed only when the byte at index 10 equals 0xc8; any other response only
        // hides the loading indicator.
        if (resultData != null && resultData.length > 0) {
            if (resultData[10] == (byte) 0xc8 || resultData[10] == (byte) 0xc8) {
                if (resultData[10] == (byte) 0xc8 || resultData[10] == (byte) 0xc8) {
                    FactoryDataBody cmd = FactoryDataBody.cmdResponse(
                            1
                    );
                    // The parsed status replaces both Content.currdeHumi and mDeviceStatus, so
                    // later edits change the object that refresh() reads.
                    DeHumidification dataBodyStatus = (DeHumidification) cmd.toObject(resultData);
                    if (dataBodyStatus != null) {
                        Content.currdeHumi = dataBodyStatus;
                        setDeviceStatus(dataBodyStatus);
                        printLog(getDeviceStatus().toString());
                        refresh();
                    }

                }
            }
        }
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        super.onError(errorMessage);
        // Errors only hide the loading indicator; the displayed status stays as it was.
        hideLoad();
    }

    /**
     * 开始刷新
     */
    private void startRefresh() {
        if (mTimerHandler != null) {
            // Each run sends a query without the indicator and then schedules the next run, giving
            // one query every 10000 ms until stopRefresh removes the pending callback.
            mTimerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendRequest(false, null);
                    startRefresh();
                }
            }, 10000);
        }
    }

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns null until the first parsed response, which is why the handlers test for null first.
     */
    public DeHumidification getDeviceStatus() {
        return mDeviceStatus;
    }

    public void setDeviceStatus(DeHumidification deviceStatus) {
        this.mDeviceStatus = deviceStatus;
    }

    @Override
    public void onBackPressed() {
        // System back also opens HomeActivity with index_page "0" and finishes, rather than only
        // closing this screen.
        Intent home = new Intent(this, HomeActivity.class);
        home.putExtra("index_page", "0");
        startActivity(home);
        finish();
    }

}
