package dev.andro.replace.photo;

public class eu_consent_Helper {
    // placeholder ad unit ids: put the app's own ids here before a release
    public static final String ad_mob_native_ad_id = "ca-app-pub-0000000000000000/0000000000";
    public static final String admob_interstial_ad_id = "ca-app-pub-0000000000000000/1111111111";
    // the settings font, under src/main/assets
    public static final String roboto_font_path = "fonts/Roboto-Regular.ttf";
    // the in-app product that removes the ads
    public static final String remove_ads_sku = "remove_ads";
}
