package com.google.ads.mediation.admob;

/**
 * Stand-in for the ad network's mediation adapter, which no registry here serves: only a key for
 * extras in an ad request.
 */
public final class AdMobAdapter {
}
