/*
 * Drives the dehumidifier control screen. It builds its mode tiles and feature menu from the
 * DeHumiFunctions passed in the intent, polls the device every ten seconds while resumed, and
 * redraws every control from each parsed status reply. Each user action edits fields of the shared
 * DeHumidification status object, then sends the whole object back as one command built with type
 * byte 0xA1 through sendRequest. The screen only changes when the next reply arrives and refresh
 * runs. The ambient light takes a separate path: sendB0commend talks through BusinessApi, its
 * callback posts DEVICE_RESULT_B0 to the handler, and handleMsg reads the light state from the
 * device's B1 data.
 */
package com.branoro.air.ui.version4.activity.dehu;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.activity.MoreDHActivity;
import com.branoro.ai.aircondition.model.MenuBean;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.WindSettingDialog;
import com.branoro.air.ui.version4.activity.JBaseFragmentActivity;
import com.branoro.ai.aircondition.adapter.BaseFragmentAdapter;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.fragment.dehu.DehuMenuFragment;
import com.branoro.ai.aircondition.view.dehumidifiercircularseekbar.CircularSeekBar;
import com.branoro.air.ui.view.dehumidifiercircularseekbar.CircularSeekBarNew;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.dehumidificator.DataBodyDeHumiRequest;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.api.interfaces.CommandB0Response;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.valrivel.ParticleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in mDeviceStatus, which is replaced on each parsed reply. Click handlers and
 * seek-bar listeners change that object in place before sending it, so a tap affects the next
 * command even before any reply confirms it.
 */
public class DehumidifierActivity extends JBaseFragmentActivity
{

    /**
     * Dialog opened for motor types 6 and 7. Its confirm callback maps the chosen position to a
     * wind speed and sends it.
     */
    private WindSettingDialog mSettingDialog;

    /**
     * Last indoor humidity shown. refresh compares it with the reported humidity to set
     * isInDoorTempChange, and it starts at DEFAULT_VALUE until the first reply.
     */
    private int mIndoorValue = DEFAULT_VALUE;
    /**
     * Older circular seek bar, bound only in initSeekBar. The live target control in initView and
     * refresh is circularSeekBarNew.
     */
    private CircularSeekBar mSeekBar;

    private BaseFragmentAdapter mFragmentAdapter;

    private TextView mSeekBarResult;

    private TextView mWindSpeed;

    private TextView mIndoorTxt;
    /**
     * Power button. refresh switches its image between the powered-on and closed icons.
     */
    private ImageView mIgCenterOpen;
    private ViewGroup mParticleGroup;
    private ParticleView mParticleView;

    private View mBg;

    /**
     * Bucket texts in the error layout. mWaterRemind holds the reason, and mWaterFull is made
     * visible only for error code 38.
     */
    private TextView mWaterRemind, mWaterFull;

    private View mNormalDehumInfoLayout;

    private View mErrorDehumInfoLayout;

    /**
     * Mode tiles. Each holds the child views txt, img and indicator, and refresh maps them to
     * setMode values 3, 2, 4, 6, 7 and 8 in the order declared here.
     */
    private View mModeSmart;
    private View mModeCont;
    private View mModeDry;
    private View mModePure;
    private View mModeAntiMould;
    private View mModeWind;

    /**
     * Containers that refresh swaps by power state: one set for on, the other for off.
     */
    private RelativeLayout mStatusOpen;
    private RelativeLayout mStatusClose;


    /**
     * Feature rows that initMenuData shows or hides from the device functions. The matching
     * ImageViews receive the clicks.
     */
    private RelativeLayout mRltNegativeIons, mRltDisplay, mRltWind,mRltLight,mRltUpDownWind;
    private ImageView mIvNegativeIons, mIvDisplay, mIvWind,mIvLight,mIvUpDownWind;
    private TextView mTvNegativeIons, mTvDisplay, mTvWind,mTvLight,mTvUpdownWind;
   private TextView  mTvFiltershow;
    /**
     * Feature entries collected by initMenuData and split into menu pages by updateButtons.
     */
    private List<MenuBean> mMenuBeans;

    private ViewPager mViewPager;

    /**
     * Menu pages built by updateButtons. They stay null when mFunctions is null, and initViewPager
     * hands them to the adapter as they are.
     */
    private Fragment[] mFragments;

    /**
     * Start value for mIndoorValue. It matches the literal 35 offset that the seek-bar code adds
     * to progress and that refresh subtracts from the target.
     */
    private static final int DEFAULT_VALUE = 35;

    /**
     * Live humidity target arc. Its step is the target percent minus 35; refresh sets it and the
     * change listener reads it back.
     */
    private CircularSeekBarNew circularSeekBarNew;



    /**
     * Message code that sendB0commend's callback posts and handleMsg handles.
     */
    private static final int DEVICE_RESULT_B0 = 4;

    /**
     * Device taken from the application list at the intent's index. It carries B0/B1 transport and
     * light state, and stays null if the index is past the end of the list.
     */
    private Device mDevice;
    /**
     * Latest parsed status. It is null until the first reply, which is why most actions toast Fail
     * or return while it is missing.
     */
    private DeHumidification mDeviceStatus;
    /**
     * Capability flags from the intent. They decide which modes and feature rows exist and how the
     * wind button steps.
     */
    private DeHumiFunctions mFunctions;

    private MenuBean Bean;
    /**
     * Ambient light state read from B1 data in handleMsg. The light button sends the opposite
     * action.
     */
    private boolean isLightOpen;

    /**
     * The layout is set before super.onCreate, so any view lookups the base class runs during its
     * own onCreate find this screen's views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_dehum_new);
        initTopLeft(true, R.drawable.icon_back);
        super.onCreate(savedInstanceState);
    }

    /**
     * Queries status at once so the screen fills without waiting for the first timer tick, then
     * starts the ten-second poll.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        sendRequest(null);
        startRefresh();
    }

    /**
     * Stops the poll so no query is sent while the screen is in the background. onResume restarts
     * it.
     */
    @Override
    public void onPause(){
        super.onPause();
        stopRefresh();
    }

    /**
     * Reads the beep preference, resolves the device and capabilities from the intent, builds the
     * menu, and prepares the reusable command body. Without a current device it finishes first, so
     * those fields are never set.
     */
    @Override
    public void loadData()
    {
        super.loadData();
        // The preference file name is the logged-in user id plus _tempvoice. The key is 0, and the
        // beep defaults to on.
        isPlayBeep = getSharedPreferences(SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "0")
                + "_tempvoice", 0).getBoolean("0", true);
        // With no current device nothing can be queried, so the screen closes right away.
        if (Content.currDevice == null)
        {
            Toast.makeText(this, "Device is'not connected.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Index 0 is the fallback. An index at or past the end of the list leaves mDevice null.
        int deviceIndex = getIntent().getIntExtra("DEVICE_INDEX_KEY", 0);
        if (deviceIndex < MyApplication.getInstance().getDeviceList().size())
        {
            setDevice(MyApplication.getInstance().getDeviceList().get(deviceIndex));
        }
        mFunctions = (DeHumiFunctions) getIntent().getSerializableExtra("DeHumiFunctions_KEY");
        // Needs mFunctions, which is set just above. It also needs the inflated layout, because it
        // looks up the feature rows.
        initMenuData();
        // One command body is reused by every sendRequest() call. The current status is copied
        // into it before each send.
        mRequest = (DataBodyDeHumiRequest)FactoryDataBody.cmdRequest((byte) 0xA1);
    }

    /**
     * The title comes from the current device name, blank when there is none. The action bar is
     * made transparent so the screen background shows behind it.
     */
    @Override
    public void initBar(){
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 0, R.drawable.icon_more);
        String titleValue = "";
        if (Content.currDevice != null){
            titleValue = Content.currDevice.getName();
        }
        initTitle(titleValue);
        findViewById(R.id.action_bar).setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Binds views and clicks, fits the mode tiles to mFunctions, then sets up the menu pager, the
     * wind dialog and the arc listener.
     */
    @Override
    public void initView() {
        super.initView();
        mSeekBarResult = (TextView)findViewById(R.id.tv_seek_bar_result);
        mBg = findViewById(R.id.bg);
        mWindSpeed = (TextView)findViewById(R.id.tv_Wind_speed_value);
        mIndoorTxt = (TextView)findViewById(R.id.tv_Indoor_value);
        mWaterRemind = (TextView)findViewById(R.id.tv_water_reminder);
        mWaterFull = (TextView)findViewById(R.id.tv_water_full);

        mNormalDehumInfoLayout = findViewById(R.id.normalDehumInfoLayout);
        mErrorDehumInfoLayout = findViewById(R.id.errorDehumInfoLayout);


        mModeSmart = findViewById(R.id.mode_smart);
        mModeCont = findViewById(R.id.mode_cont);
        mModeDry = findViewById(R.id.mode_dry);
        mModePure = findViewById(R.id.mode_pure);
        mModeAntiMould = findViewById(R.id.mode_anti_Mould);
        mModeWind = findViewById(R.id.mode_wind);

        mIgCenterOpen = (ImageView)findViewById(R.id.iv_power);
        mStatusOpen= (RelativeLayout) findViewById(R.id.status_open);
        mStatusClose= (RelativeLayout) findViewById(R.id.status_closed);

        circularSeekBarNew = findViewById(R.id.circularSeekBar2);

        mIgHumValueAdd = findViewById(R.id.img_humvalue_add);
        mIgHumValueDle = findViewById(R.id.img_humvalue_delete);

        mIvNegativeIons = findViewById(R.id.iv_negative_ions);
        mIvDisplay = findViewById(R.id.iv_display);
        mIvWind = findViewById(R.id.iv_wind);
        mTvNegativeIons = findViewById(R.id.tv_negative_ions);
        mTvDisplay = findViewById(R.id.tv_display);
        mTvWind = findViewById(R.id.tv_wind);
        mIvLight = findViewById(R.id.iv_light);
        mTvLight = findViewById(R.id.tv_light);
        mIvUpDownWind= findViewById(R.id.iv_updownwind);
        mTvUpdownWind= findViewById(R.id.tv_updownwind);
        mTvFiltershow= findViewById(R.id.tv_filtershow);

        mIgCenterOpen.setOnClickListener(this);
        mIgHumValueAdd.setOnClickListener(this);
        mIgHumValueDle.setOnClickListener(this);

        mModeSmart.setOnClickListener(this);
        mModeCont.setOnClickListener(this);
        mModeDry.setOnClickListener(this);
        mModePure.setOnClickListener(this);
        mModeAntiMould.setOnClickListener(this);
        mModeWind.setOnClickListener(this);

        mIvNegativeIons.setOnClickListener(this);
        mIvDisplay.setOnClickListener(this);
        mIvWind.setOnClickListener(this);
        mIvLight.setOnClickListener(this);
        mIvUpDownWind.setOnClickListener(this);

        // With null mFunctions the mode tiles are left exactly as the layout defines them.
        if (mFunctions != null)
        {
            if (mFunctions.AutoDehumi)
            {
                 TextView textView = (TextView) mModeSmart.findViewById(R.id.txt);
                 textView.setText(R.string.dm_smart);
                ImageView imageView = (ImageView) mModeSmart.findViewById(R.id.img);
                imageView.setImageResource(R.drawable.icon_dehum_smart_new_off);
            }
            else
            {
                mModeSmart.setVisibility(View.GONE);
            }

            if (mFunctions.DryClothes)
            {
                TextView textView = (TextView) mModeDry.findViewById(R.id.txt);
                textView.setText(R.string.dm_dryclothes);
                ImageView imageView = (ImageView) mModeDry.findViewById(R.id.img);
                imageView.setImageResource(R.drawable.icon_dehum_dry_new_off);
            }
            else
            {
                mModeDry.setVisibility(View.GONE);
            }

            // Continuous mode has no capability flag. Whenever mFunctions is set, it is always
            // labelled and shown.
            TextView textView = (TextView) mModeCont.findViewById(R.id.txt);
            textView.setText(R.string.dm_cont);
            ImageView imageView = (ImageView) mModeCont.findViewById(R.id.img);
            imageView.setImageResource(R.drawable.icon_dehum_cont_new_off);

            if (mFunctions.Pure)
            {
                TextView textView1 = (TextView) mModePure.findViewById(R.id.txt);
                textView1.setText(R.string.dm_pure);
                ImageView imageView1 = (ImageView) mModePure.findViewById(R.id.img);
                imageView1.setImageResource(R.drawable.icon_dehum_pure_new_off);
            }
            else
            {
                mModePure.setVisibility(View.GONE);
            }
            if (mFunctions.MouldProof)
            {
                TextView textView2 = (TextView) mModeAntiMould.findViewById(R.id.txt);
                textView2.setText(R.string.dm_mouldproof);
                ImageView imageView2 = (ImageView) mModeAntiMould.findViewById(R.id.img);
                imageView2.setImageResource(R.drawable.icon_dehum_anti_new_off);
            }else{
                mModeAntiMould.setVisibility(View.GONE);
            }

            if(mFunctions.BlowingIn){
                TextView textView3 = (TextView) mModeWind.findViewById(R.id.txt);
                textView3.setText(R.string.dm_blowingin);
                ImageView imageView3 = (ImageView) mModeWind.findViewById(R.id.img);
                imageView3.setImageResource(R.drawable.icon_dehum_blowing_off);
            }else{
                mModeWind.setVisibility(View.GONE);
            }

        }
        // mFragments must already be built through initMenuData and updateButtons; otherwise the
        // adapter receives null.
        initViewPager();
        initWindSettingDialog();
        circularSeekBarNew.setChangeListener(new CircularSeekBarNew.OnProgressChangeListener()
        {
            @Override
            public void onProgressChange(int maxValue, int maxValue1, int currentProcess)
            {
                // Preview while dragging: progress plus 35, rounded to the nearest 5, with
                // remainders 3 and 4 rounding up. Progress 12 gives 47, remainder 2, shown as 45;
                // progress 13 gives 48, remainder 3, shown as 50.
                int rawHumidity=currentProcess+35;
                int fives = rawHumidity / 5;
                int remainder = rawHumidity % 5;
                if (remainder > 2)
                {
                    fives += 1;
                }
                int roundedHumidity;
                roundedHumidity = fives * 5;
                String ss = String.valueOf(roundedHumidity);
                mSeekBarResult.setText(ss);
            }

            @Override
            public void onProgressChangeEnd(int maxValue, int maxValue1, int currentProcess)
            {
                // Nothing is sent before the first status reply, or while the device is powered
                // off.
                if (getDeviceStatus() == null)
                {
                    return;
                }
                if (getDeviceStatus().powerMode == 1)
                {
                    // The label value uses a last-digit rule: digits 1 and 2 drop to the ten, 3 to
                    // 6 go to the five, and 7 to 9 go up to the next ten. So 47 shows 50 here,
                    // while the nearest-5 value stored below is 45; refresh rewrites the label
                    // from the stored target after the reply.
                    int rawHumidity=currentProcess+35;
                    mSetValue = rawHumidity;
                    int lastDigit = mSetValue % 10;
                    if (lastDigit == 0 || lastDigit == 5)
                    {

                    }
                    else if (lastDigit < 3)
                    {
                        mSetValue = mSetValue - lastDigit;
                    }
                    else if (lastDigit < 7)
                    {
                        mSetValue = mSetValue - lastDigit;
                        mSetValue += 5;
                    }
                    else
                    {
                        mSetValue = mSetValue - lastDigit;
                        mSetValue += 10;
                    }
                    // Wrap and clamp keep the label within 35..85. For example, raw 88 rounds to
                    // 90 and is clamped to 85.
                    if (mSetValue > 100)
                    {
                        mSetValue = mSetValue - 100;
                    }
                    if (mSetValue < 35)
                    {
                        mSetValue = 35;
                    }
                    else if (mSetValue > 85)
                    {
                        mSetValue = 85;
                    }
                    mSeekBarResult.setText(mSetValue + "");
                    if (getDeviceStatus() != null)
                    {
                        // The value sent to the device is computed separately from rawHumidity
                        // with the same nearest-5 rule as the preview. For example, rawHumidity 48
                        // sends 50 and rawHumidity 47 sends 45. Changing the humidity target also
                        // forces setMode to 1.
                        int fives = rawHumidity / 5;
                        int remainder = rawHumidity % 5;
                        if (remainder > 2)
                        {
                            fives += 1;
                        }
                        int roundedHumidity;
                        roundedHumidity = fives * 5;
                        getDeviceStatus().humidity_set = roundedHumidity;
                        Log.d("lq", "fama: "+roundedHumidity);
                        getDeviceStatus().setMode = 1;
                        sendRequest();
                    }

                }
            }

            // Always accepts the touch, so dragging is never blocked here.
            @Override
            public boolean onStartTouch()
            {
                return true;
            }
        });
    }

    /**
     * Redraws the whole screen from mDeviceStatus and runs after each parsed reply. The bucket
     * error view replaces the normal view; otherwise the power state chooses between lit controls
     * and a grayed set.
     */
    @Override
    public void refresh()
    {
        super.refresh();
        if (getDeviceStatus() == null || circularSeekBarNew == null)
        {
            return;
        }
        Log.d("isture", "1: "+getDeviceStatus().toString());
        // Marks a change in the reported indoor humidity. The flag is cleared again below whenever
        // the device is on.
        if(mIndoorValue!=getDeviceStatus().humidity){
            isInDoorTempChange = true;
            mIndoorValue = getDeviceStatus().humidity;
        }

        // Each menu page receives the status. The cast relies on updateButtons only creating
        // DehuMenuFragment pages.
        if(mFragments!=null&&mFragments.length>0){
            for(Fragment fragment : mFragments){
                ((DehuMenuFragment)fragment).update(getDeviceStatus());
            }
        }

        if (mIndoorTxt != null){
            mIndoorTxt.setText(mIndoorValue + "%");
        }
        // && binds tighter than ||. So the error view shows for code 37 when the pump function
        // exists, or for code 38 when it does not; every other code falls through to the normal
        // view.
        if (mFunctions != null && mFunctions.Pumb && getDeviceStatus().errCode == 37 || mFunctions != null && getDeviceStatus().errCode == 38 && mFunctions.Pumb == false)
        {
            mBg.setBackgroundColor(0xffc37d7b);
            mSeekBarResult.setVisibility(View.GONE);
            mErrorDehumInfoLayout.setVisibility(View.VISIBLE);
            mNormalDehumInfoLayout.setVisibility(View.GONE);
            // The full-bucket text starts hidden and is shown only in the code 38 branch.
            mWaterFull.setVisibility(View.INVISIBLE);
            if (getDeviceStatus().errCode == 37)
            {
                mWaterRemind.setText(R.string.bucket_removed);
            }
            else if (getDeviceStatus().errCode == 38)
            {
                mWaterFull.setVisibility(View.VISIBLE);
                mWaterRemind.setText(R.string.bucket_full);
            }

        }
        else
        {
            mSeekBarResult.setVisibility(View.VISIBLE);
            mErrorDehumInfoLayout.setVisibility(View.GONE);
            mNormalDehumInfoLayout.setVisibility(View.VISIBLE);

            // 80 reads as high and 40 as low. Any other speed, including 60, 102 and 20, reads as
            // medium.
            if (getDeviceStatus().windSpeed == 80)
            {
                mWindSpeed.setText(R.string.dm_fan_high);
            }
            else if (Content.currdeHumi.windSpeed == 40)
            {
                mWindSpeed.setText(R.string.dm_fan_low);
            }
            else
            {
                mWindSpeed.setText(R.string.dm_fan_mid);
            }

            int errCode = getDeviceStatus().errCode;
            // The filter dialog appears at most once per screen instance; see
            // updateNestCheckReminder.
            if (mFunctions != null && mFunctions.filterScreen && getDeviceStatus().filterShow)
            {
                updateNestCheckReminder();
            }


            // Powered on: each mode tile lights only for its own setMode value. setMode 1, the
            // plain target mode, lights none of them.
            if (getDeviceStatus().powerMode == 1)
            {
                isInDoorTempChange=false;
                mBg.setBackgroundResource(R.drawable.img_bg_dehum);
                if (getDeviceStatus() != null)
                {
                    ImageView img0 = (ImageView) mModeSmart.findViewById(R.id.img);
                    img0.setImageResource(getDeviceStatus().setMode == 3 ? R.drawable.icon_dehum_smart_new_on : R.drawable.icon_dehum_smart_new_off);
                    ImageView img1 = (ImageView) mModeCont.findViewById(R.id.img);
                    img1.setImageResource(getDeviceStatus().setMode == 2 ? R.drawable.icon_dehum_cont_new_on : R.drawable.icon_dehum_cont_new_off);
                    ImageView img2 = (ImageView) mModeDry.findViewById(R.id.img);
                    img2.setImageResource(getDeviceStatus().setMode == 4 ? R.drawable.icon_dehum_dry_new_on : R.drawable.icon_dehum_dry_new_off);
                    ImageView img3 = (ImageView) mModePure.findViewById(R.id.img);
                    img3.setImageResource(getDeviceStatus().setMode == 6 ? R.drawable.icon_dehum_pure_new_on : R.drawable.icon_dehum_pure_new_off);
                    ImageView img4 = (ImageView) mModeAntiMould.findViewById(R.id.img);
                    img4.setImageResource(getDeviceStatus().setMode == 7 ? R.drawable.icon_dehum_anti_new_on : R.drawable.icon_dehum_anti_new_off);

                    ImageView img5 = (ImageView) mModeWind.findViewById(R.id.img);
                    img5.setImageResource(getDeviceStatus().setMode == 8 ? R.drawable.icon_dehum_blowing_on : R.drawable.icon_dehum_blowing_off);

                    mModeSmart.findViewById(R.id.indicator).setVisibility(getDeviceStatus().setMode == 3 ? View.VISIBLE : View.INVISIBLE);
                    mModeCont.findViewById(R.id.indicator).setVisibility(getDeviceStatus().setMode == 2 ? View.VISIBLE : View.INVISIBLE);
                    mModeDry.findViewById(R.id.indicator).setVisibility(getDeviceStatus().setMode == 4 ? View.VISIBLE : View.INVISIBLE);
                    mModePure.findViewById(R.id.indicator).setVisibility(getDeviceStatus().setMode == 6 ? View.VISIBLE : View.INVISIBLE);
                    mModeAntiMould.findViewById(R.id.indicator).setVisibility(getDeviceStatus().setMode == 7 ? View.VISIBLE : View.INVISIBLE);
                    mModeWind.findViewById(R.id.indicator).setVisibility(getDeviceStatus().setMode == 8 ? View.VISIBLE : View.INVISIBLE);
                    Log.d("getDeviceStatus", "upanddownSwing: "+getDeviceStatus().upAndDownSwing);

                    mIvNegativeIons.setImageResource(getDeviceStatus().ionSetSwitch == 1 ? R.drawable.icon_dehum_ion_open : R.drawable.icon_dehum_ion_close);
                    mIvDisplay.setImageResource(getDeviceStatus().pumbMode == 1 ? R.drawable.icon_dehum_pumb_open : R.drawable.icon_dehum_pumb_close);
                    mIvUpDownWind.setImageResource(getDeviceStatus().upAndDownSwing == 1 ? R.drawable.icon_dehum_updownwind_open : R.drawable.icon_dehum_updownwind_close);

                    // When the device supports the ambient light, every refresh schedules a B0
                    // query 100 ms later. Its reply reaches handleMsg, which updates the light
                    // icon.
                    if(mFunctions!=null&&mFunctions.AtmosphereLight){
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                sendB0commend(0x5B, (byte) 0, null, (byte) 0x00, (byte) 0x11);
                            }
                        }, 100);
                    }
                    // Resets all mode labels to the dim color first; the branch below then whitens
                    // only the selected one.
                    setModeTextColor();
                    if (getDeviceStatus().setMode == 3)
                    {
                        TextView textView = (TextView) mModeSmart.findViewById(R.id.txt);
                        textView.setTextColor(getResources().getColor(R.color.white));
                    }
                    else if (getDeviceStatus().setMode == 2)
                    {
                        TextView textView = (TextView) mModeCont.findViewById(R.id.txt);
                        textView.setTextColor(getResources().getColor(R.color.white));
                    }
                    else if (getDeviceStatus().setMode == 4)
                    {
                        TextView textView = (TextView) mModeDry.findViewById(R.id.txt);
                        textView.setTextColor(getResources().getColor(R.color.white));
                    }
                    else if (getDeviceStatus().setMode == 6)
                    {
                        TextView textView = (TextView) mModePure.findViewById(R.id.txt);
                        textView.setTextColor(getResources().getColor(R.color.white));
                    }
                    else if ((getDeviceStatus().setMode == 7))
                    {
                        TextView textView = (TextView) mModeAntiMould.findViewById(R.id.txt);
                        textView.setTextColor(getResources().getColor(R.color.white));
                    }else if(getDeviceStatus().setMode==8){
                        TextView textView = (TextView) mModeWind.findViewById(R.id.txt);
                        textView.setTextColor(getResources().getColor(R.color.white));
                    }
                    Log.d("booble", ": "+getDeviceStatus().toString());
                }

                mIgCenterOpen.setImageResource(R.drawable.ac_power_btn);

                mStatusOpen.setVisibility(View.VISIBLE);
                mStatusClose.setVisibility(View.GONE);
                mTvNegativeIons.setTextColor(getResources().getColor(R.color.black));
                mTvDisplay.setTextColor(getResources().getColor(R.color.black));
                mTvWind.setTextColor(getResources().getColor(R.color.black));
                mTvLight.setTextColor(getResources().getColor(R.color.black));
                mTvUpdownWind.setTextColor(getResources().getColor(R.color.black));

                mIvWind.setImageResource(R.drawable.icon_dehum_fan);
                mStatusClose.setVisibility(View.GONE);
                mStatusOpen.setVisibility(View.VISIBLE);
                // Shows the device's stored target, overwriting any preview left from dragging.
                mSeekBarResult.setText(getDeviceStatus().humidity_set + "");
                Log.d("humset", "---:"+getDeviceStatus().humidity_set);
            }
            else
            {
                // Powered off: feature icons switch to their closed images and labels to gray,
                // whatever switch values the status reports.
                mStatusOpen.setVisibility(View.GONE);
                mStatusClose.setVisibility(View.VISIBLE);

                mIgCenterOpen.setImageResource(R.drawable.icon_dehum_close);

                mTvNegativeIons.setTextColor(getResources().getColor(R.color.text_gray));
                mTvDisplay.setTextColor(getResources().getColor(R.color.text_gray));
                mTvWind.setTextColor(getResources().getColor(R.color.text_gray));
                mTvLight.setTextColor(getResources().getColor(R.color.text_gray));
                mTvUpdownWind.setTextColor(getResources().getColor(R.color.text_gray));

                mIvNegativeIons.setImageResource(R.drawable.icon_dehum_ion_close);
                mIvDisplay.setImageResource(R.drawable.icon_dehum_pumb_close);
                mIvWind.setImageResource(R.drawable.icon_dehum_fan_close);
                mIvLight.setImageResource(R.drawable.icon_dehum_light_close);
                mIvUpDownWind.setImageResource(R.drawable.icon_dehum_updownwind_close);
                mBg.setBackgroundResource(R.drawable.ac_bg_close);
                mSeekBarResult.setText(getDeviceStatus().humidity_set + "");
            }

        }
        // Runs in every branch, including the error view, so the arc always sits on the stored
        // target. A target of 50 puts it at step 15.
        circularSeekBarNew.setCurStep(getDeviceStatus().humidity_set - 35);
    }

    /**
     * Adds a ParticleView to the liziView container, hidden until something makes it visible.
     */
    private void initParticle()
    {
        mParticleGroup = (ViewGroup)findViewById(R.id.liziView);
        mParticleView = new ParticleView(this);
        mParticleGroup.addView(mParticleView);
        mParticleView.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets up the older seek bar with the same last-digit rounding and 35..85 clamp as the new
     * arc's end handler, and shows Auto while setMode is 3. Only user drags send a command; moves
     * made in code just update the label. The bar starts in its power-off look.
     */
    private void initSeekBar()
    {
        mSeekBar = (CircularSeekBar)findViewById(R.id.circularSeekBar1);
        mSeekBar.setInDoorValue(35);
        mSeekBar.setSeekBarChangeListener((seekBar, progress, fromUser) ->
        {
            if (getDeviceStatus() != null)
            {
                if (getDeviceStatus().powerMode == 1)
                {
                    // Example: progress 18 gives 53, whose last digit 3 moves it to 55.
                    mSetValue = progress + 35;
                    int tens = mSetValue % 10;
                    if (tens == 0 || tens == 5)
                    {

                    }
                    else if (tens < 3)
                    {
                        mSetValue = mSetValue - tens;
                    }
                    else if (tens < 7)
                    {
                        mSetValue = mSetValue - tens;
                        mSetValue += 5;
                    }
                    else
                    {
                        mSetValue = mSetValue - tens;
                        mSetValue += 10;
                    }
                    if (mSetValue > 100)
                    {
                        mSetValue = mSetValue - 100;
                    }
                    if (mSetValue < 35)
                    {
                        mSetValue = 35;
                    }
                    else if (mSetValue > 85)
                    {
                        mSetValue = 85;
                    }
                    if (getDeviceStatus().setMode == 3)
                    {
                        mSeekBarResult.setText(R.string.Auto);
                    }
                    else
                    {
                        mSeekBarResult.setText(mSetValue + "");
                    }
                    if (fromUser)
                    {
                        if (getDeviceStatus() != null)
                        {
                            getDeviceStatus().humidity_set = mSetValue;
                            getDeviceStatus().setMode = 1;
                            sendRequest();
                        }
                    }

                }

            }

        });
        mSeekBar.setPowerOnOrOff(false);
        mSeekBar.setpowerOffColor();
    }

    /**
     * Page changes move the dot indicator. updateDot(0) sets the starting state, or hides the dots
     * when there is only one page.
     */
    private void initViewPager()
    {
        mViewPager = (ViewPager)findViewById(R.id.vp);

        mFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                updateDot(i);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
        updateDot(0);
    }

    /**
     * Shows the feature rows that mFunctions allows, appends a MenuBean for each shown row, then
     * rebuilds the pages. The list is created only when null, so each call appends to what is
     * already there. The wind row is hidden only for MotorType 2.
     */
    private void initMenuData()
    {
        mRltNegativeIons = (RelativeLayout)findViewById(R.id.rlt_negative_ions);
        mRltDisplay = (RelativeLayout)findViewById(R.id.rlt_display);
        mRltWind = (RelativeLayout) findViewById(R.id.rlt_wind);
        mRltUpDownWind = (RelativeLayout) findViewById(R.id.rlt_HorizontalS);
        mRltLight = (RelativeLayout) findViewById(R.id.rlt_light);
        if (mMenuBeans == null)
        {
            mMenuBeans = new ArrayList<MenuBean>();
        }

        // With null mFunctions no row changes visibility and updateButtons is not reached, so
        // mFragments stays null.
        if(mFunctions!=null)
        {
            printLog("mFunctions = "+mFunctions);
            if (mFunctions.MotorType != 2)
            {
                mRltWind.setVisibility(View.VISIBLE);
                mMenuBeans.add(new MenuBean("风速", R.drawable.icon_dehum_fan, R.drawable.selector_dehumidifier_wind, false, R.id.iv_wind));
            }else
            {
                mRltWind.setVisibility(View.GONE);
            }
            if (mFunctions.Anion)
            {
                mRltNegativeIons.setVisibility(View.VISIBLE);
                mMenuBeans.add(new MenuBean("负离子", R.drawable.icon_dehum_ion_open, R.drawable.selector_dehumidifier_negative_ions, false, R.id.iv_negative_ions));
            }
            else
            {
                mRltNegativeIons.setVisibility(View.GONE);
            }

            if (mFunctions.Pumb)
            {
                mRltDisplay.setVisibility(View.VISIBLE);
                mMenuBeans.add(new MenuBean("水泵", R.drawable.icon_dehum_pumb_open, R.drawable.icon_dehum_pumb_close, false, R.id.iv_display));
            }
            else
            {
                mRltDisplay.setVisibility(View.GONE);
            }
            Log.d("udwind", "udwind: "+mFunctions.UpDownWind);
            if(mFunctions.UpDownWind){
                Log.d("udwind", "udwind: "+true);
                mRltUpDownWind.setVisibility(View.VISIBLE);
                mMenuBeans.add(new MenuBean("上下摆风", R.drawable.icon_dehum_updownwind_open, R.drawable.icon_dehum_updownwind_close, false, R.id.iv_updownwind));
            }else{
                mRltUpDownWind.setVisibility(View.GONE);
            }

            if (mFunctions.AtmosphereLight)
            {
                mRltLight.setVisibility(View.VISIBLE);
                mMenuBeans.add(new MenuBean("氛围灯", R.drawable.icon_dehum_light_open, R.drawable.icon_dehum_light_close, false, R.id.iv_light));
            }
            else
            {
                mRltLight.setVisibility(View.GONE);
            }
            updateButtons();
        }

    }

    /**
     * Confirm maps position 1 to speed 80, position 2 to 60, and anything else to 40, then sends
     * the full status.
     */
    public void initWindSettingDialog(){
        mSettingDialog = new WindSettingDialog(this);
        mSettingDialog.setOnclickConfirm((currentP, view) ->
        {
            if (currentP == 1)
            {
                getDeviceStatus().windSpeed = 80;
            }
            else if (currentP == 2)
            {
                getDeviceStatus().windSpeed = 60;
            }
            else
            {
                getDeviceStatus().windSpeed = 40;
            }
            sendRequest();
        });
    }

    /**
     * Prepares a MediaPlayer for the raw temp sound, only while the beep preference is on and no
     * player exists yet. If loading fails, mMediaPlayer stays null and playBeep does nothing.
     */
    private void initBeepSound()
    {
        if (isPlayBeep && mMediaPlayer == null)
        {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            MediaPlayer mp = new MediaPlayer();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setOnCompletionListener(mBeepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.temp);
            try
            {
                mp.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mp.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mp.prepare();
                mMediaPlayer = mp;
            }
            catch (IOException e)
            {
                mMediaPlayer = null;
            }
        }
    }

    /**
     * Plays from the position mBeepListener rewound to, so repeated beeps start at the beginning.
     */
    private void playBeep()
    {
        if (isPlayBeep && mMediaPlayer != null)
        {
            mMediaPlayer.start();
        }
    }

    /**
     * Splits menu entries into pages of eight. Fewer than 9 give one page holding a copy; 9 to 16
     * give two pages, the first eight and then the rest; 17 or more leave mFragments as it was. A
     * null list returns early.
     */
    private void updateButtons()
    {
        if (mMenuBeans == null)
        {
            return;
        }
        printLog("mMenuBeans.size()=" + mMenuBeans.size());
        if (mMenuBeans.size() < 9)
        {
            mFragments = new Fragment[1];
            List<MenuBean> list = new ArrayList<MenuBean>(mMenuBeans);
            mFragments[0] = DehuMenuFragment.newInstance((ArrayList<MenuBean>)list);
        }
        else if (mMenuBeans.size() < 17)
        {
            mFragments = new Fragment[2];
            List<MenuBean> list = new ArrayList<MenuBean>();
            List<MenuBean> list1 = new ArrayList<MenuBean>();

            for (int i = 0; i < 8; i++)
            {
                list.add(mMenuBeans.get(i));
            }
            for (int i = 8; i < mMenuBeans.size(); i++)
            {
                list1.add(mMenuBeans.get(i));
            }
            mFragments[0] = DehuMenuFragment.newInstance((ArrayList<MenuBean>)list);
            mFragments[1] = DehuMenuFragment.newInstance((ArrayList<MenuBean>)list1);
        }
    }


    /**
     * Both dots show only with two or more pages. The dot for the selected index gets page_point
     * and the other gets page_point_21, so indexes above 1 leave both unselected.
     */
    private void updateDot(int index)
    {

        if (mFragments != null && mFragments.length >= 2)
        {
            findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
            findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
            if (index == 0)
            {
                ((ImageView)findViewById(R.id.v_dot0)).setImageResource(R.drawable.page_point);
            }
            else
            {
                ((ImageView)findViewById(R.id.v_dot0)).setImageResource(R.drawable.page_point_21);
            }
            if (index == 1)
            {
                ((ImageView)findViewById(R.id.v_dot1)).setImageResource(R.drawable.page_point);
            }
            else
            {
                ((ImageView)findViewById(R.id.v_dot1)).setImageResource(R.drawable.page_point_21);
            }
        }
        else
        {
            findViewById(R.id.v_dot0).setVisibility(View.GONE);
            findViewById(R.id.v_dot1).setVisibility(View.GONE);
        }
    }

    /**
     * Created by initBeepSound. It is null when the beep is off or loading failed.
     */
    private MediaPlayer mMediaPlayer;
    private boolean isPlayBeep;

    /**
     * Left and right volume passed to setVolume: half of full.
     */
    private static final float BEEP_VOLUME = 0.50f;

    /**
     * Built in loadData. sendRequest() writes the status into it each time, so it must exist
     * before any control sends.
     */
    private DataBodyDeHumiRequest mRequest;

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener mBeepListener = new MediaPlayer.OnCompletionListener()
    {
        public void onCompletion(MediaPlayer mediaPlayer)
        {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Each control edits mDeviceStatus in place and sends the whole status; the redraw follows
     * from the reply. Taps before the first reply toast Fail. While the device is off, every
     * control except power and the two humidity buttons is ignored silently.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.layout_top_left:
                // Returns to the home page at index 0, clearing activities above it, and closes
                // this screen. onBackPressed does the same.
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("index_page", "0");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                navigate(intent);
                this.finish();
                break;
            //更多设置
            case R.id.layout_top_right_icon:
            case R.id.right_part:
                navigate(MoreDHActivity.class);
                break;
            //除湿模式
            case R.id.mode_smart:
                if (getDeviceStatus() == null)
                {
                    showToast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0)
                {
                    return;
                }
                // Tapping the active mode turns it off by falling back to setMode 1. The same
                // toggle repeats for each mode below.
                if (getDeviceStatus().setMode != 3)
                {
                    getDeviceStatus().setMode = 3;
                }
                else
                {
                    getDeviceStatus().setMode = 1;
                }
                sendRequest();
                break;
            //连续模式
            case R.id.mode_cont:
                if (getDeviceStatus() == null)
                {
                    showToast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0)
                {
                    return;
                }
                if (getDeviceStatus().setMode != 2)
                {
                    getDeviceStatus().setMode = 2;
                }
                else
                {
                    getDeviceStatus().setMode = 1;
                }
                sendRequest();
                break;

            case R.id.mode_dry:
                if (getDeviceStatus() == null)
                {
                    showToast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0)
                {
                    return;
                }
                if (getDeviceStatus().setMode != 4)
                {
                    getDeviceStatus().setMode = 4;
                }
                else
                {
                    getDeviceStatus().setMode = 1;
                }
                sendRequest();
                break;
            case R.id.mode_pure:
                if (getDeviceStatus() == null)
                {
                    toast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0)
                {
                    return;
                }
                if (getDeviceStatus().setMode != 6)
                {
                    Log.d("ispure", "onClick: ");
                    getDeviceStatus().setMode = 6;
                    Log.d("ispure", "onClick: "+getDeviceStatus().setMode);
                }
                else
                {
                    getDeviceStatus().setMode = 1;
                }
                sendRequest();
                break;
            case R.id.mode_anti_Mould:
                if (getDeviceStatus() == null)
                {
                    toast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0)
                {
                    return;
                }
                if (getDeviceStatus().setMode != 7)
                {
                    getDeviceStatus().setMode = 7;
                }
                else
                {
                    getDeviceStatus().setMode = 1;
                }
                sendRequest();
                break;
            case R.id.mode_wind:
                if (getDeviceStatus() == null)
                {
                    showToast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0)
                {
                    return;
                }
                if (getDeviceStatus().setMode != 8)
                {
                    getDeviceStatus().setMode = 8;
                }
                else
                {
                    getDeviceStatus().setMode = 1;
                }
                sendRequest();
                break;
            //负离子
            case R.id.iv_negative_ions:
                if (getDeviceStatus() == null)
                {
                    showToast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0)
                {
                    return;
                }
                // Any value other than 1 counts as off, so the tap always lands on 0 or 1.
                if (getDeviceStatus().ionSetSwitch != 1)
                {
                    getDeviceStatus().ionSetSwitch = 1;
                }
                else
                {
                    getDeviceStatus().ionSetSwitch = 0;
                }
                sendRequest();
                break;
            //水泵
            case R.id.iv_display:
                if (getDeviceStatus() == null)
                {
                    toast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0)
                {
                    return;
                }
                if (getDeviceStatus().pumbMode != 1)
                {
                    getDeviceStatus().pumbMode = 1;
                }
                else
                {
                    getDeviceStatus().pumbMode = 0;
                }
                // Both pump fields go out in the same status as the new pumbMode.
                getDeviceStatus().pumpSwitch_flag = 1;
                getDeviceStatus().pumpSwitch = getDeviceStatus().pumbMode;
                sendRequest();
                break;
            //风速
            case R.id.iv_wind:
                if (getDeviceStatus() == null)
                {
                    showToast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0)
                {
                    return;
                }
                // Speed is locked in dry (4), anti-mould (7) and purify (6) modes, and each has
                // its own message.
                if (getDeviceStatus().setMode == 4)
                {
                    showToast(R.string.windspeed_is_not_adjustable_under_dryer_mode);
                    return;
                }
                if (getDeviceStatus().setMode == 7)
                {
                    showToast(R.string.windspeed_is_not_adjustable_under_anti_mode);
                    return;
                }
                if (getDeviceStatus().setMode == 6)
                {
                    showToast(R.string.windspeed_is_not_adjustable_under_purifier_mode);
                    return;
                }
                // MotorType decides the speed steps. Types 0 to 2 have none; the others cycle
                // through fixed values or open the dialog.
                switch (mFunctions.MotorType)
                {
                    case 0:
                    case 1:
                    case 2:
                    {
                        //风不可调
                        showToast(R.string.WindSpeedisnotsupportedatthisdevice);
                    }
                    break;
                    // Two steps, 80 and 40. Any speed other than 80 goes to 80.
                    case 3:
                    {
                        if (getDeviceStatus().windSpeed == 80)
                        {
                            getDeviceStatus().windSpeed = 40;
                        }
                        else
                        {
                            getDeviceStatus().windSpeed = 80;
                        }
                        sendRequest();
                        break;

                    }
                    // Cycles 80, 102, 40, then back to 80. A speed of 60 also goes to 80.
                    case 4:
                    {
                        if (getDeviceStatus().windSpeed == 80)
                        {
                            getDeviceStatus().windSpeed = 102;
                        }
                        else if (getDeviceStatus().windSpeed == 102)
                        {
                            getDeviceStatus().windSpeed = 40;
                        }
                        else
                        {
                            getDeviceStatus().windSpeed = 80;
                        }
                        sendRequest();
                        break;
                    }
                    // Cycles 80, 102, 40, 60, then back to 80.
                    case 5:
                    {
                        if (getDeviceStatus().windSpeed == 80)
                        {
                            getDeviceStatus().windSpeed = 102;
                        }
                        else if (getDeviceStatus().windSpeed == 102)
                        {
                            getDeviceStatus().windSpeed = 40;
                        }
                        else if (getDeviceStatus().windSpeed == 40)
                        {
                            getDeviceStatus().windSpeed = 60;
                        }
                        else
                        {
                            getDeviceStatus().windSpeed = 80;
                        }
                        sendRequest();
                        break;
                    }
                    // Cycles 80, 102, 20, 40, 60, then back to 80, but nothing is sent here. The
                    // dialog opens, and its confirm callback overwrites the speed with its own
                    // choice and sends.
                    case 6:
                    {
                        if (getDeviceStatus().windSpeed == 80)
                        {
                            getDeviceStatus().windSpeed = 102;
                            mSettingDialog.builder();
                        }
                        else if (getDeviceStatus().windSpeed == 102)
                        {
                            getDeviceStatus().windSpeed = 20;
                            mSettingDialog.builder();
                        }
                        else if (getDeviceStatus().windSpeed == 20)
                        {
                            getDeviceStatus().windSpeed = 40;
                            mSettingDialog.builder();
                        }
                        else if (getDeviceStatus().windSpeed == 40)
                        {
                            getDeviceStatus().windSpeed = 60;
                            mSettingDialog.builder();
                        }
                        else
                        {
                            getDeviceStatus().windSpeed = 80;
                            mSettingDialog.builder();
                        }
                        break;
                    }
                    // Speed comes only from the dialog.
                    case 7:
                    {
                        mSettingDialog.builder();
                        break;
                    }
                    // Unknown motor types resend the current status unchanged.
                    default:
                        sendRequest();
                        break;
                }
                break;
            case R.id.iv_updownwind:
                if (getDeviceStatus() == null)
                {
                    toast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0)
                {
                    return;
                }
                Log.d("getDeviceStatus", "upanddownSwing_click: "+getDeviceStatus().upAndDownSwing);
                if (getDeviceStatus().upAndDownSwing != 1)
                {
                    getDeviceStatus().upAndDownSwing = 1;
                }
                else
                {
                    getDeviceStatus().upAndDownSwing = 0;
                }
                sendRequest();
                break;
            //开关机
            case R.id.iv_power:
                // Power is the one mode-type control that works while off. Any value other than 1
                // turns it on.
                if (getDeviceStatus() != null)
                {
                    if (1 == getDeviceStatus().powerMode)
                    {
                        getDeviceStatus().powerMode = 0;
                    }
                    else
                    {
                        getDeviceStatus().powerMode = 1;
                    }
                    sendRequest();
                }
                else
                {
                    showToast(R.string.Fail);
                }
                break;
            case R.id.iv_light:
                // The light has no field in the status; it goes out as a B0 command with action 1
                // when isLightOpen is false, else 0. isLightOpen changes only when handleMsg reads
                // B1 data.
                Byte AtmosphereEffect = 0;
                if (getDeviceStatus() == null)
                {
                    toast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0)
                {
                    return;
                }
                // Also schedules a B0 query 100 ms later, so handleMsg picks up the new light
                // state.
                if(mFunctions.AtmosphereLight){
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            sendB0commend(0x5B, (byte) 0, null, (byte) 0x00, (byte) 0x11);
                        }
                    }, 100);
                }
                if(!isLightOpen){
                    AtmosphereEffect = (byte) 1;
                    Log.d("lq", "onClick关: "+isLightOpen);
                }else{
                    AtmosphereEffect = (byte) 0;
                    Log.d("lq", "onClick开: "+isLightOpen);
                }
                // Sent only when there is a device, because sendB0commend reads its appliance
                // info.
                if (getDevice() != null)
                {
                    sendB0commend(0x5B, AtmosphereEffect, null, (byte) 0x00, (byte) 0x00);
                }
                break;
                // 湿度+
            case R.id.img_humvalue_add:
                if (getDeviceStatus() != null) {

                    // Steps up by 5, capped at 85: 80 becomes 85, and 85 stays. Changing the
                    // target also forces setMode 1.
                    int value = getDeviceStatus().humidity_set == 85 ? 85 : getDeviceStatus().humidity_set+5;
                    if (value == -1) {
                        return;
                    }
                    Log.d("-------","value: " + value);
                    getDeviceStatus().humidity_set = value;
                    getDeviceStatus().setMode = 1;
                    sendRequest();
                }
                break;
                // 湿度-
            case R.id.img_humvalue_delete:
                if (getDeviceStatus() != null) {
                    // Steps down by 5, floored at 35: 40 becomes 35, and 35 stays.
                    int value = getDeviceStatus().humidity_set == 35 ? 35 : getDeviceStatus().humidity_set-5;
                    if (value == -1) {
                        return;
                    }
                    Log.d("-------","value1: " + value);
                    getDeviceStatus().humidity_set = value;
                    getDeviceStatus().setMode = 1;
                    sendRequest();
                }
                break;
            default:
                break;

        }

    }

    /**
     * Cleared after the first check, so the filter dialog shows at most once per screen instance.
     */
    private boolean isFirstShow = true;
    /**
     * Shows the clean-filter dialog on the first call only. isFirstShow is cleared even when no
     * status exists, so in that case the dialog never appears.
     */
    private void updateNestCheckReminder()
    {
        if (isFirstShow)
        {
            if (getDeviceStatus() != null)
            {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage(R.string.pleasecleanthefilter);
                builder.setPositiveButton(R.string.Clean, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (dialog != null)
                        {
                            dialog.dismiss();
                            dialog.cancel();
                        }
                        // Clearing filterShow keeps refresh from calling this again, and
                        // filterClean 1 goes out with the status.
                        getDeviceStatus().filterShow = false;
                        getDeviceStatus().filterClean = 1;
                        sendRequest();
                    }
                });
                builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (dialog != null)
                        {
                            dialog.cancel();
                        }
                    }
                });
                builder.create().show();

            }
            isFirstShow = false;
        }
    }

    /**
     * A null request becomes a status query with type byte 0xA1, and nothing is sent without a
     * current device. This activity is the callback, so replies arrive in onCmdComplete and
     * failures in onError; both hide the loading view shown when isReSent is true.
     */
    private void sendRequest(boolean isReSent, FactoryDataBody request)
    {
        if (isReSent)
        {
            showLoad();
        }
        request = request == null ? FactoryDataBody.queryRequest((byte) 0xA1) : request;
        if (Content.currDevice != null)
        {
            RequestUtils.send(Content.currDevice.getApplianceId(), request, this);
        }
    }

    private void sendRequest(FactoryDataBody request)
    {
        sendRequest(false, request);
    }

    /**
     * Copies the whole current status into the shared command body before sending, so every field
     * edited just before goes out together.
     */
    private void sendRequest()
    {
        mRequest.setDataBodyStatus(getDeviceStatus());
        sendRequest(mRequest);
        Log.d("sendrequest", "sendRequest:11 ");
    }

    /**
     * Handles replies to both queries and commands. Null or empty replies are ignored, and only a
     * reply with 0xC8 at index 10 is parsed. A non-null result becomes both the global
     * Content.currdeHumi and this screen's status before refresh redraws.
     */
    @Override
    public void onCmdComplete(byte[] response)
    {
        super.onCmdComplete(response);
        hideLoad();
        if (response == null || response.length <= 0)
        {
            return;
        }
        if (response[10] == (byte)0xc8)
        {
            FactoryDataBody cmdResponse = FactoryDataBody.cmdResponse((byte) 0xA1, 0);
            DeHumidification status = (DeHumidification) cmdResponse.toObject(response);
            if (status != null)
            {
                Content.currdeHumi = status;
                setDeviceStatus(status);
                printLog(getDeviceStatus().toString());
                refresh();
            }
        }
    }

    /**
     * Sends a B0 transport command for the current device, which must not be null. The callback
     * stores B0 or B1 data on the Device and posts DEVICE_RESULT_B0, so UI work happens in
     * handleMsg on the handler's thread; error replies are ignored.
     */
    public void sendB0commend(int command, byte action, byte[] data, byte destinationId, byte sourceId)
    {
        BusinessApi.getInstance().transportCmdB0(getDevice().getApplianceInfo(), new CommandB0Response()
        {
            @Override
            public void notifyData(final DeviceBean deviceBean)
            {
                if (deviceBean instanceof B0Status)
                {
                    setB0((B0Status)deviceBean);
                }
                else if (deviceBean instanceof B1Status)
                {
                    setB1((B1Status)deviceBean);
                }
                Message msg = Message.obtain();
                msg.what = DEVICE_RESULT_B0;
                msg.obj = deviceBean;
                // Without a handler, the result is still stored on the device but the screen is
                // not updated.
                if (getHandler() != null)
                {
                    getHandler().sendMessage(msg);
                }
            }

            @Override
            public void notifyErrorData(final BaseMessage msg, DeviceBean deviceBean)
            {

            }
        }, command, action, data, destinationId, sourceId);
    }

    public Device getDevice() {
        return mDevice;
    }

    public void setDevice(Device mDevice) {
        this.mDevice = mDevice;
    }

    /**
     * Ignored when no device was resolved from the intent; setB1 below follows the same rule.
     */
    public void setB0(B0Status mB0) {
        if (getDevice() != null) {
            getDevice().setB0(mB0);
        }
    }

    public void setB1(B1Status mB1) {
        if (getDevice() != null) {
            getDevice().setB1(mB1);
        }
    }

    /**
     * Dims all six mode labels to white_30. refresh calls it before whitening the selected one.
     */
    public void setModeTextColor(){
        TextView textView = (TextView) mModeSmart.findViewById(R.id.txt);
        textView.setTextColor(getResources().getColor(R.color.white_30));
        TextView textView1 = (TextView) mModeCont.findViewById(R.id.txt);
        textView1.setTextColor(getResources().getColor(R.color.white_30));
        TextView textView2 = (TextView) mModeDry.findViewById(R.id.txt);
        textView2.setTextColor(getResources().getColor(R.color.white_30));
        TextView textView3 = (TextView) mModePure.findViewById(R.id.txt);
        textView3.setTextColor(getResources().getColor(R.color.white_30));
        TextView textView4 = (TextView) mModeAntiMould.findViewById(R.id.txt);
        textView4.setTextColor(getResources().getColor(R.color.white_30));
        TextView textView5 = (TextView) mModeWind.findViewById(R.id.txt);
        textView5.setTextColor(getResources().getColor(R.color.white_30));
    }

    /**
     * Failure path of RequestUtils.send. It only clears the loading view; the previous status
     * stays on screen.
     */
    @Override
    public void onError(MSmartErrorMessage msg)
    {
        super.onError(msg);
        hideLoad();
    }

    /**
     * Handler used only for the poll. stopRefresh clears it, but the 100 ms B0 delays use their
     * own Handler instances and are not affected.
     */
    private Handler mTimerHandler = new Handler();

    /**
     * Schedules a status query 10000 ms ahead, and each run reschedules itself, so polling
     * continues until stopRefresh. Calling this twice without stopRefresh starts two chains.
     */
    private void startRefresh(){
        if(mTimerHandler!=null){
            mTimerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendRequest(false,null);
                    startRefresh();
                }
            }, 10000);
        }
    }

    /**
     * Removes every pending callback and message on mTimerHandler, which ends the chain.
     */
    private void stopRefresh(){
        if(mTimerHandler!=null){
            mTimerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 获取设备状态信息
     */
    public DeHumidification getDeviceStatus() {
        return mDeviceStatus;
    }

    /**
     * Called from onCmdComplete with a parsed reply. It logs the status through toString, so it
     * relies on a non-null argument.
     */
    public void setDeviceStatus(DeHumidification status) {
        mDeviceStatus = status;
        Log.d("setDeviceStatus", "setDeviceStatus: " +mDeviceStatus.toString());
    }

    /**
     * Rounded target from the seek-bar listeners, kept between 35 and 85.
     */
    private int mSetValue;
    private ImageView mIgHumValueAdd,mIgHumValueDle;
    boolean isFirst = true;
    /**
     * Set when the reported indoor humidity changes, and cleared when refresh sees the device on.
     */
    boolean isInDoorTempChange = false;

    /**
     * Back goes to home page 0 with CLEAR_TOP instead of running the default back handling.
     */
    @Override
    public void onBackPressed(){
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("index_page", "0");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    /**
     * For DEVICE_RESULT_B0 it asks the device for B1 data, then sets the light icon and
     * isLightOpen from the stored B1 value. Light state is tracked only when the device has the
     * ambient light function.
     */
    @Override
    public void handleMsg(Message message)
    {
        super.handleMsg(message);
        switch (message.what) {
            case DEVICE_RESULT_B0:
                if (getDevice() != null)
                {
                getDevice().queryStatusDataB1();
                if (mFunctions != null && mFunctions.AtmosphereLight)
                {
                    // Missing B1 data reads as light off.
                    if (getDevice().getB1() != null && getDevice().getB1().DehumLight)
                    {
                        mIvLight.setImageResource(R.drawable.icon_dehum_light_open);
                        isLightOpen = true;
                    }
                    else
                    {
                        mIvLight.setImageResource(R.drawable.icon_dehum_light_close);
                        isLightOpen = false;
                    }
                }

                    Log.d("lq", ":" + isLightOpen);
                }
                break;
            default:
                break;
        }
    }
}
