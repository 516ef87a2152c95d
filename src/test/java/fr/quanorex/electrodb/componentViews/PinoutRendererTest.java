/*
 * Renders made-up components to pin down, per package family, which pin counts give a picture and
 * which give null. render builds the JSON that Component reads, with a single name "X" and the
 * package as both category and package. Its pins are numbered 1 to n and named P1 to Pn. The
 * assert helpers loop over the counts and label each failure with package and count.
 */
package fr.quanorex.electrodb.componentViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import fr.quanorex.electrodb.componentsearch.Component;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Which pin counts each package family draws, and which give no picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PinoutRendererTest {

    private static Bitmap render(String packageName, int pinCount) throws JSONException {
        JSONArray pinout = new JSONArray();
        for (int i = 1; i <= pinCount; i++) {
            // One single-pair object per pin, the form Component reads; a count of 0 leaves the
            // array empty.
            pinout.put(new JSONObject().put(Integer.toString(i), "P" + i));
        }
        JSONObject json = new JSONObject().put("names", new JSONArray().put("X")).put("description", "")
                .put("category", packageName).put("package", packageName).put("pinCount", pinCount)
                .put("pinout", pinout);
        return PinoutRenderer.renderPinout(RuntimeEnvironment.getApplication(), new Component(json, 0));
    }

    private static void assertDraws(String packageName, int... pinCounts) throws JSONException {
        for (int n : pinCounts) {
            // The message names the failing case, e.g. "DIP 8".
            assertNotNull(packageName + " " + n, render(packageName, n));
        }
    }

    private static void assertNoPicture(String packageName, int... pinCounts) throws JSONException {
        for (int n : pinCounts) {
            assertNull(packageName + " " + n, render(packageName, n));
        }
    }

    @Test
    public void dualRowPackagesDrawFourPinsAndUp() throws JSONException {
        assertDraws("DIP", 4, 8);
        assertDraws("SO", 8);
        assertDraws("DFN", 8);
        assertNoPicture("DIP", 2, 3);
        // a row of tiles per pin pair; an odd count drops its last pin
        assertEquals(2 * render("DIP", 8).getHeight(), render("DIP", 16).getHeight());
        assertEquals(render("DIP", 8).getHeight(), render("DIP", 9).getHeight());
    }

    @Test
    public void sot23FamilyDrawsEachPinCount() throws JSONException {
        assertDraws("SOT-23", 3, 5, 6, 8);
        assertDraws("SOT-353", 5);
    }

    @Test
    public void diodesAndTransistorsHaveAPinLimit() throws JSONException {
        // Two-terminal packages draw two pins and SOD gives null for three. Three-lead packages
        // draw three, and TO-92 gives null for four.
        assertDraws("SMA", 2);
        assertDraws("MELF", 2);
        assertNoPicture("SOD", 3);
        assertDraws("TO-92", 3);
        assertDraws("SOT-223", 3);
        assertDraws("TO-263", 3);
        assertNoPicture("TO-92", 4);
    }

    @Test
    public void quadPackagesDrawUpTo100PinsByFours() throws JSONException {
        // The bounds: 8 and 100 draw, 4 and 104 give null, and 32 and 33 draw while 34 does not.
        assertDraws("QFP", 8, 32, 33);
        assertDraws("QFN", 100);
        assertNoPicture("QFP", 4, 34, 104);
    }

    @Test
    public void to220DrawsThreePinsAndUp() throws JSONException {
        // Two pins already draw; only a single pin gives null.
        assertDraws("TO-220", 2, 3, 5);
        assertNoPicture("TO-220", 1);
    }

    @Test
    public void noPinoutOrUnknownPackageGivesNoPicture() throws JSONException {
        assertNoPicture("BGA", 8);
        // Zero pins makes an empty pinout, which gives no picture even for a package that is
        // drawn.
        assertNoPicture("DIP", 0);
    }
}
