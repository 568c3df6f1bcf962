package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.SQL;
import com.sun.net.httpserver.HttpServer;
import java.util.ArrayList;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Reference imports of get_gma_refs, started from the setup page, against the web-service stand-in. */
class RefImportTest extends ProgramTest {
    static HttpServer server;
    /**
     * Kept so noDataOrNoServiceIsReportedAsFailure can restore the address after pointing it at an
     * unreachable port.
     */
    static String base;
    static setuppage page;

    @BeforeAll
    static void standIn() {
        server = webService();
        base = System.getProperty("httpjob.base");
        page = main._setuppage;
    }

    @AfterAll
    static void stop() {
        stopWebService(server);
    }


    /** Loads the DXCC list of a table and imports the entry chosen from it. */
    static void update(ThrowingRunnable loadList, String entry) throws Exception {
        // The list must be loaded first, because the entry is then found in cmb_ar by its text.
        setupOutcome(loadList);
        fx(() -> page._cmb_ar._setselectedindex(page._cmb_ar._indexof(entry)));
        assertEquals("Import abgeschlossen", setupOutcome(() -> page._btn_ar_update_click()));
    }

    /** Berg|Lat|Lon|Cmt|Loc|Ele of the rows whose Berg is like the pattern, in id order. */
    static ArrayList<String> rows(String like) throws Exception {
        return fxGet(() -> {
            SQL db = new SQL();
            db.InitializeSQLite(starter._pfad_service, "BergePos.db", false);
            // A % in the pattern makes LIKE match by prefix, and ORDER BY id gives the insertion
            // order.
            SQL.ResultSetWrapper rs = db.ExecQuery2("SELECT Berg, Lat, Lon, Cmt, Loc, Ele FROM Berge WHERE Berg LIKE ? ORDER BY id",
                    Common.ArrayToList(new Object[] {like}));
            ArrayList<String> found = new ArrayList<String>();
            while (rs.NextRow()) {
                found.add(rs.GetString("Berg") + "|" + rs.GetString("Lat") + "|" + rs.GetString("Lon") + "|" + rs.GetString("Cmt")
                        + "|" + rs.GetString("Loc") + "|" + rs.GetString("Ele"));
            }
            rs.Close();
            db.Close();
            return found;
        });
    }

    static void loadSummits(String prefix) throws Exception {
        fx(() -> page._txt_refprefix.setText(prefix));
        assertEquals("Import abgeschlossen", setupOutcome(() -> page._btn_loadsummits_click()));
    }

    @Test
    void summitsOfAPrefixAreImported() throws Exception {
        // The lower-case prefix ok/us still imports OK/US references; the second import with upper
        // case shows that the row count stays 8.
        loadSummits("ok/us");
        ArrayList<String> ok = rows("OK/US-%");
        assertEquals(8, ok.size());
        assertTrue(ok.contains("OK/US-002|50.6672|13.6950|Bouřňák|JO60UQ|869"), ok.toString());
        // This summit's Berg joins three references, and its Cmt keeps the diacritics of the name.
        assertTrue(ok.contains("OK/US-003 ;OKFF-1203 ;OK-00412|50.8478|14.5669|Jedlová|JO70GU|774"), ok.toString());
        // a second import replaces the rows of the same references, those with more references too
        loadSummits("OK/US");
        assertEquals(8, rows("OK/US-%").size());
    }

    @Test
    void cotaListAndImport() throws Exception {
        // The COTA list gives three DXCC entries, in the order DL, OK, OE.
        assertEquals("3 Einträge geladen", setupOutcome(() -> page._btn_list_cota_click()));
        assertEquals("[DL, OK, OE]", fxGet(() -> "[" + page._cmb_ar._getitem(0) + ", " + page._cmb_ar._getitem(1) + ", "
                + page._cmb_ar._getitem(2) + "]"));
        update(() -> page._btn_list_cota_click(), "OK");
        ArrayList<String> ok = rows("OK-005%");
        assertEquals(4, ok.size());
        // The first OK-005 row joins the COTA reference with a second one; these imported rows
        // have an empty Ele.
        assertEquals("OK-00501 ;OKC-US-001|50.6472|14.0522|Hrad Střekov|JO70AP|", ok.get(0));
        assertEquals("OK-00503|50.5164|13.6436|Hrad Hněvín|JO60TM|", ok.get(2));
    }

    @Test
    void lighthousesOfADxccAreImported() throws Exception {
        update(() -> page._btn_list_lh_click(), "SP");
        // Two lighthouse rows share LH-0339 but carry different further references.
        assertEquals("[LH-0339 ;POL-030 ;PL0030|53.9153|14.2869|Latarnia Świnoujście|JO73DV|, "
                + "LH-0339 ;POL-016|54.0297|14.7100|Latarnia Niechorze|JO74IA|]", rows("LH-0339%").toString());
    }

    @Test
    void millsOfARegionAreImported() throws Exception {
        setupOutcome(() -> page._btn_list_mills_click());
        // Mills list entries take the form DXCC;region, such as DL;Brandenburg.
        assertEquals(3, fxGet(() -> page._cmb_ar._getsize()));
        assertEquals("DL;Brandenburg", fxGet(() -> page._cmb_ar._getitem(1)));
        update(() -> page._btn_list_mills_click(), "DL;Brandenburg");
        ArrayList<String> bb = rows("DLM-%");
        assertEquals(3, bb.size(), "only the region asked for");
        assertEquals("DLM-BB-002 ;DLFF-0185|51.5586|13.9214|Bockwindmühle Saalhausen|JO61XN|", bb.get(1));
        // A DXCC without a region, OK, imports the OKM rows, while the DL region rows stay as they
        // are.
        update(() -> page._btn_list_mills_click(), "OK");
        assertEquals("[OKM-001|50.5944|15.1547|Vodní mlýn Dolánky|JO70NO|, OKM-002 ;OKFF-1203|50.8097|14.5219|Mlýn Lesné|JO70GT|]",
                rows("OKM-%").toString());
    }

    @Test
    void bergJoinsTheReferencesAndSkipsEmptyNullAndContainedOnes() throws Exception {
        // summits: ref, wff, gna, cota, wca, gca, wlota, iota; JSON null and "null" skipped, as is a
        // value already contained in the text
        loadSummits("DM/SX-00");
        assertEquals("DM/SX-001 ;DLFF-0123 ;DL-04711", rows("DM/SX-001%").get(0).split("\\|")[0]);
        assertEquals("DM/SX-002|50.4950|12.6630|Auersberg|JO60HL|1019", rows("DM/SX-002%").get(0));
        assertEquals("DM/SX-003 ;DLFF-0321", rows("DM/SX-003%").get(0).split("\\|")[0], "gna null, cota = wff");
        assertEquals("DM/SX-005 ;DLFF-0124", rows("DM/SX-005%").get(0).split("\\|")[0], "wlota inside wff");
        // COTA: ref, cota1, cota2; "null" in any case skipped; no separator before the first one
        update(() -> page._btn_list_cota_click(), "DL");
        assertEquals(1, rows("DL-04801 ;DLC-SX-001").size(), "cota2 null");
        assertEquals(1, rows("DL-04802 ;DLC-SX-002").size(), "cota1 = ref");
        assertEquals(1, rows("DL-04803 ;DLC-SX-003").size(), "cota2 NULL");
        assertEquals(1, rows("DLC-SX-004").size(), "no ref");
        assertEquals(1, rows("DL-04805").size());
        // lighthouses: wlota, arlhs, illw
        update(() -> page._btn_list_lh_click(), "DL");
        assertEquals(1, rows("LH-0240 ;FED-010").size());
        assertEquals(1, rows("FED-014 ;DE0014").size());
        // MILLS: ref, wff, iota
        update(() -> page._btn_list_mills_click(), "DL;Sachsen");
        assertEquals(1, rows("DLM-SX-003 ;DLFF-0009").size());
    }

    @Test
    void noDataOrNoServiceIsReportedAsFailure() throws Exception {
        fx(() -> page._txt_refprefix.setText("XX/YY"));
        assertEquals("Import fehlgeschlagen", setupOutcome(() -> page._btn_loadsummits_click()));
        assertEquals(0, rows("XX/YY%").size());
        // Port 1 on the local host serves as an address where nothing answers, so both the list
        // and the import fail.
        System.setProperty("httpjob.base", "http://127.0.0.1:1");
        try {
            assertEquals("Liste nicht geladen", setupOutcome(() -> page._btn_list_cota_click()));
            // A failed list load leaves cmb_ar empty.
            assertEquals(0, fxGet(() -> page._cmb_ar._getsize()));
            fx(() -> page._txt_refprefix.setText("OE/"));
            assertEquals("Import fehlgeschlagen", setupOutcome(() -> page._btn_loadsummits_click()));
        } finally {
            System.setProperty("httpjob.base", base);
        }
        assertEquals(0, rows("OE/%").size());
    }

    @Test
    void listImportReplacesOnlyTheRowOfItsReference() throws Exception {
        // Seeds a row whose Berg only begins with DM/SX-014 (it is DM/SX-0140), then imports
        // DM/SX-014 by calling _refliste_2_db directly.
        fx(() -> {
            SQL db = new SQL();
            db.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
            db.ExecNonQuery("CREATE TABLE IF NOT EXISTS Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)");
            db.ExecNonQuery("INSERT INTO Berge (Berg, Lat, Lon, Cmt, Loc, Ele) VALUES ('DM/SX-0140 ;DLFF-0140', '51.1', '14.6', 'Vorberg', 'JO71HC', '300')");
            db.Close();
            get_gma_refs._refliste_2_db(karte.getObject(), Common.ArrayToList(new Object[] {"DM/SX-014"}));
        });
        // The import writes asynchronously, so rows is polled from the test thread for up to 10 s.
        for (long end = System.currentTimeMillis() + 10000; rows("DM/SX-014").isEmpty() && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
        }
        // Waits until the import's SQL handle is no longer initialized, so its database work is
        // over before the final read.
        until(() -> !get_gma_refs._sql_g_in.IsInitialized(), 5000);
        // The seeded DM/SX-0140 row survives next to the new DM/SX-014 row; the prefix match did
        // not replace it.
        assertEquals("[DM/SX-0140 ;DLFF-0140|51.1|14.6|Vorberg|JO71HC|300, DM/SX-014|51.0853|14.6886|Löbauer Berg|JO71IC|447]",
                rows("DM/SX-014%").toString());
    }

    @Test
    void infoFetchesAnUnknownReferenceOnceAndShowsItsRow() throws Exception {
        // The info label joins Berg, Cmt, Loc, Ele with " m", and Lat, Lon with " | ".
        String shown = "DM/SX-011 ;DLFF-0009 | Großer Winterberg | JO70CW | 556 m | 50.9186, 14.2006";
        // Asking twice and then finding one row shows that the second lookup used the stored row
        // instead of adding another.
        for (int i = 0; i < 2; i++) {
            fx(() -> {
                page._txt_refinfo.setText("DM/SX-011");
                page._btn_refinfo_click();
            });
            until(() -> page._lbl_refinfo.getText().equals(shown), 10000);
        }
        assertEquals(1, rows("DM/SX-011%").size());
        fx(() -> {
            page._txt_refinfo.setText("XX/YY-001");
            page._btn_refinfo_click();
        });
        // An unknown reference shows its text followed by "keine Daten".
        until(() -> page._lbl_refinfo.getText().equals("XX/YY-001: keine Daten"), 10000);
    }
}
