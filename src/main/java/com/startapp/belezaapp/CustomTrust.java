/*
 * Builds one OkHttpClient whose TLS connections accept a server only when its certificate chain
 * validates against the certificates stored in a raw resource. The isAppBarber flag picks which of
 * two resources is read. The constructor parses the certificates, loads them into an in-memory key
 * store, derives a single X509TrustManager from it and wires that manager into the client. The
 * client also gets 15-second connect and read timeouts and uses HTTP/1.1 only.
 */
package com.startapp.belezaapp;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public final class CustomTrust {

    private final Context context;
    private final OkHttpClient client;
    private final boolean isAppBarber;

    public CustomTrust(Context context, boolean isAppBarber) {
        this.context = context;
        this.isAppBarber = isAppBarber;
        SSLSocketFactory sslSocketFactory;
        X509TrustManager trustManager;
        // try-with-resources closes the resource stream once the certificates have been parsed.
        try (InputStream in = trustedCertificatesInputStream()) {
            // A security or read failure is rethrown unchecked, so construction fails rather than
            // falling back to default trust.
            trustManager = trustManagerForCertificates(in);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { trustManager }, null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException(e);
        }

        this.client = new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManager)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .protocols(Arrays.asList(Protocol.HTTP_1_1))
                .build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    private InputStream trustedCertificatesInputStream() {
        if(isAppBarber)
            return context.getResources().openRawResource(R.raw.appbarber);
        else return context.getResources().openRawResource(R.raw.appbeleza);
    }

    private X509TrustManager trustManagerForCertificates(InputStream in) throws GeneralSecurityException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        // Reads every certificate in the stream, so one resource may hold several certificates.
        Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(in);

        // An empty resource is rejected here instead of producing a manager that would refuse
        // every server.
        if (certificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }

        char[] password = "appbeleza".toCharArray(); // Any password will work.
        KeyStore keyStore = newEmptyKeyStore(password);

        int index = 0;
        for (Certificate certificate : certificates) {
            // Aliases are just positions, "0", "1" and so on; each certificate needs a distinct
            // alias, or it would overwrite the previous entry.
            String certificateAlias = Integer.toString(index++);
            keyStore.setCertificateEntry(certificateAlias, certificate);
        }

        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, password);

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        // Initialising from this key store makes the manager check server chains against its
        // entries instead of the system's default CA set.
        trustManagerFactory.init(keyStore);

        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

        // The cast below needs exactly one X509TrustManager; any other result stops construction.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException(
                    "Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }

        return (X509TrustManager) trustManagers[0];
    }

    private KeyStore newEmptyKeyStore(char[] password) throws GeneralSecurityException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream in = null; // By convention, 'null' creates an empty key store.
            keyStore.load(in, password);
            return keyStore;
        } catch (IOException e) {
            // Loading from a null stream does no reading, so an IOException is treated as
            // impossible and raised as an error.
            throw new AssertionError(e);
        }
    }
}
