/*
 * Stand-in for the ad service SDK, which cannot be had here (see README): no ad is ever loaded.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
