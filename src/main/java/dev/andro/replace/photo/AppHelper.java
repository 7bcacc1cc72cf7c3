/*
 * Initialises FastSave once at process start and holds static bitmaps, sticker values and a flag
 * that are shared across screens for the life of the process.
 */
package dev.andro.replace.photo;

import android.app.Application;
import android.graphics.Bitmap;

import com.appizona.yehiahd.fastsave.FastSave;

public class AppHelper extends Application {
    public static Bitmap main_bitmap;
    public static Bitmap cropped_bitmap;
    public static boolean isMore = false;
    public static int sticker_value = 0;
    public static String sticker_text;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every screen reads its flags from FastSave.
        FastSave.init(getApplicationContext());
    }
}
