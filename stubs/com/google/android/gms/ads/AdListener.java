package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK's ad listener (no AdMob package is served here). */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
