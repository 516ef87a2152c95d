/*
 * Reads a whole input stream as UTF-8 text, and turns a JSON array of single-entry objects into a
 * map sorted by integer key. The two static helpers share no state and can be called in any order.
 */
package fr.quanorex.electrodb.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

public class StreamJsonUtils {
    /**
     * @return the stream unfiltered transformed to a string
     */
    public static String readStreamToString(InputStream stream) throws IOException{
        char[] buffer = new char[1024];
        StringBuilder sb = new StringBuilder();

        Reader reader = new InputStreamReader(stream,"UTF-8");
        int count;
        // read returns -1 only at end of stream, and only the count actually read is appended, so
        // a short final chunk adds no stale buffer characters.
        while((count = reader.read(buffer,0,buffer.length)) >= 0){
            sb.append(buffer,0,count);
        }
        return sb.toString();
    }

    /**
     * @return a Sorted Map of an array of JSONObject which is a single Key:Value pair
     */
    public static TreeMap<Integer, String> jsonArrayToTreeMap(JSONArray array) throws JSONException{
        // A null array yields null rather than an empty map.
        if(array == null)
            return null;

        TreeMap<Integer, String> treeMap = new TreeMap<>();

        String key;
        for (int i = 0; i < array.length(); i++) {
            // Only the first key of each object is used and it must parse as an integer. A
            // repeated key keeps the later value, so [{"3":"a"},{"1":"b"},{"3":"c"}] gives {1=b,
            // 3=c}.
            key = array.getJSONObject(i).keys().next();
            treeMap.put(Integer.valueOf(key), array.getJSONObject(i).getString(key));
        }
        return treeMap;
    }
}
