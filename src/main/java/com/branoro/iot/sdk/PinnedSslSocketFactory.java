/*
 * Builds an SSL socket factory that trusts server chains by comparing them with one certificate
 * read from the app's assets. Host names are checked with the platform's default verifier.
 * getSocketFactory parses the asset as X.509, checks that the certificate is within its validity
 * period, and hands it to PublicKeyTrustManager through createSslContext. Any certificate or I/O
 * failure is printed and yields null, and so does a null certificate or SSL context, so callers
 * must handle a null factory.
 */
package com.branoro.iot.sdk;

import android.annotation.SuppressLint;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

final class PinnedSslSocketFactory extends SslSocketFactoryBase {

    private String certificateAsset = "";

    @SuppressLint({"BadHostnameVerifier"})
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    @Override
    public final SSLSocketFactory getSocketFactory() {

        InputStream caInput = null;
        try {
            InputStream inputStream = SdkConfig.getInstance().context.getAssets().open(certificateAsset);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            caInput = new BufferedInputStream(inputStream);

            Certificate certificate = cf.generateCertificate(caInput);
            if (certificate != null) {
                X509Certificate c = (X509Certificate) certificate;
                // checkValidity throws CertificateException for a certificate that is expired or
                // not yet valid, and the catch below turns that into a null return.
                c.checkValidity();
                X509Certificate[] certificates = new X509Certificate[]{c};
                TrustManager[] trustManagers = new TrustManager[]{new PublicKeyTrustManager(this, certificate, certificates)};
                SSLContext sslContext = createSslContext(trustManagers);
                if (sslContext != null) {
                    return sslContext.getSocketFactory();
                }
            }
            return null;
        } catch (CertificateException | IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing the buffered wrapper also closes the asset stream it wraps.
            if (caInput != null) {
                try {
                    caInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
