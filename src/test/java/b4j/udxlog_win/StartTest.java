/*
 * Checks what a program start leaves behind: the Service folder under the home folder, calls.db,
 * the call, mountain and GMA lists, the QRG defaults, the column aliases, the umlaut replacements
 * and the date label. It also starts with an external mountain list that cannot be read, clears a
 * target before the map or profile were ever shown, and round-trips a window's position and size
 * through WindowPos.udx.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.SQL;
import org.junit.jupiter.api.Test;

class StartTest extends ProgramTest {
    @Test
    void startLoadsListsSettingsAndCaches() throws Exception {
        fx(() -> {
            // Built with the platform separator, so the check holds on any system.
            assertTrue(starter._pfad_service.startsWith(home) && starter._pfad_service.endsWith(java.io.File.separator + "Service"));
            SQL calls = new SQL();
            calls.InitializeSQLite(starter._pfad_service, "calls.db", false);
            // ExecQuerySingleResult gives the count as a string.
            assertEquals("10", calls.ExecQuerySingleResult("SELECT COUNT(*) FROM Calls WHERE Counter = 5"));
            calls.Close();
            assertEquals(10, starter._liste2.getSize() - 1, "internal call list, blank line kept");
            assertEquals("1810", main._setuppage._kvs._qrg_key.Get("cw_160m"));
            assertEquals("Bergliste, Vers. 1.0", starter._vers_bergliste);
            assertEquals(7, starter._liste_berge.getSize());
            assertEquals("JO51HT", starter._liste_gma.Get("DL/AM-001"));
            assertTrue(File.Exists(starter._liste_gma_pos, "gma_locator.txt"));
            assertEquals("Datum", starter._colnamealias[0]);
            assertEquals("GMA Upload", starter._colnamealias[10]);
            assertEquals("AE", starter._mreplace.Get("Ä"));
            assertTrue(starter._varrefprefix_2.IndexOf("DL") >= 0);
            assertEquals(".", starter._vardatumtrenn);
            assertTrue(b4xpages._mainpage()._lbl_datum.getText().matches("\\d\\d\\.\\d\\d\\.\\d{4}"));
        });
    }

    @Test
    void startShowsTheMainWindowWhenTheMountainListCannotBeRead() throws Exception {
        // "Extern" while the log folder holds no Listen/bergliste.txt
        fx(() -> main._setuppage._savekey("Setup_Listen_Extern", "1"));
        // The finally block sets the key back to 0 and starts again even when the check fails, so
        // later tests run with the normal lists.
        try {
            Form f = startProgram();
            assertTrue(fxGet(() -> f.stage.isShowing()));
        } finally {
            fx(() -> main._setuppage._savekey("Setup_Listen_Extern", "0"));
            startProgram();
        }
    }

    @Test
    void targetChangeBeforeMapOrProfileWasShownRaisesNothing() throws Exception {
        // A fresh start, so neither the map nor the profile page has been shown yet.
        startProgram();
        fx(() -> {
            b4xmainpage p = b4xpages._mainpage();
            p._lbl_zumberg.setText("");
            // JO6 is no valid locator, so the handler must end by emptying the distance label.
            p._lbl_locator_in.setText("JO6");
            p._lbl_zumberg_action();
        });
        until(() -> b4xpages._mainpage()._lbl_dist.getText().equals(""), 5000);
    }

    @Test
    void windowPositionIsSavedAndApplied() throws Exception {
        fx(() -> {
            Form f = b4xpages._getnativeparent(b4xpages._mainpage());
            f.setWindowLeft(40);
            f.setWindowTop(30);
            f.setWindowWidth(700);
            f.setWindowHeight(450);
            starter._formtomap_save(f, b4xpages._getpageid(b4xpages._mainpage()));
            Map saved = File.ReadMap(starter._pfad_service, "WindowPos.udx");
            // The width may be stored as 700.0; dropping .0 lets both forms match.
            assertEquals("700", saved.Get("mainpage_width").toString().replace(".0", ""));
            Form other = new Form();
            other.Initialize("x", 100, 100);
            // The saved keys carry the page name as a prefix, such as mainpage_width; the position
            // and size from the map replace the 100 by 100 the form began with.
            starter._setformfrommap(saved, other, "mainpage");
            assertEquals(40, other.getWindowLeft());
            assertEquals(450, other.getWindowHeight());
        });
    }
}
