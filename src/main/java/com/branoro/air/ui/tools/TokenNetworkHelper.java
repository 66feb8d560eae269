/*
 * The request carries an empty JSON body, and its outcome comes back through OnTokenResult. A
 * reply with errCode "0" gives the parsed token, any other reply gives null, and getTokenError is
 * called when the request itself fails.
 */
package com.branoro.air.ui.tools;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.version4.beans.AccessTokenBean;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Gets the access token of the weather service from the cloud's token service. The reply's
 * result is {"access_token": "..."}; a reply with an error code gives a null token.
 */
public class TokenNetworkHelper {

    private static final String TOKEN_PATH = "/weather/token";

    public interface OnTokenResult {
        void getTokenResult(AccessTokenBean accessTokenBean);

        void getTokenError(Throwable throwable);
    }

    public static void getAccessToken(final OnTokenResult onTokenResult) {
        RequestUtils.request(TOKEN_PATH, "{}", new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                ResultModel resultModel = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                // Only errCode "0" counts as success; the null check puts a reply that parsed to
                // nothing on the null-token path.
                if (resultModel != null && "0".equals(resultModel.getErrCode())) {
                    onTokenResult.getTokenResult(JSON.parseObject(resultModel.getResult(), AccessTokenBean.class));
                } else {
                    onTokenResult.getTokenResult(null);
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // Only the message text is passed on; the error codes are dropped.
                onTokenResult.getTokenError(new Exception(errorMessage.getErrorMessage()));
            }
        });
    }
}
