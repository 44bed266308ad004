/*
 * Opens TLS connections through an HTTP proxy. Every createSocket overload ends in the
 * four-argument form, which connects to the proxy, sends a CONNECT request for the target host and
 * port, and checks for a 200 reply. It then layers a TLS socket from the platform default factory
 * over that tunnel. The proxy address and header values are fixed at construction and shared by
 * every socket made, and cipher suite queries go to the default factory.
 */
package com.alibaba.taffy.net.protocol.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 通过 http 代理的 CONNECT 隧道建立 https 连接
 */
public class SSLTunnelSocketFactory extends SSLSocketFactory {

    /**
     * Default TLS factory that wraps the tunnel socket; its cipher suite lists are the ones this
     * factory reports.
     */
    private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
    private final String proxyHost;
    private final int proxyPort;
    /** Proxy-Authorization 头的值，可为 null */
    private final String proxyAuthorization;
    private final String userAgent;

    public SSLTunnelSocketFactory(String proxyHost, int proxyPort, String proxyAuthorization, String userAgent) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyAuthorization = proxyAuthorization;
        this.userAgent = userAgent;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return createSocket(null, host, port, true);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        // The local address and port arguments are not applied; the tunnel's local end is chosen
        // as for a plain new Socket(host, port).
        return createSocket(null, host, port, true);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return createSocket(null, host.getHostName(), port, true);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return createSocket(null, address.getHostName(), port, true);
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The passed socket s is not used: a new plain socket to the proxy is always opened and
        // becomes the tunnel.
        Socket tunnel = new Socket(proxyHost, proxyPort);
        try {
            doTunnelHandshake(tunnel, host, port);
            // The target host and port, not the proxy's, are passed so the TLS layer works against
            // the target server; autoClose decides whether closing the TLS socket also closes the
            // tunnel.
            SSLSocket result = (SSLSocket) factory.createSocket(tunnel, host, port, autoClose);
            // Handshaking here makes TLS failures surface inside this try, so the tunnel is closed
            // instead of being returned half set up.
            result.startHandshake();
            return result;
        } catch (IOException e) {
            // A failure to close is ignored so that the original IOException is the one rethrown.
            try {
                tunnel.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
    }

    private void doTunnelHandshake(Socket tunnel, String host, int port) throws IOException {
        OutputStream out = tunnel.getOutputStream();
        StringBuilder msg = new StringBuilder();
        // The request reads like CONNECT h:443 HTTP/1.1, then Host, optional User-Agent and
        // Proxy-Authorization lines, then a blank line that ends the headers.
        msg.append("CONNECT ").append(host).append(':').append(port).append(" HTTP/1.1\r\n");
        msg.append("Host: ").append(host).append(':').append(port).append("\r\n");
        if (userAgent != null) {
            msg.append("User-Agent: ").append(userAgent).append("\r\n");
        }
        if (proxyAuthorization != null) {
            msg.append("Proxy-Authorization: ").append(proxyAuthorization).append("\r\n");
        }
        msg.append("\r\n");
        // Header text is written as ISO-8859-1, one byte per char.
        out.write(msg.toString().getBytes("ISO-8859-1"));
        out.flush();

        // 读取代理的响应头，直到空行
        InputStream in = tunnel.getInputStream();
        StringBuilder reply = new StringBuilder();
        int newlines = 0;
        // A \n counts up, a \r leaves the count alone, and any other byte resets it to zero. The
        // loop therefore stops right after \r\n\r\n or \n\n, the end of the proxy's header block,
        // and reads nothing past it, so the stream is left at the start of the tunnel data.
        while (newlines < 2) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("unexpected EOF from proxy");
            }
            if (b == '\n') {
                newlines++;
            } else if (b != '\r') {
                newlines = 0;
            }
            // Only the first 1024 chars are kept for parsing, but reading goes on to the blank
            // line, so a long header block cannot stop the loop early.
            if (reply.length() < 1024) {
                reply.append((char) b);
            }
        }
        // The status line is the first line. HTTP/1.1 200 Connection established gives parts[1] =
        // 200 and passes; HTTP/1.1 407 Proxy Authentication Required closes the tunnel and throws
        // with that line in the message.
        String statusLine = reply.toString().split("\n", 2)[0].trim();
        String[] parts = statusLine.split(" ");
        if (parts.length < 2 || !"200".equals(parts[1])) {
            tunnel.close();
            throw new IOException("unable to tunnel through " + proxyHost + ":" + proxyPort + ", proxy returns \"" + statusLine + "\"");
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }
}
