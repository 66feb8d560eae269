/*
 * Changes the signed-in user's password. Clicking ok checks the three fields in order and stops
 * with a toast at the first failure. When every check passes it calls modifyPassword through the
 * SDK's "userManager". Both callback outcomes post text to UIHandler, which hides the loading
 * indicator and shows it. On success the screen also opens LoginActivity, closes, and clears the
 * stored "userLoginpass".
 */
package com.branoro.ai.aircondition.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.inventor.R;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * 类描述：修改密码
 */
public class ResetPasswordActivity extends BaseActivity {

	private EditText et_current_password;
	private EditText et_new_password;
	private EditText et_confirm_password;
	private Handler UIHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initTopLeft(true,R.drawable.icon_back);
		initTitle(R.string.password);
		initTopRight(false, 0, 0);
		// The Handler is created in onCreate on the main thread, so SDK callback results reach the
		// UI there. Every message hides the loading indicator, and only what 0 shows a toast.
		UIHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideLoad();
				switch (msg.what) {
				case 0:
					Toast.makeText(ResetPasswordActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
					

				default:
					break;
				}
			};
		};
		et_current_password = (EditText) findViewById(R.id.current_password);
		et_new_password = (EditText) findViewById(R.id.new_password);
		et_confirm_password = (EditText) findViewById(R.id.confirm_password);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layout_top_left:
			finish();
			break;
		case R.id.ok:
			// Every check uses trimmed text, so input of only spaces counts as empty and
			// surrounding spaces never reach the SDK.
			if (et_current_password.getText().toString().trim().isEmpty()) {
				Toast.makeText(ResetPasswordActivity.this, R.string.Pleaseentertheoldpassword,
						Toast.LENGTH_SHORT).show();
			} else if (et_new_password.getText().toString().trim().isEmpty()) {
				Toast.makeText(ResetPasswordActivity.this, R.string.Pleaseenterthenewpassword,
						Toast.LENGTH_SHORT).show();
			} else if (et_confirm_password.getText().toString().trim().isEmpty()) {
				Toast.makeText(ResetPasswordActivity.this, R.string.Pleaseentertheconfirmpassword,
						Toast.LENGTH_SHORT).show();
			} else if (et_new_password.getText().toString().trim().length() < 6
					|| et_new_password.getText().toString().trim().length() > 16) {
				Toast.makeText(ResetPasswordActivity.this, R.string.Pleasetypeinthepasswordlengthof6to16,
						Toast.LENGTH_SHORT).show();
			} else if (!et_confirm_password.getText().toString()
					.trim()
					.equals(et_new_password.getText().toString().trim())) {
				Toast.makeText(ResetPasswordActivity.this,
						R.string.Thepasswordandconfirmpassworsisinconformity, Toast.LENGTH_SHORT)
						.show();
			} else if (et_new_password.getText().toString().trim()
					.equals(et_confirm_password.getText().toString().trim())) {
				// A new password equal to the current one is refused before any request is sent.
				if (et_new_password.getText().toString().trim()
						.equals(et_current_password.getText().toString().trim())) {
					Toast.makeText(ResetPasswordActivity.this,
							R.string.thenewpasswordcannotbethesameasthecurrentppassword, Toast.LENGTH_SHORT)
							.show();
					return;
				}

				showLoad();
				MSmartUserManager userManager = (MSmartUserManager) MSmartSDK
						.getInstance().getSDKManager("userManager");
				// The current and new passwords are sent trimmed.
				userManager.modifyPassword(et_current_password.getText()
						.toString().trim(),
						et_new_password.getText().toString().trim(),
						new MSmartCallback() {

							@Override
							public void onError(MSmartErrorMessage msmartErrorMessage) {
								UIHandler.obtainMessage(0,
										StringUtils.errorCodeToString(msmartErrorMessage.getSubErrorCode())).sendToTarget();
								
							}

							@Override
							public void onComplete() {
								String string = getResources().getString(R.string.Passwordchangeissuccessfulpleaseloginagain);
								UIHandler.obtainMessage(0,
										string).sendToTarget();
								Intent intent = new Intent(
										ResetPasswordActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
								// The saved password is cleared after leaving, so it cannot be
								// reused for the next login.
								SharedPreferencesTool.saveStringBySharedPreferences(ResetPasswordActivity.this, "userLoginpass",
										"");
								
								
								
							}
						});

			}
			// Runs after every ok click, whichever branch was taken, and logs only the length.
			Log.i("new_password.length", ""
					+ et_new_password.getText().toString().trim().length());
			break;
		}
	}

}
