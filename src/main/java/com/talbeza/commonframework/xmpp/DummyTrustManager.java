/*
 * Takes the platform's default X509 trust manager once, in the constructor, and forwards every
 * check to it. Chains are therefore accepted or rejected just as the device's default trust store
 * decides.
 */
package com.talbeza.commonframework.xmpp;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that checks certificate chains with the platform's default trust manager, as
 * DummySSLSocketFactory does.
 */
public class DummyTrustManager implements X509TrustManager {
    private final X509TrustManager platform;

    public DummyTrustManager() {
        try {
            // Initialising with a null KeyStore makes the factory use the platform's default trust
            // store.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first manager is taken; for the default algorithm it is the X509 one the cast
            // expects.
            platform = (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException ex) {
            // Wraps the checked exception so the constructor declares none; construction then
            // fails outright.
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the chain does not lead to a trusted issuer.
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
