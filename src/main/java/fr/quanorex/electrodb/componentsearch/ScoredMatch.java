/*
 * Pairs a found component with its similarity score. compareTo swaps its operands, so Arrays.sort
 * in sortByScore puts the highest score first; collectComponents then skips slots never filled by
 * set.
 */
package fr.quanorex.electrodb.componentsearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ScoredMatch implements Comparable<ScoredMatch>{

    private Component component;
    private double score;

    static void sortByScore(ScoredMatch[] arr){
        Arrays.sort(arr);
    }

    static List<Component> collectComponents(ScoredMatch[] arr){
        List<Component> result = new ArrayList<>();
        for (ScoredMatch cs:arr){
            if (cs.component != null) {
                result.add(cs.component);
            }
        }
        return result;
    }

    double getScore(){
        return score;
    }

    @Override
    public int compareTo(ScoredMatch scoredMatch) {
        // For example, scores 0.4 and 0.9 sort as 0.9, then 0.4.
        return Double.compare(scoredMatch.score, this.score);
    }

    void set(Component c, double s){
        component = c;
        score = s;
    }
}
