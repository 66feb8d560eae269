/*
 * Lets a user enter an email address to either request a password reset or have the account
 * activation email sent again. Button clicks go through onClick, which checks the address and then
 * calls the SDK user manager or the inherited api object. Their callbacks never touch the UI
 * directly: they post Messages to mHandler, which shows toasts. A failed password reset posts a
 * numeric sub-error code, which showerrcode turns into a string resource and posts back as a plain
 * text message. The delete icon is shown or hidden by watching the field's focus and text.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.inventor.R;
import com.branoro.bean.BaseMessage;
import com.example.mideaoem.api.response.ActiveEmailResponse;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {
    private Button bt_button_send; //找回密码
    private Button resendactiveemail; // 重发激活邮件
    private EditText et_findemail;  //邮箱
    /**
     * Clear button for the email field, visible only while the field holds text.
     */
    private ImageView iv_del;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so SDK
     * and api callbacks can post here and the toasts run on that thread. Message codes: 0 shows
     * msg.obj as text, 2 shows the fixed activation-sent text, and 3 carries an error code to
     * translate.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // msg.obj + "" turns a null obj into the text "null" rather than throwing.
                    Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), R.string.activeemailsendsuccessfullypliaseloginemailtoactiveaccout, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    int errorCode = (int) msg.obj;
                    showerrcode(errorCode);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);

        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.retrieve_password);
        initTopRight(false, 0, 0);

        et_findemail = (EditText) findViewById(R.id.findemail);
        bt_button_send = (Button) findViewById(R.id.button_send);
        resendactiveemail = (Button) findViewById(R.id.resend_active_email);
        iv_del = (ImageView) findViewById(R.id.icon_delete);

        bt_button_send.setOnClickListener(this);
        resendactiveemail.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        // Acts only when focus is gained; losing focus leaves the icon as it was.
        et_findemail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (et_findemail.getText().length() > 0)
                        iv_del.setVisibility(View.VISIBLE);
                    else
                        iv_del.setVisibility(View.GONE);
                }
            }
        });
        et_findemail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                    iv_del.setVisibility(View.VISIBLE);
                else
                    iv_del.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // This runs after onTextChanged for the same edit and also requires focus, so its
            // result wins. For example, text set by code while the field is unfocused ends with
            // the icon hidden.
            @Override
            public void afterTextChanged(Editable s) {
                if (et_findemail.isFocused() && s.length() > 0)
                    iv_del.setVisibility(View.VISIBLE);
                else
                    iv_del.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_send:
                // The empty check comes first so that an empty field gets its own message instead
                // of the format error. Each break here leaves the whole switch.
                if (et_findemail.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.Emailaccountcannotbeempty, Toast.LENGTH_SHORT).show();
                    break;
                } else if (!StringUtils.isEmail(et_findemail.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.Emailaccountformatisnotcorrect, Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // The manager is looked up by the string key "userManager" and cast, so the
                    // key must match what the SDK registers for that type.
                    MSmartUserManager userManager = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
                    // The address is sent exactly as typed, without trimming.
                    userManager.resetPwdByEmail(et_findemail.getText().toString(), new MSmartCallback() {

                        @Override
                        public void onComplete() {
                            // The success text is posted through mHandler as code 0, and
                            // LoginActivity is then started on top. This activity is not finished,
                            // so it stays on the back stack.
                            String success = RetrievePasswordActivity.this.getResources().getString(R.string.Passwordresetsuccessfullypleaseloginemailchangepassword);
                            mHandler.obtainMessage(0, success).sendToTarget();
                            Intent login = new Intent(RetrievePasswordActivity.this, LoginActivity.class);
                            startActivity(login);
                        }

                        @Override
                        public void onError(MSmartErrorMessage error) {
                            // Only the sub-error code is forwarded; showerrcode later maps it to a
                            // message.
                            mHandler.obtainMessage(3, error.getSubErrorCode()).sendToTarget();
                        }
                    });

                    break;
                }

            case R.id.resend_active_email:

                // The resend path checks in three steps: empty, then a bare "@" test, then the
                // full isEmail check on trimmed text. An address with no "@" is rejected before
                // isEmail runs.
                if (et_findemail.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.Emailaccountcannotbeempty, Toast.LENGTH_SHORT).show();
                } else if (et_findemail.getText().toString().indexOf("@") == -1) {
                    Toast.makeText(getApplicationContext(), R.string.Emailaccountformatisnotcorrect, Toast.LENGTH_SHORT).show();
                } else {
                    if (!StringUtils.isEmail(et_findemail.getText().toString().trim())) {
                        Toast.makeText(this, R.string.Emailaccountformatisnotcorrect, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The api object is inherited from BaseActivity. A response code of 0 posts
                    // code 2 for the fixed success toast. Any other code posts the server's
                    // message text as code 0.
                    api.sendActivEmail(et_findemail.getText().toString(), new ActiveEmailResponse() {

                        @Override
                        public void notifyData(BaseMessage message) {
                            if (message.getCode() == 0) {
                                mHandler.obtainMessage(2).sendToTarget();
                            } else {
                                mHandler.obtainMessage(0, message.getMessage()).sendToTarget();
                            }
                        }
                    });
                }

                break;
            case R.id.icon_delete:
                // Clearing the text fires the TextWatcher, which hides the delete icon again.
                et_findemail.setText(null);
                break;
            case R.id.layout_top_left:
                // After finish() control falls into default, which only breaks.
                finish();
            default:
                break;
        }
    }

    /**
     * Turns an SDK sub-error code into a localized string and posts it as code 0, so it is shown
     * through the same toast path as other messages. For example, 4021 gives
     * hotpsot_password_error, while 3 or 4024, which have no branch, reach the final else and give
     * other_error. Both 4008 and 4015 map to hotspot_parameter_invalid.
     */
    private void showerrcode(int errorCode) {
        // Code -1 uses the smart_code_error_1003 resource.
        if (errorCode == -1) {
            mHandler.obtainMessage(0, getString(R.string.smart_code_error_1003)).sendToTarget();
        } else if (errorCode == 3102) {
            mHandler.obtainMessage(0, getString(R.string.smart_code_error_3102)).sendToTarget();
        } else if (errorCode == 4001) {//WiFi没开
            mHandler.obtainMessage(0, getString(R.string.wifi_is_not_open)).sendToTarget();
        } else if (errorCode == 4002) {//二维码无效
            mHandler.obtainMessage(0, getString(R.string.qr_code_is_invalid)).sendToTarget();
        } else if (errorCode == 4003) {//获取Token失败
            mHandler.obtainMessage(0, getString(R.string.obtain_token_failure)).sendToTarget();
        } else if (errorCode == 4004) {//正在获取Token
            mHandler.obtainMessage(0, getString(R.string.obtaining_token)).sendToTarget();
        } else if (errorCode == 4005) {//Token参数无效
            mHandler.obtainMessage(0, getString(R.string.token_parameter_invalid)).sendToTarget();
        } else if (errorCode == 4006) {
            mHandler.obtainMessage(0, getString(R.string.device_parameter_invalid)).sendToTarget();
        } else if (errorCode == 4007) {//正在校验设备
            mHandler.obtainMessage(0, getString(R.string.verifying_device)).sendToTarget();
        } else if (errorCode == 4008) {
            mHandler.obtainMessage(0, getString(R.string.hotspot_parameter_invalid)).sendToTarget();
        } else if (errorCode == 4009) {//正在扫描热点
            mHandler.obtainMessage(0, getString(R.string.scanning_hotspot)).sendToTarget();
        } else if (errorCode == 4010) {//扫描热点失败
            mHandler.obtainMessage(0, getString(R.string.scanning_hotspot_failure)).sendToTarget();
        } else if (errorCode == 4011) { //正在获取扫描结果
            mHandler.obtainMessage(0, getString(R.string.obtaining_scanning_results)).sendToTarget();
        } else if (errorCode == 4012) { //请求服务器校验设备失败
            mHandler.obtainMessage(0, getString(R.string.checking_server_failure_)).sendToTarget();
        } else if (errorCode == 4013) { //校验设备未成功,无法绑定
            mHandler.obtainMessage(0, getString(R.string.can_t_binding_without_verfiying_device)).sendToTarget();
        } else if (errorCode == 4014) { //正在绑定设备
            mHandler.obtainMessage(0, getString(R.string.binding_device)).sendToTarget();
        } else if (errorCode == 4015) {
            mHandler.obtainMessage(0, getString(R.string.hotspot_parameter_invalid)).sendToTarget();
        } else if (errorCode == 4016) { //与热点建立TCP连接失败
            mHandler.obtainMessage(0, getString(R.string.connecting_hotspot_failure)).sendToTarget();
        } else if (errorCode == 4017) { //正在与设备建立TCP连接
            mHandler.obtainMessage(0, getString(R.string.connecting_device)).sendToTarget();
        } else if (errorCode == 4018) {
            mHandler.obtainMessage(0, getString(R.string.scanning_hotspot_)).sendToTarget();
        } else if (errorCode == 4019) { //绑定失败
            mHandler.obtainMessage(0, getString(R.string.binding_failure)).sendToTarget();
        } else if (errorCode == 4020) {
            mHandler.obtainMessage(0, getString(R.string.binding_parameter_invalid)).sendToTarget();
        } else if (errorCode == 4021) { //热点密码错误
            mHandler.obtainMessage(0, getString(R.string.hotpsot_password_error)).sendToTarget();
        } else if (errorCode == 4022) {
            mHandler.obtainMessage(0, getString(R.string.resetting)).sendToTarget();
        } else if (errorCode == 4027) {
            mHandler.obtainMessage(0, getString(R.string.scan_wifi_over_time_)).sendToTarget();
        } else if (errorCode == 4028) {
            mHandler.obtainMessage(0, getString(R.string.connect_wifi_over_time_)).sendToTarget();
        } else if (errorCode == 1) {
            mHandler.obtainMessage(0, getString(R.string.http_response_failure_)).sendToTarget();
        } else if (errorCode == 2) {//连接失败
            mHandler.obtainMessage(0, getString(R.string.establish_socket_failure)).sendToTarget();
        } else if (errorCode == 4) {//发送数据超时
            mHandler.obtainMessage(0, getString(R.string.tcp_sending_data_timeout)).sendToTarget();
        } else if (errorCode == 5) { //获取设备信息超时
            mHandler.obtainMessage(0, getString(R.string.obtaining_device_information_timeout)).sendToTarget();
        } else if (errorCode == 6) {//写Did超时
            mHandler.obtainMessage(0, getString(R.string.write_did_timeout)).sendToTarget();
        } else if (errorCode == 7) { //写Wifi配置信息超时
            mHandler.obtainMessage(0, getString(R.string.write_wifi_configuration_information_timeout)).sendToTarget();
        } else if (errorCode == 8) { //写Wifi配置信息失败
            mHandler.obtainMessage(0, getString(R.string.write_wifi_configuration_information_failure)).sendToTarget();
        } else if (errorCode == 9) { //wifi模式切换失败
            mHandler.obtainMessage(0, getString(R.string.wifi_mode_transition_failure)).sendToTarget();
        } else if (errorCode == 11) {
            mHandler.obtainMessage(0, getString(R.string.broadcasting_and_scanning_device_timeout)).sendToTarget();
        } else if (errorCode == 4023) {
            mHandler.obtainMessage(0, getString(R.string.obtaining_model_failure)).sendToTarget();
        } else if (errorCode == 4025) {
            mHandler.obtainMessage(0, getString(R.string.configuration_failure)).sendToTarget();
        } else if (errorCode == 4026) {
            mHandler.obtainMessage(0, getString(R.string.request_binding_device_failure)).sendToTarget();
        } else if (errorCode == 4029) {
            mHandler.obtainMessage(0, getString(R.string.internet_is_not_connected_)).sendToTarget();
        } else {
            mHandler.obtainMessage(0, getString(R.string.other_error)).sendToTarget();
        }
    }
}
