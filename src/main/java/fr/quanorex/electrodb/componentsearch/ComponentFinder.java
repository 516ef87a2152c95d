package fr.quanorex.electrodb.componentsearch;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import fr.quanorex.electrodb.utils.SimilarityUtils;
import fr.quanorex.electrodb.utils.StreamJsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the parsed "components" array from the raw resource named "db". Every search
 * reads this one copy.
 */
public class ComponentFinder {

    private JSONArray components;
    private static ComponentFinder instance = null;

    /**
     * Only the first call's context is used, and only to load the database. Later calls ignore
     * their argument.
     */
    public static ComponentFinder getInstance(Context context){
        if (instance == null){
            instance = new ComponentFinder(context.getApplicationContext());
        }
        return instance;
    }

    private ComponentFinder(Context context){
        try {
            String content = StreamJsonUtils.readStreamToString(
                    context.getResources().openRawResource(
                        context.getResources().getIdentifier("db", "raw", context.getPackageName())
                    )
            );
            // If reading or parsing fails, the stack trace is printed and components is left null.
            components = (new JSONObject(content)).getJSONArray("components");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /** Extracts components so that their names are most similar to @search.
     *
     * @param search: String we are looking for
     * @param numResults: number of components returned
     * @return List of found components sorted by similarity score
     * @throws JSONException: if format of component database changes without updating that code
     */
    public List<Component> findClosest(String search, int numResults) throws JSONException {
        ScoredMatch[] bestScores = new ScoredMatch[numResults];
        for (int i = 0; i < numResults; i++){
            bestScores[i] = new ScoredMatch();
        }
        // Double.MIN_VALUE is the smallest positive double, so only names scoring above zero are
        // kept. From here on, weakestScore is the lowest score held and weakestIndex is its slot.
        double weakestScore = Double.MIN_VALUE;
        int weakestIndex = 0;
        for (int i=0; i < components.length(); i++){
            JSONArray names = components.getJSONObject(i).getJSONArray("names");
            for (int j=0; j < names.length(); j++){
                // Each name is scored on its own, so a component with several matching names can
                // fill several slots. Names are upper-cased, but search is used as given.
                double score = SimilarityUtils.similarity(search, names.getString(j).toUpperCase());
                // Strict comparison: on a tie, the match already held stays.
                if (score > weakestScore){
                    weakestScore = Double.MAX_VALUE;
                    // Overwrite the weakest slot, then rescan for the new weakest. With 3 slots
                    // and scores 0.5, 0.8, 0.3, 0.9, the slots end as 0.5, 0.8, 0.9.
                    bestScores[weakestIndex].set(
                            new Component(components.getJSONObject(i), j),
                            score);
                    for (int k=0; k < numResults; k++){
                        if (bestScores[k].getScore() < weakestScore){
                            weakestScore = bestScores[k].getScore();
                            weakestIndex = k;
                        }
                    }
                }
            }
        }
        ScoredMatch.sortByScore(bestScores);
        return ScoredMatch.collectComponents(bestScores);
    }
}
