/*
 * Builds one TLS context whose trust manager hands every certificate check to the platform's
 * default X.509 trust manager. It pairs that context with a host name verifier that hands each
 * check to the verifier captured when the class loaded. Both are installed in two places: as the
 * HttpsURLConnection defaults and on the SSL middleware of Ion's default client.
 * HttpsURLConnection instances created after trustEveryone returns pick up the new defaults, while
 * ones created earlier keep what they had.
 */
package com.dralatix.averoandroid.network;

import android.content.Context;

import com.koushikdutta.async.http.AsyncSSLSocketMiddleware;
import com.koushikdutta.ion.Ion;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Makes HTTPS requests check server certificates and host names against the platform defaults,
 * for Ion's default instance and for HttpsURLConnection.
 */
public class SSLHelper {

    /**
     * Read once when the class loads, before trustEveryone replaces the default verifier, so the
     * wrapper calls the platform verifier rather than itself, and repeated calls never stack
     * wrappers on each other.
     */
    private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Installs an SSL context backed by the platform's trusted certificates. If the context cannot be built, the error is printed
     * and the previous SSL setup stays in place.
     */
    public static void trustEveryone(Context context) {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's installed CA certificates.
            trustManagerFactory.init((KeyStore) null);
            // Only the first trust manager is used; if it is not an X509TrustManager the cast
            // throws and the catch is reached before anything has been installed.
            final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    defaultTrustManager.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTrustManager.getAcceptedIssuers();
                }
            }};

            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return DEFAULT_HOSTNAME_VERIFIER.verify(hostname, session);
                }
            };

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered during the handshake.
            sslContext.init(null, trustManagers, new SecureRandom());

            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

            // Ion opens its sockets through AndroidAsync's SSL middleware, not HttpsURLConnection.
            AsyncSSLSocketMiddleware sslSocketMiddleware = Ion.getDefault(context).getHttpClient().getSSLSocketMiddleware();
            sslSocketMiddleware.setSSLContext(sslContext);
            sslSocketMiddleware.setTrustManagers(trustManagers);
            sslSocketMiddleware.setHostnameVerifier(hostnameVerifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
