/*
 * Shows one saved image full screen and lets the user share it, delete it or go home. The path
 * comes from the "image_path" extra, and the single imagePath field feeds the preview, the share
 * chooser and deletion. Sharing passes the file out through a FileProvider content URI. Deleting
 * needs storage permission, removes the file and returns to the grid, which lists the folder again
 * on resume. Back, home and the return after deletion reach their screens with clear-top and
 * single-top flags.
 */
package com.bramerel.hairstyle.creations;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.df.bwtnative.op3149.R;
import com.bramerel.hairstyle.activities.Home_Main_Activity;

import java.io.File;

import androidx.appcompat.app.AppCompatActivity;

public class Collection_Share_Image extends AppCompatActivity {
    public boolean fromShare;
    public String imagePath;
    public PermissionHelper permissionHelper = new PermissionHelper();
    public void onCreate( Bundle savedInstanceState) { super.onCreate(savedInstanceState);
        setContentView(R.layout.collectuion_share_app);
        // Defaults to true when the extra is absent; only the home button reads it.
        this.fromShare = getIntent().getBooleanExtra("shareAnImage",true);
        if (!this.permissionHelper.checkPermission(this)) {
            this.permissionHelper.requestPermission(this);
        }
        // The path is read even while the permission is asked for, since share and delete use it
        // once it is granted. The grid passes it with the position, since its static list is empty
        // again when the process is restarted under this screen; the editor passes the copy it saved.
        this.imagePath = getIntent().getStringExtra("image_path");
        ((ImageView) findViewById(R.id.image_my_creation)).setImageBitmap(BitmapFactory.decodeFile(this.imagePath));
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareImage(imagePath);
            }
        });
        findViewById(R.id.image_delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Permission is checked again at tap time because it may be missing when the
                // button is pressed; without it the request is repeated and the file is left
                // alone.
                if (permissionHelper.checkPermission(Collection_Share_Image.this)) {
                    deleteImageFile(imagePath);
                } else {
                    permissionHelper.requestPermission(Collection_Share_Image.this);
                }
            }
        });
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (fromShare) {
                    startActivity(new Intent(getApplicationContext(), Home_Main_Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    finish();
                    return;
                }
                startActivity(new Intent(getApplicationContext(), Home_Main_Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            }
        });
    }

    /**
     * super.onBackPressed finishes this screen first, then the grid is brought forward; CLEAR_TOP
     * removes screens above an existing grid, and its onResume reloads the files.
     */
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), Collection_App_Compact.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * File.delete returns false when the file is missing or can't be removed; then only a retry
     * toast shows and the screen stays open.
     */
    public final void deleteImageFile(String imagePath) {
        if (!new File(imagePath).delete()) {
            Toast.makeText(getApplicationContext(), getString(R.string.try_again), Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(getApplicationContext(), getString(R.string.deleted), Toast.LENGTH_LONG).show();
        // Going back to the grid after success makes its onResume list the folder without the
        // deleted file.
        startActivity(new Intent(getApplicationContext(), Collection_App_Compact.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }

    public void shareImage(String path) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("image/*");
        // The authority is the package name plus ".provider"; getUriForFile throws unless a
        // FileProvider with that authority has a configured path covering this file.
        shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(getApplicationContext(), getApplicationInfo().packageName + ".provider", new File(path)));
        shareIntent.putExtra("android.intent.extra.TITLE", getResources().getString(R.string.app_name));
        shareIntent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
        shareIntent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=com.df.bwtnative.op3149");
        // With no app able to take the chooser intent, the ActivityNotFoundException is caught and
        // only a toast is shown.
        try {
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.please_connect_to_internet), Toast.LENGTH_LONG).show();
        }
    }
}
