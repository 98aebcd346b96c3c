/*
 * SSL socket factory that forwards every socket-creation call and both cipher-suite queries
 * unchanged to the platform's default SSLSocketFactory. The delegate is fetched once in the
 * constructor, so a default installed later through HttpsURLConnection.setDefaultSSLSocketFactory
 * does not reach an existing instance. No method adds behaviour of its own, so sockets from this
 * factory have the handshake and trust settings of that default factory.
 */
package com.syrotor.lite.system.network;

import com.syrotor.lite.system.logging.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public final class DebugSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory delegate;

    private static String TAG = "DebugSSLSocketFactory";

    private Logger logger;

    public DebugSocketFactory(Logger logger) {
        this.logger = logger;
        // The default is captured at construction time, not looked up on each call.
        delegate = HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localhost, int localPort)
            throws IOException {
        return delegate.createSocket(host, port, localhost, localPort);
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress,
            int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }

    @Override
    public final Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException {
        // This layered variant wraps an already connected socket s; autoClose decides whether
        // closing the returned SSL socket also closes s.
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

}
