/*
 * Shows the settings list: app version, ad-removal purchase, ad consent for EEA users, share,
 * rate, privacy policy and licenses. setview starts the IabHelper setup in the background and
 * wires each row. A purchase started from the ad-free row returns through onActivityResult to the
 * helper, and the helper's listener saves REMOVE_ADS in FastSave and hides the ad rows. onResume
 * reruns the ad decision each time and loads a banner only when ads are not removed, the device is
 * online, and consent is either not needed or already set.
 */
package dev.andro.replace.photo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.psdev.licensesdialog.LicensesDialog;

import dev.andro.replace.photo.inapp.IabHelper;
import dev.andro.replace.photo.inapp.IabResult;
import dev.andro.replace.photo.inapp.Purchase;

public class SettingsActivity extends AppCompatActivity {

    Typeface font_type;
    ActionBar actionBar;
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    RelativeLayout rel_adfree, rel_ad_layout, rel_adconsent, rel_shareapp, rel_rateus, rel_privacy, rel_license;
    TextView txt_actionTitle, lbl_versionname, lbl_adfree, lbl_adconsent, lbl_shareapp, lbl_rateus, lbl_privacy,
            lbl_license, txt_versionname;

    /**
     * Read once in setview from EEA_USER; it decides whether the consent row and its divider are
     * shown.
     */
    boolean is_eea_user = false;
    View view_below_adfree, view_below_adconsent;
    /**
     * Static handle passed to the consent process; set in setview and cleared in onDestroy.
     */
    public static Activity setting_activity;

    //remove ad purchase response
    protected static final int BUY_REQUEST_CODE = 10001;
    // in-app billing helper
    private IabHelper buyHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();

    } // end on create

    private void setview() {
        // All setup sits in one try, so an exception at any step, such as a missing view, skips
        // the remaining wiring and is only logged.
        try {
            setContentView(R.layout.activity_settings);
            actionBar = getSupportActionBar();
            // The up arrow is handled in onOptionsItemSelected and routed to onBackPressed.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Settings");
            setting_activity = SettingsActivity.this;
            // One typeface from assets is applied to every label below.
            font_type = Typeface.createFromAsset(getAssets(), eu_consent_Helper.roboto_font_path);

            //inapp product
            String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            buyHelper = new IabHelper(this, base64EncodedPublicKey);
            // Start setup. This is asynchronous and the specified listener will be called once setup completes.
            buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    // A failed setup is only logged; a later tap on the ad-free row still calls
                    // launchPurchaseFlow on this helper.
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        Log.e("InApp", "Failed: " + result);
                    } else {
                        Log.e("InApp", "In-app set up OK");
                    }
                } // end on iab set up finised
            });
            //in-app product end

            lbl_versionname = findViewById(R.id.setting_lbl_version);
            lbl_adfree = findViewById(R.id.setting_lbl_adfree);
            lbl_adconsent = findViewById(R.id.setting_lbl_admobconsent);
            lbl_shareapp = findViewById(R.id.setting_lbl_shareapp);
            lbl_rateus = findViewById(R.id.setting_lbl_rateus);
            lbl_privacy = findViewById(R.id.setting_lbl_privacy);
            lbl_license = findViewById(R.id.setting_lbl_license);
            txt_versionname = findViewById(R.id.setting_txt_version);
            rel_adfree = findViewById(R.id.setting_rel_adfree);
            rel_adconsent = findViewById(R.id.setting_rel_admobconsent);
            rel_shareapp = findViewById(R.id.setting_rel_shareapp);
            rel_rateus = findViewById(R.id.setting_rel_rateus);
            rel_privacy = findViewById(R.id.setting_rel_privacy);
            rel_license = findViewById(R.id.setting_rel_license);
            view_below_adfree = findViewById(R.id.setting_view_1);
            view_below_adconsent = findViewById(R.id.setting_view_3);

            // set font type
            lbl_versionname.setTypeface(font_type);
            lbl_adfree.setTypeface(font_type);
            lbl_adconsent.setTypeface(font_type);
            lbl_shareapp.setTypeface(font_type);
            lbl_rateus.setTypeface(font_type);
            lbl_privacy.setTypeface(font_type);
            lbl_license.setTypeface(font_type);
            txt_versionname.setTypeface(font_type);

            // set application version
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            txt_versionname.setText(version);

            is_eea_user = FastSave.getInstance().getBoolean("EEA_USER");
            if (!is_eea_user) {
                rel_adconsent.setVisibility(View.GONE);
                view_below_adconsent.setVisibility(View.GONE);
            } else {
                rel_adconsent.setVisibility(View.VISIBLE);
                view_below_adconsent.setVisibility(View.VISIBLE);
            }

            // go to purchase screen
            rel_adfree.setOnClickListener(new View.OnClickListener() {
                // Starts the purchase for the remove-ads SKU; the result comes back through
                // onActivityResult.
                @Override
                public void onClick(View v) {
                    //in-app start region
                    InappProductProcess(eu_consent_Helper.remove_ads_sku);
                    //inapp end region
                }
            });

            // admob consent form
            rel_adconsent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // check internet connection
                    if (eu_consent_Class.isOnline(SettingsActivity.this)) {// If its connect, open consent dialog
                        // The consent process needs a connection, so offline taps only show an
                        // error toast.
                        eu_consent_Class.DoConsentProcess_Setting(SettingsActivity.this, setting_activity);
                    } else {// If its not connect, show error toast
                        eu_consent_Class.ShowErrorToast(SettingsActivity.this,
                                "Please enable your internet connection!");
                    }
                }
            });

            // share app click
            rel_shareapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eu_consent_Class.ShareApp(SettingsActivity.this);
                }
            });

            // rate app click
            rel_rateus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eu_consent_Class.RateApp(SettingsActivity.this);
                }
            });

            // privacy
            rel_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the privacy policy in its own activity.
                    PrivacyPolicyScreen();
                } // end click event
            });

            // license agreement
            rel_license.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Errors building or showing the license dialog are logged and the screen
                    // stays as it is.
                    try {
                        LicenseAgreement();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } // end click event
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    } // end set view

    /**
     * Launches the billing flow with BUY_REQUEST_CODE; the listener runs once onActivityResult
     * passes the result to buyHelper. On success REMOVE_ADS is saved as true, and the ad layout,
     * the ad-free row and its divider are hidden, so later onResume calls on this and the start
     * screen skip ads.
     */
    private void InappProductProcess(String sku_id) {
        buyHelper.launchPurchaseFlow(SettingsActivity.this, sku_id, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                try {
                    if (result.isSuccess()) {
                        // product buy success
                        eu_consent_Class.ShowSuccessToast(SettingsActivity.this,
                                "Ads removed successfully.");

                        String remove_ad = "REMOVE_ADS";
                        FastSave.getInstance().saveBoolean(remove_ad, true);

                        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);

                        rel_ad_layout.setVisibility(View.GONE);
                        rel_adfree.setVisibility(View.GONE);
                        view_below_adfree.setVisibility(View.GONE);
                    } else {
                        // Response 7 is handled like a success, as the "Item already purchased"
                        // toast shows, so a user who bought before gets ads removed again; other
                        // failures change nothing.
                        if (result.getResponse() == 7) {
                            eu_consent_Class.ShowSuccessToast(SettingsActivity.this,
                                    "Item already purchased.");
                            String remove_ad = "REMOVE_ADS";
                            FastSave.getInstance().saveBoolean(remove_ad, true);

                            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);

                            rel_ad_layout.setVisibility(View.GONE);
                            rel_adfree.setVisibility(View.GONE);
                            view_below_adfree.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } // end on iab purchase finished
        }, "");

    } // end remove ad

    // pass result when purchase product
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // buyHelper is null when setview threw before creating it, and then there is nothing to
        // route.
        if (buyHelper == null) return;

        // let the billing helper handle the result
        if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {
            // Only results that the billing helper does not claim reach the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        } // end if

    } // end onactivity result

    // privacy policy screen
    private void PrivacyPolicyScreen() {
        Intent intent = new Intent(SettingsActivity.this, eu_consent_PrivacyPolicyActivity.class);
        startActivity(intent);
    } // end privacy policy screen

    // license agreement
    private void LicenseAgreement() {
        // Builds the license list from the bundled R.raw.notices resource.
        final LicensesDialog licensesDialog = new LicensesDialog.Builder(this)
                .setNotices(R.raw.notices)
                .build();
        licensesDialog.show();

    } // end license agreement

    @Override
    protected void onResume() {
        super.onResume();
        // ad consent
        AdMobConsent();
    } // end onResume

    /**
     * The identity check leaves a newer instance's reference in place when that instance set it
     * before this one was destroyed.
     */
    @Override
    protected void onDestroy() {
        // Drops the static reference, so the destroyed screen can be freed.
        if (setting_activity == SettingsActivity.this) {
            setting_activity = null;
        }
        super.onDestroy();
    }

    // do stuff for admob and consent process
    private void AdMobConsent() {

        // check if user purchased
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

            // check if user online
            if (eu_consent_Class.isOnline(this)) {

                // check if user is in europe union region
                if (FastSave.getInstance().getBoolean("EEA_USER")) {

                    // check if user give consent for ad
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {

                        // do stuff for load banner ad
                        LoadAd();

                    } else { // user has not given consent

                        // call consent screen
                        eu_consent_Class.DoConsentProcess(this, setting_activity);
                    } // end if

                } else { // user is not eea

                    // do stuff for load banner ad
                    LoadAd();

                } // end if

            } else { // user not connected to internet
                // Offline: the banner area and the ad-free row with its divider are hidden, so no
                // purchase can be started.
                rel_ad_layout = findViewById(R.id.ad_layout);

                rel_ad_layout.setVisibility(View.GONE);
                rel_adfree.setVisibility(View.GONE);
                view_below_adfree.setVisibility(View.GONE);
            } // end if

        } else { // user make in-app purchase
            // Purchased: the same rows are hidden and no banner request is made.
            rel_ad_layout = findViewById(R.id.ad_layout);

            rel_ad_layout.setVisibility(View.GONE);
            rel_adfree.setVisibility(View.GONE);
            view_below_adfree.setVisibility(View.GONE);
        } // end if
    } // end function

    /**
     * Sends the banner request, adding the "npa" non-personalized extra only when
     * SHOW_NON_PERSONALIZE_ADS is true; any exception is logged.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            // create ad request
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            } // end

            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // end function

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id_button = item.getItemId();
        // The up arrow behaves like Back; the call still falls through to the default handling.
        if (id_button == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    } // end on option select

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then BackScreen finishes the screen.
        super.onBackPressed();
        BackScreen();
    } // end on back pass

    private void BackScreen() {
        finish();
    } // end back


} // end main class
