/*
 * Text-entry screen that creates a new text sticker or edits the current one, chosen by the shared
 * AppHelper.sticker_value (0 adds, 1 updates). findID wires the cancel and confirm buttons, then
 * either clears AppHelper.sticker_text or preloads it into the field. On confirm, the typed text
 * is written back to AppHelper.sticker_text and passed to ActivityEditor's static AddSticker or
 * UpdateTextSticker before the screen closes. Each resume stores this instance in the static
 * activity field and runs the ad consent check, which either loads a banner or hides the ad area.
 */
package dev.andro.replace.photo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import spencerstudios.com.bungeelib.Bungee;

public class ActivityAddText extends AppCompatActivity {

    /**
     * Set in onResume, cleared in onDestroy only while it still points at this instance, and
     * handed to the consent process as its activity argument.
     */
    public static Activity activity;

    AdView admob_banner_view;

    AdRequest banner_adRequest;

    ActionBar actionBar;
    TextView txt_actionTitle;
    RelativeLayout rel_ad_layout;

    EditText edittext_quate;

    Animation slide_up, slide_down;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_text);

        // Must follow setContentView, because every lookup in findID reads views from that layout.
        findID();
    }

    public void findID() {

        edittext_quate = findViewById(R.id.edittext_quate);

        final ImageView iv_cancel = findViewById(R.id.back);
        final ImageView iv_confirm = findViewById(R.id.ic_done);

        iv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                BackScreen();
            }
        });

        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty input in either mode only shows a toast and keeps the screen open. Any
                // other sticker_value also falls through to the toast.
                if (AppHelper.sticker_value == 0 && edittext_quate.getText().length() != 0) {
                    AddTextSticker();
                } else if (AppHelper.sticker_value == 1 && edittext_quate.getText().length() != 0) {
                    UpdateTextSticker();
                } else {
                    Toast.makeText(getApplicationContext(), "Add Text..", Toast.LENGTH_SHORT).show();
                    return;
                }
                BackScreen();
            }
        });

        // In add mode the shared text is cleared, so text from an earlier sticker is not carried
        // into the new one. In update mode the field shows the current sticker text.
        if (AppHelper.sticker_value == 0) {
            AppHelper.sticker_text = "";
        } else if (AppHelper.sticker_value == 1) {
            edittext_quate.setText(AppHelper.sticker_text);
            // Places the cursor after the preloaded text, for example at position 5 for "Hello".
            edittext_quate.setSelection(AppHelper.sticker_text.length());
        }
    }

    /**
     * Stores the text in the shared field before calling the editor, because the same value is
     * passed to AddSticker. ActivityEditor.isAddText is set to true on this path and on the update
     * path alike.
     */
    public void AddTextSticker() {
        AppHelper.sticker_text = edittext_quate.getText().toString();
        ActivityEditor.isAddText = true;
        ActivityEditor.AddSticker(AppHelper.sticker_text, ActivityAddText.this);
    }

    public void UpdateTextSticker() {
        AppHelper.sticker_text = edittext_quate.getText().toString();
        ActivityEditor.isAddText = true;
        ActivityEditor.UpdateTextSticker(AppHelper.sticker_text, ActivityAddText.this);
    }

    /**
     * Finishes the screen, then applies the Bungee fade transition for the exit. Cancel, confirm
     * and the back key all close the screen this way.
     */
    public void BackScreen() {
        finish();
        Bungee.fade(ActivityAddText.this);
    }

    @Override
    public void onBackPressed() {
        BackScreen();
    }

    @Override
    public void onResume() {
        // The try also covers super.onResume; any exception is printed and swallowed, so the ad
        // setup can fail without closing the screen.
        try {
            super.onResume();

            activity = ActivityAddText.this;

            AdMobConsent();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onDestroy() {
        // Drops the static reference, so the destroyed screen can be freed.
        if (activity == ActivityAddText.this) {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * Ads removed or device offline: the ad layout is hidden. Online and not an EEA user: the
     * banner loads. EEA user who has already set consent: the banner loads. EEA user without
     * consent: the consent process runs and no banner is requested here.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

            if (eu_consent_Class.isOnline(ActivityAddText.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else
                        eu_consent_Class.DoConsentProcess(ActivityAddText.this, activity);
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
     * Banner requests carry the non-personalized extras only when SHOW_NON_PERSONALIZE_ADS is
     * true; otherwise a plain request is built. Failures are printed and swallowed.
     */
    private void LoadAd() {
        try {

            // "npa" = "1" asks AdMob for non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else
                banner_adRequest = new AdRequest.Builder().build();

            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
