/*
 * Stand-in for the ad service SDK, which cannot be had here (see README): no ad is ever loaded.
 */
package com.facebook.ads;

public class AdError {
}
