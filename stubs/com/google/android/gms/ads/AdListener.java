package com.google.android.gms.ads;

/** Stand-in for the ad network's listener: told when an ad loaded, closed, or failed to load. */
public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
