// Stand-in for the game's score server, which can't be had here: run as its own process, it records each posted name and score and answers every request with the list.
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

/**
 * HTTP on localhost at the port given as the only argument. A POST body holds a name and a score,
 * one to a line; every answer is the list, best first, one "name score" entry to a line.
 */
public class ScoreServer {

    public static void main(String[] args) throws IOException {
        List<String> names = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            try {
                synchronized (names) {
                    if ("POST".equals(exchange.getRequestMethod())) {
                        String[] lines = read(exchange.getRequestBody()).split("\n");
                        int score = Integer.parseInt(lines[1].trim());
                        int at = 0;
                        while (at < scores.size() && scores.get(at) >= score) {
                            at++;
                        }
                        names.add(at, lines[0].trim());
                        scores.add(at, score);
                    }
                    StringBuilder list = new StringBuilder();
                    for (int i = 0; i < names.size(); i++) {
                        list.append(names.get(i)).append(' ').append(scores.get(i)).append('\n');
                    }
                    byte[] answer = list.toString().getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(200, answer.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(answer);
                    }
                }
            } catch (RuntimeException e) {
                exchange.sendResponseHeaders(400, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
