/*
 * Pairs a drawable with a corner index and an event set afterwards through setIconEvent.
 * StickerView uses the gravity to pick this icon's corner from Sticker.getMappedCorners, draws the
 * icon there, and passes touches that start on it to the event.
 */
package com.bramerel.hairstyle.views;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A control drawn at one corner of the current sticker. Gravity: 0 left-top, 1 right-top,
 * 2 left-bottom, 3 right-bottom. Its event acts on the view's current sticker.
 */
public class StickerIcon {
    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /**
     * Sets the bounds on every call to a square of side 2 * radius centred on (x, y); x = 100, y =
     * 50 and radius 16 give 84,34 to 116,66.
     */
    public void draw(Canvas canvas, float x, float y, float radius) {
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }
}
