/*
 * Wraps the platform's TLS socket factory so that each socket it creates also has TLS 1.1 and 1.2
 * enabled. The init block builds the trust manager and a TLS context once. Every createSocket
 * overload forwards to that context's factory and passes the socket through enableTLS.
 * trustManager stays public for clients that take a factory and its trust manager together.
 */
package com.bratalor.util.sslSupport

import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Socket factory that enables TLS 1.1 and 1.2, which platforms below API 21 support but leave
 * off. Trusts what the platform's default trust manager trusts.
 */
class TLSSocketFactory : SSLSocketFactory() {

    val trustManager: X509TrustManager
    private val delegate: SSLSocketFactory

    init {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // Initializing with a null KeyStore loads the platform's default trusted certificates.
        factory.init(null as KeyStore?)
        // first() throws if no X509 trust manager is offered, so construction fails rather than
        // going on without one.
        trustManager = factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustManager), null)
        delegate = sslContext.socketFactory
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(): Socket = enableTLS(delegate.createSocket())

    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket =
        enableTLS(delegate.createSocket(s, host, port, autoClose))

    override fun createSocket(host: String?, port: Int): Socket =
        enableTLS(delegate.createSocket(host, port))

    override fun createSocket(
        host: String?, port: Int, localHost: InetAddress?, localPort: Int
    ): Socket = enableTLS(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress?, port: Int): Socket =
        enableTLS(delegate.createSocket(host, port))

    override fun createSocket(
        address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int
    ): Socket = enableTLS(delegate.createSocket(address, port, localAddress, localPort))

    private fun enableTLS(socket: Socket): Socket {
        if (socket is SSLSocket) {
            // Adds the two versions to those already on, and distinct keeps each once, so [TLSv1,
            // TLSv1.2] becomes [TLSv1, TLSv1.2, TLSv1.1].
            socket.enabledProtocols =
                (socket.enabledProtocols + arrayOf("TLSv1.1", "TLSv1.2")).distinct().toTypedArray()
        }
        return socket
    }
}
