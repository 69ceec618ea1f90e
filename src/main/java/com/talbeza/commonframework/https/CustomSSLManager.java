/*
 * Builds a TLS SSLContext whose only trust anchor is one embedded CA certificate, with extra chain
 * checks on top. initSSLContext parses the PEM text, records the CA's subject name, places the CA
 * alone in an in-memory KeyStore and wraps the resulting default X509TrustManager in
 * CustomTrustManager. For each server chain, CustomTrustManager first runs standard validation
 * against that KeyStore. It then requires that adjacent certificates link by issuer and subject,
 * that the certificate whose subject contains Intermediate was issued by the embedded CA, and that
 * every certificate is within its validity dates.
 */
package com.talbeza.commonframework.https;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CustomSSLManager {
    private static CustomSSLManager customSSLManager;
    /**
     * Empty until initSSLContext parses the CA; the inner trust manager reads it through the
     * enclosing instance.
     */
    private String rootCASubjectDN = "";

    /**
     * Creates the single instance on first call.
     */
    public static CustomSSLManager getInstance(){
        if (customSSLManager == null){
            customSSLManager = new CustomSSLManager();
        }

        return customSSLManager;
    }

    /**
     * Each call parses the CA and builds a fresh context; on any exception the result is null, so
     * callers must check it.
     */
    protected SSLContext initSSLContext(){
        SSLContext sslContext = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // PEM text of the single CA certificate that becomes the only trust anchor.
            String cacert =
                    "-----BEGIN CERTIFICATE-----\n" +
                            "MIIEmTCCA4GgAwIBAgIJANGmKZoFwwKvMA0GCSqGSIb3DQEBBQUAMIGDMQswCQYD\n" +
                            "VQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAXBgNV\n" +
                            "BAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAgBgNV\n" +
                            "BAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0EwHhcNNzAwMTAxMDAwMTEwWhcN\n" +
                            "MzgwMTE4MDAwMTEwWjCBgzELMAkGA1UEBhMCVVMxCzAJBgNVBAgTAktZMRMwEQYD\n" +
                            "VQQHEwpMb3Vpc3ZpbGxlMRkwFwYDVQQKExBHZW5lcmFsIEVsZWN0cmljMRMwEQYD\n" +
                            "VQQLEwpBcHBsaWFuY2VzMSIwIAYDVQQDExlHRSBBcHBsaWFuY2VzIEJyaWxsaW9u\n" +
                            "IENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzNgZl4RAoPb27Fy8\n" +
                            "VRsOD5liLL70yRvo2C3Cycbh/MryyBJfxGSDTOq6jp7Cneg5UyQNmW0AjwK/y27Y\n" +
                            "Hh3culLRoqg7QcNtr+zYyg0rt6E35Kg8OT42/0ynxILopdF5EyZOx2YNxhb3SlyV\n" +
                            "a/lesW+SIRqY0FdsGHBUzkOkE+JcwV8ycmSdPrkvfmnHouFyBLIf2olNz7PZsDRs\n" +
                            "JTmGwJvQzNF6L++szlEN0HPMpcUcF0OTvkv4CuhBYfV6UMJ478LwXIi+iSVlLiAk\n" +
                            "vUT8WAnVaLjkOuJQr5AnIzz12UcVQfMQ7twjTNFTFVg+ml5FQiyrbRuoI1h4bcSg\n" +
                            "aeTKXwIDAQABo4IBDDCCAQgwHQYDVR0OBBYEFBF+/QG2pljExb+t61/+18t9qowq\n" +
                            "MIG4BgNVHSMEgbAwga2AFBF+/QG2pljExb+t61/+18t9qowqoYGJpIGGMIGDMQsw\n" +
                            "CQYDVQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAX\n" +
                            "BgNVBAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAg\n" +
                            "BgNVBAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0GCCQDRpimaBcMCrzAMBgNV\n" +
                            "HRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAAcwDQYJKoZI\n" +
                            "hvcNAQEFBQADggEBAGspx47HuKKhJSjC4UFti79r8PeWDUA91UyJPe//tS32TJiA\n" +
                            "vczTze/J+Qp8xfQFKBBRA17xihhldltTSGZ8Qm8vhjvrmW5cy6n/hYHgWnBooJ3T\n" +
                            "ok5NIYJUdcYbM0bj2Mjn7wWTaVU0v5YScS/Zq8Zhfg3MH51phgM5fRYQ8qlpIIWk\n" +
                            "m3nONQu12bKGKfGK+1CSuK0aYs7gp5cwW1F+TKFeFLEiJoSmrZTxhm1f0HCzNOL2\n" +
                            "w+3/Bz9V8n4OyqJJqAHKMUz2NNTg0o+34PpmdSl4YJUBnCJz97YyGdC7n6yYzZeY\n" +
                            "mpbVm5CVICLZRxu7vDLAKGtPGi/AmaU2ElYpOfc=\n" +
                            "-----END CERTIFICATE-----\n";

            InputStream caInput = new BufferedInputStream(new ByteArrayInputStream(cacert.getBytes()));
            Certificate ca;
            ca = cf.generateCertificate(caInput);
            // Saved for compareRootAndServerCertificate, which matches an intermediate's issuer
            // against this string.
            this.rootCASubjectDN = ((X509Certificate)ca).getSubjectDN().toString();
            caInput.close();

            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty keystore, which must happen before any entry is
            // set; since the CA is its only entry, system CAs are not trusted.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // The first manager from the default factory is cast to X509TrustManager and becomes
            // the delegate for standard path validation.
            X509TrustManager x509TrustManager = (X509TrustManager)tmf.getTrustManagers()[0];
            CustomTrustManager customTrustManager = new CustomTrustManager(x509TrustManager);

            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; the custom trust manager
            // decides all server trust.
            sslContext.init(null, new TrustManager[]{customTrustManager}, new SecureRandom());

        } catch (Exception exc){

        }

        return sslContext;
    }

    private class CustomTrustManager implements X509TrustManager {
        private final X509TrustManager caTrustManager;

        CustomTrustManager(X509TrustManager tm) {
            this.caTrustManager = tm;
        }

        /**
         * True only if the chain is non-empty and each certificate is valid now; the first expired
         * or not-yet-valid one stops the loop with false.
         */
        private boolean verifyExpiration(X509Certificate[] chain){
            boolean result = false;
            for (X509Certificate certificate: chain){
                try{
                    certificate.checkValidity();
                    result = true;
                } catch ( CertificateExpiredException | CertificateNotYetValidException e) {
                    result = false;
                    break;
                }
            }
            return result;
        }

        /**
         * Walks the pairs (i, j) and needs each certificate's issuer to equal the next one's
         * subject. For example, [leaf, intermediate] compares the leaf's issuer with the
         * intermediate's subject once and returns true on a match, while a chain of zero or one
         * certificate never enters the loop and returns false.
         */
        private boolean verifyServerCertificates(X509Certificate[] chain){
            boolean verified = false;
            int i = 0, j= 1;
            X509Certificate x509Certificate0, x509Certificate1;

            while (chain.length > j){
                x509Certificate0 = chain[i];
                x509Certificate1 = chain[j];
                if (x509Certificate0.getIssuerX500Principal().toString().equals(x509Certificate1.getSubjectX500Principal().toString())) {
                    verified = true;
                    i++;
                    j++;
                }
                else {
                    verified = false;
                    break;
                }
            }

            return verified;
        }

        /**
         * Only the first certificate whose subject contains Intermediate is checked, and it passes
         * only if its issuer equals the embedded CA's subject string; a chain with no such
         * certificate returns false.
         */
        private boolean compareRootAndServerCertificate(X509Certificate[] chain){
            boolean verified = false;
            for (X509Certificate certificate: chain){
                if (certificate.getSubjectX500Principal().toString().contains("Intermediate") && rootCASubjectDN != null) {
                    if(certificate.getIssuerX500Principal().toString().equals(rootCASubjectDN)){
                        verified = true;
                    }
                    break;
                }
            }
            return verified;
        }

        private boolean verifyCertificate(X509Certificate[] chain){
            // All three checks always run, and the chain passes only when every one holds.
            boolean serversVerified = verifyServerCertificates(chain);

            boolean rootVerified = compareRootAndServerCertificate(chain);

            boolean expirationVerified = verifyExpiration(chain);

            return serversVerified && rootVerified && expirationVerified;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Standard validation against the one-CA keystore runs first and throws its own
            // CertificateException; only a chain it accepts reaches the extra checks.
            caTrustManager.checkServerTrusted(chain, authType);
            if (!verifyCertificate(chain)) {
                throw new CertificateException("invalidCertificate");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
