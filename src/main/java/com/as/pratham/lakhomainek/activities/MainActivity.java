/*
 * Routes each launch on the registration flag held in MyApplication.userSession; the home layout
 * is inflated only when that flag is true.
 */
package com.as.pratham.lakhomainek.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.as.pratham.lakhomainek.R;
import com.as.pratham.lakhomainek.application.MyApplication;

/**
 * Launcher: an unregistered phone goes to PhoneNumberActivity; a registered one gets a home
 * screen whose one button opens SelectLanguageActivity.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!MyApplication.userSession.getIsDeviceRegistered()) {
            startActivity(new Intent(getApplicationContext(), PhoneNumberActivity.class));
            finish();
            // Without this return the home layout would still be inflated and its button wired on
            // an activity that is already finishing.
            return;
        }
        setContentView(R.layout.activity_main);
        findViewById(R.id.selectLanguageBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SelectLanguageActivity.class));
                // The home screen closes as well, so the language screen is left on its own in the
                // back stack.
                finish();
            }
        });
    }
}
