/*
 * Sets up process-wide static state when the app starts: a database folder path built from the
 * package name, an AppOperation and a UserSessions made with the application context, and the
 * private Values preferences with one shared editor. Activities that read userSession, as
 * VerifyNumber does, rely on this onCreate having run, which Android does before any activity
 * starts.
 */
package com.as.pratham.lakhomainek.application;

import android.app.Application;
import android.content.SharedPreferences;

import com.as.pratham.lakhomainek.database.AppOperation;
import com.as.pratham.lakhomainek.utilities.UserSessions;

public class MyApplication extends Application{
    public static String DATABASE_NAME = "lakhoMainEk.db";
    public static String DATABASE_PATH = "";
    public static AppOperation appOperation;
    public static UserSessions userSession;
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor prefEditor;

    @Override
    public void onCreate() {
        super.onCreate();
        DATABASE_PATH = "/data/data/" + getApplicationContext().getPackageName() + "/databases/";
        appOperation = new AppOperation(getApplicationContext());
        userSession = new UserSessions(getApplicationContext());
        preferences = getSharedPreferences("Values", MODE_PRIVATE);
        prefEditor = preferences.edit();
    }
}
