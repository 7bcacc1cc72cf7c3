/*
 * Exercises the rows of the settings screen under Robolectric: the version text, the remove-ads
 * row before and after a purchase, the consent row for EEA users, sharing and rating through the
 * store page, and the privacy and licence screens. Flags are read from and written to FastSave, so
 * a test that needs a consent state saves it before setting up the activity. The started helper
 * clicks a row and returns the intent that the click launched.
 */
package dev.andro.replace.photo;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import dev.andro.replace.photo.inapp.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Expected text of the share message; the rate row instead uses the market scheme with the
     * same package id.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=dev.andro.replace.photo";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns null if the click started nothing.
     */
    private Intent started(SettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void showsVersionAndRemovesAdsOnlyWhenPaid() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.setting_txt_version)).getText().toString());
        // The consent row is hidden for a user who is not saved as an EEA user.
        assertEquals(View.GONE, settings.findViewById(R.id.setting_rel_admobconsent).getVisibility());
        View adfree = settings.findViewById(R.id.setting_rel_adfree);
        // Without a purchase, the click leaves REMOVE_ADS false and the ads showing.
        adfree.performClick();
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.VISIBLE, adfree.getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ad_layout).getVisibility());

        // Records the remove-ads product as bought in IabHelper, so the next click finds the
        // purchase.
        IabHelper.markPurchasedForTest(eu_consent_Helper.remove_ads_sku);
        adfree.performClick();
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals("Ads removed successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, adfree.getVisibility());
        // After the purchase the row, its divider view and the ad layout all hide.
        assertEquals(View.GONE, settings.findViewById(R.id.setting_view_1).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void eeaUserChangesConsentFromItsRowOnlyOnline() {
        // Saves an EEA user whose consent is already set as non-personalised, so no form opens at
        // setup and the consent row is shown.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        View row = settings.findViewById(R.id.setting_rel_admobconsent);
        assertEquals(View.VISIBLE, row.getVisibility());

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the row only toasts; the saved network info is restored
        // afterwards for the online case.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row.performClick();
        assertEquals("Please enable your internet connection!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        row.performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Online, the click shows a consent form that can be cancelled, unlike the first-run form.
        assertTrue(form.isShowing());
        assertTrue(shadowOf(form).isCancelable());
    }

    @Test
    public void sharesAndRatesTheAppByItsStorePage() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        Intent chooser = started(settings, R.id.setting_rel_shareapp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser that wraps an ACTION_SEND intent carrying the store page
        // as text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE_PAGE, share.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals("market://details?id=dev.andro.replace.photo", started(settings, R.id.setting_rel_rateus).getDataString());
    }

    @Test
    public void opensPrivacyPolicyAndLicences() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        Intent privacy = started(settings, R.id.setting_rel_privacy);
        // The privacy row's intent is started by hand so that the policy screen's text can be
        // compared with the privacy_policy_text string.
        eu_consent_PrivacyPolicyActivity policy = Robolectric.buildActivity(eu_consent_PrivacyPolicyActivity.class, privacy).setup().get();
        assertEquals(app.getString(R.string.privacy_policy_text),
                ((TextView) policy.findViewById(R.id.txt_privacy_policy)).getText().toString());

        // Licences open in a dialog rather than in a new screen.
        settings.findViewById(R.id.setting_rel_license).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
