/*
 * Robolectric tests of the consent dialog that SplashScreen shows on launch. Agreeing stores a
 * flag and opens Home_Main_Activity; cancelling finishes without storing it. A later launch skips
 * or repeats the dialog accordingly. The tests also follow the two links in the dialog text to
 * their pages and check each page's WebView URL and bundled asset.
 */
package com.bramerel.hairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.ui.activity.UserAgreement;
import com.bramerel.hairstyle.activities.Home_Main_Activity;
import com.bramerel.hairstyle.activities.PrivacyPolicyScreen;
import com.bramerel.hairstyle.activities.SplashScreen;
import com.df.bwtnative.op3149.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private static SplashScreen launch() {
        // Forgets dialogs from earlier launches, so getLatestDialog is null when this launch shows
        // none.
        ShadowDialog.reset();
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    private static TextView dialogView(int id) {
        return ShadowDialog.getLatestDialog().getWindow().findViewById(id);
    }

    private static boolean agreed() {
        // Reads the flag the agree button is expected to set; the file opens in mode 0, which is
        // private, and a missing key reads false.
        return RuntimeEnvironment.getApplication().getSharedPreferences("IS_FIRST_ENTER_APP", 0).getBoolean("is_rated_2", false);
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        // getNextStartedActivity consumes the intent, so each call checks the next start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    @Test
    public void agreeOpensHomeAndNextLaunchGoesStraightHome() {
        SplashScreen splash = launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        dialogView(R.id.tv_agree).performClick();
        assertTrue(agreed());
        assertStarted(splash, Home_Main_Activity.class);
        assertTrue(splash.isFinishing());

        // Preferences persist within one test, so this second launch sees the stored agreement and
        // shows no dialog.
        SplashScreen second = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertStarted(second, Home_Main_Activity.class);
        assertTrue(second.isFinishing());
    }

    @Test
    public void cancelClosesAndNextLaunchAsksAgain() {
        SplashScreen splash = launch();
        dialogView(R.id.tv_cancel).performClick();
        assertFalse(agreed());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The flag stayed false, so the dialog appears again.
        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachTitleLinksToItsPageWhichLoadsItsAsset() throws Exception {
        SplashScreen splash = launch();
        TextView content = dialogView(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The dialog text must contain exactly two clickable spans, one for each title.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Each row holds the span's exact text, the page it opens, that page's asset file, and
        // English text the asset must contain.
        Object[][] expected = {{"《隐私政策》", PrivacyPolicyScreen.class, "privacyPolicy.html", "Privacy Policy"},
                {"《用户协议》", UserAgreement.class, "userAgreement.html", "User Agreement"}};
        // Sorting by start position lines the first span up with the first row, whatever order
        // getSpans returns.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        for (int i = 0; i < links.length; i++) {
            ClickableSpan link = links[i];
            Object[] page = expected[i];
            assertEquals(page[0], text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
            // Clicking the span starts the page from the splash screen; the test then builds that
            // page with the recorded intent.
            link.onClick(content);
            Intent started = shadowOf(splash).getNextStartedActivity();
            assertEquals(((Class<?>) page[1]).getName(), started.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity shown = Robolectric.buildActivity((Class<? extends Activity>) page[1], started).setup().get();
            WebView web = shown.findViewById(R.id.webview);
            // The shadow WebView records the last loaded URL instead of rendering it.
            assertEquals("file:///android_asset/" + page[2], shadowOf(web).getLastLoadedUrl());
            try (InputStream asset = shown.getAssets().open((String) page[2])) {
                // The \A delimiter makes Scanner return the whole asset as a single token.
                assertTrue(new Scanner(asset).useDelimiter("\\A").next().contains((String) page[3]));
            }
        }
    }
}
