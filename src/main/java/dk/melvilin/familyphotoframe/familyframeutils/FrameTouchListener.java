package dk.melvilin.familyphotoframe.familyframeutils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Touch listener of a photo slot. A touch makes the slot active (its tag: 1 left, 2 right); one
 * finger drags the photo and two fingers pinch-zoom it through the image matrix.
 */
public class FrameTouchListener implements View.OnTouchListener {

    /** The slot that changephoto re-picks: 1 is the left one, any other value the right one. */
    public static int activeSlot = 1;

    PointF lastMidPoint = new PointF();
    PointF startPoint = new PointF();

    Matrix currentMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    float startDistance = 1f;
    boolean zooming = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activeSlot = (Integer) view.getTag();
                // The photo keeps its place when the slot switches to matrix scaling.
                if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
                    currentMatrix.set(view.getImageMatrix());
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                }
                savedMatrix.set(currentMatrix);
                startPoint.set(event.getX(), event.getY());
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                if (startDistance > 10f) {
                    savedMatrix.set(currentMatrix);
                    lastMidPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    zooming = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                currentMatrix.set(savedMatrix);
                if (zooming) {
                    float scale = distance(event) / startDistance;
                    currentMatrix.postScale(scale, scale, lastMidPoint.x, lastMidPoint.y);
                } else {
                    currentMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the photo drags on from where the zoom ended.
                int kept = event.getActionIndex() == 0 ? 1 : 0;
                startPoint.set(event.getX(kept), event.getY(kept));
                savedMatrix.set(currentMatrix);
                zooming = false;
                break;
        }
        view.setImageMatrix(currentMatrix);
        return true;
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
