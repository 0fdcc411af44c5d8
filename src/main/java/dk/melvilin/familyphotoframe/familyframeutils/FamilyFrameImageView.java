/*
 * A custom ImageView that registers itself as its own touch listener when built from XML, then
 * reads a fixed set of styled attributes from the theme. Its touch callback consumes nothing, so
 * touches get the normal ImageView handling.
 */
package dk.melvilin.familyphotoframe.familyframeutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import dk.melvilin.familyphotoframe.FrameResourceIds;

@SuppressLint("AppCompatCustomView")
public class FamilyFrameImageView extends ImageView implements View.OnTouchListener {

    PointF  lastMidPoint = new PointF();
    PointF  startPoint = new PointF();

    /**
     * Both matrices, like the two points above, start at their defaults: the identity transform
     * and (0, 0).
     */
    Matrix  currentMatrix = new Matrix();
    Matrix  savedMatrix = new Matrix();

    // The styled attributes are read but their values are not kept.
    private void initAttributes(Context context, AttributeSet attrs) {
        // Each index read below is a position in FrameResourceIds.frameIds, and each second
        // argument is the value returned when attrs does not set that attribute.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, FrameResourceIds.frameIds, 0, 0);
        try {
            float floatAttr;
            boolean boolAttr;
            int intAttr;

            floatAttr = a.getFloat(8, 3f);
            floatAttr = a.getFloat(9, 1f);
            floatAttr = a.getFloat(5, 2f);

            boolAttr = a.getBoolean(6, true);

            boolAttr = a.getBoolean(7, true);

            boolAttr = a.getBoolean(0, true);
            boolAttr = a.getBoolean(3, true);
            boolAttr = a.getBoolean(1, false);
            boolAttr = a.getBoolean(2, true);

            intAttr = a.getInteger(4, 250);

        } finally {
              // Recycling in finally returns the TypedArray to the system even if a read throws.
              a.recycle();
        }
    }

    public FamilyFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener is attached before the attributes are read, so it is in place even if
        // attribute reading fails.
        setOnTouchListener(this);

        initAttributes(context, attrs);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view's own onTouchEvent still runs.
        return false;
    }
}
