/*
 * Stand-in for the Google Mobile Ads listener: the app overrides onAdClosed, which the stand-in
 * interstitial never calls, since it never shows an ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
