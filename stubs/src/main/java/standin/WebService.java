// Stand-in for the web services the program calls (summit lists, elevation, downloads): serves its answers from stubs/data.
package standin;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.collections.JSONParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Answers on 127.0.0.1 the requests of the program (routed here by httpjob.base). A route is
 * "METHOD path-prefix" -> handler; the data files are in stubs/data below the working directory.
 */
public class WebService {
    private static final Path DATA = Paths.get("stubs", "data");
    private static final LinkedHashMap<String, Handler> routes = new LinkedHashMap<String, Handler>();
    private static double[][] heights;
    private static double lat0, lon0, step;

    static {
        routes.put("GET /api/Elevation/line/", WebService::elevationLine);
        routes.put("POST /api/v1/lookup", WebService::lookup);
    }

    private interface Handler {
        String answer(HttpExchange ex) throws Exception;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("Web-service stand-in on http://127.0.0.1:" + port);
    }

    public static HttpServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", WebService::handle);
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String request = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
        int status = 404;
        String answer = "Not found: " + request;
        for (java.util.Map.Entry<String, Handler> r : routes.entrySet()) {
            if (!request.startsWith(r.getKey())) continue;
            try {
                answer = r.getValue().answer(ex);
                status = 200;
            } catch (Exception e) {
                status = 400;
                answer = "Bad request: " + e;
            }
            break;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        boolean json = answer.startsWith("{") || answer.startsWith("[");
        ex.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET /api/Elevation/line/<lat>,<lon>/<lat>,<lon>: points about 100 m apart (2 to 1000). */
    private static String elevationLine(HttpExchange ex) throws IOException {
        String[] ends = ex.getRequestURI().getPath().substring("/api/Elevation/line/".length()).split("/");
        String[] a = ends[0].split(","), b = ends[1].split(",");
        double lat1 = Double.parseDouble(a[0]), lon1 = Double.parseDouble(a[1]);
        double lat2 = Double.parseDouble(b[0]), lon2 = Double.parseDouble(b[1]);
        int n = (int) Math.max(2, Math.min(1000, Math.round(distance(lat1, lon1, lat2, lon2) / 100) + 1));
        ArrayList<Object> points = new ArrayList<Object>();
        for (int i = 0; i < n; i++) {
            double lat = lat1 + (lat2 - lat1) * i / (n - 1), lon = lon1 + (lon2 - lon1) * i / (n - 1);
            points.add(point("elevation", height(lat, lon), "latitude", lat, "longitude", lon));
        }
        return json("geoPoints", points);
    }

    /** POST /api/v1/lookup with {"locations":[{"latitude":..,"longitude":..},...]}. */
    private static String lookup(HttpExchange ex) throws IOException {
        JSONParser parser = new JSONParser();
        parser.Initialize(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        ArrayList<Object> results = new ArrayList<Object>();
        for (Object o : (java.util.List<?>) parser.NextObject().Get("locations")) {
            java.util.Map<?, ?> m = (java.util.Map<?, ?>) o;
            double lat = BA.ObjectToNumber(m.get("latitude")), lon = BA.ObjectToNumber(m.get("longitude"));
            results.add(point("latitude", lat, "longitude", lon, "elevation", height(lat, lon)));
        }
        return json("results", results);
    }

    private static Map.MyMap point(Object... keysAndValues) {
        Map.MyMap m = new Map.MyMap();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put(keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static String json(String key, java.util.List<Object> items) {
        List l = new List();
        l.setObject(items);
        Map root = new Map();
        root.Initialize();
        root.Put(key, l);
        JSONParser.JSONGenerator g = new JSONParser.JSONGenerator();
        g.Initialize(root);
        return g.ToString();
    }

    /** Metres along the great circle. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /**
     * Height in metres (one decimal), bilinear in the grid of stubs/data/heights.txt (first line
     * "lat0 lon0 step rows cols", then rows from lat0 northwards, columns from lon0 eastwards); 0
     * outside the grid.
     */
    private static synchronized double height(double lat, double lon) throws IOException {
        if (heights == null) {
            java.util.List<String> text = Files.readAllLines(DATA.resolve("heights.txt"));
            String[] head = text.get(0).trim().split("\\s+");
            lat0 = Double.parseDouble(head[0]);
            lon0 = Double.parseDouble(head[1]);
            step = Double.parseDouble(head[2]);
            double[][] grid = new double[Integer.parseInt(head[3])][];
            for (int r = 0; r < grid.length; r++) grid[r] = java.util.Arrays.stream(text.get(r + 1).trim().split("\\s+")).mapToDouble(Double::parseDouble).toArray();
            heights = grid;
        }
        double r = (lat - lat0) / step, c = (lon - lon0) / step;
        if (r < 0 || c < 0 || r > heights.length - 1 || c > heights[0].length - 1) return 0;
        int r0 = (int) r, c0 = (int) c, r1 = Math.min(r0 + 1, heights.length - 1), c1 = Math.min(c0 + 1, heights[0].length - 1);
        double fr = r - r0, fc = c - c0;
        double h = (heights[r0][c0] * (1 - fc) + heights[r0][c1] * fc) * (1 - fr) + (heights[r1][c0] * (1 - fc) + heights[r1][c1] * fc) * fr;
        return Math.round(h * 10) / 10.0;
    }
}
