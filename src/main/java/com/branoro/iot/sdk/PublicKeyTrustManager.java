/*
 * Trust manager that accepts a server chain when the chain links to one stored certificate.
 * checkServerTrusted walks the chain from the first entry, and every entry it reaches must be
 * currently valid. The walk succeeds when an entry has the same public key as the stored
 * certificate (compared by toString) or is signed by that key. Otherwise the walk moves on only if
 * the entry verifies against the next entry's key. Client certificates are not checked, and
 * getAcceptedIssuers returns the stored array.
 */
package com.branoro.iot.sdk;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class PublicKeyTrustManager implements X509TrustManager {

    final PinnedSslSocketFactory owner;
    final Certificate certificate;
    final X509Certificate[] certificates;

    PublicKeyTrustManager(PinnedSslSocketFactory owner
            , Certificate certificate, X509Certificate[] certificates) {
        this.owner = owner;
        this.certificate = certificate;
        this.certificates = certificates;
    }

    public final void checkClientTrusted(X509Certificate[] x509Certificates, String authType) {
        //nothing to do.
    }

    public final void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        if (x509Certificates == null) {
            throw new CertificateException("X509Certificate array is null");
        }

        if (x509Certificates.length <= 0) {
            throw new CertificateException("X509Certificate is empty");
        }

        PublicKey originPublicKey = certificate.getPublicKey();
        String originPublicKeyA = originPublicKey.toString();
        boolean found = false;

        // For example, take the chain [leaf, intermediate], where the intermediate is signed by
        // the stored key. The leaf passes neither test, verifies against the intermediate, and the
        // intermediate then passes isSignedBy. Any exception, such as an expired entry or a broken
        // link, stops the loop, and so does reaching the last entry; either way found stays false.
        for (int i = 0; i < x509Certificates.length; i++) {
            X509Certificate x509Certificate = x509Certificates[i];
            try {

                x509Certificate.checkValidity();
                String publicKeyA = x509Certificate.getPublicKey().toString();
                if (publicKeyA.equals(originPublicKeyA)) {
                    found = true;
                    break;
                }
                if (isSignedBy(x509Certificate, originPublicKey)) {
                    found = true;
                    break;
                }
                if (i + 1 >= x509Certificates.length) {
                    break;
                }
                x509Certificate.verify(x509Certificates[i + 1].getPublicKey());

            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        if (!found) {
            throw new CertificateException("PublicKey is Invalid.");
        }

    }

    public final X509Certificate[] getAcceptedIssuers() {
        return certificates;
    }

    /**
     * Turns any exception from verify into false, so every failure, including an unsupported
     * algorithm, counts as not signed.
     */
    private static boolean isSignedBy(X509Certificate cert, PublicKey key) {
        try {
            cert.verify(key);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
