/*
 * Resolves the launcher through the package manager instead of naming it, so the check follows
 * whatever the manifest declares as the launch activity, and fails unless it is the splash screen
 * with a dialog showing.
 */
package com.bramerel.hairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.startup.InitializationProvider;

import com.bramerel.hairstyle.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does: the startup provider, then the package's launch intent. Prints
 * what shows and writes target/start-activity.png and target/start-dialog.png. The README's start
 * command runs this test alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    @SuppressWarnings("unchecked")
    public void launchIntentShowsSplashWithConsentDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The startup provider runs before any activity, as on a device, because the initializers
        // registered in the manifest run from it.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // launch is null if the manifest declares no launcher activity, which ends the test here
        // with a NullPointerException.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // getLatestDialog gives null when no dialog was shown, so the message guards against null,
        // while the assertion below would then throw.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Showing: " + activity.getClass().getName() + (dialog != null && dialog.isShowing() ? ", with the consent dialog" : ""));
        assertEquals(SplashScreen.class, activity.getClass());
        assertTrue(dialog.isShowing());
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        screenshot(activity.getWindow().getDecorView(), "target/start-activity.png");
        screenshot(dialog.getWindow().getDecorView(), "target/start-dialog.png");
    }

    private static void screenshot(View view, String path) throws Exception {
        // createBitmap throws if the view has zero width or height, that is, if setup never laid
        // it out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + path);
    }
}
