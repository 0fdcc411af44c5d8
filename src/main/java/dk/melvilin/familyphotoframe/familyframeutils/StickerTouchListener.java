package dk.melvilin.familyphotoframe.familyframeutils;

import android.view.MotionEvent;

/**
 * Receives the touches that land on a StickerIcon. The view forwards down, move and up of the
 * same gesture to the listener of the icon that was hit on down.
 */
public interface StickerTouchListener {

    void onTouchDown(StickerView stickerView, MotionEvent event);

    void onTouchMove(StickerView stickerView, MotionEvent event);

    void onTouchUp(StickerView stickerView, MotionEvent event);
}
