package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.assertEquals;

import anywheresoftware.b4a.randomaccessfile.CompressedStreams;
import anywheresoftware.b4j.objects.SQL;
import anywheresoftware.b4j.objects.collections.JSONParser;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProfilePageTest extends ProgramTest {
    static streckenprofil page;
    static HttpServer server;

    @BeforeAll
    static void showPage() throws Exception {
        server = webService();
        fx(() -> b4xpages._showpage("StreckenProfil"));
        page = main._page_streckenprofil;
    }

    @AfterAll
    static void stop() {
        stopWebService(server);
    }

    /** Draws the profile of a route and waits until the chart or the label shows the outcome. */
    private static void profile(double latVon, double lonVon, double latZum, double lonZum, double km, int bearing)
            throws Exception {
        fx(() -> {
            page._vlatd = latVon;
            page._vlond = lonVon;
            page._zlatd = latZum;
            page._zlond = lonZum;
            page._strecke = km;
            page._winkel = bearing;
            page._zeichneprofil();
        });
        // Done when the label is hidden, meaning the chart is shown, or when it shows any other
        // text, such as an error.
        until(() -> !page._lbl_chart.getVisible() || !page._lbl_chart.getText().equals("Lade Daten...."), 10000);
    }

    private static String rows(String where) throws Exception {
        SQL db = new SQL();
        db.InitializeSQLite(starter._pfad_service, "Elevation.db", false);
        // where is pasted into the SQL text; callers pass fixed conditions with quoted
        // coordinates.
        String n = db.ExecQuerySingleResult("SELECT COUNT(*) FROM Elevation WHERE " + where);
        db.Close();
        return n;
    }

    @Test
    void profileIsFetchedStoredThenReadFromCache() throws Exception {
        profile(50.51, 12.52, 50.61, 12.93, 31.3, 70);
        // This point count is reused to check the stored JSON and the cached redraw.
        int n = fxGet(() -> page._xchart1.points.size());
        fx(() -> {
            assertEquals("Eigener Standort", page._xchart1.yAxisName);
            assertEquals("zum QTH", page._xchart1.yAxisName2);
            // first label is the whole distance, the direct line runs from the first to the last height
            assertEquals("31.3km", page._xchart1.labels.get(0));
            double[] first = page._xchart1.points.get(0), last = page._xchart1.points.get(n - 1);
            // The two series meet exactly at the first point and within 1 at the last, since the
            // direct line joins the first and last heights.
            assertEquals(first[0], first[1], 1e-9);
            assertEquals(last[0], last[1], 1);
            assertEquals(50.51, latitude(0), 1e-9);
        });
        assertEquals("1", rows("LatVon = '50.51' AND LonZum = '12.93'"));
        SQL db = new SQL();
        db.InitializeSQLite(starter._pfad_service, "Elevation.db", false);
        SQL.ResultSetWrapper c = db.ExecQuery("SELECT Daten FROM Elevation WHERE LatVon = '50.51'");
        c.NextRow();
        JSONParser p = new JSONParser();
        // Daten is zlib-compressed UTF-8 JSON whose array has one entry per chart point.
        p.Initialize(new String(new CompressedStreams().DecompressBytes(c.GetBlob("Daten"), "zlib"), "UTF-8"));
        assertEquals(n, p.NextArray().getSize());
        c.Close();
        db.Close();

        server.stop(0);
        fx(() -> page._loescheprofil());
        assertEquals(true, fxGet(() -> page._lbl_chart.getVisible()));
        profile(50.51, 12.52, 50.61, 12.93, 31.3, 70);
        assertEquals(n, (int) fxGet(() -> page._xchart1.points.size()));
        assertEquals("1", rows("LatVon = '50.51'"));

        // A start latitude 0.01 away is a different key, so nothing is cached; with the service
        // down the page shows the error and stores no row.
        profile(50.52, 12.52, 50.61, 12.93, 30.5, 70);
        fx(() -> assertEquals("Fehler beim anfordern der Daten", page._lbl_chart.getText()));
        assertEquals("0", rows("LatVon = '50.52'"));
        // Restarted on the same port so httpjob.base still fits for the tests that follow.
        server = standin.WebService.start(server.getAddress().getPort());
    }

    private static double latitude(int i) {
        return ((Number) ((java.util.Map<?, ?>) page._resultlist.Get(i)).get("latitude")).doubleValue();
    }

    @Test
    void bearingFrom180ReversesThePointsAndTheAxisNames() throws Exception {
        // This route runs due south (bearing 180) from 50.85 to 50.72, so the result list starts
        // at the target end and the axis names swap.
        profile(50.85, 12.55, 50.72, 12.55, 14.5, 180);
        fx(() -> {
            assertEquals("zum QTH", page._xchart1.yAxisName);
            assertEquals("Eigener Standort", page._xchart1.yAxisName2);
            assertEquals(50.72, latitude(0), 1e-9);
            assertEquals(50.85, latitude(page._resultlist.getSize() - 1), 1e-9);
            double[] first = page._xchart1.points.get(0);
            assertEquals(first[0], first[1], 1e-9);
        });
    }

    @Test
    void lookupFetchesOnePointPer125m() throws Exception {
        fx(() -> {
            page._vlatd = 50.6;
            page._vlond = 12.6;
            page._zlatd = 50.7;
            page._zlond = 12.6;
            page._strecke = 11.1;
            // Calls the lookup directly, without drawing, and waits for the unprocessed result
            // list.
            page._api_openelevation(50.6, 50.7, 12.6, 12.6);
        });
        until(() -> page._resultlist_org.getSize() > 0, 10000);
        fx(() -> {
            // 11.1 km / 125 m = 88 steps, 89 points from start to end
            assertEquals(89, page._resultlist_org.getSize());
            java.util.Map<?, ?> last = (java.util.Map<?, ?>) page._resultlist_org.Get(88);
            assertEquals(50.7, ((Number) last.get("latitude")).doubleValue(), 1e-9);
            java.util.Map<?, ?> first = (java.util.Map<?, ?>) page._resultlist_org.Get(0);
            // A height over 100 shows that elevations came back, not just coordinates.
            assertEquals(true, ((Number) first.get("elevation")).doubleValue() > 100);
        });
    }
}
