/*
 * Points Robolectric's external storage at one fixed, mounted folder and empties it on each reset.
 */
package com.bramerel.hairstyle;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Gives every test one mounted external storage folder, emptied first, as a device has one for the
 * whole process: FileProvider keeps the root it first reads for good, and Robolectric would give each
 * test a new temporary folder.
 */
final class Storage {
    static File reset() {
        File root = new File("target/storage").getAbsoluteFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        delete(root);
        root.mkdirs();
        return root;
    }

    /**
     * Deletes depth first because File.delete fails on a folder with entries; a plain file gives
     * null from listFiles and is deleted directly.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
