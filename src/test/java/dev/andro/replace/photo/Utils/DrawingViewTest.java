/*
 * Drives DrawingView through touch events in Robolectric and reads its final bitmap to check the
 * brush, restore, colour-removal and lasso modes, with undo and redo. view builds each DrawingView
 * from a pixel grid and records listener callbacks in two fields. touch turns points into one
 * stroke, and the colour-removal test waits through await before reading pixels.
 */
package dev.andro.replace.photo.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawingViewTest {
    private static final int RED = Color.rgb(200, 0, 0), GREY = Color.rgb(100, 100, 100);
    /**
     * Both start at -1, so a callback that never comes fails the asserts.
     */
    private int undoCount = -1, completed = -1;

    private DrawingView view(int mode, int[] px, int w) {
        DrawingView dv = new DrawingView(Robolectric.buildActivity(Activity.class).setup().get());
        // Pixels are row-major, so the height is length / w: 10000 pixels with w 100 give 100
        // rows.
        Bitmap b = Bitmap.createBitmap(w, px.length / w, Bitmap.Config.ARGB_8888);
        b.setPixels(px, 0, w, 0, 0, w, px.length / w);
        dv.setImageBitmap(b);
        dv.setMODE(mode);
        dv.enableTouchClear(true);
        dv.setUndoRedoListener(new DrawingView.UndoRedoListener() {
            public void enableUndo(boolean enable, int lastUndo) {
                undoCount = lastUndo;
            }

            public void enableRedo(boolean enable, int lastRedoPosition) {
            }
        });
        dv.setActionListener(new DrawingView.ActionListener() {
            public void onActionCompleted(int mode) {
                completed = mode;
            }

            public void onAction(int action) {
            }
        });
        return dv;
    }

    /** Down at the first point, moves through the others, up at the last. */
    private static void touch(DrawingView dv, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            dv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
        // The up event repeats the last point, so a single point gives a down and an up at the
        // same place.
        dv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    private static int px(DrawingView dv, int x, int y) {
        return dv.getFinalBitmap().getPixel(x, y);
    }

    private static int[] filled(int n, int colour) {
        int[] px = new int[n];
        Arrays.fill(px, colour);
        return px;
    }

    @Test
    public void brushErasesAboveTheFingerAndRestorePaintsTheOriginalBack() {
        DrawingView dv = view(1, filled(100 * 100, RED), 100);
        dv.setRadius(5);
        dv.setOffset(20);
        // Offset 20 moves the cleared spot up: touching (10, 30) is expected to clear around (10,
        // 10) and leave the touched pixel red.
        touch(dv, 10, 30);
        assertEquals(0, px(dv, 10, 10));
        assertEquals(RED, px(dv, 10, 30));
        // (14, 14) is 4 across and 4 up from the centre, about 5.7 away: outside radius 5 but
        // inside the square that the rect brush clears at (34, 34) below.
        assertEquals(RED, px(dv, 14, 14)); // round: the square's corner stays
        dv.enableRectBrush(true);
        touch(dv, 30, 50);
        assertEquals(0, px(dv, 34, 34));
        dv.enableRectBrush(false);
        dv.updateOnScale(2); // zoomed in: radius 2.5 and offset 10 image pixels
        touch(dv, 60, 80);
        assertEquals(0, px(dv, 60, 70));
        assertEquals(RED, px(dv, 60, 74));
        dv.updateOnScale(1);
        // The expected centres run along y 70 from x 10 to 90, so (50, 70) must be cleared though
        // no event lands there.
        touch(dv, 10, 90, 90, 90); // the whole line between the points
        assertEquals(0, px(dv, 50, 70));
        dv.setMODE(0);
        touch(dv, 80, 40);
        assertEquals(RED, px(dv, 80, 20));
        dv.setMODE(4);
        touch(dv, 10, 30);
        assertEquals(RED, px(dv, 10, 10));
        // Five strokes count: the four in mode 1 and the one in mode 4; the mode 0 stroke adds
        // none.
        assertEquals(5, undoCount);
        dv.undoChange();
        assertEquals(0, px(dv, 10, 10));
        dv.redoChange();
        assertEquals(RED, px(dv, 10, 10));
    }

    @Test
    public void autoRemovesTheConnectedColourWithinThresholdAndRedoesIt() throws Exception {
        // columns: grey | grey with red +20 | red | grey again, apart from the first
        int[] px = new int[40 * 10];
        for (int i = 0; i < px.length; i++) {
            int x = i % 40;
            px[i] = x < 10 || x >= 30 ? GREY : x < 20 ? Color.rgb(120, 100, 100) : RED;
        }
        DrawingView dv = view(2, px, 40);
        // Threshold 10 should take only the first grey band, as the next band differs by 20 in
        // red. At 30 that band goes too, while red stays, and so does the far grey band, which red
        // cuts off.
        dv.setThreshold(10);
        touch(dv, 5, 5);
        await(dv);
        assertEquals(0, px(dv, 5, 5));
        assertNotEquals(0, px(dv, 15, 5));
        assertEquals(GREY, px(dv, 35, 5));
        dv.setThreshold(30);
        dv.updateThreshHold();
        await(dv);
        assertEquals(0, px(dv, 15, 5));
        assertEquals(RED, px(dv, 25, 5));
        assertEquals(GREY, px(dv, 35, 5));
        dv.undoChange(); // one step, the redone removal
        // Zero left after one undo shows the threshold change added no second step.
        assertEquals(0, undoCount);
        assertEquals(GREY, px(dv, 5, 5));
    }

    private static void await(DrawingView dv) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, idling the main looper each time so work
        // posted back to it runs.
        for (int i = 0; i < 500 && dv.pd.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void lassoClearsInsideOrOutsideTheClosedPath() {
        for (boolean inside : new boolean[]{true, false}) {
            DrawingView dv = view(3, filled(50 * 50, RED), 50);
            dv.enableInsideCut(inside);
            completed = -1;
            // A closed square from (10, 10) to (40, 40): (25, 25) lies inside it and (5, 5)
            // outside.
            touch(dv, 10, 10, 40, 10, 40, 40, 10, 40);
            assertEquals(inside ? 0 : RED, px(dv, 25, 25));
            assertEquals(inside ? RED : 0, px(dv, 5, 5));
            assertEquals(5, completed);
        }
    }
}
