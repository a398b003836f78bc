/*
 * StickerView calls these in the order down, moves, up for a touch that starts on an icon, passing
 * itself to the event.
 */
package com.bramerel.hairstyle.views;

import android.view.MotionEvent;

/**
 * What a StickerIcon does with a touch that starts on it.
 */
public interface StickerIconEvent {
    void onActionDown(StickerView view, MotionEvent event);

    void onActionMove(StickerView view, MotionEvent event);

    void onActionUp(StickerView view, MotionEvent event);
}
