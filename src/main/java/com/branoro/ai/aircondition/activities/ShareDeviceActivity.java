/*
 * Shows a QR code that lets another user request access to the current appliance, and answers such
 * requests while the screen is alive. initView packs the current user ID and appliance ID into
 * JSON, Base64-encodes it, prefixes SHARE_SCHEME and renders the result as the QR image. A local
 * broadcast receiver listens for PollingService share applications and hands each to handleAction.
 * That opens an accept/refuse dialog, whose buttons send the decision to the SDK. The receiver is
 * registered in onResume and unregistered in onDestroy.
 */
package com.branoro.ai.aircondition.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ai.aircondition.common.ShareApplyData;
import com.branoro.ai.aircondition.service.PollingService;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.EncryptUtil;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.ai.aircondition.tools.QRCodeUtil;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.ai.aircondition.tools.ToastUtil;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class ShareDeviceActivity extends BaseActivity {

    private static final String TAG = "ShareDeviceActivity";
    /**
     * Prepended to the Base64 text with no separator, so the QR content is this string followed
     * immediately by the encoded JSON.
     */
    public static final String SHARE_SCHEME = "MADEVICESHARE:";
    /**
     * Key names of the JSON object that is Base64-encoded into the QR payload.
     */
    public static final String USER_ID = "userId";
    public static final String DEVICE_ID = "deviceId";
    private ImageView mIvQrCode;
    private TextView mShareContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device);
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.share_device);
        initTopRight(false, 0, 0);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        regsReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unrestReceiver();
    }

    /**
     * Builds the payload with an empty string in place of any ID whose source is null in Content.
     * For example, {"userId":"u","deviceId":"d"} becomes SHARE_SCHEME followed by that JSON's
     * Base64 text, and the QR image is generated from it.
     */
    private void initView() {
        mIvQrCode = (ImageView) findViewById(R.id.iv_qr_code);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(USER_ID, Content.currUser!=null?Content.currUser.getUserId():"");
        jsonObject.put(DEVICE_ID, Content.currDevice!=null?Content.currDevice.getApplianceId():"");
        String base64= EncryptUtil.base64encode(jsonObject.toString());
        String qrContent = SHARE_SCHEME+base64;
        Log.w(TAG, "jsObject=="+jsonObject+";  qrContent=="+qrContent);
        Bitmap qrImage = QRCodeUtil.createQRImage(qrContent);
        mIvQrCode.setImageBitmap(qrImage);
        mShareContent = (TextView) findViewById(R.id.share_device_content);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.layout_top_left) {
            finish();
        }
    }

    /**
     * Forwards every received action, with its intent, to handleAction so subclasses can override
     * the filter and the handling separately.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            handleAction(action, intent);
        }

    };

    /**
     * Registers through LocalBroadcastManager, so only broadcasts sent through the same manager
     * inside this app reach the receiver; runs on every resume.
     */
    protected void regsReceiver() {
        if (mReceiver == null) {
            return;
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                makeIntentFilter());
    }

    protected void unrestReceiver() {
        if (mReceiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    protected IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PollingService.SDK_DEVICE_SHARE_APPLICATION);
        return intentFilter;
    }

    /**
     * Only the share-application action is handled, and it expects a ShareApplyData parcelable
     * under the extra key "ShareApplyData".
     */
    protected void handleAction(String action, Intent intent) {
        if (PollingService.SDK_DEVICE_SHARE_APPLICATION.equals(action)) {
            ShareApplyData mShareApplyData = intent.getParcelableExtra("ShareApplyData");
            showShareApplyDialog(mShareApplyData);
        }
    }
    CustomDialog.Builder mBuilder;
    CustomDialog mCustomDialog;
    /**
     * Returns at once while a dialog is already showing, so a request arriving meanwhile is
     * dropped, not queued. Both buttons pass the same request to confirmDeviceApply, differing
     * only in the accept flag.
     */
    public void showShareApplyDialog(final ShareApplyData shareApplyData) {
        if(mCustomDialog!=null&&mCustomDialog.isShowing()){
            return;
        }
        mBuilder = new CustomDialog.Builder(this);
        mBuilder.setTitle(getString(R.string.receive_share_request_title));
        mBuilder.setMessage(shareApplyData.getUserAccount()+getString(R.string.receive_share_request_content));
        mBuilder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDeviceApply(shareApplyData, false);
            }
        });
        mBuilder.setPositiveButton(R.string.yes_but, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDeviceApply(shareApplyData, true);
            }
        });
        mCustomDialog = mBuilder.create();
        if(mCustomDialog!=null) {
            mCustomDialog.show();
        }
    }

    /**
     * Closes the dialog first, then sends the decision for the request's device ID and applicant
     * user ID. On success the toast text depends on isAccept; on error the SDK sub-error code is
     * turned into a message.
     */
    public void confirmDeviceApply(final ShareApplyData shareApplyData, final boolean isAccept){
        if(mCustomDialog!=null&&mCustomDialog.isShowing()){
            mCustomDialog.dismiss();
        }
        MSmartSDKHelper.getUserDeviceManager().confirmDeviceApply(shareApplyData.getDeviceID(), shareApplyData.getUserID(), isAccept, new MSmartCallback() {
            @Override
            public void onComplete() {
                ToastUtil.show(ShareDeviceActivity.this, isAccept?getString(R.string.accept_share_device):getString(R.string.refuse_share_device));
            }

            @Override
            public void onError(MSmartErrorMessage msError) {
                ToastUtil.show(ShareDeviceActivity.this, com.branoro.air.ui.tools.StringUtils.errorCodeToString(msError.getSubErrorCode()));
            }
        });
    }
}
