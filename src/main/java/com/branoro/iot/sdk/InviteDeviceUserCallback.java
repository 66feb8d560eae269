/*
 * Forwards the outcome of an invite-device-user request to an MSmartCallback. On success it logs
 * and completes the callback; on failure ErrorMessageConverter turns the HttpResponse into an
 * MSmartErrorMessage for onError.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;

final class InviteDeviceUserCallback extends RequestCallback<Void> {
    final UserDeviceManagerImpl manager;
    final MSmartCallback callback;

    InviteDeviceUserCallback(UserDeviceManagerImpl manager, MSmartCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    protected final void onSuccess(HttpResponse<Void> response) {
        //请求成功
        Logger.debug("MSmartUserDeviceManager", "Invite device user success!");
        callback.onComplete();
    }

    @Override
    protected final void onFailure(HttpResponse<Void> response) {
        //请求失败
        Logger.info("Invite device user failed: " + response.toString());
        callback.onError(ErrorMessageConverter.toErrorMessage(response));
    }
}
