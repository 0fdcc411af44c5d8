package dk.melvilin.familyphotoframe.familyframeutils;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * A drawable item on a StickerView. The content spans (0,0)-(getWidth(),getHeight()) in its own
 * coordinates; the matrix places it in the view.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private boolean selected, flippedHorizontally;

    /** Draws the sticker in view coordinates (subclasses apply the transform themselves). */
    public abstract void draw(Canvas canvas);

    public abstract int getWidth();
    public abstract int getHeight();

    /** The live matrix: changes to it move the sticker. */
    public Matrix getMatrix() {
        return matrix;
    }

    /** Selected stickers get a border. This flag is separate from the view's current sticker. */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The flip is applied at draw time, mirrored about the sticker's own vertical center line, so
     * the matrix and the corner positions (and with them the icons) stay where they were.
     */
    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public void setFlippedHorizontally(boolean flipped) {
        this.flippedHorizontally = flipped;
    }

    /**
     * Corners mapped to view coordinates, in StickerIcon position order:
     * x0,y0 top-left, x1,y1 top-right, x2,y2 bottom-left, x3,y3 bottom-right.
     */
    public float[] getMappedCorners() {
        float w = getWidth(), h = getHeight();
        float[] pts = {0, 0, w, 0, 0, h, w, h};
        matrix.mapPoints(pts);
        return pts;
    }

    public PointF getMappedCenter() {
        float[] pt = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(pt);
        return new PointF(pt[0], pt[1]);
    }

    /** True when the view point (x, y) lies inside the sticker's (transformed) bounds. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) { return false; }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[0] <= getWidth() && pt[1] >= 0 && pt[1] <= getHeight();
    }

    /** Concatenates the matrix (and the flip) onto the canvas; call between save and restore. */
    protected void applyTransform(Canvas canvas) {
        canvas.concat(matrix);
        if (flippedHorizontally) { canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f); }
    }
}
