/*
 * Stand-in for the game's score server, which cannot be had here: a small HTTP server on a
 * loopback port that keeps the submitted scores in memory while it runs. The game reaches it
 * when the emulator's JVM is started with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * /backend/scoresubmission.asp records name, score, email and country; /backend/globalhighscore.asp
 * answers the best `top` scores as "name~~score" rows joined by "~~", padded with "null~~0" rows.
 * Start: java ScoreServer PORT
 */
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ScoreServer {

    final HttpServer server;

    /** Each submission as {name, score, email, country}, in the order received. */
    final List<String[]> submissions = new ArrayList<String[]>();

    public ScoreServer(final int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/backend/scoresubmission.asp", exchange -> {
            final Map<String, String> query = query(exchange);
            synchronized (submissions) {
                submissions.add(new String[] { query.get("name"), query.get("score"), query.get("email"), query.get("country") });
            }
            answer(exchange, "OK");
        });
        server.createContext("/backend/globalhighscore.asp", exchange -> {
            final String top = query(exchange).get("top");
            answer(exchange, best(top == null ? 10 : Integer.parseInt(top)));
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The best scores first, always `top` rows. */
    String best(final int top) {
        final List<String[]> sorted;
        synchronized (submissions) {
            sorted = new ArrayList<String[]>(submissions);
        }
        sorted.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
        final StringBuilder out = new StringBuilder();
        for (int i = 0; i < top; i++) {
            if (i > 0) {
                out.append("~~");
            }
            out.append(i < sorted.size() ? sorted.get(i)[0] + "~~" + sorted.get(i)[1] : "null~~0");
        }
        return out.toString();
    }

    private static Map<String, String> query(final HttpExchange exchange) throws UnsupportedEncodingException {
        final Map<String, String> values = new HashMap<String, String>();
        final String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (final String pair : raw.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static void answer(final HttpExchange exchange, final String body) throws IOException {
        final byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        final OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(final String[] args) throws IOException {
        System.out.println("score server stand-in on 127.0.0.1:" + new ScoreServer(Integer.parseInt(args[0])).port());
    }
}
