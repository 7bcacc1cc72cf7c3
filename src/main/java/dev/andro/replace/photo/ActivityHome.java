/*
 * Home screen that offers three routes: pick or capture a photo and crop it before opening the
 * eraser screen, browse saved work in ActivityFolder, or open settings. Leaving the screen,
 * opening settings and opening the eraser after a crop all pass through the interstitial ad. The
 * field onclick records where to go, ShowInterstitialAd shows the ad if one is loaded, and
 * BackScreen performs the move, either at once or from the ad's onAdClosed. Static fields hold the
 * crop and camera folders, the pending camera file path and the current instance, and other
 * screens can reach them. Ads are set up again on every resume after a consent and connectivity
 * check.
 */
package dev.andro.replace.photo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Camera and gallery results come back through onActivityResult with request codes 102 and 101.
 * The crop result comes back with UCrop.REQUEST_CROP.
 */
public class ActivityHome extends AppCompatActivity {

    /**
     * Assigned by MakeDirectory from setview, so they stay null until onCreate has run; camera and
     * crop paths are built from them.
     */
    public static File destination_crop, destination_camera;
    /**
     * Set to the current instance in onResume and handed to the consent flow; onDestroy clears it
     * only when it still points at this instance.
     */
    public static Activity activity;
    /**
     * cameraPath is set just before the camera starts and read when result 102 returns; cropPath
     * holds the path of the uCrop output file, built from the same timestamp as that file.
     */
    public static String cropPath, cameraPath;
    LinearLayout ll_change_bg, ll_my_creation, ll_setting;
    /**
     * Loaded once in setview and reused by every button and dialog row.
     */
    Animation push_animation;

    //AdMob Ads Variables
    RelativeLayout rel_native_ad;
    /**
     * Only assigned in LoadAd, so it stays null when ads are removed, offline, or consent is still
     * pending.
     */
    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest, native_ad_request;
    /**
     * Destination code read by BackScreen: 0 finishes this screen, 1 opens the eraser, 3 opens
     * settings. It defaults to 0, and any other value does nothing.
     */
    int onclick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The process may have been killed while the camera app was open.
        if (savedInstanceState != null) {
            // Only cameraPath is restored here; the folder fields are rebuilt by setview on every
            // onCreate.
            cameraPath = savedInstanceState.getString("cameraPath");
        }

        // Runs after the restore, so a camera result arriving right after re-creation still finds
        // both the folders and the path.
        setview();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, so the path of a photo still being taken survives
        // process death.
        outState.putString("cameraPath", cameraPath);
    }


    private void setview() {
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        // Must run before any click handler, because showDialog and onActivityResult build file
        // paths from the folder fields.
        MakeDirectory();

        ll_change_bg = findViewById(R.id.ll_change_bg);
        ll_change_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // Runtime permissions exist from API 23 on. On older versions they were granted at
                // install, so the dialog opens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ActivityHome.this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ActivityHome.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // onPermissionGranted does nothing, so the picker dialog opens only on a later
                    // tap after permission is granted.
                    PermissionDialog();
                } else {
                    showDialog();
                }

            }
        });


        ll_my_creation = findViewById(R.id.ll_my_creation);
        ll_my_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // Same permission test as the change-background button; the folder screen opens
                // only when it passes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ActivityHome.this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ActivityHome.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    PermissionDialog();
                } else {
                    startActivity(new Intent(ActivityHome.this, ActivityFolder.class));
                    // Zero animation resources turn off the activity transition.
                    overridePendingTransition(0, 0);
                }
            }
        });


        ll_setting = findViewById(R.id.ll_setting);
        ll_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // Chosen before the ad, because BackScreen may run later from onAdClosed and reads
                // this value then.
                onclick = 3;
                // REMOVE_ADS is a stored flag; when it is true the ad step is skipped and the move
                // happens at once.
                if (!(FastSave.getInstance().getBoolean("REMOVE_ADS"))) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
            }
        });

    }


    private void showDialog() {
        try {
            final Dialog dialog = new Dialog(ActivityHome.this, R.style.CustomDialog);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Window features must be requested before setContentView, otherwise the framework
            // throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.camera_gallery_dialog);

            LinearLayout rel_camera = dialog.findViewById(R.id.rel_camera);
            LinearLayout rel_gallery = dialog.findViewById(R.id.rel_gallery);


            rel_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    // The dialog is dismissed before the other app starts, so it is gone when this
                    // screen returns.
                    dialog.dismiss();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file name is the current time in milliseconds plus ".jpg", inside the
                    // hidden camera folder.
                    cameraPath = destination_camera + File.separator
                            + Calendar.getInstance().getTimeInMillis() + ".jpg";
                    // The authority is the package name plus ".provider"; FileProvider only
                    // resolves the file if this matches the authority the provider is registered
                    // under.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ActivityHome.this, getApplicationContext().getPackageName() + ".provider", new File(cameraPath)));
                    // The camera returns no data for EXTRA_OUTPUT, so the path is kept in
                    // cameraPath (and in the saved instance state) and read again when request
                    // 102 comes back.
                    ActivityHome.this.startActivityForResult(intent, 102);
                }
            });

            rel_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    dialog.dismiss();
                    Intent i = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request 101 is handled by the gallery branch of onActivityResult.
                    ActivityHome.this.startActivityForResult(i, 101);
                }

            });

            dialog.show();

        } catch (Exception e) {
            // Any failure here is only printed, and no dialog appears.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Uri selectedImageUri;

            // The gallery branch needs non-null data because the chosen image URI comes from
            // data.getData().
            if (requestCode == 101 && resultCode == RESULT_OK
                    && null != data) {
                selectedImageUri = data.getData();

                // The crop output gets its own millisecond timestamp name in the crop folder, and
                // cropPath records the same path.
                String timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
                File cropped_file = new File(destination_crop, timeStamp);
                cropPath = destination_crop + "/" + timeStamp;
                Uri cropped_uri = Uri.fromFile(cropped_file);
                UCrop.Options optionsUC = new UCrop.Options();
                // Free-style crop lets the user drag the crop box to any aspect ratio.
                optionsUC.setFreeStyleCropEnabled(true);
                optionsUC.setToolbarColor(ActivityHome.this.getResources().getColor(R.color.colorPrimary));
                optionsUC.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                optionsUC.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));

                // The result is capped at the display size; for example, on a 1080 by 1920 screen
                // uCrop scales the output down to fit within those bounds.
                UCrop.of(selectedImageUri, cropped_uri)
                        .withMaxResultSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels)
                        .withOptions(optionsUC)
                        .start(ActivityHome.this);
            } else if (resultCode == RESULT_OK && requestCode == 102) {
                String timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
                cropPath = destination_crop + "/" + timeStamp;
                UCrop.Options optionsUC = new UCrop.Options();
                optionsUC.setFreeStyleCropEnabled(true);
                optionsUC.setToolbarColor(ActivityHome.this.getResources().getColor(R.color.colorPrimary));
                optionsUC.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                optionsUC.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));

                // The crop source is the file the camera wrote.
                Uri uri = Uri.fromFile(new File(cameraPath));
                UCrop.of(uri, Uri.fromFile(new File(destination_crop, timeStamp)))
                        .withMaxResultSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels)
                        .withOptions(optionsUC)
                        .start(this);

            } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                // The cropped image is decoded into the shared AppHelper.main_bitmap before the
                // eraser screen opens.
                AppHelper.main_bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                AppHelper.isMore = false;
                if (ActivityEditor.editor_activity != null) {
                    // Clears the static editor reference before a new image is processed.
                    ActivityEditor.editor_activity = null;
                }
                // Code 1 makes BackScreen open the eraser, either now or after the interstitial
                // closes.
                onclick = 1;
                if (!(FastSave.getInstance().getBoolean("REMOVE_ADS"))) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
            }

        } catch (Exception ignored) {
            // An exception in any branch, such as a failed bitmap decode or a null cameraPath,
            // ends up here; a non-OK result matches no branch and does nothing.
            Toast.makeText(ActivityHome.this, "Could not load the picture.", Toast.LENGTH_SHORT).show();
        }

    }

    private void MakeDirectory() {
        // Both folders sit under the external storage root, in a directory named after the app,
        // with names that start with a dot.
        destination_crop = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Crop Folder");
        if (!destination_crop.exists()) {
            // mkdirs also creates the missing parent app folder; its boolean result is ignored.
            destination_crop.mkdirs();
        }

        destination_camera = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Camera Folder");
        if (!destination_camera.exists()) {
            destination_camera.mkdirs();
        }
    }

    private void PermissionDialog() {
        // TedPermission asks for both storage permissions, and the outcome is reported to
        // permissionlistener.
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();
    }

    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {

        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            // The toast appends the list of denied permission names.
            Toast.makeText(ActivityHome.this, "You Can't save your work without permission.\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }

    };

//*************** AdMob Ads Code Is Below ***************

    @Override
    protected void onResume() {
        super.onResume();
        // Assigned before AdMobConsent, because the consent process receives this static
        // reference.
        activity = ActivityHome.this;
        // Called on every resume, so the ads are requested again each time this screen returns to
        // the foreground.
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        // Drops the static reference, so the destroyed screen can be freed.
        if (activity == ActivityHome.this) {
            activity = null;
        }
        super.onDestroy();
    }

    // AdMob Admob Ads Consent and Initialization
    private void AdMobConsent() {
        // Ads are hidden when they were removed or the device is offline. EEA users without stored
        // consent go through the consent process, and everyone else loads ads.
        if (!(FastSave.getInstance().getBoolean("REMOVE_ADS"))) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        // No ad is loaded in this call, so admob_interstitial may stay null and
                        // the buttons go straight to BackScreen.
                        eu_consent_Class.DoConsentProcess(this, activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_native_ad = findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);
            }
        } else {
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
        }

    }

    // AdMod Initialization
    private void LoadAd() {
        try {
            // AdMob Ads Initialization
            Bundle extras = new Bundle();
            // The "npa" = "1" extra asks AdMob for non-personalized ads; the bundle is attached
            // only when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            rel_native_ad = findViewById(R.id.ad_layout);
            // The ad area is made visible before the native ad is loaded into it.
            rel_native_ad.setVisibility(View.VISIBLE);
            LoadUnifiedNativeAd();

            // Each call builds a new interstitial that replaces the previous one, so only the
            // latest load can be shown.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the ad carries out the navigation stored in onclick, which makes the
                    // ad sit between the tap and the move.
                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdLoaded() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //---------------Admob Native Ads code is Below------------------

    // AdMob Admob  Unified Ads
    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, eu_consent_Helper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                // The view is inflated without a parent and then added to the frame below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clearing the frame first keeps only the newest ad visible when a later load
                // arrives.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        // Native video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged, and the frame keeps whatever it already showed.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }

        // Uses the same non-personalized rule as the interstitial request.
        adLoader.loadAd(native_ad_request);
    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {

        // Get the video controller for the ad. One will always be provided, even if the ad doesn't
        // have a video asset.
        VideoController vc = unifiedNativeAd.getVideoController();

        // The callback only calls super, so a video ending has no effect here.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View iconView = adView.findViewById(R.id.ad_app_icon);
        View headlineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View starsView = adView.findViewById(R.id.ad_stars);
        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);
        View advertiserView = adView.findViewById(R.id.ad_advertiser);
        View callToActionView = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(starsView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advertiserView);
        adView.setCallToActionView(callToActionView);
        // The media view shows the main image or video of the ad.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        ImageView img_main_ad = adView.findViewById(R.id.ad_image);
        // The separate image view stays hidden, so the media view alone shows the main content.
        img_main_ad.setVisibility(View.GONE);

        // Some assets are guaranteed to be in every UnifiedNativeAd.
        ((TextView) headlineView).setText(unifiedNativeAd.getHeadline());
        ((TextView) bodyView).setText(unifiedNativeAd.getBody());
        ((Button) callToActionView).setText(unifiedNativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (unifiedNativeAd.getIcon() == null) {
            // GONE removes the icon's space, while the other optional fields below use INVISIBLE
            // and keep theirs.
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);

        }

        if (unifiedNativeAd.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            starsView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) starsView).setRating(unifiedNativeAd.getStarRating().floatValue());
            starsView.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiserView).setText(unifiedNativeAd.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }

        // These overrides run after the null checks above, so body, store and price always end up
        // GONE. Stars and advertiser keep what the checks above decided.
        bodyView.setVisibility(View.GONE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);

        // Assign native ad object to the native view.
        adView.setNativeAd(unifiedNativeAd);
    }

    // AdMod Back Button
    @Override
    public void onBackPressed() {
        // onclick = 0 makes BackScreen finish this activity, after the interstitial if one shows.
        onclick = 0;
        // Leaving the screen also passes through the interstitial unless ads were removed.
        if (!(FastSave.getInstance().getBoolean("REMOVE_ADS"))) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {
        // If the interstitial is null or still loading, the move happens at once, so the user's
        // action is never blocked waiting for an ad.
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }

    }

    private void BackScreen() {
        // Only codes 0, 1 and 3 are handled; any other value leaves the user on this screen.
        switch (onclick) {
            case 0:
                finish();
                // The exit runs without a transition animation; the settings case below keeps the
                // default one.
                ActivityHome.this.overridePendingTransition(0, 0);
                break;

            case 3:
                startActivity(new Intent(ActivityHome.this, SettingsActivity.class));
                break;

            case 1:
                startActivity(new Intent(ActivityHome.this, ActivityEraser.class));
                ActivityHome.this.overridePendingTransition(0, 0);
                break;
        }
    }
}
