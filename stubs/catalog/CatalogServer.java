package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app-catalog server (the real one can't be had here), on a loopback port.
 * GET /exit_11/APP_ID answers {"data": [...]} with an entry (application_name, application_link,
 * icon) for each line of the catalog file, "name TAB link TAB icon", read anew for every request;
 * any other path gets 404. Run: java stubs/catalog/CatalogServer.java PORT CATALOG_FILE
 */
public class CatalogServer {

    public static HttpServer start(int port, final Path catalog) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean found = exchange.getRequestURI().getPath().matches("/exit_11/[^/]+");
                byte[] body = (found ? json(catalog) : "not found").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static String json(Path catalog) throws IOException {
        StringBuilder data = new StringBuilder();
        for (String line : Files.readAllLines(catalog)) {
            String[] app = line.split("\t");
            data.append(data.length() == 0 ? "" : ",").append("{\"application_name\":").append(quote(app[0]))
                    .append(",\"application_link\":").append(quote(app[1]))
                    .append(",\"icon\":").append(quote(app[2])).append("}");
        }
        return "{\"data\":[" + data + "]}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("catalog server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
