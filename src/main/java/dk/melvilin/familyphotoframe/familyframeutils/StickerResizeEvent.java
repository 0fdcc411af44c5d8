package dk.melvilin.familyphotoframe.familyframeutils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Scales and rotates the current sticker about its center as the finger moves: the scale is the
 * ratio of the center-to-finger distances (now / at down), the rotation the change in angle.
 * Both apply to the matrix saved at down, so the result does not drift.
 */
public class StickerResizeEvent implements StickerTouchListener {

    private final Matrix downMatrix = new Matrix();
    private PointF center;
    private float downDistance, downAngle;
    private Sticker sticker;

    @Override
    public void onTouchDown(StickerView stickerView, MotionEvent event) {
        sticker = stickerView.getCurrentSticker();
        if (sticker == null) { return; }
        downMatrix.set(sticker.getMatrix());
        center = sticker.getMappedCenter();
        downDistance = distance(event);
        downAngle = angle(event);
    }

    @Override
    public void onTouchMove(StickerView stickerView, MotionEvent event) {
        if (sticker == null || downDistance == 0f) { return; }
        float scale = distance(event) / downDistance;
        Matrix m = sticker.getMatrix();
        m.set(downMatrix);
        m.postScale(scale, scale, center.x, center.y);
        m.postRotate(angle(event) - downAngle, center.x, center.y);
        stickerView.invalidate();
    }

    @Override
    public void onTouchUp(StickerView stickerView, MotionEvent event) {
        if (sticker != null) { stickerView.zoomFinished(sticker); }
        sticker = null;
    }

    private float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX() - center.x, e.getY() - center.y);
    }

    private float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY() - center.y, e.getX() - center.x));
    }
}
