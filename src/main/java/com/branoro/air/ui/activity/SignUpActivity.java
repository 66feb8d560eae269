/*
 * Runs the account sign-up screen: it collects an email, a password typed twice, agreement to the
 * terms and, where the region feature is enabled, an optional region. A tap on the register button
 * goes through checkInput, which gates on the agreement checkbox and input validation, then calls
 * the SDK's email registration. If a region was picked, success is followed by a signed region-set
 * HTTP request. Results from both steps are posted to UIHandler and handled in handleMsg, which
 * shows an error toast or an activation dialog that leads to the login screen. mCurrentRegionCode
 * is written by onActivityResult from the region list and read after registration completes.
 */
package com.branoro.air.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.serializer.SerializerFeature;
import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.activities.gdpr.GdprActivity;
import com.branoro.ai.aircondition.activities.TermsAndPrivacyActivity;
import com.branoro.air.ui.activity.gdpr.GdprWebActivity;
import com.branoro.ai.aircondition.common.ResponseData;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.air.ui.region.RegionListActivity;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.DialogUtils;
import com.branoro.ai.aircondition.tools.EncryptUtil;
import com.branoro.air.ui.tools.PasswordUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.SpHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.GsonUtils;
import com.branoro.util.L;

import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册界面
 */
public class SignUpActivity extends JBaseActivity {
    private EditText et_eMail;
    private EditText et_Password;
    private EditText confirm_Password;
    private ImageView iv_eye;
    private ImageView v_eye;
    private TextView mRegionTip;
    /**
     * True while the first password is shown in plain text; isEyeShut2 does the same for the
     * confirmation field.
     */
    private boolean isEyeShut = false;
    private boolean isEyeShut2 = false;
    /**
     * Region code returned by RegionListActivity; stays null when no region was chosen, which
     * makes registration skip setupRegion.
     */
    private String mCurrentRegionCode;
    private final static int REQUEST_CODE = 123;
    private final static String TAG = "SignUpActivity";
    private boolean flag = false;
    private ImageView iv_agree;
    private Button btnRegister;

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case FAIL:
                hideLoad();
                this.dismissLoadDialog();
                // Concatenating with an empty string turns a null obj into the text "null" instead
                // of throwing.
                showToast((msg.obj + ""));
                break;

            case 1:
                hideLoad();
                // Registration succeeded, with the region set too if one was chosen; confirming
                // the dialog sends the user to the login screen.
                DialogUtils.showDialog(SignUpActivity.this,
                        R.string.Please_activate_your_account_by_clicking_link_in_your_email_address, R.string.confirm,
                        (dialog, which) -> {
                            dialog.dismiss();
                            navigate(LoginActivity.class);
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_signup;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.sign_up);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {

        et_eMail = (EditText) findViewById(R.id.email);

        et_Password = (EditText) findViewById(R.id.password);
        et_Password.setTypeface(Typeface.DEFAULT);
        et_Password.setTransformationMethod(PasswordTransformationMethod.getInstance());

        confirm_Password = (EditText) findViewById(R.id.check_password);
        confirm_Password.setTypeface(Typeface.DEFAULT);
        confirm_Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        iv_eye = (ImageView) findViewById(R.id.eye_iv_parent);
        v_eye = (ImageView) findViewById(R.id.eye_v);
        mRegionTip = findViewById(R.id.regionTip);
        findViewById(R.id.layout_agree).setOnClickListener(this);
        iv_agree = findViewById(R.id.iv_agree);
        btnRegister = findViewById(R.id.registration_bt);
        // The register button starts disabled until the agreement checkbox is selected.
        changeBtnState(false);

        String appName = getString(R.string.app_name);
        mRegionTip.setText(String.format(
                getString(R.string.region_sign_up_note),
                appName
        ));
        initListener();
        checkRegionFunc();
    }

    private void initListener() {
        iv_eye.setOnClickListener(this);
        v_eye.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        findViewById(R.id.tv_term).setOnClickListener(this);
        findViewById(R.id.regionLayout).setOnClickListener(this);
    }

    /**
     * Shows the region picker row only when RegionHelper reports the region feature as enabled;
     * otherwise it takes no space in the layout.
     */
    private void checkRegionFunc() {
        if (RegionHelper.isEnableRegionFunc()){
            findViewById(R.id.regionContainer).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.regionContainer).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eye_iv_parent:
                // Toggles visibility of the first password: isEyeShut true means plain text with
                // the eye-on icon; false means masked.
                if (isEyeShut) {
                    iv_eye.setImageResource(R.drawable.login_icon_eye_off);
                    isEyeShut = false;
                    et_Password.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                } else {
                    iv_eye.setImageResource(R.drawable.login_icon_eye_on);
                    isEyeShut = true;
                    et_Password.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                }
                // Changing the input type can move the cursor, so it is placed back at the end of
                // the typed text.
                et_Password.setSelection(et_Password.getText().length());
                break;
            case R.id.eye_v:
                if (isEyeShut2) {
                    v_eye.setImageResource(R.drawable.login_icon_eye_off);
                    isEyeShut2 = false;
                    confirm_Password.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                } else {
                    v_eye.setImageResource(R.drawable.login_icon_eye_on);
                    isEyeShut2 = true;
                    confirm_Password.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                }
                confirm_Password.setSelection(confirm_Password.getText().length());
                break;
            case R.id.registration_bt:
                checkInput();
                break;

            case R.id.tv_term:
                // Opens the GDPR screen (web or native, chosen by a boolean resource) with extras
                // marking the user as neither logged in nor having accepted; otherwise it opens
                // the plain terms screen.
                if (getResources().getBoolean(R.bool.isGdprEnable)) {

                    Intent i = new Intent(this, getResources().getBoolean(R.bool.isGDPRUseH5Version) ?
                            GdprWebActivity.class : GdprActivity.class);

                    i.putExtra("has_login", false);
                    i.putExtra("has_accept", false);
                    startActivity(i);
                } else{
                    startActivity(new Intent(this, TermsAndPrivacyActivity.class));
                }
                break;
            case R.id.layout_agree:
                // Tapping the agreement row flips the checkbox and, through changeBtnState, the
                // register button's enabled state.
                if (iv_agree.isSelected()) {
                    changeBtnState(false);
                } else {
                    changeBtnState(true);
                }
                break;
            case R.id.regionLayout:
                Intent intent = new Intent(this, RegionListActivity.class);
                // Region list result comes back in onActivityResult under
                // Constant.REQUEST_CODE_REGION_LIST_ACTIVITY.
                intent.putExtra("KEY_REGION_MODIFY",false);
                startActivityForResult(intent, Constant.REQUEST_CODE_REGION_LIST_ACTIVITY);
                break;
            default:
                // Any clicked view whose id is not matched above closes the screen.
                finish();
                break;
        }
    }

    private void checkInput() {
        // Checked again here so registration never starts without agreement, even though the
        // button is also disabled in that state.
        if (!iv_agree.isSelected()) {
            ToastUtil.show(this, getString(R.string.read_the_terms_of_service_tips));
            return;
        }
        // Only the email is trimmed; passwords keep leading and trailing spaces as part of their
        // value.
        String account = et_eMail.getText().toString().trim();
        String password = et_Password.getText().toString();
        String confirmPassword = confirm_Password.getText().toString();
        // Both checks must pass, in this order; the loading dialog is shown only then, and it is
        // hidden later by handleMsg.
        if (PasswordUtils.checkAccount(this, account)
                && PasswordUtils.checkPassword(this, password,confirmPassword)) {
            showLoadDialog();
            registerSLK(account, password);
        }
    }

    /**
     * Message what code for any failure, whether from registration or from the region request.
     */
    private static final int FAIL = 0;

    public void registerSLK(String account, String password) {
        // The account string is passed both as the email and as the third argument; results are
        // sent through UIHandler so handleMsg does the UI work.
        MSmartSDKHelper.getUserManager().registerWithEmail(account, password, account, new MSmartCallback() {
            @Override
            public void onComplete() {
                // With no region selected, the flow goes straight to the activation prompt;
                // otherwise that prompt waits for the region request to succeed.
                if (TextUtils.isEmpty(mCurrentRegionCode)){
                    // 未选择区域时直接提示激活账号
                    UIHandler.sendEmptyMessage(1);
                }else{
                    setupRegion(mCurrentRegionCode,account);
                }

            }

            @Override
            public void onError(MSmartErrorMessage msg) {
                // The SDK error is converted to display text before posting, so handleMsg only
                // toasts msg.obj.
                UIHandler.obtainMessage(FAIL, StringUtils.errorCodeToString(msg))
                        .sendToTarget();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        unrestReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            changeBtnState(data.getBooleanExtra("has_select", false));
        }
        if(requestCode == Constant.REQUEST_CODE_REGION_LIST_ACTIVITY){
            // A null result, such as from backing out of the region list, keeps the previous
            // region choice.
            if (data == null){
                return;
            }
            mCurrentRegionCode = data.getStringExtra("KEY_REGION_CODE");
            setRegionName(data.getStringExtra("KEY_REGION_NAME"));
        }
    }


    /**
     * Keeps the register button's enabled state equal to the checkbox selection, so the two cannot
     * diverge.
     */
    private void changeBtnState(boolean checked) {
        iv_agree.setSelected(checked);
        if (iv_agree.isSelected()) {
            btnRegister.setEnabled(true);
        } else {
            btnRegister.setEnabled(false);
        }
    }

    private void register(String userName, String userPass) {

    }

    private void login(String account, String password, String loginId) {

    }

    public void loginSlk(final String account, final String password) {
        // Logs in with the given credentials; on success it saves the account and password under
        // "userLogin" and "userLoginpass", sets the "signin" flag, then records privacy agreement.
        MSmartSDKHelper.getUserManager().loginWithAccount(account, password, null, new MSmartCallback() {
            @Override
            public void onError(MSmartErrorMessage msg) {
                SignUpActivity.this.dismissLoadDialog();
                Toast.makeText(getApplicationContext(),
                        StringUtils.handleErrorMessage(msg), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                SharedPreferencesTool.saveStringBySharedPreferences(SignUpActivity.this, "userLogin", account);
                SharedPreferencesTool.saveStringBySharedPreferences(SignUpActivity.this, "userLoginpass", password);

                SpHelper.init(SignUpActivity.this).setBooleanValue("signin", true);
                updatePrivacyAgree();
            }
        });
    }

    /**
     * Sends privacy agreement as true; the callback parses the reply as ResponseData<String>
     * through ResponseDataTypeToken.
     */
    private void updatePrivacyAgree() {
        Utils.updatePrivacyAgree(this, true, json -> {
            dismissLoadDialog();
            L.d(TAG, "json:" + json);
            ResponseData<String> data = (ResponseData<String>) GsonUtils.parseJsonToObject(json, new ResponseDataTypeToken(this).getType());
            L.d(TAG, "data:" + data);
            // errCode 0 opens HomeActivity on page "0" with FLAG_ACTIVITY_CLEAR_TOP and closes
            // this screen; any other code shows its error text; an unparseable reply only
            // dismisses the loading dialog.
            if (data != null && data.errCode == 0){
                Intent intent = new Intent(SignUpActivity.this, HomeActivity.class);
                intent.putExtra("index_page","0");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else if (data != null){
                ToastUtil.show(this, StringUtils.errorCodeToString(data.errCode));
            }
        });
    }

    private void getLoginId(String deviceId, String phone) {

    }

    private void setRegionName(String regionName){
        TextView view = findViewById(R.id.regionName);
        // Does nothing if the row view is absent or no name was returned, leaving the previous
        // text in place.
        if (view != null && regionName != null){
            view.setText(regionName);
        }
    }


    private  void setupRegion(String regionCode, String userName){
        // Body fields for the region-set request; timeStamp is the current time in milliseconds,
        // so each body, and therefore each signature, differs.
        Map<String , String> params = new HashMap<>();
        params.put("appId", Constant.APPID);
        params.put("regionCode", regionCode);
        params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        params.put("userEmail", userName);

        // MapSortField writes keys in sorted order (appId, regionCode, timeStamp, userEmail), so
        // the exact string that is hashed for the signature header is the same one sent as the
        // body.
        String jsonParams = com.alibaba.fastjson.JSON.toJSONString(params, SerializerFeature.MapSortField);
        BaseRequestUtils.request(this, "https://region.example/deviceinfo/oversea/app/region/set",
                new BasicHeader[]{
                        new BasicHeader("signature", EncryptUtil.sha(jsonParams))
                },  jsonParams, new ResponseIncludeErrorHandler() {
            @Override
            public void onError(String errr) {
                UIHandler.obtainMessage(FAIL, errr).sendToTarget();
            }

            @Override
            public void DataReceive(String result) {
                // errCode is compared as the string "0"; if parsing yields null, no message is
                // posted and the loading state is left unchanged.
                ResultModel resultModel = com.alibaba.fastjson.JSON.parseObject(result, ResultModel.class);
                if (resultModel != null){
                    if ("0".equals(resultModel.getErrCode())){
                        UIHandler.sendEmptyMessage(1);
                    }else{
                        UIHandler.obtainMessage(FAIL, resultModel.getErrMsg()).sendToTarget();
                    }
                }
            }
        });
    }
}
