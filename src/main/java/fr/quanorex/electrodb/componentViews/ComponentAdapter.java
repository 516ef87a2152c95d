/*
 * Fills each row of a component list with the component's name, description and an icon chosen
 * from its category. getView reuses a recycled row when it gets one, and caches the row's three
 * subviews in a ViewHolder stored as the view's tag, so lookups by id happen once per row view.
 * The icon comes in two steps: one switch turns the exact category string into an index, and a
 * second switch maps that index to a drawable, with several indices sharing one picture.
 */
package fr.quanorex.electrodb.componentViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.quanorex.electrodb.R;
import fr.quanorex.electrodb.componentsearch.Component;

import java.util.List;

/**
 * The adapter keeps no state of its own beyond ArrayAdapter's list; each row is rebuilt from
 * getItem(position) on every getView call.
 */
public class ComponentAdapter extends ArrayAdapter<Component> {

    /**
     * Holds references to a row's subviews so a recycled row needs no new findViewById calls.
     */
    private class ViewHolder{
        ImageView iconView;
        TextView nameView;
        TextView descriptionView;
    }

    public ComponentAdapter(Context context, List<Component> components) {
        // Resource id 0 is passed because getView inflates listitem_component itself instead of
        // using ArrayAdapter's default row.
        super(context, 0, components);
    }

    /**
     * Called by the list for each row it draws; convertView is a previously returned row to reuse,
     * or null when a new one must be inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            // The parent is given so the row gets its layout parameters, but attachToRoot is false
            // because the list attaches the returned view itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_component, parent,false);
        }

        //Extract UI elements
        ViewHolder viewHolder = (ViewHolder)convertView.getTag();
        // A freshly inflated row carries no tag, while a recycled one already holds its ViewHolder
        // from an earlier call.
        if (viewHolder == null){
            viewHolder = new ViewHolder();
            viewHolder.nameView = convertView.findViewById(R.id.resultList_ComponentName);
            viewHolder.descriptionView = convertView.findViewById(R.id.resultList_ComponentDescription);
            viewHolder.iconView = convertView.findViewById(R.id.resultList_componentPicture);
            convertView.setTag(viewHolder);
        }

        //populate UI
        Component current_component = getItem(position);
        viewHolder.nameView.setText(current_component.getName());
        viewHolder.descriptionView.setText(current_component.getDescription());
        // The category must not be null, since a switch on a null String throws a
        // NullPointerException.
        String category = current_component.getCategory();

        int pictureId;
        // Matching is exact and case-sensitive: "SOT-323" gives 25, while "sot-323" or any other
        // unlisted name gives -1.
        switch (category){
            case "Valve":
                pictureId = 0;
                break;
            case "Display":
                pictureId = 1;
                break;
            case "Oscillator":
                pictureId = 2;
                break;
            case "Arduino":
                pictureId = 3;
                break;
            case "Nucleo":
                pictureId = 4;
                break;
            case "Raspberry":
                pictureId = 5;
                break;
            case "ESP8266":
                pictureId = 6;
                break;
            case "DIP":
                pictureId = 7;
                break;
            case "SIP":
                pictureId = 8;
                break;
            case "QFP":
                pictureId = 9;
                break;
            case "PLCC":
                pictureId = 10;
                break;
            case "MLPQ":
                pictureId = 11;
                break;
            case "CSP":
                pictureId = 12;
                break;
            case "QFN":
                pictureId = 13;
                break;
            case "LLP":
                pictureId = 14;
                break;
            case "LLC":
                pictureId = 15;
                break;
            case "SON":
                pictureId = 16;
                break;
            case "DFN":
                pictureId = 17;
                break;
            case "MLF":
                pictureId = 18;
                break;
            case "MELF":
                pictureId = 19;
                break;
            case "SMA":
                pictureId = 20;
                break;
            case "SMB":
                pictureId = 21;
                break;
            case "SMC":
                pictureId = 22;
                break;
            case "SOD":
                pictureId = 23;
                break;
            case "SOT-23":
                pictureId = 24;
                break;
            case "SOT-323":
                pictureId = 25;
                break;
            case "SOT-416":
                pictureId = 26;
                break;
            case "SOT-353":
                pictureId = 27;
                break;
            case "SOT":
                pictureId = 28;
                break;
            case "SOT-223":
                pictureId = 29;
                break;
            case "SOT-89":
                pictureId = 30;
                break;
            case "TO-220":
                pictureId = 31;
                break;
            case "TO-92":
                pictureId = 32;
                break;
            case "TO":
                pictureId = 33;
                break;
            case "TO-252":
                pictureId = 34;
                break;
            case "TO-263":
                pictureId = 35;
                break;
            case "SO":
                pictureId = 36;
                break;
            case "BGA":
                pictureId = 37;
                break;
            case "LGA":
                pictureId = 38;
                break;
            case "PGA":
                pictureId = 39;
                break;
            default:
                // Unlisted categories get -1, which no case of the next switch matches.
                pictureId = -1;
        }
        int componentImageId;
        // Groups of indices share a picture; for example 25 ("SOT-323") and 28 ("SOT") both give
        // resultlist_sot23, 33 ("TO") gives resultlist_to92, and -1 falls to resultlist_unknown.
        // Adding a category needs a case in both switches, or its icon falls back to the unknown
        // picture.
        switch(pictureId) {
            case 0:
                componentImageId = R.drawable.resultlist_valve;
                break;
            case 1:
                componentImageId = R.drawable.resultlist_display;
                break;
            case 2:
                componentImageId = R.drawable.resultlist_xtal;
                break;
            case 3:
                componentImageId = R.drawable.resultlist_arduino;
                break;
            case 4:
                componentImageId = R.drawable.resultlist_nucleo;
                break;
            case 5:
                componentImageId = R.drawable.resultlist_raspberry;
                break;
            case 6:
                componentImageId = R.drawable.resultlist_esp8266;
                break;
            // Fall-through cases share one assignment: 7 (DIP) and 8 (SIP) both show the dip
            // picture.
            case 7:
            case 8:
                componentImageId = R.drawable.resultlist_dip;
                break;
            case 9:
            case 10:
                componentImageId = R.drawable.resultlist_qfp;
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                componentImageId = R.drawable.resultlist_qfn;
                break;
            // Indices 19 to 23, the MELF, SMA, SMB, SMC and SOD names, share the generic SMD
            // picture.
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                componentImageId = R.drawable.resultlist_smd;
                break;
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                componentImageId = R.drawable.resultlist_sot23;
                break;
            case 29:
            case 30:
                componentImageId = R.drawable.resultlist_sot223;
                break;
            case 31:
                componentImageId = R.drawable.resultlist_to220;
                break;
            case 32:
            case 33:
                componentImageId = R.drawable.resultlist_to92;
                break;
            case 34:
            case 35:
                componentImageId = R.drawable.resultlist_dpak;
                break;
            case 36:
                componentImageId = R.drawable.resultlist_so;
                break;
            case 37:
            case 38:
            case 39:
                componentImageId = R.drawable.resultlist_lga;
                break;
            default:
                componentImageId = R.drawable.resultlist_unknown;
        }
        // The image is set for every row, which replaces the icon left by a recycled row's
        // previous component.
        viewHolder.iconView.setImageResource(componentImageId);
        return convertView;
    }
}
