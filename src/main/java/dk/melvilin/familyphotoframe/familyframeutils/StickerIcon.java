package dk.melvilin.familyphotoframe.familyframeutils;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A control drawn on one corner of the current sticker. Touches on it go to its event instead of
 * moving the sticker.
 */
public class StickerIcon {

    /** Drawn size and touch radius, in pixels. */
    public static final float RADIUS = 30f;

    private final Drawable drawable;
    private final int position;
    private StickerTouchListener iconEvent;

    public StickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public StickerTouchListener getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerTouchListener iconEvent) {
        this.iconEvent = iconEvent;
    }

    /**
     * Center of this icon on the sticker: the corner at its position (0 top-left, 1 top-right,
     * 2 bottom-left, 3 bottom-right).
     */
    float[] centerOn(Sticker sticker) {
        float[] corners = sticker.getMappedCorners();
        int i = position * 2;
        return new float[]{corners[i], corners[i + 1]};
    }

    boolean isHit(Sticker sticker, float x, float y) {
        float[] c = centerOn(sticker);
        return Math.hypot(x - c[0], y - c[1]) <= RADIUS;
    }

    void draw(Canvas canvas, Sticker sticker) {
        float[] c = centerOn(sticker);
        drawable.setBounds(Math.round(c[0] - RADIUS), Math.round(c[1] - RADIUS),
                Math.round(c[0] + RADIUS), Math.round(c[1] + RADIUS));
        drawable.draw(canvas);
    }
}
