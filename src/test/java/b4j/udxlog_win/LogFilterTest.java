/*
 * Tests the log filter page against the log view on a five-row log made in the setup page's log
 * folder. Most checks go through filter(): it clears the filter lists, makes the choices, builds
 * the filter with _gen_filter and switches it on in the log view. It then returns
 * starter._varfilter and the ids of the shown rows as one "filter -> ids" string. The test marked
 * @Order(1) runs before the rest, which have no order of their own. All tests rely on the static
 * lv and f that makeLog sets, and both pages are closed and the filter text emptied after the
 * class.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.SQL;
import java.util.stream.Collectors;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LogFilterTest extends ProgramTest {
    /**
     * This name is used both as the database file name and as the entry chosen in the log view's
     * file list.
     */
    static final String LOG = "LogFilterTest";
    /** id 1..5: Datum, Call, Band, Mode, vomBerg, zumBerg, GMA_Upload, QSL_SND, QSL_RCV */
    static final String[][] ROWS = {
        {"20240501", "DL1ABC", "20m", "CW", "DL/EW-001", "DL/AM-001", "", "B", ""},
        {"20240501", "dl2xyz", "40m", "SSB", "DL/EW-001", "", "1", "", "Y"},
        {"20240502", "OE5ABC", "2m", "FM", "DL/EW-002", "OE/OO-001", "1E", "D", "Y"},
        {"20240503", "DL1ABD", "20m", "SSB", "", "DL/AM-001", "", "", ""},
        {"20240503", "DL1ABC", "20m", "CW", "DL/EW-001", "DL/AM-001", "", "", ""}};
    /**
     * Both fields are assigned in makeLog, so every test calls makeLog or open before any helper
     * that reads them.
     */
    static logview lv;
    static tablogfilter f;

    /** Makes the log file with the rows above once, as a fresh file in the log folder. */
    static void makeLog() throws Exception {
        fx(() -> {
            lv = main._page_logview;
            f = main._page_logfilter;
            // The fields are set before this early return, so they hold the pages even when the
            // file already exists. An existing file is kept as it is and gets no rows added.
            if (File.Exists(main._setuppage._varlogpfad, LOG + ".db")) return;
            SQL s = new SQL();
            s.InitializeSQLite(main._setuppage._varlogpfad, LOG + ".db", true);
            s.ExecNonQuery(starter._tablegenquery);
            for (String[] r : ROWS) {
                // Rows are inserted in ROWS order, so ids 1 to 5 follow the array. The second call
                // is stored as dl2xyz in lower case.
                s.ExecNonQuery2("INSERT INTO log (Datum, Call, Band, Mode, vomBerg, zumBerg, GMA_Upload, QSL_SND, QSL_RCV) VALUES (?,?,?,?,?,?,?,?,?)", Common.ArrayToList(r));
            }
            s.Close();
        });
    }

    /** Shows the log view, chooses the log in its list as the user would and opens the filter page. */
    static void open() throws Exception {
        makeLog();
        fx(() -> {
            b4xpages._showpage("LogView");
            // Setting the index does not load the log by itself here, so the changed handler is
            // called with the chosen index.
            choose(lv._cmb_logfile, LOG);
            lv._cmb_logfile_selectedindexchanged(lv._cmb_logfile._getselectedindex());
            lv._btn_filter_click();
        });
    }

    static int choose(b4xcombobox c, String item) {
        int i = c._indexof(item);
        // On failure the message lists the whole combo, to show which values were offered.
        assertTrue(i >= 0, item + " in " + items(c));
        c._setselectedindex(i);
        return i;
    }

    /** A value no list offers (a typed band list or wildcard). */
    static void put(b4xcombobox c, String item) {
        // Replacing the items with an empty entry and the value allows a value that no row offers,
        // such as a band list or a wildcard, to be selected.
        c._setitems(Common.ArrayToList(new String[]{"", item}));
        c._setselectedindex(1);
    }

    static String items(b4xcombobox c) {
        StringBuilder sb = new StringBuilder();
        // Items are joined with '|'. The first item is the empty entry, so the results start with
        // '|'.
        for (int i = 0; i < c._getsize(); i++) sb.append(i == 0 ? "" : "|").append(c._getitem(i));
        return sb.toString();
    }

    /** The ids of the rows the log view shows. */
    static String shown() {
        // The first column of each table row is taken as its id.
        return lv._tbl_log.getObject().getItems().stream().map(r -> r[0]).collect(Collectors.joining(","));
    }

    /** From cleared lists, makes the choices, builds the filter and shows it: "filter -> ids". */
    static String filter(ThrowingRunnable choices) throws Exception {
        return fxGet(() -> {
            // Clearing, unticking QSL received and refilling the lists gives each filter the same
            // starting state, no matter what the previous call chose.
            f._btn_clearfilter_click();
            f._chk_flt_qsl_rcvd.getObject().setSelected(false);
            f._fill_spinner_norm();
            choices.run();
            f._gen_filter((byte) 0);
            lv._filter_on_off(true);
            return starter._varfilter + " -> " + shown();
        });
    }

    @AfterAll
    static void closePages() throws Exception {
        fx(() -> {
            b4xpages._closepage(f);
            b4xpages._closepage(lv);
            starter._varfilter = "";
        });
    }

    /** Runs first, on the page as its layout makes it. */
    @Test
    @Order(1)
    void aDateWithNoFilterSetRaisesNoWarning() throws Exception {
        open();
        // Choosing a date on a fresh page must not open the dialog that says filters are reset.
        // The check scans every open window for a DialogPane with that text.
        fx(() -> f._spn_datum_selectedindexchanged(choose(f._spn_datum, "01.05.2024")));
        assertFalse(fxGet(() -> Window.getWindows().stream().anyMatch(w -> w.getScene().getRoot() instanceof DialogPane
                && ((DialogPane) w.getScene().getRoot()).getContentText().equals("Filter werden zur\u00fcck gesetzt"))));
        fx(() -> f._btn_clearfilter_click());
    }

    @Test
    void filterJobFromLogToShownRows() throws Exception {
        makeLog();
        fx(() -> {
            b4xpages._showpage("LogView");
            // a typed name that is no log yet makes an empty log
            lv._txt_newlog.setText("LogFilterNeu");
            // The action on the new-log field creates LogFilterNeu.db, selects it, and shows it
            // with no rows.
            lv._txt_newlog_action();
            assertTrue(File.Exists(main._setuppage._varlogpfad, "LogFilterNeu.db"));
            assertEquals("LogFilterNeu", lv._cmb_logfile._getselecteditem());
            assertEquals("0", lv._sql_lv.ExecQuerySingleResult("SELECT COUNT(*) FROM log"));
            assertEquals("", shown());
            // the log with rows, chosen in the list
            lv._cmb_logfile_selectedindexchanged(choose(lv._cmb_logfile, LOG));
            assertEquals("1,2,3,4,5", shown());
            lv._btn_filter_click();
            assertTrue(b4xpages._getnativeparent(f).stage.isShowing());
            f._spn_band_selectedindexchanged(choose(f._spn_band, "20m"));
            // After 20m is chosen, the mode list holds only the modes of 20m rows, plus the
            // wildcard and the two markers.
            assertEquals("|CW|SSB|*|<leer>|<nicht leer>", items(f._spn_mode));
            f._spn_mode_selectedindexchanged(choose(f._spn_mode, "CW"));
            f._btn_anwenden_click();
            assertTrue(lv._switch_filter._getvalue());
            // 20m with CW matches only rows 1 and 5, because row 4 is SSB.
            assertEquals("1,5", shown());
            // the switch off shows all rows, on again the filtered ones
            lv._switch_filter._setvalue(false);
            lv._switch_filter_valuechanged(false);
            assertEquals("1,2,3,4,5", shown());
            lv._switch_filter._setvalue(true);
            lv._switch_filter_valuechanged(true);
            assertEquals("1,5", shown());
            f._btn_clearfilter_click();
            f._btn_anwenden_click();
            assertEquals("1,2,3,4,5", shown());
            f._btn_cancel_click();
            assertFalse(b4xpages._getnativeparent(f).stage.isShowing());
        });
    }

    @Test
    void markersWildcardAndBandList() throws Exception {
        open();
        // The empty marker compares with '' and matches only row 4, the one row without vomBerg.
        assertEquals("(vomBerg ='' ) -> 4", filter(() -> choose(f._spn_vomberg, f._vartxtleer)));
        assertEquals("(vomBerg <>'' ) -> 1,2,3,5", filter(() -> choose(f._spn_vomberg, f._vartxtnichtleer)));
        assertEquals("(zumBerg LIKE '%' ) -> 1,2,3,4,5", filter(() -> choose(f._spn_zumberg, "*")));
        // A '*' in the typed value becomes '%' in LIKE, so DL1* turns into 'DL1%' and matches rows
        // 1, 4 and 5.
        assertEquals("(Call LIKE 'DL1%' ) -> 1,4,5", filter(() -> put(f._spn_call, "DL1*")));
        // a value without "*" matches as a prefix, in any case
        assertEquals("(Call LIKE 'DL2XYZ%' ) -> 2", filter(() -> choose(f._spn_call, "DL2XYZ")));
        // A band list is split on ';' and becomes an OR group in its own parentheses.
        assertEquals("(Band='20m' OR Band='40m') -> 1,2,4,5", filter(() -> put(f._spn_band, "20m;40m")));
        // With a band list, the mode stays a separate group joined by AND, leaving rows 1 and 5.
        assertEquals("(Mode='CW' ) AND (Band='20m' OR Band='40m') -> 1,5", filter(() -> {
            choose(f._spn_mode, "CW");
            put(f._spn_band, "20m;40m");
        }));
        // A single band joins the mode inside the same parentheses.
        assertEquals("(Mode='SSB'  AND Band='20m' ) -> 4", filter(() -> {
            choose(f._spn_mode, "SSB");
            choose(f._spn_band, "20m");
        }));
        // No choice gives an empty filter, and all rows are shown.
        assertEquals(" -> 1,2,3,4,5", filter(() -> {}));
    }

    @Test
    void dateOperators() throws Exception {
        open();
        // The date is chosen in the list's display form and compared in the stored form without
        // separators.
        assertEquals("(Datum='20240501' ) -> 1,2", filter(() -> choose(f._spn_datum, "01.05.2024")));
        assertEquals("(Datum>='20240502' ) -> 3,4,5", filter(() -> {
            choose(f._spn_flt_von, ">=");
            choose(f._spn_datum, "02.05.2024");
        }));
        // Both operators on the same day narrow the result to row 3 alone.
        assertEquals("(Datum>='20240502'  AND Datum<='20240502' ) -> 3", filter(() -> {
            choose(f._spn_flt_von, ">=");
            choose(f._spn_datum, "02.05.2024");
            choose(f._spn_flt_bis, "<=");
            choose(f._spn_bisdatum, "02.05.2024");
        }));
        // without an operator the end date compares with "="
        assertEquals("(Datum='20240503' ) -> 4,5", filter(() -> choose(f._spn_bisdatum, "03.05.2024")));
    }

    @Test
    void summitToSummitUploadAndQsl() throws Exception {
        open();
        // Index 1 requires both summits: row 2 has no zumBerg and row 4 no vomBerg, which leaves
        // 1, 3 and 5.
        assertEquals("(vomberg <>'' AND zumBerg <>'' ) -> 1,3,5", filter(() -> f._spn_bzb_filter._setselectedindex(1)));
        assertEquals("(vomberg <>'' AND zumBerg <>''  AND Call LIKE 'DL1ABC%' ) -> 1,5", filter(() -> {
            f._spn_bzb_filter._setselectedindex(1);
            choose(f._spn_call, "DL1ABC");
        }));
        // grouped: one row per summit pair
        assertTrue(filter(() -> f._spn_bzb_filter._setselectedindex(2)).startsWith("(vomberg <>'' AND zumBerg <>'' ) GROUP by vomBerg,zumBerg  -> "));
        // Rows 1 and 5 share the pair DL/EW-001 to DL/AM-001, and row 3 has its own pair, so the
        // grouping gives 2 rows.
        assertEquals(2, lv._tbl_log.getObject().getItems().size());
        assertEquals(" -> 1,2,3,4,5", filter(() -> f._spn_gma_upload._setselectedindex(0)));
        // Index 1 selects an empty upload, index 2 a non-empty one, and index 3 values ending in E
        // after at least one character, which is only row 3's 1E.
        assertEquals(" GMA_Upload = '' -> 1,4,5", filter(() -> f._spn_gma_upload._setselectedindex(1)));
        assertEquals(" GMA_Upload <> '' -> 2,3", filter(() -> f._spn_gma_upload._setselectedindex(2)));
        assertEquals(" GMA_Upload LIKE '%_E' -> 3", filter(() -> f._spn_gma_upload._setselectedindex(3)));
        assertEquals(" -> 1,2,3,4,5", filter(() -> f._spn_flt_qsl_send._setselectedindex(0)));
        // Index 1 looks for a B in QSL_SND and index 2 for a D.
        assertEquals(" QSL_SND LIKE '%B%' -> 1", filter(() -> f._spn_flt_qsl_send._setselectedindex(1)));
        assertEquals(" QSL_RCV <>'' -> 2,3", filter(() -> f._chk_flt_qsl_rcvd.getObject().setSelected(true)));
        // Mode, QSL sent and QSL received are joined with AND, and only row 3 meets all three.
        assertEquals("(Mode='FM' ) AND  QSL_SND LIKE '%D%' AND QSL_RCV <>'' -> 3", filter(() -> {
            choose(f._spn_mode, "FM");
            f._spn_flt_qsl_send._setselectedindex(2);
            f._chk_flt_qsl_rcvd.getObject().setSelected(true);
        }));
    }

    @Test
    void choosingAValueNarrowsTheOtherLists() throws Exception {
        open();
        fx(() -> {
            f._btn_clearfilter_click();
            f._fill_spinner_norm();
            // Each call appears once and sorted: rows 1 and 5 give a single DL1ABC, and the
            // lower-case row is listed as DL2XYZ.
            assertEquals("|DL1ABC|DL1ABD|DL2XYZ|OE5ABC", items(f._spn_call));
            // Only row 3 has vomBerg DL/EW-002, so the call, band and zumBerg lists shrink to its
            // values.
            f._spn_vomberg_selectedindexchanged(choose(f._spn_vomberg, "DL/EW-002"));
            assertEquals("|OE5ABC", items(f._spn_call));
            assertEquals("|2m", items(f._spn_band));
            assertEquals("|OE/OO-001|*|<leer>|<nicht leer>", items(f._spn_zumberg));
            assertEquals("DL/EW-002", f._spn_vomberg._getselecteditem());
            // the date lists are not narrowed
            assertEquals(4, f._spn_datum._getsize());
            // a marker stays chosen although no row holds it
            f._spn_vomberg_selectedindexchanged(choose(f._spn_vomberg, f._vartxtnichtleer));
            assertEquals(f._vartxtnichtleer, f._spn_vomberg._getselecteditem());
            // With the non-empty marker, the calls come from rows 1, 2, 3 and 5, so DL1ABD, whose
            // vomBerg is empty, drops out.
            assertEquals("|DL1ABC|DL2XYZ|OE5ABC", items(f._spn_call));
            f._spn_zumberg_selectedindexchanged(choose(f._spn_zumberg, f._vartxtleer));
            // Adding the empty zumBerg marker leaves only row 2, so the call and mode lists keep
            // just its values.
            assertEquals("|DL2XYZ", items(f._spn_call));
            assertEquals("|SSB|*|<leer>|<nicht leer>", items(f._spn_mode));
        });
    }
}
