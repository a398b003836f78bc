/*
 * Acts only when the finger lifts, so a touch that starts on the delete icon removes the current
 * sticker once; down and move do nothing.
 */
package com.bramerel.hairstyle.views;

import android.view.MotionEvent;

/**
 * Removes the current sticker when the touch ends.
 */
public class DeleteIconEvent implements StickerIconEvent {
    public void onActionDown(StickerView view, MotionEvent event) {
    }

    public void onActionMove(StickerView view, MotionEvent event) {
    }

    public void onActionUp(StickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
