// Stand-in for the app's backend, which can't be had here: a small server on the JDK alone that
// answers every call of APIInterface from the plain data in stubs/server/data, keeps the view and
// download counts while it runs, and serves the files under data/www (the placeholder images,
// thumbs and icons, the app pages and the privacy policy). It listens on this machine only.
// Run: java stubs/server/backend/BackendServer.java [PORT] [DATA_DIR]   (defaults: 8080, stubs/server/data)
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final String API = "/demoapps/kawaii_walls/apis/";
    private static final String IMAGES = "demoapps/kawaii_walls/images/";
    private static final int PAGE_SIZE = 12;
    private static final int DOWNLOADS = 4, VIEWS = 5;

    private final HttpServer server;
    private final Path www;
    /** Rows of wallpapers.tsv: id, image, thumb, date_created, downloads, views; counts change. */
    private final List<String[]> wallpapers;
    private final List<String[]> categories;
    private final List<String[]> apps;
    /** The settings getData.php answers with; a test may change them. */
    public final Properties settings = new Properties();
    /** How many more calls of each API file (such as "getWallpapers.php") to answer with HTTP 500; only a test sets it. */
    public final Map<String, Integer> failures = new ConcurrentHashMap<>();
    /** How many more calls of each API file to drop unanswered, as a lost connection does; only a test sets it. */
    public final Map<String, Integer> cuts = new ConcurrentHashMap<>();

    public BackendServer(Path data, int port) throws IOException {
        www = data.resolve("www").toAbsolutePath().normalize();
        wallpapers = table(data.resolve("wallpapers.tsv"));
        categories = table(data.resolve("categories.tsv"));
        apps = table(data.resolve("apps.tsv"));
        try (Reader reader = Files.newBufferedReader(data.resolve("settings.properties"))) {
            settings.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(Paths.get(args.length > 1 ? args[1] : "stubs/server/data"),
                args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on http://localhost:" + backend.port() + "/");
    }

    private static List<String[]> table(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file)) {
            if (!line.isEmpty()) {
                rows.add(line.split("\t"));
            }
        }
        rows.remove(0);
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        try {
            if (!path.endsWith(".php")) {
                Path file = www.resolve(path.substring(1)).normalize();
                if (file.startsWith(www) && Files.isRegularFile(file)) {
                    send(exchange, 200, Files.probeContentType(file), Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (cuts.getOrDefault(name, 0) > 0) {
                cuts.merge(name, -1, Integer::sum);
                exchange.close();
                return;
            }
            if (failures.getOrDefault(name, 0) > 0) {
                failures.merge(name, -1, Integer::sum);
                send(exchange, 500, "text/plain", "failure".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String json = api(path, query(exchange.getRequestURI().getRawQuery()), base);
            send(exchange, json == null ? 404 : 200, "application/json",
                    (json == null ? "{\"success\":false}" : json).getBytes(StandardCharsets.UTF_8));
        } catch (NumberFormatException e) {
            send(exchange, 400, "application/json", "{\"success\":false}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String api(String path, Map<String, String> q, String base) {
        switch (path) {
            case API + "getWallpapers.php": {
                int from = Math.min(Integer.parseInt(q.getOrDefault("page", "0")), wallpapers.size());
                int to = Math.min(from + PAGE_SIZE, wallpapers.size());
                return wallpaperPage(wallpapers.subList(from, to), wallpapers.size() - to, base);
            }
            case API + "getTrending.php":
                return wallpaperPage(sortedBy(DOWNLOADS), 0, base);
            case API + "getHiViews.php":
                return wallpaperPage(sortedBy(VIEWS), 0, base);
            case API + "getImageDetails.php":
                return details(q.get("imageId"), -1);
            case API + "setViews.php":
                return details(q.get("imageId"), VIEWS);
            case API + "setDownloads.php":
                return details(q.get("imageId"), DOWNLOADS);
            case "/demoapps/getData.php": {
                StringBuilder json = new StringBuilder("{\"success\":true");
                for (String key : settings.stringPropertyNames()) {
                    String value = settings.getProperty(key).replace("{base}", base);
                    json.append(",\"").append(key).append("\":")
                            .append(key.equals("adShow") ? String.valueOf(Integer.parseInt(value)) : string(value));
                }
                return json.append('}').toString();
            }
            case "/demoapps/getCategories.php":
                return "{\"success\":true,\"category\":" + entries(categories, null, base) + "}";
            case "/demoapps/moreapps/moreApps.php":
                // The asking app is left out of its own list.
                return "{\"success\":true,\"apps\":" + entries(apps, q.get("url"), base) + "}";
            default:
                return null;
        }
    }

    private List<String[]> sortedBy(int column) {
        List<String[]> sorted;
        synchronized (wallpapers) {
            sorted = new ArrayList<>(wallpapers);
        }
        sorted.sort(Comparator.comparingLong((String[] row) -> Long.parseLong(row[column])).reversed());
        return sorted;
    }

    /** diff is the number of wallpapers after this page. */
    private String wallpaperPage(List<String[]> rows, int diff, String base) {
        StringBuilder json = new StringBuilder("{\"success\":true,\"totalNumber\":\"" + wallpapers.size()
                + "\",\"diff\":" + diff + ",\"parentUrl\":" + string(base + IMAGES) + ",\"wallpapers\":[");
        String[] keys = {"id", "image", "thumb", "date_created", "downloads", "views"};
        synchronized (wallpapers) {
            for (int r = 0; r < rows.size(); r++) {
                json.append(r == 0 ? "{" : ",{");
                for (int k = 0; k < keys.length; k++) {
                    json.append(k == 0 ? "" : ",").append(string(keys[k])).append(':').append(string(rows.get(r)[k]));
                }
                json.append('}');
            }
        }
        return json.append("]}").toString();
    }

    /** The counts of one wallpaper, after adding one to the given column (none when -1). */
    private String details(String imageId, int increment) {
        synchronized (wallpapers) {
            for (String[] row : wallpapers) {
                if (row[0].equals(imageId)) {
                    if (increment >= 0) {
                        row[increment] = String.valueOf(Long.parseLong(row[increment]) + 1);
                    }
                    return "{\"success\":true,\"downloads\":" + string(row[DOWNLOADS]) + ",\"views\":" + string(row[VIEWS]) + "}";
                }
            }
        }
        return "{\"success\":false}";
    }

    private static String entries(List<String[]> rows, String exceptUrl, String base) {
        StringBuilder json = new StringBuilder("[");
        for (String[] row : rows) {
            String url = row[3].replace("{base}", base);
            if (url.equals(exceptUrl)) {
                continue;
            }
            json.append(json.length() == 1 ? "{" : ",{").append("\"cid\":").append(string(row[0]))
                    .append(",\"category_name\":").append(string(row[1]))
                    .append(",\"category_image\":").append(string(row[2].replace("{base}", base)))
                    .append(",\"url\":").append(string(url)).append('}');
        }
        return json.append(']').toString();
    }

    private static String string(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
