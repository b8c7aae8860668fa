/*
 * Builds a TLS socket factory and its trust manager for OkHttp. Certificate streams, if given,
 * become a trust store that is consulted only after the system trust store rejects a server chain;
 * a BKS keystore with its password supplies client keys. Each loader swallows its own errors and
 * returns null, which falls back to the system default trust manager or to no client keys. Errors
 * in building the TLS context itself surface as AssertionError.
 */
package com.miritor.passionet.commonsdk.http;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslHelper {

    /**
     * Pair handed together to OkHttpClient.Builder.sslSocketFactory; the trust manager is the same
     * object the factory's context was initialised with.
     */
    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    public static SslConfig buildSslConfig(InputStream[] certificates,
                                           InputStream keyStore,
                                           String password) {
        SslConfig sslConfig = new SslConfig();
        try {
            // A null array reaches the varargs loader as null, so buildSslConfig(null, null, null)
            // gets null trust managers and uses the system default.
            TrustManager[] trustManagers = loadTrustManagers(certificates);
            KeyManager[] keyManagers = loadKeyManagers(keyStore, password);

            SSLContext sslContext = SSLContext.getInstance("TLS");

            X509TrustManager x509TrustManager;
            if (trustManagers != null) {
                x509TrustManager = new FallbackTrustManager(findX509TrustManager(trustManagers));
            } else {
                x509TrustManager = systemDefaultTrustManager();
            }
            // Null key managers mean no client certificate is offered; the null SecureRandom
            // leaves the default randomness source.
            sslContext.init(keyManagers,
                    new TrustManager[]{x509TrustManager}, null);
            sslConfig.socketFactory = sslContext.getSocketFactory();
            sslConfig.trustManager = x509TrustManager;
            return sslConfig;
        } catch (Exception e) {
            // Checked failures become an unchecked Error, thrown to whoever builds the client.
            throw new AssertionError(e);
        }
    }

    private static TrustManager[] loadTrustManagers(InputStream... certificates) {
        TrustManager[] trustManagers = null;
        // Null or empty input returns null rather than an empty set of trust managers.
        if (certificates != null) {
            if (certificates.length > 0) {
                try {
                    CertificateFactory signInCertificateFactory =
                            CertificateFactory.getInstance("X.509");

                    KeyStore signInKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    // Loading from null creates an empty store for the certificates added below.
                    signInKeyStore.load(null);

                    int index = 0;
                    for (InputStream certificate : certificates) {

                        // Aliases are the stream positions, "0", "1" and so on, so each
                        // certificate gets its own entry.
                        signInKeyStore.setCertificateEntry(Integer.toString(index++),
                                signInCertificateFactory.generateCertificate(certificate));

                        try {
                            if (certificate != null) {
                                // Each stream is closed as soon as its certificate is read;
                                // failures on close are ignored.
                                certificate.close();
                            }
                        } catch (IOException e) {
                            //nothing
                        }
                    }
                    TrustManagerFactory signInTrustManagerFactory = TrustManagerFactory
                            .getInstance(TrustManagerFactory.getDefaultAlgorithm());

                    signInTrustManagerFactory.init(signInKeyStore);
                    trustManagers = signInTrustManagerFactory.getTrustManagers();

                } catch (Exception e) {
                    // Any failure drops every certificate read so far and returns null.
                    e.printStackTrace();
                }
            }
        }
        return trustManagers;
    }

    private static KeyManager[] loadKeyManagers(InputStream keyStore, String password) {
        KeyManager[] keyManagers = null;
        if (keyStore != null && password != null) {
            try {
                // The same password opens the BKS store and unlocks its keys.
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(keyStore, password.toCharArray());

                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientKeyStore, password.toCharArray());

                keyManagers = keyManagerFactory.getKeyManagers();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return keyManagers;
    }

    private static X509TrustManager systemDefaultTrustManager()
            throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's installed CA certificates.
        trustManagerFactory.init((KeyStore) null);
        return findX509TrustManager(trustManagerFactory.getTrustManagers());
    }

    /**
     * Returns the first X509TrustManager in array order, or null when there is none.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    private static class FallbackTrustManager implements X509TrustManager {

        private X509TrustManager systemTrustManager;
        private X509TrustManager customTrustManager;

        FallbackTrustManager(X509TrustManager customTrustManager)
                throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            this.systemTrustManager = findX509TrustManager(trustManagerFactory.getTrustManagers());
            this.customTrustManager = customTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // do nothing
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // A chain that the system trust store accepts passes at once; otherwise the custom
            // store decides, and its CertificateException, if any, reaches the caller.
            try {
                systemTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                customTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[]{};
        }
    }

}
