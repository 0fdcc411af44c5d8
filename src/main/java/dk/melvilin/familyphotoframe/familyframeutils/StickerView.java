package dk.melvilin.familyphotoframe.familyframeutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws stickers over its children. A touch that starts on a sticker, or on an
 * icon of the current sticker, belongs to this view; any other touch goes to the children.
 *
 * The current sticker is the one the last touch handled (or the last one added); it carries the
 * icons. Each sticker's selected flag, which draws the border, is kept apart from it.
 */
public class StickerView extends FrameLayout {

    /** Callbacks about stickers. Every call happens on the UI thread. */
    public interface StickerListener {
        void onStickerAdded(Sticker sticker);
        void onStickerClicked(Sticker sticker);
        void onStickerDeleted(Sticker sticker);
        void onStickerDragFinished(Sticker sticker);
        void onStickerZoomFinished(Sticker sticker);
        void onStickerFlipped(Sticker sticker);
        void onStickerDoubleTapped(Sticker sticker);
        /** A touch went down on the sticker. */
        void onStickerSelected(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private StickerListener listener;
    private boolean locked, constrained;

    private Sticker currentSticker;
    /** The gesture in progress: started on an icon (its event), or on a sticker (dragging). */
    private StickerTouchListener iconEvent;
    private boolean dragging, moved;
    private final Matrix downMatrix = new Matrix();
    private float downX, downY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setColor(Color.GRAY);
    }

    public void setOnStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    /** A locked view ignores touches; they all go to the children. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** When constrained, a dragged sticker's center stays inside this view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Icons drawn on the current sticker; the list is copied. */
    public void setIcons(List<StickerIcon> icons) {
        this.icons = new ArrayList<>(icons);
        invalidate();
    }

    /**
     * Adds the sticker centered in the view (at the view's size now; before layout the view is
     * 0x0 and the sticker keeps its matrix) and makes it the current sticker.
     */
    public void addSticker(Sticker sticker) {
        if (getWidth() > 0 && getHeight() > 0) {
            sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth()) / 2f,
                    (getHeight() - sticker.getHeight()) / 2f);
        }
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
        if (listener != null) { listener.onStickerAdded(sticker); }
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public void removeAllStickers() {
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    /** Clears every selected flag. The current sticker, and a drag in progress, are kept. */
    public void deselectAll() {
        for (Sticker s : stickers) { s.setSelected(false); }
        invalidate();
    }

    public void selectSticker(Sticker sticker) {
        sticker.setSelected(true);
        invalidate();
    }

    /** Rotates the current sticker about its center. */
    public void rotateCurrentSticker(int degrees) {
        if (currentSticker == null) { return; }
        PointF c = currentSticker.getMappedCenter();
        currentSticker.getMatrix().postRotate(degrees, c.x, c.y);
        invalidate();
    }

    /** For StickerDeleteEvent. */
    void removeCurrentSticker() {
        Sticker removed = currentSticker;
        if (removed == null || !stickers.remove(removed)) { return; }
        currentSticker = null;
        invalidate();
        if (listener != null) { listener.onStickerDeleted(removed); }
    }

    /** For StickerFlipEvent. */
    void flipCurrentSticker() {
        Sticker s = currentSticker;
        if (s == null) { return; }
        s.setFlippedHorizontally(!s.isFlippedHorizontally());
        invalidate();
        if (listener != null) { listener.onStickerFlipped(s); }
    }

    /** For StickerResizeEvent. */
    void zoomFinished(Sticker sticker) {
        if (listener != null) { listener.onStickerZoomFinished(sticker); }
    }

    /** Children first, then the stickers, then the icons of the current sticker. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker s : stickers) {
            s.draw(canvas);
            if (s.isSelected()) { drawBorder(canvas, s); }
        }
        if (currentSticker != null) {
            for (StickerIcon icon : icons) { icon.draw(canvas, currentSticker); }
        }
    }

    private void drawBorder(Canvas canvas, Sticker s) {
        float[] p = s.getMappedCorners();
        // Corner order is tl, tr, bl, br: go round tl-tr-br-bl.
        canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7],
                p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]}, borderPaint);
    }

    private StickerIcon iconAt(float x, float y) {
        if (currentSticker == null) { return null; }
        for (StickerIcon icon : icons) {
            if (icon.isHit(currentSticker, x, y)) { return icon; }
        }
        return null;
    }

    /** The topmost (last drawn) sticker under the point. */
    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) { return stickers.get(i); }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked || ev.getActionMasked() != MotionEvent.ACTION_DOWN) { return false; }
        return iconAt(ev.getX(), ev.getY()) != null || stickerAt(ev.getX(), ev.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) { return false; }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(ev);
            case MotionEvent.ACTION_MOVE:
                onMove(ev);
                break;
            case MotionEvent.ACTION_UP:
                onUp(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                iconEvent = null;
                dragging = false;
                break;
        }
        return true;
    }

    /** An icon of the current sticker wins over the sticker under it. */
    private boolean onDown(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        StickerIcon icon = iconAt(x, y);
        Sticker touched = icon == null ? stickerAt(x, y) : null;
        if (icon == null && touched == null) { return false; }
        if (icon != null) {
            iconEvent = icon.getIconEvent();
            if (iconEvent != null) { iconEvent.onTouchDown(this, ev); }
        } else {
            dragging = true;
            moved = false;
            currentSticker = touched;
            downMatrix.set(touched.getMatrix());
            downX = x;
            downY = y;
            if (listener != null) { listener.onStickerSelected(touched); }
        }
        if (getParent() != null) { getParent().requestDisallowInterceptTouchEvent(true); }
        invalidate();
        return true;
    }

    private void onMove(MotionEvent ev) {
        if (iconEvent != null) {
            iconEvent.onTouchMove(this, ev);
        } else if (dragging && currentSticker != null) {
            float dx = ev.getX() - downX, dy = ev.getY() - downY;
            if (!moved && Math.hypot(dx, dy) > touchSlop) { moved = true; }
            if (!moved) { return; }
            Matrix m = currentSticker.getMatrix();
            m.set(downMatrix);
            m.postTranslate(dx, dy);
            if (constrained) {
                PointF c = currentSticker.getMappedCenter();
                m.postTranslate(clamp(c.x, getWidth()) - c.x, clamp(c.y, getHeight()) - c.y);
            }
            invalidate();
        }
    }

    private void onUp(MotionEvent ev) {
        if (iconEvent != null) {
            iconEvent.onTouchUp(this, ev);
        } else if (dragging && currentSticker != null && listener != null) {
            if (moved) {
                listener.onStickerDragFinished(currentSticker);
            } else {
                listener.onStickerClicked(currentSticker);
            }
        }
        iconEvent = null;
        dragging = false;
        invalidate();
    }

    private static float clamp(float v, float max) {
        return Math.max(0f, Math.min(v, max));
    }
}
