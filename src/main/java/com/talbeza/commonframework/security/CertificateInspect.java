/*
 * Decides whether a server chain is accepted. The store-extended chain must contain a certificate
 * whose public-key pin is configured, and every certificate sent must be within its dates.
 * Accepted leaves are remembered in a synchronized set that skips both tests later. init must run
 * first: it loads the store, adds the certificate, sets the pins and empties the set.
 */
package com.talbeza.commonframework.security;

import android.content.Context;
import android.util.Base64;

import com.talbeza.commonframework.GlobalConfig;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class CertificateInspect {
    /**
     * contains relies on certificate equality, which compares encoded forms, so the same leaf sent
     * again is matched.
     */
    private Set<X509Certificate> trustedCertificates = Collections.synchronizedSet(new HashSet<>());
    private String[] pinnedHashes = null;

    private boolean matchesPinnedKey(X509Certificate cert) throws CertificateException, NoSuchAlgorithmException {
        try {
            // Comparison is exact on the Base64 text, so configured pins must carry the trailing
            // newline that Base64.DEFAULT appends.
            String encoded = pinOf(cert);
            String[] hashes = this.pinnedHashes;
            int count = hashes.length;
            for(int i = 0; i < count; ++i) {
                String haystack = hashes[i];
                if (haystack.equals(encoded)) {
                    return true;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            throw e;
        }

        return false;
    }

    private static String pinOf(X509Certificate cert) throws NoSuchAlgorithmException {
        // Hashes the DER public key, so the pin follows the key rather than the certificate; 32
        // digest bytes give 44 Base64 characters plus a newline.
        MessageDigest md = MessageDigest.getInstance("SHA256");
        byte[] der = cert.getPublicKey().getEncoded();
        md.update(der);
        byte[] digest = md.digest();
        return Base64.encodeToString(digest, Base64.DEFAULT);
    }

    private boolean isChainTrusted(X509Certificate[] certs) throws CertificateException {
        boolean trustedPath = false;

        try {
            CustomKeyStore ks = CustomKeyStore.getInstance();
            X509Certificate[] full = CertificateChainHandler.buildChain(ks, certs);
            // buildChain gives null when neither the chain nor an appended issuer is known to the
            // store, and the chain is rejected before any pin is consulted.
            if (full == null) {
                return false;
            }
            X509Certificate[] chain = full;
            int count = full.length;

            for(int i = 0; i < count; ++i) {
                X509Certificate cert = chain[i];
                // The first pin match ends the search; any exception here, including pins not yet
                // set by init, yields false.
                trustedPath |= this.matchesPinnedKey(cert);
                if (trustedPath == true) {
                    break;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return trustedPath;
    }

    private boolean areCertificatesValid(X509Certificate[] full) throws CertificateExpiredException, CertificateNotYetValidException {
        boolean validCaCert = false;
        X509Certificate[] chain = full;
        int count = full.length;

        // One expired or not-yet-valid certificate fails the whole array; an empty array returns
        // false because the flag is set only inside the loop.
        for(int i = 0; i < count; ++i) {
            X509Certificate certificate = chain[i];

            try {
                certificate.checkValidity();
                validCaCert = true;
            } catch (CertificateExpiredException e) {
                return false;
            } catch (CertificateNotYetValidException e) {
                return false;
            }
        }

        return validCaCert;
    }

    public boolean verifyChain(X509Certificate[] certs) throws CertificateException {
        // A remembered leaf skips the pin and date checks until init empties the set; certs must
        // hold at least one certificate.
        if (this.trustedCertificates.contains(certs[0])) {
            return true;
        } else {
            boolean trusted = this.isChainTrusted(certs);
            // Dates are checked on the certificates as sent, not on the extended chain.
            trusted &= this.areCertificatesValid(certs);
            if (trusted) {
                this.trustedCertificates.add(certs[0]);
            }

            return trusted;
        }
    }

    /**
     * The given certificate goes only into the store's subject map, not into the KeyStore handed
     * to the factory. Any failure becomes an AssertionError. Clearing the cache makes earlier
     * leaves pass again under the new pins. With the stand-in cloud set, its certificate (the
     * setting's fragment) and that certificate's pin take the place of the given ones.
     */
    public TrustManager[] init(Context context, X509Certificate cert, String[] pinnedHashes) {
        try {
            String cloud = GlobalConfig.getCloudBaseUrl();
            if (cloud != null) {
                // Only text after the first '#' is decoded; with no '#', indexOf gives -1 and the
                // whole string is decoded.
                byte[] der = Base64.decode(cloud.substring(cloud.indexOf('#') + 1), Base64.DEFAULT);
                cert = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(new ByteArrayInputStream(der));
                pinnedHashes = new String[] { pinOf(cert) };
            }
            CustomKeyStore customKs = CustomKeyStore.getInstance();
            customKs.load(context);
            customKs.addTrustedCertificate(cert);
            this.pinnedHashes = pinnedHashes;
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
            trustManagerFactory.init(customKs.getKeyStore());
            TrustManager[] thisTrust = trustManagerFactory.getTrustManagers();
            this.trustedCertificates.clear();
            return thisTrust;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public void computePinHashes(X509Certificate[] full) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            X509Certificate[] chain = full;
            int count = full.length;

            for(int i = 0; i < count; ++i) {
                X509Certificate cert = chain[i];
                byte[] derData = cert.getPublicKey().getEncoded();
                md.update(derData);
                byte[] digest = md.digest();
                Base64.encodeToString(digest, Base64.DEFAULT);
            }
        } catch (NoSuchAlgorithmException e) {
        }

    }
}
