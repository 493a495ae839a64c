/*
 * Stand-in for the ad service SDK, which cannot be had here (see README): no ad is ever loaded.
 */
package com.facebook.ads;

public abstract class AbstractAdListener {
    public void onError(Ad ad, AdError adError) {
    }

    public void onInterstitialDismissed(Ad ad) {
    }
}
