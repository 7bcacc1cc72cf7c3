package dev.andro.replace.photo.Utils;

import android.graphics.Bitmap;

public class CompressImage {

    /** Fits the image to the given size, keeping its aspect ratio. */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return ImageUtils.resizeBitmap(bitmap, width, height);
    }

    /**
     * A copy whose edges are softened: the alpha channel is box-blurred with the radius (outside
     * the image counts as transparent), and a pixel keeps the lower of its own and the blurred
     * alpha, so only the cut-out's border fades. Colours are kept.
     */
    public static Bitmap sideBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] alpha = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            alpha[i] = pixels[i] >>> 24;
        }
        boxBlur(alpha, temp, w, h, 1, w, radius);
        boxBlur(temp, alpha, h, w, w, 1, radius);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (Math.min(pixels[i] >>> 24, alpha[i]) << 24) | (pixels[i] & 0xFFFFFF);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Averages each of the lines (len values step apart) over 2 * r + 1 values. */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep, int r) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int sum = 0;
            for (int i = 0; i <= r && i < len; i++) {
                sum += in[base + i * step];
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = sum / (2 * r + 1);
                if (i + r + 1 < len) {
                    sum += in[base + (i + r + 1) * step];
                }
                if (i - r >= 0) {
                    sum -= in[base + (i - r) * step];
                }
            }
        }
    }
}
