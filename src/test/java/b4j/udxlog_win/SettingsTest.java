/*
 * Exercises the setup page's settings store: a key saved into a section must appear in the
 * service's map and through _readmap, and leave both on removal; copying writes Setup_UDX.db into
 * an existing folder and reports a missing one through setup._kvs_save and _kvs_save_err; the
 * reset button empties the setup section and restores the QRG defaults. The settings are shared by
 * the whole JVM, so each test removes or restores what it wrote.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.SQL;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

class SettingsTest extends ProgramTest {
    /**
     * Read anew on each call, so every check reaches the service the setup page holds at that
     * moment.
     */
    static setupservice kvs() {
        return main._setuppage._kvs;
    }

    /**
     * Removals pass the key with an empty value and still expect the key to be gone.
     */
    static Map map(String key, String value) {
        Map m = new Map();
        m.Initialize();
        m.Put(key, value);
        return m;
    }

    @Test
    void keySavedReadBackAndRemoved() throws Exception {
        fx(() -> {
            kvs()._savesetupmap("SBW", map("Test_Key", "abc"));
            assertEquals("abc", kvs()._sbw_key.Get("Test_Key"));
            assertEquals("abc", kvs()._readmap("SBW").Get("Test_Key"));
            kvs()._removemap("SBW", map("Test_Key", ""));
            assertFalse(kvs()._sbw_key.ContainsKey("Test_Key"));
            assertFalse(kvs()._readmap("SBW").ContainsKey("Test_Key"));
        });
    }

    @Test
    void copyToAFolderHoldsTheSettings() throws Exception {
        Path dir = Files.createTempDirectory("kopie");
        fx(() -> {
            kvs()._savesetupmap("SBW", map("Test_Copy", "1"));
            kvs()._copykvs_file(dir.toString());
            assertTrue(setup._kvs_save);
            SQL copy = new SQL();
            // CreateIfNecessary is false, so a missing copy fails here instead of opening an empty
            // database.
            copy.InitializeSQLite(dir.toString(), "Setup_UDX.db", false);
            assertEquals("1", copy.ExecQuerySingleResult("SELECT value FROM SBW WHERE key = 'Test_Copy'"));
            copy.Close();
            kvs()._removemap("SBW", map("Test_Copy", ""));
        });
    }

    @Test
    void copyToAMissingFolderTellsTheError() throws Exception {
        Path dir = Files.createTempDirectory("kopie").resolve("fehlt");
        fx(() -> {
            // Cleared first so that a message left by an earlier copy cannot satisfy the check
            // below.
            setup._kvs_save_err = "";
            kvs()._copykvs_file(dir.toString());
            assertFalse(setup._kvs_save);
            assertTrue(setup._kvs_save_err.contains("fehlt"), setup._kvs_save_err);
        });
    }

    @Test
    void resetOnTheSetupPageMakesTheDatabaseAnewWithQrgDefaults() throws Exception {
        // The four maps as they stand before the reset, saved back at the end.
        Map[] before = fxGet(() -> new Map[] {kvs()._setupkey, kvs()._qrg_key, kvs()._sbw_key, kvs()._osm_key});
        fx(() -> {
            kvs()._savesetupmap("setup", map("Setup_Lat", "51.5"));
            kvs()._savesetupmap("QRG", map("cw_160m", "1811"));
            main._setuppage._showsetup();
            assertEquals("51.5", main._setuppage._box_setup_lat.getText());
            main._setuppage._btn_kvs_reset_click();
        });
        // The reset completes later, so the checks first wait for this status text.
        until(() -> main._setuppage._lbl_kvs.getText().equals("Einstellungen zurückgesetzt"), 3000);
        fx(() -> {
            assertEquals("", main._setuppage._box_setup_lat.getText());
            assertEquals(0, kvs()._setupkey.getSize());
            assertEquals("1810", kvs()._qrg_key.Get("cw_160m"));
            assertEquals("1810", kvs()._readmap("QRG").Get("cw_160m"));
            // the other tests of this JVM read the keys as they were
            kvs()._savesetupmap("setup", before[0]);
            kvs()._savesetupmap("QRG", before[1]);
            kvs()._savesetupmap("SBW", before[2]);
            kvs()._savesetupmap("OSM", before[3]);
            main._setuppage._showsetup();
        });
    }
}
