// Stand-in for the horoscope feed at http://zodiac-feed.example/rashiApp, which can't be had here:
// a small HTTP server that answers GET /rashiApp?txtweb-message=<Sign> with that sign's reading
// for today from readings.txt beside it, and 404 for any other name. The app reaches it through
// the JVM's proxy settings, so a request may carry the whole address in its request line.
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class ZodiacFeed {

    public static HttpServer start(int port, Path readings) throws IOException {
        Map<String, String> readingBySign = new HashMap<>();
        for (String line : Files.readAllLines(readings, StandardCharsets.UTF_8)) {
            int separator = line.indexOf('=');
            if (separator > 0) {
                readingBySign.put(line.substring(0, separator), line.substring(separator + 1));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/rashiApp", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String key = "txtweb-message=";
            String sign = query != null && query.startsWith(key) ? query.substring(key.length()) : "";
            String reading = readingBySign.get(sign);
            byte[] body = (reading == null ? "No reading for " + sign
                    : sign + ", " + LocalDate.now() + ": " + reading).getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(reading == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        start(port, Path.of("stubs/feed/readings.txt"));
        System.out.println("Zodiac feed stand-in on http://localhost:" + port + "/rashiApp");
    }
}
