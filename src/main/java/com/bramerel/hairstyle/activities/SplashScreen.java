/*
 * Puts a consent dialog in front of the first launch. A boolean under key is_rated_2 in the
 * IS_FIRST_ENTER_APP preferences records agreement and reads false by default; when it is true,
 * onCreate goes straight to Home_Main_Activity. Otherwise a dialog that cannot be cancelled shows
 * the privacy text with two tappable spans, which open PrivacyPolicyScreen and UserAgreement.
 * Agreeing stores true and goes home, while cancelling stores false and closes the screen, so the
 * dialog returns on the next launch.
 */
package com.bramerel.hairstyle.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.ui.activity.UserAgreement;
import com.df.bwtnative.op3149.R;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import unnamed.AppLauncher;

public class SplashScreen extends AppCompatActivity {

    /**
     * True only after the user has agreed in the dialog; a fresh install, or one where the user
     * cancelled, reads false.
     */
    public boolean isFirstEnterApp() {
        return this.getSharedPreferences("IS_FIRST_ENTER_APP", MODE_PRIVATE).getBoolean("is_rated_2", false);
    }

    /**
     * apply writes to disk in the background, but the in-memory preferences update at once, so
     * goHomeIfEntered right after this sees the new value.
     */
    public void saveFirstEnterApp(Boolean isFirsEnter) {
        SharedPreferences sp = getSharedPreferences("IS_FIRST_ENTER_APP", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("is_rated_2", isFirsEnter);
        edit.apply();
    }

    /**
     * Leaves the splash open while the flag is false; otherwise starts the home screen and
     * finishes this one.
     */
    public final void goHomeIfEntered() {
        if (isFirstEnterApp()) {
            startActivity(new Intent(this, Home_Main_Activity.class));
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        AppLauncher.init(this, Home_Main_Activity.class);

        if (!isFirstEnterApp()) {
            showPrivacyDialog();
        } else {
            goHomeIfEntered();
        }
    }

    public final void showPrivacyDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(false);
        Window win = dialog.getWindow();
        if (win == null) {
            return;
        }
        win.setContentView(R.layout.dialog_initmate);
        win.setGravity(Gravity.CENTER);

        TextView tv_content = (TextView) win.findViewById(R.id.tv_content);
        TextView tv_cancel = (TextView) win.findViewById(R.id.tv_cancel);
        TextView tv_agree = (TextView) win.findViewById(R.id.tv_agree);

        String content = getString(R.string.privacy_content);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(content);
        // The first 《 in privacy_content starts the policy link and the last one starts the
        // agreement link, each spanning six characters: a 《 at index 10 covers 10 to 16. The text
        // must hold a 《 at least six characters before its end, because indexOf returns -1 when
        // there is none and setSpan rejects that range. With only one 《, both links cover the same
        // text.
        int start = content.indexOf("《");
        ClickableSpan click = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(SplashScreen.this, PrivacyPolicyScreen.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colours the link red_crimson and drops the default underline.
                ds.setColor(getResources().getColor(R.color.red_crimson));
                ds.setUnderlineText(false);
            }
        };
        ssb.setSpan(click, start, start + 6, 0);

        int start2 = content.lastIndexOf("《");
        ClickableSpan click2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(SplashScreen.this, UserAgreement.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.red_crimson));
                ds.setUnderlineText(false);
            }
        };
        ssb.setSpan(click2, start2, start2 + 6, 0);

        // LinkMovementMethod passes taps on the text to the ClickableSpans.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setText(ssb, TextView.BufferType.SPANNABLE);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores false and finishes without going home, so the next launch shows the
                // dialog again.
                saveFirstEnterApp(false);
                dialog.cancel();
                finish();
            }
        });
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True must be stored before goHomeIfEntered runs, because that method reads the
                // flag to decide whether to leave.
                saveFirstEnterApp(true);
                dialog.cancel();
                goHomeIfEntered();
            }
        });
    }
}
