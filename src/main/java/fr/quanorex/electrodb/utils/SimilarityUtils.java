package fr.quanorex.electrodb.utils;

/**
 * Base for various similarity algorithms
 **/

public class SimilarityUtils {
    // Delegates to the Jaro Winkler implementation
    public static double similarity(String s, String name) {
        // Same 0 to 1 score, with 0 for null or empty input.
        return StringSimilarity.similarity(s, name);
    }
}
