/*
 * Opens a screen that inflates the privacy-policy layout and sets the title "Privacy Policy" on
 * the support action bar.
 */
package dev.andro.replace.photo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the privacy policy shipped with the app (R.string.privacy_policy_text).
 */
public class eu_consent_PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // getSupportActionBar returns null when the theme provides no action bar, so this screen
        // needs a theme that has one.
        getSupportActionBar().setTitle("Privacy Policy");
    }
}
