/*
 * Opens sockets that tunnel through a SOCKS proxy whose address the caller stores in the HTTP
 * context as "socks.address". connectSocket uses the given socket or makes one with createSocket,
 * binds an optional local address and then connects to the target.
 */
package com.prinerix.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.apache.http.HttpHost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

/**
 * 通过context中的socks.address属性建立socks代理连接
 */
class MySocksConnectionSocketFactory implements ConnectionSocketFactory {

    public Socket createSocket(final HttpContext context) throws IOException {
        // A missing attribute makes the Proxy constructor throw IllegalArgumentException, and a
        // value of another type fails the cast.
        InetSocketAddress socksaddr = (InetSocketAddress) context.getAttribute("socks.address");
        Proxy proxy = new Proxy(Proxy.Type.SOCKS, socksaddr);
        return new Socket(proxy);
    }

    public Socket connectSocket(
            final int connectTimeout,
            final Socket socket,
            final HttpHost host,
            final InetSocketAddress remoteAddress,
            final InetSocketAddress localAddress,
            final HttpContext context) throws IOException, ConnectTimeoutException {
        Socket sock;
        if (socket != null) {
            sock = socket;
        } else {
            sock = createSocket(context);
        }
        if (localAddress != null) {
            // Binding must come before connect, which would otherwise pick a local address itself.
            sock.bind(localAddress);
        }
        try {
            sock.connect(remoteAddress, connectTimeout);
        } catch (SocketTimeoutException ex) {
            // Rethrown as the HttpClient timeout type, carrying the target host and its resolved
            // address.
            throw new ConnectTimeoutException(ex, host, new InetAddress[]{remoteAddress.getAddress()});
        }
        return sock;
    }
}
