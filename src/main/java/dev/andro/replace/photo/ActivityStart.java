/*
 * Runs the launch screen, whose two tiles open ActivityHome and ActivityFolder once storage
 * permission is present and otherwise ask for it through TedPermission. While the REMOVE_ADS flag
 * in FastSave is false, onCreate schedules two daily wake-up alarms. Every onResume also walks the
 * FastSave flags REMOVE_ADS, EEA_USER and ADS_CONSENT_SET to decide whether to load a unified
 * native ad into the ad frame, start the consent process, or hide the ad areas. Back press never
 * finishes directly; it goes to MyExitView's exit screen or to an exit dialog. All flags are read
 * fresh on each call, so a change takes effect on the next resume or back press.
 */
package dev.andro.replace.photo;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import dev.andro.replace.photo.firebase.EveningReceiver;
import dev.andro.replace.photo.firebase.MorningReceiver;

import java.util.ArrayList;
import java.util.Calendar;

import rb.exit.nativelibrary.MyExitView;

import spencerstudios.com.bungeelib.Bungee;

/**
 * Keeps its views and the last native ad request as fields; start_activity is the Activity handed
 * to the consent process and the exit dialog.
 */
public class ActivityStart extends AppCompatActivity {
    Activity start_activity = null;
    Animation push_animation;
    RelativeLayout ll_start, ll_creation, rel_native_ad, rel_static_ad_layout;
    /**
     * Rebuilt on every LoadUnifiedNativeAd call; only the latest request is kept.
     */
    AdRequest native_ad_request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // The layout must be set before setview, because setview looks up views by id.
        setview();
    }

    private void setview() {
        start_activity = ActivityStart.this;
        // Initialised here so that onBackPressed can later open the exit screen.
        MyExitView.init(ActivityStart.this);
        // Reminder alarms are scheduled only for users who have not bought ad removal; each launch
        // schedules them again, and the reused PendingIntent makes the new alarm replace the old
        // one.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            MorningTask();
            EveningTask();
        }
        // Loaded once and shared by both tile listeners.
        push_animation = AnimationUtils.loadAnimation(ActivityStart.this, R.anim.button_push);
        ll_start = findViewById(R.id.ll_start);
        ll_creation = findViewById(R.id.ll_creation);

        ll_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // Runtime permissions exist from API 23 on; older versions grant them at install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // onPermissionGranted does nothing, so granting opens no screen; the user taps
                    // the tile again, passes the check and goes on.
                    PermissionDialog();
                } else {
                    startActivity(new Intent(ActivityStart.this, ActivityHome.class));
                    // Applied right after startActivity so the transition animates this switch.
                    Bungee.slideLeft(ActivityStart.this);
                }
            }
        });
        ll_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    PermissionDialog();
                } else {
                    // Same check as the start tile, but this tile opens ActivityFolder.
                    startActivity(new Intent(ActivityStart.this, ActivityFolder.class));
                    Bungee.slideLeft(ActivityStart.this);
                }
            }
        });
    }

    /**
     * Receives the TedPermission result; only a denial produces feedback.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            // The denied names are appended in list form, e.g.
            // "[android.permission.READ_EXTERNAL_STORAGE]".
            Toast.makeText(ActivityStart.this, "You Can't save your work without permission.\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }
    };
    private void PermissionDialog() {

        // Asks for both storage permissions in one request and reports to permissionlistener.
        TedPermission.with(ActivityStart.this)
                .setPermissionListener(permissionlistener)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();
    }

    /**
     * Runs the ad decision on every return to the screen, so a purchase saved in SettingsActivity
     * hides the ads here without a restart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // ad consent
        AdMobConsent();
    } // end onResume

    // do stuff for admob and consent process
    private void AdMobConsent() {

        // check if user purchased
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

            // check if user online
            if (eu_consent_Class.isOnline(ActivityStart.this)) {

                // check if user is in europe union region
                if (FastSave.getInstance().getBoolean("EEA_USER")) {

                    // check if user give consent for ad
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {

                        // do stuff for load native ad
                        LoadAd();

                    } else { // user has not given consent

                        // call consent screen
                        eu_consent_Class.DoConsentProcess(ActivityStart.this, start_activity);
                    } // end if

                } else { // user is not eea

                    // do stuff for load native ad
                    LoadAd();

                } // end if

            } else { // user not connected to internet

                // Offline: both the native ad area and the static ad layout are hidden, because no
                // ad can be fetched.
                rel_native_ad = findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);
                rel_static_ad_layout = findViewById(R.id.rel_staticad);
                rel_static_ad_layout.setVisibility(View.GONE);
            } // end if

        } else { // user make in-app purchase

            // hide ads
            rel_native_ad = findViewById(R.id.ad_layout);
            // Purchased: the same two areas are hidden and no request is made.
            rel_native_ad.setVisibility(View.GONE);
            rel_static_ad_layout = findViewById(R.id.rel_staticad);
            rel_static_ad_layout.setVisibility(View.GONE);

        } // end if
    } // end function

    // do stuff for load native ad
    private void LoadAd() {
        // An exception while finding or showing the layout is only logged, and no ad is requested.
        try {
            // get ad layout
            rel_native_ad = findViewById(R.id.ad_layout);
            // show ad layout
            rel_native_ad.setVisibility(View.VISIBLE);
            //load unified ad
            LoadUnifiedNativeAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    } // end function

    /**
     * Builds an AdLoader for the native unit id, attaches the display callback and a failure
     * logger, then fires one request; the ad arrives later on the listener.
     */
    private void LoadUnifiedNativeAd() {
        // native ad unit
        AdLoader.Builder builder = new AdLoader.Builder(ActivityStart.this, eu_consent_Helper.ad_mob_native_ad_id);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Show the ad.
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                // A new ad view is inflated for each loaded ad, and the old one is removed first,
                // so repeated resumes leave one ad in the frame.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });// end unified load listener

        // Video assets in the ad start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);

        // A failure is only logged; the ad layout stays visible as LoadAd left it.
        AdLoader adLoader = builder
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("Unified Native:", "Failed to load native ad!");
                    } // end error
                }) // end ad listener
                .build();

        // The "npa" extra asks AdMob for non-personalized ads. The bundle is built every time but
        // attached only when SHOW_NON_PERSONALIZE_ADS is true.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        } // end extra

        adLoader.loadAd(native_ad_request);
    }

    /**
     * Binds ad assets to the inflated template. Each view is registered with the ad view, the
     * required headline, body and call to action are set directly, and each optional asset is
     * shown or hidden by a null check.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        // The callback only runs the default end handling.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // map variable w/ id
        View iconView = adView.findViewById(R.id.ad_app_icon);
        View headlineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View ratingBar = adView.findViewById(R.id.ad_stars);
        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);
        View advertiserView = adView.findViewById(R.id.ad_advertiser);
        View callToActionView = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(ratingBar);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advertiserView);
        adView.setCallToActionView(callToActionView);
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Some assets are guaranteed to be in every UnifiedNativeAd.
        ImageView imageView = adView.findViewById(R.id.ad_image);
        // The separate image view is always hidden, leaving the media view registered above as the
        // main content view.
        imageView.setVisibility(View.GONE);
        ((TextView) headlineView).setText(nativeAd.getHeadline());
        ((TextView) bodyView).setText(nativeAd.getBody());
        ((Button) callToActionView).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd,
        // so it's important to check before trying to display them.
        if (nativeAd.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            // INVISIBLE keeps the slot's space, unlike GONE, so the row does not shift when an
            // optional asset is missing.
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            ratingBar.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) ratingBar).setRating(nativeAd.getStarRating().floatValue());
            ratingBar.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiserView).setText(nativeAd.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }

        // Runs after the null checks, so body, store and price end up hidden whatever the ad
        // contains. Only the headline, call to action and media remain, plus the icon, rating and
        // advertiser when present.
        bodyView.setVisibility(View.GONE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);

        // Called last, after every asset view is assigned, so the ad is attached to the finished
        // view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Never calls super. The exit goes through MyExitView's screen or the exit dialog.
     */
    @Override
    public void onBackPressed() {
        boolean remove_ad = FastSave.getInstance().getBoolean("REMOVE_ADS");
        if (!remove_ad) {
            if (eu_consent_Class.isOnline(ActivityStart.this)) {
                // remove_ad is always false in this branch; the consent flags and the native unit
                // id are passed along with it.
                MyExitView.OpenExitScreen(remove_ad, FastSave.getInstance().getBoolean("EEA_USER"),
                        FastSave.getInstance().getBoolean("ADS_CONSENT_SET"),
                        FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"),
                        eu_consent_Helper.ad_mob_native_ad_id);
            } else {
                // Offline users get the plain exit dialog, the same one ad-free users get.
                eu_consent_Class.ExitDialog(ActivityStart.this, start_activity);
            }

        } else {
            eu_consent_Class.ExitDialog(ActivityStart.this, start_activity);
        }

    } // end on back

    /**
     * Schedules a daily RTC_WAKEUP broadcast to MorningReceiver at 10:00 local time. At 14:30 the
     * first trigger becomes 10:00 tomorrow, and at 09:15 it is 10:00 today.
     */
    public void MorningTask() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 0);
        // Without moving a past time to the next day, AlarmManager would fire the alarm at once.
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }
        Intent myIntent = new Intent(ActivityStart.this, MorningReceiver.class);
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for this receiver, so setRepeating
        // replaces the earlier alarm instead of adding one per launch.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ActivityStart.this,
                10000, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }


    /**
     * Same steps as MorningTask, but at 18:00 to EveningReceiver; at 19:00 the first trigger is
     * 18:00 tomorrow.
     */
    public void EveningTask() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }
        Intent myIntent = new Intent(ActivityStart.this, EveningReceiver.class);
        // Uses the same request code as MorningTask; the two PendingIntents stay distinct because
        // their target receiver classes differ.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ActivityStart.this,
                10000, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }

}
