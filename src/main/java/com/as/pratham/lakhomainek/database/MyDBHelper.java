/*
 * Copies the bundled database out of the assets once, then keeps one read-write connection that
 * both getters hand out. createDataBase has to run before openDataBase, because opening with
 * OPEN_READWRITE and no create flag fails when the file is missing. Until openDataBase has run,
 * the getters fall back to SQLiteOpenHelper's own handling of the same path.
 */
package com.as.pratham.lakhomainek.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.as.pratham.lakhomainek.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gives the app database at MyApplication.DATABASE_PATH + DATABASE_NAME, first copied there from
 * the bundled asset of the same name, which holds the States, Districts, Blocks and Villages
 * master tables.
 */
public class MyDBHelper extends SQLiteOpenHelper {
    private Context mContext;
    private SQLiteDatabase dataBase;
    private String path = MyApplication.DATABASE_PATH + MyApplication.DATABASE_NAME;

    public MyDBHelper(Context context) {
        super(context, MyApplication.DATABASE_PATH + MyApplication.DATABASE_NAME, null, 1);
        mContext = context;
    }

    public void createDataBase() throws IOException {
        File file = new File(path);
        // An existing file is kept as it is, so rows written to it survive restarts; only a
        // missing file is replaced by the asset copy.
        if (file.exists())
            return;
        // On first run the databases folder may not exist yet, and FileOutputStream cannot create
        // a file in a missing folder.
        file.getParentFile().mkdirs();
        InputStream inputStream = mContext.getAssets().open(MyApplication.DATABASE_NAME);
        OutputStream outputStream = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int length;
        // Copies in 8 KB chunks until read reports the end; writing only length bytes keeps the
        // last, shorter chunk from carrying leftover bytes from the one before.
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }
        outputStream.close();
        inputStream.close();
    }

    public void openDataBase() {
        dataBase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return dataBase != null ? dataBase : super.getWritableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Reads go through the same read-write connection, so one handle serves both kinds of
        // access.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
