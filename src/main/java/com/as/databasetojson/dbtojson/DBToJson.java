/*
 * Reads every row of one table from an app's SQLite database and returns them as one JSON object
 * whose values map each column name to that cell's value read as a string. Rows are read only when
 * the database file is found under the device data directory; otherwise the object comes back
 * empty.
 */
package com.as.databasetojson.dbtojson;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DBToJson {
    public static JSONObject getAllRecords(Context context, String packageName, String dbName, String tableName) {
        MyDBHelper helper = new MyDBHelper(context, dbName, null, 0);
        SQLiteDatabase db = helper.getReadableDatabase();
        JSONObject jsonObject = new JSONObject();
        String myPath = "//data//" + packageName + "//databases//" + dbName;
        Cursor cursor;

        File sd = Environment.getDataDirectory();
        File data = new File(sd, myPath);
        if (data.exists()) {
            Log.d("DBExists", "yes");
            cursor = db.query(tableName, null, null, null, null, null, null);
            int count = 0;
            while (cursor.moveToNext()) {
                count += 1;
                try {
                    JSONObject tempObj = new JSONObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        tempObj.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    // count is 1 for the first row, so keys run Row1, Row2, and so on; a row whose
                    // put throws is logged and left out, but its number is still used up.
                    jsonObject.put("Row" + count, tempObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
            db.close();
        }
        return jsonObject;
    }
}
