/*
 * Builds a TLS socket factory together with the X509 trust manager behind it, both resting on the
 * platform's default trust store, and returns them as one SSLParams pair.
 */
package com.ixmebex.libs.netlib.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SSLUtils {

    private SSLUtils() {

    }

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Socket factory and trust manager backed by the platform's default trusted certificates.
     */
    public static SSLParams getSslSocketFactory() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's trusted CA certificates.
            factory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            // Only the first X509TrustManager is kept; any others are ignored.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (trustManager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers means no client certificate is offered, and a null SecureRandom lets
            // the provider use its default source.
            sslContext.init(null, new TrustManager[]{trustManager}, null);

            SSLParams params = new SSLParams();
            params.sSLSocketFactory = sslContext.getSocketFactory();
            params.trustManager = trustManager;
            return params;
        } catch (GeneralSecurityException e) {
            // Checked security errors, like a missing trust manager, reach callers as an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
