/*
 * Groups the storage permission check and request used by the creations screens. checkPermission
 * tests only read and write, but requestPermission also asks for SET_WALLPAPER, so the caller's
 * onRequestPermissionsResult gets three results under REQUEST_CODE. showSettingsDialog is the
 * fallback for a permission that can no longer be requested.
 */
package com.bramerel.hairstyle.creations;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.df.bwtnative.op3149.R;

/**
 * The storage permissions of the creations screens.
 */
public class PermissionHelper {
    /**
     * Answers with this code, in the order read, write, wallpaper.
     */
    public static final int REQUEST_CODE = 200;

    /**
     * True only when both read and write storage are granted; SET_WALLPAPER is not checked, so its
     * answer never makes this false.
     */
    public boolean checkPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The system prompt appears asynchronously; the answer arrives later in the activity's
     * onRequestPermissionsResult, not as a return from this call.
     */
    public void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER}, REQUEST_CODE);
    }

    /**
     * Offers this app's system settings page, where a permission denied for good can be granted.
     */
    public void showSettingsDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.picture_explain_permissions_settings)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The package: URI built from the running package name selects this app's
                        // details page; the negative button has no listener, so it only dismisses
                        // the dialog.
                        activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
