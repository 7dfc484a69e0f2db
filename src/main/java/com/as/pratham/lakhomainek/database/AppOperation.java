/*
 * Keeps volunteer registrations in SQLite, each keyed by a transaction id, along with the
 * districts, blocks and villages chosen for it, and reads the State, District, Block and Village
 * master tables filtered by their parent ids. Every method relies on the connections and tables
 * the constructor sets up. A registration is one VolunteerDetails row plus any number of rows in
 * the three child tables that share its transactionId. getFirstTransactionId picks one stored id,
 * getJSONByTransactionId gathers all rows for an id into one JSON object, and
 * deleteAllRecordsByTransactionID removes them. backup copies the whole database file to the app's
 * external files folder.
 */
package com.as.pratham.lakhomainek.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.as.pratham.lakhomainek.beans.Blocks;
import com.as.pratham.lakhomainek.beans.Districts;
import com.as.pratham.lakhomainek.beans.States;
import com.as.pratham.lakhomainek.beans.Villages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the app database for volunteer registration data and the State, District, Block and
 * Village master tables. The ContentValues and Cursor fields are reassigned by each call that
 * uses them rather than held between calls. getFirstTransactionId keeps its own cursor, because
 * the upload thread calls it while the main thread may use the shared one.
 */
public class AppOperation {
    private MyDBHelper dbHelper;
    /**
     * Queries go through databaseRead, and inserts and deletes go through databaseWrite; both come
     * from the same helper.
     */
    SQLiteDatabase databaseWrite, databaseRead;
    ContentValues contentValues;
    Cursor cursor;
    /**
     * Kept for backup, which needs it to locate the app's external files folder.
     */
    Context _context;
    /**
     * Prepares the helper's database, then creates the registration tables. An IOException from
     * createDataBase or openDataBase is only printed, so construction carries on to
     * getWritableDatabase even when that preparation failed.
     */
    public AppOperation(Context context)
    {
        dbHelper=new MyDBHelper(context);
        _context = context;
        try {
            dbHelper.createDataBase();
            dbHelper.openDataBase();

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        databaseWrite=dbHelper.getWritableDatabase();
        databaseRead=dbHelper.getReadableDatabase();
        // Because of create table if not exists, these statements do nothing for a table that
        // already exists, even one with old columns. A column added here therefore never reaches
        // databases created earlier. transactionId is the only primary key among the four tables
        // created here, so a second registration with the same id is rejected.
        String query = "create table if not exists VolunteerDetails (transactionId text primary key,type varchar(50),vName varchar(50),phone varchar(50),email varchar(50),state varchar(50),orgName varchar(50),deviceID varchar(50),isThisYourDevice varchar(50),age text,gender text,isThisASmartPhone text,isThisAndroidPhone text,highestClassYouPassed text,occupation text,nameOfYourVillage text,anyOtherAndroidPhoneNumber text,doYouHaveAccessToAnyOtherAndroidPhone text,totalNoOfVillagesYouPlanToCover text);";
        databaseWrite.execSQL(query);

        // The child tables have no primary key. Inserting the same district, block or village
        // twice for one transaction stores two rows, and both appear in the JSON built later.
        query = "create table if not exists districts_volunteer (district_id text,state_id text,district_name text, transactionId text, FOREIGN KEY (transactionId) REFERENCES VolunteerDetails(transactionId));";
        databaseWrite.execSQL(query);
        // blockId is declared not null, so insertBlocks_Volunteer with a null block id fails and
        // returns -1, while the other child tables accept nulls.
        query = "create table if not exists blocks_volunteer (blockId text not null,state_id text,district_id text,blockName text, transactionId text, FOREIGN KEY (transactionId) REFERENCES VolunteerDetails(transactionId));";
        databaseWrite.execSQL(query);
        // start_date and end_date are stored as the text passed in; nothing here parses, checks or
        // orders them.
        query = "create table if not exists villages_volunteer (villageId text,state_id text,district_id text,blockId text,villageName varchar(50), transactionId text, start_date text, end_date text, FOREIGN KEY (transactionId) REFERENCES VolunteerDetails(transactionId));";
        databaseWrite.execSQL(query);



    }
    /**
     * Writes one registration row, each argument under its matching column, with a null argument
     * stored as SQL NULL. It returns the new row id, or -1 when the insert fails, for example
     * because transactionId already exists.
     */
    public long insertVolunteerDetails(String transactionId,String type,String volunteerName,String phoneNumber,String email,String state,String orgName,String deviceID,String isThisYourDevice,String age,String gender,String isThisASmartPhone,String isThisAndroidPhone,String highestClassYouPassed,String occupation,String nameOfYourVillage,String anyOtherAndroidPhoneNumber,String doYouHaveAccessToAnyOtherAndroidPhone,String totalNoOfVillagesYouPlanToCover){
        contentValues = new ContentValues();
        contentValues.put("transactionId",transactionId);
        contentValues.put("type",type);
        contentValues.put("vName",volunteerName);
        contentValues.put("phone",phoneNumber);
        contentValues.put("email",email);
        contentValues.put("state",state);
        contentValues.put("orgName",orgName);
        contentValues.put("deviceID",deviceID);
        contentValues.put("isThisYourDevice",isThisYourDevice);
        contentValues.put("age",age);
        contentValues.put("gender",gender);
        contentValues.put("isThisASmartPhone",isThisASmartPhone);
        contentValues.put("isThisAndroidPhone",isThisAndroidPhone);
        contentValues.put("highestClassYouPassed",highestClassYouPassed);
        contentValues.put("occupation",occupation);
        contentValues.put("nameOfYourVillage",nameOfYourVillage);
        contentValues.put("anyOtherAndroidPhoneNumber",anyOtherAndroidPhoneNumber);
        contentValues.put("doYouHaveAccessToAnyOtherAndroidPhone",doYouHaveAccessToAnyOtherAndroidPhone);
        contentValues.put("totalNoOfVillagesYouPlanToCover",totalNoOfVillagesYouPlanToCover);



        return databaseWrite.insert("VolunteerDetails",null,contentValues);
    }

    /**
     * Adds one village to a registration and returns the row id, or -1 on failure. The row is
     * found later only by transactionId, through getJSONByTransactionId and
     * deleteAllRecordsByTransactionID.
     */
    public long insertVillages_Volunteer(String transactionId, String village_id, String state_id, String district_id, String block_id, String villageName, String start_date, String end_date) {
        contentValues = new ContentValues();
        contentValues.put("transactionId",transactionId);
        contentValues.put("villageId",village_id);
        contentValues.put("state_id",state_id);
        contentValues.put("district_id",district_id);
        contentValues.put("blockId",block_id);
        contentValues.put("villageName",villageName);
        contentValues.put("start_date",start_date);
        contentValues.put("end_date",end_date);
        return databaseWrite.insert("villages_volunteer",null,contentValues);
    }
    /**
     * Writes to the States master table, which the constructor does not create. The table must
     * already be in the database the helper opened, or insert returns -1.
     */
    public long insertStates(String state_id, String state_name) {
        contentValues = new ContentValues();
        contentValues.put("state_id",state_id);
        contentValues.put("state_name",state_name);
        return databaseWrite.insert("States",null,contentValues);
    }

    /**
     * Records one chosen district for a registration and returns -1 on failure.
     */
    public long insertDistricts_Volunteer(String transactionId, String district_id, String state_id, String district_name) {
        contentValues = new ContentValues();
        contentValues.put("transactionId",transactionId);
        contentValues.put("district_id",district_id);
        contentValues.put("state_id",state_id);
        contentValues.put("district_name",district_name);
        return databaseWrite.insert("districts_volunteer",null,contentValues);
    }


    /**
     * Stores the state and district ids next to the block, so getJSONByTransactionId emits them
     * without consulting the Blocks master table.
     */
    public long insertBlocks_Volunteer(String transactionId,String block_id, String state_id, String district_id, String blockName) {
        contentValues = new ContentValues();
        contentValues.put("transactionId",transactionId);
        contentValues.put("blockId",block_id);
        contentValues.put("state_id",state_id);
        contentValues.put("district_id",district_id);
        contentValues.put("blockName",blockName);
        return databaseWrite.insert("blocks_volunteer",null,contentValues);
    }

    /**
     * Returns every block row matching both ids, in whatever order SQLite yields since no orderBy
     * is given, or an empty list. Passing null for either id makes argument binding throw an
     * IllegalArgumentException rather than match nothing.
     */
    public ArrayList<Blocks> getBlocksByDistrictIdandStateId(String state_id,String district_id) {
        ArrayList<Blocks> blocksArrayList= new ArrayList<>();
        cursor = databaseRead.query("Blocks",null,"state_id=? and district_id=?",new String[]{state_id,district_id},null,null,null);
        while (cursor.moveToNext()){
            // getColumnIndex returns -1 for a name the table lacks, and getString(-1) then throws,
            // so these names must match the master table's columns exactly.
            String blockId=cursor.getString(cursor.getColumnIndex("blockId"));
            String blockName=cursor.getString(cursor.getColumnIndex("blockName"));
            String state_id1=cursor.getString(cursor.getColumnIndex("state_id"));
            String district_id1=cursor.getString(cursor.getColumnIndex("district_id"));
            Blocks blocks= new Blocks(blockId,blockName,state_id1,district_id1);
            blocksArrayList.add(blocks);
        }
        cursor.close();

        return blocksArrayList;
    }

    /**
     * Follows the block lookup, filtered by state only and likewise unordered.
     */
    public ArrayList<Districts> getDistrictsByStateId(String state_id) {
        ArrayList<Districts> districtsArrayList = new ArrayList<>();
        cursor = databaseRead.query("Districts",null,"state_id=?",new String[]{state_id},null,null,null);
        while (cursor.moveToNext()){
            String district_id=cursor.getString(cursor.getColumnIndex("district_id"));
            String state_id1=cursor.getString(cursor.getColumnIndex("state_id"));
            String district_name=cursor.getString(cursor.getColumnIndex("district_name"));
            Districts districts= new Districts(district_id,state_id1, district_name);
            districtsArrayList.add(districts);
        }
        cursor.close();
        return districtsArrayList;
    }

    public ArrayList<States> getStates() {
        ArrayList<States> statesArrayList= new ArrayList<>();
        // With distinct over all columns, only rows identical in every column merge. Two rows both
        // holding id 5 and the same name become one entry, but id 5 with two spellings stays as
        // two. Results are sorted by state_name.
        cursor = databaseRead.query(true,"States",null,null,null,null,null,"state_name",null);
        while (cursor.moveToNext()){
            String state_id=cursor.getString(cursor.getColumnIndex("state_id"));
            String state_name=cursor.getString(cursor.getColumnIndex("state_name"));
            States states= new States(state_id, state_name);
            statesArrayList.add(states);
        }
        cursor.close();
        return statesArrayList;
    }
    public ArrayList<Villages> getVillages(String state_id, String district_id,String block_id) {
        ArrayList<Villages> villagesArrayList= new ArrayList<>();
        // All three parent ids must match. Exact duplicate village rows are dropped, and the list
        // is sorted by villageName.
        cursor = databaseRead.query(true,"Villages",null,"state_id=? and district_id=? and blockId=?",new String[]{state_id,district_id,block_id},null,null,"villageName",null);
        while (cursor.moveToNext()){
            String village_id=cursor.getString(cursor.getColumnIndex("villageId"));
            String village_name=cursor.getString(cursor.getColumnIndex("villageName"));
            String blockID1= cursor.getString(cursor.getColumnIndex("blockId"));
            String districtID1 = cursor.getString(cursor.getColumnIndex("district_id"));
            String stateID1 = cursor.getString(cursor.getColumnIndex("state_id"));
            Villages villages= new Villages(village_id, village_name,blockID1,districtID1,stateID1);
            villagesArrayList.add(villages);
        }
        cursor.close();

        return villagesArrayList;
    }
    /**
     * Returns the first matching value of one column. Table and column names are pasted into the
     * SQL text, so they must be real identifiers, and only value is bound as a parameter. The
     * result is "" when nothing matches and null when the matched cell is NULL. With several
     * distinct matches the one returned is unspecified, because no order is given.
     */
    public String getDistinctValueByColName(String tableName, String columnToBeFetched, String columnTobeCompared, String value) {
        String val = "";
        cursor = databaseRead.query(true,tableName,new String[]{columnToBeFetched},columnTobeCompared+"=?",new String[]{value},null,null,null,null);
        if (cursor.moveToNext()){
            val = cursor.getString(0);
        }
        cursor.close();
        return val;
    }

    /**
     * Returns the transactionId of whichever VolunteerDetails row SQLite yields first, with no
     * ordering, or "" when the table is empty.
     */
    public String getFirstTransactionId() {
        String val = "";
        Cursor cursor = databaseRead.query("VolunteerDetails",null,null,null,null,null,null);
        if(cursor.moveToNext()) {
            val = cursor.getString(cursor.getColumnIndex("transactionId"));
        }
        cursor.close();
        return val;
    }


    /**
     * Builds one object with the VolunteerDetails columns as top-level keys and Districts, Blocks
     * and Villages arrays of child rows, e.g.
     * {"transactionId":..,"vName":..,"Districts":[{..}],"Blocks":[],"Villages":[..]}. Without a
     * VolunteerDetails row the top-level fields are absent, but the three arrays are still added,
     * possibly empty. A JSONException is only printed, and whatever was put so far is returned.
     */
    public JSONObject getJSONByTransactionId(String transactionId) {
        JSONObject jsonObject = new JSONObject();
        Cursor cursorDistricts,cursorVolunteerDetails,cursorBlocks,cursorVillages;
        try {
            // The districts cursor is opened here but only read after the volunteer cursor has
            // been closed below.
            cursorDistricts = databaseRead.query("districts_volunteer",null,"transactionId=?",new String[]{transactionId},null,null,null);
            JSONArray districtsArray = new JSONArray();
            cursorVolunteerDetails = databaseRead.query("VolunteerDetails",null,"transactionId=?",new String[]{transactionId},null,null,null);
            // At most one row can match, since transactionId is the primary key.
            if(cursorVolunteerDetails.moveToNext()) {
                // With org.json, put with a null value removes the key, so a NULL column is left
                // out of the object rather than appearing as null.
                jsonObject.put("transactionId",cursorVolunteerDetails.getString(cursorVolunteerDetails.getColumnIndex("transactionId")));
                // The JSON key here is device_id, which differs from the column name deviceID.
                jsonObject.put("device_id",cursorVolunteerDetails.getString(cursorVolunteerDetails.getColumnIndex("deviceID")));
                jsonObject.put("type",cursorVolunteerDetails.getString(cursorVolunteerDetails.getColumnIndex("type")));
                jsonObject.put("vName",cursorVolunteerDetails.getString(cursorVolunteerDetails.getColumnIndex("vName")));
                jsonObject.put("phone",cursorVolunteerDetails.getString(cursorVolunteerDetails.getColumnIndex("phone")));
                jsonObject.put("email",cursorVolunteerDetails.getString(cursorVolunteerDetails.getColumnIndex("email")));
                jsonObject.put("state",cursorVolunteerDetails.getString(cursorVolunteerDetails.getColumnIndex("state")));
                jsonObject.put("orgName",cursorVolunteerDetails.getString(cursorVolunteerDetails.getColumnIndex("orgName")));
                jsonObject.put("isThisYourDevice",cursorVolunteerDetails.getString(cursorVolunteerDetails.getColumnIndex("isThisYourDevice")));

                jsonObject.put("age",cursorVolunteerDetails.getString(cursorVolunteerDetails.getColumnIndex("age")));
                jsonObject.put("gender",cursorVolunteerDetails.getString(cursorVolunteerDetails.getColumnIndex("gender")));
                jsonObject.put("isThisASmartPhone",cursorVolunteerDetails.getString(cursorVolunteerDetails.getColumnIndex("isThisASmartPhone")));
                jsonObject.put("isThisAndroidPhone",cursorVolunteerDetails.getString(cursorVolunteerDetails.getColumnIndex("isThisAndroidPhone")));
                jsonObject.put("highestClassYouPassed",cursorVolunteerDetails.getString(cursorVolunteerDetails.getColumnIndex("highestClassYouPassed")));
                jsonObject.put("occupation",cursorVolunteerDetails.getString(cursorVolunteerDetails.getColumnIndex("occupation")));
                jsonObject.put("nameOfYourVillage",cursorVolunteerDetails.getString(cursorVolunteerDetails.getColumnIndex("nameOfYourVillage")));
                jsonObject.put("anyOtherAndroidPhoneNumber",cursorVolunteerDetails.getString(cursorVolunteerDetails.getColumnIndex("anyOtherAndroidPhoneNumber")));
                jsonObject.put("doYouHaveAccessToAnyOtherAndroidPhone",cursorVolunteerDetails.getString(cursorVolunteerDetails.getColumnIndex("doYouHaveAccessToAnyOtherAndroidPhone")));
                jsonObject.put("totalNoOfVillagesYouPlanToCover",cursorVolunteerDetails.getString(cursorVolunteerDetails.getColumnIndex("totalNoOfVillagesYouPlanToCover")));

            }
            cursorVolunteerDetails.close();

            // Each district row becomes one object with no deduplication, so a district inserted
            // twice appears twice.
            while (cursorDistricts.moveToNext()){
                JSONObject district= new JSONObject().put("district_id", cursorDistricts.getString(cursorDistricts.getColumnIndex("district_id")))
                        .put("state_id", cursorDistricts.getString(cursorDistricts.getColumnIndex("state_id")))
                        .put("district_name", cursorDistricts.getString(cursorDistricts.getColumnIndex("district_name")));

                districtsArray.put(district);
            }
            cursorDistricts.close();
            jsonObject.put("Districts", districtsArray);
            cursorBlocks = databaseRead.query("blocks_volunteer",null,"transactionId=?",new String[]{transactionId},null,null,null);
            JSONArray blocksArray = new JSONArray();
            while (cursorBlocks.moveToNext()){

                JSONObject block= new JSONObject().put("blockId",cursorBlocks.getString(cursorBlocks.getColumnIndex("blockId")))
                        .put("blockName",cursorBlocks.getString(cursorBlocks.getColumnIndex("blockName")))
                        .put("state_id",cursorBlocks.getString(cursorBlocks.getColumnIndex("state_id")))
                        .put("district_id",cursorBlocks.getString(cursorBlocks.getColumnIndex("district_id")));

                blocksArray.put(block);
            }
            cursorBlocks.close();
            jsonObject.put("Blocks", blocksArray);

            cursorVillages = databaseRead.query("villages_volunteer",null,"transactionId=?",new String[]{transactionId},null,null,null);
            JSONArray villagesArray = new JSONArray();
            while (cursorVillages.moveToNext()){

                JSONObject village=new JSONObject().put("villageId",cursorVillages.getString(cursorVillages.getColumnIndex("villageId")))
                        .put("district_id",cursorVillages.getString(cursorVillages.getColumnIndex("district_id")))
                        .put("state_id",cursorVillages.getString(cursorVillages.getColumnIndex("state_id")))
                        .put("blockId",cursorVillages.getString(cursorVillages.getColumnIndex("blockId")))
                        .put("villageName",cursorVillages.getString(cursorVillages.getColumnIndex("villageName")))
                        .put("start_date",cursorVillages.getString(cursorVillages.getColumnIndex("start_date")))
                        .put("end_date",cursorVillages.getString(cursorVillages.getColumnIndex("end_date")));

                villagesArray.put(village);
            }
            cursorVillages.close();
            jsonObject.put("Villages", villagesArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Child rows go first and the VolunteerDetails row last, so no child row ever references a
     * removed registration. Each delete runs on its own, and an id with no rows simply removes
     * nothing.
     */
    public void deleteAllRecordsByTransactionID(String transactionID) {
        databaseWrite.delete("villages_volunteer","transactionId=?",new String[]{transactionID});
        databaseWrite.delete("districts_volunteer","transactionId=?",new String[]{transactionID});
        databaseWrite.delete("blocks_volunteer","transactionId=?",new String[]{transactionID});
        databaseWrite.delete("VolunteerDetails","transactionId=?",new String[]{transactionID});
    }

    // Keeps only the given state's master data; everything belonging to other states is removed.
    public void deleteAllRecordsByStateId(String stateID) {
        // Levels are cleared from Villages up to States. A row with NULL state_id is kept, since
        // NULL != value is not true in SQL. For example, with stateID "9", a Districts row with
        // "4" is deleted, while one with "9" or NULL stays. The volunteer tables are untouched.
        databaseWrite.delete("Villages","state_id!=?",new String[]{stateID});
        databaseWrite.delete("Blocks","state_id!=?",new String[]{stateID});
        databaseWrite.delete("Districts","state_id!=?",new String[]{stateID});
        databaseWrite.delete("States","state_id!=?",new String[]{stateID});
    }

    /**
     * Copies the database file to lme.db in the app's folder of external storage, overwriting any
     * earlier copy.
     */
    public void backup() {
        try {
            Log.v("In","backUp");
            // The app's own folder in external storage, which other apps are not given.
            File sd = _context.getExternalFilesDir(null);
            // getDataDirectory() is /data, and File collapses the doubled slashes below, so the
            // source resolves to /data/data/com.as.pratham.lakhomainek/databases/lakhoMainEk.db.
            // The package and file name are fixed here and must match the app's real database.
            File data = Environment.getDataDirectory();
            // When the folder is unavailable or not writable, the method returns without copying
            // and without any error.
            if (sd != null && sd.canWrite()) {
                Log.d("d","sd can write");
                String currentDBPath = "//data//com.as.pratham.lakhomainek//databases//lakhoMainEk.db";
                String backupDBPath  = "lme.db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);
                // A missing database file is likewise skipped, yet the "created backUp" log line
                // below still runs.
                if (currentDB.exists()) {
                    Log.d("d","db exists");
                    // try-with-resources closes both channels even when the transfer throws.
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        // Copies src.size() bytes to position 0 of the destination.
                        // FileOutputStream has already truncated any old lme.db, so no stale tail
                        // from a larger earlier copy remains.
                        dst.transferFrom(src, 0, src.size());
                    }
                }
                Log.v("created ","backUp");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an IOException from the copy, is rethrown as an Error, which
            // callers catching only Exception will not intercept.
            throw new Error("Copying Failed");
        }
    }
}
