package dk.melvilin.familyphotoframe.familyframeutils;

import android.view.MotionEvent;

/** Mirrors the current sticker horizontally when the finger lifts off the icon. */
public class StickerFlipEvent implements StickerTouchListener {

    @Override public void onTouchDown(StickerView s, MotionEvent e)
    {}

    @Override public void onTouchMove(StickerView s, MotionEvent e)
    {}

    @Override public void onTouchUp(StickerView s, MotionEvent e)
    {
        s.flipCurrentSticker();
    }
}
