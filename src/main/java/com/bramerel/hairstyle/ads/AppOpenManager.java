/*
 * Keeps one preloaded full-screen app-open ad and shows it whenever the whole app process comes to
 * the foreground. The constructor registers for per-activity callbacks, which keep currentActivity
 * pointing at the latest started or resumed activity, and for the process lifecycle, whose
 * ON_START calls showAdIfAvailable. A loaded ad is stored with its load time and counts as usable
 * for four hours. Dismissing or failing to show clears it and calls fetchAd to load the next one.
 * isShowingAd is static, so every instance shares it, and it blocks a second show while one ad is
 * on screen.
 */
package com.bramerel.hairstyle.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bramerel.hairstyle.activities.MyApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Set only once the ad is actually on screen and cleared on dismissal; while it is true,
     * showAdIfAvailable takes the fetch branch instead of showing.
     */
    public static boolean isShowingAd = false;
    public final MyApplication application;
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public Activity currentActivity;
    /**
     * Epoch milliseconds of the last successful load; a failed load leaves it and appOpenAd
     * unchanged.
     */
    public long loadTime = 0;

    /**
     * Creating one instance wires up ad display; the application also serves as the context for
     * loading.
     */
    public AppOpenManager(MyApplication myApplication) {
        this.application =  myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Loading is asynchronous, so appOpenAd stays null until the callback runs, and a start before
     * then only triggers another fetch.
     */
    public void fetchAd(){
        if (isAdAvailable()){
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                // The time is taken when the ad arrives, not when it was requested, so the
                // four-hour window counts from when the ad became usable.
                loadTime = (new Date()).getTime();
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {

            }
        };

        AdRequest request = createAdRequest();
        AppOpenAd.load(application, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request, 1, loadCallback);
    }

    public boolean isAdAvailable() {
        // a loaded ad is only used for up to 4 hours
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public final AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Elapsed milliseconds are compared with numHours × 3,600,000; for 4 hours the limit is
     * 14,400,000, so an ad 14,399,999 ms old passes and one exactly 4 hours old does not.
     */
    public final boolean wasLoadTimeLessThanNHoursAgo(long numHours){
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * currentActivity is the activity the ad is shown over in showAdIfAvailable.
     */
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    public void onActivityStopped(@NonNull Activity activity) {

    }

    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        currentActivity = null;
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the app's first activity starts, on launch or on
     * return from the background, not when moving between activities.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }

    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The used ad must be dropped before fetchAd, because fetchAd returns early
                    // while isAdAvailable is true and would otherwise keep the same ad.
                    appOpenAd = null;
                    isShowingAd = false;

                    fetchAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // An ad that failed to show is dropped like a dismissed one, so a new one loads.
                    appOpenAd = null;
                    fetchAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }

            };

            appOpenAd.show(currentActivity,fullScreenContentCallback);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");

            // Not showing still refills the cache, so the next foreground start has an ad ready.
            fetchAd();
        }
    }
}
