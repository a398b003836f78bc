/*
 * Shows the files of a folder named after the app, on external storage, in a two-column grid and
 * opens the share screen for a tapped image. onCreate sets up the grid once. Each onResume checks
 * storage permission, lists the folder again into the static path_file_image, and installs a new
 * adapter, so a deletion made on the share screen shows up on return. Without permission it asks
 * through PermissionHelper, and any denial in the result opens the settings dialog.
 */
package com.bramerel.hairstyle.creations;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.df.bwtnative.op3149.R;
import com.bramerel.hairstyle.activities.Home_Main_Activity;

import java.io.File;

import androidx.appcompat.app.AppCompatActivity;

public class Collection_App_Compact extends AppCompatActivity {
    public File[] file_list_image;
    public ImageAdapter imageAdapter;
    public GridLayoutManager layoutManager;
    public RecyclerView recyclerView;
    /**
     * The paths the grid shows; order follows listFiles() of the folder.
     */
    public static String[] path_file_image;
    /**
     * Set only when storage is mounted; while it is null, loadImages skips the listing and the
     * grid keeps no adapter items.
     */
    public File folder;
    public int clickedPosition;
    public PermissionHelper permissionHelper = new PermissionHelper();
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_activity);
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        this.layoutManager = gridLayoutManager;
        this.recyclerView.setLayoutManager(gridLayoutManager);
    }

    public void onResume() {
        super.onResume();
        // Rebuilding on every resume is what refreshes the grid after a file is deleted elsewhere.
        if (permissionHelper.checkPermission(this)) {
            loadImages(getResources().getString(R.string.app_name));
            this.imageAdapter = new ImageAdapter(this, path_file_image);
            this.recyclerView.setAdapter(this.imageAdapter);
            return;
        }
        // The images load on the next onResume once the permission is granted, not in the result
        // callback.
        permissionHelper.requestPermission(this);
    }


    /**
     * folderPath is one folder name under the external storage root; mkdir creates it when absent
     * and changes nothing when it already exists.
     */
    public final void loadImages(String folderPath) {
        if (Environment.getExternalStorageState().equals("mounted")) {
            String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
            this.folder = new File(sdCard + "/" + folderPath + "/");
            this.folder.mkdir();
        } else {
            Toast.makeText(this, getString(R.string.error_no_sdcard_found), Toast.LENGTH_LONG).show();
        }
        if (this.folder != null && this.folder.isDirectory()) {
            this.file_list_image = this.folder.listFiles();
            // The array is replaced rather than refilled, so an older adapter keeps its old array;
            // this is why onResume builds a new adapter after each load.
            path_file_image = new String[this.file_list_image.length];
            this.recyclerView.setVisibility(View.VISIBLE);
            // An empty folder hides the grid and leaves a zero-length array, so the adapter
            // reports 0 items.
            if (this.file_list_image.length == 0) {
                this.recyclerView.setVisibility(View.INVISIBLE);
                Toast.makeText(this, getString(R.string.folder_empty), Toast.LENGTH_SHORT).show();
            }
            // Paths keep listFiles order, which is unsorted; grid position i is file i.
            for (int i = 0; i < this.file_list_image.length; i++) {
                path_file_image[i] = this.file_list_image[i].getAbsolutePath();
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        startActivity(new Intent(getApplicationContext(), Home_Main_Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The three results are read in the order read, write, wallpaper; if any one is denied,
        // the settings dialog opens.
        if (requestCode == PermissionHelper.REQUEST_CODE && grantResults.length > 0) {
            boolean read = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean write = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean wallpaper = grantResults[2] == PackageManager.PERMISSION_GRANTED;
            if (!read || !write || !wallpaper) {
                permissionHelper.showSettingsDialog(this);
            }
        }
    }

    /**
     * Binds only from the array it was given at construction.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        public Context context;
        public String[] paths;

        public ImageAdapter(Context c, String[] path) {
            this.context = c;
            this.paths = path;
        }

        public int getItemCount() {
            return this.paths == null ? 0 : this.paths.length;
        }

        public ImageViewHolder onCreateViewHolder(ViewGroup group, int i) {
            return new ImageViewHolder(LayoutInflater.from(group.getContext()).inflate(R.layout.collection_item, null));
        }

        /**
         * Each bind decodes the file at full size; a file that isn't an image gives a null bitmap
         * and an empty cell, and any exception shows a retry toast instead of failing the list.
         */
        public void onBindViewHolder(ImageViewHolder viewHolder, final int position) {
            try {
                viewHolder.image_adapter.setImageBitmap(BitmapFactory.decodeFile(this.paths[position]));
                viewHolder.image_adapter.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The path goes with the position, so the share screen needs no list.
                        clickedPosition = position;
                        Intent i = new Intent(getApplicationContext(), Collection_Share_Image.class);
                        i.putExtra("shareAnImage", true);
                        i.putExtra("ImagePOS", position);
                        i.putExtra("image_path", paths[position]);
                        startActivity(i);
                    }
                });
            } catch (Exception e) {
                Toast.makeText(this.context.getApplicationContext(), getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image_adapter;

        public ImageViewHolder(View itemView) { super(itemView);
            this.image_adapter = (ImageView) itemView.findViewById(R.id.rv_adapter_view_item);
        }
    }
}
