/*
 * Forwards every move to StickerView's zoom and rotate, which works from the state the view saved
 * at touch down, and reports the finished zoom when the finger lifts.
 */
package com.bramerel.hairstyle.views;

import android.view.MotionEvent;

/**
 * Zooms and rotates the current sticker about its centre as the touch moves.
 */
public class ScaleIconEvent implements StickerIconEvent {
    public void onActionDown(StickerView view, MotionEvent event) {
    }

    public void onActionMove(StickerView view, MotionEvent event) {
        view.zoomAndRotateCurrentSticker(event);
    }

    public void onActionUp(StickerView view, MotionEvent event) {
        view.notifyZoomFinished();
    }
}
