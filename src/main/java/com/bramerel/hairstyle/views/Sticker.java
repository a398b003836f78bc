/*
 * Base class for stickers. Subclasses supply size and drawing, while this class owns the placement
 * matrix and the flip flag. It maps the untransformed box, 0 to width by 0 to height, through the
 * matrix to get corners, centre, bounds and hit tests. StickerView edits the matrix returned by
 * getMatrix in place.
 */
package com.bramerel.hairstyle.views;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * One sticker on a StickerView. Its matrix places it in the view; a flip mirrors it about its own
 * centre, so its corners stay where they are.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private boolean flipped;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);

    public Matrix getMatrix() {
        return matrix;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /**
     * The corners in view coordinates as x, y pairs: left-top, right-top, left-bottom,
     * right-bottom, so the pair of a StickerIcon's gravity g starts at 2 * g.
     */
    public float[] getMappedCorners() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public PointF getMappedCenter() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * Gives the axis-aligned box around the mapped sticker, so after a rotation it is larger than
     * the sticker; a 100x100 sticker turned 45 degrees gets a box of about 141x141.
     */
    public RectF getMappedBound() {
        RectF bound = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bound);
        return bound;
    }

    /**
     * Maps the point back into the sticker's own coordinates and tests it against the unrotated
     * box, so a rotated sticker is hit only inside its real outline.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        float[] point = {x, y};
        matrix.invert(inverse);
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
