package fr.quanorex.electrodb.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * @Transform a View  into a layout strut to fill space inside a RelativeLayout
 **/
public class RelativeLayoutStrut extends View{
    public RelativeLayoutStrut(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutStrut(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always zero; height is 35% of the offered height, e.g. 1000 px gives 350,
        // truncated by integer division.
        setMeasuredDimension(0, MeasureSpec.getSize(heightMeasureSpec)*35/100);
    }
}
