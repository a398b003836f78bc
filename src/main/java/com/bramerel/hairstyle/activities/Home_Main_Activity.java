/*
 * Home screen with two buttons. The first asks for camera and storage permissions if needed, then
 * has the camera app write a photo into a fixed external-storage file; when the camera reports
 * success, onActivityResult opens Picture_App_Compact to edit that file. The second button opens
 * the Collection_App_Compact grid of saved creations.
 */
package com.bramerel.hairstyle.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bramerel.hairstyle.creations.Collection_App_Compact;
import com.df.bwtnative.op3149.R;

import java.io.File;

/**
 * Takes a photo into the file Picture_App_Compact loads, then opens the editor; also opens the
 * creations grid.
 */
public class Home_Main_Activity extends AppCompatActivity {
    /**
     * Request code for the camera intent, and also for the permission request; onActivityResult
     * acts only on this code together with RESULT_OK.
     */
    private static final int REQUEST_CAPTURE = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera app writes through this app's provider, so both permissions come
                // first; the user presses the button again once they are granted.
                if (ContextCompat.checkSelfPermission(Home_Main_Activity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(Home_Main_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Home_Main_Activity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAPTURE);
                    return;
                }
                // The same file Picture_App_Compact.onCreate reads.
                File photo = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + ".jpg");
                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera gets a content URI from this app's FileProvider, whose authority is
                // the package name plus ".provider"; getUriForFile throws IllegalArgumentException
                // if the file lies outside the provider's configured paths.
                capture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(Home_Main_Activity.this, getPackageName() + ".provider", photo));
                // Lets the receiving camera app write to that URI; without this grant it cannot
                // save the photo there.
                capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(capture, REQUEST_CAPTURE);
            }
        });
        findViewById(R.id.btn_my_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home_Main_Activity.this, Collection_App_Compact.class));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns a different result code and leaves the user on this screen;
        // on success the editor reads the file written above.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            startActivity(new Intent(this, Picture_App_Compact.class));
        }
    }
}
