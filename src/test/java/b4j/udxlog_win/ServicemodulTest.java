/*
 * Tests helpers of servicemodul and karte: reference and call extraction, ADIF splitting, locator
 * choice from log rows, date formatting, and band lookup from a frequency. logFile builds a SQLite
 * log with the program's table query and registers it as karte's only file, so karte's readers see
 * just those rows. The date and band tests change shared state, namely the date format and the
 * main page's frequency field. The date test restores the German format in finally.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.assertEquals;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.SQL;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

class ServicemodulTest extends ProgramTest {

    /** A log file holding rows (vomBerg, zumBerg, Kommentar), registered as karte's only file. */
    private static void logFile(String[]... rows) throws Exception {
        // Each call uses a new temporary folder, so no earlier log is reused; Band is fixed to 2m
        // for all rows.
        String dir = Files.createTempDirectory("log").toString();
        SQL sql = new SQL();
        sql.InitializeSQLite(dir, "test.db", true);
        sql.ExecNonQuery(starter._tablegenquery);
        for (String[] r : rows) {
            sql.ExecNonQuery2("INSERT INTO log (vomBerg, zumBerg, Kommentar, Band) VALUES (?, ?, ?, '2m')",
                    Common.ArrayToList(r));
        }
        sql.Close();
        // Initialize empties the map before the single entry goes in, so files registered earlier
        // are dropped.
        karte._listedatein.Initialize();
        karte._listedatein.Put("test", new String[] {dir, "test.db"});
    }

    private static java.util.List<String> first(Object list) {
        java.util.List<String> out = new ArrayList<>();
        // Takes element 0 of each String[] and sorts the result, so the order of the lists does
        // not matter.
        for (Object o : (java.util.List<?>) list) out.add(((String[]) o)[0]);
        java.util.Collections.sort(out);
        return out;
    }

    @Test
    void referencesAndCalls() throws Exception {
        fx(() -> {
            // Finds a reference anywhere in the text and upper-cases it; with none, the trimmed
            // text before " ;" is returned, as " Brocken ;Harz" shows.
            assertEquals("DL/AM-001", servicemodul._ext_gma_ref("DL/AM-001 Brocken"));
            assertEquals("W7A/AE-001", servicemodul._ext_gma_ref("w7a/ae-001"));
            assertEquals("OEFF-0001", servicemodul._ext_gma_ref("Park OEFF-0001"));
            assertEquals("Brocken", servicemodul._ext_gma_ref(" Brocken ;Harz"));
            assertEquals("G/LD-001", servicemodul._ext_ref_f_karte("G/LD-001 ;DLFF-0123"));
            assertEquals("EU-001", servicemodul._ext_ref_f_karte("IOTA EU-001"));
            assertEquals("DL-00123", servicemodul._ext_ref_f_karte("Burg DL-00123"));
            // Locators, dates, calls, plain names and null each give an empty string.
            for (String none : new String[] {"JO61UA", "2024-03-15", "DL1ABC", "Brocken", null}) {
                assertEquals("", servicemodul._ext_ref_f_karte(none), String.valueOf(none));
            }
            // chk_ref accepts only text that is a whole reference; extra words give an empty
            // string.
            assertEquals("HB/BE-045", servicemodul._chk_ref("hb/be-045"));
            assertEquals("", servicemodul._chk_ref("DM/SX-001 Gipfel"));
            assertEquals("", servicemodul._chk_ref("Brocken"));
            // getcall returns the call between prefixes and suffixes such as DL/, /P or /2,
            // trimmed and with its case kept.
            assertEquals("OE1ABC", servicemodul._getcall("DL/OE1ABC/P"));
            assertEquals("dl1abc", servicemodul._getcall("EA8/dl1abc"));
            assertEquals("W1AW", servicemodul._getcall("VP2E/W1AW"));
            assertEquals("OE1ABC", servicemodul._getcall(" OE1ABC/2 "));
            assertEquals("", servicemodul._getcall("/P"));
        });
    }

    @Test
    void adifSplit() throws Exception {
        fx(() -> {
            // Tag names come out lower-cased, and the length field decides how many characters are
            // taken: NAME:3 takes "Jo<", leaving "x" unread. The :N type after mylon is ignored,
            // and the text before EOR is not stored.
            Map m = servicemodul._trennadif("<MYLAT:7>51.1234<mylon:6:N>13.123 text <EOR><NAME:3>Jo<x");
            assertEquals("{mylat=51.1234, mylon=13.123, name=Jo<}", m.getObject().toString());
            // The second row has no MYLON, so only the first gives a position.
            logFile(new String[] {"", "", "<MYLAT:7>51.1234<MYLON:6>13.123"},
                    new String[] {"", "", "<MYLAT:4>50.5"});
            List pos = karte._getposfromfile();
            assertEquals(1, pos.getSize());
            assertEquals("51.1234, 13.123", ((String[]) pos.Get(0))[0]);
        });
    }

    @Test
    void locatorChoiceThroughKarte() throws Exception {
        fx(() -> {
            // Gives the name Testgipfel the locator JO51XS so the third row's zumBerg can be
            // resolved; the entry is removed in finally.
            starter._liste_gma.Put("Testgipfel", "JO51XS");
            try {
                logFile(new String[] {"dl/am-001 ;DLFF-0123", "OE/ST-123 Schoeckl", ""},
                        new String[] {"", "bei jn58td", "<MY_GRIDSQUARE:6>jo61ua<GRIDSQUARE:6>JN58TD"},
                        new String[] {"Huette", "Testgipfel", ""},
                        new String[] {"", "Nirgendwo", "<GRIDSQUARE:6>JN58TD"});
                Map von = karte._getdaten("vomBerg");
                assertEquals(java.util.List.of("DL/AM-001"), first(von.Get("Liste")));
                assertEquals(java.util.List.of("JO61UA"), first(von.Get("Locator")));
                Map zum = karte._getdaten("zumBerg");
                assertEquals(java.util.List.of("OE/ST-123"), first(zum.Get("Liste")));
                // Two zum locators remain: JN58TD, found in both "bei jn58td" and a GRIDSQUARE tag
                // and kept only once, and JO51XS from liste_gma.
                assertEquals(java.util.List.of("JN58TD", "JO51XS"), first(zum.Get("Locator")));
            } finally {
                starter._liste_gma.getObject().remove("Testgipfel");
            }
        });
    }

    @Test
    void dateFormatRoundTrip() throws Exception {
        fx(() -> {
            // the start set the German format
            assertEquals(".", starter._vardatumtrenn);
            // Each format changes the separator and the day, month and year positions, which
            // _datumformatservice reads again.
            String[][] cases = {{"dd.MM.yyyy", "15.03.2024"}, {"yyyy-MM-dd", "2024-03-15"}, {"MM/dd/yyyy", "03/15/2024"}};
            try {
                for (String[] c : cases) {
                    DateTime.setDateFormat(c[0]);
                    servicemodul._datumformatservice();
                    String shown = servicemodul._datumformatieren("20240315");
                    assertEquals(c[1], shown);
                    // tablogfilter._gen_filter's rebuild of the stored date
                    String[] t = Regex.Split("\\" + starter._vardatumtrenn, shown);
                    // Splitting on the separator and joining the year, month and day parts must
                    // give back the stored yyyyMMdd.
                    assertEquals("20240315", t[starter._vardatumposy] + t[starter._vardatumposm] + t[starter._vardatumposd]);
                }
            } finally {
                DateTime.setDateFormat("dd.MM.yyyy");
                servicemodul._datumformatservice();
            }
        });
    }

    @Test
    void bandFromFrequency() throws Exception {
        // Frequencies are in kHz. 2000 still counts as 160m while 2001 has no band; 3499.9 falls
        // just below 80m; 148000 is 2m and 148001 is not; text and empty input give an empty
        // string.
        String[][] cases = {{"1800", "160m"}, {"2000", "160m"}, {"2001", ""}, {"3499.9", ""}, {"3500", "80m"},
            {"14350", "20m"}, {"50000", "6m"}, {"144000", "2m"}, {"148000", "2m"}, {"148001", ""},
            {"432100", "70cm"}, {"1296200", "23cm"}, {"2320000", "13cm"}, {"10368000", "3cm"}, {"abc", ""}, {"", ""}};
        for (String[] c : cases) {
            String band = fxGet(() -> {
                // qrg_band_to_band reads the main page's frequency field, so the text is set there
                // first, on the FX thread.
                b4xpages._mainpage()._txt_qrg.setText(c[0]);
                return servicemodul._qrg_band_to_band();
            });
            assertEquals(c[1], band, c[0]);
        }
    }
}
