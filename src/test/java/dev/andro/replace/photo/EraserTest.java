/*
 * Drives the eraser screen under Robolectric on a solid red 200x300 photo placed in
 * AppHelper.main_bitmap, then checks erase strokes, undo and redo, background cycling, pan and
 * pinch zoom, and what the done button hands on. It also checks two ImageUtils helpers on their
 * own. The open helper must run first in each screen test: it waits until the drawing view exists,
 * and the touch and click helpers then act on that view or on the main layout. Static fields on
 * AppHelper, ActivityEditor and ActivityEraser carry state between screens, so the tests set or
 * clear them before opening.
 */
package dev.andro.replace.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import dev.andro.replace.photo.Utils.DrawingView;
import dev.andro.replace.photo.Utils.ImageUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {
    /**
     * An opaque colour that differs from transparent 0, so an erased pixel and an untouched one
     * can be told apart by exact equality.
     */
    private static final int RED = Color.rgb(200, 30, 30);

    /** Opens the eraser on a red 200x300 photo; its tools only toast until the import is done. */
    private ActivityEraser open() throws Exception {
        AppHelper.main_bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        AppHelper.main_bitmap.eraseColor(RED);
        final ActivityEraser a = Robolectric.buildActivity(ActivityEraser.class).setup().get();
        // Clicking the erase tool before the drawing view is ready only toasts the import warning,
        // which the next line checks.
        a.findViewById(R.id.erase_btn_lay1).performClick();
        assertEquals(a.getString(R.string.import_img_warning), ShadowToast.getTextOfLatestToast());
        // Advances the main looper clock by 1.1 s so delayed posts run, then polls up to 300
        // times, sleeping 10 ms and idling each time, until the drawingView field is non-null;
        // after about 3 s it returns anyway and later calls fail on null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        for (int i = 0; i < 300 && drawingView(a) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    /**
     * Reads the activity's private drawingView field by reflection; it stays null until the import
     * finishes.
     */
    private static DrawingView drawingView(ActivityEraser a) {
        return ReflectionHelpers.getField(a, "drawingView");
    }

    /**
     * Sends one single-pointer event with zero down and event times straight to the view's
     * dispatch, so it reaches the view's touch handling without a window.
     */
    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A two-finger event on the x axis. */
    private static MotionEvent pinch(int action, float x0, float x1) {
        // Pointer 0 keeps the default id 0 and pointer 1 gets id 1; only x is set, so both fingers
        // lie at y 0 and their span is x1 - x0.
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pp[1].id = 1;
        pc[0].x = x0;
        pc[1].x = x1;
        // Two pointers with meta state 0, button state 0, precision 1 on both axes, device 0, edge
        // flags 0, source 0 and flags 0.
        return MotionEvent.obtain(0, 0, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Polls up to 300 times for the until view to become enabled, since undo and redo finish off
     * the main looper; it returns after about 3 s even if the view never enables.
     */
    private static void clickAndWait(View button, View until) throws InterruptedException {
        button.performClick();
        for (int i = 0; i < 300 && !until.isEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void eraseUndoRedoBackgroundsZoomAndDoneStartTheEditor() throws Exception {
        // Cleared so that done takes the path that starts a new editor instead of adding to an
        // open one.
        ActivityEditor.editor_activity = null;
        ActivityEraser a = open();
        DrawingView dv = drawingView(a);
        View undo = a.findViewById(R.id.btn_undo), redo = a.findViewById(R.id.btn_redo);
        // Selects the erase mode now that the view is ready.
        a.findViewById(R.id.erase_btn_lay1).performClick();
        // The stroke spans the full width at half height; with the 75 px offset a touch at y + 75
        // erases row y.
        int w = dv.getFinalBitmap().getWidth(), y = dv.getFinalBitmap().getHeight() / 2;
        touch(dv, MotionEvent.ACTION_DOWN, 0, y + 75); // the default offset is 75
        // The brush size controls hide while a finger is down and come back on lift.
        assertEquals(View.GONE, a.findViewById(R.id.rel_seek_container).getVisibility());
        touch(dv, MotionEvent.ACTION_MOVE, w, y + 75);
        touch(dv, MotionEvent.ACTION_UP, w, y + 75);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rel_seek_container).getVisibility());
        // Erased pixels read as fully transparent 0; x = w / 2 lies in the middle of the stroke.
        assertEquals(0, dv.getFinalBitmap().getPixel(w / 2, y));
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        // Undo enables redo once it is done, so waiting on redo waits for the undo to finish.
        clickAndWait(undo, redo);
        assertEquals(RED, dv.getFinalBitmap().getPixel(w / 2, y));
        assertFalse(undo.isEnabled());
        clickAndWait(redo, undo);
        assertEquals(0, dv.getFinalBitmap().getPixel(w / 2, y));
        assertFalse(redo.isEnabled());

        // Each click advances curBgType by one; starting from 1 it goes 2 to 6 and then wraps to
        // 1, so six clicks end where they began.
        for (int type : new int[]{2, 3, 4, 5, 6, 1}) {
            a.findViewById(R.id.btn_bg).performClick();
            assertEquals(type, ActivityEraser.curBgType);
        }

        // In zoom mode, touches on main_rel move and scale the layout instead of erasing.
        a.findViewById(R.id.zoom_btn_lay1).performClick();
        View mainRel = a.findViewById(R.id.main_rel);
        touch(mainRel, MotionEvent.ACTION_DOWN, 10, 10);
        touch(mainRel, MotionEvent.ACTION_MOVE, 30, 10);
        // A drag from x 10 to x 30 becomes a 20 px translation.
        assertEquals(20f, mainRel.getTranslationX(), 0);
        // The second finger goes down at x 10 while the first is at 0, a 10 px span; moving it to
        // 20 doubles the span, which gives scale 2.
        mainRel.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 10));
        mainRel.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 0, 20));
        assertEquals(2f, mainRel.getScaleX(), 0.01);
        // Zooming leaves the pixels of the erased bitmap unchanged.
        assertEquals(0, dv.getFinalBitmap().getPixel(w / 2, y));

        a.findViewById(R.id.done).performClick();
        assertEquals(ActivityEditor.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Bitmap out = AppHelper.cropped_bitmap;
        // The output is cropped back to the photo size recorded by the activity, and its centre
        // lies on the erased row, so it is transparent.
        assertEquals(ActivityEraser.orgBitWidth, out.getWidth());
        assertEquals(ActivityEraser.orgBitHeight, out.getHeight());
        assertEquals(0, Color.alpha(out.getPixel(out.getWidth() / 2, out.getHeight() / 2)));
        assertEquals(RED, out.getPixel(5, 5)); // the transparent padding is gone
        // isMore stays false when no editor was open.
        assertFalse(AppHelper.isMore);
    }

    @Test
    public void doneAddsALayerToTheOpenEditor() throws Exception {
        // The editor is built before the eraser so that it is the open editor that done reports
        // to.
        AppHelper.cropped_bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        ActivityEditor editor = Robolectric.buildActivity(ActivityEditor.class).setup().get();
        ViewGroup layers = editor.findViewById(R.id.relSave);
        int before = layers.getChildCount();
        ActivityEraser a = open();
        a.findViewById(R.id.done).performClick();
        assertTrue(AppHelper.isMore);
        // Done adds one child view to the editor's relSave layout and finishes the eraser without
        // starting another screen.
        assertEquals(before + 1, layers.getChildCount());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }

    @Test
    public void resizeFitsInsideKeepingTheRatioUpOrDown() {
        // Fitting 200x100 into 50x50 is limited by the width, scale 0.25, which gives 50x25.
        Bitmap down = ImageUtils.resizeBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 50, 50);
        assertEquals(50, down.getWidth());
        assertEquals(25, down.getHeight());
        // Fitting 10x20 into 100x100 is limited by the height, scale 5, which gives 50x100, so
        // small images grow.
        Bitmap up = ImageUtils.resizeBitmap(Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888), 100, 100);
        assertEquals(50, up.getWidth());
        assertEquals(100, up.getHeight());
    }

    @Test
    public void maskingKeepsTheOriginalWhereTheMaskKeepsIt() {
        Bitmap org = Bitmap.createBitmap(new int[]{RED, Color.BLUE, Color.BLUE}, 3, 1, Bitmap.Config.ARGB_8888);
        // Where the mask is 0 the output is transparent; an opaque mask keeps the original pixel;
        // a mask with alpha 0x80 keeps the blue colour at that alpha.
        Bitmap mask = Bitmap.createBitmap(new int[]{0, Color.GREEN, 0x80FFFFFF}, 3, 1, Bitmap.Config.ARGB_8888);
        Bitmap out = ImageUtils.bitmapmasking(org, mask);
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(Color.BLUE, out.getPixel(1, 0));
        assertEquals(0x800000FF, out.getPixel(2, 0));
    }
}
