/*
 * Builds a TLS SSLContext whose single trust manager checks server chains through
 * CertificateInspect, using the given PEM certificate and pin hashes. createSslContext must run
 * before getSocketFactory or getTrustManager; until then both fields are null.
 */
package com.talbeza.commonframework.security;

import android.content.Context;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class CustomSslClient {
    final String[] pinHashes;
    final String certificatePem;
    SSLContext sslContext = null;
    X509TrustManager trustManager = null;

    public CustomSslClient(String certificatePem, String[] hashes) {
        this.certificatePem = certificatePem;
        this.pinHashes = hashes;
    }

    public SSLSocketFactory getSocketFactory() {
        return this.sslContext.getSocketFactory();
    }

    public X509TrustManager getTrustManager() {
        return this.trustManager;
    }

    public SSLContext createSslContext() throws KeyManagementException, NoSuchAlgorithmException, CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X509");
        InputStream caInput = new ByteArrayInputStream(certificatePem.getBytes());
        X509Certificate cert = (X509Certificate)cf.generateCertificate(caInput);
        // The appliance manager's context is what CustomKeyStore.load uses to open the asset.
        Context context = ApplianceMangerKt.Companion.getInstance().getContext();
        this.trustManager = new CustomSslClient.CustomTrustManager(context, cert, this.pinHashes);
        this.sslContext = SSLContext.getInstance("TLS");
        this.sslContext.init(null, new TrustManager[]{this.trustManager}, null);
        return this.sslContext;
    }

    private class CustomTrustManager implements X509TrustManager {
        private CertificateInspect inspector;

        CustomTrustManager(Context context, X509Certificate cert, String[] pinnedHashes) {
            this.inspector = new CertificateInspect();
            // init turns any failure into an AssertionError, which escapes through
            // createSslContext.
            this.inspector.init(context, cert, pinnedHashes);
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            this.inspector.computePinHashes(chain);

            try {
                // A false result and a thrown CertificateException both surface as
                // "invalidCertificate", so the original cause is not passed on.
                if (this.inspector.verifyChain(chain) == false) {
                    throw new CertificateException("invalidCertificate");
                }
            } catch (CertificateException e) {
                throw new CertificateException("invalidCertificate");
            }
        }

        public X509Certificate[] getAcceptedIssuers() {
            // An empty array: no issuers are advertised.
            return new X509Certificate[0];
        }
    }
}
