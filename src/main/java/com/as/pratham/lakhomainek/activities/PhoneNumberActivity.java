/*
 * Collects a phone number and three opt-in choices, then passes them to VerifyNumber. Each tick or
 * untick goes through onCheckboxClicked, which records the choice in its Boolean and keeps
 * checkedNum as the count of ticked boxes. The verify button checks, in order, the number's
 * length, that at least one box is ticked and that a network is up. It then saves the trimmed
 * number to the user session and starts VerifyNumber with the device's Android id and the three
 * flags.
 */
package com.as.pratham.lakhomainek.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.as.pratham.lakhomainek.R;
import com.as.pratham.lakhomainek.application.MyApplication;

public class PhoneNumberActivity extends Activity implements View.OnClickListener {
    EditText phoneNumber;
    Button verifyNumber;
    Boolean isToBeContactedByPratham;
    Boolean isReceiveMaterial;
    Boolean isGetEmails;
    /**
     * The number of ticked boxes; verify needs it above zero. init resets it, and it is rebuilt
     * after a restore.
     */
    int checkedNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number);
        init();
    }

    /**
     * Each case sets its flag to match the box and moves checkedNum by one, so the count equals
     * the number of ticked boxes as long as each change is reported once. The keyboard is hidden
     * first.
     */
    public void onCheckboxClicked(View view) {
        dismissKeyBoard(view);
        Boolean checked = ((CheckBox) view).isChecked();
        switch (view.getId()) {
            case R.id.toBeContactedByPratham:
                if (checked) {
                    checkedNum++;
                    this.isToBeContactedByPratham = true;
                } else {
                    checkedNum--;
                    this.isToBeContactedByPratham = false;
                }
                break;
            case R.id.receiveMaterial:
                if (checked) {
                    checkedNum++;
                    this.isReceiveMaterial = true;
                } else {
                    checkedNum--;
                    this.isReceiveMaterial = false;
                }
                break;
            case R.id.getEmails:
                if (checked) {
                    checkedNum++;
                    this.isGetEmails = true;
                } else {
                    checkedNum--;
                    this.isGetEmails = false;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click asks for the soft keyboard, including taps on the phone field, which init
        // also wires to this listener.
        openKeyBoard(v);
        switch (v.getId()) {
            case R.id.verifyNumber:
                // At least 10 characters once trimmed, as the number is saved trimmed; the field
                // takes no more than 10.
                if (phoneNumber.getText().toString().trim().length() < 10) {
                    Toast.makeText(getApplicationContext(), "Phone number must be 10 digits long", Toast.LENGTH_SHORT).show();
                } else if (checkedNum <= 0) {
                    Toast.makeText(getApplicationContext(), "Select atleast one check box", Toast.LENGTH_SHORT).show();
                } else if (isNetworkAvailable()) {
                    MyApplication.userSession.setPhoneNumber(phoneNumber.getText().toString().trim());
                    // The device's Settings.Secure ANDROID_ID is sent on as user_id.
                    String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    Intent intent = new Intent(getApplicationContext(), VerifyNumber.class);
                    intent.putExtra("user_id", android_id);
                    intent.putExtra("isToBeContactedByPratham", isToBeContactedByPratham);
                    intent.putExtra("isReceiveMaterial", isReceiveMaterial);
                    intent.putExtra("isGetEmails", isGetEmails);
                    startActivity(intent);
                    // finish removes this screen from the back stack once VerifyNumber is started.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Please connect to the internet", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void init() {
        phoneNumber = findViewById(R.id.phoneNumber);
        phoneNumber.setOnClickListener(this);
        // init runs on every onCreate, so after the screen is made again the count restarts at 0
        // and the flags at false, even though the boxes may come back ticked.
        checkedNum = 0;
        verifyNumber = findViewById(R.id.verifyNumber);
        verifyNumber.setOnClickListener(this);
        isToBeContactedByPratham = false;
        isReceiveMaterial = false;
        isGetEmails = false;
    }

    /**
     * The boxes come back ticked after the screen is made again, as on a rotation; each restored
     * tick is counted again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        for (int id : new int[]{R.id.toBeContactedByPratham, R.id.receiveMaterial, R.id.getEmails}) {
            if (((CheckBox) findViewById(id)).isChecked())
                onCheckboxClicked(findViewById(id));
        }
    }

    @Override
    public void onBackPressed() {
        // A registered device returns to MainActivity; otherwise the screen just closes.
        if (MyApplication.userSession.getIsDeviceRegistered()) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    public void openKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void dismissKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
