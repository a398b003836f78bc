/*
 * Drives the home screen's camera and creations buttons, checking the intents they start instead
 * of running other apps. The camera test plays the camera's part: it reads the output Uri the app
 * sent, writes a JPEG where it points, replies RESULT_OK, and builds the editor from the intent
 * that follows. Storage.reset before each test keeps the photo path and FileProvider root the same
 * in every test.
 */
package com.bramerel.hairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bramerel.hairstyle.activities.Home_Main_Activity;
import com.bramerel.hairstyle.activities.Picture_App_Compact;
import com.bramerel.hairstyle.creations.Collection_App_Compact;
import com.df.bwtnative.op3149.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void emptyStorage() {
        Storage.reset();
    }

    private static Home_Main_Activity home() {
        return Robolectric.buildActivity(Home_Main_Activity.class).setup().get();
    }

    private static void grant(String... permissions) {
        // Grants go to the application's shadow and hold for the rest of the test; they must come
        // before the camera click, which checks them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void capturedPhotoOpensInTheEditor() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Home_Main_Activity home = home();
        home.findViewById(R.id.btn_camera).performClick();
        Intent capture = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = new File(Environment.getExternalStorageDirectory(), "Hairstyle Editor.jpg");
        // The app must hand the camera a content Uri from its FileProvider for the fixed photo
        // path, not a file Uri.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.df.bwtnative.op3149.provider", output.getAuthority());
        assertEquals(FileProvider.getUriForFile(home, "com.df.bwtnative.op3149.provider", photo), output);

        // Stands in for the camera, writing a 120 by 160 JPEG to that file; the editor must then
        // show a drawable of exactly that size.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Passing the capture intent lets Robolectric match it to the pending request and deliver
        // the result under its request code.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        Intent editorIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(Picture_App_Compact.class.getName(), editorIntent.getComponent().getClassName());

        Picture_App_Compact editor = Robolectric.buildActivity(Picture_App_Compact.class, editorIntent).setup().get();
        Drawable shown = ((ImageView) editor.findViewById(R.id.iv_camera_gallry)).getDrawable();
        assertEquals(120, shown.getIntrinsicWidth());
        assertEquals(160, shown.getIntrinsicHeight());
        assertTrue(editor.findViewById(R.id.btn_sticker_image).hasOnClickListeners());
        assertTrue(editor.findViewById(R.id.save_sticekr_btn).hasOnClickListeners());

        // Back from the editor starts home with CLEAR_TOP and SINGLE_TOP, which reuse an existing
        // home activity instead of stacking a new one.
        editor.onBackPressed();
        Intent back = shadowOf(editor).getNextStartedActivity();
        assertEquals(Home_Main_Activity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
    }

    @Test
    public void cancelledCaptureOpensNothing() {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Home_Main_Activity home = home();
        home.findViewById(R.id.btn_camera).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // getNextStartedActivity returns null once nothing more was started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void cameraWithoutPermissionAsksForThemFirst() {
        Home_Main_Activity home = home();
        home.findViewById(R.id.btn_camera).performClick();
        // Without grants the click only requests permissions, recorded as an
        // ACTION_REQUEST_PERMISSIONS intent; no capture is started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void myCreationsOpensTheGrid() {
        Home_Main_Activity home = home();
        home.findViewById(R.id.btn_my_creations).performClick();
        assertEquals(Collection_App_Compact.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
