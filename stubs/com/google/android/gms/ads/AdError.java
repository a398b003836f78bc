/*
 * Stand-in for the mobile-ads SDK's error type (see AppOpenAd); the stand-in never fails.
 */
package com.google.android.gms.ads;

/**
 * Has no members, unlike the SDK's AdError with getCode and getMessage.
 */
public class AdError {
}
