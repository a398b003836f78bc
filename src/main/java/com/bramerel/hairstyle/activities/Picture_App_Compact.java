/*
 * Lets the user decorate a photo with stickers and save the result. On create it loads the image
 * at a fixed path, the app name plus ".jpg" in the external storage root, and wires a button that
 * opens Sticker_Select_App for request code 234. The category and item indices that come back pick
 * a drawable from one of the id arrays and add it to the StickerView. The save button renders the
 * photo layout to a bitmap and writes it twice, over the fixed file and as a new timestamped file,
 * then opens Collection_Share_Image with the new file's path. Camera and storage permissions are
 * checked first, and a denial routes through onRequestPermissionsResult to a rationale dialog or a
 * settings dialog.
 */
package com.bramerel.hairstyle.activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.df.bwtnative.op3149.R;
import com.bramerel.hairstyle.creations.Collection_Share_Image;
import com.bramerel.hairstyle.views.DeleteIconEvent;
import com.bramerel.hairstyle.views.DrawableSticker;
import com.bramerel.hairstyle.views.FlipIconEvent;
import com.bramerel.hairstyle.views.ScaleIconEvent;
import com.bramerel.hairstyle.views.Sticker;
import com.bramerel.hairstyle.views.StickerIcon;
import com.bramerel.hairstyle.views.StickerView;
import com.bramerel.hairstyle.views.Sticker_Select_App;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Picture_App_Compact extends AppCompatActivity {
    /**
     * Request code sent with each permission request and matched in onRequestPermissionsResult, so
     * results for other codes are ignored there.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * Cap drawables for picker category 0. addStickerFromCategory indexes this and the other id
     * arrays with the picker's item position, which must be below the chosen array's length.
     */
    public int[] capIds = new int[]{R.drawable.cap_1, R.drawable.cap_2, R.drawable.cap_3, R.drawable.cap_4, R.drawable.cap_5, R.drawable.cap_6, R.drawable.cap_7, R.drawable.cap_8, R.drawable.cap_9};


    public ImageView cameraImageView;
    /**
     * Drawables for picker category 1.
     */
    public int[] beardIds = new int[]{R.drawable.beard_1, R.drawable.beard_2, R.drawable.beard_3, R.drawable.beard_4, R.drawable.beard_5, R.drawable.beard_6, R.drawable.beard_7, R.drawable.beard_8, R.drawable.beard_9, R.drawable.beard_10, R.drawable.beard_11, R.drawable.beard_12};
    /**
     * Reassigned by each save method: saveCapturedImage points it at the fixed app-name file and
     * saveCreation at a timestamped one, so after storeImage it holds the timestamped file.
     */
    public File imageFile ;
    /**
     * Drawables for picker category 3.
     */
    public int[] hairStyleIds = new int[]{R.drawable.ghair1, R.drawable.ghair2, R.drawable.ghair3, R.drawable.ghair4, R.drawable.ghair5, R.drawable.ghair6, R.drawable.ghair7, R.drawable.ghair8, R.drawable.ghair9, R.drawable.ghair10};

    /**
     * Set only by saveCreation and sent to Collection_Share_Image as image_path; it stays empty
     * until the first save.
     */
    public String imagePath = "";
    /**
     * Drawables for picker category 2.
     */
    public int[] menHairIds = new int[]{R.drawable.hair_men_1, R.drawable.hair_men_2, R.drawable.hair_men_3, R.drawable.hair_men_4, R.drawable.hair_men_5, R.drawable.hair_men_6, R.drawable.hair_men_7, R.drawable.hair_men_8, R.drawable.hair_men_9, R.drawable.hair_men_10, R.drawable.hair_men_11, R.drawable.hair_men_12, R.drawable.hair_men_13, R.drawable.hair_men_14, R.drawable.hair_men_15, R.drawable.hair_men_16};
    /**
     * Tracks the lock state last set on the sticker view; each press of the save button flips it,
     * so presses alternate between locking and unlocking.
     */
    public boolean isLock = false;
    public RelativeLayout photoLayout;
    /**
     * Drawables for picker category 4.
     */
    public int[] goggleIds = new int[]{R.drawable.goggles_1, R.drawable.goggles_2, R.drawable.goggles_3, R.drawable.goggles_4, R.drawable.goggles_5, R.drawable.goggles_6, R.drawable.goggles_7, R.drawable.goggles_8, R.drawable.goggles_9, R.drawable.goggles_10};
    public StickerView stickerView;
    /**
     * Fallback drawables for any non-negative category other than 0 to 4.
     */
    public int[] tattooIds = new int[]{R.drawable.tatto_1, R.drawable.tatto_2, R.drawable.tatto_3, R.drawable.tatto_4, R.drawable.tatto_5, R.drawable.tatto_6, R.drawable.tatto_7, R.drawable.tatto_8, R.drawable.tatto_9, R.drawable.tatto_10, R.drawable.tatto_11, R.drawable.tatto_13, R.drawable.tatto_14, R.drawable.tatto_15, R.drawable.tatto_16};

    /**
     * Returns true only when both camera and storage permissions are already granted. Otherwise it
     * asks only for the missing ones and returns false at once; the answer arrives later in
     * onRequestPermissionsResult, so the caller gets no result from the dialog here.
     */
    public boolean checkAndRequestPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (listPermissionsNeeded.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_PERMISSIONS);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. A null intent, as a cancelled picker gives, falls back to
        // -1, so nothing is added.
        if (requestCode == 234) {
            // A result intent that lacks an extra reads 0 for it, so one with neither extra adds
            // capIds[0].
            addStickerFromCategory(data != null ? data.getIntExtra("categoryPosition", 0) : -1, data != null ? data.getIntExtra("stickerItemPosition", 0) : -1);
        } else {
            Toast.makeText(this, "Try Again Latter", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling. CLEAR_TOP with SINGLE_TOP reuses an existing
        // Home_Main_Activity and removes the activities above it instead of stacking a new one.
        startActivity(new Intent(getApplicationContext(), Home_Main_Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.picture_activity);
        // Installs a VM policy built with no detections, replacing whatever policy was in effect.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        this.cameraImageView = (ImageView) findViewById(R.id.iv_camera_gallry);
        String path = Environment.getExternalStorageDirectory().toString() + "/";

        // saveCapturedImage writes this same path, so the last saved composite is the photo shown
        // on the next visit.
        this.imageFile = new File(path, getResources().getString(R.string.app_name) + ".jpg");
        // The picker and save buttons get listeners only inside this branch; without the file,
        // taps on them do nothing.
        if (this.imageFile.exists()) {
            File file = this.imageFile;
            if (file != null) {
                this.cameraImageView.setImageURI(Uri.parse(file.toString()));
                this.photoLayout = (RelativeLayout) findViewById(R.id.rl_girl_photo);
                findViewById(R.id.btn_sticker_image).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // onActivityResult checks for request code 234 before it reads the picked
                        // indices.
                        startActivityForResult(new Intent(Picture_App_Compact.this.getApplicationContext(), Sticker_Select_App.class), 234);
                    }
                });
                this.stickerView = (StickerView) findViewById(R.id.sticker_view);
                StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.close_stick), 0);
                deleteIcon.setIconEvent(new DeleteIconEvent());
                StickerIcon scaleIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.scale_stic), 3);
                scaleIcon.setIconEvent(new ScaleIconEvent());
                StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.flip_stic), 1);
                flipIcon.setIconEvent(new FlipIconEvent());
                StickerIcon scaleIcon2 = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.scale_stic), 3);
                scaleIcon2.setIconEvent(new ScaleIconEvent());
                StickerIcon flipIcon2 = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.flip_stic), 1);
                flipIcon2.setIconEvent(new FlipIconEvent());
                this.stickerView.setIcons(Arrays.asList(new StickerIcon[]{deleteIcon, scaleIcon, flipIcon}));
                this.stickerView.setBackgroundColor(0);
                this.stickerView.setLocked(false);
                this.stickerView.setConstrained(true);
                // Each callback logs its event under the tag Picture_App_Compact.
                this.stickerView.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
                    public void onStickerAdded(Sticker sticker) {
                        Log.d("Picture_App_Compact", "onStickerAdded");
                    }

                    public void onStickerClicked(Sticker sticker) {
                        Log.d("Picture_App_Compact", "onStickerClicked");
                    }

                    public void onStickerDeleted(Sticker sticker) {
                        Log.d("Picture_App_Compact", "onStickerDeleted");
                        Picture_App_Compact.this.stickerView.isNoneSticker();
                    }

                    public void onStickerDoubleTapped(Sticker sticker) {
                        Log.d("Picture_App_Compact", "onDoubleTapped: double tap will be with two click");
                    }

                    public void onStickerDragFinished(Sticker sticker) {
                        Log.d("Picture_App_Compact", "onStickerDragFinished");
                    }

                    public void onStickerFlipped(Sticker sticker) {
                        Log.d("Picture_App_Compact", "onStickerFlipped");
                    }

                    public void onStickerTouchedDown(Sticker sticker) {
                        Log.d("Picture_App_Compact", "onStickerTouchedDown");
                    }

                    public void onStickerZoomFinished(Sticker sticker) {
                        Log.d("Picture_App_Compact", "onStickerZoomFinished");
                    }
                });


                findViewById(R.id.save_sticekr_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The lock flips on every press, whether or not the save below succeeds.
                        if (isLock) {
                            stickerView.setLocked(false);
                        } else {
                            stickerView.setLocked(true);
                        }
                        isLock = !isLock;

                        // A false result covers both a missing permission, which has just been
                        // requested, and a failed write. In either case the toast shows and the
                        // user has to press save again.
                        if (storeImage()) {
                            Intent i = new Intent(getApplicationContext(), Collection_Share_Image.class);
                            i.putExtra("shareAnImage", false);
                            i.putExtra("image_path", imagePath);
                            startActivity(i);
                        } else {
                            Toast.makeText(Picture_App_Compact.this, "Unable To Save Image", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
        // Runs whether or not the photo file exists, so the sticker view is always configured;
        // when the file exists, this repeats the setup done above on the same view.
        this.photoLayout = (RelativeLayout) findViewById(R.id.rl_girl_photo);
        this.stickerView = (StickerView) findViewById(R.id.sticker_view);
        StickerIcon deleteIcon2 = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.close_stick), 0);
        deleteIcon2.setIconEvent(new DeleteIconEvent());
        StickerIcon scaleIcon3 = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.scale_stic), 3);
        scaleIcon3.setIconEvent(new ScaleIconEvent());
        StickerIcon flipIcon3 = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.flip_stic), 1);
        flipIcon3.setIconEvent(new FlipIconEvent());
        StickerIcon scaleIcon4 = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.scale_stic), 3);
        scaleIcon4.setIconEvent(new ScaleIconEvent());
        StickerIcon flipIcon4 = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.flip_stic), 1);
        flipIcon4.setIconEvent(new FlipIconEvent());
        this.stickerView.setIcons(Arrays.asList(new StickerIcon[]{deleteIcon2, scaleIcon3, flipIcon3}));
        this.stickerView.setBackgroundColor(0);
        this.stickerView.setLocked(false);
        this.stickerView.setConstrained(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            // Both permissions start as granted. checkAndRequestPermissions only asks for missing
            // ones, so a permission absent from this result was already granted and keeps that
            // value.
            HashMap<String, Integer> perms = new HashMap<>();
            // Initialize the map with both permissions
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            // Fill with actual results from user
            if (grantResults.length > 0) {
                for (int index = 0; index < permissions.length; index++) {
                    perms.put(permissions[index], grantResults[index]);
                }
                // Check for both permissions
                if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // A rationale can be shown after a plain denial, so that dialog's OK asks
                    // again. When neither permission can show one, as after a permanent denial,
                    // only the system settings page can grant them.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showPermissionDialog("Permissions are required for this app", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialogInterface.dismiss();
                                        return;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        Picture_App_Compact.this.checkAndRequestPermissions();
                                        return;
                                    default:
                                        return;
                                }
                            }
                        });
                    } else {
                        showSettingsDialog(getString(R.string.picture_explain_permissions_settings));
                    }
                }
            }
        }
    }

    /**
     * Offers to open this package's app details screen in the system settings. AlertDialog buttons
     * dismiss the dialog on click, so either choice closes it.
     */
    public final void showSettingsDialog(String str) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + "com.df.bwtnative.op3149")));

            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                builder.setCancelable(true);
            }
        });
        builder.show();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a folder named after the app under the external
     * storage root, naming it from the current time in milliseconds: at 123456 ms the file is
     * Image123456.jpg. It then adds a MediaStore row with the data path and taken time and signals
     * a change on the file URI. If the folder can't be made, opening the stream throws and the
     * method returns false.
     */
    public final boolean saveCreation(Bitmap bitmap) {
        String path = Environment.getExternalStorageDirectory().toString();

        File file = new File(path + "/" + getResources().getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdir();
        }
        long currentTimeMillis = System.currentTimeMillis();
        this.imageFile = new File(file, "Image" + currentTimeMillis + ".jpg");
        // The path is set before writing, so it points at the file even when the write fails. The
        // stream is closed either way, and only a written file returns true; a failed MediaStore
        // registration after it is dropped.
        this.imagePath = this.imageFile.getAbsolutePath();
        boolean written = false;
        try (FileOutputStream fileOutputStream = new FileOutputStream(this.imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            Toast.makeText(getApplicationContext(), getString(R.string.saved_your_creation), Toast.LENGTH_SHORT).show();
            fileOutputStream.flush();
            fileOutputStream.close();
            written = true;
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", this.imageFile.getPath());
            contentValues.put("datetaken", Long.valueOf(this.imageFile.lastModified()));
            getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            getApplication().getContentResolver().notifyChange(Uri.parse("file://" + this.imageFile.getPath()), null);
        } catch (Exception unused) {
        }
        return written;
    }

    /**
     * Returns false without capturing anything when a permission is missing; the request started
     * by checkAndRequestPermissions finishes later.
     */
    public Boolean storeImage() {
        if (!checkAndRequestPermissions()) {
            return Boolean.valueOf(false);
        }
        // The layout's drawing cache holds the rendered photo with its stickers. A bitmap is made
        // from it before the cache is turned off again.
        this.photoLayout.setDrawingCacheEnabled(true);
        Bitmap createBitmap = Bitmap.createBitmap(this.photoLayout.getDrawingCache());
        this.photoLayout.setDrawingCacheEnabled(false);
        // Both writes run even if the first fails. saveCreation runs second, so imageFile and
        // imagePath end on the timestamped file.
        boolean captured = saveCapturedImage(createBitmap);
        boolean created = saveCreation(createBitmap);
        // False when either write failed.
        return Boolean.valueOf(captured && created);
    }

    /**
     * i is the picker category and i2 the item within it; a negative value in either, as from a
     * null result intent, adds nothing. Categories are 0 caps, 1 beards, 2 men's hair, 3 hair
     * styles and 4 goggles, with any other value using tattoos; for example (2, 5) adds
     * menHairIds[5].
     */
    public final void addStickerFromCategory(int i, int i2) {
        if (i >= 0 && i2 >= 0) {
            if (i == 0) {
                this.stickerView.addSticker(new DrawableSticker(getResources().getDrawable(this.capIds[i2])), 1);
            } else if (i == 1) {
                this.stickerView.addSticker(new DrawableSticker(getResources().getDrawable(this.beardIds[i2])), 1);
            } else if (i == 2) {
                this.stickerView.addSticker(new DrawableSticker(getResources().getDrawable(this.menHairIds[i2])), 1);
            } else if (i == 3) {
                this.stickerView.addSticker(new DrawableSticker(getResources().getDrawable(this.hairStyleIds[i2])), 1);
            } else if (i == 4) {
                this.stickerView.addSticker(new DrawableSticker(getResources().getDrawable(this.goggleIds[i2])), 1);
            } else {
                this.stickerView.addSticker(new DrawableSticker(getResources().getDrawable(this.tattooIds[i2])), 1);
            }
        }
    }

    /**
     * Overwrites the fixed app-name JPEG in the storage root, which is the file onCreate displays,
     * and registers it with MediaStore the same way saveCreation does, but shows no toast. Returns
     * true once the stream is flushed and closed; a later MediaStore failure is caught and does
     * not change that.
     */
    public final boolean saveCapturedImage(Bitmap bitmap) {
        String path = Environment.getExternalStorageDirectory().toString();
        File file = new File(path + "/");
        if (!file.exists()) {
            file.mkdir();
        }
        this.imageFile = new File(file, getResources().getString(R.string.app_name) + ".jpg");
        boolean written = false;
        try (FileOutputStream fileOutputStream = new FileOutputStream(this.imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            written = true;
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", this.imageFile.getPath());
            contentValues.put("datetaken", Long.valueOf(this.imageFile.lastModified()));
            getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            getApplication().getContentResolver().notifyChange(Uri.parse("file://" + this.imageFile.getPath()), null);
        } catch (Exception unused) {
        }
        return written;
    }

    /**
     * The dialog cannot be cancelled, so back presses and outside touches do not dismiss it. The
     * one listener receives both buttons and tells them apart by the which argument.
     */
    public final void showPermissionDialog(String str, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, onClickListener);
        builder.setNegativeButton(R.string.cancel, onClickListener);
        builder.create().show();
    }

}
