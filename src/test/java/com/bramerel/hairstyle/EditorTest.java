/*
 * Exercises the photo editor and its sticker picker in Robolectric with native graphics, so
 * drawing yields real pixels that can be compared. Each test starts from a fixed 300 by 400 JPEG
 * in shared storage, written before the editor is built. The picker is opened through the editor's
 * button, and its result is fed back with receiveResult. Touch helpers replay timed MotionEvents
 * through the StickerView. Sticker callbacks are checked in order through log messages under the
 * Picture_App_Compact tag, which calls reduces to names.
 */
package com.bramerel.hairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.hairstyle.activities.Picture_App_Compact;
import com.bramerel.hairstyle.views.Sticker;
import com.bramerel.hairstyle.views.StickerView;
import com.bramerel.hairstyle.views.Sticker_Select_App;
import com.df.bwtnative.op3149.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private Picture_App_Compact editor;
    private StickerView stickers;

    @Before
    public void openEditorOnAPhoto() throws Exception {
        Storage.reset();
        // The photo is written before the activity is built, so it is already in place when the
        // editor starts during setup.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Hairstyle Editor.jpg"))) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        editor = Robolectric.buildActivity(Picture_App_Compact.class).setup().get();
        stickers = editor.findViewById(R.id.sticker_view);
    }

    /**
     * Checks that the button starts the picker for a result with request code 234, then builds
     * that picker from the captured intent. peek reads the intent without consuming it and the get
     * call removes it, so the next openPicker sees only its own start.
     */
    private Sticker_Select_App openPicker() {
        editor.findViewById(R.id.btn_sticker_image).performClick();
        Intent intent = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertEquals(234, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        assertEquals(Sticker_Select_App.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Sticker_Select_App.class, intent).setup().get();
    }

    /**
     * Scrolls first because a RecyclerView binds holders only for laid-out rows; idling the main
     * looper runs that layout, without which findViewHolderForAdapterPosition returns null.
     */
    private static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Renders the drawable at its intrinsic size and samples the middle pixel, e.g. a 64 by 48
     * drawable is read at (32, 24), as a fingerprint of the picked image.
     */
    private static int centerColor(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Renders the whole sticker view, including any selection border, so the sample point must not
     * fall on the border.
     */
    private int stickerColorAt(float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    @Test
    public void stickerPickedInEachCategoryLandsOnThePhoto() {
        // Expected item counts per category, in category order; the loop picks the last item of
        // each.
        int[] counts = {9, 12, 16, 10, 10, 15};
        for (int category = 0; category < counts.length; category++) {
            Sticker_Select_App picker = openPicker();
            item(picker.findViewById(R.id.rv_sticker_category), category).performClick();
            RecyclerView items = picker.findViewById(R.id.rv_sticker_sub_items);
            assertEquals(counts[category], items.getAdapter().getItemCount());
            int last = counts[category] - 1;
            View picked = item(items, last);
            picked.performClick();
            assertTrue(picker.isFinishing());
            Intent result = shadowOf(picker).getResultIntent();
            assertEquals(234, shadowOf(picker).getResultCode());
            // A default of -9 tells a missing extra apart from real positions and from the -1 the
            // picker sends on back.
            assertEquals(category, result.getIntExtra("categoryPosition", -9));
            assertEquals(last, result.getIntExtra("stickerItemPosition", -9));

            // The result is delivered with the picker's own intent and code 234, as on a device;
            // the new sticker is expected centered, so the view's center pixel must match the
            // thumbnail's center pixel.
            shadowOf(editor).receiveResult(picker.getIntent(), 234, result);
            assertEquals(centerColor(((ImageView) picked).getDrawable()),
                    stickerColorAt(stickers.getWidth() / 2f, stickers.getHeight() / 2f));
        }
    }

    @Test
    public void pickerBackOrCancelAddsNothingAndAnotherRequestToasts() {
        Sticker_Select_App picker = openPicker();
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(234, shadowOf(picker).getResultCode());
        // Back still returns code 234 but with both positions -1; the defaults of 0 prove that -1
        // came from the extras.
        assertEquals(-1, result.getIntExtra("categoryPosition", 0));
        assertEquals(-1, result.getIntExtra("stickerItemPosition", 0));
        shadowOf(editor).receiveResult(picker.getIntent(), 234, result);
        assertTrue(stickers.isNoneSticker());
        // A cancel with null data must also add nothing and must not throw.
        shadowOf(editor).receiveResult(picker.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(stickers.isNoneSticker());

        // An unknown request code such as 7 only shows a toast; the text is matched exactly,
        // spelling included.
        editor.onActivityResult(7, 0, null);
        assertEquals("Try Again Latter", ShadowToast.getTextOfLatestToast());
        assertTrue(stickers.isNoneSticker());
    }

    /**
     * Every event shares downTime START while eventTime grows 10 ms per event; gesture adds a 1000
     * ms gap so separate gestures are not read as a double tap.
     */
    private static final long START = 10_000;
    private long time = START;

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(START, time += 10, action, x, y, 0);
        stickers.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A one-step drag: down at from, a single move, then up at the target.
     */
    private void gesture(PointF from, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, from.x, from.y);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
        time += 1000;
    }

    /**
     * getMappedCorners holds x, y pairs in view coordinates; gravity picks a pair, e.g. 3 reads
     * indices 6 and 7. Below, corner 0 deletes, 1 flips and 3 zooms and rotates.
     */
    private static PointF corner(Sticker sticker, int gravity) {
        float[] corners = sticker.getMappedCorners();
        return new PointF(corners[2 * gravity], corners[2 * gravity + 1]);
    }

    /**
     * Keeps the part of each message before its first colon, in log order, so the callback
     * sequence can be compared.
     */
    private static List<String> calls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Picture_App_Compact")) {
            calls.add(item.msg.split(":")[0]);
        }
        return calls;
    }

    /**
     * Counts drawLine calls through an overriding Canvas: a selected sticker draws its border as 4
     * lines, and 0 means no border.
     */
    private int linesDrawn() {
        final int[] lines = {0};
        stickers.draw(new Canvas(Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines[0]++;
            }
        });
        return lines[0];
    }

    @Test
    public void fingerMovesFlipsScalesRotatesAndDeletesTheSticker() {
        // Adds category 2, item 5 directly, bypassing the picker.
        editor.addStickerFromCategory(2, 5);
        Sticker sticker = stickers.getCurrentSticker();
        PointF center = sticker.getMappedCenter();
        assertEquals(stickers.getWidth() / 2f, center.x, 0.5);
        assertEquals(4, linesDrawn());

        gesture(center, center.x + 30, center.y + 20);
        assertEquals(center.x + 30, sticker.getMappedCenter().x, 0.5);
        assertEquals(center.y + 20, sticker.getMappedCenter().y, 0.5);

        // A drag far past the bottom right must stop with the sticker's bound on the view's right
        // and bottom edges.
        gesture(sticker.getMappedCenter(), 5000, 5000);
        RectF bound = sticker.getMappedBound();
        assertEquals(stickers.getWidth(), bound.right, 0.5);
        assertEquals(stickers.getHeight(), bound.bottom, 0.5);

        // Two taps 10 ms apart: the second down comes 20 ms after the first, inside the double-tap
        // window, so both clicks and onDoubleTapped are logged.
        PointF middle = sticker.getMappedCenter();
        touch(MotionEvent.ACTION_DOWN, middle.x, middle.y);
        touch(MotionEvent.ACTION_UP, middle.x, middle.y);
        touch(MotionEvent.ACTION_DOWN, middle.x, middle.y);
        touch(MotionEvent.ACTION_UP, middle.x, middle.y);
        time += 1000;

        // Moves the sticker back to the center so the zoom has room.
        gesture(middle, stickers.getWidth() / 2f, stickers.getHeight() / 2f);
        center = sticker.getMappedCenter();
        // Dragging the bottom-right corner from center+(dx, dy) to center+1.2·(-dy, dx) turns the
        // sticker a quarter turn and scales it 1.2 times about a fixed center; for dx=50, dy=40
        // the corner goes to center+(-48, 60).
        PointF rightBottom = corner(sticker, 3);
        float dx = rightBottom.x - center.x;
        float dy = rightBottom.y - center.y;
        gesture(rightBottom, center.x - 1.2f * dy, center.y + 1.2f * dx);
        assertEquals(center.x - 1.2f * dy, corner(sticker, 3).x, 0.5);
        assertEquals(center.y + 1.2f * dx, corner(sticker, 3).y, 0.5);
        assertEquals(center.x, sticker.getMappedCenter().x, 0.5);

        // Down and up on the same corner, with no movement, tap that corner's icon.
        gesture(corner(sticker, 1), corner(sticker, 1).x, corner(sticker, 1).y);
        assertTrue(sticker.isFlipped());

        gesture(corner(sticker, 0), corner(sticker, 0).x, corner(sticker, 0).y);
        assertTrue(stickers.isNoneSticker());
        assertEquals(0, linesDrawn());

        // Only body drags and taps log onStickerTouchedDown; corner gestures log just their
        // result, so the zoom adds only onStickerZoomFinished.
        List<String> expected = Arrays.asList("onStickerAdded", "onStickerTouchedDown", "onStickerDragFinished",
                "onStickerTouchedDown", "onStickerDragFinished", "onStickerTouchedDown", "onStickerClicked",
                "onStickerTouchedDown", "onStickerClicked", "onDoubleTapped", "onStickerTouchedDown",
                "onStickerDragFinished", "onStickerZoomFinished", "onStickerFlipped", "onStickerDeleted");
        assertEquals(expected, calls());
    }

    @Test
    public void lockedByTheSaveButtonTheStickerIgnoresTouchesAndShowsNoBorder() {
        editor.addStickerFromCategory(0, 0);
        Sticker sticker = stickers.getCurrentSticker();
        // The save button locks the sticker: drags no longer move it, no border is drawn, and a
        // tap on the delete corner removes nothing.
        editor.findViewById(R.id.save_sticekr_btn).performClick();
        PointF center = sticker.getMappedCenter();
        gesture(center, center.x + 40, center.y);
        assertEquals(center.x, sticker.getMappedCenter().x, 0.5);
        assertEquals(0, linesDrawn());
        gesture(corner(sticker, 0), corner(sticker, 0).x, corner(sticker, 0).y);
        assertFalse(stickers.isNoneSticker());
    }
}
