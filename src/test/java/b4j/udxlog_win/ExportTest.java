/*
 * Builds SQLite log files in a temporary folder, opens the export page on that folder with every
 * file ticked, and checks the HTML maps and the result label the export buttons produce. A local
 * HTTP server from webService runs for the whole class, and the summit position missing from the
 * bundled table is fetched from it. BergePos.db in starter._pfad_service is saved before the tests
 * and put back afterwards, because show() deletes it each time and the export writes it again. The
 * marker counts and the centre parsed from each page are compared with positions worked out from
 * the test rows.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.SQL;
import com.sun.net.httpserver.HttpServer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ExportTest extends ProgramTest {
    /**
     * This is the lines-checkbox heading in its hidden form. Both maps of the multi-summit test
     * contain it, but the worked map of a single activated summit does not.
     */
    private static final String HIDDEN = "<h3 style=\"display: none;\"><input Type=\"checkbox\" id=\"toggleLines\" > Linien anzeigen</h3>";
    private static HttpServer server;
    /**
     * This holds the bytes of BergePos.db from before the class ran, or null when there was no
     * file, so reset can either rewrite or delete it.
     */
    private static byte[] bergePos;

    @BeforeAll
    static void standIn() throws Exception {
        server = webService();
        Path b = Paths.get(starter._pfad_service, "BergePos.db");
        bergePos = Files.exists(b) ? Files.readAllBytes(b) : null;
    }

    @AfterAll
    static void reset() throws Exception {
        stopWebService(server);
        Path b = Paths.get(starter._pfad_service, "BergePos.db");
        if (bergePos == null) Files.deleteIfExists(b);
        else Files.write(b, bergePos);
    }

    /** A log file <name>.db in dir with rows {vomBerg, zumBerg, Kommentar, Band}. */
    private static void log(Path dir, String name, String[]... rows) throws Exception {
        // The table comes from starter._tablegenquery so the file matches the program's log
        // schema. Each row array gives vomBerg, zumBerg, Kommentar and Band in that order.
        SQL sql = new SQL();
        sql.InitializeSQLite(dir.toString(), name + ".db", true);
        sql.ExecNonQuery(starter._tablegenquery);
        for (String[] r : rows) {
            sql.ExecNonQuery2("INSERT INTO log (vomBerg, zumBerg, Kommentar, Band) VALUES (?, ?, ?, ?)", Common.ArrayToList(r));
        }
        sql.Close();
    }

    /** Shows the export page on the log folder dir, every file ticked, output to dir; no BergePos.db yet. */
    private static exportpage show(Path dir, String suffix) throws Exception {
        // Removing BergePos.db makes every test start without stored positions. In the first test
        // this forces DM/SX-004 to be fetched over HTTP.
        Files.deleteIfExists(Paths.get(starter._pfad_service, "BergePos.db"));
        return fxGet(() -> {
            // _varlogpfad is swapped only around _showpage so the file list is read from dir. It
            // is restored at once, leaving the setup page as it was.
            String logpfad = main._setuppage._varlogpfad;
            main._setuppage._varlogpfad = dir.toString();
            b4xpages._showpage("Export Page");
            main._setuppage._varlogpfad = logpfad;
            exportpage p = main._page_export;
            // Every child of the file panel is cast to CheckBox, so a node of any other type would
            // throw here.
            for (Node n : p._pnl_dateien.getObject().getChildren()) ((CheckBox) n).setSelected(true);
            p._txt_ordner.setText(dir.toString());
            p._txt_nameadd.setText(suffix);
            return p;
        });
    }

    private static int count(String text, String part) {
        // Splitting with limit -1 keeps trailing empty parts. For example, "a{lat: b{lat: " splits
        // into a, b and "", which is 3 parts and therefore 2 matches.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    private static void assertCentre(String html, double lat, double lon) {
        // The first centralCoord array found is parsed, and both numbers must match within 1e-9.
        Matcher m = Pattern.compile("const centralCoord = \\[([-0-9.]+), ([-0-9.]+)\\];").matcher(html);
        assertTrue(m.find(), "centre replaced");
        assertEquals(lat, Double.parseDouble(m.group(1)), 1e-9);
        assertEquals(lon, Double.parseDouble(m.group(2)), 1e-9);
    }

    @Test
    void exportWritesActivatedAndWorkedMaps() throws Exception {
        Path dir = Files.createTempDirectory("export");
        // tour_a activates DM/SX-001 three times, twice on 2m and once on 70cm. tour_b adds
        // DL/AM-001 and a row with no summit whose own locator is in Kommentar.
        log(dir, "tour_a", new String[] {"DM/SX-001", "DM/SX-002", "", "2m"},
                new String[] {"DM/SX-001", "OK/KR-001 Snezka", "", "70cm"},
                new String[] {"DM/SX-001", "DM/SX-004", "", "2m"});
        log(dir, "tour_b", new String[] {"DL/AM-001 Brocken", "DM/SX-001", "", "2m"},
                new String[] {"", "bei JO60LK", "<MY_GRIDSQUARE:6>JO61UA", "2m"});
        exportpage p = show(dir, "t1");
        fx(p::_btn_exportkarte_click);
        until(() -> p._lbl_ergebnis.getText().contains("Summits_Worked_t1.htm"), 30000);
        String text = fxGet(() -> p._lbl_ergebnis.getText());
        // The 3 activated are DM/SX-001, DL/AM-001 and the JO61UA row. The 5 worked are DM/SX-002,
        // DM/SX-004, OK/KR-001, DM/SX-001 and JO60LK.
        assertTrue(text.startsWith("Export fertig.\nAktivierte Berge: 3, gearbeitete Berge: 5"), text);
        String akt = Files.readString(dir.resolve("Summits_Activated_t1.htm"));
        String wrk = Files.readString(dir.resolve("Summits_Worked_t1.htm"));
        // one marker per summit and band: 2m DM/SX-001, DL/AM-001, JO61UA; 70cm DM/SX-001
        assertEquals(4, count(akt, "{lat: "));
        // DM/SX-001 gets one marker for 2m and one for 70cm, so it appears twice.
        assertEquals(2, count(akt, "name:\"DM/SX-001\""));
        // 2m DM/SX-002, DM/SX-004, DM/SX-001, JO60LK; 70cm OK/KR-001
        assertEquals(5, count(wrk, "{lat: "));
        // the locator rows keep the position of their locator, so the centre takes them in
        anywheresoftware.b4a.objects.collections.Map ua = fxGet(() -> loc_service._loc2latlon("JO61UA"));
        anywheresoftware.b4a.objects.collections.Map lk = fxGet(() -> loc_service._loc2latlon("JO60LK"));
        assertFalse(akt.contains("{lat: null"));
        // The centre is the mean over the four markers: DM/SX-001 counted twice, plus DL/AM-001,
        // plus the position of JO61UA, with the sum divided by 4.
        assertCentre(akt, (2 * 50.4286 + 51.7991 + (Double) ua.Get("b")) / 4, (2 * 12.9544 + 10.6156 + (Double) ua.Get("l")) / 4);
        // Four positions enter this mean: DM/SX-002, OK/KR-001, DM/SX-001 and the position of
        // JO60LK.
        assertCentre(wrk, (50.4950 + 50.7360 + 50.4286 + (Double) lk.Get("b")) / 4, (12.6630 + 15.7398 + 12.9544 + (Double) lk.Get("l")) / 4);
        for (String html : new String[] {akt, wrk}) {
            assertTrue(html.contains(HIDDEN));
            assertFalse(html.contains("L.marker(centralCoord"));
        }
        // DM/SX-004 was missing from the bundled table and was fetched from the web service
        SQL berge = new SQL();
        berge.InitializeSQLite(starter._pfad_service, "BergePos.db", false);
        // Lat is compared as the text 50.5697, and the LIKE pattern matches any Berg that starts
        // with the reference.
        assertEquals("50.5697", berge.ExecQuerySingleResult("SELECT Lat FROM Berge WHERE Berg LIKE 'DM/SX-004%'"));
        berge.Close();
    }

    @Test
    void singleActivatedSummitCentresTheWorkedMapOnIt() throws Exception {
        Path dir = Files.createTempDirectory("export");
        // DM/SX-001 is the only activating summit. The third row has an empty vomBerg and adds a
        // worked summit on 70cm.
        log(dir, "tour_c", new String[] {"DM/SX-001", "DM/SX-002", "", "2m"},
                new String[] {"DM/SX-001", "OK/KR-001", "", "2m"},
                new String[] {"", "DM/SX-011", "", "70cm"});
        exportpage p = show(dir, "t2");
        fx(p::_btn_exportkarte_click);
        until(() -> p._lbl_ergebnis.getText().contains("Summits_Worked_t2.htm"), 30000);
        String akt = Files.readString(dir.resolve("Summits_Activated_t2.htm"));
        String wrk = Files.readString(dir.resolve("Summits_Worked_t2.htm"));
        // With one activated marker, the centre of the activated map is simply DM/SX-001's own
        // position.
        assertEquals(1, count(akt, "{lat: "));
        assertEquals(3, count(wrk, "{lat: "));
        assertCentre(akt, 50.4286, 12.9544);
        // The worked map is centred exactly on the activated summit rather than on the mean of its
        // three markers.
        assertTrue(wrk.contains("const centralCoord = [50.4286, 12.9544];"));
        // the lines from the activated summit stay on, with its marker
        assertTrue(wrk.contains("<h3><input Type=\"checkbox\" id=\"toggleLines\" checked> Linien anzeigen</h3>"));
        assertFalse(wrk.contains(HIDDEN));
        assertTrue(wrk.contains("L.marker(centralCoord"));
    }

    @Test
    void exportWithNothingMissingReportsSuccessIntoANewFolder() throws Exception {
        Path dir = Files.createTempDirectory("export");
        log(dir, "tour_e", new String[] {"DM/SX-001", "DM/SX-002", "", "2m"});
        exportpage p = show(dir, "t4");
        // The output is pointed at a subfolder that does not exist yet, so the export has to
        // create it.
        fx(() -> p._txt_ordner.setText(dir.resolve("neu").toString()));
        fx(p::_btn_exportkarte_click);
        until(() -> p._lbl_ergebnis.getText().contains("Summits_Worked_t4.htm"), 30000);
        assertTrue(fxGet(() -> p._lbl_ergebnis.getText()).startsWith("Export fertig."));
        assertTrue(Files.exists(dir.resolve("neu").resolve("Summits_Activated_t4.htm")));
    }

    @Test
    void positionsPageMarksTheOwnPositions() throws Exception {
        Path dir = Files.createTempDirectory("export");
        // Only the first two Kommentar values carry both MYLAT and MYLON. The third has MYLAT
        // alone, so the page gets 2 points.
        log(dir, "tour_d", new String[] {"DM/SX-001", "DM/SX-002", "<MYLAT:7>50.4286<MYLON:7>12.9544", "2m"},
                new String[] {"", "OK/KR-001", "<MYLAT:5>51.01<MYLON:5>13.01<GRIDSQUARE:6>JO70UR", "2m"},
                new String[] {"", "DM/SX-011", "<MYLAT:4>50.5", "2m"});
        exportpage p = show(dir, "t3");
        // The file is read straight after the click, with no wait.
        fx(p::_btn_exportpos_click);
        String html = Files.readString(dir.resolve("Positions_t3.htm"));
        assertTrue(html.startsWith(starter._karte_html_grund));
        assertTrue(html.endsWith(starter._karte_html_ende_1 + starter._karte_html_ende_2));
        assertEquals(2, count(html, "new OpenLayers.Geometry.Point("));
        // Points are written with longitude first and latitude second.
        assertTrue(html.contains("Point(12.9544, 50.4286)"));
        // The centre is the mean of the two own positions, written with Java's default
        // double-to-text form of each sum.
        assertTrue(html.contains("var center = new OpenLayers.LonLat(" + (12.9544 + 13.01) / 2 + ", " + (50.4286 + 51.01) / 2 + ");"));
        assertTrue(fxGet(() -> p._lbl_ergebnis.getText()).startsWith("2 eigene Positionen: "));
    }
}
