/*
 * Stand-in for the mobile-ads SDK's load error (see AppOpenAd); the stand-in never fails.
 */
package unnamed;

public class LoadAdError extends AdError {
}
