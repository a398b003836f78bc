/*
 * Creates one AppOpenManager when the process starts and keeps it in a public field, where
 * AppOpenAdTest reads its held ad and load time.
 */
package com.bramerel.hairstyle.activities;

import android.app.Application;

import com.bramerel.hairstyle.ads.AppOpenManager;

/**
 * The app's Application: it starts the app-open ad manager for the whole process.
 */
public class MyApplication extends Application {
    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        this.appOpenManager = new AppOpenManager(this);
    }
}
