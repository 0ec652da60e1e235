/*
 * Stand-in for the id server, which is not part of this repository. It answers
 * GET /nextId?bizType=B&batchSize=N with the next N ids of bizType B, comma-separated, from a
 * counter per bizType kept in memory: the ids of one bizType run on from 1 and never repeat
 * while it runs.
 *
 * Run: java stubs/IdServer.java [port]   (default 9999)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

public class IdServer {

    private static final Map<String, AtomicLong> SEQUENCES = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9999;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/nextId", IdServer::nextId);
        server.start();
        System.out.println("IdServer listening on port " + port);
    }

    private static void nextId(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", StandardCharsets.UTF_8));
        }
        String bizType = query.get("bizType");
        int status = 200;
        String body;
        try {
            int batchSize = Integer.parseInt(query.getOrDefault("batchSize", "1"));
            if (bizType == null || bizType.isEmpty() || batchSize < 1) {
                throw new IllegalArgumentException("needs a bizType and a batchSize of 1 or more");
            }
            long first = SEQUENCES.computeIfAbsent(bizType, key -> new AtomicLong()).getAndAdd(batchSize) + 1;
            body = LongStream.range(first, first + batchSize).mapToObj(Long::toString).collect(Collectors.joining(","));
        } catch (IllegalArgumentException e) {
            status = 400;
            body = String.valueOf(e.getMessage());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
