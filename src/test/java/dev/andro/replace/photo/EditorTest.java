/*
 * Tests ActivityEditor through its real views under Robolectric. Results are checked through
 * static fields, started intents, toasts and dialogs. Each editor test calls open, which sets the
 * static inputs before building the activity, so tests do not see state left by earlier ones.
 * event and tap build touch input. pickSecond, addText and pickAndCrop act out the list panels,
 * the add-text screen, and the gallery and crop results. The last test checks
 * CompressImage.sideBlur on a bitmap of its own.
 */
package dev.andro.replace.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.yalantis.ucrop.UCrop;

import dev.andro.replace.photo.Utils.CompressImage;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Makes one pointer for each (x, y) pair, with ids 0, 1, and so on, so (40, 50, 140, 50) is
     * two fingers. The down time is 0 for every event, and the action is used as given, so a
     * pointer-down must carry its index shifted in.
     */
    public static MotionEvent event(long time, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Returns whether the down was handled. The up 10 ms later is always sent, which completes a
     * click or a double-tap sequence.
     */
    public static boolean tap(View v, long time, float x, float y) {
        boolean handled = v.dispatchTouchEvent(event(time, MotionEvent.ACTION_DOWN, x, y));
        v.dispatchTouchEvent(event(time + 10, MotionEvent.ACTION_UP, x, y));
        return handled;
    }

    private static void idle() {
        // Runs the main-looper work queued by layout or clicks, so the checks that follow see its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityEditor open() {
        // Static fields outlive a test. Clearing effectBitmap and setting a fresh 300×200 red
        // bitmap before setup keeps each test starting from the same inputs.
        ActivityEditor.effectBitmap = null;
        AppHelper.cropped_bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        AppHelper.cropped_bitmap.eraseColor(Color.RED);
        ActivityEditor a = Robolectric.buildActivity(ActivityEditor.class).setup().get();
        idle();
        return a;
    }

    /** Taps the item at index 1 of a list panel opened by the given clicks. */
    private static void pickSecond(ActivityEditor a, int listId, int... clicks) {
        for (int id : clicks) {
            a.findViewById(id).performClick();
        }
        idle();
        RecyclerView list = a.findViewById(listId);
        // Takes the second laid-out child, so the list must show at least two items. The tap lands
        // 5 px inside the item's top-left corner and goes through the RecyclerView's own touch
        // handling.
        View item = list.getChildAt(1);
        tap(list, 0, item.getLeft() + 5, item.getTop() + 5);
    }

    @Test
    public void stickerBackgroundColourAndDoneSaveThePicture() {
        ActivityEditor a = open();
        View stickers = a.findViewById(R.id.sticker_view), relSave = a.findViewById(R.id.relSave);
        float cx = stickers.getWidth() / 2f, cy = stickers.getHeight() / 2f;
        // Nothing is on the sticker view yet, so a tap at the centre is not handled.
        assertFalse(tap(stickers, 0, cx, cy));
        pickSecond(a, R.id.rv_stickeremogi_list, R.id.btn_stickers, R.id.rltv_sticker_emogi);
        assertTrue(tap(stickers, 100, cx, cy)); // the new sticker sits in the middle

        pickSecond(a, R.id.rv_background_list, R.id.btn_background, R.id.rltv_open_images);
        Bitmap[] backgrounds = ReflectionHelpers.getField(a, "background_list");
        // The picked background must be the very bitmap at index 1 of the activity's
        // background_list, set on relSave without a copy.
        assertSame(backgrounds[1], ((BitmapDrawable) relSave.getBackground()).getBitmap());

        a.findViewById(R.id.rltv_open_colorpicker).performClick();
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.colorPicker);
        // A tap in the middle of the picker chooses a colour. The test requires only that the
        // colour is opaque and not white.
        tap(picker, 0, picker.getWidth() / 2f, picker.getHeight() / 2f);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectcolor).performClick();
        int colour = ((ColorDrawable) relSave.getBackground()).getColor();
        assertNotEquals(Color.WHITE, colour);
        assertEquals(255, Color.alpha(colour));

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), a.getString(R.string.app_name));
        // Files are counted first because the folder may already hold pictures from earlier runs.
        // Done must add exactly one.
        int before = folder.exists() ? folder.list().length : 0;
        a.findViewById(R.id.ic_done).performClick();
        assertEquals(before + 1, folder.list().length);
        View main = a.findViewById(R.id.main_layout);
        // The saved capture must have the main layout's width.
        assertEquals(main.getWidth(), AppHelper.main_bitmap.getWidth());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityFinal.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertFalse(tap(stickers, 200, cx, cy)); // locked for the capture
    }

    /** Opens the add-text screen the editor started, types the text (when given) and confirms. */
    private static ActivityAddText addText(ActivityEditor a, String text) {
        // Uses the intent the editor started, so the add-text screen receives whatever the editor
        // put in it.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityAddText.class.getName(), intent.getComponent().getClassName());
        ActivityAddText add = Robolectric.buildActivity(ActivityAddText.class, intent).setup().get();
        EditText edit = add.findViewById(R.id.edittext_quate);
        if (text != null) {
            edit.setText(text);
        }
        add.findViewById(R.id.ic_done).performClick();
        assertEquals(text != null, add.isFinishing()); // empty text keeps the screen open
        return add;
    }

    @Test
    public void addTextThenDoubleTapEditsItAndEmptyTextToasts() {
        ActivityEditor a = open();
        View stickers = a.findViewById(R.id.sticker_view);
        float cx = stickers.getWidth() / 2f, cy = stickers.getHeight() / 2f;
        a.findViewById(R.id.rl_add_text).performClick();
        addText(a, "Hello");
        assertEquals("Hello", ActivityEditor.txtSticker_sticker.getText());

        // Two taps 100 ms apart on the text sticker make a double tap, which should start the
        // add-text screen again.
        tap(stickers, 1000, cx, cy);
        tap(stickers, 1100, cx, cy);
        Intent intent = shadowOf(a).peekNextStartedActivity();
        // peek leaves the intent queued, so the addText call below still takes the same one.
        EditText preloaded = Robolectric.buildActivity(ActivityAddText.class, intent).setup().get().findViewById(R.id.edittext_quate);
        assertEquals("Hello", preloaded.getText().toString());
        addText(a, "Bye");
        // Editing must update the existing sticker object rather than add another.
        assertSame(ActivityEditor.txtSticker_sticker, ActivityEditor.textStickerEdit);
        assertEquals("Bye", ActivityEditor.textStickerEdit.getText());
        assertTrue(tap(stickers, 2000, cx, cy)); // still in its place

        a.findViewById(R.id.rl_add_text).performClick();
        addText(a, null);
        // With null text the field stays empty, so done shows this toast and the screen stays
        // open.
        assertEquals("Add Text..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textStylesWaitForATextThenApplyToIt() {
        // isAddText is static, so it is reset in case an earlier test set it.
        ActivityEditor.isAddText = false;
        ActivityEditor a = open();
        a.findViewById(R.id.rl_text_font).performClick();
        assertEquals("Please add text first.", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_add_text).performClick();
        addText(a, "Hi");
        // The paint is read by reflection from TextSticker's private field. Later style changes
        // are checked on this same object.
        TextPaint paint = ReflectionHelpers.getField(ActivityEditor.txtSticker_sticker, "textPaint");
        pickSecond(a, R.id.rv_font_list, R.id.rl_text_font);
        assertNotNull(paint.getTypeface());
        ((SeekBar) a.findViewById(R.id.seekbar_txtcolor)).setProgress(50);
        assertEquals(((ColorSeekBar) a.findViewById(R.id.seekbar_txtcolor)).getColor(), paint.getColor());
        ((SeekBar) a.findViewById(R.id.seekbar_txtshadow_radius)).setProgress(10);
        // The expected x offset is half the radius: radius 10 gives dx 5.
        assertEquals(10, shadowOf(paint).getShadowRadius(), 0.01);
        assertEquals(5, shadowOf(paint).getShadowDx(), 0.01);
    }

    /** Answers the started pick with a photo and the crop screen with its output. */
    private static void pickAndCrop(ShadowActivity shadow) {
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The pick answer carries a file URI. The editor must then request UCrop, and its own
        // output URI is handed back as the crop result.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///photo.jpg")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The second request must be the crop, identified by UCrop's request code.
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
    }

    @Test
    public void croppedPhotoBecomesTheBackgroundOrGoesToTheEraserAsALayer() {
        ActivityEditor a = open();
        View relSave = a.findViewById(R.id.relSave);
        Drawable before = relSave.getBackground();
        a.findViewById(R.id.rltv_open_gallery).performClick();
        pickAndCrop(shadowOf(a));
        assertNotSame(before, relSave.getBackground());

        // Cleared so that the check below proves the layer path sets it.
        AppHelper.main_bitmap = null;
        a.findViewById(R.id.btn_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_gallery).performClick();
        pickAndCrop(shadowOf(a));
        assertNotNull(AppHelper.main_bitmap);
        assertEquals(ActivityEraser.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void touchingALayerSelectsItForTheBlendBarsAndMovesIt() {
        ActivityEditor a = open();
        ViewGroup relSave = a.findViewById(R.id.relSave);
        // The blend bar starts hidden, and moving it before any layer is touched shows the touch
        // toast.
        assertEquals(View.GONE, ActivityEditor.opacitySeekbar.getVisibility());
        ActivityEditor.opacitySeekbar.setProgress(3);
        assertEquals("Please touch on image first.", ShadowToast.getTextOfLatestToast());
        ActivityEditor.addImage(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), a);
        idle();
        // no layer is selected after an add: edge blur 0 asks for a touch too
        ActivityEditor.opacitySeekbar.setProgress(0);
        // Both setProgress calls made before a touch must each show a toast.
        assertEquals(2, ShadowToast.shownToastCount());
        // relSave's children are the layers in the order added: index 0 is the one present at
        // open, and index 1 is the one just added.
        ViewGroup first = (ViewGroup) relSave.getChildAt(0), newest = (ViewGroup) relSave.getChildAt(1);

        // a touch on the canvas passes the sticker view and reaches the top layer
        View canvas = a.findViewById(R.id.main_layout);
        // A down at (10, 10) must select the newest layer and make its image the effect bitmap.
        canvas.dispatchTouchEvent(event(0, MotionEvent.ACTION_DOWN, 10, 10));
        assertSame(((BitmapDrawable) ((ImageView) newest.getChildAt(0)).getDrawable()).getBitmap(), ActivityEditor.effectBitmap);
        assertEquals(View.VISIBLE, ActivityEditor.opacitySeekbar.getVisibility());
        canvas.dispatchTouchEvent(event(5, MotionEvent.ACTION_MOVE, 25, 30));
        canvas.dispatchTouchEvent(event(10, MotionEvent.ACTION_MOVE, 40, 50));
        // The translation follows the total offset from the down point: (40 − 10, 50 − 10) = (30,
        // 40).
        assertEquals(30, newest.getTranslationX(), 0.01);
        assertEquals(40, newest.getTranslationY(), 0.01);
        // a second finger 100 px right of the first, then turned a quarter and twice as far
        canvas.dispatchTouchEvent(event(20, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40, 50, 140, 50));
        // The second finger goes from (140, 50) to (40, 250). The distance grows from 100 to 200,
        // giving scale 2, and the angle goes from 0° to 90°.
        canvas.dispatchTouchEvent(event(30, MotionEvent.ACTION_MOVE, 40, 50, 40, 250));
        assertEquals(2, newest.getScaleX(), 0.01);
        assertEquals(90, newest.getRotation(), 0.01);
        canvas.dispatchTouchEvent(event(40, MotionEvent.ACTION_UP, 40, 50));

        // The first layer has a hidden view at index 0 and the shown image at index 1. Touching
        // the layer selects the shown one and makes the hidden one's bitmap the effect source.
        ImageView main = (ImageView) first.getChildAt(1), hidden = (ImageView) first.getChildAt(0);
        first.dispatchTouchEvent(event(100, MotionEvent.ACTION_DOWN, 10, 10));
        assertSame(main, ActivityEditor.selectedImageView);
        assertSame(((BitmapDrawable) hidden.getDrawable()).getBitmap(), ActivityEditor.effectBitmap);
        // The layer keeps its edge-blur level in its content description, and selecting the layer
        // loads that level into the bar.
        assertEquals(main.getContentDescription().toString(), "" + ActivityEditor.opacitySeekbar.getProgress());
        ActivityEditor.opacitySeekbar.setProgress(4);
        assertEquals("4", main.getContentDescription().toString());
        Bitmap blurred = ((BitmapDrawable) main.getDrawable()).getBitmap();
        // At level 4 the corner pixel must no longer be fully opaque.
        assertTrue(Color.alpha(blurred.getPixel(0, 0)) < 255);
        // edge blur 0 is kept when the layer is touched again
        ActivityEditor.opacitySeekbar.setProgress(0);
        first.dispatchTouchEvent(event(200, MotionEvent.ACTION_DOWN, 10, 10));
        assertEquals(0, ActivityEditor.opacitySeekbar.getProgress());
    }

    @Test
    public void sideBlurSoftensOnlyTheBorderAndKeepsColours() {
        Bitmap cut = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int x = 5; x < 15; x++) {
            for (int y = 5; y < 15; y++) {
                cut.setPixel(x, y, Color.BLUE);
            }
        }
        // The input is a 10×10 opaque blue square inside a 20×20 transparent bitmap, softened with
        // level 2.
        Bitmap soft = CompressImage.sideBlur(cut, 2);
        // The centre is far from every edge, so it stays fully blue.
        assertEquals(Color.BLUE, soft.getPixel(10, 10));
        int edge = soft.getPixel(5, 10);
        assertTrue(Color.alpha(edge) > 0 && Color.alpha(edge) < 255);
        // At the edge only alpha changes, and the RGB part stays blue.
        assertEquals(Color.BLUE & 0xFFFFFF, edge & 0xFFFFFF);
        assertTrue(Color.alpha(soft.getPixel(5, 5)) < Color.alpha(edge)); // corners fade most
        // Two pixels outside the square, the pixel stays fully transparent (0).
        assertEquals(0, soft.getPixel(3, 10));
        // The source bitmap must be left unchanged.
        assertEquals(Color.BLUE, cut.getPixel(5, 10));
    }
}
