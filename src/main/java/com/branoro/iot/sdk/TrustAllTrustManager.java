/*
 * Trust manager whose certificate checks return without throwing, so any client or server chain
 * passes, and which lists no accepted issuers.
 */
package com.branoro.iot.sdk;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllTrustManager implements X509TrustManager {

    final TrustAllSocketFactory outer;

    TrustAllTrustManager(TrustAllSocketFactory outer) {
        this.outer = outer;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // An empty array, not null.
        return new X509Certificate[0];
    }
}
