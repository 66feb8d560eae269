/*
 * Lets a new user create an account with e-mail and password, then signs them in and opens the
 * home screen. onClick validates the form and calls registerSLK, whose SDK callbacks post to
 * UIHandler; handleMsg then either shows the error or calls login. A successful login stores the
 * credentials and flags in shared preferences, fetches the profile into Content, and starts
 * HomeActivity. The terms checkbox state lives in isAgree and is kept in step with the sign-up
 * button by changeBtnState; it can also be set from the launching intent or the GDPR screen's
 * result.
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.api.model.User;
import com.branoro.api.model.UserInfo;
import com.example.mideatest.network.Content;
import com.google.firebase.iid.FirebaseInstanceId;
import com.inventor.R;
import com.branoro.ai.aircondition.activities.gdpr.GdprActivity;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.ai.aircondition.tools.SpHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class SignUpActivity extends JBaseActivity {
	private static final String TAG = "MAPLE";
	private EditText mEditTextSignUpMail;
	private EditText mEditTextSignUpPassword;
	private Button mButtonSignUp;

	private ImageView mEye;
	/**
	 * True when the password is shown in plain text; starts false.
	 */
	private boolean isEyeShut;
	private static final int REQUEST_CODE = 123;
	private static final int MIDEA_SRC = 99;
	private TextView tv_terms_of_service;
	private ImageView iv_agree;

	/**
	 * Terms acceptance; overwritten by changeBtnState, which initView runs with false unless the
	 * launching intent carries has_select true.
	 */
	private boolean isAgree = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sign_up);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initBar() {
		super.initBar();

		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.create_account);
		initTopRight(false, 0, 0);

	}

	@Override
	public void loadData() {
		super.loadData();

	}

	@Override
	public void initView() {

		mEditTextSignUpMail = (EditText) findViewById(R.id.sign_up_mail);
		mEditTextSignUpPassword = (EditText) findViewById(R.id.sign_up_password);
		mButtonSignUp = (Button) findViewById(R.id.sign_up);
		mEye = (ImageView) findViewById(R.id.icon_eye);

		tv_terms_of_service = (TextView) findViewById(R.id.textView1);
		tv_terms_of_service.setOnClickListener(this);

		findViewById(R.id.layout_agree).setOnClickListener(this);
		iv_agree = (ImageView) findViewById(R.id.iv_agree);

		Intent intent = getIntent();
		// The button is disabled first so it stays off when no intent is present; the has_select
		// extra then decides.
		changeBtnState(false);
		if (intent != null) {
			boolean hasSelect = intent.getBooleanExtra("has_select", false);
			changeBtnState(hasSelect);
		}

	}

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case 0:
			hideLoad();
			showToast(msg.obj + "");
			break;
		case 1:
			if (getPackageName().contains("com.inventor")) {
				login();
			} else {
				hideLoad();
				showToast(R.string.Please_activate_your_account_by_clicking_link_in_your_email_address);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// isEyeShut true means the text is currently visible. So a tap from that state switches
		// back to the password input type and the eye-off icon, and a tap from false shows the
		// text with the eye-on icon.
		case R.id.icon_eye:
			if (isEyeShut) {
				mEye.setImageResource(R.drawable.login_icon_eye_off);
				isEyeShut = false;
				mEditTextSignUpPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				mEye.setImageResource(R.drawable.login_icon_eye_on);
				isEyeShut = true;
				mEditTextSignUpPassword.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			break;
		case R.id.layout_top_left:
			finish();
			break;
		case R.id.sign_up:
			// Checks stop at the first failure, in this order: terms accepted, both fields
			// non-empty, e-mail format, then password length 6 to 16 inclusive. So a 5-character
			// password is refused and a 16-character one accepted.
			if (!isAgree) {
				Toast.makeText(this, R.string.please_agree_terms_of_service, Toast.LENGTH_LONG).show();
				return;
			}
			if (mEditTextSignUpMail.getText().toString().isEmpty()
					|| mEditTextSignUpPassword.getText().toString().isEmpty()) {
				Toast.makeText(getApplicationContext(), R.string.Accountorpasswordcannotbeempty, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!StringUtils.isEmail(mEditTextSignUpMail.getText().toString())) {
				Toast.makeText(getApplicationContext(), R.string.Emailaccountformatisnotcorrect, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (mEditTextSignUpPassword.getText().toString().length() < 6
					|| mEditTextSignUpPassword.getText().toString().length() > 16) {
				Toast.makeText(getApplicationContext(), R.string.Pleasetypeinthepasswordlengthof6to16,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The loading view stays up until handleMsg hides it or the login callback dismisses
			// it.
			showLoad();
			registerSLK();

			break;
		// Tapping the agree row flips acceptance and updates the tick and button together.
		case R.id.layout_agree:
			isAgree = !isAgree;
			changeBtnState(isAgree);
			break;
		case R.id.textView1:
			// With GDPR enabled, the terms screen is opened for a result so its has_select answer
			// can set the checkbox in onActivityResult. Otherwise a plain terms page opens and the
			// checkbox is left unchanged.
			if (getResources().getBoolean(R.bool.isGdprEnable)) {
				Intent intent = new Intent(this, GdprActivity.class);
				intent.putExtra("has_login", false);
				intent.putExtra("has_accept", false);
				startActivityForResult(intent, REQUEST_CODE);
			} else {
				startActivity(new Intent(this, TermsAndPrivacyActivity.class));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Registers the account by e-mail; the result is posted to UIHandler.
	 */
	public void registerSLK() {
		// The e-mail text is passed both as the account and as the third argument. Both callbacks
		// only post to UIHandler, leaving all UI work to handleMsg.
		MSmartSDK mSmartSDK = MSmartSDK.getInstance();
		MSmartUserManager userManager = (MSmartUserManager) mSmartSDK
				.getSDKManager("userManager");
		userManager.registerWithEmail(mEditTextSignUpMail.getText().toString(),
				mEditTextSignUpPassword.getText().toString(), mEditTextSignUpMail.getText().toString(),
				new MSmartCallback() {
					@Override
					public void onComplete() {
						UIHandler.sendEmptyMessage(1);
					}

					@Override
					public void onError(MSmartErrorMessage msError) {
						UIHandler.obtainMessage(0, StringUtils.errorCodeToString(msError.getSubErrorCode())).sendToTarget();
					}
				});
	}

	/**
	 * Signs in with the fields just registered, sending the Firebase push token and push type "4"
	 * in the bundle.
	 */
	public void login() {
		final String email = mEditTextSignUpMail.getText().toString();
		final String passWord = mEditTextSignUpPassword.getText().toString();
		MSmartUserManager userManager = MSmartSDKHelper.getUserManager();

		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		Log.i(TAG, "LoginActivity login Refreshed token: " + refreshedToken);

		Bundle bundle = new Bundle();
		bundle.putString("pushToken", refreshedToken);
		bundle.putString("pushType", "4");

		userManager.loginWithAccount(email, passWord, bundle, new MSmartCallback() {
			@Override
			public void onError(MSmartErrorMessage message) {
				showToast(StringUtils.handleErrorMessage(message));
				dismissLoadDialog();
				printLog(message);
			}

			@Override
			public void onComplete() {
				// updateUserInfo only starts an asynchronous request, so HomeActivity is started
				// without waiting for Content.currUser and Content.userInfo to be filled.
				updateUserInfo();
				// 保存到本地
				SharedPreferencesTool.saveStringBySharedPreferences(SignUpActivity.this, "userLogin", email);
				SharedPreferencesTool.saveStringBySharedPreferences(SignUpActivity.this, "userLoginpass", passWord);
				SharedPreferencesTool.saveStringBySharedPreferences(getBaseContext(), "login_type",
						MIDEA_SRC + "");
				SharedPreferencesTool.saveBooleanBySharedPreferences(getBaseContext(), "login_auto", true);
				SpHelper.init(SignUpActivity.this).setBooleanValue("signin", true);

				Intent intent = new Intent(SignUpActivity.this, HomeActivity.class);
				// 跳转去选哪个页面
				intent.putExtra("index_page", "0");
				dismissLoadDialog();
				SignUpActivity.this.startActivity(intent);
				// Finishing removes the sign-up screen from the back stack after home is opened.
				SignUpActivity.this.finish();
			}
		});
	}

	/**
	 * 获取账号信息，获取后设置到本地信息类
	 */
	public void updateUserInfo() {
		MSmartUserManager userManager = MSmartSDKHelper.getUserManager();
		userManager.getUserInfo(new MSmartDataCallback<Bundle>() {
			@Override
			public void onComplete(Bundle bundle) {
				Log.i(TAG, "updateUserInfo onComplete ");
				handleUserInfo(bundle);

			}

			@Override
			public void onError(MSmartErrorMessage message) {
				Log.i(TAG, "updateUserInfo onError " + message);

			}
		});
	}

	/**
	 * Copies the SDK profile bundle into the shared Content fields. The user ID comes from the
	 * user manager rather than the bundle, and the bundle must contain userID because toString is
	 * called on it.
	 */
	private void handleUserInfo(Bundle userInfo) {

		User user = new User();
		MSmartSDK mSmartSDK = MSmartSDK.getInstance();
		MSmartUserManager userManager = (MSmartUserManager) mSmartSDK
				.getSDKManager("userManager");
		user.setUserId(userManager.getUserID()); // ID

		user.setNickname((String) userInfo.get("userNickName"));// 昵称
		Content.currUser = user;
		Content.SessionID = user.getSessionId();
		UserInfo info = new UserInfo();
		info.setProfilePicUrl((String) userInfo.get("profilePicUrl"));
		printLog("userInfo ProfilePicUrl=" + info.getProfilePicUrl());
		info.setId(userInfo.get("userID").toString());
		info.setEmail((String) userInfo.get("userEmail"));
		info.setNickName((String) userInfo.get("userNickName"));
		info.setMobile((String) userInfo.get("userMobile"));
		info.setSex((String) userInfo.get("userSex"));
		info.setAge((String) userInfo.get("userAge"));
		info.setAddress((String) userInfo.get("userAddress"));
		info.setRegisterTime((String) userInfo.get("userRegisterTime"));
		info.setPhone((String) userInfo.get("userPhone"));
		Content.userInfo = info;

	}

	/**
	 * Only the terms request is handled; on RESULT_OK its has_select extra sets the checkbox and
	 * button state.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				boolean hasSelect = data.getBooleanExtra("has_select", false);
				changeBtnState(hasSelect);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Keeps the field, the tick image and the sign-up button in step: selected gives the register
	 * background and enables the button, unselected paints it grey 0xffdcdcdc and disables it.
	 * iv_agree and mButtonSignUp must already be looked up.
	 */
	private void changeBtnState(boolean isAgree) {
		this.isAgree = isAgree;
		iv_agree.setSelected(isAgree);
		iv_agree.setImageResource(isAgree ? R.drawable.add_device_tick_select : R.drawable.add_device_tick_normal);
		if (iv_agree.isSelected()) {
			mButtonSignUp.setBackgroundResource(R.drawable.button_register_in);
			mButtonSignUp.setEnabled(true);
		} else {
			mButtonSignUp.setBackgroundColor(0xffdcdcdc);
			mButtonSignUp.setEnabled(false);
		}
	}

}
