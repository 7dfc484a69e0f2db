package com.as.pratham.lakhomainek;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test starts on a fresh copy of the bundled database: the app copies it on start when no
 * file is at its place, so the file goes before the first test and after each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final File DATABASES = new File("/data/data/com.as.pratham.lakhomainek/databases");

    @After
    public void deleteDatabaseAfter() {
        deleteDatabase();
    }

    @BeforeClass
    public static void deleteDatabase() {
        File[] files = DATABASES.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    /** Runs the main looper until the condition holds, as background work and replies come in. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The next activity that this one started, or fails. */
    public static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started");
        return intent;
    }
}
