package com.google.android.gms.ads;

/** Stand-in for the ad network's listener: a() an ad loaded, c() an ad closed, onAdFailedToLoad a failed request. */
public class AdListener {
    public void a() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
