// Stand-in for Google Analytics' collect endpoint (http://www.google-analytics.com/collect), which
// can't be reached from here: a loopback HTTP server that the JVM's standard http.proxyHost and
// http.proxyPort settings send plain-HTTP requests to (the URL in the code stays). It keeps the
// body of each hit posted to /collect and answers like the endpoint, with an empty 200.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CollectServer extends LoopbackServer {
    /** Hit bodies received, in order, with the host each was addressed to. */
    public final List<String> hits = new CopyOnWriteArrayList<>();

    public CollectServer() throws IOException {
        server.createContext("/collect", this::collect);
        server.start();
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
    }

    private void collect(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            // Only the body is kept, so a hit sent by GET, which the real endpoint also takes, is
            // recorded as the host and an empty string.
            hits.add(exchange.getRequestURI().getHost() + " " + new String(body.readAllBytes(), StandardCharsets.UTF_8));
        }
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    @Override
    public void close() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        super.close();
    }
}
