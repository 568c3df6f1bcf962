/*
 * Drives the main page's target field end to end and checks the distance label, the map and the
 * route profile against figures computed here. prepare sets the home position 50.9/13.3 on the
 * setup page, adds a test summit to BergePos.db and a second one to the GMA list only, and starts
 * a web service for references known nowhere else; stop undoes the page state. target() types a
 * target and parses the label, assertRoute recomputes distance and bearing, and the last tests
 * call the locator helpers and _searchloc directly.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.SQL;
import com.sun.net.httpserver.HttpServer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TargetStatusTest extends ProgramTest {
    static HttpServer server;

    @BeforeAll
    static void prepare() throws Exception {
        server = webService();
        SQL db = new SQL();
        // true creates BergePos.db if it does not exist yet.
        db.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
        db.ExecNonQuery("CREATE TABLE IF NOT EXISTS Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)");
        // Berg holds two references joined by ';', and _searchloc of DM/TS-901 alone must still
        // find this row.
        db.ExecNonQuery2("INSERT INTO Berge (Berg, Lat, Lon, Cmt, Loc, Ele) VALUES (?, ?, ?, ?, ?, ?)",
                Common.ArrayToList(new Object[] {"DM/TS-901 ;DLFF-9901", "51.05", "13.74", "Testberg", "JO61UB", "300"}));
        db.Close();
        fx(() -> {
            main._setuppage._box_setup_lat.setText("50.9");
            main._setuppage._box_setup_lon.setText("13.3");
            // Only in the GMA list, so _searchloc must report it as not found in the database.
            starter._liste_gma.Put("DM/TS-902", "JO61VA");
        });
    }

    @AfterAll
    static void stop() throws Exception {
        stopWebService(server);
        // Switches map and profile off and empties the fields, so test classes run later start
        // from blank values.
        fx(() -> {
            b4xmainpage p = b4xpages._mainpage();
            p._view_karte.setChecked(false);
            p._view_profil.setChecked(false);
            p._lbl_zumberg.setText("");
            p._lbl_locator_in.setText("");
            main._setuppage._box_setup_lat.setText("");
            main._setuppage._box_setup_lon.setText("");
        });
    }

    /** Types the target as a user would and leaves the field; returns {km, bearing} of the label. */
    private static double[] target(String zumBerg, String locator) throws Exception {
        fx(() -> {
            b4xmainpage p = b4xpages._mainpage();
            // A marker, so the wait below can tell the new text, even an empty one, from the old.
            p._lbl_dist.setText("-");
            p._lbl_zumberg.setText(zumBerg);
            p._lbl_locator_in.setText(locator);
            p._lbl_zumberg_action();
        });
        until(() -> !b4xpages._mainpage()._lbl_dist.getText().equals("-"), 10000);
        // Group 1 may carry grouping commas: "1,234.5km, 87°" gives 1234.5 and 87.
        Matcher m = Pattern.compile("([\\d,.]+)km, (\\d+)°").matcher(fxGet(() -> b4xpages._mainpage()._lbl_dist.getText()));
        // null when the label does not have that form, as with the empty text of an invalid
        // target.
        return m.matches() ? new double[] {Double.parseDouble(m.group(1).replace(",", "")), Double.parseDouble(m.group(2))} : null;
    }

    /** Distance (law of cosines, earth radius 6378.137 km) and initial bearing from 50.9/13.3. */
    private static void assertRoute(double[] shown, double lat, double lon) {
        double f1 = Math.toRadians(50.9), f2 = Math.toRadians(lat), dl = Math.toRadians(lon - 13.3);
        double km = 6378.137 * Math.acos(Math.sin(f1) * Math.sin(f2) + Math.cos(f1) * Math.cos(f2) * Math.cos(dl));
        // atan2 yields -180 to 180 degrees; adding 360 and taking the remainder by 360 maps, say,
        // -90 to 270.
        double deg = (Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(f2),
                Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl))) + 360) % 360;
        // 0.06 km for the distance and one degree for the bearing, which the pattern reads as a
        // whole number.
        assertEquals(km, shown[0], 0.06);
        assertEquals(deg, shown[1], 1);
    }

    @Test
    void distanceMapAndProfileFollowTheTarget() throws Exception {
        // a locator: the centre of its subsquare
        assertRoute(target("", "JO60LK"), 50.4375, 12.9583);
        // a reference from BergePos.db, with map and profile switched on
        fx(() -> b4xpages._mainpage()._view_karte.setChecked(true));
        fx(() -> b4xpages._mainpage()._view_profil.setChecked(true));
        assertRoute(target("DM/TS-901", ""), 51.05, 13.74);
        // The profile is drawn later; its chart has points once it is.
        until(() -> main._page_streckenprofil._xchart1.points.size() > 0, 10000);
        fx(() -> {
            // While a target is set the map holds four shapes; clearing the target drops them to
            // none.
            assertEquals(4, main._page_osm_karte._fcvmap._map.fShapes.getSize());
            assertEquals(51.05, main._page_streckenprofil._zlatd, 1e-9);
        });
        // The first axis label of this profile, kept to tell when the next target's profile has
        // replaced it.
        String first = fxGet(() -> main._page_streckenprofil._xchart1.labels.get(0));
        // a reference only the web service knows is fetched, stored and used; the profile follows
        assertRoute(target("OK/US-006", ""), 50.8372, 14.4419);
        until(() -> !main._page_streckenprofil._xchart1.labels.isEmpty()
                && !main._page_streckenprofil._xchart1.labels.get(0).equals(first), 10000);
        fx(() -> assertEquals(50.8372, main._page_streckenprofil._zlatd, 1e-9));
        SQL db = new SQL();
        db.InitializeSQLite(starter._pfad_service, "BergePos.db", false);
        // Locator of 50.8372/14.4419: square JO70, then F for the sixth 5′ step east and U for the
        // 21st 2.5′ step north.
        assertEquals("JO70FU", db.ExecQuerySingleResult("SELECT Loc FROM Berge WHERE Berg LIKE 'OK/US-006%'"));
        db.Close();
        // no valid target: label, map and profile are cleared
        assertEquals(null, target("", "JO6"));
        fx(() -> {
            assertEquals("", b4xpages._mainpage()._lbl_dist.getText());
            assertEquals(0, main._page_osm_karte._fcvmap._map.fShapes.getSize());
            // The chart label shows again once the profile is cleared; a drawn profile hides it,
            // as the next test waits for.
            assertTrue(main._page_streckenprofil._lbl_chart.getVisible());
        });
    }

    @Test
    void profileAloneFollowsTheTargetAlsoFromAThousandKm() throws Exception {
        target("", "JO6");
        fx(() -> b4xpages._mainpage()._view_karte.setChecked(false));
        fx(() -> b4xpages._mainpage()._view_profil.setChecked(true));
        // A near target and one far enough that the profile must span over 1000 km.
        for (String locator : new String[] {"JO61UB", "IN80DK"}) {
            double km = target("", locator)[0];
            // Waits until the profile's _strecke equals the distance in the label exactly and its
            // chart label is hidden.
            until(() -> main._page_streckenprofil._strecke == km && !main._page_streckenprofil._lbl_chart.getVisible(), 10000);
        }
        assertTrue(fxGet(() -> main._page_streckenprofil._strecke) > 1000);
    }

    @Test
    void locatorRules() throws Exception {
        fx(() -> {
            assertTrue(loc_service._chkloc("JO61UB"));
            assertTrue(loc_service._chkloc("jo61ub"));
            // Eight characters are refused, as is a second letter Z, beyond the A to R of
            // Maidenhead fields.
            assertFalse(loc_service._chkloc("JO61UB12"));
            assertFalse(loc_service._chkloc("JZ61UB"));
            assertFalse(loc_service._chkloc(""));
            Map l = loc_service._latlon2loc(51.05, 13.74);
            assertEquals("JO61UB", l.Get("norm"));
            // fine is the ten-character form and must begin with the six-character norm.
            assertEquals(10, ((String) l.Get("fine")).length());
            assertTrue(((String) l.Get("fine")).startsWith("JO61UB"));
            Map back = loc_service._loc2latlon("JO61UB");
            // Centre of JO61UB: J and 6 give 12°E, O and 1 give 51°N; U adds 20·5′ plus half of
            // 5′, 13.7083, and B adds 2.5′ plus 1.25′, 51.0625.
            assertEquals(51.0625, (Double) back.Get("b"), 1e-3);
            assertEquals(13.7083, (Double) back.Get("l"), 1e-3);
            Map to = loc_service._loc2latlon("JO60LK");
            double f1 = Math.toRadians(51.0625), f2 = Math.toRadians((Double) to.Get("b"));
            double d = 6378.137 * Math.acos(Math.sin(f1) * Math.sin(f2)
                    + Math.cos(f1) * Math.cos(f2) * Math.cos(Math.toRadians(13.7083333 - (Double) to.Get("l"))));
            // The same formula gives about 87.4 km here; false rounds to the nearest, 87, while
            // true takes floor plus one, 88.
            assertEquals(Math.rint(d), loc_service._getdistloc("JO61UB", "JO60LK", false));
            assertEquals(Math.floor(d) + 1, loc_service._getdistloc("JO61UB", "JO60LK", true));
            assertEquals(0, loc_service._getdistloc("JO61UB", "JO61UB", false));
        });
    }

    @Test
    void searchlocTriesDatabaseThenGmaListThenLocator() throws Exception {
        fx(() -> {
            Map db = loc_service._searchloc("DM/TS-901");
            // A database hit sets FoundInDB and takes the locator and the comment from the row.
            assertEquals(true, db.Get("FoundInDB"));
            assertEquals("JO61UB", db.Get("loc"));
            assertEquals("Testberg", db.Get("cmt"));
            Map gma = loc_service._searchloc("DM/TS-902");
            // A GMA hit gives only the locator, without cmt.
            assertEquals(false, gma.Get("FoundInDB"));
            assertEquals("JO61VA", gma.Get("loc"));
            assertFalse(gma.ContainsKey("cmt"));
            assertEquals("JO60LK", loc_service._searchloc("JO60LK").Get("loc"));
            // several parts: the first that resolves wins, the database before the GMA list
            assertEquals("JO61UB", loc_service._searchloc("XX/YY-999;DM/TS-901").Get("loc"));
            assertEquals("JO61UB", loc_service._searchloc("DM/TS-902;DM/TS-901").Get("loc"));
            assertFalse(loc_service._searchloc("Irgendwo").ContainsKey("loc"));
        });
    }
}
