/*
 * Second consent step that asks the user to agree or disagree with part A and part B separately.
 * loadData seeds the choices from the GDPR record on MyApplication, and refresh, run on each
 * onResume, redraws the tick images and the save button from those flags. Each tap sets the flags
 * for its part, swaps the two ticks and rechecks the save button, which is enabled only when both
 * parts have a choice. Save posts the choices when logged in and closes on any reply; otherwise it
 * opens SignUpActivity with has_select.
 */
package com.branoro.ai.aircondition.activities.gdpr;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.config.OemConfig;
import com.inventor.R;
import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.ai.aircondition.activities.SignUpActivity;
import com.branoro.ai.aircondition.tools.AppUtil;
import com.branoro.air.ui.tools.Constant;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;

public class GdprNextActivity extends JBaseActivity {
    /**
     * Same key strings as in GdprActivity, so the has_login and has_accept extras it passes are
     * read here.
     */
    public static final String HAS_LOGIN_KEY = "has_login";
    public static final String HAS_SELECT_KEY = "has_select";
    public static final String HAS_ACCEPT_KEY = "has_accept";
    public static final String RE_LOGIN_KEY = "re_login";
    /**
     * The mBtn views are the tap targets; the matching mImg views show which choice is ticked.
     */
    View mBtnAAgree;
    View mBtnADisAgree;
    View mBtnBAgree;
    View mBtnBDisAgree;
    ImageView mImgAAgree;
    ImageView mImgADisAgree;
    ImageView mImgBAgree;
    ImageView mImgBDisAgree;

    Button mSavingButton;
    private boolean mHasLogin = false;  //Indicates whether there is logged in data during acquisition
    /**
     * A "selected" flag means a choice exists for that part, and the matching "agreed" flag tells
     * which one. The agreed flag only counts when its part is selected.
     */
    private boolean isASelected = false;
    private boolean isBSelected = false;
    private boolean isAAgreed = false;
    private boolean isBAgreed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_terms_and_privacy_gdpr_next);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.TermsandPrivacy);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        mBtnAAgree = findViewById(R.id.agreeA_agree);
        mBtnADisAgree = findViewById(R.id.agreeA_disagree);
        mBtnBAgree = findViewById(R.id.agreeB_agree);
        mBtnBDisAgree = findViewById(R.id.agreeB_disagree);
        mImgAAgree = findViewById(R.id.gdpr_next_agree_1);
        mImgADisAgree = findViewById(R.id.gdpr_next_disagree_1);
        mImgBAgree = findViewById(R.id.gdpr_next_agree_2);
        mImgBDisAgree = findViewById(R.id.gdpr_next_disagree_2);
        mSavingButton = findViewById(R.id.btn_saving);
        mSavingButton.setOnClickListener(this);
        mBtnAAgree.setOnClickListener(this);
        mBtnADisAgree.setOnClickListener(this);
        mBtnBAgree.setOnClickListener(this);
        mBtnBDisAgree.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        super.loadData();
        mHasLogin = getIntent().getBooleanExtra(HAS_LOGIN_KEY, false);
        if (MyApplication.getInstance().getGDPR()!=null){
            // "1" counts as agreed and "2" as chosen but disagreed; any other value, null
            // included, leaves the part unchosen. For example, part A "2" gives isAAgreed false
            // and isASelected true, so refresh ticks A's disagree image.
            isAAgreed = "1".equals(MyApplication.getInstance().getGDPR().getIsAgreePartA())?true:false;
            isBAgreed = "1".equals(MyApplication.getInstance().getGDPR().getIsAgreePartB())?true:false;

            isASelected = "1".equals(MyApplication.getInstance().getGDPR().getIsAgreePartA())||"2".equals(MyApplication.getInstance().getGDPR().getIsAgreePartA())?true:false;
            isBSelected = "1".equals(MyApplication.getInstance().getGDPR().getIsAgreePartB())||"2".equals(MyApplication.getInstance().getGDPR().getIsAgreePartB())?true:false;
        }else {
            // With no stored record both parts start unchosen, so the save button stays disabled.
            isAAgreed = false;
            isBAgreed = false;
            isASelected = false;
            isBSelected = false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running refresh on every resume rebuilds the ticks and the button from the flags.
        refresh();
    }

    /**
     * Unified click processing
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_saving:
                if (mHasLogin) {    //Login Pass true TO API, else Return to Registration
                    updatePrivacyAgree(); //Update Status
                } else {
                    // Not logged in: sets a result carrying has_select true and also starts
                    // SignUpActivity with that intent. This screen is not finished here.
                    Intent intent = new Intent(this, SignUpActivity.class);
                    intent.putExtra(HAS_SELECT_KEY, true);
                    setResult(RESULT_OK, intent);
                    navigate(intent);
                }
                break;
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.agreeA_agree:
                // Both images of a part are set together so only one of agree or disagree is
                // ticked.
                mImgAAgree.setImageResource(R.drawable.add_device_tick_select);
                mImgADisAgree.setImageResource(R.drawable.add_device_tick_normal);
                isASelected = true;
                isAAgreed = true;
                // Rechecks the save button after each choice, since it depends on both parts.
                changeBtnState();
                break;
            case R.id.agreeA_disagree:
                mImgADisAgree.setImageResource(R.drawable.add_device_tick_select);
                mImgAAgree.setImageResource(R.drawable.add_device_tick_normal);
                isASelected = true;
                isAAgreed = false;
                changeBtnState();
                break;
            case R.id.agreeB_agree:
                mImgBDisAgree.setImageResource(R.drawable.add_device_tick_normal);
                mImgBAgree.setImageResource(R.drawable.add_device_tick_select);
                isBSelected = true;
                isBAgreed = true;

                changeBtnState();
                break;
            case R.id.agreeB_disagree:
                mImgBDisAgree.setImageResource(R.drawable.add_device_tick_select);
                mImgBAgree.setImageResource(R.drawable.add_device_tick_normal);
                isBSelected = true;
                isBAgreed = false;
                changeBtnState();
                break;


                default:
                    break;
        }
    }
    @Override
    public void refresh(){
        super.refresh();
        changeBtnState();
        if (isASelected){
            mImgAAgree.setImageResource(isAAgreed?R.drawable.add_device_tick_select:R.drawable.add_device_tick_normal);
            mImgADisAgree.setImageResource(isAAgreed?R.drawable.add_device_tick_normal:R.drawable.add_device_tick_select);
        }else {
            mImgAAgree.setImageResource(R.drawable.add_device_tick_normal);
            mImgADisAgree.setImageResource(R.drawable.add_device_tick_normal);
        }
        if (isBSelected){
            mImgBAgree.setImageResource(isBAgreed?R.drawable.add_device_tick_select:R.drawable.add_device_tick_normal);
            mImgBDisAgree.setImageResource(isBAgreed?R.drawable.add_device_tick_normal:R.drawable.add_device_tick_select);
        }else {
            mImgBAgree.setImageResource(R.drawable.add_device_tick_normal);
            mImgBDisAgree.setImageResource( R.drawable.add_device_tick_normal);
        }

    }



    /**
     * Save is enabled only when both parts have a choice. Otherwise it is gray and disabled, so
     * updatePrivacyAgree cannot run with a part left open.
     */
    private void changeBtnState() {
        if (isBSelected&&isASelected){
            mSavingButton.setBackgroundResource(R.drawable.button_register_in);
            mSavingButton.setEnabled(true);
            mSavingButton.setTextColor(Color.WHITE);
        }else{
            mSavingButton.setBackgroundResource(R.drawable.bg_gray_selector);
            mSavingButton.setEnabled(false);
            mSavingButton.setTextColor(getResources().getColor(R.color.text_color));
        }
    }

    //Interface call authorization interface
    private void updatePrivacyAgree() {
        showLoad();
        String userName = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(), "userLogin", "0");
        //参数                  内容
        //appname-appid-版本号   xxxx, xxxxxxxxx,1.1.2
        //手机型号 手机系统版本 手机ROM版本号  xxxx,xxxxxxxxx,1.1.2
        String appInfo = AppUtil.getAppName(getApplicationContext()) + ", " + Constant.APPID + ", " + AppUtil.getVersionName(getApplicationContext());
        String userInfo = Build.MODEL + " " + Build.VERSION.SDK_INT + " " + Build.DISPLAY;
        GDPR gdpr = new GDPR();
        // The overall flag here is always "1", and each part is encoded as "1" for agree or "2"
        // for disagree.
        gdpr.setIsAgree("1");
        gdpr.setIsAgreePartA(isAAgreed?"1":"2");
        gdpr.setIsAgreePartB(isBAgreed?"1":"2");
        gdpr.setAppId(OemConfig.APPID);
        gdpr.setUserName(userName);
        gdpr.setUserInfo(appInfo + ", " + userInfo);
        gdpr.setPrivacyVersion("2.0");
        RequestUtils.request("/privacy/insertAgree",gdpr,this);
        // Stored before any reply, so reopening this screen shows these choices even if the
        // request failed.
        MyApplication.getInstance().setGDPR(gdpr);
    }

    @Override
    public void onSucceed(String url, ResultModel resultBean) {
        super.onSucceed(url, resultBean);
        finish();
    }

    @Override
    public void onError(String url, Exception e) {
        super.onError(url, e);
        hideLoad();
        // On both error and failure the screen also closes, and the choices stay stored on
        // MyApplication.
        finish();
    }

    @Override
    public void onFailure(String url, ResultModel resultModel) {
        super.onFailure(url, resultModel);
        hideLoad();
        finish();
    }
}
