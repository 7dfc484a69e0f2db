package com.as.databasetojson.dbtojson;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * Reads the database dbName of the context's package from the data directory's
 * data/<package>/databases folder, and creates none: with no file there it gives null.
 */
public class MyDBHelper extends SQLiteOpenHelper {
    private File file;

    public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, Math.max(version, 1));
        file = new File(Environment.getDataDirectory(), "data/" + context.getPackageName() + "/databases/" + name);
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return file.exists() ? SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY) : null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
