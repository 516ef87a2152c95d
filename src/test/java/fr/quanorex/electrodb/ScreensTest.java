/*
 * Drives the real screens on the shipped database under Robolectric. search types a query into a
 * freshly built MainActivity and fires the Search action. open then taps the first result and
 * starts the ComponentActivity from the intent the tap recorded. The helpers read row texts, the
 * drawable resource a row loaded, table cells and the shown bitmap, so each test checks what a
 * user would see.
 */
package fr.quanorex.electrodb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import fr.quanorex.electrodb.componentViews.PinoutTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app as its user runs it: the search screen, then a tapped result's component screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Set by each search and read by open, which needs the activity that recorded the started
     * intent.
     */
    private MainActivity main;

    private ListView search(String typed) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText field = main.findViewById(R.id.search);
        field.setText(typed);
        // Calls the listener with a null event, which takes its search branch.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return main.findViewById(R.id.results);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int picture(View row) {
        // Robolectric's shadow tells which drawable resource the row's picture was loaded from.
        return shadowOf(((ImageView) row.findViewById(R.id.resultList_componentPicture)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void searchListsRowsWithNameDescriptionAndCategoryPicture() {
        ListView list = search("lm555");
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("LM555", text(row, R.id.resultList_ComponentName));
        assertEquals("Timer", text(row, R.id.resultList_ComponentDescription));
        // LM555 rows show the DIP picture, while SRD-05VDC-SL-C below falls back to
        // resultlist_unknown.
        assertEquals(R.drawable.resultlist_dip, picture(row));

        list = search("SRD-05VDC-SL-C");
        assertEquals(R.drawable.resultlist_unknown, picture(list.getAdapter().getView(0, null, list)));

        // An empty query lists nothing.
        assertEquals(0, search("").getAdapter().getCount());
    }

    /** Searches, taps the first row and starts the screen it opens. */
    private ComponentActivity open(String typed) {
        // Runs the list's click listener, whose started intent Robolectric records instead of
        // launching.
        search(typed).performItemClick(null, 0, 0);
        return Robolectric.buildActivity(ComponentActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    private static String cell(PinoutTable table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    private static Object picture(ComponentActivity screen) {
        // getBitmap is null when the screen set no picture, as packagesNotDrawnShowNoPicture
        // expects.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.pinoutPicture)).getDrawable()).getBitmap();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void componentScreenShowsPinoutTableAndPicture() {
        ComponentActivity screen = open("NE555");
        assertEquals("NE555", screen.getTitle().toString());
        PinoutTable table = screen.findViewById(R.id.pinoutTable);
        // One row per pin of the eight-pin NE555: pin 1 GND first, VCC last.
        assertEquals(8, table.getChildCount());
        assertEquals("1", cell(table, 0, 0));
        assertEquals("GND", cell(table, 0, 1));
        assertEquals("VCC", cell(table, 7, 1));
        assertNotNull(picture(screen));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tableShowsTheSmdPinoutWhereThereIsOne() {
        PinoutTable table = open("2N2222").findViewById(R.id.pinoutTable);
        // The first two rows are expected to be B then E, from the SMD pinout.
        assertEquals("B", cell(table, 0, 1));
        assertEquals("E", cell(table, 1, 1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void packagesNotDrawnShowNoPicture() {
        ComponentActivity screen = open("SRD-05VDC-SL-C");
        // Five table rows but no picture. ARDUINO UNO below has no pinout, so its table is never
        // populated and stays empty.
        assertEquals(5, ((PinoutTable) screen.findViewById(R.id.pinoutTable)).getChildCount());
        assertNull(picture(screen));

        screen = open("ARDUINO UNO");
        assertEquals(0, ((PinoutTable) screen.findViewById(R.id.pinoutTable)).getChildCount());
        assertNull(picture(screen));
    }
}
