package com.branoro.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Receives token refresh callbacks from Firebase Instance ID and forwards each new token to the
 * SDK user manager.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "JUNE";

    /**
     * Called when the InstanceID token is generated or updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token itself is never logged, only whether it is null.
        Log.i(TAG, "MyFirebase Refreshed token: " + (refreshedToken == null ? "null" : "***"));

        // A null token is forwarded as is; this class does not filter it.
        sendRegistrationToServer(refreshedToken);
    }
    /**
     * Passes the token to the SDK's user manager.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // The result is only logged; a failed update is not retried here.
        MSmartSDKHelper.getUserManager().updatePushToken(token, new MSmartCallback() {
            @Override
            public void onComplete() {
                Log.i(TAG, "MyFirebase Refreshed token: success" );
            }

            @Override
            public void onError(MSmartErrorMessage mSmartErrorMessage) {
                Log.i(TAG, "MyFirebase Refreshed token: fail" );
            }
        });
    }

}
