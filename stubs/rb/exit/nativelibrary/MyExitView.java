package rb.exit.nativelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for the exit-screen library, which no registry here serves: asks whether to exit; it
 * shows no ad.
 */
public class MyExitView {
    private static Activity activity;

    public static void init(Activity activity) {
        MyExitView.activity = activity;
    }

    /** The ad flags and ad unit are those of the screen's ad, which the stand-in does not show. */
    public static void OpenExitScreen(boolean removeAds, boolean eeaUser, boolean consentSet,
                                      boolean nonPersonalizedAds, String nativeAdId) {
        final Activity exiting = activity;
        new AlertDialog.Builder(exiting)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exiting.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
