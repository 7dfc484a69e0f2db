/*
 * Checks the data layer against the bundled database that the app copies on start. It covers the
 * master geography queries, a volunteer record stored under one transaction id and read back as
 * JSON, deletion by state, the backup copy, and DBToJson's dump of a table. Each test sees an
 * untouched copy, because AppTest deletes the database files after every test.
 */
package com.as.pratham.lakhomainek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.as.databasetojson.dbtojson.DBToJson;
import com.as.pratham.lakhomainek.application.MyApplication;
import com.as.pratham.lakhomainek.beans.States;
import com.as.pratham.lakhomainek.database.AppOperation;
import com.as.pratham.lakhomainek.utilities.Constants;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DataLayerTest extends AppTest {
    AppOperation db = MyApplication.appOperation;

    @Test
    public void appStartGivesTheBundledStatesAndTheirGeography() {
        assertTrue(new File(MyApplication.DATABASE_PATH + MyApplication.DATABASE_NAME).exists());
        ArrayList<States> states = db.getStates();
        assertEquals(3, states.size());
        // Names come back in alphabetical order, not in row order: the table's third row is
        // Rajasthan, as tableToJsonGivesEveryRowAsStrings shows, yet here it is second.
        assertEquals("Maharashtra", states.get(0).getState_name());
        assertEquals("Rajasthan", states.get(1).getState_name());
        assertEquals("Uttar Pradesh", states.get(2).getState_name());
        assertEquals("Pune", db.getDistrictsByStateId("1").get(0).getDistrict_name());
        // State 3 has exactly two districts, and Pune is the first district of state 1.
        assertEquals(2, db.getDistrictsByStateId("3").size());
        assertEquals("Mulshi", db.getBlocksByDistrictIdandStateId("1", "11").get(1).getBlock_name());
        // Block lookups need both ids to match: district 11 lies in state 1, so asking for it
        // under state 2 gives an empty list.
        assertEquals(0, db.getBlocksByDistrictIdandStateId("2", "11").size());
        // ordered by name
        assertEquals("Khed Shivapur", db.getVillages("1", "11", "111").get(0).getVillage_name());
        assertEquals(3, db.getVillages("1", "11", "111").size());
    }

    @Test
    public void aStoredRecordComesBackWholeAndIsDeletedWhole() throws Exception {
        // Stores one volunteer, then one district, one block and one village for that volunteer,
        // all under transaction id t1.
        db.insertVolunteerDetails("t1", "level2", "Asha", "9876543210", "a@b.in", "Maharashtra", "ASER", "dev-1", "true",
                "25", "Female", "Yes", "No", "10th", "", "", "", "", "4");
        db.insertDistricts_Volunteer("t1", "11", "1", "Pune");
        db.insertBlocks_Volunteer("t1", "111", "1", "11", "Haveli");
        db.insertVillages_Volunteer("t1", "1111", "1", "11", "111", "Wagholi", "5/3/2026", "9/3/2026");
        // A second volunteer insert with the same transaction id is refused and returns -1, so the
        // first record stays whole.
        assertEquals(-1, db.insertVolunteerDetails("t1", "level2", "Asha", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
        assertEquals("t1", db.getFirstTransactionId());

        JSONObject json = db.getJSONByTransactionId("t1");
        assertEquals("level2", json.getString("type"));
        assertEquals("dev-1", json.getString("device_id"));
        assertEquals("Asha", json.getString("vName"));
        // isThisAndroidPhone holds the thirteenth argument, "No", not the ninth, "true".
        assertEquals("No", json.getString("isThisAndroidPhone"));
        assertEquals("Pune", json.getJSONArray("Districts").getJSONObject(0).getString("district_name"));
        // The child arrays name their fields differently: district_name for districts, but
        // blockName and villageName for blocks and villages.
        assertEquals("Haveli", json.getJSONArray("Blocks").getJSONObject(0).getString("blockName"));
        JSONObject village = json.getJSONArray("Villages").getJSONObject(0);
        assertEquals("Wagholi", village.getString("villageName"));
        assertEquals("9/3/2026", village.getString("end_date"));

        db.deleteAllRecordsByTransactionID("t1");
        // With no record left, the first transaction id is the empty string rather than null.
        assertEquals("", db.getFirstTransactionId());
        json = db.getJSONByTransactionId("t1");
        // An id with nothing stored still gives a JSON object with three keys, one of them an
        // empty Villages array.
        assertEquals(3, json.length());
        assertEquals(0, json.getJSONArray("Villages").length());
    }

    @Test
    public void deletingByStateKeepsOnlyThatStatesMasterRows() {
        // Deleting by state id 2 removes the master rows of every other state: only Uttar Pradesh
        // stays, state 1's districts and villages are gone, and state 2's block 211 still has two
        // villages.
        db.deleteAllRecordsByStateId("2");
        assertEquals(1, db.getStates().size());
        assertEquals("Uttar Pradesh", db.getStates().get(0).getState_name());
        assertEquals(0, db.getDistrictsByStateId("1").size());
        assertEquals(0, db.getVillages("1", "11", "111").size());
        assertEquals(2, db.getVillages("2", "21", "211").size());
    }

    @Test
    public void backupCopiesTheDatabaseToTheAppsExternalFolder() {
        File shared = new File(Environment.getExternalStorageDirectory(), "lme.db");
        File backup = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "lme.db");
        // Both files are deleted first, so the checks below can only pass on what this backup call
        // writes.
        shared.delete();
        backup.delete();
        db.backup();
        // Equal lengths show the whole database file was copied into the app's own external files
        // folder, while nothing was written to the external storage root.
        assertEquals(new File(MyApplication.DATABASE_PATH + MyApplication.DATABASE_NAME).length(), backup.length());
        assertFalse(shared.exists());
    }

    @Test
    public void tableToJsonGivesEveryRowAsStrings() throws Exception {
        // Rows are keyed Row1, Row2 and so on in table order, and values are read as strings, so
        // state_id 1 comes back as "1".
        JSONObject states = DBToJson.getAllRecords(RuntimeEnvironment.getApplication(), Constants.AppConstants.packageName,
                Constants.AppConstants.databaseName, Constants.States.tableName);
        assertEquals(3, states.length());
        assertEquals("1", states.getJSONObject("Row1").getString("state_id"));
        assertEquals("Rajasthan", states.getJSONObject("Row3").getString("state_name"));

        JSONObject absent = DBToJson.getAllRecords(RuntimeEnvironment.getApplication(), Constants.AppConstants.packageName,
                "absent.db", Constants.States.tableName);
        // A database name with no file behind it gives an empty object rather than an error.
        assertEquals(0, absent.length());
    }
}
