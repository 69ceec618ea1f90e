/*
 * Extends a server's certificate list into a chain that can be checked against the app's own
 * store. buildChain keeps the leading run of certificates linked by isIssuedBy, then appends the
 * store's issuer of the last one kept.
 */
package com.talbeza.commonframework.security;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

class CertificateChainHandler {
    // Collects the linked part of the chain plus its issuer from the store; null when nothing in it is known to the store
    public static X509Certificate[] buildChain(CustomKeyStore store, X509Certificate[] list) {
        List<X509Certificate> finalList = new ArrayList<>();
        boolean missingKey = false;
        // list must hold at least one certificate and be ordered leaf first, since each entry is
        // tested against the one before it.
        missingKey |= store.hasMatchingCertificate(list[0]);
        finalList.add(list[0]);

        int index;
        for(index = 1; index < list.length; ++index) {
            missingKey |= store.hasMatchingCertificate(list[index]);
            if (!isIssuedBy(list[index], list[index - 1])) {
                break;
            }

            finalList.add(list[index]);
        }

        // index is where the loop stopped, so list[index - 1] is the last linked certificate; with
        // three linked certificates, index is 3 and the issuer of list[2] is looked up.
        X509Certificate issuer = store.findIssuer(list[index - 1]);
        if (issuer != null) {
            missingKey = true;
            finalList.add(issuer);
        }

        X509Certificate[] newList = missingKey ? (X509Certificate[])finalList.toArray(new X509Certificate[finalList.size()]) : null;
        return newList;
    }

    private static boolean isIssuedBy(X509Certificate cert, X509Certificate prevIssuer) {
        boolean isIssued = false;

        try {
            if (cert.getSubjectX500Principal().equals(prevIssuer.getIssuerX500Principal())) {
                // verify throws on a signature mismatch, and the empty catch turns that into
                // false.
                prevIssuer.verify(cert.getPublicKey());
                isIssued = true;
            }
        } catch (GeneralSecurityException e) {
        }

        return isIssued;
    }
}
