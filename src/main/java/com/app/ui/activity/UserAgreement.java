/*
 * Opens a screen whose WebView loads userAgreement.html from the app's assets, using the privacy
 * policy screen's layout, which must contain a WebView with id webview.
 */
package com.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.df.bwtnative.op3149.R;

/**
 * Shows the user agreement bundled in the app's assets.
 */
public class UserAgreement extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_screen);
        ((WebView) findViewById(R.id.webview)).loadUrl("file:///android_asset/userAgreement.html");
    }
}
