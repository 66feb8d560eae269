/*
 * Base for objects that both supply an SSLSocketFactory and verify hostnames.
 */
package com.branoro.iot.sdk;

import java.security.GeneralSecurityException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public abstract class SslSocketFactoryBase implements HostnameVerifier {

    public abstract SSLSocketFactory getSocketFactory();

    /**
     * Builds a TLS context with no key managers, so no client certificate, and the given trust
     * managers, where null means the platform default; returns null on failure, so callers must
     * check.
     */
    protected static SSLContext createSslContext(TrustManager[] trustManagers) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trustManagers, null);
            return context;
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

}
