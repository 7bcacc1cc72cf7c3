package dev.andro.replace.photo.inapp;

/** Part of the stand-in for the app store's billing service (see IabHelper): a product bought. */
public class Purchase {
    public final String sku;
    public final String developerPayload;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }
}
