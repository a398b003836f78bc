/*
 * Stand-in for the mobile-ads SDK's error type (see AppOpenAd); the stand-in never fails.
 */
package unnamed;

public class AdError {
}
