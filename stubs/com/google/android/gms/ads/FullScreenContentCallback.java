/*
 * Stand-in for the mobile-ads SDK's full-screen callback (see AppOpenAd).
 */
package com.google.android.gms.ads;

/**
 * Abstract here, so subclasses must implement all three; the SDK's methods have empty defaults.
 */
public abstract class FullScreenContentCallback {
    public abstract void onAdDismissedFullScreenContent();

    public abstract void onAdFailedToShowFullScreenContent(AdError adError);

    public abstract void onAdShowedFullScreenContent();
}
