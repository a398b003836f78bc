/*
 * Stand-in for the mobile-ads SDK's load error (see AppOpenAd); the stand-in never fails.
 */
package com.google.android.gms.ads;

/**
 * Adds nothing, unlike the SDK's, which also carries response info.
 */
public class LoadAdError extends AdError {
}
