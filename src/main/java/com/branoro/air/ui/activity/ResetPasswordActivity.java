/*
 * Lets the signed-in user change their account password, then sends them back to sign in. Three
 * fields take the old password, the new one and its confirmation. Watchers and input filters
 * police each keystroke as it is typed. A tap on the confirm control runs `checkInputPass`, which
 * validates the fields and stores the old and new values in fields. `resetPassword` then sends
 * those values through the SDK user manager. On success, the saved login password is blanked and
 * the sign-in screen opens. On failure, the SDK error is shown as a toast.
 */
package com.branoro.air.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.BaseActivity;
import com.branoro.air.ui.tools.PasswordUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.Utils;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.regex.Pattern;

/**
 * 重置密码界面
 */
public class ResetPasswordActivity extends BaseActivity {
	private EditText et_current_password, et_new_password, et_confirm_password;
	private String oldPassWord;

	/**
	 * Selection bounds shared by all three text watchers; each `afterTextChanged` overwrites them
	 * before reading, so they carry no state between fields.
	 */
	private int editStart, editEnd;

	Utils utils = null;

	/**
	 * Each holds the text a field's `beforeTextChanged` received, so the matching
	 * `afterTextChanged` can test what was there before the edit.
	 */
	private CharSequence currentTemp;
	private CharSequence newTemp;
	private CharSequence confirmTemp;

	/**
	 * Together with `oldPassWord`, set only after `checkInputPass` accepts the input and read by
	 * `resetPassword` when it builds the SDK request.
	 */
	private String newPassWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.password);
		initTopRight(false, 1, R.string.ok);

		initView();
		bindListener();
	}

	/**
	 * Focuses the given field and asks the window to keep the soft keyboard visible, so typing can
	 * start at once.
	 */
	public static void showSoftInputFromWindow(Activity activity,
			EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	private void initView() {
		utils = new Utils(this);
		et_current_password = (EditText) findViewById(R.id.current_password);
		et_new_password = (EditText) findViewById(R.id.new_password);
		et_confirm_password = (EditText) findViewById(R.id.confirm_password);

		// The old-password field gets focus first because it is the first value `checkInputPass`
		// requires.
		showSoftInputFromWindow(this, et_current_password);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Three different ids all lead to the same validation, so the title-bar text, the button
		// and the right-hand area act alike.
		case R.id.layout_top_right_text:
		case R.id.ok_btn:
		case R.id.right_part:
			checkInputPass();
			break;
		}
	}

	/**
	 * The checks run in field order and stop at the first failure, so only one toast appears per
	 * tap. With all three filled, `PasswordUtils.checkPassword` alone decides whether the request
	 * is sent.
	 */
	private void checkInputPass() {
		String currentPassStr = et_current_password.getText().toString();
		String newPassStr = et_new_password.getText().toString();
		String confirmPassStr = et_confirm_password.getText().toString();
		if (StringUtils.isNullOrEmpty(currentPassStr)) {
			showToast(R.string.Pleaseentertheoldpassword);
		} else if (StringUtils.isNullOrEmpty(newPassStr)) {
			showToast(R.string.Pleaseenterthenewpassword);
		} else if (StringUtils.isNullOrEmpty(confirmPassStr)) {
			showToast(R.string.Pleaseentertheconfirmpassword);
		} else if (PasswordUtils
				.checkPassword(this, newPassStr, confirmPassStr)) {
			showLoad();
			oldPassWord = currentPassStr;
			newPassWord = newPassStr;
			resetPassword();
		}
	}

	private void showToast(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The SDK replies through the callback, and both branches close the load dialog before
	 * anything else.
	 */
	private void resetPassword() {
		showLoadDialog();
		MSmartSDKHelper.getUserManager().modifyPassword(oldPassWord,
				newPassWord, new MSmartCallback() {

					@Override
					public void onError(MSmartErrorMessage msmartErrorMessage) {
						dismissLoadDialog();
						Toast.makeText(ResetPasswordActivity.this,
								StringUtils.handleErrorMessage(msmartErrorMessage),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete() {
						dismissLoadDialog();
						// The stored login password is replaced with an empty string, so the old
						// value cannot be reused for a later sign-in.
						SharedPreferencesTool.saveStringBySharedPreferences(
								ResetPasswordActivity.this, "userLoginpass", "");
						Toast.makeText(ResetPasswordActivity.this,
								R.string.Passwordchangeissuccessfulpleaseloginagain,
								Toast.LENGTH_SHORT).show();
						LoginActivity.toSignInActivity(ResetPasswordActivity.this);
					}
				});
	}

	/**
	 * 不能含有中文字符与空格
	 */

	public void bindListener() {
		// 旧密码输入框
		et_current_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Records the text as it stood before this edit for the emptiness test below.
				currentTemp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_current_password.getSelectionStart();
				editEnd = et_current_password.getSelectionEnd();
				// Triggers when the earlier text was empty or whitespace only. The two tests
				// agree, since a trimmed string of length 0 is also empty.
				if (currentTemp.toString().trim().length() == 0
						&& TextUtils.isEmpty(currentTemp.toString().trim())) {
					// With the cursor at position 0 there is no character before it to delete, so
					// nothing is done.
					if (editStart == 0) {
						return;
					}
					Toast.makeText(ResetPasswordActivity.this,
							R.string.no_space, Toast.LENGTH_LONG).show();
					// Removes the character just before the cursor. For example, with the cursor
					// at 1 and no selection, the range 0 to 1 is deleted. The text is then set
					// back and the cursor restored.
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et_current_password.setText(s);
					et_current_password.setSelection(tempSelection);
				}
			}
		});

		// 新密码输入框
		et_new_password.setFilters(new InputFilter[] { new InputFilter() {
			// Returning `""` discards the whole inserted chunk, while `null` keeps it. A paste
			// with even one character outside the set is therefore dropped entirely. A deletion
			// passes an empty source, which fails the `+` pattern, but replacing it with `""`
			// still leaves the text deleted.
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				if (!Pattern
						.matches(
								"^[a-zA-Z0-9`~!@#$%^&*()-_+=|{}':;',\\[\\]\".<>/?]+$",
								source.toString())) {
					return "";
				}
				return null;
			}
		} });
		
		// The confirmation field uses the same character set as the new-password field.
		et_confirm_password.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				if (!Pattern
						.matches(
								"^[a-zA-Z0-9`~!@#$%^&*()-_+=|{}':;',\\[\\]\".<>/?]+$",
								source.toString())) {
					return "";
				}
				return null;
			}
		} });
		
		// Same leading-whitespace handling as the old-password watcher, applied to the
		// new-password field.
		et_new_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				newTemp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_new_password.getSelectionStart();
				editEnd = et_new_password.getSelectionEnd();
				if (newTemp.toString().trim().length() == 0
						&& TextUtils.isEmpty(newTemp.toString().trim())) {
					if (editStart == 0) {
						return;
					}
					Toast.makeText(ResetPasswordActivity.this,
							R.string.no_space, Toast.LENGTH_LONG).show();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et_new_password.setText(s);
					et_new_password.setSelection(tempSelection);
				}
			}
		});

		// 确认密码输入框
		et_confirm_password.addTextChangedListener(new TextWatcher() {
			// Same handling again for the confirmation field, so all three fields behave alike.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				confirmTemp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_confirm_password.getSelectionStart();
				editEnd = et_confirm_password.getSelectionEnd();
				if (confirmTemp.toString().trim().length() == 0
						&& TextUtils.isEmpty(confirmTemp.toString().trim())) {
					if (editStart == 0) {
						return;
					}
					Toast.makeText(ResetPasswordActivity.this,
							R.string.no_space, Toast.LENGTH_LONG).show();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et_confirm_password.setText(s);
					et_confirm_password.setSelection(tempSelection);
				}
			}
		});
	}
}
