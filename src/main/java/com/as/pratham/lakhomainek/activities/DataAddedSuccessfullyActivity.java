/*
 * Shows the confirmation layout and waits for its OK button, which is the only way forward from
 * this screen.
 */
package com.as.pratham.lakhomainek.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.as.pratham.lakhomainek.R;

/**
 * Says that the volunteer's data was added; its one button opens MainActivity.
 */
public class DataAddedSuccessfullyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_added_successfully);
        findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                // Finishing takes this screen off the back stack, so Back from the home screen
                // does not show the confirmation again.
                finish();
            }
        });
    }
}
