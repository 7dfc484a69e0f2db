/*
 * Collects a volunteer's registration form, stores it on the device and sends it to the server.
 * The intent's "type" extra (level1 to level4) decides which sections are shown and which checks
 * apply. A state is picked in a checkbox dialog. Districts, blocks and villages come back from
 * AddGeographyActivity through onActivityResult and are kept in parallel lists whose index equals
 * the id of the row view shown for each district. Choosing the partner organisation option fetches
 * that state's partner organisations over the network, so a state must be picked first. On a
 * confirmed submit, records for the chosen state are deleted on a background thread; then the form
 * is either posted as JSON or, with no connection, written to the local store under a fresh
 * transaction id.
 */
package com.as.pratham.lakhomainek.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import com.as.pratham.lakhomainek.beans.Blocks;
import com.as.pratham.lakhomainek.beans.Districts;
import com.as.pratham.lakhomainek.beans.PrathamPartner;
import com.as.pratham.lakhomainek.beans.States;
import com.as.pratham.lakhomainek.beans.Villages;
import com.as.pratham.lakhomainek.utilities.CommonDialog;
import com.as.pratham.lakhomainek.utilities.CommonGetMethodAsyntask;
import com.as.pratham.lakhomainek.utilities.MessageDialog;
import com.as.pratham.lakhomainek.utilities.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDetailsActivity extends Activity implements AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener {

    ProgressDialog progressDialog;
    EditText name, phone, email;
    TextView state;
    Spinner prathamPartnerSpinner;
    /**
     * One mutable object shared by the state dialog's listeners, the submit checks and
     * AddGeographyActivity; a null state name is treated throughout as "no state picked yet".
     */
    States stateSelected;
    /**
     * Filled from the network response; its names are copied into prathamPartnerNames, the list
     * the partner spinner's adapter wraps.
     */
    ArrayList<PrathamPartner> prathamPartnersArrayList;
    ArrayList<String> prathamPartnerNames;
    ArrayAdapter<String> arrayAdapterPrathamPartners;
    Button addGeographyButton;
    Spinner org_name, highestClassYouPassed,occupationSpinner;
    ArrayList<String> org_type_list, highestClassYouPassedArrayList,occupationsArrayList;
    ArrayAdapter<String>arrayAdapterhighestClassYouPassed,arrayAdapterOccupation;
    /**
     * Holds the organisation type from the first spinner, then is overwritten by a partner name
     * or, at submit time, by the free text typed for the "Others" option.
     */
    String orgSelected = "";
    LinearLayout textViewHolder,multiVillageLayout,orgOthersLayout,orgNameLayout,stateLayout,prathamPartnersLayout,highestClassYouPassedLayout,occupationLayout, nameOfYourVillageLayout, doYouHaveAccessToAnyOtherAndroidPhoneLayout,anyOtherAndroidPhoneNumberLayout;
    /**
     * Parallel to blocksAdded and geographyViews: entry i belongs to the district row whose view
     * id is i.
     */
    ArrayList<Districts> districtsAdded;
    /**
     * Entry i is the block list for districtsAdded entry i; both are flattened into one block
     * collection when saved or sent.
     */
    ArrayList<ArrayList<Blocks>> blocksAdded; //blocks associated with each district
    RadioGroup gender, isThisASmartPhone, isThisAnAndroidPhone,doYouHaveAccessToAnyOtherAndroidPhone;
    RadioButton radioMale, radioFemale,isThisAnAndroidPhoneYes, isThisAnAndroidPhoneNo,isThisASmartPhoneYes, isThisASmartPhoneNo, doYouHaveAccessToAnyOtherAndroidPhoneYes, doYouHaveAccessToAnyOtherAndroidPhoneNo;
    /**
     * District row views in display order; each view's id is kept equal to its index here so click
     * handlers can look up the matching district and blocks.
     */
    ArrayList<LinearLayout> geographyViews;
    Button submitBtn;
    EditText org_othersET, age, nameOfYourVillage, anyOtherAndroidPhoneNumber;
    EditText totalNoOfVillagesYouPlanToCoverET;
    TextView geographyTextView;
    /**
     * These strings mirror the radio and spinner choices as the user makes them; transactionId is
     * regenerated on each confirmed submission and links the volunteer row to its geography rows.
     */
    String genderString, isThisASmartPhoneString, isThisAndroidPhoneString, highestClassYouPassedString, occupationString,doYouHaveAccessToAnyOtherAndroidPhoneString, anyOtherAndroidPhoneNumberString, transactionId, isThisYourDevice, totalNoOfVillagesYouPlanToCover;
    CheckBox iAgreeCheckBox;
    /**
     * Number of district rows added so far, and the id given to the next inflated row.
     */
    int geographyNumber;
    /**
     * Replaced wholesale by the list returned from AddGeographyActivity for every type except
     * level1, rather than appended to.
     */
    ArrayList<Villages> villagesAdded;
    TextView selectMultiVillagesTxtView;
    LinearLayout isThisAnAndroidPhoneLayout,totalNoOfVillagesYouPlanToCoverLayout;
    ArrayList<States>statesArrayList;
    /**
     * Created lazily on the first partner lookup, reused for later ones, and stopped in onDestroy.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_details);
        // init must run first: getType changes the visibility of layouts that init looks up, and
        // would fail on unassigned fields.
        init();
        // The returned type is ignored here; the call is made for its effect of showing the
        // sections for this type.
        getType();

        // init stores the boolean extra as the string "true" or "false", so this compares text
        // rather than a boolean.
        if (isThisYourDevice.equals("true")) {
            phone.setText(MyApplication.userSession.getPhoneNumber());
        }
        addGeographyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddGeographyActivity receives the chosen state, so it cannot be opened until the
                // state dialog has set a name.
                if (stateSelected.getState_name() == null) {
                    Toast.makeText(getApplicationContext(), "Please select state first...", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), AddGeographyActivity.class);
                    intent.putExtra("type", getType());
                    intent.putExtra("States", stateSelected);
                    intent.putExtra("source", "add");
                    // Request code 1 routes the result to the branch of onActivityResult that
                    // appends a new district row.
                    startActivityForResult(intent, 1);
                }
            }
        });

        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getState(statesArrayList);
            }
        });

        // Only installs the submit button's listener; no checks run until the button is tapped.
        validateFields();
    }


    private void validateFields() {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getType re-reads the intent on every call and also re-applies the section
                // visibility for the type.
                if(getType().equals("level3") || getType().equals("level4"))
                {
                    anyOtherAndroidPhoneNumberString = anyOtherAndroidPhoneNumber.getText().toString();
                }


                // When "Others" is chosen its text box is visible, and the typed name replaces the
                // word "Others" as the organisation.
                if (orgOthersLayout.getVisibility() == View.VISIBLE)
                    orgSelected = org_othersET.getText().toString();

                totalNoOfVillagesYouPlanToCover = totalNoOfVillagesYouPlanToCoverET.getText().toString();
                // The checks run in a chain: the first failure shows its toast and stops the rest,
                // so this order decides which message the user sees. A name is rejected when it is
                // made only of digits or is blank, so "123" fails and "A1" passes.
                if (name.getText().toString().matches("[0-9]+") || name.getText().toString().trim().equals("") || name.getText().toString().equalsIgnoreCase(null)) {
                    Toast.makeText(getApplicationContext(), "Please enter Valid Name", Toast.LENGTH_SHORT).show();
                    name.requestFocus();
                } else if (age.getText().toString().length() == 0 || age.getText().toString().length() > 3) {
                    Toast.makeText(getApplicationContext(), "Please valid age", Toast.LENGTH_SHORT).show();
                    age.requestFocus();
                } else if (phone.getText().toString().length() < 10) {
                    Toast.makeText(getApplicationContext(), "Invalid Phone Number", Toast.LENGTH_SHORT).show();
                    phone.setText("");
                    phone.requestFocus();
                }
                else if(highestClassYouPassedLayout.getVisibility()==View.VISIBLE && highestClassYouPassedString=="") {
                        Toast.makeText(getApplicationContext(), "Highest class you've passed cannot be empty", Toast.LENGTH_SHORT).show();
                        highestClassYouPassed.requestFocus();
                    }
                else if (!email.getText().toString().trim().equalsIgnoreCase("") && !isValidEmail(email.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "Invalid E-mail", Toast.LENGTH_SHORT).show();
                    email.setText("");
                    email.requestFocus();
                }
                else if(stateSelected.getState_name()==null){
                    Toast.makeText(getApplicationContext(),"Please select state", Toast.LENGTH_SHORT).show();
                      }
                else if (nameOfYourVillageLayout.getVisibility() == View.VISIBLE && nameOfYourVillage.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Name of your village cannot be empty", Toast.LENGTH_SHORT).show();
                    nameOfYourVillage.requestFocus();
                } else if (orgSelected.length() == 0 || orgSelected.equals("Select Organisation") || orgSelected.matches("[0-9]+")) {
                    Toast.makeText(getApplicationContext(), "Organisation Name cannot be empty", Toast.LENGTH_SHORT).show();
                    org_name.requestFocus();
                } else if (totalNoOfVillagesYouPlanToCoverLayout.getVisibility() == View.VISIBLE && totalNoOfVillagesYouPlanToCover.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Total number of villages you plan to cover cannot be empty", Toast.LENGTH_SHORT).show();
                    totalNoOfVillagesYouPlanToCoverET.requestFocus();
                }else if ((getType().equals("level3")||getType().equals("level4")) &&
                        doYouHaveAccessToAnyOtherAndroidPhoneString.equalsIgnoreCase("Yes") &&
                        anyOtherAndroidPhoneNumberString.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Invalid Phone Number", Toast.LENGTH_SHORT).show();
                    anyOtherAndroidPhoneNumber.requestFocus();
                }
                else if (addGeographyButton.getVisibility() == View.VISIBLE && geographyViews.size() <= 0) {
                    Toast.makeText(getApplicationContext(), "Please add geography", Toast.LENGTH_SHORT).show();
                } else if (!iAgreeCheckBox.isChecked()) {
                    Toast.makeText(getApplicationContext(), "Please agree to the oath", Toast.LENGTH_SHORT).show();
                } else {
                    // yesClicked and noClicked are the two callbacks of this confirmation dialog;
                    // the submission only proceeds from yesClicked.
                    new CommonDialog(GetDetailsActivity.this, getApplicationContext(), "Confirm Submission", "Are you sure you want to submit?") {
                        @Override
                        public void yesClicked(DialogInterface dialog) {
                            //delete all information stored for the selected state
                            progressDialog = new ProgressDialog(GetDetailsActivity.this);
                            progressDialog.setTitle("Deleting excess Information");
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Please wait. This dialog will not appear again. It will save your phone memory. This might take a few minutes. ");
                            progressDialog.show();
                            // The deletion runs off the main thread; toasts, reading views and
                            // starting activities afterwards go back through runOnUiThread.
                            Thread mThread = new Thread() {
                                @Override
                                public void run() {
                                    MyApplication.appOperation.deleteAllRecordsByStateId(stateSelected.getState_id());
                                    progressDialog.dismiss();

                                    // A new random id per confirmed submission ties together the
                                    // volunteer row and every district, block and village row,
                                    // both locally and in the JSON.
                                    transactionId = generateUUID();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // With no active connection the data is stored locally
                                            // and the success screen opens at once. Otherwise
                                            // createJSONFile posts it and its callback decides
                                            // where to go next.
                                            if (!isNetworkAvailable()) {

                                                Toast.makeText(getApplicationContext(), "No Internet. Cannot connect to server. Data added in offline mode", Toast.LENGTH_SHORT).show();
                                                addToDB();
                                                Intent intent = new Intent(getApplicationContext(), DataAddedSuccessfullyActivity.class);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                createJSONFile();
                                            }


                                        }
                                    });

                                }
                            };
                            mThread.start();
                        }

                        @Override
                        public void noClicked(DialogInterface dialog) {
                            dialog.dismiss();

                        }
                    };

                }

            }
        });
    }


    /**
     * Returns the "type" extra when it is level1 to level4, and null for any other value. Each
     * call also shows the sections for that type: only level1 shows the add-geography button, and
     * level3 and level4 hide the other-phone question. For level1 and level2 each call resets the
     * other-phone answer to "", so the value saved or sent for those types is empty.
     */
    private String getType() {
        String type = null;
        if (getIntent().getStringExtra("type").equals("level1")) {
            addGeographyButton.setVisibility(View.VISIBLE);
            stateLayout.setVisibility(View.VISIBLE);
            totalNoOfVillagesYouPlanToCoverLayout.setVisibility(View.VISIBLE);
            doYouHaveAccessToAnyOtherAndroidPhoneString="";
            type = "level1";

        } else if (getIntent().getStringExtra("type").equals("level2")) {
            stateLayout.setVisibility(View.VISIBLE);
            totalNoOfVillagesYouPlanToCoverLayout.setVisibility(View.VISIBLE);
            doYouHaveAccessToAnyOtherAndroidPhoneString="";
            type = "level2";
        } else if (getIntent().getStringExtra("type").equals("level3")) {
            stateLayout.setVisibility(View.VISIBLE);
            occupationLayout.setVisibility(View.VISIBLE);
            nameOfYourVillageLayout.setVisibility(View.VISIBLE);
            doYouHaveAccessToAnyOtherAndroidPhoneLayout.setVisibility(View.GONE);
            highestClassYouPassedLayout.setVisibility(View.VISIBLE);
            type = "level3";

        } else if (getIntent().getStringExtra("type").equals("level4")) {
            stateLayout.setVisibility(View.VISIBLE);
            highestClassYouPassedLayout.setVisibility(View.VISIBLE);
            occupationLayout.setVisibility(View.VISIBLE);
            nameOfYourVillageLayout.setVisibility(View.VISIBLE);
            doYouHaveAccessToAnyOtherAndroidPhoneLayout.setVisibility(View.GONE);
            highestClassYouPassedLayout.setVisibility(View.VISIBLE);
            type = "level4";
        }

        return type;
    }


    /**
     * Looks up the views, builds the four spinner adapters and seeds the default answers. The
     * gender and phone answers start as the male and yes labels, so a form sent without touching
     * those radio groups still carries a value.
     */
    private void init() {
        //findViewsById
        name = findViewById(R.id.Name);
        phone = findViewById(R.id.PhoneNumber);
        email = findViewById(R.id.EmailId);
        org_name = findViewById(R.id.OrganisationName);
        state = findViewById(R.id.State);
        textViewHolder = findViewById(R.id.textViewHolder);
        // The geography lists start empty, and geographyNumber 0 makes the first district row's id
        // 0.
        geographyNumber=0;
        districtsAdded = new ArrayList<>();
        blocksAdded = new ArrayList<>();
        geographyViews = new ArrayList<>();
        villagesAdded = new ArrayList<>();
        // The extra defaults to false when absent; it is kept as text because the local store and
        // the onCreate check use the string form.
        Boolean flag = getIntent().getBooleanExtra("isThisYourDevice", false);
        if (flag) {
            isThisYourDevice = "true";
        } else {
            isThisYourDevice = "false";
        }

        selectMultiVillagesTxtView = findViewById(R.id.multiSelectedVillages);

        prathamPartnersArrayList=new ArrayList<>();
        prathamPartnersLayout=findViewById(R.id.prathamPartnersLayout);
        prathamPartnerSpinner=findViewById(R.id.prathamPartnerSpinner);

        multiVillageLayout = findViewById(R.id.multivillageLayout);
        orgNameLayout = findViewById(R.id.orgNameLayout);
        stateLayout = findViewById(R.id.stateLayout);
        orgOthersLayout = findViewById(R.id.orgOthersLayout);
        org_othersET = findViewById(R.id.OrganisationNameEditText);
        submitBtn = findViewById(R.id.submitBtn);
        //For Organization name spinner
        org_type_list = new ArrayList<>();
        // onItemSelected reads this list by spinner position, so the order here fixes which
        // position means "Others" or the partner option.
        org_type_list.add("ASER");
        org_type_list.add("Pratham");
        org_type_list.add("Pratham Partner");
        org_type_list.add("Others");
        
        //prathamPartnerSpinner
        prathamPartnerNames=new ArrayList<>();
        // The adapter wraps prathamPartnerNames itself, so clearing and refilling that list and
        // calling notifyDataSetChanged updates the spinner.
        arrayAdapterPrathamPartners = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, prathamPartnerNames);
        arrayAdapterPrathamPartners.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        prathamPartnerSpinner.setAdapter(arrayAdapterPrathamPartners);
        prathamPartnerSpinner.setOnItemSelectedListener(this);


        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, org_type_list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        org_name.setAdapter(arrayAdapter);
        org_name.setOnItemSelectedListener(this);


        // States are read once from the local store; the state dialog builds one checkbox per
        // entry of this list.
        statesArrayList = MyApplication.appOperation.getStates();
        orgSelected = "";
        // A fresh States object; the null-name checks elsewhere rely on it having no name until
        // one is picked.
        stateSelected = new States();
        addGeographyButton = findViewById(R.id.addGeographyButton);

        age = findViewById(R.id.age);

        //Gender
        gender = findViewById(R.id.Gender);
        genderString = getString(R.string.radio_male);
        radioMale = findViewById(R.id.radioMale);
        radioFemale = findViewById(R.id.radioFemale);
        gender.setOnCheckedChangeListener(this);

        //For isThisASmartPhone
        isThisASmartPhone = findViewById(R.id.isThisASmartPhone);
        isThisASmartPhoneString = getString(R.string.radio_yes);
        isThisASmartPhoneYes = findViewById(R.id.isThisASmartPhoneYes);
        isThisASmartPhoneNo = findViewById(R.id.isThisASmartPhoneNo);
        isThisASmartPhone.setOnCheckedChangeListener(this);

        //isThisAnAndroidPhoneLayout
        isThisAnAndroidPhoneLayout = findViewById(R.id.isThisAnAndroidPhoneLayout);
        //is This Android Phone
        isThisAnAndroidPhone = findViewById(R.id.isThisAnAndroidPhone);
        isThisAndroidPhoneString = getString(R.string.radio_yes);
        isThisAnAndroidPhoneYes = findViewById(R.id.isThisAnAndroidPhoneYes);
        isThisAnAndroidPhoneNo = findViewById(R.id.isThisAnAndroidPhoneNo);
        isThisAnAndroidPhone.setOnCheckedChangeListener(this);

        //Highest Class Layout
        highestClassYouPassedLayout = findViewById(R.id.highestClassYouPassedLayout);
        //highest class you passed
        highestClassYouPassed = findViewById(R.id.highestClassYouPassed);
        highestClassYouPassedArrayList = new ArrayList<>();
        highestClassYouPassedArrayList.add(getString(R.string.highclass_data1));
        highestClassYouPassedArrayList.add(getString(R.string.highclass_data2));
        highestClassYouPassedArrayList.add(getString(R.string.highclass_data3));
        highestClassYouPassedArrayList.add(getString(R.string.highclass_data4));
        highestClassYouPassedArrayList.add(getString(R.string.highclass_data5));
        highestClassYouPassedArrayList.add(getString(R.string.highclass_data6));
        highestClassYouPassedArrayList.add(getString(R.string.highclass_data7));
        highestClassYouPassedArrayList.add(getString(R.string.highclass_data8));
        highestClassYouPassedArrayList.add(getString(R.string.highclass_data9));
        highestClassYouPassedArrayList.add(getString(R.string.highclass_data10));
        highestClassYouPassedArrayList.add(getString(R.string.highclass_data11));
        highestClassYouPassedArrayList.add(getString(R.string.highclass_data12));
        highestClassYouPassedArrayList.add(getString(R.string.highclass_data13));
        highestClassYouPassedArrayList.add(getString(R.string.highclass_data14));

        arrayAdapterhighestClassYouPassed = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, highestClassYouPassedArrayList);
        arrayAdapterhighestClassYouPassed.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        highestClassYouPassed.setAdapter(arrayAdapterhighestClassYouPassed);
        highestClassYouPassed.setOnItemSelectedListener(this);
        // Stays "" until the class spinner reports a selection, which the submit check tests for.
        highestClassYouPassedString = "";

        //Occupation
        occupationLayout  = findViewById(R.id.occupationLayout);
        occupationSpinner = findViewById(R.id.occupationSpinner);

        occupationsArrayList = new ArrayList<>();
        occupationsArrayList.add(getString(R.string.ownFarm));
        occupationsArrayList.add(getString(R.string.ownBusiness));
        occupationsArrayList.add(getString(R.string.dailyWage));
        occupationsArrayList.add(getString(R.string.service));
        occupationsArrayList.add(getString(R.string.student));
        occupationsArrayList.add(getString(R.string.unemployed));

        nameOfYourVillageLayout = findViewById(R.id.nameOfYourVillageLayout);
        nameOfYourVillage = findViewById(R.id.nameOfYourVillage);

        //doYouHaveAccessToAnyOtherAndroidPhone

        doYouHaveAccessToAnyOtherAndroidPhoneLayout = findViewById(R.id.doYouHaveAccessToAnyOtherAndroidPhoneLayout);
        doYouHaveAccessToAnyOtherAndroidPhone = findViewById(R.id.doYouHaveAccessToAnyOtherAndroidPhone);
        doYouHaveAccessToAnyOtherAndroidPhoneYes = findViewById(R.id.doYouHaveAccessToAnyOtherAndroidPhoneYes);
        doYouHaveAccessToAnyOtherAndroidPhoneNo = findViewById(R.id.doYouHaveAccessToAnyOtherAndroidPhoneNo);
        // Defaults to "No" so the level3 and level4 check on the second phone number passes unless
        // "Yes" is picked.
        doYouHaveAccessToAnyOtherAndroidPhoneString = "No";
        doYouHaveAccessToAnyOtherAndroidPhone.setOnCheckedChangeListener(this);

        anyOtherAndroidPhoneNumberLayout = findViewById(R.id.anyOtherAndroidPhoneNumberLayout);
        anyOtherAndroidPhoneNumber = findViewById(R.id.anyOtherAndroidPhoneNumber);


        iAgreeCheckBox = findViewById(R.id.iAgreeToOathCheckBox);

        arrayAdapterOccupation = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, occupationsArrayList);
        arrayAdapterOccupation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        occupationSpinner.setAdapter(arrayAdapterOccupation);
        occupationSpinner.setOnItemSelectedListener(this);

        occupationString = "";
        totalNoOfVillagesYouPlanToCover = "";
        totalNoOfVillagesYouPlanToCoverET = findViewById(R.id.totalNoOfVillagesYouPlanToCover);
        totalNoOfVillagesYouPlanToCoverLayout = findViewById(R.id.totalNoOfVillagesYouPlanToCoverLayout);

        // Starts empty; the submit handler refreshes it from its text box only for level3 and
        // level4.
        anyOtherAndroidPhoneNumberString = "";

    }

    /**
     * Does nothing when getType returns null. Otherwise it writes the volunteer row, then the
     * block, district and village rows, all under the current transactionId. The state is stored
     * as the label's text, not its id.
     */
    private void addToDB() {
        if (getType() != null) {
            //Adding volunteer details to database
            MyApplication.appOperation.insertVolunteerDetails(transactionId, getType(), name.getText().toString().trim(), phone.getText().toString().trim()
                    , email.getText().toString().trim(), state.getText().toString().trim(), orgSelected, MyApplication.userSession.getDeviceId(), isThisYourDevice,
                    age.getText().toString(), genderString, isThisASmartPhoneString, isThisAndroidPhoneString
                    , highestClassYouPassedString, occupationString, nameOfYourVillage.getText().toString(), anyOtherAndroidPhoneNumber.getText().toString(), doYouHaveAccessToAnyOtherAndroidPhoneString, totalNoOfVillagesYouPlanToCover);

            //Adding blocks to database
            for (int i = 0; i < blocksAdded.size(); i++) {
                // Blocks are flattened across districts: two districts with 3 and 2 blocks give 5
                // block rows, each carrying its own district id.
                for (int j = 0; j < blocksAdded.get(i).size(); j++) {
                    Blocks blocks = blocksAdded.get(i).get(j);
                    //database inserts
                    MyApplication.appOperation.insertBlocks_Volunteer(transactionId, blocks.getBlock_id(), blocks.getState_id(), blocks.getDistrict_id(), blocks.getBlock_name());
                }

            }

            //Adding districts to database
            for (int i = 0; i < districtsAdded.size(); i++) {

                MyApplication.appOperation.insertDistricts_Volunteer(transactionId, districtsAdded.get(i).getDistrict_id(), districtsAdded.get(i).getState_id(), districtsAdded.get(i).getDistrict_name());
            }

            //Adding villages to database
            if (villagesAdded != null) {
                for (int i = 0; i < villagesAdded.size(); i++) {
                    Villages villages = villagesAdded.get(i);
                    MyApplication.appOperation.insertVillages_Volunteer(transactionId, villages.getVillage_id(), villages.getState_id(), villages.getDistrict_id(), villages.getBlock_id(), villages.getVillage_name(), villages.getStart_date(), villages.getEnd_date());
                }
            }


        }

    }

    /**
     * Builds one JSON object with the form answers and flat arrays of districts, blocks and
     * villages, then posts it as the single form field "JSONString" to the portal's push_data.aspx
     * through CommonGetMethodAsyntask. The reply decides whether the data is also written to the
     * local store.
     */
    private void createJSONFile() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonVillages = new JSONArray();
        JSONArray jsonBlocksParent = new JSONArray();
        JSONArray jsonDistricts = new JSONArray();

        try {
            // Blocks from every district go into one flat array; each entry keeps its district_id,
            // which links it back to its district.
            for (int i = 0; i < blocksAdded.size(); i++) {
                JSONArray jsonBlocksChild = new JSONArray();
                for (int j = 0; j < blocksAdded.get(i).size(); j++) {
                    Blocks blocks = blocksAdded.get(i).get(j);

                    jsonBlocksParent.put(
                            new JSONObject()
                                    .put("blockId", blocks.getBlock_id())
                                    .put("blockName", blocks.getBlock_name())
                                    .put("district_id", blocks.getDistrict_id())
                                    .put("state_id", blocks.getState_id())
                    );
                }
            }
            for (int i = 0; i < districtsAdded.size(); i++) {

                jsonDistricts.put(
                        new JSONObject()
                                .put("district_id", districtsAdded.get(i).getDistrict_id())
                                .put("district_name", districtsAdded.get(i).getDistrict_name())
                                .put("state_id", districtsAdded.get(i).getState_id()
                                ));
            }

            //Adding villages to JSON
            if (villagesAdded != null) {
                for (int i = 0; i < villagesAdded.size(); i++) {


                    jsonVillages.put(
                            new JSONObject()
                                    .put("villageId", villagesAdded.get(i).getVillage_id())
                                    .put("villageName", villagesAdded.get(i).getVillage_name())
                                    .put("blockId", villagesAdded.get(i).getBlock_id()
                                    ).put("district_id", villagesAdded.get(i).getDistrict_id())
                                    .put("state_id", villagesAdded.get(i).getState_id())
                                    .put("start_date", villagesAdded.get(i).getStart_date())
                                    .put("end_date", villagesAdded.get(i).getEnd_date())
                    );
                }
            }


            jsonObject.put("transactionId", transactionId);
            jsonObject.put("device_id", MyApplication.userSession.getDeviceId());
            jsonObject.put("type", getType());
            jsonObject.put("vName", name.getText().toString());
            jsonObject.put("phone", phone.getText().toString());
            jsonObject.put("email", email.getText().toString());
            jsonObject.put("orgName", orgSelected);
            jsonObject.put("state", stateSelected.getState_name());
            jsonObject.put("age", age.getText().toString());
            jsonObject.put("gender", genderString);
            jsonObject.put("isThisASmartPhone", isThisASmartPhoneString);
            jsonObject.put("isThisAndroidPhone", isThisAndroidPhoneString);
            jsonObject.put("nameOfYourVillage", nameOfYourVillage.getText().toString());
            jsonObject.put("doYouHaveAccessToAnyOtherAndroidPhone", doYouHaveAccessToAnyOtherAndroidPhoneString);
            jsonObject.put("totalNoOfVillagesYouPlanToCover", totalNoOfVillagesYouPlanToCover);
            jsonObject.put("occupation", occupationString);
            jsonObject.put("anyOtherAndroidPhoneNumber", anyOtherAndroidPhoneNumberString);
            jsonObject.put("highestClassYouPassed", highestClassYouPassedString);
            jsonObject.put("Districts", jsonDistricts);
            jsonObject.put("Villages", jsonVillages);
            jsonObject.put("Blocks", jsonBlocksParent);
            // Here the device flag is sent as a boolean, while addToDB stores the "true"/"false"
            // string.
            jsonObject.put("isThisYourDevice", getIntent().getBooleanExtra("isThisYourDevice", false));

            Log.d("json", jsonObject.toString());
            List<NameValuePair> nameValuePair = new ArrayList<>(1);
            nameValuePair.add(new BasicNameValuePair("JSONString", jsonObject.toString()));
            String url = NetworkUtil.portal() + "/mobile/push_data.aspx";
            CommonGetMethodAsyntask commonGetMethodAsyntaskDevice = new CommonGetMethodAsyntask(getApplicationContext(), this, url, nameValuePair, "Adding data") {

                @Override
                public void onResponseReceived(String result, ProgressDialog progressDialog) {
                    try {
                        // A reply containing "Connection Failed" is treated like being offline:
                        // the data is stored locally instead. Any other reply counts as success,
                        // and nothing is stored locally.
                        if (result.contains("Connection Failed")) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "No Internet. Cannot connect to server. Data added in offline mode", Toast.LENGTH_SHORT).show();
                            addToDB();
                            Intent intent = new Intent(getApplicationContext(), DataAddedSuccessfullyActivity.class);
                            startActivity(intent);
                            finish();
                        } else {

                            progressDialog.dismiss();
                            Intent intent = new Intent(getApplicationContext(), DataAddedSuccessfullyActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }

                }
            };
            commonGetMethodAsyntaskDevice.execute();

        } catch (JSONException j) {
            j.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue exists only if a partner lookup ran; stopping it halts its dispatch threads
        // when the screen goes away.
        if (queue != null)
            queue.stop();
    }

    /**
     * Back opens the type-selection screen, tagged with this screen as its source, and closes this
     * one rather than returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), SelectYourTypeActivity.class);
        intent.putExtra("source", "GetDetailsActivity");
        startActivity(intent);
        finish();

    }

    /**
     * Shows a dialog that cannot be cancelled, with one checkbox per state, and writes the choice
     * straight into stateSelected as boxes are ticked. Done requires a state. If the state id
     * differs from the one held when the dialog opened, all added geography is discarded.
     */
    private void getState(ArrayList<States> statesArrayList) {
        // A copy of the state held before the dialog opened, because the checkbox listeners change
        // stateSelected while the dialog is open.
        final States oldState = new States("", "");
        if (stateSelected.getState_name() != null && stateSelected.getState_name().length() > 0) {
            oldState.setState_id(stateSelected.getState_id());
            oldState.setState_name(stateSelected.getState_name());
        }

        //Creating a Dynamic Pop Up Window
        final Boolean[] isStateSelected = {false};

        //inflating pop_up_window.xml--> which is a dialog box
        View view = getLayoutInflater().inflate(R.layout.pop_up_window, null, false);
        // Rows are added to a newly inflated view on each call, so the checkboxes are rebuilt
        // every time the dialog opens.
        LinearLayout rowLayoutContainer = view.findViewById(R.id.PopUpList);


        Button button = view.findViewById(R.id.doneBtn);

        final ArrayList<CheckBox> checkBoxes = new ArrayList<>();
        for (int i = 0; i < statesArrayList.size(); i++) {
            //set data to the pop up dialog--> which is inserting checkBoxes,etc in each row of popup
            // check box
            CheckBox cb = new CheckBox(getApplicationContext());
            cb.setText(statesArrayList.get(i).getState_name());
            cb.setTextColor(getResources().getColor(R.color.green));

            View view1 = new View(getApplicationContext());
            view1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20));

            rowLayoutContainer.addView(cb);
            rowLayoutContainer.addView(view1);
            checkBoxes.add(cb);
            //Select the checkboxes on the basis of which were previously clicked
            if (stateSelected.getState_name() != null && stateSelected.getState_name().equals(cb.getText().toString())) {
                cb.setChecked(true);
                isStateSelected[0] = true;
            }
            //Selecting and Filling State variable on click
            checkBoxes.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Only one box may be ticked: a tick while another box is ticked is undone
                        // and the user is told.
                        if (!isStateSelected[0]) {
                            String stateName = buttonView.getText().toString();
                            // The state id is looked up in the local "States" table by the ticked
                            // state's name.
                            String stateId = MyApplication.appOperation.getDistinctValueByColName("States", "state_id", "state_name", stateName);
                            stateSelected.setState_id(stateId);
                            stateSelected.setState_name(stateName);
                            isStateSelected[0] = true;
                        } else {
                            buttonView.setChecked(false);
                            Toast.makeText(getApplicationContext(), "You can select only one state", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Unticking clears the chosen state, so Done will refuse until another box
                        // is ticked.
                        isStateSelected[0] = false;
                        //for unchecking the checked box
                        stateSelected.setState_name(null);
                        stateSelected.setState_id(null);

                    }
                    // The label changes only when a state is set; unticking leaves the previous
                    // name shown.
                    if (stateSelected.getState_name() != null)
                        state.setText(stateSelected.getState_name());

                }
            });


        }

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(view);

        dialog.getWindow().setTitleColor(getResources().getColor(R.color.green));
        dialog.setTitle("Select State");
        dialog.setCancelable(false);


        dialog.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateSelected.getState_name() == null) {
                    Toast.makeText(getApplicationContext(), "Please select a state first", Toast.LENGTH_SHORT).show();
                } else {

                    // Districts belong to a state, so a changed id clears every district, block,
                    // village and row view and shows the add button again. With no earlier state,
                    // the old id is "" and any pick counts as a change.
                    if (!stateSelected.getState_id().equals(oldState.getState_id())) {
                        districtsAdded.clear();
                        blocksAdded.clear();
                        villagesAdded.clear();
                        for (int j = 0; j < geographyViews.size(); j++) {
                            // Each row is removed from its own parent before the list is cleared.
                            LinearLayout layout = (LinearLayout) geographyViews.get(j).getParent();
                            layout.removeView(geographyViews.get(j));
                        }
                        geographyViews.clear();
                        geographyNumber = 0;
                        addGeographyButton.setVisibility(View.VISIBLE);
                    }

                    dialog.dismiss();
                }
            }
        });


    }


    /**
     * One handler serves all four spinners and tells them apart by the view id of the adapter
     * view.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.OrganisationName) {
            // Any organisation type other than "Others" hides the free-text box and clears it, and
            // also hides the partner spinner until a new partner list loads.
            orgSelected = org_type_list.get(position);
            if (orgSelected.equals("Others")) {
                orgOthersLayout.setVisibility(View.VISIBLE);

            } else {
                orgOthersLayout.setVisibility(View.GONE);
                org_othersET.setText("");
                prathamPartnersLayout.setVisibility(View.GONE);

                   // The partner option starts a network fetch; once a partner is chosen from the
                   // second spinner, its name replaces the type in orgSelected.
                   if(orgSelected.equals("Pratham Partner")) {
                       org_othersET.setText("");
                        getPrathamPartners();
                    } else {
                       org_othersET.setText("");
                       prathamPartnersLayout.setVisibility(View.GONE);
                    }
                }
        }
        else if (parent.getId() == R.id.prathamPartnerSpinner){
            // The position indexes prathamPartnerNames, the same list the partner adapter shows.
            orgSelected = prathamPartnerNames.get(position);
        }
        else if (parent.getId() == R.id.occupationSpinner) {
            occupationString = occupationsArrayList.get(position);

        } else if (parent.getId() == R.id.highestClassYouPassed) {
            highestClassYouPassedString = highestClassYouPassedArrayList.get(position);

       }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Needs both a connection and a chosen state id; otherwise it explains which is missing and
     * hides the partner spinner. It requests getOrg.aspx with the state id, expects a JSON array
     * of organisations, rebuilds both partner lists from it and shows the spinner.
     */
    private void getPrathamPartners() {
        String myUrl = null;

        if (isNetworkAvailable() && stateSelected.getState_id()!=null) {

            //creating get parameters
            Uri.Builder builder = Uri.parse(NetworkUtil.portal()).buildUpon();
            builder.appendPath("mobile")
                    .appendPath("getOrg.aspx")
                    .appendQueryParameter("state_id", stateSelected.getState_id());

            // For example, a state id of 5 gives the portal address followed by
            // /mobile/getOrg.aspx?state_id=5.
            myUrl = builder.build().toString();



            // Instantiate the RequestQueue once; later picks reuse it.
            if (queue == null)
                queue = Volley.newRequestQueue(this);

            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, myUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", "Response is: " + response);
                            try {

                                // An empty array hides the spinner. A missing key in any element
                                // throws and is caught, leaving the names shown unchanged.
                                JSONArray jsonArray = new JSONArray(response);
                                Log.d("json", jsonArray.toString());
                                if(jsonArray.length() == 0){
                                    Toast.makeText(getApplicationContext(),"No Partners Found", Toast.LENGTH_SHORT).show();
                                    prathamPartnersLayout.setVisibility(View.GONE);
                                }
                                else {
                                    // Cleared before refilling, so entries from an earlier state's
                                    // lookup do not remain.
                                    prathamPartnersArrayList.clear();
                                    for(int i=0;i<jsonArray.length();i++) {
                                        PrathamPartner prathamPartner=new PrathamPartner();

                                        prathamPartner.setOrg_id(jsonArray.getJSONObject(i).getString("org_id"));
                                        prathamPartner.setState_id(jsonArray.getJSONObject(i).getString("state_id"));
                                        prathamPartner.setOrg_name(jsonArray.getJSONObject(i).getString("org_name"));
                                        prathamPartner.setOrg_point_person(jsonArray.getJSONObject(i).getString("org_point_person"));
                                        prathamPartner.setOrg_contct_number(jsonArray.getJSONObject(i).getString("org_contct_number"));
                                        prathamPartner.setOrg_email(jsonArray.getJSONObject(i).getString("org_email"));
                                        prathamPartner.setOrg_noof_leve2(jsonArray.getJSONObject(i).getString("org_noof_leve2"));
                                        prathamPartnersArrayList.add(prathamPartner);
                                    }

                                    prathamPartnerNames.clear();

                                    for(int i = 0; i < prathamPartnersArrayList.size(); i++){
                                        Log.d("partner_name", prathamPartnersArrayList.get(i).getOrg_name());
                                        prathamPartnerNames.add(prathamPartnersArrayList.get(i).getOrg_name());
                                    }
                                    arrayAdapterPrathamPartners.notifyDataSetChanged();
                                    prathamPartnersLayout.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error, such as a timeout or a server error, is shown as a
                    // slow-connection message.
                    new MessageDialog(GetDetailsActivity.this, getApplicationContext(), "Error", "Internet is too slow. Please check your connection") {
                        @Override
                        public void okClicked(DialogInterface dialog) {
                            dialog.dismiss();

                        }
                    };

                    Log.d("That didn't work!", error.toString());
                }
            });
            queue.add(stringRequest);
        }
        else {
            // A missing state is reported ahead of a missing connection.
            if(stateSelected.getState_id()==null){
                Toast.makeText(getApplicationContext(), "Please select state first", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
            // Resets the partner spinner to its first entry as well as hiding it.
            prathamPartnerSpinner.setSelection(0);
            prathamPartnersLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 1 appends a district row with its blocks; request code 2 replaces the district
     * row that was opened for editing. The result data is read directly from the returned intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            // Types other than level1 allow a single district, so the add button is hidden once
            // one is added.
            if(!getType().equals("level1"))
            {
                addGeographyButton.setVisibility(View.GONE);
            }
            final LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.geography_layout, null, false);
            TextView textView = view.findViewById(R.id.geographyTxtView);
            // The row id equals its index in the parallel lists: the third district added gets id
            // 2 and the label "District 3".
            view.setId(geographyNumber);

            Districts districts = (Districts) data.getSerializableExtra("Districts");
            ArrayList<Blocks> blocksArrayList = (ArrayList<Blocks>) data.getSerializableExtra("Blocks");
            if (!getType().equals("level1")) {
                // For types other than level1 the returned village list replaces the current one;
                // level1 keeps no villages.
                villagesAdded = (ArrayList<Villages>) data.getSerializableExtra("Villages");
            }


            districtsAdded.add(districts);
            blocksAdded.add(blocksArrayList);


            textView.setText(districts.getDistrict_name());
            TextView label = view.findViewById(R.id.labelGeographyView);
            label.setText("District " + (geographyNumber + 1));
            textViewHolder.addView(view);
            geographyViews.add(view);


            Log.d("geoViewSize", geographyViews.size() + "");

            // Listeners are attached again to every row on each addition. geographyTextView ends
            // up holding the last row's name label.
            for (final LinearLayout linearLayout : geographyViews) {
                geographyTextView = (TextView) linearLayout.getChildAt(1);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("ID clicked", linearLayout.getId()+"");
                        Intent intent = new Intent(getApplicationContext(), AddGeographyActivity.class);
                        // The district, blocks and villages are looked up by the row's id, so ids
                        // must stay equal to list indices.
                        intent.putExtra("Districts", districtsAdded.get(linearLayout.getId()));
                        intent.putExtra("Blocks", blocksAdded.get(linearLayout.getId()));
                        intent.putExtra("type", getType());
                        intent.putExtra("Villages", villagesAdded);
                        intent.putExtra("source", "view_and_edit");
                        intent.putExtra("geographyNo", linearLayout.getId());
                        intent.putExtra("States", stateSelected);
                        // Request code 2 sends the edit result to the replace branch, using the
                        // returned "geographyNo".
                        startActivityForResult(intent, 2);

                    }
                });
                linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new CommonDialog(GetDetailsActivity.this, getApplicationContext(), "Confirm District Delete", "Are you sure you want to delete?") {
                            @Override
                            public void yesClicked(DialogInterface dialog) {
                                // Types other than level1 hold a single district, so deleting it
                                // resets every list, the counter and the add button.
                                if (!getType().equals("level1")) {
                                    LinearLayout linearLayout1 = (LinearLayout) view.getParent();
                                    linearLayout1.removeView(view);
                                    addGeographyButton.setVisibility(View.VISIBLE);
                                    geographyNumber=0;
                                    geographyViews.clear();
                                    districtsAdded.clear();
                                    blocksAdded.clear();
                                    villagesAdded.clear();
                                } else {
                                    LinearLayout linearLayout1 = (LinearLayout) linearLayout.getParent();
                                    // geographyViews.remove is given an int, so it removes by
                                    // index. Deleting row 1 of rows 0, 1, 2 shifts the former row
                                    // 2 to index 1.
                                    linearLayout1.removeView(GetDetailsActivity.this.findViewById(geographyViews.get(linearLayout.getId()).getId()));
                                    geographyViews.remove(linearLayout.getId());

                                    // Keeps the counter equal to the number of rows, so the next
                                    // row added gets the next free index as its id.
                                    geographyNumber--;
                                    districtsAdded.remove(linearLayout.getId());
                                    blocksAdded.remove(linearLayout.getId());
                                    //renumber the remaining district views
                                    for (int i = 0; i < geographyViews.size(); i++){
                                        // Ids and labels are rewritten so each row's id again
                                        // matches its index and "District n" runs from 1 without
                                        // gaps.
                                        geographyViews.get(i).setId(i);

                                        TextView labelTxt = (TextView) geographyViews.get(i).getChildAt(0);
                                        labelTxt.setText("District " + (i+1));
                                        TextView textView1 = (TextView) geographyViews.get(i).getChildAt(1);
                                        textView1.setText(districtsAdded.get(i).getDistrict_name());
                                    }
                                }

                            }

                            @Override
                            public void noClicked(DialogInterface dialog) {
                                dialog.dismiss();

                            }
                        };
                        // Consumed, so the tap that ends the press opens no edit screen.
                        return true;
                    }
                });
            }
            // Incremented only after the row, lists and listeners are in place, so the id used
            // above was the row's index.
            geographyNumber++;
        } else if (requestCode == 2) {
            // The index comes back from AddGeographyActivity, which received it as "geographyNo";
            // it defaults to 0 if missing.
            int id = data.getIntExtra("geographyNo", 0);
            districtsAdded.set(id, (Districts) data.getSerializableExtra("Districts"));
            blocksAdded.set(id, (ArrayList<Blocks>) data.getSerializableExtra("Blocks"));

            // Child 1 of a row is the district name label and child 0 is the "District n" label,
            // as the renumbering loop above also assumes.
            TextView textView = (TextView) geographyViews.get(id).getChildAt(1);
            textView.setText(districtsAdded.get(id).getDistrict_name());
            if (!getType().equals("level1")) {
                villagesAdded = (ArrayList<Villages>) data.getSerializableExtra("Villages");
            }
        }
    }

    /**
     * Reports only whether the active network says it is connected; it does not test that the
     * server can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * A random version-4 UUID string.
     */
    public String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Needs at least one character before and after an @, so "a@b" passes and "a@" fails. A second
     * @ is allowed because both groups match any character.
     */
    private Boolean isValidEmail(String email) {
        String emailPattern = "^(.+)@(.+)$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    /**
     * Accepts letters from any script plus space, full stop, apostrophe and hyphen; for example
     * "ab-c d" passes and "ab1" fails.
     */
    private Boolean isValidName(String name) {
        String namePattern = "^[\\p{L} .'-]+$";
        Pattern pattern = Pattern.compile(namePattern);
        Matcher matcher = pattern.matcher(name);

        return matcher.matches();
    }

    /**
     * One handler serves all four radio groups. It stores the checked button's label text as the
     * answer and shows or hides the follow-up question. Hiding a follow-up leaves its last stored
     * answer unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {

            case R.id.radioMale:
                genderString = radioMale.getText().toString();

                break;
            case R.id.radioFemale:
                genderString = radioFemale.getText().toString();
                break;
            case R.id.isThisASmartPhoneYes:
                isThisASmartPhoneString = isThisASmartPhoneYes.getText().toString();
                // A smartphone brings up the Android question and hides the other-phone question.
                isThisAnAndroidPhoneLayout.setVisibility(View.VISIBLE);
                doYouHaveAccessToAnyOtherAndroidPhoneLayout.setVisibility(View.GONE);
                break;
            case R.id.isThisASmartPhoneNo:
                isThisASmartPhoneString = isThisASmartPhoneNo.getText().toString();
                // Not a smartphone: the Android question is hidden and its answer cleared, and the
                // other-phone question is shown instead.
                isThisAnAndroidPhoneLayout.setVisibility(View.GONE);
                isThisAndroidPhoneString = "";
                doYouHaveAccessToAnyOtherAndroidPhoneLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.isThisAnAndroidPhoneYes:
                isThisAndroidPhoneString = isThisAnAndroidPhoneYes.getText().toString();
                doYouHaveAccessToAnyOtherAndroidPhoneLayout.setVisibility(View.GONE);
                break;
            case R.id.isThisAnAndroidPhoneNo:
                isThisAndroidPhoneString = isThisAnAndroidPhoneNo.getText().toString();
                doYouHaveAccessToAnyOtherAndroidPhoneLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.doYouHaveAccessToAnyOtherAndroidPhoneYes:
                doYouHaveAccessToAnyOtherAndroidPhoneString = doYouHaveAccessToAnyOtherAndroidPhoneYes.getText().toString();
                // Only the "Yes" answer shows the phone-number box that the level3 and level4
                // submit check then requires.
                anyOtherAndroidPhoneNumberLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.doYouHaveAccessToAnyOtherAndroidPhoneNo:
                doYouHaveAccessToAnyOtherAndroidPhoneString = doYouHaveAccessToAnyOtherAndroidPhoneNo.getText().toString();
                anyOtherAndroidPhoneNumberLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
