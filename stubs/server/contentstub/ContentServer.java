// A stand-in for the content API and the YouTube fetch service, for local runs and tests only;
// it is not the real service. Every answer comes from the request and from data.json and files/
// in the stub folder (system property stub.dir, else stubs/server under the working directory).
// "{base}" in data.json becomes http:// + the request's Host, so URLs follow the real port.
package contentstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ContentServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";
    private static final Set<String> METHODS = Set.of("GetInit", "GetDistributorById",
            "GetVodCategories", "GetContentByTag", "GetPlaybackInfo");

    private final JsonObject data;
    private final Path files;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();

    private ContentServer(int port, Path dir) throws IOException {
        try (Reader reader = Files.newBufferedReader(dir.resolve("data.json"))) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        files = dir.resolve("files");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks any free port. */
    public static ContentServer start(int port) throws IOException {
        String dir = System.getProperty("stub.dir");
        return new ContentServer(port, dir != null ? Paths.get(dir)
                : Paths.get(System.getProperty("user.dir"), "stubs", "server"));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The paths (with query) of the requests served so far, oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Content stub listening on http://127.0.0.1:" + server.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            synchronized (requests) {
                requests.add(ex.getRequestURI().toString());
            }
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            String verb = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (verb.equals("GET") && path.equals("/fetch")) {
                fetch(ex, ex.getRequestURI().getRawQuery(), base);
            } else if (verb.equals("GET") && path.startsWith("/files/")) {
                file(ex, path.substring("/files/".length()));
            } else if (verb.equals("POST") && path.lastIndexOf('/') == 0) {
                api(ex, path.substring(1), base);
            } else {
                error(ex, 404, "no such path: " + verb + " " + path);
            }
        }
    }

    private void api(HttpExchange ex, String method, String base) throws IOException {
        if (!METHODS.contains(method)) {
            error(ex, 404, "unknown method: " + method);
            return;
        }
        JsonElement answer;
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = JsonParser.parseString(text).getAsJsonObject();
            JsonObject context = body.getAsJsonObject("context");
            if (context == null) {
                throw new IllegalArgumentException("missing context");
            }
            answer = switch (method) {
                case "GetInit" -> data.get("init");
                case "GetDistributorById" -> details(distributor(num(body, "DistributorID")));
                case "GetVodCategories" -> categories(distributor(num(context, "DistrID")));
                case "GetContentByTag" -> items(num(body, "TagID"));
                default -> data.getAsJsonObject("playback").get(Long.toString(num(body, "ContentID")));
            };
        } catch (RuntimeException e) {
            error(ex, 400, "bad request body for " + method + ": " + e.getMessage());
            return;
        }
        if (answer == null) {
            error(ex, 404, "unknown id for " + method);
        } else {
            send(ex, 200, JSON, GSON.toJson(answer).replace("{base}", base));
        }
    }

    private static long num(JsonObject object, String key) {
        if (object == null || !object.has(key) || !object.get(key).isJsonPrimitive()) {
            throw new IllegalArgumentException("missing " + key);
        }
        return object.get(key).getAsLong();
    }

    /** The element of the array whose "ID" is id, or null. */
    private static JsonObject find(JsonArray array, long id) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get("ID").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject distributor(long id) {
        return find(data.getAsJsonArray("distributors"), id);
    }

    private static JsonElement details(JsonObject distributor) {
        if (distributor == null) {
            return null;
        }
        JsonObject details = new JsonObject();
        for (String key : new String[] {"ID", "Name", "LogoUrl", "PosterUrl"}) {
            details.add(key, distributor.get(key));
        }
        details.addProperty("Custom", GSON.toJson(distributor.get("Custom")));
        return GSON.toJsonTree(Map.of("Details", details));
    }

    private static JsonElement categories(JsonObject distributor) {
        if (distributor == null) {
            return null;
        }
        JsonArray answer = new JsonArray();
        for (JsonElement c : distributor.getAsJsonArray("Categories")) {
            JsonObject category = c.getAsJsonObject().deepCopy();
            category.remove("Items");
            answer.add(category);
        }
        return answer;
    }

    private JsonElement items(long tagId) {
        for (JsonElement d : data.getAsJsonArray("distributors")) {
            JsonObject category = find(d.getAsJsonObject().getAsJsonArray("Categories"), tagId);
            if (category != null) {
                return category.get("Items");
            }
        }
        return null;
    }

    private void fetch(HttpExchange ex, String query, String base) throws IOException {
        String link = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("url=")) {
                link = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
            }
        }
        JsonElement stream = link == null ? null : data.getAsJsonObject("youtube").get(link);
        if (stream == null) {
            error(ex, 404, "unknown video link: " + link);
            return;
        }
        Object answer = Map.of("videos", Map.of("best", Map.of("url", stream.getAsString())));
        send(ex, 200, JSON, GSON.toJson(answer).replace("{base}", base));
    }

    private void file(HttpExchange ex, String name) throws IOException {
        // Plain names only: no "/", no "..", so nothing outside files/ can be read.
        boolean plain = name.matches("[A-Za-z0-9._-]+") && !name.contains("..");
        Path file = plain ? files.resolve(name) : null;
        if (file == null || !Files.isRegularFile(file)) {
            error(ex, 404, "no such file: " + name);
            return;
        }
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        send(ex, status, JSON, GSON.toJson(Map.of("error", message)));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
