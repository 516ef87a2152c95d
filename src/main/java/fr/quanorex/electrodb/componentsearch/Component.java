/*
 * Holds one database entry, read once in the constructor. The required fields throw JSONException
 * when absent, while the two pinouts are optional. The getters hand back the stored values and
 * maps as they are. hasPinout and hasSmdPinout treat an absent and an empty pinout alike, so
 * screens check them before filling a table.
 */
package fr.quanorex.electrodb.componentsearch;

import java.util.TreeMap;

import fr.quanorex.electrodb.utils.StreamJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One element of the database's "components" array, seen through the name that matched a search.
 */
public class Component {

    private String name;
    private String description;
    private String category;
    private String packageName;
    private int pinCount;
    /**
     * Maps pin number to pin name, ordered by pin number so iteration runs 1, 2, 3 and so on.
     */
    private TreeMap<Integer, String> pinout;
    /**
     * Same form as pinout, read from the optional "smdPinout" key.
     */
    private TreeMap<Integer, String> smdPinout;

    /**
     * @param json: one element of the "components" array
     * @param nameIndex: index in "names" of the name that matched, the one getName gives
     */
    public Component(JSONObject json, int nameIndex) throws JSONException {
        // A nameIndex past the end of "names" throws JSONException.
        name = json.getJSONArray("names").getString(nameIndex);
        description = json.getString("description");
        category = json.getString("category");
        packageName = json.getString("package");
        pinCount = json.getInt("pinCount");
        // Pinouts are arrays of one-pair objects, e.g. [{"1": "GND"}, {"2": "TRIG"}]; null if absent
        pinout = StreamJsonUtils.jsonArrayToTreeMap(json.optJSONArray("pinout"));
        smdPinout = StreamJsonUtils.jsonArrayToTreeMap(json.optJSONArray("smdPinout"));
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPinCount() {
        return pinCount;
    }

    public TreeMap<Integer, String> getPinout() {
        return pinout;
    }

    public boolean hasPinout() {
        // Null and empty both mean no pinout.
        return pinout != null && !pinout.isEmpty();
    }

    public TreeMap<Integer, String> getSmdPinout() {
        return smdPinout;
    }

    public boolean hasSmdPinout() {
        return smdPinout != null && !smdPinout.isEmpty();
    }
}
