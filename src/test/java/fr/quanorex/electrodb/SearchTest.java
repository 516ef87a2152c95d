/*
 * Checks ComponentFinder and SimilarityUtils against the database shipped with the app, reached
 * through Robolectric's application context. An exact name ranks first, results come best first, a
 * misspelling still finds its component, and similarity scores keep their bounds.
 */
package fr.quanorex.electrodb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.quanorex.electrodb.componentsearch.Component;
import fr.quanorex.electrodb.componentsearch.ComponentFinder;
import fr.quanorex.electrodb.utils.SimilarityUtils;

import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the search rests on, on the shipped database. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The query goes in unchanged, so tests pass upper-case names as the screens would.
     */
    private static List<Component> find(String query, int n) throws JSONException {
        return ComponentFinder.getInstance(RuntimeEnvironment.getApplication()).findClosest(query, n);
    }

    @Test
    public void exactNameComesFirstAndResultsBestFirst() throws JSONException {
        List<Component> found = find("LM7805", 5);
        assertEquals(5, found.size());
        assertEquals("LM7805", found.get(0).getName());
        // Every result scores no higher than the one before it, so the list is in non-increasing
        // similarity order.
        for (int i = 1; i < found.size(); i++) {
            assertTrue(SimilarityUtils.similarity("LM7805", found.get(i - 1).getName())
                    >= SimilarityUtils.similarity("LM7805", found.get(i).getName()));
        }
    }

    @Test
    public void misspeltNameFindsItsComponent() throws JSONException {
        // With the last two digits swapped, AMS1117 still ranks first among three results.
        assertEquals("AMS1117", find("AMS1171", 3).get(0).getName());
    }

    @Test
    public void similarityRules() {
        // Empty or null input scores 0, and identical names score exactly 1.
        assertEquals(0.0, SimilarityUtils.similarity("", "NE555"), 0.0);
        assertEquals(0.0, SimilarityUtils.similarity("NE555", null), 0.0);
        assertEquals(1.0, SimilarityUtils.similarity("NE555", "NE555"), 0.0);
        // a shared prefix scores above the same letters shared at the end
        assertTrue(SimilarityUtils.similarity("ABCDXY", "ABCDZW") > SimilarityUtils.similarity("XYABCD", "ZWABCD"));
        // letters shifted by one with a single exact match stay within 0 to 1
        double shifted = SimilarityUtils.similarity("ABCDEFGZ", "XABCDEFZ");
        assertTrue(shifted >= 0.0 && shifted <= 1.0);
    }
}
