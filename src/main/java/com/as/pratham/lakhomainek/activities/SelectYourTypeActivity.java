package com.as.pratham.lakhomainek.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.as.pratham.lakhomainek.R;
import com.as.pratham.lakhomainek.utilities.Constants;

/**
 * One button per volunteer type, level1 to level4, and the question whether this phone is the
 * volunteer's own; a type opens GetDetailsActivity with both answers.
 */
public class SelectYourTypeActivity extends Activity implements View.OnClickListener {
    CheckBox isThisYourDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_your_type);
        isThisYourDevice = findViewById(R.id.isThisYourDevice);
        findViewById(R.id.level1).setOnClickListener(this);
        findViewById(R.id.level2).setOnClickListener(this);
        findViewById(R.id.level3).setOnClickListener(this);
        findViewById(R.id.level4).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getApplicationContext(), GetDetailsActivity.class);
        // The button's id name is the type: level1 to level4.
        intent.putExtra("type", getResources().getResourceEntryName(v.getId()));
        intent.putExtra(Constants.AppConstants.isThisYourDevice, isThisYourDevice.isChecked());
        startActivity(intent);
        finish();
    }
}
