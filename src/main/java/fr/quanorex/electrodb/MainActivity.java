/*
 * Search screen: the editor action upper-cases the typed text, asks findClosest for up to ten
 * components and shows them through a ComponentAdapter in the list. Tapping a row starts
 * ComponentActivity with that row's name, which that screen looks up again.
 */
package fr.quanorex.electrodb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import fr.quanorex.electrodb.componentViews.ComponentAdapter;
import fr.quanorex.electrodb.componentsearch.Component;
import fr.quanorex.electrodb.componentsearch.ComponentFinder;

import org.json.JSONException;

/** Search screen: the keyboard's Search (or Enter) action lists the closest components. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ListView results = findViewById(R.id.results);
        EditText search = findViewById(R.id.search);

        // A soft keyboard's Search action arrives with a null event, a hardware Enter with a
        // KeyEvent.
        search.setOnEditorActionListener((view, actionId, event) -> {
            // Enter sends a key down and a key up: search once
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                try {
                    // The database's names are compared upper-cased
                    results.setAdapter(new ComponentAdapter(this, ComponentFinder.getInstance(this)
                            .findClosest(view.getText().toString().toUpperCase(), 10)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // True consumes every action, including the ignored key up.
            return true;
        });
        // The adapter's items are Components, and the name passed is the one that matched, not
        // necessarily the first of the component's names.
        results.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, ComponentActivity.class)
                        .putExtra(ComponentActivity.EXTRA_NAME,
                                ((Component) parent.getItemAtPosition(position)).getName())));
    }
}
