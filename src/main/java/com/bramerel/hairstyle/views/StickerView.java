/*
 * Holds the stickers in drawing order, with the last on top, plus one current sticker. A
 * touch-down picks one of three modes. On an icon of the current sticker, it saves the centre,
 * finger distance, angle and matrix and hands the touch to that icon's event. On a sticker, it
 * makes that sticker current and drags it. Elsewhere, it clears the current sticker and declines
 * the touch. Each move rebuilds the matrix from the copy saved at down, and the listener hears of
 * adds, taps, drags, zooms, flips and deletes.
 */
package com.bramerel.hairstyle.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws stickers over the photo. A touch makes a sticker current; the current one shows a border
 * and its icons at its corners, and a drag moves it. While locked it ignores touches and shows no
 * border or icons.
 */
public class StickerView extends View {
    /**
     * Touch modes, chosen at ACTION_DOWN and reset to NONE at ACTION_UP.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ICON = 2;

    private final List<Sticker> stickers = new ArrayList<>();
    private List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Copy of the current sticker's matrix at touch down; every drag or zoom move starts again
     * from it.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * Radius used both to draw icons and to hit-test them: 16 dp, which is 48 px at density 3.
     */
    private final float iconRadius;
    /**
     * System touch slop in pixels; a release this close to the down point on both axes counts as a
     * tap.
     */
    private final int touchSlop;
    private Sticker handlingSticker;
    private StickerIcon currentIcon;
    private StickerOperationListener listener;
    private boolean locked;
    private boolean constrained;
    private int mode = NONE;
    private float downX;
    private float downY;
    /**
     * These three are set when an icon is pressed: the sticker centre in view coordinates, plus
     * the finger's distance and angle from it; zoomAndRotateCurrentSticker measures against them.
     */
    private PointF midPoint;
    private float oldDistance;
    private float oldRotation;
    /**
     * Event time of the last tap, used to recognise a double tap.
     */
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 16 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
    }

    /**
     * Scales the sticker to fit half the view's smaller side, makes it current and puts it in
     * the middle when position is 1.
     */
    public void addSticker(Sticker sticker, int position) {
        // Uses the scale that fits the whole sticker in the view, halved; a 200x100 sticker in a
        // 1000x800 view gets min(5, 8) / 2 = 2.5, or 500x250. The result depends on the view
        // already being laid out.
        float scale = Math.min(getWidth() / (float) sticker.getWidth(), getHeight() / (float) sticker.getHeight()) / 2;
        sticker.getMatrix().setScale(scale, scale);
        if (position == 1) {
            // Centres the sticker; with the example above, the offsets are (1000 - 500) / 2 = 250
            // and (800 - 250) / 2 = 275. Any other position leaves it at the top-left.
            sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        }
        // Appended last, so the new sticker paints on top and wins hit tests.
        stickers.add(sticker);
        handlingSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    /**
     * True when the view holds no stickers at all, regardless of which one is current.
     */
    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    /**
     * Redraws so the border and icons disappear or return at once; onTouchEvent refuses touches
     * while this is set.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /**
     * Affects only later drags and zooms; a sticker already outside the view stays there until it
     * is moved.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the current sticker before notifying the listener, so no border is drawn until
     * another touch selects a sticker.
     */
    public void removeCurrentSticker() {
        Sticker sticker = handlingSticker;
        stickers.remove(sticker);
        handlingSticker = null;
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
        invalidate();
    }

    public void flipCurrentSticker() {
        // Only toggles the flag; the matrix is left alone because DrawableSticker.draw applies the
        // mirror.
        handlingSticker.setFlipped(!handlingSticker.isFlipped());
        if (listener != null) {
            listener.onStickerFlipped(handlingSticker);
        }
        invalidate();
    }

    /**
     * Scales by the finger's distance from the sticker's centre and turns by its angle, both
     * measured against where the touch went down.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        Matrix matrix = handlingSticker.getMatrix();
        // Ratio of the current to the initial finger distance from the centre; 50 px at down and
        // 75 px now gives 1.5.
        float scale = distance(event) / oldDistance;
        // Starting from the matrix saved at down makes each move absolute, so scale and turn are
        // relative to the down state rather than the previous move.
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
        // Turns by the change in angle in degrees, so a finger going from 0 to 30 degrees around
        // the centre turns by 30; both steps pivot on midPoint, so the centre stays put.
        matrix.postRotate(rotation(event) - oldRotation, midPoint.x, midPoint.y);
        // The clamp runs after the full transform, so it sees the final box.
        constrain();
        invalidate();
    }

    public void notifyZoomFinished() {
        if (listener != null) {
            listener.onStickerZoomFinished(handlingSticker);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in list order, so later stickers paint over earlier ones.
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker == null || locked) {
            return;
        }
        // The border joins left-top, right-top, right-bottom, left-bottom and back, using pairs 0,
        // 1, 3, 2, so it traces the outline instead of crossing it.
        float[] c = handlingSticker.getMappedCorners();
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
        canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
        for (StickerIcon icon : icons) {
            // Gravity g selects the coordinates at 2g and 2g + 1; gravity 3 uses c[6] and c[7],
            // the right-bottom corner.
            icon.draw(canvas, c[2 * icon.getGravity()], c[2 * icon.getGravity() + 1], iconRadius);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so no further events of this touch reach the view.
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Icons are tested first, so an icon lying over another sticker still wins.
                currentIcon = findIcon(downX, downY);
                if (currentIcon != null) {
                    mode = ICON;
                    // Saves the pivot and the starting geometry that the icon event's moves
                    // compare against.
                    midPoint = handlingSticker.getMappedCenter();
                    oldDistance = distance(event);
                    oldRotation = rotation(event);
                    downMatrix.set(handlingSticker.getMatrix());
                    currentIcon.getIconEvent().onActionDown(this, event);
                    return true;
                }
                // A touch on empty space clears the current sticker, and the redraw removes its
                // border.
                handlingSticker = findSticker(downX, downY);
                invalidate();
                if (handlingSticker == null) {
                    mode = NONE;
                    // Not consuming the down means no move or up events follow for this touch.
                    return false;
                }
                mode = DRAG;
                downMatrix.set(handlingSticker.getMatrix());
                if (listener != null) {
                    listener.onStickerTouchedDown(handlingSticker);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Each move applies the offset from the down point to the saved matrix; down
                    // at (100, 100) and now at (130, 90) moves the sticker by (30, -10).
                    handlingSticker.getMatrix().set(downMatrix);
                    handlingSticker.getMatrix().postTranslate(event.getX() - downX, event.getY() - downY);
                    constrain();
                    invalidate();
                } else if (mode == ICON) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == ICON) {
                    currentIcon.getIconEvent().onActionUp(this, event);
                } else if (mode == DRAG && listener != null) {
                    // A release within the slop on both axes counts as a tap; anything farther
                    // ends a drag.
                    if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                        listener.onStickerClicked(handlingSticker);
                        // Two taps whose event times differ by less than the double-tap timeout
                        // also report a double tap, after the click.
                        if (event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                            listener.onStickerDoubleTapped(handlingSticker);
                        }
                        // Recorded on every tap, so a third quick tap is reported as another
                        // double tap.
                        lastClickTime = event.getEventTime();
                    } else {
                        listener.onStickerDragFinished(handlingSticker);
                    }
                }
                // ACTION_CANCEL and pointer actions go to the default branch and leave the mode
                // unchanged; the next down sets it afresh.
                mode = NONE;
                return true;
            default:
                return true;
        }
    }

    private StickerIcon findIcon(float x, float y) {
        if (handlingSticker == null) {
            return null;
        }
        float[] c = handlingSticker.getMappedCorners();
        for (StickerIcon icon : icons) {
            // The first icon, in list order, whose corner lies within iconRadius in straight-line
            // distance of the touch wins.
            if (Math.hypot(x - c[2 * icon.getGravity()], y - c[2 * icon.getGravity() + 1]) <= iconRadius) {
                return icon;
            }
        }
        return null;
    }

    /**
     * The topmost sticker under the point.
     */
    private Sticker findSticker(float x, float y) {
        // Searched from the end, matching the drawing order.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * When constrained, shifts the current sticker back inside the view.
     */
    private void constrain() {
        if (!constrained) {
            return;
        }
        RectF bound = handlingSticker.getMappedBound();
        // Shifts only as far as needed; a box spanning -20 to 180 in a 1000-wide view moves right
        // by 20. Left and top overflow are checked first, so a box wider than the view gets its
        // left edge pinned at 0.
        float dx = bound.left < 0 ? -bound.left : bound.right > getWidth() ? getWidth() - bound.right : 0;
        float dy = bound.top < 0 ? -bound.top : bound.bottom > getHeight() ? getHeight() - bound.bottom : 0;
        handlingSticker.getMatrix().postTranslate(dx, dy);
    }

    /**
     * Straight-line distance of the first pointer from midPoint.
     */
    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX() - midPoint.x, event.getY() - midPoint.y);
    }

    /**
     * Angle of the first pointer around midPoint, in degrees between -180 and 180; y grows
     * downward, so positive changes turn clockwise on screen.
     */
    private float rotation(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY() - midPoint.y, event.getX() - midPoint.x));
    }

    /**
     * Callbacks for sticker actions; every call site checks for a null listener, so setting one is
     * optional.
     */
    public interface StickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);
    }
}
