package dk.melvilin.familyphotoframe.familyframeutils;

import android.view.MotionEvent;

/** Removes the current sticker when the finger lifts off the icon. */
public class StickerDeleteEvent implements StickerTouchListener {

    @Override public void onTouchDown(StickerView s, MotionEvent e)
    {}

    @Override public void onTouchMove(StickerView s, MotionEvent e)
    {}

    @Override public void onTouchUp(StickerView s, MotionEvent e)
    {
        s.removeCurrentSticker();
    }
}
