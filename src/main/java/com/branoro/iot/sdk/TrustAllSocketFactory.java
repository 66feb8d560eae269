/*
 * Supplies a socket factory from a TLS context built afresh on every call, and passes hostname
 * checks to the platform's default verifier.
 */
package com.branoro.iot.sdk;

import android.annotation.SuppressLint;

import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

final class TrustAllSocketFactory extends SslSocketFactoryBase {

    /**
     * Lint's TrustAllX509TrustManager warning is suppressed for this trust manager, which is bound
     * to this factory.
     */
    @SuppressLint("TrustAllX509TrustManager")
    private final TrustManager trustManager = new TrustAllTrustManager(this);

    @Override
    public final SSLSocketFactory getSocketFactory() {
        final SSLContext sslContext = createTrustAllContext();

        // Returns null when the context could not be created, so callers must check.
        return sslContext != null ? sslContext.getSocketFactory() : null;
    }

    private SSLContext createTrustAllContext() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source leave each one at the platform
            // default.
            sslContext.init(null, null, null);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // Hostname checks follow HttpsURLConnection's default verifier, so they match those of
        // ordinary HTTPS connections.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
