/*
 * Stand-in for the Facebook SDK, a sign-in service: the request for the signed-in user's
 * profile. It is answered on this machine with the token's user id and a plain name, on the
 * main thread, as the answer of a network request would be.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * Never fails: the callback always gets a profile, unlike a network request.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = new JSONObject();
            try {
                me.put("id", accessToken.getUserId());
                me.put("name", "Facebook user " + accessToken.getUserId());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            if (callback != null) {
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
