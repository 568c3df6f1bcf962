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
    /** The tables of stubs/data/refs.txt: summits, tv_cota, lh, mills. */
    private static LinkedHashMap<String, java.util.List<LinkedHashMap<String, Object>>> tables;
    /** The answer for a query without match: the program rejects answers containing "failed". */
    private static final String NO_DATA = "failed: no data for this query";
    /** The keys of one summit (Get_Sumits.php with one reference, Get_Sumits_List.php). */
    private static final String[] ONE_SUMMIT = {"latitude", "longitude", "height", "ref", "wca", "wwff", "wlota", "iota", "cota", "name", "locator"};

    static {
        routes.put("GET /api/Elevation/line/", WebService::elevationLine);
        routes.put("POST /api/v1/lookup", WebService::lookup);
        routes.put("GET /api/Get_COTA_LH_AR.php", WebService::arList);
        routes.put("GET /api/Get_COTA_LH.php", ex -> entries(query(ex, "Tabelle"), query(ex, "dxcc"), null));
        routes.put("GET /api/Get_MILLS.php", ex -> entries("mills", query(ex, "dxcc"), query(ex, "regio")));
        routes.put("GET /api/Get_Sumits.php", WebService::summits);
        routes.put("GET /api/Get_Sumits_List.php", WebService::summitList);
        routes.put("GET /files/", ex -> Files.readString(DATA.resolve(ex.getRequestURI().getPath().substring("/files/".length()))));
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
        // Heights come from the grid in stubs/data and are 0 outside it, unlike a real elevation
        // service, which answers from terrain data.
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

    /** GET /api/Get_COTA_LH_AR.php?Tabelle=t: the lines "DXCC" or "DXCC;region" of table t, each ended by <br>. */
    private static String arList(HttpExchange ex) throws IOException {
        java.util.LinkedHashSet<String> lines = new java.util.LinkedHashSet<String>();
        for (LinkedHashMap<String, Object> e : table(query(ex, "Tabelle"))) {
            Object regio = e.get("regio");
            lines.add(e.get("dxcc") + (regio == null || regio.equals("") ? "" : ";" + regio));
        }
        StringBuilder sb = new StringBuilder();
        for (String line : lines) sb.append(line).append("<br>");
        return sb.toString();
    }

    /** The entries of a table for one DXCC (and region, when given), without those two keys. */
    private static String entries(String table, String dxcc, String regio) throws IOException {
        ArrayList<Object> found = new ArrayList<Object>();
        for (LinkedHashMap<String, Object> e : table(table)) {
            if (!dxcc.equalsIgnoreCase(String.valueOf(e.get("dxcc"))) || regio != null && !regio.equalsIgnoreCase(String.valueOf(e.get("regio")))) continue;
            Map.MyMap m = new Map.MyMap();
            m.putAll(e);
            m.remove("dxcc");
            m.remove("regio");
            found.add(m);
        }
        return found.isEmpty() ? NO_DATA : jsonOf(found);
    }

    /** GET /api/Get_Sumits.php?Ref=R: the summit R as one object, else those whose reference starts with R. */
    private static String summits(HttpExchange ex) throws IOException {
        String ref = query(ex, "Ref").trim().toUpperCase();
        ArrayList<Object> found = new ArrayList<Object>();
        for (LinkedHashMap<String, Object> e : table("summits")) {
            if (ref.equals(e.get("ref"))) return jsonOf(oneSummit(e));
            if (String.valueOf(e.get("ref")).startsWith(ref)) found.add(e);
        }
        return found.isEmpty() ? NO_DATA : jsonOf(found);
    }

    /** GET /api/Get_Sumits_List.php?Ref=A,B,C: the listed summits. */
    private static String summitList(HttpExchange ex) throws IOException {
        java.util.List<String> refs = java.util.Arrays.stream(query(ex, "Ref").split(",")).map(r -> r.trim().toUpperCase()).toList();
        ArrayList<Object> found = new ArrayList<Object>();
        for (LinkedHashMap<String, Object> e : table("summits")) if (refs.contains(e.get("ref"))) found.add(oneSummit(e));
        return found.isEmpty() ? NO_DATA : jsonOf(found);
    }

    private static Map.MyMap oneSummit(LinkedHashMap<String, Object> e) {
        Map.MyMap m = new Map.MyMap();
        for (String key : ONE_SUMMIT) m.put(key, e.get(key.equals("wwff") ? "wff" : key));
        return m;
    }

    /** A query parameter, decoded; null when missing. */
    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        for (String p : q == null ? new String[0] : q.split("&")) {
            if (p.startsWith(name + "=")) return java.net.URLDecoder.decode(p.substring(name.length() + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    /**
     * The entries of one table of stubs/data/refs.txt ("[table] key|key|..." then one line per
     * entry), each a map key -> text; the word null gives a JSON null.
     */
    private static synchronized java.util.List<LinkedHashMap<String, Object>> table(String name) throws IOException {
        if (tables == null) {
            LinkedHashMap<String, java.util.List<LinkedHashMap<String, Object>>> read = new LinkedHashMap<String, java.util.List<LinkedHashMap<String, Object>>>();
            java.util.List<LinkedHashMap<String, Object>> rows = null;
            String[] keys = new String[0];
            for (String line : Files.readAllLines(DATA.resolve("refs.txt"))) {
                if (line.startsWith("#") || line.isBlank()) continue;
                if (line.startsWith("[")) {
                    rows = new ArrayList<LinkedHashMap<String, Object>>();
                    read.put(line.substring(1, line.indexOf(']')), rows);
                    keys = line.substring(line.indexOf(']') + 1).trim().split("\\|");
                    continue;
                }
                String[] values = line.split("\\|", -1);
                LinkedHashMap<String, Object> entry = new LinkedHashMap<String, Object>();
                for (int i = 0; i < keys.length; i++) entry.put(keys[i], values[i].equals("null") ? null : values[i]);
                rows.add(entry);
            }
            tables = read;
        }
        return tables.getOrDefault(name, new ArrayList<LinkedHashMap<String, Object>>());
    }

    @SuppressWarnings("unchecked")
    private static String jsonOf(Object value) {
        JSONParser.JSONGenerator g = new JSONParser.JSONGenerator();
        if (value instanceof Map.MyMap) {
            Map m = new Map();
            m.setObject((Map.MyMap) value);
            g.Initialize(m);
        } else {
            List l = new List();
            l.setObject((java.util.List<Object>) value);
            g.Initialize2(l);
        }
        return g.ToString();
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
