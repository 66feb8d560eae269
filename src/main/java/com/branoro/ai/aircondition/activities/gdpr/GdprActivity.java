/*
 * Shows the consent text with two tappable phrases and records the user's accept or reject choice.
 * The has_login and has_accept extras, read in loadData, decide what happens. When the user is not
 * logged in, the choice goes back to the caller through setResult under has_select. When the user
 * is logged in, the choice is posted to "/privacy/insertAgree" and stored on MyApplication; on
 * success an accept closes the screen and a reject logs the user out. Back or the top-left arrow,
 * while logged in but not accepted, opens LoginActivity with re_login. On packages containing
 * "com.aircontioner.ariston", accept instead hands over to GdprNextActivity for two-part consent.
 */
package com.branoro.ai.aircondition.activities.gdpr;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.config.OemConfig;
import com.inventor.R;
import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.ai.aircondition.tools.AppUtil;
import com.branoro.air.ui.tools.Constant;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Terms of Service Authorization
 */
public class GdprActivity extends JBaseActivity {

    private static final String TAG = "TermsAndPrivacyActivity";

    /**
     * Intent extra keys. GdprNextActivity declares the same strings, so extras passed between the
     * two screens match.
     */
    public static final String HAS_LOGIN_KEY = "has_login";
    public static final String HAS_SELECT_KEY = "has_select";
    public static final String HAS_ACCEPT_KEY = "has_accept";
    public static final String RE_LOGIN_KEY = "re_login";

    private TextView mTextView;
    private boolean mHasLogin = false;  //Indicates whether there is logged in data during acquisition
    /**
     * Starts from the has_accept extra. updatePrivacyAgree overwrites it with the submitted choice
     * before the request, so onSucceed can tell an accept from a reject.
     */
    private boolean mHasAccept = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_terms_and_privacy_gdpr);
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
        findViewById(R.id.btn_reject_privacy).setOnClickListener(this);
        findViewById(R.id.btn_accept_privacy).setOnClickListener(this);
        mTextView = findViewById(R.id.tv_agreement_text);
        final String mainText = getString(R.string.gdpr_main);
        final String serviceText = getString(R.string.privacy_service);
        final String noticeText = getString(R.string.privacy_notice);
        // Both phrases must appear inside gdpr_main in every translation. indexOf takes the first
        // match, and each span covers start up to start plus length. For example, with "Read the
        // Terms of Service." and "Terms of Service", the span runs from 9 to 25.
        int serviceTextStartIndex = mainText.indexOf(serviceText);
        int noticeTextStartIndex = mainText.indexOf(noticeText);
        SpannableString spannableString = new SpannableString(mainText);
        // Tapping the service phrase opens GdprServiceActivity. The notice phrase below opens
        // GdprNoticeActivity in the same way.
        spannableString.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GdprActivity.this.getBaseContext(), GdprServiceActivity.class));
            }
        }), serviceTextStartIndex, serviceTextStartIndex + serviceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clickable.updateDrawState only underlines and sets no color, so this span gives the link
        // its color over the same range.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gdpr_link_color)), serviceTextStartIndex, serviceTextStartIndex + serviceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), GdprNoticeActivity.class));
            }
        }), noticeTextStartIndex, noticeTextStartIndex + noticeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gdpr_link_color)), noticeTextStartIndex, noticeTextStartIndex + noticeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan
        // handlers.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void loadData() {
        super.loadData();
        // Both flags default to false, so a caller that passes no extras is treated as not logged
        // in and not yet accepted.
        mHasLogin = getIntent().getBooleanExtra(HAS_LOGIN_KEY, false);
        mHasAccept = getIntent().getBooleanExtra(HAS_ACCEPT_KEY, false);
    }

    //Change logon status
    public void toSignInActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  //Set up the goal stack so that the target Activity is already at the top of the stack
        intent.putExtra(RE_LOGIN_KEY, true);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (mHasLogin && !mHasAccept) {     //Cancel authorization if you have logged in, and change state to require re - login
            toSignInActivity();         //Notification changes status jump EH logon screen
        }
        // The screen closes in both cases. When it redirects to login, it is finished after
        // LoginActivity is started.
        finish();
    }

    /**
     * Unified click processing
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_top_left:
                if (mHasLogin && !mHasAccept) {     //Cancel authorization if you have logged in, and change state to require re - login
                    toSignInActivity();         //Notification changes status jump EH logon screen
                }
                finish();
                break;
            case R.id.btn_accept_privacy:
                // On packages containing this string, consent goes on to a second screen for parts
                // A and B. This screen then closes and sends nothing itself.
                if (getPackageName().contains("com.aircontioner.ariston")) {
                    Intent intent = new Intent(GdprActivity.this, GdprNextActivity.class);
                    intent.putExtra(HAS_LOGIN_KEY, mHasLogin);
                    intent.putExtra(HAS_ACCEPT_KEY, true);
                    navigate(intent);
                    finish();
                } else {
                    if (mHasLogin) {    //Login Pass true TO API, else Return to Registration
                        // Already accepted when opened, so nothing is sent and the screen just
                        // closes.
                        if (!mHasAccept) {
                            updatePrivacyAgree(true); //Update Status
                        } else {
                            finish();
                        }
                    } else {
                        // Not logged in: the caller receives RESULT_OK with has_select true, and
                        // the reject branch below returns false.
                        Intent intent = new Intent();
                        intent.putExtra(HAS_SELECT_KEY, true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            case R.id.btn_reject_privacy:
                if (mHasLogin) {    //Pass false TO API When Logged In
                    updatePrivacyAgree(false);//Update Status
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(HAS_SELECT_KEY, false);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    //Interface call authorization interface
    private void updatePrivacyAgree(boolean isAgree) {
        // Set before the request so onSucceed sees the submitted choice.
        // onError(MSmartErrorMessage) restores the value the screen was opened with.
        mHasAccept = isAgree;
        showLoad();
        // Stored user name under "userLogin", with "0" when nothing is stored.
        String userName = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(), "userLogin", "0");
        //参数                  内容
        //appname-appid-版本号   xxxx, xxxxxxxxx,1.1.2
        //手机型号 手机系统版本 手机ROM版本号  xxxx,xxxxxxxxx,1.1.2
        String appInfo = AppUtil.getAppName(getApplicationContext()) + ", " + Constant.APPID + ", " + AppUtil.getVersionName(getApplicationContext());
        String userInfo = Build.MODEL + " " + Build.VERSION.SDK_INT + " " + Build.DISPLAY;
        GDPR gdpr = new GDPR();
        // "1" means agree and "2" means refuse, the same codes GdprNextActivity reads for parts A
        // and B.
        gdpr.setIsAgree(isAgree ? "1" : "2");
        gdpr.setAppId(OemConfig.APPID);
        gdpr.setUserName(userName);
        gdpr.setUserInfo(appInfo + ", " + userInfo);
        gdpr.setPrivacyVersion("2.0");
        // Passing this as the callback routes the reply to onSucceed, onFailure or onError below.
        RequestUtils.request("/privacy/insertAgree",gdpr,this);
        // Stored on the application right away, before any reply, so GdprNextActivity.loadData
        // sees this record even if the request fails.
        MyApplication.getInstance().setGDPR(gdpr);
    }

    @Override
    public void onSucceed(String url, ResultModel resultBean) {
        super.onSucceed(url, resultBean);
        // After a successful accept the screen only closes. After a successful reject the user is
        // logged out first, then the screen closes.
        if (mHasAccept) {
            finish();
        } else {
            LoginActivity.logout(this);
            finish();
        }
    }

    @Override
    public void onError(String url, Exception e) {
        super.onError(url, e);
        // Only the loading indicator is hidden; the screen stays open so the user can choose
        // again.
        hideLoad();
    }

    @Override
    public void onFailure(String url, ResultModel resultModel) {
        super.onFailure(url, resultModel);
        hideLoad();
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        // The request failed: mHasAccept returns to the value the screen was opened with.
        super.onError(errorMessage);
        mHasAccept = getIntent().getBooleanExtra(HAS_ACCEPT_KEY, false);
    }

    /**
     * Link span that forwards taps to the given listener. updateDrawState does not call super, so
     * the default link color is not applied; text is underlined, the shadow is cleared, and color
     * comes from the ForegroundColorSpan.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            ds.clearShadowLayer();
        }
    }
}
