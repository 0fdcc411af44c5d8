/*
 * A StickerTouchListener whose move and up callbacks do nothing, while each touch down rotates the
 * view's current sticker by the angle a subclass returns.
 */
package dk.melvilin.familyphotoframe.familyframeutils;

import android.view.MotionEvent;

public abstract class StickerTouchAdapter implements StickerTouchListener {

    @Override public void onTouchMove(StickerView s, MotionEvent e)
    {}

    @Override public void onTouchDown(StickerView s, MotionEvent e)
    {
        s.rotateCurrentSticker(getRotationAngle());
    }

    @Override public void onTouchUp(StickerView s, MotionEvent e)
    {}

    protected abstract int getRotationAngle();

}
