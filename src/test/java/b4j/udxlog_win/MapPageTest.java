/*
 * Tests the OSM map page of the running program. The page is shown once, and setup waits until its
 * view holds the page's map. The tests then drive route drawing, the statistics-based target pin,
 * the zoom-level rule and the settings dialog. Every page call runs on the JavaFX thread through
 * fx, and until polls for state that changes later. All tests use the one page instance, so shapes
 * and settings that one test changes stay on the page for the next.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.SQL;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.layout.GridPane;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MapPageTest extends ProgramTest {
    /**
     * Set once in showPage from main after the page is shown; every test reads its form, map view
     * or preferences dialog.
     */
    static osm_karte page;

    @BeforeAll
    static void showPage() throws Exception {
        // Showing a page builds JavaFX nodes, so it must run on the FX thread; main's field is
        // read only after the call returns.
        fx(() -> b4xpages._showpage("OSM_Karte"));
        page = main._page_osm_karte;
        // Ready hands the page's map to the view
        until(() -> page._fcvmap._map == page._fmap, 5000);
    }

    @Test
    void lineJobDrawsLinePinsWithFittingZoom() throws Exception {
        fx(() -> {
            // The zoom expectations below depend on this 600 px height; another height changes the
            // fitting level.
            assertEquals(600, page._form.getHeight());
            // The expected centre is the midpoint of the two ends: (50.9 + 51.05) / 2 = 50.975 and
            // (13.1 + 13.4) / 2 = 13.25.
            page._zeichne_karte_line(Common.createMap(new Object[] {"LatVon", 50.9, "LonVon", 13.1, "LatZum", 51.05,
                    "LonZum", 13.4, "NameLine", "Home nach X, 26.9km", "NameVon", "Ich", "NameZum", "DL/AM-001"}));
            comaputilities._tmap m = page._fcvmap._map;
            // There are four shapes in draw order: the line labelled with NameLine, then three
            // image pins with the data PointX, NameVon and NameZum.
            assertEquals(4, m.fShapes.getSize());
            String[] types = {"line", "image", "image", "image"};
            String[] data = {"Home nach X, 26.9km", "PointX", "Ich", "DL/AM-001"};
            for (int i = 0; i < 4; i++) {
                comaputilities.mapshape s = (comaputilities.mapshape) m.fShapes.Get(i);
                assertEquals(types[i], s._getshape_type());
                assertEquals(data[i], s._getshape_data());
            }
            assertEquals(50.975, m.fCenter.fLat, 1e-9);
            assertEquals(13.25, m.fCenter.fLng, 1e-9);
            // 26.9 km in 600 px fit zoom 11; the target lies 44 px from its tile edge: one level out
            assertEquals(10, m.fZoom);
            // This call passes no names, so the target pin's data falls back to Ziel. The centre
            // latitude is (48 + 53) / 2 = 50.5, and the 5° span fits only zoom 7.
            page._zeichne_karte_line(Common.createMap(new Object[] {"LatVon", 48.0, "LonVon", 9.0, "LatZum", 53.0,
                    "LonZum", 13.0}));
            m = page._fcvmap._map;
            assertEquals(7, m.fZoom);
            assertEquals(50.5, m.fCenter.fLat, 1e-9);
            comaputilities.mapshape target = (comaputilities.mapshape) m.fShapes.Get(3);
            assertEquals("Ziel", target._getshape_data());
            // Clearing leaves no shapes and sets the zoom back to 9.
            page._loesche_karte();
            assertEquals(0, page._fcvmap._map.fShapes.getSize());
            assertEquals(9, page._fcvmap._map.fZoom);
        });
    }

    @Test
    void statisticsGiveTargetPinAndText() throws Exception {
        // Builds Statistik.db in the folder for map files, with dated TimeStamp rows and per-band
        // value and call-count columns for each target.
        java.io.File dir = new java.io.File(starter._pfad_karten);
        dir.mkdirs();
        SQL db = new SQL();
        db.InitializeSQLite(starter._pfad_karten, "Statistik.db", true);
        db.ExecNonQuery("CREATE TABLE TimeStamp (ID INTEGER, Datum TEXT, Zeit TEXT)");
        db.ExecNonQuery("INSERT INTO TimeStamp VALUES (1, '01.05.2024', '12:00'), (2, '02.05.2024', '13:00')");
        db.ExecNonQuery("CREATE TABLE StatistikZum (Berg TEXT, m2 TEXT, m2_calls TEXT, cm70 TEXT, cm70_calls TEXT,"
                + " cm23 TEXT, cm23_calls TEXT, cm13 TEXT, cm13_calls TEXT)");
        // The 2m columns X and 3 appear in the pin text as "2m  : X, 3", and the 23cm and 13cm
        // values choose the pin image.
        db.ExecNonQuery("INSERT INTO StatistikZum VALUES ('DL/VS-001 Berg', 'X', '3', '5', '1', '-', '0', '7', '2')");
        db.Close();
        try {
            fx(() -> {
                page._zeichne_karte_line(Common.createMap(new Object[] {"LatVon", 50.51, "LonVon", 12.52, "LatZum", 50.61,
                        "LonZum", 12.93, "NameZum", "DL/VS-001", "Band", "23cm"}));
                comaputilities.mapshape target = (comaputilities.mapshape) page._fcvmap._map.fShapes.Get(3);
                // The text header uses the TimeStamp row with ID 1, 01.05.2024 and 12:00.
                assertTrue(target._getshape_data().startsWith("DL/VS-001 Berg, Statistikwerte von: 01.05.2024, 12:00\n2m  : X, 3"));
                // 23cm "-" gives b, 13cm "7" gives y
                Image pin = target.image.fImage.getObject();
                Image expected = new Image(getClass().getResourceAsStream("/Files/pin_b_y.png"));
                // Only the pixel at (5, 5) is compared against the bundled pin_b_y image.
                assertEquals(expected.getPixelReader().getArgb(5, 5), pin.getPixelReader().getArgb(5, 5));
                // a target missing from the statistics makes the lookup throw; no drawing keeps the file open
                page._zeichne_karte_line(Common.createMap(new Object[] {"LatVon", 50.51, "LonVon", 12.52, "LatZum", 50.61,
                        "LonZum", 12.93, "NameZum", "DL/VS-099", "Band", "2m"}));
            });
            // This check runs after fx returns, so both drawing calls, including the one that
            // throws, have finished before the descriptors are counted.
            assertEquals(0, openHandles("Statistik.db"));
        } finally {
            // Deleted in finally so a failed assertion does not leave the database for later runs.
            new java.io.File(dir, "Statistik.db").delete();
        }
    }

    /** Open file handles of this process on files named name. */
    private static long openHandles(String name) throws Exception {
        // Lists /proc/self/fd, where each entry is a symbolic link to a file this process holds
        // open; the method works only where that folder exists.
        try (java.util.stream.Stream<java.nio.file.Path> fds = java.nio.file.Files.list(java.nio.file.Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    // Path.endsWith compares whole name elements, so only a file named exactly
                    // name matches; links that cannot be read count as no match.
                    return java.nio.file.Files.readSymbolicLink(fd).endsWith(name);
                } catch (java.io.IOException e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    void leafletPageFindsPreviewsByBandAndClearsLinesWhenUnticked() {
        // Checks only the text of the page's Leaflet script, not how a browser runs it.
        String js = starter._karte_html_leaflet;
        // the marker picker looks the band's preview up as previewIcon_<band>
        assertTrue(js.contains("document.getElementById(\"previewIcon_\" + band)"));
        assertTrue(js.contains("img.id = `previewIcon_${band}`;"));
        // updateLines removes the lines drawn before it returns for an unticked box
        assertTrue(js.indexOf("forEach(group => map.removeLayer(group));") < js.indexOf("if (!document.getElementById(\"toggleLines\").checked)"));
    }

    @Test
    void zoomLevelRuleAtTableEdges() throws Exception {
        fx(() -> {
            // Distances are in km, so a level's metres per pixel times h pixels divided by 1000
            // gives the span that level can show.
            double h = page._form.getHeight();
            assertEquals(600, page._form.getWidth());
            // A distance of zero gives the closest level, 19.
            assertEquals(19, page._getzoomlevel_dist(0, 0));
            // level 10 shows 152.746 m per pixel; it fits only when less is needed
            assertEquals(10, page._getzoomlevel_dist(152.746 * 0.9999 * h / 1000, 0));
            assertEquals(9, page._getzoomlevel_dist(152.746 * 1.0001 * h / 1000, 0));
            // At 156412 m per pixel, just over the level-0 span at latitude 45, the result stays 0
            // rather than going below.
            assertEquals(0, page._getzoomlevel_dist(156412.0 * 1.0001 * h / 1000, 45));
        });
    }

    /** The control in the dialog's row whose label is title. */
    private static Node control(GridPane grid, String title) {
        // Finds the first label with this text in child order, then returns another child in the
        // same grid row.
        for (Node n : grid.getChildren()) {
            if (n instanceof Label && ((Label) n).getText().equals(title)) {
                for (Node c : grid.getChildren()) {
                    // Each child needs a row index here, because calling equals on a null Integer
                    // would throw.
                    if (c != n && GridPane.getRowIndex(c).equals(GridPane.getRowIndex(n))) return c;
                }
            }
        }
        // Carries the title so a missing row fails with its name.
        throw new AssertionError(title);
    }

    @Test
    void menuSettingsAreAppliedSavedAndClearOfflineStore() throws Exception {
        fx(() -> {
            // Offline mode 4 plus a draw fills the offline store, so the later emptiness check
            // proves the dialog's clearing worked.
            page._fcvmap._setofflinemode_multi((byte) 4);
            page._fcvmap._draw();
            assertFalse(page._fcvmap._offlinestore.isEmpty());
            // The dialog opens asynchronously, which is why dialogOpen is awaited after fx
            // returns.
            page._fcvmap_menuclicked();
        });
        until(() -> dialogOpen(), 5000);
        fx(() -> {
            GridPane grid = (GridPane) page._fprefdlg.stage.getScene().getRoot();
            // The mode choice first shows the current mode 4 by its text.
            assertEquals("4 offline, sonst online und speichern", ((ChoiceBox<?>) control(grid, "Kacheln laden")).getValue());
            ((CheckBox) control(grid, "Gitter anzeigen")).setSelected(true);
            ((CheckBox) control(grid, "Zoomstufe anzeigen")).setSelected(false);
            ((CheckBox) control(grid, "Offline-Speicher leeren")).setSelected(true);
            @SuppressWarnings("unchecked")
            ChoiceBox<Object> mode = (ChoiceBox<Object>) control(grid, "Kacheln laden");
            mode.setValue("1 offline");
            ((Button) grid.lookup("#ok")).fire();
        });
        // The new mode takes effect after OK, so it is polled rather than read at once.
        until(() -> page._fcvmap._getofflinemode_multi() == 1, 5000);
        fx(() -> {
            assertTrue(page._fcvmap._getshowgrid());
            assertFalse(page._fcvmap._getshowzoom());
            assertTrue(page._fcvmap._offlinestore.isEmpty());
            // what the next start reads
            Map osm = main._setuppage._kvs._readmap("OSM");
            assertEquals("1", osm.Get("ShowGrid"));
            assertEquals("0", osm.Get("fShowZoom"));
            assertEquals("1", osm.Get("OfflineMode_Multi"));
            assertEquals("0", osm.Get("fShowScale"));
        });
    }

    private static boolean dialogOpen() {
        // The null check comes first, so polling before any stage exists returns false instead of
        // throwing.
        return page._fprefdlg.stage != null && page._fprefdlg.stage.isShowing();
    }
}
