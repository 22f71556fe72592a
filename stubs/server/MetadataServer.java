// Stand-in for the simulations' metadata server, which can't be had here: a small HTTP server on
// this machine that answers the three requests of network/MetadataService from a folder.
// Start: java stubs/server/MetadataServer.java <dir> <port>   (the data is in stubs/metadata/)
// "{{server}}" in <dir>/metadata.json is served as this server's own address, http://localhost:<port>.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class MetadataServer {

    private static final String METADATA = "/services/metadata/2.0/simulations";

    /**
     * Serves {@code dir} on {@code port} of the loopback address (0 picks a free port).
     */
    public static HttpServer start(Path dir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String address = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getQuery();
                if (path.equals(METADATA)) {
                    byte[] json = Files.readString(dir.resolve("metadata.json"))
                            .replace("{{server}}", address).getBytes(StandardCharsets.UTF_8);
                    if (query != null && query.contains("sha-256=true")) {
                        String sha = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(json));
                        send(exchange, 200, sha.getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(exchange, 200, json);
                    }
                    return;
                }
                Path file = dir.resolve(path.substring(1)).normalize();
                if (file.startsWith(dir) && Files.isRegularFile(file)) {
                    send(exchange, 200, Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                }
            } catch (NoSuchAlgorithmException e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]).toAbsolutePath().normalize(), Integer.parseInt(args[1]));
        System.out.println("Metadata server on http://localhost:" + server.getAddress().getPort() + "/");
    }
}
