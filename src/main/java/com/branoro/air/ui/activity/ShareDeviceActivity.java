/*
 * Shows the current user's device as a QR code that another user can scan to ask for access. It
 * also answers such share requests while the screen is open. The code holds a scheme prefix plus a
 * Base64-encoded JSON object with the user id and device id, read from the static `Content` state.
 * A broadcast filter extended with the share-application action routes incoming requests to a
 * confirm dialog. The user's choice in that dialog is sent back through the SDK device manager.
 */
package com.branoro.air.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;
import com.branoro.ai.aircondition.common.ShareApplyData;
import com.branoro.ai.aircondition.service.PollingService;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.EncryptUtil;
import com.branoro.ai.aircondition.tools.QRCodeUtil;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

public class ShareDeviceActivity extends JBaseActivity {
	
	/**
	 * These are the JSON keys and the text prefix of the QR payload; a scanner must use the same
	 * values to read it.
	 */
	public static final String DEVICE_ID = "deviceId";
    public static final String USER_ID = "userId";
    public static final String SHARE_SCHEME = "MADEVICESHARE:";
	private ImageView mCodeImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base class's `onCreate` runs.
		setContentView(R.layout.activity_share_device);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initBar() {
		super.initBar();
		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.share_device);
		initTopRight(false, 0, 0);
	}

	@Override
	public void initView() {
		mCodeImg = (ImageView) findViewById(R.id.iv_qr_code);
		// Missing user or device info becomes an empty string rather than leaving the key out, so
		// both keys are always present in the payload.
		JSONObject jsObject = new JSONObject();
		jsObject.put(USER_ID, Content.userInfo != null ? Content.userInfo
				.getId() : "");
		jsObject.put(DEVICE_ID,
				Content.currDevice != null ? Content.currDevice
						.getApplianceId() : "");
		// The payload is the scheme prefix followed immediately by the Base64 of the JSON text,
		// for example `MADEVICESHARE:` plus the encoding of `{"userId":…,"deviceId":…}`.
		String qrContent = SHARE_SCHEME
				+ EncryptUtil.base64encode(jsObject.toString());
		L.i("", "jsObject==" + jsObject + ";  qrContent==" + qrContent);
		mCodeImg.setImageBitmap(QRCodeUtil.createQRImage(qrContent));
	}

	@Override
	public void onClick(View v) {
		// Only the back control is handled here, and the base `onClick` is not called.
		switch (v.getId()) {
		case R.id.layout_top_left:
			finish();
			break;
		}
	}

	@Override
	protected IntentFilter makeIntentFilter() {
		// The base filter is extended rather than replaced, so the parent keeps its own actions.
		IntentFilter mIntentFilter = super.makeIntentFilter();
		mIntentFilter.addAction(PollingService.SDK_DEVICE_SHARE_APPLICATION);
		return mIntentFilter;
	}

	@Override
	protected void handleAction(String action, Intent intent) {
		if (PollingService.SDK_DEVICE_SHARE_APPLICATION.equals(action)) {
			ShareApplyData shareApplyData = intent
					.getParcelableExtra("ShareApplyData");
			showShareApplyDialog(shareApplyData);
		}
		// The base class still sees every action, including share requests after their dialog is
		// shown.
		super.handleAction(action, intent);
	}

	/**
	 * Shows who is asking; Cancel rejects and Confirm accepts, and either way the dialog is closed
	 * after the reply is sent.
	 */
	public void showShareApplyDialog(final ShareApplyData shareApplyData) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.receive_share_request_title));
		builder.setMessage(shareApplyData.getUserAccount()
				+ getString(R.string.receive_share_request_content));
		builder.setNegativeButton(R.string.Cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						confirmDeviceApply(shareApplyData, false);
						dialog.cancel();
					}
				});
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						confirmDeviceApply(shareApplyData, true);
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	public void confirmDeviceApply(final ShareApplyData shareApplyData,
			final boolean isAccept) {
		// The device and requesting-user ids come from the received request, and `isAccept`
		// selects which success message is shown.
		MSmartSDKHelper.getUserDeviceManager().confirmDeviceApply(
				shareApplyData.getDeviceID(), shareApplyData.getUserID(),
				isAccept, new MSmartCallback() {
					@Override
					public void onComplete() {
						ToastUtil.show(
								ShareDeviceActivity.this,
								getString(isAccept ? R.string.accept_share_device
										: R.string.refuse_share_device));
					}

					@Override
					public void onError(MSmartErrorMessage msmartErrorMessage) {
						// Only the SDK sub error code is turned into the message text.
						ToastUtil
								.show(ShareDeviceActivity.this, StringUtils
										.errorCodeToString(msmartErrorMessage
												.getSubErrorCode()));

					}
				});
	}
}
