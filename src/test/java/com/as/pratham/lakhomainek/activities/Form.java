package com.as.pratham.lakhomainek.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.as.pratham.lakhomainek.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the volunteer form and the screens it opens as a person would. */
public class Form {

    static GetDetailsActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetDetailsActivity.class)
                .putExtra("type", type).putExtra("isThisYourDevice", true);
        return Robolectric.buildActivity(GetDetailsActivity.class, intent).setup().get();
    }

    /** Name, age, phone and e-mail, the state, and the villages planned where the type asks. */
    static void fill(GetDetailsActivity form, String name) {
        text(form, R.id.Name, name);
        text(form, R.id.age, "25");
        text(form, R.id.PhoneNumber, "9876543210");
        text(form, R.id.EmailId, "asha@example.org");
        text(form, R.id.totalNoOfVillagesYouPlanToCover, "4");
        text(form, R.id.nameOfYourVillage, "Wagholi");
        choose(form, R.id.State, "Maharashtra");
    }

    /** A filled form of the type, and the geography screen that its add button opens. */
    static AddGeographyActivity geography(String type) {
        GetDetailsActivity form = open(type);
        fill(form, "Asha");
        form.findViewById(R.id.addGeographyButton).performClick();
        return (AddGeographyActivity) started(form);
    }

    static void text(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view that opens a choice dialog, ticks the named boxes, then presses Done. */
    static void choose(Activity activity, int id, String... names) {
        activity.findViewById(id).performClick();
        pick(names);
    }

    /** Ticks the named boxes of the open choice dialog, then presses Done. */
    static void pick(String... names) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout list = (LinearLayout) dialog.findViewById(R.id.PopUpList);
        List<String> wanted = Arrays.asList(names);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof TextView && wanted.contains(((TextView) row).getText().toString())) row.performClick();
        }
        dialog.findViewById(R.id.doneBtn).performClick();
    }

    /** Adds one district through AddGeographyActivity and, when villages are given, AddVillagesActivity. */
    static void addGeography(GetDetailsActivity form, String district, String[] blocks, String[] villages, int[] start, int[] end) {
        form.findViewById(R.id.addGeographyButton).performClick();
        AddGeographyActivity geography = (AddGeographyActivity) started(form);
        choose(geography, R.id.District, district);
        choose(geography, R.id.multiSelectedBlocks, blocks);
        if (villages != null) {
            geography.findViewById(R.id.addVillageBtn).performClick();
            AddVillagesActivity villageScreen = (AddVillagesActivity) started(geography);
            choose(villageScreen, R.id.multiSelectedVillages, villages);
            if (start != null) {
                pickDate(villageScreen, R.id.startDate, start);
                pickDate(villageScreen, R.id.EndDate, end);
            }
            submit(villageScreen, geography);
        }
        submit(geography, form);
    }

    /** Builds the activity that caller started for a result, from a parcelled copy of the intent. */
    static Activity started(Activity caller) {
        Intent intent = copy(shadowOf(caller).peekNextStartedActivityForResult().intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses submit and hands the result back to the caller, as Android does. */
    static void submit(Activity screen, Activity caller) {
        screen.findViewById(R.id.submitBtn).performClick();
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                copy(shadowOf(screen).getResultIntent()));
    }

    static void pickDate(AddVillagesActivity screen, int id, int[] date) {
        screen.findViewById(id).performClick();
        screen.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.onDayOfMonthSelected(date[0], date[1], date[2]);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        screen.getFragmentManager().executePendingTransactions();
    }

    /** Ticks the oath, submits and answers yes; the screens started before are forgotten. */
    static void confirm(GetDetailsActivity form) {
        while (shadowOf(form).getNextStartedActivity() != null) ;
        form.findViewById(R.id.iAgreeToOathCheckBox).performClick();
        form.findViewById(R.id.submitBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Holds a finger on the view past the long-press time, then lifts it; true when that started a screen. */
    static boolean longPressStarts(Activity screen, View view) {
        while (shadowOf(screen).getNextStartedActivityForResult() != null) ;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).peekNextStartedActivityForResult() != null;
    }

    static Intent copy(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }
}
