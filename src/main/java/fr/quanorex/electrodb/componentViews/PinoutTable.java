/*
 * Builds a two-column table of a component's pins, one row per pin number with its function. The
 * view is created from a layout through the AttributeSet constructor; setComponent must be called
 * before populate, which reads the component's SMD pinout when it has one and the regular pinout
 * otherwise. populate only appends rows, so a second call adds a duplicate set.
 */
package fr.quanorex.electrodb.componentViews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Map;

import fr.quanorex.electrodb.componentsearch.Component;

public class PinoutTable extends TableLayout {

    private Component component;

    public PinoutTable (Context context, AttributeSet attr){
        super(context,attr);
    }

    private TextView createCell(String content){
        // Padding is 3 dp horizontally and 1 dp vertically, converted to pixels and truncated; at
        // density 2.0 that is 6 px and 2 px.
        int h_pad = (int)(3.0 * getContext().getResources().getDisplayMetrics().density);
        int v_pad = (int)(1.0 * getContext().getResources().getDisplayMetrics().density);

        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setText(content);
        cell.setPadding(h_pad, v_pad, h_pad, v_pad);
        cell.setBackgroundColor(Color.WHITE);
        cell.setBackgroundResource(getContext().getResources().getIdentifier(
                "cell_shape", "drawable", getContext().getPackageName()));
        return cell;
    }

    /** Adds one row per pin to the table, holding the pin and its function. */
    public void populate(){
        // Use the SMD pinout when the component has one, otherwise the regular pinout
        Map<Integer, String> pinout = component.hasSmdPinout() ?
                component.getSmdPinout() :
                component.getPinout();
        // Rows appear in the map's own iteration order.
        for (Map.Entry<Integer, String> entry : pinout.entrySet()) {
            TableRow row = new TableRow(getContext());
            row.setGravity(Gravity.CENTER);

            TextView num_cell = createCell(entry.getKey().toString());
            TextView function_cell = createCell(entry.getValue());

            row.addView(num_cell);
            row.addView(function_cell);
            addView(row);
        }
    }

    public void setComponent(Component c){
        component = c;
    }
}
