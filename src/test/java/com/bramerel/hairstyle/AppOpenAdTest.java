/*
 * Robolectric test of the app-open ad cycle. It sends the app to the background and back three
 * times and checks what AppOpenManager logs and which ad it holds. It expects a refusal while no
 * ad is loaded, then a show followed by a fresh load, and finally a refusal plus a reload once the
 * held ad is four hours old.
 */
package com.bramerel.hairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.bramerel.hairstyle.activities.Home_Main_Activity;
import com.bramerel.hairstyle.activities.MyApplication;
import com.bramerel.hairstyle.ads.AppOpenManager;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
    /**
     * The screen currently in front; null before the first return.
     */
    private ActivityController<Home_Main_Activity> shown;

    /**
     * Leaves the app, as a press on Home does, then comes back with a new screen; returns what
     * the ad manager logged on the way back.
     */
    private List<String> returnToForeground() {
        if (shown != null) {
            shown.pause().stop();
            // Runs main-looper work scheduled up to one second after the stop, before the next
            // screen starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Clears earlier logs so the returned list holds only this return's messages.
        ShadowLog.clear();
        shown = Robolectric.buildActivity(Home_Main_Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppOpenManager")) {
            logged.add(item.msg);
        }
        return logged;
    }

    @Test
    public void eachReturnShowsAFreshAdAndFetchesTheNext() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Installs the androidx Startup provider under its usual authority so its initializers
        // run, as they would at a real launch.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        AppOpenManager ads = app.appOpenManager;

        // Nothing has loaded yet, so the first return is refused, and afterwards an ad is held.
        assertEquals(Arrays.asList("Can not show ad.", "onStart"), returnToForeground());
        AppOpenAd first = ads.appOpenAd;
        assertNotNull(first);

        // The held ad is shown, then replaced by a newly fetched one.
        assertEquals(Arrays.asList("Will show ad.", "onStart"), returnToForeground());
        AppOpenAd second = ads.appOpenAd;
        assertNotNull(second);
        assertNotSame(first, second);

        // Moves the load time back four hours so the next return finds the held ad too old to
        // show.
        ads.loadTime -= Duration.ofHours(4).toMillis();
        assertEquals(Arrays.asList("Can not show ad.", "onStart"), returnToForeground());
        assertNotSame(second, ads.appOpenAd);
        assertNotNull(ads.appOpenAd);
    }
}
