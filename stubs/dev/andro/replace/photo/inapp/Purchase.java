package dev.andro.replace.photo.inapp;

/** Part of the stand-in for the app store's billing service (see IabHelper): a product bought. */
public class Purchase {
}
