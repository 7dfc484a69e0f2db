/*
 * A screen that collects one district of a given state, one or more blocks of that district and,
 * for types other than "level1", a set of villages picked on AddVillagesActivity, then hands the
 * choices back to its caller. init reads the state, type and source extras and either restores
 * earlier picks ("view_and_edit") or starts with empty ones. The district and block pickers are
 * dialogs of checkboxes built from appOperation lookups, and their listeners change
 * districtSelected and blocksSelected in place. Picking a different district or block drops the
 * chosen villages and their summary view. Submit returns the picks with result code 1, and the
 * back key is refused.
 */
package com.as.pratham.lakhomainek.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.as.pratham.lakhomainek.utilities.CommonDialog;

import java.util.ArrayList;

public class AddGeographyActivity extends Activity {
    LinearLayout multiBlocksLayout, districtLayout, textViewHolder, geographyViews;
    TextView district, selectMultiBlocksTxtView;
    Button submitBtn,addVillage;
    /**
     * districtsArrayList is loaded once in init for the state; blocksArrayList is reloaded each
     * time the block dialog opens.
     */
    ArrayList<Districts> districtsArrayList;
    /**
     * For type "level1" blocksSelected may hold several blocks; the block dialog lets other types
     * hold one, and the village screens only use the block at index 0.
     */
    ArrayList<Blocks> blocksArrayList, blocksSelected;
    ArrayList<Villages> villagesSelected;
    /**
     * Changed in place by the district dialog; a null name or id is read as "no district picked
     * yet".
     */
    Districts districtSelected;
    States stateSelected;
    /**
     * "level1" turns off village picking and leaves villages out of the result.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_geography);
        // init binds the views and creates or restores the selection fields, which every listener
        // below reads.
        init();

        addVillage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In add mode the district name stays null until a district box is ticked in
                // getDistrict.
                if(districtSelected.getDistrict_name()==null)
                    Toast.makeText(getApplicationContext(),"Please select district first...", Toast.LENGTH_SHORT).show();
                else {
                    if (blocksSelected.size() > 0) {
                        // Villages are looked up for the first picked block only, which is the
                        // single block non-level1 types can pick.
                        ArrayList<Villages> villagesArrayList = MyApplication.appOperation.getVillages(stateSelected.getState_id(), districtSelected.getDistrict_id(), blocksSelected.get(0).getBlock_id());
                        if (villagesArrayList.size() > 0) {
                            Intent intent = new Intent(getApplicationContext(), AddVillagesActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("States", stateSelected);
                            intent.putExtra("Districts", districtSelected);
                            intent.putExtra("Blocks", blocksSelected.get(0));
                            // The current village picks go along so the village screen can show
                            // them.
                            intent.putExtra("Villages", villagesSelected);
                            intent.putExtra("type", type);
                            intent.putExtra("source", "add");
                            // Request code 1 marks a first add; onActivityResult builds the
                            // village summary view for it.
                            startActivityForResult(intent, 1);
                        } else
                            Toast.makeText(getApplicationContext(), "There are no villages for block " + blocksSelected.get(0).getBlock_name(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getApplicationContext(), "Please select block first...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The district check applies only when the state has districts, so a state with
                // none can submit with an empty district.
                if (districtsArrayList.size() > 0 && districtSelected.getDistrict_name() == null) {
                    Toast.makeText(getApplicationContext(), "Please select district", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("Districts", districtSelected);
                    intent.putExtra("Blocks", blocksSelected);
                    // geographyNo is returned as it came in (0 if absent) so the caller can tell
                    // which entry these picks belong to.
                    intent.putExtra("geographyNo", getIntent().getIntExtra("geographyNo", 0));
                    // Villages are only returned for types other than "level1".
                    if (!type.equals("level1"))
                        intent.putExtra("Villages", villagesSelected);
                    setResult(1, intent);
                    finish();
                }
            }
        });

        district.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateSelected.getState_id() == null)
                    Toast.makeText(getApplicationContext(), "Please select state first", Toast.LENGTH_SHORT).show();
                else
                    getDistrict(stateSelected.getState_id());

            }
        });

        selectMultiBlocksTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateSelected.getState_id() == null)
                    Toast.makeText(getApplicationContext(), "Please select state first", Toast.LENGTH_SHORT).show();
                else {
                    // Blocks are looked up by district, so a district is required before the block
                    // dialog can open.
                    if (districtSelected.getDistrict_id() == null) {
                        Toast.makeText(getApplicationContext(), "Please select district first", Toast.LENGTH_SHORT).show();
                    } else {
                        getBlocks();
                    }
                }
            }
        });
    }


    /**
     * Shows a modal list of the state's districts as checkboxes kept to one pick by a shared flag;
     * the pick is written straight into districtSelected. oldDistrict is a copy of the district
     * held when the dialog opened, used on Done to tell whether the district changed.
     */
    private void getDistrict(String stateId) {
        final Districts oldDistrict = new Districts("", "", "");

        // The copy is filled only for a non-empty name; otherwise it keeps the empty strings given
        // to the constructor.
        if (districtSelected.getDistrict_name() != null) {
            if (districtSelected.getDistrict_name().length() > 0) {
                oldDistrict.setState_id(stateSelected.getState_id());
                oldDistrict.setDistrict_id(districtSelected.getDistrict_id());
                oldDistrict.setDistrict_name(districtSelected.getDistrict_name());
            }
        }

        /////DISTRICT ALERT
        final Boolean[] isDistrictSelected = {false};
        View view = getLayoutInflater().inflate(R.layout.pop_up_window, null, false);
        final LinearLayout rowLayoutContainer = view.findViewById(R.id.PopUpList);
        Button button = view.findViewById(R.id.doneBtn);
        final ArrayList<CheckBox> checkBoxes = new ArrayList<>();
        for (int i = 0; i < districtsArrayList.size(); i++) {
            final CheckBox cb = new CheckBox(getApplicationContext());
            View view1 = new View(getApplicationContext());
            // A 20-pixel spacer view goes under each checkbox.
            view1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
            cb.setText(districtsArrayList.get(i).getDistrict_name());
            // The hint carries the district id so the listener can read it back from the ticked
            // box.
            cb.setHint(districtsArrayList.get(i).getDistrict_id());
            cb.setTextColor(getResources().getColor(R.color.green));
            rowLayoutContainer.addView(cb);
            rowLayoutContainer.addView(view1);
            checkBoxes.add(cb);
            // The current district is ticked before the listener is attached, so restoring it does
            // not run the selection code.
            if (districtSelected.getDistrict_name() != null) {
                if (districtSelected.getDistrict_name().equals(cb.getText().toString())) {
                    cb.setChecked(true);
                    isDistrictSelected[0] = true;
                }
            }
            checkBoxes.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // A second tick while a district is held is undone and a toast explains
                        // only one is allowed.
                        if (!isDistrictSelected[0]) {
                            String districtName = buttonView.getText().toString();
                            String districtId = buttonView.getHint().toString();
                            districtSelected.setDistrict_id(districtId);
                            districtSelected.setDistrict_name(districtName);
                            districtSelected.setState_id(stateSelected.getState_id());
                            isDistrictSelected[0] = true;
                        } else {
                            buttonView.setChecked(false);
                            Toast.makeText(getApplicationContext(), "You can select only one district", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Unticking clears the id, name and state id, which makes the Done button
                        // refuse to close.
                        isDistrictSelected[0] = false;
                        districtSelected.setDistrict_id(null);
                        districtSelected.setDistrict_name(null);
                        districtSelected.setState_id(null);
                    }
                    // The label only changes when a district is held, so after an untick it keeps
                    // the last name shown.
                    if (districtSelected.getDistrict_name() != null)
                        district.setText(districtSelected.getDistrict_name());
                }
            });
        }
        final Dialog dialog = new Dialog(AddGeographyActivity.this);
        dialog.setContentView(view);
        dialog.getWindow().setTitleColor(getResources().getColor(R.color.green));
        dialog.setTitle(stateSelected.getState_name());
        // Not cancelable, so the dialog closes only through Done, which needs a district.
        dialog.setCancelable(false);
        dialog.show();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (districtSelected.getDistrict_name() == null)
                    Toast.makeText(getApplicationContext(), "Please select a district first", Toast.LENGTH_SHORT).show();
                else {
                    // Blocks and the village summary are dropped when the held name differs from
                    // the copy and the copy's name is not the empty literal it started with; a
                    // first pick keeps them.
                    if (!districtSelected.getDistrict_name().equals(oldDistrict.getDistrict_name()) && oldDistrict.getDistrict_name() != "") {
                        blocksSelected.clear();
                        selectMultiBlocksTxtView.setText(getString(R.string.pickBlocks));

                        // A child in textViewHolder means a village summary view is on screen, so
                        // the villages it shows are cleared with it.
                        if (textViewHolder.getChildAt(0) != null) {
                            villagesSelected.clear();
                            ((LinearLayout) geographyViews.getParent()).removeView(geographyViews);
                            geographyViews = null;
                            addVillage.setVisibility(View.VISIBLE);
                        }
                    }
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Shows a modal list of the district's blocks as checkboxes; "level1" allows many picks and
     * other types one, enforced through the shared isBlockAdded flag. oldBlock copies the first
     * held block so Done can tell whether the block changed and whether villages must go.
     */
    private void getBlocks() {
        final Blocks oldBlock = new Blocks("", "", "", "");
        if (blocksSelected.size() > 0) {
            oldBlock.setBlock_name(blocksSelected.get(0).getBlock_name());
            oldBlock.setBlock_id(blocksSelected.get(0).getBlock_id());
        }
        final Boolean[] isBlockAdded = {false};
        ////BLOCK ALERT
        blocksArrayList = MyApplication.appOperation.getBlocksByDistrictIdandStateId(stateSelected.getState_id(), districtSelected.getDistrict_id());
        // The label is emptied now and rebuilt on Done; if the district has no blocks, Done closes
        // the dialog and the label stays empty.
        selectMultiBlocksTxtView.setText("");
        View view = getLayoutInflater().inflate(R.layout.pop_up_window, null, false);
        final LinearLayout rowLayoutContainer = view.findViewById(R.id.PopUpList);
        Button button = view.findViewById(R.id.doneBtn);
        final ArrayList<CheckBox> checkBoxes = new ArrayList<>();
        for (int i = 0; i < blocksArrayList.size(); i++) {
            final CheckBox cb = new CheckBox(getApplicationContext());
            cb.setText(blocksArrayList.get(i).getBlock_name());
            cb.setHint(blocksArrayList.get(i).getBlock_id());
            cb.setTextColor(getResources().getColor(R.color.green));
            checkBoxes.add(cb);
            View view1 = new View(getApplicationContext());
            view1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
            rowLayoutContainer.addView(cb);
            rowLayoutContainer.addView(view1);
            // The box is ticked when its name matches a held block; isBlockAdded is set true
            // whenever any block is held, whether or not this box matches.
            for (int k = 0; k < blocksSelected.size(); k++) {
                if (blocksSelected.get(k).getBlock_name().equals(cb.getText()))
                    cb.setChecked(true);
                isBlockAdded[0] = true;
            }
            checkBoxes.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        String blockName = buttonView.getText().toString();
                        String blockId = buttonView.getHint().toString();
                        // For "level1" every tick adds a block, with no limit on how many.
                        if (type.equals("level1"))
                            blocksSelected.add(new Blocks(blockId, blockName, stateSelected.getState_id(), districtSelected.getDistrict_id()));
                        else {
                            // Other types accept a tick only when no block is held; a further tick
                            // is undone with a toast.
                            if (!isBlockAdded[0]) {
                                blocksSelected.add(new Blocks(blockId, blockName, stateSelected.getState_id(), districtSelected.getDistrict_id()));
                                isBlockAdded[0] = true;
                            } else {
                                buttonView.setChecked(false);
                                Toast.makeText(getApplicationContext(), "You can select only one block", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // For "level1" the unticked box's block is found by id (from the hint) and
                        // removed.
                        if (type.equals("level1")) {
                            String blockId = buttonView.getHint().toString();
                            for (int m = 0; m < blocksSelected.size(); m++) {
                                if (blockId.equals(blocksSelected.get(m).getBlock_id())) {
                                    blocksSelected.remove(m);
                                }
                            }
                        } else {
                            // Other types hold one block, so unticking removes index 0 and frees
                            // the flag for a new pick.
                            isBlockAdded[0] = false;
                            blocksSelected.remove(0);
                        }
                    }
                }
            });
        }

        final Dialog dialog = new Dialog(AddGeographyActivity.this);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.getWindow().setTitleColor(getResources().getColor(R.color.green));
        dialog.setTitle(districtSelected.getDistrict_name());
        dialog.show();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the district has blocks, Done needs at least one pick; with none it just
                // closes.
                if(blocksArrayList.size()>0) {
                    if (blocksSelected.size() <= 0) {
                        Toast.makeText(getApplicationContext(), "Please select a block first", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!type.equals("level1")) {
                            // For non-level1 types a change of the single block from a previously
                            // held one drops the villages picked under the old block.
                            if (!blocksSelected.get(0).getBlock_id().equals(oldBlock.getBlock_id()) && oldBlock.getBlock_name() != "") {
                                if (textViewHolder.getChildAt(0) != null) {
                                    villagesSelected.clear();
                                    ((LinearLayout) geographyViews.getParent()).removeView(geographyViews);
                                    geographyViews = null;
                                    addVillage.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        if (blocksSelected.size() > 0) {
                            // Names are joined with ", ": for blocks A, B and C the loop appends
                            // "A, " and "B, ", then "C" is appended after it.
                            for (int j = 0; j < blocksSelected.size() - 1; j++) {
                                selectMultiBlocksTxtView.append(blocksSelected.get(j).getBlock_name() + ", ");
                            }
                            selectMultiBlocksTxtView.append(blocksSelected.get(blocksSelected.size() - 1).getBlock_name());
                        }
                        dialog.dismiss();
                    }
                }
                else
                    dialog.dismiss();
            }
        });

    }

    /**
     * stateSelected must be read first because the district lookup needs its id; the type and
     * source extras must be present too, as their values are compared below.
     */
    private void init() {
        stateSelected = (States) getIntent().getSerializableExtra("States");
        selectMultiBlocksTxtView = findViewById(R.id.multiSelectedBlocks);
        district = findViewById(R.id.District);
        multiBlocksLayout = findViewById(R.id.multiblockLayout);
        submitBtn = findViewById(R.id.submitBtn);
        addVillage = findViewById(R.id.addVillageBtn);
        type = getIntent().getStringExtra("type");
        textViewHolder = findViewById(R.id.textViewHolder);
        districtsArrayList = MyApplication.appOperation.getDistrictsByStateId(stateSelected.getState_id());

        // The add-village button is shown only for types other than "level1".
        if (!type.equals("level1")) {
            addVillage.setVisibility(View.VISIBLE);
        }

        // "view_and_edit" restores the district, blocks and villages passed by the caller and
        // shows them; any other source starts empty.
        if (getIntent().getStringExtra("source").equals("view_and_edit")) {
            districtSelected = (Districts) getIntent().getSerializableExtra("Districts");
            blocksSelected = (ArrayList<Blocks>) getIntent().getSerializableExtra("Blocks");
            villagesSelected = (ArrayList<Villages>) getIntent().getSerializableExtra("Villages");
            // Block names are shown joined with ", ", as in the block dialog's Done handler.
            if (blocksSelected.size() > 0) {
                selectMultiBlocksTxtView.setText("");
                for (int j = 0; j < blocksSelected.size() - 1; j++) {
                    selectMultiBlocksTxtView.append(blocksSelected.get(j).getBlock_name() + ", ");
                }
                selectMultiBlocksTxtView.append(blocksSelected.get(blocksSelected.size() - 1).getBlock_name());
            }

            district.setText(districtSelected.getDistrict_name());

            // When villages were already picked, a summary view listing them replaces the
            // add-village button.
            if (villagesSelected.size() > 0) {
                geographyViews = (LinearLayout) getLayoutInflater().inflate(R.layout.geography_layout, null, false);
                TextView textView = geographyViews.findViewById(R.id.geographyTxtView);
                TextView label = geographyViews.findViewById(R.id.labelGeographyView);
                label.setText(getString(R.string.village));
                textView.setText("");
                for (int i = 0; i < villagesSelected.size() - 1; i++) {
                    textView.append(villagesSelected.get(i).getVillage_name() + ", ");
                }
                textView.append(villagesSelected.get(villagesSelected.size() - 1).getVillage_name());
                textViewHolder.addView(geographyViews);
                addVillage.setVisibility(View.GONE);

                // Tapping the summary opens the village screen in edit mode with request code 2,
                // whose result updates this summary's text.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), AddVillagesActivity.class);
                        intent.putExtra("Districts", districtSelected);
                        intent.putExtra("Blocks", blocksSelected.get(0));
                        intent.putExtra("villageNumber", 0);
                        intent.putExtra("States", stateSelected);
                        intent.putExtra("Villages", villagesSelected);
                        intent.putExtra("source", "view_and_edit");
                        intent.putExtra("type", type);
                        startActivityForResult(intent, 2);
                    }
                });
            }

        } else {
            // Empty picks: the district with no id or name set, and empty block and village lists.
            districtSelected = new Districts();
            blocksSelected = new ArrayList<>();
            villagesSelected = new ArrayList<>();
        }
    }

    /**
     * Request code 1 returns from a first village add and builds the summary view; request code 2
     * returns from an edit and only rewrites its text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            // The add button is hidden while a summary exists; deleting the summary shows it
            // again.
            addVillage.setVisibility(View.GONE);
            geographyViews = (LinearLayout) getLayoutInflater().inflate(R.layout.geography_layout, null, false);
            TextView textView = geographyViews.findViewById(R.id.geographyTxtView);
            TextView label = geographyViews.findViewById(R.id.labelGeographyView);
            label.setText("Village");
            villagesSelected = (ArrayList<Villages>) intent.getSerializableExtra("Villages");
            if (villagesSelected.size() > 0) {
                textView.setText("");
                for (int i = 0; i < villagesSelected.size() - 1; i++) {
                    textView.append(villagesSelected.get(i).getVillage_name() + ", ");
                }
                textView.append(villagesSelected.get(villagesSelected.size() - 1).getVillage_name());
            }
            // Adding the summary to textViewHolder is what the getChildAt(0) checks in the
            // district and block dialogs look for.
            textViewHolder.addView(geographyViews);


            // A tap reopens the village screen in edit mode with the current picks.
            geographyViews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), AddVillagesActivity.class);
                    intent.putExtra("Districts", districtSelected);
                    intent.putExtra("Blocks", blocksSelected.get(0));
                    intent.putExtra("villageNumber", 0);
                    intent.putExtra("type", type);
                    intent.putExtra("States", stateSelected);
                    intent.putExtra("Villages", villagesSelected);
                    intent.putExtra("source", "view_and_edit");
                    startActivityForResult(intent, 2);
                }
            });

            // A long press asks for confirmation, then removes the summary and clears the villages
            // so they can be added again.
            geographyViews.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new CommonDialog(AddGeographyActivity.this, getApplicationContext(), "Confirm Village Delete", "Are you sure you want to delete?") {
                        @Override
                        public void yesClicked(DialogInterface dialog) {
                            ((LinearLayout) geographyViews.getParent()).removeView(geographyViews);
                            addVillage.setVisibility(View.VISIBLE);
                            villagesSelected.clear();
                            geographyViews = null;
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
        } else if (requestCode == 2) {
            // The edited village list replaces the current one.
            villagesSelected = (ArrayList<Villages>) intent.getSerializableExtra("Villages");
            int villageNumber = intent.getIntExtra("villageNumber", 0);
            // The summary's text view is taken as child 1 of the geography layout.
            TextView villages = (TextView) geographyViews.getChildAt(1);
            if (villagesSelected.size() > 0) {
                villages.setText("");
                for (int i = 0; i < villagesSelected.size() - 1; i++) {
                    villages.append(villagesSelected.get(i).getVillage_name() + ", ");
                }
                // A returned empty list leaves the summary text as it was.
                villages.append(villagesSelected.get(villagesSelected.size() - 1).getVillage_name());
            }
        }
    }

    /**
     * The back key only shows a hint, so the screen is meant to be left through Submit, which
     * returns the picks.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(getApplicationContext(), "Please click on submit", Toast.LENGTH_SHORT).show();
    }
}
