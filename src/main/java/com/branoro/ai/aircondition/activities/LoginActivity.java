/*
 * Drives sign-in: it shows the email/password form, signs in through the account service by email
 * and password or through Facebook or Twitter tokens, and stores the login in shared preferences
 * so a later launch can log in again by itself. On creation it wires both social SDK callbacks,
 * refills the form from the stored login, and either starts an automatic login or asks the server
 * whether a newer app version exists. Every login path ends in one of two SDK calls whose success
 * fetches the user's profile into the static Content fields and opens HomeActivity; any failure
 * brings back the visible form. Update results and some toasts reach the UI as Message codes
 * through UIHandler and handleMsg. Static helpers let other screens return here to log in again,
 * sign in afresh or log out, and each first checks that this screen is not already on top.
 */
package com.branoro.ai.aircondition.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.config.OemConfig;
import com.example.mideaoem.api.XPGApplianceApi;
import com.branoro.api.handler.ResponseHandler;
import com.example.mideaoem.api.security.SecurityBuilder;
import com.branoro.api.model.User;
import com.branoro.api.model.UserInfo;
import com.example.mideatest.network.Content;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.inventor.R;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ai.aircondition.beans.UpdateInfo;
import com.branoro.air.ui.tools.Constant;
import com.branoro.ai.aircondition.tools.JumpUtils;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.PollingUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.SpHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.ai.aircondition.tools.UpdateDialog;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * The mThird fields pass a social login's token, user id, name and picture between the SDK
 * callbacks and loginWithThirdAccount. mLoginPage and mAutoLoginPage are switched so that only one
 * of them is visible: the form, or the page shown while an automatic login runs.
 */
public class LoginActivity extends JBaseActivity {

    private static final String TAG = "JUNE";
    private Button mButtonSignIn;
    private EditText mEditTextMail, mEditTextPassword;
    private TextView mTextViewForgotPassword, mTextViewCreateAccount;

    public static final String AUTO_LOGOUT_FLAG = "auto_logout_flag";
    /**
     * Extra put by the static launchers below; only toAutoLoginActivity sets it to true.
     */
    public static final String RE_LOGIN_KEY = "re_login";

    private ImageView iv_del, mUser, mPassword, mEye;

    /**
     * True while the password is shown as plain text; the eye icon click flips it.
     */
    private boolean isEyeShut = false;

    private TextView mVersionTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookups made while the base class
        // creates the screen find the inflated views.
        setContentView(R.layout.activity_sign_in);
        super.onCreate(savedInstanceState);

        // The Facebook and Twitter callbacks must be registered before checkAutoLogin, because an
        // automatic social login can start at once and its result arrives through those callbacks.
        initThirdLogin();

        // The version check runs only when no automatic login was started; a started login leaves
        // this screen as soon as it succeeds.
        if (!checkAutoLogin()){
            checkUpdate();
        }

        PollingUtils.stopUpdateSession(this);
    }

    /**
     * Visible Facebook and Twitter rows whose clicks go through onClick; they are separate from
     * the SDK login buttons that initThirdLogin looks up.
     */
    private View mFbLoginBtn ,mTwitterBtn;

    /**
     * Sends the app id, package name and version code to the update service. The dialog is
     * requested by posting UPDATE_ALERT to UIHandler, because the response callback only reads the
     * reply and does not touch the views itself. An errCode other than "0" shows nothing.
     */
    private void checkUpdate() {
        XPGApplianceApi.getInstance(SecurityBuilder.getInstance()).updateVersionInfo(this, OemConfig.APPID, getPackageName(), getVersionCode(), new ResponseHandler() {
            @Override
            public void DataReceive(String resultcode) {
            printLog(resultcode);
            // The reply wraps an error code and a nested JSON string, and that string is parsed
            // again into UpdateInfo.
            ResultModel resultModel = JSON.parseObject(resultcode, ResultModel.class);
            String result = resultModel.getErrCode();
            if ("0".equals(result)) {
                UpdateInfo update = JSON.parseObject(resultModel.getResult(), UpdateInfo.class);
                // Stored so that handleMsg can read it back through getUpdateInfo when it shows
                // the dialog.
                setUpdateInfo(update);
                // forceUpdate and versionCode must be numeric text here, since both are parsed
                // without a guard.
                int tip = Integer.valueOf(update.getForceUpdate());

                Message updatePage = UIHandler.obtainMessage();
                updatePage.what = UPDATE_ALERT;
                double versionCode_app_server = Double.valueOf(update.getVersionCode());
                switch (tip) {
                    // Mode 1 is optional: login_update_key holds the version the user last chose
                    // to skip, with "0" when nothing is stored. Example: stored "12" with server
                    // 13 gives a prompt, and with server 12 it gives none. The stored "0" is below
                    // any positive server version, so it always prompts.
                    case 1://下次登录提示 用户忽略本地保存的最新版本
                        String tip1 = SharedPreferencesTool.getStringBySharedPreferences(MyApplication.getInstance().getApplicationContext(), "login_update_key", "0");
                        if (StringUtils.isNullorEmpty(tip1)) {//记录中没有
                            if (versionCode_app_server > getVersionCode()) {
                                UIHandler.sendMessage(updatePage);
                            }
                        } else {
                            // A stored value that is not a number lands in the empty catch, and
                            // then no dialog is shown.
                            try {
                                double ignoreversion = Double.valueOf(tip1).doubleValue();
                                if (ignoreversion < versionCode_app_server) {
                                    UIHandler.sendMessage(updatePage);
                                }
                            } catch (Exception ex) {
                            }
                        }
                        break;
                    // Mode 2 always prompts, whatever the installed version; any other mode
                    // prompts never.
                    case 2://强制更新
                        UIHandler.sendMessage(updatePage);
                        break;
                }
            }
            }

        });
    }


    /**
     * Message codes for handleMsg; 0 is also used, by the social login success path.
     */
    private static final int SHOW_TOAST_MESSAGE = 5;
    private static final int ERROR_MSG = 4;
    private static final int MIDEA_SRC = 99;
    /**
     * Filled by the Facebook or Twitter callbacks or by facebookLogin, then read by
     * loginWithThirdAccount, so each value must be set before that call.
     */
    private String mThirdName;
    private String mThirdHeadUrl;
    private String mAccessToken;
    /**
     * One of FACEBOOK_SRC or TWITTER_SRC, passed to the SDK and saved as login_type.
     */
    private int mThirdSrc;
    private String mThirdUid;
    private TwitterLoginButton mTwitterLoginButton;
    private static final int TWITTER_SRC = 89;
    private LoginButton mFacebookLoginButton;
    private CallbackManager mCallbackManager;
    private static final int FACEBOOK_SRC = 32;

    /**
     * Refills the form from the saved login and decides whether to log in without user action. It
     * reads the mUser and edit-text views, so initView must have run before it. It returns true
     * whenever the auto-login condition holds, even if autoLogin then finds nothing to do, and in
     * that case the update check is skipped as well.
     */
    private boolean checkAutoLogin() {
        String userName = SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "");
        String passWord = SharedPreferencesTool.getStringBySharedPreferences(this, "userLoginpass", "");
        String mLoginSorce = SharedPreferencesTool.getStringBySharedPreferences(this,"login_type", "0");

        if(!userName.equals("")){
            mUser.setImageResource(R.drawable.login_icon_mail_select);
        }
        // For social logins the stored userLogin is the account's email, and the stored password
        // is blank, so the form is cleared instead of showing them.
        if(mLoginSorce!=null&&(mLoginSorce.equals(String.valueOf(FACEBOOK_SRC))||mLoginSorce.equals(String.valueOf(TWITTER_SRC)))){
            mEditTextMail.setText("");
            mEditTextPassword.setText("");
        }else{
            mEditTextMail.setText(userName);
            mEditTextPassword.setText(passWord);
        }
        // Auto-login needs both the stored login_auto flag and Constant.isReLogIn. The static
        // launchers set isReLogIn to true only in toAutoLoginActivity, and logout and
        // toSignInActivity also clear login_auto.
        if (SharedPreferencesTool.getBooleanBySharedPreferences(this, "login_auto", "0") && Constant.isReLogIn) {
            autoLogin(userName, passWord,mLoginSorce);
            return true;
        }
        return false;
    }

    /**
     * Swaps the form for the auto-login page and chooses the path by the stored login_type. An
     * email login starts only if both the name and the password are non-empty; otherwise the form
     * stays as it is.
     */
    private void autoLogin(String username, String password,String source) {

        if(source!=null&&source.equals(String.valueOf(FACEBOOK_SRC))){
            mLoginPage.setVisibility(View.GONE);
            mAutoLoginPage.setVisibility(View.VISIBLE);
            facebookLogin();
        }else
        if(source!=null&&source.equals(String.valueOf(TWITTER_SRC))){
            mLoginPage.setVisibility(View.GONE);
            mAutoLoginPage.setVisibility(View.VISIBLE);
            twitterLogin();
        }else
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            mLoginPage.setVisibility(View.GONE);
            mAutoLoginPage.setVisibility(View.VISIBLE);
            login(username, password);
        }

  }

    /**
     * Signs in by email and password. Success stores the credentials, login_type 99 and
     * login_auto=true, which are what checkAutoLogin reads on the next start. Failure shows the
     * SDK's message and brings the form back.
     */
    public void login(final String email, final String passWord) {
        MSmartUserManager userManager = MSmartSDKHelper.getUserManager();
        // The Firebase push token and pushType "4" go along with the login.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "LoginActivity login Refreshed token: " + token);
        Bundle optionalParams = new Bundle();
        optionalParams.putString("pushToken", token);
        optionalParams.putString("pushType", "4");
        userManager.loginWithAccount(email, passWord, optionalParams, new MSmartCallback() {
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                showToast(StringUtils.handleErrorMessage(errorMessage));
                dismissLoadDialog();
                printLog(errorMessage);
                mLoginPage.setVisibility(View.VISIBLE);
                mAutoLoginPage.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                dismissLoadDialog();
                // The profile fetch is asynchronous and is not waited on. Its result fills
                // Content.userInfo even after this activity has finished below.
                updateUserInfo();
                SharedPreferencesTool.saveStringBySharedPreferences(LoginActivity.this, "userLogin", email);//记住用户名
                // The password is saved as typed, so that autoLogin can replay it later.
                SharedPreferencesTool.saveStringBySharedPreferences(LoginActivity.this, "userLoginpass", passWord);
                SharedPreferencesTool.saveStringBySharedPreferences(getBaseContext(), "login_type", String.valueOf(MIDEA_SRC));
                SharedPreferencesTool.saveBooleanBySharedPreferences(getBaseContext(), "login_auto", true);
                SpHelper.init(LoginActivity.this).setBooleanValue("signin", true);
                // index_page "0" is given only on this path; social logins open HomeActivity
                // without that extra.
                Intent web = new Intent(LoginActivity.this, HomeActivity.class);
                web.putExtra("index_page", "0");
                startActivity(web);
                finish();
            }
        });

    }

    /**
     * Fetches the signed-in user's profile from the SDK. Errors are only logged, so on failure
     * Content.userInfo keeps its earlier value.
     */
    public void updateUserInfo() {
        MSmartUserManager userManager = MSmartSDKHelper.getUserManager();
        userManager.getUserInfo(new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                Log.i(TAG, "updateUserInfo onComplete " );
                handleUserInfo(bundle);

            }

            @Override
            public void onError(MSmartErrorMessage msMartErrorMessage) {
                Log.i(TAG, "updateUserInfo onError " + msMartErrorMessage);

            }
        });
    }

    /**
     * Copies the SDK profile bundle into a new User and UserInfo and publishes them through the
     * static Content fields, which code outside this screen can read. The bundle must contain
     * "userID", because toString is called on it.
     */
    private void handleUserInfo(Bundle bundle) {
        User user = new User();
        // The user id comes from the SDK's "userManager" rather than from the bundle.
        user.setUserId(((MSmartUserManager)MSmartSDK.getInstance().getSDKManager("userManager")).getUserID());
        user.setNickname((String) bundle.get("userNickName"));

        Content.currUser = user;
        // The User built just above gets only its id and nickname, so SessionID takes whatever
        // getSessionId returns for such an object.
        Content.SessionID = user.getSessionId();
        UserInfo userbean = new UserInfo();

        userbean.setProfilePicUrl((String)bundle.get("profilePicUrl"));
        printLog("userInfo ProfilePicUrl=" + userbean.getProfilePicUrl());
        userbean.setId(bundle.get("userID").toString());
        userbean.setEmail((String) bundle.get("userEmail"));
        userbean.setNickName((String) bundle.get("userNickName"));
        userbean.setMobile((String) bundle.get("userMobile"));
        userbean.setSex((String) bundle.get("userSex"));
        userbean.setAge((String) bundle.get("userAge"));
        userbean.setAddress((String) bundle.get("userAddress"));
        userbean.setRegisterTime((String) bundle.get("userRegisterTime"));
        userbean.setPhone((String) bundle.get("userPhone"));
        Content.userInfo = userbean;
    }


    /**
     * UPDATE_ALERT is the only update code posted here; all three show the same dialog, whose
     * buttons depend on forceUpdate.
     */
    public static final int UPDATE_ALERT = 101;
    private static final int UPDATE_TYPE_MANUAL = 99;
    private static final int UPDATE_TYPE_MUST = 100;

    private UpdateInfo mUpdateInfo;

    /**
     * Runs UI work for messages posted to UIHandler, mostly from SDK callbacks. Code 0 carries the
     * success text from loginWithThirdAccessToken and also hides the loading indicator.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case UPDATE_TYPE_MANUAL:
                showDialog(this, getUpdateInfo());
                break;
            case UPDATE_TYPE_MUST:
                showDialog(this, getUpdateInfo());
                break;
            case UPDATE_ALERT:
                showDialog(this, getUpdateInfo());

                break;
            // Besides the toast, this restores the form, so that a failed automatic login does not
            // leave the auto-login page in view.
            case SHOW_TOAST_MESSAGE:
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                mLoginPage.setVisibility(View.VISIBLE);
                mAutoLoginPage.setVisibility(View.GONE);
                break;
            case ERROR_MSG:
                break;
            case 0:
                hideLoad();
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();

                break;
        }
    }

    private RelativeLayout mLoginPage;
    private RelativeLayout mAutoLoginPage;
    private View mThirdLoginView;
    /**
     * Looks up the views, applies the optional logo and background settings, and attaches the
     * listeners. The form starts visible and the auto-login page starts hidden; autoLogin may swap
     * them afterwards.
     */
    @Override
    public void initView() {
        // Resource flag: when it is on, the logo view is resized to 150dp square and shows the
        // logo drawable.
        if(getResources().getBoolean(R.bool.isLoginPageLogoEnable)){
            ImageView picture_logo = (ImageView) findViewById(R.id.login_logo);
            ViewGroup.LayoutParams layoutParams = picture_logo.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.height_150dp);
            layoutParams.height = (int) getResources().getDimension(R.dimen.height_150dp);
            picture_logo.setLayoutParams(layoutParams);
            picture_logo.setImageResource(R.drawable.logo);
        }

        mThirdLoginView = findViewById(R.id.third_login);
        // Resource flag that shows or hides the whole social login area.
        mThirdLoginView.setVisibility(getResources().getBoolean(R.bool.isThirdPartLoginEnable)?View.VISIBLE:View.GONE);
        mVersionTxt = (TextView) findViewById(R.id.version);
        mVersionTxt.setText(getVersion());
        // The version text is filled in but kept hidden.
        mVersionTxt.setVisibility(View.GONE);


        iv_del = (ImageView) findViewById(R.id.icon_delete);

        mEditTextMail = (EditText) findViewById(R.id.login_text);
        mEditTextPassword = (EditText) findViewById(R.id.password_text);

        mUser = (ImageView) findViewById(R.id.sign_in_user);
        mPassword = (ImageView) findViewById(R.id.icon_password);
        mEye = (ImageView) findViewById(R.id.icon_eye);
        mTextViewForgotPassword = (TextView) findViewById(R.id.forgot_password);
        mTextViewCreateAccount = (TextView) findViewById(R.id.create_account);
        mButtonSignIn = (Button) findViewById(R.id.sign_in);

        mEye.setOnClickListener(this);
        iv_del.setOnClickListener(this);

        mLoginPage = (RelativeLayout)findViewById(R.id.login_page);
        // getIdentifier returns 0 when no color named login_bg_color exists, and then the layout
        // keeps its own background.
        int login_bg_color_id =  getResources().getIdentifier("login_bg_color","color", getPackageName());
        if (login_bg_color_id != 0){
            mLoginPage.setBackgroundColor(getResources().getColor(login_bg_color_id));
        }
        mAutoLoginPage = (RelativeLayout)findViewById(R.id.auto_login_page);
        mLoginPage.setVisibility(View.VISIBLE);
        mAutoLoginPage.setVisibility(View.GONE);

        // While the email field has focus its icon is highlighted, and the clear icon shows only
        // when there is text to clear.
        mEditTextMail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mUser.setImageResource(R.drawable.login_icon_mail_select);
                    if (mEditTextMail.getText().length() > 0) {
                        iv_del.setVisibility(View.VISIBLE);
                    } else {
                        iv_del.setVisibility(View.GONE);
                    }
                }else{
                    mUser.setImageResource(R.drawable.login_icon_mail);
                }
            }});


        // Both text callbacks set the clear icon. afterTextChanged runs last and also hides it
        // when the field is not focused, for example when checkAutoLogin fills the field from
        // code.
        mEditTextMail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    iv_del.setVisibility(View.VISIBLE);
                } else {
                    iv_del.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEditTextMail.isFocused()) {
                    if (s.length() > 0) {
                        iv_del.setVisibility(View.VISIBLE);
                    } else {
                        iv_del.setVisibility(View.GONE);
                    }
                } else {
                    iv_del.setVisibility(View.GONE);
                }
            }
        });

        // Only the password icon follows focus; there is no clear icon for the password.
        mEditTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mPassword.setImageResource(R.drawable.login_icon_password_select);

                }else{
                    mPassword.setImageResource(R.drawable.login_icon_password);
                }
            }});

        mTextViewForgotPassword.setOnClickListener(this);
        mTextViewCreateAccount.setOnClickListener(this);
        mButtonSignIn.setOnClickListener(this);

        // Clicks on these rows go to onClick and from there to facebookLogin or twitterLogin.
        mFbLoginBtn = findViewById(R.id.facebook_layout);
        mFbLoginBtn.setOnClickListener(this);
        mTwitterBtn = findViewById(R.id.twitter_layout);
        mTwitterBtn.setOnClickListener(this);
    }

    /**
     * activateApp and deactivateApp, paired in onResume and onPause, let the Facebook SDK log app
     * activation events for this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplication());
    }



    @Override
    public void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    /**
     * Dispatches clicks on the form links, the clear and eye icons, the sign-in button and the two
     * social rows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_account:
                startActivity(new Intent(this, SignUpActivity.class));
                break;
            case R.id.forgot_password:
                startActivity(new Intent(this, RetrievePasswordActivity.class));
                break;
            case R.id.icon_delete:
                mEditTextMail.setText(null);
                break;
            // Swaps the input type between hidden and visible password; TYPE_CLASS_TEXT has to be
            // kept in the value, or the field would lose its text class.
            case R.id.icon_eye:
                if (isEyeShut) {
                    mEye.setImageResource(R.drawable.login_icon_eye_off);
                    isEyeShut = false;
                    mEditTextPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    mEye.setImageResource(R.drawable.login_icon_eye_on);
                    isEyeShut = true;
                    mEditTextPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.sign_in:
                if (mEditTextMail.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.Pleaseenterusername, Toast.LENGTH_SHORT).show();
                } else if (mEditTextPassword.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.Pleaseenterpassword, Toast.LENGTH_SHORT).show();
                } else if (!StringUtils.isEmail(mEditTextMail.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.Emailaccountformatisnotcorrect, Toast.LENGTH_SHORT).show();
                } else if (mEditTextPassword.getText().toString().length() < 6 || mEditTextPassword.getText().toString().length() > 16) {
                    Toast.makeText(getApplicationContext(), R.string.Pleasetypeinthepasswordlengthof6to16, Toast.LENGTH_SHORT).show();
                } else {
                    showLoad();
                    login(mEditTextMail.getText().toString(), mEditTextPassword.getText().toString());
                }
                break;
            case R.id.facebook_layout:
                facebookLogin();
                break;
            case R.id.twitter_layout:
                twitterLogin();
                break;
        }
    }
    /**
     * Static, so a first back press is remembered across instances of this activity until the
     * 3-second reset runs.
     */
    private static boolean isFirstClick = false;

    /**
     * Exits the app on a second back press within 3000 ms of the first. The first press shows a
     * hint and posts a delayed reset on the main looper.
     */
    @Override
    public void onBackPressed() {
        if (!isFirstClick) {
            Toast.makeText(this, R.string.clicktwicetoexit, Toast.LENGTH_SHORT).show();
            isFirstClick = true;
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    isFirstClick = false;
                }
            }, 3000L);
        } else {
            MyApplication.exit();
        }
    }

    /**
     * Returns the installed versionName, or a fixed text when the package lookup throws.
     */
    public String getVersion() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "not found versionname";
        }
    }

    public UpdateInfo getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.mUpdateInfo = updateInfo;
    }

    /**
     * Builds the update dialog from the stored UpdateInfo. Nothing is shown when no update reply
     * has been parsed yet. The positive button always opens the store page for this package.
     */
    private void showDialog(final Context cxt, final UpdateInfo update) {
        if (update == null) {
            return;
        }
        String update_no = getString(R.string.update_later);
        String update_yes = getString(R.string.update_now);
        String update_message = update.getDescription();
        // Mode 1 keeps the later/now labels set above; mode 2 turns the negative button into an
        // exit.
        if ("1".equals(update.getForceUpdate())) {
            update_no = getString(R.string.update_later);
            update_yes = getString(R.string.update_now);
        } else if ("2".equals(update.getForceUpdate())) {
            update_no = getString(R.string.update_exit);
            update_yes = getString(R.string.update_now);
        }
        UpdateDialog.Builder builder = new UpdateDialog.Builder(cxt);
        builder.setTitle(R.string.update_title);
        builder.setMessage(update_message);
        builder.setPositiveButton(update_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                JumpUtils.goToMarket(cxt, getPackageName());
            }
        });

        builder.setNegativeButton(update_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Declining an optional update saves its versionCode into login_update_key, and
                // checkUpdate then prompts again only for a higher server version. Declining a
                // forced update exits the app.
                if ("1".equals(update.getForceUpdate())) {
                    dialog.dismiss();
                    SharedPreferencesTool.saveStringBySharedPreferences(MyApplication.getInstance().getApplicationContext(), "login_update_key", update.getVersionCode());
                } else if ("2".equals(update.getForceUpdate())) {
                    MyApplication.exit();
                }
            }
        });
        builder.create().show();
    }
    /**
     * Both SDKs return their login results through this activity, so forwarding here is what lets
     * the callbacks registered in initThirdLogin run at all.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(mTwitterLoginButton!=null){
            mTwitterLoginButton.onActivityResult(requestCode, resultCode, data);
        }
        if(mCallbackManager!=null){
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Registers the result handlers for both social logins. A success fills the mThird fields and
     * calls loginWithThirdAccount; a cancel or failure hides the loader and, except for a Facebook
     * cancel, brings the form back.
     */
    private void initThirdLogin() {
        mTwitterLoginButton = (TwitterLoginButton) findViewById(R.id.twitter_login_button);
        mFacebookLoginButton = (LoginButton) findViewById(R.id.facebook_login_button);
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult result) {
                        printLog("Facebook token received");
                        // The token and user id are stored before the profile request, because
                        // loginWithThirdAccount reads them when the request's callback fires.
                        mAccessToken = result.getAccessToken().getToken();
                        mThirdSrc = FACEBOOK_SRC;
                        mThirdUid = result.getAccessToken().getUserId();
                        // A Graph "me" request fetches the name and picture. A null object means
                        // no SDK login is attempted.
                        GraphRequest request = GraphRequest.newMeRequest(
                                result.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        if(object!=null){
                                            printLog(object.toString());
                                            mThirdName =object.optString("name");
                                            try{
                                                // When the response has no picture, optJSONObject
                                                // returns null, and the empty catch keeps the
                                                // previous mThirdHeadUrl.
                                                JSONObject picture = object.optJSONObject("picture");
                                                JSONObject data = picture.optJSONObject("data");
                                                mThirdHeadUrl = data.optString("url");
                                            }catch(Exception e){}
                                            loginWithThirdAccount();
                                        }
                                    }
                                });
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        showToast("facebook account oauth Cancel");
                        hideLoad();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        showToast("Error:"+exception.toString());
                        mLoginPage.setVisibility(View.VISIBLE);
                        mAutoLoginPage.setVisibility(View.GONE);
                        hideLoad();
                    }
                });
        // The Twitter callback sends the auth token as the access token and uses the uid field to
        // carry the user id, an ampersand and the token secret. A null token is treated as a
        // failed authorization.
        mTwitterLoginButton.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                String accesstoken = result.data.getAuthToken().token;
                String secret = result.data.getUserId()+"&"+result.data.getAuthToken().secret;
                if (accesstoken != null) {
                    mAccessToken = accesstoken;
                    mThirdSrc = TWITTER_SRC;
                    mThirdUid = secret;
                    mThirdName = result.data.getUserName();
                    loginWithThirdAccount();
                }else{
                    hideLoad();
                    showToast("auth fail");
                    mLoginPage.setVisibility(View.VISIBLE);
                    mAutoLoginPage.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(TwitterException e) {
                hideLoad();
                printLog("回调之后出错");
                showToast(e.getMessage());
                mLoginPage.setVisibility(View.VISIBLE);
                mAutoLoginPage.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Shows the loader only for a manual tap, since the auto-login page already indicates
     * progress. A missing or expired token starts the Facebook login for public_profile, and its
     * result comes back through onActivityResult to the registered callback.
     */
    private void facebookLogin(){
        if(mAutoLoginPage!=null&&mAutoLoginPage.getVisibility() == View.GONE){
            showLoad();
        }
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken == null||accessToken.isExpired()){
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        }else{
            // With a valid cached token, the interactive login is skipped and the profile request
            // runs directly. Only the name is read here, so mThirdHeadUrl keeps whatever value it
            // held before.
            mAccessToken = accessToken.getToken();
            mThirdSrc = FACEBOOK_SRC;
            mThirdUid = accessToken.getUserId();
            GraphRequest request = GraphRequest.newMeRequest(
                    accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            if(object!=null){
                                mThirdName =object.optString("name");
                                loginWithThirdAccount();
                            }
                        }
                    });
            request.executeAsync();
        }
    }

    /**
     * Clicking the SDK's Twitter button programmatically starts its login, and the result comes
     * back through onActivityResult to the callback set in initThirdLogin. When the button is
     * absent, nothing happens.
     */
    private void twitterLogin(){
        if(mTwitterLoginButton!=null){
            if(mAutoLoginPage!=null&&mAutoLoginPage.getVisibility() == View.GONE){
                showLoad();
            }
            mTwitterLoginButton.performClick();
        }
    }

    /**
     * Passes the mThird fields set by a callback to the SDK login. The loader guard repeats the
     * one in facebookLogin, because the Twitter and Graph callbacks also end here.
     */
    private void loginWithThirdAccount(){
        if(mAutoLoginPage!=null&&mAutoLoginPage.getVisibility() == View.GONE){
            showLoad();
        }
        loginWithThirdAccessToken(mThirdSrc,mAccessToken,mThirdUid,mThirdName);
    }

    /**
     * Exchanges a social token for an account-service session. Success then needs a profile with a
     * non-empty email; only then are the email, a blank password, the source code and
     * login_auto=true stored, and HomeActivity opened. Every failure step restores the form.
     */
    private void loginWithThirdAccessToken(final int src , String access_token, String src_uid, String nickname){
        MSmartUserManager userManager = MSmartSDKHelper.getUserManager();
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "login Refreshed token: " + token);
        Bundle optionalParams = new Bundle();
        optionalParams.putString("thirdNickName",nickname);
        // mThirdHeadUrl is read from the field rather than passed as a parameter; a token-only
        // Facebook login sends whatever value it held before.
        optionalParams.putString("profilePicUrl",mThirdHeadUrl);
        optionalParams.putString("pushToken",token);
        optionalParams.putString("pushType","4");
        userManager.loginWithThirdAccessToken(access_token, src_uid, src,optionalParams,new MSmartCallback() {
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                hideLoad();
                showToast(StringUtils.handleErrorMessage(errorMessage));
                mLoginPage.setVisibility(View.VISIBLE);
                mAutoLoginPage.setVisibility(View.GONE);
            }
            @Override
            public void onComplete() {
                String msg = getResources().getString(R.string.Succeed);
                // Code 0 makes handleMsg hide the loader and toast the success text before the
                // profile fetch finishes.
                UIHandler.obtainMessage(0, msg).sendToTarget();
                MSmartUserManager manager = (MSmartUserManager)MSmartSDK.getInstance().getSDKManager("userManager");
                manager.getUserInfo(new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        hideLoad();
                        showToast(StringUtils.handleErrorMessage(errorMessage));
                        mLoginPage.setVisibility(View.VISIBLE);
                        mAutoLoginPage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete(Bundle bundle) {
                        handleUserInfo(bundle);
                        String email = (String) bundle.get("userEmail");
                        // An account without an email counts as a failed login, even though the
                        // SDK session was created.
                        if(email==null||"".equals(email)){
                            hideLoad();
                            showToast("login fail");
                            mLoginPage.setVisibility(View.VISIBLE);
                            mAutoLoginPage.setVisibility(View.GONE);
                        }else{
                            SharedPreferencesTool.saveStringBySharedPreferences(getBaseContext(), "userLogin",email);
                            SharedPreferencesTool.saveStringBySharedPreferences(getBaseContext(), "userLoginpass","");
                            // src is stored as text, so checkAutoLogin can match it against
                            // String.valueOf of the source constants.
                            SharedPreferencesTool.saveStringBySharedPreferences(getBaseContext(), "login_type", String.valueOf(src));
                            SharedPreferencesTool.saveBooleanBySharedPreferences(getBaseContext(), "login_auto", true);

                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reports whether the top activity of the most recent task is this class. A missing task list
     * or any exception gives false, and the launchers below then go ahead and start this screen.
     */
    public static boolean isTop(Context context){
        try{
            Intent intent = new Intent(context, LoginActivity.class);
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
            if (runningTaskInfos.size() > 0 && runningTaskInfos.get(0).topActivity.equals(intent.getComponent())) {
                return true;
            }
        }catch(Exception e){
        }
        return false;
    }

    /**
     * Sends the user back to a blank sign-in. It turns off auto-login and clears the saved
     * password, but keeps the saved email for the form. NEW_TASK lets the call come from a context
     * that is not an activity, and CLEAR_TOP drops any screens stacked above an existing sign-in
     * screen.
     */
    public static void toSignInActivityByService(Context context) {

        if (isTop(context)){
            return;
        }
        Constant.isReLogIn = false;
        SharedPreferencesTool.saveBooleanBySharedPreferences(MyApplication.getInstance().getApplicationContext(), "login_auto", false);
        SharedPreferencesTool.saveStringBySharedPreferences(MyApplication.getInstance().getApplicationContext(), "userLoginpass","");


        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(RE_LOGIN_KEY,false);
        context.startActivity(intent);
    }

    /**
     * Back to the sign-in form, e.g. when the cloud no longer accepts the session.
     */
    public static void toSignInActivity(Context context) {
        // Delegating means this also clears the stored password and the auto-login flag.
        toSignInActivityByService(context);
    }

    /**
     * Reopens this screen with isReLogIn true, so checkAutoLogin replays the stored login if
     * login_auto is still set. Without NEW_TASK, the caller must pass an activity context.
     */
    public static void toAutoLoginActivity(Context context) {

        if (isTop(context)){
            return;
        }

        Constant.isReLogIn = true;

        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(RE_LOGIN_KEY,true);
        context.startActivity(intent);
    }

    /**
     * Opens the form without automatic login and leaves the stored credentials untouched.
     */
    public static void toLoginActivity(Context context) {

        if (isTop(context)){
            return;
        }
        Constant.isReLogIn = false;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(RE_LOGIN_KEY,false);
        context.startActivity(intent);
    }


    /**
     * Clears auto-login and the saved password, ends the SDK session, signs out of Facebook when a
     * token is cached, and opens the form in a new or cleared task. When this screen is already on
     * top, none of it runs.
     */
    public static void logout(Context context) {

        if (isTop(context)){
            return;
        }
        Constant.isReLogIn = false;
        SharedPreferencesTool.saveBooleanBySharedPreferences(MyApplication.getInstance().getApplicationContext(), "login_auto", false);
        SharedPreferencesTool.saveStringBySharedPreferences(MyApplication.getInstance().getApplicationContext(), "userLoginpass","");
        MSmartUserManager userManager = MSmartSDKHelper.getUserManager();
        userManager.logout();

        // Facebook sign-out errors are swallowed, so that they cannot stop the navigation back to
        // sign-in.
        try{
            if(AccessToken.getCurrentAccessToken()!=null){
                LoginManager.getInstance().logOut();
            }
        }catch(Exception e){
        }

        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(RE_LOGIN_KEY,false);
        context.startActivity(intent);
    }

}
