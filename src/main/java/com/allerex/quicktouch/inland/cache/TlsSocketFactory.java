/*
 * Provides an Apache HttpClient SSLSocketFactory whose sockets come from a TLS SSLContext set up
 * with platform defaults. create builds it around an empty key store and falls back to the
 * library's default factory if anything is thrown.
 */
package com.allerex.quicktouch.inland.cache;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {

    public static SSLSocketFactory create() {
        SSLSocketFactory result = null;

        try {
            // createKeyStore swallows its own errors and may return null, so only errors from the
            // constructor reach the catch below.
            KeyStore keyStore = createKeyStore();


            result = new TlsSocketFactory(keyStore);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            result = SSLSocketFactory.getSocketFactory();
        }

        return result;
    }

    private static KeyStore createKeyStore() {
        KeyStore result = null;
        try {

            result = KeyStore.getInstance(KeyStore.getDefaultType());

            // Loading with a null stream and password creates an empty store.
            result.load(null, null);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    final SSLContext sslContext;


    private TlsSocketFactory(KeyStore keyStore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(keyStore);

        sslContext = SSLContext.getInstance("TLS");
        // system default trust managers validate the server certificate chain
        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        // Layers TLS over the given connected socket, then checks host against the peer
        // certificate with the inherited verifier, which throws on a mismatch, so a mismatching
        // socket is not returned.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,
                port, autoClose);
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Unconnected socket from the same context; no hostname check happens at this point.
        return sslContext.getSocketFactory().createSocket();
    }
}
