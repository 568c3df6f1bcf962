/*
 * Checks the call-info feature through the main page, the setup page and service_zusatz_info
 * called directly. The results are read from the starter caches (_callname, _callloc, _callqsl),
 * the info text field and database files in starter._pfad_service. Most tests put a mode index, a
 * call and an info text into the page controls, call the page handler under test, and then wait on
 * a condition with a limit of 3000. In these tests mode index 0 goes with _callname and 1 with
 * _callloc, and setup index 2 goes with _callqsl. The caches are static fields, so each test uses
 * its own calls to keep its entries apart from the others.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anywheresoftware.b4a.objects.collections.Map;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

class CallInfoTest extends ProgramTest {
    /**
     * The page is looked up on each use, so no field keeps a page reference between tests.
     */
    static b4xmainpage page() {
        return b4xpages._mainpage();
    }

    /**
     * This only sets the three values; the tests call the handler they check explicitly
     * afterwards.
     */
    static void enter(int mode, String call, String info) throws Exception {
        fx(() -> {
            page()._cmb_zinfo_mode._setselectedindex(mode);
            page()._txt_call.setText(call);
            page()._txt_info.setText(info);
        });
    }

    @Test
    void infoSavedOnTheMainPageComesBackForTheCall() throws Exception {
        // The call is entered with a prefix and a suffix, but the cache key checked is the bare
        // OE1ABC.
        enter(0, "DL/OE1ABC/P", "Hans");
        fx(() -> page()._txt_info_action());
        until(() -> "Hans".equals(starter._callname.Get("OE1ABC")), 3000);
        // Lower-case input with an empty info field must still bring back the name saved under
        // OE1ABC.
        enter(0, "oe1abc", "");
        fx(() -> page()._txt_call_focuschanged(false));
        until(() -> page()._txt_info.getText().equals("Hans"), 3000);
        // A call with no entry must clear the info text left from the previous lookup.
        enter(0, "DL9NIX", "alt");
        fx(() -> page()._txt_call_focuschanged(false));
        until(() -> page()._txt_info.getText().equals(""), 3000);
    }

    @Test
    void modeChoosesTheDatabaseAndItsCache() throws Exception {
        // Mode 1 writes the locator into _callloc only, and _callname must not gain the call.
        enter(1, "DL1LOC", "JO62QM");
        fx(() -> page()._btn_info_save_click());
        until(() -> "JO62QM".equals(starter._callloc.Get("DL1LOC")), 3000);
        assertFalse(fxGet(() -> starter._callname.ContainsKey("DL1LOC")));
        // After setting the index, the changed handler is also called by hand. The info then
        // clears because DL1LOC has no entry in the name cache.
        fx(() -> page()._cmb_zinfo_mode._setselectedindex(0));
        fx(() -> page()._cmb_zinfo_mode_selectedindexchanged(0));
        until(() -> page()._txt_info.getText().equals(""), 3000);
    }

    @Test
    void emptyCallOrInfoIsNotStored() throws Exception {
        fx(() -> {
            // There are three rejected cases: an empty call, the call ABC, and an empty info. None
            // of them may appear in the map read back.
            service_zusatz_info._save_z_info("Name", "", "Otto");
            service_zusatz_info._save_z_info("Name", "ABC", "Otto");
            service_zusatz_info._save_z_info("Name", "DL5EMP", "");
            Map m = service_zusatz_info._readmapnamen("Name");
            assertFalse(m.ContainsKey("DL5EMP"));
            assertFalse(m.ContainsKey("ABC"));
            assertFalse(m.ContainsKey(""));
        });
    }

    @Test
    void failedLookupShowsNothing() throws Exception {
        // Overwriting the locator database with plain text makes the lookup fail, and the info
        // field must then end up empty.
        Path db = Path.of(starter._pfad_service, "CallLoc.db");
        Files.writeString(db, "keine Datenbank, sondern Text");
        enter(1, "DL1ERR", "alt");
        fx(() -> page()._txt_call_action());
        until(() -> page()._txt_info.getText().equals(""), 3000);
        // _deletedb for Locator runs at the end so the broken file does not reach later tests.
        fx(() -> service_zusatz_info._deletedb("Locator"));
    }

    @Test
    void deleteButtonRemovesTheCallWrittenWithPrefix() throws Exception {
        // The entry is stored bare, while the delete button sees OE/DL2DEL/P, so the delete has to
        // reduce the call to DL2DEL. The check runs right after the click, with no waiting.
        fx(() -> service_zusatz_info._save_z_info("Name", "DL2DEL", "Fritz"));
        until(() -> starter._callname.ContainsKey("DL2DEL"), 3000);
        enter(0, "OE/DL2DEL/P", "Fritz");
        fx(() -> page()._btn_info_delete_click());
        assertFalse(fxGet(() -> starter._callname.ContainsKey("DL2DEL")));
        assertEquals("", fxGet(() -> page()._txt_info.getText()));
    }

    @Test
    void importCountsBlankAndBadEntriesAndFillsTheCache() throws Exception {
        Path dir = Files.createTempDirectory("import");
        // The file has five lines: a comment, an entry with '=', a prefixed call with ':', a blank
        // value, and KEINCALL. The label expects 4 read and 0 errors, so only the comment goes
        // uncounted, while just two entries reach the cache.
        Files.writeString(dir.resolve("namen.txt"), "#Call:Name\nDL3IMP=Anna\nOE/DL4IMP/P:Bert\nDL5BLK=\nKEINCALL=Otto\n");
        fx(() -> service_zusatz_info._import("Name", dir.toString(), "namen.txt"));
        until(() -> main._setuppage._lbl_zinfo.getText().equals("Gelesen: 4, Fehler: 0"), 3000);
        fx(() -> {
            assertEquals("Anna", starter._callname.Get("DL3IMP"));
            assertEquals("Bert", starter._callname.Get("DL4IMP"));
            assertFalse(starter._callname.ContainsKey("DL5BLK"));
            assertFalse(starter._callname.ContainsKey("KEINCALL"));
        });
    }

    @Test
    void importOfAMissingFileFails() throws Exception {
        Path dir = Files.createTempDirectory("import");
        // A missing import file comes back as an exception out of the call, not as a label text.
        assertThrows(Exception.class, () -> fx(() -> service_zusatz_info._import("Name", dir.toString(), "fehlt.txt")));
    }

    @Test
    void exportWritesUpperCaseCallsAsPropertyFile() throws Exception {
        Path dir = Files.createTempDirectory("export");
        // The call is saved in lower case but found as DL6EXP. The ü in the info has to survive
        // the UTF-8 read below.
        fx(() -> service_zusatz_info._save_z_info("QSL", "dl6exp", "via Büro"));
        until(() -> starter._callqsl.ContainsKey("DL6EXP"), 3000);
        assertTrue(fxGet(() -> service_zusatz_info._export("QSL", dir.toString(), "qsl.txt")));
        List<String> lines = Files.readAllLines(dir.resolve("qsl.txt"), StandardCharsets.UTF_8);
        assertEquals("#Java Property File Format", lines.get(0));
        assertTrue(lines.contains("DL6EXP:via Büro"));
        // A target folder that does not exist makes _export return false instead of throwing.
        assertFalse(fxGet(() -> service_zusatz_info._export("QSL", dir.resolve("fehlt").toString(), "qsl.txt")));
    }

    @Test
    void deleteOnTheSetupPageClearsOnlyThatModesDatabaseAndCache() throws Exception {
        fx(() -> {
            service_zusatz_info._save_z_info("Name", "DL7KEP", "bleibt");
            service_zusatz_info._save_z_info("QSL", "DL7QSL", "Büro");
        });
        until(() -> starter._callqsl.ContainsKey("DL7QSL") && starter._callname.ContainsKey("DL7KEP"), 3000);
        fx(() -> {
            // Index 2 on the setup combo is the QSL mode, so its cache empties and QSL_Info.db
            // disappears, while the Name entry DL7KEP stays.
            main._setuppage._cmb_zinfo_setup._setselectedindex(2);
            main._setuppage._btn_zinfo_delete_click();
            assertEquals(0, starter._callqsl.getSize());
            assertTrue(starter._callname.ContainsKey("DL7KEP"));
        });
        assertFalse(Files.exists(Path.of(starter._pfad_service, "QSL_Info.db")));
    }
}
