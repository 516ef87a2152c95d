/*
 * Shows one component picked by the name in the launching intent. The name is upper-cased and
 * looked up with findClosest, limited to one result. That first entry becomes the screen's title,
 * fills the pinout table when it has a pinout, and is drawn into the picture view.
 */
package fr.quanorex.electrodb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import fr.quanorex.electrodb.componentViews.PinoutRenderer;
import fr.quanorex.electrodb.componentViews.PinoutTable;
import fr.quanorex.electrodb.componentsearch.Component;
import fr.quanorex.electrodb.componentsearch.ComponentFinder;

import org.json.JSONException;

/** Component screen: the pinout as a table and as a picture. */
public class ComponentActivity extends Activity {

    /** Name of the component to show, as a search result gives it. */
    public static final String EXTRA_NAME = "name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_component);
        try {
            // The name comes from a search result, so the closest match is that same name.
            Component component = ComponentFinder.getInstance(this)
                    .findClosest(getIntent().getStringExtra(EXTRA_NAME).toUpperCase(), 1).get(0);
            setTitle(component.getName());
            // populate fails on a component without a pinout: its table stays empty
            if (component.hasPinout()) {
                PinoutTable table = findViewById(R.id.pinoutTable);
                table.setComponent(component);
                table.populate();
            }
            // null, and so no picture, where the package is not drawn
            ((ImageView) findViewById(R.id.pinoutPicture))
                    .setImageBitmap(PinoutRenderer.renderPinout(this, component));
        } catch (JSONException e) {
            // The error is only printed: views set before the failure keep their values and the
            // rest keep the layout's.
            e.printStackTrace();
        }
    }
}
