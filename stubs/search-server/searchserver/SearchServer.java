/*
 * Stand-in for the search server that SearchModel asks, which can't be had here: answers
 * GET /weixin/search.php?username=KEY on 127.0.0.1 with a JSON array of the download items of its
 * data file whose name holds the key, all of them for an empty key. The data file has a line per
 * item: its name, its link and its size in bytes, split by tabs (books.tsv beside this file).
 */
package searchserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class SearchServer {
    private final HttpServer server;
    private final Path dataFile;

    public SearchServer(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/weixin/search.php", this::search);
        server.start();
    }

    /** The address that the system property search.server takes to point SearchModel here. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void search(HttpExchange exchange) throws IOException {
        String key = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("username=")) {
                key = URLDecoder.decode(pair.substring("username=".length()), "UTF-8");
            }
        }
        StringBuilder json = new StringBuilder("[");
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (fields.length < 3 || !fields[0].contains(key)) {
                continue;
            }
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"name\":").append(quote(fields[0]))
                    .append(",\"urlLink\":").append(quote(fields[1]))
                    .append(",\"size\":").append(Long.parseLong(fields[2].trim())).append('}');
        }
        byte[] body = json.append(']').toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
