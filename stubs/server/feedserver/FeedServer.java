/*
 * Routes every request through one handler by path. Registration gives each new device_id the next
 * user_id, counting from 1, and returns the same id when that device registers again. Each feed
 * request rereads the feed file and rebuilds the JSON. Feedback is added to the static list, which
 * the static log sits beside. A media path is matched to a feed line by comparing its file name
 * with the slug made from each track name. Any other path, or a media file that matches no line,
 * gets a 404 with an empty body.
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the two servers the app talks to (api.festivalapps.example and api.musicfeed.example,
 * mapped to 127.0.0.1 by stubs/hosts): device registration, the song and ringtone feeds read from
 * stubs/feed.txt, feedback, and the tracks themselves as WAV files of the listed length.
 */
public class FeedServer {
    public static final List<String> log = new ArrayList<>();
    public static final List<String[]> feedbacks = new ArrayList<>();
    public static String feed = "stubs/feed.txt";
    static final Map<String, String> users = new HashMap<>();
    private static HttpServer server;

    /** Starts the server on port 80 unless something already answers there. */
    public static synchronized void startIfNeeded() throws IOException {
        try (Socket socket = new Socket("127.0.0.1", 80)) {
            return;
        } catch (IOException notRunning) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/", FeedServer::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static synchronized void log(String line) {
        log.add(line);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] body;
        String[] media;
        String type = "application/json";
        if (path.equals("/christmas/insertuser")) {
            String userId;
            synchronized (users) {
                userId = users.computeIfAbsent(String.valueOf(form.get("device_id")), d -> String.valueOf(users.size() + 1));
            }
            log("insertuser: device " + form.get("device_id") + " (" + form.get("device_name") + ", "
                    + form.get("device_type") + " " + form.get("os_version") + ") is user_id " + userId);
            body = ("{\"UserDetails\":[{\"user_id\":\"" + userId + "\"}]}").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/christmas/getsongsdetail") || path.equals("/christmas/getringtonesdetail")) {
            String kind = path.contains("songs") ? "song" : "ringtone";
            log(path.substring(11) + ": asked by user_id " + form.get("user_id"));
            StringBuilder json = new StringBuilder("{\"AllDetails\":[");
            for (String[] track : tracks(kind)) {
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                        .append("{\"").append(kind).append("_name\":\"").append(track[1])
                        .append("\",\"url\":\"http://api.musicfeed.example/media/").append(fileName(track[1])).append("\"}");
            }
            body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/christmas/insertfeedback")) {
            synchronized (feedbacks) {
                feedbacks.add(new String[]{form.get("user_id"), form.get("feedback")});
            }
            log("insertfeedback: user_id " + form.get("user_id") + " says \"" + form.get("feedback") + "\"");
            body = "{\"success\":1,\"message\":\"Feedback stored\"}".getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/media/") && (media = track(path.substring(7))) != null) {
            type = "audio/wav";
            body = wav(Integer.parseInt(media[2]));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : null);
            }
        }
        return form;
    }

    /** The lines of the feed file (stubs/feed.txt) of one kind, each {kind, name, seconds}. */
    static List<String[]> tracks(String kind) throws IOException {
        List<String[]> tracks = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(feed))) {
            String[] track = line.split("\\|");
            if (track[0].equals(kind)) {
                tracks.add(track);
            }
        }
        return tracks;
    }

    static String fileName(String name) {
        return name.toLowerCase().replaceAll("[^a-z0-9]+", "-") + ".wav";
    }

    static String[] track(String file) throws IOException {
        for (String kind : new String[]{"song", "ringtone"}) {
            for (String[] track : tracks(kind)) {
                if (fileName(track[1]).equals(file)) {
                    return track;
                }
            }
        }
        return null;
    }

    /** A WAV file of silence: 8 kHz, 8-bit mono PCM. */
    static byte[] wav(int seconds) {
        int rate = 8000, size = rate * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(size);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }
}
