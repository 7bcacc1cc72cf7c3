/*
 * Checks StickerView and its stickers in Robolectric with touch events built by EditorTest's
 * helpers. One test drags, pinches, replaces and locks a sticker while a listener records callback
 * names in order. The other checks that TextSticker shrinks its text size to fit its box.
 */
package dev.andro.replace.photo.stickerview;

import static dev.andro.replace.photo.EditorTest.event;
import static dev.andro.replace.photo.EditorTest.tap;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private BitmapDrawable box(int w, int h) {
        return new BitmapDrawable(context.getResources(), Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
    }

    /**
     * Maps the sticker's own centre through its matrix, giving where it sits in the view.
     */
    private static float[] centre(Sticker s) {
        float[] p = {s.getWidth() / 2f, s.getHeight() / 2f};
        s.getMatrix().mapPoints(p);
        return p;
    }

    @Test
    public void stickersDragZoomReplaceInPlaceAndLock() {
        final List<String> calls = new ArrayList<>();
        StickerView view = new StickerView(context, null);
        view.layout(0, 0, 400, 400);
        view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            public void onStickerClicked(@NonNull Sticker s) { calls.add("click"); }
            public void onStickerDeleted(@NonNull Sticker s) { calls.add("delete"); }
            public void onStickerDragFinished(@NonNull Sticker s) { calls.add("drag"); }
            public void onStickerZoomFinished(@NonNull Sticker s) { calls.add("zoom"); }
            public void onStickerFlipped(@NonNull Sticker s) { calls.add("flip"); }
            public void onStickerDoubleTapped(@NonNull Sticker s) { calls.add("double"); }
        });
        Sticker sticker = new DrawableSticker(box(100, 50));
        view.addSticker(sticker);
        // centred and scaled to half the view: 200 x 100 around (200, 200)
        assertTrue(sticker.contains(101, 151) && sticker.contains(299, 249));
        assertFalse(sticker.contains(99, 200) || sticker.contains(200, 260));
        assertFalse(tap(view, 0, 10, 10));

        view.dispatchTouchEvent(event(1000, MotionEvent.ACTION_DOWN, 200, 200));
        view.dispatchTouchEvent(event(1010, MotionEvent.ACTION_MOVE, 250, 220));
        view.dispatchTouchEvent(event(1020, MotionEvent.ACTION_UP, 250, 220));
        // The finger moved 50 right and 20 down, and so did the centre, from (200, 200) to (250,
        // 220).
        assertArrayEquals(new float[]{250, 220}, centre(sticker), 0.01f);

        // two fingers about the centre: twice as far apart and turned a quarter
        view.dispatchTouchEvent(event(2000, MotionEvent.ACTION_DOWN, 200, 220));
        // Pointer 1 goes down at (300, 220), so the fingers start 100 apart with the sticker
        // centre, (250, 220), midway.
        view.dispatchTouchEvent(event(2010, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 220, 300, 220));
        // Pointer 1 moves to (200, 420), 200 straight below the first finger, so the spacing
        // doubles and the line between them turns 90 degrees.
        view.dispatchTouchEvent(event(2020, MotionEvent.ACTION_MOVE, 200, 220, 200, 420));
        view.dispatchTouchEvent(event(2030, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 220, 200, 420));
        view.dispatchTouchEvent(event(2040, MotionEvent.ACTION_UP, 200, 220));
        float[] corner = sticker.getMappedCorners();
        // the top left corner, (-100, -50) from the centre, doubled and turned clockwise
        assertArrayEquals(new float[]{350, 20}, new float[]{corner[0], corner[1]}, 0.01f);

        Sticker other = new DrawableSticker(box(40, 40));
        Matrix before = new Matrix(sticker.getMatrix());
        view.replace(other);
        assertArrayEquals(new float[]{250, 220}, centre(other), 0.01f);
        float[] a = new float[9], b = new float[9];
        before.getValues(a);
        other.getMatrix().getValues(b);
        // Indices 0, 1, 3 and 4 hold the scale and skew. The translations are left out, since with
        // a 40 by 40 box they must differ for the centre to match.
        assertArrayEquals(new float[]{a[0], a[1], a[3], a[4]}, new float[]{b[0], b[1], b[3], b[4]}, 0.001f);
        // After the turn the old box was 200 wide, reaching x 350, while the new one, 40 scaled by
        // 4, is 160 wide and ends at x 330.
        assertFalse(tap(view, 3000, 250 + 90, 220)); // the old, larger box is gone
        assertTrue(tap(view, 3100, 250, 220 + 35));

        view.setLocked(true);
        before.set(other.getMatrix());
        assertFalse(view.dispatchTouchEvent(event(4000, MotionEvent.ACTION_DOWN, 250, 220)));
        view.dispatchTouchEvent(event(4010, MotionEvent.ACTION_MOVE, 300, 300));
        assertEquals(before, other.getMatrix());
        // One click only: the tap that missed gave none, and the locked touches added nothing.
        assertEquals(List.of("drag", "zoom", "click"), calls);
    }

    private static float resized(TextSticker sticker, String text) {
        sticker.setText(text);
        sticker.resizeText();
        return ReflectionHelpers.<TextPaint>getField(sticker, "textPaint").getTextSize();
    }

    @Test
    public void resizeTextFitsTheBoxAndShrinksForLongerText() {
        TextSticker sticker = new TextSticker(context);
        sticker.setDrawable(box(400, 200));
        float large = resized(sticker, new String(new char[80]).replace("\0", "Happy day "));
        float small = resized(sticker, "Hi");
        assertTrue(large > 0 && large < small && small <= 200);
        TextPaint paint = ReflectionHelpers.getField(sticker, "textPaint");
        // Lays "Hi" out again at the size resized left, 400 wide, to check that it fits the 400 by
        // 200 box.
        StaticLayout layout = new StaticLayout("Hi", paint, 400, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        assertTrue(layout.getHeight() <= 200 && layout.getLineWidth(0) <= 400);
    }
}
