/*
 * Wraps a drawable as a sticker. The drawable's bounds are fixed at its intrinsic size, and draw
 * applies the sticker's matrix and then the flip before painting.
 */
package com.bramerel.hairstyle.views;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker that shows a drawable at its intrinsic size, before the view's matrix scales it.
 */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        if (isFlipped()) {
            // Mirrors horizontally about the unscaled centre; for example, a 100-wide drawable
            // flips about x = 50, so it stays within its own box.
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        drawable.draw(canvas);
        canvas.restore();
    }
}
