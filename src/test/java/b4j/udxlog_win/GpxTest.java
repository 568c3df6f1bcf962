package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.SQL;
import com.sun.net.httpserver.HttpServer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** GPX import (gpx_service) of a chosen file and of a download, with the outcome on the setup page. */
class GpxTest extends ProgramTest {
    static HttpServer server;
    static setuppage page;

    @BeforeAll
    static void standIn() {
        server = webService();
        page = main._setuppage;
    }

    @AfterAll
    static void stop() {
        stopWebService(server);
    }


    /** What the import button does after the file chooser. */
    static String parse(Path file) throws Exception {
        return setupOutcome(() -> {
            gpx_service._dowhat = "Parse";
            gpx_service._parsfile_pfad = file.getParent().toAbsolutePath().toString();
            gpx_service._parsfile_datei = file.getFileName().toString();
            gpx_service._service_start();
        });
    }

    /** The row of the waypoint: Lat|Lon|Cmt|Loc|Ele, or null. */
    static String row(String name) throws Exception {
        return fxGet(() -> {
            SQL db = new SQL();
            db.InitializeSQLite(starter._pfad_service, "BergePos.db", false);
            SQL.ResultSetWrapper rs = db.ExecQuery2("SELECT Lat, Lon, Cmt, Loc, Ele FROM Berge WHERE Berg = ?",
                    Common.ArrayToList(new Object[] {name}));
            String found = rs.NextRow() ? rs.GetString("Lat") + "|" + rs.GetString("Lon") + "|" + rs.GetString("Cmt") + "|"
                    + rs.GetString("Loc") + "|" + rs.GetString("Ele") : null;
            rs.Close();
            db.Close();
            return found;
        });
    }

    @Test
    void waypointsBecomeRowsWithLocatorAndHeight() throws Exception {
        assertEquals("Import abgeschlossen", parse(Paths.get("stubs", "data", "summits.gpx")));
        // the locator in the comment is taken out of it; without one it is computed from the position
        assertEquals("50.3961|12.9675|Klínovec, Aussichtsturm |JO60LJ|1244", row("OK/KA-001"));
        assertEquals("50.4036|12.9303|Božídarský Špičák|JO60LJ|1115", row("OK/KA-002"));
        assertEquals("50.4000|12.8050| Blatenský vrch|JO60JJ|1043", row("OK/KA-005"));
        assertEquals("50.5389|14.7228||JO70IM|604", row("OK/LI-004"));
        // a height of 1 or less and one that is no number are stored empty
        assertEquals("50.0908|12.3975|Zelená hora|JO60EC|", row("OK/KA-008"));
        assertEquals("50.8169|15.0519|Jizera|JO70MT|", row("OK/LI-002"));
        assertEquals("50.7325|14.9847|Ještěd |JO70LR|1012.4", row("OK/LI-001"));
        // the locator list gains the names and is written to the data folder
        fx(() -> {
            assertEquals("JO60KI", starter._liste_gma.Get("OK/KA-003"));
            assertEquals("JO70JO", File.ReadMap(starter._liste_gma_pos, "gma_locator.txt").Get("OK/LI-003"));
        });
        // a second import replaces the rows of the same names
        parse(Paths.get("stubs", "data", "summits.gpx"));
        assertEquals("1", fxGet(() -> {
            SQL db = new SQL();
            db.InitializeSQLite(starter._pfad_service, "BergePos.db", false);
            String n = db.ExecQuerySingleResult("SELECT COUNT(*) FROM Berge WHERE Berg = 'OK/KA-001'");
            db.Close();
            return n;
        }));
    }

    @Test
    void aFileWithOneWaypointGivesOneRow() throws Exception {
        Path one = Files.createTempDirectory("gpx").resolve("one.gpx");
        Files.writeString(one, "<gpx><wpt lat=\"50.1\" lon=\"12.1\"><ele>700</ele><name>OK/XX-002</name><cmt>Einzeln</cmt></wpt></gpx>");
        assertEquals("Import abgeschlossen", parse(one));
        assertEquals("50.1|12.1|Einzeln|JO60BC|700", row("OK/XX-002"));
    }

    @Test
    void aBrokenFileIsReportedAsFailure() throws Exception {
        Path broken = Files.createTempDirectory("gpx").resolve("broken.gpx");
        Files.writeString(broken, "<gpx><wpt lat=\"50.1\" lon=\"12.1\"><name>OK/XX-001</name></gpx>");
        String shown = parse(broken);
        assertTrue(shown.startsWith("Import fehlgeschlagen: "), shown);
        assertNull(row("OK/XX-001"));
    }

    @Test
    void downloadIsStoredAndImportedAndAFailedOneReported() throws Exception {
        Files.deleteIfExists(Paths.get(File.getDirTemp(), "DownloadGPXFile.gpx"));
        fx(() -> {
            if (File.Exists(starter._pfad_service, "BergePos.db")) {
                SQL db = new SQL();
                db.InitializeSQLite(starter._pfad_service, "BergePos.db", false);
                db.ExecNonQuery2("DELETE FROM Berge WHERE Berg = ?", Common.ArrayToList(new Object[] {"OK/LI-003"}));
                db.Close();
            }
        });
        fx(() -> page._txt_gpx_url.setText("https://www.gmarefs.example/files/summits.gpx"));
        assertEquals("Import abgeschlossen", setupOutcome(() -> page._btn_gpx_download_click()));
        assertEquals(Files.readString(Paths.get("stubs", "data", "summits.gpx")),
                Files.readString(Paths.get(File.getDirTemp(), "DownloadGPXFile.gpx")));
        assertEquals("50.6219|14.7636|Ralsko |JO70JO|696", row("OK/LI-003"));
        // the progress timer of the download is stopped, so no dialog opens again
        Thread.sleep(1500);
        assertNull(fxGet(() -> servicemodul._progstage));
        // a failed download reaches the setup page through main
        fx(() -> page._txt_gpx_url.setText("https://www.gmarefs.example/files/missing.gpx"));
        String shown = setupOutcome(() -> page._btn_gpx_download_click());
        assertTrue(shown.startsWith("Import fehlgeschlagen: HTTP 400"), shown);
        // the failed download is asked for once more over http, not twice
        AtomicInteger asked = new AtomicInteger();
        server.createContext("/retry", ex -> {
            asked.incrementAndGet();
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        fx(() -> page._txt_gpx_url.setText("https://www.gmarefs.example/retry/summits.gpx"));
        setupOutcome(() -> page._btn_gpx_download_click());
        Thread.sleep(500);
        assertEquals(2, asked.get());
    }
}
