/*
 * Supplies jUPnP with a stream transport built only from the JDK: a com.sun.net.httpserver server
 * that hands every incoming exchange to the jUPnP router, and a client that writes each outgoing
 * request by hand onto a socket and parses the reply itself. jUPnP builds the address factory
 * first, then the stream server from the listen port that factory holds, and the stream client for
 * outgoing calls such as event notifications. The address factory widens the default address
 * choice so that IPv4 addresses listed in useAddresses always count as usable. The server owns its
 * HttpServer from init until stop, while the client keeps no state between requests beyond its
 * configuration.
 */
package com.youku.multiscreen.dlna;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.model.message.Connection;
import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.StreamResponseMessage;
import org.jupnp.model.message.UpnpHeaders;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.transport.Router;
import org.jupnp.transport.impl.HttpExchangeUpnpStream;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.spi.AbstractStreamClientConfiguration;
import org.jupnp.transport.spi.InitializationException;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamClientConfiguration;
import org.jupnp.transport.spi.StreamServer;
import org.jupnp.transport.spi.StreamServerConfiguration;

/**
 * UPnP stack settings of the renderer: the JDK's HTTP server and a plain socket client as the
 * stream transport, so jUPnP needs no Jetty or servlet container. Addresses are picked as jUPnP
 * does, except that one named by jUPnP's setting org.jupnp.network.useAddresses is used even when
 * it is a loopback address.
 */
public class JdkUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration {

    /**
     * Shared by the nested classes; SocketStreamClient logs failed requests through it.
     */
    private static final Logger log = Logger.getLogger(JdkUpnpServiceConfiguration.class.getName());

    public JdkUpnpServiceConfiguration() {
        // ephemeral HTTP and multicast-response ports; no Android runtime check, since this
        // configuration brings its own transport
        super(0, 0, false);
    }

    /**
     * The ports are handed on unchanged, and the default factory is kept except for the two checks
     * widened below.
     */
    @Override
    protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
        return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
            @Override
            protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception {
                // An interface that is up and carries at least one named address is accepted
                // before jUPnP's own tests run; every other interface is judged by jUPnP as usual.
                if (iface.isUp()) {
                    for (InetAddress address : getInetAddresses(iface)) {
                        if (isNamed(address)) {
                            return true;
                        }
                    }
                }
                return super.isUsableNetworkInterface(iface);
            }

            @Override
            protected boolean isUsableAddress(NetworkInterface iface, InetAddress address) {
                // The same widening applies per address: a named one passes even when the default
                // filter would drop it.
                return isNamed(address) || super.isUsableAddress(iface, address);
            }

            /** Named by org.jupnp.network.useAddresses: used even where jUPnP skips it (loopback). */
            private boolean isNamed(InetAddress address) {
                return address instanceof Inet4Address && useAddresses.contains(address.getHostAddress());
            }
        };
    }

    @Override
    public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
        // Only the port is taken from the factory here; the bind address arrives later through
        // init.
        return new JdkStreamServer(networkAddressFactory.getStreamListenPort());
    }

    @Override
    public StreamClient createStreamClient() {
        // The empty anonymous subclass keeps the defaults of AbstractStreamClientConfiguration,
        // including the timeout that SocketStreamClient uses for both connect and reads.
        return new SocketStreamClient(new AbstractStreamClientConfiguration(getSyncProtocolExecutorService()) {
        });
    }

    /** Serves the device's description, control and event URLs with com.sun.net.httpserver. */
    static class JdkStreamServer implements StreamServer<StreamServerConfiguration> {
        /**
         * Reports only the listen port, which init reads back to bind.
         */
        private final StreamServerConfiguration configuration;
        /**
         * Null until init succeeds; getPort and run assume init has already run, while stop also
         * copes with null.
         */
        private HttpServer server;

        JdkStreamServer(final int port) {
            configuration = new StreamServerConfiguration() {
                @Override
                public int getListenPort() {
                    return port;
                }
            };
        }

        @Override
        public synchronized void init(InetAddress bindAddress, final Router router) throws InitializationException {
            try {
                // Port 0 binds an ephemeral port, which getPort reports afterwards; a backlog of 0
                // leaves the queue length to the system default.
                server = HttpServer.create(new InetSocketAddress(bindAddress, configuration.getListenPort()), 0);
                // One context at "/" catches every path, so description, control and event URLs
                // all reach the router, which decides from the request itself what to do.
                server.createContext("/", new HttpHandler() {
                    @Override
                    public void handle(final HttpExchange exchange) throws IOException {
                        // Wrapping the exchange in HttpExchangeUpnpStream lets jUPnP read the
                        // request and write its response on the same exchange.
                        router.received(new HttpExchangeUpnpStream(router.getProtocolFactory(), exchange) {
                            @Override
                            protected Connection createConnection() {
                                // This Connection reports the exchange's own remote and local
                                // addresses, and isOpen answers true on every call.
                                return new Connection() {
                                    @Override
                                    public boolean isOpen() {
                                        return true;
                                    }

                                    @Override
                                    public InetAddress getRemoteAddress() {
                                        return exchange.getRemoteAddress().getAddress();
                                    }

                                    @Override
                                    public InetAddress getLocalAddress() {
                                        return exchange.getLocalAddress().getAddress();
                                    }
                                };
                            }
                        });
                    }
                });
            } catch (IOException e) {
                // Any bind failure, such as a port in use or an address not on this host, surfaces
                // as InitializationException with the address in the message.
                throw new InitializationException("could not bind HTTP server to " + bindAddress, e);
            }
        }

        @Override
        public synchronized int getPort() {
            // The port actually bound, which differs from getListenPort when that was 0.
            return server.getAddress().getPort();
        }

        @Override
        public StreamServerConfiguration getConfiguration() {
            return configuration;
        }

        @Override
        public synchronized void run() {
            // start launches the server on its own background thread, so run returns right away.
            server.start();
        }

        @Override
        public synchronized void stop() {
            if (server != null) {
                // A delay of 0 closes the listener without waiting for exchanges still in
                // progress.
                server.stop(0);
            }
        }
    }

    /**
     * Sends GENA NOTIFY (and any other request) over a plain socket: HttpURLConnection refuses the
     * UPnP methods. One request per connection, answered by status line, headers and body.
     */
    static class SocketStreamClient implements StreamClient<StreamClientConfiguration> {
        /**
         * Source of the timeout, in seconds, used for connecting and for every socket read.
         */
        private final StreamClientConfiguration configuration;

        SocketStreamClient(StreamClientConfiguration configuration) {
            this.configuration = configuration;
        }

        @Override
        public StreamResponseMessage sendRequest(StreamRequestMessage request) {
            URI uri = request.getOperation().getURI();
            int port = uri.getPort() > 0 ? uri.getPort() : 80;
            Socket socket = new Socket();
            try {
                // Seconds times 1000 give milliseconds; e.g. a 10 second setting becomes 10000 ms
                // for the connect and for each read.
                socket.connect(new InetSocketAddress(uri.getHost(), port), configuration.getTimeoutSeconds() * 1000);
                socket.setSoTimeout(configuration.getTimeoutSeconds() * 1000);
                // A request without a body goes out with Content-Length 0.
                byte[] body = request.hasBody() ? request.getBodyBytes() : new byte[0];
                // Raw path and query keep their percent-encoding on the wire; e.g. a URI with
                // query sid=1 gives /evt?sid=1, one without gives just /evt.
                String path = uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
                StringBuilder head = new StringBuilder();
                // The request line carries whatever method name jUPnP gives, so NOTIFY, SUBSCRIBE
                // and the like go out as written.
                head.append(request.getOperation().getHttpMethodName()).append(' ').append(path).append(" HTTP/1.1\r\n");
                // Host always carries the port, even when it is the default 80.
                head.append("Host: ").append(uri.getHost()).append(':').append(port).append("\r\n");
                // Every value of a multi-valued header becomes its own header line.
                for (Map.Entry<String, List<String>> h : request.getHeaders().entrySet()) {
                    for (String v : h.getValue()) {
                        head.append(h.getKey()).append(": ").append(v).append("\r\n");
                    }
                }
                // Connection: close matches the one-request-per-socket use; the socket is closed
                // in finally once the reply is read.
                head.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
                OutputStream out = socket.getOutputStream();
                // Headers go out as ISO-8859-1, one byte per char, and the body bytes follow
                // unchanged.
                out.write(head.toString().getBytes("ISO-8859-1"));
                out.write(body);
                out.flush();
                // The reply is read fully before finally closes the socket.
                return readResponse(socket.getInputStream());
            } catch (IOException e) {
                // Any I/O failure, including a connect or read timeout, is logged and returned as
                // null instead of being thrown.
                log.warning("request " + request + " failed: " + e);
                return null;
            } finally {
                try {
                    // An error while closing is ignored; the request already has its result.
                    socket.close();
                } catch (IOException e) {
                    // closing
                }
            }
        }

        /**
         * Parses an HTTP reply in three steps: status line, headers up to the empty line, then
         * exactly Content-Length body bytes; returns null when the peer closed before sending
         * anything.
         */
        private static StreamResponseMessage readResponse(InputStream in) throws IOException {
            String status = readLine(in);
            if (status == null) {
                return null;
            }
            // A limit of 3 keeps spaces inside the reason phrase; e.g. "HTTP/1.1 412 Precondition
            // Failed" gives code 412 and reason "Precondition Failed", and a status line without a
            // reason gives an empty one.
            String[] parts = status.split(" ", 3);
            UpnpResponse operation = new UpnpResponse(Integer.parseInt(parts[1]), parts.length > 2 ? parts[2] : "");
            UpnpHeaders headers = new UpnpHeaders();
            // Stays 0 when the reply has no Content-Length, and then no body is read.
            int length = 0;
            String line;
            // Headers end at the first empty line or at end of stream.
            while ((line = readLine(in)) != null && line.length() > 0) {
                int colon = line.indexOf(':');
                // Lines without a colon, or starting with one, are skipped; names and values are
                // trimmed, so "Content-Length : 5" still counts.
                if (colon > 0) {
                    String name = line.substring(0, colon).trim();
                    String value = line.substring(colon + 1).trim();
                    headers.add(name, value);
                    // When Content-Length repeats, the last value wins.
                    if (name.equalsIgnoreCase("Content-Length")) {
                        length = Integer.parseInt(value);
                    }
                }
            }
            StreamResponseMessage response = new StreamResponseMessage(operation);
            response.setHeaders(headers);
            if (length > 0) {
                byte[] body = new byte[length];
                int off = 0;
                // read may return fewer bytes than asked, so it loops until the body is full and
                // stops early only if the stream ends.
                while (off < length) {
                    int n = in.read(body, off, length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
                response.setBodyCharacters(body);
            }
            return response;
        }

        /**
         * Reads one line byte by byte up to LF and drops every CR, so CRLF and bare LF both work;
         * byte-at-a-time reading leaves the stream at the first body byte. Returns null only at
         * end of stream with nothing read, and an empty string for a blank line, which
         * readResponse takes as the end of headers.
         */
        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                if (c != '\r') {
                    line.write(c);
                }
            }
            return c == -1 && line.size() == 0 ? null : line.toString("ISO-8859-1");
        }

        @Override
        public void stop() {
        }

        @Override
        public StreamClientConfiguration getConfiguration() {
            return configuration;
        }
    }
}
