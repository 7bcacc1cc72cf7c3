package spencerstudios.com.bungeelib;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Bungee transitions library, which no registry here serves: screen transitions
 * from the platform's own animations.
 */
public class Bungee {
    public static void slideLeft(Context context) {
        ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void fade(Context context) {
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** The platform has no public zoom animation: the new screen fades in over the old one. */
    public static void zoom(Context context) {
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, 0);
    }
}
