/*
 * Robolectric tests of the save, share and creations-grid flow. The editor saves the photo with
 * its stickers into a creations folder, records it in MediaStore and opens the share screen. That
 * screen shares through the FileProvider, or deletes the file and returns to the grid, which lists
 * the folder in two columns. Other tests cover missing permissions, answered by replaying the
 * system's result intent, and a creations folder that cannot be made. Every test writes its files
 * under the directory returned by Storage.reset.
 */
package com.bramerel.hairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.hairstyle.activities.Home_Main_Activity;
import com.bramerel.hairstyle.activities.Picture_App_Compact;
import com.bramerel.hairstyle.creations.Collection_App_Compact;
import com.bramerel.hairstyle.creations.Collection_Share_Image;
import com.df.bwtnative.op3149.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File storage;

    @Before
    public void emptyStorage() {
        storage = Storage.reset();
    }

    /**
     * Writes a JPEG of the given size at quality 90, creating parent folders first so paths inside
     * the creations folder work.
     */
    private static void writeJpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Permissions from the most recent request, in the order they were asked.
     */
    private static List<String> lastRequested(Activity activity) {
        return Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * Text of the latest dialog, found through the platform's message view id.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Answers the activity's pending permission request as the system's dialog does.
     */
    private static void answer(Activity activity, int... results) {
        // Robolectric records a permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS; this call consumes it, so it must be the next start.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // Sends back the requested names with one result per name, in order; 0 is
        // PERMISSION_GRANTED and PERMISSION_DENIED is -1.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Delivering this result reaches the activity's onRequestPermissionsResult the way the
        // system's answer would.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /**
     * Clicks the dialog's positive button, then runs any main-thread work the click posts.
     */
    private static void clickYes(Activity activity) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveSharesThenDeleteLeavesAnEmptyGrid() throws Exception {
        // Grants everything the editor and grid need, so the save goes through without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Written where the editor loads its photo from at launch.
        writeJpeg(new File(storage, "Hairstyle Editor.jpg"), 300, 400);
        Picture_App_Compact editor = Robolectric.buildActivity(Picture_App_Compact.class).setup().get();
        editor.addStickerFromCategory(1, 0);
        editor.findViewById(R.id.save_sticekr_btn).performClick();

        View photo = editor.findViewById(R.id.rl_girl_photo);
        // Creations go into a folder with the photo's name minus the extension.
        File[] saved = new File(storage, "Hairstyle Editor").listFiles();
        assertEquals(1, saved.length);
        // Expects the name Image followed by digits, ending in .jpg.
        assertTrue(saved[0].getName().matches("Image\\d+\\.jpg"));
        // Both the source photo and the saved creation must match the photo view's size, so saving
        // also rewrites the photo file.
        for (File file : new File[]{new File(storage, "Hairstyle Editor.jpg"), saved[0]}) {
            BufferedImage jpeg = ImageIO.read(file);
            assertEquals(photo.getWidth(), jpeg.getWidth());
            assertEquals(photo.getHeight(), jpeg.getHeight());
        }
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // Two inserts are expected; only the second is checked, a MediaStore image row whose _data
        // is the saved file's path.
        assertEquals(2, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(1).getUri());
        assertEquals(saved[0].getPath(), inserts.get(1).getContentValues().getAsString("_data"));
        assertEquals("Saved your creation", ShadowToast.getTextOfLatestToast());

        // After saving, the editor opens the share screen with the saved path in image_path.
        Intent shareIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(Collection_Share_Image.class.getName(), shareIntent.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), shareIntent.getStringExtra("image_path"));
        Collection_Share_Image share = Robolectric.buildActivity(Collection_Share_Image.class, shareIntent).setup().get();
        assertEquals(photo.getWidth(), ((ImageView) share.findViewById(R.id.image_my_creation)).getDrawable().getIntrinsicWidth());

        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream is a content URI under the FileProvider
        // authority: the package name plus .provider.
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.df.bwtnative.op3149.provider", stream.getAuthority());

        // Delete removes the file, shows a toast and goes back to the grid.
        share.findViewById(R.id.image_delete).performClick();
        assertFalse(saved[0].exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertStarted(share, Collection_App_Compact.class);

        // A fresh grid over the now-empty folder shows a toast and hides the list.
        Collection_App_Compact grid = Robolectric.buildActivity(Collection_App_Compact.class).setup().get();
        assertEquals("No creations yet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, grid.findViewById(R.id.rv_view).getVisibility());
    }

    @Test
    public void saveWithoutPermissionsAsksThenExplainsThenOffersSettings() throws Exception {
        writeJpeg(new File(storage, "Hairstyle Editor.jpg"), 300, 400);
        Picture_App_Compact editor = Robolectric.buildActivity(Picture_App_Compact.class).setup().get();
        // With nothing granted, the save fails at once and asks for CAMERA and
        // WRITE_EXTERNAL_STORAGE.
        editor.findViewById(R.id.save_sticekr_btn).performClick();
        assertEquals("Unable To Save Image", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), lastRequested(editor));
        int denied = PackageManager.PERMISSION_DENIED;

        // With a rationale available, a denial shows the explanation dialog; its Yes asks again,
        // which the next answer call needs.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        answer(editor, denied, denied);
        assertEquals("Permissions are required for this app", dialogMessage());
        clickYes(editor);
        // Without a rationale the denial counts as permanent, so PermissionHelper's settings
        // dialog follows.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        answer(editor, denied, denied);
        assertEquals(app.getString(R.string.picture_explain_permissions_settings), dialogMessage());
        clickYes(editor);
        Intent settings = shadowOf(editor).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // Settings opens this app's details page through a package: URI.
        assertEquals(Uri.parse("package:com.df.bwtnative.op3149"), settings.getData());
    }

    @Test
    public void saveWhereTheCreationsFolderCannotBeMadeSaysSoAndOpensNothing() throws Exception {
        // Camera and write are enough for the save path to run without a prompt, as the null start
        // check below confirms.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        writeJpeg(new File(storage, "Hairstyle Editor.jpg"), 300, 400);
        // A plain file with the folder's name prevents the folder from being created.
        assertTrue(new File(storage, "Hairstyle Editor").createNewFile());
        Picture_App_Compact editor = Robolectric.buildActivity(Picture_App_Compact.class).setup().get();
        editor.findViewById(R.id.save_sticekr_btn).performClick();
        assertEquals("Unable To Save Image", ShadowToast.getTextOfLatestToast());
        // Neither the share screen nor a permission request is started.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void shareScreenOpenedBeforeThePermissionSharesAndDeletesOnceGranted() throws Exception {
        File image = new File(storage, "Hairstyle Editor/Image1.jpg");
        writeJpeg(image, 40, 50);
        // Opened with shareAnImage false and a path inside the creations folder.
        Intent open = new Intent(app, Collection_Share_Image.class).putExtra("shareAnImage", false).putExtra("image_path", image.getAbsolutePath());
        Collection_Share_Image share = Robolectric.buildActivity(Collection_Share_Image.class, open).setup().get();
        // The launch request is answered as granted for all three, 0 each, in PermissionHelper's
        // order of read, write, wallpaper.
        answer(share, 0, 0, 0);
        // Answering only delivers the result; the shadow app must also hold the grants for later
        // checks to pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        share.findViewById(R.id.image_delete).performClick();
        assertFalse(image.exists());
    }

    @Test
    public void gridListsCreationsInTwoColumnsAndOpensTheTappedOne() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        writeJpeg(new File(storage, "Hairstyle Editor/Image1.jpg"), 40, 50);
        writeJpeg(new File(storage, "Hairstyle Editor/Image2.jpg"), 60, 70);
        Collection_App_Compact grid = Robolectric.buildActivity(Collection_App_Compact.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.rv_view);
        // Two files give two items in a two-column grid.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // Tapping position 1 puts ImagePOS = 1 in the intent.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(grid).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("ImagePOS", -1));
        // The tapped file is read from the grid's static list before the list is cleared.
        File tapped = new File(Collection_App_Compact.path_file_image[1]);
        // The list is gone when the process is restarted under the share screen.
        Collection_App_Compact.path_file_image = null;
        Collection_Share_Image share = Robolectric.buildActivity(Collection_Share_Image.class, open).setup().get();
        // Folder listing order is not fixed, so the expected width comes from the tapped file's
        // name.
        int width = tapped.getName().equals("Image1.jpg") ? 40 : 60;
        assertEquals(width, ((ImageView) share.findViewById(R.id.image_my_creation)).getDrawable().getIntrinsicWidth());

        // Home opens Home_Main_Activity and finishes the share screen.
        share.findViewById(R.id.home).performClick();
        assertStarted(share, Home_Main_Activity.class);
        assertTrue(share.isFinishing());
    }

    @Test
    public void gridWithoutPermissionAsksForTheThreeAndOffersSettingsOnDenial() {
        Collection_App_Compact grid = Robolectric.buildActivity(Collection_App_Compact.class).setup().get();
        // On launch the grid asks for PermissionHelper's three permissions.
        List<String> asked = lastRequested(grid);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.SET_WALLPAPER), asked);
        // Denying write, with results 0, denied, 0, leads to the settings dialog.
        answer(grid, 0, PackageManager.PERMISSION_DENIED, 0);
        assertEquals(app.getString(R.string.picture_explain_permissions_settings), dialogMessage());
    }
}
