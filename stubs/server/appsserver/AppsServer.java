/*
 * Stand-in for the apps server that the home screen asks for its list of apps (see README). It
 * answers /photoframeeditorstudio/country/<Country> from countries.txt beside this folder, and
 * serves the icons under /icons/. The app reaches it through the JVM's HTTP proxy settings.
 * Run on its own: java stubs/server/appsserver/AppsServer.java [port]
 */
package appsserver;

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
import java.util.HashMap;
import java.util.Map;

public class AppsServer {
    static final String COUNTRY = "/photoframeeditorstudio/country/";
    static final Path DIR = Paths.get("stubs", "server");

    /** Starts the server on the loopback address; port 0 picks a free one. */
    public static HttpServer start(int port) throws IOException {
        final Map<String, String> apps = new HashMap<>();
        for (String line : Files.readAllLines(DIR.resolve("countries.txt"))) {
            if (!line.startsWith("#") && line.contains("=")) {
                apps.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(COUNTRY, exchange -> {
            String country = exchange.getRequestURI().getPath().substring(COUNTRY.length());
            StringBuilder json = new StringBuilder("{\"status\": true, \"path\": \"http://")
                    .append(exchange.getRequestHeaders().getFirst("Host")).append("/icons/\", \"apps\": [");
            String list = apps.getOrDefault(country, "");
            for (String app : list.isEmpty() ? new String[0] : list.split(",")) {
                String[] pkgIcon = app.split(":");
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ", ")
                        .append("{\"pkg\": \"").append(pkgIcon[0]).append("\", \"img\": \"").append(pkgIcon[1]).append("\"}");
            }
            send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/icons/", exchange -> {
            Path icon = DIR.resolve("icons").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(icon)) {
                send(exchange, 200, "image/png", Files.readAllBytes(icon));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Apps server on http://127.0.0.1:" + server.getAddress().getPort()
                + " (set http.proxyHost/http.proxyPort to it)");
    }
}
