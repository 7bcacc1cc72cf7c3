/*
 * Holds static helpers that screens call for a connectivity check, an ad-consent dialog, toasts,
 * share and rate intents, and an exit confirmation. For consent, either DoConsentProcess variant
 * leads to ConsentForm, and each button leads to SaveConsent. The answer is stored through
 * FastSave as two booleans. The only shared state is the static form, which remembers the last
 * consent dialog built.
 */
package dev.andro.replace.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

public class eu_consent_Class {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Only the active network is checked. When there is none, getActiveNetworkInfo returns
        // null, and that counts as offline.
        return netInfo != null && netInfo.isConnected();
    }

    // consent form for an EEA user who has not answered yet: it stays until answered
    public static void DoConsentProcess(Context context, Activity activity) {
        ConsentForm(activity, false);
    }

    // the same form from Settings: it can be dismissed, keeping the earlier answer
    public static void DoConsentProcess_Setting(Context context, Activity activity) {
        ConsentForm(activity, true);
    }

    // the form that is showing, so that a resume of its screen does not stack a second one on it
    private static AlertDialog form;

    private static void ConsentForm(Activity activity, boolean from_setting) {
        // Returns early only while the earlier dialog is still showing over this same activity. A
        // dismissed dialog, or one owned by another activity, is replaced by a new one.
        if (form != null && form.isShowing() && form.getOwnerActivity() == activity) {
            return;
        }
        // setCancelable(from_setting) decides whether back or an outside tap can close the dialog.
        // Closing it that way runs neither button, so nothing is saved.
        form = new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setCancelable(from_setting)
                .setPositiveButton(R.string.consent_personalized, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Personalized passes false, which stores SHOW_NON_PERSONALIZE_ADS as
                        // false.
                        SaveConsent(false);
                    }
                })
                .setNegativeButton(R.string.consent_non_personalized, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(true);
                    }
                })
                .create();
        // The owner is recorded so that the check above can tell which activity the showing dialog
        // belongs to.
        form.setOwnerActivity(activity);
        form.show();
    }

    private static void SaveConsent(boolean non_personalized) {
        // Both keys are written on every answer. ADS_CONSENT_SET being true marks that the second
        // value holds a real choice.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalized);
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShareApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The chooser lets the user pick the app to share with. The text is the store listing
        // address built from this app's package name.
        context.startActivity(Intent.createChooser(share, "Share via"));
    }

    public static void RateApp(Context context) {
        // This uses the market: scheme, and startActivity succeeds only if an installed app
        // handles that scheme.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public static void ExitDialog(Context context, final Activity activity) {
        new AlertDialog.Builder(context)
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only Yes finishes the given activity. No has a null listener, so it just
                        // closes the dialog.
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
