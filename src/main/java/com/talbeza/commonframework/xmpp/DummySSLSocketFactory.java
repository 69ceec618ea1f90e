/*
 * Wraps an SSLSocketFactory taken from a TLS context built with the platform's default key and
 * trust managers, and passes every socket and cipher-suite call straight through to it.
 */
package com.talbeza.commonframework.xmpp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * SSLSocketFactory backed by the platform's default trust managers.
 */
public class DummySSLSocketFactory extends SSLSocketFactory {
    /**
     * Set once by the constructor; every overriding method below delegates to it.
     */
    private SSLSocketFactory factory;

    public DummySSLSocketFactory() {
        try {
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // Null key and trust manager arrays make SSLContext use the platform defaults, and the
            // given SecureRandom supplies handshake randomness.
            sslcontext.init(null, null, new SecureRandom());

            // If TLS is not available or init throws, both exceptions are swallowed, so this field
            // stays null and each later call on it throws.
            factory = sslcontext.getSocketFactory();

        } catch (NoSuchAlgorithmException ex) {
            //  nothing we can do anyway
        } catch (KeyManagementException ex) {
            //  nothing we can do anyway
        }
    }

    public static SocketFactory getDefault() {
        // Each call builds a new instance with its own TLS context instead of sharing one.
        return new DummySSLSocketFactory();
    }

    @Override
    public Socket createSocket(Socket socket, String s, int i, boolean flag) throws IOException {
        // Layers TLS over an already connected socket; the boolean is forwarded as the autoClose
        // flag.
        return factory.createSocket(socket, s, i, flag);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        return factory.createSocket(address, port, localAddress, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost,
                               int localPort) throws IOException {
        return factory.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return factory.createSocket(host, port);
    }
}
