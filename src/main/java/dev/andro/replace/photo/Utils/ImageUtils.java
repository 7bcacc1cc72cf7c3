package dev.andro.replace.photo.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Bitmap helpers of the eraser: backgrounds, fitting and the final masking.
 */
public class ImageUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A w x h bitmap tiled with the drawable, the canvas behind the cut-out.
     */
    public static Bitmap getTiledBitmap(Context context, int drawableRes, int w, int h) {
        return paintPattern(context, drawableRes, w, h, false);
    }

    /**
     * The same pattern cut to a circle, the magnifier's background; its width is the magnifier's
     * diameter.
     */
    public static Bitmap getBgCircleBit(Context context, int drawableRes) {
        int d = dpToPx(context, 120);
        return paintPattern(context, drawableRes, d, d, true);
    }

    private static Bitmap paintPattern(Context context, int drawableRes, int w, int h, boolean circle) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (circle) {
            canvas.drawCircle(w / 2f, h / 2f, w / 2f, paint);
        } else {
            canvas.drawRect(0, 0, w, h, paint);
        }
        return out;
    }

    /**
     * Scales the bitmap, up or down, to the largest size that fits inside w x h with its aspect
     * ratio kept.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
        float ratio = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    /**
     * The original's pixels with the mask's transparency: kept where the mask is opaque, gone
     * where it was erased. Both bitmaps have the same size.
     */
    public static Bitmap bitmapmasking(Bitmap original, Bitmap mask) {
        int w = original.getWidth();
        int h = original.getHeight();
        int[] px = new int[w * h];
        int[] alpha = new int[w * h];
        original.getPixels(px, 0, w, 0, 0, w, h);
        mask.getPixels(alpha, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            px[i] = (Color.alpha(px[i]) * Color.alpha(alpha[i]) / 255) << 24 | (px[i] & 0xFFFFFF);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }
}
