/*
 * Process-wide singleton that indexes the certificates of the BKS asset "cacerts", plus any added
 * later, by subject principal. load must run before hasMatchingCertificate or findIssuer, which
 * read the map directly. addTrustedCertificate returns false until then.
 */
package com.talbeza.commonframework.security;

import android.content.Context;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;

import javax.security.auth.x500.X500Principal;

public class CustomKeyStore {
    private KeyStore keyStore = null;
    private static CustomKeyStore instance;
    /**
     * One certificate per subject: a later put with the same subject replaces the earlier one.
     */
    private HashMap<Principal, X509Certificate> certificatesByPrincipal;

    private CustomKeyStore() {
    }

    public static synchronized CustomKeyStore getInstance() {
        if (instance == null) {
            instance = new CustomKeyStore();
        }

        return instance;
    }

    public void load(Context context) {
        KeyStore store = this.readKeyStore(context);
        this.certificatesByPrincipal = this.indexCertificates(store);
        this.keyStore = store;
    }

    public boolean addTrustedCertificate(X509Certificate cert) {
        if (this.certificatesByPrincipal != null && cert != null) {
            this.certificatesByPrincipal.put(cert.getSubjectX500Principal(), cert);
            return true;
        } else {
            return false;
        }
    }

    public KeyStore getKeyStore() {
        return this.keyStore;
    }

    public boolean hasMatchingCertificate(X509Certificate cert) {
        X500Principal subject = cert.getSubjectX500Principal();
        X509Certificate trustedCert = (X509Certificate)this.certificatesByPrincipal.get(subject);
        // A match needs both the same subject and an equal public key.
        boolean validFound = trustedCert != null && trustedCert.getPublicKey().equals(cert.getPublicKey());
        return validFound;
    }

    private HashMap<Principal, X509Certificate> indexCertificates(KeyStore store) {
        HashMap<Principal, X509Certificate> certMap = new HashMap();

        try {
            Enumeration aliases = store.aliases();

            while(aliases.hasMoreElements()) {
                String alias = (String)aliases.nextElement();
                X509Certificate cert = (X509Certificate)store.getCertificate(alias);
                if (cert != null) {
                    certMap.put(cert.getSubjectX500Principal(), cert);
                }
            }
        } catch (KeyStoreException e) {
        }

        return certMap;
    }

    private KeyStore readKeyStore(Context context) {
        KeyStore ks = null;

        try {
            ks = KeyStore.getInstance("BKS");
            InputStream in = context.getAssets().open("cacerts");
            // If opening or loading fails, the instance from getInstance is returned unloaded. Its
            // aliases call then throws KeyStoreException, so indexCertificates yields an empty
            // map.
            ks.load(in, (char[])null);
            in.close();
        } catch (Exception e) {
        }

        return ks;
    }

    public X509Certificate findIssuer(X509Certificate cert) {
        // Lookup is by the certificate's issuer name; a miss returns null at the end.
        X509Certificate ca = (X509Certificate)this.certificatesByPrincipal.get(cert.getIssuerX500Principal());
        if (ca != null) {
            boolean isSelfIssued = ca.getSubjectX500Principal().equals(cert.getSubjectX500Principal());
            if (isSelfIssued) {
                // A certificate named like a stored one only counts when it carries the same key
                return ca.getPublicKey().equals(cert.getPublicKey()) ? ca : null;
            }

            try {
                // For a different subject, the stored certificate is returned only if its key
                // verifies the signature.
                cert.verify(ca.getPublicKey());
            } catch (GeneralSecurityException e) {
                return null;
            }
        }

        return ca;
    }

}
