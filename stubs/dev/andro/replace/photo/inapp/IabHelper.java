package dev.andro.replace.photo.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's billing service, which is not here: setup succeeds, but a purchase
 * answers unpaid unless a test marked the product as paid; a product bought before answers
 * "already owned".
 */
public class IabHelper {
    static final int RESPONSE_OK = 0;
    static final int RESPONSE_USER_CANCELED = 1;
    static final int RESPONSE_ITEM_ALREADY_OWNED = 7;

    /** Products paid for (only tests add to them) and products bought. */
    private static final Set<String> PAID = new HashSet<>();
    private static final Set<String> OWNED = new HashSet<>();

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the next purchase of this product is paid. */
    public static void markPurchasedForTest(String sku) {
        PAID.add(sku);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful"));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) {
        if (OWNED.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_ITEM_ALREADY_OWNED, "Item already owned: " + sku), null);
        } else if (PAID.contains(sku)) {
            OWNED.add(sku);
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK, "Purchased: " + sku), new Purchase());
        } else {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_USER_CANCELED, "Not paid: " + sku), null);
        }
    }

    /** The flow answers at once and starts no store screen, so no activity result is ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }
}
