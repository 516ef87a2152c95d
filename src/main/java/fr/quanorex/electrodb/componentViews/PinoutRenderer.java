/*
 * Builds an Android bitmap of an electronic package outline with pin numbers and pin labels, from
 * a component's map of pin number to label. renderPinout is the public entry point. It checks that
 * a pinout exists, then dispatches on package name and pin count to one private renderer, and
 * returns null for unsupported cases or any exception. Each renderer decodes drawable images at
 * their pixel size and creates an ARGB canvas with margins a set number of monospace characters
 * wide. It draws the package art, then fits and draws each present label into a margin. The text
 * helpers work by changing the Paint passed to them, so the size left after fitting is the size
 * used for drawing.
 */
package fr.quanorex.electrodb.componentViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import fr.quanorex.electrodb.R;
import fr.quanorex.electrodb.componentsearch.Component;

import java.util.TreeMap;

/**
 * Only static methods and no fields; every call builds its own Paint, Canvas and result bitmap, so
 * calls share no state.
 */
public class PinoutRenderer {

    // Sets up the paint for monospace text and returns the width of `jump` "(" characters.
    private static float measureCharWidth (Paint paint, int textSize, int jump) {
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.MONOSPACE);
        // Because the typeface is monospace, jump copies of one glyph width give the width of a
        // jump-character column; renderers use this value as both the label margin and the maximum
        // label width.
        return jump * paint.measureText("(");
    }

    /**
     * Measures only the first character's bounding box at the paint's current size, so the text
     * needs at least one character; most callers append a space before fitting, which also
     * guarantees that.
     */
    private static int measureTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, 1, bounds);
        return bounds.height();
    }


    /**
     * Every call restarts from textSize, so a shrink made for one label never carries over to the
     * next. Each pass lowers the size by one pixel until measureText is strictly below maxWidth,
     * then returns the first character's height and leaves the paint at that size. Callers draw
     * right after with the same paint, so they depend on that side effect even when they ignore
     * the returned height.
     */
    private static int fitTextHeight(Paint paint, String text, int maxWidth, int textSize) {
        float newTextSize = textSize;
        // shrink the text size until the text is narrower than maxWidth
        while (true) {
            paint.setTextSize(newTextSize);
            if (paint.measureText(text) < maxWidth) {
                return measureTextHeight(paint, text);
            }
            newTextSize = paint.getTextSize() - 1;
        }
    }

    /**
     * Returns null when there is nothing to draw: no pin map, no usable pinout, an unmatched
     * package name, a QFP or QFN with more than 100 pins, a renderer that rejects the pin count,
     * or any exception thrown while decoding or drawing. Otherwise it returns a newly created
     * bitmap.
     */
    public static Bitmap renderPinout (Context context, Component component) {
        TreeMap<Integer, String> pinout = component.getPinout();
        // if there are no pin labels, do nothing
        if (pinout == null) {
            return null;
        }
        // same if the component has no usable pinout
        if (! component.hasPinout()) {
            return null;
        }

        // The pin count comes from the component, not from the map, so the renderers' loops skip
        // map entries beyond that count and draw no label for pins that have no key.
        int nPins = component.getPinCount();

        try {
            // A switch on a null String throws NullPointerException, which the catch below turns
            // into null like the other failures.
            switch (component.getPackageName()) {
                case "DIP": case "SO": case "DFN":
                    return renderMultiRow(context, pinout, nPins, component.getPackageName());
                case "SOT-23": case "SOT-323": case "SOT-416": case "SOT-353":
                    // SOT routing: one to three pins use the three-lead drawing, four to six pins
                    // use the five/six-lead drawing, and seven or more use the two-row strip
                    // shared with DIP and SO.
                    if (nPins <= 3) {
                        return drawSot23Pinout(context, pinout);
                    } else if (nPins > 6) {
                        return renderMultiRow(context, pinout, nPins, component.getPackageName());
                    } else {
                        return renderSot23(context, pinout, nPins);
                    }
                case "MELF": case "SMA": case "SMB": case "SMC": case "SOD":
                    return renderDiode(context, pinout, nPins, component.getPackageName());
                case "SOT-223": case "SOT-89": case "TO-92": case "TO": case "TO-252": case "TO-263":
                    return renderTransistor(context, pinout, nPins, component.getPackageName());
                case "QFP": case "QFN":
                    if (nPins > 100) {
                        return null;
                    } else {
                        return renderQuadFlatPack(context, pinout, nPins, component.getPackageName());
                    }
                case "TO-220":
                    return renderTo220(context, pinout, nPins);
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }


    }

    /**
     * Three-lead drawing: pins 1 and 2 are labeled below the body, at its left and right, and pin
     * 3 is labeled above it in the centre.
     */
    private static Bitmap drawSot23Pinout(Context context, TreeMap<Integer, String> pinout) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // With inScaled off, the image is decoded at its pixel size without density scaling, so
        // the layout math below works in the drawable's real pixels.
        opt.inScaled = false;
        Bitmap overlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_sot23, opt);
        int overlayWidth = overlay.getWidth();
        int overlayHeight = overlay.getHeight();
        // The 15 is scaled by the user's font scaling density; for example, a scaledDensity of 2.0
        // gives a 30 px starting size.
        int textSize = (int) (15 * context.getResources().getDisplayMetrics().scaledDensity);
        Paint paint = new Paint();
        int jump = (int) measureCharWidth(paint, textSize, 10);
        // For example, textSize 30 gives a 3 px gap between pin 3's baseline and the top of the
        // body.
        float separation = 0.1f * textSize;
        // the SOT-23 pinouts need padding on the sides, above and below to add the pin labels
        Bitmap component3D = Bitmap.createBitmap(jump*2+overlayWidth, (int) (2*textSize+overlayHeight+separation), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(component3D);

        // The body starts one text height down, which leaves a band above it for pin 3's label;
        // the band below is also one text height plus the separation.
        Rect componentRegion = new Rect(jump, textSize, jump+overlayWidth, textSize+overlayHeight);
        canvas.drawBitmap(overlay, null, componentRegion, paint);

        // draw the pin labels when present
        if (pinout.containsKey(1)) {
            paint.setTextAlign(Paint.Align.RIGHT);
            // adjust the text size to fit the region width
            float regionWidth = jump+0.25f*overlayWidth;
            fitTextHeight(paint, pinout.get(1), (int) regionWidth, textSize);
            // The baseline sits on the bitmap's bottom edge, inside the band reserved below the
            // body.
            canvas.drawText(pinout.get(1), regionWidth, component3D.getHeight(), paint);
        }
        if (pinout.containsKey(2)) {
            paint.setTextAlign(Paint.Align.LEFT);
            int regionWidth = (int) (jump+0.25f*overlayWidth);
            fitTextHeight(paint, pinout.get(2), regionWidth, textSize);
            // Left-aligned from three quarters of the body width, so label 2 starts over the right
            // part of the body and mirrors label 1.
            canvas.drawText(pinout.get(2), jump+0.75f*overlayWidth, component3D.getHeight(), paint);
        }
        if (pinout.containsKey(3)) {
            paint.setTextAlign(Paint.Align.CENTER);
            int regionWidth = overlayWidth;
            fitTextHeight(paint, pinout.get(3), regionWidth, textSize);
            // Centred over the body with the baseline separation pixels above the body's top edge;
            // the fit width is the full body width.
            canvas.drawText(pinout.get(3), jump+0.5f*overlayWidth, textSize-separation, paint);
        }

        return component3D;
    }

    /**
     * Five- or six-lead drawing: pins 1 to 3 are labeled in the left margin from top to bottom,
     * and pins 4 to 6 in the right margin from bottom to top.
     */
    private static Bitmap renderSot23(Context context, TreeMap<Integer, String> pinout, int nPins) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = false;
        Bitmap overlay = null;
        // A four-pin part also uses the five-lead image, since only the count is tested here.
        if (nPins <= 5) {
            overlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_sot23_5, opt);
        } else {
            // (nPins <= 6) is assured by the caller function
            overlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_sot23_6, opt);
        }
        int overlayWidth = overlay.getWidth();
        int overlayHeight = overlay.getHeight();
        int textSize = (int) (15 * context.getResources().getDisplayMetrics().scaledDensity);
        Paint paint = new Paint();
        int jump = (int) measureCharWidth(paint, textSize, 10);
        // There is padding on both sides to add the labels
        Bitmap component3D = Bitmap.createBitmap(jump*2+overlayWidth, overlayHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(component3D);

        Rect componentRegion = new Rect(jump, 0, jump+overlayWidth, overlayHeight);
        canvas.drawBitmap(overlay, null, componentRegion, paint);

        paint.setColor(Color.BLACK);
        String space = " ";
        for (int i = 1; i<=nPins; i++) {
            if (pinout.containsKey(i)) {
                // The appended space makes the fit leave room for half a space of gap on each side
                // of the label.
                int textHeight = fitTextHeight(paint, pinout.get(i)+space, jump, textSize);
                float x;
                float y;
                if (i > 3) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    x = overlayWidth + jump + 0.5f * paint.measureText(space);
                    // The body height is split into quarters. For example, with overlayHeight 200,
                    // pins 4, 5 and 6 get baselines near 150, 100 and 50, plus half the text
                    // height so the glyphs centre on those lines.
                    y = overlayHeight - (overlayHeight * 0.25f) * (i - 3) + textHeight * 0.5f;
                    // on 5-pin packages, pin 5 is drawn one slot higher
                    if (i == 5 && nPins <= 5) {
                        // In the five-lead case this moves pin 5 from 100 to 50 in the example, so
                        // the middle slot on the right stays empty.
                        y -= 0.25f * overlayHeight;
                    }
                } else {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    x = jump - 0.5f * paint.measureText(space);
                    // Left side, top to bottom: with overlayHeight 200, pins 1, 2 and 3 centre on
                    // 50, 100 and 150.
                    y = (overlayHeight * 0.25f) * i + textHeight * 0.5f;
                }
                canvas.drawText(pinout.get(i), x, y, paint);

            }
        }
        return component3D;
    }


    /**
     * Two-terminal drawing with pin 1's label in the left margin and pin 2's in the right, both
     * centred vertically; more than two pins gives null.
     */
    private static Bitmap renderDiode(Context context, TreeMap<Integer, String> pinout, int nPins, String packageName) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = false;
        if (nPins > 2) {
            return null;
        }
        Bitmap overlay = null;
        // This switch only filters package names; every accepted name falls through to the same
        // diode image.
        switch (packageName) {
            case "MELF":
                break;
            case "SMA":
                break;
            case "SMB":
                break;
            case "SMC":
                break;
            case "SOD":
                break;
            default:
                return null;
        }
        overlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_diode, opt);
        int overlayWidth = overlay.getWidth();
        int overlayHeight = overlay.getHeight();
        int textSize = (int) (20 * context.getResources().getDisplayMetrics().scaledDensity);
        Paint paint = new Paint();
        int jump = (int) measureCharWidth(paint, textSize, 10);
        // There is padding on both sides to add the labels
        Bitmap component3D = Bitmap.createBitmap(jump*2+overlayWidth, overlayHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(component3D);

        Rect componentRegion = new Rect(jump, 0, jump+overlayWidth, overlayHeight);
        canvas.drawBitmap(overlay, null, componentRegion, paint);

        String space = " ";
        if (pinout.containsKey(1)) {
            int textHeight = fitTextHeight(paint, pinout.get(1)+space, jump, textSize);
            paint.setTextAlign(Paint.Align.RIGHT);
            float x = jump - 0.5f * paint.measureText(space);
            // overlayHeight / 2 and textHeight / 2 are integer divisions, so the centre is rounded
            // down before the float conversion.
            float y = overlayHeight / 2 + textHeight / 2;
            canvas.drawText(pinout.get(1), x, y, paint);
        }
        if (pinout.containsKey(2)) {
            int textHeight = fitTextHeight(paint, pinout.get(2)+space, jump, textSize);
            paint.setTextAlign(Paint.Align.LEFT);
            float x = overlayWidth + jump + 0.5f * paint.measureText(space);
            float y = overlayHeight / 2 + textHeight / 2;
            canvas.drawText(pinout.get(2), x, y, paint);
        }

        return component3D;

    }

    /**
     * Draws a single vertical column of pins as stacked tiles: a tab tile at the top, middle tiles
     * with one hole tile among them, and a bottom tile. Pin 1 is at the bottom, and labels go in
     * the right margin.
     */
    private static Bitmap renderTo220(Context context, TreeMap<Integer, String> pinout, int nPins) {
        // round the pin count up to an odd number; at least 3 pins are needed
        int newNPins = nPins + (1 - (nPins % 2));
        if (newNPins < 3) {
            return null;
        }
        int textSize = (int) (12 * context.getResources().getDisplayMetrics().scaledDensity);
        Paint paint = new Paint();
        int jump = (int) measureCharWidth(paint, textSize, 12);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = false;
        Bitmap tab = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_to220top, opt);
        Bitmap middle = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_to220mid, opt);
        Bitmap hole = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_to220hole, opt);
        Bitmap bottom = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_to220bot, opt);
        int overlayWidth = middle.getWidth();
        int overlayHeight = middle.getHeight();

        // There is one tile row per pin, and the only margin is jump pixels on the right for
        // labels.
        Bitmap component3D = Bitmap.createBitmap(jump + overlayWidth, overlayHeight * newNPins, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(component3D);

        canvas.drawBitmap(tab, null, new Rect(0, 0, overlayWidth, overlayHeight), paint);
        for (int i=0; i<newNPins-2; i++) {
            // The hole replaces the middle tile in row (newNPins-1)/2. For example, with 5 pins,
            // rows 0 to 4 are tab, middle, hole, middle and bottom.
            if (i+1 == (newNPins-1) / 2 ) {
                canvas.drawBitmap(hole, null, new Rect(0, overlayHeight*(i+1), overlayWidth, overlayHeight*(i+2)), paint);
            } else {
                canvas.drawBitmap(middle, null, new Rect(0, overlayHeight*(i+1), overlayWidth, overlayHeight*(i+2)), paint);
            }
        }
        canvas.drawBitmap(bottom, null, new Rect(0, canvas.getHeight()-overlayHeight, overlayWidth, canvas.getHeight()), paint);

        Rect bounds = new Rect();
        paint.getTextBounds("C", 0, 1, bounds);


        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.RIGHT);
        // Pin number i is drawn right-aligned, one "C" width inside the tile's right edge, and
        // centred vertically in the i-th tile counted from the bottom.
        for (int i=0; i<=newNPins; i++) {
            canvas.drawText(Integer.toString(i), overlayWidth-bounds.width(), overlayHeight*newNPins+bounds.height()*0.5f-overlayHeight*(i-0.5f), paint);
        }

        paint.setColor(Color.BLACK);
        for (int i = 1; i<=newNPins; i++) {
            if (pinout.containsKey(i)) {
                int textHeight = fitTextHeight(paint, pinout.get(i)+" ", jump, textSize);
                paint.setTextAlign(Paint.Align.LEFT);
                // Labels use the same bottom-up row centres as the numbers, offset half a space to
                // the right of the tiles.
                canvas.drawText(pinout.get(i), overlayWidth+0.5f*paint.measureText(" "), overlayHeight*newNPins-overlayHeight*(i-0.5f)+0.5f*textHeight, paint);
            }
        }


        return component3D;
    }

    /**
     * Three-lead drawing for leaded and power packages, with labels in a right margin only; more
     * than three pins gives null.
     */
    private static Bitmap renderTransistor(Context context, TreeMap<Integer, String> pinout, int nPins, String packageName) {
        if (nPins > 3) {
            return null;
        }

        Bitmap overlay = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = false;
        // Pairs of package names share one image: TO and TO-92, SOT-89 and SOT-223, and TO-252 and
        // TO-263.
        switch (packageName) {
            case "TO":
                overlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_to92, opt);
                break;
            case "TO-92":
                overlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_to92, opt);
                break;
            case "SOT-89":
                overlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_sot223, opt);
                break;
            case "SOT-223":
                overlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_sot223, opt);
                break;
            case "TO-252":
                overlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_dpak, opt);
                break;
            case "TO-263":
                overlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_dpak, opt);
                break;
            default:
                return null;
        }
        int overlayWidth = overlay.getWidth();
        int overlayHeight = overlay.getHeight();
        int textSize = (int) (15 * context.getResources().getDisplayMetrics().scaledDensity);
        Paint paint = new Paint();
        int jump = (int) measureCharWidth(paint, textSize, 10);
        Bitmap component3D = Bitmap.createBitmap(jump+overlayWidth, overlayHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(component3D);

        canvas.drawBitmap(overlay, null, new Rect(0, 0, overlayWidth, overlayHeight), paint);

        for (int i=1; i<=3; i++) {
            if (pinout.containsKey(i)) {
                int textHeight = fitTextHeight(paint, pinout.get(i)+" ", jump, textSize);
                float x = overlayWidth+0.5f*paint.measureText(" ");
                // Pin 1 centres at three quarters of the image height, pin 2 at half and pin 3 at
                // one quarter; for a 200 px image, that is 150, 100 and 50.
                float y = overlayHeight-i*overlayHeight*0.25f + textHeight * 0.5f;
                // Alignment is still LEFT as set by measureCharWidth, so each label starts half a
                // space to the right of the image.
                canvas.drawText(pinout.get(i), x, y, paint);
            }
        }
        return component3D;


    }

    /**
     * Draws a dual-row package as a vertical strip of tiles, with pins numbered down the left side
     * and then up the right side, and labels in the side margins.
     */
    private static Bitmap renderMultiRow(Context context, TreeMap<Integer, String> pinout, int nPins, String packageName) {
        // An odd count is reduced to the even count below it, for example 7 to 6, so the second
        // line leaves it unchanged; fewer than four pins gives null.
        nPins = nPins % 2 == 0 ? nPins : nPins - 1;
        int newNPins = nPins + nPins % 2;
        if (newNPins < 4) {
            return null;
        }
        int textSize = (int) (14 * context.getResources().getDisplayMetrics().scaledDensity);
        Paint paint = new Paint();
        int jump = (int) measureCharWidth(paint, textSize, 12);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = false;
        Bitmap top;
        Bitmap middle;
        Bitmap bottom;
        switch (packageName) {
            case "SO": case "DFN":
                top = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_sotop, opt);
                middle = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_somid, opt);
                bottom = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_sobot, opt);
                break;
            case "DIP":
                top = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_diptop, opt);
                middle = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_dipmid, opt);
                bottom = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_dipbot, opt);
                break;
            case "SOT-23":
            case "SOT-323":
            case "SOT-353":
            case "SOT-416":
                top = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_sot23_top, opt);
                middle = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_sot23_mid, opt);
                bottom = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_sot23_bot, opt);
                break;
            default:
                return null;
        }
        int overlayWidth = middle.getWidth();
        int overlayHeight = middle.getHeight();

        // Each tile row holds one pin per side, so the height is newNPins/2 tiles; both sides get
        // a jump-wide label margin.
        Bitmap component3D = Bitmap.createBitmap(jump * 2 + overlayWidth, (newNPins*overlayHeight)/2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(component3D);

        canvas.drawBitmap(top, null, new Rect(jump, 0, jump+overlayWidth, overlayHeight), paint);
        // The top and bottom tiles each hold one row, so (newNPins-4)/2 middle tiles fill the
        // rest. For example, 8 pins give a top tile, two middle tiles and a bottom tile.
        for (int i=0; i<(newNPins-4)/2; i++) {
            canvas.drawBitmap(middle, null, new Rect(jump, overlayHeight*(i+1), jump+overlayWidth, overlayHeight*(i+2)), paint);
        }
        canvas.drawBitmap(bottom, null, new Rect(jump, canvas.getHeight()-overlayHeight, jump+overlayWidth, canvas.getHeight()), paint);

        Rect bounds = new Rect();
        paint.getTextBounds("C", 0, 1, bounds);

        paint.setColor(Color.WHITE);
        // Pin numbers are white and drawn inside the body. Left-side numbers start at x = jump
        // with the LEFT alignment set earlier, one per row from the top.
        for (int i=1; i<=newNPins/2; i++) {
            float x = jump;
            float y = overlayHeight * (i - 0.5f) + bounds.height() * 0.5f;
            canvas.drawText(Integer.toString(i), x, y, paint);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i=newNPins/2+1; i<=newNPins; i++) {
            float x = jump+overlayWidth;
            // The modulo maps pin i to a row counted up from the bottom. For example, with 8 pins
            // and overlayHeight 100: pin 5 gives 450 % 400 = 50, so its number centres on 350 in
            // the bottom row, and pin 8 gives 350, so it centres on 50 in the top row.
            float y = 0.5f * (newNPins * overlayHeight) + bounds.height() * 0.5f - (overlayHeight * (i - 0.5f)) % (newNPins / 2 * overlayHeight);
            canvas.drawText(Integer.toString(i), x, y, paint);
        }

        // pin labels
        paint.setColor(Color.BLACK);
        for (int i = 1; i<=newNPins; i++) {
            if (pinout.containsKey(i)) {
                int textHeight = fitTextHeight(paint, pinout.get(i)+" ", jump, textSize);
                float x = 0;
                float y = 0;
                if (i <= newNPins/2) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    x = jump-0.5f*paint.measureText(" ");
                    // For left-side pins, overlayHeight*(i-0.5) is always below the modulus, so
                    // the modulo changes nothing and pin i centres on row i from the top.
                    y = (overlayHeight * (i-0.5f)) % ((newNPins / 2) * overlayHeight) + 0.5f*textHeight;
                } else {
                    paint.setTextAlign(Paint.Align.LEFT);
                    x = jump+overlayWidth+0.5f*paint.measureText(" ");
                    // This uses the same bottom-up row formula as the right-side numbers, with the
                    // label starting half a space outside the body.
                    y = (newNPins * overlayHeight)*0.5f-(overlayHeight*(i-0.5f)) % ((newNPins / 2)*overlayHeight) + 0.5f*textHeight;
                }
                canvas.drawText(pinout.get(i), x, y, paint);
            }
        }

        return component3D;
    }

    /**
     * Draws a square four-sided package as a grid of tiles, with pins numbered clockwise from the
     * top-left: top row left to right, right column top to bottom, bottom row right to left, and
     * left column bottom to top.
     */
    private static Bitmap renderQuadFlatPack(Context context, TreeMap<Integer, String> pinout, int nPins, String packageName) {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = false;

        // A count that is not a multiple of four loses one pin, for example 33 becomes 32. If the
        // result is still not a multiple of four, as with 30 becoming 29, or it is below 8, the
        // method returns null.
        int newNPins = nPins % 4 == 0 ? nPins : nPins - 1;
        if (newNPins % 4 != 0 || newNPins < 8) {
            return null;
        }

        // Each side holds a quarter of the pins; 32 pins give 8 per side.
        int newNPinsPerSide = newNPins / 4;
        int textSize = (int) (25 * context.getResources().getDisplayMetrics().scaledDensity);
        Paint paint = new Paint();
        int jump = (int) measureCharWidth(paint, textSize, 12);
        // four corners
        Bitmap corner = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_qfp_corner1, opt);
        Bitmap corner2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_qfp_corner2, opt);
        Bitmap corner3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_qfp_corner3, opt);
        Bitmap corner4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_qfp_corner4, opt);
        // the edges
        Bitmap wall_bot = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_qfp_edge_bot, opt);
        Bitmap wall_top = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_qfp_edge_top, opt);
        Bitmap wall_left = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_qfp_edge_left, opt);
        Bitmap wall_right = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_qfp_edge_right, opt);
        Bitmap filling = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_qfp_mid, opt);
        // the pins
        Bitmap pin_h = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_qfp_pin_h, opt);
        Bitmap pin_v = BitmapFactory.decodeResource(context.getResources(), R.drawable.autopinout_qfp_pin_v, opt);

        int w_width = filling.getWidth();
        int w_height = filling.getHeight();

        // There is padding to add the pin labels
        Bitmap component3D = Bitmap.createBitmap(2*jump+w_width*(newNPinsPerSide+2), 2*jump+w_height*(newNPinsPerSide+2), Bitmap.Config.ARGB_8888);
        System.out.println(component3D.getWidth());
        Canvas canvas = new Canvas(component3D);
        // The grid is (k+2) by (k+2) tiles of the filling size, where k is pins per side, offset
        // by the jump margin. The outer ring holds pin tiles, and the inner k by k block holds the
        // body.
        for (int i=0; i<newNPinsPerSide+2; i++) {
            for (int j=0; j<newNPinsPerSide+2; j++) {
                int x = jump + i * w_width;
                int y = jump + j * w_height;
                // The four outer grid corners have no pin, so they stay transparent.
                if ((j == 0 || j == newNPinsPerSide+1) && (i == 0 || i == newNPinsPerSide+1)) {
                    continue;
                }
                Bitmap bitmap = null;
                // Inside the body, corner tiles take priority, then the outer-ring pin tiles, then
                // the body's edge walls, and filling everywhere else.
                if (i == 1 && j == 1) {
                    bitmap = corner;
                } else if (i == newNPinsPerSide && j == 1) {
                    bitmap = corner2;
                } else if (i == newNPinsPerSide && j == newNPinsPerSide) {
                    bitmap = corner3;
                } else if (i == 1 && j == newNPinsPerSide) {
                    bitmap = corner4;
                } else if (j == 0 || j == newNPinsPerSide+1) {
                    bitmap = pin_v;
                } else if (i == 0 || i == newNPinsPerSide+1) {
                    bitmap = pin_h;
                } else if (j == 1) {
                    bitmap = wall_top;
                } else if (j == newNPinsPerSide) {
                    bitmap = wall_bot;
                } else if (i == 1) {
                    bitmap = wall_left;
                } else if (i == newNPinsPerSide) {
                    bitmap = wall_right;
                } else {
                    bitmap = filling;
                }
                Rect componentRegion = new Rect(x, y, x+w_width, y+w_height);
                canvas.drawBitmap(bitmap, null, componentRegion, paint);
            }
        }



        Rect bounds = new Rect();
        paint.getTextBounds("C", 0, 1, bounds);

        // IDs of the pins
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // Top row: pin i's number is centred in column i, on the middle line of the top pin row.
        for (int i=1; i<=newNPinsPerSide; i++) {
            canvas.drawText(Integer.toString(i), jump+(i+0.5f)*w_width, jump+w_height*0.5f, paint);
        }
        // Bottom row: pin 2k+i is placed in column k+1-i, so numbering runs right to left.
        for (int i=1; i<=newNPinsPerSide; i++) {
            canvas.drawText(Integer.toString(i+newNPinsPerSide+newNPinsPerSide), jump+(1.5f+newNPinsPerSide-i)*w_width, jump+(1+newNPinsPerSide+0.5f)*w_height, paint);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        // Right column: pin k+i is right-aligned at 0.9 of the last column and centred on row i.
        for (int i=1; i<=newNPinsPerSide; i++) {
            canvas.drawText(Integer.toString(i+newNPinsPerSide), jump+(1+newNPinsPerSide+0.9f)*w_width, jump+w_height * (i+0.5f) + bounds.height() * 0.5f, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
        // Left column: pin 3k+i goes on row k+1-i, so numbering runs bottom to top.
        for (int i=1; i<=newNPinsPerSide; i++) {
            canvas.drawText(Integer.toString(i+newNPinsPerSide+newNPinsPerSide*2), jump+0.1f*w_width, jump+w_height * (1+newNPinsPerSide-i+0.5f) + bounds.height() * 0.5f, paint);
        }

        // pin labels
        paint.setColor(Color.BLACK);
        for (int i = 1; i<=newNPins; i++) {
            if (pinout.containsKey(i)) {
                int textHeight = fitTextHeight(paint, pinout.get(i)+" ", jump, textSize);
                float x = 0;
                float y = 0;
                float angle = 0;
                // Right-side labels start half a space beyond the grid's right edge, centred on
                // their pin row.
                if (i > newNPinsPerSide && i <= newNPinsPerSide+newNPinsPerSide) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    x = jump+w_width*(newNPinsPerSide+2)+0.5f*paint.measureText(" ");
                    y = jump+w_height*(i-newNPinsPerSide+0.5f)+0.5f*textHeight;
                } else if (i > newNPins - newNPinsPerSide) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    x = jump-0.5f*paint.measureText(" ");
                    // Left-side labels are right-aligned in the left margin. For pin 3k+1 the
                    // expression gives row k+0.5, matching where its number is drawn.
                    y = jump+w_height*(1+newNPinsPerSide-(i-newNPinsPerSide-newNPinsPerSide*2)+0.5f)+0.5f*textHeight;
                    angle = 0;
                } else if (i <= newNPinsPerSide) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    // Top labels are rotated 90 degrees counterclockwise about their anchor, so
                    // left-aligned text runs upward into the top margin. Adding half the text
                    // height to x centres the rotated glyphs on the pin column.
                    angle = -90;
                    x = jump+w_width*(i+0.5f)+textHeight*0.5f;
                    y = jump-0.5f*paint.measureText(" ");
                } else {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    angle = -90;
                    // Bottom labels are right-aligned before rotation, so the text ends at the
                    // anchor just below the grid and extends downward into the bottom margin. Pin
                    // 2k+1 lands on column k.
                    x = jump+w_width*(1.5f+newNPinsPerSide-(i-newNPinsPerSide-newNPinsPerSide))+textHeight*0.5f;
                    y = jump+w_height*(newNPinsPerSide+2)+0.5f*paint.measureText(" ");
                }
                if (angle != 0) {
                    // The save and restore keep the rotation from affecting labels drawn after
                    // this one.
                    canvas.save();
                    canvas.rotate(angle, x, y);
                    canvas.drawText(pinout.get(i), x, y, paint);
                    canvas.restore();
                } else {
                    canvas.drawText(pinout.get(i), x, y, paint);
                }

            }
        }

        return component3D;
    }








}
