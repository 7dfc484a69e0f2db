/*
 * Lets the user pick villages in one block, given by the state, district and block in the intent,
 * plus an optional start and end date, and returns the choice to the caller. init loads the
 * block's villages and the location beans; in "view_and_edit" mode onCreate then swaps in the
 * caller's existing selection and shows its names and dates. The villageSelected list is shared
 * state: the pop-up checkbox listeners add and remove entries, the done button shows it as names,
 * and submit writes the dates onto its first entry before returning it with result code 1. The end
 * date can be picked only after the start date, and pressing back does not leave the screen.
 */
package com.as.pratham.lakhomainek.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.as.pratham.lakhomainek.R;
import com.as.pratham.lakhomainek.application.MyApplication;
import com.as.pratham.lakhomainek.beans.Blocks;
import com.as.pratham.lakhomainek.beans.Districts;
import com.as.pratham.lakhomainek.beans.States;
import com.as.pratham.lakhomainek.beans.Villages;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the date picker's listener so that both date fields are filled through the single
 * onDateSet callback.
 */
public class AddVillagesActivity extends Activity implements DatePickerDialog.OnDateSetListener {
    /**
     * Read from the intent only in view_and_edit mode and sent back unchanged with the result in
     * that mode; otherwise it stays 0.
     */
    int villageNumber;
    /**
     * Every village of the chosen block, loaded once in init; the pop-up shows one checkbox per
     * entry.
     */
    ArrayList<Villages> villagesArrayList;
    /**
     * The current selection: empty for a new entry, replaced by the caller's list in view_and_edit
     * mode, changed by the checkbox listeners and returned on submit. Only its first element
     * carries the dates.
     */
    ArrayList<Villages> villageSelected;
    TextView multiSelectedVillages;
    Districts districtSelected;
    States stateSelected;
    Blocks blockSelected;
    TextView startDate;
    TextView endDate;
    /**
     * The text view the open date picker should fill, set by pickDate just before the dialog shows
     * and read by onDateSet.
     */
    TextView dateTxtView;
    Button submitBtn;
    /**
     * Selection mode from the intent: "level2" lets several villages be ticked, and any other
     * value allows only one.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_villages);
        // init must run first: it reads the location beans, loads villagesArrayList and sets both
        // date views to the placeholder, which the branch below may overwrite.
        init();
        // In view_and_edit mode the caller's list replaces the empty selection that init created.
        if (this.getIntent().getStringExtra("source").equals("view_and_edit")) {
            villageSelected = (ArrayList<Villages>) getIntent().getSerializableExtra("Villages");
            villageNumber = getIntent().getIntExtra("villageNumber", 0);
            if (villageSelected.size() > 0) {
                multiSelectedVillages.setText("");
                // Names are joined with a comma and no space, and the last one is added without a
                // trailing comma, so villages A, B and C show as "A,B,C".
                for (int i = 0; i < villageSelected.size() - 1; i++) {
                    multiSelectedVillages.append(villageSelected.get(i).getVillage_name() + ",");
                }
                multiSelectedVillages.append(villageSelected.get(villageSelected.size() - 1).getVillage_name());
            }
            Log.d("startDate", villageSelected.get(0).getStart_date());
            // An empty stored date means none was picked, so the placeholder is shown instead;
            // submit turns the placeholder back into an empty string.
            if (villageSelected.get(0).getStart_date().equals("")) {
                startDate.setText(getString(R.string.pickDate));
            } else {
                startDate.setText(villageSelected.get(0).getStart_date());
            }
            if (villageSelected.get(0).getEnd_date().equals("")) {
                endDate.setText(getString(R.string.pickDate));
            } else {
                endDate.setText(villageSelected.get(0).getEnd_date());
            }
        }

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String pickDate = getString(R.string.pickDate);
                // The checks run in order: a selection is required, and then, only if an end date
                // was picked, it must fall strictly after the start date.
                if (villageSelected.size() <= 0) {
                    Toast.makeText(getApplicationContext(), "Please select Village first", Toast.LENGTH_SHORT).show();
                } else if (!endDate.getText().equals(pickDate) && !checkValidationForDates(startDate.getText().toString(), endDate.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "End Date must be after Start Date", Toast.LENGTH_SHORT).show();
                } else {
                    // The picked dates go back on the first village; the placeholder counts as none.
                    villageSelected.get(0).setStart_date(startDate.getText().equals(pickDate) ? "" : startDate.getText().toString());
                    villageSelected.get(0).setEnd_date(endDate.getText().equals(pickDate) ? "" : endDate.getText().toString());
                    intent.putExtra("Villages", villageSelected);
                    if (getIntent().getStringExtra("source").equals("view_and_edit")) {
                        intent.putExtra("villageNumber", villageNumber);
                    }
                    // Result code 1 carries the selection under "Villages".
                    setResult(1, intent);
                    finish();
                }
            }
        });
        multiSelectedVillages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVillages();
            }
        });
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(startDate);
            }
        });
        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end date needs a start date to compare against, so it stays locked while the
                // start field still shows the placeholder.
                if (startDate.getText().equals(getString(R.string.pickDate))) {
                    Toast.makeText(getApplicationContext(), "Please pick Start Date first", Toast.LENGTH_SHORT).show();
                } else
                    pickDate(endDate);
            }
        });
    }

    private void pickDate(TextView date) {
        Calendar now = Calendar.getInstance();
        // Remembering the target view lets the one onDateSet callback serve both the start and the
        // end field.
        dateTxtView = date;
        // The picker opens on today's date.
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Parses both "d/M/yyyy" strings, as onDateSet writes them, and returns true only when the
     * start day is strictly earlier than the end day. Equal days give false, and any split or
     * parse failure, such as on the placeholder text, is caught and also gives false.
     */
    public Boolean checkValidationForDates(String start_Date, String end_Date) {
        Boolean b = false;
        Date endDate;
        Date startDate;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Index 0 is the day, 1 the month and 2 the year; each part is reparsed as an int,
            // which drops stray spaces, then reassembled year first for the formatter, so day 5
            // and month 3 become "yyyy-3-5".
            String endDateArray[] = end_Date.split("/");
            String startDateArray[] = start_Date.split("/");
            int mm_end = Integer.parseInt(endDateArray[1].trim());
            int mm_start = Integer.parseInt(startDateArray[1].trim());
            endDate = sdf.parse(Integer.parseInt(endDateArray[2].trim()) + "-" + mm_end + "-" + Integer.parseInt(endDateArray[0].trim()));
            startDate = sdf.parse(Integer.parseInt(startDateArray[2].trim()) + "-" + mm_start + "-" + Integer.parseInt(startDateArray[0].trim()));
            // Both parsed dates fall at the start of their day, so the same day on both sides is
            // not "before" and fails the check.
            if (startDate.before(endDate)) {
                b = true;
            } else {
                b = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Builds and shows a dialog with one checkbox per village of the block, ticks those already
     * selected, and keeps villageSelected in step with each tick or untick.
     */
    private void getVillages() {
        // single-element holder so the listeners below can update the flag
        final Boolean[] isVillageSelected = {false};
        View view = getLayoutInflater().inflate(R.layout.pop_up_window, null, false);
        LinearLayout rowLayoutContainer = view.findViewById(R.id.PopUpList);
        Button button = view.findViewById(R.id.doneBtn);
        final ArrayList<CheckBox> checkBoxes = new ArrayList<>();
        for (int i = 0; i < villagesArrayList.size(); i++) {
            final CheckBox cb = new CheckBox(getApplicationContext());
            cb.setText(villagesArrayList.get(i).getVillage_name());
            // The hint carries the village id, so the listener can build or find the matching
            // Villages entry from the checkbox alone.
            cb.setHint(villagesArrayList.get(i).getVillage_id());
            cb.setTextColor(getResources().getColor(R.color.green));
            checkBoxes.add(cb);
            View view1 = new View(getApplicationContext());
            // A 20-pixel spacer view follows each checkbox.
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 20);
            view1.setLayoutParams(layoutParam);
            rowLayoutContainer.addView(cb);
            rowLayoutContainer.addView(view1);
            // Ticks are restored before the listener is attached below, so pre-checking does not
            // add the village again. The flag becomes true whenever the selection is non-empty,
            // whether or not this box matches.
            for (int k = 0; k < villageSelected.size(); k++) {
                if (villageSelected.get(k).getVillage_name().equals(cb.getText())) {
                    cb.setChecked(true);
                }
                isVillageSelected[0] = true;
            }
            checkBoxes.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        String villageName = buttonView.getText().toString();
                        String villageId = buttonView.getHint().toString();
                        // In "level2" mode every tick adds a new village built from the box's id
                        // and name and the current block, district and state ids.
                        if (type.equals("level2")) {
                            villageSelected.add(new Villages(villageId, villageName, blockSelected.getBlock_id(), districtSelected.getDistrict_id(), stateSelected.getState_id()));
                        } else {
                            // In single mode a tick is accepted only while the flag is false;
                            // otherwise the box is unticked again and a toast explains the limit.
                            if (!isVillageSelected[0]) {
                                villageSelected.add(new Villages(villageId, villageName, blockSelected.getBlock_id(), districtSelected.getDistrict_id(), stateSelected.getState_id()));
                                isVillageSelected[0] = true;
                            } else {
                                buttonView.setChecked(false);
                                Toast.makeText(getApplicationContext(), "You can select only one village", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // In level2 mode an untick removes the selected entry whose id matches the
                        // box's hint.
                        if (type.equals("level2")) {
                            String villageId = buttonView.getHint().toString();
                            for (int m = 0; m < villageSelected.size(); m++) {
                                if (villageId.equals(villageSelected.get(m).getVillage_id())) {
                                    villageSelected.remove(m);
                                }
                            }
                        } else {
                            // In single mode an untick frees the flag and removes the first entry.
                            isVillageSelected[0] = false;
                            villageSelected.remove(0);
                        }
                    }
                }
            });
        }
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(view);
        dialog.getWindow().setTitleColor(getResources().getColor(R.color.green));
        // The title shows the path as the district name, "->", then the block name.
        dialog.setTitle(districtSelected.getDistrict_name() + "->" + blockSelected.getBlock_name());
        dialog.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no villages in the block, done just closes the dialog; otherwise it
                // requires a selection and then shows it joined with ", ".
                if (villagesArrayList.size() > 0) {
                    if (villageSelected.size() <= 0) {
                        Toast.makeText(getApplicationContext(), "Please select a village first", Toast.LENGTH_SHORT).show();
                    } else {
                        if (villageSelected.size() > 0) {
                            multiSelectedVillages.setText("");
                            for (int j = 0; j < villageSelected.size() - 1; j++) {
                                multiSelectedVillages.append(villageSelected.get(j).getVillage_name() + ", ");
                            }
                            multiSelectedVillages.append(villageSelected.get(villageSelected.size() - 1).getVillage_name());
                            dialog.dismiss();
                        }
                        dialog.dismiss();
                    }
                } else
                    dialog.dismiss();
            }
        });
    }

    /**
     * Reads the States, Districts and Blocks beans from the intent and uses their ids to load the
     * block's villages; the selection starts empty. Both date views begin with the placeholder,
     * which submit treats as no date.
     */
    private void init() {
        startDate = findViewById(R.id.startDate);
        startDate.setText(getString(R.string.pickDate));
        endDate = findViewById(R.id.EndDate);
        endDate.setText(getString(R.string.pickDate));
        stateSelected = (States) getIntent().getSerializableExtra("States");
        districtSelected = (Districts) getIntent().getSerializableExtra("Districts");
        blockSelected = (Blocks) getIntent().getSerializableExtra("Blocks");
        villagesArrayList = MyApplication.appOperation.getVillages(stateSelected.getState_id(), districtSelected.getDistrict_id(), blockSelected.getBlock_id());
        villageSelected = new ArrayList<>();
        type = getIntent().getStringExtra("type");
        multiSelectedVillages = findViewById(R.id.multiSelectedVillages);
        submitBtn = findViewById(R.id.submitBtn);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is 0-based, hence the +1: dayOfMonth 5 and monthOfYear 2 give "5/3/"
        // followed by the year, which is the d/M/yyyy form that checkValidationForDates splits.
        String dateString = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        dateTxtView.setText(dateString);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen; the user has to leave through submit, which sets the
        // result.
        Toast.makeText(getApplicationContext(), "Please click on submit", Toast.LENGTH_SHORT).show();
    }
}
