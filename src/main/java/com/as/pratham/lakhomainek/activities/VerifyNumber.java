/*
 * Verifies the user's phone number with a four-digit code before the device is activated. On
 * creation it reads the user id and consent flags from the starting intent and at once asks the
 * app server's getOTP endpoint for a code; the trimmed reply becomes the expected code. The user
 * types one digit per box, with focus moving forward and back automatically, and Next compares the
 * joined digits with the stored code on the device. A match calls activateDeviceService, whose
 * success marks the session's device registered and opens SelectYourTypeActivity; Send new code
 * asks getOTP again and can replace the stored code. All requests share one Volley queue that is
 * stopped in onDestroy.
 */
package com.as.pratham.lakhomainek.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.as.pratham.lakhomainek.R;
import com.as.pratham.lakhomainek.application.MyApplication;
import com.as.pratham.lakhomainek.utilities.MessageDialog;

public class VerifyNumber extends Activity {

    /**
     * Four single-character entry boxes; their texts joined in order 1 to 4 form the code the user
     * typed.
     */
    EditText verifyCode1, verifyCode2, verifyCode3, verifyCode4;
    /**
     * Code expected from the server; empty until a getOTP reply with non-blank text arrives, and
     * each later non-blank reply replaces it.
     */
    String verification_code;
    /**
     * Taken from the intent extra user_id and sent as dev_id on the first code request only; null
     * when the extra is absent.
     */
    String user_id;
    TextView sendNewCode;
    /**
     * Consent choices passed in as intent extras, each false when its extra is missing.
     */
    Boolean isToBeContactedByPratham, isReceiveMaterial, isGetEmails;
    Button nextBtn;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_number);

        init();

        askForNextCode();
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A box counts as filled by length alone, so this only checks that none is empty;
                // the digits themselves are compared in verifyCode.
                if ((verifyCode1.getText().toString().length() == 0) || (verifyCode2.getText().toString().length() == 0)
                        || (verifyCode3.getText().toString().length() == 0) || (verifyCode4.getText().toString().length() == 0)) {
                    Toast.makeText(getApplicationContext(), "Please enter all digits of code", Toast.LENGTH_SHORT).show();
                } else {
                    // Checked before verifyCode, which may start the activation request, so an
                    // offline tap gives a toast rather than a Volley error dialog.
                    if (!isNetworkAvailable())
                        Toast.makeText(getApplicationContext(), "Please connect to the internet", Toast.LENGTH_SHORT).show();
                    else
                        verifyCode();
                }
            }
        });

        sendNewCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable())
                    Toast.makeText(getApplicationContext(), "Please connect to the internet", Toast.LENGTH_SHORT).show();
                else
                    resendCode();
            }
        });
    }

    private void init() {
        verifyCode1 = findViewById(R.id.verify_code_1);
        verifyCode2 = findViewById(R.id.verify_code_2);
        verifyCode3 = findViewById(R.id.verify_code_3);
        verifyCode4 = findViewById(R.id.verify_code_4);
        verification_code = "";
        user_id = getIntent().getStringExtra("user_id");
        // One queue serves every request of this screen and is stopped with it.
        queue = Volley.newRequestQueue(this);
        // Must run after user_id and queue are set, since the request puts user_id into the URL
        // and is added to queue; with a null queue this would throw.
        getVerificationCode();
        isToBeContactedByPratham = getIntent().getBooleanExtra("isToBeContactedByPratham", false);
        isReceiveMaterial = getIntent().getBooleanExtra("isReceiveMaterial", false);
        isGetEmails = getIntent().getBooleanExtra("isGetEmails", false);
        sendNewCode = findViewById(R.id.send_new_code);
        nextBtn = findViewById(R.id.next_button);
    }

    /**
     * Chains focus across the four boxes: text in a box moves focus to the next, emptying box 2, 3
     * or 4 moves it back one, and filling box 4 hides the keyboard. Box 1 has no step back since
     * it is first.
     */
    private void askForNextCode() {
        verifyCode1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the box's whole text after the change, so any non-empty content, not only a
                // freshly typed key, advances focus.
                if (s.length() != 0) {
                    verifyCode2.setFocusable(true);
                    verifyCode2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        verifyCode2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    verifyCode1.requestFocus();
                } else {
                    verifyCode3.setFocusable(true);
                    verifyCode3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        verifyCode3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    verifyCode2.requestFocus();
                } else {
                    verifyCode4.setFocusable(true);
                    verifyCode4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        verifyCode4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    verifyCode3.requestFocus();
                } else {
                    dismissKeyBoard(verifyCode4);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatch threads so requests still waiting are not processed after the
        // screen is gone.
        queue.stop();
    }

    @Override
    public void onBackPressed() {
        // Back does not return through the task stack: it opens PhoneNumberActivity afresh, tagged
        // with source VerifyNumber, and finishes this screen.
        Intent intent = new Intent(getApplicationContext(), PhoneNumberActivity.class);
        intent.putExtra("source", "VerifyNumber");
        startActivity(intent);
        VerifyNumber.this.finish();
    }

    public void dismissKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard attached to the given view's window; flag 0 sets no extra
        // conditions on hiding.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void verifyCode() {
        // Joins the boxes in order, so boxes holding 4, 7, 0, 2 give 4702, which must equal
        // verification_code exactly, leading zeros included. While no code has arrived the stored
        // value is empty and cannot match, because every box is non-empty by the time this runs.
        if (verification_code.equals(verifyCode1.getText().toString() + verifyCode2.getText().toString()
                + verifyCode3.getText().toString() + verifyCode4.getText().toString())) {
            activateDeviceService();
        } else {
            Toast.makeText(getApplicationContext(), "Incorrect Code", Toast.LENGTH_SHORT).show();
            // Clearing boxes 2 to 4 fires their watchers, which each push focus one box back; the
            // explicit request afterwards makes sure focus ends on box 1.
            verifyCode1.setText("");
            verifyCode2.setText("");
            verifyCode3.setText("");
            verifyCode4.setText("");
            verifyCode1.requestFocus();
        }
    }

    /**
     * Asks getOTP again for this phone number, this time sending the device's ANDROID_ID as dev_id
     * rather than user_id. The stored code changes only if the reply has non-blank text.
     */
    private void resendCode() {
        Uri.Builder builder = Uri.parse(appServer()).buildUpon();
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Uri.Builder percent-encodes the query values, so a phone number with a plus sign or
        // spaces is sent encoded.
        builder.appendPath("mobile")
                .appendPath("getOTP.aspx")
                .appendQueryParameter("dev_id", android_id)
                .appendQueryParameter("mobile_number", MyApplication.userSession.getPhoneNumber());
        String myUrl = builder.build().toString();
        Log.d("URL to be hit", myUrl);
// Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, myUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", "Response received");
                        // A blank reply keeps the previous code, so the code the user already has
                        // still matches.
                        if (response.trim().length() > 0)
                            verification_code = response.trim();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure leaves verification_code untouched and only builds a MessageDialog whose
                // OK button dismisses it.
                new MessageDialog(VerifyNumber.this, VerifyNumber.this.getApplicationContext(), "Error", "Internet is too slow. Please check your connection") {
                    @Override
                    public void okClicked(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                };
                Log.d("That didn't work!", error.toString());
            }
        });
// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /**
     * Records this device's ANDROID_ID in the session, then calls activateDev.aspx. Any successful
     * reply, whatever its text, marks the session's device registered and moves on to
     * SelectYourTypeActivity, finishing this screen; an error keeps the user here with a dialog.
     */
    private void activateDeviceService() {
        Uri.Builder builder = Uri.parse(appServer()).buildUpon();
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Stored before the request is sent, so the session holds the id even if activation fails.
        MyApplication.userSession.setDeviceId(android_id);
        builder.appendPath("mobile")
                .appendPath("activateDev.aspx")
                .appendQueryParameter("dev_id", android_id)
                .appendQueryParameter("mobile_number", MyApplication.userSession.getPhoneNumber());
        String myUrl = builder.build().toString();

// Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, myUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", "Response is: " + response);
                        MyApplication.userSession.setIsDeviceRegistered(true);
                        Intent intent = new Intent(getApplicationContext(), SelectYourTypeActivity.class);
                        intent.putExtra("source", "SelectYourTypeActivity");
                        startActivity(intent);
                        VerifyNumber.this.finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new MessageDialog(VerifyNumber.this, VerifyNumber.this.getApplicationContext(), "Error", "Internet is too slow. Please check your connection") {
                    @Override
                    public void okClicked(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                };
                Log.d("That didn't work!", error.toString());
            }
        });
// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /**
     * The app server's address: the setting lakhomainek.appServer, by default the server the app
     * was written for.
     */
    private static String appServer() {
        return System.getProperty("lakhomainek.appServer", "https://app-server.example");
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, and a network that exists but is not connected also counts
        // as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Fires from init when the screen opens, so the user normally gets a code without pressing
     * Send new code. The reply is handled as in resendCode, but dev_id here is user_id.
     */
    private void getVerificationCode() {
        Uri.Builder builder = Uri.parse(appServer()).buildUpon();
        builder.appendPath("mobile")
                .appendPath("getOTP.aspx")
                .appendQueryParameter("dev_id", user_id)
                .appendQueryParameter("mobile_number", MyApplication.userSession.getPhoneNumber());
        String myUrl = builder.build().toString();

// Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, myUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", "Response received");
                        if (response.trim().length() > 0)
                            verification_code = response.trim();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new MessageDialog(VerifyNumber.this, VerifyNumber.this.getApplicationContext(), "Error", "Internet is too slow. Please check your connection") {
                    @Override
                    public void okClicked(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                };
                Log.d("That didn't work!", error.toString());
            }
        });
// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }
}
