/*
 * Result screen that shows AppHelper.main_bitmap and offers three buttons: home, open
 * ActivityFolder, or share the image. Leaving through home or the back key goes through
 * onBackPressed. If ads are not removed and an interstitial has loaded, it is shown, and its close
 * listener then finishes the screen; otherwise BackScreen finishes the screen at once. Each resume
 * stores this instance in the static activity field and runs the consent check, which either loads
 * the banner and interstitial or hides the ad area.
 */
package dev.andro.replace.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ActivityFinal extends Activity {

    /**
     * Assigned in onResume and cleared in onDestroy only while it still refers to this instance.
     * It is passed to DoConsentProcess.
     */
    public static Activity activity;

    AdView admob_banner_view;

    AdRequest banner_adRequest;

    ImageView final_im, share, home, folder;

    Animation push_animation;

    AdRequest interstitial_adRequest;

    InterstitialAd admob_interstitial;

    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        setview();

    }

    private void setview() {
        // One animation instance is started on whichever of the three buttons is pressed.
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        final_im = findViewById(R.id.finalimage);

        share = findViewById(R.id.share);

        home = findViewById(R.id.home);

        folder = findViewById(R.id.folder);

        // The same shared bitmap is both displayed here and inserted into the gallery when
        // sharing.
        final_im.setImageBitmap(AppHelper.main_bitmap);


        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                onBackPressed();
            }
        });

        folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);

                // Opening the folder finishes this screen directly, so this exit never shows the
                // interstitial.
                Intent i_folder = new Intent(ActivityFinal.this, ActivityFolder.class);
                startActivity(i_folder);
                finish();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(push_animation);

                // Each share inserts a new gallery entry titled "title". The returned content URI
                // string is what the share target receives; it is null when the insert fails.
                String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                        AppHelper.main_bitmap, "title", null);
                if (path == null) {
                    Toast.makeText(ActivityFinal.this, "Could not add the picture to the gallery for sharing.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri screenshotUri = Uri.parse(path);

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                // NEW_TASK is set on the share intent, which is started from this activity's
                // context.
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                // Declares the shared stream as image/png so share targets can filter on the MIME
                // type.
                sharingIntent.setType("image/png");
                startActivity(sharingIntent);
            }
        });
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            activity = ActivityFinal.this;

            AdMobConsent();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onDestroy() {
        // Drops the static reference, so the destroyed screen can be freed.
        if (activity == ActivityFinal.this) {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * Ads removed or device offline: the ad layout is hidden and no interstitial is created.
     * Online and not an EEA user: ads load. EEA user who has already set consent: ads load. EEA
     * user without consent: the consent process runs instead.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

            if (eu_consent_Class.isOnline(ActivityFinal.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else
                        eu_consent_Class.DoConsentProcess(ActivityFinal.this, activity);
                } else
                    LoadAd();
            } else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds two separate requests, one for the banner and one for the interstitial, both with the
     * non-personalized extras when SHOW_NON_PERSONALIZE_ADS is true. An exception is printed and
     * swallowed, which may leave the interstitial unassigned.
     */
    private void LoadAd() {
        try {

            // "npa" = "1" asks AdMob for non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            // Each resume that reaches this line creates a fresh interstitial, replacing the one
            // made on any earlier resume.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // Only onAdClosed acts; load failures and successes are ignored, and
            // ShowInterstitialAd checks isLoaded itself.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdLoaded() {

                }

                // Closing the interstitial completes the exit that onBackPressed started, so the
                // screen finishes only after the ad is dismissed.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The home button calls this method as well, so both exits pass through the interstitial
        // check. BackScreen finishes the screen, after the interstitial if one shows.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else
            BackScreen();
    }

    /**
     * The interstitial is null when LoadAd never ran or stopped before creating it. An ad that has
     * not finished loading is skipped rather than awaited, so the user is never stuck on this
     * screen.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else
                BackScreen();
        } else
            BackScreen();
    }

    /**
     * Finishes without calling super.onBackPressed, and the zero resources turn off the exit
     * animation.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }
}
