/*
 * Scores two strings from 0 (different) to 1 (equal) with a Jaro-style formula plus a prefix
 * bonus. Each position of the shorter string is compared with the same position of the longer one.
 * Equal characters count as matches; an unequal one found at another index inside the window
 * counts as a transposition.
 */
package fr.quanorex.electrodb.utils;

/**
 * Implementation of Jaro and Jaro Winkler distance algorithms
 *
 */

public class StringSimilarity {

    /**
     * @return double using JaroWinkler algorithm (from 0. different, to 1. )
     */

    public static double similarity(String s, String a) {
        // Null or empty input scores 0 before the equality check, so two empty strings also score
        // 0.
        if(s == null || a == null || s.isEmpty() || a.isEmpty())
            return 0.0d;
        if(s.equals(a))
            return 1.0d;

        double jaroComputed;
        double winklerFactor;

        int matches = 0;
        int windowRadius; // radius of the search window

        // Lengths 5 and 8 give floor(8/2)-1 = 3; single-character strings give -1, clamped to 0.
        windowRadius = (int) Math.floor(Math.max(s.length(), a.length()) / 2.0d) - 1;
        if (windowRadius < 0)
            windowRadius = 0;

        String longer;
        String shorter;
        int i = 0;
        int j;
        int transpositions = 0;
        if (s.length() < a.length()) {
            shorter = s;
            longer = a;
        } else {
            shorter = a;
            longer = s;
        }

        winklerFactor = 0.0d;
        while (i < shorter.length()) {
            if (shorter.charAt(i) != longer.charAt(i)) {
                // The upper bound is exclusive, so the window is i-r to i+r-1. With radius 0 the
                // loop never runs.
                for (j = Math.max(i - windowRadius, 0); j < Math.min(i + windowRadius, longer.length()); j++) {
                    if (i != j && shorter.charAt(i) == longer.charAt(j)) {
                        transpositions++;
                        break;
                    }
                }
            } else {
                // Matches among the first four positions raise the bonus even if an earlier
                // position differed.
                if (i < 4)
                    winklerFactor++;
                matches++;
            }
            i++;
        }

        // Also keeps the division by matches below from dividing by zero.
        if (matches == 0)
            return 0.0d;

        // Transpositions are halved and truncated, e.g. 3 gives 1, and take off at most the matches.
        jaroComputed = ((double) matches / longer.length() + (double) matches / shorter.length() + ((double) (matches - Math.min(matches, (int) (transpositions / 2.0d))) / matches)) * 0.3334d;

        if (jaroComputed < 0.7d)
            return jaroComputed;

        // A Jaro score of 0.8 with factor 2 gives 0.8 + 0.2 * 0.2 = 0.84.
        return jaroComputed + winklerFactor * 0.1d * (1.0d - jaroComputed);
    }
}
